package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.ComoSelectGiftsScreenBase;
import Mobile.Android.CustomerSelectionScreen;
import Mobile.Android.CustomerTerminalConnectorBase;
import Mobile.Android.ItemSearchScreenBase;
import Mobile.Android.OrderPrinterBase;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.QuickBarBase;
import Mobile.Android.TabBarBase;
import Mobile.Android.Utility;
import Mobile.Foodservice.Modules.RecreateOrderViewBase;
import Mobile.Foodservice.Modules.RecreateOrderViewGP;
import Mobile.Foodservice.Modules.RecreateOrderViewILGP;
import QuasaLix.Choice;
import QuasaLix.ChoiceGroup;
import QuasaLix.Customer;
import QuasaLix.CustomerFiltered;
import QuasaLix.Item;
import QuasaLix.LineChoice;
import QuasaLix.LineItem;
import QuasaLix.OptionalItem;
import QuasaLix.Order;
import QuasaLix.POSDataContainer;
import QuasaLix.User;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class AccuPOS extends AppCompatActivity implements AccuPOSCore
{
	QuickBarBase quickBar;
	
    POSSocketConnector serverConnector = null;
	CustomerTerminalConnectorBase customerTerminalConnector = null;
	
	POSDataContainer choicesList = null;
	
	User currentUser = null;
	public Order currentOrder = null;
	LineItem currentLine = null;
	int nextLineNumber = 1;
	Vector followItems = null;
	Vector groupItems = null;
	
	ItemSearchScreenBase itemSearchScreen = null;
	ComoSelectGiftsScreenBase comoSelectGiftsScreen = null;
	RecreateOrderViewBase recreateOrderScreen = null;
	
	boolean menuChanged = false;
	
	Handler messageHandler = null;
	boolean orderChanges = false;
	
	OrderPrinterBase orderPrinter = null;			// The current default order printer
	OrderPrinterBase defaultPrinter = null;			// The original default order printer
	Hashtable availablePrinters = null;
	boolean printerSelected = false;
	
	boolean readingSwipe = false;
	boolean readingCardHolderSwipe = false;
	boolean readingLoyaltySwipe = false;
	
	public boolean gettingChoices = false;
	public boolean gettingFlexGroupItems = false;
	public boolean isOrderReopened = false;
	public boolean isWaitingOnTerminalResponse = false;
	public boolean isWaitingOnTare = false;
	
	TabBarBase tabBar = null;
	
    //---------------Customer Screen variables------------------
	public int seatNumber = 0;

	CustomerSelectionScreen customerScreen = null;
	
    //---------------Customer Screen variables------------------
	
	
	// Order type defaults
	boolean carryOutDefault = false;
	boolean deliveryDefault = false;

	
	// Management override logins
	long managerAction = 0;
	boolean managerOverrideEnabled = false;				// Grants the next access check once, then resets
	
	boolean overrideForceGuestCount = false;			// Signals that user decided to continue order without a guest count
	
	// Gift/loyalty session data
	double sessionBalance = 0;				// working gift/loyalty budget balance
	String sessionTenderType = "";			// tender type of the budget being worked on
	double sessionCredit = 0.0;				// the value of the credit issued
	String sessionCardData = "";
	
	public boolean askRoundUp = false;		// prompt for round up at tender stage for this order only
	String posTaxCode = "";					// The POS current default tax code
	
	// Como gift cards
	boolean comoGiftsRedeemed = false;
	boolean comoPayWithBudgetRedeemed = false;
	
	
	// For POS side operator messaging
	Vector displayedOperatorMessageTypes = null;
	
	boolean selectServerAtOrderStart = false;
	
	LineItem flexGroupMasterItemLine = null;
	
	// For PAX EMV Transactions
	boolean printingPAXEMVSlip = false;
	boolean askEmailOpenOrder = false;
	
	@Override
	public boolean updateCustomerExtended(String customerInvoiceNum, String jsonString, String optionalMessage)
	{
		// The first check may prompt for a manager and then log a user in. The second check runs
		// against whoever is logged in after that.
		if(!hasAccess(1))
		{
			loginUser();
		}
		
		if(!hasAccess(1))
		{
			return false;
		}
		
		if (serverConnector != null)
		{
			try
			{
				// Returns true only when the call completes without throwing. Interrupted and
				// runtime exceptions both come back as false.
				serverConnector.updateCustomerExtended(customerInvoiceNum, jsonString, optionalMessage);
				return true;
			}
			catch (InterruptedException | RuntimeException exp)
			{
				return false;
			}
		}
		
		return false;
	}
	
	
	@Override
	public void setCustomer(Customer cust)
	{
		boolean newCustomer = true;
		
		// startNewOrder dereferences currentUser, so a user must be logged in when no order
		// exists.
		if (this.currentOrder == null)
		{
			startNewOrder();
		}
		else if (hasPaymentOnAccountTender())
		{
			// A Payment on account tender ties the order to its customer, so the change is
			// refused.
			showMessageDialog(getLiteral("Customer cannot be changed"), getLiteral("This order has a Payment on account tender") + "\r\n\r\n" + getLiteral("The customer cannot be changed"), getLiteral("OK"), 15, 20);
			return;
		}

		// The discount is captured before the customer is replaced. A hand-edited order discount
		// survives a customer change, because the order discount is only overwritten while it
		// still equals the old customer's discount. For example, old customer 10%, order still
		// 10%, new customer 5% gives an order discount of 5%; order 15% stays 15%.
		double origDiscountPct = (currentOrder.customer == null) ? 0d : currentOrder.customer.discountPercent;
		
		// If the same Como customer is set again, keep the Como benefits
		if (currentOrder.customer != null && currentOrder.customer.isComoCustomer)
		{
			// IF A COMO CUSTOMER AND CHANGING CUSTOMER, REMOVE THEIR GIFTS
			if (currentOrder.customer.code.compareTo(cust.code) != 0)
			{
				removeComoBenefits();
			}
			else	// SAME CUSTOMER
			{
				newCustomer = false;
			}
		}
		
		
		
		// UPDATE CUSTOMER ON ORDER
		currentOrder.customer = cust;	
		
		// The order tax code changes only for a taxable customer with a non-blank code that
		// differs from the order's. Clearing taxAuthorities makes them be recalculated.
		if (	this.currentOrder != null &&
				this.currentOrder.customer != null &&
				cust.taxable &&
				cust.taxCode.trim().isEmpty() == false &&
				this.currentOrder.taxCode.equalsIgnoreCase(cust.taxCode) == false)
		{
			this.currentOrder.taxCode = cust.taxCode;
			this.currentOrder.taxAuthorities = null; // Force re-calculation of tax authorities
		}
		
		if (this.tabBar != null)
		{
			this.tabBar.showPrimaryTab();
		}
		
		if (currentOrder.customer != null)
		{
			if(currentOrder.discountPercent == origDiscountPct)
			{
				currentOrder.discountPercent = cust.discountPercent;
			}
			
			// The display name falls back in turn to company, contact, first plus last, then code.
			// trim() runs before the null test, so companyName and contact must be non-null.
			String custName = currentOrder.customer.companyName.trim();
			if(custName == null || custName.length() == 0)
			{
				custName = currentOrder.customer.contact.trim();
			}
			if(custName == null || custName.length() == 0)
			{
				custName = (currentOrder.customer.first + " " + currentOrder.customer.last).trim();
			}
			if(custName == null || custName.length() == 0)
			{
				custName = currentOrder.customer.code;
			}
			
			if (quickBar != null)
			{
				// show customer name on quick bar
				Message msg = getMessageHandler().obtainMessage(74, custName );
				getMessageHandler().sendMessage(msg);
			}
				
			//if customer is not taxable remove tax from lineitems
			if(cust.taxable == false)
			{
				if(currentOrder.lineItems != null)
				{
					int size = currentOrder.lineItems.size();
					for(int i = 0; i < size; i++)
					{
						LineItem line = (LineItem)currentOrder.lineItems.get(i);
						line.tax.taxable = false;
					}
				}
			}
			
			
		}
		
		if (currentOrder.lineItems != null && currentOrder.lineItems.isEmpty() == false)
		{
			int size = currentOrder.lineItems.size();
			for (int i = 0; i < size; i++)
			{
				LineItem line = (LineItem)currentOrder.lineItems.get(i);
				// An empty line tax code makes every line's tax be recalculated under the new
				// customer.
				line.taxCode = "";		// Force a recalc of tax for all line items in current order
			}
		}
		
		orderChanged();

		// Refresh the gift page when the customer has changed
		if (newCustomer && this.comoSelectGiftsScreen != null)
		{
			showComoSelectGiftsScreen(false);
		}
	}
	
	
	
	@Override
	public void selectCustomer()
	{
		if (this.currentOrder != null && this.currentOrder.customer != null)
		{
			Vector searchList = new Vector();
			CustomerFiltered cus = new CustomerFiltered();
			
			cus.code = this.currentOrder.customer.code;
			cus.companyName = this.currentOrder.customer.companyName;
			cus.contactName = this.currentOrder.customer.contact;
			cus.phone = this.currentOrder.customer.phone;
			
			
			searchList.add(cus);
			
			this.customerScreen.setCustomers(searchList);
		}
		else
		{			
			// With no customer on the order, the buffered input is first tried as a customer code.
			// If that fails, it becomes the search text on the customer screen.
			String phone = getBufferedInput();
			if(phone.isEmpty() == false && setCustomerByCode(phone))
			{
				Toast.makeText(this, getLiteral("Customer") + " " + this.currentOrder.customer.code + " " + getLiteral("successfully attached to Order"), Toast.LENGTH_LONG).show();
			}
			else if (this.customerScreen != null)
			{
				if (this.customerScreen.isShowing())
				{
					this.customerScreen.hide();
				}
				
				this.startMagReader();
				this.customerScreen.setSearch(phone);
				this.customerScreen.setCustomers(null);
			}
		}
	}
	
	
	
	@Override
	public void searchItems()
	{
		if(itemSearchScreen != null)
		{
			itemSearchScreen.setItems(null);
		}
	}
	
	
	@Override
	public LineItem getCurrentLine()
	{
		return currentLine;
	}
	
	
	
	public void addChoice(Choice choice)
	{
		addChoice(choice, 0d);
	}
	
	
	public void addChoice(Choice choice, double qty)
	{
		addChoice(choice, qty, false);
	}
	
	
	public void addChoice(Choice choice, double qty, boolean pizzaFollowItem)
	{
		
		good();
		
		//add to currentOrder
		if (currentLine.choices == null)
		{
			currentLine.choices = new Vector();
		}

		int size = currentLine.choices.size();
		
		// Duplicates are matched case-insensitively against whole stored entries. Text merged into
		// an earlier entry is not matched piece by piece.
		if (choice.noRepeat)
		{
			for (int i = 0; i < size; i++)
			{
				LineChoice testChoice = (LineChoice)(currentLine.choices.get(i));
				
				if (testChoice.text.compareToIgnoreCase(choice.text) == 0)
				{
					return;							// Skipping no repeat duplicate entry
				}
			}
		}
		
		if (size > 0)
		{
			LineChoice lChoice = (LineChoice)(currentLine.choices.get(size - 1));

			// A choice without a carriage return keeps the next choice on the same entry. For
			// example, "Rare" with cr false, followed by "No salt", gives one entry "Rare No salt"
			// that takes the cr of "No salt".
			if (lChoice.cr == false)				//if last one is not a carriage return place on same line
			{
				lChoice.text += " " + choice.text;
				lChoice.cr = choice.cr;
			}
			else
			{
				currentLine.choices.add(new LineChoice(choice));
			}
				
		}
		else
		{
			currentLine.choices.add(new LineChoice(choice));
		}
	
		updateCurrentOrderLineItem(currentLine, false);
		
		//add item to followItems
		if (choice.itemCode != null &&
				choice.itemCode.length() > 0 &&
				choice.itemCode.compareToIgnoreCase("null") != 0)
		{
			if (followItems == null)
			{
				followItems = new Vector();
			}
			
			OptionalItem item = new OptionalItem();
			item.code = choice.itemCode;
			item.isPizzaChoice = pizzaFollowItem;
			
			// A quantity of 0 means the follow item takes the line's quantity. For example, a line
			// of 2 with qty 0 gives a follow item of 2.
			if (qty == 0d)
			{
				item.quantity = currentLine.quantity;
			}
			else
			{
				item.quantity = qty;
			}
			item.selected = true;
			// The follow item is tied to its master line by the current line id.
			item.masterFollowOnItemKey = currentLine.id;
			item.isChoice = true;
			
			followItems.add(item);
		}
		
		orderChanges = true;
		viewCurrentOrder();
	}
	
	
	/**
	 * currentLine is swapped to the given line so selectChoices writes onto it. Returns null when
	 * the item code is unknown.
	 */
	public Vector redoChoices(LineItem line)
	{
		Vector oldChoices = line.choices;
		
		line.choices = null;
		LineItem oldLine = currentLine;
		currentLine = line;
		
		Item item = findItemByCode(line.itemId);
		
		if (item == null)
		{
			return null;
		}
		
		selectChoices(item.choiceGroup);
		
		// If the selection produced no choices, the previous choices are kept.
		Vector newChoices = currentLine.choices != null ? currentLine.choices : oldChoices;
		
		currentLine = oldLine;
		
		return newChoices;
	}
	
	@Override
	public void addToChoices(LineItem line)
	{
		
		// Lines already saved and sent cannot take more choices; the order view is shown instead.
		if (line.newLine == false)
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
		    
			alert.setTitle(getLiteral("This line item has already been saved and sent for preparation."));
		    alert.setPositiveButton(getLiteral("OK"),  new DialogInterface.OnClickListener() {
		    
		        @Override
		        public void onClick(DialogInterface dialog, int id) {
		        	viewOrder();
					dialog.dismiss();
				}
		    });
		    
		    alert.create().show();
		}
		else
		{
			if (hasAccess(1) == false)
			{
				noAccess(1);
				viewOrder();
				return;
			}
			
			currentLine = line;
			
			Log.d("AccuPOSMobile", "Add to Choices - Setting Current Line:" + currentLine + " Created "+ line.created);
			if(currentOrder != null && currentOrder.lineItems != null)
			{
				int size = currentOrder.lineItems.size();
				
	            for (int i = 0; i < size; i++)
				{
	            	LineItem line1 = (LineItem)(currentOrder.lineItems.get(i));
	            	Log.d("AccuPOSMobile", "Add to Choices - Current Order Line:" + i + " id: " + line1.id + " Master id: " + line1.masterItem + " Created "+ line.created);
				}
			}
			
			Item item = findItemByCode(line.itemId);
			
			// An item whose choice group is blank or "None" uses the "Generic" group when the
			// loaded list has one. Otherwise the choice is entered as free text.
			if (item != null && item.choiceGroup != null && 
					(	item.choiceGroup.trim().length() == 0 || 
						item.choiceGroup.trim().compareToIgnoreCase("None") == 0))
			{
				if(choicesList == null)
				{
					showChoicesFreeText(item);
					return;
				}
				else
				{
					ChoiceGroup cg = new ChoiceGroup();
					cg.name = "Generic";
					
					// The group is looked up with a probe object that has only its name set.
					if(choicesList.indexOf(cg) > -1)
					{
						gettingChoices = true;
						selectChoices("Generic", true);
					}
					else
					{
						showChoicesFreeText(item);
						return;
					}
				}
			}
			    
			if (item != null)
			{
				gettingChoices = true;
				selectChoices(item.choiceGroup, true);
			}
			else
			{
				gettingChoices = false;
			}
		}
	}
	
	
	// Accepts an access code, i.e. the real numeric access code which can be checked against the user's rights
	public boolean hasAccess(long pos)
	{
		// Each call to this overload uses up a pending manager override: the first check after the
		// override is granted without looking at the user, and the flag is cleared so later checks
		// go back to the user's rights. The override is tested before the null-user check, so it
		// grants access even with nobody logged in.
		if (managerOverrideEnabled)
		{
			managerOverrideEnabled = false;
			return true;
		}
		else
		{
			return hasAccess(pos, true);
		}
	}
	
	
	@Override
	public boolean hasAccess(long pos, boolean promptMgr)
	{
		return hasAccess(pos, promptMgr, false);
	}
	
	
	@Override
	public boolean hasAccess(long pos, boolean promptMgr, boolean showMessage)
	{
		if (currentUser == null)
		{
			return false;
		}
		
		// A non-zero result means at least one bit of pos is set in the user's access value.
		long result = currentUser.getAccess() & pos;
		
		// On Israel installations these two codes always read as not set in the user's rights.
		if (isIsrael())
		{
			if (pos == 137438953472L)
			{
				result = 0;
			}

			if (pos == 33554432L)
			{
				result = 0;
			}
		}

		// These two access codes are granted when the user's bit is not set
		if (pos == 70368744177664L || pos == 35184372088832L)
		{
			// These codes are inverted: a set bit denies, so the manager prompt or message fires
			// when result is non-zero.
			if (result != 0 && promptMgr)
			{
				managerAction = pos;
				
				messageHandler.sendEmptyMessage(26);
			}
			else if (result != 0 && showMessage)
			{
				showMessageDialog(getLiteral("No User Access"), getLiteral("Your login does not have access to") + " "+ getLiteral(pos), getLiteral("OK"), 15, 20);
			}
			
			return (result == 0);
		}
		else
		{
			// Normal codes: the manager prompt is raised through message 26, with managerAction
			// recording which code to grant. It only fires when promptMgr is set. Otherwise a
			// message is shown only if showMessage is set.
			if (result == 0 && promptMgr)
			{
				managerAction = pos;
				
				messageHandler.sendEmptyMessage(26);
			}
			else if (result == 0 && showMessage)
			{
				showMessageDialog(getLiteral("No User Access"), getLiteral("Your login does not have access to") + " "+ getLiteral(pos), getLiteral("OK"), 15, 20);
			}
			
			return (result > 0);
		}
	}
	
	
	@Override
	public void addCurrentLine()
	{
		// The caller's stack is written to the track log before the line is added. The plain
		// overload also shows the order afterwards.
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		appendTrack(stack);
		
		addCurrentLine(false, false, true);
		appendTrack("exit AddCurrentLine");
	}
	
	
	public void addCurrentLine(boolean viewOrder)
	{
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		appendTrack(stack);

		addCurrentLine(false, false, viewOrder);
		appendTrack("exit AddCurrentLine");
	}
	
	
	public void addCurrentLine(boolean updateExisting, boolean skipDateCheck)
	{
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		appendTrack(stack);

		addCurrentLine(updateExisting, skipDateCheck, true);
		appendTrack("exit AddCurrentLine");
	}
	
	
	public void startNewOrder()
	{
		startNewOrder(true);
	}
	
	
	/**
	 * Order-level fields are initialised only when no order exists. The per-order flags further
	 * down are reset on every call, even when the current order is kept.
	 */
	public void startNewOrder(boolean checkForceGuest)
	{
		appendTrack("StartNewOrder");
		checkSystemDate(true);
		
		this.isOrderReopened = false;				// a new order is not a reopened order
		
		if (currentOrder == null)
		{
			this.currentOrder = new Order();
			
			if (this.followItems != null)
			{
				this.followItems.clear();
			}
			
			if (this.groupItems != null)
			{
				this.groupItems.clear();
			}
			
			this.currentOrder.created = new Timestamp((new java.util.Date()).getTime());
			this.currentOrder.lineItems = new Vector();
			this.nextLineNumber = 1;
			this.currentOrder.user = this.currentUser.id;
			this.currentOrder.openBy = getMachineId();
			this.currentOrder.displayOnRemote = true;
			this.startMagReader();
			this.menuChanged = true;
			this.seatNumber = 0;
			
			this.readingSwipe = false;
			this.readingLoyaltySwipe = false;
			this.readingCardHolderSwipe = false;
			
			this.currentOrder.autoGratuity = true;			//Set each order
			this.currentOrder.carryOut = this.carryOutDefault;
			this.currentOrder.delivery = this.deliveryDefault;
			this.currentOrder.taxCode = this.posTaxCode;				// Set default tax code
			
			this.overrideForceGuestCount = false;
			
			// Reset session gift/loyalty tender information
			this.sessionBalance = 0.0;
			this.sessionTenderType = "";
			this.sessionCredit = 0.0;
			this.sessionCardData = "";
			
			this.displayedOperatorMessageTypes = new Vector();
			
			this.flexGroupMasterItemLine = null;
			
			if (this.quickBar != null)
			{
				// change info on quickbar to empty string
				Message msg = getMessageHandler().obtainMessage(74, "" );
				getMessageHandler().sendMessage(msg);
			}
				
		}
		
		// check the forced guest count unless a server is selected at order start
		if (checkForceGuest && selectServerAtOrderStart == false)
		{
			this.checkForceGuestCountOnOrderStart();
		}
		
		if (this.selectServerAtOrderStart)
		{
			this.getChangeServerData();
		}
		
		if (this.customerTerminalConnector != null)
		{
			if (this.customerTerminalConnector.customerTerminalIsReady() == false)
			{
				this.customerTerminalConnector.connectTerminal();
			}
		}
		
	
		this.gettingFlexGroupItems = false;
		
		// Como gift cards
		this.comoGiftsRedeemed = false;
		this.comoPayWithBudgetRedeemed = false;
		
		this.printerSelected = false;

		this.printingPAXEMVSlip = false;
		// The round-up prompt is re-armed for every order.
		this.askRoundUp = true;
		this.askEmailOpenOrder = false;
		this.isWaitingOnTare = false;
		this.isWaitingOnTerminalResponse = false;

		if (defaultPrinter != null)
		{
			// Falls back to the default printer only while printers are available.
			if (availablePrinters != null && availablePrinters.isEmpty() == false)
			{
				orderPrinter = defaultPrinter;		// Set default to the default printer
			}
		}
		
		
		appendTrack("exit StartNewOrder");
	}
	
	
	
	@Override
	public void startNewReturnOrder(Order inputOrder, Vector lineItems)
	{
		appendTrack("StartNewReturnOrder");
		currentOrder = new Order();
		currentOrder.created = new Timestamp((new java.util.Date()).getTime());
		// The given vector is assigned directly as the order's line list.
		currentOrder.lineItems = lineItems;
		// This sets the order's own line counter from the list size, for example 3 lines gives 3.
		// The activity's nextLineNumber field is not touched.
		currentOrder.nextLineNumber = lineItems.size();
		currentOrder.user = this.currentUser.id;
		currentOrder.displayOnRemote = true;
		currentOrder.carryOut = carryOutDefault;
		currentOrder.delivery = deliveryDefault;
		// inputOrder must be non-null; its guest count, customer, discount item, shift, table and
		// tax code carry over.
		currentOrder.guestCount = inputOrder.guestCount;
		readingSwipe = false;
		currentOrder.autoGratuity = true;                    //Set each order And return orders
		
		// Also copy over other information from the original order
		currentOrder.customer = inputOrder.customer;
		currentOrder.discountItem = inputOrder.discountItem;
		currentOrder.shift = inputOrder.shift;
		currentOrder.table = inputOrder.table;
		currentOrder.taxCode = inputOrder.taxCode;
		
		
		setCurrentOrder(currentOrder);
		
		this.startMagReader();
		
		if (this.customerTerminalConnector != null)
		{
			if (this.customerTerminalConnector.customerTerminalIsReady() == false)
			{
				this.customerTerminalConnector.connectTerminal();
			}
		}
		
		orderChanged();
	}
	
	
	@Override
	public boolean hasRecreateOrderScreen()
	{
		// The screen is created lazily, with the Israel variant chosen by isIsrael. Once created,
		// this always returns true.
		if (this.recreateOrderScreen == null)
		{
			if (isIsrael() == false)
				this.recreateOrderScreen = new RecreateOrderViewGP(this);
			else
				this.recreateOrderScreen = new RecreateOrderViewILGP(this);
			
			this.recreateOrderScreen.initialize(null);
		}
		
		return this.recreateOrderScreen != null;
	}
	
	
	@Override
	public void showRecreateOrderScreen(String custName, int invoiceNum)
	{
		if (this.recreateOrderScreen == null)
		{
			if (isIsrael() == false)
				this.recreateOrderScreen = new RecreateOrderViewGP(this);
			else
				this.recreateOrderScreen = new RecreateOrderViewILGP(this);
			
			this.recreateOrderScreen.initialize(null);
		}
		
		if (this.recreateOrderScreen != null)
		{
			Vector invValues = new Vector();
			Order order = null;
			
			try
			{
				// serverConnector must be non-null here. A status other than OK shows a toast and
				// returns without opening the screen.
				String xmlString = this.serverConnector.getOrderByInvNum(invoiceNum);
				
				if (Utility.getElement("Status", xmlString).equalsIgnoreCase("OK"))
				{
					order = new Order(xmlString, true);
				}
				else
				{
					Toast.makeText(this, getLiteral("Order ") + invoiceNum + getLiteral(" not found."), Toast.LENGTH_LONG).show();
				}
			}
			catch (InterruptedException exp)
			{
				// After an interruption, order stays null, so the method returns.
				raiseException(exp);
			}

			if (order == null)
				return;
			
			// The screen gets its own vector, so it does not share the fetched order's line list.
			Vector lineItems = new Vector(order.lineItems);
			
			this.recreateOrderScreen.showScreen(custName, lineItems);
		}
	}

}
