/*
 * Shows a dialog that lists line items in a single-column grid, lets the user toggle which rows
 * are selected, and passes each selected item to program.voidItem. initialize must run first: it
 * turns the configuration's percentages into pixel sizes and builds the view tree (main, mainView,
 * gridView and the two buttons) that the other methods use. setItems wraps each LineItem in a
 * LineItemPanel and calls showScreen, which binds a fresh adapter and shows the dialog. onCreate
 * then places the window using the pixel offsets and sizes from initialize. Row clicks go to
 * setItemSelected, which decides whether the remove button is enabled; removeSelected voids the
 * marked items and closes the dialog.
 */
package Mobile.Android;

import QuasaLix.Font;
import QuasaLix.LineChoice;
import QuasaLix.LineItem;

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

import java.util.Hashtable;
import java.util.Vector;

public class SelectRemoveItemsScreenGP extends Dialog implements SelectRemoveItemsScreenBase

{
	/**
	 * Holds LineItemPanel views, one per line item, not the LineItems themselves; it is null until
	 * setItems runs and is reset to null by hide.
	 */
	Vector itemsList = null;
	AccuPOSCore program = null;
	LinearLayout mainView = null;
	FrameLayout main = null;

	Button cancelButton = null;
	Button removeButton = null;
	BenefitsAdapter gridViewAdapter = null;

	/**
	 * top, left, width and height are percentages read in initialize; the view fields are the
	 * pixel values derived from them; row is a tenth of viewHigh; pad widens the window in
	 * onCreate and narrows the text columns in getView.
	 */
	int top = 0,
	left = 0,
	width = 0,
	height = 0,
	viewWide = 0,
	viewHigh = 0,
	viewTop = 0,
	viewLeft = 0,
	row = 0,
	margin = 10,
	pad = 8 * 2;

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
	 * With no title bar and a transparent decor view, only mainView's background image is visible;
	 * because the dialog is not cancelable, Back does not close it, so it closes only through hide
	 * or removeSelected.
	 */
	public SelectRemoveItemsScreenGP(AccuPOSCore pProgram)

	{	super(pProgram.getContext());
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		
			getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

		program = pProgram;
	}
	
	/**
	 * Positions the window at absolute offsets from the top-left corner, using the pixel values
	 * set by initialize; the window is pad wider and taller on each side than the content, e.g.
	 * viewWide 864 with pad 16 gives a width of 896.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)

	{
		super.onCreate(savedInstanceState);

		DisplayMetrics dm = new DisplayMetrics();

		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		WindowManager.LayoutParams wmlp = getWindow().getAttributes();

		wmlp.x = viewLeft;
		wmlp.y = viewTop;
		wmlp.width = viewWide + (pad * 2);
		wmlp.height =  viewHigh + (pad * 2);
		wmlp.gravity = Gravity.TOP | Gravity.LEFT ;
		wmlp.horizontalMargin = 0f;
		wmlp.verticalMargin = 0f;
		wmlp.horizontalWeight = 1.0f;
		wmlp.verticalWeight = 1.0f;

		getWindow().setAttributes(wmlp);
		wmlp = getWindow().getAttributes();
        return;

	}

	/**
	 * Clearing itemsList before dismissing means a later removeSelected returns at once, and
	 * showScreen would bind an empty adapter unless setItems supplies new items.
	 */
	public void hide()

	{
		itemsList = null;

		dismiss();
		return;

	}

	/**
	 * Overrides Dialog.isShowing by checking the content frame's visibility rather than the
	 * window; it returns false until initialize has created main.
	 */
	public boolean isShowing()

	{
		if (main == null ||
			main.getVisibility() != View.VISIBLE)

			return false;

		return true;

	}
	
	/**
	 * Each panel stores its index as position, which getView compares with a recycled view's
	 * position; a null list leaves itemsList as it was, and the screen is still shown, empty if
	 * itemsList is null.
	 */
	public void setItems(Vector lineItemList)
	{	int i = 0,
			size = 0;

		if (lineItemList != null)

		{	itemsList = new Vector();
			size = lineItemList.size();
			for (i = 0; i < size; i++)

			{	final LineItemPanel lineItemPanel = new LineItemPanel(program.getContext(), (LineItem)lineItemList.get(i), i);
				// Every row click goes to setItemSelected with the clicked panel itself, which is
				// matched by reference there.
				lineItemPanel.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v){ setItemSelected((LineItemPanel)v); } });
				lineItemPanel.setOrientation(LinearLayout.HORIZONTAL);
				lineItemPanel.setLayoutParams(new AbsListView.LayoutParams(viewWide, ViewGroup.LayoutParams.WRAP_CONTENT));
				lineItemPanel.setPadding(5 , 5, 5, 5);
				itemsList.add(lineItemPanel);
			}
		}
		showScreen();	
	}

	/**
	 * Relies on initialize having created gridView, main and mainView; it rebuilds the adapter
	 * over the current itemsList so the grid reflects the latest setItems call.
	 */
	public void showScreen()

	{
		gridView.setColumnWidth(125);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(1);
		gridView.setHorizontalSpacing(5);
		gridView.setVerticalSpacing(2);
		gridView.setFocusable(false);

		try
		{	gridViewAdapter = new BenefitsAdapter(program.getContext(), itemsList);
			gridView.setAdapter(gridViewAdapter);
		}
		catch(Exception ex)
		{	ex.getMessage();
		}

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWide, viewHigh);

		// The content is given the same viewWide by viewHigh size that initialize used for
		// mainView.
		this.setContentView(main, params);
		mainView.invalidate();

		this.show();
		return;

	}

	/**
	 * Toggles only the clicked panel and then scans the others to see whether any selection
	 * remains. Example: if A is selected and B is not, clicking A clears it, nothing remains
	 * selected, and the remove button is disabled.
	 */
	void setItemSelected(LineItemPanel lineItemPanel)

	{	LineItemPanel listItem = null;
		int i = gridView.getFirstVisiblePosition(),
			size = itemsList.size();
		boolean hasSelection = false;

		for (i = 0; i < size; i++)  			// toggle the clicked item and check if any item remains selected

		{	listItem = (LineItemPanel)itemsList.get(i);
			if (listItem == lineItemPanel)

			{	if (listItem.selected == true)
					listItem.selected = false;
				else

				{	listItem.selected = true;
					removeButton.setEnabled(true);
					hasSelection = true;
				}
			}
			else if (listItem.selected == true)
					hasSelection = true;
		}

		if (hasSelection == false)
			removeButton.setEnabled(false);
		else
			removeButton.setEnabled(true);
		// Forces the grid to call getView again, so the selection colours are redrawn.
		gridView.invalidateViews();
		return;

	}

	/**
	 * Voids every selected item in list order and then closes the dialog; if nothing is selected
	 * nothing is voided, although the button is normally disabled in that case.
	 */
	public void removeSelected()

	{	LineItemPanel listItem = null;
		int i = 0,
			size = 0;


		if (itemsList == null)
			return;
		size = itemsList.size();

		for (i = 0; i < size; i++)

		{	listItem = (LineItemPanel)itemsList.get(i);
			if (listItem.selected == true)

			{	program.voidItem(listItem.lineItem);
			}
		}
		hide();
		itemsList = null;
		return;

	}

	/**
	 * Top, Left, Width and Height are optional integer percentages of the screen, and a
	 * non-numeric value makes parseInt throw NumberFormatException. Orientation "Landscape" (any
	 * case) sets portrait to false; any other value leaves portrait unchanged.
	 */
	public void initialize(Hashtable confituration)

	{	String ConfigurationValue = null;

		LinearLayout.LayoutParams linLayoutParam = null;

		Drawable image = null;

		main = new FrameLayout(program.getContext());
		main.setFocusable(false);

		if (confituration != null)
		{
			ConfigurationValue = (String)confituration.get("Top");
			if (ConfigurationValue != null && ConfigurationValue.length() > 0)

				top = Integer.parseInt(ConfigurationValue);

			ConfigurationValue = (String)confituration.get("Left");
			if (ConfigurationValue != null && ConfigurationValue.length() > 0)

				left = Integer.parseInt(ConfigurationValue);

			ConfigurationValue = (String)confituration.get("Width");
			if (ConfigurationValue != null && ConfigurationValue.length() > 0)

				width = Integer.parseInt(ConfigurationValue);

			ConfigurationValue = (String)confituration.get("Height");
			if (ConfigurationValue != null && ConfigurationValue.length() > 0)

				height = Integer.parseInt(ConfigurationValue);

			if ("Landscape".equalsIgnoreCase((String)confituration.get("Orientation")))

				portrait = false;
		}

		{	textColor = program.getTextColor("COMO_GIFTS_SCREEN");
			stripeColor = program.getBackgroundColor("COMO_GIFTS_STRIPE");
			selectedColor = program.getBackgroundColor("COMO_GIFTS_SELECTED");
			selectedTextColor = program.getTextColor("COMO_GIFTS_TEXT_SELECTED");

			Font font = program.getFont("BOLD", "COMO_GIFTS_SCREEN");
			Font gridFont = program.getFont("NORMAL", "COMO_GIFTS_SCREEN_GRID");
			typeface = gridFont.typeface;
			boldtypeface = font.typeface;
			fontSize = (int)font.size;
			gridFontSize = (int)gridFont.size;
		}

		// The screen size is taken for the orientation chosen above, so the percentages are
		// applied to the matching width and height.
		Point size = program.getDeviceScreenSize(portrait, true);

		int screenWidth = size.x,
			screenHeight = size.y;

		// The arithmetic is all in ints and truncates before Math.round sees the result. Example:
		// width 80 on a 1080-pixel screen gives 80*1080/100 = 864.
		viewWide = Math.round(((width * screenWidth) / 100));
		viewHigh = Math.round(((height * screenHeight) / 100));
		viewTop = Math.round(((top * screenHeight) / 100));
		viewLeft = Math.round(((left * screenWidth) / 100));
		// row is the layout unit: with viewHigh 600 it is 60, the title gets 120, the header 30,
		// the grid 360 plus any leftover weighted space, and the buttons 60.
		row = viewHigh / 10;
		margin = 10;

		if (portrait == true)
			program.setPortrait();
		else
			program.setLandscape();

		Drawable bg = program.getGraphicImage("EDIT_ORDER_ID_SCREEN_BG", viewWide, viewHigh, "");

		main.removeAllViews();

		gridView = new GridView(program.getContext());
		mainView = new LinearLayout(program.getContext());
		mainView.setFocusable(false);
		gridView.setFocusable(false);
		gridView.setBackgroundColor(Color.WHITE);
		mainView.setBackground(bg);

		gridView.setPadding(margin, margin, margin, margin);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWide, viewHigh);

		mainView.setOrientation(LinearLayout.VERTICAL);

		LinearLayout buttonsLayout = new LinearLayout(program.getContext());
		buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonsLayout.setBackgroundColor(Color.TRANSPARENT);

		LinearLayout.LayoutParams nlinLayoutParam = new LinearLayout.LayoutParams(viewWide, row);
		nlinLayoutParam.gravity = Gravity.CENTER;
		nlinLayoutParam.weight = 1.0f;
		nlinLayoutParam.setMargins(margin, margin, margin, margin);
		// Each button gets half the width minus two margins, e.g. 864/2 - 20 = 412 pixels.
		LinearLayout.LayoutParams linLayoutParamBtnCancel = new LinearLayout.LayoutParams((viewWide/2) - (margin * 2), row);
		LinearLayout.LayoutParams linLayoutParamBtnAccept = new LinearLayout.LayoutParams((viewWide/2) - (margin * 2), row);

		linLayoutParamBtnCancel.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		linLayoutParamBtnCancel.setMargins(margin, 0, (margin / 3) * 4, 0);

		linLayoutParamBtnAccept.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		linLayoutParamBtnAccept.setMargins(0, 0, margin, 0);

		cancelButton = new Button(program.getContext());
		cancelButton.setId(7009);
		image = program.getGraphicImage("COMO_SCAN_CANCEL_BUTTON", (viewWide/2) - (margin * 2), row, "X");

		Drawable pressedImage = program.getPressedStateImage("COMO_SCAN_CANCEL_BUTTON_DOWN", image, true);

		// A StateListDrawable uses the first state set that matches, so the empty set last catches
		// only a disabled button, which therefore shows the pressed image.
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] { android.R.attr.state_pressed }, pressedImage);
		d.addState(new int[] { android.R.attr.state_focused }, image);
		d.addState(new int[] { android.R.attr.state_enabled }, image);
		d.addState(new int[0], pressedImage);

		cancelButton.setBackgroundDrawable(d);
		cancelButton.setPadding(0, 0, 0, 0);
		cancelButton.setEnabled(true);
		cancelButton.requestFocus();

		cancelButton.setOnClickListener(new View.OnClickListener()

		{ @Override
          public void onClick(View v)
          { hide();
          }
		});

		removeButton = new Button(program.getContext());
		removeButton.setId(7009);
		image = program.getGraphicImage("COMO_SCAN_ACCEPT_BUTTON", (viewWide/2) - (margin * 2), row, "");

		pressedImage = program.getPressedStateImage("COMO_SCAN_ACCEPT_BUTTON_DOWN", image, true);

		d = new StateListDrawable();
		d.addState(new int[] { android.R.attr.state_pressed }, pressedImage);
		d.addState(new int[] { android.R.attr.state_focused }, image);
		d.addState(new int[] { android.R.attr.state_enabled }, image);
		d.addState(new int[0], pressedImage);

		removeButton.setBackgroundDrawable(d);
		removeButton.setPadding(0, 0, 2, 0);
		// Remove starts disabled; only setItemSelected enables it, once at least one row is
		// selected.
		removeButton.setEnabled(false);
		removeButton.requestFocus();

		removeButton.setOnClickListener(new View.OnClickListener()

		{ @Override
          public void onClick(View v)
          { removeSelected();
          }
		});

		buttonsLayout.addView(cancelButton, linLayoutParamBtnCancel);
		buttonsLayout.addView(removeButton, linLayoutParamBtnAccept);

		RelativeLayout buttonRelativeLayout = new RelativeLayout(program.getContext());
		RelativeLayout.LayoutParams linLayoutParam1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		linLayoutParam1.addRule(RelativeLayout.CENTER_IN_PARENT);
		linLayoutParam1.setMargins(0, 0, 0, 0);
		buttonRelativeLayout.addView(buttonsLayout, linLayoutParam1);

		// With a weight of 1 the grid takes whatever height mainView has left over, not only its
		// six rows.
		LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(viewWide - 4, row * 6);
		gridParams.gravity = Gravity.BOTTOM;
		gridParams.weight = 1.0f;
		gridParams.setMargins(2, 0, 0, 0);

		linLayoutParam = new LinearLayout.LayoutParams(viewWide, row * 2);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParam.setMargins(0, row / 4, 0, 0); //left, top,right, bottom
		layoutParam.gravity = Gravity.CENTER;//center_vertical & horizontal
		LinearLayout linearLayout = new LinearLayout(program.getContext());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundColor(Color.TRANSPARENT);
		linearLayout.setPadding(margin, margin /2, margin / 2, margin / 2);
		linearLayout.setFocusable(false);

		TextView textView = new TextView(program.getContext());
		textView.setText(program.getLiteral("Select Items to be Removed"));
		textView.setGravity(Gravity.RIGHT);
		textView.setTextSize(fontSize);
		textView.setTextColor(Color.BLACK);
		textView.setTypeface(boldtypeface);
		textView.setBackgroundColor(Color.TRANSPARENT);
		linearLayout.addView(textView, layoutParam);
		mainView.addView(linearLayout, linLayoutParam);	// title

		linearLayout = new LinearLayout(program.getContext());
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setBackgroundColor(Color.LTGRAY);
		linearLayout.setPadding(0, 0, margin, 0);
		linearLayout.setFocusable(false);
		linearLayout.setGravity(Gravity.LEFT);

		textView = new TextView(program.getContext());
		layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParam.gravity = Gravity.LEFT;
		textView.setText(program.getLiteral("Item Description"));
		textView.setGravity(Gravity.LEFT);
		textView.setTextSize(fontSize);
		textView.setTextColor(Color.BLACK);
		textView.setBackgroundColor(Color.TRANSPARENT);
		textView.setTypeface(boldtypeface);
		textView.setGravity(Gravity.BOTTOM);
		linearLayout.addView(textView, layoutParam);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(viewWide-4, row / 2);
		lParams.setMargins(4, 0, 0, 0);
		lParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		mainView.addView(linearLayout, lParams);
		mainView.addView(gridView, gridParams);

		gridView.setColumnWidth(125);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(1);
		gridView.setHorizontalSpacing(5);
		gridView.setVerticalSpacing(2);
		gridView.setFocusable(false);

		// itemsList is usually still null here, so this adapter reports zero rows until showScreen
		// replaces it.
		try
		{	gridViewAdapter = new BenefitsAdapter(program.getContext(), itemsList);
			gridView.setAdapter(gridViewAdapter);
		}
		catch(Exception ex)
		{	ex.getMessage();
		}

		LinearLayout.LayoutParams linLayoutParamAddRemove = new LinearLayout.LayoutParams(viewWide, row);
		linLayoutParamAddRemove.weight = 2.0f;
		linLayoutParamAddRemove.gravity = Gravity.TOP;
		linLayoutParamAddRemove.setMargins(margin/2 , margin/2, margin/2, margin/2);
		buttonRelativeLayout.setBackgroundColor(Color.TRANSPARENT);
		mainView.addView(buttonRelativeLayout,linLayoutParamAddRemove);

		main.addView(mainView, params);
		return;

	}

	/**
	 * Serves the LineItemPanel objects stored in items directly as row views rather than creating
	 * new views, so each panel is rebuilt in place.
	 */
	public class BenefitsAdapter extends BaseAdapter

	{
		private Vector items;
		private Context context;

		public BenefitsAdapter(Context c, Vector listItems)

		{	context = c;
			items = listItems;
		}

		@Override
		public int getCount()

		{
			if (items == null)
				return(0);
			return(items.size());

		}

		@Override
		public Object getItem(int position)

		{
			return(null);

		}

		@Override
		public long getItemId(int position)

		{
			return(0);
		}

		/**
		 * Even positions are white and odd ones use stripeColor; selection overrides both, e.g. a
		 * selected row at position 3 shows selectedColor.
		 */
		public void setBackgroundColor(LineItemPanel gridItem, int position)

		{
			if ((position % 2) == 0)

				gridItem.setBackgroundColor(Color.WHITE);
			else
				gridItem.setBackgroundColor(stripeColor);

			if (gridItem.selected == true)

				gridItem.setBackgroundColor(selectedColor);
			gridItem.setFocusable(false);
			return;

		}

		public void setTextColor(LineItemPanel gridItem)

		{
			if (gridItem.selected == true)

			{	gridItem.desc.setTextColor(selectedTextColor);
				gridItem.choicesDescription.setTextColor(selectedTextColor);
			}
			else

			{	gridItem.desc.setTextColor(textColor);
				gridItem.choicesDescription.setTextColor(textColor);
			}
			return;

		}

		/**
		 * If the recycled view already belongs to this position, it is only restyled. Otherwise
		 * the panel stored at that position is cleared and given new description and modifier text
		 * views, so repeated calls never stack duplicate children.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)

		{	LineItemPanel benefitView = null;
			LinearLayout.LayoutParams linLayoutParam = null;

			if (convertView != null)

			{	benefitView = (LineItemPanel)convertView;
				if (benefitView.position == position)

				{	setBackgroundColor(benefitView, position);
					setTextColor(benefitView);
					return(benefitView);
				}
				else
					benefitView = (LineItemPanel)items.get(position);
			}
			else
				benefitView = (LineItemPanel)items.get(position);
			benefitView.removeAllViews();

			setBackgroundColor(benefitView, position);
			benefitView.setFocusable(false);

			{
				benefitView.desc = new TextView(context);
				// Description and modifiers share the width left after removing pad twice, e.g.
				// (864 - 32) / 2 = 416 pixels each.
				linLayoutParam = new LinearLayout.LayoutParams(Math.round((viewWide - (pad * 2))) / 2, ViewGroup.LayoutParams.WRAP_CONTENT);

				benefitView.desc.setText(benefitView.lineItem.itemDescription);
				benefitView.desc.setTextSize(gridFontSize);
				benefitView.desc.setTypeface(typeface);
				benefitView.desc.setSingleLine(false);
				benefitView.desc.setGravity(Gravity.LEFT);

				benefitView.addView(benefitView.desc, linLayoutParam);
			}

			{	// populate modifiers if they exist
				Vector choices = benefitView.lineItem.choices;
				int i = 0,
					size = 0;
				String modifiersStr = "";

				// Modifier texts are joined with ", " between them, e.g. "No ice" and "Large" give
				// "No ice, Large"; with no choices the text is empty but the view is still added,
				// so every row has both columns.
				if (choices != null && benefitView.lineItem.choices.isEmpty() == false)
				{	size = benefitView.lineItem.choices.size();
					for (i = 0; i < size; i++)

					{	modifiersStr += ((LineChoice)benefitView.lineItem.choices.get(i)).text;

						if (i < size - 1) // need "," if not last modifier
							modifiersStr += ", ";
					}
				}

				benefitView.choicesDescription = new TextView(context);
				benefitView.choicesDescription.setText(modifiersStr);
				benefitView.choicesDescription.setTextSize(gridFontSize);
				benefitView.choicesDescription.setTypeface(typeface);
				benefitView.choicesDescription.setSingleLine(false);
				benefitView.choicesDescription.setGravity(Gravity.LEFT);
				benefitView.addView(benefitView.choicesDescription, linLayoutParam);
			}
			setTextColor(benefitView);
			return(benefitView);

		}
	}

	/**
	 * Acts as both the grid row view and its state: selected is toggled by setItemSelected and
	 * read by the adapter and removeSelected, and position is the index given by setItems.
	 */
	class LineItemPanel extends LinearLayout

	{
		boolean selected = false;

		LineItem lineItem = null;
		TextView desc = null;
		TextView choicesDescription = null;
		int position = 0;

		public LineItemPanel(Context context, LineItem item, int pos)

		{	super(context);
			lineItem = item;
			position = pos;
		}
	}
}
