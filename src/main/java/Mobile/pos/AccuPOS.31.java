package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.ConfirmationDialogGP;
import Mobile.Android.CustomerTerminalConnectorBase;
import Mobile.Android.EMVConnectorBase;
import Mobile.Android.EMVTerminalConnectorBase;
import Mobile.Android.OrderPrinterBase;
import Mobile.Android.POSSaveScreen;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.SelectReprintOrderScreenBase;
import Mobile.Android.SignatureCaptureScreenBase;
import Mobile.Android.Utility;
import QuasaLix.Order;
import QuasaLix.User;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import java.util.Date;
import java.util.Vector;

public class AccuPOS extends AppCompatActivity implements AccuPOSCore {

	public static AccuPOSLogger			logger;
	public static AccuPOSMemoryLogger	memLogger;

	POSSocketConnector 			serverConnector        	= null;
	CustomerTerminalConnectorBase customerTerminalConnector = null;
	User						currentUser				= null;
	public Order				currentOrder			= null;
	POSSaveScreen				saveScreen				= null;
	SignatureCaptureScreenBase	signatureCaptureScreen	= null;
	SelectReprintOrderScreenBase selectReprintOrderScreen = null;
	public EMVConnectorBase		emvConnector			= null;
	EMVTerminalConnectorBase	emvTerminalConnector	= null;
	ConfirmationDialogGP 		confirmationDialog		= null;

	public boolean			isCustomerTerminal		= false;
	public boolean isEMVTerminal = false;
	ProgressDialog 				progress 				= null;
	Handler messageHandler = null;
	boolean						wasPortrait				= false;
	OrderPrinterBase 			orderPrinter 			= null;
	public boolean isSaving = false;
	String cardSlipPrintData = "";

	public boolean usingTables = false;
	String currentShift = null;

	int       	newTenderId = 0;

	AlertDialog cardFailedDialog = null;

	boolean isPaxTerminal = false;
	boolean isPaxHandheld = false;
	boolean connectedToInternet = false;

	public void logMemory(String place){
		// Nothing is logged, not even to logcat, unless memLogger is set.
		if(memLogger != null) {
			String memConfig = getMemoryConfiguration(true);
			memLogger.log(memConfig + " - " + place);
			Log.d("AccuPOSMobile", memConfig + " - " + place);
		}
	}

	@Override
	public void logToServer(String logText){
		if(logger != null) {
			logger.log(logText);
		}
		// serverConnector must be non-null. The local logger is optional.
		serverConnector.logToServer(logText);
	}

	@Override
	public void displaySelectReprintOrderScreen(){
		if(selectReprintOrderScreen != null) {
			String workingStr = getLiteral("Working..");
			String waitingStr = getLiteral("Loading orders . . .");
			Vector<String> stringList = new Vector<String>();
			stringList.add(workingStr);
			stringList.add(waitingStr);
			// The status strings are posted before show(), so they arrive ahead of the screen's
			// own work.
			Message msg = messageHandler.obtainMessage(76, stringList);
			messageHandler.sendMessage(msg);
			selectReprintOrderScreen.show();
		}
	}

	@Override
	public void redoPrint(){
		if (orderPrinter == null) return;
		String printerStatus = orderPrinter.printerStatus();
		// The status is compared with the translated "OK" literal, so printerStatus must return
		// the localized text.
		if(printerStatus.equalsIgnoreCase(getLiteral("OK"))) {
			// Reprint is skipped while a progress dialog is up. progress must be non-null here.
			if (!progress.isShowing()) {
				orderPrinter.reprint();
			}
		} else {
			showPrinterStatus();
		}
	}

	public void continueOrderPrint(int startIndex){
		if (orderPrinter == null) return;
		String printerStatus = orderPrinter.printerStatus();
		if(printerStatus.equalsIgnoreCase(getLiteral("OK"))) {
			orderPrinter.continueOrderPrint(startIndex);
		} else {
			showPrinterStatus();
		}
	}

	/**
	 * orderPrinter is dereferenced without a null check. Callers must have a printer.
	 */
	public void showPrinterStatus(){
		String printerStatus = orderPrinter.printerStatus();
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getLiteral("Printer Error: ") + printerStatus);
		alert.setPositiveButton(getLiteral("Retry"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Dismissing progress first lets redoPrint pass its isShowing check and actually
				// reprint.
				if(progress.isShowing()){
					progress.dismiss();
				}
				redoPrint();
				dialog.dismiss();
			}
		});
		alert.setNegativeButton(getLiteral("Cancel"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if(progress.isShowing()){
					progress.dismiss();
				}
				dialog.dismiss();
			}
		});
		alert.create().show();
	}

	public void showCardFailed(String status){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getLiteral("Problem With Card"));
		TextView tv = new TextView(this);
		// ARGB values give an opaque yellow background with black text.
		tv.setBackgroundColor(0xffffff00);
		tv.setTextColor(0xff000000);
		tv.setText(status);
		alert.setView(tv);
		// A customer terminal gets no OK button. Instead the handler receives message 45 after
		// 1500 ms.
		if(!isCustomerTerminal) {
			alert.setPositiveButton(getLiteral("OK"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
		}
		// Any earlier card-failure dialog is closed, so at most one is on screen.
		if(cardFailedDialog != null){
			if(cardFailedDialog.isShowing()){
				cardFailedDialog.dismiss();
			}
		}
		cardFailedDialog = alert.create();
		cardFailedDialog.show();
		if(isCustomerTerminal){
			messageHandler.sendEmptyMessageDelayed(45, 1500);
		}
	}

	@Override
	public void printingStarted(String status) {
		Message msg = messageHandler.obtainMessage(18, status);
		messageHandler.sendMessage(msg);
	}

	@Override
	public void printingComplete(boolean success){
		if(success){
			messageHandler.sendEmptyMessage(2);
		} else {
			messageHandler.sendEmptyMessage(3);
		}
	}

	@Override
	public void processManualCard(double total, String cardNumber, String expDate, String cvv)
	{
		// PAX devices receive the CVV with default installment values: no credit type, 1 payment,
		// and 0 for the initial and per-payment amounts. The other path drops the CVV and never
		// pre-authorizes.
		if(isPaxTerminal || isPaxHandheld) {
			processPAXEMVManualCardTransaction(total, "", 1, 0, 0, cardNumber, expDate, cvv, "");
		} else {
			processManualCard(total, cardNumber, expDate, false);
		}
	}

	@Override
	public void processManualCard(double total, String cardNumber, String expDate, boolean isPreAuthorization)
	{
		processManualCard(total, cardNumber, expDate, "", isPreAuthorization);
	}

	@Override
	public void processManualCard(double total, String cardNumber, String expDate, String cardHolder, boolean isPreAuthorization){
		if(!checkOpenSalesOnly()){
			return;
		}
		good();

		// expDate must hold at least two characters, or substring throws
		// StringIndexOutOfBoundsException. Everything after the first two characters becomes year.
		String month = expDate.substring(0, 2);
		String year =expDate.substring(2);

		String cardXML = "<CardNumber>" + cardNumber + "</CardNumber>" +
				"<Expiry>" + expDate + "</Expiry>" +
				"<CardHolder>" + cardHolder + "</CardHolder>";

		String cardResponse = serverConnector.getCardType(cardXML);
		String cardType = Utility.getElement("Type", cardResponse);
		String cardCode = Utility.getElement("Code", cardResponse);
		boolean isValidCard = true;
		String errorMessage = "";
		// Each failed check overwrites errorMessage, so the last match wins. If the response
		// contains CONNECTION_FAILED and its Code holds UNKNOWN, the user sees "Unknown Card
		// Type", not the connection error.
		if(cardType.contains("UNKNOWN")){
			errorMessage = getLiteral("Unknown Card Type");
			isValidCard = false;
		}
		// This tests the whole response text, not one element, so the marker anywhere in the reply
		// rejects the card.
		if(cardResponse.contains("CONNECTION_FAILED")){
			errorMessage = getLiteral("Server Connection Failed");
			isValidCard = false;
		}
		if(cardType.compareToIgnoreCase("TENDER_CODE_NOT_FOUND") == 0){
			errorMessage = getLiteral("Tender Code Not Found for Card Type");
			isValidCard = false;
		}
		if(cardType.compareToIgnoreCase("INVALID_CARD_NUMBER") == 0){
			errorMessage = getLiteral("Invalid Card Number");
			isValidCard = false;
		}
		if(cardCode.contains("UNKNOWN")){
			errorMessage = getLiteral("Unknown Card Type");
			isValidCard = false;
		}
		if(cardCode.compareToIgnoreCase("TENDER_CODE_NOT_FOUND") == 0){
			errorMessage = getLiteral("Tender Code Not Found for Card Type");
			isValidCard = false;
		}
		if(cardCode.compareToIgnoreCase("INVALID_CARD_NUMBER") == 0){
			errorMessage = getLiteral("Invalid Card Number");
			isValidCard = false;
		}
		// The max-change check is skipped for pre-authorizations. When the limit is exceeded, the
		// method warns, rearms the reader and returns before anything reaches the server.
		if(isValidCard && !isPreAuthorization){
			TenderCode tc = getTenderCode(cardCode);
			if(overMaxChange(tc, total)){
				warnOverMaxChange();
				startMagReader();
				return;
			}
		}
		if(isValidCard){
			double result = 0;
			// result ends equal to preTipAmount whenever that is nonzero. With a pre-tip of 5 and
			// a total of 20, a 5.00 tender is added and then 20.00 is still sent for card
			// processing. With a total of 0, only the pre-tip tender is added and the card is
			// never charged.
			if(currentOrder.preTipAmount != 0){
				if(currentOrder.preTipAmount != total){
					result = currentOrder.preTipAmount;
				} else {
					result = total;
				}
			}
			if(result != 0) {
				addPreTipTender(result, cardCode);
				if(total == 0){
					tenderAdded(false);
					return;
				}
			}
			String printerName = "";
			if(orderPrinter != null){
				printerName = orderPrinter.getPrinterName();
			}
			String response = serverConnector.processCard(cardXML, total, currentOrder.toXml(), cardCode, currentUser.id, currentShift, isPreAuthorization, printerName);
			String status = Utility.getElement("Status", response);
			// A connection failure returns here, before the portrait or landscape restore that
			// every other path reaches.
			if(status.contains("CONNECTION_FAILED")){
				startMagReader();
				return;
			}
			String authCode = Utility.getElement("AUTH_CODE", response);
			if(status.equalsIgnoreCase("OK")){
				String cardResult = Utility.getElement("RESULT", response);
				String printData = Utility.getElement("PrintData", response);
				String orderXml = Utility.getElement("Order", response);
				newTenderId = Utility.getIntElement("NewTenderId", response);

				// The server's returned order replaces the local one before the result is read, so
				// even a decline leaves currentOrder as the server's copy.
				currentOrder = new Order(orderXml, true);
				if(cardResult.equalsIgnoreCase("APPROVED")){

					if(!isPreAuthorization) {
						// Approved sales follow this priority: the customer tip screen, then
						// signature capture, then immediate tender and slip print. The slip data
						// is kept in cardSlipPrintData until the signature step.
						if ((customerTerminalConnector != null) && (customerTerminalConnector.isTipsScreenEnabled())){
							getCustomerTip();
						}else if (signatureCaptureScreen != null){
							cardSlipPrintData = printData;
							getSignature();
						}else{
							tenderAdded(false);
							// Print the card slip here when no tips or signature screen is used
							if(orderPrinter != null){
								if(printData != null){
									if(printData.length() > 0){
										orderPrinter.printOrder(printData);
									}
								}
							}
						}
					} else {

						// A pre-authorization adds its tender with true and offers Save or Add
						// Items without printing.
						tenderAdded(true);
						showPrimaryTab();
						TextView tv = new TextView(this);
						String message = getLiteral("Card Pre Authorization was Successful");
						tv.setText("\r\n" + getLiteral("Please Save Order or Continue Adding Items") + "\r\n");
						tv.setTextSize(18);
						tv.setGravity(Gravity.CENTER_HORIZONTAL);

						// Change the LayoutParams
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						params.gravity = Gravity.CENTER_HORIZONTAL;
						tv.setLayoutParams(params);

						tv.setPadding(0, 0, 0, 0);

						AlertDialog.Builder alert = new AlertDialog.Builder(this);
						alert.setView(tv);
						alert.setTitle(message);
						alert.setNegativeButton(getLiteral("Save"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								isSaving = true;
								// The identifier prompt runs whenever the table is null or empty.
								// Only an order with a table is saved, cleared and closed here.
								if (((usingTables) && (currentOrder.table == null)) || (currentOrder.table == null) || (currentOrder.table.length() == 0)) {
									saveScreen.getOrderIdentifier(currentOrder);
								} else {
									saveCurrentOrder();
									clearSale();
									backAction();
									dialog.dismiss();
								}
							}
						});
						alert.setPositiveButton(getLiteral("Add Items"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.cancel();
								// start entering in items
							}
						});
						AlertDialog alertDialog = alert.create();
						alertDialog.show();
					}
				} else {
					// Taxes are recomputed on the server's order after a decline.
					currentOrder = calculateTaxes(currentOrder);
					TextView tv = new TextView(this);
					tv.setText(cardResult + "\n" + authCode);
					AlertDialog.Builder alert = new AlertDialog.Builder(this);
					alert.setView(tv);
					alert.setNegativeButton(getLiteral("OK"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
							startMagReader();
						}
					});
					AlertDialog alertDialog = alert.create();
					alertDialog.show();
				}
			} else if(status.equalsIgnoreCase("FAILED")){
				TextView tv = new TextView(this);
				tv.setText(getLiteral("There was a problem in AccuSERVER saving the Order.") + "\n" +
						getLiteral("Card processing was not attempted due to this error, Please try the card again."));
				tv.setGravity(Gravity.CENTER);
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setView(tv);
				alert.setNegativeButton(getLiteral("OK"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						startMagReader();
					}
				});
				AlertDialog alertDialog = alert.create();
				alertDialog.show();
			} else {
				startMagReader();
			}
			if(wasPortrait){
				setPortrait();
			} else {
				setLandscape();
			}
		} else {
			// The reader is rearmed both before the dialog and again on OK.
			startMagReader();
			TextView tv = new TextView(this);
			tv.setBackgroundColor(0xffffff00);
			tv.setTextColor(0xff000000);
			tv.setText(errorMessage);
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(getLiteral("Problem with Card"));
			alert.setView(tv);
			alert.setNegativeButton(getLiteral("OK"), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					dialog.cancel();
					startMagReader();
				}
			});
			AlertDialog alertDialog = alert.create();
			alertDialog.show();
		}
	}

	@Override
	public void processManualCardIL(double total, String cardNumber, String expDate, boolean isPartialEntry, String creditTypeIndex, String cvv,
										   String cardHolderId, int numberPayments, double initialPayment, double paymentAmount){
		if(!checkOpenSalesOnly()){
			return;
		}
		clearEntryBuffer();

		// Any PAX, Israel EMV, PAX IL or WisePay setup bypasses the server card lookup and goes to
		// the terminal flow with all installment fields.
		if(isPaxTerminal || isPaxHandheld || (isIsrael() && hasEMVTerminalConnector()) || hasPAXEMVConnectorIL() || hasWisePayEMVConnector()) {
			processPAXEMVManualCardTransaction(total, creditTypeIndex, numberPayments, initialPayment, paymentAmount, cardNumber, expDate, cvv, cardHolderId);
		} else {
			good();

			String cardXML;
			// The fixed prefix is prepended to the card number only for partial entry. The expiry
			// is sent unchanged either way.
			if(isPartialEntry) {
				cardXML =
						"<CardNumber>1201" + cardNumber + "</CardNumber>" +
								"<Expiry>" + expDate + "</Expiry>";
			} else {
				cardXML =
						"<CardNumber>" + cardNumber + "</CardNumber>" +
								"<Expiry>" + expDate + "</Expiry>";
			}

			String cardResponse = serverConnector.getCardType(cardXML);
			String cardType = Utility.getElement("Type", cardResponse);
			String cardCode = Utility.getElement("Code", cardResponse);
			boolean isValidCard = true;
			String errorMessage = "";
			if (cardType.contains("UNKNOWN")) {
				errorMessage = getLiteral("Unknown Card Type");
				isValidCard = false;
			}
			if (cardResponse.contains("CONNECTION_FAILED")) {
				errorMessage = getLiteral("Server Connection Failed");
				isValidCard = false;
			}
			if (cardType.compareToIgnoreCase("TENDER_CODE_NOT_FOUND") == 0) {
				errorMessage = getLiteral("Tender Code Not Found for Card Type");
				isValidCard = false;
			}
			if (cardType.compareToIgnoreCase("INVALID_CARD_NUMBER") == 0) {
				errorMessage = getLiteral("Invalid Card Number");
				isValidCard = false;
			}
			if (cardCode.contains("UNKNOWN")) {
				errorMessage = getLiteral("Unknown Card Type");
				isValidCard = false;
			}
			if (cardCode.compareToIgnoreCase("TENDER_CODE_NOT_FOUND") == 0) {
				errorMessage = getLiteral("Tender Code Not Found for Card Type");
				isValidCard = false;
			}
			if (cardCode.compareToIgnoreCase("INVALID_CARD_NUMBER") == 0) {
				errorMessage = getLiteral("Invalid Card Number");
				isValidCard = false;
			}
			if (isValidCard) {
				TenderCode tc = getTenderCode(cardCode);
				if (overMaxChange(tc, total)) {
					warnOverMaxChange();
					startMagReader();
					return;
				}
			}
			if (isValidCard) {
				// The current time in milliseconds and the user's till travel with the request.
				// The shift goes only to the non-IL call.
				Date d = new Date();
				long timeNow = d.getTime();
				String printerName = "";
				if(orderPrinter != null){
					printerName = orderPrinter.getPrinterName();
				}
				String response = serverConnector.processCardIL(cardXML, total, creditTypeIndex, cvv, cardHolderId, numberPayments,
						initialPayment, paymentAmount, currentOrder.toXml(), cardCode, currentUser.id, currentUser.till,
						printerName, timeNow);
				String status = Utility.getElement("Status", response);
				if (status.contains("CONNECTION_FAILED")) {
					startMagReader();
					return;
				}
				String authCode = Utility.getElement("AUTH_CODE", response);
				if (status.equalsIgnoreCase("OK")) {
					String cardResult = Utility.getElement("RESULT", response);
					String printData = Utility.getElement("PrintData", response);
					String orderXml = Utility.getElement("Order", response);
					newTenderId = Utility.getIntElement("NewTenderId", response);

					currentOrder = new Order(orderXml, true);
					if (cardResult.equalsIgnoreCase("APPROVED")) {
						if ((customerTerminalConnector != null) && (customerTerminalConnector.isTipsScreenEnabled())){
							getCustomerTip();
						}else if (signatureCaptureScreen != null){
							cardSlipPrintData = printData;
							getSignature();
						}else{
							// Print order if no Customer Terminal connected or customer tips screen is Disabled
							if(orderPrinter != null){
								if(printData != null){
									if(printData.length() > 0){
										orderPrinter.printOrder(printData);
									}
								}
							}
							tenderAdded(false);
						}
					} else {
						currentOrder = calculateTaxes(currentOrder);
						TextView tv = new TextView(this);
						tv.setText(cardResult + "\n" + authCode);
						AlertDialog.Builder alert = new AlertDialog.Builder(this);
						alert.setView(tv);
						alert.setNegativeButton(getLiteral("OK"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.cancel();
								startMagReader();
							}
						});
						AlertDialog alertDialog = alert.create();
						alertDialog.show();
					}
				} else if (status.equalsIgnoreCase("FAILED")) {
					TextView tv = new TextView(this);
					tv.setText(getLiteral("There was a problem in AccuSERVER saving the Order.") + "\n" +
							getLiteral("Card processing was not attempted due to this error, Please try the card again."));
					tv.setGravity(Gravity.CENTER);
					AlertDialog.Builder alert = new AlertDialog.Builder(this);
					alert.setView(tv);
					alert.setNegativeButton(getLiteral("OK"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
							startMagReader();
						}
					});
					AlertDialog alertDialog = alert.create();
					alertDialog.show();
				} else {
					startMagReader();
				}
				if (wasPortrait) {
					setPortrait();
				} else {
					setLandscape();
				}
			} else {
				startMagReader();
				TextView tv = new TextView(this);
				tv.setBackgroundColor(0xffffff00);
				tv.setTextColor(0xff000000);
				tv.setText(errorMessage);
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle(getLiteral("Problem with Card"));
				alert.setView(tv);
				alert.setNegativeButton(getLiteral("OK"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						startMagReader();
					}
				});
				AlertDialog alertDialog = alert.create();
				alertDialog.show();
			}
		}
	}

	/**
	 * Returns the raw server response. Callers extract Type and Code themselves.
	 */
	public String getCardType(String cardNumber){
		String cardXML = "<CardNumber>" + cardNumber + "</CardNumber>";
		return serverConnector.getCardType(cardXML);
	}

	@Override
	public boolean isPelecard() {
		// Only PAX and LorneLia connectors are asked, and the type is matched case-insensitively.
		// All others report false.
		if(emvConnector != null) {
			if ((emvConnector.getType().compareToIgnoreCase("PAXEMVConnector") == 0) ||
					(emvConnector.getType().compareToIgnoreCase("LorneLiaEMVConnector") == 0)) {
				return emvConnector.isPelecard();
			}
		}
		return false;
	}

	@Override
	public void initializePAXEMVTerminal() {
		// Java precedence groups the first two tests: a PAX or LorneLia connector, or any terminal
		// connector, qualifies.
		if((emvConnector != null) &&
				((emvConnector.getType().compareToIgnoreCase("PAXEMVConnector") == 0) ||
				(emvConnector.getType().compareToIgnoreCase("LorneLiaEMVConnector") == 0))
				|| (emvTerminalConnector != null)){
			// An offline device stops before any prompt or terminal call.
			if (!connectedToInternet()) {
				showMessageDialog(getLiteral("Internet Offline"), getLiteral("Terminal is not connected to the Internet - unable to initialize Payment Terminal"),
						getLiteral("OK"), 18, 0);
				return;
			}
			if ((!isEMVTerminal())) {
				View.OnClickListener noListener = new View.OnClickListener() {
					public void onClick(View v) {
						confirmationDialog.dismiss();
					}
				};
				View.OnClickListener yesListener = new View.OnClickListener() {
					public void onClick(View v) {
						confirmationDialog.dismiss();
						// No progress dialog appears when progress is null. An existing one that
						// is already showing is left in place.
						if(progress != null) {
							if (!progress.isShowing()) {
								progress = ProgressDialog.show(getContext(), getLiteral("Waiting.."), getLiteral("Initializing Payment Terminal . . ."), true, true);
							}
						}
						// emvConnector takes precedence. The terminal connector is used only when
						// emvConnector is null.
						if(emvConnector != null) {
							emvConnector.initializeTerminal(true);
						} else {
							emvTerminalConnector.sendInitializeTerminal();
						}
					}
				};
				showConfirmationDialog(getLiteral("Initialize Terminal"), getLiteral("Are you sure you want to Initialize the Payment Terminal?"),
						getLiteral("No"), getLiteral("Yes"), noListener, yesListener);
			} else {
				// An EMV terminal initializes immediately without confirmation.
				emvConnector.initializeTerminal(true);
			}
		}
	}

}
