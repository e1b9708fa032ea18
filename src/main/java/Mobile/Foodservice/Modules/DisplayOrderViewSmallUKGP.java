/*
 * Builds and refreshes an Android order panel for a food-service point-of-sale screen, listing the
 * current order's line items and their choices above a footer with order id, customer, discount,
 * table, server, seat and guest details. initialize reads placement, orientation and behaviour
 * flags from a parameter table, creates the root frame, attaches it to the activity and calls
 * showCurrentOrder. showCurrentOrder rebuilds the whole view tree from program.currentOrder, as
 * either a flat list (addLineItems) or a list grouped under seat headers (addLineItemsSeats).
 * addLine inserts one row without a rebuild and uses the seatHeaders table that the seat list
 * fills. Shared fields such as fontSize, typeface, background, viewWide and the alternating even
 * flag are read by the inner row and footer classes when they are built, so they must be set
 * first.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.DisplayOrderViewBase;

import QuasaLix.Font;
import QuasaLix.LineChoice;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.User;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import mobile.pos.AccuPOS;

/**
 * Implements DisplayOrderViewBase; the host activity drives it through initialize,
 * showCurrentOrder and addLine, and several interface setters below have empty bodies.
 */
public class DisplayOrderViewSmallUKGP  implements DisplayOrderViewBase
{
    /**
     * Scroll container around layout; created on the first refresh and then reused, with its
     * children cleared on each later refresh.
     */
    ScrollView vertical = null;
    /**
     * Root frame added to the activity content in initialize; hiding and showing the panel toggles
     * its visibility.
     */
    FrameLayout main = null;
    /**
     * Vertical list of every row (logo, table and seat headers, item rows, choice rows); its child
     * indexes are what seatHeaders records.
     */
    LinearLayout layout = null;
    /**
     * Vertical stack holding the scroll area above the footer; emptied and refilled on every
     * refresh.
     */
    LinearLayout mainPanel = null;
    /**
     * Placement values from the parameter table, as percentages of the device screen rather than
     * pixels.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    /**
     * Pixel sizes derived from the percentages in showCurrentOrder; for example, width 50 on a
     * 1080 px wide screen gives viewWide 540.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    /**
     * Cleared only when the Orientation parameter is "Landscape"; showCurrentOrder uses it to set
     * the activity orientation and to ask for the screen size.
     */
    boolean portrait = true;
    /**
     * Text sizes taken from the handheld order-view fonts in initialize; both hold whole numbers
     * because the font sizes are cast to int.
     */
    int fontSize = 0;
    float smallFontSize = 0.0f;
    Typeface typeface = null;
    FooterView footer = null;
    /**
     * Alternation flag handed to each new row and then flipped, so neighbouring rows get different
     * background shades.
     */
    boolean even = true;
    /**
     * Loaded once, on the first refresh, and kept for later refreshes.
     */
    BitmapDrawable logo = null;
    /**
     * Non-null only while the logo is shown for an empty order; addLine removes it when the first
     * line arrives.
     */
    LinearLayout logoPanel = null;
    /**
     * Chooses what a short tap on an item row does: edit the item when true, otherwise hide the
     * panel if hide is set.
     */
    boolean shortClickEdit = true;
    /**
     * Theme colour for the order view, read in initialize and applied to the panels and footer
     * cells.
     */
    int background = 0;
    boolean useSeats = false;
    /**
     * Maps a seat number (0 for the table) to the layout child index of that seat's header row,
     * with -1 for no header; filled by addLineItemsSeats and shifted by addLine.
     */
    int[] seatHeaders = null;
    /**
     * When true, taps on empty areas or choice rows make the panel invisible and tell the host to
     * hide the order view.
     */
    boolean hide = false;

    /**
     * Host activity; it also serves as the Context passed to every view this class creates.
     */
    AccuPOS program;

    public DisplayOrderViewSmallUKGP(AccuPOS program)
    {
        this.program = program;
    }

    /**
     * One item row: a top line with the description and a right-aligned total, plus an optional
     * quantity line and an optional original-price line underneath.
     */
    class LineItemView extends LinearLayout
    {
        public LineItem lineItem = null;
        TextView description = null;
        TextView total = null;
        TextView quantityText = null;
        TextView originalText = null;
        DecimalFormat decimal = null;
        /**
         * Per-row copy of the alternation flag, set by the builder before setColor runs.
         */
        public boolean even = false;
        public boolean selected = false;
        boolean isGroupItem = false;
        LinearLayout descriptionPanel = null;

        /**
         * Builds every child view at construction from the shared font fields, so fontSize and
         * typeface must already be set.
         */
        public LineItemView(Context context, LineItem lineItem)
        {
            super(context);

            // Get colours
            int foreground = program.getTextColor("FOOD_SERVICE_ORDER");
            // The colours picked here last only until setColor runs, because setColor calls
            // setTextColor, which replaces them with black or red; the decimal format below prints
            // two places with a leading minus, e.g. -3 becomes "-3.00".
            if (program.getReturnCheckMode()) foreground = program.getTextColor("FOOD_SERVICE_ORDER_RETURN");
            else foreground = program.getTextColor("FOOD_SERVICE_ORDER");

            // Control total formatting
            decimal = new DecimalFormat("####0.00;-####0.00");

            // Rows
            this.setOrientation(LinearLayout.VERTICAL);
            descriptionPanel = new LinearLayout(program.getContext());

            // Controls
            description = new TextView(context);
            total = new TextView(context);

            // Data
            this.lineItem = lineItem;
            // A line is a group item when its master item number is positive and the host reports
            // that master as a bundle; group items get their own colour and a deeper indent.
            if (lineItem != null && lineItem.masterItem > 0 && program.masterIsBundle(this.lineItem.masterItem)) isGroupItem = true;
            if (isGroupItem) foreground = program.getTextColor("FOOD_SERVICE_ORDER_GROUP_ITEM");

            // Description
            description.setText(this.lineItem.itemDescription);
            description.setTextColor(foreground);
            description.setTextSize(fontSize);
            description.setTypeface(typeface);
            description.setEllipsize(TextUtils.TruncateAt.END);
            description.setSingleLine(true);

            // Price
            total.setGravity(Gravity.RIGHT);
            // Shows the VAT-inclusive gross unless it lies within 0.0001 of zero, in which case
            // the plain total is shown, so rounding residue such as 0.00004 counts as zero.
            if (lineItem.vatGross > 0.0001 || lineItem.vatGross < -0.0001) total.setText(decimal.format(lineItem.vatGross));
            else total.setText(decimal.format(lineItem.total));
            total.setTextColor(foreground);
            total.setTextSize(fontSize);
            total.setTypeface(typeface);
            total.setSingleLine();
            // Loyalty-redeemable lines get the loyalty colour on the total, except in return mode.
            if (this.lineItem.loyaltyRedeemable && program.getReturnCheckMode() == false)
                total.setTextColor(program.getTextColor("FOOD_SERVICE_ORDER_LOYALTY"));
            else total.setTextColor(foreground);

            LinearLayout.LayoutParams weightedParams;
            // Weights of 9 for the description against 0.1 for the total give the description
            // nearly all the free width, and the 13 px right margin keeps the total off the row
            // edge.
            LinearLayout.LayoutParams totalParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, (float)0.1);
            totalParams.gravity = Gravity.RIGHT;
            totalParams.setMargins(0, 0, 13, 0);
            LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 9);
            descriptionParams.gravity = Gravity.LEFT;
            // Group items are indented 5*3+3 = 18 px instead of 13 px, so they sit visibly under
            // their bundle.
            if (isGroupItem) descriptionParams.setMargins(5*3+3, 0, 0, 0); // left, indented for group items
            else descriptionParams.setMargins(13, 0, 0, 0); // left

            // Edit button
            TextView editButton = new TextView(context);
            editButton.setBackgroundColor(Color.GRAY);
            editButton.setTextColor(Color.DKGRAY);
            editButton.setText(program.getLiteral("Edit"));
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 9);
            buttonParams.gravity = Gravity.RIGHT;

            // Setup description panel
            descriptionPanel.addView(description, descriptionParams);
            descriptionPanel.addView(total, totalParams);
            this.addView(descriptionPanel);

            // Quantity
            boolean addQuantity = true;
            // The quantity line is skipped for quantities of exactly 1 or -1, so only multi-unit
            // lines show it.
            if (this.lineItem.quantity == -1) addQuantity = false;
            else if (this.lineItem.quantity == 1) addQuantity = false;

            // Quantity
            if (addQuantity)
            {
                quantityText = new TextView(program.getContext());
                // Per-unit gross is the line gross divided by quantity; for quantity 3 and
                // vatGross 7.50 the line shows 3, the "@" literal and 2.50.
                double unitPrice = lineItem.vatGross / lineItem.quantity;
                quantityText.setText(this.lineItem.quantity + " " + program.getLiteral("@") + " " + decimal.format(unitPrice));
                quantityText.setTextColor(foreground);
                quantityText.setTextSize(fontSize);
                quantityText.setTypeface(typeface);
                quantityText.setEllipsize(TextUtils.TruncateAt.END);
                quantityText.setSingleLine(true);
                weightedParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 9);
                weightedParams.gravity = Gravity.CENTER;
                this.addView(quantityText, weightedParams);
            }

            // Is group item?
            boolean isGroup = false;
            // Repeats the group test from above so the original-price rule can leave bundle
            // members out.
            if (this.lineItem.masterItem > 0 && program.masterIsBundle(this.lineItem.masterItem)) isGroup = true;

            // Original price
            double discountPct = lineItem.originalPrice - (lineItem.vatGross / lineItem.quantity);
            // discountPct holds the per-unit amount below the original price, not a percentage;
            // with originalPrice 5.00, vatGross 8.00 and quantity 2 it is 5.00 - 4.00 = 1.00,
            // above the one-penny threshold, so the line shows for a positive-gross non-bundle
            // item. A group item shows it only when it has a comp reason.
            if
            (
                    (lineItem.vatGross > 0.0001 &&
                            discountPct > 0.01 &&
                            lineItem.isBundle == false && isGroup == false
                    )
                            ||
                            (isGroup && lineItem.compReason.isEmpty() == false)
            )
            {
                originalText = new TextView(program.getContext());
                originalText.setText("   " + program.getLiteral("Original price") + " " + decimal.format(lineItem.originalPrice));
                originalText.setTextColor(foreground); // original text
                originalText.setTextSize(fontSize);
                originalText.setTypeface(typeface);
                originalText.setEllipsize(TextUtils.TruncateAt.END);
                originalText.setSingleLine(true);
                weightedParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 9);
                weightedParams.gravity = Gravity.CENTER;
                this.addView(originalText, weightedParams);
            }
        }

        /**
         * Selection takes precedence; in seat mode every unselected row gets the plain EVEN
         * colour, otherwise a row whose even flag is true gets the ODD colour key and the other
         * rows get EVEN.
         */
        public void setColor()
        {
            if (selected) this.setBackgroundColor(program.getBackgroundColor("FOOD_SERVICE_ITEM_ROW_SELECTED"));
            else if (useSeats) this.setBackgroundColor(program.getBackgroundColor("FOOD_SERVICE_ITEM_ROW_EVEN")); // Force plain style
            else
            {
                if (even) this.setBackgroundColor(program.getBackgroundColor("FOOD_SERVICE_ITEM_ROW_ODD"));
                else this.setBackgroundColor(program.getBackgroundColor("FOOD_SERVICE_ITEM_ROW_EVEN"));
                if (selected) this.setBackgroundColor(program.getBackgroundColor("FOOD_SERVICE_ITEM_ROW_SELECTED"));
            }
            setTextColor();
        }

        /**
         * Replaces every text colour with black, or red in return mode or for a negative quantity,
         * which overrides the group and loyalty colours chosen in the constructor.
         */
        public void setTextColor()
        {
            int foreground = Color.BLACK;
            if (program.getReturnCheckMode() || lineItem.quantity < 0) foreground = Color.RED;
            if (description != null) description.setTextColor(foreground);
            if (total != null) total.setTextColor(foreground);
            if (quantityText != null) quantityText.setTextColor(foreground);
            if (originalText != null) originalText.setTextColor(foreground);
        }
    }

    /**
     * Row for one choice under an item, with an "X" cell whose tap asks the host to remove that
     * choice from its line.
     */
    class ChoiceView extends LinearLayout
    {
        public LineChoice choice = null;
        public LineItem lineItem = null;
        public boolean even = false;
        TextView description = null;
        TextView xButton = null;

        /**
         * The constructor only creates the views and wires the remove tap; nothing is attached
         * until setText runs, and setText must run only once because a second call would re-add
         * children that already have a parent.
         */
        public ChoiceView(Context context, LineItem lineItem, LineChoice choice) {
            super(context);
            description = new TextView(context);

            this.lineItem = lineItem;
            this.choice = choice;
            xButton = new TextView(context);
            xButton.setOnClickListener(new OnClickListener() { public void onClick(View view) {
                program.askRemoveChoice(lineItem, choice); }
            });
        }

        public void setText(String text, int fontSize, Typeface typeFace, int color)
        {
            // Description weight 1.5 against 0.01 for the X cell leaves the text almost the whole
            // width, with the X cell shrunk to its content.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            params.weight = (float)1.5;
            addView(description, params);
            description.setText(text);
            description.setTypeface(typeFace);
            description.setTextSize(fontSize);
            description.setTextColor(color);
            int padding = 20;
            description.setPadding(padding, 0, 0, 0);
            program.getActivity().getResources().getIdentifier("x", "drawable", program.getActivity().getPackageName());

            // Delete button
            params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            params.weight = (float)0.01;
            xButton.setText("X");
            xButton.setPadding(15, 5, 15, 5);
            xButton.setBackgroundColor(Color.rgb(100, 100, 100));
            xButton.setTextColor(Color.WHITE);
            addView(xButton, params);
        }

        /**
         * Choice rows alternate light grey and white directly rather than using the theme colour
         * keys used by item rows.
         */
        public void setColor()
        {
            if (even) this.setBackgroundColor(Color.LTGRAY);
            else this.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Footer of up to three horizontal strips stacked vertically: order id with customer, an
     * optional discount strip, and table with server, seat and guest details.
     */
    class FooterView extends LinearLayout
    {
        int buttonHigh = viewHigh / 10;

        public FooterView(Context context)
        {
            super(context);

            this.setOrientation(LinearLayout.VERTICAL);
            LinearLayout orderIdPanel = new LinearLayout(program.getContext());
            LinearLayout discountPanel = new LinearLayout(program.getContext());
            LinearLayout tablePanel = new LinearLayout(program.getContext());
            orderIdPanel.setOrientation(HORIZONTAL);
            discountPanel.setOrientation(HORIZONTAL);
            tablePanel.setOrientation(HORIZONTAL);
            orderIdPanel.setBackgroundColor(background);
            discountPanel.setBackgroundColor(background);
            tablePanel.setBackgroundColor(background);

            // Every footer cell is half the view width, so for viewWide 540 each cell is 270 px
            // and each strip holds at most two cells.
            LinearLayout.LayoutParams orderIdLeftParams = new LinearLayout.LayoutParams(
                    viewWide/2, ViewGroup.LayoutParams.WRAP_CONTENT);
            orderIdLeftParams.gravity = Gravity.LEFT;
            LinearLayout.LayoutParams orderIdRightParams = new LinearLayout.LayoutParams(
                    viewWide/2, ViewGroup.LayoutParams.WRAP_CONTENT);
            orderIdRightParams.gravity = Gravity.RIGHT;
            LinearLayout.LayoutParams discountLeftParams = new LinearLayout.LayoutParams(
                    viewWide/2, ViewGroup.LayoutParams.WRAP_CONTENT);
            discountLeftParams.gravity = Gravity.LEFT;
            LinearLayout.LayoutParams discountRightParams = new LinearLayout.LayoutParams(
                    viewWide/2, ViewGroup.LayoutParams.WRAP_CONTENT);
            discountRightParams.gravity = Gravity.RIGHT;
            LinearLayout.LayoutParams tableParams = new LinearLayout.LayoutParams(
                    viewWide/2, ViewGroup.LayoutParams.WRAP_CONTENT);
            tableParams.gravity = Gravity.LEFT;
            LinearLayout.LayoutParams detailsParams = new LinearLayout.LayoutParams(
                    viewWide/2, ViewGroup.LayoutParams.WRAP_CONTENT);
            detailsParams.gravity = Gravity.RIGHT;

            // Order id
            TextView orderPanel = new TextView(context);
            orderPanel.setTextColor(Color.BLACK);
            orderPanel.setTypeface(typeface);
            orderPanel.setTextSize(smallFontSize);
            orderPanel.setPadding(10, 0, 2, 1); // left, top, right, bottom
            orderPanel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // Without an order or order id the label is shown alone, keeping the strip height
            // stable.
            if (program.currentOrder == null || program.currentOrder.orderId == null || program.currentOrder.orderId.length() == 0)
                orderPanel.setText(program.getLiteral("Order Id:") + " ");
            else orderPanel.setText(program.getLiteral("Order Id:") + " " + program.currentOrder.orderId);
            orderIdPanel.addView(orderPanel, orderIdLeftParams);

            // Prices for discounts
            DecimalFormat currency = new DecimalFormat("####0.00;-####0.00");
            DecimalFormat percent = new DecimalFormat("##0.0");

            // Customer
            TextView customerPanel = new TextView(context);
            customerPanel.setTextColor(Color.BLACK);
            customerPanel.setTypeface(typeface);
            customerPanel.setTextSize(smallFontSize);
            customerPanel.setPadding(0, 0, 10, 1); // left, top, right, bottom
            // Customer name falls back in turn from company name to contact, to first and last
            // name, to customer code, taking the first one that is not empty.
            String customerText = "";
            if (program.currentOrder != null)
            {
                if (program.currentOrder.customer != null)
                {
                    customerText = program.getLiteral("Customer:") + " ";
                    String name = program.currentOrder.customer.companyName.trim();
                    if (name == null || name.length() == 0) name = program.currentOrder.customer.contact.trim();
                    if (name == null || name.length() == 0) name = (program.currentOrder.customer.first + " " + program.currentOrder.customer.last).trim();
                    if (name == null || name.length() == 0) name = program.currentOrder.customer.code;
                    customerText += name + "  ";
                }
                customerPanel.setText(customerText);
            }
            customerPanel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            customerPanel.setBackgroundColor(background);
            // One params object is shared by every strip added to the footer.
            LinearLayout.LayoutParams footerLine = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            footerLine.gravity = Gravity.TOP;
            // The customer cell is added only when a customer exists, since customerText stays
            // empty otherwise.
            if (customerText.isEmpty() == false) orderIdPanel.addView(customerPanel, orderIdRightParams);
            addView(orderIdPanel, footerLine);

            // Discount
            if (program.currentOrder != null && program.currentOrder.customer != null)
            {
                // Indent
                TextView discountIndent = new TextView(context);
                discountIndent.setBackgroundColor(Color.TRANSPARENT);
                discountIndent.setText("");
                discountIndent.setPadding(0, 2, 10, 0); // left, top, right, bottom

                // Discount text
                TextView discountPanel2 = new TextView(context);
                discountPanel2.setTextColor(Color.BLACK);
                discountPanel2.setTypeface(typeface);
                discountPanel2.setTextSize(smallFontSize);
                discountPanel2.setPadding(0, 2, 10, 0); // left, top, right, bottom
                discountPanel2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                // The discount strip appears only for an order with a customer and a non-empty
                // footer text from the host; its left half is a blank indent cell.
                String discountText = program.getDiscountFooterText();
                if (discountText.isEmpty() == false)
                {
                    discountPanel2.setText(discountText);

                    // Add panel
                    discountPanel.addView(discountIndent, discountLeftParams);
                    discountPanel.addView(discountPanel2, discountRightParams);
                    footerLine.gravity = Gravity.TOP;
                    addView(discountPanel, footerLine);
                }
            }

            // Operator
            User operator = program.getCurrentUser();
            // Server name comes from the order; an empty order user falls back to the signed-in
            // operator id, and with no order it stays empty.
            String user = "";
            if (program.currentOrder != null) user = program.currentOrder.user;
            if (user != null && user.length() == 0 && operator != null) user = operator.id;

            // Seat
            String seatName = "";
            // A seat label appears only when a positive seat is selected on the host.
            if (program.seatNumber > 0) seatName = program.getLiteral("Seat:") + " " + program.seatNumber;

            // Table and seat numbers
            String tableName = program.getLiteral("Table:");
            String guestName = "";
            if (program.currentOrder != null && program.currentOrder.table != null && program.currentOrder.table.length() != 0)
                tableName = program.getLiteral("Table:") + " " + program.currentOrder.table + " ";
            guestName = program.getLiteral("Guests:");
            // Guests are hidden when there is no order or the count is 0, shown with the number
            // when positive, and left as the bare label when negative.
            if (program.currentOrder == null || program.currentOrder.guestCount == 0) guestName = "";
            else if (program.currentOrder.guestCount > 0) guestName = guestName + " " + program.currentOrder.guestCount;

            // Table
            TextView tablePanel2 = new TextView(context);
            tablePanel2.setTextColor(Color.BLACK);
            tablePanel2.setTypeface(typeface);
            tablePanel2.setTextSize(smallFontSize);
            tablePanel2.setPadding(10, 0, 2, 0); // left, top, right, bottom
            tablePanel2.setText(tableName);
            tablePanel2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tablePanel2.setBackgroundColor(background);
            tablePanel.addView(tablePanel2, tableParams);

            // Details
            TextView detailsPanel = new TextView(context);
            detailsPanel.setTextColor(Color.BLACK);
            detailsPanel.setTypeface(typeface);
            detailsPanel.setTextSize(smallFontSize);
            detailsPanel.setPadding(0, 0, 10, 0); // left, top, right, bottom
            // Parts are joined with single spaces, so empty seat or guest parts leave trailing
            // spaces rather than gaps in the layout.
            detailsPanel.setText(program.getLiteral("Server:") + " " + user + " " + seatName + " " + guestName);
            detailsPanel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            detailsPanel.setBackgroundColor(background);
            tablePanel.addView(detailsPanel, detailsParams);

            // Add panel
            footerLine.gravity = Gravity.TOP;
            addView(tablePanel, footerLine);
        }
    }

    /**
     * Orders line items by their sort field, which the seat layout treats as the seat number;
     * objects whose class is not exactly LineItem compare equal.
     */
    class SeatSort implements Comparator
    {
        // Sort seat ascending
        public int compare(Object o1, Object o2)
        {
            // Returns 0 for equal seats; Collections.sort is stable, so items in the same seat
            // keep their original relative order.
            int order = 0;
            if (  o1.getClass() == LineItem.class && o2.getClass() == LineItem.class )
            {
                LineItem item1 = (LineItem)o1;
                LineItem item2 = (LineItem)o2;

                // Sort
                if (item1.sort > item2.sort) order = 1;
                if (item1.sort < item2.sort) order = -1;
            }
            return order;
        }
    }

    /**
     * Makes the root frame visible again after a hide and raises it above sibling views.
     */
    public void bringToFront()
    {
        main.setVisibility(View.VISIBLE);
        main.bringToFront();
    }

    /**
     * Empty body, like the price, quantity, tax and height setters below, so calls through the
     * interface leave this view unchanged.
     */
    public void changeCurrentPrice()
    {
    }

    public void clearTempLine()
    {
    }

    public void continueEditing()
    {
    }

    public void editItemDescription()
    {
    }

    public void resetPreviousPrice()
    {
    }

    public void setPrice(double currentPrice)
    {
    }

    public void setQuantity(double value)
    {
    }

    public void setTax()
    {
    }

    public void setTotalViewHeight(int totalHeight)
    {
    }

    /**
     * Adds one new line without a full rebuild; rows added here get no click listeners until the
     * next showCurrentOrder.
     */
    @Override
    public void addLine(LineItem addLine)
    {
        // Lines that are both non-printing and voided ("V") are not shown.
        if (addLine.doNotPrint && addLine.status.equals("V")) return;

        // Remove logo if present
        if (logoPanel != null)
        {
            layout.removeView(logoPanel);
            logoPanel = null;
        }

        // Control size
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewWide,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = 0;
        params.leftMargin = 0;

        // Continues the shared alternation so the new row contrasts with the row added before it.
        LineItemView lineItemView = new LineItemView(program, addLine);
        lineItemView.even = even;
        even = !even;
        lineItemView.setColor();

        // Add seat number in position
        if (useSeats && seatHeaders != null)
        {
            // seatHeaders[sort + 1] is the child index of the next seat's header, so inserting
            // there puts the item last in its own seat group; -1 means no later header, so the row
            // is appended at the end.
            int headerIndex = seatHeaders[addLine.sort + 1];
            if (headerIndex == -1)
            {
                layout.addView(lineItemView, params);
                scrollToBottom();
                return;
            }

            // Insert before header
            View header = layout.getChildAt(headerIndex);
            layout.addView(lineItemView, headerIndex, params);

            // Scroll lineitem onto screen if header scrolled off
            if (header == null) scrollToBottom();
            else
            {
                // Asks the scroll view to bring the header's area on screen at once, so the new
                // row just above it is visible.
                Rect rect = new Rect(header.getLeft(), header.getBottom(), header.getWidth(), header.getHeight());
                boolean immediate = true;
                vertical.requestChildRectangleOnScreen(header, rect, immediate);
            }

            // Update header indexs
            for (int index = addLine.sort + 1; index < 100; index++)
            {
                if (seatHeaders[index] > 0) seatHeaders[index]++;
            }
            return;
        }

        // Add item to order view
        layout.addView(lineItemView, params);

        // Scroll to bottom
        scrollToBottom();
    }

    /**
     * Clears the selection on every item row and repaints them; choice rows are skipped.
     */
    public void clearHighlights()
    {
        even = false;
        int count = layout.getChildCount();
        for (int index = 0; index < count; index++)
        {
            View view = layout.getChildAt(index);
            if (view.getClass() == LineItemView.class)
            {
                LineItemView lineView = (LineItemView)view;
                lineView.selected = false;
                lineView.setColor();
                // Each row keeps its own even value; the loop only flips the shared flag once per
                // item row so later addLine calls continue alternating from it.
                even = !even;
            }
        }

    }

    /**
     * Flat rebuild: every visible line item in the host's master ordering, each followed by its
     * choice rows.
     */
    public void addLineItems()
    {
        Order order = program.currentOrder;

        // Sort items
        Vector sourceItems = new Vector(order.lineItems);
        Vector items = program.sortMasterLineItems(sourceItems);
        int count = items.size();

        // Control size
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewWide,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = 0;
        params.leftMargin = 0;

        // Add order line items
        for (int index = 0; index < count; index++)
        {
            LineItem lineItem = (LineItem)items.get(index);
            // Non-printing voided lines are skipped, as in addLine.
            if (lineItem.doNotPrint && lineItem.doNotPrint && lineItem.status.equals("V")) continue;

            final LineItemView textView = new LineItemView(program, lineItem);
            textView.even = even;
            // Reference comparison, so only the exact current line object is shown selected.
            if (lineItem == program.getCurrentLine())
            {
                textView.selected = true;
            }
            even = !even;
            textView.setColor();
            final LineItem lineItemFinal = lineItem;
            // With short-click editing, a line that is not comped and has redeemable loyalty first
            // asks about redeeming; otherwise the row is highlighted alone and opened for editing.
            // Without it, a tap hides the panel when hide is set.
            textView.setOnClickListener(new OnClickListener() { public void onClick(View view) {
                if (shortClickEdit)
                {
                    // Ask for redeemable loyalty points
                    if (lineItemFinal.compReason.isEmpty() && lineItemFinal.loyaltyRedeemable)
                    {
                        program.askRedeemLoyalty(lineItemFinal);
                        return;
                    }

                    // Edit item to change choices or quantity
                    clearHighlights();
                    textView.selected = true;
                    textView.setColor();
                    program.editLineItem(textView.lineItem);
                }
                else if (hide)
                {
                    main.setVisibility(View.INVISIBLE);
                    program.hideOrderView();
                }
            } });

            // Long press opens the remove-items screen for this item and highlights the row;
            // returning true keeps the tap from also firing.
            textView.setOnLongClickListener(new OnLongClickListener() { public boolean onLongClick(View view) {
                program.showSelectRemoveItemsScreen(lineItemFinal.itemId);
                clearHighlights();
                textView.selected = true;
                textView.setColor();
                return true;
            } });
            layout.addView(textView, params);

            // Add options
            if (lineItem.choices != null)
            {
                // Choice rows share the alternation with item rows, so the shading alternates
                // across the whole list.
                int choiceCount = lineItem.choices.size();
                for (int choiceIndex = 0; choiceIndex < choiceCount; choiceIndex++)
                {
                    LineChoice choice = (LineChoice)lineItem.choices.get(choiceIndex);

                    // Create choice entry
                    final ChoiceView choiceView = new ChoiceView(program, lineItem, choice);
                    choiceView.even = even;
                    even = !even;
                    choiceView.setColor();
                    choiceView.setText("    " + choice.text, fontSize, typeface, Color.BLACK);
                    choiceView.setOnClickListener(new OnClickListener() { public void onClick(View view) {
                        if (hide)
                        {
                            main.setVisibility(View.INVISIBLE);
                            program.hideOrderView();
                        }
                    } });
                    layout.addView(choiceView, params);
                }
            }
        }
    }

    /**
     * Seat rebuild: a table header at row 0, then a header for every seat from 1 up to the highest
     * seat used or the guest count, with each seat's items under its header, recording each
     * header's child index in seatHeaders.
     */
    public void addLineItemsSeats()
    {
        // Sized for seat numbers up to 98, because addLine reads seatHeaders[sort + 1]; a larger
        // seat number would index past the array.
        seatHeaders = new int[100];
        for (int index = 0; index < 100; index++) seatHeaders[index] = -1;

        Order order = program.currentOrder;

        // Last seat with a header
        int seat = 0;

        // Sort items
        Vector sourceItems = new Vector(order.lineItems);
        // Puts items in seat order before the host's master ordering is applied to the result.
        Collections.sort(sourceItems, new SeatSort());
        Vector items = program.sortMasterLineItems(sourceItems);
        int count = items.size();

        // Control size
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewWide,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = 0;
        params.leftMargin = 0;

        // Add table
        TextView tableText = new TextView(program);
        int lightBlue = Color.rgb(140, 190, 250);
        tableText.setBackgroundColor(lightBlue);
        tableText.setText(program.getLiteral("Table"));
        tableText.setTypeface(typeface);
        tableText.setTextSize(fontSize);
        // Yellow text marks the header of the currently selected seat, with 0 standing for the
        // whole table.
        if (program.seatNumber == 0) tableText.setTextColor(Color.YELLOW);
        else tableText.setTextColor(Color.BLACK);
        int row = 0;
        // row tracks the layout child index of the next view added, so every addView below must be
        // matched by a row increment.
        seatHeaders[row++] = 0;
        // Tapping the table header clears the seat selection and rebuilds the whole order.
        tableText.setOnClickListener(new OnClickListener() { public void onClick(View view)
        {
            program.seatNumber = 0;
            program.viewCurrentOrder();
        } });
        layout.addView(tableText, params);

        // Add order line items
        int firstSeat = 0;
        int guestCount = 0;
        for (int index = 0; index < count; index++)
        {
            LineItem lineItem = (LineItem)items.get(index);

            // Count guests
            if (lineItem.sort != firstSeat)
            {
                guestCount++;
                firstSeat = lineItem.sort;
            }

            // Add headings for empty seats
            while (seat < lineItem.sort)
            {
                seat++;
                final TextView seatLabel = new TextView(program);
                if (program.seatNumber == seat) seatLabel.setTextColor(Color.YELLOW);
                else seatLabel.setTextColor(Color.BLACK);
                seatLabel.setBackgroundColor(Color.CYAN);
                seatLabel.setText(program.getLiteral("Seat") + " " + seat);
                seatLabel.setBackgroundColor(lightBlue);
                seatLabel.setTypeface(typeface);
                seatLabel.setTextSize(fontSize);
                // The seat is stored in the tag so the shared listener code reads it back; the int
                // cast unboxes the stored Integer.
                seatLabel.setTag(seat);
                seatLabel.setOnClickListener(new OnClickListener() { public void onClick(View view)
                {
                    program.setSeat((int)view.getTag());
                    program.viewCurrentOrder();
                } });
                seatHeaders[seat] = row++;
                layout.addView(seatLabel, params);
            }

            // Voided lines are skipped after their seat headers are made, so a seat with only
            // voided items still gets a header.
            if (lineItem.doNotPrint && lineItem.doNotPrint && lineItem.status.equals("V")) continue;

            final LineItemView textView = new LineItemView(program, lineItem);
            textView.even = even;
            if (lineItem == program.getCurrentLine())
            {
                textView.selected = true;
            }
            even = !even;
            textView.setColor();
            // Here a short tap edits directly without the loyalty prompt; the loyalty prompt is on
            // the long press instead.
            textView.setOnClickListener(new OnClickListener() { public void onClick(View view) {
                if (shortClickEdit)
                {
                    // Edit item to change choices or quantity
                    clearHighlights();
                    textView.selected = true;
                    textView.setColor();
                    program.editLineItem(textView.lineItem);
                }
                else if (hide)
                {
                    main.setVisibility(View.INVISIBLE);
                    program.hideOrderView();
                }
            } });
            final LineItem lineItemFinal = lineItem;

            // Long press asks about redeeming loyalty for an uncomped redeemable line, otherwise
            // highlights and edits the row, unlike the flat list, where a long press opens the
            // remove screen.
            textView.setOnLongClickListener(new OnLongClickListener() { public boolean onLongClick(View view) {
                // Ask for redeemable loyalty points
                if (lineItemFinal.compReason.isEmpty() && lineItemFinal.loyaltyRedeemable)
                {
                    program.askRedeemLoyalty(lineItemFinal);
                    return true;
                }

                clearHighlights();
                textView.selected = true;
                textView.setColor();
                program.editLineItem(textView.lineItem);
                return true;
            } });

            layout.addView(textView, params);
            // Counts the item row so the header indexes stay equal to layout child positions.
            row++;

            // Add options
            if (lineItem.choices != null)
            {
                int choiceCount = lineItem.choices.size();
                for (int choiceIndex = 0; choiceIndex < choiceCount; choiceIndex++)
                {
                    LineChoice choiceText = (LineChoice)lineItem.choices.get(choiceIndex);

                    // Create choice entry
                    final ChoiceView choiceView = new ChoiceView(program, lineItem, choiceText);
                    choiceView.even = even;
                    even = !even;
                    choiceView.setColor();
                    // Choice text turns red in return mode to match the item rows.
                    int color = (program.getReturnCheckMode() == false) ? Color.BLACK : Color.RED;
                    choiceView.setText("    " + choiceText.text, fontSize, typeface, color);
                    choiceView.setOnClickListener(new OnClickListener() { public void onClick(View view) {
                        if (hide)
                        {
                            main.setVisibility(View.INVISIBLE);
                            program.hideOrderView();
                        }
                    } });
                    layout.addView(choiceView, params);
                    row++;
                }
            }
        }

        // Add headings for remaining guests
        while (seat < order.guestCount)
        {
            seat++;
            final TextView seatLabel = new TextView(program);
            seatLabel.setBackgroundColor(lightBlue);
            seatLabel.setText(program.getLiteral("Seat") + " " + seat);
            seatLabel.setTypeface(typeface);
            seatLabel.setTextSize(fontSize);
            if (program.seatNumber == seat) seatLabel.setTextColor(Color.YELLOW);
            else seatLabel.setTextColor(Color.BLACK);
            seatLabel.setTag(seat);
            seatLabel.setOnClickListener(new OnClickListener() { public void onClick(View view)
            {
                program.setSeat((int)view.getTag());
                program.viewCurrentOrder();
            } });
            seatHeaders[seat] = row++;
            layout.addView(seatLabel, params);
        }

        // Reset guest count for table to show update to actual
        if (order.guestCount < guestCount)
        {
            order.guestCount = guestCount;
        }

        // Resets to -1 every entry from index row upward.
        for (int index = row; index < 100; index++) seatHeaders[index] = -1;
    }

    /**
     * Full rebuild of the panel from the current order; every call recomputes sizes, refills the
     * list and footer and reattaches them to the root frame.
     */
    public void showCurrentOrder()
    {
        // A fresh array starts as all zeros; in seat mode addLineItemsSeats fills it, and in flat
        // mode addLine does not read it.
        seatHeaders = new int[100];

        // Load logo if not loaded
        if (logo == null)
        {
            // The logo is read from a fixed file under external storage the first time through.
            String fileName = Environment.getExternalStorageDirectory().toString();
            logo = new BitmapDrawable(program.getResources(), fileName + "/AccuPOS/logo.png");
        }

        if (program == null) return;
        // Sets the activity orientation before asking for the screen size, which depends on it.
        if (portrait) program.setPortrait();
        else program.setLandscape();

        // Clear panel
        if (layout != null) layout.removeAllViews();
        even = true;

        // Display current order
        Order order = program.currentOrder;

        // Position items
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWide,
                ViewGroup.LayoutParams.MATCH_PARENT);
        Point screenSize = program.getDeviceScreenSize(portrait, false);
        int screenWide = screenSize.x;
        int screenHigh = screenSize.y;

        // Converts percentages to pixels in integer arithmetic, so the division truncates before
        // Math.round; width 33 on a 1080 px screen gives 35640 / 100 = 356.
        viewWide = Math.round(width * screenWide / 100);
        viewHigh = Math.round(height * screenHigh / 100);
        viewTop = Math.round(top * screenHigh / 100);
        viewLeft = Math.round(left * screenWide / 100);

        // Control size
        LinearLayout.LayoutParams weightParams = new LinearLayout.LayoutParams(viewWide,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        weightParams.rightMargin = 0;
        weightParams.leftMargin = 0;

        // Create vertical scroll
        if (vertical != null) vertical.removeAllViews();
        else
        {
            // Create vertical scroll
            vertical = new ScrollView(program);
            vertical.setLayoutParams(params);
            vertical.setBackgroundColor(Color.WHITE);
            vertical.setFocusable(false);
            vertical.setOnClickListener(new OnClickListener() { public void onClick(View view) {
                if (hide)
                {
                    main.setVisibility(View.INVISIBLE);
                    program.hideOrderView();
                }
            } });
        }

        // Set colours
        if (program.getReturnCheckMode())
        {
            // Return mode uses a fixed pink background in place of the theme colour.
            layout.setBackgroundColor(Color.parseColor("#EEA9B8"));
            vertical.setBackgroundColor(Color.parseColor("#EEA9B8"));
        }
        else
        {
            layout.setBackgroundColor(background);
            vertical.setBackgroundColor(background);
        }

        int lineCount = 0;
        if (order != null && order.lineItems != null) lineCount = order.lineItems.size();
        // The logo shows only when there is no order at all; the smaller of the two scale ratios
        // makes it fit both ways, and it is drawn at 80% of that size.
        if (order == null && logo != null)
        {
            // Create logo panel
            float logoWide = logo.getIntrinsicWidth();
            float logoHigh = logo.getIntrinsicHeight();
            float scaleWide = viewWide / logoWide;
            float scaleHigh = viewHigh / logoHigh;
            // Example: a 540 x 900 view and a 1080 x 540 logo give ratios 0.5 and 1.667, so scale
            // 0.5 and an image of 432 x 216.
            float scale = scaleHigh; if (scaleWide < scaleHigh) scale = scaleWide;
            logoPanel = new LinearLayout(program.getContext());
            ImageView logoImage = new ImageView(program.getContext());
            logoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Uses the layout's last measured height, so the top margin centres the logo and adds
            // 9% of that height, e.g. 72 px for an 800 px layout.
            int space = layout.getHeight() - Math.round(logoHigh * scale);
            LinearLayout.LayoutParams scaledParams = new LinearLayout.LayoutParams(
                    (int)Math.round(logoWide * scale * 0.8), (int)Math.round(logoHigh * scale * 0.8));
            scaledParams.setMargins(0, space/2 + (layout.getHeight() / 100 * 9), 0, 0);
            scaledParams.gravity = Gravity.TOP;
            scaledParams.weight = (float)10.05;
            logoImage.setImageDrawable(logo);
            logoPanel.addView(logoImage, scaledParams);

            // Add logo if needed
            if (program.getReturnCheckMode() == false) layout.addView(logoPanel);
        }

        // Rows are added only when the order has a line list, using the seat layout when the Seats
        // parameter was true.
        if (order != null && order.lineItems != null)
        {
            // Add order line items
            if (useSeats) addLineItemsSeats();
            else addLineItems();
        }

        // Show layout
        layout.requestLayout();

        // Add layout to scroll view
        params.setMargins(0, 0, 0, 0);
        // The refilled row list goes back into the emptied scroll view; fill-viewport stretches it
        // to the scroll height so its background and tap area cover empty space.
        vertical.addView(layout, params);
        vertical.setFillViewport(true);

        // Show main panel
        main.removeAllViews();
        mainPanel.removeAllViews();
        params = new FrameLayout.LayoutParams(viewWide, viewHigh);
        params.setMargins(viewLeft, viewTop, 0, 0); // left, top, right, bottom
        params.gravity = Gravity.TOP;
        // The list takes weight 0.85 and the footer 0.15, with the footer asked for 15% of the
        // view height; viewHigh 900 gives 900 / 100 * 15 = 135 px.
        LinearLayout.LayoutParams weightedParams = new LinearLayout.LayoutParams(
                viewWide, viewHigh, (float)0.85);
        weightedParams.gravity = Gravity.TOP;
        mainPanel.addView(vertical, weightedParams);

        // Show footer
        weightedParams = new LinearLayout.LayoutParams(
                viewWide, (viewHigh/100*15), (float)0.15);
        weightedParams.gravity = Gravity.BOTTOM;
        // A new footer is built each refresh because it reads the order details only in its
        // constructor.
        footer = new FooterView(program);
        footer.setGravity(Gravity.BOTTOM);
        footer.setFocusable(false);
        mainPanel.setBackgroundColor(background);
        mainPanel.addView(footer, weightedParams);
        main.addView(mainPanel, params);
    }

    /**
     * Removes the choice through the host and then rebuilds the whole view so all row indexes and
     * shading stay consistent.
     */
    public void removeChoice(LineItem lineItem, LineChoice choice)
    {
        program.removeChoice(lineItem, choice);
        program.viewCurrentOrder();
    }

    public void scrollToBottom()
    {
        // Posted to the view queue so the scroll runs after the newly added row has been laid out.
        vertical.post(new Runnable() { public void run() { vertical.fullScroll(View.FOCUS_DOWN); } });
    }

    /**
     * Must run before any other method, since it creates the views the rest of the class assumes
     * exist.
     */
    @Override
    public void initialize(Hashtable parameterList)
    {
        // Set up screen
        main = new FrameLayout(program);
        layout = new LinearLayout(program);
        mainPanel = new LinearLayout(program);
        mainPanel.setOrientation(LinearLayout.VERTICAL);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Taps on the row list outside any row hide the panel when hide is set.
        layout.setOnClickListener(new OnClickListener() { public void onClick(View view) {
            if (hide)
            {
                main.setVisibility(View.INVISIBLE);
                program.hideOrderView();
            }
        } });

        // Get parameters
        if (parameterList == null)
        {
            // With no parameter table the view is shown with default fields, returning before
            // colours, fonts and attachment to the activity are set up.
            showCurrentOrder();
            return;
        }
        String topFigure = (String)parameterList.get("Top");
        // Integer.parseInt throws NumberFormatException for a non-numeric value; an absent or
        // empty value keeps the default of 0.
        if (topFigure != null && topFigure.length() > 0) top = Integer.parseInt(topFigure);

        String leftFigure = (String)parameterList.get("Left");
        if (leftFigure != null && leftFigure.length() > 0) left = Integer.parseInt(leftFigure);

        String widthFigure = (String)parameterList.get("Width");
        if (widthFigure != null && widthFigure.length() > 0) width = Integer.parseInt(widthFigure);

        String heightFigure = (String)parameterList.get("Height");
        if (heightFigure != null && heightFigure.length() > 0) height = Integer.parseInt(heightFigure);

        String orientationText = (String)parameterList.get("Orientation");
        if (orientationText != null && orientationText.length() > 0)
        {
            // Only "Landscape", in any letter case, switches orientation; any other value keeps
            // portrait.
            if (orientationText.compareToIgnoreCase("Landscape") == 0) portrait = false;
        }

        // Short click edit
        String shortClickText = (String)parameterList.get("ShortClickEdit");
        if (shortClickText != null && shortClickText.length() > 0)
        {
            // Any value other than "true" turns short-click editing off; an absent value keeps it
            // on.
            if (shortClickText.equalsIgnoreCase("true")) shortClickEdit = true;
            else shortClickEdit = false;
        }

        // Hide me if required
        String hideText = (String)parameterList.get("Hide");
        // Hide and Seats can only be switched on here; other values leave them false.
        if (hideText != null && hideText.length() > 0)
            if (hideText.equalsIgnoreCase("true")) hide = true;

        // Assign seats if set
        String seatText = (String)parameterList.get("Seats");
        if (seatText != null && seatText.length() > 0)
            if (seatText.equalsIgnoreCase("true")) useSeats = true;

        // Get colours
        background = program.getBackgroundColor("FOOD_SERVICE_ORDER_VIEW");

        // Get formatting
        Font normalFont = program.getFont("NORMAL", "ORDER_VIEW_HANDHELD");
        Font smallFont = program.getFont("NORMAL", "ORDER_VIEW_HANDHELD_SMALL");
        // Font sizes are truncated to whole numbers, e.g. 14.7 becomes 14.
        fontSize = (int)normalFont.size;
        smallFontSize = (int)smallFont.size;
        typeface = normalFont.typeface;

        // Add to screen
        program.addContentView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Display order
        showCurrentOrder();
    }
}
