/*
 * Builds and runs an overlay for finding an item and choosing it. When given parameters,
 * initialize reads placement, size and display options from a table and adds an invisible
 * FrameLayout to the host; show then rebuilds the whole view tree inside it on every call. The
 * search button passes the typed text to program.getFilteredItems. setItems wraps each
 * ItemFiltered it receives in an ItemPanel row, stores the rows in itemsList and calls show, which
 * then lays out a one-column GridView fed by ItemsAdapter. Tapping a row selects it and rebuilds
 * the button strip, so the select button replaces the search button; pressing select passes the
 * item id to program.setItem, hides the overlay and clears itemsList. All state lives in fields,
 * so initialize must run before show, and show before anything that touches searchText, gridView
 * or the rows.
 */
package Mobile.Android;

import QuasaLix.Font;
import QuasaLix.ItemFiltered;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Every piece of screen state is a field, so the layout built by show, the rows in itemsList and
 * the listeners attached to them all read the same values when user input arrives later.
 */
public class ItemSearchScreenILGP implements ItemSearchScreenBase
{
    /**
     * Null means no search has produced rows yet, so show draws the prompt panel. After setItems
     * it holds ItemPanel views, not ItemFiltered objects. An empty Vector still takes the
     * result-grid branch.
     */
    Vector itemsList = null;
    AccuPOSCore program = null;
    LinearLayout mainView = null;
    LinearLayout toolPanel = null;
    FrameLayout main = null;
    Button attachButton = null;
    Button searchButton = null;
    ItemsAdapter gridViewAdapter = null;
    LinearLayout buttonsPanel = null;
    /**
     * left, width, height and top are percentages of the screen taken from the parameter table;
     * initialize turns them into the pixel values viewLeft, viewWide, viewHigh and viewTop.
     */
    int left = 0;
    int width = 0;
    int height = 0;
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    /**
     * Percentage of viewHigh given to the list or prompt area. 40 is the default, and it is raised
     * to 55 when isAccuPOSMapleTouch reports true and the value is still 40.
     */
    int searchHeight = 40;
    int buttonWide = 0;
    /**
     * Header height as a percentage of the screen height; 0 means show gives the header half a
     * row.
     */
    int headerHighPercent = 0;
    int headerHigh = 0;
    GridView gridView = null;
    public boolean forTips = false;
    int fontSize = 25;
    int buttonFontSize = 25;
    /**
     * These colour defaults hold only until initialize, which replaces them from the host's colour
     * settings whether or not params is null.
     */
    int background = Color.parseColor("#2b2b2b");
    int headingBackground = Color.parseColor("#2b2b2b");
    int stripeColor = Color.DKGRAY;
    int selectedColor = Color.YELLOW;
    int selectedTextColor = Color.BLACK;
    boolean all = false;
    boolean showOnHand = true;
    boolean showAccountingId = false;
    EditText searchText = null;
    /**
     * Zero turns the length check in the search click off; any positive value rejects shorter
     * search text.
     */
    int minFilterLength = 0;
    
    public ItemSearchScreenILGP(AccuPOSCore program)
    {
        this.program = program;
    }
    
    /**
     * Every value in params is a String. Top, Left, Width and Height go straight to
     * Integer.parseInt, so a non-numeric value throws out of this method, while SearchHeight,
     * MinFilterLength and HeadingHeight fall back to their defaults on bad input. main is added to
     * the host and fonts are read only when params is non-null; colours and pixel sizes are
     * computed in either case.
     */
    public void initialize(Hashtable params)
    {
        // Created before the params check, so isShowing and hide have a view to test once
        // initialize has run.
        main = new FrameLayout(program.getContext());
        main.setFocusable(false);

    	if(params != null)
    	{
    		// read position, size and options
    		String sTop = (String) params.get("Top");  		
    		if(sTop != null && sTop.length() > 0)
    			top = Integer.parseInt(sTop);
    		
    		String sLeft = (String) params.get("Left");  		
    		if(sLeft != null && sLeft.length() > 0)
    			left = Integer.parseInt(sLeft);
    		
    		String sWidth = (String) params.get("Width");
    		if(sWidth != null && sWidth.length() > 0)
    			width = Integer.parseInt(sWidth);
    		
    		String sHeight = (String) params.get("Height");
    		if(sHeight != null && sHeight.length() > 0)
    			height = Integer.parseInt(sHeight);
    		
    		String orientation = (String) params.get("Orientation");
    		// Any other value, or none, leaves portrait true. show switches the host to the chosen
    		// orientation each time it runs.
    		if(orientation != null && orientation.compareToIgnoreCase("Landscape") == 0)
    			portrait = false; // this screen will change orientation when visible
    		
    		String sFullScreen = (String) params.get("FullScreen");  		
    		// Boolean.parseBoolean gives true only for "true" in any letter case and false for
    		// anything else.
    		if(sFullScreen != null && sFullScreen.length() > 0)
    		{
        	    try
        	    {
        	    	fullScreen = Boolean.parseBoolean(sFullScreen);
        	    }
        	    catch (Exception ex)
        	    {
        	    	fullScreen = false;
        	    }    		
    		}

    		String sSearchHeight = (String) params.get("SearchHeight");  		
    		if(sSearchHeight != null && sSearchHeight.length() > 0)
    		{
        	    try
        	    {
        	    	searchHeight = Integer.parseInt(sSearchHeight);
        	    }
        	    catch (Exception ex)
        	    {
        	    	searchHeight = 40;
        	    }    		
    		}

    		String sMinFilterLength = (String) params.get("MinFilterLength");  		
    		if(sMinFilterLength != null && sMinFilterLength.length() > 0)
    		{
        	    try
        	    {
        	    	minFilterLength = Integer.parseInt(sMinFilterLength);
        	    }
        	    catch (Exception ex)
        	    {
        	    	minFilterLength = 0;
        	    }    		
    		}

    		// Only the value 40 is replaced, so an explicit SearchHeight of 40 is raised to 55 as
    		// well, while any other value stays as given.
    		if(program.isAccuPOSMapleTouch() && searchHeight == 40)
    			searchHeight = 55;
    		
    		// A non-empty value other than "true" turns the on-hand column off, because
    		// parseBoolean returns false for it; a missing or empty value keeps the default of
    		// true.
    		String sShowOnHand = (String) params.get("ShowOnHand");  		
    		if(sShowOnHand != null && sShowOnHand.length() > 0)
    		{
        	    try
        	    {
        	    	showOnHand = Boolean.parseBoolean(sShowOnHand);
        	    }
        	    catch (Exception ex)
        	    {
        	    	showOnHand = true;
        	    }    		
    		}

    		String sShowAccountingId = (String) params.get("ShowAccountingId");  		
    		if(sShowAccountingId != null && sShowAccountingId.length() > 0)
    		{
        	    try
        	    {
        	    	showAccountingId = Boolean.parseBoolean(sShowAccountingId);
        	    }
        	    catch (Exception ex)
        	    {
        	    	showAccountingId = false;
        	    }    		
    		}

    		// The if governs the whole try-catch, so headerHighPercent stays 0 when the key is
    		// missing or empty, and is 0 when the value is not a number.
    		String sHead = (String) params.get("HeadingHeight");
    		if (sHead != null && sHead.length() > 0)
    			try
    			{
    				headerHighPercent = Integer.parseInt(sHead);
    			}
    			catch (NumberFormatException e)
    			{
    				headerHighPercent = 0;
    			}

    		// main fills the whole host view; show places the visible panel inside it by margins.
    		program.addView(main, new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

    	    // Font sizes are truncated to int. The ITEM_SEARCH typeface is used for header, row,
    	    // field and button text.
    	    Font font = program.getFont("NORMAL", "ITEM_SEARCH");
    	    fontSize = (int) font.size;
    	    typeface = font.typeface;
    	    headerFontSize = (int) program.getFont("NORMAL", "ITEM_SEARCH_HEADING").size;
    	    buttonFontSize = (int) program.getFont("NORMAL", "ITEM_SEARCH_BUTTONS").size;
    	}
    	
        background = program.getBackgroundColor("ITEM_SEARCH_BACKGROUND");
        headingBackground = program.getBackgroundColor("ITEM_SEARCH_HEADING");
	    textColor = program.getTextColor("ITEM_ROW");
	    buttonTextColor = program.getTextColor("ITEM_BUTTONS");
	    searchButtonTextColor = program.getTextColor("ITEM_SEARCH_BUTTON");
        stripeColor = program.getBackgroundColor("ITEM_SEARCH_STRIPE");
        selectedColor = program.getBackgroundColor("ITEM_SEARCH_SELECTED");
	    selectedTextColor = program.getTextColor("ITEM_ROW_SELECTED");
        
        // Screen size is requested for the chosen orientation, so the percentages below are
        // measured against landscape dimensions when Orientation is Landscape.
        Point displaySize = program.getDeviceScreenSize(portrait, false);
        int screenWide = displaySize.x;
        int screenHigh = displaySize.y;
        
        // Integer division happens before Math.round, so the result is truncated: width 75 on a
        // 1366-pixel-wide screen gives 102450 / 100 = 1024.
        viewWide = Math.round((width * screenWide) / 100);
        viewHigh = Math.round((height * screenHigh) / 100);
        viewTop = Math.round((top * screenHigh) / 100);
        viewLeft = Math.round((left * screenWide) / 100);
        
        // row is the base unit for buttons, header and search area. A screen 800 pixels high gives
        // 66, and a view 1024 wide gives buttonWide 146.
        row = screenHigh / 12;
        buttonWide = viewWide / 7;
    	margin = 10;
    	// Measured against the full screen height, not viewHigh: 10 percent of 800 gives 80
    	// pixels.
    	headerHigh = Math.round((screenHigh * headerHighPercent) / 100);
        main.setVisibility(View.INVISIBLE);
    }
	
    /**
     * False before initialize, after hide, and until the first show.
     */
    public boolean isShowing()
    {
    	return (main != null && main.getVisibility() == View.VISIBLE);
    }
    
    /**
     * Discards and rebuilds the whole panel on every call: a header row, then either the prompt
     * panel (itemsList null) or the result grid, then the search strip and an empty filler panel.
     * Because every view is new, show can be called after any change to itemsList, selection or
     * keyboard state to redraw from the fields. It clears the keyboard request flag at the end.
     */
    public void show()
    {
    	if(portrait)
    		program.setPortrait();
    	else
    		program.setLandscape();
    	// Removes the previous mainView, so repeated calls do not stack panels.
    	main.removeAllViews();
    	gridView = new GridView(program.getContext());
    	mainView = new LinearLayout(program.getContext());
    	mainView.setFocusable(false);
    	gridView.setFocusable(false);
    	gridView.setBackgroundColor(background);
    	mainView.setBackgroundColor(background);
    	gridView.setPadding(margin, 0, margin, margin);
    	FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
    	mainParams.setMargins(viewLeft, viewTop, 0, 0);
    	mainParams.gravity = Gravity.TOP;
       	mainView.setOrientation(LinearLayout.VERTICAL);
       	buttonsPanel = new LinearLayout(program.getContext());
       	
       	toolPanel = new LinearLayout(program.getContext());
       	toolPanel.setOrientation(LinearLayout.HORIZONTAL);
    	toolPanel.setBackgroundColor(background);
       	
    	// Must come after toolPanel and buttonsPanel are created, since it fills them, and before
    	// searchText.requestFocus below, since it creates searchText.
    	this.buildButtonsPanel();
    	
    	// SearchHeight as a fraction: 40 gives 0.4.
    	float searchRatio = (float) ((float) searchHeight / (float) 100);
    	
    	int tempHeaderHigh = headerHigh;
    	
    	// Without a configured header height the header takes half a row and diff stays 0. With
    	// one, diff is how much taller the header is than half a row, and it is taken off the list
    	// area so the total height stays the same. Example: row 66 and headerHigh 80 give diff 80
    	// - 33 = 47.
    	if(headerHigh == 0)
    		tempHeaderHigh = row / 2;
		
    	int diff = 0;
    	
    	if(headerHigh != 0)
    		diff = tempHeaderHigh - (row / 2);
    	
    	LinearLayout.LayoutParams searchParams;
    	// List area height is viewHigh × searchRatio, minus one and a half rows, minus diff.
    	// Example: viewHigh 720, ratio 0.4, row 66 and diff 0 give 288 - 99 - 0 = 189 pixels.
    	if(!fullScreen)
        	searchParams = new LinearLayout.LayoutParams(viewWide, (Math.round(viewHigh * searchRatio) - (int)(row * 1.5)) - diff);
    	else
        	searchParams = new LinearLayout.LayoutParams(viewWide, (Math.round(viewHigh * searchRatio) - (int)(row * 1.5)) - diff);
        
    	searchParams.gravity = Gravity.TOP;
    	
    	LinearLayout headerPanel = new LinearLayout(program.getContext());
    	headerPanel.setOrientation(LinearLayout.HORIZONTAL);
    	headerPanel.setBackgroundColor(headingBackground);
    	headerPanel.setPadding(margin / 2, 0, margin / 2, 0);
    	headerPanel.setFocusable(false);
    	headerPanel.setGravity(Gravity.CENTER_VERTICAL);    	

        // Header columns are added in the same order as getView adds row cells: price, on hand,
        // alternate description (landscape only), description, accounting id, item id (landscape
        // only).
        TextView columnItem = new TextView(program.getContext());

        LinearLayout.LayoutParams columnParams;
        
        columnParams = new LinearLayout.LayoutParams((int) Math.round(viewWide * .12), ViewGroup.LayoutParams.WRAP_CONTENT);
       	columnItem.setText(program.getLiteral("Price"));
        columnItem.setTextColor(headingTextColor);
        columnItem.setTextSize(headerFontSize);
        columnItem.setTypeface(typeface);
        columnItem.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        headerPanel.addView(columnItem, columnParams);
        
        if(showOnHand)
        {
	        columnItem = new TextView(program.getContext());
	        
	        columnParams = new LinearLayout.LayoutParams((int) Math.round(viewWide * .12), ViewGroup.LayoutParams.WRAP_CONTENT);
	        // The graphical menu layout gets the shorter label.
	        if(program.isGraphicalMenu())
	        	columnItem.setText(program.getLiteral("Qty"));
	        else
	        	columnItem.setText(program.getLiteral("Qty On Hand"));
	        columnItem.setTextColor(headingTextColor);
	        columnItem.setTextSize(headerFontSize);
	        columnItem.setTypeface(typeface);
	        columnItem.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
	        headerPanel.addView(columnItem, columnParams);
        }
                
        // Description width as a fraction of viewWide. It starts at .35; on hand takes away .05
        // and accounting id takes away .06; portrait, which drops the alternate description and
        // item id columns, adds .40. Example: on hand shown, no accounting id, landscape gives
        // .30, so a 1000-pixel view gets 300-pixel description columns; in portrait it would be
        // .70.
        float descRatio = (float) .35;
        
        if(showOnHand || showAccountingId)
        {
        	if(showOnHand)
        		descRatio -= (float) .05;

        	if(showAccountingId)
        		descRatio -= (float) .06;
        }
        
        if(portrait)
    		descRatio += (float) .40;
        
        // The same params object serves both description headers, so in landscape both take the
        // descRatio width.
        columnParams = new LinearLayout.LayoutParams(Math.round(viewWide * descRatio), ViewGroup.LayoutParams.WRAP_CONTENT);

    	// Created in both orientations but added only in landscape; the Description header below
    	// gets its own TextView.
    	columnItem = new TextView(program.getContext());
        if(!portrait)
        {
	        columnItem.setText(program.getLiteral("Alt Description"));
	        columnItem.setTextColor(headingTextColor);
	        columnItem.setTextSize(headerFontSize);
	        columnItem.setTypeface(typeface);
	        columnItem.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
	        headerPanel.addView(columnItem, columnParams);
        }

        columnItem = new TextView(program.getContext());
        columnItem.setText(program.getLiteral("Description"));
        columnItem.setTextSize(headerFontSize);
        columnItem.setTextColor(headingTextColor);
        columnItem.setTypeface(typeface);
        columnItem.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        headerPanel.addView(columnItem, columnParams);
        
    	// The accounting id and item id headers each take 15 percent of viewWide.
    	columnParams = new LinearLayout.LayoutParams((int) Math.round(viewWide * .15), ViewGroup.LayoutParams.WRAP_CONTENT);

        if(showAccountingId)
        {
	        columnItem = new TextView(program.getContext());
	        columnItem.setText(program.getLiteral("Accounting Id"));
	        columnItem.setTextColor(headingTextColor);
	        columnItem.setTextSize(headerFontSize);
	        columnItem.setTypeface(typeface);
	        columnItem.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
	        headerPanel.addView(columnItem, columnParams);
        }
        
        if(!portrait)
        {
	        columnItem = new TextView(program.getContext());        
	        columnItem.setText(program.getLiteral("Item Id"));
	        columnItem.setTextSize(headerFontSize);
	        columnItem.setTextColor(headingTextColor);
	        columnItem.setTypeface(typeface);
	        columnItem.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
	        headerPanel.addView(columnItem, columnParams);
        }	    
    	
    	// Header height is the configured header height, or half a row when none is set.
    	LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(viewWide, tempHeaderHigh);
    	headerParams.gravity = Gravity.TOP;
    	mainView.addView(headerPanel, headerParams);

       	// No search yet: a background-coloured panel, sized like the list area, takes the grid's
       	// place under the header.
       	if(itemsList == null)
       	{
       		final boolean oFS = fullScreen;
       		     	       		
         	if(!oFS)
         		searchParams = new LinearLayout.LayoutParams(viewWide, (Math.round(viewHigh * searchRatio) - (int)(row * 1.5)) - diff);
         	else
         		searchParams = new LinearLayout.LayoutParams(viewWide, (Math.round(viewHigh * searchRatio) - (int)(row * 1.5)) - diff);
            
        	searchParams.gravity = Gravity.TOP;

    		LinearLayout searchPanel = new LinearLayout(program.getContext());
    		searchPanel.setBackgroundColor(background);
    		searchPanel.setOrientation(LinearLayout.VERTICAL);

    	    TextView blurb = new TextView(program.getContext());
    		String tmp = program.getLiteral("Find Item");
    		SpannableString befor = new SpannableString(tmp);
    		blurb.setText(befor);
    		blurb.setTypeface(bold);
    		blurb.setTextSize(fontSize);
    		blurb.setTextColor(Color.WHITE);
    		LinearLayout.LayoutParams bParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	    bParams.setMargins(row, row / 2, 0, 0);
    	    bParams.weight = 1.0f;

    		blurb = new TextView(program.getContext());
    		tmp = "Enter an Item name or number into the orange box below";
    		tmp = program.getLiteral(tmp);
    		blurb.setText(tmp);
    		blurb.setTypeface(typeface);
    		blurb.setTextSize(fontSize);
    		blurb.setTextColor(Color.WHITE);
    	    bParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	    bParams.setMargins(row, 0, 0, 0);
    	    bParams.weight = 1.0f;

    		blurb = new TextView(program.getContext());
    		tmp = "Press the Search button";
    		tmp = program.getLiteral(tmp);
    		blurb.setText(tmp);
    		blurb.setTypeface(typeface);
    		blurb.setTextSize(fontSize);
    		blurb.setTextColor(Color.WHITE);
    	    bParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	    bParams.setMargins(row, 0, 0, 0);
    	    bParams.weight = 1.0f;

    		blurb = new TextView(program.getContext());
    		tmp = program.getLiteral("Browse All Items");
    		befor = new SpannableString(tmp);
    		blurb.setText(befor);
    		blurb.setTypeface(bold);
    		blurb.setTextSize(fontSize);
    		blurb.setTextColor(Color.WHITE);

    		blurb = new TextView(program.getContext());
    		tmp = "Leave the orange block blank and press the search button. This may take a long time if there are a large number of items";
    		tmp = program.getLiteral(tmp);
    		blurb.setText(tmp);
    		blurb.setTypeface(typeface);
    		blurb.setTextSize(fontSize);
    		blurb.setTextColor(Color.WHITE);
    	    bParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	    bParams.setMargins(row, 0, 0, margin);

    	    mainView.addView(searchPanel, searchParams);
       	}
       	else
       	{
           	// In full screen with no keyboard request the grid grows to viewHigh minus two rows
           	// minus diff (720 - 132 - 0 = 588 in the earlier example). Otherwise it gets the same
           	// height as the prompt panel.
           	if(!fullScreen)
               	searchParams = new LinearLayout.LayoutParams(viewWide, (Math.round(viewHigh * searchRatio) - (int)(row * 1.5)) - diff);
           	else
           	{
           		if(!showKeyboard)
           			searchParams = new LinearLayout.LayoutParams(viewWide, viewHigh - (int)(row * 2) - diff);
           		else
           			searchParams = new LinearLayout.LayoutParams(viewWide, (Math.round(viewHigh * searchRatio) - (int)(row * 1.5)) - diff);
           	}
            mainView.addView(gridView, searchParams);
    		// One unstretched column holds each ItemPanel row, whose width setItems fixes at
    		// viewWide.
    		gridView.setColumnWidth(125);
    		gridView.setStretchMode(GridView.NO_STRETCH);
    		gridView.setNumColumns(1);
    		gridView.setHorizontalSpacing(5);
    		gridView.setVerticalSpacing(2);
    		gridView.setFocusable(false);
    		gridView.setGravity(Gravity.TOP);
    		try
    		{
    			// A new adapter over the current itemsList is made on each show; setItemSelected
    			// later reuses this instance.
    			gridViewAdapter = new ItemsAdapter(program.getContext(), itemsList);
    			gridView.setAdapter(gridViewAdapter);
    		}
    		catch(Exception e)
    		{
    			String s = e.getMessage();
    		}
       	}
        
    	LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(viewWide, row);
    	LinearLayout buttonBottomPanel = new LinearLayout(program.getContext());
    	buttonBottomPanel.setBackgroundColor(background);    	
    	// The filler below the search strip is 60 percent of viewHigh less half a row and holds no
    	// children.
    	LinearLayout.LayoutParams buttonBottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ((int) Math.round(viewHigh * .60)) - (row / 2));
    	buttonsPanel.setFocusable(false);
    	
        // Returning true consumes touches that no child takes, so they are not passed on past this
        // panel.
        mainView.setOnTouchListener(new View.OnTouchListener()
    	{
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
            	return true;
            }
    	});

    	mainView.addView(buttonsPanel, buttonParams);
    	mainView.addView(buttonBottomPanel, buttonBottomParams);

    	main.addView(mainView, mainParams);
        main.setVisibility(View.VISIBLE);
        main.bringToFront();
    	mainView.invalidate();
    	// searchText here is the field that buildButtonsPanel just created.
    	searchText.requestFocus();
   	  	InputMethodManager mgr = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
  	  	
  	  	// The keyboard is hidden only when results are listed in full screen and no field touch
  	  	// asked for it. In every other case it is requested now, and again after 500 ms with the
  	  	// field made focusable and focused once more.
  	  	if(itemsList != null && fullScreen && !showKeyboard)
  	  		mgr.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
  	  	else
  	  	{
  	  		mgr.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
  	  		searchText.postDelayed(new Runnable()
			{
				public void run()
				{
					searchText.setFocusable(true);
					searchText.setFocusableInTouchMode(true);
					searchText.requestFocus();
					searchText.requestFocusFromTouch();
  	  		  		mgr.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
				}
			}, 500);
  	  	}

       	// showKeyboard lasts for one show only; the field's touch listener sets it just before
       	// calling show.
       	showKeyboard = false;
    }

	/**
	 * Fills toolPanel with either the search button (no row selected) or the select button (a row
	 * selected), then a new search field, and puts toolPanel into buttonsPanel. Each call creates
	 * a new EditText and both buttons, reassigning searchText, searchButton and attachButton. show
	 * calls it, and setItemSelected calls it again after the selection changes. Any exception goes
	 * to program.raiseException.
	 */
	public void buildButtonsPanel()
    {
    	try
    	{
    		if(toolPanel != null)
    			toolPanel.removeAllViews();
	    	if(buttonsPanel != null)
	    		buttonsPanel.removeAllViews();

        	// Each button is one buttonWide wide and one row high. It is pushed right by two
        	// button widths on the graphical menu or PAX handheld and by three otherwise, while
        	// the field is one button wider in the first case; either way the strip totals 7.2
        	// button widths.
        	LinearLayout.LayoutParams searchButtonParams = new LinearLayout.LayoutParams(buttonWide, row);
        	searchButtonParams.gravity = Gravity.CENTER;
        	if(program.isGraphicalMenu() || program.isPaxHandheld())
        		searchButtonParams.setMargins(buttonWide * 2, 0, 0, 0);
        	else
        		searchButtonParams.setMargins(buttonWide * 3, 0, 0, 0);
        	LinearLayout.LayoutParams selectParams = new LinearLayout.LayoutParams(buttonWide, row);
        	selectParams.gravity = Gravity.CENTER;
        	if(program.isGraphicalMenu() || program.isPaxHandheld())
        		selectParams.setMargins(buttonWide * 2, 0, 0, 0);
        	else
        		selectParams.setMargins(buttonWide * 3, 0, 0, 0);

        	String buttonName = "ITEM_SEARCH_BUTTON";        	
        	Drawable searchImage = program.getGraphicImage(buttonName, buttonWide, row, program.getLiteral("search"));
        	// The pressed image is derived from the normal search image. The select button also
        	// gets an image with an empty label, used for its disabled state.
        	Drawable searchDownImage = program.getPressedStateImage("ITEM_SEARCH_BUTTON_DOWN", searchImage, true);
        	
        	buttonName = "ITEM_ATTACH_BUTTON";        	
        	Drawable selectImage = program.getGraphicImage(buttonName, buttonWide, row, program.getLiteral("select"));
        	Drawable selectImageDisabled = program.getGraphicImage(buttonName, buttonWide, row, "");
        	Drawable selectDownImage = program.getPressedStateImage("ITEM_ATTACH_BUTTON_DOWN", selectImage, true);
        	
        	// The final local lets the search click listener read this particular field.
        	final EditText searchField = new EditText(program.getContext());
        	searchText = searchField;
        	searchText.setId(7001);
        	LinearLayout.LayoutParams textParams;
            Drawable tempImage;
            if (program.isGraphicalMenu() || program.isPaxHandheld()) {
                textParams = new LinearLayout.LayoutParams(((buttonWide * 4) + (buttonWide / 5)), row);
                tempImage = program.getGraphicImage("ITEM_SEARCH_FIELD_RTL", ((buttonWide * 4) + (buttonWide / 5)), row, "");
            } else {
                textParams = new LinearLayout.LayoutParams(((buttonWide * 3) + (buttonWide / 5)), row);
                tempImage = program.getGraphicImage("ITEM_SEARCH_FIELD_RTL", ((buttonWide * 3) + (buttonWide / 5)), row, "");
            }
        		
    	  	textParams.gravity= Gravity.CENTER;
   	  		textParams.setMargins(0, 0, 0, 0);
   	  		
   	  		searchText.setBackground(tempImage);
       		searchText.setTextColor(Color.BLACK);
            searchText.setTextSize(buttonFontSize);
            searchText.setTypeface(typeface);
       		searchText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
       		searchText.setHint(program.getLiteral("search text"));
       		searchText.setFocusable(true);
       		// Consumes every touch event, so the field's own touch handling does not run. On
       		// release it requests focus and the keyboard itself, sets showKeyboard and calls show,
       		// which rebuilds the panel with a new field.
       		searchText.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View view, MotionEvent event)
				{
					if(event.getAction() == MotionEvent.ACTION_UP)
					{
						// x cancels out of the test, which reduces to event.getX() <= height +
						// buttonWide / 10 from the field's left edge. With a 66-pixel row and
						// buttonWide 146, a release within 80 pixels of the left edge clears.
						int x = view.getLeft();
						int x2 = view.getHeight() + (buttonWide / 10);
						
						// a touch near the left edge clears the search
						if((x + event.getX()) <= (x + x2))
						{
				  	      	InputMethodManager mgr = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				  	      	mgr.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
							// An empty Vector, not null, so show lays out an empty result grid
							// instead of the prompt panel, and getItemSelected returns an empty
							// id, which brings back the search button.
							itemsList = new Vector();
							searchText.setText("");
				  	      	searchText.requestFocusFromTouch();
							showKeyboard = true;
							show();
						}
						else
						{
				  	      	InputMethodManager mgr = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				  	      	mgr.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
				  	      	searchText.requestFocusFromTouch();
							showKeyboard = true;
							show();
						}
					}
					
					return true;
				}
        		
        	});
   	  		// Right padding keeps the right-aligned text off the right end of the field
   	  		// background.
   	  		searchText.setPadding(0, 0, (buttonWide / 5) + (margin * 3), 0);
   	  		// The EditText returned here is kept, and the focus listener below is attached to it.
   	  		searchText = program.setEditTextCursor(searchText);

        	// The keyboard is requested whenever the field gains focus.
        	searchText.setOnFocusChangeListener(new View.OnFocusChangeListener()
   			{
   				@Override
   				public void onFocusChange(View view, boolean hasFocus)
   				{
   					if(hasFocus)
   					{
   						InputMethodManager mgr = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
   						mgr.showSoftInput(searchText, 0);
   					}
   				}
   			});

   	  		searchButton = new Button(program.getContext());
    		searchButton.setTextColor(searchButtonTextColor);
    		searchButton.setTextSize(buttonFontSize);
    		searchButton.setTypeface(typeface);
    		searchButton.setId(7002);
   	        // A StateListDrawable uses the first state set that matches, so pressed wins over
   	        // focused and enabled. The empty set matches any state and is the fallback, here the
   	        // pressed image.
   	        StateListDrawable stateList2 = new StateListDrawable(); 
   	        stateList2.addState(new int[] {android.R.attr.state_pressed}, searchDownImage); 
   	        stateList2.addState(new int[] {android.R.attr.state_focused}, searchImage); 
   	        stateList2.addState(new int[] {android.R.attr.state_enabled}, searchImage); 
   	        stateList2.addState(new int[] { }, searchDownImage); // default
   	        searchButton.setBackgroundDrawable(stateList2);
   	      	searchButton.setPadding(0, 0, 0, 0);
   		    searchButton.setOnClickListener(new View.OnClickListener()
		    {
		        public void onClick(View v) 
		        {
		        	String search = searchField.getText().toString();
		        	
		        	// Example: with MinFilterLength 3, "ab" clears the field and sends message 48
		        	// to the host handler, reading "You must enter at least 3 characters to
		        	// search" with each part passed through getLiteral, instead of searching. With
		        	// a limit of 0, even empty text passes.
		        	if(minFilterLength > 0 && search.length() < minFilterLength)
		        	{
		        		searchText.setText("");
		    			Message m = null;
		                m = program.getMessageHandler().obtainMessage(48,
		                        program.getLiteral("You must enter at least") + " " + minFilterLength + " " + program.getLiteral("characters to search"));
		                program.getMessageHandler().sendMessage(m);
		                
		                return;
		        	}
		        	
		        	// Hands the text, possibly empty, to the host; this listener does not change
		        	// itemsList itself.
		        	program.getFilteredItems(search);
		        }
		   	}); 
   		    
        	attachButton = new Button(program.getContext());
        	attachButton.setText(program.getLiteral(""));
        	attachButton.setTextColor(buttonTextColor);
        	attachButton.setTextSize(buttonFontSize);
        	attachButton.setTypeface(typeface);
        	attachButton.setId(7009);
   	        StateListDrawable stateList = new StateListDrawable(); 
   	        stateList.addState(new int[] {android.R.attr.state_pressed}, selectDownImage); 
   	        stateList.addState(new int[] {android.R.attr.state_focused}, selectImage); 
   	        stateList.addState(new int[] {android.R.attr.state_enabled}, selectImage); 
   	        // A disabled button that is neither pressed nor focused matches only the empty set, so
   	        // it shows the image drawn without a label.
   	        stateList.addState(new int[] { }, selectImageDisabled); // default
   	        attachButton.setBackgroundDrawable(stateList);
   	        attachButton.setPadding(0, 0, 0, 0);
   	        // Starts disabled; ItemsAdapter.setBackgroundColor enables it when it draws a selected
   	        // row.
   	        attachButton.setEnabled(false);
   	  		attachButton.requestFocus();
   	        attachButton.setOnClickListener(new View.OnClickListener()
   		    {
   		        public void onClick(View v) 
   		        {
   		        	setItem();
   		        }
   		   	}); 

   	  		LinearLayout.LayoutParams searchLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, row);
   	  		
   	  		searchLayoutParams.setMargins(0, 0, 0, 0);
   	  		
       	  	// Chooses which button the strip shows. Because toolPanel is reused, these views
       	  	// replace the ones removed at the top of this method.
       	  	if(getItemSelected().isEmpty())
       	  		toolPanel.addView(searchButton, searchButtonParams);
       	  	else
       	  		toolPanel.addView(attachButton, selectParams);

       	  	toolPanel.addView(searchText, textParams);
       	  	buttonsPanel.addView(toolPanel, searchLayoutParams);
	  		buttonsPanel.setBackgroundColor(background);
	  		buttonsPanel.invalidate();
        	mainView.invalidate();
	  		
    	} catch(Exception ex){program.raiseException(ex);}
    }
    
    
    /**
     * Does nothing until buildButtonsPanel has created a search button. Otherwise it posts the
     * click through messageHandler instead of calling performClick directly.
     */
    public void executeSearch()
    {
        if(searchButton != null)
        {
    		messageHandler.sendEmptyMessage(PERFORM_ENTER_CLICK);
         }
    }
    
    /**
     * Created when the screen object is constructed, so it is tied to that thread's Looper. On
     * PERFORM_ENTER_CLICK it shows the button pressed, then 200 ms later clicks and releases it,
     * giving a visible press before the search runs.
     */
    Handler messageHandler = new Handler()
	{
	  @Override
	  public void handleMessage(Message msg)
	  {
		  super.handleMessage(msg);
		  if(msg.what == PERFORM_ENTER_CLICK)
		  {
			  searchButton.setPressed(true);
			  
	    	  searchButton.postDelayed(new Runnable()
				{
					public void run()
					{
						searchButton.performClick();
						searchButton.setPressed(false);
					}
				}, 200);
		  }
	  }
	};
	
    /**
     * Turns each ItemFiltered in list into an ItemPanel row, with index i stored as its position,
     * and replaces itemsList with a new Vector; an empty list gives an empty grid. A null list
     * leaves itemsList as it was. Either way show redraws. Each row's click goes to
     * setItemSelected.
     */
    public void setItems(Vector list)
    {
    	if(list != null)
    	{
    		itemsList = new Vector();
    		int l = list.size();
    		ItemPanel panel;
	       	AbsListView.LayoutParams viewParent;
   	        int i;
   	        
    		for(i = 0; i < l; i++)
    		{
    		    panel = new ItemPanel(program.getContext(), (ItemFiltered) list.get(i), i);
    	    	panel.setOnClickListener(new View.OnClickListener()
    			{
					@Override
					public void onClick(View view)
					{
						setItemSelected((ItemPanel) view);
					}
    			});
    	    	
    	    	panel.setOrientation(LinearLayout.HORIZONTAL);
    	    	// Rows get AbsListView layout params because their parent is a GridView, which is
    	    	// an AbsListView.
    	    	viewParent = new AbsListView.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
    	    	panel.setLayoutParams(viewParent);
    	    	panel.setPadding(5, 5, 5, 5);
    	    	itemsList.add(panel);
    		}
    		
    	    // The keyboard is hidden only if it was shown implicitly. searchText must already
    	    // exist, so show must have run before.
    	    InputMethodManager mgr = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    	    mgr.hideSoftInputFromWindow(searchText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    	}
    	
    	show();
    }
    
    /**
     * Marks exactly the clicked panel as selected, matched by identity, clears every other panel,
     * and redraws. Setting the adapter again resets the grid's scroll, so the first visible
     * position saved beforehand is restored with setSelection. Rebuilding the button strip then
     * swaps in the select button. Needs gridView and gridViewAdapter from a show that listed
     * results.
     */
    void setItemSelected(final ItemPanel view)
    {
    	int id = gridView.getFirstVisiblePosition();

    	ItemPanel panel;
    	int l = itemsList.size();
    	
    	for(int i = 0; i < l; i++)
    	{
    		panel = (ItemPanel) itemsList.get(i);
    		if(panel == view)
    			panel.selected = true;
    		else
    			panel.selected = false;
    	}

    	gridViewAdapter.notifyDataSetChanged();
    	gridView.invalidateViews();
    	gridView.setAdapter(gridViewAdapter);
    	gridView.setSelection(id);
    	
    	buildButtonsPanel();
    }
    
    /**
     * Returns the itemId of the first selected panel, or an empty string when itemsList is null or
     * nothing is selected; setItemSelected leaves at most one panel selected.
     */
    public String getItemSelected()
    {
    	String id = "";
    	
    	if(itemsList == null)
    		return id;
    	
    	ItemPanel panel;
    	int l = itemsList.size();
    	
    	for(int i = 0; i < l; i++)
    	{
    		panel = (ItemPanel) itemsList.get(i);
    		if(panel.selected)
    		{
    			id = panel.item.itemId;
    			break;
    		}
    	}
    	
    	return id;
    }

    /**
     * Does nothing if no row is selected. Otherwise the item id goes to program.setItem, the
     * overlay is hidden, and itemsList is set to null so the next show starts from the prompt
     * panel.
     */
    public void setItem()
    {
    	if(itemsList == null)
    		return;
    	
    	ItemPanel panel;
    	ItemFiltered item;
    	int l = itemsList.size();
    	
    	for(int i = 0; i < l; i++)
    	{
    		panel = (ItemPanel) itemsList.get(i);

    		if(panel.selected)
    		{
    			item = panel.item;

            	program.setItem(item.itemId);
            	hide();
            	itemsList = null;
    			break;
    		}
    	}
    }
    
    /**
     * Hides the keyboard before making main invisible; the views stay in main until the next show
     * replaces them.
     */
    public void hide()
    {
  	  hideKeyboard();
    	if(main != null)
    		main.setVisibility(View.INVISIBLE);
    }
    
    /**
     * When nothing has focus, a new View stands in so there is still a view to take a window token
     * from.
     */
    public void hideKeyboard()
	{	
		InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = program.getActivity().getCurrentFocus();
	    if (view == null)
	        view = new View(program.getContext());
	    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

    /**
     * A grid row carrying the ItemFiltered it shows, its index in itemsList and the selection flag
     * read by the adapter, getItemSelected and setItem. ItemsAdapter.getView adds its cells.
     */
    class ItemPanel extends LinearLayout
    {
    	boolean selected = false;
    	ItemFiltered item = null;
    	int position = 0;
    	
        public ItemPanel(Context appContext, ItemFiltered item, int p) 
	    {
	        super(appContext);
	        this.item = item;
	        position = p;
	    }
    }

	/**
	 * Serves the ItemPanel objects in the Vector given at construction as the grid's views.
	 * getItem and getItemId return fixed values, so rows are reached only through that Vector.
	 */
	public class ItemsAdapter extends BaseAdapter
	{
		private Context context;
		private Vector items;
		
		public ItemsAdapter(Context context, Vector items) 
		{
			this.context = context;
			this.items = items;
		}
		
		public int getCount() 
		{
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
		
		/**
		 * Calls setItem only when the view's exact class is ItemPanel; setItem itself acts only if
		 * some row is selected.
		 */
		public void itemSelected(View view)
		{
			Class c = view.getClass();
			if(c == ItemPanel.class)
			{
				setItem();
			}
		}
		
		/**
		 * Even indexes get stripeColor and odd ones the background, so index 0 is striped and
		 * index 1 is not. A selected row takes selectedColor instead and enables the select
		 * button.
		 */
		public void setBackgroundColor(ItemPanel v, int position)
		{
        	if(position % 2 == 0)
        	    v.setBackgroundColor(stripeColor);
        	else
           	    v.setBackgroundColor(background);
        	
        	if(v.selected)
        	{
        		v.setBackgroundColor(selectedColor);
            	if(attachButton != null)
            		attachButton.setEnabled(true);
        	}
        	
       	    v.setFocusable(false);
		}

	    public void setTextColor(TextView text, boolean selected)
	    {
	    	if(selected)
	    		text.setTextColor(selectedTextColor);
	    	else
	    		text.setTextColor(textColor);
	    }
	    
		/**
		 * Each item has its own ItemPanel in the Vector, so the grid is never given a generic
		 * recycled row. When the offered view is already the panel for this index, only its
		 * background is refreshed. Otherwise the stored panel for the index is taken, its children
		 * are removed and its cells rebuilt, so redrawing never stacks duplicate cells.
		 */
		@Override
		public View getView(int index, View view, ViewGroup group) 
		{
	        ItemPanel v;
			if(view != null) // reuse views
			{
				v = (ItemPanel) view;
				
				if(v.position == index)
				{
					setBackgroundColor(v, index);
					return v;
				}
				else
					v = (ItemPanel) items.get(index);
			}
			else
				v = (ItemPanel) items.get(index);
	    
			v.removeAllViews();
        	setBackgroundColor(v, index);
       	    v.setFocusable(false);

    	    LinearLayout.LayoutParams columnParams;
    	    LinearLayout.LayoutParams descParams;
	        TextView columnItem;
    		
        	// The price, on-hand, accounting-id and item-id cells are each 12 percent of viewWide.
        	columnParams = new LinearLayout.LayoutParams((int) Math.round(viewWide * .12), ViewGroup.LayoutParams.WRAP_CONTENT);
	        // Two decimals with no grouping: 3.5 becomes "3.50" and -2 becomes "-2.00".
	        DecimalFormat df = new DecimalFormat( "####0.00;-####0.00" ); 
       
	        columnItem = new TextView(context);
	        columnItem.setText(df.format(v.item.price)); //  price
            setTextColor(columnItem, v.selected);
	        columnItem.setTextSize(fontSize);
	        columnItem.setTypeface(typeface);
       		columnItem.setGravity(Gravity.RIGHT);
	        v.addView(columnItem, columnParams);

	        if(showOnHand)
	        {
		        columnItem = new TextView(context);
		        columnItem.setText(df.format(v.item.onHand)); //  on hand
	            setTextColor(columnItem, v.selected);
		        columnItem.setTextSize(fontSize);
		        columnItem.setTypeface(typeface);
	       		columnItem.setGravity(Gravity.RIGHT);
		        v.addView(columnItem, columnParams);
	        }
	        
	    	// Same ratio rule as the header in show, so row description cells match the header's
	    	// description columns.
	    	float descRatio = .35f;
	        
	        if(showOnHand || showAccountingId)
	        {
	        	if(showOnHand)
	        		descRatio -= .05f;

	        	if(showAccountingId)
	        		descRatio -= .06f;
	        }
	        
	        if(portrait)
	    		descRatio += .40f;

	        descParams = new LinearLayout.LayoutParams(Math.round(viewWide * descRatio), ViewGroup.LayoutParams.WRAP_CONTENT);

	        if(!portrait)
	        {
		        columnItem = new TextView(context);
				// A blank alternate description still adds an empty cell, so later cells keep
				// their places.
				if(v.item.alternateDescription != null && v.item.alternateDescription.trim().length() > 0)
					columnItem.setText(v.item.alternateDescription);
	            setTextColor(columnItem, v.selected);
		        columnItem.setTextSize(fontSize);
		        columnItem.setTypeface(typeface);
		   		columnItem.setGravity(Gravity.RIGHT);
		        v.addView(columnItem, descParams);
	        }	        

	        columnItem = new TextView(context);
	        columnItem.setText(v.item.description);
	        columnItem.setTextSize(fontSize);
            setTextColor(columnItem, v.selected);
	        columnItem.setTypeface(typeface);
	   		columnItem.setGravity(Gravity.RIGHT);
	        v.addView(columnItem, descParams);
	        
	        if(showAccountingId)
	        {
		        columnItem = new TextView(context);
		        columnItem.setText(v.item.accountingId);
		        setTextColor(columnItem, v.selected);
		        columnItem.setTextSize(fontSize);
		        columnItem.setTypeface(typeface);
		   		columnItem.setGravity(Gravity.RIGHT);
		        v.addView(columnItem, columnParams);
	        }
	        
	        if(!portrait)
	        {
	        	columnItem = new TextView(context);
		        columnItem.setText(v.item.itemId); //  item id
		        columnItem.setTextSize(fontSize);
		        setTextColor(columnItem, v.selected);
		        columnItem.setTypeface(typeface);
		   		columnItem.setGravity(Gravity.RIGHT);
		        v.addView(columnItem, columnParams);
	        }
	        
			return v;
		}
	}
	
	/**
	 * The Message.what value that messageHandler acts on.
	 */
	public static final int PERFORM_ENTER_CLICK = 1;
	/**
	 * Row height in pixels, a twelfth of the screen height, set in initialize.
	 */
	int row = 0;
	boolean fullScreen = false;
	/**
	 * Set by touches on the search field; read and cleared by show.
	 */
	boolean showKeyboard = false;

	// current orientation
	public boolean portrait = true;
	// position in panel
	int top = 0;

	/**
	 * Grid side and bottom padding; the header uses half of it. initialize sets it to 10 again.
	 */
	int margin = 10;
	//normal font typeFace
	Typeface typeface = null;
	Typeface bold = null;
	
    int headerFontSize = 25;
    
    int textColor = Color.WHITE;
    int headingTextColor = Color.WHITE; // to match dark background
    int buttonTextColor = Color.WHITE; // to match dark background
    int searchButtonTextColor = Color.WHITE; // to match dark background
}
