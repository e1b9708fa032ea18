/*
 * Shows an item search panel in which the user types an item name or number, gets matching items
 * listed and picks one to attach to the transaction. initialize reads a settings Hashtable into
 * screen-percentage geometry, colours, font and column options. It then adds one FrameLayout,
 * main, to the program, hidden. show rebuilds the whole view tree inside main on every call, using
 * the shared itemsList to choose between the instructions screen (null) and a one-column GridView
 * of ItemPanel rows. setItems wraps each incoming ItemFiltered in a clickable ItemPanel and calls
 * show. A row click marks that panel selected, which enables the Attach button, and Attach passes
 * the selected itemId to the program and hides the panel.
 */
package Mobile.Android;

import Mobile.POS.R;

import QuasaLix.ItemFiltered;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.view.Gravity;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Vector;

public class ItemSearchScreenSmallIL implements ItemSearchScreenBase
    {
    /**
     * Core object that supplies the context, activity, literals and assets, and receives both the
     * filter request and the chosen item id.
     */
    AccuPOSCore program = null;
    /**
     * Holds ItemPanel rows, not raw items. Null means no results, so show draws the instructions
     * screen; Clear and a successful setItem set it back to null.
     */
    Vector itemsList = null;
    LinearLayout mainView = null;
    /**
     * Root container, created once in initialize and added to the program. show empties and
     * refills it on each call, while hide only makes it invisible.
     */
    FrameLayout main = null;
    /**
     * Recreated disabled by every show; the adapter enables it when it paints a selected row.
     */
    Button attachButton = null;
    /**
     * Built by show only in grid mode; setItemSelected depends on it, and it is only reached from
     * a row click, which exists only in grid mode.
     */
    ItemsAdapter gridViewAdapter = null;
    
    // Margins and panel size
    int top = 0;
    /**
     * top, left, width and height are whole-number percentages of the screen taken from settings;
     * initialize converts them to the pixel fields below.
     */
    int left = 0;
    int width = 0;
    int height = 0;

    // Actual panel size
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    /**
     * Layout unit equal to one twentieth of viewWide, set in initialize; for example viewWide 800
     * gives row 40, which sets the header height, control-row heights and instruction margins.
     */
    int row = 0;
    /**
     * Padding in pixels used throughout show; initialize resets it to 10.
     */
    int margin = 10;
    GridView gridView = null;
    
    /**
     * Defaults to portrait; only an Orientation setting of "Landscape" clears it. show uses it to
     * set the screen orientation, and initialize uses it to fetch the matching screen size.
     */
    public boolean portrait = true;
    public boolean forTips = false;
    
    /**
     * Passed to every setTextSize call, which Android reads as scaled pixels.
     */
    int fontSize = 20;
    /**
     * typeface is used for normal text; bold is used for headings on the instructions screen and
     * is set only for built-in font families.
     */
    android.graphics.Typeface typeface = null;
    android.graphics.Typeface bold = null;
    
    /**
     * A colour value of 0 is fully transparent, so a background, border or stripe left unset or
     * failing to parse draws nothing.
     */
    int background = 0;
    int textColor = Color.WHITE;
    int buttonTextColor = Color.BLACK;
    int buttonColor = Color.GRAY;
    int borderColor = 0;
    int stripeColor = 0;
    /**
     * Background painted over the striping for the selected row.
     */
    int selectedColor = Color.BLUE;
    
    boolean all = false;
    /**
     * When true, adds the Qty On Hand column to the header and every row, and narrows the
     * description column from 0.56 to 0.36 of viewWide.
     */
    boolean showOnHand = true;
    boolean showAccountingId = false;
    
    /**
     * Recreated by each show, so it is null until the first show; hide checks for this before
     * using its window token.
     */
    EditText searchText = null;
    
    /**
     * Only stores the program. initialize must run before show, because show uses main without a
     * null check.
     */
    public ItemSearchScreenSmallIL(AccuPOSCore program)
        {
        this.program = program;
        }

	/**
	 * Intentionally empty; searching is started by the Search button's listener in show.
	 */
	public void executeSearch()
	    {
	    }
	
	/**
	 * Hides the keyboard first, while searchText still has a window, then makes main invisible.
	 * The view tree is left in place until the next show rebuilds it.
	 */
	@Override
	public void hide()
	    {
	    // Hide the soft keyboard when the window is hidden
	    if(searchText != null)
	    	{
	    	InputMethodManager imm = (InputMethodManager)program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	    	imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
	    	}
	    
	    if(main != null)
	    	{
	    	main.setVisibility(View.INVISIBLE);
	    	}
	    }

	/**
	 * Returns false before initialize as well as while the panel is hidden by hide or initialize.
	 */
	@Override
	public boolean isShowing()
	    {
	    if(main != null && main.getVisibility() == View.VISIBLE)
	        return(true);
	    else
	        return(false);
	    }

	/**
	 * Replaces the rows with new panels built from the given ItemFiltered objects and then
	 * redraws. A null argument keeps the current itemsList, so show redraws the previous results
	 * or the instructions screen.
	 */
	@Override
	public void setItems(Vector items)
	    {
	    if(items != null)
	        {
	        itemsList = new Vector();
	        
    		for(int i = 0; i < items.size(); i++)
    		    {
    		    // Each panel records its index so that the adapter's getView can tell whether a
    		    // recycled view already holds this row's content.
    		    int position = i;
    		    ItemPanel panel = new ItemPanel(program.getContext(), (ItemFiltered)items.get(i), position);
    		    
		        // The clicked view is the panel itself, so the listener casts it back to reach the
		        // selected flag.
		        panel.setOnClickListener(
		        new View.OnClickListener()
		            {
		            public void onClick(View view)
		                {
		    		    ItemPanel panel = (ItemPanel)view;
		    		    setItemSelected(panel);
		    		    }
		    		});
    		   
    		   panel.setOrientation(LinearLayout.HORIZONTAL);
		       // AbsListView parameters are used because the panel becomes a GridView row spanning
		       // the full panel width.
		       panel.setLayoutParams(new AbsListView.LayoutParams(viewWide, AbsListView.LayoutParams.WRAP_CONTENT));
    		   panel.setPadding(5,  5,  5,  5);
               itemsList.add(panel);
    		    }
    	
            // Hide the soft keyboard
            InputMethodManager inputManager = (InputMethodManager)program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_IMPLICIT_ONLY closes the keyboard only if the user did not open it explicitly.
            inputManager.hideSoftInputFromWindow(searchText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
	        }
	    
	    // Called in every case, including null input, so each call ends with a rebuilt and visible
	    // panel.
	    show();
	    }

	/**
	 * Rebuilds every view from scratch from the current fields: a header row, then either
	 * instructions or the results grid, then two control rows, all inside main.
	 */
	@Override
	public void show()
	    {
	    if(portrait)
	        program.setPortrait();
	    else
	        program.setLandscape();
	    
		// Discards the previous tree. Listeners and the adapter are recreated below, so no old
		// view stays referenced except the ItemPanels kept in itemsList.
		main.removeAllViews();
    	gridView = new GridView(program.getContext());
    	mainView = new LinearLayout(program.getContext());
    	mainView.setFocusable(false);
    	gridView.setFocusable(false);
    	
    	gridView.setBackgroundColor(background);
        mainView.setBackgroundColor(borderColor);
        gridView.setPadding((int)margin, (int)margin, (int)margin, (int)margin);
        
    	// Positions the whole panel inside the full-screen main frame using top and left margins;
    	// for example viewLeft 54 and viewTop 96 put its corner at (54, 96).
    	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWide, viewHigh);
    	params.setMargins(viewLeft, viewTop, 0, 0);
    	params.gravity = Gravity.TOP;
    	mainView.setOrientation(LinearLayout.VERTICAL);
    	
	    LinearLayout searchRow = new LinearLayout(program.getContext());
	    searchRow.setOrientation(LinearLayout.HORIZONTAL);
	    searchRow.setBackgroundColor(borderColor);
	    // The id is needed because the attach row's BELOW rule refers to it; without it both rows
	    // would overlap at the top.
	    searchRow.setId(1001);

	    LinearLayout attachRow = new LinearLayout(program.getContext());
	    attachRow.setOrientation(LinearLayout.HORIZONTAL);
	    attachRow.setBackgroundColor(borderColor);
	    attachRow.setId(1002);

	    // Shared by the Search and Clear buttons; a width of viewWide / 6 is about 133 pixels for
	    // an 800-pixel panel, and weight 1 lets the row share the leftover space.
	    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
	        viewWide / 6,
	        LinearLayout.LayoutParams.WRAP_CONTENT);

	    buttonParams.gravity = Gravity.CENTER;
	    buttonParams.weight = 1;
	    buttonParams.setMargins(0, 0, margin, 0);
	    
	    LinearLayout.LayoutParams attachButtonParams = new LinearLayout.LayoutParams(
	        LinearLayout.LayoutParams.WRAP_CONTENT,
	        LinearLayout.LayoutParams.WRAP_CONTENT);

	    attachButtonParams.gravity = Gravity.CENTER;
	    attachButtonParams.weight = 1;
	    attachButtonParams.setMargins(0, 0, (int)(margin * 1.5), 0);
	    
        searchText = new EditText(program.getContext());
        
        // With viewWide 800, the search box starts at 266 pixels wide before weight distribution.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
            viewWide / 3,
            LinearLayout.LayoutParams.WRAP_CONTENT);

        textParams.gravity = Gravity.CENTER;
        textParams.weight = 1;
        textParams.setMargins(0, 0, margin, 0);
        
        searchText.setId(7001);
        searchText.setBackgroundColor(Color.rgb(255, 168, 0));
	    searchText.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
	    searchText.setTextColor(Color.BLACK);
	    searchText.setTextSize(fontSize);
	    searchText.setTypeface(typeface);
	    searchText.setGravity(Gravity.LEFT | Gravity.CENTER);
	    
	    // The hint appears only on the instructions screen, not over existing results.
	    if(itemsList == null)
	        searchText.setHint("Enter an Item name or number");
	    
	    Button searchButton = new Button(program.getContext());
	    searchButton.setText(program.getLiteral("Search"));
	    searchButton.setTextColor(buttonTextColor);
	    searchButton.setTextSize(fontSize);
	    searchButton.setTypeface(typeface);
	    searchButton.setId(7002);
	    searchButton.setBackgroundResource(R.drawable.lightbutton);
	    searchButton.setPadding(0, 0, 0, 0);
	    
	    searchButton.setOnClickListener(
	        new View.OnClickListener()
	            {
	            public void onClick(View view)
		        	{
		        	// Get item key text and filter items list as we go
		        	String itemKey = searchText.getText().toString();
		        	program.getFilteredItems(itemKey);
		        	}
	            });
	    
	    Button clearButton = new Button(program.getContext());
	    clearButton.setText(program.getLiteral("Clear"));
	    clearButton.setTextColor(buttonTextColor);
	    clearButton.setTextSize(fontSize);
	    clearButton.setTypeface(typeface);
	    clearButton.setId(7000);
	    clearButton.setBackgroundResource(R.drawable.lightbutton);
	    clearButton.setPadding(0, 0, 0, 0);
	    
	    clearButton.setOnClickListener(
	        new View.OnClickListener()
	            {
	            public void onClick(View view)
		        	{
		        	// Dropping itemsList before show switches the panel back to the instructions
		        	// screen and reopens the keyboard.
		        	searchText.setText("");
		        	itemsList = null;
		        	show();
		        	}
	            });
	    
	    attachButton = new Button(program.getContext());
	    attachButton.setText(program.getLiteral("Attach to Transaction"));
	    attachButton.setTextColor(buttonTextColor);
	    attachButton.setTextSize(fontSize);
	    attachButton.setTypeface(typeface);
	    attachButton.setId(7009);
	    
	    // getIdentifier returns 0 when no drawable has that name, so each lookup falls back to the
	    // "number" drawable.
	    int up = program.getActivity().getResources().getIdentifier("greenup", "drawable", program.getActivity().getPackageName());
	    if(up <= 0)
	        up = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
	    
	    int down = program.getActivity().getResources().getIdentifier("greendown", "drawable", program.getActivity().getPackageName());
	    if(down <= 0)
	        down = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
	    
	    int disabled = program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
	    if(disabled <= 0)
	        disabled = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
	    
	    // A StateListDrawable uses the first entry whose states match, so order matters. For
	    // example, a disabled button that is neither pressed nor focused fails the pressed,
	    // focused and enabled entries and matches the non-checkable entry, showing the disabled
	    // image. The empty set matches anything left over.
	    StateListDrawable states = new StateListDrawable();
	    states.addState(new int [] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(down));
	    states.addState(new int [] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(up));
	    states.addState(new int [] {android.R.attr.state_enabled}, program.getActivity().getResources().getDrawable(up));
	    states.addState(new int [] {-android.R.attr.state_checkable}, program.getActivity().getResources().getDrawable(disabled));
	    states.addState(new int [] { }, program.getActivity().getResources().getDrawable(up));
	    
	    attachButton.setBackgroundDrawable(states);
	    attachButton.setPadding(0, 0, 0, 0);
	    
	    // Stays disabled until a row is selected; ItemsAdapter.setBackgroundColor enables it while
	    // painting a selected panel.
	    attachButton.setEnabled(false);
	    attachButton.requestFocus();
	    attachButton.setOnClickListener(
	        new View.OnClickListener()
	            {
	    	    public void onClick(View view)
		            {
	    	        setItem();
		            }
	    	    });
	    
	    searchRow.addView(searchText, textParams);
	    searchRow.addView(searchButton, buttonParams);
	    attachRow.addView(clearButton, buttonParams);
	    attachRow.addView(attachButton, attachButtonParams); 
	    
	    RelativeLayout controlsLayout = new RelativeLayout(program.getContext());
	    
	    // Each control row is row * 2 high and fits inside the row * 5 controls area added below.
	    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
	    	        LinearLayout.LayoutParams.MATCH_PARENT,
	    	        row * 2);
	    
	    layoutParams1.addRule(RelativeLayout.ALIGN_LEFT);
	    layoutParams1.addRule(RelativeLayout.ALIGN_TOP);
	    layoutParams1.setMargins(0,  0,  margin / 2,  0);
	    
	    RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
	        LinearLayout.LayoutParams.MATCH_PARENT,
	        row * 2);
	    
	    layoutParams2.addRule(RelativeLayout.ALIGN_LEFT);
	    // Places the Clear and Attach row under the search row by id.
	    layoutParams2.addRule(RelativeLayout.BELOW, searchRow.getId());
	    layoutParams2.setMargins(0,  0,  margin /2,  0);
	    
	    controlsLayout.addView(searchRow, layoutParams1);
	    controlsLayout.addView(attachRow, layoutParams2);
	    
    	// The grid gets what is left after six row units and four margins; for example viewHigh
    	// 1000, row 40 and margin 10 give 1000 - 240 - 40 = 720 pixels.
    	LinearLayout.LayoutParams scrollParms = new LinearLayout.LayoutParams(
			viewWide,
			viewHigh - (row * 6) - (margin * 4));

		scrollParms.gravity = Gravity.BOTTOM;
		scrollParms.weight = 1;

	    // Column widths here are price 0.12, on hand 0.18, description 0.36 or 0.56, and item id
	    // 0.30 of viewWide. getView uses the same fractions, so row cells line up under these
	    // headings.
	    LinearLayout headerView = new LinearLayout(program.getContext());
	    headerView.setOrientation(LinearLayout.HORIZONTAL);
	    headerView.setLayoutParams(new AbsListView.LayoutParams(viewWide, AbsListView.LayoutParams.WRAP_CONTENT));
	    headerView.setBackgroundColor(borderColor);
	    headerView.setPadding((int)margin, (int)(margin / 2), (int)(margin / 2), (int)(margin / 2));
	    headerView.setFocusable(false);
	    
	    // Price
	    TextView priceLabel = new TextView(program.getContext());
	    
	    LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(
	    	(int)Math.round(viewWide * 0.12),
	    	LinearLayout.LayoutParams.WRAP_CONTENT);
	    
	    priceLabel.setText(program.getLiteral("Price"));
	    priceLabel.setTextColor(textColor);
	    priceLabel.setTextSize(fontSize);
	    priceLabel.setTypeface(typeface);
	    priceLabel.setGravity(Gravity.RIGHT);

	    headerView.addView(priceLabel,  priceParams);
	    
	    // On Hand
	    if(showOnHand == true)
	        {
		    TextView onHandLabel = new TextView(program.getContext());
		    
		    LinearLayout.LayoutParams onHandParams = new LinearLayout.LayoutParams(
		    	(int)Math.round(viewWide * 0.18),
		        LinearLayout.LayoutParams.WRAP_CONTENT);
		    
		    onHandLabel.setText(program.getLiteral("Qty On Hand"));
		    onHandLabel.setTextColor(textColor);
		    onHandLabel.setTextSize(fontSize);
		    onHandLabel.setTypeface(typeface);
		    onHandLabel.setGravity(Gravity.RIGHT);
	
		    headerView.addView(onHandLabel,  onHandParams);
	        }
	    
	    // Description is narrower when the on hand column is shown
	    float widthPercent = showOnHand ? 0.36F : 0.56F;
	    
	    TextView descriptionLabel = new TextView(program.getContext());
	    
	    LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(
	        Math.round(viewWide * widthPercent),
	    	LinearLayout.LayoutParams.WRAP_CONTENT);
	    
	    descriptionLabel.setText(program.getLiteral("Description"));
	    descriptionLabel.setTextSize(fontSize);
	    descriptionLabel.setTextColor(textColor);
	    descriptionLabel.setTypeface(typeface);
	    descriptionLabel.setGravity(Gravity.RIGHT);

	    headerView.addView(descriptionLabel,  descriptionParams);
	    
	    // Item Code
	    TextView itemIdLabel = new TextView(program.getContext());
	    
	    LinearLayout.LayoutParams itemIdParams = new LinearLayout.LayoutParams(
	    	(int)Math.round(viewWide * 0.30),
	    	LinearLayout.LayoutParams.WRAP_CONTENT);
	    
	    itemIdLabel.setText(program.getLiteral("Item Id"));
	    itemIdLabel.setTextSize(fontSize);
	    itemIdLabel.setTextColor(textColor);
	    itemIdLabel.setTypeface(typeface);
	    itemIdLabel.setGravity(Gravity.RIGHT);

	    headerView.addView(itemIdLabel,  itemIdParams);

	    // The header is one row unit high.
	    LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(         
	    	viewWide,
	    	row);
	    
	     headerParams.gravity = Gravity.BOTTOM;
	     headerParams.weight = 1;
	     
	     mainView.addView(headerView, headerParams);
	     
	    // With no results, an instructions panel with the same height as the grid takes its place.
	    if(itemsList == null)
	        {
	        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
	    			viewWide,
	    			viewHigh - (row * 6) - (margin * 4));

	        params2.gravity = Gravity.BOTTOM;
	        params2.weight = 1;
	        
	        LinearLayout layout1 = new LinearLayout(program.getContext());
	        layout1.setBackgroundColor(background);
	        layout1.setOrientation(LinearLayout.VERTICAL);
	        
	        TextView textView = new TextView(program.getContext());
	        SpannableString text = new SpannableString(program.getLiteral("Find Item"));
	        
	        textView.setText(text);
	        textView.setTypeface(bold);
	        textView.setTextSize(fontSize);

	        LinearLayout.LayoutParams itemIdLayoutParams2 = new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.WRAP_CONTENT,
	    	        LinearLayout.LayoutParams.WRAP_CONTENT);
	        
	        itemIdLayoutParams2.setMargins(row,  row / 2, 0, 0);
	        itemIdLayoutParams2.weight = 1;

	        textView = new TextView(program.getContext());
	        textView.setText(program.getLiteral("Enter an Item name or number into the orange box below"));
	        textView.setTypeface(typeface);
	        textView.setTextSize(fontSize);

	        itemIdLayoutParams2 = new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.WRAP_CONTENT,
	    	        LinearLayout.LayoutParams.WRAP_CONTENT);
	        
	        itemIdLayoutParams2.setMargins(row,  0, 0, 0);
	        itemIdLayoutParams2.weight = 1;
	        
	        textView = new TextView(program.getContext());
	        textView.setText(program.getLiteral("Press the Search button"));
	        textView.setTypeface(typeface);
	        textView.setTextSize(fontSize);

	        itemIdLayoutParams2 = new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.WRAP_CONTENT,
	    	        LinearLayout.LayoutParams.WRAP_CONTENT);
	        
	        itemIdLayoutParams2.setMargins(row,  0,  0,  0);
	        itemIdLayoutParams2.weight = 1;

	        textView = new TextView(program.getContext());
	        text = new SpannableString(program.getLiteral("Browse All Items"));
	        textView.setText(text);
	        textView.setTypeface(bold);
	        textView.setTextSize(fontSize);

	        // Message
	        textView = new TextView(program.getContext());
	        
	        textView.setText(program.getLiteral("Leave the orange block blank and press the search button. This " +
	                "may take a long time if there are a large number of items"));
	        
	        textView.setTypeface(typeface);
	        textView.setTextSize(fontSize);
	        
	        itemIdLayoutParams2 = new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.WRAP_CONTENT,
	    	        LinearLayout.LayoutParams.WRAP_CONTENT);
	        
	        itemIdLayoutParams2.setMargins(row,  0,  0,  margin);
	        
	        mainView.addView(layout1, params2);    
	        }
	    else 
	        {
			// Results are shown in a single column with no stretching, so each ItemPanel row spans
			// the width set in setItems.
			mainView.addView(gridView, scrollParms);
			
			gridView.setColumnWidth(125);
			gridView.setStretchMode(GridView.NO_STRETCH);
			gridView.setNumColumns(1);
			gridView.setHorizontalSpacing(5);
			gridView.setVerticalSpacing(2);
			gridView.setFocusable(false);
			
			// Any exception while creating or attaching the adapter is caught and dropped, which
			// leaves the grid without rows.
			try
			    {
	            gridViewAdapter = new ItemsAdapter(program.getContext(), itemsList);
	 			gridView.setAdapter(gridViewAdapter);
				}
			catch(Exception e)
				{
				@SuppressWarnings("unused")
				String msg = e.getMessage();
				}
	 		}
	    
        // Add buttons view
	    LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
	        viewWide,
	        (row * 5));
	
	    buttonLayoutParams.weight = 2;
	    buttonLayoutParams.gravity = Gravity.TOP;
	    buttonLayoutParams.setMargins((int)margin, (int)margin, margin, margin);
	    
	    LinearLayout indicators = new LinearLayout(program.getContext());
	    indicators.setBackgroundColor(borderColor);
	    
	    LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(
	        LinearLayout.LayoutParams.MATCH_PARENT,
	        (int)(Math.round(viewHigh * 0.6) - (row / 2)));
	    
	    indicatorParams.weight = 1;
	    
	    controlsLayout.setBackgroundColor(borderColor);
	    mainView.addView(controlsLayout, buttonLayoutParams);
	
	    // bringToFront keeps the panel above other views that the program has added.
	    main.addView(mainView, params);
		main.setVisibility(View.VISIBLE);
		main.bringToFront();
	    mainView.invalidate();
	    
	    searchText.requestFocus();
	    InputMethodManager imm = (InputMethodManager)program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	    
	    // The keyboard is offered for typing on the instructions screen and closed when results
	    // are listed, so it does not cover the grid.
	    if(itemsList == null)
	    	{
	        imm.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
	    	}
	    else
	    	{
	    	imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
	    	}
	    }

	/**
	 * Marks only the clicked panel as selected, by identity, and redraws. Setting the adapter
	 * again resets the grid to the top, so the first visible position is saved first and restored
	 * afterwards. For example, if row 12 was at the top when row 15 was tapped, row 12 is still at
	 * the top afterwards.
	 */
	void setItemSelected(ItemPanel panel)
	    {
	    int pos = gridView.getFirstVisiblePosition();

		int count = itemsList.size();
		for(int i = 0; i < count; i++)
			{
			ItemPanel panelList = (ItemPanel)itemsList.get(i);
			if(panelList == panel)  
				{
				panelList.selected = true;
			    }
			else
				panelList.selected = false;
			}
		
	    // Repaints the rows so the new selection colour appears and the old one is cleared;
	    // getView also enables the Attach button.
	    gridViewAdapter.notifyDataSetChanged();
	  
	    gridView.invalidateViews();
		gridView.setAdapter(gridViewAdapter);
		gridView.setSelection(pos);
	    }
	
	/**
	 * Uses the first selected panel, and setItemSelected leaves at most one. It sends that item's
	 * itemId to the program, hides the panel and drops the results, so the next show starts at the
	 * instructions screen. With no selection it does nothing.
	 */
	public void setItem()
	    {
		if(itemsList == null)
		    return;
		
		int count = itemsList.size();
		for(int i = 0; i < count; i++)
		    {
			ItemPanel panel = (ItemPanel)itemsList.get(i);
			if(panel.selected == false)
			    continue;
			
			ItemFiltered item = panel.item;
	        program.setItem(item.itemId);
	    	this.hide();
	    	itemsList = null;
			break;
		    }
	    }
	
	/**
	 * Must run before show. Creates main, reads optional settings, adds main to the program, then
	 * converts the percentages to pixels. A null settings table keeps every default and also
	 * leaves main unattached.
	 */
	@Override
	public void initialize(Hashtable settings)
	    {
		main = new FrameLayout(program.getContext());
		main.setFocusable(false);
		
		if(settings != null)
		    {
		    // Top, Left, Width and Height are parsed as integers; a missing or empty value keeps
		    // the default of 0.
		    String number = (String)settings.get("Top");
		    if(number != null && number.length() > 0)
		    	top = Integer.parseInt(number);
		    
		    number = (String)settings.get("Left");
		    if(number != null && number.length() > 0)
		    	left = Integer.parseInt(number);
		    
		    number = (String)settings.get("Width");
		    if(number != null && number.length() > 0)
		    	width = Integer.parseInt(number);
		    
		    number = (String)settings.get("Height");
		    if(number != null && number.length() > 0)
		    	height = Integer.parseInt(number);
		    
	        number = (String)settings.get("Orientation");
	        if(number.compareToIgnoreCase("Landscape") == 0)
	            portrait = false;
	        
		    // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or a colour name. If
		    // parsing fails, background, border, stripe and button colours fall back to 0, while
		    // the selected, text and button-text colours fall back to blue.
		    String color = (String)settings.get("BackgroundColor");
		    if(color != null && color.length() > 0)
	            {
	            try
	                {
	    		    background = Color.parseColor(color);
	            	}
	            catch(Exception e)
	                {
	            	background = 0;
	                }
		    	}
		    	
		    color = (String)settings.get("BorderColor");
		    if(color != null && color.length() > 0)
		    	{
		        try
		            {
		    	    borderColor = Color.parseColor(color);
		    	    }
		        catch (Exception ex)
		            {
		    	    borderColor = 0;
		    	    }
		    	}
		    
		    color = (String)settings.get("StripeColor");
	        if(color != null && color.length() > 0)
	            {
	    	    try
	    	        {
	    	        stripeColor = Color.parseColor(color);
	    	        }
	    	    catch(Exception e)
	    	        {
	    	        stripeColor = 0;
	    	        }
  		    	}
		    
		    color = (String)settings.get("SelectedColor");
		    if(color != null && color.length() > 0)
		    	{
		    	try
		    	    {
			        selectedColor = Color.parseColor(color);
		    	    }
		    	catch(Exception e)
		    	    {
		    		selectedColor = Color.BLUE;
		    	    }
		    	}
		    
		    color = (String)settings.get("TextColor");
		    if(color != null && color.length() > 0)
		    	{
		    	try
		    	    {
		    		textColor = Color.parseColor(color);
		    	    }
		    	catch(Exception e)
		    	    {
		    		textColor = Color.BLUE;
		    	    }
		    	}
		    
		    color = (String)settings.get("ButtonColor");
		    if(color != null && color.length() > 0)
		    	{
		    	try
		    	    {
		    		buttonColor = Color.parseColor(color);
		    	    }
		    	catch(Exception e)
		    	    {
		    		buttonColor = 0;
		    	    }
		    	}
	
		    color = (String)settings.get("ButtonTextColor");
		    if(color != null && color.length() > 0)
		    	{
		    	try
		    	    {
			        buttonTextColor = Color.parseColor(color);
		    	    }
		    	catch(Exception e)
		    	    {
		    		buttonTextColor = Color.BLUE;
		    	    }
		    	}
		    
	        String on = (String)settings.get("ShowOnHand");
	        if(on != null && on.length() > 0)
	        	{
	        	try
	        		{
	        		// parseBoolean never throws: "true" in any case gives true, and any other text
	        		// gives false.
	        		showOnHand = Boolean.parseBoolean(on);
	        		}
	        	catch(Exception e)
	        		{
	        		showOnHand = true;
	        		}
	        	}
	        
	        on = (String)settings.get("ShowAccountingId");
	        if(on != null && on.length() > 0)
	        	{
	        	try
	        		{
	        		showAccountingId = Boolean.parseBoolean(on);
	        		}
	        	catch(Exception e)
	        		{
	        		showAccountingId = false;
	        		}
	        	}
	            	        
	        // main fills the whole parent, and show positions the visible panel inside it with
	        // margins.
	        program.addView(main, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	        
	        // Get font attributes
	        String name = (String)settings.get("FontName");
	        if(name != null && name.length() > 0)
	            name = name.replaceAll("_", " ");
	        else
	            name = "android:arial";
	        
	        String style = (String)settings.get("FontStyle");
	        int textStyle = 0;
	        
	        number = (String)settings.get("FontSize");
	        if(number != null && number.length() > 0)
	            fontSize = Integer.parseInt(number);
	        
	        if(style == null)
	            style = "Plain";
	
	        // Case-insensitive; any style other than BOLD, ITALIC or BOLDITALIC gives plain (0).
	        if(style.compareToIgnoreCase("BOLD") == 0)
	            textStyle = Typeface.BOLD;
	        
	        if(style.compareToIgnoreCase("ITALIC") == 0)
	            textStyle = Typeface.ITALIC;
	        
	        if(style.compareToIgnoreCase("BOLDITALIC") == 0)
	            textStyle = Typeface.BOLD_ITALIC;
	        
	        if(name.toLowerCase().contains("android:"))
	            {
	            // Drops the first eight characters, the length of "android:", so "android:arial"
	            // yields the family "arial".
	            String face = name.substring(8);
	            typeface = Typeface.create(face, textStyle);
	            bold = Typeface.create(face, Typeface.BOLD);
	            } 
	        else
	            {
	            // Asset fonts load from "<name>.ttf" in lower case, so "My Font" becomes "my
	            // font.ttf". If loading fails, a toast is shown and typeface keeps its previous
	            // value.
	            String fontPath = name + ".ttf";
	
	            try
	                {
	                typeface = Typeface.createFromAsset(program.getAssets(), fontPath.toLowerCase());
	                }
	            catch(Exception e)
	                {
	                Toast.makeText(program.getContext(), "Font " + fontPath + " doesn't exist for this app", Toast.LENGTH_LONG).show();
	                }
	            }    	
		    }
		
		Point screenSize = program.getDeviceScreenSize(portrait, true);
		int screenWide = screenSize.x, screenHigh = screenSize.y;
		
		int panelWide = Math.round((screenWide * this.width) / 100);
        int panelHigh = Math.round((screenHigh * this.height) / 100);
		
		// The integer division happens before Math.round, so the result is truncated. For example,
		// a screen 1085 wide at 90% gives 97650 / 100 = 976, not 976.5 rounded.
		this.viewWide = Math.round((screenWide * this.width) / 100);
		this.viewHigh = Math.round((screenHigh * this.height) / 100);
		
		this.viewTop = Math.round((screenHigh * this.top) / 100);
		this.viewLeft = Math.round((screenWide * this.left) / 100); 
		
		// For viewWide 972 this gives row 48, the unit show uses for its heights.
		row = viewWide / 20;
		margin = 10;
		
		// Hide the view until it is shown
		main.setVisibility(View.INVISIBLE);
		}
	
	/**
	 * Feeds the stored ItemPanels to the grid. It is an inner class, so it reads the outer panel's
	 * colours, font, widths and attachButton directly; getCount returns 0 for a null list.
	 */
	public class ItemsAdapter extends BaseAdapter 
	    {
	    private Vector items;
	    private Context context;
	
	    public ItemsAdapter(Context context, Vector items) 
	        {
	    	this.context = context;
	    	this.items = items;
	        }
	    
		public int getCount() 
			{
	        if(items == null)
	            return(0);
	        else
	            return(items.size());
			}

		public Object getItem(int position) 
		    {
			return null;
			}

		public long getItemId(int position) 
			{
			return 0L;
			}
		
		public void itemSelected(View view)
		    {
		    if(view.getClass() == ItemPanel.class)
		    	{
		        setItem();
		    	}
		    }

		/**
		 * Even positions get the background colour and odd ones the stripe colour; a selected
		 * panel is then repainted with selectedColor. For example, an unselected panel at position
		 * 3 shows the stripe colour.
		 */
		public void setBackgroundColor(ItemPanel panel, int position)
		    {
		    if(position % 2 == 0)
		    	panel.setBackgroundColor(background);
		    else
		    	panel.setBackgroundColor(stripeColor);
		    
	        if(panel.selected == true)
	        	{
	        	panel.setBackgroundColor(selectedColor);
	            // Enabling happens whenever a selected row is painted, so the Attach button
	            // becomes usable as soon as the grid redraws after a click.
	            if(attachButton != null)
	        	    attachButton.setEnabled(true);
	        	}
	        
		    panel.setFocusable(false);
		    }
		
	    /**
	     * Rows are always the ItemPanels kept in itemsList. A recycled view whose position matches
	     * only gets its colour refreshed. Otherwise the panel stored for that position is cleared
	     * and refilled with new cells, which prevents cells from being added twice.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) 
	    	{
	        if (convertView != null)
	            {
	            ItemPanel panel = (ItemPanel) convertView;
	            if(panel.position == position) // Panel has already been built for this position
	                {
	    		    setBackgroundColor(panel, position);
                    return panel;
	                }
	            
                // The panel is taken from items rather than reused from convertView, so each
                // position keeps its own ItemFiltered and selected flag.
                panel = (ItemPanel) items.get(position);
	    		panel.removeAllViews();
	    		setBackgroundColor(panel, position);
	    	    panel.setFocusable(false);
	    		convertView = panel;
	            }
	        else 
	        	{
	            ItemPanel panel = (ItemPanel) items.get(position);
	    		panel.removeAllViews();
	    		setBackgroundColor(panel, position);
	    	    panel.setFocusable(false);
	            convertView = panel;
	        	}
		   
	        ItemPanel itemPanel = (ItemPanel) convertView;
	  
	        LinearLayout.LayoutParams itemOnHandParams = new LinearLayout.LayoutParams(
		    	(int)Math.round(viewWide * 0.18),
		        LinearLayout.LayoutParams.WRAP_CONTENT);
		    
		    LinearLayout.LayoutParams itemPriceParams = new LinearLayout.LayoutParams(
		    	    (int)Math.round(viewWide * 0.12),
		    	    LinearLayout.LayoutParams.WRAP_CONTENT);
		    
	        // Two decimals with no grouping and a leading minus sign for negatives; for example 5
	        // gives "5.00", 0.5 gives "0.50" and -1234.5 gives "-1234.50".
	        DecimalFormat format = new DecimalFormat("####0.00;-####0.00");
	        
		    TextView itemPrice = new TextView(context);
		    itemPrice.setText(format.format(itemPanel.item.price));
		    itemPrice.setTextColor(textColor);
		    itemPrice.setTextSize(fontSize);
		    itemPrice.setTypeface(typeface);
		    itemPrice.setGravity(Gravity.RIGHT);

		    itemPanel.addView(itemPrice,  itemPriceParams);
		   
		    if(showOnHand == true)
		        {
				TextView itemOnHand = new TextView(context);
			    itemOnHand.setText(format.format(itemPanel.item.onHand));
			    itemOnHand.setTextColor(textColor);
			    itemOnHand.setTextSize(fontSize);
			    itemOnHand.setTypeface(typeface);
			    itemOnHand.setGravity(Gravity.RIGHT);
	
			    itemPanel.addView(itemOnHand, itemOnHandParams);
		        }
		    
		    TextView itemDescription = new TextView(context);

		    // Uses the same fractions as the header in show, so each cell stays aligned under its
		    // column heading.
		    float widthPercent = showOnHand ? 0.36F : 0.56F;
	
		    LinearLayout.LayoutParams itemDescriptionParams = new LinearLayout.LayoutParams(
			        Math.round(viewWide * widthPercent),
			    	LinearLayout.LayoutParams.WRAP_CONTENT);
		   
		    itemDescription.setText(itemPanel.item.description);
		    itemDescription.setTextSize(fontSize);
		    itemDescription.setTextColor(textColor);
		    itemDescription.setTypeface(typeface);
		    itemDescription.setGravity(Gravity.RIGHT);
	
		    itemPanel.addView(itemDescription,  itemDescriptionParams);

		    TextView itemIdLabel = new TextView(context);
		    
		    LinearLayout.LayoutParams itemIdParams = new LinearLayout.LayoutParams(
		        (int)Math.round(viewWide * 0.30),
		    	LinearLayout.LayoutParams.WRAP_CONTENT);
		    
		    itemIdLabel.setText(itemPanel.item.itemId);
		    itemIdLabel.setTextSize(fontSize);
		    itemIdLabel.setTextColor(textColor);
		    itemIdLabel.setTypeface(typeface);
		    itemIdLabel.setGravity(Gravity.RIGHT);
	
		    itemPanel.addView(itemIdLabel,  itemIdParams);

	        return itemPanel;
			}
		}
	
	/********************************************************************************/
	class ItemPanel extends LinearLayout
	{
	/**
	 * The search result this row displays; setItem reads its itemId.
	 */
	ItemFiltered item;
	/**
	 * Set only by setItemSelected and read when painting the row and when attaching.
	 */
	boolean selected = false;
	/**
	 * The row index given in setItems; getView compares it with the requested position to decide
	 * whether the panel needs rebuilding.
	 */
	public int position = 0;
	
	public ItemPanel(Context context, ItemFiltered item, int position)
	    {
	    super(context);
	    this.item = item;
	    this.position = position;
	    }
	}
	}
