package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.ClosedOrderSelectorBase;
import Mobile.Android.ConfirmationDialogGP;
import Mobile.Android.CustomerSelectionScreen;
import Mobile.Android.DiscountReasonSelectorBase;
import Mobile.Android.GraphicsProviderBase;
import Mobile.Android.ItemSearchScreenBase;
import Mobile.Android.POSLoadScreen;
import Mobile.Android.POSOrderSelectorBase;
import Mobile.Android.POSSaveScreen;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.PickTillsScreenBase;
import Mobile.Android.QuickBarBase;
import Mobile.Android.SelectReprintOrderScreenBase;
import Mobile.Android.TabBarBase;
import Mobile.Foodservice.Modules.AssignDeliveryOrdersViewBase;
import Mobile.Foodservice.Modules.ChangeServerSelectorBase;
import Mobile.Foodservice.Modules.CompReasonSelectorBase;
import Mobile.Foodservice.Modules.POSFlexGroupItemsSelectorBase;
import Mobile.Foodservice.Modules.POSItemChoicesSelectorBase;
import Mobile.Foodservice.Modules.SelectDriverOrdersViewBase;
import Mobile.Foodservice.Modules.SplitCheckViewBase;
import Mobile.Foodservice.Modules.TipOrderSelectorBase;
import Mobile.Foodservice.Modules.TipsScreenBase;
import Mobile.Retail.Modules.SalesRepSelectorBase;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.Tender;
import QuasaLix.TenderCode;
import QuasaLix.User;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

public class AccuPOS extends AppCompatActivity implements AccuPOSCore
{
	// Members
	QuickBarBase quickBar;

	POSSocketConnector serverConnector = null;
	User currentUser = null;
	public Order currentOrder = null;
	LineItem currentLine = null;
	/**
	 * First line number for new items; it is replaced by the reopened order's counter when an
	 * order is reopened.
	 */
	int nextLineNumber = 1;
	
	POSLoadScreen loadScreen = null;
	POSSaveScreen saveScreen = null;
	
	POSOrderSelectorBase selector = null;
	ClosedOrderSelectorBase closedSelector = null;   // selector for closed orders
	
	TipOrderSelectorBase tipsSelector = null;
	TipsScreenBase tipsScreen = null;
	
	CompReasonSelectorBase compReasonSelector = null;
	DiscountReasonSelectorBase discountReasonSelector = null;
	
	POSItemChoicesSelectorBase choicesSelector = null;
	POSFlexGroupItemsSelectorBase flexGroupItemsSelector = null;
	
	ItemSearchScreenBase itemSearchScreen = null;
	
	SelectReprintOrderScreenBase selectReprintOrderScreen = null;

	SelectDriverOrdersViewBase selectDriverOrdersView = null;

	AssignDeliveryOrdersViewBase assignDeliveryOrdersView = null;

	SalesRepSelectorBase salesRepSelector = null;

	GraphicsProviderBase graphicsProvider = null;

	PickTillsScreenBase pickTillsScreen = null;

	ChangeServerSelectorBase changeServer = null;

	boolean menuChanged = false;
	public boolean isCustomerTerminal = false;	
	
	ProgressDialog progress = null;
	
	public boolean gettingChoices = false;
	public boolean gettingFlexGroupItems = false;
	public boolean addingTips = false;
	public boolean isOrderReopened = false;
	public boolean isSaving = false;
	public boolean isLoading = false;
	public boolean isPrinting = false;
	public boolean isSplitting = false;
	public boolean loggingIn = false;
	public boolean isCalculating = false;
	public boolean gettingCompReasons = false;
	public boolean gettingDiscountReasons = false;
	public boolean changingServer = false;
	public boolean selectingSalesRep = false;
	
	TabBarBase tabBar = null;
	public SplitCheckViewBase splitChecks = null;
	CustomerSelectionScreen customerScreen = null;
	
	String currentShift = null;
	
	boolean tenderingOutboundOrders = false;
	/**
	 * Order number of the last order in a driver cash tender run.
	 */
	int lastOutboundOrder = 0;

	/**
	 * 0 means no override is pending; otherwise the action to resume once access is granted.
	 */
	int managerOverrideAction = 0;
	/**
	 * Holds the data the pending override action resumes with, such as the order to reopen or
	 * load.
	 */
	Vector managerOverrideData = null;
	
	boolean selectServerAtOrderStart = false;

	@Override
	public void onBackPressed()
	{
		// Only the first matching state is unwound, so the order of these checks sets which screen
		// Back closes when several are active.
		if(gettingChoices)
		{
			choicesSelector.hide();
			gettingChoices = false;
			showPrimaryTab();
			viewOrder();
			return;
		}
		else if(gettingFlexGroupItems)
		{
			flexGroupItemsSelector.hide();
			gettingFlexGroupItems = false;
			showPrimaryTab();
			viewOrder();
			return;
		}
		else if(isLoading && !isTablesMainScreen())
		{
			loadScreen.cancel();
			selector.hide();
			isLoading = false;
			viewOrder();
			showPrimaryTab();
			return;
		}
		else if(isSaving)
		{
			saveScreen.cancel();
			isSaving = false;
			showPrimaryTab();
			viewOrder();
			return;
		}
		else if(addingTips)
		{
			tipsSelector.hide();
			tipsScreen.hide();
			addingTips = false;
			return;
		}
		else if(gettingCompReasons)
		{
			compReasonSelector.hide();
			gettingCompReasons = false;	
			viewOrder();
			showPrimaryTab();
			return;
		}
		else if(gettingDiscountReasons)
		{
			discountReasonSelector.hide();
			gettingDiscountReasons = false;	
			viewOrder();
			showPrimaryTab();
			return;
		}
		else if(changingServer)
		{
			changeServer.hide();
			changingServer = false;
			showPrimaryTab();
			return;
		}
		else if(selectingSalesRep)
		{
			salesRepSelector.hide();
			selectingSalesRep = false;
			showPrimaryTab();
			return;
		}
		else if(customerScreen != null && customerScreen.isShowing())
		{
			customerScreen.hide();
			showPrimaryTab();
			return;
		}
		else if(itemSearchScreen != null && itemSearchScreen.isShowing())
		{
			itemSearchScreen.hide();
			showPrimaryTab();
			return;
		}
		else if(pickTillsScreen != null && pickTillsScreen.isShowing())
		{
			pickTillsScreen.hide();
			return;
		}
		else if(closedSelector != null && closedSelector.isShowing())
		{
			closedSelector.hide();
			return;
		}
		else if(selectReprintOrderScreen != null && selectReprintOrderScreen.isShowing())
		{
			selectReprintOrderScreen.hide();
			return;
		}
		else if (isCustomerTerminal)
		{
			return;
		}
		else if(assignDeliveryOrdersView != null && assignDeliveryOrdersView.isShowing())
		{
			assignDeliveryOrdersView.hide();
			return;
		}
		else if(selectDriverOrdersView != null && selectDriverOrdersView.isShowing())
		{
			selectDriverOrdersView.hide();
			return;
		}
		else
			confirmQuit();
	}

	public void takeCashForDriverOrders(ArrayList unpaidOrders)
	{
		if(unpaidOrders==null || unpaidOrders.isEmpty())
			return;

		// Set before any tender is added; it is not cleared here.
		tenderingOutboundOrders = true;

		TenderCode tc = getPrimaryCashCode();
		int size = unpaidOrders.size();
		for(int  i=0; i<size; i++)
		{

			currentOrder = (Order) unpaidOrders.get(i);
			try
			{
				// The last order number is set before that order's tender is added, so it is
				// already in place while the final tender is processed.
				if(i+1 == size)
					lastOutboundOrder = currentOrder.orderNumber;
				addTender(tc, currentOrder.total, false);
			}
			catch(Exception e)
			{
				raiseException(e);
			}
		}
		// Empties the caller's list, so the same orders cannot be tendered twice through it;
		// currentOrder is left on the last order.
		unpaidOrders.clear();
	}

	public void getTips(Order tipOrder, int type)
	{
		// Tips are only taken when the open-sales check passes.
		if(!checkOpenSalesOnly())
			return;

		// Then get tips
		if(tipsScreen != null)
			tipsScreen.showScreen(tipOrder, type);
	}

	/**
	 * Loads the closed orders from the server so the user can pick one to reopen
	 */
	public void selectOrderToReopen(boolean showAll)
	{
		try
		{		
			if(!showAll)
			{
				// Get all closed orders by user	
				// Get from server
				progress = ProgressDialog.show(AccuPOS.this, getLiteral("Working.."), getLiteral("Loading orders . . ."), true, false);		
				serverConnector.getClosedOrders(currentUser.id);		
			}
			else
			{
				// Closed orders of all users need the matching permission
				if(hasAccess(268435456L, false))
				{
				// Get all closed orders for		
				// Get from server
				progress = ProgressDialog.show(AccuPOS.this, getLiteral("Working.."), getLiteral("Loading orders . . ."), true, false);		
				serverConnector.getClosedOrders("All");		
				}		
				else
				{		
					warnNoLoadAccess();		
				}
			}
		}
		catch(InterruptedException ex)
		{
			raiseException(ex);
		}
	}	
	
	/**
	 * Reopens closed order returned from the server
	 */
	public void reopenOrder(Order reopenedOrder)
	{
		// A pending override of action 24 lets the second call skip the access check; the action
		// is reset to 0 at once so it applies to one reopen only.
		if(managerOverrideAction == 24
				|| hasAccess(33554432L, true, true))
		{
			managerOverrideAction = 0;
			try
			{					
				int test = reopenedOrder.orderNumber;
				log("Sending Request to Reopen Order for " + test);
				String result = serverConnector.reopenOrder(reopenedOrder.toXml(), currentUser.id, currentShift);
				closedSelector.hide();
				// On a failed connection the selector is still hidden and the current order is
				// left as it was.
				if(result.contains("CONNECTION_FAILED"))
				{
					log("Error Sending Request to Reopen Order for " + test);
				}
				else
				{
					log("Successful Request to Reopen Order for " + test);
					// Load the order into the current order
					currentOrder = new Order(result, true);		
					Tender tender, counterTender;
					if(currentOrder.tenderings != null)
					{
						// Void each approved tender and add an offsetting voided tender
						int size = currentOrder.tenderings.size();
						// The size is read once, so the offsetting tenders appended inside the
						// loop are never visited again; only tenders that were approved on entry
						// get voided.
						for(int t = 0; t < size; t++)
						{
							tender = (Tender)currentOrder.tenderings.get(t);
							if(tender.status.equalsIgnoreCase("A"))
							{
								tender.status = "V";
								// The copy is built after the original is marked "V", so both
								// entries end up voided and the reversed copy cancels the
								// original, e.g. an amount of 25.00 gets a counter entry of
								// -25.00.
								counterTender = new Tender(tender.toXml());
								counterTender.status = "V";											
								counterTender.amount *= -1;
								// Adding the loop index gives each counter tender a distinct
								// creation time even when several are made within the same
								// millisecond.
								counterTender.created = new Date().getTime() + t;
								counterTender.newTender = true;
								// Counter tenders take ids from the order's own line counter, so
								// the starting line number copied below comes after them.
								counterTender.id = currentOrder.nextLineNumber++;
								currentOrder.tenderings.add(counterTender);
							} 
						}
					}		
			
					// Set the starting line number for new items	
					nextLineNumber = currentOrder.nextLineNumber;
					currentOrder = calculateTaxes(currentOrder);
					currentOrder.openBy = getMachineId();
					isOrderReopened = true;
				}		
				if(tabBar != null)
					tabBar.showPrimaryTab();
				viewOrder();
				viewOrderOnCustomerTerminal();
			}
			catch (Exception e)	{}
		}	
		else
		{
			// Without access, the order is parked with action 24 and nothing is sent; reopening is
			// retried later through the pending override.
			managerOverrideData = new Vector();
			managerOverrideData.add(reopenedOrder);
			managerOverrideAction = 24;
			return;
		}
	}
		
	// **** Order Loading Methods ****
	public void getFilteredOrders(String userId, String board, java.sql.Timestamp startTime, boolean includeVoids)
	{
		getFilteredOrders(userId, board, startTime, includeVoids, false);
	}
	
	/**
	 * Loads the filtered orders; orders of "All" users need access
	 * unless it has already been checked
	 */
	public void getFilteredOrders(String userId, String board, java.sql.Timestamp startTime, boolean includeVoids, boolean checkedAccess)
	{
		// Is this ok in foodservice?
		if(isLoading)
			return;

		try
		{
			// Only the "All" user needs access, unless the caller has already checked it; a null
			// user id takes the unrestricted branch.
			if(userId != null && userId.compareToIgnoreCase("All") == 0)
			{
				if(checkedAccess || hasAccess(268435456L, false))
				{
					isLoading = true;
					progress = ProgressDialog.show(AccuPOS.this, getLiteral("Working.."), getLiteral("Loading orders . . ."), true, false);
					serverConnector.getFilteredOrders(userId, board, startTime, includeVoids);
				}
				else
					warnNoLoadAccess();
			}
			else
			{
				isLoading = true;
				progress = ProgressDialog.show(AccuPOS.this, getLiteral("Working.."), getLiteral("Loading orders . . ."), true, false);
				serverConnector.getFilteredOrders(userId, board, startTime, includeVoids);
			}
		}
		catch(InterruptedException ex)
		{
			raiseException(ex);
		}
	}

	/**
	 * Loads the orders paid with a card ending in the given digits from the server
	 * @param userId The user to filter the orders by (all for all)
	 */
	public void getCardLast4Orders(String last4, java.sql.Timestamp startTime, boolean includeVoids, String userId)
	{
		// Is this ok in foodservice?
		if(isLoading)
			return;
		try
		{
			isLoading = true;
			progress = ProgressDialog.show(AccuPOS.this, getLiteral("Working.."), getLiteral("Loading orders . . ."), true, false);
			serverConnector.getCardLast4Orders(last4, startTime, includeVoids, userId);
		}
		catch(InterruptedException ex)
		{
			raiseException(ex);
		}
	}

	public void setCurrentOrder(Order loadedOrder, boolean getFreshOrder)
	{
		appendTrack(Thread.currentThread().getStackTrace());

		if(getFreshOrder)
		{
			try
			{
				// Get the order again from the server to ensure it has the latest data
				String result = serverConnector.getOrder(loadedOrder.orderNumber, true);
				loadedOrder = new Order(result, true);
			}
			catch (InterruptedException e)
			{
				raiseException(e);
			}
		}

		// If it wasn't our order to start with then tag it with ours so the server ignores it
		if(loadedOrder != null)
		{
			// An order that has no owner, or is owned by this machine, is taken at once; any other
			// owner needs access or a confirmation.
			if(loadedOrder.openBy.isEmpty() || loadedOrder.openBy.compareToIgnoreCase(getMachineId()) == 0)
			{
				setCurrentOrder(loadedOrder);
				setOrderOpenBy(loadedOrder.orderNumber, currentUser.id);
			}
			else
			{
				// Need to check if user has access here
				if(hasAccess(1125899906842624L, false))
				{
					setCurrentOrder(loadedOrder);
					setOrderOpenBy(loadedOrder.orderNumber, currentUser.id);
				}
				else
				{
					String posName = getPOSStationName(loadedOrder.openBy);
					if (graphicsProvider != null)
					{
						final ConfirmationDialogGP confirmationChangeDialog = new ConfirmationDialogGP(AccuPOS.this);
						View.OnClickListener onCancelClick = new View.OnClickListener()
						{
							public void onClick(View view)
							{
								confirmationChangeDialog.exitScreen();
							}
						};
						final Order thisOrder = loadedOrder;
						View.OnClickListener onSaveClick = new View.OnClickListener()
						{
							public void onClick(View view)
							{
								confirmationChangeDialog.exitScreen();
								// Answering Yes re-enters with getFreshOrder false, so the server
								// copy is not fetched a second time; without access the order is
								// parked as pending action 34.
								if(hasAccess(1125899906842624L))
									setCurrentOrder(thisOrder, false);
								else
								{
									managerOverrideData = new Vector();
									managerOverrideData.add(thisOrder);
									managerOverrideAction = 34;
								}
							}
						};
						confirmationChangeDialog.showScreen(getLiteral("Unable to Load Order"), getLiteral("This Order is already open on station") + " " + posName + "\n" + getLiteral("Are you sure you want to open this order?"),
								getLiteral("No"), getLiteral("Yes"), onCancelClick, onSaveClick);
					} else
					{
						TextView messageText = new TextView(AccuPOS.this);
						String message = getLiteral("This Order is already open by user") + " " + loadedOrder.openBy;
						messageText.setText(message + "\n" + getLiteral("Are you sure you want to open this order?"));
						messageText.setGravity(Gravity.CENTER);

						AlertDialog.Builder builder = new AlertDialog.Builder(AccuPOS.this);
						builder.setView(messageText);

						builder.setNegativeButton(getLiteral("Cancel"), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.cancel();
							}
						});
						final Order thisOrder = loadedOrder;
						builder.setPositiveButton(getLiteral("Yes"), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.cancel();
								if(hasAccess(1125899906842624L))
									setCurrentOrder(thisOrder, false);
								else
								{
									managerOverrideData = new Vector();
									managerOverrideData.add(thisOrder);
									managerOverrideAction = 34;
								}
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
					}
				}
			}
		}
		appendTrack("exit SetCurrentOrder");
	}

	public void setCurrentOrderForReprint(Order loadedOrder)
	{

		// If it wasn't our order to start with then tag it with ours so the server ignores it
		if(loadedOrder != null)
		{
			if(loadedOrder.openBy.isEmpty() || loadedOrder.openBy.compareToIgnoreCase(getMachineId()) == 0)
			{
				currentOrder = loadedOrder;
				loadedOrder.openBy = getMachineId();
				setOrderOpenBy(loadedOrder.orderNumber, getMachineId());
			}
			else
			{
				// Need to check if user has access here
				if(hasAccess(1125899906842624L))
				{
					currentOrder = loadedOrder;
					loadedOrder.openBy= getMachineId();
					setOrderOpenBy(loadedOrder.orderNumber, getMachineId());
				}
				else
				{
					String posName = getPOSStationName(loadedOrder.openBy);
					if (graphicsProvider != null)
					{
						final ConfirmationDialogGP confirmationChangeDialog = new ConfirmationDialogGP(AccuPOS.this);
						View.OnClickListener onCancelClick = new View.OnClickListener()
						{
							public void onClick(View view)
							{
								confirmationChangeDialog.exitScreen();
							}
						};
						final Order thisOrder = loadedOrder;
						View.OnClickListener onSaveClick = new View.OnClickListener()
						{
							public void onClick(View view)
							{
								confirmationChangeDialog.exitScreen();
								if(hasAccess(1125899906842624L))
									setCurrentOrder(thisOrder, false);
								else
								{
									managerOverrideData = new Vector();
									managerOverrideData.add(thisOrder);
									managerOverrideAction = 34;
								}
							}
						};
						confirmationChangeDialog.showScreen(getLiteral("Unable to Load Order"), getLiteral("This Order is already open on station") + " " + posName + "\n" + getLiteral("Are you sure you want to open this order?"),
								getLiteral("No"), getLiteral("Yes"), onCancelClick, onSaveClick);
						// Returning leaves currentOrder unchanged until the user confirms in the
						// dialog.
						return;
					}
				}
			}
		}
		if(loadedOrder == null)
		{
			currentOrder = null;
			currentLine = null;
		}
		else
			currentOrder = calculateTaxes(loadedOrder);
		
		// A positive original invoice number marks the loaded order as reopened.
		if(currentOrder != null && currentOrder.originalInvoiceNumber > 0)
			isOrderReopened = true;
		
		// Ends the loading state that a load request set before it asked the server.
		isLoading = false;
		startMagReader();
		// While splitting, the order goes to the split view instead of the primary tab; selecting
		// a server at order start also keeps the primary tab hidden.
		if(isSplitting)
			splitChecks.loadSelectedOrder(loadedOrder);
		else if(!selectServerAtOrderStart)
			showPrimaryTab();
		setMenu("Main");
		menuChanged = true;		
	}

	public void setCurrentOrder(Order loadedOrder)
	{
		
		// If it wasn't our order to start with then tag it with ours so the server ignores it
		if(loadedOrder != null)
		{
			if(loadedOrder.openBy.isEmpty() || loadedOrder.openBy.compareToIgnoreCase(getMachineId()) == 0)
			{
				currentOrder = loadedOrder;
				loadedOrder.openBy = getMachineId();
				setOrderOpenBy(loadedOrder.orderNumber, getMachineId());
			}
			else
			{
				// Need to check if user has access here
				if(hasAccess(1125899906842624L))
				{
					currentOrder = loadedOrder;
					loadedOrder.openBy= getMachineId();
					setOrderOpenBy(loadedOrder.orderNumber, getMachineId());
				}
				else
				{
					String posName = getPOSStationName(loadedOrder.openBy);
					if (graphicsProvider != null)
					{
						final ConfirmationDialogGP confirmationChangeDialog = new ConfirmationDialogGP(AccuPOS.this);
						View.OnClickListener onCancelClick = new View.OnClickListener()
						{
							public void onClick(View view)
							{
								confirmationChangeDialog.exitScreen();
							}
						};
						final Order thisOrder = loadedOrder;
						View.OnClickListener onSaveClick = new View.OnClickListener()
						{
							public void onClick(View view)
							{
								confirmationChangeDialog.exitScreen();
								if(hasAccess(1125899906842624L))
									setCurrentOrder(thisOrder, false);
								else
								{
									managerOverrideData = new Vector();
									managerOverrideData.add(thisOrder);
									managerOverrideAction = 34;
								}
							}
						};
						confirmationChangeDialog.showScreen(getLiteral("Unable to Load Order"), getLiteral("This Order is already open on station") + " " + posName + "\n" + getLiteral("Are you sure you want to open this order?"),
								getLiteral("No"), getLiteral("Yes"), onCancelClick, onSaveClick);
						return;
					}
				}
			}
		}
		if(loadedOrder == null)
		{
			currentOrder = null;
			currentLine = null;
		}
		else
			currentOrder = calculateTaxes(loadedOrder);
		
		if(currentOrder != null && currentOrder.originalInvoiceNumber > 0)
			isOrderReopened = true;
		
		isLoading = false;
		startMagReader();
		if(isSplitting)
		{
			splitChecks.loadSelectedOrder(loadedOrder);
		}

		else if(!selectServerAtOrderStart)
			showPrimaryTab();
		setMenu("Main");
		menuChanged = true;	
		viewOrder();
		viewOrderOnCustomerTerminal();
		if(loadedOrder != null && quickBar != null && currentOrder.customer != null)
		{
			// Pick the first non-empty customer name and post it to the message handler
			String name = currentOrder.customer.companyName.trim();
			// Falls back from company name to contact to first and last name to code; with blank
			// first and last names the joined " " trims to "" and the code is used.
			if(name == null || name.length() == 0)
				name = currentOrder.customer.contact.trim();
			if(name == null || name.length() == 0)
				name = (currentOrder.customer.first + " " + currentOrder.customer.last).trim();
			if(name == null || name.length() == 0)
				name = currentOrder.customer.code;
			// The chosen name goes to the message handler rather than being set on a view
			// directly.
			Message msg = getMessageHandler().obtainMessage(74, name);
			getMessageHandler().sendMessage(msg);
		}
	}
		
	/**
	 * Checks all outstanding operations to see if we are busy
	 * @return
	 */
	public boolean isBusy()
	{
		// Reports whether any of these operations is in progress; selectingSalesRep and
		// gettingFlexGroupItems are not part of this check.
		return isSplitting || gettingChoices || addingTips || isSaving || 
				isLoading || isPrinting || loggingIn || isCalculating || 
				gettingCompReasons || gettingDiscountReasons|| changingServer;
	}
	
	/**
	 * Stops all outstanding items of busy and makes sure
	 * everything is cancelled
	 */
	public void killBusy()
	{
		if(gettingChoices)
		{
			// The choices selector is finished with doneClicked before hiding; every other screen
			// is only hidden.
			choicesSelector.doneClicked();
			choicesSelector.hide();
		}
		if(isLoading)
		{
			isLoading = false;
			loadScreen.cancel();
			selector.hide();
		}
		if(isSaving)
		{		
			isSaving = false;
			saveScreen.cancel();
		}
		if(addingTips)
		{
			addingTips = false;
			tipsSelector.hide();
			tipsScreen.hide();
		}
		if(gettingCompReasons)
		{
			gettingCompReasons = false;
			compReasonSelector.hide();
		}
		if(gettingDiscountReasons)
		{
			gettingDiscountReasons = false;
			discountReasonSelector.hide();
		}
		if(changingServer)
		{
			changingServer = false;
			changeServer.hide();
		}
		if(selectingSalesRep)
		{
			selectingSalesRep = false;
			salesRepSelector.hide();
		}
	}


}
