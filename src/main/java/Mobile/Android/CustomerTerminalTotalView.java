/*
 * Shows a customer-facing total strip: one horizontal row with the company name on the left and,
 * on the right, either a table of due, order total and snap total amounts or a single change
 * amount. initialize must run first, because it builds the frame and the row, reads placement,
 * colours, fonts and flags from a string table, turns percentage placement into pixels and draws
 * once. showCurrentOrder rebuilds the row from the order given to setCurrentOrder and grows the
 * strip to two or three times its base height when more amount lines show, and getHeight reports
 * that growth. showChange swaps the amount table for a change view, and the shared change field
 * keeps showCurrentOrder from drawing over it while no order is set.
 */
package Mobile.Android;

import QuasaLix.Company;
import QuasaLix.Order;
import QuasaLix.Tender;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;

/**
 * All drawing goes into main, a full-screen FrameLayout added to the activity by initialize, whose
 * only child is the horizontal layout that each redraw refills.
 */
public class CustomerTerminalTotalView implements DisplayTotalViewBase {
    AccuPOSCore program;
    FrameLayout main = null;
    LinearLayout layout = null;
    Order currentOrder = null;
    TotalView total = null;
    ChangeView changeView = null;
    /**
     * top, left, width and height are percentages of the screen read from the config table;
     * viewTop, viewLeft, viewWide and viewHigh hold the matching pixel values.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    /**
     * saveHigh keeps the configured base height in pixels, while viewHigh is reassigned on each
     * redraw as one, two or three times it.
     */
    int saveHigh = 0;
    int textSize;
    float smallTextSize;
    Typeface typeface = null;
    Typeface totalTypeface = null;
    boolean portrait = true;
    /**
     * Colour int; it stays 0, the value of Color.TRANSPARENT, when no background is configured or
     * the configured one fails to parse.
     */
    int background = 0;
    int textcolor = Color.WHITE;
    /**
     * Amount last passed to showChange; a nonzero value while no order is set makes
     * showCurrentOrder return without redrawing.
     */
    double change = 0.0;
    boolean showTotal = false;
    boolean showAmountDue = false;
    boolean showDiscount = false;
    String locationNameText = "";
    boolean enableMenus = true;

    public CustomerTerminalTotalView(AccuPOSCore program) {
        this.program = program;
    }

    public void setCurrentOrder(Order order) {
        currentOrder = order;
    }

    /**
     * Needs initialize to have run, since layout and main are used without a null check further
     * down. It clears the row, sizes the strip, adds the location label and a new TotalView, then
     * puts the row back into the frame at the computed size and position.
     */
    public void showCurrentOrder() {
        Order current;

        current = currentOrder;
        if (program == null) {
            return;
        }

        // With no order and a change still on screen, returning here keeps the ChangeView added by
        // showChange from being wiped by removeAllViews below.
        if (current == null && (change < -0.001 || change > 0.001)) {
            return;
        }
        if (layout != null) {
            layout.removeAllViews();
        }

        // The snap balance is the snap-eligible amounts minus what is already tendered to snap; a
        // positive balance adds one more line to the amount table.
        double eBtTotal = 0.0;
        if (currentOrder != null) {
            eBtTotal = (currentOrder.snapTaxable + currentOrder.snapNontaxable) - currentOrder.snapTendered;
        }
        // Height in multiples of the base: with saveHigh 100, a positive snap balance gives 300
        // when both due and total show, else 200; with no snap balance it is 200 only when an
        // order exists and both show, else 100.
        if (eBtTotal > 0) {
            if (showAmountDue & showTotal) {
                viewHigh = 3 * saveHigh;
            } else {
                viewHigh = 2 * saveHigh;
            }
        } else {
            if (currentOrder == null) {
                viewHigh = saveHigh;
            } else {
                if (showAmountDue & showTotal) {
                    viewHigh = 2 * saveHigh;
                } else {
                    viewHigh = saveHigh;
                }
            }
        }
        TextView showLocation = new TextView(program.getContext());
        showLocation.setTypeface(typeface);
        showLocation.setTextSize(smallTextSize);
        showLocation.setBackgroundColor(background);
        showLocation.setTextColor(textcolor);
        showLocation.setGravity(Gravity.LEFT);
        showLocation.setText(locationNameText);
        // Returns true even when menus are disabled, so the long press is always consumed and goes
        // no further.
        showLocation.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (enableMenus) {
                    program.showOptionsMenu();
                }
                return true;
            }
        });

        int bottomMargin;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The location label gets a bottom margin only when the strip has grown for two or more
        // amount lines: with saveHigh 100 that is 100 with a snap balance and 50 without, which
        // lifts the name toward the upper lines.
        if (viewHigh > saveHigh && showAmountDue && showTotal) {
            if (eBtTotal > 0) {
                bottomMargin = saveHigh;
            } else {
                bottomMargin = saveHigh / 2;
            }
        } else {
            bottomMargin = 0;
        }
        params.setMargins(15, 0, 15, bottomMargin);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        params.weight = 3.0f;
        layout.addView(showLocation, params);

        if (current != null) {
            if (current.lineItems != null) {
                int lineCount = current.lineItems.size();
            }
        }
        // Clearing change lets the next call with no order pass the guard above; a fresh TotalView
        // is built so it reads the current order and flags.
        if (change > -0.001 || change < 0.001) {
            change = 0.0;
            total = new TotalView(program.getContext());
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(15, 0, 15, 0);
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            layout.addView(total, params);
        }
        // The row is detached and re-added so the new viewHigh takes effect through fresh frame
        // params.
        main.removeAllViews();
        layout.setBackgroundColor(background);
        layout.requestLayout();
        // The row's size is in pixels, and it is placed from the top-left of the frame by the
        // viewLeft and viewTop margins.
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
        frameParams.setMargins(viewLeft, viewTop, 0, 0);
        frameParams.gravity = Gravity.TOP;
        main.addView(layout, frameParams);
    }

    /**
     * With a null table, only the frame and row are built; placement stays zero and main is never
     * added to the activity, yet the first draw still runs. Numeric placement entries go through
     * Integer.parseInt with no fallback here.
     */
    public void initialize(Hashtable hash) {
        main = new FrameLayout(program.getContext());
        layout = new LinearLayout(program.getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);

        int screenWidth;
        int screenHigh;
        String theValue;

        if (hash != null) {

            // An empty or missing entry leaves the field at its earlier value, zero by default.
            theValue = (String)hash.get("Top");
            if (theValue != null && theValue.length() > 0) {
                top = Integer.parseInt(theValue);
            }

            theValue = (String)hash.get("Left");
            if (theValue != null && theValue.length() > 0) {
                left = Integer.parseInt(theValue);
            }

            theValue = (String)hash.get("Width");
            if (theValue != null && theValue.length() > 0) {
                width = Integer.parseInt(theValue);
            }

            theValue = (String)hash.get("Height");
            if (theValue != null && theValue.length() > 0) {
                height = Integer.parseInt(theValue);
            }

            theValue = (String)hash.get("Orientation");
            // Any value other than Landscape, in any letter case, keeps portrait mode.
            if (theValue != null && theValue.compareToIgnoreCase("Landscape") == 0) {
                portrait = false;
            }

            // The background goes both into the field, for the views built later, and straight
            // onto the row.
            theValue = (String)hash.get("BackgroundColor");
            if (theValue != null && theValue.length() > 0) {
                try {
                    background = Color.parseColor(theValue);
                    layout.setBackgroundColor(Color.parseColor(theValue));
                } catch (Exception ex) {
                    background = 0;
                    layout.setBackgroundColor(Color.TRANSPARENT);
                }
            }

            theValue = (String)hash.get("TextColor");
            if (theValue != null && theValue.length() > 0) {
                try {
                    textcolor = Color.parseColor(theValue);
                } catch (Exception ex) {
                    textcolor = Color.WHITE;
                }
            }

            // The frame is added to the activity before fonts load, so a missing-font toast shows
            // with the strip already in place.
            program.getActivity().addContentView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));

            // Underscores become spaces, so Arial_Bold is looked up as the asset arial bold.ttf,
            // since the file name is lowercased at load time.
            theValue = (String)hash.get("FontName");
            String fontName = "android:arial";
            if (theValue != null && theValue.length() > 0) {
                fontName = theValue.replaceAll("_", " ");
            }
            theValue = (String)hash.get("FontStyle");
            if (theValue == null) {
                theValue = "Plain";
            }
            int style = Typeface.NORMAL;
            // Matches are exact and case-blind; anything else, such as Plain, leaves the style
            // NORMAL.
            if (theValue.compareToIgnoreCase("BOLD") == 0) {
                style = Typeface.BOLD;
            }
            if (theValue.compareToIgnoreCase("ITALIC") == 0) {
                style = Typeface.ITALIC;
            }
            if (theValue.compareToIgnoreCase("BOLDITALIC") == 0) {
                style = Typeface.BOLD_ITALIC;
            }
            // A name holding android: is a system family: substring(8) drops those eight
            // characters, leaving for example arial. Any other name is loaded from the app assets,
            // and on failure the typeface keeps its earlier value and a toast names the file.
            if (fontName.toLowerCase().contains("android:")) {
                typeface = Typeface.create(fontName.substring(8), style);
            } else {
                String fontFile = fontName + ".ttf";
                try {
                    typeface = Typeface.createFromAsset(program.getAssets(), fontFile.toLowerCase());
                }
                catch(Exception ex) {
                    Toast.makeText(program.getContext(), "Font " + fontFile + " doesn't exist for this app", Toast.LENGTH_LONG).show();
                }
            }

            // The total typeface reuses the same font name with its own style, and is used by the
            // amount and change labels.
            theValue = (String)hash.get("TotalFontStyle");
            if (theValue == null) {
                theValue = "Plain";
            }
            style = Typeface.NORMAL;
            if (theValue.compareToIgnoreCase("BOLD") == 0) {
                style = Typeface.BOLD;
            }
            if (theValue.compareToIgnoreCase("ITALIC") == 0) {
                style = Typeface.ITALIC;
            }
            if (theValue.compareToIgnoreCase("BOLDITALIC") == 0) {
                style = Typeface.BOLD_ITALIC;
            }
            if (fontName.toLowerCase().contains("android:")) {
                totalTypeface = Typeface.create(fontName.substring(8), style);
            } else {
                String fontFile = fontName + ".ttf";
                try {
                    totalTypeface = Typeface.createFromAsset(program.getAssets(), fontFile.toLowerCase());
                }
                catch(Exception ex) {
                    Toast.makeText(program.getContext(), "Font " + fontFile + " doesn't exist for this app", Toast.LENGTH_LONG).show();
                }
            }
            // Sizes fall back to 30 and 12 when the entry is missing, empty or not a whole number.
            textSize = 30;
            theValue = (String)hash.get("FontSize");
            if (theValue != null) {
                try {
                    if (theValue.length() > 0) {
                        textSize = Integer.parseInt(theValue);
                    }
                } catch (Exception ex) {
                    textSize = 30;
                }
            }
            smallTextSize = 12;
            theValue = (String)hash.get("FontSmallSize");
            if (theValue != null) {
                try {
                    if (theValue.length() > 0) {
                        smallTextSize = Integer.parseInt(theValue);
                    }
                } catch (Exception ex) {
                    smallTextSize = 12;
                }
            }
            // Each flag turns on only for the exact word True in any case; any other value leaves
            // it false.
            theValue = (String)hash.get("Total");
            if (theValue != null && theValue.equalsIgnoreCase("True")) {
                showTotal = true;
            }

            theValue = (String)hash.get("Due");
            if (theValue != null && theValue.equalsIgnoreCase("True")) {
                showAmountDue = true;
            }

            theValue = (String)hash.get("Discount");
            if (theValue != null && theValue.equalsIgnoreCase("True")) {
                showDiscount = true;
            }

            // Unlike the flags above, menus stay enabled unless the value is exactly False in any
            // case.
            theValue = (String)hash.get("EnableMenus");
            if (theValue != null && theValue.equalsIgnoreCase("False")) {
                enableMenus = false;
            } else {
                enableMenus = true;
            }

            // The company name is read once here, so a later change to it appears only after
            // initialize runs again.
            Company company = program.getCompanyInfo();
            if (company != null) {
                locationNameText = company.name;
            }
        }
        screenWidth = program.getContext().getResources().getDisplayMetrics().widthPixels;
        screenHigh = program.getContext().getResources().getDisplayMetrics().heightPixels;
        // Width and height are swapped when the device's current shape does not match the
        // configured orientation, so percentages always apply to the configured shape.
        if (portrait && screenWidth > screenHigh) {
            screenWidth = program.getContext().getResources().getDisplayMetrics().heightPixels;
            screenHigh = program.getContext().getResources().getDisplayMetrics().widthPixels;
        }
        if (!portrait && screenWidth < screenHigh) {
            screenWidth = program.getContext().getResources().getDisplayMetrics().heightPixels;
            screenHigh = program.getContext().getResources().getDisplayMetrics().widthPixels;
        }
        // Percent to pixels: width 50 on a 1080-pixel-wide screen gives viewWide 540; the products
        // go through integer division before rounding, so fractions are dropped.
        int actualWidth = Math.round((width * screenWidth)/100);
        int actualHeight = Math.round((height * screenHigh)/100);
        viewWide = Math.round((width * screenWidth)/100);
        viewHigh = Math.round((height * screenHigh)/100);
        viewTop = Math.round((top * screenHigh)/100);
        viewLeft = Math.round((left * screenWidth)/100);
        // The base height is fixed here; later redraws scale viewHigh from it.
        saveHigh = viewHigh;
        showCurrentOrder();
    }

    public void bringToFront() {
        main.setVisibility(View.VISIBLE);
        main.bringToFront();
    }

    public void hide() {
        main.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns how far the strip has grown past its base: with saveHigh 100 and viewHigh 300 it
     * returns 200, and 0 at the base height.
     */
    public int getHeight() {
        int response = 0;
        if (saveHigh != viewHigh) {
            response = viewHigh - saveHigh;
        }
        return response;
    }

    /**
     * Does nothing before initialize has built the row. Any TotalView or earlier ChangeView is
     * removed first, so the row holds the location label and one change amount.
     */
    public void showChange(double change) {
        if (program == null) {
            return;
        }

        if (layout != null) {
            if (total != null) {
                layout.removeView(total);
            }
            if (changeView != null) {
                layout.removeView(changeView);
            }
            // The field must be set before the ChangeView is built, because its constructor reads
            // change to make its text.
            this.change = change;
            changeView = new ChangeView(program.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(15, 0, 15, 0);
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            layout.addView(changeView, params);
            layout.invalidate();
            main.requestLayout();
        }
    }

    /**
     * One table row: an optional discount cell, a label column and a value column whose lines are
     * joined with newlines so each label lines up with its amount.
     */
    class TotalView extends TableLayout {
        DecimalFormat decimal = null;

        public TotalView(Context context) {
            super(context);
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();

            // Two-part pattern: positives print as the getLiteral result for $ plus a space, then
            // the amount with two decimals; negatives get a minus before the digits, so 12.5 reads
            // as that prefix then 12.50.
            String format = String.format("%s%s%s%s", program.getLiteral("$") + " ", "####0.00;", program.getLiteral("$") + " ", "-####0.00");
            decimal = new DecimalFormat(format);
            TableRow row = new TableRow(context);
            TextView discountLabel = new TextView(context);
            discountLabel.setTypeface(totalTypeface);
            discountLabel.setTextColor(textcolor);
            discountLabel.setTextSize(textSize);
            discountLabel.setGravity(Gravity.CENTER);
            TextView label = new TextView(context);
            label.setTypeface(totalTypeface);
            label.setTextSize(textSize);
            label.setGravity(Gravity.RIGHT);
            label.setTextColor(textcolor);
            TextView value = new TextView(context);
            value.setTypeface(totalTypeface);
            value.setTextColor(textcolor);
            value.setTextSize(textSize);
            value.setGravity(Gravity.RIGHT);

            // Latest card tender, then the amount of the "G" tender linked to it
            Tender master = null;
            double gTotal = 0d;
            if (currentOrder != null) {
                if (currentOrder.tenderings != null) {
                    Tender tender;
                    // Only tenders with a non-empty card number are candidates; the strict
                    // comparison keeps the earlier one on equal creation times.
                    for (int index = 0, count = program.getCurrentOrder().tenderings.size(); index < count; index++) {
                        tender = (Tender)program.getCurrentOrder().tenderings.get(index);
                        if (master == null && !tender.cardNumber.isEmpty()) {
                            master = tender;
                        } else {
                            if (!tender.cardNumber.isEmpty() && tender.created > master.created) {
                                master = tender;
                            }
                        }
                    }
                    if (master != null) {
                        // The loop stops at the first matching G tender, so only its amount counts
                        // toward gTotal.
                        for (int index = 0, count = program.getCurrentOrder().tenderings.size(); index < count; index++) {
                            tender = (Tender) program.getCurrentOrder().tenderings.get(index);
                            if (tender.status.contains("G")) {
                                if (tender.masterId == master.id) {
                                    gTotal = tender.amount;
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            double eBtTotal = 0.0;
            if (currentOrder != null) {
                eBtTotal = (currentOrder.snapTaxable + currentOrder.snapNontaxable) - currentOrder.snapTendered;
                // The due line shows when due is enabled, and also when neither due nor total is
                // enabled, so at least one line always appears.
                if (showAmountDue || (!showAmountDue && !showTotal)) {
                    label.setText(program.getLiteral("Due:") + " ");
                    // Due is the order total minus the tender total program reports; it goes
                    // negative once tenders exceed the total.
                    double amount = currentOrder.total - program.getTenderTotal();
                    String amountText = decimal.format(amount);
                    value.setText(amountText);
                }
                // The total line is appended under any due line, so with both on, the label reads
                // Due: then Order Total: on a second line.
                if (showTotal) {
                    String labelText = label.getText().toString();
                    if (!labelText.isEmpty()) {
                        labelText = labelText + "\n" + program.getLiteral("Order Total:") + " ";
                    } else {
                        labelText = program.getLiteral("Order Total:") + " ";
                    }
                    label.setText(labelText);
                    String amountText = value.getText().toString();
                    // The order total includes the amount of the G tender linked to the latest
                    // card tender.
                    double amount = currentOrder.total + gTotal;
                    if (!amountText.isEmpty()) {
                        amountText = amountText + "\n" + decimal.format(amount);
                    } else {
                        amountText = decimal.format(amount);
                    }
                    value.setText(amountText);
                    label.setEnabled(true);
                }
                // The snap line is added only when program has a snap card tender and the balance
                // is not within a small margin of zero.
                if (program.getEbtCardTender() != null) {
                    if (eBtTotal < -0.0001 || eBtTotal > 0.001) {
                        String labelText = label.getText().toString();
                        if (!labelText.isEmpty()) {
                            labelText = labelText + "\n" + program.getLiteral("Snap Total: ");
                        } else {
                            labelText = program.getLiteral("Snap Total: ");
                        }
                        label.setText(labelText);
                        String amountText = value.getText().toString();
                        if (!amountText.isEmpty()) {
                            amountText = amountText + "\n" + decimal.format(eBtTotal);
                        } else {
                            amountText = decimal.format(eBtTotal);
                        }
                        value.setText(amountText);
                        label.setEnabled(true);
                    }
                }
            } else {
                // Without an order the label still shows which amount would appear, with a zero
                // value, and is disabled.
                if (showAmountDue || (!showTotal && !showAmountDue)) {
                    label.setText(program.getLiteral("Due:") + " ");
                } else {
                    if (showTotal) {
                        label.setText(program.getLiteral("Order Total:") + " ");
                    }
                }
                value.setText(decimal.format(0.0));
                label.setEnabled(false);
            }

            // The discount cell is as tall as the whole strip and, with weight 1, takes the spare
            // width, pushing the label and value to the right.
            TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, viewHigh);
            params.weight = 1.0f;
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            params.setMargins(0, 0, 10, 0);
            if (showDiscount) {
                if (currentOrder != null && (currentOrder.discountAmount < -0.0001 || currentOrder.discountAmount > 0.0001)) {
                    // The percent is a fraction scaled for display: discountPercent 0.25 prints as
                    // (25.0%), followed by the formatted discount amount on the same line.
                    discountLabel.setText(program.getLiteral("Discount") + "\n(" + currentOrder.discountPercent * 100.0 + "%) " + decimal.format(currentOrder.discountAmount));
                    discountLabel.setTextSize(textSize);
                    row.addView(discountLabel, params);
                }
            }
            // The label fills the row's height so its stacked lines sit centred against the value
            // column.
            params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            params.setMargins(0, 0, 0, 0);
            row.addView(label, params);
            params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            row.addView(value, params);
            TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
            tableParams.gravity = Gravity.BOTTOM;
            tableParams.weight = 1.0f;
            addView(row, tableParams);
        }
    }

    /**
     * A single centred label showing the change stored in the outer change field, in the same
     * money format and total typeface as TotalView.
     */
    class ChangeView extends TableLayout {
        DecimalFormat decimal = null;

        public ChangeView(Context context) {
            super(context);
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();

            String format = String.format("%s%s%s%s", program.getLiteral("$") + " ", "####0.00;", program.getLiteral("$") + " ", "-####0.00");
            decimal = new DecimalFormat(format);
            TableRow row = new TableRow(context);
            TextView label = new TextView(context);
            label.setTextColor(textcolor);
            label.setTextSize(textSize);
            label.setTypeface(totalTypeface);
            label.setGravity(Gravity.CENTER);
            // Reads the outer change field as it is when constructed; a later change to the field
            // does not update this label.
            label.setText(program.getLiteral("Change:") + " " + decimal.format(change));
            TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER;
            params.weight = 1.0f;
            params.setMargins(0, 0, 0, 0);
            row.addView(label, params);
            TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
            tableParams.gravity = Gravity.BOTTOM;
            tableParams.weight = 1.0f;
            addView(row, tableParams);
        }
    }

}
