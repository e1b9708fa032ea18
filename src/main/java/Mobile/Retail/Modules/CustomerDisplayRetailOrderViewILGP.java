/*
 * Builds and refreshes a read-only, customer-facing view of the program's current order on a
 * display connector. The view has a heading row, one striped row per printable line item with its
 * choice and serial sub-rows, and a discount row, all inside a scroll view over a cart image; when
 * there is no order and no temporary line, a logo is shown instead. initialize must run first: it
 * reads the parameter table, turns screen percentages into pixel sizes and column widths, loads
 * colors, fonts and images, attaches the root view to the connector and calls showCurrentOrder.
 * showCurrentOrder tears down and rebuilds the whole tree, and the inner row classes read the
 * enclosing sizes, fonts and formatters, while the even field carries stripe parity from row to
 * row. The price, quantity and editing methods at the end have empty bodies.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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

public class CustomerDisplayRetailOrderViewILGP implements DisplayOrderViewBase
{
    /**
     * Source of the current order, current line, literals, colors, fonts and images; set by either
     * constructor.
     */
    AccuPOSCore program = null;
    /**
     * Scroll view holding the row container; created once by showCurrentOrder and emptied on each
     * later rebuild.
     */
    ScrollView vertical = null;
    /**
     * Root view added to the connector in initialize; mainPanel is re-added to it on each rebuild.
     */
    FrameLayout main = null;
    /**
     * Vertical container of rows (or of the logo) that is placed inside the scroll view;
     * addLineItems and addDiscountLine add to it.
     */
    LinearLayout layout = null;
    /**
     * Vertical panel holding the heading row, when one is shown, above the scroll view.
     */
    LinearLayout mainPanel = null;
    Timer timer = null;

    /**
     * When false, no item-code column is added to heading, line or choice rows, and initialize
     * gives that column's share of width to the others.
     */
    boolean showCode = true;

    //Parameters
    int top = 0;
    /**
     * Left, width and height, with top above, are whole-number percentages of the screen read from
     * the parameter table; initialize turns them into pixels.
     */
    int left = 0;
    int width = 0;
    int height = 0;

    /**
     * Pixel sizes derived in initialize; setTotalViewHeight can shift viewHigh and viewTop and
     * restores them from saveHigh and saveTop.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int maxHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    int saveHigh = 0;
    int saveTop = 0;
    /**
     * Height of the heading row, one eighth of viewHigh.
     */
    int rowHigh = 0;
    int screenWidth = 0;
    int screenHeight = 0;

    /**
     * Per-column pixel widths computed in initialize as fixed fractions of viewWide; taxWide is
     * used only by the filler cell in ChoiceView.
     */
    int quantityWide = 0;
    int itemWide = 0;
    int descriptionWide = 0;
    int priceWide = 0;
    int taxWide = 0;
    int totalWide = 0;

    /**
     * Set false when the Orientation parameter is Landscape; it drives the screen-size swap in
     * initialize and the orientation request in showCurrentOrder.
     */
    boolean portrait = true;
    /**
     * Zero means take the size from the configured font; initialize fills it in after parsing
     * parameters.
     */
    int fontSize = 0;
    float headingFontSize = 0;
    Typeface typeface = null;
    Typeface boldTypeface = null;

    /**
     * Stripe parity carried from one row to the next through addLineItems and addDiscountLine;
     * showCurrentOrder resets it before each rebuild.
     */
    boolean even = false;

    /**
     * Loaded once in initialize; the logo fills the view when there is no order, and the cart
     * image backs the scroll view.
     */
    BitmapDrawable logo = null;
    BitmapDrawable shoppingCart = null;

    LinearLayout logoPanel = null;
    boolean shortClickEdit = false;
    boolean fullScreenLogo = true;
    int background = 0;
    int headingRowBackground = 0;
    int evenRowBackground = 0;
    int oddRowBackground = 0;
    int selectedRowBackground = 0;
    int textColor = 0;
    int headingTextColor = 0;
    /**
     * When true, every unselected line row takes the even-row color instead of alternating.
     */
    boolean useSeats = false;
    int[] seatHeaders = null;
    boolean hide = false;
    /**
     * Sum over all lines of (originalPrice - price) * quantity, recomputed from zero by
     * addLineItems.
     */
    double savings = 0;
    /**
     * Extra line shown after the order's lines, or alone when there is no order; while set, it
     * also suppresses the logo.
     */
    LineItem tempLine = null;
    HeadingView headingView = null;
    /**
     * Built in initialize from the pattern strings below, and only when the parameter table is
     * non-null.
     */
    DecimalFormat totalDecimal = null;
    DecimalFormat priceDecimal = null;
    DecimalFormat quantityDecimal = null;
    /**
     * The pattern before the semicolon formats non-negative values and the one after formats
     * negatives; with two decimals, 3.456 prints as 3.46 and -2 as -2.00.
     */
    String priceFormat = "####0.00;-####0.00";
    String quantityFormat = "####0;-####0";
    String totalFormat = "####0.00;-####0.00";
    double previousPrice = 0;
    LineItem currentLineItem = null;
    TextView currentPriceField = null;
    LineItem previousLineItem = null;
    TextView previousPriceField = null;
    /**
     * Created in initialize and used to defer scrolling; see scrollToBottom.
     */
    Handler messageHandler = null;

    //------------------------------
    // This class is used to put the
    // heading above the current order.
    //------------------------------
    class HeadingView extends LinearLayout
    {
        TextView itemCode = null;
        TextView description = null;
        TextView total = null;
        TextView price = null;
        TextView quantityText = null;
        TextView originalText = null;
        DecimalFormat decimal = null;
        public boolean even = false;
        public boolean selected = false;

        LinearLayout descriptionPanel = null;
        TextView remove = null;

        /**
         * Builds one row of bold column captions with the same widths and weights as LineItemView,
         * so each caption sits over its column; the enclosing sizes, colors and typefaces must
         * already be set by initialize.
         */
        public HeadingView(Context context)
        {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            descriptionPanel = new LinearLayout(program.getContext());

            // Only the inner panel gets the heading color; the outer layout sets no background of
            // its own.
            descriptionPanel.setBackgroundColor(headingRowBackground);

            itemCode = new TextView(context);
            itemCode.setText(program.getLiteral("Item"));
            itemCode.setTextColor(headingTextColor);
            itemCode.setTextSize(headingFontSize);
            itemCode.setTypeface(boldTypeface);
            itemCode.setEllipsize(TextUtils.TruncateAt.END);
            itemCode.setSingleLine(true);
            itemCode.setGravity(Gravity.CENTER);

            description = new TextView(context);
            description.setText(program.getLiteral("Description"));
            description.setTextColor(headingTextColor);
            description.setTextSize(headingFontSize);
            description.setTypeface(boldTypeface);
            description.setEllipsize(TextUtils.TruncateAt.END);
            description.setSingleLine(true);
            description.setGravity(Gravity.RIGHT);

            price = new TextView(context);
            price.setGravity(Gravity.RIGHT);
            price.setText(program.getLiteral("Price  "));
            price.setTextColor(headingTextColor);
            price.setTextSize(headingFontSize);
            price.setTypeface(boldTypeface);
            price.setSingleLine();

            total = new TextView(context);
            total.setGravity(Gravity.RIGHT);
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
            quantityText.setEllipsize(TextUtils.TruncateAt.END);
            quantityText.setSingleLine(true);

            // Each column has a fixed width plus a weight, and LinearLayout shares leftover space
            // by weight, so description (9) takes most of it and total (.1) almost none.
            LinearLayout.LayoutParams descriptionLayout1 = new LinearLayout.LayoutParams(totalWide, LayoutParams.WRAP_CONTENT, (float).1);
            descriptionLayout1.gravity = Gravity.CENTER;
            LinearLayout.LayoutParams descriptionLayout2 = new LinearLayout.LayoutParams(itemWide, LayoutParams.WRAP_CONTENT, 1);
            descriptionLayout2.gravity = Gravity.CENTER;
            LinearLayout.LayoutParams descriptionLayout3 = new LinearLayout.LayoutParams(descriptionWide, LayoutParams.WRAP_CONTENT, 9);
            descriptionLayout3.gravity = Gravity.CENTER;
            descriptionLayout3.setMargins(0, 0, 0, 0);
            LinearLayout.LayoutParams descriptionLayout5 = new LinearLayout.LayoutParams(quantityWide, LayoutParams.WRAP_CONTENT, 1);
            descriptionLayout5.gravity = Gravity.CENTER;
            LinearLayout.LayoutParams descriptionLayout7 = new LinearLayout.LayoutParams(priceWide, LayoutParams.WRAP_CONTENT, 1);
            descriptionLayout7.gravity = Gravity.CENTER;
            // The caption panel is exactly one rowHigh tall, the same height that showCurrentOrder
            // subtracts from the scroll area.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewWide, rowHigh);
            layoutParams.setMargins(0, 0, 0, 0);

            addView(descriptionPanel, layoutParams);

            descriptionPanel.setPadding(2,0,6,0);
            total.setPadding(2,0,2,0);
            price.setPadding(2,0,2,0);
            description.setPadding(2,0,2,0);
            quantityText.setPadding(2,0,2,0);
            itemCode.setPadding(2,0,2,0);

            // Columns are added in this order, so total sits at the left edge and the item code,
            // when shown, at the right edge.
            descriptionPanel.addView(total, descriptionLayout1);
            descriptionPanel.addView(price, descriptionLayout7);
            descriptionPanel.addView(description, descriptionLayout3);
            descriptionPanel.addView(quantityText, descriptionLayout5);
            if(showCode == true)
            {
                descriptionPanel.addView(itemCode, descriptionLayout2);
            }
        }
    }

    //------------------------------
    // This is a single line that is displayed on
    // the line view. This call controls what a single
    // line will look like.
    //------------------------------
    class LineItemView extends LinearLayout
    {
        TextView itemCode = null;
        TextView description = null;

        TextView total = null;
        TextView price = null;
        Button discountBtn = null;
        Button plusMinusBtn = null;
        TextView quantityEdit = null;
        TextView originalText = null;
        public final LineItem lineItem;

        ImageView remove = null;
        public boolean even = false;
        public boolean selected = false;
        LinearLayout descriptionPanel = null;
        boolean changingPrice = false;

        /**
         * Builds one order line: item code, description, formatted quantity, price, and a total
         * computed as quantity times price, in the same column order and weights as the heading;
         * the formatters must exist, so initialize must have run with parameters.
         */
        public LineItemView(Context context, LineItem item)
        {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            descriptionPanel = new LinearLayout(program.getContext());
            this.lineItem = item;

            itemCode = new TextView(context);
            itemCode.setText(item.itemId);
            itemCode.setTextColor(textColor);
            itemCode.setTextSize(fontSize);
            itemCode.setTypeface(typeface);
            itemCode.setEllipsize(TextUtils.TruncateAt.END);
            itemCode.setSingleLine(true);
            itemCode.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            description = new TextView(context);
            description.setText(item.itemDescription);
            description.setTextColor(textColor);
            description.setTextSize(fontSize);
            description.setTypeface(typeface);
            description.setEllipsize(TextUtils.TruncateAt.END);
            description.setSingleLine(true);
            description.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            quantityEdit = new TextView(program.getContext());
            // With the default whole-number pattern and DecimalFormat's half-even rounding, 2.5
            // prints as 2 and 3.5 as 4.
            quantityEdit.setText(quantityDecimal.format(item.quantity));
            quantityEdit.setGravity(Gravity.CENTER);
            quantityEdit.setPadding(2,0,2,0);
            quantityEdit.setTextColor(textColor);
            quantityEdit.setTextSize(fontSize);
            quantityEdit.setTypeface(typeface);
            quantityEdit.setEllipsize(TextUtils.TruncateAt.END);
            quantityEdit.setSingleLine(true);
            quantityEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);

            price = new TextView(context);
            price.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            price.setPadding(2,0,0,0);
            price.setText(priceDecimal.format(item.price));
            // Loyalty-redeemable lines show their price in magenta instead of the configured text
            // color.
            if (item.loyaltyRedeemable)
            {
                price.setTextColor(Color.MAGENTA);
            }
            else
            {
                price.setTextColor(textColor);
            }
            price.setTextSize(fontSize);
            price.setTypeface(typeface);
            price.setSingleLine();
            price.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);

            total = new TextView(context);
            total.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            total.setPadding(0,0,2,0);
            // The total is computed here rather than read from the line; for example, quantity 3
            // at price 1.25 shows 3.75.
            total.setText(totalDecimal.format(item.quantity * item.price));
            total.setTextColor(textColor);
            total.setTextSize(fontSize);
            total.setTypeface(typeface);
            total.setSingleLine();
            total.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);

            LinearLayout.LayoutParams descriptionLayout1 = new LinearLayout.LayoutParams(totalWide, LayoutParams.WRAP_CONTENT, (float).1);
            descriptionLayout1.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            descriptionLayout1.setMargins(3,0,0,0);
            LinearLayout.LayoutParams descriptionLayout2 = new LinearLayout.LayoutParams(itemWide, LayoutParams.WRAP_CONTENT, 1);
            descriptionLayout2.gravity = Gravity.CENTER;
            descriptionLayout2.setMargins(0,0,0,0);
            LinearLayout.LayoutParams descriptionLayout3 = new LinearLayout.LayoutParams(descriptionWide,LayoutParams.WRAP_CONTENT, 9);
            descriptionLayout3.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            descriptionLayout3.setMargins(0,0,0,0);
            LinearLayout.LayoutParams descriptionLayout5 = new LinearLayout.LayoutParams(quantityWide,LayoutParams.WRAP_CONTENT, 1);
            descriptionLayout5.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            descriptionLayout5.setMargins(0,0,0,0);
            LinearLayout.LayoutParams descriptionLayout7 = new LinearLayout.LayoutParams(priceWide,LayoutParams.WRAP_CONTENT, 1);
            descriptionLayout7.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            descriptionLayout7.setMargins(0,0,0,0);

            setPadding(0,0,0,0);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewWide, LayoutParams.MATCH_PARENT, 9);
            layoutParams.setMargins(0,0,0,0);
            addView(descriptionPanel, layoutParams);

            // The 2,2,2,2 padding set below replaces the padding given to these cells when they
            // were created.
            descriptionPanel.setPadding(2,2,2,2);
            total.setPadding(2,2,2,2);
            descriptionPanel.addView(total, descriptionLayout1);
            price.setPadding(2,2,2,2);
            descriptionPanel.addView(price, descriptionLayout7);
            description.setPadding(2,2,2,2);
            descriptionPanel.addView(description, descriptionLayout3);
            quantityEdit.setPadding(2,2,2,2);
            descriptionPanel.addView(quantityEdit, descriptionLayout5);
            itemCode.setPadding(2,2,2,2);
            if(showCode)
            {
                descriptionPanel.addView(itemCode, descriptionLayout2);
            }
        }

        /**
         * Turns the row into a discount row by blanking quantity and price and showing the line's
         * stored total in parentheses; for example, a total of 5 shows as (5.00) with two total
         * decimals.
         */
        public void setIsDiscount()
        {
            //A discount line shows only its total
            quantityEdit.setText("");
            price.setText("");
            total.setText("("+totalDecimal.format(lineItem.total)+")");
        }

        /**
         * Picks the row background: selected wins, then seat mode forces the even color for every
         * row, and otherwise rows alternate between even and odd.
         */
        public void setColor()
        {
            if (selected)
            {
                setBackgroundColor(selectedRowBackground);
                return;
            }
            if(useSeats)
            {
                setBackgroundColor(evenRowBackground);
                return;
            }
            if(even)
            {
                setBackgroundColor(evenRowBackground);
            }
            else
            {
                setBackgroundColor(oddRowBackground);
            }
            if(selected)
            {
                setBackgroundColor(selectedRowBackground);
            }
        }
    }

    //------------------------------
    // This is a single line that is displayed on
    // the line view. This call controls what a single
    // line will look like.
    //------------------------------
    class DisplayLineView extends LinearLayout
    {
        public LineItem lineItem = null;
        public boolean even = false;

        TextView textDisplay = null;

        /**
         * One text line tied to a line item, such as its serial number; the text view is created
         * here but only attached by setText.
         */
        public DisplayLineView(Context context, LineItem item)
        {
            super(context);
            textDisplay = new TextView(context);
            lineItem = item;
        }

        /**
         * Attaches the text view and styles it, so call it only once per instance: a second call
         * would add a view that already has a parent, which Android rejects.
         */
        public void setText(String text, int fontSize, Typeface typeface, int textColor)
        {
            LinearLayout.LayoutParams descriptionLayout7 = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            descriptionLayout7.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            descriptionLayout7.weight = 1.5f;
            descriptionLayout7.setMargins(0,0,0,0);
            addView(textDisplay, descriptionLayout7);

            textDisplay.setText(text);
            textDisplay.setTypeface(typeface);
            textDisplay.setTextSize(fontSize);
            textDisplay.setTextColor(textColor);
            textDisplay.setPadding(20,0,0,0);
        }
        /**
         * These stripes use fixed light gray and white rather than the configured row colors.
         */
        public void setColor() {
            if(even)
            {
                setBackgroundColor(Color.LTGRAY);
            }
            else
            {
                setBackgroundColor(Color.WHITE);
            }

        }
    }

    //------------------------------
    // This is a single line that is displayed on
    // the line view. This call controls what a single
    // line will look like.
    //------------------------------
    class ChoiceView extends LinearLayout
    {
        public LineChoice choice = null;
        public LineItem lineItem = null;
        public boolean even = false;

        TextView description = null;
        TextView itemCode = null;
        TextView quantity = null;
        TextView filler = null;

        /**
         * A sub-row under a line item that shows one of its choices; the cells are created here
         * and laid out by setText.
         */
        public ChoiceView(Context context, LineItem item, LineChoice choice)
        {
            super(context);

            itemCode = new TextView(context);
            quantity = new TextView(context);
            description = new TextView(context);
            filler = new TextView(context);

            lineItem = item;
            this.choice = choice;
        }

        /**
         * Like DisplayLineView.setText, this adds its cells each time, so call it only once. The
         * filler spans the price, tax and total widths so the choice text lands under the
         * description column, while the quantity and code cells hold a space to keep their
         * columns.
         */
        public void setText(String text, int fontSize, Typeface typeface, int textColor)
        {
            LinearLayout.LayoutParams descriptionLayout2 = new LinearLayout.LayoutParams( itemWide, LayoutParams.WRAP_CONTENT, 1);
            descriptionLayout2.gravity = Gravity.CENTER;
            descriptionLayout2.setMargins(0,0,0,0);
            LinearLayout.LayoutParams descriptionLayout5 = new LinearLayout.LayoutParams( quantityWide, LayoutParams.WRAP_CONTENT, 1);
            descriptionLayout5.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            descriptionLayout5.setMargins(0,0,0,0);
            // For example, with viewWide 640 and the item code shown, the filler is 83 + 32 + 90 =
            // 205 pixels wide.
            LinearLayout.LayoutParams totalLayout = new LinearLayout.LayoutParams( priceWide+taxWide+totalWide, LayoutParams.WRAP_CONTENT, 1);
            totalLayout.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            totalLayout.setMargins(0,0,0,0);
            LinearLayout.LayoutParams descriptionLayout3 = new LinearLayout.LayoutParams( descriptionWide, LayoutParams.WRAP_CONTENT, 1);
            descriptionLayout3.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

            itemCode.setText(" ");
            quantity.setText(" ");
            filler.setText(" ");
            itemCode.setPadding(2,2,2,2);
            quantity.setPadding(2,2,2,2);
            filler.setPadding(2,2,2,2);

            description.setText(text);
            description.setTypeface(typeface);
            description.setTextSize(fontSize);
            description.setTextColor(textColor);
            description.setPadding(2,2,20,2);
            description.setGravity(Gravity.RIGHT);

            addView(filler, totalLayout);
            addView(description, descriptionLayout3);
            addView(quantity, descriptionLayout5);
            if(showCode)
            {
                addView(itemCode, descriptionLayout2);
            }
        }

        public void setColor() {
            if(even)
            {
                setBackgroundColor(Color.LTGRAY);
            }
            else
            {
                setBackgroundColor(Color.WHITE);
            }
        }
    }


    //------------------------------
    // Sort the line items by seats.
    //------------------------------
    class SeatSort implements Comparator
    {
        /**
         * Orders line items by their sort field, ascending; if either argument's class is not
         * exactly LineItem (a subclass included), the two compare equal.
         */
        public int compare(Object arg0, Object arg1)
        {

            int result = 0;
            if( (arg0.getClass() == LineItem.class) && (arg1.getClass() == LineItem.class) )
            {
                LineItem item0 = (LineItem)arg0;
                LineItem item1 = (LineItem)arg1;

                if(item0.sort > item1.sort)
                {
                    result = 1;
                }
                if(item0.sort < item1.sort)
                {
                    result = -1;
                }
            }
            return result;
        }
    }

    /**
     * Message code that messageHandler answers by scrolling the view to its bottom.
     */
    final static public int MSG_SCROLL_TO_BOTTOM = 1;
    CustomerDisplayConnector parent = null;
    /**
     * Used with a display connector, which supplies the program, and also the screen size and host
     * view that initialize reads.
     */
    public CustomerDisplayRetailOrderViewILGP(CustomerDisplayConnector parent)
    {
        this.parent = parent;
        program = parent.getProgram();
    }

    /**
     * Sets only program and leaves parent null; initialize reads parent's screen size and adds to
     * it, so initialize needs the other constructor.
     */
    public CustomerDisplayRetailOrderViewILGP(AccuPOS program)
    {
        this.program = program;
    }

    /**
     * Builds rows for the order's lines plus tempLine, with their choice and serial sub-rows, then
     * the discount row. It expects showCurrentOrder to have emptied layout and reset even first.
     * Lines flagged doNotPrint still count toward savings but get no row.
     */
    public void addLineItems()
    {
        savings = 0;
        Order tempOrder = null;
        Vector<LineItem> lineItems = null;

        if (program.getCurrentOrder() != null)
        {
            tempOrder = program.getCurrentOrder();
            // Copies the order's list so that appending tempLine below leaves the order itself
            // unchanged.
            lineItems = new Vector(tempOrder.lineItems);
        }
        if (tempLine != null)
        {
            if (lineItems == null)
            {
                lineItems = new Vector<>();
            }
            lineItems.add(tempLine);
        }

        // From showCurrentOrder this is reached only when the order has a line list or tempLine is
        // set, so lineItems is non-null here.
        int length = lineItems.size();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,0,0,0);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        // Used for the choice views.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.setMargins(0,0,0,0);
        layoutParams2.gravity = Gravity.CENTER_VERTICAL;

        //Add the line items
        for (int i = 0; i < length; i++)
        {
            LineItem lineItem = lineItems.get(i);

            // For example, original price 10.00, price 8.00 and quantity 3 add 6.00; a price above
            // the original adds a negative amount.
            double lineSavings = (lineItem.originalPrice - lineItem.price) * lineItem.quantity;
            savings += lineSavings;

            if (lineItem.doNotPrint == false)
            {
                LineItemView lineItemView = new LineItemView(program.getContext(), lineItem);
                lineItemView.setPadding(0,0,0,0);

                lineItemView.even = even;
                // Compared by reference, so only the exact object the program holds as its current
                // line is highlighted.
                if (lineItem == program.getCurrentLine())
                {
                    lineItemView.selected = true;
                }

                // Flipped after assigning, so the next row gets the other stripe.
                even = !even;
                lineItemView.setColor();
                lineItemView.setFocusable(true);

                layout.addView(lineItemView, layoutParams);

                // Called once per added line, and each call posts its own scroll message.
                scrollToBottom();

                if (lineItem.choices != null)
                {
                    int count = lineItem.choices.size();
                    for (int j = 0; j < count; j++)
                    {
                        LineChoice choice = (LineChoice) lineItem.choices.get(j);

                        ChoiceView choiceView = new ChoiceView(program.getContext(), lineItem, choice);
                        // Choice rows continue the same stripe sequence, each taking the next
                        // parity.
                        choiceView.even = even;
                        even = !even;
                        choiceView.setColor();
                        // Choice text is indented with four spaces and always drawn in black.
                        choiceView.setText("    " + choice.text, fontSize, typeface, Color.BLACK);
                        layout.addView(choiceView, layoutParams2);
                    }
                }
                if (lineItem.serialNumber != null)
                {
                    // Null and empty serial numbers both skip the serial row.
                    if(lineItem.serialNumber.isEmpty() == false)
                    {
                        DisplayLineView serialView = new DisplayLineView(program.getContext(), lineItem);
                        serialView.setText("    " + program.getLiteral("Serial") + " #: " + lineItem.serialNumber, fontSize, typeface, Color.BLACK);
                        // The inverse of the running flag is the parity of the row just added, and
                        // the flag is not advanced, so the serial row matches that row's parity.
                        serialView.even = !even;
                        serialView.setColor();
                        serialView.setPadding(0, 0, 0, 0);
                        layout.addView(serialView, layoutParams);
                    }
                }
            }
        }
        //Add a line item for the discount.
        addDiscountLine(tempOrder);
    }

    /**
     * Add the discount line item to the line item view.
     *
     * @param order The order that contains the discount information.
     */
    public void addDiscountLine(Order order)
    {
        // Only a positive discount percent produces a row, and the amount shown is the order's
        // discountAmount, not a value computed from the percent.
        if (order.discountPercent > 0)
        {
            //Check if a different item should be used to display the discount.
            String discountDescription = program.getLiteral("Discount");
            // If the order names a discount item code that the program can find, that item's
            // description replaces the default literal.
            if ((order.discountItem != null) && (order.discountItem.isEmpty() == false))
            {
                Item item = program.findItemByCode(order.discountItem);
                if (item != null)
                {
                    discountDescription = item.description;
                }
            }

            //Add the final discount line item.
            LineItem lineItem = new LineItem();
            // The fresh LineItem carries only a description and total; setIsDiscount below blanks
            // the quantity and price cells it would otherwise show.
            lineItem.itemDescription = discountDescription;
            lineItem.total = order.discountAmount;

            //Add the line items to the display.
            LineItemView lineItemView = new LineItemView(program.getContext(), lineItem);
            lineItemView.setPadding(0, 0, 0, 0);
            // Uses the current stripe parity without advancing it.
            lineItemView.even = even;
            lineItemView.setColor();
            lineItemView.setFocusable(true);
            lineItemView.setIsDiscount();

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 0);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;

            layout.addView(lineItemView, layoutParams);

            scrollToBottom();
        }
    }

    /**
     * Add the line items to the line item view.
     */
    public void addLineItemsSeats()
    {
        // Seat mode builds the same rows as normal mode; seating only changes row colors, through
        // useSeats in LineItemView.setColor.
        addLineItems();
    }

    /**
     * Show the current order.
     */
    public void showCurrentOrder()
    {
        // A fresh 100-entry array is made on every rebuild, before the null check below.
        seatHeaders = new int[100];

        // With no program nothing is built; main and mainPanel are used without checks below, so
        // initialize must have created them.
        if (program == null) return;
        if (portrait)
        {
            program.setPortrait();
        }
        else
        {
            program.setLandscape();
        }

        // Clears the previous build's rows so addLineItems starts from an empty container.
        if (layout != null)
        {
            layout.removeAllViews();
        }

        // Restarting the parity means the first row always gets the odd-row color.
        even = false;
        Order order = program.getCurrentOrder();

        // Detaches the row container from the scroll view so it can be added again at the end,
        // since Android allows a view only one parent.
        if (vertical != null)
        {
            vertical.removeAllViews();
        }
        else
        {
            vertical = new ScrollView(program.getContext());
            vertical.setFocusable(false);
        }

        FrameLayout.LayoutParams topLayout = null;
        LinearLayout.LayoutParams headingLayout = null;
        // This local shadows the field: below, this.layout is the row container and layout is its
        // params inside the scroll view.
        FrameLayout.LayoutParams layout = null;

        main.removeAllViews();
        mainPanel.removeAllViews();

        // With no order, the panel spans the full screen height, at full screen width when
        // fullScreenLogo is set and otherwise at viewWide offset by viewLeft.
        if (order == null)
        {
            if (fullScreenLogo)
            {
                topLayout = new FrameLayout.LayoutParams(screenWidth, maxHigh);
                topLayout.setMargins(0, 0, 0, 0);
                headingLayout = new LinearLayout.LayoutParams(screenWidth, maxHigh);
                layout = new FrameLayout.LayoutParams(screenWidth, maxHigh);
            }
            else
            {
                topLayout = new FrameLayout.LayoutParams(viewWide, maxHigh);
                topLayout.setMargins(viewLeft, 0, 0, 0);
                headingLayout = new LinearLayout.LayoutParams(viewWide, maxHigh);
                layout = new FrameLayout.LayoutParams(viewWide, maxHigh);
            }
        }
        else
        {
            // With an order, the panel takes the configured box, and the scroll area gets viewHigh
            // minus the heading row; for example, 600 - 75 = 525.
            topLayout = new FrameLayout.LayoutParams(viewWide, viewHigh);
            topLayout.setMargins(viewLeft, viewTop, 0, 0);
            headingLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, viewHigh - rowHigh);
            layout = new FrameLayout.LayoutParams(viewWide, FrameLayout.LayoutParams.MATCH_PARENT);
        }

        topLayout.gravity = Gravity.TOP;
        layout.setMargins(0, 0, 0, 0);

        main.addView(mainPanel, topLayout);
        LinearLayout.LayoutParams headingLayoutParams = new LinearLayout.LayoutParams(viewWide, rowHigh);
        headingLayoutParams.gravity = Gravity.TOP;
        headingLayoutParams.setMargins(0, 0, 0, 0);
        // The logo shows only when there is no order, no tempLine and a loaded image; otherwise
        // the heading row is shown, even above an empty order.
        if ((order == null) && (logo != null) && (tempLine == null))
        {
            logoPanel = new LinearLayout(program.getContext());
            logoPanel.setBackground(logo);

            LinearLayout.LayoutParams logoLayout = null;

            if (fullScreenLogo)
            {
                logoLayout = new LinearLayout.LayoutParams(screenWidth, maxHigh);
            }
            else
            {
                logoLayout = new LinearLayout.LayoutParams(viewWide, maxHigh);
            }

            // The logo goes into the row container, so it ends up inside the scroll view rather
            // than directly in mainPanel.
            this.layout.addView(logoPanel, logoLayout);
        }
        else
        {
            mainPanel.addView(new HeadingView(program.getContext()), headingLayoutParams);
        }

        // The cart image backs the scroll view in both cases, behind either the logo or the rows.
        vertical.setBackground(shoppingCart);
        mainPanel.addView(vertical, headingLayout);

        // Rows are built only when the order has a line list or tempLine is set.
        if (((order != null) && (order.lineItems != null)) || (tempLine != null))
        {
            if (useSeats == true)
            {
                addLineItemsSeats();
            }
            else
            {
                addLineItems();
            }
        }
        this.layout.requestLayout();
        this.layout.setPadding(0, 0, 0, 0);

        // Reattaches the filled row container; setFillViewport stretches it to the scroll view's
        // height when it is shorter.
        vertical.addView(this.layout, layout);
        vertical.setFillViewport(true);
    }

    /**
     * We need to scroll to the bottom when a new line is added.
     */
    public void scrollToBottom()
    {
        // Posts a message instead of scrolling directly, so the scroll runs later on the handler's
        // looper, after the caller has finished adding rows. Nothing is posted while the container
        // is empty, and messageHandler must already exist from initialize.
        if (layout != null)
        {
            if(layout.getChildCount() > 0)
            {
                messageHandler.sendEmptyMessage(MSG_SCROLL_TO_BOTTOM);
            }
        }
    }

    /**
     * Initialize the line item view.
     *
     * @param parameters The display settings.
     */
    public void initialize(Hashtable parameters)
    {
        // Must run once before the other display methods: it creates the view roots and the key
        // and scroll handlers, reads parameters, derives sizes, loads styling and images, attaches
        // main to the connector and shows the order.
        main = new FrameLayout(program.getContext());
        layout = new LinearLayout(program.getContext());
        mainPanel = new LinearLayout(program.getContext());
        mainPanel.setOrientation(LinearLayout.VERTICAL);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                event.toString();
                // A key down other than Back is forwarded to the activity and consumed; Back and
                // every other action return false, so normal handling runs.
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        return(false);
                    }

                    program.getActivity().onKeyDown(keyCode, event);
                    return (true);
                }
                return(false);
            }
        });
        // The no-argument Handler binds to the looper of the thread that calls initialize, so
        // scroll messages are handled on that thread.
        messageHandler = new Handler()
        {
            @Override
            public void handleMessage(Message message)
            {
                super.handleMessage(message);
                if (message.what == MSG_SCROLL_TO_BOTTOM)
                {
                    if(vertical != null)
                    {
                        vertical.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }
            }
        };

        if(parameters != null)
        {
            // Top, Left, Width and Height are parsed without a catch, so a non-numeric value
            // throws NumberFormatException out of initialize; absent or empty keys leave them at
            // zero.
            String parameter = (String) parameters.get("Top");
            if(parameter != null && parameter.length() > 0)
            {
                top = Integer.parseInt(parameter);
            }
            parameter = (String) parameters.get("Left");
            if(parameter != null && parameter.length() > 0)
            {
                left = Integer.parseInt(parameter);
            }
            parameter = (String) parameters.get("Width");
            if(parameter != null && parameter.length() > 0)
            {
                width = Integer.parseInt(parameter);
            }
            parameter = (String) parameters.get("Height");
            if(parameter != null && parameter.length() > 0)
            {
                height = Integer.parseInt(parameter);
            }
            // Any parse error resets the font size to zero, which later means the configured
            // font's size is used.
            try
            {
                parameter = (String) parameters.get("FontSize");
                if (parameter != null && parameter.length() > 0)
                {
                    fontSize = Integer.parseInt(parameter);
                }
            }
            catch(Exception e)
            {
                fontSize = 0;
            }
            try
            {
                parameter = (String) parameters.get("HeadingFontSize");
                if (parameter != null && parameter.length() > 0)
                {
                    // Parsed as an integer even though the field is a float, so a value such as
                    // 12.5 fails and falls back to zero.
                    headingFontSize = Integer.parseInt(parameter);
                }
            }
            catch(Exception e)
            {
                headingFontSize = 0;
            }
            // Only Landscape, in any letter case, changes the default portrait; any other value is
            // ignored.
            parameter = (String) parameters.get("Orientation");
            if(parameter != null)
            {
                if(parameter.compareToIgnoreCase("Landscape") == 0)
                {
                    portrait = false;
                }
            }

            parameter = (String) parameters.get("ShortClickEdit");
            if(parameter != null && parameter.length() > 0)
            {
                if (parameter.equalsIgnoreCase("true"))
                {
                    shortClickEdit = true;
                }
            }

            parameter = (String) parameters.get("Hide");
            if(parameter != null && parameter.length() > 0)
            {
                if(parameter.equalsIgnoreCase("true"))
                {
                    hide = true;
                }
            }
            parameter = (String) parameters.get("Seats");
            if(parameter != null && parameter.length() > 0)
            {
                if(parameter.equalsIgnoreCase("true"))
                {
                    useSeats = true;
                }
            }

            // Only the strings 0 to 4 select a pattern; any other value keeps the default of two
            // price decimals.
            parameter = (String) parameters.get("PriceDecimals");
            if(parameter != null)
            {
                if (parameter.equalsIgnoreCase("0"))
                {
                    priceFormat = "####0;-####0";
                }
                if (parameter.equalsIgnoreCase("1"))
                {
                    priceFormat = "####0.0;-####0.0";
                }
                if (parameter.equalsIgnoreCase("2"))
                {
                    priceFormat = "####0.00;-####0.00";
                }
                if (parameter.equalsIgnoreCase("3"))
                {
                    priceFormat = "####0.000;-####0.000";
                }
                if (parameter.equalsIgnoreCase("4"))
                {
                    priceFormat = "####0.0000;-####0.0000";
                }
            }

            parameter = (String) parameters.get("FullScreenLogo");
            if(parameter != null && parameter.length() > 0)
            {
                if(parameter.equalsIgnoreCase("false"))
                {
                    fullScreenLogo = false;
                }
            }
            // Same mapping as for prices, but the default shows whole-number quantities.
            parameter = (String) parameters.get("QuantityDecimals");
            if(parameter != null)
            {
                if (parameter.equalsIgnoreCase("0"))
                {
                    quantityFormat = "####0;-####0";
                }
                if (parameter.equalsIgnoreCase("1"))
                {
                    quantityFormat = "####0.0;-####0.0";
                }
                if (parameter.equalsIgnoreCase("2"))
                {
                    quantityFormat = "####0.00;-####0.00";
                }
                if (parameter.equalsIgnoreCase("3"))
                {
                    quantityFormat = "####0.000;-####0.000";
                }
                if (parameter.equalsIgnoreCase("4"))
                {
                    quantityFormat = "####0.0000;-####0.0000";
                }
            }
            parameter = (String) parameters.get("TotalDecimals");
            if(parameter != null)
            {
                if (parameter.equalsIgnoreCase("0"))
                {
                    totalFormat = "####0;-####0";
                }
                if (parameter.equalsIgnoreCase("1"))
                {
                    totalFormat = "####0.0;-####0.0";
                }
                if (parameter.equalsIgnoreCase("2"))
                {
                    totalFormat = "####0.00;-####0.00";
                }
                if (parameter.equalsIgnoreCase("3"))
                {
                    totalFormat = "####0.000;-####0.000";
                }
                if (parameter.equalsIgnoreCase("4"))
                {
                    totalFormat = "####0.0000;-####0.0000";
                }
            }
            // Only a non-empty value changes showCode, and any value other than True, in any
            // letter case, hides the item code.
            parameter = (String) parameters.get("ShowItemId");
            if((parameter != null) && (parameter.isEmpty() == false))
            {
                showCode = parameter.equalsIgnoreCase("True");
            }
            priceDecimal = new DecimalFormat(priceFormat);
            totalDecimal = new DecimalFormat(totalFormat);
            quantityDecimal = new DecimalFormat(quantityFormat);
        }

        // Swaps the connector's screen size when it disagrees with the requested orientation; for
        // example, 1920 x 1080 in portrait becomes 1080 wide by 1920 high.
        screenWidth = parent.screenWidth;
        screenHeight = parent.screenHeight;

        if((portrait) && (screenWidth > screenHeight))
        {
            screenWidth = parent.screenHeight;
            screenHeight = parent.screenWidth;
        }
        if((portrait == false) && (screenWidth < screenHeight))
        {
            screenWidth = parent.screenHeight;
            screenHeight = parent.screenWidth;
        }

        // Integer math truncates before the rounding, which leaves these int values as they are:
        // 1080 * 45 / 100 = 486 exactly, and 1080 * 33 / 100 = 356 after dropping .4.
        viewWide = screenWidth * width / 100;
        viewWide = Math.round(viewWide);
        viewHigh = screenHeight * height / 100;
        viewHigh = Math.round(viewHigh);
        // maxHigh is the full screen height.
        maxHigh = screenHeight * 100 / 100;
        maxHigh = Math.round(maxHigh);
        viewTop = screenHeight * top / 100;
        viewTop = Math.round(viewTop);
        viewLeft = screenWidth * left / 100;
        viewLeft = Math.round(viewLeft);
        // Saved so that setTotalViewHeight can restore the original box.
        saveHigh = viewHigh;
        saveTop = viewTop;

        // For example, viewHigh 600 gives a 75-pixel heading row.
        rowHigh = viewHigh/8;

        // The fractions add up to all of viewWide in both cases, and without the item column its
        // share moves to quantity, description, price and tax; with viewWide 640 and the code
        // shown, the widths are 90, 109, 237, 83, 32 and 90 pixels.
        if (showCode == true)
        {
            quantityWide = (int) Math.round(viewWide * .14);
            itemWide = (int) Math.round(viewWide * .17);
            descriptionWide = (int) Math.round(viewWide * .37);
            priceWide = (int) Math.round(viewWide * .13);
            taxWide = (int) Math.round(viewWide * .05);
            totalWide = (int) Math.round(viewWide * .14);
        }
        else
        {
            quantityWide = (int) Math.round(viewWide * .21);
            itemWide = (int) 0;
            descriptionWide = (int) Math.round(viewWide * .44);
            priceWide = (int) Math.round(viewWide * .15);
            taxWide = (int) Math.round(viewWide * .06);
            totalWide = (int) Math.round(viewWide * .14);
        }

        background = program.getBackgroundColor("CUSTOMER_DISPLAY_BACKGROUND");
        headingRowBackground = program.getBackgroundColor("CUSTOMER_DISPLAY_TOTAL_ROW");
        oddRowBackground = program.getBackgroundColor("CUSTOMER_DISPLAY_ODD_ROW");
        evenRowBackground = program.getBackgroundColor("CUSTOMER_DISPLAY_EVEN_ROW");
        selectedRowBackground = program.getBackgroundColor("CUSTOMER_DISPLAY_SELECTED_ROW");

        Font font = program.getFont("NORMAL", "CUSTOMER_DISPLAY_ORDER_VIEW");
        Font headingFont = program.getFont("BOLD", "CUSTOMER_DISPLAY_ORDER_VIEW_HEADING");

        // Parameter sizes win over the configured fonts; only a zero size takes the font's size,
        // truncated to a whole number.
        if (fontSize == 0)
        {
            fontSize = (int) font.size;
        }
        if (headingFontSize == 0)
        {
            headingFontSize = (int) headingFont.size;
        }
        typeface = font.typeface;
        boldTypeface = headingFont.typeface;
        textColor = program.getTextColor("CUSTOMER_DISPLAY_ORDER_VIEW");
        headingTextColor = program.getTextColor("CUSTOMER_DISPLAY_ORDER_VIEW_HEADING");

        // Images are loaded once per instance, so a later initialize call reuses them at the sizes
        // first requested.
        if(logo == null)
        {
            if (fullScreenLogo)
            {
                // The logo is sized to the full screen or to the view width, both at full screen
                // height, to match the logo panel in showCurrentOrder.
                logo = (BitmapDrawable) program.getGraphicImage("CUSTOMER_DISPLAY_LOGO_BACKGROUND", screenWidth, maxHigh, "");
            }
            else
            {
                logo = (BitmapDrawable) program.getGraphicImage("CUSTOMER_DISPLAY_LOGO_BACKGROUND", viewWide, maxHigh, "");
            }
        }

        if (shoppingCart == null)
        {
            shoppingCart = (BitmapDrawable) program.getGraphicImage("CUSTOMER_DISPLAY_CART_BACKGROUND", viewWide, viewHigh, "");
        }
        // The row container is transparent so the cart image on the scroll view shows through.
        layout.setBackgroundColor(Color.TRANSPARENT);

        mainPanel.setBackgroundColor(background);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // main fills the connector, and the panel inside it is positioned by margins in
        // showCurrentOrder.
        parent.addView(main, layoutParams);

        // Builds the first view right away, showing either the logo or the current order.
        showCurrentOrder();
    }

    public void bringToFront()
    {
        // Makes the display visible and raises it above its siblings in the connector.
        main.setVisibility(View.VISIBLE);
        main.bringToFront();
    }

    public void setTotalViewHeight(int height)
    {
        // Shrinks the order box from the top by the given height plus one pixel; for example,
        // saveTop 100, saveHigh 600 and height 80 give top 181 and height 520, while zero or a
        // negative height restores the saved box. The change takes effect at the next
        // showCurrentOrder.
        if(height > 0)
        {
            viewTop = saveTop + height + 1;
            viewHigh = saveHigh - height;
        }
        else
        {
            viewHigh = saveHigh;
            viewTop = saveTop;
        }
    }

    /**
     * The tab, temporary-line, price, quantity, description, tax and highlight methods from here
     * to the end have empty bodies, so calling them changes nothing on this display.
     */
    public void tabActivated(boolean selected)
    {
    }

    public void tabClicked()
    {
    }

    public void clearTempLine()
    {
    }

    public void addLine(LineItem lineItem)
    {
    }

    public void changeCurrentPrice()
    {
    }

    public void resetPreviousPrice()
    {
    }

    public void setPrice(double price)
    {
    }

    public void continueEditing()
    {
    }

    public void editItemDescription()
    {
    }

    public void setQuantity(double quantity)
    {
    }

    public void setTax()
    {
    }

    public void clearHighlights()
    {
    }
}
