package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.ButtonsView;
import Mobile.Android.DisplayOrderViewBase;
import Mobile.Android.OptionalItemsScreenBase;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.TabBarBase;
import Mobile.Foodservice.Modules.POSItemChoicesSelectorBase;
import Mobile.Foodservice.Modules.POSOrderDisplay;
import QuasaLix.CompanySetupInfo;
import QuasaLix.DataChange;
import QuasaLix.Item;
import QuasaLix.ItemGroup;
import QuasaLix.LineItem;
import QuasaLix.OptionalItem;
import QuasaLix.Order;
import QuasaLix.User;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class AccuPOS extends AppCompatActivity  implements AccuPOSCore {
	POSSocketConnector serverConnector = null;
	Vector orderDisplayList = null;
	User currentUser = null;
	public Order currentOrder = null;
	LineItem currentLine = null;
	Item currentItem = null;
	int nextLineNumber = 1;
	POSItemChoicesSelectorBase choicesSelector = null;
	Vector followItems = null;
	Vector groupItems = null;

	ButtonsView menusView = null;
	DisplayOrderViewBase orderView = null;
	OptionalItemsScreenBase optionalItemsScreen = null;
	boolean menuChanged = false;
	Handler messageHandler = null;
	boolean orderChanges = false;
	String startingPage = "";
	public String startingKeyset = "";

	boolean readingSwipe = false;
	boolean readingCardHolderSwipe = false;
	boolean readingLoyaltySwipe = false;
	public boolean gettingChoices = false;
	public boolean isOrderReopened = false;
	public boolean isAddingItem = false;

	boolean inReturnCheckMode = false;
	TabBarBase tabBar = null;


	public int seatNumber = 0;

	String currentShift = null;

	boolean carryOutDefault = false;
	boolean deliveryDefault = false;

	int addFollowItemsCount = 0;

	int masterItemKey = 1;
	ArrayList optionalItems = new ArrayList();



	boolean overrideForceGuestCount = false;

	double sessionBalance = 0;
	String sessionTenderType = "";

	double sessionCredit = 0;
	String sessionCardData = "";


	CompanySetupInfo companySetup = null;

	String posTaxCode = "";

	Vector displayedOperatorMessageTypes = null;

	LineItem flexGroupMasterItemLine = null;

	boolean warnOnHandQty = false;


	@Override
	public void startRecreatedOrder(String customerCode, Vector lineItems)
	{
		appendTrack("StartRecreatedOrder");
		Order aOrder = new Order();
		if(!(customerCode == null || customerCode.isEmpty()))
		{
			aOrder.customer = getCustomerByCode(customerCode);
		}
		Hashtable newLineItemsKey = new Hashtable();
		isOrderReopened = false;
		if(lineItems != null && !lineItems.isEmpty()) {
			aOrder.created =  new Timestamp((new Date()).getTime());
			aOrder.lineItems = new Vector();

			LineItem currentLineItem = null;
			if(lineItems != null)
			{
				int listSize = lineItems.size();
				for(int i = 0; i < listSize; i++)
				{
					currentLineItem = (LineItem)lineItems.get(i);
					if(currentLineItem.isBundle &&  currentLineItem.price == 0 )
					{
						Item master = findItemByCode(currentLineItem.itemId);
						// The price comes from the catalog item, for example 4.50 × quantity 2 =
						// total 9.00.
						currentLineItem.price = master.price;
						currentLineItem.total = master.price * currentLineItem.quantity;

						int currentLineId = aOrder.getNextLineNumber();
						// Only zero-priced bundle lines record their old-to-new id mapping, so a
						// child line keeps its master link only if that master is one of them and
						// appears earlier in the list; all other links become 0.
						newLineItemsKey.put(currentLineItem.id, currentLineId);
						currentLineItem.id = currentLineId;
					}
					else
					{
						currentLineItem.id = aOrder.getNextLineNumber ();

					}
					currentLineItem.newLine = true;
					if(currentLineItem.masterItem > 0 )
					{
						if(newLineItemsKey.get(currentLineItem.masterItem) != null)
						{
							currentLineItem.masterItem = (Integer)newLineItemsKey.get(currentLineItem.masterItem);
						}
						else {
							currentLineItem.masterItem = 0;
						}
					}
					else
					{
						currentLineItem.masterItem = 0;
					}
					currentLineItem.created = (new java.util.Date()).getTime();
					aOrder.nextLineNumber = aOrder.getNextLineNumber();
					aOrder.lineItems.add(currentLineItem);
				}
				// After the loop the counter equals the number of lines.
				aOrder.nextLineNumber = aOrder.lineItems.size();
			}
			aOrder.tenderings = null;
			aOrder.user = currentUser.id;
			aOrder.openBy = getMachineId();
			aOrder.displayOnRemote = true;
			aOrder.carryOut = carryOutDefault;
			aOrder.delivery = deliveryDefault;
			aOrder.guestCount = 0;
			readingSwipe = false;
			aOrder.autoGratuity = true;
			aOrder.discountItem = "";
			aOrder.shift = currentShift;
			aOrder.table = "";
			aOrder.taxCode = posTaxCode;
			aOrder.orderId = "";
			startMagReader();
			menuChanged = true;
			seatNumber = 0;
			readingSwipe = false;
			readingLoyaltySwipe = false;
			readingCardHolderSwipe = false;
			overrideForceGuestCount = false;
			sessionBalance = 0;
			sessionTenderType = "";
			sessionCredit = 0;
			sessionCardData = "";
			displayedOperatorMessageTypes = new Vector();
			flexGroupMasterItemLine = null;

			if(menusView != null)
			{
				menusView.showPage(startingPage, startingKeyset);
			}
			if(tabBar != null)
			{
				tabBar.showPrimaryTab();
			}
			setCurrentOrder(aOrder);
		}
		// This runs even when no lines were given and no order was created.
		orderChanged();
	}

	public void addCurrentLine(boolean returnToMenus, boolean noQuantityCheck, boolean isIndoorAir)
	{
		appendTrack(Thread.currentThread().getStackTrace());
		if(currentLine == null){return;}
		// This blocks until a user with access level 1 logs in.
		while(!hasAccess(1))
		{
			loginUser();
		}
			// While choices are pending for an earlier line, no new line is added; the selector is
			// shown again instead.
			if(gettingChoices)
			{
				if(choicesSelector != null) {
					choicesSelector.show();
				}
				return;
			}

		// Stock left = available minus the quantity of this item already on the order. With
		// available 10, 3 on the order and warnAvailableNumber 2, adding 6 exceeds 10 − 3 − 2 = 5
		// and asks confirmAvailable(7).
		if(!noQuantityCheck && !currentItem.trackAvailableOption.equalsIgnoreCase("NONE"))
		{
			double qtyAvailable = currentItem.available;
			if(currentOrder != null)
			{
				int size = currentOrder.lineItems.size();
				for(int i=0; i < size; i++)
				{
					LineItem line = (LineItem)currentOrder.lineItems.get(i);
					if(line.itemId.equalsIgnoreCase(currentItem.code))
					{
						qtyAvailable -= line.quantity;
					}
				}
			}

			if(currentLine.quantity > qtyAvailable - currentItem.warnAvailableNumber)
			{
				confirmAvailable((int)Math.round(qtyAvailable));
				return;
			}
		}

		if(!noQuantityCheck && warnOnHandQty && currentItem.isStock && currentItem.onHand < currentLine.quantity)
		{
			confirmOnHand(currentItem);
			return;
		}

		resetLastAction();
		if(currentOrder == null)
		{
			startNewOrder();
		}

		currentLine.id = currentOrder.getNextLineNumber();
		nextLineNumber = currentOrder.nextLineNumber;
		// Adding the order's line counter to the clock keeps lines added within the same
		// millisecond distinct; setChangedLineItem finds a line by created time and item code, not
		// by id.
		currentLine.created = (new java.util.Date()).getTime() + currentOrder.nextLineNumber;
		// set user
		currentLine.userId = currentUser.id;
		currentLine.total = (currentLine.quantity * currentLine.price);
		orderChanges = true;
		// Each line added while follow-ons are still expected is linked to the line that queued
		// them; once the count reaches 0 the link key is cleared.
		if(addFollowItemsCount != 0)
		{
			currentLine.masterItem = masterItemKey;
			addFollowItemsCount--;
		}
		else
		{
			masterItemKey = 0;
			addFollowItemsCount = 0;
		}
		if(followItems != null && !followItems.isEmpty())
		{
			int size = followItems.size();
			for(int i=0; i < size;i++)
			{
				OptionalItem following = (OptionalItem)followItems.get(i);
				// Only the first queued follow-on with a matching code is used, and it is removed
				// so it applies once.
				if(following.code.equalsIgnoreCase(currentLine.itemId))
				{
					currentLine.masterItem = following.masterFollowOnItemKey;
					currentLine.quantity = following.quantity;
					currentLine.isChoice =  following.isChoice;
					if(following.isPizzaChoice)
					{
						Item currentPizza = currentItem;
						if(currentPizza == null)
						{
							currentPizza = findItemByCode(currentLine.itemId);
						}
						// These exact double comparisons select a portion price; the line then
						// counts as quantity 1. If no portion price applies, the total stays
						// fractional, for example 0.5 × 12.00 = 6.00.
						if(following.quantity == .5 && currentPizza.price2 > 0)
						{
							currentLine.price = currentPizza.price2;
							currentLine.quantity = 1;
							currentLine.priceChangedBy = "PizzaChoice";
							currentLine.total = (currentLine.quantity * currentLine.price);
						}
						else if(following.quantity == .33 && currentPizza.price3 > 0)
						{
							currentLine.price = currentPizza.price3;
							currentLine.quantity = 1;
							currentLine.priceChangedBy = "PizzaChoice";
							currentLine.total = (currentLine.quantity * currentLine.price);
						}
						else if(following.quantity == .25 && currentPizza.price4 > 0)
						{
							currentLine.price = currentPizza.price4;
							currentLine.quantity = 1;
							currentLine.priceChangedBy = "PizzaChoice";
							currentLine.total = (currentLine.quantity * currentLine.price);
						}
						else {
							currentLine.total = (currentLine.quantity * currentLine.price);
						}
					}
					else {
						currentLine.total = (currentLine.quantity * currentLine.price);
					}
					if(!followItems.isEmpty() && followItems.contains(following))
					{
						followItems.remove(following);
					}
					break;
				}
			}
		}
		if(groupItems != null && !groupItems.isEmpty())
		{
			int size = groupItems.size();
			for(int i=0; i < size;i++)
			{
				ItemGroup bundledItem = (ItemGroup)groupItems.get(i);
				if(bundledItem.detailItem.equals(currentLine.itemId ))
				{
					// Choice items keep their own price; other bundle details take the bundle's
					// price.
					if(!bundledItem.isChoiceItem) {
						currentLine.originalPrice = bundledItem.price;
						currentLine.price = bundledItem.price;
					}
					currentLine.quantity =  bundledItem.quantity;
					currentLine.masterItem = bundledItem.masterGroupItemKey;
					currentLine.doNotPrint = !bundledItem.print;
					// In return mode the quantity is negated, so quantity 2 at 3.00 gives a total
					// of -6.00.
					if(inReturnCheckMode)
					{
						currentLine.quantity = currentLine.quantity * -1;
					}
					currentLine.total = currentLine.quantity * currentLine.price;
					if(!groupItems.isEmpty() && groupItems.contains(bundledItem))
					{
						groupItems.remove(bundledItem);
					}
					break;
				}
			}
		}



		// queue the bundle's detail items under this line
		if(currentItem.detailItems != null && !currentItem.detailItems.isEmpty() && currentItem.isBundle)
		{
			currentLine.isBundle = true;
			if(groupItems == null)
			{
				groupItems = new Vector();
			}
			int size = currentItem.detailItems.size();
			for (int i=0; i < size; i++)
			{
				ItemGroup detailItem = (ItemGroup)currentItem.detailItems.get(i);
				// The catalog's ItemGroup objects themselves are stamped with this line's id and
				// queued.
				detailItem.masterGroupItemKey = currentLine.id;
				groupItems.add(detailItem);
			}
		}
		if(currentItem.followOns != null && currentItem.followOns.items != null)
		{
			masterItemKey = currentLine.id;
			if(followItems == null)
			{
				followItems = new Vector();
			}
			// Starting a new follow-on set drops any follow-ons still pending from an earlier
			// item.
			followItems.clear();
			optionalItems.clear();

			int size = currentItem.followOns.items.size();
			// The count includes follow-ons offered on the optional screen as well as those queued
			// directly.
			addFollowItemsCount = size;
			for (int i=0; i < size; i++)
			{
				Item followItem = (Item)currentItem.followOns.items.get(i);
				if(currentItem.followOns.ask && optionalItemsScreen != null)
				{
					OptionalItem option = new OptionalItem();
					option.code = followItem.code;
					// Follow-on quantity scales with the line, so 2 per item × 3 items = 6.
					option.quantity = followItem.quantity * currentLine.quantity;
					option.description = followItem.description;
					option.selected = currentItem.followOns.ask;
					option.masterFollowOnItemKey = currentLine.id;

					optionalItems.add(option);
				}
				else
				{
					OptionalItem following = new OptionalItem();
					following.code = followItem.code;
					following.quantity = followItem.quantity * currentLine.quantity;
					following.selected = true;
					following.masterFollowOnItemKey = currentLine.id;

					followItems.add(following);
				}
			}
			if(currentItem.followOns.ask && !optionalItems.isEmpty() && optionalItemsScreen != null)
			{
				optionalItemsScreen.setCurrentItem(currentItem);
				optionalItemsScreen.setItems(optionalItems);
				optionalItemsScreen.showScreen();
			}
		}
		currentLine.sort = seatNumber;
		LineItem newLine = currentLine;
		// When returning to menus, the line is not put on the order here.
		if (!returnToMenus) {
			if (isIndoorAir) {
				doneGettingChoices();
			} else {
				// The index check keeps a line from being added to the order twice.
				if (currentOrder.lineItems.indexOf(currentLine) < 0) {
					currentOrder.lineItems.add(currentLine);
					if (orderView != null) {
						orderView.addLine(currentLine);
					}
				}
				viewOrder();
			}
		}
		if(choicesSelector != null && currentItem.choiceGroup != null && currentItem.choiceGroup.length() > 0)
		{
			// The calls above may replace currentLine, so choices are attached to the line just
			// added.
			currentLine = newLine;
			Log.d("AccuPOSMobile", "AddCurrentLine - Setting Current Line:"+currentLine.id + " Created " + currentLine.created);
			if(currentOrder != null && currentOrder.lineItems != null) {
				int listSize = currentOrder.lineItems.size();
				for (int i = 0; i < listSize; i++) {
					LineItem tempLineItem = (LineItem) currentOrder.lineItems.get(i);
					Log.d("AccuPOSMobile", "AddCurrentLine - Current Order Line:" + i + " id: " + tempLineItem.id + " Master id: " + tempLineItem.masterItem + " Created " + tempLineItem.created);

				}
			}
			// This flag holds further adds back until the choices are finished.
			gettingChoices = true;
			selectChoices(currentItem.choiceGroup);
		}
		isAddingItem = false;
		appendTrack("exit AddCurrentLine main");
	}

	public boolean setOrderOpenBy(int orderId, String openBy)
	{
		appendTrack(Thread.currentThread().getStackTrace());
		while(!hasAccess(1))
		{
			loginUser();
		}
		// This records this machine's id as the opener. It returns false when there is no
		// connector or order, or when the call is interrupted or fails.
		if(serverConnector != null && currentOrder != null)
		{
			try{
				serverConnector.updateOrderOpenBy(orderId, getMachineId());
				return true;
			}
			catch(InterruptedException e){}
			catch(RuntimeException e){}
		}
		return false;
	}

	public void updateOrder(Order order)
	{
		appendTrack(Thread.currentThread().getStackTrace());
		if(orderDisplayList != null)
		{
			int listSize = orderDisplayList.size();
			for(int i = 0; i< listSize; i++)
			{
				POSOrderDisplay displayView =(POSOrderDisplay) orderDisplayList.get(i);
				displayView.updateOrder(order);
			}
		}
		this.resetLastAction();
		appendTrack("exit updateOrder");
	}

	@Override
	public void setChangedLineItem(LineItem inventoryLine) {
		if (currentOrder != null) {
			//check size of lineItems if currentOrder does not have any LineItem objects
			int listSize = 0;
			if (currentOrder.lineItems.size() > 0) {
				listSize = currentOrder.lineItems.size();
			}
			LineItem lineFound = null;
			int i = 0;
			while (i < listSize) {
				LineItem tempLineItem = (LineItem) currentOrder.lineItems.get(i);
				// The match uses the created time and item code, because created is set per line
				// when it is added.
				if ((tempLineItem.created == inventoryLine.created) && (tempLineItem.itemId.equalsIgnoreCase(inventoryLine.itemId))) {
					lineFound = tempLineItem;
					break;
				}
				i++;
			}
			if (lineFound != null) {
				logDataChanges(lineFound, inventoryLine, lineFound.id + "", currentUser.id);
			}
		}


	}

	/**
	 * Compares two objects of the same class field by field and appends a DataChange to the old
	 * LineItem's lineChanges for each changed price or quantity. Any failure goes to
	 * raiseException.
	 */
	public void logDataChanges(Object oldLineItem, Object currentLineItem, String lineItemId, String loggedOnUser) {
		try {
			appendTrack("Entering Log Data Changes");
			Class aClass = oldLineItem.getClass();
			if (!aClass.equals(currentLineItem.getClass())) return; // no match no change logged
			Timestamp dateChanged = new Timestamp((new Date()).getTime());
			Field[] fields = aClass.getDeclaredFields();//in this class
			boolean hasComp = false;
			for (int i = 0; i < fields.length; i++) {
				String fieldname = fields[i].getName();
				if (fieldname.contains("lineChanges")) {
					continue;
				}
				if (fieldname.contains("orderChanges")) {
					continue;
				}
				Object objOldLineValue = fields[i].get(oldLineItem);
				String type = "";
				String changedFromValue = "";
				String changedToValue = "";
				try {
					changedFromValue = objOldLineValue.toString();
					type = objOldLineValue.getClass().toString();
				} catch (Exception e) {
					changedFromValue = "null";
				}
				Object objNewLineValue = fields[i].get(currentLineItem);
				try {
					changedToValue = objNewLineValue.toString();
				} catch (Exception e) {
					changedToValue = "null";
				}
				// Vectors are compared element by element up to the shorter length; extra elements
				// on either side are not logged, and a null Vector on either side is skipped.
				if (type.contains("Vector")) {//have to loop through vector
					Vector oldLineItems = (Vector) objOldLineValue;
					Vector currentLineItems = (Vector) objNewLineValue;
					if (oldLineItems == null || currentLineItems == null) {
						continue;
					} else {
						int listSize = oldLineItems.size();
						int listSize1 = currentLineItems.size();
						int minimumSize = 0;
						if (listSize1 < listSize) {
							minimumSize = listSize1;
						} else {
							minimumSize = listSize;
						}
						for (int j = 0; j < minimumSize; j++) {
							Object oldlineItem = oldLineItems.get(j);
							Object newLineItem = currentLineItems.get(j);
							logDataChanges(oldlineItem, newLineItem, lineItemId, loggedOnUser);//recursive call to loop through vectors field
						}
					}
					continue;
				}
				boolean checkLineItem = false;
				if(aClass.getName().equals("QuasaLix.LineItem"))
				{
					if(fieldname.equals("price"))
					{
						checkLineItem = true;
					}
				}
				if(aClass.getName().equals("QuasaLix.LineItem"))
				{
					if(fieldname.equals("quantity"))
					{
						checkLineItem = true;
					}
				}
				// This reads as (LineItem and compAmount) or checkLineItem, so only price,
				// quantity and compAmount of a LineItem are ever logged.
				if((aClass.getName().equals("QuasaLix.LineItem")) && (fieldname.equals("compAmount"))
						|| checkLineItem){
				  if(!changedFromValue.trim().equals(changedToValue.trim()))
					{
						if(fieldname.equals("compAmount"))
						{
							// hasComp only relabels price if compAmount is visited first, and
							// getDeclaredFields returns fields in no guaranteed order.
							hasComp = true;
						}
						else
						{
							if(hasComp && fieldname.equals("price"))
							{
								fieldname = "price (comp)";
							}
							if (oldLineItem instanceof LineItem)
							{
								DataChange change = null;
								if ((oldLineItem != null) && (((LineItem) oldLineItem).lineChanges == null)) {
									((LineItem) oldLineItem).lineChanges =  new Vector();
								}
								change = new DataChange();
								change.objectType = "LineItem";
								change.dateChanged = dateChanged;
								change.changedBy = loggedOnUser;
								change.fieldChanged = fieldname;
								change.changedFrom = changedFromValue;
								change.changedTo = changedToValue;
								change.objectId = lineItemId;
								((LineItem) oldLineItem).lineChanges.add(change);
							}

							Log.d("LineItem Log", aClass.getCanonicalName() + " " + aClass.getName() + " " + fieldname + " type " + type + " changed from " + changedFromValue + " to " + changedToValue);
						}
					}
				}
			}
		}catch (Exception e) {
			raiseException(e);
		}
		appendTrack("Exiting Log Data Changes");
	}


	@Override
	public void updateCurrentOrderLineItem(LineItem inventoryLine)
	{
		updateCurrentOrderLineItem(inventoryLine, true);
	}
	public void updateCurrentOrderLineItem(LineItem inventoryLine, boolean changeScreens)
	{
		if(currentOrder != null && currentOrder.lineItems != null)
		{
			// This must run before the copy below; it compares the order's line with the incoming
			// one, and after the copy they would already match.
			if(isIsrael()) {
				// log the field changes against the matching line of the current order
				setChangedLineItem(inventoryLine);

			}
			int listSize = currentOrder.lineItems.size();
			for(int i = 0; i < listSize; i++)
			{
				LineItem tempLine = (LineItem)currentOrder.lineItems.get(i);
				// The match uses the line id and item code.
				if(tempLine.id == inventoryLine.id && tempLine.itemId.equalsIgnoreCase(inventoryLine.itemId))
				{
					tempLine.changedDescription = inventoryLine.changedDescription;
					// An originalPrice of 0 marks the first pricing, so both prices are set; later
					// changes keep originalPrice and record who changed the price.
					if(tempLine.originalPrice == 0)
					{
						tempLine.originalPrice = inventoryLine.price;
						tempLine.price = inventoryLine.price;
					}
					else
					{
						tempLine.priceChangedBy = inventoryLine.priceChangedBy;
						tempLine.price = inventoryLine.price;
					}
					tempLine.changedQuantity = inventoryLine.changedQuantity;
					tempLine.itemDescription = inventoryLine.itemDescription;
					// A quantity of 0 leaves the existing quantity unchanged.
					if(inventoryLine.quantity != 0) {
						tempLine.quantity = inventoryLine.quantity;
					}
					tempLine.compReason = inventoryLine.compReason;
					tempLine.discountReason = inventoryLine.discountReason;
					tempLine.comoRedemptionCode = inventoryLine.comoRedemptionCode;
					tempLine.taxable = inventoryLine.tax.taxable;
					// Taxable US lines with no tax code take the POS tax code, which is also
					// written back into the incoming line.
					if(tempLine.taxable && inventoryLine.taxCode.isEmpty() && companySetup.country.equalsIgnoreCase("US"))
					{
						inventoryLine.taxCode = posTaxCode;
					}
					tempLine.taxCode = inventoryLine.taxCode;
					tempLine.status = inventoryLine.status;
					tempLine.doNotPrint = inventoryLine.doNotPrint;
					tempLine.choices = inventoryLine.choices;
					tempLine.flexGroupMasterItem = inventoryLine.flexGroupMasterItem;
					tempLine.courseName = inventoryLine.courseName;
					tempLine.changed = inventoryLine.changed;
					tempLine.isAppetizer = inventoryLine.isAppetizer;
					tempLine.movedFrom = inventoryLine.movedFrom;
					tempLine.total = (tempLine.quantity * tempLine.price);
					currentOrder.lineItems.set(i, tempLine);
					currentLine = tempLine;
					Log.d("AccuPOSMobile", "UpdateCurrentOrderLineItem - Setting Current Line:"+currentLine.id + " Created " + currentLine.created);
					if(currentOrder != null && currentOrder.lineItems != null) {
						listSize = currentOrder.lineItems.size();
						// The break that follows ends the outer search, so reusing i here does not
						// resume it.
						for (i = 0; i < listSize; i++) {
							LineItem tempLineItem = (LineItem) currentOrder.lineItems.get(i);
							Log.d("AccuPOSMobile", "UpdateCurrentOrderLineItem - Current Order Line:" + i + " id: " + tempLineItem.id + " Master id: " + tempLineItem.masterItem + " Created " + tempLineItem.created);

						}
					}
					break;
				}
			}
		}
	    if(menusView != null && isGraphicalMenu())
	    {
	    	new RefreshMenuKeysThread().start();
	    }
	    messageHandler.sendEmptyMessage(6);
		if(changeScreens)
		{
			orderChanged();
		}

		System.out.println("Order Updated");
	}
	private void refreshMenuPage() {
		if(menusView != null && isGraphicalMenu())
		{
			menusView.refreshCurrentPage();
		}

	}

	public void setCurrentLine(LineItem line)
	{
		currentLine = line;
	}


}
