/*
 * Shows outbound orders as a one-column grid of rows under a tappable heading, with an
 * assign-drivers button and a tender button below. initialize must run first. It creates the root
 * frame, turns the percentage settings into pixel sizes, and loads fonts, colors and button
 * images. show clears the row list and asks the host for all orders, and setOrders then sorts
 * them, wraps each in an OrderPanel and redraws. Tapping a heading calls setSortByName, which
 * changes sortBy or sortDown and repeats the load and redraw. The comparators and the heading
 * arrows all read those two shared fields.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Needs initialize before show, hide or setOrders, because initialize creates the root frame and
 * computes every pixel size the layout uses.
 */
public class OutboundOrdersListViewILGP implements OutboundOrdersListViewBase {

    /**
     * Host object: every view is built from its context, and it supplies literals, fonts, colors,
     * images, the order request and the two button actions.
     */
    AccuPOSCore program = null;
    /**
     * One OrderPanel per order, in the sorted order of allOrders. The adapter is handed this same
     * Vector, so clearing or filling it changes what the grid shows. Created lazily by
     * loadOrdersList.
     */
    Vector ordersList = null;

    /**
     * Root frame, added to the host in initialize. hide and isShowing work through its visibility,
     * and showOutboundOrders replaces all its children on each redraw.
     */
    FrameLayout                     main                    = null;
    LinearLayout                    mainView                = null;
    LinearLayout                    headingView             = null;
    Drawable                        arrowDownImage          = null;
    Drawable                        arrowUpImage            = null;
    Drawable                        blankImage              = null;
    Drawable                        assignDrawable          = null;
    Drawable                        assignDownDrawable      = null;
    Drawable                        tenderDrawable          = null;
    Drawable                        tenderDownDrawable      = null;

    Button                          assignButton            = null;
    Button                          tenderButton            = null;

    /**
     * Position and size as whole-number percentages of the screen, read from settings; initialize
     * converts them to the pixel fields below.
     */
    int                             top                     = 0;
    int                             left                    = 0;
    int                             width                   = 0;
    int                             height                  = 0;
    /**
     * Pixel size and offset of the list area derived from the percentages; every column width is a
     * fraction of viewWide.
     */
    int                             viewWide                = 0;
    int                             viewHigh                = 0;
    int                             viewTop                 = 0;
    int                             viewLeft                = 0;
    /**
     * A twelfth of the screen height, used to size the buttons.
     */
    int                             row                     = 0;
    /**
     * Spacing in pixels between the buttons and above the button panel.
     */
    int                             pad                     = 16;
    /**
     * Defaults only: initialize replaces them with sizes derived from viewWide and row before the
     * button images are drawn at those sizes.
     */
    int                             buttonWidth             = 120;
    int                             buttonHeight            = 100;

    int                             headingFontSize         = 20;
    int                             functionHeadingFontSize = 20;
    int                             headingTextColor        = Color.WHITE;
    int                             headingRowColor         = Color.WHITE;

    GridView                        gridView                = null;

    boolean                         portrait                = true;
    int                             fontSize                = 14;
    int                             fontLargeSize           = 24;
    Typeface                        typeface                = null;
    Typeface                        bold                    = null;
    int                             background              = 0;
    int                             textColor               = Color.WHITE;
    int                             buttonTextColor         = Color.BLACK;
    int                             buttonColor             = Color.GRAY;
    int                             borderColor             = 0;
    int                             evenRowColor            = 0;
    int                             oddRowColor             = 0;
    int                             selectedColor           = Color.BLUE;

    /**
     * Vector last passed to setOrders. Collections.sort reorders this same object in place, so the
     * Vector the caller passed is reordered too.
     */
    Vector allOrders = null;

    /**
     * Column key, matched without regard to case against the names in sortOutboundOrders and
     * showSortByImage. A key that matches none of them leaves the orders in their given order and
     * puts a blank image in every heading.
     */
    String sortBy = "TimeOpened";
    /**
     * Direction flag shared by all comparators and the heading arrows; true shows the down arrow.
     * Its meaning differs by column: newest first for time opened, but smallest amount due first
     * and A to Z for the text columns.
     */
    boolean sortDown = true;

    /**
     * Parsed from the DefaultLoadView setting; stays false when that setting is absent or empty.
     */
    boolean                         isDefaultLoadView       = false;


    public OutboundOrdersListViewILGP(AccuPOSCore program) {

        this.program = program;
    }


    @Override
    public boolean getIsDefaultLoadView() {

        return isDefaultLoadView;
    }


    /**
     * Does nothing until initialize has created main. The views stay attached with their state and
     * are only made invisible.
     */
    @Override
    public void hide() {

        if(main == null)
            return;

        main.setVisibility(View.INVISIBLE);
    }


    /**
     * Before initialize, reports false. Both INVISIBLE and GONE count as not showing.
     */
    @Override
    public boolean isShowing() {

        if(main == null)
            return false;

        if(main.getVisibility() == View.VISIBLE)
            return true;

        return false;
    }


    @Override
    public void setReceiptImage(Bitmap receiptImage) {


    }


    @Override
    public void setOrder(Order order) {


    }


    @Override
    public void setDriver(String name) {

    }


    /**
     * Sorts the given orders by the current column, then wraps each in a new OrderPanel that
     * records its index in that sorted order. Panels are appended to whatever ordersList already
     * holds, so ordersList must exist; show and setSortByName create or clear it through
     * loadOrdersList. The screen is redrawn at the end.
     */
    @Override
    public void setOrders(Vector orders) {

        this.allOrders = orders;

        // Sorting comes before the loop so that each panel's stored position equals its row index,
        // which getView compares to decide whether a recycled row can be returned as it is.
        sortOutboundOrders();

        OrderPanel       orderPanel      = null;
        Order            order           = null;
        int              c               = allOrders.size();

        for(int i = 0; i < c; i++) {

            order = (Order)(allOrders.get(i));

            orderPanel = new OrderPanel(program.getContext(), order, i);
            orderPanel.setOrientation(LinearLayout.HORIZONTAL);
            // Each row spans the full list width and takes its height from its content.
            orderPanel.setLayoutParams(new GridView.LayoutParams(viewWide, GridView.LayoutParams.WRAP_CONTENT));
            orderPanel.setPadding(5,5,5,5);

            ordersList.add(orderPanel);
        }

        showOutboundOrders();
    }


    /**
     * Empties the panel list and asks the host for every outbound order, then draws at once with
     * whatever ordersList holds. Rows appear when setOrders receives orders and redraws.
     */
    @Override
    public void show() {

        loadOrdersList();
        showOutboundOrders();
    }


    /**
     * Rebuilds the whole screen on every call: a vertical mainView holding the heading row, the
     * grid of rows and the button panel, placed in main at viewLeft, viewTop with size viewWide by
     * viewHigh. Nothing is reused, so each redraw re-reads sortBy and sortDown for the arrows.
     * main must already exist.
     */
    public void showOutboundOrders() {

        // Drops the previous mainView and its listeners before the new one is built.
        main.removeAllViews();

        int h                         = (int)Math.round(viewHigh * 0.10);
        int deliveryTypeButtonWidth   = (int)Math.round(buttonWidth * 0.10);

        mainView = new LinearLayout(program.getContext());
        mainView.setFocusable(false);
        mainView.setBackgroundColor(background);
        mainView.setOrientation(LinearLayout.VERTICAL);
        // Setting a click listener makes mainView clickable, so touches on its empty parts are
        // consumed there instead of reaching views beneath the frame.
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        gridView = new GridView(program.getContext());
        gridView.setFocusable(false);
        gridView.setBackgroundColor(background);
        gridView.setPadding(10,10,10,10);

        // Content is placed inside main by margins. For example, left 10 and top 5 on a 1080 by
        // 1920 screen give margins of 108 and 96 pixels.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWide, viewHigh);
        params.setMargins(viewLeft, viewTop, 0, 0);
        params.gravity = Gravity.TOP;

        LinearLayout buttonPanel = new LinearLayout(program.getContext());
        buttonPanel.setFocusable(false);
        buttonPanel.setOrientation(LinearLayout.HORIZONTAL);

        assignButton = new Button(program.getContext());

        // A state list uses the first entry whose states match, in the order they were added.
        // Pressed shows the down image, and focused or enabled shows the normal one. Any remaining
        // state, such as disabled, falls through to the down image.
        StateListDrawable assignStateDrawable = new StateListDrawable();
        assignStateDrawable.addState(new int[] {android.R.attr.state_pressed}, assignDownDrawable);
        assignStateDrawable.addState(new int[] {android.R.attr.state_focused}, assignDrawable);
        assignStateDrawable.addState(new int[] {android.R.attr.state_enabled}, assignDrawable);
        assignStateDrawable.addState(new int[] {-android.R.attr.state_checkable}, assignDownDrawable);
        assignStateDrawable.addState(new int[] { }, assignDownDrawable);

        assignButton.setBackgroundDrawable(assignStateDrawable);
        assignButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        assignButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Acts as soon as the finger goes down, not on release. Returning true consumes
                // every touch event, so the button's own click handling is not reached.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {

                    program.showAssignDeliveryDrivers();
                }
                return true;
            }
        });

        tenderButton = new Button(program.getContext());

        StateListDrawable tenderStateDrawable = new StateListDrawable();
        tenderStateDrawable.addState(new int[] {android.R.attr.state_pressed}, tenderDownDrawable);
        tenderStateDrawable.addState(new int[] {android.R.attr.state_focused}, tenderDrawable);
        tenderStateDrawable.addState(new int[] {android.R.attr.state_enabled}, tenderDrawable);
        tenderStateDrawable.addState(new int[] {-android.R.attr.state_checkable}, tenderDownDrawable);
        tenderStateDrawable.addState(new int[] { }, tenderDownDrawable);

        tenderButton.setBackgroundDrawable(tenderStateDrawable);
        tenderButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        tenderButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Same touch handling as the assign button: the host's tender action runs on
                // ACTION_DOWN.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {

                    program.tenderDriverOrders();
                }
                return true;
            }
        });

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        buttonParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        buttonParams.setMargins(pad, 0, 0, 0);

        buttonPanel.addView(assignButton, buttonParams);

        buttonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        buttonParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

        // In landscape the gap before the tender button grows to buttonWidth minus two pads. With
        // viewWide 900, buttonWidth is 300 and the gap is 268 pixels.
        if(portrait)
            buttonParams.setMargins(pad, 0, 0, 0);
        else
            buttonParams.setMargins(buttonWidth - (pad * 2), 0, 0, 0);

        buttonPanel.addView(tenderButton, buttonParams);

        // showSortByImage adds its arrow slots to this view, so it has to exist before the first
        // label is built.
        headingView = new LinearLayout(program.getContext());
        headingView.setOrientation(LinearLayout.HORIZONTAL);
        headingView.setLayoutParams(new GridView.LayoutParams(viewWide, GridView.LayoutParams.WRAP_CONTENT));
        headingView.setPadding(5,5,5,5);
        headingView.setBackgroundColor(headingRowColor);
        headingView.setFocusable(false);

        // Font handed to showSortByImage so its text measurement matches the heading size and
        // typeface.
        Font font = new Font();
        font.size = headingFontSize;
        font.typeface = typeface;

        TextView t = new TextView(program.getContext());
        t.setText(program.getLiteral("Due"));
        // Each column starts from a share of viewWide; for example, 1000 pixels gives Due a
        // 70-pixel share. showSortByImage fills that share with an arrow margin and returns the
        // width left for the label.
        int wide = (int)Math.round(viewWide * .07);
        wide = showSortByImage("Due", t, wide, font);
        t.setTextColor(textColor);

        t.setTextSize(headingFontSize);
        t.setTypeface(typeface);
        t.setGravity(Gravity.RIGHT);

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(wide, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.BOTTOM;

        headingView.addView(t, p);

        t.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                setSortByName("Due");
            }
        });

        t = new TextView(program.getContext());
        t.setText(program.getLiteral("Online"));

        // Portrait gives this column 17 percent of viewWide, against 8 percent in landscape.
        if(portrait) {

            wide = (int)Math.round(viewWide * .17);
            wide = showSortByImage("Online", t, wide, font);
        }
        else {

            wide = (int)Math.round(viewWide * .08);
            wide = showSortByImage("Online", t, wide, font);
        }

        t.setTextColor(textColor);
        t.setTextSize(headingFontSize);
        t.setTypeface(typeface);
        t.setGravity(Gravity.RIGHT);

        p = new LinearLayout.LayoutParams(wide, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.BOTTOM | Gravity.LEFT;

        t.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                setSortByName("Online");
            }
        });

        t = new TextView(program.getContext());
        t.setText(program.getLiteral("Type"));

        if(portrait) {

            wide = (int)Math.round(viewWide * .17);
            wide = showSortByImage("CarryOut", t, wide, font);
        }
        else {

            wide = (int)Math.round(viewWide * .07);
            wide = showSortByImage("CarryOut", t, wide, font);
        }

        t.setTextColor(textColor);
        t.setTextSize(headingFontSize);
        t.setTypeface(typeface);
        t.setGravity(Gravity.RIGHT);

        p = new LinearLayout.LayoutParams(wide, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.BOTTOM | Gravity.LEFT;

        headingView.addView(t, p);

        t.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                setSortByName("CarryOut");
            }
        });

        t = new TextView(program.getContext());
        t.setText(program.getLiteral("Delivery"));

        if(portrait) {

            wide = (int)Math.round(viewWide * .17);
            wide = showSortByImage("Delivery", t, wide, font);
        }
        else {

            wide = (int)Math.round(viewWide * .07);
            wide = showSortByImage("Delivery", t, wide, font);
        }

        t.setTextColor(textColor);
        t.setTextSize(headingFontSize);
        t.setTypeface(typeface);
        t.setGravity(Gravity.RIGHT);

        p = new LinearLayout.LayoutParams(wide, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.BOTTOM | Gravity.LEFT;

        t.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                setSortByName("Delivery");
            }
        });

        t = new TextView(program.getContext());
        t.setText(program.getLiteral("Driver"));

        if(portrait) {

            wide = (int)Math.round(viewWide * .14);
            wide = showSortByImage("Driver", t, wide, font);
        }
        else {

            wide = (int)Math.round(viewWide * .10);
            wide = showSortByImage("Driver", t, wide, font);
        }

        t.setTextSize(headingFontSize);
        t.setTextColor(textColor);
        t.setTypeface(typeface);
        t.setGravity(Gravity.RIGHT);

        p = new LinearLayout.LayoutParams(wide, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.BOTTOM | Gravity.LEFT;

        headingView.addView(t, p);

        t.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                setSortByName("Driver");
            }
        });

        t = new TextView(program.getContext());
        t.setText(program.getLiteral("Customer / Address"));

        if(portrait) {

            wide = (int)Math.round(viewWide * .30);
            wide = showSortByImage("Customer", t, wide, font);
        }
        else {

            wide = (int)Math.round(viewWide * .29);
            wide = showSortByImage("Customer", t, wide, font);
        }

        t.setTextSize(headingFontSize);
        t.setTextColor(textColor);
        t.setTypeface(typeface);
        t.setGravity(Gravity.RIGHT);

        p = new LinearLayout.LayoutParams(wide, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.BOTTOM | Gravity.LEFT;

        headingView.addView(t, p);

        t.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                setSortByName("Address");
            }
        });

        t = new TextView(program.getContext());

        // Portrait uses the shorter label Time to fit its column.
        if(portrait) {

            t.setText(program.getLiteral("Time"));
            wide = (int)Math.round(viewWide * .12);
            wide = showSortByImage("TimeOpen", t, wide, font);
        }
        else {

            t.setText(program.getLiteral("Time Open"));
            wide = (int)Math.round(viewWide * .11);
            wide = showSortByImage("TimeOpen", t, wide, font);
        }

        t.setTextColor(textColor);
        t.setTextSize(headingFontSize);
        t.setTypeface(typeface);
        t.setGravity(Gravity.RIGHT);

        p = new LinearLayout.LayoutParams(wide, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.BOTTOM | Gravity.LEFT;

        headingView.addView(t, p);

        t.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                setSortByName("TimeOpen");
            }
        });

        t = new TextView(program.getContext());

        // In portrait this column and the next carry no label, matching the rows, which leave
        // those cells empty in portrait.
        if(portrait) {

            wide = (int)Math.round(viewWide * .05);
            wide = showSortByImage("Server", t, wide, font);
        }
        else {

            t.setText(program.getLiteral("Server"));
            wide = (int)Math.round(viewWide * .08);
            wide = showSortByImage("Server", t, wide, font);
        }

        t.setTextColor(textColor);
        t.setTextSize(headingFontSize);
        t.setTypeface(typeface);
        t.setGravity(Gravity.RIGHT);

        p = new LinearLayout.LayoutParams(wide, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.BOTTOM | Gravity.LEFT;

        headingView.addView(t, p);

        t.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                setSortByName("Server");
            }
        });

        t = new TextView(program.getContext());

        if(portrait) {

            wide = (int)Math.round(viewWide * .05);
            wide = showSortByImage("OrderID", t, wide, font);
        }
        else {

            t.setText(program.getLiteral("Order ID"));
            wide = (int)Math.round(viewWide * .10);
            wide = showSortByImage("OrderID", t, wide, font);
        }

        t.setTextColor(textColor);
        t.setTextSize(headingFontSize);
        t.setTypeface(typeface);
        t.setGravity(Gravity.RIGHT);

        p = new LinearLayout.LayoutParams(wide, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.BOTTOM | Gravity.LEFT;

        headingView.addView(t, p);

        t.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                setSortByName("OrderID");
            }
        });

        // The heading spans the full width and takes 7 percent of viewHigh.
        wide = (int)Math.round(viewWide);
        LinearLayout.LayoutParams headingParams = new LinearLayout.LayoutParams(wide, (int)Math.round(viewHigh * 0.07));
        headingParams.gravity = Gravity.TOP;

        mainView.addView(headingView, headingParams);

        // A single column makes the grid behave as a vertically scrolling list of rows.
        gridView.setColumnWidth(125);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(1);
        gridView.setHorizontalSpacing(5);
        gridView.setVerticalSpacing(2);
        gridView.setFocusable(false);

        // The adapter shares ordersList itself. If building the adapter throws, the message is
        // kept in a local and the grid is laid out without an adapter.
        try {

            gridView.setAdapter(new OutboundOrdersListViewILGP.OrdersAdapter(program.getContext(), ordersList));
        }
        catch(Exception x) {

            String s = x.getMessage();
        }

        // The grid gets 76 percent of viewHigh. Together with the 7 percent heading, that leaves
        // the rest for the button panel and its top margin of three pads.
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(viewWide, (int) Math.round(viewHigh * .76));
        gridParams.gravity = Gravity.TOP;

        mainView.addView(gridView, gridParams);

        LinearLayout.LayoutParams buttonparams = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonparams.gravity = Gravity.TOP | Gravity.LEFT;

        buttonparams.setMargins(0, pad * 3, 0, 0);
        mainView.addView(buttonPanel, buttonparams);
        // main becomes visible and is raised above its siblings in the host, so each redraw also
        // brings the list to the front.
        main.addView(mainView, params);
        main.setVisibility(View.VISIBLE);
        main.bringToFront();
        mainView.invalidate();
    }


    /**
     * Row view bound to one order. position is that order's index in the sorted list when the
     * panel was made; getView uses it to tell whether a recycled view already shows that row.
     */
    class OrderPanel extends LinearLayout {

        Order       order       = null;
        int         position    = 0;
        boolean     selected    = false;

        public OrderPanel(Context context, Order order, int position) {

            super(context);

            this.order = order;
            this.position = position;
        }
    }


    /**
     * Serves the prebuilt OrderPanels from the shared Vector to the GridView. Instead of inflating
     * new views, it refills the panel stored for each position.
     */
    public class OrdersAdapter extends BaseAdapter {

        private Context context = null;
        private Vector orders = null;

        /**
         * Two decimals with no grouping, negatives led by a minus sign. For example, 1234.5 prints
         * as 1234.50 and -3 as -3.00.
         */
        private final DecimalFormat totalFormat = new DecimalFormat("####0.00;-####0.00");

        public OrdersAdapter(Context context, Vector orders) {

            this.context = context;
            this.orders = orders;
        }

        @Override
        public int getCount() {

            // With no Vector given, the grid is empty.
            if(orders == null)
                return 0;

            return orders.size();
        }

        /**
         * getItem and getItemId are not used to look up rows; getView reads panels straight from
         * orders.
         */
        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }


        /**
         * Alternates row colors by position: rows 0, 2, 4 use evenRowColor and rows 1, 3, 5 use
         * oddRowColor. The color is reapplied every time a row is returned, so a reused panel
         * matches its current slot.
         */
        public void setBackgroundColor(OrderPanel panel, int position) {

            if((position % 2) == 0)
                panel.setBackgroundColor(evenRowColor);
            else
                panel.setBackgroundColor(oddRowColor);

            panel.setFocusable(false);
        }


        /**
         * A recycled view whose stored position equals the requested one is returned with only its
         * color refreshed. Otherwise the stored panel for this position is taken from orders and
         * all its cells are rebuilt, left to right: due, type, driver, name and address, time
         * open, server, order ID.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            OrderPanel panel = null;

            if(convertView != null) {

                panel = (OrderPanel) convertView;

                if(panel.position == position) {

                    setBackgroundColor(panel, position);
                    return panel;
                }
                else
                    panel = (OrderPanel) orders.get(position);
            }
            else
                panel = (OrderPanel) orders.get(position);

            // Removes the cells from any earlier call, so rebuilding does not add a second set to
            // the same panel.
            panel.removeAllViews();

            setBackgroundColor(panel, position);
            panel.setFocusable(false);

            LinearLayout.LayoutParams params = null;

            int w  = (int)Math.round(viewWide * .10);

            // The amount still due is the order total minus all tendered amounts. For example, a
            // total of 42.00 with tenders of 20.00 and 7.50 shows 14.50.
            double tendered = getTenderedTotal(panel.order);

            // Total
            TextView text = new TextView(context);
            text.setText(totalFormat.format((panel.order.total - tendered)));
            text.setTextSize(fontSize);
            text.setTextColor(textColor);
            text.setTypeface(typeface);
            text.setGravity(Gravity.RIGHT);

            // This cell gets 13 percent of viewWide in portrait and 8 percent in landscape.
            if(portrait) {

                params = new LinearLayout.LayoutParams((int) Math.round(viewWide * .13), LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, (int)Math.round(viewWide * .0), 0);
            }
            else {

                params = new LinearLayout.LayoutParams((int) Math.round(viewWide * .08), LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
            }

            panel.addView(text, params);

            // CarryOut/Delivery
            text = new TextView(context);
            // Delivery wins when both flags are set; with neither flag set the cell stays blank.
            if(panel.order.delivery)
                text.setText(program.getLiteral("Delivery"));

            else if(panel.order.carryOut)
                text.setText(program.getLiteral("CarryOut"));

            text.setTextSize(fontSize);
            text.setTextColor(textColor);
            text.setTypeface(typeface);
            text.setGravity(Gravity.RIGHT);

            params = new LinearLayout.LayoutParams((int) Math.round(viewWide * .09), LinearLayout.LayoutParams.WRAP_CONTENT);

            panel.addView(text, params);

            text = new TextView(context);
            text.setText(panel.order.driver);
            text.setTextSize(fontSize);
            text.setTextColor(textColor);
            text.setTypeface(typeface);
            text.setGravity(Gravity.RIGHT);

            params = new LinearLayout.LayoutParams((int) Math.round(viewWide * .10), LinearLayout.LayoutParams.WRAP_CONTENT);

            panel.addView(text, params);

            text = new TextView(context);

            // The display name falls back from company name to contact to first and last name,
            // taking the first that is non-empty after trimming. A line break always follows it,
            // so the address lands on a second line. With no customer, both lines are empty.
            String s = "";
            if(panel.order.customer != null) {

                s = panel.order.customer.companyName.trim();

                if(s == null || s.length() == 0)
                    s = panel.order.customer.contact.trim();

                if(s == null || s.length() == 0)
                    s = panel.order.customer.first + " " + panel.order.customer.last.trim();

                s += "\r\n";
            }
            else
                s += "\r\n";

            if(panel.order.customer != null) {

                if(panel.order.customer.address1 != null && !panel.order.customer.address1.isEmpty())
                    s += panel.order.customer.address1;

                if(panel.order.customer.address2 != null && !panel.order.customer.address2.isEmpty())
                    s += " " + panel.order.customer.address2;

                if(s.isEmpty())
                    s+="\r\n";
            }
            else
                s+="\r\n";

            text.setText(s);
            text.setTextSize(fontSize);
            text.setTextColor(textColor);
            text.setTypeface(typeface);
            text.setGravity(Gravity.RIGHT);

            params = new LinearLayout.LayoutParams((int) Math.round(viewWide * .29), LinearLayout.LayoutParams.WRAP_CONTENT);

            panel.addView(text, params);

            // Elapsed Time
            text = new TextView(context);

            long opened   = panel.order.created.getTime();
            long now         = new Date().getTime();
            long difference = (now - opened);

            // difference is in milliseconds; minutes wrap at 60 and hours count whole hours
            // elapsed. For example, 5,400,000 ms is 90 minutes, giving min 30, hour 1 and the text
            // 01:30.
            long min  = (difference / (1000 * 60)) % 60;
            long hour = (difference / (1000 * 3600)) % 3600;

            // Past 99 hours the cell shows 99:99, so the text stays five characters long.
            if(hour > 99) {

                hour = 99;
                min = 99;
            }

            String time = String.format("%02d:%02d", hour, min);

            text.setText(time);
            text.setTextSize(fontSize);
            text.setTextColor(textColor);
            text.setTypeface(typeface);
            text.setGravity(Gravity.RIGHT);

            params = new LinearLayout.LayoutParams((int) Math.round(viewWide * .09), LinearLayout.LayoutParams.WRAP_CONTENT);

            panel.addView(text, params);

            text = new TextView(context);

            // Server and order ID are filled only in landscape. The empty portrait cells still
            // take their 10 percent, so the columns to their left keep their positions.
            if(!portrait) {

                text.setText(panel.order.user);
            }

            text.setTextSize(fontSize);
            text.setTextColor(textColor);
            text.setTypeface(typeface);
            text.setGravity(Gravity.RIGHT);

            if(portrait)
                params = new LinearLayout.LayoutParams((int) Math.round(viewWide * .10), LinearLayout.LayoutParams.WRAP_CONTENT);
            else
                params = new LinearLayout.LayoutParams((int) Math.round(viewWide * .10), LinearLayout.LayoutParams.WRAP_CONTENT);

            panel.addView(text, params);

            // Order Number
            text = new TextView(context);

            if(!portrait) {

                text.setText(panel.order.orderId);
            }

            text.setTextSize(fontSize);
            text.setTextColor(textColor);
            text.setTypeface(typeface);
            text.setGravity(Gravity.RIGHT);

            if(portrait)
                params = new LinearLayout.LayoutParams((int) Math.round(viewWide * .10), LinearLayout.LayoutParams.WRAP_CONTENT);
            else
                params = new LinearLayout.LayoutParams((int) Math.round(viewWide * .10), LinearLayout.LayoutParams.WRAP_CONTENT);

            panel.addView(text, params);

            return panel;
        }
    }


    private void setOrderSelected(Order order) {

        hide();
    }



    /**
     * Adds up amount over order.tenderings. A null order, a null list or an empty list gives 0.0.
     * For example, tenders of 10.00 and 5.50 give 15.50. The due column and DueSort both use it.
     */
    public double getTenderedTotal(Order order) {

        double result = 0.0;

        if(order == null || order.tenderings == null)
            return result;

        Tender tender = null;

        int c = order.tenderings.size();
        for(int i = 0; i < c; i++) {

            tender = (Tender)order.tenderings.get(i);
            result += tender.amount;
        }

        return result;
    }


    /**
     * Initial setup from the view settings
     *
     * @param settings
     */
    @Override
    public void initialize(Hashtable settings) {

        // main is created before settings are read, so hide and isShowing work even when settings
        // is null.
        main = new FrameLayout(this.program.getContext());
        main.setFocusable(false);

        if(settings != null) {

            // Integer.parseInt throws NumberFormatException on a non-numeric value; absent or
            // empty keys keep the zero defaults.
            String s = (String)settings.get("Top");
            if(s != null && s.length() > 0)
                top = Integer.parseInt(s);

            s = (String)settings.get("Left");
            if(s != null && s.length() > 0)
                left = Integer.parseInt(s);

            s = (String)settings.get("Width");
            if(s != null && s.length() > 0)
                width = Integer.parseInt(s);

            s = (String)settings.get("Height");
            if(s != null && s.length() > 0)
                height = Integer.parseInt(s);

            s = (String)settings.get("Orientation");
            // Only Landscape, in any letter case, switches to landscape; any other value keeps
            // portrait.
            if(s != null && s.compareToIgnoreCase("Landscape") == 0)
                portrait = false;

            s = (String)settings.get("DefaultLoadView");
            if(s != null) {

                // Boolean.parseBoolean yields true only for the text true, in any letter case; any
                // other text gives false.
                if(!s.isEmpty())
                    isDefaultLoadView = Boolean.parseBoolean(s);
            }

            // main is attached to the host only here, inside the settings branch.
            this.program.addView(main, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // Screen font
            Font font  = program.getFont("NORMAL", "TABLES_LIST_ROWS");

            // In portrait the heading uses the bold handheld heading font; in landscape it uses
            // the normal heading font.
            Font headingFont = null;
            if(portrait)
                headingFont = program.getFont("BOLD", "TABLES_LIST_HEADING_HANDHELD");
            else
                headingFont  = program.getFont("NORMAL", "TABLES_LIST_HEADING");

            Font functionHeadingFont = program.getFont("NORMAL", "SELECT_ORDER_FUNCTION_BUTTONS");

            // Fonts and colors are read only when settings exist; without settings the field
            // defaults remain.
            fontSize = (int)font.size;
            headingFontSize = (int)headingFont.size;
            functionHeadingFontSize = (int)functionHeadingFont.size;
            typeface = font.typeface;
            bold = headingFont.typeface;

            headingTextColor = program.getTextColor("SELECT_ORDER_HEADING");
            textColor = program.getTextColor("SELECT_ORDER_HEADING");
            background = program.getBackgroundColor("SELECT_ORDER_SCREEN");
            headingRowColor = program.getBackgroundColor("TABLES_LIST_HEADER");
            evenRowColor = program.getBackgroundColor("TABLES_LIST_ROW_EVEN");
            oddRowColor = program.getBackgroundColor("TABLES_LIST_ROW_ODD");
            selectedColor = this.program.getBackgroundColor("TABLES_LIST_SELECTED");
        }

        // Screen size for the chosen orientation; the percentages below are taken of it.
        Point screen = program.getDeviceScreenSize(portrait, false);
        int screenWide = screen.x;
        int screenHigh = screen.y;

        // Get the sort direction arrows
        int resourceID = program.getActivity().getResources().getIdentifier("arrowdown", "drawable", program.getActivity().getPackageName());
        int resourceID1 = program.getActivity().getResources().getIdentifier("arrowup", "drawable", program.getActivity().getPackageName());

        // getIdentifier returns 0 when no drawable has that name, and getDrawable then throws
        // Resources.NotFoundException. showSortByImage reads the up arrow's width for every
        // column, so these must load before any heading is built.
        arrowDownImage = program.getActivity().getResources().getDrawable(resourceID);
        arrowUpImage = program.getActivity().getResources().getDrawable(resourceID1);
        blankImage = program.getGraphicImage("BLANK_IMAGE", 10, 10, program.getLiteral(""));

        // Set sizes & positions
        viewWide = (int)Math.round((width * screenWide) / 100);
        // Integer multiply and divide run before Math.round, so the result is truncated. For
        // example, height 76 on a 1920-pixel screen gives 145920 / 100 = 1459.
        viewHigh = (int)Math.round((height * screenHigh) / 100);

        viewTop = (int)Math.round((top * screenHigh) / 100);
        viewLeft = (int)Math.round((screenWide * left) / 100);

        // For example, a 1920-pixel screen height gives a row of 160.
        row = (int)screenHigh / 12;

        // Portrait fits two buttons plus three pads into viewWide: 540 gives (540 - 48) / 2 = 246.
        // Landscape uses a third of viewWide.
        if(portrait)
            buttonWidth = (int)((viewWide - (pad * 3)) / 2);
        else
            buttonWidth = (int)(viewWide / 3) ;

        // Integer halving and doubling rounds row down to an even number: 159 becomes 158.
        buttonHeight = (int)((row / 2) * 2);

        // Both buttons use one image key and differ only by caption literal. Each pressed image is
        // derived from its own normal image, so these calls must follow the buttonWidth and
        // buttonHeight assignments above.
        assignDrawable = program.getGraphicImage("OUTBOUND_ORDERS_ASSIGN_TENDER_BUTTON", buttonWidth, buttonHeight, program.getLiteral("Assign Delivery Orders"));
        assignDownDrawable = program.getPressedStateImage("OUTBOUND_ORDERS_ASSIGN_TENDER_BUTTON_DOWN", assignDrawable, true);

        tenderDrawable = program.getGraphicImage("OUTBOUND_ORDERS_ASSIGN_TENDER_BUTTON", buttonWidth, buttonHeight, program.getLiteral("Tender Driver Orders"));
        tenderDownDrawable = program.getPressedStateImage("OUTBOUND_ORDERS_ASSIGN_TENDER_BUTTON_DOWN", tenderDrawable, true);

        // Starts hidden; show makes it visible.
        main.setVisibility(View.INVISIBLE);
    }


    /**
     * Adds an arrow slot to headingView ahead of the label. The slot shows the down or up arrow
     * when fieldName is the current sort column and a blank image otherwise. Returns the label
     * width, which is its measured width plus 15, while the arrow's left margin takes the rest of
     * the share. Call it after the label text is set, so the measurement counts the text, and
     * before the label is added, so the arrow sits to its left.
     */
    private int showSortByImage(String fieldName, TextView t, int wide, Font font) {

        // Every slot is sized by the up arrow's width, whatever image it shows.
        int w = arrowUpImage.getIntrinsicWidth();

        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(textColor);
        p.setAntiAlias(true);

        TextPaint textPaint = new TextPaint(p);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(font.typeface);
        textPaint.setTextSize(font.size);

        int textWidth = (int)StaticLayout.getDesiredWidth(t.getText().toString().trim(), textPaint);

        // Width of the heading text as laid out by the view
        t.measure(0,0);
        textWidth = t.getMeasuredWidth() + 15;

        // The margin pushes arrow and label to the right end of the column share. For example, a
        // 100-pixel share, a 20-pixel arrow and a 50-pixel label leave 30. A label wider than its
        // share makes this negative.
        int m = (int)wide - textWidth - (int)w;

        ImageView imageView = new ImageView(program.getContext());

        // Column keys are compared without regard to case.
        if(sortBy.equalsIgnoreCase(fieldName)) {

            if(sortDown)
                imageView.setImageDrawable(arrowDownImage);
            else
                imageView.setImageDrawable(arrowUpImage);
        }
        else
            imageView.setImageDrawable(blankImage);

        imageView.setScaleType(ImageView.ScaleType.FIT_START);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        params.setMargins(m, 0, 0, 0);

        headingView.addView(imageView, params);

        return textWidth;
    }


    /**
     * Resets ordersList, creating it on first use, then asks the host for orders of every kind.
     * The panels themselves are built in setOrders.
     */
    private void loadOrdersList() {

        if(ordersList == null)
            ordersList = new Vector();
        else
            ordersList.clear();

        program.getOutboundOrders("All");
    }


    /**
     *  Sort the orders
     *
     */
    private void sortOutboundOrders() {

        // A null or empty list is left as it is.
        if(allOrders == null || allOrders.isEmpty())
            return;

        // Collections.sort is stable, so orders that a comparator ranks equal keep their previous
        // relative order.
        if(sortBy.equalsIgnoreCase("TimeOpen"))
            Collections.sort(allOrders, new TimeOpenSort());

        else if(sortBy.equalsIgnoreCase("OrderID"))
            Collections.sort(allOrders, new OrderIDSort());

        else if(sortBy.equalsIgnoreCase("Address"))
            Collections.sort(allOrders, new AddressSort());

        else if(sortBy.equalsIgnoreCase("Online"))
            Collections.sort(allOrders, new OnlineSort());

        else if(sortBy.equalsIgnoreCase("CarryOut"))
            Collections.sort(allOrders, new CarryOutSort());

        else if(sortBy.equalsIgnoreCase("Delivery"))
            Collections.sort(allOrders, new DeliverySort());

        else if(sortBy.equalsIgnoreCase("Driver"))
            Collections.sort(allOrders, new DriverSort());

        else if(sortBy.equalsIgnoreCase("Server"))
            Collections.sort(allOrders, new ServerSort());

        else if(sortBy.equalsIgnoreCase("Due"))
            Collections.sort(allOrders, new DueSort());

        return;
    }


    /**
     * With sortDown, the later created time comes first, giving newest to oldest; otherwise oldest
     * comes first. Equal times give 0.
     */
    class TimeOpenSort implements Comparator {

        public int compare(Object arg1, Object arg2) {

            // The exact class check means an Order subclass or any other object compares equal to
            // everything.
            if(arg1.getClass() != Order.class || arg2.getClass() != Order.class)
                return 0;

            int result = 0;

            if(sortDown) {

                if(((Order)arg1).created.getTime() > ((Order)arg2).created.getTime())
                    result = -1;

                if(((Order)arg1).created.getTime() < ((Order)arg2).created.getTime())
                    result = 1;
            }
            else {

                if(((Order)arg1).created.getTime() > ((Order)arg2).created.getTime())
                    result = 1;

                if(((Order)arg1).created.getTime() < ((Order)arg2).created.getTime())
                    result = -1;
            }

            return result;
        }
    }


    /**
     * Ranks orders by amount still due, total minus tenders. With sortDown the smaller amount
     * comes first, for example 5.00 before 12.50; otherwise the larger comes first.
     */
    class DueSort implements Comparator {

        public int compare(Object arg1, Object arg2) {

            if(arg1.getClass() != Order.class || arg2.getClass() != Order.class)
                return 0;

            int result = 0;

            double tender1 = getTenderedTotal((Order)arg1);
            double tender2 = getTenderedTotal((Order)arg2);

            if(sortDown) {

                if((((Order)arg1).total - tender1) > (((Order)arg2).total - tender2))
                    result = 1;

                if((((Order)arg1).total - tender1) < (((Order)arg2).total - tender2))
                    result = -1;
            }
            else {

                if((((Order)arg1).total - tender1) > (((Order)arg2).total - tender2))
                    result = -1;

                if((((Order)arg1).total - tender1) < (((Order)arg2).total - tender2))
                    result = 1;
            }

            return result;
        }
    }


    /**
     * Compares upper-cased IDs with String.compareTo. sortDown gives ascending character order,
     * with digits before letters; the other direction reverses it.
     */
    class OrderIDSort implements Comparator {

        public int compare(Object arg1, Object arg2) {

            if(arg1.getClass() != Order.class || arg2.getClass() != Order.class)
                return 0;

            String id1 = ((Order)arg1).orderId.toUpperCase();
            String id2 = ((Order)arg2).orderId.toUpperCase();

            if(sortDown)
                return id1.compareTo(id2);
            else
                return id2.compareTo(id1);
        }
    }


    class AddressSort implements Comparator {

        public int compare(Object arg1, Object arg2) {

            if(arg1.getClass() != Order.class || arg2.getClass() != Order.class)
                return 0;

            String address1 = "";
            String address2 = "";

            if(((Order)arg1).customer != null)
                address1 = ((Order)arg1).customer.address1.toUpperCase();

            if(((Order)arg2).customer != null)
                address2 = ((Order)arg2).customer.address1.toUpperCase();

            if(sortDown)
                return address1.compareTo(address2);
            else
                return address2.compareTo(address1);
        }
    }


    /**
     * An order counts as online when its user equals a fixed name, ignoring case. With sortDown,
     * an online arg1 against an offline arg2 gives -1, two online orders give 1, and anything else
     * gives 0. Otherwise, an online arg1 against an offline arg2 gives 1, any online arg2 gives
     * -1, and two offline orders give 0.
     */
    class OnlineSort implements Comparator {

        public int compare(Object arg1, Object arg2) {

            if(arg1.getClass() != Order.class || arg2.getClass() != Order.class)
                return 0;

            int arg1Online = 0;
            if(((Order)arg1).user.compareToIgnoreCase("MISHLOHA") == 0)
                arg1Online = 1;

            int arg2Online = 0;
            if(((Order)arg2).user.compareToIgnoreCase("MISHLOHA") == 0)
                arg2Online = 1;

            int result = 0;

            if(sortDown) {

                if(arg1Online != 0 && arg2Online == 0)
                    result = -1;

                if(arg1Online != 0 && arg2Online != 0)
                    result = 1;
            }
            else {

                if(arg1Online != 0 && arg2Online == 0)
                    result = 1;

                if(arg2Online != 0)
                    result = -1;
            }

            return result;
        }
    }


    /**
     * With sortDown, a carry-out arg1 against a non-carry-out arg2 gives -1, any carry-out arg2
     * gives 1, and two non-carry-out orders give 0. The other direction flips those signs.
     */
    class CarryOutSort implements Comparator {

        public int compare(Object arg1, Object arg2) {

            if(arg1.getClass() != Order.class || arg2.getClass() != Order.class)
                return 0;

            int result = 0;

            if(sortDown) {

                if(((Order)arg1).carryOut && !((Order)arg2).carryOut)
                    result = -1;

                if(((Order)arg2).carryOut)
                    result = 1;
            }
            else {

                if(((Order)arg1).carryOut && !((Order)arg2).carryOut)
                    result = 1;

                if(((Order)arg2).carryOut)
                    result = -1;
            }

            return result;
        }
    }


    /**
     * With sortDown, a delivery arg1 against a non-delivery arg2 gives -1, any delivery arg2 gives
     * 1, and two non-delivery orders give 0. The other direction flips those signs.
     */
    class DeliverySort implements Comparator {

        public int compare(Object arg1, Object arg2) {

            if(arg1.getClass() != Order.class || arg2.getClass() != Order.class)
                return 0;

            int result = 0;

            if(sortDown) {

                if(((Order)arg1).delivery && !((Order)arg2).delivery)
                    result = -1;

                if(((Order)arg2).delivery)
                    result = 1;
            }
            else {

                if(((Order)arg1).delivery && !((Order)arg2).delivery)
                    result = 1;

                if(((Order)arg2).delivery)
                    result = -1;
            }

            return result;
        }
    }


    /**
     * Compares upper-cased driver names: A to Z with sortDown, Z to A otherwise.
     */
    class DriverSort implements Comparator {

        public int compare(Object arg1, Object arg2) {

            if(arg1.getClass() != Order.class || arg2.getClass() != Order.class)
                return 0;

            String driver1 = ((Order)arg1).driver.toUpperCase();
            String driver2 = ((Order)arg2).driver.toUpperCase();

            if(sortDown)
                return driver1.compareTo(driver2);
            else
                return driver2.compareTo(driver1);
        }
    }


    /**
     * Compares upper-cased user names: A to Z with sortDown, Z to A otherwise.
     */
    class ServerSort implements Comparator {

        public int compare(Object arg1, Object arg2) {

            if(arg1.getClass() != Order.class || arg2.getClass() != Order.class)
                return 0;

            String id1 = ((Order)arg1).user.toUpperCase();
            String id2 = ((Order)arg2).user.toUpperCase();

            if(sortDown)
                return id1.compareTo(id2);
            else
                return id2.compareTo(id1);
        }
    }


    /**
     * Tapping the current column flips the direction, while tapping another column switches to it
     * and keeps the current direction. For example, from Due with sortDown true, tapping Due gives
     * Due up, then tapping Driver gives Driver up. The list is then cleared and requested again,
     * and the screen is redrawn so the arrows move at once.
     */
    private void setSortByName(String field) {

        if(sortBy.equalsIgnoreCase(field))
            sortDown = !sortDown;

        sortBy = field;

        loadOrdersList();

        showOutboundOrders();
    }
}
