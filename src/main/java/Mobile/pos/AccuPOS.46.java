package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.CardTenderingScreen;
import Mobile.Android.CustomerTerminalConnectorBase;
import Mobile.Android.EMVConnectorBase;
import Mobile.Android.EMVTerminalConnectorBase;
import Mobile.Android.EMVTerminalSocketListener;
import Mobile.Android.EditSMSScreenGP;
import Mobile.Android.MessageDialogGP;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.TriPOSEMVCardTenderScreenGP;
import Mobile.Android.Utility;
import Mobile.Foodservice.Modules.CoursesSelectorGP;
import Mobile.Retail.Modules.MyEditText;
import QuasaLix.CompanySetupInfo;
import QuasaLix.Customer;
import QuasaLix.DeliveryAddress;
import QuasaLix.Item;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.Tax;
import QuasaLix.Tender;
import QuasaLix.User;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.TimeoutException;

public class AccuPOS extends AppCompatActivity implements AccuPOSCore {
	
	public EMVConnectorBase 	emvConnector = null;

	POSSocketConnector 			serverConnector = null;
    CustomerTerminalConnectorBase customerTerminalConnector = null;
    User 						currentUser = null;
    public Order 				currentOrder = null;
    CardTenderingScreen 		cardScreen = null;
	EMVTerminalConnectorBase 	emvTerminalConnector = null;
	EMVTerminalSocketListener 	emvTerminalListener = null;
	MessageDialogGP 			messageDialog = null;
	CoursesSelectorGP 			coursesSelectorGP = null;
	EditSMSScreenGP 			editSMSScreen = null;
	
	public static AccuPOSLogger 		logger = null;
	public static AccuPOSMemoryLogger 	memLogger = null;
	Thread.UncaughtExceptionHandler defaultUEH;
	boolean orderChanges = false;
	boolean emailExceptions = true;
	public boolean isCalculating = false;

	byte [] savedSwipe = null;
	String sessionTenderType = "";
	double sessionCredit = 0.0;
	String sessionCardData = "";
	public boolean askRoundUp = false;
	CompanySetupInfo companySetup = null;
	
	boolean logTrack = false;
	boolean usingCustomCourseNames = false;
	Hashtable courseNamesHashtable = null;
	Hashtable courseNumbersHashtable = null;
	String serverVersion = "";
	
	class ExceptionHandler implements Thread.UncaughtExceptionHandler {

		public void uncaughtException(Thread thread, Throwable ex) {
			// Reports everything except a TimeoutException on the FinalizerWatchdogDaemon thread;
			// that one pair is dropped without logging or passing it on.
			if (!thread.getName().equals("FinalizerWatchdogDaemon") || !(ex instanceof TimeoutException)) {
				String errorReport = getMemoryConfiguration() + "\r\n";
				StackTraceElement[] arr = ex.getStackTrace();

				int pos = 0;
				int len = arr.length;
				errorReport += ex.getLocalizedMessage();

				for (int i = pos; i < len; ++i)
					errorReport += arr[i] + "\n";

				if (logger != null)
					logger.log(errorReport);

				// The default handler is always called first; with emailExceptions on, the report
				// is then emailed and the app quits.
				if (emailExceptions) {
					defaultUEH.uncaughtException(thread, ex);
					sendEmail("", "AccuPOSMobile Exception", errorReport);
					quit();
				} 
				else
					defaultUEH.uncaughtException(thread, ex);
			}
		}
	}

	/**
	 * Returns the total of the newest non-voided SERVICEFEE line that differs from at least one
	 * tender's serviceFeeAmount. With no tenders it is simply the newest fee. Fees [2.50, 3.00]
	 * with tenders at 3.00 and 2.50 give 3.00, because the 2.50 tender differs. Amounts are
	 * compared as exact doubles.
	 */
	@Override
	public double getNotTenderedServiceFee() {
		LineItem serviceFee;
		Vector<Double> serviceFeeAmounts = new Vector<>();
		int itemsAmount = currentOrder.lineItems.size();
		int tenderAmount = 0;
		double notTenderedServiceFee = -1.0;

		for(int i = 0; i < itemsAmount; i++) {
			serviceFee = (LineItem)currentOrder.lineItems.get(i);
			// Lines whose status contains "V" are skipped.
			if(serviceFee.itemId.compareToIgnoreCase("SERVICEFEE") == 0 && !serviceFee.status.contains("V")) {
				serviceFeeAmounts.add(serviceFee.total);
			}
		}
		
		int serviceFeeAmount = serviceFeeAmounts.size();
		if(currentOrder.tenderings != null)
			tenderAmount = currentOrder.tenderings.size();
		
		// newest service fee that is not matched by every tender, -1 if none
		for(int i = (serviceFeeAmount-1); i >= 0; i--) {
			if(notTenderedServiceFee > -1.0)
				break;
			
			double fee = serviceFeeAmounts.get(i);
			if(tenderAmount == 0) {
				notTenderedServiceFee = fee;
				continue;
			}
			
			for(int j = (tenderAmount-1); j >= 0; j--) {
				Tender tender = (Tender)currentOrder.tenderings.get(j);
				if(tender.serviceFeeAmount != fee) {
					notTenderedServiceFee = fee;
					break;
				}
			}
		}
		
		return notTenderedServiceFee;
	}
	
	@Override
	public double calculateServiceFee(double newTotal) {
		double serviceFee = 0.0;
		if(companySetup != null) {
			if(companySetup.serviceFeeLimit == 0.0 || currentOrder.total < companySetup.serviceFeeLimit) {
				if(companySetup.serviceFeeAmount > 0.0)
					serviceFee = companySetup.serviceFeeAmount;
				else 
					serviceFee = newTotal * companySetup.serviceFeePercent;

				if(serviceFee != 0.0)
					serviceFee = (double)Math.round(serviceFee*(double)100)/(double)100;
			
				return serviceFee;
			}
		}
		return 0.0;
	}
	
	@Override
	public void checkAddServiceFee() {
		checkAddServiceFee(0.0);
	}
	
	@Override
	public void checkAddServiceFee(double newTotal) {
		// Also runs when companySetup is null, but then serviceFee stays 0 and no line is added.
		if(companySetup == null || companySetup.serviceFeeAmount != 0.0 || companySetup.serviceFeePercent != 0.0) {
			// Only goes on when orderHasServiceFee returns zero or less.
			if(orderHasServiceFee(newTotal) <= 0.0) {
				double serviceFee = 0.0;
				boolean usingTriPOSEMV = false;
				if(hasTriPOSEMV() && currentOrder != null && currentOrder.preAuthRecordNumber != null && !currentOrder.preAuthRecordNumber.isEmpty()) {
					if(currentOrder.preAuthRecordNumber.contains("TriPOSEMV-Credit"))
						usingTriPOSEMV = true;
				}
				double notTenderedServiceFee = getNotTenderedServiceFee();
				// An untendered fee that differs from newTotal is updated before a new fee is
				// considered.
				if(notTenderedServiceFee != 0.0 && notTenderedServiceFee != -1.0 && newTotal != notTenderedServiceFee) {
					updateOrderServiceFee(notTenderedServiceFee, newTotal);
				}
				double newTotalServiceFee = newTotal;
				double amountDiff = currentOrder.total - getTenderTotal();
				// With a TriPOS EMV credit pre-auth, the fee is based on the whole order total
				// rather than the unpaid balance.
				if (amountDiff > 0.0 || usingTriPOSEMV) {
					if(usingTriPOSEMV)
						amountDiff = currentOrder.total;
					if(companySetup != null) {
						// Here the limit is checked against amountDiff, not against
						// currentOrder.total as in calculateServiceFee.
						if(companySetup.serviceFeeLimit == 0.0 || amountDiff < companySetup.serviceFeeLimit) {
							if(companySetup.serviceFeeAmount > 0.0)
								newTotalServiceFee = companySetup.serviceFeeAmount;
							else
								newTotalServiceFee = amountDiff * companySetup.serviceFeePercent;
	
							serviceFee = newTotalServiceFee;
						}
					}
					
					if(serviceFee != 0.0) {
						serviceFee = (double) Math.round(serviceFee*(double)100)/ 100.0;
						Item sfItem = findItemByCode("SERVICEFEE");
						// Without a SERVICEFEE item in the catalog, no fee line is added.
						if (sfItem == null)
							return;
	
						long datetime = new Date().getTime();
						LineItem lineItem = new LineItem();
						lineItem.created = datetime;
						lineItem.id = currentOrder.nextLineNumber;
						lineItem.displayOnRemote = false;
						lineItem.itemId = sfItem.code;
						lineItem.itemDescription = sfItem.description;
						lineItem.altDescription = sfItem.description;
						lineItem.priceChangedBy = "SYSTEM";
						lineItem.noDiscount = false;
						lineItem.tax = new Tax();
						lineItem.tax.taxable = sfItem.taxable;
						lineItem.taxable = lineItem.tax.taxable;
						lineItem.isAppetizer = false;
						lineItem.userId = currentUser.id;
						lineItem.sort = 0;
						lineItem.quantity = 1.0;
						lineItem.itemType = "ServiceFee";
							
						lineItem.price = serviceFee;
						lineItem.originalPrice = 0.0;
						lineItem.list = 0.0;
							
						lineItem.total = lineItem.price;
						currentOrder.lineItems.add(lineItem);
						// Taxes are recalculated before the view refreshes and before an open
						// TriPOS card screen gets the new fee and balance.
						currentOrder = calculateTaxes(currentOrder);
						viewCurrentOrder();
						
						if(cardScreen instanceof TriPOSEMVCardTenderScreenGP && cardScreen.isShowing()) {
							((TriPOSEMVCardTenderScreenGP)cardScreen).setServiceFee(serviceFee, currentOrder.total - getTenderTotal());
						}
					}
				}
			}
		}
	}
	
	/**
	 * Adds the cash discount as a negative-priced Discount line. Total 50.00 at 0.03 gives a line
	 * priced -1.50. Nothing is added when the percent is not positive or no CashDiscount item
	 * exists.
	 */
	public void checkAddCashDiscount(double total) {
		double cashDiscount = 0.0;
		if(companySetup != null) {
			if(companySetup.cashDiscountPercent > 0.0)
				cashDiscount = calculateCashDiscount(total);
			cashDiscount *= -1.0;
	
			if(cashDiscount == 0.0)
				return;
	
			Item cashDiscountItem = findItemByCode("CashDiscount");
			if (cashDiscountItem == null)
				return;
	
			long datetime = new Date().getTime();
			LineItem lineItem = new LineItem();
			lineItem.created = datetime;
			lineItem.id = currentOrder.nextLineNumber;
			lineItem.displayOnRemote = false;
			lineItem.itemId = cashDiscountItem.code;
			lineItem.itemDescription = cashDiscountItem.description;
			lineItem.altDescription = cashDiscountItem.description;
			lineItem.priceChangedBy = "SYSTEM";
			lineItem.noDiscount = false;
			lineItem.tax = new Tax();
			lineItem.tax.taxable = cashDiscountItem.taxable;
			lineItem.taxable = lineItem.tax.taxable;
			lineItem.isAppetizer = false;
			lineItem.userId = currentUser.id;
			lineItem.sort = 0;
			lineItem.quantity = 1.0;
			lineItem.itemType = "Discount";
				
			lineItem.price = cashDiscount;
			lineItem.originalPrice = 0.0;
			lineItem.list = 0.0;
				
			lineItem.total = lineItem.price;
			currentOrder.lineItems.add(lineItem);
			
			orderChanges = true;
			currentOrder = calculateTaxes(currentOrder);
			viewCurrentOrder();
		}
	}
	
	@Override
	public ArrayList getEMVTerminals() {
		ArrayList terminals = new ArrayList();
		String serverXMLMessage = null;
		try {
			serverXMLMessage = serverConnector.getEMVTerminals();
			if(serverXMLMessage != null) {
				// Keeps only names containing "_PAYMENT_TERMINAL", with that suffix removed, so
				// "Front_PAYMENT_TERMINAL" becomes "Front". Any exception returns whatever was
				// collected so far.
				Vector vElements = Utility.getElementList("EMVTerminalName", serverXMLMessage);
				int size = 0;
				if(vElements != null && vElements.size() > 0)
					size = vElements.size();
				for(int i = 0; i < size; i++) {
					String s = (String)vElements.get(i);
					if(s.contains("_PAYMENT_TERMINAL"))
						terminals.add(s.replace("_PAYMENT_TERMINAL", ""));
				}
			}
		} catch(Exception ex) {}
		
		return terminals;
	}
	
	@Override
	public String getEMVTerminalName() {
		// The socket listener's terminal ID takes precedence over the connector's.
		String terminalName = "";
		if(emvTerminalListener != null)
			terminalName = emvTerminalListener.getTerminalID();
		else if(emvTerminalConnector != null)
			terminalName = emvTerminalConnector.getTerminalID();
		
		return terminalName;
	}
	
	@Override
	public String getEMVTerminalMerchantId() {
		if(emvConnector != null)
			return emvConnector.getMerchantId();
		
		return "";
	}
	
	@Override
	public String getEMVTerminalMerchantName() {
		if(emvConnector != null)
			return emvConnector.getMerchantName();
			
		return "";
	}
	
	@Override
	public boolean getEMVTerminalEstablishedStatus() {
		if(emvConnector != null)
			return emvConnector.isEstablished();
			
		return false;
	}
	
	@Override
	public boolean messageDialogIsShowing() {
		if(messageDialog != null && messageDialog.isShowing())
			return true;
		
		return false;
	}
	
	public void loadCourses() {
		// Both tables are reset before the version check, so older servers leave them empty.
		// usingCustomCourseNames is only ever set to true here, never cleared.
		courseNamesHashtable = new Hashtable();
		courseNumbersHashtable = new Hashtable();
		if(!verifyMinimumVersion("2024.22")) 
			return;
		try {
			String serverXMLMessage = serverConnector.getCourseNames();
			if(serverXMLMessage != null && !serverXMLMessage.isEmpty()) {
				Vector vElements = Utility.getElementList("CourseInfo", serverXMLMessage);
				int size = 0;
				if(vElements.size() > 0)
					size = vElements.size();
				for(int i = 0; i < size; i++) {
					String courseInfo = (String)vElements.get(i);
					int courseNumber = Utility.getIntElement("CourseNumber", courseInfo);
					String courseName = Utility.getElement("CourseName", courseInfo);
					courseNamesHashtable.put(courseNumber, courseName);
					// The two tables mirror each other. If a course name repeats, the later number
					// replaces the earlier one in courseNumbersHashtable.
					courseNumbersHashtable.put(courseName, courseNumber);
				}
			}
		} catch (Exception ex) {
			raiseException(ex);
		}
		if(!courseNamesHashtable.isEmpty())
			usingCustomCourseNames = true;
	}

	@Override
	public boolean usingCustomCourseNames() {
		return usingCustomCourseNames;
	}
	
	@Override
	public void showSelectCoursesScreen() {
		if(coursesSelectorGP != null) 
			coursesSelectorGP.showScreen();
	}
	
	@Override
	public void showSendSMSMessageScreen(String smsMessage, Customer customer) {
		if(editSMSScreen != null)
			editSMSScreen.showScreen(smsMessage, customer);
		else
			sendSMSMessage(smsMessage, customer.phone);
	}
	
	@Override
	public void showSendSMSMessageScreen(String smsMessage, Customer customer, boolean sentSMSFlag, long orderNumber) {
		// Without an SMS screen the message is sent directly, and the order status changes only
		// when sentSMSFlag is set.
		if(editSMSScreen != null)
			editSMSScreen.showScreen(smsMessage, customer, sentSMSFlag, orderNumber);
		else {
			sendSMSMessage(smsMessage, customer.phone);
			if(sentSMSFlag)
				updateOrderProcessStatus(orderNumber, "PreparedSMSSent");
		}
	}
	
	@Override
	public void sendSMSMessage(String message, String number) {
		if(serverConnector == null)
			return;
		serverConnector.sendSMSMessage(message, number);
	}
	
	@Override
	public void updateOrderProcessStatus(long orderNumber, String status) {
		try {
			// The order number is narrowed to int for the server call.
			serverConnector.updateOrderProcessStatus((int)orderNumber, status);
		} catch(Exception ex) {
			raiseException(ex);
		}
	}
	
	@Override
	public void addRoundUpLineItem(double rup) {
		// Adds a line only for a positive amount and only if no round-up line exists.
		// finishedAddingRoundUpLine runs in every case.
		if(rup > 0.0 && !hasRoundUpLineItem()) {
			Item roundUpItem = findItemByCode("ROUNDUP$");
			// A missing ROUNDUP$ item is created and saved first.
			if (roundUpItem == null)
				roundUpItem = addRoundUpItem();
				
			long datetime = new Date().getTime();
			LineItem rupLineItem = new LineItem();
			rupLineItem.created = datetime;
			rupLineItem.id = currentOrder.nextLineNumber;
			rupLineItem.displayOnRemote = false;
			rupLineItem.itemId = roundUpItem.code;
			rupLineItem.itemDescription = roundUpItem.description;
			rupLineItem.altDescription = roundUpItem.description;
			rupLineItem.changedDescription = true;
			rupLineItem.noDiscount = false;
			rupLineItem.tax = new Tax();
			rupLineItem.tax.taxable = false;
			rupLineItem.taxable = rupLineItem.tax.taxable;
			rupLineItem.isAppetizer = false;
			rupLineItem.userId = currentUser.id;
			rupLineItem.sort = 0;
			rupLineItem.quantity = 1.0;
			rupLineItem.price = rup;
			rupLineItem.originalPrice = 0.0;
			rupLineItem.list = 0.0;
			
			rupLineItem.total = rupLineItem.price;
			currentOrder.lineItems.add(rupLineItem);
			
			orderChanges = true;
			orderChanged(true);
		}
		finishedAddingRoundUpLine();
	}
	
	/**
	 * Matches any itemId containing "ROUNDUP$", not only an exact match.
	 */
	public boolean hasRoundUpLineItem() {
		if(currentOrder != null && currentOrder.lineItems != null) {
			int size = currentOrder.lineItems.size();
			for (int i = 0; i < size; i++) {
				LineItem lineItem = (LineItem)currentOrder.lineItems.get(i);
				if(lineItem.itemId.contains("ROUNDUP$"))
					return true;
			}
		}
		
		return false;
	}
	
	public Item addRoundUpItem() {
		Item roundUpItem = new Item();
		roundUpItem.code = "ROUNDUP$";
		roundUpItem.accountingCode = "ROUNDUP$";
		roundUpItem.description = getLiteral("Round Up Order").trim();
		roundUpItem.alternateDescription = roundUpItem.description;
		roundUpItem.price = 0.0;
		roundUpItem.price1 = 0.0;
		roundUpItem.price2 = 0.0;
		roundUpItem.price3 = 0.0;
		roundUpItem.price4 = 0.0;
		roundUpItem.price5 = 0.0;
		roundUpItem.changed = true;
		saveNewItem(roundUpItem);	
		return roundUpItem;
	}
	
	@Override
	public void finishedAddingRoundUpLine() {
		// wait until the running tax calculation is done
		while(isCalculating) {
			try {
			    Thread.currentThread();
				Thread.sleep(500);
			} catch (InterruptedException ex) {
				raiseException(ex);
			}
		}
		// The saved swipe is handed back to the order once and then cleared.
		currentOrder.swipe = savedSwipe;
		savedSwipe = null;
		
		// askRoundUp is off during the pre-auth prompt so it does not offer round-up again. It is
		// turned back on afterwards.
		askRoundUp = false;

		askUsePreAuthorization(currentOrder.total - getTenderTotal(), sessionTenderType, sessionCredit, sessionCardData, false);
		
		askRoundUp = true;
	}
	
	@Override
	public double calculateCashDiscount(double newTotal) {
		double cashDiscount = 0.0;
		if(companySetup != null) {
			if(companySetup.cashDiscountPercent > 0.0)
				cashDiscount = newTotal * companySetup.cashDiscountPercent;

			if(cashDiscount != 0.0)
				cashDiscount = (double)Math.round(cashDiscount*(double)100)/(double)100;
		}
		return cashDiscount;
	}
	
	@Override
	public void disableCustomerDisplayConnector() {
		customerTerminalConnector = null;
	}
	
	@Override
	public boolean updateDeliveryAddress(DeliveryAddress address) {
		boolean ret = false;
		try {
			ret = serverConnector.updateDeliveryAddress(address);
		} catch(Exception ex) {}
		
		return ret;
	}
	
	@Override
	public boolean deleteDeliveryAddress(DeliveryAddress address) {
		boolean ret = false;
		try {
			ret = serverConnector.deleteDeliveryAddress(address);
		} catch(Exception ex) {}
		
		return ret;
	}
	
	/**
	 * Compares "major.minor" numerically, so server "2024.9" against "2024.22" is false (9 < 22),
	 * unlike a string comparison. Both strings need a dot with integers on either side, or parsing
	 * throws.
	 */
	public boolean verifyMinimumVersion(String minimumVersion) {
		String version = serverVersion;

		int index = version.indexOf('.');
		int majorVersion = Integer.valueOf(version.substring(0, index));
		int minorVersion = Integer.valueOf(version.substring(index + 1));
		index = minimumVersion.indexOf('.');
		int minimumMajorVersion = Integer.valueOf(minimumVersion.substring(0, index));
		int minimumMinorVersion = Integer.valueOf(minimumVersion.substring(index + 1));
		
		if(majorVersion < minimumMajorVersion)
			return false;
		else if(majorVersion == minimumMajorVersion && minorVersion < minimumMinorVersion)
			return false;

		return true;
	}
	
	@Override
	public AutoCompleteTextView setEditTextCursor(AutoCompleteTextView textView) {
		try{
			// From API 29 the public cursor setter is used. Older releases set TextView's private
			// mCursorDrawableRes field by reflection.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
				textView.setTextCursorDrawable(getResources().getDrawable(R.drawable.blackcursor));
			}
			else {
				Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
				f.setAccessible(true);
				f.set(textView, R.drawable.blackcursor);
			}
		}catch(Exception ex){
			// A failure only shows a dialog; the view is still returned.
			showMessageDialog("Error adding cursor", ex.getMessage(), getLiteral("OK"), 15, 20);
		}
		
		return textView;
	}
	
	@Override
	public EditText setEditTextCursor(EditText textView) {
		try{
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
				textView.setTextCursorDrawable(getResources().getDrawable(R.drawable.blackcursor));
			}
			else {
				Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
				f.setAccessible(true);
				f.set(textView, R.drawable.blackcursor);
			}
		}catch(Exception ex){
			showMessageDialog("Error adding cursor", ex.getMessage(), getLiteral("OK"), 15, 20);
		}
		
		return textView;
	}
	
	@Override
	public MyEditText setEditTextCursor(MyEditText textView) {
		try{
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
				textView.setTextCursorDrawable(getResources().getDrawable(R.drawable.blackcursor));
			}
			else {
				Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
				f.setAccessible(true);
				f.set(textView, R.drawable.blackcursor);
			}
		}catch(Exception ex){
			showMessageDialog("Error adding cursor", ex.getMessage(), getLiteral("OK"), 15, 20);
		}
		
		return textView;
	}
	
	public void appendTrack(String Message){
        double memory_total = Runtime.getRuntime().totalMemory();
        double memory_free = Runtime.getRuntime().freeMemory();  
        double memory_used = memory_total - memory_free;
        String total = formatMemory(memory_total);
        // "Current Memory" reports used memory (total minus free), despite the variable name.
        String free = formatMemory(memory_used);
		if(logTrack)
        Log.d("AccuPOSMobile MemoryLog", Message + " " + "Total Memory: " + total + "Current Memory: " + free);
		if(memLogger != null)
		memLogger.log(Message + " " + "Total Memory: " + total + "Current Memory: " + free);
	}
	
	/**
	 * Picks the frame by stack depth. With four or more frames it also names frame 3 as the
	 * caller. Nothing is logged unless logTrack is on.
	 */
	public void appendTrack(StackTraceElement[] callingStack){
		if(logTrack && callingStack != null && callingStack.length > 0){
			String methodName = "";
			if(callingStack.length == 1)
				methodName = " Entering Method " + callingStack[0].getMethodName();
			else if(callingStack.length == 2)
				methodName = " Entering Method " + callingStack[1].getMethodName();
			else if(callingStack.length == 3)
				methodName = " Entering Method " + callingStack[2].getMethodName();
			else if(callingStack.length >= 3)
				methodName = " Entering Method " + callingStack[2].getMethodName() + " called from " + callingStack[3].toString();
			
			appendTrack(methodName);
		}
	}

	public void printSecondaryOrder(String terminalID) {
		
	}
	
	public void setGuiMenus() {
		
	}
	
	public boolean processCardVoid(String tenderType, String cardType, double creditAmount, String cardData, String authcode, String recordNumber) {
		return false;
	}
	
	@Override
	public Activity getActivity()
	{
		return this;
	}
	
	@Override
	public AppCompatActivity getAppCompatActivity()
	{
		return this;
	}
	
	@Override
	public Context getContext()
	{
		return this;
	}
}
