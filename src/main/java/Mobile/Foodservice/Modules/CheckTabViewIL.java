/*
 * Builds and refreshes a check-options panel for a point-of-sale tab: split check, guest count,
 * table or order id, server, dine-in/take-out/delivery choice, printing, customer, item search,
 * comp and cancel. initialize reads layout, font, colour and behaviour attributes, creates the
 * root FrameLayout and its vertical LinearLayout, registers the tab, then calls showPage, which
 * creates every row and stores the controls in fields. show and tabActivated later re-read the
 * program's current order and re-colour, enable and relabel those stored controls, so initialize
 * has to run before either of them. Most actions are delegated to the shared AccuPOS program
 * object, which holds the current order.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.AccuPOSModule;
import Mobile.Android.TabBarEnabled;
import Mobile.Android.controls.NumberPicker;
import Mobile.POS.R;

import QuasaLix.Order;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Hashtable;

import mobile.pos.AccuPOS;

public class CheckTabViewIL implements TabBarEnabled, AccuPOSModule
{
	/**
	 * Shared host through which every order read, order change, screen switch, string lookup and
	 * permission check passes.
	 */
	AccuPOS program;

	/**
	 * main is the full-screen FrameLayout added to the activity, and layout is the positioned
	 * column inside it that holds all rows; both are created in initialize and stay null if the
	 * attributes are missing.
	 */
	FrameLayout main = null;
	LinearLayout layout = null;

	/**
	 * Position and size of the panel as whole-number percentages of the device screen, parsed from
	 * the Top, Left, Width and Height attributes.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;

	/**
	 * Pixel geometry derived in showPage from the percentages above and the device screen size.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	boolean portrait = true;

	NumberPicker guestButton = null;
	Button dineInButton = null;
	Button takeoutButton = null;
	Button deliveryButton = null;
	TextView takeoutText = null;
	TextView tableButton = null;
	TextView compButton = null;
	TextView customerButton = null;
	TextView findItemButton = null;
	TextView cancelButton = null;
	Button printButton = null;
	TextView splitButton = null;
	TextView serverButton = null;

	/**
	 * Track which of the three order-type buttons is highlighted; the click handlers keep at most
	 * one of them true.
	 */
	boolean dineInSelected = false;
	boolean takeOutSelected = false;
	boolean deliverySelected = false;

	/**
	 * Lock icons shown beside the comp and cancel rows when the user lacks the matching
	 * permission; show adds or removes them from their panels.
	 */
	ImageView compLockImage = null;
	LinearLayout compPanel = null;
	ImageView cancelLockImage = null;
	LinearLayout cancelPanel = null;

	int fontSize = 14;
	Typeface typeface = null;
	/**
	 * Height in pixels of one button row, set in showPage and reused to size and pad the lock
	 * icons.
	 */
	int panelSize = 0;
	/**
	 * Stays 0, which is Color.TRANSPARENT, unless a BackgroundColor attribute parses.
	 */
	int background = 0;
	int textColor = Color.BLACK;

	public CheckTabViewIL(AccuPOS program)
	{
		super();
		this.program = program;
	}

	/**
	 * Builds the panel's rows in a fixed top-to-bottom order, each followed by a divider image,
	 * and keeps references to the controls that show and tabActivated update later. Every row gets
	 * a tenth of the panel height minus a 5% divider share. Must run after initialize has created
	 * main and layout.
	 */
	public void showPage()
	{
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();

		main.setFocusable(false);
		layout.setFocusable(false);
		layout.setBackgroundColor(background);
		
		// Compute view size.
		Point deviceSize = program.getDeviceScreenSize(portrait, false);
		int deviceWidth = deviceSize.x;
		int deviceHeight = deviceSize.y;
		
		// The product is divided as ints before Math.round sees it, so the fraction is dropped
		// rather than rounded: a 1081-pixel-wide screen at width 50 gives 540.
		int wide = Math.round((deviceWidth * width) / 100);
		int high = Math.round((deviceHeight * height) / 100);

		viewWide = Math.round((deviceWidth * width) / 100);
		viewHigh = Math.round((deviceHeight * height) / 100);

		viewTop = Math.round((deviceHeight * top) / 100);
		viewLeft = Math.round((deviceWidth * left) / 100);

		// Places the column inside the full-screen FrameLayout using the computed size, with left
		// and top margins as its offset.
		LayoutParams params = new LayoutParams(viewWide, viewHigh);
		params.setMargins(viewLeft, viewTop, 0, 0);
		params.gravity = Gravity.TOP;
		main.addView(layout, params);

		// Splits the height into ten row slots and takes 5% of each slot for the divider: high 800
		// gives curHeight 80, lineHeight 4, so each row is 76 pixels and panelSize is 76.
		int curHeight = high/10;
		int lineHeight = (int) (curHeight*0.05);
		curHeight -= lineHeight;
		panelSize = curHeight;

		int buttonHeight = curHeight;
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(wide, buttonHeight);
		buttonParams.weight = .01f;

		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(wide, lineHeight);
		lineParams.weight = .01f;
		layout.setOrientation(LinearLayout.VERTICAL);

		splitButton = new TextView(program.getContext());
		splitButton.setText(program.getLiteral("Split Check"));
		// Enabled whenever a split-check screen exists, but greyed out as well when there is no
		// current order or its orderNumber is still 0; show recomputes both with the stricter
		// rule.
		splitButton.setEnabled(program.splitChecks != null);
		if (program.splitChecks == null || program.currentOrder == null || program.currentOrder.orderNumber == 0)
			splitButton.setTextColor(Color.GRAY);
		else
			splitButton.setTextColor(Color.WHITE);

		if (typeface != null)
			splitButton.setTypeface(typeface);
		splitButton.setTextSize(fontSize);

		splitButton.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
		// The row background is looked up by name at runtime, so renaming the drawable resource
		// changes resId; the same Drawable instance is reused for printButton below.
		int resId = program.getActivity().getResources().getIdentifier("bulletbuttonreverse", "drawable", program.getActivity().getPackageName());
		Drawable bg = program.getActivity().getResources().getDrawable(resId);
		splitButton.setBackgroundDrawable(bg);
		layout.addView(splitButton,buttonParams);
		splitButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens the split-check screen on the current order only after the program's
				// permission check passes for this flag value.
				if (program.hasAccess(2199023255552L))
				{
					program.splitChecks.setOrder(program.currentOrder);
					program.splitChecks.show();
				}
			}
		});

		ImageView lineImage = new ImageView(program.getContext());
		lineImage.setScaleType(ScaleType.FIT_XY);
		int lineResId = program.getActivity().getResources().getIdentifier("line", "drawable", program.getActivity().getPackageName());
		lineImage.setBackgroundResource(lineResId);
		layout.addView(lineImage,lineParams);

		// Guest-count row: a RelativeLayout with the label pinned to the right and the number
		// picker placed to the left of it by id.
		RelativeLayout guestCellLayout = new RelativeLayout(program.getContext());
		guestCellLayout.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
		// The empty listener makes the row clickable, so taps on its blank area are consumed by
		// the row.
		guestCellLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		layout.addView(guestCellLayout,buttonParams);

		lineImage = new ImageView(program.getContext());
		lineImage.setBackgroundResource(lineResId);
		lineImage.setScaleType(ScaleType.FIT_XY);
		layout.addView(lineImage,lineParams);

		TextView guestLabel = new TextView(program.getContext());
		guestLabel.setText(program.getLiteral("Change Guest Count"));
		guestLabel.setTypeface(typeface);
		guestLabel.setTextSize(fontSize);
		guestLabel.setPadding(25, 0, 0, 0);
		guestLabel.setTextColor(Color.WHITE);
		// The id is set so the picker's LEFT_OF rule below can refer to this label.
		guestLabel.setId(5001);
		guestLabel.setGravity(Gravity.CENTER);

		RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		viewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		viewParams.addRule(RelativeLayout.CENTER_VERTICAL);
		guestCellLayout.addView(guestLabel,viewParams);

		// The picker is sized to 70% of a row: a 76-pixel row gives a 53-pixel picker.
		int guestHigh = (int) (buttonHeight*.7);
		guestButton = new NumberPicker(program, typeface, fontSize, guestHigh, textColor);
		guestButton.setEditFocusable(false);
		guestButton.setTextColor(Color.WHITE);
		guestButton.setPadding(5, 0, 25, 0);
		guestButton.setGravity(Gravity.CENTER);
		guestButton.setOnClickListener(new OnClickListener()
		{
			// Starts an order if none exists, copies the picker value into its guest count,
			// reports the change, then returns to the order view; if no order could be started the
			// count is skipped but the view still switches.
			public void onClick(View v)
			{
				if (program.currentOrder == null)
					program.startNewOrder();
				if (program.currentOrder != null)
				{
					program.currentOrder.guestCount = guestButton.getValue();
					program.orderChanged();
				}
				program.viewCurrentOrder();
             }
		});
		guestCellLayout.setBackgroundResource(resId);

		viewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		viewParams.addRule(RelativeLayout.LEFT_OF,guestLabel.getId());
		viewParams.addRule(RelativeLayout.CENTER_VERTICAL);
		guestCellLayout.addView(guestButton,viewParams);
		
		// pillButton and its resource are not added to any layout.
		Button pillButton = new Button(program);
		int pillResId = program.getContext().getResources().getIdentifier("lightbutton", "drawable", program.getActivity().getPackageName());
		pillButton.setBackgroundResource(pillResId);

		tableButton = new TextView(program.getContext());
		// The label depends on whether the program works with tables; tabActivated repeats this
		// choice each time the tab changes.
		if (program.usingTables)
			tableButton.setText(program.getLiteral("Change Table"));
		else
			tableButton.setText(program.getLiteral("Change Order Id"));
		if (typeface != null)
			tableButton.setTypeface(typeface);
		tableButton.setTextSize(fontSize);

		tableButton.setTextColor(Color.WHITE);
		if (program.currentOrder == null)
			tableButton.setTextColor(Color.GRAY);
		
		tableButton.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		tableButton.setBackgroundResource(resId);
		tableButton.setEnabled((program.currentOrder != null));
		tableButton.setOnClickListener(new OnClickListener()
		{
			// Clears the table on the current order and saves it through
			// saveCurrentOrderWithId(true); with no order the click does nothing.
			public void onClick(View v)
			{
				if (program.currentOrder != null)
				{
					program.currentOrder.table = "";
					program.saveCurrentOrderWithId(true);
				}
			}
		});
		layout.addView(tableButton,buttonParams);

		lineImage = new ImageView(program.getContext());
		lineImage.setBackgroundResource(lineResId);
		lineImage.setScaleType(ScaleType.FIT_XY);
		layout.addView(lineImage,lineParams);

		serverButton = new TextView(program.getContext());
		// The user name is appended to this label later, in show.
		serverButton.setText(program.getLiteral("Change Server") + ": ");
		if (typeface != null)
			serverButton.setTypeface(typeface);
		serverButton.setTextSize(fontSize);
		serverButton.setBackgroundResource(resId);
		serverButton.setTextColor(Color.GRAY);
		serverButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		serverButton.setOnClickListener(new OnClickListener()
		{
			// Loads the server-change data and hides this panel so that screen can be seen.
			public void onClick(View v)
			{
				program.getChangeServerData();
				main.setVisibility(View.INVISIBLE);
			}
		});
		layout.addView(serverButton, buttonParams);

		lineImage = new ImageView(program.getContext());
		lineImage.setBackgroundResource(lineResId);
		lineImage.setScaleType(ScaleType.FIT_XY);
		layout.addView(lineImage,lineParams);

		// Initial highlight comes from the carry-out default; show overrides it from the current
		// order each time it runs.
		dineInButton = new Button(program.getContext());
		takeoutButton = new Button(program.getContext());
		if (program.getCarryOutDefault())
		{
			takeoutButton.setBackgroundResource(R.drawable.greenup);
			dineInSelected = false;
			takeOutSelected = true;
			deliverySelected = false;
		}
		else
		{
			dineInSelected = true;
			takeOutSelected = false;
			takeoutButton.setBackgroundResource(R.drawable.darkbutton);
			dineInButton.setBackgroundResource(R.drawable.greenup);
		}
		
		deliveryButton = new Button(program.getContext());
		deliverySelected = false;
		deliveryButton.setBackgroundResource(R.drawable.darkbutton);

		// Order-type row, filled left to right with a spacer, Delivery, Take Out, Dine In, a
		// second spacer and the "This Order Is:" label.
		LinearLayout deliveryCellLayout = new LinearLayout(program);	
		
		takeoutText = new TextView(program);	
		takeoutText.setText(program.getLiteral("This Order Is:"));
		takeoutText.setTypeface(typeface);
		takeoutText.setTextSize(fontSize);
		takeoutText.setTextColor(Color.GRAY);		
		takeoutText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		takeoutText.setBackgroundResource(resId);

		layout.addView(deliveryCellLayout,buttonParams);

		LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		msgParams.weight = .01f;
		msgParams.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
		deliveryCellLayout.setBackgroundColor(background);
		// The empty listener makes the row clickable, so taps between the option buttons stop
		// here.
		deliveryCellLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// A TextPaint with the panel's typeface and font size measures the option text, so the
		// buttons are sized for the configured font.
		Paint textPaint = new Paint();
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.BLACK);
		textPaint.setAntiAlias(true);
		TextPaint paint = new TextPaint(textPaint);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTypeface(typeface);
		int margin = fontSize / 2;
		paint.setTextSize(fontSize);

		// The width of both labels joined by five spaces becomes the width of each option button,
		// and half of it the width of each spacer.
		String longestString = program.getLiteral("Dine In") + "     " + program.getLiteral("Take Out");
		float textWidth = StaticLayout.getDesiredWidth(longestString, paint);

		dineInButton.setText(program.getLiteral("Dine In"));
		if (typeface != null)
			dineInButton.setTypeface(typeface);
		dineInButton.setTextSize(fontSize);
		dineInButton.setTextColor(Color.WHITE);
		dineInButton.setGravity(Gravity.CENTER);
		dineInButton.setPadding(10, 0, 10, 0);
		dineInButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (program.currentOrder == null)
					program.startNewOrder();
				dineInSelected = !dineInSelected;
				if (dineInSelected) {
					takeOutSelected = false;
					deliverySelected = false;
					dineInButton.setBackgroundResource(R.drawable.greenup);
					takeoutButton.setBackgroundResource(R.drawable.darkbutton);
					deliveryButton.setBackgroundResource(R.drawable.darkbutton);
				} else {
					dineInButton.setBackgroundResource(R.drawable.darkbutton);
				}
				program.setCarryOut(false);
				program.currentOrder.delivery = false;
			}

		});

		takeoutButton.setText(program.getLiteral("Take Out"));
		if (typeface != null)
			takeoutButton.setTypeface(typeface);
		takeoutButton.setTextSize(fontSize);
		takeoutButton.setTextColor(Color.WHITE);
		takeoutButton.setGravity(Gravity.CENTER);
		takeoutButton.setPadding(10, 0, 10, 0);
		takeoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (program.currentOrder == null)
					program.startNewOrder();
				takeOutSelected = !takeOutSelected;
				if (takeOutSelected) {
					dineInSelected = false;
					deliverySelected = false;
					takeoutButton.setBackgroundResource(R.drawable.greenup);
					dineInButton.setBackgroundResource(R.drawable.darkbutton);
					deliveryButton.setBackgroundResource(R.drawable.darkbutton);
				} else {
					takeoutButton.setBackgroundResource(R.drawable.darkbutton);
				}
				program.setCarryOut(true);
				program.currentOrder.delivery = false;
			}

		});

		deliveryButton.setText(program.getLiteral("Delivery"));
		if (typeface != null)
			deliveryButton.setTypeface(typeface);
		deliveryButton.setTextSize(fontSize);
		deliveryButton.setTextColor(Color.WHITE);
		deliveryButton.setGravity(Gravity.CENTER);
		deliveryButton.setPadding(10, 0, 10, 0);
		deliveryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (program.currentOrder == null)
					program.startNewOrder();
				deliverySelected = !deliverySelected;
				if (deliverySelected) {
					dineInSelected = false;
					takeOutSelected = false;
					takeoutButton.setBackgroundResource(R.drawable.darkbutton);
					dineInButton.setBackgroundResource(R.drawable.darkbutton);
					deliveryButton.setBackgroundResource(R.drawable.greenup);
				} else {
					deliveryButton.setBackgroundResource(R.drawable.darkbutton);
				}
				program.setCarryOut(false);
				program.currentOrder.delivery = true;
				if (program.currentOrder.customer == null) {
					program.selectCustomer();
				}
			}

		});

		LinearLayout.LayoutParams optionParams = new LinearLayout.LayoutParams((int)textWidth, LayoutParams.MATCH_PARENT);
		optionParams.gravity = 24;
		optionParams.weight = .1f;

		TextView spacer = new TextView(program.getContext());
		spacer.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		TextView spacer2 = new TextView(program.getContext());
		spacer2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams((int)(textWidth / 2), LayoutParams.MATCH_PARENT);
		spacerParams.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
		spacerParams.weight = .1f;
		deliveryCellLayout.addView(spacer,spacerParams);
		deliveryCellLayout.addView(deliveryButton,optionParams);
		deliveryCellLayout.addView(takeoutButton,optionParams);
		deliveryCellLayout.addView(dineInButton,optionParams);
		deliveryCellLayout.addView(spacer2,spacerParams);
		deliveryCellLayout.addView(takeoutText,msgParams);
	
		lineImage = new ImageView(program.getContext());
		lineImage.setScaleType(ScaleType.FIT_XY);
		lineImage.setBackgroundResource(lineResId);
		layout.addView(lineImage,lineParams);

		printButton = new Button(program.getContext());

		// The label reflects whether the order already has line items; tabActivated refreshes it
		// on each tab change.
		Order order = program.getCurrentOrder();
		if (order == null || order.lineItems.isEmpty())
		{
			printButton.setText(program.getLiteral("Print a check..."));
		}
		else
		{
			printButton.setText(program.getLiteral("Save and Print"));
		}

		// Printing is enabled only when an order printer is configured.
		if (program.hasOrderPrinter())
		{
			printButton.setTextColor(Color.WHITE);
			printButton.setEnabled(true);
		}
		else
		{
			printButton.setTextColor(Color.GRAY);
			printButton.setEnabled(false);
		}
		if (typeface != null)
			printButton.setTypeface(typeface);
		printButton.setTextSize(fontSize);
		printButton.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);

		printButton.setBackgroundDrawable(bg);
		layout.addView(printButton,buttonParams);
		printButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// With no current order the program prints its orders, otherwise it prints
						// the current order; the disabled branch shows a notice that no order
						// printer is configured.
						if (v.isEnabled()) {
							if (program.currentOrder == null)
								program.printOrders();
							else
								program.printCurrentOrder();
						}
						else
							Toast.makeText(program, program.getLiteral("Order printer not configured."), Toast.LENGTH_LONG).show();
					}
				}
		);

		lineImage = new ImageView(program.getContext());
		lineImage.setScaleType(ScaleType.FIT_XY);
		lineImage.setBackgroundResource(lineResId);
		layout.addView(lineImage,lineParams);

		// Each remaining row is a horizontal LinearLayout with an empty click listener so taps on
		// blank space stay in the row.
		LinearLayout buttonLayout = new LinearLayout(program.getContext());
		buttonLayout.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		layout.addView(buttonLayout,buttonParams);

		customerButton = new TextView(program.getContext());

		// The customer label falls back in turn through company name, contact, first and last name
		// joined by a space, and code, stopping at the first non-empty value; show repeats the
		// same chain.
		String label = "";
		if (program.currentOrder != null && program.currentOrder.customer != null)
		{
			label = program.currentOrder.customer.companyName.trim();
			if (label == null || label.length() == 0)
				label = program.currentOrder.customer.contact.trim();
			if (label == null || label.length() == 0)
				label = (program.currentOrder.customer.first + " " + program.currentOrder.customer.last).trim();
			if (label == null || label.length() == 0)
				label = program.currentOrder.customer.code;
		}

		customerButton.setText(program.getLiteral("Customer:") + " " + label);
		if (typeface != null)
			customerButton.setTypeface(typeface);
		customerButton.setTextSize(fontSize);
		customerButton.setBackgroundResource(resId);
		customerButton.setTextColor(Color.WHITE);
		if (program.currentOrder == null)
			customerButton.setTextColor(Color.GRAY);
		customerButton.setEnabled((program.currentOrder != null));
		customerButton.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		customerButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				program.selectCustomer();
			}
		});
		
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, buttonHeight, 1f);
		buttonLayout.addView(customerButton,lParams);
		buttonLayout.setBackgroundColor(background);

		lineImage = new ImageView(program.getContext());
		lineImage.setScaleType(ScaleType.FIT_XY);
		lineImage.setBackgroundResource(lineResId);
		layout.addView(lineImage,lineParams);
		
		buttonLayout = new LinearLayout(program.getContext());
		buttonLayout.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		layout.addView(buttonLayout,buttonParams);
		
		findItemButton = new TextView(program.getContext());
		findItemButton.setText(program.getLiteral("Find Item"));
		if (typeface != null)
			findItemButton.setTypeface(typeface);
		findItemButton.setTextSize(fontSize);
		findItemButton.setBackgroundResource(resId);
		findItemButton.setTextColor(Color.WHITE);
		findItemButton.setEnabled(true);
		findItemButton.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		findItemButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				program.searchItems();
			}
		});
		
		lParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, buttonHeight, 1f);
		buttonLayout.addView(findItemButton,lParams);
		buttonLayout.setBackgroundColor(background);
		
		lineImage = new ImageView(program.getContext());
		lineImage.setScaleType(ScaleType.FIT_XY);
		lineImage.setBackgroundResource(lineResId);
		layout.addView(lineImage,lineParams);
		
		// Comp row; the lock icon created below is attached to this panel only by show, and only
		// when permission is missing.
		compPanel = new LinearLayout(program.getContext());
		compPanel.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		compPanel.setOrientation(LinearLayout.HORIZONTAL);
		compPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		layout.addView(compPanel,buttonParams);
		
		compButton = new TextView(program.getContext());
		compButton.setText(program.getLiteral("Comp This Order"));
		if (typeface != null)
			compButton.setTypeface(typeface);
		compButton.setTextSize(fontSize);
		compButton.setBackgroundResource(resId);
		compButton.setTextColor(Color.WHITE);
		if (program.currentOrder == null)
			compButton.setTextColor(Color.GRAY);
		compButton.setEnabled((program.currentOrder != null));
		compButton.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		compButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				program.compCurrentOrder();
			}
		});
		
		lParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, buttonHeight, 1f);
		compPanel.addView(compButton,lParams);
		
		compLockImage = new ImageView(program.getContext());
		// Both lock icons use id 7000 but live in different panels, so show's per-panel
		// findViewById(7000) checks whether that panel already holds its lock.
		compLockImage.setId(7000);
		int lockResId = program.getActivity().getResources().getIdentifier("lock", "drawable", program.getActivity().getPackageName());
		Drawable lock = program.getActivity().getResources().getDrawable(lockResId);
		compLockImage.setImageDrawable(lock);
		compLockImage.setScaleType(ScaleType.CENTER_INSIDE);
		// Lock padding is 10% of a row: a panelSize of 76 gives 7 pixels on each side.
		int padding = (int) (panelSize * .1);
		compLockImage.setPadding(padding, padding, padding, padding);

		compPanel.setBackgroundColor(background);
		
		lineImage = new ImageView(program.getContext());
		lineImage.setScaleType(ScaleType.FIT_XY);
		lineImage.setBackgroundResource(lineResId);
		layout.addView(lineImage,lineParams);

		cancelPanel = new LinearLayout(program.getContext());
		cancelPanel.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		cancelPanel.setOrientation(LinearLayout.HORIZONTAL);
		cancelPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// The cancel row's height is the panel height minus eight row-plus-divider units: high 800
		// with 80-pixel units gives 160.
		lParams = new LinearLayout.LayoutParams(wide, high - ((curHeight + lineHeight) * 8));
		lParams.weight = .01f;
		layout.addView(cancelPanel,lParams);

		cancelButton = new TextView(program.getContext());
		cancelButton.setText(program.getLiteral("Cancel This Order"));
		if (typeface != null)
			cancelButton.setTypeface(typeface);
		cancelButton.setTextSize(fontSize);
		cancelButton.setBackgroundResource(resId);
		cancelButton.setTextColor(Color.WHITE);
		if (program.currentOrder == null)
			cancelButton.setTextColor(Color.GRAY);
		// Enabled only with a current order; show re-applies this each time.
		cancelButton.setEnabled((program.currentOrder != null) ? true : false);
		cancelButton.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		cancelButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				program.askCancelSale();
			}
		});
		
		lParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, buttonHeight, 1f);
		cancelPanel.addView(cancelButton,lParams);

		// The lock Drawable is the one already used for the comp lock.
		cancelLockImage = new ImageView(program.getContext());
		cancelLockImage.setId(7000);
		cancelLockImage.setImageDrawable(lock);
		cancelLockImage.setScaleType(ScaleType.CENTER_INSIDE);
		cancelLockImage.setPadding(padding, padding, padding, padding);

		cancelPanel.setBackgroundColor(background);

		layout.setBackgroundColor(background);
	}
	
	/**
	 * Brings the panel to the front and re-syncs every control with the program's current order:
	 * guest count, customer label, lock icons, enabled state and colours, server label and the
	 * order-type highlight. It registers itself as the active tab at the end. It relies on the
	 * fields created by showPage.
	 */
	public void show()
	{
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();

		program.setMenu("MAIN");

		main.setVisibility(View.VISIBLE);
		main.bringToFront();
		main.invalidate();
		if (program.currentOrder != null)
		{
			takeoutText.setTextColor(Color.WHITE);
			if (program.currentOrder.carryOut)
			{
				takeOutSelected = true;
			}
			// A negative guest count is clamped to 0 in the order itself, not only on screen,
			// before it is shown in the picker.
			if (program.currentOrder.guestCount < 0)
			{
				program.currentOrder.guestCount = 0;
			}
			guestButton.setValue(program.currentOrder.guestCount);

			String label = "";
			if (program.currentOrder.customer != null)
			{
				label = program.currentOrder.customer.companyName.trim();
				if (label == null || label.length() == 0)
					label = program.currentOrder.customer.contact.trim();
				if (label == null || label.length() == 0)
					label = (program.currentOrder.customer.first + " "+ program.currentOrder.customer.last).trim();
				if (label == null || label.length() == 0)
					label = program.currentOrder.customer.code;
			}

			customerButton.setText(program.getLiteral("Customer:") + " " + label);		
		}
		else
		{
			takeoutText.setTextColor(Color.GRAY);
			guestButton.setValue(0);
			customerButton.setText(program.getLiteral("Customer:"));		
		}

		// With the permission the lock is removed; without it, it is added only when the panel
		// does not already hold a view with id 7000, so repeated calls never add it twice.
		if (program.hasAccess(16777216L, false))
		{
			compPanel.removeView(compLockImage);
		}
		else if (compPanel.findViewById(7000) == null)
		{
			compLockImage.setScaleType(ScaleType.FIT_START);
			Drawable d = compLockImage.getDrawable();
			int dwidth = d.getIntrinsicWidth();
			int dheight = d.getIntrinsicHeight();

			// The lock is given a square half a row high: a panelSize of 76 gives 38 by 38 pixels.
			int modifiedHigh = (int) (panelSize * .5);
			int modifiedWide = (int) (panelSize * .5);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(modifiedWide, modifiedHigh);
			params.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
			params.weight = .01f;

			compPanel.addView(compLockImage,params);
		}

		if (program.hasAccess(67108864L, false))
		{
			cancelPanel.removeView(cancelLockImage);
		}
		else if (cancelPanel.findViewById(7000) == null)
		{
			cancelLockImage.setScaleType(ScaleType.FIT_START);
			Drawable d = cancelLockImage.getDrawable();
			int dwidth = d.getIntrinsicWidth();
			int dheight = d.getIntrinsicHeight();

			int modifiedHigh = (int) (panelSize * .5);
			int modifiedWide = (int) (panelSize * .5);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(modifiedWide, modifiedHigh);
			params.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
			params.weight = .01f;

			cancelPanel.addView(cancelLockImage,params);
		}

		if (program.currentOrder == null)
		{
			tableButton.setTextColor(Color.GRAY);
			compButton.setTextColor(Color.GRAY);
			cancelButton.setTextColor(Color.GRAY);
		}
		else
		{
			tableButton.setTextColor(Color.WHITE);
			compButton.setTextColor(Color.WHITE);
			cancelButton.setTextColor(Color.WHITE);
		}
		// Unlike the other order buttons, the customer button is always enabled and white here,
		// even with no current order.
		customerButton.setTextColor(Color.WHITE);
		customerButton.setEnabled(true);

		cancelButton.setEnabled((program.currentOrder != null));
		compButton.setEnabled((program.currentOrder != null));
		tableButton.setEnabled((program.currentOrder != null));

		// Split check needs a split-check screen plus an order whose number is non-zero.
		splitButton.setEnabled(program.splitChecks != null && program.currentOrder != null && program.currentOrder.orderNumber != 0);
		if (program.splitChecks == null || program.currentOrder == null || program.currentOrder.orderNumber == 0)
			splitButton.setTextColor(Color.GRAY);
		else
			splitButton.setTextColor(Color.WHITE);

		{
			String server = program.getLiteral("Change Server") + ": ";
			if (program.currentOrder != null)
				server += program.currentOrder.user;
			serverButton.setText(server);
			// Server change is enabled only when a server selector screen exists and the current
			// order has a user.
			serverButton.setEnabled(program.hasServerSelectorScreen() && program.currentOrder != null && program.currentOrder.user != null);
			if (program.hasServerSelectorScreen() || program.currentOrder == null || program.currentOrder.user == null)
				serverButton.setTextColor(Color.GRAY);
			else
				serverButton.setTextColor(Color.WHITE);
		}

		// The highlight is chosen by priority: carry-out first, then delivery, otherwise dine in;
		// with no current order, dine in is highlighted.
		if (program.currentOrder != null)
		{
			if (program.currentOrder.carryOut)
			{
				takeOutSelected = true;
				deliverySelected = false;
				dineInSelected = false;
				takeoutButton.setBackgroundResource(R.drawable.greenup);
				dineInButton.setBackgroundResource(R.drawable.darkbutton);
				deliveryButton.setBackgroundResource(R.drawable.darkbutton);
			}
			else if (program.currentOrder.delivery)
			{
				deliverySelected = true;
				dineInSelected = false;
				takeOutSelected = false;
				takeoutButton.setBackgroundResource(R.drawable.darkbutton);
				dineInButton.setBackgroundResource(R.drawable.darkbutton);
				deliveryButton.setBackgroundResource(R.drawable.greenup);
			}
			else
			{
				dineInSelected = true;
				deliverySelected = false;
				takeOutSelected = false;
				dineInButton.setBackgroundResource(R.drawable.greenup);
				takeoutButton.setBackgroundResource(R.drawable.darkbutton);
				deliveryButton.setBackgroundResource(R.drawable.darkbutton);
			}
		}
		else
		{
			dineInSelected = true;
			deliverySelected = false;
			takeOutSelected = false;
			dineInButton.setBackgroundResource(R.drawable.greenup);
			takeoutButton.setBackgroundResource(R.drawable.darkbutton);
			deliveryButton.setBackgroundResource(R.drawable.darkbutton);
		}

		program.setTabActive(this);
	}

	/**
	 * Called from the layout's focus listener, so focusing the panel makes it the program's active
	 * tab.
	 */
	public void gotFocus()
	{
		program.setTabActive(this);
	}
	
	public String getType()
	{
		return "Check";
	}

	/**
	 * Reads the module's attributes and builds the root views, then calls showPage. Numeric
	 * attributes go through Integer.parseInt, so a non-numeric value throws NumberFormatException.
	 * Missing or empty values keep the field defaults.
	 */
	public void initialize(Hashtable attrData)
	{
		String data = null;
		String tabName = "";

		if(attrData != null)
		{
			data = (String)attrData.get("Top");
			if(data != null && data.length() > 0)
			{
				top = Integer.parseInt(data);
			}
			
			data = (String)attrData.get("Left");
			if (data != null && data.length() > 0)
			{
				left = Integer.parseInt(data);
			}
			
			data = (String)attrData.get("Width");
			if (data != null && data.length() > 0)
			{
				width = Integer.parseInt(data);
			}
			
			data = (String)attrData.get("Height");
			if (data != null && data.length() > 0)
			{
				height = Integer.parseInt(data);
			}
			
			// Underscores in FontName become spaces, and a missing name falls back to the system
			// Arial family.
			tabName = (String)attrData.get("TabName");
			String fontName = (String)attrData.get("FontName");
			if (fontName != null && fontName.length() > 0)
			{
				fontName = fontName.replaceAll("_"," ");
			}
			else
				fontName = "android:arial";

			String fontStyle = (String)attrData.get("FontStyle");
			
			data = (String)attrData.get("FontSize");
			if (data != null && data.length() > 0)
			{
				fontSize = Integer.parseInt(data);
			}
			
			if (fontStyle == null)
				fontStyle = "Plain";

			// BOLD, ITALIC and BOLDITALIC are matched without regard to case; any other style,
			// including the default "Plain", gives NORMAL.
			int fontType = ((fontStyle.compareToIgnoreCase("BOLD") == 0) ? Typeface.BOLD : Typeface.NORMAL);
			if (fontStyle.compareToIgnoreCase("ITALIC") == 0)
				fontType = Typeface.ITALIC;
			if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
				fontType = Typeface.BOLD_ITALIC;

			// Names containing "android:" lose their first eight characters and are created as a
			// system family; others load from assets as the name plus ".ttf" in lower case, so
			// "Open_Sans" loads "open sans.ttf".
			if (fontName.toLowerCase().contains("android:"))
			{
				typeface = Typeface.create((fontName.substring(8)),fontType);			
			}
			else
			{
				String tmpFontName = fontName + ".ttf";
				try
				{
					typeface = Typeface.createFromAsset(program.getAssets(), tmpFontName.toLowerCase());
				}
				catch (Exception custExc)
				{
					// On failure typeface stays null; later code checks for null before applying
					// it.
					Toast.makeText(program, "Font " + tmpFontName + " doesn't exist for this app", Toast.LENGTH_LONG).show();		   
				}
			}

			main = new FrameLayout(program);
			
			// Both key listeners return false, so key events are never consumed here and keep
			// their default handling.
			main.setOnKeyListener(new View.OnKeyListener()
			{
				public boolean onKey(View v, int keyCode, KeyEvent event)
				{
					return false;
				}
			});

			layout = new LinearLayout(program);
			layout.setFocusable(false);
			layout.setOnKeyListener(new View.OnKeyListener()
			{
				public boolean onKey(View v, int keyCode, KeyEvent event)
				{
					return false;
				}
			});
			// Routes focus on the column to gotFocus, which marks this tab active.
			layout.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
				public void onFocusChange(android.view.View view, boolean hasFocus)
				{
					if (hasFocus)
						gotFocus();
				}
			});

			String orientation = (String)attrData.get("Orientation");
			if (orientation != null && orientation.compareToIgnoreCase("Landscape") == 0)
				portrait = false;

			data = (String)attrData.get("BackgroundColor");
			if (data != null && data.length() > 0)
			{
				try
				{
					// If parsing fails, background stays at its previous value and the layout is
					// made transparent.
					background = Color.parseColor(data);
				}
				catch (Exception e)
				{
					layout.setBackgroundColor(Color.TRANSPARENT);
				}
			}

			data = (String)attrData.get("TextColor");
			if (data != null && data.length() > 0)
			{
				try
				{
					textColor = Color.parseColor(data);
				}
				catch (Exception e)
				{
					// An unparsable text colour falls back to black.
					textColor = Color.BLACK;
				}
			}

			// The root frame covers the whole content area, and the column is positioned inside it
			// in showPage.
			program.addContentView(main, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}

		// The module joins the tab bar only when a TabName is given.
		if (tabName != null && tabName.length() > 0)
		{
			program.addToTabBar(this, tabName);
			setTabBackground();
         }
			
		String board = (String)attrData.get("CarryOutDefault");
		// Only a value of "True", in any case, turns carry-out default on; this code never turns
		// it off.
		if (board != null && board.equalsIgnoreCase("True"))
		{
			program.setCarryOutDefault(true);
		}

		board = (String)attrData.get("ForceGuestCount");
		// Off, Start and End are matched without regard to case and passed on in fixed casing; any
		// other value leaves the program's setting unchanged.
		if (board != null && board.equalsIgnoreCase("Off"))
			program.setForceGuestCount("Off");
		else if (board != null && board.equalsIgnoreCase("Start"))
			program.setForceGuestCount("Start");
		else if (board != null && board.equalsIgnoreCase("End"))
			program.setForceGuestCount("End");

		// Rows are built only after main, layout, typeface and colours are set, because showPage
		// uses all of them.
		showPage();
	}
	
	public void setTabBackground()
	{
	}

	/**
	 * Called when the tab's active state changes: refreshes the print and table labels and the
	 * order-type flags, then shows the panel when activated or hides it otherwise. When activated,
	 * show re-derives the flags again, so the values set here last only while the tab is inactive.
	 */
	public void tabActivated(boolean nowActive)
	{
		Order order = program.getCurrentOrder();

		if (order == null || order.lineItems.isEmpty())
		{
			printButton.setText(program.getLiteral("Print a check..."));
		}
		else
		{
			printButton.setText(program.getLiteral("Save and Print"));
		}

		if (program.usingTables)
			tableButton.setText(program.getLiteral("Change Table"));
		else
			tableButton.setText(program.getLiteral("Change Order Id"));

		// With no order none of the three choices is selected; otherwise carry-out and delivery
		// come from the order, and dine in is selected only when neither is set.
		if (order == null)
		{
			dineInSelected = false;
			takeOutSelected = false;
			deliverySelected = false;
		}
		else
		{
			takeOutSelected = order.carryOut;
			deliverySelected = order.delivery;
			if (deliverySelected || takeOutSelected)
				dineInSelected = false;
			else
				dineInSelected = true;
		}

		if (nowActive)
			show();
		else
			main.setVisibility(View.INVISIBLE);
	}

	public void tabClicked()
	{
	}
}
