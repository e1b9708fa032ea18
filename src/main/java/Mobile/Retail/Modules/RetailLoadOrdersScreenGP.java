/*
 * Shows outbound orders as a sortable, filterable list of rows on the left, with a receipt image
 * pane on the right. initialize must run first: it reads the layout properties, works out pixel
 * sizes, loads fonts, colours and button images, and adds the hidden root frame to the host. show
 * asks the host for outbound orders. setOrders takes the Vector of orders, sorts it, wraps each
 * order that is not rejected in an OrderPanel row, and redraws the whole screen through
 * showOutboundOrders. Typing in the heading's filter box, or tapping a column heading, re-sorts
 * allOrders in place and rebuilds only the rows. Selecting a row expands it into action buttons
 * and asks the host for that order's receipt, which comes back through setReceiptImage.
 */
package Mobile.Retail.Modules;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.ConfirmationDialogGP;
import Mobile.Android.POSOrderSelectorBase;
import Mobile.Foodservice.Modules.OutboundOrdersListViewBase;

import QuasaLix.CompanySetupInfo;
import QuasaLix.Font;
import QuasaLix.Order;
import QuasaLix.Tender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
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

/**
 * The inner OrderPanel rows and the comparators read this object's shared fields for widths,
 * colours, fonts and sort state. Changing one of those fields has no visible effect until the
 * affected views are rebuilt.
 */
public class RetailLoadOrdersScreenGP implements POSOrderSelectorBase, OutboundOrdersListViewBase {

    /**
     * The host object that supplies the context, activity, fonts, colours, literal strings and
     * images. It also runs every order operation: loading, saving, tendering, printing and SMS.
     */
    AccuPOSCore program;
    /**
     * The OrderPanel rows currently shown, in display order. setOrders refills this Vector and
     * filterOrders replaces it; showOutboundOrders and filterOrders copy it into ordersLayout.
     */
    Vector ordersList = null;
    /**
     * The root frame that initialize adds to the host. showOutboundOrders clears and refills it,
     * and hide/isShowing work only through its visibility.
     */
    FrameLayout main = null;
    LinearLayout mainView = null;
    LinearLayout headingView = null;
    LinearLayout receiptLayout = null;
    ScrollView receiptScroll = null;
    ImageView receiptView = null;
    ScrollView ordersScroll = null;
    LinearLayout ordersLayout = null;
    EditText filterEdit = null;
    Drawable arrowDownImage = null;
    Drawable arrowUpImage = null;
    Drawable blankImage = null;
    Drawable assignDrawable = null;
    Drawable assignDownDrawable = null;
    Drawable tenderDrawable = null;
    Drawable tenderDownDrawable = null;
    Drawable printDrawable = null;
    Drawable printDownDrawable = null;
    Drawable acceptDrawable = null;
    Drawable acceptedDrawable = null;
    Drawable acceptDownDrawable = null;
    Drawable rejectDrawable = null;
    Drawable rejectedDrawable = null;
    Drawable rejectDownDrawable = null;
    Drawable loadDrawable = null;
    Drawable loadDownDrawable = null;
    Drawable inboundOrderDrawable = null;
    Drawable deliveryTruckDrawable = null;
    Drawable sendTextDrawable = null;
    Drawable deliveryDrawable = null;
    Drawable deliveryDownDrawable = null;
    Drawable carryoutDrawable = null;
    Drawable carryoutDownDrawable = null;
    /**
     * The bitmap shown in the receipt pane, held after cropping to at most 570 pixels wide.
     */
    Bitmap receiptImage = null;
    Button tenderButton = null;
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    /**
     * viewWide, viewHigh, viewTop and viewLeft are pixel sizes that initialize works out from the
     * Width, Height, Top and Left percentage properties and the device screen size.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    /**
     * One twelfth of the screen height. initialize derives buttonHeight from it.
     */
    int row = 0;
    int pad = 16;
    int buttonWidth = 120;
    int buttonHeight = 100;
    int functionHeadingFontSize = 20;
    int headingTextColor = Color.WHITE;
    int headingRowColor = Color.WHITE;
    /**
     * scrollWidth (list side) and receiptWidth (receipt side) split viewWide 14 to 6 in
     * twentieths. Almost every column width in the heading and rows is a fraction of scrollWidth.
     */
    int scrollWidth = 0;
    int receiptWidth = 0;
    boolean portrait = true;
    Font headingFont = null;
    int fontSize = 14;
    int fontLargeSize = 24;
    Typeface typeface = null;
    Typeface bold = null;
    int background = 0;
    int textColor = Color.WHITE;
    int evenRowColor = 0;
    int oddRowColor = 0;
    int selectedColor = Color.BLUE;
    /**
     * The single expanded row. Every path that selects a row first clears and rebuilds the
     * previous one, so at most one panel has selected set.
     */
    OrderPanel selectedPanel = null;
    int newTextColor = 0;
    int lateTextColor = 0;
    int overTextColor = 0;
    /**
     * The full Vector given to setOrders. The comparators sort it in place, and filtering always
     * starts again from it, so rejected or filtered-out orders stay here.
     */
    Vector allOrders = null;
    /**
     * The sortBy key must match one of the names tested in sortOutboundOrders. sortDown flips when
     * the same heading is tapped twice.
     */
    String sortBy = "TimeOpen";
    boolean sortDown = true;
    /**
     * Tracks the soft keyboard as this class last set it; the system is never queried. The filter
     * box's touch handler uses it to alternate between showing and hiding.
     */
    boolean keyBoardShowing = false;
    /**
     * newMinutes, lateMinutes and overDueMinutes are age thresholds in minutes for colouring the
     * time cell. Zero turns a threshold off, and all three at zero turns age colouring off
     * completely.
     */
    int newMinutes = 0;
    int lateMinutes = 0;
    int overDueMinutes = 0;
    /**
     * Text passed to the SMS screen for carry-out orders. initialize takes it from the company
     * setup, or uses a literal default when the setup value is empty.
     */
    String orderReadySMSMessage = "";
    /**
     * "hh" is the 12-hour clock, so 14:05 formats as "02:05" with no AM/PM marker.
     */
    SimpleDateFormat timeFormat = null;

    /**
     * Only stores the host and builds the time formatter. No views exist until initialize runs.
     */
    public RetailLoadOrdersScreenGP(AccuPOSCore client) {
        super();
        program = client;
        timeFormat = new SimpleDateFormat("hh:mm");
    }

    /**
     * Hides the frame but keeps its views. show and setOrders rebuild the whole tree anyway before
     * it becomes visible again.
     */
    public void hide() {

        if (main != null) main.setVisibility(View.INVISIBLE);

        hideKeyboard();

    }

    public void cancel() {

        hide();

    }

    /**
     * Hides the keyboard only if the input method is active for filterEdit, then clears focus from
     * the box. The flag is reset in every case, so the next tap on the filter box will show the
     * keyboard.
     */
    private void hideKeyboard() {

        InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm.isActive(filterEdit)) {

            imm.hideSoftInputFromWindow(filterEdit.getWindowToken(), 0);
            filterEdit.clearFocus();
        }

        keyBoardShowing = false;

    }

    /**
     * toggleSoftInput switches the keyboard rather than forcing it one way, which is why the class
     * keeps its own keyBoardShowing flag to decide which call to make next.
     */
    public void showKeyboard() {

        InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        keyBoardShowing = true;

    }

    private boolean isKeyboardShowing() {

        return keyBoardShowing;

    }

    /**
     * True only after initialize has created main and showOutboundOrders has set it VISIBLE, with
     * no hide since.
     */
    public boolean isShowing() {

        return (main != null && main.getVisibility() == View.VISIBLE) ? true : false;
    }

    /**
     * Hands reloading of all of the user's orders to the host, passing true.
     */
    public void loadOrder() {

        program.loadAllUserOrders(true);

    }

    public boolean getPortrait() {

        return portrait;

    }

    public void setCounts(Vector counts) {

    }

    /**
     * Print orders go through the same path as ordinary orders, so they get the same sorting,
     * rejected-order hiding and layout.
     */
    @Override
    public void setPrintOrders(Vector printOrders) {
        setOrders(printOrders);
    }

    @Override
    public void updateCounts() {

    }

    @Override
    public boolean getIsDefaultLoadView() {
        return false;
    }

    /**
     * Rebuilds the rows from a new order Vector. The sort key is reset to TimeOpen, but the
     * current sortDown direction is kept.
     */
    @Override
    public void setOrders(Vector orders) {

        if (ordersList == null) ordersList = new Vector();
        else ordersList.clear();

        keyBoardShowing = false;

        // allOrders is assigned before the filter box is cleared, because setText fires the box's
        // TextWatcher, which calls filterOrders and reads allOrders.
        allOrders = orders;

        sortBy = "TimeOpen";

        if (filterEdit != null) {
            if (!filterEdit.getText().toString().isEmpty()) filterEdit.setText("");
        }

        sortOutboundOrders();

        int cnt = allOrders.size();

        OrderPanel panel = null;

        // The position handed to each panel is its index in allOrders, with skipped rejected
        // orders still counted. OrderPanel uses that index to choose the even or odd row colour.
        for(int x = 0;x < cnt;x++) {

            Order order = (Order)allOrders.get(x);
            if (isVoidedOrder(order)) continue;

            panel = new OrderPanel(program.getContext(),order,x);
            panel.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    setOrderSelected((OrderPanel) view);
                    hideKeyboard();
                }

            });

            panel.setOrientation(LinearLayout.HORIZONTAL);
            // Each row is fixed at scrollWidth wide and wraps its height, so a selected row grows
            // when its button strip is added.
            panel.setLayoutParams(new android.widget.AbsListView.LayoutParams(scrollWidth,LinearLayout.LayoutParams.WRAP_CONTENT));
            panel.setPadding(0,5,0,0);

            ordersList.add(panel);


        }

        // Rebuilds the full screen, heading included, so the new rows and a fresh filter box
        // appear together.
        showOutboundOrders();
    }

    /**
     * Rebuilds only the row list, from allOrders, keeping rejected orders out. Orders with a
     * customer are kept when the filter is empty or the text appears, ignoring case, in the
     * customer code, first name or last name. For example, "smi" keeps a customer whose last name
     * is "Smith". Orders with no customer are always kept. Positions count only the rows kept, so
     * the striping stays even/odd. ordersLayout and filterEdit must already exist from
     * showOutboundOrders.
     */
    public void filterOrders(String filter) {

        // Sorting happens before filtering, so the rows kept appear in the current sort order.
        sortOutboundOrders();

        int cnt = allOrders.size();

        ordersList.removeAllElements();
        ordersList = new Vector();

        int pos = 0;

        OrderPanel panel = null;

        for(int x = 0;x < cnt;x++) {

            Order order = (Order)allOrders.get(x);
            if (isVoidedOrder(order)) continue;

            // Orders without a customer are always listed
            if (order.customer != null) {

                boolean found = false;

                // Each field is lower-cased along with the filter, so matching ignores case. The
                // customer code, first name and last name must not be null when a customer is
                // present.
                if (!filter.isEmpty() && order.customer.code.toLowerCase().contains(filter.toLowerCase())) {
                    found = true;
                }
                else if (!filter.isEmpty() && order.customer.first.toLowerCase().contains(filter.toLowerCase())) {
                    found = true;
                }
                else if (!filter.isEmpty() && order.customer.last.toLowerCase().contains(filter.toLowerCase())) {
                    found = true;
                }

                // An order with a customer is skipped unless the filter is empty or at least one
                // of the three fields matched.
                if (!(filter.isEmpty() || order.customer.code.contains(filter) || order.customer.first.contains(filter) || order.customer.last.contains(filter) || found)) continue;

            }

            panel = new OrderPanel(program.getContext(),order,pos);
            pos++;
            panel.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    setOrderSelected((OrderPanel) view);
                    hideKeyboard();
                }

            });

            panel.setOrientation(LinearLayout.HORIZONTAL);
            panel.setLayoutParams(new android.widget.AbsListView.LayoutParams(scrollWidth,LinearLayout.LayoutParams.WRAP_CONTENT));
            panel.setPadding(0,5,0,0);

            ordersList.add(panel);

        }

        // Only the rows inside the existing ordersLayout are replaced. The heading and the filter
        // box the user is typing in stay the same objects, so typing is not interrupted.
        ordersLayout.removeAllViews();

        cnt = 0;

        if (ordersList != null) cnt = ordersList.size();

        for(int x = 0;x < cnt;x++) {

            panel = (OrderPanel)ordersList.get(x);
            ordersLayout.addView(panel);

        }

        ordersLayout.requestLayout();

        // If focus has moved away from the filter box, it is taken back and the caret goes to the
        // end of the text. For example, after "ab" the caret is at 2, so further typing adds to
        // the filter.
        View currFocus = program.getActivity().getCurrentFocus();

        if (currFocus == null || currFocus != filterEdit) {

            int sel = 0;

            if (!(filter == null || filter.isEmpty())) {
                sel = filter.length();
            }

            filterEdit.setSelection(sel);
            filterEdit.requestFocus();

        }

    }

    /**
     * An order counts as voided when its status equals "Rejected", ignoring case. A null order is
     * never voided. order.status must not be null.
     */
    private boolean isVoidedOrder(Order order) {

        boolean isVoided = false;

        if (order != null) {

            if (order.status.compareToIgnoreCase("Rejected") == 0) isVoided = true;

        }

        return isVoided;

    }

    /**
     * Clears ordersList and asks the host for outbound orders with the "All" key, then draws the
     * screen from whatever ordersList holds when the draw runs. setOrders fills the list and
     * redraws.
     */
    public void show() {

        loadOrdersList();

        showOutboundOrders();

    }

    public void printOrders() {

    }

    /**
     * Discards everything in main and builds the screen again. The left column holds the heading
     * (7% of viewHigh), the scrolling rows (76%), an empty spacer half a button high, and the
     * tender button row. The right column holds the receipt pane at receiptWidth × viewHigh. For
     * example, with viewHigh 1000 the heading is 70 px and the list 760 px. ordersLayout,
     * receiptView and mainView are replaced, so any earlier references to them no longer show on
     * screen.
     */
    public void showOutboundOrders() {

        main.removeAllViews();

        mainView = new LinearLayout(program.getContext());
        mainView.setFocusable(false);
        mainView.setBackgroundColor(background);
        mainView.setOrientation(LinearLayout.VERTICAL);

        ordersScroll = new ScrollView(program.getContext());
        ordersScroll.setFocusable(false);
        ordersScroll.setBackgroundColor(background);
        ordersScroll.setPadding(10,10,10,10);

        ordersLayout = new LinearLayout(program.getContext());

        ordersLayout.setOrientation(LinearLayout.VERTICAL);
        ordersLayout.setBackgroundColor(Color.WHITE);
        ordersLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

            }

        });

        receiptScroll = new ScrollView(program.getContext());

        receiptLayout = new LinearLayout(program.getContext());

        receiptLayout.setOrientation(LinearLayout.VERTICAL);
        receiptLayout.setBackgroundColor(Color.WHITE);

        receiptView = new ImageView(program.getContext());

        LinearLayout.LayoutParams buttonParams;

        LinearLayout buttonZero = new LinearLayout(program.getContext());
        buttonZero.setFocusable(false);
        buttonZero.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams outerParams =  null;


        LinearLayout buttonOne = new LinearLayout(program.getContext());
        buttonOne.setFocusable(false);
        buttonOne.setOrientation(LinearLayout.HORIZONTAL);

        tenderButton = new Button(program.getContext());

        // A StateListDrawable uses the first entry whose states match, so pressed must come before
        // enabled. Without that order, a pressed button would still show the normal image. The
        // empty state set at the end is the catch-all.
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_pressed}, tenderDownDrawable);
        sld.addState(new int[]{android.R.attr.state_focused}, tenderDrawable);
        sld.addState(new int[]{android.R.attr.state_enabled}, tenderDrawable);
        sld.addState(new int[]{-android.R.attr.state_checkable}, tenderDownDrawable);
        sld.addState(new int[]{}, tenderDownDrawable);

        tenderButton.setBackgroundDrawable(sld);

        tenderButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        buttonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        buttonParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        buttonParams.setMargins(pad, 0, 0, 0);

        // Acts on ACTION_DOWN and returns true for every event, so the button never produces a
        // click. The receipt pane is hidden before the host tenders the drivers' orders.
        tenderButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    receiptScroll.setVisibility(View.INVISIBLE);
                    program.tenderDriverOrders();

                }
                return true;
            }
        });

        buttonOne.addView(tenderButton,buttonParams);

        headingView = new LinearLayout(program.getContext());
        headingView.setOrientation(LinearLayout.HORIZONTAL);
        headingView.setLayoutParams(new android.widget.AbsListView.LayoutParams(scrollWidth,LinearLayout.LayoutParams.WRAP_CONTENT));
        headingView.setPadding(5,5,5,5);
        headingView.setBackgroundColor(headingRowColor);
        headingView.setFocusable(false);

        // Adds the column titles, sort arrows and filter box into the headingView created just
        // above.
        buildHeading();

        LinearLayout.LayoutParams headingParams = new LinearLayout.LayoutParams(scrollWidth,(int)Math.round((double)viewHigh * 0.07));
        headingParams.gravity = Gravity.TOP;

        mainView.addView(headingView,headingParams);

        int childCount = 0;

        if (ordersList != null) childCount = ordersList.size();

        for(int x = 0;x < childCount;x++) {

            OrderPanel panel = (OrderPanel)ordersList.get(x);

            ordersLayout.addView(panel);

        }

        // Rows are as wide as the list and wrap their height, so the ScrollView scrolls when the
        // rows are taller than 76% of viewHigh.
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(scrollWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
        ordersScroll.addView(ordersLayout,viewParams);

        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(scrollWidth,(int)Math.round((double)viewHigh * 0.76));
        scrollParams.gravity = Gravity.TOP;

        mainView.addView(ordersScroll,scrollParams);

        // An empty horizontal strip, viewWide wide and half a button high, that sits as a gap
        // between the list and the tender button.
        buttonParams =  new LinearLayout.LayoutParams(viewWide,buttonHeight / 2);
        buttonParams.gravity = Gravity.LEFT | Gravity.TOP;
        buttonParams.setMargins(0,0,0,0);

        mainView.addView(buttonZero,buttonParams);

        buttonParams =  new LinearLayout.LayoutParams(scrollWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.LEFT | Gravity.TOP;
        buttonParams.setMargins(0,0,0,0);

        mainView.addView(buttonOne,buttonParams);

        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        imageParams.setMargins(0,0,0,0);
        imageParams.gravity = Gravity.CENTER;

        // This size, receiptWidth by viewHigh, is reused for the receipt ScrollView inside
        // receiptLayout.
        buttonParams =  new LinearLayout.LayoutParams(receiptWidth,viewHigh);
        buttonParams.setMargins(0,0,0,0);

        receiptView.setLayoutParams(imageParams);

        receiptView.setAdjustViewBounds(true);

        // Pads the receipt by one twentieth of the pane width on each side. For example,
        // receiptWidth 300 gives 15 px.
        receiptView.setPadding(receiptWidth / 20,receiptWidth / 20,receiptWidth / 20,receiptWidth / 20);

        // Scroll bars are turned off, but the receipt can still be dragged vertically when the
        // image is taller than the pane.
        receiptScroll.addView(receiptView,imageParams);
        receiptScroll.setHorizontalScrollBarEnabled(false);
        receiptScroll.setVerticalScrollBarEnabled(false);
        receiptLayout.addView(receiptScroll,buttonParams);

        LinearLayout centerOuterLayout = new LinearLayout(program.getContext());
        centerOuterLayout.setOrientation(LinearLayout.HORIZONTAL);

        // The list column (scrollWidth) and the receipt column (receiptWidth) sit side by side.
        // Both are viewHigh tall and top-aligned.
        LinearLayout.LayoutParams orderPanelParams = new LinearLayout.LayoutParams(scrollWidth,viewHigh);
        orderPanelParams.setMargins(0,0,0,0);
        orderPanelParams.gravity = Gravity.TOP | Gravity.LEFT;

        centerOuterLayout.addView(mainView,orderPanelParams);

        orderPanelParams = new LinearLayout.LayoutParams(receiptWidth,viewHigh);
        orderPanelParams.setMargins(0,0,0,0);
        orderPanelParams.gravity = Gravity.TOP;

        centerOuterLayout.addView(receiptLayout,orderPanelParams);

        outerParams =  new LinearLayout.LayoutParams(viewWide,viewHigh);
        outerParams.setMargins(0,0,0,0);
        outerParams.gravity = Gravity.TOP;

        main.addView(centerOuterLayout,outerParams);

        // bringToFront puts the frame above its siblings in the host container, so the screen
        // covers the views beneath it.
        main.setVisibility(View.VISIBLE);
        main.bringToFront();

        mainView.invalidate();

        // buildHeading creates the filter box as not focusable. It becomes focusable only here,
        // once the screen is fully in place.
        filterEdit.setFocusable(true);

    }

    /**
     * Rebuilds the heading cells from left to right: Order ID, Server, Time Open, Customer / Addr,
     * the filter box, Driver, Type and Due. For each cell, showSortByImage first adds an arrow (or
     * blank) image to headingView and returns the cell width, then the label is added after it.
     * Tapping a label calls setSortByName with that column's key. The Customer label sorts by the
     * "Address" key, and the Type label sorts by "CarryOut". headingFont must be set, which
     * initialize does only when it gets properties.
     */
    private void buildHeading() {

        if (headingView != null) {

            headingView.removeAllViews();

        }
        else {

            headingView = new LinearLayout(program.getContext());
            headingView.setOrientation(LinearLayout.HORIZONTAL);
            headingView.setLayoutParams(new android.widget.AbsListView.LayoutParams(scrollWidth,LinearLayout.LayoutParams.WRAP_CONTENT));
            headingView.setPadding(5,5,5,5);
            headingView.setBackgroundColor(headingRowColor);
            headingView.setFocusable(false);

        }

        TextView view = new TextView(program.getContext());
        view.setText(program.getLiteral("Order ID"));

        // Starts the cell at 8% of scrollWidth. For example, scrollWidth 700 gives 56 px.
        // showSortByImage returns the width the label actually gets.
        int cnt = (int)Math.round((double)scrollWidth * 0.08);

        cnt = showSortByImage("OrderID",view,cnt,headingFont);

        view.setTextColor(headingTextColor);
        view.setTextSize((int)headingFont.size);
        view.setTypeface(headingFont.typeface);
        view.setGravity(Gravity.RIGHT);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cnt, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        // Only the first heading cell has a left margin, one fifth of a button height, which lines
        // it up with the row icon below it.
        params.setMargins(buttonHeight / 5, 0,0,  0);

        headingView.addView(view,params);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                setSortByName("OrderID");

            }

        });

        view = new TextView(program.getContext());
        view.setText(program.getLiteral("Server"));

        cnt = (int)Math.round((double)scrollWidth * 0.08);

        cnt = showSortByImage("Server", view, cnt, headingFont);

        view.setTextColor(headingTextColor);
        view.setTextSize((int)headingFont.size);
        view.setTypeface(headingFont.typeface);
        view.setGravity(Gravity.RIGHT);

        params = new LinearLayout.LayoutParams(cnt, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;

        headingView.addView(view,params);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                setSortByName("Server");

            }

        });

        view = new TextView(program.getContext());
        view.setText(program.getLiteral("Time Open"));

        cnt = (int)Math.round((double)scrollWidth * 0.105);

        cnt = showSortByImage("TimeOpen", view, cnt, headingFont);

        view.setTextColor(headingTextColor);
        view.setTextSize((int)headingFont.size);
        view.setTypeface(headingFont.typeface);
        view.setGravity(Gravity.RIGHT);

        params = new LinearLayout.LayoutParams(cnt, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;

        headingView.addView(view,params);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                setSortByName("TimeOpen");

            }

        });

        view = new TextView(program.getContext());
        view.setText(program.getLiteral("Customer / Addr"));

        cnt = (int)Math.round((double)scrollWidth * 0.14);

        cnt = showSortByImage("Customer", view, cnt, headingFont);

        view.setTextSize((int)headingFont.size);
        view.setTextColor(headingTextColor);
        view.setTypeface(headingFont.typeface);
        view.setGravity(Gravity.LEFT);

        params = new LinearLayout.LayoutParams(cnt, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;

        headingView.addView(view,params);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                setSortByName("Address");

            }

        });

        // A new filter box is made each time the heading is rebuilt, so the previous box, with its
        // text and listeners, is dropped.
        filterEdit = new EditText(program.getContext());
        filterEdit.setBackgroundColor(Color.WHITE);
        filterEdit.setTextSize((int)headingFont.size);
        filterEdit.setTextColor(Color.BLACK);
        filterEdit.setTypeface(headingFont.typeface);
        filterEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        filterEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        filterEdit.setPadding(10,0,10,0);
        filterEdit.setSingleLine();

        // The box is 11% of scrollWidth wide and 4% of viewHigh tall, bottom-aligned with the
        // labels.
        LinearLayout.LayoutParams filterEditParams = new LinearLayout.LayoutParams((int)Math.round((double)scrollWidth * 0.11),(int)Math.round(viewHigh * .04));
        filterEditParams.setMargins(0, 0,0,  0);
        filterEditParams.gravity = Gravity.LEFT | Gravity.BOTTOM;

        headingView.addView(filterEdit,filterEditParams);

        filterEdit.setFocusable(false);

        // Swallows the Enter key so the single-line box takes no action on it. Filtering already
        // happens on every text change.
        filterEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int i, KeyEvent keyEvent) {

                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                    return true;

                }
                return false;
            }
        });

        // Consumes Done, Next and Enter from the keyboard so the input method's default action,
        // such as moving focus, does not happen.
        filterEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int id, KeyEvent event) {

                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_ACTION_NEXT) {

                    return true;

                }

                if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    return true;

                }

                return false;
            }
        });

        // On finger up, the box takes focus and the keyboard is toggled using the class's flag.
        // Returning true consumes every touch, so EditText's own touch handling does not run.
        filterEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    filterEdit.requestFocusFromTouch();

                    if (!isKeyboardShowing()) showKeyboard();
                    else hideKeyboard();

                }

                return true;

            }
        });

        // Filters again on every change using the box's full text, including when setOrders clears
        // it to "".
        filterEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String filter = filterEdit.getText().toString();
                filterOrders(filter);

            }
        });

        view = new TextView(program.getContext());
        view.setText(program.getLiteral("Driver"));

        cnt = (int)Math.round((double)scrollWidth * 0.055);

        cnt = showSortByImage("Driver", view, cnt, headingFont);

        view.setTextSize((int)headingFont.size);
        view.setTextColor(headingTextColor);
        view.setTypeface(headingFont.typeface);
        view.setGravity(Gravity.RIGHT);

        params = new LinearLayout.LayoutParams(cnt, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;

        headingView.addView(view,params);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                setSortByName("Driver");

            }

        });

        view = new TextView(program.getContext());
        view.setText(program.getLiteral("Type"));

        cnt = (int)Math.round((double)scrollWidth * 0.06);

        cnt = showSortByImage("CarryOut", view, cnt, headingFont);

        view.setTextColor(headingTextColor);
        view.setTextSize((int)headingFont.size);
        view.setTypeface(headingFont.typeface);
        view.setGravity(Gravity.RIGHT);

        params = new LinearLayout.LayoutParams(cnt, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;

        headingView.addView(view,params);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                setSortByName("CarryOut");

            }

        });

        view = new TextView(program.getContext());
        view.setText(program.getLiteral("Due"));

        cnt = (int)Math.round((double)scrollWidth * 0.09);

        cnt = showSortByImage("Due", view, cnt, headingFont);

        view.setTextColor(headingTextColor);
        view.setTextSize((int)headingFont.size);
        view.setTypeface(headingFont.typeface);
        view.setGravity(Gravity.RIGHT);

        params = new LinearLayout.LayoutParams(cnt, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;

        headingView.addView(view,params);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                setSortByName("Due");

            }

        });

    }
    /**
     * Clears the previous selection and rebuilds that row so its buttons collapse. It then marks
     * this panel selected and rebuilds it to show the action strip. Finally it asks the host for
     * this order's receipt by receipt number and order number, and the image is returned through
     * setReceiptImage.
     */
    private void setOrderSelected(OrderPanel panel) {

        if (selectedPanel != null) {

            selectedPanel.selected = false;
            selectedPanel.buildLayout();

        }

        int pos = ordersScroll.getScrollY();
        int hgt = panel.getHeight();

        selectedPanel = panel;
        selectedPanel.selected = true;
        selectedPanel.buildLayout();

        program.setOutboundReceipt(panel.order.receiptNumber,panel.order.orderNumber);

    }
    /**
     * Does nothing when no row is selected. Otherwise it stores the driver on the selected order,
     * saves it through the host, and rebuilds the row so the driver's name replaces the truck
     * icon.
     */
    public void setDriver(String driver) {

        if (selectedPanel != null) {

            if (selectedPanel.order != null) {

                selectedPanel.order.driver = driver;
                program.saveDeliveryOrder(selectedPanel.order);

            }

            selectedPanel.buildLayout();

        }

    }
    /**
     * Images wider than 570 px keep their leftmost 570 columns and their full height. For example,
     * an 800×2000 image becomes 570×2000. Narrower images, or null, are used as they are. mainView
     * must exist, so showOutboundOrders must already have run.
     */
    public void setReceiptImage(Bitmap image) {

        if (image != null && image.getWidth() > 570) {

            // Crop the receipt to at most 570 pixels wide, keeping its full height
            receiptImage = Bitmap.createBitmap(image,0,0,570,image.getHeight());

        }
        else receiptImage = image;

        if (receiptView != null) {
            receiptView.setImageBitmap(receiptImage);
        }

        mainView.invalidate();

    }
    /**
     * Swaps in the new Order object only when a row with an order is selected. The row is not
     * rebuilt, so the screen shows the old values until the next buildLayout.
     */
    public void setOrder(Order order) {

        if (selectedPanel != null && selectedPanel.order != null) {
            selectedPanel.order = order;
        }

    }
    /**
     * One row of the list. Its top strip holds the icon, order ID, server, time, customer, driver,
     * type and amount due. When selected, a second strip of action buttons is added below. Every
     * change to selected or to the order's fields needs buildLayout to run again before it shows.
     */
    class OrderPanel extends LinearLayout {

        Order order = null;
        boolean selected = false;
        int position = 0;
        /**
         * Two decimals, no grouping, and a leading minus for negatives. For example, 12.5 shows as
         * "12.50" and -3 as "-3.00".
         */
        private final DecimalFormat totalFormat = new DecimalFormat("####0.00;-####0.00");
        /**
         * Blocks a second Load tap while the host is still loading the order from the first.
         */
        boolean loadOrderPressed = false;

        public OrderPanel(Context context,Order order,int pos) {

            super(context);

            this.order = order;
            position = pos;
            buildLayout();

        }
        /**
         * Selected rows use selectedColor. Other rows alternate by position parity: even positions
         * get evenRowColor, odd get oddRowColor.
         */
        public void setBackgroundColor() {

            if  (selected) setBackgroundColor(selectedColor);
            else {

                if (position % 2 == 0) setBackgroundColor(evenRowColor);
                else setBackgroundColor(oddRowColor);

            }

            setFocusable(false);

        }
        /**
         * Selected rows get white text so it stands out on selectedColor. Other rows use the
         * screen's text colour.
         */
        public void setTextColor(TextView view) {

            if  (selected) view.setTextColor(Color.WHITE);
            else view.setTextColor(RetailLoadOrdersScreenGP.this.textColor);

        }
        /**
         * Colours the time cell by how many minutes ago the order was created. The checks run in
         * order and a later match overrides an earlier one, so overdue beats late and late beats
         * new. For example, with thresholds new=10, late=20 and over=30: a 5-minute order gets the
         * new colour, 25 minutes gets the late colour, and 35 minutes gets the overdue colour. If
         * all three thresholds are zero, the normal text colour is used.
         */
        public void setTimeOpenTextColor(TextView view) {

            if (newMinutes != 0 || lateMinutes != 0 || overDueMinutes != 0) {

                if  (selected) view.setTextColor(Color.WHITE);
                else {

                    long millis = order.created.getTime();

                    Date curr = new Date();
                    long diff = curr.getTime() - millis;

                    // minutes is the remainder within the hour and hours the whole hours. For
                    // example, 5,400,000 ms gives 30 minutes and 1 hour, so totalMinutes is 90.
                    long minutes = (diff / (1000 * 60)) % 60;
                    long hours = (diff / (1000 * 60 * 60)) % 3600;

                    // Cap at 99 hours / minutes
                    if (hours > 99) {
                        minutes = 99;
                        hours = 99;
                    }

                    // When the cap applies, totalMinutes becomes 99 + 99×60 = 6039, which is past
                    // any threshold below that.
                    long totalMinutes = minutes + (hours * 60);

                    if (totalMinutes <= newMinutes || totalMinutes < lateMinutes) {

                        if (newMinutes > 0) view.setTextColor(newTextColor);

                    }
                    if (totalMinutes > lateMinutes && lateMinutes > 0) {

                        view.setTextColor(lateTextColor);

                    }
                    if (totalMinutes > overDueMinutes && overDueMinutes > 0) {

                        view.setTextColor(overTextColor);

                    }

                }

            }
            else {

                if (selected) view.setTextColor(Color.WHITE);
                else view.setTextColor(RetailLoadOrdersScreenGP.this.textColor);

            }

        }
        /**
         * Asks the user to confirm an Accept or Reject. On Yes, the host's setOnlineOrderStatus is
         * called with the order taken from selectedPanel at the moment of the tap. The local
         * status becomes "Accepted" or "Rejected" only if that call returns true, and the row is
         * then rebuilt. A status containing "Accept" is checked first.
         */
        public void askSetOnlineOrderStatus(int orderNumber,String orderId,String user,String status) {

            final ConfirmationDialogGP dlg = new ConfirmationDialogGP(RetailLoadOrdersScreenGP.this.program);

            View.OnClickListener cancel = new View.OnClickListener() {

                public void onClick(View view) {

                    dlg.dismiss();

                }

            };

            final String orderStatus = status;

            View.OnClickListener confirm = new View.OnClickListener() {

                public void onClick(View view) {

                    if (orderStatus != null && orderStatus.contains("Accept")) {

                        if (program.setOnlineOrderStatus(selectedPanel.order.orderNumber,selectedPanel.order.orderId,selectedPanel.order.user,"Accept")) {

                            selectedPanel.order.status = "Accepted";

                        }

                    }
                    else if (orderStatus != null && orderStatus.contains("Reject")) {

                        if (program.setOnlineOrderStatus(selectedPanel.order.orderNumber,selectedPanel.order.orderId,selectedPanel.order.user,"Reject")) {

                            selectedPanel.order.status = "Rejected";

                        }

                    }

                    selectedPanel.buildLayout();

                    dlg.dismiss();

                }

            };

            String title = "";
            String message = "";

            if (status != null && status.contains("Accept")) {

                title = program.getLiteral("Accept Order");
                message = program.getLiteral("Do you want to accept this order?");

            }
            else if (status != null && status.contains("Reject")) {

                title = program.getLiteral("Reject Order");
                message = program.getLiteral("Do you want to reject this order?");

            }

            dlg.showScreen(title,message,program.getLiteral("No"),program.getLiteral("Yes"),cancel,confirm);

        }
        /**
         * After confirmation, marks the selected order as carry-out and not delivery, saves it
         * through the host and rebuilds the row. Cancel only closes the dialog.
         */
        public void askSetOrderPickup() {

            final ConfirmationDialogGP dlg = new ConfirmationDialogGP(RetailLoadOrdersScreenGP.this.program);

            View.OnClickListener cancel = new View.OnClickListener() {

                public void onClick(View view) {

                    dlg.dismiss();

                }

            };

            View.OnClickListener confirm = new View.OnClickListener() {

                public void onClick(View view) {

                    selectedPanel.order.carryOut = true;
                    selectedPanel.order.delivery = false;

                    program.saveDeliveryOrder(selectedPanel.order);

                    selectedPanel.buildLayout();

                    dlg.dismiss();

                }

            };

            String title = program.getLiteral("Set Order to Pick Up");
            String message = program.getLiteral("Do you want to set this order to Pick Up?");

            dlg.showScreen(title,message,program.getLiteral("No"),program.getLiteral("Yes"),cancel,confirm);

        }
        /**
         * The mirror of askSetOrderPickup: it sets delivery on and carry-out off, then saves and
         * rebuilds the row.
         */
        public void askSetOrderDelivery() {

            final ConfirmationDialogGP dlg = new ConfirmationDialogGP(RetailLoadOrdersScreenGP.this.program);

            View.OnClickListener cancel = new View.OnClickListener() {

                public void onClick(View view) {

                    dlg.dismiss();

                }

            };

            View.OnClickListener confirm = new View.OnClickListener() {

                public void onClick(View view) {

                    selectedPanel.order.carryOut = false;
                    selectedPanel.order.delivery = true;

                    program.saveDeliveryOrder(selectedPanel.order);

                    selectedPanel.buildLayout();

                    dlg.dismiss();

                }

            };

            String title = program.getLiteral("Set Order to Delivery");
            String message = program.getLiteral("Do you want to set this order to Delivery?");

            dlg.showScreen(title,message,program.getLiteral("No"),program.getLiteral("Yes"),cancel,confirm);

        }
        /**
         * Rebuilds the row from scratch. Cell widths are fractions of scrollWidth: order ID 10%,
         * server 10%, time 9%, customer 25% plus a 4% margin, driver icon 4% with 3% margins (or
         * 10% for a driver name), type 9%, and amount due 13% in portrait or 11.5% in landscape.
         * Because every cell is remade, this can run again after any change to the order or the
         * selection.
         */
        public void buildLayout() {

            this.removeAllViews();

            setOrientation(LinearLayout.VERTICAL);

            // order.status must not be null, since it is trimmed here. Its content decides the
            // inbound icon and the accept/reject button states.
            String status = order.status.trim();

            LayoutParams viewParams;

            LinearLayout view = new LinearLayout(program.getContext());
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setOrientation(LinearLayout.HORIZONTAL);

            setBackgroundColor();

            view.setFocusable(false);

            int cnt = (int)Math.round((double)scrollWidth * 0.1);

            ImageView imgView = null;

            boolean isMarketPlaceOrder = false;

            // The order counts as a marketplace order when its user name contains any of the
            // listed marketplace names. Only those orders get the inbound icon and the
            // Accept/Reject buttons.
            if (order.user != null && (order.user.contains("Mishloha") || order.user.contains("TenBis") || order.user.contains("Cibus") ||
                    order.user.contains("Wolt") || order.user.contains("Bite") || order.user.contains("ClickEat") || order.user.contains("WooCommerce"))) {

                isMarketPlaceOrder = true;

            }

            double totalTendered = getTenderedTotal(order);

            imgView = new ImageView(program.getContext());
            imgView.setImageBitmap(((BitmapDrawable)inboundOrderDrawable).getBitmap());

            // The inbound icon shows only on marketplace orders that are not selected and not yet
            // accepted or rejected. In every other case it stays INVISIBLE, so the cell still
            // takes its space and the columns stay aligned.
            if (isMarketPlaceOrder) {

                if (selected || (status != null && (status.contains("Accepted") || status.contains("Rejected")))) imgView.setVisibility(View.INVISIBLE);
                else imgView.setVisibility(View.VISIBLE);

            }
            else imgView.setVisibility(View.INVISIBLE);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonHeight / 3,buttonHeight / 3);
            params.setMargins(4, 4, 8,0);

            view.addView(imgView,params);

            TextView orderIDView = new TextView(program.getContext());
            // The order ID and server text are filled in only in landscape. In portrait the cells
            // are still added at the same width, but empty, so the columns stay lined up with the
            // heading.
            if (!portrait) orderIDView.setText(order.orderId);
            orderIDView.setTextSize(fontSize);
            setTextColor(orderIDView);
            orderIDView.setTypeface(RetailLoadOrdersScreenGP.this.typeface);
            orderIDView.setGravity(Gravity.LEFT);

            viewParams = null;

            if (portrait) viewParams = new LinearLayout.LayoutParams((int)Math.round((double)scrollWidth * 0.1),LayoutParams.WRAP_CONTENT);
            else viewParams = new LinearLayout.LayoutParams((int)Math.round((double)scrollWidth * 0.1),LayoutParams.WRAP_CONTENT);

            view.addView(orderIDView,viewParams);

            TextView serverView = new TextView(program.getContext());
            if (!portrait) serverView.setText(order.user);
            serverView.setTextSize(fontSize);
            setTextColor(serverView);
            serverView.setTypeface(RetailLoadOrdersScreenGP.this.typeface);
            serverView.setGravity(Gravity.LEFT);

            if (portrait) viewParams = new LinearLayout.LayoutParams((int)Math.round((double)scrollWidth * 0.1),LayoutParams.WRAP_CONTENT);
            else {

                viewParams = new LinearLayout.LayoutParams((int)Math.round((double)scrollWidth * 0.1),LayoutParams.WRAP_CONTENT);
                viewParams.setMargins((int)Math.round((double)scrollWidth * 0.03),0,0,0);

            }

            view.addView(serverView,viewParams);

            TextView timeOpenView = new TextView(program.getContext());
            // Orders with a receipt number show the clock time they were created. Other orders
            // show the time elapsed since creation as HH:MM. For example, an order created 2 h 5
            // min ago shows "02:05", and anything over 99 hours shows "99:99".
            if (order.receiptNumber > 0) {

                timeOpenView.setText(timeFormat.format(order.created));

            }
            else {

                long millis = order.created.getTime();

                Date curr = new Date();
                long diff = curr.getTime() - millis;

                long minutes = (diff / (1000 * 60)) % 60;
                long hours = (diff / (1000 * 60 * 60)) % 3600;

                // Cap at 99 hours / minutes
                if (hours > 99) {
                    minutes = 99;
                    hours = 99;
                }

                String timeText = String.format("%02d:%02d", hours, minutes);
                timeOpenView.setText(timeText);

            }

            timeOpenView.setTextSize(fontSize);
            setTimeOpenTextColor(timeOpenView);
            timeOpenView.setTypeface(RetailLoadOrdersScreenGP.this.typeface);
            timeOpenView.setGravity(Gravity.CENTER);

            view.addView(timeOpenView,new LinearLayout.LayoutParams((int)Math.round((double)scrollWidth * 0.09),LayoutParams.WRAP_CONTENT));

            TextView custView = new TextView(program.getContext());

            String custStr = "";

            // The first line is the company name, or the contact if there is no company name, or
            // else the first and last name. The second line is address1 followed by address2. With
            // no customer, the cell is two empty lines so row heights stay even. companyName and
            // contact must not be null.
            if (order.customer != null) {

                String company = order.customer.companyName.trim();

                if (company == null || company.length() == 0) {

                    company = order.customer.contact.trim();

                }

                if (company != null && company.length() > 0) {

                    custStr += company + "\r\n";

                }
                else {

                    custStr += order.customer.first + " " + order.customer.last.trim() + "\r\n";

                }

            }
            else custStr += "\r\n";

            if (order.customer != null) {

                if (order.customer.address1 != null && !order.customer.address1.isEmpty()) custStr += order.customer.address1;

                if (order.customer.address2 != null && !order.customer.address2.isEmpty()) custStr += " " + order.customer.address2;

                if (custStr.isEmpty()) custStr += "\r\n";

            }
            else custStr += "\r\n";

            custView.setText(custStr);

            custView.setTextSize(fontSize);
            setTextColor(custView);
            custView.setTypeface(RetailLoadOrdersScreenGP.this.typeface);
            custView.setGravity(Gravity.LEFT);

            viewParams = new LinearLayout.LayoutParams((int)Math.round((double)scrollWidth * 0.25),LayoutParams.WRAP_CONTENT);
            viewParams.setMargins((int)Math.round((double)scrollWidth * 0.04),0,0,0);
            view.addView(custView,viewParams);

            // Shows an icon cell unless this is a delivery order with a driver assigned, in which
            // case the driver's name is shown instead. The truck icon is visible for delivery
            // orders whose driver is an empty string. The SMS icon shows for carry-out orders with
            // a phone number. Otherwise the icon is invisible and only keeps the spacing.
            if (!order.delivery || order.driver == null || order.driver.isEmpty()) {

                imgView = new ImageView(program.getContext());
                imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imgView.setImageBitmap(((BitmapDrawable)deliveryTruckDrawable).getBitmap());

                if (order.delivery) {

                    if (order.driver != null && order.driver.isEmpty()) imgView.setVisibility(View.VISIBLE);
                    else imgView.setVisibility(View.INVISIBLE);

                }
                else if (order.carryOut && order.customer != null && order.customer.phone != null && !order.customer.phone.isEmpty()) {

                    imgView.setImageBitmap(((BitmapDrawable)sendTextDrawable).getBitmap());
                    imgView.setVisibility(View.VISIBLE);

                }
                else imgView.setVisibility(View.INVISIBLE);

                final OrderPanel thisPanel = this;

                imgView.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {

                        // Tapping a carry-out order that has a phone opens the SMS screen with the
                        // ready message. Any other tap selects this row and opens the host's
                        // driver selector, and the chosen driver comes back through setDriver.
                        if (order.carryOut && order.customer != null && order.customer.phone != null && !order.customer.phone.isEmpty()) {

                            // This is a carry out order
                            program.showSendSMSMessageScreen(orderReadySMSMessage, order.customer, true, order.orderNumber);

                        }
                        else {

                            if (selectedPanel != null) {

                                selectedPanel.selected = false;
                                selectedPanel.buildLayout();

                            }

                            selectedPanel = thisPanel;
                            selectedPanel.selected = true;
                            selectedPanel.buildLayout();

                            program.showDriversSelector();

                        }

                    }

                });

                params = new LinearLayout.LayoutParams((int)Math.round((double)scrollWidth * 0.04),buttonHeight / 3);

                params.setMargins((int)Math.round((double)scrollWidth * 0.03),4,(int)Math.round((double)scrollWidth * 0.03),0);

                view.addView(imgView,params);

            }
            else {

                TextView tv = new TextView(program.getContext());
                tv.setText(order.driver);
                tv.setTextSize(fontSize);
                setTextColor(tv);
                tv.setTypeface(RetailLoadOrdersScreenGP.this.typeface);
                tv.setGravity(Gravity.LEFT);

                final OrderPanel thisPanel = this;

                // Tapping the driver name selects this row and reopens the driver selector so the
                // driver can be changed. Carry-out orders ignore the tap.
                tv.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {

                        if (order.carryOut) return;

                        if (selectedPanel != null) {

                            selectedPanel.selected = false;
                            selectedPanel.buildLayout();

                        }

                        selectedPanel = thisPanel;
                        selectedPanel.selected = true;
                        selectedPanel.buildLayout();

                        program.showDriversSelector();

                    }

                });

                view.addView(tv,new LinearLayout.LayoutParams((int)Math.round((double)scrollWidth * 0.1),LayoutParams.WRAP_CONTENT));

            }

            TextView typeView = new TextView(program.getContext());
            // Delivery is checked first, so an order flagged as both shows "Delivery". An order
            // with neither flag leaves the cell blank.
            if (order.delivery) typeView.setText(program.getLiteral("Delivery"));
            else if (order.carryOut) typeView.setText(program.getLiteral("Pick Up"));
            typeView.setTextSize(fontSize);
            setTextColor(typeView);
            typeView.setTypeface(RetailLoadOrdersScreenGP.this.typeface);
            typeView.setGravity(Gravity.LEFT);

            view.addView(typeView,new LinearLayout.LayoutParams((int)Math.round((double)scrollWidth * 0.09),LayoutParams.WRAP_CONTENT));

            // Display the amount still due on the order
            TextView totalView = new TextView(program.getContext());
            // Shows the balance still owed. For example, a total of 50 with 20 tendered shows
            // "30.00".
            totalView.setText(totalFormat.format(order.total - totalTendered));
            totalView.setTextSize(fontSize);
            setTextColor(totalView);
            totalView.setTypeface(RetailLoadOrdersScreenGP.this.typeface);
            totalView.setGravity(Gravity.RIGHT);

            LinearLayout.LayoutParams totalParams = null;

            if (portrait) {

                totalParams = new LinearLayout.LayoutParams((int)Math.round((double)scrollWidth * 0.13),LayoutParams.WRAP_CONTENT);
                totalParams.setMargins(0,0,(int)Math.round((double)scrollWidth * 0.0),0);

            }
            else {

                totalParams = new LinearLayout.LayoutParams((int)Math.round((double)scrollWidth * 0.115),LayoutParams.WRAP_CONTENT);
                totalParams.setMargins(0,0,0,0);

            }

            view.addView(totalView,totalParams);

            addView(view,new android.widget.LinearLayout.LayoutParams(scrollWidth,LayoutParams.WRAP_CONTENT));

            // Only the selected row gets the button strip. It holds Accept and Reject (marketplace
            // orders only), Load, Print, Pick Up, and Delivery (only when the order has a
            // customer). Each button is half of buttonWidth wide.
            if (selected) {

                LayoutParams buttonParams = null;

                LinearLayout buttonLayout= new LinearLayout(program.getContext());
                buttonLayout.setBackgroundColor(Color.WHITE);

                Button button = new Button(RetailLoadOrdersScreenGP.this.program.getContext());

                StateListDrawable sld = new StateListDrawable();
                sld.addState(new int[]{android.R.attr.state_pressed}, acceptDownDrawable);
                sld.addState(new int[]{android.R.attr.state_focused}, acceptDrawable);
                sld.addState(new int[]{android.R.attr.state_enabled}, acceptDrawable);

                // Plain buttons are not checkable, so once a button is disabled and the enabled
                // entry no longer matches, this entry decides its image. An accepted order's
                // disabled Accept button shows the Accepted image.
                if (status != null && status.contains("Accepted")) sld.addState(new int[]{-android.R.attr.state_checkable}, acceptedDrawable);
                else sld.addState(new int[]{-android.R.attr.state_checkable}, acceptDownDrawable);

                sld.addState(new int[]{}, acceptDownDrawable);

                button.setBackgroundDrawable(sld);
                button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                // Any non-empty status disables both Accept and Reject, so each order gets only
                // one decision from this screen.
                if (status != null && !status.isEmpty()) button.setEnabled(false);

                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        askSetOnlineOrderStatus(selectedPanel.order.orderNumber,selectedPanel.order.orderId,selectedPanel.order.user,"Accept");

                    }
                });

                Button button1 = new Button(RetailLoadOrdersScreenGP.this.program.getContext());

                sld = new StateListDrawable();
                sld.addState(new int[]{android.R.attr.state_pressed}, rejectDownDrawable);
                sld.addState(new int[]{android.R.attr.state_focused}, rejectDrawable);
                sld.addState(new int[]{android.R.attr.state_enabled}, rejectDrawable);

                if (status != null && status.contains("Rejected")) sld.addState(new int[]{-android.R.attr.state_checkable}, rejectedDrawable);
                else sld.addState(new int[]{-android.R.attr.state_checkable}, rejectDownDrawable);
                sld.addState(new int[]{}, rejectDownDrawable);

                button1.setBackgroundDrawable(sld);
                button1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                if (status != null && !status.isEmpty()) button1.setEnabled(false);

                button1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        askSetOnlineOrderStatus(selectedPanel.order.orderNumber,selectedPanel.order.orderId,selectedPanel.order.user,"Reject");

                    }
                });

                Button button2 = new Button(RetailLoadOrdersScreenGP.this.program.getContext());

                sld = new StateListDrawable();
                sld.addState(new int[]{android.R.attr.state_pressed}, loadDownDrawable);
                sld.addState(new int[]{android.R.attr.state_focused}, loadDrawable);
                sld.addState(new int[]{android.R.attr.state_enabled}, loadDrawable);
                sld.addState(new int[]{-android.R.attr.state_checkable}, loadDownDrawable);
                sld.addState(new int[]{}, loadDownDrawable);

                button2.setBackgroundDrawable(sld);
                button2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                // Orders that already have a receipt number cannot be loaded from here.
                if (order.receiptNumber > 0) {

                    button2.setEnabled(false);

                }

                button2.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {

                        // The flag is set and cleared around the call to setCurrentOrder. The
                        // screen is then hidden so the loaded order can be worked on.
                        if (loadOrderPressed) return;

                        loadOrderPressed = true;

                        program.setCurrentOrder(selectedPanel.order);

                        loadOrderPressed = false;

                        hide();

                    }
                });

                Button button3 = new Button(RetailLoadOrdersScreenGP.this.program.getContext());

                sld = new StateListDrawable();
                sld.addState(new int[]{android.R.attr.state_pressed}, printDownDrawable);
                sld.addState(new int[]{android.R.attr.state_focused}, printDrawable);
                sld.addState(new int[]{android.R.attr.state_enabled}, printDrawable);
                sld.addState(new int[]{-android.R.attr.state_checkable}, printDownDrawable);
                sld.addState(new int[]{}, printDownDrawable);

                button3.setBackgroundDrawable(sld);
                button3.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                // A tap reprints by the order number this row had when it was built. A long press
                // instead passes the order held by selectedPanel at the moment of the press.
                final int selectedOrder = order.orderNumber;

                button3.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        program.reprintReceipt(selectedOrder,false,false,false);

                    }
                });
                button3.setOnLongClickListener(new View.OnLongClickListener() {


                    @Override
                    public boolean onLongClick(View view) {

                        // Show the remote tickets
                        program.askReprintRemoteTicket(selectedPanel.order);

                        return true;

                    }

                });

                Button button4 = new Button(RetailLoadOrdersScreenGP.this.program.getContext());

                sld = new StateListDrawable();
                sld.addState(new int[]{android.R.attr.state_pressed}, carryoutDownDrawable);
                sld.addState(new int[]{android.R.attr.state_focused}, carryoutDrawable);
                sld.addState(new int[]{android.R.attr.state_enabled}, carryoutDrawable);

                // Pick Up is enabled only for orders that are not already carry-out. For an order
                // that already is, the disabled button shows the pressed image, marking the
                // current choice.
                if (!order.carryOut) {

                    sld.addState(new int[]{-android.R.attr.state_checkable}, carryoutDrawable);
                    button4.setEnabled(true);

                }
                else {

                    sld.addState(new int[]{-android.R.attr.state_checkable}, carryoutDownDrawable);
                    button4.setEnabled(false);

                }

                sld.addState(new int[]{}, carryoutDownDrawable);

                button4.setBackgroundDrawable(sld);
                button4.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                button4.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        askSetOrderPickup();

                    }
                });

                Button button5 = new Button(RetailLoadOrdersScreenGP.this.program.getContext());

                sld = new StateListDrawable();
                sld.addState(new int[]{android.R.attr.state_pressed}, deliveryDownDrawable);
                sld.addState(new int[]{android.R.attr.state_focused}, deliveryDrawable);
                sld.addState(new int[]{android.R.attr.state_enabled}, deliveryDrawable);

                if (!order.delivery) {

                    sld.addState(new int[]{-android.R.attr.state_checkable}, deliveryDrawable);
                    button5.setEnabled(true);

                }
                else {

                    sld.addState(new int[]{-android.R.attr.state_checkable}, deliveryDownDrawable);
                    button5.setEnabled(false);

                }

                sld.addState(new int[]{}, deliveryDownDrawable);

                button5.setBackgroundDrawable(sld);
                button5.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                button5.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        askSetOrderDelivery();

                    }
                });

                if (isMarketPlaceOrder) {

                    buttonLayout.addView(button,new LinearLayout.LayoutParams(Math.round(buttonWidth / 2),buttonHeight));
                    buttonLayout.addView(button1,new LinearLayout.LayoutParams(Math.round(buttonWidth / 2),buttonHeight));

                }

                buttonLayout.addView(button2,new LinearLayout.LayoutParams(Math.round(buttonWidth / 2),buttonHeight));

                buttonParams = new LinearLayout.LayoutParams(Math.round(buttonWidth / 2),buttonHeight);
                buttonParams.setMargins(0,0,0,0);

                buttonLayout.addView(button3,buttonParams);

                buttonLayout.addView(button4,new LinearLayout.LayoutParams(Math.round(buttonWidth / 2),buttonHeight));

                // The Delivery button is added only when the order has a customer.
                if (order != null && order.customer != null) {

                    buttonLayout.addView(button5,new LinearLayout.LayoutParams(Math.round(buttonWidth / 2),buttonHeight));

                }

                // The strip is 24 px narrower than the row and has a 2 px margin on the sides and
                // bottom.
                buttonParams = new LinearLayout.LayoutParams(scrollWidth - 24,buttonHeight);
                buttonParams.setMargins(2,0,2,2);

                addView(buttonLayout,buttonParams);

            }

            // Requests a fresh layout and redraw so the rebuilt children are measured and drawn.
            invalidate();

            requestLayout();

        }

    }
    /**
     * Compares creation times. With sortDown the newest order comes first; otherwise the oldest
     * does. Equal times compare as 0, and so does any pair where either item is not exactly an
     * Order.
     */
    class TimeOpenSort implements Comparator {

        public int compare(Object arg0, Object arg1) {

            int ret = 0;

            if (arg0.getClass() == Order.class && arg1.getClass() == Order.class) {

                if (sortDown) {

                    if (((Order)arg0).created.getTime() > ((Order)arg1).created.getTime()) ret = -1;
                    if (((Order)arg0).created.getTime() < ((Order)arg1).created.getTime()) ret = 1;

                }
                else {

                    if (((Order)arg0).created.getTime() > ((Order)arg1).created.getTime()) ret = 1;
                    if (((Order)arg0).created.getTime() < ((Order)arg1).created.getTime()) ret = -1;

                }

            }

            return ret;

        }

    }
    /**
     * Compares order IDs as upper-case strings. With sortDown the order is A→Z, otherwise Z→A. The
     * comparison is character by character, not numeric, so "A10" sorts before "A9".
     */
    class OrderIDSort implements Comparator {

        public int compare(Object arg0, Object arg1) {

            int ret = 0;

            if (arg0.getClass() == Order.class && arg1.getClass() == Order.class) {

                String str1 = ((Order)arg0).orderId.toUpperCase();
                String str2 = ((Order)arg1).orderId.toUpperCase();

                if (sortDown) ret = str1.compareTo(str2);
                else ret = str2.compareTo(str1);

            }

            return ret;

        }

    }
    /**
     * Compares address1 as upper case. An order with no customer counts as an empty string, so it
     * comes first when sortDown is set. address1 must not be null when a customer is present.
     */
    class AddressSort implements Comparator {

        public int compare(Object arg0, Object arg1) {

            int ret = 0;

            if (arg0.getClass() == Order.class && arg1.getClass() == Order.class) {

                String str1 = "";
                String str2 = "";

                if (((Order)arg0).customer != null) str1 = ((Order)arg0).customer.address1.toUpperCase();
                if (((Order)arg1).customer != null) str2 = ((Order)arg1).customer.address1.toUpperCase();

                if (sortDown) ret = str1.compareTo(str2);
                else ret = str2.compareTo(str1);

            }

            return ret;

        }

    }
    /**
     * Puts orders whose user equals one specific marketplace name, ignoring case, ahead of the
     * rest when sortDown is set, and behind them otherwise.
     */
    class OnlineSort implements Comparator {

        public int compare(Object arg0, Object arg1) {

            int ret = 0;

            if (arg0.getClass() == Order.class && arg1.getClass() == Order.class) {

                boolean key1 = false;
                boolean key2 = false;

                if (((Order)arg0).user.compareToIgnoreCase("MISHLOHA") == 0) key1 = true;
                if (((Order)arg1).user.compareToIgnoreCase("MISHLOHA") == 0) key2 = true;

                if (sortDown) {

                    if (key1 && !key2) ret = -1;
                    else if (key1) ret = 1;

                }
                else {

                    if (key1 && !key2) ret = 1;
                    else if (key2) ret = -1;

                }

            }

            return ret;

        }

    }
    /**
     * With sortDown, carry-out orders sort ahead of the rest; otherwise they sort behind. Two
     * orders that are both not carry-out compare as 0.
     */
    class CarryOutSort implements Comparator {

        public int compare(Object arg0, Object arg1) {

            int ret = 0;

            if (arg0.getClass() == Order.class && arg1.getClass() == Order.class) {

                if (sortDown) {

                    if (((Order) arg0).carryOut && !((Order) arg1).carryOut) ret = -1;
                    else if (((Order) arg1).carryOut) ret = 1;

                }
                else {

                    if (((Order) arg0).carryOut && !((Order) arg1).carryOut) ret = 1;
                    else if (((Order) arg1).carryOut) ret = -1;

                }

            }

            return ret;

        }

    }
    /**
     * The same ordering as CarryOutSort, using the delivery flag instead.
     */
    class DeliverySort implements Comparator {

        public int compare(Object arg0, Object arg1) {

            int ret = 0;

            if (arg0.getClass() == Order.class && arg1.getClass() == Order.class) {

                if (sortDown) {

                    if (((Order) arg0).delivery && !((Order) arg1).delivery) ret = -1;
                    else if (((Order) arg1).delivery) ret = 1;

                }
                else {

                    if (((Order) arg0).delivery && !((Order) arg1).delivery) ret = 1;
                    else if (((Order) arg1).delivery) ret = -1;

                }

            }

            return ret;

        }

    }
    /**
     * Sorts by driver name in upper case, A→Z when sortDown is set. Every order's driver must be
     * non-null.
     */
    class DriverSort implements Comparator {

        public int compare(Object arg0, Object arg1) {

            int ret = 0;

            if (arg0.getClass() == Order.class && arg1.getClass() == Order.class) {

                String str1 = ((Order)arg0).driver.toUpperCase();
                String str2 = ((Order)arg1).driver.toUpperCase();

                if (sortDown) ret = str1.compareTo(str2);
                else ret = str2.compareTo(str1);

            }

            return ret;

        }

    }
    /**
     * Sorts by the user name shown in the Server column, in upper case, A→Z when sortDown is set.
     */
    class ServerSort implements Comparator {

        public int compare(Object arg0, Object arg1) {

            int ret = 0;

            if (arg0.getClass() == Order.class && arg1.getClass() == Order.class) {

                String str1 = ((Order)arg0).user.toUpperCase();
                String str2 = ((Order)arg1).user.toUpperCase();

                if (sortDown) ret = str1.compareTo(str2);
                else ret = str2.compareTo(str1);

            }

            return ret;

        }

    }
    /**
     * Sorts by the amount still due, total minus tendered. With sortDown the smallest balance
     * comes first. For example, balances of 30 and 10 give 1, so the order owing 10 sorts first.
     */
    class DueSort implements Comparator {

        public int compare(Object arg0, Object arg1) {

            int ret = 0;

            if (arg0.getClass() == Order.class && arg1.getClass() == Order.class) {

                double tendered1 = getTenderedTotal((Order)arg0);
                double tendered2 = getTenderedTotal((Order)arg1);

                if (sortDown) {

                    if (((Order) arg0).total - tendered1 > ((Order) arg1).total - tendered2) ret = 1;
                    if (((Order) arg0).total - tendered1 < ((Order) arg1).total - tendered2) ret = -1;

                }
                else {

                    if (((Order) arg0).total - tendered1 > ((Order) arg1).total - tendered2) ret = -1;
                    if (((Order) arg0).total - tendered1 < ((Order) arg1).total - tendered2) ret = 1;

                }

            }

            return ret;

        }

    }
    /**
     * Uses the order's stored tenderedTotal. Only when that is exactly zero and a tenderings list
     * exists does it add up the Tender amounts instead. For example, tenders of 5 and 7.5 give
     * 12.5. The comparators and the row's amount-due cell both use this value.
     */
    public double getTenderedTotal(Order tOrder) {

        double ret = tOrder.tenderedTotal;

        if (tOrder != null && tOrder.tenderedTotal == 0 && tOrder.tenderings != null) {

            int cnt = tOrder.tenderings.size();
            double total = 0.00;

            for(int x = 0;x < cnt;x++) {

                Tender tender = (Tender)tOrder.tenderings.get(x);
                total += tender.amount;

            }

            ret = total;

        }

        return ret;

    }

    @Override
    public void menuAction(String action) {

    }

    public void setFireOrders(Vector tables) {

    }
    
    @Override
    public void setSelectedAction(String action) {

    }

    @Override
    public void setServerOrders(ArrayList orders) {

    }

    /**
     * Must run before anything is shown. It creates the root frame and reads the
     * Top/Left/Width/Height percentages, the orientation and the age thresholds. When properties
     * are given, it also loads fonts and colours from the host. It then picks the SMS text, works
     * out pixel geometry from the device screen size, loads every button image at its final size,
     * and adds the frame to the host, hidden.
     */
    public void initialize(Hashtable Props) {

        main = new FrameLayout(program.getContext());
        main.setBackgroundColor(Color.TRANSPARENT);
        main.setFocusable(false);

        if (Props != null) {

            String valStr = (String)Props.get("Top");
            if (valStr != null && valStr.length() > 0) {
                top = Integer.parseInt(valStr);
            }

            valStr = (String)Props.get("Left");
            if (valStr != null && valStr.length() > 0) {
                left = Integer.parseInt(valStr);
            }

            valStr = (String)Props.get("Width");
            if (valStr != null && valStr.length() > 0) {
                width = Integer.parseInt(valStr);
            }

            valStr = (String)Props.get("Height");
            if (valStr != null && valStr.length() > 0) {
                height = Integer.parseInt(valStr);
            }

            // The Orientation property must be present whenever Props is given, because it is
            // compared directly. Only "Landscape", ignoring case, switches portrait off.
            String word = (String)Props.get("Orientation");
            if (word.compareToIgnoreCase("Landscape") == 0) {

                portrait = false;

            }

            valStr = (String)Props.get("NewMinutes");
            if (valStr != null && valStr.length() > 0) {

                newMinutes = Integer.parseInt(valStr);

            }

            valStr = (String)Props.get("LateMinutes");
            if (valStr != null && valStr.length() > 0) {

                lateMinutes = Integer.parseInt(valStr);

            }

            valStr = (String)Props.get("OverDueMinutes");
            if (valStr != null && valStr.length() > 0) {

                overDueMinutes = Integer.parseInt(valStr);

            }

            // headingFont is set only in this branch, and buildHeading reads its size and
            // typeface, so the screen needs properties to build its heading.
            Font font = program.getFont("NORMAL","OUTBOUND_ORDERS_LIST_ROWS");
            headingFont = program.getFont("NORMAL","OUTBOUND_ORDERS_LIST_HEADING");
            Font funcFont = program.getFont("NORMAL","SELECT_ORDER_FUNCTION_BUTTONS");
            fontSize = (int)font.size;
            functionHeadingFontSize = (int)funcFont.size;
            typeface = font.typeface;
            bold = headingFont.typeface;

            headingTextColor = program.getTextColor("OUTBOUND_ORDERS_HEADING_TEXT");

            textColor = program.getTextColor("SELECT_ORDER_HEADING");
            background = program.getBackgroundColor("SELECT_ORDER_SCREEN");
            headingRowColor = program.getBackgroundColor("ITEM_SEARCH_HEADING");

            evenRowColor = program.getBackgroundColor("TABLES_LIST_ROW_EVEN");

            oddRowColor = program.getBackgroundColor("TABLES_LIST_ROW_ODD");

            selectedColor = program.getBackgroundColor("TABLES_LIST_SELECTED");

            newTextColor = program.getTextColor("OUTBOUND_ORDER_STATUS_GREEN");
            lateTextColor = program.getTextColor("OUTBOUND_ORDER_STATUS_YELLOW");
            overTextColor = program.getTextColor("OUTBOUND_ORDER_STATUS_RED");

        }

        // Get the Order Ready SMS message
        CompanySetupInfo setupInfo = program.getCompanySetupInfo();

        // An empty setup message falls back to the default literal text.
        if (setupInfo != null && !setupInfo.orderReadySMSMessage.isEmpty()) {

            orderReadySMSMessage = setupInfo.orderReadySMSMessage;

        }
        else orderReadySMSMessage = program.getLiteral("Your order is ready for pickup");

        Point sz = program.getDeviceScreenSize(portrait,false);
        int screenW = sz.x;
        int screenH = sz.y;

        int resID = 0;
        resID = program.getActivity().getResources().getIdentifier("arrowdown","drawable", program.getActivity().getPackageName());
        arrowDownImage = program.getActivity().getResources().getDrawable(resID);
        resID = program.getActivity().getResources().getIdentifier("arrowup","drawable", program.getActivity().getPackageName());
        arrowUpImage = program.getActivity().getResources().getDrawable(resID);

        blankImage = program.getGraphicImage("BLANK_IMAGE",10,10,program.getLiteral(""));

        // Converts the percentages to pixels. For example, Width 80 on a 1280-pixel-wide screen
        // gives viewWide 1024.
        viewWide = Math.round(width * screenW / 100);
        viewHigh = Math.round(height * screenH / 100);
        viewTop = Math.round(top * screenH / 100);
        viewLeft = Math.round(screenW * left / 100);

        // With a screen height of 805, row is 67 and buttonHeight is (33)×2 = 66; the halving and
        // doubling round it down to an even number.
        row = screenH / 12;

        // For example, viewWide 1024 gives 51 per twentieth, so receiptWidth is 306 and
        // scrollWidth is 714. The few leftover pixels belong to neither column.
        receiptWidth = (viewWide / 20) * 6;
        scrollWidth = (viewWide / 20) * 14;

        // In portrait two buttons share the list width less three pads: (714 − 48) / 2 = 333. In
        // landscape it is a third of the width, 238.
        if (portrait) buttonWidth = (int)(scrollWidth - (pad * 3)) / 2;
        else buttonWidth = scrollWidth / 3;

        buttonHeight = (row / 2) * 2;

        // The assign and tender buttons use the same graphic key with different captions. Both
        // pressed images are made from assignDrawable.
        assignDrawable = program.getGraphicImage("OUTBOUND_ORDERS_ASSIGN_TENDER_BUTTON",buttonWidth,buttonHeight,program.getLiteral("Assign Delivery Orders"));
        assignDownDrawable = program.getPressedStateImage("OUTBOUND_ORDERS_ASSIGN_TENDER_BUTTON_DOWN",assignDrawable,true);

        tenderDrawable = program.getGraphicImage("OUTBOUND_ORDERS_ASSIGN_TENDER_BUTTON",buttonWidth,buttonHeight,program.getLiteral("Tender Driver Orders"));
        tenderDownDrawable = program.getPressedStateImage("OUTBOUND_ORDERS_ASSIGN_TENDER_BUTTON_DOWN",assignDrawable,true);

        // The row action buttons are drawn at half a button width, matching the space buildLayout
        // gives each one in its strip.
        printDrawable = program.getGraphicImage("OUTBOUND_ORDERS_PRINT_ORDER_BUTTON",buttonWidth / 2,buttonHeight,program.getLiteral("Print"));
        printDownDrawable = program.getPressedStateImage("OUTBOUND_PRINT_ORDER_TENDER_BUTTON_DOWN",printDrawable,true);

        deliveryDrawable = program.getGraphicImage("OUTBOUND_ORDERS_DELIVERY_BUTTON",buttonWidth / 2,buttonHeight,program.getLiteral("Delivery"));
        deliveryDownDrawable = program.getPressedStateImage("OUTBOUND_ORDERS_DELIVERY_BUTTON_DOWN",deliveryDrawable,true);

        carryoutDrawable = program.getGraphicImage("OUTBOUND_ORDERS_CARRYOUT_BUTTON",buttonWidth / 2,buttonHeight,program.getLiteral("Pick Up"));
        carryoutDownDrawable = program.getPressedStateImage("OUTBOUND_ORDERS_CARRYOUT_BUTTON_DOWN",carryoutDrawable,true);

        acceptDrawable = program.getGraphicImage("OUTBOUND_ORDERS_ACCEPT_ORDER_BUTTON",buttonWidth / 2,buttonHeight,program.getLiteral("Accept"));
        acceptDownDrawable = program.getPressedStateImage("OUTBOUND_ORDERS_ACCEPT_ORDER_BUTTON_DOWN",acceptDrawable,true);
        acceptedDrawable = program.getGraphicImage("OUTBOUND_ORDERS_ACCEPTED_ORDER_BUTTON",buttonWidth / 2,buttonHeight,program.getLiteral("Accepted"));

        rejectDrawable = program.getGraphicImage("OUTBOUND_ORDERS_REJECT_ORDER_BUTTON",buttonWidth / 2,buttonHeight,program.getLiteral("Reject"));
        rejectDownDrawable = program.getPressedStateImage("OUTBOUND_ORDERS_REJECT_ORDER_BUTTON_DOWN",rejectDrawable,true);
        rejectedDrawable = program.getGraphicImage("OUTBOUND_ORDERS_REJECTED_ORDER_BUTTON",buttonWidth / 2,buttonHeight,program.getLiteral("Rejected"));

        loadDrawable = program.getGraphicImage("OUTBOUND_ORDERS_LOAD_ORDER_BUTTON",buttonWidth / 2,buttonHeight,program.getLiteral("Load"));
        loadDownDrawable = program.getPressedStateImage("OUTBOUND_ORDERS_LOAD_ORDER_BUTTON_DOWN",loadDrawable,true);

        // The inbound icon is a buttonHeight/3 square. The truck and SMS icons are 4% of
        // scrollWidth wide, matching their row cells.
        inboundOrderDrawable = program.getGraphicImage("INBOUND_ORDER",buttonHeight / 3,buttonHeight / 3,"");
        deliveryTruckDrawable = program.getGraphicImage("DELIVERY_TRUCK",(int)Math.round((double)scrollWidth * 0.04),buttonHeight / 3,"");
        sendTextDrawable = program.getGraphicImage("SEND_SMS_MESSAGE",(int)Math.round((double)scrollWidth * 0.04),buttonHeight / 3,"");

        // Places the frame at viewLeft/viewTop with size viewWide × viewHigh, and starts it hidden
        // until show or setOrders draws it.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWide,viewHigh);
        params.setMargins(viewLeft,viewTop,0,0);
        params.gravity = Gravity.TOP;

        program.addView(main,params);

        main.setVisibility(View.INVISIBLE);

    }
    /**
     * Clears the current rows and asks the host for all outbound orders.
     */
    private void loadOrdersList() {

        if (ordersList == null) ordersList = new Vector();
        else ordersList.clear();

        program.getOutboundOrders("All");

    }
    /**
     * Sorts allOrders in place using the comparator named by sortBy. A key not in this list, or an
     * empty or null list, leaves the order as it is.
     */
    private void sortOutboundOrders() {

        if (allOrders != null && !allOrders.isEmpty()) {

            if (sortBy.equalsIgnoreCase("TimeOpen")) Collections.sort(allOrders,new TimeOpenSort());
            else if (sortBy.equalsIgnoreCase("OrderID")) Collections.sort(allOrders,new OrderIDSort());
            else if (sortBy.equalsIgnoreCase("Address")) Collections.sort(allOrders,new AddressSort());
            else if (sortBy.equalsIgnoreCase("Online")) Collections.sort(allOrders,new OnlineSort());
            else if (sortBy.equalsIgnoreCase("CarryOut")) Collections.sort(allOrders,new CarryOutSort());
            else if (sortBy.equalsIgnoreCase("Delivery")) Collections.sort(allOrders,new DeliverySort());
            else if (sortBy.equalsIgnoreCase("Driver")) Collections.sort(allOrders,new DriverSort());
            else if (sortBy.equalsIgnoreCase("Server")) Collections.sort(allOrders,new ServerSort());
            else if (sortBy.equalsIgnoreCase("Due")) Collections.sort(allOrders,new DueSort());

        }

    }
    /**
     * Tapping the current sort column reverses the direction. Tapping a new column keeps the
     * current direction; for example, going from Due descending to Driver keeps Driver descending.
     * The filter text is read before the rows are rebuilt, and the heading is rebuilt last so the
     * arrow moves to the new column.
     */
    private void setSortByName(String hdr) {

        if (sortBy.equalsIgnoreCase(hdr)) sortDown = sortDown ^ true;

        sortBy = hdr;

        String filter = "";

        if (filterEdit != null && !filterEdit.getText().toString().isEmpty()) filter = filterEdit.getText().toString();

        filterOrders(filter);

        buildHeading();

        filterEdit.setFocusable(true);

    }
    /**
     * Adds the sort-arrow cell to headingView ahead of the label and returns the width the label
     * gets. The arrow shows down or up only for the current sort column; other columns get a blank
     * image so spacing stays the same. The arrow's left margin is the cell width less the arrow,
     * less the label's measured width, less 15. For example, with width 84, arrow 16 and label 40,
     * the margin is 13. The value returned is always the width passed in.
     */
    private int showSortByImage(String name,TextView view,int wide,Font font) {

        int imgWide = arrowUpImage.getIntrinsicWidth();

        int offset = 0;

        wide -= imgWide;

        Paint paint = new Paint();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);

        paint.setAntiAlias(true);

        TextPaint txtPaint = new TextPaint(paint);

        txtPaint.setTextAlign(Paint.Align.LEFT);
        txtPaint.setTypeface(font.typeface);
        txtPaint.setTextSize(font.size);

        float txtWide = StaticLayout.getDesiredWidth(view.getText().toString().trim(),txtPaint);

        view.measure(0, 0);

        int offset1 = view.getMeasuredWidth();
        offset1 += 15;

        // Space left between the text and the sort arrow
        offset = wide - offset1;

        // wide becomes offset1 + offset, which is the width after subtracting the arrow. Adding
        // imgWide back on return gives the original cell width.
        wide = offset1 + offset;

        ImageView iView = new ImageView(program.getContext());

        if (sortBy.equalsIgnoreCase(name)) {

            if (sortDown) iView.setImageDrawable(arrowDownImage);
            else iView.setImageDrawable(arrowUpImage);

        }
        else iView.setImageDrawable(blankImage);

        iView.setScaleType(ImageView.ScaleType.FIT_START);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWide, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        params.setMargins(offset, 0,0,  0);

        headingView.addView(iView,params);

        return wide + imgWide;

    }
}
