/*
 * Builds and drives a full-screen overlay that shows open orders, or servers with their open-order
 * counts, as a grid of tappable panels. initialize reads a settings table for size (as screen
 * percentages), colors, fonts, grid cell size and sort order, then builds a FrameLayout holding a
 * GridView above a row of filter buttons (all tills, current till, by server) and mode buttons
 * (load, print). The filter buttons record selectedOrderType and call into the program to load;
 * setOrders and setServerOrders take lists, filter and sort them, bind an adapter and show the
 * overlay. Tapping an order panel loads, prints or fires that order depending on the print and
 * fire flags, then hides. initialize must run before any other method that touches the views,
 * because they are all created there.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.OrderPanel;
import Mobile.Android.POSOrderSelectorBase;
import Mobile.POS.R;

import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.User;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

public class FoodServiceOrderSelector implements POSOrderSelectorBase {

    /**
     * Filtered and sorted copy of the incoming orders, rebuilt by each setOrders call and handed
     * to the grid adapter.
     */
    Vector orderList = null;
    FrameLayout main = null;
    /**
     * Top, left, width and height are percentages of the device screen read from settings;
     * initialize converts them to the pixel values held in the view fields below.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    GridView gridView = null;
    public boolean portrait = true;
    public boolean forTips = false;
    int textColor = Color.WHITE;
    int buttonColor = Color.GRAY;
    int borderColor = Color.CYAN;
    /**
     * When true, tapping an order prints it instead of opening it; cleared by hide, by the Load
     * button and by setFireOrders.
     */
    boolean print = false;
    /**
     * When true, tapping an order fires it; set by setFireOrders, cleared by setPrintOrders and
     * after one order has been fired.
     */
    boolean fire = false;
    int fontSize = 14;
    /**
     * The medium and small sizes are floats but are truncated to int when applied, so 12.599999f
     * renders as 12 and 9.8f as 9.
     */
    float fontMediumSize = 12.599999f;
    float fontSmallSize = 9.8f;
    Typeface typeface = null;
    int background = Color.TRANSPARENT;
    LinearLayout mainPanel = null;
    RelativeLayout controlPanel = null;
    Button allTillsButton = null;
    Button currentTillButton = null;
    Button byServerButton = null;
    Button loadButton = null;
    Button printButton = null;
    /**
     * Holds "allTills", "currentTill" or "byServer" when set by the buttons; it is compared
     * case-insensitively and decides both the button highlight and whether setOrders filters by
     * till.
     */
    String selectedOrderType = "currentTill";
    /**
     * Grid column width in pixels; each panel is drawn 10 pixels narrower than this, so the
     * default 110 gives 100-pixel panels.
     */
    int gridButtonWidth = 110;
    int gridButtonHeight = 80;
    /**
     * Only "LastFirst" or "Alpha" is ever stored by initialize; any other setting value falls back
     * to "LastFirst".
     */
    String sortOrder = "LastFirst"; //or Alpha
    AccuPOSCore program;

    public FoodServiceOrderSelector(AccuPOSCore newProgram)
    {
        program = newProgram;
    }

    public void show()
    {
        // With tables in use the filter and mode row is made invisible, which hides the buttons
        // but keeps the 90-pixel row's space in the layout.
        if(program.isUsingTables())
        {
            controlPanel.setVisibility(View.INVISIBLE);
        }
        else
        {
            updateControlPanel();
        }
        // Colors are reapplied on every show, and bringToFront keeps the overlay above sibling
        // views added to the program after it.
        gridView.setBackgroundColor(background);
        mainPanel.setBackgroundColor(background);
        controlPanel.setBackgroundColor(borderColor);
        main.setVisibility(View.VISIBLE);
        main.bringToFront();
    }

    public void hide()
    {
        main.setVisibility(View.INVISIBLE);
        // Resetting here means the next time the overlay opens it starts on the current-till
        // filter in load mode.
        selectedOrderType = "currentTill";
        print = false;
    }

    public boolean getPortrait()
    {
        return portrait;
    }

    /**
     * Lights exactly one filter button to match selectedOrderType; if the value matches none of
     * the three, the filter backgrounds are left as they were. The load/print pair mirrors the
     * print flag.
     */
    private void updateControlPanel()
    {
        controlPanel.setVisibility(View.VISIBLE);

        if(selectedOrderType.equalsIgnoreCase("allTills")) {
            allTillsButton.setBackgroundResource(R.drawable.lightbutton);
            currentTillButton.setBackgroundResource(R.drawable.darkbutton);
            byServerButton.setBackgroundResource(R.drawable.darkbutton);
        }
        else if(selectedOrderType.equalsIgnoreCase("currentTill")) {
            allTillsButton.setBackgroundResource(R.drawable.darkbutton);
            currentTillButton.setBackgroundResource(R.drawable.lightbutton);
            byServerButton.setBackgroundResource(R.drawable.darkbutton);
        }
        else if(selectedOrderType.equalsIgnoreCase("byServer")) {
            allTillsButton.setBackgroundResource(R.drawable.darkbutton);
            currentTillButton.setBackgroundResource(R.drawable.darkbutton);
            byServerButton.setBackgroundResource(R.drawable.lightbutton);
        }

        if(print == false) {
            loadButton.setBackgroundResource(R.drawable.lightbutton);
            printButton.setBackgroundResource(R.drawable.darkbutton);
        }
        else {
            loadButton.setBackgroundResource(R.drawable.darkbutton);
            printButton.setBackgroundResource(R.drawable.lightbutton);
        }
        // The till label is rebuilt each time because the current user can change between shows;
        // with no user it shows just the literal.
        User currentUser = program.getCurrentUser();
        String s = program.getLiteral("Till");
        if(currentUser != null) {
            s = s + " " + currentUser.till;
        }
        currentTillButton.setText(s);
    }


    /**
     * Each setting is optional; a missing or empty value keeps the field default. When settings is
     * null nothing is parsed and main is never added to the program, but the layout below is still
     * built.
     */
    public void initialize(Hashtable settings)
    {
        int x;
        int y;
        String s;
        boolean bold;
        boolean italic;
        String fontName;
        String fontStyle;
        String file;
        int fontStyleType = Typeface.NORMAL;
        Point deviceSize = null;

        main = new FrameLayout(program.getContext());
        gridView = new GridView(program.getContext());
        main.setFocusable(false);
        gridView.setFocusable(false);

        if(settings != null)
        {
            // Matching is case-insensitive, so "alpha" selects Alpha; an unrecognised value such
            // as "Newest" gives LastFirst.
            s = (String)settings.get("SortOrder");
            if(s != null && s.length() > 0) {
                if(s.compareToIgnoreCase("LastFirst") == 0) {
                    sortOrder = "LastFirst";
                }
                else if(s.compareToIgnoreCase("Alpha") == 0) {
                    sortOrder = "Alpha";
                }
                else {
                    sortOrder = "LastFirst";
                }
            }
            s = (String)settings.get("Top");
            if(s != null && s.length() > 0) {
                top = Integer.parseInt(s);
            }
            s = (String)settings.get("Left");
            if(s != null && s.length() > 0) {
                left = Integer.parseInt(s);
            }
            s = (String)settings.get("Width");
            if(s != null && s.length() > 0) {
                width = Integer.parseInt(s);
            }
            s = (String)settings.get("Height");
            if(s != null && s.length() > 0) {
                height = Integer.parseInt(s);
            }
            s = (String)settings.get("Orientation");
            if(s.compareToIgnoreCase("Landscape") == 0) {
                portrait = false;
            }
            s = (String)settings.get("BackgroundColor");
            if(s != null && s.length() > 0) {
                try {
                    // Color.parseColor throws on an unknown color string; each color then takes
                    // its own fallback: transparent background, blue text, transparent buttons,
                    // cyan border.
                    gridView.setBackgroundColor(Color.parseColor(s));
                    background = Color.parseColor(s);
                }
                catch(Exception ex) {
                    gridView.setBackgroundColor(Color.TRANSPARENT);
                    background = Color.TRANSPARENT;
                }
            }
            s = (String)settings.get("TextColor");
            if(s != null && s.length() > 0) {
                try {
                    textColor = Color.parseColor(s);
                }
                catch(Exception ex) {
                    textColor = Color.BLUE;
                }
            }
            s = (String)settings.get("ButtonColor");
            if(s != null && s.length() > 0) {
                try {
                    buttonColor = Color.parseColor(s);
                }
                catch(Exception ex) {
                    buttonColor = Color.TRANSPARENT;
                }
            }
            s = (String)settings.get("BorderColor");
            if(s != null && s.length() > 0) {
                try {
                    borderColor = Color.parseColor(s);
                }
                catch(Exception ex) {
                    borderColor = Color.CYAN;
                }
            }

            // A non-numeric grid size resets to the field default rather than leaving the previous
            // value.
            s = (String)settings.get("GridButtonWidth");
            if(s != null && s.length() > 0) {
                try {
                    gridButtonWidth = Integer.parseInt(s);
                }
                catch(Exception ex) {
                    gridButtonWidth = 110;
                }
            }
            s = (String)settings.get("GridButtonHeight");
            if(s != null && s.length() > 0) {
                try {
                    gridButtonHeight = Integer.parseInt(s);
                }
                catch(Exception ex) {
                    gridButtonHeight = 80;
                }
            }

            fontName = (String) settings.get("FontName");
            if (fontName != null && fontName.length() > 0) {
                // Underscores become spaces, so "Open_Sans" becomes "Open Sans" and, in the asset
                // branch below, the file "open sans.ttf".
                fontName = fontName.replaceAll("_", " ");
            }
            else {
                // The default carries the "android:" prefix and so takes the system-font branch
                // below.
                fontName = "android:arial";
            }
            fontStyle = (String) settings.get("FontStyle");

            s = (String)settings.get("FontLargeSize");
            if(s != null && s.length() > 0) {
                try {
                    fontSize = Integer.parseInt(s);
                } catch(NumberFormatException ex) {
                    fontSize = 14;
                }
            }

            s = (String)settings.get("FontMediumSize");
            if(s != null && s.length() > 0) {
                try {
                    // Medium and small sizes are parsed as integers, so "13" gives 13.0 but "12.6"
                    // throws and restores the default 12.599999f.
                    fontMediumSize = Integer.parseInt(s);
                } catch(NumberFormatException ex) {
                    fontMediumSize = 12.599999f;
                }
            }

            s = (String)settings.get("FontSmallSize");
            if(s != null && s.length() > 0) {
                try {
                    fontSmallSize = Integer.parseInt(s);
                } catch(NumberFormatException ex) {
                    fontSmallSize = 9.8f;
                }
            }

            // Style names are matched as whole strings, case-insensitively: "BOLD", "ITALIC" or
            // "BOLDITALIC"; anything else, including a missing style, stays NORMAL.
            if(fontStyle == null){
                fontStyle = "Plain";
            }
            bold = fontStyle.compareToIgnoreCase("BOLD") == 0;
            if(bold) {
                fontStyleType = Typeface.BOLD;
            }
            italic = fontStyle.compareToIgnoreCase("ITALIC") == 0;
            if(italic) {
                fontStyleType = Typeface.ITALIC;
            }
            bold = fontStyle.compareToIgnoreCase("BOLDITALIC") == 0;
            if(bold) {
                fontStyleType = Typeface.BOLD_ITALIC;
            }

            // substring(8) drops the eight characters of "android:", so "android:arial" asks
            // Typeface.create for the family "arial".
            if(fontName.toLowerCase().contains("android:") == true){
                String substring = fontName.substring(8);
                typeface = Typeface.create(substring, fontStyleType);
            }
            else {
                file = fontName + ".ttf";
                try {
                    // The asset file name is lowercased; if loading fails a toast names the file
                    // and typeface stays null for every view built below.
                    typeface = Typeface.createFromAsset(program.getAssets(), file.toLowerCase());
                }
                catch(Exception ex) {
                    Toast.makeText(program.getContext(), "Font " + file + " doesn't exist for this app", Toast.LENGTH_LONG).show();
                }
            }
            // These spacings apply until setOrders or setServerOrders resets both spacings to 2.
            gridView.setPadding(10, 10, 10, 10);
            gridView.setVerticalSpacing(10);
            gridView.setHorizontalSpacing(10);

            program.addView(main, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Device size is fetched even without settings, so the pixel layout is always computed,
        // from zero percentages in that case.
        deviceSize = program.getDeviceScreenSize(portrait, false);
        x = deviceSize.x;
        y = deviceSize.y;

        // Multiplication and division are integer operations done before Math.round, so the result
        // is truncated: width 33 on a 1001-pixel screen gives 33033 / 100 = 330.
        viewWide = Math.round((width * x) / 100);
        viewHigh = Math.round((height * y) / 100);
        viewTop = Math.round((y * top) / 100);
        viewLeft = Math.round((x * left) / 100);

        // The panel is positioned by its top and left margins inside the full-screen FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWide, viewHigh);
        params.setMargins(viewLeft, viewTop, 0, 0);
        params.gravity = Gravity.TOP;
        mainPanel = new LinearLayout(program.getContext());
        mainPanel.setOrientation(LinearLayout.VERTICAL);

        // The grid gets the panel height minus 90 pixels, the height given to the control row
        // below; weight 1 lets it take any remaining space.
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, viewHigh - 90);
        gridParams.gravity = Gravity.TOP;
        gridParams.weight = 1;
        mainPanel.addView(gridView, gridParams);

        allTillsButton = new Button(program.getContext());
        // Distinct ids are required because the RelativeLayout RIGHT_OF rules below chain the
        // buttons by id.
        allTillsButton.setId(111);
        allTillsButton.setText(program.getLiteral("All Tills"));
        allTillsButton.setTextColor(Color.BLACK);
        if(selectedOrderType.equalsIgnoreCase("allTills")) {
            allTillsButton.setBackgroundResource(R.drawable.lightbutton);
        }
        else {
            allTillsButton.setBackgroundResource(R.drawable.darkbutton);
        }
        allTillsButton.setTypeface(typeface);
        allTillsButton.setTextSize(fontSize);
        allTillsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Viewing all tills requires this access flag; without it the program warns and
                // selectedOrderType keeps its old value. orderSelected checks the same flag before
                // acting on another server's order.
                if(program.hasAccess(268435456L, false)) {
                    selectedOrderType = "allTills";
                    program.loadAllUserOrders();
                }
                else {
                    program.warnNoLoadAccess();
                }
            }
        });
        currentTillButton = new Button(program.getContext());
        currentTillButton.setId(222);
        User currentUser = program.getCurrentUser();
        s = program.getLiteral("Till");
        if(currentUser != null) {
            s = s + " " + currentUser.till;
        }
        currentTillButton.setText(s);

        currentTillButton.setTextColor(Color.BLACK);
        if(selectedOrderType.equalsIgnoreCase("currentTill")) {
            currentTillButton.setBackgroundResource(R.drawable.lightbutton);
        }
        else {
            currentTillButton.setBackgroundResource(R.drawable.darkbutton);
        }
        currentTillButton.setTypeface(typeface);
        currentTillButton.setTextSize(fontSize);
        currentTillButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // No access check here; the restriction to the user's till is applied afterwards
                // by setOrders.
                selectedOrderType = "currentTill";
                program.loadAllUserOrders();
            }
        });
        byServerButton = new Button(program.getContext());
        byServerButton.setId(333);
        byServerButton.setText(program.getLiteral("By Server"));
        byServerButton.setTextColor(Color.BLACK);
        if(selectedOrderType.equalsIgnoreCase("byServer")) {
            byServerButton.setBackgroundResource(R.drawable.lightbutton);
        }
        else {
            byServerButton.setBackgroundResource(R.drawable.darkbutton);
        }
        byServerButton.setTypeface(typeface);
        byServerButton.setTextSize(fontSize);
        byServerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectedOrderType = "byServer";
                // Unlike the other two filters this requests server open orders, whose list is
                // shown through setServerOrders.
                program.loadServerOpenOrders();
            }
        });
        loadButton = new Button(program.getContext());
        loadButton.setId(444);
        loadButton.setText(program.getLiteral("Load"));
        loadButton.setTextColor(Color.BLACK);
        if(print == false) {
            loadButton.setBackgroundResource(R.drawable.lightbutton);
        }
        else {
            loadButton.setBackgroundResource(R.drawable.darkbutton);
        }
        loadButton.setTypeface(typeface);
        loadButton.setTextSize(fontSize);
        loadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Load and Print only switch the tap mode and repaint the buttons; they do not
                // reload the list.
                print = false;
                updateControlPanel();
            }
        });
        printButton = new Button(program.getContext());
        printButton.setId(555);
        printButton.setText(program.getLiteral("Print"));
        printButton.setTextColor(Color.BLACK);
        if(print) {
            printButton.setBackgroundResource(R.drawable.lightbutton);
        }
        else {
            printButton.setBackgroundResource(R.drawable.darkbutton);
        }
        printButton.setTypeface(typeface);
        printButton.setTextSize(fontSize);
        printButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                print = true;
                updateControlPanel();
            }
        });


        LinearLayout ll = new LinearLayout(program.getContext());
        // The control row is 90 pixels tall, matching the 90 pixels taken off the grid height
        // above.
        LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(viewWide, 90);

        controlPanel = new RelativeLayout(program.getContext());
        // Each button is 100 by 80 pixels, vertically centred and chained left to right with
        // 5-pixel gaps; Load gets a 150-pixel gap that separates the mode pair from the filters.
        RelativeLayout.LayoutParams rl_params1 = new RelativeLayout.LayoutParams(100, 80);
        rl_params1.addRule(RelativeLayout.CENTER_VERTICAL);
        rl_params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rl_params1.setMargins(5, 0, 0, 0);
        controlPanel.addView(allTillsButton, rl_params1);

        RelativeLayout.LayoutParams rl_params2 = new RelativeLayout.LayoutParams(100, 80);
        rl_params2.addRule(RelativeLayout.CENTER_VERTICAL);
        rl_params2.addRule(RelativeLayout.RIGHT_OF, allTillsButton.getId());
        rl_params2.setMargins(5, 0, 0, 0);
        controlPanel.addView(currentTillButton, rl_params2);

        RelativeLayout.LayoutParams rl_params3 = new RelativeLayout.LayoutParams(100, 80);
        rl_params3.addRule(RelativeLayout.CENTER_VERTICAL);
        rl_params3.addRule(RelativeLayout.RIGHT_OF, currentTillButton.getId());
        rl_params3.setMargins(5, 0, 0, 0);
        controlPanel.addView(byServerButton, rl_params3);

        RelativeLayout.LayoutParams rl_params4 = new RelativeLayout.LayoutParams(100, 80);
        rl_params4.addRule(RelativeLayout.CENTER_VERTICAL);
        rl_params4.addRule(RelativeLayout.RIGHT_OF, byServerButton.getId());
        rl_params4.setMargins(150, 0, 0, 0);
        controlPanel.addView(loadButton, rl_params4);

        RelativeLayout.LayoutParams rl_params5 = new RelativeLayout.LayoutParams(100, 80);
        rl_params5.addRule(RelativeLayout.CENTER_VERTICAL);
        rl_params5.addRule(RelativeLayout.RIGHT_OF, loadButton.getId());
        rl_params5.setMargins(5, 0, 0, 0);
        controlPanel.addView(printButton, rl_params5);

        LinearLayout.LayoutParams rl_ll_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ll.addView(controlPanel, rl_ll_params);

        mainPanel.addView(ll, ll_params);

        main.addView(mainPanel, params);

        // The overlay starts hidden; show makes it visible.
        main.setVisibility(View.INVISIBLE);

        return;
    }

    /**
     * Orders by descending orderNumber, so 5, 12, 7 sorts to 12, 7, 5. Equal numbers, or objects
     * whose class is not exactly Order, compare as 0, and since Collections.sort is stable those
     * keep their incoming order.
     */
    class OrderSort implements Comparator {
        public int compare(Object obj1, Object obj2) {
            int diff = 0;
            Order order1;
            Order order2;

            if( (obj1.getClass() == Order.class) && (obj2.getClass() == Order.class) ) {
                order1 = (Order)obj1;
                order2 = (Order)obj2;

                if(order1.orderNumber < order2.orderNumber) {
                    diff = 1;
                }
                if(order1.orderNumber > order2.orderNumber) {
                    diff = -1;
                }
            }
            return diff;
        }
    }

    /**
     * Ascending by orderId ignoring case, so "b2" precedes "C1"; any object whose class is not
     * exactly Order compares equal to everything.
     */
    class OrderSortAlpha implements Comparator {
        public int compare(Object obj1, Object obj2) {
            int diff = 0;
            Order order1;
            Order order2;

            if(obj1.getClass() != Order.class) {
                return 0;
            }

            if(obj2.getClass() != Order.class) {
                return 0;
            }

            order1 = (Order)obj1;
            order2 = (Order)obj2;

            diff = order1.orderId.compareToIgnoreCase(order2.orderId);
            return diff;
        }
    }

    /**
     * Filtering follows selectedOrderType at the moment of the call, so a filter button must set
     * it before the list arrives.
     */
    public void setOrders(Vector orders)
    {
        Order order;

        if(selectedOrderType.equalsIgnoreCase("currentTill")) {
            orderList = new Vector();
            User currentUser = program.getCurrentUser();
            int count = orders.size();
            for(int i=0; i< count; i++) {
                order = (Order)orders.get(i);
                // The till match uses equals, so it is case-sensitive, unlike most string checks
                // in this class.
                if(order.shift.equals(currentUser.till)) {
                    orderList.add(order);
                }
            }
        }
        else {
            // Other filters keep every order, copied into a new Vector so sorting does not reorder
            // the caller's list.
            orderList = new Vector(orders);
        }

        // An empty sortOrder is treated as LastFirst.
        if(sortOrder.isEmpty() || sortOrder.equalsIgnoreCase("LastFirst")) {
            Collections.sort(orderList, new OrderSort());
        }
        else if(sortOrder.equalsIgnoreCase("Alpha")) {
            Collections.sort(orderList, new OrderSortAlpha());
        }

        // Fixed column width with AUTO_FIT lets the grid work out how many columns fit across its
        // width, without stretching them.
        gridView.setColumnWidth(gridButtonWidth);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(GridView.AUTO_FIT);
        gridView.setHorizontalSpacing(2);
        gridView.setVerticalSpacing(2);
        try {
            gridView.setAdapter(new OrdersAdapter(program.getContext(), orderList));
        }
        catch(Exception ex) {
            // Any failure while building the adapter is swallowed and the overlay is still shown.
            String s = ex.getMessage();
        }

        show();
    }

    /**
     * An empty list changes nothing: the previous grid contents and visibility stay. Each element
     * must be a User, as ServersAdapter casts them.
     */
    public void setServerOrders(ArrayList servers)
    {
        if(servers.size() > 0) {
            gridView.setColumnWidth(gridButtonWidth);
            gridView.setStretchMode(GridView.NO_STRETCH);
            gridView.setNumColumns(GridView.AUTO_FIT);
            gridView.setHorizontalSpacing(2);
            gridView.setVerticalSpacing(2);
            try {
                gridView.setAdapter(new ServersAdapter(program.getContext(), servers));
            }
            catch(Exception ex) {
                String s = ex.getMessage();
            }
            show();
        }
    }

    /**
     * Taps will print the chosen order; fire is cleared so the print branch is not mixed with
     * firing.
     */
    public void setPrintOrders(java.util.Vector orders) {
        print = true;
        fire = false;
        setOrders(orders);
    }

    /**
     * Taps will fire the chosen order instead of opening it, for one selection only, since
     * orderSelected clears fire afterwards.
     */
    public void setFireOrders(java.util.Vector orders) {
        print = false;
        fire = true;
        setOrders(orders);
    }

    /**
     * Counts are not tracked by this selector, so this and the other empty methods below do
     * nothing.
     */
    public void setCounts(java.util.Vector orders)
    {

    }

    public void updateCounts()
    {

    }

    /**
     * Restarts on the current-till filter and asks the program to load orders.
     */
    public void loadOrder()
    {
        selectedOrderType = "currentTill";
        program.loadAllUserOrders();
    }

    public void cancel()
    {
        hide();
    }

    /**
     * Always false for this selector.
     */
    public boolean getIsDefaultLoadView()
    {
        return false;
    }

    /**
     * The action is stored verbatim; a value other than the three filter names leaves the filter
     * highlight unchanged and makes setOrders keep every order.
     */
    public void setSelectedAction(String action)
    {
        selectedOrderType = action;
    }

    public void printOrders()
    {

    }

    public void menuAction(String action)
    {

    }

    /**
     * Builds one panel per server; getItem and getItemId are not used for selection, which goes
     * through the panel's click listener.
     */
    public class ServersAdapter extends BaseAdapter {
        private Context context;
        private ArrayList servers;

        public ServersAdapter(Context c, ArrayList vt) {
            context = c;
            servers = vt;
        }

        public int getCount() {
            if(servers == null) {
                return 0;
            }
            return servers.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Only a view whose class is exactly ServerPanel is handled; its server field is passed to
         * the program to load that server's orders.
         */
        public void serverSelected(View v) {
            if (v.getClass() == ServerPanel.class) {
                ServerPanel serverPanel = (ServerPanel) v;
                String server = serverPanel.server;
                program.loadSelectedServerOrders(server);
            }
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ServerPanel serverPanel = null;
            User server = null;
            User currentServer = null;

            // A new panel is built on every call and convertView is ignored, so every visible cell
            // is freshly created.
            currentServer = program.getCurrentUser();
            server = (User)servers.get(position);

            serverPanel = new ServerPanel(context, server.id, server.openOrderCount);
            serverPanel.setOrientation(LinearLayout.VERTICAL);
            serverPanel.setLayoutParams(new AbsListView.LayoutParams(gridButtonWidth - 10, gridButtonHeight));
            serverPanel.setPadding(5, 5, 5, 5);
            // The logged-in user's own panel is drawn white; every other server uses the
            // configured button color.
            if(server.id.equalsIgnoreCase(currentServer.id)) {
                serverPanel.setBackgroundColor(Color.WHITE);
            }
            else {
                serverPanel.setBackgroundColor(buttonColor);
            }

            serverPanel.setFocusable(false);
            serverPanel.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    serverSelected(view);
                }
            });

            TextView txtName = new TextView(context);
            txtName.setText(server.id);
            txtName.setTextColor(textColor);
            txtName.setTextSize((int)fontMediumSize);
            txtName.setTypeface(typeface);
            txtName.setGravity(Gravity.LEFT);
            serverPanel.addView(txtName);

            TextView txtCount = new TextView(context);
            txtCount.setText(program.getLiteral("Open orders") + ": " + server.openOrderCount);
            txtCount.setTextColor(textColor);
            txtCount.setTextSize((int)fontSmallSize);
            txtCount.setTypeface(typeface);
            txtCount.setGravity(Gravity.LEFT);
            serverPanel.addView(txtCount);

            return serverPanel;
        }
    }

    /*
        ** OrdersAdapter
        ** Adapter that takes the list of orders and creates a grid view of order buttons when an order is selected it
        ** is opened for editing.
         */
    public class OrdersAdapter extends BaseAdapter {
        /**
         * Builds one panel per order; taps go to orderSelected through each panel's click
         * listener.
         */
        private Context context;
        private Vector orders;
        DecimalFormat decimal = null;

        public OrdersAdapter(Context c, Vector vt) {
            context = c;
            orders = vt;
            // Two decimals, at least one integer digit, no grouping and a leading minus: 5 formats
            // as "5.00", 1234.5 as "1234.50".
            decimal = new DecimalFormat("####0.00;-####0.00");
        }

        public int getCount() {
            if(orders == null) {
                return 0;
            }
            return orders.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /*
         * orderSelected()
         * process the event for when an order is selected. if we are in edit mode then we bring up that order
         * for edit. If we are in print mode then we want to simply print the selected order.
         */
        public void orderSelected(View v) {
            User user = null;
            AlertDialog.Builder builder = null;

            if (v.getClass() == OrderPanel.class) {
                OrderPanel orderPanel = (OrderPanel) v;
                Order order = orderPanel.order;
                user = program.getCurrentUser();
                // Print mode: the user's own orders print at once; another server's order prints
                // only with the access flag, otherwise a dialog explains the refusal. Either way
                // the overlay hides afterwards.
                if(print == true) {
                    if(order.user.equalsIgnoreCase(user.id) == false) {
                        //verify access to print other users orders.
                        if(program.hasAccess(268435456L, false) == false) {
                            builder = new AlertDialog.Builder(program.getContext());
                            builder.setTitle(program.getLiteral("You do not have access to print this order for Server") + ": " + order.user);
                            builder.setPositiveButton(program.getLiteral("OK"), new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                        else {
                            program.setCurrentOrder(orderPanel.order);
                            program.printCurrentOrder();
                        }
                    }
                    else {
                        program.setCurrentOrder(orderPanel.order);
                        program.printCurrentOrder();
                    }
                }
                else {
                    // Load mode: another server's order needs the access flag; without it a dialog
                    // is shown and the overlay hides at once, skipping the load and fire steps
                    // below.
                    if(order.user.equalsIgnoreCase(user.id) == false) {
                        //verify access to load other users orders.
                        if(program.hasAccess(268435456L, false) == false) {
                            builder = new AlertDialog.Builder(program.getContext());
                            builder.setTitle(program.getLiteral("You do not have access to load this order for Server") + ": " + order.user);
                            builder.setPositiveButton(program.getLiteral("OK"), new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                            hide();
                            return;
                        }
                    }
                    // Firing applies to one order only; clearing the flag makes later taps open
                    // orders normally.
                    if(fire) {
                        program.fireTableOrders(null, order);
                        fire = false;
                    }
                    else {
                        boolean showMessage = false;
                        // showMessage is true when the order has no line items, and it is passed
                        // on with the order.
                        if((order.lineItems == null) || (order.lineItems.size() == 0)) {
                            showMessage = true;
                        }
                        program.setCurrentOrder(order, showMessage);
                        program.viewCurrentOrder();
                    }
                }
                // Hiding also resets print and the filter, so each selection ends in load mode on
                // the current till.
                hide();
            }
        }

        /**
         * Returns the sort value shared by every line item that has one (sort of 0 or more), or ""
         * when none has one or two differ. Sorts -1, 2, 2 give "2"; sorts 1, 2 give "".
         */
        public String getOrderSeat(int position) {
            Order order = null;
            LineItem li = null;
            int sort = -1;
            int i, count;
            String retval = "";

            if(orders != null && (orders.size() > 0)) {
                order = (Order)orders.get(position);
                if(order.lineItems != null && order.lineItems.size() > 0) {
                    count = order.lineItems.size();
                    for(i=0; i<count; i++) {
                        li = (LineItem)order.lineItems.get(i);
                        if(li.sort > -1) {
                            // A second, different value ends the scan and forces the empty result.
                            if((sort != -1) && (sort != li.sort)) {
                                sort = -1;
                                break;
                            }
                            sort = li.sort;
                        }
                    }
                }
            }
            if(sort == -1) {
                return "";
            }
            retval = Integer.toString(sort);
            return retval;
        }

        /**
         * A fresh panel is built per call. It shows the order id, the server, then either the
         * table (with the shared sort value when there is one) or the order number if positive,
         * and finally the right-aligned total.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderPanel orderPanel = null;
            TextView txt = null;
            TextView orderTotal = null;
            TextView orderId = null;
            TextView orderTable = null;
            String tableWithSeat = "";
            Order order = null;

            order = (Order)orders.get(position);
            orderPanel = new OrderPanel(context, order);
            orderPanel.setOrientation(LinearLayout.VERTICAL);
            orderPanel.setLayoutParams(new GridView.LayoutParams(gridButtonWidth - 10, gridButtonHeight));
            orderPanel.setPadding(5, 5, 5, 5);
            orderPanel.setBackgroundColor(buttonColor);
            orderPanel.setFocusable(false);
            orderPanel.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    orderSelected(view);
                }
            });

            txt = new TextView(context);
            txt.setText(order.orderId);
            txt.setTextSize((int)fontSmallSize);
            txt.setTextColor(textColor);
            txt.setTypeface(typeface);
            orderPanel.addView(txt);

            orderId = new TextView(context);
            orderId.setText(program.getLiteral("Server") + ": " + order.user);
            orderId.setTextColor(textColor);
            orderId.setTextSize((int)fontSmallSize);
            orderId.setTypeface(typeface);
            orderPanel.addView(orderId);

            if((order.table != null) && (order.table.length() > 0)) {
                orderTable = new TextView(context);
                // A table "4" whose items all have sort 2 shows "Table: 4 - 2", using the
                // translated literal for "Table".
                tableWithSeat = getOrderSeat(position);
                if(tableWithSeat.isEmpty()) {
                    orderTable.setText(program.getLiteral("Table") + ": " + order.table);
                }
                else {
                    orderTable.setText(program.getLiteral("Table") + ": " + order.table + " - " + tableWithSeat);
                }
                orderTable.setTextColor(textColor);
                orderTable.setTextSize((int)fontSmallSize);
                orderTable.setTypeface(typeface);
                orderPanel.addView(orderTable);
            }
            else if(order.orderNumber > 0) {
                orderTable = new TextView(context);
                orderTable.setText(order.orderNumber + "");
                orderTable.setTextColor(textColor);
                orderTable.setTextSize((int)fontSmallSize);
                orderTable.setTypeface(typeface);
                orderPanel.addView(orderTable);
            }

            orderTotal = new TextView(context);
            // The total uses the medium font so it stands out from the small-font lines above.
            orderTotal.setText(decimal.format(order.total));
            orderTotal.setTextColor(textColor);
            orderTotal.setTextSize((int)fontMediumSize);
            orderTotal.setTypeface(typeface);
            orderTotal.setGravity(Gravity.RIGHT);
            orderPanel.addView(orderTotal);

            return orderPanel;
        }
    }

}
