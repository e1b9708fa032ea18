/*
 * Drives a split-check screen. An order is shown in a left panel, and its line items are moved,
 * split or combined into further check panels before every changed check is saved. initialize must
 * run first: it turns screen percentages into pixel sizes, loads the button images and attaches a
 * hidden root view. setOrder then builds the screen around SplitOrderViewPanelUKGP panels kept in
 * the orders list, where index 0 is the main panel and currentCheck indexes the panel shown on the
 * right. previousCheck, nextCheck and addCheck swap that right-hand panel. gatherItems moves lines
 * between panels, and saveOrders or cancelSplit end the session by clearing orders and returning
 * to the program's current-order view.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;

import mobile.pos.AccuPOS;

/**
 * Serves as both the module (initialize, show, hide, tabActivated) and the owner that every panel
 * it creates is handed, so panels and this view share the fields declared below.
 */
public class SplitCheckViewUKGP implements AccuPOSModule, SplitCheckViewBase
{
	/**
	 * Root view added to the activity in initialize; show and hide only toggle its visibility,
	 * while setOrder rebuilds the content inside layout.
	 */
	FrameLayout main = null;
	/**
	 * Holds every panel, column and the tools row; setOrder clears and refills it for each order
	 * being split.
	 */
	RelativeLayout layout = null;
	LinearLayout addCheckPanel = null;
	LinearLayout moveButtonsPanel = null; 
	LinearLayout splitItemsPanel = null;
	/**
	 * The check panel shown in the right-hand slot; once setOrder has run it is always an entry of
	 * orders, replaced as the user pages through checks.
	 */
	SplitOrderViewPanelUKGP secondPanel = null; 
	/**
	 * Left panel holding the order being split; setOrder places it at index 0 of orders, where
	 * previousCheck never reaches it.
	 */
	SplitOrderViewPanelUKGP mainPanel = null;
	RelativeLayout toolsPanel = null;
	TextView splitDivisorTV = null;
	Button splitDecrement = null;
	Button splitIncrement = null;
	Button splitCombineButton = null;
	Button previousButton = null;
	Button nextButton = null;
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
	 * Top, left, width and height are percentages of the screen read from the module properties,
	 * which initialize turns into the pixel fields that follow.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	int panelWidth = 0;
	int panelHeight = 0;
	public int headerHeight = 0;
	public int panelButtonsHeight = 0;
	public int buttonsHeight = 0;
	public int scrollHeight = 0;
	int movePanelWidth = 0;
	int buttonWidth = 0;
	int buttonHigh = 0;
	int prevNextButtonWidth = 0;
	int pad = 0;
	/**
	 * Cleared when the Orientation property is Landscape; it selects the screen size used for
	 * layout and the orientation requested in show and showPage.
	 */
	boolean portrait = true;
	public int headingFontSize = 0;
	public int orderListFontSize = 0; 
	public int counterFontSize = 0;
	public int labelFontSize = 0;
	Typeface typeface = null;
	Typeface boldTypeface = null;
	int background = 0;
	int panelBackground = 0;
	public int orderViewSelectedRow = 0;
	boolean useSeats = false;
	/**
	 * Panels in check order, index 0 being the main panel; null before setOrder and after
	 * saveOrders or cancelSplit, and reordered by line count inside saveOrders.
	 */
	ArrayList orders = null;
	TextView numberOfChecksLabel = null;
	/**
	 * Index into orders of the right-hand panel; setOrder sets it to 1 and it is reset to 0 when a
	 * session ends.
	 */
	int currentCheck = 0;
	/**
	 * Number of pieces splitItem cuts a line into; the divisor buttons keep it between 2 and 8.
	 */
	int splitDivisor = 2;
	int textColor = Color.BLACK;
	public int counterTextColor = Color.BLACK;
	/**
	 * Order copy made by setOrder; addCheck reads its orderNumber for the subtitles of new checks.
	 */
	Order thisOrder = null;
	
	AccuPOS program = null;

	public SplitCheckViewUKGP(AccuPOS program) 
	{
		this.program = program;
	}

	/**
	 * Moves the selected lines of every panel other than splitPanel into splitPanel. If splitPanel
	 * has no order, a fresh one is built for the current user with the main order's auto gratuity
	 * and customer, and it is attached only when at least one line arrived, so an empty move
	 * leaves the panel orderless. The moved LineItem objects themselves are added, stamped with a
	 * change time.
	 */
	public void gatherItems(SplitOrderViewPanelUKGP splitPanel)
	{
		if (orders != null)
		{
			Order newOrder = splitPanel.getOrder();
			if (newOrder == null)
			{
				// A new order starts with line number 1 and an empty line list so moved lines can
				// be appended directly.
				newOrder = new Order();
				newOrder.created = new java.sql.Timestamp((new java.util.Date()).getTime());
				newOrder.lineItems = new java.util.Vector();
				newOrder.nextLineNumber = 1;
				newOrder.user = program.getCurrentUser().id;
				newOrder.autoGratuity = mainPanel.thisOrder.autoGratuity;
				if (mainPanel.thisOrder.customer != null)
					newOrder.customer = mainPanel.thisOrder.customer;
			}
			int ordersSize = orders.size();
			for (int i = 0; i < ordersSize; i++)
			{
				SplitOrderViewPanelUKGP orderPanel = (SplitOrderViewPanelUKGP) orders.get(i); 
				if (orderPanel != splitPanel)
				{
					// Each source panel gives up only its selected lines; removeSelectedItems runs
					// after they have been added to the target.
					ArrayList selectedItems = orderPanel.getSelectedItems();
					int itemsSize = selectedItems.size();
					for (int j = 0; j < itemsSize; j++)
					{
						LineItem l = (LineItem) selectedItems.get(j);
						// A source order number of 0 leaves movedFrom as it was, so lines from an
						// unnumbered order get no source recorded.
						if (orderPanel.getOrder().orderNumber != 0)
							l.movedFrom = orderPanel.getOrder().orderNumber;
						l.changed = new java.util.Date().getTime();
						newOrder.lineItems.add(l);
						// Marks the target so saveOrders will write its order.
						splitPanel.changed = true;
					}	
					
					orderPanel.removeSelectedItems();
				}
			}
			
			if (newOrder.lineItems != null && newOrder.lineItems.size() > 0)
				splitPanel.setOrder(newOrder);
			
			setToolsHeading();
		}
		// Runs even when orders is null so previous/next availability is refreshed after every
		// move.
		setButtons();
	}

	/**
	 * Cuts the single selected line of the main panel, or failing that of the right panel, into
	 * splitDivisor lines. The original keeps quantity divided by the divisor with gross recomputed
	 * from price, and divisor minus one copies are appended with new line ids. The last copy
	 * absorbs any rounding gap in gross and quantity so the pieces add up to the original; other
	 * selection sizes do nothing.
	 */
	private void splitItem()
	{
		int[] mainPanelSelectedIndices = mainPanel.getSelectedIndices();
		int mainPanelSelectedLineItemsCount = mainPanelSelectedIndices.length;
		int[] selectedIndices = secondPanel.getSelectedIndices();
		int selectedLineItemsCount = 0;
		if (secondPanel != null)
			selectedLineItemsCount = selectedIndices.length;

		// Split the main panel
		if (mainPanelSelectedLineItemsCount == 1)
		{
			Order currentOrder = mainPanel.getOrder();
			// The rebuilt Vector holds the same LineItem objects as the order, so the selected
			// line edited below is also the one in the new list.
			java.util.Vector newLineItems = new java.util.Vector();
			int lineItemCount = mainPanel.thisOrder.lineItems.size();
			for (int i = 0; i < lineItemCount; i++)
			{
				newLineItems.add((LineItem) mainPanel.thisOrder.lineItems.get(i));
			}
			
			LineItem selectedLine = (LineItem) mainPanel.getSelectedItems().get(0);
			double grossTotal = selectedLine.vatGross;
			double qty = selectedLine.quantity;
			// Example with gross 10.00, quantity 1, price 10.00 and divisor 3: splitTotal is 3.33,
			// the original becomes quantity 0.333 and gross 3.33, the running total reaches 9.99
			// after the second copy, and the last copy gets 3.33 + 0.01 = 3.34.
			double splitTotal = Math.round(grossTotal / splitDivisor * 100.0) / 100.0;
			selectedLine.quantity = selectedLine.quantity / (double) splitDivisor;
			selectedLine.vatGross = Math.round(selectedLine.quantity * selectedLine.price * 100.0) / 100.0;
			selectedLine.priceChangedBy = program.getCurrentUser().id;
			selectedLine.changed = new java.util.Date().getTime();
			double splitGross = selectedLine.vatGross;
			double splitQty = selectedLine.quantity; 
			for (int i = 1; i < splitDivisor; i++)
			{
				// Copies are built from the original's XML after it was reduced, so each starts
				// with the reduced quantity and gross; created is offset by i so the copies get
				// distinct, ordered timestamps.
				LineItem l = new LineItem(selectedLine.toXml());
				// Takes the order's next line number and advances it, so each copy gets a new id.
				l.id = currentOrder.nextLineNumber++;
				l.created = new java.util.Date().getTime() + i;
				l.changed = new java.util.Date().getTime();
				// Adds the rounded share rather than the copy's own gross, so the final check
				// measures the gap against the original total.
				splitGross += splitTotal;
				splitQty += l.quantity;
				if (i == splitDivisor - 1)
				{
					// Gaps within 0.0001 are treated as floating-point noise and left alone.
					double dif = grossTotal - splitGross;
					if ((dif < -.0001) || (dif > .0001))
					{
						l.vatGross = l.vatGross + dif;
					}
					dif = qty - splitQty;
					if ((dif < -.0001) || (dif > .0001))
					{
						l.quantity = l.quantity + dif;
					}
				}
				newLineItems.add(l);
			}
			mainPanel.thisOrder.lineItems = newLineItems;
			mainPanel.setOrder(mainPanel.thisOrder);
			mainPanel.changed = true;
			// Disables the split controls after a split, so a fresh selection is needed before
			// splitting again.
			enableSplitItem(false);
		}
		// Split the second panel
		else if (selectedLineItemsCount == 1)
		{
			// Same procedure for the right-hand panel, reached only when the main panel does not
			// have exactly one line selected.
			LineItem selectedLine = (LineItem) secondPanel.getSelectedItems().get(0);
			double grossTotal = selectedLine.vatGross;
			double qty = selectedLine.quantity;
			double splitTotal = Math.round(grossTotal / splitDivisor * 100.0) / 100.0;
			selectedLine.quantity = selectedLine.quantity / (double) splitDivisor;
			selectedLine.vatGross = Math.round(selectedLine.quantity * selectedLine.price * 100.0) / 100.0;
			selectedLine.priceChangedBy = program.getCurrentUser().id;
			selectedLine.changed = new java.util.Date().getTime();
			Order currentOrder = secondPanel.getOrder();
			java.util.Vector newLineItems = new java.util.Vector();
			int lineItemCount = secondPanel.thisOrder.lineItems.size();
			for (int i = 0; i < lineItemCount; i++)
			{
				newLineItems.add((LineItem) secondPanel.thisOrder.lineItems.get(i));
			}
			double splitGross = selectedLine.vatGross;
			double splitQty = selectedLine.quantity;
			for (int i = 1; i < splitDivisor; i++)
			{
				LineItem l = new LineItem(selectedLine.toXml());
				l.id = currentOrder.nextLineNumber++;
				l.created = new java.util.Date().getTime() + i;
				l.changed = new java.util.Date().getTime();
				splitGross += splitTotal;
				splitQty += l.quantity;
				if (i == splitDivisor - 1)
				{
					double dif = grossTotal - splitGross;
					if ((dif < -.0001) || (dif > .0001))
					{
						l.vatGross = l.vatGross + dif;
					}
					dif = qty - splitQty;
					if ((dif < -.0001) || (dif > .0001))
					{
						l.quantity = l.quantity + dif;
					}
				}
				newLineItems.add(l);
			}
			secondPanel.thisOrder.lineItems = newLineItems;
			secondPanel.setOrder(secondPanel.thisOrder);
			secondPanel.changed = true;
			enableSplitItem(false);
		}
	}
	
	/**
	 * Merges two or more selected lines of the main panel, or otherwise of the right panel, into
	 * the first selected line, which takes the summed gross and quantity and a price derived from
	 * them. Every other selected line gets status "V" and doNotPrint, then is either zeroed in
	 * place or cancelled by an appended negated copy, depending on its id.
	 */
	private void combineItems()
	{
		int[] mainPanelSelectedIndices = mainPanel.getSelectedIndices();
		int mainPanelSelectedLineItemsCount = mainPanelSelectedIndices.length;
		int[] selectedIndices = secondPanel.getSelectedIndices();
		int selectedLineItemsCount = 0;
		if (secondPanel != null)
			selectedLineItemsCount = selectedIndices.length;
		
		// Combine main panel items
		if (mainPanelSelectedLineItemsCount > 1)
		{
			Order currentOrder = mainPanel.getOrder();
			java.util.Vector newLineItems = new java.util.Vector();
			int lineItemCount = mainPanel.thisOrder.lineItems.size();
			for (int i = 0; i < lineItemCount; i++)
			{
				newLineItems.add((LineItem) mainPanel.thisOrder.lineItems.get(i));
			}
			
			double grossTotal = 0;
			double qty = 0;
			for (int i = 0; i < mainPanelSelectedLineItemsCount; i++)
			{
				// The selected indices are used as positions in the order's line list;
				// newLineItems mirrors it, and copies are only appended at the end, so these
				// positions stay valid while the loop below still reads them.
				LineItem selectedLine = (LineItem) newLineItems.get(mainPanelSelectedIndices[i]);
				grossTotal += selectedLine.vatGross;
				qty += selectedLine.quantity;
			}
			LineItem firstSelectedLine = (LineItem) newLineItems.get(mainPanelSelectedIndices[0]);
			firstSelectedLine.vatGross = grossTotal;
			// Quantity is rounded to three decimals and price to two. Example: lines of 3.33 at
			// quantity 0.333 and 3.34 at 0.334 give gross 6.67, quantity 0.667 and price 6.67 /
			// 0.667 = 10.00.
			firstSelectedLine.quantity = Math.round(qty * 1000.0) / 1000.0;
			firstSelectedLine.price = Math.round(grossTotal / qty * 100.0) / 100.0; 
			firstSelectedLine.priceChangedBy = program.getCurrentUser().id;
			firstSelectedLine.changed = new java.util.Date().getTime();
			for (int i = 1; i < mainPanelSelectedLineItemsCount; i++)
			{
				LineItem l = (LineItem) newLineItems.get(mainPanelSelectedIndices[i]);
				l.status = "V";
				l.doNotPrint = true;
				l.changed = new java.util.Date().getTime();
				
				// Non offline line so back out line
				if ((l.id > 1000) && 
						((currentOrder.orderNumber * 1000) - l.id > 1000 ||
								(currentOrder.orderNumber * 1000) - l.id < -1000))
				{
					l.quantity = 0;
					l.total = 0;
					l.vat1 = 0;
					l.vat2 = 0;
					l.vatGross = 0;
				}
				else
				{
					// The copy repeats the line with quantity, total, both VAT amounts and gross
					// negated under a new line id, so its amounts cancel the original's.
					LineItem l2 = new LineItem(l.toXml());
					l2.id = currentOrder.nextLineNumber++;
					l2.created = new java.util.Date().getTime() + i;
					l2.quantity *= -1;
					l2.total *= -1;
					l2.vat1 *= -1;
					l2.vat2 *= -1;
					l2.vatGross *= -1;
					newLineItems.add(l2);
				}
			}
			mainPanel.thisOrder.lineItems = newLineItems;
			mainPanel.setOrder(mainPanel.thisOrder);
			mainPanel.changed = true;
			enableSplitItem(false);
		}
		else if (selectedLineItemsCount > 1)
		{
			// Same procedure for the right-hand panel when the main panel has fewer than two lines
			// selected.
			Order currentOrder = secondPanel.getOrder();
			java.util.Vector newLineItems = new java.util.Vector();
			int lineItemCount = secondPanel.thisOrder.lineItems.size();
			for (int i = 0; i < lineItemCount; i++)
			{
				newLineItems.add((LineItem) secondPanel.thisOrder.lineItems.get(i));
			}
			
			double grossTotal = 0;
			double qty = 0;
			for (int i = 0; i < selectedLineItemsCount; i++)
			{
				LineItem selectedLine = (LineItem) newLineItems.get(selectedIndices[i]);
				grossTotal += selectedLine.vatGross;
				qty += selectedLine.quantity;
			}
			LineItem firstSelectedLine = (LineItem) newLineItems.get(selectedIndices[0]);
			firstSelectedLine.vatGross = grossTotal;
			firstSelectedLine.quantity = Math.round(qty * 1000.0) / 1000.0;
			firstSelectedLine.price = Math.round(grossTotal / qty * 100.0) / 100.0; 
			firstSelectedLine.priceChangedBy = program.getCurrentUser().id;
			firstSelectedLine.changed = new java.util.Date().getTime();
			for (int i = 1; i < selectedLineItemsCount; i++)
			{
				LineItem l = (LineItem) newLineItems.get(selectedIndices[i]);
				l.status = "V";
				l.doNotPrint = true;
				l.changed = new java.util.Date().getTime();
				
				// Non offline line so back out line
				if ((l.id > 1000) && 
						((currentOrder.orderNumber * 1000) - l.id > 1000 ||
								(currentOrder.orderNumber * 1000) - l.id < -1000))
				{
					l.quantity = 0;
					l.total = 0;
					l.vat1 = 0;
					l.vat2 = 0;
					l.vatGross = 0;
				}
				else
				{
					LineItem l2 = new LineItem(l.toXml());
					l2.id = currentOrder.nextLineNumber++;
					l2.created = new java.util.Date().getTime() + i;
					l2.quantity *= -1;
					l2.total *= -1;
					l2.vat1 *= -1;
					l2.vat2 *= -1;
					l2.vatGross *= -1;
					newLineItems.add(l2);
				}
			}
			secondPanel.thisOrder.lineItems = newLineItems;
			secondPanel.setOrder(secondPanel.thisOrder);
			secondPanel.changed = true;
			enableSplitItem(false);
		}
	}
	
	/**
	 * Stores the id on the first panel's order and runs saveOrders again; saveOrders stops early
	 * while that order has neither id nor table, so a non-empty id lets this call go on to save.
	 */
	public void setOrderId(String orderId)
	{
		if (orders.size() > 0)
		{
			SplitOrderViewPanelUKGP firstPanel = (SplitOrderViewPanelUKGP) orders.get(0);
			Order order = firstPanel.getOrder();
			order.orderId = orderId;
			saveOrders();
		}
	}
	
	/**
	 * Same as setOrderId but supplies the table name, which also satisfies the id-or-table check
	 * in saveOrders.
	 */
	public void setTable(Table table)
	{
		if (orders.size() > 0)
		{
			SplitOrderViewPanelUKGP firstPanel = (SplitOrderViewPanelUKGP) orders.get(0);
			Order order = firstPanel.getOrder();
			order.table = table.name;
			saveOrders();
		}
	}
	
	/**
	 * Writes each changed panel's order through the program and closes the split. If the first
	 * panel changed and its order has neither id nor table, it only flags isSplitting, asks the
	 * program for an id and returns, leaving all panels and state in place for a later call.
	 */
	public void saveOrders()
	{
		int orderCount = orders.size();
		Order rawOrder = null;
		if (orderCount > 0)
		{
			SplitOrderViewPanelUKGP firstPanel = (SplitOrderViewPanelUKGP) orders.get(0);
			rawOrder = firstPanel.getOrder();
			if (firstPanel.changed)
			{
				if ((rawOrder.orderId == null || rawOrder.orderId.length() == 0) && (rawOrder.table == null || rawOrder.table.length() == 0))
				{
					program.isSplitting = true;
					program.getOrderId(rawOrder);
					return;
				}
			}
		}
		
		// Puts the panels with the most lines first, so fuller checks are saved before emptier
		// ones; rawOrder was taken from the first panel before this reorder.
		java.util.Collections.sort(orders, new OrdersSort());
		
		for (int i = 0; i < orderCount; i++)
		{
			SplitOrderViewPanelUKGP ordPanel = (SplitOrderViewPanelUKGP) orders.get(i); 
			Order ord = ordPanel.getOrder();
			if (ordPanel.changed && ord != null && ord.lineItems != null)
			{
				// Orders still lacking both id and table take their panel's own orderId and the
				// first order's table.
				if ((ord.orderId == null || ord.orderId.length() == 0) && (ord.table == null || ord.table.length() == 0))
				{
					ord.orderId = ordPanel.orderId;
					ord.table = rawOrder.table;
				}
				if (ord.lineItems.isEmpty()) ord.taxAuthorities = null; // Null tax authorities on void order
				// Each saved order is also passed to invoiceVoidedOrder, in that order.
				program.saveOrder(ord);
				program.invoiceVoidedOrder(ord);
			}
		}
		
		// Clears the session the same way cancelSplit does, once saving is done.
		program.isSplitting = false;
		SplitCheckViewUKGP.this.orders = null;
		SplitCheckViewUKGP.this.currentCheck = 0;
		SplitCheckViewUKGP.this.program.setCurrentOrder(null);
		SplitCheckViewUKGP.this.program.viewCurrentOrder();
		hide();
	}
	
	/**
	 * Counts only panels that hold an order, so empty check panels are left out of the total
	 * shown.
	 */
	public void setToolsHeading()
	{
		int totalOrders = 0;
		for (int i = 0; i < orders.size(); i++)
		{
			SplitOrderViewPanelUKGP ordPanel = (SplitOrderViewPanelUKGP) orders.get(i);
			if (ordPanel.thisOrder != null)
			{
				totalOrders++;
			}
		}
		
		numberOfChecksLabel.setText(program.getLiteral("Number Of Checks:") + " " + totalOrders);
	}
	
	/**
	 * Previous is enabled only past index 1, since index 0 is the main panel and never appears on
	 * the right; Next is enabled only when a panel exists after the current one. Example: with
	 * three panels and currentCheck 1, Previous is off and Next is on.
	 */
	public void setButtons()
	{
		previousButton.setEnabled(currentCheck > 1);
		SplitOrderViewPanelUKGP currentPanel = (SplitOrderViewPanelUKGP) orders.get(currentCheck); 
		boolean nextIsEnabled = (currentCheck < orders.size()-1);
		if (nextIsEnabled)
		{
			if (currentCheck == orders.size()-1 && currentPanel.getOrder() != null)
				nextButton.setEnabled(true);
			else
				nextButton.setEnabled(nextIsEnabled);
		}
		else 
			nextButton.setEnabled(nextIsEnabled);
	}
	
	/**
	 * Steps the right-hand slot back one panel. addCheckPanel and toolsPanel are positioned by the
	 * shown panel's id, so all three are removed and re-added with layout params anchored to the
	 * new panel.
	 */
	public void previousCheck()
	{
		if (currentCheck < 1)
			return;
		layout.removeView(secondPanel);
		layout.removeView(addCheckPanel);
		layout.removeView(toolsPanel);
		secondPanel = (SplitOrderViewPanelUKGP) orders.get(--currentCheck);
		RelativeLayout.LayoutParams panelLP = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
		panelLP.setMargins(0, pad, 0, 0);
		panelLP.addRule(RelativeLayout.RIGHT_OF, moveButtonsPanel.getId());
		panelLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layout.addView(secondPanel, panelLP);
		RelativeLayout.LayoutParams panelLP2 = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
		panelLP2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		panelLP2.addRule(RelativeLayout.RIGHT_OF, secondPanel.getId());
		panelLP2.setMargins((pad / 2) * 3, pad, 0, 0);
		layout.addView(addCheckPanel, panelLP2);
		RelativeLayout.LayoutParams srlp = new RelativeLayout.LayoutParams(viewWide, buttonsHeight); 
		srlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		srlp.addRule(RelativeLayout.BELOW, mainPanel.getId());
		// RelativeLayout keeps one rule per verb, so this second BELOW replaces the first and the
		// tools row sits under the right-hand panel.
		srlp.addRule(RelativeLayout.BELOW, secondPanel.getId());
		srlp.setMargins(0, 0, 0, 0);
		layout.addView(toolsPanel,srlp);
		setButtons();
	}
	
	/**
	 * Called by both the Next button and the large add-check button. Going past the last panel
	 * creates a fresh empty check through addCheck(true), which appends it; otherwise the next
	 * existing panel is shown the same way previousCheck does it.
	 */
	public void nextCheck()
	{
		currentCheck++;
		if (currentCheck >= orders.size())
		{
			addCheck(true);
			return;
		}
		layout.removeView(secondPanel);
		layout.removeView(addCheckPanel);
		layout.removeView(toolsPanel);
		secondPanel = (SplitOrderViewPanelUKGP) orders.get(currentCheck);
		RelativeLayout.LayoutParams panelLP = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
		panelLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		panelLP.addRule(RelativeLayout.RIGHT_OF, moveButtonsPanel.getId());
		panelLP.setMargins(0, pad, 0, 0);
		layout.addView(secondPanel, panelLP);
		RelativeLayout.LayoutParams panelLP2 = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
		panelLP2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		panelLP2.addRule(RelativeLayout.RIGHT_OF, secondPanel.getId());
		panelLP2.setMargins((pad / 2) * 3, pad, 0, 0);
		layout.addView(addCheckPanel, panelLP2);
		RelativeLayout.LayoutParams srlp = new RelativeLayout.LayoutParams(viewWide, buttonsHeight); 
		srlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		srlp.addRule(RelativeLayout.BELOW, mainPanel.getId());
		srlp.addRule(RelativeLayout.BELOW, secondPanel.getId());
		srlp.setMargins(0, 0, 0, 0);
		layout.addView(toolsPanel,srlp);
		setButtons();
	}
	
	/**
	 * Creates a new empty panel and shows it in the right-hand slot. With gotoCheck true, from
	 * nextCheck after currentCheck has already passed the end, it is appended. With gotoCheck
	 * false, from loadSelectedOrder, currentCheck advances only if the shown panel holds an order,
	 * and the new panel replaces the shown one when that one is unchanged.
	 */
	public void addCheck(boolean gotoCheck)
	{
		layout.removeView(secondPanel);
		layout.removeView(addCheckPanel);
		layout.removeView(toolsPanel);
		
		if (!gotoCheck)
		{
			if (secondPanel.thisOrder != null) 
				currentCheck++;
		}

		// Create a new secondPanel instance.
		SplitOrderViewPanelUKGP op = new SplitOrderViewPanelUKGP(program, this, panelWidth, panelHeight, panelBackground, useSeats, typeface, orderListFontSize, textColor);
		// The title number is currentCheck + 1 and the subtitle uses currentCheck as suffix; the
		// view id 6000 + currentCheck is what the add-check column and tools row are anchored to.
		op.setTitle(program.getLiteral("Check #") + (currentCheck + 1),  " " + thisOrder.orderNumber + "-" + (currentCheck), gotoCheck);
		op.setId(6000 + currentCheck);
		op.setOrder(null);
		
		RelativeLayout.LayoutParams panelLP = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
		panelLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		panelLP.addRule(RelativeLayout.RIGHT_OF, moveButtonsPanel.getId());
		panelLP.setMargins(0, pad, 0, 0);
		layout.addView(op, panelLP);
		RelativeLayout.LayoutParams panelLP2 = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
		panelLP2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		panelLP2.addRule(RelativeLayout.RIGHT_OF, op.getId());
		panelLP2.setMargins((pad / 2) * 3, pad, 0, 0);
		layout.addView(addCheckPanel, panelLP2);
		RelativeLayout.LayoutParams srlp = new RelativeLayout.LayoutParams(viewWide, buttonsHeight); 
		srlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		srlp.addRule(RelativeLayout.BELOW, mainPanel.getId());
		srlp.addRule(RelativeLayout.BELOW, op.getId());
		srlp.setMargins(0, 0, 0, 0);
		layout.addView(toolsPanel,srlp);
		
		// Example right after setOrder: orders holds two panels, currentCheck is 1 and the right
		// panel is empty and unchanged, so a load replaces it at index 1 and orders keeps two
		// entries.
		if (!gotoCheck && !secondPanel.changed)
			orders.set(currentCheck, op);
		else
			orders.add(op);
		secondPanel = op;
	}
	
	/**
	 * Pulls the selected lines of all other panels, the main one included, into the right-hand
	 * panel, then sets the main panel's order on it again after its lines were removed.
	 */
	public void moveLinesRight()
	{
		gatherItems(secondPanel);
		Order mainOrder = mainPanel.getOrder();
		mainPanel.setOrder(mainOrder);
		setToolsHeading();
	}
	
	/**
	 * Pulls the selected lines of every other check back into the main panel.
	 */
	public void moveLinesLeft()
	{
		gatherItems(mainPanel);
		setToolsHeading();
	}
	
	/**
	 * Adds another saved order as a new check. The order is rebuilt from its XML, and a dialog
	 * rejects it if a panel already holds an order with the same orderId. Another dialog rejects
	 * it unless it belongs to the current user, compared ignoring case, or the user passes the
	 * program's hasAccess check with the given flag.
	 */
	public void loadSelectedOrder(Order order)
	{
		if (order == null)
			return;
		order = new Order(order.toXml(), true);
		// Check to see if the order has been loaded already.
		boolean alreadyLoaded = false;
		int paneCount = orders.size();
		for (int i = 0; i < paneCount; i++)
		{
			SplitOrderViewPanelUKGP pane = (SplitOrderViewPanelUKGP) orders.get(i);
			if (pane.getOrder() != null && pane.getOrder().orderId.equals(order.orderId))
			{
				// Make dialog to tell user already loaded.
				alreadyLoaded = true;
				String title = "";
				String msg = "";
				title = program.getLiteral("Load Order Error");
				msg = program.getLiteral("This order has already been loaded.") + "\n\n";
				TextView messageText;
				messageText = new TextView(program.getContext());
				messageText.setText(msg);
				messageText.setGravity(Gravity.CENTER); 
			    AlertDialog.Builder builder = new AlertDialog.Builder(program.getContext());
			    builder.setView(messageText);
			    builder.setTitle(title);
			    builder.setNegativeButton(program.getLiteral("OK"), new DialogInterface.OnClickListener() 
			    { 
			       public void onClick(final DialogInterface dialog, final int id) 
			        {
			    	   dialog.cancel(); 
			         }
			     });
			    final AlertDialog alert = builder.create();
			    alert.show();
			    // Stops at the first duplicate so only one dialog is shown.
			    break;
			}
		}
		
		if (!alreadyLoaded)
		{	
			User currentUser = program.getCurrentUser();
			if (order.user.equalsIgnoreCase(currentUser.id) || program.hasAccess(268435456L, false))
			{
				addCheck(false);
			}
			else
			{
				String title = "";
				String msg = "";
				title = program.getLiteral("Load Order");
				msg = program.getLiteral("You do not have access to open this order for Server");
				msg += ":" + " " + order.user;
				TextView messageText;
				messageText = new TextView(program.getContext());
				messageText.setText(msg);
				messageText.setGravity(Gravity.CENTER); 
			    AlertDialog.Builder builder = new AlertDialog.Builder(program.getContext());
			    builder.setView(messageText);
			    builder.setTitle(title);
			    builder.setNegativeButton(program.getLiteral("OK"), new DialogInterface.OnClickListener() 
			    { 
			       public void onClick(final DialogInterface dialog, final int id) 
			        {
			    	   dialog.cancel(); 
			         }
			     });
			    final AlertDialog alert = builder.create();
			    alert.show();
			    return;
			}
			// Fills the last panel in orders, relying on addCheck having left the new panel there;
			// its title number is the panel count.
			int lastPanel = orders.size();
			SplitOrderViewPanelUKGP pane = (SplitOrderViewPanelUKGP) orders.get(lastPanel - 1);
			pane.setTitle(program.getLiteral("Check #") + lastPanel,  " " + order.orderNumber, false);
			pane.setOrder(order);
			setToolsHeading();
		}
	}

	/**
	 * Rebuilds the whole screen for an order: the order goes into the left panel, an empty panel
	 * sits right of the move-button column, the add-check column sits right of that and the tools
	 * row runs underneath. orders is recreated with just these two panels, dropping any earlier
	 * split state. Sizes and images from initialize must already be set.
	 */
	public void setOrder(Order order)
	{
		// Works on a new Order built from the given order's XML rather than on the passed
		// instance.
		thisOrder = new Order(order.toXml(), true);
		// add two checks: the full order and an empty one
		layout.removeAllViews();
		SplitOrderViewPanelUKGP op1 = new SplitOrderViewPanelUKGP(program, this, panelWidth, panelHeight, panelBackground, useSeats, typeface, orderListFontSize, textColor);
		op1.setTitle(program.getLiteral("Check #1 "), "" + thisOrder.orderNumber, false);
		op1.setOrder(thisOrder);
		op1.setId(6000);
		RelativeLayout.LayoutParams op1lp = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
		op1lp.setMargins(pad, pad, 0, 0);		
		op1lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		op1lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layout.addView(op1,op1lp);
		
		SplitOrderViewPanelUKGP op2 = new SplitOrderViewPanelUKGP(program, this, panelWidth, panelHeight, panelBackground, useSeats, typeface, orderListFontSize, textColor);
		orders = new ArrayList();
		mainPanel = op1;
		orders.add(op1);
		orders.add(op2);
		// currentCheck still holds its value from before this call, 0 after construction,
		// saveOrders or cancelSplit, so the subtitle ends in -1.
		op2.setTitle(program.getLiteral("Check #2 "), thisOrder.orderNumber + "-" + (currentCheck + 1), true);
		op2.setOrder(null);
		op2.setId(6001);
		RelativeLayout.LayoutParams op2lp = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
			
		secondPanel = op2;
		currentCheck = 1;
		moveButtonsPanel = new LinearLayout(program.getContext());
		moveButtonsPanel.setBackgroundColor(background);
		moveButtonsPanel.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		moveButtonsPanel.setId(6500);
		moveButtonsPanel.setOrientation(LinearLayout.VERTICAL);
		op2lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// moveButtonsPanel is added to layout further down; RelativeLayout resolves RIGHT_OF by id
		// at layout time, so the rule takes effect once both are children.
		op2lp.addRule(RelativeLayout.RIGHT_OF, moveButtonsPanel.getId());
		op2lp.setMargins(0, pad, 0, 0);
		layout.addView(op2,op2lp);

		splitItemsPanel = new LinearLayout(program.getContext());
		splitItemsPanel.setOrientation(LinearLayout.VERTICAL);
		splitItemsPanel.setBackgroundColor(background);
		splitItemsPanel.setGravity(Gravity.CENTER);
		splitItemsPanel.setId(6490);
		
		splitDecrement = new Button(program.getContext());
		splitDecrement.setEnabled(false);
		splitDecrement.setId(5190);
		// The first matching state set wins: pressed shows the down image and enabled the normal
		// one. A disabled plain Button is neither enabled nor checkable, so it matches the
		// -state_checkable entry and shows the down image as its disabled look; the empty set
		// catches the rest.
		StateListDrawable slddd = new StateListDrawable(); 
		slddd.addState(new int[] { android.R.attr.state_pressed}, decrementButtonDownDrawable);
		slddd.addState(new int[] {android.R.attr.state_enabled}, decrementButtonDrawable);
		slddd.addState(new int[] {-android.R.attr.state_checkable}, decrementButtonDownDrawable);
		slddd.addState(new int[]{}, decrementButtonDrawable);
		splitDecrement.setBackgroundDrawable(slddd);
		splitDecrement.setGravity(Gravity.CENTER);
		splitDecrement.setTypeface(typeface);
		splitDecrement.setPadding(0, 0, 0, 0);
		splitDecrement.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Decrement stops at 2 rather than wrapping.
				if (splitDivisor > 2)
					splitDivisor--;
				splitDivisorTV.setText("" + splitDivisor);
			}
		});
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(movePanelWidth / 3, movePanelWidth / 3);
		ll.gravity = Gravity.CENTER_HORIZONTAL;
		splitItemsPanel.addView(splitDecrement,ll);
		splitDivisorTV = new TextView(program.getContext());
		splitDivisorTV.setId(5194);
		splitDivisorTV.setText("" + splitDivisor);
		splitDivisorTV.setGravity(Gravity.CENTER);
		splitDivisorTV.setTextColor(textColor);
		splitDivisorTV.setBackgroundColor(background);
		splitDivisorTV.setTypeface(boldTypeface);
		splitDivisorTV.setTextSize(counterFontSize);
		LinearLayout.LayoutParams sllp = new LinearLayout.LayoutParams(movePanelWidth / 3, movePanelWidth / 3);
		sllp.gravity = Gravity.CENTER_HORIZONTAL;
		splitItemsPanel.addView(splitDivisorTV,sllp);
		splitIncrement = new Button(program.getContext());
		splitIncrement.setEnabled(false);
		splitIncrement.setId(5191);
		StateListDrawable slddi = new StateListDrawable(); 
		slddi.addState(new int[] { android.R.attr.state_pressed}, incrementButtonDownDrawable);
		slddi.addState(new int[] {android.R.attr.state_enabled}, incrementButtonDrawable);
		slddi.addState(new int[] {-android.R.attr.state_checkable}, incrementButtonDownDrawable);
		slddi.addState(new int[]{}, incrementButtonDrawable);
		splitIncrement.setBackgroundDrawable(slddi);
		splitIncrement.setGravity(Gravity.CENTER);
		splitIncrement.setTypeface(typeface);
		splitIncrement.setPadding(0, 0, 0, 0);
		splitIncrement.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Increment wraps from 8 back to 2, so repeated taps cycle through 2 to 8.
				splitDivisor++;
				if (splitDivisor > 8) 
					splitDivisor = 2;
				splitDivisorTV.setText("" + splitDivisor);
			}
		});
		sllp = new LinearLayout.LayoutParams(movePanelWidth / 3, movePanelWidth / 3);
		sllp.gravity = Gravity.CENTER_HORIZONTAL;
		splitItemsPanel.addView(splitIncrement,sllp);

		splitItemsPanel.setPadding(0, movePanelWidth / 3, 0, movePanelWidth / 10);
		LinearLayout.LayoutParams sipllp = new LinearLayout.LayoutParams(movePanelWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		moveButtonsPanel.addView(splitItemsPanel, sipllp);
		
		splitCombineButton = new Button(program.getContext());
		splitCombineButton.setEnabled(false);
		splitCombineButton.setId(5192);
		StateListDrawable sldd = new StateListDrawable(); 
		sldd.addState(new int[] { android.R.attr.state_pressed}, disabledSplitButtonDrawable);
		sldd.addState(new int[] {android.R.attr.state_enabled}, splitButtonDrawable);
		sldd.addState(new int[] {-android.R.attr.state_checkable}, disabledSplitButtonDrawable);
		sldd.addState(new int[]{}, splitButtonDrawable);
		// The label is made transparent and serves as a mode flag: the click handler reads it, and
		// enableSplitItem and enableCombineItem switch it between Split and Combine.
		splitCombineButton.setText("Split");
		splitCombineButton.setTextColor(Color.TRANSPARENT);
		splitCombineButton.setBackgroundDrawable(sldd);
		splitCombineButton.setGravity(Gravity.CENTER);
		splitCombineButton.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if (splitCombineButton.getText().toString().contains("Combine"))
					combineItems();
				else
					splitItem();
				
			}
			
		});
		sllp = new LinearLayout.LayoutParams((movePanelWidth / 3) * 2, (movePanelWidth / 20) * 6);
		sllp.gravity = Gravity.CENTER_HORIZONTAL;
		sllp.setMargins(0, 0, 0, (movePanelWidth / 3));
		moveButtonsPanel.addView(splitCombineButton,sllp);
		
		// Move-right button; with no enabled-state entry it always looks active and runs
		// moveLinesRight on every tap.
		Button mrb = new Button(program.getContext());
		StateListDrawable slmrb = new StateListDrawable(); 
		slmrb.addState(new int[] { android.R.attr.state_pressed}, moveRightButtonDownDrawable);
		slmrb.addState(new int[] {android.R.attr.state_focused}, moveRightButtonDrawable);
		slmrb.addState(new int[]{}, moveRightButtonDrawable);
		mrb.setBackgroundDrawable(slmrb);
		mrb.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				moveLinesRight();
			}
			
		});
		sllp = new LinearLayout.LayoutParams(movePanelWidth / 3, movePanelWidth / 3);
		sllp.gravity = Gravity.CENTER_HORIZONTAL;
		sllp.setMargins(0, 0, 0, movePanelWidth / 10);
		moveButtonsPanel.addView(mrb,sllp);
		
		Button mlb = new Button(program.getContext());
		StateListDrawable slmlb = new StateListDrawable(); 
		slmlb.addState(new int[] { android.R.attr.state_pressed}, moveLeftButtonDownDrawable);
		slmlb.addState(new int[] {android.R.attr.state_focused}, moveLeftButtonDrawable);
		slmlb.addState(new int[]{}, moveLeftButtonDrawable);
		mlb.setBackgroundDrawable(slmlb);
		mlb.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				moveLinesLeft();
			}
		});
		sllp = new LinearLayout.LayoutParams(movePanelWidth / 3, movePanelWidth / 3);
		sllp.gravity = Gravity.CENTER_HORIZONTAL;
		sllp.setMargins(0, 0, 0, 0);
		moveButtonsPanel.addView(mlb,sllp);
		TextView moveItemTV = new TextView(program.getContext());
		moveItemTV.setText(program.getLiteral("Move Item"));
		moveItemTV.setGravity(Gravity.CENTER);
		moveItemTV.setTextColor(textColor);
		moveItemTV.setBackgroundColor(background);
		moveItemTV.setTypeface(typeface);
		moveItemTV.setTextSize(labelFontSize);
		LinearLayout.LayoutParams milp = new LinearLayout.LayoutParams((movePanelWidth / 3) * 2, (movePanelWidth / 20) * 6);
		milp.gravity = Gravity.CENTER_HORIZONTAL;
		milp.setMargins(0, 0, 0, 0);
		moveButtonsPanel.addView(moveItemTV, milp);
		
		// The top margin adds headerHeight so the move column starts level with the panels' line
		// lists rather than their headers.
		RelativeLayout.LayoutParams cirllp = new RelativeLayout.LayoutParams(movePanelWidth, panelHeight);
		cirllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		cirllp.addRule(RelativeLayout.RIGHT_OF,op1.getId());
		cirllp.setMargins(0,pad + headerHeight,0,0);
		layout.addView(moveButtonsPanel,cirllp);

		addCheckPanel = new LinearLayout(program.getContext());
		addCheckPanel.setId(7010);
		addCheckPanel.setOrientation(LinearLayout.VERTICAL);

		// The large add-check button fills the area below the previous/next row; it calls
		// nextCheck, which at the last panel creates a new check.
		Button ncb = new Button(program.getContext());
		StateListDrawable slncb = new StateListDrawable(); 
		slncb.addState(new int[] { android.R.attr.state_pressed}, addCheckDownDrawable);
		slncb.addState(new int[] {android.R.attr.state_focused}, addCheckDrawable);
		slncb.addState(new int[]{}, addCheckDrawable);
		ncb.setBackgroundDrawable(slncb);
		ncb.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				nextCheck();
			}
		});
		
		LinearLayout ncppnl = new LinearLayout(program.getContext());
		previousButton = new Button(program.getContext());
		previousButton.setId(7000);
		previousButton.setEnabled(false);
		LinearLayout.LayoutParams sllp2 = new LinearLayout.LayoutParams(prevNextButtonWidth, buttonHigh);
		sllp2.gravity = Gravity.CENTER_HORIZONTAL;
		ncppnl.addView(previousButton,sllp2);
		StateListDrawable sldd2 = new StateListDrawable(); 
		sldd2.addState(new int[] { android.R.attr.state_pressed}, disabledPrevButtonDrawable);
		sldd2.addState(new int[] {android.R.attr.state_enabled}, enabledPrevButtonDrawable);
		sldd2.addState(new int[] {-android.R.attr.state_checkable}, disabledPrevButtonDrawable);
		sldd2.addState(new int[]{}, enabledPrevButtonDrawable);
		previousButton.setBackgroundDrawable(sldd2);
		previousButton.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				previousCheck();
			}
		});
		
		nextButton = new Button(program.getContext());
		nextButton.setId(7001);
		nextButton.setEnabled(false);
		sllp2 = new LinearLayout.LayoutParams(prevNextButtonWidth, buttonHigh);
		sllp2.gravity = Gravity.CENTER_HORIZONTAL;
		ncppnl.addView(nextButton,sllp2);
		StateListDrawable sldd3 = new StateListDrawable(); 
		sldd3.addState(new int[] { android.R.attr.state_pressed}, disabledNextButtonDrawable);
		sldd3.addState(new int[] {android.R.attr.state_enabled}, enabledNextButtonDrawable);
		sldd3.addState(new int[] {-android.R.attr.state_checkable}, disabledNextButtonDrawable);
		sldd3.addState(new int[]{}, enabledNextButtonDrawable);
		nextButton.setBackgroundDrawable(sldd3);
		nextButton.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				nextCheck();
			}
		});
		
		LinearLayout.LayoutParams ncllp = new LinearLayout.LayoutParams(panelWidth, headerHeight);
		ncllp.setMargins(0, 0, 0, 0);
		addCheckPanel.addView(ncppnl,ncllp);
		// Height scrollHeight + panelButtonsHeight matches the size at which addCheckDrawable was
		// loaded in initialize.
		ncllp = new LinearLayout.LayoutParams(panelWidth, scrollHeight + panelButtonsHeight); 
		ncllp.setMargins(0, 0, 0, 0);
		addCheckPanel.addView(ncb,ncllp);
		op2lp = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
		op2lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		op2lp.addRule(RelativeLayout.RIGHT_OF, op2.getId());
		op2lp.setMargins((pad / 2) * 3, pad, 0, 0);
		layout.addView(addCheckPanel,op2lp);

		layout.setBackgroundColor(background);

		toolsPanel = new RelativeLayout(program.getContext());
		Button doneB = new Button(program.getContext());
		doneB.setId(7002);
		op2lp = new RelativeLayout.LayoutParams(buttonWidth, buttonHigh);
		op2lp.addRule(RelativeLayout.CENTER_VERTICAL);
		op2lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		op2lp.setMargins(0, 0, pad, 0);
		toolsPanel.addView(doneB,op2lp);
		StateListDrawable sldd4 = new StateListDrawable(); 
		sldd4.addState(new int[] { android.R.attr.state_pressed}, doneButtonDownDrawable);
		sldd4.addState(new int[] {android.R.attr.state_enabled}, doneButtonDrawable);
		sldd4.addState(new int[] {-android.R.attr.state_checkable}, doneButtonDownDrawable);
		sldd4.addState(new int[]{}, doneButtonDrawable);
		doneB.setBackgroundDrawable(sldd4);
		doneB.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// saveOrders may return early to request an order id; the view is hidden in either
				// case.
				saveOrders();
		 		main.setVisibility(View.INVISIBLE);
			}
		});
		
		Button can = new Button(program.getContext());
		can.setId(7004);
		op2lp = new RelativeLayout.LayoutParams(buttonWidth, buttonHigh);
		op2lp.addRule(RelativeLayout.CENTER_VERTICAL);
		op2lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		op2lp.setMargins(pad, 0, 0, 0);
		toolsPanel.addView(can,op2lp);
		StateListDrawable sldd41 = new StateListDrawable(); 
		sldd41.addState(new int[] { android.R.attr.state_pressed}, cancelButtonDownDrawable);
		sldd41.addState(new int[] {android.R.attr.state_enabled}, cancelButtonDrawable);
		sldd41.addState(new int[] {-android.R.attr.state_checkable}, cancelButtonDownDrawable);
		sldd41.addState(new int[]{}, cancelButtonDrawable);
		can.setBackgroundDrawable(sldd41);
		can.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				cancelSplit();
			}
		});
		
		Button load = new Button(program.getContext());
		load.setId(7005);
		op2lp = new RelativeLayout.LayoutParams(buttonWidth, buttonHigh);
		op2lp.addRule(RelativeLayout.CENTER_VERTICAL);
		op2lp.addRule(RelativeLayout.LEFT_OF,doneB.getId());
		op2lp.setMargins(0, 0, pad, 0);
		toolsPanel.addView(load,op2lp);
		StateListDrawable sldd42 = new StateListDrawable(); 
		sldd42.addState(new int[] { android.R.attr.state_pressed}, loadButtonDownDrawable);
		sldd42.addState(new int[] {android.R.attr.state_enabled}, loadButtonDrawable);
		sldd42.addState(new int[] {-android.R.attr.state_checkable}, loadButtonDownDrawable);
		sldd42.addState(new int[]{}, loadButtonDrawable);
		load.setBackgroundDrawable(sldd42);
		load.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				program.loadOrder();
			}
		});
		
		numberOfChecksLabel = new TextView(program.getContext());
		numberOfChecksLabel.setGravity(Gravity.RIGHT | Gravity.CENTER);
		numberOfChecksLabel.setTextColor(textColor);
		// Runs once orders and the label both exist, so the count is correct before the label is
		// laid out.
		setToolsHeading();
		numberOfChecksLabel.setId(7003);
		op2lp = new RelativeLayout.LayoutParams(buttonWidth, buttonHigh);
		op2lp.addRule(RelativeLayout.CENTER_VERTICAL);
		op2lp.addRule(RelativeLayout.LEFT_OF,load.getId());
		op2lp.setMargins(0, 0, pad * 2, 0);
		toolsPanel.addView(numberOfChecksLabel,op2lp);
		RelativeLayout.LayoutParams srlp = new RelativeLayout.LayoutParams(viewWide, buttonsHeight); 
		srlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		srlp.addRule(RelativeLayout.BELOW, mainPanel.getId());
		srlp.addRule(RelativeLayout.BELOW, op2.getId());
		srlp.setMargins(0, 0, 0, 0);
		layout.addView(toolsPanel,srlp);
	}
	
    /**
     * Returns the center button to Split mode with the split images, and enables or disables it
     * together with both divisor buttons.
     */
    public void enableSplitItem(boolean enable)
    {
		splitIncrement.setEnabled(enable);
		splitDecrement.setEnabled(enable);
		//Set the Split/Combine button state and appearance
		StateListDrawable sldd = new StateListDrawable(); 
		sldd.addState(new int[] { android.R.attr.state_pressed}, disabledSplitButtonDrawable);
		sldd.addState(new int[] {android.R.attr.state_enabled}, splitButtonDrawable);
		sldd.addState(new int[] {-android.R.attr.state_checkable}, disabledSplitButtonDrawable);
		sldd.addState(new int[]{}, splitButtonDrawable);
		splitCombineButton.setBackgroundDrawable(sldd);
		splitCombineButton.setEnabled(enable);
		splitCombineButton.setText("Split");
    }
    
    /**
     * Switches the center button to Combine mode with the combine images and turns the divisor
     * buttons off, since the divisor plays no part in combining.
     */
    public void enableCombineItem()
    {
		splitIncrement.setEnabled(false);
		splitDecrement.setEnabled(false);
		//Enable the Split/Combine button and change the appearance
		StateListDrawable sldd = new StateListDrawable(); 
		sldd.addState(new int[] { android.R.attr.state_pressed}, disabledCombineButtonDrawable);
		sldd.addState(new int[] {android.R.attr.state_enabled}, combineButtonDrawable);
		sldd.addState(new int[] {-android.R.attr.state_checkable}, disabledCombineButtonDrawable);
		sldd.addState(new int[]{}, combineButtonDrawable);
		splitCombineButton.setBackgroundDrawable(sldd);
		splitCombineButton.setEnabled(true);
		splitCombineButton.setText("Combine");
    }
	
	/**
	 * Applies the orientation and attaches layout inside main at the computed offset and size;
	 * initialize calls it once, after which only the content of layout changes.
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
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(viewWide, viewHigh);
		lp.setMargins(viewLeft, viewTop, 0, 0);
		lp.gravity = Gravity.TOP;
		main.addView(layout, lp);
	}

	/**
	 * Makes the prebuilt view visible on top and flags the program as splitting; what it shows
	 * comes from the latest setOrder.
	 */
	@Override
	public void show() 
	{
		if (portrait) 
			program.setPortrait();
		else 
			program.setLandscape();
		
		String menuName = "MAIN";
		program.setMenu(menuName);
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
	 * Ends the session without saving: clearing orders drops every panel and its edits, and the
	 * program returns to its current-order view with no order set.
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
	 * Reads position, size, seat and orientation settings, converts percentages to pixels, creates
	 * main and layout and attaches main to the activity. It then loads every button image at the
	 * size it will be drawn and leaves the view hidden until show.
	 */
	@SuppressWarnings("rawtypes")
	public void initialize(Hashtable props)
	{
		if (props != null)
		{
			String sTop = (String) props.get("Top");
			if (sTop != null && sTop.length() > 0)
				top = Integer.parseInt(sTop);
			
			String sLeft = (String) props.get("Left");
			if (sLeft != null && sLeft.length() > 0)
				left = Integer.parseInt(sLeft);
			
			String sWidth = (String) props.get("Width");
			if (sWidth != null && sWidth.length() > 0)
				width = Integer.parseInt(sWidth);
			
			String sHeight = (String) props.get("Height");
			if (sHeight != null && sHeight.length() > 0)
				height = Integer.parseInt(sHeight);
			
			String tabName = (String) props.get("TabName");
			
			String sUseSeats = (String) props.get("Seats");
			if (sUseSeats != null)
				useSeats = Boolean.parseBoolean(sUseSeats);
				
			Font f1 = program.getFont("NORMAL", "SPLIT_CHECK_HEADING");
			Font f2 = program.getFont("BOLD", "SPLIT_CHECK_COUNTER");
			Font f3 = program.getFont("NORMAL", "SPLIT_CHECK_MOVE_ITEM_LABEL");
			Font f4 = program.getFont("NORMAL", "SPLIT_CHECK_ORDER_LIST");
			
			this.typeface = f1.typeface;
			boldTypeface = f2.typeface;
			headingFontSize = (int) f1.size;
			labelFontSize = (int) f3.size;
			orderListFontSize = (int) f4.size;
			counterFontSize = (int) f2.size;
			
			String orientation = (String)props.get("Orientation");
			// Any other orientation value keeps portrait, so the property must be present.
			if (orientation.compareToIgnoreCase("Landscape") == 0) 
				portrait = false;

			Point screenSize = program.getDeviceScreenSize(portrait, false);
			int screenWide = screenSize.x;
			int screenHigh = screenSize.y;
			
			// Integer arithmetic divides before rounding, so results are truncated, e.g. 1280 * 33
			// / 100 gives 422.
			viewWide = Math.round(screenWide * width / 100);
			viewHigh = Math.round(screenHigh * height / 100);
			viewTop = Math.round(screenHigh * top / 100);
			viewLeft = Math.round(screenWide * left / 100);
			
			// Example for a 1280 by 800 view: panelWidth 373 - 42 = 331, pad 42, panelHeight 37 *
			// 17 = 629, headerHeight 89, panelButtonsHeight 41, scrollHeight 499, movePanelWidth
			// 1280 - (993 + 147) = 140, buttonWidth 256, buttonHigh 63, buttonsHeight 129.
			panelWidth = ((viewWide - (viewWide / 8)) / 3);
			pad = viewWide / 30;
			panelWidth = panelWidth - pad;
			panelHeight = ((viewHigh - pad) / 20) * 17;
			headerHeight = panelHeight / 7;
			panelButtonsHeight = panelHeight / 15;
			scrollHeight = panelHeight - (headerHeight + panelButtonsHeight);
			// The move column gets whatever width remains after three panels and seven half-pads
			// of spacing.
			movePanelWidth = viewWide - (((3 * panelWidth) + ((pad / 2) * 7)));
			prevNextButtonWidth = panelWidth / 2;
			buttonWidth = viewWide / 5;
			buttonHigh = (viewHigh - (pad)) / 12;
			buttonsHeight = viewHigh - pad - panelHeight;

			main = new FrameLayout(program);
			// Key listeners return false, so key events pass on unhandled.
			main.setOnKeyListener(new View.OnKeyListener()
			{
				public boolean onKey(View v, int keyCode, KeyEvent event) 
				{
					return false;
				}
			});

			layout = new RelativeLayout(program);
			layout.setFocusable(false);
			layout.setOnKeyListener(new View.OnKeyListener()
			{ 
				public boolean onKey(View v, int keyCode, KeyEvent event) 
				{
					return false;
				}
			});
			// An empty click listener makes the layout clickable, so taps on its empty areas stop
			// here.
			layout.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) { }
			});

			background = program.getBackgroundColor("SPLIT_CHECK_BACKGROUND");	
			panelBackground = program.getBackgroundColor("SPLIT_CHECK_BACKGROUND");
			orderViewSelectedRow = program.getBackgroundColor("SPLIT_CHECK_SELECTED_ROW");
			textColor = program.getTextColor("SPLIT_CHECK_TEXT");
			counterTextColor = program.getTextColor("SPLIT_CHECK_GUEST_COUNTER");
			
			program.addContentView(main, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}
		
		// Each image is requested at exactly the size of the view that uses it in setOrder, and
		// each pressed or disabled image is derived from its normal image.
		incrementButtonDrawable = program.getGraphicImage("FS_SPLIT_CHECK_INCREMENT_BUTTON", movePanelWidth / 3, movePanelWidth / 3, program.getLiteral(""));
		incrementButtonDownDrawable = program.getPressedStateImage("FS_SPLIT_CHECK_INCREMENT_BUTTON_DOWN", incrementButtonDrawable, true);
		decrementButtonDrawable = program.getGraphicImage("FS_SPLIT_CHECK_DECREMENT_BUTTON", movePanelWidth / 3, movePanelWidth / 3, program.getLiteral(""));
		decrementButtonDownDrawable = program.getPressedStateImage("FS_SPLIT_CHECK_DECREMENT_BUTTON_DOWN", decrementButtonDrawable, true);
		splitButtonDrawable = program.getGraphicImage("FS_SPLIT_CHECK_SPLIT_BUTTON", (movePanelWidth / 3) * 2, (movePanelWidth / 20) * 6, program.getLiteral(""));
		disabledSplitButtonDrawable = program.getPressedStateImage("FS_SPLIT_CHECK_SPLIT_BUTTON_DISABLED", splitButtonDrawable, true);
		combineButtonDrawable = program.getGraphicImage("FS_SPLIT_CHECK_COMBINE_BUTTON", (movePanelWidth / 3) * 2, (movePanelWidth / 20) * 6, program.getLiteral(""));
		disabledCombineButtonDrawable = program.getPressedStateImage("FS_SPLIT_CHECK_COMBINE_BUTTON_DISABLED", combineButtonDrawable, true);
		moveLeftButtonDrawable = program.getGraphicImage("FS_SPLIT_CHECK_MOVE_LEFT_BUTTON", movePanelWidth / 3, movePanelWidth / 3, program.getLiteral(""));
		moveLeftButtonDownDrawable = program.getPressedStateImage("FS_SPLIT_CHECK_MOVE_LEFT_BUTTON_DOWN", moveLeftButtonDrawable, true);
		moveRightButtonDrawable = program.getGraphicImage("FS_SPLIT_CHECK_MOVE_RIGHT_BUTTON", movePanelWidth / 3, movePanelWidth / 3, program.getLiteral(""));
		moveRightButtonDownDrawable = program.getPressedStateImage("FS_SPLIT_CHECK_MOVE_RIGHT_BUTTON_DOWN", moveRightButtonDrawable, true);
		enabledPrevButtonDrawable = program.getGraphicImage("FS_SPLIT_CHECK_PREV_BUTTON", prevNextButtonWidth, buttonHigh, program.getLiteral(""));
		disabledPrevButtonDrawable = program.getPressedStateImage("FS_SPLIT_CHECK_PREV_BUTTON_DISABLED", enabledPrevButtonDrawable, true);
		enabledNextButtonDrawable = program.getGraphicImage("FS_SPLIT_CHECK_NEXT_BUTTON", prevNextButtonWidth, buttonHigh, program.getLiteral(""));
		disabledNextButtonDrawable = program.getPressedStateImage("FS_SPLIT_CHECK_NEXT_BUTTON_DISABLED", enabledNextButtonDrawable, true);
		addCheckDrawable = program.getGraphicImage("FS_SPLIT_CHECK_ADD_NEW_CHECK_BUTTON", panelWidth , scrollHeight + panelButtonsHeight, program.getLiteral("")); 
		addCheckDownDrawable = program.getPressedStateImage("FS_SPLIT_CHECK_ADD_NEW_CHECK_BUTTON_DOWN", addCheckDrawable, true);
		cancelButtonDrawable = program.getGraphicImage("FS_SPLIT_CHECK_CANCEL_BUTTON", buttonWidth, buttonHigh, program.getLiteral(""));
		cancelButtonDownDrawable = program.getPressedStateImage("FS_SPLIT_CHECK_CANCEL_BUTTON_DOWN", cancelButtonDrawable, true);
		loadButtonDrawable = program.getGraphicImage("FS_SPLIT_CHECK_LOAD_BUTTON", buttonWidth, buttonHigh, program.getLiteral("")); 
		loadButtonDownDrawable = program.getPressedStateImage("FS_SPLIT_CHECK_LOAD_BUTTON_DOWN", loadButtonDrawable, true);
		doneButtonDrawable = program.getGraphicImage("FS_SPLIT_CHECK_DONE_BUTTON", buttonWidth, buttonHigh, program.getLiteral(""));
		doneButtonDownDrawable = program.getPressedStateImage("FS_SPLIT_CHECK_DONE_BUTTON_DOWN", doneButtonDrawable, true);
		
		showPage();
		main.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shows the screen only on the first activation of the tab.
	 */
	public void tabActivated(boolean first)
	{
		if (first)
			show();
	}

	public void setTabBackground() 
	{
		
	}
	
	/**
	 * Orders panels by line-item count, largest first. A panel without an order or line list
	 * counts as 0, and anything not exactly a SplitOrderViewPanelUKGP compares equal.
	 * Collections.sort is stable, so equal counts keep their order. Example: counts 0, 5 and 2
	 * sort as 5, 2, 0.
	 */
	class OrdersSort implements Comparator
	{
		public int compare(Object obj1, Object obj2)
		{
			int result = 0;
			
			if (obj1.getClass() == SplitOrderViewPanelUKGP.class && obj2.getClass() == SplitOrderViewPanelUKGP.class)
			{
				SplitOrderViewPanelUKGP o1 = (SplitOrderViewPanelUKGP) obj1;
				SplitOrderViewPanelUKGP o2 = (SplitOrderViewPanelUKGP) obj2;
				Order order1 = o1.getOrder();
				Order order2 = o2.getOrder();
				
				int order1Count = 0;
				int order2Count = 0;
				
				if (order1 != null && order1.lineItems != null)
					order1Count = order1.lineItems.size();
				
				if (order2 != null && order2.lineItems != null)
					order2Count = order2.lineItems.size();
				
				if (order1Count < order2Count)
					result = 1;
				
				if (order1Count > order2Count)
					result = -1;
			}
			
			return result;
		}
	}
}
