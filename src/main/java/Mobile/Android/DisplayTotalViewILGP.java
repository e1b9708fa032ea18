/*
 * Renders a customer-facing totals panel that floats over the activity at a position and size
 * given as screen percentages. initialize reads the settings, builds the view tree, computes pixel
 * geometry and then calls showCurrentOrder. The tree is a FrameLayout holding a vertical
 * LinearLayout, which holds an optional logo ImageView above the content layout. showCurrentOrder
 * fills the content layout with a TotalView built from currentOrder, while showChange fills it
 * with a ChangeView built from the change field; both rebuild the whole tree on each call. The
 * inner views read the outer fields directly, so those fields must be set before a view is
 * constructed.
 */
package Mobile.Android;

import QuasaLix.Font;
import QuasaLix.Order;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;

public class DisplayTotalViewILGP implements DisplayTotalViewBase {
    /**
     * Root container added to the activity; it carries the position margins and is what
     * bringToFront and hide act on.
     */
    FrameLayout main = null;
    /**
     * Vertical stack inside main that holds the logo, when shown, above layout.
     */
    LinearLayout mainLayout = null;
    /**
     * Content area emptied and refilled with either a TotalView or a ChangeView on each show call.
     */
    LinearLayout layout = null;
    ImageView logoView = null;
    
    Order currentOrder = null;
    /**
     * Position and size as percentages of the device screen, read from settings and converted into
     * the view* pixel fields in initialize.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    /**
     * Pixel geometry derived from the percentage fields; e.g. Width 50 on a 1080-pixel-wide screen
     * gives viewWide 540.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    Typeface typeface = null;
    /**
     * Set from the TOTAL_VIEW font and applied through TextView.setTextSize; stays 0 if initialize
     * ran without settings.
     */
    int textSize;

    boolean portrait = true;
    /**
     * Amount formatted by ChangeView; set by showChange and reset to 0 by showCurrentOrder.
     */
    double change = 0;
    boolean showTotal = false;
    boolean showAmountDue = false;
    boolean showDiscount = false;
    private int textColor = 0;
    boolean showLogo = false;
    /**
     * Images fetched in initialize at the split heights; showChange draws with these, while
     * showCurrentOrder fetches fresh ones each time.
     */
    Drawable backgroundDrawable = null;
    Drawable logoDrawable = null;

    float smallTextSize;



    AccuPOSCore program;

    public DisplayTotalViewILGP(AccuPOSCore program) {
        this.program = program;
    }

    /**
     * Reports 0 regardless of the computed viewHigh.
     */
    @Override
    public int getHeight() {
        return 0;
    }

    /**
     * Only stores the order; nothing is redrawn until showCurrentOrder is called.
     */
    @Override
    public void setCurrentOrder(Order currentOrder) {
        this.currentOrder = currentOrder;
    }

    /**
     * Make the normal current order visible, whether or not it is needed.
     */
    @Override
    public void showCurrentOrder() {
        // Requires initialize to have run, because main, mainLayout and layout are dereferenced
        // below.
        Order order = currentOrder;
        if(program == null)
            return;

        if(layout != null)
            layout.removeAllViews();

        if(order != null && order.lineItems != null) {
            order.lineItems.size();
        }
        // Clears the change amount and builds a new TotalView, which reads currentOrder, showTotal
        // and the other flags while it is constructed.
        if(change > -.001 || change < 0.001){
            change = 0;
            TotalView totalView = new TotalView(program.getContext());
            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            viewParams.setMargins(0, 0, 0, 0);
            viewParams.gravity = Gravity.CENTER;
            // Returning true marks the long press as handled so it does nothing further.
            totalView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //Dont do anything on long click
                    return true;
                }
            });
            totalView.setFocusable(false);
            layout.addView(totalView, viewParams);



        }

        // Detaching everything first lets layout and logoView be re-added below, since Android
        // refuses to add a view that still has a parent.
        main.removeAllViews();
        mainLayout.removeAllViews();

        // The background is requested at 9/20 of the view height, matching the content share used
        // when the logo is shown.
        Drawable backgroundDrawable = program.getGraphicImage("TOTAL_VIEW_BACKGROUND", viewWide, (viewHigh / 20) * 9, "");
        layout.setBackground(backgroundDrawable);
        layout.requestLayout();

        if(showLogo){
            // With the logo, height splits 11/20 for the logo and 9/20 for content; e.g. viewHigh
            // 410 gives 410/20 = 20, so 220 and 180, leaving 10 of the 410 pixels unfilled because
            // of integer division.
            LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(viewWide, ((viewHigh / 20) * 11));
            logoParams.setMargins(0,0,0,0);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewWide, ((viewHigh / 20) * 9));
            layoutParams.setMargins(0,0,0,0);


            Drawable logoDrawable = program.getGraphicImage("TOTAL_VIEW_LOGO", viewWide, (viewHigh / 20) * 11, "");
            logoView.setBackground(logoDrawable);

            mainLayout.addView(logoView, logoParams);

            mainLayout.addView(layout, layoutParams);
        }else{
            // Without the logo, the content layout takes the full view size.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewWide, viewHigh);
            layoutParams.setMargins(0,0,0,0);
            mainLayout.addView(layout, layoutParams);
        }

        // Places the stack at the computed offset from the top-left of the activity's content
        // area.
        FrameLayout.LayoutParams mainLayoutParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
        mainLayoutParams.setMargins(viewLeft, viewTop, 0, 0);
        mainLayoutParams.gravity = Gravity.TOP;

        main.addView(mainLayout, mainLayoutParams);
    }

    /**
     * Initialize the display.
     */
    @Override
    public void initialize(Hashtable settings) {
        // Every view is built here, so this must run before showCurrentOrder, showChange,
        // bringToFront or hide.
        main = new FrameLayout(program.getContext());
        mainLayout = new LinearLayout(program.getContext());
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        layout = new LinearLayout(program.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        logoView = new ImageView(program.getContext());
        // Long-pressing the logo opens the options menu; a plain tap clears the busy state and
        // then tenders cash.
        logoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                program.showOptionsMenu();
                return true;
            }
        });

        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                program.killBusy();
                program.tenderCash();
            }
        });

        // None of the panel's views can take focus, so they do not take it from other controls.
        main.setFocusable(false);
        layout.setFocusable(false);
        mainLayout.setFocusable(false);
        logoView.setFocusable(false);

        if (settings != null) {
            // Position and size are whole-number percentages; a non-numeric value makes
            // Integer.parseInt throw NumberFormatException, while a missing or empty one leaves 0.
            String value = (String) settings.get("Top");
            if (value != null && value.length() > 0)
                this.top = Integer.parseInt(value);

            value = (String) settings.get("Left");
            if (value != null && value.length() > 0)
                this.left = Integer.parseInt(value);

            value = (String) settings.get("Width");
            if (value != null && value.length() > 0)
                this.width = Integer.parseInt(value);

            value = (String) settings.get("Height");
            if (value != null && value.length() > 0)
                this.height = Integer.parseInt(value);

            value = (String) settings.get("Orientation");
            // Any value other than Landscape keeps portrait, which decides which screen dimensions
            // are fetched below.
            if (value != null && value.compareToIgnoreCase("Landscape") == 0)
                this.portrait = false;

            // Add the main layout to the activity.
            Activity a = program.getActivity();
            // main is attached only when settings are present; with null settings the views exist
            // but are never added to the activity.
            a.addContentView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            this.textSize = 30;
            this.textColor = program.getTextColor("TOTAL_VIEW_TEXT");

            // Get the total view font.
            Font font = program.getFont("NORMAL", "TOTAL_VIEW");
            this.typeface = font.typeface;
            // The font size is truncated to an int, e.g. 28.6 becomes 28.
            this.textSize = (int) font.size;
            smallTextSize = 12;

            // Display options.
            value = (String) settings.get("Logo");
            if (value != null && value.equalsIgnoreCase("True")){
                this.showLogo = true;;
            }

            value = (String) settings.get("Total");
            if (value != null && value.equalsIgnoreCase("True"))
                this.showTotal = true;

            value = (String) settings.get("Due");
            if (value != null && value.equalsIgnoreCase("True"))
                this.showAmountDue = true;
            value = (String) settings.get("Discount");
            if (value != null && value.equalsIgnoreCase("True"))
                this.showDiscount = true;

        }

        // Screen size for the chosen orientation, against which the percentages are scaled.
        Point screenSize = program.getDeviceScreenSize(this.portrait, false);

        // Get the device pixels for the view.
        int deviceWide = screenSize.x;
        int deviceHigh = screenSize.y;

        // The product is divided in integer arithmetic before Math.round sees it; e.g. Width 33 on
        // 1000 pixels gives 33000/100 = 330, and Top 7 on 1920 pixels gives 13440/100 = 134.
        viewWide = Math.round(width * deviceWide / 100);
        viewHigh = Math.round(height * deviceHigh / 100);
        viewTop = Math.round(deviceHigh * top / 100);
        viewLeft = Math.round(deviceWide * left / 100);

        // On one specific device model the height is enlarged by a single pixel.
        if(Build.MANUFACTURER.contains("PAX") && Build.MODEL.contains("E800"))
            ++viewHigh;

        // Fetched at the same 9/20 and 11/20 heights as the split layout so they match the areas
        // they fill.
        this.backgroundDrawable = program.getGraphicImage("TOTAL_VIEW_BACKGROUND", viewWide, (viewHigh / 20) * 9 , "");
        this.logoDrawable = program.getGraphicImage("TOTAL_VIEW_LOGO", viewWide, (viewHigh / 20) * 11, "");


        // Draws the initial state, a TotalView for whatever order has been set so far, or the zero
        // display if none.
        showCurrentOrder();
    }

    /**
     * Bring to the front (on top of all other controls) so it shows on this
     * view.
     *
     */
    @Override
    public void bringToFront() {
        // Visibility is restored first because hide only makes main invisible; bringing it to the
        // front alone would not show it.
        main.setVisibility(View.VISIBLE);
        main.bringToFront();
    }

    /**
     * Make this view go away, to uncover others.
     *
     */
    @Override
    public void hide() {
        // INVISIBLE keeps main in the layout, so its space stays reserved.
        main.setVisibility(View.INVISIBLE);
    }

    /**
     * Set and show the change.
     */
    @Override
    public void showChange(double changeDue) {
        // Like showCurrentOrder, this rebuilds the whole tree and so depends on initialize having
        // run.
        if(program == null)
            return;
        if(layout != null)
            layout.removeAllViews();

        // Stored before ChangeView is built because its constructor formats this field.
        this.change = changeDue;

        ChangeView changeView = new ChangeView(program.getContext());

        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // 15-pixel side margins inset the change text from the panel edges.
        viewParams.setMargins(15, 0, 15, 0);
        // Tapping the change display tenders cash; unlike the total row and logo, the busy state
        // is not cleared first.
        changeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                program.tenderCash();
            }
        });
        changeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                //Dont do anything on long click
                return true;
            }
        });
        changeView.setFocusable(false);
        layout.addView(changeView, viewParams);

        main.removeAllViews();
        mainLayout.removeAllViews();

        // Uses the background cached in initialize rather than fetching a new one.
        layout.setBackground(this.backgroundDrawable);

        layout.requestLayout();


        if(showLogo){
            LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(viewWide, (viewHigh / 20) * 11);
            logoParams.setMargins(0,0,0,0);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewWide, (viewHigh / 20) * 9);
            layoutParams.setMargins(0,0,0,0);

            // The logo is set as an image centred without scaling, whereas showCurrentOrder sets
            // it as a background drawn to the view's bounds.
            logoView.setScaleType(ImageView.ScaleType.CENTER);
            logoView.setImageDrawable(this.logoDrawable);

            mainLayout.addView(logoView, logoParams);

            mainLayout.addView(layout, layoutParams);
        }else{
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewWide, viewHigh);
            layoutParams.setMargins(0, 0, 0, 0);
            mainLayout.addView(layout, layoutParams);
        }

        FrameLayout.LayoutParams mainLayoutParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
        mainLayoutParams.setMargins(viewLeft, viewTop, 0, 0);
        mainLayoutParams.gravity = Gravity.TOP;

        main.addView(mainLayout, mainLayoutParams);

    }

    /**
     * Steps down one pixel at a time from the view's current text size and returns the first size
     * at which text measures no wider than desiredWidth; e.g. text 500 px wide at size 40 with
     * desiredWidth 400 keeps shrinking until its width drops to 400 or less. The TextView itself
     * is left unchanged.
     */
    public float scaleTextSize(TextView desiredTextView, String text, float desiredWidth){
        Paint paint = new Paint();
        Rect bounds = new Rect();

        paint.setTypeface(desiredTextView.getTypeface());
        float fontSize = desiredTextView.getTextSize();
        paint.setTextSize(fontSize);
        paint.getTextBounds(text, 0, text.length(), bounds);

        // Bounds are re-measured after each decrement, so the loop ends at the first size that
        // fits.
        while (bounds.width() > desiredWidth)
        {
            fontSize--;
            paint.setTextSize(fontSize);
            paint.getTextBounds(text, 0, text.length(), bounds);
        }

        return fontSize;
    }

    /**
     * A view to display the change amount.
     *
     */
    class ChangeView extends TableLayout {
        DecimalFormat decimal = null;

        /**
         * Displays the change amount.
         */
        public ChangeView(Context context) {
            super(context);

            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            String pat1 = "####0.00;";
            String pat2 = "-####0.00";
            // The positive pattern is the getLiteral("$") text, a space and at least one integer
            // digit with two decimals. The negative pattern repeats that prefix with a minus, so
            // -3.2 prints as the literal, a space and -3.20.
            String pattern = String.format("%s%s%s%s", program.getLiteral("$") + " ", pat1, program.getLiteral("$") + " ", pat2);
            decimal = new DecimalFormat(pattern);

            // Use a column structure for the detail.
            TableRow columns = new TableRow(context);

            // Change
            TextView column = new TextView(context);
            // Uses white text and the shared textSize but not the shared typeface.
            column.setTextColor(Color.WHITE);
            column.setTextSize(textSize);
            column.setGravity(Gravity.CENTER);
            // Formats the outer change field, so showChange must set it before construction.
            column.setText(program.getLiteral("Change:") + " " + decimal.format(change));
            TableRow.LayoutParams cellParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
            cellParams.gravity = Gravity.CENTER;
            cellParams.weight = 1;
            cellParams.setMargins(5, 0, 5, 0);
            columns.addView(column, cellParams);

            TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.MATCH_PARENT);
            rowParams.gravity = Gravity.BOTTOM;
            rowParams.weight = 1;
            addView(columns, rowParams);

        }
    }
    /**
     * Builds one table row with an amount cell, a label cell and an optional discount cell, all
     * derived from currentOrder and the display flags at construction time; a new instance is made
     * on each refresh.
     */
    class TotalView extends TableLayout {
        DecimalFormat decimal = null;

        /**
         * Displays the order total and the amount due.
         */
        public TotalView(Context context) {
            super(context);

            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            String pat1 = "####0.00;";
            String pat2 = "-####0.00";
            String pattern = String.format("%s%s%s%s", program.getLiteral("$") + " ", pat1, program.getLiteral("$") + " ", pat2);
            decimal = new DecimalFormat(pattern);

            // Discount percentages show one decimal, e.g. 0.125 becomes 12.5 after the
            // multiplication by 100 below.
            DecimalFormat discountFormat = new DecimalFormat("##0.0");

            // Use a column structure for the detail.
            TableRow columns = new TableRow(context);

            // Tapping the row clears the busy state and tenders cash.
            columns.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    program.killBusy();
                    program.tenderCash();
                }
            });
            columns.setFocusable(false);
            // column is the discount cell, total holds amounts and amountDue holds labels.
            TextView column = new TextView(context);
            column.setTypeface(typeface);
            column.setTextColor(Color.WHITE);
            column.setTextSize(textSize);
            column.setGravity(Gravity.CENTER);

            column.setFocusable(false);

            TextView total = new TextView(context);
            total.setTypeface(typeface);
            total.setTextSize(textSize);
            total.setGravity(Gravity.CENTER);
            total.setTextColor(Color.WHITE);
            total.setFocusable(false);

            TextView amountDue = new TextView(context);
            amountDue.setTypeface(typeface);
            amountDue.setTextColor(Color.WHITE);
            amountDue.setTextSize(textSize);
            amountDue.setGravity(Gravity.CENTER);
            amountDue.setFocusable(false);


            if (currentOrder != null) {

                String cashDue = "";
                String due = "";
                // The amount due is shown when requested or when the total is not, so at least one
                // of the two always appears.
                if(showAmountDue || !showTotal){
                    // Due is the order total minus tenders so far; e.g. a total of 20.00 with 5.00
                    // tendered gives 15.00 under Take Cash, and 25.00 tendered gives -5.00 under
                    // Credit Balance.
                    double amount = currentOrder.total - program.getTenderTotal();
                    cashDue = "";

                    // A negative amount due is a credit balance.
                    if(amount < 0){
                        cashDue = program.getLiteral("Credit Balance");
                    }
                    else{
                        cashDue = program.getLiteral("Take Cash");
                    }

                    amountDue.setText(cashDue);
                    due = decimal.format(amount);
                    total.setText(due);
                }
                if(showTotal){
                    // When both are shown, each cell stacks two lines, due first and total second;
                    // e.g. Take Cash over Order Total beside 15.00 over 20.00.
                    cashDue = cashDue.isEmpty() ? program.getLiteral("Order Total") :
                            cashDue + "\n" + program.getLiteral("Order Total");
                    amountDue.setText(cashDue);

                    due = due.isEmpty() ? decimal.format(currentOrder.total) :
                            due + "\n" + decimal.format(currentOrder.total);
                    total.setText(due);

                    columns.setEnabled(true);
                }

            } else {
                // With no order, the panel shows a zero amount under Take Cash.
                amountDue.setText(program.getLiteral("Take Cash"));
                total.setText(decimal.format(0));
            }

            // All cells share this size, which shrinks only when the discount cell is shown.
            float tSize = textSize;
            TableRow.LayoutParams columnParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, viewHigh);
            columnParams.weight = 1;
            columnParams.gravity = Gravity.LEFT | Gravity.CENTER;

            columnParams.setMargins(5, 0, 0, 0);

            // The discount appears only with showDiscount and a discount beyond ±0.0001.
            if(showDiscount  && currentOrder != null && (currentOrder.discountAmount < -0.0001 || currentOrder.discountAmount > 0.0001)) {

                column.setText(program.getLiteral("Discount") + "\n(" + discountFormat.format(currentOrder.discountPercent * 100) + "%) " + decimal.format(currentOrder.discountAmount));
                double discountValue = currentOrder.discountAmount;
                // A sample string combining a wide percent, the discount, the total label and the
                // total is measured, and the size that fits 80% of viewWide is applied to every
                // cell.
                String text = "(00.0%)" + decimal.format(discountValue) + program.getLiteral("Order Total") + decimal.format(currentOrder.total);

                tSize =  scaleTextSize(column, text, viewWide *.80f);
                column.setTextSize(tSize);

            }
            TableRow.LayoutParams cellParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, viewHigh);
            cellParams.gravity = Gravity.CENTER | Gravity.LEFT;
            cellParams.weight = 1;

            cellParams.setMargins(0, 0, 5, 0);
            total.setTextSize(tSize);
            // The amount cell is added first, so it precedes the label cell in the row.
            columns.addView(total, cellParams);


            cellParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, viewHigh);
            cellParams.gravity = Gravity.LEFT| Gravity.CENTER;
            cellParams.weight = 1;

            cellParams.setMargins(5, 0, 5, 0);
            amountDue.setTextSize(tSize);
            columns.addView(amountDue, cellParams);


            // Same condition as above, so the discount cell is added only when its size was
            // computed.
            if(showDiscount && currentOrder != null && (currentOrder.discountAmount < -0.0001 || currentOrder.discountAmount > 0.0001))
                columns.addView(column, columnParams);

            // The row height is the full viewHigh even when the content area is only 9/20 of it.
            TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                    viewHigh);
            rowParams.gravity = Gravity.CENTER;
            rowParams.weight = 1;

            addView(columns, rowParams);

        }
    }
}
