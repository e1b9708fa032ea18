package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.ButtonsView;
import Mobile.Android.ClosedOrderSelectorBase;
import Mobile.Android.ConfirmationDialogGP;
import Mobile.Android.DisplayOrderViewBase;
import Mobile.Android.DisplayTotalViewBase;
import Mobile.Android.EditItemViewBase;
import Mobile.Android.GraphicsProviderBase;
import Mobile.Android.POSOrderSelectorBase;
import Mobile.Android.POSSaveScreen;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.SelectReprintOrderScreenBase;
import Mobile.Android.Utility;
import Mobile.Foodservice.Modules.OutboundOrdersListViewBase;
import Mobile.Foodservice.Modules.POSItemChoicesSelectorBase;
import Mobile.Foodservice.Modules.SplitCheckViewBase;
import Mobile.Foodservice.Modules.TablesListViewBase;
import Mobile.Foodservice.Modules.TipOrderSelectorBase;
import QuasaLix.ChoiceGroup;
import QuasaLix.CompanySetupInfo;
import QuasaLix.Customer;
import QuasaLix.Item;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.POSDataContainer;
import QuasaLix.Table;
import QuasaLix.Tax;
import QuasaLix.User;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;
import java.util.Vector;

public class AccuPOS extends AppCompatActivity implements AccuPOSCore
{

	POSSocketConnector serverConnector = null;
	POSDataContainer choicesList = null;
	User currentUser = null;
	public Order currentOrder = null;
	Item currentItem = null;
	POSSaveScreen saveScreen = null;
	POSOrderSelectorBase selector = null;
	ClosedOrderSelectorBase closedSelector = null;
	TipOrderSelectorBase tipsSelector = null;
	POSItemChoicesSelectorBase choicesSelector = null;
	ButtonsView menusView = null;
	DisplayOrderViewBase orderView = null;
	DisplayTotalViewBase totalView = null;
	SelectReprintOrderScreenBase selectReprintOrderScreen = null;
	OutboundOrdersListViewBase outboundOrdersListView = null;
	GraphicsProviderBase graphicsProvider = null;
	ConfirmationDialogGP confirmationDialog = null;
	ProgressDialog progress = null;
	String ordersLoadedXml = null;
	String closedOrdersLoadedXml = null;
	String reprintOrdersLoadedXml = null;
	boolean orderChanges = false;
	public boolean isSaving = false;
	public boolean isLoading = false;
	public boolean isPrinting = false;
	public boolean isSplitting = false;
	public boolean isRunningReset = false;
	boolean manualChoices = false;
	EditItemViewBase editItemView =null;
	Vector batchOrders = null;
	public SplitCheckViewBase splitChecks = null;
	boolean alwaysGetId = false;
	public boolean isClosing = false;
	TablesListViewBase tablesListView = null;
	CompanySetupInfo companySetup = null;
	/**
	 * When false, a table may hold only one order, and the save prompt wording changes.
	 */
	boolean allowMultipleOrdersPerTable = true;

	public void serverOrdersLoaded() {
		ArrayList serverNames = getServerNames();
		// During a save the names go to the save screen; otherwise they go to the order selector.
		if (isSaving)
			saveScreen.setServerOrders(serverNames);
		else
			selector.setServerOrders(serverNames);
	}

	/**
	 * Each call prints at most one order, taken from the head of the queue. A null or empty queue
	 * does nothing.
	 */
	public void printBatchOrders() {
		if (batchOrders != null) {
			if (batchOrders.size() > 0) {
				Order order = (Order)batchOrders.get(0);
				// Removed before printing, so a repeat call moves on to the next order instead of
				// printing this one again.
				batchOrders.remove(order);
				setCurrentOrder(order);
				printCurrentOrder();
			}
		}
	}

	@Override
	public void printOrdersLoaded() {
		Order order;
		LineItem lineItem;
		if (ordersLoadedXml != null) {
			final Vector orders = new Vector();
			Vector orderList = Utility.getElementList("Order", ordersLoadedXml);
			int count = orderList.size();
			// With no open orders there is nothing to print. The loading state is cleared and the
			// main menu is shown again.
			if (count == 0) {
				isLoading = false;
				setMenu("Main");
				menusView.show();
				return;
			}
			order = null;
			for (int i = 0; i < count; i++) {
				String orderXml = (String) orderList.get(i);
				order = new Order(orderXml, true);
				int c = order.lineItems.size();
				for (int j = 0; j < c; j++) {
					lineItem = (LineItem) order.lineItems.get(j);
					// Lines read back from the server are already stored, so they are not flagged
					// as new.
					lineItem.newLine = false;
				}
				orders.add(order);
			}
			if (selector.getPortrait())
				setPortrait();
			else
				setLandscape();
			final int cnt = orders.size();
			//Show dialog
			if (cnt > 1) {
				// A graphics provider means the custom confirmation dialog is used; otherwise a
				// standard AlertDialog is shown.
				if (graphicsProvider != null) {
					View.OnClickListener no = new View.OnClickListener() {
						public void onClick(View view) {
							selector.setPrintOrders(orders);
							confirmationDialog.dismiss();
						}
					};

					View.OnClickListener yes = new View.OnClickListener() {
						public void onClick(View view) {
							batchOrders = orders;
							printBatchOrders();
							confirmationDialog.dismiss();
						}
					};
					showConfirmationDialog(getLiteral("Print all orders?"), getLiteral("This table has") + " " + cnt + " " + getLiteral("Orders. Do you want to print all orders ?"), getLiteral("No"), getLiteral("Yes"), no, yes);
				} else {
					// section for android version
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getLiteral("This table has") + " " + cnt +" " + getLiteral("Orders. Do you want to print all orders ?"));
					builder.setPositiveButton(getLiteral("Yes"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							batchOrders = orders;
							printBatchOrders();
							dialog.dismiss();
						}
					});

					builder.setNegativeButton(getLiteral("No"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							selector.setPrintOrders(orders);
						}
					});

					AlertDialog alert = builder.create();
					alert.show();
				}
			}
			else if(cnt == 1){
				// Only one order was parsed, so order is that order. Printing someone else's order
				// requires that access right; the order's own user needs none.
				if(order.user.equalsIgnoreCase(currentUser.id) || this.hasAccess(268435456L, false))
				{
					this.setPrintOrder((Order)orders.get(0));
					this.printCurrentOrder();
				}
				else {
					showMessageDialog(getLiteral("Problem Printing Order"), getLiteral("You do not have access to print this order for Server") + ": " + order.user, getLiteral("OK"), 15, 20);
				}
			}
		}
	}

	@Override
	public void setPrintOrder(Order order) {
		// A null order is ignored and the current order is kept.
		if (order != null) {

			currentOrder = order;
		}
	}

	public void gratuityOrdersLoaded() {
		Order order;
		if (ordersLoadedXml != null) {
			Vector orders = new Vector();
			Vector orderList = Utility.getElementList("Order", ordersLoadedXml);
			String forUser = Utility.getElement("ForUser", ordersLoadedXml);
			int count = orderList.size();
			for (int i = 0; i < count; i++) {
				String orderXml = (String) orderList.get(i);
				order = new Order(orderXml, true);
				orders.add(order);
			}
			if (selector.getPortrait())
				setPortrait();
			else
				setLandscape();
			// ForUser tells the tips selector whose orders these are.
			tipsSelector.setOrders(orders, forUser);
		}
	}

	public void closedOrdersLoaded() {
		Order order;
		if (closedOrdersLoadedXml != null) {
			Vector orders = new Vector();
			Vector orderList = Utility.getElementList("Order", closedOrdersLoadedXml);
			String forUser = Utility.getElement("ForUser", closedOrdersLoadedXml);
			int count = orderList.size();
			for (int i = 0; i < count; i++) {
				String orderXml = (String) orderList.get(i);
				order = new Order(orderXml, true);
				orders.add(order);
			}
			if (closedSelector.isPortrait())
				setPortrait();
			else
				setLandscape();
			closedSelector.setOrders(orders, forUser);
		}
	}

	public void reprintOrdersLoaded() {
		Order order;
		Vector orders = new Vector();
		Vector orderList = new Vector();

		// A missing reply still gives the screen an empty list, so it never waits on a null.
		if (reprintOrdersLoadedXml != null)
			orderList = Utility.getElementList("Order", reprintOrdersLoadedXml);
		int count = orderList.size();
		for (int i = 0; i < count; i++) {
			String orderXml = (String) orderList.get(i);
			order = new Order(orderXml, true);
			orders.add(order);
		}
		// Loading is cleared before the screen is filled.
		isLoading = false;
		selectReprintOrderScreen.setOrders(orders);
	}

	public void setPrintTableSelected(final Table table) {
		Toast.makeText(this, getLiteral("*** Loading orders for the table ***"), Toast.LENGTH_LONG).show();
		progress = ProgressDialog.show(this, getLiteral("Working.."), getLiteral("Loading orders . . ."), true, false);
		try {
			serverConnector.getPrintOpenOrdersIndirect(null, table.name, null, true);
		} catch (InterruptedException ex) {
			isLoading = false;
		}
	}

	public void setReprintRemoteTicket(Order order) {
		try{
			serverConnector.reprintRemoteTicket(order.orderNumber, currentUser.id);
		}
		catch(InterruptedException ex){isLoading = false;}
	}

	public void setReprintTableTickets(Table table){
		try{
			serverConnector.reprintTableTickets(table.name, currentUser.id);
		} catch(InterruptedException ex){isLoading = false;}
	}

	@Override
	public void setAlwaysGetId() {
		alwaysGetId = true;
	}

	@Override
	public void setOrderId(String newId, boolean newOrderAt, boolean wasSaved) {
		// While splitting, the new id belongs to the split check being built and currentOrder is
		// not touched.
		if (isSplitting) {
			splitChecks.setOrderId(newId);
		} else {
			currentOrder.orderId = newId;
			if (isClosing)
				closeOrder(true);
			else if (currentOrder.lineItems == null || currentOrder.lineItems.size() <= 0) {
				if (wasSaved)
					saveCurrentOrder();
				else
					viewCurrentOrder();
			} else {
				if (newOrderAt)
					printCurrentOrder();
				else if (wasSaved)
					saveCurrentOrder();
				else
					viewCurrentOrder();
			}
		}
		// This runs on every path, including the split path.
		clearEntryBuffer();
	}

	public void setTableSelected(final Table table) {
		if (isTablesMainScreen()) {
			// An empty table picked from the tables main screen with no order in progress starts a
			// new order directly, and no load is needed.
			if (table.orderCount == 0 && currentOrder == null) {
				startNewOrder();
				currentOrder.table = table.name;
				orderView.showCurrentOrder();
				showPrimaryTab();
				return;
			}
		}
		// A table that already has orders switches to loading, so the isLoading branch below
		// fetches them unless a save or print is in progress.
		if(isTablesMainScreen() && table.orderCount > 0){
			isLoading = true;
		}
		if (isSplitting && !isLoading) {
			if (table.orderCount == 0)
				splitChecks.show();
		}
		if (isSaving) {
			 // With exactly one order on the table, the save waits for the user's answer. The
			 // dialog callbacks decide whether to merge or to save separately, and this method
			 // returns without saving.
			 if(table.orderCount == 1){
				if (graphicsProvider != null) {
					View.OnClickListener yes = new View.OnClickListener() {
						public void onClick(View view) {
							saveTableOrder(table, true);
							confirmationDialog.dismiss();
						}
					};

					View.OnClickListener no = new View.OnClickListener() {
						public void onClick(View view) {
							if (allowMultipleOrdersPerTable) {
								saveTableOrder(table, false);
							}else {
								isSaving = false;
							}
							confirmationDialog.dismiss();
						}
					};
					showConfirmationDialog(getLiteral("Save to Existing Order?"),  allowMultipleOrdersPerTable ? getLiteral("This table already has a saved Order.") + " " + getLiteral("Would you like to add items to the existing Order?") : getLiteral("Only one order is allowed per table.") + " " + getLiteral("Would you like to add items to the existing Order?"), getLiteral("No"), getLiteral("Yes"), no, yes);
				} else {
					// section for android version
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getLiteral("This table already has a saved Order.") + " " + getLiteral("Would you like to add items to the existing Order?"));
					builder.setPositiveButton(getLiteral("Yes"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							saveTableOrder(table, true);
							dialog.cancel();
						}
					});

					builder.setNegativeButton(getLiteral("No"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (allowMultipleOrdersPerTable) {
								saveTableOrder(table, false);
							}
							dialog.cancel();
						}
					});

					AlertDialog alert = builder.create();
					alert.show();
				}
				return;
			}

			// This requires currentOrder to be non-null while isSaving is set.
			currentOrder.table = table.name;
			if (!saveCurrentOrder()) {
				Toast.makeText(this, getLiteral("*** Order not saved ***"), Toast.LENGTH_LONG).show();
				emergency();
				isSaving = false;
			} else {
				Toast.makeText(this, getLiteral("Order saved to table:") + " " +table.name, Toast.LENGTH_LONG).show();
				if (totalView != null)
					totalView.showCurrentOrder();
				if (!isTablesMainScreen()) {
					if (!isGraphicalMenu())
						showCurrentMenuPage();
				} else if (!isGraphicalMenu())
					showQuickbar();
				isSaving = false;
				// Clearing the order after a successful save makes the next table selection start
				// fresh.
				currentOrder = null;
			}
		} else if (isPrinting && currentOrder != null) {
			currentOrder.table = table.name;
			if (!printCurrentOrder()) {
				Toast.makeText(this, getLiteral("*** Order not saved ***"), Toast.LENGTH_LONG).show();
				emergency();
				isPrinting = false;
			} else {
				Toast.makeText(this, getLiteral("Order saved to table:") + table.name, Toast.LENGTH_LONG).show();
				if (totalView != null)
					totalView.showCurrentOrder();
				showCurrentMenuPage();
				isPrinting = false;
			}
		} else if (isLoading) {
			progress = ProgressDialog.show(this, getLiteral("Working.."), getLiteral("Loading orders . . ."), true, false);
			try {

				serverConnector.getOpenOrdersIndirect(null, table.name, null, true);
			} catch (InterruptedException ex) {
				isLoading = false;
			}
		}
	}
	/**
	 * With isMerge set, the current order's lines are appended after the existing order's lines,
	 * and the merged order replaces currentOrder before it is saved. Otherwise the current order
	 * is saved as its own order on the table.
	 */
	private void saveTableOrder(final Table table,boolean isMerge) {
		if(isMerge) {
			String orderXml = null;
			try {

				// This is a blocking fetch, unlike the Indirect loads, because the merged order is
				// needed right away.
				orderXml = serverConnector.getOpenOrders(null, table.name, null, true);
				Order order = new Order(orderXml, true);

				int lineCount = 0;
				if (currentOrder != null && currentOrder.lineItems != null)
					lineCount = currentOrder.lineItems.size();
				for (int i = 0; i < lineCount; i++) {
					LineItem li = (LineItem) currentOrder.lineItems.get(i);
					order.lineItems.add(li);
				}

				// This is assigned only after the fetch and parse succeed, so a failure there
				// leaves the unsent lines in the old currentOrder.
				currentOrder = order;
				if (!saveCurrentOrder()) {
					Toast.makeText(this, getLiteral("*** Order not saved ***"), Toast.LENGTH_LONG).show();
					emergency();
					isSaving = false;
				} else {
					Toast.makeText(this, getLiteral("Order saved to table:") + " " + table.name, Toast.LENGTH_LONG).show();
					if (totalView != null)
						totalView.showCurrentOrder();
					if (!isTablesMainScreen()) {
						if (!isGraphicalMenu())
							showCurrentMenuPage();
					} else if (!isGraphicalMenu())
						showQuickbar();
					isSaving = false;
					currentOrder = null;
				}
			} catch (Exception ex) {
				// merge failed; the current order is left as it was
			}
		}else
		{
			currentOrder.table = table.name;
			if (!saveCurrentOrder()) {
				Toast.makeText(this, getLiteral("*** Order not saved ***"), Toast.LENGTH_LONG).show();
				emergency();
				isSaving = false;
			} else {
				Toast.makeText(this, getLiteral("Order saved to table:") + " " + table.name, Toast.LENGTH_LONG).show();
				if (totalView != null)
					totalView.showCurrentOrder();
				if (!isTablesMainScreen()) {
					if (!isGraphicalMenu())
						showCurrentMenuPage();
				} else if (!isGraphicalMenu())
					showQuickbar();
				isSaving = false;
				currentOrder = null;
			}
		}
	}

	@Override
	public void loadCurrentUserOrders() {
		progress = ProgressDialog.show(this, getLiteral("Working.."), getLiteral("Loading orders . . ."), true, false);
		try {
			isLoading = true;
			serverConnector.getOpenOrdersIndirect(null, null, currentUser.id, true);
		} catch (InterruptedException ex) {
			isLoading = false;
		}
	}

	@Override
	public void loadSelectedServerOrders(String id) {
		progress = ProgressDialog.show(this, getLiteral("Working.."), getLiteral("Loading orders . . ."), true, false);
		try {
			isLoading = true;
			// Orders loaded for another server are fetched with forPrint false.
			serverConnector.getOpenOrdersIndirect(null, null, id, false);
		} catch (InterruptedException ex) {
			isLoading = false;
		}
	}

	@Override
	public void loadOpenOrders() {
		// Marks this load as a reset run before loading every user's open orders.
		isRunningReset = true;
		loadAllUserOrders(false);
	}

	@Override
	public void loadAllUserOrders() {
		loadAllUserOrders(false);
	}

	@Override
	public void loadAllUserOrders(boolean forPrint) {
		progress = ProgressDialog.show(this, getLiteral("Working.."), getLiteral("Loading orders . . ."), true, false);

		// The table and outbound lists are hidden so the order selector is not covered while
		// loading.
		if (tablesListView != null)
			tablesListView.hide();
		if (outboundOrdersListView != null)
			outboundOrdersListView.hide();

		try {
			isLoading = true;
			// "All" requests open orders for every user instead of one user id.
			serverConnector.getOpenOrdersIndirect(null, null, "All", forPrint);
		} catch (InterruptedException ex) {
			isLoading = false;
		}
	}

	@Override
	public void loadServerOpenOrders() {
		progress = ProgressDialog.show(this, getLiteral("Working.."), getLiteral("Loading orders . . ."), true, false);
		try {
			isLoading = true;
			serverConnector.getAllServers();
		} catch (InterruptedException ex) {
			isLoading = false;
		}
	}

	public String getTablesXml() {
		return serverConnector.getTables();
	}

	public void selectChoices(String group) {
		appendTrack(Thread.currentThread().getStackTrace());//track
		selectChoices(group, false);
		appendTrack("exit SelectChoices");//track
	}

	public void selectChoices(String group, boolean sub) {
		appendTrack(Thread.currentThread().getStackTrace());//track
		if (choicesSelector == null)
			return;
		if (choicesList == null) {
			doneGettingChoices();
			return;
		}
		// In manual mode choice prompts are skipped unless sub is set, so nested groups can still
		// open.
		if (manualChoices && !sub) {
			doneGettingChoices();
			return;
		}
		resetLastAction();
		// The probe carries only the name, so indexOf finds a group only if ChoiceGroup equality
		// compares by name.
		ChoiceGroup choiceGroup = new ChoiceGroup();
		choiceGroup.name = group;
		int index = choicesList.indexOf(choiceGroup);
		if (index > -1) {
			// The edit view is hidden so the choice selector is not shown beneath it.
			if (editItemView != null && editItemView.isShowing()){
				editItemView.hide();
			}
			choiceGroup = (ChoiceGroup) choicesList.get(index);
			choicesSelector.setChoiceGroup(choiceGroup);
			choicesSelector.setItem(currentItem);
			choicesSelector.selectChoices();
			orderChanges = true;
		} else {
			doneGettingChoices();
		}
		resetLastAction();
		appendTrack("exit SelectChoices main");//track
	}

	@Override
	public boolean updateCustomer(final Customer customer, boolean checkCode) {
		// Without customer access the user gets one login attempt; access is then checked again
		// before anything changes.
		if (!hasAccess(1L)) {
			loginUser();
		}
		if (!hasAccess(1L))
			return false;
		if (checkCode) {
			Customer c = getCustomerByCode(customer.code);
			if (c != null) {
				if (graphicsProvider != null) {
					showMessageDialog(getLiteral("Customer Code already exists"), getLiteral("Customer Information was not saved. Please change the Customer Code and try again."), getLiteral("OK"), 15, 20);
					return false;
				}
				TextView messageText = new TextView(this);
				messageText.setText(getLiteral("Customer Code already exists") + "\n" + getLiteral("Customer Information was not saved. Please change the Customer Code and try again."));
				messageText.setGravity(Gravity.CENTER);
				final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
				builder.setView(messageText);
				builder.setNegativeButton(getLiteral("OK"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// The magnetic reader is restarted once this dialog is closed.
						startMagReader();
					}

				});
				AlertDialog alert = builder.create();
				alert.show();
				return false;
			}
		}
		boolean result = false;
		if (serverConnector != null) {
			if (customer != null) {
				try {
					boolean saved = serverConnector.updateCustomer(customer.toXml(), currentUser.id);
					if (currentOrder != null && currentOrder.customer != null)
						if (currentOrder.customer.code.compareToIgnoreCase(customer.code) == 0) {
							currentOrder.customer = customer;
							// Line taxes are rebuilt from item flags only for companies whose
							// country contains "US".
							if(companySetup != null && companySetup.country.contains("US")) {
								resetCurrentOrderLineItemTaxes();
							}
							orderChanged();
						}
					if (!saved) {
						showMessageDialog(getLiteral("Error Saving Customer"), getLiteral("Customer Information was not saved."), getLiteral("OK"), 15, 20);
					}
					// True means the update call finished without an exception; a false from the
					// server shows a message but still returns true.
					result = true;
				} catch (InterruptedException ex) {
					result = false;
				}
				catch(RuntimeException e){
					result = false;
				}
			}
		}

		return result;
	}

	private void resetCurrentOrderLineItemTaxes(){
		if(currentOrder != null && currentOrder.lineItems != null){
			int count = currentOrder.lineItems.size();

			for(int i=0;i<count;i++){
				LineItem li = (LineItem)currentOrder.lineItems.get(i);
				// Every line's itemId must resolve to an item, because its taxable flag is read
				// without a check.
				Item item = findItemByCode(li.itemId);
				// Replace the line's tax information with a fresh Tax taken from the item's taxable flag
				li.tax = new Tax();
				li.tax.taxable = item.taxable;
				li.taxable = li.tax.taxable;
			}
		}
	}
}
