/*
 * Builds an overlay panel for a customer display: a scaled logo on the left and, on the right,
 * either the order's total or amount due, or the change owed. initialize reads placement
 * percentages and display flags from a Hashtable, turns them into pixel sizes against the device
 * screen, attaches the FrameLayout to the activity and then draws once. setCurrentOrder stores the
 * order that showCurrentOrder rebuilds the panel from. showChange swaps the total view for a
 * change view, and the stored change amount stops a later rebuild without an order from wiping it.
 * initialize must run first, since it creates main and layout, which the other methods use.
 */
package Mobile.Android;

import QuasaLix.Company;
import QuasaLix.Font;
import QuasaLix.Order;
import QuasaLix.Tender;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;

public class CustomerTerminalTotalViewGP implements DisplayTotalViewBase
{
    /**
     * Supplies the swapped screen dimensions in initialize when the reported size does not match
     * the requested orientation.
     */
    CustomerDisplayConnector parent;
    AccuPOSCore program = null;
    FrameLayout main = null;
    LinearLayout layout = null;
    Order currentOrder = null;
    TotalView total = null;
    ChangeView changeView = null;
    BitmapDrawable logo = null;
    LinearLayout logoPanel = null;
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    /**
     * Pixel geometry of the panel, derived in initialize from the percentage placement values.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    /**
     * Height of a single row; viewHigh is doubled from it when both Total and Due flags are on.
     */
    int saveHigh = 0;
    int pad = 0;
    android.graphics.Typeface typeface = null;
    android.graphics.Typeface totalTypeface = null;
    boolean portrait = true;
    int background = 0;
    int textColor = Color.WHITE;
    /**
     * Last change amount passed to showChange; TotalView and ChangeView read it while they are
     * being built.
     */
    double change = 0.00;
    boolean showTotal = false;
    boolean showAmountDue = false;
    String locationNameText = "";
    boolean enableMenus = true;

    int totalFontsize;
    int labelFontsize;

    boolean showDiscount = false;
    
    /**
     * Takes program from the connector and keeps the connector for its screen dimensions.
     */
    public CustomerTerminalTotalViewGP(CustomerDisplayConnector parent)
    {
        this.parent = parent;
        this.program = parent.getProgram();
    }
    
    /**
     * Only program is set here; parent stays null.
     */
    public CustomerTerminalTotalViewGP(AccuPOSCore program)
    {
        this.program = program;
    }

    @Override
    public void setCurrentOrder(Order currentOrder)
    {
        this.currentOrder = currentOrder;
    }
    
    @Override
    public void showCurrentOrder()
    {
        // The logo is fetched once and reused on later redraws.
        if (logo == null)
            logo = (BitmapDrawable)program.getGraphicImage("TOTAL_VIEW_BASE_LOGO", 0, 0, "");
        
        Order currentOrder = this.currentOrder;
        
        if (program == null)
            return;
    
        // Hides the whole panel while there is no order, and shows it again once one is set.
        if (currentOrder == null)
        {
            layout.setVisibility(View.INVISIBLE);
            main.setVisibility(View.INVISIBLE);
        }else
        {
            layout.setVisibility(View.VISIBLE);
            main.setVisibility(View.VISIBLE);
        }    
        
        // Without an order, a pending change display is left in place
        if (currentOrder != null || !(change < -.001 || change > .001))
        {
            if (layout != null)
                layout.removeAllViews();
            
            // Example: with saveHigh 60 and both flags on, viewHigh becomes 120; otherwise it
            // stays 60.
            if (this.currentOrder == null)
                viewHigh = saveHigh;
            else if (showAmountDue & showTotal)
                viewHigh = saveHigh * 2;
            else viewHigh = saveHigh;
            
            if (logo != null)
            {
                int logoWide = logo.getIntrinsicWidth();
                int logoHigh = logo.getIntrinsicHeight();
                
                // Uses the smaller scale ratio so the logo fits both ways: viewWide 800, viewHigh
                // 100 and a 400x200 logo give ratios 2 and 0.5, so min is 0.5 and the image height
                // is round(200*0.5*0.8) = 80.
                float ratioX = (float) viewWide / (float) logoWide;           
                float ratioY = (float) viewHigh / (float) logoHigh;
                float min = ratioX;

                if (ratioY < ratioX) min = ratioY;

                logoPanel = new LinearLayout(program.getContext());
                ImageView iv = new ImageView(program.getContext());
                iv.setScaleType(ScaleType.FIT_CENTER);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) Math.round(logoHigh * min * .80));    
                p.setMargins(pad, 0, 0, 0);
                p.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;                
                iv.setImageDrawable(logo);
                logoPanel.addView(iv, p);
                
                // The logo column takes a quarter of the panel width, 200 px in the example above.
                p = new LinearLayout.LayoutParams(viewWide / 4, viewHigh);
                layout.addView(logoPanel, p);               
            }
            
            if ((currentOrder != null) && (currentOrder.lineItems != null))
            {
                int size = currentOrder.lineItems.size();
            }
            
            // Clears change so the next redraw without an order is not held back, and puts a new
            // TotalView in the remaining three quarters of the width. TotalView reads currentOrder
            // and viewHigh while it is built, so both must already be set.
            if (change > -.001 || change < .001)
            {               
                change = 0.00;
                total = new TotalView(program.getContext());
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(viewWide / 4 * 3, viewHigh);
                p.setMargins(0, 0, 0, 0);
                p.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                layout.addView(total, p);
            }
            
            // main holds only this layout; its margins give the absolute offset within the
            // full-screen frame.
            main.removeAllViews();
            layout.setBackgroundColor(background);
            layout.requestLayout();
            
            FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(viewWide, viewHigh);
            l.setMargins(viewLeft, viewTop, 0, 0);
            l.gravity = Gravity.TOP;             
            
            main.addView(layout, l);
        }       
    }
    
    @Override
    public void initialize(Hashtable info)
    {
        // Creates main and layout before anything else, because every other method adds to or
        // toggles them.
        int screenWidth = 0, screenHeight = 0;
        Font f, f1;
        String text = null;
        
        main = new FrameLayout(program.getContext());    
        layout = new LinearLayout(program.getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        
        if (info != null)
        {
            // Top, Left, Width and Height are percentages of the screen; Integer.parseInt throws
            // NumberFormatException on any non-numeric value.
            text = (String)info.get("Top");

            if (text != null && text.length() > 0)
                top = Integer.parseInt(text);

            text = (String)info.get("Left");

            if (text != null && text.length() > 0)
                left = Integer.parseInt(text);

            text = (String)info.get("Width");

            if (text != null && text.length() > 0)
                width = Integer.parseInt(text);

            text = (String)info.get("Height");

            if (text != null && text.length() > 0)
                height = Integer.parseInt(text);

            text = (String)info.get("Orientation");

            if (text.compareToIgnoreCase("Landscape") == 0)
                portrait = false;

            background = program.getBackgroundColor("CUSTOMER_DISPLAY_TOTAL_VIEW_BACKGROUND");
            // The normal font sizes and styles the amounts; the bold label font's typeface is used
            // for the due amount text.
            f = program.getFont("NORMAL", "CUSTOMER_DISPLAY_TOTAL_FONT_HANDHELD");
            f1 = program.getFont("BOLD", "CUSTOMER_DISPLAY_TOTAL_LABEL_FONT_HANDHELD");        
            totalFontsize = (int)f.size;
            labelFontsize = (int)f1.size;
            typeface = f1.typeface;
            totalTypeface = f.typeface;
            textColor = program.getTextColor("CUSTOMER_DISPLAY_TOTAL_VIEW");

            // Each flag is enabled only by a case-insensitive "True"; any other value or a missing
            // key leaves it false.
            text = (String)info.get("Total");

            if (text != null && text.equalsIgnoreCase("True"))
                showTotal = true;

            text = (String)info.get("Due");

            if (text != null && text.equalsIgnoreCase("True"))
                showAmountDue = true;

            text = (String)info.get("Discount");

            if (text != null && text.equalsIgnoreCase("True"))
                showDiscount = true;

            Company co = program.getCompanyInfo();

            if (co != null)
                locationNameText = co.name;
        }

        // If the reported size disagrees with the requested orientation, the connector's
        // dimensions are used with width and height swapped; for example, in portrait a reported
        // 1280x800 takes parent.screenHeight as the width.
        Point p = program.getDeviceScreenSize(portrait, true);
        screenWidth = p.x;
        screenHeight = p.y;

        if (portrait && screenWidth > screenHeight)
        {
            screenWidth = parent.screenHeight;
            screenHeight = parent.screenWidth;
        }

        if (portrait == false && screenWidth < screenHeight)
        {
            screenWidth = parent.screenHeight;
            screenHeight = parent.screenWidth;
        }    
        
        // The integer division happens before Math.round, so fractions are truncated: 1280 * 33 /
        // 100 gives 422, not 422.4 rounded.
        viewWide = Math.round(screenWidth * width / 100);
        viewHigh = Math.round(screenHeight * height / 100);               
        viewTop = Math.round(screenHeight * top / 100);        
        viewLeft = Math.round(screenWidth * left / 100);
        saveHigh = viewHigh;      
        // Padding is one thirtieth of the panel width, used for the logo's left margin and the due
        // amount's right margin.
        pad = viewWide / 30;
        
        FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);           
        // The frame fills the activity; the panel is placed inside it by the margins set in
        // showCurrentOrder.
        program.getActivity().addContentView(main, l);
        
        // Draws once right away so the panel shows, even if empty, before any order is set.
        showCurrentOrder();
        
    }

    @Override
    public void bringToFront()
    {
        main.setVisibility(View.VISIBLE);
        main.bringToFront();    
    }
    
    @Override
    public void hide()
    {
        main.setVisibility(View.INVISIBLE);
    }
    
    @Override
    public int getHeight()
    {
        // Returns the extra height beyond one row: 120 against a saved 60 gives 60, while equal
        // heights give 0.
        return saveHigh == viewHigh ? 0 : viewHigh - saveHigh;
    }
     
    @Override
    public void showChange(double change)
    {
        if (program == null)
            return;
        
        // Removes both the total view and any earlier change view, so only one amount view sits
        // beside the logo panel, which is kept.
        if (layout != null)
        {   
            if (total != null)
                layout.removeView(total);
            if (changeView != null)
                layout.removeView(changeView);

            // Stored before the ChangeView is built, because its constructor formats this field.
            this.change = change;
            changeView = new ChangeView(program.getContext());
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            p.setMargins(15, 0, 15, 0);
            p.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            layout.addView(changeView, p);
            layout.invalidate();
            main.requestLayout();
        }
                
    }
   
    class ChangeView extends TableLayout
    {
        DecimalFormat decimal = null;
        
        public ChangeView(Context context)
        {       
            super(context);
            TableRow row = null;
            TextView tvChange = null;
            
            DecimalFormatSymbols s = new DecimalFormatSymbols();
            // The pattern is the literal for "$" plus a space, then at least one integer digit and
            // two decimals, with a separate negative form; with P as that literal, 2.5 formats as
            // "P 2.50" and -3 as "P -3.00".
            String pattern = String.format("%s%s%s%s", program.getLiteral("$") + " ", "####0.00;", program.getLiteral("$") + " ", "-####0.00");
            decimal = new DecimalFormat(pattern);
            
            row = new TableRow(context);         
            tvChange = new TextView(context);           
            tvChange.setTextColor(textColor);           
            tvChange.setTextSize(totalFontsize);
            tvChange.setTypeface(totalTypeface);
            tvChange.setGravity(Gravity.CENTER);
            
            String text = program.getLiteral("Change:") + " " + decimal.format(change);
            tvChange.setText(text);
            TableRow.LayoutParams p = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
            p.gravity = Gravity.CENTER;
            p.weight = 1;
            p.setMargins(0, 0, 0, 0);
            row.addView(tvChange, p);
                             
            LayoutParams l = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, 
                    TableLayout.LayoutParams.MATCH_PARENT);
            
            l.gravity = Gravity.BOTTOM;
            l.weight = 1;
            
            addView(row, l);          
            
        }
        
    }

    class TotalView extends TableLayout
    {
        DecimalFormat decimal = null;

        /**
         * Builds one table row with an optional discount cell, a label (Total or Due) and an
         * amount, sized from the outer viewHigh and pad.
         */
        public TotalView(Context context)
        {
            super(context);
            double amountDue = 0;
            double due = 0.00;
            Tender tgiftCard = null;
            TableRow row = null;
            TextView tvDiscount = null, tvTotal = null, tvDue = null;
            double taxed = 0, nontaxed = 0, totaltaxed = 0;
            DecimalFormatSymbols s = new DecimalFormatSymbols();
            String pattern = String.format("%s%s%s%s", program.getLiteral("$") + " ", "####0.00;", program.getLiteral("$") + " ", "-####0.00");
            decimal = new DecimalFormat(pattern);       

            row = new TableRow(context);         
            tvDiscount = new TextView(context);
            tvDiscount.setTypeface(totalTypeface);
            tvDiscount.setTextColor(textColor);
            tvDiscount.setTextSize(totalFontsize);
            tvDiscount.setGravity(Gravity.CENTER);

            tvTotal = new TextView(context);
            tvTotal.setTypeface(totalTypeface);
            tvTotal.setTextSize(totalFontsize);
            tvTotal.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            tvTotal.setTextColor(textColor);

            tvDue = new TextView(context);
            tvDue.setTypeface(typeface);
            tvDue.setTextColor(textColor);
            tvDue.setTextSize(totalFontsize);
            tvDue.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            tgiftCard = null;

            if ((currentOrder != null) && (currentOrder.tenderings != null))
            {
                int size = program.getCurrentOrder().tenderings.size();
                Tender td = null;

                // Latest tender that carries a card number
                for (int t = 0; t < size; t++)
                {
                    td = (Tender)program.getCurrentOrder().tenderings.get(t);

                    // Ties on created keep the earlier tender, since only a strictly later one
                    // replaces it.
                    if (tgiftCard == null && td.cardNumber.isEmpty() == false)
                        tgiftCard = td;

                    else if ((td.cardNumber.isEmpty() == false) && (td.created > tgiftCard.created))                  
                        tgiftCard = td;                   
                }

                // Amount of the gift tender linked to that card tender
                if (tgiftCard != null)
                {
                    // Takes the amount of the first tender whose status contains "G" and whose
                    // masterId matches the chosen card tender. Example: card tenders A (created 5)
                    // and B (created 9), plus tender C with status "G", masterId B.id and amount
                    // 20, give amountDue 20.
                    for (int t = 0; t < size; t++)
                    {
                        Tender t1 = (Tender)program.getCurrentOrder().tenderings.get(t);

                        if (t1.status.contains("G") && t1.masterId == tgiftCard.id)
                        {
                            amountDue = t1.amount;
                            break;
                        }
                    }                    
                }
            }               

            if (currentOrder != null)
            {
                taxed = currentOrder.snapTaxable;
                nontaxed = currentOrder.snapNontaxable;
                totaltaxed = currentOrder.snapTendered;

                // The Total branch runs only when Due is off and Total is on; it shows the order
                // total plus the linked gift amount, so 40 plus 10 gives 50.00.
                if (showAmountDue == false && (showAmountDue || showTotal))
                {
                    if (showTotal)
                    {
                        tvTotal.setText(program.getLiteral("Total") + " ");
                        due = currentOrder.total + amountDue;
                        tvDue.setText(decimal.format(due)); 
                        tvTotal.setEnabled(true);
                    }
                }else
                {
                    // Due is the order total minus the program's tender total, so a total of 50
                    // with 30 tendered shows 20.00.
                    tvTotal.setText(program.getLiteral("Due:") + " ");
                    due = currentOrder.total - program.getTenderTotal();
                    tvDue.setText(decimal.format(due));
                }
            }
            else
            {
                // With no order the amount is zero and the label is disabled; the label is Total,
                // empty or Due by the same flag test as above.
                if (showAmountDue == false && (showAmountDue || showTotal))
                    tvTotal.setText(showTotal ? program.getLiteral("Total") + " " : "");
                else tvTotal.setText(program.getLiteral("Due:") + " ");

                due = 0.00;

                tvDue.setText(decimal.format(due));
                tvTotal.setEnabled(false);
            }

            // Weight 1 lets the discount cell take the leftover width, pushing the label and
            // amount to the right edge.
            TableRow.LayoutParams psDiscount = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, viewHigh);
            psDiscount.weight = 1;
            psDiscount.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            psDiscount.setMargins(0, 0, 10, 0);

            if (showDiscount && currentOrder != null)
            {
                // Shown only when the Discount flag is on and the discount is more than 0.0001
                // away from zero; the percent is printed as a raw double, so 0.25 appears as
                // "25.0%".
                if (currentOrder.discountAmount < -.0001 || currentOrder.discountAmount > .0001)
                {
                    tvDiscount.setText(program.getLiteral("Discount") + "\n(" + (currentOrder.discountPercent * 100.0) + "%) " + decimal.format(currentOrder.discountAmount));
                    tvDiscount.setTextSize(totalFontsize);              
                    row.addView(tvDiscount, psDiscount);
                }
            }

            row.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            TableRow.LayoutParams p = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            p.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            p.setMargins(0, 0, 0, 0);           
            row.addView(tvTotal, p);

            p = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);

            p.setMargins(0, 0, pad, 0);
            p.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            row.addView(tvDue, p);

            // The row is 95% of the panel height, so a viewHigh of 120 gives 114.
            LayoutParams l = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, 
                    (int) Math.round(viewHigh * .95));

            l.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

            row.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            addView(row, l);        
        }

    }
    
}
