package mobile.pos;

import Mobile.Android.AccuPOSCore;
import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;

/**
 * This dialog holds one settings widget per option and, separately, the public values those
 * options stand for. The widget fields all start as null, so code must not touch a widget before
 * it has been created.
 */
public class SettingsScreen extends Dialog
{
	/**
	 * Has no initializer, so it stays null until assigned. Code that hands control back to this
	 * handler must check for null first.
	 */
	Thread.UncaughtExceptionHandler defaultUEH;

	/**
	 * Starts as null. Any method that reaches into the core object needs it assigned first.
	 */
	AccuPOSCore program = null;

	LinearLayout main = null;
	TabHost tabFrame = null;

	LinearLayout headingLayout = null;
	LinearLayout buttonLayout = null;

	Button saveButton = null;

	/**
	 * Drop-downs are used where an option has a fixed set of choices, and check boxes where it is
	 * a plain on or off setting.
	 */
	SettingsDropDown keySetDropDown = null;
	SettingsCheckBox useTablesCheckBox = null;
	SettingsCheckBox useSeatsCheckBox = null;
	SettingsCheckBox tablesIsMainCheckBox = null;
	SettingsCheckBox tablesListIsDefaultLoadCheckBox = null;
	SettingsCheckBox thumbViewIsDefaultLoadCheckBox = null;
	SettingsCheckBox outboundIsDefaultLoadCheckBox = null;
	SettingsCheckBox alwaysGetIdCheckBox = null;
	SettingsCheckBox manualChoicesCheckBox = null;
	SettingsCheckBox carryoutDefaultCheckBox = null;
	SettingsCheckBox deliveryDefaultCheckBox = null;
	SettingsCheckBox showCheckTabOnOrderStartCheckBox = null;
	SettingsDropDown forceGuestCountDropDown = null;
	SettingsCheckBox emailReceiptsCheckBox = null;
	SettingsCheckBox smsReceiptsCheckBox = null;
	SettingsCheckBox signatureCaptureCheckBox = null;
	SettingsCheckBox amountDueCheckBox = null;
	SettingsCheckBox totalAmountCheckBox = null;
	SettingsCheckBox showDiscountCheckBox = null;
	SettingsCheckBox roundChangeDownCheckBox = null;
	SettingsCheckBox autoGratuityCheckBox = null;
	SettingsCheckBox runAtBootCheckBox = null;
	SettingsCheckBox imageDisplayViewCheckBox = null;
	SettingsCheckBox autoResizeImagesCheckBox = null;
	SettingsCheckBox noTitleBarCheckBox = null;
	SettingsCheckBox loadLogoCheckBox = null;
	SettingsDropDown posTaxCodeDropDown = null;
	SettingsCheckBox unimagShuttleCheckBox = null;
	SettingsCheckBox showClockInOutCheckBox = null;
	SettingsCheckBox adjustAsDiscountCheckBox = null;
	SettingsDropDown openOrderSortDropDown = null;
	SettingsCheckBox hasDeliveryDriversCheckBox = null;
	SettingsCheckBox getPriceOnZeroCheckBox = null;

	SettingsCheckBox customerSearchKeypadCheckBox = null;
	SettingsCheckBox customerAutoSearchCheckBox = null;
	SettingsCheckBox hideCustomerPhoneCheckBox = null;
	SettingsCheckBox showCustomerAddressCheckBox = null;

	SettingsCheckBox genericScaleCheckBox = null;
	SettingsCheckBox magellanScaleCheckBox = null;
	SettingsDropDown genericScaleWeightOptionsDropDown = null;
	SettingsDropDown genericScalePortOptionsDropDown = null;
	SettingsDropDown genericScaleDataBitOptionsDropDown = null;
	SettingsDropDown genericScaleStopBitOptionsDropDown = null;
	SettingsDropDown genericScaleParityOptionsDropDown = null;
	SettingsDropDown genericScalePrecisionOptionsDropDown = null;
	SettingsDropDown genericScaleBaudRateOptionsDropDown = null;
	SettingsCheckBox genericScaleSamplingModeCheckBox = null;

	SettingsCheckBox autoReconnectCheckBox = null;
	SettingsCheckBox mtaCashDrawerCheckBox = null;
	SettingsCheckBox selectServerAtOrderStartCheckBox = null;
	SettingsCheckBox itemNotFoundDialogCheckBox = null;
	SettingsCheckBox useZOutEndingCashCalculatorCheckBox = null;
	SettingsCheckBox getStartingCashCheckBox = null;
	SettingsCheckBox skipEndingCashCheckBox = null;
	SettingsCheckBox allowMultipleOrdersPerTableCheckBox = null;
	SettingsCheckBox useDiscountReasonsCheckBox = null;

	/**
	 * Edit views hold free text, so the int minute fields further down must be parsed from them,
	 * and text that is empty or not a number has to be handled.
	 */
	SettingsEditView outboundOrdersNewMinutesEditView = null;
	SettingsEditView outboundOrdersLateMinutesEditView = null;
	SettingsEditView outboundOrdersOverDueMinutesEditView = null;
	SettingsCheckBox allowItemPriceUpdateCheckBox = null;
	SettingsCheckBox allowReweighByQtyCheckBox = null;
	SettingsEditView autoCompleteKeyEditView = null;
	SettingsCheckBox hideMenuButtonPriceCheckBox = null;
	SettingsCheckBox customerRequiredCheckBox = null;
	SettingsCheckBox enableOrderNumberScanCheckBox = null;
	SettingsCheckBox emailOpenOrdersCheckBox = null;
	SettingsCheckBox warnOnHandQtyCheckBox = null;
	SettingsCheckBox useRoundUpCheckBox = null;
	SettingsCheckBox useComoCheckBox = null;
	SettingsCheckBox getComoGiftsPreTenderCheckBox = null;
	SettingsCheckBox getComoBenefitsPreTenderCheckBox = null;
	SettingsCheckBox allowMultipleComoGiftsCheckBox = null;
	SettingsCheckBox autoAddComoBenefitsCheckBox = null;

	SettingsCheckBox useCameraScannerCheckBox = null;
	SettingsCheckBox removeLeadingCheckBox = null;
	SettingsCheckBox removeTrailingCheckBox = null;

	/**
	 * These fields have no initializer, so Java sets them to null. That matches the explicit nulls
	 * on the other widget fields.
	 */
	SettingsDropDown receiptPrinterNameDropDown;
	SettingsDropDown receiptPrinterPortDropDown;
	SettingsEditView receiptPrinterAddressEditView;
	SettingsCheckBox receiptPrinterPortableCheckBox;
	SettingsCheckBox receiptPrinterCashDrawerCheckBox;
	SettingsCheckBox receiptPrinterCashDrawer2CheckBox;
	SettingsDropDown receiptPrinterCopiesDropDown;
	SettingsDropDown receiptPrinterSignatureCopiesDropDown;
	SettingsDropDown receiptPrinterAccountCopiesDropDown;
	SettingsCheckBox receiptPrinterPrintTimeSlipCheckBox;
	SettingsEditView summarizeReceiptTextEditView;
	SettingsCheckBox noLogoPrintCheckBox;
	SettingsCheckBox promptForReceiptCheckBox;
	SettingsCheckBox receiptPrinterRemoveFoodServiceCheckBox;
	SettingsCheckBox receiptPrinterRemoveCallNumberCheckBox;
	SettingsCheckBox receiptPrinterRemoveOriginalPriceCheckBox;
	SettingsCheckBox receiptPrinterPrintTareCheckBox;
	SettingsCheckBox reprintSignatureSlipCheckBox;
	SettingsCheckBox printPaymentReceiptCheckBox;
	SettingsCheckBox printVatTaxCheckBox;

	SettingsDropDown shiftPrinterNameDropDown;
	SettingsDropDown shiftPrinterPortDropDown;
	SettingsEditView shiftPrinterAddressEditView;
	SettingsCheckBox shiftPrinterPortableCheckBox;
	SettingsCheckBox shiftPrinterRemoveFoodServiceCheckBox;

	SettingsDropDown secondaryPrinter1NameDropDown;
	SettingsDropDown secondaryPrinter1PortDropDown;
	SettingsEditView secondaryPrinter1AddressEditView;
	SettingsEditView secondaryPrinter1DescriptionEditView;

	SettingsDropDown secondaryPrinter2NameDropDown;
	SettingsDropDown secondaryPrinter2PortDropDown;
	SettingsEditView secondaryPrinter2AddressEditView;
	SettingsEditView secondaryPrinter2DescriptionEditView;

	SettingsDropDown secondaryPrinter3NameDropDown;
	SettingsDropDown secondaryPrinter3PortDropDown;
	SettingsEditView secondaryPrinter3AddressEditView;
	SettingsEditView secondaryPrinter3DescriptionEditView;

	SettingsDropDown secondaryPrinter4NameDropDown;
	SettingsDropDown secondaryPrinter4PortDropDown;
	SettingsEditView secondaryPrinter4AddressEditView;
	SettingsEditView secondaryPrinter4DescriptionEditView;

	SettingsDropDown secondaryPrinter5NameDropDown;
	SettingsDropDown secondaryPrinter5PortDropDown;
	SettingsEditView secondaryPrinter5AddressEditView;
	SettingsEditView secondaryPrinter5DescriptionEditView;

	SettingsCheckBox useLegacyCustomerTerminalCheckBox = null;
	SettingsCheckBox useIntegratedCustomerTerminalCheckBox = null;
	SettingsEditView terminalIdEditView = null;
	SettingsEditView terminalPortEditView = null;
	SettingsEditView terminalConfigEditView = null;
	SettingsCheckBox terminalLineItemsModeCheckBox = null;
	SettingsCheckBox terminalMixedModeCheckBox = null;
	SettingsCheckBox terminalFullScreenAdsModeCheckBox = null;

	SettingsCheckBox autoEndOfDayCheckBox = null;
	SettingsDropDown autoEndOfDayTimeDropDown = null;

	SettingsEditView cashButton1LabelEditView = null;
	SettingsEditView cashButton2LabelEditView = null;
	SettingsEditView cashButton3LabelEditView = null;
	SettingsEditView cashButton4LabelEditView = null;
	SettingsEditView cashButton5LabelEditView = null;
	SettingsEditView cashButton6LabelEditView = null;
	SettingsEditView cashButton7LabelEditView = null;
	SettingsEditView cashButton8LabelEditView = null;
	SettingsEditView cashButton9LabelEditView = null;
	SettingsEditView cashButton10LabelEditView = null;

	SettingsEditView cashButton1ValueEditView = null;
	SettingsEditView cashButton2ValueEditView = null;
	SettingsEditView cashButton3ValueEditView = null;
	SettingsEditView cashButton4ValueEditView = null;
	SettingsEditView cashButton5ValueEditView = null;
	SettingsEditView cashButton6ValueEditView = null;
	SettingsEditView cashButton7ValueEditView = null;
	SettingsEditView cashButton8ValueEditView = null;
	SettingsEditView cashButton9ValueEditView = null;
	SettingsEditView cashButton10ValueEditView = null;

	// Cash buttons
	SettingsEditView[] cashButtonLabelEdit = null;
	SettingsEditView[] cashButtonValueEdit = null;

	// Foreign Currency Payments
	SettingsEditView foreignPresetButton1LabelEditView = null;
	SettingsEditView foreignPresetButton2LabelEditView = null;
	SettingsEditView foreignPresetButton3LabelEditView = null;
	SettingsEditView foreignPresetButton4LabelEditView = null;
	SettingsEditView foreignPresetButton5LabelEditView = null;
	SettingsEditView foreignPresetButton6LabelEditView = null;
	SettingsEditView foreignPresetButton7LabelEditView = null;
	SettingsEditView foreignPresetButton8LabelEditView = null;
	SettingsEditView foreignPresetButton9LabelEditView = null;
	SettingsEditView foreignPresetButton10LabelEditView = null;

	SettingsEditView foreignPresetButton1ValueEditView = null;
	SettingsEditView foreignPresetButton2ValueEditView = null;
	SettingsEditView foreignPresetButton3ValueEditView = null;
	SettingsEditView foreignPresetButton4ValueEditView = null;
	SettingsEditView foreignPresetButton5ValueEditView = null;
	SettingsEditView foreignPresetButton6ValueEditView = null;
	SettingsEditView foreignPresetButton7ValueEditView = null;
	SettingsEditView foreignPresetButton8ValueEditView = null;
	SettingsEditView foreignPresetButton9ValueEditView = null;
	SettingsEditView foreignPresetButton10ValueEditView = null;

	// Foreign buttons
	SettingsEditView[] foreignPresetButtonLabelEdit = null;
	SettingsEditView[] foreignPresetButtonValueEdit = null;

	SettingsCheckBox authOnlyCheckBox = null;
	SettingsEditView preAuthAmountEditView = null;
	SettingsCheckBox preAuthOrdersCheckBox = null;
	SettingsCheckBox useCheckInfoCheckBox = null;

	SettingsListView checkTenderListView = null;

	SettingsEditView checkField1EditView = null;
	SettingsEditView checkField2EditView = null;
	SettingsEditView checkField3EditView = null;
	SettingsEditView checkField4EditView = null;
	SettingsEditView checkField5EditView = null;
	SettingsEditView giftCardDigitsEditView = null;

	SettingsCheckBox showItemIdCheckBox = null;
	SettingsEditView priceDecimalsEditView = null;
	SettingsEditView quantityDecimalsEditView = null;
	SettingsEditView totalDecimalsEditView = null;

	SettingsCheckBox retailAutoHideButtonsCheckBox = null;
	SettingsCheckBox hasSalesRepsCheckBox = null;
	SettingsCheckBox retailAutoHideOrderViewCheckBox = null;
	SettingsDropDown retailButtonColumnsDropDown = null;
	SettingsDropDown retailButtonRowsDropDown = null;

	SettingsCheckBox showOnHandCheckBox = null;
	SettingsCheckBox showAccountingIdCheckBox = null;

	SettingsDropDown minItemSearchLengthDropDown = null;

	SettingsCheckBox showOriginalPriceCheckBox = null;
	SettingsCheckBox showDiscountPercentCheckBox = null;
	SettingsCheckBox allowChangeTotalCheckBox = null;

	SettingsCheckBox terminalTipsScreenCheckBox = null;
	SettingsCheckBox syviViaSwipeCheckBox = null;

	SettingsEditView thankYouMessageEditView = null;
	SettingsEditView imageDurationEditView = null;
	SettingsCheckBox summarizeReceiptOptionCheckBox = null;

	SettingsCheckBox useManualCardsCheckBox = null;

	SettingsCheckBox useEConduitEMVCheckBox = null;
	SettingsCheckBox usePaymentTerminalEMVCheckBox = null;
	SettingsCheckBox useTriPOSEMVCheckBox = null;
	SettingsCheckBox useUSEMVCheckBox = null;
	SettingsCheckBox askEMVGratuityCheckBox = null;
	SettingsCheckBox showSuggestedTipsCheckBox = null;
	SettingsEditView showSuggestedTips1ValueEditView = null;
	SettingsEditView showSuggestedTips2ValueEditView = null;
	SettingsEditView showSuggestedTips3ValueEditView = null;
	SettingsEditView showSuggestedTips4ValueEditView = null;
	/**
	 * This general group has four suggested tip value fields, while the triPOS group below has
	 * three. Any array built from them must match its own group's count.
	 */
	SettingsEditView[] showSuggestedTipsValueEdit = null;

	SettingsCheckBox triPOSAskEMVGratuityCheckBox = null;
	SettingsCheckBox triPOSShowSuggestedTipsCheckBox = null;
	SettingsEditView triPOSShowSuggestedTips1ValueEditView = null;
	SettingsEditView triPOSShowSuggestedTips2ValueEditView = null;
	SettingsEditView triPOSShowSuggestedTips3ValueEditView = null;
	/**
	 * Holds the three triPOS tip values and starts as null. It is not the same length as the
	 * four-entry array above.
	 */
	SettingsEditView[] triPOSShowSuggestedTipsValueEdit = null;
	SettingsCheckBox triPOSAskConfirmAmountCheckBox = null;
	SettingsCheckBox triPOSEnableGiftCardSwipeCheckBox = null;

	SettingsDropDown eConduitTerminalNameDropDown = null;
	SettingsDropDown triPOSTerminalNameDropDown = null;
	SettingsEditView emvTerminalIdEditView = null;
	SettingsEditView emvTerminalPortEditView = null;
	SettingsEditView emvMaxChangeEditView = null;

	SettingsCheckBox isPaxTerminalCheckBox = null;
	SettingsCheckBox isPaxHandheldCheckBox = null;
	SettingsCheckBox usePaxCustomerTerminalCheckBox = null;
	SettingsCheckBox paxScaleCheckBox = null;
	SettingsDropDown scaleWeightOptionsDropDown = null;
	SettingsDropDown scalePortOptionsDropDown = null;
	SettingsDropDown scaleDataBitOptionsDropDown = null;
	SettingsDropDown scaleStopBitOptionsDropDown = null;
	SettingsDropDown scaleParityOptionsDropDown = null;
	SettingsDropDown scalePrecisionOptionsDropDown = null;
	SettingsDropDown scaleBaudRateOptionsDropDown = null;
	SettingsCheckBox scaleSamplingModeCheckBox = null;
	SettingsCheckBox scaleRemoveLineFeedCheckBox = null;
	SettingsCheckBox useTareSelectorCheckBox = null;
	SettingsCheckBox usePaxEMVCheckBox = null;
	SettingsDropDown paxGatewayDropDown = null;
	SettingsDropDown paxCurrencyDropDown = null;
	SettingsCheckBox useWisepayEMVCheckBox = null;
	SettingsDropDown wisepayCurrencyDropDown = null;

	SettingsCheckBox usePaxMagReaderCheckBox = null;
	SettingsCheckBox promptPaxGratuityCheckBox = null;

	/**
	 * Package-private and empty, unlike the public name beside it. An empty string here means no
	 * key set layout has been supplied.
	 */
	String keySetXml = "";
	/**
	 * Starts false, so the dialog begins in non-retail behaviour until this is set.
	 */
	public boolean isRetailMode = false;
	public String keySetName = "";
	public boolean useTables = false;
	public boolean showAmountDue = false;
	public boolean showTotal = false;
	public boolean showDiscount = false;
	public boolean roundChangeDown = false;
	/**
	 * Kept as text rather than a boolean, so it can hold more than on and off. "Off" is the
	 * starting value, and comparisons against it must match its exact spelling and case.
	 */
	public String forceGuestCount = "Off";
	public boolean carryOut = false;
	public boolean showCheckTabOnOrderStart = false;
	public boolean showCustomerSearchKeypad = false;
	public boolean customerAutoSearch = false;
	public boolean hideCustomerPhone = false;
	public boolean showCustomerAddress = false;

	public boolean hasGenericScale = false;
	public boolean hasMagellanScale = false;
	/**
	 * The scale's serial options are held as strings, not numbers, so any code that opens the port
	 * has to parse them. The defaults are 8 data bits, 1 stop bit, no parity and 9600 baud.
	 */
	public String genericScaleWeightType = "LB";
	/**
	 * A device path, so it only has meaning on a system that exposes that serial node.
	 */
	public String genericScalePort = "/dev/ttyS1";
	public String genericScaleDataBits = "8";
	public String genericScaleStopBits = "1";
	public String genericScaleParity = "None";
	/**
	 * A decimal count held as text, "3" by default. It must be parsed before it can be used as a
	 * number.
	 */
	public String genericScalePrecision = "3";
	public String genericScaleBaudRate = "9600";
	public boolean genericScaleSamplingMode = false;
	public boolean useTareSelector = false;

	public boolean delivery = false;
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
	/**
	 * Unlike most flags here, this one defaults to true, so multiple gifts are allowed until a
	 * setting turns it off.
	 */
	public boolean allowMultipleComoGifts = true;
	public boolean autoAddComoBenefits = false;

	public boolean showClockInOutButton = false;
	public boolean adjustAsDiscount = false;
	/**
	 * Stored as a text token rather than an enum, so readers must compare against the exact string
	 * "LastFirst".
	 */
	public String openOrderSort = "LastFirst";
	public boolean hasDeliveryDrivers = false;
	public boolean getPriceOnZero = false;
	public boolean hasSalesReps = false;
	/**
	 * Defaults to true while the other hardware flags default to false, so a cash drawer is
	 * assumed present unless a setting clears it.
	 */
	public boolean hasMTACashDrawer = true;
	public boolean autoReconnect = false;
	public boolean getServerAtOrderStart = false;
	public boolean itemNotFoundDialog = false;

	public boolean useZOutEndingCashCalculator = false;
	public boolean getStartingCash = false;
	public boolean skipEndingCash = false;
	public boolean allowMultipleOrdersPerTable = false;
	public boolean useDiscountReasons = false;
	/**
	 * These minute thresholds start at 0 and are plain ints. A value of 0 gives no gap between the
	 * new, late and overdue stages until real values are loaded.
	 */
	public int outboundOrdersNewMinutes = 0;
	public int outboundOrdersLateMinutes = 0;
	public int outboundOrdersOverDueMinutes = 0;
	public boolean allowItemPriceUpdate = false;
	/**
	 * Also defaults to true, so reweighing by quantity is allowed unless a setting says otherwise.
	 */
	public boolean allowReweighByQty = true;

	public String autoCompleteKey = "";
	public boolean hideMenuButtonPrice = false;
	public boolean customerRequired = false;
	public boolean enableOrderNumberScan = false;
	public boolean emailOpenOrders = false;
	public boolean useRoundUp = false;
	public boolean warnOnHandQty = false;

	public boolean useCameraScanner = false;
	/**
	 * Each flag selects one barcode symbology for the camera scanner. They all start false, so
	 * none is chosen by default even when useCameraScanner is set.
	 */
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

}
