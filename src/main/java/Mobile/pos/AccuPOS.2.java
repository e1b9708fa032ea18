package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.CardTenderingScreen;
import Mobile.Android.CustomerThankYouScreen;
import Mobile.Android.DisplayOrderViewBase;
import Mobile.Android.DisplayTotalViewBase;
import Mobile.Android.EMVConnectorBase;
import Mobile.Android.EMVTerminalConnectorBase;
import Mobile.Android.GiftCardSalesScreenBase;
import Mobile.Android.GraphicsProviderBase;
import Mobile.Android.MoneyCardBalanceScreenBase;
import Mobile.Android.MoneyCardTenderScreenBase;
import Mobile.Android.NetworkMonitor;
import Mobile.Android.POSSaveScreen;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.ProgressDialogGP;
import Mobile.Android.QuickBarBase;
import Mobile.Android.ReceiptOptionsScreenBase;
import Mobile.Android.SMSReceiptScreenBase;
import Mobile.Android.TabBarBase;
import Mobile.Android.TareSelectorBase;
import Mobile.Android.TenderingScreen;
import Mobile.Android.TriPOSEMVCardTenderScreenGP;
import Mobile.Android.Utility;
import Mobile.Foodservice.Modules.ChangeServerSelectorBase;
import Mobile.Foodservice.Modules.OutboundOrdersListViewBase;
import Mobile.Foodservice.Modules.POSFlexGroupItemsSelectorBase;
import QuasaLix.Item;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.User;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccuPOS extends AppCompatActivity implements AccuPOSCore {
	String serverAddress = "";
	String serverPort = "";
	String localPort = "";
	String deviceId = "";
	boolean waitingForAccuServerRetry = false;
	boolean runAtBoot = false;
	POSSocketConnector serverConnector = null;
	User currentUser = null;
	public Order currentOrder = null;
	POSSaveScreen saveScreen = null;
	POSSaveScreen alternateSaveScreen = null;
	TareSelectorBase tareSelector = null;
	POSFlexGroupItemsSelectorBase flexGroupItemsSelector = null;
	DisplayOrderViewBase orderView = null;
	DisplayTotalViewBase totalView = null;
	CardTenderingScreen cardScreen = null;
	CardTenderingScreen giftcardScreen = null;
	GiftCardSalesScreenBase giftcardSalesScreen = null;
	MoneyCardBalanceScreenBase moneyCardBalanceScreen = null;
	MoneyCardTenderScreenBase moneyCardTenderScreen = null;
	TenderingScreen tenderScreen = null;
	ReceiptOptionsScreenBase receiptOptionsScreen = null;
	SMSReceiptScreenBase smsReceiptScreen = null;
	CustomerThankYouScreen thankYouScreen = null;
	OutboundOrdersListViewBase outboundOrdersListView = null;
	public EMVConnectorBase emvConnector = null;
	GraphicsProviderBase graphicsProvider = null;
	ProgressDialogGP progressDialog = null;
	EMVTerminalConnectorBase emvTerminalConnector = null;
	ChangeServerSelectorBase changeServer = null;
	public FrameLayout main = null;
	ProgressDialog progress = null;
	Thread.UncaughtExceptionHandler defaultUEH;
	Handler messageHandler = null;
	QuickBarBase quickBar;
	public static AccuPOSLogger logger;
	public boolean isCalculating = false;
	public boolean isAddingItem = false;
	public boolean isWaitingOnTerminalResponse = false;
	public boolean changingItemPrice = false;
	public String changeItemCode = "";
	public int changeButtonId = -1;
	TabBarBase tabBar = null;
	Vector batchOrders = null;
	String versionName = "";
	StringBuilder tracking = null;
	NetworkMonitor networkMonitor = null;
	AlertDialog cardFailedDialog = null;
	boolean isFullScreen = false;
	boolean isPaxTerminal = false;
	boolean isPaxHandheld = false;
	boolean hasVirtualPaxEMV = false;
	boolean isWintechTerminal = false;
	boolean isAccuPOSMapleTouch = false;
	boolean isAccuPOSMapleTouch13 = false;
	Vector tareList = null;
	String serverVersion = "";

	/**
	 * Creates the activity
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("OnCreate", "StorefrontMobile OnCreate has been called");
		super.onCreate(savedInstanceState);
		// Keep the previous default handler in defaultUEH before installing ExceptionHandler, so
		// it stays reachable after being replaced for every thread.
		defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		tracking = new StringBuilder();
		// Permit everything on the main thread. onCreate calls pingServer synchronously further
		// down, and logging touches external storage, so a stricter policy would throw on those
		// calls.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// On R and later, file access comes from the all-files settings screen, which the user
		// must grant by hand. From M up to R, runtime permissions are requested instead. Below M
		// no request is made here.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
			if(!Environment.isExternalStorageManager()){
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
				startActivity(intent);
			}
			if (!checkCameraPermission()) {
				requestRequiredCameraPermissions();
			}
		}else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (!checkPermissions()) {
					requestRequiredPermissions();
				}
				if (!checkCameraPermission()) {
					requestRequiredCameraPermissions();
				}
			}
		}
						
		IntentFilter connectFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		networkMonitor = new NetworkMonitor(this);
		this.registerReceiver(networkMonitor, connectFilter);
		checkLogFolder();
		versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(),
					0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.getLogger(AccuPOS.class.getName()).log(Level.SEVERE, null, e);
		}
		// The logger is assigned only when storage access is already granted. If access was just
		// requested above, logger is not set by this call. Because it is static, it may still hold
		// an instance from an earlier creation.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
			if(Environment.isExternalStorageManager()){
				logger = AccuPOSLogger.getInstance(this);
				logger.log("Manufacturer: " + Build.MANUFACTURER + " Model: " + Build.MODEL);
			}
		}else{
			if (checkPermissions()) {
				logger = AccuPOSLogger.getInstance(this);
				logger.log("Manufacturer: " + Build.MANUFACTURER + " Model: " + Build.MODEL);
			}
		}
		// Device flags come from substring matches on manufacturer and model. A model containing
		// "A920" also matches the longer names in the same list. More than one flag can be set at
		// once.
		if (Build.MANUFACTURER.contains("PAX")
				&& (Build.MODEL.contains("E800") || Build.MODEL
												.contains("E700")
						|| Build.MODEL.contains("Aries8")))
			isPaxTerminal = true;
		if ((Build.MANUFACTURER.contains("PAX") || Build.MANUFACTURER
				.contains("lephone"))
				&& (Build.MODEL.contains("A920")
						|| Build.MODEL.contains("A920Pro")
						|| Build.MODEL.contains("A920MAX")
						|| Build.MODEL.contains("A77")
						|| Build.MODEL.contains("A35") || Build.MODEL
						.contains("A30")))
			isPaxHandheld = true;
		// This is the handheld model list plus "Aries8". An Aries8 device from the first
		// manufacturer therefore sets both isPaxTerminal and hasVirtualPaxEMV.
		if ((Build.MANUFACTURER.contains("PAX") || Build.MANUFACTURER
				.contains("lephone"))
				&& (Build.MODEL.contains("A920")
						|| Build.MODEL.contains("A920Pro")
						|| Build.MODEL.contains("A920MAX")
						|| Build.MODEL.contains("A77")
						|| Build.MODEL.contains("A35")
						|| Build.MODEL.contains("A30") || Build.MODEL
						.contains("Aries8")))
			hasVirtualPaxEMV = true;
		if (Build.MANUFACTURER.contains("rockchip")
				&& Build.MODEL.contains("WINTEC"))
			isWintechTerminal = true;
		if (Build.MANUFACTURER.contains("rockchip")
				&& Build.MODEL.contains("rk3288"))
			isAccuPOSMapleTouch = true;
		if (Build.MANUFACTURER.contains("rockchip")
				&& (Build.MODEL.contains("YF-029E") || Build.MODEL
						.contains("YF-035E")))
			isAccuPOSMapleTouch13 = true;
		// routes results from background work to the screens on the UI thread
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int what = msg.what;
				switch (what) {
				case 1: // orders loaded
					if (progress != null && progress.isShowing()) {
						progress.dismiss();
					}
					ordersLoaded();
					break;
				case 2: // batch orders loaded
					// The progress dialog is left up while a terminal response is still pending,
					// so the batch load does not hide the terminal wait.
					if (progress != null && progress.isShowing()
							&& !isWaitingOnTerminalResponse) {
						progress.dismiss();
					}
					if (batchOrders != null && batchOrders.size() > 0) {
						printBatchOrders();
					}
					break;
				case 3: // printer status received
					if (progress != null && progress.isShowing()) {
						progress.dismiss();
					}
					showPrinterStatus();
					break;
				case 4: // raise exception
					Exception ex = (Exception) msg.obj;
					raiseException(ex);
					break;
				case 5: // process swipe
					if (cardScreen != null) {
						String answer = (String) msg.obj;
						// Wait in 500 ms steps until isCalculating clears, so the total is final
						// before the remainder is taken. These sleeps block the handler's thread.
						while (isCalculating) {
							try {
								Thread.currentThread();
								Thread.sleep(500);
							} catch (InterruptedException e) {
								raiseException(e);
							}
						}
						String tenderType = Utility.getElement("TenderType",
								answer);
						// Only tender types "D" and "G" are handled; any other type does nothing.
						// The offered amount is the order total minus tenders already applied. For
						// example, a total of 50.00 with 20.00 tendered offers 30.00.
						if (tenderType.equalsIgnoreCase("D")
								&& cardScreen != null)
							askUsePreAuthorization(currentOrder.total
									- getTenderTotal(), "SwipedCard", 0.0d,
									answer);
						if (tenderType.equalsIgnoreCase("G")
								&& giftcardScreen != null)
							askUsePreAuthorization(currentOrder.total
									- getTenderTotal(), "GiftCard", 0.0d,
									answer);
					}
					break;
				case 6: // view order
					viewOrder();
					break;
				case 7: // show card failed
					String tenderType = (String) msg.obj;
					showCardFailed(tenderType);
					break;
				case 8: // gratuity orders loaded
					if (progress != null && progress.isShowing()) {
						progress.dismiss();
					}
					gratuityOrdersLoaded();
					break;
				case 9: // closed orders loaded
					if (progress != null && progress.isShowing()) {
						progress.dismiss();
					}
					closedOrdersLoaded();
					break;
				case 10: // print orders loaded
					if (progress != null && progress.isShowing()) {
						progress.dismiss();
					}
					printOrdersLoaded();
					break;
				case 11: // close order
					closeOrder(false);
					break;
				case 12: // update swipe
					if (giftcardSalesScreen != null)
						giftcardSalesScreen.updateSwipe();
					break;
				case 13: // show giftcard balance
					String amount = (String) msg.obj;
					showGiftcardBalance(amount);
					break;
				case 14: // user has no shift
					userHasNoShift();
					break;
				case 15: // user not valid
					userNotValid();
					break;
				case 16: // set counts loaded
					setCountsLoaded();
					break;
				case 17: // warn about server problem
					warnServerProblem();
					break;
				case 18: // printing started
					String sourceCode = (String) msg.obj;
					showPrintingStarted(sourceCode);
					break;
				case 19: // change server names
					if (progress != null && progress.isShowing()) {
						progress.dismiss();
					}
					changeServer.setServers(getServerNames());
					changeServer.showScreen();
					break;
				case 20: // keystroke
					int action[] = (int[]) msg.obj;
					int buttonId = action[0];
					generateKeystroke(buttonId);
					break;
				case 21: // ask for focus
					askForFocus();
					break;
				case 22: // server orders loaded
					if (progress != null && progress.isShowing()) {
						progress.dismiss();
					}
					serverOrdersLoaded();
					break;
				case 23: // show lock screen
					showSecureLoginScreen(true);
					break;
				case 24: // unlock screen
					showSecureLoginScreen(false);
					break;
				case 25: // manager invalid
					showManagerInvalidMessage();
					break;
				case 26: // manager override
					showManagerOverrideMessage();
					break;
				case 27: // manager no access
					showManagerNoAccessMessage();
					break;
				case 28: // hide progress bar
					try {
						// Any exception while hiding dialogs is swallowed, so this message never
						// propagates an error.
						if (isPaxHandheld())
							hideNavigationBar();
						if (progress != null && progress.isShowing()) {
							progress.dismiss();
						}
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
							 // The waiting-for-connection state is reset only when progressDialog
							 // was actually showing.
							 resetWaitingForConnection();
						}
					} catch (Exception e) {
					}
					break;
				case 29: // show view screens
					showViews();
					break;
				case 30: // show receipt options
					String customerEmail = "";
					// The SMS receipt screen takes precedence. The email is used only when there
					// is no SMS screen and a receipt options screen exists.
					if (currentOrder != null && currentOrder.customer != null && currentOrder.customer.email != null)
						customerEmail = currentOrder.customer.email;
					if (smsReceiptScreen != null) {
						String customerMobile = "";
						if (currentOrder.customer != null && currentOrder.customer.phone != null)
							customerMobile = currentOrder.customer.phone;
						smsReceiptScreen.showScreen(customerMobile);
					} else if (receiptOptionsScreen != null)
						receiptOptionsScreen.showScreen(customerEmail);
					break;
				case 31: // show customer signature
					getCustomerSignature();
					break;
				case 32: // get loyalty customer
					String loyaltyNumber = (String) msg.obj;
					getLoyaltyCustomer(loyaltyNumber);
					break;
				case 33: // set order id
					// The Vector holds, in order, the identifier String, the autosave Boolean and
					// the view Boolean.
					Vector orderIds = (Vector) msg.obj;
					String identifierText = (String) orderIds.get(0);
					boolean autosave = (Boolean) orderIds.get(1);
					boolean view = (Boolean) orderIds.get(2);
					setOrderId(identifierText, autosave, view);
					break;
				case 34: // user logoff
					currentUser = null;
					loginUser();
					break;
				case 35: // display order on customer terminal
					Order tempOrder = null;
					if (msg.obj != null)
						tempOrder = (Order) msg.obj;
					// currentOrder is replaced even when msg.obj is null, which clears the current
					// order.
					currentOrder = tempOrder;
					if (progress != null && progress.isShowing()) {
						try {
							progress.dismiss();
						} catch (Exception ex1) {
						}
					}
					displayOrderOnTerminal(tempOrder);
					break;
				case 36: // display change on customer terminal
					double change = 0;
					if (msg.obj != null)
						change = (double) (Double) msg.obj;
					displayChangeOnTerminal(change);
					break;
				case 37: // start mag reader
					startMagReader();
					break;
				case 38: // process swipe from terminal
					String data = (String) msg.obj;
					setSwipeFromTerminal(data.getBytes());
					break;
				case 39: // set signature from terminal
					data = (String) msg.obj;
					if (progress != null && progress.isShowing()) {
						progress.dismiss();
					}
					showPrimaryTab();
					addTenderSignature(data);
					break;
				case 40: // show terminal receipt options
					data = (String) msg.obj;
					if (progress != null && progress.isShowing()) {
						progress.dismiss();
					}
					isWaitingOnTerminalResponse = false;
					getTerminalReceiptOptions(data);
					break;
				case 41: // show terminal thank you screen
					showThankYouScreenOnTerminal();
					break;
				case 42: // hide terminal thank you screen
					if (thankYouScreen != null && thankYouScreen.isShowing()) {
						thankYouScreen.dismiss();
					}
					// After the thank-you screen, stored receipt options and tip are reset to
					// empty, false and 0.0.
					storeReceiptOptionsOnTerminal("", false, false, false,
							false);
					storeTipAmountOnTerminal(0.0, false);
					break;
				case 43: // connected
					Toast toast = Toast.makeText(getContext(),
							getLiteral("Swipe Reader Connected"),
							Toast.LENGTH_LONG);
					// Toasts are skipped while the activity is finishing.
					if (!((Activity) getContext()).isFinishing())
						toast.show();
					break;
				case 44: // disconnected
					Toast toast2 = Toast.makeText(getContext(),
							getLiteral("Swipe Reader Disconnected"),
							Toast.LENGTH_LONG);
					if (!((Activity) getContext()).isFinishing())
						toast2.show();
					break;
				case 45: // dismiss card failed message
					if (cardFailedDialog != null && cardFailedDialog.isShowing()) {
						cardFailedDialog.dismiss();
					}
					break;
				case 46: // show terminal tips screen
					showTipsScreenOnTerminal();
					break;
				case 47: // get terminal tip amount
					data = (String) msg.obj;
					if (progress != null && progress.isShowing()) {
						progress.dismiss();
					}
					getTerminalTipAmount(data);
					break;
				case 48: // show message
					data = (String) msg.obj;
					showToastMessage(data);
					break;
				case 49: // server scan
					performServerScan();
					break;
				case 50: // reprint orders
					// When a graphics provider exists, the progress dialog is left up here.
					if (graphicsProvider == null && progress != null && progress.isShowing()) {
						progress.dismiss();
					}
					reprintOrdersLoaded();
					break;
				case 51: // show card screen with a known total
					double cardAmount = (double) (Double) msg.obj;
					if (cardScreen != null) {
						cardScreen.showScreen(cardAmount, "");
					}
					break;
				case 52: // show card screen with a known total and swipe data
					ArrayList<Object> cardData = (ArrayList<Object>) msg.obj;
					double cardScreenAmount = (double) (Double) cardData.get(0);
					String cardSwipeData = (String) cardData.get(1);
					if (cardScreen != null) {
						cardScreen.showScreen(cardScreenAmount, cardSwipeData);
					}
					break;
				case 53: // show gift card screen with a known total
					ArrayList<Object> giftcardData = (ArrayList<Object>) msg.obj;
					double giftcardAmount = (double) (Double) giftcardData
							.get(0);
					String giftcardSwipeData = (String) giftcardData.get(1);
					if (giftcardScreen != null) {
						giftcardScreen.showScreen(giftcardAmount,
								giftcardSwipeData);
						// A swipe is requested only when no swipe data arrived and the amount is
						// greater than -1. The connectors are tried in order, and only the first
						// one available is used.
						if (hasWisePayEMVConnector()
								&& giftcardSwipeData.isEmpty()
								&& giftcardAmount > -1) {
							// Pause 300 ms after the gift card screen is shown, before asking the
							// connector for a swipe.
							try {
								Thread.sleep(300);
							} catch (Exception ex1) {
							}
							emvConnector.getCardSwipe("", 0.0);
						} else if (hasTriPOSEMV()
								&& enableTriPOSGiftCardSwipe()
								&& giftcardSwipeData.isEmpty()
								&& giftcardAmount > -1) {
							// This cast requires cardScreen to be a TriPOSEMVCardTenderScreenGP
							// whenever hasTriPOSEMV() is true. A null or empty terminal name skips
							// the card read.
							TriPOSEMVCardTenderScreenGP triPOSScreen = (TriPOSEMVCardTenderScreenGP) cardScreen;
							String terminal = triPOSScreen.getTriPOSTerminal();
							if (terminal != null && !terminal.isEmpty()) {
								serverConnector.processTriPOSReadCard(terminal);
							}
						} else if (isIsrael() && hasEMVTerminalConnector()) {
							emvTerminalConnector.listenForTerminalSwipe(true);
						}
					}
					break;
				case 54: // show cash tender screen with a known total
					double cashAmount = (double) (Double) msg.obj;
					showCashTenderScreen(cashAmount);
					break;
				case 55: // show other tender screen with a known total and tender type
					ArrayList<Object> otherData = (ArrayList<Object>) msg.obj;
					double otherAmount = (double) (Double) otherData.get(0);
					double tenderType2 = (double) (Double) otherData.get(1);
					if (tenderScreen != null) {
						tenderScreen.showScreen(otherAmount, tenderType2);
					}
					break;
				case 56: // update money card balance
					String moneyCardData = (String) msg.obj;
					while (isCalculating) {
						try {
							Thread.currentThread();
							Thread.sleep(500);
						} catch (InterruptedException e) {
							raiseException(e);
						}
					}
					log("StorefrontMobile Core - Message Handler - Preparing to send money card data");
					// Each screen is checked on its own, so both are updated if both are showing.
					if (moneyCardTenderScreen.isShowing()) {
						showMoneyCardTenderScreen(moneyCardData, null);
					}
					if (moneyCardBalanceScreen.isShowing()) {
						showMoneyCardBalanceScreen(moneyCardData, null);
					}
					break;
				case 57: // filtered customers loaded
					if (progress != null && progress.isShowing()) {
						progress.dismiss();
					}
					data = (String) msg.obj;
					filteredCustomersLoaded(data);
					break;
				case 59: // show AccuServer loading data message
					serverLoadingData();
					break;
				case 60: // user stations exceeded
					userStationsExceeded();
					break;
				case 61: // show order on terminal
					viewOrderOnCustomerTerminal();
					break;
				case 64: // set tip amount on eConduit
					Vector tipVector = (Vector) msg.obj;
					double paymentTotal = (double) (Double) tipVector.get(0);
					double tipAmount = (double) (Double) tipVector.get(1);
					setEConduitTipAmount(paymentTotal, tipAmount);
					break;
				case 65: // get eConduit card response
					Vector cardVector = (Vector) msg.obj;
					String cardResponse = (String) cardVector.get(0);
					boolean cardCancelled = (Boolean) cardVector.get(1);
					finishEConduitEMVTransaction(cardResponse, cardCancelled);
					break;
				case 66: // edit item description
					editItemDescription();
					break;
				case 67: // show loaded delivery orders
					data = (String) msg.obj;
					setDeliveryOrdersLoaded(data);
					break;
				case 68: // show user account locked message
					userLoginLocked();
					break;
				case 69: // add item to order on description key
					Item descrItem = (Item) msg.obj;
					if (descrItem != null)
						addItem(descrItem);
					break;
				case 70: // process a gift card item
					Item giftCardItem = (Item) msg.obj;
					if (giftCardItem != null) {
						processGiftCardItem(giftCardItem);
						isAddingItem = false;
					} else {
						isAddingItem = false;
					}
					break;
				case 71: // finish PAX EMV transaction
					if (progress != null && progress.isShowing()) {
						progress.dismiss();
					}
					Vector emvResponse = (Vector) msg.obj;
					double emvAcqRefData = (double) (Double) emvResponse.get(0);
					double emvAuthCode = (double) (Double) emvResponse.get(1);
					double emvHostReference = (double) (Double) emvResponse
							.get(2);
					double emvVoidVoucherId = (double) (Double) emvResponse
							.get(3);
					String emvPrintData = (String) emvResponse.get(4);
					String emvEMVData = (String) emvResponse.get(5);
					String emvTerminalResponseXML = (String) emvResponse.get(6);
					String emvIssuerName = (String) emvResponse.get(7);
					String emvLastFour = (String) emvResponse.get(8);
					boolean emvTransactionVoided = (Boolean) emvResponse.get(9);
					// Elements 0 to 9 are always read. The vendor at index 10 is read only for a
					// voided transaction; otherwise it stays 0.
					int emvVendor = 0;
					if (emvTransactionVoided) {
						emvVendor = (Integer) emvResponse.get(10);
					}
					finishPAXEMVTransaction(emvAcqRefData, emvAuthCode,
							emvHostReference, emvVoidVoucherId, emvPrintData,
							emvEMVData, emvTerminalResponseXML,
							emvIssuerName, emvLastFour, "AshraitEMV",
							emvTransactionVoided, emvVendor);
					break;
				case 72: // display EMV message
					Vector messageData2 = (Vector) msg.obj;
					String title2 = (String) messageData2.get(0);
					String emvMessage = (String) messageData2.get(1);
					showMessageDialog(title2, emvMessage, getLiteral("OK"), 18, 0);
					break;
				case 73: // show device not authorized
					deviceNotAuthorized();
					break;
				case 74: // set customer button text
					String customerButtonText = (String) msg.obj;
					quickBar.setCustomerButtonText(customerButtonText);
					break;
				case 75: // set progress dialog text
					String progressText = (String) msg.obj;
					if (progress != null && progress.isShowing()) {
						progress.setMessage(progressText);
					}
					break;
				case 76: // show progress dialog
					Vector progressData = (Vector) msg.obj;
					String emvMessage2 = (String) progressData.get(0);
					String emvMessage3 = (String) progressData.get(1);
					if (progress != null && progress.isShowing()) {
						progress.dismiss();
					}
					progress = ProgressDialog.show(getContext(), emvMessage2,
							emvMessage3, true, false);
					break;
				case 77: // refresh menu page
					refreshMenuPage();
					break;
				case 78: // finish PAX EMV WorldPay transaction
					if (progress != null && progress.isShowing()) {
						progress.dismiss();
					}
					Vector purchaseResponse = (Vector) msg.obj;
					double purchaseTransId = (double) (Double) purchaseResponse
							.get(0);
					double purchaseTransRefId = (double) (Double) purchaseResponse
							.get(1);
					String purchaseReceipt = (String) purchaseResponse.get(2);
					String purchaseAuthCode = (String) purchaseResponse.get(3);
					String purchasePANNumber = (String) purchaseResponse.get(4);
					String purchaseCardType = (String) purchaseResponse.get(5);
					String purchaseAIDNumber = (String) purchaseResponse.get(6);
					boolean purchaseTransVoided = (Boolean) purchaseResponse
							.get(7);
					// The vendor at index 8 is present only when the purchase was voided;
					// otherwise it stays 0.
					int purchaseVendor = 0;
					if (purchaseTransVoided) {
						purchaseVendor = (Integer) purchaseResponse.get(8);
					}
					finishPAXWorldPayEMVTransaction(purchaseTransId,
							purchaseTransRefId, purchaseAuthCode,
							purchaseReceipt, purchasePANNumber,
							purchaseCardType, purchaseAIDNumber,
							"WorldPayEMV", purchaseTransVoided, purchaseVendor);
					break;
				case 79: // go PAX EMV Terminal transaction
					Vector purchaseData = (Vector) msg.obj;
					String xml = (String) purchaseData.get(0);
					double cashBack = (double) (Double) purchaseData.get(1);
					String id = (String) purchaseData.get(2);
					int vendor = (Integer) purchaseData.get(3);
					double cashValue = (double) (Double) purchaseData.get(4);
					double authCode = (double) (Double) purchaseData.get(5);
					boolean customerInside = (Boolean) purchaseData.get(6);
					processPAXTerminalEMVTransaction(xml, cashBack, id, vendor,
							cashValue, authCode, customerInside);
					break;
				case 80: // go PAX EMV Terminal void
					Vector voidData = (Vector) msg.obj;
					String xml2 = (String) voidData.get(0);
					double voidAmount = (double) (Double) voidData.get(1);
					int voidVendor = (Integer) voidData.get(2);
					processPAXTerminalEMVVoid(xml2, voidAmount, voidVendor);
					break;
				case 81: // go PAX EMV Terminal manual card transaction
					Vector refundData = (Vector) msg.obj;
					String xml3 = (String) refundData.get(0);
					double cashBack2 = (double) (Double) refundData.get(1);
					String id3 = (String) refundData.get(2);
					int vendor2 = (Integer) refundData.get(3);
					double cashValue2 = (double) (Double) refundData.get(4);
					double authCode2 = (double) (Double) refundData.get(5);
					String customerAddress = (String) refundData.get(6);
					String customerCountry = (String) refundData.get(7);
					String customerEmail2 = (String) refundData.get(8);
					String customerPhone = (String) refundData.get(9);
					boolean customerInside2 = (Boolean) refundData.get(10);
					processPAXTerminalEMVManualCardTransaction(xml3, cashBack2,
							id3, vendor2, cashValue2, authCode2,
							customerAddress, customerCountry, customerEmail2,
							customerPhone, customerInside2);
					break;
				case 82: // response message from PAX EMV Terminal
					Vector maintenanceData = (Vector) msg.obj;
					setEMVResponseFromTerminal(maintenanceData);
					break;
				case 83: // cancel terminal request
					cancelTerminalRequest();
					break;
				case 84: // show connecting to EMV terminal message
					showConnectProgress();
					break;
				case 85: // refresh graphical menu
					resetGraphicalMenuView();
					break;
				case 86: // refresh terminal logo
					showEMVTerminalLogo();
					break;
				case 87: // set flex group detail items
					Vector detailData = (Vector) msg.obj;
					Vector itemList = (Vector) detailData.get(0);
					LineItem selectedLineItem = (LineItem) detailData.get(1);
					flexGroupItemsSelector.setFlexGroupDetailItems(itemList,
							selectedLineItem);
					flexGroupItemsSelector.showScreen();
					break;
				case 88: // show card screen with a known total and swipe data
					ArrayList<Object> cardPollData = (ArrayList<Object>) msg.obj;
					double cardScreenPollAmount = (double) (Double) cardPollData
							.get(0);
					String cardPollSwipeData = (String) cardPollData.get(1);
					if (cardScreen != null) {
						cardScreen.showScreen(cardScreenPollAmount,
								cardPollSwipeData);
					}
					break;

				case 89: // show error message EMV
					Vector emvErrorVector = (Vector) msg.obj;
					String emvMessage1 = (String) emvErrorVector.get(0);
					String emvMessage4 = (String) emvErrorVector.get(1);
					showMessageDialog(emvMessage1, emvMessage4, getLiteral("OK"), 18, 0, true);
					break;
				case 90: // set receipt image on outbound orders screen
					Bitmap receiptBitmap = (Bitmap) msg.obj;
					if (outboundOrdersListView != null) {
						outboundOrdersListView.setReceiptImage(receiptBitmap);
					}
					break;
				case 91: // filter orders by card swipe
					String submittedSwipe = (String) msg.obj;
					getOrdersBySwipe(submittedSwipe);
					break;
				case 92: // show card sale with card reset
					Vector swipeData = (Vector) msg.obj;
					double swipeAmount = (double) (Double) swipeData
							.get(0);
					String swipeResponse = "";
					String cardInvoice = "";
					String transactionId = "";
					String cardCode = "";
					String cardHolder = "";
					// A Vector of size one carries only the amount. All five optional strings are
					// then left empty, and a size above one must hold all of them.
					if (swipeData.size() > 1) {
						swipeResponse = (String) swipeData.get(1);
						cardInvoice = (String) swipeData.get(2);
						transactionId = (String) swipeData.get(3);
						cardCode = (String) swipeData.get(4);
						cardHolder = (String) swipeData.get(5);
					}
					// This only applies when the card screen is the TriPOS type; otherwise the
					// message does nothing.
					if (cardScreen != null && cardScreen instanceof TriPOSEMVCardTenderScreenGP) {
						((TriPOSEMVCardTenderScreenGP) cardScreen).showScreen(swipeAmount, "",
								swipeResponse, cardInvoice,
								transactionId, cardCode, cardHolder);
					}
					break;
				case 93: // finish TriPOS EMV transaction
					Vector triPOSEMVData = (Vector) msg.obj;
					String triPOSEMVXLMData = (String) triPOSEMVData.get(0);
					boolean triPOSTransactionVoided = (Boolean) triPOSEMVData
							.get(1);
					finishTriPOSEMVTransaction(triPOSEMVXLMData,
							triPOSTransactionVoided);
					break;
				case 94: // finish TriPOS EMV authorization
					Vector triPOSAuthData = (Vector) msg.obj;
					String triPOSAuthXLMData = (String) triPOSAuthData.get(0);
					String triPOSAuthData2 = (String) triPOSAuthData.get(1);
					finishTriPOSAuthorization(triPOSAuthXLMData,
							triPOSAuthData2);
					break;
				case 95: // finish TriPOS EMV authorization completion
					Vector triPOSAuthComp = (Vector) msg.obj;
					String triPOSAuthCompXLMData = (String) triPOSAuthComp
							.get(0);
					finishTriPOSAuthCompletion(triPOSAuthCompXLMData);
					break;
				case 96: // show current tab
					if (tabBar != null)
						tabBar.showCurrentTab();
					break;
				case 97: // show primary tab
					showPrimaryTab();
					break;
				case 98: // show change amount
					Vector changeData = (Vector) msg.obj;
					double changeValue = (double) (Double) changeData.get(0);
					totalView.showChange(changeValue);
					viewChangeOnCustomerTerminal(changeValue);
					break;
				case 99: // show order total
					if (totalView != null) {
						totalView.showCurrentOrder();
					}
					break;
				case 100: // view order on customer terminal
					viewOrderOnCustomerTerminal();
					break;
				case 101: // get order identifier
					// The alternate save screen is used when present. Otherwise saveScreen must be
					// set.
					if (alternateSaveScreen != null) {
						alternateSaveScreen.getOrderIdentifier(currentOrder);
					} else {
						saveScreen.getOrderIdentifier(currentOrder);
					}
					break;
				case 102: // show sales rep selector
					Vector repData = (Vector) msg.obj;
					boolean showCurrency = (boolean) (Boolean) repData.get(0);
					boolean showQuantity = (boolean) (Boolean) repData.get(1);
					boolean showPrinters = (boolean) (Boolean) repData.get(2);
					showSalesRepSelector(showCurrency, showQuantity,
							showPrinters);
					break;
				case 103: // show progress dialog again
					if (progress != null && !progress.isShowing()) {
						progress.show();
					}
					break;
				case 104: // show order in view
					orderView.showCurrentOrder();
					break;
				case 105: // show tare selector
					Item tareItem = (Item) msg.obj;
					if (tareItem != null && tareSelector != null) {
						tareSelector.showScreen(tareList, tareItem);
					}
					break;
				case 106: // change price
					Vector priceData = (Vector) msg.obj;
					changeItemCode = (String) priceData.get(0);
					changeButtonId = (Integer) priceData.get(1);
					// changingItemPrice is set before changeItemPrice runs, so code reached from
					// that call sees the price change in progress.
					changingItemPrice = true;
					changeItemPrice(changeItemCode, changeButtonId);
					break;
				case 107: // hide views
					hideViews();
					break;
				case 108: // void item
					LineItem voidItem = (LineItem) msg.obj;
					voidItem(voidItem);
					break;
				case 109: // print receipt options
					Vector printData = (Vector) msg.obj;
					String confirmReceipt = (String) printData.get(0);
					boolean showEmailandSMS = (boolean) (Boolean) printData
							.get(1);
					boolean showSign = (boolean) (Boolean) printData.get(2);
					confirmPrintReceipt(confirmReceipt, showEmailandSMS,
							showSign);
					break;

				case 110: // finish TriPOS EMV create token
					Vector triPOSTokenData = (Vector) msg.obj;
					String triPOSTokenXLMData = (String) triPOSTokenData.get(0);
					finishTriPOSCreateToken(triPOSTokenXLMData);
					break;
				case 111: // set quantity
					double quantity = (double) (Double) msg.obj;
					setQuantity(quantity);
					break;
				case 112: // print PAX EMV End of Day report
					String printResponse = (String) msg.obj;
					printPAXEMVEndofDayReport(printResponse);
					break;
				case 113: // TriPOS EMV Credit Card
					doTriPOSEMVCreditCard();
					break;
				case 114: // handle item not found
					String itemNotFound = (String) msg.obj;
					// setItem runs first. The not-found message, beep and refocus happen only when
					// it returns 1 and the code is non-empty.
					int setItemCode = setItem(itemNotFound);
					if (setItemCode == 1 && itemNotFound != null && itemNotFound.length() > 0) {
						showItemNotFoundMessage(getLiteral("Item ") + itemNotFound + getLiteral(" not found."));
						beep();
						takeFocus();
					}
					break;
				default:
				}
			}
		};
		this.setTitle("Storefront Mobile v "
				+ versionName
				+ " Copyright 2025 by Storefront Systems, all rights reserved.");
		// load the server address and port from preferences
		SharedPreferences settings = getPreferences(0);
		serverAddress = settings.getString("ServerAddress", "");
		serverPort = settings.getString("ServerPort", "");
		localPort = settings.getString("LocalPort", "");
		deviceId = settings.getString("DeviceId", "");
		runAtBoot = settings.getBoolean("RunAtBoot", true);
		// check for preconfigured connectivity information
		boolean needsConnection = false;
		boolean serverUnavailable = false;
		// check ports for correct numbers
		String message = "";
		int port = 0;
		// requestWindowFeature must come before setContentView, which runs later in this method or
		// in continueStart. Both branches drop the title and go fullscreen. Only the listed
		// terminals also hide the navigation bar with sticky immersive mode.
		if (isPaxTerminal() || isPaxHandheld || isAccuPOSMapleTouch13) {
			this.getWindow();
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			isFullScreen = true;
		} else {
			this.getWindow();
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			isFullScreen = true;
		}
		// Port rules: an empty value asks for connection details, a non-numeric value reports a
		// problem, and values outside 1200 to 65535 are rejected. For example, "8080" passes and
		// "80" does not.
		if (serverPort.isEmpty()) {
			message = getLiteral("Please Enter Connection Information");
			needsConnection = true;
		} else {
			try {
				port = Integer.parseInt(serverPort);
				if (port < 1200 || port > 65535) {
					message = getLiteral("Port number out of range");
					needsConnection = true;
				}
			} catch (Exception ex) {
				message = getLiteral("Problem with port number");
				needsConnection = true;
			}
		}
		boolean isConnected = true;
		if (!needsConnection) {
			try {
				// The address is resolved first. The connector is started and pinged only when
				// resolution succeeds.
				InetSocketAddress isa = new InetSocketAddress(
						serverAddress, port);
				if (!isa.isUnresolved()) {
					startConnector();
					String pingResponse = serverConnector.pingServer();
					String status = Utility.getElement("Status", pingResponse);
					String serverVer = Utility.getElement("Version", pingResponse);
					// serverVersion is stored only on an OK status. A reply without ServerLoaded
					// counts as available, while ServerLoaded false marks the server as
					// unavailable and retries.
					if (status.equalsIgnoreCase("OK")) {
						if (pingResponse.contains("ServerLoaded")) {
							isConnected = Utility.getBooleanElement("ServerLoaded",
									pingResponse);
							if (isConnected) {
								serverUnavailable = false;
							} else {
								serverUnavailable = true;
							}
						} else {
							serverUnavailable = false;
						}
						serverVersion = serverVer;
					}
				} else {
					message = getLiteral("Could not resolve address");
					needsConnection = true;
					serverUnavailable = false;
				}
			} catch (Exception e) {
				message = getLiteral("Could not connect to AccuServer. Retrying connection ...");
				needsConnection = true;
				serverUnavailable = false;
			}
		}
		// An empty address also opens the connection screen, even when the port is valid.
		// Otherwise startup continues with the connector already started above.
		if (needsConnection || serverAddress.length() == 0
				|| serverUnavailable) {
			setContentView(R.layout.main);
			setDefaultOrientation();
			if (serverUnavailable) {
				message = getLiteral("Could not connect to AccuServer - AccuServer is not fully Loaded. Retrying connection ...");
			}
			getServerAddress(message, true, false);
		} else {
			continueStart();
		}
	}
	private void checkLogFolder(){
		// The log folder lives under the external storage root. A failed mkdirs is ignored, so the
		// folder may still be missing afterwards.
		String logFolder = Environment.getExternalStorageDirectory() + "/AccuPOS/AccuPOSLogs";
		boolean folderexists = (new File(logFolder)).exists();
		if(!folderexists){
			try {
				(new File(logFolder)).mkdirs();
			}catch(Exception ex){
			}
		}

	}
	@Override
	public void setWaitingOnServerRetry(boolean waiting) {
		// The retry flag is only stored here; this class does not read it back anywhere.
		waitingForAccuServerRetry = waiting;
	}
}
