/*
 * Shows a modal, frameless dialog that lists a Como member's gift items or a set of benefits as a
 * one-column selectable grid, and passes the chosen entries to the program core. initialize must
 * run first: it reads percentage geometry and flags from a config Hashtable, builds the root
 * FrameLayout, and derives the pixel sizes used by onCreate, showScreen and the adapter.
 * setMember, setItems or setBenefits then wrap each entry in a BenefitsPanel, and showScreen
 * rebuilds the whole view tree and shows the dialog. A click toggles a panel's selected flag
 * through setItemSelected, which enables the redeem button. Redeem and Cancel both end in hide,
 * which resets the shared state and dismisses the dialog.
 */
package Mobile.Android;

import QuasaLix.ComoBenefit;
import QuasaLix.ComoClubMember;
import QuasaLix.ComoLoyaltyItem;
import QuasaLix.Font;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Each setItems or setBenefits call replaces itemsList, and showScreen rebuilds every view from
 * scratch.
 */
public class ComoSelectGiftsScreenGP extends Dialog implements ComoSelectGiftsScreenBase
{
	/**
	 * BenefitsPanel rows for the current list. The same Vector is handed to BenefitsAdapter, so
	 * the panels and their selected flags are shared by the click handlers, the adapter and the
	 * redeem methods. It is null after hide.
	 */
	Vector itemsList = null;
	AccuPOSCore program = null;
	LinearLayout mainView = null;
	FrameLayout main = null;
	Button cancelButton = null;
	Button redeemButton = null;
	BenefitsAdapter gridViewAdapter = null;
	ComoClubMember comoMember;
	/**
	 * top, left, width and height are percentages of the device screen read in initialize.
	 * viewTop, viewLeft, viewWide and viewHigh are the pixel values derived from them.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * Height unit for the layout, one tenth of viewHigh. The info, label, grid and button areas
	 * are sized in multiples of it.
	 */
	int row = 0;
	int margin = 10;
	/**
	 * Extra pixels added on each side of the window in onCreate, so by default the window is 32
	 * pixels wider and taller than the view.
	 */
	int pad = 16;
	GridView gridView = null;
	public boolean portrait = true;
	int fontSize = 20;
	int gridFontSize = 20;
	Typeface typeface = null;
	Typeface boldtypeface = null;
	int textColor = Color.WHITE;
	int selectedTextColor = Color.WHITE;
	int stripeColor = Color.TRANSPARENT;
	int selectedColor = Color.BLUE;
	/**
	 * Mode flags. redeemingGifts makes the adapter read loyaltyItem and the redeem button call
	 * redeemGifts. redeemingBenefits makes it read benefitItem and call redeemBenefits. hide and
	 * both redeem methods clear them.
	 */
	boolean redeemingGifts = false;
	boolean redeemingBenefits = false;
	/**
	 * When false, a second gift cannot be selected while another is selected. It is set from
	 * AllowMultipleGifts and only checked for gift lists.
	 */
	boolean allowMultipleGifts = true;
	/**
	 * When true, setBenefits adds every benefit straight to the order without showing the screen.
	 */
	boolean autoAddBenefits = false;

	//-------------------------------------------------------------------------------------
	/**
	 * Constructor which creates a modal dialog with no title
	 *
	 * @param	program
	 */
	public ComoSelectGiftsScreenGP(AccuPOSCore program)
	{
		super (program.getContext());  // Modal, no frame
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);  // Ignore the Back button & Escape key
		// Clearing the decor background leaves only the content's own background image visible.
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
		this.program = program;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		DisplayMetrics dm = new DisplayMetrics();
		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// onCreate runs on the first show() from showScreen, after initialize has set the sizes.
		// Gravity TOP|LEFT makes x and y absolute offsets from the screen corner. The width and
		// height add pad on each side, e.g. viewWide 594 gives a 626 pixel window.
		android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
		params.x = viewLeft;
		params.y = viewTop;
		params.width = viewWide+(pad*2);
		params.height = viewHigh+(pad*2);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.horizontalMargin = 0;
		params.verticalMargin = 0;
		params.horizontalWeight = 1.0f;
		params.verticalWeight =  1.0f;
		
		getWindow().setAttributes(params);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
	}

	public void hide()
	{
		// Benefit flows and pre-tender gift flows both need the program told that benefit adding
		// is over, even when the user cancels.
		if(redeemingBenefits || program.isGetComoGiftsPreTender())
			program.finishedAddingComoBenefits();
		itemsList = null;
		comoMember = null;
		redeemingGifts = false;
		redeemingBenefits = false;
		dismiss();
	}

	public boolean isShowing()
	{
		if(main != null)
		{
			if(main.getVisibility() == View.VISIBLE)
				return true;
		}
		return false;
	}

	//-------------------------------------------------------------------------------------
	/**
	 * Method to set the Como member who's gift items will be displayed on the screen, and gives the 
	 * user list of items to redeem.
	 *
	 * @param	member A reference to a ComoClubMember to redeem the gift
	 * @return	none
	 */
	public void setMember(ComoClubMember member)
	{
		// A null member leaves the screen untouched. Otherwise the member's giftItems go through
		// setItems, which shows the screen.
		comoMember = member;
		
		if(comoMember != null)
		{
			setItems(comoMember.giftItems);
		}
	}
	
	public void setItems(Vector items)
	{
		// A null items Vector skips building panels but still reaches showScreen, keeping whatever
		// itemsList and mode were set before.
		if(items != null)
		{
			redeemingGifts = true;
			itemsList = new Vector();
			int size = items.size();
			for(int i=0;i<size;i++)
			{
				// i is the panel's fixed row index, which the adapter uses to recognise a recycled
				// view that already belongs to that row.
				final BenefitsPanel panel = new BenefitsPanel(program.getContext(), (ComoLoyaltyItem)items.get(i), i);
				panel.setOnClickListener(new View.OnClickListener()
										 {
											 public void onClick(View v)
											 {
												 // A selected panel can always be toggled off. With
												 // multiple gifts allowed, any panel toggles.
												 // Otherwise an unselected panel is only selectable
												 // when isItemSelected finds nothing selected, e.g.
												 // with one gift selected and allowMultipleGifts
												 // false, tapping a second gift does nothing.
												 if (panel.selected || allowMultipleGifts || !allowMultipleGifts && !isItemSelected())
												 {
													setItemSelected((BenefitsPanel) v);
												 }
											 }
										 }
				);
				panel.setOrientation(LinearLayout.HORIZONTAL);
				// Each row spans viewWide, and its height comes from its content.
				panel.setLayoutParams(new AbsListView.LayoutParams(viewWide, AbsListView.LayoutParams.WRAP_CONTENT));
				panel.setPadding(5, 5, 5, 5);
				itemsList.add(panel);
			}
		}
		showScreen();
	}

	//-------------------------------------------------------------------------------------
	/**
	 * Method to set a Benefits list to be displayed on the screen, and gives the user
	 * the ability to add a Gift into the current order.
	 *
	 * @param	newList A Vector reference to the Benefits list 
	 * @return	none
	 */
	public void setBenefits(Vector newList)
	{
		if(newList != null)
		{
			// Auto mode adds each benefit in list order and then signals completion, so no dialog
			// appears and redeemingBenefits stays unset. An empty list still sends the completion
			// call.
			if (autoAddBenefits)
			{
				int s = newList.size();
				for (int k = 0; k < s; k++)
				{
					ComoBenefit item = (ComoBenefit) newList.get(k);
					program.addComoBenefit(item);
				}
				program.finishedAddingComoBenefits();
			}
			else
			{
				redeemingBenefits = true;
				itemsList = new Vector();
				int size = newList.size();
				for (int i = 0; i < size; i++)
				{
					final BenefitsPanel panel = new BenefitsPanel(program.getContext(), (ComoBenefit) newList.get(i), i);
					panel.setOnClickListener(new View.OnClickListener()
											 {
												 public void onClick(View v)
												 {
													 // Benefit lists have no single-selection limit.
													 setItemSelected((BenefitsPanel) v);
												 }
											 }
					);
					panel.setOrientation(LinearLayout.HORIZONTAL);
					panel.setLayoutParams(new AbsListView.LayoutParams(viewWide, AbsListView.LayoutParams.WRAP_CONTENT));
					panel.setPadding(5, 5, 5, 5);
					itemsList.add(panel);
				}
				showScreen();
			}
		}
	}

	//-------------------------------------------------------------------------------------
	/**
	 * Method to show the screen to add gifts to the current order, this also displays the buttons
	 *
	 * @param	none
	 * @return	none
	 */
	public void showScreen()
	{
		// Switches the program to the configured orientation before the views are built.
		if(portrait)
			program.setPortrait();
		else
			program.setLandscape();

		int wide = viewWide;
		int high = viewHigh;

		Drawable backgroundImg = program.getGraphicImage("EDIT_ORDER_ID_SCREEN_BG", wide, high, "");
		// Clearing main drops the previous list's views before the tree is rebuilt.
		main.removeAllViews();
		gridView = new GridView(program.getContext());
		mainView = new LinearLayout(program.getContext());
		mainView.setFocusable(false);
		gridView.setFocusable(false);
		gridView.setBackgroundColor(Color.WHITE);

		mainView.setBackground(backgroundImg);
		gridView.setPadding(margin,margin,margin,margin);

		FrameLayout.LayoutParams dialogParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
		mainView.setOrientation(LinearLayout.VERTICAL);

		LinearLayout buttonRow = new LinearLayout(program.getContext());
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		buttonRow.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout.LayoutParams mainRowParams = new LinearLayout.LayoutParams(viewWide, (int)row);
		mainRowParams.gravity = Gravity.CENTER;
		mainRowParams.weight =  1.0f;
		mainRowParams.setMargins(margin, margin, margin, margin);

		// Each button gets half the width less two margins and one row of height, e.g. viewWide
		// 594 and margin 10 give 277 pixels.
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(viewWide/2-margin*2, (int)row);
		lParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		lParams.setMargins(margin, 0, margin, 0);

		LinearLayout.LayoutParams rParams = new LinearLayout.LayoutParams(viewWide/2-margin*2, (int)row);
		rParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		rParams.setMargins(margin, 0, margin, 0);

		cancelButton = new Button(program.getContext());
		cancelButton.setId(7009);
		Drawable img = program.getGraphicImage("COMO_SCAN_CANCEL_BUTTON", (viewWide/2) - margin*2, (int)row, "X");
		Drawable imgPressed = program.getPressedStateImage("COMO_SCAN_CANCEL_BUTTON_DOWN", img, true);
		// StateListDrawable uses the first state set that matches, so pressed wins over focused
		// and enabled. The empty set catches every other case, including a disabled button, and
		// shows the pressed image.
		StateListDrawable sld = new StateListDrawable();
		// Set the images for the different states
		sld.addState(new int[]{android.R.attr.state_pressed}, imgPressed);
		sld.addState(new int[]{android.R.attr.state_focused}, img);
		sld.addState(new int[]{android.R.attr.state_enabled}, img);
		sld.addState(new int[]{}, imgPressed);
		cancelButton.setBackgroundDrawable(sld);
		cancelButton.setPadding(0,0,0,0);
		cancelButton.setEnabled(true);
		cancelButton.requestFocus();
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				hide();
			}
		});

		redeemButton = new Button(program.getContext());
		redeemButton.setId(7009);
		img = program.getGraphicImage("COMO_SCAN_ACCEPT_BUTTON", (viewWide/2) - margin*2, (int)row, "");
		imgPressed = program.getPressedStateImage("COMO_SCAN_ACCEPT_BUTTON_DOWN", img, true);
		sld = new StateListDrawable();
		// Set the images for the different states
		sld.addState(new int[]{android.R.attr.state_pressed}, imgPressed);
		sld.addState(new int[]{android.R.attr.state_focused}, img);
		sld.addState(new int[]{android.R.attr.state_enabled}, img);
		sld.addState(new int[]{}, imgPressed);
		redeemButton.setBackgroundDrawable(sld);
		redeemButton.setPadding(0,0,2,0);
		// Redeem starts disabled, showing the fallback pressed image, until setItemSelected
		// enables it after a selection.
		redeemButton.setEnabled(false);
		redeemButton.requestFocus();
		redeemButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				// The mode set by setItems or setBenefits decides which redeem path runs.
				if(redeemingGifts)
					redeemGifts();
				else
					redeemBenefits();
			}
		});

		buttonRow.addView(cancelButton, lParams);
		buttonRow.addView(redeemButton, rParams);

		RelativeLayout centered = new RelativeLayout(program.getContext());
		RelativeLayout.LayoutParams rel = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rel.addRule(RelativeLayout.CENTER_IN_PARENT);
		rel.setMargins(0,0,0,0);
		centered.addView(buttonRow, rel);

		// The grid gets six rows, the info block two, the label half a row and the buttons one.
		// The weights, 1 on the grid and 2 on the buttons, share out the difference between these
		// heights and mainView's height in a 1:2 ratio.
		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(viewWide-4,(int)(row*6));
		scrollParams.gravity = Gravity.BOTTOM;
		scrollParams.weight =  1.0f;
		scrollParams.setMargins(2,0,0,0);

		LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(viewWide,(int)(row*2));

		LinearLayout infoLayout = new LinearLayout(program.getContext());
		infoLayout.setOrientation(LinearLayout.VERTICAL);
		infoLayout.setBackgroundColor(Color.TRANSPARENT);
		infoLayout.setPadding(margin, margin/2, margin/2, margin/2);
		infoLayout.setFocusable(false);

		LinearLayout memberInfoLayout = new LinearLayout(program.getContext());
		memberInfoLayout.setOrientation(LinearLayout.HORIZONTAL);
		memberInfoLayout.setBackgroundColor(Color.TRANSPARENT);
		memberInfoLayout.setFocusable(false);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(margin, row/4, margin, 0);

		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams2.setMargins(margin, 0, margin, 0);

		String memberName = "";
		String memberPhone = "";
		// Gift mode names the Como member and shows their code. Benefit mode falls back to the
		// current order's customer, trying company name, then contact, then first and last name,
		// then code. With no order or customer, both values stay empty.
		if(redeemingGifts)
		{
			// Gift mode relies on comoMember having been set, as setMember does.
			memberName = comoMember.firstName + " " + comoMember.lastName;
			memberPhone = comoMember.code;
		}
		else
		{
			if ((program.getCurrentOrder() != null) && (program.getCurrentOrder().customer != null))
			{
				memberName = program.getCurrentOrder().customer.companyName.trim();
				memberPhone = program.getCurrentOrder().customer.phone;

				if ((memberName == null) || (memberName.length() == 0))
					memberName = program.getCurrentOrder().customer.contact.trim();
				if ((memberName == null) || (memberName.length() == 0))
					memberName = (program.getCurrentOrder().customer.first + " " + program.getCurrentOrder().customer.last).trim();
				if ((memberName == null) || (memberName.length() == 0))
					memberName = program.getCurrentOrder().customer.code;
			}
		}

		TextView txt = new TextView(program.getContext());
		txt.setText(program.getLiteral("Member:"));
		txt.setTextSize(fontSize);
		txt.setTextColor(Color.BLACK);
		txt.setTypeface(boldtypeface);
		txt.setBackgroundColor(Color.TRANSPARENT);
		memberInfoLayout.addView(txt, layoutParams);
		txt = new TextView(program.getContext());
		txt.setText(memberName);
		txt.setTextSize(fontSize);
		txt.setTextColor(Color.BLACK);
		txt.setTypeface(typeface);
		txt.setBackgroundColor(Color.TRANSPARENT);
		memberInfoLayout.addView(txt, layoutParams);
		txt = new TextView(program.getContext());
		txt.setText(program.getLiteral("Phone:"));
		txt.setTextSize(fontSize);
		txt.setTextColor(Color.BLACK);
		txt.setTypeface(boldtypeface);
		txt.setBackgroundColor(Color.TRANSPARENT);
		memberInfoLayout.addView(txt, layoutParams);
		txt = new TextView(program.getContext());
		txt.setText(memberPhone);
		txt.setTextSize(fontSize);
		txt.setTextColor(Color.BLACK);
		txt.setTypeface(typeface);
		txt.setBackgroundColor(Color.TRANSPARENT);
		memberInfoLayout.addView(txt, layoutParams);
		infoLayout.addView(memberInfoLayout, layoutParams);

		if (redeemingGifts)
		{
			LinearLayout budgetInfoLayout = new LinearLayout(program.getContext());
			budgetInfoLayout.setOrientation(LinearLayout.HORIZONTAL);
			budgetInfoLayout.setBackgroundColor(Color.TRANSPARENT);
			budgetInfoLayout.setFocusable(false);

			txt = new TextView(program.getContext());
			txt.setText(program.getLiteral("Budget Points:"));
			txt.setTextSize(fontSize);
			txt.setTextColor(Color.BLACK);
			txt.setTypeface(boldtypeface);
			txt.setBackgroundColor(Color.TRANSPARENT);
			budgetInfoLayout.addView(txt, layoutParams2);
			txt = new TextView(program.getContext());
			// The pattern groups thousands and keeps up to two decimals, e.g. 1234.567 shows as
			// 1,234.57 and 5 shows as 5.
			DecimalFormat format = new DecimalFormat("##,##0.##;-##,##0.##");
			txt.setText(format.format(comoMember.budgetPoints));
			txt.setTextSize(fontSize);
			txt.setTextColor(Color.BLACK);
			txt.setTypeface(typeface);
			txt.setBackgroundColor(Color.TRANSPARENT);
			budgetInfoLayout.addView(txt, layoutParams2);
			infoLayout.addView(budgetInfoLayout, layoutParams2);
		}
		mainView.addView(infoLayout, infoParams);

		LinearLayout descriptionLabelLayout = new LinearLayout(program.getContext());
		descriptionLabelLayout.setOrientation(LinearLayout.HORIZONTAL);
		descriptionLabelLayout.setBackgroundColor(Color.LTGRAY);
		descriptionLabelLayout.setPadding(margin, 0, 0, 0);
		descriptionLabelLayout.setFocusable(false);

		TextView description = new TextView(program.getContext());
		LinearLayout.LayoutParams r = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		r.gravity = Gravity.LEFT;

		if(redeemingGifts)
			description.setText(program.getLiteral("Gift Description"));
		else
			description.setText(program.getLiteral("Benefit Description"));

		description.setTextSize(fontSize);
		description.setTextColor(Color.BLACK);
		description.setBackgroundColor(Color.TRANSPARENT);
		description.setTypeface(boldtypeface);
		description.setGravity(Gravity.BOTTOM);
		descriptionLabelLayout.addView(description, r);

		// Column heading strip, half a row high, above the grid.
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(viewWide-4,(int)(row/2));
		labelParams.setMargins(2, 0, 0, 0);
		labelParams.gravity = Gravity.BOTTOM|Gravity.LEFT;
		mainView.addView(descriptionLabelLayout, labelParams);

		mainView.addView(gridView, scrollParams);
		// One unstretched column; every panel already has width viewWide.
		gridView.setColumnWidth(125);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(1);
		gridView.setHorizontalSpacing(5);
		gridView.setVerticalSpacing(2);
		gridView.setFocusable(false);
		try
		{
			// The adapter gets the same itemsList reference, so selection changes made on the
			// panels show up whenever the grid redraws.
			gridViewAdapter = new BenefitsAdapter(program.getContext(), itemsList);
			gridView.setAdapter(gridViewAdapter);
		}
		catch(Exception e)
		{
			String E = e.getMessage();
		}

		LinearLayout.LayoutParams ScanButtonParams = new LinearLayout.LayoutParams(viewWide, (int)row);
		ScanButtonParams.weight = 2.0f;
		ScanButtonParams.gravity = Gravity.TOP;
		ScanButtonParams.setMargins(margin/2, margin/2, margin/2, margin/2);

		centered.setBackgroundColor(Color.TRANSPARENT);
		mainView.addView(centered, ScanButtonParams);
		main.addView(mainView, dialogParams);

		setContentView(main, dialogParams);
		mainView.invalidate();
		show();
	}

	/**
	 * Returns true when any panel in itemsList is selected. It expects itemsList to be non-null.
	 */
	boolean isItemSelected()
	{
		int size = itemsList.size();
		for(int i=0;i<size;i++)
		{
			BenefitsPanel temp = (BenefitsPanel)itemsList.get(i);
			if(temp.selected)
				return true;
		}
		return false;
	}

	//-------------------------------------------------------------------------------------
	/**
	 * Method to change the state of the cells in the screen, when the user clicks on a field
	 * it will recognize which items are currently selected, and will change the selected / not 
	 * selected depending on the current click
	 *
	 * @param	panel The panel that was clicked
	 * @return	none
	 */
	void setItemSelected(BenefitsPanel panel)
	{
		// Get position of first visible item
		int firstVisPos = gridView.getFirstVisiblePosition();
		
		// Toggles only the clicked panel, then scans every panel so Redeem is enabled exactly when
		// at least one stays selected, e.g. deselecting the last selected gift disables it.
		boolean selected = false;
		int size = itemsList.size();
		for(int i=0;i<size;i++)
		{
			BenefitsPanel temp = (BenefitsPanel)itemsList.get(i);
			if(temp == panel)
			{
				if(temp.selected)
					temp.selected = false;
				else
				{
					temp.selected = true;
					redeemButton.setEnabled(true);
				}
			}

			if(temp.selected)
				selected = true;
		}
		if(!selected)
			redeemButton.setEnabled(false);
		else
			redeemButton.setEnabled(true);
		// Redraws all rows so getView reapplies the selected and stripe colors.
		gridView.invalidateViews();
	}

	//-------------------------------------------------------------------------------------
	/**
	 * Method to redeem gifts, loops thru the gift list and redeems & add them into the order
	 *
	 * @return	none
	 */
	public void redeemGifts()
	{
		// Redeems each selected gift by its asset and redeem codes in list order, then reports the
		// order change before closing.
		if(itemsList == null)
			return;
		
		int size = itemsList.size();
		for(int i=0;i<size;i++)
		{
			BenefitsPanel temp = (BenefitsPanel)itemsList.get(i);
			if(temp.selected)
			{
				program.redeemComoGift(temp.loyaltyItem.assetCode, temp.loyaltyItem.redeemCode);
			}
		}
		// hide then signals benefit completion only when the program reports a pre-tender gift
		// flow, since redeemingBenefits is false here.
		program.orderChanged();
		hide();
		itemsList = null;
		comoMember = null;
		redeemingGifts = false;
		redeemingBenefits = false;
	}

	//-------------------------------------------------------------------------------------
	/**
	 * Method to redeem benefits, loops thru the benefits list adds them into the order
	 *
	 * @return	none
	 */
	public void redeemBenefits()
	{
		if(itemsList == null)
			return;

		int size = itemsList.size();
		for(int i=0;i<size;i++)
		{
			BenefitsPanel temp = (BenefitsPanel)itemsList.get(i);
			if(temp.selected)
			{
				// Selected benefits go to the program one at a time, in list order.
				program.addComoBenefit(temp.benefitItem);
			}
		}
		hide();
		program.finishedAddingComoBenefits();
		itemsList = null;
		comoMember = null;
		redeemingGifts = false;
		redeemingBenefits = false;
	}

	/**
	 * Initializes the class based on the configuration passed into the method.
	 * @param hash Specified system configuration info (Hashtable)
	 * @return void
	 */
	public void initialize(Hashtable hash)
	{
		// The root FrameLayout is created here, so showScreen, which clears and fills it, needs
		// initialize to have run.
		main = new FrameLayout(program.getContext());
		main.setFocusable(false);
		if(hash != null)
		{
			// Geometry values are percentages of screen size. Missing or empty keys keep 0, and a
			// non-numeric value throws NumberFormatException.
			String val = (String)hash.get("Top");
			if(val != null && val.length() > 0)
				top = Integer.parseInt(val);
			val = (String)hash.get("Left");
			if(val != null && val.length() > 0)
				left = Integer.parseInt(val);
			val = (String)hash.get("Width");
			if(val != null && val.length() > 0)
				width = Integer.parseInt(val);
			val = (String)hash.get("Height");
			if(val != null && val.length() > 0)
				height = Integer.parseInt(val);
			// Only the text Landscape, in any case, switches to landscape; any other value keeps
			// portrait.
			val = (String)hash.get("Orientation");
			if(val != null && val.compareToIgnoreCase("Landscape") == 0)
				portrait = false;

			String allow = (String)hash.get("AllowMultipleGifts");
			if (allow != null)
			{
				// Boolean.parseBoolean gives true only for the text true in any case, so any other
				// text turns the flag off.
				allowMultipleGifts = Boolean.parseBoolean(allow);
			}
			String auto = (String)hash.get("AutoAddBenefits");
			if (auto != null)
			{
				autoAddBenefits = Boolean.parseBoolean(auto);
			}
		}

		textColor = program.getTextColor("COMO_GIFTS_SCREEN");
		stripeColor = program.getBackgroundColor("COMO_GIFTS_STRIPE");
		selectedColor = program.getBackgroundColor("COMO_GIFTS_SELECTED");
		selectedTextColor = program.getTextColor("COMO_GIFTS_TEXT_SELECTED");

		// The bold font sets the header typeface and size, and the normal grid font sets the row
		// text; both sizes are truncated to int.
		Font font = program.getFont("BOLD", "COMO_GIFTS_SCREEN");
		Font smallerFont = program.getFont("NORMAL", "COMO_GIFTS_SCREEN_GRID");

		typeface = smallerFont.typeface;
		boldtypeface = font.typeface;
		fontSize = (int)font.size;
		gridFontSize = (int)smallerFont.size;

		Point point = program.getDeviceScreenSize(portrait, true);
		int wide = point.x;
		int high = point.y;

		// Set the size & location of the window
		viewWide = Math.round((wide * width)/100);
		viewHigh = Math.round((high * height)/100);
		viewTop = Math.round((high * top)/100);
		viewLeft = Math.round((wide* left)/100);

		row = viewHigh/10;
		margin = 10;
	}

	/**
	 * Row view that carries its own data. One constructor sets benefitItem and the other sets
	 * loyaltyItem, leaving the other null. selected is the state read by the adapter and the
	 * redeem methods.
	 */
	class BenefitsPanel extends LinearLayout
	{
		ComoLoyaltyItem loyaltyItem = null;
		ComoBenefit benefitItem = null;
		boolean selected = false;
		/**
		 * Fixed index in itemsList, compared with the adapter position to decide whether a
		 * recycled row can be kept.
		 */
		int position = 0;
	    public BenefitsPanel(Context context, ComoBenefit item, int pos) 
	    {
	    	super(context);
	    	benefitItem = item;
	    	position = pos;
	    }
	    public BenefitsPanel(Context context, ComoLoyaltyItem item, int pos) 
	    {
	    	super(context);
	    	loyaltyItem = item;
	    	position = pos;
	    }

	    /**
	     * Set by getView each time the row's contents are rebuilt.
	     */
	    TextView desc = null;
	}
    /**
     * Serves the prebuilt panels to the GridView. The panels themselves are the data, so getItem
     * and getItemId carry no information.
     */
    public class BenefitsAdapter extends BaseAdapter
    {
    	private Vector items; 
      private Context context;       
        
      public BenefitsAdapter(Context c, Vector it) 
      {            
            this.context = c;            
            this.items = it;     
      }          
        
      public int getCount() 
      {            
    	  // A null list shows an empty grid.
    	  if(items == null)
    		  return 0;
    	  else
    		  return items.size();
      }
        
      public Object getItem(int position) 
      {            
            return null;     
      }
        
      public long getItemId(int position) 
      {            
            return 0; 
      }     
      
      public void setBackgroundColor(BenefitsPanel panel, int pos)
      {
    	  // Even rows are white and odd rows use stripeColor, with selectedColor overriding both,
    	  // e.g. row 3 unselected takes stripeColor.
    	  if((pos % 2) == 0) 
    		  panel.setBackgroundColor(Color.WHITE);
          else 
              panel.setBackgroundColor(stripeColor);
    	  
	      if(panel.selected)
	      {
	    	  panel.setBackgroundColor(selectedColor); // set selected color
	      }
  		panel.setFocusable(false);
      }
      
      public void setTextColor(BenefitsPanel panel)
      {
	      // desc must already exist, so this is only called after getView has built the panel's
	      // text.
	      if(panel.selected)
	      {
				panel.desc.setTextColor(selectedTextColor); // set text selected color
	      }
	      else
	    	  panel.desc.setTextColor(textColor); // set text color
      }
      
      public View getView(int position, View convertView, ViewGroup parent) 
      {                  
    	  BenefitsPanel panel = null;
          // A recycled view that holds this position's panel only needs its colors refreshed.
          // Otherwise the panel stored for the position is rebuilt and returned, so each row is
          // always its own panel with its own click listener.
          if (convertView != null)
          { 
        	// If the panel is used then just update the background color
        	panel = (BenefitsPanel)convertView;
        	if(panel.position == position)
        	{
        		// Set Background color only
        		setBackgroundColor(panel, position);
        		// Update the text color
        		setTextColor(panel);
        		return (View) panel;
        	}
        	else
        		panel = (BenefitsPanel)items.get(position);
          }
          else
        	  panel = (BenefitsPanel)items.get(position);
          
          // Rebuilding drops the old text view before a new one is added, so repeated calls do not
          // stack descriptions.
          panel.removeAllViews();
          setBackgroundColor(panel, position);
          panel.setFocusable(false);
          
          panel.desc = new TextView(context);
          LinearLayout.LayoutParams textParams = null;
          textParams = new LinearLayout.LayoutParams(Math.round(viewWide), LinearLayout.LayoutParams.WRAP_CONTENT);
          // The mode flag decides which item field exists; the other one is null on this panel.
          if(redeemingGifts)
          {
        	  panel.desc.setText(panel.loyaltyItem.itemDescription);
          }
          else
          {
        	  panel.desc.setText(panel.benefitItem.description);
          }
          panel.desc.setTextSize(gridFontSize);
          panel.desc.setTypeface(typeface);
          panel.desc.setSingleLine(false);
    	  
          // Set the selected text color
          setTextColor(panel);
          
          panel.addView(panel.desc, textParams);
          
          return panel;     
    }
  }

}
