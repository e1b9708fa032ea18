/*
 * Builds and keeps up to date a payments panel for the current order, driven by the shared AccuPOS
 * object. initialize reads a property table for position, size, font, orientation, background and
 * the auto gratuity flag. It then creates the FrameLayout and RelativeLayout, registers the tab
 * and calls showPage. showPage throws away every child view and rebuilds both parts of the panel
 * from program.currentOrder. The right column is stacked upward from the bottom: due amount,
 * tenders, total, tax, optional auto gratuity and subtotal. The left side is a stack of action
 * buttons that hand off to program. Nothing caches order values, so the panel only shows changes
 * after showPage runs again, as tender removal does, and initialize must run first because it
 * creates the views that showPage fills.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.TabBarEnabled;

import QuasaLix.Tender;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Hashtable;

import mobile.pos.AccuPOS;

/**
 * A tab-bar page that owns its own FrameLayout and RelativeLayout and rebuilds them on demand;
 * program supplies the order data, localized literals, resources and every payment action.
 */
public class PaymentsTabView implements TabBarEnabled {
    FrameLayout main = null;
    RelativeLayout layout = null;

    /**
     * Position and size of the panel as percentages of the device screen, read from the Top, Left,
     * Width and Height properties; they stay 0 unless a property is present.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;

    /**
     * Pixel bounds derived from the percentage fields on each showPage, so they follow the
     * orientation chosen at that moment.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;

    /**
     * True unless the Orientation property is "Landscape" (any case); it picks both the screen
     * orientation and the screen size used for the pixel maths.
     */
    boolean portrait = true;

    /**
     * Text size applied to every label and button; replaced by the FontSize property when present.
     */
    int fontSize = 14;
    /**
     * Stays null when a bundled font asset fails to load; buttons skip setTypeface in that case,
     * while labels receive tf as it is.
     */
    Typeface tf = null;
    /**
     * A colour int from the BackgroundColor property, reapplied to the layout at the end of each
     * rebuild; 0 is the transparent colour int.
     */
    int background = 0;

    /**
     * Set from the AutoGratuity property, not from the order; it only decides whether the auto
     * gratuity row is placed in the layout.
     */
    boolean autoGratuity = false;

    /**
     * The shared application object that holds currentOrder and performs every order and payment
     * action this panel triggers.
     */
    AccuPOS program;

    public PaymentsTabView(AccuPOS program){
        this.program = program;
    }

    /**
     * Fixed type identifier for this tab kind; the value carries no other data.
     */
    public String getType() {
        return "PaymentTab";
    }

    /**
     * Rebuilds the whole panel from scratch, so calling it again after any order change keeps the
     * display in step with program.currentOrder.
     */
    public void showPage() {
        if (portrait)
            program.setPortrait();
        else
            program.setLandscape();

        // Neither container takes focus, which keeps key input with other views while this panel
        // is shown.
        this.main.setFocusable(false);
        this.layout.setFocusable(false);


        // Pattern "####0.00" always prints two decimals with at least one integer digit, for
        // example 12.5 -> "12.50", 0.125 -> "0.12" under the default half-even rounding, and -3 ->
        // "-3.00".
        DecimalFormat df = new DecimalFormat("####0.00");
        // Clearing main detaches layout from the previous rebuild; without this, the addView of
        // layout below would fail because a view can only have one parent.
        this.main.removeAllViews();

        // Calculate the container view width / height
        Point point = program.getDeviceScreenSize(portrait, false);
        int containerWidth = point.x;
        int containerHeight = point.y;

        // The multiply and divide are integer arithmetic, so the value is truncated before
        // Math.round sees it; for example width 60 on a 1080-pixel screen gives 60*1080/100 = 648.
        int w = Math.round(width * containerWidth / 100);
        int h = Math.round(height * containerHeight / 100);

        // The right-hand totals column takes 35% of the panel width in landscape and 50% in
        // portrait; bottomMargin is passed in the right-margin slot of setMargins for these rows.
        int rightWidth = (int)Math.round(0.35 * w);
        int bottomMargin = 20;

        if (portrait) {
            rightWidth = (int)Math.round(0.5 * w);
            bottomMargin = 10;
        }

        // Calculate the width / height of the actual container
        this.viewWide = Math.round(width * containerWidth / 100);
        this.viewHigh = Math.round(height * containerHeight / 100);
        this.viewTop = Math.round(top * containerHeight / 100);
        this.viewLeft = Math.round(left * containerWidth / 100);

        // Counts every tender in the list, including voided ones that the row loop later skips, so
        // the button sizing below also counts voided tenders.
        int tenderCount = 0;

        if (program.currentOrder != null && program.currentOrder.tenderings != null)
            tenderCount = program.currentOrder.tenderings.size();

        // Decides both the extra sizing slots below and whether the two Como buttons and their
        // gaps are built.
        boolean hasComo = program.hasComo();

        // Integer division throughout; for example 2 tenders without Como gives (2+5)/2 = 3, and
        // with Como gives (2+7)/2 = 4.
        int buttonCount = (tenderCount + (hasComo ? 7 : 5)) / 2;

        // Continuing the example: without Como the divisor is (3+15)/2 = 9, so h = 900 gives a
        // button height of 100. With Como it is (4+18)/2 = 11, so h = 880 gives 80. The divisor is
        // at least 7 even with no tenders, so it never reaches zero.
        int buttonHeight = h / ((hasComo ? buttonCount + 18 : buttonCount + 15) / 2);

        // Get the gap height
        int gapHeight = (int)(buttonHeight * .05);

        // Adjust the button height to account for the gaps
        buttonHeight -= gapHeight;

        // The layout sits at the computed pixel offset inside main; only the left and top margins
        // are used, and the size is fixed to viewWide by viewHigh.
        FrameLayout.LayoutParams frame = new FrameLayout.LayoutParams(viewWide, viewHigh);
        frame.setMargins(viewLeft, viewTop, 0, 0);
        frame.gravity = Gravity.TOP;
        this.main.addView(this.layout, frame);

        // Clears the rows and buttons from the last rebuild so they are not added twice.
        this.layout.removeAllViews();

        // First lets sort out the "Due total"
        RelativeLayout.LayoutParams asLayout = new RelativeLayout.LayoutParams(rightWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The left margin is 20, the right margin takes bottomMargin, and 20 pixels are kept below
        // the Due row.
        asLayout.setMargins(20, 0, bottomMargin, 20);

        // Ids in the 5000s and 6000s let RelativeLayout rules such as ABOVE and BELOW refer to
        // sibling views; a rule resolves to the sibling that carries that id.
        LinearLayout dpRow = new LinearLayout(program.getContext());
        dpRow.setId(5003);

        // Amount still owed, which is the order total minus program's tender total. It stays 0
        // with no order and goes negative when tenders exceed the total, for example total 20 with
        // 25 tendered shows "-5.00".
        double difference = 0;
        if (program.currentOrder != null)
            difference = program.currentOrder.total - program.getTenderTotal();

        TextView dpValue = new TextView(program.getContext());

        dpValue.setTypeface(tf);
        dpValue.setTextSize(fontSize);
        dpValue.setText("" + df.format(difference));

        dpValue.setId(5000);
        dpValue.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams dpParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dpParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        dpParams.weight = (float)0.5;
        dpParams.rightMargin = 50;

        TextView dpDesc = new TextView(program.getContext());

        dpDesc.setTypeface(tf);
        dpDesc.setTextSize(fontSize);
        dpDesc.setText("" + df.format(difference));

        dpDesc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        dpDesc.setId(5001);
        dpDesc.setText(program.getLiteral("Due:"));

        LinearLayout.LayoutParams dpDescParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dpDescParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        dpDescParams.weight = (float)0.5;
        dpDescParams.rightMargin = 50;

        dpRow.addView(dpDesc, dpDescParams);
        dpRow.addView(dpValue, dpParams);

        // The Due row is the anchor of the right column: it is pinned bottom-right, and every
        // other right-hand row is chained upward from it.
        asLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        asLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        this.layout.addView(dpRow, asLayout);

        ImageView line = new ImageView(program.getContext());
        line.setScaleType(ImageView.ScaleType.FIT_XY);
        int lineId = 0;
        // The drawable is looked up by name at run time; Android's getIdentifier returns 0 when no
        // "line" drawable exists. The same id is reused later for every gap image between buttons.
        lineId = program.getActivity().getResources().getIdentifier("line", "drawable", program.getActivity().getPackageName());
        line.setBackgroundResource(lineId);
        line.setId(5002);

        RelativeLayout.LayoutParams rc = new RelativeLayout.LayoutParams(rightWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rc.setMargins(20, 0, 20, 0);
        // The separator sits directly above the Due row, and lastId starts from it so the first
        // tender row stacks above the separator.
        rc.addRule(RelativeLayout.ABOVE, dpRow.getId());
        rc.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        this.layout.addView(line, rc);

        int lastId = line.getId();

        Tender t;

        // Each tender row is placed above the previous one, so tender 0 ends up nearest the
        // separator and later tenders appear higher in the column.
        for (int i = 0; i < tenderCount; i++) {
            t = (Tender)program.currentOrder.tenderings.get(i);

            // Tenders with status "V" (any case) are not shown and do not move lastId, so the next
            // shown row chains to the last shown one.
            if(!t.status.equalsIgnoreCase("V")) {
                LinearLayout row = new LinearLayout(program.getContext());
                // The id comes from the list index, so skipped voided tenders leave gaps in the
                // 5005+i range but never cause two rows to share an id.
                row.setId(5005 + i);
                // The Tender travels in the view tag, which is how RemoveTenderClickListener
                // learns which payment to remove.
                row.setTag(t);

                // A tap anywhere on the row, not just on the X, opens the same remove
                // confirmation.
                row.setOnClickListener(new RemoveTenderClickListener());

                TextView valueLabel = new TextView(program.getContext());

                valueLabel.setTypeface(tf);
                valueLabel.setTextSize(fontSize);
                valueLabel.setText("" + df.format(t.amount));
                valueLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

                LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                valueParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                valueParams.weight = (float)0.5;
                valueParams.rightMargin = 10;

                TextView titleLabel = new TextView(program.getContext());

                titleLabel.setTypeface(tf);
                titleLabel.setTextSize(fontSize);
                titleLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                // Falls back to the fixed text "Tendered" when the description is null or empty;
                // this text does not go through getLiteral.
                titleLabel.setText(t.description != null && t.description.length() > 0 ? t.description : "Tendered");

                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                titleParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                titleParams.weight = (float)0.5;

                row.addView(titleLabel, titleParams);
                row.addView(valueLabel, valueParams);

                program.getActivity().getResources().getIdentifier("x", "drawable", program.getActivity().getPackageName());

                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                buttonParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                buttonParams.weight = (float)0.01;

                // The remove control is a styled TextView built with program itself as its
                // Context, and it carries the same Tender tag as its row.
                TextView removeButton = new TextView(program);
                removeButton.setText("X");
                removeButton.setPadding(15, 5, 15, 5);
                removeButton.setBackgroundColor(Color.rgb(100, 100, 100));
                removeButton.setTextColor(Color.WHITE);
                removeButton.setTag(t);

                removeButton.setOnClickListener(new RemoveTenderClickListener());

                row.addView(removeButton, buttonParams);

                RelativeLayout.LayoutParams rc2 = new RelativeLayout.LayoutParams(rightWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rc2.setMargins(20, 2, bottomMargin, 2);
                // Chaining each row ABOVE lastId and then updating lastId builds the column upward
                // one row at a time.
                rc2.addRule(RelativeLayout.ABOVE, lastId);
                rc2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                this.layout.addView(row, rc2);

                lastId = row.getId();
            }
        }

        // The Total row sits above the topmost shown tender, or above the separator when no tender
        // is shown.
        LinearLayout totalRow = new LinearLayout(program.getContext());
        totalRow.setId(6000);

        TextView totalValue = new TextView(program.getContext());

        totalValue.setTypeface(tf);
        totalValue.setTextSize(fontSize);
        // Shows 0.00 when there is no current order, like the Tax, auto gratuity and Subtotal
        // values.
        totalValue.setText("" + df.format((program.currentOrder != null ? program.currentOrder.total : 0)));

        totalValue.setId(6001);
        totalValue.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams totalValueParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        totalValueParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        totalValueParams.weight = (float)0.5;
        totalValueParams.rightMargin = 50;

        TextView totalDesc = new TextView(program.getContext());

        totalDesc.setTypeface(tf);
        totalDesc.setTextSize(fontSize);
        totalDesc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        totalDesc.setId(6002);
        totalDesc.setText(program.getLiteral("Total:"));

        LinearLayout.LayoutParams totalDescParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        totalDescParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        totalDescParams.weight = (float)0.5;

        totalRow.addView(totalDesc, totalDescParams);
        totalRow.addView(totalValue, totalValueParams);

        RelativeLayout.LayoutParams totalRowParams = new RelativeLayout.LayoutParams(rightWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        totalRowParams.setMargins(20, 0, bottomMargin, 0);
        totalRowParams.addRule(RelativeLayout.ABOVE, lastId);
        totalRowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        this.layout.addView(totalRow, totalRowParams);

        LinearLayout taxRow = new LinearLayout(program.getContext());
        taxRow.setId(6003);

        TextView taxDesc = new TextView(program.getContext());

        taxDesc.setTypeface(tf);
        taxDesc.setTextSize(fontSize);
        taxDesc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        taxDesc.setId(6004);
        taxDesc.setText(program.getLiteral("Tax:"));

        LinearLayout.LayoutParams taxDescParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        taxDescParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        taxDescParams.weight = (float)0.5;

        taxRow.addView(taxDesc, taxDescParams);

        TextView taxValue = new TextView(program.getContext());

        taxValue.setTypeface(tf);
        taxValue.setTextSize(fontSize);
        taxValue.setText("" + df.format((program.currentOrder != null ? program.currentOrder.totalTax : 0)));

        taxValue.setId(6004);
        taxValue.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams taxValueParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        taxValueParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        taxValueParams.weight = (float)0.5;
        taxValueParams.rightMargin = 50;

        taxRow.addView(taxValue, taxValueParams);

        RelativeLayout.LayoutParams taxRowParams = new RelativeLayout.LayoutParams(rightWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        taxRowParams.setMargins(20, 0, bottomMargin, 0);
        // Tax sits directly above Total.
        taxRowParams.addRule(RelativeLayout.ABOVE, totalRow.getId());
        taxRowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        this.layout.addView(taxRow, taxRowParams);

        // The row is always built, but it only reaches the screen when the autoGratuity field is
        // set.
        LinearLayout autoGratuityRow = new LinearLayout(program.getContext());
        autoGratuityRow.setId(6013);

        // A tap flips the order's own autoGratuity flag and tells program the order changed.
        // Nothing happens when there is no order, and the amount shown here only changes once the
        // panel is rebuilt.
        autoGratuityRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (program.currentOrder != null) {
                    program.currentOrder.autoGratuity = !program.currentOrder.autoGratuity;
                    program.orderChanged();
                }

                return;
            }
        });

        TextView autoGratuityDesc = new TextView(program.getContext());

        autoGratuityDesc.setTypeface(tf);
        autoGratuityDesc.setTextSize(fontSize);
        autoGratuityDesc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        autoGratuityDesc.setId(6014);
        autoGratuityDesc.setText(program.getLiteral("Auto gratuity:"));

        LinearLayout.LayoutParams autoGratuityDescParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        autoGratuityDescParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        autoGratuityDescParams.weight = (float)0.5;

        autoGratuityRow.addView(autoGratuityDesc, autoGratuityDescParams);

        TextView autoGratuityValue = new TextView(program.getContext());

        autoGratuityValue.setTypeface(tf);
        autoGratuityValue.setTextSize(fontSize);
        autoGratuityValue.setText("" + df.format(program.currentOrder != null ? program.currentOrder.autoGratuityAmount : 0));

        autoGratuityValue.setId(6004);
        autoGratuityValue.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams autoGratuityValueParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        autoGratuityValueParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        autoGratuityValueParams.weight = (float)0.5;
        autoGratuityValueParams.rightMargin = 50;

        autoGratuityRow.addView(autoGratuityValue, autoGratuityValueParams);

        RelativeLayout.LayoutParams autoGratuityRowParams = new RelativeLayout.LayoutParams(rightWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        autoGratuityRowParams.setMargins(20, 0, bottomMargin, 0);
        autoGratuityRowParams.addRule(RelativeLayout.ABOVE, taxRow.getId());
        autoGratuityRowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // When this row is left out, its ABOVE rule is never used, and the subtotal rule below
        // chains to the tax row instead.
        if (autoGratuity)
            this.layout.addView(autoGratuityRow, autoGratuityRowParams);

        // Now the subtotal line
        LinearLayout subTotalRow = new LinearLayout(program.getContext());
        subTotalRow.setId(6005);

        RelativeLayout.LayoutParams subTotalRowParams = new RelativeLayout.LayoutParams(rightWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        subTotalRowParams.setMargins(20, 0, bottomMargin, 0);

        // Subtotal must anchor to a view that is actually in the layout, so its anchor follows the
        // same flag that decided whether the auto gratuity row was added.
        if (autoGratuity)
            subTotalRowParams.addRule(RelativeLayout.ABOVE, autoGratuityRow.getId());
        else
            subTotalRowParams.addRule(RelativeLayout.ABOVE, taxRow.getId());

        subTotalRowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        this.layout.addView(subTotalRow, subTotalRowParams);

        TextView isDesc = new TextView(program.getContext());

        isDesc.setTypeface(tf);
        isDesc.setTextSize(fontSize);
        isDesc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        isDesc.setId(6006);
        isDesc.setText(program.getLiteral("Subtotal:"));

        LinearLayout.LayoutParams isDescParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        isDescParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        isDescParams.weight = (float)0.5;

        subTotalRow.addView(isDesc, isDescParams);

        TextView isValue = new TextView(program.getContext());

        isValue.setTypeface(tf);
        isValue.setTextSize(fontSize);
        isValue.setText("" + df.format((program.currentOrder != null ? program.currentOrder.subTotal : 0)));

        isValue.setId(6007);
        isValue.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams isValueParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        isValueParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        isValueParams.weight = (float)0.5;
        isValueParams.rightMargin = 50;

        subTotalRow.addView(isValue, isValueParams);

        // Left-hand buttons are stacked top-down from the parent top at the full panel width. Each
        // button is followed by a gap image of gapHeight that the next button is placed BELOW.
        Button bp = new Button(program.getContext());
        bp.setText(program.getLiteral("Authorize Credit Card"));
        bp.setTextColor(Color.WHITE);
        if (this.tf != null)
            bp.setTypeface(tf);
        bp.setTextSize(fontSize);
        bp.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        int curOrder = 0;
        Drawable d = null;
        // curOrder here holds the resource id of the "bulletbutton" drawable, and d is set as the
        // background of every button built in this method.
        curOrder = program.getActivity().getResources().getIdentifier("bulletbutton", "drawable", program.getActivity().getPackageName());
        d = program.getActivity().getResources().getDrawable(curOrder);

        bp.setBackgroundDrawable(d);

        // The first button is pinned to the top-left corner, and every later button and gap is
        // chained below it.
        RelativeLayout.LayoutParams lpt = new RelativeLayout.LayoutParams(this.viewWide, buttonHeight);
        lpt.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lpt.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        bp.setId(6008);
        this.layout.addView(bp, lpt);
        // Opens the card pre-authorization screen without checking for a current order.
        bp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                program.showPreAuthCardTenderScreen();
            }
        });

        // Put a gap
        lpt = new RelativeLayout.LayoutParams(this.viewWide, gapHeight);
        // A thin spacer using the same line drawable, so the next button has an id to sit BELOW.
        lpt.addRule(RelativeLayout.BELOW, bp.getId());
        lpt.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        ImageView im = new ImageView(program.getContext());
        im.setScaleType(ImageView.ScaleType.FIT_XY);
        im.setBackgroundResource(lineId);
        im.setId(6009);
        this.layout.addView(im, lpt);

        bp = new Button(program.getContext());
        bp.setText(program.getLiteral("Enter Credit Card Number"));
        bp.setTextColor(Color.WHITE);
        if (this.tf != null)
            bp.setTypeface(tf);
        bp.setTextSize(fontSize);
        bp.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        bp.setBackgroundDrawable(d);

        lpt = new RelativeLayout.LayoutParams(this.viewWide, buttonHeight);
        lpt.addRule(RelativeLayout.BELOW, im.getId());
        lpt.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bp.setId(6010);

        this.layout.addView(bp, lpt);

        // Needs a current order; without one, a localized toast is shown and no card entry starts.
        bp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (program.currentOrder == null) {
                    Toast.makeText(program, program.getLiteral("You must load or start an order before you can apply payments."), Toast.LENGTH_LONG).show();
                } else {
                    program.doManualCreditCard();
                    return;
                }
            }
        });

        lpt = new RelativeLayout.LayoutParams(this.viewWide, gapHeight);
        lpt.addRule(RelativeLayout.BELOW, bp.getId());
        lpt.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        im = new ImageView(program.getContext());
        im.setScaleType(ImageView.ScaleType.FIT_XY);
        im.setBackgroundResource(lineId);
        im.setId(6029);
        this.layout.addView(im, lpt);

        bp = new Button(program.getContext());
        bp.setText(program.getLiteral("Enter Gift Card Number"));
        bp.setTextColor(Color.WHITE);
        if (this.tf != null)
            bp.setTypeface(tf);
        bp.setTextSize(fontSize);
        bp.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        bp.setBackgroundDrawable(d);

        lpt = new RelativeLayout.LayoutParams(this.viewWide, buttonHeight);
        lpt.addRule(RelativeLayout.BELOW, im.getId());
        lpt.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bp.setId(6030);

        this.layout.addView(bp, lpt);

        bp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (program.currentOrder == null) {
                    Toast.makeText(program, program.getLiteral("You must load or start an order before you can apply payments."), Toast.LENGTH_LONG).show();
                } else {
                    program.doManualGiftCard();
                    return;
                }
            }
        });

        lpt = new RelativeLayout.LayoutParams(this.viewWide, gapHeight);
        lpt.addRule(RelativeLayout.BELOW, bp.getId());
        lpt.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        im = new ImageView(program.getContext());
        im.setScaleType(ImageView.ScaleType.FIT_XY);
        im.setBackgroundResource(lineId);
        im.setId(6039);
        this.layout.addView(im, lpt);

        bp = new Button(program.getContext());
        bp.setText(program.getLiteral("Check Gift Card Balance"));
        bp.setTextColor(Color.WHITE);
        if (this.tf != null)
            bp.setTypeface(tf);
        bp.setTextSize(fontSize);
        bp.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        bp.setBackgroundDrawable(d);

        lpt = new RelativeLayout.LayoutParams(this.viewWide, buttonHeight);
        lpt.addRule(RelativeLayout.BELOW, im.getId());
        lpt.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bp.setId(6040);

        this.layout.addView(bp, lpt);

        // Balance lookup does not depend on an order, so it runs even when currentOrder is null.
        bp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                program.getGiftCardBalance();
            }
        });

        lpt = new RelativeLayout.LayoutParams(this.viewWide, gapHeight);
        lpt.addRule(RelativeLayout.BELOW, bp.getId());
        lpt.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        im = new ImageView(program.getContext());
        im.setScaleType(ImageView.ScaleType.FIT_XY);
        im.setBackgroundResource(lineId);
        im.setId(6049);
        this.layout.addView(im, lpt);

        bp = new Button(program.getContext());
        bp.setText(program.getLiteral("Other Tender Types"));
        bp.setTextColor(Color.WHITE);
        if (this.tf != null)
            bp.setTypeface(tf);
        bp.setTextSize(fontSize);
        bp.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        bp.setBackgroundDrawable(d);

        lpt = new RelativeLayout.LayoutParams(this.viewWide, buttonHeight);
        lpt.addRule(RelativeLayout.BELOW, im.getId());
        lpt.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bp.setId(6050);

        this.layout.addView(bp, lpt);

        // Like the card entry buttons, other tenders are only offered when an order is loaded.
        bp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (program.currentOrder == null) {
                    Toast.makeText(program, program.getLiteral("You must load or start an order before you can apply payments."), Toast.LENGTH_LONG).show();
                } else {
                    program.doOtherTender();
                    return;
                }
            }
        });

        lpt = new RelativeLayout.LayoutParams(this.viewWide, gapHeight);
        lpt.addRule(RelativeLayout.BELOW, bp.getId());
        lpt.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        im = new ImageView(program.getContext());
        im.setScaleType(ImageView.ScaleType.FIT_XY);
        im.setBackgroundResource(lineId);
        im.setId(6059);
        this.layout.addView(im, lpt);

        // Only when program reports Como support are two more buttons and their gaps chained under
        // the last gap image; otherwise the stack ends at that gap.
        if (hasComo) {
            bp = new Button(program.getContext());
            bp.setText(program.getLiteral("Get Como Member Benefits"));
            bp.setTextColor(Color.WHITE);
            if (this.tf != null)
                bp.setTypeface(tf);
            bp.setTextSize(fontSize);
            bp.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            bp.setBackgroundDrawable(d);

            lpt = new RelativeLayout.LayoutParams(this.viewWide, buttonHeight);
            lpt.addRule(RelativeLayout.BELOW, im.getId());
            lpt.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            bp.setId(6051);

            this.layout.addView(bp, lpt);

            bp.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    program.getComoBenefits();
                }
            });

            lpt = new RelativeLayout.LayoutParams(this.viewWide, gapHeight);
            lpt.addRule(RelativeLayout.BELOW, bp.getId());
            lpt.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            im = new ImageView(program.getContext());
            im.setScaleType(ImageView.ScaleType.FIT_XY);
            im.setBackgroundResource(lineId);
            im.setId(6060);
            this.layout.addView(im, lpt);

            bp = new Button(program.getContext());
            bp.setText(program.getLiteral("Scan Como Item"));
            bp.setTextColor(Color.WHITE);
            if (this.tf != null)
                bp.setTypeface(tf);
            bp.setTextSize(fontSize);
            bp.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            bp.setBackgroundDrawable(d);

            lpt = new RelativeLayout.LayoutParams(this.viewWide, buttonHeight);
            lpt.addRule(RelativeLayout.BELOW, im.getId());
            lpt.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            bp.setId(6052);

            this.layout.addView(bp, lpt);

            bp.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    program.showComoScanScreen();
                }
            });

            lpt = new RelativeLayout.LayoutParams(this.viewWide, gapHeight);
            lpt.addRule(RelativeLayout.BELOW, bp.getId());
            lpt.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            im = new ImageView(program.getContext());
            im.setScaleType(ImageView.ScaleType.FIT_XY);
            im.setBackgroundResource(lineId);
            im.setId(6061);
            this.layout.addView(im, lpt);

            // If we have a Como customer in context, then enable the "Get Member Benefits"
            // and "Scan Como Item" buttons.  If we have no Como customer in context, then disable
            // these buttons.
            if (program.currentOrder != null
                    && program.currentOrder.customer != null
                    && program.currentOrder.customer.phone != null
                    && !program.currentOrder.customer.phone.isEmpty())
            {
                // Enable the Como buttons
                Button b = (Button) this.layout.findViewById(6051);
                // Both ids were added to this.layout earlier in this same branch, so the lookups
                // find these buttons. The grey text is the only visual cue for the disabled state.
                b.setEnabled(true);
                b.setTextColor(Color.WHITE);

                b = (Button) this.layout.findViewById(6052);
                b.setEnabled(true);
                b.setTextColor(Color.WHITE);

            } else {
                // Disable the Como buttons
                Button b = (Button) this.layout.findViewById(6051);
                b.setEnabled(false);
                b.setTextColor(Color.LTGRAY);

                b = (Button) this.layout.findViewById(6052);
                b.setEnabled(false);
                b.setTextColor(Color.LTGRAY);

            }

        }

        // Reapplied on every rebuild, using the colour parsed in initialize or the default 0.
        this.layout.setBackgroundColor(background);

        return;
    }

    /**
     * Sets the orientation before showPage so getDeviceScreenSize measures the screen in the
     * orientation this tab uses.
     */
    public void show() {
        if (portrait)
            program.setPortrait();
        else
            program.setLandscape();

        // Switches program to the "MAIN" menu before rebuilding and revealing the panel.
        program.setMenu("MAIN");
        this.showPage();
        this.main.setVisibility(View.VISIBLE);
        this.main.bringToFront();
        this.main.invalidate();
        // Marks this tab as the active one in program only after the panel is visible and on top.
        program.setTabActive(this);
    }

    /**
     * Reached through the layout's focus listener when the layout gains focus.
     */
    public void gotFocus() {
        program.setTabActive(this);
    }

    /**
     * Must run before show or showPage: main and layout are only created here, and only when prop
     * is non-null. Numeric properties go through Integer.parseInt, so a non-numeric value throws
     * NumberFormatException out of this method.
     */
    public void initialize(Hashtable prop) {
        String text = "";
        String tabName = "";

        if (prop != null) {
            text = (String)prop.get("Top");
            if (text != null && text.length() > 0)
                top = Integer.parseInt(text);

            text = (String)prop.get("Left");
            if (text != null && text.length() > 0)
                left = Integer.parseInt(text);

            text = (String)prop.get("Width");
            if (text != null && text.length() > 0)
                width = Integer.parseInt(text);

            text = (String)prop.get("Height");
            if (text != null && text.length() > 0)
                height = Integer.parseInt(text);

            // An absent or empty TabName means the panel is built but never added to the tab bar.
            tabName = (String)prop.get("TabName");
            String fontName = (String)prop.get("FontName");

            // Underscores stand for spaces in the property value, for example "Open_Sans" becomes
            // "Open Sans". A missing name defaults to the system font "android:arial".
            if (fontName != null && fontName.length() > 0)
                fontName = fontName.replaceAll("_", " ");
            else
                fontName = "android:arial";

            String fontStyle = (String)prop.get("FontStyle");
            String n = (String)prop.get("FontSize");

            if (n != null && n.length() > 0)
                this.fontSize = Integer.parseInt(n);

            if (fontStyle == null)
                fontStyle = "Plain";

            // Only the exact words BOLD, ITALIC or BOLDITALIC (any case) change the style;
            // "Plain", a missing value or anything else stays NORMAL.
            int style = Typeface.NORMAL;

            if (fontStyle.compareToIgnoreCase("BOLD") == 0)
                style = Typeface.BOLD;

            if (fontStyle.compareToIgnoreCase("ITALIC") == 0)
                style = Typeface.ITALIC;

            if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
                style = Typeface.BOLD_ITALIC;

            // substring(8) removes the 8 characters of the "android:" prefix, so "android:arial"
            // asks the system for "arial". This assumes the prefix is at the start, even though
            // the test only checks that it occurs somewhere.
            if (fontName.toLowerCase().contains("android:"))  // Use one of the phone's fonts
                this.tf = Typeface.create(fontName.substring(8), style);
            else {
                //	Try to load one of our own fonts...
                String font = fontName + ".ttf";

                try {
                    // The asset name is lowercased in full, so "Open Sans" loads "open sans.ttf".
                    // On failure a toast names the font and tf stays null.
                    this.tf = Typeface.createFromAsset(program.getAssets(), font.toLowerCase());
                } catch (Exception ex) {
                    Toast.makeText(program, "Font "+font+" doesn't exist for this app", Toast.LENGTH_LONG).show();
                }

            }

            // See if we are in auto gratuity mode
            String ag = (String)prop.get("AutoGratuity");
            // Only the exact word "True" (any case) turns the auto gratuity row on; any other
            // value leaves the default false.
            if (ag != null && ag.equalsIgnoreCase("True"))
                this.autoGratuity = true;


            this.main = new FrameLayout(program);
            // Returning false means the key event is not consumed and carries on to other
            // handlers.
            this.main.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return false;
                }
            });

            this.layout = new RelativeLayout(program);
            this.layout.setFocusable(false);
            this.layout.setPadding(0, 0, 0, 0);

            // The empty click handler makes the layout clickable, so taps on its blank area stop
            // here instead of reaching views behind the panel.
            this.layout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    return;
                }
            });

            this.layout.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return false;
                }
            });

            // Gaining focus reports this tab to program as the active one through gotFocus.
            this.layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View view, boolean bFocused) {
                    if (bFocused)
                        gotFocus();
                }
            });

            // Only "Landscape" (any case) switches orientation; any other value keeps portrait.
            text = (String)prop.get("Orientation");
            if (text != null && text.compareToIgnoreCase("Landscape") == 0)
                this.portrait = false;

            // An unparseable colour sets the layout transparent now, but leaves background at 0,
            // which showPage then reapplies.
            text = (String)prop.get("BackgroundColor");

            if (text != null && text.length() > 0) {
                try {
                    this.background = Color.parseColor(text);
                    this.layout.setBackgroundColor(background);
                } catch (Exception ex) {
                    this.layout.setBackgroundColor(Color.TRANSPARENT);
                }
            }

            // The panel is added over the whole activity content; the actual size and position
            // come from the margins set in showPage.
            program.addContentView(this.main, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }

        // tabName keeps its empty default when prop is null, so registration is skipped in that
        // case.
        if (tabName != null && tabName.length() > 0) {
            program.addToTabBar(this, tabName);
            this.setTabBackground();
        }


        // Builds the first view of the panel right away, even before the tab is activated.
        this.showPage();
        return;
    }

    /**
     * Activation runs the full show path. Deactivation only hides main and turns off terminal
     * swipe listening; the child views stay in place until the next rebuild.
     */
    public void tabActivated(boolean bActivated) {
        if (bActivated)
            this.show();
        else {
            this.main.setVisibility(View.INVISIBLE);
            program.listenForTerminalSwipe(false);
        }

        return;
    }

    /**
     * A tab click turns on terminal swipe listening; show does not, so listening starts on the
     * click and stops when the tab is deactivated.
     */
    public void tabClicked() {
        program.listenForTerminalSwipe(true);
    }

    /**
     * Called once, right after the tab is added to the tab bar; it changes nothing.
     */
    public void setTabBackground() {
        return;
    }

    /**
     * Shared by tender rows and their X buttons. Whichever view was tapped must carry a Tender in
     * its tag, because that tag is cast to Tender.
     */
    class RemoveTenderClickListener implements View.OnClickListener {
        public void onClick(View view) {
            // Declared final so the Yes callback, which runs later, can still remove this exact
            // tender.
            final Tender v = (Tender)view.getTag();

            AlertDialog.Builder builder = new AlertDialog.Builder(program);
            builder.setTitle(program.getLiteral("Are you sure you want to remove this payment?"));

            // On Yes the tender is removed through program, the dialog closes, and showPage
            // rebuilds so the row disappears and Due, Total and the button sizes are recomputed.
            builder.setPositiveButton(program.getLiteral("Yes"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    program.removeTender(v);
                    dialog.dismiss();
                    showPage();
                }
            });

            // No leaves the order untouched and just cancels the dialog.
            builder.setNegativeButton(program.getLiteral("No"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

}
