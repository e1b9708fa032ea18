/*
 * Shows a full-screen list of outbound orders as one-column grid rows under a heading row that
 * sorts by column, with two buttons below that call the program to assign delivery drivers and to
 * tender driver orders. initialize reads screen percentages, fonts and colors from a map, builds
 * the hidden root frame and the button and arrow images, and must run before show or setOrders.
 * show empties the row list, asks the program for outbound orders, then rebuilds the view.
 * setOrders sorts the given orders using the shared sortBy and sortDown, wraps each in an
 * OrderPanel row and rebuilds the whole view.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.AccuPOSCore;

import QuasaLix.Font;
import QuasaLix.Order;
import QuasaLix.Tender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Raw Vector types are used throughout, so orders and rows are cast at each use.
 */
@SuppressWarnings("rawtypes")
public class OutboundOrdersListViewGP implements OutboundOrdersListViewBase 
{
	/**
	 * One OrderPanel per order, in sorted order; this is the adapter's data and must exist (see
	 * loadOrdersList) before setOrders appends to it.
	 */
	Vector ordersList = null;
	/**
	 * Root frame added to the program in initialize; each showOutboundOrders call empties it and
	 * rebuilds its child tree.
	 */
	FrameLayout main = null;
	LinearLayout mainView = null;
	LinearLayout headingView = null;
	Drawable arrowDownImage = null;
	Drawable arrowUpImage = null;
	Drawable blankImage = null;
	Drawable assignDrawable = null;
	Drawable assignDownDrawable = null;
	Drawable tenderDrawable = null;
	Drawable tenderDownDrawable = null;
	Button assignButton = null;
	Button tenderButton = null;
	/**
	 * Percentages of the device screen taken from the Top, Left, Width and Height map entries;
	 * initialize converts them into the pixel fields below.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel size and offset of the list area, derived in initialize; every column and button width
	 * is a fraction of viewWide.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * One twelfth of the screen height; buttonHeight is derived from it.
	 */
	int row = 0;
	/**
	 * Spacing in pixels used for button margins and the gap above the button bar.
	 */
	int pad = 16;
	int buttonWidth = 120;
	int buttonHeight = 100;
	int headingFontSize = 20;
	int functionHeadingFontSize = 20;
	int headingTextColor = Color.WHITE;
	int headingRowColor = Color.WHITE;
	GridView gridView = null;
	boolean portrait = true;
	int fontSize = 14;
	int fontLargeSize = 24;
	Typeface typeface = null;
	Typeface bold = null;
	int background = 0;
	int textColor = Color.WHITE;
	int buttonTextColor = Color.BLACK;
	int buttonColor = Color.GRAY;
	int borderColor = 0;
	int evenRowColor = 0;
	int oddRowColor = 0;
	int selectedColor = Color.BLUE;
	AccuPOSCore program;
	/**
	 * The Vector passed to setOrders, kept by reference, so sorting it reorders the caller's
	 * collection too.
	 */
	Vector allOrders = null;
	/**
	 * Sort key matched case-insensitively by sortOutboundOrders and showSortByImage; a value
	 * matching none of the listed keys leaves the orders in the order they were given.
	 */
	String sortBy = "TimeOpened";
	/**
	 * Flips each comparator's direction; what "down" means depends on the comparator, e.g. newest
	 * first for time but A to Z for text.
	 */
	boolean sortDown = true;
	boolean isDefaultLoadView = false;
	
	

	/**
	 * Only stores the program; no views exist until initialize.
	 */
	public OutboundOrdersListViewGP(AccuPOSCore p)
	{
		program = p;
	}

	@Override
	public boolean getIsDefaultLoadView() {
		return isDefaultLoadView;
	}

	@Override
	public void hide() 
	{
		if (main != null)
			main.setVisibility(View.INVISIBLE);
	}

	/**
	 * False before initialize, because main is still null then.
	 */
	@Override
	public boolean isShowing() 
	{
		if (main != null)
			return (main.getVisibility() == View.VISIBLE);
		else
			return false;
	}

	/**
	 * Sorts first so each OrderPanel's index matches the order's row position in the grid.
	 */
	@Override
	public void setOrders(Vector orders) 
	{
		allOrders = orders;
		sortOutboundOrders();
		int i = 0, size = allOrders.size();
		Order node = null;
		OrderPanel op = null;
		
		for (i = 0; i < size; i++)
		{
			node = (Order)allOrders.get(i);
			op = new OrderPanel(program.getContext(), node, i);
			op.setOrientation(LinearLayout.HORIZONTAL);
			// Rows span the full list width; height follows their content.
			op.setLayoutParams(new GridView.LayoutParams(viewWide, LayoutParams.WRAP_CONTENT));
			op.setPadding(5, 5, 5, 5);
            // Appends rather than replaces, so earlier rows stay unless loadOrdersList has cleared
            // the list.
            ordersList.add(op);
		}
		showOutboundOrders();
	}

	@Override
	public void setDriver(String driverInfo) 
	{
		
	}

	@Override
	public void setOrder(Order order) 
	{
		
	}

	@Override
	public void setReceiptImage(Bitmap bmp) 
	{

		
	}

	/**
	 * Clears the rows and requests orders "All" from the program before redrawing, so the view
	 * shows whatever rows exist once that request returns.
	 */
	@Override
	public void show() 
	{
		loadOrdersList();
		showOutboundOrders();
	}
	
	public void showOutboundOrders()
	{
		// Dropping the old children means headings, arrows, buttons and the grid are all recreated
		// on every refresh or sort.
		main.removeAllViews();
		
		mainView = new LinearLayout(program.getContext());
		mainView.setFocusable(false);
		mainView.setBackgroundColor(background);
		mainView.setOrientation(LinearLayout.VERTICAL);
		// Attaching a listener makes the panel clickable, so taps on empty parts of it are
		// consumed rather than reaching views behind the frame.
		mainView.setOnClickListener(new View.OnClickListener() 
        {            
            @Override
            public void onClick(View v) 
            {
            	
            }
        });		
		
		gridView = new GridView(program.getContext());
		gridView.setFocusable(false);
    	gridView.setBackgroundColor(background);
    	gridView.setPadding(10, 10, 10, 10);
		// The list area is positioned by margins inside the full-screen frame, using the pixel
		// offsets computed in initialize.
		FrameLayout.LayoutParams p3 = new FrameLayout.LayoutParams(viewWide, viewHigh);
		p3.setMargins(viewLeft, viewTop, 0, 0);
		p3.gravity = Gravity.TOP ;
		
		LinearLayout bp = new LinearLayout(program.getContext());
		bp.setFocusable(false);
		bp.setOrientation(LinearLayout.HORIZONTAL);
		
        assignButton = new Button(program.getContext());
        // StateListDrawable uses the first state that matches, so the pressed entry must come
        // before the enabled one, since a pressed button is also enabled; the empty state set is
        // the fallback.
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_pressed}, assignDownDrawable);
        sld.addState(new int[]{android.R.attr.state_focused}, assignDrawable);
        sld.addState(new int[]{android.R.attr.state_enabled}, assignDrawable);
        sld.addState(new int[] {-android.R.attr.state_checkable}, assignDownDrawable);
        sld.addState(new int[] {}, assignDownDrawable);
        assignButton.setBackgroundDrawable(sld);
        assignButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // The action runs on the first touch, not on release, and returning true consumes every
        // event of the gesture.
        assignButton.setOnTouchListener(new View.OnTouchListener() 
        {            
            @Override
            public boolean onTouch(View v, MotionEvent e) 
            {
				if (e.getAction() == MotionEvent.ACTION_DOWN)
					program.showAssignDeliveryDrivers();
            	return true;
            }
        });		
        tenderButton = new Button(program.getContext());
        sld = new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_pressed}, tenderDownDrawable);
        sld.addState(new int[]{android.R.attr.state_focused}, tenderDrawable);
        sld.addState(new int[]{android.R.attr.state_enabled}, tenderDrawable);
        sld.addState(new int[] {-android.R.attr.state_checkable}, tenderDownDrawable);
        sld.addState(new int[] {}, tenderDownDrawable);
        tenderButton.setBackgroundDrawable(sld);
        tenderButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        tenderButton.setOnTouchListener(new View.OnTouchListener() 
        {            
            @Override
            public boolean onTouch(View v, MotionEvent e)
            {
                if (e.getAction() == MotionEvent.ACTION_DOWN)
                    program.tenderDriverOrders();
            	return true;
            }
        });			
		
	    LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
	    btnParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;         
	    btnParams.setMargins(pad, 0, 0, 0);
		bp.addView(assignButton, btnParams);	    
	    btnParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
	    btnParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT; 
		// In portrait two buttons of (viewWide - 3*pad)/2 plus two pad margins fill the width less
		// one pad; in landscape the second button is pushed further right by buttonWidth - 2*pad.
		if (portrait)
		    btnParams.setMargins(pad, 0, 0, 0);
	   	else
	   		btnParams.setMargins(buttonWidth - (pad * 2), 0, 0, 0);
	    bp.addView(tenderButton, btnParams);	 	
		
	    // Column widths below are fractions of this width; the portrait headings sum to 0.94 of it
	    // and the landscape ones to 0.87.
	    double wide1 = viewWide;
		
		headingView = new LinearLayout(program.getContext());
		headingView.setOrientation(LinearLayout.HORIZONTAL);
		headingView.setLayoutParams(new GridView.LayoutParams(viewWide, LayoutParams.WRAP_CONTENT));
		headingView.setPadding(5, 5, 5, 5);
		headingView.setBackgroundColor(headingRowColor);
		headingView.setFocusable(false);
	    LinearLayout.LayoutParams p;
		Font headingFont = new Font();
		headingFont.size = headingFontSize;
		headingFont.typeface = typeface;
		
		int w = 0;
		TextView colHeading1 = null;
		colHeading1 = new TextView(program.getContext());
		// In portrait no text is set for this heading, so its width comes from the empty label
		// plus the arrow.
		if (portrait)
   			w = showSortByImage("OrderID", colHeading1, (int)Math.round(wide1 * 0.05), headingFont);	
		else
		{
			colHeading1.setText(program.getLiteral("Order ID"));
			w = showSortByImage("OrderID", colHeading1, (int)Math.round(wide1 * 0.09), headingFont);
		}
		colHeading1.setTextColor(textColor);
		colHeading1.setTextSize(headingFontSize);
		colHeading1.setTypeface(typeface);
		colHeading1.setGravity(Gravity.RIGHT);
		p = new LinearLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT);
		p.gravity= Gravity.BOTTOM | Gravity.LEFT;
		headingView.addView(colHeading1, p);
		colHeading1.setOnClickListener(new View.OnClickListener() 
		        {            
		            @Override
		            public void onClick(View v) 
		            {
		            	setSortByName("OrderID");
		            }
		        });	

		
		colHeading1 = new TextView(program.getContext());
		if (portrait)
   			w = showSortByImage("Server", colHeading1, (int)Math.round(wide1 * 0.05), headingFont);	
		else
		{
			colHeading1.setText(program.getLiteral("Server"));
			w = showSortByImage("Server", colHeading1, (int)Math.round(wide1 * 0.09), headingFont);
		}
		colHeading1.setTextColor(textColor);
		colHeading1.setTextSize(headingFontSize);
		colHeading1.setTypeface(typeface);
		colHeading1.setGravity(Gravity.RIGHT);
		p = new LinearLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT);
		p.gravity= Gravity.BOTTOM | Gravity.LEFT;
		headingView.addView(colHeading1, p);
		colHeading1.setOnClickListener(new View.OnClickListener() 
		{            
		    @Override
		    public void onClick(View v) 
		    {
		    	setSortByName("Server");
		    }
		});	
		
		colHeading1 = new TextView(program.getContext());
		if (portrait)
		{
			colHeading1.setText(program.getLiteral("Time"));
			w = showSortByImage("TimeOpen", colHeading1, (int)Math.round(wide1 * 0.12), headingFont);
		}
    	else
		{
    		colHeading1.setText(program.getLiteral("Time Open"));
			w = showSortByImage("TimeOpen", colHeading1, (int)Math.round(wide1 * 0.11), headingFont);
		}	
		colHeading1.setTextColor(textColor);
		colHeading1.setTextSize(headingFontSize);
		colHeading1.setTypeface(typeface);
		colHeading1.setGravity(Gravity.RIGHT);
		p = new LinearLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT);
		p.gravity= Gravity.BOTTOM | Gravity.LEFT;
		headingView.addView(colHeading1, p);
		colHeading1.setOnClickListener(new View.OnClickListener() 
        {            
            @Override
            public void onClick(View v) 
            {
            	setSortByName("TimeOpen");
            }
        });	


		colHeading1 = new TextView(program.getContext());
		colHeading1.setText(program.getLiteral("Customer / Address"));
		if (portrait)
   			w = showSortByImage("Customer", colHeading1, (int)Math.round(wide1 * 0.30), headingFont);	
		else
			w = showSortByImage("Customer", colHeading1, (int)Math.round(wide1 * 0.27), headingFont);	
		colHeading1.setTextSize(headingFontSize);
		colHeading1.setTextColor(textColor);
		colHeading1.setTypeface(typeface);
		colHeading1.setGravity(Gravity.RIGHT);
		p = new LinearLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT); 
		p.gravity= Gravity.BOTTOM | Gravity.LEFT;
		headingView.addView(colHeading1, p);
		colHeading1.setOnClickListener(new View.OnClickListener() 
        {            
            @Override
            public void onClick(View v) 
            {
            	setSortByName("Address");
            }
        });	

		
		colHeading1 = new TextView(program.getContext());
		colHeading1.setText(program.getLiteral("Driver"));
		if (portrait)
   			w = showSortByImage("Driver", colHeading1, (int)Math.round(wide1 * 0.14), headingFont);
		else
			w = showSortByImage("Driver", colHeading1, (int)Math.round(wide1 * 0.10), headingFont);
		colHeading1.setTextSize(headingFontSize);
		colHeading1.setTextColor(textColor);
		colHeading1.setTypeface(typeface);
		colHeading1.setGravity(Gravity.RIGHT);
		p = new LinearLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT); 
		p.gravity= Gravity.BOTTOM | Gravity.LEFT;
		headingView.addView(colHeading1, p);
		colHeading1.setOnClickListener(new View.OnClickListener() 
        {            
            @Override
            public void onClick(View v) 
            {
            	setSortByName("Driver");
            }
        });	
		
		
		colHeading1 = new TextView(program.getContext());
		colHeading1.setText(program.getLiteral("Type"));
		if (portrait)
   			w = showSortByImage("CarryOut", colHeading1, (int)Math.round(wide1 * 0.17), headingFont);	
		else
			w = showSortByImage("CarryOut", colHeading1, (int)Math.round(wide1 * 0.10), headingFont);	
		colHeading1.setTextColor(textColor);
		colHeading1.setTextSize(headingFontSize);
		colHeading1.setTypeface(typeface);
		colHeading1.setGravity(Gravity.RIGHT);
		p = new LinearLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT); 
		p.gravity= Gravity.BOTTOM | Gravity.LEFT;
		headingView.addView(colHeading1, p);
		colHeading1.setOnClickListener(new View.OnClickListener() 
        {            
            @Override
            public void onClick(View v) 
            {
            	setSortByName("CarryOut");
            }
        });	
		

		colHeading1 = new TextView(program.getContext());
		colHeading1.setText(program.getLiteral("Due"));
		w = showSortByImage("Due", colHeading1, (int)Math.round(wide1 * 0.11), headingFont);
		colHeading1.setTextSize(headingFontSize);
		colHeading1.setTextColor(textColor);
		colHeading1.setTypeface(typeface);
		colHeading1.setGravity(Gravity.RIGHT);
		p = new LinearLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT); 
		p.gravity= Gravity.BOTTOM;
		headingView.addView(colHeading1, p);
		colHeading1.setOnClickListener(new View.OnClickListener() 
        {            
            @Override
            public void onClick(View v) 
            {
            	setSortByName("Due");
            }
        });	
		
				
		// Heading row takes 7% of the list height and the grid 76%; the button bar follows below
		// them.
		p = new LinearLayout.LayoutParams(viewWide, (int)Math.round(viewHigh * 0.07));
		p.gravity= Gravity.TOP;
		mainView.addView(headingView, p);		
		
    	// A single column with no stretch makes the grid behave as a vertical list of full-width
    	// rows.
    	gridView.setColumnWidth(125);
    	gridView.setStretchMode(GridView.NO_STRETCH);
    	gridView.setNumColumns(1);   
    	gridView.setHorizontalSpacing(5);
    	gridView.setVerticalSpacing(2);
		gridView.setFocusable(false);
		try
		{
			// The adapter shares ordersList, so it shows whatever panels setOrders has added.
			gridView.setAdapter(new OrdersAdapter(program.getContext(), ordersList));	
		}
		catch (Exception e1)
		{
			e1.getMessage();
		}

		p = new LinearLayout.LayoutParams(viewWide, (int)Math.round(viewHigh * 0.76));
		p.gravity= Gravity.TOP;
		mainView.addView(gridView, p);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(viewWide, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		// Gap of three pads between the grid and the button bar.
		lp.setMargins(0, pad * 3, 0, 0);
		mainView.addView(bp, lp);
		
		main.addView(mainView, p3);
		main.setVisibility(View.VISIBLE);
		// Brought to front so the list draws over other program views in the same parent.
		main.bringToFront(); 
		mainView.invalidate();
	}

	private void setOrderSelected(Order node) 
	{
		hide();
	}
	
	class OrderPanel extends LinearLayout
	{
		Order order = null;
		boolean selected = false;
		int position = 0;
		
		public OrderPanel(Context context, Order o, int i)
		{
			super(context);
			order = o;
			position = i;
		}
	}
	
	/**
	 * Sums the amount of every tendering; a null order or null tenderings list gives 0. Example:
	 * tenderings of 10.00 and 5.50 give 15.50.
	 */
	public double getTenderedTotal(Order order)
	{
		double total = 0;
		Tender t = null;
		if (order != null && order.tenderings != null)
		{
			int i = 0, size = order.tenderings.size();
			for (i = 0; i < size; i++)
			{
				t = (Tender)order.tenderings.get(i);
				total += t.amount;
			}
		}
		return total;
	}

	
	/**
	 * Serves the prebuilt OrderPanel rows by position; items and ids are not used, so the grid
	 * gets rows only through getView.
	 */
	public class OrdersAdapter extends BaseAdapter
	{
		private Context context;
		private Vector orders = null;
		
		public OrdersAdapter(Context context, Vector items)
		{
			this.context = context;
			orders = items;
		}		
		
		@Override
		public int getCount() 
		{
			if (orders == null)
				return 0;
			else
				return orders.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return null;
		}

		@Override
		public long getItemId(int position) 
		{
			return 0;
		}
		
		/**
		 * Even positions use evenRowColor and odd ones oddRowColor, giving alternating row
		 * stripes.
		 */
		public void setBackgroundColor(OrderPanel op, int position)
		{
	        if (position % 2 == 0)
	        {
	        	op.setBackgroundColor(evenRowColor);
	        }
	        else
	        {
	        	op.setBackgroundColor(oddRowColor);
	        }       
			
	        op.setFocusable(false);
		}

		/**
		 * Two decimals with an explicit minus sign for negatives: 15.5 prints as 15.50 and -3 as
		 * -3.00.
		 */
		private final DecimalFormat totalFormat = new DecimalFormat("####0.00;-####0.00");
		
		/**
		 * Always returns the panel stored for this position, not the recycled view unless that
		 * recycled view already is this position's panel.
		 */
		@Override
		public View getView(int position, View row, ViewGroup viewGroup)
		{
			OrderPanel op = null;
            if (row != null) 
            {
                OrderPanel x = (OrderPanel)row;
                // A recycled panel already built for this position is only recolored, avoiding a
                // rebuild of its children.
                if (x.position == position)
                {
                	setBackgroundColor(x, position);
                	return x;
                }
                
                op = (OrderPanel)orders.get(position);
            } 
            else 
            {
                op = (OrderPanel)orders.get(position);
            }

            // Panels are reused across calls, so old children must be removed before the columns
            // are added again.
            op.removeAllViews();
            setBackgroundColor(op, position );
            op.setFocusable(false);
    		
    		TextView m = null;
    		
    		// Computed once per row for the Due column at the end.
    		double tenderedTotal = getTenderedTotal(op.order);
    		m = new TextView(context);
    		// In portrait the Order ID and Server cells stay empty but keep their width, so the
    		// columns still line up with the headings.
    		if (!portrait)
    			m.setText(op.order.orderId);
    		m.setTextSize(fontSize);
			m.setTextColor(textColor);
			m.setTypeface(typeface);
    		m.setGravity(Gravity.LEFT);
    		LinearLayout.LayoutParams p = null;
    		if (portrait)
    			p = new LinearLayout.LayoutParams((int)Math.round(viewWide * 0.1), LayoutParams.WRAP_CONTENT);
    		else
    		{
    			p = new LinearLayout.LayoutParams((int)Math.round(viewWide * 0.1), LayoutParams.WRAP_CONTENT);
    			p.setMargins((int)Math.round(viewWide * 0.03), 0, 0, 0);
    		}
    		op.addView(m, p);		
    		
    		
    		m = new TextView(context);
    		if (!portrait)
    			m.setText(op.order.user);
    		m.setTextSize(fontSize);
    		m.setTextColor(textColor);
    		m.setTypeface(typeface);
    		m.setGravity(Gravity.LEFT);
    		if (portrait)
    			p = new LinearLayout.LayoutParams((int)Math.round(viewWide * 0.1), LayoutParams.WRAP_CONTENT);
    		else
    			p = new LinearLayout.LayoutParams((int)Math.round(viewWide * 0.1), LayoutParams.WRAP_CONTENT);
    		op.addView(m, p);		


    		m = new TextView(context);
    		// Time open is the gap between the order's created time and now, in milliseconds.
    		long ts6 = op.order.created.getTime();
    		
    		Date d1 = new Date();
    		long ts7 = d1.getTime();
    		long ts8 = ts7 - ts6;
    		
    		// Time open as hours:minutes, shown as 99:99 past 99 hours
    		long minutes = (ts8 / (1000*60)) % 60;
    		// Example: 7,500,000 ms gives 125 minutes, so minutes = 125 % 60 = 5 and hours = 2,
    		// shown as 02:05.
    		long hours = (ts8 / (1000*60 * 60)) % 3600;
    		if (hours > 99)
    		{
    			hours = 99;
    			minutes = 99;
    		}
	    	m.setText(String.format("%02d:%02d", hours, minutes));
    		m.setTextSize(fontSize);
    		m.setTextColor(textColor);
    		m.setTypeface(typeface);
    		m.setGravity(Gravity.LEFT);
    		p = new LinearLayout.LayoutParams((int)Math.round(viewWide * 0.09), LayoutParams.WRAP_CONTENT);
    		op.addView(m, p);
    		
    		m = new TextView(context);
    		// Builds two lines: a customer name, then an address; with no customer both lines are
    		// empty.
    		String addr = "";
    		if (op.order.customer != null)
    		{
    			String name = op.order.customer.companyName.trim();
    			// Falls back from company name to contact, then to first and last name joined by a
    			// space.
    			if (name == null || name.length() == 0)
    				name = op.order.customer.contact.trim();
    			if (name == null || name.length() == 0)
    				name = op.order.customer.first + " " + op.order.customer.last.trim();
    			
    			addr += name + "\r\n";
    		}
    		else
    			addr += "\r\n";

			if (op.order.customer != null)
    		{
				// A delivery address on the order takes priority over the customer's own address
				// for both address lines.
				String address1 = op.order.deliveryAddress != null ? op.order.deliveryAddress.address1 : op.order.customer.address1;
				String address2 = op.order.deliveryAddress != null ? op.order.deliveryAddress.address2 : op.order.customer.address2;
				if (address1 != null && !address1.isEmpty())
	    			addr += address1;
				if (address2 != null && !address2.isEmpty())
					addr += " " + address2;
				if (addr.isEmpty())
					addr += "\r\n";
    		}
    		else
    			addr += "\r\n";
    		
    		m.setText(addr);
    		m.setTextSize(fontSize);
    		m.setTextColor(textColor);
    		m.setTypeface(typeface);
    		m.setGravity(Gravity.LEFT);
    		p = new LinearLayout.LayoutParams((int)Math.round(viewWide * 0.29), LayoutParams.WRAP_CONTENT);
    		op.addView(m, p);
    		
    		
    		m = new TextView(context);
    		m.setText(op.order.driver);
    		m.setTextSize(fontSize);
			m.setTextColor(textColor);
			m.setTypeface(typeface);
    		m.setGravity(Gravity.LEFT);
    		p = new LinearLayout.LayoutParams((int)Math.round(viewWide * 0.1), LayoutParams.WRAP_CONTENT);
    		op.addView(m, p);		
    		
    		m = new TextView(context);
    		// Delivery is checked first, so an order flagged both ways shows Delivery; one flagged
    		// neither shows an empty cell.
    		if (op.order.delivery)
    			m.setText(program.getLiteral("Delivery"));
    		else if (op.order.carryOut)
    			m.setText(program.getLiteral("CarryOut"));
    		m.setTextSize(fontSize);
			m.setTextColor(textColor);
			m.setTypeface(typeface);
    		m.setGravity(Gravity.LEFT);
    		p = new LinearLayout.LayoutParams((int)Math.round(viewWide * 0.09), LayoutParams.WRAP_CONTENT);
    		op.addView(m, p);
    		
    		m = new TextView(context);
    		// Balance still owed: order total minus all tenderings, e.g. 25.50 - 10.00 shows
    		// 15.50.
    		m.setText(totalFormat.format(op.order.total - tenderedTotal));
    		m.setTextSize(fontSize);
			m.setTextColor(textColor);
			m.setTypeface(typeface);
    		m.setGravity(Gravity.RIGHT);
    		if (portrait)
    		{
    			p = new LinearLayout.LayoutParams((int)Math.round(viewWide * 0.13), LayoutParams.WRAP_CONTENT);
    			p.setMargins(0, 0, (int)Math.round(viewWide * 0.00), 0);
    		}
    		else
    		{
    			p = new LinearLayout.LayoutParams((int)Math.round(viewWide * 0.08), LayoutParams.WRAP_CONTENT);
    			p.setMargins(0, 0, 0, 0);
    		}
    		op.addView(m, p);

    		return op;
		}
	}
	

	/**
	 * Only objects whose class is exactly Order are compared; anything else compares equal. With
	 * sortDown the newest orders come first.
	 */
	class TimeOpenSort implements Comparator
	{
		public int compare(Object arg0, Object arg1)
		{
			int rtn = 0;
			
			if (arg0.getClass() == Order.class && arg1.getClass() == Order.class)
			{
				if (sortDown)
				{
					if (((Order)arg0).created.getTime() > ((Order)arg1).created.getTime())
						rtn = -1;
					if (((Order)arg0).created.getTime() < ((Order)arg1).created.getTime())
						rtn = 1;
				}
				else
				{
					if (((Order)arg0).created.getTime() > ((Order)arg1).created.getTime())
						rtn = 1;
					if (((Order)arg0).created.getTime() < ((Order)arg1).created.getTime())
						rtn =  -1;
				}
			}
			
			return rtn;
		}	
	}	
	
	/**
	 * Case-insensitive by upper-casing both order ids; sortDown gives ascending order and its
	 * reverse gives descending.
	 */
	class OrderIDSort implements Comparator
	{
		public int compare(Object arg0, Object arg1)
		{
			String k1 = null, k2 = null;
			
			if (arg0.getClass() == Order.class && arg1.getClass() == Order.class)
			{
				k1 = ((Order)arg0).orderId.toUpperCase();
				k2 = ((Order)arg1).orderId.toUpperCase();
				if (sortDown)
					return k1.compareTo(k2);
				else
					return k2.compareTo(k1);
			}
			else
				return 0;
		}	
	}
	
	/**
	 * Compares the customer's first address line in upper case; orders without a customer sort as
	 * an empty string, which is first when ascending.
	 */
	class AddressSort implements Comparator
	{
		public int compare(Object arg0, Object arg1)
		{
			String k1 = null, k2 = null;
			
			if (arg0.getClass() == Order.class && arg1.getClass() == Order.class)
			{
				k1 = "";
				if (((Order)arg0).customer != null)
					k1 = ((Order)arg0).customer.address1.toUpperCase();
				k2 = "";
				if (((Order)arg1).customer != null)
					k2 = ((Order)arg1).customer.address1.toUpperCase();
				if (sortDown)
					return k1.compareTo(k2);
				else
					return k2.compareTo(k1);
			}
			else
				return 0;
		}	
	}
	
	/**
	 * Puts orders whose user matches a fixed name, ignoring case, ahead of the others when
	 * sortDown is true and behind them otherwise.
	 */
	class OnlineSort implements Comparator
	{
		public int compare(Object arg0, Object arg1)
		{
			int k1 = 0, k2 = 0;
			
			if (arg0.getClass() == Order.class && arg1.getClass() == Order.class)
			{
				k1 = 0;
				if (((Order)arg0).user.compareToIgnoreCase("MISHLOHA") == 0)
					k1 = 1;
				k2 = 0;
				if (((Order)arg1).user.compareToIgnoreCase("MISHLOHA") == 0)
					k2 = 1;
				if (sortDown)
				{
					if (k1 == 1 && k2 == 0)
						return -1;
					if (k1 == 1)
						return 1;
				}
				else
				{
					if (k1 == 1 && k2 == 0)
						return 1;
					if (k2 == 1)
						return -1;
				}
			}
			return 0;
		}	
	}
	
	/**
	 * Puts carry-out orders ahead of the others when sortDown is true and behind them otherwise.
	 */
	class CarryOutSort implements Comparator
	{
		public int compare(Object arg0, Object arg1)
		{
			if (arg0.getClass() == Order.class && arg1.getClass() == Order.class)
			{
				if (sortDown)
				{
					if (((Order)arg0).carryOut && !((Order)arg1).carryOut)
						return -1;
					if (((Order)arg1).carryOut)
						return 1;
				}
				else
				{
					if (((Order)arg0).carryOut && !((Order)arg1).carryOut)
						return 1;
					if (((Order)arg1).carryOut)
						return -1;
				}
			}
			return 0;
		}	
	}
	
	/**
	 * Same ordering as CarryOutSort, but on the delivery flag.
	 */
	class DeliverySort implements Comparator
	{
		public int compare(Object arg0, Object arg1)
		{
			if (arg0.getClass() == Order.class && arg1.getClass() == Order.class)
			{
				if (sortDown)
				{
					if (((Order)arg0).delivery && !((Order)arg1).delivery)
						return -1;
					if (((Order)arg1).delivery)
						return 1;
				}
				else
				{
					if (((Order)arg0).delivery && !((Order)arg1).delivery)
						return 1;
					if (((Order)arg1).delivery)
						return -1;
				}
			}
			return 0;
		}	
	}
	
	/**
	 * Case-insensitive on the driver name; sortDown gives A to Z.
	 */
	class DriverSort implements Comparator
	{
		public int compare(Object arg0, Object arg1)
		{
			String k1 = null, k2 = null;
			
			if (arg0.getClass() == Order.class && arg1.getClass() == Order.class)
			{
				k1 = ((Order)arg0).driver.toUpperCase();
				k2 = ((Order)arg1).driver.toUpperCase();
				if (sortDown)
					return k1.compareTo(k2);
				else
					return k2.compareTo(k1);
			}
			else
				return 0;
		}	
	}
	
	/**
	 * Compares the balance owed, total minus tendered; sortDown puts the smallest balance first.
	 */
	class DueSort implements Comparator
	{
		public int compare(Object arg0, Object arg1)
		{
			if (arg0.getClass() == Order.class && arg1.getClass() == Order.class)
			{
				double k1 = getTenderedTotal((Order)arg0);
				double k2 = getTenderedTotal((Order)arg1);
				if (sortDown)
				{
					if (((Order)arg0).total - k1 > ((Order)arg1).total - k2)
						return 1;
					if (((Order)arg0).total - k1 < ((Order)arg1).total - k2)
						return -1;
				}
				else
				{
					if (((Order)arg0).total - k1 > ((Order)arg1).total - k2)
						return -1;
					if (((Order)arg0).total - k1 < ((Order)arg1).total - k2)
						return 1;
				}
			}
			return 0;
		}	
	}
	
	/**
	 * Case-insensitive on the order's user; sortDown gives A to Z.
	 */
	class ServerSort implements Comparator
	{
		public int compare(Object arg0, Object arg1)
		{
			String k1 = null, k2 = null;
			
			if (arg0.getClass() == Order.class && arg1.getClass() == Order.class)
			{
				k1 = ((Order)arg0).user.toUpperCase();
				k2 = ((Order)arg1).user.toUpperCase();
				if (sortDown)
					return k1.compareTo(k2);
				else
					return k2.compareTo(k1);
			}
			else
				return 0;
		}	
	}	
	
	/**
	 * Creates the row list on first use and empties it afterwards, so rows from an earlier order
	 * set do not stay in the grid.
	 */
	private void loadOrdersList()
	{

		if (ordersList == null)
		{
			ordersList = new Vector();
		}
		else
			ordersList.clear();

		program.getOutboundOrders("All");
	}
	
	/**
	 * Nothing is sorted for a null or empty order list, or for a key not listed here.
	 */
	private void sortOutboundOrders()
	{
		if (allOrders != null && !allOrders.isEmpty())
		{
			if (sortBy.equalsIgnoreCase("TimeOpen"))
			{
				Collections.sort(allOrders, new TimeOpenSort());
			}
			else if (sortBy.equalsIgnoreCase("OrderID"))
			{
				Collections.sort(allOrders, new OrderIDSort());
			}
			else if (sortBy.equalsIgnoreCase("Address"))
			{
				Collections.sort(allOrders, new AddressSort());
			}
			else if (sortBy.equalsIgnoreCase("Online"))
			{
				Collections.sort(allOrders, new OnlineSort());
			}
			else if (sortBy.equalsIgnoreCase("CarryOut"))
			{
				Collections.sort(allOrders, new CarryOutSort());
			}
			else if (sortBy.equalsIgnoreCase("Delivery"))
			{
				Collections.sort(allOrders, new DeliverySort());
			}
			else if (sortBy.equalsIgnoreCase("Driver"))
			{
				Collections.sort(allOrders, new DriverSort());
			}
			else if (sortBy.equalsIgnoreCase("Server"))
			{
				Collections.sort(allOrders, new ServerSort());
			}	
			else if (sortBy.equalsIgnoreCase("Due"))
			{
				Collections.sort(allOrders, new DueSort());
			}
		}		
		
	}
	
	/**
	 * Clicking the current column reverses its direction; clicking another column keeps the
	 * current direction and switches the key.
	 */
	private void setSortByName(String f)
	{
		if (sortBy.equalsIgnoreCase(f))
		{
			sortDown = !sortDown;
		}
		
		sortBy = f;
		// The new key only reorders rows when setOrders runs again, since sorting happens there.
		loadOrdersList();
		showOutboundOrders();
	}

	/**
	 * Adds the sort arrow for one heading and returns the label width; the arrow's left margin
	 * fills the rest of the column, so margin, arrow and label together span wide pixels.
	 */
	private int showSortByImage(String f, TextView m, int wide, Font headingFont)
	{
		int aw = arrowUpImage.getIntrinsicWidth();
		Paint paint = new Paint();
		paint.setStyle(Style.FILL);
		paint.setColor(textColor);				
		paint.setAntiAlias(true);	
		TextPaint tp = new TextPaint(paint);
		tp.setTextAlign(Align.LEFT);
		tp.setTypeface(headingFont.typeface);
		tp.setTextSize(headingFont.size);
   		
		int w =  (int)StaticLayout.getDesiredWidth(m.getText().toString().trim(), tp);
		
		
		// Measuring with unspecified bounds gives the label's natural width. Example: wide 100,
		// measured 50 and arrow 20 give w = 65 and margin 100 - 65 - 20 = 15.
		m.measure(0, 0);
		w = m.getMeasuredWidth() + 15;
		int l = wide - w - aw;
		
		ImageView m1 = new ImageView(program.getContext());
		// A down arrow marks the active column when sortDown is true, an up arrow when false, and
		// a blank image keeps spacing on inactive columns.
		if (sortBy.equalsIgnoreCase(f))
		{
			if (sortDown)
				m1.setImageDrawable(arrowDownImage);
			else
				m1.setImageDrawable(arrowUpImage);
		}
		else
			m1.setImageDrawable(blankImage);
		m1.setScaleType(ScaleType.FIT_START);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(aw, LayoutParams.WRAP_CONTENT); 
		p.gravity= Gravity.BOTTOM;
		p.setMargins(l, 0, 0, 0);
		headingView.addView(m1, p);		
		
		return w;
	}	
	
	/**
	 * Must run before show or setOrders, since it creates main and the drawables and sets the
	 * pixel sizes those methods use.
	 */
	@Override
	public void initialize(Hashtable map)
	{
    	main = new FrameLayout(program.getContext());
    	main.setFocusable(false);
		String tmp = null;
		// Without a map, positions stay 0, the default fonts and colors remain, and main is not
		// added to the program.
		if (map != null)
		{
			tmp = (String)map.get("Top");
			if (tmp != null && tmp.length() > 0)
				top = Integer.parseInt(tmp);
			tmp = (String)map.get("Left");
			if (tmp != null && tmp.length() > 0)
				left = Integer.parseInt(tmp);
			tmp = (String)map.get("Width");
			if (tmp != null && tmp.length() > 0)
				width = Integer.parseInt(tmp);
			tmp = (String)map.get("Height");
			if (tmp != null && tmp.length() > 0)
				height = Integer.parseInt(tmp);
			tmp = (String)map.get("Orientation");
			if (tmp.compareToIgnoreCase("Landscape") == 0)
			{
				portrait = false;
			}	

			// Only a non-empty value is parsed; any text other than "true", ignoring case, gives
			// false.
			String loadMyView = (String)map.get("DefaultLoadView");
			if(null != loadMyView && !loadMyView.isEmpty())
			{
				isDefaultLoadView = Boolean.parseBoolean(loadMyView);
			}

			program.addView(main, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			
			// Portrait uses a bold handheld heading font, landscape a normal one; row text always
			// uses the normal rows font.
			Font rows = program.getFont("NORMAL", "TABLES_LIST_ROWS");
			Font h = null;
			if (portrait)
				h = program.getFont("BOLD", "TABLES_LIST_HEADING_HANDHELD");
			else
				h = program.getFont("NORMAL", "TABLES_LIST_HEADING");
			Font b = program.getFont("NORMAL", "SELECT_ORDER_FUNCTION_BUTTONS");

			
			fontSize = (int)rows.size;
			headingFontSize = (int)h.size;
			functionHeadingFontSize = (int)b.size;
			typeface = rows.typeface;
			bold = h.typeface;
			headingTextColor = program.getTextColor("SELECT_ORDER_HEADING");
			textColor = program.getTextColor("SELECT_ORDER_HEADING");
			background = program.getBackgroundColor("SELECT_ORDER_SCREEN");
			headingRowColor = program.getBackgroundColor("TABLES_LIST_HEADER");
			evenRowColor = program.getBackgroundColor("TABLES_LIST_ROW_EVEN");
			oddRowColor = program.getBackgroundColor("TABLES_LIST_ROW_ODD");
			selectedColor = program.getBackgroundColor("TABLES_LIST_SELECTED");
		}	
		Point p1 = program.getDeviceScreenSize(portrait, false);
		// These locals hide the fields of the same name; below, width and height are screen pixels
		// while this.width and this.height are percentages.
		int width = p1.x;
		int height = p1.y;
		
		int downId = program.getActivity().getResources().getIdentifier("arrowdown", "drawable", program.getActivity().getPackageName());  
		int upId = program.getActivity().getResources().getIdentifier("arrowup", "drawable", program.getActivity().getPackageName()); 
		arrowDownImage = program.getActivity().getResources().getDrawable(downId);
		arrowUpImage = program.getActivity().getResources().getDrawable(upId);
		blankImage = program.getGraphicImage("BLANK_IMAGE", 10, 10, program.getLiteral(""));
		// Integer math before rounding, so results are truncated. Example: a 1280-pixel screen and
		// Width 80 give 1280 * 80 / 100 = 1024.
		viewWide = (int)Math.round((width) * (this.width ) / 100);
		viewHigh = (int)Math.round((height) * (this.height) / 100);
		viewTop = (int)Math.round((height) * (this.top) / 100);
		viewLeft = (int)Math.round((width) * (this.left) / 100);	
		
		// Example: a screen 800 high gives row 66.
		row = height / 12;

		
		// Portrait fits two buttons side by side with pad gaps; landscape makes each a third of
		// the list width.
		if (portrait)
			buttonWidth = ((viewWide - (pad * 3)) / 2);
		else
			buttonWidth = viewWide / 3;
		// Rounds row down to an even number: 66 stays 66, 65 becomes 64.
		buttonHeight = ((row / 2) * 2);
		assignDrawable = program.getGraphicImage("OUTBOUND_ORDERS_ASSIGN_TENDER_BUTTON", buttonWidth, buttonHeight, program.getLiteral("Assign Delivery Orders"));
		assignDownDrawable = program.getPressedStateImage("OUTBOUND_ORDERS_ASSIGN_TENDER_BUTTON_DOWN", assignDrawable, true);
		tenderDrawable = program.getGraphicImage("OUTBOUND_ORDERS_ASSIGN_TENDER_BUTTON", buttonWidth, buttonHeight, program.getLiteral("Tender Driver Orders"));
		tenderDownDrawable = program.getPressedStateImage("OUTBOUND_ORDERS_ASSIGN_TENDER_BUTTON_DOWN", assignDrawable, true);
    	
    	// Built hidden; show or setOrders makes it visible.
    	main.setVisibility(View.INVISIBLE);			
	}

}
