/*
 * Shows a full-screen grid of closed orders that the user can pick one from to reopen, plus a
 * button that switches between the current user's orders and all users' orders. initialize must
 * run first: it turns percentage layout data into pixel sizes, loads fonts and colours, and
 * renders the drawables at those sizes. Until then the view is zero-sized and the drawables are
 * null. setOrders copies and sorts the orders and calls show, which rebuilds the screen;
 * OrdersAdapter builds one panel per order. Tapping a panel hands its order to program.reopenOrder
 * and hides the screen.
 */
package Mobile.Android;

import QuasaLix.Font;
import QuasaLix.Order;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

public class ClosedOrderSelectorGP implements ClosedOrderSelectorBase
{
    /**
     * Host object that supplies the context, fonts, colours, images, localized text and screen
     * size, and that performs the reopen and select actions.
     */
    AccuPOSCore program;

    /**
     * Replaced by a new view each time buildScreen runs, so hide and isShowing only act on the
     * most recent screen.
     */
    RelativeLayout layout = null;
    GridView gridView = null;

    /**
     * Pixel geometry computed in initialize from percentages of the device screen; all four stay 0
     * if initialize has not run.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    /**
     * Pixels of left padding and margin; it is also subtracted twice from the width before the
     * width is split into grid columns.
     */
    int pad = 16;
    /**
     * One twelfth of viewHigh; the heading, grid and button-panel heights are multiples of it.
     */
    int row = 0;

    int headingFontSize = 20;
    int buttonFontSize = 20;

    int buttonTextColor = Color.WHITE;
    int headingTextColor = Color.GRAY;

    /**
     * Placeholder sizes; initialize overwrites all five from viewWide and row.
     */
    int gridButtonWidth = 120;
    int gridButtonHeight = 100;
    int buttonLineHeight = 100;
    int buttonWidth = 120;
    int buttonHeight = 100;

    Drawable orderDrawable = null;
    Drawable allUsersButtonDrawable = null;
    Drawable currentUserButtonDrawable = null;
    boolean portrait = true;
    Typeface typeface = null;
    Typeface boldTypeface = null;

    /**
     * Sorted copy made in setOrders; while it is null the adapter reports zero items.
     */
    Vector orderList = null;

    boolean print = false;
    /**
     * Empty or "LastFirst" sorts by descending order number and "Alpha" sorts by order id; any
     * other value keeps the caller's order.
     */
    String sortOrder = "LastFirst";
    SimpleDateFormat dateFormat;
    SimpleDateFormat timeFormat;
    DecimalFormat decimal;

    boolean allUsers = false;

    public ClosedOrderSelectorGP(AccuPOSCore program)
    {
        this.program = program;
        // Two decimals with no grouping, e.g. 1234.5 gives "1234.50" and -3.1 gives "-3.10".
        decimal = new DecimalFormat ("####0.00;-####0.00");
        dateFormat = new SimpleDateFormat("MM-dd-yy");
        // hh is the 12-hour clock and there is no AM/PM marker, so 14:05 shows as "02:05".
        timeFormat = new SimpleDateFormat("hh:mm");
    }

    public void hide()
    {
        // Only makes the view invisible; it stays attached to the program. The all-users flag is
        // reset so the button shows the all-users action next time.
        allUsers = false;
        if (layout != null)
            layout.setVisibility(View.INVISIBLE);
    }


    public void cancel()
    {
        hide();
    }


    public boolean isShowing()
    {
        // Returns false when the screen has never been built.
        if (layout != null)
        {
            if (layout.getVisibility() == View.VISIBLE)
                return true;
        }

        return false;
    }


    public boolean isPortrait() { return portrait; }


    public void setOrders(Vector orders, String user)
    {
        // allUsers becomes true only for a user of "All" in any letter case; a null user leaves it
        // false.
        allUsers = false;
        if (user != null)
            allUsers = user.equalsIgnoreCase("All");

        // Sorting works on this copy, so the caller's vector keeps its own order; a null orders
        // throws NullPointerException here.
        orderList = new Vector(orders);

        if (sortOrder.isEmpty() || sortOrder.equalsIgnoreCase("LastFirst"))
            Collections.sort( orderList, new OrderSort() );
        else if (sortOrder.equalsIgnoreCase("Alpha"))
            Collections.sort( orderList, new OrderSortAlpha() );

        if (portrait)
            program.setPortrait();
        else
            program.setLandscape();

        show();
    }

    /**
     * Applies the orientation and builds a new screen from the current orderList, so it can be
     * called again after hide.
     */
    public void show()
    {
        if (portrait)
            program.setPortrait();
        else
            program.setLandscape();

        buildScreen();
    }


    private void buildScreen()
    {
        int color = program.getBackgroundColor("SELECT_ORDER_SCREEN");

        layout = new RelativeLayout(program.getContext());
        layout.setBackgroundColor(color);
        layout.setFocusable(false);

        // Places the root view at viewLeft,viewTop inside the program's container, sized viewWide
        // by viewHigh.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
        layoutParams.setMargins(viewLeft, viewTop, 0,0);
        layoutParams.gravity = Gravity.TOP;
        program.addView(layout, layoutParams);

        LinearLayout gridLayout = new LinearLayout(program.getContext());
        gridLayout.setFocusable(false);
        gridLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout buttonPanel = new LinearLayout(program.getContext());
        buttonPanel.setFocusable(false);
        buttonPanel.setOrientation(LinearLayout.HORIZONTAL);

        TextView heading = new TextView(program.getContext());
        heading.setBackgroundColor(Color.TRANSPARENT);
        heading.setSingleLine(true);
        heading.setTextSize(headingFontSize);
        heading.setTypeface(typeface);
        heading.setTextColor(headingTextColor);
        heading.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        heading.setText(program.getLiteral("Reopen Order"));

        gridView = new GridView(program.getContext());
        gridView.setGravity(Gravity.CENTER_HORIZONTAL);
        gridView.setFocusable(false);

        // With a fixed column width, NO_STRETCH and AUTO_FIT, the number of columns is as many as
        // fit; the cell widths from initialize aim at two columns in portrait and five in
        // landscape.
        gridView.setPadding(pad, 0, 0, 0);
        gridView.setColumnWidth(gridButtonWidth);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(GridView.AUTO_FIT);

        // Any exception from building the adapter is caught and ignored, which leaves the grid
        // without an adapter.
        try {
            gridView.setAdapter(new OrdersAdapter(program.getContext(), orderList));
        }
        catch (Exception ex) {
            ex.getMessage();
        }

        Button allUsersButton = new Button(program.getContext());
        // The drawable names the scope the button switches to: "view all users" while only the
        // current user's orders are shown, "view current user" otherwise.
        if (!allUsers)
            allUsersButton.setBackground(allUsersButtonDrawable);
        else
            allUsersButton.setBackground(currentUserButtonDrawable);

        allUsersButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        allUsersButton.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                // Asks the program for the opposite scope from the one now shown.
                if (!allUsers)
                    program.selectOrderToReopen(true);
                else
                    program.selectOrderToReopen(false);
            }
        } );

        // The heading height is 1.5 rows with integer division: a row of 100 gives 150, and a row
        // of 25 gives 12*3 = 36.
        LinearLayout.LayoutParams headingParams = new LinearLayout.LayoutParams(viewWide * 8, ( (row/2) * 3 ));
        headingParams.setMargins(0,0,0,0);
        headingParams.gravity = Gravity.CENTER;
        gridLayout.addView(heading, headingParams);

        // In landscape the grid gets 8.5 rows. In portrait or on a Pax handheld it gets viewHigh
        // minus four rows plus four pads: with viewHigh 1200, row 100 and pad 16 that is 850
        // versus 864.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(viewWide, ( (row/2) * 17 ) );
        if (portrait || program.isPaxHandheld())
            buttonParams = new LinearLayout.LayoutParams(viewWide, viewHigh - (row*4) + (pad*4) );
        buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
        gridLayout.addView(gridView, buttonParams);

        // Sized from initialize: a quarter of the view wide and row rounded down to an even number
        // high.
        LinearLayout.LayoutParams allUsersParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        allUsersParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        allUsersParams.setMargins(pad, 0, 0, 0);
        buttonPanel.addView(allUsersButton, allUsersParams);

        // The button panel is two rows high in landscape and one row plus two pads (132 in the
        // example above) in portrait or on a Pax handheld.
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(viewWide, row * 2);
        if (portrait || program.isPaxHandheld())
            rowParams = new LinearLayout.LayoutParams(viewWide, row + (pad*2) );
        rowParams.gravity = Gravity.LEFT;
        rowParams.setMargins(0,0,0,0);
        gridLayout.addView(buttonPanel, rowParams);

        LinearLayout.LayoutParams gridLayoutParams = new LinearLayout.LayoutParams(viewWide, viewHigh);
        gridLayoutParams.setMargins(0, 0, 0,0);
        gridLayoutParams.gravity = Gravity.TOP;
        layout.addView(gridLayout, gridLayoutParams);

        layout.requestLayout();
        // Brings the new screen in front of the views the program already holds before message
        // code 28 is posted to the program's handler.
        layout.bringToFront();
        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
    }


    public void initialize(Hashtable layoutData)
    {
        // Missing or empty keys leave these at 0; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException. With null layoutData all four stay 0 and fonts and colours keep
        // their defaults.
        int top = 0;
        int left = 0;
        int width = 0;
        int height = 0;
        String value;
        if (layoutData != null)
        {
            value = (String)layoutData.get("Top");
            if ((value != null) && (value.length() > 0))
                top = Integer.parseInt(value);

            value = (String)layoutData.get("Left");
            if ((value != null) && (value.length() > 0))
                left = Integer.parseInt(value);

            value = (String)layoutData.get("Width");
            if ((value != null) && (value.length() > 0))
                width = Integer.parseInt(value);

            value = (String)layoutData.get("Height");
            if ((value != null) && (value.length() > 0))
                height = Integer.parseInt(value);

            value = (String)layoutData.get("Orientation");
            // Only an explicit "Landscape" in any case turns portrait off; it is never turned back
            // on here.
            if ((value != null) && (value.compareToIgnoreCase("Landscape") == 0))
                portrait = false;

            Font headingFont  = program.getFont("NORMAL", "SELECT_ORDER_HEADING");
            Font buttonFont  = program.getFont("NORMAL", "SELECT_ORDER_BUTTONS");
            Font boldFont  = program.getFont("BOLD", "SELECT_ORDER_BUTTONS");
            headingFontSize = (int)headingFont.size;
            buttonFontSize  = (int)buttonFont.size;
            typeface = buttonFont.typeface;
            boldTypeface = boldFont.typeface;
            buttonTextColor = program.getTextColor("SELECT_ORDER_BUTTONS");
            headingTextColor = program.getTextColor("SELECT_ORDER_HEADING");
        }

        Point size = program.getDeviceScreenSize(portrait, true);
        int screenWide = size.x;
        int screenHigh = size.y;

        // The percentage is applied in integer arithmetic, so fractions are already truncated
        // before Math.round: a 1080-pixel screen at 33 percent gives 35640/100 = 356.
        this.viewWide = Math.round( (screenWide * width)/100 );
        this.viewHigh = Math.round( (screenHigh * height)/100 );
        this.viewTop = Math.round( (screenHigh * top )/ 100 );
        this.viewLeft = Math.round( (screenWide * left)/100 );

        // For example, viewHigh 1200 gives row 100.
        row = this.viewHigh/12;

        if (portrait || program.isPaxHandheld())
        {
            // Portrait or Pax handheld, two columns. With viewWide 1080 and pad 16 the cell is
            // (1080-32)/2 = 524 wide and (524/4)*3 = 393 high, each text line is 393/6 = 65, and
            // the toggle button is 270 wide.
            gridButtonWidth = (this.viewWide - pad*2 ) / 2;
            gridButtonHeight = (gridButtonWidth / 4) * 3;
            buttonLineHeight = gridButtonHeight / 6;

            buttonWidth = this.viewWide / 4;
            // (row/2)*2 rounds row down to an even number, so row 101 gives 100.
            buttonHeight = (row / 2) * 2;
        }
        else
        {
            row = this.viewHigh/12;
            // Landscape, five columns. With viewWide 1920 the cell is (1920-32)/5 = 377 wide and
            // (377/4)*3 = 282 high, each line is 47, and the toggle button is 480 wide.
            gridButtonWidth = (this.viewWide - pad*2 ) / 5;
            gridButtonHeight = (gridButtonWidth / 4) * 3;
            buttonLineHeight = gridButtonHeight / 6;

            buttonWidth = this.viewWide / 4;
            buttonHeight = (row / 2) * 2;
        }

        // The images are rendered at the sizes just computed, so they must be rebuilt if
        // initialize runs again. The grid cell image has no label, and the two toggle images carry
        // the localized labels.
        orderDrawable = program.getGraphicImage("SELECT_ORDER_BUTTON", gridButtonWidth, gridButtonHeight, "");
        allUsersButtonDrawable = program.getGraphicImage("SELECT_ORDER_ALLUSERS_BUTTON", buttonWidth, buttonHeight, program.getLiteral("view all users"));
        currentUserButtonDrawable = program.getGraphicImage("SELECT_ORDER_ALLUSERS_BUTTON", buttonWidth, buttonHeight, program.getLiteral("view current user"));
    }


    /**
     * Sorts by descending order number, so 12 comes before 7. Any element whose exact class is not
     * Order, including a subclass, compares equal to everything.
     */
    class OrderSort implements Comparator
    {
        public int compare(Object objectA, Object objectB)
        {
            int returnValue = 0;

            if (objectA.getClass() != Order.class)
                return returnValue;

            if (objectB.getClass() != Order.class)
                return returnValue;

            if ( ((Order)objectA).orderNumber < ((Order)objectB).orderNumber )
                returnValue = 1;

            if ( ((Order)objectA).orderNumber > ((Order)objectB).orderNumber )
                returnValue = -1;

            return returnValue;
        }
    }


    /**
     * Sorts by order id ascending, ignoring case; elements that are not exactly Order compare
     * equal.
     */
    class OrderSortAlpha implements Comparator
    {
        public int compare(Object objectA, Object objectB)
        {
            if (objectA.getClass() != Order.class)
                return 0;

            if (objectB.getClass() != Order.class)
                return 0;

            return ((Order)objectA).orderId.compareToIgnoreCase( ((Order)objectB).orderId );
        }
    }


    /**
     * Builds a new OrderPanel for each position without reusing convertView; getItem and getItemId
     * return fixed values, so selection goes through the panel's own click listener.
     */
    public class OrdersAdapter extends BaseAdapter
    {
        private Context context;
        private Vector orders;

        public OrdersAdapter(Context context, Vector orders)
        {
            this.context = context;
            this.orders = orders;
        }

        public int getCount()
        {
            if (orders == null)
                return 0;
            return orders.size();
        }

        public Object getItem(int position) { return null; }

        public long getItemId(int position) { return 0; }

        /**
         * Only a view whose exact class is OrderPanel is acted on; its order is handed to the
         * program and then the screen is hidden.
         */
        public void orderSelected(View view)
        {
            OrderPanel panel;
            if (view.getClass() != OrderPanel.class)
                return;
            else
            {
                panel = (OrderPanel)view;
                program.reopenOrder(panel.order);
                hide();
            }
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Each element must be an Order, otherwise this cast throws ClassCastException.
            Order order = (Order)orders.get(position);
            OrderPanel panel = new OrderPanel(context, order);
            panel.setOrientation(LinearLayout.VERTICAL);
            panel.setLayoutParams( new AbsListView.LayoutParams(gridButtonWidth, gridButtonHeight) );
            panel.setPadding(0, 0, 0, 0);
            panel.setBackground(orderDrawable);
            panel.setFocusable(false);
            panel.setOnClickListener( new View.OnClickListener() {
                public void onClick(View v) {
                    orderSelected(v);
                }
            } );

            // In landscape the date and time each take half the cell width. In portrait or on a
            // Pax handheld they split it 60/40: a 524 cell gives (524/10)*6 = 312 and (524/10)*4 =
            // 208.
            LinearLayout.LayoutParams dateParams = new LinearLayout.LayoutParams( (gridButtonWidth/2), buttonLineHeight );
            dateParams.setMargins(0,0,0,0);
            dateParams.gravity = Gravity.LEFT;
            if (portrait || program.isPaxHandheld())
            {
                dateParams = new LinearLayout.LayoutParams( (gridButtonWidth/10)*6, buttonLineHeight );
                dateParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT ;
            }

            LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams( (gridButtonWidth/2), buttonLineHeight );
            timeParams.setMargins(0,0,0,0);
            timeParams.gravity = Gravity.RIGHT;
            if (portrait || program.isPaxHandheld())
            {
                timeParams = new LinearLayout.LayoutParams( (gridButtonWidth/10)*4, buttonLineHeight );
                timeParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            }

            // These parameters are used for the date-and-time row: 7/8 of the cell wide, with a
            // top margin of half a line in landscape and a third of a line otherwise.
            LinearLayout.LayoutParams tableParams = new LinearLayout.LayoutParams(gridButtonWidth-(gridButtonWidth / 8), buttonLineHeight );
            tableParams.setMargins(0,buttonLineHeight/2,0,0);
            tableParams.gravity = Gravity.LEFT;
            if (portrait || program.isPaxHandheld())
            {
                tableParams = new LinearLayout.LayoutParams(gridButtonWidth-(gridButtonWidth / 8), buttonLineHeight );
                tableParams.setMargins(0,buttonLineHeight/3,0,0);
                tableParams.gravity = Gravity.LEFT;
            }

            LinearLayout.LayoutParams typeParams = new LinearLayout.LayoutParams(gridButtonWidth-(gridButtonWidth / 8), buttonLineHeight );
            typeParams.setMargins(0,0,0,0);
            typeParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

            // These parameters are used for the total line. In portrait or on a Pax handheld it is
            // 1.5 lines high, e.g. (65/2)*3 = 96; in landscape it keeps one line and gets half a
            // line of bottom margin.
            LinearLayout.LayoutParams userParams = new LinearLayout.LayoutParams(gridButtonWidth-(gridButtonWidth / 8), buttonLineHeight );
            userParams.setMargins(0,0,0,buttonLineHeight/2);
            userParams.gravity = Gravity.LEFT;
            if (portrait || program.isPaxHandheld())
            {
                userParams = new LinearLayout.LayoutParams(gridButtonWidth-(gridButtonWidth / 8), (buttonLineHeight / 2) * 3 );
                userParams.setMargins(0,0,0,0);
                userParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            }

            // create a row inside the button holding the order date and time
            LinearLayout row = new LinearLayout(context);
            row.setFocusable(false);
            row.setClickable(false);

            // create and add the order date
            TextView orderDate = new TextView(context);
            orderDate.setText(dateFormat.format(order.created));
            orderDate.setTextColor(buttonTextColor);
            orderDate.setTypeface(boldTypeface);
            orderDate.setTextSize(buttonFontSize);
            orderDate.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            // Every text line is indented by an eighth of the cell width, matching the 7/8 line
            // widths.
            orderDate.setPadding(gridButtonWidth / 8, 0, 0, 0);
            row.addView(orderDate, dateParams);

            // create and add the order time
            TextView orderTime = new TextView(context);
            orderTime.setText(timeFormat.format(order.created));
            orderTime.setTextColor(buttonTextColor);
            orderTime.setTypeface(boldTypeface);
            orderTime.setTextSize(buttonFontSize);
            orderTime.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            if (portrait || program.isPaxHandheld())
                orderTime.setPadding(0, 0, 0, 0);
            else
                orderTime.setPadding(gridButtonWidth / 8, 0, 0, 0);
            row.addView(orderTime, timeParams);

            panel.addView(row, tableParams);

            // The table name is shown when one is set; otherwise the order number takes the same
            // slot, so the cell always has the same number of lines.
            if (order.table != null && !order.table.isEmpty())
            {
                // add the table
                TextView table = new TextView(context);
                table.setText(order.table);
                table.setTextColor(buttonTextColor);
                table.setTextSize(buttonFontSize);
                table.setTypeface(typeface);
                table.setPadding(gridButtonWidth / 8, 0, 0, 0);
                table.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                panel.addView(table, typeParams);
            }
            else
            {
                // add the Order Number
                TextView orderNumber = new TextView(context);
                orderNumber.setText(""+order.orderNumber);
                orderNumber.setTextColor(buttonTextColor);
                orderNumber.setTextSize(buttonFontSize);
                orderNumber.setTypeface(typeface);
                orderNumber.setPadding(gridButtonWidth / 8, 0, 0, 0);
                orderNumber.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                panel.addView(orderNumber, typeParams);
            }

            // add the Order user
            TextView user = new TextView(context);
            user.setText(order.user);
            user.setTextColor(buttonTextColor);
            user.setTextSize(buttonFontSize);
            user.setTypeface(typeface);
            user.setPadding(gridButtonWidth / 8, 0, 0, 0);
            user.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            panel.addView(user, typeParams);

            // add the Order Customer
            TextView customer = new TextView(context);
            // The name is the first non-empty value among company name, contact, and first and
            // last name joined by a space, with each trimmed; otherwise the code is used as is.
            // Trimming drops the extra space when first or last is empty. With no customer the
            // view is still added empty, so the total stays on the same line.
            if (order.customer != null)
            {
                String name = order.customer.companyName.trim();

                if ((name == null) || (name.length() == 0))
                    name = order.customer.contact.trim();

                if ((name == null) || (name.length() == 0))
                    name = (order.customer.first + " " + order.customer.last).trim();

                if ((name == null) || (name.length() == 0))
                    name = order.customer.code;

                customer.setText(name);
            }
            customer.setTextColor(buttonTextColor);
            customer.setTextSize(buttonFontSize);
            customer.setTypeface(typeface);
            customer.setPadding(gridButtonWidth / 8, 0, 0, 0);
            customer.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            panel.addView(customer, typeParams);

            TextView totalView = new TextView(context);
            // Formatted with the two-decimal pattern set in the constructor, e.g. 12 gives
            // "12.00".
            totalView.setText(decimal.format(order.total));
            totalView.setTextSize(buttonFontSize);
            totalView.setTypeface(typeface);
            totalView.setTextColor(buttonTextColor);
            totalView.setPadding(gridButtonWidth / 8, 0, 0, 0);
            totalView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            panel.addView(totalView, userParams);

            return panel;
        }
    }
}
