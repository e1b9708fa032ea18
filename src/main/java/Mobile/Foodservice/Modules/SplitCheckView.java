/*
 * Implements a split-check screen for dividing one order into several checks. The left panel holds
 * check #1, an Order rebuilt from the source order's XML. A middle strip holds the move, split and
 * combine controls. The right side shows one further check at a time, taken from a list, next to a
 * tools column for paging, loading, cancelling and finishing. initialize builds the root views and
 * showPage sizes them; setOrder must run next, because the move, split, combine and paging methods
 * all use the panels, list and buttons it creates. saveOrders writes each changed check through
 * the host program and then clears the list; cancelSplit does the same reset without saving.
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
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import mobile.pos.AccuPOS;

public class SplitCheckView implements AccuPOSModule, SplitCheckViewBase
{
	/**
	 * Host program; it supplies translated literals, the current user, the context and resources,
	 * and the save and navigation calls.
	 */
	AccuPOS program;

	/**
	 * Root frame that initialize adds to the activity content; Done and hide only toggle its
	 * visibility.
	 */
	FrameLayout main = null;
	/**
	 * Container for every panel; setOrder clears and refills it, and showPage attaches it to main
	 * once.
	 */
	RelativeLayout layout = null;
	/**
	 * Position and size as percentages of the device screen, read from attributes; showPage turns
	 * them into pixels.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel geometry computed in showPage; viewWide alone sets every panel width in setOrder,
	 * addCheck and the paging methods.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	boolean portrait = true;
	int fontSize = 14;
	Typeface typeface = null;
	int background = 0;
	int panelBackground = 0;
	
	boolean useSeats = false;
		
	/**
	 * SplitOrderViewPanel list: index 0 is mainPanel (check #1), the rest are added checks; it is
	 * null before setOrder and after a save or cancel, and the methods that read it expect it to
	 * be set.
	 */
	ArrayList orders = null;
	TextView heading = null;
	Button previousButton = null;
	Button nextButton = null;
	/**
	 * Index in orders of the panel currently shown on the right; setOrder starts it at 1 and
	 * paging moves it.
	 */
	int currentCheck = 0; 
	/**
	 * secondPanel is the right-hand panel on screen; mainPanel is always orders[0].
	 */
	SplitOrderViewPanel secondPanel = null;
	SplitOrderViewPanel mainPanel = null;
	RelativeLayout toolsPanel = null;
	LinearLayout moveButtonsPanel = null;
	LinearLayout splitItemsPanel = null;
	TextView splitDivisorTV = null;

	Button splitDecrement = null;
	Button splitIncrement = null;
	Button splitCombineButton = null;
	/**
	 * Number of parts a split item is cut into; the +/- handlers keep it between 2 and 8.
	 */
	int splitDivisor = 2;
	int textColor = Color.BLACK;
	
	/**
	 * Order rebuilt in setOrder; its orderNumber titles every new check.
	 */
	Order thisOrder = null;
	
    public SplitCheckView(AccuPOS program)
	{
		this.program = program;
	}
	
    /**
     * Moves the items selected in every other panel into the given panel. It appends them to that
     * panel's order, creating a fresh one if needed, and removes them from each source panel. The
     * result is only attached when it ends up with lines, so an unused new order is dropped.
     * Without a list only the buttons refresh.
     */
    public void gatherItems(SplitOrderViewPanel panel)
    {
        if(orders != null)
        {
            Order order = panel.getOrder();
            int o, count;
            // A target with no order gets a new one stamped with the current time, the current
            // user and, if set, check #1's customer; nextLineNumber starts at 1 for its own line
            // ids.
            if(order == null)
            {
                order = new Order();
                order.created = new Timestamp((new Date()).getTime());
                order.lineItems = new Vector();
                order.nextLineNumber = 1;
                order.user = program.getCurrentUser().id;
                if(mainPanel.thisOrder.customer != null)
                    order.customer = mainPanel.thisOrder.customer;
            }
            count = orders.size();
            for(o = 0; o < count; o++)
            {
                SplitOrderViewPanel sopv = (SplitOrderViewPanel)orders.get(o);
                // The target is skipped so its own selection stays put instead of being appended
                // to itself.
                if(sopv != panel)
                {
                    ArrayList selectedItems = sopv.getSelectedItems();
                    int selectedCount = selectedItems.size();
                    for(int k = 0; k < selectedCount; k++)
                    {
                        LineItem item = (LineItem)selectedItems.get(k);
                        order.lineItems.add(item);
                        // Marking changed per moved item is what makes saveOrders write this check
                        // later.
                        panel.changed = true;
                    }

                    sopv.removeSelectedItems();
                }
            }

            // Leaves an empty target without an order, so setToolsHeading does not count it as a
            // check.
            if(order.lineItems != null && order.lineItems.size() > 0)
                panel.setOrder(order);
            setToolsHeading();
        }
        setButtons();
    }
	
    /**
     * Splits one selected line into splitDivisor lines. A single selection in the main panel wins;
     * otherwise a single selection in the right panel is used; with any other count nothing
     * happens.
     */
    private void splitItem()
    {
        int mainCount = mainPanel.getSelectedIndices().length;
        int secondCount = secondPanel.getSelectedIndices().length;
        if(secondPanel == null)
            secondCount = 0;
        if(mainCount == 1)
        {
            Order order = mainPanel.getOrder();
            // The line list is rebuilt as a new vector in the same order, and the copies are
            // appended after it.
            Vector vector = new Vector();
            int lineCount = mainPanel.thisOrder.lineItems.size();
            for(int x = 0; x < lineCount; x++)
            {
                LineItem existing = (LineItem)mainPanel.thisOrder.lineItems.get(x);
                vector.add(existing);
            }

            ArrayList selectedItems = mainPanel.getSelectedItems();
            LineItem item = (LineItem)selectedItems.get(0);
            double originalTotal = item.total;
            double originalQuantity = item.quantity;
            // Each copy's share of the original total, rounded to cents; it feeds only the running
            // total used to place the rounding remainder.
            double splitTotal = (double)Math.round((originalTotal / (double)splitDivisor) * 100D) / 100D;
            // The original item is changed in place to hold one part: quantity divided, total
            // recomputed from quantity times price to cents.
            item.quantity /= splitDivisor;
            item.total = (double)Math.round((item.quantity * item.price) * 100D) / 100D;
            item.priceChangedBy = program.getCurrentUser().id;
            double runningTotal = item.total;
            double runningQuantity = item.quantity;
            for(int copy = 1; copy < splitDivisor; copy++)
            {
                LineItem copyItem = new LineItem(item.toXml());
                // Each copy gets the next line id from the order, and a created time offset by its
                // copy index so the copies do not share a timestamp.
                copyItem.id = order.nextLineNumber++;
                long now = (new Date()).getTime();
                copyItem.created = now + copy;
                runningTotal += splitTotal;
                runningQuantity += copyItem.quantity;
                // the last copy absorbs any rounding difference
                if(copy == splitDivisor - 1)
                {
                   // Example with total 10.00, quantity 1, price 10, divisor 3: each part is 3.33
                   // and the running total reaches 9.99, so the last copy's total gets the missing
                   // 0.01. The quantity gap is only floating-point noise under 0.0001, so quantity
                   // is left alone.
                   double difference = originalTotal - runningTotal;
                   if(difference < -0.0001D || difference > 0.0001D)
                      copyItem.total += difference;
                   difference = originalQuantity - runningQuantity;
                   if(difference < -0.0001D || difference > 0.0001D)
                       copyItem.quantity += difference;
                }
                vector.add(copyItem);
            }

            // The panel's order keeps its identity; only its line list is swapped for the rebuilt
            // vector before it is shown again and marked changed.
            order = mainPanel.thisOrder;
            order.lineItems = vector;
            mainPanel.setOrder(order);
            mainPanel.changed = true;
            // Split controls are disabled after each action until a new selection turns them back
            // on.
            enableSplitItem(false);
        } else
        if(secondCount == 1)
        {
            // Same steps as the main-panel branch, applied to the check currently shown on the
            // right.
            ArrayList selectedItems = secondPanel.getSelectedItems();
            LineItem item = (LineItem)selectedItems.get(0);
            double originalTotal = item.total;
            double originalQuantity = item.quantity;
            double splitTotal = (double)Math.round((originalTotal / (double)splitDivisor) * 100D) / 100D;
            item.quantity /= splitDivisor;
            item.total = (double)Math.round((item.quantity * item.price) * 100D) / 100D;
            item.priceChangedBy = program.getCurrentUser().id;
            Order order = secondPanel.getOrder();
            Vector vector = new Vector();
            int lineCount = secondPanel.thisOrder.lineItems.size();
            for(int x = 0; x < lineCount; x++)
            {
                LineItem existing = (LineItem)secondPanel.thisOrder.lineItems.get(x);
                vector.add(existing);
            }

            double runningTotal = item.total;
            double runningQuantity = item.quantity;
            for(int copy = 1; copy < splitDivisor; copy++)
            {
                LineItem copyItem = new LineItem(item.toXml());
                int lineNumber = order.nextLineNumber++;
                copyItem.id = lineNumber;
                long now = (new Date()).getTime();
                copyItem.created = now + copy;
                runningTotal += splitTotal;
                runningQuantity += copyItem.quantity;
                // the last copy absorbs any rounding difference
                if(copy == splitDivisor - 1)
                {
                    double difference = originalTotal - runningTotal;
                    if(difference < -0.0001D || difference > 0.0001D)
                       copyItem.total += difference;
                    difference = originalQuantity - runningQuantity;
                    if(difference < -0.0001D || difference > 0.0001D)
                        copyItem.quantity += difference;
                }
                vector.add(copyItem);
            }

            order = secondPanel.thisOrder;
            order.lineItems = vector;
            secondPanel.setOrder(order);
            secondPanel.changed = true;
            enableSplitItem(false);
        }
    }
	
    /**
     * Merges several selected lines of one panel into the first selected line; the main panel wins
     * when it has more than one selection. The other selected lines are voided, either by zeroing
     * their amounts or by adding a negating line.
     */
    private void combineItems()
    {
        // Selected indices are used directly as positions in the vector copied from
        // thisOrder.lineItems.
        int[] selectedMain = mainPanel.getSelectedIndices();
        int iSelectedMain = selectedMain.length;

        int[] selectedSecond = secondPanel.getSelectedIndices();
        int iSelectedSecond = secondPanel != null ? selectedSecond.length : 0;

        if(iSelectedMain > 1)
        {
            Order importantOrder = mainPanel.getOrder();
            Vector vector = new Vector();
            int lineCount = mainPanel.thisOrder.lineItems.size();
            for(int x = 0; x < lineCount; x++)
            {
                LineItem existing = (LineItem)mainPanel.thisOrder.lineItems.get(x);
                vector.add(existing);
            }

            // Example: two lines of total 5.00 and quantity 0.5 each give the first line total
            // 10.00, quantity 1.0 (rounded to 3 decimals) and price 10.00 (total/quantity rounded
            // to cents).
            double dTotal = 0.0D;
            double dQuantity = 0.0D;
            int i = 0;
            for(i = 0; i < iSelectedMain; i++)
            {
                LineItem lineToDeleteMain = (LineItem)vector.get(selectedMain[i]);
                dTotal += lineToDeleteMain.total;
                dQuantity += lineToDeleteMain.quantity;
            }

            LineItem combined = (LineItem)vector.get(selectedMain[0]);
            combined.total = dTotal;
            combined.quantity = (double)Math.round(dQuantity * 1000D) / 1000D;
            combined.price = (double)Math.round((double)(dTotal / dQuantity) * 100D) / 100D;
            combined.priceChangedBy = program.getCurrentUser().id;
            // Every selected line except the first is marked with status "V" and doNotPrint.
            for(i = 1; i < iSelectedMain; i++)
            {
                LineItem lineToDeleteMain = (LineItem)vector.get(selectedMain[i]);
                lineToDeleteMain.status = "V";
                lineToDeleteMain.doNotPrint = true;
                // Lines are zeroed only when their id is above 1000 and more than 1000 away from
                // orderNumber*1000. With orderNumber 5, id 7003 (2003 away) is zeroed, while id
                // 5003 or id 12 gets a negating line instead.
                if(lineToDeleteMain.id > 1000 && ((importantOrder.orderNumber * 1000) - lineToDeleteMain.id > 1000 || (importantOrder.orderNumber * 1000) - lineToDeleteMain.id < -1000))
                {
                    lineToDeleteMain.quantity = 0;
                    lineToDeleteMain.total = 0;
                    lineToDeleteMain.vat1 = 0;
                    lineToDeleteMain.vat2 = 0;
                    lineToDeleteMain.vatGross = 0;
                } else
                {
                    // The offset line is rebuilt from the voided line's XML, with quantity, total
                    // and both VAT fields and vatGross negated, a new line id, and a created time
                    // offset by the loop index.
                    LineItem oppositeLine = new LineItem(lineToDeleteMain.toXml());
                    oppositeLine.id = importantOrder.nextLineNumber++;

                    long now = (new Date()).getTime();
                    oppositeLine.created = now + i;
                    oppositeLine.quantity *= -1;
                    oppositeLine.total *= -1;
                    oppositeLine.vat1 *= -1;
                    oppositeLine.vat2 *= -1;
                    oppositeLine.vatGross *= -1;
                    vector.add(oppositeLine);
                }
            }

            importantOrder = mainPanel.thisOrder;
            importantOrder.lineItems = vector;
            mainPanel.setOrder(importantOrder);
            mainPanel.changed = true;
            enableSplitItem(false);
        } else
        if(iSelectedSecond > 1)
        {
            // Same steps as the main branch, applied to the right-hand check and that check's own
            // line numbers.
            Order order = secondPanel.getOrder();
            Vector vector = new Vector();
            int lineCount = secondPanel.thisOrder.lineItems.size();
            for(int x = 0; x < lineCount; x++)
            {
                LineItem existing = (LineItem)secondPanel.thisOrder.lineItems.get(x);
                vector.add(existing);
            }

            double dTotal = 0.0D;
            double dQuantity = 0.0D;
            for(int i = 0; i < iSelectedSecond; i++)
            {
                LineItem lineToDeleteSecond = (LineItem)vector.get(selectedSecond[i]);
                dTotal += lineToDeleteSecond.total;
                dQuantity += lineToDeleteSecond.quantity;
            }

            LineItem combined = (LineItem)vector.get(selectedSecond[0]);
            combined.total = dTotal;
            combined.quantity = (double)Math.round(dQuantity * 1000D) / 1000D;
            combined.price = (double)Math.round((dTotal / dQuantity) * 100D) / 100D;
            combined.priceChangedBy = program.getCurrentUser().id;
            for(int i = 1; i < iSelectedSecond; i++)
            {
                LineItem lineToDeleteSecond = (LineItem)vector.get(selectedSecond[i]);
                lineToDeleteSecond.status = "V";
                lineToDeleteSecond.doNotPrint = true;
                if(lineToDeleteSecond.id > 1000 && ((order.orderNumber * 1000) - lineToDeleteSecond.id > 1000 || (order.orderNumber * 1000) - lineToDeleteSecond.id < -1000))
                {
                    lineToDeleteSecond.quantity = 0;
                    lineToDeleteSecond.total = 0;
                    lineToDeleteSecond.vat1 = 0;
                    lineToDeleteSecond.vat2 = 0;
                    lineToDeleteSecond.vatGross = 0;
                } else
                {
                    LineItem oppositeLine = new LineItem(lineToDeleteSecond.toXml());
                    oppositeLine.id = order.nextLineNumber++;
                    long now = (new Date()).getTime();
                    oppositeLine.created = now + i;
                    oppositeLine.quantity *= -1;
                    oppositeLine.total *= -1;
                    oppositeLine.vat1 *= -1;
                    oppositeLine.vat2 *= -1;
                    oppositeLine.vatGross *= -1;
                    vector.add(oppositeLine);
                }
            }

            order = secondPanel.thisOrder;
            order.lineItems = vector;
            secondPanel.setOrder(order);
            secondPanel.changed = true;
            enableSplitItem(false);
        }
    }
	
    /**
     * Stores the id on check #1's order and runs saveOrders again; a non-empty orderId lets it
     * past the early return that asks for an id.
     */
    public void setOrderId(String sOrderId)
	{
		if(orders.size() > 0)
		{
			Order order = ( (SplitOrderViewPanel) orders.get(0)).getOrder();
			order.orderId = sOrderId;
			saveOrders();
		}
	}

	/**
	 * Same as setOrderId, but it sets the table name, which also passes saveOrders' missing-id
	 * check.
	 */
	public void setTable(Table table)
	{
		if(orders.size() > 0)
		{
			Order order = ( (SplitOrderViewPanel) orders.get(0)).getOrder();
			order.table = table.name;
			saveOrders();
		}
	}
	
	/**
	 * Ends the split by saving every changed check. Saving waits if check #1 was changed but has
	 * neither an order id nor a table.
	 */
	public void saveOrders()
    {
        int o = orders.size();
        Order originalOrder = null;
        if(o > 0)
        {
            SplitOrderViewPanel sopv = (SplitOrderViewPanel)orders.get(0);
            originalOrder = sopv.getOrder();
            // In that case the host is asked for an id with isSplitting set, and nothing is saved
            // or reset yet; setOrderId or setTable finish the save.
            if(sopv.changed && (originalOrder.orderId == null || originalOrder.orderId.length() == 0) && (originalOrder.table == null || originalOrder.table.length() == 0))
            {
                program.isSplitting = true;
                program.getOrderId(originalOrder);
                return;
            }
        }
        for(o = 0; o < orders.size(); o++)
        {
            SplitOrderViewPanel sopv = (SplitOrderViewPanel)orders.get(o);
            Order order = sopv.getOrder();
            // Unchanged panels, and panels with no order or no line vector, are not written.
            if(sopv.changed && order != null && order.lineItems != null)
            {
                // A check with no id and no table takes its panel's orderId and check #1's table;
                // originalOrder is set here because this loop only runs when the list is
                // non-empty.
                if((order.orderId == null || order.orderId.length() == 0) && (order.table == null || order.table.length() == 0))
                {
                    order.orderId = sopv.orderId;
                    order.table = originalOrder.table;
                }
                // A check emptied by moving its lines away is saved with its tax authorities
                // cleared.
                if(order.lineItems.isEmpty())
                    order.taxAuthorities = null;
                program.saveOrder(order);
                program.invoiceVoidedOrder(order);
            }
        }
 
        // After saving, the split state is reset, the list dropped and the host's current order
        // cleared before the screen hides.
        program.isSplitting = false;
        orders = null;
        currentCheck = 0;

        program.setCurrentOrder(null);
        program.viewCurrentOrder();
        hide();
    }
	
	/**
	 * Counts panels whose thisOrder is set, so checks never given lines are left out of the count.
	 */
	public void setToolsHeading()
	{
		int noChecks = 0;
		for(int x=0; x < orders.size(); x++)
		{
			if( ( (SplitOrderViewPanel) orders.get(x)).thisOrder != null)
				noChecks ++;
		}
		heading.setText(program.getLiteral("Number Of Checks:") + " " + noChecks);
	}
	
	/**
	 * Previous is enabled only past index 1, so the right side never shows check #1. Next is
	 * always enabled because stepping past the end creates a new check.
	 */
	public void setButtons()
	{
		previousButton.setEnabled(currentCheck > 1);
		nextButton.setEnabled(true);
	}
	
	/**
	 * Shows the check before the current one on the right. Both the panel and the tools column are
	 * removed and re-added, because the tools column's RIGHT_OF rule must point at the id of the
	 * panel now shown.
	 */
	public void previousCheck()
	{
		if(currentCheck < 1)
			return;
		
		// Example: viewWide 800 gives (800 - 100) / 3 = 233 pixels per panel.
		int secondWide = (int) (viewWide - (viewWide / 8)) / 3;
		layout.removeView(secondPanel);
		layout.removeView(toolsPanel);

		currentCheck--;
		SplitOrderViewPanel sopv = ( (SplitOrderViewPanel) orders.get(currentCheck));
		RelativeLayout.LayoutParams lpsopv = new RelativeLayout.LayoutParams(secondWide, LayoutParams.MATCH_PARENT);
		lpsopv.setMargins(0, 30, 0, 30);
		lpsopv.addRule(RelativeLayout.RIGHT_OF, moveButtonsPanel.getId());
		lpsopv.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layout.addView(sopv, lpsopv);
		secondPanel = sopv;

		RelativeLayout.LayoutParams easynumberPanel = new RelativeLayout.LayoutParams(secondWide, LayoutParams.MATCH_PARENT);
		easynumberPanel.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		easynumberPanel.addRule(RelativeLayout.RIGHT_OF, sopv.getId());
		easynumberPanel.setMargins(0, 0, 0, 0);
		layout.addView(toolsPanel, easynumberPanel);

		setButtons();
	}
	
	/**
	 * Advances one check; stepping past the last list entry appends a new empty check through
	 * addCheck(true) instead of swapping panels.
	 */
	public void nextCheck()
	{
		currentCheck++;
		if(currentCheck >= orders.size())
		{
			addCheck(true);
		}
		else
		{
			int secondWide = (int) (viewWide - (viewWide / 8)) / 3;
			layout.removeView(secondPanel);
			layout.removeView(toolsPanel);
			
			SplitOrderViewPanel sopv = ( (SplitOrderViewPanel) orders.get(currentCheck));
			RelativeLayout.LayoutParams lpsopv = new RelativeLayout.LayoutParams(secondWide, LayoutParams.MATCH_PARENT);
			lpsopv.setMargins(0, 30, 0, 30);
			lpsopv.addRule(RelativeLayout.RIGHT_OF, moveButtonsPanel.getId());
			lpsopv.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layout.addView(sopv, lpsopv);
			secondPanel = sopv;

			RelativeLayout.LayoutParams easynumberPanel = new RelativeLayout.LayoutParams(secondWide, LayoutParams.MATCH_PARENT);
			easynumberPanel.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			easynumberPanel.addRule(RelativeLayout.RIGHT_OF, sopv.getId());
			easynumberPanel.setMargins(0, 0, 0, 0);
			layout.addView(toolsPanel, easynumberPanel);

			setButtons();
		}
	}
	
	/**
	 * Creates an empty check panel and shows it on the right. addToTheEnd=true always appends it;
	 * false is the path used when loading an order.
	 */
	public void addCheck(boolean addToTheEnd)
	{
		int secondWide = (int) (viewWide - (viewWide / 8)) / 3;
		layout.removeView(toolsPanel);
		layout.removeView(secondPanel);

		// When loading, the index moves past the shown check only if that check already holds an
		// order.
		if(!addToTheEnd)
		{
			if(secondPanel.thisOrder != null)
				currentCheck++;
		}

		int n = currentCheck + 1;
		SplitOrderViewPanel sopv = new SplitOrderViewPanel(program,this,secondWide,panelBackground,useSeats,typeface,fontSize,textColor);
		// The title uses a one-based check number and a reference of orderNumber-index; at index 2
		// it reads "Check #3".
		sopv.setTitle(program.getLiteral("Check #") + n, thisOrder.orderNumber + "-" + currentCheck, addToTheEnd);
		// Ids 6000 plus the index let the tools column's RIGHT_OF rule find this panel.
		sopv.setId(6000 + currentCheck);
		sopv.setOrder(null);				
		RelativeLayout.LayoutParams lpsopv = new RelativeLayout.LayoutParams(secondWide, LayoutParams.MATCH_PARENT);
		lpsopv.setMargins(0, 30, 0, 30);
		lpsopv.addRule(RelativeLayout.RIGHT_OF, moveButtonsPanel.getId());
		lpsopv.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layout.addView(sopv, lpsopv);

		RelativeLayout.LayoutParams easynumberPanel = new RelativeLayout.LayoutParams(secondWide, LayoutParams.MATCH_PARENT);
		easynumberPanel.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		easynumberPanel.addRule(RelativeLayout.RIGHT_OF, sopv.getId());
		easynumberPanel.setMargins(0, 0, 0, 0);
		layout.addView(toolsPanel, easynumberPanel);

		boolean replaceCheck = false;
		if(!addToTheEnd)
		{
			// secondPanel still refers to the previous panel here; an unchanged one is replaced in
			// its slot, a changed one keeps its place and the new panel is appended.
			replaceCheck = secondPanel.changed == true ? false : true;
		}
		if(replaceCheck)
			orders.set(currentCheck, sopv);
		else
			orders.add(sopv);
		secondPanel = sopv;
		setButtons();
	}
	
	/**
	 * Pulls the selections from every other panel, check #1 included, into the shown check, then
	 * sets check #1's order on it again after its lines were taken.
	 */
	public void moveLinesRight()
	{
		gatherItems(secondPanel);
		Order order = mainPanel.getOrder();
		mainPanel.setOrder(order);
		setToolsHeading();
	}
	
	/**
	 * Pulls the selections from the shown checks into check #1.
	 */
	public void moveLinesLeft()
	{
		gatherItems(mainPanel);
		setToolsHeading();
	}
	
	/**
	 * Adds an existing order as a new check. An order already held by a panel (same orderId) is
	 * refused, and so is one owned by another user when the host access check with the fixed flag
	 * fails.
	 */
	public void loadSelectedOrder(Order order)
	{
        if(order == null)
            return;
        // Works on an Order rebuilt from the given order's XML.
        order = new Order(order.toXml(), true);
        int count = orders.size();
        for(int x = 0; x < count; x++)
        {
            SplitOrderViewPanel sopv = (SplitOrderViewPanel)orders.get(x);
            Order panelOrder = sopv.getOrder();
            if(panelOrder == null || !panelOrder.orderId.equals(order.orderId))
                continue;
            String sCaption = program.getLiteral("Load Order Error");
            String sMessage = program.getLiteral("This order has already been loaded.") + "\n\n";
            TextView tv = new TextView(program.getContext());
            tv.setText(sMessage);
            tv.setGravity(Gravity.CENTER);
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(program.getContext());
            builder.setView(tv);
            builder.setTitle(sCaption);
            builder.setNegativeButton(program.getLiteral("OK"), new android.content.DialogInterface.OnClickListener() {

                
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.cancel();
                }

    
            });
            builder.create().show();
            return;
        }

        User usr;
        // The owner is compared case-insensitively with the current user's id; the access check is
        // consulted only when they differ.
        if(!order.user.equalsIgnoreCase((usr = program.getCurrentUser()).id) && !program.hasAccess(0x10000000L, false))
        {
            String sCaption = program.getLiteral("Load Order");
            String sMessage = program.getLiteral("You do not have access to open this order for Server") + ": " + order.user;
            TextView tv = new TextView(program.getContext());
            tv.setText(sMessage);
            tv.setGravity(Gravity.CENTER);
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(program.getContext());
            builder.setView(tv);
            builder.setTitle(sCaption);
            builder.setNegativeButton(program.getLiteral("OK"), new android.content.DialogInterface.OnClickListener() {

                
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.cancel();
                }

            });
            builder.create().show();
        } else
        {
            // addCheck(false) may reuse the current slot or append; the order is then put on the
            // last panel in the list.
            addCheck(false);
            int lastpanel = orders.size() - 1;
            SplitOrderViewPanel sopv = (SplitOrderViewPanel)orders.get(lastpanel);
            sopv.setOrder(order);
            setToolsHeading();
        }
    }
	
	/**
	 * Rebuilds the whole screen for a new source order and resets the check list to check #1 plus
	 * one empty check at index 1.
	 */
	public void setOrder(Order sourceOrder)
	{
		thisOrder = new Order(sourceOrder.toXml(),true);
		boolean largeButtons = true;

		layout.removeAllViews();

		// Example with viewWide 1200: moveWide 150, panels 350, tool buttons 116 wide and 58 high.
		int moveWide = viewWide / 8;
		int secondWide = (int) (viewWide - moveWide) / 3;
		int buttonWide = secondWide / 3;
		int buttonHigh = buttonWide / 2;
		// Left to right the views are check #1 (id 6000, on the parent's left), the move strip
		// (6500), the right check (6001) and the tools column. Each RIGHT_OF rule depends on these
		// ids.
		SplitOrderViewPanel firstPanel = new SplitOrderViewPanel(program,this,secondWide,panelBackground,useSeats,typeface,fontSize,textColor);
		firstPanel.setTitle(program.getLiteral("Check #1"), " " + thisOrder.orderNumber, false);
		firstPanel.setOrder(thisOrder);
		firstPanel.setId(6000);
		RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(secondWide,LayoutParams.MATCH_PARENT);
		lp4.setMargins(0, 30, 0, 30);
		lp4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layout.addView(firstPanel, lp4);

		SplitOrderViewPanel sopv = new SplitOrderViewPanel(program,this,secondWide,panelBackground,useSeats,typeface,fontSize,textColor);
		orders = new ArrayList();
		mainPanel = firstPanel;
		orders.add(mainPanel);
		orders.add(sopv);
		sopv.setTitle(program.getLiteral("Check #2"), thisOrder.orderNumber + "-" + (currentCheck + 1), true);
		sopv.setOrder(null);
		sopv.setId(6000 + 1);
		secondPanel = sopv;
		currentCheck = 1;

		moveButtonsPanel = new LinearLayout( program.getContext() );
		moveButtonsPanel.setBackgroundColor(background);
		moveButtonsPanel.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		moveButtonsPanel.setId(6500);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(secondWide, LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams lp1 = layoutParams;
		lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp1.addRule(RelativeLayout.RIGHT_OF, moveButtonsPanel.getId());
		lp1.setMargins(0, 30, 0, 30);

		sopv.setBackgroundColor(panelBackground);

		moveButtonsPanel.setOrientation(LinearLayout.VERTICAL);

		splitItemsPanel = new LinearLayout( program.getContext() );
		splitItemsPanel.setOrientation(LinearLayout.HORIZONTAL);
		splitItemsPanel.setBackgroundColor(background);
		splitItemsPanel.setGravity(Gravity.CENTER);
		splitItemsPanel.setId(6490);

		splitDecrement = new Button( program.getContext() );
		// The divisor buttons and the action button start disabled until enableSplitItem or
		// enableCombineItem turn them on.
		splitDecrement.setEnabled(false);
		splitDecrement.setId(5190);
		splitDecrement.setText(program.getLiteral("-"));
		splitDecrement.setGravity(Gravity.CENTER);
		splitDecrement.setTypeface(typeface);
		splitDecrement.setTextSize(fontSize);
		splitDecrement.setPadding(0, 0, 0, 2);
		splitDecrement.setOnClickListener(new View.OnClickListener()
        {

            
            public void onClick(View v)
            {
                // The divisor never drops below 2.
                if(splitDivisor > 2)
                    splitDivisor--;
                splitDivisorTV.setText(splitDivisor + "");
            }

        });
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams((moveWide / 10) * 3, (buttonHigh / 3) * 2);
		splitItemsPanel.addView(splitDecrement, lp2);

		splitDivisorTV = new TextView( program.getContext() );
		splitDivisorTV.setId(5194);
		splitDivisorTV.setText(splitDivisor + "");
		splitDivisorTV.setGravity(Gravity.CENTER);
		splitDivisorTV.setTextColor(Color.WHITE);
		splitDivisorTV.setBackgroundColor(background);
		splitDivisorTV.setTypeface(typeface);
		splitDivisorTV.setTextSize(fontSize);
		
		lp2 = new LinearLayout.LayoutParams((moveWide / 10) * 2, (buttonHigh / 3) * 2);
		splitItemsPanel.addView(splitDivisorTV, lp2);

		splitIncrement = new Button( program.getContext() );
		splitIncrement.setEnabled(false);
		splitIncrement.setId(5191);
		splitIncrement.setText(program.getLiteral("+"));
		splitIncrement.setGravity(Gravity.CENTER);
		splitIncrement.setTypeface(typeface);
		splitIncrement.setTextSize(fontSize);
		splitIncrement.setPadding(0, 0, 0, 2);
		splitIncrement.setOnClickListener(new View.OnClickListener()
        {

            
            public void onClick(View v)
            {
                // Counting up past 8 wraps back to 2: 8, then 2.
                splitDivisor++;
                if(splitDivisor > 8)
                    splitDivisor = 2;
                splitDivisorTV.setText(splitDivisor + "");
            }

        });
		lp2 = new LinearLayout.LayoutParams((moveWide / 10) * 3, (buttonHigh / 3) * 2);
		splitItemsPanel.addView(splitIncrement, lp2);

		splitItemsPanel.setPadding(0, buttonHigh / 3, 0, buttonHigh / 3);
		lp2 = new LinearLayout.LayoutParams(moveWide, LayoutParams.WRAP_CONTENT);
		moveButtonsPanel.addView(splitItemsPanel, lp2);

		splitCombineButton = new Button( program.getContext() );
		splitCombineButton.setEnabled(false);
		splitCombineButton.setId(5192);
		splitCombineButton.setText(program.getLiteral("Split Item"));
		splitCombineButton.setGravity(Gravity.CENTER);
		splitCombineButton.setOnClickListener(new View.OnClickListener()
        {

            
            public void onClick(View v)
            {
                // The mode is read back from the label that enableSplitItem and enableCombineItem
                // set on this button.
                if(splitCombineButton.getText().toString().contains("Combine"))
                    combineItems();
                else
                    splitItem();
            }
        });
		lp2 = new LinearLayout.LayoutParams((moveWide / 10) * 8, (buttonHigh / 3) * 2);
		lp2.setMargins(0, 0, 0, buttonHigh / 3);
		moveButtonsPanel.addView(splitCombineButton, lp2);

		Button rightMoveButton = new Button( program.getContext() );
		int prImageId = 0;

		if(largeButtons)
		{
			prImageId = program.getActivity().getResources().getIdentifier("moverightoff", "drawable", program.getActivity().getPackageName());
			int npImageId = program.getActivity().getResources().getIdentifier("moverighton", "drawable", program.getActivity().getPackageName());
			// States are matched in the order added, so pressed shows the "off" image; the empty
			// state set matches anything and must stay last.
			StateListDrawable drawable = new StateListDrawable();
			drawable.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(prImageId));
			drawable.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(npImageId));
			drawable.addState(new int[] { }, program.getActivity().getResources().getDrawable(npImageId));
			rightMoveButton.setBackgroundDrawable(drawable);
		}

		rightMoveButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				moveLinesRight();	
			}
		});

		lp2 = new LinearLayout.LayoutParams((moveWide / 10) * 8, buttonHigh * 2);
		lp2.setMargins(0, 0, 0, buttonHigh / 3);
		moveButtonsPanel.addView(rightMoveButton, lp2);

		Button leftMoveButton = new Button( program.getContext() );
		{
			prImageId = program.getActivity().getResources().getIdentifier("moveleftoff", "drawable", program.getActivity().getPackageName());
			int npImageId = program.getActivity().getResources().getIdentifier("movelefton", "drawable", program.getActivity().getPackageName());
			StateListDrawable drawable = new StateListDrawable();
			drawable.addState(new int[] { android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable(prImageId));
			drawable.addState(new int[] { android.R.attr.state_focused }, program.getActivity().getResources().getDrawable(npImageId));
			drawable.addState(new int[] { }, program.getActivity().getResources().getDrawable(npImageId));
			leftMoveButton.setBackgroundDrawable(drawable);
		}
		leftMoveButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				moveLinesLeft();	
			}
		});
		lp2 = new LinearLayout.LayoutParams((moveWide / 10) * 8, buttonHigh * 2);
		lp2.setMargins(0, buttonHigh / 3, 0, 0);
		moveButtonsPanel.addView(leftMoveButton, lp2);

		RelativeLayout.LayoutParams easynumberPanel = new RelativeLayout.LayoutParams(moveWide, LayoutParams.MATCH_PARENT);
		easynumberPanel.addRule(RelativeLayout.CENTER_VERTICAL);
		easynumberPanel.addRule(RelativeLayout.RIGHT_OF, firstPanel.getId());
		easynumberPanel.setMargins(0, 30, 0, 30);
		layout.addView(moveButtonsPanel, easynumberPanel);
		layout.addView(sopv, lp1);

		layout.setBackgroundColor(background);

		toolsPanel = new RelativeLayout( program.getContext() );
		heading = new TextView( program.getContext() );
		heading.setGravity(Gravity.CENTER_HORIZONTAL);
		// The heading is filled here from orders, which must already be built above.
		setToolsHeading();
		heading.setId(7003);
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, buttonHigh);
		lp3.addRule(RelativeLayout.ALIGN_TOP);
		lp3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp3.setMargins(20, 20, 20, 20);
		toolsPanel.addView(heading, lp3);

		LinearLayout panel = new LinearLayout( program.getContext() );
		panel.setId(7010);

		previousButton = new Button( program.getContext() );
		previousButton.setId(7000);
		previousButton.setEnabled(false);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(buttonWide, buttonHigh);
		layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
		panel.addView(previousButton, layoutParams2);
		previousButton.setText(program.getLiteral("Previous Check"));
		previousButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				previousCheck();
			}
		});

		nextButton = new Button( program.getContext() );
		nextButton.setId(7001);
		nextButton.setEnabled(true);
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(buttonWide, buttonHigh);
		layoutParams3.gravity = Gravity.CENTER_HORIZONTAL;
		panel.addView(nextButton, layoutParams3);
		nextButton.setText(program.getLiteral("Next Check"));
		nextButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				nextCheck();
			}
		});

		// The tools column stacks the heading at the top, the Previous/Next row below it, Done at
		// the bottom, Cancel above Done and Load Order above Cancel.
		RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, buttonHigh);
		linearParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		linearParams.addRule(RelativeLayout.BELOW, heading.getId());
		linearParams.setMargins(20, 20, 20, 20);
		toolsPanel.addView(panel, linearParams);

		Button doneButton = new Button( program.getContext() );
		doneButton.setId(7002);
		RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(buttonWide,buttonHigh);
		lp5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp5.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp5.setMargins(0, 0, 0, 30);
		toolsPanel.addView(doneButton, lp5);
		doneButton.setText(program.getLiteral("Done"));
		doneButton.setTextColor(textColor);
		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The frame is hidden even when saveOrders stops early to ask for an order id.
				saveOrders();
				main.setVisibility(View.INVISIBLE);
			}

		});

		if(largeButtons)
		{
			doneButton.setBackgroundResource(program.getResources().getIdentifier("greenup", "drawable", program.getPackageName()));
		}

		Button cancelButton = new Button( program.getContext() );
		cancelButton.setId(7004);
		RelativeLayout.LayoutParams rp1 = new RelativeLayout.LayoutParams(buttonWide,buttonHigh);
		rp1.addRule(RelativeLayout.ABOVE, doneButton.getId());
		rp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rp1.setMargins(0, 0, 0, 30);
		toolsPanel.addView(cancelButton, rp1);
		cancelButton.setText(program.getLiteral("Cancel"));
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				cancelSplit();
			}
		});

		if(largeButtons)
		{
			cancelButton.setBackgroundResource(program.getResources().getIdentifier("redup", "drawable", program.getPackageName()));
		}

		Button loadOrderButton = new Button( program.getContext() );
		loadOrderButton.setId(7005);
		RelativeLayout.LayoutParams rp2 = new RelativeLayout.LayoutParams(buttonWide,buttonHigh);
		rp2.addRule(RelativeLayout.ABOVE, cancelButton.getId());
		rp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rp2.setMargins(0, 30, 0, 30);
		toolsPanel.addView(loadOrderButton, rp2);
		loadOrderButton.setText(program.getLiteral("Load Order"));
		loadOrderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Loading is handed to the host program.
				program.loadOrder();
			}
		});

		if(largeButtons)
			loadOrderButton.setBackgroundResource(program.getResources().getIdentifier("blueup", "drawable", program.getPackageName()));


		RelativeLayout.LayoutParams easynumberPanel1 = new RelativeLayout.LayoutParams(secondWide, LayoutParams.MATCH_PARENT);
		easynumberPanel1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		easynumberPanel1.addRule(RelativeLayout.RIGHT_OF, sopv.getId());
		easynumberPanel1.setMargins(0, 0, 0, 0);
		layout.addView(toolsPanel, easynumberPanel1);
	}
	
	/**
	 * Puts the middle controls in split mode: the divisor buttons and the action button follow the
	 * flag, and the label returns to the split literal.
	 */
	public void enableSplitItem(boolean enabled)
	{
		splitIncrement.setEnabled(enabled);
		splitDecrement.setEnabled(enabled);
		splitCombineButton.setText(program.getLiteral("Split Item"));
		splitCombineButton.setEnabled(enabled);
	}
			
	/**
	 * Puts the middle controls in combine mode: the divisor is irrelevant, so its buttons are
	 * disabled while the action button is enabled under the combine label.
	 */
	public void enableCombineItem()
	{
		splitIncrement.setEnabled(false);
		splitDecrement.setEnabled(false);
		splitCombineButton.setText(program.getLiteral("Combine"));
		splitCombineButton.setEnabled(true);
	}
	
	public void setTabBackground()
	{
	}
	
	/**
	 * Converts the percentage geometry to pixels and attaches layout to main at that size and
	 * offset.
	 */
	public void showPage()
	{
		if (portrait) {
			program.setPortrait();
		} else {
			program.setLandscape();
		}
		main.setFocusable(false);
		layout.setFocusable(false);
		layout.setBackgroundColor(background);

		Point winSize = program.getDeviceScreenSize(portrait, false);

		int deviceWidth = winSize.x;
		int deviceHeight = winSize.y;

		int menuWidth = Math.round(deviceWidth * width / 100);
		int menuHeight = Math.round(deviceHeight * height / 100);

		int cellWidth = Math.round(menuWidth / 7);
		int cellHeight = Math.round(menuHeight / 12);

		// The products are integer-divided before Math.round, so fractions are truncated. Example:
		// width 75 on a 1280-pixel screen gives 960.
		viewWide = Math.round(width * deviceWidth / 100);
		viewHigh = Math.round(height * deviceHeight / 100);
		viewTop = Math.round(top * deviceHeight / 100);
		viewLeft = Math.round(left * deviceWidth / 100);

		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
		frameParams.setMargins(viewLeft, viewTop, 0, 0);
		frameParams.gravity= Gravity.TOP;

		main.addView(layout,frameParams);

	}

	@Override
	public void show()
	{
		// Brings the frame forward and sets isSplitting, which saveOrders and cancelSplit clear
		// again.
		if (portrait) {
			program.setPortrait();
		} else {
			program.setLandscape();
		}
		program.setMenu("MAIN");
		main.setVisibility(View.VISIBLE);
		main.bringToFront();
		main.invalidate();
		program.isSplitting = true;
	}

	@Override
	public void hide()
	{
		main.setVisibility(View.INVISIBLE);
	}

	/**
	 * Discards every check without saving and performs the same reset saveOrders ends with.
	 */
	private void cancelSplit() {
		program.isSplitting = false;
		orders = null;
		currentCheck = 0;
		program.setCurrentOrder(null);
		program.viewCurrentOrder();
		hide();
	}

	/**
	 * Only activation in front shows the screen; being sent back does nothing here.
	 */
	public void tabActivated(boolean inFront) {
		if (inFront)
		{
			show();
		}
	}

    /**
     * Reads the position, font, seat, orientation and color attributes, then builds main and
     * layout and adds main to the activity.
     */
    public void initialize(Hashtable attributes)
	{
		String fontName = "android:arial";
		String fontStyle = null;
		String strAttribute = null;

		if (attributes != null)
		{

			strAttribute = (String) attributes.get("Top");
			if (strAttribute != null && strAttribute.length() > 0) {
				// Integer.parseInt throws on non-numeric text, so these attributes must be plain
				// integers.
				top = Integer.parseInt(strAttribute);
			}

			strAttribute = (String) attributes.get("Left");
			if (strAttribute != null && strAttribute.length() > 0) {
				left = Integer.parseInt(strAttribute);
			}

			strAttribute = (String) attributes.get("Width");
			if (strAttribute != null && strAttribute.length() > 0) {
				width = Integer.parseInt(strAttribute);
			}

			strAttribute = (String) attributes.get("Height");
			if (strAttribute != null && strAttribute.length() > 0) {
				height = Integer.parseInt(strAttribute);
			}

			String name = (String) attributes.get("TabName");

			String seats = (String) attributes.get("Seats");
			if (seats != null)
			{			
				useSeats = Boolean.parseBoolean(seats);
			}
						
			fontName = (String) attributes.get("FontName");
			if ((fontName != null) && (fontName.length() > 0)) {
				// Underscores in the font name stand for spaces.
				fontName = fontName.replaceAll("_", " ");
			}
			else
				fontName = "android:arial";

			fontStyle = (String) attributes.get("FontStyle");

			strAttribute = (String) attributes.get("FontSize");
			if (strAttribute != null && strAttribute.length() > 0) {
				fontSize = Integer.parseInt(strAttribute);
			}

			if (fontStyle == null)
				fontStyle = "Plain";

			int style = 0;

			// Any style other than Bold, Italic or BoldItalic, including the default Plain, gives
			// style 0.
			if (fontStyle.compareToIgnoreCase("BOLD") == 0)
				style = Typeface.BOLD;

			if (fontStyle.compareToIgnoreCase("ITALIC") == 0)
				style = Typeface.ITALIC;

			if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
				style = Typeface.BOLD_ITALIC;

			if (fontName.toLowerCase().contains("android:"))
			{
				// The 8-character "android:" prefix is cut off and the rest names a system family,
				// for example "android:arial" gives "arial".
				typeface = Typeface.create(fontName.substring(8), style);
			}
			else
			{
				String assetName = fontName + ".ttf";
				try {
					// Other names load "<name>.ttf" from the assets in lower case; on failure a
					// toast appears and typeface stays null.
					typeface = Typeface.createFromAsset(program.getAssets(), assetName.toLowerCase());
				}
				catch(Exception ex)
				{
					Toast.makeText(program, "Font " + assetName + " doesn't exist for this app", Toast.LENGTH_LONG).show();
				}
			}

			main = new FrameLayout( program );

			main.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return false;
				}
			});

			layout = new RelativeLayout( program );
			layout.setFocusable(false);
			layout.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return false;
				}
			});
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {}
			});

			// The Orientation attribute must be present; only "Landscape" in any case switches off
			// portrait.
			if (((String) attributes.get("Orientation")).compareToIgnoreCase("Landscape") == 0)
			{
				portrait = false;
			}

			strAttribute = (String)attributes.get("BackgroundColor");
			if (strAttribute != null && strAttribute.length() > 0) {
				try
				{
					// Color.parseColor throws on bad text; background then keeps its previous
					// value.
					background = Color.parseColor(strAttribute);
				}
				catch(Exception e)
				{
					layout.setBackgroundColor(0);
				}
			}
			
			strAttribute = (String)attributes.get("PanelBackgroundColor");
			if(strAttribute != null && strAttribute.length() > 0)
			{
				try
				{
					panelBackground = Color.parseColor(strAttribute);
				}
				catch(Exception e)
				{
					panelBackground = 0;
				}
			}

			strAttribute = (String)attributes.get("TextColor");
			if(strAttribute != null && strAttribute.length() > 0)
			{
				try
				{
					textColor = Color.parseColor(strAttribute);
				}
				catch(Exception e)
				{
					textColor = Color.BLACK;
				}
			}
			
			// main is attached full-screen; its child layout is sized later by showPage.
			program.addContentView(main,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}

		// showPage and hide use main and layout, which only the attributes block above creates.
		showPage();
		hide();
	}
}
