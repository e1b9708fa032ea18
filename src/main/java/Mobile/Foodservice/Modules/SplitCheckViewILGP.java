/*
 * Drives a split-check screen: setOrder copies an order into a left-hand panel, adds an empty
 * check on the right, and builds a column of move, split and combine controls between them.
 * gatherItems moves the selected line items from other panels into one target panel, splitItem
 * divides a single item into 2 to 8 lines, and combineItems merges several items into one. The
 * orders list holds every check panel: index 0 stays on the left, and currentCheck picks the panel
 * shown on the right, which the previous, next and add-check buttons swap. Done runs saveOrders,
 * which may first ask the program for an order id, then saves each changed check, largest first,
 * and clears the state; cancel discards everything. initialize must run before setOrder, because
 * it computes every size, colour and image the layout uses.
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

/**
 * All screen state lives in instance fields, which initialize, setOrder and the button handlers
 * share, so these methods are not independent of call order.
 */
public class SplitCheckViewILGP implements AccuPOSModule, SplitCheckViewBase {
	/**
	 * main is the full-screen container added to the activity, and layout is the RelativeLayout
	 * inside it that setOrder clears and refills each time.
	 */
	FrameLayout main = null;
	RelativeLayout layout = null;
	LinearLayout addCheckPanel = null;
	LinearLayout moveButtonsPanel = null;
	LinearLayout splitItemsPanel = null;
	/**
	 * mainPanel is always orders.get(0) on the left, and secondPanel is whichever check currently
	 * sits to the right of the move buttons.
	 */
	SplitOrderViewPanelILGP secondPanel = null;
	SplitOrderViewPanelILGP mainPanel = null;
	RelativeLayout toolsPanel = null;
	TextView splitDivisorTV = null;
	Button splitDecrement = null;
	Button splitIncrement = null;
	Button splitCombineButton = null;
	Button previousButton = null;
	Button nextButton = null;

	/**
	 * initialize fills these images at the pixel sizes of the buttons that use them; each "Down"
	 * or "disabled" image is the pressed or disabled variant of its base image.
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
	 * top, left, width and height are read from the module properties as percentages of the
	 * screen, and initialize turns them into the pixel values below.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * viewWide, viewHigh, viewTop and viewLeft are pixel sizes that initialize derives from the
	 * percentages above; every later dimension is computed from them.
	 */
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
	 * Holds SplitOrderViewPanelILGP objects, one per check, in display order. saveOrders and
	 * cancelSplit set it to null, so it only has a value between a setOrder call and the end of
	 * that split.
	 */
	ArrayList orders = null;
	TextView numberOfChecksLabel = null;
	/**
	 * Index in orders of the panel shown on the right; setOrder sets it to 1, and previousCheck
	 * and nextCheck move it.
	 */
	int currentCheck = 0;
	/**
	 * The number of parts a split produces; the divisor buttons keep it between 2 and 8.
	 */
	int splitDivisor = 2;
	int textColor = Color.BLACK;
	public int counterTextColor = Color.BLACK;
	/**
	 * A copy of the order passed to setOrder; addCheck reads its orderNumber to build the titles
	 * of new checks.
	 */
	Order thisOrder = null;

	AccuPOS program = null;

	public SplitCheckViewILGP(AccuPOS posProgram) {
		program = posProgram;
	}

	/**
	 * fromPanel is the destination: every selected item in every other panel in orders is appended
	 * to fromPanel's order, including checks not currently on screen. When fromPanel has no order
	 * yet, a new one is created that takes the autoGratuity and customer of the left-hand order.
	 */
	public void gatherItems(SplitOrderViewPanelILGP fromPanel) {
		if (orders != null) {
			Order toOrder = fromPanel.getOrder();
			// The order is new only in memory; it stays unattached unless at least one item
			// arrives.
			if (toOrder == null) {
				toOrder = new Order();
				toOrder.created = new Timestamp(new Date().getTime());
				toOrder.lineItems = new Vector();
				toOrder.nextLineNumber = 1;
				toOrder.user = program.getCurrentUser().id;
				toOrder.autoGratuity = mainPanel.thisOrder.autoGratuity;
				if (mainPanel.thisOrder.customer != null) {
					toOrder.customer = mainPanel.thisOrder.customer;
				}
			}
			int numberOfPanels = orders.size();
			for (int i = 0; i < numberOfPanels; i++) {
				SplitOrderViewPanelILGP panel = (SplitOrderViewPanelILGP) orders.get(i);
				// Skipping the destination panel keeps its own selected items where they are.
				if (panel != fromPanel) {
					ArrayList selectedItems = panel.getSelectedItems();
					int numberOfItems = selectedItems.size();
					for (int j = 0; j < numberOfItems; j++) {
						LineItem li = (LineItem) selectedItems.get(j);
						// Only a source order that already has a number stamps movedFrom, so items
						// taken from a check that was never saved keep their previous value.
						if (panel.getOrder().orderNumber != 0) {
							li.movedFrom = panel.getOrder().orderNumber;
						}
						// Each moved item gets a fresh change time, and the destination is flagged
						// so saveOrders will write it.
						li.changed = new Date().getTime();
						toOrder.lineItems.add(li);
						fromPanel.changed = true;
					}
					// Selected items leave the source panel only after they have been copied into
					// the destination, so nothing is dropped from both panels.
					panel.removeSelectedItems();
				}
			}
			// An empty new order is never attached, so moving nothing onto an empty check leaves
			// that panel without an order, and setToolsHeading does not count it.
			if (toOrder.lineItems != null && toOrder.lineItems.size() > 0) {
				fromPanel.setOrder(toOrder);
			}
			setToolsHeading();
		}
		// Runs even when orders is null, after the check count has been refreshed.
		setButtons();
	}

	/**
	 * Splits the single selected item of the left panel or, failing that, the right panel into
	 * splitDivisor lines. The first line keeps the original item, cut down to its share, and
	 * splitDivisor minus 1 new lines are added with ids taken from the order's nextLineNumber.
	 */
	private void splitItem() {
		// get selected item
		int[] selectedIndices = mainPanel.getSelectedIndices();
		int mainSelectedCount = selectedIndices.length;
		selectedIndices = secondPanel.getSelectedIndices();
		int secondSelectedCount = (secondPanel != null ? selectedIndices.length : 0);
		// The left panel takes priority: when exactly one item is selected there, the right
		// panel's selection is ignored.
		if (mainSelectedCount == 1) {
			Order order = mainPanel.getOrder();
			// The items are collected into a new Vector so that the added lines can be appended
			// and the whole list handed back through setOrder, which refreshes the panel.
			Vector lineItems = new Vector();
			for (int index = 0, count = mainPanel.thisOrder.lineItems.size(); index < count; index++) {
				lineItems.add((LineItem) mainPanel.thisOrder.lineItems.get(index));
			}
			ArrayList splitItemList = mainPanel.getSelectedItems();
			LineItem li = (LineItem) splitItemList.get(0);
			double oldTotal = li.vatGross;
			double oldQuantity = li.quantity;
			// For example, vatGross 10.00 with divisor 3 gives split = round(333.33) / 100 = 3.33,
			// the amount credited for each added line.
			double split = Math.round(oldTotal / splitDivisor * 100) / 100.0d;
			// The original line keeps 1/divisor of the quantity, and its vatGross is recomputed
			// from quantity times price and rounded to cents; with quantity 1 and price 10.00 that
			// is 3.33.
			li.quantity = li.quantity / splitDivisor;
			li.vatGross = Math.round(li.quantity * li.price * 100) / 100.0d;
			li.priceChangedBy = program.getCurrentUser().id;
			li.changed = new Date().getTime();
			double totalSplit = li.vatGross;
			double totalQuantitySplit = li.quantity;
			// totalSplit starts at the original line's new amount and adds split for each copy.
			// With divisor 3 that is 3.33 + 3.33 + 3.33 = 9.99, which leaves a 0.01 remainder for
			// the last copy.
			for (int i = 1; i < splitDivisor; i++) {
				// The copy is built from the XML of the already reduced line, then given its own
				// id from nextLineNumber.
				LineItem splitLine = new LineItem(li.toXml());
				splitLine.id = order.nextLineNumber++;
				// Adding i keeps the creation times of the copies distinct even when they are made
				// within the same millisecond.
				splitLine.created = new Date().getTime() + i;
				splitLine.changed = new Date().getTime();
				totalSplit += split;
				totalQuantitySplit += splitLine.quantity;
				// Only the last copy absorbs rounding remainders, and only when they exceed
				// 0.0001, so the amounts and quantities still add up to the original: 10.00 - 9.99
				// = 0.01 is added to its vatGross.
				if (i == (splitDivisor - 1)) {
					double diff = oldTotal - totalSplit;
					if (diff < -0.0001 || diff > 0.0001) {
						splitLine.vatGross += diff;
					}
					diff = oldQuantity - totalQuantitySplit;
					if (diff < -0.0001 || diff > 0.0001) {
						splitLine.quantity += diff;
					}
				}
				lineItems.add(splitLine);
			}
			Order newOrder = mainPanel.thisOrder;
			newOrder.lineItems = lineItems;
			mainPanel.setOrder(newOrder);
			mainPanel.changed = true;
			enableSplitItem(false);
		} else if (secondSelectedCount == 1) {
			ArrayList splitItemList = secondPanel.getSelectedItems();
			LineItem li = (LineItem) splitItemList.get(0);
			double oldTotal = li.vatGross;
			double oldQuantity = li.quantity;
			double split = Math.round(oldTotal / splitDivisor * 100) / 100.0d;
			li.quantity = li.quantity / splitDivisor;
			li.vatGross = Math.round(li.quantity * li.price * 100) / 100.0d;
			li.priceChangedBy = program.getCurrentUser().id;
			li.changed = new Date().getTime();
			Order order = secondPanel.getOrder();
			Vector lineItems = new Vector();
			for (int index = 0, count = secondPanel.thisOrder.lineItems.size(); index < count; index++) {
				lineItems.add((LineItem) secondPanel.thisOrder.lineItems.get(index));
			}
			double totalSplit = li.vatGross;
			double totalQuantitySplit = li.quantity;
			for (int i = 1; i < splitDivisor; i++) {
				LineItem splitLine = new LineItem(li.toXml());
				splitLine.id = order.nextLineNumber++;
				splitLine.created = new Date().getTime() + i;
				splitLine.changed = new Date().getTime();
				totalSplit += split;
				totalQuantitySplit += splitLine.quantity;
				if (i == (splitDivisor - 1)) {
					double diff = oldTotal - totalSplit;
					if (diff < -0.0001 || diff > 0.0001) {
						splitLine.vatGross += diff;
					}
					diff = oldQuantity - totalQuantitySplit;
					if (diff < -0.0001 || diff > 0.0001) {
						splitLine.quantity += diff;
					}
				}
				lineItems.add(splitLine);
			}
			Order newOrder = secondPanel.thisOrder;
			newOrder.lineItems = lineItems;
			secondPanel.setOrder(newOrder);
			secondPanel.changed = true;
			enableSplitItem(false);
		}
	}

	/**
	 * Merges several selected items into the first one selected. Its vatGross becomes the sum, its
	 * quantity the rounded total, and its price the average. Every other selected item is voided
	 * and hidden from printing, then either zeroed or offset by a negated copy.
	 */
	private void combineItems() {
		int[] selectedIndices = mainPanel.getSelectedIndices();
		int mainSelectedCount = selectedIndices.length;
		selectedIndices = secondPanel.getSelectedIndices();
		int secondSelectedCount = (secondPanel != null ? selectedIndices.length : 0);
		if (mainSelectedCount > 1) {
			Order order = mainPanel.getOrder();
			Vector lineItems = new Vector();
			for (int index = 0, count = mainPanel.thisOrder.lineItems.size(); index < count; index++) {
				lineItems.add((LineItem) mainPanel.thisOrder.lineItems.get(index));
			}
			double total = 0;
			double totalQty = 0;
			// Sums the amounts and quantities of the selected lines before any of them is altered;
			// the later voiding depends on these totals already being taken.
			for (int i = 0; i < mainSelectedCount; i++) {
				LineItem li = (LineItem) lineItems.get(selectedIndices[i]);
				total += li.vatGross;
				totalQty += li.quantity;
			}
			LineItem li = (LineItem) lineItems.get(selectedIndices[0]);
			li.vatGross = total;
			// Quantity is rounded to 3 places and price to cents. For example, amounts 4.00 and
			// 6.00 with quantities 1 and 2 give vatGross 10.00, quantity 3 and price round(333.33)
			// / 100 = 3.33.
			li.quantity = Math.round(totalQty * 1000) / 1000.0d;
			li.price = Math.round((total / totalQty) * 100) / 100.0d;
			li.priceChangedBy = program.getCurrentUser().id;
			li.changed = new Date().getTime();
			// Starts at 1 because index 0 is the line that keeps the combined totals.
			for (int i = 1; i < mainSelectedCount; i++) {
				li = (LineItem) lineItems.get(selectedIndices[i]);
				li.status = "V";
				li.doNotPrint = true;
				li.changed = new Date().getTime();
				// zero out the voided item if it already exists, otherwise add a negated copy
				if (li.id > 1000 && (((order.orderNumber * 1000) - li.id) > 1000 || ((order.orderNumber * 1000) - li.id) < -1000)) {
					li.quantity = 0;
					li.total = 0;
					li.vat1 = 0;
					li.vat2 = 0;
					li.vatGross = 0;
				} else {
					LineItem combineLine = new LineItem(li.toXml());
					combineLine.id = order.nextLineNumber++;
					combineLine.created = new Date().getTime() + i;
					// The negated copy cancels the voided line's quantity, total, VAT and gross,
					// so the order still nets to the combined line alone.
					combineLine.quantity *= -1;
					combineLine.total *= -1;
					combineLine.vat1 *= -1;
					combineLine.vat2 *= -1;
					combineLine.vatGross *= -1;
					lineItems.add(combineLine);
				}
			}
			Order newOrder = mainPanel.thisOrder;
			newOrder.lineItems = lineItems;
			mainPanel.setOrder(newOrder);
			mainPanel.changed = true;
			enableSplitItem(false);
		} else if (secondSelectedCount > 1) {
			// Mirrors the left-panel branch for the right panel; it runs only when the left panel
			// does not have more than one item selected.
			Order order = secondPanel.getOrder();
			Vector lineItems = new Vector();
			for (int index = 0, count = secondPanel.thisOrder.lineItems.size(); index < count; index++) {
				lineItems.add((LineItem) secondPanel.thisOrder.lineItems.get(index));
			}
			double total = 0;
			double totalQty = 0;
			for (int i = 0; i < secondSelectedCount; i++) {
				LineItem li = (LineItem) lineItems.get(selectedIndices[i]);
				total += li.vatGross;
				totalQty += li.quantity;
			}
			LineItem li = (LineItem) lineItems.get(selectedIndices[0]);
			li.vatGross = total;
			li.quantity = Math.round(totalQty * 1000) / 1000.0d;
			li.price = Math.round((total / totalQty) * 100) / 100.0d;
			li.priceChangedBy = program.getCurrentUser().id;
			li.changed = new Date().getTime();
			for (int i = 1; i < secondSelectedCount; i++) {
				li = (LineItem) lineItems.get(selectedIndices[i]);
				li.status = "V";
				li.doNotPrint = true;
				li.changed = new Date().getTime();
				// zero out the voided item if it already exists, otherwise add a negated copy
				if (li.id > 1000 && (((order.orderNumber * 1000) - li.id) > 1000 || ((order.orderNumber * 1000) - li.id) < -1000)) {
					li.quantity = 0;
					li.total = 0;
					li.vat1 = 0;
					li.vat2 = 0;
					li.vatGross = 0;
				} else {
					LineItem combineLine = new LineItem(li.toXml());
					combineLine.id = order.nextLineNumber++;
					combineLine.created = new Date().getTime() + i;
					combineLine.quantity *= -1;
					combineLine.total *= -1;
					combineLine.vat1 *= -1;
					combineLine.vat2 *= -1;
					combineLine.vatGross *= -1;
					lineItems.add(combineLine);
				}
			}
			Order newOrder = secondPanel.thisOrder;
			newOrder.lineItems = lineItems;
			secondPanel.setOrder(newOrder);
			secondPanel.changed = true;
			enableSplitItem(false);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see Mobile.Foodservice.Modules.SplitCheckViewBase#setOrderId(java.lang.String)
	 */
	public void setOrderId(String orderId) {
		if (orders.size() > 0) {
			Order fromOrder = ((SplitOrderViewPanelILGP) orders.get(0)).getOrder();
			fromOrder.orderId = orderId;
			saveOrders();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see Mobile.Foodservice.Modules.SplitCheckViewBase#setTable(QuasaLix.Table)
	 */
	public void setTable(Table table) {
		if (orders.size() > 0) {
			Order fromOrder = ((SplitOrderViewPanelILGP) orders.get(0)).getOrder();
			fromOrder.table = table.name;
			saveOrders();
		}
	}

	/**
	 * Saves every changed check and then closes the screen. If the first check was changed but has
	 * neither an order id nor a table, it instead sets isSplitting, asks the program for an id and
	 * returns; setOrderId or setTable later calls this method again.
	 */
	public void saveOrders() {
		int numberOfOrders = orders.size();
		SplitOrderViewPanelILGP panel = null;
		Order fromOrder = null;
		if (numberOfOrders > 0) {
			panel = (SplitOrderViewPanelILGP) orders.get(0);
			fromOrder = panel.getOrder();
			// An order counts as identified when either orderId or table is non-empty; only when
			// both are empty does the save wait.
			if (panel.changed && ((fromOrder.orderId == null || fromOrder.orderId.length() == 0) && (fromOrder.table == null || fromOrder.table.length() == 0))) {
				program.isSplitting = true;
				program.getOrderId(fromOrder);
				return;
			}
		}
		// fromOrder was taken from index 0 before this sort, so the table copied below always
		// comes from the original first check, even if that check no longer sorts first.
		Collections.sort(orders, new OrdersSort());
		for (int i = 0; i < numberOfOrders; i++) {
			panel = (SplitOrderViewPanelILGP) orders.get(i);
			Order newOrder = panel.getOrder();
			if (panel.changed && newOrder != null && newOrder.lineItems != null) {
				// A check with no id and no table takes the panel's own orderId and the first
				// check's table.
				if ((newOrder.orderId == null || newOrder.orderId.length() == 0) && (newOrder.table == null || newOrder.table.length() == 0)) {
					newOrder.orderId = panel.orderId;
					newOrder.table = fromOrder.table;
				}
				// A check emptied by moves has its tax authorities cleared before saving.
				if (newOrder.lineItems.isEmpty()) {
					newOrder.taxAuthorities = null;
				}
				// Each saved check also goes through invoiceVoidedOrder.
				program.saveOrder(newOrder);
				program.invoiceVoidedOrder(newOrder);
			}
		}
		// Same reset as cancelSplit, except that the current order is not viewed again; the next
		// split must begin with setOrder, because orders is now null.
		program.isSplitting = false;
		orders = null;
		currentCheck = 0;
		program.setCurrentOrder(null);
		hide();
	}

	/**
	 * Sorts panels by line-item count, largest first. A panel with no order or no items counts as
	 * 0. For example, counts 3 and 5 return 1, so the 5-line check goes first. Equal counts return
	 * 0, and because Collections.sort is stable they keep their order.
	 */
	class OrdersSort implements Comparator {
		public int compare(Object obj1, Object obj2) {
			int result = 0;
			// Objects of any other class compare as equal, so they keep their relative positions.
			if (obj1.getClass() == SplitOrderViewPanelILGP.class && obj2.getClass() == SplitOrderViewPanelILGP.class) {
				SplitOrderViewPanelILGP panel1 = (SplitOrderViewPanelILGP) obj1;
				SplitOrderViewPanelILGP panel2 = (SplitOrderViewPanelILGP) obj2;
				Order thisOrder = panel1.getOrder();
				Order thatOrder = panel2.getOrder();
				int thisCount = (thisOrder != null && thisOrder.lineItems != null ? thisOrder.lineItems.size() : 0);
				int thatCount = (thatOrder != null && thatOrder.lineItems != null ? thatOrder.lineItems.size() : 0);
				if (thisCount < thatCount) {
					result = 1;
				}
				if (thisCount > thatCount) {
					result = -1;
				}
			}
			return result;
		}
	}

	/**
	 * Counts the panels that have an order attached, so an empty check with no order does not add
	 * to the "Number Of Checks:" total.
	 */
	public void setToolsHeading() {
		int count = 0;
		for (int i = 0; i < orders.size(); i++) {
			SplitOrderViewPanelILGP panel = (SplitOrderViewPanelILGP) orders.get(i);
			if (panel.thisOrder != null) {
				count++;
			}
		}
		numberOfChecksLabel.setText(program.getLiteral("Number Of Checks:") + " " + count);
	}

	/**
	 * Previous is enabled only from index 2 upward, so it cannot bring index 0, the left-hand
	 * panel, onto the right side. Next is enabled exactly when a later check exists in orders.
	 */
	public void setButtons() {
		previousButton.setEnabled(currentCheck > 1);
		SplitOrderViewPanelILGP panel = (SplitOrderViewPanelILGP) orders.get(currentCheck);
		boolean nextEnabled = (currentCheck < (orders.size() - 1));
		if (nextEnabled) {
			if (currentCheck == orders.size() - 1 && panel.getOrder() != null) {
				nextButton.setEnabled(true);
			} else {
				nextButton.setEnabled(nextEnabled);
			}
		} else {
			nextButton.setEnabled(nextEnabled);
		}
	}

	/**
	 * Steps the right-hand side back one check. Returns at index 0; from index 1 the button is
	 * disabled by setButtons.
	 */
	public void previousCheck() {
		if (currentCheck < 1) {
			return;
		}
		// addCheckPanel and toolsPanel are positioned relative to the right-hand panel's id, so
		// all three are removed and added again with rules that point at the new panel.
		layout.removeView(secondPanel);
		layout.removeView(addCheckPanel);
		layout.removeView(toolsPanel);
		SplitOrderViewPanelILGP newPanel = (SplitOrderViewPanelILGP) orders.get(--currentCheck);
		RelativeLayout.LayoutParams newPanelRL = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
		newPanelRL.setMargins(0, pad, 0, 0);
		newPanelRL.addRule(RelativeLayout.RIGHT_OF, moveButtonsPanel.getId());
		newPanelRL.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layout.addView(newPanel, newPanelRL);

		RelativeLayout.LayoutParams addCheckPanelRL = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
		addCheckPanelRL.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addCheckPanelRL.addRule(RelativeLayout.RIGHT_OF, newPanel.getId());
		// (pad / 2) * 3 uses integer division; for pad 42 the margin is 63 pixels.
		addCheckPanelRL.setMargins((pad / 2) * 3, pad, 0, 0);
		layout.addView(addCheckPanel, addCheckPanelRL);

		RelativeLayout.LayoutParams toolsRL = new RelativeLayout.LayoutParams(viewWide, buttonsHeight);
		toolsRL.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		toolsRL.addRule(RelativeLayout.BELOW, mainPanel.getId());
		// RelativeLayout keeps one anchor for each rule, so this second BELOW replaces the first,
		// and the tools bar sits below the right-hand panel.
		toolsRL.addRule(RelativeLayout.BELOW, newPanel.getId());
		toolsRL.setMargins(0, 0, 0, 0);
		layout.addView(toolsPanel, toolsRL);
		secondPanel = newPanel;
		setButtons();
	}

	/**
	 * The index moves before it is checked. With two checks and index 1, index 2 equals the size,
	 * so addCheck(true) appends a new check at index 2, where currentCheck already points.
	 */
	public void nextCheck() {
		if (++currentCheck >= orders.size()) {
			addCheck(true);
			return;
		}
		layout.removeView(secondPanel);
		layout.removeView(addCheckPanel);
		layout.removeView(toolsPanel);
		SplitOrderViewPanelILGP newPanel = (SplitOrderViewPanelILGP) orders.get(currentCheck);
		RelativeLayout.LayoutParams newPanelRL = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
		newPanelRL.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		newPanelRL.addRule(RelativeLayout.RIGHT_OF, moveButtonsPanel.getId());
		newPanelRL.setMargins(0, pad, 0, 0);
		layout.addView(newPanel, newPanelRL);

		RelativeLayout.LayoutParams addCheckPanelRL = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
		addCheckPanelRL.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addCheckPanelRL.addRule(RelativeLayout.RIGHT_OF, newPanel.getId());
		addCheckPanelRL.setMargins((pad / 2) * 3, pad, 0, 0);
		layout.addView(addCheckPanel, addCheckPanelRL);

		RelativeLayout.LayoutParams toolsRL = new RelativeLayout.LayoutParams(viewWide, buttonsHeight);
		toolsRL.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		toolsRL.addRule(RelativeLayout.BELOW, mainPanel.getId());
		toolsRL.addRule(RelativeLayout.BELOW, newPanel.getId());
		toolsRL.setMargins(0, 0, 0, 0);
		layout.addView(toolsPanel, toolsRL);
		secondPanel = newPanel;
		setButtons();
	}

	/**
	 * Creates an empty check panel and shows it on the right. With addNew true it is appended at
	 * currentCheck, as nextCheck expects. With false, currentCheck first advances when the shown
	 * check already has an order, and an unchanged shown check is overwritten in orders.
	 */
	public void addCheck(boolean addNew) {
		layout.removeView(secondPanel);
		layout.removeView(addCheckPanel);
		layout.removeView(toolsPanel);
		boolean addNextCheck = !addNew;
		if (addNextCheck && secondPanel.thisOrder != null) {
			currentCheck++;
		}
		SplitOrderViewPanelILGP newPanel = new SplitOrderViewPanelILGP(program, this, panelWidth, panelHeight, panelBackground, useSeats, typeface, orderListFontSize, textColor);
		// Titles count from 1 and subtitles from 0. For example, at index 2 of order 57 the title
		// is "Check #3" with subtitle " 57-2".
		newPanel.setTitle(program.getLiteral("Check #") + (currentCheck + 1), " " + thisOrder.orderNumber + "-" + currentCheck, addNew);
		// The view id follows the index (6000 plus currentCheck); the RIGHT_OF and BELOW rules
		// below depend on it.
		newPanel.setId(currentCheck + 6000);
		newPanel.setOrder(null);
		RelativeLayout.LayoutParams newPanelRL = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
		newPanelRL.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		newPanelRL.addRule(RelativeLayout.RIGHT_OF, moveButtonsPanel.getId());
		newPanelRL.setMargins(0, pad, 0, 0);
		layout.addView(newPanel, newPanelRL);

		RelativeLayout.LayoutParams addCheckPanelRL = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
		addCheckPanelRL.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addCheckPanelRL.addRule(RelativeLayout.RIGHT_OF, newPanel.getId());
		addCheckPanelRL.setMargins((pad / 2) * 3, pad, 0, 0);
		layout.addView(addCheckPanel, addCheckPanelRL);

		RelativeLayout.LayoutParams toolsRL = new RelativeLayout.LayoutParams(viewWide, buttonsHeight);
		toolsRL.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		toolsRL.addRule(RelativeLayout.BELOW, mainPanel.getId());
		toolsRL.addRule(RelativeLayout.BELOW, newPanel.getId());
		toolsRL.setMargins(0, 0, 0, 0);
		layout.addView(toolsPanel, toolsRL);
		// when loading an order, an unchanged current check is replaced by the new one
		if (addNextCheck && secondPanel.changed == false) {
			orders.set(currentCheck, newPanel);
		} else {
			orders.add(newPanel);
		}
		secondPanel = newPanel;
	}

	public void moveLinesRight() {
		gatherItems(secondPanel);
		Order order = mainPanel.getOrder();
		mainPanel.setOrder(order);
		setToolsHeading();
	}

	public void moveLinesLeft() {
		gatherItems(mainPanel);
		setToolsHeading();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see Mobile.Foodservice.Modules.SplitCheckViewBase#loadSelectedOrder(QuasaLix.Order)
	 */
	public void loadSelectedOrder(Order order) {
		if (order == null) {
			return;
		}
		// Working on an XML copy keeps edits on this screen away from the order object passed in.
		Order newOrder = new Order(order.toXml(), true);
		// check current orders to see if it has already been added
		for (int i = 0, count = orders.size(); i < count; i++) {
			SplitOrderViewPanelILGP panel = (SplitOrderViewPanelILGP) orders.get(i);
			Order currentOrder = panel.getOrder();
			if (currentOrder != null) {
				// Orders are matched on orderId, so a check with a null orderId here would throw.
				if (currentOrder.orderId.equals(newOrder.orderId)) {
					String mainMessage = program.getLiteral("Load Order Error");
					String message = program.getLiteral("This order has already been loaded.") + "\n\n";
					TextView tv = new TextView(program.getContext());
					tv.setText(message);
					tv.setGravity(Gravity.CENTER);
					AlertDialog.Builder builder = new AlertDialog.Builder(program.getContext());
					builder.setView(tv);
					builder.setTitle(mainMessage);
					builder.setNegativeButton(program.getLiteral("OK"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int i) {
							dialog.cancel();
						}
					});
					builder.create().show();
					return;
				}
			}
		}
		// check current user access to other server's orders
		User currentUser = program.getCurrentUser();
		// The owner check ignores case; any other server's order also needs program.hasAccess with
		// this flag to pass.
		if (!newOrder.user.equalsIgnoreCase(currentUser.id) && !program.hasAccess(268435456L, false)) {
			String mainMessage = program.getLiteral("Load Order");
			String message = program.getLiteral("You do not have access to open this order for Server") + ": " + newOrder.user;
			TextView tv = new TextView(program.getContext());
			tv.setText(message);
			tv.setGravity(Gravity.CENTER);
			AlertDialog.Builder builder = new AlertDialog.Builder(program.getContext());
			builder.setView(tv);
			builder.setTitle(mainMessage);
			builder.setNegativeButton(program.getLiteral("OK"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int i) {
					dialog.cancel();
				}
			});
			builder.create().show();
			return;
		}
		// The loaded order goes to the last panel in orders, and the title numbers it by the list
		// size, for example "Check #3" when there are three checks.
		addCheck(false);
		int numberOfOrders = orders.size();
		SplitOrderViewPanelILGP panel = (SplitOrderViewPanelILGP) orders.get(numberOfOrders - 1);
		panel.setTitle(program.getLiteral("Check #") + (numberOfOrders), " " + newOrder.orderNumber, false);
		panel.setOrder(newOrder);
		setToolsHeading();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see Mobile.Foodservice.Modules.SplitCheckViewBase#setOrder(QuasaLix.Order)
	 */
	@Override
	public void setOrder(Order order) {
		// The split works on an XML copy; the caller's order is not changed until saveOrders
		// writes the checks.
		thisOrder = new Order(order.toXml(), true);
		layout.removeAllViews();
		SplitOrderViewPanelILGP panel = new SplitOrderViewPanelILGP(program, this, panelWidth, panelHeight, panelBackground, useSeats, typeface, orderListFontSize, textColor);
		panel.setTitle(program.getLiteral("Check #1 "), "" + thisOrder.orderNumber, false);
		panel.setOrder(thisOrder);
		// Fixed ids let the RelativeLayout rules below refer to each panel; addCheck continues the
		// numbering from 6000 plus the index.
		panel.setId(6000);
		RelativeLayout.LayoutParams panelRL = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
		panelRL.setMargins(pad, pad, 0, 0);
		panelRL.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		panelRL.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layout.addView(panel, panelRL);

		SplitOrderViewPanelILGP gleanItemsPanel = new SplitOrderViewPanelILGP(program, this, panelWidth, panelHeight, panelBackground, useSeats, typeface, orderListFontSize, textColor);
		orders = new ArrayList();
		mainPanel = panel;
		orders.add(panel);
		orders.add(gleanItemsPanel);
		// currentCheck still holds its previous value here. After saveOrders or cancelSplit it is
		// 0, so the subtitle reads orderNumber-1.
		gleanItemsPanel.setTitle(program.getLiteral("Check #2 "), thisOrder.orderNumber + "-" + (currentCheck + 1), true);
		gleanItemsPanel.setOrder(null);
		gleanItemsPanel.setId(6001);
		secondPanel = gleanItemsPanel;
		// The right side starts on index 1, which setButtons treats as the first check that
		// Previous cannot step back from.
		currentCheck = 1;
		moveButtonsPanel = new LinearLayout(program.getContext());
		moveButtonsPanel.setBackgroundColor(background);
		moveButtonsPanel.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		moveButtonsPanel.setId(6500);
		moveButtonsPanel.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams gleanPanelRL = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
		gleanPanelRL.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The right panel is anchored to moveButtonsPanel's id, which is set before this rule is
		// added.
		gleanPanelRL.addRule(RelativeLayout.RIGHT_OF, moveButtonsPanel.getId());
		gleanPanelRL.setMargins(0, pad, 0, 0);
		layout.addView(gleanItemsPanel, gleanPanelRL);
		splitItemsPanel = new LinearLayout(program.getContext());
		splitItemsPanel.setOrientation(LinearLayout.VERTICAL);
		splitItemsPanel.setBackgroundColor(background);
		splitItemsPanel.setGravity(Gravity.CENTER);
		splitItemsPanel.setId(6490);
		splitDecrement = new Button(program.getContext());
		splitDecrement.setEnabled(false);
		splitDecrement.setId(5190);
		StateListDrawable decrementImage = new StateListDrawable();
		// A StateListDrawable uses the first entry that matches. Pressed comes first. A disabled
		// button has no enabled state and is not checkable, so the -state_checkable entry shows
		// the down image while it is disabled.
		decrementImage.addState(new int[] { android.R.attr.state_pressed }, decrementButtonDownDrawable);
		decrementImage.addState(new int[] { android.R.attr.state_enabled }, decrementButtonDrawable);
		decrementImage.addState(new int[] { -android.R.attr.state_checkable }, decrementButtonDownDrawable);
		decrementImage.addState(new int[] {}, decrementButtonDrawable);
		splitDecrement.setBackgroundDrawable(decrementImage);
		splitDecrement.setGravity(Gravity.CENTER);
		splitDecrement.setTypeface(typeface);
		splitDecrement.setPadding(0, 0, 0, 0);
		splitDecrement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 2 is the floor; pressing at 2 only redraws the counter.
				if (splitDivisor > 2) {
					splitDivisor--;
				}
				splitDivisorTV.setText("" + splitDivisor);
			}
		});
		LinearLayout.LayoutParams decrementRL = new LinearLayout.LayoutParams(movePanelWidth / 3, movePanelWidth / 3);
		decrementRL.gravity = Gravity.CENTER_HORIZONTAL;
		splitItemsPanel.addView(splitDecrement, decrementRL);
		splitDivisorTV = new TextView(program.getContext());
		splitDivisorTV.setId(5194);
		splitDivisorTV.setText("" + splitDivisor);
		splitDivisorTV.setGravity(Gravity.CENTER);
		splitDivisorTV.setTextColor(textColor);
		splitDivisorTV.setBackgroundColor(background);
		splitDivisorTV.setTypeface(boldTypeface);
		splitDivisorTV.setTextSize(counterFontSize);
		LinearLayout.LayoutParams divisorRL = new LinearLayout.LayoutParams(movePanelWidth / 3, movePanelWidth / 3);
		divisorRL.gravity = Gravity.CENTER_HORIZONTAL;
		splitItemsPanel.addView(splitDivisorTV, divisorRL);
		splitIncrement = new Button(program.getContext());
		splitIncrement.setEnabled(false);
		splitIncrement.setId(5191);
		StateListDrawable incrementImage = new StateListDrawable();
		incrementImage.addState(new int[] { android.R.attr.state_pressed }, incrementButtonDownDrawable);
		incrementImage.addState(new int[] { android.R.attr.state_enabled }, incrementButtonDrawable);
		incrementImage.addState(new int[] { -android.R.attr.state_checkable }, incrementButtonDownDrawable);
		incrementImage.addState(new int[] {}, incrementButtonDrawable);
		splitIncrement.setBackgroundDrawable(incrementImage);
		splitIncrement.setGravity(Gravity.CENTER);
		splitIncrement.setTypeface(typeface);
		splitIncrement.setPadding(0, 0, 0, 0);
		splitIncrement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Wraps instead of stopping: from 8 the next press goes to 9, which resets to 2.
				splitDivisor++;
				if (splitDivisor > 8) {
					splitDivisor = 2;
				}
				splitDivisorTV.setText("" + splitDivisor);
			}
		});
		LinearLayout.LayoutParams incrementRL = new LinearLayout.LayoutParams(movePanelWidth / 3, movePanelWidth / 3);
		incrementRL.gravity = Gravity.CENTER_HORIZONTAL;
		splitItemsPanel.addView(splitIncrement, incrementRL);
		// Top padding of one button height moves the divisor controls down from the panel header.
		splitItemsPanel.setPadding(0, movePanelWidth / 3, 0, movePanelWidth / 10);
		LinearLayout.LayoutParams splitItemRL = new LinearLayout.LayoutParams(movePanelWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		moveButtonsPanel.addView(splitItemsPanel, splitItemRL);
		splitCombineButton = new Button(program.getContext());
		splitCombineButton.setEnabled(false);
		splitCombineButton.setId(5192);
		StateListDrawable splitImage = new StateListDrawable();
		splitImage.addState(new int[] { android.R.attr.state_pressed }, disabledSplitButtonDrawable);
		splitImage.addState(new int[] { android.R.attr.state_enabled }, splitButtonDrawable);
		splitImage.addState(new int[] { -android.R.attr.state_checkable }, disabledSplitButtonDrawable);
		splitImage.addState(new int[] {}, splitButtonDrawable);
		// The text doubles as the button's mode flag, and the transparent colour hides it;
		// enableSplitItem and enableCombineItem switch it between "Split" and "Combine".
		splitCombineButton.setText("Split");
		splitCombineButton.setTextColor(Color.TRANSPARENT);
		splitCombineButton.setBackgroundDrawable(splitImage);
		splitCombineButton.setGravity(Gravity.CENTER);
		splitCombineButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click handler chooses the action from the text set last, not from any
				// selection state, so a stale mode triggers the wrong action.
				String splitCombine = splitCombineButton.getText().toString();
				if (splitCombine.contains("Combine")) {
					combineItems();
				} else {
					splitItem();
				}
			}
		});
		LinearLayout.LayoutParams splitCombineRL = new LinearLayout.LayoutParams(movePanelWidth / 3 * 2, (movePanelWidth / 20) * 6);
		splitCombineRL.gravity = Gravity.CENTER_HORIZONTAL;
		splitCombineRL.setMargins(0, 0, 0, movePanelWidth / 3);
		moveButtonsPanel.addView(splitCombineButton, splitCombineRL);
		Button moveRight = new Button(program.getContext());
		StateListDrawable moveRightImage = new StateListDrawable();
		moveRightImage.addState(new int[] { android.R.attr.state_pressed }, moveRightButtonDownDrawable);
		moveRightImage.addState(new int[] { android.R.attr.state_focused }, moveRightButtonDrawable);
		moveRightImage.addState(new int[] {}, moveRightButtonDrawable);
		moveRight.setBackgroundDrawable(moveRightImage);
		moveRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveLinesRight();
			}
		});
		LinearLayout.LayoutParams moveRightRL = new LinearLayout.LayoutParams(movePanelWidth / 3, movePanelWidth / 3);
		moveRightRL.gravity = Gravity.CENTER_HORIZONTAL;
		moveRightRL.setMargins(0, 0, 0, movePanelWidth / 10);
		moveButtonsPanel.addView(moveRight, moveRightRL);
		Button moveLeft = new Button(program.getContext());
		StateListDrawable moveLeftImage = new StateListDrawable();
		moveLeftImage.addState(new int[] { android.R.attr.state_pressed }, moveLeftButtonDownDrawable);
		moveLeftImage.addState(new int[] { android.R.attr.state_focused }, moveLeftButtonDrawable);
		moveLeftImage.addState(new int[] {}, moveLeftButtonDrawable);
		moveLeft.setBackgroundDrawable(moveLeftImage);
		moveLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveLinesLeft();
			}
		});
		LinearLayout.LayoutParams moveLeftRL = new LinearLayout.LayoutParams(movePanelWidth / 3, movePanelWidth / 3);
		moveLeftRL.gravity = Gravity.CENTER_HORIZONTAL;
		moveLeftRL.setMargins(0, 0, 0, 0);
		moveButtonsPanel.addView(moveLeft, moveLeftRL);
		TextView moveItemLabel = new TextView(program.getContext());
		moveItemLabel.setText(program.getLiteral("Move Item"));
		moveItemLabel.setGravity(Gravity.CENTER);
		moveItemLabel.setTextColor(textColor);
		moveItemLabel.setBackgroundColor(background);
		moveItemLabel.setTypeface(typeface);
		moveItemLabel.setTextSize(labelFontSize);
		LinearLayout.LayoutParams moveLabelRL = new LinearLayout.LayoutParams(movePanelWidth / 3 * 2, (movePanelWidth / 20) * 6);
		moveLabelRL.gravity = Gravity.CENTER_HORIZONTAL;
		moveLabelRL.setMargins(0, 0, 0, 0);
		moveButtonsPanel.addView(moveItemLabel, moveLabelRL);
		RelativeLayout.LayoutParams moveButtonsPanelRL = new RelativeLayout.LayoutParams(movePanelWidth, panelHeight);
		moveButtonsPanelRL.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		moveButtonsPanelRL.addRule(RelativeLayout.RIGHT_OF, panel.getId());
		// The extra headerHeight lines the move column up with the top of the panel lists, below
		// the check headers.
		moveButtonsPanelRL.setMargins(0, pad + headerHeight, 0, 0);
		layout.addView(moveButtonsPanel, moveButtonsPanelRL);
		addCheckPanel = new LinearLayout(program.getContext());
		addCheckPanel.setId(7010);
		addCheckPanel.setOrientation(LinearLayout.VERTICAL);
		Button addCheckButton = new Button(program.getContext());
		StateListDrawable addCheckButtonImage = new StateListDrawable();
		addCheckButtonImage.addState(new int[] { android.R.attr.state_pressed }, addCheckDownDrawable);
		addCheckButtonImage.addState(new int[] { android.R.attr.state_focused }, addCheckDrawable);
		addCheckButtonImage.addState(new int[] {}, addCheckDrawable);
		addCheckButton.setBackgroundDrawable(addCheckButtonImage);
		addCheckButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adding a check is the same action as Next: it moves to the following check and
				// creates a new one only past the end.
				nextCheck();
			}
		});
		LinearLayout tempHL = new LinearLayout(program.getContext());
		previousButton = new Button(program.getContext());
		previousButton.setId(7000);
		previousButton.setEnabled(false);
		LinearLayout.LayoutParams previousButtonRL = new LinearLayout.LayoutParams(prevNextButtonWidth, buttonHigh);
		previousButtonRL.gravity = Gravity.CENTER_HORIZONTAL;
		tempHL.addView(previousButton, previousButtonRL);
		StateListDrawable prevButtonImage = new StateListDrawable();
		prevButtonImage.addState(new int[] { android.R.attr.state_pressed }, disabledPrevButtonDrawable);
		prevButtonImage.addState(new int[] { android.R.attr.state_enabled }, enabledPrevButtonDrawable);
		prevButtonImage.addState(new int[] { -android.R.attr.state_checkable }, disabledPrevButtonDrawable);
		prevButtonImage.addState(new int[] {}, enabledPrevButtonDrawable);
		previousButton.setBackgroundDrawable(prevButtonImage);
		previousButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				previousCheck();
			}
		});
		nextButton = new Button(program.getContext());
		nextButton.setId(7001);
		nextButton.setEnabled(false);
		LinearLayout.LayoutParams nextButtonRL = new LinearLayout.LayoutParams(prevNextButtonWidth, buttonHigh);
		nextButtonRL.gravity = Gravity.CENTER_HORIZONTAL;
		tempHL.addView(nextButton, nextButtonRL);
		StateListDrawable nextButtonImage = new StateListDrawable();
		nextButtonImage.addState(new int[] { android.R.attr.state_pressed }, disabledNextButtonDrawable);
		nextButtonImage.addState(new int[] { android.R.attr.state_enabled }, enabledNextButtonDrawable);
		nextButtonImage.addState(new int[] { -android.R.attr.state_checkable }, disabledNextButtonDrawable);
		nextButtonImage.addState(new int[] {}, enabledNextButtonDrawable);
		nextButton.setBackgroundDrawable(nextButtonImage);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextCheck();
			}
		});
		// The previous and next row takes the same height as a panel header, so the add-check
		// button below lines up with the panel lists.
		LinearLayout.LayoutParams tempHLRL = new LinearLayout.LayoutParams(panelWidth, headerHeight);
		tempHLRL.setMargins(0, 0, 0, 0);
		addCheckPanel.addView(tempHL, tempHLRL);
		// scrollHeight plus panelButtonsHeight fills the rest of panelHeight, matching the height
		// of the image loaded for this button.
		LinearLayout.LayoutParams addCheckButtonRL = new LinearLayout.LayoutParams(panelWidth, scrollHeight + panelButtonsHeight);
		addCheckButtonRL.setMargins(0, 0, 0, 0);
		addCheckPanel.addView(addCheckButton, addCheckButtonRL);
		RelativeLayout.LayoutParams addCheckPanelRL = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
		addCheckPanelRL.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addCheckPanelRL.addRule(RelativeLayout.RIGHT_OF, gleanItemsPanel.getId());
		addCheckPanelRL.setMargins((pad / 2) * 3, pad, 0, 0);
		layout.addView(addCheckPanel, addCheckPanelRL);
		layout.setBackgroundColor(background);
		toolsPanel = new RelativeLayout(program.getContext());
		Button doneButton = new Button(program.getContext());
		doneButton.setId(7002);
		RelativeLayout.LayoutParams doneButtonRL = new RelativeLayout.LayoutParams(buttonWidth, buttonHigh);
		doneButtonRL.addRule(RelativeLayout.CENTER_VERTICAL);
		doneButtonRL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		doneButtonRL.setMargins(0, 0, pad, 0);
		toolsPanel.addView(doneButton, doneButtonRL);
		StateListDrawable doneButtonImage = new StateListDrawable();
		doneButtonImage.addState(new int[] { android.R.attr.state_pressed }, doneButtonDownDrawable);
		doneButtonImage.addState(new int[] { android.R.attr.state_enabled }, doneButtonDrawable);
		doneButtonImage.addState(new int[] { -android.R.attr.state_checkable }, doneButtonDownDrawable);
		doneButtonImage.addState(new int[] {}, doneButtonDrawable);
		doneButton.setBackgroundDrawable(doneButtonImage);
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When saveOrders returns early to wait for an order id, this line still hides the
				// screen, although isSplitting stays set.
				saveOrders();
				main.setVisibility(View.INVISIBLE);
			}
		});
		Button cancelButton = new Button(program.getContext());
		cancelButton.setId(7004);
		RelativeLayout.LayoutParams cancelButtonRL = new RelativeLayout.LayoutParams(buttonWidth, buttonHigh);
		cancelButtonRL.addRule(RelativeLayout.CENTER_VERTICAL);
		cancelButtonRL.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		cancelButtonRL.setMargins(pad, 0, 0, 0);
		toolsPanel.addView(cancelButton, cancelButtonRL);
		StateListDrawable cancelButtonImage = new StateListDrawable();
		cancelButtonImage.addState(new int[] { android.R.attr.state_pressed }, cancelButtonDownDrawable);
		cancelButtonImage.addState(new int[] { android.R.attr.state_enabled }, cancelButtonDrawable);
		cancelButtonImage.addState(new int[] { -android.R.attr.state_checkable }, cancelButtonDownDrawable);
		cancelButtonImage.addState(new int[] {}, cancelButtonDrawable);
		cancelButton.setBackgroundDrawable(cancelButtonImage);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelSplit();
			}
		});
		Button loadButton = new Button(program.getContext());
		loadButton.setId(7005);
		RelativeLayout.LayoutParams loadButtonRL = new RelativeLayout.LayoutParams(buttonWidth, buttonHigh);
		loadButtonRL.addRule(RelativeLayout.CENTER_VERTICAL);
		// The tools bar is laid out from the right: Done against the edge, Load to its left, then
		// the check count.
		loadButtonRL.addRule(RelativeLayout.LEFT_OF, doneButton.getId());
		loadButtonRL.setMargins(0, 0, pad, 0);
		toolsPanel.addView(loadButton, loadButtonRL);
		StateListDrawable loadButtonImage = new StateListDrawable();
		loadButtonImage.addState(new int[] { android.R.attr.state_pressed }, loadButtonDownDrawable);
		loadButtonImage.addState(new int[] { android.R.attr.state_enabled }, loadButtonDrawable);
		loadButtonImage.addState(new int[] { -android.R.attr.state_checkable }, loadButtonDownDrawable);
		loadButtonImage.addState(new int[] {}, loadButtonDrawable);
		loadButton.setBackgroundDrawable(loadButtonImage);
		loadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only asks the program to load an order; this screen adds it as a check through
				// loadSelectedOrder.
				program.loadOrder();
			}
		});
		numberOfChecksLabel = new TextView(program.getContext());
		numberOfChecksLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		numberOfChecksLabel.setTextColor(textColor);
		// orders was created above, so the count can be computed while the tools bar is being
		// built.
		setToolsHeading();
		numberOfChecksLabel.setId(7003);
		RelativeLayout.LayoutParams checksButtonRL = new RelativeLayout.LayoutParams(buttonWidth, buttonHigh);
		checksButtonRL.addRule(RelativeLayout.CENTER_VERTICAL);
		checksButtonRL.addRule(RelativeLayout.LEFT_OF, loadButton.getId());
		checksButtonRL.setMargins(0, 0, pad * 2, 0);
		toolsPanel.addView(numberOfChecksLabel, checksButtonRL);
		RelativeLayout.LayoutParams toolsRL = new RelativeLayout.LayoutParams(viewWide, buttonsHeight);
		toolsRL.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// As in previousCheck, the later BELOW rule wins, placing the bar under the right-hand
		// panel.
		toolsRL.addRule(RelativeLayout.BELOW, mainPanel.getId());
		toolsRL.addRule(RelativeLayout.BELOW, gleanItemsPanel.getId());
		toolsRL.setMargins(0, 0, 0, 0);
		layout.addView(toolsPanel, toolsRL);
	}

	/**
	 * Puts the middle button into Split mode and enables or disables it with the divisor buttons.
	 * splitItem and combineItems call it with false so a finished action cannot be repeated until
	 * a panel enables it again.
	 */
	public void enableSplitItem(boolean enabled) {
		splitIncrement.setEnabled(enabled);
		splitDecrement.setEnabled(enabled);
		StateListDrawable splitImage = new StateListDrawable();
		splitImage.addState(new int[] { android.R.attr.state_pressed }, disabledSplitButtonDrawable);
		splitImage.addState(new int[] { android.R.attr.state_enabled }, splitButtonDrawable);
		splitImage.addState(new int[] { -android.R.attr.state_checkable }, disabledSplitButtonDrawable);
		splitImage.addState(new int[] {}, splitButtonDrawable);
		splitCombineButton.setBackgroundDrawable(splitImage);
		splitCombineButton.setEnabled(enabled);
		splitCombineButton.setText("Split");
	}

	/**
	 * Switches the middle button to Combine and always enables it; the divisor buttons are
	 * disabled because combining does not use them.
	 */
	public void enableCombineItem() {
		splitIncrement.setEnabled(false);
		splitDecrement.setEnabled(false);
		StateListDrawable combineImage = new StateListDrawable();
		combineImage.addState(new int[] { android.R.attr.state_pressed }, disabledCombineButtonDrawable);
		combineImage.addState(new int[] { android.R.attr.state_enabled }, combineButtonDrawable);
		combineImage.addState(new int[] { -android.R.attr.state_checkable }, disabledCombineButtonDrawable);
		combineImage.addState(new int[] {}, combineButtonDrawable);
		splitCombineButton.setBackgroundDrawable(combineImage);
		splitCombineButton.setEnabled(true);
		splitCombineButton.setText("Combine");
	}

	/**
	 * Sets the orientation and places layout inside main at the configured offset and size. Adding
	 * a view that already has a parent throws in Android, so this runs once, from initialize.
	 */
	public void showPage() {
		if (portrait) {
			program.setPortrait();
		} else {
			program.setLandscape();
		}
		main.setFocusable(false);
		layout.setFocusable(false);
		layout.setBackgroundColor(background);
		FrameLayout.LayoutParams viewLayoutParms = new FrameLayout.LayoutParams(viewWide, viewHigh);
		viewLayoutParms.setMargins(viewLeft, viewTop, 0, 0);
		viewLayoutParms.gravity = Gravity.TOP;
		main.addView(layout, viewLayoutParms);
	}

	/**
	 * Makes the screen visible on top and sets isSplitting; hide does not clear that flag, while
	 * saveOrders and cancelSplit do.
	 */
	public void show() {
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

	public void hide() {
		main.setVisibility(View.INVISIBLE);
	}

	/**
	 * Drops all checks without saving, clears the current order and returns to the program's order
	 * view; the copies made by setOrder are discarded.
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
	 * Reads the position, size, seat and orientation properties, computes every pixel dimension,
	 * creates main and layout, and loads the fonts, colours and images. It must run before
	 * setOrder. main and layout are only created when properties is non-null.
	 */
	public void initialize(Hashtable properties) {

		if (properties != null) {
			// Top
			String value = (String) properties.get("Top");
			if (value != null && value.length() > 0) {
				top = Integer.parseInt(value);
			}

			// Left
			value = (String) properties.get("Left");
			if (value != null && value.length() > 0) {
				left = Integer.parseInt(value);
			}

			// Width
			value = (String) properties.get("Width");
			if (value != null && value.length() > 0) {
				width = Integer.parseInt(value);
			}

			// Height
			value = (String) properties.get("Height");
			if (value != null && value.length() > 0) {
				height = Integer.parseInt(value);
			}

			// tab name
			String tabName = (String) properties.get("TabName");

			// seats
			value = (String) properties.get("Seats");
			// Any text other than "true", ignoring case, turns seats off.
			if (value != null) {
				useSeats = Boolean.parseBoolean(value);
			}

			// The heading font supplies the typeface used across the screen, the counter font
			// supplies the bold typeface and divisor size, and the label and list fonts supply
			// only their sizes.
			Font font = program.getFont("NORMAL", "SPLIT_CHECK_HEADING");
			Font boldFont = program.getFont("BOLD", "SPLIT_CHECK_COUNTER");
			Font textFont = program.getFont("NORMAL", "SPLIT_CHECK_MOVE_ITEM_LABEL");
			Font textFont2 = program.getFont("NORMAL", "SPLIT_CHECK_ORDER_LIST");
			typeface = font.typeface;
			boldTypeface = boldFont.typeface;
			headingFontSize = (int) font.size;
			labelFontSize = (int) textFont.size;
			orderListFontSize = (int) textFont2.size;
			counterFontSize = (int) boldFont.size;

			// Orientation
			value = (String) properties.get("Orientation");
			if (value == null || value.length() == 0) {
				value = "Portrait";
			}
			// Only "Landscape", in any case, switches orientation; a missing, empty or other value
			// leaves portrait.
			if (value.compareToIgnoreCase("Landscape") == 0) {
				portrait = false;
			}

			Point deviceScreenSize = program.getDeviceScreenSize(portrait, false);
			int screenWide = deviceScreenSize.x;
			int screenHigh = deviceScreenSize.y;
			// The multiplication and division are done in int before Math.round. For example,
			// width 100 on a 1280-pixel screen gives viewWide 1280, and height 100 on 800 pixels
			// gives viewHigh 800.
			viewWide = Math.round(width * screenWide / 100);
			viewHigh = Math.round(height * screenHigh / 100);
			viewTop = Math.round(top * screenHigh / 100);
			viewLeft = Math.round(left * screenWide / 100);
			// Three panel widths share what is left after an eighth of the width is reserved. For
			// 1280, (1280 - 160) / 3 = 373, pad = 42, and panelWidth becomes 331.
			panelWidth = (viewWide - (viewWide / 8)) / 3;
			pad = viewWide / 30;
			panelWidth = panelWidth - pad;
			// Panels take 17/20 of the height less pad: (758 / 20) * 17 = 629, giving header 89,
			// buttons 41, scroll 499 and a tools bar of 800 - 42 - 629 = 129.
			panelHeight = ((viewHigh - pad) / 20) * 17;
			headerHeight = panelHeight / 7;
			panelButtonsHeight = panelHeight / 15;
			scrollHeight = panelHeight - headerHeight - panelButtonsHeight;
			// The move column gets the remaining width after three panels and seven half-pads:
			// 1280 - (993 + 147) = 140, so its square buttons are 46 pixels.
			movePanelWidth = viewWide - (panelWidth * 3 + ((pad / 2) * 7));
			prevNextButtonWidth = panelWidth / 2;
			buttonWidth = viewWide / 5;
			buttonHigh = (viewHigh - pad) / 12;
			buttonsHeight = viewHigh - pad - panelHeight;

			main = new FrameLayout(program);
			main.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return false;
				}
			});

			layout = new RelativeLayout(program);
			layout.setFocusable(false);
			layout.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return false;
				}
			});
			// Setting a click listener makes the layout clickable, so touches on its empty areas
			// are consumed and do not reach views underneath the overlay.
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			background = program.getBackgroundColor("SPLIT_CHECK_BACKGROUND");
			panelBackground = program.getBackgroundColor("SPLIT_CHECK_BACKGROUND");
			orderViewSelectedRow = program.getBackgroundColor("SPLIT_CHECK_SELECTED_ROW");
			textColor = program.getTextColor("SPLIT_CHECK_TEXT");
			counterTextColor = program.getTextColor("SPLIT_CHECK_GUEST_COUNTER");

			// main is placed over the activity's existing content and fills the parent; visibility
			// alone decides whether the screen is seen.
			program.addContentView(main, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		}
		// Each image is requested at the same size as the layout params of the button that shows
		// it, for example movePanelWidth / 3 square for the increment button.
		incrementButtonDrawable = program.getGraphicImage("FS_SPLIT_CHECK_INCREMENT_BUTTON", movePanelWidth / 3, movePanelWidth / 3, program.getLiteral(""));
		incrementButtonDownDrawable = program.getPressedStateImage("FS_SPLIT_CHECK_INCREMENT_BUTTON_DOWN", incrementButtonDrawable, true);
		decrementButtonDrawable = program.getGraphicImage("FS_SPLIT_CHECK_DECREMENT_BUTTON", movePanelWidth / 3, movePanelWidth / 3, program.getLiteral(""));
		decrementButtonDownDrawable = program.getPressedStateImage("FS_SPLIT_CHECK_DECREMENT_BUTTON_DOWN", decrementButtonDrawable, true);
		splitButtonDrawable = program.getGraphicImage("FS_SPLIT_CHECK_SPLIT_BUTTON", movePanelWidth / 3 * 2, (movePanelWidth / 20) * 6, program.getLiteral(""));
		disabledSplitButtonDrawable = program.getPressedStateImage("FS_SPLIT_CHECK_SPLIT_BUTTON_DISABLED", splitButtonDrawable, true);
		combineButtonDrawable = program.getGraphicImage("FS_SPLIT_CHECK_COMBINE_BUTTON", movePanelWidth / 3 * 2, (movePanelWidth / 20) * 6, program.getLiteral(""));
		disabledCombineButtonDrawable = program.getPressedStateImage("FS_SPLIT_CHECK_COMBINE_BUTTON_DISABLED", combineButtonDrawable, true);
		moveLeftButtonDrawable = program.getGraphicImage("FS_SPLIT_CHECK_MOVE_LEFT_BUTTON", movePanelWidth / 3, movePanelWidth / 3, program.getLiteral(""));
		moveLeftButtonDownDrawable = program.getPressedStateImage("FS_SPLIT_CHECK_MOVE_LEFT_BUTTON_DOWN", moveLeftButtonDrawable, true);
		moveRightButtonDrawable = program.getGraphicImage("FS_SPLIT_CHECK_MOVE_RIGHT_BUTTON", movePanelWidth / 3, movePanelWidth / 3, program.getLiteral(""));
		moveRightButtonDownDrawable = program.getPressedStateImage("FS_SPLIT_CHECK_MOVE_RIGHT_BUTTON_DOWN", moveRightButtonDrawable, true);
		enabledPrevButtonDrawable = program.getGraphicImage("FS_SPLIT_CHECK_PREV_BUTTON", prevNextButtonWidth, buttonHigh, program.getLiteral(""));
		disabledPrevButtonDrawable = program.getPressedStateImage("FS_SPLIT_CHECK_PREV_BUTTON_DISABLED", enabledPrevButtonDrawable, true);
		enabledNextButtonDrawable = program.getGraphicImage("FS_SPLIT_CHECK_NEXT_BUTTON", prevNextButtonWidth, buttonHigh, program.getLiteral(""));
		disabledNextButtonDrawable = program.getPressedStateImage("FS_SPLIT_CHECK_NEXT_BUTTON_DISABLED", enabledNextButtonDrawable, true);
		addCheckDrawable = program.getGraphicImage("FS_SPLIT_CHECK_ADD_NEW_CHECK_BUTTON", panelWidth, scrollHeight + panelButtonsHeight, program.getLiteral(""));
		addCheckDownDrawable = program.getPressedStateImage("FS_SPLIT_CHECK_ADD_NEW_CHECK_BUTTON_DOWN", addCheckDrawable, true);
		cancelButtonDrawable = program.getGraphicImage("FS_SPLIT_CHECK_CANCEL_BUTTON", buttonWidth, buttonHigh, program.getLiteral(""));
		cancelButtonDownDrawable = program.getPressedStateImage("FS_SPLIT_CHECK_CANCEL_BUTTON_DOWN", cancelButtonDrawable, true);
		loadButtonDrawable = program.getGraphicImage("FS_SPLIT_CHECK_LOAD_BUTTON", buttonWidth, buttonHigh, program.getLiteral(""));
		loadButtonDownDrawable = program.getPressedStateImage("FS_SPLIT_CHECK_LOAD_BUTTON_DOWN", loadButtonDrawable, true);
		doneButtonDrawable = program.getGraphicImage("FS_SPLIT_CHECK_DONE_BUTTON", buttonWidth, buttonHigh, program.getLiteral(""));
		doneButtonDownDrawable = program.getPressedStateImage("FS_SPLIT_CHECK_DONE_BUTTON_DOWN", doneButtonDrawable, true);
		// The layout is attached once here and the screen starts hidden until show or
		// tabActivated.
		showPage();
		hide();
	}

	public void setTabBackground() {
	}

	/**
	 * Activation shows the screen; deactivation does nothing, so hiding is left to done, cancel
	 * and saveOrders.
	 */
	public void tabActivated(boolean activated) {
		if (activated) {
			show();
		}
	}
}
