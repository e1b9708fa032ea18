/*
 * Shows open table orders as a sortable, striped list inside a FrameLayout that floats over the
 * core program's screen. initialize must run first: it reads placement, colours and fonts from a
 * resource table, turns the screen percentages into pixels and adds the hidden frame. setOrders or
 * show then takes the full order vector, keeps every order or only the current server's, sorts it
 * with the Comparator picked by sortBy, wraps each order in an OrderPanel and rebuilds the view
 * tree. OrdersAdapter fills each prepared panel when the grid draws its row. Tapping a row hides
 * the list and hands that order, with the chosen Load/Fire/Print action, back to the core program.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.AccuPOSCore;
import Mobile.POS.R;

import QuasaLix.Order;
import QuasaLix.User;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class TablesListView implements TablesListViewBase{
	/**
	 * One OrderPanel per filtered order, in sorted order; the adapter reads its rows from this
	 * vector by position, so it must be rebuilt whenever orders is re-sorted or re-filtered.
	 */
	Vector ordersList = null;
	FrameLayout main = null;
	LinearLayout viewMain = null;
	LinearLayout viewHeading = null; 
	Drawable arrowDown = null;
	Drawable arrowUp = null;
	/**
	 * top, left, width and height are percentages of the device screen taken from the resource
	 * table; initialize converts them into the tableView* pixel fields below.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel size and offset of the list panel; every column width in the heading and the rows is a
	 * fraction of tableViewWidth, so headings and cells line up.
	 */
	int tableViewWidth = 0;
	int tableViewHeight = 0;
	int tableViewTop = 0;
	int tableViewLeft = 0;
	GridView gridview = null;
	boolean portrait = true;
	int fontSize = 14;
	int largeFontSize = 24;
	Typeface fontFace = null;
	Typeface boldFontFace = null;
	int backgroundColor = 0;
	int foregroundColor = Color.WHITE;
	int buttonForegroundColor = Color.BLACK;
	int buttonBackgroundColor = Color.GRAY;
	int borderColor = 0;
	int stripeColor = 0;
	int selectedColor = Color.BLUE;
	/**
	 * Filtered subset of allOrders that is actually listed; the same Vector is cleared and
	 * refilled on each load rather than replaced.
	 */
	Vector orders = null;
	/**
	 * Full order vector supplied through setOrders; it must be set before show runs, because
	 * loadTableOrders calls size() on it.
	 */
	Vector allOrders = null;
	/**
	 * When false, only orders whose user matches restrictToServer (ignoring case) are listed; an
	 * empty restrictToServer also hides the server toggle button.
	 */
	boolean showAllOrders = false;
	String restrictToServer = "";
	Button loadButton = null;
	Button fireButton = null;
	Button printButton = null;
	/**
	 * One of "Load", "Fire" or "Print", compared ignoring case; it picks which action button is
	 * lit and is passed to the core program with the tapped order.
	 */
	String selectedAction = "Load";
	/**
	 * Sort key matched against the heading names in sortTableOrders; sortDown flips the direction
	 * each comparator returns.
	 */
	String sortBy = "TableName";
	boolean sortDown = true;
	AccuPOSCore program = null;
	
	public TablesListView(AccuPOSCore parent)
	{
		program = parent;	
	}
	
	public void hide()
	{
		if(main != null) main.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Replaces the source orders and rebuilds the screen straight away through show.
	 */
	public void setOrders(Vector o)
	{
		allOrders = o;
		show();
	}
	
	/**
	 * The current user's isServer flag decides the starting filter: servers see only their own
	 * orders and get a button with their id, while everyone else sees all orders.
	 */
	public void show()
	{
		User u = program.getCurrentUser();
		if(u.isServer == true) {
			showAllOrders = false;
			restrictToServer = u.id;
		} else {
			showAllOrders = true;			
			restrictToServer = "";
		}
		loadTableOrders();
		showTableOrders();
	}
    
	/**
	 * Rebuilds the whole panel from scratch on each call: a vertical viewMain holding the heading
	 * row, the grid of order rows and the button bar. Sizes come from the table view: with a 900 x
	 * 600 view, columnWidth = 100, margin = 10, bigWidth = 150, bigMargin = 20, columnHeight = 60
	 * and buttonHeight = 54. The division by 9 is integer division before rounding, so 905 also
	 * gives 100.
	 */
	public void showTableOrders()
	{
		// Clears the previous viewMain so repeated calls from sorting and filtering do not stack
		// panels.
		main.removeAllViews();
		int columnHeight = (int) Math.round(tableViewHeight * .1);
		int columnWidth = Math.round(tableViewWidth / 9);
		int buttonHeight = (int) Math.round(columnHeight * .9);   
		int margin = (int)Math.round(columnWidth * .1);
		double bigWidth = columnWidth * 1.5;
		int bigMargin = margin * 2;
		
		viewMain = new LinearLayout(program.getContext());
		viewMain.setFocusable(false); // let the ordersList control clicks
		viewMain.setBackgroundColor(borderColor);
		viewMain.setOrientation(LinearLayout.VERTICAL);
		viewMain.setOnClickListener(new View.OnClickListener(){ public void onClick(View v){ /* select button trap */ }});
		
		gridview = new GridView(program.getContext());
		gridview.setFocusable(false); // let the ordersList control clicks 
		gridview.setBackgroundColor(backgroundColor);
		gridview.setPadding(10, 10, 10, 10);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tableViewWidth, tableViewHeight);
		params.setMargins(tableViewLeft, tableViewTop, 0, 0);
		params.gravity = Gravity.TOP;   
		
		Button showAll = new Button(program.getContext());
		showAll.setText(program.getLiteral("All"));
	    showAll.setPadding(0, 0, 0, 0);
	    showAll.setTextColor(buttonForegroundColor);
	    showAll.setTextSize(largeFontSize);
	    showAll.setTypeface(fontFace);
	    // The bar's buttons get fixed ids so the RelativeLayout RIGHT_OF and LEFT_OF rules can
	    // chain them left to right; the ids must stay distinct within the bar.
	    showAll.setId(1111);
	    if(showAllOrders == true) {
	    	showAll.setBackgroundResource(R.drawable.lightbutton);
	    } else {
	    	showAll.setBackgroundResource(R.drawable.darkbutton);	
	    }
	    showAll.setOnClickListener(new View.OnClickListener(){ 
	    public void onClick(View v)
		    { 
	    	// Widening to all orders is gated by the core program's access check; when access is
	    	// refused the filter and the screen stay unchanged.
	    	if(program.hasAccess(268435456L, false) == true) {
		    	showAllOrders = true;
		    	loadTableOrders();
		    	showTableOrders();
	    	}
	    	else{
	    		program.warnNoLoadAccess();
	    	}
		    }});	    
	    RelativeLayout buttonBar = new RelativeLayout(program.getContext());	    
	    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(columnWidth, buttonHeight);
	    p.addRule(RelativeLayout.CENTER_VERTICAL);
	    p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	    p.setMargins(margin / 2, 0, 0, 0);
	    buttonBar.addView(showAll, p);
	   
	    // Id that the title button anchors to: the All button (1111) when no server button is
	    // shown, otherwise the server button (2222).
	    int lastControl = 1111;
	    // The server button exists only when show() recorded a server id, and tapping All keeps
	    // that id, so the user can switch back to their own orders.
	    if(restrictToServer.isEmpty() == false) {
		    Button showUser = new Button(program.getContext());
		    showUser.setText(restrictToServer);
		    showUser.setPadding(0, 0, 0, 0);
		    showUser.setTextColor(buttonForegroundColor);
		    showUser.setTextSize(largeFontSize);
		    showUser.setTypeface(fontFace);
		    showUser.setId(2222);
		    if(showAllOrders == false) {
		    	showUser.setBackgroundResource(R.drawable.lightbutton);
		    } else {
		    	showUser.setBackgroundResource(R.drawable.darkbutton);	
		    }
		    showUser.setOnClickListener(new View.OnClickListener(){ 
			     public void onClick(View v){ 
			    	 showAllOrders = false;
			    	 loadTableOrders();
			    	 showTableOrders();
			     }
		    });		    
		    p = new RelativeLayout.LayoutParams(columnWidth, buttonHeight);
		    p.addRule(RelativeLayout.CENTER_VERTICAL);
		    p.addRule(RelativeLayout.RIGHT_OF, showAll.getId());
		    p.setMargins(margin, 0, 0, 0);
		    buttonBar.addView(showUser, p);
		    lastControl = 2222;
	    }
	    
	    Button titleView2 = new Button(program.getContext());
	    titleView2.setText(program.getLiteral("Table View"));
	    titleView2.setPadding(0, 0, 0, 0);
	    titleView2.setTextColor(buttonForegroundColor);
	    titleView2.setTextSize(largeFontSize);
	    titleView2.setTypeface(fontFace);
	    titleView2.setId(3333);
	    titleView2.setBackgroundResource(R.drawable.lightbutton);
	    titleView2.setOnClickListener(new View.OnClickListener(){ 
		    public void onClick(View v)
		    { 
		    	    // Switches to the core program's tables view and carries the currently
		    	    // selected action across.
		    	    program.showTablesView(selectedAction);
		    }
	    });
	    p = new RelativeLayout.LayoutParams((int)bigWidth, buttonHeight);
	    p.addRule(RelativeLayout.CENTER_VERTICAL);
	    p.addRule(RelativeLayout.RIGHT_OF, lastControl);
	    p.setMargins(bigMargin, 0, 0, 0);
	    buttonBar.addView(titleView2, p);	
	    
	    loadButton = new Button(program.getContext());
	    loadButton.setId(4444);
	    loadButton.setText(program.getLiteral("Load"));
	    loadButton.setTextColor(Color.BLACK);
	    if(selectedAction.equalsIgnoreCase("Load") == true) {
	    	loadButton.setBackgroundResource(R.drawable.lightbutton);
	    } else {
	    	loadButton.setBackgroundResource(R.drawable.darkbutton);
	    }
	    loadButton.setTypeface(fontFace);
	    loadButton.setTextSize(largeFontSize);
	    loadButton.setOnClickListener(new View.OnClickListener(){ 
	    	// Action buttons only change selectedAction and re-skin the three buttons; nothing is
	    	// rebuilt until a row is tapped.
	    	public void onClick(View v) { selectedAction = "Load";	updateControlPanel();}
	    }); 
	    p = new RelativeLayout.LayoutParams(columnWidth, buttonHeight);
	    p.addRule(RelativeLayout.CENTER_VERTICAL);
	    p.addRule(RelativeLayout.RIGHT_OF, titleView2.getId());
	    p.setMargins(bigMargin, 0, 0, 0);
	    buttonBar.addView(loadButton, p); 
	    
	    fireButton = new Button(program.getContext());
	    fireButton.setId(5555);
	    fireButton.setText(program.getLiteral("Fire"));
	    fireButton.setTextColor(Color.BLACK); 
	    if(selectedAction.equalsIgnoreCase("Fire") == true) {
	    	fireButton.setBackgroundResource(R.drawable.lightbutton);
	    } else {
	    	fireButton.setBackgroundResource(R.drawable.darkbutton);
	    }
	    fireButton.setTypeface(fontFace);
	    fireButton.setTextSize(largeFontSize);
	    fireButton.setOnClickListener(new View.OnClickListener(){ 
	    	public void onClick(View v) { selectedAction = "Fire";	updateControlPanel();}
	    }); 
	    p = new RelativeLayout.LayoutParams(columnWidth, buttonHeight);
	    p.addRule(RelativeLayout.CENTER_VERTICAL);
	    p.addRule(RelativeLayout.RIGHT_OF, loadButton.getId());
	    p.setMargins(margin, 0, 0, 0);
	    buttonBar.addView(fireButton, p); 
	    
	    printButton = new Button(program.getContext());
	    printButton.setId(6666);
	    printButton.setText(program.getLiteral("Print"));
	    printButton.setTextColor(Color.BLACK); 
	    if(selectedAction.equalsIgnoreCase("Print") == true) {
	    	printButton.setBackgroundResource(R.drawable.lightbutton);
	    } else {
	    	printButton.setBackgroundResource(R.drawable.darkbutton);
	    }
	    printButton.setTypeface(fontFace);
	    printButton.setTextSize(largeFontSize);
	    printButton.setOnClickListener(new View.OnClickListener(){ 
	    	public void onClick(View v) { selectedAction = "Print"; updateControlPanel(); }
	    }); 
	    p = new RelativeLayout.LayoutParams(columnWidth, buttonHeight);
	    p.addRule(RelativeLayout.CENTER_VERTICAL);
	    p.addRule(RelativeLayout.RIGHT_OF, fireButton.getId());
	    p.setMargins(margin, 0, 0, 0);
	    buttonBar.addView(printButton, p); 
	    
	    Button scrollButton = new Button(program.getContext());
	    scrollButton.setPadding(0, 0, 0, 0);
	    scrollButton.setTextColor(buttonForegroundColor);
	    scrollButton.setTextSize(largeFontSize);
	    scrollButton.setTypeface(fontFace);
	    scrollButton.setId(3335);
	    scrollButton.setBackgroundResource(R.drawable.scrolldown);
	    scrollButton.setOnClickListener(new View.OnClickListener(){ 
	        public void onClick(View v)
	        { 
	        	// Moves the grid down one row by making the next position the first visible one.
	        	int firstRow = gridview.getFirstVisiblePosition();
	        	int lastRow = gridview.getLastVisiblePosition();
	        	firstRow++;
	        	if(lastRow <= gridview.getCount())
	        	{
	        		gridview.setSelection(firstRow);
	        	}
	        }
	    });
	    p = new RelativeLayout.LayoutParams(columnWidth, buttonHeight);
	    p.addRule(RelativeLayout.CENTER_VERTICAL);
	    p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    p.setMargins(margin, 0, bigMargin, 0);
	    buttonBar.addView(scrollButton, p);	 	    
	    
	    scrollButton = new Button(program.getContext());
	    scrollButton.setPadding(0, 0, 0, 0);
	    scrollButton.setTextColor(buttonForegroundColor);
	    scrollButton.setTextSize(largeFontSize);
	    scrollButton.setTypeface(fontFace);
	    scrollButton.setId(3334);
	    scrollButton.setBackgroundResource(R.drawable.scrollup);
	    scrollButton.setOnClickListener(new View.OnClickListener(){ 
	        public void onClick(View v)
	        { 
	        	// Moves the grid up one row, stopping at position 0 so it never selects a negative
	        	// index.
	        	int firstRow = gridview.getFirstVisiblePosition();
	        	firstRow--;
	        	if(firstRow >= 0)
	        	{
	        		gridview.setSelection(firstRow);
	        	}
	        }
	    });
	    p = new RelativeLayout.LayoutParams(columnWidth, buttonHeight);
	    p.addRule(RelativeLayout.CENTER_VERTICAL);
	    p.addRule(RelativeLayout.ALIGN_RIGHT);
	    // The scroll-up button is chained to the left of the scroll-down button (id 3335), which
	    // is pinned to the bar's right edge.
	    p.addRule(RelativeLayout.LEFT_OF, 3335); // left of the scroll down button
	    p.setMargins(0, 0, 0, 0);
	    buttonBar.addView(scrollButton, p);	   
		
	    // Add headings
	    viewHeading = new LinearLayout(program.getContext());
	    viewHeading.setOrientation(LinearLayout.HORIZONTAL);
	    viewHeading.setLayoutParams(new AbsListView.LayoutParams(tableViewWidth, LayoutParams.WRAP_CONTENT));
	    viewHeading.setPadding(5, 5, 5, 5);
	    viewHeading.setBackgroundColor(borderColor);
	    viewHeading.setFocusable(false);
	    
	    TextView tvContent = null;
	    LinearLayout.LayoutParams ip = null;
	    // Heading widths as fractions of tableViewWidth (table 15%, server 15%, time 10%, guests
	    // 10%, fire 10%, order id 15%, check 10%, total 10%) match the cell widths set in getView
	    // so the columns line up.
	    int headingWidth = (int)Math.round(tableViewWidth * .15);
	    tvContent = new TextView(program.getContext());
		tvContent.setText("\n" + program.getLiteral("Table #"));
		tvContent.setTextSize(fontSize);
		tvContent.setTextColor(foregroundColor);		
		tvContent.setTypeface(fontFace);
		if(sortBy.equalsIgnoreCase("TableName")) { // preserve image width
			// measure(0, 0) measures with unspecified limits and so gives the text's natural
			// width; the sorted column's label is shrunk to that so the sort arrow can take the
			// rest of the column.
			tvContent.measure(0, 0);
	        headingWidth = tvContent.getMeasuredWidth();
		}
		ip = new LinearLayout.LayoutParams(headingWidth, LayoutParams.WRAP_CONTENT);
		ip.gravity = Gravity.BOTTOM;
		ip.setMargins(10, 0, 0, 0);
		viewHeading.addView(tvContent, ip); 
		tvContent.setOnClickListener(new View.OnClickListener(){ 
	        public void onClick(View v){ setSortByName("TableName"); }
	    });
		// Adds the sort arrow after this heading only when it is the current sort column; for
		// example, with a 900 px view and a 60 px label, the arrow gets 135 - 60 - 5 = 70 px.
		showSortByImage("TableName", headingWidth, (int)Math.round(tableViewWidth * .15)); 

	    headingWidth = (int)Math.round(tableViewWidth * .15);
	    tvContent = new TextView(program.getContext());
		tvContent.setText("\n" + program.getLiteral("Server"));
		tvContent.setTextSize(fontSize);
		tvContent.setTextColor(foregroundColor);		
		tvContent.setTypeface(fontFace);
		if(sortBy.equalsIgnoreCase("Server")) { // preserve image width
			tvContent.measure(0, 0);
	        headingWidth = tvContent.getMeasuredWidth();
		}
		ip = new LinearLayout.LayoutParams(headingWidth, LayoutParams.WRAP_CONTENT);
		ip.gravity = Gravity.BOTTOM | Gravity.LEFT;		
		viewHeading.addView(tvContent, ip);
		tvContent.setOnClickListener(new View.OnClickListener(){ 
	        public void onClick(View v){ setSortByName("Server"); }
	    });
		showSortByImage("Server", headingWidth, (int)Math.round(tableViewWidth * .15));
	    
	    headingWidth = (int)Math.round(tableViewWidth * .10);
	    tvContent = new TextView(program.getContext());
		tvContent.setText(program.getLiteral("Time") + "\n" + program.getLiteral("Open"));
		tvContent.setTextColor(foregroundColor);
		tvContent.setTextSize(fontSize);
		tvContent.setTypeface(fontFace);
		if(sortBy.equalsIgnoreCase("TimeOpen")) { // preserve image width
			tvContent.measure(0, 0);
	        headingWidth = tvContent.getMeasuredWidth();
		}
		ip = new LinearLayout.LayoutParams(headingWidth, LayoutParams.WRAP_CONTENT);
		ip.gravity = Gravity.BOTTOM | Gravity.LEFT;	
		viewHeading.addView(tvContent, ip);
		tvContent.setOnClickListener(new View.OnClickListener(){ 
	        public void onClick(View v){ setSortByName("TimeOpen"); }
	    });
		showSortByImage("TimeOpen", headingWidth, (int)Math.round(tableViewWidth * .1));

	    headingWidth = (int)Math.round(tableViewWidth * .10);
	    tvContent = new TextView(program.getContext());
		tvContent.setText("\n" + program.getLiteral("Guests"));
		tvContent.setTextColor(foregroundColor);
		tvContent.setTextSize(fontSize);
		tvContent.setTypeface(fontFace);
		if(sortBy.equalsIgnoreCase("Guests")) { // preserve image width
			tvContent.measure(0, 0);
	        headingWidth = tvContent.getMeasuredWidth();
		}
		ip = new LinearLayout.LayoutParams(headingWidth, LayoutParams.WRAP_CONTENT);
		ip.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;	
		viewHeading.addView(tvContent, ip);
		tvContent.setOnClickListener(new View.OnClickListener(){ 
	        public void onClick(View v){ setSortByName("Guests"); }
	    });
		showSortByImage("Guests", headingWidth, (int)Math.round(tableViewWidth * .1));
	    
	    headingWidth = (int)Math.round(tableViewWidth * .10);
	    tvContent = new TextView(program.getContext());
		tvContent.setText("\n" + program.getLiteral("Fire"));
		tvContent.setTextColor(foregroundColor);
		tvContent.setTextSize(fontSize);
		tvContent.setTypeface(fontFace);
		if(sortBy.equalsIgnoreCase("Fire")) { // preserve image width
			tvContent.measure(0, 0);
	        headingWidth = tvContent.getMeasuredWidth();
		}
		ip = new LinearLayout.LayoutParams(headingWidth, LayoutParams.WRAP_CONTENT);
		ip.gravity = Gravity.BOTTOM | Gravity.LEFT;	
		viewHeading.addView(tvContent, ip);
		tvContent.setOnClickListener(new View.OnClickListener(){ 
	        public void onClick(View v){ setSortByName("Fire"); }
	    });
		showSortByImage("Fire", headingWidth, (int)Math.round(tableViewWidth * .1));

		headingWidth = (int)Math.round(tableViewWidth * .15);
	    tvContent = new TextView(program.getContext());
		tvContent.setText("\n" + program.getLiteral("Order ID"));
		tvContent.setTextColor(foregroundColor);
		tvContent.setTextSize(fontSize);
		tvContent.setTypeface(fontFace);
		if(sortBy.equalsIgnoreCase("OrderID")) { // preserve image width
			tvContent.measure(0, 0);
	        headingWidth = tvContent.getMeasuredWidth();
		}
		ip = new LinearLayout.LayoutParams(headingWidth, LayoutParams.WRAP_CONTENT);
		ip.gravity = Gravity.BOTTOM | Gravity.LEFT;	
		viewHeading.addView(tvContent, ip);
		tvContent.setOnClickListener(new View.OnClickListener(){ 
	        public void onClick(View v){ setSortByName("OrderID"); }
	    });
		showSortByImage("OrderID", headingWidth, (int)Math.round(tableViewWidth * .15));
	    
	    headingWidth = (int)Math.round(tableViewWidth * .10);
	    tvContent = new TextView(program.getContext());
		tvContent.setText("\n" + program.getLiteral("Check"));
		tvContent.setTextColor(foregroundColor);
		tvContent.setTextSize(fontSize);
		tvContent.setTypeface(fontFace);
		if(sortBy.equalsIgnoreCase("Check")) { // preserve image width
			tvContent.measure(0, 0);
	        headingWidth = tvContent.getMeasuredWidth();
		}
		ip = new LinearLayout.LayoutParams(headingWidth, LayoutParams.WRAP_CONTENT);
		ip.gravity = Gravity.BOTTOM | Gravity.LEFT;	
		viewHeading.addView(tvContent, ip);
		tvContent.setOnClickListener(new View.OnClickListener(){ 
	        public void onClick(View v){ setSortByName("Check"); }
	    });
		showSortByImage("Check", headingWidth, (int)Math.round(tableViewWidth * .10));

	    headingWidth = (int)Math.round(tableViewWidth * .10);
	    tvContent = new TextView(program.getContext());
		tvContent.setText("\n" + program.getLiteral("Total"));
		tvContent.setTextColor(foregroundColor);
		tvContent.setTextSize(fontSize);
		tvContent.setTypeface(fontFace);
		tvContent.setGravity(Gravity.RIGHT);
		ip = new LinearLayout.LayoutParams(headingWidth, LayoutParams.WRAP_CONTENT);
		ip.gravity = Gravity.BOTTOM;	
		viewHeading.addView(tvContent, ip);
		tvContent.setOnClickListener(new View.OnClickListener(){ 
	        public void onClick(View v){ setSortByName("Total"); }
	    });
		showSortByImage("Total", (int)Math.round(tableViewWidth * .10), (int)Math.round(tableViewWidth * .10));
		
	    // Heading and grid get explicit heights (10% and 80% of the view) plus equal weight, and
	    // the button bar below them gets weight 2.
	    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tableViewWidth, columnHeight);
	    lp.gravity = Gravity.TOP;
	    lp.weight = 1;
	    viewMain.addView(viewHeading, lp);
 	    
	    // set grid view
	    lp = new LinearLayout.LayoutParams(tableViewWidth, (int)Math.round(tableViewHeight * .80));
	    lp.gravity = Gravity.BOTTOM;
	    lp.weight = 1;
	    // A single column stretched nowhere, so each grid cell is one full-width OrderPanel row.
	    gridview.setColumnWidth(125);
	    gridview.setStretchMode(GridView.NO_STRETCH);
		gridview.setNumColumns(1);
		gridview.setHorizontalSpacing(5);
		gridview.setVerticalSpacing(2);		
		gridview.setFocusable(false);
	    try {
	    	// The adapter holds the ordersList Vector itself, so it sees the panels built by the
	    	// most recent loadOrdersList.
	    	gridview.setAdapter(new OrdersAdapter(program.getContext(), ordersList));	
	    } catch (Exception e) { e.getMessage(); }
	    
	    viewMain.addView(gridview, lp);
	    
	    // set command panel
	    lp = new LinearLayout.LayoutParams(tableViewWidth, columnHeight);
	    lp.weight = 2;
	    lp.gravity = Gravity.BOTTOM;
	    lp.setMargins(10, 10, 10, 0);  
	    buttonBar.setBackgroundColor(borderColor);
	    viewMain.addView(buttonBar, lp);    
	    
	    // Places viewMain at the computed offset inside main by using margins, then shows main
	    // above its siblings.
	    main.addView(viewMain, params);
	    main.setVisibility(View.VISIBLE);
	    main.bringToFront();
	    viewMain.invalidate();
	}
	
	/**
	 * Re-skins the three action buttons in place to mark selectedAction as the lit one; any other
	 * value leaves all three backgrounds as they were.
	 */
	private void updateControlPanel()
	{
		if(selectedAction.equalsIgnoreCase("Load") == true) {
			loadButton.setBackgroundResource(R.drawable.lightbutton);
		    fireButton.setBackgroundResource(R.drawable.darkbutton);
		    printButton.setBackgroundResource(R.drawable.darkbutton);
		} else if(selectedAction.equalsIgnoreCase("Fire") == true) {
			loadButton.setBackgroundResource(R.drawable.darkbutton);
		    fireButton.setBackgroundResource(R.drawable.lightbutton);
		    printButton.setBackgroundResource(R.drawable.darkbutton);
		} else if(selectedAction.equalsIgnoreCase("Print") == true) {
			loadButton.setBackgroundResource(R.drawable.darkbutton);
		    fireButton.setBackgroundResource(R.drawable.darkbutton);
		    printButton.setBackgroundResource(R.drawable.lightbutton);
		}
	}
	    
	/**
	 * Row view that keeps its order and its index in the sorted list; getView compares that index
	 * against the requested position to tell whether a recycled view is already the right row.
	 */
	class OrderPanel extends LinearLayout
	{	
		boolean selected = false;
		Order order;
		int position = 0;
		
		public OrderPanel(Context c, Order o, int p) {
			super(c);
			order = o;
			position = p;
		}
	}	
	
	/**
	 * Instead of inflating views, returns the OrderPanel already built for each position and
	 * refills its child cells every time the grid asks for that row.
	 */
	public class OrdersAdapter extends BaseAdapter 
	{
	    private Context context = null;
	    private Vector orders = null;
	    /**
	     * Two decimals with no grouping, and a leading minus for negatives: 1234.5 becomes
	     * "1234.50" and -3 becomes "-3.00".
	     */
	    private final DecimalFormat totalFormat = new DecimalFormat("####0.00;-####0.00");
	    
        public OrdersAdapter(Context c, Vector o)
        {
            context = c;
            orders = o;
        }

        /**
         * A missing vector means an empty list rather than an error.
         */
        public int getCount() 
        {
        	if(orders == null){
        		return 0;
        	} else {
        		return orders.size();
        	}
        }

        public Object getItem(int position) 
        { 
            return null;
        }

        public long getItemId(int position) 
        {
            return 0;
        }

        public void setBackgroundColor(OrderPanel op, int position)
        {
        	// Even positions use the background colour and odd ones the stripe colour, so rows 0,
        	// 2, 4 share one colour and rows 1, 3, 5 the other.
        	if(position % 2 == 0) {
				op.setBackgroundColor(backgroundColor);
			} else {
				op.setBackgroundColor(stripeColor);
			}
 
        	op.setFocusable(false); // let the ordersList control clicks
        }
        
        // fill the prepared OrderPanel for this position
        public View getView(int position, View convertView, ViewGroup parent) 
        {	
        	OrderPanel op = null;

        	// A recycled view that already shows this position is only recoloured and returned;
        	// otherwise the recycled view is dropped and the panel stored for this position is
        	// used, so each order keeps its own panel and click listener.
        	if(convertView != null) {
        		op = (OrderPanel) convertView;
        		if(op.position == position) {
        			setBackgroundColor(op, position); 
        			return op;
        		} else {
	        		op = (OrderPanel) orders.get(position);
        		}
        	} else {
        		op = (OrderPanel) orders.get(position);
        	}       
   
        	// Clears the old cells first, because the same panel is refilled each time the grid
        	// redraws it.
        	op.removeAllViews();
    		setBackgroundColor(op, position);     		
    		op.setFocusable(false);
        	
        	TextView tvContent = new TextView(context); // table name
        	tvContent.setText(op.order.table);
    		tvContent.setTextSize(fontSize);
    		tvContent.setTextColor(foregroundColor);    		
    		tvContent.setTypeface(fontFace);
    		op.addView(tvContent, new LinearLayout.LayoutParams((int)Math.round(tableViewWidth * .15), LayoutParams.WRAP_CONTENT));	       		
        	
	    	tvContent = new TextView(context);
	    	tvContent.setText(op.order.user);
	    	tvContent.setTextSize(fontSize);
    		tvContent.setTextColor(foregroundColor);
    		tvContent.setTypeface(fontFace);
    		op.addView(tvContent, new LinearLayout.LayoutParams((int)Math.round(tableViewWidth * .15), LayoutParams.WRAP_CONTENT));	 
    		
		    tvContent = new TextView(context);
		    // Elapsed time since the order was created, shown as hours:minutes; for example,
		    // 5,430,000 ms gives 90 whole minutes, so minute = 30 and hour = 1, displayed "01:30".
		    // Anything over 99 hours is shown as "99:99".
		    long millis = op.order.created.getTime();
		    long currTime = new Date().getTime();
		    long diff = currTime - millis;
		    long minute = (diff/(60*1000)) % 60;
		    long hour = diff / (60 * 60 * 1000) % 3600;
		    if(hour > 99) {
		    	minute = 99;
		    	hour = 99;
		    }
		    tvContent.setText(String.format("%02d:%02d", hour, minute));
		    tvContent.setTextSize(fontSize);
   		    tvContent.setTextColor(foregroundColor);
   		    tvContent.setTypeface(fontFace);
   		    op.addView(tvContent, new LinearLayout.LayoutParams((int)Math.round(tableViewWidth * .10), LayoutParams.WRAP_CONTENT));

			tvContent = new TextView(context); 
    		tvContent.setText(op.order.guestCount + "");
       		tvContent.setTextSize(fontSize);
       		tvContent.setTextColor(foregroundColor);
       		tvContent.setTypeface(fontFace);
       		tvContent.setGravity(Gravity.CENTER);
       		op.addView(tvContent, new LinearLayout.LayoutParams((int)Math.round(tableViewWidth * .10), LayoutParams.WRAP_CONTENT));
    		
    		// The fired column is 10% wide; when a fired mark is shown, its intrinsic width is
    		// taken from the spacer that follows it. For example, with a 90 px column and a 24 px
    		// image, the spacer is 66 px, so the later columns stay aligned either way.
    		int w = (int)Math.round(tableViewWidth * .10);
    		if(op.order.orderFired == true) {
    			Drawable d;
	    		ImageView im = new ImageView(program.getContext());
   		    	int resId = program.getActivity().getResources().getIdentifier("checkyellow", "drawable", program.getActivity().getPackageName());   
   		    	d = (Drawable) program.getActivity().getResources().getDrawable(resId);			         
   		    	im.setImageDrawable(d);
   		    	im.setScaleType(ImageView.ScaleType.FIT_START);
   		    	int imageWidth = im.getDrawable().getIntrinsicWidth();
    			w -= imageWidth;
   		    	op.addView(im, new LinearLayout.LayoutParams(imageWidth, LayoutParams.WRAP_CONTENT));
    		}
    		
    		tvContent = new TextView(context);
    		tvContent.setText(" ");
       		tvContent.setTextSize(fontSize);
       		tvContent.setTextColor(foregroundColor);
       		tvContent.setTypeface(fontFace);
       		op.addView(tvContent, new LinearLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT));
    		
			tvContent = new TextView(context); 
    		tvContent.setText(op.order.orderId);
       		tvContent.setTextSize(fontSize);
       		tvContent.setTextColor(foregroundColor);
       		tvContent.setTypeface(fontFace);
       		op.addView(tvContent, new LinearLayout.LayoutParams((int)Math.round(tableViewWidth * .15), LayoutParams.WRAP_CONTENT));

    		// Same width sharing for the check column: the printed-check mark, when present, takes
    		// its intrinsic width and the spacer gets the remainder of the 10%.
    		w = (int)Math.round(tableViewWidth * .10);
    		if(op.order.checkPrinted == true) {
    			Drawable d;
	    		ImageView im = new ImageView(program.getContext());
   		    	int resId = program.getActivity().getResources().getIdentifier("checkgreen", "drawable", program.getActivity().getPackageName());   
   		    	d = (Drawable) program.getActivity().getResources().getDrawable(resId);			         
   		    	im.setImageDrawable(d);
   		    	im.setScaleType(ImageView.ScaleType.FIT_START);
   		    	int imageWidth = im.getDrawable().getIntrinsicWidth();
    			w -= imageWidth;
   		    	op.addView(im, new LinearLayout.LayoutParams(imageWidth, LayoutParams.WRAP_CONTENT));
    		}
    		
    		tvContent = new TextView(context);
    		tvContent.setText(" ");
       		tvContent.setTextSize(fontSize);
       		tvContent.setTextColor(foregroundColor);
       		tvContent.setTypeface(fontFace);
       		op.addView(tvContent, new LinearLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT));
    		
    		tvContent = new TextView(context);
            tvContent.setText(totalFormat.format(op.order.total));
       		tvContent.setTextSize(fontSize);
       		tvContent.setTextColor(foregroundColor);
       		tvContent.setTypeface(fontFace);
       		tvContent.setGravity(Gravity.RIGHT);
       		// Total is right-aligned in 11% of the width with a 5% right margin to keep it off the
       		// row's edge.
       		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams((int)Math.round(tableViewWidth * .11), LayoutParams.WRAP_CONTENT);
       		p.setMargins(0, 0, (int)Math.round(tableViewWidth * .05), 0);
       		op.addView(tvContent, p);
            
       		return op;
        }
    }  
	
    /// Order Sort Classes ******************************************************************	
			
	class TableNameSort implements Comparator
	{
    	/**
    	 * Case-insensitive by upper-casing both table names; with sortDown true the names run A to
    	 * Z. Arguments that are not exactly Order count as equal.
    	 */
    	public int compare(Object arg0, Object arg1) 
    	{
        	if(arg0.getClass()==Order.class && arg1.getClass()==Order.class) {
        		String itemName0 = ((Order)arg0).table.toUpperCase();
        		String itemName1 = ((Order)arg1).table.toUpperCase();  
        		if(sortDown) {
	         		return itemName0.compareTo(itemName1);
	         	} else {
	        		return itemName1.compareTo(itemName0);
	         	}
        	} else {
         	   return 0;
        	}
    	}	 
	}
    
	class ServerNameSort implements Comparator
	{
    	/**
    	 * Same scheme as the table sort, applied to the order's user name: upper-cased, A to Z
    	 * when sortDown is true.
    	 */
    	public int compare(Object arg0, Object arg1) 
    	{
        	if(arg0.getClass()==Order.class && arg1.getClass()==Order.class) {
        		String itemName0 = ((Order)arg0).user.toUpperCase();
        		String itemName1 = ((Order)arg1).user.toUpperCase();  
        		if(sortDown) {
	         		return itemName0.compareTo(itemName1);
	         	} else {
	        		return itemName1.compareTo(itemName0);
	         	}
        	} else {
         	   return 0;
        	}
    	}	 
	}

	class TimeOpenSort implements Comparator
	{
		/**
		 * With sortDown true, the larger creation time sorts first, so the newest orders lead;
		 * false lists the oldest first.
		 */
		public int compare(Object arg0, Object arg1) 
    	{
       		if(arg0.getClass()==Order.class && arg1.getClass()==Order.class) {
       			if(sortDown) {
		    		if(((Order)arg0).created.getTime() > ((Order)arg1).created.getTime() ) return -1;
		    		if(((Order)arg0).created.getTime() < ((Order)arg1).created.getTime() ) return 1;
		    		else return 0;
       			} else {
       				if(((Order)arg0).created.getTime() > ((Order)arg1).created.getTime() ) return 1;
		    		if(((Order)arg0).created.getTime() < ((Order)arg1).created.getTime() ) return -1;
		    		else return 0;
       			}    		
	    	} else {
	    	   return 0;
	    	}
    	}	 
	}
	
	class GuestsSort implements Comparator
	{
		/**
		 * With sortDown true, fewer guests come first; false puts larger parties first.
		 */
		public int compare(Object arg0, Object arg1) 
    	{
       		if(arg0.getClass()==Order.class && arg1.getClass()==Order.class) {
       			if(sortDown) {
		    		if(((Order)arg0).guestCount > ((Order)arg1).guestCount ) return 1;
		    		if(((Order)arg0).guestCount < ((Order)arg1).guestCount ) return -1;
		    		else return 0;
       			} else {
       				if(((Order)arg0).guestCount > ((Order)arg1).guestCount ) return -1;
		    		if(((Order)arg0).guestCount < ((Order)arg1).guestCount ) return 1;
		    		else return 0;
       			}    		
	    	} else {
	    	   return 0;
	    	}
    	}	 
	}
	
	class FireSort implements Comparator
	{
		/**
		 * Only two groups: with sortDown true, fired orders come before unfired ones.
		 * Collections.sort is stable, so within each group the order left by the previous sort is
		 * kept.
		 */
		public int compare(Object arg0, Object arg1) 
    	{
       		if(arg0.getClass()==Order.class && arg1.getClass()==Order.class) {
       			if(sortDown) {
       				if(((Order)arg0).orderFired == true && ((Order)arg1).orderFired == false) return -1;
       				if(((Order)arg1).orderFired == true && ((Order)arg0).orderFired == false) return 1;
       				else return 0;
       			} else {
       				if(((Order)arg0).orderFired == true && ((Order)arg1).orderFired == false) return 1;
       				if(((Order)arg1).orderFired == true && ((Order)arg0).orderFired == false) return -1;
       				else return 0;
       			}    		
	    	} else {
	    	   return 0;
	    	}
    	}	 
	}
	
	class OrderIDSort implements Comparator
	{
    	/**
    	 * Upper-cased order ids compared as strings, so "10" sorts before "9"; A to Z when
    	 * sortDown is true.
    	 */
    	public int compare(Object arg0, Object arg1) 
    	{
        	if(arg0.getClass()==Order.class && arg1.getClass()==Order.class) {
        		String itemName0 = ((Order)arg0).orderId.toUpperCase();
        		String itemName1 = ((Order)arg1).orderId.toUpperCase();  
        		if(sortDown) {
	         		return itemName0.compareTo(itemName1);
	         	} else {
	        		return itemName1.compareTo(itemName0);
	         	}
        	} else {
         	   return 0;
        	}
    	}	 
	}
	
	class CheckSort implements Comparator
	{
		/**
		 * Two groups like the fire sort: with sortDown true, orders with a printed check come
		 * first and ties keep their earlier relative order.
		 */
		public int compare(Object arg0, Object arg1) 
    	{
       		if(arg0.getClass()==Order.class && arg1.getClass()==Order.class) {
       			if(sortDown) {
       				if(((Order)arg0).checkPrinted == true && ((Order)arg1).checkPrinted == false) return -1;
       				if(((Order)arg1).checkPrinted == true && ((Order)arg0).checkPrinted == false) return 1;
       				else return 0;
       			} else {
       				if(((Order)arg0).checkPrinted == true && ((Order)arg1).checkPrinted == false) return 1;
       				if(((Order)arg1).checkPrinted == true && ((Order)arg0).checkPrinted == false) return -1;
       				else return 0;
       			}    		
	    	} else {
	    	   return 0;
	    	}
    	}	 
	}	
	
	class TotalSort implements Comparator
	{
    	/**
    	 * With sortDown true, the smallest totals come first.
    	 */
    	public int compare(Object arg0, Object arg1) 
    	{
       		if(arg0.getClass()==Order.class && arg1.getClass()==Order.class) {
       			if(sortDown) {
		    		if(((Order)arg0).total > ((Order)arg1).total ) return 1;
		    		if(((Order)arg0).total < ((Order)arg1).total ) return -1;
		    		else return 0;
       			} else {
       				if(((Order)arg0).total > ((Order)arg1).total ) return -1;
		    		if(((Order)arg0).total < ((Order)arg1).total ) return 1;
		    		else return 0;
       			}    		
	    	} else {
	    	   return 0;
	    	}
    	}	 
	}
    
    // called on mouse click or touch
    private void setOrderSelected(Order o) 
    {  	
    	hide();
    	program.setTablesListOrder(o, selectedAction);
    }  
        
    /**
     * Creates the hidden frame and reads its settings. Top, Left, Width and Height are
     * percentages; missing or empty values leave them at 0, and a non-numeric value makes
     * Integer.parseInt throw out of this method.
     */
    public void initialize(Hashtable resourceTable) 
	{		
    	main = new FrameLayout(program.getContext());		
		main.setFocusable(false);
		String txt = "";
		
		if(resourceTable != null) {
			txt = (String)resourceTable.get("Top");
			if(txt != null)	if(txt.length() > 0) top = Integer.parseInt(txt);
		    txt = (String)resourceTable.get("Left");
		    if(txt != null) if(txt.length() > 0) left = Integer.parseInt(txt);
			txt = (String)resourceTable.get("Width");
			if(txt != null) if(txt.length() > 0) width = Integer.parseInt(txt);
			txt = (String)resourceTable.get("Height");
			if(txt != null)	if(txt.length() > 0) height = Integer.parseInt(txt);
			
			txt = (String)resourceTable.get("Orientation");
			// Only the word Landscape, in any case, switches to landscape sizing; any other text
			// keeps portrait.
			if(txt.compareToIgnoreCase("Landscape") == 0) portrait = false;
			
			txt = (String)resourceTable.get("BackgroundColor"); // background color
			if(txt != null) {
				if(txt.length() > 0) {
					// Color.parseColor takes #RRGGBB, #AARRGGBB or a colour name. An unparsable
					// value falls back to transparent here, and to blue for the selected, text and
					// button text colours.
					try{ backgroundColor = Color.parseColor(txt); } catch(Exception e){ backgroundColor = Color.TRANSPARENT; }
				}
			}
			
			txt = (String)resourceTable.get("BorderColor"); // border color
			if(txt != null) {
				if(txt.length() > 0) {
					try{ borderColor = Color.parseColor(txt); } catch(Exception e){ borderColor = Color.TRANSPARENT; }
				}
			}  
			
			txt = (String)resourceTable.get("StripeColor"); // stripe color
			if(txt != null) {
				if(txt.length() > 0) {
					try{ stripeColor = Color.parseColor(txt); } catch(Exception e){ stripeColor = Color.TRANSPARENT; }
				}
			}
			
			txt = (String)resourceTable.get("SelectedColor"); // selected line color
			if(txt != null) {
				if(txt.length() > 0) {
					try{ selectedColor = Color.parseColor(txt); } catch(Exception e){ selectedColor = Color.BLUE; }
				}
			}
					
			txt = (String)resourceTable.get("TextColor");  // foreground color
			if(txt != null) {
				if(txt.length() > 0) {
					try{ foregroundColor = Color.parseColor(txt); } catch(Exception e){ foregroundColor = Color.BLUE; }
				}
			}
			
			txt = (String)resourceTable.get("ButtonColor"); // button background color
			if(txt != null) {
				if(txt.length() > 0) {
					try{ buttonBackgroundColor = Color.parseColor(txt); } catch(Exception e){ buttonBackgroundColor = Color.TRANSPARENT; }
				}
			}
			
			txt = (String)resourceTable.get("ButtonTextColor");  // button text color
			if(txt != null) {
				if(txt.length() > 0) {
					try{ buttonForegroundColor = Color.parseColor(txt); } catch(Exception e){ buttonForegroundColor = Color.BLUE; }
				}
			}	
			
			ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT);
			// main joins the program's view hierarchy only in this branch, which runs when a
			// resource table was given.
			program.addView(main, vlp);
			
			// font 
			String face = (String)resourceTable.get("FontName");	
			// Underscores in the font name stand for spaces; with no name, the system Arial family
			// is used through the android: prefix.
			if(face != null && face.length() > 0) {
				face = face.replaceAll("_", " ");
			}
			else{ face = "android:arial"; }
			String style = (String)resourceTable.get("FontStyle");		
			
			txt = (String)resourceTable.get("FontSize");  // font text size
			if(txt != null) {
				if(txt.length() > 0) {
					// A bad size falls back to the same defaults as the fields, 14 and 24.
					try{ fontSize = Integer.parseInt(txt); } catch(Exception e){ fontSize = 14; }
				}
			}			
			
			txt = (String)resourceTable.get("FontLargeSize");  // large font text size
			if(txt != null) {
				if(txt.length() > 0) {
					try{ largeFontSize = Integer.parseInt(txt); } catch(Exception e){ largeFontSize = 24; }
				}
			}				
		    
			int sty = Typeface.NORMAL;
			// FontStyle matches BOLD, ITALIC or BOLDITALIC ignoring case; anything else, including
			// a missing value, gives a normal style.
			if(style == null) style = "Plain";
			if(style.compareToIgnoreCase("BOLD") == 0) sty = Typeface.BOLD;
			if(style.compareToIgnoreCase("ITALIC") == 0) sty = Typeface.ITALIC;
			if(style.compareToIgnoreCase("BOLDITALIC") == 0) sty = Typeface.BOLD_ITALIC;
			if(face.toLowerCase().contains("android:")) {
				// Drops the eight-character android: prefix and builds both the styled and bold
				// faces from the system family of that name.
				face = face.substring(8);
				fontFace = Typeface.create(face, sty); 
				boldFontFace = Typeface.create(face, Typeface.BOLD); 
			}
			else {
				// Otherwise the font is loaded from app assets as the lower-cased name plus .ttf.
				// If loading fails, a toast is shown and fontFace stays null, and boldFontFace is
				// not set on this path.
				face += ".ttf";
				try{ fontFace = Typeface.createFromAsset(program.getAssets(), face.toLowerCase()); }
				catch(Exception e){ Toast.makeText(program.getContext(), "Font " + face + " doesn't exist for this app", Toast.LENGTH_LONG).show();  }
			}
			
		}
	
		Point point = program.getDeviceScreenSize(portrait, false);
		int deviceWidth = point.x;
		int deviceHeight = point.y;			
		int resID = program.getActivity().getResources().getIdentifier("arrowdown", "drawable", program.getActivity().getPackageName());   
		arrowDown = (Drawable) program.getActivity().getResources().getDrawable(resID);
		resID = program.getActivity().getResources().getIdentifier("arrowup", "drawable", program.getActivity().getPackageName());   
		arrowUp = (Drawable) program.getActivity().getResources().getDrawable(resID);
		// Percentages become pixels with integer math: Width 80 on a 1279 px wide screen gives 80
		// * 1279 / 100 = 1023, truncated before Math.round sees it.
		tableViewWidth = Math.round(width * deviceWidth / 100);
		tableViewHeight = Math.round(height * deviceHeight / 100);
		tableViewTop = Math.round(deviceHeight * top / 100);
		tableViewLeft = Math.round(deviceWidth * left /100);
	
		// Stays hidden until show builds the content.
		main.setVisibility(View.INVISIBLE);
    }
 
	/**
	 * Refills orders from allOrders, keeping each order, or only those whose user equals
	 * restrictToServer ignoring case, then sorts the result and rebuilds the row panels.
	 */
	private void loadTableOrders()
	{
		if(orders == null) {
			orders = new Vector<Order>();
		} else {
			orders.clear();
		}
		int co = allOrders.size();
		for(int i = 0; i < co; i++) {
			Order o = (Order) allOrders.elementAt(i);
			if(showAllOrders == true){
				orders.add(o);
			} else {
				if(restrictToServer.equalsIgnoreCase(o.user)) orders.add(o);
			}
		}
		loadOrdersList();
	}
	
	/**
	 * Sorts orders, then makes a fresh panel for each one; its index i matches its sorted
	 * position, which getView relies on for striping and recycling. Each click listener captures
	 * its own order, so a tap selects that order no matter where it later sits.
	 */
	private void loadOrdersList()
	{
		OrderPanel op = null;
		sortTableOrders();
		if(orders != null) { 
			if(ordersList == null) {   // create a panel for every order
				ordersList = new Vector<OrderPanel>();
			} else {
				ordersList.clear();
			}
			int co = orders.size();
			for(int i = 0; i < co; i++) {
				final Order o = (Order) orders.elementAt(i);
				op = new OrderPanel(program.getContext(), o, i);
				op.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) { setOrderSelected(o); }
				});
	        	op.setOrientation(LinearLayout.HORIZONTAL);
	        	op.setLayoutParams(new AbsListView.LayoutParams(tableViewWidth, LayoutParams.WRAP_CONTENT));
	        	op.setPadding(5, 5, 5, 5);
				ordersList.add(op);
			}
		}
	}
	
	/**
	 * An empty or missing list is left alone, and an unknown sortBy leaves the current order
	 * unchanged.
	 */
	private void sortTableOrders()
	{
		if(orders == null) return;
		if(orders.isEmpty() == true) return;
		
		if(sortBy.equalsIgnoreCase("TableName")) { 
			Collections.sort(orders, new TableNameSort()); 
		} else if(sortBy.equalsIgnoreCase("Server")) {
			Collections.sort(orders, new ServerNameSort()); 
		}  else if(sortBy.equalsIgnoreCase("TimeOpen")) {
			Collections.sort(orders, new TimeOpenSort()); 
		}  else if(sortBy.equalsIgnoreCase("Guests")) {
			Collections.sort(orders, new GuestsSort()); 
		}  else if(sortBy.equalsIgnoreCase("Fire")) {
			Collections.sort(orders, new FireSort()); 
		}  else if(sortBy.equalsIgnoreCase("OrderID")) {
			Collections.sort(orders, new OrderIDSort()); 
		}  else if(sortBy.equalsIgnoreCase("Check")) {
			Collections.sort(orders, new CheckSort()); 
		}  else if(sortBy.equalsIgnoreCase("Total")) {
			Collections.sort(orders, new TotalSort()); 
		}  
	}
	
	/**
	 * Tapping the current sort column reverses its direction; a different column is sorted in the
	 * direction already set. For example, TableName down then a Table tap gives up, and a Server
	 * tap after that sorts Server up. The panels and the whole screen are rebuilt so the rows and
	 * the arrow match.
	 */
	private void setSortByName(String name)
	{
		if(sortBy.equalsIgnoreCase(name)) {
			sortDown = sortDown ? false : true;
		}
		sortBy = name;
		loadOrdersList();
		showTableOrders();
	}
	
	/**
	 * text is the label width and column the full column width; the arrow gets what is left minus
	 * its 5 px left margin, so columns add up to the same width as the unsorted ones.
	 */
	private void showSortByImage(String name, int text, int column)
	{
		if(sortBy.equalsIgnoreCase(name)) {
			int headingWidth = column - text - 5;
			LinearLayout.LayoutParams ip;
			ImageView b = new ImageView(program.getContext());
	    	if(sortDown == true) {
	    		b.setImageDrawable(arrowDown);
	    	} else {
	    		b.setImageDrawable(arrowUp);
	    	}
	    	b.setScaleType(ImageView.ScaleType.FIT_START);
			ip = new LinearLayout.LayoutParams(headingWidth, LayoutParams.WRAP_CONTENT);
			ip.gravity = Gravity.BOTTOM;	
			ip.setMargins(5, 0, 0, 0);
			viewHeading.addView(b, ip);	
		}
	}

	@Override
	public boolean getIsDefaultLoadView() {
		return false; // don't use the TablesListView as a load view
	}

	@Override
	public void setReceiptImage(Bitmap bmp) {
	}

	/**
	 * Only stores the action; the buttons show it the next time showTableOrders runs, since
	 * updateControlPanel is not called here.
	 */
	@Override
	public void setSelectedAction(String action) {
		selectedAction = action;
	}
}
