/*
 * Builds a full-screen overlay for picking a delivery driver, seeing that driver's delivery orders
 * as tiles, selecting tiles and passing the selection on to take cash. initialize must run first,
 * because it creates the frame, grid and main panel and turns percentage settings into pixel
 * sizes. show then reloads drivers, clears both order lists, asks the host for delivery orders and
 * rebuilds the driver button panel. setOrders sorts the orders it receives and files them as open
 * or closed. A driver button fills the grid through OrdersAdapter, and tile clicks change the
 * running cash total and the shared selectedDriverOrders list, which Take Cash hands to the host
 * before hiding.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.Utility;
import Mobile.POS.R;

import QuasaLix.Order;
import QuasaLix.User;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

public class SelectDriverOrdersView implements SelectDriverOrdersViewBase
{
	/**
	 * Orders of the chosen driver, open ones first and then closed ones; it backs the adapter.
	 */
	Vector orderList = null;
	FrameLayout main=null;
	/**
	 * Percentages of the device screen read from settings; initialize converts them to pixels.
	 */
	int top=0, left=0, width=0, height=0;
	int viewWide = 0, viewHigh = 0, viewTop = 0, viewLeft = 0;
    /**
     * Size of one driver button: row is a tenth of the view height and column is an eighth of its
     * width.
     */
    int row=0, column=0;
	GridView gridView=null;
	public boolean portrait=true, forTips=false;
	int textColor=Color.WHITE, buttonColor=Color.GRAY, borderColor=Color.CYAN;
	boolean print = false, fire=false;
	int fontSize = 14;
	float fontMediumSize = 18 * 0.9f, fontSmallSize = 14 * 0.9f;
	Typeface typeface=null;
	int background=0;
	LinearLayout mainPanel = null;
	LinearLayout toolsPanel = null;
	RelativeLayout controlPanel = null;
	Button takeCashButton = null;
	/**
	 * Settings may set these, but initialize replaces them with sizes derived from the view.
	 */
	int gridButtonWidth = 110, gridButtonHeight = 80;
	/**
	 * drivers holds User objects flagged as drivers; open orders have no invoice date and closed
	 * ones have one; the selected list is reset to null on each driver switch.
	 */
	ArrayList drivers = null;
	ArrayList openDriverOrders = null;
	ArrayList closedDriverOrders = null;
	ArrayList selectedDriverOrders = null;
	String selectedDriver = "";
	/**
	 * Running sum of the totals of the selected tiles, shown on the Take Cash button.
	 */
	double takeCashTotal = 0.0;
	OrdersAdapter ordersAdapter = null;

	SimpleDateFormat dateFormat = null;
	SimpleDateFormat timeFormat = null;

	AccuPOSCore program;

    public SelectDriverOrdersView(AccuPOSCore program)
    {
        this.program = program;
        dateFormat = new SimpleDateFormat("MM-dd-yy");
        timeFormat = new SimpleDateFormat("hh:mm");
    }

	/**
	 * Needs initialize to have run, since main, gridView and mainPanel are created there. loadData
	 * must come before updateControlPanel so the buttons reflect the fresh driver list.
	 */
	public void show()
    {
		print = false;
		loadData();
		updateControlPanel();
		try
		{
			// An empty adapter clears any tiles from a previous driver until a button is pressed.
			ordersAdapter = new OrdersAdapter(program.getContext(), new Vector());
			gridView.setAdapter(ordersAdapter);
		}
		catch (Exception g)
		{
			String message = g.getMessage();
		}
		gridView.setBackgroundColor(background);
		mainPanel.setBackgroundColor(background);
		controlPanel.setBackgroundColor(Color.BLACK);
		main.setVisibility(View.VISIBLE);
		main.bringToFront();
	}

	/**
	 * Returns false before initialize, while main is still null.
	 */
	public boolean isShowing()
    {
		if (main != null && main.getVisibility()==View.VISIBLE)
		{
			return true;
		}
		return false;
	}

	/**
	 * Only hides the views, so show can reuse them without rebuilding the frame.
	 */
	public void hide()
    {
		main.setVisibility(View.INVISIBLE);
		selectedDriver = "";
		print = false;
	}

	public boolean getPortrait()
    {
		return portrait;
	}

	/**
	 * Rebuilds the driver strip under the grid. With no drivers it adds an empty panel one row
	 * high and creates no Take Cash button.
	 */
	private void updateControlPanel()
    {
        if (toolsPanel != null)
            mainPanel.removeView(toolsPanel);

        controlPanel = new RelativeLayout(program.getContext());
        controlPanel.setVisibility(View.VISIBLE);

        int size = row;
        if (drivers != null && !drivers.isEmpty())
        {
            int count = drivers.size();
            int rowNumber = 1, r = 1;
            int rows = 0;
            int lastID = -1;
            int lastRowID = -1;
            // For example, 6 drivers give 6/4+1 = 2 rows, so the strip is 2 * row pixels high.
            if (count > 4)
                rows = (count / 4) + 1;
            else
                rows = 1;
            size = row * rows;
            // Driver buttons are laid out four per row
            for (int n = 0; n < count; n++)
            {
                // Drivers 0 to 3 fall in row 1, and drivers 4 to 7 in row 2.
                rowNumber = (n / 4) + 1;
                User user = (User) drivers.get(n);
                final Button b = new Button(program.getContext());
                // Ids 400+n serve as anchors for the RIGHT_OF and BELOW rules of later buttons.
                b.setId(400 + n);
                // The label is the driver id; showDriverOrders matches order.driver against this
                // text, ignoring case.
                b.setText(user.id);
                b.setTextColor(Color.BLACK);
                b.setBackgroundResource(R.drawable.lightbutton);
                b.setTypeface(typeface);
                b.setTextSize(fontSize);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDriverOrders(b);
                    }});
                RelativeLayout.LayoutParams parm = new RelativeLayout.LayoutParams(column, row);
                // The first button of a new row goes below the last button of the previous row;
                // for n=4 that is id 403.
                if (r != rowNumber)
                {
                    r = rowNumber;
                    lastID = lastRowID;
                    parm.addRule(RelativeLayout.ALIGN_LEFT);
                    parm.addRule(RelativeLayout.BELOW, lastID);
                }
                else
                {
                    if (rowNumber==1)
                        parm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    else
                        parm.addRule(RelativeLayout.BELOW, lastID);
                    // Later buttons in a row sit to the right of the button before them.
                    if (lastRowID > -1)
                        parm.addRule(RelativeLayout.RIGHT_OF, lastRowID);
                    else
                        parm.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }
                // Tracks the most recent button so the next one can anchor to it.
                lastRowID = b.getId();
                parm.setMargins(0, 0, 0, 0);
                controlPanel.addView(b, parm);
            }

            takeCashButton = new Button(program.getContext());
            takeCashButton.setId(444);
            takeCashButton.setText(program.getLiteral("Take Cash"));
            takeCashButton.setTextColor(Color.BLACK);
            takeCashButton.setBackgroundResource(R.drawable.greendown);
            takeCashButton.setTypeface(typeface);
            takeCashButton.setTextSize(fontSize);
            takeCashButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takeCashForDriverOrders();
                }});
            // Take Cash is two driver columns wide.
            RelativeLayout.LayoutParams parm = new RelativeLayout.LayoutParams(column * 2, row);
            if (lastID==1)
                parm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            else
                parm.addRule(RelativeLayout.BELOW, lastID);
            // Push the button past the empty slots of the last row
            int horizontalMargin = count - ((count/4) * 4);
            // For example, 6 drivers leave 2 in the last row, so the margin is 1 + (4 - 2) = 3
            // column widths; a full last row gives 1.
            if (horizontalMargin < 4 && horizontalMargin > 0)
                horizontalMargin = (1 + (4 - horizontalMargin));
            else
                horizontalMargin = 1;
            parm.addRule(RelativeLayout.BELOW, lastID);
            // Anchoring to the last driver button keeps Take Cash on that button's row.
            parm.addRule(RelativeLayout.RIGHT_OF, lastRowID);
            parm.setMargins(column * horizontalMargin, 0, 0, 0);
            controlPanel.addView(takeCashButton, parm);
        }

        toolsPanel = new LinearLayout(program.getContext());
        // The strip is as wide as the view and as high as its rows; mainPanel is vertical, so it
        // sits under the grid.
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(viewWide, size);
        LinearLayout.LayoutParams parms2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        toolsPanel.addView(controlPanel, parms2);
        mainPanel.addView(toolsPanel, parms);
    }

    /**
     * Every setting is a string. Absent or empty values keep the field defaults.
     */
    public void initialize(Hashtable values)
    {
		main = new FrameLayout(program.getContext());
		gridView = new GridView(program.getContext());
		main.setFocusable(false);
		gridView.setFocusable(false);
		if (values != null)
		{
			String value = (String) values.get("Top");
			if (value != null && value.length() > 0)
				top = Integer.parseInt(value);
			value = (String) values.get("Left");
			if (value != null && value.length() > 0)
				left = Integer.parseInt(value);
			value = (String) values.get("Width");
			if (value != null && value.length() > 0)
				width = Integer.parseInt(value);
			value = (String) values.get("Height");
			if (value != null && value.length() > 0)
				height = Integer.parseInt(value);
			value = (String) values.get("Orientation");
			if (value.compareToIgnoreCase("Landscape") == 0)
				portrait = false;
			value = (String) values.get("BackgroundColor");
			if (value != null && value.length() > 0)
			{
				try
				{
					// An unparseable background colour falls back to transparent; text falls back
					// to blue, buttons to transparent and borders to cyan.
					gridView.setBackgroundColor(Color.parseColor(value));
					background = Color.parseColor(value);
				}
				catch (Exception e)
				{
					gridView.setBackgroundColor(Color.TRANSPARENT);
					background = Color.TRANSPARENT;
				}
			}
			value = (String) values.get("TextColor");
			if (value != null && value.length() > 0)
			{
				try
				{
					textColor = Color.parseColor(value);
				}
				catch (Exception e)
				{
					textColor = Color.BLUE;
				}
			}
			value = (String) values.get("ButtonColor");
			if (value != null && value.length() > 0)
			{
				try
				{
					buttonColor = Color.parseColor(value);
				}
				catch (Exception e)
				{
					buttonColor = Color.TRANSPARENT;
				}
			}
			value = (String) values.get("BorderColor");
			if (value != null && value.length() > 0)
			{
				try
				{
					borderColor = Color.parseColor(value);
				}
				catch (Exception e)
				{
					borderColor = Color.CYAN;
				}
			}
			value = (String) values.get("GridButtonWidth");
			if (value != null && value.length() > 0)
			{
				try
				{
					gridButtonWidth = Integer.parseInt(value);
				}
				catch (Exception e)
				{
					gridButtonWidth = 110;
				}
			}
			value = (String) values.get("GridButtonHeight");
			if (value != null && value.length() > 0)
			{
				try
				{
					gridButtonHeight = Integer.parseInt(value);
				}
				catch (Exception e)
				{
					gridButtonHeight = 80;
				}
			}
			// Underscores become spaces; with no name, the font defaults to the system arial
			// family.
			String fontName = (String) values.get("FontName");
			if (fontName!=null && fontName.length() > 0)
				fontName = fontName.replaceAll("_", " ");
			else
				fontName = "android:arial";
			String fontStyle = (String) values.get("FontStyle");
			value = (String) values.get("FontLargeSize");
			if (value != null && value.length() > 0)
			{
				try
				{
					fontSize = Integer.parseInt(value);
				}
				catch (NumberFormatException e)
				{
					fontSize = 14;
				}
			}
			value = (String) values.get("FontMediumSize");
			if (value != null && value.length() > 0)
			{
				try
				{
					fontMediumSize = Integer.parseInt(value);
				}
				catch (NumberFormatException e)
				{
					fontMediumSize = 14 * 0.9f;
				}
			}
			value = (String) values.get("FontSmallSize");
			if (value != null && value.length() > 0)
			{
				try
				{
					fontSmallSize = Integer.parseInt(value);
				}
				catch (NumberFormatException e)
				{
					fontSmallSize = 14 * 0.7f;
				}
			}
			// Style names are matched ignoring case; any other value stays NORMAL.
			if (fontStyle==null)
				fontStyle = "Plain";
			int style = Typeface.NORMAL;
			if (fontStyle.compareToIgnoreCase("BOLD") == 0)
				style = Typeface.BOLD;
			if (fontStyle.compareToIgnoreCase("ITALIC") == 0)
				style = Typeface.ITALIC;
			if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
				style = Typeface.BOLD_ITALIC;
			// The "android:" prefix picks a system family named by the rest of the string
			// (substring(8) drops the prefix). Other names load a lowercase .ttf from assets, and
			// on failure a toast is shown and typeface stays null.
			if (fontName.toLowerCase().contains("android:"))
			{
				typeface = Typeface.create(fontName.substring(8), style);
			}
			else
			{
				fontName = fontName + ".ttf";
				try
				{
					typeface = Typeface.createFromAsset(program.getAssets(), fontName.toLowerCase());
				}
				catch (Exception e)
				{
					Toast.makeText(program.getContext(), "Font " + fontName + " doesn't exist for this app", Toast.LENGTH_LONG).show();
				}
			}
		}
		// The screen size depends on the chosen orientation, so the percentages scale to that
		// orientation.
		Point pt = program.getDeviceScreenSize(portrait, false);
		int wide = pt.x;
		int high = pt.y;

		// Integer arithmetic truncates: 1280 px at 33% gives 42240/100 = 422.
		viewWide = Math.round(((wide * width) / 100));
		viewHigh = Math.round(((high * height) / 100));
		viewTop = Math.round(((high * top) / 100));
		viewLeft = Math.round(((wide * left) / 100));

		// For example, a 640x700 view gives row 70 and column 80, so Take Cash is 160 wide.
		row =  viewHigh / 10;
		column = viewWide / 8;
		// For the same view: (640-30)/5 = 122 wide and (700-30)/6 = 111 high per tile.
		gridButtonWidth = (viewWide - 30) / 5;
		gridButtonHeight = (viewHigh - 30) / 6;
		
		gridView.setPadding(10, 10, 10, 10);
		gridView.setVerticalSpacing(10);
		gridView.setHorizontalSpacing(10);

		// main covers the whole host view; the margins below place mainPanel at the configured
		// offset.
		program.addView(main, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(viewWide, viewHigh);
		parms.setMargins(viewLeft, viewTop, 0, 0);
		parms.gravity = Gravity.TOP;

		mainPanel = new LinearLayout(program.getContext());
		mainPanel.setOrientation(LinearLayout.VERTICAL);
		// The grid takes all but 90 px of the height, and the driver strip added later goes below
		// it.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, viewHigh - 90);
		lp.gravity = Gravity.TOP;
		lp.weight = 1.0f;
		mainPanel.addView(gridView, lp);

		/* Set up main view on screen */
		main.addView(mainPanel, parms);
		// Stays hidden until show is called.
		main.setVisibility(View.INVISIBLE);
	}

	/**
	 * Keeps only users whose parsed record is flagged as a driver. Both order lists are emptied
	 * before orders are requested, so setOrders appends to empty lists.
	 */
	public void loadData()
    {
    	if (drivers == null)
    		drivers = new ArrayList();
    	else
    		drivers.clear();
    	Vector users = Utility.getElementList("User", program.getAllUsers());
    	int count = users.size();
    	for (int n = 0; n < count; n++) {
    		String arg = (String) users.get(n);
    		User u = new User(arg);
    		if (u.isDriver)
    			drivers.add(u);
    	}
		if (openDriverOrders == null)
			openDriverOrders = new ArrayList();
		else
			openDriverOrders.clear();
		if (closedDriverOrders == null)
			closedDriverOrders = new ArrayList();
		else
			closedDriverOrders.clear();
		program.getDeliveryOrders("All");
	}

	/**
	 * Sorts the passed vector in place, newest first, then keeps delivery orders with a non-blank
	 * driver. It appends without clearing; loadData does the clearing. A null or empty vector is
	 * ignored.
	 */
	public void setOrders(Vector orders)
	{
		Order order;
		if (orders!=null && orders.size() > 0) {
            Collections.sort(orders, new OrderDateSort());
			int count = orders.size();
			for (int index=0; index < count; index++) {
				order = (Order) orders.get(index);
				// Calls trim on order.driver, so delivery orders must carry a non-null driver.
				if (order.delivery && order.driver.trim().isEmpty() == false) {
					if (order.dateInvoiced == null)
						openDriverOrders.add(order);
					else
						closedDriverOrders.add(order);
				}
			}
		}
	}

	/**
	 * Resets the total and selection, then gathers the driver's open orders before the closed
	 * ones, each group newest first. takeCashButton exists here because it is built in the same
	 * branch as the driver buttons.
	 */
	private void showDriverOrders(Button b) {
		takeCashTotal = 0.0;
		takeCashButton.setText(program.getLiteral("Take Cash"));
		String driver = b.getText().toString();
		selectedDriverOrders = null;
		orderList = new Vector();
		Order order;
		int count = 0;
		ArrayList orders;
		if (openDriverOrders != null) {
			orders = openDriverOrders;
			count = orders.size();
			for (int index=0; index < count; index++) {
				order = (Order) orders.get(index);
				if (order.driver.equalsIgnoreCase(driver))
					orderList.add(order);
			}
		}
		if (closedDriverOrders != null) {
			orders = closedDriverOrders;
			count = orders.size();
			for (int index=0; index < count; index++) {
				order = (Order) orders.get(index);
				if (order.driver.equalsIgnoreCase(driver))
					orderList.add(order);
			}
		}
		// Tiles keep a fixed width, and as many columns fit as the view width allows.
		gridView.setColumnWidth(gridButtonWidth);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(GridView.AUTO_FIT);
		gridView.setHorizontalSpacing(2);
		gridView.setVerticalSpacing(2);
		try {
			ordersAdapter = new OrdersAdapter(program.getContext(), orderList);
			gridView.setAdapter(ordersAdapter);
		}
		catch (Exception e) {
			program.raiseException(e);
		}
		// Adding zero refreshes the button to the plain label with the unselected background.
		updateTakeCashTotal(0.0);
	}

	/**
	 * With an empty selection nothing happens and the view stays open.
	 */
	private void takeCashForDriverOrders() {
		if (selectedDriverOrders != null && selectedDriverOrders.size() > 0) {
			program.takeCashForDriverOrders(selectedDriverOrders);
			hide();
		}
	}

	/**
	 * Negative amounts subtract deselected orders. Anything up to 0.0001 counts as zero, so
	 * selecting and deselecting 12.50 leaves the plain label.
	 */
	public void updateTakeCashTotal(double amount) {
		DecimalFormat d = new DecimalFormat("#0.00");
		StringBuilder sb = new StringBuilder();
		sb.append(program.getLiteral("Take Cash"));
		takeCashTotal += amount;
		if (takeCashTotal > 0.0001) {
			// The total goes on a second line; for example 7.5 shows as "7.50" after the currency
			// literal.
			sb.append("\r\n").append(program.getLiteral("$")).append(d.format(takeCashTotal));
			takeCashButton.setText(sb.toString());
			takeCashButton.setBackgroundResource(R.drawable.greenup);
		}
		else {
			takeCashButton.setText(sb.toString());
			takeCashButton.setBackgroundResource(R.drawable.greendown);
		}
	}

	public void cancel() {
		hide();
	}

	public void menuAction(String menuItem) {
	}

	/**
	 * Orders newest first by creation time; any non-Order pair compares as equal. Both orders need
	 * a non-null created date.
	 */
	class OrderDateSort implements Comparator {
		@Override
		public int compare(Object lhs, Object rhs) {
			Order orderLHS, orderRHS;
			if (lhs.getClass() != Order.class)
				return 0;
			if (rhs.getClass() != Order.class)
				return 0;
			orderLHS = (Order) lhs;
			orderRHS = (Order) rhs;

			long lhsTime = orderLHS.created.getTime();
			long rhsTime = orderRHS.created.getTime();

			// A later rhs returns positive, which places rhs ahead of lhs.
			if (rhsTime > lhsTime)
				return 1;
			if (lhsTime > rhsTime)
				return -1;
			return 0;
		}
	}

	/**
	 * getView builds a new panel on each call, so each new tile starts unselected.
	 */
	public class OrdersAdapter extends BaseAdapter
    {
		private Context context;
		private Vector orders;
		DecimalFormat decimal = null;

		public OrdersAdapter(Context ctx, Vector items)
		{
			context = ctx;
			orders = items;
			// Separate positive and negative patterns; for example -3.5 formats as "-3.50".
			decimal = new DecimalFormat("####0.00;-####0.00");
		}

        @Override
        public int getCount()
        {
            if (orders == null)
                return 0;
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
         * Invoiced orders stay red and never change the total or the selection, though their flag
         * still toggles. Open orders turn cyan and add their total when selected, and revert and
         * subtract when deselected.
         */
        public void orderSelected(View v) {
			DriverOrderPanel order=null;
			if (v.getClass()!=DriverOrderPanel.class)
				return;
			order = (DriverOrderPanel) v;
			order.isSelected = !order.isSelected;
			if (order.order.dateInvoiced != null)
				order.setBackgroundColor(Color.RED);
			else if (order.isSelected) {
				order.setBackgroundColor(Color.CYAN);
				updateTakeCashTotal(order.order.total);
				// Created lazily because showDriverOrders resets the list to null.
				if (selectedDriverOrders == null)
					selectedDriverOrders = new ArrayList();
				setDriverOrder(order.order);
			}
			else {
				order.setBackgroundColor(buttonColor);
				updateTakeCashTotal(-1.0 * order.order.total);
				if (selectedDriverOrders != null)
					removeDriverOrder(order.order);
			}
		}

		/**
		 * Matches by orderNumber, replacing an existing entry instead of adding a duplicate; it
		 * does nothing while the list is null.
		 */
		private void setDriverOrder(Order order) {
			int count, i;
			if (selectedDriverOrders != null) {
                count = selectedDriverOrders.size();
                for (i=0; i < count; i++) {
                    if (((Order) selectedDriverOrders.get(i)).orderNumber == order.orderNumber) {
                        selectedDriverOrders.set(i, order);
						return;
                    }
                }
                selectedDriverOrders.add(order);
			}
		}

		/**
		 * Removes only the first entry with the same orderNumber; with no match the list is
		 * unchanged.
		 */
		private void removeDriverOrder(Order order) {
			int count, i;
			boolean found = false;
			if (selectedDriverOrders != null && selectedDriverOrders.size() > 0) {
				count = selectedDriverOrders.size();
				for (i=0; i < count; i++) {
					if (((Order) selectedDriverOrders.get(i)).orderNumber == order.orderNumber) {
						found = true;
						break;
					}
				}
				if (found)
					selectedDriverOrders.remove(i);
			}
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			Order order = (Order) orders.get(position);
			DriverOrderPanel panel = new DriverOrderPanel(context, order);
			panel.setOrientation(LinearLayout.VERTICAL);
			// Ten pixels narrower than the grid column width, which leaves a gap between tiles.
			AbsListView.LayoutParams parms = new AbsListView.LayoutParams(gridButtonWidth - 10, gridButtonHeight);
			panel.setLayoutParams(parms);
			panel.setPadding(5, 5, 5, 5);
			// Red marks an invoiced order, cyan a selected one, and the configured button colour
			// anything else.
			if (panel.order.dateInvoiced != null)
				panel.setBackgroundColor(Color.RED);
			else if (panel.isSelected)
				panel.setBackgroundColor(Color.CYAN);
			else
				panel.setBackgroundColor(buttonColor);
			panel.setFocusable(false);
			panel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					orderSelected(v);
				}
			});
			TextView orderNumber = new TextView(context);
			orderNumber.setText(order.orderId);
			// The int cast truncates, so the default 12.6 becomes 12, while the time line below
			// keeps 12.6.
			orderNumber.setTextSize((int) fontSmallSize);
			orderNumber.setTextColor(textColor);
			orderNumber.setTypeface(typeface);
			panel.addView(orderNumber);
			TextView time = new TextView(context);
			time.setText("");
			time.setTextColor(textColor);
			time.setTypeface(typeface);
			time.setTextSize(fontSmallSize);
			time.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			panel.addView(time);
			TextView name = new TextView(context);
			String label = null;
			String value = "";
			// The name falls back from company name to contact, then first plus last, then
			// customer code, and stays empty without a customer.
			if (order.customer != null && order.customer.companyName != null)
				value = order.customer.companyName.trim();
			if ((value == null || value.length() == 0) && order.customer != null && order.customer.contact != null)
				value  = order.customer.contact.trim();
			if ((value == null || value.length() == 0) && order.customer != null && order.customer.first != null && order.customer.last != null)
				value = (order.customer.first + " " + order.customer.last).trim();
			if ((value == null || value.length() == 0) && order.customer != null && order.customer.code != null)
				value = order.customer.code;
			label = value;
			name.setText(label);
			name.setTextColor(textColor);
			name.setTextSize((int) fontSmallSize);
			name.setTypeface(typeface);
			panel.addView(name);
			TextView address1 = new TextView(context);
			if (order.customer != null && order.customer.address1 != null)
				address1.setText(order.customer.address1);
			address1.setTextColor(textColor);
			address1.setTextSize((int) fontSmallSize);
			address1.setTypeface(typeface);
			panel.addView(address1);
			TextView address2 = new TextView(context);
			if (order.customer != null && order.customer.address2 != null)
				address2.setText(order.customer.address2);
			address2.setTextColor(textColor);
			address2.setTextSize((int) fontSmallSize);
			address2.setTypeface(typeface);
			panel.addView(address2);
			TextView total = new TextView(context);
			// The total always shows two decimals.
			total.setText(decimal.format(order.total));
			total.setTextColor(textColor);
			total.setTextSize((int) fontMediumSize);
			total.setTypeface(typeface);
			total.setGravity(Gravity.RIGHT);
			panel.addView(total);

			return panel;
		}
	}

    /**
     * A tile carrying its order and the selection flag that orderSelected toggles.
     */
    public class DriverOrderPanel extends LinearLayout
    {
		public Order order;
		public boolean isSelected = false;

		public DriverOrderPanel(Context context, Order order)
		{
			super(context);
			this.order = order;
		}
	}
}
