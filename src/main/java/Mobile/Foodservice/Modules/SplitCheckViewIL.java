/*
 * Lets a user divide one order into several checks on screen and then saves them. setOrder builds
 * the layout from left to right: the original order in a fixed panel, a column of split, combine
 * and move controls, one other check panel, and a tools column with navigation, Done, Cancel and
 * Load Order. The orders list holds every check panel, with index 0 the original; currentCheck
 * names the panel shown on the right, and navigation swaps that panel in and out of the layout.
 * Moving, splitting and combining rewrite the line-item vectors of the panels' orders and flag
 * panels as changed, and saveOrders writes each changed check before it resets the shared state.
 * setOrder needs the layout created by initialize and the viewWide computed by showPage, so those
 * run first.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.AccuPOSModule;

import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.Table;
import QuasaLix.User;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import mobile.pos.AccuPOS;

public class SplitCheckViewIL implements AccuPOSModule, SplitCheckViewBase {
    FrameLayout main = null;
    RelativeLayout layout = null;
    /**
     * top, left, width and height are whole-number percentages of the device screen read in
     * initialize. viewWide, viewHigh, viewTop and viewLeft are the pixel values showPage derives
     * from them, and viewWide sets every panel width.
     */
    int top = 0, left = 0, width = 0, height = 0, viewWide = 0, viewHigh = 0, viewTop = 0, viewLeft = 0;
    boolean portrait = true;
    int fontSize = 14;
    android.graphics.Typeface typeface = null;
    int background = 0, panelBackground = 0;
    boolean useSeats = false;
    /**
     * Check panels in display order, each a SplitOrderViewPanelIL, with index 0 the main panel.
     * The list is null between splits, after saveOrders or cancelSplit.
     */
    ArrayList orders = null;
    TextView heading = null;
    Button previousButton = null;
    Button nextButton = null;
    /**
     * Index into orders of the check shown on the right. It is 1 once setOrder has run and grows
     * as checks are added.
     */
    int currentCheck = 0;
    /**
     * mainPanel stays the left panel for the whole split. secondPanel points at the panel last
     * placed on the right by setOrder, nextCheck, previousCheck or addCheck.
     */
    SplitOrderViewPanelIL secondPanel = null, mainPanel = null;
    RelativeLayout toolsPanel = null;
    LinearLayout moveButtonsPanel = null, splitItemsPanel = null;
    TextView splitDivisorTV = null;
    Button splitDecrement = null, splitIncrement = null, splitCombineButton = null;
    /**
     * Number of parts splitItem cuts one line into. The plus and minus buttons keep it between 2
     * and 8.
     */
    int splitDivisor = 2;
    int textColor = Color.BLACK;
    /**
     * Copy of the order passed to setOrder. firstVP is given this same copy, and later checks take
     * their titles from its orderNumber.
     */
    Order thisOrder = null;
    AccuPOS program = null;

    /**
     * Only stores the host program; views are built later by initialize and setOrder.
     */
    public SplitCheckViewIL(AccuPOS program)
    {
        this.program = program;
    }

    /**
     * Moves every selected line from all other panels into the given panel's order. Lines are
     * appended in panel order, and each source panel then drops its selection. The target is
     * re-set only when it ends up with at least one line, so gathering nothing into an empty panel
     * leaves it without an order.
     */
    public void gatherItems(SplitOrderViewPanelIL panel)
    {
        // With no split in progress there are no panels to gather from, so only the buttons are
        // refreshed.
        if (orders != null)
        {
            Order order = panel.getOrder();
            // The new order gets a creation time, an empty line vector, line numbering from 1 and
            // the current user as owner. It reaches the panel only if lines arrive below.
            if (order == null)
            {
    			order = new Order();
    			order.created = new Timestamp(new java.util.Date().getTime());
    			order.lineItems = new Vector();
                order.nextLineNumber = 1;
                order.user = program.getCurrentUser().id;
                // The customer is copied from the main check only when that check has one.
                if (mainPanel.thisOrder.customer != null)
                    order.customer = mainPanel.thisOrder.customer;
            }

            int count = orders.size(), itemCount = 0, item = 0;
            SplitOrderViewPanelIL thisPanel = null;
            ArrayList selectedItems = null;
            LineItem lineItem = null;
            for (int i = 0; i < count; ++i)
            {
                thisPanel = (SplitOrderViewPanelIL)orders.get(i);
                // The target panel is skipped so that its own selected lines stay where they are.
                if (thisPanel != panel)
                {
                    selectedItems = thisPanel.getSelectedItems();
                    itemCount = selectedItems.size();
                    for (item = 0; item < itemCount; ++item)
                    {
                        lineItem = (LineItem)selectedItems.get(item);
                        order.lineItems.add(lineItem);
                        // Marking the target as changed is what makes saveOrders write it later.
                        panel.changed = true;
                    }
                    // Each source panel loses its selected lines once they are appended, so a line
                    // ends up in only one check.
                    thisPanel.removeSelectedItems();
                }
            }
            if (order.lineItems != null && order.lineItems.size() > 0)
            {
                panel.setOrder(order);
            }
            setToolsHeading();
        }
        setButtons();
    }


    /**
     * Cuts the single selected line of the main panel into splitDivisor lines; when that panel
     * does not have exactly one selected line, the right panel's single selected line is used
     * instead. The original line keeps quantity divided by splitDivisor, with its gross recomputed
     * from price and rounded to cents. splitDivisor minus one copies built from its XML get new
     * line ids. Nothing changes unless one panel has exactly one line selected, and the main panel
     * wins when both qualify.
     */
    private void splitItem()
    {
        int[] selectedRows = mainPanel.getSelectedIndices();
        int[] selectedSeconds = secondPanel.getSelectedIndices();
    	int selectedRowCount = selectedRows.length;
        int selectedSecondCount = secondPanel != null ? selectedSeconds.length : 0;
        if (selectedRowCount == 1)
        {
            Order order = mainPanel.getOrder();
            // A new Vector holding the same items is built and assigned back to the order below,
            // so setOrder receives a different list object.
            Vector lineItems = new Vector();

            int count = mainPanel.thisOrder.lineItems.size();
            for (int i = 0; i < count; ++i)
            {
                lineItems.add((LineItem)mainPanel.thisOrder.lineItems.get(i));
            }
            LineItem thisItem = (LineItem) mainPanel.getSelectedItems().get(0);
            double origGross = thisItem.vatGross;
            double origQuantity = thisItem.quantity;
            // Example: a line with quantity 1, price 10.00 and gross 10.00 split by 3 leaves
            // quantity 0.333… and gross 3.33 on the original. grossSplit is also 3.33, so
            // totalGross reaches 9.99 after two copies, and the last copy's gross gains the 0.01
            // difference.
            double grossSplit = origGross / splitDivisor;
            // grossSplit only feeds the running total that is checked against the original. The
            // copies take their gross from the reduced original line.
            grossSplit = Math.round(grossSplit * 100) / 100.0;
            thisItem.quantity = thisItem.quantity / splitDivisor;
            thisItem.vatGross = Math.round((thisItem.quantity * thisItem.price) * 100) / 100.0;
            thisItem.priceChangedBy = program.getCurrentUser().id;
            double totalGross = thisItem.vatGross;
            double totalQuantity = thisItem.quantity;
            LineItem copy = null;
            for (int i = 1; i < splitDivisor; ++i)
            {
                // Each copy is built from the XML of the already reduced line.
                copy = new LineItem(thisItem.toXml());
                // Taking ids from nextLineNumber and advancing it keeps each copy's id apart from
                // the others in the order.
                copy.id = order.nextLineNumber++;
                // Adding i to the current time gives each copy a different created value within
                // the same split.
                copy.created = new java.util.Date().getTime() + i;
                totalGross = totalGross + grossSplit;
                totalQuantity = totalQuantity + copy.quantity;
                // the last copy absorbs any rounding remainder
                if (i == splitDivisor - 1)
                {
                    double diff = origGross - totalGross;
                    // The 0.0001 tolerance ignores floating-point noise, so only real cent or
                    // quantity remainders are moved.
                    if (diff < -.0001 || diff > .0001)
                        copy.vatGross = copy.vatGross + diff;
                    diff = origQuantity - totalQuantity;
                    if (diff < -.0001 || diff > .0001)
                        copy.quantity = copy.quantity + diff;
                }
                lineItems.add(copy);
            }

            mainPanel.thisOrder.lineItems = lineItems;
            mainPanel.setOrder(mainPanel.thisOrder);
            mainPanel.changed = true;
            // Disables the split controls and restores the Split Item label after the split.
            enableSplitItem(false);
        }
        else if (selectedSecondCount == 1)
        {
            LineItem thisItem = (LineItem) secondPanel.getSelectedItems().get(0);
            double origGross = thisItem.vatGross;
            double origQuantity = thisItem.quantity;
            double grossSplit = origGross / splitDivisor;
            grossSplit = Math.round(grossSplit * 100) / 100.0;
            thisItem.quantity = thisItem.quantity / splitDivisor;
            thisItem.vatGross = Math.round((thisItem.quantity * thisItem.price) * 100) / 100.0;
            thisItem.priceChangedBy = program.getCurrentUser().id;
            Order order = secondPanel.getOrder();
            Vector lineItems = new Vector();
    
            int count = secondPanel.thisOrder.lineItems.size();
            for (int i = 0; i < count; ++i)
                lineItems.add((LineItem)secondPanel.thisOrder.lineItems.get(i));

            LineItem copy = null;
            double totalGross = thisItem.vatGross;
            double totalQuantity = thisItem.quantity;
            for (int i = 1; i < splitDivisor; ++i)
            {
                copy = new LineItem(thisItem.toXml());
                copy.id = order.nextLineNumber++;
                copy.created = new java.util.Date().getTime() + i;
                totalGross = totalGross + grossSplit;
                totalQuantity = totalQuantity + copy.quantity;
                // the last copy absorbs any rounding remainder
                if (i == splitDivisor - 1)
                {
                    double diff = origGross - totalGross;
                    if (diff < -.0001 || diff > .0001)
                        copy.vatGross = copy.vatGross + diff;
                    diff = origQuantity - totalQuantity;
                    if (diff < -.0001 || diff > .0001)
                        copy.quantity = copy.quantity + diff;
                }
                lineItems.add(copy);
            }

            secondPanel.thisOrder.lineItems = lineItems;
            secondPanel.setOrder(secondPanel.thisOrder);
            secondPanel.changed = true;
            enableSplitItem(false);
        }
    }


    /**
     * Merges two or more selected lines of the main panel into the first selected one, or does the
     * same on the right panel when the main panel has fewer than two selected. That line takes the
     * summed gross, the summed quantity rounded to three decimals, and a price of gross over
     * quantity rounded to cents. Every other selected line gets status V and doNotPrint and is
     * then either zeroed in place or offset by a negated copy, as the id test below decides.
     */
    private void combineItems()
    {
    	int[] selectedRows = mainPanel.getSelectedIndices();
    	int selectedRowCount = selectedRows.length;
        int[] selectedSeconds = secondPanel.getSelectedIndices();
        int selectedSecondCount = secondPanel != null ? selectedSeconds.length : 0;
    	if (selectedRowCount > 1)
        {
            Order order = mainPanel.getOrder();
            Vector lineItems = new Vector();

            int count = mainPanel.thisOrder.lineItems.size();
            for (int i = 0; i < count; ++i)
            {
                lineItems.add((LineItem)mainPanel.thisOrder.lineItems.get(i));
            }

            LineItem thisItem = null;
            double totalGross = 0;
            double totalQuantity = 0;
            for (int i = 0; i < selectedRowCount; ++i)
            {
                // selectedRows are used directly as indices into the copied vector, which keeps
                // the order's line order.
                thisItem = (LineItem) lineItems.get(selectedRows[i]);
                totalGross += thisItem.vatGross;
                totalQuantity += thisItem.quantity;
            }
            thisItem = (LineItem) lineItems.get(selectedRows[0]);
            thisItem.vatGross = totalGross;
            thisItem.quantity = Math.round(totalQuantity * 1000) / 1000.0;
            // Example: lines of quantity 1 with gross 5.00 and quantity 2 with gross 8.00 give
            // quantity 3, gross 13.00 and price 4.33. The stored gross stays 13.00 even though 3 ×
            // 4.33 is 12.99.
            thisItem.price = Math.round((thisItem.vatGross / totalQuantity) * 100) / 100.0;
            thisItem.priceChangedBy = program.getCurrentUser().id;
            LineItem copy = null;
            for (int i = 1; i < selectedRowCount; ++i)
            {
                copy = (LineItem) lineItems.get(selectedRows[i]);
                copy.status = "V";
                copy.doNotPrint = true;
                // A line is zeroed in place when its id is above 1000 and more than 1000 away from
                // orderNumber × 1000; otherwise a negated copy is added. Example: with orderNumber
                // 57 the reference is 57000, so id 42005, which is 14995 away, is zeroed, while id
                // 3 or id 57003 gets a negated copy.
                if (copy.id > 1000 && (order.orderNumber * 1000 - copy.id > 1000 || order.orderNumber * 1000 - copy.id < -1000))
                {
                	copy.quantity = 0;
                	copy.total = 0;
                	copy.vat1 = 0;
                	copy.vat2 = 0;
                	copy.vatGross = 0;
                }
                else
                {
                	// The negated copy is a new line with a fresh id and created time, appended
                	// after the existing lines. Its quantity, total, vat1, vat2 and vatGross are
                	// the line's values times minus one, so the pair's amounts cancel.
                	copy = new LineItem(copy.toXml());
	                copy.id = order.nextLineNumber++;
	                copy.created = new java.util.Date().getTime() + i;
	                copy.quantity *= -1;
	                copy.total *= -1;
	                copy.vat1 *= -1;
	                copy.vat2 *= -1;
	                copy.vatGross *= -1;
	                lineItems.add(copy);
                }
            }

            mainPanel.thisOrder.lineItems = lineItems;
            mainPanel.setOrder(mainPanel.thisOrder);
            mainPanel.changed = true;
            enableSplitItem(false);
        }
        else if (selectedSecondCount > 1)
        {
            Order order = secondPanel.getOrder();
            Vector lineItems = new Vector();

            int count = secondPanel.thisOrder.lineItems.size();
            for (int i = 0; i < count; ++i)
            {
                lineItems.add((LineItem)secondPanel.thisOrder.lineItems.get(i));
            }

            LineItem thisItem = null;
            double totalGross = 0;
            double totalQuantity = 0;
            for (int i = 0; i < selectedSecondCount; ++i)
            {
                thisItem = (LineItem) lineItems.get(selectedSeconds[i]);
                totalGross += thisItem.vatGross;
                totalQuantity += thisItem.quantity;
            }
            thisItem = (LineItem) lineItems.get(selectedSeconds[0]);
            thisItem.vatGross = totalGross;
            thisItem.quantity = Math.round(totalQuantity * 1000) / 1000.0;
            thisItem.price = Math.round((thisItem.vatGross / totalQuantity) * 100) / 100.0;
            thisItem.priceChangedBy = program.getCurrentUser().id;
            LineItem copy = null;
            for (int i = 1; i < selectedSecondCount; ++i)
            {
                copy = (LineItem)lineItems.get(selectedSeconds[i]);
                copy.status = "V";
                copy.doNotPrint = true;
                if (copy.id > 1000 && (order.orderNumber * 1000 - copy.id > 1000 || order.orderNumber * 1000 - copy.id < -1000))
                {
                	copy.quantity = 0;
                	copy.total = 0;
                	copy.vat1 = 0;
                	copy.vat2 = 0;
                	copy.vatGross = 0;
                }
                else
                {
                	copy = new LineItem(copy.toXml());
	                copy.id = order.nextLineNumber++;
	                copy.created = new java.util.Date().getTime() + i;
	                copy.quantity *= -1;
	                copy.total *= -1;
	                copy.vat1 *= -1;
	                copy.vat2 *= -1;
	                copy.vatGross *= -1;
	                lineItems.add(copy);
                }
            }

            secondPanel.thisOrder.lineItems = lineItems;
            secondPanel.setOrder(secondPanel.thisOrder);
            secondPanel.changed = true;
            enableSplitItem(false);
        }
    }


    /**
     * Stores an order id on the first check and re-enters saveOrders. saveOrders' early return
     * asked program.getOrderId for this value when the first check had neither id nor table.
     */
    @Override
    public void setOrderId(String orderId)
    {
        if (orders.size() > 0)
        {
    	    ((SplitOrderViewPanelIL)orders.get(0)).getOrder().orderId = orderId;
    	    saveOrders();
        }
    }


    /**
     * Works like setOrderId but supplies a table name. Either an id or a table is enough to let
     * saveOrders pass its first test.
     */
    @Override
    public void setTable(Table table)
    {
        if (orders.size() > 0)
        {
            ((SplitOrderViewPanelIL)orders.get(0)).getOrder().table = table.name;
            saveOrders();
        }
    }


    /**
     * Writes each changed check that has a line vector through program.saveOrder and
     * program.invoiceVoidedOrder, then ends the split and hides the screen. If the first check was
     * changed but has neither order id nor table, the method instead sets isSplitting, asks the
     * program for an id and returns. In that case nothing is saved and the panels are kept, so
     * setOrderId or setTable can call it again.
     */
    public void saveOrders()
    {
        int count = orders.size();
        SplitOrderViewPanelIL thisPanel = null;
        Order firstOrder = null;
        if (count > 0)
        {
            thisPanel = (SplitOrderViewPanelIL)orders.get(0);
            firstOrder = thisPanel.getOrder();
            if (thisPanel.changed && (firstOrder.orderId == null || firstOrder.orderId.length() == 0) && (firstOrder.table == null || firstOrder.table.length() == 0))
            {
                program.isSplitting = true;
                program.getOrderId(firstOrder);
                return;
            }
        }
        SplitOrderViewPanelIL panel = null;
        Order order = null;
        for (int i = 0; i < count; ++i)
        {
            panel = (SplitOrderViewPanelIL)orders.get(i);
            order = panel.getOrder();
            if (panel.changed && order != null && order.lineItems != null)
            {
                // A check without its own id or table takes its panel's orderId and the first
                // check's table.
                if ((order.orderId == null || order.orderId.length() == 0) && (order.table == null || order.table.length() == 0))
                {
                	order.orderId = panel.orderId;
                	order.table = firstOrder.table;
                }
                // An order left with no lines has its taxAuthorities cleared before saving.
                if (order.lineItems.isEmpty())
                    order.taxAuthorities = null;
                program.saveOrder(order);
                program.invoiceVoidedOrder(order);
            }
        }

        // Same reset as cancelSplit: the panels are dropped, the current order is cleared and the
        // order view is shown again.
        program.isSplitting = false;
        orders = null;
        currentCheck = 0;
        program.setCurrentOrder(null);
        program.viewCurrentOrder();
        hide();
    }


    /**
     * Counts only panels that hold an order, so a blank check on the right is left out. For
     * example, the original plus one filled check and one empty panel shows 2.
     */
    public void setToolsHeading()
    {
        int count = 0;
        for (int i = 0; i < orders.size(); ++i)
        {
            if (((SplitOrderViewPanelIL)orders.get(i)).thisOrder != null)
                ++count;
        }
        heading.setText(program.getLiteral("Number Of Checks:") + " " + count);
    }


    /**
     * Previous is enabled only past the first split check, so the button never brings index 0, the
     * main panel, to the right side. Next stays enabled because nextCheck adds a new check when it
     * runs past the end.
     */
    public void setButtons()
    {
        previousButton.setEnabled(currentCheck > 1);
        nextButton.setEnabled(true);
    }


    /**
     * Shows the check one index lower on the right. The old right panel and the tools column are
     * both removed and re-added, because the tools column is anchored RIGHT_OF the right panel's
     * id.
     */
    public void previousCheck()
    {
        if (currentCheck < 1)
            return;

        // The move-button column takes an eighth of the view, and the rest is shared by three
        // columns. For viewWide 1200 that gives (1200 - 150) / 3 = 350.
        int orderWide = ((viewWide - viewWide / 8) / 3);

        layout.removeView(secondPanel);
        layout.removeView(toolsPanel);

        // The index is decremented before the panel is fetched.
        SplitOrderViewPanelIL thisPanel = (SplitOrderViewPanelIL)orders.get(--currentCheck);
        
        LayoutParams params = new LayoutParams(orderWide, LayoutParams.MATCH_PARENT);
        LayoutParams toolsParams = null;
        
        params.setMargins(0, 30, 0, 30);
        params.addRule(RelativeLayout.RIGHT_OF, moveButtonsPanel.getId());
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        layout.addView(thisPanel, params);
        // secondPanel must follow the newly shown panel so that later splits, combines and moves
        // act on it.
        secondPanel = thisPanel;

        toolsParams = new LayoutParams(orderWide, LayoutParams.MATCH_PARENT);
        toolsParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        toolsParams.addRule(RelativeLayout.RIGHT_OF, thisPanel.getId());
        toolsParams.setMargins(0, 0, 0, 0);
        layout.addView(toolsPanel, toolsParams);

        setButtons();
    }


    /**
     * Advances to the next check. When the index passes the last panel, a new empty check is
     * created through addCheck(true) instead. Example: with two panels and currentCheck 1, the
     * index becomes 2, equal to the size, so a third check is added rather than shown.
     */
    public void nextCheck()
    {
        ++currentCheck;
        if (currentCheck >= orders.size())
        {
        	addCheck(true);
            return;
        }

        int orderWide = ((viewWide - viewWide / 8) / 3);

        layout.removeView(secondPanel);
        layout.removeView(toolsPanel);

        SplitOrderViewPanelIL thisPanel = (SplitOrderViewPanelIL)orders.get(currentCheck);

        LayoutParams params = new LayoutParams(orderWide, LayoutParams.MATCH_PARENT);
        LayoutParams toolsParams = null;
        
        params.setMargins(0, 30, 0, 30);
        params.addRule(RelativeLayout.RIGHT_OF, moveButtonsPanel.getId());
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        layout.addView(thisPanel, params);
        secondPanel = thisPanel;
        
        toolsParams = new LayoutParams(orderWide, LayoutParams.MATCH_PARENT);
        toolsParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        toolsParams.addRule(RelativeLayout.RIGHT_OF, thisPanel.getId());
        toolsParams.setMargins(0, 0, 0, 0);
        layout.addView(toolsPanel, toolsParams);

        setButtons();
    }


    /**
     * Puts a new empty panel on the right and records it in orders. newCheck is true from
     * nextCheck, which has already moved currentCheck to the new slot. It is false from
     * loadSelectedOrder, which moves currentCheck here only when the right panel already holds an
     * order.
     */
    public void addCheck(boolean newCheck)
    {
        int orderWide = ((viewWide - viewWide / 8) / 3);

        layout.removeView(toolsPanel);
        layout.removeView(secondPanel);

        SplitOrderViewPanelIL thisPanel = null;
        if (!newCheck && secondPanel.thisOrder != null)
        {
            ++currentCheck;
        }

        thisPanel = new SplitOrderViewPanelIL(program, this, orderWide, panelBackground, useSeats, typeface, fontSize, textColor);
        // The title is 1-based, the subtitle suffix is the 0-based index, and the view id is 6000
        // plus the index, in line with firstVP's 6000 and the first right panel's 6001. Example:
        // currentCheck 2 gives Check #3, a subtitle ending in -2 and id 6002.
        thisPanel.setTitle(program.getLiteral("Check #") + (currentCheck + 1), thisOrder.orderNumber + "-" + currentCheck, newCheck);
        thisPanel.setId(6000 + currentCheck);
        // The panel starts with no order, so setToolsHeading does not count it until lines are
        // gathered or loaded into it.
        thisPanel.setOrder(null);

        LayoutParams params = new LayoutParams(orderWide, LayoutParams.MATCH_PARENT);
        LayoutParams toolsParams = null;

        params.setMargins(0, 30, 0, 30);
        params.addRule(RelativeLayout.RIGHT_OF, moveButtonsPanel.getId());
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        // The panel must be in the layout for the tools column's RIGHT_OF rule to find it.
        layout.addView(thisPanel, params);

        toolsParams = new LayoutParams(orderWide, LayoutParams.MATCH_PARENT);
        toolsParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        toolsParams.addRule(RelativeLayout.RIGHT_OF, thisPanel.getId());
        toolsParams.setMargins(0, 0, 0, 0);
        layout.addView(toolsPanel, toolsParams);

        // an unchanged empty check is replaced rather than appended
        if (!newCheck && !secondPanel.changed)
            orders.set(currentCheck, thisPanel);
        else
            orders.add(thisPanel);
        // secondPanel is updated only after the replace-or-append test, because that test reads
        // the previous right panel's changed flag.
        secondPanel = thisPanel;

        setButtons();
    }


    /**
     * Pulls selected lines from the main panel and any other check into the right check. The main
     * panel is then handed its order again so that it reflects the removed lines.
     */
    public void moveLinesRight()
    {
        gatherItems(secondPanel);
        Order order = mainPanel.getOrder();
        mainPanel.setOrder(order);
        setToolsHeading();
    }


    /**
     * Returns selected lines from every other check to the main panel's order.
     */
    public void moveLinesLeft()
    {
        gatherItems(mainPanel);
        setToolsHeading();
    }


    /**
     * Adds an existing order as a further check, working on an XML copy. It refuses an order whose
     * orderId matches an already loaded check. It also refuses one owned by another user unless
     * the current user passes the hasAccess test below. Both refusals show an OK dialog and change
     * nothing.
     */
    @Override
    public void loadSelectedOrder(Order loadOrder)
    {
	    if(loadOrder == null)
	        return;

	    Order order = new Order(loadOrder.toXml(), true);
	    Order tmpOrder = null;
	    int count = orders.size();
	    for (int i = 0; i < count; ++i)
	    {
	        tmpOrder = ((SplitOrderViewPanelIL)orders.get(i)).getOrder();
	        if (tmpOrder != null && tmpOrder.orderId.equals(order.orderId))
	        {
	            String title = program.getLiteral("Load Order Error");
	            String text = program.getLiteral("This order has already been loaded.") + "\n\n";
	            TextView tv = new TextView(program.getContext());
	            tv.setText(text);
	            tv.setGravity(Gravity.CENTER);
	            AlertDialog.Builder alert  = new AlertDialog.Builder(program.getContext());
	            alert.setView(tv);
	            alert.setTitle(title);
	            alert.setNegativeButton(program.getLiteral("OK"), new DialogInterface.OnClickListener()
	            {
	                @Override
	                public void onClick(DialogInterface dialog, int id)
	                {
	                    dialog.cancel();
	                }
	            });
	            AlertDialog newAlert = alert.create();
		        newAlert.show();
	            return;
	        }
	    }

	    User checkUser = program.getCurrentUser();
        // Ownership is compared case-insensitively with the current user's id.
        if (!order.user.equalsIgnoreCase(checkUser.id) && !program.hasAccess(268435456L, false))
        {
            String title = program.getLiteral("Load Order");
            String text = program.getLiteral("You do not have access to open this order for Server") + ": " + order.user;
            TextView tv = new TextView(program.getContext());
            tv.setText(text);
            tv.setGravity(Gravity.CENTER);
            AlertDialog.Builder alert  = new AlertDialog.Builder(program.getContext());
            alert.setView(tv);
            alert.setTitle(title);
            alert.setNegativeButton(program.getLiteral("OK"), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.cancel();
                }
            });
            AlertDialog newAlert = alert.create();
            newAlert.show();
	        return;
	    }

	    // addCheck(false) may reuse an untouched right panel instead of adding one. The loaded
	    // order is then given to the last panel in orders.
	    addCheck(false);
        ((SplitOrderViewPanelIL)orders.get(orders.size() - 1)).setOrder(order);
	    setToolsHeading();
    }


    /**
     * Starts a split of newOrder by rebuilding the whole layout from scratch. orders is reset to
     * the main panel plus one empty check, and currentCheck is set to 1.
     */
    @Override
    public void setOrder(Order newOrder)
    {
        thisOrder = new Order(newOrder.toXml(), true);

        layout.removeAllViews();

        // Example with viewWide 1200: orderWide is 350, fromLeft 150, buttonWide 116 and
        // buttonHigh 58.
        int orderWide = (((viewWide - viewWide / 8)) / 3);
        int fromLeft = viewWide / 8;

        int buttonWide = orderWide / 3;
        int buttonHigh = buttonWide / 2;

        SplitOrderViewPanelIL firstVP = new SplitOrderViewPanelIL(program, this, orderWide, panelBackground, useSeats, typeface, fontSize, textColor);
        firstVP.setTitle(program.getLiteral("Check #1"), " " + thisOrder.orderNumber, false);
        firstVP.setOrder(thisOrder);
        firstVP.setId(6000);

        LayoutParams params = new LayoutParams(orderWide, LayoutParams.MATCH_PARENT);
        LayoutParams toolsParams = null;

        params.setMargins(0, 30, 0, 30);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layout.addView(firstVP, params);

        SplitOrderViewPanelIL secondVP = new SplitOrderViewPanelIL(program, this, orderWide, panelBackground, useSeats, typeface, fontSize, textColor);

        orders = new ArrayList();
        mainPanel = firstVP;
        orders.add(firstVP);
        orders.add(secondVP);

        // After a fresh start or a reset, currentCheck is still 0 here, so the suffix is
        // orderNumber-1. It is set to 1 just below.
        secondVP.setTitle(program.getLiteral("Check #2"), thisOrder.orderNumber + "-" + (currentCheck + 1), true);
        secondVP.setOrder(null);
        secondVP.setId(6001);
        secondPanel = secondVP;
        currentCheck = 1;

        moveButtonsPanel = new LinearLayout(program.getContext());
        moveButtonsPanel.setBackgroundColor(background);
        moveButtonsPanel.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        moveButtonsPanel.setId(6500);

        // moveButtonsPanel already has id 6500 here, and the RIGHT_OF rule stores that id value at
        // this moment.
        LayoutParams secondParams = new LayoutParams(orderWide, LayoutParams.MATCH_PARENT);
        secondParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        secondParams.addRule(RelativeLayout.RIGHT_OF, moveButtonsPanel.getId());
        secondParams.setMargins(0, 30, 0, 30);
        
        secondVP.setBackgroundColor(panelBackground);


        moveButtonsPanel.setOrientation(LinearLayout.VERTICAL);

        splitItemsPanel = new LinearLayout(program.getContext());
        splitItemsPanel.setOrientation(LinearLayout.HORIZONTAL);
        splitItemsPanel.setBackgroundColor(background);
        splitItemsPanel.setGravity(Gravity.CENTER);
        splitItemsPanel.setId(6490);

        splitDecrement = new Button(program.getContext());
        splitDecrement.setEnabled(false);
        splitDecrement.setId(5190);
        splitDecrement.setText(program.getLiteral("-"));
        splitDecrement.setGravity(Gravity.CENTER);
        splitDecrement.setTypeface(typeface);
        splitDecrement.setTextSize(fontSize);
        splitDecrement.setPadding(0, 0, 0, 2);
        splitDecrement.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                // Minus stops at 2, the smallest number of parts a split makes.
                if (splitDivisor > 2)
                    --splitDivisor;
                splitDivisorTV.setText("" + splitDivisor);
            }
        });
        
        // Split control sizes derive from the button column. With fromLeft 150 and buttonHigh 58,
        // splitWide is 15 and splitHigh 19, so the minus button is 45 by 38 pixels.
        int splitWide = fromLeft / 10;
        int splitHigh = buttonHigh / 3;
        LinearLayout.LayoutParams splitParams = new LinearLayout.LayoutParams(splitWide * 3, splitHigh * 2);
        splitItemsPanel.addView(splitDecrement, splitParams);

        splitDivisorTV = new TextView(program.getContext());
        splitDivisorTV.setId(5194);
        splitDivisorTV.setText("" + splitDivisor);
        splitDivisorTV.setGravity(Gravity.CENTER);
        splitDivisorTV.setTextColor(Color.WHITE);
        splitDivisorTV.setBackgroundColor(background);
        splitDivisorTV.setTypeface(typeface);
        splitDivisorTV.setTextSize(fontSize);
        splitParams = new LinearLayout.LayoutParams(splitWide * 2, splitHigh * 2);
        
        splitItemsPanel.addView(splitDivisorTV, splitParams);

        splitIncrement = new Button(program.getContext());
        splitIncrement.setEnabled(false);
        splitIncrement.setId(5191);
        splitIncrement.setText(program.getLiteral("+"));
        splitIncrement.setGravity(Gravity.CENTER);
        splitIncrement.setTypeface(typeface);
        splitIncrement.setTextSize(fontSize);
        splitIncrement.setPadding(0, 0, 0, 2);
        splitIncrement.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                // wraps back to 2 after 8
                ++splitDivisor;
                if (splitDivisor > 8)
                    splitDivisor = 2;
                splitDivisorTV.setText("" + splitDivisor);
            }
        });

        splitParams = new LinearLayout.LayoutParams(splitWide * 3, splitHigh * 2);
        splitItemsPanel.addView(splitIncrement, splitParams);
        splitItemsPanel.setPadding(0, splitHigh, 0, splitHigh);

        LinearLayout.LayoutParams moveParams = new LinearLayout.LayoutParams(fromLeft, LayoutParams.WRAP_CONTENT);
        moveButtonsPanel.addView(splitItemsPanel, moveParams);

        splitCombineButton = new Button(program.getContext());
        splitCombineButton.setEnabled(false);
        splitCombineButton.setId(5192);
        splitCombineButton.setText(program.getLiteral("Split Item"));
        splitCombineButton.setGravity(Gravity.CENTER);
        splitCombineButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The same button serves both actions. Its label, set by enableSplitItem or
                // enableCombineItem, decides which one runs.
                if (splitCombineButton.getText().toString().contains("Combine"))
                    combineItems();
                else
                    splitItem();
            }
        });
        moveParams = new LinearLayout.LayoutParams(splitWide * 8, splitHigh * 2);
        moveParams.setMargins(0, 0, 0, splitHigh);
        moveButtonsPanel.addView(splitCombineButton, moveParams);

        Button moveButton = new Button(program.getContext());
        int normal = program.getActivity().getResources().getIdentifier("moverightoff", "drawable", program.getActivity().getPackageName());
        int selected = program.getActivity().getResources().getIdentifier("moverighton", "drawable", program.getActivity().getPackageName());
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, so the empty set is added last
        // as the default. Pressed shows the off image, and focused or idle shows the on image.
        states.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(normal));
        states.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(selected));
        states.addState(new int[] { }, program.getActivity().getResources().getDrawable(selected));
        moveButton.setBackgroundDrawable(states);
        moveButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                moveLinesRight();
            }
        });
        moveParams = new LinearLayout.LayoutParams(splitWide * 8, buttonHigh * 2);
        moveParams.setMargins(0, 0, 0, splitHigh);
        moveButtonsPanel.addView(moveButton, moveParams);

        moveButton = new Button(program.getContext());
        normal = program.getActivity().getResources().getIdentifier("moveleftoff", "drawable", program.getActivity().getPackageName());
        selected = program.getActivity().getResources().getIdentifier("movelefton", "drawable", program.getActivity().getPackageName());
        states = new StateListDrawable();
        states.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(normal));
        states.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(selected));
        states.addState(new int[] { }, program.getActivity().getResources().getDrawable(selected));
        moveButton.setBackgroundDrawable(states);
        moveButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                moveLinesLeft();
            }
        });
        moveParams = new LinearLayout.LayoutParams(splitWide * 8, buttonHigh * 2);
        moveParams.setMargins(0, splitHigh, 0, 0);
        moveButtonsPanel.addView(moveButton, moveParams);

        // The button column sits right of the main panel and the right check sits right of the
        // column, giving main, column, check and tools from left to right.
        params = new LayoutParams(fromLeft, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.RIGHT_OF, firstVP.getId());
        params.setMargins(0, 30, 0, 30);
        layout.addView(moveButtonsPanel, params);
        layout.addView(secondVP, secondParams);
        layout.setBackgroundColor(background);

        toolsPanel = new RelativeLayout(program.getContext());
        heading = new TextView(program.getContext());
        heading.setGravity(Gravity.CENTER_HORIZONTAL);
        // setToolsHeading can run here because orders was filled above. It counts 1, as the new
        // right check has no order.
        setToolsHeading();
        heading.setId(7003);

        params = new LayoutParams(LayoutParams.MATCH_PARENT, buttonHigh);
        params.addRule(RelativeLayout.ALIGN_TOP);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(20, 20, 20, 20);

        toolsPanel.addView(heading, params);

        LinearLayout buttonsPanel = new LinearLayout(program.getContext());
        buttonsPanel.setId(7010);

        previousButton = new Button(program.getContext());
        previousButton.setId(7000);
        previousButton.setEnabled(false);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonWide, buttonHigh);
        buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
        buttonsPanel.addView(previousButton, buttonParams);
        previousButton.setText(program.getLiteral("Previous Check"));
        previousButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                previousCheck();
            }
        });

        nextButton = new Button(program.getContext());
        nextButton.setId(7001);
        nextButton.setEnabled(true);
        buttonParams = new LinearLayout.LayoutParams(buttonWide, buttonHigh);
        buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
        buttonsPanel.addView(nextButton, buttonParams);
        nextButton.setText(program.getLiteral("Next Check"));
        nextButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                nextCheck();
            }
        });

        params = new LayoutParams(LayoutParams.WRAP_CONTENT, buttonHigh);
        params.addRule(RelativeLayout.BELOW, heading.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(20, 20, 20, 20);

        toolsPanel.addView(buttonsPanel, params);

        Button rightButton = new Button(program.getContext());
        rightButton.setId(7002);

        LayoutParams rightParams = new LayoutParams(buttonWide, buttonHigh);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rightParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rightParams.setMargins(0, 0, 0, 30);

        toolsPanel.addView(rightButton, rightParams);
        rightButton.setText(program.getLiteral("Done"));
        rightButton.setTextColor(textColor);
        rightButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                saveOrders();
                // Done hides the screen even when saveOrders returned early to request an order
                // id.
                main.setVisibility(View.INVISIBLE);
            }
        });
        rightButton.setBackgroundResource(program.getResources().getIdentifier("greenup", "drawable", program.getPackageName()));


        // Cancel, and then Load Order, are each placed ABOVE the previous button's id, stacking
        // the three buttons up from the bottom.
        int anchorId = rightButton.getId();
        rightButton = new Button(program.getContext());
        rightButton.setId(7004);

        rightParams = new LayoutParams(buttonWide, buttonHigh);
        rightParams.addRule(RelativeLayout.ABOVE, anchorId);
        rightParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rightParams.setMargins(0, 0, 0, 30);

        toolsPanel.addView(rightButton, rightParams);
        rightButton.setText(program.getLiteral("Cancel"));
        rightButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                cancelSplit();
            }
        });
        rightButton.setBackgroundResource(program.getResources().getIdentifier("redup", "drawable", program.getPackageName()));


        anchorId = rightButton.getId();
        rightButton = new Button(program.getContext());
        rightButton.setId(7005);

        rightParams = new LayoutParams(buttonWide, buttonHigh);
        rightParams.addRule(RelativeLayout.ABOVE, anchorId);
        rightParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rightParams.setMargins(0, 30, 0, 30);

        toolsPanel.addView(rightButton, rightParams);
        rightButton.setText(program.getLiteral("Load Order"));
        rightButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                program.loadOrder();
            }
        });
        rightButton.setBackgroundResource(program.getResources().getIdentifier("blueup", "drawable", program.getPackageName()));

        // The tools column is anchored right of secondVP. Navigation re-adds it against whichever
        // panel replaces secondVP.
        toolsParams = new LayoutParams(orderWide, LayoutParams.MATCH_PARENT);
        toolsParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        toolsParams.addRule(RelativeLayout.RIGHT_OF, secondVP.getId());
        toolsParams.setMargins(0, 0, 0, 0);
        layout.addView(toolsPanel, toolsParams);
    }


    /**
     * Turns the divisor buttons and the split action on or off together, and resets the shared
     * button's label to Split Item.
     */
    public void enableSplitItem(boolean enable)
    {
        splitIncrement.setEnabled(enable);
        splitDecrement.setEnabled(enable);
        splitCombineButton.setText(program.getLiteral("Split Item"));
        splitCombineButton.setEnabled(enable);
    }


    /**
     * Switches the shared button to Combine and enables it. The divisor buttons are turned off
     * because combining does not use them.
     */
    public void enableCombineItem()
    {
        splitIncrement.setEnabled(false);
        splitDecrement.setEnabled(false);
        splitCombineButton.setText(program.getLiteral("Combine"));
        splitCombineButton.setEnabled(true);
    }


    /**
     * Converts the percentage sizes from initialize into pixels and adds the layout to main at
     * that offset.
     */
    public void showPage()
    {
        if (portrait)
            program.setPortrait();
        else
            program.setLandscape();

        main.setFocusable(false);
        layout.setFocusable(false);
        layout.setBackgroundColor(background);

        Point screenSize = program.getDeviceScreenSize(portrait, false);
        int deviceWide = screenSize.x;
        int deviceHigh = screenSize.y;
        int screenWide = Math.round(deviceWide * this.width / 100);
        int screenHigh = Math.round(deviceHigh * this.height / 100);
        int buttonWide = screenWide / 7;
        int buttonHigh = screenHigh / 12;

        // deviceWide * width / 100 is integer arithmetic, so the fraction is dropped before
        // Math.round sees it. A 1279-pixel screen at 50 percent gives 639.
        viewWide = Math.round(deviceWide * this.width / 100);
        viewHigh = Math.round(deviceHigh * this.height / 100);
        viewTop = Math.round(deviceHigh * this.top / 100);
        viewLeft = Math.round(deviceWide * this.left / 100);

        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(viewWide, viewHigh);
        params.setMargins(viewLeft, viewTop, 0, 0);
        params.gravity = Gravity.TOP;

        main.addView(layout, params);
    }


    /**
     * Brings the split screen forward and sets program.isSplitting, which saveOrders and
     * cancelSplit clear again.
     */
    @Override
    public void show()
    {
        if (portrait)
            program.setPortrait();
        else
            program.setLandscape();

        program.setMenu("MAIN");
        main.setVisibility(View.VISIBLE);
        main.bringToFront();
        main.invalidate();
        program.isSplitting = true;
    }


    /**
     * Only hides the view and leaves the split state as it is. saveOrders and cancelSplit reset
     * that state before calling it.
     */
    @Override
    public void hide()
    {
        main.setVisibility(View.INVISIBLE);
    }


    /**
     * Ends the split without saving anything. The panels are dropped and the program goes back to
     * showing no current order.
     */
    private void cancelSplit()
    {
        program.isSplitting = false;
        orders = null;
        currentCheck = 0;
        program.setCurrentOrder(null);
        program.viewCurrentOrder();
        hide();
    }


    /**
     * Reads the screen settings from params, creates the main frame and the inner layout, and
     * attaches them to the activity. It then sizes them through showPage and leaves the screen
     * hidden until show is called. A missing or empty size key keeps that field's default.
     */
    @Override
    public void initialize(Hashtable params)
    {
        if (params != null)
        {
            String value = (String)params.get("Top");
            if(value != null && value.length() > 0)
            top = Integer.parseInt(value);

            value = (String)params.get("Left");
            if(value != null && value.length() > 0)
            left = Integer.parseInt(value);

            value = (String)params.get("Width");
            if(value != null && value.length() > 0)
            width = Integer.parseInt(value);

            value = (String)params.get("Height");
            if(value != null && value.length() > 0)
            height = Integer.parseInt(value);

            value = (String)params.get("TabName");

            value = (String)params.get("Seats");
            if(value != null)
                useSeats = Boolean.parseBoolean(value);

            String fontName = (String)params.get("FontName");
            // Without a FontName the system Arial family is used. Underscores in a given name
            // become spaces.
            if (fontName == null || fontName.length() <= 0)
                fontName = "android:arial";
            else
                fontName = fontName.replaceAll("_", " ");
            String fontStyle = (String)params.get("FontStyle");
            value = (String)params.get("FontSize");
            if(value != null && value.length() > 0)
                fontSize = Integer.parseInt(value);

            if (fontStyle == null)
                fontStyle = "Plain";
            int tfStyle = 0;
            // Styles other than BOLD, ITALIC and BOLDITALIC, compared without case, fall back to
            // plain.
            if (fontStyle.compareToIgnoreCase("BOLD") == 0)
                tfStyle = android.graphics.Typeface.BOLD;
            if (fontStyle.compareToIgnoreCase("ITALIC") == 0)
                tfStyle = android.graphics.Typeface.ITALIC;
            if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
                tfStyle = android.graphics.Typeface.BOLD_ITALIC;

            // An android: prefix selects a system family by the text after those 8 characters. Any
            // other name is loaded from the app's assets as a lowercased .ttf file, and a missing
            // file only shows a toast and leaves typeface null.
            if (fontName.toLowerCase().indexOf("android:") > -1)
                typeface = android.graphics.Typeface.create(fontName.substring(8), tfStyle);
            else
            {
                fontName = fontName + ".ttf";
                try
                {
                    typeface = android.graphics.Typeface.createFromAsset(program.getAssets(), fontName.toLowerCase());
                }
                catch (Exception e)
                {
                    Toast.makeText(program, "Font " + fontName + " doesn't exist for this app", Toast.LENGTH_LONG).show();
                }
            }

            main = new FrameLayout(program);
            // Key listeners that return false leave key events unconsumed.
            main.setOnKeyListener(new OnKeyListener(){public boolean onKey(View view, int code, KeyEvent event){return false;}});
            
            layout = new RelativeLayout(program);
            layout.setFocusable(false);
            layout.setOnKeyListener(new OnKeyListener(){public boolean onKey(View view, int code, KeyEvent event){return false;}});
            // The empty click listener makes the layout clickable, so taps on its blank areas are
            // consumed rather than passed to views beneath it.
            layout.setOnClickListener(new OnClickListener(){public void onClick(View view){return;}});

            value = (String)params.get("Orientation");
            // Any orientation other than Landscape, compared without case, keeps portrait.
            if(value.compareToIgnoreCase("Landscape") == 0)
                portrait = false;

            String color = (String)params.get("BackgroundColor");
            if (color != null && color.length() > 0)
            {
                try
                {
                    // An unparsable BackgroundColor leaves background at 0 and makes the layout
                    // transparent.
                    background = Color.parseColor(color);
                }
                catch(Exception e)
                {
                    layout.setBackgroundColor(Color.TRANSPARENT);
                }
            }

            color = (String)params.get("PanelBackgroundColor");
            if (color != null && color.length() > 0)
            {
                try
                {
                    // An unparsable panel color falls back to transparent, and an unparsable text
                    // color below falls back to black.
                    panelBackground = Color.parseColor(color);
                }
                catch(Exception e)
                {
                    panelBackground = Color.TRANSPARENT;
                }
            }

            color = (String)params.get("TextColor");
            if (color != null && color.length() > 0)
            {
                try
                {
                    textColor = Color.parseColor(color);
                }
                catch(Exception e)
                {
                    textColor = Color.BLACK;
                }
            }

    		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            program.addContentView(main, layoutParams);
        }

        // showPage runs before the view is hidden, so the layout is already sized when show makes
        // it visible.
        showPage();
        main.setVisibility(View.INVISIBLE);
    }


	public void setTabBackground(){}

	/**
	 * Only activation has an effect; deactivating the tab leaves the screen as it is.
	 */
	public void tabActivated(boolean activated)
	{
		if (activated)
			show();
	}

}
