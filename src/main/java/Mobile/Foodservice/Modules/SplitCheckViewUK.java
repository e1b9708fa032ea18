/*
 * Runs a screen for splitting one order into several checks: setOrder copies the order into a
 * fixed left panel, shows one other check at a time on the right, and places move, split and
 * combine controls between them and a tools column beside them. Selected lines move between panels
 * through gatherItems, and splitItem and combineItems rebuild one panel's line list in place. The
 * shared orders list and currentCheck index tie navigation, adding checks and saving together.
 * initialize must run before setOrder, and saveOrders can stop to obtain an order id, then run
 * again when setOrderId or setTable is called.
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
import android.view.ViewGroup;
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

/**
 * The view is built in two stages: initialize creates the containers and works out pixel sizes
 * through showPage, and setOrder builds every panel and button for one order; the methods that
 * touch orders, layout or the buttons assume both stages have run.
 */
public class SplitCheckViewUK implements AccuPOSModule, SplitCheckViewBase 
	{
		/**
		 * Host object used for literals, the current user, access checks, saving orders and
		 * switching back to the order view.
		 */
		AccuPOS program = null;
		FrameLayout main = null;
		RelativeLayout layout = null;
		
		/**
		 * top, left, width and height are percentages of the device screen read by initialize;
		 * showPage turns them into the pixel values viewTop, viewLeft, viewWide and viewHigh.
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
		 * Becomes false only when the Orientation setting is Landscape; show and showPage use it
		 * to choose the screen orientation.
		 */
		boolean portrait = true;
		int fontSize = 14;
		
		Typeface typeface = null;
		/**
		 * Both colors stay 0 unless initialize parses a configured value; background fills the
		 * layout and the middle controls, panelBackground the check panels.
		 */
		int background = 0;
		int panelBackground = 0;

		boolean useSeats = false;
		
		/**
		 * Check panels in check order; setOrder puts the left panel at index 0 and an empty second
		 * check at index 1, and the list is set to null again after saving or cancelling.
		 */
		ArrayList orders = null;
		TextView heading = null;
		Button previousButton = null;
		Button nextButton = null;
		/**
		 * Index in orders of the panel shown on the right; setOrder starts it at 1 and navigation
		 * moves it.
		 */
		int currentCheck = 0;
		/**
		 * secondPanel is whichever check is shown on the right and changes with navigation, while
		 * mainPanel stays the left panel holding the original order.
		 */
		SplitOrderViewPanelUK secondPanel = null;
		SplitOrderViewPanelUK mainPanel = null;
		RelativeLayout toolsPanel = null;
		LinearLayout moveButtonsPanel = null;
		LinearLayout splitItemsPanel = null;
		TextView splitDivisorTV = null;
		Button splitDecrement = null;
		Button splitIncrement = null;
		Button splitCombineButton = null;
		
		/**
		 * Number of parts splitItem makes; the minus and plus buttons keep it between 2 and 8.
		 */
		int splitDivisor = 2;
		
		int textColor = Color.BLACK;
		
		/**
		 * Copy of the order being split, made in setOrder; addCheck reads its orderNumber for each
		 * new check's tag.
		 */
		Order thisOrder = null;
		
		//---------------------------------------------------------------------------
		public SplitCheckViewUK(AccuPOS p) 
			{
				// Nothing is built here; initialize and then setOrder must be called before the
				// view is usable.
				program = p;
			}
		
		//---------------------------------------------------------------------------
		// Add the selected line items from the other panels to the panel provided.
		public void gatherItems(SplitOrderViewPanelUK sp)
			{
				// With no active split there are no panels to gather from, so only the navigation
				// buttons are updated.
				if (orders == null)
					{
						setButtons();
						return;
					}
				Order order = sp.getOrder();
				if (order == null)
					{
						// Need a new order.
						order = new Order();
						order.created = new Timestamp((new Date()).getTime());
						order.lineItems = new Vector();
						order.nextLineNumber = 1;
						order.user = program.getCurrentUser().id;
						if (mainPanel.thisOrder.customer != null) order.customer = mainPanel.thisOrder.customer;
					}
				// Every other panel gives up its selected lines, so moving right takes from the
				// left panel and from any hidden checks that still have lines selected.
				int countCheck = orders.size();
				for(int i = 0; i < countCheck; i++)
					{
						SplitOrderViewPanelUK osp = (SplitOrderViewPanelUK)orders.get(i);
						if (osp == sp) continue; // Don't take the items from this panel.
						ArrayList selectedLines = osp.getSelectedItems();
						int countLines = selectedLines.size();
						for(int ii = 0; ii < countLines; ii++)
							{
								LineItem li = (LineItem)selectedLines.get(ii);
								order.lineItems.add(li);
								// Only the receiving panel is flagged here; saveOrders saves just
								// the panels whose flag is set.
								sp.changed = true; // Set whenever orders are updated.
							}
						// The lines are removed from the source after they were copied into the
						// target list, so each line object ends up on exactly one check.
						osp.removeSelectedItems();
					}
				// A new order is attached to the panel only if it received lines, so an empty
				// check keeps no order and is not counted by setToolsHeading.
				if ((order.lineItems != null) && (order.lineItems.size() > 0)) sp.setOrder(order);
				setToolsHeading();
				setButtons();
			}

		//---------------------------------------------------------------------------
		// Split the selected item on the left or the right into splitDivisor parts.
		// Handle the rounding for the cent.
		private void splitItem()
			{
				// A single selected line on the left is split first; the right panel is used only
				// when the left has not exactly one line selected.
				int countItems = 0;
				int recordCount = 0;
				int countLeft = mainPanel.getSelectedIndices().length;
				int[] leftIndices = secondPanel.getSelectedIndices();
				if (secondPanel != null) countItems = leftIndices.length;
				if (countLeft == 1) 
					{
						Order order = mainPanel.getOrder();
						// The panel's lines are copied into a new Vector so the split parts can be
						// appended and the whole list assigned back through setOrder.
						Vector line = new Vector();
						recordCount = mainPanel.thisOrder.lineItems.size();
						for(int i = 0; i < recordCount; i++)
							{
								LineItem li = (LineItem)mainPanel.thisOrder.lineItems.get(i);
								line.add(li);
							}
						LineItem item = (LineItem)mainPanel.getSelectedItems().get(0);
						double vatGross = item.vatGross;
						double quantity = item.quantity;
						// Example with vatGross 10.00, quantity 1, price 10.00 and a divisor of 3:
						// newGross is 3.33, the item's quantity becomes 0.3333 and its vatGross
						// becomes round(333.33) / 100 = 3.33.
						double newGross = (double)Math.round((vatGross / (double)splitDivisor) * 100) / 100;
						item.quantity = item.quantity / (double)splitDivisor;
						item.vatGross = (double)Math.round((item.quantity * item.price) * 100) / 100;
						item.priceChangedBy = program.getCurrentUser().id;
						double totalVat = item.vatGross;
						double totalQuantity = item.quantity;
						// The reduced original counts as the first part, so the loop adds
						// splitDivisor - 1 more parts at the end of the list.
						for(int ii = 1; ii < splitDivisor; ii++)
							{
								// Each part is rebuilt from the already reduced item's XML, so it
								// starts with the reduced quantity and amount.
								LineItem li = new LineItem(item.toXml());
								// Taking ids from the order's nextLineNumber keeps the new parts
								// from reusing a line id already on the order.
								li.id = order.nextLineNumber++;
								li.created = (new Date()).getTime() + ii; // Ensure that we have a consistent order.
								totalVat += newGross;
								totalQuantity += li.quantity;
								// The last part takes up any rounding gap; in the example the
								// running total reaches 3.33 * 3 = 9.99, so the last part gets
								// 3.33 + 0.01 = 3.34 and the three parts add back to 10.00. Gaps
								// under 0.0001 are ignored.
								if (ii == (splitDivisor - 1))
									{
										if ((vatGross - totalVat) < -0.0001) li.vatGross = li.vatGross + (vatGross - totalVat);
										if ((vatGross - totalVat) > 0.0001) li.vatGross = li.vatGross + (vatGross - totalVat);
										if ((quantity - totalQuantity) < -0.0001) li.quantity = li.quantity + (quantity - totalQuantity);
										if ((quantity - totalQuantity) > 0.0001) li.quantity = li.quantity + (quantity - totalQuantity);
									}
								line.add(li);
							}
						Order thisOrder = mainPanel.thisOrder;
						thisOrder.lineItems = line;
						mainPanel.setOrder(thisOrder);
						mainPanel.changed = true; // Set whenever orders are updated.
						// The split selection is used up, so the divisor and split controls are
						// disabled until a panel enables them again.
						enableSplitItem(false);
					}
				else if (countItems == 1)
					{
						// Same steps for the single line selected on the right; the item is
						// reduced before the list copy, which holds the same object, so the result
						// matches the left-hand case.
						LineItem item = (LineItem)secondPanel.getSelectedItems().get(0);
						double vatGross = item.vatGross;
						double quantity = item.quantity;
						double newGross = (double)Math.round((vatGross / (double)splitDivisor) * 100) / 100;
						item.quantity = item.quantity / (double)splitDivisor;
						item.vatGross = (double)Math.round((item.quantity * item.price) * 100) / 100;
						item.priceChangedBy = program.getCurrentUser().id;
						Order order = secondPanel.getOrder();
						Vector line = new Vector();
						recordCount = secondPanel.thisOrder.lineItems.size();
						for(int i = 0; i < recordCount; i++)
							{
								LineItem li = (LineItem)secondPanel.thisOrder.lineItems.get(i);
								line.add(li);
							}
						double totalVat = item.vatGross;
						double totalQuantity = item.quantity;
						for(int ii = 1; ii < splitDivisor; ii++)
							{
								LineItem li = new LineItem(item.toXml());
								li.id = order.nextLineNumber++;
								li.created = (new Date()).getTime() + ii; // Ensure that we have a consistent order.
								totalVat += newGross;
								totalQuantity += li.quantity;
								if (ii == (splitDivisor - 1))
									{
										if ((vatGross - totalVat) < -0.0001) li.vatGross = li.vatGross + (vatGross - totalVat);
										if ((vatGross - totalVat) > 0.0001) li.vatGross = li.vatGross + (vatGross - totalVat);
										if ((quantity - totalQuantity) < -0.0001) li.quantity = li.quantity + (quantity - totalQuantity);
										if ((quantity - totalQuantity) > 0.0001) li.quantity = li.quantity + (quantity - totalQuantity);
									}
								line.add(li);
								
							}
						Order thisOrder = secondPanel.thisOrder;
						thisOrder.lineItems = line;
						secondPanel.setOrder(thisOrder);
						secondPanel.changed = true; // Set whenever orders are updated.
						enableSplitItem(false);
					}
			}
		
		//---------------------------------------------------------------------------
		// Combine multiple selected items into one item with the combined quantity.
		private void combineItems()
			{
				// Combining works on the left panel when more than one line is selected there,
				// otherwise on the right panel when more than one is selected there.
				int[] leftIndices = mainPanel.getSelectedIndices();
				int countLeft = leftIndices.length;
				int[] rightIndices = secondPanel.getSelectedIndices();
				int countItems = 0;
				if (secondPanel != null) countItems = rightIndices.length;
				if (countLeft > 1) 
					{
						Order order = mainPanel.getOrder();
						Vector line = new Vector();
						int recordCount = mainPanel.thisOrder.lineItems.size();
						for(int i = 0; i < recordCount; i++)
							{
								LineItem li = (LineItem)mainPanel.thisOrder.lineItems.get(i);
								line.add(li);
							}
						// The selected indices are used as positions in the copied list, which
						// keeps the order of thisOrder.lineItems.
						double totalVat = 0;
						double totalQuantity = 0;
						for(int i = 0; i < countLeft; i++)
							{
								LineItem item = (LineItem)line.get(leftIndices[i]);
								totalVat += item.vatGross;
								totalQuantity += item.quantity;
							}
						// The first selected line takes the totals. Example: lines of 3.33 at
						// quantity 0.5 and 3.34 at quantity 0.5 give vatGross 6.67, quantity 1.0
						// and price 6.67 / 1.0 = 6.67. Quantity is rounded to three decimals and
						// price to two.
						LineItem item = (LineItem)line.get(leftIndices[0]);
						item.vatGross = totalVat;
						item.quantity = Math.round(totalQuantity * 1000) / (double)1000;
						item.price = Math.round((totalVat / totalQuantity) * 100) / (double)100;
						item.priceChangedBy = program.getCurrentUser().id;
						// The other selected lines stay in the list, marked with status V and not
						// printed, and their amounts are then cancelled in one of two ways.
						for(int i = 1; i < countLeft; i++)
							{
								LineItem li = (LineItem)line.get(leftIndices[i]);
								li.status = "V";
								li.doNotPrint = true;
								// A line whose id is over 1000 and more than 1000 away from
								// orderNumber * 1000 is zeroed in place. Example with orderNumber
								// 42: id 43500 gives 42000 - 43500 = -1500 and is zeroed, while
								// ids 5 and 42003 take the other branch.
								if ((li.id > 1000) && ((((order.orderNumber * 1000) - li.id) > 1000) ||
									(((order.orderNumber * 1000) - li.id) < -1000)))
									{
										// Zero out the quantity and amounts.
										li.quantity = 0;
										li.total = 0;
										li.vat1 = 0;
										li.vat2 = 0;
										li.vatGross = 0;
									}
								else
									{
										// Otherwise an opposite copy with a new line id is
										// appended, so the old line and its negative add up to
										// zero on the check.
										LineItem nextLi = new LineItem(li.toXml());
										nextLi.id = order.nextLineNumber++;
										nextLi.created = (new Date()).getTime() + i; // Ensure that we have a consistent order.
										nextLi.quantity = nextLi.quantity * -1;
										nextLi.total = nextLi.total * -1;
										nextLi.vat1 = nextLi.vat1 * -1;
										nextLi.vat2 = nextLi.vat2 * -1;
										nextLi.vatGross = nextLi.vatGross * -1;
										line.add(nextLi);
									}
							}
						Order thisOrder = mainPanel.thisOrder;
						thisOrder.lineItems = line;
						mainPanel.setOrder(thisOrder);
						mainPanel.changed = true; // Set whenever orders are updated.
						// The combine selection is used up; this also resets the shared button's
						// label to Split Item.
						enableSplitItem(false);
					}
				else if (countItems > 1)
					{
						Order order = secondPanel.getOrder();
						Vector line = new Vector();
						int recordCount = secondPanel.thisOrder.lineItems.size();
						for(int i = 0; i < recordCount; i++)
							{
								LineItem li = (LineItem)secondPanel.thisOrder.lineItems.get(i);
								line.add(li);
							}
						double totalVat = 0;
						double totalQuantity = 0;
						for(int i = 0; i < countItems; i++)
							{
								LineItem item = (LineItem)line.get(rightIndices[i]);
								totalVat += item.vatGross;
								totalQuantity += item.quantity;
							}
						LineItem item = (LineItem)line.get(rightIndices[0]);
						item.vatGross = totalVat;
						item.quantity = Math.round(totalQuantity * 1000) / (double)1000;
						item.price = Math.round((totalVat / totalQuantity) * 100) / (double)100;
						item.priceChangedBy = program.getCurrentUser().id;
						for(int i = 1; i < countItems; i++)
							{
								LineItem li = (LineItem)line.get(rightIndices[i]);
								li.status = "V";
								li.doNotPrint = true;
								if ((li.id > 1000) && ((((order.orderNumber * 1000) - li.id) > 1000) ||
									(((order.orderNumber * 1000) - li.id) < -1000)))
									{
										// Zero out the quantity and amounts.
										li.quantity = 0;
										li.total = 0;
										li.vat1 = 0;
										li.vat2 = 0;
										li.vatGross = 0;
									}
								else
									{
										LineItem nextLi = new LineItem(li.toXml());
										nextLi.id = order.nextLineNumber++;
										nextLi.created = (new Date()).getTime() + i; // Ensure that we have a consistent order.
										nextLi.quantity = nextLi.quantity * -1;
										nextLi.total = nextLi.total * -1;
										nextLi.vat1 = nextLi.vat1 * -1;
										nextLi.vat2 = nextLi.vat2 * -1;
										nextLi.vatGross = nextLi.vatGross * -1;
										line.add(nextLi);
									}
							}
						Order thisOrder = secondPanel.thisOrder;
						thisOrder.lineItems = line;
						secondPanel.setOrder(thisOrder);
						secondPanel.changed = true; // Set whenever orders are updated.
						enableSplitItem(false);
					}
			}
		
		//---------------------------------------------------------------------------
		// Set the order id on the first check and save the split orders.
		public void setOrderId(String orderId)
			{
				// Puts the order id on the first check and calls saveOrders again; because
				// saveOrders checks that same check for an id, the second pass goes on to save. A
				// blank id would make it request one again.
				if (orders.size() > 0) 
					{
						Order order = ((SplitOrderViewPanelUK)orders.get(0)).getOrder();
						order.orderId = orderId;
						saveOrders(); // Save the new orderId.
					}
			}
		
		//---------------------------------------------------------------------------
		// Set the table on the first check and save the split orders.
		public void setTable(Table table)
			{
				// Same resume path as setOrderId, using a table name instead; a table alone is
				// enough for saveOrders to continue.
				if (orders.size() > 0) 
					{
						Order order = ((SplitOrderViewPanelUK)orders.get(0)).getOrder();
						order.table = table.name;
						saveOrders(); // Save the new table.
					}
			}
			
		//---------------------------------------------------------------------------
		// Save each changed check.  If the first check was changed and has neither
		// an order id nor a table, an order id is requested first and saving
		// continues once it has been set.  Other checks without an order id or
		// table take the panel's order id and the table of the first check.
		public void saveOrders()
			{
				// The first check's order is kept so later checks without an id or table can take
				// its table.
				Order mainOrder = null;
				
				int countCheck = orders.size();
				if (countCheck > 0)
					{
						SplitOrderViewPanelUK osp = (SplitOrderViewPanelUK)orders.get(0);
						Order order = osp.getOrder();
						// A changed first check with neither an order id nor a table stops the
						// save here; the host is asked for an id, and saving is started again
						// through setOrderId or setTable.
						if (osp.changed)
							{
								if (((order.orderId == null) || (order.orderId.length() == 0)) &&
									((order.table == null) || (order.table.length() == 0)))
									{
										// Do the order id and then come back here to complete
										program.isSplitting = true;
										program.getOrderId(order);
										return;
									}
							}
						// mainOrder is set even when the first check is unchanged, but stays null
						// when there are no checks, in which case the loop below does nothing.
						mainOrder = order;
					}
				
				
				// We have the orderId assigned.  Now process the remaining orders.
				for(int i = 0; i < countCheck; i++)
					{
						SplitOrderViewPanelUK osp = (SplitOrderViewPanelUK)orders.get(i);
						Order order = osp.getOrder();
						// Panels that were never changed, or that hold no order, are skipped and
						// not saved.
						if (osp.changed)
							{
								if ((order != null) && order.lineItems != null)
									{
										if (((order.orderId == null) || (order.orderId.length() == 0)) &&
											((order.table == null) || (order.table.length() == 0)))
											{
												// Other checks take the panel's own order id and the
												// first check's table, so they stay tied to the
												// original table.
												order.orderId = osp.orderId;
												order.table = mainOrder.table;
											}
										// A check whose lines were all moved off is saved with no
										// tax authorities.
										if (order.lineItems.isEmpty()) order.taxAuthorities = null;
										program.saveOrder(order);
										program.invoiceVoidedOrder(order);
									}
							}
					}
				// After saving the split state is cleared the same way cancelSplit clears it, and
				// the host goes back to showing the current order.
				program.isSplitting = false;
				orders = null;
				currentCheck = 0;
				program.setCurrentOrder(null);
				program.viewCurrentOrder();
				hide();
			}
			
		//---------------------------------------------------------------------------
		public void setToolsHeading()
			{
				// Counts panels that hold an order, so empty checks are left out; with the
				// original, one filled check and one new empty check the heading reads 2.
				int countOrder = 0;	
				int countCheck = orders.size();
				for(int i = 0; i < countCheck; i++)
					{
						SplitOrderViewPanelUK osp = (SplitOrderViewPanelUK)orders.get(i);
						if (osp.thisOrder != null) countOrder++;
					}
				heading.setText(program.getLiteral("Number Of Checks:") + " " + countOrder);
				
			}
			
		//---------------------------------------------------------------------------
		// Activate/deactivate the buttons properly for the current displayed view.
		public void setButtons()
			{
				// Previous is allowed only past index 1, because index 0 is always shown on the
				// left; Next is always allowed because moving past the last check adds a new one.
				previousButton.setEnabled(currentCheck > 1);
				nextButton.setEnabled(true);
			}
			
		//---------------------------------------------------------------------------
		public void previousCheck()
			{
				if (currentCheck < 1) return;
				
				// Three equal columns share the width left after a one-eighth gutter; with
				// viewWide 1200 the gutter is 150 and each panel 350 pixels.
				int gutterWide = viewWide / 8;
				int panelWide = (viewWide - gutterWide) / 3;
				// The tools panel is placed RIGHT_OF the shown check's id, so it is removed and
				// added again after the new check so the rule points at the right panel.
				layout.removeView(secondPanel);
				layout.removeView(toolsPanel);
				
				SplitOrderViewPanelUK nextPanel;
				currentCheck--;
				nextPanel = (SplitOrderViewPanelUK)orders.get(currentCheck);
				RelativeLayout.LayoutParams rp0 = new RelativeLayout.LayoutParams(panelWide, LayoutParams.MATCH_PARENT);
				rp0.setMargins(0, 30, 0, 30);
				rp0.addRule(RelativeLayout.RIGHT_OF, moveButtonsPanel.getId());
				rp0.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				// The check sits to the right of the middle button column (id 6500), taking the
				// place of the one removed.
				layout.addView(nextPanel, rp0);
				secondPanel = nextPanel;
				RelativeLayout.LayoutParams rp1 = new RelativeLayout.LayoutParams(panelWide, LayoutParams.MATCH_PARENT);
				rp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				rp1.addRule(RelativeLayout.RIGHT_OF, nextPanel.getId());
				rp1.setMargins(0, 0, 0, 0);
				layout.addView(toolsPanel, rp1);
				setButtons();
			}
			
		//---------------------------------------------------------------------------
		public void nextCheck()
			{
				// Moving past the last check creates a new empty one; currentCheck has already
				// been raised, so addCheck titles it with the new index.
				currentCheck++;
				if (currentCheck >= orders.size())
					{
						addCheck(true);
						return;
					}
				int gutterWide = viewWide / 8;
				int panelWide = (viewWide - gutterWide) / 3;
				layout.removeView(secondPanel);
				layout.removeView(toolsPanel);
				SplitOrderViewPanelUK nextPanel = (SplitOrderViewPanelUK)orders.get(currentCheck);
				RelativeLayout.LayoutParams rp0 = new RelativeLayout.LayoutParams(panelWide, LayoutParams.MATCH_PARENT);
				rp0.setMargins(0, 30, 0, 30);
				rp0.addRule(RelativeLayout.RIGHT_OF, moveButtonsPanel.getId());
				rp0.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				layout.addView(nextPanel, rp0);
				secondPanel = nextPanel;
				RelativeLayout.LayoutParams rp1 = new RelativeLayout.LayoutParams(panelWide, LayoutParams.MATCH_PARENT);
				rp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				rp1.addRule(RelativeLayout.RIGHT_OF, nextPanel.getId());
				rp1.setMargins(0, 0, 0, 0);
				layout.addView(toolsPanel, rp1);
				setButtons();
			}
		
		//---------------------------------------------------------------------------	
		public void addCheck(boolean addAtEnd)
			{
				// Called with true from nextCheck, where currentCheck already points past the end,
				// and with false from loadSelectedOrder.
				int gutterWide = viewWide / 8;
				int panelWide = (viewWide - gutterWide) / 3;
				layout.removeView(toolsPanel);
				layout.removeView(secondPanel);
				boolean addCurrent = !addAtEnd;
				// When loading into a view whose right panel already holds an order, the index
				// moves one step so that panel is kept.
				if (addCurrent && (secondPanel.thisOrder != null)) currentCheck++;
				
				SplitOrderViewPanelUK nextPanel = new SplitOrderViewPanelUK(program,this,panelWide,panelBackground,useSeats,typeface,fontSize,textColor);
				// With currentCheck 2 and order 42 the title is Check #3 and the tag 42-2; the id
				// 6000 + currentCheck continues from the 6000 and 6001 given in setOrder.
				nextPanel.setTitle(program.getLiteral("Check #") + (currentCheck + 1), thisOrder.orderNumber + "-" + currentCheck, addAtEnd);
				nextPanel.setId(6000 + currentCheck);
				nextPanel.setOrder(null);
				RelativeLayout.LayoutParams rp0 = new RelativeLayout.LayoutParams(panelWide, LayoutParams.MATCH_PARENT);
				rp0.setMargins(0, 30, 0, 30);
				rp0.addRule(RelativeLayout.RIGHT_OF, moveButtonsPanel.getId());
				rp0.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				layout.addView(nextPanel, rp0);
				RelativeLayout.LayoutParams rp1 = new RelativeLayout.LayoutParams(panelWide, LayoutParams.MATCH_PARENT);
				rp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				rp1.addRule(RelativeLayout.RIGHT_OF, nextPanel.getId());
				rp1.setMargins(0, 0, 0, 0);
				layout.addView(toolsPanel, rp1);
				// When loading, a right panel that was never changed is replaced in the list; in
				// every other case the new panel is appended.
				if (addCurrent && !secondPanel.changed) orders.set(currentCheck, nextPanel);
				else orders.add(nextPanel);
				secondPanel = nextPanel;
				setButtons();
			}
			
		//---------------------------------------------------------------------------
		// Move the selected lines to the check shown on the right.
		public void moveLinesRight()
			{
				// Pulls the selected lines from all other checks into the shown right check, then
				// sets the left panel's own order on it again.
				gatherItems(secondPanel);
				Order mainOrder = mainPanel.getOrder();
				mainPanel.setOrder(mainOrder);
				setToolsHeading();
			}
		
		//---------------------------------------------------------------------------
		// Move the line from the right over to the left side.
		public void moveLinesLeft()
			{
				// Pulls the selected lines from every other check, including hidden ones, into the
				// left panel.
				gatherItems(mainPanel);
				setToolsHeading();
			}
		
		//---------------------------------------------------------------------------
		public void loadSelectedOrder(Order order)
			{
				if (order == null) return;
				// Make a copy of the order in case it needs to be changed.
				Order loadedOrder = new Order(order.toXml(),true);
				// Order 1 will always be the original.
				int countFind = orders.size();
				// An order can be loaded only once; an order id already on any panel stops the
				// load with a message.
				for(int i = 0; i < countFind; i++)
					{
						SplitOrderViewPanelUK osp = (SplitOrderViewPanelUK)orders.get(i);
						Order findOrder = osp.getOrder();
						if ((findOrder != null) && findOrder.orderId.equals(loadedOrder.orderId))
							{
								String title = program.getLiteral("Load Order Error");
								String message = program.getLiteral("This order has already been loaded.") + "\n\n";
								TextView prompt = new TextView(program.getContext());
								prompt.setText(message);
								prompt.setGravity(Gravity.CENTER);
								
								// Get the alert builder ready
								AlertDialog.Builder builder = new AlertDialog.Builder(program.getContext());
								builder.setView(prompt);
								builder.setTitle(title);
								
								// Add the button
								builder.setNegativeButton(program.getLiteral("OK"), new DialogInterface.OnClickListener() 
									{
										public void onClick(DialogInterface dialog, int which) 
											{
												dialog.cancel();
											}
									});
								
								// Create and show the alert dialog
								AlertDialog dialog = builder.create();
								dialog.show();
								return;
							}
					}
				
				User user = program.getCurrentUser();
				// Loading another server's order needs the host's access check for that flag;
				// without it a message names the server and nothing is loaded.
				if (!loadedOrder.user.equalsIgnoreCase(user.id) && !program.hasAccess(0x10000000L, false))
					{
						String title = program.getLiteral("Load Order");
						String message = program.getLiteral("You do not have access to open this order for Server") +  ": " + loadedOrder.user;
						TextView prompt = new TextView(program.getContext());
						prompt.setText(message);
						prompt.setGravity(Gravity.CENTER);
						
						// Get the alert builder ready
						AlertDialog.Builder builder = new AlertDialog.Builder(program.getContext());
						builder.setView(prompt);
						builder.setTitle(title);
						
						// Add the button
						builder.setNegativeButton(program.getLiteral("OK"), new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int which) 
									{
										dialog.cancel();
									}
							});
						
						// Create and show the alert dialog
						AlertDialog dialog = builder.create();
						dialog.show();
						return;
					}
				
				// A check is added and the copy is put into the last panel in the list, then the
				// check count is refreshed.
				addCheck(false);
				int panelCount = orders.size();
				SplitOrderViewPanelUK newPanel = (SplitOrderViewPanelUK)orders.get(panelCount - 1);
				newPanel.setOrder(loadedOrder);
				setToolsHeading();
			}
		
		//---------------------------------------------------------------------------
		// Set the order that is going to be split.
		public void setOrder(Order order)
			{
				// The order is copied through XML so that editing the split does not touch the
				// order passed in, and any earlier split layout is cleared first.
				thisOrder = new Order(order.toXml(),true); // Remember the original order.
				layout.removeAllViews();
				int gutterWide = viewWide / 8;
				int panelWide = (viewWide - gutterWide) / 3;
				int rightWide = (viewWide - gutterWide) / 3;
				// Button sizes follow the column width; with viewWide 1200 a button is 116 wide
				// and 58 high.
				int buttonWide = (rightWide / 3);
				int buttonHigh = (buttonWide / 2);
				final SplitOrderViewPanelUK leftPanel = new SplitOrderViewPanelUK(program,this,panelWide,panelBackground,useSeats,typeface,fontSize,textColor);
				leftPanel.setTitle(program.getLiteral("Check #1"), " " + thisOrder.orderNumber, false);
				leftPanel.setOrder(thisOrder);
				// Ids 6000, 6001 and 6500 are needed because the RelativeLayout rules place each
				// column RIGHT_OF the one before it.
				leftPanel.setId(6000);
				RelativeLayout.LayoutParams rp0 = new RelativeLayout.LayoutParams(panelWide, LayoutParams.MATCH_PARENT);
				rp0.setMargins(0, 30, 0, 30);
				rp0.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				rp0.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				layout.addView(leftPanel, rp0);
				final SplitOrderViewPanelUK rightPanel = new SplitOrderViewPanelUK(program,this,panelWide,panelBackground,useSeats,typeface,fontSize,textColor);
				orders = new ArrayList();
				mainPanel = leftPanel;
				orders.add(leftPanel);
				orders.add(rightPanel);
				// currentCheck still holds the value from before this split (0 after saving or
				// cancelling), so the second check is tagged orderNumber-1.
				rightPanel.setTitle(program.getLiteral("Check #2"), thisOrder.orderNumber + "-" + (currentCheck + 1), true);
				rightPanel.setOrder(null);
				rightPanel.setId(6001);
				secondPanel = rightPanel;
				// Index 1 is the right panel, which setButtons reads to keep Previous disabled.
				currentCheck = 1;
				// This panel has a fixed gutterWide and a fixed background color.
				moveButtonsPanel = new LinearLayout(program.getContext());
				moveButtonsPanel.setBackgroundColor(background);
				moveButtonsPanel.setGravity(Gravity.TOP + Gravity.CENTER_HORIZONTAL);
				moveButtonsPanel.setId(6500);
				// rp2 places the right panel after the middle buttons, whose id was set just above
				// so the rule can refer to it.
				RelativeLayout.LayoutParams rp2 = new RelativeLayout.LayoutParams(panelWide, LayoutParams.MATCH_PARENT);
				rp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				rp2.addRule(RelativeLayout.RIGHT_OF, moveButtonsPanel.getId());
				rp2.setMargins(0, 30, 0, 30);
				rightPanel.setBackgroundColor(panelBackground);
				moveButtonsPanel.setOrientation(LinearLayout.VERTICAL);
				
				// Add the Split Divisor to the panel
				splitItemsPanel = new LinearLayout(program.getContext());
				splitItemsPanel.setOrientation(LinearLayout.HORIZONTAL);
				splitItemsPanel.setBackgroundColor(background);
				splitItemsPanel.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
				splitItemsPanel.setId(6490);
				splitDecrement = new Button(program.getContext());
				splitDecrement.setEnabled(false);
				splitDecrement.setId(5190);
				splitDecrement.setText(program.getLiteral("-"));
				splitDecrement.setGravity(Gravity.CENTER_HORIZONTAL+Gravity.CENTER_VERTICAL);
				splitDecrement.setTypeface(typeface);
				splitDecrement.setTextSize(fontSize);
				splitDecrement.setPadding(0, 0, 0, 2);
				splitDecrement.setOnClickListener(new View.OnClickListener() 
					{
						public void onClick(View v) 
							{
								// The divisor never drops below 2.
								if (splitDivisor > 2) splitDivisor--;
								splitDivisorTV.setText(splitDivisor + "");
							}
					});
				LinearLayout.LayoutParams lp7 = new LinearLayout.LayoutParams((gutterWide / 10) * 3, (buttonHigh / 3) * 2);
				splitItemsPanel.addView(splitDecrement, lp7);
				splitDivisorTV = new TextView(program.getContext());
				splitDivisorTV.setId(5194);
				splitDivisorTV.setText(splitDivisor + "");
				splitDivisorTV.setGravity(Gravity.CENTER_HORIZONTAL+Gravity.CENTER_VERTICAL);
				splitDivisorTV.setTextColor(Color.WHITE);
				splitDivisorTV.setBackgroundColor(background);
				splitDivisorTV.setTypeface(typeface);
				splitDivisorTV.setTextSize(fontSize);
				LinearLayout.LayoutParams lpl = new LinearLayout.LayoutParams((gutterWide / 10) * 2, (buttonHigh / 3) * 2);
				splitItemsPanel.addView(splitDivisorTV, lpl);
				splitIncrement = new Button(program.getContext());
				splitIncrement.setEnabled(false);
				splitIncrement.setId(5191);
				splitIncrement.setText(program.getLiteral("+"));
				splitIncrement.setGravity(Gravity.CENTER_HORIZONTAL+Gravity.CENTER_VERTICAL);
				splitIncrement.setTypeface(typeface);
				splitIncrement.setTextSize(fontSize);
				splitIncrement.setPadding(0, 0, 0, 2);
				splitIncrement.setOnClickListener(new View.OnClickListener() 
					{
						public void onClick(View v) 
							{
								// Plus wraps from 8 back to 2, so repeated presses cycle 2 to 8.
								splitDivisor++;
								if (splitDivisor > 8) splitDivisor = 2;
								splitDivisorTV.setText(splitDivisor + "");
							}
					});
				LinearLayout.LayoutParams lpr = new LinearLayout.LayoutParams((gutterWide / 10) * 3, (buttonHigh / 3) * 2);
				splitItemsPanel.addView(splitIncrement, lpr);
				splitItemsPanel.setPadding(0, buttonHigh / 3, 0, buttonHigh / 3);
				LinearLayout.LayoutParams ll6 = new LinearLayout.LayoutParams((gutterWide), ViewGroup.LayoutParams.WRAP_CONTENT);
				moveButtonsPanel.addView(splitItemsPanel, ll6);
				
				// Add the Combination button to the panel
				splitCombineButton = new Button(program.getContext());
				splitCombineButton.setEnabled(false);
				splitCombineButton.setId(5192);
				splitCombineButton.setText(program.getLiteral("Split Item"));
				splitCombineButton.setGravity(Gravity.CENTER_HORIZONTAL+Gravity.CENTER_VERTICAL);
				splitCombineButton.setOnClickListener(new View.OnClickListener() 
					{
						public void onClick(View v) 
							{
								// The button is in combine mode when enableCombineItem has set its
								// label; the mode is read back from the label text, so this
								// depends on the Combine literal containing that word.
								if (splitCombineButton.getText().toString().contains("Combine")) combineItems();
								else splitItem();
							}
					});
				LinearLayout.LayoutParams ll7 = new LinearLayout.LayoutParams((gutterWide / 10) * 8, (buttonHigh / 3) * 2);
				ll7.setMargins(0, 0, 0, buttonHigh / 3);
				moveButtonsPanel.addView(splitCombineButton, ll7);
				
				// Move line right button
				Button moveRight = new Button(program.getContext());
				int imageButton = program.getActivity().getResources().getIdentifier("moverightoff", "drawable",program.getActivity().getPackageName());
				int imageOn = program.getActivity().getResources().getIdentifier("moverighton","drawable", program.getActivity().getPackageName());
				StateListDrawable states = new StateListDrawable();
				// A StateListDrawable uses the first state that matches, so the pressed image
				// comes first and the empty default set last; the button shows the off image only
				// while pressed.
				states.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(imageButton));
				states.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(imageOn));
				states.addState(new int[] { }, program.getActivity().getResources().getDrawable(imageOn));
				moveRight.setBackgroundDrawable(states);
				moveRight.setOnClickListener(new View.OnClickListener() 
					{
						public void onClick(View v) 
							{
								moveLinesRight();
							}
					});
				LinearLayout.LayoutParams ll8 = new LinearLayout.LayoutParams((gutterWide / 10) * 8, buttonHigh * 2);
				ll8.setMargins(0, 0, 0, buttonHigh / 3);
				moveButtonsPanel.addView(moveRight, ll8);
				
				// Move line left button
				Button moveLeft = new Button(program.getContext());
				imageButton = program.getActivity().getResources().getIdentifier("moveleftoff","drawable", program.getActivity().getPackageName());
				imageOn = program.getActivity().getResources().getIdentifier("movelefton","drawable", program.getActivity().getPackageName());
				StateListDrawable state = new StateListDrawable();
				state.addState(new int[] {android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(imageButton));
				state.addState(new int[] {android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(imageOn));
				state.addState(new int[] { }, program.getActivity().getResources().getDrawable(imageOn));
				moveLeft.setBackgroundDrawable(state);
				moveLeft.setOnClickListener(new View.OnClickListener() 
					{
						public void onClick(View v) 
							{
								moveLinesLeft();
							}
					});
				LinearLayout.LayoutParams lly = new LinearLayout.LayoutParams((gutterWide / 10) * 8, buttonHigh * 2);
				lly.setMargins(0, buttonHigh / 3, 0, 0);
				moveButtonsPanel.addView(moveLeft, lly);
				
				// The middle column is gutterWide wide and sits right of the left panel, between
				// the two checks.
				RelativeLayout.LayoutParams rp3 = new RelativeLayout.LayoutParams(gutterWide, LayoutParams.MATCH_PARENT);
				rp3.addRule(RelativeLayout.CENTER_VERTICAL);
				rp3.addRule(RelativeLayout.RIGHT_OF, leftPanel.getId());
				rp3.setMargins(0, 30, 0, 30);
				layout.addView(moveButtonsPanel, rp3);
				layout.addView(rightPanel, rp2);
				
				layout.setBackgroundColor(background);
				
				toolsPanel = new RelativeLayout(program.getContext());
				heading = new TextView(program.getContext());
				heading.setGravity(Gravity.CENTER_HORIZONTAL);
				// The heading must exist before this call, and orders already holds the two
				// checks, so it shows 1.
				setToolsHeading();
				heading.setId(7003);
				RelativeLayout.LayoutParams now = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, buttonHigh);
				now.addRule(RelativeLayout.ALIGN_TOP);
				now.addRule(RelativeLayout.CENTER_HORIZONTAL);
				now.setMargins(20, 20, 20, 20);
				toolsPanel.addView(heading, now);
				
				LinearLayout navigate = new LinearLayout(program.getContext());
				navigate.setId(7010);
				previousButton = new Button(program.getContext());
				previousButton.setId(7000);
				previousButton.setEnabled(false);
				LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(buttonWide, buttonHigh);
				lp3.gravity = Gravity.CENTER_HORIZONTAL;
				navigate.addView(previousButton, lp3);
				previousButton.setText(program.getLiteral("Previous Check"));
				previousButton.setOnClickListener(new View.OnClickListener() 
					{
						public void onClick(View v) 
							{
								previousCheck();
							}
					});
				nextButton = new Button(program.getContext());
				nextButton.setId(7001);
				nextButton.setEnabled(true);
				LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(buttonWide, buttonHigh);
				lp4.gravity = Gravity.CENTER_HORIZONTAL;
				navigate.addView(nextButton, lp4);
				nextButton.setText(program.getLiteral("Next Check"));
				nextButton.setOnClickListener(new View.OnClickListener() 
					{
						public void onClick(View v) 
							{
								nextCheck();
							}
					});
				// The navigation row sits below the heading; Done is pinned to the bottom, Cancel
				// above Done and Load Order above Cancel.
				RelativeLayout.LayoutParams rp5 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, buttonHigh);
				rp5.addRule(RelativeLayout.BELOW, heading.getId());
				rp5.addRule(RelativeLayout.CENTER_HORIZONTAL);
				rp5.setMargins(20, 20, 20, 20);
				toolsPanel.addView(navigate, rp5);
				
				Button doneButton = new Button(program.getContext());
				doneButton.setId(7002);
				RelativeLayout.LayoutParams rp6 = new RelativeLayout.LayoutParams(buttonWide, buttonHigh);
				rp6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				rp6.addRule(RelativeLayout.CENTER_HORIZONTAL);
				rp6.setMargins(0, 0, 0, 30);
				toolsPanel.addView(doneButton, rp6);
				doneButton.setText(program.getLiteral("Done"));
				doneButton.setTextColor(textColor);
				doneButton.setOnClickListener(new View.OnClickListener() 
					{
						public void onClick(View v) 
							{
								// Done hides the view even when saveOrders stops early to request
								// an order id.
								saveOrders();
								main.setVisibility(View.INVISIBLE);
							}
					});
				int doneId = program.getResources().getIdentifier("greenup","drawable", program.getPackageName());
				doneButton.setBackgroundResource(doneId);
				
				Button cancelButton = new Button(program.getContext());
				cancelButton.setId(7004);
				RelativeLayout.LayoutParams rp7 = new RelativeLayout.LayoutParams(buttonWide, buttonHigh);
				rp7.addRule(RelativeLayout.ABOVE, doneButton.getId());
				rp7.addRule(RelativeLayout.CENTER_HORIZONTAL);
				rp7.setMargins(0, 0, 0, 30);
				toolsPanel.addView(cancelButton, rp7);
				cancelButton.setText(program.getLiteral("Cancel"));
				cancelButton.setOnClickListener(new View.OnClickListener() 
					{
						public void onClick(View v) 
							{
								cancelSplit();
							}
					});
				int cancelId = program.getResources().getIdentifier("redup","drawable", program.getPackageName());
				cancelButton.setBackgroundResource(cancelId);
				
				Button loadButton = new Button(program.getContext());
				loadButton.setId(7005);
				RelativeLayout.LayoutParams rp8 = new RelativeLayout.LayoutParams(buttonWide, buttonHigh);
				rp8.addRule(RelativeLayout.ABOVE, cancelButton.getId());
				rp8.addRule(RelativeLayout.CENTER_HORIZONTAL);
				rp8.setMargins(0, 30, 0, 30);
				toolsPanel.addView(loadButton, rp8);
				loadButton.setText(program.getLiteral("Load Order"));
				loadButton.setOnClickListener(new View.OnClickListener() 
					{
						public void onClick(View v) 
							{
								// The host performs the load, and the order comes back through
								// loadSelectedOrder.
								program.loadOrder();
							}
					});
				int loadId = program.getResources().getIdentifier("blueup","drawable", program.getPackageName());
				loadButton.setBackgroundResource(loadId);
				
				// The tools column sits right of the right panel; previousCheck, nextCheck and
				// addCheck rebuild the same rule for each newly shown check.
				RelativeLayout.LayoutParams rp9 = new RelativeLayout.LayoutParams(panelWide, LayoutParams.MATCH_PARENT);
				rp9.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				rp9.addRule(RelativeLayout.RIGHT_OF, rightPanel.getId());
				rp9.setMargins(0, 0, 0, 0);
				layout.addView(toolsPanel, rp9);
			}

		//---------------------------------------------------------------------------
		public void enableSplitItem(boolean enable)
			{
				// Also resets the shared button to split mode, so a later click calls splitItem.
				splitIncrement.setEnabled(enable);
				splitDecrement.setEnabled(enable);
				splitCombineButton.setText(program.getLiteral("Split Item"));
				splitCombineButton.setEnabled(enable);
			}
		
		//---------------------------------------------------------------------------
		public void enableCombineItem()
			{
				// The divisor buttons are disabled because they only apply to splitting.
				splitIncrement.setEnabled(false);
				splitDecrement.setEnabled(false);
				splitCombineButton.setText(program.getLiteral("Combine"));
				splitCombineButton.setEnabled(true);
			}
		
		//---------------------------------------------------------------------------
		public void showPage() 
			{
				// Sizes depend on orientation, so the orientation is set before the screen size is
				// read.
				if (portrait) program.setPortrait();
				else program.setLandscape();
				main.setFocusable(false);
				layout.setFocusable(false);
				layout.setBackgroundColor(background);
				
				Point size = program.getDeviceScreenSize(portrait,false);
				int deviceWide = size.x;
				int deviceHigh = size.y;	
				//Work on custom screen size
				int layoutWide = Math.round(width * deviceWide / 100);
				int layoutHigh = Math.round(height * deviceHigh / 100);
				int mainButtonWide = Math.round(layoutWide / 7);
				int mainButtonHigh = Math.round(layoutHigh / 12);
				viewWide = Math.round(width * deviceWide / 100);
				viewHigh = Math.round(height * deviceHigh / 100);
				viewTop = Math.round(deviceHigh * top / 100);
				viewLeft = Math.round(deviceWide * left / 100);
				// The layout is placed inside main at the configured offset from its top left
				// corner.
				FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(viewWide, viewHigh);
				lp1.setMargins(viewLeft, viewTop, 0, 0);
				lp1.gravity = Gravity.TOP;
				main.addView(layout, lp1);
			}
			
		//---------------------------------------------------------------------------
		public void show()
			{
				// Marks the host as splitting, which saveOrders and cancelSplit clear again.
				if (portrait) program.setPortrait();
				else program.setLandscape();
				program.setMenu("MAIN");
				main.setVisibility(View.VISIBLE);
				main.bringToFront();
				main.invalidate();
				program.isSplitting = true;
			}
		
		//---------------------------------------------------------------------------
		public void hide()
			{
				// Only hides the view; the orders and panels are kept.
				main.setVisibility(View.INVISIBLE);
			}
		
		//---------------------------------------------------------------------------
		private void cancelSplit()
			{ 
				// Clears the split without saving anything; the panels are dropped and the host
				// returns to the order view.
				program.isSplitting = false;
				orders = null;
				currentCheck = 0;
				program.setCurrentOrder(null);
				program.viewCurrentOrder();
				hide();
			}
		
		//---------------------------------------------------------------------------
		public void initialize(Hashtable h)
			{
				// Each size, font and color setting is read only when present and non-empty, so
				// the field defaults stay otherwise; a non-numeric size throws from parseInt.
				String temp = "";

				if (h != null)
					{
						temp = (String)h.get("Top");
						if ((temp != null)  && (temp.length() > 0)) top = Integer.parseInt(temp);
						temp = (String)h.get("Left");
						if ((temp != null)  && (temp.length() > 0)) left = Integer.parseInt(temp);
						temp = (String)h.get("Width");
						if ((temp != null)  && (temp.length() > 0)) width = Integer.parseInt(temp);
						temp = (String)h.get("Height");
						if ((temp != null)  && (temp.length() > 0)) height = Integer.parseInt(temp);
						
						String tabName = (String)h.get("TabName");
						temp = (String)h.get("Seats");
						// Any Seats value other than true, ignoring case, turns seats off.
						if (temp != null) useSeats =  Boolean.parseBoolean(temp);
						
						String fontName = (String)h.get("FontName");
						String fontFamily = "android:arial";
						
						// Underscores in the font name become spaces; without a name the family is
						// android:arial.
						if ((fontName != null) && (fontName.length()>0)) fontFamily = fontName.replaceAll("_", " ");
						String fontStyle = (String)h.get("FontStyle");
						temp = (String)h.get("FontSize");
						if ((temp != null) && (temp.length() > 0)) fontSize = Integer.parseInt(temp);
						int style = Typeface.NORMAL;
						if (fontStyle == null) fontStyle = "Plain";
						if (fontStyle.compareToIgnoreCase("BOLD") == 0) style = Typeface.BOLD;
						if (fontStyle.compareToIgnoreCase("ITALIC") == 0) style = Typeface.ITALIC;
						if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0) style = Typeface.BOLD_ITALIC;
						
						// The android: prefix is eight characters, so android:arial asks for the
						// system family arial; any other name is loaded from assets as the
						// lower-cased name plus .ttf, so Open_Sans becomes open sans.ttf.
						if (fontFamily.toLowerCase().contains("android:")) 
							{
								typeface = Typeface.create(fontFamily.substring(8), style);
								
							}
						else
							{
								String fontFileName = fontFamily + ".ttf"; //Convert name to what is on the phone.
								try 
									{
										typeface = Typeface.createFromAsset(program.getAssets(), fontFileName.toLowerCase());
									} 
								catch (Exception e) 
									{ 
										// Alert to the font problem
										Toast.makeText(program, "Font " + fontFileName + " doesn't exist for this app",Toast.LENGTH_LONG).show();
									}
							}
						
						main = new FrameLayout(program);
						main.setOnKeyListener(new View.OnKeyListener()
							{ 
								public boolean onKey(View v, int keyCode, KeyEvent event) 
									{

										// The key listeners return false so key events are not
										// consumed here.
										return false; // Let the event bubble to other components.
									}
							});
						
						layout = new RelativeLayout(program);
						layout.setFocusable(false);
						layout.setOnKeyListener(new View.OnKeyListener()
							{ 
								public boolean onKey(View v, int keyCode, KeyEvent event) 
									{
										
										return false; // Let the event bubble to other components.
									}
							});
						// An empty click listener makes the layout clickable, so taps on its empty
						// areas are consumed here.
						layout.setOnClickListener(new View.OnClickListener() 
							{
								public void onClick(View v) 
									{
									}
							});
						
						String value = (String)h.get("Orientation");
						// Only the word Landscape, in any case, switches to landscape; any other
						// value keeps portrait.
						if (value.compareToIgnoreCase("Landscape") == 0) portrait = false;
						
						value = (String)h.get("BackgroundColor");
						if ((value != null) && (value.length() > 0))
							{
								try
									{
										// An unparsable background leaves background at 0 and
										// makes the layout transparent.
										background = Color.parseColor(value);
									}
								catch(Exception x)
									{
										layout.setBackgroundColor(Color.TRANSPARENT);
									}
							}
							
						value = (String)h.get("PanelBackgroundColor");
						if ((value != null) && (value.length() > 0))
							{
								try
									{
										panelBackground = Color.parseColor(value);
									}
								catch(Exception x)
									{
										panelBackground = Color.TRANSPARENT;
									}
							}
						
						value = (String)h.get("TextColor");
						if ((value != null) && (value.length() > 0))
							{
								try
									{
										textColor = Color.parseColor(value);
									}
								catch(Exception x)
									{
										textColor = Color.BLACK;
									}
							}
						
						RelativeLayout.LayoutParams lpm = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
						// main covers the whole activity and stays above the other content; show
						// brings it to the front when needed.
						program.addContentView(main, lpm);
					}
				// The page is sized and attached once here and then hidden until the tab is
				// activated.
				showPage();
				main.setVisibility(View.INVISIBLE);
			}
		
		//---------------------------------------------------------------------------
		public void tabActivated(boolean active)
			{
				// Deactivation does nothing; the view stays until it is hidden by Done, Cancel or
				// saveOrders.
				if (active) show();
			}

		//---------------------------------------------------------------------------
		public void setTabBackground() {}
		
	}
