package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.Utility;

import QuasaLix.TenderCode;
import android.app.Dialog;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Dialog holding the terminal configuration as public fields, which loadValues fills from the
 * configuration text.
 */
public class SettingsScreen extends Dialog
{	
	AccuPOSCore program = null;

	public boolean isRetailMode = false;
	public String keySetName = "";
	public boolean useTables = false;
	public boolean showAmountDue = false;
	public boolean showTotal = false;
	public boolean showDiscount = false;
	public boolean roundChangeDown = false;
	public String forceGuestCount = "Off";
	public boolean carryOut = false;
	public boolean delivery = false;
	public boolean showCheckTabOnOrderStart = false;
	public boolean showCustomerSearchKeypad = false;
	public boolean customerAutoSearch = false;
	public boolean hideCustomerPhone = false;
	public boolean showCustomerAddress = false;
	public boolean hasGenericScale = false;
	public boolean hasMagellanScale = false;
	public String genericScaleWeightType = "LB";
	public String genericScalePort = "/dev/ttyS1";
	public String genericScaleDataBits = "8";
	public String genericScaleStopBits = "1";
	public String genericScaleParity = "None";
	public String genericScalePrecision = "3";
	public String genericScaleBaudRate = "9600";
	public boolean genericScaleSamplingMode = false;
	public boolean showSeats = false;
	public boolean showManualChoices = false;
	public boolean emailReceipts = false;
	public boolean smsReceipts = false;
	public boolean signatureCapture = false;
	public boolean autoGratuity = false;
	public boolean alwaysGetId = false;
	public boolean tablesMainScreen = false;
	public boolean tablesListIsDefaultLoad = false;
	public boolean thumbViewIsDefaultLoad = false;
	public boolean outboundIsDefaultLoad = false;
	public boolean useComo = false;
	public boolean getComoGiftsPreTender = false;
	public boolean getComoBenefitsPreTender = false;
	public boolean allowMultipleComoGifts = true;
	public boolean autoAddComoBenefits = false;
	public boolean showClockInOutButton = false;
	public boolean adjustAsDiscount = false;
	public String openOrderSort = "LastFirst";
	public boolean hasDeliveryDrivers = false;
	public boolean getPriceOnZero = false;
	public boolean hasSalesReps = false;
	public boolean hasMTACashDrawer = true;
	public boolean autoReconnect = false;
	public boolean getServerAtOrderStart = false;
	public boolean itemNotFoundDialog = false;
	public boolean useZOutEndingCashCalculator = false;
	public boolean getStartingCash = false;
	public boolean skipEndingCash = false;
	public boolean allowMultipleOrdersPerTable = false;
	public boolean useDiscountReasons = false;
	public int outboundOrdersNewMinutes = 0;
	public int outboundOrdersLateMinutes = 0;
	public int outboundOrdersOverDueMinutes = 0;
	public boolean allowItemPriceUpdate = false;
	public String autoCompleteKey = "";
	public boolean hideMenuButtonPrice = false;
	public boolean customerRequired = false;
	public boolean enableOrderNumberScan = false;
	public boolean emailOpenOrders = false;
	public boolean useRoundUp = false;
	public boolean warnOnHandQty = false;
	public boolean useCameraScanner = false;
	boolean doEAN8 = false;
	boolean doUPCE = false;
	boolean doISBN10 = false;
	boolean doUPCA = false;
	boolean doEAN13 = false;
	boolean doISBN13 = false;
	boolean doI25 = false;
	boolean doDATABAR = false;
	boolean doDATABAREXP = false;
	boolean doCODABAR = false;
	boolean doCODE39 = false;
	boolean doPDF417 = false;
	boolean doQRCODE = false;
	boolean doCODE93 = false;
	boolean doCODE128 = false;
	boolean removeLeading = false;
	boolean removeTrailing = false;
	public boolean noLogoPrint = false;
	public boolean allowReweighByQty = true;
	
	public boolean receiptPrompt = false;
	public boolean removeOriginalPrice = false;
	public boolean printTare = false;
	public boolean receiptPrinterRemoveFoodService = false;
	public boolean receiptPrinterRemoveCallNumber = false;
	public String printerName = "";
	public String printerPort = "";
	public String printerAddress = "";
	public String printerType = "";
	public boolean printerPortable = false;
	public boolean printerCashDrawer = false;
	public boolean printerCashDrawer2 = false;
	public boolean printTimeSlip = false;
	public boolean reprintSignatureSlip = false;
	public boolean printPaymentReceipt = true;
	public boolean printVatTax = true;
	public String summarizeReceiptText = "";
	
	public String shiftPrinterName = "";
	public String shiftPrinterPort = "";
	public String shiftPrinterAddress = "";
	public String shiftPrinterType = "";
	public boolean shiftPrinterPortable = false;
	public boolean shiftPrinterRemoveFoodService = false;

	public String receiptCopies = "";
	public String signatureCopies = "";
	public String accountCopies = "";
	
	public String secondaryPrinter1Name = "";
	public String secondaryPrinter1Port = "";
	public String secondaryPrinter1Address = "";
	public String secondaryPrinter1Description = "";
	public String secondaryPrinter1Type = "";
	public String secondaryPrinter2Name = "";

	public String terminalId = "";
	
	/**
	 * Parses the configuration text into the fields of this screen. Modules are handled in the
	 * order they appear, and when several modules write the same field, the last one wins. Many
	 * flags are only ever switched on here, so a module missing from a later call does not switch
	 * them off again. A non-numeric value passed to Integer.valueOf or Integer.parseInt throws
	 * NumberFormatException out of this method. Fields read before that point keep their new
	 * values and the rest stay as they were.
	 */
	public void loadValues(String params)
	{
		configHasChanged = false;
		
		// Only the camera scanner flags are reset for each call. removeLeading and removeTrailing
		// are not reset, so once true they stay true in later calls.
		useCameraScanner = false;
		doEAN8 = false;
		doUPCE = false;
		doISBN10 = false;
		doUPCA = false;
		doEAN13 = false;
		doISBN13 = false;
		doI25 = false;
		doDATABAR = false;
		doDATABAREXP = false;
		doCODABAR = false;
		doCODE39 = false;
		doPDF417 = false;
		doQRCODE = false;
		doCODE93 = false;
		doCODE128 = false;
		
		Vector<Hashtable> modNames = new Vector<Hashtable>();
		// modNames is filled alongside the returned list, so index i in both refers to the same
		// Module element; the loop relies on that pairing.
		Vector<String> modules = Utility.getElementList("Module", params, modNames);
		int modCount = modules.size();
		for (int i=0;i<modCount;i++)
		{
			String moduleName = modules.get(i);
			Hashtable attributes = (Hashtable)modNames.get(i);
			// Matching uses contains, so a shorter name already covers the longer variants listed
			// beside it; RetailButtonsView also matches GraphicalRetailButtonsViewGP. The last
			// matching module sets keySetName, and a missing Keyset attribute clears it to "".
			if (moduleName.contains("FoodServiceMenusView") || moduleName.contains("FoodServiceMenusViewGP") || 
					moduleName.contains("HandheldMenusViewGP") || moduleName.contains("HandheldMenusViewILGP") ||
					moduleName.contains("GraphicalMenusViewGP") || moduleName.contains("GraphicalMenusViewILGP") || 
					moduleName.contains("HandheldMenusViewAltGP") || moduleName.contains("HandheldMenusViewAltILGP") || 
					moduleName.contains("RetailButtonsView") || moduleName.contains("RetailButtonsViewGP") || 
					moduleName.contains("GraphicalRetailButtonsViewGP") || moduleName.contains("GraphicalRetailButtonsViewILGP") )
			{
				String keyset = (String)attributes.get("Keyset");
				if (keyset == null)
					keyset = "";
				this.keySetName = keyset;
			}
			// A missing SortOrder resets the sort to "LastFirst" rather than keeping an earlier
			// value.
			if (moduleName.contains("FoodServiceSelectOrderView") || moduleName.contains("FoodServiceSelectOrderViewGP") || 
					moduleName.contains("SelectOrderView") || moduleName.contains("SelectOrderViewGP"))
			{
				String sortOrder = (String)attributes.get("SortOrder");
				if (sortOrder == null)
					sortOrder = "LastFirst";
				this.openOrderSort = sortOrder;
			}
			if (moduleName.contains("RetailButtonsView") || moduleName.contains("RetailButtonsViewGP") || 
					moduleName.contains("GraphicalRetailButtonsViewGP") || moduleName.contains("GraphicalRetailButtonsViewILGP"))
			{
				this.isRetailMode = true;
				// Integer.valueOf throws NumberFormatException on empty or non-numeric text, so
				// Columns and Rows must be whole numbers when present.
				String columns = (String)attributes.get("Columns");
				if (columns != null)
					this.buttonColumns = Integer.valueOf(columns);
				String rows = (String)attributes.get("Rows");
				if (rows != null)
					this.buttonRows = Integer.valueOf(rows);
				this.autoHideButtons = false;
				String autoHide = (String)attributes.get("AutoHide");
				if (autoHide != null && autoHide.equalsIgnoreCase("True"))
					this.autoHideButtons = true;
			}
			// isRetailMode is only ever set to true in this method. This test therefore sees a
			// retail buttons module only if one came earlier in the list or an earlier call set
			// the flag. A price change screen listed before the retail module leaves
			// allowItemPriceUpdate unchanged.
			if (this.isRetailMode)
			{
				if (moduleName.contains("PriceQuantityChangeScreenGP") || moduleName.contains("PriceQuantityChangeScreenVatIncludedGP"))
					this.allowItemPriceUpdate = true;
			}
			if (moduleName.contains("TablesView") || moduleName.contains("TablesViewGP") || moduleName.contains("TablesViewSmallGP"))
			{
				this.useTables = true;
				String main = (String)attributes.get("MainScreen");
				if (main != null && main.equalsIgnoreCase("True"))
					this.tablesMainScreen = true;
			}
			if (moduleName.contains("OutboundOrdersScreenGP") || moduleName.contains("OutboundOrdersScreenILGP"))
			{
				// The minutes restart at 0 for each matching module, and absent or empty
				// attributes leave them at 0.
				this.outboundOrdersNewMinutes = 0;
				this.outboundOrdersLateMinutes = 0;
				this.outboundOrdersOverDueMinutes = 0;
				String newMinutes = (String)attributes.get("NewMinutes");
				if (newMinutes != null && !newMinutes.isEmpty())
					this.outboundOrdersNewMinutes = Integer.parseInt(newMinutes);
				String lateMinutes = (String)attributes.get("LateMinutes");
				if (lateMinutes != null && !lateMinutes.isEmpty())
					this.outboundOrdersLateMinutes = Integer.parseInt(lateMinutes);
				String overDueMinutes = (String)attributes.get("OverDueMinutes");
				if (overDueMinutes != null && !overDueMinutes.isEmpty())
					this.outboundOrdersOverDueMinutes = Integer.parseInt(overDueMinutes);
			}
			if (moduleName.contains("ReceiptOptionsScreen") || moduleName.contains("ReceiptOptionsScreenSmall") ||
					moduleName.contains("ReceiptOptionsScreenGP") || moduleName.contains("ReceiptOptionsScreenSmallGP"))
			{
				this.emailReceipts = true;
			}
			// The summarize option is read only when a CustomerTerminalListener appears anywhere
			// in params, not necessarily in this module.
			if (moduleName.contains("ReceiptOptionsScreen") && params.contains("CustomerTerminalListener"))
			{
				this.summarizeReceiptOption = false;
				String summarizeOption = (String)attributes.get("ShowSummarize");
				if (summarizeOption != null && summarizeOption.equalsIgnoreCase("True"))
					this.summarizeReceiptOption = true;
			}
			if (moduleName.contains("SMSReceiptScreenGP"))
			{
				this.smsReceipts = true;
			}
			if (moduleName.contains("SelectReprintOrderScreen") || moduleName.contains("SelectReprintOrderScreenGP") || moduleName.contains("SelectReprintOrderScreenPreviewGP")) 
			{
				String reprintSig = (String)attributes.get("ReprintSignatureSlip");
				if (reprintSig != null && !reprintSig.isEmpty() && reprintSig.equalsIgnoreCase("True"))
					this.reprintSignatureSlip = true;
			}
			if (moduleName.contains("DisplayTotalView") || moduleName.contains("DisplayTotalViewIL") || moduleName.contains("DisplayTotalViewGP") || moduleName.contains("DisplayTotalViewILGP"))
			{
				String amountDue = (String)attributes.get("Due");
				if (amountDue != null && amountDue.equalsIgnoreCase("True"))
					this.showAmountDue = true;
				String total = (String)attributes.get("Total");
				if (total != null && total.equalsIgnoreCase("True"))
					this.showTotal = true;
				String discount = (String)attributes.get("Discount");
				if (discount != null && discount.equalsIgnoreCase("True"))
					this.showDiscount = true;
			}
			if (moduleName.contains("ILChangeRounder"))
			{
				String roundDown = (String)attributes.get("RoundDown");
				if (roundDown != null && roundDown.equalsIgnoreCase("True"))
					this.roundChangeDown = true;
			}
			if (moduleName.contains("CheckTabView") || moduleName.contains("CheckTabViewGP") || moduleName.contains("CheckTabViewIL"))
			{
				// Off, Start and End become the display texts. Any other or missing value leaves
				// forceGuestCount as it was.
				String forceGuest = (String)attributes.get("ForceGuestCount");
				if (forceGuest != null && forceGuest.equalsIgnoreCase("Off"))
					this.forceGuestCount = "Do Not Force";
				else if (forceGuest != null && forceGuest.equalsIgnoreCase("Start"))
					this.forceGuestCount = "On Order Start";
				else if (forceGuest != null && forceGuest.equalsIgnoreCase("End"))
					this.forceGuestCount = "On Order End";
				String carryout = (String)attributes.get("CarryOutDefault");
				if (carryout != null && carryout.equalsIgnoreCase("True"))
					this.carryOut = true;
				String delively = (String)attributes.get("DeliveryDefault");
				if (delively != null && delively.equalsIgnoreCase("True"))
					this.delivery = true;
				String checkTabStart = (String)attributes.get("ShowOnOrderStart");
				if (checkTabStart != null && checkTabStart.equalsIgnoreCase("True"))
					this.showCheckTabOnOrderStart = true;
				String serverStart = (String)attributes.get("GetServerAtOrderStart");
				if (serverStart != null && serverStart.equalsIgnoreCase("True"))
					this.getServerAtOrderStart = true;
			}
			if (moduleName.contains("DisplayOrderView") || moduleName.contains("DisplayOrderViewIL") || moduleName.contains("DisplayOrderViewUK") || 
					moduleName.contains("DisplayOrderViewGP") || moduleName.contains("DisplayOrderViewILGP") || moduleName.contains("DisplayOrderViewUKGP"))
			{
				String seats = (String)attributes.get("Seats");
				if (seats != null && seats.equalsIgnoreCase("True"))
					this.showSeats= true;
			}
			if (moduleName.contains("SelectChoicesView") || moduleName.contains("SelectChoicesViewGP"))
			{
				String manual = (String)attributes.get("ManualChoices");
				if (manual != null && manual.equalsIgnoreCase("True"))
					this.showManualChoices= true;
			}
			if (moduleName.contains("PaymentsTabView") || moduleName.contains("PaymentsTabViewIL") || moduleName.contains("PaymentsTabViewUK") || 
					moduleName.contains("PaymentsTabViewGP") || moduleName.contains("PaymentsTabViewILGP"))
			{
				String auto = (String)attributes.get("AutoGratuity");
				if (auto != null && auto.equalsIgnoreCase("True"))
					this.autoGratuity = true;
			}
			if (moduleName.contains("PaymentsTabViewGP") || moduleName.contains("PaymentsTabViewILGP"))
			{
				String preAuth = (String)attributes.get("PreAuth");
				if (preAuth != null && preAuth.equalsIgnoreCase("True"))
					this.preAuthOrders = true;
			}
			if (moduleName.contains("EditOrderIdScreen") || moduleName.contains("EditOrderIdScreenGP") ||
					moduleName.contains("EditOrderIdScreenILGP"))
			{
				String auto = (String)attributes.get("AlwaysGetId");
				if (auto != null && auto.equalsIgnoreCase("True"))
					this.alwaysGetId = true;
			}
			if (moduleName.contains("SignatureCaptureScreen") || moduleName.contains("SignatureCaptureScreenGP"))
			{
				this.signatureCapture = true;
			}
			// PAXCustomerTerminalConnector also contains this name, so it passes through this
			// block as well as its own block below.
			if (moduleName.contains("CustomerTerminalConnector"))
			{
				String id = (String)attributes.get("TerminalID");
				if (id != null && !id.isEmpty())
					this.terminalId = id;
				String port = (String)attributes.get("Port");
				if (port != null && !port.isEmpty())
					this.terminalPort = port;
				this.isUsingLegacyTerminal = true;
				this.isUsingIntegratedTerminal = false;
			}
			// Between this block and the CustomerTerminalConnector block, the one processed later
			// decides whether the legacy or the integrated terminal flag is left on.
			if (moduleName.contains("CustomerDisplayConnector"))
			{
				this.isUsingIntegratedTerminal = true;
				String config = (String)attributes.get("TerminalConfig");
				if (config != null && !config.isEmpty())
					this.terminalConfig = config;
				// isPaxTerminal is set by the PAX connector, EMV and scale blocks further down.
				// Here it reflects only modules listed earlier or a previous call.
				if ((this.isPaxTerminal || program.isAccuPOSMapleTouch() || program.isAccuPOSMapleTouch13()) && getCustomerTerminalConfig(this.terminalConfig))
				{
					if (this.customerTerminalConfig != null && !this.customerTerminalConfig.isEmpty())
					{
						// The display mode follows the CustomerDisplayImageViewGP line of the
						// terminal config. No such line gives line-items mode, a line containing
						// "Width=100" gives full-screen ads, and any other line gives mixed mode.
						// The three mode flags are only set here, never cleared.
						String modLine = getModuleLine("CustomerDisplayImageViewGP", this.customerTerminalConfig);
						if (modLine == null || modLine.isEmpty())
							this.terminalLineItemsMode = true;
						else if (modLine.contains("Width=100"))
							this.terminalFullScreenAdsMode = true;
						else this.terminalMixedMode = true;
					}
				}
				this.isUsingLegacyTerminal = false;
				this.isUsingIntegratedTerminal = true;
			}
			if (moduleName.contains("CashTenderScreen") || moduleName.contains("CashTenderScreenGP"))
			{
				int i1=0;
				while (i1<10)
				{
					int btnId = i1+1;
					String label = (String)attributes.get("Button" + btnId);
					if (label != null)
					{
						// Each ButtonN value must read "label;value". Without a ';' there is no
						// second element, and propids[1] throws ArrayIndexOutOfBoundsException.
						// Button1 to Button10 fill slots 0 to 9, and absent buttons keep their
						// earlier label and value.
						String [] propids = label.split(";");
						this.cashButtonLabel[i1] = propids[0];
						this.cashButtonValue[i1] = propids[1];
					}
					i1++;
				}
				int i2 = 0;
				while (i2<10)
				{
					int btnId = i2+1;
					String label = (String)attributes.get("ForeignBtn" + btnId);
					if (label != null)
					{
						String [] btnText = label.split(";");
						this.foreignPresetButtonLabel[i2] = btnText[0];
						this.foreignPresetButtonValue[i2] = btnText[1];
					}
					i2++;
				}
			}
			// contains("TenderScreen") also matches the cash, card and gift card tender screens,
			// so any of them carrying CheckTenderCodes rebuilds the list.
			if (moduleName.contains("TenderScreen") || moduleName.contains("TenderScreenGP"))
			{
				String tenderCodeValue = (String)attributes.get("CheckTenderCodes");
				if (tenderCodeValue != null)
				{
					// The list is rebuilt from scratch in the order the codes are written, so
					// "CHK;TRAV" adds the CHK matches before the TRAV ones. Codes compare ignoring
					// case. A code with no entry in tenderCodes is dropped, and a code matching
					// several entries adds each of them.
					String[] propids = tenderCodeValue.split(";");
					if (propids != null && propids.length > 0)
					{
						int count = propids.length;
						this.checkTenderCodes = new Vector<TenderCode>();
						for (int k = 0; k < count; k++)
						{
							String code = propids[k];
							int ccount = tenderCodes.size();
							for (int j=0;j<ccount;j++)
							{
								TenderCode tc = (TenderCode)tenderCodes.get(j);
								if (code.compareToIgnoreCase(tc.code) == 0)
								{
									this.checkTenderCodes.add(tc);
								}
							}
						}
					}
				}
			}
			if (moduleName.contains("CheckInformationScreen") ||
					moduleName.contains("CheckInformationScreenIL") ||
					moduleName.contains("CheckInformationScreenGP") ||
					moduleName.contains("CheckInformationScreenILGP"))
			{
				this.useCheckInfoScreen = true;
				String cf1 = (String)attributes.get("CheckField1"); 
				if (cf1 != null && !cf1.isEmpty())
					this.checkField1Text = cf1;
				String cf2 = (String)attributes.get("CheckField2"); 
				if (cf2 != null && !cf2.isEmpty())
					this.checkField2Text = cf2;
				String cf3 = (String)attributes.get("CheckField3"); 
				if (cf3 != null && !cf3.isEmpty())
					this.checkField3Text = cf3;
				String cf4 = (String)attributes.get("CheckField4"); 
				if (cf4 != null && !cf4.isEmpty())
					this.checkField4Text = cf4;
				String cf5 = (String)attributes.get("CheckField5"); 
				if (cf5 != null && !cf5.isEmpty())
					this.checkField5Text = cf5;
			}
			// The last two names must match exactly, ignoring case; the others match anywhere in
			// the module name.
			if (moduleName.contains("CardTenderScreenSmallGP") || 
					moduleName.contains("CardTenderScreenIL") || 
					moduleName.contains("CardTenderScreenPAXGP") || 
					moduleName.compareToIgnoreCase("CardTenderScreen") == 0 || 
					moduleName.compareToIgnoreCase("TriPOSEMVCardTenderScreenGP") == 0)
			{
				this.ccAuthOnly = false;
				String authOnly = (String)attributes.get("AuthOnly");
				if (authOnly != null && authOnly.equalsIgnoreCase("True"))
					this.ccAuthOnly = true;
				// This overwrites any value PaymentsTabViewGP set from its PreAuth attribute, so
				// whichever of the two modules comes later decides preAuthOrders.
				this.preAuthOrders = false;
				String preAuth = (String)attributes.get("PreAuthorizeOrders");
				if (preAuth != null && preAuth.equalsIgnoreCase("True"))
					this.preAuthOrders = true;
				// A whole number parses directly. Otherwise a decimal is truncated toward zero, so
				// "25.75" becomes 25, and anything unparseable sets 0. An absent attribute keeps
				// the earlier amount.
				String amount = (String)attributes.get("PreAuthAmount");
				if (amount != null)
				{
					try
					{
						this.preAuthAmount = Integer.valueOf(amount);
					}
					catch (Exception ex)
					{
						try
						{
							this.preAuthAmount = (int)Double.parseDouble(amount);
						}
						catch (Exception exx)
						{
							this.preAuthAmount = 0;
						}
					}
				}
			}
			if (moduleName.contains("GiftcardTenderScreen") || moduleName.contains("GiftcardSalesScreen") || 
					moduleName.contains("GiftcardTenderScreenGP") || moduleName.contains("GiftcardSalesScreenGP"))
			{
				String digits = (String)attributes.get("CardDigits");
				if (digits != null)
					this.giftCardDigits = Integer.valueOf(digits);
			}
			if (moduleName.contains("DisplayRetailOrderView") || moduleName.contains("DisplayRetailOrderViewCA") || 
					moduleName.contains("DisplayRetailOrderViewIL") || 
				    moduleName.contains("DisplayRetailOrderViewUK") || moduleName.contains("DisplayRetailOrderViewGP") || 
				    moduleName.contains("DisplayRetailOrderViewILGP") ||
				    moduleName.contains("DisplayRetailOrderViewCAGP") || moduleName.contains("DisplayRetailOrderViewUK`GP"))
			{
				this.showItemId = false;
				String itemid = (String)attributes.get("ShowItemId");
				if (itemid != null && itemid.equalsIgnoreCase("True"))
					this.showItemId = true;
				this.showOriginalPrice = false;
				String origprice = (String)attributes.get("ShowOriginalPrice");
				if (origprice != null && origprice.equalsIgnoreCase("True"))
					this.showOriginalPrice = true;
				this.showDiscountPercent = false;
				String showpct = (String)attributes.get("ShowDiscountPercent");
				if (showpct != null && showpct.equalsIgnoreCase("True"))
					this.showDiscountPercent = true;
				this.allowChangeTotal = true;
				String allowtotal = (String)attributes.get("AllowChangeTotal");
				if (allowtotal != null && allowtotal.equalsIgnoreCase("False"))
					this.allowChangeTotal = false;
				this.allowReweighByQty = true;
				String reweighByQty = (String)attributes.get("AllowReweighByQty");
				if (reweighByQty != null && reweighByQty.equalsIgnoreCase("False"))
					this.allowReweighByQty = false;
				this.autoHideOrderView = false;
				String hide = (String)attributes.get("Hide");
				if (hide != null && hide.equalsIgnoreCase("True"))
					this.autoHideOrderView = true;
				String decs = (String)attributes.get("PriceDecimals");
				if (decs != null)
					this.priceDecimals = Integer.valueOf(decs);
				decs = (String)attributes.get("QuantityDecimals");
				if (decs != null)
					this.quantityDecimals = Integer.valueOf(decs);
				decs = (String)attributes.get("TotalDecimals");
				if (decs != null)
					this.totalDecimals = Integer.valueOf(decs);
			}
			if (moduleName.contains("ScanLineView") || moduleName.contains("ScanLineViewGP") || 
					moduleName.contains("ItemSearchScreen") || moduleName.contains("ItemSearchScreenIL") ||
					moduleName.contains("ItemSearchScreenGP") || moduleName.contains("ItemSearchScreenILGP"))
			{
				this.showOnHand = false;
				String onhand = (String)attributes.get("ShowOnHand");
				// Boolean.parseBoolean returns true only for "true" in any case, so a value such
				// as "yes" gives false. The scan line and item search screens both write this
				// field, and the later module wins.
				if (onhand != null && !onhand.isEmpty())
					this.showOnHand = Boolean.parseBoolean(onhand);
			}
			if (moduleName.contains("ItemSearchScreen") || moduleName.contains("ItemSearchScreenIL") ||
					moduleName.contains("ItemSearchScreenGP") || moduleName.contains("ItemSearchScreenILGP"))
			{
				this.showAccountingId = false;
				String showaccount = (String)attributes.get("ShowAccountingId");
				if (showaccount != null && showaccount.equalsIgnoreCase("True"))
					this.showAccountingId = true;
				this.minItemSearchLength = 0;
				String minfilter = (String)attributes.get("MinFilterLength");
				if (minfilter != null)
					this.minItemSearchLength = Integer.valueOf(minfilter);
			}
			if (moduleName.contains("ComoScanScreen") || moduleName.contains("ComoSelectGiftsScreen") ||
					moduleName.contains("ComoScanScreenGP") || moduleName.contains("ComoSelectGiftsScreenGP") ||
					moduleName.contains("ComoSelectGiftsScreenILGP"))
			{
				this.useComo = true;
				if (moduleName.contains("ComoSelectGiftsScreen") || moduleName.contains("ComoSelectGiftsScreenGP") || 
						moduleName.contains("ComoSelectGiftsScreenILGP"))
				{
					// A missing or non-"True" value turns multiple gifts off, overriding the
					// field's true default whenever a gifts screen is present.
					String multiple = (String)attributes.get("AllowMultipleGifts");
					if (multiple != null && multiple.equalsIgnoreCase("True"))
						this.allowMultipleComoGifts = true;
					else this.allowMultipleComoGifts = false;
					
					String autoadd = (String)attributes.get("AutoAddBenefits");
					if (autoadd != null && autoadd.equalsIgnoreCase("True"))
						this.autoAddComoBenefits = true;
					else this.autoAddComoBenefits = false;
				}
			}
			if (moduleName.contains("LoginScreen") || moduleName.contains("LoginScreenWithLogo") || moduleName.contains("LoginScreenWithLogoGP"))
			{
				this.showClockInOutButton = false;
				String clockInButton = (String)attributes.get("ShowClockInButton");
				if (clockInButton != null && clockInButton.equalsIgnoreCase("True"))
					this.showClockInOutButton = true;
			}
			if (moduleName.contains("PriceQuantityChangeScreenGP") || moduleName.contains("PriceQuantityChangeScreenVatIncludedGP"))
			{
				this.adjustAsDiscount = false;
				String adjustAsDiscountValue = (String)attributes.get("AdjustAsDiscount");
				if (adjustAsDiscountValue != null && adjustAsDiscountValue.equalsIgnoreCase("True"))
					this.adjustAsDiscount = true;
			}
			if (moduleName.contains("CustomerTerminalTotalView"))
			{
				// Shares showAmountDue and showTotal with DisplayTotalView; either module can
				// switch them on, and neither switches them off.
				String amountDue = (String)attributes.get("Due");
				if (amountDue != null && amountDue.equalsIgnoreCase("True"))
					this.showAmountDue = true;
				String total = (String)attributes.get("Total");
				if (total != null && total.equalsIgnoreCase("True"))
					this.showTotal = true;
			}
			if (moduleName.contains("CustomerTerminalListener"))
			{
				this.isCustomerTerminal = true;				
				// terminalId and terminalPort are shared with the connector and the EMV listener;
				// the last module with a non-empty value wins.
				String id = (String)attributes.get("TerminalID");
				if (id != null && !id.isEmpty())
					this.terminalId = id;
				String port = (String)attributes.get("Port");
				if (port != null && !port.isEmpty())
					this.terminalPort = port;
			}
			if (moduleName.contains("EMVTerminalListener"))
			{
				this.isEMVTerminal = true;				
				String id = (String)attributes.get("TerminalID");
				if (id != null && !id.isEmpty())
					this.terminalId = id;
				String port = (String)attributes.get("Port");
				if (port != null && !port.isEmpty())
					this.terminalPort = port;
			}
			if (moduleName.contains("LorneLiaEMVConnector"))
			{
				// Only an explicit "False" turns off the automatic end of day; an absent attribute
				// means on.
				String autoEnd = (String)attributes.get("AutoEndOfDay");
				if (autoEnd != null && autoEnd.equalsIgnoreCase("False"))
					this.autoEndOfDay = false;
				else this.autoEndOfDay = true;
				String autoEndTime = (String)attributes.get("AutoEndOfDayTime");
				if (autoEndTime != null && !autoEndTime.isEmpty())
					this.autoEndOfDayTime = autoEndTime;
			}
			if (moduleName.contains("UniMagShuttle"))
			{
				this.hasUniMag = true;
			}
			if (moduleName.contains("SyviViaReader"))
			{
				this.hasSyviVia = true;
			}
			if (moduleName.contains("CustomerTerminalTipsScreen"))
			{
				this.terminalTips = true;
			}
			if (moduleName.contains("CustomerTerminalRetailOrderView"))
			{
				// Writes the same decimal fields as DisplayRetailOrderView, so the later module in
				// the list sets them.
				String decs = (String)attributes.get("PriceDecimals");
				if (decs != null)
					this.priceDecimals = Integer.valueOf(decs);
				decs = (String)attributes.get("QuantityDecimals");
				if (decs != null)
					this.quantityDecimals = Integer.valueOf(decs);
				decs = (String)attributes.get("TotalDecimals");
				if (decs != null)
					this.totalDecimals = Integer.valueOf(decs);
			}
			if (moduleName.contains("CustomerThankYouScreen"))
			{
				String msg = (String)attributes.get("ThankYouMessage");
				if (msg != null)
					this.thankYouMessage = msg;
			}
			if (moduleName.contains("CustomerTerminalImageView"))
			{
				this.showImageDisplay = true;
				this.autoResizeImages = true;
				String resize = (String)attributes.get("AutoResize");
				if (resize != null && resize.equalsIgnoreCase("False"))
					this.autoResizeImages = false;
				String dur = (String)attributes.get("ImageDuration");
				if (dur != null)
					this.imageDuration = Integer.valueOf(dur);
			}
			if (moduleName.contains("EConduitEMVCardTenderScreen") || moduleName.contains("EConduitEMVCardTenderScreenGP"))
			{
				this.useEConduitEMV = true;
				// Gratuity can only be switched off here; a "True" value does not turn it back on.
				String gratuity = (String)attributes.get("Gratuity");
				if (gratuity != null && gratuity.equalsIgnoreCase("False"))
					this.askEConduitGratuity = false;
				String termName = (String)attributes.get("TerminalName");
				if (termName != null)
					this.eConduitTerminalName = termName;
				String showSuggested = (String)attributes.get("ShowSuggestedTips");
				if (showSuggested != null && showSuggested.equalsIgnoreCase("True"))
					this.showSuggestedTips = true;
				else this.showSuggestedTips = false;
				// TipPercent1 to TipPercent4 fill slots 0 to 3, and a missing percentage keeps the
				// earlier value.
				if (showSuggestedTips)
				{
					int i2=0;
					while (i2<4)
					{
						int btnId = i2+1;
						String tipPercent = (String)attributes.get("TipPercent" + btnId);
						if (tipPercent != null)
							this.showSuggestedTipsValue[i2] = tipPercent;
						i2++;
					}					
				}
			}
			if (moduleName.contains("TriPOSEMVCardTenderScreenGP"))
			{
				this.useTriPOSEMV = true;
				String gratuity = (String)attributes.get("Gratuity");
				// An absent Gratuity or ConfirmAmount keeps the earlier choice. Gift card swipe is
				// on unless the attribute is "False".
				if (gratuity != null && gratuity.equalsIgnoreCase("False"))
					this.askTriPOSGratuity = false;
				else if (gratuity != null && gratuity.equalsIgnoreCase("True"))
					this.askTriPOSGratuity = true;
				String confamt = (String)attributes.get("ConfirmAmount");
				if (confamt != null && confamt.equalsIgnoreCase("False"))
					this.askTriPOSConfirmAmount = false;
				else if (confamt != null && confamt.equalsIgnoreCase("True"))
					this.askTriPOSConfirmAmount = true;
				String swipe = (String)attributes.get("EnableGiftCardSwipe");
				if (swipe != null && swipe.equalsIgnoreCase("False"))
					this.enableTriPOSGiftCardSwipe = false;
				else this.enableTriPOSGiftCardSwipe = true;
				String termName = (String)attributes.get("TerminalName");
				if (termName != null)
					this.triPOSTerminalName = termName;
				String showSuggested = (String)attributes.get("ShowSuggestedTips");
				if (showSuggested != null && showSuggested.equalsIgnoreCase("True"))
					this.triPOSShowSuggestedTips = true;
				else this.triPOSShowSuggestedTips = false;
				// TipPercent1 to TipPercent3 fill slots 0 to 2 here, one fewer than the EConduit
				// screen reads.
				if (triPOSShowSuggestedTips)
				{
					int i2=0;
					while (i2<3)
					{
						int btnId = i2+1;
						String tipPercent = (String)attributes.get("TipPercent" + btnId);
						if (tipPercent != null)
							this.triPOSShowSuggestedTipsValue[i2] = tipPercent;
						i2++;
					}					
				}
			}
			if (moduleName.contains("CardTenderScreenSmallGP"))
			{
				this.useManualCards = true;
			}
			// small card screens go through the payment terminal only when a terminal connector is configured
			if ((moduleName.contains("CardTenderScreenSmallPAXUSGP") || 
				 moduleName.contains("CardTenderScreenSmallPAXGP") || 
				 moduleName.contains("CardTenderScreenSmallILGP")) && 
					(params.contains("EMVTerminalConnector") || 
					 params.contains("CustomerTerminalConnector")))
			{
				this.usePaymentTerminalEMV = true;
			}
			else if (moduleName.contains("CardTenderScreenSmallPAXUSGP") && 
					!(params.contains("EMVTerminalConnector") || 
					  params.contains("CustomerTerminalConnector")))
			{
				this.useUSEMV = true;
			}
			if (moduleName.contains("CustomerTerminalConnector") || moduleName.contains("EMVTerminalConnector"))
			{
				// Both connector kinds share these fields; the last module with a non-empty value
				// wins.
				String id = (String)attributes.get("TerminalID");
				if (id != null && !id.isEmpty())
					this.paymentTerminalId = id;
				String port = (String)attributes.get("Port");
				if (port != null && !port.isEmpty())
					this.paymentTerminalPort = port;
			}
			if (moduleName.contains("AssignDeliveryOrdersView") || moduleName.contains("SelectDriverOrdersView") || 
					moduleName.contains("AssignDeliveryOrdersViewGP") || moduleName.contains("SelectDriverOrdersViewGP"))
			{
				this.hasDeliveryDrivers = true;
			}
			if (moduleName.contains("EditItemView") || moduleName.contains("EditItemViewIL") || moduleName.contains("EditItemViewUK") || 
					moduleName.contains("EditItemViewGP") || moduleName.contains("EditItemViewILGP") || moduleName.contains("EditItemViewUKGP"))
			{
				// Reset for each edit item module, so the last one listed decides it.
				this.getPriceOnZero= false;
				String getPriceOnZeroValue = (String)attributes.get("GetPriceOnZero");
				if (getPriceOnZeroValue != null && getPriceOnZeroValue.equalsIgnoreCase("True"))
					this.getPriceOnZero= true;
			}
			if (moduleName.contains("SalesRepSelector") || moduleName.contains("SalesRepSelectorGP"))
			{
				this.hasSalesReps = true;
			}
			if (moduleName.contains("SelectCustomerViewGP") || moduleName.contains("SelectCustomerViewILGP"))
			{
				String keyValue = (String)attributes.get("AutoCompleteKey");
				if (keyValue != null && !keyValue.isEmpty())
				{
					this.autoCompleteKey = keyValue;
				}
			}
			// Reset for each graphical module, so the last one listed decides whether prices are
			// hidden.
			if (moduleName.contains("GraphicalMenusViewGP") || moduleName.contains("GraphicalMenusViewILGP") || 
					moduleName.contains("GraphicalRetailButtonsViewGP") || moduleName.contains("GraphicalRetailButtonsViewILGP"))
			{
				String hideButtonPrice = (String)attributes.get("HidePrice");
				this.hideMenuButtonPrice = false;
				if (hideButtonPrice != null && hideButtonPrice.equalsIgnoreCase("True"))
				{
					this.hideMenuButtonPrice = true;
				}
			}
			if (moduleName.contains("CameraScanner"))
			{
				this.useCameraScanner = true;
				String remLead = (String)attributes.get("RemoveLeading");
				if (remLead != null && remLead.equalsIgnoreCase("True"))
					this.removeLeading = true;
				String remTrail = (String)attributes.get("RemoveTrailing");
				if (remTrail != null && remTrail.equalsIgnoreCase("True"))
					this.removeTrailing = true;
				String ean8 = (String)attributes.get("EAN8");
				if (ean8 != null && ean8.equalsIgnoreCase("True"))
					this.doEAN8 = true;
				String upce = (String)attributes.get("UPCE");
				if (upce != null && upce.equalsIgnoreCase("True"))
					this.doUPCE = true;
				String isbn10 = (String)attributes.get("ISBN10");
				if (isbn10 != null && isbn10.equalsIgnoreCase("True"))
					this.doISBN10 = true;
				String upca = (String)attributes.get("UPCA");
				if (upca != null && upca.equalsIgnoreCase("True"))
					this.doUPCA = true;
				String ean13 = (String)attributes.get("EAN13");
				if (ean13 != null && ean13.equalsIgnoreCase("True"))
					this.doEAN13 = true;
				String isbn13 = (String)attributes.get("ISBN13");
				if (isbn13 != null && isbn13.equalsIgnoreCase("True"))
					this.doISBN13 = true;
				String i25 = (String)attributes.get("I25");
				if (i25 != null && i25.equalsIgnoreCase("True"))
					this.doI25 = true;
				String databar = (String)attributes.get("DATABAR");
				if (databar != null && databar.equalsIgnoreCase("True"))
					this.doDATABAR = true;
				String databarexp = (String)attributes.get("DATABAREXP");
				if (databarexp != null && databarexp.equalsIgnoreCase("True"))
					this.doDATABAREXP = true;
				String codabar = (String)attributes.get("CODABAR");
				if (codabar != null && codabar.equalsIgnoreCase("True"))
					this.doCODABAR = true;
				String code39 = (String)attributes.get("CODE39");
				if (code39 != null && code39.equalsIgnoreCase("True"))
					this.doCODE39 = true;
				String pdf417 = (String)attributes.get("PDF417");
				if (pdf417 != null && pdf417.equalsIgnoreCase("True"))
					this.doPDF417 = true;
				String qrcode = (String)attributes.get("QRCODE");
				if (qrcode != null && qrcode.equalsIgnoreCase("True"))
					this.doQRCODE = true;
				String code93 = (String)attributes.get("CODE93");
				if (code93 != null && code93.equalsIgnoreCase("True"))
					this.doCODE93 = true;
				String code128 = (String)attributes.get("CODE128");
				if (code128 != null && code128.equalsIgnoreCase("True"))
					this.doCODE128 = true;
			}
			if (moduleName.contains("PAXMagReader"))
			{
				this.isPaxHandheld = true;
				this.usePaxMagReader = true;
			}
			// On MapleTouch devices the PAX flags are turned back off and the terminal is treated
			// as integrated, reading TerminalConfig as CustomerDisplayConnector does. The
			// "E800CustTerm" config is looked up in either case.
			if (moduleName.contains("PAXCustomerTerminalConnector"))
			{
				this.isPaxTerminal = true;
				this.usePaxCustomerTerminal = true;
				if (program.isAccuPOSMapleTouch() || program.isAccuPOSMapleTouch13())
				{
					this.isPaxTerminal = false;
					this.usePaxCustomerTerminal = false;
					this.isUsingIntegratedTerminal = true;
					String config = (String)attributes.get("TerminalConfig");
					if (config != null && !config.isEmpty())
						this.terminalConfig = config;
				}
				if (getCustomerTerminalConfig("E800CustTerm"))
				{
					if (this.customerTerminalConfig != null && !this.customerTerminalConfig.isEmpty())
					{
						String modLine = getCustomerTerminalModuleLine("CustomerDisplayImageViewGP", this.customerTerminalConfig);
						if (modLine == null || modLine.isEmpty())
							this.terminalLineItemsMode = true;
						else if (modLine.contains("Width=100"))
							this.terminalFullScreenAdsMode = true;
						else this.terminalMixedMode = true;
					}
				}
			}
			if (moduleName.contains("PAXEMVConnector"))
			{
				this.isPaxTerminal = true;
				this.usePaxEMV = true;
				// Any Pelecard value other than "true" selects SHVA; an absent attribute keeps the
				// earlier gateway.
				String gate = (String)attributes.get("Pelecard");
				if (gate != null)
				{
					if (gate.compareToIgnoreCase("true") == 0)
						this.paxGateway = "Pelecard";
					else this.paxGateway = "SHVA";
				}
				// Only "USD" selects dollars, and every other value maps to shekels.
				// WisePayEMVConnector writes the same field, so the later module wins.
				String cur = (String)attributes.get("Currency");
				if (cur != null)
				{
					if (cur.compareToIgnoreCase("USD") == 0)
						this.paxCurrency = "US Dollars (USD)";
					else this.paxCurrency = "Shekel (ILS)";
				}
				String tipPrompt = (String)attributes.get("GratuityPrompt");
				if (tipPrompt != null)
				{
					if (tipPrompt.compareToIgnoreCase("true") == 0)
						this.promptPaxGratuity = true;
					else this.promptPaxGratuity = false;
				}
			}
			if (moduleName.contains("WisePayEMVConnector"))
			{
				this.useWisepayEMV = true;
				String cur = (String)attributes.get("Currency");
				if (cur != null)
				{
					if (cur.compareToIgnoreCase("USD") == 0)
						this.paxCurrency = "US Dollars (USD)";
					else this.paxCurrency = "Shekel (ILS)";
				}
			}
			if (moduleName.contains("PAXScale"))
			{
				this.isPaxTerminal = true;
				this.hasPaxScale = true;
				String weightType = (String)attributes.get("WeightType");
				// LB and KG become display labels; any other value is stored as written.
				if (weightType != null)
				{
					if (weightType.compareToIgnoreCase("LB") == 0)
						weightType = "Pounds (LB)";
					else if (weightType.compareToIgnoreCase("KG") == 0)
						weightType = "KiloGrams (KG)";
					this.scaleWeightType = weightType;
				}
				// Sampling mode and line-feed removal fall back to false when absent. Port, baud,
				// data, stop, parity and precision keep their earlier values instead.
				String samplingMode = (String)attributes.get("SamplingMode");
				if (samplingMode != null)
				{
					if (samplingMode.compareToIgnoreCase("true") == 0)
						this.scaleSamplingMode = true;
					else this.scaleSamplingMode = false;
				}
				else this.scaleSamplingMode = false;
				String removeLineFeed = (String)attributes.get("RemoveLineFeed");
				if (removeLineFeed != null)
				{
					if (removeLineFeed.compareToIgnoreCase("true") == 0)
						this.scaleRemoveLineFeed = true;
					else this.scaleRemoveLineFeed = false;
				}
				else this.scaleRemoveLineFeed = false;
				String port = (String)attributes.get("Port");
				if (port != null)
					this.scalePort = port;
				String baudrate = (String)attributes.get("Baud");
				if (baudrate != null)
					this.scaleBaudRate = baudrate;
				String data = (String)attributes.get("Data");
				if (data != null)
					this.scaleDataBits = data;
				String stop = (String)attributes.get("Stop");
				if (stop != null)
					this.scaleStopBits = stop;
				String parity = (String)attributes.get("Parity");
				if (parity != null)
					this.scaleParity = parity;
				String precision = (String)attributes.get("Precision");
				if (precision != null)
					this.scalePrecision = precision;
			}
			if (moduleName.contains("GenericScale") || moduleName.contains("MagellanScale"))
			{
				// A name containing GenericScale sets the generic flag; every other name reaching
				// here sets the Magellan flag.
				if (moduleName.contains("GenericScale"))
					this.hasGenericScale = true;
				else this.hasMagellanScale = true;
				String weightType = (String)attributes.get("WeightType");
				if (weightType != null)
				{
					if (weightType.compareToIgnoreCase("LB") == 0)
						weightType = "Pounds (LB)";
					else if (weightType.compareToIgnoreCase("KG") == 0)
						weightType = "KiloGrams (KG)";
					this.genericScaleWeightType = weightType;
				}
				String port = (String)attributes.get("Port");
				if (port != null)
					this.genericScalePort = port;
				String baudrate = (String)attributes.get("Baud");
				if (baudrate != null)
					this.genericScaleBaudRate = baudrate;
				String data = (String)attributes.get("Data");
				if (data != null)
					this.genericScaleDataBits = data;
				String stop = (String)attributes.get("Stop");
				if (stop != null)
					this.genericScaleStopBits = stop;
				String parity = (String)attributes.get("Parity");
				if (parity != null)
					this.genericScaleParity = parity;
				String precision = (String)attributes.get("Precision");
				if (precision != null)
					this.genericScalePrecision = precision;
				String samplingMode = (String)attributes.get("SamplingMode");
				if (samplingMode != null)
				{
					if (samplingMode.compareToIgnoreCase("true") == 0)
						this.genericScaleSamplingMode = true;
					else this.genericScaleSamplingMode = false;
				}
				else this.genericScaleSamplingMode = false;
			}
			if (moduleName.contains("SelectCustomerViewGP") || moduleName.contains("SelectCustomerViewILGP"))
			{
				String showKeypad = (String)attributes.get("ShowKeypad");
				if (showKeypad != null && showKeypad.equalsIgnoreCase("True"))
					this.showCustomerSearchKeypad = true;
				String autoSearch = (String)attributes.get("AutoSearch");
				if (autoSearch != null && autoSearch.equalsIgnoreCase("True"))
					this.customerAutoSearch = true;
				String hideCustomerPhone = (String)attributes.get("HideCustomerPhone");
				if (hideCustomerPhone != null && hideCustomerPhone.equalsIgnoreCase("True"))
					this.hideCustomerPhone = true;
				String showAddress = (String)attributes.get("ShowAddress");
				if (showAddress != null && showAddress.equalsIgnoreCase("True"))
					this.showCustomerAddress = true;
			}
			if (moduleName.contains("ZOutEndingCashCalculatorGP"))
			{
				this.useZOutEndingCashCalculator = true;
			}
			if (moduleName.contains("ZOutTotalScreenGP") || moduleName.contains("ZOutEndingCashCalculatorGP"))
			{
				String getStartingCashValue = (String)attributes.get("StartingCash");
				if (getStartingCashValue != null && getStartingCashValue.equalsIgnoreCase("True"))
					this.getStartingCash = true;
			}
			// skipEndingCash is set both ways, while getStartingCash above can only be switched
			// on. When both Z-out modules appear, the later one decides skipEndingCash.
			if (moduleName.contains("ZOutTotalScreenGP") || moduleName.contains("ZOutEndingCashCalculatorGP"))
			{
				String skipEndingCashValue = (String)attributes.get("SkipEndingCash");
				if (skipEndingCashValue != null && skipEndingCashValue.equalsIgnoreCase("True"))
					this.skipEndingCash = true;
				else this.skipEndingCash = false;
			}
			if (moduleName.contains("DiscountReasonSelectorGP"))
			{
				this.useDiscountReasons = true;
			}
			if (moduleName.contains("RoundUpScreenGP"))
			{
				this.useRoundUp = true;
			}
			if (moduleName.contains("TablesListViewGP") || moduleName.contains("TablesListViewILGP") || 
					moduleName.contains("TablesListViewSmallGP") || moduleName.contains("TablesListViewSmallILGP"))
			{
				// The DefaultLoadView flags are written both ways for each matching module, so the
				// last matching module decides each of them.
				String defaultview = (String)attributes.get("DefaultLoadView");
				if (defaultview != null && defaultview.equalsIgnoreCase("True"))
					this.tablesListIsDefaultLoad = true;
				else this.tablesListIsDefaultLoad = false;
			}
			if (moduleName.contains("FoodServiceSelectOrderViewGP"))
			{
				String defaultview = (String)attributes.get("DefaultLoadView");
				if (defaultview != null && defaultview.equalsIgnoreCase("True"))
					this.thumbViewIsDefaultLoad = true;
				else this.thumbViewIsDefaultLoad = false;
			}
			// The OutboundOrdersScreen names also pass through the minutes block above.
			if (moduleName.contains("OutboundOrdersListViewGP") || moduleName.contains("OutboundOrdersListViewILGP") || 
					moduleName.contains("OutboundOrdersScreenGP") || moduleName.contains("OutboundOrdersScreenILGP"))
			{
				String defaultview = (String)attributes.get("DefaultLoadView");
				if (defaultview != null && defaultview.equalsIgnoreCase("True"))
					this.outboundIsDefaultLoad = true;
				else this.outboundIsDefaultLoad = false;
			}
		}
		Hashtable pAttributes = new Hashtable();
		String name = Utility.getElement("Printer", params, pAttributes);
		// Without attributes on the Printer element, every printer field keeps its value, even if
		// a name was found.
		if (!pAttributes.isEmpty())
		{
			if (name != null && !name.isEmpty())
			{
				name = name.trim();
				this.printerName = name;
			}

			String port = (String)pAttributes.get("Port");
			// With no Port attribute, portOnly keeps its two nulls, so printerPort becomes null
			// and printerAddress becomes "". For "USB:x" the port becomes "USB:" and the address
			// becomes "x".
			String [] portOnly = new String[2];
			if (port != null)
				portOnly = port.split(":");
			if (portOnly[0] != null && !portOnly[0].isEmpty() && (portOnly[0].contains("USB") ||
					portOnly[0].contains("TCP") || portOnly[0].contains("BT")))
				this.printerPort = portOnly[0] + ":";
			else this.printerPort = portOnly[0];
			// A Port with no ':' splits into one element. That text is used as the address only
			// for the listed network printer names; any other single name leaves printerAddress at
			// its earlier value. A Port with more than one ':' splits into more than two parts, so
			// the part after the first ':' is not used.
			if (portOnly[0] != null && portOnly.length == 2)
				this.printerAddress = portOnly[1];
			else if (portOnly[0] != null && !portOnly[0].isEmpty())
			{
				if ((portOnly[0].compareToIgnoreCase("TCP") == 0) || 
					 (portOnly[0].compareToIgnoreCase("POS-X LAN") == 0) || (portOnly[0].compareToIgnoreCase("XPrinter LAN") == 0) || 
					 (portOnly[0].compareToIgnoreCase("ICOD LAN") == 0) || (portOnly[0].compareToIgnoreCase("Wintec") == 0) || 
					 (portOnly[0].compareToIgnoreCase("SAM4S") == 0) || (portOnly[0].compareToIgnoreCase("HPRT") == 0) || 
					 (portOnly[0].compareToIgnoreCase("Other LAN") == 0))
					this.printerAddress = portOnly[0];
			}
			else this.printerAddress = "";

			String type = (String)pAttributes.get("Type");
			// Only types containing one of the listed driver names are kept; anything else stores
			// "".
			if (type != null && (type.contains("ESCPOS") || type.contains("ICOD") || type.contains("PAX") || type.contains("Wintec") || 
					type.contains("SAM4S") | type.contains("HPRT")))
				this.printerType = type;
			else this.printerType = "";

			String port2 = (String)pAttributes.get("Portable");
			if (port2 != null && port2.equalsIgnoreCase("True"))
				this.printerPortable = true;

			String caDrawer = (String)pAttributes.get("CashDrawer");
			if (caDrawer != null && caDrawer.equalsIgnoreCase("True"))
				this.printerCashDrawer = true;
			String caDrawer2 = (String)pAttributes.get("CashDrawer2");
			if (caDrawer2 != null && caDrawer2.equalsIgnoreCase("True"))
				this.printerCashDrawer2 = true;
			// Absent counts default to one receipt copy and two signature and account copies, kept
			// as strings.
			String copies = (String)pAttributes.get("ReceiptCopies");
			if (copies != null)
				this.receiptCopies = copies;
			else this.receiptCopies = "1";
			String scopies = (String)pAttributes.get("SignatureCopies");
			if (scopies != null)
				this.signatureCopies = scopies;
			else this.signatureCopies = "2";
			String accCopies = (String)pAttributes.get("AccountSignatureCopies");
			if (accCopies != null)
				this.accountCopies = accCopies;
			else this.accountCopies = "2";

			String receiptPrompt = (String)pAttributes.get("ReceiptPrintPrompt");
			if (receiptPrompt != null && receiptPrompt.equalsIgnoreCase("True"))
				this.receiptPrompt = true;

			String removeOriginalPrice = (String)pAttributes.get("RemoveOriginalPrice");
			if (removeOriginalPrice != null && removeOriginalPrice.equalsIgnoreCase("True"))
				this.removeOriginalPrice = true;

			String printTare = (String)pAttributes.get("PrintTare");
			if (printTare != null && printTare.equalsIgnoreCase("True"))
				this.printTare = true;

			String timeSlip = (String)pAttributes.get("PrintTimeSlip");
			if (timeSlip != null && timeSlip.equalsIgnoreCase("True"))
				this.printTimeSlip = true;

			String removeSeatName = (String)pAttributes.get("RemoveFoodService");
			if (removeSeatName != null && removeSeatName.equalsIgnoreCase("True"))
				this.receiptPrinterRemoveFoodService = true;

			String removeCallNumber = (String)pAttributes.get("RemoveCallNumber");
			if (removeCallNumber != null && removeCallNumber.equalsIgnoreCase("True"))
				this.receiptPrinterRemoveCallNumber = true;

			// Only an explicit "False" suppresses the logo, and this method never clears the flag.
			String printLogo = (String)pAttributes.get("PrintLogo");
			if (printLogo != null && printLogo.equalsIgnoreCase("False"))
				this.noLogoPrint = true;
			
			String summaryText = (String)pAttributes.get("SummarizeReceiptText");
			if (summaryText != null && !summaryText.isEmpty())
				this.summarizeReceiptText = summaryText;
			
			String vatPrint = (String)pAttributes.get("PrintVatTaxBlock");
			if (vatPrint != null && !vatPrint.isEmpty() && vatPrint.equalsIgnoreCase("False"))
				this.printVatTax = false;
		}
		Hashtable spAttributes = new Hashtable();
		String spName = Utility.getElement("ShiftPrinter", params, spAttributes);
		// Mirrors the main printer parsing, without copy counts, cash drawers or receipt options.
		if (!spAttributes.isEmpty())
		{
			if (spName != null && !spName.isEmpty())
			{
				spName = spName.trim();
				this.shiftPrinterName = spName;
			}

			String port = (String)spAttributes.get("Port");
			String [] portOnly = new String[2];
			if (port != null)
				portOnly = port.split(":");
			if (portOnly[0] != null && !portOnly[0].isEmpty() && (portOnly[0].contains("USB") ||
					portOnly[0].contains("TCP") || portOnly[0].contains("BT")))
				this.shiftPrinterPort = portOnly[0] + ":";
			else this.shiftPrinterPort = portOnly[0];
			if (portOnly[0] != null && portOnly.length == 2)
				this.shiftPrinterAddress = portOnly[1];
			else if (portOnly[0] != null && !portOnly[0].isEmpty())
			{
				if ((portOnly[0].compareToIgnoreCase("TCP") == 0) || 
					 (portOnly[0].compareToIgnoreCase("POS-X LAN") == 0) || (portOnly[0].compareToIgnoreCase("XPrinter LAN") == 0) || 
					 (portOnly[0].compareToIgnoreCase("ICOD LAN") == 0) || (portOnly[0].compareToIgnoreCase("Wintec") == 0) || 
					 (portOnly[0].compareToIgnoreCase("SAM4S") == 0) || (portOnly[0].compareToIgnoreCase("HPRT") == 0) || 
					 (portOnly[0].compareToIgnoreCase("Other LAN") == 0))
					this.shiftPrinterAddress = portOnly[0];
			}
			else this.shiftPrinterAddress = "";

			String type = (String)spAttributes.get("Type");
			if (type != null && (type.contains("ESCPOS") || type.contains("ICOD") || type.contains("PAX") || type.contains("Wintec") ||
					type.contains("SAM4S") || type.contains("HPRT")))
				this.shiftPrinterType = type;
			else this.shiftPrinterType = "";

			String port2 = (String)spAttributes.get("Portable");
			if (port2 != null && port2.equalsIgnoreCase("True"))
				this.shiftPrinterPortable = true;

			String removeSeatName = (String)spAttributes.get("RemoveFoodService");
			if (removeSeatName != null && removeSeatName.equalsIgnoreCase("True"))
				this.shiftPrinterRemoveFoodService = true;
		}
		// Each line is read on its own. The counter advances for every line, including one without
		// attributes, so such a line still uses up a slot. Only the first five lines are stored;
		// later ones are read and not kept.
		Vector<String> modules2 = getSecondaryPrinterModuleLines(params);
		int modCount2 = 0;
		if (modules2 != null && modules2.size() > 0)
			modCount2 = modules2.size();
		int i2 = 0;
		while (i2 < modCount2)
		{
			String moduleName = modules2.get(i2);
			Hashtable sAttributes = new Hashtable();
			String sName = Utility.getElement("SecondaryPrinter", moduleName, sAttributes);
			if (!sAttributes.isEmpty())
			{
				// A null name stays null and is stored that way in the slot below.
				if (sName != null && !sName.isEmpty())
				{
					sName = sName.trim();
				}
				String port = (String)sAttributes.get("Port");
				String [] portOnly = new String[2];
				if (port != null)
					portOnly = port.split(":");
				String sPort = portOnly[0];
				if (portOnly[0] != null && !portOnly[0].isEmpty() && 
					(portOnly[0].contains("USB") || portOnly[0].contains("TCP") || portOnly[0].contains("BT")))
					sPort = portOnly[0] + ":";
				// Starts empty for each line. Unlike the main printer, a single port name outside
				// the network list therefore gives an empty address rather than an earlier one.
				String sAddress = "";
				if (portOnly[0] != null && portOnly.length == 2)
					sAddress = portOnly[1];
				else if (portOnly[0] != null && !portOnly[0].isEmpty() && ((portOnly[0].compareToIgnoreCase("TCP") == 0) || 
						 (portOnly[0].compareToIgnoreCase("POS-X LAN") == 0) || (portOnly[0].compareToIgnoreCase("XPrinter LAN") == 0) || 
						 (portOnly[0].compareToIgnoreCase("ICOD LAN") == 0) || (portOnly[0].compareToIgnoreCase("Wintec") == 0) || 
						 (portOnly[0].compareToIgnoreCase("SAM4S") == 0) || (portOnly[0].compareToIgnoreCase("HPRT") == 0) || 
						 (portOnly[0].compareToIgnoreCase("Other LAN") == 0)))
					sAddress = portOnly[0];
	
				// Null when the attribute is absent, and stored as null.
				String sDesc = (String)sAttributes.get("PrinterDescription");
				
				String sType = (String)sAttributes.get("Type");
				if (sType == null || !(sType.contains("ESCPOS") || sType.contains("ICOD") || sType.contains("PAX") || sType.contains("Wintec") || 
						sType.contains("SAM4S") | sType.contains("HPRT")))
					sType = "";
				
				if (i2 == 0)
				{
					this.secondaryPrinter1Name = sName;
					this.secondaryPrinter1Port = sPort;
					this.secondaryPrinter1Type = sType;
					this.secondaryPrinter1Address = sAddress;
					this.secondaryPrinter1Description = sDesc;
				}
				else if (i2 == 1)
				{
					this.secondaryPrinter2Name = sName;
					this.secondaryPrinter2Port = sPort;
					this.secondaryPrinter2Type = sType;
					this.secondaryPrinter2Address = sAddress;
					this.secondaryPrinter2Description = sDesc;
				}
				else if (i2 == 2)
				{
					this.secondaryPrinter3Name = sName;
					this.secondaryPrinter3Port = sPort;
					this.secondaryPrinter3Type = sType;
					this.secondaryPrinter3Address = sAddress;
					this.secondaryPrinter3Description = sDesc;
				}
				else if (i2 == 3)
				{
					this.secondaryPrinter4Name = sName;
					this.secondaryPrinter4Port = sPort;
					this.secondaryPrinter4Type = sType;
					this.secondaryPrinter4Address = sAddress;
					this.secondaryPrinter4Description = sDesc;
				}
				else if (i2 == 4)
				{
					this.secondaryPrinter5Name = sName;
					this.secondaryPrinter5Port = sPort;
					this.secondaryPrinter5Type = sType;
					this.secondaryPrinter5Address = sAddress;
					this.secondaryPrinter5Description = sDesc;
				}
			}
			i2++;
		}
		// A fresh table keeps the printer attributes out of the Settings lookup. If there is no
		// Settings element with attributes, none of the fields below change.
		pAttributes = new Hashtable();
		Utility.getElement("Settings", params, pAttributes);
		if (!pAttributes.isEmpty())
		{
			String notits = (String)pAttributes.get("NoTitleBar");
			if (notits != null && notits.equalsIgnoreCase("True"))
				this.noTitleBar = true;

			String custom = (String)pAttributes.get("CustomerTerminal");
			if (custom != null && custom.equalsIgnoreCase("True"))
				this.isCustomerTerminal = true;

			String logo = (String)pAttributes.get("LoadLogo");
			if (logo != null && logo.equalsIgnoreCase("True"))
				this.loadLogo = true;

			// A missing or empty TaxCode falls back to the company sales tax code. With no company
			// setup either, the earlier value stays.
			String tCode = (String)pAttributes.get("TaxCode");
			if (tCode != null && !tCode.isEmpty())
				this.settingsTaxCode = tCode;
			else if (this.companySetupInfo != null)
				this.settingsTaxCode = this.companySetupInfo.salesTaxCode;
			
			String getComoGiftsPreTenderValue = (String)pAttributes.get("GetComoGiftsPreTender");
			if (getComoGiftsPreTenderValue != null && getComoGiftsPreTenderValue.equalsIgnoreCase("True"))
				this.getComoGiftsPreTender = true;

			String getComoBenefitsPreTenderValue = (String)pAttributes.get("GetPreTenderComoBenefits");
			if (getComoBenefitsPreTenderValue != null && getComoBenefitsPreTenderValue.equalsIgnoreCase("True"))
				this.getComoBenefitsPreTender = true;

			// "True" always enables the drawer. A missing or empty value enables it only on
			// MapleTouch devices. Any other value, "False" included, disables it.
			String cashDrawerValue = (String)pAttributes.get("MTACashDrawer");
			if (cashDrawerValue != null && cashDrawerValue.equalsIgnoreCase("True"))
				this.hasMTACashDrawer = true;
			else if ((cashDrawerValue == null || cashDrawerValue.isEmpty()) && (program.isAccuPOSMapleTouch() || program.isAccuPOSMapleTouch13()))
				this.hasMTACashDrawer = true;
			else this.hasMTACashDrawer = false;

			String autoReconnectValue = (String)pAttributes.get("AutoReconnect");
			if (autoReconnectValue != null && autoReconnectValue.equalsIgnoreCase("True"))
				this.autoReconnect = true;
			
			String itemNotFoundValue = (String)pAttributes.get("ItemNotFoundDialog");
			if (itemNotFoundValue != null && itemNotFoundValue.equalsIgnoreCase("True"))
				this.itemNotFoundDialog = true;
			
			// Only an explicit "False" turns this off. A Settings element without the attribute
			// therefore allows multiple orders, even though the field starts as false.
			String multipleOrdersPerTable = (String)pAttributes.get("AllowMultipleOrdersPerTable");
			if (multipleOrdersPerTable != null && multipleOrdersPerTable.equalsIgnoreCase("False"))
				this.allowMultipleOrdersPerTable = false;
			else this.allowMultipleOrdersPerTable = true;

			String emvMax = (String)pAttributes.get("EmvMaxChange");
			if (emvMax != null && !emvMax.isEmpty())
				this.emvMaxChange = emvMax;
			else this.emvMaxChange = "";
			
			String printReceipt = (String)pAttributes.get("PrintPaymentReceipt");
			if (printReceipt != null && printReceipt.equalsIgnoreCase("False"))
				this.printPaymentReceipt = false;
			else this.printPaymentReceipt = true;
			
			String custRequired = (String)pAttributes.get("CustomerRequired");
			if (custRequired != null && custRequired.equalsIgnoreCase("True"))
				this.customerRequired = true;
			else this.customerRequired = false;
			
			String scanOrderNumber = (String)pAttributes.get("EnableOrderNumberScan");
			if (scanOrderNumber != null && scanOrderNumber.equalsIgnoreCase("True"))
				this.enableOrderNumberScan = true;
			else this.enableOrderNumberScan = false;
			
			String emailOpenOrder = (String)pAttributes.get("EmailOpenOrders");
			if (emailOpenOrder != null && emailOpenOrder.equalsIgnoreCase("True"))
				this.emailOpenOrders = true;
			else this.emailOpenOrders = false;
			
			String onHandWarning = (String)pAttributes.get("WarnOnHandQty");
			if (onHandWarning != null && onHandWarning.equalsIgnoreCase("True"))
				this.warnOnHandQty = true;
			else this.warnOnHandQty = false;
		}		
	}
}
