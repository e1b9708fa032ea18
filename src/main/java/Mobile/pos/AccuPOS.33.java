package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.ConfirmationDialogGP;
import Mobile.Android.EMVConnectorBase;
import Mobile.Android.EMVTerminalConnectorBase;
import Mobile.Android.MoneyCardBalanceScreenBase;
import Mobile.Android.MoneyCardTenderScreenBase;
import Mobile.Android.OrderPrinterBase;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.ShiftPrinterBase;
import Mobile.Android.Utility;
import QuasaLix.Order;
import QuasaLix.Tender;
import QuasaLix.TenderCode;
import QuasaLix.User;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.util.Vector;

public class AccuPOS extends AppCompatActivity implements AccuPOSCore {
	
	POSSocketConnector serverConnector = null;
	User currentUser = null;
	public Order currentOrder = null;
	MoneyCardBalanceScreenBase moneyCardBalanceScreen = null;
	MoneyCardTenderScreenBase moneyCardTenderScreen = null;
	public EMVConnectorBase emvConnector = null;
	EMVTerminalConnectorBase emvTerminalConnector = null;
	ConfirmationDialogGP confirmationDialog = null;
	ProgressDialog progress = null;
	Handler messageHandler = null;
	boolean wasPortrait = false;
	boolean blockCards = false;
	ShiftPrinterBase shiftPrinter = null;
	OrderPrinterBase orderPrinter = null;
	boolean printerSelected = false;
	TenderCode cibusCardTender = null;
	TenderCode tenbisCardTender = null;
	String currentShift = null;
	
	int managerOverrideAction = 0;
	Vector managerOverrideData = null;
	boolean printingPAXEMVSlip = false;
	
	@Override
	public void finishPAXEMVTransaction(final double origAmount, final double authAmount, final double gratuity, final double change, final String ccNumber,
							final String ccType, final String ccAuth, final String ccTranscode, final String pxResponse, 
							final String origin, final boolean voided, final int tenderid) {
		if ((progress != null) && progress.isShowing()) {
			messageHandler.sendEmptyMessage(28);
		}
		if (authAmount < origAmount) {
			showMessageDialog(getLiteral("Credit Card Error"), getLiteral("Authorized Amount was less than Tendered Amount. Adjusting Tendered Amount."), getLiteral("OK"), 18, 0);
		}
		
		// This branch covers an authorization above the order amount plus gratuity plus change.
		// Each button re-enters this method with the surplus moved into change or into gratuity,
		// so the re-entered call sees equal totals and skips this branch. For example, orig 20,
		// gratuity 0, change 0 and auth 25 re-enter with change 5 or with gratuity 5.
		if (authAmount > (origAmount + gratuity + change)) {
			View.OnClickListener keepListener = new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					confirmationDialog.dismiss();
					// This replaces the change passed in rather than adding to it. With orig 20,
					// gratuity 2 and auth 25, change becomes 3 whatever it was before.
					double adjustChange = authAmount - (origAmount + gratuity);
					finishPAXEMVTransaction(origAmount, authAmount, gratuity, adjustChange, ccNumber, ccType, ccAuth, ccTranscode, pxResponse, origin, voided, tenderid);
				}
			};
			View.OnClickListener treatListener = new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					confirmationDialog.dismiss();
					double adjustGratuity = authAmount - (origAmount + gratuity);
					finishPAXEMVTransaction(origAmount, authAmount, gratuity + adjustGratuity, change, ccNumber, ccType, ccAuth, ccTranscode, pxResponse, origin, voided, tenderid);
				}
			};
			
			showConfirmationDialog(getLiteral("Tender Confirmation"), getLiteral("The card amount is greater than the requested amount. Treat the remainder as Gratuity or Change?"), 
					getLiteral("Change"), getLiteral("Gratuity"), keepListener, treatListener);
			
		}
			
		// When the connector gives no card type, the type is looked up from the card number
		// instead.
		String cardType = ccType;
		if ((cardType == null) || cardType.isEmpty()) {
			String cardInfo = serverConnector.getCardType("<CardNumber>" + ccNumber + "</CardNumber>");
			cardType = Utility.getElement("Type", cardInfo);
			
		}
		else {
			log("Card Type From Connector: " + cardType);
		}
		
		String tenderInfo = serverConnector.getEMVCardTypeInfo(cardType);
		String tenderCode = Utility.getElement("TenderCode", tenderInfo);
		StringBuilder logMessage = new StringBuilder("PAX EMV Trans Response - ");
		if (currentOrder != null) {
			logMessage.append(" Order Number: " + currentOrder.orderNumber);
		}
		logMessage.append(" Trans Code: " + ccTranscode)
		.append(" Auth Code: " + ccAuth)
		.append(" Card Number: " + ccNumber)
		.append(" Card Type From Number: " + cardType)
		.append(" Orig Amount: " + origAmount)
		.append(" Auth Amount: " + authAmount)
		.append(" Is Void: " + voided);
		// If the card type has no tender mapping, the Visa mapping is used. The type is rejected
		// only if that also yields nothing.
		if ((tenderCode == null) || tenderCode.isEmpty()) {
			tenderInfo = serverConnector.getEMVCardTypeInfo("Visa");
			tenderCode = Utility.getElement("TenderCode", tenderInfo);
		}
		
		// The full terminal response is stored with the tender, while only its PrintData element
		// goes to the slip.
		String responseCopy = new String(pxResponse);
		String printData = Utility.getElement("PrintData", pxResponse);
		if ((tenderCode != null) && !tenderCode.isEmpty()) {
			TenderCode addTender = new TenderCode(tenderCode);
			logMessage.append(" EMV Tender Code " + addTender.code);
			logMessage.append(" Card Type " + addTender.cardType);
			log(logMessage.toString());
			
			// currentOrder is dereferenced here without a null check. An order numbered 0 gets no
			// tender and no slip.
			if (currentOrder.orderNumber == 0) {
				log("AccuPOSMobile FinishPAXEMVTransaction - EMV order has orderNumber equal to 0 - unable to add tender for ccTransCode " + ccTranscode + " to transaction");
				showMessageDialog(getLiteral("Credit Card Error"), getLiteral("Error adding EMV Card Tender for TransCode " + ccTranscode), getLiteral("OK"), 18, 0);
				return;
			}
			
			// For a void, every tender whose id matches tenderid is marked "V" before the void
			// entry is added. The original tender stays in the list with that status.
			if (voided && (currentOrder != null) && (currentOrder.tenderings != null)) {
				int tenderCount = currentOrder.tenderings.size();
				for (int i = 0; i < tenderCount; i++) {
					Tender t = (Tender) currentOrder.tenderings.get(i);
					if (t.id == tenderid) {
						t.status = "V";
					}
				}
			}
			addEMVTender(addTender, voided, authAmount, gratuity, ccNumber, ccAuth, ccTranscode, responseCopy, "", false, origin);	
			// The flag is set before the print thread starts. printPAXEMVCardSlip clears it, but
			// only when an order printer exists.
			printingPAXEMVSlip = true;
			new PrintEMVCardSlipThread(this, printData).start();
			messageHandler.sendEmptyMessage(61);
		}
		else {
			showMessageDialog(getLiteral("Credit Card Error"), getLiteral("Credit Card Type not recognized"), getLiteral("OK"), 18, 0);	
		}
	}
	
	public void finishPAXWorldPayEMVTransaction(final double origAmount, final double gratuity, final String ccType, final String ccNumber, 
			final String ccAuth, final String ccTranscode, final String pxResponse, final String origin, final boolean voided, final int tenderid) {
		// EBT and EBTCASH are matched without regard to case. They go down a separate path that
		// passes a fixed source string in place of origin.
		if ((ccType != null) && ((ccType.compareToIgnoreCase("EBT") == 0) || (ccType.compareToIgnoreCase("EBTCASH") == 0))) {
			finishPAXWorldPayEBTTransaction(origAmount, gratuity, ccType, ccNumber, ccAuth, ccTranscode, pxResponse, "WorldPayEMV", voided, tenderid);
			return;
		}
		if ((progress != null) && progress.isShowing()) {
			messageHandler.sendEmptyMessage(28);
		}
		
		String tenderInfo = serverConnector.getEMVCardTypeInfo(ccType);
		String tenderCode = Utility.getElement("TenderCode", tenderInfo);
		StringBuilder logMessage = new StringBuilder("PAX EMV Trans Response - ");
		if (currentOrder != null) {
			logMessage.append(" Order Number: " + currentOrder.orderNumber);
		}
		logMessage.append(" Trans Code: " + ccTranscode)
		.append(" Auth Code: " + ccAuth)
		.append(" Card Number: " + ccNumber)
		.append(" Card Type From Number: " + ccType)
		.append(" Amount: " + origAmount)
		.append(" Is Void: " + voided);
		if ((tenderCode == null) || tenderCode.isEmpty()) {
			tenderInfo = serverConnector.getEMVCardTypeInfo("Visa");
			tenderCode = Utility.getElement("TenderCode", tenderInfo);
		}
		
		String responseCopy = new String(pxResponse);
		String printData = Utility.getElement("PrintData", pxResponse);
		if ((tenderCode != null) && !tenderCode.isEmpty()) {
			TenderCode addTender = new TenderCode(tenderCode);
			logMessage.append(" EMV Tender Code " + addTender.code);
			logMessage.append(" Card Type " + addTender.cardType);
			log(logMessage.toString());
			
			if (voided && (currentOrder != null) && (currentOrder.tenderings != null)) {
				int tenderCount = currentOrder.tenderings.size();
				for (int i = 0; i < tenderCount; i++) {
					Tender t = (Tender) currentOrder.tenderings.get(i);
					if (t.id == tenderid) {
						t.status = "V";
					}
				}
			}
			double preTip = 0.0;
			// Both branches give preTipAmount, since the else branch runs only when it equals
			// origAmount. The pre-tip is added as its own tender under the same tender code. A
			// zero origAmount then ends the flow with only that tender.
			if (currentOrder.preTipAmount != 0.0) {
				if (currentOrder.preTipAmount != origAmount) {
					preTip = currentOrder.preTipAmount;
				}
				else {
					preTip = origAmount;
				}
			}
			if (preTip != 0.0) {
				addPreTipTender(preTip, addTender.code);
				if (origAmount == 0) {
					tenderAdded(false);
					return;
				}
			}
			addEMVTender(addTender, voided, origAmount, gratuity, ccNumber, ccAuth, ccTranscode, responseCopy, "", false, origin);
			printPAXEMVCardSlip(printData, false);
			messageHandler.sendEmptyMessage(6);
			messageHandler.sendEmptyMessage(61);
		}
		else {
			showMessageDialog(getLiteral("Credit Card Error"), getLiteral("Credit Card Type not recognized"), getLiteral("OK"), 18, 0);	
		}
	}
	
	public void finishPAXWorldPayEBTTransaction(final double origAmount, final double gratuity, final String cardType, final String cardNumber, 
			final String cardAuth, final String transactionCode, final String resultDetails, final String resultSource, final boolean isVoid, final int voidTender) {
		if ((progress != null) && progress.isShowing()) {
			messageHandler.sendEmptyMessage(28);
		}
		StringBuilder logMessage = new StringBuilder("PAX EMV Trans Response - ");
		if (currentOrder != null) {
			logMessage.append(" Order Number: " + currentOrder.orderNumber);
		}
		logMessage.append(" Trans Code: " + transactionCode)
		.append(" Auth Code: " + cardAuth)
		.append(" Card Number: " + cardNumber)
		.append(" Card Type From Number: " + cardType)
		.append(" Amount: " + origAmount)
		.append(" Is Void: " + isVoid);

		String responseCopy = new String(resultDetails);
		String printData = Utility.getElement("PrintData", resultDetails);
		TenderCode ebtTender = null;
		// EBT and EBTCASH resolve to the same tender. Any other cardType leaves ebtTender null.
		// cardType must be non-null, because compareToIgnoreCase is called on it.
		if (cardType.compareToIgnoreCase("EBT") == 0) {
			ebtTender = getEbtCardTender();
		}
		else if (cardType.compareToIgnoreCase("EBTCASH") == 0) {
			ebtTender = getEbtCardTender();
		}
		
		String tenderTypeInfo = "";
		if (ebtTender != null) {
			tenderTypeInfo = " EBT Tender Code " + ebtTender.code;
			tenderTypeInfo += " Card Type " + ebtTender.cardType;
		}
		logMessage.append(tenderTypeInfo);
		log(logMessage.toString());
		
		if (isVoid && (currentOrder != null) && (currentOrder.tenderings != null)) {
			int tenderCount = currentOrder.tenderings.size();
			for (int i = 0; i < tenderCount; i++) {
				Tender t = (Tender) currentOrder.tenderings.get(i);
				if (t.id == voidTender) {
					t.status = "V";
				}
			}
		}
		double preTip = 0.0;
		// Same pre-tip rule as the EMV path. ebtTender must be non-null here, which holds only
		// when cardType was EBT or EBTCASH.
		if (currentOrder.preTipAmount != 0.0) {
			if (currentOrder.preTipAmount != origAmount) {
				preTip = currentOrder.preTipAmount;
			}
			else {
				preTip = origAmount;
			}
		}
		if (preTip != 0.0) {
			addPreTipTender(preTip, ebtTender.code);
			if (origAmount == 0) {
				tenderAdded(false);
				return;
			}
		}
		addEMVTender(ebtTender, isVoid, origAmount, gratuity, cardNumber, cardAuth, transactionCode, responseCopy, "", false, resultSource);
		printPAXEMVCardSlip(printData, false);
		messageHandler.sendEmptyMessage(6);
		messageHandler.sendEmptyMessage(61);
	}
	
	/**
	 * The optional 1.5 second pause is taken before printing. Both flags are cleared after the
	 * print call, and the method does nothing when there is no order printer.
	 */
	public void printPAXEMVCardSlip(final String printData, boolean sleep) {
		if (orderPrinter != null) {
			if (sleep) {
				try {
					Thread.sleep(1500);
				}
				catch (Exception ex) {}
			}
			orderPrinter.printEMVCardSlip(printData);
			printerSelected = false;
			printingPAXEMVSlip = false;
		}
	}
	 
	@Override
	public void printPAXEMVEndofDayReport(String printData) {
		String status = shiftPrinter.printerStatus();
		if ((status != null) && (status.contains("OK") || status.contains("Printer is Busy"))) {
			int statusCounter = 10;
			// Busy is retried every 100 ms for at most 10 tries, about one second. A status that
			// contains neither OK nor Busy falls through, and nothing is printed or shown.
			while (status.contains("Printer is Busy") && (statusCounter > 0)) {
				try {
					Thread.sleep(100);
				}
				catch (Exception ex) {}
				
				status = shiftPrinter.printerStatus();
				statusCounter --;
			}
			
			if (status.contains("OK")) {
				shiftPrinter.printEMVEndOfDayReport(printData);
			}
			else {
				showShiftPrinterStatus(status);
			}
			
			// The last action is reset only when a status came back, whether or not printing
			// happened.
			resetLastAction();
		}
		else if (status == null) {
			showShiftPrinterStatus(status);
		}
		
	}
	
	@Override
	public void processManualGiftCard(final double amount, String cardNumber) {
		if (!checkOpenSalesOnly()) {
			return;
		}
		good();
		String result = "";
		int transactionSuccess = 1;
		String cardInfo = "<CardNumber>" + cardNumber + "</CardNumber>";
		String cardTypeInfo = serverConnector.getCardType(cardInfo);
		String tenderCode = Utility.getElement("Type", cardTypeInfo);
		String tenderText = Utility.getElement("Code", cardTypeInfo);
		
		// The checks run in order and each failing one overwrites result, so the last match
		// decides the message. Any failure sets transactionSuccess to 0.
		if (tenderCode.contains("UNKNOWN")) {
			result = getLiteral("Unknown card type");
			transactionSuccess = 0;
		}
		if (cardTypeInfo.contains("CONNECTION_FAILED")) {
			result = getLiteral("Server Connection Failed");
			transactionSuccess = 0;
		}
		if (tenderCode.compareToIgnoreCase("TENDER_CODE_NOT_FOUND") == 0) {
			result = getLiteral("Gift Card Tender Code Not Found");
			transactionSuccess = 0;
		}
		if (tenderCode.compareToIgnoreCase("INVALID_CARD_NUMBER") == 0) {
			result = getLiteral("Invalid Card Number");
			transactionSuccess = 0;
		}
		if (tenderText.contains("UNKNOWN")) {
			result = getLiteral("Unknown Tender Code");
			transactionSuccess = 0;
		}
		if (tenderText.compareToIgnoreCase("TENDER_CODE_NOT_FOUND") == 0) {
			result = getLiteral("Gift Card Tender Code Not Found");
			transactionSuccess = 0;
		}
		if (tenderText.compareToIgnoreCase("INVALID_CARD_NUMBER") == 0) {
			result = getLiteral("Invalid Card Number");
			transactionSuccess = 0;
		}
		
		// The max change check runs only for a recognized card and before any pre-tip tender is
		// added. Failing it leaves the order unchanged and rearms the reader.
		if ((transactionSuccess != 0) && overMaxChange(getTenderCode(tenderCode), amount)) {
			warnOverMaxChange();
			startMagReader();
			return;
		}
		
		if (transactionSuccess != 0) {
			double preTip = 0.0;
			// Same pre-tip rule as the EMV paths. The pre-tip is added before the card is charged,
			// and an amount of 0 finishes with the pre-tip alone.
			if (currentOrder.preTipAmount != 0.0) {
				if (currentOrder.preTipAmount != amount) {
					preTip = currentOrder.preTipAmount;
				}
				else {
					preTip = amount;
				}
			}
			if (preTip != 0.0) {
				addPreTipTender(preTip, tenderText);
				if (amount == 0.0) {
					tenderAdded(false);
					return;
				}
			}
			String results = serverConnector.processGiftCard(cardInfo, amount, currentOrder.toXml(), tenderText, currentUser.id, currentShift);
			String status = Utility.getElement("Status", results);
			result = Utility.getElement("RESULT", results);
			String auth = Utility.getElement("AUTH_CODE", results);
			if (status.equalsIgnoreCase("OK") && result.equalsIgnoreCase("APPROVED")) {
				double authAmount = Utility.getDoubleElement("AMOUNT_APPROVED", results);
				// A partial approval only warns. The amount actually applied comes from the order
				// returned below.
				if (authAmount < amount) {
					showMessageDialog(getLiteral("Gift Card Notification"), getLiteral("Authorized Amount was less than Tendered Amount. Adjusting Tendered Amount."), getLiteral("OK"), 18, 0);
				}
				String order = Utility.getElement("Order", results);
				// The local order is replaced by the order the server returned, so its tenders are
				// taken from the server's copy.
				currentOrder = new Order(order, true);
				if (result.equalsIgnoreCase("APPROVED")) {
					tenderAdded(false);
					
				}
				else {
					TextView view = new TextView(this);
					view.setBackgroundColor(Color.YELLOW);
					view.setTextColor(Color.BLACK);
					view.setText(result + "\n" + auth);
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setView(view);
					builder.setNegativeButton(getLiteral("OK"), new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int ii) {
							dialog.cancel();
							startMagReader();
						}
					});
					builder.create().show();
				}
			}
			else if (status.equalsIgnoreCase("FAILED")) {
				startMagReader();
				result = getLiteral("There was a problem in AccuSERVER saving the Order.");
				result += "\n" + getLiteral("Gift Card processing was not attempted due to this error, Please try the card again.");
				TextView view = new TextView(this);
				view.setText(result);
				view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setView(view);
				builder.setNegativeButton(getLiteral("OK"), new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int ii) {
						dialog.cancel();
						startMagReader();
					}
				});
				
				builder.create().show();
			}
			else {
				startMagReader();
			}
			// The screen orientation recorded earlier is restored after every recognized card
			// attempt.
			if (wasPortrait) {
				setPortrait();
			}
			else {
				setLandscape();
			}
		}
		else {
			startMagReader();
			TextView view = new TextView(this);
			view.setBackgroundColor(Color.YELLOW);
			view.setTextColor(Color.BLACK);
			view.setText(result);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(view);
			builder.setTitle(getLiteral("Problem with Card"));
			builder.setNegativeButton(getLiteral("OK"), new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int ii) {
					dialog.cancel();
					startMagReader();
				}
			});
			builder.create().show();
		}
	}
	
	@Override
	public boolean hasMoneyCardScreens() {
		return ((moneyCardTenderScreen != null) && (moneyCardBalanceScreen != null));
	}
	
	@Override
	public TenderCode getTenbisCardTender() {
		return tenbisCardTender;
	}
	
	@Override
	public TenderCode getCibusCardTender() {
		return cibusCardTender;
	}
	
	@Override
	public void showMoneyCardTenderScreen(String cardNumber, TenderCode cardTender) {
		if (currentOrder == null) {
			return;
		}
		if (!checkOpenSalesOnly()) {
			return;
		}
		
		// A negative balance means the order is already overtendered. The small tolerance keeps
		// rounding noise in the doubles from counting as overtendering. Without the access right,
		// the card and tender are saved with an action code and nothing is shown yet.
		double balanceDue = currentOrder.total - getTenderTotal();
		if (balanceDue < -0.0001) {
			if (!hasAccess(2147483648L)) {
				managerOverrideData = new Vector();
				managerOverrideData.add(cardNumber);
				managerOverrideData.add(cardTender);
				managerOverrideAction = 16;
				return;
			}
		}
		
		// Card blocking is checked after the overtender check. A blocked setup shows a message and
		// opens no screen.
		if (blockCards) {
			showMessageDialog(getLiteral("Credit Cards Not Configured"), getLiteral("AccuServer is not configured to process credit card") + "\r\n" + getLiteral("pre authorizations.") + "\r\n" + getLiteral("Please contact AccuPOS support."), getLiteral("OK"), 18, 0);
		}
		else if (moneyCardTenderScreen != null) {
			DecimalFormat decimalFormatter = new DecimalFormat("###0.00");
			String tenderXML = "";
			if (cardTender != null) {
				tenderXML = cardTender.toXml();
			}

			// Strip the track sentinels from a swiped card number
			if (cardNumber != null) {
				// A swiped card number is wrapped in a start sentinel and a trailing question
				// mark. Only the characters between them are kept, so ";4111?" becomes "4111". A
				// number without both ends is used unchanged.
				if ((cardNumber.startsWith(";") && cardNumber.endsWith("?")) ||
					(cardNumber.startsWith("!") && cardNumber.endsWith("?"))) {
					int start = cardNumber.indexOf(";");
					if (start == -1) {
						start = cardNumber.indexOf("!");
					}
					if (start == -1) {
						start = 0;
					}
					cardNumber = cardNumber.substring(start + 1, cardNumber.length() - 1);
				}
			}
			String screenData = "<CardNumber>"+cardNumber+"</CardNumber>";
			screenData += tenderXML;
			moneyCardTenderScreen.showScreen(balanceDue, screenData);
			// An empty card number means none was typed or swiped, so the connector is asked for a
			// swipe after a short pause. A null cardNumber would throw here.
			if (hasWisePayEMVConnector() && cardNumber.isEmpty()) {
				try {
					Thread.sleep(300);
				} catch (Exception q) {
				}
				emvConnector.getCardSwipe("", 0.0);
			} else if (isIsrael() && hasEMVTerminalConnector() && cardNumber.isEmpty()) {
				emvTerminalConnector.listenForTerminalSwipe(true);
			}
		}
		
	}
	
	@Override
	public void showMoneyCardBalanceScreen(String cardNumber, TenderCode cardTender) {
		// Balance lookups skip the order and overtender checks that tendering applies, and depend
		// only on card blocking and the screen existing.
		if (blockCards) {
			showMessageDialog(getLiteral("Credit Cards Not Configured"), getLiteral("AccuServer is not configured to process credit card") + "\r\n" + getLiteral("pre authorizations.") + "\r\n" + getLiteral("Please contact AccuPOS support."), getLiteral("OK"), 18, 0);
		}
		else if (moneyCardBalanceScreen != null) {
			String tenderXML = "";
			if (cardTender != null) {
				tenderXML = cardTender.toXml();
			}
			
			// Strip the track sentinels from a swiped card number
			if (cardNumber != null) {
				if ((cardNumber.startsWith(";") && cardNumber.endsWith("?")) ||
					(cardNumber.startsWith("!") && cardNumber.endsWith("?"))) {
					int start = cardNumber.indexOf(";");
					if (start == -1) {
						start = cardNumber.indexOf("!");
					}
					if (start == -1) {
						start = 0;
					}
					cardNumber = cardNumber.substring(start + 1, cardNumber.length() - 1);
				}
			}
			String screenData = "<CardNumber>" + cardNumber +"</CardNumber><Action>Balance</Action>";
			screenData += tenderXML;
			moneyCardBalanceScreen.showScreen(screenData);
			// An empty card number waits for a swipe from whichever connector is present.
			if (hasWisePayEMVConnector() && cardNumber.isEmpty()) {
				emvConnector.getCardSwipe("", 0.0);
			} else if (isIsrael() && hasEMVTerminalConnector() && cardNumber.isEmpty()) {
				emvTerminalConnector.listenForTerminalSwipe(true);
			}
		}
		
	}
}
