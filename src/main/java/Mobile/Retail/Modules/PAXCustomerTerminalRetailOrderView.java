/*
 * Shows the current order on a customer-facing screen as a read-only list inside a frame that the
 * display connector supplies. initialize reads a settings table with position and size
 * percentages, fonts, colours, decimal places and flags. It then builds the container views and a
 * scroll handler, turns the percentages into pixels from the connector's screen size, and calls
 * showCurrentOrder. showCurrentOrder works out the column widths and rebuilds the panel: a logo
 * when there is nothing to show, otherwise a heading row over a scrolling list that addLineItems
 * fills with item, choice and serial-number rows. The row classes all read the shared column
 * widths, typeface and number formats, and a striping flag carried across rows alternates their
 * shading; the editing hooks of the interface do nothing here.
 */
package Mobile.Retail.Modules;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.CustomerDisplayConnector;
import Mobile.Android.DisplayOrderViewBase;

import QuasaLix.LineChoice;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.User;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import mobile.pos.AccuPOS;

public class PAXCustomerTerminalRetailOrderView implements DisplayOrderViewBase {

    /**
     * Message code that scrollToBottom sends to messageHandler. The scroll then runs later from
     * the handler's queue rather than inside the loop that is still adding rows.
     */
    public static final int MSG_SCROLL_TO_BOTTOM = 0x01;

    /**
     * Source of the current order and line, the context, activity, assets and display literals.
     */
    AccuPOSCore program = null;
    /**
     * Scroll view that wraps layout, so a long order scrolls inside the panel.
     */
    ScrollView vertical = null;
    /**
     * Frame attached to the connector; mainPanel is positioned inside it with margins.
     */
    FrameLayout main = null;
    /**
     * Vertical list that receives one child view per displayed row, or the logo panel.
     */
    LinearLayout layout = null;
    /**
     * Vertical stack holding the heading (or nothing, when the logo shows) above the scroll view.
     */
    LinearLayout mainPanel = null;
    Timer timer = null;
    CustomerDisplayConnector parent = null;
    boolean showCode = true;
    /**
     * Position and size as percentages of the screen, read in initialize and converted to pixels
     * in viewTop, viewLeft, viewWide and viewHigh.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    /**
     * Pixel size and offset of mainPanel inside main.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    /**
     * Unshrunk height and top, kept so setTotalViewHeight can always work from the original
     * values.
     */
    int saveHigh = 0;
    int saveTop = 0;
    /**
     * Column widths in pixels, set by showCurrentOrder and read by the heading, item and choice
     * rows so their columns line up.
     */
    int quantityWide = 0;
    int itemWide = 0;
    int descriptionWide = 0;
    int priceWide = 0;
    int taxWide = 0;
    int totalWide = 0;
    boolean portrait = true;
    /**
     * Text size for all rows and the heading; smallFontSize is used only by FooterView.
     */
    int fontSize = 20;
    float smallFontSize = 12;
    Typeface typeface = null;
    FooterView footer = null;
    /**
     * Striping flag passed from row to row, choice rows included; showCurrentOrder resets it so
     * each rebuild starts the same way.
     */
    boolean even = false;
    BitmapDrawable logo = null;
    LinearLayout logoPanel = null;
    boolean shortClickEdit = false;
    int background = 0;
    boolean useSeats = false;
    /**
     * Reallocated with 100 slots on every showCurrentOrder call.
     */
    int[] seatHeaders = null;
    boolean hide = false;
    /**
     * Total saved by the customer, recomputed by each addLineItems call.
     */
    double savings = 0.0;
    /**
     * Extra line shown after the order's lines; it alone is enough to show the heading and list
     * instead of the logo.
     */
    LineItem tempLine = null;
    HeadingView headingView = null;
    /**
     * Number formats built in initialize from the pattern strings below. The part after the
     * semicolon is the negative pattern, so "####0.00;-####0.00" formats 3.5 as 3.50 and -2 as
     * -2.00.
     */
    DecimalFormat totalDecimal = null;
    DecimalFormat priceDecimal = null;
    DecimalFormat quantityDecimal = null;
    String priceFormat = "####0.00;-####0.00";
    String quantityFormat = "####0;-####0";
    String totalFormat = "####0.00;-####0.00";
    double previousPrice = 0;
    LineItem currentLineItem = null;
    TextView currentPriceField = null;
    LineItem previousLineItem = null;
    TextView previousPriceField = null;

    /**
     * Leaves parent null, while initialize reads the screen size from parent and adds its frame to
     * it.
     */
    public PAXCustomerTerminalRetailOrderView(AccuPOS program) {
        this.program = program;
    }

    /**
     * Created in initialize; scrollToBottom posts to it, so initialize must run before any rows
     * are added.
     */
    Handler messageHandler = null;

    /**
     * Takes the program from the connector, which also supplies the screen size and hosts the main
     * frame.
     */
    public PAXCustomerTerminalRetailOrderView(CustomerDisplayConnector parent) {
        this.parent = parent;
        program = parent.getProgram();
    }

    /**
     * Builds one row per visible line of the current order plus tempLine, and appends them to
     * layout. Callers reach this only when an order or a temp line exists, so lineItems is set
     * before its size is read.
     */
    public void addLineItems() {
        Order order;
        Vector<LineItem> lineItems = null;
        LineChoice lineChoice;
        savings = 0;
        int size = 0;
        int index;
        if (program.getCurrentOrder() != null) {
            order = program.getCurrentOrder();
            // Copies the order's list so that appending tempLine below leaves the order itself
            // unchanged.
            lineItems = new Vector(order.lineItems);
        }
        if (tempLine != null) {
            if (lineItems == null) {
                lineItems = new Vector();
            }
            lineItems.add(tempLine);
        }
        size = lineItems.size();
        // Shared by every row: full panel width, height sized to content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = 0;
        params.leftMargin = 0;
        params.topMargin = 0;
        params.bottomMargin = 0;
        for (index = 0;index < size;index++) {
            LineItem lineItem = (LineItem) lineItems.get(index);
            // Counted before the doNotPrint check, so hidden lines still add to savings. For
            // example, originalPrice 5.00, price 4.00 and quantity 3 adds 3.00.
            savings = savings + ((lineItem.originalPrice - lineItem.price) * lineItem.quantity);
            // Hidden lines get no row and do not flip the stripe, so visible rows keep
            // alternating.
            if (lineItem.doNotPrint) {
                continue;
            }
            LineItemView itemView = new LineItemView(program.getContext(), lineItem);
            itemView.setPadding(0, 0, 0, 0);
            itemView.even = even;
            // Compared by reference with the program's current line; a selected row is drawn
            // yellow by setColor.
            if (lineItem == program.getCurrentLine()) {
                itemView.selected = true;
            }
            even = !even;
            itemView.setColor();
            itemView.setFocusable(true);
            layout.addView(itemView, params);
            // Sends one scroll message for each row added, so the list ends at the last line.
            scrollToBottom();
            // Each choice becomes its own indented row under its item and takes the next stripe
            // shade.
            if (lineItem.choices != null) {
                int cnt = lineItem.choices.size();
                for(int i = 0;i < cnt;i++) {
                    lineChoice = (LineChoice) lineItem.choices.get(i);
                    ChoiceView choiceView = new ChoiceView(program.getContext(), lineItem, lineChoice);
                    choiceView.even = even;
                    even = !even;
                    choiceView.setColor();
                    choiceView.setText("    " + lineChoice.text, fontSize, typeface, Color.BLACK);
                    layout.addView(choiceView, params);
                }
            }
            // The serial row uses the inverse of the pending flag, which is the shade of the row
            // just above it, and it does not flip the flag. For example, an item row drawn with
            // false leaves even at true, so the serial row also gets false.
            if (lineItem.serialNumber != null && ! lineItem.serialNumber.isEmpty()) {
                DisplayLineView displayLineView = new DisplayLineView(program.getContext(), lineItem);
                displayLineView.setText("    " + program.getLiteral("Serial") + " #: " + lineItem.serialNumber, fontSize, typeface, Color.BLACK);
                displayLineView.even = !even;
                displayLineView.setColor();
                displayLineView.setPadding(0, 0, 0, 0);
                layout.addView(displayLineView, params);
            }
        }
    }

    /**
     * The seat layout uses the same rows; useSeats only changes the row colour in
     * LineItemView.setColor.
     */
    public void addLineItemsSeats() {
        addLineItems();
    }

    /**
     * Rebuilds the whole panel from the current order. Call initialize first, since this uses
     * main, mainPanel, layout and the formats it creates.
     */
    public void showCurrentOrder() {
        Order order;
        int width, height;

        seatHeaders = new int[100];

        // The logo file is loaded from external storage only once; later rebuilds reuse the
        // drawable.
        if(logo == null) {
            String filePath = Environment.getExternalStorageDirectory().toString();
            logo = new BitmapDrawable(program.getActivity().getResources(), filePath + "/AccuPOS/logo.png");
        }

        if(program == null) {
            return;
        }

        // Applies the configured orientation to the program before sizes are used.
        if(portrait) {
            program.setPortrait();
        }
        else {
            program.setLandscape();
        }

        // Removes the previous rows before rebuilding. The stripe is reset so the first row always
        // starts with the same shade.
        if(layout != null) {
            layout.removeAllViews();
        }
        even = false;
        order = program.getCurrentOrder();

        // Splits the width minus 10 pixels of side margin among the columns, and the shares add up
        // to 1.00 in both cases. With viewWide 810 and the code column shown: quantity 112, item
        // 136, description 320, price 104, tax 40, total 88, which sums to 800.
        if(showCode) {
            quantityWide = (int) Math.round((viewWide - 10) * 0.14);
            itemWide = (int) Math.round((viewWide - 10) * 0.17);
            descriptionWide = (int) Math.round((viewWide - 10) * 0.4);
            priceWide = (int) Math.round((viewWide - 10) * 0.13);
            taxWide = (int) Math.round((viewWide - 10) * 0.05);
            totalWide = (int) Math.round((viewWide - 10) * 0.11);
        }
        else {
            quantityWide= (int) Math.round((viewWide - 10) * 0.21);
            itemWide = 0;
            descriptionWide = (int) Math.round((viewWide - 10) * 0.47);
            priceWide= (int) Math.round((viewWide - 10) * 0.16);
            taxWide = (int) Math.round((viewWide - 10) * 0.06);
            totalWide = (int) Math.round((viewWide - 10) * 0.10);
        }

        // Layout parameters for layout inside the scroll view: panel width, full height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWide, FrameLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(viewWide - 10, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.rightMargin = 0;
        params2.leftMargin = 0;

        // The scroll view is created once and emptied on later calls, which detaches layout so it
        // can be added again below.
        if(vertical != null) {
            vertical.removeAllViews();
        }
        else {
            vertical = new ScrollView(program.getContext());
            vertical.setBackgroundColor(background);
            vertical.setFocusable(false);
        }
        vertical.setBackgroundColor(background);
        main.removeAllViews();
        mainPanel.removeAllViews();

        // Places mainPanel at viewLeft and viewTop with size viewWide by viewHigh. A
        // setTotalViewHeight change therefore shows only after the next rebuild.
        FrameLayout.LayoutParams paramsm = new FrameLayout.LayoutParams(viewWide, viewHigh);
        paramsm.setMargins(viewLeft, viewTop, 0, 0);
        paramsm.gravity = Gravity.TOP;
        // Lets the scroll view take all the space left under the heading.
        LinearLayout.LayoutParams paramsv = new LinearLayout.LayoutParams(-1, -1, 1f);
        main.addView(mainPanel, paramsm);
        // Heading row with 5-pixel side margins, which match the 10 pixels taken off viewWide.
        LinearLayout.LayoutParams paramsh = new LinearLayout.LayoutParams(viewWide - 10, LinearLayout.LayoutParams.WRAP_CONTENT, 0.1f);
        paramsh.gravity = Gravity.TOP;
        paramsh.setMargins(5, 0, 5, 5);
        // With no order and no temp line, the logo fills the list. It is scaled by the smaller of
        // the two fits to keep its aspect ratio, then shrunk to 80%. For example, a 400x200 logo
        // in an 800x600 view keeps scale 2, giving 640x320 with a top margin of 2.
        if(order == null && logo != null && tempLine == null) {
            float widthScale, heightScale;
            width = logo.getIntrinsicWidth();
            height = logo.getIntrinsicHeight();
            widthScale = viewWide / (float) width;
            heightScale = viewHigh / (float) height;
            if(heightScale < widthScale) {
                widthScale = heightScale;
            }
            logoPanel = new LinearLayout(program.getContext());
            ImageView imageView = new ImageView(program.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            double scaledHeight = height * widthScale;
            int margin = (int) Math.round(scaledHeight * 0.01);
            int newWidth = (int) Math.round(width * widthScale * 0.8);
            int newHeight = (int) Math.round(scaledHeight * 0.8);
            LinearLayout.LayoutParams paramsi = new LinearLayout.LayoutParams(newWidth, newHeight);
            paramsi.setMargins(0, margin / 2, 0, 0);
            paramsi.gravity = Gravity.CENTER;
            paramsi.weight = 10.05f;
            imageView.setImageDrawable(logo);
            logoPanel.addView(imageView, paramsi);
            LinearLayout.LayoutParams paramsi2 = new LinearLayout.LayoutParams(viewWide, viewHigh);
            // The logo goes into layout inside the scroll view, and no heading is added in this
            // case.
            layout.addView(logoPanel, paramsi2);
        }
        else {
            mainPanel.addView(new HeadingView(program.getContext()), paramsh);
        }
        mainPanel.addView(vertical, paramsv);
        // Rows are added only when there is something to list; otherwise layout holds just the
        // logo or stays empty.
        if((order != null && order.lineItems != null) || tempLine != null)
        {
            if(useSeats) {
                addLineItemsSeats();
            }
            else
            {
                addLineItems();
            }
        }
        layout.requestLayout();
        params.setMargins(0, 0, 0, 0);
        layout.setPadding(0, 0, 0, 0);
        // layout is attached only after it has been filled, and the scroll view was emptied above,
        // so it has a single parent.
        vertical.addView(layout, params);
        // Stretches short content to the scroll view's height so the background covers the whole
        // area.
        vertical.setFillViewport(true);
    }

    /**
     * Makes the frame visible and raises it over its siblings in the connector.
     */
    public void bringToFront() {
        main.setVisibility(View.VISIBLE);
        main.bringToFront();
    }

    /**
     * Sends the message only when rows exist, and needs messageHandler from initialize.
     */
    public void scrollToBottom() {
        if(layout != null && layout.getChildCount() > 0) {
            messageHandler.sendEmptyMessage(MSG_SCROLL_TO_BOTTOM);
        }
    }

    /**
     * These interface hooks have empty bodies here, so edit requests leave the display unchanged.
     */
    public void editItemDescription() {}
    public void changeCurrentPrice() {}
    public void continueEditing() {}
    public void clearTempLine() {}

    /**
     * Reads the settings table and prepares the view, then draws the first order. The order
     * matters: the containers exist before the background colour is applied to them, the formats
     * exist before rows are built, and the pixel sizes are set before showCurrentOrder runs. The
     * formats and the attachment to parent are made only when struct is non-null.
     */
    public void initialize(Hashtable struct) {

        String top = null;
        String left = null;
        String width = null;
        String height = null;
        String fontSize = null;
        String orientation = null;
        String backgroundColor = null;
        String quantityDecimals = null;
        String priceDecimals = null;
        String totalDecimals = null;
        String shortClick = null;
        String hide = null;
        String seats = null;
        String fontName = null;
        String fontStyle = null;
        String fontSmallSize = null;
        String fontLargeSize = null;
        String showItemicon = null;

        int fnt = 0;

        main = new FrameLayout(program.getContext());
        layout = new LinearLayout(program.getContext());
        mainPanel = new LinearLayout(program.getContext());
        mainPanel.setOrientation(LinearLayout.VERTICAL);
        layout.setOrientation(LinearLayout.VERTICAL);

        // On key down, Back is left unconsumed so normal handling applies, and every other key is
        // passed to the activity's onKeyDown and consumed. Key-up events are never consumed.
        layout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                keyEvent.toString();
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            return false;
                        default:
                            program.getActivity().onKeyDown(keyCode, keyEvent);
                            return true;
                    }
                }

                return false;
            }
        });

        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_SCROLL_TO_BOTTOM:
                        // Scroll order screen to the last item added.
                        if (vertical != null) {
                            vertical.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                        break;
                }
            }
        };

        // With a null table every setting keeps its field default, and the formats stay unbuilt.
        if (struct != null) {

            // These four values and FontSize are parsed without a catch, so a non-numeric entry
            // throws NumberFormatException out of initialize.
            top = (String) struct.get("Top");
            if (top != null && top.length() > 0) {
                this.top = Integer.parseInt(top);
            }

            left = (String) struct.get("Left");
            if (left != null && left.length() > 0) {
                this.left = Integer.parseInt(left);
            }

            width = (String) struct.get("Width");
            if (width != null && width.length() > 0) {
                this.width = Integer.parseInt(width);
            }

            height = (String) struct.get("Height");
            if (height != null && height.length() > 0) {
                this.height = Integer.parseInt(height);
            }

            fontSize = (String) struct.get("FontSize");
            if (fontSize != null && fontSize.length() > 0) {
                this.fontSize = Integer.parseInt(fontSize);
            }

            // Only the word Landscape, in any case, switches to landscape; any other value leaves
            // portrait.
            orientation = (String) struct.get("Orientation");
            if (orientation != null && orientation.compareToIgnoreCase("Landscape") == 0) {
                portrait = false;
            }

            // An unparsable colour falls back to 0, which is fully transparent, for the scroll
            // view, list and panel.
            backgroundColor = (String) struct.get("BackgroundColor");
            if (backgroundColor != null && backgroundColor.length() > 0) {
                try {
                    background = Color.parseColor(backgroundColor);
                    layout.setBackgroundColor(Color.parseColor(backgroundColor));
                    mainPanel.setBackgroundColor(Color.parseColor(backgroundColor));
                } catch (Exception ex) {
                    background = 0;
                    layout.setBackgroundColor(0);
                    mainPanel.setBackgroundColor(0);
                }
            }

            // These flags are only ever set to true here; a value other than true leaves the
            // current setting.
            shortClick = (String) struct.get("ShortClickEdit");
            if ((shortClick != null) && (shortClick.length() > 0)) {
                if (shortClick.equalsIgnoreCase("true")) {
                    shortClickEdit = true;
                }
            }

            hide = (String) struct.get("Hide");
            if ((hide != null) && (hide.length() > 0)) {
                if (hide.equalsIgnoreCase("true")) {
                    this.hide = true;
                }
            }

            seats = (String) struct.get("Seats");
            if ((seats != null) && (seats.length() > 0)) {
                if (seats.equalsIgnoreCase("true")) {
                    useSeats = true;
                }
            }

            // Underscores in the configured name become spaces. Without a name, the system family
            // after the android: prefix is used.
            fontName = (String) struct.get("FontName");
            if (fontName != null && fontName.length() > 0) {
                fontName = fontName.replaceAll("_", " ");
            } else {
                fontName = "android:arial";
            }

            fontStyle = (String) struct.get("FontStyle");

            // Read after FontSize, so when both are present FontLargeSize wins; an invalid value
            // gives 20.
            fontLargeSize = (String) struct.get("FontLargeSize");
            if (fontLargeSize != null && fontLargeSize.length() > 0) {
                try {
                    this.fontSize = Integer.parseInt(fontLargeSize);
                } catch (NumberFormatException ex) {
                    this.fontSize = 20;
                }
            }

            fontSmallSize = (String) struct.get("FontSmallSize");
            if (fontSmallSize != null && fontSmallSize.length() > 0) {
                try {
                    this.smallFontSize = Integer.parseInt(fontSmallSize);
                } catch (NumberFormatException ex) {
                    this.smallFontSize = 12;
                }
            }

            // Only exact style words match, ignoring case. BOLDITALIC adds both bits, so it gives
            // the same style as bold plus italic; any other word stays normal.
            if (fontStyle == null) {
                fontStyle = "Plain";
            }

            fnt = Typeface.NORMAL;
            if (fontStyle.compareToIgnoreCase("BOLD") == 0) {
                fnt = fnt + Typeface.BOLD;
            }
            if (fontStyle.compareToIgnoreCase("ITALIC") == 0) {
                fnt = fnt + Typeface.ITALIC;
            }
            if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0) {
                fnt = fnt + Typeface.BOLD + Typeface.ITALIC;
            }

            // The android: prefix is eight characters, so "android:arial" creates the system
            // family "arial". Any other name loads "<name>.ttf", lowercased, from the app's
            // assets. If that fails, a toast names the font and typeface keeps its earlier value.
            if (fontName.toLowerCase().contains("android:")) {
                typeface = Typeface.create(fontName.substring(8), fnt);
            } else {
                fontName = fontName + ".ttf";
                try {
                    typeface = Typeface.createFromAsset(program.getAssets(), fontName.toLowerCase());
                } catch (Exception ex) {
                    Toast.makeText(program.getContext(), "Font " + fontName + " doesn't exist for this app", Toast.LENGTH_LONG).show();
                }
            }

            // Decimals 0 to 4 pick the matching pattern; any other value keeps the default two
            // places. The same rule is repeated for quantity and total.
            priceDecimals = (String) struct.get("PriceDecimals");
            if (priceDecimals != null) {
                if (priceDecimals.equalsIgnoreCase("0")) {
                    priceFormat = "####0;-####0";
                }
                if (priceDecimals.equalsIgnoreCase("1")) {
                    priceFormat = "####0.0;-####0.0";
                }
                if (priceDecimals.equalsIgnoreCase("2")) {
                    priceFormat = "####0.00;-####0.00";
                }
                if (priceDecimals.equalsIgnoreCase("3")) {
                    priceFormat = "####0.000;-####0.000";
                }
                if (priceDecimals.equalsIgnoreCase("4")) {
                    priceFormat = "####0.0000;-####0.0000";
                }
            }

            quantityDecimals = (String) struct.get("QuantityDecimals");
            if (quantityDecimals != null) {
                if (quantityDecimals.equalsIgnoreCase("0")) {
                    quantityFormat = "####0;-####0";
                }
                if (quantityDecimals.equalsIgnoreCase("1")) {
                    quantityFormat = "####0.0;-####0.0";
                }
                if (quantityDecimals.equalsIgnoreCase("2")) {
                    quantityFormat = "####0.00;-####0.00";
                }
                if (quantityDecimals.equalsIgnoreCase("3")) {
                    quantityFormat = "####0.000;-####0.000";
                }
                if (quantityDecimals.equalsIgnoreCase("4")) {
                    quantityFormat = "####0.0000;-####0.0000";
                }
            }

            totalDecimals = (String) struct.get("TotalDecimals");
            if (totalDecimals != null) {
                if (totalDecimals.equalsIgnoreCase("0")) {
                    totalFormat = "####0;-####0";
                }
                if (totalDecimals.equalsIgnoreCase("1")) {
                    totalFormat = "####0.0;-####0.0";
                }
                if (totalDecimals.equalsIgnoreCase("2")) {
                    totalFormat = "####0.00;-####0.00";
                }
                if (totalDecimals.equalsIgnoreCase("3")) {
                    totalFormat = "####0.000;-####0.000";
                }
                if (totalDecimals.equalsIgnoreCase("4")) {
                    totalFormat = "####0.0000;-####0.0000";
                }
            }

            // Any non-empty value other than True hides the item code column in the heading, item
            // and choice rows alike.
            showItemicon = (String) struct.get("ShowItemId");
            if (showItemicon != null && !showItemicon.isEmpty()) {
                showCode = showItemicon.equalsIgnoreCase("True");
            }

            priceDecimal = new DecimalFormat(priceFormat);
            totalDecimal = new DecimalFormat(totalFormat);
            quantityDecimal = new DecimalFormat(quantityFormat);

            // The frame fills the connector; mainPanel's margins then place the visible panel
            // inside it.
            parent.addView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        // Swap the screen dimensions so they match the configured orientation.
        int tmpl = parent.screenWidth;
        int tmph = parent.screenHeight;
        // For example, a portrait setting on a 1920x1080 screen gives tmpl 1080 and tmph 1920.
        if(portrait && tmpl > tmph) {
            tmph = parent.screenWidth;
            tmpl = parent.screenHeight;
        }
        if(!portrait && tmpl < tmph) {
            tmph = parent.screenWidth;
            tmpl = parent.screenHeight;
        }

        // Integer arithmetic truncates before rounding. For example, Width 33 on a 1080-pixel
        // width gives 356 pixels, and Top 10 on 1920 gives 192.
        viewWide = Math.round((this.width * tmpl) / 100);
        viewHigh = Math.round((this.height * tmph) / 100);
        viewTop = Math.round((tmph * this.top) / 100);
        viewLeft = Math.round((tmpl * this.left) / 100);
        // Kept so setTotalViewHeight can shrink the panel and later restore it.
        saveHigh = viewHigh;
        saveTop = viewTop;
        showCurrentOrder();
    }

    /**
     * Price, tax, quantity and choice changes do nothing here; the rows change only when
     * showCurrentOrder rebuilds them.
     */
    public void resetPreviousPrice() {
    }

    public void setPrice(double newPrice) {
    }

    public void setTax() {
    }

    public void setQuantity(double newQuant) {
    }

    public void removeChoice(LineItem li, LineChoice choice) {
    }

    /**
     * One order line as a horizontal panel inside a vertical container. Its columns run item code
     * (optional), quantity, description, price, tax box and total, sized from the shared width
     * fields in the same order as HeadingView.
     */
    class LineItemView extends LinearLayout {
        TextView itemCode = null;
        TextView description = null;
        TextView total = null;
        TextView price = null;
        Button discountBtn = null;
        Button plusMinusBtn = null;
        CheckBox tax = null;
        TextView quantityEdit = null;
        TextView originalText = null;
        ImageView remove = null;
        public boolean even = false;
        public boolean selected = false;
        LinearLayout descriptionPanel = null;
        /**
         * Fixed at construction, so the row always stands for the line it was built from.
         */
        public final LineItem lineItem;
        boolean changingPrice = false;

        @SuppressWarnings("deprecation")
        public LineItemView(Context context, LineItem lineItem) {
            super(context);
            this.setOrientation(LinearLayout.VERTICAL);
            descriptionPanel = new LinearLayout(program.getContext());
            this.lineItem = lineItem;
            itemCode = new TextView(context);
            itemCode.setText(lineItem.itemId);
            itemCode.setTextColor(Color.BLACK);
            itemCode.setTextSize(fontSize);
            itemCode.setTypeface(typeface);
            itemCode.setEllipsize(TextUtils.TruncateAt.END);
            itemCode.setSingleLine(true);
            itemCode.setGravity(0x13);
            description = new TextView(context);
            description.setText(lineItem.itemDescription);
            description.setTextColor(Color.BLACK);
            description.setTextSize(fontSize);
            description.setTypeface(typeface);
            description.setEllipsize(TextUtils.TruncateAt.END);
            description.setSingleLine(true);
            description.setGravity(0x13);
            quantityEdit = new TextView(program.getContext());
            // Quantity, price and total use the formats built in initialize, so the configured
            // decimal places apply.
            quantityEdit.setText(quantityDecimal.format(lineItem.quantity));
            quantityEdit.setGravity(Gravity.CENTER);
            quantityEdit.setPadding(2, 0, 2, 0);
            quantityEdit.setTextColor(Color.BLACK);
            quantityEdit.setTextSize(fontSize);
            quantityEdit.setTypeface(typeface);
            quantityEdit.setEllipsize(TextUtils.TruncateAt.END);
            quantityEdit.setSingleLine(true);
            quantityEdit.setInputType(0x0002000);
            price = new TextView(context);
            price.setGravity(0x15);
            price.setPadding(2, 0, 0, 0);
            price.setText(priceDecimal.format(lineItem.price));
            // Loyalty-redeemable lines show their price in magenta, and all others in black.
            if (lineItem.loyaltyRedeemable) {
                price.setTextColor(Color.MAGENTA);
            } else {
                price.setTextColor(Color.BLACK);
            }
            price.setTextSize(fontSize);
            price.setTypeface(typeface);
            price.setSingleLine();
            price.setInputType(0x0002000);
            // The box mirrors the line's taxable flag and stays unchecked when the line has no tax
            // object. Clicking is disabled so it only displays the flag.
            tax = new CheckBox(context);
            tax.setGravity(Gravity.CENTER);
            if (lineItem.tax != null) {
                tax.setChecked(lineItem.tax.taxable);
            }
            tax.setTextColor(Color.BLACK);
            tax.setTextSize(fontSize);
            tax.setTypeface(typeface);
            tax.setClickable(false);
            total = new TextView(context);
            total.setGravity(0x15);
            total.setPadding(0, 0, 2, 0);
            total.setText(totalDecimal.format(lineItem.total));
            total.setTextColor(Color.BLACK);
            total.setTextSize(fontSize);
            total.setTypeface(typeface);
            total.setSingleLine();
            total.setInputType(0x0002000);
            // Each column gets a fixed width from the shared fields. The weights, with 9 for
            // description and 1 or less for the rest, share out any space left over.
            LinearLayout.LayoutParams paramst = new LinearLayout.LayoutParams(totalWide, LayoutParams.WRAP_CONTENT, 0.1f);
            paramst.gravity = 0x15;
            paramst.setMargins(0, 0, 0, 0);
            LinearLayout.LayoutParams paramsi = new LinearLayout.LayoutParams(itemWide, LayoutParams.WRAP_CONTENT, 1);
            paramsi.gravity = Gravity.CENTER;
            paramsi.setMargins(0, 0, 0, 0);
            LinearLayout.LayoutParams paramsd = new LinearLayout.LayoutParams(descriptionWide, LayoutParams.WRAP_CONTENT, 9);
            paramsd.gravity = 0x13;
            paramsd.setMargins(0, 0, 0, 0);
            LinearLayout.LayoutParams paramsq = new LinearLayout.LayoutParams(quantityWide, LayoutParams.WRAP_CONTENT, 1);
            paramsq.gravity = 0x15;
            paramsq.setMargins(0, 0, 0, 0);
            LinearLayout.LayoutParams paramsp = new LinearLayout.LayoutParams(priceWide, LayoutParams.WRAP_CONTENT, 1f);
            paramsp.gravity = 0x15;
            paramsp.setMargins(0, 0, 0, 0);
            LinearLayout.LayoutParams paramsc = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            paramsc.setMargins(0, 0, 0, 0);
            paramsc.gravity = Gravity.CENTER;
            LinearLayout.LayoutParams paramsx = new LinearLayout.LayoutParams(taxWide, LayoutParams.WRAP_CONTENT);
            paramsx.setMargins(0, 0, 0, 0);
            paramsx.gravity = Gravity.CENTER;
            this.setPadding(0, 0, 0, 0);
            // The row panel is as wide as the heading panel, so the cells sit under their titles.
            LinearLayout.LayoutParams paramsi2 = new LinearLayout.LayoutParams(viewWide - 10, LayoutParams.MATCH_PARENT, 9);
            paramsi2.setMargins(0, 0, 0, 0);
            this.addView(descriptionPanel, paramsi2);

            // The checkbox is wrapped in a centring panel so it sits in the middle of the tax
            // column.
            LinearLayout noTax = new LinearLayout(program.getContext());
            noTax.setGravity(Gravity.CENTER);
            noTax.addView(tax, paramsc);

            descriptionPanel.setPadding(2, 2, 2, 2);
            itemCode.setPadding(2, 2, 2, 2);
            // The code cell is added only when showCode is set, matching the heading and choice
            // rows.
            if (showCode) {
                descriptionPanel.addView(itemCode, paramsi);
            }
            quantityEdit.setPadding(2, 2, 2, 2);
            descriptionPanel.addView(quantityEdit, paramsq);
            description.setPadding(2, 2, 2, 2);
            descriptionPanel.addView(description, paramsd);
            price.setPadding(2, 2, 2, 2);
            descriptionPanel.addView(price, paramsp);
            tax.setPadding(0, 0, 0, 0);
            descriptionPanel.addView(noTax, paramsx);
            total.setPadding(2, 2, 2, 2);
            descriptionPanel.addView(total, paramst);
        }

        /**
         * Colour priority: selected is yellow, then seat mode is always white, then stripes of
         * light grey and white.
         */
        public void setColor() {
            if (selected) {
                setBackgroundColor(Color.YELLOW);
                return;
            }
            if (useSeats) {
                setBackgroundColor(Color.WHITE);
                return;
            }
            if (even) {
                setBackgroundColor(Color.LTGRAY);
            } else {
                setBackgroundColor(Color.WHITE);
            }
            if (selected) {
                setBackgroundColor(Color.YELLOW);
            }
        }
    }

    /**
     * Column titles taken from the program's literals, using the same widths, weights and order as
     * LineItemView so the header lines up with the rows.
     */
    class HeadingView extends LinearLayout {
        TextView itemCode = null;
        TextView description = null;
        TextView total = null;
        TextView price = null;
        TextView tax = null;
        TextView quantityText = null;
        TextView originalText = null;
        DecimalFormat decimal = null;
        public boolean even = false;
        public boolean selected = false;
        LinearLayout descriptionPanel = null;
        TextView remove = null;

        public HeadingView(Context context) {
            super(context);
            this.setOrientation(LinearLayout.VERTICAL);
            descriptionPanel = new LinearLayout(program.getContext());
            // The header gets a white background only when the program's terminal check returns
            // false.
            if(!program.isPaxTerminal()) {
                descriptionPanel.setBackgroundColor(Color.WHITE);
            }
            itemCode = new TextView(context);
            itemCode.setText(program.getLiteral("Item"));
            itemCode.setTextColor(Color.BLACK);
            itemCode.setTextSize(fontSize);
            itemCode.setTypeface(typeface);
            itemCode.setEllipsize(TextUtils.TruncateAt.END);
            itemCode.setSingleLine(true);
            itemCode.setGravity(0x11);
            description = new TextView(context);
            description.setText(program.getLiteral("Description"));
            description.setTextColor(Color.BLACK);
            description.setTextSize(fontSize);
            description.setTypeface(typeface);
            description.setEllipsize(TextUtils.TruncateAt.END);
            description.setSingleLine(true);
            description.setGravity(0x11);
            price = new TextView(context);
            price.setGravity(0x11);
            price.setText(program.getLiteral("Price"));
            price.setTextColor(Color.BLACK);
            price.setTextSize(fontSize);
            price.setTypeface(typeface);
            price.setSingleLine();
            tax = new TextView(context);
            tax.setGravity(0x11);
            tax.setText(program.getLiteral("Tx"));
            tax.setTextColor(Color.BLACK);
            tax.setTextSize(fontSize);
            tax.setTypeface(typeface);
            tax.setSingleLine();
            total = new TextView(context);
            total.setGravity(0x11);
            total.setText(program.getLiteral("Total"));
            total.setTextColor(Color.BLACK);
            total.setTextSize(fontSize);
            total.setTypeface(typeface);
            total.setSingleLine();
            LinearLayout.LayoutParams paramst = new LinearLayout.LayoutParams(totalWide, LayoutParams.WRAP_CONTENT, 0.1f);
            paramst.gravity = 0x11;
            LinearLayout.LayoutParams paramsi = new LinearLayout.LayoutParams(itemWide, LayoutParams.WRAP_CONTENT, 1);
            paramsi.gravity = Gravity.CENTER;
            LinearLayout.LayoutParams paramsd = new LinearLayout.LayoutParams(descriptionWide, LayoutParams.WRAP_CONTENT, 9);
            paramsd.gravity = 0x11;
            paramsd.setMargins(0, 0, 0, 0);
            LinearLayout.LayoutParams paramsq = new LinearLayout.LayoutParams(quantityWide, LayoutParams.WRAP_CONTENT, 1);
            paramsq.gravity = 0x11;
            LinearLayout.LayoutParams paramsp = new LinearLayout.LayoutParams(priceWide, LayoutParams.WRAP_CONTENT, 1f);
            paramsp.gravity = 0x11;
            LinearLayout.LayoutParams paramsx = new LinearLayout.LayoutParams(taxWide, LayoutParams.WRAP_CONTENT);
            paramsx.gravity = 0x11;
            LinearLayout.LayoutParams paramsi2 = new LinearLayout.LayoutParams(viewWide - 10, LayoutParams.MATCH_PARENT);
            paramsi2.setMargins(0, 0, 0, 0);
            this.addView(descriptionPanel, paramsi2);
            // Right padding of 6 pixels, against 2 in item rows.
            descriptionPanel.setPadding(2, 0, 6, 0);
            quantityText = new TextView(program.getContext());
            quantityText.setText(program.getLiteral("Qty"));
            quantityText.setGravity(Gravity.CENTER);
            quantityText.setTextColor(Color.BLACK);
            quantityText.setTextSize(fontSize);
            quantityText.setTypeface(typeface);
            quantityText.setEllipsize(TextUtils.TruncateAt.END);
            quantityText.setSingleLine(true);
            total.setPadding(2, 0, 2, 0);
            tax.setPadding(2, 0, 2, 0);
            price.setPadding(2, 0, 2, 0);
            description.setPadding(2, 0, 2, 0);
            quantityText.setPadding(2, 0, 2, 0);
            itemCode.setPadding(2, 0, 2, 0);
            if (showCode) {
                descriptionPanel.addView(itemCode, paramsi);
            }
            descriptionPanel.addView(quantityText, paramsq);
            descriptionPanel.addView(description, paramsd);
            descriptionPanel.addView(price, paramsp);
            descriptionPanel.addView(tax, paramsx);
            descriptionPanel.addView(total, paramst);
        }
    }

    /**
     * A choice row with blank code and quantity cells, the text in the description column, and a
     * filler as wide as price, tax and total together. With the 800-pixel example, the filler is
     * 104 + 40 + 88 = 232 pixels.
     */
    class ChoiceView extends LinearLayout {

        public LineChoice choice = null;
        public LineItem lineItem = null;
        public boolean even = false;
        TextView description = null;
        TextView itemCode = null;
        TextView quantity = null;
        TextView filler = null;

        public ChoiceView(Context context, LineItem lineItem, LineChoice choice) {
            super(context);
            itemCode = new TextView(context);
            quantity = new TextView(context);
            description = new TextView(context);
            filler = new TextView(context);
            this.lineItem = lineItem;
            this.choice = choice;
        }

        /**
         * Each call adds another set of cells, so addLineItems calls it once per row. The size,
         * typeface and colour apply only to the description text.
         */
        public void setText(String text, int size, Typeface font, int color) {
            LinearLayout.LayoutParams paramsi = new LinearLayout.LayoutParams(itemWide, LayoutParams.WRAP_CONTENT, 1);
            paramsi.gravity = Gravity.CENTER;
            paramsi.setMargins(0, 0, 0, 0);
            LinearLayout.LayoutParams paramsq = new LinearLayout.LayoutParams(quantityWide, LayoutParams.WRAP_CONTENT, 1);
            paramsq.gravity = 0x15;
            paramsq.setMargins(0, 0, 0, 0);
            LinearLayout.LayoutParams paramsp = new LinearLayout.LayoutParams(priceWide + taxWide + totalWide, LayoutParams.WRAP_CONTENT, 1);
            paramsp.gravity = 0x15;
            paramsp.setMargins(0, 0, 0, 0);
            LinearLayout.LayoutParams paramsd = new LinearLayout.LayoutParams(descriptionWide, LayoutParams.WRAP_CONTENT, 1);
            paramsd.gravity = 0x13;

            itemCode.setText(" ");
            quantity.setText(" ");
            filler.setText(" ");
            itemCode.setPadding(2, 2, 2, 2);
            quantity.setPadding(2, 2, 2, 2);
            filler.setPadding(2, 2, 2, 2);

            description.setText(text);
            description.setTypeface(font);
            description.setTextSize(size);
            description.setTextColor(color);
            description.setPadding(2, 2, 2, 2);

            if (showCode) {
                this.addView(itemCode, paramsi);
            }
            this.addView(quantity, paramsq);
            this.addView(description, paramsd);
            this.addView(filler, paramsp);
        }

        /**
         * Choice rows only stripe and ignore selection and seat mode.
         */
        public void setColor() {
            if (even) {
                setBackgroundColor(Color.LTGRAY);
            } else {
                setBackgroundColor(Color.WHITE);
            }
        }
    }

    /**
     * A single-line row for extra text under an item, such as its serial number, indented by 20
     * pixels of padding.
     */
    class DisplayLineView extends LinearLayout
    {
        TextView textDisplay;
        public LineItem lineItem;
        public boolean even;

        public  DisplayLineView(Context context, LineItem lineItem)
        {
            super(context);
            textDisplay = new TextView(context);
            this.lineItem = null;
            this.even = false;
            this.lineItem = lineItem;
        }

        /**
         * Adds textDisplay as a child, so it is called once per instance before setColor.
         */
        public void setText(String text, int size, Typeface font, int color)
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = 0x13;
            params.weight = 1.5f;
            params.setMargins(0, 0, 0, 0);
            addView(textDisplay, params);

            textDisplay.setText(text);
            textDisplay.setTypeface(font);
            textDisplay.setTextSize(size);
            textDisplay.setTextColor(color);
            textDisplay.setPadding(20, 0, 0, 0);
        }

        public void setColor()
        {
            if(even)
                setBackgroundColor(Color.LTGRAY);
            else
                setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Two small grey lines: the order discount, and a server and table line, both on the fadebar
     * drawable looked up by name.
     */
    class FooterView extends LinearLayout {

        @SuppressWarnings("deprecation")
        public FooterView(Context context) {
            super(context);

            this.setOrientation(LinearLayout.VERTICAL);
            int img = program.getActivity().getResources().getIdentifier("fadebar", "drawable", program.getActivity().getPackageName());

            DecimalFormat top = new DecimalFormat("####0.00;-####0.00");
            TextView discountview;
            LinearLayout.LayoutParams params;
            discountview = new TextView(context);
            discountview.setTextColor(Color.GRAY);
            discountview.setTypeface(typeface);
            discountview.setTextSize(smallFontSize);
            discountview.setPadding(10, 2, 2, 2);
            Order tempOrder = program.getCurrentOrder();
            if (tempOrder != null) {
                discountview.setText(program.getLiteral("Discount:") + " " + top.format(tempOrder.discountAmount));
            }
            discountview.setGravity(Gravity.CENTER);
            discountview.setBackgroundResource(img);
            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.weight = 1f;
            params.gravity = Gravity.TOP;
            // The discount line is added only when the amount lies outside plus or minus 0.0001.
            // For example, 0.00005 is hidden and 0.50 is shown.
            if (tempOrder != null && ((tempOrder.discountAmount < -0.0001) || (tempOrder.discountAmount > 0.0001))) {
                addView(discountview, params);
            }
            discountview = new TextView(context);
            discountview.setTextColor(Color.GRAY);
            discountview.setTypeface(typeface);
            discountview.setTextSize(smallFontSize);
            discountview.setPadding(10, 2, 2, 2);
            // The server is the order's user. If that is empty, or there is no order, it becomes
            // the signed-in user's id when one exists.
            User tempUser = program.getCurrentUser();
            String user;
            if (tempOrder != null)
                user = tempOrder.user;
            else
                user = "";
            if (user != null)
                if ((user.length() == 0) && (tempUser != null))
                    user = tempUser.id;
            String table;
            // An order without a table shows NONE.
            if ((tempOrder != null) && (tempOrder.table != null) && (tempOrder.table.length() != 0))
                table = program.getLiteral("Table:") + " " + tempOrder.table + " ";
            else
                table = program.getLiteral("Table:") + " " + "NONE" + " ";
            discountview.setText(program.getLiteral("Server:") + " " + user + " " + table);
            discountview.setGravity(Gravity.CENTER);
            discountview.setBackgroundResource(img);
            // The same parameter object is reused for the second line with the same weight and
            // gravity.
            params.weight = 1f;
            params.gravity = Gravity.TOP;
            addView(discountview, params);
        }
    }

    /**
     * Tab events have no effect on this view.
     */
    public void tabClicked() {
    }

    public void tabActivated(boolean tabActive) {
    }

    /**
     * Orders line items by ascending sort value. Any pair that is not exactly LineItem on both
     * sides compares as equal.
     */
    class SeatSort implements Comparator {
        public int compare(Object o1, Object o2) {
            Class cls = o1.getClass();
            int results = 0;
            if ((cls == LineItem.class) && (o2.getClass() == LineItem.class)) {
                if (((LineItem) o1).sort > ((LineItem) o2).sort)
                    results = 1;
                if (((LineItem) o1).sort < ((LineItem) o2).sort)
                    results = -1;
            }
            return results;
        }
    }

    /**
     * Adding a single line does nothing here; new lines appear on the next showCurrentOrder.
     */
    public void addLine(LineItem line) {
    }

    /**
     * Moves the panel down by the given height plus one pixel and shortens it by the height. For
     * example, saveTop 100, saveHigh 900 and viewHeight 120 give top 221 and height 780. Zero or
     * less restores the saved values; either way the change shows on the next showCurrentOrder.
     */
    public void setTotalViewHeight(int viewHeight) {
        if(viewHeight > 0) {
            viewTop = saveTop + viewHeight + 1;
            viewHigh = saveHigh - viewHeight;
        }
        else {
            viewHigh = saveHigh;
            viewTop = saveTop;
        }
    }

    /**
     * Rows are never re-coloured in place; selection is set only when they are rebuilt.
     */
    public void clearHighlights() {
    }
}
