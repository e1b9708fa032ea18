/*
 * Builds and drives a full-screen Android panel of delivery and carry-out orders. A receipt
 * preview fills the left quarter, and the right three quarters hold a sortable heading with a
 * filter box, a scrolling list with one OrderPanel row per order, and a row with a tender button
 * and a view switcher. initialize must run first: it reads percentage settings, derives every
 * pixel size and loads the images. show then clears the row list, asks the host for orders and
 * builds the view tree, while setOrders and filterOrders turn the Order vector into rows after
 * sorting it in place with the comparator that sortBy names. Selecting a row expands it with
 * action buttons and sends its receipt to the host, and setReceiptImage, setDriver and setOrder
 * update the screen and the selected row afterwards.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.ConfirmationDialogGP;

import QuasaLix.CompanySetupInfo;
import QuasaLix.Customer;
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
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * All sizes are computed in initialize as percentages of the device screen, so apart from small
 * pads and margins no dimension here is a fixed pixel count.
 */
public class OutboundOrdersScreenGP implements OutboundOrdersListViewBase // geometric scalable screen using dimensions in %
{
    /**
     * Host application object; every context, literal, font, colour, image and order operation
     * used by this screen goes through it.
     */
    AccuPOSCore program;

    /**
     * OrderPanel rows in display order. loadOrdersList creates it and filterOrders replaces it, so
     * it is null until show has run at least once.
     */
    Vector ordersList = null;

    /**
     * Root frame created in initialize and added to the host once; later rebuilds only clear and
     * refill it, and hide only makes it invisible.
     */
    FrameLayout main = null;

    LinearLayout mainView = null;
    LinearLayout headingView = null;

    /**
     * Left-hand receipt pane: a vertical layout holding a scroll view around an image view that
     * shows the receipt bitmap.
     */
    LinearLayout receiptLayout = null;
    ScrollView receiptScroll = null;
    ImageView receiptView = null;

    /**
     * Right-hand order list: ordersLayout stacks the OrderPanel rows vertically inside
     * ordersScroll.
     */
    ScrollView ordersScroll = null;
    LinearLayout ordersLayout = null;

    /**
     * Filter box inside the heading. buildHeading creates a new one each time it runs, so after a
     * re-sort this field points at a fresh, empty box.
     */
    EditText filterEdit = null;

    /**
     * Sort direction markers for the heading; blankImage fills the same slot on columns that are
     * not the current sort key, which keeps every column the same width.
     */
    Drawable arrowDownImage = null;
    Drawable arrowUpImage = null;
    Drawable blankImage = null;
    Drawable assignDrawable = null, assignDownDrawable = null;
    Drawable tenderDrawable = null, tenderDownDrawable = null;
    Drawable printDrawable = null, printDownDrawable = null;
    Drawable sendSMSDrawable = null, sendSMSDownDrawable = null;
    Drawable rushOrderDrawable = null, rushOrderDownDrawable = null;
    /**
     * acceptedDrawable and rejectedDrawable are shown by a disabled accept or reject button once
     * the order's status records that choice.
     */
    Drawable acceptDrawable = null, acceptedDrawable = null, acceptDownDrawable = null;
    Drawable rejectDrawable = null, rejectedDrawable = null, rejectDownDrawable = null;
    Drawable loadDrawable = null, loadDownDrawable = null;
    Drawable inboundOrderDrawable = null;
    Drawable deliveryTruckDrawable = null;

    /**
     * Backgrounds for the view switcher button, one per segment; a tap on a segment swaps in the
     * matching background before asking the host to change view.
     */
    Drawable tableViewBackgroundDrawable = null;
    Drawable listViewBackgroundDrawable = null;
    Drawable thumbViewBackgroundDrawable = null;
    Drawable outboundViewBackgroundDrawable = null;

    Bitmap receiptImage = null;

    /**
     * Button that hides the receipt pane and asks the host to tender the driver orders.
     */
    Button tenderButton = null;

    Button viewButton = null;

    /**
     * Position and size of the whole screen in percent of the device screen, read from settings in
     * initialize.
     */
    int top = 0, left = 0, width = 0, height = 0;
    /**
     * The same rectangle in pixels, derived in initialize from the percentages above and the
     * device screen size.
     */
    int viewWide = 0, viewHigh = 0, viewTop = 0, viewLeft = 0;
    /**
     * One twelfth of the screen height; buttonHeight is derived from it.
     */
    int row = 0;
    int pad = 16;
    int buttonWidth = 120;
    int buttonHeight = 100;
    int functionHeadingFontSize = 20;
    int headingTextColor = Color.WHITE;
    int headingRowColor = Color.WHITE;
    /**
     * Width of the list side, 75% of viewWide; nearly every column and row width is a fraction of
     * it.
     */
    int scrollWidth = 0;
    /**
     * Width of the receipt pane, 25% of viewWide; the list side starts at this offset.
     */
    int receiptWidth = 0;

    /**
     * Set false only when the Orientation setting is Landscape. In portrait the order ID and
     * server texts are left blank and buttonWidth is larger.
     */
    boolean portrait = true;

    Font headingFont = null;

    int fontSize = 14;
    int fontLargeSize = 24;
    Typeface typeface = null;
    Typeface bold = null;
    int background = 0;
    int textColor = Color.WHITE;
    /**
     * Alternating row colours chosen by each panel's position parity.
     */
    int evenRowColor = 0;
    int oddRowColor = 0;
    int selectedColor = Color.BLUE;

    /**
     * Row currently expanded with action buttons; setDriver, setOrder and the accept, reject, load
     * and rush actions all work on this row's order.
     */
    OrderPanel selectedPanel = null;

    /**
     * Colours for the elapsed-time cell, chosen by setTimeOpenTextColor against the minute
     * thresholds below.
     */
    int newTextColor = 0;
    int lateTextColor = 0;
    int overTextColor = 0;

    /**
     * Orders given to setOrders. The vector is held by reference and sorted in place, so the
     * caller's vector is reordered as well.
     */
    Vector allOrders = null;
    /**
     * Key of the current comparator, matched without case in sortOutboundOrders; an unknown key
     * leaves allOrders in its existing order.
     */
    String sortBy = "TimeOpen";
    /**
     * Direction flag passed to every comparator; each comparator decides what "down" means for its
     * own key.
     */
    boolean sortDown = true;

    /**
     * Set by showKeyboard and cleared by hideKeyboard and setOrders; it records this class's own
     * keyboard calls, not the system's keyboard state.
     */
    boolean keyBoardShowing = false;

    /**
     * Elapsed-minute thresholds from settings. A value of 0 turns that colour band off, and all
     * three at 0 turns the time colouring off.
     */
    int newMinutes = 0;
    int lateMinutes = 0;
    int overDueMinutes = 0;

    /**
     * Text offered when texting a carry-out customer; from the company setup, or a translated
     * default when that is empty.
     */
    String orderReadySMSMessage = "";

    /**
     * "hh" is the 12-hour clock, so an order created at 14:05 shows as 02:05.
     */
    SimpleDateFormat timeFormat = null;

    /**
     * Read from the DefaultLoadView setting; only exposed through getIsDefaultLoadView.
     */
    boolean isDefaultLoadView = false;

    /**
     * Stores only the host and the clock format. initialize must run before any other method,
     * because it creates main and sets all sizes and images.
     */
    public OutboundOrdersScreenGP(AccuPOSCore program)
    {
        this.program = program;
        this.timeFormat = new SimpleDateFormat("hh:mm");
    }

    public boolean getIsDefaultLoadView() { return this.isDefaultLoadView; }

    /**
     * Hides the screen without tearing down its views, so showOutboundOrders can bring it back;
     * the soft keyboard is dismissed at the same time.
     */
    public void hide()
    {
        if (this.main != null)
        {
            this.main.setVisibility(View.INVISIBLE);
        }

        this.hideKeyboard();
    }

    /**
     * Closes the soft keyboard only when it is serving filterEdit and removes focus from the box;
     * the flag is cleared either way, so the next tap on the box opens the keyboard again.
     */
    private void hideKeyboard()
    {
        InputMethodManager inputManager =
                (InputMethodManager) this.program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputManager.isActive(this.filterEdit))
        {
            inputManager.hideSoftInputFromWindow(this.filterEdit.getWindowToken(), 0);
            this.filterEdit.clearFocus();
        }

        this.keyBoardShowing = false;
    }

    /**
     * toggleSoftInput flips the keyboard's current state rather than opening it outright, so
     * callers check isKeyboardShowing before calling this.
     */
    public void showKeyboard()
    {
        InputMethodManager inputManager =
                (InputMethodManager) this.program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
        this.keyBoardShowing = true;
    }

    private boolean isKeyboardShowing()
    {
        return this.keyBoardShowing;
    }

    /**
     * True only after initialize has created main and while main is visible; hide and the initial
     * state after initialize both leave it false.
     */
    public boolean isShowing()
    {
        return this.main != null && this.main.getVisibility() == View.VISIBLE;
    }

    /**
     * Takes a fresh order vector and rebuilds the rows. The sort key resets to time opened while
     * the direction stays, the filter box is emptied, rejected orders are skipped, and each
     * remaining order becomes an OrderPanel appended to ordersList. ordersList must already exist,
     * as created by loadOrdersList during show.
     */
    public void setOrders(Vector orders)
    {
        this.keyBoardShowing = false;
        this.allOrders = orders;
        this.sortBy = "TimeOpen";

        // Clearing a non-empty box fires the text watcher added in buildHeading, which runs
        // filterOrders against the new allOrders before the loop below.
        if (this.filterEdit != null && !this.filterEdit.getText().toString().isEmpty())
        {
            this.filterEdit.setText("");
        }

        // Sorting happens before panels are built, so rows appear in time-opened order in the
        // current direction.
        sortOutboundOrders();

        int count = this.allOrders.size();

        for (int i = 0; i < count; i++)
        {
            Order order = (Order) this.allOrders.get(i);

            if (isVoidedOrder(order))
            {
                continue;
            }

            // The index passed is the position in allOrders, counting skipped rejected orders, and
            // it decides the row's stripe colour.
            OrderPanel panel = new OrderPanel(this.program.getContext(), order, i);

            panel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    setOrderSelected((OrderPanel) v);
                    hideKeyboard();
                }
            });

            panel.setOrientation(LinearLayout.HORIZONTAL);
            // Every row is exactly scrollWidth wide, so its cells line up under the heading
            // columns, which use the same fractions of scrollWidth.
            panel.setLayoutParams(new AbsListView.LayoutParams(this.scrollWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
            panel.setPadding(0, 5, 0, 0);

            this.ordersList.add(panel);
        }

        showOutboundOrders();
    }

    /**
     * Re-sorts allOrders with the current key, then rebuilds ordersList and the list layout with
     * only the orders that pass the filter. A rejected order is always dropped, an order without a
     * customer is always kept, and an empty filter keeps every order that is not rejected.
     * Otherwise an order stays when its customer code, first name or last name contains the
     * filter, ignoring case; for example "smi" keeps a customer whose last name is Smith.
     */
    public void filterOrders(String filter)
    {
        sortOutboundOrders();
        int cnt = this.allOrders.size();

        // A new vector replaces the old one, so earlier rows are discarded and every kept row is a
        // new, unselected panel.
        ordersList.removeAllElements();
        ordersList = new Vector();

        // panelIndex counts only kept rows, so the stripe colours alternate over the visible list.
        int panelIndex = 0;

        for (int i = 0; i < cnt; i++)
        {
            Order order = (Order) this.allOrders.get(i);

            if (isVoidedOrder(order))
            {
                continue;
            }

            if (order.customer != null)
            {
                boolean addressTest = false;

                // addressTest is set when any of the three fields contains the filter with case
                // ignored.
                if ((!filter.isEmpty() && order.customer.code.toLowerCase().contains(filter.toLowerCase())) ||
                        (!filter.isEmpty() && order.customer.first.toLowerCase().contains(filter.toLowerCase())) ||
                        (!filter.isEmpty() && order.customer.last.toLowerCase().contains(filter.toLowerCase())))
                {
                    addressTest = true;
                }

                // A case-sensitive match also matches without case, so this skip runs exactly when
                // none of the three fields contains the filter in any case; an empty filter never
                // skips.
                if ((!filter.isEmpty() && !order.customer.code.contains(filter)) &&
                        (!filter.isEmpty() && !order.customer.first.contains(filter)) &&
                        (!filter.isEmpty() && !order.customer.last.contains(filter)) &&
                        !addressTest)
                {
                    continue;
                }
            }

            OrderPanel panel = new OrderPanel(this.program.getContext(), order, panelIndex);

            panel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    setOrderSelected((OrderPanel) v);
                    hideKeyboard();
                }
            });

            panel.setOrientation(LinearLayout.HORIZONTAL);
            panel.setLayoutParams(new AbsListView.LayoutParams(this.scrollWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
            panel.setPadding(0, 5, 0, 0);

            ordersList.add(panel);

            panelIndex++;
        }

        // Only the list layout is refilled; the heading and filter box stay in place, so typing
        // does not rebuild the box being typed in.
        this.ordersLayout.removeAllViews();

        int panelCount = 0;

        if (this.ordersList != null)
        {
            panelCount = this.ordersList.size();
        }

        for (int i = 0; i < panelCount; i++)
        {
            OrderPanel panel = (OrderPanel) this.ordersList.get(i);
            this.ordersLayout.addView(panel);
        }

        this.ordersLayout.requestLayout();

        // When focus is not on the filter box, the cursor moves to the end of the typed text and
        // focus returns to the box; for example, filter "ab" puts the cursor at 2.
        View currentFocusView = this.program.getActivity().getCurrentFocus();

        if (currentFocusView == null || currentFocusView != this.filterEdit)
        {
            int selectionPoint = 0;

            if (filter != null && !filter.isEmpty())
            {
                selectionPoint = filter.length();
            }

            this.filterEdit.setSelection(selectionPoint);
            this.filterEdit.requestFocus();
        }
    }

    /**
     * An order counts as voided when its status is "Rejected" in any case; a null order is not
     * voided, but a non-null order with a null status cannot be tested here.
     */
    private boolean isVoidedOrder(Order order)
    {
        if (order != null && order.status.compareToIgnoreCase("Rejected") == 0)
        {
            return true;
        }

        return false;
    }

    /**
     * Clears the row list and asks the host for all outbound orders before building the screen;
     * rows are only added to the list by setOrders and filterOrders.
     */
    public void show()
    {
        loadOrdersList();
        showOutboundOrders();
    }

    /**
     * Throws away and rebuilds the whole view tree inside main: the receipt pane, the heading, the
     * rows already in ordersList, the label row and the tender and view-switch buttons. The list
     * side's height is split into 7% heading and 76% list, then a half-button-high label row and
     * the row of buttons. Rows built earlier are attached to the new list layout, so no panel is
     * created here.
     */
    public void showOutboundOrders()
    {
        this.main.removeAllViews();

        this.mainView = new LinearLayout(this.program.getContext());
        this.mainView.setFocusable(false);
        this.mainView.setBackgroundColor(this.background);
        this.mainView.setOrientation(LinearLayout.VERTICAL);

        this.ordersScroll = new ScrollView(this.program.getContext());
        this.ordersScroll.setFocusable(false);
        this.ordersScroll.setBackgroundColor(this.background);
        this.ordersScroll.setPadding(10, 10, 10, 10);

        this.ordersLayout = new LinearLayout(this.program.getContext());
        this.ordersLayout.setOrientation(LinearLayout.VERTICAL);
        this.ordersLayout.setBackgroundColor(Color.WHITE);
        // Setting a listener makes the list layout clickable, so taps between rows land here and
        // do nothing.
        this.ordersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        this.receiptScroll = new ScrollView(this.program.getContext());

        this.receiptLayout = new LinearLayout(this.program.getContext());
        this.receiptLayout.setOrientation(LinearLayout.VERTICAL);
        this.receiptLayout.setBackgroundColor(Color.WHITE);

        this.receiptView = new ImageView(this.program.getContext());

        LinearLayout controlLayout = new LinearLayout(this.program.getContext());
        controlLayout.setFocusable(false);
        controlLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout addButtonsLayout = new LinearLayout(this.program.getContext());
        addButtonsLayout.setFocusable(false);
        addButtonsLayout.setOrientation(LinearLayout.HORIZONTAL);

        this.tenderButton = new Button(this.program.getContext());

        // States are matched top to bottom and the first match wins: pressed shows the down image,
        // focused or enabled show the normal one, and a disabled button falls through to the last
        // two entries, which both show the down image.
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_pressed}, this.tenderDownDrawable);
        sld.addState(new int[]{android.R.attr.state_focused}, this.tenderDrawable);
        sld.addState(new int[]{android.R.attr.state_enabled}, this.tenderDrawable);
        sld.addState(new int[]{-android.R.attr.state_checkable}, this.tenderDownDrawable);
        sld.addState(new int[] {}, this.tenderDownDrawable); //add a default state so that if ever the default state is used, an image will still be seen.

        this.tenderButton.setBackgroundDrawable(sld);
        this.tenderButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Acts on the initial press and consumes every touch event, so the button's own click
        // handling never runs; the receipt pane is hidden before the host starts tendering.
        this.tenderButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    receiptScroll.setVisibility(View.INVISIBLE);

                    program.tenderDriverOrders();
                }

                return true;
            }
        });

        TextView pageLabel = new TextView(this.program.getContext());
        pageLabel.setBackgroundColor(Color.TRANSPARENT);
        pageLabel.setSingleLine(true);
        pageLabel.setTextSize(this.functionHeadingFontSize);
        pageLabel.setTypeface(this.typeface);
        pageLabel.setTextColor(this.textColor);
        pageLabel.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        pageLabel.setText(this.program.getLiteral("View:"));

        this.viewButton = new Button(this.program.getContext());
        viewButton.setBackground(this.outboundViewBackgroundDrawable);
        this.viewButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Works out which segment of the switcher was tapped when the finger lifts. getX is
        // relative to the button, so adding the button's left edge lets it be compared with
        // segment edges in parent coordinates.
        this.viewButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                {
                    int startX = view.getLeft();
                    int endX = view.getRight();

                    if (program.hasDeliveryDrivers())
                    {
                        // Four segments of a third of buttonWidth each. Example: buttonWidth 480
                        // gives a 640-wide button and fourWay 160, with edges at left + 160, + 320
                        // and + 480, then the right edge; a tap 200 pixels in opens the tables
                        // list view. A tap exactly on the second or third edge matches no branch
                        // and changes nothing.
                        int fourWay = buttonWidth / 3 * 4 / 4;
                        int tablesUpper = startX + fourWay;
                        int tablesListUpper = tablesUpper + fourWay;
                        int orderListUpper = tablesListUpper + fourWay;
                        
                        if (motionEvent.getX() + startX >= startX && (motionEvent.getX() + startX) <= tablesUpper)
                        {
                            viewButton.setBackgroundDrawable(tableViewBackgroundDrawable);
                            program.showTablesView("Load");
                        }
                        else if ((motionEvent.getX() + startX) > tablesUpper && (motionEvent.getX() + startX) < tablesListUpper)
                        {
                            viewButton.setBackgroundDrawable(listViewBackgroundDrawable);
                            program.setTablesListView("Load");
                        }
                        else if ((motionEvent.getX() + startX) > tablesListUpper && (motionEvent.getX() + startX) < orderListUpper)
                        {
                            viewButton.setBackgroundDrawable(thumbViewBackgroundDrawable);
                            program.loadAllUserOrders();
                        }
                        else if ((motionEvent.getX() + startX) > orderListUpper && (motionEvent.getX() + startX) < endX)
                        {
                            viewButton.setBackgroundDrawable(outboundViewBackgroundDrawable);
                            program.showOutboundOrdersListView();
                        }
                    }
                    else
                    {
                        // Three segments of a third of buttonWidth each. Example: buttonWidth 480
                        // gives edges at left + 160 and + 320; a tap 350 pixels in shows the
                        // thumbnail background and loads all user orders.
                        int threeWay = (buttonWidth / 3);
                        int tablesUpper = startX + threeWay;
                        int listUpper = tablesUpper + threeWay;

                        if ((motionEvent.getX() + startX) >= startX && (motionEvent.getX() + startX) <= tablesUpper)
                        {
                            viewButton.setBackgroundDrawable(tableViewBackgroundDrawable);
                            program.showTablesView("Load");
                        }
                        else if ((motionEvent.getX() + startX) > tablesUpper && (motionEvent.getX() + startX) < listUpper)
                        {
                            program.setTablesListView("Load");
                            viewButton.setBackgroundDrawable(listViewBackgroundDrawable);
                        }
                        else if ((motionEvent.getX() + startX) > listUpper && (motionEvent.getX() + startX) < endX)
                        {
                            viewButton.setBackgroundDrawable(thumbViewBackgroundDrawable);
                            program.loadAllUserOrders();
                        }
                    }
                }

                return true;
            }
        });

        // Tender button, buttonWidth by buttonHeight, inset by pad from the left.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams((int) this.buttonWidth, (int) this.buttonHeight);
        buttonParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        buttonParams.setMargins((int) this.pad, 0, 0, 0);

        addButtonsLayout.addView(this.tenderButton, buttonParams);

        LinearLayout.LayoutParams viewParams;

        // With drivers the switcher is 4/3 of buttonWidth wide, matching the four-segment images
        // loaded in initialize. Example: buttonWidth 480 and pad 16 give width 640 and left margin
        // 320 - 32 = 288.
        if (this.program.hasDeliveryDrivers())
        {
            viewParams = new LinearLayout.LayoutParams(buttonWidth / 3 * 4, (int) this.buttonHeight);
            viewParams.gravity = Gravity.TOP | Gravity.LEFT;
            viewParams.setMargins(((buttonWidth / 3) * 2) - (this.pad * 2), 0, 0, 0);
        }
        else
        {
            viewParams = new LinearLayout.LayoutParams((int) this.buttonWidth, (int) this.buttonHeight);
            viewParams.gravity = Gravity.TOP | Gravity.LEFT;
            // Without drivers the switcher is one buttonWidth wide; with buttonWidth 480 and pad
            // 16 its left margin is 480 - 32 = 448.
            viewParams.setMargins((int) this.buttonWidth - ((int)this.pad * 2), 0, 0, 0);
        }

        addButtonsLayout.addView(this.viewButton, viewParams);

        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams((int) this.buttonWidth,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        labelParams.gravity = Gravity.BOTTOM | Gravity.LEFT;

        // The label's left margin equals the tender button's margin plus its width plus the
        // switcher's margin, so "View:" sits directly above the switcher. With drivers,
        // buttonWidth 480 and pad 16 give 16 + 480 + 288 = 784 = 480 + 320 - 16; without drivers,
        // 16 + 480 + 448 = 944 = 480 + 464.
        if (this.program.hasDeliveryDrivers())
        {
            labelParams.setMargins((int) this.buttonWidth + ((int) this.buttonWidth / 3) * 2 - (int) this.pad, 0, 0, 0);
        }
        else
        {
            labelParams.setMargins(((int) this.buttonWidth) + (((int) this.buttonWidth - (int) this.pad)), 0, 0, 0);
        }

        controlLayout.addView(pageLabel, labelParams);

        // headingView is created here with its row settings, so buildHeading only clears and
        // refills it.
        this.headingView = new LinearLayout(this.program.getContext());
        this.headingView.setOrientation(LinearLayout.HORIZONTAL);
        this.headingView.setLayoutParams(new AbsListView.LayoutParams(this.scrollWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
        this.headingView.setPadding(5, 5, 5, 5);
        this.headingView.setBackgroundColor(this.headingRowColor);
        this.headingView.setFocusable(false);

        buildHeading();

        // The heading gets 7% of viewHigh; with viewHigh 972 that is 68 pixels.
        LinearLayout.LayoutParams headingParams = new LinearLayout.LayoutParams(this.scrollWidth, (int) Math.round(this.viewHigh * 0.07));
        headingParams.gravity = Gravity.TOP;

        this.mainView.addView(this.headingView, headingParams);

        int count = 0;

        if (ordersList != null)
        {
            count = ordersList.size();
        }

        for (int i = 0; i < count; i++)
        {
            OrderPanel panel = (OrderPanel) ordersList.get(i);
            this.ordersLayout.addView(panel);
        }

        LinearLayout.LayoutParams ordersParams = new LinearLayout.LayoutParams(this.scrollWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        this.ordersScroll.addView(this.ordersLayout, ordersParams);
        // The list gets 76% of viewHigh and scrolls when the rows are taller than that.
        LinearLayout.LayoutParams scrollerParams = new LinearLayout.LayoutParams(this.scrollWidth, (int) Math.round(this.viewHigh * 0.76));
        scrollerParams.gravity = Gravity.TOP;

        this.mainView.addView(this.ordersScroll, scrollerParams);

        // The label row spans the full viewWide and is half a button high; it is added before the
        // buttons, so it sits above them.
        LinearLayout.LayoutParams controlParams = new LinearLayout.LayoutParams(this.viewWide, this.buttonHeight / 2);
        controlParams.gravity = Gravity.TOP | Gravity.LEFT;
        controlParams.setMargins(0, 0, 0, 0);

        this.mainView.addView(controlLayout, controlParams);

        LinearLayout.LayoutParams addButtonsParams = new LinearLayout.LayoutParams(this.scrollWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addButtonsParams.gravity = Gravity.TOP | Gravity.LEFT;
        addButtonsParams.setMargins(0, 0, 0, 0);

        this.mainView.addView(addButtonsLayout, addButtonsParams);

        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageParams.setMargins(0, 0, 0, 0);
        imageParams.gravity = Gravity.CENTER;
        // The receipt scroll is receiptWidth wide and the full viewHigh tall.
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(this.receiptWidth, this.viewHigh);
        scrollParams.setMargins(0, 0, 0, 0);

        this.receiptView.setLayoutParams(imageParams);
        this.receiptView.setAdjustViewBounds(true);
        // Padding of a twentieth of the pane width on every side; receiptWidth 480 gives 24
        // pixels.
        this.receiptView.setPadding(this.receiptWidth / 20, this.receiptWidth / 20, this.receiptWidth / 20, this.receiptWidth / 20);

        this.receiptScroll.addView(this.receiptView, imageParams);
        this.receiptScroll.setHorizontalScrollBarEnabled(false);
        this.receiptScroll.setVerticalScrollBarEnabled(false);

        this.receiptLayout.addView(this.receiptScroll, scrollParams);

        // The receipt pane is placed at the left of main and the list side is offset by
        // receiptWidth, so together they span (viewWide / 20) * 20 pixels. Example: viewWide 1930
        // gives 480 + 1440 = 1920, leaving 10 pixels unused.
        FrameLayout.LayoutParams receiptLayoutParams = new FrameLayout.LayoutParams(this.receiptWidth, this.viewHigh);
        receiptLayoutParams.setMargins(0, this.viewTop, 0, 0);
        receiptLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        this.main.addView(this.receiptLayout, receiptLayoutParams);

        FrameLayout.LayoutParams mainViewParams = new FrameLayout.LayoutParams(this.scrollWidth, this.viewHigh);
        mainViewParams.setMargins(this.receiptWidth, this.viewTop, 0, 0);
        mainViewParams.gravity = Gravity.TOP;

        this.main.addView(this.mainView, mainViewParams);
        // bringToFront lifts main above the host's other views, which matters when several screens
        // share the host frame.
        this.main.setVisibility(View.VISIBLE);
        this.main.bringToFront();
        this.mainView.invalidate();
        // buildHeading leaves the filter box unfocusable; it becomes focusable only once the
        // screen is laid out.
        this.filterEdit.setFocusable(true);
    }

    /**
     * Fills headingView with one clickable label per sortable column, each preceded by its arrow
     * slot from showSortByImage, and places the filter box between the customer and driver
     * columns. Column widths are the fractions of scrollWidth used by the matching cells in
     * OrderPanel.buildLayout. Each call creates a new, empty filter box with new listeners.
     */
    private void buildHeading()
    {
        if (this.headingView != null)
        {
            this.headingView.removeAllViews();
        }
        else
        {
            this.headingView = new LinearLayout(this.program.getContext());
            this.headingView.setOrientation(LinearLayout.HORIZONTAL);
            this.headingView.setLayoutParams(new AbsListView.LayoutParams(this.scrollWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
            this.headingView.setPadding(5, 5, 5, 5);
            this.headingView.setBackgroundColor(this.headingRowColor);
            this.headingView.setFocusable(false);
        }

        TextView headerTextView = new TextView(this.program.getContext());
        headerTextView.setText(this.program.getLiteral("Order ID"));

        // showSortByImage adds the arrow slot before the label and returns the label's width,
        // which works out to the width asked for, here 8% of scrollWidth.
        int width = showSortByImage("OrderID", headerTextView, (int) Math.round(this.scrollWidth * .08), this.headingFont);

        headerTextView.setTextColor(this.headingTextColor);
        headerTextView.setTextSize((int) this.headingFont.size);
        headerTextView.setTypeface(this.headingFont.typeface);
        headerTextView.setGravity(Gravity.RIGHT);

        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        // Only the first column has a left margin, a fifth of buttonHeight, to clear the
        // online-order icon at the start of each row.
        labelParams.setMargins((int) this.buttonHeight / 5, 0, 0, 0);

        this.headingView.addView(headerTextView, labelParams);

        // Each header tap goes through setSortByName, which re-sorts, refilters and rebuilds this
        // heading.
        headerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                setSortByName("OrderID");
            }
        });

        headerTextView = new TextView(this.program.getContext());
        headerTextView.setText(this.program.getLiteral("Server"));

        width = showSortByImage("Server", headerTextView, (int) Math.round(this.scrollWidth * .08), this.headingFont);

        headerTextView.setTextColor(this.headingTextColor);
        headerTextView.setTextSize((int) this.headingFont.size);
        headerTextView.setTypeface(this.headingFont.typeface);
        headerTextView.setGravity(Gravity.RIGHT);

                labelParams = new LinearLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
                labelParams.gravity = Gravity.BOTTOM | Gravity.LEFT;

        this.headingView.addView(headerTextView, labelParams);

        headerTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setSortByName("Server");
            }
        });

        headerTextView = new TextView(this.program.getContext());
        headerTextView.setText(this.program.getLiteral("Time Open"));

        width = showSortByImage("TimeOpen", headerTextView, (int) Math.round(this.scrollWidth * .105), this.headingFont);

        headerTextView.setTextColor(this.headingTextColor);
        headerTextView.setTextSize((int) this.headingFont.size);
        headerTextView.setTypeface(this.headingFont.typeface);
        headerTextView.setGravity(Gravity.RIGHT);

        labelParams = new LinearLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.BOTTOM | Gravity.LEFT;

        this.headingView.addView(headerTextView, labelParams);

        headerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                setSortByName("TimeOpen");
            }
        });

        headerTextView = new TextView(this.program.getContext());
        headerTextView.setText(this.program.getLiteral("Customer / Addr"));

        width = showSortByImage("Customer", headerTextView, (int) Math.round(this.scrollWidth * .14), this.headingFont);

        headerTextView.setTextSize((int) this.headingFont.size);
        headerTextView.setTextColor(this.headingTextColor);
        headerTextView.setTypeface(this.headingFont.typeface);
        headerTextView.setGravity(Gravity.LEFT);

        labelParams = new LinearLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.BOTTOM | Gravity.LEFT;

        this.headingView.addView(headerTextView, labelParams);

        // This column sorts by the key "Address", which AddressSort compares on the customer's
        // first address line.
        headerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                setSortByName("Address");
            }
        });

        // The filter box takes 11% of scrollWidth and 4% of viewHigh; its text is matched against
        // customer code and names in filterOrders.
        this.filterEdit = new EditText(this.program.getContext());
        this.filterEdit.setBackgroundColor(Color.WHITE);
        this.filterEdit.setTextSize((int) this.headingFont.size);
        this.filterEdit.setTextColor(Color.BLACK);
        this.filterEdit.setTypeface(this.headingFont.typeface);
        this.filterEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        this.filterEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        this.filterEdit.setPadding(10, 0, 10, 0);
        this.filterEdit.setSingleLine();

        labelParams = new LinearLayout.LayoutParams((int) Math.round((this.scrollWidth * .11)), (int) Math.round(this.viewHigh * .04));
        labelParams.setMargins(0, 0, 0, 0);
        labelParams.gravity = Gravity.BOTTOM | Gravity.LEFT;

        this.headingView.addView(this.filterEdit, labelParams);

        // Created unfocusable; showOutboundOrders and setSortByName turn focus back on once the
        // heading is in place.
        this.filterEdit.setFocusable(false);

        // Enter is swallowed, so the single-line box neither submits nor moves focus.
        this.filterEdit.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {

                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                {
                    return true;
                }

                return false;
            }
        });

        // Done and Next from the soft keyboard, and a hardware Enter, are consumed, so the box
        // keeps focus and the list is filtered only by typing.
        this.filterEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT)
                {
                    return true;
                }

                if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                {
                    return true;
                }

                return false;
            }
        });

        // Touches are handled entirely here and always consumed: on release the box takes focus
        // and the keyboard is toggled using the local flag, so a second tap on the box closes it.
        this.filterEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                {
                    filterEdit.requestFocusFromTouch();

                    if (!isKeyboardShowing())
                    {
                        showKeyboard();
                    }
                    else
                    {
                        hideKeyboard();
                    }
                }

                return true;
            }
        });

        // Every edit refilters at once, so each keystroke re-sorts allOrders and rebuilds all
        // visible rows.
        this.filterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable langChar)
            {
                String filter = filterEdit.getText().toString();
                filterOrders(filter);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        });

        headerTextView = new TextView(this.program.getContext());
        headerTextView.setText(this.program.getLiteral("Driver"));

        width = showSortByImage("Driver", headerTextView, (int) Math.round(this.scrollWidth * .055), this.headingFont);

        headerTextView.setTextSize((int) this.headingFont.size);
        headerTextView.setTextColor(this.headingTextColor);
        headerTextView.setTypeface(this.headingFont.typeface);
        headerTextView.setGravity(Gravity.RIGHT);
        labelParams = new LinearLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.BOTTOM | Gravity.LEFT;

        this.headingView.addView(headerTextView, labelParams);

        headerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                setSortByName("Driver");
            }
        });

        headerTextView = new TextView(this.program.getContext());
        headerTextView.setText(this.program.getLiteral("Type"));

        // The Type column sorts by the key "CarryOut", which places carry-out orders together.
        width = showSortByImage("CarryOut", headerTextView, (int) Math.round(this.scrollWidth * .06), this.headingFont);

        headerTextView.setTextColor(this.headingTextColor);
        headerTextView.setTextSize((int) this.headingFont.size);
        headerTextView.setTypeface(this.headingFont.typeface);
        headerTextView.setGravity(Gravity.RIGHT);
        labelParams = new LinearLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.BOTTOM | Gravity.LEFT;

        this.headingView.addView(headerTextView, labelParams);

        headerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                setSortByName("CarryOut");
            }
        });

        headerTextView = new TextView(this.program.getContext());
        headerTextView.setText(this.program.getLiteral("Due"));

        width = showSortByImage("Due", headerTextView, (int) Math.round(this.scrollWidth * .09), this.headingFont);

        headerTextView.setTextColor(this.headingTextColor);
        headerTextView.setTextSize((int) this.headingFont.size);
        headerTextView.setTypeface(this.headingFont.typeface);
        headerTextView.setGravity(Gravity.RIGHT);

        labelParams = new LinearLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.BOTTOM;

        this.headingView.addView(headerTextView, labelParams);

        headerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                setSortByName("Due");
            }
        });
    }

    /**
     * Moves the selection: the previous row is cleared and rebuilt without its button strip, the
     * new row is rebuilt with it, and then the host is told which receipt and order to preview.
     */
    private void setOrderSelected(OrderPanel panel)
    {
        if (this.selectedPanel != null)
        {
            this.selectedPanel.selected = false;
            this.selectedPanel.buildLayout();
        }

        int y = this.ordersScroll.getScrollY();

        y += panel.getHeight();

        this.selectedPanel = panel;

        this.selectedPanel.selected = true;

        this.selectedPanel.buildLayout();

        int receipt = panel.order.receiptNumber;

        this.program.setOutboundReceipt(receipt, panel.order.orderNumber);
    }

    /**
     * Writes a picked driver into the selected row's order, saves it through the host and redraws
     * the row, which swaps the truck icon for the driver's name on a delivery order. The driver is
     * not saved when no row is selected or the selected row has no order.
     */
    public void setDriver(String driver)
    {
        if (this.selectedPanel != null)
        {
            if (this.selectedPanel.order != null)
            {
                this.selectedPanel.order.driver = driver;
                this.program.saveDeliveryOrder(this.selectedPanel.order);
            }

            this.selectedPanel.buildLayout();
        }
    }

    /**
     * Images wider than 570 pixels are cut to their left 570 columns at full height; for example,
     * a 640 x 2000 receipt shows as 570 x 2000. mainView must already exist, so showOutboundOrders
     * must have run first.
     */
    public void setReceiptImage(Bitmap image)
    {
        if (image != null && image.getWidth() > 570)
        {
            Bitmap newImage = Bitmap.createBitmap(image, 0, 0, 570, image.getHeight());
            this.receiptImage = newImage;
        }
        else
        {
            this.receiptImage = image;
        }

        if (this.receiptView != null)
        {
            this.receiptView.setImageBitmap(this.receiptImage);
        }

        this.mainView.invalidate();
    }

    /**
     * Replaces the selected row's order object without redrawing it; the new data appears at the
     * row's next buildLayout. Ignored when no row is selected or the selected row has no order.
     */
    public void setOrder(Order order)
    {
        if (this.selectedPanel != null && this.selectedPanel.order != null)
        {
            this.selectedPanel.order = order;
        }
    }

    /**
     * One list row: a horizontal strip of order cells and, while selected, a second strip of
     * action buttons beneath it. buildLayout rebuilds the whole content on every change of
     * selection, status or driver, reading sizes, colours and images from the outer screen.
     */
    class OrderPanel extends LinearLayout
    {
        Order order = null;
        boolean selected = false;
        /**
         * Index used only for the stripe colour.
         */
        int position = 0;
        /**
         * Two decimals and no thousands grouping; negatives keep the minus sign, so -3.5 prints as
         * -3.50.
         */
        private final DecimalFormat totalFormat = new DecimalFormat("####0.00;-####0.00");

        /**
         * Set while the host loads this row's order, so a second tap during that call returns at
         * once.
         */
        boolean loadOrderPressed = false;

        public OrderPanel(Context context, Order order, int position)
        {
            super(context);
            this.order = order;
            this.position = position;
            buildLayout();
        }

        /**
         * The selection colour wins; otherwise the stripe follows position parity, so positions 0
         * and 2 take the even colour and 1 and 3 the odd one.
         */
        public void setBackgroundColor()
        {
            if (selected)
            {
                this.setBackgroundColor(selectedColor);
            }
            else if (position % 2 == 0)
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
         * Selected rows use white text on the selection colour; other rows use the shared text
         * colour.
         */
        public void setTextColor(TextView label)
        {
            if (selected)
            {
                label.setTextColor(Color.WHITE);
            }
            else
            {
                label.setTextColor(textColor);
            }
        }

        /**
         * Colours the time cell by how long ago the order was created. It uses plain colours when
         * the row is selected or all three thresholds are 0. Otherwise the three tests below run
         * in order, and the last one that matches sets the colour.
         */
        public void setTimeOpenTextColor(TextView label)
        {
            if (newMinutes == 0 && lateMinutes == 0 && overDueMinutes == 0)
            {
                if (selected)
                {
                    label.setTextColor(Color.WHITE);
                }
                else
                {
                    label.setTextColor(textColor);
                }
            }
            else
            {
                if (selected)
                {
                    label.setTextColor(Color.WHITE);
                }
                else
                {
                    // Elapsed time is split into whole hours and leftover minutes and then
                    // recombined; for example, 95 minutes gives hours 1 and minutes 35, so
                    // totalMin is 95.
                    long msecOpened = order.created.getTime();
                    long msecNow = new Date().getTime();

                    /* Calculate time difference in milliseconds */
                    long msecDiff = msecNow - msecOpened;

                    /* Calculate time difference in minutes */
                    long minutesDiff = msecDiff / (60 * 1000) % 60;

                    /* Calculate time difference in hours */
                    long hoursDiff = msecDiff / (60 * 60 * 1000) % 3600;

                    // Beyond 99 hours the value is capped at 99:99, which makes totalMin 99 + 99 *
                    // 60 = 6039.
                    if (hoursDiff > 99)
                    {
                        hoursDiff = 99;
                        minutesDiff = 99;
                    }

                    long totalMin = minutesDiff + hoursDiff * 60;

                    // With thresholds 10, 20 and 30: at 8 or 15 minutes only this test matches
                    // (new colour), at 25 the late test overrides it, and at 35 the overdue test
                    // overrides the late one. At exactly 20 none of the three matches and the
                    // label keeps its earlier colour.
                    if ((totalMin <= newMinutes || totalMin < lateMinutes) && newMinutes > 0)
                    {
                        label.setTextColor(newTextColor);
                    }

                    if (totalMin > lateMinutes && lateMinutes > 0)
                    {
                        label.setTextColor(lateTextColor);
                    }

                    if (totalMin > overDueMinutes && overDueMinutes > 0)
                    {
                        label.setTextColor(overTextColor);
                    }
                }
            }
        }

        /**
         * Opens a yes/no dialog to accept or reject an online order; orderStatus containing
         * "Accept" or "Reject" picks both the wording and the action. On Yes the host is called
         * with the number, ID and user of the selected row's order, and the status becomes
         * "Accepted" or "Rejected" only when the host reports success. The row is then rebuilt,
         * and its non-empty status disables both buttons.
         */
        public void askSetOnlineOrderStatus(final int orderNumber, final String orderId, final String user,
                                                   final String orderStatus)
        {
            final ConfirmationDialogGP confirmDialog = new ConfirmationDialogGP(program);

            View.OnClickListener cancel = new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    confirmDialog.dismiss();
                }
            };

            View.OnClickListener confirm = new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (orderStatus != null && orderStatus.contains("Accept"))
                    {
                        boolean result = program.setOnlineOrderStatus(selectedPanel.order.orderNumber, selectedPanel.order.orderId,
                                selectedPanel.order.user, "Accept");

                        if (result)
                        {
                            selectedPanel.order.status = "Accepted";
                        }
                    }
                    else if (orderStatus != null && orderStatus.contains("Reject"))
                    {
                        boolean result = program.setOnlineOrderStatus(selectedPanel.order.orderNumber, selectedPanel.order.orderId,
                                selectedPanel.order.user, "Reject");

                        if (result)
                        {
                            selectedPanel.order.status = "Rejected";
                        }
                    }

                    selectedPanel.buildLayout();

                    confirmDialog.dismiss();
                }
            };

            String question = "";
            String title = "";

            if (orderStatus != null && orderStatus.contains("Accept"))
            {
                title = program.getLiteral("Accept Order");
                question = program.getLiteral("Do you want to accept this order?");
            }
            else if (orderStatus != null && orderStatus.contains("Reject"))
            {
                title = program.getLiteral("Reject Order");
                question = program.getLiteral("Do you want to reject this order?");
            }

            confirmDialog.showScreen(title, question, program.getLiteral("No"),
                    program.getLiteral("Yes"), cancel, confirm);
        }


        /**
         * Rebuilds the row from the order's current fields. From left to right the cells are the
         * online-order icon, order ID, server, time, customer and address, driver name or truck
         * icon, order type and balance due. Cell widths use the same fractions of scrollWidth as
         * the heading columns, and a selected row gets a second strip of action buttons below.
         */
        public void buildLayout()
        {
            this.removeAllViews();

            double tenderedTotal = 0;

            this.setOrientation(LinearLayout.VERTICAL);

            // The trimmed status decides the online icon and the accept and reject button states;
            // order.status must not be null here.
            String state = order.status.trim();

            LinearLayout orderLayout = new LinearLayout(program.getContext());
            orderLayout.setBackgroundColor(Color.TRANSPARENT);
            orderLayout.setOrientation(LinearLayout.HORIZONTAL);

            this.setBackgroundColor();
            orderLayout.setFocusable(false);

            long cellWidth = Math.round(scrollWidth * .10);

            boolean online = false;

            // An order counts as online when its user field contains one of seven fixed source
            // names; only such orders get the inbound icon and the accept and reject buttons.
            if (order.user != null &&
                    (order.user.contains("Mishloha") ||
                            order.user.contains("TenBis") ||
                            order.user.contains("Cibus") ||
                            order.user.contains("Wolt") ||
                            order.user.contains("Bite") ||
                            order.user.contains("ClickEat") ||
                            order.user.contains("WooCommerce")))
            {
                online = true;
            }

            tenderedTotal = getTenderedTotal(order);

            ImageView onlineOrderButton = new ImageView(program.getContext());
            onlineOrderButton.setImageBitmap(((BitmapDrawable) inboundOrderDrawable).getBitmap());

            // The icon shows only on an unselected online order that is neither accepted nor
            // rejected. INVISIBLE rather than GONE keeps its space, so the cells stay aligned with
            // the heading.
            if (online)
            {
                if (!selected && state != null &&
                        !state.contains("Accepted") && !state.contains("Rejected"))
                {
                    onlineOrderButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    onlineOrderButton.setVisibility(View.INVISIBLE);
                }
            }
            else
            {
                onlineOrderButton.setVisibility(View.INVISIBLE);
            }

            // A square icon a third of buttonHeight on each side; with buttonHeight 90 it is 30 x
            // 30.
            LinearLayout.LayoutParams compassParams = new LinearLayout.LayoutParams((int) buttonHeight / 3, (int) buttonHeight / 3);
            compassParams.setMargins(4, 4, 8, 0);

            orderLayout.addView(onlineOrderButton, compassParams);

            TextView orderId = new TextView(program.getContext());

            // In portrait the order ID and server texts are left empty while their cells keep 10%
            // width each, so later cells stay under their headings.
            if (!portrait)
            {
                orderId.setText(order.orderId);
            }

            orderId.setTextSize(fontSize);
            setTextColor(orderId);
            orderId.setTypeface(typeface);
            orderId.setGravity(Gravity.LEFT);

            LinearLayout.LayoutParams orderidParams;

            if (portrait)
            {
                orderidParams = new LinearLayout.LayoutParams((int) (Math.round(scrollWidth * .10)), RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            else
            {
                orderidParams = new LinearLayout.LayoutParams((int) (Math.round(scrollWidth * .10)), RelativeLayout.LayoutParams.WRAP_CONTENT);
            }

            orderLayout.addView(orderId, orderidParams);

            TextView userLabel = new TextView(program.getContext());

            if (!portrait)
            {
                userLabel.setText(order.user);
            }

            userLabel.setTextSize(fontSize);
            setTextColor(userLabel);
            userLabel.setTypeface(typeface);
            userLabel.setGravity(Gravity.LEFT);

            LinearLayout.LayoutParams userParams;

            if (portrait)
            {
                userParams = new LinearLayout.LayoutParams((int) (Math.round(scrollWidth * .10)), RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            else
            {
                userParams = new LinearLayout.LayoutParams((int) (Math.round(scrollWidth * .10)), RelativeLayout.LayoutParams.WRAP_CONTENT);
                // In landscape the server cell is pushed right by 3% of scrollWidth.
                userParams.setMargins((int)Math.round(scrollWidth * 0.03), 0, 0, 0);
            }

            orderLayout.addView(userLabel, userParams);

            TextView timeOpen = new TextView(program.getContext());

            // A closed order, with a receipt number above 0, shows its creation time on the
            // 12-hour clock. An open order shows hours and minutes elapsed since creation,
            // computed as in setTimeOpenTextColor; open 95 minutes shows 01:35.
            if (order.receiptNumber > 0)
            {
                timeOpen.setText(timeFormat.format(order.created));
            }
            else
            {
                long msecOpened = order.created.getTime();
                long msecNow = new Date().getTime();

                /* Calculate time difference in milliseconds */
                long msecDiff = msecNow - msecOpened;

                /* Calculate time difference in minutes */
                long minutesDiff = msecDiff / (60 * 1000) % 60;

                /* Calculate time difference in hours */
                long hoursDiff = msecDiff / (60 * 60 * 1000) % 3600;

                if (hoursDiff > 99)
                {
                    hoursDiff = 99;
                    minutesDiff = 99;
                }
                /*
                 * "hh:mm"
                 */
                String orderTime = String.format("%02d" + ":" + "%02d", hoursDiff, minutesDiff);

                timeOpen.setText(orderTime);
            }

            timeOpen.setTextSize(fontSize);
            setTimeOpenTextColor(timeOpen);
            timeOpen.setTypeface(typeface);
            timeOpen.setGravity(Gravity.CENTER);

            orderLayout.addView(timeOpen, new LinearLayout.LayoutParams((int) (Math.round(scrollWidth * .09)), RelativeLayout.LayoutParams.WRAP_CONTENT));

            TextView address = new TextView(program.getContext());

            String addressText = "";

            // The first line is the customer's company name, else the contact, else first and last
            // name joined by a space; without a customer the first line is empty.
            if (order.customer != null)
            {
                String name = order.customer.companyName.trim();

                if (name == null || name.length() == 0)
                {
                    name = order.customer.contact.trim();
                }

                if (name == null || name.length() == 0)
                {
                    name = order.customer.first + " " + order.customer.last.trim();
                }

                addressText = addressText + name + "\r\n";
            }
            else
            {
                addressText = addressText + "\r\n";
            }

            // The second line is the order's delivery address when it has one, otherwise the
            // customer's own address, with the second address line after a space.
            if (order.customer != null)
            {
                if (order.deliveryAddress != null)
                {
                    if (order.deliveryAddress.address1 != null && !order.deliveryAddress.address1.isEmpty())
                    {
                        addressText = addressText + order.deliveryAddress.address1;
                    }

                    if (order.deliveryAddress.address2 != null && !order.deliveryAddress.address2.isEmpty())
                    {
                        addressText = addressText + " " + order.deliveryAddress.address2;
                    }

                    if (addressText.isEmpty())
                    {
                        addressText = addressText + "\r\n";
                    }
                }
                else
                {
                    if (order.customer.address1 != null && !order.customer.address1.isEmpty())
                    {
                        addressText = addressText + order.customer.address1;
                    }

                    if (order.customer.address2 != null && !order.customer.address2.isEmpty())
                    {
                        addressText = addressText + " " + order.customer.address2;
                    }

                    if (addressText.isEmpty())
                    {
                        addressText = addressText + "\r\n";
                    }
                }
            }
            else
            {
                addressText = addressText + "\r\n";
            }

            address.setText(addressText);
            address.setTextSize(fontSize);
            setTextColor(address);
            address.setTypeface(typeface);
            address.setGravity(Gravity.LEFT);

            // The address cell is a quarter of scrollWidth, with a 4% gap before it.
            LinearLayout.LayoutParams addressParams = new LinearLayout.LayoutParams((int) (Math.round(scrollWidth * .25)), RelativeLayout.LayoutParams.WRAP_CONTENT);
            addressParams.setMargins((int) Math.round(scrollWidth * .04), 0, 0, 0);

            orderLayout.addView(address, addressParams);

            // A delivery with a named driver shows the name. Tapping it selects this row and opens
            // the host's driver picker, except on carry-out orders, whose taps are ignored.
            if (order.delivery && order.driver != null && !order.driver.isEmpty()) // delivery order with specific driver
            {
                TextView driverName = new TextView(program.getContext());
                driverName.setText(order.driver);
                driverName.setTextSize(fontSize);
                setTextColor(driverName);
                driverName.setTypeface(typeface);
                driverName.setGravity(Gravity.LEFT);

                final OrderPanel thisPanel = this;

                driverName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (thisPanel.order.carryOut)
                        {
                            return;
                        }

                        if (selectedPanel != null)
                        {
                            selectedPanel.selected = false;
                            selectedPanel.buildLayout();
                        }

                        selectedPanel = thisPanel;
                        selectedPanel.selected = true;
                        selectedPanel.buildLayout();
                        program.showDriversSelector();
                    }
                });

                orderLayout.addView(driverName, new LinearLayout.LayoutParams((int) (Math.round(scrollWidth * .10)), RelativeLayout.LayoutParams.WRAP_CONTENT));
            }
            else // Delivery Order with no driver assigned - show an orange truck
            // Carry Out orders do not show a truck
            {
                // The truck shows only on a delivery whose driver is an empty string; a null
                // driver or a non-delivery order leaves it invisible but still taking up its
                // column. Tapping it selects this row and opens the driver picker.
                ImageView truckButton = new ImageView(program.getContext());
                truckButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
                truckButton.setImageBitmap(((BitmapDrawable) deliveryTruckDrawable).getBitmap());

                if (order.delivery)
                {
                    if (order.driver != null && order.driver.isEmpty())
                    {
                        truckButton.setVisibility(VISIBLE);
                    }
                    else
                    {
                        truckButton.setVisibility(View.INVISIBLE);
                    }
                }
                else
                {
                    truckButton.setVisibility(View.INVISIBLE);
                }

                final OrderPanel thisPanel = this;

                truckButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        if (selectedPanel != null)
                        {
                            selectedPanel.selected = false;
                            selectedPanel.buildLayout();
                        }

                        selectedPanel = thisPanel;
                        selectedPanel.selected = true;
                        selectedPanel.buildLayout();
                        program.showDriversSelector();
                    }
                });

                // The truck is 4% wide with 3% on each side, 10% in total, the same as the driver
                // name cell, so the columns after it line up either way.
                LinearLayout.LayoutParams dutckParams = new LinearLayout.LayoutParams((int) Math.round(scrollWidth * .04), buttonHeight / 3);
                dutckParams.setMargins((int) Math.round(scrollWidth * .03), 4, (int) Math.round(scrollWidth * .03), 0);

                orderLayout.addView(truckButton, dutckParams);
            }

            TextView orderType = new TextView(program.getContext());

            // A row that is neither delivery nor carry-out leaves the type cell empty but keeps
            // its width.
            if (order.delivery)
            {
                orderType.setText(program.getLiteral("Delivery"));
            }
            else if (order.carryOut)
            {
                orderType.setText(program.getLiteral("CarryOut"));
            }

            orderType.setTextSize(fontSize);
            setTextColor(orderType);
            orderType.setTypeface(typeface);
            orderType.setGravity(Gravity.LEFT);

            orderLayout.addView(orderType, new LinearLayout.LayoutParams((int) (Math.round(scrollWidth * .09)), RelativeLayout.LayoutParams.WRAP_CONTENT));

            TextView totalLabel = new TextView(program.getContext());
            // The due amount is the total less what was tendered; for example, a total of 42.50
            // with tenders of 20.00 shows 22.50.
            totalLabel.setText(totalFormat.format(order.total - tenderedTotal));
            totalLabel.setTextSize(fontSize);
            setTextColor(totalLabel);
            totalLabel.setTypeface(typeface);
            totalLabel.setGravity(Gravity.RIGHT);

            LinearLayout.LayoutParams totalParams;

            // The due cell is 13% wide in portrait and 11.5% in landscape.
            if (portrait)
            {
                totalParams = new LinearLayout.LayoutParams((int) Math.round(scrollWidth * .13), RelativeLayout.LayoutParams.WRAP_CONTENT);
                totalParams.setMargins(0, 0, (int) Math.round(scrollWidth * .00), 0);
            }
            else
            {
                totalParams = new LinearLayout.LayoutParams((int) Math.round(scrollWidth * .115), RelativeLayout.LayoutParams.WRAP_CONTENT);
                totalParams.setMargins(0, 0, 0, 0);
            }

            orderLayout.addView(totalLabel, totalParams);

            this.addView(orderLayout, new LinearLayout.LayoutParams(scrollWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));

            // The action strip exists only while the row is selected, so each change of selection
            // adds or removes it through buildLayout.
            if (selected)
            {
                LinearLayout buttonsLayout = new LinearLayout(program.getContext());
                buttonsLayout.setBackgroundColor(Color.WHITE);

                Button acceptButton = new Button(program.getContext());

                // A disabled button matches neither the focused nor the enabled entry, and a plain
                // Button does not report the checkable state, so it takes the fourth entry: the
                // accepted image for an accepted order, the pressed image otherwise.
                StateListDrawable sld = new StateListDrawable();
                sld.addState(new int[]{android.R.attr.state_pressed}, acceptDownDrawable);
                sld.addState(new int[]{android.R.attr.state_focused}, acceptDrawable);
                sld.addState(new int[]{android.R.attr.state_enabled}, acceptDrawable);

                if (state != null && state.contains("Accepted"))
                {
                    sld.addState(new int[]{-android.R.attr.state_checkable}, acceptedDrawable);
                }
                else
                {
                    sld.addState(new int[]{-android.R.attr.state_checkable}, acceptDownDrawable);
                }

                sld.addState(new int[] {}, acceptDownDrawable); //add a default state so that if ever the default state is used, an image will still be seen.

                acceptButton.setBackgroundDrawable(sld);
                acceptButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

                // Any non-empty status disables both accept and reject, so each online order can
                // be decided only once from this screen.
                if (state != null && !state.isEmpty())
                {
                    acceptButton.setEnabled(false);
                }

                acceptButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        askSetOnlineOrderStatus(selectedPanel.order.orderNumber, selectedPanel.order.orderId, selectedPanel.order.user, "Accept");
                    }
                });

                Button rejectButton = new Button(program.getContext());

                sld = new StateListDrawable();
                sld.addState(new int[]{android.R.attr.state_pressed}, rejectDownDrawable);
                sld.addState(new int[]{android.R.attr.state_focused}, rejectDrawable);
                sld.addState(new int[]{android.R.attr.state_enabled}, rejectDrawable);

                if (state != null && state.contains("Rejected"))
                {
                    sld.addState(new int[]{-android.R.attr.state_checkable}, rejectedDrawable);
                }
                else
                {
                    sld.addState(new int[]{-android.R.attr.state_checkable}, rejectDownDrawable);
                }

                sld.addState(new int[] {}, rejectDownDrawable); //add a default state so that if ever the default state is used, an image will still be seen.

                rejectButton.setBackgroundDrawable(sld);
                rejectButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

                if (state != null && !state.isEmpty())
                {
                    rejectButton.setEnabled(false);
                }

                rejectButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        askSetOnlineOrderStatus(selectedPanel.order.orderNumber, selectedPanel.order.orderId, selectedPanel.order.user, "Reject");
                    }
                });

                Button loadOrderButton = new Button(program.getContext());

                sld = new StateListDrawable();
                sld.addState(new int[]{android.R.attr.state_pressed}, loadDownDrawable);
                sld.addState(new int[]{android.R.attr.state_focused}, loadDrawable);
                sld.addState(new int[]{android.R.attr.state_enabled}, loadDrawable);
                sld.addState(new int[]{-android.R.attr.state_checkable}, loadDownDrawable);
                sld.addState(new int[] {}, loadDownDrawable); //add a default state so that if ever the default state is used, an image will still be seen.

                loadOrderButton.setBackgroundDrawable(sld);
                loadOrderButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

                // Orders that already have a receipt cannot be loaded for editing.
                if (order.receiptNumber > 0)
                {
                    loadOrderButton.setEnabled(false);
                }

                loadOrderButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // The flag is set and cleared around the host call, so it only blocks taps
                        // that arrive while setCurrentOrder is still running.
                        if (loadOrderPressed)
                        {
                            return;
                        }

                        loadOrderPressed = true;
                        program.setCurrentOrder(selectedPanel.order);
                        loadOrderPressed = false;
                    }
                });

                Button printButton = new Button(program.getContext());
                sld = new StateListDrawable();
                sld.addState(new int[]{android.R.attr.state_pressed}, printDownDrawable);
                sld.addState(new int[]{android.R.attr.state_focused}, printDrawable);
                sld.addState(new int[]{android.R.attr.state_enabled}, printDrawable);
                sld.addState(new int[]{-android.R.attr.state_checkable}, printDownDrawable);
                sld.addState(new int[] {}, printDownDrawable); //add a default state so that if ever the default state is used, an image will still be seen.

                printButton.setBackgroundDrawable(sld);
                printButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

                // A tap reprints using the order number captured when the row was built.
                final int selectedOrder = order.orderNumber;

                printButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        program.reprintReceipt(selectedOrder, false, false, false);
                    }
                });

                // A long press asks the host about reprinting the remote ticket for the selected
                // row's order and consumes the press, so no tap follows it.
                printButton.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v)
                    {
                        program.askReprintRemoteTicket(selectedPanel.order);
                        return true;
                    }
                });

                Button sendSMSButton = new Button(program.getContext());

                sld = new StateListDrawable();
                sld.addState(new int[]{android.R.attr.state_pressed}, sendSMSDownDrawable);
                sld.addState(new int[]{android.R.attr.state_focused}, sendSMSDrawable);
                sld.addState(new int[]{android.R.attr.state_enabled}, sendSMSDrawable);
                sld.addState(new int[]{-android.R.attr.state_checkable}, sendSMSDownDrawable);
                sld.addState(new int[] {}, sendSMSDownDrawable); //add a default state so that if ever the default state is used, an image will still be seen.

                sendSMSButton.setBackgroundDrawable(sld);
                sendSMSButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

                final OrderPanel thisPanel = this;

                // Only a carry-out order with a customer phone can send. The host opens the
                // message screen with the ready-for-pickup text, and processStatus is overwritten
                // with "PreparedSMSSent", which disables this button now and on every rebuild and
                // also locks the rush toggle.
                sendSMSButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        if (thisPanel.order.carryOut && thisPanel.order.customer != null &&
                                    thisPanel.order.customer.phone != null && !thisPanel.order.customer.phone.isEmpty())
                        {
                            program.showSendSMSMessageScreen(orderReadySMSMessage, thisPanel.order.customer, true, thisPanel.order.orderNumber);
                            thisPanel.order.processStatus = "PreparedSMSSent";

                            v.setEnabled(false);
                            v.requestLayout();
                        }
                    }
                });

                Button rushOrderButton = new Button(program.getContext());

                // The rush button shows the selected image while the view is selected and the
                // normal one otherwise; selection is set from processStatus.
                sld = new StateListDrawable();
                sld.addState(new int[]{android.R.attr.state_selected}, rushOrderDownDrawable);
                sld.addState(new int[]{-android.R.attr.state_active}, rushOrderDrawable);

                sld.addState(new int[] {}, rushOrderDrawable);

                rushOrderButton.setBackgroundDrawable(sld);
                rushOrderButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                rushOrderButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Once processStatus contains "Prepared", the rush flag is frozen.
                        // Otherwise "RUSH" is removed or appended and the host is told: "" becomes
                        // "RUSH" and "RUSH" is sent, and a second tap leaves "" and sends "",
                        // which clears the button's selected look.
                        if (thisPanel.order.processStatus.contains("Prepared"))
                        {
                            return;// cannot alter prepared status once started.
                        }

                        String status;

                        if (thisPanel.order.processStatus.contains("RUSH"))
                        {
                            status = thisPanel.order.processStatus.replace("RUSH", "");
                            thisPanel.order.processStatus = status;
                        }
                        else
                        {
                            thisPanel.order.processStatus += "RUSH";
                            status = "RUSH";
                        }

                        program.updateOrderProcessStatus(thisPanel.order.orderNumber, status);

                        if (thisPanel.order.processStatus.contains("RUSH"))
                        {
                            view.setSelected(true);
                        }
                        else
                        {
                            view.setSelected(false);
                        }
                    }
                });


                // Each action button is half a buttonWidth wide. Online orders get accept and
                // reject first, then every selected row gets load, print, text and rush in that
                // order.
                if (online)
                {
                    LinearLayout.LayoutParams acceptParams = new LinearLayout.LayoutParams(Math.round(buttonWidth / 2), buttonHeight);
                    buttonsLayout.addView(acceptButton, acceptParams);

                    LinearLayout.LayoutParams rejectParams = new LinearLayout.LayoutParams(Math.round(buttonWidth / 2), buttonHeight);
                    buttonsLayout.addView(rejectButton, rejectParams);
                }

                LinearLayout.LayoutParams loadParams = new LinearLayout.LayoutParams(Math.round(buttonWidth / 2), buttonHeight);
                buttonsLayout.addView(loadOrderButton, loadParams);

                LinearLayout.LayoutParams rushOrderParams = new LinearLayout.LayoutParams(Math.round(buttonWidth / 2), buttonHeight);
                rushOrderParams.setMargins(0, 0, 0, 0);
                buttonsLayout.addView(printButton, rushOrderParams);

                LinearLayout.LayoutParams sendSMSParams = new LinearLayout.LayoutParams(Math.round(buttonWidth / 2), buttonHeight);
                sendSMSParams.setMargins(0, 0, 0, 0);
                buttonsLayout.addView(sendSMSButton, sendSMSParams);

                LinearLayout.LayoutParams rushParams = new LinearLayout.LayoutParams(Math.round(buttonWidth / 2), buttonHeight);
                rushParams.setMargins(0, 0, 0, 0);
                buttonsLayout.addView(rushOrderButton, rushParams);

                // GONE removes the text button's space entirely, so the rush button moves left
                // when the order cannot be texted.
                if (order.carryOut && order.customer != null && order.customer.phone.trim() != null && !order.customer.phone.trim().isEmpty())
                {
                    sendSMSButton.setVisibility(VISIBLE);
                }
                else
                {
                    sendSMSButton.setVisibility(GONE);
                }

                // The disabled state is derived from processStatus on each rebuild, so a message
                // sent earlier keeps the button off.
                if (order.processStatus.contains("PreparedSMSSent"))
                {
                    sendSMSButton.setEnabled(false);
                }
                else
                {
                    sendSMSButton.setEnabled(true);
                }

                // Re-applied on every rebuild so the rush look matches the stored processStatus.
                if (order.processStatus.contains("RUSH"))
                {
                    rushOrderButton.setSelected(true);
                }
                else
                {
                    rushOrderButton.setSelected(false);
                }

                // The strip is 24 pixels narrower than the row, with 2-pixel margins at the sides
                // and bottom.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(scrollWidth - 24, buttonHeight);
                layoutParams.setMargins(2, 0, 2, 2);

                this.addView(buttonsLayout, layoutParams);
            }

            this.invalidate();

            this.requestLayout();
        }
    }

    /**
     * Returns the stored tendered total unless it is 0.0 and a tender list exists, in which case
     * the tender amounts are summed; tenders of 10.00 and 5.50 give 15.50. Each row's due amount
     * and DueSort both use it.
     */
    public double getTenderedTotal(Order order)
    {
        if (order != null && order.tenderedTotal == 0.0 && order.tenderings != null)
        {
            double tenderedTotal = 0.0;
            int tenderCount = order.tenderings.size();

            for (int i = 0; i < tenderCount; i++)
            {
                tenderedTotal += ((Tender) order.tenderings.get(i)).amount;
            }

            return tenderedTotal;
        }

        return order.tenderedTotal;
    }

    /**
     * Creates main, reads settings, derives every pixel size from the device screen, loads all
     * images at those sizes and adds main to the host, hidden. It must run once before show,
     * because every other method uses the sizes and drawables set here.
     */
    public void initialize(Hashtable settings)
    {
        this.main = new FrameLayout(this.program.getContext());
        this.main.setBackgroundColor(Color.TRANSPARENT);
        this.main.setFocusable(false);

        // Without settings, top, left, width and height stay 0, so every size derived from them
        // below is 0 as well.
        if (settings != null)
        {
            // Top, Left, Width and Height are whole percentages of the device screen; parseInt
            // throws on text that is not a number.
            String textValue = (String) settings.get("Top");
            if (textValue != null && textValue.length() > 0)
            {
                this.top = Integer.parseInt(textValue);
            }

            textValue = (String) settings.get("Left");
            if (textValue != null && textValue.length() > 0)
            {
                this.left = Integer.parseInt(textValue);
            }

            textValue = (String) settings.get("Width");
            if (textValue != null && textValue.length() > 0)
            {
                this.width = Integer.parseInt(textValue);
            }

            textValue = (String) settings.get("Height");
            if (textValue != null && textValue.length() > 0)
            {
                this.height = Integer.parseInt(textValue);
            }

            // Only the word Landscape, in any case, switches to landscape; any other value keeps
            // portrait.
            textValue = (String) settings.get("Orientation");
            if (textValue.compareToIgnoreCase("Landscape") == 0)
            {
                this.portrait = false;
            }

            // Minutes after creation at which the time cell turns to the new, late and overdue
            // colours.
            textValue = (String) settings.get("NewMinutes");
            if (textValue != null && textValue.length() > 0)
            {
                this.newMinutes = Integer.parseInt(textValue);
            }

            textValue = (String) settings.get("LateMinutes");
            if (textValue != null && textValue.length() > 0)
            {
                this.lateMinutes = Integer.parseInt(textValue);
            }

            textValue = (String) settings.get("OverDueMinutes");
            if (textValue != null && textValue.length() > 0)
            {
                this.overDueMinutes = Integer.parseInt(textValue);
            }

            textValue = (String) settings.get("DefaultLoadView");
            if (textValue != null && !textValue.isEmpty())
            {
                this.isDefaultLoadView = Boolean.parseBoolean(textValue);
            }

            // Row cells take the rows font; the heading labels and the filter box take the heading
            // font.
            Font rowFont = this.program.getFont("NORMAL", "OUTBOUND_ORDERS_LIST_ROWS");
            this.headingFont = this.program.getFont("NORMAL", "OUTBOUND_ORDERS_LIST_HEADING");
            Font functionButtonHeadingFont = this.program.getFont("NORMAL", "SELECT_ORDER_FUNCTION_BUTTONS");

            this.fontSize = (int) rowFont.size;
            this.functionHeadingFontSize = (int) functionButtonHeadingFont.size;
            this.typeface = rowFont.typeface;
            this.bold = this.headingFont.typeface;

            this.headingTextColor = this.program.getTextColor("OUTBOUND_ORDERS_HEADING_TEXT");
            this.textColor = this.program.getTextColor("SELECT_ORDER_HEADING");
            this.background = this.program.getBackgroundColor("SELECT_ORDER_SCREEN");
            this.headingRowColor = this.program.getBackgroundColor("ITEM_SEARCH_HEADING");
            this.evenRowColor = this.program.getBackgroundColor("TABLES_LIST_ROW_EVEN");
            this.oddRowColor = this.program.getBackgroundColor("TABLES_LIST_ROW_ODD");
            this.selectedColor = this.program.getBackgroundColor("TABLES_LIST_SELECTED");

            this.newTextColor = this.program.getTextColor("OUTBOUND_ORDER_STATUS_GREEN");
            this.lateTextColor = this.program.getTextColor("OUTBOUND_ORDER_STATUS_YELLOW");
            this.overTextColor = this.program.getTextColor("OUTBOUND_ORDER_STATUS_RED");
        }

        CompanySetupInfo setupInfo = this.program.getCompanySetupInfo();

        // The company setup text wins when it is non-empty; otherwise a translated default is
        // used.
        if (setupInfo != null && !setupInfo.orderReadySMSMessage.isEmpty())
        {
            this.orderReadySMSMessage = setupInfo.orderReadySMSMessage;
        }
        else
        {
            this.orderReadySMSMessage = this.program.getLiteral(("Your order is ready for pickup"));
        }

        // The screen size is requested for the chosen orientation, so the percentages apply to
        // that orientation's width and height.
        Point screen = this.program.getDeviceScreenSize(this.portrait, false);
        int screenWidth = screen.x;
        int screenHeight = screen.y;

        // The arrow images are looked up by resource name in the app package.
        int downArrowImageResource = this.program.getActivity().getResources()
                .getIdentifier("arrowdown", "drawable", this.program.getActivity().getPackageName());

        int upArrowImageResource = this.program.getActivity().getResources()
                .getIdentifier("arrowup", "drawable", this.program.getActivity().getPackageName());

        this.arrowDownImage = this.program.getActivity().getResources().getDrawable(downArrowImageResource);
        this.arrowUpImage = this.program.getActivity().getResources().getDrawable(upArrowImageResource);

        this.blankImage = this.program.getGraphicImage("BLANK_IMAGE", 10, 10, this.program.getLiteral(""));

        // The arithmetic is in whole numbers, so it truncates before Math.round sees the value.
        // For a 1920 x 1080 landscape screen with Width 100, Height 90 and Top 10 this gives
        // viewWide 1920, viewHigh 972, viewTop 108 and row 90.
        this.viewWide = Math.round(this.width * screenWidth / 100);
        this.viewHigh = Math.round(this.height * screenHeight / 100);
        this.viewTop = Math.round(this.top * screenHeight / 100);
        this.viewLeft = Math.round(this.left * screenWidth / 100);
        this.row = screenHeight / 12;


        // With viewWide 1920 each twentieth is 96, giving receiptWidth 480 and scrollWidth 1440.
        this.receiptWidth = (this.viewWide / 20) * 5;
        this.scrollWidth = (this.viewWide / 20) * 15; // 75% of view width
        // With scrollWidth 1440 and pad 16, portrait gives (1440 - 48) / 2 = 696 and landscape
        // gives 1440 / 3 = 480.
        if (this.portrait)
        {
            this.buttonWidth = ((scrollWidth) - (pad * 3)) / 2;
        }
        else
        {
            this.buttonWidth = (scrollWidth) / 3;
        }
        // Rounds row down to an even number; row 91 gives 90.
        this.buttonHeight = ((this.row / 2) * 2);

        // Button images are drawn at the exact sizes the layouts use: full buttonWidth for tender
        // and assign, half for the row action buttons.
        this.assignDrawable = this.program.getGraphicImage("OUTBOUND_ORDERS_ASSIGN_TENDER_BUTTON", buttonWidth, buttonHeight, this.program.getLiteral("Assign Delivery Orders"));
        this.assignDownDrawable = this.program.getPressedStateImage("OUTBOUND_ORDERS_ASSIGN_TENDER_BUTTON_DOWN", this.assignDrawable, true);

        this.tenderDrawable = this.program.getGraphicImage("OUTBOUND_ORDERS_ASSIGN_TENDER_BUTTON", buttonWidth, buttonHeight, this.program.getLiteral("Tender Driver Orders"));
        // The pressed tender image is built from the assign image; both use the same graphic key
        // and differ only in their label text.
        this.tenderDownDrawable = this.program.getPressedStateImage("OUTBOUND_ORDERS_ASSIGN_TENDER_BUTTON_DOWN", this.assignDrawable, true);

        this.printDrawable = this.program.getGraphicImage("OUTBOUND_ORDERS_PRINT_ORDER_BUTTON", buttonWidth / 2, buttonHeight, this.program.getLiteral("Print"));
        this.printDownDrawable = this.program.getPressedStateImage("OUTBOUND_PRINT_ORDER_TENDER_BUTTON_DOWN", this.printDrawable, true);

        this.sendSMSDrawable = this.program.getGraphicImage("OUTBOUND_ORDERS_SEND_SMS_BUTTON", buttonWidth / 2, buttonHeight, this.program.getLiteral("Send SMS"));
        this.sendSMSDownDrawable = this.program.getPressedStateImage("OUTBOUND_ORDERS_SEND_SMS_BUTTON_DOWN", this.sendSMSDrawable, true);

        this.rushOrderDrawable = this.program.getGraphicImage("OUTBOUND_ORDERS_RUSH_ORDER_BUTTON", buttonWidth / 2, buttonHeight, this.program.getLiteral("Rush"));
        this.rushOrderDownDrawable = this.program.getGraphicImage("OUTBOUND_ORDERS_RUSH_ORDER_BUTTON_SELECTED", buttonWidth / 2, buttonHeight, this.program.getLiteral("Rush"));

        this.acceptDrawable = this.program.getGraphicImage("OUTBOUND_ORDERS_ACCEPT_ORDER_BUTTON", buttonWidth / 2, buttonHeight,
                this.program.getLiteral("Accept"));
        this.acceptDownDrawable = this.program.getPressedStateImage("OUTBOUND_ORDERS_ACCEPT_ORDER_BUTTON_DOWN", this.acceptDrawable, true);
        this.acceptedDrawable = this.program.getGraphicImage("OUTBOUND_ORDERS_ACCEPTED_ORDER_BUTTON", buttonWidth / 2, buttonHeight,
                            this.program.getLiteral("Accepted"));

        this.rejectDrawable = this.program.getGraphicImage("OUTBOUND_ORDERS_REJECT_ORDER_BUTTON", buttonWidth / 2, buttonHeight,
                            this.program.getLiteral("Reject"));
        this.rejectDownDrawable = this.program.getPressedStateImage("OUTBOUND_ORDERS_REJECT_ORDER_BUTTON_DOWN", this.rejectDrawable, true);
        this.rejectedDrawable = this.program.getGraphicImage("OUTBOUND_ORDERS_REJECTED_ORDER_BUTTON", buttonWidth / 2, buttonHeight,
                            this.program.getLiteral("Rejected"));

        this.loadDrawable = this.program.getGraphicImage("OUTBOUND_ORDERS_LOAD_ORDER_BUTTON", buttonWidth / 2, buttonHeight, this.program.getLiteral("Load"));
        this.loadDownDrawable = this.program.getPressedStateImage("OUTBOUND_ORDERS_LOAD_ORDER_BUTTON_DOWN", this.loadDrawable, true);

        // The inbound icon matches the square cell in each row, and the truck matches its 4% wide
        // cell.
        this.inboundOrderDrawable = this.program.getGraphicImage("INBOUND_ORDER", this.buttonHeight / 3, this.buttonHeight / 3, "");
        this.deliveryTruckDrawable = this.program.getGraphicImage("DELIVERY_TRUCK", (int)Math.round(this.scrollWidth * .04), this.buttonHeight / 3, "");

        // With drivers, the four-segment switcher images are 4/3 of buttonWidth wide, the width
        // showOutboundOrders gives the switcher; only this branch loads the outbound view
        // background.
        if (this.program.hasDeliveryDrivers())
        {
            this.tableViewBackgroundDrawable = this.program.getGraphicImage("FS_FUNCTION_TABLES_VIEW_FOUR_BUTTON",
                    buttonWidth / 3 * 4, buttonHeight, this.program.getLiteral(""));

            this.listViewBackgroundDrawable = this.program.getGraphicImage("FS_FUNCTION_TABLES_LIST_VIEW_FOUR_BUTTON",
                    buttonWidth / 3 * 4, buttonHeight, this.program.getLiteral(""));

            this.thumbViewBackgroundDrawable = this.program.getGraphicImage("FS_FUNCTION_TABLES_THUMBS_VIEW_FOUR_BUTTON",
                    buttonWidth / 3 * 4, buttonHeight, this.program.getLiteral(""));

            this.outboundViewBackgroundDrawable = this.program.getGraphicImage("FS_FUNCTION_OUTBOUND_VIEW_FOUR_BUTTON",
                    buttonWidth / 3 * 4, buttonHeight, this.program.getLiteral(""));
        }
        else
        {
            this.tableViewBackgroundDrawable = this.program.getGraphicImage("FS_FUNCTION_TABLES_VIEW_BUTTON",
                    buttonWidth, buttonHeight, this.program.getLiteral(""));

            this.listViewBackgroundDrawable = this.program.getGraphicImage("FS_FUNCTION_TABLES_LIST_VIEW_BUTTON",
                    buttonWidth, buttonHeight, this.program.getLiteral(""));

            this.thumbViewBackgroundDrawable = this.program.getGraphicImage("FS_FUNCTION_TABLES_THUMBS_VIEW_BUTTON",
                    buttonWidth, buttonHeight, this.program.getLiteral(""));
        }

        // main covers viewWide by viewHigh at viewLeft, viewTop in the host and starts hidden
        // until show.
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(this.viewWide, this.viewHigh);
        layoutParams.setMargins(this.viewLeft, this.viewTop, 0, 0);
        layoutParams.gravity = Gravity.TOP;

        this.program.addView(this.main, layoutParams);
        this.main.setVisibility(View.INVISIBLE);
    }

    /**
     * Empties the row list, creating it on first use, then requests all outbound orders from the
     * host.
     */
    private void loadOrdersList()
    {
        if (this.ordersList == null)
        {
            this.ordersList = new Vector();
        }
        else
        {
            this.ordersList.clear();
        }

        this.program.getOutboundOrders("All");
    }

    /**
     * Sorts allOrders in place with the comparator named by sortBy; a null or empty vector is left
     * alone.
     */
    private void sortOutboundOrders()
    {
        if (this.allOrders != null && !this.allOrders.isEmpty())
        {
            if (this.sortBy.equalsIgnoreCase("TimeOpen"))
            {
                Collections.sort(this.allOrders, new TimeOpenSort());
            }
            else if (this.sortBy.equalsIgnoreCase("OrderID"))
            {
                Collections.sort(this.allOrders, new OrderIDSort());
            }
            else if (this.sortBy.equalsIgnoreCase("Address"))
            {
                Collections.sort(this.allOrders, new AddressSort());
            }
            else if (this.sortBy.equalsIgnoreCase("Online"))
            {
                Collections.sort(this.allOrders, new OnlineSort());
            }
            else if (this.sortBy.equalsIgnoreCase("CarryOut"))
            {
                Collections.sort(this.allOrders, new CarryOutSort());
            }
            else if (this.sortBy.equalsIgnoreCase("Delivery"))
            {
                Collections.sort(this.allOrders, new DeliverySort());
            }
            else if (this.sortBy.equalsIgnoreCase("Driver"))
            {
                Collections.sort(this.allOrders, new DriverSort());
            }
            else if (this.sortBy.equalsIgnoreCase("Server"))
            {
                Collections.sort(this.allOrders, new ServerSort());
            }
            else if (this.sortBy.equalsIgnoreCase("Due"))
            {
                Collections.sort(this.allOrders, new DueSort());
            }
        }
    }

    /**
     * Tapping the current sort column flips the direction; tapping another column keeps the
     * direction and changes only the key. The filter text is read first because buildHeading
     * replaces the filter box with a new one.
     */
    private void setSortByName(String name)
    {
        if (this.sortBy.equalsIgnoreCase(name))
        {
            this.sortDown = !this.sortDown;
        }

        this.sortBy = name;
        String filter = "";

        if (this.filterEdit != null)
        {
            if (!this.filterEdit.getText().toString().isEmpty())
            {
                filter = this.filterEdit.getText().toString();
            }
        }

        filterOrders(filter);
        buildHeading();

        this.filterEdit.setFocusable(true);
    }

    /**
     * Adds the arrow slot for one column to headingView and returns the width for that column's
     * label. The label is measured with 15 pixels added and the arrow's left margin takes up the
     * rest, so the returned width works out to placeWidth. Example: placeWidth 115, label 60 and
     * arrow 20 give width 75, margin 115 - 75 - 20 = 20, and a return of 75 + 20 + 20 = 115; a
     * wider label makes the margin negative.
     */
    private int showSortByImage(String imageSort, TextView headerTextView, int placeWidth, Font headingFont)
    {
        int sortByImageWidth = this.arrowUpImage.getIntrinsicWidth();

        int width = placeWidth;

        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(this.textColor);
        p.setAntiAlias(true);
        TextPaint textPaint = new TextPaint(p);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(headingFont.typeface);
        textPaint.setTextSize(headingFont.size);

        float textWidth = StaticLayout.getDesiredWidth(headerTextView.getText().toString().trim(), textPaint);
        headerTextView.measure(0,0);
        width = headerTextView.getMeasuredWidth() + 15;

        int leftMargin = placeWidth - width - sortByImageWidth;
        width = width + sortByImageWidth + leftMargin;

        ImageView directionImage = new ImageView(this.program.getContext());

        // Only the column whose key equals sortBy gets an arrow, pointing down when sortDown is
        // set; every other column gets the blank image at the same width.
        if (this.sortBy.equalsIgnoreCase(imageSort))
        {
            if (this.sortDown)
            {
                directionImage.setImageDrawable(this.arrowDownImage);
            }
            else
            {
                directionImage.setImageDrawable(this.arrowUpImage);
            }
        }
        else
        {
            directionImage.setImageDrawable(this.blankImage);
        }

        directionImage.setScaleType(ImageView.ScaleType.FIT_START);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(sortByImageWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageParams.gravity = Gravity.BOTTOM;
        imageParams.setMargins(leftMargin, 0, 0, 0);

        this.headingView.addView(directionImage, imageParams);

        return width;
    }

    /**
     * Descending puts the newest order first, since a later creation time returns -1. Equal times,
     * and any element that is not exactly of class Order, compare as 0.
     */
    class TimeOpenSort implements Comparator
    {
        public int compare(Object object1, Object object2)
        {
            int st = 0;

            if (object1.getClass() == Order.class && object2.getClass() == Order.class)
            {
                if (sortDown)
                {
                    if (((Order)object1).created.getTime() > ((Order) object2).created.getTime())
                    {
                        st = -1;
                    }

                    if (((Order)object1).created.getTime() < ((Order) object2).created.getTime())
                    {
                        st = 1;
                    }
                }
                else
                {
                    if (((Order)object1).created.getTime() > ((Order) object2).created.getTime())
                    {
                        st = 1;
                    }

                    if (((Order)object1).created.getTime() < ((Order) object2).created.getTime())
                    {
                        st = -1;
                    }
                }
            }

            return st;
        }
    }

    /**
     * Compares upper-cased order IDs as strings, so "A10" sorts before "A9"; descending here means
     * A to Z, and ascending reverses it.
     */
    class OrderIDSort implements Comparator
    {
        public int compare(Object object1, Object object2)
        {
            if (object1.getClass() == Order.class && object2.getClass() == Order.class)
            {
                String order1ID = ((Order) object1).orderId.toUpperCase();
                String order2iD = ((Order) object2).orderId.toUpperCase();

                if (sortDown)
                {
                    return order1ID.compareTo(order2iD);
                }
                else
                {
                    return order2iD.compareTo(order1ID);
                }
            }

            return 0;
        }
    }

    /**
     * Compares the customer's first address line without case; an order without a customer
     * compares as an empty string and comes first when descending.
     */
    class AddressSort implements Comparator
    {
        public int compare(Object object1, Object object2)
        {
            if (object1.getClass() == Order.class && object2.getClass() == Order.class)
            {
                String order1Address = "";
                String order2Address = "";

                if (((Order) object1).customer != null)
                {
                    order1Address = ((Order) object1).customer.address1.toUpperCase();
                }

                if (((Order) object2).customer != null)
                {
                    order2Address = ((Order) object2).customer.address1.toUpperCase();
                }

                if (sortDown)
                {
                    return order1Address.compareTo(order2Address);
                }
                else
                {
                    return order2Address.compareTo(order1Address);
                }
            }

            return 0;
        }
    }

    /**
     * Ranks by whether the user field equals one fixed source name, ignoring case; other orders
     * compare as 0 between themselves.
     */
    class OnlineSort implements Comparator
    {
        public int compare(Object object1, Object object2)
        {
            int st = 0;

            if (object1.getClass() == Order.class && object2.getClass() == Order.class)
            {
                int order1Online = 0;
                int order2Online = 0;

                if (((Order) object1).user.compareToIgnoreCase("MISHLOHA") == 0)
                {
                    order1Online = 1;
                }
                if (((Order) object2).user.compareToIgnoreCase("MISHLOHA") == 0)
                {
                    order2Online = 1;
                }

                if (sortDown)
                {
                    if (order1Online != 0 && order2Online == 0)
                        return -1;
                    else if (order1Online != 0)
                        return 1;

                    return st;
                }
                else
                {
                    if (order1Online != 0 && order2Online == 0)
                        return 1;
                    else if (order2Online != 0)
                        return -1;

                    return st;
                }
            }

            return st;
        }
    }

    /**
     * Descending returns -1 when only the first order is carry-out and 1 when the second is
     * carry-out, placing carry-out orders ahead; ascending reverses the signs.
     */
    class CarryOutSort implements Comparator
    {
        public int compare(Object object1, Object object2)
        {
            if (object1.getClass() == Order.class && object2.getClass() == Order.class)
            {
                if (sortDown)
                {
                    if (((Order) object1).carryOut && !((Order) object2).carryOut)
                        return -1;
                    if (((Order) object2).carryOut)
                        return 1;

                    return 0;
                }
                else
                {
                    if (((Order) object1).carryOut && !((Order) object2).carryOut)
                        return 1;
                    if (((Order) object2).carryOut)
                        return -1;

                    return 0;
                }
            }

            return 0;
        }
    }

    /**
     * Same scheme as CarryOutSort on the delivery flag: descending places delivery orders ahead,
     * ascending places them after.
     */
    class DeliverySort implements Comparator
    {
        public int compare(Object object1, Object object2)
        {
            if (object1.getClass() == Order.class && object2.getClass() == Order.class)
            {
                if (sortDown)
                {
                    if (((Order) object1).delivery && !((Order) object2).delivery)
                        return -1;
                    if (((Order) object2).delivery)
                        return 1;

                    return 0;
                }
                else
                {
                    if (((Order) object1).delivery && !((Order) object2).delivery)
                        return 1;
                    if (((Order) object2).delivery)
                        return -1;

                    return 0;
                }
            }

            return 0;
        }
    }

    /**
     * Compares upper-cased driver names; both orders need a non-null driver.
     */
    class DriverSort implements Comparator
    {
        public int compare(Object object1, Object object2)
        {
            if (object1.getClass() == Order.class && object2.getClass() == Order.class)
            {
                String driver1Name = ((Order) object1).driver.toUpperCase();
                String driver2Name = ((Order) object2).driver.toUpperCase();

                if (sortDown)
                {
                    return driver1Name.compareTo(driver2Name);
                }
                else
                {
                    return driver2Name.compareTo(driver1Name);
                }
            }

            return 0;
        }
    }

    /**
     * Compares the orders' user fields, upper-cased, as the server name.
     */
    class ServerSort implements Comparator
    {
        public int compare(Object object1, Object object2)
        {
            if (object1.getClass() == Order.class && object2.getClass() == Order.class)
            {
                String server1Name = ((Order) object1).user.toUpperCase();
                String server2Name = ((Order) object2).user.toUpperCase();

                if (sortDown)
                {
                    return server1Name.compareTo(server2Name);
                }
                else
                {
                    return server2Name.compareTo(server1Name);
                }
            }

            return 0;
        }
    }

    /**
     * Compares balances due, total minus getTenderedTotal. Descending here means smallest balance
     * first: dues of 10.00 and 25.00 give -1, so 10.00 comes first.
     */
    class DueSort implements Comparator
    {
        public int compare(Object object1, Object object2)
        {
            int st = 0;

            if (object1.getClass() == Order.class && object2.getClass() == Order.class)
            {
                double order1Tendered = getTenderedTotal((Order)object1);
                double order2Tendered = getTenderedTotal((Order)object2);

                if (sortDown)
                {
                    if ((((Order) object1).total - order1Tendered) > ((((Order) object2).total) - order2Tendered))
                    {
                        st = 1;
                    }
                    if (((((Order) object1).total) - order1Tendered) < ((((Order) object2).total) - order2Tendered))
                    {
                        st = -1;
                    }

                }
                else
                {
                    if ((((Order) object1).total - order1Tendered) > ((((Order) object2).total) - order2Tendered))
                    {
                        st = -1;
                    }
                    if (((((Order) object1).total) - order1Tendered) < ((((Order) object2).total) - order2Tendered))
                    {
                        st = 1;
                    }
                }
            }

            return st;
        }
    }
}
