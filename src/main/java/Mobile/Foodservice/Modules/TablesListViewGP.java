/*
 * Shows a sortable list of open table orders next to a receipt image pane, inside a frame that is
 * added to the core's view. initialize must run first: it reads the position and size percentages
 * and the colours, works out pixel sizes, loads the button images and adds the hidden frame.
 * setOrders stores the orders, sorts them by the current column, wraps each one in an OrderPanel
 * row and rebuilds the whole screen through showTableOrders; tapping a column heading changes
 * sortBy or sortDown and goes down the same path. Tapping a row makes it the single selected
 * panel, which rebuilds itself with Load, Print, Fire and Rush buttons and asks the core for that
 * order's receipt, shown through setReceiptImage. The panels and comparators read the shared size,
 * colour, sort and selection fields of the outer class.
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
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class TablesListViewGP  implements TablesListViewBase {

	/**
	 * Every view here is created with the core's context, and every order action (load, print,
	 * fire, rush, view switch) is handed to the core.
	 */
	AccuPOSCore  program;                     // Pointer back to the AccuPOS core
    
    /**
     * OrderPanel rows in display order. setOrders rebuilds it, loadOrdersList empties it, and
     * showTableOrders adds its panels to ordersLayout in this order.
     */
    Vector        ordersList = null;
    
    /**
     * Created once in initialize and added to the core. showTableOrders empties and refills it on
     * each call, so the other view fields below are replaced on every redraw.
     */
    FrameLayout  main           = null;         // The main OUTBOUND Orders view (contains everything)
    LinearLayout   mainView       = null;       // The main OUTBOUND Orders view (just the list of orders)
    LinearLayout   headingView    = null;       // The column heading row above the list of orders
    LinearLayout   receiptLayout  = null;       // The main RECEIPT view (contains everything)
    ScrollView    receiptScroll   = null;       // The main scrolling container
    ImageView     receiptView     = null;       // The view where the receipt image will be written to
    ScrollView    ordersScroll    = null;       // The Orders scrolling container
    LinearLayout    ordersLayout    = null;     // The Layout of Orders
    
    /**
     * The arrows mark the column that is sorted; blankImage fills the arrow slot of every other
     * heading. The width of arrowUpImage is used as the slot width for all columns.
     */
    Drawable   arrowDownImage     = null;
    Drawable   arrowUpImage       =  null;
    Drawable   blankImage    	  =  null;
    Drawable   tenderDrawable     = null;
    Drawable   tenderDownDrawable = null;
    
    /**
     * Normal and pressed images for the half-width buttons under the selected row. Fire is drawn
     * from the same image name as Load, with a different label.
     */
    Drawable   printDrawable      = null;
    Drawable   printDownDrawable  = null;
    Drawable   loadDrawable       = null;
    Drawable   loadDownDrawable   = null;
    Drawable   fireDrawable       = null;
    Drawable   fireDownDrawable   = null;
    /**
     * Full-width backgrounds for the function button, swapped by which third of the button was
     * touched.
     */
    Drawable   loadBackgroundDrawable   = null;
    Drawable   fireBackgroundDrawable   = null;
    Drawable   printBackgroundDrawable  = null;
    /**
     * Backgrounds for the view selector button. The outbound image is loaded only when the core
     * reports delivery drivers, which is when the button has a fourth zone.
     */
    Drawable   tableViewBackgroundDrawable = null;
    Drawable   listViewBackgroundDrawable = null;
    Drawable   thumbViewBackgroundDrawable = null;
    Drawable   outboundViewBackgroundDrawable = null;
    Drawable   rushOrderDrawable       = null;
    Drawable   rushOrderDownDrawable  = null;
    
    /**
     * Holds at most 570 pixels of width; wider receipts are cropped in setReceiptImage.
     */
    Bitmap    receiptImage    = null;
    Button    functionButton  = null;
    Button    viewButton 	  = null;
    
    
    int       top             = 0;    // These next 4 variables define the position of the entire Outbound Orders, including Orders list and receipts, relative to the user's screen.
    int       left            = 0;
    int       width           = 0;
    int       height          = 0;
    /**
     * Pixel size and offset of the frame, worked out in initialize as percentages of the screen.
     * For example, width 80 on a 1280 wide screen gives viewWide 1024.
     */
    int		  viewWide        = 0;
    int       viewHigh        = 0;    
	int		  viewTop         = 0;
	int		  viewLeft        = 0;
	
    int       row             = 0;              // Overall transaction list pane row height
    /**
     * Used in the button margins and in the portrait button width.
     */
    int       pad             = 16;             // Pad value
    /**
     * Defaults only; initialize replaces both from the screen size.
     */
    int       buttonWidth     = 120;
    int       buttonHeight    = 100;
    int       functionHeadingFontSize   = 20;
    int       headingTextColor          = 0xffffffff;
    int       headingRowColor           = 0xffffffff;
    
    /**
     * The list takes three quarters of viewWide and the receipt pane one quarter; both are set in
     * initialize.
     */
    int		  scrollWidth     = 0;
    int		  receiptWidth    = 0;
    /**
     * Cleared only when the Orientation setting is Landscape. It changes the button width and
     * whether the server name is shown in each row.
     */
    boolean  portrait        = true;
    Font      headingFont    = null;                      // Defines the font for the Order Number/Server/Check etc grid             
    
    int       fontSize                  = 14;
    int       fontLargeSize             = 24;
    Typeface  typeface                  = null;
    Typeface  bold                      = null;
    /**
     * Colours from here down to selectedColor are replaced by the core's theme values in
     * initialize when settings are given.
     */
    int       background                = 0;              
    int       textColor                 = 0xffffffff;                 
    int       evenRowColor              = 0;      // The background color of even numbered rows in the transaction list      
    int       oddRowColor               = 0;      // The background color of odd numbered rows in the transaction list   
    int       selectedColor             = 0xff0000ff;			// The background color of the selected row
    
    /**
     * Only one panel is selected at a time: setOrderSelected clears the old panel's flag and
     * rebuilds it before marking the new one.
     */
    OrderPanel     selectedPanel           = null;          // The currently selected panel containing the Order to be worked on.
    /**
     * Changed by the three touch zones of the function button and by setSelectedAction.
     */
    String     selectedAction          = "Load";     // The action to perform when the user selects an Order. 

    /**
     * The caller's Vector is kept by reference and sorted in place, so the caller's list is
     * reordered too.
     */
    Vector   allOrders               = null;      // List of all Order records
    /**
     * Holds one of the keys checked in sortTableOrders. For the name, ID, guests and total columns
     * a true sortDown means ascending; for Time Open it means newest first, and for Fire and Check
     * it puts fired or printed orders first.
     */
    String     sortBy                  = "TableName";    // Sort by field
    boolean  sortDown                = true; 
    /**
     * Set from the DefaultLoadView setting in initialize; false unless that setting parses as
     * true.
     */
    boolean  isDefaultLoadView	     = false;
    
    /**
     * Only keeps the core; no views exist until initialize runs.
     */
    public TablesListViewGP(AccuPOSCore pos) {
    	program = pos;
    }
    
    public boolean getIsDefaultLoadView() {
    	return isDefaultLoadView;
    }
    
    /**
     * Hide the list window.
     */
    public void hide() {

      // Before initialize main is null and this does nothing. The frame and its children stay in
      // place and are only hidden.
      if (main != null) {
        main.setVisibility( View.INVISIBLE );
      }

    }
    
    /**
     * False before initialize and after hide.
     */
    public boolean isShowing() {
      if (main != null && main.getVisibility() == View.VISIBLE) {
        return true;
      }
      else {
    	return false;
      }
    }

    public void setSelectedAction( String action ) {
      selectedAction = action;
    }
    
    /**
     * Set the orders to list.
     * 
     * @param orders    Vector containing the orders.
     */
    public void setOrders(Vector orders) {
    	

      // Sorting happens before the panels are built, so each panel's index matches its place on
      // screen and drives the even and odd row colours.
      int cnt;
      OrderPanel panel;
      Order order;
      
      // Kept by reference; sortTableOrders then reorders the caller's list.
      allOrders           = orders;
      // The list is reused when it exists, so panels from the last call are dropped here.
      if (ordersList  == null) {
    	  ordersList = new Vector();
      }
      else {
    	  ordersList.clear();
      }

      sortTableOrders();      

      cnt = allOrders.size();
      for(int i = 0; i < cnt; i++) {
        order = (Order)allOrders.get(i);
        
        // Index i is the row position used for striping; a click on the row selects it.
        panel = new OrderPanel(program.getContext(), order, i);
        panel.setOnClickListener(new OnClickListener() { 
          @Override 
          public void onClick(View v) { 
            setOrderSelected( (OrderPanel)v );
          } 
        });        

        panel.setOrientation(LinearLayout.HORIZONTAL);
        // Rows are as wide as the list column and as tall as their content.
        panel.setLayoutParams(new AbsListView.LayoutParams(scrollWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        panel.setPadding(0, 5, 0, 0);
        ordersList.add(panel); 
 
      }
      // Rebuilds the whole screen with the new panels.
      showTableOrders();

    }

    /**
     * Load the orders and show the window.
     */
    public void show() {
    	// The panel list is emptied before the core is asked for all orders, so showTableOrders
    	// draws whatever ordersList holds right after that call.
    	loadOrdersList();
		showTableOrders();
  }

    /**
     *  Show the window containing the OUTBOUND Orders
     */
    public void showTableOrders( ) {
      
      int cnt;

      LinearLayout.LayoutParams buttonRowParams;
      LinearLayout.LayoutParams headingRowParams;
      
      // Everything is rebuilt from scratch on each call: the old container is dropped from main
      // and a new column, scroll, receipt pane and buttons are made. main must already exist, so
      // initialize has to run first.
      main.removeAllViews();
      if (ordersLayout != null )
      {
    	  ordersLayout.removeAllViews(); 	  
      }
      mainView         = new LinearLayout( program.getContext() );
      mainView.setFocusable(false);
      mainView.setBackgroundColor( background );
      mainView.setOrientation(LinearLayout.VERTICAL);
      
      ordersScroll     = new ScrollView( program.getContext() );
      ordersScroll.setFocusable(false);
      ordersScroll.setBackgroundColor( background );
      ordersScroll.setPadding(10, 10, 10, 10);
    
      ordersLayout         = new LinearLayout( program.getContext() );
      ordersLayout.setOrientation(LinearLayout.VERTICAL);
      // An empty click listener makes the list background clickable, so taps between rows are
      // taken with no action.
      ordersLayout.setBackgroundColor(0xffffffff);
      ordersLayout.setOnClickListener(new OnClickListener() { 
          @Override 
          public void onClick(View v) { 
          } 
      });
            
      receiptScroll    = new ScrollView( program.getContext() );
      receiptLayout    = new LinearLayout( program.getContext() );
      receiptLayout.setOrientation(LinearLayout.VERTICAL);
      receiptLayout.setBackgroundColor(0xffffffff);
      receiptView      = new ImageView( program.getContext() );
 
      LinearLayout    labelRow = new  LinearLayout( program.getContext() );
      labelRow.setFocusable(false);
      labelRow.setOrientation(LinearLayout.HORIZONTAL);
      
      LinearLayout    buttonRow = new  LinearLayout( program.getContext() );
      buttonRow.setFocusable(false);
      buttonRow.setOrientation(LinearLayout.HORIZONTAL);
    
      TextView tmp = new TextView( program.getContext() );
      tmp.setBackgroundColor(Color.TRANSPARENT);
      tmp.setSingleLine(true);
      tmp.setTextSize(functionHeadingFontSize);
      tmp.setTypeface(typeface);
      tmp.setTextColor(headingTextColor);
      tmp.setGravity(Gravity.BOTTOM | Gravity.LEFT);
      tmp.setText( program.getLiteral("Function:") );
      
      functionButton = new Button( program.getContext() );
      functionButton.setBackground( loadBackgroundDrawable );
      functionButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT );
      // Acts only on ACTION_UP and always returns true, so the button gets no ordinary click
      // events.
      functionButton.setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View v, MotionEvent event) {


      	if (event.getAction() == MotionEvent.ACTION_UP) {
      		
            // event.getX is relative to the button, so adding its left edge puts the touch in the
            // row's coordinates. With left 16 and buttonWidth 300 the borders are 116 and 216, and
            // a release at x 150 chooses Fire. A release exactly on border1b falls in no branch,
            // and the background and action stay as they were.
            int location1 = v.getLeft();
            int location2 = v.getRight();

            // The button image is split into three equal touch areas
            int border1a = location1 + (buttonWidth/3);
            int border1b = border1a + (buttonWidth/3);

            float x   =  event.getX() + location1;
            if (x >= location1 && x <= border1a) {
            	functionButton.setBackgroundDrawable(loadBackgroundDrawable);
            	selectedAction = "Load";
            }
            else if (x > border1a && x < border1b) {
	  			functionButton.setBackgroundDrawable( fireBackgroundDrawable );
                selectedAction = "Fire";
            }
            else if (x > border1b && x < location2) { 
	  			functionButton.setBackgroundDrawable( printBackgroundDrawable );
                selectedAction  = "Print";
                }
         }
         
         return true;
        
      }
    });
      
      TextView tmpView = new TextView( program.getContext() );
      tmpView.setBackgroundColor(Color.TRANSPARENT);
      tmpView.setSingleLine(true);
      tmpView.setTextSize(functionHeadingFontSize);
      tmpView.setTypeface(typeface);
      tmpView.setTextColor(textColor);
      tmpView.setGravity(Gravity.BOTTOM | Gravity.LEFT);
      tmpView.setText( program.getLiteral("View:") );
      
      viewButton= new Button( program.getContext() );
      viewButton.setBackground( listViewBackgroundDrawable );
      viewButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT );
      viewButton.setOnTouchListener(new View.OnTouchListener() {
          public boolean onTouch(View v, MotionEvent event) {
    	  	  

        	  // Like the function button, this acts on release only and always takes the touch.
        	  if (event.getAction() == MotionEvent.ACTION_UP) {
        		  int windowWide = buttonWidth;
        		  int location1 = v.getLeft();
        		  int location3 = v.getRight();

        		  // With delivery drivers the button is 4/3 of buttonWidth wide and split into
        		  // four equal zones: tables view, list view, thumbnails and outbound orders.
        		  // buttonWidth 300 gives windowWide 400 and zones 100 wide; integer division
        		  // means 301 also gives 400.
        		  if (program.hasDeliveryDrivers()) {

        			  // Four equal touch areas when delivery drivers are used
        			  windowWide = buttonWidth / 3 * 4;
                    	int border1a = (int) (location1 + (windowWide/4));
                        int border1b = border1a + (windowWide/4);
                        int border1c = border1b + (windowWide/4);
                    	int border3 = location3;                                
            	
                    	float x = event.getX() + location1;
                    	if (x >= location1 && x <= border1a) {
                        	viewButton.setBackgroundDrawable(tableViewBackgroundDrawable);
                        	program.showTablesView("Load"); 
                        }
                        else if (x > border1a && x < border1b) {
        		  			viewButton.setBackgroundDrawable(listViewBackgroundDrawable);
        		  			program.setTablesListView("Load");
                        }          
                        else if (x > border1b && x < border1c) { 
        		  			viewButton.setBackgroundDrawable(thumbViewBackgroundDrawable);
        		  			program.loadAllUserOrders();
                        }
                        else if (x > border1c && x < border3) 
                        {
        		  			viewButton.setBackgroundDrawable(outboundViewBackgroundDrawable);
        		  			program.showOutboundOrdersListView();
                        }
        		  }
                  else {
                	  
                      // Without delivery drivers there are three zones of buttonWidth/3 each; the
                      // last one runs up to the button's right edge.
                      int border1a = (int) (location1 + (buttonWidth/3));
                      int border1b = border1a + (buttonWidth/3);
                      int border3 = location3;                                
      	
                      float x = event.getX() + location1;
                	  
                      if (x >= location1 && x <= border1a) {
                      	viewButton.setBackgroundDrawable(tableViewBackgroundDrawable);
                      	program.showTablesView("Load"); 
                      }
                      else if (x > border1a && x < border1b) {
                			program.setTablesListView("Load");
      		  			viewButton.setBackgroundDrawable(listViewBackgroundDrawable);
                      }          
                      else if (x > border1b && x < border3) { 
      		  			viewButton.setBackgroundDrawable(thumbViewBackgroundDrawable);
      		  			program.loadAllUserOrders();
                      }
                  }
              }
        	  return true;
        	  
          }
    });
      
      LinearLayout.LayoutParams buttonLayoutParams;
      buttonLayoutParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight); 
      buttonLayoutParams.gravity=Gravity.LEFT | Gravity.CENTER_VERTICAL;
      buttonLayoutParams.setMargins(pad, 0, 0, 0);
      // INVISIBLE still holds its space in the row, so the view button keeps its position.
      functionButton.setVisibility(View.INVISIBLE);
      buttonRow.addView(functionButton, buttonLayoutParams);

      // The margin before the view button. With buttonWidth 300 and pad 16 it is 268 without
      // drivers; with drivers it is 200 - 32 = 168, and the button itself is 400 wide.
      int viewButtonWidth = buttonWidth;
      int offset = buttonWidth - 0 - (pad * 2);
	  if (program.hasDeliveryDrivers()) {
		  viewButtonWidth = buttonWidth / 3 * 4;
		  offset = buttonWidth / 3 * 2;
		  
		   offset = offset - (pad * 2);
	  }
      LinearLayout.LayoutParams viewButtonLayoutParams;
      viewButtonLayoutParams = new LinearLayout.LayoutParams(viewButtonWidth, buttonHeight); 
      viewButtonLayoutParams.gravity= Gravity.TOP | Gravity.LEFT;
      viewButtonLayoutParams.setMargins( offset, 0, 0, 0);             
      buttonRow.addView(viewButton, viewButtonLayoutParams);
      
      LinearLayout.LayoutParams layoutParams;
      layoutParams = new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.WRAP_CONTENT ); 
      layoutParams.gravity= Gravity.LEFT | Gravity.BOTTOM;
      // This lines up the View label with the view button. Without drivers it is 300 + 300 - 16 =
      // 584, the same as 16 + 300 + 268 for the button's left edge; with drivers both come to 484.
      offset = buttonWidth + buttonWidth - (pad * 1);
	  if (program.hasDeliveryDrivers()) {
		  offset = buttonWidth + (buttonWidth / 3 * 2) - (pad * 1);
	  }

      layoutParams.setMargins ( offset, 0, 0, 0);
      labelRow.addView(tmpView, layoutParams);
        
      
      
      // Create a row of column headings
      //****************************************************************************************************************
      
      headingView = new LinearLayout( program.getContext() );
      headingView.setOrientation(LinearLayout.HORIZONTAL);
      headingView.setLayoutParams(new AbsListView.LayoutParams(scrollWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
      headingView.setPadding(5, 5, 5, 5);
      headingView.setBackgroundColor(headingRowColor);
      headingView.setFocusable(false);

      tmp = new TextView( program.getContext() );
      tmp.setText(program.getLiteral("Table #"));
      
      // Each column starts from a share of the list width, e.g. 0.105 of 960 rounds to 101 pixels.
      // The label then gets the width that showSortByImage returns.
      cnt = (int) (Math.round(scrollWidth * 0.105));
      cnt = showSortByImage( "TableName", tmp, cnt, headingFont );
      tmp.setTextSize( (int)headingFont.size );
      tmp.setTextColor(headingTextColor);
      tmp.setTypeface(headingFont.typeface);
      tmp.setGravity(Gravity.LEFT);

      LinearLayout.LayoutParams layoutCountParams;
      layoutCountParams = new LinearLayout.LayoutParams( cnt, LinearLayout.LayoutParams.WRAP_CONTENT ); 
      layoutCountParams.gravity=Gravity.BOTTOM | Gravity.LEFT;
      layoutCountParams.setMargins ( 0, 0, 0, 0);
      headingView.addView(tmp, layoutCountParams);
      
      // Tapping a heading sorts by that column, or flips the direction if it is already the sort
      // column.
      tmp.setOnClickListener(new OnClickListener() { 
          @Override 
          public void onClick(View v) { 
            setSortByName("TableName");
          } 
      });
      
      tmp = new TextView( program.getContext() );
      tmp.setText(program.getLiteral("Server"));

      cnt = (int) (Math.round(scrollWidth * 0.094));
      cnt = showSortByImage( "Server", tmp, cnt, headingFont );
      tmp.setTextColor(headingTextColor);
      tmp.setTextSize( (int)headingFont.size );
      tmp.setTypeface(headingFont.typeface);
      tmp.setGravity(Gravity.LEFT);

      layoutCountParams = new LinearLayout.LayoutParams( cnt, LinearLayout.LayoutParams.WRAP_CONTENT ); 
      layoutCountParams.gravity=Gravity.BOTTOM | Gravity.LEFT;
      headingView.addView(tmp, layoutCountParams);
      tmp.setOnClickListener(new OnClickListener() { 
          @Override 
          public void onClick(View v) { 
            setSortByName("Server");
          } 
      });

      
      tmp = new TextView( program.getContext() );
      tmp.setText(program.getLiteral("Time Open"));

      cnt = (int) (Math.round(scrollWidth * 0.089));
      cnt = showSortByImage( "TimeOpen", tmp, cnt, headingFont );
      tmp.setTextColor(headingTextColor);
      tmp.setTextSize((int)headingFont.size);
      tmp.setTypeface(headingFont.typeface);
      tmp.setGravity(Gravity.RIGHT);

      layoutCountParams = new LinearLayout.LayoutParams( cnt, LinearLayout.LayoutParams.WRAP_CONTENT ); 
      layoutCountParams.gravity=Gravity.BOTTOM | Gravity.LEFT;
      headingView.addView(tmp, layoutCountParams);
      tmp.setOnClickListener(new OnClickListener() { 
          @Override 
          public void onClick(View v) { 
            setSortByName("TimeOpen");
          } 
      });
      
      tmp = new TextView( program.getContext() );
      tmp.setText(program.getLiteral("Guests"));

      cnt = (int) (Math.round(scrollWidth * 0.080));
      cnt = showSortByImage( "Guests", tmp, cnt, headingFont );
      tmp.setTextColor(headingTextColor);
      tmp.setTextSize( (int)headingFont.size );
      tmp.setTypeface(headingFont.typeface);
      tmp.setGravity(Gravity.LEFT);

      layoutCountParams = new LinearLayout.LayoutParams( cnt, LinearLayout.LayoutParams.WRAP_CONTENT ); 
      layoutCountParams.gravity=Gravity.BOTTOM | Gravity.LEFT;
      headingView.addView(tmp, layoutCountParams);
      tmp.setOnClickListener(new OnClickListener() { 
          @Override 
          public void onClick(View v) { 
            setSortByName("Guests");
          } 
      });
      
      tmp = new TextView( program.getContext() );
      tmp.setText(program.getLiteral("Fire"));

      cnt = (int) (Math.round(scrollWidth * 0.060));
      cnt = showSortByImage( "Fire", tmp, cnt, headingFont );
      tmp.setTextSize( (int)headingFont.size );
      tmp.setTextColor(headingTextColor);
      tmp.setTypeface(headingFont.typeface);
      tmp.setGravity(Gravity.LEFT);

      layoutCountParams = new LinearLayout.LayoutParams( cnt, LinearLayout.LayoutParams.WRAP_CONTENT ); 
      layoutCountParams.gravity=Gravity.BOTTOM | Gravity.LEFT;
      headingView.addView(tmp, layoutCountParams);
      tmp.setOnClickListener(new OnClickListener() { 
          @Override 
          public void onClick(View v) { 
            setSortByName("Fire");
          } 
      });

      tmp = new TextView( program.getContext() );
      tmp.setText(program.getLiteral("Order ID"));

      cnt = (int) (Math.round(scrollWidth * 0.096));
      cnt = showSortByImage( "OrderID", tmp, cnt, headingFont );
      tmp.setTextSize( (int)headingFont.size );
      tmp.setTextColor(headingTextColor);
      tmp.setTypeface(headingFont.typeface);
      tmp.setGravity(Gravity.LEFT);

      layoutCountParams = new LinearLayout.LayoutParams( cnt, LinearLayout.LayoutParams.WRAP_CONTENT ); 
      layoutCountParams.gravity=Gravity.BOTTOM | Gravity.LEFT;
      headingView.addView(tmp, layoutCountParams);
      tmp.setOnClickListener(new OnClickListener() { 
          @Override 
          public void onClick(View v) { 
        	  setSortByName("OrderID");
          }        
      });

      tmp = new TextView( program.getContext() );
      tmp.setText(program.getLiteral("Check"));

      cnt = (int) (Math.round(scrollWidth * 0.080));
      cnt = showSortByImage( "Check", tmp, cnt, headingFont );
      tmp.setTextColor(headingTextColor);
      tmp.setTextSize( (int)headingFont.size );
      tmp.setTypeface(headingFont.typeface);
      tmp.setGravity(Gravity.LEFT);

      layoutCountParams = new LinearLayout.LayoutParams( cnt, LinearLayout.LayoutParams.WRAP_CONTENT ); 
      // Only the Check heading has an extra left margin, 3.5 percent of the list width.
      layoutCountParams.setMargins ( (int) (Math.round(scrollWidth * 0.035)), 0, 0, 0);
      layoutCountParams.gravity=Gravity.BOTTOM | Gravity.LEFT;
      headingView.addView(tmp, layoutCountParams);
      tmp.setOnClickListener(new OnClickListener() { 
          @Override 
          public void onClick(View v) { 
            setSortByName("Check");
          } 
      });
      
      tmp = new TextView( program.getContext() );
      tmp.setText(program.getLiteral("Total"));

      cnt = (int) (Math.round(scrollWidth * 0.070));
      cnt = showSortByImage( "Total", tmp, cnt, headingFont );
      tmp.setTextColor(headingTextColor);
      tmp.setTextSize( (int)headingFont.size );
      tmp.setTypeface(headingFont.typeface);
      tmp.setGravity(Gravity.LEFT);

      layoutCountParams = new LinearLayout.LayoutParams( cnt, LinearLayout.LayoutParams.WRAP_CONTENT ); 
      layoutCountParams.gravity=Gravity.BOTTOM;
      headingView.addView(tmp, layoutCountParams);
      tmp.setOnClickListener(new OnClickListener() { 
          @Override 
          public void onClick(View v) { 
            setSortByName("Total");
          } 
      });
     
      // The heading row takes 7 percent of the frame height and the scrolling list 76 percent; the
      // label and button rows go below them.
      headingRowParams = new LinearLayout.LayoutParams( scrollWidth, (int) (Math.round(viewHigh * 0.07)) ); 
      headingRowParams.gravity=Gravity.TOP;
      mainView.addView(headingView, headingRowParams);
      
 
      // Add the Orders to the list
      
      OrderPanel panelPM;
      // cnt is reused here as the number of panels; it stays 0 when the list was never made.
      cnt = 0;
      if (ordersList != null) {
        cnt = ordersList.size();
      }
      // Panels are added in ordersList order, which matches the sorted allOrders.
      for(int i = 0; i < cnt; i++) {
        panelPM = (OrderPanel)ordersList.get(i);
    	ordersLayout.addView(panelPM);
      }
      
      // Put the list of Orders into its scrolling container
       
      LinearLayout.LayoutParams ordersLayoutParams;
      ordersLayoutParams = new LinearLayout.LayoutParams(scrollWidth, LinearLayout.LayoutParams.WRAP_CONTENT); 
      ordersScroll.addView(ordersLayout, ordersLayoutParams);

      LinearLayout.LayoutParams scrollParams;
      scrollParams = new LinearLayout.LayoutParams(scrollWidth,   (int) (Math.round(viewHigh * 0.76))); 
      scrollParams.gravity=Gravity.TOP;
      mainView.addView(ordersScroll, scrollParams);
     
    	 
      // The label row is half a button tall and spans the whole frame width.
      buttonRowParams = new LinearLayout.LayoutParams( viewWide, (int) (buttonHeight/2) ); 
      buttonRowParams.gravity=Gravity.TOP | Gravity.LEFT;
      buttonRowParams.setMargins(0,0,0,0);
      mainView.addView(labelRow, buttonRowParams);
      
      buttonRowParams = new LinearLayout.LayoutParams( scrollWidth, LinearLayout.LayoutParams.WRAP_CONTENT ); 
      buttonRowParams.gravity=Gravity.TOP | Gravity.LEFT;
      buttonRowParams.setMargins(0,0,0,0);
      mainView.addView(buttonRow, buttonRowParams);
      
      LinearLayout.LayoutParams imageParams;
  	  imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
      imageParams.setMargins (0, 0, 0, 0);
      imageParams.gravity=Gravity.CENTER;
      
      // The receipt pane is receiptWidth by the full frame height.
      scrollParams = new LinearLayout.LayoutParams( receiptWidth,  viewHigh); 
      scrollParams.setMargins(0,0,0,0);
          
      receiptView.setLayoutParams( imageParams );
      receiptView.setAdjustViewBounds(true);
      // One twentieth of the receipt width as padding on each side, e.g. 13 pixels for a 255 pixel
      // pane.
      receiptView.setPadding ( receiptWidth/20, receiptWidth/20, receiptWidth/20, receiptWidth/20 ); 
      receiptScroll.addView( receiptView, imageParams );
      receiptScroll.setHorizontalScrollBarEnabled(false);
      receiptScroll.setVerticalScrollBarEnabled(false);
      receiptLayout.addView( receiptScroll, scrollParams );
      
      LinearLayout   container = new  LinearLayout( program.getContext() );
      container.setOrientation(LinearLayout.HORIZONTAL);
    
      scrollParams = new LinearLayout.LayoutParams( receiptWidth,  viewHigh); 
      scrollParams.setMargins(0,0,0,0);
      scrollParams.gravity=Gravity.TOP | Gravity.LEFT;
    
      // The receipt pane goes into the horizontal container first, so it sits left of the list.
      container.addView( receiptLayout, scrollParams );

      scrollParams = new LinearLayout.LayoutParams( scrollWidth,  viewHigh); 
      scrollParams.setMargins(0,0,0,0);
      scrollParams.gravity=Gravity.TOP;
      container.addView( mainView, scrollParams );

      scrollParams = new LinearLayout.LayoutParams( viewWide,  viewHigh); 
      scrollParams.setMargins(0,0,0,0);
      scrollParams.gravity=Gravity.TOP;
      main.addView( container, scrollParams );
      
      // Shown and raised above the core's other child views.
      main.setVisibility( View.VISIBLE );
      main.bringToFront();
      mainView.invalidate();
    }
        
    /**
     * Deselects and rebuilds the old panel, then marks and rebuilds the new one, so only the new
     * one shows the button strip. Tapping the selected row again rebuilds it the same way. The
     * core is then asked for the receipt of the order's number.
     */
    private void setOrderSelected(OrderPanel panel) {
		
		int    scrollWindowTop;
		int    panelBottom;
		
		// Deselect the selected panel
		
		if (selectedPanel != null) {
		  selectedPanel.selected = false;
		  selectedPanel.buildLayout();
		}
 
		scrollWindowTop  = ordersScroll.getScrollY();
		panelBottom      = panel.getHeight();  
 
		// Store the panel as selected and tell it to rebuild its layout
		
		selectedPanel    = panel; 
		selectedPanel.selected = true;
		selectedPanel.buildLayout();
      program.setTablesListViewReceipt( selectedPanel.order.orderNumber );
    }
    
    /**
     *  Set the receipt image
     *  
     * @param r  the receipt bitmap
     */
    
    public void setReceiptImage( Bitmap r ) {
      // Crops from the left edge and keeps the full height: 640 by 2000 becomes 570 by 2000, while
      // 500 wide is kept as is, and so is null.
      if (r != null && r.getWidth() > 570) {
    	receiptImage = Bitmap.createBitmap(r, 0, 0, 570, r.getHeight());
      }
      else {
    	receiptImage = r;
      }
      // receiptView stays null until showTableOrders has run once, so the image is then only
      // stored.
      if(receiptView != null) {
        receiptView.setImageBitmap(receiptImage);
      }
      
      mainView.invalidate();

    }
    
    /**
     * Must run before show or setOrders. It creates the frame, reads Top, Left, Width and Height
     * as whole-number percentages (missing or empty values keep 0, non-numbers make
     * Integer.parseInt throw), and loads fonts, colours and images. It then works out all pixel
     * sizes and adds the frame to the core hidden.
     */
    @Override
    public void initialize(Hashtable vars) {
      String v;
    	
      // standard window positioning
      main = new FrameLayout( program.getContext() );
      main.setBackgroundColor(Color.TRANSPARENT);
      main.setFocusable(false);
      
      if (vars != null) {
    	v = (String)vars.get("Top");
        if (v != null && v.length() > 0) {
          top = Integer.parseInt( v );
        }
        v = (String)vars.get("Left");
        if (v != null && v.length() > 0) {
          left = Integer.parseInt( v );
        }
        v = (String)vars.get("Width");
        if (v != null && v.length() > 0) {
          width = Integer.parseInt( v );
        }
        v = (String)vars.get("Height");
        if (v != null && v.length() > 0) {
          height = Integer.parseInt( v );
        }
        v = (String)vars.get("Orientation");
        // Any value other than Landscape, in any case, leaves portrait true.
        if (v.compareToIgnoreCase("Landscape") == 0) {
          portrait = false;
        }

        v = (String)vars.get("DefaultLoadView");        
        if (v != null && !v.isEmpty()) {
          isDefaultLoadView = Boolean.parseBoolean( v );
        }

        // The row font gives the size and typeface of the order rows, the heading font styles the
        // column titles, and the function button font sizes the View label.
        Font tmpFont1     = program.getFont( "NORMAL", "OUTBOUND_ORDERS_LIST_ROWS" );  
        headingFont = program.getFont( "NORMAL", "OUTBOUND_ORDERS_LIST_HEADING" );
        Font tmpFont2     = program.getFont( "NORMAL", "SELECT_ORDER_FUNCTION_BUTTONS" );
        
        fontSize               = (int)tmpFont1.size;
        functionHeadingFontSize= (int) tmpFont2.size;
        typeface               = tmpFont1.typeface;
        bold                   =  headingFont.typeface;
        headingTextColor       = program.getTextColor("OUTBOUND_ORDERS_HEADING_TEXT");
        textColor              = program.getTextColor("SELECT_ORDER_HEADING");
        background             = program.getBackgroundColor("SELECT_ORDER_SCREEN");
        headingRowColor        = program.getBackgroundColor("ITEM_SEARCH_HEADING");
        evenRowColor           = program.getBackgroundColor("TABLES_LIST_ROW_EVEN");
        oddRowColor            = program.getBackgroundColor("TABLES_LIST_ROW_ODD");
        selectedColor          = program.getBackgroundColor("TABLES_LIST_SELECTED");      
      }
      
      // The screen size comes from the core for the chosen orientation; every later size is
      // derived from it.
      Point screenSize = program.getDeviceScreenSize( portrait, false );
      int screenWidth   = screenSize.x;
      int screenHeight  = screenSize.y;

      // The arrow images are looked up by resource name in the app's own package.
      int	arrowResID      		  = program.getActivity().getResources().getIdentifier("arrowdown", "drawable", program.getActivity().getPackageName());
      int	arrowResID2      		  = program.getActivity().getResources().getIdentifier("arrowup", "drawable", program.getActivity().getPackageName());
      arrowDownImage= program.getActivity().getResources().getDrawable(arrowResID);
      arrowUpImage= program.getActivity().getResources().getDrawable(arrowResID2);
      blankImage   				= program.getGraphicImage( "BLANK_IMAGE", 10, 10, program.getLiteral(""));	
      
      // Integer arithmetic truncates before Math.round sees the value: 75 percent of 1366 is
      // 102450 / 100 = 1024, not 1025.
      viewWide = Math.round(width * screenWidth / 100);
      viewHigh = Math.round(height * screenHeight / 100);

      viewTop = Math.round(top * screenHeight / 100);
      viewLeft = Math.round(left * screenWidth / 100);
      
      row = screenHeight / 12;
      
      // The receipt takes a quarter of the width, the orders list the rest
      receiptWidth = viewWide / 20 * 5;
      // Dividing by 20 first truncates. viewWide 1030 gives 51 * 5 = 255 and 51 * 15 = 765, so 10
      // pixels are left to neither pane.
      scrollWidth = viewWide / 20 * 15;
      // A twelfth of the screen height. Button heights are rounded down to even: 800 gives 66, 810
      // gives 67 and then 66.
      int fontSizeTmp      = (int) (screenHeight / 12);
      if( portrait ) {
    	  // Portrait fits two buttons and three pads across the list: (765 - 48) / 2 = 358.
    	  // Landscape uses a third of the list, 255.
    	  buttonWidth = (scrollWidth - (pad * 3)) / 2;
        buttonHeight = fontSizeTmp / 2 * 2;;
      }
      else {
    	  buttonWidth   = scrollWidth / 3;
          buttonHeight  = fontSizeTmp / 2 * 2;
      }
      
      // The row buttons are half a function button wide and carry localized labels.
      printDrawable = program.getGraphicImage( "OUTBOUND_ORDERS_PRINT_ORDER_BUTTON", buttonWidth/2, buttonHeight, program.getLiteral("Print") );
      printDownDrawable = program.getPressedStateImage( "OUTBOUND_PRINT_ORDER_TENDER_BUTTON_DOWN", printDrawable, true);                    
      loadDrawable = program.getGraphicImage( "OUTBOUND_ORDERS_LOAD_ORDER_BUTTON", buttonWidth/2, buttonHeight, program.getLiteral("Load") );
      loadDownDrawable =   program.getPressedStateImage( "OUTBOUND_ORDERS_LOAD_ORDER_BUTTON_DOWN", loadDrawable, true);   
      fireDrawable= program.getGraphicImage( "OUTBOUND_ORDERS_LOAD_ORDER_BUTTON", buttonWidth/2, buttonHeight, program.getLiteral("Fire") );
      fireDownDrawable =   program.getPressedStateImage( "OUTBOUND_ORDERS_FIRE_ORDER_BUTTON_DOWN", fireDrawable, true);       
      loadBackgroundDrawable    = program.getGraphicImage( "FS_SELECT_ORDER_LOAD_BUTTON", buttonWidth, buttonHeight, program.getLiteral(""));
      fireBackgroundDrawable    = program.getGraphicImage( "FS_SELECT_ORDER_FIRE_BUTTON", buttonWidth, buttonHeight, program.getLiteral(""));
      printBackgroundDrawable   = program.getGraphicImage( "FS_SELECT_ORDER_PRINT_BUTTON", buttonWidth, buttonHeight, program.getLiteral(""));
      rushOrderDrawable = program.getGraphicImage( "FS_SELECT_ORDER_RUSH_BUTTON", buttonWidth/2, buttonHeight, program.getLiteral("Rush"));
      rushOrderDownDrawable = program.getGraphicImage( "FS_SELECT_ORDER_RUSH_BUTTON_SELECTED", buttonWidth/2, buttonHeight, program.getLiteral("Rush"));

	  // The four-zone images are 4/3 of buttonWidth wide, the same width given to the view button
	  // in showTableOrders.
	  if (program.hasDeliveryDrivers())
	  {

		  tableViewBackgroundDrawable =  program.getGraphicImage( "FS_FUNCTION_TABLES_VIEW_FOUR_BUTTON", buttonWidth/ 3 * 4, buttonHeight, program.getLiteral(""));
	      listViewBackgroundDrawable = program.getGraphicImage( "FS_FUNCTION_TABLES_LIST_VIEW_FOUR_BUTTON", buttonWidth/ 3 * 4, buttonHeight, program.getLiteral(""));
	    thumbViewBackgroundDrawable = program.getGraphicImage( "FS_FUNCTION_TABLES_THUMBS_VIEW_FOUR_BUTTON", buttonWidth/ 3 * 4, buttonHeight, program.getLiteral(""));
	    outboundViewBackgroundDrawable = program.getGraphicImage( "FS_FUNCTION_OUTBOUND_VIEW_FOUR_BUTTON", buttonWidth/ 3 * 4, buttonHeight, program.getLiteral(""));
	  }
	  else
	  {
	  
         tableViewBackgroundDrawable =  program.getGraphicImage( "FS_FUNCTION_TABLES_VIEW_BUTTON", buttonWidth, buttonHeight, program.getLiteral(""));
         listViewBackgroundDrawable = program.getGraphicImage( "FS_FUNCTION_TABLES_LIST_VIEW_BUTTON", buttonWidth, buttonHeight, program.getLiteral(""));
         thumbViewBackgroundDrawable = program.getGraphicImage( "FS_FUNCTION_TABLES_THUMBS_VIEW_BUTTON", buttonWidth, buttonHeight, program.getLiteral(""));
      }	  

      // The frame is placed by its top and left margins inside the core's view, and stays hidden
      // until a show path makes it visible.
      FrameLayout.LayoutParams l = new FrameLayout.LayoutParams( viewWide, viewHigh);
      l.setMargins( viewLeft, viewTop, 0, 0);
      l.gravity=Gravity.TOP;
            
      program.addView(main, l);
      main.setVisibility( View.INVISIBLE ); 
    }
    
    /**
     * Only empties the panel list and asks the core for all outbound orders. The shown code
     * rebuilds panels only in setOrders.
     */
    private void loadOrdersList() {
    	
    	if (ordersList == null) {
  	      ordersList = new Vector();
    	}
    	else {
    	  ordersList.clear();
    	}
    	program.getOutboundOrders("All");
    }
    
    /**
     * Collections.sort is stable, so orders that tie (e.g. both fired) keep their earlier relative
     * order. A sortBy value that matches no key leaves the list as it is.
     */
    private void sortTableOrders() {

		if (allOrders == null || allOrders.isEmpty()) {
			return;
		}

		if (sortBy.equalsIgnoreCase("TableName")) {
    		Collections.sort(allOrders, new TableNameSort());		// Sort the array

    	}
    	else if (sortBy.equalsIgnoreCase("Server")) {
    		Collections.sort(allOrders, new ServerNameSort());		// Sort the array
    	}
    	else if (sortBy.equalsIgnoreCase("TimeOpen")) {
    		Collections.sort(allOrders, new TimeOpenSort());		// Sort the array
    	}
    	else if (sortBy.equalsIgnoreCase("Guests")) {
    		Collections.sort(allOrders, new GuestsSort());		// Sort the array
    	}
    	else if (sortBy.equalsIgnoreCase("Fire")) {
    		Collections.sort(allOrders, new FireSort());		// Sort the array
    	}
    	else if (sortBy.equalsIgnoreCase("OrderID")) {
    		Collections.sort(allOrders, new OrderIDSort());		// Sort the array
    	}
    	else if (sortBy.equalsIgnoreCase("Check")) {
    		Collections.sort(allOrders, new CheckSort());		// Sort the array
    	}
    	else if (sortBy.equalsIgnoreCase("Total")) {
    		Collections.sort(allOrders, new TotalSort());		// Sort the array
    	}
    }
    
    /**
     * Tapping the current column flips the direction. Tapping a new column keeps the current
     * direction, so after Server was flipped to descending, Total also starts descending.
     * setOrders then sorts again and rebuilds the screen.
     */
    private void setSortByName(String s) {
   	  if (sortBy.equalsIgnoreCase(s)) {
   		sortDown = sortDown ? false : true;		// Reverse sort
   	  }
   	  sortBy = s;
   	  sortTableOrders();
      setOrders( allOrders );	// Redraw the screen
    }
    
    /**
     * Adds the arrow, or a blank, for one heading into headingView and returns the label width. By
     * the algebra returnWide always equals wide. What changes is gravitate, the arrow's left
     * margin: wide 101, measured text 60 (+15 = 75) and icon 24 give a margin of 2. It goes
     * negative when text, padding and icon are wider than the column.
     */
    private int showSortByImage( String field, TextView tmp, int wide, Font headingFont ) {

		int returnWide = wide;
	 	int iconWide   = arrowUpImage.getIntrinsicWidth();
		int gravitate  = 0;                							// Left margin of the sort arrow

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor( textColor );
        paint.setAntiAlias(true);
        TextPaint p = new TextPaint( paint );

		p.setTextAlign(Paint.Align.LEFT);
		p.setTypeface( headingFont.typeface );   
		p.setTextSize( headingFont.size );

		String tmpD = tmp.getText().toString().trim();
		float textWide = StaticLayout.getDesiredWidth( tmpD,  p);
		
		// A zero measure spec is UNSPECIFIED, so the measured width is the label's natural text
		// width. It replaces the StaticLayout value above.
		tmp.measure( 0, 0);
		textWide  = tmp.getMeasuredWidth();
		textWide  += 15;
		
		gravitate = (wide - (int)textWide)  - iconWide;
		returnWide = (int)textWide + (iconWide + gravitate);
	
		ImageView itemImgView = new ImageView(program.getContext());
      
		// Only the sorted column gets an arrow: down when sortDown is true, up otherwise.
		if (sortBy.equalsIgnoreCase(field)) {
		   	if (sortDown) {
		  	      itemImgView.setImageDrawable( arrowDownImage );
		  	}
		   	else {
		  	      itemImgView.setImageDrawable( arrowUpImage );
		  	}    		
		}
		else {
		    itemImgView.setImageDrawable( blankImage );    		
		}
	
	    itemImgView.setScaleType(ImageView.ScaleType.FIT_START);

	    LinearLayout.LayoutParams imgViewParams = new LinearLayout.LayoutParams( iconWide, LinearLayout.LayoutParams.WRAP_CONTENT);
	    imgViewParams.gravity=Gravity.BOTTOM;
	    
	    imgViewParams.setMargins (gravitate, 0, 0, 0 );
	    headingView.addView(itemImgView, imgViewParams);

        return returnWide;

    }
    
    //------------------------------------------------------------------
    //
    // Complex list panel for order details
    //
    //------------------------------------------------------------------
    
    class OrderPanel extends LinearLayout {
      
      /**
       * One row of the list for one order. Its fields and the outer class's sizes, colours and
       * selection decide how buildLayout draws it.
       */
      Order     order           = null;                 // The order this panel is detailing
      boolean  selected        = false;               // True if the order is selected
      /**
       * Index in the sorted list when the panel was made, so the even and odd stripes follow the
       * displayed order.
       */
      int       position        = 0;                   // So I can tell if I'm an odd or even row
      /**
       * Two decimals, no grouping and a leading minus for negatives: 1234.5 shows as 1234.50 and
       * -3 as -3.00.
       */
      private final DecimalFormat totalFormat       = new DecimalFormat("####0.00;-####0.00");
      
      public OrderPanel(Context context, Order order, int position) {
        super( context );
        this.order    = order;
        this.position = position;
        // Built at once, so the row has content before it is added to the list.
        buildLayout();
      }

      // Call this routine when the panel selection status changes
      
      public void setBackgroundColor() {
        if (selected) {
          this.setBackgroundColor( selectedColor );
        }
        else if (position % 2 == 0) {
          this.setBackgroundColor (evenRowColor);
        }
        else 
        {
          this.setBackgroundColor (oddRowColor);        
        }
        this.setFocusable(false);
      }

      // Call this routine when the panel selection status changes
      
      public void setTextColor( TextView tmp ) {
        // Selected rows use white text on selectedColor, and others use the theme text colour.
        if (selected) {
          tmp.setTextColor( 0xffffffff );
        }
        else {
          tmp.setTextColor( textColor );
        }
      }
      
      /**
       * Rebuilds the panel from nothing on each call: a row of columns sized as shares of
       * scrollWidth and, only when selected, a strip of action buttons under it.
       */
      public void buildLayout() {

          LinearLayout.LayoutParams layoutParams;
          LinearLayout.LayoutParams buttonLayoutParams;

          removeAllViews();
          
          setOrientation(LinearLayout.VERTICAL);

          LinearLayout tmp = new LinearLayout( program.getContext() );
          tmp.setBackgroundColor(Color.TRANSPARENT);
          tmp.setOrientation(LinearLayout.HORIZONTAL);
    	  setBackgroundColor();
          
          tmp.setFocusable(false);
          
          // Table #
          TextView tmpView = new TextView( program.getContext() );
          tmpView.setText( order.table );
          tmpView.setTextSize(fontSize);
          setTextColor(tmpView);
          tmpView.setTypeface(typeface);
          tmpView.setGravity( Gravity.LEFT );
          layoutParams = new LinearLayout.LayoutParams( (int) Math.round (scrollWidth * 0.150), LinearLayout.LayoutParams.WRAP_CONTENT ); 
          layoutParams.setMargins((int) Math.round (scrollWidth * 0.040), 0, 0, 0);
          tmp.addView(tmpView, layoutParams);
            
          // Server
          tmpView = new TextView( program.getContext() );
          // Portrait leaves the server cell empty but keeps its width, so the later columns stay
          // lined up.
          if(portrait == false) {
        	  tmpView.setText( order.user );
          }
          tmpView.setTextSize(fontSize);
          setTextColor(tmpView);
          tmpView.setTypeface(typeface);
          tmpView.setGravity( Gravity.LEFT );
          layoutParams = new LinearLayout.LayoutParams( (int) Math.round (scrollWidth * 0.150), LinearLayout.LayoutParams.WRAP_CONTENT ); 
          tmp.addView(tmpView, layoutParams);
          
          // Time Open
          tmpView = new TextView( program.getContext() );
          // Elapsed time as hours and minutes: an order made 2 h 35 min ago is 9,300,000 ms,
          // giving 155 % 60 = 35 minutes and 2 hours, shown as 02:35. Past 99 hours it shows
          // 99:99.
          long t1 = order.created.getTime();
          long t2 = new Date().getTime();
          long timeDiffMs = t2 - t1;
          long diffMinutes = (timeDiffMs / ( 60 * 1000)) % 60;
          long diffHours = (timeDiffMs / (60 * 60 * 1000)) % 3600;
          if (diffHours > 99) {
        	  diffHours = 99L;
        	  diffMinutes = 99L;
          }
          tmpView.setText(String.format("%02d:%02d", diffHours, diffMinutes));
          tmpView.setTextSize(fontSize);
          setTextColor(tmpView);
          tmpView.setTypeface(typeface);
          tmpView.setGravity( Gravity.LEFT );
          layoutParams = new LinearLayout.LayoutParams( (int) Math.round (scrollWidth * 0.090), LinearLayout.LayoutParams.WRAP_CONTENT ); 
          tmp.addView(tmpView, layoutParams);
          
          // Guests
          tmpView = new TextView( program.getContext() );
          tmpView.setText( "" + order.guestCount );
          tmpView.setTextSize(fontSize);
          setTextColor(tmpView);
          tmpView.setTypeface(typeface);
          tmpView.setGravity( Gravity.CENTER );
          layoutParams = new LinearLayout.LayoutParams( (int) Math.round (scrollWidth * 0.060), LinearLayout.LayoutParams.WRAP_CONTENT ); 
          layoutParams.setMargins(0, 0, 0, 0);
          tmp.addView(tmpView, layoutParams);
          
          //Filler
         tmpView = new TextView( program.getContext() );
         tmpView.setText( " " );
         tmpView.setTextSize(fontSize);
         tmpView.setTextColor( textColor );
         tmpView.setTypeface(typeface);
          layoutParams = new LinearLayout.LayoutParams( (int) Math.round (scrollWidth * 0.060), LinearLayout.LayoutParams.WRAP_CONTENT ); 
          tmp.addView(tmpView, layoutParams);
          
          // Fire Indicator
          int subtract = (int) Math.round (scrollWidth * 0.085);
          if (order.orderFired) {
		      ImageView itemImgView = new ImageView(program.getContext());
		      int	fireResID      		  = program.getActivity().getResources().getIdentifier("checkyellow", "drawable", program.getActivity().getPackageName());
		      itemImgView.setImageDrawable( program.getActivity().getResources().getDrawable(fireResID) );
		      itemImgView.setScaleType(ImageView.ScaleType.FIT_START);
		      itemImgView.setPadding(0, 0, 0, 0);
		      
		      int tmpWidth = itemImgView.getDrawable().getIntrinsicWidth();
		      
		      subtract -= tmpWidth;
	          layoutParams = new LinearLayout.LayoutParams( tmpWidth, LinearLayout.LayoutParams.WRAP_CONTENT ); 
	          tmp.addView(itemImgView, layoutParams);
          }
          
          //Filler
         tmpView = new TextView( program.getContext() );
         tmpView.setText( " " );
         tmpView.setTextSize(fontSize);
         tmpView.setTextColor( textColor );
         tmpView.setTypeface(typeface);
          layoutParams = new LinearLayout.LayoutParams( subtract, LinearLayout.LayoutParams.WRAP_CONTENT ); 
          tmp.addView(tmpView, layoutParams);
          
          // OrderID
          tmpView = new TextView( program.getContext() );
          tmpView.setText( order.orderId );
          tmpView.setTextSize(fontSize);
          setTextColor(tmpView);
          tmpView.setTypeface(typeface);
          tmpView.setGravity( Gravity.LEFT );
          layoutParams = new LinearLayout.LayoutParams( (int) Math.round (scrollWidth * 0.13), LinearLayout.LayoutParams.WRAP_CONTENT ); 
          tmp.addView(tmpView, layoutParams);
         

          // Check Indicator

 		      ImageView itemImgView = new ImageView(program.getContext());
		      int	priceCheckID      		  = program.getActivity().getResources().getIdentifier("checkgreen", "drawable", program.getActivity().getPackageName());
		      itemImgView.setImageDrawable( program.getActivity().getResources().getDrawable(priceCheckID) );
		      itemImgView.setScaleType(ImageView.ScaleType.FIT_START);
		      
		      int tmpWidth = itemImgView.getDrawable().getIntrinsicWidth();

		      
          if (order.checkPrinted) {
	          layoutParams = new LinearLayout.LayoutParams( tmpWidth, LinearLayout.LayoutParams.WRAP_CONTENT ); 
	          layoutParams.setMargins( (int) (Math.round (scrollWidth * 0.060)), 0, 0, 0);
	          tmp.addView(itemImgView, layoutParams);
          }
          else {
              tmpView = new TextView( program.getContext() );
              tmpView.setText( " " );
              tmpView.setTextSize(fontSize);
              tmpView.setTextColor( textColor );
              tmpView.setTypeface(typeface);
	      	  layoutParams = new LinearLayout.LayoutParams( tmpWidth, LinearLayout.LayoutParams.WRAP_CONTENT ); 
    	      layoutParams.setMargins( (int) (Math.round (scrollWidth * 0.060)), 0, 0, 0);
	    	  tmp.addView(tmpView, layoutParams);
          }

          tmpView = new TextView( program.getContext() );
          tmpView.setText( totalFormat.format(order.total) );
          tmpView.setTextSize(fontSize);
          setTextColor(tmpView);
          tmpView.setTypeface(typeface);
          tmpView.setGravity( Gravity.RIGHT );
          layoutParams = new LinearLayout.LayoutParams( (int) Math.round (scrollWidth * 0.095), LinearLayout.LayoutParams.WRAP_CONTENT ); 
          layoutParams.setMargins( (int) Math.round (scrollWidth * 0.015), 0, 0, 0);
          tmp.addView(tmpView, layoutParams);
          
          // The column row spans the full list width; the button strip, if any, goes under it.
          addView(tmp, new LinearLayout.LayoutParams( scrollWidth, LinearLayout.LayoutParams.WRAP_CONTENT)); 
          // Only the selected panel gets the action strip, so its buttons always act on
          // selectedPanel's order.
          if (selected) {
              
        	  LinearLayout   tmpPan = new  LinearLayout( program.getContext() );
              tmpPan.setBackgroundColor( 0xffffffff );      
        	  
              // Create the buttons
              Button loadButton = new Button( program.getContext() );
              // A StateListDrawable uses the first entry that matches, in the order added: pressed
              // shows the down image, and focused or enabled shows the normal one. A disabled
              // button is not enabled and buttons are not checkable, so it falls to the
              // -state_checkable entry and shows the down image.
              StateListDrawable loadImage = new StateListDrawable();
              loadImage.addState(new int[] { android.R.attr.state_pressed }, loadDownDrawable);
              loadImage.addState(new int[] { android.R.attr.state_focused }, loadDrawable);
              loadImage.addState(new int[] { android.R.attr.state_enabled }, loadDrawable);
              loadImage.addState(new int[] { -android.R.attr.state_checkable }, loadDownDrawable);
              loadImage.addState(new int[] {   }, loadDownDrawable);
              loadButton.setBackgroundDrawable( loadImage );
              loadButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT );
              // Orders that already have a receipt number cannot be loaded.
              if (order.receiptNumber > 0) {
                loadButton.setEnabled( false );
              }
              
              loadButton.setOnClickListener(new OnClickListener() { 
                @Override 
                public void onClick(View v) { 
                  // Load the order and switch back to the order entry view
                  program.setCurrentOrder( selectedPanel.order, true );
                  hide();
                }                 
              } ); 
              
              Button printButton = new Button( program.getContext() );
              StateListDrawable printImage = new StateListDrawable();
              printImage.addState(new int[] { android.R.attr.state_pressed }, printDownDrawable);
              printImage.addState(new int[] { android.R.attr.state_focused }, printDrawable);
              printImage.addState(new int[] { android.R.attr.state_enabled }, printDrawable);
              printImage.addState(new int[] { -android.R.attr.state_checkable }, printDownDrawable);
              printImage.addState(new int[] {   }, printDownDrawable);
              printButton.setBackgroundDrawable( printImage );
              printButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT );
              
              // The order number is copied into a local so the listener can use it.
              int selectedOrder = order.orderNumber;
              printButton.setOnClickListener(new OnClickListener() { 
	                @Override 
	                public void onClick(View v) { 
	             	  program.reprintReceipt(selectedOrder, false, false, false);
	                } 
	            });

              // A long press asks the core about reprinting the remote ticket. Returning true
              // stops the ordinary click, so the receipt reprint does not also run.
              printButton.setOnLongClickListener(new View.OnLongClickListener() {
                  @Override
                 public boolean onLongClick(View v) {
                 	// followme printing of check
               	  program.askReprintRemoteTicket(selectedPanel.order);
                  return true;
                 }
             });

              Button fireButton = new Button( program.getContext() );
              StateListDrawable fireImage = new StateListDrawable();
              fireImage.addState(new int[] { android.R.attr.state_pressed }, fireDownDrawable);
              fireImage.addState(new int[] { android.R.attr.state_focused }, fireDrawable);
              fireImage.addState(new int[] { android.R.attr.state_enabled }, fireDrawable);
              fireImage.addState(new int[] { -android.R.attr.state_checkable }, fireDownDrawable);
              fireImage.addState(new int[] {   }, fireDownDrawable);
              fireButton.setBackgroundDrawable( fireImage );
              fireButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT );
              fireButton.setOnClickListener(new OnClickListener() { 
                  @Override 
                  public void onClick(View v) { 
                	   program.fireTableOrders(null, selectedPanel.order);
                  } 
              });
              
              // Orders already fired cannot be fired again.
              if (selectedPanel.order.orderFired == true) {
            	  fireButton.setEnabled( false );
              }
              
              Button rushOrderButton = new Button( program.getContext() );
              StateListDrawable rushFireImage = new StateListDrawable();
              // The rush image shows its down form while the button is selected, which tracks
              // whether the status holds RUSH.
              rushFireImage.addState(new int[] { android.R.attr.state_selected }, rushOrderDownDrawable);
              rushFireImage.addState(new int[] { -android.R.attr.state_active }, rushOrderDrawable);
              rushFireImage.addState(new int[] {   }, rushOrderDrawable);
              rushOrderButton.setBackgroundDrawable( rushFireImage );
              rushOrderButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT );
              rushOrderButton.setOnClickListener(new OnClickListener() { 
                  @Override 
                  public void onClick(View v) { 
                	  String processStatus = "RUSH";

                	  // Orders whose status contains Prepared are left unchanged and nothing is
                	  // sent.
                	  if (selectedPanel.order.processStatus.contains("Prepared")) {

                		  return;
                	  }

                	  // Toggles RUSH, with an asymmetric value sent to the core. "Open" becomes
                	  // "OpenRUSH" and the core gets "RUSH". "OpenRUSH" becomes "Open", with every
                	  // RUSH removed, and the core gets "Open".
                	  if (selectedPanel.order.processStatus.contains("RUSH")) {
                		  processStatus = selectedPanel.order.processStatus.replace("RUSH", "");
                		  selectedPanel.order.processStatus = processStatus;
                	  }
                	  else {
                		  selectedPanel.order.processStatus = selectedPanel.order.processStatus + "RUSH";
                		  processStatus = "RUSH";
                	  }
                	  
                	  program.updateOrderProcessStatus( selectedPanel.order.orderNumber, processStatus );
                	  
                	  // The button's selected state follows the new status, which swaps its image.
                	  if (selectedPanel.order.processStatus.contains("RUSH")) {
                		  v.setSelected(true);
                	  }
                	  else {
                		  v.setSelected(false);
                	  }                	  
                  } 
              });
                     
              // Four half-width buttons, together twice buttonWidth; the integer division happens
              // before Math.round.
              tmpPan.addView( loadButton, new LinearLayout.LayoutParams( Math.round(buttonWidth/2), buttonHeight) );
              buttonLayoutParams = new LinearLayout.LayoutParams( Math.round(buttonWidth/2), buttonHeight);
              buttonLayoutParams.setMargins( 0, 0, 0, 0);
              tmpPan.addView( printButton, buttonLayoutParams );
              buttonLayoutParams = new LinearLayout.LayoutParams( Math.round(buttonWidth/2), buttonHeight);
              buttonLayoutParams.setMargins( 0, 0, 0, 0);
              tmpPan.addView( fireButton, buttonLayoutParams );
              buttonLayoutParams = new LinearLayout.LayoutParams( Math.round(buttonWidth/2), buttonHeight);
              buttonLayoutParams.setMargins( 0, 0, 0, 0);
              tmpPan.addView( rushOrderButton, buttonLayoutParams );

          	// Sets the first look of the rush button from the order's current status.
          	if (selectedPanel.order.processStatus.contains("RUSH")) {
        		  rushOrderButton.setSelected(true);
        	}
          	else 
          	{
          		rushOrderButton.setSelected(false);
          	}
              

              // The strip is 24 pixels narrower than the row and has small side and bottom
              // margins.
              layoutParams = new LinearLayout.LayoutParams( scrollWidth - 24, buttonHeight );
              layoutParams.setMargins(2, 0, 2, 2);
              addView(tmpPan,layoutParams);
          }
          // The children were replaced, so the panel is redrawn and measured again.
          invalidate();
          requestLayout();
        
      }
    }
      
      
  	/**
  	 * Compares upper-cased table names, so case is ignored; sortDown true sorts A to Z. Objects
  	 * whose class is not exactly Order compare as equal.
  	 */
  	class TableNameSort implements Comparator{
  	    public int compare(Object obj1,Object obj2){
  	    	if(obj1.getClass() == Order.class && obj2.getClass() == Order.class) {
  	    		String str1 = ((Order)obj1).table.toUpperCase();
  	    		String str2 = ((Order)obj2).table.toUpperCase();

  	    		if ( sortDown == true ) {
  	    			return str1.compareTo(str2);
  	    		}
  	    		else {
  	    			return str2.compareTo(str1);
  	    		}
  	    	}
  		    return 0;
  	    }
  	}
    
  	/**
  	 * Same scheme as the table sort, applied to the server's user name.
  	 */
  	class ServerNameSort implements Comparator{
  	    public int compare(Object obj1,Object obj2){
  	    	if(obj1.getClass() == Order.class && obj2.getClass() == Order.class) {

  	    		String str1 = ((Order)obj1).user.toUpperCase();
  	    		String str2 = ((Order)obj2).user.toUpperCase();

  	    		if ( sortDown == true ) {
  	    			return str1.compareTo(str2);
  	    		}
  	    		else {
  	    			return str2.compareTo(str1);
  	    		}
  	    	}
  	    	return 0;
  	    }
  	}

  	/**
  	 * With sortDown true, the later creation time comes first, so the orders open the shortest
  	 * time are on top; false reverses that.
  	 */
  	class TimeOpenSort implements Comparator{
  	    public int compare(Object obj1,Object obj2){
  	    	if(obj1.getClass() == Order.class && obj2.getClass() == Order.class) {
  	            int result=0;
  	            if(sortDown) {
  	                if( ((Order)obj1).created.getTime()  > ((Order)obj2).created.getTime() )result=-1;
  	                if( ((Order)obj1).created.getTime()  < ((Order)obj2).created.getTime() )result=1;
  	            } else {
  	                if( ((Order)obj1).created.getTime()  > ((Order)obj2).created.getTime() )result=1;
  	                if( ((Order)obj1).created.getTime()  < ((Order)obj2).created.getTime() )result=-1;
  	            }
  		        return result;
  	    	}
  		    return 0;
  	    }
  	}

  	/**
  	 * With sortDown true the fewest guests come first; false puts the most guests first.
  	 */
  	class GuestsSort implements Comparator{
  	    public int compare(Object obj1,Object obj2){
  	    	if(obj1.getClass() == Order.class && obj2.getClass() == Order.class) {
  	            int result=0;
  	            if(sortDown) {
  	                if( ((Order)obj1).guestCount  > ((Order)obj2).guestCount  )result=1;
  	                if( ((Order)obj1).guestCount  < ((Order)obj2).guestCount  )result=-1;
  	            } else {
  	                if( ((Order)obj1).guestCount  > ((Order)obj2).guestCount  )result=-1;
  	                if( ((Order)obj1).guestCount  < ((Order)obj2).guestCount  )result=1;
  	            }
  		        return result;
  	    	}
  		    return 0;
  	    }
  	}

  	/**
  	 * With sortDown true fired orders come before unfired ones; orders with the same state tie and
  	 * keep their order because the sort is stable.
  	 */
  	class FireSort implements Comparator{
  	    public int compare(Object obj1,Object obj2){
  	    	if(obj1.getClass() == Order.class && obj2.getClass() == Order.class) {
  	            if(sortDown) {
  	            	if( ((Order)obj1).orderFired == true && ((Order)obj2).orderFired == false) {
  	            		return -1;
  	            	}
  	            	else if (((Order)obj1).orderFired == false && ((Order)obj2).orderFired == true) {
  	            		return 1; 	            		
  	            	}    	
  	            	return 0;
  	            }
  	            else {
  	            	if( ((Order)obj1).orderFired == true && ((Order)obj2).orderFired == false) {
  	            		return 1;
  	            	}
  	            	else if (((Order)obj1).orderFired == false && ((Order)obj2).orderFired == true) {
  	            		return -1; 	            		
  	            	}    	
  	            	return 0;
  	            }
  	    	}
  		    return 0;
  	    }
  	}


  	/**
  	 * Upper-cased order IDs compared as text, so "10" sorts before "9"; sortDown true is
  	 * ascending.
  	 */
  	class OrderIDSort implements Comparator{
  	    public int compare(Object obj1,Object obj2){
  	    	if(obj1.getClass() == Order.class && obj2.getClass() == Order.class) {
  	    		
  	    		String str1 = ((Order)obj1).orderId.toUpperCase();
  	    		String str2 = ((Order)obj2).orderId.toUpperCase();

  	    		if ( sortDown == true ) {
  	    			return str1.compareTo(str2);
  	    		}
  	    		else {
  	    			return str2.compareTo(str1);
  	    		}
  	    	}
  		    return 0;
  	    }
  	}

  	/**
  	 * With sortDown true orders with a printed check come first; equal states tie.
  	 */
  	class CheckSort implements Comparator{
  	    public int compare(Object obj1,Object obj2){
  	    	if(obj1.getClass() == Order.class && obj2.getClass() == Order.class) {

  	            if(sortDown) {
  	            	if( ((Order)obj1).checkPrinted == true && ((Order)obj2).checkPrinted == false) {
  	            		return -1;
  	            	}
  	            	else if (((Order)obj1).checkPrinted == false && ((Order)obj2).checkPrinted == true) {
  	            		return 1; 	            		
  	            	}    	
  	            	return 0;
  	            }
  	            else {
  	            	if( ((Order)obj1).checkPrinted == true && ((Order)obj2).checkPrinted == false) {
  	            		return 1;
  	            	}
  	            	else if (((Order)obj1).checkPrinted == false && ((Order)obj2).checkPrinted == true) {
  	            		return -1; 	            		
  	            	}    	
  	            	return 0;
  	            } 	    		
  	    	}
  		    return 0;
  	    }
  	}

  	/**
  	 * With sortDown true the smallest total comes first; false puts the largest first.
  	 */
  	class TotalSort implements Comparator{
  	    public int compare(Object obj1,Object obj2){
  	    	if(obj1.getClass() == Order.class && obj2.getClass() == Order.class) {
  	            int result=0;
  	            if(sortDown) {
  	                if( ((Order)obj1).total  > ((Order)obj2).total  )result=1;
  	                if( ((Order)obj1).total  < ((Order)obj2).total  )result=-1;
  	            } else {
  	                if( ((Order)obj1).total  > ((Order)obj2).total  )result=-1;
  	                if( ((Order)obj1).total  < ((Order)obj2).total  )result=1;
  	            }
  		        return result;
  	    	}
  		    return 0;
  	    }
  	}
    
      
      
    }
