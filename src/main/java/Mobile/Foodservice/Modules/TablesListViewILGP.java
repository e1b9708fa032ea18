/*
 * Shows open orders as a sortable table on Android, with a receipt image pane on the left and, on
 * the right, column headings, scrolling order rows and two segmented buttons. initialize must run
 * first: it creates the root FrameLayout, reads layout percentages, fonts and colors, sizes every
 * drawable and adds the hidden root to the program's view tree. setOrders sorts the supplied Order
 * vector in place with one of the inner comparators, wraps each order in an OrderPanel and calls
 * showTableOrders, which discards and rebuilds the whole view hierarchy. Tapping a row makes it
 * the single selected panel, which rebuilds itself with action buttons and passes its order number
 * to the program; setReceiptImage then places a receipt bitmap. Tapping a heading changes sortBy
 * or flips sortDown and repeats the setOrders path.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.AccuPOSCore;

import QuasaLix.Font;
import QuasaLix.Order;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

public class TablesListViewILGP implements TablesListViewBase 
{
	/**
	 * Host object that supplies the context, fonts, colors and images, and carries out the order
	 * actions this view triggers.
	 */
	AccuPOSCore program;
	/**
	 * OrderPanel rows in display order, one per entry of allOrders at the time setOrders last ran.
	 */
	Vector ordersList = null;
	/**
	 * Root container added to the program in initialize; hide, show and isShowing all work through
	 * its visibility.
	 */
	FrameLayout main = null;
	/**
	 * mainView, headingView and the scroll, layout and receipt views below are recreated by every
	 * showTableOrders call, so any reference held to an older instance goes stale after a rebuild.
	 */
	LinearLayout mainView = null;
	LinearLayout headingView = null;
	LinearLayout receiptLayout = null;
	ScrollView receiptScroll = null;
	ImageView receiptView = null;
	ScrollView ordersScroll = null;
	LinearLayout ordersLayout = null;
	/**
	 * The arrows mark the current sort column and its direction; blankImage fills the arrow slot
	 * of every other column.
	 */
	Drawable arrowDownImage = null;
	Drawable arrowUpImage = null;
	Drawable blankImage = null;
	Drawable tenderDrawable = null;
	Drawable tenderDownDrawable = null;
	/**
	 * Built in initialize once buttonWidth and buttonHeight are known; each plain and Down pair
	 * becomes the normal and pressed image of a per-row action button.
	 */
	Drawable printDrawable = null;
	Drawable printDownDrawable = null;
	Drawable loadDrawable = null;
	Drawable loadDownDrawable = null;
	Drawable fireDrawable = null;
	Drawable fireDownDrawable = null;
	/**
	 * Full-width images of the function button, one per selected third.
	 */
	Drawable loadBackgroundDrawable = null;
	Drawable fireBackgroundDrawable = null;
	Drawable printBackgroundDrawable = null;
	
	/**
	 * Images of the segmented view button; outboundViewBackgroundDrawable is only built when the
	 * program has delivery drivers, which also switches all four to the wider four-segment size.
	 */
	Drawable tableViewBackgroundDrawable = null;
	Drawable listViewBackgroundDrawable = null;
	Drawable thumbViewBackgroundDrawable = null;
	Drawable outboundViewBackgroundDrawable = null;
	
	/**
	 * Normal and selected images of the per-row rush toggle.
	 */
	Drawable rushOrderDrawable = null;
	Drawable rushOrderDownDrawable = null;
	
	/**
	 * Last receipt bitmap passed to setReceiptImage, cut down to at most 570 pixels wide.
	 */
	Bitmap receiptImage = null;
	Button functionButton = null;
	Button viewButton = null;

	/**
	 * Percentages of the screen read from the initialize keys; initialize turns them into the
	 * view* pixel values.
	 */
	int		top = 0, left = 0, width = 0, height = 0;
	/**
	 * Pixel sizes derived in initialize; these defaults hold only until it runs. row is a twelfth
	 * of the screen height and sets buttonHeight.
	 */
	int     viewWide = 0, viewHigh = 0, viewTop = 0, viewLeft = 0, row = 0, pad= 16, 
    		buttonWidth = 120, buttonHeight = 100, functionHeadingFontSize = 20,
    		headingTextColor = Color.WHITE, headingRowColor = Color.WHITE, scrollWidth = 0, receiptWidth = 0; 
	/**
	 * Cleared only by an Orientation key of Landscape; it picks the screen size, the button width
	 * formula and whether rows show the server name.
	 */
	boolean portrait = true;
	Font headingFont = null;
	int fontSize = 14, fontLargeSize = 24;
	Typeface typeface = null, bold = null;
	int background = Color.TRANSPARENT, textColor = Color.WHITE, evenRowColor = Color.TRANSPARENT, oddRowColor = Color.TRANSPARENT, selectedColor = Color.BLUE;
	/**
	 * The only panel that shows action buttons; replaced in setOrderSelected.
	 */
	OrderPanel selectedPanel = null;
	String selectedAction = "Load";
	/**
	 * The Order vector last passed to setOrders; it is sorted in place, so the caller's vector is
	 * reordered as well.
	 */
	Vector allOrders = null;
	/**
	 * Must be one of the keys tested in sortTableOrders; showSortByImage compares headings against
	 * the same keys to decide which one gets an arrow.
	 */
	String sortBy = "TableName";
	/**
	 * sortDown starts true and flips when the current sort heading is tapped again; every
	 * comparator reads it at compare time rather than at construction.
	 */
	boolean sortDown = true, isDefaultLoadView = false;
	
	public TablesListViewILGP(AccuPOSCore program)
	{
		this.program = program;
	}
	
	/**
	 * Holds the DefaultLoadView key from initialize, and stays false when that key is absent or
	 * empty.
	 */
	public boolean getIsDefaultLoadView()
	{
		return isDefaultLoadView;
	}
	
	public void hide()
	{
		// main is null until initialize runs, so hiding before then does nothing.
		if (main == null)
		{	
			return;
		}
		
		main.setVisibility(View.INVISIBLE);
	}
	
	public boolean isShowing()
	{
		boolean result = false;
		
		// Before initialize there is no root view, so the view reports that it is not showing.
		if (main == null)
		{	
			return result;
		}
		
		if (main.getVisibility() == View.VISIBLE)
		{
			result = true;
		}	
		
		return result;
	}
	
	/**
	 * Writes the same field that the function button's touch handler sets.
	 */
	public void setSelectedAction(String action)
	{
		selectedAction = action;
	}
	
	/**
	 * Replaces every row: sorts allOrders by the current column, builds one OrderPanel per order,
	 * then rebuilds the screen. The loop calls allOrders.size(), so the argument must not be null,
	 * and each row reads scrollWidth, so initialize must have run.
	 */
	public void setOrders(Vector allOrders)
	{
		this.allOrders = allOrders;
		// Reuses the existing vector so the panel list starts empty on every call.
		if (ordersList == null)
		{
			ordersList = new Vector();
		}
		else
		{	
			ordersList.clear();
		}
		
		// Sorting before the panels are built makes each panel's index its display row, and
		// OrderPanel uses that index for even and odd shading.
		sortTableOrders();

		for (int index = 0; index < allOrders.size(); index++)
		{
			Order currentOrder = (Order)allOrders.get(index);
			// Indexes 0 and 2 get evenRowColor and index 1 gets oddRowColor, counted from the top
			// of the sorted list.
			OrderPanel orderPanel = new OrderPanel(program.getContext(), currentOrder, index);
			// Each click goes to setOrderSelected, which moves the selection to this panel.
			orderPanel.setOnClickListener(new View.OnClickListener() 
		    {
		        public void onClick(View v) 
		        {
		        	setOrderSelected((OrderPanel)v);
		        }
		    });
			
			orderPanel.setOrientation(LinearLayout.HORIZONTAL);
			// Every row is scrollWidth wide, the right fifteen twentieths of the view.
			orderPanel.setLayoutParams(new ListView.LayoutParams(scrollWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
			orderPanel.setPadding(0, 5, 0, 0);
			ordersList.add(orderPanel);
		}
		
		// selectedPanel is not cleared here, so it can still point at a panel from the previous
		// list; the next row tap unmarks that old panel before it selects the new one.
		showTableOrders();
	}
	
	/**
	 * Empties the row list and asks the program for all outbound orders, then draws;
	 * showTableOrders lays out whatever panels ordersList holds when getOutboundOrders returns.
	 */
	public void show()
	{
		loadOrdersList();
		showTableOrders();
	}
	
	/**
	 * Builds the complete screen from scratch on every call: main loses all its children, new
	 * heading, row, label, button and receipt views are created, then main is shown and brought to
	 * the front. main must exist, so initialize has to run first, and headingFont must be set,
	 * which initialize only does when it receives keyValues.
	 */
	public void showTableOrders()
	{
		main.removeAllViews();
		if (ordersLayout != null)
		{
			// Detaches the existing panels from the old ordersLayout before it is replaced; a View
			// can have only one parent, and the same panel objects are added again further down.
			ordersLayout.removeAllViews();
		}
		
	  	// mainView is the right-hand column, holding from top to bottom the heading row, the
	  	// scrolling rows, the label row and the button row.
	  	mainView = new LinearLayout(program.getContext());
	  	mainView.setFocusable(false);
	  	mainView.setBackgroundColor(TablesListViewILGP.this.background);
		mainView.setOrientation(LinearLayout.VERTICAL);
        
		//Add OrderList
		ordersScroll = new ScrollView(program.getContext());
		ordersScroll.setFocusable(false);
		ordersScroll.setBackgroundColor(background);
		
		ordersScroll.setPadding(10, 10, 10, 10);
		ordersLayout = new LinearLayout(program.getContext());
		ordersLayout.setOrientation(LinearLayout.VERTICAL);
		ordersLayout.setBackgroundColor(Color.WHITE);
		// Setting a click listener makes the layout clickable, so taps on empty space below the
		// rows are consumed without any action.
		ordersLayout.setOnClickListener(new View.OnClickListener() 
	    {
	        public void onClick(View v) 
	        {
	        }
	    });
			
		
		// The fresh receipt views start without an image; the stored receiptImage is not reapplied
		// here, so a receipt appears again only after setReceiptImage runs.
		receiptScroll = new  ScrollView(program.getContext());
		receiptLayout = new LinearLayout(program.getContext());
		receiptLayout.setOrientation(LinearLayout.VERTICAL);
		receiptLayout.setBackgroundColor(Color.WHITE);
		receiptView = new ImageView(program.getContext());
		
		//Add Label
		LinearLayout labelRow = new LinearLayout(program.getContext());
		labelRow.setFocusable(false);
		labelRow.setOrientation(LinearLayout.HORIZONTAL);
		
		//Add Button
		LinearLayout buttonRow = new LinearLayout(program.getContext());
		buttonRow.setFocusable(false);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView functionLabel = new TextView(program.getContext());
		functionLabel.setBackgroundColor(Color.TRANSPARENT);
		functionLabel.setSingleLine(true);
		functionLabel.setTextSize(functionHeadingFontSize);
	    functionLabel.setTypeface(typeface);
	    functionLabel.setTextColor(headingTextColor);
	    functionLabel.setGravity(Gravity.BOTTOM|Gravity.LEFT);
	    
	    functionLabel.setText(program.getLiteral("Function:"));

	    functionButton = new Button(program.getContext());
		functionButton.setBackground(loadBackgroundDrawable);
		functionButton.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		functionButton.setOnTouchListener(new View.OnTouchListener() 
		{			
			@Override
		    public boolean onTouch(View view,MotionEvent event)
			{
				// Only ACTION_UP picks a segment; returning true for every event keeps the
				// Button's own click and press handling from running.
				switch (event.getAction())
				{
				     case MotionEvent.ACTION_UP:
				    	 // left and right are in parent coordinates, while getX is relative to the
				    	 // button, so the touch is shifted by left to compare both in the same
				    	 // space.
				    	 int left = view.getLeft();
				    	 int right = view.getRight();
				    	 // the button is split into thirds: Load, Fire, Print
				    	 int breakPoint1 =  left + ((buttonWidth/ 3) * 1);
				    	 // With buttonWidth 320 the breakpoints sit 106 and 212 pixels in, so a
				    	 // tap 150 pixels from the button's left edge selects Fire and swaps in
				    	 // fireBackgroundDrawable.
				    	 int breakPoint2 =  left + ((buttonWidth/ 3) * 2);
				    	 float xValue = event.getX() + left;
				    	 
				    	 if (xValue >= left && xValue <= breakPoint1)
				    	 {	
				    		 // The background image itself is what shows the user which segment is
				    		 // active.
				    		 functionButton.setBackgroundDrawable(loadBackgroundDrawable);
				    		 selectedAction = "Load";
				    	 }
				    	 else if (xValue > breakPoint1 && xValue < breakPoint2)
			    		 {
				    		 functionButton.setBackgroundDrawable(fireBackgroundDrawable);
				    		 selectedAction = "Fire";
				    	 }
				    	 else if (xValue > breakPoint2 && xValue < right)
			    		 {
			    			 functionButton.setBackgroundDrawable(printBackgroundDrawable);
			    			 selectedAction = "Print";
			    		 }
				}
				
				return true;
		    }
		});
		
		TextView viewLabel = new TextView(program.getContext());
		viewLabel.setBackgroundColor(Color.TRANSPARENT);
		viewLabel.setSingleLine(true);
		viewLabel.setTextSize(functionHeadingFontSize);
	    viewLabel.setTypeface(typeface);
	    viewLabel.setTextColor(textColor);
	    viewLabel.setGravity(Gravity.BOTTOM|Gravity.LEFT);
	    
	    viewLabel.setText(program.getLiteral("View:"));

		viewButton = new Button(program.getContext());
		viewButton.setBackground(listViewBackgroundDrawable);
		viewButton.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		viewButton.setOnTouchListener(new View.OnTouchListener() 
		{			
			@Override
		    public boolean onTouch(View view,MotionEvent event)
			{
				switch (event.getAction())
				{
				     case MotionEvent.ACTION_UP:
				    	 
				    	 int left = view.getLeft();
				    	 int right = view.getRight();
				    	 
				    	 // With delivery drivers the view button is (buttonWidth/3)*4 wide and
				    	 // split into four equal parts, the extra part opening the outbound orders
				    	 // list.
				    	 if (program.hasDeliveryDrivers())
				    	 {
					    	 // For buttonWidth 320 the button is 424 wide and each quarter is
					    	 // (106*4)/4 = 106, so the breakpoints fall at 106, 212 and 318
					    	 // pixels.
					    	 int breakPoint1 =  left + (((buttonWidth/ 3) * 4)/ 4) * 1;
					    	 int breakPoint2 =  left + (((buttonWidth/ 3) * 4)/ 4) * 2;
					    	 int breakPoint3 =  left + (((buttonWidth/ 3) * 4)/ 4) * 3;
					    	 float xValue = event.getX() + left;
					    	 
					    	 if (xValue >= left && xValue <= breakPoint1)
					    	 {	
					    		 viewButton.setBackgroundDrawable(tableViewBackgroundDrawable);
					    		 // Each segment hands the view switch over to the program, passing
					    		 // Load as the action for the tables view and the list view.
					    		 program.showTablesView("Load");
					    	 }
					    	 else if (xValue > breakPoint1 && xValue < breakPoint2)
				    		 {
					    		 
					    		 viewButton.setBackgroundDrawable(listViewBackgroundDrawable);
					    		 program.setTablesListView("Load");
					    	 }
					    	 else if (xValue > breakPoint2 && xValue < breakPoint3)
				    		 {
						    	 viewButton.setBackgroundDrawable(thumbViewBackgroundDrawable);
					    		 program.loadAllUserOrders();
					    	 }
					    	 else if (xValue > breakPoint3 && xValue < right)
				    		 {
						    	 viewButton.setBackgroundDrawable(outboundViewBackgroundDrawable);
					    		 program.showOutboundOrdersListView();
					    	 }
				    	 }
				    	 else
				    	 {
					    	 // Without drivers the button is buttonWidth wide and split into
					    	 // thirds, exactly like the function button.
					    	 int breakPoint1 =  left + ((buttonWidth/ 3) * 1);
					    	 int breakPoint2 =  left + ((buttonWidth/ 3) * 2);
					    	 float xValue = event.getX() + left;
					    	 
					    	 if (xValue >= left && xValue <= breakPoint1)
					    	 {	
					    		 viewButton.setBackgroundDrawable(tableViewBackgroundDrawable);
					    		 program.showTablesView("Load");
					    	 }
					    	 else if (xValue > breakPoint1 && xValue < breakPoint2)
				    		 {
					    		 program.setTablesListView("Load");
					    		 viewButton.setBackgroundDrawable(listViewBackgroundDrawable);
					    	 }
					    	 else if (xValue > breakPoint2 && xValue < right)
				    		 {
						    	 viewButton.setBackgroundDrawable(thumbViewBackgroundDrawable);
					    		 program.loadAllUserOrders();
					    	 }
				    	 }
				}
				
				return true;
		    }
		});
		
	    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
	    buttonParams.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
	    buttonParams.setMargins(pad, 0, 0, 0);
	    // The function button stays invisible but is still added, so it reserves its width plus
	    // pad and the view button keeps its position.
	    functionButton.setVisibility(View.INVISIBLE);
	    buttonRow.addView(functionButton, buttonParams);
		
		if (program.hasDeliveryDrivers())
		{
		    buttonParams = new LinearLayout.LayoutParams((buttonWidth/ 3) * 4, buttonHeight);
		    buttonParams.gravity = Gravity.TOP|Gravity.LEFT;
		    // With buttonWidth 320 and pad 16 this margin is 212 - 32 = 180, so the view button
		    // starts 16 + 320 + 180 = 516 pixels from the row's left edge.
		    buttonParams.setMargins((buttonWidth / 3) * 2 - (pad * 2), 0, 0, 0);
		    buttonRow.addView(viewButton, buttonParams);
		}
		else
		{
		    buttonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		    buttonParams.gravity = Gravity.TOP|Gravity.LEFT;
		    buttonParams.setMargins(buttonWidth - (pad * 2), 0, 0, 0);
		    buttonRow.addView(viewButton, buttonParams);
		}
		
	    LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
	    labelParams.gravity = Gravity.BOTTOM|Gravity.LEFT;
	    if (program.hasDeliveryDrivers())
	    {
	    	// Matches the view button's start: 320 + 212 - 16 = 516 with drivers, and 320 + 320 -
	    	// 16 = 624 without, the same as 16 + 320 + (320 - 32), so the View label sits directly
	    	// above the view button.
	    	labelParams.setMargins(buttonWidth + ((buttonWidth/ 3) * 2) - (pad), 0, 0, 0);
	    }
	    else
	    {
	    	labelParams.setMargins(buttonWidth + buttonWidth - (pad), 0, 0, 0);
	    }
	    labelRow.addView(viewLabel, labelParams);

		// Each showSortByImage call adds an arrow slot before its caller adds the column label, so
		// the headings run Total, Check, Order ID, Fire, Guests, Time Open, Server and Table from
		// left to right.
		headingView = new LinearLayout(program.getContext());
		headingView.setOrientation(LinearLayout.HORIZONTAL);
		headingView.setLayoutParams(new ListView.LayoutParams(scrollWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		headingView.setPadding(5, 5, 5, 5);
		headingView.setBackgroundColor(headingRowColor);
		headingView.setFocusable(false);
		
		TextView totalTextView = new TextView(program.getContext());
		String colText = program.getLiteral("Total");
		totalTextView.setText(colText);
		// The share passed in comes back as the label width (see showSortByImage); for example
		// 0.07 of a 960-pixel scrollWidth rounds to 67 pixels.
		int totalWide = showSortByImage("Total", totalTextView, (int)Math.round(scrollWidth * 0.07), headingFont);
		totalTextView.setTextColor(headingTextColor);
		totalTextView.setTextSize((int)headingFont.size);
		totalTextView.setTypeface(headingFont.typeface);
		totalTextView.setGravity(Gravity.RIGHT);
	    LinearLayout.LayoutParams totalTextParams = new LinearLayout.LayoutParams(totalWide, LinearLayout.LayoutParams.WRAP_CONTENT);
	    totalTextParams.gravity = Gravity.BOTTOM;
	    headingView.addView(totalTextView, totalTextParams);
	    
		// Tapping a heading re-sorts by that column's key; each key passed here must match one
		// tested in sortTableOrders, or the tap leaves the order unchanged.
		totalTextView.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				sortTextView_Click("Total");
			}
		});	
		
		TextView checkTextView = new TextView(program.getContext());
		colText = program.getLiteral("Check");
		checkTextView.setText(colText);
		int checkWide = showSortByImage("Check", checkTextView, (int)Math.round(scrollWidth * 0.07), headingFont);
		checkTextView.setTextColor(headingTextColor);
		checkTextView.setTextSize((int)headingFont.size);
		checkTextView.setTypeface(headingFont.typeface);
		checkTextView.setGravity(Gravity.RIGHT);
	    LinearLayout.LayoutParams checkTextParams = new LinearLayout.LayoutParams(checkWide, LinearLayout.LayoutParams.WRAP_CONTENT);
	    checkTextParams.gravity = Gravity.BOTTOM|Gravity.LEFT;
	    headingView.addView(checkTextView, checkTextParams);
	    
	    checkTextView.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				sortTextView_Click("Check");
			}
		});	
		
		TextView orderIdTextView = new TextView(program.getContext());
		colText = program.getLiteral("Order ID");
		orderIdTextView.setText(colText);
		int orderIdWide = showSortByImage("OrderID", orderIdTextView, (int)Math.round(scrollWidth * 0.1), headingFont);
		orderIdTextView.setTextSize((int)headingFont.size);
		orderIdTextView.setTextColor(headingTextColor);
		orderIdTextView.setTypeface(headingFont.typeface);
		orderIdTextView.setGravity(Gravity.RIGHT);
	    LinearLayout.LayoutParams orderIdTextParams = new LinearLayout.LayoutParams(orderIdWide, LinearLayout.LayoutParams.WRAP_CONTENT);
	    orderIdTextParams.gravity = Gravity.BOTTOM|Gravity.LEFT;
	    headingView.addView(orderIdTextView, orderIdTextParams);
	    
	    orderIdTextView.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				sortTextView_Click("OrderID");
			}
		});	
	    
	    TextView fireTextView = new TextView(program.getContext());
		colText = program.getLiteral("Fire");
		fireTextView.setText(colText);
		int fireWide = showSortByImage("Fire", fireTextView, (int)Math.round(scrollWidth * 0.06), headingFont);
		fireTextView.setTextSize((int)headingFont.size);
		fireTextView.setTextColor(headingTextColor);
		fireTextView.setTypeface(headingFont.typeface);
		fireTextView.setGravity(Gravity.RIGHT);
	    LinearLayout.LayoutParams fireTextParams = new LinearLayout.LayoutParams(fireWide, LinearLayout.LayoutParams.WRAP_CONTENT);
	    fireTextParams.gravity = Gravity.BOTTOM|Gravity.LEFT;
	    headingView.addView(fireTextView, fireTextParams);
	    
	    fireTextView.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				sortTextView_Click("Fire");
			}
		});	
	    
		TextView guestTextView = new TextView(program.getContext());
		colText = program.getLiteral("Guests");
		guestTextView.setText(colText);
		int guestsWide = showSortByImage("Guests", guestTextView, (int)Math.round(scrollWidth * 0.08), headingFont);
		guestTextView.setTextColor(headingTextColor);
		guestTextView.setTextSize((int)headingFont.size);
		guestTextView.setTypeface(headingFont.typeface);
		guestTextView.setGravity(Gravity.RIGHT);
	    LinearLayout.LayoutParams guestsTextParams = new LinearLayout.LayoutParams(guestsWide, LinearLayout.LayoutParams.WRAP_CONTENT);
	    guestsTextParams.gravity = Gravity.BOTTOM|Gravity.LEFT;
	    headingView.addView(guestTextView, guestsTextParams);
	    
	    guestTextView.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				sortTextView_Click("Guests");
			}
		});	
		
		TextView timeOpenTextView = new TextView(program.getContext());
		colText = program.getLiteral("Time Open");
		timeOpenTextView.setText(colText);
		int openTimeWide = showSortByImage("TimeOpen", timeOpenTextView, (int)Math.round(scrollWidth * 0.05), headingFont);
		timeOpenTextView.setTextColor(headingTextColor);
		timeOpenTextView.setTextSize((int)headingFont.size);
		timeOpenTextView.setTypeface(headingFont.typeface);
		timeOpenTextView.setGravity(Gravity.RIGHT);
	    LinearLayout.LayoutParams timeOpenTextParams = new LinearLayout.LayoutParams(openTimeWide, LinearLayout.LayoutParams.WRAP_CONTENT);
	    timeOpenTextParams.gravity = Gravity.BOTTOM|Gravity.LEFT;
	    headingView.addView(timeOpenTextView, timeOpenTextParams);
	    
	    timeOpenTextView.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				sortTextView_Click("TimeOpen");
			}
		});	
		
		TextView serverNameTextView = new TextView(program.getContext());
		colText = program.getLiteral("Server");
		serverNameTextView.setText(colText);
		int serverNameWide = showSortByImage("Server", serverNameTextView, (int)Math.round(scrollWidth * 0.1), headingFont);
		serverNameTextView.setTextColor(headingTextColor);
		serverNameTextView.setTextSize((int)headingFont.size);
		serverNameTextView.setTypeface(headingFont.typeface);
		serverNameTextView.setGravity(Gravity.RIGHT);
	    LinearLayout.LayoutParams nameTextParams = new LinearLayout.LayoutParams(serverNameWide, LinearLayout.LayoutParams.WRAP_CONTENT);
	    nameTextParams.gravity = Gravity.BOTTOM|Gravity.LEFT;
	    headingView.addView(serverNameTextView, nameTextParams);
	    
	    serverNameTextView.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				sortTextView_Click("Server");
			}
		});
		
		TextView tableNameTextView = new TextView(program.getContext());
		colText = program.getLiteral("Table #");
		tableNameTextView.setText(colText);
		int nameWide = showSortByImage("TableName", tableNameTextView, (int)Math.round(scrollWidth * 0.16), headingFont);
		tableNameTextView.setTextSize((int)headingFont.size);
		tableNameTextView.setTextColor(headingTextColor);
		tableNameTextView.setTypeface(headingFont.typeface);
		tableNameTextView.setGravity(Gravity.RIGHT);
	    LinearLayout.LayoutParams tableTextParams = new LinearLayout.LayoutParams(nameWide, LinearLayout.LayoutParams.WRAP_CONTENT);
	    tableTextParams.gravity = Gravity.BOTTOM|Gravity.LEFT;
	    tableTextParams.setMargins(0, 0, 0, 0);
	    headingView.addView(tableNameTextView, tableTextParams);
	    
	    tableNameTextView.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				sortTextView_Click("TableName");
			}
		});	
		
		// The heading takes 7% of viewHigh and the row scroll below it 76%, leaving 17% for the
		// label and button rows.
		LinearLayout.LayoutParams headingParams = new LinearLayout.LayoutParams(scrollWidth, (int)Math.round((viewHigh * 0.07)));
	    headingParams.gravity = Gravity.TOP;
	    mainView.addView(headingView, headingParams);
		
	    OrderPanel orderPanel = null;
		int panelSize = 0;
		// ordersList is null until setOrders or show has run once, and in that case no rows are
		// added.
		if (ordersList != null)
		{	
			panelSize = (int)ordersList.size();
		}
		
		for (int row = 0; row < panelSize; row++)
		{
			orderPanel = (OrderPanel)ordersList.get(row);
			// The same panel objects are reused on every rebuild, which works because they were
			// detached from the previous ordersLayout above.
			ordersLayout.addView(orderPanel);
		}

		LinearLayout.LayoutParams ordersListParams = new LinearLayout.LayoutParams(scrollWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		ordersScroll.addView(ordersLayout, ordersListParams);
		
		LinearLayout.LayoutParams ordersParams = new LinearLayout.LayoutParams(scrollWidth, (int)Math.round((viewHigh * 0.76)));
		ordersParams.gravity = Gravity.TOP;
		mainView.addView(ordersScroll, ordersParams);
	    
		LinearLayout.LayoutParams labelRowParams = new LinearLayout.LayoutParams(viewWide, buttonHeight/2);
		labelRowParams.gravity = Gravity.TOP|Gravity.LEFT;
		labelRowParams.setMargins(0, 0, 0, 0);
		mainView.addView(labelRow, labelRowParams);
	    
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(scrollWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		rowParams.gravity = Gravity.TOP|Gravity.LEFT;
		rowParams.setMargins(0, 0, 0, 0);
		mainView.addView(buttonRow, rowParams);
		
		LinearLayout.LayoutParams receiptViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		receiptViewParams.setMargins(0, 0, 0, 0);
		receiptViewParams.gravity = Gravity.CENTER;
		
		// The receipt pane spans the full view height at receiptWidth.
		LinearLayout.LayoutParams receiptLayoutParams = new LinearLayout.LayoutParams(receiptWidth, viewHigh);
		receiptLayoutParams.setMargins(0, 0, 0, 0);
		
		receiptView.setLayoutParams(receiptViewParams);
		receiptView.setAdjustViewBounds(true);
		// Pads each side by a twentieth of receiptWidth, for example 16 pixels when receiptWidth
		// is 320.
		receiptView.setPadding(receiptWidth/20, receiptWidth/20, receiptWidth/20, receiptWidth/20);
				
		receiptScroll.addView(receiptView,receiptViewParams);
		receiptScroll.setHorizontalScrollBarEnabled(false);
		receiptScroll.setVerticalScrollBarEnabled(false);
		
		receiptLayout.addView(receiptScroll, receiptLayoutParams);
		
		//Add Horizontal Layout Because Two Views Next To Each Other
		LinearLayout horizontalLayout = new LinearLayout(program.getContext());
		horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams horizontalParams = new LinearLayout.LayoutParams(receiptWidth, viewHigh);
		horizontalParams.setMargins(0, 0, 0, 0);
		horizontalParams.gravity = Gravity.TOP|Gravity.LEFT;
		// The receipt column is added first, so it sits to the left of the orders column; with
		// viewWide 1280 that gives 320 pixels for the receipt and 960 for the orders.
		horizontalLayout.addView(receiptLayout, horizontalParams);
		
		LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(scrollWidth, viewHigh);
		mainParams.setMargins(0, 0, 0, 0);
		mainParams.gravity = Gravity.TOP;
		horizontalLayout.addView(mainView, mainParams);		
		
		LinearLayout.LayoutParams transScreenParams = new LinearLayout.LayoutParams(viewWide, viewHigh);
		transScreenParams.setMargins(0, 0, 0, 0);
		transScreenParams.gravity = Gravity.TOP;

		main.addView(horizontalLayout, transScreenParams);
		
		// Making main visible and moving it to the top of its parent's drawing order lets it draw
		// above its sibling views.
		main.setVisibility(View.VISIBLE);
		main.bringToFront();
		mainView.invalidate();
	}

	/**
	 * Moves the single selection: the old panel is unmarked and rebuilt without its button row,
	 * the tapped one is marked and rebuilt with buttons, then its order number goes to the
	 * program. Tapping the selected row again unmarks and then remarks the same panel, so it stays
	 * selected.
	 */
	private void setOrderSelected(OrderPanel orderPanel)
	{
		if (selectedPanel != null)
		{
			selectedPanel.selected = false;
			selectedPanel.buildLayout();
		}
				
		int panelPosition = ordersScroll.getScrollY();
		int panelHeight = orderPanel.getHeight();
		selectedPanel = orderPanel;
		selectedPanel.selected = true;

		// buildLayout reads both the selected flag and selectedPanel, so both must be set before
		// this rebuild.
		selectedPanel.buildLayout();
		
		program.setTablesListViewReceipt(selectedPanel.order.orderNumber);
	}
	
	/**
	 * Keeps at most the leftmost 570 pixels of the bitmap at full height, so 640 by 2000 becomes
	 * 570 by 2000 while a 500-pixel-wide image is used as given; null is stored as is and clears
	 * the image view. mainView is read without a null check, so showTableOrders must have run
	 * first.
	 */
	public void setReceiptImage(Bitmap image)
	{
		if (image != null && image.getWidth() > 570)
		{
			receiptImage =  Bitmap.createBitmap(image, 0, 0, 570, image.getHeight());
		}
		else
		{
			receiptImage = image;
		}
		
		if (receiptView != null)
		{	
			receiptView.setImageBitmap(receiptImage);
		}
		
		mainView.invalidate();
	}
	 
	/**
	 * Creates the root layout, reads the layout keys, fonts and colors, derives every pixel size
	 * from the screen size and builds each drawable at those sizes, then adds the hidden root to
	 * the program. It must run once before setOrders, show or showTableOrders.
	 */
	public void initialize(Hashtable keyValues)
	{
		main = new FrameLayout(program.getContext());
		main.setBackgroundColor(Color.TRANSPARENT);
		main.setFocusable(false);

		String topValue = null, leftValue = null, widthValue = null, heightValue = null;
		
    	// Without keyValues the position and size stay zero, fonts and colors keep their defaults,
    	// and headingFont stays null.
    	if (keyValues != null)
    	{
	    	// Values are whole-number percentages; Integer.parseInt throws NumberFormatException
	    	// for any other text.
	    	topValue = (String)keyValues.get("Top");
	    	
	    	if (topValue != null && topValue.length() > 0)
	    	{	
	    		top = Integer.parseInt(topValue);
	    	}
	    	
	    	leftValue = (String)keyValues.get("Left");
	    	
	    	if (leftValue != null && leftValue.length() > 0)
	    	{	
	    		left = Integer.parseInt(leftValue);
	    	}
	    	
	    	widthValue = (String)keyValues.get("Width");
	    	
	    	if (widthValue != null && widthValue.length() > 0)
	    	{	
	    		width = Integer.parseInt(widthValue);
	    	}
	    	
	    	heightValue = (String)keyValues.get("Height");
	    	
	    	if (heightValue != null && heightValue.length() > 0)
	    	{	
	    		height = Integer.parseInt(heightValue);
	    	}
	    	
	    	String orientationValue = (String)keyValues.get("Orientation");
	    	
	    	// Any Orientation value other than Landscape, compared ignoring case, keeps the
	    	// portrait layout.
	    	if (orientationValue.compareToIgnoreCase("Landscape") == 0)
	    	{	
	    		portrait = false;
	    	}
        	
        	String defaultView = (String)keyValues.get("DefaultLoadView");
        	
        	if (defaultView != null && !defaultView.isEmpty())
        	{	
        		// parseBoolean returns true only for "true" in any letter case; any other text
        		// gives false.
        		isDefaultLoadView =  Boolean.parseBoolean(defaultView);
        	}
	        
	        // The row font sets the size and typeface of row text, while the heading font is kept
	        // whole because showTableOrders and showSortByImage use both its size and its
	        // typeface.
	        Font font = program.getFont("NORMAL", "OUTBOUND_ORDERS_LIST_ROWS");
	        headingFont = program.getFont("NORMAL", "OUTBOUND_ORDERS_LIST_HEADING");
	        Font buttonFont = program.getFont("NORMAL", "SELECT_ORDER_FUNCTION_BUTTONS");
	        fontSize = (int)font.size;
	        functionHeadingFontSize = (int)buttonFont.size;
			typeface = font.typeface;
			bold = headingFont.typeface;
			headingTextColor = program.getTextColor("OUTBOUND_ORDERS_HEADING_TEXT");
			textColor = program.getTextColor("SELECT_ORDER_HEADING");
			
			background = program.getBackgroundColor("SELECT_ORDER_SCREEN");
			headingRowColor =  program.getBackgroundColor("ITEM_SEARCH_HEADING");
			evenRowColor = program.getBackgroundColor("TABLES_LIST_ROW_EVEN");
			oddRowColor = program.getBackgroundColor("TABLES_LIST_ROW_ODD");
			selectedColor = program.getBackgroundColor("TABLES_LIST_SELECTED");
        }
    	
    	Point screenSize = program.getDeviceScreenSize(portrait, false);
		int screenWide = screenSize.x;
		int screenHigh = screenSize.y;
		// Drawable ids are looked up by name at run time; Resources.getDrawable throws
		// Resources.NotFoundException when a lookup yields 0.
		int downArrowResID = program.getActivity().getResources().getIdentifier("arrowdown", "drawable", program.getActivity().getPackageName());
		int upArrowResID = program.getActivity().getResources().getIdentifier("arrowup", "drawable", program.getActivity().getPackageName());

		arrowDownImage = program.getActivity().getResources().getDrawable(downArrowResID); 
		arrowUpImage = program.getActivity().getResources().getDrawable(upArrowResID); 
		blankImage = program.getGraphicImage("BLANK_IMAGE", 10, 10, program.getLiteral(""));
		// Turns percentages into pixels in integer arithmetic: Width 100 on a 1280-wide screen
		// gives 1280 and Top 10 on an 800-high screen gives 80; Math.round receives a value that
		// is already truncated.
		viewWide = Math.round(width * screenWide / 100);
		viewHigh = Math.round(height * screenHigh / 100);
		viewTop = Math.round(top * screenHigh / 100);
		viewLeft = Math.round(left * screenWide / 100);
		// On an 800-pixel-high screen this gives row = 66.
		row = screenHigh / 12;
		// Splits viewWide 5 to 15 after dividing by 20, so 1280 gives 320 for the receipt and 960
		// for the orders; any remainder of viewWide / 20 is dropped.
		receiptWidth = (viewWide / 20) * 5;
		scrollWidth = (viewWide / 20) * 15;
		// Portrait fits two buttons and three pads, (960 - 48) / 2 = 456; landscape uses a third,
		// 960 / 3 = 320.
		if (portrait)
		{
			buttonWidth = ((scrollWidth - (pad * 3)) / 2);
		}
		else 
		{
			buttonWidth = (scrollWidth / 3);
		}
		
		// Rounds row down to an even number, so 67 becomes 66.
		buttonHeight = (row / 2) * 2;
		// The row action images are half a button wide, matching the half-width buttons that
		// OrderPanel lays out.
		printDrawable = program.getGraphicImage("OUTBOUND_ORDERS_PRINT_ORDER_BUTTON", buttonWidth / 2, buttonHeight, program.getLiteral("Print"));
		printDownDrawable = program.getPressedStateImage("OUTBOUND_PRINT_ORDER_TENDER_BUTTON_DOWN", printDrawable, true);
		loadDrawable = program.getGraphicImage("OUTBOUND_ORDERS_LOAD_ORDER_BUTTON", buttonWidth / 2, buttonHeight, program.getLiteral("Load"));
		loadDownDrawable = program.getPressedStateImage("OUTBOUND_ORDERS_LOAD_ORDER_BUTTON_DOWN", loadDrawable, true);
		// Fire uses the same image name as Load but with its own caption.
		fireDrawable = program.getGraphicImage("OUTBOUND_ORDERS_LOAD_ORDER_BUTTON", buttonWidth / 2, buttonHeight, program.getLiteral("Fire"));
		fireDownDrawable = program.getPressedStateImage("OUTBOUND_ORDERS_FIRE_ORDER_BUTTON_DOWN", fireDrawable, true);
		
		//Action Buttons
		loadBackgroundDrawable =  program.getGraphicImage("FS_SELECT_ORDER_LOAD_BUTTON", buttonWidth, buttonHeight, program.getLiteral(""));
		fireBackgroundDrawable =  program.getGraphicImage("FS_SELECT_ORDER_FIRE_BUTTON", buttonWidth, buttonHeight, program.getLiteral(""));
		printBackgroundDrawable =  program.getGraphicImage("FS_SELECT_ORDER_PRINT_BUTTON", buttonWidth, buttonHeight, program.getLiteral(""));

		rushOrderDrawable = program.getGraphicImage("FS_SELECT_ORDER_RUSH_BUTTON", buttonWidth/ 2, buttonHeight, program.getLiteral("Rush"));
		rushOrderDownDrawable = program.getGraphicImage("FS_SELECT_ORDER_RUSH_BUTTON_SELECTED", buttonWidth/ 2, buttonHeight, program.getLiteral("Rush"));
		
		// These are sized to the same width that showTableOrders gives the view button, so each
		// image lines up with the touch segments.
		if (program.hasDeliveryDrivers())
		{
			tableViewBackgroundDrawable = program.getGraphicImage("FS_FUNCTION_TABLES_VIEW_FOUR_BUTTON", (buttonWidth/ 3) * 4, buttonHeight, program.getLiteral(""));
			listViewBackgroundDrawable = program.getGraphicImage("FS_FUNCTION_TABLES_LIST_VIEW_FOUR_BUTTON", (buttonWidth/ 3) * 4, buttonHeight, program.getLiteral(""));
			thumbViewBackgroundDrawable = program.getGraphicImage("FS_FUNCTION_TABLES_THUMBS_VIEW_FOUR_BUTTON", (buttonWidth/ 3) * 4, buttonHeight, program.getLiteral(""));
			outboundViewBackgroundDrawable = program.getGraphicImage("FS_FUNCTION_OUTBOUND_VIEW_FOUR_BUTTON", (buttonWidth/ 3) * 4, buttonHeight, program.getLiteral(""));
		}
		else
		{
			tableViewBackgroundDrawable = program.getGraphicImage("FS_FUNCTION_TABLES_VIEW_BUTTON", buttonWidth, buttonHeight, program.getLiteral(""));
			listViewBackgroundDrawable =  program.getGraphicImage("FS_FUNCTION_TABLES_LIST_VIEW_BUTTON", buttonWidth, buttonHeight, program.getLiteral(""));
			thumbViewBackgroundDrawable = program.getGraphicImage("FS_FUNCTION_TABLES_THUMBS_VIEW_BUTTON", buttonWidth, buttonHeight, program.getLiteral(""));
		}
		
	    // Places the root at viewLeft and viewTop with size viewWide by viewHigh, and keeps it
	    // hidden until shown.
	    FrameLayout.LayoutParams transScreenParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
	    transScreenParams.setMargins(viewLeft, viewTop, 0, 0);
	    transScreenParams.gravity = Gravity.TOP;

	    program.addView(main, transScreenParams);
	    main.setVisibility(View.INVISIBLE);
	}
	
	private void loadOrdersList() 
	{			
		// Starts the list empty before the program is asked for orders, so no panels from an
		// earlier list survive.
		if (ordersList == null)
		{
			ordersList = new Vector();
		}
		else
		{	
			ordersList.clear();
		}
		
		program.getOutboundOrders("All");
	}
	
	/**
	 * Sorts allOrders in place with the comparator matching sortBy, compared ignoring case; an
	 * unknown key leaves the order untouched and a null or empty list returns at once.
	 * Collections.sort is stable, so orders the comparator treats as equal keep their current
	 * relative order.
	 */
	private void sortTableOrders() 
	{			
		if (allOrders == null || allOrders.isEmpty())
		{
			return;
		}

		if (sortBy.equalsIgnoreCase("TableName"))
		{
			Collections.sort(allOrders, new TableNameSort());
		}
		else if (sortBy.equalsIgnoreCase("Server"))
		{
			Collections.sort(allOrders, new ServerNameSort());
		}
		else if (sortBy.equalsIgnoreCase("TimeOpen"))
		{
			Collections.sort(allOrders, new TimeOpenSort());
		}
		else if (sortBy.equalsIgnoreCase("Guests"))
		{
			Collections.sort(allOrders, new GuestsSort());
		}
		else if (sortBy.equalsIgnoreCase("Fire"))
		{
			Collections.sort(allOrders, new FireSort());
		}
		else if (sortBy.equalsIgnoreCase("OrderID"))
		{
			Collections.sort(allOrders, new OrderIDSort());
		}
		else if (sortBy.equalsIgnoreCase("Check"))
		{
			Collections.sort(allOrders, new CheckSort());
		}
		else if (sortBy.equalsIgnoreCase("Total"))
		{
			Collections.sort(allOrders, new TotalSort());
		}
	}
	
	/**
	 * Tapping the column already sorted flips the direction, while tapping another column switches
	 * to it and keeps the current direction. For example, after sorting by table with sortDown
	 * true, tapping Server sorts by server still with sortDown true, and tapping Server again sets
	 * it false. setOrders then sorts again and rebuilds every row and heading, so the arrow moves.
	 */
	private void sortTextView_Click(String sortString)
	{
		if (sortBy.equalsIgnoreCase(sortString))
		{
			if (sortDown)
			{
				sortDown = false;
			}
			else 
			{
				sortDown = true;
			}
		}
		
		sortBy = sortString;
		
		sortTableOrders();
		setOrders(allOrders);
	}
	
	/**
	 * Upper-casing makes table names compare regardless of case; sortDown true puts A before B and
	 * false reverses it.
	 */
	class TableNameSort implements Comparator 
	{
        public int compare(Object args1, Object args2) 
        {
        	// The class test is exact, so any argument whose class is not exactly Order, including
        	// a subclass, compares as equal.
        	if (args1.getClass() != Order.class || args2.getClass() != Order.class)
        	{
        		return 0;
        	}
        	
        	String order1 = ((Order)args1).table.toUpperCase();
        	String order2 = ((Order)args2).table.toUpperCase();
            
        	if (sortDown)
        	{
        		return order1.compareTo(order2);
        	}
        	else
        	{
        		return order2.compareTo(order1);
        	}
        }
    }
	
	/**
	 * Same ordering as the table sort, applied to the server name in user.
	 */
	class ServerNameSort implements Comparator 
	{
        public int compare(Object args1, Object args2) 
        {
        	if (args1.getClass() != Order.class || args2.getClass() != Order.class)
        	{
        		return 0;
        	}
        	
        	String order1 = ((Order)args1).user.toUpperCase();
        	String order2 = ((Order)args2).user.toUpperCase();
            
        	if (sortDown)
        	{
        		return order1.compareTo(order2);
        	}
        	else
        	{
        		return order2.compareTo(order1);
        	}
        }
    }
	
	/**
	 * With sortDown true a later created time returns -1, so the newest order comes first; false
	 * puts the oldest first, and equal times give 0.
	 */
	class TimeOpenSort implements Comparator 
	{
        public int compare(Object args1, Object args2) 
        {
           	if (args1.getClass() != Order.class || args2.getClass() != Order.class)
           	{
           		return 0;
           	}
        	
            int returnValue = 0;
            if (sortDown)
            {
                if (((Order)args1).created.getTime() > ((Order)args2).created.getTime())
                {
                	returnValue = -1;
                }
                
                if (((Order)args1).created.getTime() < ((Order)args2).created.getTime())
                {
                	returnValue = 1;
                }
            }
            else
            {
                if (((Order)args1).created.getTime() > ((Order)args2).created.getTime())
                {
                	returnValue = 1;
                }
                
                if (((Order)args1).created.getTime() < ((Order)args2).created.getTime())
                {
                	returnValue = -1;
                }
            }
            
            return returnValue;
        }
    }
	
	/**
	 * With sortDown true guest counts run upward, for example 2, 4, 6; false runs them downward.
	 */
	class GuestsSort implements Comparator 
	{
        public int compare(Object args1, Object args2) 
        {
           	if (args1.getClass() != Order.class || args2.getClass() != Order.class)
           	{
           		return 0;
           	}
        	
            int returnValue = 0;
            if (sortDown)
            {
                if (((Order)args1).guestCount > ((Order)args2).guestCount)
                {
                	returnValue = 1;
                }
                
                if (((Order)args1).guestCount < ((Order)args2).guestCount)
                {
                	returnValue = -1;
                }
            }
            else
            {
                if (((Order)args1).guestCount > ((Order)args2).guestCount)
                {
                	returnValue = -1;
                }
                
                if (((Order)args1).guestCount < ((Order)args2).guestCount)
                {
                	returnValue = 1;
                }
            }
            
            return returnValue;
        }
    }
	
	/**
	 * With sortDown true a fired order before an unfired one returns -1 and an unfired order
	 * before a fired one returns 1, so fired orders move to the top; two unfired orders compare as
	 * 0. false swaps the signs.
	 */
	class FireSort implements Comparator 
	{
        public int compare(Object args1, Object args2) 
        {
           	if (args1.getClass() != Order.class || args2.getClass() != Order.class)
           	{
           		return 0;
           	}
        	
            int returnValue = 0;
            if (sortDown)
            {
                if (((Order)args1).orderFired && ((Order)args2).orderFired == false)
                {
                	returnValue = -1;
                }
                else if (((Order)args2).orderFired)
                {
                	returnValue = 1;
                }
            }
            else
            {
                if (((Order)args1).orderFired && ((Order)args2).orderFired == false)
                {
                	returnValue = 1;
                }
                else if (((Order)args2).orderFired)
                {
                	returnValue = -1;
                }
            }
            
            return returnValue;
        }
    }
	
	/**
	 * Order IDs compare as upper-cased text, not as numbers, so "10" sorts before "9" in ascending
	 * order.
	 */
	class OrderIDSort implements Comparator 
	{
        public int compare(Object args1, Object args2) 
        {
           	if (args1.getClass() != Order.class || args2.getClass() != Order.class)
           	{
           		return 0;
           	}
        	
        	String order1 = ((Order)args1).orderId.toUpperCase();
        	String order2 = ((Order)args2).orderId.toUpperCase();
            
        	if (sortDown)
        	{
        		return order1.compareTo(order2);
        	}
        	else
        	{
        		return order2.compareTo(order1);
        	}
        }
    }
	
	/**
	 * Same ordering as the fire sort, applied to checkPrinted, so with sortDown true printed
	 * checks come first.
	 */
	class CheckSort implements Comparator 
	{
        public int compare(Object args1, Object args2) 
        {
           	if (args1.getClass() != Order.class || args2.getClass() != Order.class)
           	{
           		return 0;
           	}
        	
            int returnValue = 0;
            if (sortDown)
            {
                if (((Order)args1).checkPrinted && ((Order)args2).checkPrinted == false)
                {
                	returnValue = -1;
                }
                else if (((Order)args2).checkPrinted)
                {
                	returnValue = 1;
                }
            }
            else
            {
                if (((Order)args1).checkPrinted && ((Order)args2).checkPrinted == false)
                {
                	returnValue = 1;
                }
                else if (((Order)args2).checkPrinted)
                {
                	returnValue = -1;
                }
            }
            
            return returnValue;
        }
    }
	
	/**
	 * With sortDown true totals run upward, for example 5.00, 12.50, 40.00; false runs them
	 * downward.
	 */
	class TotalSort implements Comparator 
	{
        public int compare(Object args1, Object args2) 
        {
           	if (args1.getClass() != Order.class || args2.getClass() != Order.class)
           	{
           		return 0;
           	}
        	
            int returnValue = 0;
            if (sortDown)
            {
                if (((Order)args1).total > ((Order)args2).total)
                {
                	returnValue = 1;
                }
                
                if (((Order)args1).total < ((Order)args2).total)
                {
                	returnValue = -1;
                }
            }
            else
            {
                if (((Order)args1).total > ((Order)args2).total)
                {
                	returnValue = -1;
                }
                
                if (((Order)args1).total < ((Order)args2).total)
                {
                	returnValue = 1;
                }
            }
            
            return returnValue;
        }
    }
	
	/**
	 * Adds the arrow slot for one heading to headingView and returns the width for the label the
	 * caller adds right after it. The slot's left margin is textWidth minus (the label's natural
	 * width plus 15) minus imageWidth, so the returned sum imageWidth + imageLeft + textHigh
	 * reduces to textWidth. For example textWidth 96, a 60-pixel label and a 20-pixel arrow give a
	 * margin of 96 - 75 - 20 = 1 and return 96.
	 */
	private int showSortByImage(String sortText, TextView attachToTextView, int textWidth, Font textFont)
	{		
		// The up arrow's intrinsic width sizes the slot for every column, so both arrows and the
		// blank image share one width.
		int imageWidth = arrowUpImage.getIntrinsicWidth();
		Paint textPaint = new Paint();
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(textColor);
		textPaint.setAntiAlias(true);
		TextPaint estimatePaint = new TextPaint(textPaint);
		estimatePaint.setTextAlign(Paint.Align.LEFT); 
		estimatePaint.setTypeface(textFont.typeface);
		estimatePaint.setTextSize(textFont.size);
		float estimateWidth = StaticLayout.getDesiredWidth(attachToTextView.getText().toString().trim(),estimatePaint);
		
        // measure(0, 0) passes UNSPECIFIED specs, so the measured width is the label text's
        // natural width.
        attachToTextView.measure(0, 0);
        int textHigh = attachToTextView.getMeasuredWidth() + 15;
        int imageLeft = (textWidth - textHigh) - imageWidth;
        int additionalLeft = imageWidth + imageLeft + textHigh;
        
		ImageView sortImage = new ImageView(program.getContext()); 
		
		// The current sort column shows the down arrow while sortDown is true and the up arrow
		// otherwise; every other column gets the blank image.
		if (sortBy.equalsIgnoreCase(sortText))
		{
			if (sortDown)
			{
				sortImage.setImageDrawable(arrowDownImage);
			}
			else
			{
				sortImage.setImageDrawable(arrowUpImage);
			}
		}
		else
		{
			sortImage.setImageDrawable(blankImage);
		}
		
		sortImage.setScaleType(ScaleType.FIT_START);
	    LinearLayout.LayoutParams sortImageParams = new LinearLayout.LayoutParams(imageWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
	    sortImageParams.gravity = Gravity.BOTTOM;
	    sortImageParams.setMargins(imageLeft, 0,0,0);
	    headingView.addView(sortImage, sortImageParams);
		
		return additionalLeft;
	}
	/**
	 * One row per order: a horizontal line of value columns, plus a row of Rush, Fire, Print and
	 * Load buttons while the panel is selected. buildLayout recreates every child and is rerun
	 * whenever the selected flag changes.
	 */
	class OrderPanel extends LinearLayout
	{
		Order order = null;
		boolean selected = false;
		/**
		 * Display index assigned in setOrders; its parity picks evenRowColor or oddRowColor.
		 */
		int position = 0;	
		/**
		 * Two decimals, at least one integer digit and no grouping, so 5 gives 5.00 and -3.456
		 * gives -3.46, DecimalFormat rounding half-even by default.
		 */
		private final DecimalFormat totalFormat = new DecimalFormat("####0.00;-####0.00");
		
		public OrderPanel(Context context, Order order, int position)
		{
			super(context);
			this.order = order;
			this.position = position;
			// Built here with selected still false, so a new panel starts without buttons.
			buildLayout();
		}
		
		public void setBackgroundColor()
		{
			// The selection color takes precedence over the even and odd stripes.
			if (selected)
			{
				setBackgroundColor(TablesListViewILGP.this.selectedColor);
			}
			else if ((position % 2) == 0)
			{
				setBackgroundColor(TablesListViewILGP.this.evenRowColor);
			}
			else
			{
				setBackgroundColor(TablesListViewILGP.this.oddRowColor);
			}
			
			setFocusable(false);
		}
		
		public void setTextColor(TextView textView)
		{
			// Selected rows use white text against selectedColor.
			if (selected)
			{
				textView.setTextColor(Color.WHITE);
			}
			else
			{
				textView.setTextColor(TablesListViewILGP.this.textColor);
			}

		}

		public void buildLayout()
		{
			// Every child is rebuilt, so a deselected panel loses its button row and its height
			// shrinks.
			removeAllViews();
			setOrientation(LinearLayout.VERTICAL);
			LinearLayout orderRow = new LinearLayout(program.getContext());
			orderRow.setBackgroundColor(Color.TRANSPARENT);
			orderRow.setOrientation(LinearLayout.HORIZONTAL);
			setBackgroundColor();
			orderRow.setFocusable(false);
			
			//Add Total
			TextView totalTextView = new TextView(program.getContext());
			
			totalTextView.setText(totalFormat.format(order.total));
			totalTextView.setTextSize(TablesListViewILGP.this.fontSize);
			setTextColor(totalTextView);
			totalTextView.setTypeface(TablesListViewILGP.this.typeface);
			totalTextView.setGravity(Gravity.RIGHT);
	    	// Column shares of scrollWidth: total 0.09, check 0.12, order id 0.095, spacer 0.065,
	    	// fire 0.07, guests 0.05, time 0.085, server 0.15 and table 0.21, about 93.5% in all.
	    	LinearLayout.LayoutParams totalTextParams = new LinearLayout.LayoutParams((int)Math.round(scrollWidth * 0.09), LinearLayout.LayoutParams.WRAP_CONTENT);
	    	totalTextParams.setMargins(0, 0, 0, 0);
	    	orderRow.addView(totalTextView, totalTextParams);
			
	    	int columnWide = 0;
	    	
			if (order.checkPrinted)
			{
				columnWide = (int)Math.round(scrollWidth  * 0.12);
				//Add Green Check
				ImageView greenCheck = new ImageView(program.getContext());
				int greenCheckResID = program.getActivity().getResources().getIdentifier("checkgreen", "drawable", program.getActivity().getPackageName());
				greenCheck.setImageDrawable(program.getActivity().getResources().getDrawable(greenCheckResID)); 
				greenCheck.setScaleType(ScaleType.FIT_START);
		    	int checkWidth = greenCheck.getDrawable().getIntrinsicWidth();
		    	// The check column keeps its 0.12 share in total: with scrollWidth 960 that is a
		    	// 67-pixel margin, a 24-pixel check and a spacer of 115 - 24 - 67 = 24 pixels.
		    	columnWide = columnWide - checkWidth - (int)Math.round(scrollWidth * 0.07);
		    	LinearLayout.LayoutParams greenCheckParams = new LinearLayout.LayoutParams(checkWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		    	greenCheckParams.setMargins((int)Math.round(scrollWidth * 0.07), 0,0,0);
		    	orderRow.addView(greenCheck, greenCheckParams);
			}
			else
			{
				// Without a check the spacer alone fills the 0.12 share, so the later columns stay
				// aligned with checked rows.
				columnWide = (int)Math.round((scrollWidth  * 0.12));
			}
			
			TextView valueTextView = new TextView(program.getContext());
			valueTextView.setText(" ");
			valueTextView.setTextSize(fontSize);
		    valueTextView.setTypeface(typeface);
		    LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(columnWide, LinearLayout.LayoutParams.WRAP_CONTENT);
	    	orderRow.addView(valueTextView, spaceParams);
			
			//Add Order Id
			valueTextView = new TextView(program.getContext());
			valueTextView.setText(order.orderId);
			valueTextView.setTextSize(fontSize);
			setTextColor(valueTextView);
		    valueTextView.setTypeface(typeface);
		    valueTextView.setGravity(Gravity.RIGHT);
	    	LinearLayout.LayoutParams orderIdParams = new LinearLayout.LayoutParams((int)Math.round(scrollWidth  * 0.095), LinearLayout.LayoutParams.WRAP_CONTENT);
	    	orderRow.addView(valueTextView, orderIdParams);
	    	// orderRow is attached to the panel here but filled further below; the later addView
	    	// calls still place their views in this same row object.
	    	addView(orderRow, new LinearLayout.LayoutParams(scrollWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
	    	
	    	valueTextView = new TextView(program.getContext());
	    	valueTextView.setText(" ");
	    	valueTextView.setTextSize(fontSize);
	    	valueTextView.setTextColor(textColor);
	    	valueTextView.setTypeface(typeface);
			LinearLayout.LayoutParams lastSpaceParams = new LinearLayout.LayoutParams((int)Math.round(scrollWidth  * 0.065), LinearLayout.LayoutParams.WRAP_CONTENT);
	    	orderRow.addView(valueTextView, lastSpaceParams);
	    	
	    	columnWide = (int)Math.round(scrollWidth  * 0.07);
	    	if (order.orderFired)
			{
				//Add Yellow Check
				ImageView yellowCheck = new ImageView(program.getContext());
				int fireCheckResID = program.getActivity().getResources().getIdentifier("checkyellow", "drawable", program.getActivity().getPackageName());
				yellowCheck.setImageDrawable(program.getActivity().getResources().getDrawable(fireCheckResID)); 
				yellowCheck.setScaleType(ScaleType.FIT_START);
				yellowCheck.setPadding(0, 0, 0, 0);
		    	int checkWidth = yellowCheck.getDrawable().getIntrinsicWidth();
		    	// A fired check takes its width out of the 0.07 fire column, and the spacer below
		    	// fills the rest, keeping the guests column aligned.
		    	columnWide = columnWide - checkWidth;
		    	LinearLayout.LayoutParams yellowCheckParams = new LinearLayout.LayoutParams(checkWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		    	orderRow.addView(yellowCheck, yellowCheckParams);
			}
	    	
			valueTextView = new TextView(program.getContext());
			valueTextView.setText(" ");
			valueTextView.setTextSize(fontSize);
		    valueTextView.setTextColor(textColor);
		    valueTextView.setTypeface(typeface);
		    spaceParams = new LinearLayout.LayoutParams(columnWide, LinearLayout.LayoutParams.WRAP_CONTENT);
		    orderRow.addView(valueTextView, spaceParams);

	    	
			//Add Guest
			valueTextView = new TextView(program.getContext());
			valueTextView.setText("" + order.guestCount);
			valueTextView.setTextSize(fontSize);
			setTextColor(valueTextView);
		    valueTextView.setTypeface(typeface);
		    valueTextView.setGravity(Gravity.CENTER);
	    	LinearLayout.LayoutParams guestParams = new LinearLayout.LayoutParams((int)Math.round(scrollWidth  * 0.05), LinearLayout.LayoutParams.WRAP_CONTENT);
	    	guestParams.setMargins(0, 0,(int)Math.round(scrollWidth  * 0.0), 0);
	    	orderRow.addView(valueTextView, guestParams);

	    	//Add Time
			valueTextView = new TextView(program.getContext());

			long receiptTimeStamp = order.created.getTime();
			long currentDateTime = new java.util.Date().getTime();
			long timeDifference = currentDateTime - receiptTimeStamp;
			
			// Measures time open from creation to now: 2 hours 5 minutes is 7,500,000 ms, which
			// gives 125 % 60 = 5 minutes and 2 hours, shown as 02:05.
			long minutesOpen = (timeDifference / (1000 * 60)) % 60;
			long hoursOpen = (timeDifference / (1000 * 60 * 60)) % 3600;
			// Beyond 99 hours the cell shows 99:99.
			if (hoursOpen > 99)
			{
				hoursOpen = 99;
				minutesOpen = 99;
			}		
            String timeOpenText = String.format("%02d:%02d", hoursOpen, minutesOpen);
			valueTextView.setText(timeOpenText);
			valueTextView.setTextSize(fontSize);
			setTextColor(valueTextView);
		    valueTextView.setTypeface(typeface);
		    valueTextView.setGravity(Gravity.RIGHT);
	    	LinearLayout.LayoutParams timeTextParams = new LinearLayout.LayoutParams((int)Math.round(scrollWidth  * 0.085), LinearLayout.LayoutParams.WRAP_CONTENT);
	    	orderRow.addView(valueTextView, timeTextParams);

	    	//Add Name
			valueTextView = new TextView(program.getContext());
			// In portrait the server cell stays empty but keeps its 0.15 width, so the table
			// column still lines up with the heading.
			if (!portrait)
			{	
				valueTextView.setText(order.user);
			}
			valueTextView.setTextSize(fontSize);
			setTextColor(valueTextView);
		    valueTextView.setTypeface(typeface);
		    valueTextView.setGravity(Gravity.RIGHT);
	    	LinearLayout.LayoutParams nameTextParams = new LinearLayout.LayoutParams((int)Math.round(scrollWidth  * 0.15), LinearLayout.LayoutParams.WRAP_CONTENT);
	    	orderRow.addView(valueTextView, nameTextParams);
			
	    	//Add Table
			valueTextView = new TextView(program.getContext());
			valueTextView.setText(order.table);
			valueTextView.setTextSize(fontSize);
			setTextColor(valueTextView);
		    valueTextView.setTypeface(typeface);
		    valueTextView.setGravity(Gravity.RIGHT);
	    	LinearLayout.LayoutParams tableTextParams = new LinearLayout.LayoutParams((int)Math.round(scrollWidth  * 0.21), LinearLayout.LayoutParams.WRAP_CONTENT);
	    	orderRow.addView(valueTextView, tableTextParams);
	    	
			// Only the selected panel gets the action button row.
			if (selected)
			{
				LinearLayout buttonRow = new LinearLayout(program.getContext());
				buttonRow.setBackgroundColor(Color.WHITE);
				Button button1 = new Button(program.getContext());
				
				// A StateListDrawable uses the first listed state set that matches, so pressed
				// shows the down image and focused or enabled shows the normal one, while a
				// disabled button, which is not checkable, falls through to the down image.
				StateListDrawable buttonImage = new StateListDrawable();
		        buttonImage.addState(new int[] {android.R.attr.state_pressed}, 
		        		loadDownDrawable);
		        buttonImage.addState(new int[] {android.R.attr.state_focused}, 
		        		loadDrawable);
		        buttonImage.addState(new int[] {android.R.attr.state_enabled}, 
		        		loadDrawable);
		        buttonImage.addState(new int[] {-android.R.attr.state_checkable}, 
		        		loadDownDrawable);
		        buttonImage.addState(new int[] { }, 
		            loadDownDrawable);
		        button1.setBackgroundDrawable(buttonImage);
		        button1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		        
		        // An order whose receipt number is above zero cannot be loaded, and its disabled
		        // button shows the down image.
		        if(order.receiptNumber > 0)
		        {
		        	button1.setEnabled(false);
		        }
				button1.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View view) 
					{
						// Makes this order current in the program, then hides the list.
						program.setCurrentOrder(selectedPanel.order, true);
						hide();
					}
				});
				
				Button button2 = new Button(program.getContext());
				
				buttonImage = new StateListDrawable();
		        buttonImage.addState(new int[] {android.R.attr.state_pressed}, 
		        		printDownDrawable);
		        buttonImage.addState(new int[] {android.R.attr.state_focused}, 
		        		printDrawable);
		        buttonImage.addState(new int[] {android.R.attr.state_enabled}, 
		        		printDrawable);
		        buttonImage.addState(new int[] {-android.R.attr.state_checkable}, 
		        		printDownDrawable);
		        buttonImage.addState(new int[] { }, 
		            printDownDrawable);
		        button2.setBackgroundDrawable(buttonImage);
		        button2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		        
				// Captured as a final local so the click handler can use it.
				final int selectedOrder = order.orderNumber;
				button2.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View view) 
					{
						// A short press reprints the receipt; the long press below asks about
						// reprinting the remote ticket instead.
						program.reprintReceipt(selectedOrder, false,false, false);
					}
				});
				
				button2.setOnLongClickListener(new View.OnLongClickListener()
				{
					public boolean onLongClick(View view) 
					{
						program.askReprintRemoteTicket(selectedPanel.order);
						
						return true;
					}
				});
				
				Button button3 = new Button(program.getContext());
				
				buttonImage = new StateListDrawable();
		        buttonImage.addState(new int[] {android.R.attr.state_pressed}, 
		        		fireDownDrawable);
		        buttonImage.addState(new int[] {android.R.attr.state_focused}, 
		        		fireDrawable);
		        buttonImage.addState(new int[] {android.R.attr.state_enabled}, 
		        		fireDrawable);
		        buttonImage.addState(new int[] {-android.R.attr.state_checkable}, 
		        		fireDownDrawable);
		        buttonImage.addState(new int[] { }, 
		            fireDownDrawable);
		        button3.setBackgroundDrawable(buttonImage);
		        button3.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		        
		        button3.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View view) 
					{
						program.fireTableOrders(null, selectedPanel.order);
					}
				});
		        
		        // An order that has already been fired cannot be fired again.
		        if(selectedPanel.order.orderFired)
		        {
		        	button3.setEnabled(false);
		        }

		        Button button4 = new Button(program.getContext());
				
				buttonImage = new StateListDrawable();
                // The rush toggle shows rushOrderDownDrawable while the view is selected and the
                // normal image otherwise.
                buttonImage.addState(new int[]{android.R.attr.state_selected},
                        rushOrderDownDrawable);
				buttonImage.addState(new int[] {-android.R.attr.state_active},
				rushOrderDrawable);
                buttonImage.addState(new int[] { },
                rushOrderDrawable);
		        button4.setBackgroundDrawable(buttonImage);
		        button4.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		        
		        button4.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View view) 
					{
						// An order whose status mentions Prepared can no longer be rushed or
						// un-rushed.
						if (selectedPanel.order.processStatus.contains("Prepared"))
						{	
							return;
						}
						
						String updatedStatus = "";
						
						// Toggles the RUSH marker: status Open becomes OpenRUSH and only RUSH is
						// sent, while a second tap removes every RUSH occurrence, giving Open, and
						// sends that remaining status. A status of exactly RUSH sends an empty
						// string when cleared.
						if (selectedPanel.order.processStatus.contains("RUSH"))
						{
							updatedStatus = selectedPanel.order.processStatus.replace("RUSH", "");
							selectedPanel.order.processStatus = updatedStatus;
						}
						else
						{
							selectedPanel.order.processStatus += "RUSH";
							updatedStatus = "RUSH";
						}
						
						program.updateOrderProcessStatus(selectedPanel.order.orderNumber, updatedStatus);
                        // The selected state follows the status, so the drawable shows whether the
                        // order is rushed.
                        if (selectedPanel.order.processStatus.contains("RUSH"))
                            view.setSelected(true);
                        else
                            view.setSelected(false);
					}
				});
		        
                // Buttons are added in the order Rush, Fire, Print, Load, and the first is pushed
                // right by buttonWidth/2*2 - pad - 10; for buttonWidth 320 that is 320 - 16 - 10 =
                // 294, and 321 also gives 294 because the half is truncated first.
                LinearLayout.LayoutParams button4Params = new LinearLayout.LayoutParams(Math.round(buttonWidth/ 2), buttonHeight);
                button4Params.setMargins(Math.round(buttonWidth/ 2 * 2) - pad - 10, 0,0,0);
                buttonRow.addView(button4, button4Params);
                
                LinearLayout.LayoutParams button3Params = new LinearLayout.LayoutParams(Math.round(buttonWidth/ 2), buttonHeight);
                button3Params.setMargins(2, 0,0,0);
                buttonRow.addView(button3, button3Params);

                LinearLayout.LayoutParams button2Params = new LinearLayout.LayoutParams(Math.round(buttonWidth/ 2), buttonHeight);
                button2Params.setMargins(2, 0,0,0);
                buttonRow.addView(button2, button2Params);

				LinearLayout.LayoutParams button1Params = new LinearLayout.LayoutParams(Math.round(buttonWidth/ 2), buttonHeight);
                buttonRow.addView(button1, button1Params);
				
				// The button row is scrollWidth - 24 wide with 2-pixel margins.
				LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(scrollWidth - 24, buttonHeight);
				buttonLayoutParams.setMargins(2, 0,2,2);
				addView(buttonRow, buttonLayoutParams);
			}
			
	        // Both calls are needed because the panel's height changes when the button row is
	        // added or removed, so its parent has to measure it again.
	        invalidate();
	        requestLayout();
		}
	}
}
