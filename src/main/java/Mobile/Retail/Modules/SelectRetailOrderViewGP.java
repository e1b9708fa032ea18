/*
 * Shows a screen region listing saved retail orders as a grid of tiles, with a filter switch
 * between the current till and all tills and a function switch between loading and printing.
 * initialize must run first: it turns percentage bounds from the attributes into pixel sizes,
 * reads fonts and colours, and fetches the images that buildScreen and the adapter use later.
 * loadOrder asks the host program for orders. setOrders receives a list, filters it by till, sorts
 * it and rebuilds the screen through show. OrdersAdapter turns each order into an OrderPanel tile.
 * A tap loads or prints that order depending on the shared print flag, a long press asks for a
 * ticket reprint, and both hide the screen.
 */
package Mobile.Retail.Modules;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.OrderPanel;
import Mobile.Android.POSOrderSelectorBase;

import QuasaLix.CompanySetupInfo;
import QuasaLix.Font;
import QuasaLix.Order;
import QuasaLix.User;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds the state of one selector screen; the pixel sizes below start as fallbacks and are
 * replaced by initialize.
 */
public class SelectRetailOrderViewGP implements POSOrderSelectorBase {
    AccuPOSCore program;
    RelativeLayout layout = null;
    GridView gridView = null;

    /**
     * Pixel bounds of the screen region, computed in initialize from percentage attributes; they
     * stay 0 until then, which gives a zero-size layout.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    /**
     * Padding in pixels for the grid inset and button margins; it is never recomputed.
     */
    int pad = 16;
    /**
     * One twelfth of the device height, set in initialize; the heading, grid and button heights
     * are sized in multiples of it.
     */
    int row = 0;
    int functionHeadingFontSize = 20;
    int headingFontSize = 20;
    int buttonFontSize = 20;
    /**
     * Default button text colour; -1 is the ARGB value of opaque white.
     */
    int buttonTextColor = -1;
    int headingTextColor = Color.GRAY;
    /**
     * Fallback tile and button sizes, replaced in initialize from the view width.
     */
    int gridButtonWidth = 120;
    int gridButtonHeight = 100;
    int buttonLineHeight = 100;
    int buttonWidth = 120;
    int buttonHeight = 100;

    Button filterButton = null;
    Button functionButton = null;
    /**
     * Images fetched once in initialize at the sizes computed there; on touch the filter pair and
     * the function pair are swapped in as backgrounds.
     */
    Drawable orderDrawable = null;
    Drawable allTillsBackgroundDrawable = null;
    Drawable currentTillBackgroundDrawable = null;
    Drawable loadBackgroundDrawable = null;
    Drawable printBackgroundDrawable = null;

    /**
     * Cleared only when the Orientation attribute is Landscape; it chooses tile columns, button
     * margins and the device orientation requested on show.
     */
    boolean portrait = true;

    Typeface typeface = null;
    Typeface boldTypeface = null;

    /**
     * Orders currently shown, rebuilt on each setOrders call; the adapter holds this same Vector.
     */
    Vector orderList = null;
    /**
     * When true, tapping a tile prints the order instead of loading it; the function button sets
     * it.
     */
    boolean print = false;
    /**
     * Either currentTill or allTills; it decides whether setOrders filters by till and which
     * filter image is shown.
     */
    String selectedOrderType = "currentTill";
    /**
     * LastFirst sorts by order number with the highest first, and Alpha sorts by order id; any
     * other non-empty value leaves the list in the order received.
     */
    String sortOrder = "LastFirst";
    SimpleDateFormat dateFormat = null;
    SimpleDateFormat timeFormat = null;
    DecimalFormat decimal = null;

    public SelectRetailOrderViewGP(AccuPOSCore prog){
        super();
        this.program = prog;
        // Always two decimals, e.g. 12.5 shows as 12.50 and -3 as -3.00.
        this.decimal = new DecimalFormat("####0.00;-####0.00");
        this.dateFormat = new SimpleDateFormat("MM-dd-yy");
        // hh is the 12-hour clock with no AM/PM marker, so 14:05 shows as 02:05.
        this.timeFormat = new SimpleDateFormat("hh:mm");
    }
    public void hide(){
        // Only changes visibility; nothing is removed from the host view.
        if(this.layout != null)
            this.layout.setVisibility(View.INVISIBLE);
    }
    public void cancel(){
        this.hide();
    }
    public boolean isShowing() {
        if(this.layout != null && this.layout.getVisibility() == View.VISIBLE)
            return true;
        return false;
    }
    public void loadOrder() {
        // Resets the filter to the current till, so the orders that arrive next are filtered by
        // till in setOrders.
        this.selectedOrderType = "currentTill";
        CompanySetupInfo setup = this.program.getCompanySetupInfo();
        // Any country other than IL takes the boolean overload; a missing setup, a missing
        // country, or IL takes the no-argument call.
        if(setup != null && setup.country != null && setup.country.compareToIgnoreCase("IL") != 0)
            this.program.loadAllUserOrders(true);
        else
            this.program.loadAllUserOrders();
    }
    public void menuAction(String s) {
    }
    public void printOrders() {
    }
    public void setSelectedAction(String action){
        this.selectedOrderType = action;
    }
    public void setCounts(Vector counts){
    }
    public void setPrintOrders(Vector orders){
        // Printing goes through the same filter, sort and rebuild as loading; the print flag
        // itself is not changed here.
        this.setOrders(orders);
    }
    public void setFireOrders(Vector orders){
    }
    public void setServerOrders(ArrayList list){
    }
    public void updateCounts(){
    }
    public boolean getPortrait(){
        return this.portrait;
    }
    public boolean getIsDefaultLoadView(){
        return false;
    }
    public void setOrders(Vector orders){
        // Keeps only orders whose shift equals the current user's till; e.g. with till T2, orders
        // on shifts T1, T2 and T2 reduce to the two T2 orders.
        if(this.selectedOrderType.equalsIgnoreCase("currentTill")){
            orderList = new Vector();
            User user = this.program.getCurrentUser();
            int count = orders.size();
            for(int i = 0; i < count; i++){
                Order order = (Order)orders.get(i);
                if(order.shift.equals(user.till)){
                    orderList.add(order);
                }
            }
        }
        else {
            // Copies the incoming Vector, so the sort below does not reorder the caller's list.
            orderList = new Vector(orders);
        }
        // An empty sort order falls to the else branch and also gets the highest-number-first
        // sort.
        if(!sortOrder.isEmpty() && !sortOrder.equalsIgnoreCase("LastFirst")) {
            if(sortOrder.equalsIgnoreCase("Alpha")) {
                Collections.sort(orderList, new OrderSortAlpha());
            }
        }
        else {
            Collections.sort(orderList, new OrderSort());
        }
        if(this.portrait)
            this.program.setPortrait();
        else
            this.program.setLandscape();
        // Builds a fresh screen every time, so the new filter and sort show at once.
        this.show();
    }
    public void show(){
        // Repeats the orientation request, so show also works when it is called directly.
        if(this.portrait)
            this.program.setPortrait();
        else
            this.program.setLandscape();
        this.buildScreen();
    }
    private  void buildScreen(){
        // Each call creates a new RelativeLayout and adds it to the host, placed at viewLeft,
        // viewTop with the size from initialize.
        int backgroundColor = this.program.getBackgroundColor("SELECT_ORDER_SCREEN");
        this.layout = new RelativeLayout(this.program.getContext());
        this.layout.setBackgroundColor(backgroundColor);
        this.layout.setFocusable(false);
        FrameLayout.LayoutParams absParams = new FrameLayout.LayoutParams(this.viewWide, this.viewHigh);
        absParams.setMargins(this.viewLeft, this.viewTop, 0, 0);
        absParams.gravity = Gravity.TOP;
        this.program.addView(this.layout, absParams);

        LinearLayout mainLayout = new LinearLayout(this.program.getContext());
        mainLayout.setFocusable(false);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams linParams;
        LinearLayout headingLayout = new LinearLayout(this.program.getContext());
        headingLayout.setFocusable(false);
        headingLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout buttonLayout = new LinearLayout(this.program.getContext());
        buttonLayout.setFocusable(false);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);


        TextView viewTitle = new TextView(this.program.getContext());
        viewTitle.setBackgroundColor(Color.TRANSPARENT);
        viewTitle.setSingleLine(true);
        viewTitle.setTextSize(this.headingFontSize);
        viewTitle.setTypeface(this.typeface);
        viewTitle.setTextColor(this.headingTextColor);
        viewTitle.setGravity(Gravity.CENTER);
        viewTitle.setText(this.program.getLiteral("Load Order"));

        // With a fixed column width and AUTO_FIT, the grid fits as many gridButtonWidth columns as
        // the width allows, e.g. two in portrait, where the width less two pads was halved.
        this.gridView = new GridView(this.program.getContext());
        gridView.setGravity(Gravity.CENTER_HORIZONTAL);
        gridView.setFocusable(false);
        gridView.setPadding(this.pad, 0, 0, 0);
        gridView.setColumnWidth(this.gridButtonWidth);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(GridView.AUTO_FIT);
        try{
            // The adapter shares orderList, so it shows the list built by the last setOrders.
            OrdersAdapter adapter = new OrdersAdapter(this.program.getContext(), this.orderList);
            gridView.setAdapter(adapter);
        } catch(Exception ex){
            ex.getMessage();
        }

        TextView filterText = new TextView(this.program.getContext());
        filterText.setBackgroundColor(Color.TRANSPARENT);
        filterText.setSingleLine(true);
        filterText.setTextSize(this.functionHeadingFontSize);
        filterText.setTypeface(typeface);
        filterText.setTextColor(this.headingTextColor);
        filterText.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        filterText.setText(this.program.getLiteral("Filter:"));

        this.filterButton = new Button(this.program.getContext());
        // Starts with the image matching the current filter; if the type contains neither word, no
        // background is set.
        if(this.selectedOrderType.contains("allTills"))
            this.filterButton.setBackground(this.allTillsBackgroundDrawable);
        else if(this.selectedOrderType.contains("currentTill"))
            this.filterButton.setBackground(this.currentTillBackgroundDrawable);
        this.filterButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        this.filterButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only the finger lift acts: the left half of the button picks all tills and the
                // right half picks the current till.
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    int left = view.getLeft();
                    int right = view.getRight();
                    // Midpoint in the parent's coordinates, e.g. left 16 and buttonWidth 200 give
                    // mid 116, so a touch at 50 within the button (66 in the parent) picks all
                    // tills and one at 150 (166) picks the current till.
                    int mid = buttonWidth / 2 + left;
                    float x = event.getX();
                    // getX is relative to the button, so adding its left edge puts x in the same
                    // coordinates as left, mid and right.
                    x += left;
                    if ((x >= left) && (x <= mid)) {
                        filterButton.setBackgroundDrawable(allTillsBackgroundDrawable);
                        // Loading all tills needs the same access flag that orderSelected checks;
                        // without it a warning is shown and selectedOrderType keeps its value.
                        if (program.hasAccess(0x10000000L, false))
                        {
                            selectedOrderType = "allTills";
                            program.loadAllUserOrders();
                        }
                        else
                            program.warnNoLoadAccess();
                    }
                    else if ((x > mid) && (x < right)) {
                        filterButton.setBackgroundDrawable(currentTillBackgroundDrawable);
                        // Switches back to till filtering before asking for orders, so setOrders
                        // filters the result.
                        selectedOrderType = "currentTill";
                        program.loadCurrentUserOrders();
                    }
                }
                // Consumes every touch event, so these buttons get no click handling of their own.
                return true;
            }
        });

        TextView functionText = new TextView(this.program.getContext());
        functionText.setBackgroundColor(Color.TRANSPARENT);
        functionText.setSingleLine(true);
        functionText.setTextSize(this.functionHeadingFontSize);
        functionText.setTypeface(typeface);
        functionText.setTextColor(this.headingTextColor);
        functionText.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        functionText.setText(this.program.getLiteral("Function:"));

        this.functionButton = new Button(this.program.getContext());
        // The image follows the print flag, so the chosen function survives a rebuild.
        if(!this.print) {
            this.functionButton.setBackground(this.loadBackgroundDrawable);
        }
        else {
            this.functionButton.setBackground(this.printBackgroundDrawable);
        }
        this.functionButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        this.functionButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    int left = view.getLeft();
                    int right = view.getRight();
                    int mid = buttonWidth / 2 + left;
                    float x = event.getX();
                    x += left;
                    // Left half selects load and right half selects print; only the flag and the
                    // image change, nothing reloads, and the flag is read when a tile is tapped.
                    if ((x >= left) && (x <= mid)) {
                        functionButton.setBackgroundDrawable(loadBackgroundDrawable);
                        print = false;
                    }
                    else if ((x > mid) && (x < right)) {
                        functionButton.setBackgroundDrawable(printBackgroundDrawable);
                        print = true;
                    }
                }
                return true;
            }
        });

        // The title is 1.5 rows high, e.g. 240 when row is 160; row / 2 is divided in integers
        // first.
        linParams = new LinearLayout.LayoutParams(this.viewWide * 8, this.row / 2 * 3);
        linParams.setMargins(0, 0, 0, 0);
        linParams.gravity = Gravity.CENTER;
        mainLayout.addView(viewTitle, linParams);

        // The grid gets the region height minus four rows plus three pads, e.g. viewHigh 1600, row
        // 160 and pad 16 give 1600 - 640 + 48 = 1008.
        linParams = new LinearLayout.LayoutParams(this.viewWide, this.viewHigh - (row * 4) + (pad * 3));
        linParams.gravity = Gravity.CENTER_HORIZONTAL;
        mainLayout.addView(this.gridView, linParams);

        linParams = new LinearLayout.LayoutParams(this.buttonWidth, this.buttonHeight);
        linParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        linParams.setMargins(this.pad, 0, 0, 0);
        buttonLayout.addView(this.filterButton, linParams);
        linParams = new LinearLayout.LayoutParams(this.buttonWidth, this.buttonHeight);
        linParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        // In landscape the second button is pushed right by two button widths less two pads, e.g.
        // buttonWidth 300 and pad 16 give 568.
        if(this.portrait)
            linParams.setMargins(this.pad, 0, 0, 0);
        else
            linParams.setMargins(this.buttonWidth * 2 - this.pad * 2, 0, 0, 0);
        buttonLayout.addView(this.functionButton, linParams);

        // The labels use the same widths and margins as the buttons beneath them, so each label
        // lines up over its button.
        linParams = new LinearLayout.LayoutParams(this.buttonWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        linParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        linParams.setMargins(this.pad, 0, 0, 0);
        headingLayout.addView(filterText, linParams);

        linParams = new LinearLayout.LayoutParams(this.buttonWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        linParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        if(this.portrait)
            linParams.setMargins(this.pad, 0, 0, 0);
        else
            linParams.setMargins(this.buttonWidth * 2 - this.pad * 2, 0, 0, 0);
        headingLayout.addView(functionText, linParams);

        // The stacking order is title, grid, label row, then button row.
        linParams = new LinearLayout.LayoutParams(this.viewWide, ViewGroup.LayoutParams.WRAP_CONTENT);
        linParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        linParams.setMargins(0, 0, 0, 0);
        mainLayout.addView(headingLayout, linParams);
        linParams = new LinearLayout.LayoutParams(this.viewWide, ViewGroup.LayoutParams.WRAP_CONTENT);
        linParams.gravity = Gravity.LEFT;
        linParams.setMargins(0, 0, 0, 0);
        mainLayout.addView(buttonLayout, linParams);
        LinearLayout.LayoutParams relParams = new LinearLayout.LayoutParams(this.viewWide, this.viewHigh);
        relParams.setMargins(0, 0, 0, 0);
        relParams.gravity = Gravity.TOP;
        this.layout.addView(mainLayout, relParams);

        this.layout.requestLayout();
        // Raises the new region above views the host already holds.
        this.layout.bringToFront();
    }
    /**
     * Reads Top, Left, Width and Height as percentages of the device screen, each 0 when absent or
     * empty; a non-numeric value makes Integer.parseInt throw NumberFormatException.
     */
    public void initialize(Hashtable attributes){
        int top = 0;
        int left = 0;
        int width = 0;
        int height = 0;
        String topText;
        String leftText;
        String widthText;
        String heightText;


        if(attributes != null) {
            topText = (String)attributes.get("Top");
            if (topText != null && topText.length() > 0)
                top = Integer.parseInt(topText);
            leftText = (String)attributes.get("Left");
            if (leftText != null && leftText.length() > 0)
                left = Integer.parseInt(leftText);
            widthText = (String)attributes.get("Width");
            if (widthText != null && widthText.length() > 0)
                width = Integer.parseInt(widthText);
            heightText = (String)attributes.get("Height");
            if (heightText != null && heightText.length() > 0)
                height = Integer.parseInt(heightText);

            String orientation = (String)attributes.get("Orientation");
            // Only the word Landscape, in any case, switches orientation; nothing here sets
            // portrait back to true.
            if(orientation.compareToIgnoreCase("Landscape") == 0)
                this.portrait = false;

            // Heading, function and button sizes come from separate font entries; both typefaces
            // come from the button fonts.
            Font heading = this.program.getFont("NORMAL", "SELECT_ORDER_HEADING");
            Font button = this.program.getFont("NORMAL", "SELECT_ORDER_BUTTONS");
            Font boldButton = this.program.getFont("BOLD", "SELECT_ORDER_BUTTONS");
            Font function = this.program.getFont("NORMAL", "SELECT_ORDER_FUNCTION_BUTTONS");

            this.headingFontSize = (int)heading.size;
            this.functionHeadingFontSize = (int)function.size;
            this.buttonFontSize = (int)button.size;
            this.typeface = button.typeface;
            this.boldTypeface = boldButton.typeface;
            this.buttonTextColor = this.program.getTextColor("SELECT_ORDER_BUTTONS");
            this.headingTextColor = this.program.getTextColor("SELECT_ORDER_HEADING");
        }
        // The screen size is fetched for the chosen orientation, so the percentages apply to that
        // orientation's width and height.
        Point p = this.program.getDeviceScreenSize(this.portrait, true);
        int x = p.x;
        int y = p.y;
        // Multiplication and division are int arithmetic, so Math.round receives an already
        // truncated value; e.g. Width 50 on a 1080 px screen gives 540.
        this.viewWide = Math.round(width * x / 100);
        this.viewHigh = Math.round(height * y / 100);
        this.viewTop =  Math.round(top * y / 100);
        this.viewLeft = Math.round(x * left / 100);
        // E.g. a height of 1920 gives a row of 160.
        this.row = y / 12;

        // Portrait fits two tiles per row and landscape five, after removing a pad on each side,
        // e.g. (540 - 32) / 2 = 254.
        if(this.portrait){
            gridButtonWidth = (this.viewWide - (pad * 2)) / 2;
        }
        else {
            gridButtonWidth = (this.viewWide - (pad * 2)) / 5;
        }
        // Tiles are about three quarters as high as wide, e.g. 254 / 4 * 3 = 189, and each of the
        // six text slots gets a sixth of that, 31.
        this.gridButtonHeight = gridButtonWidth / 4 * 3;
        this.buttonLineHeight = this.gridButtonHeight / 6;
        this.buttonWidth = viewWide / 4;
        // row / 2 * 2 rounds an odd row down to even, e.g. 161 gives 160.
        this.buttonHeight = this.row / 2 * 2;

        // Images are requested at the tile and button sizes just computed, which is why this step
        // comes last.
        this.orderDrawable = this.program.getGraphicImage("SELECT_ORDER_BUTTON", gridButtonWidth, gridButtonHeight, "");
        this.allTillsBackgroundDrawable = this.program.getGraphicImage("SELECT_RETAIL_ORDER_ALL_TILLS_BUTTON", buttonWidth, buttonHeight, this.program.getLiteral(""));
        this.currentTillBackgroundDrawable = this.program.getGraphicImage("SELECT_RETAIL_ORDER_CURRENT_TILL_BUTTON", buttonWidth, buttonHeight, this.program.getLiteral(""));
        this.printBackgroundDrawable = this.program.getGraphicImage("SELECT_RETAIL_ORDER_PRINT_BUTTON", buttonWidth, buttonHeight, this.program.getLiteral(""));
        this.loadBackgroundDrawable = this.program.getGraphicImage("SELECT_RETAIL_ORDER_LOAD_BUTTON", buttonWidth, buttonHeight, this.program.getLiteral(""));
    }
    /**
     * Supplies one OrderPanel tile per order and routes taps and long presses back to the
     * selector's state and the host program.
     */
    public class OrdersAdapter extends BaseAdapter {
        private Context context;
        private Vector orders;

        public OrdersAdapter(Context c, Vector orders) {
            this.context = c;
            this.orders = orders;
        }

        public int getCount() {
            // A null list gives an empty grid.
            if(this.orders == null)
                return 0;
            return this.orders.size();
        }
        /**
         * Handles a tap. The exact class check ignores any view that is not an OrderPanel. In both
         * modes an order belonging to another user needs the access flag; without it an alert
         * names that user and nothing is loaded or printed. The screen is hidden afterwards either
         * way, including after the alert.
         */
        public void orderSelected(View v){
            String msg;
            if(v.getClass() != OrderPanel.class){
                return;
            }
            OrderPanel panel = (OrderPanel)v;
            Order order = panel.order;
            User user = program.getCurrentUser();
            if(print){
                // The user's own orders skip the access check entirely.
                if(!order.user.equalsIgnoreCase(user.id)){
                    if(!program.hasAccess(0x10000000L, false)) {
                        msg = program.getLiteral("You do not have access to print this order for Server") + ": " + order.user;
                        final AlertDialog.Builder builder = new AlertDialog.Builder(program.getContext());
                        builder.setTitle(msg);
                        builder.setPositiveButton(program.getLiteral("OK"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
                        final Dialog dlg = builder.create();
                        dlg.show();
                    }
                    else {
                        program.setCurrentOrder(panel.order);
                        program.printCurrentOrder();
                    }
                }
                else {
                    program.setCurrentOrder(panel.order);
                    program.printCurrentOrder();
                }
            }
            else {
                if (!order.user.equalsIgnoreCase(user.id)) {
                    if (!program.hasAccess(0x10000000L, false)) {
                        msg = program.getLiteral("You do not have access to load this order for Server") + ": " + order.user;
                        final AlertDialog.Builder builder = new AlertDialog.Builder(program.getContext());
                        builder.setTitle(msg);
                        builder.setPositiveButton(program.getLiteral("OK"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
                        final Dialog dlg = builder.create();
                        dlg.show();
                    } else {
                        // An order with null or zero line items is marked empty when it becomes
                        // the current order.
                        boolean emptyOrder = false;
                        if (order.lineItems == null || order.lineItems.size() == 0)
                            emptyOrder = true;
                        program.setCurrentOrder(order, emptyOrder);
                        program.viewCurrentOrder();
                    }
                } else {
                    boolean emptyOrder = false;
                    if (order.lineItems == null || order.lineItems.size() == 0)
                        emptyOrder = true;
                    program.setCurrentOrder(order, emptyOrder);
                    program.viewCurrentOrder();
                }
            }
            hide();
        }
        /**
         * A long press passes the order to the host's reprint prompt and hides the screen; unlike
         * a tap, it checks no access.
         */
        public void reprintTicketSelected(View v){
            if(v.getClass() != OrderPanel.class){
                return;
            }
            OrderPanel panel = (OrderPanel)v;
            Order order = panel.order;
            program.askReprintRemoteTicket(order);
            hide();
        }
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        // builds a new order panel for each item referenced by the Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            // position indexes the same Vector whose size getCount returns.
            Order order = (Order)this.orders.get(position);
            OrderPanel panel = new OrderPanel(this.context, order);
            TextView text;
            LinearLayout.LayoutParams linearParams;
            panel.setOrientation(LinearLayout.VERTICAL);
            // Every tile takes the tile size from initialize, so all grid cells match.
            panel.setLayoutParams(new GridView.LayoutParams(gridButtonWidth, gridButtonHeight));
            panel.setPadding(0, 0, 0, 0);
            panel.setBackground(orderDrawable);
            panel.setFocusable(false);
            panel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    orderSelected(v);
                }
            });
            panel.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    reprintTicketSelected(v);
                    return true;
                }
            });
            // Date and time share the first line, each taking half the tile width; the lines below
            // are seven eighths wide, and an eighth of padding indents every text.
            linearParams = new LinearLayout.LayoutParams(gridButtonWidth / 2, buttonLineHeight);
            linearParams.setMargins(0, 0, 0, 0);
            linearParams.gravity = Gravity.LEFT;
            LinearLayout.LayoutParams linimeParams = new LinearLayout.LayoutParams(gridButtonWidth / 2, buttonLineHeight);
            linimeParams.setMargins(0, 0, 0, 0);
            linimeParams.gravity = Gravity.RIGHT;
            LinearLayout.LayoutParams linenameParams = new LinearLayout.LayoutParams(gridButtonWidth - (gridButtonWidth / 8), buttonLineHeight);
            // Half a line of space above the first line and, through linordParams, below the last
            // one keeps the six slots inside the tile.
            linenameParams.setMargins(0, buttonLineHeight / 2, 0, 0);
            linenameParams.gravity = Gravity.LEFT;
            LinearLayout.LayoutParams linidParams = new LinearLayout.LayoutParams(gridButtonWidth - (gridButtonWidth / 8), buttonLineHeight);
            linidParams.setMargins(0, 0, 0, 0);
            linidParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            LinearLayout.LayoutParams linordParams = new LinearLayout.LayoutParams(gridButtonWidth - (gridButtonWidth / 8), buttonLineHeight);
            linordParams.setMargins(0, 0, 0, buttonLineHeight / 2);
            linordParams.gravity = Gravity.LEFT;

            LinearLayout daytimeLayout = new LinearLayout(this.context);
            daytimeLayout.setFocusable(false);
            daytimeLayout.setClickable(false);

            text = new TextView(this.context);
            text.setText(dateFormat.format(order.created));
            text.setTextColor(buttonTextColor);
            text.setTypeface(boldTypeface);
            text.setTextSize(buttonFontSize);
            text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            text.setPadding(gridButtonWidth / 8, 0, 0, 0);
            daytimeLayout.addView(text, linearParams);
            text = new TextView(this.context);
            text.setText(timeFormat.format(order.created));
            text.setTextColor(buttonTextColor);
            text.setTypeface(boldTypeface);
            text.setTextSize(buttonFontSize);
            text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            text.setPadding(gridButtonWidth / 8, 0, 0, 0);
            daytimeLayout.addView(text, linimeParams);
            panel.addView(daytimeLayout, linenameParams);
            text = new TextView(this.context);
            // A null or empty order id leaves this line blank, but it still takes its slot, so the
            // lines below stay aligned.
            if(order.orderId != null && !order.orderId.isEmpty())
                text.setText(order.orderId);
            text.setTextColor(buttonTextColor);
            text.setTextSize(buttonFontSize);
            text.setTypeface(typeface);
            text.setPadding(gridButtonWidth/8, 0, 0, 0);
            text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            panel.addView(text, linidParams);
            text = new TextView(this.context);
            text.setText(order.user);
            text.setTextColor(buttonTextColor);
            text.setTextSize(buttonFontSize);
            text.setTypeface(typeface);
            text.setPadding(gridButtonWidth/8, 0, 0, 0);
            text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            panel.addView(text, linidParams);
            text = new TextView(this.context);
            // Shows the first non-blank of company name, contact, first plus last name, then the
            // customer code; with no customer the line stays blank.
            if(order.customer != null) {
                String acctText = order.customer.companyName.trim();
                if (acctText == null || acctText.length() == 0)
                    acctText = order.customer.contact.trim();
                if (acctText == null || acctText.length() == 0)
                    acctText = (order.customer.first + " " + order.customer.last).trim();
                if (acctText == null || acctText.length() == 0)
                    acctText = order.customer.code;
                text.setText(acctText);
            }
            text.setTextColor(buttonTextColor);
            text.setTextSize(buttonFontSize);
            text.setTypeface(typeface);
            text.setPadding(gridButtonWidth/8, 0, 0, 0);
            text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            panel.addView(text, linidParams);
            text = new TextView(this.context);
            // The total uses the two-decimal format from the constructor.
            text.setText(decimal.format(order.total));
            text.setTextSize(buttonFontSize);
            text.setTypeface(typeface);
            text.setTextColor(buttonTextColor);
            text.setPadding(gridButtonWidth/8, 0, 0, 0);
            text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            panel.addView(text, linordParams);
            return panel;
        }
    }
    /**
     * Sorts by orderNumber with the highest first, e.g. 12, 30, 7 become 30, 12, 7; an object
     * whose class is not exactly Order compares equal to anything.
     */
    class OrderSort implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            int result = 0;
            if(o1.getClass() != Order.class)
                return 0;
            if(o2.getClass() != Order.class)
                return 0;
            Order order1 = (Order)o1;
            Order order2 = (Order)o2;

            if(order1.orderNumber < order2.orderNumber)
                result = 1;
            if(order1.orderNumber > order2.orderNumber)
                result = -1;
            return result;
        }
    }
    /**
     * Sorts ascending by order id, ignoring case, one character at a time, so A10 comes before a2;
     * as in OrderSort, objects that are not exactly Order compare equal.
     */
    class OrderSortAlpha implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            int result = 0;
            if(o1.getClass() != Order.class)
                return 0;
            if(o2.getClass() != Order.class)
                return 0;
            Order order1 = (Order)o1;
            Order order2 = (Order)o2;

            result = order1.orderId.compareToIgnoreCase(order2.orderId);
            return result;
        }
    }
}
