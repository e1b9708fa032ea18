/*
 * Shows a screen for picking a delivery driver, listing that driver's delivery orders as a grid of
 * tiles, selecting tiles that are not fully tendered and passing the selection to the core program
 * to take cash. initialize builds the frame, grid and "Drivers:" heading from a control-data table
 * and screen-size percentages, and must run before show, hide or any other screen method. show
 * reloads the drivers, clears the order lists, rebuilds the driver-button control panel and blanks
 * the grid; setOrders then fills the open and invoiced order lists. Tapping a driver button builds
 * one tile per matching order. Tapping a tile toggles it in selectedDriverOrders, and the running
 * takeCashTotal sets the Take Cash button's label and visibility.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.Utility;

import QuasaLix.Font;
import QuasaLix.Order;
import QuasaLix.Tender;
import QuasaLix.User;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class SelectDriverOrdersViewGP implements SelectDriverOrdersViewBase {

    /**
     * Root overlay added to the program's view; its visibility is the showing state that isShowing
     * reports.
     */
    FrameLayout         main  = null;
    /**
     * Position and size as whole percentages of the device screen, read from the control data in
     * initialize; viewWide and friends below hold the pixel results.
     */
    int                 top = 0;
    int                 left = 0;
    int                 width = 0;
    int                 height = 0;
    
    int                 viewWide = 0;
    int                 viewHigh = 0;
    int                 viewTop  = 0;
    int                 viewLeft = 0;
    
    /**
     * row is one twelfth of the screen height and sizes the driver buttons and the control panel;
     * column is set but is not read by the shown methods.
     */
    int                 row = 0;
    int                 column = 0;
    int                 pad = 16;
    
    public boolean        portrait   = true;
    public boolean        forTips    = false;
    
    boolean               print      = false;
    boolean               fire       = false;
    
    float                 driverHeadingFontSize  = 0;
    float                 orderButtonFontSize    = 0;
    float                 driverButtonFontSize   = 0;

    Typeface              typeface      = null;
    Typeface              boldTypeface  = null;

    int                   background    = 0;
    int                   orderButtonTextColor = 0;
    int                   headingTextColor = 0;
    
    LinearLayout          mainPanel          = null;
    LinearLayout          controlPanel       = null;
    Button                takeCashButton     = null;
    
    /**
     * Initial values are replaced in initialize; gridButtonWidth and gridButtonHeight size each
     * order tile, and buttonLineHeight is the height of one text line inside a tile.
     */
    int                   buttonLineHeight = 100;
    int                   buttonWidth      = 120;
    int                   buttonHeight     = 100;
    int                   gridButtonWidth  = 0;
    int                   gridButtonHeight = 0;
    
    /**
     * drivers is refilled by loadData; open and closed orders are filled by setOrders;
     * selectedDriverOrders holds the orders picked for Take Cash and is null until the first tile
     * is selected after a driver is chosen.
     */
    ArrayList<User>   drivers = null;
    ArrayList<Button> driverButtons = null;
    ArrayList<Order>  openDriverOrders = null;
    ArrayList<Order>  closedDriverOrders = null;
    ArrayList<Order>  selectedDriverOrders = null;
    
    GridView              gridView       = null;
    
    String                selectedDriver = "";
    
    /**
     * Sum of the outstanding balances of the selected tiles; reset to zero each time a driver
     * button is tapped and adjusted only through updateTakeCashTotal.
     */
    double                takeCashTotal = 0;
    Button                currentDriverButton = null;
    
    /**
     * Raw Vector of DriverOrderPanel tiles for the chosen driver, handed to OrdersAdapter as its
     * backing list.
     */
    Vector        orderList    = null;
    OrdersAdapter       ordersAdapter = null;
    
    SimpleDateFormat      dateFormat    = null;
    SimpleDateFormat      timeFormat    = null;
    
    Drawable              orderDrawable                 = null;
    Drawable              orderSelectedDrawable         = null;
    Drawable              orderTenderedDrawable         = null;
    Drawable              assignedButtonDrawable        = null;
    Drawable              unassignedButtonDrawable      = null;
    Drawable              assignedDriverButtonDrawable  = null;
    Drawable              unassignedDriverButtonDrawable= null;
    Drawable              separatorLineDrawable         = null;
    Drawable              takeCashDrawable              = null;
    
    AccuPOSCore           program;
    
    /**
     * Only stores the core program and date formats; no views exist until initialize is called.
     */
    public SelectDriverOrdersViewGP(AccuPOSCore appProgram)
    {
        super();

        program = appProgram;
        
        dateFormat = new SimpleDateFormat("MM-dd-yy");
        timeFormat = new SimpleDateFormat("hh:mm");
    }

    /**
     * Reload order matters: loadData refreshes the driver list that updateControlPanel turns into
     * buttons, and the grid gets an empty adapter so no tiles from an earlier driver stay on
     * screen until a driver is tapped again. Any exception from building the adapter is caught and
     * dropped.
     */
    public void show() {

        print          =  false;
        loadData();
        updateControlPanel();
        try
        {
            ordersAdapter = new OrdersAdapter(program.getContext(), new Vector());
            gridView.setAdapter(ordersAdapter);
        }
        catch (Exception ex) { String msg = ex.getMessage(); }
        
        gridView.setBackgroundColor(background);
        mainPanel.setBackgroundColor(background);
        controlPanel.setBackgroundColor(background);
        
        main.setVisibility(View.VISIBLE);
        main.bringToFront();
    }

    /**
     * Reports false before initialize has created the root frame.
     */
    public boolean isShowing() {
        if (main == null) return false;
        return (main.getVisibility() == View.VISIBLE);
    }

    /**
     * Clears the driver choice but leaves the grid and takeCashTotal as they are; show and the
     * next driver tap reset those.
     */
    public void hide() {

        main.setVisibility(View.INVISIBLE);
        
        selectedDriver = "";
        
        print = false;
    }
    
    public boolean getPortrait() { return portrait; }

    /**
     * Rebuilds the bottom row on each call: the old control panel is detached from mainPanel
     * first, so repeated show calls keep one panel rather than stacking several. The row holds a
     * scroll area of driver buttons, a 1-pixel separator and the Take Cash button, which starts
     * hidden.
     */
    private void updateControlPanel() {
        
        if (controlPanel != null) mainPanel.removeView(controlPanel);		

        controlPanel = new LinearLayout(program.getContext());
        controlPanel.setVisibility(View.VISIBLE);
        controlPanel.setBackgroundColor(background);
        controlPanel.setOrientation(LinearLayout.HORIZONTAL);
        
        // Integer arithmetic: with row 100, row/2 is 50 and the panel height is 150 pixels.
        int controlHeight = row/2 * 3;
        
        // The scroll area takes what the Take Cash button leaves: with viewWide 1000 and
        // buttonWidth 250 it is 1000 - (250 + 48) = 702 pixels wide.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((viewWide - (buttonWidth + (pad*3))), buttonHeight);
        params2.gravity = Gravity.TOP | Gravity.LEFT;
        params2.setMargins(pad, 0, 0, 0);

        LinearLayout.LayoutParams params3=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.setMargins(0,0,0,0);
        params3.gravity = Gravity.LEFT;

        // Local container for the driver buttons; it hides the drivers field, so the field is
        // reached as this.drivers below.
        LinearLayout drivers = new LinearLayout(program.getContext());
        drivers.setVisibility(View.VISIBLE);
        drivers.setBackgroundColor(background);
        drivers.setOrientation(LinearLayout.HORIZONTAL);
        drivers.setLayoutParams(params3);
        
        ScrollView scroll = new ScrollView(program.getContext());
        scroll.setVerticalScrollBarEnabled(false);
        scroll.setHorizontalScrollBarEnabled(false);
        scroll.addView(drivers, params3);
        scroll.setHorizontalScrollBarEnabled(false);
        scroll.setVerticalScrollBarEnabled(false);

        // With no drivers loaded, no buttons are built and driverButtons keeps its previous list,
        // or stays null if no buttons were ever built.
        if ((this.drivers != null) && (!this.drivers.isEmpty()))
        {
            int count = this.drivers.size();
            User driver  = null;
            Button button2 = null;
            LinearLayout.LayoutParams buttonParams = null;
            
            driverButtons = new ArrayList<Button>();
            
            for (int i = 0; i < count; i++)
            {
                driver = this.drivers.get(i);
                
                button2            = new Button(program.getContext());
                // The button text is the driver's id; showDriverOrders later matches orders by
                // reading this text back, so the label and the order's driver field must agree,
                // ignoring case.
                button2.setText(driver.id);
                button2.setTextColor(Color.BLACK);
                button2.setBackground(unassignedDriverButtonDrawable);
                button2.setTypeface(typeface);
                button2.setTextSize(driverButtonFontSize);
                
                button2.setOnClickListener(new Button.OnClickListener() {
                    public void onClick(View v) {
                        showDriverOrders((Button)v);
                    }
                });
                
                // Each driver button is half the Take Cash width and as tall as it, with a
                // quarter-pad gap on the left.
                buttonParams = new LinearLayout.LayoutParams(buttonWidth/2, buttonHeight);
                buttonParams.setMargins(pad/4, 0, 0, 0);
                
                drivers.addView(button2, buttonParams);
                
                driverButtons.add(button2);
            }
        }
        
        controlPanel.addView(scroll, params2);
        
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(1, buttonHeight);
        params4.setMargins(0, 0, 0, 0);
        params4.gravity = Gravity.TOP | Gravity.LEFT;
        
        ImageView sep = new ImageView(program.getContext());
        sep.setBackground(separatorLineDrawable);
        sep.setPadding(0,0,0,0);
        controlPanel.addView(sep, params4);
        
        LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        params6.gravity = Gravity.TOP | Gravity.LEFT;
        params6.setMargins(pad, 0, 0, 0);
        
        takeCashButton = new Button(program.getContext());
        takeCashButton.setText(program.getLiteral("Take Cash"));
        takeCashButton.setTextColor(Color.parseColor("#7EC828"));
        takeCashButton.setBackground(takeCashDrawable);
        takeCashButton.setTypeface(typeface);
        takeCashButton.setTextSize(driverButtonFontSize);
        takeCashButton.setVisibility(View.INVISIBLE);
        
        takeCashButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                takeCashForDriverOrders();
            }
        });
        
        controlPanel.addView(takeCashButton, params6);
        
        LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(viewWide, controlHeight);
        mainPanel.addView(controlPanel, params7);
    }
    
	/**
	 * Sizes every part of the screen from percentages in controlData and builds the fixed views;
	 * the control panel is added later by show. A non-numeric Top, Left, Width or Height makes
	 * parseInt throw. When controlData is null every percentage stays 0, so the view and its grid
	 * get no usable size.
	 */
	public void initialize(Hashtable controlData) {

        main    = new FrameLayout(program.getContext());
        gridView = new GridView(program.getContext());
        
        main.setFocusable(false);
        gridView.setFocusable(true);

        String value = "";

        if (controlData != null)
        {
            value = (String)controlData.get("Top");
            if (value != null) { if (value.length() > 0) this.top = Integer.parseInt(value); }

            value = (String)controlData.get("Left");
            if (value != null) { if (value.length() > 0) this.left = Integer.parseInt(value); }

            value = (String)controlData.get("Width");
            if (value != null) { if (value.length() > 0) this.width = Integer.parseInt(value); }

            value = (String)controlData.get("Height");
            if (value != null) { if (value.length() > 0) this.height = Integer.parseInt(value); }

            value = (String)controlData.get("Orientation");
            // Unlike the four size keys, Orientation is compared without a null check, so it must
            // be present whenever controlData is supplied; any value other than Landscape keeps
            // portrait mode.
            if (value.compareToIgnoreCase("Landscape") == 0) this.portrait = false;
            
            background    = program.getBackgroundColor("SELECT_DRIVER_SCREEN");
            
            Font normalHeadingFont = program.getFont("NORMAL", "SELECT_DRIVER_ORDER_HEADING");
            Font normalDriverButtonFont = program.getFont("NORMAL", "SELECT_DRIVER_BUTTONS");       // Normal Buttons         
            Font normalOrderButtonFont = program.getFont("NORMAL", "SELECT_DRIVER_ORDER_BUTTONS"); // Normal Buttons         
            Font boldOrderButtonFont   = program.getFont("BOLD", "SELECT_DRIVER_ORDER_BUTTONS");
            
            // Font sizes are cut to whole numbers before being stored, so a size of 14.5 becomes
            // 14.
            driverHeadingFontSize  = (int)normalHeadingFont.size;
            orderButtonFontSize  = (int)normalOrderButtonFont.size;
            driverButtonFontSize = (int)normalDriverButtonFont.size;
            
            typeface               = normalOrderButtonFont.typeface;
            boldTypeface           = boldOrderButtonFont.typeface;
            
            orderButtonTextColor    = program.getTextColor("SELECT_DRIVER_BUTTONS");
            headingTextColor    = program.getTextColor("SELECT_DRIVER_HEADING");
            
        }

		// The screen size is asked for in the chosen orientation, so the percentages apply to the
		// width and height as the user sees them.
		Point p = program.getDeviceScreenSize(portrait, false);
		
		int w = p.x;
		int h = p.y;

        // Each product is divided as int before Math.round, so the fraction is simply dropped:
        // Width 50 on a 1001-pixel screen gives 50050 / 100 = 500.
        viewWide = Math.round(this.width * w / 100);
        viewHigh = Math.round(this.height * h / 100);
        viewTop  = Math.round(this.top * h / 100);
        viewLeft = Math.round(w * this.left / 100);
        
        column = viewWide / 8;
        row    = h / 12;

        // Five tiles fit across, less two pads: with viewWide 1000 a tile is (1000 - 32) / 5 = 193
        // wide and (193 / 4) * 3 = 48 * 3 = 144 high, so a text line is 144 / 6 = 24 pixels.
        gridButtonWidth  = (viewWide - (pad*2)) / 5;
        gridButtonHeight = (gridButtonWidth / 4) * 3;
        
        buttonLineHeight = gridButtonHeight / 6;
        buttonWidth      = (int)(viewWide / 4);
        // Halving then doubling rounds row down to an even number: row 101 gives 100.
        buttonHeight     = (int)(row / 2) * 2;
        
        // Images are requested at the exact pixel sizes of the views that use them; the Take Cash
        // image is two tiles wide.
        orderDrawable                 = program.getGraphicImage("SELECT_DRIVER_ORDER_BUTTON",
                gridButtonWidth, gridButtonHeight, "");

        orderSelectedDrawable         = program.getGraphicImage("SELECT_DRIVER_SELECTED_ORDER_BUTTON",
            gridButtonWidth, gridButtonHeight, "");
        
        orderTenderedDrawable         = program.getGraphicImage("SELECT_DRIVER_TENDERED_ORDER_BUTTON",
            gridButtonWidth, gridButtonHeight, "");
        
        assignedButtonDrawable        = program.getGraphicImage("SELECT_DRIVER_ASSIGNED_BUTTON",
            buttonWidth, buttonHeight, program.getLiteral(""));
        
        unassignedButtonDrawable      = program.getGraphicImage("SELECT_DRIVER_UNASSIGNED_BUTTON",
            buttonWidth, buttonHeight, program.getLiteral(""));
        
        unassignedDriverButtonDrawable = program.getGraphicImage("SELECT_DRIVER_UNASSIGNED_DRIVER_BUTTON",
             gridButtonWidth, gridButtonHeight, "");

        assignedDriverButtonDrawable   = program.getGraphicImage("SELECT_DRIVER_ASSIGNED_DRIVER_BUTTON",
            gridButtonWidth, gridButtonHeight, "");
        
        separatorLineDrawable  = program.getGraphicImage("SELECT_DRIVER_SEPARATOR_LINE",
            1, buttonHeight, "");

        takeCashDrawable  = program.getGraphicImage("SELECT_DRIVER_TAKE_CASH_BUTTON",
                gridButtonWidth * 2, gridButtonHeight, "");
        
        gridView.setPadding(10,10, 10, 10);
        // Fixed column width with AUTO_FIT and no stretching lets the grid show as many whole tile
        // columns as its width allows.
        gridView.setColumnWidth(gridButtonWidth);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(GridView.AUTO_FIT);

        gridView.setHorizontalSpacing(2);
        gridView.setVerticalSpacing(2);
        
        // Add the main frame
        
        program.addView(main, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWide, viewHigh);
        params.setMargins(viewLeft, viewTop, 0, 0);
        params.gravity = Gravity.TOP;
        
        mainPanel = new LinearLayout(program.getContext());
        mainPanel.setOrientation(LinearLayout.VERTICAL);
        
        // The grid gets weight 1 so it takes the height left over by the heading row and the
        // control panel added after it.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, viewHigh - 90);
        params1.gravity = Gravity.TOP;
        params1.weight = 1.0f;
        
        mainPanel.addView(gridView, params1);

        // Registering a listener makes the panel clickable, so taps on its empty areas are
        // consumed by the panel.
        mainPanel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
            }
        });
        
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((viewWide - (buttonWidth + (pad*3))),      // width = width minus pad minus TAKE CASH button width
                ViewGroup.LayoutParams.WRAP_CONTENT);      // height is wrap based on the contents
        params2.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        params2.setMargins(pad, 0, 0, 0);

        LinearLayout.LayoutParams params3=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.setMargins(0,0,0,0);
        params3.gravity = Gravity.LEFT;
        
        LinearLayout drivers = new LinearLayout(program.getContext());
        drivers.setVisibility(View.VISIBLE);
        drivers.setBackgroundColor(background);
        drivers.setOrientation(LinearLayout.HORIZONTAL);
        drivers.setLayoutParams(params3);
        
        TextView dtext = new TextView(program.getContext());
        dtext.setText(program.getLiteral("Drivers:"));
        dtext.setTextColor(headingTextColor);
        dtext.setTextSize(driverHeadingFontSize);
        dtext.setTypeface(typeface);
        dtext.setPadding(0,0,0,0);
        dtext.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        
        drivers.addView(dtext, params2);
        
        mainPanel.addView(drivers, params3);
        
		main.addView(mainPanel, params);
        
		// Starts hidden; show makes it visible and brings it to the front.
		main.setVisibility(View.INVISIBLE);
    }

	/**
	 * Rebuilds the driver list from the program's user records, keeping only users marked as
	 * drivers, and empties both order lists so the next setOrders call starts clean. Both lists
	 * are reused rather than replaced, so existing references to them see the cleared contents.
	 */
	public void loadData()
    {        
		Vector users;
		String data;
		User  user;
		
		if (drivers == null) drivers = new ArrayList<User>(); else drivers.clear();
		
		// Each element of the returned list is one user's raw record string, which the User
		// constructor parses.
		users = Utility.getElementList("User", program.getAllUsers());
		
		int count = users.size();
		
		for (int i = 0; i < count; i++)
		{
			data = (String)users.get(i);
			
			user = new User(data);
			
			if (user.isDriver) drivers.add(user);
	    }

		if (openDriverOrders == null) openDriverOrders = new ArrayList<Order>(); else openDriverOrders.clear();
		if (closedDriverOrders == null) closedDriverOrders = new ArrayList<Order>(); else closedDriverOrders.clear();
		
		program.getDeliveryOrders("All");
	}

	@Override
	public void setOrders(Vector orders) {
		
		if ((orders != null) && (orders.size() > 0))
		{
			Collections.sort(orders, new OrderDateSort());
			
			int count = orders.size();
			Order order;
			
			for (int i = 0; i < count; i++)
			{
				order = (Order)orders.get(i);
				
				if (order.delivery)
				{
					// A null driver field would throw here, so each delivery order is expected to
					// carry a driver string, even if blank.
					if (!order.driver.trim().isEmpty())
					{
						if (order.dateInvoiced == null)
						{
							openDriverOrders.add(order);
						}
						else
						{
							closedDriverOrders.add(order);
						}
					}
				}
			}
		}
		
	}

	/**
	 * Switches the screen to the driver named on the tapped button: resets the cash total and
	 * selection, highlights that button and un-highlights the rest, and builds one tile per order
	 * whose driver matches the name ignoring case. Open orders are listed before invoiced ones,
	 * each group keeping the newest-first order from setOrders. Ends by passing 0 to
	 * updateTakeCashTotal, which hides the Take Cash button since the total is now zero.
	 */
	private void showDriverOrders(Button button) {

		takeCashTotal = 0;
		takeCashButton.setText(program.getLiteral("Take Cash"));
		
		// The driver's id comes back from the button label, the text set for it in
		// updateControlPanel.
		String driver = button.getText().toString();
        String buttonText = "";
        
        selectedDriverOrders = null;
        
		for (Button b : driverButtons)
		{
		    buttonText = b.getText().toString();
		    
		    if (buttonText.compareToIgnoreCase(driver) == 0)
		    {
			    b.setBackground(assignedDriverButtonDrawable);
			    b.setTextColor(Color.WHITE);
		    }
		    else
		    {
			    b.setBackground(unassignedDriverButtonDrawable);
                b.setTextColor(Color.BLACK);
            }
		}

		orderList = new Vector();
        
        Order order = null;
        int count = 0;
        
        if (this.openDriverOrders != null)
        {
            count = this.openDriverOrders.size();
            
            for (int i = 0; i < count; i++)
            {
                order = this.openDriverOrders.get(i);
                
                if (order.driver.equalsIgnoreCase(driver))
                {
                    DriverOrderPanel panel = new DriverOrderPanel(program.getContext(), order, i);
                    
                    panel.setOnClickListener(new View.OnClickListener() {
                    
                        @Override
                        public void onClick(View v)
                        {
                            DriverOrderPanel panel = (DriverOrderPanel)v;
                            
                            // Fully tendered tiles ignore taps, so only orders with a balance can
                            // join the cash selection.
                            if (!panel.isTendered())
                            {
                                orderSelected(v);
                            }
                        }
                    });

                    orderList.add(panel);
                }
            }
        }
        
        if (this.closedDriverOrders != null)
        {
            count = this.closedDriverOrders.size();
            
            for (int i = 0; i < count; i++)
            {
                order = this.closedDriverOrders.get(i);
                
                if (order.driver.equalsIgnoreCase(driver))
                {
                    DriverOrderPanel panel = new DriverOrderPanel(program.getContext(), order, orderList.size());
                    
                    panel.setOnClickListener(new View.OnClickListener() {
                    
                        @Override
                        public void onClick(View v)
                        {
                            DriverOrderPanel panel = (DriverOrderPanel)v;
                            
                            if (!panel.isTendered())
                            {
                                orderSelected(v);
                            }
                        }
                    });

                    orderList.add(panel);
                }
            }
        }

		try
		{
			// A fresh adapter over the new tile list replaces the old one; a failure here is
			// passed to the program's exception handler.
			ordersAdapter = new OrdersAdapter(program.getContext(), orderList);
			gridView.setAdapter(ordersAdapter);
			ordersAdapter.notifyDataSetChanged();
		}
		catch (Exception ex) { program.raiseException(ex); }

		updateTakeCashTotal(0);
    }

	/**
	 * Does nothing when no order is selected; otherwise gives the selected orders to the program
	 * and closes the screen.
	 */
	private void takeCashForDriverOrders() {

		if ((selectedDriverOrders != null) && (selectedDriverOrders.size() > 0))
		{
			this.program.takeCashForDriverOrders(selectedDriverOrders);
			this.hide();
		}
	}

	/**
	 * Adds the signed amount to the running total and redraws the button: above 0.0001 it reads,
	 * for example, "Take Cash - $15.00" and is shown; otherwise it is hidden. Selecting an order
	 * of 25.00 with 10.00 tendered adds 15.00; deselecting it passes -15.00, bringing the total
	 * back to 0 and hiding the button.
	 */
	public void updateTakeCashTotal(double amount)
    {
        DecimalFormat decimal = new DecimalFormat("#0.00");

        StringBuilder sb = new StringBuilder();
        sb.append(program.getLiteral("Take Cash"));
        
        takeCashTotal += amount;
        
        if (takeCashTotal > 0.0001)
		{
			sb.append(" - ");
			sb.append(program.getLiteral("$"));
			sb.append(decimal.format(takeCashTotal));

			takeCashButton.setText(sb.toString());
			takeCashButton.setBackground(takeCashDrawable);
			takeCashButton.setVisibility(View.VISIBLE);
		}
		else
		{
			takeCashButton.setText(sb.toString());
			takeCashButton.setVisibility(View.INVISIBLE);
		}
    }
	
	/**
	 * One grid tile: holds its order, the selection flag toggled by orderSelected, the text views
	 * filled in by OrdersAdapter.getView and the list position that getView compares with
	 * convertView.
	 */
	public class DriverOrderPanel extends LinearLayout {

        public boolean   isSelected = false;
        public TextView  name       = null;
        public TextView  address1   = null;
        public TextView  address2   = null;
        public TextView  timeText   = null;
        public TextView  orderId    = null;
        public TextView  orderTotal = null;
		
		public Order      order      = null;
        
		int position = 0;
		
        public DriverOrderPanel(Context context, Order anOrder, int index)
        {
            super(context);
            
            order = anOrder;
            
            position = index;
        }

        /**
         * The text views are created in OrdersAdapter.getView, so this must not be called before
         * that method has filled the tile.
         */
        public void setTextColor(int color)
        {
            name.setTextColor(color);
            address1.setTextColor(color);
            address2.setTextColor(color);
            timeText.setTextColor(color);
            orderId.setTextColor(color);
            orderTotal.setTextColor(color);
        }

        /**
         * True only when the order total minus the sum of its tenders is exactly 0.0; a null order
         * counts as not tendered.
         */
        public boolean isTendered()
        {
            // Am I fully tendered?

            if (order == null) return false;

            double total = order.total;
            double amount = getTenderTotal();
            
            double difference = total - amount;
            
            if (difference == 0.0) return true;

            return false;
        }
        
        /**
         * Sums the amounts of every tender on the order; a null order or tender list gives 0.
         */
        public double getTenderTotal()
        {
        
            double amount = 0.0;

            if (order == null) return amount;
            if (order.tenderings == null) return amount;

            int count = order.tenderings.size();
            Tender tender = null;

            for (int i = 0; i < count; i++)
            {
                tender = (Tender)order.tenderings.get(i);
                amount += tender.amount;
            }

            return amount;
        }
    }
	
	/**
	 * Toggles a tile's selection. Selecting adds the order's outstanding balance (total minus
	 * tenders) to the cash total, paints the tile as selected and records the order; deselecting
	 * subtracts the same balance and removes the order. Only views whose class is exactly
	 * DriverOrderPanel are handled.
	 */
	public void orderSelected(View view) {


		if (view.getClass() == DriverOrderPanel.class)
		{
			DriverOrderPanel panel = (DriverOrderPanel)view;
			
			panel.isSelected = !panel.isSelected;
			
			if (!panel.isSelected)
            {
                panel.setBackground(orderDrawable);
                panel.setTextColor(orderButtonTextColor);
                
                updateTakeCashTotal((panel.order.total - ordersAdapter.getTenderTotal(panel.order)) * -1);
                
                // The total is adjusted before this check, so a deselect with no selection list
                // still lowers takeCashTotal.
                if (selectedDriverOrders == null) return;

                ordersAdapter.removeDriverOrder(panel.order);
            }
            else
            {
                panel.setBackground(orderSelectedDrawable);
                panel.setTextColor(Color.WHITE);
                
                updateTakeCashTotal(panel.order.total - ordersAdapter.getTenderTotal(panel.order));
                
                // The selection list is created lazily here, since showDriverOrders sets it to
                // null for each new driver.
                if (selectedDriverOrders == null) selectedDriverOrders = new ArrayList<Order>();

                ordersAdapter.setDriverOrder(panel.order);
            }
		}
	}
	
    /**
     * Orders come before orders created earlier: if b was created later than a the result is 1, so
     * b sorts first. Anything that is not exactly an Order compares equal, and a null created date
     * would throw.
     */
    class OrderDateSort implements Comparator
    {
        // Sorts newest orders first
        public int compare(Object a, Object b) 
        { 

            if (a.getClass() != Order.class) return 0;
            if (b.getClass() != Order.class) return 0;
            
            Order first, second;
            
            first = (Order)a;
            second = (Order)b;

            if (second.created.getTime() > first.created.getTime())
            {
                return 1;
            }
            else if (first.created.getTime() > second.created.getTime())
            {
                return -1;
            }

            return 0; 

        }
    }

    /**
     * Feeds the prebuilt DriverOrderPanel tiles in panels to the grid and, in getView, sizes each
     * tile and fills its text lines. getItem and getItemId return fixed values, so tiles are only
     * reached through panels.
     */
    public class OrdersAdapter extends BaseAdapter 
    {
        private Context   context;
        private Vector    panels;
        
        DecimalFormat decimal = null;

        /**
         * Besides setting its own money format, the constructor resets the outer view's date and
         * time formats.
         */
        public OrdersAdapter(Context c, Vector orderPanels) 
        {
            context = c;
            panels  = orderPanels;
            
            // Two decimals with a leading minus for negatives: 12.5 shows as "12.50" and -3 as
            // "-3.00".
            decimal = new DecimalFormat( "####0.00;-####0.00" );
            dateFormat = new SimpleDateFormat("MM-dd-yy");
            timeFormat = new SimpleDateFormat("hh:mm");
        }

        public int getCount() {

            if (panels == null) return 0;
            
            return panels.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Same tender sum as DriverOrderPanel.getTenderTotal, taking the order as an argument.
         */
        public double getTenderTotal(Order order)
        {
        
            double amount = 0.0;

            if (order == null) return amount;
            if (order.tenderings == null) return amount;

            int count = order.tenderings.size();
            Tender tender = null;

            for (int i = 0; i < count; i++)
            {
                tender = (Tender)order.tenderings.get(i);
                amount += tender.amount;
            }

            return amount;
        }

        /**
         * Called from orderSelected when a tile turns selected; works on the outer view's
         * selectedDriverOrders and returns at once if that list is null.
         */
        private void setDriverOrder(Order order)
        {
            if (selectedDriverOrders == null) return;
            
            int count = selectedDriverOrders.size();
            Order anOrder = null;

            for (int i = 0; i < count; i++)
            {
                anOrder = selectedDriverOrders.get(i);
                if (anOrder.orderNumber == order.orderNumber)
                {
                    selectedDriverOrders.set(i, order);
                    break;
                }
            }

            selectedDriverOrders.add(order);
        }

        /**
         * Removes the first selected order whose orderNumber matches under ==, then stops; a null
         * or empty list is left as it is.
         */
        private void removeDriverOrder(Order order)
        {
            if (selectedDriverOrders == null) return;
            if (selectedDriverOrders.size() <= 0) return;

            int count = selectedDriverOrders.size();
            Order anOrder = null;

            for (int i = 0; i < count; i++)
            {
                anOrder = selectedDriverOrders.get(i);
                if (anOrder.orderNumber == order.orderNumber)
                {
                    selectedDriverOrders.remove(i);
                    return;
                }
            }
        }
        
        /**
         * A recycled view already at this position is returned untouched; otherwise the tile for
         * the position is taken from panels, sized to one grid cell, coloured by its state and
         * filled with name, address, age and balance lines.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            DriverOrderPanel button = null;

            if (convertView != null)
            {

                button = (DriverOrderPanel)convertView;

                if (button.position == position)
                {
                    return button;
                }
                else
                {
                    button = (DriverOrderPanel)panels.get(position);
                }
            } 
            else
            {
                button = (DriverOrderPanel)panels.get(position);
            }

            button.setOrientation(LinearLayout.VERTICAL);

            button.setLayoutParams(new GridView.LayoutParams(gridButtonWidth, gridButtonHeight));
            button.setPadding(0,0,0,0);

            int textColor = orderButtonTextColor;

            if (currentDriverButton != null)
            {
                if (!button.isSelected)
                {
                    button.setBackground(orderSelectedDrawable);
                    textColor = Color.WHITE;
                }
                else
                {
                    if (button.isTendered())
                    {
                        button.setBackground(orderTenderedDrawable);
                        textColor = orderButtonTextColor;
                    }
                    else
                    {
                        button.setBackground(orderDrawable);
                        textColor = orderButtonTextColor;
                    }
                }
            }
            else
            {
                if (button.isSelected)
                {
                    button.setBackground(orderSelectedDrawable);
                    textColor = Color.WHITE;
                }
                else
                {
                    if (button.isTendered())
                    {
                        button.setBackground(orderTenderedDrawable);
                        textColor = orderButtonTextColor;
                    }
                    else
                    {
                        button.setBackground(orderDrawable);
                        textColor = orderButtonTextColor;
                    }
                }
            }
            
            button.setFocusable(false);

            button.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0)
                {
                    DriverOrderPanel panel = (DriverOrderPanel)arg0;
                    
                    if (!panel.isTendered())
                    {
                        orderSelected(arg0);
                    }
                }
            });
            
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    gridButtonWidth - (gridButtonWidth / 8), buttonLineHeight);
            params.setMargins(0, buttonLineHeight / 2, 0, 0);
            params.gravity = Gravity.LEFT;
            
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    gridButtonWidth - (gridButtonWidth / 8), buttonLineHeight);
            params2.setMargins(0, 0, 0, 0);
            params2.gravity = Gravity.LEFT;
            
            LinearLayout nameLayout = new LinearLayout(context);
            nameLayout.setFocusable(false);
            nameLayout.setClickable(false);
            
            // Picks the first non-blank of company name, contact, "first last" and customer code;
            // a company name of spaces trims to empty and falls through to the contact. With no
            // customer the name line stays blank.
            String name1 = "";
            
            if ((button.order.customer != null) && (button.order.customer.companyName != null))
            {
                name1 = button.order.customer.companyName.trim();
            }

            if (((name1 == null) || (name1.length() == 0)) && 
                (button.order.customer != null) && (button.order.customer.contact != null))
            {
                name1 = button.order.customer.contact.trim();
            }
            
            if (((name1 == null) || (name1.length() == 0)) && 
                (button.order.customer != null) && (button.order.customer.first != null) && (button.order.customer.last != null))
            {
                name1 = button.order.customer.first + " " + button.order.customer.last;
                name1 = name1.trim();
            }
            
            if (((name1 == null) || (name1.length() == 0)) && 
                (button.order.customer != null) && (button.order.customer.code != null) )
            {
                name1 = button.order.customer.code;
            }
            
            button.name = new TextView(context);
            button.name.setText(name1);
            button.name.setTextColor(textColor);
            button.name.setTextSize(orderButtonFontSize);
            button.name.setTypeface(typeface);
            button.name.setPadding((int)(gridButtonWidth / 8),0, 0,0);
            button.name.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            
            nameLayout.addView(button.name, params2);
            
            button.addView(nameLayout, params);

            // An address line is filled only when the customer has one; the order's delivery
            // address is then shown in its place if the order has one.
            button.address1 = new TextView(context);
            if ((button.order.customer != null) && (button.order.customer.address1 != null))
            {
                button.address1.setText(button.order.deliveryAddress != null ? button.order.deliveryAddress.address1 : button.order.customer.address1);
            }
            button.address1.setTextColor(textColor);
            button.address1.setTextSize(orderButtonFontSize);
            button.address1.setTypeface(typeface);
            button.address1.setPadding((int)(gridButtonWidth / 8),0, 0,0);
            button.address1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            
            button.addView(button.address1, params2);

            button.address2 = new TextView(context);
            if ((button.order.customer!= null) && (button.order.customer.address2 != null))
            {
                button.address2.setText(button.order.deliveryAddress != null ? button.order.deliveryAddress.address2 : button.order.customer.address2);
            }
            button.address2.setTextColor(textColor);
            button.address2.setTextSize(orderButtonFontSize);
            button.address2.setTypeface(typeface);
            button.address2.setPadding((int)(gridButtonWidth / 8),0, 0,0);
            button.address2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            
            button.addView(button.address2, params2);
            
            // The age of the order is measured from its created time to now.
            Date last = new Date();

            long diff = last.getTime() - button.order.created.getTime(); 

            long msecPerMin = 1000 * 60;
            long msecPerHour = msecPerMin * 60;
            long msecPerDay = msecPerHour * 24;
            
            // Split the age of the order into days, hours and minutes
            int diffDays = (int)(diff / msecPerDay);
            // An age of 1 day, 2 hours and 5 minutes gives diffDays 1, diffHours 2 and diffMinutes
            // 5; adding the days back as hours makes 26, shown as "26:05".
            long remainder = diff - msecPerDay * diffDays;
            int diffHours = (int)(remainder / msecPerHour);
            int diffMinutes = (int)((remainder - msecPerHour * diffHours) / msecPerMin);
            
            diffHours = diffHours + diffDays * 24;
            
            if (diffHours < 0) diffHours = -diffHours;
            
            String timePart = "" + diffHours;
            String minutes  = "" + diffMinutes;
            
            // Single-digit hours and minutes get a leading zero, so 3 hours 7 minutes shows as
            // "03:07".
            if (timePart.length() == 1)
            {
                timePart = "0" + diffHours;
            }

            if (minutes.length() < 2)
            {
                minutes = "0" + diffMinutes;
            }

            params = new LinearLayout.LayoutParams(
                    gridButtonWidth / 2, buttonLineHeight);
            params.setMargins(0, 0, 0, 0);
            params.gravity = Gravity.LEFT;
            
            params2 = new LinearLayout.LayoutParams(
                    gridButtonWidth - (gridButtonWidth / 8), buttonLineHeight);
            params2.setMargins(0, 0, 0, 0);
            params2.gravity = Gravity.LEFT;
            
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                    gridButtonWidth- (gridButtonWidth / 8), buttonLineHeight);
            params3.setMargins(0, 0, 0, 0);
            params3.gravity = Gravity.LEFT;
            
            LinearLayout timeLayout = new LinearLayout(context);
            timeLayout.setFocusable(false);
            timeLayout.setClickable(false);

            button.timeText = new TextView(context);
            button.timeText.setText(timePart + ":" + minutes);
            button.timeText.setTextColor(textColor);
            button.timeText.setTypeface(typeface);
            button.timeText.setTextSize(orderButtonFontSize);
            button.timeText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            button.timeText.setPadding((int)(gridButtonWidth / 8),0, 0,0);
            
            timeLayout.addView(button.timeText, params);
            button.addView(timeLayout, params3);

            params = new LinearLayout.LayoutParams(
                    gridButtonWidth / 2, buttonLineHeight);
            // The bottom margin of half a text line balances the half-line top margin given to the
            // name row.
            params.setMargins(0, 0, 0, buttonLineHeight / 2);
            params.gravity = Gravity.LEFT;
            
            params2 = new LinearLayout.LayoutParams(
                    gridButtonWidth / 2, buttonLineHeight);
            params2.setMargins(0, 0, 0, 0);
            params2.gravity = Gravity.RIGHT;

            params3 = new LinearLayout.LayoutParams(
                    gridButtonWidth- (gridButtonWidth / 8), buttonLineHeight);
            params3.setMargins(0, 0, 0, 0);
            params3.gravity = Gravity.LEFT;

            LinearLayout totalLayout = new LinearLayout(context);
            totalLayout.setFocusable(false);
            totalLayout.setClickable(false);

            button.orderId = new TextView(context);
            button.orderId.setText(button.order.orderId);
            button.orderId.setTextSize(orderButtonFontSize);
            button.orderId.setTextColor(textColor);
            button.orderId.setTypeface(typeface);
            button.orderId.setPadding((int)(gridButtonWidth / 8),0, 0,0);
            button.orderId.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            
            totalLayout.addView(button.orderId, params);

            button.orderTotal = new TextView(context);
            // Shows the balance still owed rather than the order total: a 30.00 order with 12.50
            // tendered shows "17.50".
            button.orderTotal.setText(decimal.format(button.order.total - getTenderTotal(button.order)));
            button.orderTotal.setTextColor(textColor);
            button.orderTotal.setTextSize(orderButtonFontSize);
            button.orderTotal.setTypeface(typeface);
            button.orderTotal.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            button.orderTotal.setPadding((int)(gridButtonWidth / 8),0, 0,0);
            
            button.orderTotal.setGravity(Gravity.LEFT);

            totalLayout.addView(button.orderTotal, params2);
            button.addView(totalLayout, params3);

            return button;
        }
    }

	/**
	 * Cancelling just hides the screen, with the same resets as hide.
	 */
	public void cancel()
    {
        hide();
    }
    
    public void menuAction(String name) {
    }
}
