/*
 * Builds and manages a full-screen overlay that lists orders in striped rows under sortable column
 * headings, and lets the user select a row to load, reprint or fire that order. initialize must
 * run first: it reads position, size, orientation, fonts and colors from a settings table, creates
 * the root FrameLayout, adds it to the program and turns screen percentages into pixel sizes.
 * setOrders then takes a Vector of Order objects, sorts it in place by the current column and
 * direction, wraps each order in an OrderPanel and calls showTableOrders, which rebuilds the whole
 * view tree from scratch each time. Tapping a heading changes sortBy or sortDown and reruns
 * setOrders, while tapping a row rebuilds the old and new selected panels so the action buttons
 * move to the tapped row. The inner panel and comparator classes are non-static and read the outer
 * instance's sizes, colors and sort settings directly.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One instance owns one overlay; every field below is shared with the inner OrderPanel and
 * comparator classes, so changing a size or color field affects rows built after the change.
 */
public class TablesListViewSmallGP implements TablesListViewBase
{
    /**
     * Host that supplies the context, activity resources, fonts, colors, images and literals, and
     * that carries out the load, reprint and fire actions started from a row.
     */
    AccuPOSCore                     program;
            
    /**
     * OrderPanel views in display order. Only setOrders adds to it, setOrders and loadOrdersList
     * empty it, and showTableOrders reads it to fill ordersLayout.
     */
    Vector                          ordersList = null;
    /**
     * Root overlay added to the program in initialize with MATCH_PARENT size; it stays null until
     * then, and showing or hiding the list only changes its visibility.
     */
    FrameLayout                     main = null;
    /**
     * Rebuilt on every showTableOrders call; it stacks the heading row, the scrolling rows, the
     * view label line and the buttons line from top to bottom.
     */
    LinearLayout                    mainView = null;
    /**
     * Heading row; showSortByImage adds its indicator images straight into it, so it has to be
     * created before any showSortByImage call.
     */
    LinearLayout                    headingView = null;
    ScrollView                      ordersScroll = null;
    LinearLayout                    ordersLayout = null;
    /**
     * Sort indicators loaded in initialize; the intrinsic width of arrowUpImage also fixes the
     * space reserved for every heading's indicator, blank ones included.
     */
    Drawable                        arrowDownImage = null;  
    Drawable                        arrowUpImage = null;  
    Drawable                        blankImage = null;  
    /**
     * Normal and pressed images for the per-row Print, Load and Fire buttons, rendered in
     * initialize at half a buttonWidth by buttonHeight to match the button size used in
     * buildLayout.
     */
    Drawable                        printDrawable = null;
    Drawable                        printDownDrawable = null;
    Drawable                        loadDrawable = null;
    Drawable                        loadDownDrawable = null;
    Drawable                        fireDrawable = null;
    Drawable                        fireDownDrawable = null;    
    Drawable                        loadBackgroundDrawable = null;
    Drawable                        fireBackgroundDrawable = null;
    Drawable                        printBackgroundDrawable = null;
    /**
     * Backgrounds that viewButton swaps between depending on which third of it the user releases
     * on.
     */
    Drawable                        tableViewBackgroundDrawable = null;
    Drawable                        listViewBackgroundDrawable = null;
    Drawable                        thumbViewBackgroundDrawable = null;
    Drawable                        outboundViewBackgroundDrawable = null;
    /**
     * viewButton is recreated on every showTableOrders call; functionButton is kept invisible
     * rather than gone, so it still takes its slot and pushes viewButton to the right.
     */
    Button                          functionButton = null;
    Button                          viewButton = null;
    
    /**
     * Overlay position and size as read from the settings table, in percent of the screen rather
     * than pixels; initialize converts them into viewTop, viewLeft, viewWide and viewHigh.
     */
    int                             top = 0;
    int                             left = 0;
    int                             width = 0;
    int                             height = 0;
    /**
     * Pixel sizes derived in initialize from the screen size; the defaults here apply only until
     * initialize has run.
     */
    int                             viewWide = 0;
    int                             viewHigh = 0;
    int                             viewTop = 0;
    int                             viewLeft = 0;
    /**
     * One twelfth of the screen height; buttonHeight and from it every control height are derived
     * from this value.
     */
    int                             row = 0;
    /**
     * Horizontal gap in pixels used for button margins and, in portrait, subtracted three times
     * from the width shared by two buttons.
     */
    int                             pad = 16;
    int                             buttonWidth = 120;
    int                             buttonHeight = 100;
    int                             functionHeadingFontSize = 20;
    int                             headingTextColor = Color.WHITE;
    int                             headingRowColor = Color.WHITE;
    int                             scrollWidth = 0;
    int                             scrollHigh = 0;
    int                             controlHigh = 0;
    int                             headingHigh = 0;    
    boolean                         portrait = true;
    /**
     * Used for heading labels and for measuring them in showSortByImage; it is set only when
     * initialize receives a settings table.
     */
    Font                            headingFont = null;
    int                             fontSize = 14;
    int                             fontLargeSize = 24;
    Typeface                        typeface = null;
    Typeface                        bold = null;
    int                             background = 0;
    int                             textColor = Color.WHITE;
    /**
     * Row stripe colors; a row takes the even or odd color from its position in the sorted list
     * unless it is the selected row.
     */
    int                             evenRowColor = 0;
    int                             oddRowColor = 0;
    int                             selectedColor = Color.BLUE;
    /**
     * Row currently carrying the action buttons; the Load, long-press Print and Fire listeners
     * read their order through this field at click time.
     */
    OrderPanel                      selectedPanel = null;  
    String                          selectedAction = "Load";
    /**
     * The Vector last passed to setOrders, kept by reference; the comparators sort it in place, so
     * the caller's vector is reordered too.
     */
    Vector                          allOrders = null;
    /**
     * Column key compared ignoring case in sortTableOrders; a key that matches no branch there
     * leaves the order unchanged.
     */
    String                          sortBy = "TableName";
    /**
     * Direction flag whose meaning each comparator fixes for its own column, for example A to Z
     * for names but newest first for time open.
     */
    boolean                         sortDown = true;   
    /**
     * Set only from the DefaultLoadView setting and returned unchanged by getIsDefaultLoadView.
     */
    boolean                         isDefaultLoadView = false;
    
    
	/**
	 * One list row for one Order: a vertical LinearLayout whose first child is the data line and,
	 * while selected, whose second child is the strip of action buttons. buildLayout rebuilds both
	 * from the current selected flag and the outer fields.
	 */
	class OrderPanel extends LinearLayout
	{
	    Order               order = null;
	    boolean             selected = false;
	    /**
	     * Index of the order in allOrders when the panel was built; used only to pick the stripe
	     * color.
	     */
	    int                 position = 0;
        /**
         * Two decimals and no grouping separator, e.g. 1234.5 gives 1234.50 and -3 gives -3.00.
         */
        private final DecimalFormat totalFormat = new DecimalFormat("####0.00;-####0.00");         
	    
		public OrderPanel(Context context, Order aOrder, int aPosition)
		{
			super(context);
	
            order = aOrder;
            position = aPosition;
            // The layout is built at once, so scrollWidth, fonts and colors must already have been
            // set by initialize when a panel is created.
            buildLayout();
		}

		/**
		 * Picks the fill by priority: selectedColor first, then the stripe by position; an
		 * unselected panel at position 3 gets oddRowColor because 3 % 2 is 1, and one at position
		 * 0 gets evenRowColor.
		 */
		public void setBackgroundColor()
		{
            if (selected)
            {
                this.setBackgroundColor(selectedColor);                
            }
            else if ((position % 2) == 0)
            {
                this.setBackgroundColor(evenRowColor);
            }
            else
            {
                this.setBackgroundColor(oddRowColor);
            }
            this.setFocusable(false);
		}


        /**
         * Selected rows use white text over selectedColor; all other rows use the configured
         * textColor, so the choice must be made after selected has its final value.
         */
        public void setTextColor(TextView textView)
        {
            if (selected)
            {
                textView.setTextColor(Color.WHITE);
            }
            else
            {
                textView.setTextColor(textColor);
            }
        }	


		/**
		 * Rebuilds the row from nothing, so it can run again whenever selected changes;
		 * removeAllViews first stops a second data line or button strip from piling up on each
		 * call.
		 */
		public void buildLayout()
		{
            this.removeAllViews();

			this.setOrientation(LinearLayout.VERTICAL);
            
            // The data line is transparent so the panel's stripe or selected color, set just
            // below, shows through behind the labels.
            LinearLayout orderRow = new LinearLayout(program.getContext());
            orderRow.setBackgroundColor(Color.TRANSPARENT);
            orderRow.setOrientation(LinearLayout.HORIZONTAL);
            setBackgroundColor();
            orderRow.setFocusable(false);	            

            TextView tableLabel = new TextView(program.getContext());
            tableLabel.setText(order.table);
            tableLabel.setTextSize(fontSize);
            setTextColor(tableLabel);
            tableLabel.setTypeface(typeface);
            tableLabel.setGravity(Gravity.LEFT);
            // The data line holds four columns, added in this order: table 30%, server 28%, order
            // ID 20% and total 18% of scrollWidth; at a scrollWidth of 540 they round to 162, 151,
            // 108 and 97 pixels.
            LinearLayout.LayoutParams tableViewParams = new LinearLayout.LayoutParams((int) Math.round(scrollWidth * .30), LayoutParams.WRAP_CONTENT);
            orderRow.addView(tableLabel, tableViewParams);	
            

            TextView serverLabel = new TextView(program.getContext());
            serverLabel.setText(order.user);
            serverLabel.setTextSize(fontSize);
            setTextColor(serverLabel);
            serverLabel.setTypeface(typeface);
            serverLabel.setGravity(Gravity.LEFT);
            LinearLayout.LayoutParams serverViewParams = new LinearLayout.LayoutParams((int) Math.round(scrollWidth * .28), LayoutParams.WRAP_CONTENT);
            orderRow.addView(serverLabel, serverViewParams);   
            
   
            Date orderOpenDate = order.created;   
            long orderOpenTime = orderOpenDate.getTime();
            Date now = new Date();   
            long nowTime = now.getTime();
            // Elapsed time in milliseconds since the order was created, measured against the
            // device clock at build time; the text is not refreshed until the panel is rebuilt.
            long diffTime = nowTime - orderOpenTime;
            // Whole minutes within the hour and whole hours: for 5,400,000 ms, minutes is 90 % 60
            // = 30 and hours is 1 % 3600 = 1, which formats as 01:30.
            long minutes = (diffTime / (60 * 1000)) % 60;
            long hours = (diffTime / (60 * 60 * 1000)) % 3600;            
            // Past 99 hours both parts are pinned to 99, so the text reads 99:99 rather than
            // growing a third hour digit.
            if (hours > 99)
            {
                hours = 99;
                minutes = 99;
            }
            String orderTime = String.format("%02d:%02d", hours, minutes);                                         
            
            TextView timeLabel = new TextView(program.getContext());
            timeLabel.setText(orderTime);
            timeLabel.setTextSize(fontSize);
            setTextColor(timeLabel);
            timeLabel.setTypeface(typeface);
            timeLabel.setGravity(Gravity.LEFT);

  
            TextView guestsLabel = new TextView(program.getContext());
            guestsLabel.setText("" + order.guestCount);
            guestsLabel.setTextSize(fontSize);
            setTextColor(guestsLabel);
            guestsLabel.setTypeface(typeface);
            guestsLabel.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams guestsViewParams = new LinearLayout.LayoutParams((int) Math.round(scrollWidth * .13), LayoutParams.WRAP_CONTENT);
            guestsViewParams.setMargins(0, 0, (int) Math.round(scrollWidth * 0.), 0);
                                    
   
            TextView textSpacer1 = new TextView(program.getContext());
            textSpacer1.setText(" ");
            textSpacer1.setTextSize(fontSize);
            textSpacer1.setTextColor(textColor);
            textSpacer1.setTypeface(typeface);
            int spacerWidth = (int) Math.round(scrollWidth * 0.07);
            
            if (order.orderFired == true)
            {
                ImageView firedImage = new ImageView(program.getContext());
                int fImageId = program.getActivity().getResources().getIdentifier("checkyellow", "drawable", program.getActivity().getPackageName());
                firedImage.setImageDrawable(program.getActivity().getResources().getDrawable(fImageId));	
                firedImage.setScaleType(ScaleType.FIT_START);
                firedImage.setPadding(0, 0, 0, 0);
                int fIconWidth = firedImage.getDrawable().getIntrinsicWidth();                       
            }
            
            TextView textSpacer1b = new TextView(program.getContext());
            textSpacer1b.setText(" ");
            textSpacer1b.setTextSize(fontSize);
            textSpacer1b.setTextColor(textColor);
            textSpacer1b.setTypeface(typeface);
            

            TextView orderIDLabel = new TextView(program.getContext());
            orderIDLabel.setText(order.orderId);
            orderIDLabel.setTextSize(fontSize);
            setTextColor(orderIDLabel);
            orderIDLabel.setTypeface(typeface);
            orderIDLabel.setGravity(Gravity.LEFT);
            LinearLayout.LayoutParams orderViewParams = new LinearLayout.LayoutParams((int) Math.round(scrollWidth * .20), LayoutParams.WRAP_CONTENT);
            orderRow.addView(orderIDLabel, orderViewParams);   
    
    
            TextView textSpacer2 = new TextView(program.getContext());
            textSpacer2.setText(" ");
            textSpacer2.setTextSize(fontSize);
            textSpacer2.setTypeface(typeface);
            spacerWidth = (int) Math.round(scrollWidth * 0.11);
                        
                        
            if (order.checkPrinted == true)
            {
                ImageView checkImage = new ImageView(program.getContext());
                int cImageId = program.getActivity().getResources().getIdentifier("checkgreen", "drawable", program.getActivity().getPackageName());
                checkImage.setImageDrawable(program.getActivity().getResources().getDrawable(cImageId));                   
                checkImage.setScaleType(ScaleType.FIT_START);
                int cIconWidth = checkImage.getDrawable().getIntrinsicWidth();                       
                spacerWidth = (int) Math.round(scrollWidth * 0.07);
            }
            
            TextView totalLabel = new TextView(program.getContext());
            // Formatted with totalFormat and right-aligned within its 18% column.
            totalLabel.setText(totalFormat.format(order.total));
            totalLabel.setTextSize(fontSize);
            setTextColor(totalLabel);
            totalLabel.setTypeface(typeface);
            totalLabel.setGravity(Gravity.RIGHT);
            LinearLayout.LayoutParams totalViewParams = new LinearLayout.LayoutParams((int) Math.round(scrollWidth * .18), LayoutParams.WRAP_CONTENT);
            totalViewParams.setMargins(0, 0, 0, 0);
            orderRow.addView(totalLabel, totalViewParams);             
            

            // The data line spans the full scrollWidth, the width that its column fractions were
            // taken from.
            LinearLayout.LayoutParams orderRowParams = new LinearLayout.LayoutParams(scrollWidth, LayoutParams.WRAP_CONTENT);
            this.addView(orderRow, orderRowParams);
            
            
            // add buttons if selected
            if (selected)
            {
                // White strip behind the Load, Print and Fire buttons; it is built only while this
                // panel is the selected one.
                LinearLayout buttonLayout = new LinearLayout(program.getContext());	    
                buttonLayout.setBackgroundColor(Color.WHITE);                
    	                	    	    
                Button loadButton = new Button(program.getContext());

                // StateListDrawable uses the first entry whose states all match: a pressed button
                // shows the down image, a focused or enabled one the normal image, and a disabled
                // button, not being checkable, falls to the -state_checkable entry and also shows
                // the down image. The Print and Fire lists below follow the same order.
                StateListDrawable loadDrawables = new StateListDrawable();
                loadDrawables.addState(new int[]{android.R.attr.state_pressed}, loadDownDrawable);
                loadDrawables.addState(new int[]{android.R.attr.state_focused}, loadDrawable);
                loadDrawables.addState(new int[]{android.R.attr.state_enabled}, loadDrawable);
                loadDrawables.addState(new int[]{-android.R.attr.state_checkable}, loadDownDrawable);
                loadDrawables.addState(new int[]{}, loadDownDrawable);			        
                loadButton.setBackgroundDrawable(loadDrawables);                         

                loadButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);	           
                // Orders that already carry a receipt number cannot be loaded from this list; the
                // button stays visible but disabled.
                if (order.receiptNumber > 0)
    	        {
    	            loadButton.setEnabled(false);
    	        }
                loadButton.setOnClickListener(new View.OnClickListener() 
                {	    	
                    public void onClick(View v) 
                    {	
                        // Hands the selected order to the program as the current order, then hides
                        // the overlay.
                        program.setCurrentOrder(selectedPanel.order, true);
                        hide();	 
                    }
                });                  	    
                	    	    
                
                Button printButton = new Button(program.getContext());                

                StateListDrawable printDrawables = new StateListDrawable();
                printDrawables.addState(new int[]{android.R.attr.state_pressed}, printDownDrawable);
                printDrawables.addState(new int[]{android.R.attr.state_focused}, printDrawable);
                printDrawables.addState(new int[]{android.R.attr.state_enabled}, printDrawable);
                printDrawables.addState(new int[]{-android.R.attr.state_checkable}, printDownDrawable);
                printDrawables.addState(new int[]{}, printDownDrawable);			        
                printButton.setBackgroundDrawable(printDrawables);                        

                printButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL); 

                // Copied into a final local so the anonymous listener captures this row's order
                // number as it was when the strip was built.
                final int selectedOrder = order.orderNumber;
                printButton.setOnClickListener(new View.OnClickListener() 
                {          
                    public void onClick(View v) 
                    {   
                        program.reprintReceipt(selectedOrder, false, false, false);
                    }
                });
                
                // A long press asks about reprinting the remote ticket instead; returning true
                // consumes the press, so the short-click reprint does not also run.
                printButton.setOnLongClickListener(new View.OnLongClickListener() 
                {
                    public boolean onLongClick(View v) 
                    {
                        program.askReprintRemoteTicket(selectedPanel.order);
                        return true;
                    }
                });                  
                
                Button fireButton = new Button(program.getContext());

                StateListDrawable fireDrawables = new StateListDrawable();
                fireDrawables.addState(new int[]{android.R.attr.state_pressed}, fireDownDrawable);
                fireDrawables.addState(new int[]{android.R.attr.state_focused}, fireDrawable);
                fireDrawables.addState(new int[]{android.R.attr.state_enabled}, fireDrawable);
                fireDrawables.addState(new int[]{-android.R.attr.state_checkable}, fireDownDrawable);
                fireDrawables.addState(new int[]{}, fireDownDrawable);			        
                fireButton.setBackgroundDrawable(fireDrawables);                        

                fireButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL); 
                fireButton.setOnClickListener(new View.OnClickListener()
                {          
                    public void onClick(View v) 
                    {   
                        // Passes null as the first argument and the selected panel's order as the
                        // second; the order is read at click time, not at build time.
                        program.fireTableOrders(null, selectedPanel.order);
                    }
                });
                
                
                // disable the fire button if the selected order is already fired            
                if (selectedPanel.order.orderFired)
                {
                    fireButton.setEnabled(false);
                }
    	        
                // Each action button is half a buttonWidth wide and buttonHeight high, the size
                // its images were rendered at; integer division truncates before Math.round, e.g.
                // 247 / 2 gives 123.
                LinearLayout.LayoutParams loadButtonParams = new LinearLayout.LayoutParams(Math.round(buttonWidth / 2), buttonHeight);
                loadButtonParams.setMargins(pad/2, 0, 0, 0);
                buttonLayout.addView(loadButton, loadButtonParams);

                LinearLayout.LayoutParams printButtonParams = new LinearLayout.LayoutParams(Math.round(buttonWidth / 2), buttonHeight);
                printButtonParams.setMargins(2, 0, 0, 0);
                buttonLayout.addView(printButton, printButtonParams);

                LinearLayout.LayoutParams fireButtonParams = new LinearLayout.LayoutParams(Math.round(buttonWidth / 2), buttonHeight);
                fireButtonParams.setMargins(0, 0, 0, 0);
                buttonLayout.addView(fireButton, fireButtonParams);                
    	        
                // The strip is 24 pixels narrower than the row and keeps 2-pixel margins at the
                // sides and bottom.
                LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(scrollWidth - 24, buttonHeight);
                buttonLayoutParams.setMargins(2, 0, 2, 2);            
                this.addView(buttonLayout, buttonLayoutParams);
            }
                    	    	    	    	    	    	    	    	    	    
            // The child count may have just changed, so the panel asks for both a redraw and a new
            // measure pass.
            this.invalidate();
            this.requestLayout();
		}
	}
	
	
	/**
	 * Only stores the host; no view exists until initialize is called.
	 */
	public TablesListViewSmallGP(AccuPOSCore aProgram) 
	{
		program = aProgram;
	}
	
	
    public boolean getIsDefaultLoadView()
    {
        return isDefaultLoadView;
    }

    
    /**
     * Does nothing while main is null, which is the case before initialize; otherwise the view
     * tree is kept and only made invisible, so show or setOrders can bring it back.
     */
    public void hide() 
    {
        if (main != null)
        {
            main.setVisibility(View.INVISIBLE);
        }        
    }

    /**
     * False before initialize and false for both INVISIBLE and GONE; only VISIBLE counts as
     * showing.
     */
    public boolean isShowing() 
    {       
        return main != null && main.getVisibility() == View.VISIBLE;
    }

    
    public void setSelectedAction(String aSelectedAction)
    {
        selectedAction = aSelectedAction;
    }
    
    /**
     * Replaces all rows: it keeps the vector, sorts it in place by the current column, builds one
     * OrderPanel per order in sorted order with its index as stripe position, then redraws the
     * overlay. New panels all start unselected; an empty vector gives an empty list, while a null
     * vector fails at allOrders.size().
     */
    public void setOrders(Vector aAllOrders) 
    {
        allOrders = aAllOrders;     
        
        if (ordersList == null)
        {
            ordersList = new Vector();
        }
        else
        {
            ordersList.clear();
        }
        
        sortTableOrders();      
                
        int allOrdersCount = allOrders.size();
        for (int i=0; i<allOrdersCount; i++)
        {
            Order order = (Order)allOrders.get(i);
            OrderPanel orderPanel = new OrderPanel(program.getContext(), order, i);
            // Every row tap goes through setOrderSelected, which moves the action buttons to the
            // tapped row.
            orderPanel.setOnClickListener(new View.OnClickListener() 
            {	    	
                public void onClick(View v) 
                {				
                    setOrderSelected((OrderPanel)v);
                }
            });                

            orderPanel.setOrientation(LinearLayout.HORIZONTAL);
            AbsListView.LayoutParams linearLayoutParams = new AbsListView.LayoutParams(scrollWidth, LayoutParams.WRAP_CONTENT); 
            orderPanel.setLayoutParams(linearLayoutParams);
            orderPanel.setPadding(0, 5, 0, 0);
            ordersList.add(orderPanel);
        }                
        
        showTableOrders();
    }

	
	
    /**
     * Clears ordersList and asks the program for all outbound orders, then redraws; rows come only
     * from ordersList, which only setOrders fills, so the list stays empty until setOrders runs.
     */
    public void show() 
    {
          loadOrdersList();
          showTableOrders();
    }

    
    /**
     * Rebuilds the whole overlay: it discards main's children, creates a new heading row, scroll
     * area, label line and buttons line, re-adds the existing panels and brings main to the front.
     * main must exist, so initialize has to run first, and headingFont must be set, which only
     * happens when initialize got a settings table.
     */
    public void showTableOrders()
    {
        main.removeAllViews();
        // The old ordersLayout is emptied so its panels can be added to the new one below; Android
        // rejects adding a view that still has a parent.
        if (ordersLayout != null)
        {
            ordersLayout.removeAllViews();
        }

        mainView = new LinearLayout(program.getContext());
        mainView.setFocusable(false);
        mainView.setBackgroundColor(background);
        mainView.setOrientation(LinearLayout.VERTICAL);	     
        // An empty listener makes mainView clickable, so taps on its blank areas stop here instead
        // of reaching views behind the overlay; ordersLayout and headingView get the same
        // treatment below.
        mainView.setOnClickListener(new View.OnClickListener()
        {          
            public void onClick(View v) 
            {  
            }
        });
        
             
        ordersScroll  = new ScrollView(program.getContext());
        ordersScroll.setFocusable(false);
        ordersScroll.setBackgroundColor(background);
        ordersScroll.setPadding(10, 10, 10, 10);

        ordersLayout = new LinearLayout(program.getContext());	    
        ordersLayout.setOrientation(LinearLayout.VERTICAL);
        ordersLayout.setBackgroundColor(Color.WHITE);	    	    
        ordersLayout.setOnClickListener(new View.OnClickListener()
        {          
            public void onClick(View v) 
            {  
            }
        });


        LinearLayout functionLayout = new LinearLayout(program.getContext());
        functionLayout.setFocusable(false);
        functionLayout.setOrientation(LinearLayout.HORIZONTAL);
        
        LinearLayout buttonsLayout = new LinearLayout(program.getContext());
        buttonsLayout.setFocusable(false);
        buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);        
        
        
        TextView functionLabel = new TextView(program.getContext());
        functionLabel.setBackgroundColor(Color.TRANSPARENT);
        functionLabel.setSingleLine(true);
        functionLabel.setTextSize(functionHeadingFontSize);
        functionLabel.setTypeface(typeface);
        functionLabel.setTextColor(headingTextColor);
        functionLabel.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        functionLabel.setText(program.getLiteral("Function:"));
        
        TextView viewLabel = new TextView(program.getContext());
        viewLabel.setBackgroundColor(Color.TRANSPARENT);
        viewLabel.setSingleLine(true);
        viewLabel.setTextSize(functionHeadingFontSize);
        viewLabel.setTypeface(typeface);
        viewLabel.setTextColor(textColor);
        viewLabel.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        viewLabel.setText(program.getLiteral("View:"));        
        
        // Starts with the list-view background on every rebuild, whichever band was tapped last.
        viewButton = new Button(program.getContext());
        viewButton.setBackground(listViewBackgroundDrawable);
        viewButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);	  
        // On release, splits viewButton into three equal bands: the left band opens the tables
        // view, the middle sets the list view and the right loads all user orders, each also
        // swapping the button's background. Returning true consumes every touch event, so the
        // button's own click handling never runs.
        viewButton.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event) 
            {                   
                if (event.getAction() == MotionEvent.ACTION_UP)
                { 
                    // x and y hold the button's left and right edges in parent coordinates;
                    // event.getX() is relative to the button, so adding x brings the touch into
                    // the same coordinates.
                    int x = v.getLeft();
                    int y = v.getRight();
                    // With left 16 and buttonWidth 180 the splits fall at 76 and 136 and the right
                    // edge at 196, so a release at local x 100, i.e. 116, lands in the middle
                    // band; a release exactly at xSplit2 or at the right edge matches no band.
                    int xSplit1 = x + buttonWidth/3;
                    int xSplit2 = xSplit1 + buttonWidth/3;
                    int ySplit = buttonWidth/2;
                    float xPos = event.getX() + x;
                
                    if (xPos >= x && xPos <= xSplit1)
                    {                        
                        viewButton.setBackgroundDrawable(tableViewBackgroundDrawable);
                        program.showTablesView("Load");
                    }
                    else if (xPos > xSplit1 && xPos < xSplit2)
                    {
                        program.setTablesListView("Load");                        
                        viewButton.setBackgroundDrawable(listViewBackgroundDrawable);
                    }
                    else if (xPos > xSplit2 && xPos < y)
                    {
                        viewButton.setBackgroundDrawable(thumbViewBackgroundDrawable);
                        program.loadAllUserOrders();
                    } 
                }      

                return true;
            }
        });   
        
        
        // functionButton and viewButton are each buttonWidth wide with a left margin of pad, so
        // viewButton starts at buttonWidth + 2 * pad; viewLabel's left margin below uses the same
        // sum so it sits right above viewButton.
        LinearLayout.LayoutParams functionButtonLayoutParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        functionButtonLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        functionButtonLayoutParams.setMargins(pad, 0, 0, 0); 
        functionButton = new Button(program.getContext());
        // not visible            
        functionButton.setVisibility(View.INVISIBLE);

        buttonsLayout.addView(functionButton, functionButtonLayoutParams);
        
        LinearLayout.LayoutParams viewButtonLayoutParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        viewButtonLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        viewButtonLayoutParams.setMargins(pad, 0, 0, 0); 
        buttonsLayout.addView(viewButton, viewButtonLayoutParams);
   
        LinearLayout.LayoutParams viewLabelLayoutParams = new LinearLayout.LayoutParams(buttonWidth, LayoutParams.WRAP_CONTENT);
        viewLabelLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        viewLabelLayoutParams.setMargins(buttonWidth + (pad*2), 0, 0, 0); 
        functionLayout.addView(viewLabel, viewLabelLayoutParams);        
                                                                                      

        headingView = new LinearLayout(program.getContext());	        
        headingView.setOrientation(LinearLayout.HORIZONTAL);
        AbsListView.LayoutParams linearLayoutParams = new AbsListView.LayoutParams(scrollWidth, LayoutParams.WRAP_CONTENT);            
        headingView.setLayoutParams(linearLayoutParams);
        headingView.setPadding(5, 5, 5, 5);
        headingView.setBackgroundColor(headingRowColor);
        headingView.setFocusable(false);	        
        headingView.setOnClickListener(new View.OnClickListener()
        {          
            public void onClick(View v) 
            {  
            }
        });
        
        // Each heading follows the same steps: a fraction of scrollWidth goes through
        // showSortByImage, which puts the column's arrow or blank image into headingView, then the
        // label is styled and given a click listener that re-sorts by its column key.
        TextView tableLabelHeading = new TextView(program.getContext());
        tableLabelHeading.setText(program.getLiteral("Table #"));
        // This local shadows the width field; from here on width means the current column's pixel
        // width, not the configured percentage.
        int width = (int)Math.round(scrollWidth * 0.17);
        // The indicator image is added to headingView inside this call, so it comes before the
        // label that is added after it.
        width = showSortByImage("TableName", tableLabelHeading, width, headingFont);
        tableLabelHeading.setTextSize((int)headingFont.size);
        tableLabelHeading.setTextColor(headingTextColor);
        tableLabelHeading.setTypeface(headingFont.typeface);
        tableLabelHeading.setGravity(Gravity.LEFT);
        LinearLayout.LayoutParams tableHeadingLayoutParams = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
        tableHeadingLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        tableHeadingLayoutParams.setMargins(0, 0, 0, 0); 
        headingView.addView(tableLabelHeading, tableHeadingLayoutParams);  
        tableLabelHeading.setOnClickListener(new View.OnClickListener()
        {          
            public void onClick(View v) 
            {  
                // The key given to setSortByName must match one of the branches in sortTableOrders
                // to change the order.
                setSortByName("TableName");
            }
        });
                                                                                  

        TextView serverLabelHeading = new TextView(program.getContext());
        serverLabelHeading.setText(program.getLiteral("Server"));
        width = (int)Math.round(scrollWidth * 0.245);
        width = showSortByImage("Server", serverLabelHeading, width, headingFont);
        serverLabelHeading.setTextColor(headingTextColor);
        serverLabelHeading.setTextSize((int)headingFont.size);
        serverLabelHeading.setTypeface(headingFont.typeface);
        serverLabelHeading.setGravity(Gravity.LEFT);
        LinearLayout.LayoutParams serverHeadingLayoutParams = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
        serverHeadingLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        headingView.addView(serverLabelHeading, serverHeadingLayoutParams);    
        serverLabelHeading.setOnClickListener(new View.OnClickListener()
        {          
            public void onClick(View v) 
            {  
                setSortByName("Server");
            }
        });
                

        TextView timeLabelHeading = new TextView(program.getContext());
        timeLabelHeading.setText(program.getLiteral("Time Open"));
        width = (int)Math.round(scrollWidth * 0.18);
        width = showSortByImage("Time Open", timeLabelHeading, width, headingFont);
        timeLabelHeading.setTextColor(headingTextColor);
        timeLabelHeading.setTextSize((int)headingFont.size);
        timeLabelHeading.setTypeface(headingFont.typeface);
        timeLabelHeading.setGravity(Gravity.LEFT);
        LinearLayout.LayoutParams timeHeadingLayoutParams = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
        timeHeadingLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        timeLabelHeading.setOnClickListener(new View.OnClickListener()
        {          
            public void onClick(View v) 
            {  
                setSortByName("TimeOpen");
            }
        });
                
                
        TextView guestsLabelHeading = new TextView(program.getContext());
        guestsLabelHeading.setText(program.getLiteral("Guests"));
        width = (int)Math.round(scrollWidth * 0.13);    
        width = showSortByImage("Guests", guestsLabelHeading, width, headingFont);
        guestsLabelHeading.setTextColor(headingTextColor);
        guestsLabelHeading.setTextSize((int)headingFont.size);
        guestsLabelHeading.setTypeface(headingFont.typeface);
        guestsLabelHeading.setGravity(Gravity.LEFT);
        LinearLayout.LayoutParams guestsHeadingLayoutParams = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
        guestsHeadingLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        guestsLabelHeading.setOnClickListener(new View.OnClickListener()
        {          
            public void onClick(View v) 
            {  
                setSortByName("Guests");
            }
        });
               
        
        TextView fireLabelHeading = new TextView(program.getContext());
        fireLabelHeading.setText(program.getLiteral("Fire"));
        width = (int)Math.round(scrollWidth * 0.09);      
        width = showSortByImage("Fire", fireLabelHeading, width, headingFont);
        fireLabelHeading.setTextSize((int)headingFont.size);
        fireLabelHeading.setTextColor(headingTextColor);
        fireLabelHeading.setTypeface(headingFont.typeface);
        fireLabelHeading.setGravity(Gravity.LEFT);
        LinearLayout.LayoutParams fireHeadingLayoutParams = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
        fireHeadingLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        fireLabelHeading.setOnClickListener(new View.OnClickListener()
        {          
            public void onClick(View v) 
            {  
                setSortByName("Fire");
            }
        });        
        
        
        TextView orderIDLabelHeading = new TextView(program.getContext());
        orderIDLabelHeading.setText(program.getLiteral("Order ID"));
        width = (int)Math.round(scrollWidth * 0.23);
        width = showSortByImage("OrderID", orderIDLabelHeading, width, headingFont);
        orderIDLabelHeading.setTextSize((int)headingFont.size);
        orderIDLabelHeading.setTextColor(headingTextColor);
        orderIDLabelHeading.setTypeface(headingFont.typeface);
        orderIDLabelHeading.setGravity(Gravity.LEFT);
        LinearLayout.LayoutParams orderIDHeadingLayoutParams = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
        orderIDHeadingLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        headingView.addView(orderIDLabelHeading, orderIDHeadingLayoutParams);    
        orderIDLabelHeading.setOnClickListener(new View.OnClickListener()
        {          
            public void onClick(View v) 
            {  
                setSortByName("OrderID");
            }
        });     
                
        
        TextView checkLabelHeading = new TextView(program.getContext());
        checkLabelHeading.setText(program.getLiteral("Check"));
        width = (int)Math.round(scrollWidth * 0.13);      
        width = showSortByImage("Check", checkLabelHeading, width, headingFont);
        checkLabelHeading.setTextColor(headingTextColor);
        checkLabelHeading.setTextSize((int)headingFont.size);
        checkLabelHeading.setTypeface(headingFont.typeface);
        checkLabelHeading.setGravity(Gravity.LEFT);
        LinearLayout.LayoutParams checkHeadingLayoutParams = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
        checkHeadingLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        checkLabelHeading.setOnClickListener(new View.OnClickListener()
        {          
            public void onClick(View v) 
            {  
                setSortByName("Check");
            }
        });

        
        TextView totalLabelHeading = new TextView(program.getContext());
        totalLabelHeading.setText(program.getLiteral("Total"));
        width = (int)Math.round(scrollWidth * 0.14);      
        width = showSortByImage("Total", totalLabelHeading, width, headingFont);
        totalLabelHeading.setTextColor(headingTextColor);
        totalLabelHeading.setTextSize((int)headingFont.size);
        totalLabelHeading.setTypeface(headingFont.typeface);
        totalLabelHeading.setGravity(Gravity.LEFT);
        LinearLayout.LayoutParams totalHeadingLayoutParams = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
        totalHeadingLayoutParams.gravity = Gravity.BOTTOM;
        headingView.addView(totalLabelHeading, totalHeadingLayoutParams);    
        totalLabelHeading.setOnClickListener(new View.OnClickListener()
        {          
            public void onClick(View v) 
            {  
                setSortByName("Total");
            }
        });

          
        // The four sections are stacked in this order with heights headingHigh, scrollHigh,
        // buttonHeight / 2 and controlHigh, all computed in initialize.
        LinearLayout.LayoutParams headingViewParams = new LinearLayout.LayoutParams(scrollWidth, headingHigh);            
        headingViewParams.gravity = Gravity.TOP;
        mainView.addView(headingView, headingViewParams);
        
        
        // Panels are added in ordersList order, which is the sorted order setOrders built; a null
        // list adds no rows.
        int ordersCount = (ordersList != null) ? ordersList.size() : 0;
        for (int i=0; i<ordersCount; i++)
        {
            OrderPanel orderPanel = (OrderPanel)ordersList.get(i);
            ordersLayout.addView(orderPanel);
        }

        LinearLayout.LayoutParams ordersLayoutParams = new LinearLayout.LayoutParams(scrollWidth, LayoutParams.WRAP_CONTENT);            
        ordersScroll.addView(ordersLayout, ordersLayoutParams);
                                                    
        LinearLayout.LayoutParams ordersScrollParams = new LinearLayout.LayoutParams(scrollWidth, scrollHigh);
        ordersScrollParams.gravity = Gravity.TOP;
        mainView.addView(ordersScroll, ordersScrollParams);
        
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewWide, (int)(buttonHeight / 2));
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.setMargins(0, 0, 0, 0); 
        mainView.addView(functionLayout, layoutParams);   
        
        layoutParams = new LinearLayout.LayoutParams(scrollWidth, controlHigh);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.setMargins(0, 0, 0, 0); 
        mainView.addView(buttonsLayout, layoutParams);
        

        LinearLayout.LayoutParams mainViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mainViewParams.setMargins(0, 0, 0, 0);        
        mainViewParams.gravity = Gravity.CENTER;	            
        // The overlay is scrollWidth wide and viewHigh tall, pushed down by viewTop inside the
        // full-screen main.
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(scrollWidth, viewHigh);
        layoutParams1.setMargins(0, viewTop, 0, 0); 
        layoutParams1.gravity = Gravity.TOP;
        main.addView(mainView, layoutParams1);
        // bringToFront raises main above its siblings in the host so the list draws over them.
        main.setVisibility(View.VISIBLE);	        
        main.bringToFront();
        mainView.invalidate();
    }
        
    
    /**
     * Moves the selection: the previous panel is cleared and rebuilt without buttons, then the
     * tapped panel is marked and rebuilt with them. Tapping the selected row again clears and
     * re-sets the same panel, so it stays selected.
     */
    private void setOrderSelected(OrderPanel aSelectedPanel)
    {
        if (selectedPanel != null)
        {
            selectedPanel.selected = false;
            selectedPanel.buildLayout();
        }                
        
        int positionY = ordersScroll.getScrollY();
        int selectedPanelY = positionY + aSelectedPanel.getHeight();
        
        selectedPanel = aSelectedPanel;
        selectedPanel.selected = true;
        selectedPanel.buildLayout();
    }
    
    
    /**
     * Creates main, reads the optional settings and derives every pixel size from the device
     * screen. Top, Left, Width and Height are percentage strings parsed with Integer.parseInt,
     * which throws on non-numeric text; absent or empty keys keep the default of 0. With a null
     * table, main is never added to the program and the fonts and colors stay unset.
     */
    public void initialize(Hashtable aHashtable) 
    {               
        main = new FrameLayout(program.getContext());
        main.setBackgroundColor(Color.TRANSPARENT);
        main.setFocusable(false);
        
        if (aHashtable != null)
        {             
            String aTop = (String)aHashtable.get("Top");
            if (aTop != null && aTop.length() > 0)
            {
                top = Integer.parseInt(aTop);
            }

            String aLeft = (String)aHashtable.get("Left");
            if (aLeft != null && aLeft.length() > 0)
            {
                left = Integer.parseInt(aLeft);
            }

            String aWidth = (String)aHashtable.get("Width");
            if (aWidth != null && aWidth.length() > 0)
            {
                width = Integer.parseInt(aWidth);
            }

            String aHeight = (String)aHashtable.get("Height");
            if (aHeight != null && aHeight.length() > 0)
            {
                height = Integer.parseInt(aHeight);
            }

            String orientation = (String)aHashtable.get("Orientation");
            // Orientation is read without a null check, so a non-null table must contain it; any
            // value other than Landscape, ignoring case, keeps portrait.
            if (orientation.compareToIgnoreCase("Landscape") == 0)
            {
                portrait = false;
            }
            
            String defaultLoadView = (String)aHashtable.get("DefaultLoadView");
            if (defaultLoadView != null && !defaultLoadView.isEmpty()) {
                // Boolean.parseBoolean yields true only for the text true in any letter case; any
                // other non-empty value sets the flag to false.
                isDefaultLoadView = Boolean.parseBoolean(defaultLoadView);
            }
            
            program.addView(main, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));            
            
            Font rowsFont = program.getFont("NORMAL", "OUTBOUND_ORDERS_LIST_ROWS");
                         
            headingFont = program.getFont("NORMAL", "OUTBOUND_ORDERS_LIST_HEADING");
            // Heading and row fonts are set to size 18 whatever size the program configured for
            // them.
            headingFont.size = 18;
            rowsFont.size = 18;
            
            Font functionFont = program.getFont("NORMAL", "SELECT_ORDER_FUNCTION_BUTTONS");
            fontSize = (int)rowsFont.size;
            
            functionHeadingFontSize = (int)functionFont.size;
            typeface = rowsFont.typeface;
            bold = headingFont.typeface;
            
            headingTextColor = program.getTextColor("OUTBOUND_ORDERS_HEADING_TEXT");
            textColor = program.getTextColor("SELECT_ORDER_HEADING");
            background = program.getBackgroundColor("SELECT_ORDER_SCREEN");    
            headingRowColor = program.getBackgroundColor("ITEM_SEARCH_HEADING");
            evenRowColor = program.getBackgroundColor("TABLES_LIST_ROW_EVEN");
            oddRowColor = program.getBackgroundColor("TABLES_LIST_ROW_ODD");    
            selectedColor = program.getBackgroundColor("TABLES_LIST_SELECTED");  
        }           		
		
        // Screen size for the chosen orientation; every percentage below is taken from it.
        Point screenSize = program.getDeviceScreenSize(portrait, false); 
        int screenWidth = screenSize.x;
        int screenHeight = screenSize.y;
        
        // getIdentifier returns 0 for a name with no matching drawable, and getDrawable then
        // throws, so both arrow resources must exist in the package.
        int arrowDown = program.getActivity().getResources().getIdentifier("arrowdown", "drawable", program.getActivity().getPackageName());	   
        int arrowUp = program.getActivity().getResources().getIdentifier("arrowup", "drawable", program.getActivity().getPackageName());                
        
        arrowDownImage = program.getActivity().getResources().getDrawable(arrowDown);
        arrowUpImage = program.getActivity().getResources().getDrawable(arrowUp);        
        blankImage = program.getGraphicImage("BLANK_IMAGE", 10, 10, program.getLiteral(""));
                        
        // Percent of screen to pixels in integer arithmetic, so Math.round receives a value
        // already truncated: Width 50 on a 1080-pixel-wide screen gives 50 * 1080 / 100 = 540.
        viewWide = Math.round(width * screenWidth / 100);
        viewHigh = Math.round(height * screenHeight / 100);
        viewTop = (int)Math.round(top * screenHeight / 100);
        viewLeft = (int)Math.round(screenWidth * left / 100);
        // For a 1920-pixel screen height, row is 160.
        row = (int)(screenHeight / 12);   
        
        // Rows, headings and the overlay all use this width, so it is the one value the column
        // fractions are applied to.
        scrollWidth = viewWide;
        
        // Portrait fits two buttons beside three pads: (540 - 48) / 2 = 246; landscape uses a
        // third of the width, 540 / 3 = 180.
        if (portrait)
        {
            buttonWidth = (int)((viewWide - (pad * 3)) / 2);
        }
        else
        {
            buttonWidth = (int)(viewWide / 3);            
        }
        
        // Halving then doubling rounds buttonHeight down to an even number, e.g. a row of 161
        // gives 160.
        buttonHeight = ((row / 2) * 2);
        // Four thirds of buttonHeight plus half of it: for 160 that is (53 * 4) + 80 = 292.
        controlHigh = ((buttonHeight / 3) * 4) + (buttonHeight / 2);   
        headingHigh = (int) Math.round(viewHigh * 0.07);
        // With Height 80 on a 1920-pixel screen, viewHigh is 1536, headingHigh rounds 107.52 to
        // 108, and scrollHigh is 1536 - 108 - 292 - 40 = 1096.
        scrollHigh = viewHigh - headingHigh - controlHigh - ((int)(buttonHeight / 4));
                
        // Row button images are rendered at half buttonWidth by buttonHeight, the size buildLayout
        // gives the buttons; each pressed image is derived from its normal image, so the normal
        // one must be created first.
        printDrawable = program.getGraphicImage("OUTBOUND_ORDERS_PRINT_ORDER_BUTTON", (int)(buttonWidth / 2), buttonHeight, program.getLiteral("Print"));	
        printDownDrawable = program.getPressedStateImage("OUTBOUND_PRINT_ORDER_TENDER_BUTTON_DOWN", printDrawable, true); 	    	         
        loadDrawable = program.getGraphicImage("OUTBOUND_ORDERS_LOAD_ORDER_BUTTON", Math.round(buttonWidth / 2), buttonHeight, program.getLiteral("Load"));	
        loadDownDrawable = program.getPressedStateImage("OUTBOUND_ORDERS_LOAD_ORDER_BUTTON_DOWN", loadDrawable, true); 	
        fireDrawable = program.getGraphicImage("OUTBOUND_ORDERS_LOAD_ORDER_BUTTON", Math.round(buttonWidth / 2), buttonHeight, program.getLiteral("Fire"));	
        fireDownDrawable = program.getPressedStateImage("OUTBOUND_ORDERS_FIRE_ORDER_BUTTON_DOWN", fireDrawable, true);             
        // Full-width backgrounds sized buttonWidth by buttonHeight; the last three are the ones
        // viewButton switches between.
        loadBackgroundDrawable = program.getGraphicImage("FS_SELECT_ORDER_LOAD_BUTTON", buttonWidth, buttonHeight, program.getLiteral(""));	    
        fireBackgroundDrawable = program.getGraphicImage("FS_SELECT_ORDER_FIRE_BUTTON", buttonWidth, buttonHeight, program.getLiteral(""));	    
        printBackgroundDrawable = program.getGraphicImage("FS_SELECT_ORDER_PRINT_BUTTON", buttonWidth, buttonHeight, program.getLiteral(""));	                
        tableViewBackgroundDrawable = program.getGraphicImage("FS_FUNCTION_TABLES_VIEW_BUTTON", buttonWidth, buttonHeight, program.getLiteral(""));	    
        listViewBackgroundDrawable = program.getGraphicImage("FS_FUNCTION_TABLES_LIST_VIEW_BUTTON", buttonWidth, buttonHeight, program.getLiteral(""));	    
        thumbViewBackgroundDrawable = program.getGraphicImage("FS_FUNCTION_TABLES_THUMBS_VIEW_BUTTON", buttonWidth, buttonHeight, program.getLiteral(""));	    
                                
        // main starts hidden; show or setOrders makes it visible.
        main.setVisibility(View.INVISIBLE);
	}

    
    /**
     * Empties ordersList, creating it on first use, and asks the program for all outbound orders;
     * it adds no panels itself.
     */
    private void loadOrdersList()
    {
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
     * Sorts allOrders in place with the comparator chosen by sortBy; a null or empty list and an
     * unknown key leave it unchanged. Collections.sort is stable, so orders that compare equal
     * keep their relative order.
     */
    private void sortTableOrders()
    {       
        if (allOrders != null && !allOrders.isEmpty())
        {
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
    }                
    
    
    /**
     * Tapping the current column flips the direction, while tapping another column switches to it
     * and keeps the current direction: sorted by TableName with sortDown true, tapping Server
     * keeps sortDown true, and tapping Server again sets it false. setOrders then rebuilds every
     * panel, so the new rows all start unselected.
     */
    private void setSortByName(String name)
    {
        if (sortBy.equalsIgnoreCase(name))
        {
            sortDown = !sortDown;
        }
        
        sortBy = name;
        sortTableOrders();
        setOrders(allOrders);
    }
    
    
    /**
     * Adds this column's indicator to headingView and returns the width to give the label. The
     * label's natural width plus 15 comes from measure(0, 0), an unspecified measure spec; the
     * image takes imageSize and the gap between them, remainingWidth, becomes the image's left
     * margin. Since labelWidth + remainingWidth + imageSize equals totalWidth, the result is
     * always totalWidth: totalWidth 92, a measured label of 45 and an image of 24 give labelWidth
     * 60, gap 8 and result 92.
     */
    private int showSortByImage(String name, TextView label, int totalWidth, Font textFont)
    {           
        int imageSize = arrowUpImage.getIntrinsicWidth();
        int labelWidth = 0;
        int remainingWidth = 0;
        int totalRequiredWidth = 0;
        int imageLeft = 0;

        Paint paint = new Paint();          
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        TextPaint tp = new TextPaint(paint);
        tp.setTextAlign(android.graphics.Paint.Align.LEFT);
        tp.setTypeface(textFont.typeface);
        tp.setTextSize(textFont.size);          
        labelWidth = (int)Math.round(StaticLayout.getDesiredWidth(label.getText().toString().trim(), tp));                 
        label.measure(0, 0);
        labelWidth = label.getMeasuredWidth() + 15;
        // When the label plus image is wider than totalWidth, the gap and so the image's left
        // margin become negative.
        remainingWidth = totalWidth - labelWidth - imageSize;
        imageLeft = remainingWidth;
        totalRequiredWidth = labelWidth + remainingWidth + imageSize;
        
        ImageView imageView = new ImageView(program.getContext());            
        
        // Only the column named by sortBy, compared ignoring case, shows an arrow, down while
        // sortDown is true and up otherwise; every other column gets blankImage of the same
        // reserved width.
        if (sortBy.equalsIgnoreCase(name))
        {
            if (sortDown)
            {
                imageView.setImageDrawable(arrowDownImage);
            }
            else
            {
                imageView.setImageDrawable(arrowUpImage);
            }
        }
        else
        {
            imageView.setImageDrawable(blankImage);
        }
        imageView.setScaleType(ScaleType.FIT_START);
        LinearLayout.LayoutParams props = new LinearLayout.LayoutParams(imageSize, LayoutParams.WRAP_CONTENT);
        props.gravity = Gravity.BOTTOM;
        props.setMargins(remainingWidth, 0, 0, 0);
        headingView.addView(imageView, props);
        
        return totalRequiredWidth;
    }        

    
    /**
     * Compares table names after upper-casing, so case is ignored; sortDown true gives A to Z. An
     * element whose class is not exactly Order compares as equal to anything.
     */
    class TableNameSort implements Comparator 
    {
        public int compare(final Object a, final Object b) 
        {
            if (a.getClass() == Order.class && b.getClass() == Order.class)
            {
                String tableA = ((Order)a).table.toUpperCase();
                String tableB = ((Order)b).table.toUpperCase();

                if (sortDown)
                {
                    return tableA.compareTo(tableB);
                }
                else
                {
                    return tableB.compareTo(tableA);
                }            
            }
            
            return 0;
        }
    }       
   
    
    /**
     * Same rule as TableNameSort, applied to the user field: upper-cased comparison, A to Z while
     * sortDown is true.
     */
    class ServerNameSort implements Comparator 
    {
        public int compare(final Object a, final Object b) 
        {
            if (a.getClass() == Order.class && b.getClass() == Order.class)
            {            
                String serverA = ((Order)a).user.toUpperCase();
                String serverB = ((Order)b).user.toUpperCase();

                if (sortDown)
                {
                    return serverA.compareTo(serverB);
                }
                else
                {
                    return serverB.compareTo(serverA);
                }           
            }
            
            return 0;            
        }
    }      

    
    /**
     * sortDown true puts the newest creation time first, since a later time for a returns -1;
     * false puts the oldest first. Equal times leave returnValue at 0.
     */
    class TimeOpenSort implements Comparator 
    {
        public int compare(final Object a, final Object b) 
        {
            int returnValue = 0;
            
            if (a.getClass() == Order.class && b.getClass() == Order.class)
            {                     
                if (sortDown)
                {
                    if (((Order)a).created.getTime() > ((Order)b).created.getTime())
                    {
                        returnValue = -1;
                    }
                    
                    if (((Order)a).created.getTime() < ((Order)b).created.getTime())
                    {                        
                        returnValue = 1;
                    }
                }
                else
                {
                    // show older items first
                    if (((Order)a).created.getTime() > ((Order)b).created.getTime())
                    {                        
                        returnValue = 1;
                    }
                    
                    if (((Order)a).created.getTime() < ((Order)b).created.getTime())
                    {                        
                        returnValue = -1;
                    }                            
                }           
            }
            
            return returnValue;
        }
    }    
    
    
    /**
     * sortDown true sorts guest counts ascending, e.g. 2, 4, 6; false sorts them descending. Equal
     * counts return 0.
     */
    class GuestsSort implements Comparator 
    {
        public int compare(final Object a, final Object b) 
        {
            int returnValue = 0;
            
            if (a.getClass() == Order.class && b.getClass() == Order.class)
            {                
                if (sortDown)
                {
                    if (((Order)a).guestCount > ((Order)b).guestCount)
                    {
                        returnValue = 1;
                    }
                    
                    if (((Order)a).guestCount < ((Order)b).guestCount)
                    {                        
                        returnValue = -1;
                    }                 
                }
                else
                {
                    if (((Order)a).guestCount > ((Order)b).guestCount)
                    {
                        returnValue = -1;
                    }
                    
                    if (((Order)a).guestCount < ((Order)b).guestCount)
                    {                        
                        returnValue = 1;
                    }                 
                }            
            }
            
            return returnValue;
        }
    }  
    
    
    /**
     * sortDown true places fired orders ahead of unfired ones and false places unfired ones first;
     * two unfired orders return 0.
     */
    class FireSort implements Comparator 
    {
        public int compare(final Object a, final Object b) 
        {
            if (a.getClass() == Order.class && b.getClass() == Order.class)
            {
                if (sortDown)
                {
                    // show fired on top
                    if (((Order)a).orderFired && !((Order)b).orderFired)
                    {
                        return -1;
                    }
                    else if (((Order)b).orderFired)
                    {
                        return 1;
                    }
                    else
                    {
                        return 0;
                    }
                }
                else
                {
                    // show un fired on top
                    if (((Order)a).orderFired && !((Order)b).orderFired)
                    {
                        return 1;
                    }
                    else if (((Order)b).orderFired)
                    {
                        return -1;
                    }
                    else
                    {
                        return 0;
                    }                    
                }            
            }
            
            return 0;
        }
    }      
        
    
    /**
     * Compares orderId as upper-cased text, not as numbers, so with sortDown true 10 sorts before
     * 9 because the character 1 precedes 9.
     */
    class OrderIDSort implements Comparator 
    {
        public int compare(final Object a, final Object b) 
        {
            if (a.getClass() == Order.class && b.getClass() == Order.class)
            {            
                String orderA = ((Order)a).orderId.toUpperCase();
                String orderB = ((Order)b).orderId.toUpperCase();

                if (sortDown)
                {
                    return orderA.compareTo(orderB);
                }
                else
                {
                    return orderB.compareTo(orderA);
                }            
            }
            
            return 0;
        }
    }       
    
    
    /**
     * Same pattern as FireSort on checkPrinted: sortDown true places printed checks first, false
     * places unprinted ones first, and two unprinted orders return 0.
     */
    class CheckSort implements Comparator 
    {
        public int compare(final Object a, final Object b) 
        {
            if (a.getClass() == Order.class && b.getClass() == Order.class)
            {            
                if (sortDown)
                {
                    // show printed checks on top
                    if (((Order)a).checkPrinted && !((Order)b).checkPrinted)
                    {
                        return -1;
                    }
                    else if (((Order)b).checkPrinted)
                    {
                        return 1;
                    }
                    else
                    {
                        return 0;
                    }
                }
                else
                {
                    // show unprinted checks on top
                    if (((Order)a).checkPrinted && !((Order)b).checkPrinted)
                    {
                        return 1;
                    }
                    else if (((Order)b).checkPrinted)
                    {
                        return -1;
                    }
                    else
                    {
                        return 0;
                    }                    
                }            
            }
            
            return 0;
        }
    }     
        
    
    /**
     * sortDown true sorts totals ascending and false descending; equal totals leave returnValue at
     * 0.
     */
    class TotalSort implements Comparator 
    {
        public int compare(final Object a, final Object b) 
        {
            int returnValue = 0;
            
            if (a.getClass() == Order.class && b.getClass() == Order.class)
            {                
                if (sortDown)
                {
                    if (((Order)a).total > ((Order)b).total)
                    {
                        returnValue = 1;
                    }
                    
                    if (((Order)a).total < ((Order)b).total)
                    {                        
                        returnValue = -1;
                    }                 
                }
                else
                {
                    if (((Order)a).total > ((Order)b).total)
                    {
                        returnValue = -1;
                    }
                    
                    if (((Order)a).total < ((Order)b).total)
                    {                        
                        returnValue = 1;
                    }                 
                }            
            }
            
            return returnValue;
        }
    }      

    
    public void setReceiptImage(Bitmap anImage)
    {        
    }             
}
