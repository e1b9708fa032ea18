/*
 * Runs a split-check screen: it copies one order into a first check panel, shows a second check
 * panel beside a column of move, split and combine controls, and lets the user page through more
 * check panels and save each changed one. The `orders` list holds the panels in sequence, with
 * `mainPanel` at index 0 and `currentCheck` indexing the panel shown on the right as
 * `secondPanel`. initialize must run first, because it computes every size, builds `main` and
 * `layout` and loads the button images. setOrder must run next, because it creates `orders` and
 * the controls that paging, moving, splitting and saving rely on. saveOrders and cancelSplit end a
 * session by clearing `orders`, resetting the program's current order and hiding the view.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.AccuPOSModule;

import QuasaLix.Font;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.Table;
import QuasaLix.User;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import mobile.pos.AccuPOS;



public class SplitCheckViewGP implements AccuPOSModule, SplitCheckViewBase {
    /**
     * Root frame that initialize adds to the program's content view; show and hide toggle its
     * visibility, and showPage attaches `layout` to it.
     */
    FrameLayout main=null;
    /**
     * Relative layout holding the check panels, the move column, the add-check area and the tools
     * row; setOrder clears and refills it.
     */
    RelativeLayout layout=null;
    LinearLayout addCheckPanel=null;
    LinearLayout moveButtonsPanel=null;
    LinearLayout splitItemsPanel=null;
    /**
     * Panel displayed to the right of the move column; previousCheck, nextCheck, addCheck and
     * setOrder replace it, and moveLinesRight gathers selected items into it.
     */
    SplitOrderViewPanelGP secondPanel=null;
    /**
     * First check, built by setOrder from `thisOrder` with view id 6000; it stays at index 0 of
     * `orders` and is where moveLinesLeft gathers items.
     */
    SplitOrderViewPanelGP mainPanel=null;

    RelativeLayout toolsPanel = null;

    TextView splitDivisorTV = null;
    Button splitDecrement = null;
    Button splitIncrement = null;
    Button splitCombineButton = null;

    Button previousButton = null;
    Button nextButton = null;

    /**
     * Button images loaded by initialize at the same sizes that setOrder gives each button, each
     * paired with a pressed or disabled variant for a StateListDrawable.
     */
    Drawable incrementButtonDrawable = null;
    Drawable incrementButtonDownDrawable = null;

    Drawable decrementButtonDrawable = null;
    Drawable decrementButtonDownDrawable = null;

    Drawable splitButtonDrawable = null;
    Drawable disabledSplitButtonDrawable = null;

    Drawable combineButtonDrawable = null;
    Drawable disabledCombineButtonDrawable = null;

    Drawable moveLeftButtonDrawable = null;
    Drawable moveLeftButtonDownDrawable = null;

    Drawable moveRightButtonDrawable = null;
    Drawable moveRightButtonDownDrawable = null;

    Drawable enabledPrevButtonDrawable = null;
    Drawable disabledPrevButtonDrawable = null;

    Drawable enabledNextButtonDrawable = null;
    Drawable disabledNextButtonDrawable = null;

    Drawable addCheckDrawable = null;
    Drawable addCheckDownDrawable = null;

    Drawable cancelButtonDrawable = null;
    Drawable cancelButtonDownDrawable = null;

    Drawable loadButtonDrawable = null;
    Drawable loadButtonDownDrawable = null;

    Drawable doneButtonDrawable = null;
    Drawable doneButtonDownDrawable = null;



    /**
     * Screen position and size as percentages, read from the "Top", "Left", "Width" and "Height"
     * attributes; initialize scales them by the device screen size.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;

    /**
     * Pixel size of the whole view, e.g. Width 100 on a 1280 px wide screen gives viewWide 1280.
     */
    int viewWide = 0;
    int viewHigh = 0;

    int viewTop = 0;
    int viewLeft = 0;

    /**
     * Size of one check panel; headerHeight, panelButtonsHeight and scrollHeight split panelHeight
     * so the add-check area can line up with a panel's header and body.
     */
    int panelWidth = 0;
    int panelHeight = 0;
    public int headerHeight = 0;

    public int panelButtonsHeight = 0;
    public int buttonsHeight = 0;
    public int scrollHeight = 0;

    /**
     * Width left for the move column after three panels and padding; the split, move and counter
     * controls are sized as fractions of it.
     */
    int movePanelWidth=0;
    int buttonWidth = 0;
    int buttonHigh = 0;

    int prevNextButtonWidth=0;

    /**
     * Spacing unit, viewWide/30, used in margins and subtracted from panelWidth.
     */
    int pad = 0;

    /**
     * Stays true unless the "Orientation" attribute equals "Landscape" in any case; it picks the
     * device screen size and the orientation set by show and showPage.
     */
    boolean portrait = true;
    public int headingFontSize = 0;
    public int orderListFontSize = 0;
    public int counterFontSize = 0;
    public int labelFontSize = 0;

    Typeface typeface = null;
    Typeface boldTypeface = null;

    /**
     * `background` and `panelBackground` both come from the "SPLIT_CHECK_BACKGROUND" colour in
     * initialize.
     */
    int background = 0;
    int panelBackground = 0;
    public int orderViewSelectedRow=0;
    boolean useSeats = false;

    /**
     * Panels in display order; null before setOrder and after saveOrders or cancelSplit, so most
     * methods need a session in progress.
     */
    ArrayList orders=null;

    TextView numberOfChecksLabel = null;


    AccuPOS program;

    /**
     * Index in `orders` of the panel on the right; setOrder sets it to 1, and it can run one past
     * the end briefly while nextCheck adds a check.
     */
    int currentCheck=0;

    /**
     * Number of lines splitItem makes from one line; the divisor buttons keep it between 2 and 8,
     * and incrementing past 8 wraps to 2.
     */
    int splitDivisor = 2;

    int textColor = Color.BLACK;
    public int counterTextColor = Color.BLACK;


    /**
     * Order built by setOrder from the caller's XML; `mainPanel` shows it, and its orderNumber
     * forms the subtitles of new checks.
     */
    Order thisOrder=null;


    /**
     * Stores the program only; no views exist until initialize and setOrder run.
     */
    public SplitCheckViewGP(AccuPOS program){
        this.program = program;

    }

    /**
     * Moves the selected items of every other panel in `orders` into `panel`'s order, creating a
     * fresh order when `panel` has none. Each moved item gets a new changed time and, when its
     * source order has a number, a movedFrom value, and `panel` is marked changed so saveOrders
     * will save it. The heading and navigation buttons are refreshed afterwards.
     */
    public void gatherItems(SplitOrderViewPanelGP panel){
        Order gatherOrder=null;
        ArrayList list = null;
        int s = 0;
        int itemCount = 0;
        SplitOrderViewPanelGP current=null;

        if(orders==null){
            setButtons();
            return;
        }

        gatherOrder = panel.getOrder();

        // A new check takes the current user, line numbering from 1, and the auto-gratuity and
        // customer of the main check, so split checks keep those settings.
        if(gatherOrder==null){
            gatherOrder = new Order();
            gatherOrder.created = new Timestamp((new java.util.Date()).getTime());
            gatherOrder.lineItems = new Vector();
            gatherOrder.nextLineNumber = 1;
            gatherOrder.user = program.getCurrentUser().id;
            gatherOrder.autoGratuity= mainPanel.thisOrder.autoGratuity;
            if (mainPanel.thisOrder.customer!=null){
                gatherOrder.customer=mainPanel.thisOrder.customer;
            }
        }

        s = orders.size();
        for(int p=0; p<s; p++){
            current = (SplitOrderViewPanelGP)orders.get(p);

            if(current!=panel){

                list = current.getSelectedItems();

                itemCount = list.size();

                for(int l=0; l<itemCount; l++){
                    LineItem item = (LineItem)list.get(l);
                    // An order number of 0 leaves movedFrom as it was, so items from a check that
                    // has not been saved keep their earlier source.
                    if (current.getOrder().orderNumber!=0){
                        item.movedFrom=current.getOrder().orderNumber;
                    }

                    item.changed = new java.util.Date().getTime();
                    gatherOrder.lineItems.add(item);
                    panel.changed = true;
                }
                // Each source panel drops its selection once all of its selected items have been
                // added to the gather order.
                current.removeSelectedItems();
            }
        }

        // setOrder is called only when the gathered order has lines, so an empty new check keeps a
        // null order and setToolsHeading does not count it.
        if(gatherOrder.lineItems != null && gatherOrder.lineItems.size() > 0){
            panel.setOrder(gatherOrder);
        }

        setToolsHeading();
        setButtons();
    }

    /**
     * Splits one selected line into splitDivisor lines, trying the main panel first and the second
     * panel when the main panel does not have exactly one line selected. The selected line keeps
     * quantity/divisor with its total recomputed from price, and divisor-1 copies are made from
     * its XML, each with a new line id. The last copy absorbs any rounding difference. Example:
     * total 10.00, quantity 1, price 10.00, divisor 3 gives lineFract 3.33 and an original total
     * of 3.33. The running total is 6.66 after the first copy and 9.99 after the second, so the
     * last copy gets 3.33 + 0.01 = 3.34.
     */
    private void splitItem(){
        //The user wants to split the selected item into more than one line.
        LineItem selectedLineItem=null;
        Order order = null;
        Vector lineItems = null;
        int s = 0;
        int bigS = 0;
        // The main panel's selection count decides the branch; `bigS` holds the second panel's
        // count for the fallback.
        int selectedLines = mainPanel.getSelectedIndices().length;
        int[] selectedLinesSecondPanel = secondPanel.getSelectedIndices();
        double total = 0;
        double qty = 0;
        double lineFract = 0;
        double runningTotal = 0;
        double runningQty = 0;


        double remainder=0;
        double qtyRemainder=0;
        if (secondPanel!=null){
          bigS=selectedLinesSecondPanel.length;
        }

        if (selectedLines==1){
            order = mainPanel.getOrder();
            // The line list is rebuilt as a new Vector holding the same items, so the split copies
            // are appended after all existing lines.
            lineItems = new Vector();
            s = mainPanel.thisOrder.lineItems.size();
            for(int g=0; g<s; g++){
                lineItems.add(mainPanel.thisOrder.lineItems.get(g));
            }

            selectedLineItem = (LineItem)mainPanel.getSelectedItems().get(0);

            total = selectedLineItem.total;
            qty = selectedLineItem.quantity;
            // Per-line share rounded to cents; it feeds only the running total used to find the
            // last line's remainder, because the copies carry the reduced total of the selected
            // line.
            lineFract = Math.round((total / splitDivisor) * 100) / 100.0;

            selectedLineItem.quantity = selectedLineItem.quantity / splitDivisor;
            selectedLineItem.total = Math.round(((selectedLineItem.quantity * selectedLineItem.price) * 100)) / 100.0;

            selectedLineItem.priceChangedBy = program.getCurrentUser().id;
            selectedLineItem.changed = new java.util.Date().getTime();

            runningTotal = selectedLineItem.total;
            runningQty = selectedLineItem.quantity;

            // d runs from 1 to divisor-1, so together with the original there are exactly
            // splitDivisor lines.
            for(int d=1; d< splitDivisor; d++){
                LineItem xl = new LineItem(selectedLineItem.toXml());
                xl.id = order.nextLineNumber++;
                // Adding d milliseconds gives each copy a distinct, ascending created time within
                // the same split.
                xl.created=new java.util.Date().getTime() + d;
                xl.changed = new java.util.Date().getTime();
                runningTotal += lineFract;
                runningQty += xl.quantity;


                //The last line takes up any rounding difference.
                if(d==(splitDivisor-1)){

                    // Differences within 0.0001 are treated as zero so floating-point noise does
                    // not alter the last line.
                    remainder = total - runningTotal;
                    if(remainder < -0.0001 || remainder > 0.0001){
                        xl.total += remainder;
                    }
                    qtyRemainder = qty - runningQty;
                    if(qtyRemainder < -0.0001 || qtyRemainder > 0.0001){
                        xl.quantity += qtyRemainder; //we handle quantity exactly like total.
                    }

                }

                lineItems.add(xl);
            }

            mainPanel.thisOrder.lineItems=lineItems;
            mainPanel.setOrder(mainPanel.thisOrder);

            mainPanel.changed = true;
            // Turns the divisor and Split controls off until they are enabled again.
            enableSplitItem(false);
        }

        else if (bigS==1){
            selectedLineItem=(LineItem)secondPanel.getSelectedItems().get(0);

            total = selectedLineItem.total;
            qty = selectedLineItem.quantity;
            lineFract = Math.round((total / splitDivisor) * 100) / 100.0;

            selectedLineItem.quantity = selectedLineItem.quantity / splitDivisor;
            selectedLineItem.total = Math.round(((selectedLineItem.quantity * selectedLineItem.price) * 100)) / 100.0;

            selectedLineItem.priceChangedBy = program.getCurrentUser().id;
            selectedLineItem.changed = new java.util.Date().getTime();


            //handle same as main panel.
            order = secondPanel.getOrder();
            lineItems = new Vector();
            s = secondPanel.thisOrder.lineItems.size();
            for (int g=0; g<s; g++){
                lineItems.add(secondPanel.thisOrder.lineItems.get(g));
            }

            runningTotal = selectedLineItem.total;
            runningQty = selectedLineItem.quantity;

            for(int d=1; d< splitDivisor; d++){
                LineItem xl = new LineItem(selectedLineItem.toXml());
                xl.id = order.nextLineNumber++;
                xl.created=new java.util.Date().getTime() + d;
                xl.changed = new java.util.Date().getTime();
                runningTotal += lineFract;
                runningQty += xl.quantity;


                //The last line takes up any rounding difference.
                if(d==(splitDivisor-1)){

                    remainder = total - runningTotal;
                    if(remainder < -0.0001 || remainder > 0.0001){
                        xl.total += remainder;
                    }
                    qtyRemainder = qty - runningQty;
                    if(qtyRemainder < -0.0001 || qtyRemainder > 0.0001){
                        xl.quantity += qtyRemainder; //we handle quantity exactly like total.
                    }

                }

                lineItems.add(xl);
            }

            secondPanel.thisOrder.lineItems=lineItems;
            secondPanel.setOrder(secondPanel.thisOrder);

            secondPanel.changed = true;
            enableSplitItem(false);
        }


    }

    /**
     * Merges the selected lines of one panel into the first selected line, trying the main panel
     * first when it has more than one selection. The first line gets the summed total, the summed
     * quantity rounded to 3 decimals and a price of total/quantity rounded to cents. Example: 2 at
     * 10.00 plus 1 at 5.00 gives total 15.00, quantity 3 and price 5.00. A summed quantity of zero
     * makes that division give Infinity or NaN. The other selected lines stay in the order but are
     * marked "V" and not printed.
     */
    private void combineItems(){
        //The user wants to combine the selected items.
        LineItem selectedLineItem=null;
        LineItem relatedItem=null;
        Order order = null;
        Vector lineItems = null;
        int s = 0;
        int bigS=0;
        int selectedLines[] = mainPanel.getSelectedIndices();
        int selectedLinesSecond[] = secondPanel.getSelectedIndices();
        s = selectedLines.length;
        double total = 0;
        double qty = 0;


        if (secondPanel!=null){
            bigS=selectedLinesSecond.length;
        }
        if (s>1){
        order = mainPanel.getOrder();
        lineItems = new Vector();
        s = mainPanel.thisOrder.lineItems.size();
        for(int g=0; g<s; g++){
            lineItems.add(mainPanel.thisOrder.lineItems.get(g));
        }
        total=0;
        qty=0;


        //Compile all items into one.
        for(int e=0; e<selectedLines.length; e++){
            // Selected indices address the copied list, which holds thisOrder's lines in the same
            // positions.
            relatedItem = (LineItem)lineItems.get(selectedLines[e]);
            total += relatedItem.total;
            qty += relatedItem.quantity;
        }


        selectedLineItem = (LineItem)lineItems.get(selectedLines[0]);
        selectedLineItem.total = total;
        selectedLineItem.quantity = Math.round(qty * 1000) / 1000.0;
        selectedLineItem.price = Math.round((total / qty) * 100) / 100.0;
        selectedLineItem.priceChangedBy = program.getCurrentUser().id;
        selectedLineItem.changed = new java.util.Date().getTime();
        
            // Starts at 1 because index 0 is the line that received the combined values.
            for(int d=1; d<selectedLines.length; d++){
                LineItem xl = (LineItem)lineItems.get(selectedLines[d]);
                xl.status = "V";
                xl.doNotPrint=true;
                xl.changed = new java.util.Date().getTime();

                //Lines numbered outside this order's range are zeroed; the others get an offsetting negative line.
                if(xl.id > 1000 && (((order.orderNumber * 1000) - xl.id) > 1000 || ((order.orderNumber * 1000) - xl.id) < -1000)){
                    xl.quantity=0;
                    xl.total=0;
                    xl.vat1 = 0;
                    xl.vat2 = 0;
                    xl.vatGross = 0;
                    continue;
                }

                // The negated copy cancels the voided line's quantity, total and VAT figures, and
                // takes a new line id and a created time offset by d.
                LineItem newItem = new LineItem(xl.toXml());
                newItem.id = order.nextLineNumber++;
                newItem.created = new java.util.Date().getTime() + d;
                newItem.quantity *= -1;
                newItem.total *= -1;
                newItem.vat1 *= -1;
                newItem.vat2 *= -1;
                newItem.vatGross *= -1;
                lineItems.add(newItem);
            }
            mainPanel.thisOrder.lineItems = lineItems;
            mainPanel.setOrder(mainPanel.thisOrder);

            mainPanel.changed = true;
            enableSplitItem(false);
        }

        else if (bigS>1){
            //handle same as main panel.
            order = secondPanel.getOrder();
            lineItems = new Vector();
            s = secondPanel.thisOrder.lineItems.size();
            for (int g=0; g<s; g++){
                lineItems.add(secondPanel.thisOrder.lineItems.get(g));
            }
            total=0;
            qty=0;

            for(int e=0; e<selectedLinesSecond.length; e++){
                relatedItem = (LineItem)lineItems.get(selectedLinesSecond[e]);
                total += relatedItem.total;
                qty += relatedItem.quantity;
            }


            selectedLineItem = (LineItem)lineItems.get(selectedLinesSecond[0]);
            selectedLineItem.total = total;
            selectedLineItem.quantity = Math.round(qty * 1000) / 1000.0;
            selectedLineItem.price = Math.round((total / qty) * 100) / 100.0;
            selectedLineItem.priceChangedBy = program.getCurrentUser().id;
            selectedLineItem.changed = new java.util.Date().getTime();

            for(int d=1; d<bigS; d++){
                LineItem xl = (LineItem)lineItems.get(selectedLinesSecond[d]);
                xl.status = "V";
                xl.doNotPrint=true;
                xl.changed = new java.util.Date().getTime();

                //Lines numbered outside this order's range are zeroed; the others get an offsetting negative line.
                if(xl.id > 1000 && (((order.orderNumber * 1000) - xl.id) > 1000 || ((order.orderNumber * 1000) - xl.id) < -1000)){
                    xl.quantity=0;
                    xl.total=0;
                    xl.vat1 = 0;
                    xl.vat2 = 0;
                    xl.vatGross = 0;
                    continue;
                }

                LineItem newItem = new LineItem(xl.toXml());
                newItem.id = order.nextLineNumber++;
                newItem.created = new java.util.Date().getTime() + d;
                newItem.quantity *= -1;
                newItem.total *= -1;
                newItem.vat1 *= -1;
                newItem.vat2 *= -1;
                newItem.vatGross *= -1;
                lineItems.add(newItem);
            }
            secondPanel.thisOrder.lineItems = lineItems;
            secondPanel.setOrder(secondPanel.thisOrder);

            secondPanel.changed = true;
            enableSplitItem(false);
        }
    }


    /**
     * Sets the first check's order id and re-enters saveOrders, which stopped earlier to ask for
     * an id; it needs `orders` to be set.
     */
    public void setOrderId(String orderId){
        if(orders.size() > 0){
            ((SplitOrderViewPanelGP)orders.get(0)).getOrder().orderId = orderId;
            saveOrders();
        }
    }
    /**
     * Same as setOrderId but fills the table name, which also lets saveOrders continue past its id
     * check.
     */
    public void setTable(Table table){
        if(orders.size() > 0){
            ((SplitOrderViewPanelGP)orders.get(0)).getOrder().table = table.name;
            saveOrders();
        }
    }



    /**
     * Saves every changed check and ends the session. If the first check changed but has neither
     * an order id nor a table, it asks the program for an id with isSplitting set and returns
     * without saving; setOrderId or setTable then fill one in and call this method again.
     * Otherwise the panels are sorted by line count, and each changed panel with lines is saved
     * and passed to invoiceVoidedOrder.
     */
    public void saveOrders(){
        SplitOrderViewPanelGP panel = null;
        Order order = null;
        Order splitOrder = null;
        int s = orders.size();

        if(s > 0){
            panel = (SplitOrderViewPanelGP)orders.get(0);
            order = panel.getOrder();

            if(panel.changed && (order.orderId == null || order.orderId.length() == 0)  && (order.table == null || order.table.length() == 0)){
                program.isSplitting = true;
                program.getOrderId(order);
                return;
            }
        }

        // Sorting puts checks with the most lines first, so they are saved first; `order` still
        // refers to the check that was first before sorting.
        Collections.sort(orders, new OrdersSort());

        for(int o=0; o<s; o++){
            panel = (SplitOrderViewPanelGP)orders.get(o);
            splitOrder = panel.getOrder();

            if(panel.changed && splitOrder != null && splitOrder.lineItems != null){
                // A check with no id and no table takes the panel's orderId and the first check's
                // table.
                if((splitOrder.orderId == null || splitOrder.orderId.length() == 0)  && (splitOrder.table == null || splitOrder.table.length() == 0)){
                    splitOrder.orderId = panel.orderId;
                    splitOrder.table = order.table;
                }

                // A check left with no lines has its tax authorities cleared before it is saved.
                if (splitOrder.lineItems.isEmpty()){
                    splitOrder.taxAuthorities = null;
                }
                program.saveOrder(splitOrder);
                program.invoiceVoidedOrder(splitOrder);
            }
        }
        
        // Same reset as cancelSplit, run after saving.
        program.isSplitting = false;
        orders = null;
        currentCheck = 0;
        program.setCurrentOrder(null);
        program.viewCurrentOrder();
        hide();

    }

    /**
     * Counts panels whose order is set, so empty checks are left out of "Number Of Checks:".
     */
    public void setToolsHeading(){
        int numOrders = 0;
        for(int w=0; w<orders.size(); w++){
            if(((SplitOrderViewPanelGP)orders.get(w)).thisOrder != null){
                numOrders++;
            }
        }

        numberOfChecksLabel.setText(program.getLiteral("Number Of Checks:") + " " + numOrders);
    }

    /**
     * Previous is enabled only past index 1, so the main check at index 0 is never paged into the
     * right slot. Next is enabled while a later panel exists in `orders`; beyond the last panel
     * the add-check area grows the list.
     */
    public void setButtons(){
        SplitOrderViewPanelGP panel = null;

        previousButton.setEnabled(currentCheck > 1);

        panel = (SplitOrderViewPanelGP)orders.get(currentCheck);

        if((currentCheck < orders.size() - 1)){
            if (currentCheck==orders.size() - 1 && panel.getOrder() != null){
                nextButton.setEnabled(true);
            }
            else{
                nextButton.setEnabled(currentCheck < orders.size() - 1);
            }
        }
        else{
            nextButton.setEnabled(currentCheck < orders.size() - 1);
        }
    }

    
    /**
     * Shows the panel before the current one on the right and relinks the add-check area and tools
     * row to it.
     */
    public void previousCheck(){
        if(currentCheck < 1){
            return;
        }

        RelativeLayout.LayoutParams params = null;

        // The add-check and tools views are removed and re-added because their rules must point at
        // the new panel, and a view cannot be added to a second parent without being removed
        // first.
        layout.removeView(secondPanel);
        layout.removeView(addCheckPanel);
        layout.removeView(toolsPanel);

        currentCheck--;
        SplitOrderViewPanelGP panel = (SplitOrderViewPanelGP)orders.get(currentCheck);

        params = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
        params.setMargins(0, pad, 0, 0);
        params.addRule(RelativeLayout.RIGHT_OF, moveButtonsPanel.getId());
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
       
        
        layout.addView(panel, params);


        params = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.RIGHT_OF, panel.getId());
        params.setMargins((pad/2)*3, pad, 0, 0);
        layout.addView(addCheckPanel, params);


        params = new RelativeLayout.LayoutParams(viewWide, buttonsHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // addCheck keeps one anchor per rule, so the second BELOW call wins and the tools row sits
        // under the displayed check.
        params.addRule(RelativeLayout.BELOW, mainPanel.getId());
        params.addRule(RelativeLayout.BELOW, panel.getId());
        params.setMargins(0, 0, 0, 0);
        layout.addView(toolsPanel, params);

        secondPanel = panel;

        setButtons();
    }

    /**
     * Advances to the next panel, or adds a new empty check when it steps past the end. Example:
     * with two panels and currentCheck 1, it becomes 2, and addCheck(true) appends "Check #3" with
     * view id 6002 at index 2.
     */
    public void nextCheck(){
        RelativeLayout.LayoutParams params = null;

        currentCheck++;

        if(currentCheck >= orders.size()){
            addCheck(true);

        }else{
            layout.removeView(secondPanel);
            layout.removeView(addCheckPanel);
            layout.removeView(toolsPanel);

            SplitOrderViewPanelGP panel = (SplitOrderViewPanelGP)orders.get(currentCheck);

            params = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.RIGHT_OF, moveButtonsPanel.getId());
            params.setMargins(0, pad, 0, 0);
            layout.addView(panel, params);


            params = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.RIGHT_OF, panel.getId());
            params.setMargins((pad/2)*3, pad, 0, 0);
            layout.addView(addCheckPanel, params);

            params = new RelativeLayout.LayoutParams(viewWide, buttonsHeight);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.BELOW, mainPanel.getId());
            params.addRule(RelativeLayout.BELOW, panel.getId());
            params.setMargins(0, 0, 0, 0);
            layout.addView(toolsPanel, params);

            secondPanel = panel;

            setButtons();
        }
    }

    /**
     * Puts a new empty panel in the right slot, rebuilding the add-check and tools views around
     * it. nextCheck calls it with true; loadSelectedOrder calls it with false.
     */
    public void addCheck(boolean setCheckNumber){
        RelativeLayout.LayoutParams params = null;

        layout.removeView(secondPanel);
        layout.removeView(addCheckPanel);
        layout.removeView(toolsPanel);

        // When called with false, a shown check that already has an order is kept and the new
        // panel goes in the next index.
        if(!setCheckNumber && secondPanel.thisOrder != null){
            currentCheck++;
        }

        SplitOrderViewPanelGP panel = new SplitOrderViewPanelGP(program, this, panelWidth, panelHeight, panelBackground, useSeats, typeface, orderListFontSize, textColor);
        panel.setTitle(program.getLiteral("Check #") + (currentCheck+1), " " + thisOrder.orderNumber + "-" + currentCheck, setCheckNumber);
        // Ids from 6000 upward let the layout rules refer to this panel; 6000 and 6001 are the
        // first two checks from setOrder.
        panel.setId(6000 + currentCheck);
        panel.setOrder(null);

        params = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        
        params.addRule(RelativeLayout.RIGHT_OF, moveButtonsPanel.getId());
        params.setMargins(0, pad, 0, 0);
        

        layout.addView(panel, params);


        params = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.RIGHT_OF, panel.getId());
        params.setMargins((pad/2)*3, pad, 0, 0);
        layout.addView(addCheckPanel, params);


        params = new RelativeLayout.LayoutParams(viewWide, buttonsHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.BELOW, mainPanel.getId());
        params.addRule(RelativeLayout.BELOW, panel.getId());
        params.setMargins(0, 0, 0, 0);
        layout.addView(toolsPanel, params);

        // With false and an unchanged shown check, the new panel takes the entry at currentCheck;
        // otherwise it is appended.
        if (!setCheckNumber && !secondPanel.changed){
           orders.set(currentCheck, panel);
        }else{
            orders.add(panel);
        }
        secondPanel = panel;
    }



    /**
     * Gathers the selected items of the other panels into the displayed check, then reloads the
     * main panel's own order so its list shows the removals.
     */
    public void moveLinesRight(){
        Order o = null;

        gatherItems(secondPanel);

        o = mainPanel.getOrder();
        mainPanel.setOrder(o);

        setToolsHeading();
    }

    /**
     * Gathers the selected items of the other panels into the main check.
     */
    public void moveLinesLeft(){
        gatherItems(mainPanel);
        setToolsHeading();
    }

    /**
     * Adds an existing order as one more check, working on a separate Order built from its XML.
     * The order is rejected with a dialog if a panel already holds the same order id. It is also
     * rejected if it belongs to another user, compared without case, and the access check with the
     * given flag fails. Otherwise a panel is added and the last panel in `orders` gets the order
     * and a title with its order number.
     */
    public void loadSelectedOrder(Order order){
        if(order == null){
            return;
        }
        order = new Order(order.toXml(),true);
        int s = orders.size();
        Order o = null;
        SplitOrderViewPanelGP sp = null;
        for(int q=0; q < s; q++){
            sp = (SplitOrderViewPanelGP)orders.get(q);
            o = sp.getOrder();
            if(o != null && o.orderId.equals(order.orderId)){
                String title = program.getLiteral("Load Order Error");
                String msg = program.getLiteral("This order has already been loaded.") + "\n\n";
                TextView tv = new TextView(program.getContext());
                tv.setText(msg);
                tv.setGravity(Gravity.CENTER);
                AlertDialog.Builder builder = new AlertDialog.Builder(program.getContext());
                builder.setView(tv);
                builder.setTitle(title);
                builder.setNegativeButton(program.getLiteral("OK"), new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id){
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                return;
            }
        }

        User u = program.getCurrentUser();
        if(!order.user.equalsIgnoreCase(u.id) && !program.hasAccess(268435456L, false)){
            String title = program.getLiteral("Load Order");
            String msg = program.getLiteral("You do not have access to open this order for Server") + ": " + order.user;
            TextView tv = new TextView(program.getContext());
            tv.setText(msg);
            tv.setGravity(Gravity.CENTER);
            AlertDialog.Builder builder = new AlertDialog.Builder(program.getContext());
            builder.setView(tv);
            builder.setTitle(title);
            builder.setNegativeButton(program.getLiteral("OK"), new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id){
                        dialog.cancel();
                    }
                });
            AlertDialog alert = builder.create();
            alert.show();
            return;
        }

        addCheck(false);

        s = orders.size();
        sp = (SplitOrderViewPanelGP)orders.get(s-1);
        sp.setTitle(program.getLiteral("Check #") + s, " " + order.orderNumber, false);
        sp.setOrder(order);

        setToolsHeading();
    }

    /**
     * Starts a split session for `order`: it clears `layout`, creates the main and second panels,
     * a new `orders` list and every control, and sets currentCheck to 1. The main check sits at
     * top-left, the move column to its right, the second check right of the column, the add-check
     * area right of that, and the tools row below. The rules refer to view ids, which are resolved
     * when the layout is measured, so a panel can be placed right of a column added later.
     */
    public void setOrder(Order order){
        LinearLayout loadButtonsPanel = null;
        Button addCheckButton = null;
        LinearLayout.LayoutParams linearParams = null;

        // A separate Order is built from the caller's XML, and the main panel edits that object.
        thisOrder = new Order(order.toXml(), true);
        layout.removeAllViews();

        SplitOrderViewPanelGP panel0 = new SplitOrderViewPanelGP(program, this, panelWidth, panelHeight, panelBackground, useSeats, typeface, orderListFontSize, textColor);
        panel0.setTitle(program.getLiteral("Check #1 "), thisOrder.orderNumber + "", false);
        panel0.setOrder(thisOrder);
        panel0.setId(6000);

        
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
        params.setMargins(pad, pad, 0, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layout.addView(panel0, params);

        SplitOrderViewPanelGP panel1 = new SplitOrderViewPanelGP(program, this, panelWidth, panelHeight, panelBackground, useSeats, typeface, orderListFontSize, textColor);

        orders = new ArrayList();
        mainPanel = panel0;
        orders.add(panel0);
        orders.add(panel1);

        panel1.setTitle(program.getLiteral("Check #2 "), thisOrder.orderNumber + "-" + (currentCheck+1), true);
        panel1.setOrder(null);
        panel1.setId(6001);

        secondPanel = panel1;
        currentCheck = 1;

        moveButtonsPanel = new LinearLayout(program.getContext());
        moveButtonsPanel.setBackgroundColor(background);
        moveButtonsPanel.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        
        

        

        moveButtonsPanel.setId(6500);
        
        moveButtonsPanel.setOrientation(LinearLayout.VERTICAL);

        params = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.RIGHT_OF, moveButtonsPanel.getId());
        params.setMargins(0, pad, 0, 0);
        layout.addView(panel1, params);

        splitItemsPanel = new LinearLayout(program.getContext());
        splitItemsPanel.setOrientation(LinearLayout.VERTICAL);
        splitItemsPanel.setBackgroundColor(background);
        splitItemsPanel.setGravity(Gravity.CENTER);
        splitItemsPanel.setId(6490);


        // The divisor and Split buttons start disabled until enableSplitItem or enableCombineItem
        // turns them on.
        splitDecrement = new Button(program.getContext());
        splitDecrement.setEnabled(false);
        splitDecrement.setId(5190);
        // A StateListDrawable uses the first entry whose states match. Pressed shows the down
        // image and enabled shows the normal one. A plain Button is not checkable, so when
        // disabled it matches the third entry and shows the down image. The empty set is the
        // fallback.
        StateListDrawable sd = new StateListDrawable();
        sd.addState(new int[]{android.R.attr.state_pressed}, decrementButtonDownDrawable);
        sd.addState(new int[]{android.R.attr.state_enabled}, decrementButtonDrawable);
        sd.addState(new int[]{-android.R.attr.state_checkable}, decrementButtonDownDrawable);
        sd.addState(new int[]{}, decrementButtonDrawable);
        splitDecrement.setBackgroundDrawable(sd);
        splitDecrement.setGravity(Gravity.CENTER);
        splitDecrement.setTypeface(typeface);
        splitDecrement.setPadding(0, 0, 0, 0);
        splitDecrement.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // Decrement stops at 2, so a split always makes at least two lines.
                if(splitDivisor > 2){
                    splitDivisor--;
                }
                splitDivisorTV.setText(splitDivisor+"");
            }
        });

        linearParams = new LinearLayout.LayoutParams(movePanelWidth / 3, movePanelWidth / 3);
        linearParams.gravity = Gravity.CENTER_HORIZONTAL;
        splitItemsPanel.addView(splitDecrement, linearParams);

        splitDivisorTV = new TextView(program.getContext());
        splitDivisorTV.setId(5194);
        splitDivisorTV.setText(splitDivisor+"");
        splitDivisorTV.setGravity(Gravity.CENTER);
        splitDivisorTV.setTextColor(textColor);
        splitDivisorTV.setBackgroundColor(background);
        splitDivisorTV.setTypeface(boldTypeface);
        splitDivisorTV.setTextSize(counterFontSize);

        linearParams = new LinearLayout.LayoutParams(movePanelWidth / 3, movePanelWidth / 3);
        linearParams.gravity = Gravity.CENTER_HORIZONTAL;
        splitItemsPanel.addView(splitDivisorTV, linearParams);

        splitIncrement = new Button(program.getContext());
        splitIncrement.setEnabled(false);
        splitIncrement.setId(5191);
        sd = new StateListDrawable();
        sd.addState(new int[]{android.R.attr.state_pressed}, incrementButtonDownDrawable);
        sd.addState(new int[]{android.R.attr.state_enabled}, incrementButtonDrawable);
        sd.addState(new int[]{-android.R.attr.state_checkable}, incrementButtonDownDrawable);
        sd.addState(new int[]{}, incrementButtonDrawable);
        splitIncrement.setBackgroundDrawable(sd);
        splitIncrement.setGravity(Gravity.CENTER);
        splitIncrement.setTypeface(typeface);
        splitIncrement.setPadding(0, 0, 0, 0);
        splitIncrement.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // Increment wraps from 8 back to 2 instead of stopping.
                splitDivisor++;
                if(splitDivisor > 8){
                    splitDivisor = 2;
                }
               splitDivisorTV.setText(splitDivisor+"");
            }
        });
        linearParams = new LinearLayout.LayoutParams(movePanelWidth / 3, movePanelWidth / 3);
        linearParams.gravity = Gravity.CENTER_HORIZONTAL;
        splitItemsPanel.addView(splitIncrement, linearParams);
        // Top padding of a third of the column width pushes the counter controls down below the
        // panel header area.
        splitItemsPanel.setPadding(0, movePanelWidth / 3, 0, movePanelWidth / 10);

        linearParams = new LinearLayout.LayoutParams(movePanelWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        moveButtonsPanel.addView(splitItemsPanel, linearParams);


        splitCombineButton = new Button(program.getContext());
        splitCombineButton.setEnabled(false);
        splitCombineButton.setId(5192);
        sd = new StateListDrawable();

        sd.addState(new int[]{android.R.attr.state_pressed}, disabledSplitButtonDrawable);
        sd.addState(new int[]{android.R.attr.state_enabled}, splitButtonDrawable);
        sd.addState(new int[]{-android.R.attr.state_checkable}, disabledSplitButtonDrawable);
        sd.addState(new int[]{}, splitButtonDrawable);
        // The button text is the mode flag read by the click handler, "Split" or "Combine"; it is
        // drawn transparent so only the image shows.
        splitCombineButton.setText("Split");
        splitCombineButton.setTextColor(Color.TRANSPARENT);
        splitCombineButton.setBackgroundDrawable(sd);
        splitCombineButton.setGravity(Gravity.CENTER);
        splitCombineButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                if(splitCombineButton.getText().toString().contains("Combine")){
                    combineItems();
                }else{
                    splitItem();
                }
            }
        });
        linearParams = new LinearLayout.LayoutParams((movePanelWidth / 3)*2, (movePanelWidth / 20)*6);
        linearParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearParams.setMargins(0,0,0,movePanelWidth / 3);
        moveButtonsPanel.addView(splitCombineButton, linearParams);


        Button moveRightButton = new Button(program.getContext());
        sd = new StateListDrawable();
        sd.addState(new int[]{android.R.attr.state_pressed}, moveRightButtonDownDrawable);
        sd.addState(new int[]{android.R.attr.state_focused}, moveRightButtonDrawable);
        sd.addState(new int[]{}, moveRightButtonDrawable);
        moveRightButton.setBackgroundDrawable(sd);
        moveRightButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                moveLinesRight();
            }
        });
        linearParams = new LinearLayout.LayoutParams(movePanelWidth / 3, movePanelWidth / 3);
        linearParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearParams.setMargins(0, 0, 0, movePanelWidth / 10);
        moveButtonsPanel.addView(moveRightButton, linearParams);


        Button moveLeftButton = new Button(program.getContext());
        sd = new StateListDrawable();
        sd.addState(new int[]{android.R.attr.state_pressed}, moveLeftButtonDownDrawable);
        sd.addState(new int[]{android.R.attr.state_focused}, moveLeftButtonDrawable);
        sd.addState(new int[]{}, moveLeftButtonDrawable);
        moveLeftButton.setBackgroundDrawable(sd);
        moveLeftButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                moveLinesLeft();
            }
        });
        linearParams = new LinearLayout.LayoutParams(movePanelWidth / 3, movePanelWidth / 3);
        linearParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearParams.setMargins(0, 0, 0, 0);
        moveButtonsPanel.addView(moveLeftButton, linearParams);

        TextView moveLabel = new TextView(program.getContext());
        moveLabel.setText(program.getLiteral("Move Item"));
        moveLabel.setGravity(Gravity.CENTER);
        moveLabel.setTextColor(textColor);
        moveLabel.setBackgroundColor(background);
        moveLabel.setTypeface(typeface);
        moveLabel.setTextSize(labelFontSize);
        linearParams = new LinearLayout.LayoutParams((movePanelWidth / 3) * 2, (movePanelWidth / 20) * 6);
        linearParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearParams.setMargins(0,0,0,0);
        moveButtonsPanel.addView(moveLabel, linearParams);


        params = new RelativeLayout.LayoutParams(movePanelWidth, panelHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.RIGHT_OF, panel0.getId());
        // The column's top margin adds headerHeight so its controls start level with the check
        // lists, not their headers.
        params.setMargins(0, headerHeight + pad, 0, 0);
        layout.addView(moveButtonsPanel, params);


        addCheckPanel = new LinearLayout(program.getContext());
        addCheckPanel.setId(7010);
        addCheckPanel.setOrientation(LinearLayout.VERTICAL);
        addCheckButton = new Button(program.getContext());
        sd = new StateListDrawable();
        sd.addState(new int[]{android.R.attr.state_pressed}, addCheckDownDrawable);
        sd.addState(new int[]{android.R.attr.state_focused}, addCheckDrawable);
        sd.addState(new int[]{}, addCheckDrawable);
        addCheckButton.setBackgroundDrawable(sd);
        // The add-check button calls nextCheck like the Next button, so pressing it beyond the
        // last check creates a new one.
        addCheckButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                nextCheck();
            }
        });

        loadButtonsPanel = new LinearLayout(program.getContext());

        previousButton = new Button(program.getContext());
        previousButton.setId(7000);
        previousButton.setEnabled(false);

        
        linearParams = new LinearLayout.LayoutParams(prevNextButtonWidth, buttonHigh);
        linearParams.gravity = Gravity.CENTER_HORIZONTAL;
        loadButtonsPanel.addView(previousButton, linearParams);
        


        sd = new StateListDrawable();
        sd.addState(new int[]{android.R.attr.state_pressed}, disabledPrevButtonDrawable);
        sd.addState(new int[]{android.R.attr.state_enabled}, enabledPrevButtonDrawable);
        sd.addState(new int[]{-android.R.attr.state_checkable}, disabledPrevButtonDrawable);
        sd.addState(new int[]{}, enabledPrevButtonDrawable);

        previousButton.setBackgroundDrawable(sd);

        previousButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                previousCheck();
            }
        });

        nextButton = new Button(program.getContext());
        nextButton.setId(7001);
        nextButton.setEnabled(false);
        
        linearParams = new LinearLayout.LayoutParams(prevNextButtonWidth, buttonHigh);
        linearParams.gravity = Gravity.CENTER_HORIZONTAL;
        loadButtonsPanel.addView(nextButton, linearParams);
        
        sd = new StateListDrawable();
        sd.addState(new int[]{android.R.attr.state_pressed}, disabledNextButtonDrawable);
        sd.addState(new int[]{android.R.attr.state_enabled}, enabledNextButtonDrawable);
        sd.addState(new int[]{-android.R.attr.state_checkable}, disabledNextButtonDrawable);
        sd.addState(new int[]{}, enabledNextButtonDrawable);
        nextButton.setBackgroundDrawable(sd);
        nextButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                nextCheck();
            }
        });

        // The Previous and Next row takes the header height and the add-check button fills the
        // remaining scroll and button height, matching a check panel's layout.
        linearParams = new LinearLayout.LayoutParams(panelWidth, headerHeight);
        linearParams.setMargins(0, 0, 0, 0);
        addCheckPanel.addView(loadButtonsPanel,linearParams);


        linearParams = new LinearLayout.LayoutParams(panelWidth, scrollHeight + panelButtonsHeight);
        linearParams.setMargins(0, 0, 0, 0);
        addCheckPanel.addView(addCheckButton, linearParams);

        params = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.RIGHT_OF, panel1.getId());
        params.setMargins((pad/2)*3, pad, 0, 0);
        layout.addView(addCheckPanel, params);

        layout.setBackgroundColor(background);



        toolsPanel = new RelativeLayout(program.getContext());

        Button doneButton = new Button(program.getContext());
        doneButton.setId(7002);
        params = new RelativeLayout.LayoutParams(buttonWidth, buttonHigh);

        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(0, 0, pad, 0);

        toolsPanel.addView(doneButton, params);
        sd = new StateListDrawable();
        sd.addState(new int[]{android.R.attr.state_pressed}, doneButtonDownDrawable);
        sd.addState(new int[]{android.R.attr.state_enabled}, doneButtonDrawable);
        sd.addState(new int[]{-android.R.attr.state_checkable}, doneButtonDownDrawable);
        sd.addState(new int[]{}, doneButtonDrawable);
        doneButton.setBackgroundDrawable(sd);
        doneButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // saveOrders may return early to ask for an order id, and the view is hidden here
                // in either case.
                saveOrders();
                main.setVisibility(View.INVISIBLE);
            }
        });

        Button cancelButton = new Button(program.getContext());
        cancelButton.setId(7004);
        params = new RelativeLayout.LayoutParams(buttonWidth, buttonHigh);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.setMargins(pad, 0, 0, 0);
        toolsPanel.addView(cancelButton, params);
        sd = new StateListDrawable();
        sd.addState(new int[]{android.R.attr.state_pressed}, cancelButtonDownDrawable);
        sd.addState(new int[]{android.R.attr.state_enabled}, cancelButtonDrawable);
        sd.addState(new int[]{-android.R.attr.state_checkable}, cancelButtonDownDrawable);
        sd.addState(new int[]{}, cancelButtonDrawable);
        cancelButton.setBackgroundDrawable(sd);
        cancelButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                cancelSplit();
            }
        });



        Button loadButton = new Button(program.getContext());
        loadButton.setId(7005);
        params = new RelativeLayout.LayoutParams(buttonWidth, buttonHigh);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.LEFT_OF, doneButton.getId());
        params.setMargins(0, 0, pad, 0);
        toolsPanel.addView(loadButton, params);
        sd = new StateListDrawable();
        sd.addState(new int[]{android.R.attr.state_pressed}, loadButtonDownDrawable);
        sd.addState(new int[]{android.R.attr.state_enabled}, loadButtonDrawable);
        sd.addState(new int[]{-android.R.attr.state_checkable}, loadButtonDownDrawable);
        sd.addState(new int[]{}, loadButtonDrawable);
        loadButton.setBackgroundDrawable(sd);
        loadButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // Opens the program's order chooser.
                program.loadOrder();
            }
        });

        numberOfChecksLabel = new TextView(program.getContext());
        numberOfChecksLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        numberOfChecksLabel.setTextColor(textColor);
        // The label is filled before it is attached; at this point the main check has an order and
        // the second does not.
        setToolsHeading();

        numberOfChecksLabel.setId(7003);
        params = new RelativeLayout.LayoutParams(buttonWidth, buttonHigh);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.LEFT_OF, loadButton.getId());
        params.setMargins(0, 0, pad*2, 0);
        toolsPanel.addView(numberOfChecksLabel, params);

        params = new RelativeLayout.LayoutParams(viewWide, buttonsHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.BELOW, mainPanel.getId());
        params.addRule(RelativeLayout.BELOW, panel1.getId());
        params.setMargins(0, 0, 0, 0);
        layout.addView(toolsPanel, params);

        
        
    }

    /**
     * Returns the shared button to Split mode with the split images; `enable` switches the divisor
     * buttons and the button together.
     */
    public void enableSplitItem(boolean enable){
        StateListDrawable sd = null;
        splitIncrement.setEnabled(enable);
        splitDecrement.setEnabled(enable);
        sd = new StateListDrawable();

        sd.addState(new int[]{android.R.attr.state_pressed}, disabledSplitButtonDrawable);
        sd.addState(new int[]{android.R.attr.state_enabled}, splitButtonDrawable);
        sd.addState(new int[]{-android.R.attr.state_checkable}, disabledSplitButtonDrawable);
        sd.addState(new int[]{}, splitButtonDrawable);
        splitCombineButton.setBackgroundDrawable(sd);
        splitCombineButton.setEnabled(enable);
        splitCombineButton.setText("Split");

    }

    /**
     * Switches the shared button to Combine mode and enables it; the divisor buttons are disabled
     * because combining does not use a count.
     */
    public void enableCombineItem(){
        StateListDrawable sd = null;
        splitIncrement.setEnabled(false);
        splitDecrement.setEnabled(false);
        sd = new StateListDrawable();

        sd.addState(new int[]{android.R.attr.state_pressed}, disabledCombineButtonDrawable);
        sd.addState(new int[]{android.R.attr.state_enabled}, combineButtonDrawable);
        sd.addState(new int[]{-android.R.attr.state_checkable}, disabledCombineButtonDrawable);
        sd.addState(new int[]{}, combineButtonDrawable);
        splitCombineButton.setBackgroundDrawable(sd);
        splitCombineButton.setEnabled(true);
        splitCombineButton.setText("Combine");

    }
    /**
     * Sets the orientation and attaches `layout` to `main` at viewLeft/viewTop, with size viewWide
     * by viewHigh; initialize calls it once.
     */
    public void showPage(){
        if (portrait){
              program.setPortrait();
            }
            else{
                program.setLandscape();
          }

        main.setFocusable(false);
        layout.setFocusable(false);

        layout.setBackgroundColor(background);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWide, viewHigh);
        params.setMargins(viewLeft, viewTop, 0, 0);
        params.gravity = Gravity.TOP;

        main.addView(layout, params);
    }


    //--------------------------
    //- Module Implementations -
    //--------------------------
    public void show(){
        if (portrait){
            program.setPortrait();
        }
        else{
            program.setLandscape();
        }

        program.setMenu("MAIN");
        main.setVisibility(View.VISIBLE);
        main.bringToFront();
        main.invalidate();
        program.isSplitting = true;
        
    }

    public void hide(){
        main.setVisibility(View.INVISIBLE);

    }

    /**
     * Discards every panel without saving and returns to the program's order view.
     */
    private void cancelSplit(){
        program.isSplitting = false;
        orders = null;
        currentCheck = 0;
        program.setCurrentOrder(null);
        program.viewCurrentOrder();
        hide();
    }

    /**
     * Reads the position, seat and orientation attributes and fonts, derives all pixel sizes,
     * builds `main` and `layout`, loads the button images, and attaches the view hidden. Example:
     * a 1280x800 screen at 100% gives pad 42. panelWidth is (1280-160)/3-42 = 331 and panelHeight
     * is (758/20)*17 = 629. headerHeight is 89, panelButtonsHeight 41, scrollHeight 499 and
     * movePanelWidth 1280-993-147 = 140. buttonHigh is 63 and buttonsHeight 129.
     */
    public void initialize(Hashtable attributes){
        String temp = "";

        if(attributes != null){
            temp = (String)attributes.get("Top");
            if(temp != null && temp.length() > 0){
                top = Integer.parseInt(temp);
            }

            temp = (String)attributes.get("Left");
            if(temp != null && temp.length() > 0){
                left = Integer.parseInt(temp);
            }

            temp = (String)attributes.get("Width");
            if(temp != null && temp.length() > 0){
                width = Integer.parseInt(temp);
            }

            temp = (String)attributes.get("Height");
            if(temp != null && temp.length() > 0){
                height = Integer.parseInt(temp);
            }
            temp = (String)attributes.get("TabName");
            temp = (String)attributes.get("Seats");
            if(temp != null){
                useSeats = Boolean.parseBoolean(temp);
            }

            Font font = program.getFont("NORMAL", "SPLIT_CHECK_HEADING");
            Font font2 = program.getFont("BOLD", "SPLIT_CHECK_COUNTER");
            Font font3 = program.getFont("NORMAL", "SPLIT_CHECK_MOVE_ITEM_LABEL");
            Font font4 = program.getFont("NORMAL", "SPLIT_CHECK_ORDER_LIST");

            typeface = font.typeface;
            boldTypeface = font2.typeface;
            headingFontSize = (int)font.size;
            labelFontSize = (int)font3.size;
            orderListFontSize = (int)font4.size;
            counterFontSize = (int)font2.size;

            temp = (String)attributes.get("Orientation");

            // Any other orientation value leaves portrait true.
            if ((temp.compareToIgnoreCase("Landscape")) == 0){
            portrait = false;
            }

            Point size = program.getDeviceScreenSize(portrait, false);
            
            int displayW = size.x;
            int displayH = size.y;

            // The int products are divided before Math.round sees them, so the percentages are
            // truncated to whole pixels.
            viewWide = Math.round((displayW * width) / 100);
            viewHigh = Math.round((displayH * height) / 100);

            viewTop = Math.round((displayH * top) / 100);
            viewLeft = Math.round((displayW * left) / 100);

            // An eighth of the width is set aside for the move column, and the rest is split into
            // three panel widths before pad is subtracted.
            panelWidth = (viewWide-(viewWide/8))/3;//make 1/3 the width so we can display a check, a move control and another check.

            pad = viewWide/30;
            panelWidth -= pad;

            panelHeight = (((viewHigh-pad) / 20) * 17);

            headerHeight = (panelHeight/7);
            panelButtonsHeight = (panelHeight/15);

            scrollHeight = panelHeight-headerHeight-panelButtonsHeight;

            movePanelWidth = viewWide-(panelWidth*3)-(((pad/2)*7));
            prevNextButtonWidth = panelWidth/2;
            buttonWidth = viewWide/5;
            buttonHigh = ((viewHigh-pad)/12);

            buttonsHeight = (viewHigh-pad)-panelHeight;
            main = new FrameLayout(program);

            // Returning false leaves key events unconsumed, so they still reach other handlers.
            main.setOnKeyListener(new View.OnKeyListener(){
                public boolean onKey(View v, int keyCode, KeyEvent event){
                    return false;
                }
            });

            layout = new RelativeLayout(program);
            layout.setFocusable(false);
            layout.setOnKeyListener(new View.OnKeyListener(){
                public boolean onKey(View v, int keyCode, KeyEvent event){
                    return false;
                }
            });

            // Setting a click listener makes the layout clickable, so taps on its empty areas are
            // handled here and do not reach views underneath.
            layout.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                }
            });

            background = program.getBackgroundColor("SPLIT_CHECK_BACKGROUND");
            panelBackground = program.getBackgroundColor("SPLIT_CHECK_BACKGROUND");
            orderViewSelectedRow = program.getBackgroundColor("SPLIT_CHECK_SELECTED_ROW");
            textColor = program.getTextColor("SPLIT_CHECK_TEXT");
            counterTextColor = program.getTextColor("SPLIT_CHECK_GUEST_COUNTER");


            program.addContentView(main, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        }
        //Button Images
        //Split Item Increment
        incrementButtonDrawable = program.getGraphicImage("FS_SPLIT_CHECK_INCREMENT_BUTTON", (movePanelWidth/3), (movePanelWidth/3), program.getLiteral(""));
        // Each pressed or disabled image is derived from the normal image loaded just before it.
        incrementButtonDownDrawable = program.getPressedStateImage("FS_SPLIT_CHECK_INCREMENT_BUTTON_DOWN", incrementButtonDrawable, true);
        //Split Item Decrement
        decrementButtonDrawable = program.getGraphicImage("FS_SPLIT_CHECK_DECREMENT_BUTTON", (movePanelWidth/3), (movePanelWidth/3), program.getLiteral(""));
        decrementButtonDownDrawable = program.getPressedStateImage("FS_SPLIT_CHECK_DECREMENT_BUTTON_DOWN", decrementButtonDrawable, true);
        //Split
        splitButtonDrawable = program.getGraphicImage("FS_SPLIT_CHECK_SPLIT_BUTTON", ((movePanelWidth/3)*2), (movePanelWidth/20)*6, program.getLiteral(""));
        disabledSplitButtonDrawable = program.getPressedStateImage("FS_SPLIT_CHECK_SPLIT_BUTTON_DISABLED", splitButtonDrawable, true);
        //Combine
        combineButtonDrawable = program.getGraphicImage("FS_SPLIT_CHECK_COMBINE_BUTTON", ((movePanelWidth/3)*2), (movePanelWidth/20)*6, program.getLiteral(""));
        disabledCombineButtonDrawable = program.getPressedStateImage("FS_SPLIT_CHECK_COMBINE_BUTTON_DISABLED", combineButtonDrawable, true);
        //Move Left
        moveLeftButtonDrawable = program.getGraphicImage("FS_SPLIT_CHECK_MOVE_LEFT_BUTTON", (movePanelWidth/3), (movePanelWidth/3), program.getLiteral(""));
        moveLeftButtonDownDrawable = program.getPressedStateImage("FS_SPLIT_CHECK_MOVE_LEFT_BUTTON_DOWN", moveLeftButtonDrawable, true);
        //Move Right
        moveRightButtonDrawable = program.getGraphicImage("FS_SPLIT_CHECK_MOVE_RIGHT_BUTTON", (movePanelWidth/3), (movePanelWidth/3), program.getLiteral(""));
        moveRightButtonDownDrawable = program.getPressedStateImage("FS_SPLIT_CHECK_MOVE_RIGHT_BUTTON_DOWN", moveRightButtonDrawable, true);
        //Previous Check Button
        enabledPrevButtonDrawable = program.getGraphicImage("FS_SPLIT_CHECK_PREV_BUTTON", prevNextButtonWidth, buttonHigh, program.getLiteral(""));
        disabledPrevButtonDrawable = program.getPressedStateImage("FS_SPLIT_CHECK_PREV_BUTTON_DISABLED", enabledPrevButtonDrawable, true);
        //Next Check Button
        enabledNextButtonDrawable = program.getGraphicImage("FS_SPLIT_CHECK_NEXT_BUTTON", prevNextButtonWidth, buttonHigh, program.getLiteral(""));
        disabledNextButtonDrawable = program.getPressedStateImage("FS_SPLIT_CHECK_NEXT_BUTTON_DISABLED", enabledNextButtonDrawable, true);
        //Add Check
        addCheckDrawable = program.getGraphicImage("FS_SPLIT_CHECK_ADD_NEW_CHECK_BUTTON", panelWidth, (scrollHeight + panelButtonsHeight), program.getLiteral(""));
        addCheckDownDrawable = program.getPressedStateImage("FS_SPLIT_CHECK_ADD_NEW_CHECK_BUTTON_DOWN", addCheckDrawable, true);
        //Cancel Button
        cancelButtonDrawable = program.getGraphicImage("FS_SPLIT_CHECK_CANCEL_BUTTON", buttonWidth, buttonHigh, program.getLiteral(""));
        cancelButtonDownDrawable = program.getPressedStateImage("FS_SPLIT_CHECK_CANCEL_BUTTON_DOWN", cancelButtonDrawable, true);
        //Load Button
        loadButtonDrawable = program.getGraphicImage("FS_SPLIT_CHECK_LOAD_BUTTON", buttonWidth, buttonHigh, program.getLiteral(""));
        loadButtonDownDrawable = program.getPressedStateImage("FS_SPLIT_CHECK_LOAD_BUTTON_DOWN", loadButtonDrawable, true);
        //Done Button
        doneButtonDrawable = program.getGraphicImage("FS_SPLIT_CHECK_DONE_BUTTON", buttonWidth, buttonHigh, program.getLiteral(""));
        doneButtonDownDrawable = program.getPressedStateImage("FS_SPLIT_CHECK_DONE_BUTTON_DOWN", doneButtonDrawable, true);
        
        // The view is built once and kept hidden until show or tabActivated displays it.
        showPage();
        main.setVisibility(View.INVISIBLE);
    }

    /**
     * Only selection shows the view; deselection leaves it as it is.
     */
    public void tabActivated(boolean selected){
    	if (selected){
    		this.show();
    	}
    }

    public void setTabBackground(){
        // do nothing
    }

    //---------------------------
    //- end Module Implementations-
    //-----------------------------
    class OrdersSort implements Comparator{
        /**
         * Orders panels by line-item count, largest first, counting a null order or line list as
         * 0. Non-panel objects and equal counts compare as 0, and Collections.sort is stable, so
         * those keep their relative order. Example: counts 3, 0, 5 sort to 5, 3, 0.
         */
        public int compare(Object o1, Object o2){
            int val = 0;

            if(o1.getClass() == SplitOrderViewPanelGP.class && o2.getClass() == SplitOrderViewPanelGP.class){
                SplitOrderViewPanelGP s1 = (SplitOrderViewPanelGP)o1;
                SplitOrderViewPanelGP s2 = (SplitOrderViewPanelGP)o2;
                Order order1 = s1.getOrder();
                Order order2 = s2.getOrder();
                int count1 = 0;
                int count2 = 0;
                if(order1 != null && order1.lineItems != null){
                    count1 = order1.lineItems.size();
                }
                if(order2 != null && order2.lineItems != null){
                    count2 = order2.lineItems.size();
                }
                if(count1 < count2){
                    return 1;
                }
                if(count1 > count2){
                    return -1;
                }
            }

            return val;
        }
    }
}
