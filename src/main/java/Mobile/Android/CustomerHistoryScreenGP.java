/*
 * Shows one customer's past transactions in a dialog: a receipt image on the left and a grid of
 * transaction tiles on the right, with cancel, print and optional recreate-order buttons below the
 * grid. initialize(data) must run first. It converts percentage bounds into pixel sizes and builds
 * every view, and onCreate and onWindowFocusChanged place the window using those sizes.
 * showScreen(cust, trans) sorts the transactions, wraps each one that has an invoice in a
 * TransactionPanel and hands the list to HistoryAdapter. Tapping a tile asks program for that
 * receipt through setHistoryReceipt and marks the tile selected, and setReceiptImage displays the
 * resulting bitmap. The field transactionList is the shared state: the adapter, the selection
 * methods and the footer buttons all read it.
 */
package Mobile.Android;

import QuasaLix.Customer;
import QuasaLix.Font;
import QuasaLix.Taxes;
import QuasaLix.Transaction;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A Dialog that sizes itself from percentages of the device screen and draws a customer's history
 * for the host core object.
 */
public class CustomerHistoryScreenGP extends Dialog implements CustomerHistoryScreenBase {
    /**
     * Core object that supplies the context, fonts, colors, images, literals and navigation calls
     * used throughout.
     */
    AccuPOSCore program = null;
    LinearLayout ordersLayout = null;
    LinearLayout receiptLayout = null;
    ScrollView receiptScroll = null;
    GridView scrollLayout = null;
    LinearLayout footerLayout = null;
    LinearLayout buttonsLeft = null;
    LinearLayout buttonsRight = null;
    LinearLayout main = null;
    TextView header = null;
    ImageView receiptView = null;
    HistoryAdapter historyAdapter = null;
    /**
     * The vector passed to showScreen. It is sorted in place, so the caller's copy is reordered
     * too.
     */
    Vector transactions = null;

    /**
     * Bounds read from initialize's data as percentages of the device screen, not as pixels.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    /**
     * Pixel bounds of the dialog content derived from the percentages. The window itself is 2 *
     * pad larger in each direction.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    int screenWidth = 0;
    int screenHeight = 0;
    int pad = 16;
    int gridButtonWidth = 120;
    int gridButtonHeight = 100;
    int buttonLineHeight = 100;
    /**
     * Stays true unless the data's Orientation is Landscape. It picks the screen size used for
     * sizing and the orientation requested in showScreen.
     */
    boolean portrait = true;
    Typeface typeface;
    Typeface boldTypeface;
    DecimalFormat decimal = null;
    SimpleDateFormat dateFormat = null;
    SimpleDateFormat timeFormat = null;
    boolean manualDecimal = true;

    int textSize = 0;
    int buttonTextSize = 0;
    int backGroundColor = Color.BLACK;
    int headingTextColor = Color.WHITE;
    int buttonTextColor = Color.WHITE;
    int buttonSelectedTextColor = Color.WHITE;

    /**
     * Layout unit: one twelfth of the usable content height. It is the height of the footer
     * buttons, and one and a half units is the header height.
     */
    int row = 0;
    int buttonWide = 0;
    int column = 0;
    int receiptWidth = 0;
    int scrollWidth = 0;
    int scrollHeight = 0;

    Customer historyCustomer = null;
    /**
     * TransactionPanel views in display order. Each panel's position equals its index, which
     * setTransactionSelected and HistoryAdapter rely on.
     */
    Vector transactionList = null;
    Bitmap receiptImage = null;
    Drawable transactionDrawable = null;
    Drawable transactionSelectedDrawable = null;
    Drawable recreateOrderButtonDrawable = null;
    Drawable recreateOrderButtonDownDrawable = null;
    Button recreateOrderButton = null;

    /**
     * Formats: amounts always have two decimals (1234.5 becomes "1234.50", -3 becomes "-3.00").
     * Times use a 12-hour clock with no AM/PM marker, so 14:05 shows as "02:05".
     */
    public CustomerHistoryScreenGP(AccuPOSCore prog) {
        super(prog.getContext());
        // Android requires window features to be requested before content is set, so this has to
        // happen in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        program = prog;
        decimal = new DecimalFormat("####0.00;-####0.00");
        dateFormat = new SimpleDateFormat("MM-dd-yy");
        timeFormat = new SimpleDateFormat("hh:mm");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Dialog.onCreate runs on the first show(), so initialize must already have set the view
        // fields. Otherwise the window is placed at 0,0 with only padding for its size.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.x = viewLeft;
        p.y = viewTop;
        p.width = viewWide + (pad * 2);
        p.height = viewHigh + (pad * 2);
        // With TOP|LEFT gravity, x and y are absolute offsets from the screen's top-left corner.
        p.gravity = Gravity.TOP | Gravity.LEFT;
        p.horizontalMargin = 0.0f;
        p.verticalMargin = 0.0f;
        p.horizontalWeight = 1.0f;
        p.verticalWeight = 1.0f;
        getWindow().setAttributes(p);
        // Hides the navigation and status bars. Sticky immersive mode lets them reappear briefly
        // after a swipe.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Reapplies the same position, size and hidden-bar flags every time focus returns, because
     * another window taking focus can leave the bars shown or the layout changed.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(hasFocus) {
            WindowManager.LayoutParams p = getWindow().getAttributes();
            p.x = viewLeft;
            p.y = viewTop;
            p.width = viewWide + (pad * 2);
            p.height = viewHigh + (pad * 2);
            p.gravity = Gravity.TOP | Gravity.LEFT;
            p.horizontalMargin = 0.0f;
            p.verticalMargin = 0.0f;
            p.horizontalWeight = 1.0f;
            p.verticalWeight = 1.0f;
            getWindow().setAttributes(p);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            // Redraws the tiles so their colors follow the current selection flags.
            if(historyAdapter != null) {
                historyAdapter.notifyDataSetChanged();
            }
        }//if(hasFocus)
    }

    /**
     * Shared exit path for the back key, the cancel button and the recreate-order button. It
     * restores orientation and drops this customer's state before the dialog goes away, then
     * restarts the card reader and returns to the primary tab.
     */
    public void onBackPressed() {

        program.reorient();
        transactionList = null;
        historyCustomer = null;
        receiptImage = null;
        dismiss();
        program.startMagReader();
        program.showPrimaryTab();
        if(receiptImage != null) {
            receiptImage.recycle();
        }
    }

    /**
     * Parses the layout keys and builds the full view tree. If data is null, every size stays zero
     * and the views are built empty. Integer division truncates before Math.round sees the value,
     * so a screen 1280 wide at Width 33 gives 1280*33/100 = 422.
     */
    public void initialize(Hashtable data) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        String symbol = program.getLiteral("$");
        String temp = null;

        if (data != null) {
            temp = (String) data.get("Top");
            if ((temp != null) && (temp.length() > 0)) {
                top = Integer.parseInt(temp);
            }
            temp = (String) data.get("Left");
            if ((temp != null) && (temp.length() > 0)) {
                left = Integer.parseInt(temp);
            }
            temp = (String) data.get("Width");
            if ((temp != null) && (temp.length() > 0)) {
                width = Integer.parseInt(temp);
            }
            temp = (String) data.get("Height");
            if ((temp != null) && (temp.length() > 0)) {
                height = Integer.parseInt(temp);
            }
            temp = (String) data.get("Orientation");
            // Any value other than Landscape, compared case-insensitively, keeps the portrait
            // layout.
            if (temp.compareToIgnoreCase("Landscape") == 0) {
                portrait = false;
            }
            // Screen dimensions for the chosen orientation, so the percentages map onto the screen
            // as it will be shown.
            Point deviceScreenPoint = program.getDeviceScreenSize(portrait, true);
            screenWidth = deviceScreenPoint.x;
            screenHeight = deviceScreenPoint.y;
            viewWide = Math.round(screenWidth * width / 100);
            viewHigh = Math.round(screenHeight * height / 100);
            viewLeft = Math.round(screenWidth * left / 100);
            viewTop = Math.round(screenHeight * top / 100);

            Font headingFont = program.getFont("NORMAL", "CUSTOMER_HISTORY_HEADING");
            Font buttonFont = program.getFont("BOLD", "CUSTOMER_HISTORY_BUTTONS");

            typeface = headingFont.typeface;
            boldTypeface = buttonFont.typeface;
            textSize = (int) headingFont.size;
            buttonTextSize = (int) buttonFont.size;
            headingTextColor = program.getTextColor("CUSTOMER_HISTORY_HEADING");
            buttonTextColor = program.getTextColor("CUSTOMER_HISTORY_BUTTONS");
            buttonSelectedTextColor = program.getTextColor("CUSTOMER_HISTORY_BUTTON_SELECTED");

            backGroundColor = program.getBackgroundColor("CUSTOMER_HISTORY_SCREEN");

            // Example with viewWide 1024, viewHigh 720 and pad 16: column is 204, row is
            // (720-32)/12 = 57, and buttonWide is 146.
            column = viewWide / 5;
            row = (viewHigh - (pad * 2)) / 12;
            this.buttonWide = viewWide / 7;

            // The grid gets whatever height is left after the header ((57/2)*3 = 84) and the
            // footer (row + 2*pad = 89). With the numbers above, that is 720-57-84-32 = 547, and
            // 84+547+89 adds back up to viewHigh.
            scrollHeight = (viewHigh - row - ((row / 2) * 3)) - (pad * 2);
            // Splits the inner width 3:7 between receipt and grid. With (1024-32)/10 = 99, the
            // receipt gets 297 and the grid gets 693.
            receiptWidth = ((viewWide - (pad * 2)) / 10) * 3;
            scrollWidth = ((viewWide - (pad * 2)) / 10) * 7;
            // Tiles are a fifth of the grid width. With 693 that gives 138 wide and 138/4*3 = 102
            // high, because the division comes first. A text line is a seventh of the tile height,
            // here 14.
            gridButtonWidth = scrollWidth / 5;
            gridButtonHeight = gridButtonWidth / 4 * 3;
            buttonLineHeight = gridButtonHeight / 7;
        }//if(data != null)

        //Establish components
        main = new LinearLayout(program.getContext());
        ordersLayout = new LinearLayout(program.getContext());
        receiptScroll = new ScrollView(program.getContext());
        scrollLayout = new GridView(program.getContext());
        receiptLayout = new LinearLayout(program.getContext());
        footerLayout = new LinearLayout(program.getContext());
        buttonsLeft = new LinearLayout(program.getContext());
        buttonsRight = new LinearLayout(program.getContext());
        header = new TextView(program.getContext());
        receiptView = new ImageView(program.getContext());

        main.setOrientation(LinearLayout.HORIZONTAL);
        ordersLayout.setOrientation(LinearLayout.VERTICAL);
        receiptLayout.setOrientation(LinearLayout.VERTICAL);
        footerLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonsLeft.setOrientation(LinearLayout.HORIZONTAL);
        buttonsRight.setOrientation(LinearLayout.HORIZONTAL);

        ordersLayout.setBackgroundColor(backGroundColor);
        receiptLayout.setBackgroundColor(Color.WHITE);
        main.setBackgroundColor(backGroundColor);

        header.setBackgroundColor(backGroundColor);

        // The content is exactly viewWide by viewHigh. The extra 2*pad exists only in the window
        // size set in onCreate.
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(viewWide, viewHigh);
        setContentView(main, layout);

        header.setId(102);
        header.setTextSize(textSize);
        header.setGravity(Gravity.CENTER);
        header.setTypeface(typeface);
        header.setPadding(0, 0, 0, 0);
        header.setText("");
        header.setTextColor(headingTextColor);

        //Define cancel button objects
        Drawable cancelButtonDrawable = program.getGraphicImage("CUSTOMER_HISTORY_CANCEL_BUTTON", buttonWide, row, "cancel");
        // Each button gets its normal image and a pressed image, which is fetched by key and given
        // the normal image. The button images are sized buttonWide by row.
        Drawable cancelButtonDownDrawable = program.getPressedStateImage("CUSTOMER_HISTORY_CANCEL_BUTTON_DOWN", cancelButtonDrawable, true);

        Drawable printButtonDrawable = program.getGraphicImage("CUSTOMER_HISTORY_PRINT_BUTTON", buttonWide, row, "print receipt");
        Drawable printButtonDownDrawable = program.getPressedStateImage("CUSTOMER_HISTORY_PRINT_BUTTON_DOWN", printButtonDrawable, true);

        // Tile images sized to one grid cell and kept in fields because showScreen builds a state
        // list from them for each panel.
        transactionDrawable = program.getGraphicImage("CUSTOMER_HISTORY_TRANSACTION_BUTTON", gridButtonWidth, gridButtonHeight, "");
        transactionSelectedDrawable = program.getPressedStateImage("CUSTOMER_HISTORY_TRANSACTION_BUTTON_DOWN", transactionDrawable, true);

        recreateOrderButtonDrawable = program.getGraphicImage("SELECT_REPRINT_ORDER_PRINT_BUTTON", buttonWide, row, "recreate order");
        recreateOrderButtonDownDrawable = program.getPressedStateImage("SELECT_REPRINT_ORDER_PRINT_BUTTON_DOWN", recreateOrderButtonDrawable, true);

        LinearLayout.LayoutParams cancelBtnLayout = new LinearLayout.LayoutParams(buttonWide, row);
        cancelBtnLayout.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        cancelBtnLayout.setMargins(pad / 2 + 2, 0, 0, 0);

        LinearLayout.LayoutParams printBtnLayout = new LinearLayout.LayoutParams(buttonWide, row);
        printBtnLayout.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // With no recreate-order button, the print button gets a large left margin that pushes it
        // toward the right end of its half. With buttonWide 146 and scrollWidth 693, that margin
        // is 346-146-7 = 193.
        if(program.hasRecreateOrderScreen()) {
            printBtnLayout.setMargins(0, 0, buttonWide / 10, 0);
        }
        else {
            printBtnLayout.setMargins((scrollWidth / 2) - buttonWide - (buttonWide / 20), 0, buttonWide / 10, 0);
        }

        LinearLayout.LayoutParams recreateOrderBtnLayout = new LinearLayout.LayoutParams(buttonWide, row);
        recreateOrderBtnLayout.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // When present, the recreate-order button takes the left margin instead: 346 - 153 - 153 =
        // 40 with the example numbers, leaving room for both buttons.
        recreateOrderBtnLayout.setMargins((scrollWidth / 2) - (buttonWide + (buttonWide / 20)) - (buttonWide + (buttonWide / 20)), 0, buttonWide / 10, 0);

        Button cancelBtn = new Button(program.getContext());
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            onBackPressed();
            }
        });
        // A StateListDrawable uses the first entry that matches, so pressed is listed before
        // focused and the empty default entry comes last.
        StateListDrawable statesCancel = new StateListDrawable();
        statesCancel.addState(new int[]{android.R.attr.state_pressed}, cancelButtonDownDrawable);
        statesCancel.addState(new int[]{android.R.attr.state_focused}, cancelButtonDrawable);
        statesCancel.addState(new int[]{}, cancelButtonDrawable);
        cancelBtn.setBackgroundDrawable(statesCancel);
        cancelBtn.setGravity(Gravity.LEFT);
        cancelBtn.setPadding(0, 0, 0, 0);

        // Always created so setReceiptImage can change its visibility, but added to the footer
        // only when program reports a recreate-order screen.
        recreateOrderButton = new Button(program.getContext());
        recreateOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Needs showScreen to have filled transactionList. It acts on the first selected
                // panel only, and it breaks right after onBackPressed because that call sets
                // transactionList to null.
                int size = transactionList.size();

                for(int i = 0; i < size; i++) {
                    TransactionPanel tp = (TransactionPanel)transactionList.get(i);
                    if(tp.selected) {
                        // Passes the transaction's customer code and its invoice number cast to
                        // int.
                        program.showRecreateOrderScreen(tp.thisTransaction.customerCode, (int)tp.thisTransaction.invoice);
                        onBackPressed();
                        break;
                    }
                }
            }
        });
        StateListDrawable recreateOrderStates = new StateListDrawable();
        recreateOrderStates.addState(new int[]{android.R.attr.state_pressed}, recreateOrderButtonDownDrawable);
        recreateOrderStates.addState(new int[]{android.R.attr.state_focused}, recreateOrderButtonDrawable);
        recreateOrderStates.addState(new int[]{}, recreateOrderButtonDrawable);
        recreateOrderButton.setBackgroundDrawable(recreateOrderStates);
        recreateOrderButton.setGravity(Gravity.RIGHT);
        recreateOrderButton.setPadding(0, 0, 0, 0);
        recreateOrderButton.setVisibility(View.INVISIBLE);

        Button printBtn = new Button(program.getContext());
        printBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reprints each selected panel. setTransactionSelected keeps at most one panel
                // flagged, so this normally issues one request and leaves the selection in place.
                int size = transactionList.size();

                for(int i = 0; i < size; i++) {
                    TransactionPanel tp = (TransactionPanel)transactionList.get(i);
                    if(tp.selected) {
                        program.showReceiptReprintOptions((int)tp.thisTransaction.transaction);
                    }
                }
            }
        });
        StateListDrawable statesPrint = new StateListDrawable();
        statesPrint.addState(new int[]{android.R.attr.state_pressed}, printButtonDownDrawable);
        statesPrint.addState(new int[]{android.R.attr.state_focused}, printButtonDrawable);
        statesPrint.addState(new int[]{}, printButtonDrawable);
        printBtn.setBackgroundDrawable(statesPrint);
        printBtn.setGravity(Gravity.RIGHT);
        printBtn.setPadding(0, 0, 0, 0);

        buttonsLeft.addView(cancelBtn, cancelBtnLayout);
        if(program.hasRecreateOrderScreen()) {
            buttonsRight.addView(recreateOrderButton, recreateOrderBtnLayout);
        }
        buttonsRight.addView(printBtn, printBtnLayout);

        // The footer is two halves of the grid width, cancel on the left and print or recreate on
        // the right, each one row tall.
        LinearLayout.LayoutParams layoutOne = new LinearLayout.LayoutParams(scrollWidth / 2, row);
        layoutOne.setMargins(0, 0, 0, pad / 2);
        layoutOne.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        footerLayout.addView(buttonsLeft, layoutOne);

        LinearLayout.LayoutParams layoutTwo = new LinearLayout.LayoutParams(scrollWidth / 2, row);
        layoutTwo.setMargins(0, 0, 0, pad / 2);
        layoutTwo.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        footerLayout.addView(buttonsRight, layoutTwo);

        // These wrap-content params are shared by the grid and the receipt image. The grid's entry
        // in ordersLayout later replaces them with fixed sizes.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        p.setMargins(0, 0, 0, 0);
        p.gravity = Gravity.CENTER;
        scrollLayout.setLayoutParams(p);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(receiptWidth, viewHigh);
        lp.setMargins(0, 0, 0, 0);

        receiptView.setLayoutParams(p);
        receiptView.setAdjustViewBounds(true);
        // A margin of one twentieth of the receipt width on every side, 14 pixels when the width
        // is 297.
        receiptView.setPadding(receiptWidth / 20, receiptWidth / 20, receiptWidth / 20, receiptWidth / 20);
        receiptScroll.addView(receiptView, p);
        receiptScroll.setHorizontalScrollBarEnabled(false);
        receiptScroll.setVerticalScrollBarEnabled(false);

        receiptLayout.addView(receiptScroll, lp);

        // The receipt column spans the full content height, and its scroll view lets a tall
        // receipt image be scrolled.
        LinearLayout.LayoutParams leftLayout = new LinearLayout.LayoutParams(receiptWidth, viewHigh);
        leftLayout.setMargins(0, 0, 0, 0);
        leftLayout.gravity = Gravity.LEFT;
        receiptLayout.setLayoutParams(leftLayout);

        main.addView(receiptLayout, leftLayout);

        LinearLayout.LayoutParams headerLayout = new LinearLayout.LayoutParams(scrollWidth, (row / 2) * 3);
        headerLayout.gravity = Gravity.TOP;
        headerLayout.setMargins(0, 0, 0, 0);
        ordersLayout.addView(header, headerLayout);

        LinearLayout.LayoutParams scrollLayoutLp = new LinearLayout.LayoutParams(scrollWidth, scrollHeight);
        scrollLayoutLp.setMargins(0, 0, 0, 0);
        scrollLayoutLp.gravity = Gravity.TOP;
        ordersLayout.addView(scrollLayout, scrollLayoutLp);

        LinearLayout.LayoutParams footerLayoutLp = new LinearLayout.LayoutParams(scrollWidth, row + (pad * 2));
        footerLayoutLp.gravity = Gravity.BOTTOM;
        ordersLayout.addView(footerLayout, footerLayoutLp);

        // The pad/2 left margin separates the receipt column from the orders column.
        LinearLayout.LayoutParams rightLayout = new LinearLayout.LayoutParams(scrollWidth, viewHigh);
        rightLayout.setMargins(pad / 2, 0, 0, 0);
        rightLayout.gravity = Gravity.RIGHT;

        main.addView(ordersLayout, rightLayout);
    }//End of initialize(Hashtable data)

    /**
     * Crops the incoming bitmap to its leftmost 570 pixels at full height, then recycles the
     * source, so the caller must not use that bitmap afterwards. Bitmap.createBitmap throws if the
     * source is narrower than 570. With null, the current receiptImage is displayed unchanged.
     */
    @Override
    public void setReceiptImage(Bitmap ri) {

        if(ri != null) {
            Bitmap bitmap = Bitmap.createBitmap(ri, 0, 0, 570, ri.getHeight());
            ri.recycle();
            receiptImage = bitmap;
        }

        if(receiptView != null) {
            receiptView.setImageBitmap(receiptImage);
            // Whenever the views exist, the recreate-order button becomes visible, including on
            // the null call made from showScreen.
            recreateOrderButton.setVisibility(View.VISIBLE);
        }
        show();
    }//End of setReceiptImage(Bitmap ri)

    /**
     * Selects exactly the panel whose position matches the tapped one and clears all others. It
     * sets both the view's selected state, which drives the tile background, and the boolean flag,
     * which drives text color and the footer buttons.
     */
    public void setTransactionSelected(View view) {

        TransactionPanel tp = (TransactionPanel)view;
        int size = transactionList.size();

        for(int i = 0; i < size; i++) {
            TransactionPanel p = (TransactionPanel)transactionList.get(i);

            if(p.position != tp.position) {
                p.setSelected(false);
                p.selected = false;
            }
            else {
                p.setSelected(true);
                p.selected = true;
            }
        }//for(int i = 0; i < size; i++)
    }//public void setTransactionSelected(View view)

    /**
     * Requests a reprint for each flagged panel and then clears its flag. The view's selected
     * state stays as it was, so the tile keeps its highlight while print stops acting on it.
     */
    public void printTransactionSelected(View view) {
        int size = transactionList.size();

        for(int i = 0; i < size; i++) {
            TransactionPanel tp = (TransactionPanel)transactionList.get(i);
            if(tp.selected) {
                program.showReceiptReprintOptions((int)tp.thisTransaction.transaction);
                tp.selected = false;
                transactionList.set(i, tp);
            }
        }//for(int i = 0; i < size; i++)
    }//public void printTransactionSelected(View view)

    /**
     * Needs initialize to have run first, because header and scrollLayout are used here. A null
     * customer or a null list returns before anything changes.
     */
    @Override
    public void showScreen(Customer cust, Vector trans) {

        if((cust == null) || (trans == null)) {
            return;
        }

        historyCustomer = cust;
        transactions = trans;

        // Clears the previous customer's receipt before the new list is shown. setReceiptImage
        // also calls show() and makes the recreate-order button visible.
        if(receiptView != null) {
            receiptImage = null;
            setReceiptImage(null);
        }

        String custName = "";

        // Prefers the company name, then first and last name, otherwise no name. These fields must
        // be non-null because isEmpty is called on them.
        if(!cust.companyName.isEmpty()) {
            custName = cust.companyName;
        }
        else if(!cust.first.isEmpty()) {
            custName = cust.first + " " + cust.last;
        }

        header.setText(program.getLiteral(" Customer History | " + custName));

        scrollLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        scrollLayout.setFocusable(false);
        scrollLayout.setPadding(0, 0, 0, 0);
        // Fixed-width columns with auto-fit let the grid choose the column count. A 693-wide grid
        // with 138-wide tiles fits 5 columns.
        scrollLayout.setColumnWidth(gridButtonWidth);
        scrollLayout.setStretchMode(GridView.NO_STRETCH);
        scrollLayout.setNumColumns(GridView.AUTO_FIT);

        transactionList = new Vector();
        int size = transactions.size();

        // Sorts newest first by transaction number. size was read before sorting, which is fine
        // because sorting does not change the count.
        Collections.sort(transactions, new TransactionSort());

        for(int i = 0; i < size; i++) {
            Transaction transaction = (Transaction) transactions.get(i);
            // Transactions whose invoice is 0 get no tile.
            if(transaction.invoice == 0) {
                continue;
            }//if(transaction.invoice == 0)
            else {
                // The position comes from the list's current size, so positions stay contiguous
                // after skips. For invoices 5, 0 and 7, the two tiles get positions 0 and 1.
                TransactionPanel transactionPanel = new TransactionPanel(program.getContext(), transaction, transactionList.size());
                transactionPanel.setFocusable(true);
                // Tapping a tile asks program for that transaction's receipt and then selects the
                // tile. getView installs an equivalent listener again.
                transactionPanel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TransactionPanel tp = (TransactionPanel)view;
                        program.setHistoryReceipt(tp.thisTransaction.transaction);
                        setTransactionSelected(tp);
                    }
                });

                // Pressed or selected tiles show the selected image. A tile not in the active
                // state matches the third entry, so the normal image shows otherwise.
                StateListDrawable states = new StateListDrawable();
                states.addState(new int[]{android.R.attr.state_pressed}, transactionSelectedDrawable);
                states.addState(new int[]{android.R.attr.state_selected}, transactionSelectedDrawable);
                states.addState(new int[]{-android.R.attr.state_active}, transactionDrawable);
                states.addState(new int[]{android.R.attr.state_focused}, transactionDrawable);
                states.addState(new int[]{}, transactionSelectedDrawable);
                transactionPanel.setBackgroundDrawable(states);
                transactionList.add(transactionPanel);
            }
        }//for(int i = 0; i < size; i++)

        try {
            historyAdapter = new HistoryAdapter(program.getContext(), transactionList);
            scrollLayout.setAdapter(historyAdapter);
            historyAdapter.notifyDataSetChanged();
        }
        catch(Exception e) {
            String msg = e.getMessage();
        }

        // Requests the orientation the sizes were computed for before the dialog is shown.
        if(portrait) {
            program.setPortrait();
        }
        else {
            program.setLandscape();
        }
        show();
    }//End of showScreen(Customer cust, Vector trans)

/*****************************************************************************/

    public class TransactionPanel extends LinearLayout {
        /**
         * Logical selection flag read by the footer buttons and by getView for text color. It is
         * kept apart from the View's own selected state.
         */
        boolean selected = false;
        /**
         * Sum of this transaction's tax amounts, computed once when the panel is created.
         */
        double taxTotal = 0.0;
        Transaction thisTransaction = null;
        TextView dateText = null;
        TextView timeText = null;
        TextView invoiceText = null;
        TextView amountText = null;
        int position = 0; //Index of this panel in the transaction list.

        /**
         * Taxes are totaled at construction, so later changes to the transaction's tax list do not
         * appear on the tile.
         */
        public TransactionPanel(Context context, Transaction transaction, int pos) {
            super(context);

            thisTransaction = transaction;
            position = pos;
            totalTransactionTaxes();
        }//public TransactionPanel(Context context, Transaction transaction, int pos)

        /**
         * Adds up each tax entry's amount, for example 1.20 and 0.80 give 2.00. When the tax list
         * is null or empty, vatTotal is used instead.
         */
        private void totalTransactionTaxes() {

            int count = 0;

            if((thisTransaction != null) && (thisTransaction.taxes != null) && (thisTransaction.taxes.size() > 0)) {
                count = thisTransaction.taxes.size();
            }

            if(count > 0) {
                for(int i = 0; i < count; i++) {
                    Taxes tax = (Taxes) thisTransaction.taxes.get(i);
                    taxTotal += tax.amount;
                }
            }
            else {
                taxTotal = thisTransaction.vatTotal;
            }
        }//private void totalTransactionTaxes()
    }//End of TransactionPanel class

/*****************************************************************************/

    class TransactionSort implements Comparator {

        /**
         * Orders Transactions by descending transaction number, so 105 sorts before 98 (returns
         * -1). Equal numbers, and any pair that is not exactly Transaction on both sides, compare
         * as 0.
         */
        public int compare(Object o1, Object o2) {

            int response = 0;

            if(o1.getClass() == Transaction.class && o2.getClass() == Transaction.class) {
                if(((Transaction) o1).transaction < ((Transaction) o2).transaction) {
                    response = 1;
                }
                if(((Transaction) o1).transaction > ((Transaction) o2).transaction) {
                    response = -1;
                }
            }
            return response;
        }
    }//End of class TransactionSort implements Comparator

/*****************************************************************************/

    public class HistoryAdapter extends BaseAdapter {
        /**
         * Context used to create the TextViews inside each tile.
         */
        private Context context;
        /**
         * The same Vector as the outer transactionList. getCount reads this field, while getView
         * reads the outer field directly.
         */
        private Vector  transactions;

        public HistoryAdapter(Context c, Vector array) {
            context = c;
            transactions = array;
        }

        @Override
        public int getCount() {
            if(transactions == null) {
                return 0;
            }
            else {
                return transactions.size();
            }
        }

       /**
        * Always returns null. getView fetches panels from transactionList by position, so no item
        * lookup is needed.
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
         * Each TransactionPanel is itself the grid cell. A recycled view is kept only when its
         * position matches; otherwise the stored panel for this position is used. The panel's
         * children are rebuilt on each call.
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            TransactionPanel button;

            if(convertView != null) {
                button = (TransactionPanel)convertView;
                if(button.position == position) {
                    return button;
                }
                else {
                    button = (TransactionPanel) transactionList.get(position);
                }
            }
            else {
                button = (TransactionPanel) transactionList.get(position);
            }

            // The view's selected state is saved before the rebuild and restored at the end, so
            // the background highlight survives.
            boolean selected = button.isSelected();
            button.removeAllViews();

            button.setOrientation(LinearLayout.VERTICAL);
            // GridView children take AbsListView layout params. Every tile is gridButtonWidth by
            // gridButtonHeight.
            button.setLayoutParams(new AbsListView.LayoutParams(gridButtonWidth, gridButtonHeight));
            button.setPadding(0, 0, 0, 0);
            button.setFocusable(false);
            button.setClickable(true);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TransactionPanel tp = (TransactionPanel)view;
                    program.setHistoryReceipt(tp.thisTransaction.transaction);
                    setTransactionSelected(tp);
                }
            });

            // Vertical budget of 7 line heights: the date/time row with a line above and below is
            // 3, and invoice and amount each take a line plus a line below, 2 each. 7*14 = 98 fits
            // in a 102-high tile.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(gridButtonWidth / 2, buttonLineHeight);
            lp.setMargins(0, 0, 0, 0);
            lp.gravity = Gravity.LEFT;

            LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(gridButtonWidth / 2, buttonLineHeight);
            lp3.setMargins(0, 0, 0, 0);
            lp3.gravity = Gravity.RIGHT;

            // Text lines are seven eighths of the tile width (138-17 = 121), and each text is
            // indented by one eighth.
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(gridButtonWidth - (gridButtonWidth / 8), buttonLineHeight);
            lp1.setMargins(0, buttonLineHeight, 0, buttonLineHeight);
            lp1.gravity = Gravity.LEFT;

            LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(gridButtonWidth - (gridButtonWidth / 8), buttonLineHeight);
            lp4.setMargins(0, 0, 0, buttonLineHeight);
            lp4.gravity = Gravity.LEFT;

            LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(gridButtonWidth - (gridButtonWidth / 8), buttonLineHeight);
            lp5.setMargins(0, 0, 0, buttonLineHeight);
            lp5.gravity = Gravity.LEFT;

            // Horizontal row that holds the date in its left half and the time in its right half.
            LinearLayout temp = new LinearLayout(context);
            temp.setFocusable(false);
            temp.setClickable(false);

            button.dateText = new TextView(context);
            button.dateText.setText(dateFormat.format(button.thisTransaction.dateInvoiced));
            // Text color follows the logical selected flag, not the view state, so it changes only
            // after a redraw such as the notify on focus.
            if(button.selected) {
                button.dateText.setTextColor(buttonSelectedTextColor);
            }
            else {
                button.dateText.setTextColor(buttonTextColor);
            }
            button.dateText.setTypeface(boldTypeface);
            button.dateText.setTextSize(buttonTextSize);
            button.dateText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            button.dateText.setPadding(gridButtonWidth / 8, 0, 0, 0);
            temp.addView(button.dateText, lp);

            button.timeText = new TextView(context);
            button.timeText.setText(timeFormat.format(button.thisTransaction.dateInvoiced));
            if(button.selected) {
                button.timeText.setTextColor(buttonSelectedTextColor);
            }
            else {
                button.timeText.setTextColor(buttonTextColor);
            }
            button.timeText.setTypeface(boldTypeface);
            button.timeText.setTextSize(buttonTextSize);
            button.timeText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            button.timeText.setPadding(gridButtonWidth / 8, 0, 0, 0);
            temp.addView(button.timeText, lp3);

            button.addView(temp, lp1);

            button.invoiceText = new TextView(context);
            // The invoice number is converted to text by string concatenation.
            button.invoiceText.setText("" + button.thisTransaction.invoice);
            button.invoiceText.setTextSize(buttonTextSize);
            button.invoiceText.setTypeface(typeface);
            if(button.selected) {
                button.invoiceText.setTextColor(buttonSelectedTextColor);
            }
            else {
                button.invoiceText.setTextColor(buttonTextColor);
            }
            button.invoiceText.setPadding(gridButtonWidth / 8, 0, 0, 0);
            button.invoiceText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            button.addView(button.invoiceText, lp4);

            button.amountText = new TextView(context);
            // For company country code IL, the amount shown is total plus taxTotal (100.00 + 10.00
            // shows "117.00" only if taxTotal is 17.00; 110.00 here). For any other country, only
            // total is shown.
            if(!program.getCompanySetupInfo().country.equalsIgnoreCase("IL")) {
                button.amountText.setText(decimal.format(button.thisTransaction.total));
            } else {
                button.amountText.setText(decimal.format(button.thisTransaction.total + button.taxTotal));
            }
            button.amountText.setTextSize(buttonTextSize);
            button.amountText.setTypeface(typeface);
            if(button.selected) {
                button.amountText.setTextColor(buttonSelectedTextColor);
            }
            else {
                button.amountText.setTextColor(buttonTextColor);
            }
            button.amountText.setPadding(gridButtonWidth / 8, 0, 0, 0);
            button.amountText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            button.addView(button.amountText, lp5);

            // Restores the view selection saved before the rebuild, so pressed or selected
            // backgrounds still match.
            button.setSelected(selected);
            return button;
        }//public View getView(final int position, View convertView, final ViewGroup parent)
    }//End of class HistoryAdapter extends BaseAdapter
}//End of class CustomerHistoryScreenGP extends Dialog implements CustomerHistoryScreenBase
