package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.ButtonsView;
import Mobile.Android.ConfirmationDialogGP;
import Mobile.Android.CustomerSelectionScreen;
import Mobile.Android.CustomerTerminalConnectorBase;
import Mobile.Android.EMVTerminalConnectorBase;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.PickTillsScreenBase;
import Mobile.Android.ReceiptOptionsScreenBase;
import Mobile.Android.SMSReceiptScreenBase;
import Mobile.Android.SelectGiftItemsViewBase;
import Mobile.Android.SelectShiftScreenBase;
import Mobile.Android.ShiftPrinterBase;
import Mobile.Android.TabBar;
import Mobile.Android.TabBarBase;
import Mobile.Android.TabBarEnabled;
import Mobile.Android.Utility;
import Mobile.Foodservice.Modules.POSFlexGroupItemsSelectorBase;
import Mobile.Retail.Modules.ReturnSalesViewBase;
import Mobile.Retail.Modules.ScanLineViewBase;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.Tender;
import QuasaLix.Till;
import QuasaLix.User;
import QuasaLix.ValueAddedTax;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

public class AccuPOS extends AppCompatActivity implements AccuPOSCore {

	POSSocketConnector serverConnector = null;
	CustomerTerminalConnectorBase customerTerminalConnector = null;

	User currentUser = null;
	public Order currentOrder = null;
	LineItem currentLine = null;
	POSFlexGroupItemsSelectorBase flexGroupItemsSelector = null;
	ButtonsView menusView = null;
	ReceiptOptionsScreenBase receiptOptionsScreen = null;
	SMSReceiptScreenBase smsReceiptScreen = null;
	ReturnSalesViewBase returnSalesScreen = null;
	SelectGiftItemsViewBase selectGiftItemsScreen = null;
	EMVTerminalConnectorBase emvTerminalConnector = null;
	ConfirmationDialogGP confirmationDialog = null;
	SelectShiftScreenBase selectShiftScreen = null;
	PickTillsScreenBase pickTillsScreen = null;
	ProgressDialog progress = null;
	Handler messageHandler = null;
	ShiftPrinterBase shiftPrinter = null;
	boolean printerSelected = false;
	long lastItem = 0;
	public boolean gettingFlexGroupItems = false;
	public boolean isCalculating = false;
	public boolean isWaitingOnTerminalResponse = false;
	boolean manualChoices = false;
	TabBarBase tabBar = null;
	CustomerSelectionScreen customerScreen = null;
	boolean alwaysGetId = false;
	public boolean isClosing = false;
	String currentShift = null;
	ScanLineViewBase scanView = null;
	boolean tenderingOutboundOrders = false;

	int managerOverrideAction = 0;
	String loyaltyRedemptionReason = null;
	Vector vatCodes = null;
	String localTill = "";
	String deviceName = "";
	boolean customerRequired = false; 

	/**
	 * Returns true only when the server answers OK with RESULT APPROVED. A null order or a failed
	 * open-sales check returns false before the server is called.
	 */
	public boolean processGiftCardVoid(Tender tender) {

		if (currentOrder == null)
			return false;
		
		if (!checkOpenSalesOnly())
			return false;

		String xmlRequest = serverConnector.processGiftCardVoid(tender.cardNumber, tender.reference, tender.amount, currentOrder.toXml(), tender.code, currentUser.id, currentShift);
		String responseStatus = Utility.getElement("Status", xmlRequest);
		String authCode = Utility.getElement("AUTH_CODE", xmlRequest);
		String result = "";

		if (responseStatus.equalsIgnoreCase("OK")) {
			result = Utility.getElement("RESULT", xmlRequest);

			// On OK the current order is replaced by the server's copy even if the void was not
			// approved.
			String voidOrderXml = Utility.getElement("Order", xmlRequest);
			currentOrder = new Order(voidOrderXml, true);

			if (result.equalsIgnoreCase("APPROVED")) {
				return true;
			}

			TextView tv = new TextView(this);
			tv.setText(result + "\n" + authCode);
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setView(tv);
			b.setNegativeButton(getLiteral("OK"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.cancel();
					startMagReader();
				}
			});
			AlertDialog a = b.create();
			a.show();
		} else if (responseStatus.equalsIgnoreCase("FAILED")) {
			TextView tv = new TextView(this);
			tv.setText(getLiteral("There was a problem in AccuSERVER saving the Order.") + "\n" + getLiteral("Processing was not attempted due to this error, Please try again."));
			tv.setGravity(Gravity.CENTER);
			AlertDialog.Builder b = new AlertDialog.Builder(AccuPOS.this);
			b.setView(tv);
			b.setNegativeButton(getLiteral("OK"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.cancel();
					startMagReader();
				}
			});
			AlertDialog a = b.create();
			a.show();
			return false;
		} else {
			// Every path that does not approve restarts the mag reader, either when its dialog is
			// dismissed or here straight away.
			startMagReader();
		}

		return false;
	}

	@Override
	public void setManualChoices() {
		manualChoices = true;
	}
	
	@Override
	public void setTabBar(TabBar tabBar) {
		this.tabBar = tabBar;
	}
	
	@Override
	public void addToTabBar(TabBarEnabled view, String tabName) {
		// Tabs added before a tab bar is set are silently dropped.
		if (this.tabBar == null)
			return;
		
		this.tabBar.addView(view, getLiteral(tabName));
	}
	
	@Override
	public User getCurrentUser() {
		return currentUser;
	}

	@Override
	public void setCurrentUser(User user) {
		currentUser = user;
	}
	
	@Override
	public String getMachineId() {
		String androidId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		// Ids longer than 10 characters are cut to their first 10; shorter ids are returned as
		// they are.
		if (androidId.length() > 10)
			androidId = androidId.substring(0,10);
		
		return androidId;
	}
		
	public String getPOSStationName(String code) {

		String response = serverConnector.getPOSStationName(code);
		String stationName = "";
		
		if (!response.isEmpty())
			stationName = Utility.getElement("StationName", response);
		
		// A blank name, or one that only echoes the code back (ignoring case), is reported as
		// Unknown.
		if (stationName.isEmpty() || stationName.compareToIgnoreCase(code) == 0)
			stationName = getLiteral("Unknown");
		
		return stationName;
	}
	
	@Override
	public String getDeviceName() {
		return deviceName;
	}
	
	@Override
	public void hideOrderView() {

		appendTrack(Thread.currentThread().getStackTrace());

		showPrimaryTab();

		appendTrack("exit hideOrderView");
	}

	public void hideMenusView() {

		appendTrack("hideMenusView");

		if (menusView != null)
			menusView.hide();

		appendTrack("exit hideMenusView");
	}

	public void hideViews() {
		
		// Only the first visible screen, shift before tills, is hidden; if neither is showing
		// nothing changes.
		if (selectShiftScreen != null && selectShiftScreen.isShowing()) {
			selectShiftScreen.hide();
			showPrimaryTab();
		}
		else if (pickTillsScreen != null && pickTillsScreen.isShowing()) {
			pickTillsScreen.hide();
			showPrimaryTab();
		}
	}

	@Override
	public void orderChanging() {
		// Stores a timestamp in the same field as the calculation token, so a change in progress
		// also replaces the token held by any running worker.
		lastItem = (new Date()).getTime();
	}

	@Override
	public void orderChanged() {
		
		// Skip recalculation while the items of a flex group master are still being selected
		if (currentLine != null && currentLine.itemId != null && isFlexGroupMaster(currentLine.itemId) && gettingFlexGroupItems && flexGroupItemsSelector != null)
			return;
		
		orderChanged(false);
	}
	
	@Override
	public void orderChanged(boolean prioritize) {

		appendTrack(Thread.currentThread().getStackTrace());

		new Date();

		// random token identifying the latest calculation request
		lastItem = new Random().nextLong();
		isCalculating = true;

		CalcTaxesWorkerThread service = new CalcTaxesWorkerThread(this, lastItem);
		
		// When prioritize is true the worker is told to skip its delay; orderChanged() with no
		// argument always passes false.
		service.skipDelay = prioritize;
		
		service.start();

		appendTrack("exit OrderChanged");

	}

	@Override
	public String parseGiftCardNumber(String cardNumber) {
		String response = serverConnector.parseGiftCardNumber(cardNumber);
		
		// A connection failure is turned into an empty string, so callers see the same result as
		// an unparsed number.
		if (response.contains("CONNECTION_FAILED"))
			response = "";
		
		return response;
	}
	
	// attaches the customer from scanned loyalty card data
	public void getLoyaltyCustomer(String trackData) {
		
		// Customer lookup only happens while the customer screen is showing, but the mag reader is
		// restarted in every case.
		if (customerScreen != null && customerScreen.isShowing()) {
		
			String customerCode = parseLoyaltyTrack2(trackData); 
			
			// An empty code after parsing shows no message at all.
			if (!customerCode.isEmpty()) {
				if (setCustomerByCode(customerCode)) {
					Toast.makeText(this, getLiteral("Customer") + ": " + currentOrder.customer.code + " " + getLiteral("successfully attached to Order"), Toast.LENGTH_LONG).show();
					customerScreen.hide();
				} else {
					Toast.makeText(this, getLiteral("Customer") + ": " + customerCode + " " + getLiteral("Not Found"), Toast.LENGTH_LONG).show();
				}
			}
		}
		
		startMagReader();
	}
	
	@Override
	public void getLoyaltyPlanBalance(String customerCode, String magString) {
		
		String response = serverConnector.getLoyaltyPlanBalance(magString);
		String balance = Utility.getElement("Balance", response);
		String message = customerCode + "\r\n" + getLiteral("Loyalty Plan Balance") + "\r\n\r\n" + balance + "\r\n";

		showMessageDialog(getLiteral("Loyalty Plan Balance"), message, getLiteral("OK"), 18, 0); 
	}
	
	/**
	 * Returns the text between the first ';' and the next '?', so ";12345?" gives "12345". Input
	 * without a ';', without a later '?', or with nothing between them (";?") comes back
	 * unchanged.
	 */
	public String parseLoyaltyTrack2(String track2) {
		
		int startIndex = track2.indexOf(';');
		
		if (startIndex >= 0) {
			startIndex++;
			int endIndex = track2.indexOf('?', startIndex);
			
			if (endIndex > startIndex)
				return track2.substring(startIndex, endIndex);
		}
		
		return track2;
	}

	@Override
	public Vector getVatCodes() {
		// just return the list of VAT codes, descriptions are not needed
		if (vatCodes == null) {
			vatCodes = new Vector();
			Vector <String> items = Utility.getElementList("VatCode", serverConnector.getVatRecords());
			for (int i=0, len= items.size(); i < len; i++) {
				String record = items.get(i);
				ValueAddedTax vatRecord = new ValueAddedTax(record);
				vatCodes.add(vatRecord.code);
			}
		}
		
		return vatCodes;
	}

	public Hashtable getVatDescriptions() {
		// maps each VAT code to its description
		Hashtable vatDescriptions = new Hashtable();
		Vector <String> items = Utility.getElementList("VatCode", serverConnector.getVatRecords());
		for (int i=0, len= items.size(); i < len; i++) {
			String record = items.get(i);
			ValueAddedTax vatRecord = new ValueAddedTax(record);
			vatDescriptions.put(vatRecord.code, vatRecord.description);
		}
		
		return vatDescriptions;
	}

	@Override
	public void redeemLoyalty(LineItem currentLine) {
		
		// With no redemption reason configured the line is left untouched and no recalculation
		// runs.
		if (loyaltyRedemptionReason == null)
			return;
		
		// set the reason
		currentLine.compReason = loyaltyRedemptionReason;
		// comp the line total, or the VAT gross amount when present
		currentLine.compAmount = currentLine.total;
		
		// The 0.001 threshold keeps a tiny floating-point residue from being treated as a VAT
		// gross.
		if (currentLine.vatGross > 0.001)
			currentLine.compAmount = currentLine.vatGross;
		
		// set total to zero
		currentLine.price = 0;
		currentLine.total = 0;
		currentLine.vat1 = 0;
		currentLine.vat2 = 0;
		currentLine.vatGross = 0;
		
		orderChanged();
	}

	public void closeOrder(boolean isCapture) {
		
		closeOrder(isCapture, false, false);
	}
	
	public void closeOrder(boolean isCapture, boolean ignoreSalesRepCheck) {
		
		closeOrder(isCapture, ignoreSalesRepCheck, false);
	}
	
	/**
	 * Checks run in a fixed order, and each one that fails hands off and returns: sales reps, then
	 * required customer, then missing order id or table, then receipt options. The overloads
	 * default both extra flags to false.
	 */
	public void closeOrder(boolean isCapture, boolean ignoreSalesRepCheck, boolean skipReceiptOptions) {
		
		appendTrack(Thread.currentThread().getStackTrace());

		if (currentOrder == null)
			return;

		if (hasSalesReps() && !ignoreSalesRepCheck) {
			// The sales-rep step re-enters through message 102 with isCapture, false and true.
			Vector params = new Vector();
			params.add(isCapture);
			params.add(false);
			params.add(true);
			Message msg = getMessageHandler().obtainMessage(102, params);
			getMessageHandler().sendMessage(msg);
			return;
		}
		
		if (customerRequired && currentOrder.customer == null) {
			View.OnClickListener callRadioListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmationDialog.dismiss();
					customerScreen.show();
				}
			};
			
			showConfirmationDialog(getLiteral("A Customer is required before closing order. Press OK to Select Customer."), 
					getLiteral("No Customer on Order") , "", getLiteral("Retry"), null, callRadioListener);
			
			return;
		}

		// Capture closes skip the id check; otherwise a missing or empty orderId or table marks
		// the order as closing and defers to message 101.
		if (alwaysGetId && (currentOrder.orderId == null || currentOrder.orderId.isEmpty() || currentOrder.table == null || currentOrder.table.length() == 0) && !isCapture) {
			isClosing = true;
			messageHandler.sendEmptyMessage(101);
			return;
		}

		// show the receipt options screen
		if (!skipReceiptOptions && (smsReceiptScreen != null || receiptOptionsScreen != null) && !tenderingOutboundOrders) {

			// If the customer terminal can't provide receipt options
			if (customerTerminalConnector == null || !customerTerminalConnector.customerTerminalIsReady() || !customerTerminalConnector.isReceiptOptionsEnabled()) {

				if (emvTerminalConnector == null || !emvTerminalConnector.emvTerminalIsReady() || !emvTerminalConnector.isReceiptOptionsEnabled()) {
					// Neither terminal can supply options, so message 30 is sent instead.
					messageHandler.sendEmptyMessage(30);
				} else if (emvTerminalConnector != null && emvTerminalConnector.emvTerminalIsReady() && emvTerminalConnector.isReceiptOptionsEnabled()) {
										
					isWaitingOnTerminalResponse = true;
					emvTerminalConnector.getCustomerReceiptOptions();

					progress = new ProgressDialog(this);
					progress.setTitle(getLiteral("Waiting on Receipt Options from Terminal"));
					progress.setMessage(getLiteral("Waiting . . ."));
					progress.setCancelable(false);
					progress.setIndeterminate(true);
					// Cancelling clears the waiting flag and aborts the terminal request, then
					// sends message 30 so closing still goes ahead without the terminal.
					progress.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							isWaitingOnTerminalResponse = false;
							emvTerminalConnector.cancelTerminalRequest();
							dialog.dismiss();
							messageHandler.sendEmptyMessage(30);
						}
					});

					messageHandler.sendEmptyMessage(103);
				}
			}

			// Get customer receipt options from the terminal.
			else if (customerTerminalConnector != null && customerTerminalConnector.customerTerminalIsReady() && customerTerminalConnector.isReceiptOptionsEnabled()) {

				isWaitingOnTerminalResponse = true;
				customerTerminalConnector.getCustomerReceiptOptions();

				progress = new ProgressDialog(this);
				progress.setTitle(getLiteral("Waiting on Receipt Options from Terminal"));
				progress.setMessage(getLiteral("Waiting . . ."));
				progress.setCancelable(false);
				progress.setIndeterminate(true);
				progress.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						isWaitingOnTerminalResponse = false;
						customerTerminalConnector.cancelTerminalRequest();
						dialog.dismiss();
						messageHandler.sendEmptyMessage(30);
					}
				});

				messageHandler.sendEmptyMessage(103);
			}
		} else {
			// Reached when no receipt screen exists, when outbound orders are being tendered, or
			// when skipReceiptOptions is true. Only that flag decides the second argument.
			if (skipReceiptOptions) {
				finishClosingOrder("", false, false, false);
			} else {
				finishClosingOrder("", true, false, false); 
			}
		}
	}

	@Override
	public void setReturnInvoice() {

		if(scanView != null)
			scanView.getInvoiceNumber();
	}

	@Override
	public void showReturnSalesScreen(int invNum) {

		if (returnSalesScreen == null)	// feature not available
			return;

		Order order = null;

		try {
			String xml = serverConnector.getOrderByInvNum(invNum);

			String status = Utility.getElement("Status", xml);
			// On OK the whole response, not just an Order element, is parsed as the order.
			if (status.equalsIgnoreCase("OK")) {
				String orderXml = xml;
				order = new Order(orderXml, true);
			} else {
				Toast.makeText(this, getLiteral("Order ") + invNum + getLiteral(" not found."), Toast.LENGTH_LONG).show();
			}
		} catch (InterruptedException e) {
			raiseException(e);
		}


		if(order != null)
			returnSalesScreen.showScreen(order);	
	}

	@Override
	public void showSelectGiftItemsScreen(String billNo) {

		if (selectGiftItemsScreen == null)	// feature not available
			return;

		// Cleared before any lookup, so it is reset even when the bill number is rejected.
		printerSelected = false;
		
		// A bill number that does not parse leaves -1 and nothing is shown; a literal "-1" is
		// rejected the same way.
		int orderNum = -1;
		
		try {
			orderNum = Integer.parseInt(billNo);
		} catch(Exception e) { }
		
		if (orderNum == -1)
			return;
		
		Order order = null;

		try {
			String xml = serverConnector.getOrder(orderNum, true);
			order = new Order(xml, true);

		} catch (InterruptedException e) {
			raiseException(e); 
		}

			
		if(order != null)
			selectGiftItemsScreen.showScreen(order);	
	}

	@Override
	public String getCurrentShift() {
		return currentShift;
	}

	@Override
	public void setCurrentShift(String currentShift) {
		// Ignored while a local till is set, so the shift then stays as it was.
		if (localTill == null || localTill.isEmpty())
			this.currentShift = currentShift;
	}
	
	public boolean hasShiftPrinter() {
		if (shiftPrinter != null)
			return true;
		else
			return false;
	}

	@Override
	public void showPickTillsScreen(boolean X) {

		if (pickTillsScreen != null) {
			
			// An X request needs access 16; without it the override action is set to 6 and nothing
			// is shown.
			if (X && !hasAccess(16)) {
				managerOverrideAction = 6;
				return;
			}
				
			boolean showTillContents = false, showTotals = false;
			
			if (!X) {
				
				// These two checks use the false variant; the single-argument check on 32 runs
				// only when both fail, and failing it as well sets override action 7.
				showTotals = hasAccess(32, false);
				showTillContents = hasAccess(1073741824, false);
				
				if (showTotals || showTillContents) { 
				} else if (hasAccess(32)) {
					showTotals = true;
				} else  {
					managerOverrideAction = 7;
					return;
				}
			}
			
			ArrayList<User> userDataList = new ArrayList<User>(); 
			
			Vector<String> items = Utility.getElementList("User", serverConnector.getAllUsers());
			int numUsers = items.size();

			for (int i = 0; i < numUsers; i++) {
				String tillData = items.get(i);
				User user = new User(tillData);
				userDataList.add(user);
			}
			
			ArrayList<String> tillNumbers = new ArrayList<String>();
			
			items = Utility.getElementList("Till", serverConnector.getTillsWithOpenOrders());
			numUsers = items.size();

			for (int i = 0; i < numUsers; i++) {
				String tillNo = items.get(i);
				tillNumbers.add(tillNo);
			}
			
			// showTotals is passed as allUsers, so without totals access the Master till is left
			// out of the list.
			items = Utility.getElementList("Till", getTillsData(showTotals));
			int numTills = items.size();
			boolean isZ = false;
			
			for (int i = 0; i < numTills; i++) {
				String tillData = (String)items.get(i);
				Till till = new Till(tillData);
				
				// isZ is true only when the till matching the current shift carries the z flag.
				if (till.z && till.name.equals(currentShift) )
					isZ = true;
				
				till.name.equals(currentShift);
			}
			
			if (!X) {
				if (showTotals) {
				
					pickTillsScreen.setXonly(X);
					pickTillsScreen.setData(userDataList, tillNumbers, items, showTotals);
					pickTillsScreen.showScreen();
				}
				
				else if (showTillContents) {
					
					// A reset runs only when the current till is flagged z and has no open orders;
					// each other case just shows a notice.
					if (!isZ) {
						AlertDialog.Builder b = new AlertDialog.Builder(AccuPOS.this);
						b.setTitle(getLiteral("Current Till has no Orders to Reset."));
						b.setPositiveButton(getLiteral("OK"), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						AlertDialog a = b.create();
						a.show();
						
					} else if (tillNumbers.contains(currentShift)) {
						
						AlertDialog.Builder b = new AlertDialog.Builder(AccuPOS.this);
						b.setTitle(getLiteral("Current Till has Open Orders and cannot be Reset."));
						b.setPositiveButton(getLiteral("OK"), new DialogInterface.OnClickListener() {
		
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						AlertDialog a = b.create();
						a.show();
					} else {
						zResetTill(currentShift, X);
					}
				}
				
			} else {
				pickTillsScreen.setXonly(X);
				pickTillsScreen.setData(userDataList, tillNumbers, items, showTotals);
				pickTillsScreen.showScreen();
			}
		}
	}

	@Override
	public String getTillsData(boolean allUsers) {
		
		Vector vector = Utility.getElementList("Till", serverConnector.getTillsData());
		int size = vector.size();
		String retval = "";
		
		for (int i =0; i < size; i++) {
			String item = (String) vector.get(i);
			Till till = new Till(item);
			// The Master till is included only when allUsers is true; the name is matched ignoring
			// case.
			if (allUsers || till.name.compareToIgnoreCase("Master") != 0) { 
				retval += till.toXml();
			}
		}

		return retval;
	}
	
}
