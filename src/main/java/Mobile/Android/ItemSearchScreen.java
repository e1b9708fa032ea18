/*
 * Builds and drives a floating item-search panel: a column header, a single-column grid of
 * matching items or a placeholder area, and a row holding the search box with Search, Clear and
 * Attach buttons. initialize must run first, because it creates the FrameLayout that show fills,
 * reads position, size, colors, flags and font from the settings map, and turns percentages into
 * pixel sizes. The Search button hands the typed text to program.getFilteredItems. setItems wraps
 * each ItemFiltered in a clickable ItemPanel and rebuilds the view through show, and ItemsAdapter
 * fills each panel's columns when the grid draws it. Tapping a row marks it selected, which
 * enables Attach, and setItem then passes that item's id to program and hides the panel.
 */
package Mobile.Android;

import Mobile.POS.R;

import QuasaLix.ItemFiltered;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Widgets, pixel sizes and style settings live in instance fields, so every show call reads the
 * values initialize left behind and rebuilds the whole panel from them.
 */
public class ItemSearchScreen implements ItemSearchScreenBase{
	
	
	/**
	 * @uml.property  name="itemsList"
	 */
	Vector itemsList = null;
	/**
	 * @uml.property  name="mainView"
	 * @uml.associationEnd  
	 */
	LinearLayout mainView = null;
	/**
	 * @uml.property  name="main"
	 * @uml.associationEnd  
	 */
	FrameLayout main = null;
	/**
	 * @uml.property  name="attachButton"
	 * @uml.associationEnd  
	 */
	Button attachButton = null;
	/**
	 * @uml.property  name="gridViewAdapter"
	 * @uml.associationEnd  
	 */
	ItemsAdapter gridViewAdapter = null;

	int top = 0;//top of the panel, as a percentage of the screen height
	int left = 0;//left of the panel, as a percentage of the screen width
	int width = 0;//width of the panel, as a percentage of the screen width
	int height = 0;//height of the panel, as a percentage of the screen height
	
	int viewWide = 0;//the width of the search panel
	int viewHigh = 0;//the height of the search panel
	int viewTop = 0;//the Top of the search panel
	int viewLeft = 0;//the Left of the search panel
	/**
	 * Set by initialize to viewWide/20. It is used as the height of the header and of the search
	 * line, and to size the grid and the filler.
	 */
	int row = 0;
	/**
	 * Padding in pixels around the grid and between controls; initialize sets it back to 10.
	 */
	int margin = 10;
	
	/**
	 * Read from the FullScreen setting. When true, the grid gets nearly the whole panel height and
	 * the filler below the search line is left out.
	 */
	boolean fullScreen = false;
	/**
	 * @uml.property  name="gridView"
	 * @uml.associationEnd  
	 */
	GridView gridView = null;
	/**
	 * @uml.property  name="program"
	 * @uml.associationEnd  
	 */
	AccuPOSCore program;
	/**
	 * @uml.property  name="portrait"
	 */
	public boolean portrait = true;//whether the screen is shown in portrait orientation
	/**
	 * @uml.property  name="forTips"
	 */
	public boolean forTips = false;
	
	//Font items
	/**
	 * @uml.property  name="fontSize"
	 */
	int fontSize = 20;
	/**
	 * @uml.property  name="typeface"
	 */
	Typeface typeface = null;
	/**
	 * @uml.property  name="bold"
	 */
	Typeface bold = null;
	/**
	 * @uml.property  name="background"
	 */
	int background = 0;//background color of the item rows
	/**
	 * @uml.property  name="textColor"
	 */
	int textColor = Color.WHITE;//Color of the text on the mainView
	/**
	 * @uml.property  name="buttonTextColor"
	 */
	int buttonTextColor = Color.BLACK;//Color of the text on the buttons
	/**
	 * @uml.property  name="buttonColor"
	 */
	int buttonColor = Color.GRAY;//Background color of the buttons
	/**
	 * @uml.property  name="borderColor"
	 */
	int borderColor = 0;//border color around the panel
	/**
	 * @uml.property  name="stripeColor"
	 */
	int stripeColor = 0;//background color of every other item row
	/**
	 * @uml.property  name="selectedColor"
	 */
	int selectedColor = Color.BLUE;//background color of the selected item row
	
	boolean all = false;
	/**
	 * Adds a Qty On Hand column and narrows the two description columns; read from ShowOnHand.
	 */
	boolean showOnHand = true;
	/**
	 * Adds an Accounting Id column after the item id and narrows the description columns; read
	 * from ShowAccountingId.
	 */
	boolean showAccountingId = false;
	/**
	 * Replaced by every show call; hide and setItems use it for the window token when dismissing
	 * the soft keyboard.
	 */
	EditText searchText = null;
	
	/**
	 * Only stores the core; no views exist until initialize is called.
	 */
	public ItemSearchScreen(AccuPOSCore program) {
		this.program = program;
	}

	/**
	 * Dismisses the soft keyboard before hiding. The frame stays attached with its children, so a
	 * later show rebuilds on the same frame.
	 */
	public void hide() {
		if(searchText != null){
			InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
		}
		if (main != null) {
			main.setVisibility(View.INVISIBLE);
		}
	}
	
	
	/**
	 * True only once initialize has created the frame and it is currently VISIBLE; hide makes it
	 * return false.
	 */
	public boolean isShowing() {
		if (main != null) {
			if (main.getVisibility() == View.VISIBLE)
				return true;
		}
		return false;
	}

	/**
	 * A null argument keeps the current rows and just rebuilds; otherwise a new list replaces the
	 * old one. Each panel records its index, which ItemsAdapter.getView compares against recycled
	 * views. Panels are sized to viewWide, so initialize must have run.
	 */
	public void setItems(Vector ItemFiltered){
		if(ItemFiltered != null){
			itemsList = new Vector();
			ItemPanel panel = null;
			for (int i = 0, len = ItemFiltered.size(); i < len; i++) {
				panel = new ItemPanel(program.getContext(), (ItemFiltered)ItemFiltered.get(i), i);
				// Clicks go straight to setItemSelected with the tapped panel, which is then
				// matched by reference.
				panel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setItemSelected((ItemPanel) v);}});
				panel.setOrientation(LinearLayout.HORIZONTAL);
				panel.setLayoutParams(new AbsListView.LayoutParams(viewWide,
						LayoutParams.WRAP_CONTENT));
				panel.setPadding(5, 5, 5, 5);
				itemsList.add(panel);
			}
			// searchText must exist from an earlier show, since it supplies the window token.
			InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(searchText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
		show();// Create mainview
	}

	/**
	 * Rebuilds the panel from scratch on each call: clears the frame, then stacks the header, the
	 * list or placeholder, the search line and, unless full screen, a filler inside mainView.
	 * mainView is placed at viewLeft/viewTop and sized viewWide by viewHigh. Needs the main frame
	 * that initialize creates.
	 */
	public void show(){
		// Fixes the screen orientation to the one read from the Orientation setting before
		// anything is laid out.
		if (portrait == true)
			program.setPortrait();
		else
			program.setLandscape();

		main.removeAllViews();//remove all the views from the frame layout
		gridView = new GridView(program.getContext());
		LinearLayout.LayoutParams layoutParams2;

		LinearLayout.LayoutParams layoutParams;
		mainView = new LinearLayout(program.getContext());
		mainView.setFocusable(false);
		gridView.setFocusable(false);
		gridView.setBackgroundColor(this.background);
		mainView.setBackgroundColor(this.borderColor);
		gridView.setPadding(margin, margin, margin, margin);

		// Position inside the full-screen frame comes only from the top and left margins.
		FrameLayout.LayoutParams flp1 = new FrameLayout.LayoutParams(viewWide,
				viewHigh);
		flp1.setMargins(viewLeft, viewTop, 0, 0);
		flp1.gravity = Gravity.TOP;


		mainView.setOrientation(LinearLayout.VERTICAL);

		LinearLayout searchItemLine = new LinearLayout(program.getContext());
		searchItemLine.setOrientation(LinearLayout.HORIZONTAL);
		searchItemLine.setBackgroundColor(this.borderColor);
		
		// Search and Clear share these params: one sixth of the panel width each, e.g. 170 pixels
		// of a 1024 panel, with weight 1 splitting any remaining width.
		LinearLayout.LayoutParams buttonLP = new LinearLayout.LayoutParams(viewWide/6, LayoutParams.WRAP_CONTENT);
		buttonLP.gravity = Gravity.CENTER;
		buttonLP.weight = 1;
		buttonLP.setMargins(0, 0, margin, 0);
		
		
		LinearLayout.LayoutParams attachItemLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		attachItemLP.gravity = Gravity.CENTER;
		attachItemLP.weight = 1;
		attachItemLP.setMargins(0, 0, (int)(margin * 1.5), 0);
		//Create a text box to enter an item to search on.
		searchText = new EditText(program.getContext());
		
		
		// The search box starts at a third of the panel width, e.g. 341 of 1024.
		LinearLayout.LayoutParams searchItemLP = new LinearLayout.LayoutParams(viewWide/3, LayoutParams.WRAP_CONTENT);
		searchItemLP.gravity = Gravity.CENTER;
		searchItemLP.weight = 1;
		searchItemLP.setMargins(0, 0, margin, 0);
		
		searchText.setId(7001);
		searchText.setBackgroundColor(Color.rgb(255, 168, 0));
		searchText.setInputType(InputType.TYPE_CLASS_TEXT);
		searchText.setTextColor(Color.BLACK);
		searchText.setTextSize(fontSize);
		searchText.setTypeface(typeface);
		searchText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// The hint appears only before a search; once results exist the box has none.
		if(itemsList == null)searchText.setHint("Enter an Item name or number");
		
		//Add a search button
		Button searchBtn = new Button(program.getContext());
		searchBtn.setText(program.getLiteral("Search"));
		searchBtn.setTextColor(buttonTextColor);
		searchBtn.setTextSize(fontSize);
		searchBtn.setTypeface(typeface);
		searchBtn.setId(7002);
		searchBtn.setBackgroundResource(R.drawable.lightbutton);
		searchBtn.setPadding(0, 0, 0, 0);
		// Empty text is passed on as-is; the placeholder instructions describe a blank search as
		// browsing all items.
		searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String search = searchText.getText().toString();
				program.getFilteredItems(search);
			}
		});
		
		//Add a clear button
		Button clearBtn = new Button(program.getContext());
		clearBtn.setText(program.getLiteral("Clear"));
		clearBtn.setTextColor(buttonTextColor);
		clearBtn.setTextSize(fontSize);
		clearBtn.setTypeface(typeface);
		clearBtn.setId(7000);
		clearBtn.setBackgroundResource(R.drawable.lightbutton);
		clearBtn.setPadding(0, 0, 0, 0);
		// Dropping itemsList and calling show returns to the placeholder view with the keyboard
		// raised.
		clearBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchText.setText("");
				itemsList = null;
				show();
			}
		});
		
		//Create the attach button
		attachButton = new Button(program.getContext());
		attachButton.setText(program.getLiteral("Attach to Transaction"));
		attachButton.setTextColor(buttonTextColor);
		attachButton.setTextSize(fontSize);
		attachButton.setTypeface(typeface);
		attachButton.setId(7009);
		// getIdentifier returns 0 for an unknown name, so each state falls back to the number
		// drawable when its own drawable is not in the package.
		int _normal = program.getActivity().getResources().getIdentifier("greenup", "drawable", program.getActivity().getPackageName());
		if(_normal <= 0)_normal = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		int _down = program.getActivity().getResources().getIdentifier("greendown"
				, "drawable", program.getActivity().getPackageName());
		if(_down <= 0)_down = program.getActivity().getResources().getIdentifier("number"
				, "drawable", program.getActivity().getPackageName());
		
		int _disabled = program.getActivity().getResources().getIdentifier("numberdown"
				, "drawable", program.getActivity().getPackageName());
		if(_disabled <= 0)_disabled = program.getActivity().getResources().getIdentifier("number"
				, "drawable", program.getActivity().getPackageName());
		
		// StateListDrawable picks the first entry whose states all match, so pressed wins over
		// focused and enabled. A disabled, unfocused button is also not checkable and falls
		// through to the disabled image. The empty set catches anything left.
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] {android.R.attr.state_pressed}, 
			program.getActivity().getResources().getDrawable(_down)); 
		states.addState(new int[] {android.R.attr.state_focused}, 
			program.getActivity().getResources().getDrawable(_normal)); 
		states.addState(new int[] {android.R.attr.state_enabled}, 
			program.getActivity().getResources().getDrawable(_normal));
		states.addState(new int[] {-android.R.attr.state_checkable}, 
			program.getActivity().getResources().getDrawable(_disabled));
		states.addState(new int[] { }, 
			program.getActivity().getResources().getDrawable(_normal)); 
		attachButton.setBackgroundDrawable(states);
		attachButton.setPadding(0, 0, 0, 0);
		// Starts disabled on every rebuild; ItemsAdapter.setBackgroundColor enables it when it
		// draws a selected row.
		attachButton.setEnabled(false);
		attachButton.requestFocus();
		attachButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setItem();
			}
		});
		
		searchItemLine.addView(searchText, searchItemLP);
		searchItemLine.addView(searchBtn, buttonLP);
		searchItemLine.addView(clearBtn, buttonLP);
		searchItemLine.addView(attachButton, attachItemLP);
		
		
		// Wraps the search line so it can sit in mainView with its own right margin of half the
		// panel margin.
		RelativeLayout searchItemLineCont = new RelativeLayout(program.getContext());
		RelativeLayout.LayoutParams searchItemLineRP = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		searchItemLineRP.addRule(RelativeLayout.ALIGN_LEFT);
		searchItemLineRP.setMargins(0, 0, margin/2, 0);
		searchItemLineCont.addView(searchItemLine, searchItemLineRP);
		
		// Grid height without full screen is 40% of the panel minus 1.5 rows: 600 high with row 51
		// gives 240 - 76 = 164. With full screen it is the panel minus three rows and five
		// margins: 600 - 153 - 50 = 397.
		if (fullScreen == false)
			layoutParams = new LinearLayout.LayoutParams(viewWide, (int) (Math
					.round(viewHigh * .4)
					- (int) (row * 1.5)));
		else
			layoutParams = new LinearLayout.LayoutParams(viewWide, viewHigh
					- row * 3 - margin*5);

		layoutParams.gravity = Gravity.BOTTOM;
		layoutParams.weight = 1;

		LinearLayout panelHeader = new LinearLayout(program.getContext());
		panelHeader.setOrientation(LinearLayout.HORIZONTAL);

		panelHeader.setLayoutParams(new AbsListView.LayoutParams(viewWide,
				LayoutParams.WRAP_CONTENT));
		panelHeader.setBackgroundColor(this.borderColor);
		panelHeader.setPadding(margin, margin/2, margin/2, margin/2);
		panelHeader.setFocusable(false);
		TextView txt;

		// Item Id, Qty On Hand and Price are each 12% of the panel width, 120 pixels for a
		// 1000-pixel panel. ItemsAdapter.getView uses the same widths, so labels line up with
		// values.
		layoutParams2 = new LinearLayout.LayoutParams((int) Math
				.round(viewWide * .12), LayoutParams.WRAP_CONTENT);
		txt = new TextView(program.getContext());
		txt.setText(program.getLiteral("Item Id"));
		txt.setTextSize(fontSize);
		txt.setTextColor(textColor);
		txt.setTypeface(typeface);
		panelHeader.addView(txt, layoutParams2);

		if (showAccountingId) {
			TextView txt1 = new TextView(program.getContext());
			txt1.setText(program.getLiteral("Accounting Id"));
			txt1.setTextColor(textColor);
			txt1.setTextSize(fontSize);
			txt1.setTypeface(typeface);
			panelHeader.addView(txt1, layoutParams2);
		}

		// Description width is 35% by default, 30% with on-hand shown, then 6% less with the
		// accounting id. For 1000 pixels with both flags the columns are 120+120+240+240+120+120 =
		// 960; with neither flag they are 120+350+350+120 = 940.
		float width = (float) .35;
		if (showOnHand || showAccountingId) {
			if (showOnHand)
				width = 0.29999998F;
			if (showAccountingId)
				width -= .06f;
		}

		layoutParams2 = new LinearLayout.LayoutParams(Math.round(viewWide
				* width), LayoutParams.WRAP_CONTENT);
		txt = new TextView(program.getContext());
		txt.setText(program.getLiteral("Description"));
		txt.setTextSize(fontSize);
		txt.setTextColor(textColor);
		txt.setTypeface(typeface);
		panelHeader.addView(txt, layoutParams2);

		txt = new TextView(program.getContext());
		txt.setText(program.getLiteral("Alt Description"));
		txt.setTextColor(textColor);
		txt.setTextSize(fontSize);
		txt.setTypeface(typeface);
		// Alt Description reuses the description params, so both text columns get the same width.
		panelHeader.addView(txt, layoutParams2);

		if (this.showOnHand) {
			layoutParams2 = new LinearLayout.LayoutParams((int) Math
					.round(viewWide * .12), LayoutParams.WRAP_CONTENT);
			txt = new TextView(program.getContext());
			txt.setText(program.getLiteral("Qty On Hand"));
			txt.setTextColor(textColor);
			txt.setTextSize(fontSize);
			txt.setTypeface(typeface);
			txt.setGravity(Gravity.RIGHT);
			panelHeader.addView(txt, layoutParams2);
		}

		layoutParams2 = new LinearLayout.LayoutParams((int) Math
				.round(viewWide * .12), LayoutParams.WRAP_CONTENT);
		txt = new TextView(program.getContext());
		txt.setText(program.getLiteral("Price"));
		txt.setTextColor(textColor);
		txt.setTextSize(fontSize);
		txt.setTypeface(typeface);
		txt.setGravity(Gravity.RIGHT);
		panelHeader.addView(txt, layoutParams2);

		// Add it to the mainView.
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(viewWide, row);
		headerParams.gravity = Gravity.BOTTOM;
		headerParams.weight = 1;
		mainView.addView(panelHeader, headerParams);
		
		// Before a search, an area sized like the grid takes the list's place, so the search line
		// keeps the same position in both states.
		if(itemsList == null){
			//Placeholder area shown before a search
			LinearLayout.LayoutParams findTitleLpl = null;
			if (fullScreen == false)
				findTitleLpl = new LinearLayout.LayoutParams(
					viewWide, (int) (Math
							.round(viewHigh * .4)
							- (int) (row * 1.5)));
			else
				findTitleLpl = new LinearLayout.LayoutParams(
					viewWide, viewHigh
							- row * 3 - margin*5);

			findTitleLpl.gravity = Gravity.BOTTOM;
			findTitleLpl.weight = 1;
			LinearLayout findTitleLl = new LinearLayout(program.getContext());
			findTitleLl.setBackgroundColor(this.background);
			findTitleLl.setOrientation(LinearLayout.VERTICAL);
			
			
			//Title
			TextView findTitleTv = new TextView(program.getContext());
			String text = "";
			text = program.getLiteral("Find Item");
			findTitleTv.setText(new SpannableString(text));
			findTitleTv.setTypeface(bold);
			findTitleTv.setTextSize(fontSize);
			LinearLayout.LayoutParams findTitleTvlpl = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			findTitleTvlpl.setMargins(row, row/2, 0, 0);
			findTitleTvlpl.weight = 1;
			
			
			//Instructions
			TextView findTv = new TextView(program.getContext());
			findTv.setText(program.getLiteral("Enter an Item name or number into the orange box below"));
			findTv.setTypeface(typeface);
			findTv.setTextSize(fontSize);
			LinearLayout.LayoutParams findTvLlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			findTvLlp.setMargins(row, 0, 0, 0);
			findTvLlp.weight = 1;
			
			TextView findTv2 = new TextView(program.getContext());
			findTv2.setText(program.getLiteral("Press the Search button"));
			findTv2.setTypeface(typeface);
			findTv2.setTextSize(fontSize);
			LinearLayout.LayoutParams findTvLlp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			findTvLlp2.setMargins(row, 0, 0, 0);
			findTvLlp2.weight = 1;
			
			TextView findTitleTv2 = new TextView(program.getContext());
			text = program.getLiteral("Browse All Items");
			findTitleTv2.setText(new SpannableString(text));
			findTitleTv2.setTypeface(bold);
			findTitleTv2.setTextSize(fontSize);
			
			TextView findTv3 = new TextView(program.getContext());
			findTv3.setText(program.getLiteral("Leave the orange block blank and press the search button. This may take a long time if there are a large number of items"));
			findTv3.setTypeface(typeface);
			findTv3.setTextSize(fontSize);
			LinearLayout.LayoutParams findTvLlp3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			findTvLlp3.setMargins(row, 0, 0, margin);
			
			mainView.addView(findTitleLl, findTitleLpl);
		}else{
		// Add it to the mainView.
			mainView.addView(gridView, layoutParams);
			// Configure the GridView as a single column list
			gridView.setColumnWidth(125);
			gridView.setStretchMode(GridView.NO_STRETCH);
			gridView.setNumColumns(1);
			gridView.setHorizontalSpacing(5);
			gridView.setVerticalSpacing(2);
			gridView.setFocusable(false);

			// create an adapter to put the items in the grid
			try {
				// The adapter is given the itemsList Vector itself, so selection flags set on
				// those panels show up on the next redraw.
				gridViewAdapter = new ItemsAdapter(program.getContext(),
						this.itemsList);
				gridView.setAdapter(gridViewAdapter);
			} catch (Exception ex) {
				ex.getMessage();
			}
		}

		//Add search section
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(viewWide, row);

		// The search line is one row tall with margins on three sides; its weight of 2 gives it
		// twice the share of any spare height.
		layoutParams3.weight = 2;
		layoutParams3.gravity = Gravity.TOP;
		layoutParams3.setMargins(this.margin, this.margin, this.margin, 0);

		//Filler below the search section
		LinearLayout storeInfo = new LinearLayout(program.getContext());
		storeInfo.setBackgroundColor(this.borderColor);
		
		
		// The filler takes 60% of the panel less half a row (600 and 51 give 360 - 25 = 335).
		// Header, grid, search line and filler then add up to about viewHigh: 51+164+51+335 = 601.
		LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (Math
				.round(viewHigh * .6)) - row / 2);
		layoutParams4.weight = 1;
		
		searchItemLineCont.setBackgroundColor(this.borderColor);
		mainView.addView(searchItemLineCont, layoutParams3);
		// Full screen drops the filler because the grid already takes that height.
		if (fullScreen == false)
			mainView.addView(storeInfo, layoutParams4);
		

		
		// flp1 places mainView inside main, which initialize added to the core's view at full
		// size.
		main.addView(mainView, flp1);
		main.setVisibility(View.VISIBLE);
		main.bringToFront();
		mainView.invalidate();
		searchText.requestFocus();
		InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Raises the keyboard while waiting for a search and dismisses it when results are listed.
		if(itemsList == null){
			imm.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
		}else{
			imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
		}
	}
	
	/**
	 * Sets the selected flag on the tapped panel only, matched by reference, and clears it on all
	 * others. The redraw that follows lets setBackgroundColor recolor rows and enable Attach.
	 */
	void setItemSelected(ItemPanel view){
		int scrollPos = gridView.getFirstVisiblePosition();
		ItemPanel panel = null;
		for (int iR = 0, len = this.itemsList.size(); iR < len; ++iR) {
			panel = (ItemPanel) itemsList.get(iR);
			if(panel == view)
				panel.selected = true;
			else 
				panel.selected = false;
		}
		gridViewAdapter.notifyDataSetChanged();
		gridView.invalidateViews();
		// Setting the adapter again sends the grid back to its top, so the first visible position
		// saved above is restored right after.
		gridView.setAdapter(gridViewAdapter);

		// This ensures that when the GridView is refreshed it stays at the same
		// place.
		gridView.setSelection(scrollPos);
	}
	
	/**
	 * Passes the selected item to the program and hides the screen.
	 */
	public void setItem() {
		// With no results, or with no row selected, nothing happens and the panel stays open.
		if (itemsList == null)
			return;
		ItemPanel panel = null;
		ItemFiltered item = null;
		for (int iR = 0, len = this.itemsList.size(); iR < len; ++iR) {
			panel = (ItemPanel) itemsList.get(iR);
			// Only the first selected panel is used; setItemSelected leaves at most one selected.
			if (panel.selected) {
				item = panel.item;
				program.setItem(item.itemId);
				hide();
				// Clearing the list after hide means the next show opens on the placeholder.
				itemsList = null;
				break;
			}
		}
	}
	@Override
	public void initialize(Hashtable map){
		main = new FrameLayout(program.getContext());
		main.setFocusable(false);

		String st = "";
		if (map != null) {
			st = (String) map.get("Top");
			if (st != null && st.length() > 0)
				top = Integer.parseInt(st);

			st = (String) map.get("Left");
			if (st != null && st.length() > 0)
				left = Integer.parseInt(st);

			st = (String) map.get("Width");
			if (st != null && st.length() > 0)
				width = Integer.parseInt(st);

			st = (String) map.get("Height");
			if (st != null && st.length() > 0)
				height = Integer.parseInt(st);

			String orientValue = (String) map.get("Orientation");
			// Only the word Landscape, in any letter case, switches orientation; any other value
			// keeps portrait.
			if (orientValue != null && orientValue.compareToIgnoreCase("Landscape") == 0)
				portrait = false;
			
			st = (String) map.get("BackgroundColor");
			if (st != null && st.length() > 0) {
				try {
					// Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB or a color name.
					// An invalid value throws IllegalArgumentException and the fallback in the
					// catch is used.
					background = Color.parseColor(st);
				} catch (Exception ex) {
					background = 0;
				}
			}
			
			st = (String) map.get("BorderColor");
			if (st != null && st.length() > 0) {
				try {
					borderColor = Color.parseColor(st);
				} catch (Exception ex) {
					borderColor = 0;
				}
			}
			
			st = (String) map.get("StripeColor");
			if (st != null && st.length() > 0) {
				try {
					stripeColor = Color.parseColor(st);
				} catch (Exception ex) {
					stripeColor = 0;
				}
			}
			
			st = (String) map.get("SelectedColor");
			if (st != null && st.length() > 0) {
				try {
					selectedColor = Color.parseColor(st);
				} catch (Exception ex) {
					selectedColor = Color.BLUE;
				}
			}
			
			st = (String) map.get("TextColor");
			if (st != null && st.length() > 0) {
				try {
					textColor = Color.parseColor(st);
				} catch (Exception ex) {
					// An unparsable TextColor falls back to blue; ButtonTextColor and
					// SelectedColor below do the same.
					textColor = Color.BLUE;
				}
			}	
			
			st = (String) map.get("ButtonColor");
			if (st != null && st.length() > 0) {
				try {
					buttonColor = Color.parseColor(st);
				} catch (Exception ex) {
					buttonColor = 0;
				}
			}
			
			st = (String) map.get("ButtonTextColor");
			if (st != null && st.length() > 0) {
				try {
					buttonTextColor = Color.parseColor(st);
				} catch (Exception ex) {
					buttonTextColor = Color.BLUE;
				}
			}
			
			String fS = (String) map.get("FullScreen");
			if (fS != null && fS.length() > 0) {
				try {
					// Boolean.parseBoolean yields true only for true in any letter case; every
					// other text gives false. The same applies to ShowOnHand and ShowAccountingId.
					fullScreen = Boolean.parseBoolean(fS);
				} catch (Exception ex) {
					fullScreen = false;
				}
			}
			
			fS = (String) map.get("ShowOnHand");
			if (fS != null && fS.length() > 0) {
				try {
					showOnHand = Boolean.parseBoolean(fS);
				} catch (Exception ex) {
					showOnHand = true;
				}
			}
			
			fS = (String) map.get("ShowAccountingId");
			if (fS != null && fS.length() > 0) {
				try {
					showAccountingId = Boolean.parseBoolean(fS);
				} catch (Exception ex) {
					showAccountingId = false;
				}
			}
			
			// The frame covers the whole core view; mainView's margins position the panel within
			// it.
			program.addView(main, new ViewGroup.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			st = (String) map.get("FontName");
			// A name prefixed android: names a system family, and arial is the default.
			// Underscores in FontName stand for spaces, so Times_New_Roman becomes Times New
			// Roman.
			String font = "android:arial";
			if (st != null && st.length() > 0)
				font = st.replaceAll("_", " ");
			st = (String) map.get("FontStyle");
			String fS1 = (String) map.get("FontSize");
			if (fS1 != null && fS1.length() > 0)
				fontSize = Integer.parseInt(fS1);

			// FontStyle is matched, ignoring case, against BOLD, ITALIC and BOLDITALIC; anything
			// else, or no value, stays NORMAL.
			int style = Typeface.NORMAL;
			if (st == null)
				st = "Plain";
			if (st.compareToIgnoreCase("BOLD") == 0)
				style = Typeface.BOLD;
			if (st.compareToIgnoreCase("ITALIC") == 0)
				style = Typeface.ITALIC;
			if (st.compareToIgnoreCase("BOLDITALIC") == 0)
				style = Typeface.BOLD_ITALIC;

			// System fonts also get a separate bold typeface for titles; asset fonts leave bold
			// unset.
			if (font.toLowerCase().contains("android:")) {
				font = font.substring("android:".length());
				typeface = Typeface.create(font, style);
				bold = Typeface.create(font, Typeface.BOLD);
			} else {
				// Other names load a .ttf asset in lower case, e.g. MyFont gives myfont.ttf. If
				// loading throws, a toast reports it and typeface stays null.
				font += ".ttf";
				try {
					typeface = Typeface.createFromAsset(program.getAssets(),
							font.toLowerCase());
				} catch (Exception text) {
					Toast.makeText(
							program.getContext(),
							"Font "
									+ font
									+ " doesn't exist for this app",
							Toast.LENGTH_LONG).show();
				}
			}
		}
		
		//Figure out the correct size for the view and set up the variables that represent
		//the layout and position of the view.
		Point point = program.getDeviceScreenSize(portrait,true);
		int deviceWidth = point.x;
		int deviceHeight = point.y;
		
		int nwWidth = (int) Math.round(width*deviceWidth/100);
	    int nwHeight = (int) Math.round(height*deviceHeight/100);
	    
	    // Percent times device size is computed in int arithmetic, so the division truncates
	    // before Math.round: 33% of 1001 pixels gives 33033/100 = 330.
	    this.viewWide = (int) Math.round(width*deviceWidth/100);
	    this.viewHigh = (int) Math.round(height*deviceHeight/100);
	    
	    // Top is a percent of the device height and left a percent of the device width, e.g. top
	    // 10 on an 800-high screen gives 80.
	    this.viewTop = (int) Math.round(top*deviceHeight/100);
	    this.viewLeft = (int) Math.round(left*deviceWidth/100);

		// Row height scales with panel width: a 1024-pixel panel gives 51.
		this.row = this.viewWide / 20;
		this.margin = 10;
	    
		// The panel stays hidden until show is called.
		main.setVisibility(View.INVISIBLE);
		
		
	}

	public void executeSearch() {

	}

	/**
	 * Feeds the pre-built ItemPanel rows from the shared Vector into the grid and fills each row's
	 * columns when it is displayed.
	 */
	public class ItemsAdapter extends BaseAdapter {
		/**
		 * @uml.property  name="context"
		 */
		private Context context;
		/**
		 * @uml.property  name="items"
		 */
		private Vector items = null;

		public ItemsAdapter(Context c, Vector items) {
			this.context = c;
			this.items = items;
		}


		public int getCount() {
			// A null list shows an empty grid.
			if(this.items == null)return 0;
			return this.items.size();
		}


		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}
		
		/**
		 * Attaches the selected item only when the view's class is exactly ItemPanel; subclasses
		 * fail the class comparison.
		 */
		public void itemSelected(View v){
			if(v.getClass() == ItemPanel.class){
				setItem();
			}
		}
		
		/**
		 * Colors the row by its position, or with the selected color when selected.
		 *
		 * @param panel
		 * @param position
		 */
		public void setBackgroundColor(ItemPanel panel,int position) {
				// Even positions use the row background and odd ones the stripe color, so rows 0,
				// 2, 4 share a color and rows 1, 3, 5 alternate with them.
				if(position % 2 == 0)
					panel.setBackgroundColor(background);
				else
					panel.setBackgroundColor(stripeColor);
			// Drawing a selected row is what enables the Attach button.
			if (panel.selected){
				panel.setBackgroundColor(selectedColor);
				if(attachButton != null)
					attachButton.setEnabled(true);
			}
			panel.setFocusable(false);
		}

		// create a new view for each item referenced by the Adapter
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemPanel panel;

			// Rows are stored in the Vector rather than inflated. A recycled view is reused as-is
			// only if it is the panel for this position, and then it is just recolored. Otherwise
			// the stored panel for the position is taken and its columns rebuilt.
			if(convertView != null){
				panel = (ItemPanel)convertView;
				
				if(panel.position == position){
					setBackgroundColor(panel,position);
					return panel;
				}else{
					panel = (ItemPanel) items.get(position);
				}
			}else{
				panel = (ItemPanel) items.get(position);
			}
			
			// Children are cleared first so repeated rebuilds of the same panel don't stack
			// duplicate columns.
			panel.removeAllViews();
			setBackgroundColor(panel,position);
			panel.setFocusable(false);

			LinearLayout.LayoutParams layoutParams2;
			TextView txt;

			layoutParams2 = new LinearLayout.LayoutParams((int) Math
					.round(viewWide * .12), LayoutParams.WRAP_CONTENT);
			txt = new TextView(context);
			txt.setText(panel.item.itemId);
			txt.setTextSize(fontSize);
			txt.setTextColor(textColor);
			txt.setTypeface(typeface);
			panel.addView(txt, layoutParams2);

			if (showAccountingId) {
				TextView txt1 = new TextView(context);
				txt1.setText(panel.item.accountingId);
				txt1.setTextColor(textColor);
				txt1.setTextSize(fontSize);
				txt1.setTypeface(typeface);
				panel.addView(txt1, layoutParams2);
			}

			float width = (float) .35;
			if (showOnHand || showAccountingId) {
				if (showOnHand)
					width = 0.29999998F;
				if (showAccountingId)
					width -= .06f;
			}

			LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(Math.round(viewWide
					* width), LayoutParams.WRAP_CONTENT);
			txt = new TextView(context);
			txt.setText(panel.item.description);
			txt.setTextSize(fontSize);
			txt.setTextColor(textColor);
			txt.setTypeface(typeface);
			panel.addView(txt, descriptionParams);

			txt = new TextView(context);
			// A blank or missing alternate description still adds an empty TextView, so the Qty
			// and Price columns stay aligned under the header.
			if (panel.item.alternateDescription != null
					&& panel.item.alternateDescription.trim().length() > 0)
				txt.setText(panel.item.alternateDescription);
			txt.setTextColor(textColor);
			txt.setTextSize(fontSize);
			txt.setTypeface(typeface);
			panel.addView(txt, descriptionParams);

			// Two decimals with a leading minus for negatives, e.g. 1234.5 becomes 1234.50 and -3
			// becomes -3.00.
			DecimalFormat dF = new DecimalFormat("####0.00;-####0.00");
			if (showOnHand) {
				txt = new TextView(context);
				txt.setText(dF.format(panel.item.onHand));
				txt.setTextColor(textColor);
				txt.setTextSize(fontSize);
				txt.setTypeface(typeface);
				txt.setGravity(Gravity.RIGHT);
				panel.addView(txt, layoutParams2);
			}

			txt = new TextView(context);
			txt.setText(dF.format(panel.item.price));
			txt.setTextColor(textColor);
			txt.setTextSize(fontSize);
			txt.setTypeface(typeface);
			txt.setGravity(Gravity.RIGHT);
			panel.addView(txt, layoutParams2);

			return panel;
		}
	}
	
	/**
	 * A horizontal row bound to one ItemFiltered. position is its index in itemsList, and selected
	 * is the flag that setItemSelected sets, the adapter reads for coloring and setItem reads to
	 * pick the item.
	 */
	class ItemPanel extends LinearLayout {
		ItemFiltered item;
		int position;
		public ItemPanel(Context context, ItemFiltered item, int position) {
			super(context);
			this.item = item;
			this.position = position;
		}
		boolean selected = false;
	}

}
