/*
 * Renders the current order read-only on a customer-facing display. initialize reads a settings
 * Hashtable of screen percentages and format options, turns them into pixel sizes from the
 * parent's screen size, loads colors, fonts and images, attaches its root FrameLayout to the
 * parent and then calls showCurrentOrder. showCurrentOrder rebuilds the view tree on every call: a
 * logo panel when there is no order, otherwise a heading row above a ScrollView that lists line
 * rows, choice rows, serial rows and a discount row. The shared even flag gives rows alternating
 * backgrounds as they are appended. Scroll requests go through a Handler that initialize creates,
 * so initialize must run before any rows are added.
 */
package Mobile.Retail.Modules;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.CustomerDisplayConnector;
import Mobile.Android.DisplayOrderViewBase;

import QuasaLix.Font;
import QuasaLix.Item;
import QuasaLix.LineChoice;
import QuasaLix.LineItem;
import QuasaLix.Order;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import mobile.pos.AccuPOS;

public class CustomerDisplayRetailOrderViewGP
implements DisplayOrderViewBase {
    AccuPOSCore     program = null;
    /**
     * Scroll container whose single child is layout; it is reused across rebuilds and only
     * emptied.
     */
    ScrollView      vertical = null;
    /**
     * Root view that initialize adds to the parent to fill it; showCurrentOrder places mainPanel
     * inside it at the computed offset.
     */
    FrameLayout    main = null;
    /**
     * Vertical list that holds every row (or the logo panel); showCurrentOrder empties it and
     * refills it on each call.
     */
    LinearLayout   layout = null;
    /**
     * Vertical stack with the heading row on top and the scroll view below it.
     */
    LinearLayout  mainPanel = null;
    Timer timer = null;
    /**
     * Controls whether the item code column is shown; it also selects which set of column width
     * fractions initialize uses.
     */
    boolean   		  showCode= true;
    /**
     * Raw percentages of the screen from the settings keys Top, Left, Width and Height; initialize
     * scales them to pixels.
     */
    int       top = 0;
    int       left = 0;
    int       width = 0;
    int       height = 0;
    /**
     * Pixel sizes derived in initialize; setTotalViewHeight can later change viewTop and viewHigh.
     */
    int       viewWide = 0;
    int       viewHigh = 0;
    int       maxHigh = 0;
    int       viewTop = 0;
    int       viewLeft = 0;
    /**
     * Baseline top and height that setTotalViewHeight restores when it is given zero or a negative
     * value.
     */
    int       saveHigh = 0;
    int       saveTop = 0;
    /**
     * Height of the heading row, equal to one eighth of viewHigh.
     */
    int       rowHigh = 0;
    int       screenWidth = 0;
    int       screenHeight = 0;
    /**
     * Column widths in pixels, shared by the heading, line rows and choice rows so the columns
     * line up; itemWide is 0 when the code column is hidden.
     */
    int       quantityWide = 0;
    int       itemWide = 0;
    int       descriptionWide = 0;
    int       priceWide = 0;
    int       taxWide = 0;
    int       totalWide = 0;
    boolean   portrait = true;
    int       fontSize = 0;
    float     headingFontSize = 0;
    Typeface  typeface = null;
    Typeface  boldTypeface = null;
    /**
     * Alternation flag shared by all row builders; each line row and choice row flips it, and
     * showCurrentOrder resets it to false.
     */
    boolean   even = false;
    BitmapDrawable      logo = null;
    BitmapDrawable      shoppingCart = null;
    LinearLayout        logoPanel = null;
    boolean   shortClickEdit = false;
    boolean   fullScreenLogo = true;
    int       background = 0;
    int       headingRowBackground = 0;
    int       evenRowBackground = 0;
    int       oddRowBackground = 0;
    int       selectedRowBackground = 0;
    int       textColor = 0;
    int       headingTextColor = 0;
    boolean   useSeats = false;
    int []    seatHeaders = null;
    boolean   hide = false;
    /**
     * Recomputed by addLineItems as the sum of (originalPrice - price) * quantity over all lines,
     * including lines that are not printed.
     */
    double    savings = 0;
    /**
     * Extra line appended after the order's lines; it is also listed when there is no current
     * order, and it suppresses the logo.
     */
    LineItem  tempLine = null;
    HeadingView  headingView = null;
    DecimalFormat totalDecimal = null;
    DecimalFormat priceDecimal = null;
    DecimalFormat quantityDecimal = null;
    /**
     * DecimalFormat patterns in positive;negative form; the settings PriceDecimals,
     * QuantityDecimals and TotalDecimals replace them with 0 to 4 decimal places.
     */
    String    priceFormat = "####0.00;-####0.00";
    String    quantityFormat = "####0;-####0";
    String    totalFormat = "####0.00;-####0.00";
    double    previousPrice = 0;
    LineItem  currentLineItem = null;
    TextView  currentPriceField= null;
    LineItem  previousLineItem = null;
    TextView  previousPriceField= null;
    CustomerDisplayConnector parent;
    Handler messageHandler = null;
    /**
     * Message code that asks the handler to scroll the list to its last row.
     */
    public static final int MSG_SCROLL_TO_BOTTOM 	= 1;

    /**
     * Takes the program from the connector, which initialize later uses again for the screen size
     * and as the view container.
     */
    public CustomerDisplayRetailOrderViewGP(CustomerDisplayConnector parent)
    {
    	super();
    	this.parent = parent;
    	this.program = parent.getProgram();
    }

    /**
     * Takes the program directly; no connector is stored by this constructor.
     */
    public CustomerDisplayRetailOrderViewGP(AccuPOS program)
    {
        super();
        this.program = program;
    }

    /**
     * Appends one row per visible line to layout, followed by its choice rows and serial row and
     * then the order discount row; layout must already be empty, which showCurrentOrder ensures.
     */
    public void addLineItems()
    {
        savings = 0;
        Order order = null;
        Vector vector = null;
        if (program.getCurrentOrder() != null)
        {
        	order = program.getCurrentOrder();
        	// Copies the order's lines, so appending tempLine below does not change
        	// order.lineItems.
        	vector = new Vector(order.lineItems);
        }

        if (tempLine != null)
        {
            if (vector == null)
            	vector = new Vector();
            vector.add(tempLine);
        }

        LineChoice choice = null;
        // Assumes at least one source is present; showCurrentOrder calls this only when the order
        // has lines or tempLine is set.
        int size = vector.size();
		// Separate LayoutParams objects are used for line rows and choice rows; each object is
		// shared by every row of its kind.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0,0 ,0);
		lp.gravity = Gravity.CENTER_VERTICAL;

		LinearLayout.LayoutParams choiceLp = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
		choiceLp.setMargins(0, 0,0 ,0);
		choiceLp.gravity = Gravity.CENTER_VERTICAL;

        for (int loop= 0; loop < size; loop++)
        {
        	LineItem line = (LineItem)vector.get(loop);
        	// Example: originalPrice 10, price 8, quantity 3 adds 6. This runs before the
        	// doNotPrint check, so hidden lines still count.
        	savings += (line.originalPrice - line.price) * line.quantity;

            // Lines flagged doNotPrint add no rows and do not flip the alternation flag.
            if (line.doNotPrint == false)
            {
            	LineItemView next = new LineItemView(program.getContext(), line);
            	next.setPadding(0, 0,0,  0);
                next.even = even;

                // Reference comparison: only the exact object the program reports as current gets
                // the selected background.
                if (line == program.getCurrentLine()){
                	next.selected = true;
                }

                // The flag flips after each line row and again after each choice row, so the
                // shading continues through a line's choices.
                even = !even;
                next.setColor();
                next.setFocusable(true);
                layout.addView(next, lp);
                // Posts one scroll request per row; the handler scrolls later on its looper, after
                // the rows have been added.
                scrollToBottom();

                if (line.choices == null)
                    ;
                else
                {
                    int choiceSize = line.choices.size();
                    for (int loop1 = 0; loop1 < choiceSize; loop1++)
                    {
                        choice = (LineChoice)line.choices.get(loop1);
                        ChoiceView nextChoice = new ChoiceView(program.getContext(), line, choice);
                        nextChoice.even = even;
                        even =!even;
                        nextChoice.setColor();
                        // Choice text is indented four spaces and always drawn in black, not in
                        // the configured textColor.
                        nextChoice.setText("    " + choice.text, fontSize, typeface, Color.BLACK);
                        layout.addView(nextChoice, choiceLp);
                    }
                }
                if (line.serialNumber != null && line.serialNumber.isEmpty() == false)
                {
                    DisplayLineView serialLine = new DisplayLineView(program.getContext(), line);
                    serialLine.setText("    " + program.getLiteral("Serial") + " #: " + line.serialNumber, fontSize, typeface, Color.BLACK);

                    // The flag is read but not flipped. With no choices, the line row got false,
                    // the flag became true, and the serial row gets false again, so it matches its
                    // line's shade.
                    serialLine.even = even == false;
                    serialLine.setColor();
                    serialLine.setPadding(0, 0, 0, 0);
    				layout.addView(serialLine, lp);
                }
            }
        }
        // The discount row goes last, below all lines and tempLine.
        addDiscountLine(order);
    }

    /**
     * Adds a row only when the order has a positive discount percent. The label is the localized
     * "Discount" unless the order names a discount item code that resolves to an item, in which
     * case that item's description is used.
     */
    public void addDiscountLine(Order order)
    {
        if (order.discountPercent > 0.0)
        {
            String discountLabel = program.getLiteral("Discount");
            if (order.discountItem == null || order.discountItem.isEmpty() == true)
            {
            }
            else
            {
                Item item = program.findItemByCode(order.discountItem);
                if (item != null)
                    discountLabel = item.description;
            }
            // Builds a temporary LineItem holding only a description and a total; setIsDiscount
            // then blanks the quantity and price cells and wraps the total in parentheses, for
            // example 5 with two decimals gives "(5.00)".
            LineItem discountLine = new LineItem();
            discountLine.itemDescription = discountLabel;
            discountLine.total = order.discountAmount;
            LineItemView next = new LineItemView(program.getContext(), discountLine);
            next.setPadding(0, 0,0,  0);
            // Uses the current alternation value without flipping it.
            next.even = this.even;
            next.setColor();
            next.setFocusable(true);
            next.setIsDiscount();
    		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(viewWide, ViewGroup.LayoutParams.WRAP_CONTENT);
    		lp.setMargins(0, 0,0 ,0);
    		lp.gravity = Gravity.CENTER_VERTICAL;
            layout.addView(next, lp);
            scrollToBottom();
        }
    }

    /**
     * Seat mode builds the same list as the plain mode.
     */
    public void addLineItemsSeats()
    {
    	addLineItems();
    }

    /**
     * Clears and rebuilds the whole display from the program's current order. Call it whenever the
     * order, tempLine or view geometry changes.
     */
    public void showCurrentOrder()
    {
    	// Replaced with a fresh 100-slot array on every rebuild.
    	seatHeaders = new int[100];
    	if (program == null)
    		return;
        if (portrait)
            program.setPortrait();
        else
            program.setLandscape();
        if (this.layout != null)
            this.layout.removeAllViews();

        even      = false;
        Order currentOrder = program.getCurrentOrder();
        // The scroll view is created once and emptied on later rebuilds.
        if (this.vertical != null)
            this.vertical.removeAllViews();
        else 
        {
        	this.vertical = new ScrollView(program.getContext());
        	vertical.setFocusable(false);
        }
        main.removeAllViews();
        mainPanel.removeAllViews();
        FrameLayout.LayoutParams lp = null;
        LinearLayout.LayoutParams tlp = null;
        FrameLayout.LayoutParams slp = null;
        // With no order the panel spans the full screen height (maxHigh), using either the whole
        // screen width or the view width at viewLeft. With an order it takes the view rectangle,
        // and the scroll area gets viewHigh - rowHigh to leave room for the heading; for example
        // 800 - 100 = 700.
        if (currentOrder == null)
        {
        	if (fullScreenLogo == true)
        	{
	            lp = new FrameLayout.LayoutParams(screenWidth, maxHigh);
	    		lp.setMargins(0, 0,0, 0);
	            tlp = new LinearLayout.LayoutParams(screenWidth, maxHigh);
	            slp = new FrameLayout.LayoutParams(screenWidth, maxHigh);
        	}
        	else
        	{
	            lp = new FrameLayout.LayoutParams(viewWide, maxHigh);
	    		lp.setMargins(viewLeft, 0,0, 0);
	            tlp = new LinearLayout.LayoutParams(viewWide, maxHigh);
	            slp = new FrameLayout.LayoutParams(viewWide, maxHigh);
        	}
        }
        else
        {
        	lp = new FrameLayout.LayoutParams(viewWide, viewHigh);
        	lp.setMargins(viewLeft, viewTop, 0, 0);
        	tlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, viewHigh - rowHigh);
        	slp = new FrameLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.MATCH_PARENT);
        }
		lp.gravity = Gravity.TOP;
        slp.setMargins(0, 0, 0, 0);
        this.main.addView(mainPanel, lp);

        LinearLayout.LayoutParams htlp = new LinearLayout.LayoutParams(viewWide, rowHigh);
        htlp.gravity = Gravity.TOP;
    	htlp.setMargins(0, 0,0 , 0);
        // The logo shows only when there is no order, no tempLine and a loaded logo; otherwise the
        // heading row is added. The logo panel goes into layout, so it appears inside the scroll
        // view.
        if (currentOrder == null && logo != null && this.tempLine == null)
        {
            logoPanel = new LinearLayout(program.getContext());
            logoPanel.setBackground(logo);
            LinearLayout.LayoutParams llp = null;
            if (fullScreenLogo == true)
                llp = new LinearLayout.LayoutParams(screenWidth, maxHigh);
            else
                llp = new LinearLayout.LayoutParams(viewWide, maxHigh);
            layout.addView(logoPanel, llp);
        }
        else
            this.mainPanel.addView(new HeadingView(program.getContext()), htlp);
        // The cart image is the scroll area's background; layout is transparent so the image shows
        // through.
        this.vertical.setBackground(shoppingCart);
        mainPanel.addView(this.vertical, tlp);

        // Rows are added before layout is attached to the scroll view, and only when there are
        // order lines or a tempLine.
        if ((currentOrder != null && currentOrder.lineItems != null) || this.tempLine != null)
        {
            if (this.useSeats)
                addLineItemsSeats();
            else
                addLineItems();
        }

        layout.requestLayout();
        layout.setPadding(0, 0,0 , 0);
        vertical.addView(layout, slp);
        // Stretches layout to at least the viewport height, so short lists still fill the scroll
        // area.
        vertical.setFillViewport(true);
    }

    /**
     * Needs messageHandler, which initialize creates. Does nothing while the list is empty.
     */
    public void scrollToBottom()
    {
    	if (layout != null && layout.getChildCount() > 0)
    		messageHandler.sendEmptyMessage(MSG_SCROLL_TO_BOTTOM);
    }

    /**
     * Orders LineItems ascending by their sort field. Any pair that is not exactly LineItem, with
     * subclasses included, compares as equal (0).
     */
    class SeatSort
        implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            int value = 0;
            if (o1.getClass() == LineItem.class && o2.getClass() == LineItem.class)
            {
                if (((LineItem)o1).sort > ((LineItem)o2).sort)
                    value = 1;
                if (((LineItem)o1).sort < ((LineItem)o2).sort)
                    value = -1;
            }
            return value;
        }

        SeatSort()
        {
        }
    }

    /**
     * Sets up the views, the key listener and the scroll handler, reads settings, computes sizes,
     * loads styling, attaches the root view to the parent and renders. The settings may be null,
     * in which case the defaults stay.
     */
    public void initialize(Hashtable hash)
    {
        this.main          = new FrameLayout(program.getContext());
        this.layout        = new LinearLayout(program.getContext());
        this.mainPanel 	   = new LinearLayout(program.getContext());
        mainPanel.setOrientation(LinearLayout.VERTICAL);
        layout.setOrientation(LinearLayout.VERTICAL);
        // On key down, every key except Back is forwarded to the activity and consumed. Back and
        // all key-up events return false, so normal handling continues.
        layout.setOnKeyListener(new View.OnKeyListener() 
        {
        	@Override
        	public boolean onKey(View v, int keyCode, KeyEvent event) {
                    event.toString();
                    // Key presses other than Back are passed on to the activity
                    if (event.getAction() == KeyEvent.ACTION_DOWN)
                    {
                        if (keyCode == KeyEvent.KEYCODE_BACK)
                            return false;
                        program.getActivity().onKeyDown(keyCode, event);
                        return  true;
                    }
                    return false;
            }
        });
    	// A Handler built with no arguments is bound to the looper of the thread that runs
    	// initialize, so scroll requests run on that thread.
    	messageHandler = new Handler() 
    	{
    		@Override
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
				case MSG_SCROLL_TO_BOTTOM:
					if(vertical != null) vertical.fullScroll(ScrollView.FOCUS_DOWN);
					break;
				}
			}
		};

        if (hash != null)
        {
        	// These four values are parsed outside any try, so a non-numeric value throws
        	// NumberFormatException out of initialize.
        	String value = (String)hash.get("Top");
            if (value != null && value.length() > 0)
                top = Integer.parseInt(value);
        	value = (String)hash.get("Left");
            if (value != null && value.length() > 0)
                left = Integer.parseInt(value);
        	value = (String)hash.get("Width");
            if (value != null && value.length() > 0)
                width = Integer.parseInt(value);
        	value = (String)hash.get("Height");
            if (value != null && value.length() > 0)
                height = Integer.parseInt(value);
            // A bad FontSize or HeadingFontSize falls back to 0, which later means the size is
            // taken from the program's font.
            try
            {
                value = (String)hash.get("FontSize");
                if (value != null && value.length() > 0)
                    fontSize = Integer.parseInt(value);
            }
            catch (Exception ex)
            {
            	fontSize = 0;
            }
            try
            {
                value = (String)hash.get("HeadingFontSize");
                if (value != null && value.length() > 0)
                    headingFontSize = (float)Integer.parseInt(value);
            }
            catch (Exception ex)
            {
               headingFontSize = 0;
            }
        	value = (String)hash.get("Orientation");
        	
            // Only "Landscape", in any case, switches off portrait; any other value keeps
            // portrait.
            if (value != null && value.compareToIgnoreCase("Landscape") == 0)
                portrait = false;
        	value = (String)hash.get("ShortClickEdit");
            if (value != null && value.length() > 0 && value.equalsIgnoreCase("true"))
                shortClickEdit = true;
            value = (String)hash.get("Hide");
            if (value != null && value.length() > 0 && value.equalsIgnoreCase("true"))
                hide = true;
        	value = (String)hash.get("Seats");
            if (value != null && value.length() > 0 && value.equalsIgnoreCase("true"))
                useSeats = true;
        	// Only "0" to "4" change the pattern; for example "3" shows 12.5 as 12.500. Any other
        	// value keeps two decimals.
        	value = (String)hash.get("PriceDecimals");
            if (value != null)
            {
                if (value.equalsIgnoreCase("0"))
                    priceFormat = "####0;-####0";
                if (value.equalsIgnoreCase("1"))
                    priceFormat = "####0.0;-####0.0";
                if (value.equalsIgnoreCase("2"))
                    priceFormat = "####0.00;-####0.00";
                if (value.equalsIgnoreCase("3"))
                    priceFormat = "####0.000;-####0.000";
                if (value.equalsIgnoreCase("4"))
                    priceFormat = "####0.0000;-####0.0000";
            }
        	value = (String)hash.get("FullScreenLogo");
            if (value != null && value.length() > 0 && value.equalsIgnoreCase("false"))
                fullScreenLogo = false;
        	value = (String)hash.get("QuantityDecimals");
            if (value != null)
            {
                if (value.equalsIgnoreCase("0"))
                    quantityFormat = "####0;-####0";
                if (value.equalsIgnoreCase("1"))
                    quantityFormat = "####0.0;-####0.0";
                if (value.equalsIgnoreCase("2"))
                    quantityFormat = "####0.00;-####0.00";
                if (value.equalsIgnoreCase("3"))
                    quantityFormat = "####0.000;-####0.000";
                if (value.equalsIgnoreCase("4"))
                    quantityFormat = "####0.0000;-####0.0000";
            }
        	value = (String)hash.get("TotalDecimals");
            if (value != null)
            {
                if (value.equalsIgnoreCase("0"))
                    totalFormat = "####0;-####0";
                if (value.equalsIgnoreCase("1"))
                    totalFormat = "####0.0;-####0.0";
                if (value.equalsIgnoreCase("2"))
                    totalFormat = "####0.00;-####0.00";
                if (value.equalsIgnoreCase("3"))
                    totalFormat = "####0.000;-####0.000";
                if (value.equalsIgnoreCase("4"))
                    totalFormat = "####0.0000;-####0.0000";
            }
            // Any non-empty value other than "true", in any case, hides the item code column.
            value = (String)hash.get("ShowItemId");
            if (value != null && value.isEmpty() == false)
            	showCode = (value.equalsIgnoreCase("True")) ? true : false;

            // The formatters are built only inside this settings block; every row uses them when
            // it formats quantity, price and total.
            priceDecimal = new DecimalFormat(priceFormat);
            totalDecimal = new DecimalFormat(totalFormat);
            quantityDecimal = new DecimalFormat(quantityFormat);
        }

        // Swaps the parent's dimensions so width and height match the configured orientation; for
        // example 1920x1080 in portrait becomes width 1080 and height 1920.
        screenWidth = this.parent.screenWidth;
        screenHeight = this.parent.screenHeight;
        if (portrait == true && screenWidth > screenHeight)
        {
            screenWidth = this.parent.screenHeight;
            screenHeight = this.parent.screenWidth;
        }
        if (portrait == false && screenWidth < screenHeight)
        {
            screenWidth = this.parent.screenHeight;
            screenHeight = this.parent.screenWidth;
        }

        // Integer division runs before Math.round, so the fraction is dropped: 1080 * 33 / 100 =
        // 35640 / 100 = 356.
        viewWide = Math.round(screenWidth * width / 100);
        viewHigh = Math.round(screenHeight * height / 100);
        maxHigh  = Math.round(screenHeight * 100/ 100);
        viewTop = Math.round(screenHeight * top / 100);
        viewLeft = Math.round(screenWidth * left / 100);
        saveHigh = viewHigh;
        saveTop = viewTop;
        // The heading row takes one eighth of the view height; for example a viewHigh of 800 gives
        // 100.
        rowHigh = viewHigh/8;
        // The fractions add up to 1.00 in both layouts. With viewWide 1000 and codes shown, the
        // columns are 140, 170, 370, 130, 50 and 140 pixels.
        if (showCode)
        {
	        quantityWide = (int)Math.round(viewWide  * .14);
	        itemWide = (int)Math.round(viewWide  * .17);
	        descriptionWide = (int)Math.round(viewWide * .37);
	        priceWide = (int)Math.round(viewWide  * .13);
	        taxWide = (int)Math.round(viewWide * .05);
	        totalWide = (int)Math.round(viewWide * .14);
        }
        else
        {
	        quantityWide = (int)Math.round(viewWide  * .21);
	        itemWide = 0;
	        descriptionWide = (int)Math.round(viewWide * .44);
	        priceWide = (int)Math.round(viewWide  * .15);
	        taxWide = (int)Math.round(viewWide * .06);
	        totalWide = (int)Math.round(viewWide * .14);

        }
        background = program.getBackgroundColor("CUSTOMER_DISPLAY_BACKGROUND");
        headingRowBackground = program.getBackgroundColor("CUSTOMER_DISPLAY_TOTAL_ROW");
        oddRowBackground = program.getBackgroundColor("CUSTOMER_DISPLAY_ODD_ROW");
        evenRowBackground = program.getBackgroundColor("CUSTOMER_DISPLAY_EVEN_ROW");
        selectedRowBackground = program.getBackgroundColor("CUSTOMER_DISPLAY_SELECTED_ROW");

        Font font = program.getFont("NORMAL", "CUSTOMER_DISPLAY_ORDER_VIEW");
        Font hfont = program.getFont("BOLD", "CUSTOMER_DISPLAY_ORDER_VIEW_HEADING");
        // A font size of zero, whether unset or from a parse error, falls back to the theme font's
        // size.
        if (fontSize == 0)
            fontSize = (int)font.size;
        if (headingFontSize == 0)
            headingFontSize = (int)hfont.size;
        typeface = font.typeface;
        boldTypeface = hfont.typeface;

        textColor         = 	program.getTextColor("CUSTOMER_DISPLAY_ORDER_VIEW");
        headingTextColor  = 	program.getTextColor("CUSTOMER_DISPLAY_ORDER_VIEW_HEADING");
        // Images are loaded only when not already present, at full screen width or view width to
        // match the logo mode.
        if (this.logo == null)
            if (fullScreenLogo == true)
                logo = (BitmapDrawable)program.getGraphicImage("CUSTOMER_DISPLAY_LOGO_BACKGROUND", screenWidth, maxHigh, "");
            else
                logo = (BitmapDrawable)program.getGraphicImage("CUSTOMER_DISPLAY_LOGO_BACKGROUND", viewWide, maxHigh, "");
        if (this.shoppingCart == null)
            shoppingCart = (BitmapDrawable)program.getGraphicImage("CUSTOMER_DISPLAY_CART_BACKGROUND", viewWide, viewHigh, "");
        // Color 0 is fully transparent, so the cart background set on the scroll view stays
        // visible.
        layout.setBackgroundColor(0);
        mainPanel.setBackgroundColor(background);
        parent.addView(this.main,
                            new FrameLayout.LayoutParams(
                                  FrameLayout.LayoutParams.MATCH_PARENT,
                                  FrameLayout.LayoutParams.MATCH_PARENT));

        // First render; later renders need another call to showCurrentOrder.
        showCurrentOrder();
    }

    public void addLine(LineItem lineItem)
    {
    }
    
    public void resetPreviousPrice()
    {
    }

    public void editItemDescription()
    {
    }

    public void continueEditing()
    {
    }

    public void setPrice(double price)
    {
    }

    public void changeCurrentPrice()
    {
    }

    public void setTax()
    {
    }

    public void tabActivated(boolean activate)
    {
    }

    public void clearTempLine()
    {
    }

    public void setQuantity(double quantity)
    {
    }

    public void clearHighlights()
    {
    }

    public void tabClicked()
    {
    }

    /**
     * Makes the root view visible and raises it above its siblings in the parent.
     */
    public void bringToFront()
    {
        main.setVisibility(View.VISIBLE);
        main.bringToFront();
    }
    
    /**
     * A positive value moves the view top down by value + 1 and shrinks its height by value; for
     * example top 100 and height 800 with 50 give 151 and 750. Zero or less restores the saved
     * values. Only the fields change, so the effect appears at the next showCurrentOrder.
     */
    public void setTotalViewHeight(int magicNumber)
    {
    	if (magicNumber > 0)
    	{
    		viewTop = saveTop + magicNumber + 1;
    		viewHigh = saveHigh - magicNumber;
    	}
    	else
    	{
    		viewHigh = saveHigh;
    		viewTop = saveTop;
    	}
    }

	/**
	 * One order line as a row. A horizontal panel holds the optional item code, quantity,
	 * description, price, tax checkbox and total, sized by the shared column widths; the
	 * description's weight of 9 takes most of any leftover space.
	 */
	class LineItemView extends LinearLayout {
		public final LineItem lineItem;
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
		boolean changingPrice = false;

		public LineItemView(Context context, LineItem lineItem) {
			super(context);
			setOrientation(LinearLayout.VERTICAL);

			descriptionPanel = new LinearLayout(program.getContext());

			this.lineItem = lineItem;
			itemCode = new TextView(context);
			itemCode.setText(lineItem.itemId);
			itemCode.setTextColor(textColor);
            itemCode.setTextSize(fontSize);
            itemCode.setTypeface(typeface);
			itemCode.setEllipsize(TruncateAt.END);
			itemCode.setSingleLine(true);
			itemCode.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			description = new TextView(context);
			description.setText(lineItem.itemDescription);
			description.setTextColor(textColor);
            description.setTextSize(fontSize);
            description.setTypeface(typeface);
			description.setEllipsize(TruncateAt.END);
			description.setSingleLine(true);
			description.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			quantityEdit = new TextView(program.getContext());
			quantityEdit.setText(quantityDecimal.format(lineItem.quantity));
			quantityEdit.setGravity(Gravity.CENTER);
			quantityEdit.setPadding(2, 0, 2, 0);
			quantityEdit.setTextColor(textColor);
            quantityEdit.setTextSize(fontSize);
            quantityEdit.setTypeface(typeface);
			quantityEdit.setEllipsize(TruncateAt.END);
			quantityEdit.setSingleLine(true);
			quantityEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);

			price = new TextView(context);
			price.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			price.setPadding(2, 0, 0, 0);
			price.setText(priceDecimal.format(lineItem.price));
			// Prices of loyalty-redeemable lines are drawn in magenta.
			if (lineItem.loyaltyRedeemable)
			    price.setTextColor(Color.MAGENTA);
			else
			    price.setTextColor(textColor);
            price.setTextSize(fontSize);
            price.setTypeface(typeface);
			price.setSingleLine();
			price.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);

			tax = new CheckBox(context);
			tax.setGravity(Gravity.CENTER);
			// The box is checked only when the line has a tax object marked taxable. It is not
			// clickable, so it only displays the state.
			if (lineItem.tax != null)
			    tax.setChecked(lineItem.tax.taxable);
			tax.setTextColor(textColor);
            tax.setTextSize(fontSize);
            tax.setTypeface(typeface);
			tax.setClickable(false);

			total = new TextView(context);
			total.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			total.setPadding(0, 0, 2, 0);
			total.setText(totalDecimal.format(lineItem.total));
			total.setTextColor(textColor);
            total.setTextSize(fontSize);
            total.setTypeface(typeface);
			total.setSingleLine();
			total.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);

			LayoutParams totalLayoutParams = new LayoutParams(totalWide, LayoutParams.WRAP_CONTENT, 0.1f);
			totalLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			totalLayoutParams.setMargins(0, 0, 5, 0);

			LayoutParams itemCodeLayoutParams = new LayoutParams(itemWide, LayoutParams.WRAP_CONTENT, 1.0f);
            itemCodeLayoutParams.gravity = Gravity.CENTER;
            itemCodeLayoutParams.setMargins(0, 0, 0, 0);

			LayoutParams descriptionLayoutParams = new LayoutParams(descriptionWide, LayoutParams.WRAP_CONTENT, 9.0f);
			descriptionLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			descriptionLayoutParams.setMargins(0, 0, 0, 0);

			LayoutParams quantityLayoutParams = new LayoutParams(quantityWide, LayoutParams.WRAP_CONTENT, 1.0f);
			quantityLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			quantityLayoutParams.setMargins(0, 0, 0, 0);

			LayoutParams priceLayoutParams = new LayoutParams(priceWide, LayoutParams.WRAP_CONTENT, 1.0f);
			priceLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			priceLayoutParams.setMargins(0, 0, 0, 0);

			LayoutParams taxParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			taxParams.setMargins(0, 0, 0, 0);
			taxParams.gravity = Gravity.CENTER;

			LayoutParams taxBoxLayoutParams = new LayoutParams(taxWide, LayoutParams.WRAP_CONTENT);
			taxBoxLayoutParams.setMargins(0, 0, 0, 0);
			taxBoxLayoutParams.gravity = Gravity.CENTER;

			this.setPadding(0, 0, 0, 0);

			LayoutParams linePanelLayoutParams = new LayoutParams(viewWide, LayoutParams.MATCH_PARENT, 9.0f);
			linePanelLayoutParams.setMargins(0, 0,0,  0);
			this.addView(descriptionPanel, linePanelLayoutParams);

			// Wrapping the checkbox in a centered panel keeps it centered within the narrow tax
			// column.
			LinearLayout panel = new LinearLayout(program.getContext());
			panel.setGravity(Gravity.CENTER);

			panel.addView(tax, taxParams);
			descriptionPanel.setPadding(2, 2, 2, 2);
			itemCode.setPadding(2, 2, 2, 2);
	        if (showCode)
	            descriptionPanel.addView(itemCode, itemCodeLayoutParams);

			quantityEdit.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(quantityEdit, quantityLayoutParams);

			description.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(description, descriptionLayoutParams);

			price.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(price, priceLayoutParams);

			tax.setPadding(0, 0, 0, 0);
			descriptionPanel.addView(panel, taxBoxLayoutParams);

			total.setPadding(2, 2, 2, 2);
			descriptionPanel.addView(total, totalLayoutParams);
		}


		/**
		 * Turns the row into a discount row: empty quantity and price cells, and the total shown
		 * in parentheses.
		 */
		public void setIsDiscount() {
			quantityEdit.setText("");
			price.setText("");
			total.setText("("+totalDecimal.format(lineItem.total)+")");
		}

		/**
		 * Selected rows always use the selected color. In seat mode every other row uses the even
		 * color, otherwise rows alternate between the even and odd colors.
		 */
		public void setColor() {
			if (selected == true){
				this.setBackgroundColor(selectedRowBackground);
				return;
			}

            if (useSeats)
                setBackgroundColor(evenRowBackground);
            else
            {
				if (even == true)
					this.setBackgroundColor(evenRowBackground);
                else
					this.setBackgroundColor(oddRowBackground);
				if (selected == true){
					this.setBackgroundColor(selectedRowBackground);
				}
            }
		}
	}

	/**
	 * Column heading row at height rowHigh, with localized labels in the same order and widths as
	 * LineItemView so the headers sit above their columns.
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
			setOrientation(LinearLayout.VERTICAL);
			descriptionPanel = new LinearLayout(program.getContext());
			descriptionPanel.setBackgroundColor(headingRowBackground);

			itemCode = new TextView(context);
			itemCode.setText(program.getLiteral("Item"));
			itemCode.setTextColor(headingTextColor);
			itemCode.setTextSize(headingFontSize);
            itemCode.setTypeface(boldTypeface);
			itemCode.setEllipsize(TruncateAt.END);
	        itemCode.setSingleLine(true);
			itemCode.setGravity(Gravity.CENTER);

			description = new TextView(context);
			description.setText(program.getLiteral("Description"));
			description.setTextColor(headingTextColor);
			description.setTextSize(headingFontSize);
            description.setTypeface(boldTypeface);
			description.setEllipsize(TruncateAt.END);
			description.setSingleLine(true);
			description.setGravity(Gravity.CENTER);

			price = new TextView(context);
			price.setGravity(Gravity.RIGHT);
			price.setText(program.getLiteral("Price  "));
			price.setTextColor(headingTextColor);
			price.setTextSize(headingFontSize);
            price.setTypeface(boldTypeface);
			price.setSingleLine();

			tax = new TextView(context);
			tax.setGravity(Gravity.CENTER);
			tax.setText(program.getLiteral("Tx"));
			tax.setTextColor(headingTextColor);
			tax.setTextSize(headingFontSize);
            tax.setTypeface(boldTypeface);
			tax.setSingleLine();

			total = new TextView(context);
			total.setGravity(Gravity.CENTER);
			total.setText(program.getLiteral("Total"));
			total.setTextColor(headingTextColor);
			total.setTextSize(headingFontSize);
            total.setTypeface(boldTypeface);
			total.setSingleLine();

			quantityText = new TextView(program.getContext());
			quantityText.setText(program.getLiteral("Qty"));
			quantityText.setGravity(Gravity.CENTER);
			quantityText.setTextColor(headingTextColor);
			quantityText.setTextSize(headingFontSize);
            quantityText.setTypeface(boldTypeface);
			quantityText.setEllipsize(TruncateAt.END);
			quantityText.setSingleLine(true);

			LayoutParams totalLayoutParams = new LayoutParams(totalWide, LayoutParams.WRAP_CONTENT, .1f);
			totalLayoutParams.gravity = Gravity.CENTER;

			LayoutParams itemCodeLayoutParams = new LayoutParams(itemWide, LayoutParams.WRAP_CONTENT, 1f);
			itemCodeLayoutParams.gravity = Gravity.CENTER;

			LayoutParams descriptionLayoutParams = new LayoutParams(descriptionWide, LayoutParams.WRAP_CONTENT, 9f);
			descriptionLayoutParams.gravity = Gravity.CENTER;
			descriptionLayoutParams.setMargins(0, 0, 0,0);

			LayoutParams quantityLayoutParams = new LayoutParams(quantityWide, LayoutParams.WRAP_CONTENT, 1f);
			quantityLayoutParams.gravity = Gravity.CENTER;
			LayoutParams priceLayoutParams = new LayoutParams(priceWide, LayoutParams.WRAP_CONTENT, 1f);
			priceLayoutParams.gravity = Gravity.CENTER;
			LayoutParams taxParams = new LayoutParams(taxWide, LayoutParams.WRAP_CONTENT);
			taxParams.gravity = Gravity.CENTER;

			LayoutParams linePanelLayoutParams = new LayoutParams(viewWide, rowHigh);
			linePanelLayoutParams.setMargins(0, 0, 0, 0);
			this.addView(descriptionPanel, linePanelLayoutParams);

			descriptionPanel.setPadding(2, 0, 6,  0);
			total.setPadding(2, 0, 2,0);
			tax.setPadding(2, 0,2,0);
			price.setPadding(2, 0,2,  0);
			description.setPadding(2, 0,2,0);
			quantityText.setPadding(2, 0,2,0);
			itemCode.setPadding(2, 0,2,0);

	        if (showCode)
	            descriptionPanel.addView(itemCode, itemCodeLayoutParams);
			descriptionPanel.addView(quantityText, quantityLayoutParams);
			descriptionPanel.addView(description, descriptionLayoutParams);
			descriptionPanel.addView(price, priceLayoutParams);
			descriptionPanel.addView(tax, taxParams);
			descriptionPanel.addView(total, totalLayoutParams);
		}
	}

	/**
	 * Row for one choice of a line. Blank cells fill the code and quantity columns, the text sits
	 * in a description-width cell, and a blank filler spans the price, tax and total widths.
	 */
	class ChoiceView extends LinearLayout
	{
		public  LineChoice choice = null;
		public  LineItem   lineItem = null;
		public  boolean    even = false;
		TextView    description = null;
		TextView    itemCode = null;
		TextView    quantity = null;
		TextView    filler = null;

		public ChoiceView(Context context, LineItem line, LineChoice choice)
		{
			super(context);
			itemCode = new TextView(context);
			quantity = new TextView(context);
			description = new TextView(context);
			filler   = new TextView(context);
			lineItem = line;
			this.choice = choice;
		}

		/**
		 * Adds the children each time it is called, so it is meant to be called once per view;
		 * addLineItems does this. The item code cell is added only when codes are shown, matching
		 * the other rows.
		 */
		public void         setText(String text, int fontSize, Typeface typeface, int color){
			LayoutParams itemCodeLayoutParams = new LayoutParams(itemWide, LayoutParams.WRAP_CONTENT, 1f);
			itemCodeLayoutParams.gravity = Gravity.CENTER;
			itemCodeLayoutParams.setMargins(0, 0, 0,0);

			LayoutParams quantityLayoutParams = new LayoutParams(quantityWide, LayoutParams.WRAP_CONTENT, 1f);
			quantityLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			quantityLayoutParams.setMargins(0, 0, 0,0);

			LayoutParams descriptionLayoutParams = new LayoutParams(priceWide + taxWide + totalWide, LayoutParams.WRAP_CONTENT, 1f);
			descriptionLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			descriptionLayoutParams.setMargins(0, 0, 0,0);

			LayoutParams fillerTotalLayoutParams = new LayoutParams(descriptionWide, LayoutParams.WRAP_CONTENT, 1f);
			fillerTotalLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

			itemCode.setText(" ");
			quantity.setText(" ");
			filler.setText(" ");
			itemCode.setPadding(2, 2, 2, 2);
			quantity.setPadding(2, 2, 2, 2);
			filler.setPadding(2, 2, 2, 2);
			description.setText(text);
			description.setTypeface(typeface);
			description.setTextSize(fontSize);
			description.setTextColor(color);
			description.setPadding(2, 2, 2, 2);
    		if (showCode)
    			this.addView(itemCode, itemCodeLayoutParams);
			this.addView(quantity, quantityLayoutParams);
			this.addView(description, fillerTotalLayoutParams);
			this.addView(filler, descriptionLayoutParams);
		}

		/**
		 * Uses fixed light gray and white rather than the configured row colors.
		 */
		public void setColor()
		{
			if (even == true)
				this.setBackgroundColor(Color.LTGRAY);
			else
				this.setBackgroundColor(Color.WHITE);
		}
	}

	/**
	 * Single-line row with an indented text, used for serial numbers.
	 */
	class DisplayLineView extends LinearLayout
	{
		public  LineItem    lineItem = null;
		public  boolean     even = false;
		TextView            textDisplay= null;

		public DisplayLineView(Context context, LineItem line)
		{
			super(context);
			textDisplay= new TextView(context);
			lineItem = line;
		}

		/**
		 * Adds the text view on each call, so it should be called once per view.
		 */
		public void         setText(String text, int fontSize, Typeface typeface, int color)
		{
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			lp.weight = 1.5f;
			lp.setMargins(0, 0,0 ,0);
			this.addView(textDisplay, lp);
			textDisplay.setText(text);
			textDisplay.setTypeface(typeface);
			textDisplay.setTextSize(fontSize);
			textDisplay.setTextColor(color);
			textDisplay.setPadding(20, 0, 0, 0);
		}

		/**
		 * Uses fixed light gray and white, like choice rows.
		 */
		public void setColor()
		{
			if (even == true)
				this.setBackgroundColor(Color.LTGRAY);
			else
				this.setBackgroundColor(Color.WHITE);
		}
	}
}
