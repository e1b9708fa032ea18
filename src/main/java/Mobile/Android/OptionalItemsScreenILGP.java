/*
 * Shows a dialog listing a product's optional items, one row per item with its description and a
 * checkbox-style toggle, and calls program.optionalItemsSet() when the accept button is pressed.
 * initialize() must run first: it turns the percentage settings into pixel sizes, loads the fonts
 * and images, and builds the fixed layout of heading, column header, separator, one-column grid
 * and button bar. setCurrentItem() and setItems() then fill in the heading and the rows. Each row
 * wraps a shared OptionalItem, and a touch flips its selected flag in place, so the caller reads
 * the choices straight from the list it passed in.
 */
package Mobile.Android;

import QuasaLix.Font;
import QuasaLix.Item;
import QuasaLix.OptionalItem;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class OptionalItemsScreenILGP extends Dialog implements OptionalItemsScreenBase
{
	AccuPOSCore program = null;
	GridView lineItemsGridView = null;
	ScrollView lineItemsScroll = null;


	LinearLayout tableHeaderLayout = null;
	LinearLayout scrollLayout = null;
	LinearLayout footerLayout = null;
	LinearLayout buttonsLayout = null;

	LinearLayout main = null;
	LinearLayout mainView = null;
	LinearLayout lineView = null;
	TextView headingView = null;

	Typeface typeface;

	/**
	 * Position and size as whole percentages of the screen, read from the settings table; all stay
	 * zero when no settings are given.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;

	/**
	 * Pixel geometry derived from the percentages in initialize(); onCreate() uses it to place the
	 * window, so it must be set before the first show().
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * Extra pixels added on every side of the window around the viewWide by viewHigh content.
	 */
	int pad = 16;

	int screenWidth = 0;
	int screenHeight = 0;

	boolean portrait = true;

	DecimalFormat decimal = null;

	int headingTextSize;
	int headingTextColor = Color.BLACK;

	int rowHeaderTextSize;
	int rowTextSize;
	int rowHeaderTextColor = Color.BLACK;
	int rowTextColor = Color.BLACK;

	/**
	 * Layout grid units, with row being one fourteenth of the view height and column one seventh
	 * of its width; the header and the rows in getView() share these so their columns line up.
	 */
	int row = 0;
	int column = 0;
	int scrollHeight = 0;
	int buttonHeight = 0;
	int buttonWidth = 0;
	
	ItemsAdapter gridViewAdapter = null;
	Drawable selectItemButtonOffDrawable = null;
	Drawable selectItemButtonOnDrawable = null;
	
	ArrayList itemsList = null;
	Item currentItem = null;
	/**
	 * OptionalItemView rows in the same order as itemsList; the adapter serves these same objects
	 * rather than creating new ones.
	 */
	Vector optionalItems = null;
	

	public OptionalItemsScreenILGP(AccuPOSCore context)
	{
		super(context.getContext());

		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        program = context;
        decimal = new DecimalFormat("####0.00;-####0.00");
	}

    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		// With LEFT|TOP gravity, x and y are offsets from the top-left corner; for example
		// viewLeft 100, viewTop 50, viewWide 600 and viewHigh 400 give x 100, y 34, width 632 and
		// height 432.
		params.x = viewLeft;
		params.y = viewTop-pad;
		params.width = viewWide+pad*2;
		params.height = viewHigh+pad*2;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.horizontalMargin = 0;
		params.verticalMargin = 0;
		params.horizontalWeight = 1.0f;
		params.verticalWeight = 1.0f;

		getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);

		params = getWindow().getAttributes();
	}

	@Override
	public void onBackPressed()
	{
		// Unlike hide(), the back key also calls reorient() before closing; both drop the item
		// list and restart the magnetic reader.
		program.reorient();
		dismiss();
		itemsList = null;
		program.startMagReader();
	}

	public void hide()
	{
		dismiss();
		itemsList = null;
		program.startMagReader();
	}

	@SuppressWarnings("rawtypes")
	public void initialize(Hashtable settings)
	{
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		String currencySymbol = program.getLiteral("$");

		if (settings != null)
		{
			String top = (String)settings.get("Top");
			if ((top != null) && (top.length() > 0))
				this.top = Integer.parseInt(top);

			String left = (String)settings.get("Left");
			if ((left != null) && (left.length() > 0))
				this.left = Integer.parseInt(left);

			String wide = (String)settings.get("Width");
			if ((wide != null) && (wide.length() > 0))
				width = Integer.parseInt(wide);

			String high = (String)settings.get("Height");
			if ((high != null) && (high.length() > 0))
				height = Integer.parseInt(high);

			String orientation = (String)settings.get("Orientation");
			// Any Orientation value other than "Landscape", compared case-insensitively, leaves
			// the screen in portrait.
			if (orientation.compareToIgnoreCase("Landscape") == 0)
				portrait = false;

			Point screenSize = program.getDeviceScreenSize(portrait, true);
			screenWidth = screenSize.x;
			screenHeight = screenSize.y;

			// The multiplication and division are in int, so the result is truncated before
			// Math.round sees it; a 1000-pixel screen at 33 percent gives 330.
			viewWide = Math.round(screenWidth*width/100);
			viewHigh = Math.round(screenHeight*height/100);

			viewLeft = Math.round(screenWidth*this.left/100);
			viewTop = Math.round(screenHeight*this.top/100);

			Font font = program.getFont("NORMAL","OPTIONAL_ITEMS_HEADING");
			Font rowHeaderFont = program.getFont("NORMAL","OPTIONAL_ITEMS_ROW_HEADER");
			Font rowFont = program.getFont("NORMAL","OPTIONAL_ITEMS_ROW");

		    rowHeaderTextSize = (int)rowHeaderFont.size;
		    rowTextSize = (int)rowFont.size;
		    headingTextSize = (int)font.size;
		    typeface = font.typeface;

			rowHeaderTextColor = program.getTextColor("OPTIONAL_ITEMS_ROW_HEADER");
			rowTextColor = program.getTextColor("OPTIONAL_ITEMS_ROW");
			headingTextColor = program.getTextColor("OPTIONAL_ITEMS_HEADING");

			// Example: a 700 by 700 view gives column 100, row 50, scrollHeight 425, buttonHeight
			// 75 and buttonWidth 175; the heading (2 rows), header (1), list (8.5) and buttons (2)
			// fill 13.5 of the 14 rows.
			column = viewWide/7;
			row = viewHigh/14;
			scrollHeight = row*8+row/2;
			buttonHeight = row+row/2;
			buttonWidth = viewWide/4;
		}

		Drawable backgroundimage = program.getGraphicImage("OPTIONAL_ITEMS_SCREEN_BG",viewWide,viewHigh,"");

		// The toggle images load at their natural size, because OptionalItemView sizes its
		// checkbox from the ON image's intrinsic width.
		selectItemButtonOffDrawable	= program.getGraphicImage("OPTIONAL_ITEMS_SELECT_BUTTON_OFF",0, 0,"");
		selectItemButtonOnDrawable = program.getGraphicImage("OPTIONAL_ITEMS_SELECT_BUTTON_ON",0, 0,"");
        Drawable itemSeparator		= program.getGraphicImage("OPTIONAL_ITEMS_SEPARATOR_LINE",viewWide - column,1,"");


		main = new LinearLayout(program.getContext());

		mainView = new LinearLayout(program.getContext());
		lineItemsGridView = new GridView(program.getContext());
		lineView = new LinearLayout(program.getContext());
		lineItemsScroll = new ScrollView(program.getContext());
		tableHeaderLayout = new LinearLayout(program.getContext());
		scrollLayout = new LinearLayout(program.getContext());
		footerLayout = new LinearLayout(program.getContext());
		buttonsLayout = new LinearLayout(program.getContext());
		headingView = new TextView(program.getContext());

		main.setOrientation(LinearLayout.VERTICAL);
		mainView.setOrientation(LinearLayout.HORIZONTAL);
		lineView.setOrientation(LinearLayout.HORIZONTAL);
		tableHeaderLayout.setOrientation(LinearLayout.HORIZONTAL);
		scrollLayout.setOrientation(LinearLayout.VERTICAL);
		footerLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		main.setBackground(backgroundimage);
		lineView.setBackground(itemSeparator);

		// The content is exactly viewWide by viewHigh, which leaves the pad border set in
		// onCreate() around it.
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(viewWide,viewHigh);
		setContentView(main,frameParams);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewWide, row*2);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		layoutParams.setMargins(0,0,0,0);

		headingView.setTextSize(headingTextSize);
		headingView.setGravity(Gravity.CENTER);
		headingView.setTypeface(typeface);
		headingView.setPadding(0,0,0,0);

		String text = program.getLiteral("Select Optional Items");
		headingView.setText(text);
		headingView.setTextColor(headingTextColor);
		headingView.setEllipsize(TruncateAt.END);

		main.addView(headingView, layoutParams);

//		Table Header
		layoutParams = new LinearLayout.LayoutParams(column*3, row);
		layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		// The description column starts two columns in and is three columns wide; getView() uses
		// the same margins so the rows sit under this header.
		layoutParams.setMargins(column*2,0,0,0);
		TextView textview = new TextView(program.getContext());
		textview.setId(105);
		textview.setTextSize(rowHeaderTextSize);
		textview.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		textview.setTypeface(typeface);
		textview.setPadding(0,0,0,0);

		text = program.getLiteral("Item Description");
		textview.setText(text);
		textview.setTextColor(rowHeaderTextColor);

		tableHeaderLayout.addView(textview, layoutParams);

		layoutParams = new LinearLayout.LayoutParams(column*2, row);
		layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		layoutParams.setMargins(column/2,0,0,0);
		textview = new TextView(program.getContext());
		textview.setId(104);
		textview.setTextSize(rowHeaderTextSize);
		textview.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		textview.setTypeface(typeface);
		textview.setPadding(0,0,0,0);

		text = program.getLiteral("Selected");
		textview.setText(text);
		textview.setTextColor(rowHeaderTextColor);

		tableHeaderLayout.addView(textview, layoutParams);

		layoutParams = new LinearLayout.LayoutParams(buttonWidth,buttonHeight);
		layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		// The left margin, button width and right margin add up to viewWide; with buttonWidth 175
		// they are 490 + 175 + 35 = 700, so the button sits at the right edge.
		layoutParams.setMargins(buttonWidth*3-buttonWidth/5,0,buttonWidth/5,0);

		Button button = new Button(program.getContext());
		button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// Selections are already stored in the OptionalItem objects by the touch handler,
				// so accepting only notifies the program and closes.
				program.optionalItemsSet();
				hide();
			}
		});
		button.setTypeface(typeface);
		button.setLayoutParams(layoutParams);


		Drawable buttonup = program.getGraphicImage("OPTIONAL_ITEMS_ACCEPT_BUTTON",buttonWidth,buttonHeight,"");
		Drawable down = program.getPressedStateImage("OPTIONAL_ITEMS_ACCEPT_DOWN", buttonup, true);

		// StateListDrawable uses the first state that matches: pressed shows the down image,
		// focused or enabled shows the normal image, and anything else, such as disabled, shows
		// the down image.
		StateListDrawable backgroundSelector = new StateListDrawable();
		backgroundSelector.addState(new int[] { android.R.attr.state_pressed }, down);
		backgroundSelector.addState(new int[] { android.R.attr.state_focused }, buttonup);
		backgroundSelector.addState(new int[] { android.R.attr.state_enabled }, buttonup);
		backgroundSelector.addState(new int[] {},down);

		button.setBackgroundDrawable(backgroundSelector);
		button.requestFocus();
		button.setTypeface(typeface);
		button.setPadding(0,0,0,0);

		buttonsLayout.addView(button);

// Line Items
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(viewWide,row);
		headerParams.gravity = Gravity.LEFT;

		layoutParams = new LinearLayout.LayoutParams(viewWide,row*2);
		layoutParams.gravity = Gravity.LEFT;
		buttonsLayout.setLayoutParams(layoutParams);


		// A single-column grid with no spacing between rows works as a vertical list.
		lineItemsGridView.setStretchMode(GridView.NO_STRETCH);
		lineItemsGridView.setSmoothScrollbarEnabled(true);
		lineItemsGridView.setNumColumns(1);
		lineItemsGridView.setHorizontalSpacing(5);
		lineItemsGridView.setVerticalSpacing(0);
		lineItemsGridView.setFocusable(false);
		
		layoutParams = new LinearLayout.LayoutParams(viewWide, scrollHeight);
		layoutParams.setMargins(0,0,0,0);
		layoutParams.gravity = Gravity.LEFT;
		lineItemsGridView.setLayoutParams(layoutParams);


		mainView.addView(lineItemsGridView, layoutParams);

		// The order of the addView calls on main sets the vertical order: heading, column header,
		// one-pixel separator, item list, then buttons.
		main.addView(tableHeaderLayout, headerParams);

		layoutParams = new LinearLayout.LayoutParams(viewWide - column, 1);
		layoutParams.setMargins(column/2,0,column/2,0);
		main.addView(lineView, layoutParams);

// Item List Area
		layoutParams = new LinearLayout.LayoutParams(viewWide,scrollHeight);
		layoutParams.setMargins(0,0,0,0);
		layoutParams.gravity = Gravity.BOTTOM;
		main.addView(mainView, layoutParams);

		main.addView(buttonsLayout);

	}

	public void showScreen()
	{
		scrollLayout.removeAllViews();
		// The stored orientation is applied to the device before the dialog appears;
		// redisplayScreen() skips this step.
		if (portrait)
			program.setPortrait();
		else program.setLandscape();
		show();
	}

	public void redisplayScreen()
	{
		scrollLayout.removeAllViews();
		show();
	}

	/**
	 * headingView exists only after initialize(), so this must be called after it.
	 */
	public void setCurrentItem(Item item)
	{
		currentItem = item;
		String title = "";
		if (currentItem.alternateDescription != null && !currentItem.alternateDescription.isEmpty())
			title = currentItem.alternateDescription;

		// The heading becomes the literal on its own, or the literal, " - ", and the item's
		// alternate description when that description is non-empty.
		if (title.isEmpty())
			title = program.getLiteral("Select Optional Items");
		else title = program.getLiteral("Select Optional Items") + " - " + title;

		headingView.setText(title);
	}

	@SuppressWarnings("unchecked")
	public void setItems(ArrayList items)
	{
		itemsList = items;
		// An empty list leaves the previous rows and adapter untouched and does not show the
		// dialog.
		if (!items.isEmpty())
		{
			if (optionalItems == null)
				optionalItems = new Vector();
			else optionalItems.clear();

			int size = items.size();
			for (int n=0;n<size;n++)
			{
				OptionalItem optionalItem = (OptionalItem)items.get(n);
				// The index n becomes the view's offset, which getView() compares with the
				// requested position to recognise a recycled view.
				OptionalItemView view = new OptionalItemView(program.getContext(), optionalItem, n);

				view.setOnTouchListener(new View.OnTouchListener()
				{
					public boolean onTouch(View v, MotionEvent event)
					{
						// Only ACTION_DOWN toggles the item. Returning true consumes every event,
						// so the grid's own click and selection handling never runs for a row.
						if (event.getAction() == MotionEvent.ACTION_DOWN)
						{
							OptionalItemView view = (OptionalItemView)v;
							view.playSoundEffect(SoundEffectConstants.CLICK);
							setItemSelected(view);
						}
						return true;
					}
				});

				view.setOrientation(LinearLayout.HORIZONTAL);
				view.setLayoutParams(new AbsListView.LayoutParams(viewWide, AbsListView.LayoutParams.WRAP_CONTENT));
				view.setPadding(0,5,0,5);
				optionalItems.add(view);
			}

			gridViewAdapter = new ItemsAdapter(program.getContext(), optionalItems);
			lineItemsGridView.setAdapter(gridViewAdapter);
			show();
		}
	}

	/**
	 * Finds the touched row by reference, flips its item's selected flag, and then rebuilds the
	 * grid's rows.
	 */
	void setItemSelected(OptionalItemView view)
	{
		int offset = lineItemsGridView.getFirstVisiblePosition();
		int n = 0;
		int size = optionalItems.size();
		while (n < size)
		{
			OptionalItemView tableView = (OptionalItemView) optionalItems.get(n);
			if (tableView == view)
			{
				tableView.optionItem.selected = !tableView.optionItem.selected;
				optionalItems.set(n,tableView);
			}
			n++;
		}

		// Setting the adapter again scrolls the grid back to the top, so the first visible
		// position saved earlier is restored afterwards.
		gridViewAdapter.notifyDataSetChanged();
		lineItemsGridView.invalidateViews();
		lineItemsGridView.setAdapter(gridViewAdapter);
		lineItemsGridView.setSelection(offset);

	}

	public class ItemsAdapter extends BaseAdapter
	{
		private Context context;
		private Vector items;
		
		public ItemsAdapter (Context c, Vector views)
		{
			context = c;
			items = views;
		}
		
        public int getCount()
        {
        	if (items == null)
        		return 0;
        	
            return items.size();
        }

		/**
		 * The adapter exposes no item data or ids; the grid only needs getCount() and getView().
		 */
		public Object getItem(int position)
		{
			return null;
		}

		public long getItemId(int position)
		{
			return 0;
		}

        public View getView(int position, View convertView, ViewGroup parent)
        {
			OptionalItemView view = null;
			if (convertView != null)
			{
				view = (OptionalItemView)convertView;
				// A recycled view for the same position already has its children, so it is
				// returned unchanged; otherwise the stored row for this position is rebuilt.
				if (view.offset == position)
					return view;
				else view = (OptionalItemView)items.get(position);
			}
			else view = (OptionalItemView)items.get(position);

			// Clearing the children first stops the description and checkbox from being added
			// twice when the row is rebuilt.
			view.removeAllViews();

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(column*3, row);
			params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			params.setMargins(column*2,0,0,0);

			TextView text = new TextView(program.getContext());
			text.setTextSize(rowTextSize);
			text.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			text.setTypeface(typeface);
			text.setPadding(0,0,0,0);
			text.setText(view.optionItem.description);
			text.setBackgroundColor(Color.TRANSPARENT);
			text.setTextColor(rowTextColor);

			view.addView(text, params);

			// The checkbox only mirrors the selected flag; it is not clickable, so touches reach
			// the row's listener.
			view.selectCheckBox.setChecked(view.optionItem.selected);
			view.selectCheckBox.setGravity(Gravity.CENTER);

			params = new LinearLayout.LayoutParams(view.checkBoxSize, view.checkBoxSize);
			params.gravity = Gravity.CENTER;
			// The checkbox is centred in a column-wide cell and shifted right by four tenths of a
			// column; column 100 and checkBoxSize 40 give a left margin of 30 + 40 = 70.
			int offset = (column - view.checkBoxSize)/2;
			params.setMargins(offset+column/10*4,0,0,0);

			view.addView(view.selectCheckBox, params);

			return view;
		}
	}
	
	class OptionalItemView extends LinearLayout
	{
		CheckBox selectCheckBox = null;
		public final OptionalItem optionItem;
		public final int offset;
		LinearLayout optionLine = null;
		public int checkBoxSize = 0;

		public OptionalItemView(Context context, OptionalItem item, int index)
		{
			super(context);

			setOrientation(LinearLayout.VERTICAL);

			optionItem = item;
			offset = index;

			selectCheckBox = new CheckBox(context);

			StateListDrawable drawable = new StateListDrawable();
			drawable.addState(new int[] { android.R.attr.state_pressed }, selectItemButtonOnDrawable);
			drawable.addState(new int[] { android.R.attr.state_focused }, selectItemButtonOffDrawable);
			drawable.addState(new int[] { android.R.attr.state_checked }, selectItemButtonOnDrawable);
			drawable.addState(new int[] {},selectItemButtonOffDrawable);
			selectCheckBox.setButtonDrawable(drawable);

			// This depends on initialize() having loaded the ON image before any row is built.
			checkBoxSize = selectItemButtonOnDrawable.getIntrinsicWidth();

			selectCheckBox.setClickable(false);
			selectCheckBox.setPadding(0,0,0,0);
		}
	}
}
