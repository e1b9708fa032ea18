package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.CardTenderingScreen;
import Mobile.Android.CashTenderingScreen;
import Mobile.Android.CustomerSelectionScreen;
import Mobile.Android.CustomerTerminalConnectorBase;
import Mobile.Android.CustomerTerminalTipsScreen;
import Mobile.Android.EMVConnectorBase;
import Mobile.Android.GiftCardSalesScreenBase;
import Mobile.Android.GraphicsProviderBase;
import Mobile.Android.LoginScreenBase;
import Mobile.Android.MagCardReader;
import Mobile.Android.MoneyCardBalanceScreenBase;
import Mobile.Android.MoneyCardTenderScreenBase;
import Mobile.Android.POSLoadScreen;
import Mobile.Android.POSSaveScreen;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.ReceiptOptionsScreenBase;
import Mobile.Android.SignatureCaptureScreenBase;
import Mobile.Android.Utility;
import Mobile.Android.WisePayEMVConnector;
import Mobile.Foodservice.Modules.ChangeServerSelectorBase;
import Mobile.Foodservice.Modules.POSItemChoicesSelectorBase;
import Mobile.Foodservice.Modules.TipsScreenBase;
import QuasaLix.Company;
import QuasaLix.CompanySetupInfo;
import QuasaLix.Order;
import QuasaLix.TaxCode;
import QuasaLix.Tender;
import QuasaLix.TenderCode;
import QuasaLix.User;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

/**
 * Activity that holds the current order and user and routes card swipes, money card sales, voids
 * and balance checks to the server connector and whichever screen is showing.
 */
public class AccuPOS extends AppCompatActivity implements AccuPOSCore
{

	
	POSSocketConnector serverConnector = null;
	CustomerTerminalConnectorBase customerTerminalConnector = null;
	User currentUser = null;
	public Order currentOrder = null;
	POSLoadScreen loadScreen=null;
	POSSaveScreen saveScreen=null;	
	TipsScreenBase tipsScreen = null;
	POSItemChoicesSelectorBase choicesSelector = null;
	LoginScreenBase loginScreen =null;
	CashTenderingScreen cashScreen=null;
	CardTenderingScreen giftcardScreen=null;
	GiftCardSalesScreenBase giftcardSalesScreen = null;
	MoneyCardBalanceScreenBase moneyCardBalanceScreen=null;
	MoneyCardTenderScreenBase moneyCardTenderScreen=null;
	ReceiptOptionsScreenBase receiptOptionsScreen=null;
	SignatureCaptureScreenBase signatureCaptureScreen=null;
	CustomerTerminalTipsScreen customerTerminalTipsScreen = null;
	public EMVConnectorBase emvConnector = null;
	GraphicsProviderBase graphicsProvider = null;
	ChangeServerSelectorBase changeServer = null;
	public boolean isCustomerTerminal = false;
	public boolean isEMVTerminal = false;
	Handler messageHandler = null;
	MagCardReader magCardReader = null;
	boolean enableOrderNumberScan = false;
	String cardSlipPrintData = "";
	public boolean usingTables = false;
	CustomerSelectionScreen customerScreen = null;
	int newTenderId = 0;
	Company thisCompany = null;
	/**
	 * Set only on a customer or EMV terminal, where setSwipe keeps the raw bytes instead of
	 * routing them.
	 */
	byte[] savedSwipe = null;
	CompanySetupInfo companySetup = null;
	/**
	 * Cache filled by getTaxCodeList; an empty list counts as not loaded.
	 */
	ArrayList taxCodeList = new ArrayList();
	boolean isFullScreen = false;
	boolean isPaxTerminal = false;
	boolean isPaxHandheld = false;
	boolean hasVirtualPaxEMV = false;
	boolean isWintechTerminal = false;
	boolean isAccuPOSMapleTouch = false;
	boolean isAccuPOSMapleTouch13 = false;
	boolean getComoGiftsPreTender = false;
	
	
	
	@Override
	public void processMoneyCard(String moneyCardID, double amount, TenderCode tenderCode, int operation) 
	{
		resetLastAction();
		
		//if there is a pre tip amount, and it is different from the full amount...
		//pre-tip amount processed first
		double preTipAmount = 0.0;
		// A pre-tip equal to the full amount is taken whole. Otherwise only the pre-tip part is
		// taken here, and the amount sent to the server is not reduced by it: pre-tip 5.00 on
		// amount 20.00 adds a 5.00 pre-tip tender and still sends 20.00.
		if (currentOrder.preTipAmount != 0.0) {
			if (currentOrder.preTipAmount != amount) {
				preTipAmount = currentOrder.preTipAmount;
			} else {
				preTipAmount = amount;
			}
		}
		
		if (preTipAmount != 0.0) {
			addPreTipTender(preTipAmount, tenderCode.code);
			//if there is zero amount left to process, then return.
			if (amount == 0.0) {
				tenderAdded(false);
				return;
			}
		}		
		
		
		
		// A pre-tip tender added above stays on the order when this returns.
		if (currentOrder==null || currentUser==null)
			return;
		
		String response = serverConnector.processMoneyCard(moneyCardID,amount,currentOrder.toXml(),tenderCode.code, currentUser.till, operation);
		String status = Utility.getElement("Status", response);
		if (status.equalsIgnoreCase("OK")) 
		{			
			String authCode = Utility.getElement("AUTH_CODE", response);
			String result = Utility.getElement("RESULT", response);
			String orderXml=Utility.getElement("Order", response);		
			// The server's order replaces the local one before the result is checked, so a decline
			// also carries the server's copy.
			currentOrder = new Order(orderXml,true);
			
			if (result.equalsIgnoreCase("APPROVED")) 
			{
				
				String printData = Utility.getElement("PrintData", response);
				newTenderId = Utility.getIntElement("NewTenderId", response);
				//if customer terminal tips are enabled - ask for tip
				//else if there is a signature capture screen, ask for a signature
				//else add tender and finish up
				if(customerTerminalConnector != null && customerTerminalConnector.isTipsScreenEnabled()) {
					getCustomerTip();
				} else if (signatureCaptureScreen != null) {
					// Print data is kept only on the signature path.
					cardSlipPrintData = printData;
					getSignature();				
				} else {
					tenderAdded(false);
				}
			} else {
					
				// Taxes are recalculated only on a decline; an approved order is used as returned.
				currentOrder = calculateTaxes(currentOrder);
				if(graphicsProvider != null) {	
					startMagReader();
					showMessageDialog(getLiteral("Card not Processed"), result+"\n"+authCode, getLiteral("OK"), 15, 20);
				} else {
					TextView message = new TextView(this);
					message.setText(result+"\n"+authCode);
					AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
					builder1.setView(message);
					builder1.setPositiveButton(getLiteral("OK"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							 startMagReader();
						}
					});				
					AlertDialog errorDialog = builder1.create();
					errorDialog.show();			
				}
			}
		} else {
			// On a non-OK status the order is replaced only when the response carries a non-empty
			// one.
			String orderXml=Utility.getElement("Order", response);
			if (orderXml!=null && !orderXml.isEmpty())
				currentOrder = new Order(orderXml,true);		
			if (status.equalsIgnoreCase("FAILED")) {
				startMagReader();	
				
				TextView message = new TextView(this);
				message.setText(getLiteral("There was a problem in AccuSERVER saving the Order.")+"\n"+
						getLiteral("Card processing was not attempted due to this error, Please try the card again."));
				message.setGravity(Gravity.CENTER);
				AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
				builder1.setView(message);
				builder1.setNegativeButton(getLiteral("OK"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						startMagReader();
					}
				});				
				AlertDialog errorDialog = builder1.create();
				errorDialog.show();					
			} else {
				startMagReader();
			}
		}		
	}

	/**
	 * Returns true only when the server approves the void. On an OK status the order is replaced
	 * and taxes recalculated whether or not the void was approved.
	 */
	public boolean processMoneyCardVoid(Tender tender) {
		
		boolean sale_void = false;
		
		if (currentOrder==null) {			
			return sale_void;
		}
		
		// The open-sales check runs before the last action is reset, so a refusal leaves that
		// state untouched.
		if (!checkOpenSalesOnly())
			return sale_void;
		
		resetLastAction();
		
		String response = serverConnector.processMoneyCardVoid(tender.cardNumber, tender.reference, tender.amount,
									currentOrder.toXml(), tender.code, currentUser.till);
		
		String status = Utility.getElement("Status", response);
		if (status.equalsIgnoreCase("OK")) 
		{			
			String authCode = Utility.getElement("AUTH_CODE", response);
			String result = Utility.getElement("RESULT", response);
			String orderXml=Utility.getElement("Order", response);		
			currentOrder = new Order(orderXml,true);
			currentOrder = calculateTaxes(currentOrder);
			
			if (result.equalsIgnoreCase("APPROVED")) 
			{
				sale_void = true;
			} else {
				
				TextView message = new TextView(this);
				message.setText(result+"\n"+authCode);
				AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
				builder1.setView(message);
				builder1.setNegativeButton(getLiteral("OK"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						startMagReader();
					}
				});				
				AlertDialog errorDialog = builder1.create();
				errorDialog.show();
			}
		} else  {
			if (status.equalsIgnoreCase("FAILED")) {
				
				TextView message = new TextView(this);
				message.setText(getLiteral("There was a problem in AccuSERVER saving the Order.")+"\n"+
						getLiteral("Processing was not attempted due to this error, Please try again."));
				message.setGravity(Gravity.CENTER);
				AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
				builder1.setView(message);
				builder1.setNegativeButton(getLiteral("OK"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						startMagReader();
					}
				});				
				AlertDialog errorDialog = builder1.create();
				errorDialog.show();
								
			} else {
				startMagReader();
			}
		}
		
		return sale_void;
	}
	
	
	@Override
	public void processMoneyCardBalance(String moneyCardID, TenderCode tenderCode)
	{
		resetLastAction();
		
		String response = serverConnector.processMoneyCardBalance(moneyCardID, tenderCode.code);
		String status = Utility.getElement("Status", response);
		String result = Utility.getElement("RESULT", response);
		String balance = Utility.getElement("BALANCE", response);
		// Nothing is shown when the status is not OK.
		if (status.equalsIgnoreCase("OK")) 
		{
			if (result.equalsIgnoreCase("APPROVED")) {
				showMessageDialog(getLiteral("Money Card Balance"), "\n"+balance, getLiteral("OK"), 15, 20);	
			}
			else {
				showMessageDialog(getLiteral("Money Card Error"), "\n"+result, getLiteral("OK"), 15, 20);
			}
		}		
	}
	
	@Override
	public void setSwipe(byte[]swipe) {
		
		// Customer and EMV terminals keep the swipe and skip all screen routing below; the order's
		// swipe is not set.
		if(isCustomerTerminal == true || isEMVTerminal == true) {
			savedSwipe = swipe;
			Message msg = messageHandler.obtainMessage(48, getLiteral("Card Swipe Successful"));
    		messageHandler.sendMessage(msg);
			good();
			return;
		}
		
		// A swipe while the tips, cash or choices screen is showing is dropped before it reaches
		// the order.
		if (tipsScreen != null && tipsScreen.isShowing())
			return;
		if (cashScreen != null && cashScreen.isShowing())
			return;
		if (choicesSelector != null && choicesSelector.isShowing()) {
			return;
		}
		if (saveScreen != null && saveScreen.isShowing()) {
		}
		
		// With tables in use a showing save screen drops the swipe here, so the save-screen branch
		// below only runs without tables.
		if (usingTables) {
			if (saveScreen!=null && saveScreen.isShowing()) return;
		}
		
		
		
		if(currentOrder!=null)
			currentOrder.swipe = swipe;
		good();
		
		char[] swChars = null;
		int length = swipe.length;
		swChars = new char[length];
		for (int i = 0; i < length; i++)
			swChars[i] = (char)swipe[i];
		String swString=new String(swChars);
		
		// Order of these checks decides which showing screen receives the swipe; the first match
		// wins.
		if (loginScreen!=null && loginScreen.isShowing()) {
			loginScreen.setSwipe(swString);
		} else if(giftcardSalesScreen!=null && giftcardSalesScreen.isShowing()) {
			// Removes the ';' and '?' characters before the number goes to the gift card screen.
			swString = swString.replace("?", "");
			swString = swString.replace(";", "");
			//pass the swiped card number to the gift card sales screen
			giftcardSalesScreen.setSwipe(swString);
			Message msg = messageHandler.obtainMessage(12);
    		messageHandler.sendMessage(msg);
    		
		} else if(giftcardScreen!=null && giftcardScreen.isShowing()) {
			swString = swString.replace("?", "");
			swString = swString.replace(";", "");
			//swipe on gift card to purchase...
			ArrayList params = new ArrayList();
			params.add(-1d);
			params.add("<CardNumber>"+swString+"</CardNumber>");
			
			Message msg = messageHandler.obtainMessage(53, params);
    		messageHandler.sendMessage(msg);
		} else if (saveScreen != null && saveScreen.isShowing()) {
			//parse card holder from swipe data in cd
			currentOrder.orderId = getCardHolderFromSwipe(swString);
			Message msg = messageHandler.obtainMessage(101);
    		messageHandler.sendMessage(msg);
		} else if (loadScreen!=null && currentOrder == null) {
			String orderName = getCardHolderFromSwipe(swString);
			Message msg = getMessageHandler().obtainMessage(91, orderName);
			getMessageHandler().sendMessage(msg);
		} else {
			if (swString.contains("\u05e3") && swString.contains("?")) {
				swString = swString.replace("\u05e3", "");
				swString = swString.replace("?", "");
			}
			String cardType = serverConnector.getCardType(swString);
			String data = Utility.getElement("Data", cardType);
			String expiry = parseCardExpiration(swString);
			
			// A failed connection ends routing without a message or a reader restart.
			if (cardType.contains("CONNECTION_FAILED"))
				return;			
			if ((data.contains("UNKNOWN")) && 
					customerScreen!=null && customerScreen.isShowing()) {
				Message msg = messageHandler.obtainMessage(32, swString);
				messageHandler.sendMessage(msg);
				return;
			}
			
			if (data.contains("UNKNOWN") || data.contains("EXPIRED") || data.contains("INVALID")) {
				// && binds tighter than ||: the card is rejected when both money card screens are
				// absent, or both exist and neither is showing. With only one of them present, no
				// rejection happens here.
				if (moneyCardTenderScreen == null && moneyCardBalanceScreen == null 
						|| (moneyCardTenderScreen != null && !moneyCardTenderScreen.isShowing() && 
								moneyCardBalanceScreen != null && !moneyCardBalanceScreen.isShowing())) {
					String type = Utility.getElement("Type", data);
					Message msg = messageHandler.obtainMessage(7,type);
					messageHandler.sendMessage(msg);

					startMagReader();
					return;
				}
			}
			if (currentOrder!=null && cardTenderAvailable()) {	
				expiry = "<Expiry>"+expiry+"</Expiry>";
				Message msg;
				if (hasMoneyCardScreens() && (moneyCardTenderScreen.isShowing() || moneyCardBalanceScreen.isShowing())) {					
					msg = messageHandler.obtainMessage(56,swString);
				} else {				
					// The card number comes from the "%B" track 1 prefix; a swipe without it puts
					// an empty CardNumber in the data.
					data = Utility.replaceXmlBlock(data, "CardNumber", "<CardNumber>" + 
							getCardNumberFromSwipe(swString) + "</CardNumber>");									
					data = data + expiry + "<CardHolder>"+getCardHolderFromSwipe(swString)+"</CardHolder>";
					msg = messageHandler.obtainMessage(5, data);
				}
				messageHandler.sendMessage(msg);
			}
		}		
	}
	
	/**
	 * The holder is the second '^' field, trimmed: "%B1234^DOE/JOHN^2512" gives "DOE/JOHN". No '^'
	 * gives "".
	 */
	private String getCardHolderFromSwipe(String swString) {
		String cardHolder = "";
		//the card holder name is the second '^' separated field
		String [] holders = swString.split("\\^");
		if (holders.length > 1)
			cardHolder = holders[1].trim();
		return cardHolder;
	}
	
	//track 1 and track 2 data formats
	public String parseCardExpiration(String swString) {
		String expiration = "";
		//skip a leading control or space character
		char acceptableChar = swString.charAt(0);
		// Only one leading character below '!' is skipped.
		if (acceptableChar < '!') {
			int nChar = 1;
			acceptableChar = swString.charAt(nChar);
		}
		switch (acceptableChar) {
			//track 1 format
			case 'E':
			case '%':
				//find the start of the cc and nn block
				int firstFSep = swString.indexOf('^');
				if (firstFSep > -1) {
					//find the start of the expiry block
					int expStart = swString.indexOf('^', firstFSep+1);				
					if (expStart > -1) {
						//YYMM to MMYY
						if (expStart+5 < swString.length()) {
							expiration = swString.substring(expStart+3,expStart+5) + swString.substring(expStart+1,expStart+3); 							
						}
					}
				}
				break;
			case ';':
				char separator = '=';
				//check for field separator data format....
				int fSep = swString.indexOf(separator);
				if (fSep > -1) {
					//find the start of the expiry block
					int expStart = fSep+1;
					if (expStart+4 < swString.length()) {
						//YYMM to MMYY
						expiration = swString.substring(expStart+2,expStart+4) + swString.substring(expStart, expStart+2);
					}
				}
				break;
		}		
		return expiration;
	}
	

	
	/**
	 * Returns the text between "%B" and the first '^', or "" when either is missing.
	 */
	private String getCardNumberFromSwipe(String swString) {
		String cardNumber = "";
		//look for %B as start
		int pndLoc = swString.indexOf("%B");
		
		int secLoc = swString.indexOf('^');
		if (pndLoc > -1 && secLoc > -1) {
			cardNumber = swString.substring(pndLoc+2, secLoc);
		}
		
		return cardNumber;
	}
	@Override
	public Company getCompanyInfo() {		
		return thisCompany;
	} 

	@Override
	public CompanySetupInfo getCompanySetupInfo() {
		return companySetup;
	}
	
	@Override
	public boolean isIsrael() {
		
		// System resources give the device locale, not the app's.
		Configuration cfg = Resources.getSystem().getConfiguration();
		Locale locale = cfg.locale;
		// With no company setup this returns false even on an IL device locale.
		if (companySetup != null && locale != null) {
			
			locale.getCountry();
			//use company setup first
			if (companySetup.country.compareToIgnoreCase("IL") == 0)
				return true;
			
			//as backup
			if (locale.getCountry().compareToIgnoreCase("IL") == 0)
				return true;
		}
		
		return false;
	}
	@Override
	public boolean enableOrderNumberScan() {
		return enableOrderNumberScan;
	}
	
	@Override
	public ArrayList getTaxCodeList() {
		String taxCodeXml = null;
		// Only a non-empty cached list is returned; if the server gives no tax codes, every call
		// asks the server again.
		if (taxCodeList != null && (taxCodeList.size() > 0)) return taxCodeList;
		taxCodeList = new ArrayList();
		Vector taxCodes = Utility.getElementList("TaxCode", serverConnector.getTaxCodes());
		int size = taxCodes.size();
		for (int i = 0; i < size; i++) {
			taxCodeXml = (String) taxCodes.get(i);
			TaxCode taxCd = new TaxCode(taxCodeXml);
			taxCodeList.add(taxCd);
		}
		return taxCodeList;
	}
	
	@Override
	public boolean hasSignatureCaptureScreen() {
		return signatureCaptureScreen != null;
	}
	
	@Override
	public boolean hasReceiptOptionsScreen() {
		return receiptOptionsScreen != null;
	}
	
	@Override
	public boolean hasTipScreen() {
		return customerTerminalTipsScreen != null;
	}
	
	@Override
	public boolean hasServerSelectorScreen() {
		return changeServer != null;
	}
	
	@Override
	public boolean hasMagCardReader() {
		return magCardReader != null;
	}

	@Override
	public boolean isCustomerTerminal() {
		return isCustomerTerminal;
	}

	@Override
	public boolean isEMVTerminal() {
		return isEMVTerminal;
	}

	@Override
	public boolean isFullScreen() {
		return isFullScreen;
	}
	
	@Override
	public boolean isPaxTerminal() {		
		return isPaxTerminal;
	}

	@Override
	public boolean isPaxHandheld() {		
		return isPaxHandheld;
	}
	
	@Override
	public boolean hasPAXEMVConnectorIL() {
				
		// Either type name matches, ignoring case.
		return emvConnector != null && (emvConnector.getType().compareToIgnoreCase("PAXEMVConnector")==0 
									|| emvConnector.getType().compareToIgnoreCase("LorneLiaEMVConnector")==0);
	}
	
	@Override
	public boolean hasWisePayEMVConnector() {
		return emvConnector != null && emvConnector instanceof WisePayEMVConnector;
	}
	
	public boolean hasVirtualPaxEMV() {
		return hasVirtualPaxEMV;
	}

	@Override
	public boolean isWintechTerminal() {		
		return isWintechTerminal;
	}	

	@Override
	public boolean isAccuPOSMapleTouch() {		
		return isAccuPOSMapleTouch;
	}
	
	@Override
	public boolean isAccuPOSMapleTouch13() {		
		return isAccuPOSMapleTouch13;
	}
	
	@Override
	public boolean isGetComoGiftsPreTender() {		
		return getComoGiftsPreTender;
	}
	
	public void viewOrderOnCustomerTerminal() {
		//if customerTerminal connector instance is available, then show order
		if(customerTerminalConnector != null && customerTerminalConnector.customerTerminalIsReady()) {
			customerTerminalConnector.displayOrder(currentOrder);
		}
	}
	
	public void viewChangeOnCustomerTerminal(double change) {
		//if customerTerminal connector instance is available, then show change
		if(customerTerminalConnector != null && customerTerminalConnector.customerTerminalIsReady()) {
			customerTerminalConnector.displayChange(change);
		}
	}
	
	@Override
	public void listenForTerminalSwipe(boolean listen) {
		
		//check if order is null, or order has no line items
		if (currentOrder == null || currentOrder.lineItems == null || currentOrder.lineItems.size() == 0)
			return;

		//check if customer terminal present and can process a swipe
		if (customerTerminalConnector != null && customerTerminalConnector.isTerminalSwipeEnabled()) {
			//call to request swipe on customer terminal
			customerTerminalConnector.listenForTerminalSwipe(listen);
		}
		
	}
}
