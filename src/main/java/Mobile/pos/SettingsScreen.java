package mobile.pos;

import Mobile.Android.AccuPOSCore;
import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import QuasaLix.CompanySetupInfo;
import QuasaLix.POSDataContainer;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import Mobile.Android.Utility;
import android.content.SharedPreferences;
import QuasaLix.TenderCode;
import android.widget.TextView;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ScrollView;
import QuasaLix.TaxCode;
import android.widget.CompoundButton;
import java.util.Arrays;
import QuasaLix.EConduitTerminal;
import java.util.List;
import Mobile.POS.R;

/**
 * This dialog holds one settings widget per option and, separately, the public values those
 * options stand for. The widget fields all start as null, so code must not touch a widget before
 * it has been created.
 */
/**
 * A settings dialog that writes back to the station configuration text only the values the user
 * changed. Each control is compared with the value loaded into a matching field, and any change
 * goes to whichever variant of the owning module the configuration holds.
 */
/**
 * Dialog holding the terminal configuration as public fields, which loadValues fills from the
 * configuration text.
 */
/**
 * Settings dialog that edits configuration text held as strings. stationConfig and
 * customerTerminalConfig are built from tag lines shaped like "<Name a=1 b=2>Text</Name>", and
 * configHasChanged records when a terminal module line was edited.
 */
// Settings dialog. The general-options tab builds the option widgets, lays them
// out for portrait or landscape, and loads their saved values.
// Printer options tab: the receipt, shift and secondary printer controls,
// their layout and their initial values.
/**
 * Dialog holding the saved POS settings in plain fields. The widget fields stay null until a tab
 * view creates them. Listeners read the saved fields when they restore values.
 */
/**
 * Dialog that holds the tender settings values and the widgets that edit them. Inner views store
 * their widgets in these outer fields, so the dialog can reach them after a tab is built.
 */
/**
 * Settings dialog whose tab views are inner classes reading portrait, viewWide, row and the public
 * settings fields of this dialog when they are constructed.
 */
/**
 * The dialog keeps the card settings as public fields. CardsOptionsTabView reads them once, when
 * it is built, to set its initial checkboxes, texts and section visibility.
 */
/**
 * Dialog for card payment options. The public fields are read when the options tab is built, to
 * set the initial state of its checkboxes, dropdowns and text fields.
 */
/**
 * Dialog that keeps the retail settings as plain fields. Set these fields, along with program,
 * portrait and viewWide, before building RetailOptionsTabView, because that view reads them only
 * once, in its constructor.
 */
/**
 * Settings dialog. The tab views below read the public values and layout fields of this instance
 * only while they are being built, so set those values before you construct a tab.
 */
public class SettingsScreen extends Dialog
{
	/**
	 * Has no initializer, so it stays null until assigned. Code that hands control back to this
	 * handler must check for null first.
	 */
	Thread.UncaughtExceptionHandler defaultUEH;

    /**
     * The host, used to save the station and customer terminal configs, report exceptions, and ask
     * what kind of PAX device is running.
     */
    /**
     * Must be set before any tab view is built, because every widget takes its context and labels
     * from program.
     */
    /**
     * Must be set before the tab is built, since every control takes its context and translated
     * labels from it.
     */
	/**
	 * Starts as null and is dereferenced on every widget creation below, so it must be assigned
	 * before a TenderOptionsTabView is constructed.
	 */
  //===============================================================================
  // SettingsScreen
  //===============================================================================
  // this is the layout of the settings dialog.
  //===============================================================================


//============= Parent class objects

	/**
	 * Starts as null. Any method that reaches into the core object needs it assigned first.
	 */
	AccuPOSCore program = null;

	LinearLayout main = null;
	// Layout
	TabHost tabFrame = null;

	LinearLayout headingLayout = null;
	LinearLayout buttonLayout = null;

	Button saveButton = null;

    /**
     * The widget fields are created by GeneralOptionsTabView and stay null until it is
     * constructed.
     */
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
    /**
     * Shows the labels "Do Not Force", "On Order Start" and "On Order End"; saveConfig maps them
     * to Off, Start and End.
     */
	SettingsDropDown forceGuestCountDropDown = null;
	SettingsCheckBox emailReceiptsCheckBox = null;
	SettingsCheckBox smsReceiptsCheckBox = null;
	SettingsCheckBox signatureCaptureCheckBox = null;
	SettingsCheckBox amountDueCheckBox = null;
	SettingsCheckBox totalAmountCheckBox = null;
	SettingsCheckBox showDiscountCheckBox = null;
	SettingsCheckBox roundChangeDownCheckBox = null;
	SettingsCheckBox autoGratuityCheckBox = null;
	/**
	 * These widget fields are filled in by the tab constructors. The EMV tab assigns
	 * terminalIdEditView and terminalPortEditView again, so these fields hold the widgets of
	 * whichever tab was built last.
	 */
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
     * Parsed as whole minutes; only values above zero are saved.
     */
	/**
	 * Edit views hold free text, so the int minute fields further down must be parsed from them,
	 * and text that is empty or not a number has to be handled.
	 */
	SettingsEditView outboundOrdersNewMinutesEditView = null;
	SettingsEditView outboundOrdersLateMinutesEditView = null;
	SettingsEditView outboundOrdersOverDueMinutesEditView = null;
	SettingsCheckBox allowItemPriceUpdateCheckBox = null;
	SettingsCheckBox allowReweighByQtyCheckBox = null;
    /**
     * The text is trimmed and compared with autoCompleteKey's text form, ignoring case.
     */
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

	/**
	 * Index i holds the widget for button i+1; filled only once TenderOptionsTabView has created
	 * the individual fields.
	 */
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

//============= Layout objects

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
     * Source of the KeySet elements listed in the default key set dropdown.
     */
	/**
	 * Package-private and empty, unlike the public name beside it. An empty string here means no
	 * key set layout has been supplied.
	 */
	String keySetXml = "";
	/**
	 * Starts false, so the dialog begins in non-retail behaviour until this is set.
	 */
	public boolean isRetailMode = false;
    /**
     * Compared with the keyset dropdown ignoring case, so a choice that differs only in case is
     * not saved.
     */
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
	/**
	 * Saved values below are applied to the widgets after the listeners are attached, so they
	 * override any defaults a listener writes.
	 */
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
	class ExceptionHandler implements Thread.UncaughtExceptionHandler {
		// If the exception has no message, string concatenation starts the text with "null".
		// When exceptions are emailed, the dialog is dismissed and the default handler is not
		// called. Otherwise the exception goes to the previous default handler.
		@Override
		public void uncaughtException(Thread t, Throwable e) {
			StackTraceElement[] in = e.getStackTrace();
			int n = in.length;
			String msg = e.getLocalizedMessage();
			for (int i = 0; i < n; i ++) {
				msg += in[i] + "\n";				
			}
			// On the email path the dialog is dismissed and the previous handler is never called
			// for this exception.
			if (program.emailExceptions()) {
				sendEmail("", "AccuPOSMobile Exception", msg);				
				SettingsScreen.this.dismiss();
			} else {
				defaultUEH.uncaughtException(t, e);
			}
		}
	};
	
	// Settings Config Parameters
	boolean removeLeading = false;
	boolean removeTrailing = false;
	public boolean noLogoPrint = false;
	public boolean receiptPrompt = false;
	public boolean removeOriginalPrice = false;
	public boolean printTare = false;
	public boolean receiptPrinterRemoveFoodService = false;
	public boolean receiptPrinterRemoveCallNumber = false;
    /**
     * The receipt printer's saved settings. The constructor reads them once to fill the controls,
     * and the receipt port listener later reads printerPort and printerAddress. printerType
     * chooses which vendor entry the port dropdown shows.
     */
	public String printerName = "";
	public String printerPort = "";
	public String printerAddress = "";
	public String printerType = "";
	public boolean printerPortable = false;
	public boolean printerCashDrawer = false;
	public boolean printerCashDrawer2 = false;
	public boolean printTimeSlip = false;
	public boolean reprintSignatureSlip = false;
    /**
     * These two default to true, unlike the other flags. Their boxes are only shown for the "IL"
     * country.
     */
	public boolean printPaymentReceipt = true;
	public boolean printVatTax = true;
	public String summarizeReceiptText = "";
    /**
     * The shift printer's saved settings. The shift port listener overwrites shiftPrinterPort with
     * a generic port kind when the user picks a different entry.
     */
	public String shiftPrinterName = "";
	public String shiftPrinterPort = "";
	public String shiftPrinterAddress = "";
	public String shiftPrinterType = "";
	public boolean shiftPrinterPortable = false;
	public boolean shiftPrinterRemoveFoodService = false;
    /**
     * Held as strings matching the copies dropdown entries.
     */
	public String receiptCopies = "";
	public String signatureCopies = "";
	public String accountCopies = "";
    /**
     * Saved settings for the secondary printers. Slot 3 has no description or type field, and
     * slots 4 and 5 have no fields at all.
     */
	public String secondaryPrinter1Name = "";
	public String secondaryPrinter1Port = "";
	public String secondaryPrinter1Address = "";
	public String secondaryPrinter1Description = "";
	public String secondaryPrinter1Type = "";
	public String secondaryPrinter2Name = "";
	public String secondaryPrinter2Port = "";
	public String secondaryPrinter2Address = "";
	public String secondaryPrinter2Description = "";
	public String secondaryPrinter2Type = "";
	public String secondaryPrinter3Name = "";
	public String secondaryPrinter3Port = "";
	public String secondaryPrinter3Address = "";
	public String secondaryPrinter3Description = "";
	public String secondaryPrinter3Type = "";
	public String secondaryPrinter4Name = "";
	public String secondaryPrinter4Port = "";
	public String secondaryPrinter4Address = "";
	public String secondaryPrinter4Description = "";
	public String secondaryPrinter4Type = "";
	public String secondaryPrinter5Name = "";
	public String secondaryPrinter5Port = "";
	public String secondaryPrinter5Address = "";
	public String secondaryPrinter5Description = "";
	public String secondaryPrinter5Type = "";
	/**
	 * Values copied into the widgets when a tab is built. The empty strings leave the fields
	 * blank.
	 */
	public String terminalId = "";
	public String terminalPort = "";
	public String terminalConfig = "";
	public boolean terminalLineItemsMode = false;
	public boolean terminalMixedMode = false;
	public boolean terminalFullScreenAdsMode = false;
    /**
     * Input and output values for the check information tab; the tab view fills its controls from
     * them.
     */
	public boolean useCheckInfoScreen = false;
    /**
     * Holds TenderCode objects in stored order; compareCheckTenders casts each entry and compares
     * them by position.
     */
    /**
     * Holds TenderCode entries; may be null or empty, in which case no list row is preselected.
     */
	public Vector checkTenderCodes = null;
	public String checkField1Text = "";
	public String checkField2Text = "";
	public String checkField3Text = "";
	public String checkField4Text = "";
	public String checkField5Text = "";
	/**
	 * Shown as text in the gift card digits field when the tab is built; 16 appears as "16".
	 */
	public int giftCardDigits = 16;
	public boolean ccAuthOnly = false;
	public boolean preAuthOrders = false;
	/**
	 * Written into the PreAuth amount field as a decimal string, so the default shows as "50".
	 */
	public int preAuthAmount = 50;
	public boolean showItemId = false;
	public boolean showOriginalPrice = false;
	public boolean showDiscountPercent = false;
	public boolean showOnHand = false;
	public boolean showAccountingId = false;
	public int minItemSearchLength = 0;
	public int buttonColumns = 0;
	public int buttonRows = 0;
	public int priceDecimals = 0;
	public int quantityDecimals = 0;
	public int totalDecimals = 0;
	public boolean autoHideButtons = false;
	public boolean autoHideOrderView = false;
	public boolean allowChangeTotal = true;
	public boolean noTitleBar = false;
	public boolean loadLogo = false;
	public String settingsTaxCode = "";
	public String defaultOrientation = "";
	public boolean isCustomerTerminal = false;
	public boolean isEMVTerminal = false;
	public boolean terminalTips = false;
	public boolean hasUniMag = false;
	public boolean hasSyviVia = false;
	public String thankYouMessage = "";
	public boolean showImageDisplay = false;
	public boolean autoResizeImages = false;
	/**
	 * Defaults to 6 until set. It is shown in the form as text.
	 */
	public int imageDuration = 6;
	public boolean summarizeReceiptOption = false;
//============== eConduit

	public boolean useEConduitEMV = false;
	public boolean askEConduitGratuity = false;
//============== TriPOS

	public boolean useTriPOSEMV = false;
	public boolean askTriPOSGratuity = false;
	public boolean askTriPOSConfirmAmount = false;
/**
 * Gift card swipe is the only flag that starts true, so its box is checked unless it is set to
 * false before the tab is built.
 */
	public boolean enableTriPOSGiftCardSwipe = true;
//============= Suggested Tips
	public boolean showSuggestedTips = false;
	public boolean triPOSShowSuggestedTips = false;
/**
 * An empty name selects "None" in the matching drop-down.
 */
	public String eConduitTerminalName = "";
	public String triPOSTerminalName = "";
	public String[] showSuggestedTipsValue = {"", "", "", ""};
/**
 * Four entries like the eConduit array, though the TriPOS tab reads only the first three.
 */
	public String[] triPOSShowSuggestedTipsValue = {"", "", "", ""};
	public String emvMaxChange = "";
//============= Other Cards

	public boolean useManualCards = false;
	public boolean usePaymentTerminalEMV = false;
	public String paymentTerminalId = "";
	public String paymentTerminalPort = "";
	public boolean useUSEMV = false;
	/**
	 * Defaults to true, so a new EMV tab shows Auto End of Day checked unless this is cleared
	 * first.
	 */
	public boolean autoEndOfDay = true;
	public String autoEndOfDayTime = "";
	public boolean isPaxTerminal = false;
	public boolean isPaxHandheld = false;
	public boolean usePaxCustomerTerminal = false;
	public boolean usePaxEMV = false;
	public boolean useWisepayEMV = false;
	public String paxGateway = "";
	public String paxCurrency = "";
	boolean hasPaxScale = false;
	/**
	 * These scale defaults match the fallbacks used when a saved value is null or empty, e.g. port
	 * "/dev/ttyS1", 9600 baud, 8 data bits.
	 */
	String scaleWeightType = "LB";
	String scalePort = "/dev/ttyS1";
	String scaleDataBits = "8";
	String scaleStopBits = "1";
	String scaleParity = "None";
	String scalePrecision = "3";
	String scaleBaudRate = "9600";
	boolean scaleSamplingMode = false;
	boolean scaleRemoveLineFeed = false;
	public boolean usePaxMagReader = false;
	public boolean promptPaxGratuity = false;

	// Location and size of form
	int top = 5;
	int left = 5;
    /**
     * Layout inputs for the tab views; viewWide and row are in pixels and must be set before a tab
     * view is built.
     */
	int width = 90;
	int height = 95;
	/**
	 * Selects the layout: one field per line when true, a grid of rows when false. Also changes
	 * the value field captions.
	 */
//============= Layout

    /**
     * Read by the inner views while they are built. The tab view declares its own border of 20,
     * which hides this one inside it.
     */
	/**
	 * viewWide is in pixels and sets the column widths of each tab. The tabs use their own border
	 * of 20, not this one.
	 */
	/**
	 * Read when the tab view is built to pick the layout. Changing it afterwards has no effect on
	 * an existing view.
	 */
	boolean portrait = true;
	// Fonts
	int fontStyleNumber = Typeface.NORMAL;
	String fontStyle = "Plain";
	String fontName = "android:arial";
	Typeface typeface = null;
	Typeface typefaceBold = null;
	// This is sp
	int fontSmallSize = 15;
	int fontMediumSize = 18;
	int fontLargeSize = 22;
	// Colors of various controls
	int background = Color.WHITE;
	int textColor = Color.BLACK;				// TextColor
	int borderColor = 0;						// BorderColor
	int selectedColor = Color.CYAN;
	int selectedTextColor = Color.BLACK;
	/**
	 * Base width for the column math in TenderOptionsTabView; with the default 100, portrait gives
	 * column 60 and landscape gives column 20.
	 */
  /**
   * All column widths in the tab derive from this, so it must be set before the tab is built.
   */
	/**
	 * Base width for the column arithmetic in the tab view. It must be set before that view is
	 * constructed.
	 */
	// Sizing
	int viewWide = 100;
	int viewHigh = 100;
	int viewTop = 0;
	int viewLeft = 0;
	int headingHigh = 0;
	/**
	 * Starts at 0 and is not changed here, so any size computed from row is 0 unless row is set
	 * first.
	 */
	int row = 0;
	int column = 0;
	int border = 0;
	int titleHeight = 0;
	

	String clientName = "";
	String stationName = "";
	boolean runAtBoot = false;
	String stationConfig = "";
	String combinedConfig = "";
	String baseConfig = "";
	String customerTerminalConfig = "";
	/**
	 * Chooses which saved values a customer terminal tab loads. If both flags are true, the legacy
	 * values are loaded but the integrated row is shown.
	 */
	boolean isUsingLegacyTerminal = false;
	boolean isUsingIntegratedTerminal = false;

	Vector clientConfigParameters = null;
	Vector clientModules = null;
	Vector stationConfigParameters = null;
	Vector stationModules = null;
    /**
     * Set by every edit method except removeCustomerTerminalModuleLine, even when the text ends up
     * unchanged, and by a Run at Boot change.
     */
	boolean configHasChanged = false;
	POSDataContainer tenderCodes = null;
	ArrayList orderPrinterNames = null;
	ArrayList shiftPrinterNames = null;
	ArrayList taxCodeList = null;
	CompanySetupInfo companySetupInfo = null;

	/**
	 * Only stores the core; the layout is built in initialize.
	 */
	public SettingsScreen(AccuPOSCore callback) {
		super(callback.getContext());
		program = callback;
	}

	/**
	 * Layout is not built here; this sets the immersive mode and installs the exception handler.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean isPAXFullScreen = program.isFullScreen();
		if (isPAXFullScreen) {
			ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// The immersive flags are set again on every global layout pass so the system
					// bars stay hidden after anything that resets them.
					if (isPAXFullScreen) {
						getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
					}
				}
			};

			getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(listener);
		}

		// The previous default handler is kept before this one is installed so non-email
		// exceptions can still be passed to it; the replacement is process-wide and covers every
		// thread, not just this dialog.
		defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());

		DisplayMetrics metrics1 = new DisplayMetrics();
		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics1);
		titleHeight = 0;

	}

	@Override
	public void onBackPressed() {
		closeDialog();
	}

	public void closeDialog() {
		// The activity's soft keyboard is forced hidden, with pan adjustment, before dismissing,
		// so a keyboard opened for a settings field does not stay up.
		program.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		dismiss();
	}

	public boolean hasIntegratedTerminal() {
		return (program.isAccuPOSMapleTouch() || program.isAccuPOSMapleTouch13() || program.isWintechTerminal());
	}

	/**
	 * Must run before the dialog is shown, since requestWindowFeature is only accepted before
	 * content is added and setContentView is called at the end of this method.
	 */
	public void initialize(Hashtable layoutValues) {
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// With the dialog not cancelable, only the back-key override and the save button close it;
		// back closes without saving.
		setCancelable(false);
		
		String param = "";
		String orientation = "";
		DisplayMetrics metrics = new DisplayMetrics();
		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Top, Left, Width and Height are whole-number percentages of the screen; a non-numeric
		// value here throws, unlike the colors and font sizes below, which fall back to their
		// defaults.
		if (layoutValues != null) {
			param = (String) layoutValues.get("Top");
			if (param != null && param.length() > 0)
				top = Integer.parseInt(param);
			param = (String) layoutValues.get("Left");
			if (param != null && param.length() > 0)
				left = Integer.parseInt(param);
			param = (String) layoutValues.get("Width");
			if (param != null && param.length() > 0)
				width = Integer.parseInt(param);
			param = (String) layoutValues.get("Height");
			if (param != null && param.length() > 0)
				height = Integer.parseInt(param);
			orientation = (String) layoutValues.get("Orientation");
			// Only "Landscape", in any case, turns portrait off; any other non-empty value keeps
			// the current setting and disables the natural-orientation default below.
			if (orientation != null && orientation.compareToIgnoreCase("Landscape") == 0)
				portrait = false;

			param = (String) layoutValues.get("BackgroundColor");
			if (param != null && param.length() > 0) {
				try {
					background = Color.parseColor(param);
				} catch (Exception e) {
					background = Color.WHITE;
				}
			}
			param = (String) layoutValues.get("BorderColor");
			if (param != null && param.length() > 0) {
				try {
					borderColor = Color.parseColor(param);
				} catch (Exception e) {
					borderColor = Color.TRANSPARENT;
				}
			}
			param = (String) layoutValues.get("TextColor");
			if (param != null && param.length() > 0) {
				try {
					textColor = Color.parseColor(param);
				} catch (Exception e) {
					textColor = Color.BLACK;
				}
			}
			// Underscores in the font name become spaces; a missing or empty name means
			// android:arial.
			param = (String) layoutValues.get("FontName");
			fontName = param;
			if (fontName != null && fontName.length() > 0) {
				fontName = fontName.replaceAll("_", " ");
			} else {
				fontName = "android:arial";
			}
			fontStyle = (String) layoutValues.get("FontStyle");

			param = (String) layoutValues.get("FontSmallSize");
			if (param != null && param.length() > 0) {
				try {
					fontSmallSize = Integer.parseInt(param);
				} catch (NumberFormatException nfe) {
					fontSmallSize = 15;
				}
			}
			param = (String) layoutValues.get("FontMediumSize");
			if (param != null && param.length() > 0) {
				try {
					fontMediumSize = Integer.parseInt(param);
				} catch (NumberFormatException nfe) {
					fontMediumSize = 18;
				}
			}
			param = (String) layoutValues.get("FontLargeSize");
			if (param != null && param.length() > 0) {
				try {
					fontLargeSize = Integer.parseInt(param);
				} catch (NumberFormatException nfe) {
					fontLargeSize = 22;
				}
			}
			// A missing or unrecognized style leaves fontStyleNumber unchanged, normally
			// Typeface.NORMAL.
			if (fontStyle == null) fontStyle = "Plain";
			if (fontStyle.compareToIgnoreCase("BOLD") == 0)
				fontStyleNumber = Typeface.BOLD;
			if (fontStyle.compareToIgnoreCase("ITALIC") == 0)
				fontStyleNumber = Typeface.ITALIC;
			if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
				fontStyleNumber = Typeface.BOLD_ITALIC;
		}

		// Names with "android:" are system font families; any other name is loaded from the assets
		// as the lowercased name plus ".ttf". If that fails, typeface stays null after the toast,
		// and typefaceBold is only set for system families.
		if (fontName.toLowerCase().contains("android:")) {
			String f = fontName.substring("android:".length());
			typeface = Typeface.create(f, fontStyleNumber);
			typefaceBold = Typeface.create(f, Typeface.BOLD);
		} else {
			String fileName = fontName + ".ttf";
			try {
				typeface = Typeface.createFromAsset(program.getAssets(), fileName.toLowerCase());
			} catch (Exception e) {
				Toast.makeText(program.getContext(), "Font " + fileName + " doesn't exist for this app", Toast.LENGTH_LONG).show();
			}
		}
		
		int screenWide = program.getContext().getResources().getDisplayMetrics().widthPixels;
		int screenHigh = program.getContext().getResources().getDisplayMetrics().heightPixels;
		Display d = program.getActivity().getWindowManager().getDefaultDisplay();
		int rotation = d.getRotation();
		// Natural is true only for a taller-than-wide display at rotation 0.
		boolean natural = (screenHigh > screenWide && rotation == 0);

		// Without an explicit orientation, follow the device's natural orientation
		if (orientation == null || (orientation != null && orientation.isEmpty())) {
			if (natural) 
				portrait = true;
			else
				portrait = false;
			
		}

		// When portrait is wanted but the display is not in natural portrait, width and height are
		// swapped so the percentages apply to the portrait sides, e.g. a 1280x800 reading becomes
		// 800 wide by 1280 high.
		if (portrait && !natural) {
			screenWide = program.getContext().getResources().getDisplayMetrics().heightPixels;
			screenHigh = program.getContext().getResources().getDisplayMetrics().widthPixels;
		}

		// Set up main layout view
		viewWide = Math.round((screenWide * width) / 100);
		viewHigh = Math.round((screenHigh * height) / 100);
		viewTop = Math.round((screenHigh * top) / 100);
		viewLeft = Math.round((screenWide * left) / 100);

		// Derived sizes, e.g. viewWide 1152 and viewHigh 1000 give border 28, and row 111 - 28 =
		// 83.
		border = viewWide / 40;
		headingHigh = viewHigh / 10;
		row = (viewHigh / 9) - border;

		// Portrait uses the full width less a border on each side; landscape uses half the width.
		if (portrait)
			column = viewWide - (border * 2);
		else
			column = viewWide / 2;

		main = new LinearLayout(program.getContext());
		main.setOrientation(LinearLayout.VERTICAL);

		headingLayout = new LinearLayout(program.getContext());
		headingLayout.setFocusable(false);
		headingLayout.setBackgroundColor(Color.BLACK);
		headingLayout.setOrientation(LinearLayout.HORIZONTAL);
		headingLayout.setGravity(Gravity.CENTER);

		buttonLayout = new LinearLayout(program.getContext());
		buttonLayout.setFocusable(false);
		buttonLayout.setBackgroundResource(R.drawable.settingsbackground);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setGravity(Gravity.RIGHT);

		int backgroundImage = R.drawable.stationheader;
		if (portrait)
			backgroundImage = R.drawable.stationheaderportrait;

		Drawable d2 = program.getActivity().getResources().getDrawable(backgroundImage);
		// The heading height is taken from the header image's own height, replacing the one-tenth
		// estimate, and this value then sizes the tab frame, the save button and the button bar.
		headingHigh = d2.getIntrinsicHeight();
		headingLayout.setBackgroundDrawable(d2);

		// Add the heading and icons
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, headingHigh);
		main.addView(headingLayout, layout);

		// Add the tabs
		int tabFrameHigh = viewHigh - headingHigh / 4 * 7;
		FrameLayout.LayoutParams layoutTab = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, tabFrameHigh);
		LayoutInflater inflater = (LayoutInflater) program.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.tab_host, (ViewGroup) findViewById(R.id.tabhost));
		tabFrame = (TabHost) v;
		// setup() is required before tabs are added, because this TabHost is not hosted by a
		// TabActivity.
		tabFrame.setup();
		main.addView(tabFrame, layoutTab);

		// Add the save button
		LinearLayout.LayoutParams layout2 = new LinearLayout.LayoutParams(column / 4, row);
		layout2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		layout2.topMargin = 0;
		layout2.leftMargin = 0;
		layout2.rightMargin = 0;
		layout2.bottomMargin = 0;
		layout2.setMargins(0, 0, border, 0);
		if (portrait)
			layout2.width = column;

		saveButton = new Button(program.getContext());
		// The configuration is saved before the dialog closes.
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveConfig();
				closeDialog();
			}
		});
		
		saveButton.setLayoutParams(layout2);
		if (portrait)
			saveButton.setTextSize(fontSmallSize);
		else
			saveButton.setTextSize(fontMediumSize);
		saveButton.setTextColor(textColor);
		saveButton.setTypeface(typeface);
		saveButton.setText(program.getLiteral("Save & Close"));

		// Create a selector for changing background image when pressed
		int id = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		if (id <= 0)
			id = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		int pressedImage = program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
		int pressed = pressedImage;
		if (pressedImage <= 0)
			pressed = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		int disabledImage = program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
		int disabled = disabledImage;
		if (disabledImage <= 0)
			disabled = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		// A StateListDrawable uses the first state set that matches, so pressed must stay ahead of
		// focused and enabled, and the empty set at the end is the fallback for every other state.
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[]{android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(pressed));
		states.addState(new int[]{android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(id));
		states.addState(new int[]{android.R.attr.state_enabled}, program.getActivity().getResources().getDrawable(id));
		states.addState(new int[]{-android.R.attr.state_checkable}, program.getActivity().getResources().getDrawable(disabled));
		states.addState(new int[]{}, program.getActivity().getResources().getDrawable(id));
		saveButton.setBackgroundDrawable(states);
		saveButton.requestFocus();
		saveButton.setPadding(0, 0, 0, 0);
		saveButton.setEnabled(true);

		// This local shadows the width percentage field, so from here to the end of the method
		// width means a pixel size of a tenth (landscape) or a quarter (portrait) of viewWide.
		int width = viewWide / 10;
		if (portrait)
			width = viewWide / 4;
		// The button is five eighths of a heading high and sits in a bar three quarters of a
		// heading high, e.g. 50 px in 60 px for a heading of 80.
		LinearLayout.LayoutParams layoutButton = new LinearLayout.LayoutParams(width, headingHigh / 8 * 5);
		layoutButton.gravity = Gravity.CENTER_VERTICAL;
		buttonLayout.addView(saveButton, layoutButton);

		LinearLayout.LayoutParams layout4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, headingHigh / 4 * 3);
		layout4.gravity = Gravity.BOTTOM;

		main.addView(buttonLayout, layout4);

		setContentView(main);

		tabFrame.setBackgroundColor(Color.rgb(210, 210, 210));
		// Tab colors are reapplied on every tab change.
		tabFrame.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabName) {
				setTabColors();
			}
		});

		// The content parent is a FrameLayout, so FrameLayout parameters are used; they are set
		// after setContentView to size the whole dialog content.
		FrameLayout.LayoutParams frame = new FrameLayout.LayoutParams(viewWide, viewHigh);
		frame.gravity = Gravity.TOP;
		main.setLayoutParams(frame);

	}

    /**
     * Reads combinedConfig and companySetupInfo, so getConfigs and the company setup must be in
     * place first. Otherwise no Retail or Cards tab appears. If both terminal flags are set, the
     * EMV branch wins.
     */
    public void addSettingsTabs(){
        if (!isCustomerTerminal && !isEMVTerminal) {
            if (portrait) {
                GeneralOptionsTabView genTab = new GeneralOptionsTabView(program.getContext());
                addTab("GenTab", program.getLiteral("Options"), genTab);

                PrinterOptionsTabView printerTab = new PrinterOptionsTabView(program.getContext());
                addTab("PrinterTab", program.getLiteral("Printers"), printerTab);

                if (this.program.isPaxTerminal() || this.program.isPaxHandheld()) {
                    PAXTerminalOptionsTabView paxTab = new PAXTerminalOptionsTabView(program.getContext());
                    addTab("PaxTab", program.getLiteral("PAX"), paxTab);
                }    
                TenderOptionsTabView tenderTab = new TenderOptionsTabView(program.getContext());
                addTab("TenderTab", program.getLiteral("Tender"), tenderTab);

                CheckTenderOptionsTabView checkTab = new CheckTenderOptionsTabView(program.getContext());
                addTab("CheckTenderTab", program.getLiteral("Checks"), checkTab);

                //Determine country type for tab visibility;
                if ((this.companySetupInfo != null && this.companySetupInfo.country != null) && (this.companySetupInfo.country.contains("US") || this.companySetupInfo.country.contains("CA") || this.companySetupInfo.country.contains("CF"))) {
                    CardsOptionsTabView cardsTab = new CardsOptionsTabView(program.getContext());
                    addTab("CardsTab", program.getLiteral("Cards"), cardsTab);
                }

                if ((this.companySetupInfo != null && this.companySetupInfo.country != null) && (this.companySetupInfo.country.contains("IL"))) {
                    ILCardsOptionsTabView cardsTab = new ILCardsOptionsTabView(program.getContext());
                    // Reuses the "CardsTab" tag of the tab above.
                    addTab("CardsTab", program.getLiteral("Cards"), cardsTab);

                }

                // Tab tags must differ. This branch and the one above both use "CardsTab".
                if ((this.combinedConfig != null) && (this.combinedConfig.contains("RetailButtonsView"))) {
                    RetailOptionsTabView retailTab = new RetailOptionsTabView(program.getContext());
                    addTab("RetailTab", program.getLiteral("Retail"), retailTab);
                }
            } else {
                GeneralOptionsTabView genTab = new GeneralOptionsTabView(program.getContext());
                addTab("GenTab", program.getLiteral("Options"), genTab);

                PrinterOptionsTabView printerTab = new PrinterOptionsTabView(program.getContext());
                addTab("PrinterTab", program.getLiteral("Printers"), printerTab);

                if (this.program.isPaxTerminal() || this.program.isPaxHandheld()) {
                    PAXTerminalOptionsTabView paxTab = new PAXTerminalOptionsTabView(program.getContext());
                    // In landscape, the terminal slot shows PAX options for PAX devices and the
                    // customer terminal connector for all others.
                    addTab("PaxTab", program.getLiteral("PAX Options"), paxTab);
                } else {
                    CustomerTerminalConnectorOptionsTabView customerTab = new CustomerTerminalConnectorOptionsTabView(program.getContext());
                    addTab("TermTab", program.getLiteral("Customer Terminal"), customerTab);
                }
                TenderOptionsTabView tenderTab = new TenderOptionsTabView(program.getContext());
                addTab("TenderTab", program.getLiteral("Tender Options"), tenderTab);

                CheckTenderOptionsTabView checkTab = new CheckTenderOptionsTabView(program.getContext());
                addTab("CheckTenderTab", program.getLiteral("Check Tender Options"), checkTab);

                //Determine country type for tab visibility;
                if ((this.companySetupInfo != null && this.companySetupInfo.country != null) && (this.companySetupInfo.country.contains("US") || this.companySetupInfo.country.contains("CA") || this.companySetupInfo.country.contains("CF"))) {
                    CardsOptionsTabView cardsTab = new CardsOptionsTabView(program.getContext());
                    addTab("CardsTab", program.getLiteral("Card Options"), cardsTab);
                }

                if ((this.companySetupInfo != null && this.companySetupInfo.country != null) && (this.companySetupInfo.country.contains("IL"))) {
                    ILCardsOptionsTabView cardsTab = new ILCardsOptionsTabView(program.getContext());
                    addTab("CardsTab", program.getLiteral("Cards"), cardsTab);

                }

                if ((this.combinedConfig != null) && (this.combinedConfig.contains("RetailButtonsView"))) {
                    RetailOptionsTabView retailTab = new RetailOptionsTabView(program.getContext());
                    addTab("RetailTab", program.getLiteral("Retail"), retailTab);
                }
            }
        } else if (isEMVTerminal) {
            EMVTerminalOptionsTabView termTab = new EMVTerminalOptionsTabView(program.getContext());
            addTab("EMVTab", program.getLiteral("EMV Terminal Options"), termTab);
        }
        else{
            CustomerTerminalOptionsTabView termTab = new CustomerTerminalOptionsTabView(program.getContext());
            addTab("TermTab", program.getLiteral("Terminal Options"), termTab);
        }
    }

    /**
     * Each call selects the tab just added, so the last tab added is the one shown when the dialog
     * opens. The factory returns the same view instance every time.
     */
    public void addTab(String item, String caption, final View thisTab){
        tabFrame.addTab(tabFrame.newTabSpec(item).setIndicator(caption).setContent( new TabHost.TabContentFactory() {
                    public View createTabContent(String tag) {
                        return thisTab;
                    }}));
        int count = tabFrame.getTabWidget().getTabCount();
        if (count > 0){
            tabFrame.setCurrentTab(count - 1);
        }
    }

    /**
     * Returns false after showing a message and dismissing the dialog. If clientName is empty, no
     * server config is fetched, but RunAtBoot and the key set names are still loaded.
     */
    public boolean getConfigs(){
        SharedPreferences msgData = program.getActivity().getPreferences(Context.MODE_PRIVATE);

        runAtBoot = msgData.getBoolean("RunAtBoot", false);

        if(!clientName.isEmpty()){
            String baseConfigXml = program.getConfig("AndroidModules");
            // Any status text containing OK counts as success.
            if(!Utility.getElement("Status", baseConfigXml).contains("OK")){
                program.showExceptionDialog(program.getLiteral("Error Obtaining Base Configuration File from Server"));
                dismiss();
                return false;
            }
            String baseConfigString = Utility.getElement("Data", baseConfigXml);
            // The client's element is matched ignoring case. It may be empty; that case is handled
            // further down.
            baseConfig = Utility.getElementIgnoreCase(clientName, baseConfigString);

            if (!stationName.isEmpty()) {
                String stationXml = program.getConfig(stationName);
                if (Utility.getElement("Status", stationXml).contains("OK")) {
                    stationConfig = Utility.getElement("Data", stationXml);
                } else {
                    stationConfig = "";
                }
                // A config containing AccuPOSView is for the PC product. The user is sent back to
                // the server address prompt.
                if (!stationConfig.isEmpty() && stationConfig.contains("AccuPOSView")) {
                    String msg = program.getLiteral("Invalid Station Configuration File") + " - " + stationName + " ";
                    msg += "\n\n";
                    msg += program.getLiteral("File selected is for use with AccuPOS PC and not AccuPOSMobile");
                    program.getServerAddress(msg, true, true);
                    this.dismiss();
                    return false;
                }
            }

            // Cleared first, so a failed fetch below leaves it empty rather than holding a value
            // from an earlier call.
            combinedConfig = "";
            if (!clientName.isEmpty() && !stationName.isEmpty() && !stationConfig.isEmpty()) {
                // The combined name joins client and station, e.g. "Cafe" and "Reg1" give
                // "Cafe-Reg1".
                String configXml = program.getConfig(clientName + "-" + stationName);
                if (!Utility.getElement("Status", configXml).contains("OK")) {
                    program.showExceptionDialog(program.getLiteral("Error Obtaining Configuration File from Server"));
                    this.dismiss();
                    return false;
                } else {
                    combinedConfig = Utility.getElement("Data", configXml);
                }
            } else {
                String configXml = program.getConfig(clientName);
                if (!Utility.getElement("Status", configXml).contains("OK")) {
                    program.showExceptionDialog(program.getLiteral("Error Obtaining Configuration File from Server"));
                    this.dismiss();
                    return false;
                } else {
                    combinedConfig = Utility.getElement("Data", configXml);
                }
            }

            // This runs when no element named after the client exists in the AndroidModules data.
            // It picks a generic food service layout from the same data instead.
            if (this.baseConfig == null || this.baseConfig.isEmpty()) { //If the mobile config was not found
                //Determine screen purpose
                Hashtable<String, String> moduleSettings = new Hashtable<String, String>();
                String moduleToCheck = "FoodServiceMenusView";
                String moduleElement = Utility.getElement("Module", getModuleLine(moduleToCheck, combinedConfig), moduleSettings);
                String orientation;
                boolean landscape = false;
                // Portrait only when the module element is empty and its orientation says Portrait
                if ((moduleElement != null && !moduleElement.isEmpty()) || (orientation = moduleSettings.get("Orientation")) == null || orientation.compareToIgnoreCase("Portrait") != 0) {
                    landscape = true;
                }
                // The looked-up name is built from the result, giving either "GenericLandscapeFS"
                // or "GenericPortraitFS".
                this.baseConfig = Utility.getElementIgnoreCase((landscape ? "GenericLandscape" : "GenericPortrait") + "FS", baseConfigString);
            }
        }

        keySetXml = program.getKeySetNames();

        return true;
    }

    public boolean getCustomerTerminalConfig(String customerTerminalConfigName){
        // An empty name returns false with no message and no dismiss. A failed fetch shows an
        // error and closes the dialog.
        if(!customerTerminalConfigName.isEmpty()){
            String configXml = program.getConfig(customerTerminalConfigName);
            if(Utility.getElement("Status", configXml).contains("OK")){
                customerTerminalConfig = Utility.getElement("Data", configXml);
                return true;
            }
            else{
                program.showExceptionDialog(program.getLiteral("Error Obtaining Terminal Configuration File from Server"));
                this.dismiss();
            }
        }
        return false;
    }

    /**
     * Each setting is written only when its control differs from the value loaded when the dialog
     * opened. Adding a module looks for it in baseConfig. Editing and removing mostly look in
     * combinedConfig. The station config is saved at the end only when configHasChanged is set. An
     * exception is passed to program.raiseException and does not stop that save.
     */
    public void saveConfig()
    {

        try
        {

            // The branch is chosen by which layout module combinedConfig names. Each test includes
            // the ">" and "</Module>" around the name, so a name never matches the start of a
            // longer one: ">RetailButtonsView</Module>" does not match
            // ">RetailButtonsViewGP</Module>". A config that holds both a retail and a food
            // service module takes only the retail branch.
            if (combinedConfig.contains(">RetailButtonsView</Module>") ||
                    combinedConfig.contains(">RetailButtonsViewGP</Module>") ||
                    combinedConfig.contains(">GraphicalRetailButtonsViewGP</Module>") ||
                    combinedConfig.contains(">GraphicalRetailButtonsViewILGP</Module>"))   // Retail.
            {
                String value = keySetDropDown.getText();
                if (value.compareToIgnoreCase(keySetName) != 0)
                {
                    // Only the first variant found in this order is edited. The same search order
                    // repeats for every setting of this layout, so a new variant must be added to
                    // every chain.
                    if (combinedConfig.contains(">RetailButtonsView</Module>"))
                        editModuleLine("RetailButtonsView", "Keyset", value);
                    else if (combinedConfig.contains(">RetailButtonsViewGP</Module>"))
                        editModuleLine("RetailButtonsViewGP", "Keyset", value);
                    else if (combinedConfig.contains(">GraphicalRetailButtonsViewGP</Module>"))
                        editModuleLine("GraphicalRetailButtonsViewGP", "Keyset", value);
                    else if (combinedConfig.contains(">GraphicalRetailButtonsViewILGP</Module>"))
                        editModuleLine("GraphicalRetailButtonsViewILGP", "Keyset", value);
                }
                // The dropdown text is compared with the loaded number's text form, e.g. 4
                // compares equal to "4".
                value = retailButtonColumnsDropDown.getText();
                if (value.compareToIgnoreCase("" + buttonColumns) != 0)
                {
                    if (combinedConfig.contains(">RetailButtonsView</Module>"))
                        editModuleLine("RetailButtonsView", "Columns", value);
                    else if (combinedConfig.contains(">RetailButtonsViewGP</Module>"))
                        editModuleLine("RetailButtonsViewGP", "Columns", value);
                    else if (combinedConfig.contains(">GraphicalRetailButtonsViewGP</Module>"))
                        editModuleLine("GraphicalRetailButtonsViewGP", "Columns", value);
                    else if (combinedConfig.contains(">GraphicalRetailButtonsViewILGP</Module>"))
                        editModuleLine("GraphicalRetailButtonsViewILGP", "Columns", value);
                }
                value = retailButtonRowsDropDown.getText();
                if (value.compareToIgnoreCase("" + buttonRows) != 0)
                {
                    if (combinedConfig.contains(">RetailButtonsView</Module>"))
                        editModuleLine("RetailButtonsView", "Rows", value);
                    else if (combinedConfig.contains(">RetailButtonsViewGP</Module>"))
                        editModuleLine("RetailButtonsViewGP", "Rows", value);
                    else if (combinedConfig.contains(">GraphicalRetailButtonsViewGP</Module>"))
                        editModuleLine("GraphicalRetailButtonsViewGP", "Rows", value);
                    else if (combinedConfig.contains(">GraphicalRetailButtonsViewILGP</Module>"))
                        editModuleLine("GraphicalRetailButtonsViewILGP", "Rows", value);
                }
                // The auto-hide choice is written to both the buttons module and the number pad
                // module, under two different keys, AutoHide and Hide.
                boolean autoHide = retailAutoHideButtonsCheckBox.isChecked();
                if (autoHide != autoHideButtons)
                {
                    if (combinedConfig.contains(">RetailButtonsView</Module>"))
                        editModuleLine("RetailButtonsView", "AutoHide", "" + autoHide);
                    else if (combinedConfig.contains(">RetailButtonsViewGP</Module>"))
                        editModuleLine("RetailButtonsViewGP", "AutoHide", "" + autoHide);
                    // The number pad variant is looked up independently of which button variant
                    // matched above.
                    if (combinedConfig.contains(">NumberPadView</Module>"))
                        editModuleLine("NumberPadView", "Hide", "" + autoHide);
                    else if (combinedConfig.contains(">NumberPadViewGP</Module>"))
                        editModuleLine("NumberPadViewGP", "Hide", "" + autoHide);
                }
                boolean useOnHand = showOnHandCheckBox.isChecked();
                if (useOnHand != showOnHand)
                {
                    if (combinedConfig.contains(">ScanLineView</Module>"))
                        editModuleLine("ScanLineView", "ShowOnHand", "" + useOnHand);
                    else if (combinedConfig.contains(">ScanLineViewGP</Module>"))
                        editModuleLine("ScanLineViewGP", "ShowOnHand", "" + useOnHand);
                }
                autoHide = retailAutoHideOrderViewCheckBox.isChecked();
                if (autoHide != autoHideOrderView)
                {
                    if (combinedConfig.contains(">DisplayRetailOrderView</Module>"))
                        editModuleLine("DisplayRetailOrderView", "Hide", "" + autoHide);
                    else if (combinedConfig.contains(">DisplayRetailOrderViewCA</Module>"))
                        editModuleLine("DisplayRetailOrderViewCA", "Hide", "" + autoHide);
                    else if (combinedConfig.contains(">DisplayRetailOrderViewIL</Module>"))
                        editModuleLine("DisplayRetailOrderViewIL", "Hide", "" + autoHide);
                    else if (combinedConfig.contains(">DisplayRetailOrderViewUK</Module>"))
                        editModuleLine("DisplayRetailOrderViewUK", "Hide", "" + autoHide);
                    else if (combinedConfig.contains(">DisplayRetailOrderViewGP</Module>"))
                        editModuleLine("DisplayRetailOrderViewGP", "Hide", "" + autoHide);
                    else if (combinedConfig.contains(">DisplayRetailOrderViewILGP</Module>"))
                        editModuleLine("DisplayRetailOrderViewILGP", "Hide", "" + autoHide);
                }
                boolean showId = showItemIdCheckBox.isChecked();
                if (showId != showItemId)
                {
                    if (combinedConfig.contains(">DisplayRetailOrderView</Module>"))
                        editModuleLine("DisplayRetailOrderView", "ShowItemId", "" + showId);
                    else if (combinedConfig.contains(">DisplayRetailOrderViewCA</Module>"))
                        editModuleLine("DisplayRetailOrderViewCA", "ShowItemId", "" + showId);
                    else if (combinedConfig.contains(">DisplayRetailOrderViewIL</Module>"))
                        editModuleLine("DisplayRetailOrderViewIL", "ShowItemId", "" + showId);
                    else if (combinedConfig.contains(">DisplayRetailOrderViewUK</Module>"))
                        editModuleLine("DisplayRetailOrderViewUK", "ShowItemId", "" + showId);
                    else if (combinedConfig.contains(">DisplayRetailOrderViewGP</Module>"))
                        editModuleLine("DisplayRetailOrderViewGP", "ShowItemId", "" + showId);
                    else if (combinedConfig.contains(">DisplayRetailOrderViewILGP</Module>"))
                        editModuleLine("DisplayRetailOrderViewILGP", "ShowItemId", "" + showId);
                }
                boolean showOrig = showOriginalPriceCheckBox.isChecked();
                if (showOrig != showOriginalPrice)
                {
                    if (combinedConfig.contains(">DisplayRetailOrderView</Module>"))
                        editModuleLine("DisplayRetailOrderView", "ShowOriginalPrice", "" + showOrig);
                    else if (combinedConfig.contains(">DisplayRetailOrderViewCA</Module>"))
                        editModuleLine("DisplayRetailOrderViewCA", "ShowOriginalPrice", "" + showOrig);
                    else if (combinedConfig.contains(">DisplayRetailOrderViewIL</Module>"))
                        editModuleLine("DisplayRetailOrderViewIL", "ShowOriginalPrice", "" + showOrig);
                    else if (combinedConfig.contains(">DisplayRetailOrderViewUK</Module>"))
                        editModuleLine("DisplayRetailOrderViewUK", "ShowOriginalPrice", "" + showOrig);
                    else if (combinedConfig.contains(">DisplayRetailOrderViewGP</Module>"))
                        editModuleLine("DisplayRetailOrderViewGP", "ShowOriginalPrice", "" + showOrig);
                    else if (combinedConfig.contains(">DisplayRetailOrderViewILGP</Module>"))
                        editModuleLine("DisplayRetailOrderViewILGP", "ShowOriginalPrice", "" + showOrig);
                }
                // These options exist only on the GP order views, so only GP variants are
                // searched.
                boolean showPercent = showDiscountPercentCheckBox.isChecked();
                if (showPercent != showDiscountPercent)
                {
                    if (combinedConfig.contains(">DisplayRetailOrderViewGP</Module>"))
                        editModuleLine("DisplayRetailOrderViewGP", "ShowDiscountPercent", "" + showPercent);
                    else if (combinedConfig.contains(">DisplayRetailOrderViewCAGP</Module>"))
                        editModuleLine("DisplayRetailOrderViewCAGP", "ShowDiscountPercent", "" + showPercent);
                    else if (combinedConfig.contains(">DisplayRetailOrderViewILGP</Module>"))
                        editModuleLine("DisplayRetailOrderViewILGP", "ShowDiscountPercent", "" + showPercent);
                    else if (combinedConfig.contains(">DisplayRetailOrderViewUKGP</Module>"))
                        editModuleLine("DisplayRetailOrderViewUKGP", "ShowDiscountPercent", "" + showPercent);
                }
                boolean changeTotal = allowChangeTotalCheckBox.isChecked();
                if (changeTotal != allowChangeTotal)
                {
                    if (combinedConfig.contains(">DisplayRetailOrderViewGP</Module>"))
                        editModuleLine("DisplayRetailOrderViewGP", "AllowChangeTotal", "" + changeTotal);
                    else if (combinedConfig.contains(">DisplayRetailOrderViewCAGP</Module>"))
                        editModuleLine("DisplayRetailOrderViewCAGP", "AllowChangeTotal", "" + changeTotal);
                    else if (combinedConfig.contains(">DisplayRetailOrderViewILGP</Module>"))
                        editModuleLine("DisplayRetailOrderViewILGP", "AllowChangeTotal", "" + changeTotal);
                    else if (combinedConfig.contains(">DisplayRetailOrderViewUKGP</Module>"))
                        editModuleLine("DisplayRetailOrderViewUKGP", "AllowChangeTotal", "" + changeTotal);
                }
                boolean allowReweigh = allowReweighByQtyCheckBox.isChecked();
                if (allowReweigh != allowReweighByQty)
                {
                    if (combinedConfig.contains(">DisplayRetailOrderViewGP</Module>"))
                        editModuleLine("DisplayRetailOrderViewGP", "AllowReweighByQty", "" + allowReweigh);
                    else if (combinedConfig.contains(">DisplayRetailOrderViewCAGP</Module>"))
                        editModuleLine("DisplayRetailOrderViewCAGP", "AllowReweighByQty", "" + allowReweigh);
                    else if (combinedConfig.contains(">DisplayRetailOrderViewILGP</Module>"))
                        editModuleLine("DisplayRetailOrderViewILGP", "AllowReweighByQty", "" + allowReweigh);
                    else if (combinedConfig.contains(">DisplayRetailOrderViewUKGP</Module>"))
                        editModuleLine("DisplayRetailOrderViewUKGP", "AllowReweighByQty", "" + allowReweigh);
                }

                // Decimal counts are written as typed, without a numeric check. Text equal to the
                // loaded number apart from case is not a change.
                value = priceDecimalsEditView.getText();
                if (value.compareToIgnoreCase("" + priceDecimals) != 0)
                {
                    if (combinedConfig.contains(">DisplayRetailOrderView</Module>"))
                        editModuleLine("DisplayRetailOrderView", "PriceDecimals", value);
                    else if (combinedConfig.contains(">DisplayRetailOrderViewCA</Module>"))
                        editModuleLine("DisplayRetailOrderViewCA", "PriceDecimals", value);
                    else if (combinedConfig.contains(">DisplayRetailOrderViewIL</Module>"))
                        editModuleLine("DisplayRetailOrderViewIL", "PriceDecimals", value);
                    else if (combinedConfig.contains(">DisplayRetailOrderViewUK</Module>"))
                        editModuleLine("DisplayRetailOrderViewUK", "PriceDecimals", value);
                    else if (combinedConfig.contains(">DisplayRetailOrderViewGP</Module>"))
                        editModuleLine("DisplayRetailOrderViewGP", "PriceDecimals", value);
                    else if (combinedConfig.contains(">DisplayRetailOrderViewILGP</Module>"))
                        editModuleLine("DisplayRetailOrderViewILGP", "PriceDecimals", "" + value);
                }
                value = quantityDecimalsEditView.getText();
                if (value.compareToIgnoreCase("" + quantityDecimals) != 0)
                {
                    if (combinedConfig.contains(">DisplayRetailOrderView</Module>"))
                        editModuleLine("DisplayRetailOrderView", "QuantityDecimals", value);
                    else if (combinedConfig.contains(">DisplayRetailOrderViewCA</Module>"))
                        editModuleLine("DisplayRetailOrderViewCA", "QuantityDecimals", value);
                    else if (combinedConfig.contains(">DisplayRetailOrderViewIL</Module>"))
                        editModuleLine("DisplayRetailOrderViewIL", "QuantityDecimals", value);
                    else if (combinedConfig.contains(">DisplayRetailOrderViewUK</Module>"))
                        editModuleLine("DisplayRetailOrderViewUK", "QuantityDecimals", value);
                    else if (combinedConfig.contains(">DisplayRetailOrderViewGP</Module>"))
                        editModuleLine("DisplayRetailOrderViewGP", "QuantityDecimals", value);
                    else if (combinedConfig.contains(">DisplayRetailOrderViewILGP</Module>"))
                        editModuleLine("DisplayRetailOrderViewILGP", "QuantityDecimals", "" + value);
                }
                value = totalDecimalsEditView.getText();
                if (value.compareToIgnoreCase("" + totalDecimals) != 0)
                {
                    if (combinedConfig.contains(">DisplayRetailOrderView</Module>"))
                        editModuleLine("DisplayRetailOrderView", "TotalDecimals", value);
                    else if (combinedConfig.contains(">DisplayRetailOrderViewCA</Module>"))
                        editModuleLine("DisplayRetailOrderViewCA", "TotalDecimals", value);
                    else if (combinedConfig.contains(">DisplayRetailOrderViewIL</Module>"))
                        editModuleLine("DisplayRetailOrderViewIL", "TotalDecimals", value);
                    else if (combinedConfig.contains(">DisplayRetailOrderViewUK</Module>"))
                        editModuleLine("DisplayRetailOrderViewUK", "TotalDecimals", value);
                    else if (combinedConfig.contains(">DisplayRetailOrderViewGP</Module>"))
                        editModuleLine("DisplayRetailOrderViewGP", "TotalDecimals", value);
                    else if (combinedConfig.contains(">DisplayRetailOrderViewILGP</Module>"))
                        editModuleLine("DisplayRetailOrderViewILGP", "TotalDecimals", "" + value);
                }

                boolean showDiscount = showDiscountCheckBox.isChecked();
                if (showDiscount != this.showDiscount)
                {
                    if (combinedConfig.contains(">DisplayTotalView</Module>"))
                        editModuleLine("DisplayTotalView", "Discount", "" + showDiscount);
                    else if (combinedConfig.contains(">DisplayTotalViewIL</Module>"))
                        editModuleLine("DisplayTotalViewIL", "Discount", "" + showDiscount);
                    else if (combinedConfig.contains(">DisplayTotalViewGP</Module>"))
                        editModuleLine("DisplayTotalViewGP", "Discount", "" + showDiscount);
                    else if (combinedConfig.contains(">DisplayTotalViewILGP</Module>"))
                        editModuleLine("DisplayTotalViewILGP", "Discount", "" + showDiscount);
                }
                // Change rounding is offered only when the country text contains "IL". With no
                // company setup loaded (settings opened from the connection screen) it is not.
                if (companySetupInfo != null && companySetupInfo.country != null && companySetupInfo.country.contains("IL"))
                {
                    boolean useRounding = roundChangeDownCheckBox.isChecked();
                    if (useRounding != roundChangeDown)
                    {
                        if (combinedConfig.contains(">ILChangeRounder</Module>"))
                            editModuleLine("ILChangeRounder", "RoundDown", "" + useRounding);
                    }
                }
                value = openOrderSortDropDown.getText();
                if (value.compareToIgnoreCase(openOrderSort) != 0)
                {
                    if (combinedConfig.contains(">SelectOrderView</Module>"))
                        editModuleLine("SelectOrderView", "SortOrder", value);
                    else if (combinedConfig.contains(">SelectOrderViewGP</Module>"))
                        editModuleLine("SelectOrderViewGP", "SortOrder", value);
                }
                // Enabling sales reps only enables a variant present in baseConfig, through
                // editModuleLine with an empty key. Disabling removes whichever variant
                // combinedConfig holds. This enable-from-base, remove-from-combined pattern
                // repeats for the optional modules below.
                boolean hasReps = hasSalesRepsCheckBox.isChecked();
                if (hasReps != hasSalesReps)
                {
                    if (hasReps)
                    {
                        if (baseConfig.contains(">SalesRepSelector</Module>"))
                        {
                            editModuleLine("SalesRepSelector", "", "" + hasReps);
                        } else if (baseConfig.contains(">SalesRepSelectorGP</Module>"))
                            editModuleLine("SalesRepSelectorGP", "", "" + hasReps);
                    } else
                    {
                        if (combinedConfig.contains(">SalesRepSelector</Module>"))
                            removeModuleLine("SalesRepSelector");
                        else if (combinedConfig.contains(">SalesRepSelectorGP</Module>"))
                            removeModuleLine("SalesRepSelectorGP");
                    }
                }

                // While the camera scanner is on, its RemoveLeading and RemoveTrailing options are
                // saved when they change, even if the scanner was already on. When the scanner is
                // turned off, the module is removed and those options are not touched.
                boolean useScanner = useCameraScannerCheckBox.isChecked();
                if (useScanner)
                {
                    if (useScanner != useCameraScanner)
                    {
                        // CameraScanner is enabled without checking baseConfig. The scan line view
                        // learns of it through HasCameraScanner in the same step.
                        editModuleLine("CameraScanner", "", "" + useScanner);
                        if (combinedConfig.contains(">ScanLineView</Module>"))
                            editModuleLine("ScanLineView", "HasCameraScanner", "" + useScanner);
                        else if (combinedConfig.contains(">ScanLineViewGP</Module>"))
                            editModuleLine("ScanLineViewGP", "HasCameraScanner", "" + useScanner);
                    }
                    boolean remLeading = removeLeadingCheckBox.isChecked();
                    if (remLeading != removeLeading)
                        editModuleLine("CameraScanner", "RemoveLeading", "" + remLeading);

                    boolean remTrailing = removeTrailingCheckBox.isChecked();
                    if (remTrailing != removeTrailing)
                        editModuleLine("CameraScanner", "RemoveTrailing", "" + remTrailing);
                } else
                {
                    if (useScanner != useCameraScanner)
                    {
                        removeModuleLine("CameraScanner");
                        if (combinedConfig.contains(">ScanLineView</Module>"))
                            editModuleLine("ScanLineView", "HasCameraScanner", "" + useScanner);
                        else if (combinedConfig.contains(">ScanLineViewGP</Module>"))
                            editModuleLine("ScanLineViewGP", "HasCameraScanner", "" + useScanner);
                    }
                }
                // Price changes use the plain GP screen only when baseConfig offers it and
                // combinedConfig does not already hold it. Otherwise the VAT-included variant is
                // enabled if combinedConfig holds it.
                boolean allowPriceUpdate = allowItemPriceUpdateCheckBox.isChecked();
                if (allowPriceUpdate != allowItemPriceUpdate)
                {
                    if (allowPriceUpdate)
                    {
                        if (baseConfig.contains(">PriceQuantityChangeScreenGP</Module>") && !combinedConfig.contains(">PriceQuantityChangeScreenGP</Module>"))
                            editModuleLine("PriceQuantityChangeScreenGP", "", "" + allowPriceUpdate);
                        else if (combinedConfig.contains(">PriceQuantityChangeScreenVatIncludedGP</Module>"))
                            editModuleLine("PriceQuantityChangeScreenVatIncludedGP", "", "" + allowPriceUpdate);
                    } else if (combinedConfig.contains(">PriceQuantityChangeScreenGP</Module>"))
                        removeModuleLine("PriceQuantityChangeScreenGP");
                    else if (combinedConfig.contains(">PriceQuantityChangeScreenVatIncludedGP</Module>"))
                        removeModuleLine("PriceQuantityChangeScreenVatIncludedGP");
                }

            } else if (combinedConfig.contains(">FoodServiceMenusView</Module>") ||
                    combinedConfig.contains(">FoodServiceMenusViewGP</Module>") ||
                    combinedConfig.contains(">HandHeldMenusViewGP</Module>") ||
                    combinedConfig.contains(">HandHeldMenusViewILGP</Module>") ||
                    combinedConfig.contains(">HandHeldMenusViewAltGP</Module>") ||
                    combinedConfig.contains(">HandHeldMenusViewAltILGP</Module>") ||
                    combinedConfig.contains(">GraphicalMenusViewGP</Module>") ||
                    combinedConfig.contains(">GraphicalMenusViewILGP</Module>"))  // Food Service.
            {
                String value = keySetDropDown.getText();
                if (value.compareToIgnoreCase(keySetName) != 0)
                {
                    if (combinedConfig.contains(">FoodServiceMenusView</Module>"))
                        editModuleLine("FoodServiceMenusView", "Keyset", value);
                    else if (combinedConfig.contains(">FoodServiceMenusViewGP</Module>"))
                        editModuleLine("FoodServiceMenusViewGP", "Keyset", value);
                    else if (combinedConfig.contains(">HandHeldMenusViewGP</Module>"))
                        editModuleLine("HandHeldMenusViewGP", "Keyset", value);
                    else if (combinedConfig.contains(">HandHeldMenusViewILGP</Module>"))
                        editModuleLine("HandHeldMenusViewILGP", "Keyset", value);
                    else if (combinedConfig.contains(">HandHeldMenusViewAltGP</Module>"))
                        editModuleLine("HandHeldMenusViewAltGP", "Keyset", value);
                    else if (combinedConfig.contains(">HandHeldMenusViewAltILGP</Module>"))
                        editModuleLine("HandHeldMenusViewAltILGP", "Keyset", value);
                    else if (combinedConfig.contains(">GraphicalMenusViewGP</Module>"))
                        editModuleLine("GraphicalMenusViewGP", "Keyset", value);
                    else if (combinedConfig.contains(">GraphicalMenusViewILGP</Module>"))
                        editModuleLine("GraphicalMenusViewILGP", "Keyset", value);
                }
                // Turning tables on enables one table view and one table list view, each being the
                // first variant baseConfig offers. Turning tables off removes both.
                boolean useTables = useTablesCheckBox.isChecked();
                if (useTables != this.useTables)
                {
                    if (useTables)
                    {
                        if (baseConfig.contains(">TablesView</Module>"))
                            editModuleLine("TablesView", "", "" + useTables);
                        else if (baseConfig.contains(">TablesViewGP</Module>"))
                            editModuleLine("TablesViewGP", "", "" + useTables);
                        else if (baseConfig.contains(">TablesViewSmallGP</Module>"))
                            editModuleLine("TablesViewSmallGP", "", "" + useTables);
                        if (baseConfig.contains(">TablesListView</Module>"))
                            editModuleLine("TablesListView", "", "" + useTables);
                        else if (baseConfig.contains(">TablesListViewGP</Module>"))
                            editModuleLine("TablesListViewGP", "", "" + useTables);
                        else if (baseConfig.contains(">TablesListViewILGP</Module>"))
                            editModuleLine("TablesListViewILGP", "", "" + useTables);
                    } else
                    {
                        if (combinedConfig.contains(">TablesView</Module>"))
                            removeModuleLine("TablesView");
                        else if (combinedConfig.contains(">TablesViewGP</Module>"))
                            removeModuleLine("TablesViewGP");
                        else if (combinedConfig.contains(">TablesViewSmallGP</Module>"))
                            removeModuleLine("TablesViewSmallGP");
                        if (combinedConfig.contains(">TablesListView</Module>"))
                            removeModuleLine("TablesListView");
                        else if (combinedConfig.contains(">TablesListViewGP</Module>"))
                            removeModuleLine("TablesListViewGP");
                        else if (combinedConfig.contains(">TablesListViewILGP</Module>"))
                            removeModuleLine("TablesListViewILGP");
                    }
                }
                boolean tablesIsMain = tablesIsMainCheckBox.isChecked();
                if (tablesIsMain != tablesMainScreen)
                {
                    if (combinedConfig.contains(">TablesView</Module>"))
                        editModuleLine("TablesView", "MainScreen", "" + tablesIsMain);
                    else if (combinedConfig.contains(">TablesViewGP</Module>"))
                        editModuleLine("TablesViewGP", "MainScreen", "" + tablesIsMain);
                    else if (combinedConfig.contains(">TablesViewSmallGP</Module>"))
                        editModuleLine("TablesViewSmallGP", "MainScreen", "" + tablesIsMain);
                }
                boolean useSeats = useSeatsCheckBox.isChecked();
                if (useSeats != showSeats)
                {
                    if (combinedConfig.contains(">DisplayOrderView</Module>"))
                        editModuleLine("DisplayOrderView", "Seats", "" + useSeats);
                    else if (combinedConfig.contains(">DisplayOrderViewIL</Module>"))
                        editModuleLine("DisplayOrderViewIL", "Seats", "" + useSeats);
                    else if (combinedConfig.contains(">DisplayOrderViewUK</Module>"))
                        editModuleLine("DisplayOrderViewUK", "Seats", "" + useSeats);
                    else if (combinedConfig.contains(">DisplayOrderViewGP</Module>"))
                        editModuleLine("DisplayOrderViewGP", "Seats", "" + useSeats);
                    else if (combinedConfig.contains(">DisplayOrderViewILGP</Module>"))
                        editModuleLine("DisplayOrderViewILGP", "Seats", "" + useSeats);
                    else if (combinedConfig.contains(">DisplayOrderViewUKGP</Module>"))
                        editModuleLine("DisplayOrderViewUKGP", "Seats", "" + useSeats);
                }
                boolean carryoutDefault = carryoutDefaultCheckBox.isChecked();
                if (carryoutDefault != carryOut)
                {
                    if (combinedConfig.contains(">CheckTabView</Module>"))
                        editModuleLine("CheckTabView", "CarryOutDefault", "" + carryoutDefault);
                    else if (combinedConfig.contains(">CheckTabViewGP</Module>"))
                        editModuleLine("CheckTabViewGP", "CarryOutDefault", "" + carryoutDefault);
                    else if (combinedConfig.contains(">CheckTabViewIL</Module>"))
                        editModuleLine("CheckTabViewIL", "CarryOutDefault", "" + carryoutDefault);
                }
                boolean deliveryDefault = deliveryDefaultCheckBox.isChecked();
                if (deliveryDefault != delivery)
                {
                    if (combinedConfig.contains(">CheckTabView</Module>"))
                        editModuleLine("CheckTabView", "DeliveryDefault", "" + deliveryDefault);
                    else if (combinedConfig.contains(">CheckTabViewGP</Module>"))
                        editModuleLine("CheckTabViewGP", "DeliveryDefault", "" + deliveryDefault);
                    else if (combinedConfig.contains(">CheckTabViewIL</Module>"))
                        editModuleLine("CheckTabViewIL", "DeliveryDefault", "" + deliveryDefault);
                }
                boolean showCheckTab = showCheckTabOnOrderStartCheckBox.isChecked();
                if (showCheckTab != showCheckTabOnOrderStart)
                {
                    if (combinedConfig.contains(">CheckTabView</Module>"))
                        editModuleLine("CheckTabView", "ShowOnOrderStart", "" + showCheckTab);
                    else if (combinedConfig.contains(">CheckTabViewGP</Module>"))
                        editModuleLine("CheckTabViewGP", "ShowOnOrderStart", "" + showCheckTab);
                    else if (combinedConfig.contains(">CheckTabViewIL</Module>"))
                        editModuleLine("CheckTabViewIL", "ShowOnOrderStart", "" + showCheckTab);
                }
                // The dropdown shows labels while the config stores tokens. "Off" is shown as "Do
                // Not Force", "Start" as "On Order Start", and "End" as "On Order End". The stored
                // token is turned into its label for the comparison, and a changed label is turned
                // back into its token before writing. For example, picking "On Order End" writes
                // "End" for ForceGuestCount.
                value = forceGuestCountDropDown.getText();
                String oldValue = "";
                // An unknown stored token leaves oldValue empty, so any non-empty choice counts as
                // a change. A label that is not in the list is written exactly as shown.
                if (forceGuestCount.compareTo("Off") == 0)
                    oldValue = "Do Not Force";
                else if (forceGuestCount.compareTo("Start") == 0)
                    oldValue = "On Order Start";
                else if (forceGuestCount.compareTo("End") == 0)
                    oldValue = "On Order End";
                if (value.compareToIgnoreCase(oldValue) != 0)
                {
                    if (value.compareTo("Do Not Force") == 0)
                        value = "Off";
                    else if (value.compareTo("On Order Start") == 0)
                        value = "Start";
                    else if (value.compareTo("On Order End") == 0)
                        value = "End";
                    if (combinedConfig.contains(">CheckTabView</Module>"))
                        editModuleLine("CheckTabView", "ForceGuestCount", value);
                    else if (combinedConfig.contains(">CheckTabViewGP</Module>"))
                        editModuleLine("CheckTabViewGP", "ForceGuestCount", value);
                    else if (combinedConfig.contains(">CheckTabViewIL</Module>"))
                        editModuleLine("CheckTabViewIL", "ForceGuestCount", value);
                }
                boolean selectServer = selectServerAtOrderStartCheckBox.isChecked();
                if (selectServer != getServerAtOrderStart)
                {
                    if (combinedConfig.contains(">CheckTabViewGP</Module>"))
                        editModuleLine("CheckTabViewGP", "GetServerAtOrderStart", "" + selectServer);
                }
                boolean manualChoices = this.manualChoicesCheckBox.isChecked();
                if (manualChoices != this.showManualChoices)
                {
                    if (combinedConfig.contains(">SelectChoicesView</Module>"))
                        editModuleLine("SelectChoicesView", "ManualChoices", "" + manualChoices);
                    else if (combinedConfig.contains(">SelectChoicesViewGP</Module>"))
                        editModuleLine("SelectChoicesViewGP", "ManualChoices", "" + manualChoices);
                }
                // This is the same dropdown as the retail sort order, but it is written to the
                // food service order selection modules.
                value = openOrderSortDropDown.getText();
                if (value.compareToIgnoreCase(openOrderSort) != 0)
                {
                    if (combinedConfig.contains(">FoodServiceSelectOrderView</Module>"))
                        editModuleLine("FoodServiceSelectOrderView", "SortOrder", value);
                    else if (combinedConfig.contains(">FoodServiceSelectOrderViewGP</Module>"))
                        editModuleLine("FoodServiceSelectOrderViewGP", "SortOrder", value);
                }
                if (companySetupInfo != null && companySetupInfo.country != null && companySetupInfo.country.contains("IL"))
                {
                    boolean useRounding = roundChangeDownCheckBox.isChecked();
                    if (useRounding != roundChangeDown)
                    {
                        if (combinedConfig.contains(">ILChangeRounder</Module>"))
                            editModuleLine("ILChangeRounder", "RoundDown", "" + useRounding);
                    }
                }
            } else
            {   // Customer terminal or EMV terminal.
                // A customer terminal saves its settings only when its listener module is in the
                // config. The terminal ID and port fields are shared with the EMV terminal and
                // with the legacy connector.
                if (isCustomerTerminal && combinedConfig.contains(">CustomerTerminalListener</Module>"))
                {
                    // A blank terminal ID or port is never written, so clearing the field keeps
                    // the stored value.
                    String value = terminalIdEditView.getText();
                    if (value.compareToIgnoreCase(terminalId) != 0 && !value.isEmpty() && combinedConfig.contains(">CustomerTerminalListener</Module>"))
                        editModuleLine("CustomerTerminalListener", "TerminalID", value);
                    value = terminalPortEditView.getText();
                    if (value.compareToIgnoreCase(terminalPort) != 0 && !value.isEmpty() && combinedConfig.contains(">CustomerTerminalListener</Module>"))
                        editModuleLine("CustomerTerminalListener", "Port", value);
                    boolean useSyviVia = syviViaSwipeCheckBox.isChecked();
                    if (useSyviVia != hasSyviVia)
                    {
                        if (useSyviVia)
                            editModuleLine("SyviViaReader", "", "" + useSyviVia);
                        else
                            removeModuleLine("SyviViaReader");
                    }
                    boolean hasUnimag = unimagShuttleCheckBox.isChecked();
                    if (hasUnimag != hasUniMag)
                    {
                        if (hasUnimag)
                            editModuleLine("UniMagShuttle", "", "" + hasUnimag);
                        else
                            removeModuleLine("UniMagShuttle");
                    }
                    boolean useTips = terminalTipsScreenCheckBox.isChecked();
                    if (useTips != terminalTips)
                    {
                        if (useTips)
                            editModuleLine("CustomerTerminalTipsScreen", "", "" + useTips);
                        else
                            removeModuleLine("CustomerTerminalTipsScreen");
                    }
                    value = thankYouMessageEditView.getText();
                    if (value.compareToIgnoreCase(thankYouMessage) != 0)
                        editModuleLine("CustomerThankYouScreen", "ThankYouMessage", value);
                    boolean emailReceipts = emailReceiptsCheckBox.isChecked();
                    if (emailReceipts != this.emailReceipts)
                    {
                        if (emailReceipts)
                        {
                            if (baseConfig.contains(">ReceiptOptionsScreen</Module>"))
                                editModuleLine("ReceiptOptionsScreen", "", "" + emailReceipts);
                            else if (baseConfig.contains(">ReceiptOptionsScreenGP</Module>"))
                                editModuleLine("ReceiptOptionsScreenGP", "", "" + emailReceipts);
                            else if (baseConfig.contains(">ReceiptOptionsScreenSmallGP</Module>"))
                                editModuleLine("ReceiptOptionsScreenSmallGP", "", "" + emailReceipts);
                        } else
                        {
                            if (combinedConfig.contains(">ReceiptOptionsScreen</Module>"))
                                removeModuleLine("ReceiptOptionsScreen");
                            else if (combinedConfig.contains(">ReceiptOptionsScreenGP</Module>"))
                                removeModuleLine("ReceiptOptionsScreenGP");
                            else if (combinedConfig.contains(">ReceiptOptionsScreenSmallGP</Module>"))
                                removeModuleLine("ReceiptOptionsScreenSmallGP");
                        }
                    }
                    boolean useSMS = smsReceiptsCheckBox.isChecked();
                    if (useSMS != smsReceipts)
                    {
                        if (useSMS)
                        {
                            if (baseConfig.contains(">SMSReceiptScreenGP</Module>"))
                                editModuleLine("SMSReceiptScreenGP", "", "" + useSMS);
                        } else
                        {
                            if (combinedConfig.contains(">SMSReceiptScreenGP</Module>"))
                                removeModuleLine("SMSReceiptScreenGP");
                        }
                    }
                    boolean signature = signatureCaptureCheckBox.isChecked();
                    if (signature != signatureCapture)
                    {
                        if (signature)
                        {
                            if (baseConfig.contains(">SignatureCaptureScreen</Module>"))
                                editModuleLine("SignatureCaptureScreen", "", "" + signature);
                            else if (baseConfig.contains(">SignatureCaptureScreenGP</Module>"))
                                editModuleLine("SignatureCaptureScreenGP", "", "" + signature);
                        } else
                        {
                            if (combinedConfig.contains(">SignatureCaptureScreen</Module>"))
                                removeModuleLine("SignatureCaptureScreen");
                            else if (combinedConfig.contains(">SignatureCaptureScreenGP</Module>"))
                                removeModuleLine("SignatureCaptureScreenGP");
                        }
                    }
                    boolean useAmountDue = amountDueCheckBox.isChecked();
                    if (useAmountDue != showAmountDue)
                    {
                        if (combinedConfig.contains(">DisplayTotalView</Module>"))
                            editModuleLine("DisplayTotalView", "Due", "" + useAmountDue);
                        else if (combinedConfig.contains(">DisplayTotalViewIL</Module>"))
                            editModuleLine("DisplayTotalViewIL", "Due", "" + useAmountDue);
                        else if (combinedConfig.contains(">DisplayTotalViewGP</Module>"))
                            editModuleLine("DisplayTotalViewGP", "Due", "" + useAmountDue);
                        else if (combinedConfig.contains(">DisplayTotalViewILGP</Module>"))
                            editModuleLine("DisplayTotalViewILGP", "Due", "" + useAmountDue);
                        else if (combinedConfig.contains(">CustomerTerminalTotalView</Module>"))
                            editModuleLine("CustomerTerminalTotalView", "Due", "" + useAmountDue);
                    }
                    boolean showTotal = totalAmountCheckBox.isChecked();
                    if (showTotal != this.showTotal)
                    {
                        if (combinedConfig.contains(">DisplayTotalView</Module>"))
                            editModuleLine("DisplayTotalView", "Total", "" + showTotal);
                        else if (combinedConfig.contains(">DisplayTotalViewIL</Module>"))
                            editModuleLine("DisplayTotalViewIL", "Total", "" + showTotal);
                        else if (combinedConfig.contains(">DisplayTotalViewGP</Module>"))
                            editModuleLine("DisplayTotalViewGP", "Total", "" + showTotal);
                        else if (combinedConfig.contains(">DisplayTotalViewILGP</Module>"))
                            editModuleLine("DisplayTotalViewILGP", "Total", "" + showTotal);
                        else if (combinedConfig.contains(">CustomerTerminalTotalView</Module>"))
                            editModuleLine("CustomerTerminalTotalView", "Total", "" + showTotal);
                    }
                    boolean showDiscount = showDiscountCheckBox.isChecked();
                    if (showDiscount != this.showDiscount)
                    {
                        if (combinedConfig.contains(">DisplayTotalView</Module>"))
                            editModuleLine("DisplayTotalView", "Discount", "" + showDiscount);
                        else if (combinedConfig.contains(">DisplayTotalViewIL</Module>"))
                            editModuleLine("DisplayTotalViewIL", "Discount", "" + showDiscount);
                        else if (combinedConfig.contains(">DisplayTotalViewGP</Module>"))
                            editModuleLine("DisplayTotalViewGP", "Discount", "" + showDiscount);
                        else if (combinedConfig.contains(">DisplayTotalViewILGP</Module>"))
                            editModuleLine("DisplayTotalViewILGP", "Discount", "" + showDiscount);
                        else if (combinedConfig.contains(">CustomerTerminalTotalView</Module>"))
                            editModuleLine("CustomerTerminalTotalView", "Discount", "" + showDiscount);
                    }
                    boolean autoResize = autoResizeImagesCheckBox.isChecked();
                    if (autoResize != autoResizeImages)
                        editModuleLine("CustomerTerminalImageView", "AutoResize", "" + autoResize);
                    value = imageDurationEditView.getText();
                    if (value.compareToIgnoreCase("" + imageDuration) != 0)
                        editModuleLine("CustomerTerminalImageView", "ImageDuration", value);
                    boolean summarize = summarizeReceiptOptionCheckBox.isChecked();
                    if (summarize != summarizeReceiptOption)
                    {
                        if (baseConfig.contains(">ReceiptOptionsScreen</Module>"))
                            editModuleLine("ReceiptOptionsScreen", "ShowSummarize", "" + summarize);
                        else if (baseConfig.contains(">ReceiptOptionsScreenGP</Module>"))
                            editModuleLine("ReceiptOptionsScreenGP", "ShowSummarize", "" + summarize);
                        else if (baseConfig.contains(">ReceiptOptionsScreenSmall</Module>"))
                            editModuleLine("ReceiptOptionsScreenSmall", "ShowSummarize", "" + summarize);
                        else if (baseConfig.contains(">ReceiptOptionsScreenSmallGP</Module>"))
                            editModuleLine("ReceiptOptionsScreenSmallGP", "ShowSummarize", "" + summarize);
                    }
                    // runAtBoot is only held in the field here. It reaches disk as the third
                    // argument of saveStationConfig at the end, which a change alone calls.
                    boolean bootRun = runAtBootCheckBox.isChecked();
                    if (bootRun != runAtBoot)
                    {
                        runAtBoot = bootRun;
                        configHasChanged = true;
                    }
                }
                if (isEMVTerminal && combinedConfig.contains(">EMVTerminalListener</Module>"))
                {
                    String value = terminalIdEditView.getText();
                    if (value.compareToIgnoreCase(terminalId) != 0 && !value.isEmpty() && combinedConfig.contains(">EMVTerminalListener</Module>"))
                        editModuleLine("EMVTerminalListener", "TerminalID", value);
                    value = terminalPortEditView.getText();
                    if (value.compareToIgnoreCase(terminalPort) != 0 && !value.isEmpty() && combinedConfig.contains(">EMVTerminalListener</Module>"))
                        editModuleLine("EMVTerminalListener", "Port", value);
                    // Turning auto end of day off writes an empty value rather than "false".
                    boolean endOfDay = autoEndOfDayCheckBox.isChecked();
                    if (endOfDay != autoEndOfDay)
                    {
                        if (endOfDay)
                        {
                            if (combinedConfig.contains(">LorneLiaEMVConnector</Module>"))
                                editModuleLine("LorneLiaEMVConnector", "AutoEndOfDay", "" + endOfDay);
                        } else if (combinedConfig.contains(">LorneLiaEMVConnector</Module>"))
                            editModuleLine("LorneLiaEMVConnector", "AutoEndOfDay", "");
                    }
                    value = autoEndOfDayTimeDropDown.getText();
                    if (value.compareToIgnoreCase(autoEndOfDayTime) != 0)
                    {
                        // A time that is blank after trimming is written as empty. Otherwise the
                        // untrimmed text is written.
                        if (value.trim().isEmpty())
                        {
                            if (combinedConfig.contains(">LorneLiaEMVConnector</Module>"))
                                editModuleLine("LorneLiaEMVConnector", "AutoEndOfDayTime", "");
                        } else if (combinedConfig.contains(">LorneLiaEMVConnector</Module>"))
                            editModuleLine("LorneLiaEMVConnector", "AutoEndOfDayTime", "" + value);
                    }
                }
            }

            // Now for the items for both.
            if (!isCustomerTerminal && !isEMVTerminal)
            {
            boolean emailReceipts = emailReceiptsCheckBox.isChecked();
            if (emailReceipts != this.emailReceipts)
            {
                if (emailReceipts)
                {
                    if (baseConfig.contains(">ReceiptOptionsScreen</Module>"))
                        editModuleLine("ReceiptOptionsScreen", "", "" + emailReceipts);
                    else if (baseConfig.contains(">ReceiptOptionsScreenSmall</Module>"))
                        editModuleLine("ReceiptOptionsScreenSmall", "", "" + emailReceipts);
                    else if (baseConfig.contains(">ReceiptOptionsScreenGP</Module>"))
                        editModuleLine("ReceiptOptionsScreenGP", "", "" + emailReceipts);
                    else if (baseConfig.contains(">ReceiptOptionsScreenSmallGP</Module>"))
                        editModuleLine("ReceiptOptionsScreenSmallGP", "", "" + emailReceipts);
                } else
                {
                    if (baseConfig.contains(">ReceiptOptionsScreen</Module>"))
                        removeModuleLine("ReceiptOptionsScreen");
                    else if (baseConfig.contains(">ReceiptOptionsScreenSmall</Module>"))
                        removeModuleLine("ReceiptOptionsScreenSmall");
                    else if (baseConfig.contains(">ReceiptOptionsScreenGP</Module>"))
                        removeModuleLine("ReceiptOptionsScreenGP");
                    else if (baseConfig.contains(">ReceiptOptionsScreenSmallGP</Module>"))
                        removeModuleLine("ReceiptOptionsScreenSmallGP");
                }
            }
            boolean useSMS = smsReceiptsCheckBox.isChecked();
            if (useSMS != smsReceipts)
            {
                if (useSMS)
                {
                    if (baseConfig.contains(">SMSReceiptScreenGP</Module>"))
                        editModuleLine("SMSReceiptScreenGP", "", "" + useSMS);
                } else
                {
                    if (combinedConfig.contains(">SMSReceiptScreenGP</Module>"))
                        removeModuleLine("SMSReceiptScreenGP");
                }
            }
            boolean signature = signatureCaptureCheckBox.isChecked();
            if (signature != signatureCapture)
            {
                if (signature)
                {
                    if (baseConfig.contains(">SignatureCaptureScreen</Module>"))
                        editModuleLine("SignatureCaptureScreen", "", "" + signature);
                    else if (baseConfig.contains(">SignatureCaptureScreenGP</Module>"))
                        editModuleLine("SignatureCaptureScreenGP", "", "" + signature);
                } else
                {
                    if (combinedConfig.contains(">SignatureCaptureScreen</Module>"))
                        removeModuleLine("SignatureCaptureScreen");
                    else if (combinedConfig.contains(">SignatureCaptureScreenGP</Module>"))
                        removeModuleLine("SignatureCaptureScreenGP");
                }
            }
            boolean hasUnimag = unimagShuttleCheckBox.isChecked();
            if (hasUnimag != hasUniMag)
            {
                if (hasUnimag)
                {
                    editModuleLine("UniMagShuttle", "", "" + hasUnimag);
                } else
                {
                    removeModuleLine("UniMagShuttle");
                }

            }
            if (!isCustomerTerminal && !isEMVTerminal)
            {
                boolean getId = alwaysGetIdCheckBox.isChecked();
                if (getId != alwaysGetId)
                {
                    if (baseConfig.contains(">EditOrderIdScreen</Module>"))
                        editModuleLine("EditOrderIdScreen", "AlwaysGetId", "" + getId);
                    else if (baseConfig.contains(">EditOrderIdScreenGP</Module>"))
                        editModuleLine("EditOrderIdScreenGP", "AlwaysGetId", "" + getId);
                    else if (baseConfig.contains(">EditOrderIdScreenILGP</Module>"))
                        editModuleLine("EditOrderIdScreenILGP", "AlwaysGetId", "" + getId);
                }
            }

            boolean useAmountDue = amountDueCheckBox.isChecked();
            if (useAmountDue != showAmountDue)
            {
                if (combinedConfig.contains(">DisplayTotalView</Module>"))
                    editModuleLine("DisplayTotalView", "Due", "" + useAmountDue);
                else if (combinedConfig.contains(">DisplayTotalViewIL</Module>"))
                    editModuleLine("DisplayTotalViewIL", "Due", "" + useAmountDue);
                else if (combinedConfig.contains(">DisplayTotalViewGP</Module>"))
                    editModuleLine("DisplayTotalViewGP", "Due", "" + useAmountDue);
                else if (combinedConfig.contains(">DisplayTotalViewILGP</Module>"))
                    editModuleLine("DisplayTotalViewILGP", "Due", "" + useAmountDue);
                else if (combinedConfig.contains(">CustomerTerminalTotalView</Module>"))
                    editModuleLine("CustomerTerminalTotalView", "Due", "" + useAmountDue);
            }
            boolean showTotal = totalAmountCheckBox.isChecked();
            if (showTotal != this.showTotal)
            {
                if (combinedConfig.contains(">DisplayTotalView</Module>"))
                    editModuleLine("DisplayTotalView", "Total", "" + showTotal);
                else if (combinedConfig.contains(">DisplayTotalViewIL</Module>"))
                    editModuleLine("DisplayTotalViewIL", "Total", "" + showTotal);
                else if (combinedConfig.contains(">DisplayTotalViewGP</Module>"))
                    editModuleLine("DisplayTotalViewGP", "Total", "" + showTotal);
                else if (combinedConfig.contains(">DisplayTotalViewILGP</Module>"))
                    editModuleLine("DisplayTotalViewILGP", "Total", "" + showTotal);
                else if (combinedConfig.contains(">CustomerTerminalTotalView</Module>"))
                    editModuleLine("CustomerTerminalTotalView", "Total", "" + showTotal);
            }
            boolean autoGratuity = autoGratuityCheckBox.isChecked();
            if (autoGratuity != this.autoGratuity)
            {
                if (combinedConfig.contains(">PaymentsTabView</Module>"))
                    editModuleLine("PaymentsTabView", "AutoGratuity", "" + autoGratuity);
                else if (combinedConfig.contains(">PaymentsTabViewIL</Module>"))
                    editModuleLine("PaymentsTabViewIL", "AutoGratuity", "" + autoGratuity);
                else if (combinedConfig.contains(">PaymentsTabViewUK</Module>"))
                    editModuleLine("PaymentsTabViewUK", "AutoGratuity", "" + autoGratuity);
                else if (combinedConfig.contains(">PaymentsTabViewGP</Module>"))
                    editModuleLine("PaymentsTabViewGP", "AutoGratuity", "" + autoGratuity);
                else if (combinedConfig.contains(">PaymentsTabViewILGP</Module>"))
                    editModuleLine("PaymentsTabViewILGP", "AutoGratuity", "" + autoGratuity);
            }
            boolean useOnHand = showOnHandCheckBox.isChecked();
            if (useOnHand != showOnHand)
            {
                if (combinedConfig.contains(">ItemSearchScreen</Module>"))
                    editModuleLine("ItemSearchScreen", "ShowOnHand", "" + useOnHand);
                else if (combinedConfig.contains(">ItemSearchScreenIL</Module>"))
                    editModuleLine("ItemSearchScreenIL", "ShowOnHand", "" + useOnHand);
                else if (combinedConfig.contains(">ItemSearchScreenGP</Module>"))
                    editModuleLine("ItemSearchScreenGP", "ShowOnHand", "" + useOnHand);
                else if (combinedConfig.contains(">ItemSearchScreenILGP</Module>"))
                    editModuleLine("ItemSearchScreenILGP", "ShowOnHand", "" + useOnHand);
            }
            boolean useAccId = showAccountingIdCheckBox.isChecked();
            if (useAccId != showAccountingId)
            {
                if (combinedConfig.contains(">ItemSearchScreen</Module>"))
                    editModuleLine("ItemSearchScreen", "ShowAccountingId", "" + useAccId);
                else if (combinedConfig.contains(">ItemSearchScreenIL</Module>"))
                    editModuleLine("ItemSearchScreenIL", "ShowAccountingId", "" + useAccId);
                else if (combinedConfig.contains(">ItemSearchScreenGP</Module>"))
                    editModuleLine("ItemSearchScreenGP", "ShowAccountingId", "" + useAccId);
                else if (combinedConfig.contains(">ItemSearchScreenILGP</Module>"))
                    editModuleLine("ItemSearchScreenILGP", "ShowAccountingId", "" + useAccId);
            }
            // A minimum filter length of "0" is written as an empty value instead of "0". Only the
            // GP item search screens take this key.
            String value = minItemSearchLengthDropDown.getText();
            if (value.compareToIgnoreCase("" + minItemSearchLength) != 0)
            {
                if (value.compareToIgnoreCase("0") == 0)
                {
                    if (combinedConfig.contains(">ItemSearchScreenGP</Module>"))
                        editModuleLine("ItemSearchScreenGP", "MinFilterLength", "");
                    else if (combinedConfig.contains(">ItemSearchScreenILGP</Module>"))
                        editModuleLine("ItemSearchScreenILGP", "MinFilterLength", "");
                } else
                {
                    if (combinedConfig.contains(">ItemSearchScreenGP</Module>"))
                        editModuleLine("ItemSearchScreenGP", "MinFilterLength", value);
                    else if (combinedConfig.contains(">ItemSearchScreenILGP</Module>"))
                        editModuleLine("ItemSearchScreenILGP", "MinFilterLength", value);
                }
            }
            // Enabling loyalty adds both the gift selection screen and the scan screen, each being
            // the first variant baseConfig offers. Disabling removes both.
            boolean useComo = useComoCheckBox.isChecked();
            if (useComo != this.useComo)
            {
                if (useComo)
                {
                    if (baseConfig.contains(">ComoSelectGiftsScreen</Module>"))
                        editModuleLine("ComoSelectGiftsScreen", "", "" + useComo);
                    else if (baseConfig.contains(">ComoSelectGiftsScreenGP</Module>"))
                        editModuleLine("ComoSelectGiftsScreenGP", "", "" + useComo);
                    else if (baseConfig.contains(">ComoSelectGiftsScreenILGP</Module>"))
                        editModuleLine("ComoSelectGiftsScreenILGP", "", "" + useComo);
                    if (baseConfig.contains(">ComoScanScreen</Module>"))
                        editModuleLine("ComoScanScreen", "", "" + useComo);
                    else if (baseConfig.contains(">ComoScanScreenGP</Module>"))
                        editModuleLine("ComoScanScreenGP", "", "" + useComo);
                } else
                {
                    if (combinedConfig.contains(">ComoSelectGiftsScreen</Module>"))
                        removeModuleLine("ComoSelectGiftsScreen");
                    else if (combinedConfig.contains(">ComoSelectGiftsScreenGP</Module>"))
                        removeModuleLine("ComoSelectGiftsScreenGP");
                    else if (combinedConfig.contains(">ComoSelectGiftsScreenILGP</Module>"))
                        removeModuleLine("ComoSelectGiftsScreenILGP");
                    if (combinedConfig.contains(">ComoScanScreen</Module>"))
                        removeModuleLine("ComoScanScreen");
                    else if (combinedConfig.contains(">ComoScanScreenGP</Module>"))
                        removeModuleLine("ComoScanScreenGP");
                }
            }
            if (this.useComo)
            {
                boolean allowMultiple = allowMultipleComoGiftsCheckBox.isChecked();
                if (allowMultiple != allowMultipleComoGifts)
                {
                    // Off is written as an empty value rather than "false". The same holds for
                    // AutoAddBenefits, ShowClockInButton and AdjustAsDiscount below.
                    if (allowMultiple)
                    {
                        if (baseConfig.contains(">ComoSelectGiftsScreen</Module>"))
                            editModuleLine("ComoSelectGiftsScreen", "AllowMultipleGifts", "" + allowMultiple);
                        else if (baseConfig.contains(">ComoSelectGiftsScreenGP</Module>"))
                            editModuleLine("ComoSelectGiftsScreenGP", "AllowMultipleGifts", "" + allowMultiple);
                        else if (baseConfig.contains(">ComoSelectGiftsScreenILGP</Module>"))
                            editModuleLine("ComoSelectGiftsScreenILGP", "AllowMultipleGifts", "" + allowMultiple);
                    } else
                    {
                        if (baseConfig.contains(">ComoSelectGiftsScreen</Module>"))
                            editModuleLine("ComoSelectGiftsScreen", "AllowMultipleGifts", "");
                        else if (baseConfig.contains(">ComoSelectGiftsScreenGP</Module>"))
                            editModuleLine("ComoSelectGiftsScreenGP", "AllowMultipleGifts", "");
                        else if (baseConfig.contains(">ComoSelectGiftsScreenILGP</Module>"))
                            editModuleLine("ComoSelectGiftsScreenILGP", "AllowMultipleGifts", "");
                    }
                }
                boolean autoAdd = autoAddComoBenefitsCheckBox.isChecked();
                if (autoAdd != autoAddComoBenefits)
                {
                    if (autoAdd)
                    {
                        if (baseConfig.contains(">ComoSelectGiftsScreen</Module>"))
                            editModuleLine("ComoSelectGiftsScreen", "AutoAddBenefits", "" + autoAdd);
                        else if (baseConfig.contains(">ComoSelectGiftsScreenGP</Module>"))
                            editModuleLine("ComoSelectGiftsScreenGP", "AutoAddBenefits", "" + autoAdd);
                        else if (baseConfig.contains(">ComoSelectGiftsScreenILGP</Module>"))
                            editModuleLine("ComoSelectGiftsScreenILGP", "AutoAddBenefits", "" + autoAdd);
                    } else
                    {
                        if (baseConfig.contains(">ComoSelectGiftsScreen</Module>"))
                            editModuleLine("ComoSelectGiftsScreen", "AutoAddBenefits", "");
                        else if (baseConfig.contains(">ComoSelectGiftsScreenGP</Module>"))
                            editModuleLine("ComoSelectGiftsScreenGP", "AutoAddBenefits", "");
                        else if (baseConfig.contains(">ComoSelectGiftsScreenILGP</Module>"))
                            editModuleLine("ComoSelectGiftsScreenILGP", "AutoAddBenefits", "");
                    }
                }
            }
            boolean showInOut = showClockInOutCheckBox.isChecked();
            if (showInOut != showClockInOutButton)
            {
                if (showInOut)
                {
                    if (combinedConfig.contains(">LoginScreen</Module>"))
                        editModuleLine("LoginScreen", "ShowClockInButton", "" + showInOut);
                    else if (combinedConfig.contains(">LoginScreenWithLogo</Module>"))
                        editModuleLine("LoginScreenWithLogo", "ShowClockInButton", "" + showInOut);
                    else if (combinedConfig.contains(">LoginScreenWithLogoGP</Module>"))
                        editModuleLine("LoginScreenWithLogoGP", "ShowClockInButton", "" + showInOut);
                } else
                {
                    if (combinedConfig.contains(">LoginScreen</Module>"))
                        editModuleLine("LoginScreen", "ShowClockInButton", "");
                    else if (combinedConfig.contains(">LoginScreenWithLogo</Module>"))
                        editModuleLine("LoginScreenWithLogo", "ShowClockInButton", "");
                    else if (combinedConfig.contains(">LoginScreenWithLogoGP</Module>"))
                        editModuleLine("LoginScreenWithLogoGP", "ShowClockInButton", "");
                }
            }
            boolean adjustAsDiscount = adjustAsDiscountCheckBox.isChecked();
            if (adjustAsDiscount != this.adjustAsDiscount)
            {
                if (adjustAsDiscount)
                {
                    if (combinedConfig.contains(">PriceQuantityChangeScreenGP</Module>"))
                        editModuleLine("PriceQuantityChangeScreenGP", "AdjustAsDiscount", "" + adjustAsDiscount);
                    else if (combinedConfig.contains(">PriceQuantityChangeScreenVatIncludedGP</Module>"))
                        editModuleLine("PriceQuantityChangeScreenVatIncludedGP", "AdjustAsDiscount", "" + adjustAsDiscount);
                } else
                {
                    if (combinedConfig.contains(">PriceQuantityChangeScreenGP</Module>"))
                        editModuleLine("PriceQuantityChangeScreenGP", "AdjustAsDiscount", "");
                    else if (combinedConfig.contains(">PriceQuantityChangeScreenVatIncludedGP</Module>"))
                        editModuleLine("PriceQuantityChangeScreenVatIncludedGP", "AdjustAsDiscount", "");
                }
            }
            // Either connector checkbox may be null on layouts that lack it, and its section is
            // then skipped. An unchecked legacy box removes the connector on every save, whatever
            // its earlier state.
            if (useLegacyCustomerTerminalCheckBox != null)
            {
                if (!useLegacyCustomerTerminalCheckBox.isChecked())
                    removeModuleLine("CustomerTerminalConnector");
                else
                {
                    String terminalValue = terminalIdEditView.getText();
                    if (terminalValue.compareToIgnoreCase(terminalId) != 0 && !terminalValue.isEmpty())
                        editModuleLine("CustomerTerminalConnector", "TerminalID", terminalValue);
                    terminalValue = terminalPortEditView.getText();
                    if (terminalValue.compareToIgnoreCase(terminalPort) != 0 && !terminalValue.isEmpty())
                        editModuleLine("CustomerTerminalConnector", "Port", terminalValue);
                }
            }
            // This section also requires hasIntegratedTerminal(). Unchecking the box removes
            // CustomerDisplayConnector, and a blank config name is never written.
            if (useIntegratedCustomerTerminalCheckBox != null && hasIntegratedTerminal())
            {
                if (!useIntegratedCustomerTerminalCheckBox.isChecked())
                    removeModuleLine("CustomerDisplayConnector");
                else
                {
                    String terminalValue = terminalConfigEditView.getText();
                    if (terminalValue.compareToIgnoreCase(terminalConfig) != 0 && !terminalValue.isEmpty())
                        editModuleLine("CustomerDisplayConnector", "TerminalConfig", terminalValue);
                    // The mode changes and the rewrite below happen only if the named terminal
                    // config could be loaded.
                    if (getCustomerTerminalConfig(terminalValue))
                    {
                        // The three display modes behave like radio buttons. Only a box that is
                        // checked and differs from the stored mode changes the state, and it
                        // clears the other two. The boxes are applied in the order line items,
                        // mixed, full screen ads, so if more than one is newly checked the last
                        // one wins. Unchecking a box on its own leaves the stored mode as it was.
                        boolean lineItems = terminalLineItemsModeCheckBox.isChecked();
                        if (lineItems != terminalLineItemsMode)
                        {
                            if (lineItems)
                            {
                                terminalLineItemsMode = true;
                                terminalMixedMode = false;
                                terminalFullScreenAdsMode = false;
                            }
                        }
                        boolean mixedMode = terminalMixedModeCheckBox.isChecked();
                        if (mixedMode != terminalMixedMode)
                        {
                            if (mixedMode)
                            {
                                terminalLineItemsMode = false;
                                terminalMixedMode = true;
                                terminalFullScreenAdsMode = false;
                            }
                        }
                        boolean adMode = terminalFullScreenAdsModeCheckBox.isChecked();
                        if (adMode != terminalFullScreenAdsMode)
                        {
                            if (adMode)
                            {
                                terminalLineItemsMode = false;
                                terminalMixedMode = false;
                                terminalFullScreenAdsMode = true;
                            }
                        }
                        // Every "<#" in the customer terminal config is turned into "<" before the
                        // remove and re-add calls below. Those calls therefore see such lines as
                        // ordinary tags.
                        customerTerminalConfig = customerTerminalConfig.replace("<#", "<");
                        // Remove all of them, then add them back:
                        removeCustomerTerminalModuleLine("CustomerDisplayRetailOrderViewGP");
                        removeCustomerTerminalModuleLine("CustomerDisplayRetailOrderViewILGP");
                        removeCustomerTerminalModuleLine("CustomerDisplayTotalViewGP");
                        removeCustomerTerminalModuleLine("CustomerDisplayTotalViewILGP");
                        removeCustomerTerminalModuleLine("CustomerDisplayImageViewGP");
                        // The modules are added back only after all five have been removed, and
                        // the IL variants are added before the others.
                        editTerminalConfigModuleLine("CustomerDisplayRetailOrderViewILGP", "", terminalValue);
                        editTerminalConfigModuleLine("CustomerDisplayTotalViewILGP", "", terminalValue);
                        editTerminalConfigModuleLine("CustomerDisplayRetailOrderViewGP", "", terminalValue);
                        editTerminalConfigModuleLine("CustomerDisplayTotalViewGP", "", terminalValue);
                        editTerminalConfigModuleLine("CustomerDisplayImageViewGP", "", terminalValue);

                        customerTerminalConfig = cleanDuplicateBlankLines(customerTerminalConfig);
                        // The customer terminal config is saved separately, under the terminal
                        // config name, apart from the station config saved at the end.
                        program.saveCustomerTerminalConfig(terminalValue, customerTerminalConfig);
                    }
                }
            }
            boolean authOnly = authOnlyCheckBox.isChecked();
            if (authOnly != ccAuthOnly)
            {
                if (combinedConfig.contains(">CardTenderScreen</Module>"))
                    editModuleLine("CardTenderScreen", "AuthOnly", "" + authOnly);
                else if (combinedConfig.contains(">CardTenderScreenIL</Module>"))
                    editModuleLine("CardTenderScreenIL", "AuthOnly", "" + authOnly);
            }
            // The pre-auth amount is trimmed and written as text, without a numeric check.
            value = preAuthAmountEditView.getText().trim();
            if (value.compareToIgnoreCase("" + preAuthAmount) != 0)
            {
                if (combinedConfig.contains(">CardTenderScreen</Module>"))
                    editModuleLine("CardTenderScreen", "PreAuthAmount", value);
                else if (combinedConfig.contains(">CardTenderScreenSmallGP</Module>"))
                    editModuleLine("CardTenderScreenSmallGP", "PreAuthAmount", value);
                else if (combinedConfig.contains(">TriPOSEMVCardTenderScreenGP</Module>"))
                    editModuleLine("TriPOSEMVCardTenderScreenGP", "PreAuthAmount", value);
            }
            // A pre-auth change is written to the card tender variant and also, separately, to the
            // GP payments tab under the key PreAuth.
            boolean createAPreAuth = preAuthOrdersCheckBox.isChecked();
            if (createAPreAuth != preAuthOrders)
            {
                if (combinedConfig.contains(">CardTenderScreen</Module>"))
                    editModuleLine("CardTenderScreen", "PreAuthorizeOrders", "" + createAPreAuth);
                else if (combinedConfig.contains(">CardTenderScreenSmallGP</Module>"))
                    editModuleLine("CardTenderScreenSmallGP", "PreAuthorizeOrders", "" + createAPreAuth);
                else if (combinedConfig.contains(">TriPOSEMVCardTenderScreenGP</Module>"))
                    editModuleLine("TriPOSEMVCardTenderScreenGP", "PreAuthorizeOrders", "" + createAPreAuth);

                if (combinedConfig.contains(">PaymentsTabViewGP</Module>"))
                    editModuleLine("PaymentsTabViewGP", "PreAuth", "" + createAPreAuth);
            }
            // These are ten preset cash buttons, stored under the keys Button1 to Button10. Each
            // is written as "label;value", e.g. label "Twenty" and value "20" give "Twenty;20".
            // With both fields empty the key is written empty, while a single empty field still
            // keeps the separator, e.g. ";20". The comparison ignores case, so an edit that only
            // changes case is not saved.
            for (int count = 0; count < 10; count++)
            {
                value = cashButtonLabelEdit[count].getText().trim();
                String value2 = cashButtonValueEdit[count].getText().trim();
                if (value.compareToIgnoreCase(cashButtonLabel[count]) != 0 || value2.compareToIgnoreCase(cashButtonValue[count]) != 0)
                {
                    if (value.isEmpty() && value2.isEmpty())
                        value = "";
                    else
                        value += ";" + value2;
                    if (combinedConfig.contains(">CashTenderScreen</Module>"))
                        editModuleLine("CashTenderScreen", "Button" + (count + 1), value);
                    else if (combinedConfig.contains(">CashTenderScreenGP</Module>"))
                        editModuleLine("CashTenderScreenGP", "Button" + (count + 1), value);
                }
            }
            for (int count = 0; count < 10; count++)
            {   // Foreign preset buttons.
                value = foreignPresetButtonLabelEdit[count].getText().trim();
                String value2 = foreignPresetButtonValueEdit[count].getText().trim();
                if (value.compareToIgnoreCase(foreignPresetButtonLabel[count]) != 0 || value2.compareToIgnoreCase(foreignPresetButtonValue[count]) != 0)
                {
                    if (value.isEmpty() && value2.isEmpty())
                        value = "";
                    else
                        value += ";" + value2;
                    // Foreign buttons use the keys ForeignBtn1 to ForeignBtn10. They are only
                    // written for CashTenderScreenGP and use the same "label;value" form as the
                    // cash buttons.
                    if (combinedConfig.contains(">CashTenderScreenGP</Module>"))
                        editModuleLine("CashTenderScreenGP", "ForeignBtn" + (count + 1), value);
                }
            }
            boolean useCheckInfo = this.useCheckInfoCheckBox.isChecked();
            if (useCheckInfo != useCheckInfoScreen)
            {
                // useCheckInfoScreen is updated before it is used below. Enabling the screen
                // therefore saves its tender codes and field labels in the same pass.
                useCheckInfoScreen = useCheckInfo;
                if (useCheckInfo)
                {
                    if (baseConfig.contains(">CheckInformationScreen</Module>"))
                        editModuleLine("CheckInformationScreen", "", "" + useCheckInfo);
                    else if (baseConfig.contains(">CheckInformationScreenIL</Module>"))
                        editModuleLine("CheckInformationScreenIL", "", "" + useCheckInfo);
                    else if (baseConfig.contains(">CheckInformationScreenGP</Module>"))
                        editModuleLine("CheckInformationScreenGP", "", "" + useCheckInfo);
                    else if (baseConfig.contains(">CheckInformationScreenILGP</Module>"))
                        editModuleLine("CheckInformationScreenILGP", "", "" + useCheckInfo);
                } else
                {
                    if (combinedConfig.contains(">CheckInformationScreen</Module>"))
                        removeModuleLine("CheckInformationScreen");
                    else if (combinedConfig.contains(">CheckInformationScreenGP</Module>"))
                        removeModuleLine("CheckInformationScreenGP");
                    else if (combinedConfig.contains(">CheckInformationScreenIL</Module>"))
                        removeModuleLine("CheckInformationScreenIL");
                    else if (combinedConfig.contains(">CheckInformationScreenILGP</Module>"))
                        removeModuleLine("CheckInformationScreenILGP");
                }
            }
            int count;
            String tenderCodes = "";
            Vector checkTenderValues = this.checkTenderListView.getSelectedValues();
            boolean checkTendersChanged = false;
            // When both the selection and the stored codes are non-empty, they are compared by
            // position. A non-empty selection with nothing stored counts as changed. An empty
            // selection leaves checkTendersChanged false.
            if (checkTenderValues != null && checkTenderValues.size() > 0 && this.checkTenderCodes != null && this.checkTenderCodes.size() > 0)
                checkTendersChanged = compareCheckTenders(checkTenderValues);
            else if (checkTenderValues != null && checkTenderValues.size() > 0)
                checkTendersChanged = true;
            if (useCheckInfoScreen && checkTendersChanged && checkTenderValues != null && checkTenderValues.size() > 0)
            {   // Join the selected tender codes with semicolons.
                String storage = "";
                // For example, ["CHK", "MO"] becomes "CHK;MO". The separator goes in front of
                // every code except the first, so there is no leading or trailing semicolon.
                int tenderCount = checkTenderValues.size();
                for (count = 0; count < tenderCount; count++)
                {
                    String tenderCode = (String) checkTenderValues.get(count);
                    if (!storage.isEmpty())
                        storage += ";";
                    storage += tenderCode;
                }

                if (combinedConfig.contains(">TenderScreen</Module>"))
                    editModuleLine("TenderScreen", "CheckTenderCodes", storage);
                else if (combinedConfig.contains(">TenderScreenGP</Module>"))
                    editModuleLine("TenderScreenGP", "CheckTenderCodes", storage);
            }
            else if (checkTendersChanged)
            {
                // This is reached when the codes changed but the check information screen is off
                // or nothing is selected. Both variants get an empty value, because tenderCodes is
                // still "".
                if (combinedConfig.contains(">TenderScreen</Module>"))
                    editModuleLine("TenderScreen", "CheckTenderCodes", "");
                else if (combinedConfig.contains(">TenderScreenGP</Module>"))
                    editModuleLine("TenderScreenGP", "CheckTenderCodes", tenderCodes);
            }
            if (useCheckInfoScreen)
            {   // If checked, store in module line if changed.
                // Each check field label is trimmed and compared ignoring case. A field that has
                // been emptied is written as an empty value. stationConfig is searched as well as
                // combinedConfig for most variants.
                value = checkField1EditView.getText().trim();
                if (value.compareToIgnoreCase(checkField1Text) != 0)
                {
                    if (combinedConfig.contains(">CheckInformationScreen</Module>") || stationConfig.contains(">CheckInformationScreen</Module>"))
                        editModuleLine("CheckInformationScreen", "CheckField1", value);
                    else if (combinedConfig.contains(">CheckInformationScreenIL</Module>") || stationConfig.contains(">CheckInformationScreenIL</Module>"))
                        editModuleLine("CheckInformationScreenIL", "CheckField1", value);
                    else if (combinedConfig.contains(">CheckInformationScreenGP</Module>") || stationConfig.contains(">CheckInformationScreenGP</Module>"))
                        editModuleLine("CheckInformationScreenGP", "CheckField1", value);
                    else if (combinedConfig.contains(">CheckInformationScreenILGP</Module>") || stationConfig.contains(">CheckInformationScreenILGP</Module>"))
                        editModuleLine("CheckInformationScreenILGP", "CheckField1", value);
                }
                value = checkField2EditView.getText().trim();
                if (value.compareToIgnoreCase(checkField2Text) != 0)
                {
                    if (combinedConfig.contains(">CheckInformationScreen</Module>") || stationConfig.contains(">CheckInformationScreen</Module>"))
                        editModuleLine("CheckInformationScreen", "CheckField2", value);
                    else if (combinedConfig.contains(">CheckInformationScreenIL</Module>"))
                        editModuleLine("CheckInformationScreenIL", "CheckField2", value);
                    else if (combinedConfig.contains(">CheckInformationScreenGP</Module>") || stationConfig.contains(">CheckInformationScreenGP</Module>"))
                        editModuleLine("CheckInformationScreenGP", "CheckField2", value);
                    else if (combinedConfig.contains(">CheckInformationScreenILGP</Module>") || stationConfig.contains(">CheckInformationScreenILGP</Module>"))
                        editModuleLine("CheckInformationScreenILGP", "CheckField2", value);
                }
                value = checkField3EditView.getText().trim();
                if (value.compareToIgnoreCase(checkField3Text) != 0)
                {
                    if (combinedConfig.contains(">CheckInformationScreen</Module>") || stationConfig.contains(">CheckInformationScreen</Module>"))
                        editModuleLine("CheckInformationScreen", "CheckField3", value);
                    else if (combinedConfig.contains(">CheckInformationScreenIL</Module>"))
                        editModuleLine("CheckInformationScreenIL", "CheckField3", value);
                    else if (combinedConfig.contains(">CheckInformationScreenGP</Module>") || stationConfig.contains(">CheckInformationScreenGP</Module>"))
                        editModuleLine("CheckInformationScreenGP", "CheckField3", value);
                    else if (combinedConfig.contains(">CheckInformationScreenILGP</Module>") || stationConfig.contains(">CheckInformationScreenILGP</Module>"))
                        editModuleLine("CheckInformationScreenILGP", "CheckField3", value);
                }
                value = checkField4EditView.getText().trim();
                if (value.compareToIgnoreCase(checkField4Text) != 0)
                {
                    if (combinedConfig.contains(">CheckInformationScreen</Module>") || stationConfig.contains(">CheckInformationScreen</Module>"))
                        editModuleLine("CheckInformationScreen", "CheckField4", value);
                    else if (combinedConfig.contains(">CheckInformationScreenIL</Module>"))
                        editModuleLine("CheckInformationScreenIL", "CheckField4", value);
                    else if (combinedConfig.contains(">CheckInformationScreenGP</Module>") || stationConfig.contains(">CheckInformationScreenGP</Module>"))
                        editModuleLine("CheckInformationScreenGP", "CheckField4", value);
                    else if (combinedConfig.contains(">CheckInformationScreenILGP</Module>") || stationConfig.contains(">CheckInformationScreenILGP</Module>"))
                        editModuleLine("CheckInformationScreenILGP", "CheckField4", value);
                }
                value = checkField5EditView.getText().trim();
                if (value.compareToIgnoreCase(checkField5Text) != 0)
                {
                    if (combinedConfig.contains(">CheckInformationScreen</Module>") || stationConfig.contains(">CheckInformationScreen</Module>"))
                        editModuleLine("CheckInformationScreen", "CheckField5", value);
                    else if (combinedConfig.contains(">CheckInformationScreenIL</Module>"))
                        editModuleLine("CheckInformationScreenIL", "CheckField5", value);
                    else if (combinedConfig.contains(">CheckInformationScreenGP</Module>") || stationConfig.contains(">CheckInformationScreenGP</Module>"))
                        editModuleLine("CheckInformationScreenGP", "CheckField5", value);
                    else if (combinedConfig.contains(">CheckInformationScreenILGP</Module>") || stationConfig.contains(">CheckInformationScreenILGP</Module>"))
                        editModuleLine("CheckInformationScreenILGP", "CheckField5", value);
                }
            }
            if (useEConduitEMVCheckBox != null)
            {
                boolean useEConduit = useEConduitEMVCheckBox.isChecked();
                if (useEConduit != useEConduitEMV)
                {
                    // The field is updated before the check below. Gratuity, terminal name and tip
                    // options are therefore saved in the same pass that turns the connector on.
                    useEConduitEMV = useEConduit;
                    if (useEConduit)
                    {
                        if (baseConfig.contains(">EConduitEMVCardTenderScreen</Module>"))
                            editModuleLine("EConduitEMVCardTenderScreen", "", "" + useEConduit);
                        else if (baseConfig.contains(">EConduitEMVCardTenderScreenGP</Module>"))
                            editModuleLine("EConduitEMVCardTenderScreenGP", "", "" + useEConduit);
                    } else
                    {
                        if (combinedConfig.contains(">EConduitEMVCardTenderScreen</Module>"))
                            removeModuleLine("EConduitEMVCardTenderScreen");
                        else if (combinedConfig.contains(">EConduitEMVCardTenderScreenGP</Module>"))
                            removeModuleLine("EConduitEMVCardTenderScreenGP");
                    }
                }
                if (useEConduitEMV)
                {
                    useEConduit = askEMVGratuityCheckBox.isChecked();
                    if (useEConduit != askEConduitGratuity)
                    {
                        if (combinedConfig.contains(">EConduitEMVCardTenderScreen</Module>"))
                            editModuleLine("EConduitEMVCardTenderScreen", "Gratuity", "" + useEConduit);
                        else if (combinedConfig.contains(">EConduitEMVCardTenderScreenGP</Module>"))
                            editModuleLine("EConduitEMVCardTenderScreenGP", "Gratuity", "" + useEConduit);
                    }
                    value = eConduitTerminalNameDropDown.getText();
                    if (value.compareToIgnoreCase(eConduitTerminalName) != 0)
                    {
                        // Choosing "None" writes an empty TerminalName.
                        if (value.compareToIgnoreCase("None") == 0)
                        {   // Remove it.
                            if (combinedConfig.contains(">EConduitEMVCardTenderScreen</Module>"))
                                editModuleLine("EConduitEMVCardTenderScreen", "TerminalName", "");
                            else if (combinedConfig.contains(">EConduitEMVCardTenderScreenGP</Module>"))
                                editModuleLine("EConduitEMVCardTenderScreenGP", "TerminalName", "");
                        } else
                        {
                            if (combinedConfig.contains(">EConduitEMVCardTenderScreen</Module>"))
                                editModuleLine("EConduitEMVCardTenderScreen", "TerminalName", value);
                            else if (combinedConfig.contains(">EConduitEMVCardTenderScreenGP</Module>"))
                                editModuleLine("EConduitEMVCardTenderScreenGP", "TerminalName", value);
                        }
                    }
                    useEConduit = showSuggestedTipsCheckBox.isChecked();
                    if (useEConduit != showSuggestedTips)
                    {
                        // showSuggestedTips takes the new value first, so the tip percentages
                        // below follow the current checkbox.
                        showSuggestedTips = useEConduit;
                        if (combinedConfig.contains(">EConduitEMVCardTenderScreen</Module>"))
                            editModuleLine("EConduitEMVCardTenderScreen", "ShowSuggestedTips", "" + useEConduit);
                        else if (combinedConfig.contains(">EConduitEMVCardTenderScreenGP</Module>"))
                            editModuleLine("EConduitEMVCardTenderScreenGP", "ShowSuggestedTips", "" + useEConduit);
                    }

                    if (showSuggestedTips)
                    {
                        value = showSuggestedTips1ValueEditView.getText().trim();
                        if (value.compareToIgnoreCase(showSuggestedTipsValue[0]) != 0)
                        {
                            // A tip percent that is not a whole number is written as empty. The
                            // value is trimmed first, so "15" is kept, while "15%" or "12.5"
                            // become "".
                            try
                            {
                                Integer.parseInt(value);   // Integer?
                            } catch (Exception error)
                            {
                                value = "";
                            }
                            if (combinedConfig.contains(">EConduitEMVCardTenderScreen</Module>") || stationConfig.contains(">EConduitEMVCardTenderScreen</Module>"))
                                editModuleLine("EConduitEMVCardTenderScreen", "TipPercent1", value);
                            else if (combinedConfig.contains(">EConduitEMVCardTenderScreenGP</Module>") || stationConfig.contains(">EConduitEMVCardTenderScreenGP</Module>"))
                                editModuleLine("EConduitEMVCardTenderScreenGP", "TipPercent1", value);
                        }
                        value = showSuggestedTips2ValueEditView.getText().trim();
                        if (value.compareToIgnoreCase(showSuggestedTipsValue[1]) != 0)
                        {
                            try
                            {
                                Integer.parseInt(value);   // Integer?
                            } catch (Exception error)
                            {
                                value = "";
                            }
                            if (combinedConfig.contains(">EConduitEMVCardTenderScreen</Module>") || stationConfig.contains(">EConduitEMVCardTenderScreen</Module>"))
                                editModuleLine("EConduitEMVCardTenderScreen", "TipPercent2", value);
                            else if (combinedConfig.contains(">EConduitEMVCardTenderScreenGP</Module>") || stationConfig.contains(">EConduitEMVCardTenderScreenGP</Module>"))
                                editModuleLine("EConduitEMVCardTenderScreenGP", "TipPercent2", value);
                        }
                        value = showSuggestedTips3ValueEditView.getText().trim();
                        if (value.compareToIgnoreCase(showSuggestedTipsValue[2]) != 0)
                        {
                            try
                            {
                                Integer.parseInt(value);   // Integer?
                            } catch (Exception error)
                            {
                                value = "";
                            }
                            if (combinedConfig.contains(">EConduitEMVCardTenderScreen</Module>") || stationConfig.contains(">EConduitEMVCardTenderScreen</Module>"))
                                editModuleLine("EConduitEMVCardTenderScreen", "TipPercent3", value);
                            else if (combinedConfig.contains(">EConduitEMVCardTenderScreenGP</Module>") || stationConfig.contains(">EConduitEMVCardTenderScreenGP</Module>"))
                                editModuleLine("EConduitEMVCardTenderScreenGP", "TipPercent3", value);
                        }
                        value = showSuggestedTips4ValueEditView.getText().trim();
                        if (value.compareToIgnoreCase(showSuggestedTipsValue[3]) != 0)
                        {
                            try
                            {
                                Integer.parseInt(value);   // Integer?
                            } catch (Exception error)
                            {
                                value = "";
                            }
                            if (combinedConfig.contains(">EConduitEMVCardTenderScreen</Module>") || stationConfig.contains(">EConduitEMVCardTenderScreen</Module>"))
                                editModuleLine("EConduitEMVCardTenderScreen", "TipPercent4", value);
                            else if (combinedConfig.contains(">EConduitEMVCardTenderScreenGP</Module>") || stationConfig.contains(">EConduitEMVCardTenderScreenGP</Module>"))
                                editModuleLine("EConduitEMVCardTenderScreenGP", "TipPercent4", value);
                        }
                    } else
                    {
                        // With suggested tips off, all four percentages are cleared, not only
                        // those that changed.
                        if (combinedConfig.contains(">EConduitEMVCardTenderScreen</Module>") || stationConfig.contains(">EConduitEMVCardTenderScreen</Module>"))
                        {    // Clear them out.
                            editModuleLine("EConduitEMVCardTenderScreen", "TipPercent1", "");
                            editModuleLine("EConduitEMVCardTenderScreen", "TipPercent2", "");
                            editModuleLine("EConduitEMVCardTenderScreen", "TipPercent3", "");
                            editModuleLine("EConduitEMVCardTenderScreen", "TipPercent4", "");
                        } else if (combinedConfig.contains(">EConduitEMVCardTenderScreenGP</Module>") || stationConfig.contains(">EConduitEMVCardTenderScreenGP</Module>"))
                        {    // Clear them out.
                            editModuleLine("EConduitEMVCardTenderScreenGP", "TipPercent1", "");
                            editModuleLine("EConduitEMVCardTenderScreenGP", "TipPercent2", "");
                            editModuleLine("EConduitEMVCardTenderScreenGP", "TipPercent3", "");
                            editModuleLine("EConduitEMVCardTenderScreenGP", "TipPercent4", "");
                        }
                    }
                }
            }
            if (useTriPOSEMVCheckBox != null)
            {
                boolean useTriPOS = useTriPOSEMVCheckBox.isChecked();
                if (useTriPOS != useTriPOSEMV)
                {
                    // The field is updated before its sub-options are checked. This connector
                    // keeps three tip percentages, not four.
                    useTriPOSEMV = useTriPOS;
                    if (useTriPOS)
                    {
                        if (baseConfig.contains(">TriPOSEMVCardTenderScreenGP</Module>"))
                            editModuleLine("TriPOSEMVCardTenderScreenGP", "", "" + useTriPOS);
                    } else
                    {
                        if (combinedConfig.contains(">TriPOSEMVCardTenderScreenGP</Module>"))
                            removeModuleLine("TriPOSEMVCardTenderScreenGP");
                    }
                }
                if (useTriPOSEMV)
                {
                    useTriPOS = triPOSAskEMVGratuityCheckBox.isChecked();
                    if (useTriPOS != askTriPOSGratuity)
                    {
                        if (combinedConfig.contains(">TriPOSEMVCardTenderScreenGP</Module>") || stationConfig.contains(">TriPOSEMVCardTenderScreenGP</Module>"))
                            editModuleLine("TriPOSEMVCardTenderScreenGP", "Gratuity", "" + useTriPOS);
                    }
                    useTriPOS = triPOSAskConfirmAmountCheckBox.isChecked();
                    if (useTriPOS != askTriPOSConfirmAmount)
                    {
                        if (combinedConfig.contains(">TriPOSEMVCardTenderScreenGP</Module>") || stationConfig.contains(">TriPOSEMVCardTenderScreenGP</Module>"))
                            editModuleLine("TriPOSEMVCardTenderScreenGP", "ConfirmAmount", "" + useTriPOS);
                    }
                    useTriPOS = triPOSEnableGiftCardSwipeCheckBox.isChecked();
                    if (useTriPOS != enableTriPOSGiftCardSwipe)
                    {
                        if (combinedConfig.contains(">TriPOSEMVCardTenderScreenGP</Module>") || stationConfig.contains(">TriPOSEMVCardTenderScreenGP</Module>"))
                            editModuleLine("TriPOSEMVCardTenderScreenGP", "EnableGiftCardSwipe", "" + useTriPOS);
                    }
                    // "None" writes an empty TerminalName.
                    value = triPOSTerminalNameDropDown.getText();
                    if (value.compareToIgnoreCase(triPOSTerminalName) != 0)
                    {
                        if (value.compareToIgnoreCase("None") == 0)
                        {   // Remove it.
                            if (combinedConfig.contains(">TriPOSEMVCardTenderScreenGP</Module>") || stationConfig.contains(">TriPOSEMVCardTenderScreenGP</Module>"))
                                editModuleLine("TriPOSEMVCardTenderScreenGP", "TerminalName", "");
                        } else
                        {
                            if (combinedConfig.contains(">TriPOSEMVCardTenderScreenGP</Module>") || stationConfig.contains(">TriPOSEMVCardTenderScreenGP</Module>"))
                                editModuleLine("TriPOSEMVCardTenderScreenGP", "TerminalName", value);
                        }
                    }
                    useTriPOS = triPOSShowSuggestedTipsCheckBox.isChecked();
                    if (useTriPOS != triPOSShowSuggestedTips)
                    {
                        triPOSShowSuggestedTips = useTriPOS;
                        if (combinedConfig.contains(">TriPOSEMVCardTenderScreenGP</Module>") || stationConfig.contains(">TriPOSEMVCardTenderScreenGP</Module>"))
                            editModuleLine("TriPOSEMVCardTenderScreenGP", "ShowSuggestedTips", "" + useTriPOS);
                    }

                    if (triPOSShowSuggestedTips)
                    {
                        value = triPOSShowSuggestedTips1ValueEditView.getText().trim();
                        if (value.compareToIgnoreCase(triPOSShowSuggestedTipsValue[0]) != 0)
                        {
                            try
                            {
                                Integer.parseInt(value);   // Integer?
                            } catch (Exception error)
                            {
                                value = "";
                            }
                            if (combinedConfig.contains(">TriPOSEMVCardTenderScreenGP</Module>") || stationConfig.contains(">TriPOSEMVCardTenderScreenGP</Module>"))
                                editModuleLine("TriPOSEMVCardTenderScreenGP", "TipPercent1", value);
                        }
                        value = triPOSShowSuggestedTips2ValueEditView.getText().trim();
                        if (value.compareToIgnoreCase(triPOSShowSuggestedTipsValue[1]) != 0)
                        {
                            try
                            {
                                Integer.parseInt(value);   // Integer?
                            } catch (Exception error)
                            {
                                value = "";
                            }
                            if (combinedConfig.contains(">TriPOSEMVCardTenderScreenGP</Module>") || stationConfig.contains(">TriPOSEMVCardTenderScreenGP</Module>"))
                                editModuleLine("TriPOSEMVCardTenderScreenGP", "TipPercent2", value);
                        }
                        value = triPOSShowSuggestedTips3ValueEditView.getText().trim();
                        if (value.compareToIgnoreCase(triPOSShowSuggestedTipsValue[2]) != 0)
                        {
                            try
                            {
                                Integer.parseInt(value);   // Integer?
                            } catch (Exception error)
                            {
                                value = "";
                            }
                            if (combinedConfig.contains(">TriPOSEMVCardTenderScreenGP</Module>") || stationConfig.contains(">TriPOSEMVCardTenderScreenGP</Module>"))
                                editModuleLine("TriPOSEMVCardTenderScreenGP", "TipPercent3", value);
                        }
                    } else
                    {
                        if (combinedConfig.contains(">TriPOSEMVCardTenderScreenGP</Module>") || stationConfig.contains(">TriPOSEMVCardTenderScreenGP</Module>"))
                        {    // Clear them out.
                            editModuleLine("TriPOSEMVCardTenderScreenGP", "TipPercent1", "");
                            editModuleLine("TriPOSEMVCardTenderScreenGP", "TipPercent2", "");
                            editModuleLine("TriPOSEMVCardTenderScreenGP", "TipPercent3", "");
                        }
                    }
                    useTriPOS = preAuthOrdersCheckBox.isChecked();
                    if (useTriPOS != preAuthOrders)
                    {
                        if (combinedConfig.contains(">TriPOSEMVCardTenderScreenGP</Module>"))
                            editModuleLine("TriPOSEMVCardTenderScreenGP", "PreAuthorizeOrders", "" + useTriPOS);
                    }
                }
            }
            if (useManualCardsCheckBox != null)
            {
                boolean useManual = useManualCardsCheckBox.isChecked();
                if (useManual != useManualCards)
                {
                    useManualCards = useManual;
                    if (useManual)
                    {
                        if (baseConfig.contains(">CardTenderScreenSmallGP</Module>"))
                            editModuleLine("CardTenderScreenSmallGP", "", "" + useManual);
                    } else
                    {
                        if (combinedConfig.contains(">CardTenderScreenSmallGP</Module>"))
                            removeModuleLine("CardTenderScreenSmallGP");
                    }
                }
            }
            if (useUSEMVCheckBox != null)
            {
                boolean useManual = useUSEMVCheckBox.isChecked();
                if (useManual != useUSEMV)
                {
                    useUSEMV = useManual;
                    if (useManual)
                    {
                        if (baseConfig.contains(">CardTenderScreenSmallPAXUSGP</Module>"))
                            editModuleLine("CardTenderScreenSmallPAXUSGP", "", "" + useManual);
                    } else
                    {
                        if (combinedConfig.contains(">CardTenderScreenSmallPAXUSGP</Module>"))
                            removeModuleLine("CardTenderScreenSmallPAXUSGP");
                    }
                }
            }
            if (usePaymentTerminalEMVCheckBox != null)
            {
                boolean useManual = usePaymentTerminalEMVCheckBox.isChecked();
                if (useManual != usePaymentTerminalEMV)
                {
                    usePaymentTerminalEMV = useManual;
                    // Turning the payment terminal on enables both the card tender screen and the
                    // terminal connector, each only if baseConfig offers it. Turning it off
                    // removes both.
                    if (useManual)
                    {
                        if (baseConfig.contains(">CardTenderScreenSmallPAXUSGP</Module>"))
                            editModuleLine("CardTenderScreenSmallPAXUSGP", "", "" + useManual);
                        if (baseConfig.contains(">EMVTerminalConnector</Module>"))
                            editModuleLine("EMVTerminalConnector", "", "" + useManual);
                    } else
                    {
                        if (combinedConfig.contains(">CardTenderScreenSmallPAXUSGP</Module>"))
                            removeModuleLine("CardTenderScreenSmallPAXUSGP");
                        if (combinedConfig.contains(">EMVTerminalConnector</Module>"))
                            removeModuleLine("EMVTerminalConnector");
                    }
                }
                // The terminal ID and port are written only when they are non-empty. With the
                // payment terminal off, the connector line is removed whenever present, even if
                // the setting did not change.
                if (usePaymentTerminalEMV)
                {
                    value = emvTerminalIdEditView.getText();
                    if (!value.isEmpty() && value.compareToIgnoreCase(paymentTerminalId) != 0)
                        editModuleLine("EMVTerminalConnector", "TerminalID", value);

                    value = emvTerminalPortEditView.getText();
                    if (!value.isEmpty() && value.compareToIgnoreCase(paymentTerminalPort) != 0)
                        editModuleLine("EMVTerminalConnector", "Port", value);
                } else    // Remove line if false.
                {
                    if (combinedConfig.contains(">EMVTerminalConnector</Module>"))
                        removeModuleLine("EMVTerminalConnector");
                }
            }
            // Card digits go to both the tender screen and the sales gift card screen. Each uses
            // its own first matching variant.
            value = giftCardDigitsEditView.getText().trim();
            if (value.compareToIgnoreCase("" + giftCardDigits) != 0)
            {
                if (combinedConfig.contains(">GiftcardTenderScreen</Module>"))
                    editModuleLine("GiftcardTenderScreen", "CardDigits", value);
                else if (combinedConfig.contains(">GiftcardTenderScreenGP</Module>"))
                    editModuleLine("GiftcardTenderScreenGP", "CardDigits", value);
                if (combinedConfig.contains(">GiftcardSalesScreen</Module>"))
                    editModuleLine("GiftcardSalesScreen", "CardDigits", value);
                else if (combinedConfig.contains(">GiftcardSalesScreenGP</Module>"))
                    editModuleLine("GiftcardSalesScreenGP", "CardDigits", value);
            }
            value = autoCompleteKeyEditView.getText().trim();
            if (value.compareToIgnoreCase("" + autoCompleteKey) != 0)
            {
                if (combinedConfig.contains(">SelectCustomerViewGP</Module>"))
                    editModuleLine("SelectCustomerViewGP", "AutoCompleteKey", value);
                else if (combinedConfig.contains(">SelectCustomerViewILGP</Module>"))
                    editModuleLine("SelectCustomerViewILGP", "AutoCompleteKey", value);
            }
            boolean hidePrice = hideMenuButtonPriceCheckBox.isChecked();
            if (hidePrice != hideMenuButtonPrice)
            {
                hideMenuButtonPrice = hidePrice;
                if (this.baseConfig.contains("GraphicalMenusViewGP"))
                    editModuleLine("GraphicalMenusViewGP", "HidePrice", "" + hidePrice);
                else if (this.baseConfig.contains("GraphicalMenusViewILGP"))
                    editModuleLine("GraphicalMenusViewILGP", "HidePrice", "" + hidePrice);
                else if (this.baseConfig.contains("GraphicalRetailButtonsViewGP"))
                    editModuleLine("GraphicalRetailButtonsViewGP", "HidePrice", "" + hidePrice);
                else if (this.baseConfig.contains("GraphicalRetailButtonsViewILGP"))
                    editModuleLine("GraphicalRetailButtonsViewILGP", "HidePrice", "" + hidePrice);
            }
            boolean useRoundup = useRoundUpCheckBox.isChecked();
            if (useRoundup != useRoundUp)
            {
                useRoundUp = useRoundup;
                // Disabling removes RoundUpScreenGP without first checking that it is present.
                if (useRoundup)
                {
                    if (this.baseConfig.contains("RoundUpScreenGP"))
                        editModuleLine("RoundUpScreenGP", "", "" + useRoundup);
                } else
                    removeModuleLine("RoundUpScreenGP");
            }
            // These options live under the Settings module and are written whenever they change.
            // No variant lookup is needed.
            boolean changeState = customerRequiredCheckBox.isChecked();
            if (changeState != customerRequired)
            {
                customerRequired = changeState;
                editModuleLine("Settings", "CustomerRequired", "" + changeState);
            }
            changeState = enableOrderNumberScanCheckBox.isChecked();
            if (changeState != enableOrderNumberScan)
            {
                enableOrderNumberScan = changeState;
                editModuleLine("Settings", "EnableOrderNumberScan", "" + changeState);
            }
            changeState = emailOpenOrdersCheckBox.isChecked();
            if (changeState != emailOpenOrders)
            {
                emailOpenOrders = changeState;
                editModuleLine("Settings", "EmailOpenOrders", "" + changeState);
            }
            changeState = warnOnHandQtyCheckBox.isChecked();
            if (changeState != warnOnHandQty)
            {
                warnOnHandQty = changeState;
                editModuleLine("Settings", "WarnOnHandQty", "" + changeState);
            }

            String portValue = receiptPrinterPortDropDown.getText();
            String printerTypeText = "";
            // This maps the receipt printer port label to the Type value stored in the config. For
            // example, "XPrinter LAN" gives "ESCPOSXP" and "Other USB" gives "ESCPOS". Any label
            // not listed, such as "TCP:" or a raw port, leaves the type empty. The same table is
            // repeated for the shift printer and the secondary printers, and all copies must stay
            // in step.
            if (portValue.compareToIgnoreCase("POS-X USB") == 0 || portValue.compareToIgnoreCase("POS-X LAN") == 0)
                printerTypeText = "ESCPOSX";
            else if (portValue.compareToIgnoreCase("XPrinter USB") == 0 || portValue.compareToIgnoreCase("XPrinter LAN") == 0)
                printerTypeText = "ESCPOSXP";
            else if (portValue.compareToIgnoreCase("ICOD USB") == 0 || portValue.compareToIgnoreCase("ICOD LAN") == 0)
                printerTypeText = "ICOD";
            else if (portValue.compareToIgnoreCase("PAX E800") == 0)
                printerTypeText = "PAX";
            else if (portValue.compareToIgnoreCase("Wintec") == 0)
                printerTypeText = "Wintec";
            else if (portValue.compareToIgnoreCase("SAM4S LAN") == 0)
                printerTypeText = "SAM4S";
            else if (portValue.compareToIgnoreCase("HPRT LAN") == 0)
                printerTypeText = "HPRT";
            else if (portValue.compareToIgnoreCase("Other USB") == 0 || portValue.compareToIgnoreCase("Other LAN") == 0)
                printerTypeText = "ESCPOS";
            // "None" is stored under the name ClientPrinterAD, so choosing None renames the
            // receipt printer module rather than removing it. Only an empty port removes it.
            String printerName = receiptPrinterNameDropDown.getText();
            if (printerName.compareToIgnoreCase("None") == 0)
                printerName = "ClientPrinterAD";
            // All three comparisons ignore case, so changing only the case of a port or a name is
            // not saved.
            if (portValue.compareToIgnoreCase(this.printerPort) != 0 ||
                    printerTypeText.compareToIgnoreCase(this.printerType) != 0 ||
                    printerName.compareToIgnoreCase(this.printerName) != 0)
            {
                // The module is renamed before any of the edits below, because they all address it
                // by the new name.
                if (printerName.compareToIgnoreCase(this.printerName) != 0)
                    changePrinterModuleName("Printer", this.printerName, printerName);   // Make certain they are labeled properly.
                // printerPort takes the new port here. The options check further down therefore
                // sees the port just chosen, not the one the dialog opened with.
                this.printerPort = portValue;
                // An empty port removes the Printer line entirely and skips the Port, Type and
                // PageWidth edits.
                if (portValue.isEmpty())
                    removeModuleLine("Printer");
                else
                {
                    // Network ports are stored as "TCP:" plus the trimmed address, e.g. " printer1
                    // " gives "TCP:printer1". With an empty address the Port key is left as it
                    // was. USB labels all store the bare "USB:" port. Any other port text is
                    // stored as chosen.
                    if (portValue.compareToIgnoreCase("TCP:") == 0 || portValue.compareToIgnoreCase("POS-X LAN") == 0 || portValue.compareToIgnoreCase("XPrinter LAN") == 0 || portValue.compareToIgnoreCase("ICOD LAN") == 0 || portValue.compareToIgnoreCase("SAM4S LAN") == 0 || portValue.compareToIgnoreCase("HPRT LAN") == 0 || portValue.compareToIgnoreCase("Other LAN") == 0)
                    {
                        value = receiptPrinterAddressEditView.getText();
                        if (!value.isEmpty())
                            editPrinterModuleLine("Printer", printerName, "Port", "TCP:" + value.trim());
                    } else if (portValue.compareToIgnoreCase("POS-X USB") == 0 || portValue.compareToIgnoreCase("XPrinter USB") == 0 || portValue.compareToIgnoreCase("ICOD USB") == 0 || portValue.compareToIgnoreCase("Other USB") == 0)
                        editPrinterModuleLine("Printer", printerName, "Port", "USB:");
                    else
                        editPrinterModuleLine("Printer", printerName, "Port", portValue);
                    // Only labels that map to a type in the table above get a Type value. Every
                    // other port gets Type written as an empty string.
                    if (portValue.compareToIgnoreCase("POS-X USB") == 0 || portValue.compareToIgnoreCase("POS-X LAN") == 0 || portValue.compareToIgnoreCase("XPrinter USB") == 0 || portValue.compareToIgnoreCase("XPrinter LAN") == 0 || portValue.compareToIgnoreCase("ICOD USB") == 0 || portValue.compareToIgnoreCase("ICOD LAN") == 0 || portValue.compareToIgnoreCase("PAX E800") == 0 || portValue.compareToIgnoreCase("Wintec") == 0 || portValue.compareToIgnoreCase("SAM4S LAN") == 0 || portValue.compareToIgnoreCase("HPRT LAN") == 0 || portValue.compareToIgnoreCase("Other USB") == 0 || portValue.compareToIgnoreCase("Other LAN") == 0)
                        editPrinterModuleLine("Printer", printerName, "Type", printerTypeText);
                    else
                        editPrinterModuleLine("Printer", printerName, "Type", "");
                    // PageWidth 570 is set only for the XPrinter, ICOD, PAX E800, Wintec, SAM4S
                    // and HPRT ports. POS-X, Other and raw ports get PageWidth written as empty.
                    if (portValue.compareToIgnoreCase("XPrinter USB") == 0 || portValue.compareToIgnoreCase("XPrinter LAN") == 0 || portValue.compareToIgnoreCase("ICOD USB") == 0 || portValue.compareToIgnoreCase("ICOD LAN") == 0 || portValue.compareToIgnoreCase("PAX E800") == 0 || portValue.compareToIgnoreCase("Wintec") == 0 || portValue.compareToIgnoreCase("SAM4S LAN") == 0 || portValue.compareToIgnoreCase("HPRT LAN") == 0)
                        editPrinterModuleLine("Printer", printerName, "PageWidth", "570");
                    else
                        editPrinterModuleLine("Printer", printerName, "PageWidth", "");
                }
            }
            // Per-printer options are written only while a receipt printer port is set. Each
            // option is written only if it differs from the loaded value.
            if (!printerPort.isEmpty())
            {
                boolean changeValue = receiptPrinterPortableCheckBox.isChecked();
                if (changeValue != printerPortable)
                    editPrinterModuleLine("Printer", printerName, "Portable", "" + changeValue);
                changeValue = promptForReceiptCheckBox.isChecked();
                if (changeValue != receiptPrompt)
                    editPrinterModuleLine("Printer", printerName, "ReceiptPrintPrompt", "" + changeValue);
                changeValue = receiptPrinterRemoveOriginalPriceCheckBox.isChecked();
                if (changeValue != removeOriginalPrice)
                    editPrinterModuleLine("Printer", printerName, "RemoveOriginalPrice", "" + changeValue);
                changeValue = receiptPrinterPrintTareCheckBox.isChecked();
                if (changeValue != printTare)
                    editPrinterModuleLine("Printer", printerName, "PrintTare", "" + changeValue);
                changeValue = receiptPrinterPrintTimeSlipCheckBox.isChecked();
                if (changeValue != printTimeSlip)
                    editPrinterModuleLine("Printer", printerName, "PrintTimeSlip", "" + changeValue);
                changeValue = receiptPrinterCashDrawerCheckBox.isChecked();
                if (changeValue != printerCashDrawer)
                    editPrinterModuleLine("Printer", printerName, "CashDrawer", "" + changeValue);
                changeValue = receiptPrinterCashDrawer2CheckBox.isChecked();
                if (changeValue != printerCashDrawer2)
                    editPrinterModuleLine("Printer", printerName, "CashDrawer2", "" + changeValue);
                value = receiptPrinterCopiesDropDown.getText();
                if (value.compareToIgnoreCase(receiptCopies) != 0)
                    editPrinterModuleLine("Printer", printerName, "ReceiptCopies", value);

                value = receiptPrinterSignatureCopiesDropDown.getText();
                if (value.compareToIgnoreCase(signatureCopies) != 0)
                    editPrinterModuleLine("Printer", printerName, "SignatureCopies", value);
                value = receiptPrinterAccountCopiesDropDown.getText();
                if (value.compareToIgnoreCase(accountCopies) != 0)
                    editPrinterModuleLine("Printer", printerName, "AccountSignatureCopies", value);
                changeValue = noLogoPrintCheckBox.isChecked();
                // The checkbox asks for no logo, but the key is PrintLogo. The stored value is
                // therefore the negation: checking the box writes "false".
                if (changeValue != noLogoPrint)
                    editPrinterModuleLine("Printer", printerName, "PrintLogo", "" + !changeValue);
                changeValue = receiptPrinterRemoveFoodServiceCheckBox.isChecked();   // Remove food service #'s from order details.
                if (changeValue != receiptPrinterRemoveFoodService)
                    editPrinterModuleLine("Printer", printerName, "RemoveFoodService", "" + changeValue);
                changeValue = receiptPrinterRemoveCallNumberCheckBox.isChecked();
                if (changeValue != receiptPrinterRemoveCallNumber)
                    editPrinterModuleLine("Printer", printerName, "RemoveCallNumber", "" + changeValue);
                value = summarizeReceiptTextEditView.getText();
                if (value.compareToIgnoreCase(summarizeReceiptText) != 0)
                    editPrinterModuleLine("Printer", printerName, "SummarizeReceiptText", value);

                // The VAT tax block option exists only when the company country contains "IL".
                // This check tolerates a missing companySetupInfo or country.
                if (companySetupInfo != null && companySetupInfo.country != null && companySetupInfo.country.contains("IL"))
                {
                    changeValue = printVatTaxCheckBox.isChecked();
                    if (changeValue != printVatTax)
                        editPrinterModuleLine("Printer", printerName, "PrintVatTaxBlock", "" + changeValue);
                }
            }
            value = shiftPrinterPortDropDown.getText();
            printerTypeText = "";
            if (value.compareToIgnoreCase("POS-X USB") == 0 || value.compareToIgnoreCase("POS-X LAN") == 0)
                printerTypeText = "ESCPOSX";
            else if (value.compareToIgnoreCase("XPrinter USB") == 0 || value.compareToIgnoreCase("XPrinter LAN") == 0)
                printerTypeText = "ESCPOSXP";
            else if (value.compareToIgnoreCase("ICOD USB") == 0 || value.compareToIgnoreCase("ICOD LAN") == 0)
                printerTypeText = "ICOD";
            else if (value.compareToIgnoreCase("PAX E800") == 0)
                printerTypeText = "PAX";
            else if (value.compareToIgnoreCase("Wintec") == 0)
                printerTypeText = "Wintec";
            else if (value.compareToIgnoreCase("SAM4S LAN") == 0)
                printerTypeText = "SAM4S";
            else if (value.compareToIgnoreCase("HPRT LAN") == 0)
                printerTypeText = "HPRT";
            else if (value.compareToIgnoreCase("Other USB") == 0 || value.compareToIgnoreCase("Other LAN") == 0)
                printerTypeText = "ESCPOS";
            // Unlike the receipt printer, "None" becomes an empty name here. An empty name or an
            // empty port removes the ShiftPrinter line.
            String newPrinterValue = shiftPrinterNameDropDown.getText();
            if (newPrinterValue.compareToIgnoreCase("None") == 0)
                newPrinterValue = "";
            if (value.compareToIgnoreCase(this.shiftPrinterPort) != 0 ||
                    printerTypeText.compareToIgnoreCase(this.shiftPrinterType) != 0 ||
                    newPrinterValue.compareToIgnoreCase(this.shiftPrinterName) != 0)
            {
                if (newPrinterValue.compareToIgnoreCase(this.shiftPrinterName) != 0)
                    changePrinterModuleName("ShiftPrinter", this.shiftPrinterName, newPrinterValue);   // Make certain they are labeled properly.
                this.shiftPrinterPort = value;
                if (value.isEmpty() || newPrinterValue.isEmpty())
                    removeModuleLine("ShiftPrinter");
                else
                {
                    if (value.compareToIgnoreCase("TCP:") == 0 || value.compareToIgnoreCase("POS-X LAN") == 0 || value.compareToIgnoreCase("XPrinter LAN") == 0 || value.compareToIgnoreCase("ICOD LAN") == 0 || value.compareToIgnoreCase("SAM4S LAN") == 0 || value.compareToIgnoreCase("HPRT LAN") == 0 || value.compareToIgnoreCase("Other LAN") == 0)
                    {
                        String address = shiftPrinterAddressEditView.getText();
                        if (!address.isEmpty())
                            editPrinterModuleLine("ShiftPrinter", newPrinterValue, "Port", "TCP:" + address.trim());
                    } else if (value.compareToIgnoreCase("POS-X USB") == 0 || value.compareToIgnoreCase("XPrinter USB") == 0 || value.compareToIgnoreCase("ICOD USB") == 0 || value.compareToIgnoreCase("Other USB") == 0)
                        editPrinterModuleLine("ShiftPrinter", newPrinterValue, "Port", "USB:");
                    else
                        editPrinterModuleLine("ShiftPrinter", newPrinterValue, "Port", value);
                    if (value.compareToIgnoreCase("POS-X USB") == 0 || value.compareToIgnoreCase("POS-X LAN") == 0 || value.compareToIgnoreCase("XPrinter USB") == 0 || value.compareToIgnoreCase("XPrinter LAN") == 0 || value.compareToIgnoreCase("ICOD USB") == 0 || value.compareToIgnoreCase("ICOD LAN") == 0 || value.compareToIgnoreCase("PAX E800") == 0 || value.compareToIgnoreCase("Wintec") == 0 || value.compareToIgnoreCase("SAM4S LAN") == 0 || value.compareToIgnoreCase("HPRT LAN") == 0 || value.compareToIgnoreCase("Other USB") == 0 || value.compareToIgnoreCase("Other LAN") == 0)
                        editPrinterModuleLine("ShiftPrinter", newPrinterValue, "Type", printerTypeText);
                    else
                        editPrinterModuleLine("ShiftPrinter", newPrinterValue, "Type", "");
                    if (value.compareToIgnoreCase("XPrinter USB") == 0 || value.compareToIgnoreCase("XPrinter LAN") == 0 || value.compareToIgnoreCase("ICOD USB") == 0 || value.compareToIgnoreCase("ICOD LAN") == 0 || value.compareToIgnoreCase("PAX E800") == 0 || value.compareToIgnoreCase("Wintec") == 0 || value.compareToIgnoreCase("SAM4S LAN") == 0 || value.compareToIgnoreCase("HPRT LAN") == 0)
                        editPrinterModuleLine("ShiftPrinter", newPrinterValue, "PageWidth", "570");
                    else
                        editPrinterModuleLine("ShiftPrinter", newPrinterValue, "PageWidth", "");
                }
            }
            // Shift printer options are keyed by newPrinterValue, the name chosen now, after any
            // rename above.
            if (!shiftPrinterPort.isEmpty())
            {
                boolean changeValue = shiftPrinterPortableCheckBox.isChecked();
                if (changeValue != shiftPrinterPortable)
                    editPrinterModuleLine("ShiftPrinter", newPrinterValue, "Portable", "" + changeValue);
                changeValue = shiftPrinterRemoveFoodServiceCheckBox.isChecked();   // Remove food service #'s from order details.
                if (changeValue != shiftPrinterRemoveFoodService)
                    editPrinterModuleLine("ShiftPrinter", newPrinterValue, "RemoveFoodService", "" + changeValue);
            }
            // Secondary printers are rebuilt rather than edited. Every secondary printer line
            // found in stationConfig is stripped out first, and then the five slots below are
            // appended again. A slot left without a description is therefore dropped from the
            // config on save.
            Vector printersAlreadyDone = null;
            int numberProcessed = 0;
            printersAlreadyDone = getSecondaryPrinterModuleLines(stationConfig);
            if (printersAlreadyDone != null && printersAlreadyDone.size() > 0)
                numberProcessed = printersAlreadyDone.size();
            for (int loop = 0; loop < numberProcessed; loop++)
            {
                value = (String) printersAlreadyDone.get(loop);
                stationConfig = stationConfig.replace(value, "");
            }
            int sLoop = 1;
            String secondaryPrinterDesc;
            SettingsDropDown portDropDown = null;
            SettingsDropDown nameDropDown = null;
            SettingsEditView ipEditView = null;
            SettingsEditView descriptionEditView = null;
            // This walks the five secondary printer slots, numbered 1 to 5. It binds that slot's
            // port, name, address and description controls before processing the slot.
            while (sLoop < 6)
            {
                if (sLoop == 1)
                {
                    portDropDown = secondaryPrinter1PortDropDown;
                    nameDropDown = secondaryPrinter1NameDropDown;
                    ipEditView = secondaryPrinter1AddressEditView;
                    descriptionEditView = secondaryPrinter1DescriptionEditView;
                } else if (sLoop == 2)
                {
                    portDropDown = secondaryPrinter2PortDropDown;
                    nameDropDown = secondaryPrinter2NameDropDown;
                    ipEditView = secondaryPrinter2AddressEditView;
                    descriptionEditView = secondaryPrinter2DescriptionEditView;
                } else if (sLoop == 3)
                {
                    portDropDown = secondaryPrinter3PortDropDown;
                    nameDropDown = secondaryPrinter3NameDropDown;
                    ipEditView = secondaryPrinter3AddressEditView;
                    descriptionEditView = secondaryPrinter3DescriptionEditView;
                } else if (sLoop == 4)
                {
                    portDropDown = secondaryPrinter4PortDropDown;
                    nameDropDown = secondaryPrinter4NameDropDown;
                    ipEditView = secondaryPrinter4AddressEditView;
                    descriptionEditView = secondaryPrinter4DescriptionEditView;
                } else if (sLoop == 5)
                {
                    portDropDown = secondaryPrinter5PortDropDown;
                    nameDropDown = secondaryPrinter5NameDropDown;
                    ipEditView = secondaryPrinter5AddressEditView;
                    descriptionEditView = secondaryPrinter5DescriptionEditView;
                }
                // The description decides whether the slot exists at all. An empty description
                // skips the slot even when a port and a name are chosen.
                secondaryPrinterDesc = descriptionEditView.getText();
                if (!secondaryPrinterDesc.isEmpty())
                {   // Process...
                    value = portDropDown.getText();
                    String sprinterName;
                    printerTypeText = "";
                    if (value.compareToIgnoreCase("POS-X USB") == 0 || value.compareToIgnoreCase("POS-X LAN") == 0)
                        printerTypeText = "ESCPOSX";
                    else if (value.compareToIgnoreCase("XPrinter USB") == 0 || value.compareToIgnoreCase("XPrinter LAN") == 0)
                        printerTypeText = "ESCPOSXP";
                    else if (value.compareToIgnoreCase("ICOD USB") == 0 || value.compareToIgnoreCase("ICOD LAN") == 0)
                        printerTypeText = "ICOD";
                    else if (value.compareToIgnoreCase("PAX E800") == 0)
                        printerTypeText = "PAX";
                    else if (value.compareToIgnoreCase("Wintec") == 0)
                        printerTypeText = "Wintec";
                    else if (value.compareToIgnoreCase("SAM4S LAN") == 0)
                        printerTypeText = "SAM4S";
                    else if (value.compareToIgnoreCase("HPRT LAN") == 0)
                        printerTypeText = "HPRT";
                    else if (value.compareToIgnoreCase("Other USB") == 0 || value.compareToIgnoreCase("Other LAN") == 0)
                        printerTypeText = "ESCPOS";
                    sprinterName = nameDropDown.getText();
                    if (sprinterName.compareToIgnoreCase("None") == 0)
                        sprinterName = "ClientPrinterAD";
                    // An empty port also skips the slot. Each editSecondaryPrinterModuleLine call
                    // takes the text built so far and returns it extended. The Port call therefore
                    // comes first and starts from an empty string, and every later call must pass
                    // printerValue back in.
                    if (!value.isEmpty())
                    {
                        String printerValue = "";
                        if (value.compareToIgnoreCase("TCP:") == 0 || value.compareToIgnoreCase("POS-X LAN") == 0 || value.compareToIgnoreCase("XPrinter LAN") == 0 || value.compareToIgnoreCase("ICOD LAN") == 0 || value.compareToIgnoreCase("SAM4S LAN") == 0 || value.compareToIgnoreCase("HPRT LAN") == 0 || value.compareToIgnoreCase("Other LAN") == 0)
                        {
                            // For LAN ports, an empty address leaves Port unset for this slot. The
                            // Type call then starts from the empty string instead of a built Port
                            // line.
                            String address = ipEditView.getText();
                            if (!address.isEmpty())
                                printerValue = editSecondaryPrinterModuleLine("", sprinterName, "Port", "TCP:" + address.trim());
                        } else if (value.compareToIgnoreCase("POS-X USB") == 0 || value.compareToIgnoreCase("XPrinter USB") == 0 || value.compareToIgnoreCase("ICOD USB") == 0 || value.compareToIgnoreCase("Other USB") == 0)
                            printerValue = editSecondaryPrinterModuleLine("", sprinterName, "Port", "USB:");
                        else
                            printerValue = editSecondaryPrinterModuleLine("", sprinterName, "Port", value);

                        if (value.compareToIgnoreCase("POS-X USB") == 0 || value.compareToIgnoreCase("POS-X LAN") == 0 || value.compareToIgnoreCase("XPrinter USB") == 0 || value.compareToIgnoreCase("XPrinter LAN") == 0 || value.compareToIgnoreCase("ICOD USB") == 0 || value.compareToIgnoreCase("ICOD LAN") == 0 || value.compareToIgnoreCase("PAX E800") == 0 || value.compareToIgnoreCase("Wintec") == 0 || value.compareToIgnoreCase("SAM4S LAN") == 0 || value.compareToIgnoreCase("HPRT LAN") == 0 || value.compareToIgnoreCase("Other USB") == 0 || value.compareToIgnoreCase("Other LAN") == 0)
                            printerValue = editSecondaryPrinterModuleLine(printerValue, sprinterName, "Type", printerTypeText);
                        else
                            printerValue = editSecondaryPrinterModuleLine(printerValue, sprinterName, "Type", "");

                        if (value.compareToIgnoreCase("XPrinter USB") == 0 || value.compareToIgnoreCase("XPrinter LAN") == 0 || value.compareToIgnoreCase("ICOD USB") == 0 || value.compareToIgnoreCase("ICOD LAN") == 0 || value.compareToIgnoreCase("PAX E800") == 0 || value.compareToIgnoreCase("Wintec") == 0 || value.compareToIgnoreCase("SAM4S LAN") == 0 || value.compareToIgnoreCase("HPRT LAN") == 0)
                            printerValue = editSecondaryPrinterModuleLine(printerValue, sprinterName, "PageWidth", "570");
                        else
                            printerValue = editSecondaryPrinterModuleLine(printerValue, sprinterName, "PageWidth", "");

                        if (!secondaryPrinterDesc.isEmpty())
                            printerValue = editSecondaryPrinterModuleLine(printerValue, sprinterName, "PrinterDescription", secondaryPrinterDesc);
                        // Only non-empty results are kept. Each rebuilt secondary printer line is
                        // appended with a trailing CRLF, the separator that
                        // cleanDuplicateBlankLines splits on.
                        if (!printerValue.isEmpty())
                            stationConfig += printerValue + "\r\n";
                    }
                }   // End of if secondary printer description is present.
                sLoop++;
            }   // Repeat the process for the next printer.


            changeState = loadLogoCheckBox.isChecked();
            if (changeState != loadLogo)
                editModuleLine("Settings", "LoadLogo", "" + changeState);

            changeState = noTitleBarCheckBox.isChecked();
            if (changeState != noTitleBar)
                editModuleLine("Settings", "NoTitleBar", "" + changeState);
            changeState = runAtBootCheckBox.isChecked();
            if (changeState != runAtBoot)
            {
                runAtBoot = changeState;
                configHasChanged = true;
            }
            value = posTaxCodeDropDown.getText();
            if (value.compareToIgnoreCase(settingsTaxCode) != 0)
                editModuleLine("Settings", "TaxCode", value);
            changeState = getComoGiftsPreTenderCheckBox.isChecked();
            if (changeState != getComoGiftsPreTender)
                editModuleLine("Settings", "GetComoGiftsPreTender", "" + changeState);

            changeState = getComoBenefitsPreTenderCheckBox.isChecked();
            if (changeState != getComoBenefitsPreTender)
                editModuleLine("Settings", "GetPreTenderComoBenefits", "" + changeState);

            changeState = mtaCashDrawerCheckBox.isChecked();
            if (changeState != hasMTACashDrawer)
                editModuleLine("Settings", "MTACashDrawer", "" + changeState);

            changeState = autoReconnectCheckBox.isChecked();
            if (changeState != autoReconnect)
                editModuleLine("Settings", "AutoReconnect", "" + changeState);

            changeState = itemNotFoundDialogCheckBox.isChecked();
            if (changeState != itemNotFoundDialog)
                editModuleLine("Settings", "ItemNotFoundDialog", "" + changeState);

            changeState = allowMultipleOrdersPerTableCheckBox.isChecked();
            if (changeState != allowMultipleOrdersPerTable)
                editModuleLine("Settings", "AllowMultipleOrdersPerTable", "" + changeState);

            changeState = useDiscountReasonsCheckBox.isChecked();
            if (changeState != useDiscountReasons)
            {
                if (changeState)
                {
                    if (baseConfig.contains(">DiscountReasonSelectorGP</Module>"))
                        editModuleLine("DiscountReasonSelectorGP", "", "" + changeState);
                } else
                {
                    if (combinedConfig.contains(">DiscountReasonSelectorGP</Module>"))
                        removeModuleLine("DiscountReasonSelectorGP");
                }
            }
            changeState = useTareSelectorCheckBox.isChecked();
            if (changeState != useTareSelector)
            {
                if (changeState)
                {
                    if (baseConfig.contains(">TareSelectorGP</Module>"))
                        editModuleLine("TareSelectorGP", "", "" + changeState);
                } else
                {
                    if (combinedConfig.contains(">TareSelectorGP</Module>"))
                        removeModuleLine("TareSelectorGP");
                }
            }
            if (companySetupInfo != null && companySetupInfo.country != null && companySetupInfo.country.contains("IL"))
            {
                changeState = printPaymentReceiptCheckBox.isChecked();
                if (changeState != printPaymentReceipt)
                {
                    if (changeState)
                    {
                        if (combinedConfig.contains("PrintPaymentReceipt="))
                            editModuleLine("Settings", "PrintPaymentReceipt", "");
                        else
                            editModuleLine("Settings", "PrintPaymentReceipt", "" + changeState);
                    } else
                        editModuleLine("Settings", "PrintPaymentReceipt", "" + changeState);
                }
            }
            // The control may be null on layouts without it. The text is written as typed when it
            // differs, ignoring case.
            if (emvMaxChangeEditView != null)
            {   // Set it up if OK.
                value = emvMaxChangeEditView.getText();
                if (value.compareToIgnoreCase(emvMaxChange) != 0)
                    editModuleLine("Settings", "EmvMaxChange", value);
            }
            // Turning the calculator off removes both the calculator and the total screen, but
            // only when the calculator itself is present.
            changeState = useZOutEndingCashCalculatorCheckBox.isChecked();
            if (changeState != useZOutEndingCashCalculator)
            {
                if (changeState)
                {
                    if (baseConfig.contains(">ZOutEndingCashCalculatorGP</Module>"))
                        editModuleLine("ZOutEndingCashCalculatorGP", "", "" + changeState);
                    else if (baseConfig.contains(">ZOutTotalScreenGP</Module>"))
                        editModuleLine("ZOutTotalScreenGP", "", "" + changeState);
                } else
                {
                    if (combinedConfig.contains(">ZOutEndingCashCalculatorGP</Module>"))
                    {
                        removeModuleLine("ZOutEndingCashCalculatorGP");
                        removeModuleLine("ZOutTotalScreenGP");
                    }
                }
            }
            changeState = getStartingCashCheckBox.isChecked();
            if (changeState != getStartingCash)
            {
                if (changeState)
                {
                    if (stationConfig.contains(">ZOutEndingCashCalculatorGP</Module>"))
                        editModuleLine("ZOutEndingCashCalculatorGP", "StartingCash", "" + changeState);
                    else if (baseConfig.contains(">ZOutTotalScreenGP</Module>"))
                        editModuleLine("ZOutTotalScreenGP", "StartingCash", "" + changeState);
                } else
                {
                    if (combinedConfig.contains(">ZOutEndingCashCalculatorGP</Module>"))
                        editModuleLine("ZOutEndingCashCalculatorGP", "StartingCash", "");
                    else if (combinedConfig.contains(">ZOutTotalScreenGP</Module>"))
                        editModuleLine("ZOutTotalScreenGP", "StartingCash", "");
                }
            }
            changeState = skipEndingCashCheckBox.isChecked();
            if (changeState != skipEndingCash)
            {
                if (changeState)
                {
                    if (stationConfig.contains(">ZOutEndingCashCalculatorGP</Module>"))
                        editModuleLine("ZOutEndingCashCalculatorGP", "SkipEndingCash", "" + changeState);
                    else if (baseConfig.contains(">ZOutTotalScreenGP</Module>"))
                        editModuleLine("ZOutTotalScreenGP", "SkipEndingCash", "" + changeState);
                } else
                {
                    if (combinedConfig.contains(">ZOutEndingCashCalculatorGP</Module>"))
                        editModuleLine("ZOutEndingCashCalculatorGP", "SkipEndingCash", "");
                    else if (combinedConfig.contains(">ZOutTotalScreenGP</Module>"))
                        editModuleLine("ZOutTotalScreenGP", "SkipEndingCash", "");
                }
            }
            // Delivery drivers need two views at once. Enabling adds the assign view and the
            // driver selection view of the same family, and disabling removes both along with the
            // outbound orders list view.
            changeState = hasDeliveryDriversCheckBox.isChecked();
            if (changeState != hasDeliveryDrivers)
            {
                if (changeState)
                {
                    if (baseConfig.contains(">AssignDeliveryOrdersView</Module>"))
                    {
                        editModuleLine("AssignDeliveryOrdersView", "", "" + changeState);
                        editModuleLine("SelectDriverOrdersView", "", "" + changeState);
                    } else if (baseConfig.contains(">AssignDeliveryOrdersViewGP</Module>"))
                    {
                        editModuleLine("AssignDeliveryOrdersViewGP", "", "" + changeState);
                        editModuleLine("SelectDriverOrdersViewGP", "", "" + changeState);
                    }
                } else
                {
                    if (combinedConfig.contains(">AssignDeliveryOrdersView</Module>"))
                    {
                        removeModuleLine("AssignDeliveryOrdersView");
                        removeModuleLine("SelectDriverOrdersView");
                    } else if (combinedConfig.contains(">AssignDeliveryOrdersViewGP</Module>"))
                    {
                        removeModuleLine("AssignDeliveryOrdersViewGP");
                        removeModuleLine("SelectDriverOrdersViewGP");
                    }
                    if (combinedConfig.contains(">OutboundOrdersListViewGP</Module>"))
                        removeModuleLine("OutboundOrdersListViewGP");
                    else if (combinedConfig.contains(">OutboundOrdersListViewILGP</Module>"))
                        removeModuleLine("OutboundOrdersListViewILGP");
                }
            }
            // Minute fields are handled as follows. A blank field keeps the loaded value, which is
            // written again if it is above zero. Text that is not a whole number becomes 0, and 0
            // or less is never written, so invalid input leaves the stored minutes unchanged. For
            // example, "abc" gives 0 and nothing is saved, while "15" saves 15.
            if (hasDeliveryDrivers)
            {
                String minutesValue = outboundOrdersNewMinutesEditView.getText();
                if (minutesValue != null && !minutesValue.isEmpty())
                {
                    try
                    {
                        outboundOrdersNewMinutes = Integer.parseInt(minutesValue);
                    } catch (Exception error)
                    {
                        outboundOrdersNewMinutes = 0;    // Not a number.
                    }
                }
                minutesValue = outboundOrdersLateMinutesEditView.getText();
                if (minutesValue != null && !minutesValue.isEmpty())
                {
                    try
                    {
                        outboundOrdersLateMinutes = Integer.parseInt(minutesValue);
                    } catch (Exception error)
                    {
                        outboundOrdersLateMinutes = 0;    // Not a number.
                    }
                }
                minutesValue = outboundOrdersOverDueMinutesEditView.getText();
                if (minutesValue != null && !minutesValue.isEmpty())
                {
                    try
                    {
                        outboundOrdersOverDueMinutes = Integer.parseInt(minutesValue);
                    } catch (Exception error)
                    {
                        outboundOrdersOverDueMinutes = 0;    // Not a number.
                    }
                }
                if (outboundOrdersNewMinutes > 0)
                {
                    if (combinedConfig.contains(">OutboundOrdersScreenGP</Module>"))
                        editModuleLine("OutboundOrdersScreenGP", "NewMinutes", "" + outboundOrdersNewMinutes);
                    else if (combinedConfig.contains(">OutboundOrdersScreenILGP</Module>"))
                        editModuleLine("OutboundOrdersScreenILGP", "NewMinutes", "" + outboundOrdersNewMinutes);
                }
                if (outboundOrdersLateMinutes > 0)
                {
                    if (combinedConfig.contains(">OutboundOrdersScreenGP</Module>"))
                        editModuleLine("OutboundOrdersScreenGP", "LateMinutes", "" + outboundOrdersLateMinutes);
                    else if (combinedConfig.contains(">OutboundOrdersScreenILGP</Module>"))
                        editModuleLine("OutboundOrdersScreenILGP", "LateMinutes", "" + outboundOrdersLateMinutes);
                }
                if (outboundOrdersOverDueMinutes > 0)
                {
                    if (combinedConfig.contains(">OutboundOrdersScreenGP</Module>"))
                        editModuleLine("OutboundOrdersScreenGP", "OverDueMinutes", "" + outboundOrdersOverDueMinutes);
                    else if (combinedConfig.contains(">OutboundOrdersScreenILGP</Module>"))
                        editModuleLine("OutboundOrdersScreenILGP", "OverDueMinutes", "" + outboundOrdersOverDueMinutes);
                }
            }
            if (getPriceOnZeroCheckBox != null)
            {    // Get the result:
                changeState = getPriceOnZeroCheckBox.isChecked();
                if (changeState != getPriceOnZero)
                {   // Set it up if OK.
                    if (changeState)
                    {
                        // Matching ">EditItemView" without "</Module>" covers every EditItemView
                        // variant. A variant is therefore enabled only when none is present yet.
                        // The first variant found in baseConfig or stationConfig is enabled before
                        // GetPriceOnZero is set on it.
                        if (!this.combinedConfig.contains(">EditItemView"))
                        {
                            if (baseConfig.contains(">EditItemView</Module>") || stationConfig.contains(">EditItemView</Module>"))
                                editModuleLine("EditItemView", "", "");
                            else if (baseConfig.contains(">EditItemViewIL</Module>") || stationConfig.contains(">EditItemViewIL</Module>"))
                                editModuleLine("EditItemViewIL", "", "");
                            else if (baseConfig.contains(">EditItemViewUK</Module>") || stationConfig.contains(">EditItemViewUK</Module>"))
                                editModuleLine("EditItemViewUK", "", "");
                            else if (baseConfig.contains(">EditItemViewGP</Module>") || stationConfig.contains(">EditItemViewGP</Module>"))
                                editModuleLine("EditItemViewGP", "", "");
                            else if (baseConfig.contains(">EditItemViewILGP</Module>") || stationConfig.contains(">EditItemViewILGP</Module>"))
                                editModuleLine("EditItemViewILGP", "", "");
                            else if (baseConfig.contains(">EditItemViewUKGP</Module>") || stationConfig.contains(">EditItemViewUKGP</Module>"))
                                editModuleLine("EditItemViewUKGP", "", "");
                        }
                        if (combinedConfig.contains(">EditItemView</Module>") || stationConfig.contains(">EditItemView</Module>"))
                            editModuleLine("EditItemView", "GetPriceOnZero", "" + changeState);
                        else if (combinedConfig.contains(">EditItemViewIL</Module>") || stationConfig.contains(">EditItemViewIL</Module>"))
                            editModuleLine("EditItemViewIL", "GetPriceOnZero", "" + changeState);
                        else if (combinedConfig.contains(">EditItemViewUK</Module>") || stationConfig.contains(">EditItemViewUK</Module>"))
                            editModuleLine("EditItemViewUK", "GetPriceOnZero", "" + changeState);
                        else if (combinedConfig.contains(">EditItemViewGP</Module>") || stationConfig.contains(">EditItemViewGP</Module>"))
                            editModuleLine("EditItemViewGP", "GetPriceOnZero", "" + changeState);
                        else if (combinedConfig.contains(">EditItemViewILGP</Module>") || stationConfig.contains(">EditItemViewILGP</Module>"))
                            editModuleLine("EditItemViewILGP", "GetPriceOnZero", "" + changeState);
                        else if (combinedConfig.contains(">EditItemViewUKGP</Module>") || stationConfig.contains(">EditItemViewUKGP</Module>"))
                            editModuleLine("EditItemViewUKGP", "GetPriceOnZero", "" + changeState);
                    } else    // Clear it out.
                    {
                        if (combinedConfig.contains(">EditItemView</Module>") || stationConfig.contains(">EditItemView</Module>"))
                            editModuleLine("EditItemView", "GetPriceOnZero", "");
                        else if (combinedConfig.contains(">EditItemViewIL</Module>") || stationConfig.contains(">EditItemViewIL</Module>"))
                            editModuleLine("EditItemViewIL", "GetPriceOnZero", "");
                        else if (combinedConfig.contains(">EditItemViewUK</Module>") || stationConfig.contains(">EditItemViewUK</Module>"))
                            editModuleLine("EditItemViewUK", "GetPriceOnZero", "");
                        else if (combinedConfig.contains(">EditItemViewGP</Module>") || stationConfig.contains(">EditItemViewGP</Module>"))
                            editModuleLine("EditItemViewGP", "GetPriceOnZero", "");
                        else if (combinedConfig.contains(">EditItemViewILGP</Module>") || stationConfig.contains(">EditItemViewILGP</Module>"))
                            editModuleLine("EditItemViewILGP", "GetPriceOnZero", "");
                        else if (combinedConfig.contains(">EditItemViewUKGP</Module>") || stationConfig.contains(">EditItemViewUKGP</Module>"))
                            editModuleLine("EditItemViewUKGP", "GetPriceOnZero", "");
                    }
                }
            } // Not null.
            if (companySetupInfo != null && companySetupInfo.country != null && companySetupInfo.country.contains("IL"))
            {    // Get the result:
                changeState = useWisepayEMVCheckBox.isChecked();
                if (changeState != useWisepayEMV)
                {   // Set it up if OK.
                    if (changeState)
                    {
                        editModuleLine("WisePayEMVConnector", "", "" + changeState);
                    } else    // Remove it.
                        removeModuleLine("WisePayEMVConnector");
                }
                // The field follows the checkbox even when it is unchanged, so the currency is
                // saved only while the connector is on.
                useWisepayEMV = changeState;
                if (changeState)
                {
                    value = wisepayCurrencyDropDown.getText();
                    String shortValue = "";
                    // The currency label maps to a code: "US Dollars (USD)" gives "USD", "Shekel
                    // (ILS)" gives "ILS", and anything else gives an empty code. The label, not
                    // the code, is compared with paxCurrency.
                    if (value.compareToIgnoreCase("US Dollars (USD)") == 0)
                        shortValue = "USD";
                    else if (value.compareToIgnoreCase("Shekel (ILS)") == 0)
                        shortValue = "ILS";

                    if (value.compareToIgnoreCase(paxCurrency) != 0)
                    {
                        if (stationConfig.contains(">WisePayEMVConnector</Module>"))
                            editModuleLine("WisePayEMVConnector", "Currency", shortValue);
                    }
                }
            }
            // PAX terminals configure their own scale and EMV connector here. All other devices
            // use the generic or Magellan scale section.
            if (program.isPaxTerminal())
            {    // Get the result:
                changeState = usePaxCustomerTerminalCheckBox.isChecked();
                if (changeState != usePaxCustomerTerminal)
                {   // Set it up if OK.
                    if (changeState)
                    {
                        editModuleLine("PAXCustomerTerminalConnector", "", "" + changeState);
                    } else    // Remove it.
                        removeModuleLine("PAXCustomerTerminalConnector");
                }
                if (changeState && getCustomerTerminalConfig("e800custterm"))
                {
                    boolean lineItems = terminalLineItemsModeCheckBox.isChecked();
                    if (lineItems != terminalLineItemsMode)
                    {
                        if (lineItems)
                        {
                            terminalLineItemsMode = true;
                            terminalMixedMode = false;
                            terminalFullScreenAdsMode = false;
                        }
                    }
                    boolean mixedMode = terminalMixedModeCheckBox.isChecked();
                    if (mixedMode != terminalMixedMode)
                    {
                        if (mixedMode)
                        {
                            terminalLineItemsMode = false;
                            terminalMixedMode = true;
                            terminalFullScreenAdsMode = false;
                        }
                    }
                    boolean adMode = terminalFullScreenAdsModeCheckBox.isChecked();
                    if (adMode != terminalFullScreenAdsMode)
                    {
                        if (adMode)
                        {
                            terminalLineItemsMode = false;
                            terminalMixedMode = false;
                            terminalFullScreenAdsMode = true;
                        }
                    }
                    customerTerminalConfig = customerTerminalConfig.replace("<#", "<");
                    // Remove all of them, then add them back:
                    removeCustomerTerminalModuleLine("CustomerDisplayRetailOrderViewGP");
                    removeCustomerTerminalModuleLine("CustomerDisplayRetailOrderViewILGP");
                    removeCustomerTerminalModuleLine("CustomerDisplayTotalViewGP");
                    removeCustomerTerminalModuleLine("CustomerDisplayTotalViewILGP");
                    removeCustomerTerminalModuleLine("CustomerDisplayImageViewGP");
                    editTerminalConfigModuleLine("CustomerDisplayRetailOrderViewILGP", "", value);
                    editTerminalConfigModuleLine("CustomerDisplayTotalViewILGP", "", value);
                    editTerminalConfigModuleLine("CustomerDisplayRetailOrderViewGP", "", value);
                    editTerminalConfigModuleLine("CustomerDisplayTotalViewGP", "", value);
                    editTerminalConfigModuleLine("CustomerDisplayImageViewGP", "", value);
                    customerTerminalConfig = cleanDuplicateBlankLines(customerTerminalConfig);
                    program.saveCustomerTerminalConfig("e800custterm", customerTerminalConfig);
                }
                changeState = usePaxEMVCheckBox.isChecked();
                if (changeState != usePaxEMV)
                {   // Set it up if OK.
                    if (changeState)
                    {
                        editModuleLine("PAXEMVConnector", "", "" + changeState);
                    } else    // Remove it.
                        removeModuleLine("PAXEMVConnector");
                }
                usePaxEMV = changeState;
                if (changeState)
                {
                    value = paxGatewayDropDown.getText();
                    if (value.compareToIgnoreCase(paxGateway) != 0)
                    {
                        // Any gateway other than Pelecard writes an empty Pelecard key. Pelecard
                        // writes "true".
                        if (value.compareToIgnoreCase("Pelecard") != 0)
                        {
                            if (stationConfig.contains(">PAXEMVConnector</Module>"))
                                editModuleLine("PAXEMVConnector", "Pelecard", "");
                        } else
                        {
                            if (stationConfig.contains(">PAXEMVConnector</Module>"))
                                editModuleLine("PAXEMVConnector", "Pelecard", "true");
                        }
                    }
                }
                if (usePaxEMV)
                {
                    value = paxCurrencyDropDown.getText();
                    String shortValue = "";
                    if (value.compareToIgnoreCase("US Dollars (USD)") == 0)
                        shortValue = "USD";
                    else if (value.compareToIgnoreCase("Shekel (ILS)") == 0)
                        shortValue = "ILS";

                    if (value.compareToIgnoreCase(paxCurrency) != 0)
                    {
                        if (stationConfig.contains(">PAXEMVConnector</Module>"))
                            editModuleLine("PAXEMVConnector", "Currency", shortValue);
                    }
                }
                changeState = paxScaleCheckBox.isChecked();
                scaleWeightType = "";
                if (changeState != hasPaxScale)
                {
                    hasPaxScale = changeState;
                    if (changeState)
                    {
                        editModuleLine("PAXScale", "", "" + changeState);
                    } else
                    {   // Kill it.
                        removeModuleLine("PAXScale");
                    }
                }
                if (hasPaxScale)
                {
                    value = scaleWeightOptionsDropDown.getText();
                    String shortValue = "";
                    // An unrecognised weight label falls back to LB.
                    if (value.compareToIgnoreCase("Pounds (LB)") == 0)
                        shortValue = "LB";
                    else if (value.compareToIgnoreCase("KiloGrams (KG)") == 0)
                        shortValue = "KG";
                    if (shortValue.isEmpty())
                        shortValue = "LB";
                    if (stationConfig.contains(">PAXScale</Module>"))
                        editModuleLine("PAXScale", "WeightType", shortValue);
                    changeState = scaleSamplingModeCheckBox.isChecked();
                    // Sampling mode and line-feed removal are written on every save, changed or
                    // not, without checking for the PAXScale line.
                    editModuleLine("PAXScale", "SamplingMode", "" + changeState);
                    changeState = scaleRemoveLineFeedCheckBox.isChecked();
                    editModuleLine("PAXScale", "RemoveLineFeed", "" + changeState);

                    value = scalePortOptionsDropDown.getText();
                    // Empty serial settings fall back to /dev/ttyS1, 9600 baud, 8 data bits, 1
                    // stop bit, Even parity and precision 2. All of them are rewritten on every
                    // save while the scale is on, changed or not.
                    if (value.isEmpty())
                        value = "/dev/ttyS1";
                    if (stationConfig.contains(">PAXScale</Module>"))
                        editModuleLine("PAXScale", "Port", value);

                    value = scaleBaudRateOptionsDropDown.getText();
                    if (value.isEmpty())
                        value = "9600";
                    if (stationConfig.contains(">PAXScale</Module>"))
                        editModuleLine("PAXScale", "Baud", value);

                    value = scaleDataBitOptionsDropDown.getText();
                    if (value.isEmpty())
                        value = "8";
                    if (stationConfig.contains(">PAXScale</Module>"))
                        editModuleLine("PAXScale", "Data", value);

                    value = scaleStopBitOptionsDropDown.getText();
                    if (value.isEmpty())
                        value = "1";    // Set to one.
                    if (stationConfig.contains(">PAXScale</Module>"))
                        editModuleLine("PAXScale", "Stop", value);

                    value = scaleParityOptionsDropDown.getText();
                    if (value.isEmpty())
                        value = "Even";    // Set to Even.
                    if (stationConfig.contains(">PAXScale</Module>"))
                        editModuleLine("PAXScale", "Parity", value);

                    value = scalePrecisionOptionsDropDown.getText();
                    if (value.isEmpty())
                        value = "2";    // Set to 2
                    if (stationConfig.contains(">PAXScale</Module>"))
                        editModuleLine("PAXScale", "Precision", value);
                }
            } else
            {   // The generic scale etc:

                changeState = genericScaleCheckBox.isChecked();
                // genericScaleWeightType is reset to empty just before the weight comparison
                // below. Any LB or KG selection therefore counts as different and is written on
                // every save.
                genericScaleWeightType = "";
                if (changeState != hasGenericScale)
                {
                    hasGenericScale = changeState;
                    if (changeState)
                        editModuleLine("GenericScale", "", "" + changeState);
                    else // Kill it.
                        removeModuleLine("GenericScale");
                }

                changeState = magellanScaleCheckBox.isChecked();
                if (changeState != hasMagellanScale)
                {
                    hasMagellanScale = changeState;
                    if (changeState)
                        editModuleLine("MagellanScaleScanner", "", "" + changeState);
                    else // Kill it.
                        removeModuleLine("MagellanScaleScanner");
                }
                if (hasGenericScale || hasMagellanScale)
                {
                    // When both scales are enabled, the Magellan module takes all the serial
                    // settings below. Sampling mode is written only for the generic scale.
                    String moduleName = "GenericScale";
                    if (hasMagellanScale)
                        moduleName = "MagellanScaleScanner";
                    value = genericScaleWeightOptionsDropDown.getText();
                    String shortValue = "";
                    if (value.compareToIgnoreCase("Pounds (LB)") == 0)
                        shortValue = "LB";
                    else if (value.compareToIgnoreCase("KiloGrams (KG)") == 0)
                        shortValue = "KG";
                    if (shortValue.compareToIgnoreCase(genericScaleWeightType) != 0)
                    {
                        if (stationConfig.contains(">" + moduleName + "</Module>"))
                            editModuleLine(moduleName, "WeightType", shortValue);
                    }
                    value = genericScalePortOptionsDropDown.getText();
                    if (value.isEmpty())
                        value = "/dev/ttyS1";
                    if (stationConfig.contains(">" + moduleName + "</Module>"))
                        editModuleLine(moduleName, "Port", value);

                    value = genericScaleBaudRateOptionsDropDown.getText();
                    if (value.isEmpty())
                        value = "9600";
                    if (stationConfig.contains(">" + moduleName + "</Module>"))
                        editModuleLine(moduleName, "Baud", value);

                    value = genericScaleDataBitOptionsDropDown.getText();
                    if (value.isEmpty())
                        value = "8";
                    if (stationConfig.contains(">" + moduleName + "</Module>"))
                        editModuleLine(moduleName, "Data", value);

                    value = genericScaleStopBitOptionsDropDown.getText();
                    if (value.isEmpty())
                        value = "1";    // Set to one.
                    if (stationConfig.contains(">" + moduleName + "</Module>"))
                        editModuleLine(moduleName, "Stop", value);

                    value = genericScaleParityOptionsDropDown.getText();
                    // The generic defaults differ from the PAX scale defaults: parity None and
                    // precision 3.
                    if (value.isEmpty())
                        value = "None";    // Set to None.
                    if (stationConfig.contains(">" + moduleName + "</Module>"))
                        editModuleLine(moduleName, "Parity", value);

                    value = genericScalePrecisionOptionsDropDown.getText();
                    if (value.isEmpty())
                        value = "3";    // Set to 3.
                    if (stationConfig.contains(">" + moduleName + "</Module>"))
                        editModuleLine(moduleName, "Precision", value);
                    if (hasGenericScale)
                    {
                        changeState = genericScaleSamplingModeCheckBox.isChecked();
                        if (stationConfig.contains(">" + moduleName + "</Module>"))
                            editModuleLine(moduleName, "SamplingMode", "" + changeState);
                    }
                }
            }
            if (program.isPaxHandheld())
            {    // Get the result:
                changeState = usePaxMagReaderCheckBox.isChecked();
                if (changeState != usePaxMagReader)
                {   // Set it up if OK.
                    if (changeState)
                    {
                        editModuleLine("PAXMagReader", "", "" + changeState);
                    } else    // Remove it.
                        removeModuleLine("PAXMagReader");
                }
                // Handheld PAX devices repeat the EMV connector, gateway and currency logic of the
                // terminal block.
                changeState = usePaxEMVCheckBox.isChecked();
                if (changeState != usePaxEMV)
                {   // Set it up if OK.
                    if (changeState)
                    {
                        editModuleLine("PAXEMVConnector", "", "" + changeState);
                    } else    // Remove it.
                        removeModuleLine("PAXEMVConnector");
                }
                usePaxEMV = changeState;
                if (changeState)
                {
                    value = paxGatewayDropDown.getText();
                    if (value.compareToIgnoreCase(paxGateway) != 0)
                    {
                        if (value.compareToIgnoreCase("Pelecard") != 0)
                        {
                            if (stationConfig.contains(">PAXEMVConnector</Module>"))
                                editModuleLine("PAXEMVConnector", "Pelecard", "");
                        } else
                        {
                            if (stationConfig.contains(">PAXEMVConnector</Module>"))
                                editModuleLine("PAXEMVConnector", "Pelecard", "true");
                        }
                    }
                }
                if (usePaxEMV)
                {
                    value = paxCurrencyDropDown.getText();
                    String shortValue = "";
                    if (value.compareToIgnoreCase("US Dollars (USD)") == 0)
                        shortValue = "USD";
                    else if (value.compareToIgnoreCase("Shekel (ILS)") == 0)
                        shortValue = "ILS";

                    if (value.compareToIgnoreCase(paxCurrency) != 0)
                    {
                        if (stationConfig.contains(">PAXEMVConnector</Module>"))
                            editModuleLine("PAXEMVConnector", "Currency", shortValue);
                    }
                }
                if (usePaxEMV)
                {
                    changeState = promptPaxGratuityCheckBox.isChecked();
                    // The gratuity prompt goes to PAXEMVConnectorUS. Off is written as an empty
                    // value rather than "false".
                    if (changeState != promptPaxGratuity)
                    {
                        if (changeState)
                            editModuleLine("PAXEMVConnectorUS", "GratuityPrompt", "true");
                        else
                            editModuleLine("PAXEMVConnectorUS", "GratuityPrompt", "");
                    }
                }
            } // End of if such a terminal.
            // The customer search options exist only on the GP customer selection views.
            changeState = customerSearchKeypadCheckBox.isChecked();
            if (changeState != showCustomerSearchKeypad)
            {
                if (combinedConfig.contains(">SelectCustomerViewGP</Module>"))
                    editModuleLine("SelectCustomerViewGP", "ShowKeypad", "" + changeState);
                else if (combinedConfig.contains(">SelectCustomerViewILGP</Module>"))
                    editModuleLine("SelectCustomerViewILGP", "ShowKeypad", "" + changeState);
            }
            changeState = customerAutoSearchCheckBox.isChecked();
            if (changeState != customerAutoSearch)
            {
                if (combinedConfig.contains(">SelectCustomerViewGP</Module>"))
                    editModuleLine("SelectCustomerViewGP", "AutoSearch", "" + changeState);
                else if (combinedConfig.contains(">SelectCustomerViewILGP</Module>"))
                    editModuleLine("SelectCustomerViewILGP", "AutoSearch", "" + changeState);
            }
            changeState = hideCustomerPhoneCheckBox.isChecked();
            if (changeState != hideCustomerPhone)
            {
                if (combinedConfig.contains(">SelectCustomerViewGP</Module>"))
                    editModuleLine("SelectCustomerViewGP", "HideCustomerPhone", "" + changeState);
                else if (combinedConfig.contains(">SelectCustomerViewILGP</Module>"))
                    editModuleLine("SelectCustomerViewILGP", "HideCustomerPhone", "" + changeState);
            }
            changeState = showCustomerAddressCheckBox.isChecked();
            if (changeState != showCustomerAddress)
            {
                if (combinedConfig.contains(">SelectCustomerViewGP</Module>"))
                    editModuleLine("SelectCustomerViewGP", "ShowAddress", "" + changeState);
                else if (combinedConfig.contains(">SelectCustomerViewILGP</Module>"))
                    editModuleLine("SelectCustomerViewILGP", "ShowAddress", "" + changeState);
            }
            changeState = reprintSignatureSlipCheckBox.isChecked();
            if (changeState != reprintSignatureSlip)
            {
                if (combinedConfig.contains("SelectReprintOrderScreen</Module>"))
                    editModuleLine("SelectReprintOrderScreen", "ReprintSignatureSlip", "" + changeState);
                else if (combinedConfig.contains(">SelectReprintOrderScreenGP</Module>"))
                    editModuleLine("SelectReprintOrderScreenGP", "ReprintSignatureSlip", "" + changeState);
                else if (combinedConfig.contains(">SelectReprintOrderScreenPreviewGP</Module>"))
                    editModuleLine("SelectReprintOrderScreenPreviewGP", "ReprintSignatureSlip", "" + changeState);
            }

            changeState = tablesListIsDefaultLoadCheckBox.isChecked();
            if (changeState != tablesListIsDefaultLoad)
            {
                if (combinedConfig.contains(">TablesListViewGP</Module>"))
                    editModuleLine("TablesListViewGP", "DefaultLoadView", "" + changeState);
                else if (combinedConfig.contains(">TablesListViewILGP</Module>"))
                    editModuleLine("TablesListViewILGP", "DefaultLoadView", "" + changeState);
                else if (combinedConfig.contains(">TablesListViewSmallILGP</Module>"))
                    editModuleLine("TablesListViewSmallILGP", "DefaultLoadView", "" + changeState);
                else if (combinedConfig.contains(">TablesListViewSmallGP</Module>"))
                    editModuleLine("TablesListViewSmallGP", "DefaultLoadView", "" + changeState);
            }

            changeState = thumbViewIsDefaultLoadCheckBox.isChecked();
            if (changeState != thumbViewIsDefaultLoad)
            {
                if (combinedConfig.contains(">FoodServiceSelectOrderViewGP</Module>"))
                    editModuleLine("FoodServiceSelectOrderViewGP", "DefaultLoadView", "" + changeState);
            }

            changeState = outboundIsDefaultLoadCheckBox.isChecked();
            if (changeState != outboundIsDefaultLoad)
            {
                if (combinedConfig.contains(">OutboundOrdersListViewGP</Module>"))
                    editModuleLine("OutboundOrdersListViewGP", "DefaultLoadView", "" + changeState);
                else if (combinedConfig.contains(">OutboundOrdersListViewILGP</Module>"))
                    editModuleLine("OutboundOrdersListViewILGP", "DefaultLoadView", "" + changeState);
                else if (combinedConfig.contains(">OutboundOrdersScreenGP</Module>"))
                    editModuleLine("OutboundOrdersScreenGP", "DefaultLoadView", "" + changeState);
                else if (combinedConfig.contains(">OutboundOrdersScreenILGP</Module>"))
                    editModuleLine("OutboundOrdersScreenILGP", "DefaultLoadView", "" + changeState);
            }
            }

        } catch (Exception error)
        {
            program.raiseException(error);
        }
        // This runs after the catch as well, so edits made before an exception are still saved
        // when configHasChanged is set. Runs of blank lines are collapsed first. The config is
        // saved under clientName + "-" + stationName, e.g. "Store1-Front", together with
        // runAtBoot, which is never written into the config text itself.
        if (configHasChanged)
        {
            stationConfig = cleanDuplicateBlankLines(stationConfig);
            program.saveStationConfig(clientName + "-" + stationName, stationConfig, runAtBoot);
        }
    }

    /**
     * This splits on CRLF and writes every kept line back with CRLF, so the result always ends
     * with CRLF. Runs of blank lines collapse to one. For example, "A\r\n\r\n\r\nB" becomes
     * "A\r\n\r\nB\r\n". Trailing blank lines are dropped by split, and an empty input gives a
     * single "\r\n". Lines separated only by "\n" stay together as one line, and a line of spaces
     * counts as non-blank.
     */
    public String cleanDuplicateBlankLines(String config)
    {
        StringBuilder storage = new StringBuilder();
        String[] lines = config.split("\r\n");
        if (lines != null && lines.length > 0)
        {
            boolean blankLine = false;
            int count = lines.length;
            for (int loop = 0; loop < count; loop++)
            {
                String line = lines[loop];
                if (!line.isEmpty())
                {
                    storage.append(line + "\r\n");
                    blankLine = false;
                } else
                {   // Only write one.
                    if (!blankLine)
                    {
                        storage.append("\r\n");
                        blankLine = true;
                    }
                }
            }
        }
        return storage.toString();
    }

    /**
     * This returns true when the selected codes differ from checkTenderCodes in count or at any
     * position. It compares TenderCode.code against the selected string with case-sensitive
     * compareTo. Order matters: stored CHK, MO against selected MO, CHK counts as changed. A
     * position where either entry is null is skipped. False is returned when either list is null.
     */
    public boolean compareCheckTenders(Vector inList)
    {
        if (checkTenderCodes != null && inList != null)
        {
            int count = checkTenderCodes.size();
            if (count != inList.size())     // If the size differs, report that it changed.
                return true;
            for (int loop = 0; loop < count; loop++)
            {
                // checkTenderCodes holds TenderCode objects, while inList holds plain Strings.
                // Each side is cast to its own type.
                TenderCode code = (TenderCode) checkTenderCodes.get(loop);
                String codeType = (String) inList.get(loop);
                if (code != null && codeType != null)
                {   // If they don't match, report that it changed.
                    if (code.code.compareTo(codeType) != 0)
                        return true;
                }
            }
        }
        return false;   // Unchanged.
    }
	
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
				portOnly = port.split(":", 2);
			if (portOnly[0] != null && !portOnly[0].isEmpty() && (portOnly[0].contains("USB") ||
					portOnly[0].contains("TCP") || portOnly[0].contains("BT")))
				this.printerPort = portOnly[0] + ":";
			else this.printerPort = portOnly[0];
			// A Port with no ':' splits into one element. That text is used as the address only
			// for the listed network printer names; any other single name leaves printerAddress at
			// its earlier value. Only the first ':' splits, so "TCP:host:9100" gives the address
			// "host:9100".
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
				portOnly = port.split(":", 2);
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
					portOnly = port.split(":", 2);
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


    private void enableDisableOptions() {
        // On a customer or EMV terminal none of the order options are touched. An EMV-only
        // terminal changes nothing here. A customer terminal never enables the image display box,
        // and enables resize and duration only when the image view module is configured.
        if (isCustomerTerminal || isEMVTerminal) {
            if (isCustomerTerminal) {
                if (combinedConfig != null && combinedConfig.contains("CustomerTerminalImageView")) {
                    imageDisplayViewCheckBox.setEnabled(false);
                    autoResizeImagesCheckBox.setEnabled(true);
                    imageDurationEditView.setEnabled(true);
                } else {
                    imageDisplayViewCheckBox.setEnabled(false);
                    autoResizeImagesCheckBox.setEnabled(false);
                    imageDurationEditView.setEnabled(false);
                }
            }
        } else {
            // Each option below is first disabled and then enabled only if its module is present.
            // The outcome therefore depends only on the current config text, not on the controls'
            // earlier state.
            if (combinedConfig != null &&
                    (combinedConfig.contains("FoodServiceMenusView") || combinedConfig.contains("FoodServiceMenusViewGP") || combinedConfig.contains("GraphicalMenusViewGP") || combinedConfig.contains("GraphicalMenusViewILGP") ||
                            combinedConfig.contains("HandHeldMenusViewGP") || combinedConfig.contains("HandHeldMenusViewILGP") || combinedConfig.contains("HandHeldMenusViewAltGP") || combinedConfig.contains("HandHeldMenusViewAltILGP"))) {
                carryoutDefaultCheckBox.setEnabled(false);
                if (combinedConfig.contains(">CheckTabView</Module>") || combinedConfig.contains(">CheckTabViewIL</Module>") || combinedConfig.contains(">CheckTabViewGP</Module>"))
                    carryoutDefaultCheckBox.setEnabled(true);

                deliveryDefaultCheckBox.setEnabled(false);
                if (combinedConfig.contains(">CheckTabView</Module>") || combinedConfig.contains(">CheckTabViewIL</Module>") || combinedConfig.contains(">CheckTabViewGP</Module>"))
                    deliveryDefaultCheckBox.setEnabled(true);

                showCheckTabOnOrderStartCheckBox.setEnabled(false);
                if (combinedConfig.contains(">CheckTabView</Module>") || combinedConfig.contains(">CheckTabViewIL</Module>") || combinedConfig.contains(">CheckTabViewGP</Module>"))
                    showCheckTabOnOrderStartCheckBox.setEnabled(true);

                forceGuestCountDropDown.setEnabled(false);
                if (combinedConfig.contains(">CheckTabView</Module>") || combinedConfig.contains(">CheckTabViewIL</Module>") || combinedConfig.contains(">CheckTabViewGP</Module>"))
                    forceGuestCountDropDown.setEnabled(true);

                selectServerAtOrderStartCheckBox.setEnabled(false);
                if (combinedConfig.contains(">CheckTabViewGP</Module>"))
                    selectServerAtOrderStartCheckBox.setEnabled(true);

                useSeatsCheckBox.setEnabled(false);
                if (combinedConfig.contains(">DisplayOrderView</Module>") || combinedConfig.contains(">DisplayOrderViewIL</Module>") || combinedConfig.contains(">DisplayOrderViewUK</Module>"))
                    useSeatsCheckBox.setEnabled(true);

                manualChoicesCheckBox.setEnabled(false);
                if (combinedConfig.contains(">SelectChoicesView</Module>") || combinedConfig.contains(">SelectChoicesViewGP</Module>"))
                    manualChoicesCheckBox.setEnabled(true);

                autoGratuityCheckBox.setEnabled(false);
                if (combinedConfig.contains(">PaymentsTabView</Module>") || combinedConfig.contains(">PaymentsTabViewIL</Module>") || combinedConfig.contains(">PaymentsTabViewUK</Module>") ||
                        combinedConfig.contains(">PaymentsTabViewGP</Module>") || combinedConfig.contains(">PaymentsTabViewILGP</Module>"))
                    autoGratuityCheckBox.setEnabled(true);

                alwaysGetIdCheckBox.setEnabled(false);
                if (combinedConfig.contains(">EditOrderIdScreen</Module>") || combinedConfig.contains(">EditOrderIdScreenILGP</Module>"))
                    alwaysGetIdCheckBox.setEnabled(true);

                useTablesCheckBox.setEnabled(true);
                useSeatsCheckBox.setEnabled(true);
                tablesIsMainCheckBox.setEnabled(true);
                emailReceiptsCheckBox.setEnabled(true);
                smsReceiptsCheckBox.setEnabled(true);
                showDiscountCheckBox.setEnabled(false);
            } else {
                useTablesCheckBox.setEnabled(false);
                useSeatsCheckBox.setEnabled(false);
                tablesIsMainCheckBox.setEnabled(false);
                carryoutDefaultCheckBox.setEnabled(false);
                deliveryDefaultCheckBox.setEnabled(false);
                showCheckTabOnOrderStartCheckBox.setEnabled(false);
                forceGuestCountDropDown.setEnabled(false);
                selectServerAtOrderStartCheckBox.setEnabled(false);
                showDiscountCheckBox.setEnabled(true);
            }

            // This pass runs after the combined-config pass. It reads only the base config, and
            // its results override what was set above: tables and receipt options can only be
            // switched on here, and the card options can only be switched off.
            if (baseConfig != null && !baseConfig.isEmpty()) {
                if (baseConfig.contains(">TablesView</Module>")) {
                    useTablesCheckBox.setEnabled(true);
                    useSeatsCheckBox.setEnabled(true);
                    tablesIsMainCheckBox.setEnabled(true);
                }
                if (baseConfig.contains(">ReceiptOptionsScreen</Module>") || baseConfig.contains(">ReceiptOptionsScreenSmall</Module>") ||
                        baseConfig.contains(">ReceiptOptionsScreenGP</Module>") || baseConfig.contains(">ReceiptOptionsScreenSmallGP</Module>"))
                    emailReceiptsCheckBox.setEnabled(true);

                if (baseConfig.contains(">SMSReceiptScreenGP</Module>"))
                    smsReceiptsCheckBox.setEnabled(true);

                if (baseConfig.contains(">CardTenderScreenIL</Module>") || baseConfig.contains(">CardTenderScreenPAXGP</Module>")) {
                    authOnlyCheckBox.setEnabled(false);
                    preAuthAmountEditView.setEnabled(false);
                    preAuthOrdersCheckBox.setEnabled(false);
                }
            }

        }
    }

    public void showScreen(String clientNameStr, String stationNameStr) {
        clientName = clientNameStr;
        stationName = stationNameStr;
        if (portrait) {
            program.setPortrait();
        } else
            program.setLandscape();

        // If the configs cannot be read, the dialog closes before any data or tabs are loaded.
        if (!getConfigs()) {
            closeDialog();
            return;
        }

        tenderCodes = program.getTenderCodes();
        taxCodeList = program.getTaxCodeList();
        companySetupInfo = program.getCompanySetupInfo();
        String orderPrinterOptions = program.getPrinterTypeNames(10);
        String shiftPrinterOptions = program.getPrinterTypeNames(13);
        loadPrinterNames(orderPrinterOptions, shiftPrinterOptions);

        loadValues(combinedConfig);

        addSettingsTabs();
        // Must run after the tabs are built, because it dereferences every control field without a
        // null check.
        enableDisableOptions();

        // Tab padding and widths are reset before the dialog is shown, so every tab sizes to its
        // own title.
        int tabCount = tabFrame.getTabWidget().getTabCount();
        for (int i = 0; i < tabCount; i++) {
            tabFrame.getTabWidget().getChildAt(i).setPadding(0, 0, 0, 0);
            tabFrame.getTabWidget().getChildAt(i).getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        if (tabCount > 0) {
            tabFrame.setCurrentTab(0);
        }

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.y = viewTop;
        // The dialog is pinned to the top, horizontally centred, and offset downward by viewTop.
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        params.horizontalMargin = 0;
        params.verticalMargin = 0;
        params.horizontalWeight = 1;
        params.verticalWeight = 1;
        getWindow().setAttributes(params);

        getWindow().getAttributes();

        show();
        tabFrame.requestLayout();
    }


    private void loadPrinterNames(String orderPrinters, String shiftPrinters) {
        // "None" is always the first entry, so neither list is ever empty and index 0 stands for
        // no printer. Names follow in the order of the PrinterName elements.
        orderPrinterNames = new ArrayList();
        orderPrinterNames.add("None");
        shiftPrinterNames = new ArrayList();
        shiftPrinterNames.add("None");

        String printerName = "";
        if (orderPrinters != null && !orderPrinters.isEmpty()) {
            Vector printers = Utility.getElementList("PrinterName", orderPrinters);
            if (printers != null && !printers.isEmpty()) {
                int size = printers.size();
                for (int i = 0; i < size; i++) {
                    printerName = (String) printers.get(i);
                    orderPrinterNames.add(printerName);
                }
            }
        }

        if (shiftPrinters != null && !shiftPrinters.isEmpty()) {
            Vector printers = Utility.getElementList("PrinterName", shiftPrinters);
            if (printers != null && !printers.isEmpty()) {
                int size = printers.size();
                for (int i = 0; i < size; i++) {
                    printerName = (String) printers.get(i);
                    shiftPrinterNames.add(printerName);
                }
            }
        }
    }


    public void setTabColors() {
        int tabCount = tabFrame.getTabWidget().getTabCount();
        for (int i = 0; i < tabCount; i++) {
            // Every tab is first reset to the unselected look, and only then is the current tab
            // highlighted, so exactly one tab appears selected.
            tabFrame.getTabWidget().getChildAt(i).getLayoutParams().height = 52;
            tabFrame.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.roundedtabs_unselected);
            TextView tv = (TextView) tabFrame.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            if (portrait) {
                tv.setPadding(0, 0, 0, 0);
                tv.setTextSize(8);
                // Integer division splits the view width evenly. Example: a width of 100 across 3
                // tabs gives 33 per tab.
                tabFrame.getTabWidget().getChildAt(i).getLayoutParams().width = viewWide / tabCount;
            } else
                tv.setSingleLine(true);

            tv.setTextColor(Color.GRAY);
        }

        tabFrame.getTabWidget().getChildAt(tabFrame.getCurrentTab()).setBackgroundResource(R.drawable.roundedtabs_selected);
        TextView tv = (TextView) tabFrame.getTabWidget().getChildAt(tabFrame.getCurrentTab()).findViewById(android.R.id.title);
        tv.setTextColor(Color.WHITE);
    }


    public void editModuleLine(String moduleName, String parameter, String value) {
        String moduleLine = getModuleLine(moduleName, stationConfig);
        if (!moduleLine.isEmpty()) {
            configHasChanged = true;
            // The last flag is true exactly when the line is not yet in the station config: it was
            // taken from the base config or newly built. A station copy is always edited before
            // the base config is consulted.
            setParameterTag(moduleLine, parameter, value, false);
        } else {
            // Check for module in base config and then add to the station config.
            // Exists in base config so copy over into the station config.
            moduleLine = getModuleLine(moduleName, baseConfig);
            if (!moduleLine.isEmpty()) {
                configHasChanged = true;
                setParameterTag(moduleLine, parameter, value, true);
            } else {
                // Does not exist in base config so add it to the station config.
                moduleLine = "<Module>" + moduleName + "</Module>";
                configHasChanged = true;
                setParameterTag(moduleLine, parameter, value, true);
            }
        }
    }


    public void editPrinterModuleLine(String moduleName, String printerName, String parameter, String value) {
        String moduleLine = getModuleLine(moduleName, stationConfig);
        if (!moduleLine.isEmpty()) {
            // The element text is the printer name. A line that does not already name this printer
            // is renamed before its parameter is set.
            if (!moduleLine.contains(printerName + "</" + moduleName)) {
                moduleLine = setPrinterModuleName(moduleLine, moduleName, printerName);
            }
            configHasChanged = true;
            setParameterTag(moduleLine, parameter, value, false);
        } else {
            // Check for module in base config and then add to the station config.
            // Exists in base config so copy over into the station config.
            moduleLine = getModuleLine(moduleName, baseConfig);
            if (!moduleLine.isEmpty()) {
                if (!moduleLine.contains(printerName + "</" + moduleName)) {
                    moduleLine = setPrinterModuleName(moduleLine, moduleName, printerName);
                }
                configHasChanged = true;
                setParameterTag(moduleLine, parameter, value, true);
            } else {
                // Does not exist in base config so add it to the station config.
                moduleLine = "<" + moduleName + ">" + printerName + "</" + moduleName + ">";
                configHasChanged = true;
                setParameterTag(moduleLine, parameter, value, true);
            }
        }
    }


    /**
     * Works only on the text passed in and returns the edited line. The station config is not
     * updated here, so the caller must store the result.
     */
    public String editSecondaryPrinterModuleLine(String configText, String printerName, String parameter, String value) {
        String moduleLine = configText;
        if (!moduleLine.isEmpty()) {
            if (!moduleLine.contains(printerName + "</SecondaryPrinter")) {
                moduleLine = setPrinterModuleName(moduleLine, "SecondaryPrinter", printerName);
            }
            configHasChanged = true;
            moduleLine = setSecondaryPrinterParameterTag(moduleLine, parameter, value, false);
        } else {
            // No existing line, so build a new one.
            moduleLine = "<SecondaryPrinter>" + printerName + "</SecondaryPrinter>";
            configHasChanged = true;
            moduleLine = setSecondaryPrinterParameterTag(moduleLine, parameter, value, true);
        }
        return moduleLine;
    }


    public void changePrinterModuleName(String moduleName, String oldPrinterName, String newPrinterName) {
        String stationModuleLine = getModuleLine(moduleName, stationConfig);
        String moduleLine = new String(stationModuleLine);
        if (!moduleLine.isEmpty()) {
            // The station line is renamed only if it currently names the old printer. The change
            // flag is set either way.
            if (moduleLine.contains(oldPrinterName + "</" + moduleName)) {
                moduleLine = setPrinterModuleName(moduleLine, moduleName, newPrinterName);
            }
            configHasChanged = true;
            stationConfig = stationConfig.replace(stationModuleLine, moduleLine);
        } else {
            // Check for module in base config and then add to the station config.
            // Exists in base config so copy over into the station config.
            moduleLine = getModuleLine(moduleName, baseConfig);
            moduleLine = new String(moduleLine);
            if (!moduleLine.isEmpty()) {
                if (!moduleLine.contains(newPrinterName + "</" + moduleName)) {
                    moduleLine = setPrinterModuleName(moduleLine, moduleName, newPrinterName);
                }
                configHasChanged = true;
                // A line copied from the base config or newly built is appended on its own
                // CRLF-delimited line, and the base config is left as it was.
                stationConfig = stationConfig + "\r\n" + moduleLine + "\r\n";
            } else {
                // Does not exist in base config so add it to the station config.
                moduleLine = "<" + moduleName + ">" + newPrinterName + "</" + moduleName + ">";
                configHasChanged = true;
                stationConfig = stationConfig + "\r\n" + moduleLine + "\r\n";
            }
        }
    }


    public void removeModuleLine(String moduleName) {
        String moduleLine = getModuleLine(moduleName, stationConfig);
        // A module that is absent gives an empty line. Replacing an empty string with an empty
        // string leaves the config unchanged, but the change flag is still set. Every identical
        // copy of the line is removed.
        stationConfig = stationConfig.replace(moduleLine, "");
        configHasChanged = true;
    }


    /**
     * This method does not set configHasChanged.
     */
    public void removeCustomerTerminalModuleLine(String moduleName) {
        if (customerTerminalConfig != null && !customerTerminalConfig.isEmpty()) {
            if (customerTerminalConfig.contains(moduleName + "</Module>")) {
                String moduleLine = getModuleLine(moduleName, customerTerminalConfig);
                customerTerminalConfig = customerTerminalConfig.replace(moduleLine, "");
            }
        }
    }


    /**
     * Finds the first element whose closing text matches. For ordinary modules the name is the
     * element text, so the close string is "Name</Module>"; Printer, ShiftPrinter and Settings are
     * matched by their own tag instead. The opening tag may carry parameters, so the search steps
     * back to that tag's '>' and then to its start. Example: in "<Module
     * A=\"1\">CheckTabView</Module>", asking for "CheckTabView" returns the whole element. If the
     * module is absent, all three indexes are -1 and an empty string is returned.
     */
    public String getModuleLine(String moduleName, String config) {
        String closeModuleStr = "";
        String openModuleStr = "";
        if (moduleName.compareToIgnoreCase("Printer") == 0) {
            closeModuleStr = "</Printer>";
            openModuleStr = "<Printer";
        } else if (moduleName.compareToIgnoreCase("ShiftPrinter") == 0) {
            closeModuleStr = "</ShiftPrinter>";
            openModuleStr = "<ShiftPrinter";
        } else if (moduleName.compareToIgnoreCase("Settings") == 0) {
            closeModuleStr = "</Settings>";
            openModuleStr = "<Settings";
        } else {
            closeModuleStr = moduleName + "</Module>";
            openModuleStr = "<Module";
        }

        int finalModuleIndex = config.indexOf(closeModuleStr);
        int tagStartIndex = config.lastIndexOf(">", finalModuleIndex);
        int moduleStartIndex = config.lastIndexOf(openModuleStr, tagStartIndex);
        String moduleLine = "";
        if (finalModuleIndex > moduleStartIndex) {
            moduleLine = config.substring(moduleStartIndex, finalModuleIndex + closeModuleStr.length());
        }
        return moduleLine;
    }


    public Vector getSecondaryPrinterModuleLines(String configText) {
        Vector secondaryPrinters = new Vector();
        String secondaryPrinterLine = "";
        int finalModuleIndex = configText.indexOf("</SecondaryPrinter>");
        int searchIndex = 0;
        // The loop collects complete SecondaryPrinter elements in document order. After each
        // match, the search resumes just past that element's closing tag. A slice that does not
        // both start and end with the tags ends the loop, via -2. The value 19 is the length of
        // "</SecondaryPrinter>".
        while (finalModuleIndex >= 0) {
            searchIndex = searchIndex + 1;
            int moduleStartIndex = configText.indexOf("<SecondaryPrinter", searchIndex);
            if (finalModuleIndex > moduleStartIndex)
                secondaryPrinterLine = configText.substring(moduleStartIndex, finalModuleIndex + 19);

            if (secondaryPrinterLine.startsWith("<SecondaryPrinter") && secondaryPrinterLine.endsWith("</SecondaryPrinter>")) {
                secondaryPrinters.add(secondaryPrinterLine);
                searchIndex = finalModuleIndex + 19;
                finalModuleIndex = configText.indexOf("</SecondaryPrinter>", searchIndex);
            } else
                finalModuleIndex = -2;
        }

        return secondaryPrinters;
    }


    public String getCustomerTerminalModuleLine(String moduleName, String config) {
        String moduleLine = "";
        Vector options = new Vector();
        options = Utility.getElementList("Module", config, options);
        int moduleIndex = options.indexOf(moduleName);
        if (moduleIndex > -1) {
            int finalModuleIndex = config.indexOf("</Module>");
            int tagStartIndex = config.lastIndexOf(">", finalModuleIndex);
            int moduleStartIndex = config.lastIndexOf("<Module", tagStartIndex);

            if (moduleStartIndex > -1 && finalModuleIndex > moduleStartIndex) {
                // The value 9 is the length of "</Module>". An empty string is returned when the
                // name is not among the config's Module element texts.
                moduleLine = config.substring(moduleStartIndex, finalModuleIndex + 9);
                if (moduleLine == null || !moduleLine.contains("<Module"))
                    moduleLine = "";
            }
        }
        return moduleLine;
    }


    public void setParameterTag(String moduleLine, String parameter, String value, boolean addIfMissing) {
    	setParameterTag(moduleLine, parameter, value, addIfMissing, false);
    }

	/**
	 * Sets, replaces or removes one name=value pair in configTag. With addNew (or an empty
	 * parameter) the edited tag is appended as a new CRLF-wrapped line. Otherwise the first exact
	 * occurrence of configTag in the chosen config string is replaced. configTag must contain a
	 * '>' after the parameter, or substring throws.
	 */
	public void setParameterTag(String configTag,String parameter,String value,boolean addNew,boolean isCustConfig) {
		String thisParameter;
		StringBuilder newConfigTag = new StringBuilder(configTag);
		
		
		// An empty parameter takes this branch and appends configTag unchanged as a new line.
		if (addNew==true || parameter.isEmpty()==true) {
			//Append the tag as a new line, setting the parameter in it first
			int tagEnd = configTag.indexOf(">");
			if (parameter.isEmpty()==false) {
				int paramStart = configTag.indexOf(parameter + "=");
			
				if (paramStart>-1) {
					//Parameter already exists, find where its value ends
					String segList[] = configTag.substring(paramStart,tagEnd).split(" ");
					String newString = "";
					boolean exactMatch=false;
					// Worked example: in "<P Port=COM 1 Baud=9600>" with parameter Port, the
					// segments are "Port=COM", "1" and "Baud=9600". newString ends as "Port=COM
					// 1", so the replaced span is 10 characters long and "Baud=9600" is kept.
					for (int i=0;i<segList.length;i++) {
						// Stop at the first segment after the match that starts another name=value
						// pair. Segments without '=' are extra words of the current value.
						if (!(exactMatch==false||segList[i].contains("=")==false)) {
							break;
						}
						String parArray[] = segList[i].split("=");
						if(exactMatch==false) {
							int cp = parArray[0].compareToIgnoreCase(parameter);
							if (cp ==0){
								exactMatch=true;
							}
						}
						if(parArray.length>1) {
							newString = parArray[0].trim() + "=" + parArray[1];								
						} else {
							// A word without '=' is appended with its space so values containing
							// spaces are replaced whole.
							newString = newString + " " + parArray[0];
						}
					}
					if(exactMatch==true) {
						// The span now covers only this pair. Without an exact name match, tagEnd
						// stays at the '>' position.
						tagEnd = paramStart + newString.length();
					}
				}
				
				if (paramStart>-1 && tagEnd > paramStart) {
					//Parameter already exists
					if (value.isEmpty()==false) {
						thisParameter = parameter + "=" + value;
					} else {
						thisParameter = "";
						if (paramStart > 0) {
							//Strip extra space
							String testString = configTag.substring(paramStart-1,paramStart);
							int cp = testString.compareTo(" ");
							if (cp ==0){
								paramStart--;
							}							
						}
					}
					// An empty value removes the pair together with the space before it, so
					// removals leave no double spaces.
					newConfigTag.replace(paramStart, tagEnd, thisParameter);
				} else {
					//Parameter does not exist, append new parameter=value pair
					newConfigTag.insert(configTag.indexOf(">"), " " + parameter + "=" + value);
				}
			}
			// CRLF on both sides keeps the appended tag on its own line even when the config does
			// not end with a line break.
			thisParameter = "\r\n" + newConfigTag.toString() + "\r\n";
			if (isCustConfig == true) {
				customerTerminalConfig = customerTerminalConfig + thisParameter;						
			} else {
				stationConfig = stationConfig + thisParameter;						
			}
		} else {
			//Look for parameter and modify it, or remove it if value empty
			int paramStart = configTag.indexOf(parameter + "=");
			int tagEnd = configTag.indexOf(">");
			if (paramStart>-1) {
				//Parameter exists in tag
				String segList[]=configTag.substring(paramStart,tagEnd).split(" ");
				String newOldString = "";
				boolean exactMatch = false;
				for (int i=0;i<segList.length;i++) {
					if (!(exactMatch==false||segList[i].contains("=")==false)) {
						break;
					}
					String parArray[] = segList[i].split("=");
					if(exactMatch==false) {
						int cp = parArray[0].compareToIgnoreCase(parameter);
						if (cp ==0){
							exactMatch=true;
						}
					}
					if(parArray.length>1) {
						newOldString = parArray[0].trim() + "=" + parArray[1];								
					} else {
						newOldString = newOldString + " " + parArray[0];
					}
				}
				if(exactMatch==true) {
					tagEnd = newOldString.length() + paramStart;
				}
			}
			
			if (paramStart>-1 && tagEnd > paramStart) {
				//Parameter already exists
				if (value.isEmpty()==false) {
					thisParameter = parameter + "=" + value;
				} else {
					thisParameter = "";
					if (paramStart > 0) {
						//Strip extra space
						String testString = configTag.substring(paramStart-1,paramStart);
						int cp = testString.compareTo(" ");
						if (cp ==0){
							paramStart--;
						}
					}
				}
				newConfigTag.replace(paramStart, tagEnd, thisParameter);
			} else {
				// In edit mode, a missing parameter with an empty value leaves the tag unchanged.
				if (value.isEmpty()==false) {
					//Parameter does not exist, append new parameter=value pair
					newConfigTag.insert(configTag.indexOf(">"), " " + parameter + "=" + value);
				}
			}
			if (isCustConfig == true) {
				// String.replace swaps every occurrence of the old tag text, so identical
				// duplicate lines are all changed.
				customerTerminalConfig = customerTerminalConfig.replace(configTag, newConfigTag.toString());						
			} else {
				stationConfig = stationConfig.replace(configTag, newConfigTag.toString());						
			}
		}		

	}
	
	/**
	 * Same editing rules as setParameterTag, but the CRLF-wrapped line is returned in both
	 * branches instead of being written into a config string.
	 */
	public String setSecondaryPrinterParameterTag(String configTag,String parameter,String value,boolean addNew) {
		String thisParameter;
		StringBuilder newConfigTag = new StringBuilder(configTag);
		
		
		if (addNew==true || parameter.isEmpty()==true) {
			//Set the parameter in the tag, appending it if missing
			int tagEnd = configTag.indexOf(">");
			if (parameter.isEmpty()==false) {
				int paramStart = configTag.indexOf(parameter + "=");
				
				if (paramStart>-1) {
					//Parameter already exists, find where its value ends
					String segList[] = configTag.substring(paramStart,tagEnd).split(" ");
					String newString = "";
					boolean exactMatch=false;
					for (int i=0;i<segList.length;i++) {
						if (!(exactMatch==false||segList[i].contains("=")==false)) {
							break;
						}
						String parArray[] = segList[i].split("=");
						if(exactMatch==false) {
							int cp = parArray[0].compareToIgnoreCase(parameter);
							if (cp ==0){
								exactMatch=true;;
							}
						}
						if(parArray.length>1) {
							newString = parArray[0].trim() + "=" + parArray[1];								
						} else {
							newString = newString + " " + parArray[0];
						}
					}
					if(exactMatch==true) {
						tagEnd = paramStart + newString.length();
					}
				}
				
				if (paramStart>-1 && tagEnd > paramStart) {
					//Parameter already exists
					if (value.isEmpty()==false) {
						thisParameter = parameter + "=" + value;
					} else {
						thisParameter = "";
						if (paramStart > 0) {
							//Strip extra space
							String testString = configTag.substring(paramStart-1,paramStart);
							int cp = testString.compareTo(" ");
							if (cp ==0){
								paramStart--;
							}							
						}
					}
					newConfigTag.replace(paramStart, tagEnd, thisParameter);
				} else {
					//Parameter does not exist, append new parameter=value pair
					newConfigTag.insert(configTag.indexOf(">"), " " + parameter + "=" + value);
				}
			}
			thisParameter = "\r\n" + newConfigTag.toString() + "\r\n";
		} else {
			//Look for parameter and modify it, or remove it if value empty
			int paramStart = configTag.indexOf(parameter + "=");
			int tagEnd = configTag.indexOf(">");
			if (paramStart>-1) {
				//Parameter exists in tag
				String segList[]=configTag.substring(paramStart,tagEnd).split(" ");
				String newOldString = "";
				boolean exactMatch = false;
				for (int i=0;i<segList.length;i++) {
					if (!(exactMatch==false||segList[i].contains("=")==false)) {
						break;
					}					
					String parArray[] = segList[i].split("=");
					if(exactMatch==false) {
						int cp = parArray[0].compareToIgnoreCase(parameter);
						if (cp ==0){
							exactMatch=true;
						}
					}
					if(parArray.length>1) {
						newOldString = parArray[0].trim() + "=" + parArray[1];								
					} else {
						newOldString = newOldString + " " + parArray[0];
					}
				}
				if(exactMatch==true) {
					tagEnd = newOldString.length() + paramStart;
				}
			}
			
			if (paramStart>-1 && tagEnd > paramStart) {
				//Parameter already exists
				if (value.isEmpty()==false) {
					thisParameter = parameter + "=" + value;
				} else {
					thisParameter = "";
					if (paramStart > 0) {
						//Strip extra space
						String testString = configTag.substring(paramStart-1,paramStart);
						int cp = testString.compareTo(" ");
						if (cp ==0){
							paramStart--;
						}
					}
				}
				newConfigTag.replace(paramStart, tagEnd, thisParameter);
			} else {
				if (value.isEmpty()==false) {
					//Parameter does not exist, append new parameter=value pair
					newConfigTag.insert(configTag.indexOf(">"), " " + parameter + "=" + value);
				}
			}
			thisParameter = "\r\n" + newConfigTag.toString() + "\r\n";				
		}		
		
		return thisParameter;
	}
	
	/**
	 * Replaces the text between the first '>' and "</tagName". For example, "<Printer
	 * x=1>Old</Printer>" with tagName Printer and value New gives "<Printer x=1>New</Printer>". An
	 * empty value, or a tag missing either marker, returns configTag unchanged.
	 */
	public String setPrinterModuleName(String configTag,String tagName,String value) {
		if (value.isEmpty()==false) {
			int modStart = configTag.indexOf(">");
			int modEnd = configTag.indexOf("</" + tagName);
			if (modStart>-1 && modEnd>-1) {
				configTag = configTag.substring(0,modStart+1) + value + configTag.substring(modEnd);
			}
		}
		
		return configTag;
	}

	/**
	 * Edits a module line of the customer terminal config in place. If the config has no line for
	 * the module, the line is copied from the server's base config for the current terminal mode
	 * and appended with the parameter set.
	 */
	public void editTerminalConfigModuleLine(String moduleName,String parameterName,String parameterValue) {
		String thisLine = getModuleLine(moduleName,customerTerminalConfig);
		String terminalMode = "";
		
		// Only one mode is used; line items take precedence over mixed, and mixed over full-screen
		// ads.
		if (terminalLineItemsMode) {
			terminalMode = "CustTermLineItemMode";
		} else if (terminalMixedMode) {
			terminalMode = "CustTermMixedMode";
		} else if (terminalFullScreenAdsMode) {
			terminalMode = "CustTermFullScreenAdsMode";
		}
		
		String response = program.getConfig("AndroidModules");
		String endResponse;
		// The server config is fetched even when the module line already exists locally. A failed
		// fetch dismisses the dialog without editing.
		if (Utility.getElement("Status", response).contains("OK")) {
			endResponse = Utility.getElementIgnoreCase(terminalMode, Utility.getElement("Data", response));
			if(thisLine.isEmpty() == false) {
				configHasChanged = true;
				setParameterTag(thisLine,parameterName,parameterValue,false,true);
			} else {
				//add new module
				thisLine = getModuleLine(moduleName,endResponse);
				if(thisLine.isEmpty() == false) {
					configHasChanged = true;
					setParameterTag(thisLine,parameterName,parameterValue,true,true);
				}
			}
		} else {
			program.showExceptionDialog(program.getLiteral("Error Obtaining Base Terminal Configuration File from Server"));
			dismiss();
		}
		
	   return;
	}
	
	/**
	 * Opens a chooser so the user picks the mail client; the message is only prefilled, not sent.
	 */
	public void sendEmail(String emailSentTo,String emailSubject,String emailBody) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.putExtra(Intent.EXTRA_EMAIL, new String[]{emailSentTo,""});
		i.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
		i.putExtra(Intent.EXTRA_TEXT, emailBody);
		i.setType("text/plain");
		program.getContext().startActivity(Intent.createChooser(i, "Send mail client :"));    	
	}

	/**
	 * Label plus edit field row. A pixelWidth of 0 makes the field fill the parent's width.
	 */
	public class SettingsEditView extends LinearLayout { 
        private TextView labelText=null;
        public EditText parmEditText=null;
        private int editWidth=0;

	    public SettingsEditView(Context context,String label,int pixelWidth,boolean numericOnly,int textAlignment) {
	        super(context);
	        if (pixelWidth == 0) {
	        	editWidth = LinearLayout.LayoutParams.MATCH_PARENT;
	        } else {
	        	editWidth = pixelWidth;
	        }

	        LinearLayout.LayoutParams params;
	        setOrientation(LinearLayout.HORIZONTAL);
	        labelText = new TextView(context);
	        labelText.setBackgroundColor(Color.TRANSPARENT);
	        labelText.setTextColor(Color.GRAY);
	        // setTextSize without a unit takes sp, matching fontSmallSize.
	        labelText.setTextSize(fontSmallSize);
	        labelText.setText(label);
	        labelText.setFocusable(false);
	        labelText.setGravity(textAlignment);

	        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	        params.setMargins(0,0,5,0);
	        // In landscape the label takes the spare width, pushing the field to the right.
	        if (portrait==false) {
		        params.weight = 1.0f;	        	
	        }
	        addView(labelText,params);
	        
	        parmEditText = new EditText(context);
	        parmEditText.setGravity(Gravity.LEFT);
	        parmEditText.setTextColor(Color.GRAY);
	        parmEditText.setTextSize(fontSmallSize);
	        parmEditText.setFocusable(true);
	        StateListDrawable stlDrawable = new StateListDrawable();  
	        stlDrawable.addState(new int[] {android.R.attr.state_enabled},new ColorDrawable(Color.WHITE));
	        stlDrawable.addState(new int[] {-android.R.attr.state_checkable},new ColorDrawable(0x80FFFFFF));
	        parmEditText.setBackgroundDrawable(stlDrawable);
	        if (numericOnly==true) {
		        parmEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
	        } else {
		        parmEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
	        }

	        // The field is reassigned to whatever setEditTextCursor returns, so the listeners
	        // below are attached to that instance.
	        parmEditText = SettingsScreen.this.program.setEditTextCursor(parmEditText);
	        
	        parmEditText.setOnTouchListener(new OnTouchListener() {
	            @Override public boolean onTouch(View view, MotionEvent event) {
	                switch (event.getAction()) {
	                   case MotionEvent.ACTION_UP:
	                		InputMethodManager imm = (InputMethodManager)SettingsScreen.this.program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	                        parmEditText.requestFocusFromTouch();
	                        imm.showSoftInput(parmEditText, 0);
	                        // Only ACTION_UP is consumed, after focusing the field and showing the
	                        // keyboard; other actions return false.
	                        return true;
	                   case MotionEvent.ACTION_DOWN:
	                	   break;
	                   case MotionEvent.ACTION_MOVE:
	                	   break;
	                   default:
	                	   break;
	                }
	                return false;
	            }
	        });
	        

	        parmEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
	        	public void onFocusChange(View v, boolean hasFocus) {
	        		InputMethodManager imm = (InputMethodManager)SettingsScreen.this.program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	        	    if (hasFocus) {
	                	Window programWindow = SettingsScreen.this.program.getActivity().getWindow();
	                	programWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	        	    } else {
	        	       // Hiding uses main's window token, so main must be set before any field
	        	       // loses focus.
	        	       imm.hideSoftInputFromWindow(main.getApplicationWindowToken(), 0);
	        	    }
	        	   
	        	}
	        });
	        
	        params = new LinearLayout.LayoutParams(editWidth,LayoutParams.WRAP_CONTENT);
	        params.setMargins(0,0,0,0);
	        addView(parmEditText,params);

	    }
	    
	    public String getText() {
	    	if (parmEditText != null) {
	    		return parmEditText.getText().toString();
	    	} else {
	    		return "";
	    	}
	    }
	    
	    /**
	     * Null or empty values are ignored, so setText cannot clear a field.
	     */
	    public void setText(String parmValue) {
	    	if (parmValue != null && parmValue.isEmpty()==false) {
	    		parmEditText.setText(parmValue);
	    	}
	    }
	    
	    /**
	     * Only the edit field is enabled or disabled; the label and the row itself are untouched.
	     */
	    @Override
	    public void setEnabled(boolean status) {
	    	if (status == false) {
	            if(parmEditText != null) { parmEditText.setEnabled(false); }
	    	} else {
	            if(parmEditText != null) { parmEditText.setEnabled(true); }
	    	}
	    }
	}
	

	/**
	 * Check box drawn with the app's own state drawables. Left padding clears the custom button,
	 * except on a customer terminal, where it is 0.
	 */
	public class SettingsCheckBox extends CheckBox { 
	    public SettingsCheckBox(Context context,String label) {
	        super(context);
	        
	        setBackgroundColor(Color.TRANSPARENT);
	        setGravity(Gravity.LEFT);
	        setTextColor(Color.GRAY);
	        setTextSize(SettingsScreen.this.fontSmallSize);

	        // Each name must exist as a drawable in the app package. getIdentifier returns 0
	        // otherwise, and getDrawable then throws.
	        int checkBoxOnId = SettingsScreen.this.program.getActivity().getResources().getIdentifier("checkboxonwhite", "drawable", SettingsScreen.this.program.getActivity().getPackageName());
        	int checkBoxFocusedId = SettingsScreen.this.program.getActivity().getResources().getIdentifier("checkboxfocused", "drawable", SettingsScreen.this.program.getActivity().getPackageName());
        	int checkBoxOffId = SettingsScreen.this.program.getActivity().getResources().getIdentifier("checkboxoffwhite", "drawable", SettingsScreen.this.program.getActivity().getPackageName());
        	int checkBoxDisabledId = SettingsScreen.this.program.getActivity().getResources().getIdentifier("checkboxdisabled", "drawable", SettingsScreen.this.program.getActivity().getPackageName());
        	
	        // A StateListDrawable uses the first state that matches, so pressed wins over checked,
	        // checked over disabled, and the empty state set must stay last as the default.
	        StateListDrawable stateListDrawable = new StateListDrawable();

	        stateListDrawable.addState(new int[] {android.R.attr.state_pressed}, SettingsScreen.this.program.getActivity().getResources().getDrawable(checkBoxFocusedId));
	        stateListDrawable.addState(new int[] {android.R.attr.state_checked}, SettingsScreen.this.program.getActivity().getResources().getDrawable(checkBoxOnId));
	        stateListDrawable.addState(new int[] {-android.R.attr.state_enabled}, SettingsScreen.this.program.getActivity().getResources().getDrawable(checkBoxDisabledId));
	        stateListDrawable.addState(new int[] {}, SettingsScreen.this.program.getActivity().getResources().getDrawable(checkBoxOffId));

	        int offWidth;
	        Drawable offButton = SettingsScreen.this.program.getActivity().getResources().getDrawable(checkBoxOffId);
	        if (SettingsScreen.this.isCustomerTerminal || offButton==null) {
	            offWidth = 0;
	        } else {
	            // For example, a 32 px wide off image gives 37 px of left padding.
	            offWidth = offButton.getIntrinsicWidth() + 5;
	        }
	        setButtonDrawable(stateListDrawable);
	        setText(label);
	        setFocusable(false);
	        setPadding(offWidth,5,0,0);
	        setOnTouchListener(new OnTouchListener() {
	            @Override public boolean onTouch(View view, MotionEvent event) {
	                switch (event.getAction()) {
	                   // Falls through to break after hiding the keyboard. Returning false lets
	                   // the box still toggle.
	                   case MotionEvent.ACTION_UP:
	                		InputMethodManager imm = (InputMethodManager)SettingsScreen.this.program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	                        imm.hideSoftInputFromWindow(SettingsScreen.this.main.getApplicationWindowToken(), 0);
	                   case MotionEvent.ACTION_DOWN:
	                	   break;
	                   case MotionEvent.ACTION_MOVE:
	                	   break;
	                   default:
	                	   break;
	                }
	                return false;
	            }
	        });

	    }
	}

	/**
	 * Label plus Spinner row. getText and setItemSelected read a copy of the items list made at
	 * construction.
	 */
	public class SettingsDropDown extends LinearLayout { 
        private TextView labelText=null;
        public Spinner parmDropDown=null;
        private int editWidth=0;
        private ArrayList itemList=null;

	    public SettingsDropDown(Context context,String label,ArrayList items,int pixelWidth) {
	        super(context);
	        itemList = new ArrayList(items);
	        if (pixelWidth == 0) {
	        	editWidth = LinearLayout.LayoutParams.MATCH_PARENT;
	        } else {
	        	editWidth = pixelWidth;
	        }
	        setOrientation(LinearLayout.HORIZONTAL);

	        labelText = new TextView(context);
	        labelText.setBackgroundColor(Color.TRANSPARENT);
	        labelText.setTextColor(Color.GRAY);
	        labelText.setTextSize(fontSmallSize);
	        labelText.setText(label);
	        labelText.setFocusable(false);
	        labelText.setGravity(Gravity.RIGHT);
	        
	        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	        params1.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
	        params1.setMargins(0,0,5,0);
	        addView(labelText,params1);
	        
	        parmDropDown = new Spinner(context);
	        parmDropDown.setBackgroundResource(R.drawable.spinnerbackground);
	        
	        parmDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        	// Restyles the view that shows the selection (child 0) so it matches the gray
	        	// labels and font size.
	        	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	        		((TextView)parent.getChildAt(0)).setTextColor(Color.GRAY);		
	        		((TextView)parent.getChildAt(0)).setTextSize((float)(fontSmallSize));
	        	}
				public void onNothingSelected(AdapterView<?> parent) {
				}
	        });
	        
	        parmDropDown.setOnTouchListener(new OnTouchListener() {
	            @Override public boolean onTouch(View view, MotionEvent event) {
	                switch (event.getAction()) {
	                   // Falls through after hiding the keyboard. Returning false lets the Spinner
	                   // still open.
	                   case MotionEvent.ACTION_UP:
	                		InputMethodManager imm = (InputMethodManager)SettingsScreen.this.program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	                        imm.hideSoftInputFromWindow(main.getApplicationWindowToken(), 0);
	                   case MotionEvent.ACTION_DOWN:
	                	   break;
	                   case MotionEvent.ACTION_MOVE:
	                	   break;
	                   default:
	                	   break;
	                }
	                return false;
	        	}
	        });
			
			ArrayAdapter dropDownArrayAdapter = new ArrayAdapter(context,android.R.layout.simple_spinner_item, items);  
			dropDownArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
			// setDropDownViewTheme exists only from API 23 (M).
			if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M) {
				dropDownArrayAdapter.setDropDownViewTheme(SettingsScreen.this.program.getActivity().getTheme());
			}
			parmDropDown.setAdapter(dropDownArrayAdapter); 
	        
	        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(editWidth,LayoutParams.WRAP_CONTENT);
	        params2.setMargins(0,0,0,0);
	        addView(parmDropDown,params2);

	    }
	    
	    @Override public void setEnabled(boolean status) {
	    	if (status == true) {
	            if(parmDropDown != null) {parmDropDown.setEnabled(true); }
	    	} else {
	            if(parmDropDown != null) {parmDropDown.setEnabled(false); }
	    	}
	    }

	    /**
	     * Returns "" when there is no Spinner or the item list is empty.
	     */
	    public String getText() {
	    	int count;
	    	int index;
	    	if (parmDropDown != null) {
	    		index = parmDropDown.getSelectedItemPosition();
	    	} else {
	    		return "";
	    	}
	    	count=itemList.size();
	    	if (count > 0 && index <= count) {
	    		return (String) itemList.get(index);
	    	} else {
	    		return "";
	    	}
	    }
	    
	    /**
	     * Matching ignores case. If several items match, the last match stays selected; with no
	     * match, the selection is unchanged. value must not be null.
	     */
	    public void setItemSelected(String value) {
	    	int count;
	    	count=itemList.size();
	    	for(int i=0;i<count;i++) {
	    		if(((String) itemList.get(i)).compareToIgnoreCase(value)==0) {
	    			parmDropDown.setSelection(i);
	    		}	    		
	    	}
	    }
	    
	}

	public class SettingsListView extends LinearLayout {

		public class ListViewAdapter extends BaseAdapter {

			private Context context;
			private ArrayList list = null;

			public ListViewAdapter(Context context, ArrayList list) {

				this.context = context;
				this.list = list;
			}

			public int getCount() {

				if (this.list == null)
					return 0;
				return this.list.size();
			}

			public Object getItem(int position) {

				return null;
			}

			public long getItemId(int position) {

				return 0;
			}

			public void setBackgroundColor(ListViewPanel panel, int position) {

				// When disabled, the grey background wins over the selection colour.
				if (enabled == false) {

					panel.setBackgroundColor(Color.rgb(240, 240, 240));
					return;
				}

				panel.setBackgroundColor(Color.WHITE);

				if (panel.selected)
					panel.setBackgroundColor(selectedColor);

				panel.setFocusable(false);
			}

			public void setTextColor(TextView text, boolean selected) {

				if (enabled == false) {

					text.setTextColor(Color.GRAY);
					return;
				}

				if (selected)
					text.setTextColor(selectedTextColor);
				else
					text.setTextColor(textColor);
			}			

			public View getView(int position, View convertView, ViewGroup parent) {

				ListViewPanel panel = null;
				String value1 = "";

				if (convertView != null) {

					panel = (ListViewPanel) convertView;

					// Only a recycled view at the same position is reused as is. Otherwise the
					// panel stored for that position is returned, because panels keep their
					// selection state and are never shared between rows.
					if (panel.position == position) {

						setBackgroundColor(panel, position);
						return panel;
					}
					else {

						panel = (ListViewPanel) this.list.get(position);
					}
				}
				else {

					panel = (ListViewPanel) this.list.get(position);
				}

				// The text view is rebuilt on every bind, so old children are removed first to
				// keep one label per row.
				panel.removeAllViews();
				setBackgroundColor(panel, position);

				TextView value1TextView = new TextView(this.context);

				LinearLayout.LayoutParams value1Params = new LinearLayout.LayoutParams(editWidth, (int) (row / 2));
				value1Params.weight = 1;
				value1Params.gravity = Gravity.LEFT;
				value1Params.setMargins(0, 0, 0, 0);
				value1TextView.setTextSize(fontSmallSize);
				setTextColor(value1TextView, panel.selected);
				value1TextView.setTypeface(typeface);
				value1TextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				value1TextView.setSingleLine();
				value1TextView.setEllipsize(TextUtils.TruncateAt.END);

				// Tender text without ampersands
				if (panel.isTender && panel.tender != null) {

					value1 = panel.tender.displayText.trim().replaceAll("&", "");
				}

				value1TextView.setText(value1);
				panel.addView(value1TextView, value1Params);

				return panel;
			}
		}

		class ListViewPanel extends LinearLayout {

			boolean selected = false;
			boolean isTender;
			TenderCode tender;
			int position;

			public ListViewPanel(Context context, TenderCode tender, int position) {

				super(context);
				this.tender = tender;
				this.position = position;
				this.isTender = true;
			}	
		}

		private TextView labelText = null;
		public GridView parmListView = null;
		private int editWidth = 0;
		private ArrayList panelList = null;
		ListViewAdapter listViewAdapter = null;

		int maxSelections = 0;
		boolean enabled = true;

		public SettingsListView(Context context, String label, ArrayList list, int editWidth, int maxSelections) {

			super(context);

			// Zero or negative values leave maxSelections at 0, which means unlimited.
			if (maxSelections > 0)
				this.maxSelections = maxSelections;

			this.panelList = new ArrayList();

			int size;
			int listSize;
			int item;

			if (list != null) {

				size = list.size();

				if (size > 0) {

					// The type of the first element decides the list kind. A list that does not
					// start with a TenderCode produces no panels, no adapter and an empty grid.
					boolean isTender = list.get(0) instanceof TenderCode;

					listSize = list.size();
					for (item = 0; item < listSize; item++) {

						if (isTender) {

							TenderCode tender = (TenderCode) list.get(item);
							// The panel keeps its index in the list, which getView compares
							// against the requested position.
							ListViewPanel panel = new ListViewPanel(program.getContext(), tender, item);

							panel.setOnClickListener(new View.OnClickListener() {

								public void onClick(View v) {

									setPanelSelected((ListViewPanel) v);
								}
							});

							panel.setOrientation(LinearLayout.HORIZONTAL);
							panel.setLayoutParams(new AbsListView.LayoutParams(SettingsScreen.this.column, LayoutParams.WRAP_CONTENT));
							panel.setPadding(0, 5, 0, 5);

							this.panelList.add(panel);
						}
					}
				}
			}

			// A width of 0 means fill the parent.
			if (editWidth == 0)
				this.editWidth = LayoutParams.FILL_PARENT;
			else
				this.editWidth = editWidth;

			setOrientation(HORIZONTAL);

			// Setup label text
			this.labelText = new TextView(context);
			this.labelText.setBackgroundColor(Color.TRANSPARENT);
			this.labelText.setTextColor(Color.GRAY);
			this.labelText.setTextSize(fontSmallSize);
			this.labelText.setText(label);
			this.labelText.setFocusable(false);
			this.labelText.setGravity(Gravity.RIGHT);

			// Add label to layout
			LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			labelParams.gravity = Gravity.LEFT | Gravity.TOP;
			labelParams.setMargins(0, 5, 5, 0);

			addView(this.labelText, labelParams); 

			// Setup list grid
			LinearLayout.LayoutParams parmListViewParams = new LinearLayout.LayoutParams(editWidth, row * 3);
			parmListViewParams.gravity = Gravity.LEFT;

			this.parmListView = new GridView(context);
			this.parmListView.setStretchMode(GridView.NO_STRETCH);
			this.parmListView.setSmoothScrollbarEnabled(true);
			this.parmListView.setNumColumns(1);
			this.parmListView.setHorizontalSpacing(5);
			this.parmListView.setVerticalSpacing(2);
			this.parmListView.setFocusable(false);
			this.parmListView.setBackgroundColor(background);

			// Add list grid to layout
			addView(this.parmListView, parmListViewParams);

			// Attach list
			if (this.panelList != null && this.panelList.size() > 0) {

				try {

					this.listViewAdapter = new ListViewAdapter(context, this.panelList);
					this.parmListView.setAdapter(this.listViewAdapter);
				}
				catch (Exception e) {

					e.getMessage();
				}
			}

			// Post values
			if (this.listViewAdapter != null)
				this.listViewAdapter.notifyDataSetChanged();

			this.parmListView.invalidateViews();			
			requestLayout();
		}

		public void setEnabled(boolean enabled) {

			if (enabled) {

				if (this.parmListView != null) {

					this.parmListView.setEnabled(true);
					this.parmListView.setVerticalScrollBarEnabled(true);					
					this.parmListView.setBackgroundColor(background);

					this.enabled = true;
				}
			}
			else {

				if (this.parmListView != null) {

					this.parmListView.setEnabled(false);
					this.parmListView.setVerticalScrollBarEnabled(false);					
					this.parmListView.setBackgroundColor(Color.rgb(240, 240, 240));					

					this.enabled = false;
				}
			}
		}

		public void refreshListView() {

			// The first visible row is saved so the scroll position can be restored after the
			// adapter is replaced.
			int firstPosition = this.parmListView.getFirstVisiblePosition();

			// Attach list
			if (this.panelList != null && this.panelList.size() > 0) {

				try {

					this.listViewAdapter = new ListViewAdapter(program.getContext(), this.panelList);
					this.parmListView.setAdapter(this.listViewAdapter);
				}
				catch (Exception e) {

					e.getMessage();
				}
			}

			if (this.listViewAdapter != null)
				this.listViewAdapter.notifyDataSetChanged();

			this.parmListView.invalidateViews();			
			parmListView.setSelection(firstPosition);
			requestLayout();
		}

		/**
		 * Returns the tender codes of the selected panels in list order. It is empty when nothing
		 * is selected and no limit is set, because the early exit only applies when the count is
		 * zero.
		 */
		public Vector getSelectedValues() {

			Vector results = new Vector();

			if (getNumSelections() == 0)
				return results;

			int size = this.panelList.size();
			for (int item = 0; item < size; item++) {

				ListViewPanel panel = (ListViewPanel) this.panelList.get(item);

				if (panel.selected) {

					if (panel.isTender)
						results.add(panel.tender.code);
				}
			}

			return results;
		}

		public void setPanelSelected(ListViewPanel panel) {

			if (this.enabled == false)
				return;

			// A panel already selected can always be toggled off; a new selection is refused once
			// the count reaches maxSelections. With maxSelections 0 the count equals the list
			// size, so the limit only blocks when the list is empty.
			if (panel.selected == false && maxSelections == getNumSelections())
				return;

			// Toggles the selection, then rebuilds the adapter so every row's colours match the
			// new state.
			panel.selected = panel.selected ? false : true;

			refreshListView();
		}

		/**
		 * Matches on display text, ignoring case. This skips the enabled check and the
		 * maxSelections limit, and does not redraw, so the caller must refresh the list.
		 */
		public void setRowSelected(String row) {

			int size = this.panelList.size();
			for (int item = 0; item < size; item++) {

				ListViewPanel panel = (ListViewPanel) this.panelList.get(item);

				if (panel.tender.displayText.compareToIgnoreCase(row) == 0)
					panel.selected = true;
			}
		}

		public int getNumSelections() {

			int selections = 0;
			int size = this.panelList.size();

			// A maxSelections of 0 means no limit: the list size is returned, not the number of
			// selected panels.
			if (this.maxSelections == 0)
				return size;

			for (int item = 0; item < size; item++) {

				ListViewPanel panel = (ListViewPanel) this.panelList.get(item);
				if (panel.selected)
					selections++;
			}

			return selections;
		}
	}

    /**
     * Builds the general options tab. It creates every option widget, wires the exclusive pairs,
     * lays the widgets out by orientation and loads the saved values. It fills the outer class's
     * widget fields and main, so building it again replaces them.
     */
    public class GeneralOptionsTabView extends LinearLayout {

		Context context = null;

		LinearLayout mainLayout = null;
		LinearLayout main = null;
		ScrollView scrollLayout = null;

		int border = 20;
		int column = 0;

	public GeneralOptionsTabView(Context context) {
	    super(context);
	    this.context = context;
	    // Width unit for every row and dropdown. Portrait fills the view less a border on each
	    // side, and landscape fits five side by side. With viewWide 1000 and border 20, portrait
	    // gives 960 and landscape gives 200.
	    if (portrait) {
		column = viewWide - border * 2;// for single column
	    } else {
		column = viewWide / 5;// for 5 side by side
	    }
	    mainLayout = new LinearLayout(program.getContext());
	    mainLayout.setOrientation(LinearLayout.VERTICAL);
	    mainLayout.setBackgroundResource(R.drawable.settingsbackground);

	    main = new LinearLayout(program.getContext());
	    main.setOrientation(LinearLayout.VERTICAL);

	    scrollLayout = new ScrollView(program.getContext());
	    scrollLayout.setFocusable(false);
	    scrollLayout.setSmoothScrollingEnabled(true);
	    // Keeps the scrollbar showing so the long option list visibly scrolls.
	    scrollLayout.setScrollbarFadingEnabled(false);

	    LinearLayout.LayoutParams mainLp = new LinearLayout.LayoutParams(
		    LinearLayout.LayoutParams.MATCH_PARENT,
		    LinearLayout.LayoutParams.MATCH_PARENT);
	    mainLp.setMargins(0, 0, 0, 0);
	    mainLp.gravity = Gravity.TOP;

	    FrameLayout.LayoutParams mailLayoutLp = new FrameLayout.LayoutParams(
		    FrameLayout.LayoutParams.MATCH_PARENT,
		    FrameLayout.LayoutParams.MATCH_PARENT);
	    mailLayoutLp.gravity = Gravity.CENTER_VERTICAL;
	    main.setGravity(Gravity.CENTER_VERTICAL);
	    main.setLayoutParams(mailLayoutLp);

	    // Section headers span two column widths, so 400 when column is 200.
	    LinearLayout.LayoutParams rowAHeaderLineLp = new LinearLayout.LayoutParams(
		    column * 2, LinearLayout.LayoutParams.WRAP_CONTENT);
	    rowAHeaderLineLp.setMargins(border, border, 0, 0);

	    // Ordinary rows get one column width and half the border as top margin, which is 10 when
	    // border is 20.
	    LinearLayout.LayoutParams rowALineLp = new LinearLayout.LayoutParams(
		    column, LinearLayout.LayoutParams.WRAP_CONTENT);
	    rowALineLp.setMargins(border, border / 2, 0, 0);

	    // Wraps to content and is used for dropdowns whose label and list do not fit one column.
	    LinearLayout.LayoutParams forceLineLp = new LinearLayout.LayoutParams(
		    LinearLayout.LayoutParams.WRAP_CONTENT,
		    LinearLayout.LayoutParams.WRAP_CONTENT);
	    forceLineLp.setMargins(border, border / 2, 0, 0);

	    // Two columns wide. Only the auto complete key field uses it.
	    LinearLayout.LayoutParams printPreviewLineLp = new LinearLayout.LayoutParams(
		    column * 2, LinearLayout.LayoutParams.WRAP_CONTENT);
	    printPreviewLineLp.setMargins(border, border / 2, 0, 0);

	    // Zero-margin, wrap-content params for each SettingsLineLayout added to mainLayout in
	    // landscape.
	    LinearLayout.LayoutParams printerAlignDropDownLp = new LinearLayout.LayoutParams(
		    LinearLayout.LayoutParams.WRAP_CONTENT,
		    LinearLayout.LayoutParams.WRAP_CONTENT);
	    printerAlignDropDownLp.setMargins(0, 0, 0, 0);

	    // labels
	    SettingsSectionHeader generalOptionsLabel = new SettingsSectionHeader(
		    program.getContext(), program.getLiteral("General Options"));
	    SettingsSectionHeader scaleOptionsLabel = new SettingsSectionHeader(
		    program.getContext(), program.getLiteral("Scale Options"));
	    SettingsSectionHeader takeCashOptionsLabel = new SettingsSectionHeader(
		    program.getContext(),
		    program.getLiteral("Take Cash Options"));
	    SettingsSectionHeader comoOptionsLabel = new SettingsSectionHeader(
		    program.getContext(), program.getLiteral("Como Options"));
	    SettingsSectionHeader outboundOptionsLabel = new SettingsSectionHeader(
		    program.getContext(),
		    program.getLiteral("Outbound Order Options"));
	    SettingsSectionHeader startupOptionsLabel = new SettingsSectionHeader(
		    program.getContext(),
		    program.getLiteral("Startup Options"));
	    SettingsSectionHeader outsideServicesLabel = new SettingsSectionHeader(
		    program.getContext(),
		    program.getLiteral("Outside Services"));
	    SettingsSectionHeader defaultLoadScreenLabel = new SettingsSectionHeader(
		    program.getContext(),
		    program.getLiteral("Default Load Screen"));

	    // settings dropdowns
	    ArrayList<String> keySetList = new ArrayList<String>();
	    // Option entries are not passed through getLiteral, unlike the labels.
	    ArrayList<String> forceGuestCountList = new ArrayList<String>(Arrays
		    .asList("Do Not Force", "On Order Start", "On Order End"));

	    ArrayList<String> openOrderSortList = new ArrayList<String>(Arrays
		    .asList("LastFirst", "Alpha"));
	    ArrayList<String> posTaxCodeList = new ArrayList<String>();
	    ArrayList<String> genericScaleWeightOptionsList = new ArrayList<String>(
		    Arrays.asList("Pounds (LB)", "KiloGrams (KG)"));
	    ArrayList<String> genericScalePortOptionsList = new ArrayList<String>(
		    Arrays.asList("/dev/ttyS0", "/dev/ttyS1", "/dev/ttyS2",
			    "/dev/ttyS3", "/dev/ttyS4", "/dev/ttyS5"));
	    ArrayList<String> genericScaleBaudRateOptionsList = new ArrayList<String>(
		    Arrays.asList("4800", "9600", "19200"));
	    ArrayList<String> genericScaleDataBitOptionsList = new ArrayList<String>(
		    Arrays.asList("7", "8"));
	    ArrayList<String> genericScaleStopBitOptionsList = new ArrayList<String>(
		    Arrays.asList("0", "1", "2"));
	    ArrayList<String> genericScaleParityOptionsList = new ArrayList<String>(
		    Arrays.asList("Even", "Odd", "None"));
	    ArrayList<String> genericScalePrecisionOptionsList = new ArrayList<String>(
		    Arrays.asList("2", "3"));
	    // Offered minimum search lengths. The load step below falls back to "0" when the saved
	    // length is zero or negative.
	    ArrayList<String> minItemSearchLengthList = new ArrayList<String>(
		    Arrays.asList("0", "3", "5"));

	    // get list of key sets
	    Vector keySetsV = Utility.getElementList("KeySet", keySetXml);
	    // The leading empty entry is added only when the KeySet list is non-null. With null the
	    // dropdown has no entries at all.
	    if (keySetsV != null) {
		keySetList.add("");
		int numKeySets = keySetsV.size();
		for (int i = 0; i < numKeySets; i++) {
		    // Each element is cast to String, so any other type throws ClassCastException.
		    keySetList.add((String) keySetsV.get(i));
		}
	    }
	    // Each entry must be a TaxCode, and only its code is listed. A null or empty taxCodeList
	    // leaves the dropdown empty.
	    if (taxCodeList != null && !taxCodeList.isEmpty()) {
		int numTaxCodes = taxCodeList.size();
		for (int i = 0; i < numTaxCodes; i++) {
		    posTaxCodeList.add(((TaxCode) taxCodeList.get(i)).code);
		}
	    }

	    // Half a column, so 100 wide when column is 200.
	    keySetDropDown = new SettingsDropDown(program.getContext(),
		    program.getLiteral("Default Key Set:"), keySetList,
		    column / 2);

	    // settings checkboxes
	    useTablesCheckBox = new SettingsCheckBox(program.getContext(),
		    program.getLiteral("Tables"));
	    useSeatsCheckBox = new SettingsCheckBox(program.getContext(),
		    program.getLiteral("Seats"));
	    tablesIsMainCheckBox = new SettingsCheckBox(program.getContext(),
		    program.getLiteral("Main Screen is Tables"));
	    tablesListIsDefaultLoadCheckBox = new SettingsCheckBox(program
		    .getContext(), program.getLiteral("Tables List View"));
	    thumbViewIsDefaultLoadCheckBox = new SettingsCheckBox(program
		    .getContext(), program.getLiteral("Thumb View"));
	    outboundIsDefaultLoadCheckBox = new SettingsCheckBox(program
		    .getContext(), program
		    .getLiteral("Outbound Orders View"));
	    alwaysGetIdCheckBox = new SettingsCheckBox(program.getContext(),
		    program.getLiteral("Always Get Id"));
	    manualChoicesCheckBox = new SettingsCheckBox(program.getContext(),
		    program.getLiteral("Manual Choices"));
	    carryoutDefaultCheckBox = new SettingsCheckBox(program.getContext(),
		    program.getLiteral("Carryout is Default"));
	    deliveryDefaultCheckBox = new SettingsCheckBox(program.getContext(),
		    program.getLiteral("Delivery is Default"));
	    showCheckTabOnOrderStartCheckBox = new SettingsCheckBox(program
		    .getContext(), program
		    .getLiteral("Show Check Tab on Order Start"));

	    // Integer division runs before the multiply. With column 200 this is 66 * 2 = 132, not
	    // 133.
	    forceGuestCountDropDown = new SettingsDropDown(program.getContext(),
		    program.getLiteral("Force Guest Count:"),
		    forceGuestCountList, column / 3 * 2);
	    emailReceiptsCheckBox = new SettingsCheckBox(program.getContext(),
		    program.getLiteral("Email Receipts"));
	    smsReceiptsCheckBox = new SettingsCheckBox(program.getContext(),
		    program.getLiteral("SMS Receipts"));
	    signatureCaptureCheckBox = new SettingsCheckBox(
		    program.getContext(), program
		    .getLiteral("Signature Capture"));
	    autoGratuityCheckBox = new SettingsCheckBox(program.getContext(),
		    program.getLiteral("Auto Gratuity"));

	    posTaxCodeDropDown = new SettingsDropDown(program.getContext(),
		    program.getLiteral("POS Tax Code:"), posTaxCodeList,
		    column / 2);

	    amountDueCheckBox = new SettingsCheckBox(program.getContext(),
		    program.getLiteral("Show Amount Due"));
	    totalAmountCheckBox = new SettingsCheckBox(program.getContext(),
		    program.getLiteral("Show Total Amount"));
	    showDiscountCheckBox = new SettingsCheckBox(program.getContext(),
		    program.getLiteral("Show Discount Amount"));
	    roundChangeDownCheckBox = new SettingsCheckBox(program.getContext(),
		    program.getLiteral("Round Change Down"));
	    noTitleBarCheckBox = new SettingsCheckBox(program.getContext(),
		    program.getLiteral("No Title Bar"));
	    runAtBootCheckBox = new SettingsCheckBox(program.getContext(),
		    program.getLiteral("Run at Boot"));
	    loadLogoCheckBox = new SettingsCheckBox(program.getContext(),
		    program.getLiteral("Load Logo"));

	    unimagShuttleCheckBox = new SettingsCheckBox(program
		    .getContext(), program
		    .getLiteral("Has UniMag Shuttle"));
	    showOnHandCheckBox = new SettingsCheckBox(program
		    .getContext(), program
		    .getLiteral("Show Quantity On Hand"));
	    showAccountingIdCheckBox = new SettingsCheckBox(program
		    .getContext(), program
		    .getLiteral("Show Accounting Id"));
	    showClockInOutCheckBox = new SettingsCheckBox(program.getContext(),
		    program.getLiteral("Show Clock In/Out Button"));
	    adjustAsDiscountCheckBox = new SettingsCheckBox(program
		    .getContext(), program
		    .getLiteral("Adjust Sale as Discount"));

	    openOrderSortDropDown = new SettingsDropDown(program.getContext(),
		    program.getLiteral("Sort Open Orders:"), openOrderSortList,
		    column / 3 * 2);
	    hasDeliveryDriversCheckBox = new SettingsCheckBox(program
		    .getContext(), program
		    .getLiteral("Has Delivery Drivers"));
	    getPriceOnZeroCheckBox = new SettingsCheckBox(program.getContext(),
		    program.getLiteral("Get Price on Zero"));

	    customerSearchKeypadCheckBox = new SettingsCheckBox(program
		    .getContext(), program
		    .getLiteral("Show KeyPad for Customer Search"));
	    customerAutoSearchCheckBox = new SettingsCheckBox(program
		    .getContext(), program
		    .getLiteral("Customer Auto Search"));
	    hideCustomerPhoneCheckBox = new SettingsCheckBox(program
		    .getContext(), program
		    .getLiteral("Hide Customer Phone"));
	    showCustomerAddressCheckBox = new SettingsCheckBox(program
		    .getContext(), program
		    .getLiteral("Show Customer Address"));

	    genericScaleCheckBox = new SettingsCheckBox(program.getContext(),
		    program.getLiteral("Has Generic Scale"));
	    magellanScaleCheckBox = new SettingsCheckBox(program.getContext(),
		    program.getLiteral("Has Magellan Scale"));

	    genericScaleWeightOptionsDropDown = new SettingsDropDown(program
		    .getContext(), program.getLiteral(" Scale Weight:"),
		    genericScaleWeightOptionsList, column / 2);

	    genericScalePortOptionsDropDown = new SettingsDropDown(program
		    .getContext(), program.getLiteral(" Scale Port:"),
		    genericScalePortOptionsList, column / 2);

	    genericScaleBaudRateOptionsDropDown = new SettingsDropDown(program
		    .getContext(), program.getLiteral(" Baud Rate:"),
		    genericScaleBaudRateOptionsList, column / 2);

	    genericScaleDataBitOptionsDropDown = new SettingsDropDown(program
		    .getContext(), program.getLiteral(" Data Bits:"),
		    genericScaleDataBitOptionsList, column / 2);

	    genericScaleStopBitOptionsDropDown = new SettingsDropDown(program
		    .getContext(), program.getLiteral(" Stop Bits:"),
		    genericScaleStopBitOptionsList, column / 2);

	    genericScaleParityOptionsDropDown = new SettingsDropDown(program
		    .getContext(), program.getLiteral(" Parity:"),
		    genericScaleParityOptionsList, column / 2);

	    genericScalePrecisionOptionsDropDown = new SettingsDropDown(program
		    .getContext(), program.getLiteral(" Precision:"),
		    genericScalePrecisionOptionsList, column / 2);

	    genericScaleSamplingModeCheckBox = new SettingsCheckBox(program
		    .getContext(), program.getLiteral("Weight Sampling Mode"));
	    useTareSelectorCheckBox = new SettingsCheckBox(program.getContext(),
		    program.getLiteral("Use Tare Selector"));

	    useComoCheckBox = new SettingsCheckBox(program.getContext(),
		    program.getLiteral("Has Como Loyalty"));
	    getComoGiftsPreTenderCheckBox = new SettingsCheckBox(program
		    .getContext(), program.getLiteral("Get Gifts Pre Tender"));
	    getComoBenefitsPreTenderCheckBox = new SettingsCheckBox(program
		    .getContext(), program
		    .getLiteral("Get Benefits Pre Tender"));
	    allowMultipleComoGiftsCheckBox = new SettingsCheckBox(program
		    .getContext(), program
		    .getLiteral("Allow Multiple Gifts"));
	    autoAddComoBenefitsCheckBox = new SettingsCheckBox(program
		    .getContext(), program.getLiteral("Auto Add Benefits"));

	    mtaCashDrawerCheckBox = new SettingsCheckBox(program.getContext(),
		    program.getLiteral("Has MTA Cash Drawer"));
	    autoReconnectCheckBox = new SettingsCheckBox(program.getContext(),
		    program.getLiteral("Auto Reconnect"));
	    selectServerAtOrderStartCheckBox = new SettingsCheckBox(program
		    .getContext(), program
		    .getLiteral("Select Server on Order Start"));
	    itemNotFoundDialogCheckBox = new SettingsCheckBox(program
		    .getContext(), program
		    .getLiteral("Show Item Not Found Dialog"));

	    useZOutEndingCashCalculatorCheckBox = new SettingsCheckBox(program
		    .getContext(),
		    program
		    .getLiteral("Use ZOut Ending Cash Calculator"));
	    getStartingCashCheckBox = new SettingsCheckBox(program.getContext(),
		    program.getLiteral("Get Starting Cash"));
	    skipEndingCashCheckBox = new SettingsCheckBox(program.getContext(),
		    program.getLiteral("Skip Ending Cash"));

	    allowMultipleOrdersPerTableCheckBox = new SettingsCheckBox(program
		    .getContext(), program
		    .getLiteral("Allow multiple orders per table"));
	    useDiscountReasonsCheckBox = new SettingsCheckBox(program
		    .getContext(), program
		    .getLiteral("Use Discount Reasons"));

	    outboundOrdersNewMinutesEditView = new SettingsEditView(program
		    .getContext(),
		    program.getLiteral("New Minutes:"), column / 2,
		    true, 5);
	    outboundOrdersLateMinutesEditView = new SettingsEditView(program
		    .getContext(), program.getLiteral("Late Minutes:"),
		    column / 2, true, 5);
	    outboundOrdersOverDueMinutesEditView = new SettingsEditView(program
		    .getContext(), program
		    .getLiteral("OverDue Minutes:"), column / 2, true, 5);

	    autoCompleteKeyEditView = new SettingsEditView(program.getContext(),
		    program.getLiteral("Address Auto Complete Key:"), column,
		    false, 3);

	    hideMenuButtonPriceCheckBox = new SettingsCheckBox(program
		    .getContext(), program
		    .getLiteral("Remove Menu Button Price"));
	    customerRequiredCheckBox = new SettingsCheckBox(program
		    .getContext(), program
		    .getLiteral("Customer Required on Orders"));
	    enableOrderNumberScanCheckBox = new SettingsCheckBox(program
		    .getContext(), program
		    .getLiteral("Enable Order Number Scan"));
	    emailOpenOrdersCheckBox = new SettingsCheckBox(program.getContext(),
		    program.getLiteral("Email Open Orders"));
	    warnOnHandQtyCheckBox = new SettingsCheckBox(program.getContext(),
		    program.getLiteral("Warn On Hand Qty"));
	    useRoundUpCheckBox = new SettingsCheckBox(program.getContext(),
		    program.getLiteral("Round Up Orders Screen"));
	    minItemSearchLengthDropDown = new SettingsDropDown(
		    program.getContext(), program
		    .getLiteral("Item Search Chars:"),
		    minItemSearchLengthList, column / 2);
	    /* listeners */
	    // check boxes
	    carryoutDefaultCheckBox
		    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// Checking carryout clears delivery. The delivery listener then receives false and
			// does nothing, so the pair never loops, and both may end up unchecked.
			public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			    if (isChecked) {
				deliveryDefaultCheckBox.setChecked(false);
			    }
			}
		    });
	    deliveryDefaultCheckBox
		    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			    if (isChecked) {
				carryoutDefaultCheckBox.setChecked(false);
			    }
			}
		    });
	    // Turning Como on resets its four sub-options to fixed defaults (multiple gifts on, the
	    // rest off) and enables them. Turning it off clears and disables all four.
	    useComoCheckBox
		    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			    if (isChecked) {
				getComoGiftsPreTenderCheckBox.setChecked(false);
				getComoBenefitsPreTenderCheckBox
					.setChecked(false);
				allowMultipleComoGiftsCheckBox.setChecked(true);
				autoAddComoBenefitsCheckBox.setChecked(false);
				getComoGiftsPreTenderCheckBox.setEnabled(true);
				getComoBenefitsPreTenderCheckBox
					.setEnabled(true);
				allowMultipleComoGiftsCheckBox
					.setEnabled(true);
				autoAddComoBenefitsCheckBox.setEnabled(true);
			    } else {
				getComoGiftsPreTenderCheckBox.setChecked(false);
				getComoBenefitsPreTenderCheckBox
					.setChecked(false);
				allowMultipleComoGiftsCheckBox.setChecked(false);
				autoAddComoBenefitsCheckBox.setChecked(false);
				getComoGiftsPreTenderCheckBox.setEnabled(false);
				getComoBenefitsPreTenderCheckBox
					.setEnabled(false);
				allowMultipleComoGiftsCheckBox
					.setEnabled(false);
				autoAddComoBenefitsCheckBox.setEnabled(false);
			    }
			}
		    });
	    // Generic and Magellan scales exclude each other. Sampling mode is enabled together with
	    // the generic scale.
	    genericScaleCheckBox
		    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			    if (isChecked) {
				genericScaleSamplingModeCheckBox
					.setEnabled(true);
				magellanScaleCheckBox.setChecked(false);
			    } else {
				genericScaleSamplingModeCheckBox
					.setEnabled(false);
			    }
			}
		    });
	    // Checking Magellan clears the generic box and disables sampling mode. Unchecking Magellan
	    // enables sampling mode whatever the generic box shows.
	    magellanScaleCheckBox
		    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			    if (isChecked) {
				genericScaleCheckBox.setChecked(false);
				genericScaleSamplingModeCheckBox
					.setEnabled(false);
			    } else {
				genericScaleSamplingModeCheckBox
					.setEnabled(true);
			    }
			}
		    });

	    // Sets the starting enabled state of sampling mode: enabled only when hasGenericScale,
	    // disabled otherwise whether or not a Magellan scale is set.
	    if (hasGenericScale) {
		genericScaleSamplingModeCheckBox.setEnabled(true);
	    } else {
		if (hasMagellanScale) {
		    genericScaleSamplingModeCheckBox.setEnabled(false);
		} else {
		    genericScaleSamplingModeCheckBox.setEnabled(false);
		}
	    }

	    // add items to layout
	    if (portrait) {
		// Portrait puts one option per line in a single column. The Magellan box, the outbound
		// minute fields and the remove-price box are not added here.
		mainLayout.addView(generalOptionsLabel, rowAHeaderLineLp);
		mainLayout.addView(keySetDropDown, rowALineLp);
		mainLayout.addView(useTablesCheckBox, rowALineLp);
		mainLayout.addView(useSeatsCheckBox, rowALineLp);
		mainLayout.addView(tablesIsMainCheckBox, rowALineLp);
		mainLayout.addView(tablesListIsDefaultLoadCheckBox, rowALineLp);
		mainLayout.addView(thumbViewIsDefaultLoadCheckBox, rowALineLp);
		mainLayout.addView(outboundIsDefaultLoadCheckBox, rowALineLp);

		mainLayout.addView(alwaysGetIdCheckBox, rowALineLp);
		mainLayout.addView(manualChoicesCheckBox, rowALineLp);
		mainLayout.addView(carryoutDefaultCheckBox, rowALineLp);
		mainLayout.addView(deliveryDefaultCheckBox, rowALineLp);
		mainLayout.addView(forceGuestCountDropDown, forceLineLp);
		mainLayout.addView(showCheckTabOnOrderStartCheckBox,
			rowALineLp);
		mainLayout.addView(emailReceiptsCheckBox, rowALineLp);
		mainLayout.addView(smsReceiptsCheckBox, rowALineLp);
		mainLayout.addView(signatureCaptureCheckBox, rowALineLp);
		mainLayout.addView(unimagShuttleCheckBox, rowALineLp);
		mainLayout.addView(autoGratuityCheckBox, rowALineLp);
		mainLayout.addView(showOnHandCheckBox, rowALineLp);
		mainLayout.addView(showAccountingIdCheckBox, rowALineLp);

		mainLayout.addView(showClockInOutCheckBox, rowALineLp);
		mainLayout.addView(adjustAsDiscountCheckBox, rowALineLp);
		mainLayout.addView(openOrderSortDropDown, forceLineLp);
		mainLayout.addView(hasDeliveryDriversCheckBox, rowALineLp);
		mainLayout.addView(getPriceOnZeroCheckBox, rowALineLp);

		mainLayout.addView(customerSearchKeypadCheckBox, rowALineLp);
		mainLayout.addView(customerAutoSearchCheckBox, rowALineLp);
		mainLayout.addView(hideCustomerPhoneCheckBox, rowALineLp);
		mainLayout.addView(showCustomerAddressCheckBox, rowALineLp);
		mainLayout.addView(customerRequiredCheckBox, rowALineLp);
		mainLayout.addView(mtaCashDrawerCheckBox, rowALineLp);
		mainLayout.addView(autoReconnectCheckBox, rowALineLp);
		mainLayout.addView(selectServerAtOrderStartCheckBox,
			rowALineLp);
		mainLayout.addView(itemNotFoundDialogCheckBox, rowALineLp);
		mainLayout.addView(useZOutEndingCashCalculatorCheckBox,
			rowALineLp);
		mainLayout.addView(getStartingCashCheckBox, rowALineLp);
		mainLayout.addView(skipEndingCashCheckBox, rowALineLp);
		mainLayout.addView(allowMultipleOrdersPerTableCheckBox,
			rowALineLp);
		mainLayout.addView(useDiscountReasonsCheckBox, rowALineLp);
		mainLayout.addView(enableOrderNumberScanCheckBox, rowALineLp);
		mainLayout.addView(emailOpenOrdersCheckBox, rowALineLp);
		mainLayout.addView(warnOnHandQtyCheckBox, rowALineLp);
		mainLayout.addView(useRoundUpCheckBox, rowALineLp);

		mainLayout.addView(minItemSearchLengthDropDown,
			forceLineLp);

		// no scale options on PAX devices
		if (!program.isPaxTerminal() && !program.isPaxHandheld()) {
		    // The scale section is left out on both PAX terminals and PAX handhelds.
		    mainLayout.addView(scaleOptionsLabel,
			    rowAHeaderLineLp);
		    mainLayout.addView(genericScaleCheckBox, rowALineLp);
		    mainLayout.addView(genericScaleWeightOptionsDropDown,
			    rowALineLp);
		    mainLayout.addView(genericScalePortOptionsDropDown,
			    rowALineLp);
		    mainLayout.addView(genericScaleBaudRateOptionsDropDown,
			    rowALineLp);
		    mainLayout.addView(genericScaleDataBitOptionsDropDown,
			    rowALineLp);
		    mainLayout.addView(genericScaleStopBitOptionsDropDown,
			    rowALineLp);
		    mainLayout.addView(genericScaleParityOptionsDropDown,
			    rowALineLp);
		    mainLayout.addView(genericScalePrecisionOptionsDropDown,
			    rowALineLp);
		    mainLayout
			    .addView(genericScaleSamplingModeCheckBox,
				    rowALineLp);
		}
		// In portrait the tare selector is added outside the PAX check, so it shows on every
		// device. In landscape it sits inside the check.
		mainLayout.addView(useTareSelectorCheckBox, rowALineLp);

		mainLayout.addView(takeCashOptionsLabel, rowAHeaderLineLp);
		mainLayout.addView(amountDueCheckBox, rowALineLp);
		mainLayout.addView(totalAmountCheckBox, rowALineLp);
		mainLayout.addView(showDiscountCheckBox, rowALineLp);
		// Round change down is listed only when the company country contains "IL", and contains
		// matches anywhere in the string. Its saved value is loaded below either way.
		if (companySetupInfo != null && companySetupInfo.country != null && companySetupInfo.country.contains("IL")) {
		    mainLayout.addView(roundChangeDownCheckBox, rowALineLp);
		}
		mainLayout.addView(comoOptionsLabel, rowAHeaderLineLp);
		mainLayout.addView(useComoCheckBox, rowALineLp);
		mainLayout
			.addView(getComoGiftsPreTenderCheckBox, rowALineLp);
		mainLayout.addView(getComoBenefitsPreTenderCheckBox,
			rowALineLp);
		mainLayout.addView(allowMultipleComoGiftsCheckBox,
			rowALineLp);
		mainLayout.addView(autoAddComoBenefitsCheckBox, rowALineLp);
		mainLayout.addView(startupOptionsLabel, rowAHeaderLineLp);
		mainLayout.addView(runAtBootCheckBox, rowALineLp);
		mainLayout.addView(noTitleBarCheckBox, rowALineLp);
		mainLayout.addView(loadLogoCheckBox, rowALineLp);
		mainLayout.addView(posTaxCodeDropDown, forceLineLp);
		mainLayout.addView(outsideServicesLabel, rowAHeaderLineLp);
		mainLayout.addView(autoCompleteKeyEditView, printPreviewLineLp);

	    } else {
		// setting options in lines of up to four
		mainLayout.addView(generalOptionsLabel, rowAHeaderLineLp);

		// Landscape groups options into SettingsLineLayouts of up to four, each option one column
		// wide.
		SettingsLineLayout column1 = new SettingsLineLayout(program
			.getContext());
		column1.addView(keySetDropDown, rowALineLp);
		column1.addView(useTablesCheckBox, rowALineLp);
		column1.addView(useSeatsCheckBox, rowALineLp);
		column1.addView(tablesIsMainCheckBox, rowALineLp);
		mainLayout.addView(column1, printerAlignDropDownLp);
		SettingsLineLayout column2 = new SettingsLineLayout(program
			.getContext());
		column2.addView(alwaysGetIdCheckBox, rowALineLp);
		column2.addView(manualChoicesCheckBox, rowALineLp);
		column2.addView(carryoutDefaultCheckBox, rowALineLp);
		column2.addView(deliveryDefaultCheckBox, rowALineLp);
		mainLayout.addView(column2, printerAlignDropDownLp);
		SettingsLineLayout column3 = new SettingsLineLayout(program
			.getContext());
		column3.addView(emailReceiptsCheckBox, rowALineLp);
		column3.addView(signatureCaptureCheckBox, rowALineLp);
		column3.addView(smsReceiptsCheckBox, rowALineLp);
		column3.addView(unimagShuttleCheckBox, rowALineLp);
		mainLayout.addView(column3, printerAlignDropDownLp);
		SettingsLineLayout column4 = new SettingsLineLayout(program
			.getContext());
		column4.addView(autoGratuityCheckBox, rowALineLp);
		column4.addView(showOnHandCheckBox, rowALineLp);
		column4.addView(showAccountingIdCheckBox, rowALineLp);
		column4.addView(showClockInOutCheckBox, rowALineLp);
		mainLayout.addView(column4, printerAlignDropDownLp);
		SettingsLineLayout column5 = new SettingsLineLayout(program
			.getContext());
		column5.addView(adjustAsDiscountCheckBox, rowALineLp);
		column5.addView(hasDeliveryDriversCheckBox, rowALineLp);
		column5.addView(getPriceOnZeroCheckBox, rowALineLp);
		column5.addView(forceGuestCountDropDown, forceLineLp);
		mainLayout.addView(column5, printerAlignDropDownLp);

		SettingsLineLayout column6 = new SettingsLineLayout(program
			.getContext());
		column6.addView(openOrderSortDropDown, forceLineLp);
		column6.addView(showCheckTabOnOrderStartCheckBox, rowALineLp);
		column6.addView(customerSearchKeypadCheckBox, rowALineLp);
		column6.addView(customerAutoSearchCheckBox, rowALineLp);
		mainLayout.addView(column6, printerAlignDropDownLp);
		SettingsLineLayout column7 = new SettingsLineLayout(program
			.getContext());
		column7.addView(hideCustomerPhoneCheckBox, rowALineLp);
		column7.addView(mtaCashDrawerCheckBox, rowALineLp);
		column7.addView(autoReconnectCheckBox, rowALineLp);
		column7.addView(selectServerAtOrderStartCheckBox, rowALineLp);
		mainLayout.addView(column7, printerAlignDropDownLp);
		SettingsLineLayout column8 = new SettingsLineLayout(program
			.getContext());
		column8.addView(itemNotFoundDialogCheckBox, rowALineLp);
		column8.addView(useZOutEndingCashCalculatorCheckBox,
			rowALineLp);
		column8.addView(getStartingCashCheckBox, rowALineLp);
		column8.addView(skipEndingCashCheckBox, rowALineLp);
		mainLayout.addView(column8, printerAlignDropDownLp);
		SettingsLineLayout column9 = new SettingsLineLayout(program
			.getContext());
		column9.addView(allowMultipleOrdersPerTableCheckBox,
			rowALineLp);
		column9.addView(useDiscountReasonsCheckBox, rowALineLp);
		column9.addView(showCustomerAddressCheckBox, rowALineLp);
		column9.addView(hideMenuButtonPriceCheckBox, rowALineLp);
		mainLayout.addView(column9, printerAlignDropDownLp);
		SettingsLineLayout column10 = new SettingsLineLayout(program
			.getContext());
		column10.addView(customerRequiredCheckBox, rowALineLp);
		column10.addView(enableOrderNumberScanCheckBox, rowALineLp);
		column10.addView(emailOpenOrdersCheckBox, rowALineLp);
		column10.addView(warnOnHandQtyCheckBox, rowALineLp);
		mainLayout.addView(column10, printerAlignDropDownLp);
		SettingsLineLayout column11 = new SettingsLineLayout(program
			.getContext());
		column11.addView(useRoundUpCheckBox, rowALineLp);
		column11.addView(minItemSearchLengthDropDown, forceLineLp);
		mainLayout.addView(column11, printerAlignDropDownLp);

		// default load screen options
		mainLayout.addView(defaultLoadScreenLabel, rowAHeaderLineLp);
		SettingsLineLayout rowA2Layout = new SettingsLineLayout(program
			.getContext());

		rowA2Layout.addView(tablesListIsDefaultLoadCheckBox,
			rowALineLp);
		rowA2Layout.addView(thumbViewIsDefaultLoadCheckBox,
			rowALineLp);
		rowA2Layout.addView(outboundIsDefaultLoadCheckBox,
			rowALineLp);

		mainLayout.addView(rowA2Layout, printerAlignDropDownLp);

		// no scale options on PAX devices
		if (!program.isPaxTerminal() && !program.isPaxHandheld()) {
		    // Landscape keeps the whole scale section, tare selector included, inside the PAX
		    // check.
		    mainLayout.addView(scaleOptionsLabel,
			    rowAHeaderLineLp);
		    SettingsLineLayout rowA3Layout = new SettingsLineLayout(
			    program.getContext());
		    rowA3Layout.addView(genericScaleCheckBox, rowALineLp);
		    rowA3Layout.addView(magellanScaleCheckBox, rowALineLp);
		    mainLayout.addView(rowA3Layout, printerAlignDropDownLp);

		    SettingsLineLayout rowA4Layout = new SettingsLineLayout(
			    program.getContext());
		    rowA4Layout.addView(genericScaleWeightOptionsDropDown,
			    rowALineLp);
		    rowA4Layout.addView(genericScalePortOptionsDropDown,
			    rowALineLp);
		    rowA4Layout.addView(genericScaleBaudRateOptionsDropDown,
			    rowALineLp);
		    rowA4Layout
			    .addView(genericScaleDataBitOptionsDropDown,
				    rowALineLp);
		    mainLayout.addView(rowA4Layout, printerAlignDropDownLp);

		    SettingsLineLayout rowA5Layout = new SettingsLineLayout(
			    program.getContext());
		    rowA5Layout.addView(genericScaleStopBitOptionsDropDown,
			    rowALineLp);
		    rowA5Layout
			    .addView(genericScaleParityOptionsDropDown,
				    rowALineLp);
		    rowA5Layout.addView(genericScalePrecisionOptionsDropDown,
			    rowALineLp);
		    rowA5Layout.addView(useTareSelectorCheckBox, rowALineLp);
		    mainLayout.addView(rowA5Layout, printerAlignDropDownLp);

		    SettingsLineLayout rowA6Layout = new SettingsLineLayout(
			    program.getContext());
		    rowA6Layout.addView(genericScaleSamplingModeCheckBox,
			    rowALineLp);
		    mainLayout.addView(rowA6Layout, printerAlignDropDownLp);
		}
		mainLayout.addView(takeCashOptionsLabel, rowAHeaderLineLp);

		SettingsLineLayout rowA7Layout = new SettingsLineLayout(program
			.getContext());
		rowA7Layout.addView(amountDueCheckBox, rowALineLp);
		rowA7Layout.addView(totalAmountCheckBox, rowALineLp);
		rowA7Layout.addView(showDiscountCheckBox, rowALineLp);
		if (companySetupInfo != null && companySetupInfo.country != null && companySetupInfo.country.contains("IL")) {
		    rowA7Layout
			    .addView(roundChangeDownCheckBox, rowALineLp);
		}
		mainLayout.addView(rowA7Layout, printerAlignDropDownLp);

		mainLayout.addView(comoOptionsLabel, rowAHeaderLineLp);
		SettingsLineLayout rowA8Layout = new SettingsLineLayout(program
			.getContext());
		rowA8Layout.addView(useComoCheckBox, rowALineLp);
		mainLayout.addView(rowA8Layout, printerAlignDropDownLp);

		SettingsLineLayout rowA9Layout = new SettingsLineLayout(program
			.getContext());
		rowA9Layout.addView(getComoBenefitsPreTenderCheckBox,
			rowALineLp);
		rowA9Layout.addView(getComoGiftsPreTenderCheckBox, rowALineLp);
		rowA9Layout.addView(allowMultipleComoGiftsCheckBox, rowALineLp);
		rowA9Layout.addView(autoAddComoBenefitsCheckBox, rowALineLp);
		mainLayout.addView(rowA9Layout, printerAlignDropDownLp);

		// Outbound order minutes are shown only outside retail mode. Their text is set below only
		// under the same condition.
		if (!isRetailMode) {
		    mainLayout.addView(outboundOptionsLabel, rowAHeaderLineLp);
		    SettingsLineLayout rowA10Layout = new SettingsLineLayout(
			    program.getContext());
		    rowA10Layout.addView(outboundOrdersNewMinutesEditView,
			    rowALineLp);
		    rowA10Layout.addView(outboundOrdersLateMinutesEditView,
			    rowALineLp);
		    rowA10Layout.addView(
			    outboundOrdersOverDueMinutesEditView, rowALineLp);
		    mainLayout.addView(rowA10Layout, printerAlignDropDownLp);
		}
		mainLayout.addView(startupOptionsLabel, rowAHeaderLineLp);

		SettingsLineLayout rowA11Layout = new SettingsLineLayout(
			program.getContext());
		rowA11Layout.addView(runAtBootCheckBox, rowALineLp);
		rowA11Layout.addView(noTitleBarCheckBox, rowALineLp);
		rowA11Layout.addView(loadLogoCheckBox, rowALineLp);
		rowA11Layout.addView(posTaxCodeDropDown, forceLineLp);
		mainLayout.addView(rowA11Layout, printerAlignDropDownLp);

		mainLayout.addView(outsideServicesLabel, rowAHeaderLineLp);
		SettingsLineLayout rowA12Layout = new SettingsLineLayout(
			program.getContext());
		rowA12Layout.addView(autoCompleteKeyEditView, printPreviewLineLp);
		mainLayout.addView(rowA12Layout, printerAlignDropDownLp);

	    }

	    // set saved option values

	    keySetDropDown.setItemSelected(keySetName);
	    // Saved values load after the carryout/delivery, Como and scale listeners are attached, so
	    // those listeners run here. The receipt and default-load listeners are attached later, so
	    // conflicting saved values for those stay as saved.
	    useTablesCheckBox.setChecked(useTables);
	    useSeatsCheckBox.setChecked(showSeats);
	    tablesIsMainCheckBox.setChecked(tablesMainScreen);
	    tablesListIsDefaultLoadCheckBox.setChecked(tablesListIsDefaultLoad);
	    thumbViewIsDefaultLoadCheckBox.setChecked(thumbViewIsDefaultLoad);
	    outboundIsDefaultLoadCheckBox.setChecked(outboundIsDefaultLoad);

	    alwaysGetIdCheckBox.setChecked(alwaysGetId);
	    manualChoicesCheckBox.setChecked(showManualChoices);
	    // The carryout/delivery listeners are live. If both are saved true, checking delivery
	    // clears carryout, and only delivery stays checked.
	    carryoutDefaultCheckBox.setChecked(carryOut);
	    deliveryDefaultCheckBox.setChecked(delivery);
	    showCheckTabOnOrderStartCheckBox.setChecked(showCheckTabOnOrderStart);

	    customerSearchKeypadCheckBox.setChecked(showCustomerSearchKeypad);
	    customerAutoSearchCheckBox.setChecked(customerAutoSearch);
	    hideCustomerPhoneCheckBox.setChecked(hideCustomerPhone);
	    showCustomerAddressCheckBox.setChecked(showCustomerAddress);

	    // The scale listeners are live. Checking the generic box enables sampling mode. If both
	    // scales are saved true, Magellan is checked last, clears the generic box and disables
	    // sampling mode.
	    genericScaleCheckBox.setChecked(hasGenericScale);
	    magellanScaleCheckBox.setChecked(hasMagellanScale);
	    genericScaleSamplingModeCheckBox.setChecked(genericScaleSamplingMode);
	    useTareSelectorCheckBox.setChecked(useTareSelector);
	    // Null or empty saved scale settings fall back to entries from the lists: port /dev/ttyS1,
	    // 9600 baud, 8 data bits, 1 stop bit, no parity and precision 2. Weight falls back to an
	    // empty selection, which matches no entry in its list.
	    if (genericScaleWeightType == null || genericScaleWeightType.isEmpty()) {
		genericScaleWeightOptionsDropDown.setItemSelected("");
	    } else {
		genericScaleWeightOptionsDropDown
			.setItemSelected(genericScaleWeightType);
	    }
	    if (genericScalePort == null || genericScalePort.isEmpty()) {
		genericScalePortOptionsDropDown.setItemSelected("/dev/ttyS1");
	    } else {
		genericScalePortOptionsDropDown.setItemSelected(genericScalePort);
	    }
	    if (genericScaleBaudRate == null || genericScaleBaudRate.isEmpty()) {
		genericScaleBaudRateOptionsDropDown.setItemSelected("9600");
	    } else {
		genericScaleBaudRateOptionsDropDown
			.setItemSelected(genericScaleBaudRate);
	    }
	    if (genericScaleDataBits == null || genericScaleDataBits.isEmpty()) {
		genericScaleDataBitOptionsDropDown.setItemSelected("8");
	    } else {
		genericScaleDataBitOptionsDropDown
			.setItemSelected(genericScaleDataBits);
	    }
	    if (genericScaleStopBits == null || genericScaleStopBits.isEmpty()) {
		genericScaleStopBitOptionsDropDown.setItemSelected("1");
	    } else {
		genericScaleStopBitOptionsDropDown
			.setItemSelected(genericScaleStopBits);
	    }
	    if (genericScaleParity == null || genericScaleParity.isEmpty()) {
		genericScaleParityOptionsDropDown.setItemSelected("None");
	    } else {
		genericScaleParityOptionsDropDown
			.setItemSelected(genericScaleParity);
	    }
	    if (genericScalePrecision == null || genericScalePrecision.isEmpty()) {
		genericScalePrecisionOptionsDropDown.setItemSelected("2");
	    } else {
		genericScalePrecisionOptionsDropDown
			.setItemSelected(genericScalePrecision);
	    }

	    mtaCashDrawerCheckBox.setChecked(hasMTACashDrawer);
	    autoReconnectCheckBox.setChecked(autoReconnect);
	    itemNotFoundDialogCheckBox.setChecked(itemNotFoundDialog);
	    useZOutEndingCashCalculatorCheckBox
		    .setChecked(useZOutEndingCashCalculator);
	    getStartingCashCheckBox.setChecked(getStartingCash);
	    skipEndingCashCheckBox.setChecked(skipEndingCash);

	    allowMultipleOrdersPerTableCheckBox
		    .setChecked(allowMultipleOrdersPerTable);

	    useDiscountReasonsCheckBox.setChecked(useDiscountReasons);

	    emailReceiptsCheckBox.setChecked(emailReceipts);
	    smsReceiptsCheckBox.setChecked(smsReceipts);
	    signatureCaptureCheckBox.setChecked(signatureCapture);
	    autoGratuityCheckBox.setChecked(autoGratuity);
	    showOnHandCheckBox.setChecked(showOnHand);
	    showAccountingIdCheckBox.setChecked(showAccountingId);
	    // When useComo is true, checking the box runs the Como listener. That listener enables the
	    // four sub-options and resets them to their defaults.
	    useComoCheckBox.setChecked(useComo);
	    // The saved Como sub-options are applied only after the main box is set, because the
	    // listener overwrites all four. Reversing these steps would lose the saved values.
	    if (useComo) {
		getComoBenefitsPreTenderCheckBox
			.setChecked(getComoBenefitsPreTender);
		getComoGiftsPreTenderCheckBox.setChecked(getComoGiftsPreTender);
		autoAddComoBenefitsCheckBox.setChecked(autoAddComoBenefits);
		allowMultipleComoGiftsCheckBox.setChecked(allowMultipleComoGifts);
	    }

	    showClockInOutCheckBox.setChecked(showClockInOutButton);
	    adjustAsDiscountCheckBox.setChecked(adjustAsDiscount);
	    forceGuestCountDropDown.setItemSelected(forceGuestCount);
	    selectServerAtOrderStartCheckBox.setChecked(getServerAtOrderStart);
	    amountDueCheckBox.setChecked(showAmountDue);
	    totalAmountCheckBox.setChecked(showTotal);
	    showDiscountCheckBox.setChecked(showDiscount);
	    roundChangeDownCheckBox.setChecked(roundChangeDown);
	    runAtBootCheckBox.setChecked(runAtBoot);
	    noTitleBarCheckBox.setChecked(noTitleBar);
	    loadLogoCheckBox.setChecked(loadLogo);
	    unimagShuttleCheckBox.setChecked(hasUniMag);
	    // dropdowns
	    if (minItemSearchLength > 0) {
		// A positive saved length is selected by its decimal text, so 3 gives "3". A value other
		// than 0, 3 or 5 has no matching entry. Zero or negative selects "0".
		minItemSearchLengthDropDown.setItemSelected(""
			+ minItemSearchLength);
	    } else {
		minItemSearchLengthDropDown.setItemSelected("0");
	    }
	    // A null or empty sort order falls back to LastFirst, the first entry.
	    if (openOrderSort == null || openOrderSort.isEmpty()) {
		openOrderSortDropDown.setItemSelected("LastFirst");
	    } else {
		openOrderSortDropDown.setItemSelected(openOrderSort);
	    }
	    // With no saved tax code the company's sales tax code is used. If companySetupInfo is
	    // null, nothing is selected.
	    if (settingsTaxCode == null || settingsTaxCode.isEmpty()) {
		if (companySetupInfo != null) {
		    posTaxCodeDropDown.setItemSelected(companySetupInfo.salesTaxCode);
		}
	    } else {
		posTaxCodeDropDown.setItemSelected(settingsTaxCode);
	    }
	    hasDeliveryDriversCheckBox.setChecked(hasDeliveryDrivers);
	    getPriceOnZeroCheckBox.setChecked(getPriceOnZero);

	    if (!isRetailMode) {
		outboundOrdersNewMinutesEditView.setText(""
			+ outboundOrdersNewMinutes);
		outboundOrdersLateMinutesEditView.setText(""
			+ outboundOrdersLateMinutes);
		outboundOrdersOverDueMinutesEditView.setText(""
			+ outboundOrdersOverDueMinutes);
	    }

	    autoCompleteKeyEditView.setText(autoCompleteKey);

	    // The remove-price box is placed only in landscape, so it is loaded only there.
	    if (!portrait) {
		hideMenuButtonPriceCheckBox.setChecked(hideMenuButtonPrice);
	    }

	    customerRequiredCheckBox.setChecked(customerRequired);
	    enableOrderNumberScanCheckBox.setChecked(enableOrderNumberScan);
	    emailOpenOrdersCheckBox.setChecked(emailOpenOrders);
	    warnOnHandQtyCheckBox.setChecked(warnOnHandQty);
	    useRoundUpCheckBox.setChecked(useRoundUp);

	    // keep email / sms receipt checkboxes exclusive
	    smsReceiptsCheckBox
		    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// Attached only after saved values are loaded, so a saved state with both email and
			// SMS receipts on is shown unchanged. From here on, checking one clears the other, and
			// the cleared option's field is also set false.
			public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			    if (isChecked) {
				emailReceipts = false;
				emailReceiptsCheckBox.setChecked(false);
			    }
			}
		    });
	    emailReceiptsCheckBox
		    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			    if (isChecked) {
				smsReceipts = false;
				smsReceiptsCheckBox.setChecked(false);
			    }
			}
		    });
	    // set one default load only at a time
	    tablesListIsDefaultLoadCheckBox
		    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// Only one default load screen at a time: checking any of the three clears the other
			// two. The cleared boxes' listeners receive false and do nothing, so there is no loop,
			// and all three may end up unchecked.
			public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			    if (isChecked) {
				outboundIsDefaultLoadCheckBox.setChecked(false);
				thumbViewIsDefaultLoadCheckBox.setChecked(false);
			    }
			}
		    });
	    thumbViewIsDefaultLoadCheckBox
		    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			    if (isChecked) {
				outboundIsDefaultLoadCheckBox.setChecked(false);
				tablesListIsDefaultLoadCheckBox
					.setChecked(false);
			    }
			}
		    });
	    outboundIsDefaultLoadCheckBox
		    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			    if (isChecked) {
				tablesListIsDefaultLoadCheckBox
					.setChecked(false);
				thumbViewIsDefaultLoadCheckBox
					.setChecked(false);
			    }
			}
		    });

	    // set main view layout

	    LinearLayout.LayoutParams allMainLp = new LinearLayout.LayoutParams(
		    LinearLayout.LayoutParams.MATCH_PARENT,
		    LinearLayout.LayoutParams.MATCH_PARENT);
	    allMainLp.setMargins(0, 0, 0, 0);
	    allMainLp.gravity = Gravity.TOP | Gravity.LEFT;

	    // Nesting order: mainLayout scrolls inside scrollLayout, which sits in main, which is
	    // added to this view.
	    scrollLayout.addView(mainLayout, mainLp);
	    main.addView(scrollLayout, allMainLp);
	    addView(main, mailLayoutLp);
	    // force layout
	    main.requestLayout();
	}
    }

	/**
	 * These fields have no initializer, so Java sets them to null. That matches the explicit nulls
	 * on the other widget fields.
	 */
    //******************************************************************
    //* Printer Options Tab
    //******************************************************************
    SettingsDropDown receiptPrinterNameDropDown = null;
    SettingsDropDown receiptPrinterPortDropDown = null;
    SettingsEditView receiptPrinterAddressEditView = null;
    SettingsCheckBox receiptPrinterPortableCheckBox = null;
    SettingsCheckBox receiptPrinterCashDrawerCheckBox = null;
    SettingsCheckBox receiptPrinterCashDrawer2CheckBox = null;
    SettingsDropDown receiptPrinterCopiesDropDown = null;
    SettingsDropDown receiptPrinterSignatureCopiesDropDown = null;
    SettingsDropDown receiptPrinterAccountCopiesDropDown = null;
    SettingsCheckBox receiptPrinterPrintTimeSlipCheckBox = null;
    SettingsEditView summarizeReceiptTextEditView = null;
    SettingsCheckBox noLogoPrintCheckBox = null;
    SettingsCheckBox promptForReceiptCheckBox = null;
    SettingsCheckBox receiptPrinterRemoveFoodServiceCheckBox = null;
    SettingsCheckBox receiptPrinterRemoveCallNumberCheckBox = null;
    SettingsCheckBox receiptPrinterRemoveOriginalPriceCheckBox = null;
    SettingsCheckBox receiptPrinterPrintTareCheckBox = null;
    SettingsCheckBox reprintSignatureSlipCheckBox = null;
    SettingsCheckBox printPaymentReceiptCheckBox = null;
    SettingsCheckBox printVatTaxCheckBox = null;
    SettingsDropDown shiftPrinterNameDropDown = null;
    SettingsDropDown shiftPrinterPortDropDown = null;
    SettingsEditView shiftPrinterAddressEditView = null;
    SettingsCheckBox shiftPrinterPortableCheckBox = null;
    SettingsCheckBox shiftPrinterRemoveFoodServiceCheckBox = null;

    SettingsDropDown secondaryPrinter1NameDropDown = null;
    SettingsDropDown secondaryPrinter1PortDropDown = null;
    SettingsEditView secondaryPrinter1AddressEditView = null;
    SettingsEditView secondaryPrinter1DescriptionEditView = null;

    SettingsDropDown secondaryPrinter2NameDropDown = null;
    SettingsDropDown secondaryPrinter2PortDropDown = null;
    SettingsEditView secondaryPrinter2AddressEditView = null;
    SettingsEditView secondaryPrinter2DescriptionEditView = null;

    SettingsDropDown secondaryPrinter3NameDropDown = null;
    SettingsDropDown secondaryPrinter3PortDropDown = null;
    SettingsEditView secondaryPrinter3AddressEditView = null;
    SettingsEditView secondaryPrinter3DescriptionEditView = null;

    SettingsDropDown secondaryPrinter4NameDropDown = null;
    SettingsDropDown secondaryPrinter4PortDropDown = null;
    SettingsEditView secondaryPrinter4AddressEditView = null;
    SettingsEditView secondaryPrinter4DescriptionEditView = null;

    SettingsDropDown secondaryPrinter5NameDropDown = null;
    SettingsDropDown secondaryPrinter5PortDropDown = null;
    SettingsEditView secondaryPrinter5AddressEditView = null;
    SettingsEditView secondaryPrinter5DescriptionEditView = null;

    //******************************************************************
    //* Printer Options Tab
    //******************************************************************
    public class PrinterOptionsTabView extends LinearLayout
    {
	LinearLayout mainLayout = null;
	LinearLayout main = null;
	ScrollView scrollLayout = null;

	int border = 20;
	int column = 0;

	Context context;
        /**
         * Builds the printer options tab in portrait or landscape layout, wires the port
         * listeners, then selects each control from the saved fields. The listeners are attached
         * before the saved ports are selected, so selection events from those values reach them.
         */
        public PrinterOptionsTabView(Context lContext)
        {
            super(lContext);

            context = lContext;

            // Portrait uses one full-width column with a border on each side. Landscape splits the
            // width into fifths. Example: viewWide 1000 in landscape gives column 200. viewWide
            // 720 with border 20 in portrait gives 720 - 40 = 680.
            if (portrait)
                column = viewWide - (border * 2);
            else
                column = viewWide / 5;

            android.widget.LinearLayout.LayoutParams layoutParms;
            FrameLayout.LayoutParams frameLayoutParms;
            mainLayout = new LinearLayout(program.getContext());
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            mainLayout.setBackgroundResource(R.drawable.settingsbackground);

            main = new LinearLayout(program.getContext());
            main.setOrientation(LinearLayout.VERTICAL);

            scrollLayout = new ScrollView(program.getContext());
            scrollLayout.setFocusable(false);
            scrollLayout.setSmoothScrollingEnabled(true);
            scrollLayout.setScrollbarFadingEnabled(false);

            // -1 and -2 are the platform's MATCH_PARENT and WRAP_CONTENT constants.
            layoutParms = new LinearLayout.LayoutParams(-1, -1);
            layoutParms.setMargins(0, 0, 0, 0);
            layoutParms.gravity = Gravity.TOP;

            frameLayoutParms = new FrameLayout.LayoutParams(-1, -1);
            frameLayoutParms.gravity = Gravity.CENTER_VERTICAL;
            main.setGravity(Gravity.CENTER_VERTICAL);
            main.setLayoutParams(frameLayoutParms);

            // Headers span two columns, for example 400 when column is 200. These parameter
            // objects are shared by many views below, so changing one after this point changes
            // every view added with it.
            LinearLayout.LayoutParams receiptPrinterHeaderParms = new LinearLayout.LayoutParams(column * 2, -2);
            receiptPrinterHeaderParms.setMargins(border, border, 0, 0);

            LinearLayout.LayoutParams receiptFullLineParms = new LinearLayout.LayoutParams(-2, -2);
            receiptFullLineParms.setMargins(border, border / 2, 0, 0);

            LinearLayout.LayoutParams receiptHalfLineParms = new LinearLayout.LayoutParams(column, -2);
            receiptHalfLineParms.setMargins(border, border / 2, 0, 0);

            LinearLayout.LayoutParams summarizeralf1 = new LinearLayout.LayoutParams(column, -2);
            summarizeralf1.setMargins(0, border / 2, 0, 0);

            // Weight 1 lets the summarize label take whatever width is left in its landscape row,
            // pushing the edit box to the right.
            LinearLayout.LayoutParams summarizeralf2 = new LinearLayout.LayoutParams(-2, -2, 1.0f);
            summarizeralf2.setMargins(0, border, 5, 0);

            // Three quarters of a column, rounded down by integer division. Example: column 200
            // gives (200 / 4) * 3 = 150, and column 203 gives 50 * 3 = 150.
            LinearLayout.LayoutParams onethirdLineParms = new LinearLayout.LayoutParams((column / 4) * 3, -2);
            onethirdLineParms.setMargins(border, border / 2, 0, 0);

            LinearLayout.LayoutParams checkBoxLineParms = new LinearLayout.LayoutParams(-2, -2);
            checkBoxLineParms.setMargins(0, 0, 0, 0);

            SettingsSectionHeader ReceiptPrinterHeader = new SettingsSectionHeader(program.getContext(), program.getLiteral("Receipt Printer"));
            SettingsSectionHeader ShiftPrinterHeader = new SettingsSectionHeader(program.getContext(), program.getLiteral("Shift Printer"));
            SettingsSectionHeader SecondaryPrinterHeader = new SettingsSectionHeader(program.getContext(), program.getLiteral("Secondary Printer(s)"));

            if (portrait)
            {
                receiptPrinterNameDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Printer Name:"), orderPrinterNames, column / 2);
                shiftPrinterNameDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Printer Name:"), shiftPrinterNames, column / 2);
                secondaryPrinter1NameDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Printer Name:"), orderPrinterNames, column / 2);
                secondaryPrinter2NameDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Printer Name:"), orderPrinterNames, column / 2);
                secondaryPrinter3NameDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Printer Name:"), orderPrinterNames, column / 2);
                secondaryPrinter4NameDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Printer Name:"), orderPrinterNames, column / 2);
                secondaryPrinter5NameDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Printer Name:"), orderPrinterNames, column / 2);
            }
            else
            {
                receiptPrinterNameDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Printer Name:"), orderPrinterNames, 0);
                shiftPrinterNameDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Printer Name:"), shiftPrinterNames, 0);
                secondaryPrinter1NameDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Printer Name:"), orderPrinterNames, 0);
                secondaryPrinter2NameDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Printer Name:"), orderPrinterNames, 0);
                secondaryPrinter3NameDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Printer Name:"), orderPrinterNames, 0);
                secondaryPrinter4NameDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Printer Name:"), orderPrinterNames, 0);
                secondaryPrinter5NameDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Printer Name:"), orderPrinterNames, 0);
            }

            // The listeners and the type-to-entry mapping below compare against these exact
            // strings, ignoring case. Renaming or re-spelling an entry means changing those
            // comparisons too. The leading "" entry lets no port be chosen, and none of the
            // listener branches match it.
            ArrayList ReceiptPrinterList = new ArrayList(Arrays.asList("","BT:", "USB:", "TCP:", "POS-X USB", "POS-X LAN", "XPrinter USB", "XPrinter LAN","ICOD USB", "ICOD LAN", "PAX E800", "Wintec", "SAM4S LAN", "HPRT LAN", "Other USB", "Other LAN"));
            ArrayList PrinterList = new ArrayList(Arrays.asList("","BT:", "USB:", "TCP:", "POS-X USB", "POS-X LAN", "XPrinter USB", "XPrinter LAN","ICOD USB", "ICOD LAN", "PAX E800", "Wintec", "SAM4S LAN", "HPRT LAN", "Other USB", "Other LAN"));
            // Same entries as the receipt and shift lists minus the fixed-model entry, so a
            // secondary slot can never show it.
            ArrayList SecondaryPrinterList = new ArrayList(Arrays.asList("","BT:", "USB:", "TCP:", "POS-X USB", "POS-X LAN", "XPrinter USB", "XPrinter LAN","ICOD USB", "ICOD LAN", "Wintec", "SAM4S LAN", "HPRT LAN", "Other USB", "Other LAN"));

            receiptPrinterPortDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Port:"), ReceiptPrinterList, 0);
            shiftPrinterPortDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Port:"), PrinterList, 0);
            secondaryPrinter1PortDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Port:"), SecondaryPrinterList, 0);
            secondaryPrinter2PortDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Port:"), SecondaryPrinterList, 0);
            secondaryPrinter3PortDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Port:"), SecondaryPrinterList, 0);
            secondaryPrinter4PortDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Port:"), SecondaryPrinterList, 0);
            secondaryPrinter5PortDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Port:"), SecondaryPrinterList, 0);

            receiptPrinterAddressEditView = new SettingsEditView(program.getContext(), program.getLiteral("Address:"), column / 2, false, 5);
            shiftPrinterAddressEditView = new SettingsEditView(program.getContext(), program.getLiteral("Address:"), column / 2, false, 5);
            secondaryPrinter1AddressEditView = new SettingsEditView(program.getContext(), program.getLiteral("Address:"), column / 2, false, 5);
            secondaryPrinter2AddressEditView = new SettingsEditView(program.getContext(), program.getLiteral("Address:"), column / 2, false, 5);
            secondaryPrinter3AddressEditView = new SettingsEditView(program.getContext(), program.getLiteral("Address:"), column / 2, false, 5);
            secondaryPrinter4AddressEditView = new SettingsEditView(program.getContext(), program.getLiteral("Address:"), column / 2, false, 5);
            secondaryPrinter5AddressEditView = new SettingsEditView(program.getContext(), program.getLiteral("Address:"), column / 2, false, 5);

            if (portrait)
            {
                secondaryPrinter1DescriptionEditView = new SettingsEditView(program.getContext(), program.getLiteral("Description:"), column / 2, false, 5);
                secondaryPrinter2DescriptionEditView = new SettingsEditView(program.getContext(), program.getLiteral("Description:"), column / 2, false, 5);
                secondaryPrinter3DescriptionEditView = new SettingsEditView(program.getContext(), program.getLiteral("Description:"), column / 2, false, 5);
                secondaryPrinter4DescriptionEditView = new SettingsEditView(program.getContext(), program.getLiteral("Description:"), column / 2, false, 5);
                secondaryPrinter5DescriptionEditView = new SettingsEditView(program.getContext(), program.getLiteral("Description:"), column / 2, false, 5);
            }
            else
            {
                // Integer division rounds column down to a multiple of 4. Example: column 203
                // gives 200, and column 200 stays 200.
                secondaryPrinter1DescriptionEditView = new SettingsEditView(program.getContext(), program.getLiteral("Description:"), (column / 4)*4, false, 5);
                secondaryPrinter2DescriptionEditView = new SettingsEditView(program.getContext(), program.getLiteral("Description:"), (column / 4)*4, false, 5);
                secondaryPrinter3DescriptionEditView = new SettingsEditView(program.getContext(), program.getLiteral("Description:"), (column / 4)*4, false, 5);
                secondaryPrinter4DescriptionEditView = new SettingsEditView(program.getContext(), program.getLiteral("Description:"), (column / 4)*4, false, 5);
                secondaryPrinter5DescriptionEditView = new SettingsEditView(program.getContext(), program.getLiteral("Description:"), (column / 4)*4, false, 5);
            }

            receiptPrinterPortableCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Is Portable"));
            receiptPrinterCashDrawerCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Has Cash Drawer"));
            receiptPrinterCashDrawer2CheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Has Cash Drawer 2"));
            shiftPrinterPortableCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Is Portable"));

            // Receipt copies start at 1, while signature and account copies allow 0.
            ArrayList ReceiptCopiesList = new ArrayList(Arrays.asList("1","2"));
            ArrayList SignatureCopiesList = new ArrayList(Arrays.asList("0","1","2"));
            ArrayList AccountCopiesList = new ArrayList(Arrays.asList("0","1","2"));

            receiptPrinterCopiesDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Receipt Copies:"), ReceiptCopiesList, column / 4);
            receiptPrinterSignatureCopiesDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Signature Copies:"), SignatureCopiesList, column / 4);
            receiptPrinterAccountCopiesDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Customer Acct Copies:"), AccountCopiesList, column / 4);

            noLogoPrintCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("No Logo Print"));
            promptForReceiptCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Prompt for Receipt"));
            receiptPrinterRemoveFoodServiceCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Remove Food Service"));
            receiptPrinterRemoveCallNumberCheckBox =  new SettingsCheckBox(program.getContext(), program.getLiteral("Remove Call Number"));
            shiftPrinterRemoveFoodServiceCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Remove Food Service"));
            receiptPrinterRemoveOriginalPriceCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Remove Original Price"));
            receiptPrinterPrintTareCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Print Tare"));
            receiptPrinterPrintTimeSlipCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Print Time Slip"));
            reprintSignatureSlipCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Reprint Signature Slip"));
            printPaymentReceiptCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Print Payment Receipts"));
            printVatTaxCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Print Vat"));

            // Its own caption is empty because the caption is the separate gray TextView below.
            // That lets the landscape row place the caption in a weighted slot and the box in a
            // fixed one.
            if (portrait)
                summarizeReceiptTextEditView = new SettingsEditView(program.getContext(), program.getLiteral(""), column / 2, false, 5);
            else
                summarizeReceiptTextEditView = new SettingsEditView(program.getContext(), program.getLiteral(""), column - border, false, 5);

            TextView summarizeReceiptTextView = new TextView(program.getContext());
            summarizeReceiptTextView.setBackgroundColor(Color.TRANSPARENT);
            summarizeReceiptTextView.setTextColor(Color.GRAY);
            summarizeReceiptTextView.setTextSize(fontSmallSize);
            summarizeReceiptTextView.setText(program.getLiteral("Summarize Receipt Text:"));
            summarizeReceiptTextView.setFocusable(false);
            // Right-aligned so that in landscape the caption sits against the edit box that
            // follows it.
            summarizeReceiptTextView.setGravity(Gravity.RIGHT);

            //print options - make the control look right
            //********************************************************************
            receiptPrinterPortDropDown.parmDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    // Set text color of selected item to gray
                    TextView textView = ((TextView) receiptPrinterPortDropDown.parmDropDown.getChildAt(0));
                    // The spinner rebuilds its selected-item view, so the small gray style has to
                    // be reapplied on every selection, not once at construction.
                    textView.setTextColor(Color.GRAY);
                    textView.setTextSize(fontSmallSize);

                    // The value is the list entry text itself, so it can be compared with the
                    // saved port string.
                    String selectedValue = (String) receiptPrinterPortDropDown.parmDropDown.getItemAtPosition(position);
                    // A spinner reports its current selection once after layout, not only when the
                    // user picks an entry. Returning when the entry equals the saved port stops
                    // that first report from wiping the address and portable state loaded further
                    // down. printerPort must not be null here. The early return also skips the
                    // second cash drawer step below, so the constructor sets that box on its own
                    // after the saved values are applied.
                    if (selectedValue.compareToIgnoreCase(printerPort) == 0)
                    {
                        return;
                    }

                    // Bluetooth: the address is cleared and disabled, and the portable box is
                    // checked but left editable.
                    if (selectedValue.compareToIgnoreCase("BT:") == 0)
                    {
                        receiptPrinterAddressEditView.parmEditText.setText("");
                        receiptPrinterAddressEditView.parmEditText.setEnabled(false);
                        receiptPrinterPortableCheckBox.setChecked(true);
                        receiptPrinterPortableCheckBox.setEnabled(true);
                    }
                    else if ((selectedValue.compareToIgnoreCase("USB:") == 0) ||
                            (selectedValue.compareToIgnoreCase("POS-X USB") == 0) ||
                            (selectedValue.compareToIgnoreCase("XPrinter USB") == 0) ||
                            (selectedValue.compareToIgnoreCase("ICOD USB") == 0) ||
                            (selectedValue.compareToIgnoreCase("PAX E800") == 0) ||
                            (selectedValue.compareToIgnoreCase("Wintec") == 0) ||
                            (selectedValue.compareToIgnoreCase("Other USB") == 0))
                    {
                        // USB and USB-only vendor entries: no address is used, and the printer is
                        // forced non-portable with the box locked.
                        receiptPrinterAddressEditView.parmEditText.setText("");
                        receiptPrinterAddressEditView.parmEditText.setEnabled(false);
                        receiptPrinterPortableCheckBox.setChecked(false);
                        receiptPrinterPortableCheckBox.setEnabled(false);
                    }
                    else if ((selectedValue.compareToIgnoreCase("TCP:") == 0) ||
                            (selectedValue.compareToIgnoreCase("POS-X LAN") == 0) ||
                            (selectedValue.compareToIgnoreCase("XPrinter LAN") == 0) ||
                            (selectedValue.compareToIgnoreCase("ICOD LAN") == 0) ||
                            (selectedValue.compareToIgnoreCase("SAM4S LAN") == 0) ||
                            (selectedValue.compareToIgnoreCase("HPRT LAN") == 0) ||
                            (selectedValue.compareToIgnoreCase("Other LAN") == 0))
                    {
                        // Network entries restore the saved printerAddress rather than keeping
                        // whatever was typed. Switching away and back therefore discards unsaved
                        // edits. The printer is forced non-portable.
                        receiptPrinterAddressEditView.parmEditText.setText(printerAddress);
                        receiptPrinterAddressEditView.parmEditText.setEnabled(true);
                        receiptPrinterPortableCheckBox.setChecked(false);
                        receiptPrinterPortableCheckBox.setEnabled(false);
                    }

                    // Runs for every non-early-return selection, including "" and Bluetooth. Any
                    // entry other than "HPRT LAN" unchecks and locks the second cash drawer.
                    if (selectedValue.compareToIgnoreCase("HPRT LAN") == 0)
                        receiptPrinterCashDrawer2CheckBox.setEnabled(true);
                    else
                    {
                        receiptPrinterCashDrawer2CheckBox.setEnabled(false);
                        receiptPrinterCashDrawer2CheckBox.setChecked(false);
                    }
                }
                public void onNothingSelected(AdapterView<?> parent)
                {
                }
            });

            shiftPrinterPortDropDown.parmDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                public void onItemSelected(AdapterView<?> adapterView, View arg1, int position, long id)
                {
                    // Set text color of selected item to gray
                    TextView textView = ((TextView) shiftPrinterPortDropDown.parmDropDown.getChildAt(0));
                    textView.setTextColor(Color.GRAY);
                    textView.setTextSize(fontSmallSize);

                    String selectedValue = (String) shiftPrinterPortDropDown.parmDropDown.getItemAtPosition(position);
                    // Same early return as the receipt listener, compared against
                    // shiftPrinterPort, which must not be null. Unlike the receipt listener, this
                    // one goes on to rewrite the field it compares against. Picking a vendor USB
                    // entry stores "USB:", so a later pick of the plain "USB:" entry returns here
                    // without touching the address or portable controls.
                    if (selectedValue.compareToIgnoreCase(shiftPrinterPort) == 0)
                    {
                        return;
                    }

                    // Reduces the chosen entry to a generic port kind and stores it in
                    // shiftPrinterPort: anything containing "BT:" becomes "BT:", anything
                    // containing "USB" becomes "USB:", and anything containing "LAN" becomes
                    // "TCP:". Entries containing none of these keep the previous value. That
                    // covers "", "TCP:" and the two entries with no USB or LAN suffix. The receipt
                    // listener never writes printerPort.
                    if (selectedValue.contains("BT:"))
                        shiftPrinterPort = "BT:";
                    else if (selectedValue.contains("USB"))
                        shiftPrinterPort = "USB:";
                    else if (selectedValue.contains("LAN"))
                        shiftPrinterPort = "TCP:";

                    if (selectedValue.compareToIgnoreCase("BT:") == 0)
                    {
                        shiftPrinterAddressEditView.parmEditText.setText("");
                        shiftPrinterAddressEditView.parmEditText.setEnabled(false);
                        shiftPrinterPortableCheckBox.setChecked(true);
                        shiftPrinterPortableCheckBox.setEnabled(true);
                    }
                    else if ((selectedValue.compareToIgnoreCase("USB:") == 0) ||
                            (selectedValue.compareToIgnoreCase("POS-X USB") == 0) ||
                            (selectedValue.compareToIgnoreCase("XPrinter USB") == 0) ||
                            (selectedValue.compareToIgnoreCase("ICOD USB") == 0) ||
                            (selectedValue.compareToIgnoreCase("PAX E800") == 0) ||
                            (selectedValue.compareToIgnoreCase("Wintec") == 0) ||
                            (selectedValue.compareToIgnoreCase("Other USB") == 0))
                    {
                        shiftPrinterAddressEditView.parmEditText.setText("");
                        shiftPrinterAddressEditView.parmEditText.setEnabled(false);
                        shiftPrinterPortableCheckBox.setChecked(false);
                        shiftPrinterPortableCheckBox.setEnabled(false);
                    }
                    else if ((selectedValue.compareToIgnoreCase("TCP:") == 0) ||
                            (selectedValue.compareToIgnoreCase("POS-X LAN") == 0) ||
                            (selectedValue.compareToIgnoreCase("XPrinter LAN") == 0) ||
                            (selectedValue.compareToIgnoreCase("ICOD LAN") == 0) ||
                            (selectedValue.compareToIgnoreCase("SAM4S LAN") == 0) ||
                            (selectedValue.compareToIgnoreCase("HPRT LAN") == 0) ||
                            (selectedValue.compareToIgnoreCase("Other LAN") == 0))
                    {
                        shiftPrinterAddressEditView.parmEditText.setText(shiftPrinterAddress);
                        shiftPrinterAddressEditView.parmEditText.setEnabled(true);
                        shiftPrinterPortableCheckBox.setChecked(false);
                        shiftPrinterPortableCheckBox.setEnabled(false);
                    }
                }
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            // Portrait stacks every control on its own row. Landscape groups several controls per
            // SettingsLineLayout row. The rows are added in the order shown on screen.
            if (portrait)
            {
                mainLayout.addView(ReceiptPrinterHeader, receiptPrinterHeaderParms);
                mainLayout.addView(receiptPrinterNameDropDown, receiptFullLineParms);
                mainLayout.addView(receiptPrinterPortDropDown, receiptHalfLineParms);
                mainLayout.addView(receiptPrinterAddressEditView, receiptHalfLineParms);
                mainLayout.addView(receiptPrinterPortableCheckBox, receiptHalfLineParms);
                mainLayout.addView(receiptPrinterCashDrawerCheckBox, receiptHalfLineParms);
                mainLayout.addView(receiptPrinterCashDrawer2CheckBox, receiptHalfLineParms);
                mainLayout.addView(receiptPrinterCopiesDropDown, receiptHalfLineParms);
                mainLayout.addView(receiptPrinterSignatureCopiesDropDown, receiptHalfLineParms);
                mainLayout.addView(receiptPrinterAccountCopiesDropDown, receiptHalfLineParms);
                mainLayout.addView(receiptPrinterRemoveFoodServiceCheckBox, receiptHalfLineParms);
                mainLayout.addView(receiptPrinterRemoveCallNumberCheckBox, receiptHalfLineParms);
                mainLayout.addView(noLogoPrintCheckBox, receiptHalfLineParms);
                mainLayout.addView(promptForReceiptCheckBox, receiptHalfLineParms);
                mainLayout.addView(receiptPrinterRemoveOriginalPriceCheckBox, receiptHalfLineParms);
                mainLayout.addView(receiptPrinterPrintTareCheckBox, receiptHalfLineParms);
                mainLayout.addView(receiptPrinterPrintTimeSlipCheckBox, receiptHalfLineParms);
                mainLayout.addView(reprintSignatureSlipCheckBox, receiptHalfLineParms);
                // Both null checks are needed before contains. The payment receipt and VAT boxes
                // are added to the screen only when the company country contains "IL". They are
                // still created and set from the saved values at 865 and 866 in every case, so
                // reading them is safe either way.
                if ((companySetupInfo != null) && (companySetupInfo.country != null) && (companySetupInfo.country.contains("IL"))) {
                    mainLayout.addView(printPaymentReceiptCheckBox, receiptHalfLineParms);
                    mainLayout.addView(printVatTaxCheckBox, receiptHalfLineParms);
                }
                mainLayout.addView(summarizeReceiptTextView, receiptHalfLineParms);
                mainLayout.addView(summarizeReceiptTextEditView, receiptHalfLineParms);

                mainLayout.addView(ShiftPrinterHeader, receiptPrinterHeaderParms);
                mainLayout.addView(shiftPrinterNameDropDown, receiptHalfLineParms);
                mainLayout.addView(shiftPrinterPortDropDown, receiptHalfLineParms);
                mainLayout.addView(shiftPrinterAddressEditView, receiptHalfLineParms);
                mainLayout.addView(shiftPrinterPortableCheckBox, receiptHalfLineParms);
                mainLayout.addView(shiftPrinterRemoveFoodServiceCheckBox, receiptHalfLineParms);

                mainLayout.addView(SecondaryPrinterHeader, receiptPrinterHeaderParms);
                mainLayout.addView(secondaryPrinter1NameDropDown, receiptFullLineParms);
                mainLayout.addView(secondaryPrinter1PortDropDown, receiptHalfLineParms);
                mainLayout.addView(secondaryPrinter1AddressEditView, receiptHalfLineParms);
                mainLayout.addView(secondaryPrinter1DescriptionEditView, receiptHalfLineParms);
                mainLayout.addView(secondaryPrinter2NameDropDown, receiptFullLineParms);
                mainLayout.addView(secondaryPrinter2PortDropDown, receiptHalfLineParms);
                mainLayout.addView(secondaryPrinter2AddressEditView, receiptHalfLineParms);
                mainLayout.addView(secondaryPrinter2DescriptionEditView, receiptHalfLineParms);
                mainLayout.addView(secondaryPrinter3NameDropDown, receiptFullLineParms);
                mainLayout.addView(secondaryPrinter3PortDropDown, receiptHalfLineParms);
                mainLayout.addView(secondaryPrinter3AddressEditView, receiptHalfLineParms);
                mainLayout.addView(secondaryPrinter3DescriptionEditView, receiptHalfLineParms);
                mainLayout.addView(secondaryPrinter4NameDropDown, receiptFullLineParms);
                mainLayout.addView(secondaryPrinter4PortDropDown, receiptHalfLineParms);
                mainLayout.addView(secondaryPrinter4AddressEditView, receiptHalfLineParms);
                mainLayout.addView(secondaryPrinter4DescriptionEditView, receiptHalfLineParms);
                mainLayout.addView(secondaryPrinter5NameDropDown, receiptFullLineParms);
                mainLayout.addView(secondaryPrinter5PortDropDown, receiptHalfLineParms);
                mainLayout.addView(secondaryPrinter5AddressEditView, receiptHalfLineParms);
                mainLayout.addView(secondaryPrinter5DescriptionEditView, receiptHalfLineParms);
            }
            else
            {
                mainLayout.addView(ReceiptPrinterHeader, receiptPrinterHeaderParms);
                SettingsLineLayout receiptPrinterLayout1 = new SettingsLineLayout(program.getContext());
                receiptPrinterLayout1.addView(receiptPrinterNameDropDown, receiptFullLineParms);
                receiptPrinterLayout1.addView(receiptPrinterPortDropDown, receiptHalfLineParms);
                receiptPrinterLayout1.addView(receiptPrinterAddressEditView, receiptFullLineParms);
                receiptPrinterLayout1.addView(receiptPrinterPortableCheckBox, onethirdLineParms);
                mainLayout.addView(receiptPrinterLayout1, checkBoxLineParms);

                SettingsLineLayout receiptPrinterLayout2 = new SettingsLineLayout(program.getContext());
                receiptPrinterLayout2.addView(receiptPrinterCashDrawerCheckBox, onethirdLineParms);
                receiptPrinterLayout2.addView(receiptPrinterCashDrawer2CheckBox, receiptHalfLineParms);

                receiptPrinterLayout2.addView(receiptPrinterRemoveFoodServiceCheckBox, onethirdLineParms);
                receiptPrinterLayout2.addView(receiptPrinterRemoveCallNumberCheckBox, onethirdLineParms);
                receiptPrinterLayout2.addView(noLogoPrintCheckBox, onethirdLineParms);
                mainLayout.addView(receiptPrinterLayout2, checkBoxLineParms);

                SettingsLineLayout receiptPrinterLayout2a = new SettingsLineLayout(program.getContext());
                receiptPrinterLayout2a.addView(promptForReceiptCheckBox, onethirdLineParms);
                receiptPrinterLayout2a.addView(receiptPrinterRemoveOriginalPriceCheckBox, onethirdLineParms);
                receiptPrinterLayout2a.addView(receiptPrinterPrintTareCheckBox, onethirdLineParms);
                receiptPrinterLayout2a.addView(receiptPrinterPrintTimeSlipCheckBox, onethirdLineParms);
                receiptPrinterLayout2a.addView(reprintSignatureSlipCheckBox, receiptHalfLineParms);
                mainLayout.addView(receiptPrinterLayout2a, checkBoxLineParms);

                // Same country rule as the portrait branch, placed on its own row so the other
                // rows keep their layout when it is absent.
                if ((companySetupInfo != null) && (companySetupInfo.country != null) && (companySetupInfo.country.contains("IL"))) {
                    SettingsLineLayout receiptPrinterLayout3a = new SettingsLineLayout(program.getContext());
                    receiptPrinterLayout3a.addView(printPaymentReceiptCheckBox, onethirdLineParms);
                    receiptPrinterLayout3a.addView(printVatTaxCheckBox, onethirdLineParms);
                    mainLayout.addView(receiptPrinterLayout3a, checkBoxLineParms);
                }

                SettingsLineLayout receiptPrinterLayout3 = new SettingsLineLayout(program.getContext());
                receiptPrinterLayout3.addView(receiptPrinterCopiesDropDown, receiptHalfLineParms);
                receiptPrinterLayout3.addView(receiptPrinterSignatureCopiesDropDown, receiptHalfLineParms);
                receiptPrinterLayout3.addView(receiptPrinterAccountCopiesDropDown, receiptHalfLineParms);
                receiptPrinterLayout3.addView(summarizeReceiptTextView, summarizeralf2);
                receiptPrinterLayout3.addView(summarizeReceiptTextEditView, summarizeralf1);
                mainLayout.addView(receiptPrinterLayout3, checkBoxLineParms);

                mainLayout.addView(ShiftPrinterHeader, receiptPrinterHeaderParms);
                SettingsLineLayout shiftPrinterLayout1 = new SettingsLineLayout(program.getContext());
                shiftPrinterLayout1.addView(shiftPrinterNameDropDown, receiptFullLineParms);
                shiftPrinterLayout1.addView(shiftPrinterPortDropDown, receiptHalfLineParms);
                shiftPrinterLayout1.addView(shiftPrinterAddressEditView, receiptFullLineParms);
                shiftPrinterLayout1.addView(shiftPrinterPortableCheckBox, onethirdLineParms);
                mainLayout.addView(shiftPrinterLayout1, checkBoxLineParms);

                SettingsLineLayout shiftPrinterLayout2 = new SettingsLineLayout(program.getContext());
                shiftPrinterLayout2.addView(shiftPrinterRemoveFoodServiceCheckBox, onethirdLineParms);
                mainLayout.addView(shiftPrinterLayout2, checkBoxLineParms);

                mainLayout.addView(SecondaryPrinterHeader, receiptPrinterHeaderParms);
                SettingsLineLayout secondaryPrinterLayout1 = new SettingsLineLayout(program.getContext());
                secondaryPrinterLayout1.addView(secondaryPrinter1NameDropDown, receiptFullLineParms);
                secondaryPrinterLayout1.addView(secondaryPrinter1PortDropDown, receiptHalfLineParms);
                secondaryPrinterLayout1.addView(secondaryPrinter1AddressEditView, receiptFullLineParms);
                secondaryPrinterLayout1.addView(secondaryPrinter1DescriptionEditView, receiptFullLineParms);
                mainLayout.addView(secondaryPrinterLayout1, checkBoxLineParms);

                SettingsLineLayout secondaryPrinterLayout2 = new SettingsLineLayout(program.getContext());
                secondaryPrinterLayout2.addView(secondaryPrinter2NameDropDown, receiptFullLineParms);
                secondaryPrinterLayout2.addView(secondaryPrinter2PortDropDown, receiptHalfLineParms);
                secondaryPrinterLayout2.addView(secondaryPrinter2AddressEditView, receiptFullLineParms);
                secondaryPrinterLayout2.addView(secondaryPrinter2DescriptionEditView, receiptFullLineParms);
                mainLayout.addView(secondaryPrinterLayout2, checkBoxLineParms);

                SettingsLineLayout secondaryPrinterLayout3 = new SettingsLineLayout(program.getContext());
                secondaryPrinterLayout3.addView(secondaryPrinter3NameDropDown, receiptFullLineParms);
                secondaryPrinterLayout3.addView(secondaryPrinter3PortDropDown, receiptHalfLineParms);
                secondaryPrinterLayout3.addView(secondaryPrinter3AddressEditView, receiptFullLineParms);
                secondaryPrinterLayout3.addView(secondaryPrinter3DescriptionEditView, receiptFullLineParms);
                mainLayout.addView(secondaryPrinterLayout3, checkBoxLineParms);

                SettingsLineLayout secondaryPrinterLayout4 = new SettingsLineLayout(program.getContext());
                secondaryPrinterLayout4.addView(secondaryPrinter4NameDropDown, receiptFullLineParms);
                secondaryPrinterLayout4.addView(secondaryPrinter4PortDropDown, receiptHalfLineParms);
                secondaryPrinterLayout4.addView(secondaryPrinter4AddressEditView, receiptFullLineParms);
                secondaryPrinterLayout4.addView(secondaryPrinter4DescriptionEditView, receiptFullLineParms);
                mainLayout.addView(secondaryPrinterLayout4, checkBoxLineParms);

                SettingsLineLayout secondaryPrinterLayout5 = new SettingsLineLayout(program.getContext());
                secondaryPrinterLayout5.addView(secondaryPrinter5NameDropDown, receiptFullLineParms);
                secondaryPrinterLayout5.addView(secondaryPrinter5PortDropDown, receiptHalfLineParms);
                secondaryPrinterLayout5.addView(secondaryPrinter5AddressEditView, receiptFullLineParms);
                secondaryPrinterLayout5.addView(secondaryPrinter5DescriptionEditView, receiptFullLineParms);
                mainLayout.addView(secondaryPrinterLayout5, checkBoxLineParms);
            }

            // The saved type and port are stored in generic form, but the dropdown shows vendor
            // entries, so a vendor type has to be mapped back to its list text before selecting.
            // Types that match none of these keys select the saved port string directly, for
            // example "BT:" or "TCP:". printerType must not be null.
            if ((printerType.contains("ESCPOS")) || (printerType.contains("ICOD")) || (printerType.contains("PAX")) || (printerType.contains("Wintec"))
                    || (printerType.contains("SAM4S")) || (printerType.contains("HPRT")))
            {
                String ipPrefix = "";
                // The test above matches with contains, but each prefix needs an exact,
                // case-insensitive match on the whole type. A type that only contains a key keeps
                // an empty prefix. The checks run in order, so "ESCPOSX" and "ESCPOSXP" are tested
                // before plain "ESCPOS".
                if (printerType.compareToIgnoreCase("ESCPOSX") == 0)
                    ipPrefix = "POS-X ";
                else if (printerType.compareToIgnoreCase("ESCPOSXP") == 0)
                    ipPrefix = "XPrinter ";
                else if (printerType.compareToIgnoreCase("ICOD") == 0)
                    ipPrefix = "ICOD ";
                else if (printerType.compareToIgnoreCase("PAX") == 0)
                    ipPrefix = "PAX ";
                else if (printerType.compareToIgnoreCase("Wintec") == 0)
                    ipPrefix = "Wintec ";
                else if (printerType.compareToIgnoreCase("SAM4S") == 0)
                    ipPrefix = "SAM4S ";
                else if (printerType.compareToIgnoreCase("HPRT") == 0)
                    ipPrefix = "HPRT ";
                else if (printerType.compareToIgnoreCase("ESCPOS") == 0)
                    ipPrefix = "Other ";

                String portDropDownValue = ipPrefix;
                // One type always maps to a fixed model entry whatever the port is. Another type's
                // list entry has no port suffix, so its trimmed prefix is used alone. Every other
                // type gets USB or LAN from the saved port. Example: type "ESCPOS" with port
                // "USB:" gives "Other " + "USB" = "Other USB", and with port "TCP:" it gives
                // "Other LAN".
                if (printerType.contains("PAX"))
                    portDropDownValue += "E800";
                else if (printerType.contains("Wintec"))
                    portDropDownValue = ipPrefix.trim();
                else
                {
                    // Any port that does not contain "USB" maps to LAN, including "BT:" and an
                    // empty port.
                    if (printerPort.contains("USB"))
                        portDropDownValue += "USB";
                    else
                        portDropDownValue += "LAN";
                }
                receiptPrinterPortDropDown.setItemSelected(portDropDownValue);
            }
            else
                receiptPrinterPortDropDown.setItemSelected(printerPort);

            if ((shiftPrinterType.contains("ESCPOS")) || (shiftPrinterType.contains("ICOD")) || (shiftPrinterType.contains("PAX")) || (shiftPrinterType.contains("Wintec"))
                    || (shiftPrinterType.contains("SAM4")) || (shiftPrinterType.contains("HPRT")))
            {
                String ipPrefix = "";
                if (shiftPrinterType.compareToIgnoreCase("ESCPOSX") == 0)
                    ipPrefix = "POS-X ";
                else if (shiftPrinterType.compareToIgnoreCase("ESCPOSXP") == 0)
                    ipPrefix = "XPrinter ";
                else if (shiftPrinterType.compareToIgnoreCase("ICOD") == 0)
                    ipPrefix = "ICOD ";
                else if (shiftPrinterType.compareToIgnoreCase("PAX") == 0)
                    ipPrefix = "PAX ";
                else if (shiftPrinterType.compareToIgnoreCase("Wintec") == 0)
                    ipPrefix = "Wintec ";
                else if (shiftPrinterType.compareToIgnoreCase("SAM4S") == 0)
                    ipPrefix = "SAM4S ";
                else if (shiftPrinterType.compareToIgnoreCase("HPRT") == 0)
                    ipPrefix = "HPRT ";
                else if (shiftPrinterType.compareToIgnoreCase("ESCPOS") == 0)
                    ipPrefix = "Other ";

                String portDropDownValue = ipPrefix;
                if (shiftPrinterType.contains("PAX"))
                    portDropDownValue += "E800";
                else if (shiftPrinterType.contains("Wintec"))
                    portDropDownValue = ipPrefix.trim();
                else
                {
                    if (shiftPrinterPort.contains("USB"))
                        portDropDownValue += "USB";
                    else
                        portDropDownValue += "LAN";
                }
                shiftPrinterPortDropDown.setItemSelected(portDropDownValue);
            }
            else
                shiftPrinterPortDropDown.setItemSelected(shiftPrinterPort);

            // The secondary blocks for slots 1 to 4 do not test for the fixed-model type. Such a
            // type falls to the else branch and selects its raw saved port string.
            if ((secondaryPrinter1Type.contains("ESCPOS")) || (secondaryPrinter1Type.contains("ICOD")) || (secondaryPrinter1Type.contains("Wintec"))
                    || (secondaryPrinter1Type.contains("SAM4S")) || (secondaryPrinter1Type.contains("HPRT")))
            {
                String ipPrefix = "";
                if (secondaryPrinter1Type.compareToIgnoreCase("ESCPOSX") == 0)
                    ipPrefix = "POS-X ";
                else if (secondaryPrinter1Type.compareToIgnoreCase("ESCPOSXP") == 0)
                    ipPrefix = "XPrinter ";
                else if (secondaryPrinter1Type.compareToIgnoreCase("ICOD") == 0)
                    ipPrefix = "ICOD ";
                else if (secondaryPrinter1Type.compareToIgnoreCase("PAX") == 0)
                    ipPrefix = "PAX ";
                else if (secondaryPrinter1Type.compareToIgnoreCase("Wintec") == 0)
                    ipPrefix = "Wintec ";
                else if (secondaryPrinter1Type.compareToIgnoreCase("SAM4S") == 0)
                    ipPrefix = "SAM4S ";
                else if (secondaryPrinter1Type.compareToIgnoreCase("HPRT") == 0)
                    ipPrefix = "HPRT ";
                else if (secondaryPrinter1Type.compareToIgnoreCase("ESCPOS") == 0)
                    ipPrefix = "Other ";

                String portDropDownValue = ipPrefix;
                if (secondaryPrinter1Type.contains("Wintec"))
                    portDropDownValue = ipPrefix.trim();
                else
                {
                    if (secondaryPrinter1Port.contains("USB"))
                        portDropDownValue += "USB";
                    else
                        portDropDownValue += "LAN";
                }
                secondaryPrinter1PortDropDown.setItemSelected(portDropDownValue);
            }
            else
                secondaryPrinter1PortDropDown.setItemSelected(secondaryPrinter1Port);

            if ((secondaryPrinter2Type.contains("ESCPOS")) || (secondaryPrinter2Type.contains("ICOD")) || (secondaryPrinter2Type.contains("Wintec"))
                    || (secondaryPrinter2Type.contains("SAM4S")) || (secondaryPrinter2Type.contains("HPRT")))
            {
                String ipPrefix = "";
                if (secondaryPrinter2Type.compareToIgnoreCase("ESCPOSX") == 0)
                    ipPrefix = "POS-X ";
                else if (secondaryPrinter2Type.compareToIgnoreCase("ESCPOSXP") == 0)
                    ipPrefix = "XPrinter ";
                else if (secondaryPrinter2Type.compareToIgnoreCase("ICOD") == 0)
                    ipPrefix = "ICOD ";
                else if (secondaryPrinter2Type.compareToIgnoreCase("PAX") == 0)
                    ipPrefix = "PAX ";
                else if (secondaryPrinter2Type.compareToIgnoreCase("Wintec") == 0)
                    ipPrefix = "Wintec ";
                else if (secondaryPrinter2Type.compareToIgnoreCase("SAM4S") == 0)
                    ipPrefix = "SAM4S ";
                else if (secondaryPrinter2Type.compareToIgnoreCase("HPRT") == 0)
                    ipPrefix = "HPRT ";
                else if (secondaryPrinter2Type.compareToIgnoreCase("ESCPOS") == 0)
                    ipPrefix = "Other ";

                String portDropDownValue = ipPrefix;
                if (secondaryPrinter2Type.contains("Wintec"))
                    portDropDownValue = ipPrefix.trim();
                else
                {
                    if (secondaryPrinter2Port.contains("USB"))
                        portDropDownValue += "USB";
                    else
                        portDropDownValue += "LAN";
                }
                secondaryPrinter2PortDropDown.setItemSelected(portDropDownValue);
            }
            else
                secondaryPrinter2PortDropDown.setItemSelected(secondaryPrinter2Port);

            if ((secondaryPrinter3Type.contains("ESCPOS")) || (secondaryPrinter3Type.contains("ICOD")) || (secondaryPrinter3Type.contains("Wintec"))
                    || (secondaryPrinter3Type.contains("SAM4S")) || (secondaryPrinter3Type.contains("HPRT")))
            {
                String ipPrefix = "";
                if (secondaryPrinter3Type.compareToIgnoreCase("ESCPOSX") == 0)
                    ipPrefix = "POS-X ";
                else if (secondaryPrinter3Type.compareToIgnoreCase("ESCPOSXP") == 0)
                    ipPrefix = "XPrinter ";
                else if (secondaryPrinter3Type.compareToIgnoreCase("ICOD") == 0)
                    ipPrefix = "ICOD ";
                else if (secondaryPrinter3Type.compareToIgnoreCase("PAX") == 0)
                    ipPrefix = "PAX ";
                else if (secondaryPrinter3Type.compareToIgnoreCase("Wintec") == 0)
                    ipPrefix = "Wintec ";
                else if (secondaryPrinter3Type.compareToIgnoreCase("SAM4S") == 0)
                    ipPrefix = "SAM4S ";
                else if (secondaryPrinter3Type.compareToIgnoreCase("HPRT") == 0)
                    ipPrefix = "HPRT ";
                else if (secondaryPrinter3Type.compareToIgnoreCase("ESCPOS") == 0)
                    ipPrefix = "Other ";

                String portDropDownValue = ipPrefix;
                if (secondaryPrinter3Type.contains("Wintec"))
                    portDropDownValue = ipPrefix.trim();
                else
                {
                    if (secondaryPrinter3Port.contains("USB"))
                        portDropDownValue += "USB";
                    else
                        portDropDownValue += "LAN";
                }
                secondaryPrinter3PortDropDown.setItemSelected(portDropDownValue);
            }
            else
                secondaryPrinter3PortDropDown.setItemSelected(secondaryPrinter3Port);

            if ((secondaryPrinter4Type.contains("ESCPOS")) || (secondaryPrinter4Type.contains("ICOD")) || (secondaryPrinter4Type.contains("Wintec"))
                    || (secondaryPrinter4Type.contains("SAM4S")) || (secondaryPrinter4Type.contains("HPRT")))
            {
                String ipPrefix = "";
                if (secondaryPrinter4Type.compareToIgnoreCase("ESCPOSX") == 0)
                    ipPrefix = "POS-X ";
                else if (secondaryPrinter4Type.compareToIgnoreCase("ESCPOSXP") == 0)
                    ipPrefix = "XPrinter ";
                else if (secondaryPrinter4Type.compareToIgnoreCase("ICOD") == 0)
                    ipPrefix = "ICOD ";
                else if (secondaryPrinter4Type.compareToIgnoreCase("PAX") == 0)
                    ipPrefix = "PAX ";
                else if (secondaryPrinter4Type.compareToIgnoreCase("Wintec") == 0)
                    ipPrefix = "Wintec ";
                else if (secondaryPrinter4Type.compareToIgnoreCase("SAM4S") == 0)
                    ipPrefix = "SAM4S ";
                else if (secondaryPrinter4Type.compareToIgnoreCase("HPRT") == 0)
                    ipPrefix = "HPRT ";
                else if (secondaryPrinter4Type.compareToIgnoreCase("ESCPOS") == 0)
                    ipPrefix = "Other ";

                String portDropDownValue = ipPrefix;
                if (secondaryPrinter4Type.contains("Wintec"))
                    portDropDownValue = ipPrefix.trim();
                else
                {
                    if (secondaryPrinter4Port.contains("USB"))
                        portDropDownValue += "USB";
                    else
                        portDropDownValue += "LAN";
                }
                secondaryPrinter4PortDropDown.setItemSelected(portDropDownValue);
            }
            else
                secondaryPrinter4PortDropDown.setItemSelected(secondaryPrinter4Port);

            if ((secondaryPrinter5Type.contains("ESCPOS")) || (secondaryPrinter5Type.contains("ICOD")) || (secondaryPrinter5Type.contains("Wintec"))
                    || (secondaryPrinter5Type.contains("SAM4S")) || (secondaryPrinter5Type.contains("HPRT")))
            {
                String ipPrefix = "";
                if (secondaryPrinter5Type.compareToIgnoreCase("ESCPOSX") == 0)
                    ipPrefix = "POS-X ";
                else if (secondaryPrinter5Type.compareToIgnoreCase("ESCPOSXP") == 0)
                    ipPrefix = "XPrinter ";
                else if (secondaryPrinter5Type.compareToIgnoreCase("ICOD") == 0)
                    ipPrefix = "ICOD ";
                else if (secondaryPrinter5Type.compareToIgnoreCase("PAX") == 0)
                    ipPrefix = "PAX ";
                else if (secondaryPrinter5Type.compareToIgnoreCase("Wintec") == 0)
                    ipPrefix = "Wintec ";
                else if (secondaryPrinter5Type.compareToIgnoreCase("SAM4S") == 0)
                    ipPrefix = "SAM4S ";
                else if (secondaryPrinter5Type.compareToIgnoreCase("HPRT") == 0)
                    ipPrefix = "HPRT ";
                else if (secondaryPrinter5Type.compareToIgnoreCase("ESCPOS") == 0)
                    ipPrefix = "Other ";

                String portDropDownValue = ipPrefix;
                if (secondaryPrinter5Type.contains("PAX"))
                    portDropDownValue += "E800";
                if (secondaryPrinter5Type.contains("Wintec"))
                    portDropDownValue = portDropDownValue.trim();
                else
                {
                    if (secondaryPrinter5Port.contains("USB"))
                        portDropDownValue += "USB";
                    else
                        portDropDownValue += "LAN";
                }
                secondaryPrinter5PortDropDown.setItemSelected(portDropDownValue);
            }
            else
                secondaryPrinter5PortDropDown.setItemSelected(secondaryPrinter5Port);

            // A null or empty saved name leaves the dropdown at its default entry instead of
            // trying to select a blank one.
            if ((printerName != null) && (!printerName.isEmpty()))
                receiptPrinterNameDropDown.setItemSelected(printerName);

            if ((shiftPrinterName != null) && (!shiftPrinterName.isEmpty()))
                shiftPrinterNameDropDown.setItemSelected(shiftPrinterName);

            if ((secondaryPrinter1Name != null) && (!secondaryPrinter1Name.isEmpty()))
                secondaryPrinter1NameDropDown.setItemSelected(secondaryPrinter1Name);

            if ((secondaryPrinter2Name != null) && (!secondaryPrinter2Name.isEmpty()))
                secondaryPrinter2NameDropDown.setItemSelected(secondaryPrinter2Name);

            if ((secondaryPrinter3Name != null) && (!secondaryPrinter3Name.isEmpty()))
                secondaryPrinter3NameDropDown.setItemSelected(secondaryPrinter3Name);

            if ((secondaryPrinter4Name != null) && (!secondaryPrinter4Name.isEmpty()))
                secondaryPrinter4NameDropDown.setItemSelected(secondaryPrinter4Name);

            if ((secondaryPrinter5Name != null) && (!secondaryPrinter5Name.isEmpty()))
                secondaryPrinter5NameDropDown.setItemSelected(secondaryPrinter5Name);

            // Addresses are set unconditionally from the saved fields, whichever port branch a
            // listener took.
            receiptPrinterAddressEditView.setText(printerAddress);
            shiftPrinterAddressEditView.setText(shiftPrinterAddress);
            secondaryPrinter1AddressEditView.setText(secondaryPrinter1Address);
            secondaryPrinter2AddressEditView.setText(secondaryPrinter2Address);
            secondaryPrinter3AddressEditView.setText(secondaryPrinter3Address);
            secondaryPrinter4AddressEditView.setText(secondaryPrinter4Address);
            secondaryPrinter5AddressEditView.setText(secondaryPrinter5Address);

            secondaryPrinter1DescriptionEditView.setText(secondaryPrinter1Description);
            secondaryPrinter2DescriptionEditView.setText(secondaryPrinter2Description);
            secondaryPrinter3DescriptionEditView.setText(secondaryPrinter3Description);
            secondaryPrinter4DescriptionEditView.setText(secondaryPrinter4Description);
            secondaryPrinter5DescriptionEditView.setText(secondaryPrinter5Description);

            // Saved flags are applied after all controls exist and after the port dropdowns have
            // been selected.
            receiptPrinterPortableCheckBox.setChecked(printerPortable);
            receiptPrinterCashDrawerCheckBox.setChecked(printerCashDrawer);
            receiptPrinterCashDrawer2CheckBox.setChecked(printerCashDrawer2);
            shiftPrinterPortableCheckBox.setChecked(shiftPrinterPortable);

            // The saved copy counts are stored as strings so they can select the matching entry.
            // Receipt copies run from 1 to 2, and signature and account copies run from 0 to 2.
            receiptPrinterCopiesDropDown.setItemSelected(receiptCopies);
            receiptPrinterSignatureCopiesDropDown.setItemSelected(signatureCopies);
            receiptPrinterAccountCopiesDropDown.setItemSelected(accountCopies);

            noLogoPrintCheckBox.setChecked(noLogoPrint);
            promptForReceiptCheckBox.setChecked(receiptPrompt);
            receiptPrinterRemoveOriginalPriceCheckBox.setChecked(removeOriginalPrice);
            receiptPrinterPrintTareCheckBox.setChecked(printTare);
            receiptPrinterPrintTimeSlipCheckBox.setChecked(printTimeSlip);
            reprintSignatureSlipCheckBox.setChecked(reprintSignatureSlip);
            printPaymentReceiptCheckBox.setChecked(printPaymentReceipt);
            printVatTaxCheckBox.setChecked(printVatTax);

            receiptPrinterRemoveFoodServiceCheckBox.setChecked(receiptPrinterRemoveFoodService);
            receiptPrinterRemoveCallNumberCheckBox.setChecked(receiptPrinterRemoveCallNumber);
            shiftPrinterRemoveFoodServiceCheckBox.setChecked(shiftPrinterRemoveFoodService);

            summarizeReceiptTextEditView.setText(summarizeReceiptText);

            // Runs after the saved cash drawer 2 value is applied at 852. That way a saved true is
            // cleared, and the box locked, for any type that does not contain "HPRT". Moving this
            // above 852 would let the saved value re-check a disabled box. The receipt port
            // listener applies the same rule when the user changes the port, but it enables the
            // box only for the "HPRT LAN" entry.
            if (printerType.contains("HPRT"))
                receiptPrinterCashDrawer2CheckBox.setEnabled(true);
            else
            {
                receiptPrinterCashDrawer2CheckBox.setEnabled(false);
                receiptPrinterCashDrawer2CheckBox.setChecked(false);
            }

            LinearLayout.LayoutParams scrollParms = new LinearLayout.LayoutParams(-1, -1);
            scrollParms.setMargins(0, 0, 0, 0);
            scrollParms.gravity = Gravity.TOP | Gravity.LEFT;

            // A ScrollView accepts only one direct child, so every row is placed in mainLayout and
            // mainLayout alone is added here. The scroll view then fills main, and main fills this
            // tab.
            scrollLayout.addView(mainLayout, layoutParms);
            main.addView(scrollLayout, scrollParms);
            this.addView(main, frameLayoutParms);
            main.requestLayout();
        }

    }

	/**
	 * Gray bold caption for a group of settings; not focusable, so focus moves only between the
	 * input widgets.
	 */
  /**
   * Gray bold caption at the top of a section; it takes no focus.
   */
		/**
		 * Not focusable, so focus navigation passes over the section title.
		 */
	/**
	 * Reads the outer fontLargeSize and typefaceBold when it is constructed, so set those first.
	 * Later changes do not restyle existing headers.
	 */
	public class SettingsSectionHeader extends TextView {
		// Color value 0 is fully transparent, so the settings background shows through.
		public SettingsSectionHeader(Context context, String sectionName) {
			super(context);
			setBackgroundColor(Color.TRANSPARENT);
			setGravity(Gravity.LEFT);
			setTextColor(Color.GRAY);
			setTextSize(fontLargeSize);
			setTypeface(typefaceBold);
			setText(sectionName);
			setFocusable(false);
	    }
	}

	/**
	 * Horizontal row used by the landscape layout to place several fields side by side.
	 */
  /**
   * One horizontal row of controls inside a vertical section layout.
   */
		/**
		 * Horizontal row used in landscape to put several fields side by side.
		 */
	public class SettingsLineLayout extends LinearLayout {
		public SettingsLineLayout(Context context) {
			super(context);
			setOrientation(LinearLayout.HORIZONTAL);
			setBackgroundColor(Color.TRANSPARENT);
			setGravity(Gravity.LEFT);
			setFocusable(false);
		}
	}

    //******************************************************************
    //* PAX Terminal Options Tab
    //******************************************************************
	// ------------------------------------------------------------------------------------------
	public class PAXTerminalOptionsTabView extends LinearLayout {
		/**
		 * These fields hide the outer main, border and column. Inside this class border is 20, not
		 * the outer 0.
		 */
		Context context = null;
		LinearLayout mainLayout = null;
		LinearLayout main = null;
		int border = 20;
		int column = 0;

		/**
		 * Builds the PAX options tab. Only the rows for the current device kind are added: PAX
		 * terminal, PAX handheld, or nothing.
		 */
		public PAXTerminalOptionsTabView(Context context) {
			super(context);

			this.context = context;

			// The field initializers have already run after super(), so border is 20 here. With
			// viewWide 100, portrait gives 100 - 40 = 60 and landscape gives 100 / 4 = 25.
			if (portrait) {
				column = viewWide - (border * 2);
			} else {
				column = viewWide / 4;
			}
			// Main border layout
			mainLayout = new LinearLayout(program.getContext());
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setBackgroundResource(R.drawable.settingsbackground);

			// Main body content layout
			main = new LinearLayout(program.getContext());
			main.setOrientation(LinearLayout.VERTICAL);
			FrameLayout.LayoutParams mainLayoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			mainLayoutParams.gravity = Gravity.CENTER_VERTICAL;
			main.setGravity(Gravity.CENTER_VERTICAL);
			main.setLayoutParams(mainLayoutParams);

			LinearLayout.LayoutParams longLayoutParams = new LinearLayout.LayoutParams(
					column * 2,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			longLayoutParams.setMargins(border, border, 0, 0);

			LinearLayout.LayoutParams shortLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			shortLayoutParams.setMargins(border, border / 2, 0, 0);

			// Four columns less both borders. In landscape with viewWide 1000 that is 250 * 4 - 40
			// = 960.
			LinearLayout.LayoutParams fullsizeLayoutParams = new LinearLayout.LayoutParams(
					(column * 4) - (border * 2),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			fullsizeLayoutParams.gravity = Gravity.CENTER;
			fullsizeLayoutParams.setMargins(0, border / 2, 0, 0);

			LinearLayout.LayoutParams endLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			endLayoutParams.setMargins(0, 0, 0, 0);

			SettingsSectionHeader paxOptionsHeader =  new SettingsSectionHeader(program.getContext(), program.getLiteral("PAX Options"));

			/* Droplists Data */
			ArrayList<String> weightData = new ArrayList(Arrays.asList("Pounds (LB)", "KiloGrams (KG)"));
			ArrayList<String> scalePortData = new ArrayList(Arrays.asList("/dev/ttyS0", "/dev/ttyS1", "/dev/ttyS2"));
			ArrayList<String> baudRateData = new ArrayList(Arrays.asList("4800", "9600", "19200"));
			ArrayList<String> dataBitsData = new ArrayList(Arrays.asList("7", "8"));
			ArrayList<String> stopBitsData = new ArrayList(Arrays.asList("0", "1", "2"));
			ArrayList<String> parityData = new ArrayList(Arrays.asList("Even", "Odd", "None"));
			ArrayList<String> precisionData = new ArrayList(Arrays.asList("2", "3"));

			/* Set-up Checkbox */
			isPaxTerminalCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("PAX Terminal"));
			usePaxCustomerTerminalCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("PAX Customer Terminal"));
			paxScaleCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Has Scale (Generic)"));
			// Each drop-down is half a column wide, so two of them share a portrait row.
			scaleWeightOptionsDropDown = new SettingsDropDown(program.getContext(),program.getLiteral(" Scale Weight:"), weightData, (column / 2));
			scalePortOptionsDropDown = new SettingsDropDown(program.getContext(), program.getLiteral(" Scale Port:"), scalePortData, (column / 2));
			scaleBaudRateOptionsDropDown = new SettingsDropDown(program.getContext(), program.getLiteral(" Baud Rate:"), baudRateData, (column / 2));
			scaleDataBitOptionsDropDown = new SettingsDropDown(program.getContext(), program.getLiteral(" Data Bits:"), dataBitsData, (column / 2));
			scaleStopBitOptionsDropDown = new SettingsDropDown(program.getContext(), program.getLiteral(" Stop Bits:"), stopBitsData, (column / 2));
			scaleParityOptionsDropDown = new SettingsDropDown(program.getContext(), program.getLiteral(" Parity:"), parityData, (column / 2));
			scalePrecisionOptionsDropDown = new SettingsDropDown(program.getContext(), program.getLiteral(" Precision:"), precisionData, (column / 2));
			scaleSamplingModeCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Weight Sampling Mode"));
			scaleRemoveLineFeedCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Remove Line Feed"));
			useTareSelectorCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Use Tare Selector"));

			isPaxHandheldCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("PAX A920"));
			usePaxMagReaderCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Use PAX Mag Reader"));
			promptPaxGratuityCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Prompt for Gratuity"));

			terminalLineItemsModeCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Line Items Only:"));
			terminalMixedModeCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Mixed Mode (50% Line Items/Ads):"));
			terminalFullScreenAdsModeCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Full Screen Ads:"));

			// Portrait stacks one or two widgets per row. Landscape packs up to four per row. The
			// three terminal mode boxes are only laid out in landscape.
			if (portrait) {
				// portrait
				if (program.isPaxTerminal()) {
					// PAX Terminal
					mainLayout.addView(paxOptionsHeader, longLayoutParams);

					SettingsLineLayout line1 = new SettingsLineLayout(program.getContext());
					line1.addView(isPaxTerminalCheckBox, shortLayoutParams);
					mainLayout.addView(line1, endLayoutParams);

					SettingsLineLayout line2 = new SettingsLineLayout(program.getContext());
					line2.addView(usePaxCustomerTerminalCheckBox, shortLayoutParams);
					mainLayout.addView(line2, endLayoutParams);

					SettingsLineLayout line3 = new SettingsLineLayout(program.getContext());
					line3.addView(paxScaleCheckBox, shortLayoutParams);
					line3.addView(scaleWeightOptionsDropDown, shortLayoutParams);
					mainLayout.addView(line3, endLayoutParams);

					SettingsLineLayout line4 = new SettingsLineLayout(program.getContext());
					line4.addView(scalePortOptionsDropDown, shortLayoutParams);
					line4.addView(scaleBaudRateOptionsDropDown, shortLayoutParams);
					mainLayout.addView(line4, endLayoutParams);

					SettingsLineLayout line5 = new SettingsLineLayout(program.getContext());
					line5.addView(scaleDataBitOptionsDropDown, shortLayoutParams);
					line5.addView(scaleStopBitOptionsDropDown, shortLayoutParams);
					mainLayout.addView(line5, endLayoutParams);

					SettingsLineLayout line6 = new SettingsLineLayout(program.getContext());
					line6.addView(scaleParityOptionsDropDown, shortLayoutParams);
					line6.addView(scalePrecisionOptionsDropDown, shortLayoutParams);
					mainLayout.addView(line6, endLayoutParams);

					SettingsLineLayout line7 = new SettingsLineLayout(program.getContext());
					line7.addView(scaleSamplingModeCheckBox, shortLayoutParams);
					line7.addView(scaleRemoveLineFeedCheckBox, shortLayoutParams);
					mainLayout.addView(line7, endLayoutParams);

					SettingsLineLayout useTareSelectorLayout = new SettingsLineLayout(program.getContext());
					useTareSelectorLayout.addView(useTareSelectorCheckBox, shortLayoutParams);
					mainLayout.addView(useTareSelectorLayout, endLayoutParams);
				} else if (program.isPaxHandheld()) {
					// PAX A920
					mainLayout.addView(paxOptionsHeader, longLayoutParams);

					SettingsLineLayout line1 = new SettingsLineLayout(program.getContext());
					line1.addView(isPaxHandheldCheckBox, shortLayoutParams);
					mainLayout.addView(line1, endLayoutParams);

					SettingsLineLayout line2 = new SettingsLineLayout(program.getContext());
					line2.addView(usePaxMagReaderCheckBox, shortLayoutParams);
					mainLayout.addView(line2, endLayoutParams);

					SettingsLineLayout line3 = new SettingsLineLayout(program.getContext());
					// line3 is always created, but it is only attached when the base config names
					// this connector module.
					if (baseConfig.contains(">PAXEMVConnectorUS</Module>")) {
						line3.addView(promptPaxGratuityCheckBox, shortLayoutParams);
						mainLayout.addView(line3, endLayoutParams);
					}
				}
			} else {
				// landscape
				if (program.isPaxTerminal()) {
					// PAX Terminal
					mainLayout.addView(paxOptionsHeader, longLayoutParams);

					SettingsLineLayout line1 = new SettingsLineLayout(program.getContext());
					line1.addView(isPaxTerminalCheckBox, shortLayoutParams);
					line1.addView(usePaxCustomerTerminalCheckBox, shortLayoutParams);
					mainLayout.addView(line1, endLayoutParams);

					SettingsLineLayout line2 = new SettingsLineLayout(program.getContext());
					line2.addView(paxScaleCheckBox, shortLayoutParams);
					line2.addView(scaleWeightOptionsDropDown, shortLayoutParams);
					line2.addView(scalePortOptionsDropDown, shortLayoutParams);
					line2.addView(scaleBaudRateOptionsDropDown, shortLayoutParams);
					mainLayout.addView(line2, endLayoutParams);

					SettingsLineLayout line3 = new SettingsLineLayout(program.getContext());
					line3.addView(scaleDataBitOptionsDropDown, shortLayoutParams);
					line3.addView(scaleStopBitOptionsDropDown, shortLayoutParams);
					line3.addView(scaleParityOptionsDropDown, shortLayoutParams);
					line3.addView(scalePrecisionOptionsDropDown, shortLayoutParams);
					mainLayout.addView(line3, endLayoutParams);

					SettingsLineLayout line4 = new SettingsLineLayout(program.getContext());
					line4.addView(scaleSamplingModeCheckBox, shortLayoutParams);
					line4.addView(scaleRemoveLineFeedCheckBox, shortLayoutParams);
					mainLayout.addView(line4, endLayoutParams);

					SettingsLineLayout line5 = new SettingsLineLayout(program.getContext());
					line5.addView(terminalLineItemsModeCheckBox, shortLayoutParams);
					line5.addView(terminalMixedModeCheckBox, shortLayoutParams);
					line5.addView(terminalFullScreenAdsModeCheckBox, shortLayoutParams);
					mainLayout.addView(line5, endLayoutParams);

					SettingsLineLayout useTareSelectorLayout = new SettingsLineLayout(program.getContext());
					useTareSelectorLayout.addView(useTareSelectorCheckBox, shortLayoutParams);
					mainLayout.addView(useTareSelectorLayout, endLayoutParams);
				} else if (program.isPaxHandheld()) {
					// PAX A920
					mainLayout.addView(paxOptionsHeader, longLayoutParams);

					SettingsLineLayout line1 = new SettingsLineLayout(program.getContext());
					line1.addView(isPaxHandheldCheckBox, shortLayoutParams);
					line1.addView(usePaxMagReaderCheckBox, shortLayoutParams);
					mainLayout.addView(line1, endLayoutParams);
				}
			}

			isPaxTerminalCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				public void onCheckedChanged (CompoundButton buttonView, boolean isChecked){
					// Checking the box turns on the customer terminal and the scale. It also
					// selects kilograms and clears sampling and line-feed removal.
					if (isChecked){
						// Set Scale Values to Default
						usePaxCustomerTerminalCheckBox.setEnabled(true);
						usePaxCustomerTerminalCheckBox.setChecked(true);

						paxScaleCheckBox.setEnabled(true);
						paxScaleCheckBox.setChecked(true);

						scaleWeightOptionsDropDown.setEnabled(true);
						scaleWeightOptionsDropDown.setItemSelected("KiloGrams (KG)");

						scaleSamplingModeCheckBox.setEnabled(true);
						scaleSamplingModeCheckBox.setChecked(false);

						scaleRemoveLineFeedCheckBox.setEnabled(true);
						scaleRemoveLineFeedCheckBox.setChecked(false);

						if(receiptPrinterPortDropDown != null) {
							// The null test has to come first, or contains() would throw. A named
							// printer other than PAX E800 is left untouched.
							if (printerName == null || printerName.contains("PAX E800") || printerName.isEmpty()) {
								receiptPrinterPortDropDown.setItemSelected("PAX E800");
								receiptPrinterAddressEditView.parmEditText.setText("");
								receiptPrinterAddressEditView.parmEditText.setEnabled(false);
								receiptPrinterPortableCheckBox.setChecked(false);
								receiptPrinterPortableCheckBox.setEnabled(false);
							}
						}

						// The shift printer uses the receipt printer's name test and null check.
						// Both move to PAX E800 together.
						if(receiptPrinterPortDropDown != null) {
							if (printerName == null || printerName.contains("PAX E800") || printerName.isEmpty()) {
								shiftPrinterPortDropDown.setItemSelected("PAX E800");
								shiftPrinterAddressEditView.parmEditText.setText("");
								shiftPrinterAddressEditView.parmEditText.setEnabled(false);
								shiftPrinterPortableCheckBox.setChecked(false);
								shiftPrinterPortableCheckBox.setEnabled(false);
							}
						}
					} else {
						// Set Scale Values to Disabled
						usePaxCustomerTerminalCheckBox.setEnabled(false);
						usePaxCustomerTerminalCheckBox.setChecked(false);

						paxScaleCheckBox.setEnabled(false);
						paxScaleCheckBox.setChecked(false);

						// Unchecking disables these widgets but leaves their selections and
						// checked states as they are.
						scaleWeightOptionsDropDown.setEnabled(false);

						scaleSamplingModeCheckBox.setEnabled(false);
						scaleRemoveLineFeedCheckBox.setEnabled(false);

						promptPaxGratuityCheckBox.setEnabled(false);

						if(receiptPrinterPortDropDown != null) {
							// This restores the values held in the fields, not anything typed
							// since the dialog opened. The portable boxes are re-enabled without
							// changing their checked state.
							receiptPrinterPortDropDown.setItemSelected(printerPort);
							receiptPrinterAddressEditView.parmEditText.setText(printerAddress);
							receiptPrinterAddressEditView.parmEditText.setEnabled(true);
							receiptPrinterPortableCheckBox.setEnabled(true);
						}

						if(receiptPrinterPortDropDown != null) {
							shiftPrinterPortDropDown.setItemSelected(shiftPrinterPort);
							shiftPrinterAddressEditView.parmEditText.setText(shiftPrinterAddress);
							shiftPrinterAddressEditView.parmEditText.setEnabled(true);
							shiftPrinterPortableCheckBox.setEnabled(true);
						}
					}
				}
			});

			// This mirrors the terminal listener for the handheld. It has no scale options, but it
			// has the mag reader and the gratuity prompt.
			isPaxHandheldCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				public void onCheckedChanged (CompoundButton buttonView, boolean isChecked){
					if (isChecked){
						// Enable handheld options and switch printers to the built-in one
						usePaxMagReaderCheckBox.setEnabled(true);
						usePaxMagReaderCheckBox.setChecked(true);

						// The gratuity prompt can only be enabled when the base config names this
						// connector module. Unchecking always disables it.
						if (baseConfig.contains(">PAXEMVConnectorUS</Module>")) {
							promptPaxGratuityCheckBox.setEnabled(true);
						}

						if(receiptPrinterPortDropDown != null) {
							if (printerName == null || printerName.contains("PAX E800") || printerName.isEmpty()) {
								receiptPrinterPortDropDown.setItemSelected("PAX E800");
								receiptPrinterAddressEditView.parmEditText.setText("");
								receiptPrinterAddressEditView.parmEditText.setEnabled(false);
								receiptPrinterPortableCheckBox.setChecked(false);
								receiptPrinterPortableCheckBox.setEnabled(false);
							}
						}

						if(receiptPrinterPortDropDown != null) {
							if (printerName == null || printerName.contains("PAX E800") || printerName.isEmpty()) {
								shiftPrinterPortDropDown.setItemSelected("PAX E800");
								shiftPrinterAddressEditView.parmEditText.setText("");
								shiftPrinterAddressEditView.parmEditText.setEnabled(false);
								shiftPrinterPortableCheckBox.setChecked(false);
								shiftPrinterPortableCheckBox.setEnabled(false);
							}
						}
					} else {
						// Disable handheld options and restore the saved printers
						usePaxMagReaderCheckBox.setEnabled(false);
						usePaxMagReaderCheckBox.setChecked(false);

						promptPaxGratuityCheckBox.setEnabled(false);

						if(receiptPrinterPortDropDown != null) {
							receiptPrinterPortDropDown.setItemSelected(printerPort);
							receiptPrinterAddressEditView.parmEditText.setText(printerAddress);
							receiptPrinterAddressEditView.parmEditText.setEnabled(true);
							receiptPrinterPortableCheckBox.setEnabled(true);
						}

						if(receiptPrinterPortDropDown != null) {
							shiftPrinterPortDropDown.setItemSelected(shiftPrinterPort);
							shiftPrinterAddressEditView.parmEditText.setText(shiftPrinterAddress);
							shiftPrinterAddressEditView.parmEditText.setEnabled(true);
							shiftPrinterPortableCheckBox.setEnabled(true);
						}
					}
				}
			});

			// These three boxes behave like radio buttons. Checking one clears the other two.
			// Unchecking does nothing, so all three may end up clear. Clearing a box fires its own
			// listener with false, which returns at once, so there is no loop.
			if (program.isPaxTerminal()) {
				terminalLineItemsModeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							terminalMixedModeCheckBox.setChecked(false);
							terminalFullScreenAdsModeCheckBox.setChecked(false);
						}
					}
				});
				terminalMixedModeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							terminalLineItemsModeCheckBox.setChecked(false);
							terminalFullScreenAdsModeCheckBox.setChecked(false);
						}
					}
				});
				terminalFullScreenAdsModeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							terminalLineItemsModeCheckBox.setChecked(false);
							terminalMixedModeCheckBox.setChecked(false);
						}
					}
				});
			}

			/* Set-up Current Settings */
			if (program.isPaxTerminal()) {
				isPaxTerminalCheckBox.setChecked(isPaxTerminal);
				usePaxCustomerTerminalCheckBox.setChecked(usePaxCustomerTerminal);
				paxScaleCheckBox.setChecked(hasPaxScale);

				// An empty weight type has no fallback, unlike the serial settings below. An empty
				// string is passed to the drop-down.
				if (scaleWeightType == null || scaleWeightType.isEmpty()) {
					scaleWeightOptionsDropDown.setItemSelected("");
				} else {
					scaleWeightOptionsDropDown.setItemSelected(scaleWeightType);
				}

				scaleSamplingModeCheckBox.setChecked(scaleSamplingMode);
				scaleRemoveLineFeedCheckBox.setChecked(scaleRemoveLineFeed);

				if (scalePort == null || scalePort.isEmpty()) {
					scalePortOptionsDropDown.setItemSelected("/dev/ttyS1");
				} else {
					scalePortOptionsDropDown.setItemSelected(scalePort);
				}

				if (scaleBaudRate == null || scaleBaudRate.isEmpty()) {
					scaleBaudRateOptionsDropDown.setItemSelected("9600");
				} else {
					scaleBaudRateOptionsDropDown.setItemSelected(scaleBaudRate);
				}

				if (scaleDataBits == null || scaleDataBits.isEmpty()) {
					scaleDataBitOptionsDropDown.setItemSelected("8");
				} else {
					scaleDataBitOptionsDropDown.setItemSelected(scaleDataBits);
				}

				if (scaleStopBits == null || scaleStopBits.isEmpty()) {
					scaleStopBitOptionsDropDown.setItemSelected("1");
				} else {
					scaleStopBitOptionsDropDown.setItemSelected(scaleStopBits);
				}

				if (scaleParity == null || scaleParity.isEmpty()) {
					scaleParityOptionsDropDown.setItemSelected("None");
				} else {
					scaleParityOptionsDropDown.setItemSelected(scaleParity);
				}

				if (scalePrecision == null || scalePrecision.isEmpty()) {
					scalePrecisionOptionsDropDown.setItemSelected("3");
				} else {
					scalePrecisionOptionsDropDown.setItemSelected(scalePrecision);
				}

				// The mode listeners are already active. If more than one saved mode is true, the
				// last one set wins. For example, line items and mixed both true leaves only mixed
				// checked.
				terminalLineItemsModeCheckBox.setChecked(terminalLineItemsMode);
				terminalMixedModeCheckBox.setChecked(terminalMixedMode);
				terminalFullScreenAdsModeCheckBox.setChecked(terminalFullScreenAdsMode);

				useTareSelectorCheckBox.setChecked(useTareSelector);
			} else if (program.isPaxHandheld()) {
				// Setting the handheld box may fire its listener. That listener checks the mag
				// reader box and may move the printers to PAX E800. The next line then restores
				// the saved mag reader value.
				isPaxHandheldCheckBox.setChecked(isPaxHandheld);

				usePaxMagReaderCheckBox.setChecked(usePaxMagReader);

				if (baseConfig.contains(">PAXEMVConnectorUS</Module>")) {
					promptPaxGratuityCheckBox.setChecked(promptPaxGratuity);
				}
			}

			LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			mainParams.setMargins(0,0,0,0);
			mainParams.gravity = Gravity.TOP | Gravity.LEFT;

			main.addView(mainLayout, mainParams);
			addView(main, mainLayoutParams);

			// The tab is added after all rows are in place. requestLayout makes the computed
			// widths take effect.
			main.requestLayout();
		}
	}
	
	/**
	 * Ten label/value slots each, matched by index.
	 */
	/**
	 * Each preset array has exactly ten slots, matching the ten widgets per group and the loop
	 * bound of 10 used when the tab is filled. Changing the count means changing all of these
	 * together.
	 */
	public String cashButtonLabel[] = new String[]{"", "", "", "", "", "", "", "", "", ""};
	public String cashButtonValue[] = new String[]{"", "", "", "", "", "", "", "", "", ""};
	public String foreignPresetButtonLabel[] = new String[]{"", "", "", "", "", "", "", "", "", ""};
	public String foreignPresetButtonValue[] = new String[]{"", "", "", "", "", "", "", "", "", ""};
	
	/**
	 * Scrollable tab for cash presets, foreign tender presets, credit card options and gift card
	 * options. Building a second instance replaces the widgets held in the outer fields.
	 */
	public class TenderOptionsTabView extends LinearLayout {
		
		Context context;
		LinearLayout mainLayout = null;
		/**
		 * These fields shadow the outer main, border and column. Inside this class, border is
		 * always 20 and column is the value computed here. The outer fields stay untouched.
		 */
		LinearLayout main = null;
		ScrollView scrollLayout = null;
		
		int border = 20;
		int column = 0;
		
		public TenderOptionsTabView(Context context) {
			super(context);
			
			this.context = context;
			
			// Integer math with viewWide 100 and border 20: portrait gives 100 - 40 = 60;
			// landscape gives 100 / 5 = 20.
			if (portrait) {
				column = viewWide - (border * 2);
			} else {
				column = viewWide / 5;
			}
			
			mainLayout = new LinearLayout(program.getContext());
			mainLayout.setOrientation(VERTICAL);
			mainLayout.setBackgroundResource(R.drawable.settingsbackground);
			
			main = new LinearLayout(program.getContext());
			main.setOrientation(VERTICAL);
			
			scrollLayout = new ScrollView(program.getContext());
			scrollLayout.setFocusable(false);
			scrollLayout.setSmoothScrollingEnabled(true);
			scrollLayout.setScrollbarFadingEnabled(false);
			// Used only when mainLayout is placed inside the ScrollView.
			LayoutParams paramsTiles = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			paramsTiles.setMargins(0, 0, 0, 0);
			paramsTiles.gravity = Gravity.TOP;

			// Applied to main and passed again when main is added to this view at the end.
			FrameLayout.LayoutParams paramsMain = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			paramsMain.gravity = Gravity.CENTER_VERTICAL;
			main.setGravity(Gravity.CENTER_VERTICAL);
			main.setLayoutParams(paramsMain);
			
			// Default width is viewWide / 2 - border, 50 - 20 = 30. In portrait it becomes column
			// - border, 60 - 20 = 40.
			LayoutParams paramsHeader = new LayoutParams((viewWide / 2) - border, LayoutParams.WRAP_CONTENT);
			paramsHeader.setMargins(border, border, 0, 0);
			if (portrait) {
				paramsHeader.width = column - border;
			}
			// Every field gets column + border width: 80 in portrait, 40 in landscape by default.
			// Each field has a top margin of border / 2 = 10.
			LayoutParams paramsTextField = new LayoutParams(column + border, LayoutParams.WRAP_CONTENT);
			paramsTextField.setMargins(border, border/2, 0, 0);
			
			LayoutParams paramsLine = new LayoutParams(column*3 + border, row * 5);
			paramsLine.setMargins(border, border/2, 0, 0);
			
			LayoutParams paramsMatrixRow = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			paramsMatrixRow.setMargins(0, 0, 0, 0);
			
			SettingsSectionHeader headerCashButtonPresets = new SettingsSectionHeader(program.getContext(), program.getLiteral("Cash Button Presets"));
			SettingsSectionHeader headerForeignButtonPresets = new SettingsSectionHeader(program.getContext(), program.getLiteral("Foreign Tender Button Presets"));
			SettingsSectionHeader headerCreditCardOptions = new SettingsSectionHeader(program.getContext(), program.getLiteral("Credit Card Tender Screen Options"));
			SettingsSectionHeader headerGiftCardOptions = new SettingsSectionHeader(program.getContext(), program.getLiteral("Gift Card Screen Options"));
			
			// Label fields pass false and value fields pass true as the fourth argument. All of
			// them take column / 2 as width: 30 in portrait, 10 in landscape by default.
			cashButton1LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 1 Label:"), column / 2, false, 5);
			cashButton2LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 2 Label:"), column / 2, false, 5);
			cashButton3LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 3 Label:"), column / 2, false, 5);
			cashButton4LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 4 Label:"), column / 2, false, 5);
			cashButton5LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 5 Label:"), column / 2, false, 5);
			cashButton6LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 6 Label:"), column / 2, false, 5);
			cashButton7LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 7 Label:"), column / 2, false, 5);
			cashButton8LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 8 Label:"), column / 2, false, 5);
			cashButton9LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 9 Label:"), column / 2, false, 5);
			cashButton10LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 10 Label:"), column / 2, false, 5);

			// In portrait each value field sits on its own line away from its label field, so its
			// caption carries the button number. In landscape it sits right after its label field,
			// so a bare "Value:" is used.
			if (portrait) {
				cashButton1ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 1 Value:"), column / 2, true, 5);
				cashButton2ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 2 Value:"), column / 2, true, 5);
				cashButton3ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 3 Value:"), column / 2, true, 5);
				cashButton4ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 4 Value:"), column / 2, true, 5);
				cashButton5ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 5 Value:"), column / 2, true, 5);
				cashButton6ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 6 Value:"), column / 2, true, 5);
				cashButton7ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 7 Value:"), column / 2, true, 5);
				cashButton8ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 8 Value:"), column / 2, true, 5);
				cashButton9ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 9 Value:"), column / 2, true, 5);
				cashButton10ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 10 Value:"), column / 2, true, 5);
			} else {
				cashButton1ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
				cashButton2ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
				cashButton3ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
				cashButton4ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
				cashButton5ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
				cashButton6ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
				cashButton7ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
				cashButton8ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
				cashButton9ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
				cashButton10ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
			}
			
			foreignPresetButton1LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 1 Label:"), column / 2, false, 5);
			foreignPresetButton2LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 2 Label:"), column / 2, false, 5);
			foreignPresetButton3LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 3 Label:"), column / 2, false, 5);
			foreignPresetButton4LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 4 Label:"), column / 2, false, 5);
			foreignPresetButton5LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 5 Label:"), column / 2, false, 5);
			foreignPresetButton6LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 6 Label:"), column / 2, false, 5);
			foreignPresetButton7LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 7 Label:"), column / 2, false, 5);
			foreignPresetButton8LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 8 Label:"), column / 2, false, 5);
			foreignPresetButton9LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 9 Label:"), column / 2, false, 5);
			foreignPresetButton10LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 10 Label:"), column / 2, false, 5);

			// Same caption rule as for the cash button value fields.
			if (portrait) {
				foreignPresetButton1ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 1 Value:"), column / 2, true, 5);
				foreignPresetButton2ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 2 Value:"), column / 2, true, 5);
				foreignPresetButton3ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 3 Value:"), column / 2, true, 5);
				foreignPresetButton4ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 4 Value:"), column / 2, true, 5);
				foreignPresetButton5ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 5 Value:"), column / 2, true, 5);
				foreignPresetButton6ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 6 Value:"), column / 2, true, 5);
				foreignPresetButton7ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 7 Value:"), column / 2, true, 5);
				foreignPresetButton8ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 8 Value:"), column / 2, true, 5);
				foreignPresetButton9ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 9 Value:"), column / 2, true, 5);
				foreignPresetButton10ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 10 Value:"), column / 2, true, 5);
			} else {
				foreignPresetButton1ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
				foreignPresetButton2ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
				foreignPresetButton3ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
				foreignPresetButton4ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
				foreignPresetButton5ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
				foreignPresetButton6ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
				foreignPresetButton7ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
				foreignPresetButton8ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
				foreignPresetButton9ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
				foreignPresetButton10ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
			}
			
			authOnlyCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Auth Only"));
			preAuthOrdersCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Pre Authorize Orders"));
			// Created in the same style as the preset fields. Its text is set from preAuthAmount
			// further down.
			preAuthAmountEditView = new SettingsEditView(program.getContext(), program.getLiteral("PreAuth Amount:"), column / 2, true, 5);
			giftCardDigitsEditView = new SettingsEditView(program.getContext(), program.getLiteral("Gift Card Digits:"), column / 2, true, 5);
			
			// Views are added in display order. Each button's label field comes right before its
			// value field, and each group starts with its header.
			if (portrait) {
				mainLayout.addView(headerCashButtonPresets, paramsHeader);
				mainLayout.addView(cashButton1LabelEditView, paramsTextField);
				mainLayout.addView(cashButton1ValueEditView, paramsTextField);
				mainLayout.addView(cashButton2LabelEditView, paramsTextField);
				mainLayout.addView(cashButton2ValueEditView, paramsTextField);
				mainLayout.addView(cashButton3LabelEditView, paramsTextField);
				mainLayout.addView(cashButton3ValueEditView, paramsTextField);
				mainLayout.addView(cashButton4LabelEditView, paramsTextField);
				mainLayout.addView(cashButton4ValueEditView, paramsTextField);
				mainLayout.addView(cashButton5LabelEditView, paramsTextField);
				mainLayout.addView(cashButton5ValueEditView, paramsTextField);
				mainLayout.addView(cashButton6LabelEditView, paramsTextField);
				mainLayout.addView(cashButton6ValueEditView, paramsTextField);
				mainLayout.addView(cashButton7LabelEditView, paramsTextField);
				mainLayout.addView(cashButton7ValueEditView, paramsTextField);
				mainLayout.addView(cashButton8LabelEditView, paramsTextField);
				mainLayout.addView(cashButton8ValueEditView, paramsTextField);
				mainLayout.addView(cashButton9LabelEditView, paramsTextField);
				mainLayout.addView(cashButton9ValueEditView, paramsTextField);
				mainLayout.addView(cashButton10LabelEditView, paramsTextField);
				mainLayout.addView(cashButton10ValueEditView, paramsTextField);
				mainLayout.addView(headerForeignButtonPresets, paramsHeader);
				mainLayout.addView(foreignPresetButton1LabelEditView, paramsTextField);
				mainLayout.addView(foreignPresetButton1ValueEditView, paramsTextField);
				mainLayout.addView(foreignPresetButton2LabelEditView, paramsTextField);
				mainLayout.addView(foreignPresetButton2ValueEditView, paramsTextField);
				mainLayout.addView(foreignPresetButton3LabelEditView, paramsTextField);
				mainLayout.addView(foreignPresetButton3ValueEditView, paramsTextField);
				mainLayout.addView(foreignPresetButton4LabelEditView, paramsTextField);
				mainLayout.addView(foreignPresetButton4ValueEditView, paramsTextField);
				mainLayout.addView(foreignPresetButton5LabelEditView, paramsTextField);
				mainLayout.addView(foreignPresetButton5ValueEditView, paramsTextField);
				mainLayout.addView(foreignPresetButton6LabelEditView, paramsTextField);
				mainLayout.addView(foreignPresetButton6ValueEditView, paramsTextField);
				mainLayout.addView(foreignPresetButton7LabelEditView, paramsTextField);
				mainLayout.addView(foreignPresetButton7ValueEditView, paramsTextField);
				mainLayout.addView(foreignPresetButton8LabelEditView, paramsTextField);
				mainLayout.addView(foreignPresetButton8ValueEditView, paramsTextField);
				mainLayout.addView(foreignPresetButton9LabelEditView, paramsTextField);
				mainLayout.addView(foreignPresetButton9ValueEditView, paramsTextField);
				mainLayout.addView(foreignPresetButton10LabelEditView, paramsTextField);
				mainLayout.addView(foreignPresetButton10ValueEditView, paramsTextField);
				mainLayout.addView(headerCreditCardOptions, paramsHeader);
				mainLayout.addView(authOnlyCheckBox, paramsTextField);
				mainLayout.addView(preAuthOrdersCheckBox, paramsTextField);
				mainLayout.addView(preAuthAmountEditView, paramsTextField);
				mainLayout.addView(headerGiftCardOptions, paramsHeader);
				mainLayout.addView(giftCardDigitsEditView, paramsTextField);
			} else {
				// Landscape grid: each row holds two buttons, as label, value, label, value. Ten
				// buttons per group therefore take five rows.
				mainLayout.addView(headerCashButtonPresets, paramsHeader);
				SettingsLineLayout line1 = new SettingsLineLayout(program.getContext());
				line1.addView(cashButton1LabelEditView, paramsTextField);
				line1.addView(cashButton1ValueEditView, paramsTextField);
				line1.addView(cashButton2LabelEditView, paramsTextField);
				line1.addView(cashButton2ValueEditView, paramsTextField);
				mainLayout.addView(line1, paramsMatrixRow);
				SettingsLineLayout line2 = new SettingsLineLayout(program.getContext());
				line2.addView(cashButton3LabelEditView, paramsTextField);
				line2.addView(cashButton3ValueEditView, paramsTextField);
				line2.addView(cashButton4LabelEditView, paramsTextField);
				line2.addView(cashButton4ValueEditView, paramsTextField);
				mainLayout.addView(line2, paramsMatrixRow);
				SettingsLineLayout line3 = new SettingsLineLayout(program.getContext());
				line3.addView(cashButton5LabelEditView, paramsTextField);
				line3.addView(cashButton5ValueEditView, paramsTextField);
				line3.addView(cashButton6LabelEditView, paramsTextField);
				line3.addView(cashButton6ValueEditView, paramsTextField);
				mainLayout.addView(line3, paramsMatrixRow);
				SettingsLineLayout line4 = new SettingsLineLayout(program.getContext());
				line4.addView(cashButton7LabelEditView, paramsTextField);
				line4.addView(cashButton7ValueEditView, paramsTextField);
				line4.addView(cashButton8LabelEditView, paramsTextField);
				line4.addView(cashButton8ValueEditView, paramsTextField);
				mainLayout.addView(line4, paramsMatrixRow);
				SettingsLineLayout line5 = new SettingsLineLayout(program.getContext());
				line5.addView(cashButton9LabelEditView, paramsTextField);
				line5.addView(cashButton9ValueEditView, paramsTextField);
				line5.addView(cashButton10LabelEditView, paramsTextField);
				line5.addView(cashButton10ValueEditView, paramsTextField);
				mainLayout.addView(line5, paramsMatrixRow);
				mainLayout.addView(headerForeignButtonPresets, paramsHeader);
				SettingsLineLayout line6 = new SettingsLineLayout(program.getContext());
				line6.addView(foreignPresetButton1LabelEditView, paramsTextField);
				line6.addView(foreignPresetButton1ValueEditView, paramsTextField);
				line6.addView(foreignPresetButton2LabelEditView, paramsTextField);
				line6.addView(foreignPresetButton2ValueEditView, paramsTextField);
				mainLayout.addView(line6, paramsMatrixRow);
				SettingsLineLayout line7 = new SettingsLineLayout(program.getContext());
				line7.addView(foreignPresetButton3LabelEditView, paramsTextField);
				line7.addView(foreignPresetButton3ValueEditView, paramsTextField);
				line7.addView(foreignPresetButton4LabelEditView, paramsTextField);
				line7.addView(foreignPresetButton4ValueEditView, paramsTextField);
				mainLayout.addView(line7, paramsMatrixRow);
				SettingsLineLayout line8 = new SettingsLineLayout(program.getContext());
				line8.addView(foreignPresetButton5LabelEditView, paramsTextField);
				line8.addView(foreignPresetButton5ValueEditView, paramsTextField);
				line8.addView(foreignPresetButton6LabelEditView, paramsTextField);
				line8.addView(foreignPresetButton6ValueEditView, paramsTextField);
				mainLayout.addView(line8, paramsMatrixRow);
				SettingsLineLayout line9 = new SettingsLineLayout(program.getContext());
				line9.addView(foreignPresetButton7LabelEditView, paramsTextField);
				line9.addView(foreignPresetButton7ValueEditView, paramsTextField);
				line9.addView(foreignPresetButton8LabelEditView, paramsTextField);
				line9.addView(foreignPresetButton8ValueEditView, paramsTextField);
				mainLayout.addView(line9, paramsMatrixRow);
				SettingsLineLayout line10 = new SettingsLineLayout(program.getContext());
				line10.addView(foreignPresetButton9LabelEditView, paramsTextField);
				line10.addView(foreignPresetButton9ValueEditView, paramsTextField);
				line10.addView(foreignPresetButton10LabelEditView, paramsTextField);
				line10.addView(foreignPresetButton10ValueEditView, paramsTextField);
				mainLayout.addView(line10, paramsMatrixRow);
				mainLayout.addView(headerCreditCardOptions, paramsHeader);
				// The credit card row holds both check boxes and the amount field. The gift card
				// row below holds only the digits field.
				SettingsLineLayout line11 = new SettingsLineLayout(program.getContext());
				line11.addView(authOnlyCheckBox, paramsTextField);
				line11.addView(preAuthOrdersCheckBox, paramsTextField);
				line11.addView(preAuthAmountEditView, paramsTextField);
				mainLayout.addView(line11, paramsMatrixRow);
				mainLayout.addView(headerGiftCardOptions, paramsHeader);
				SettingsLineLayout line12 = new SettingsLineLayout(program.getContext());
				line12.addView(giftCardDigitsEditView, paramsTextField);
				mainLayout.addView(line12, paramsMatrixRow);
			}
			
			// Gathering the fields in arrays lets the fill loops below use index i for button i+1.
			// This must come after the widgets are created and before those loops, or the loops
			// would hit null entries.
			cashButtonLabelEdit = new SettingsEditView[10];
			cashButtonValueEdit = new SettingsEditView[10];
			cashButtonLabelEdit[0] = cashButton1LabelEditView;
			cashButtonLabelEdit[1] = cashButton2LabelEditView;
			cashButtonLabelEdit[2] = cashButton3LabelEditView;
			cashButtonLabelEdit[3] = cashButton4LabelEditView;
			cashButtonLabelEdit[4] = cashButton5LabelEditView;
			cashButtonLabelEdit[5] = cashButton6LabelEditView;
			cashButtonLabelEdit[6] = cashButton7LabelEditView;
			cashButtonLabelEdit[7] = cashButton8LabelEditView;
			cashButtonLabelEdit[8] = cashButton9LabelEditView;
			cashButtonLabelEdit[9] = cashButton10LabelEditView;
			cashButtonValueEdit[0] = cashButton1ValueEditView;
			cashButtonValueEdit[1] = cashButton2ValueEditView;
			cashButtonValueEdit[2] = cashButton3ValueEditView;
			cashButtonValueEdit[3] = cashButton4ValueEditView;
			cashButtonValueEdit[4] = cashButton5ValueEditView;
			cashButtonValueEdit[5] = cashButton6ValueEditView;
			cashButtonValueEdit[6] = cashButton7ValueEditView;
			cashButtonValueEdit[7] = cashButton8ValueEditView;
			cashButtonValueEdit[8] = cashButton9ValueEditView;
			cashButtonValueEdit[9] = cashButton10ValueEditView;
			
			foreignPresetButtonLabelEdit = new SettingsEditView[10];
			foreignPresetButtonValueEdit = new SettingsEditView[10];
			foreignPresetButtonLabelEdit[0] = foreignPresetButton1LabelEditView;
			foreignPresetButtonLabelEdit[1] = foreignPresetButton2LabelEditView;
			foreignPresetButtonLabelEdit[2] = foreignPresetButton3LabelEditView;
			foreignPresetButtonLabelEdit[3] = foreignPresetButton4LabelEditView;
			foreignPresetButtonLabelEdit[4] = foreignPresetButton5LabelEditView;
			foreignPresetButtonLabelEdit[5] = foreignPresetButton6LabelEditView;
			foreignPresetButtonLabelEdit[6] = foreignPresetButton7LabelEditView;
			foreignPresetButtonLabelEdit[7] = foreignPresetButton8LabelEditView;
			foreignPresetButtonLabelEdit[8] = foreignPresetButton9LabelEditView;
			foreignPresetButtonLabelEdit[9] = foreignPresetButton10LabelEditView;
			foreignPresetButtonValueEdit[0] = foreignPresetButton1ValueEditView;
			foreignPresetButtonValueEdit[1] = foreignPresetButton2ValueEditView;
			foreignPresetButtonValueEdit[2] = foreignPresetButton3ValueEditView;
			foreignPresetButtonValueEdit[3] = foreignPresetButton4ValueEditView;
			foreignPresetButtonValueEdit[4] = foreignPresetButton5ValueEditView;
			foreignPresetButtonValueEdit[5] = foreignPresetButton6ValueEditView;
			foreignPresetButtonValueEdit[6] = foreignPresetButton7ValueEditView;
			foreignPresetButtonValueEdit[7] = foreignPresetButton8ValueEditView;
			foreignPresetButtonValueEdit[8] = foreignPresetButton9ValueEditView;
			foreignPresetButtonValueEdit[9] = foreignPresetButton10ValueEditView;
			
			// Widgets are loaded from the public fields only here, at construction. Later changes
			// to those fields do not show until the tab is rebuilt.
			authOnlyCheckBox.setChecked(ccAuthOnly);
			preAuthOrdersCheckBox.setChecked(preAuthOrders);
			// String concatenation turns the int into its decimal text, for example 50 into "50".
			preAuthAmountEditView.setText("" + preAuthAmount);
			giftCardDigitsEditView.setText("" + giftCardDigits);
			
			// The bound 10 must not exceed the length of cashButtonLabel, cashButtonValue and the
			// widget arrays. A shorter array throws ArrayIndexOutOfBoundsException here.
			for (int i = 0; i < 10; i++) {
				cashButtonLabelEdit[i].setText(cashButtonLabel[i]);
				cashButtonValueEdit[i].setText(cashButtonValue[i]);
			}
			// Same bound rule for the foreign tender preset arrays.
			for (int i = 0; i < 10; i++) {
				foreignPresetButtonLabelEdit[i].setText(foreignPresetButtonLabel[i]);
				foreignPresetButtonValueEdit[i].setText(foreignPresetButtonValue[i]);
			}
			
			LayoutParams paramsScrollLayout = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			paramsScrollLayout.setMargins(0, 0, 0, 0);
			paramsScrollLayout.gravity = Gravity.LEFT | Gravity.TOP;
			
			// A ScrollView accepts only one direct child, so every row is placed in mainLayout,
			// and mainLayout goes in as that single child. Nesting order: mainLayout inside
			// scrollLayout, inside main, inside this view.
			scrollLayout.addView(mainLayout, paramsTiles);
			main.addView(scrollLayout, paramsScrollLayout);
			
			addView(main, paramsMain);
			
			main.requestLayout();
		}
	}


    public class CheckTenderOptionsTabView extends LinearLayout {

        Context context = null;
        LinearLayout mainLayout = null;
        LinearLayout main = null;
        /**
         * This border (20) hides the dialog's own border (0), so all layout maths in this view
         * uses 20.
         */
        int border = 20;
        int column = 0;


        public CheckTenderOptionsTabView(Context context) {
            super(context);
            this.context = context;

            // Column width for the controls. With the defaults (viewWide 100, border 20): portrait
            // gives 100 - 40 = 60, landscape gives 100 / 5 = 20.
            if (portrait)
                column = (viewWide - (border * 2));
            else
                column = viewWide / 5;

            {
                mainLayout = new LinearLayout(program.getContext());
                mainLayout.setOrientation(VERTICAL);
                mainLayout.setBackgroundResource(R.drawable.settingsbackground);
            }


            FrameLayout.LayoutParams mainParams =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
            {
                main = new LinearLayout(program.getContext());
                main.setOrientation(VERTICAL);
                mainParams.gravity = Gravity.CENTER_VERTICAL;
                main.setGravity(Gravity.CENTER_VERTICAL);
                main.setLayoutParams(mainParams);
            }


            // Landscape header width is half the view less the border, 100 / 2 - 20 = 30; portrait
            // widens it to column - border, 60 - 20 = 40.
            LinearLayout.LayoutParams sectionParams =
                    new LinearLayout.LayoutParams(viewWide / 2 - border, LinearLayout.LayoutParams.WRAP_CONTENT);
            sectionParams.setMargins(border, border, 0, 0);
            if(portrait) {
                sectionParams.width = column - border;
            }


            LinearLayout.LayoutParams controlParams =
                    new LinearLayout.LayoutParams(column + border, LinearLayout.LayoutParams.WRAP_CONTENT);
            controlParams.setMargins(border, border / 2, 0, 0);



            // The list is five rows tall, so row must be set before this view is built; with row
            // still 0 the list gets zero height. In landscape with column 20 the width is (20 / 2)
            // * 3 + 20 = 50.
            LinearLayout.LayoutParams listParams =
                    new LinearLayout.LayoutParams((column / 2) * 3 + border, row * 5);
            listParams.setMargins(border, border / 2, 0, 0);
            if(portrait) {
                // Portrait uses the full control width instead, 60 + 20 = 80 with the defaults.
                listParams = new LinearLayout.LayoutParams(column + border, row * 5);
                listParams.setMargins(border, border / 2, 0, 0);
            }


            LinearLayout.LayoutParams settingsParams =
                    new LinearLayout.LayoutParams(column + border, LinearLayout.LayoutParams.WRAP_CONTENT);
            settingsParams.setMargins(border, border / 2, 0, 0);



            LinearLayout.LayoutParams lineParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lineParams.setMargins(0, 0, 0, 0);



            SettingsSectionHeader sectionHeader = new SettingsSectionHeader(program.getContext(), program.getLiteral("Check Information Screen Options"));



            ArrayList labels = new ArrayList();
            // With no tender codes the list starts empty rather than failing; otherwise each
            // element of the container becomes one list row.
            if (tenderCodes != null) {   // might be null
                labels = new ArrayList<>(Arrays.asList(tenderCodes.toArray()));
            }




            useCheckInfoCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Use Check Information"));




            if(portrait) {
                checkTenderListView = new SettingsListView(program.getContext(), program.getLiteral("Check Tender Codes:"), labels, column / 2 + border, 0);
            } else {
                checkTenderListView = new SettingsListView(program.getContext(), program.getLiteral("Check Tender Codes:"), labels, column, 0);
            }



            // Each field editor is half a column plus the border wide: 60 / 2 + 20 = 50 in
            // portrait, 20 / 2 + 20 = 30 in landscape.
            checkField1EditView = new SettingsEditView(program.getContext(), program.getLiteral("Check Field 1:"), (column / 2) + border, false, 5);
            checkField2EditView = new SettingsEditView(program.getContext(), program.getLiteral("Check Field 2:"), (column / 2) + border, false, 5);
            checkField3EditView = new SettingsEditView(program.getContext(), program.getLiteral("Check Field 3:"), (column / 2) + border, false, 5);
            checkField4EditView = new SettingsEditView(program.getContext(), program.getLiteral("Check Field 4:"), (column / 2) + border, false, 5);
            checkField5EditView = new SettingsEditView(program.getContext(), program.getLiteral("Check Field 5:"), (column / 2) + border, false, 5);


            // Portrait stacks every control in one column. Landscape packs them into three lines:
            // the checkbox with the list, fields 1 to 3, then fields 4 and 5.
            if(portrait) {
                mainLayout.addView(sectionHeader, sectionParams);

                mainLayout.addView(useCheckInfoCheckBox, controlParams);

                mainLayout.addView(checkTenderListView, listParams);

                mainLayout.addView(checkField1EditView, controlParams);
                mainLayout.addView(checkField2EditView, controlParams);
                mainLayout.addView(checkField3EditView, controlParams);
                mainLayout.addView(checkField4EditView, controlParams);
                mainLayout.addView(checkField5EditView, controlParams);
            } else {
                mainLayout.addView(sectionHeader, sectionParams);

                SettingsLineLayout tenderLine = new SettingsLineLayout(program.getContext());
                tenderLine.addView(useCheckInfoCheckBox, controlParams);
                tenderLine.addView(checkTenderListView, listParams);
                mainLayout.addView(tenderLine, lineParams);


                SettingsLineLayout field1Line = new SettingsLineLayout(program.getContext());
                field1Line.addView(checkField1EditView, settingsParams);
                field1Line.addView(checkField2EditView, settingsParams);
                field1Line.addView(checkField3EditView, settingsParams);
                mainLayout.addView(field1Line, lineParams);


                SettingsLineLayout field2Line = new SettingsLineLayout(program.getContext());
                field2Line.addView(checkField4EditView, settingsParams);
                field2Line.addView(checkField5EditView, settingsParams);
                mainLayout.addView(field2Line, lineParams);
            }


            // The listener is attached before setChecked below, so a state change there already
            // enables or disables the controls.
            useCheckInfoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The tender list and all five field editors are switched together, so they
                    // are only editable while the box is ticked.
                    if (isChecked) {
                        checkTenderListView.setEnabled(true);
                        checkTenderListView.refreshListView();

                        checkField1EditView.parmEditText.setEnabled(true);
                        checkField2EditView.parmEditText.setEnabled(true);
                        checkField3EditView.parmEditText.setEnabled(true);
                        checkField4EditView.parmEditText.setEnabled(true);
                        checkField5EditView.parmEditText.setEnabled(true);
                    } else {
                        checkTenderListView.setEnabled(false);
                        checkTenderListView.refreshListView();

                        checkField1EditView.parmEditText.setEnabled(false);
                        checkField2EditView.parmEditText.setEnabled(false);
                        checkField3EditView.parmEditText.setEnabled(false);
                        checkField4EditView.parmEditText.setEnabled(false);
                        checkField5EditView.parmEditText.setEnabled(false);
                    }
                }
            });


            // setChecked only notifies the listener when the state actually changes, so the block
            // below applies the enabled state for the unchanged case too, such as false on a box
            // that starts unchecked.
            useCheckInfoCheckBox.setChecked(useCheckInfoScreen);
            if (useCheckInfoCheckBox.isChecked()) {
                checkTenderListView.setEnabled(true);
                checkTenderListView.refreshListView();

                checkField1EditView.parmEditText.setEnabled(true);
                checkField2EditView.parmEditText.setEnabled(true);
                checkField3EditView.parmEditText.setEnabled(true);
                checkField4EditView.parmEditText.setEnabled(true);
                checkField5EditView.parmEditText.setEnabled(true);
            } else {
                checkTenderListView.setEnabled(false);
                checkTenderListView.refreshListView();

                checkField1EditView.parmEditText.setEnabled(false);
                checkField2EditView.parmEditText.setEnabled(false);
                checkField3EditView.parmEditText.setEnabled(false);
                checkField4EditView.parmEditText.setEnabled(false);
                checkField5EditView.parmEditText.setEnabled(false);
            }


            // The five field texts and useCheckInfoScreen are read once, here, so callers must set
            // them before this view is constructed; later changes to the fields do not reach the
            // screen.
            checkField1EditView.parmEditText.setText(checkField1Text);
            checkField2EditView.parmEditText.setText(checkField2Text);
            checkField3EditView.parmEditText.setText(checkField3Text);
            checkField4EditView.parmEditText.setText(checkField4Text);
            checkField5EditView.parmEditText.setText(checkField5Text);



            // mark the stored check tender codes as selected
            if (checkTenderCodes != null) {
                // Every stored entry must be a TenderCode or the cast throws. Rows are matched by
                // displayText, so two codes sharing a display text select the same row.
                if (checkTenderCodes.size() > 0) {
                    for (int i = 0, j = checkTenderCodes.size(); i < j; ++i) {
                        TenderCode tenderCode = (TenderCode) checkTenderCodes.get(i);
                        checkTenderListView.setRowSelected(tenderCode.displayText);
                    }
                }
            }



            LinearLayout.LayoutParams mainBodyParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            mainBodyParams.setMargins(0, 0, 0, 0);
            mainBodyParams.gravity = Gravity.LEFT | Gravity.TOP;

            main.addView(mainLayout, mainBodyParams);
            this.addView(main, mainParams);
            main.requestLayout();
        }
    }

  /**
   * Builds the Cards Options tab. Each section layout is shown or hidden as a unit, and the
   * listeners keep at most one payment mode checked.
   */
  public class CardsOptionsTabView extends LinearLayout
  {
    LinearLayout mainLayout = null;
    LinearLayout main = null;
    LinearLayout paymentTerminalLayout = null;
    LinearLayout eConduitTerminalLayout = null;
    LinearLayout eConduitTipsLayout = null;
    LinearLayout triPOSTerminalLayout = null;
    LinearLayout triPOSTipsLayout = null;
    LinearLayout emvGeneralLayout = null;
    Context context = null;
    int border = 20;
    int column = 0;

    public CardsOptionsTabView(Context context)
    {
      super(context);
      this.context = context;
      // This column and border belong to the tab and hide the outer fields of the same names;
      // border is 20 here. With the default viewWide of 100, portrait gives 100 - 40 = 60 and
      // landscape gives 100 / 5 = 20. portrait and viewWide must be set before the tab is
      // constructed.
      if (portrait)
        column = viewWide - (border * 2);
      else
        column = (viewWide / 5);

      // Every child is created with program.getContext() rather than the context argument, so
      // program must be non-null before construction.
      mainLayout = new LinearLayout(program.getContext());
      mainLayout.setOrientation(VERTICAL);
      mainLayout.setBackgroundResource(R.drawable.settingsbackground);
      main = new LinearLayout(program.getContext());
      main.setOrientation(VERTICAL);
      paymentTerminalLayout = new LinearLayout(program.getContext());
      paymentTerminalLayout.setOrientation(VERTICAL);
      eConduitTerminalLayout = new LinearLayout(program.getContext());
      eConduitTerminalLayout.setOrientation(VERTICAL);
      eConduitTipsLayout = new LinearLayout(program.getContext());
      eConduitTipsLayout.setOrientation(VERTICAL);
      triPOSTerminalLayout = new LinearLayout(program.getContext());
      triPOSTerminalLayout.setOrientation(VERTICAL);
      triPOSTipsLayout = new LinearLayout(program.getContext());
      triPOSTipsLayout.setOrientation(VERTICAL);
      emvGeneralLayout = new LinearLayout(program.getContext());
      emvGeneralLayout.setOrientation(VERTICAL);

      FrameLayout.LayoutParams smLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
      smLayoutParams.gravity = Gravity.CENTER_VERTICAL;
      main.setGravity(Gravity.CENTER_VERTICAL);
      main.setLayoutParams(smLayoutParams);

      LinearLayout.LayoutParams layoutParams;
      // Headers span two columns. With a column of 60 that is 120 wide, with left and top margins
      // of 20.
      layoutParams = new LinearLayout.LayoutParams(column * 2,ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.setMargins(border,border,0,0);
      LinearLayout.LayoutParams headerLayoutParams = null;
      headerLayoutParams = layoutParams;

      layoutParams = new LinearLayout.LayoutParams(column,ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.setMargins(border,border / 2,0,0);
      layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
      // These three names share one LayoutParams object, so changing a margin or gravity through
      // one changes all three.
      LinearLayout.LayoutParams horizontalCheckBoxParams = layoutParams;
      LinearLayout.LayoutParams verticalColumnCheckBoxParams = layoutParams;
      LinearLayout.LayoutParams horizontalSpinnerParams = layoutParams;

      // Integer division: a column of 100 gives (100 / 3) * 2 = 66, not 67.
      layoutParams = new LinearLayout.LayoutParams((column / 3) * 2,ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.setMargins(border,border / 2,0,0);
      layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
      LinearLayout.LayoutParams horizontalLabeledEditViewParams = layoutParams;

      layoutParams = new LinearLayout.LayoutParams((column / 3) * 2,ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.setMargins(0,border / 2,0,0);
      layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
      LinearLayout.LayoutParams verticalColumnLabeledEditViewParams = layoutParams;

      layoutParams = new LinearLayout.LayoutParams((column * 4) - (border * 2),ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.gravity = Gravity.CENTER;
      layoutParams.setMargins(0,border / 2,0,0);
      LinearLayout.LayoutParams horizontalEditViewParams = layoutParams;

      layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.setMargins(0,0,0,0);
      LinearLayout.LayoutParams lineHeaderLayoutParams = layoutParams;

      layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.setMargins(0,0,0,0);
      LinearLayout.LayoutParams lineLayoutParams = layoutParams;

      SettingsSectionHeader cardsOptionsHeaderView = new SettingsSectionHeader(program.getContext(),program.getLiteral("Cards Options"));
      SettingsSectionHeader paymentTerminalEMVOptionsHeaderView = new SettingsSectionHeader(program.getContext(),program.getLiteral("Payment Terminal EMV Options"));
      SettingsSectionHeader eConduitEMVOptionsHeaderView = new SettingsSectionHeader(program.getContext(),program.getLiteral("eConduit EMV Options"));
      SettingsSectionHeader eConduitSuggestedTipsOptionsHeaderView = new SettingsSectionHeader(program.getContext(),program.getLiteral("eConduit Suggested Tips Options"));
      SettingsSectionHeader triPOSEMVOptionsHeaderView = new SettingsSectionHeader(program.getContext(),program.getLiteral("TriPOS EMV Options"));
      SettingsSectionHeader triPOSSuggestedTipsOptionsHeaderView = new SettingsSectionHeader(program.getContext(),program.getLiteral("TriPOS Suggested Tips Options"));
      SettingsSectionHeader emvGeneralOptionsHeaderView = new SettingsSectionHeader(program.getContext(),program.getLiteral("EMV General Options"));

      ArrayList<EConduitTerminal> aryEConduitTerminalName = program.getEConduitTerminals();
      ArrayList<String> aryEConduitTerminalNameStr = new ArrayList<String>();
      // "None" is always the first entry and is selected when no terminal name is saved. A null or
      // empty terminal list leaves it the only choice.
      aryEConduitTerminalNameStr.add("None");
      if(aryEConduitTerminalName != null && aryEConduitTerminalName.size()>0)
      {
    	int count = aryEConduitTerminalName.size();
    	for(int i=0;i< count;i++)
        {
    	  EConduitTerminal conduitTerminal = (EConduitTerminal)aryEConduitTerminalName.get(i);
    	  aryEConduitTerminalNameStr.add(conduitTerminal.terminalName);
        }
      }
      
      Vector aryTriPOSTerminalNameStr = program.getTriPOSTerminals();
      ArrayList<String> aryTriPOSTerminalNameArr = new ArrayList<String>();
      aryTriPOSTerminalNameArr.add("None");
      // There is no null check here, unlike the eConduit list, so getTriPOSTerminals must return a
      // non-null Vector. Its raw entries are assumed to be Strings.
      aryTriPOSTerminalNameArr.addAll(aryTriPOSTerminalNameStr);
      
      useEConduitEMVCheckBox = new SettingsCheckBox(program.getContext(),program.getLiteral("Use eConduit EMV"));
      useManualCardsCheckBox = new SettingsCheckBox(program.getContext(),program.getLiteral("Use Manual (Swipe) Cards"));
      useUSEMVCheckBox = new SettingsCheckBox(program.getContext(),program.getLiteral("Use US (WorldPay) EMV"));
      usePaymentTerminalEMVCheckBox = new SettingsCheckBox(program.getContext(),program.getLiteral("Use Payment Terminal EMV"));
      useTriPOSEMVCheckBox = new SettingsCheckBox(program.getContext(),program.getLiteral("Use TriPOS (WorldPay) EMV"));
      askEMVGratuityCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Gratuity"));
      triPOSAskEMVGratuityCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Gratuity"));
      showSuggestedTipsCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Show Suggested Tips"));
      eConduitTerminalNameDropDown = new SettingsDropDown(program.getContext(),program.getLiteral("Terminal Name:"),aryEConduitTerminalNameStr,column / 2);
      // Four eConduit tip slots, matching the four entries of showSuggestedTipsValue and the loop
      // bound of 4.
      showSuggestedTipsValueEdit = new SettingsEditView[4];
      triPOSShowSuggestedTipsCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Show Suggested Tips"));
      triPOSAskConfirmAmountCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Confirm Amount"));
      triPOSEnableGiftCardSwipeCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Enable Gift Card Swipe"));
      triPOSTerminalNameDropDown = new SettingsDropDown(program.getContext(),program.getLiteral("Terminal Name:"),aryTriPOSTerminalNameArr,column / 2);
      // Three TriPOS tip slots, so any loop over this array must stop at 3.
      triPOSShowSuggestedTipsValueEdit = new SettingsEditView[3];
      
      emvTerminalIdEditView = new SettingsEditView(program.getContext(),program.getLiteral("Terminal ID:"),column / 4,false,5);
      emvTerminalPortEditView = new SettingsEditView(program.getContext(),program.getLiteral("Terminal Port:"),column / 4,false,5);
	  emvMaxChangeEditView = new SettingsEditView(program.getContext(),program.getLiteral("Max Change:"),column / 4,true,5);

      showSuggestedTips1ValueEditView = new SettingsEditView(program.getContext(),program.getLiteral("Tip %  1:"),column / 4,false,5);
      showSuggestedTips2ValueEditView = new SettingsEditView(program.getContext(),program.getLiteral("Tip %  2:"),column / 4,false,5);
      showSuggestedTips3ValueEditView = new SettingsEditView(program.getContext(),program.getLiteral("Tip %  3:"),column / 4,false,5);
      showSuggestedTips4ValueEditView = new SettingsEditView(program.getContext(),program.getLiteral("Tip %  4:"),column / 4,false,5);
	  // Filling the array lets the listener and the restore loop reach the fields by index.
	  showSuggestedTipsValueEdit[0] =  showSuggestedTips1ValueEditView;
	  showSuggestedTipsValueEdit[1] =  showSuggestedTips2ValueEditView;
	  showSuggestedTipsValueEdit[2] =  showSuggestedTips3ValueEditView;
	  showSuggestedTipsValueEdit[3] =  showSuggestedTips4ValueEditView;
      
      triPOSShowSuggestedTips1ValueEditView = new SettingsEditView(program.getContext(),program.getLiteral("Tip %  1:"),column / 4,false,5);
      triPOSShowSuggestedTips2ValueEditView = new SettingsEditView(program.getContext(),program.getLiteral("Tip %  2:"),column / 4,false,5);
      triPOSShowSuggestedTips3ValueEditView = new SettingsEditView(program.getContext(),program.getLiteral("Tip %  3:"),column / 4,false,5);
      triPOSShowSuggestedTipsValueEdit[0] = triPOSShowSuggestedTips1ValueEditView;
      triPOSShowSuggestedTipsValueEdit[1] = triPOSShowSuggestedTips2ValueEditView;
      triPOSShowSuggestedTipsValueEdit[2] = triPOSShowSuggestedTips3ValueEditView;

      // Checking refills every tip field from the saved showSuggestedTipsValue entries. Values
      // typed before an uncheck and recheck are therefore replaced. Only the inner parmEditText is
      // toggled here, while the initial setup below enables or disables the whole
      // SettingsEditView.
      showSuggestedTipsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked)
			{
				showSuggestedTips1ValueEditView.parmEditText.setEnabled(true);
				showSuggestedTips2ValueEditView.parmEditText.setEnabled(true);
				showSuggestedTips3ValueEditView.parmEditText.setEnabled(true);
				 showSuggestedTips4ValueEditView.parmEditText.setEnabled(true);
				 for(int i=0;i<4;i++)
				 {
					if(!(showSuggestedTipsValue[i] == null || showSuggestedTipsValue[i].isEmpty()))
					{
						showSuggestedTipsValueEdit[i].setText(showSuggestedTipsValue[i]);
					}
					else
					{
						String str = "";
						// A null or empty saved slot gets a default of 10, 15 or 20. The fourth
						// slot has no default and is set to "".
						if(i==0)
							str = "10";
						else if(i==1)
							str = "15";
						else if(i==2)
							str = "20";
						showSuggestedTipsValueEdit[i].setText(str);
					}
				 }
			}
			else
			{
				showSuggestedTips1ValueEditView.parmEditText.setEnabled(false);
				showSuggestedTips2ValueEditView.parmEditText.setEnabled(false);
				showSuggestedTips3ValueEditView.parmEditText.setEnabled(false);
				showSuggestedTips4ValueEditView.parmEditText.setEnabled(false);
			}
			
		}
      });
      
      // Same refill rule as the eConduit tips, but over three slots. triPOSShowSuggestedTipsValue
      // has four entries; index 3 is never read or shown.
      triPOSShowSuggestedTipsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

  		@Override
  		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
  			if(isChecked)
  			{
  				triPOSShowSuggestedTips1ValueEditView.parmEditText.setEnabled(true);
  				triPOSShowSuggestedTips2ValueEditView.parmEditText.setEnabled(true);
  				triPOSShowSuggestedTips3ValueEditView.parmEditText.setEnabled(true);
  				 
   				 for(int i=0;i<3;i++)
   				 {
					if(!(triPOSShowSuggestedTipsValue[i] == null || triPOSShowSuggestedTipsValue[i].isEmpty()))
					{
						triPOSShowSuggestedTipsValueEdit[i].setText(triPOSShowSuggestedTipsValue[i]);
					}
					else
					{
						String str = "";
						if(i==0)
							str = "10";
						else if(i==1)
							str = "15";
						else if(i==2)
							str = "20";
						triPOSShowSuggestedTipsValueEdit[i].setText(str);
					}
   				 }
  			}
  			else
  			{
  				triPOSShowSuggestedTips1ValueEditView.parmEditText.setEnabled(false);
  				triPOSShowSuggestedTips2ValueEditView.parmEditText.setEnabled(false);
  				triPOSShowSuggestedTips3ValueEditView.parmEditText.setEnabled(false);
  			}
  			
  		}
        });

      // Checking manual cards unchecks every EMV mode and hides all their sections. Unchecking it
      // does nothing, so a section only comes back when another mode is picked.
      useManualCardsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
          public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
          {
            if (isChecked)
            {
              useEConduitEMVCheckBox.setChecked(false);
              usePaymentTerminalEMVCheckBox.setChecked(false);
              useTriPOSEMVCheckBox.setChecked(false);
              paymentTerminalLayout.setVisibility(GONE);
              eConduitTerminalLayout.setVisibility(GONE);
              eConduitTipsLayout.setVisibility(GONE);
              triPOSTerminalLayout.setVisibility(GONE);
              triPOSTipsLayout.setVisibility(GONE);
              // useUSEMVCheckBox is cleared only on a PAX handheld, the only case where it is
              // placed in the layout and given its own listener.
              if(program.isPaxHandheld())
              {
            	  useUSEMVCheckBox.setChecked(false);
              }
              emvGeneralLayout.setVisibility(GONE);
            }
          }
        });

      // On other devices the US EMV box has no listener, so its state never changes the other
      // modes or sections.
      if(program.isPaxHandheld())
      {
	  useUSEMVCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
      {
        public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
        {
           if (isChecked)
           {
              useManualCardsCheckBox.setChecked(false);
              useEConduitEMVCheckBox.setChecked(false);
              usePaymentTerminalEMVCheckBox.setChecked(false);
              paymentTerminalLayout.setVisibility(GONE);
              eConduitTerminalLayout.setVisibility(GONE);
              eConduitTipsLayout.setVisibility(GONE);
              triPOSTerminalLayout.setVisibility(GONE);
              triPOSTipsLayout.setVisibility(GONE);
              emvGeneralLayout.setVisibility(GONE);
              
            }
         }
      });
      }

      useEConduitEMVCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
          public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
          {
            if (isChecked)
            {
              // Any EMV mode shows the general options. Only checking manual cards or US EMV hides
              // them again; unchecking this box does not.
              emvGeneralLayout.setVisibility(VISIBLE);
              useManualCardsCheckBox.setChecked(false);
              usePaymentTerminalEMVCheckBox.setChecked(false);
              useTriPOSEMVCheckBox.setChecked(false);
              paymentTerminalLayout.setVisibility(GONE);
              eConduitTerminalLayout.setVisibility(VISIBLE);
              eConduitTipsLayout.setVisibility(VISIBLE);
              triPOSTerminalLayout.setVisibility(GONE);
              triPOSTipsLayout.setVisibility(GONE);
              if(program.isPaxHandheld())
               useUSEMVCheckBox.setChecked(false);
            }
            else
            {
              eConduitTerminalLayout.setVisibility(GONE);
              eConduitTipsLayout.setVisibility(GONE);
            }
          }
        });
        
        useTriPOSEMVCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
          public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
          {
            if (isChecked)
            {
              emvGeneralLayout.setVisibility(VISIBLE);
              useManualCardsCheckBox.setChecked(false);
              usePaymentTerminalEMVCheckBox.setChecked(false);
              useEConduitEMVCheckBox.setChecked(false);
              paymentTerminalLayout.setVisibility(GONE);
              eConduitTerminalLayout.setVisibility(GONE);
              eConduitTipsLayout.setVisibility(GONE);
              triPOSTerminalLayout.setVisibility(VISIBLE);
              triPOSTipsLayout.setVisibility(VISIBLE);
              if(program.isPaxHandheld())
              useUSEMVCheckBox.setChecked(false);
            }
            else
            {
              triPOSTerminalLayout.setVisibility(GONE);
              triPOSTipsLayout.setVisibility(GONE);
            }
          }
        });

      usePaymentTerminalEMVCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
          public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
          {
            if (isChecked)
            {
              emvGeneralLayout.setVisibility(VISIBLE);
              useManualCardsCheckBox.setChecked(false);
              useEConduitEMVCheckBox.setChecked(false);
              useTriPOSEMVCheckBox.setChecked(false);
              paymentTerminalLayout.setVisibility(VISIBLE);
              eConduitTerminalLayout.setVisibility(GONE);
              eConduitTipsLayout.setVisibility(GONE);
              triPOSTerminalLayout.setVisibility(GONE);
              triPOSTipsLayout.setVisibility(GONE);
              if(program.isPaxHandheld())
                 useUSEMVCheckBox.setChecked(false);
            }
            else
            {
              paymentTerminalLayout.setVisibility(GONE);
            }
          }
        });

      if (portrait)
      {
        mainLayout.addView(cardsOptionsHeaderView,headerLayoutParams);
        LinearLayout lineLayout = new SettingsLineLayout(program.getContext());
        lineLayout.addView(useManualCardsCheckBox,horizontalCheckBoxParams);
        lineLayout.addView(useEConduitEMVCheckBox,horizontalCheckBoxParams);
        mainLayout.addView(lineLayout,lineLayoutParams);
        
        lineLayout = new SettingsLineLayout(program.getContext());
        lineLayout.addView(useTriPOSEMVCheckBox,horizontalCheckBoxParams);
        mainLayout.addView(lineLayout,lineLayoutParams);
        
        lineLayout = new SettingsLineLayout(program.getContext());
        if(program.isPaxHandheld())
         lineLayout.addView(useUSEMVCheckBox,lineLayoutParams);
        lineLayout.addView(usePaymentTerminalEMVCheckBox,horizontalCheckBoxParams);
        
        mainLayout.addView(lineLayout,lineLayoutParams);
        
        // add the payment terminal emv lines to the list

        paymentTerminalLayout.addView(paymentTerminalEMVOptionsHeaderView,headerLayoutParams);
        lineLayout = new SettingsLineLayout(program.getContext());
        lineLayout.addView(emvTerminalIdEditView,horizontalCheckBoxParams);
        lineLayout.addView(emvTerminalPortEditView,horizontalCheckBoxParams);
        paymentTerminalLayout.addView(lineLayout,lineLayoutParams);
        mainLayout.addView(paymentTerminalLayout,lineLayoutParams);
        
        // add the eConduit terminal emv lines to the list

        eConduitTerminalLayout.addView(eConduitEMVOptionsHeaderView,headerLayoutParams);
        lineLayout = new SettingsLineLayout(program.getContext());
        lineLayout.addView(askEMVGratuityCheckBox, horizontalCheckBoxParams);
        lineLayout.addView(eConduitTerminalNameDropDown,horizontalSpinnerParams);
        eConduitTerminalLayout.addView(lineLayout,lineLayoutParams);
        
        // add the triPOS emv settings
        
        triPOSTerminalLayout.addView(triPOSEMVOptionsHeaderView,headerLayoutParams);
        lineLayout = new SettingsLineLayout(program.getContext());
        lineLayout.addView(triPOSAskEMVGratuityCheckBox,horizontalCheckBoxParams);
        lineLayout.addView(triPOSTerminalNameDropDown,horizontalSpinnerParams);
        lineLayout.addView(triPOSAskConfirmAmountCheckBox, horizontalCheckBoxParams);
        triPOSTerminalLayout.addView(lineLayout,lineLayoutParams);
        lineLayout = new SettingsLineLayout(program.getContext());
        lineLayout.addView(showSuggestedTipsCheckBox,horizontalCheckBoxParams);
        // This row goes into eConduitTerminalLayout, below the gratuity and terminal name row,
        // even though it is built after the TriPOS rows.
        eConduitTerminalLayout.addView(lineLayout, lineLayoutParams);
        mainLayout.addView(eConduitTerminalLayout,lineLayoutParams);
        
        // add the eConduit terminal tips settings
        
        eConduitTipsLayout.addView(eConduitSuggestedTipsOptionsHeaderView,headerLayoutParams);
        lineLayout = new SettingsLineLayout(program.getContext());
        lineLayout.addView(showSuggestedTips1ValueEditView,verticalColumnLabeledEditViewParams);
        lineLayout.addView(showSuggestedTips2ValueEditView,verticalColumnLabeledEditViewParams);
        eConduitTipsLayout.addView(lineLayout,lineLayoutParams);
        lineLayout = new SettingsLineLayout(program.getContext());
        lineLayout.addView(showSuggestedTips3ValueEditView,verticalColumnLabeledEditViewParams);
        lineLayout.addView(showSuggestedTips4ValueEditView,verticalColumnLabeledEditViewParams);
        eConduitTipsLayout.addView(lineLayout,lineLayoutParams);
        mainLayout.addView(eConduitTipsLayout,lineLayoutParams);
        
        // add the triPOS terminal tips settings
        
        triPOSTipsLayout.addView(triPOSSuggestedTipsOptionsHeaderView,headerLayoutParams);
        lineLayout = new SettingsLineLayout(program.getContext());
        lineLayout.addView(triPOSShowSuggestedTips1ValueEditView,verticalColumnLabeledEditViewParams);
        lineLayout.addView(triPOSShowSuggestedTips2ValueEditView,verticalColumnLabeledEditViewParams);
        triPOSTipsLayout.addView(lineLayout,lineLayoutParams);
        lineLayout = new SettingsLineLayout(program.getContext());
        lineLayout.addView(triPOSShowSuggestedTips3ValueEditView,verticalColumnLabeledEditViewParams);
        triPOSTipsLayout.addView(lineLayout,lineLayoutParams);
        mainLayout.addView(triPOSTipsLayout,lineLayoutParams);
                
        // add the emv general options
        
        emvGeneralLayout.addView(emvGeneralOptionsHeaderView,headerLayoutParams);
        lineLayout = new SettingsLineLayout(program.getContext());
        lineLayout.addView(emvMaxChangeEditView,horizontalCheckBoxParams);
        emvGeneralLayout.addView(lineLayout,lineLayoutParams);
        mainLayout.addView(emvGeneralLayout,lineLayoutParams);
        
      }
      else
      {
        // Landscape puts all four mode boxes on one row, and each section's tip fields on a single
        // row.
        mainLayout.addView(cardsOptionsHeaderView,headerLayoutParams);
        LinearLayout lineLayout = new SettingsLineLayout(program.getContext());
        lineLayout.addView(useManualCardsCheckBox,verticalColumnCheckBoxParams);
        lineLayout.addView(useEConduitEMVCheckBox,verticalColumnCheckBoxParams);
        lineLayout.addView(useTriPOSEMVCheckBox,verticalColumnCheckBoxParams);
        lineLayout.addView(usePaymentTerminalEMVCheckBox,verticalColumnCheckBoxParams);
        mainLayout.addView(lineLayout,lineLayoutParams);
        
        // add the payment terminal emv lines to the list

        paymentTerminalLayout.addView(paymentTerminalEMVOptionsHeaderView,headerLayoutParams);
        lineLayout = new SettingsLineLayout(program.getContext());
        lineLayout.addView(emvTerminalIdEditView,horizontalLabeledEditViewParams);
        lineLayout.addView(emvTerminalPortEditView,horizontalLabeledEditViewParams);
        paymentTerminalLayout.addView(lineLayout,lineLayoutParams);
        mainLayout.addView(paymentTerminalLayout,lineLayoutParams);
        
        // add the eConduit terminal emv lines to the list

        eConduitTerminalLayout.addView(eConduitEMVOptionsHeaderView,headerLayoutParams);
        lineLayout = new SettingsLineLayout(program.getContext());
        lineLayout.addView(askEMVGratuityCheckBox, horizontalLabeledEditViewParams);
        lineLayout.addView(eConduitTerminalNameDropDown,horizontalSpinnerParams);
        lineLayout.addView(showSuggestedTipsCheckBox,horizontalSpinnerParams);
        eConduitTerminalLayout.addView(lineLayout,lineLayoutParams);
        mainLayout.addView(eConduitTerminalLayout,lineLayoutParams);
        
        // add the triPOS emv lines to the list

        triPOSTerminalLayout.addView(triPOSEMVOptionsHeaderView,headerLayoutParams);
        lineLayout = new SettingsLineLayout(program.getContext());
        lineLayout.addView(triPOSAskEMVGratuityCheckBox, horizontalLabeledEditViewParams);
        lineLayout.addView(triPOSTerminalNameDropDown,horizontalSpinnerParams);
        lineLayout.addView(triPOSShowSuggestedTipsCheckBox,horizontalSpinnerParams);
        lineLayout.addView(triPOSAskConfirmAmountCheckBox, horizontalSpinnerParams);
        triPOSTerminalLayout.addView(lineLayout,lineLayoutParams);
        mainLayout.addView(triPOSTerminalLayout,lineLayoutParams);
        lineLayout = new SettingsLineLayout(program.getContext());
        lineLayout.addView(triPOSEnableGiftCardSwipeCheckBox, horizontalLabeledEditViewParams);
        // A row can still be added after triPOSTerminalLayout is attached to mainLayout. This one
        // appears below the TriPOS options row.
        triPOSTerminalLayout.addView(lineLayout,lineLayoutParams);
        
        // add the eConduit terminal tips settings
        
        eConduitTipsLayout.addView(eConduitSuggestedTipsOptionsHeaderView,headerLayoutParams);
        lineLayout = new SettingsLineLayout(program.getContext());
        lineLayout.addView(showSuggestedTips1ValueEditView,verticalColumnLabeledEditViewParams);
        lineLayout.addView(showSuggestedTips2ValueEditView,verticalColumnLabeledEditViewParams);
        lineLayout.addView(showSuggestedTips3ValueEditView,verticalColumnLabeledEditViewParams);
        lineLayout.addView(showSuggestedTips4ValueEditView,verticalColumnLabeledEditViewParams);
        eConduitTipsLayout.addView(lineLayout,lineHeaderLayoutParams);
        mainLayout.addView(eConduitTipsLayout,lineLayoutParams);
        
        // add the triPOS terminal tips settings
        
        triPOSTipsLayout.addView(triPOSSuggestedTipsOptionsHeaderView,headerLayoutParams);
        lineLayout = new SettingsLineLayout(program.getContext());
        lineLayout.addView(triPOSShowSuggestedTips1ValueEditView,verticalColumnLabeledEditViewParams);
        lineLayout.addView(triPOSShowSuggestedTips2ValueEditView,verticalColumnLabeledEditViewParams);
        lineLayout.addView(triPOSShowSuggestedTips3ValueEditView,verticalColumnLabeledEditViewParams);
        triPOSTipsLayout.addView(lineLayout,lineHeaderLayoutParams);
        mainLayout.addView(triPOSTipsLayout,lineLayoutParams);
        
        // add the emv general settings
        
        emvGeneralLayout.addView(emvGeneralOptionsHeaderView,headerLayoutParams);
        lineLayout = new SettingsLineLayout(program.getContext());
        lineLayout.addView(emvMaxChangeEditView,verticalColumnLabeledEditViewParams);
        emvGeneralLayout.addView(lineLayout,lineLayoutParams);
        
        mainLayout.addView(emvGeneralLayout,lineLayoutParams);
      }

      // Saved flags are applied only after every listener is attached, so each setChecked(true)
      // runs that mode's listener and unchecks the modes applied before it. If several saved flags
      // are true, the last one in the order eConduit, TriPOS, manual cards, US EMV, payment
      // terminal stays checked. For example, eConduit and payment terminal both true ends with
      // only payment terminal checked. US EMV takes part in this only on a PAX handheld. A
      // listener fires only when the state actually changes, so a false flag on an unchecked box
      // does nothing.
      useEConduitEMVCheckBox.setChecked(useEConduitEMV);
      useTriPOSEMVCheckBox.setChecked(useTriPOSEMV);
      askEMVGratuityCheckBox.setChecked(askEConduitGratuity);
      triPOSAskEMVGratuityCheckBox.setChecked(askTriPOSGratuity);
      triPOSAskConfirmAmountCheckBox.setChecked(askTriPOSConfirmAmount);
      triPOSEnableGiftCardSwipeCheckBox.setChecked(enableTriPOSGiftCardSwipe);
      
      // A null or empty saved name selects the "None" entry added first to the list.
      if(eConduitTerminalName != null && !eConduitTerminalName.isEmpty())
      {
    	  eConduitTerminalNameDropDown.setItemSelected(eConduitTerminalName);
      }
      else
      {
    	  eConduitTerminalNameDropDown.setItemSelected("None");
      }
      
      if(triPOSTerminalName != null && !triPOSTerminalName.isEmpty())
      {
    	  triPOSTerminalNameDropDown.setItemSelected(triPOSTerminalName);
      }
      else
      {
    	  triPOSTerminalNameDropDown.setItemSelected("None");
      }
      
      // A true saved flag makes the listener above fill and enable the tip fields now, and the
      // loop below fills them again with the same values. A false flag fires nothing, so the
      // fields are not filled.
      showSuggestedTipsCheckBox.setChecked(showSuggestedTips);
      triPOSShowSuggestedTipsCheckBox.setChecked(triPOSShowSuggestedTips);
      
      if(showSuggestedTips)
      {
    	  
    	  for(int i=0;i<4;i++)
    	  {
	    	  if(!(showSuggestedTipsValue[i] == null || showSuggestedTipsValue[i].isEmpty()))
	    	  {
	    		  showSuggestedTipsValueEdit[i].setText(showSuggestedTipsValue[i]);
	    	  }
	    	  else
	    	  {
	    		  String str = "";
	    		  if(i==0)
	    			  str = "10";
	    		  else if(i==1)
	    			  str = "15";
	    		  else if(i==2)
	    			  str = "20";
	    		  showSuggestedTipsValueEdit[i].setText(str);
	    	  }
    	  }
      }
      
      
  	  // Enables the whole SettingsEditView to match the saved flag; later toggles through the
  	  // listener touch only parmEditText.
  	  showSuggestedTips1ValueEditView.setEnabled(showSuggestedTips);
  	  showSuggestedTips2ValueEditView.setEnabled(showSuggestedTips);
  	  showSuggestedTips3ValueEditView.setEnabled(showSuggestedTips);
  	  showSuggestedTips4ValueEditView.setEnabled(showSuggestedTips);
  	  
  	  if(triPOSShowSuggestedTips)
      {
    	  
    	  for(int i=0;i<3;i++)
    	  {
	    	  if(!(triPOSShowSuggestedTipsValue[i] == null || triPOSShowSuggestedTipsValue[i].isEmpty()))
	    	  {
	    		  triPOSShowSuggestedTipsValueEdit[i].setText(triPOSShowSuggestedTipsValue[i]);
	    	  }
	    	  else
	    	  {
	    		  String str = "";
	    		  if(i==0)
	    			  str = "10";
	    		  else if(i==1)
	    			  str = "15";
	    		  else if(i==2)
	    			  str = "20";
	    		  triPOSShowSuggestedTipsValueEdit[i].setText(str);
	    	  }
    	  }
      }
      
      
  	  triPOSShowSuggestedTips1ValueEditView.setEnabled(triPOSShowSuggestedTips);
  	  triPOSShowSuggestedTips2ValueEditView.setEnabled(triPOSShowSuggestedTips);
  	  triPOSShowSuggestedTips3ValueEditView.setEnabled(triPOSShowSuggestedTips);

      useManualCardsCheckBox.setChecked(useManualCards);
      useUSEMVCheckBox.setChecked(useUSEMV);
      usePaymentTerminalEMVCheckBox.setChecked(usePaymentTerminalEMV);
      emvTerminalIdEditView.setText(paymentTerminalId);
      // A null or empty port is replaced by 17000, and the field itself is updated.
      // paymentTerminalPort is therefore no longer empty after the tab is built, even if the user
      // changes nothing.
      if (paymentTerminalPort == null || paymentTerminalPort.isEmpty())
          paymentTerminalPort = "17000";
      emvTerminalPortEditView.setText(paymentTerminalPort);
      emvMaxChangeEditView.setText(emvMaxChange);

      // Visibility is worked out again here from the final checkbox states, because listeners did
      // not run for boxes that stayed unchecked. The blocks run in order and a later block
      // overrides an earlier one, so the last assignment to each section decides it. Any checked
      // EMV mode shows emvGeneralLayout; otherwise it keeps whatever the listeners left, which is
      // its default when nothing was checked.
      if (useManualCardsCheckBox.isChecked())
      {
        paymentTerminalLayout.setVisibility(GONE);
        eConduitTerminalLayout.setVisibility(GONE);
        eConduitTipsLayout.setVisibility(GONE);
        triPOSTerminalLayout.setVisibility(GONE);
        triPOSTipsLayout.setVisibility(GONE);
        emvGeneralLayout.setVisibility(GONE);
      }

      if (useEConduitEMVCheckBox.isChecked())
      {
        eConduitTerminalLayout.setVisibility(VISIBLE);
        eConduitTipsLayout.setVisibility(VISIBLE);
        triPOSTerminalLayout.setVisibility(GONE);
        triPOSTipsLayout.setVisibility(GONE);
        emvGeneralLayout.setVisibility(VISIBLE);
      }
      else
      {
        eConduitTerminalLayout.setVisibility(GONE);
        eConduitTipsLayout.setVisibility(GONE);
      }
      
      if (useTriPOSEMVCheckBox.isChecked())
      {
        eConduitTerminalLayout.setVisibility(GONE);
        eConduitTipsLayout.setVisibility(GONE);
        triPOSTerminalLayout.setVisibility(VISIBLE);
        triPOSTipsLayout.setVisibility(VISIBLE);
        emvGeneralLayout.setVisibility(VISIBLE);
      }
      else
      {
        triPOSTerminalLayout.setVisibility(GONE);
        triPOSTipsLayout.setVisibility(GONE);
      }

      if (usePaymentTerminalEMVCheckBox.isChecked())
      {
    	paymentTerminalLayout.setVisibility(VISIBLE);
        eConduitTerminalLayout.setVisibility(GONE);
        eConduitTipsLayout.setVisibility(GONE);
        triPOSTerminalLayout.setVisibility(GONE);
        triPOSTipsLayout.setVisibility(GONE);
        emvGeneralLayout.setVisibility(VISIBLE);
      }
      else
      {
        paymentTerminalLayout.setVisibility(GONE);
      }

      layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
      layoutParams.setMargins(0,0,0,0);
      layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
      main.addView(mainLayout,layoutParams);
      addView(main,smLayoutParams);
      main.requestLayout();
    }
  }

    /**
     * Builds the Cards Options tab. A checkbox row picks PAX, Wisepay or Payment Terminal EMV, and
     * a section under it holds each option's fields.
     */
    public class ILCardsOptionsTabView extends LinearLayout
    {
        LinearLayout mainLayout = null;
        LinearLayout main = null;
        LinearLayout paxEMVLayout = null;
        LinearLayout paymentTerminalLayout = null;
        LinearLayout wisepayLayout = null;

        int border = 20;
        int column = 0;

        Context context;

        public ILCardsOptionsTabView(Context context)
        {
            super(context);

            this.context = context;
            // Portrait gives one wide column and landscape one fifth of the width. With viewWide
            // 100 and border 20, portrait is 100 - 40 = 60 and landscape is 100 / 5 = 20.
            if (portrait)
                column = viewWide - border*2;
            else
                column = viewWide / 5;
            mainLayout = new LinearLayout(program.getContext());
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            mainLayout.setBackgroundResource(R.drawable.settingsbackground);

            main = new LinearLayout(program.getContext());
            main.setOrientation(LinearLayout.VERTICAL);

            paxEMVLayout = new LinearLayout(program.getContext());
            paxEMVLayout.setOrientation(LinearLayout.VERTICAL);

            paymentTerminalLayout = new LinearLayout(program.getContext());
            paymentTerminalLayout.setOrientation(LinearLayout.VERTICAL);

            wisepayLayout = new LinearLayout(program.getContext());
            wisepayLayout.setOrientation(LinearLayout.VERTICAL);

            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            frameLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            main.setGravity(Gravity.CENTER_VERTICAL);
            main.setLayoutParams(frameLayoutParams);

            // Section headers are two columns wide: 120 in portrait or 40 in landscape with the
            // numbers above.
            LinearLayout.LayoutParams columnLayoutParams = new LinearLayout.LayoutParams(column * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            columnLayoutParams.setMargins(border, border, 0, 0);

            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemLayoutParams.setMargins(border, border/2, 0, 0);
            itemLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

            // Integer division comes first. A column of 60 gives 40, and a column of 20 gives 20 /
            // 3 = 6, times 2 = 12.
            LinearLayout.LayoutParams itemLayoutParams2 = new LinearLayout.LayoutParams((column / 3) * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemLayoutParams2.setMargins(border, border/2, 0, 0);
            itemLayoutParams2.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

            LinearLayout.LayoutParams itemLayoutParams3 = new LinearLayout.LayoutParams((column / 3)*2, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemLayoutParams3.setMargins(0, border/2, 0, 0);
            itemLayoutParams3.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

            // Four columns minus both borders. A column of 20 gives 80 - 40 = 40.
            LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams((column * 4) - (border*2), ViewGroup.LayoutParams.WRAP_CONTENT);
            titleLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            titleLayoutParams.setMargins(0, border/2, 0, 0);

            LinearLayout.LayoutParams borderLayoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            borderLayoutParams1.setMargins(0, 0, 0, 0);

            LinearLayout.LayoutParams borderLayoutParams0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            borderLayoutParams0.setMargins(0, 0, 0, 0);

            SettingsSectionHeader cardOptionsHeader = new SettingsSectionHeader(program.getContext(), program.getLiteral("Cards Options"));
            SettingsSectionHeader paxEMVSettingsHeader = new SettingsSectionHeader(program.getContext(), program.getLiteral("PAX EMV Options"));
            SettingsSectionHeader paymentTerminalEMVSettingsHeader = new SettingsSectionHeader(program.getContext(), program.getLiteral("Payment Terminal EMV Options"));
            SettingsSectionHeader wisepaySettingsHeader = new SettingsSectionHeader(program.getContext(), program.getLiteral("Wisepay EMV Options"));

            // Both currency dropdowns are given this same list instance.
            final ArrayList<String> paxEMVGatewayList = new ArrayList<>(Arrays.asList("SHVA", "Pelecard"));
            final ArrayList<String> paxEMVCurrencyList = new ArrayList<>(Arrays.asList("Shekel (ILS)", "US Dollars (USD)"));

            // This checkbox exists only on a PAX terminal or PAX handheld. Elsewhere it stays
            // null, so every later use is behind the same PAX check.
            if (program.isPaxTerminal())
                usePaxEMVCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Use PAX (Q20) EMV"));
            else
            {
                if (program.isPaxHandheld())
                    usePaxEMVCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Use PAX EMV"));
            }
            useWisepayEMVCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Use Wisepay EMV"));
            usePaymentTerminalEMVCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Use Payment Terminal EMV"));

            paxGatewayDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("EMV Gateway:"), paxEMVGatewayList, column);
            paxCurrencyDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Currency Type:"), paxEMVCurrencyList, column);
            wisepayCurrencyDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Currency Type:"), paxEMVCurrencyList, column);

            emvTerminalIdEditView = new SettingsEditView(program.getContext(), program.getLiteral("Terminal ID:"), column, false, 5);
            emvTerminalPortEditView = new SettingsEditView(program.getContext(), program.getLiteral("Terminal Port:"), column, false, 5);

            // The listener can only be attached when the PAX checkbox was created.
            if (program.isPaxTerminal() || program.isPaxHandheld())
                usePaxEMVCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        // PAX and Wisepay exclude each other. Unchecking Wisepay here also fires
                        // its own listener, which hides its section.
                        if (isChecked)
                        {
                            useWisepayEMVCheckBox.setChecked(false);
                            wisepayLayout.setVisibility(View.GONE);

                            paxEMVLayout.setVisibility(View.GONE);

                            paymentTerminalLayout.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            paxEMVLayout.setVisibility(View.GONE);
                            paxEMVLayout.setVisibility(View.GONE);
                            paymentTerminalLayout.setVisibility(View.GONE);
                        }
                    }
                });

            usePaymentTerminalEMVCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // Payment Terminal and Wisepay exclude each other. setChecked(false) fires the
                    // Wisepay listener only if that box was checked.
                    if (isChecked)
                    {
                        paymentTerminalLayout.setVisibility(View.VISIBLE);
                        useWisepayEMVCheckBox.setChecked(false);
                        wisepayLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        // Unchecking shows the Wisepay section without changing the Wisepay
                        // checkbox.
                        wisepayLayout.setVisibility(View.VISIBLE);
                        paymentTerminalLayout.setVisibility(View.GONE);
                    }
                }
            });

            // Checking Wisepay clears every other option. Clearing those boxes fires their
            // listeners, which set their sections' visibility. On devices that are not PAX, only
            // the payment terminal box exists to clear.
            useWisepayEMVCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if (isChecked)
                    {
                        if (program.isPaxTerminal() || program.isPaxHandheld())
                        {
                            usePaxEMVCheckBox.setChecked(false);
                            paxEMVLayout.setVisibility(View.GONE);
                            usePaymentTerminalEMVCheckBox.setChecked(false);
                            paymentTerminalLayout.setVisibility(View.GONE);
                        }
                        else
                        {
                            usePaymentTerminalEMVCheckBox.setChecked(false);
                            paymentTerminalLayout.setVisibility(View.GONE);
                        }
                        wisepayLayout.setVisibility(View.VISIBLE);
                    }
                    else
                        wisepayLayout.setVisibility(View.GONE);
                }
            });

            // Sections are always added in this order: header, checkbox row, PAX, payment
            // terminal, Wisepay. Hidden sections are GONE, so they take no space.
            if (portrait)
            {
                mainLayout.addView(cardOptionsHeader, columnLayoutParams);
                SettingsLineLayout cardSelectionLineLayout = new SettingsLineLayout(program.getContext());
                if (program.isPaxTerminal() || program.isPaxHandheld())
                    cardSelectionLineLayout.addView(usePaxEMVCheckBox, itemLayoutParams);
                cardSelectionLineLayout.addView(useWisepayEMVCheckBox, itemLayoutParams);
                cardSelectionLineLayout.addView(usePaymentTerminalEMVCheckBox, itemLayoutParams);
                mainLayout.addView(cardSelectionLineLayout, borderLayoutParams0);

                if (program.isPaxTerminal() || program.isPaxHandheld())
                {
                    paxEMVLayout.addView(paxEMVSettingsHeader, columnLayoutParams);
                    SettingsLineLayout paxEMVSettingsLineLayout = new SettingsLineLayout(program.getContext());
                    paxEMVSettingsLineLayout.addView(paxGatewayDropDown, itemLayoutParams);
                    paxEMVSettingsLineLayout.addView(paxCurrencyDropDown, itemLayoutParams);
                    paxEMVLayout.addView(paxEMVSettingsLineLayout, borderLayoutParams0);
                    mainLayout.addView(paxEMVLayout, borderLayoutParams0);
                }

                paymentTerminalLayout.addView(paymentTerminalEMVSettingsHeader, columnLayoutParams);
                paymentTerminalLayout.addView(emvTerminalIdEditView, itemLayoutParams);
                paymentTerminalLayout.addView(emvTerminalPortEditView, itemLayoutParams);
                mainLayout.addView(paymentTerminalLayout, borderLayoutParams0);

                wisepayLayout.addView(wisepaySettingsHeader, columnLayoutParams);
                SettingsLineLayout wisepaySettingsLineLayout = new SettingsLineLayout(program.getContext());
                wisepaySettingsLineLayout.addView(wisepayCurrencyDropDown, itemLayoutParams);
                wisepayLayout.addView(wisepaySettingsLineLayout, borderLayoutParams0);
                mainLayout.addView(wisepayLayout, borderLayoutParams0);
            }
            else
            {
                // Landscape puts the terminal ID and port side by side on one line. Portrait
                // stacks them.
                mainLayout.addView(cardOptionsHeader, columnLayoutParams);
                SettingsLineLayout cardSelectionLineLayout = new SettingsLineLayout(program.getContext());
                if (program.isPaxTerminal() || program.isPaxHandheld())
                    cardSelectionLineLayout.addView(usePaxEMVCheckBox, itemLayoutParams);
                cardSelectionLineLayout.addView(useWisepayEMVCheckBox, itemLayoutParams);
                cardSelectionLineLayout.addView(usePaymentTerminalEMVCheckBox, itemLayoutParams);
                mainLayout.addView(cardSelectionLineLayout, borderLayoutParams0);

                // In landscape the PAX section is added only on a PAX terminal, not on a handheld.
                if (program.isPaxTerminal())
                {
                    paxEMVLayout.addView(paxEMVSettingsHeader, columnLayoutParams);
                    SettingsLineLayout paxEMVSettingsLineLayout = new SettingsLineLayout(program.getContext());
                    paxEMVSettingsLineLayout.addView(paxGatewayDropDown, itemLayoutParams);
                    paxEMVSettingsLineLayout.addView(paxCurrencyDropDown, itemLayoutParams);
                    paxEMVLayout.addView(paxEMVSettingsLineLayout, borderLayoutParams0);
                    mainLayout.addView(paxEMVLayout, borderLayoutParams0);
                }

                paymentTerminalLayout.addView(paymentTerminalEMVSettingsHeader, columnLayoutParams);
                SettingsLineLayout paymentTerminalEMVSettingsLineLayout = new SettingsLineLayout(program.getContext());
                paymentTerminalEMVSettingsLineLayout.addView(emvTerminalIdEditView, itemLayoutParams);
                paymentTerminalEMVSettingsLineLayout.addView(emvTerminalPortEditView, itemLayoutParams);
                paymentTerminalLayout.addView(paymentTerminalEMVSettingsLineLayout, borderLayoutParams0);
                mainLayout.addView(paymentTerminalLayout, borderLayoutParams0);

                wisepayLayout.addView(wisepaySettingsHeader, columnLayoutParams);
                SettingsLineLayout wisepaySettingsLineLayout = new SettingsLineLayout(program.getContext());
                wisepaySettingsLineLayout.addView(wisepayCurrencyDropDown, itemLayoutParams);
                wisepayLayout.addView(wisepaySettingsLineLayout, borderLayoutParams0);
                mainLayout.addView(wisepayLayout, borderLayoutParams0);
            }

            // Saved values are applied after all listeners are attached, so each setChecked that
            // changes a box also runs its listener. The explicit visibility calls that follow set
            // the final state.
            if (program.isPaxTerminal() || program.isPaxHandheld())
            {
                usePaxEMVCheckBox.setChecked(usePaxEMV);
                paxGatewayDropDown.setItemSelected(paxGateway);
                paxCurrencyDropDown.setItemSelected(paxCurrency);
                // On PAX devices the payment terminal checkbox is hidden. Its section is hidden
                // here too, but the next block can show it again when usePaymentTerminalEMV is
                // set.
                usePaymentTerminalEMVCheckBox.setVisibility(View.GONE);
                paymentTerminalLayout.setVisibility(View.GONE);
                if (usePaxEMVCheckBox.isChecked())
                    paxEMVLayout.setVisibility(View.VISIBLE);
                else
                    paxEMVLayout.setVisibility(View.GONE);
            }
            usePaymentTerminalEMVCheckBox.setChecked(usePaymentTerminalEMV);
            if (usePaymentTerminalEMV)
            {
                // The terminal fields are filled only when that option is on. Otherwise they keep
                // their starting text.
                emvTerminalIdEditView.setText(paymentTerminalId);
                emvTerminalPortEditView.setText(paymentTerminalPort);
                paymentTerminalLayout.setVisibility(View.VISIBLE);
            }

            // This block runs last, so a checked Wisepay box hides the payment terminal section
            // even if that option was also saved as on.
            useWisepayEMVCheckBox.setChecked(useWisepayEMV);
            // The Wisepay currency starts from the stored paxCurrency value.
            wisepayCurrencyDropDown.setItemSelected(paxCurrency);
            if (useWisepayEMVCheckBox.isChecked())
            {
                wisepayLayout.setVisibility(View.VISIBLE);
                paymentTerminalLayout.setVisibility(View.GONE);
            }
            else
                wisepayLayout.setVisibility(View.GONE);

            LinearLayout.LayoutParams mainViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mainViewLayoutParams.setMargins(0, 0, 0, 0);
            mainViewLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            main.addView(mainLayout, mainViewLayoutParams);

            addView(main, frameLayoutParams);
            // Layout is requested once the whole tree has been added.
            main.requestLayout();
        }
    }
    public class RetailOptionsTabView extends LinearLayout {
        LinearLayout mainLayout=null;
        LinearLayout main=null;
        ScrollView scrollLayout =null;
        /**
         * This border of 20 hides the outer field of the same name, so all margins and widths in
         * this view use 20 rather than 0.
         */
        int border=20;
        int column=0;
        Context context;
        public RetailOptionsTabView(Context a_context) {
            super(a_context);
            context=a_context;
            // Column width for one control. With the default viewWide of 100, portrait gives 100 -
            // 2*20 = 60 and landscape gives 100/5 = 20.
            if (portrait)
                column=viewWide -border*2;
            else
                column=viewWide/5;
            // Views take their context from program rather than the constructor argument, so
            // program must already be assigned or this line throws.
            mainLayout = new LinearLayout(program.getContext());
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            mainLayout.setBackgroundResource(R.drawable.settingsbackground);
            main = new LinearLayout(program.getContext());
            main.setOrientation(LinearLayout.VERTICAL);
            scrollLayout = new ScrollView(program.getContext());
            scrollLayout.setFocusable(false);
            scrollLayout.setSmoothScrollingEnabled(true);
            scrollLayout.setScrollbarFadingEnabled(false);
            LinearLayout.LayoutParams mp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            mp.setMargins(0, 0, 0, 0);
            mp.gravity=Gravity.TOP;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity=Gravity.CENTER_VERTICAL;
            main.setGravity(Gravity.CENTER_VERTICAL);
            main.setLayoutParams(layoutParams);
            // Section headers are two columns wide in landscape (2*20 = 40 with the defaults). In
            // portrait they shrink to column - border (60 - 20 = 40), so they stay inside the
            // single column.
            LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(column*2, ViewGroup.LayoutParams.WRAP_CONTENT);
            sp.setMargins(border, border, 0, 0);
            if (portrait)
                sp.width=column-border;
            LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(column, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Controls get half the header's top margin: 20/2 = 10.
            cp.setMargins(border, border/2, 0, 0);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, 0);
            SettingsSectionHeader retailOrderView= new SettingsSectionHeader(program.getContext(),program.getLiteral("Retail Order View Screen Options"));
            SettingsSectionHeader retailButtonView= new SettingsSectionHeader(program.getContext(),program.getLiteral("Retail Button View Screen Options"));
            SettingsSectionHeader retailGeneral= new SettingsSectionHeader(program.getContext(),program.getLiteral("Retail General Options"));
            SettingsSectionHeader barcodeOption= new SettingsSectionHeader(program.getContext(),program.getLiteral("Barcode Options"));
            showItemIdCheckBox = new SettingsCheckBox(program.getContext(),program.getLiteral("Show Item Id"));

            // The input part is a third of a column, for example 60/3 = 20 in portrait.
            priceDecimalsEditView = new SettingsEditView(program.getContext(),program.getLiteral("Price Decimals:"),column/3,true,5);
            quantityDecimalsEditView = new SettingsEditView(program.getContext(),program.getLiteral("Quantity Decimals:"),column/3,true,5);
            totalDecimalsEditView = new SettingsEditView(program.getContext(),program.getLiteral("Total Decimals:"),column/3,true,5);

            showOriginalPriceCheckBox = new SettingsCheckBox(program.getContext(),program.getLiteral("Show Original Price"));
            showDiscountPercentCheckBox = new SettingsCheckBox(program.getContext(),program.getLiteral("Show Discount Percent"));

            retailAutoHideButtonsCheckBox = new SettingsCheckBox(program.getContext(),program.getLiteral("Auto Hide Buttons View"));
            retailAutoHideOrderViewCheckBox = new SettingsCheckBox(program.getContext(),program.getLiteral("Auto Hide Order View"));
            allowChangeTotalCheckBox = new SettingsCheckBox(program.getContext(),program.getLiteral("Allow Change LineItem Total"));
            hasSalesRepsCheckBox = new SettingsCheckBox(program.getContext(),program.getLiteral("Has Sales Reps"));

            // Stored values are matched against these strings when selected, so only 1 to 7
            // columns and 1 to 11 rows match an entry.
            ArrayList<String> columnArray =  new ArrayList<>(Arrays.asList("1","2","3","4","5","6","7"));
            ArrayList<String> rowArray =  new ArrayList<>(Arrays.asList("1","2","3","4","5","6","7","8","9","10","11"));

            retailButtonColumnsDropDown = new SettingsDropDown(program.getContext(),program.getLiteral("Number of Columns:"),
                    columnArray,column/3);
            retailButtonRowsDropDown = new SettingsDropDown(program.getContext(),program.getLiteral("Number of Rows:"),
                    rowArray,column/3);

            useCameraScannerCheckBox = new SettingsCheckBox(program.getContext(),program.getLiteral("Enable Camera Scanner"));

            removeLeadingCheckBox = new SettingsCheckBox(program.getContext(),program.getLiteral("Remove Leading Digit"));
            removeTrailingCheckBox = new SettingsCheckBox(program.getContext(),program.getLiteral("Remove Trailing Digit"));

            allowItemPriceUpdateCheckBox = new SettingsCheckBox(program.getContext(),program.getLiteral("Allow Item Price Updates"));
            allowReweighByQtyCheckBox = new SettingsCheckBox(program.getContext(),program.getLiteral("Allow Reweigh By Qty"));

            // Each control is added exactly once in either branch, because an Android View can
            // have only one parent. Portrait stacks every control. Landscape groups them into
            // horizontal lines under the same headers. The two orders differ slightly: the camera
            // scanner and change-total boxes sit in different places.
            if (portrait) {
                mainLayout.addView(retailOrderView,sp);
                mainLayout.addView(showItemIdCheckBox, cp);
                mainLayout.addView(priceDecimalsEditView, cp);
                mainLayout.addView(quantityDecimalsEditView, cp);
                mainLayout.addView(totalDecimalsEditView, cp);
                mainLayout.addView(retailAutoHideOrderViewCheckBox,cp);
                mainLayout.addView(hasSalesRepsCheckBox,cp);
                mainLayout.addView(retailButtonView,sp);
                mainLayout.addView(retailAutoHideButtonsCheckBox,cp);
                mainLayout.addView(retailButtonColumnsDropDown,cp);
                mainLayout.addView(retailButtonRowsDropDown,cp);
                mainLayout.addView(retailGeneral,sp);
                mainLayout.addView(showOriginalPriceCheckBox,cp);
                mainLayout.addView(showDiscountPercentCheckBox,cp);
                mainLayout.addView(allowItemPriceUpdateCheckBox,cp);
                mainLayout.addView(allowReweighByQtyCheckBox,cp);
                mainLayout.addView(allowChangeTotalCheckBox,cp);
                mainLayout.addView(useCameraScannerCheckBox,cp);
                mainLayout.addView(barcodeOption,sp);
                mainLayout.addView(removeLeadingCheckBox,cp);
                mainLayout.addView(removeTrailingCheckBox,cp);
            } else {
                mainLayout.addView(retailOrderView,sp);
                SettingsLineLayout line=new SettingsLineLayout(program.getContext());
                line.addView(showItemIdCheckBox, cp);
                line.addView(priceDecimalsEditView, cp);
                line.addView(quantityDecimalsEditView, cp);
                line.addView(totalDecimalsEditView, cp);
                mainLayout.addView(line,lp);
                SettingsLineLayout line1=new SettingsLineLayout(program.getContext());
                line1.addView(retailAutoHideOrderViewCheckBox,cp);
                line1.addView(hasSalesRepsCheckBox,cp);
                mainLayout.addView(line1,lp);
                mainLayout.addView(retailButtonView,sp);
                SettingsLineLayout line2=new SettingsLineLayout(program.getContext());
                line2.addView(retailAutoHideButtonsCheckBox,cp);
                line2.addView(retailButtonColumnsDropDown,cp);
                line2.addView(retailButtonRowsDropDown,cp);
                mainLayout.addView(line2,lp);
                mainLayout.addView(retailGeneral,sp);
                SettingsLineLayout line3=new SettingsLineLayout(program.getContext());
                line3.addView(showOriginalPriceCheckBox,cp);
                line3.addView(showDiscountPercentCheckBox,cp);
                line3.addView(allowItemPriceUpdateCheckBox,cp);
                line3.addView(useCameraScannerCheckBox,cp);
                mainLayout.addView(line3,lp);
                SettingsLineLayout line4=new SettingsLineLayout(program.getContext());
                line4.addView(allowChangeTotalCheckBox,cp);
                line4.addView(allowReweighByQtyCheckBox,cp);
                mainLayout.addView(line4,lp);
                mainLayout.addView(barcodeOption,sp);
                SettingsLineLayout line5=new SettingsLineLayout(program.getContext());
                line5.addView(removeLeadingCheckBox,cp);
                line5.addView(removeTrailingCheckBox,cp);
                mainLayout.addView(line5,lp);
            }
            // The digit-trimming options only apply while the camera scanner is enabled
            useCameraScannerCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the camera scanner box has this listener, so v is always that box.
                    // Unchecking it only disables the trimming boxes and keeps their checked
                    // state.
                    SettingsCheckBox checkBox=(SettingsCheckBox)v;
                    if (checkBox.isChecked()) {
                        removeLeadingCheckBox.setEnabled(true);
                        removeTrailingCheckBox.setEnabled(true);
                    } else {
                        removeLeadingCheckBox.setEnabled(false);
                        removeTrailingCheckBox.setEnabled(false);
                    }
                 }
            });
            // Controls are filled only after they are all created, because the listener and these
            // setters refer to every field.
            priceDecimalsEditView.setText(""+priceDecimals);
            quantityDecimalsEditView.setText(""+quantityDecimals);
            totalDecimalsEditView.setText(""+totalDecimals);

            retailAutoHideButtonsCheckBox.setChecked(autoHideButtons);
            retailAutoHideOrderViewCheckBox.setChecked(autoHideOrderView);
            hasSalesRepsCheckBox.setChecked(hasSalesReps);
            showItemIdCheckBox.setChecked(showItemId);
            showOriginalPriceCheckBox.setChecked(showOriginalPrice);
            showDiscountPercentCheckBox.setChecked(showDiscountPercent);
            retailButtonColumnsDropDown.setItemSelected(""+buttonColumns);
            retailButtonRowsDropDown.setItemSelected(""+buttonRows);
            allowItemPriceUpdateCheckBox.setChecked(allowItemPriceUpdate);
            allowChangeTotalCheckBox.setChecked(allowChangeTotal);
            allowReweighByQtyCheckBox.setChecked(allowReweighByQty);
            useCameraScannerCheckBox.setChecked(useCameraScanner);
            // With the scanner off, the trimming boxes start disabled and unchecked, whatever
            // removeLeading and removeTrailing hold.
            if (useCameraScanner) {
                removeLeadingCheckBox.setChecked(removeLeading);
                removeTrailingCheckBox.setChecked(removeTrailing);
            } else {
                removeLeadingCheckBox.setEnabled(false);
                removeTrailingCheckBox.setEnabled(false);
                removeLeadingCheckBox.setChecked(false);
                removeTrailingCheckBox.setChecked(false);
            }
            LinearLayout.LayoutParams mp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            mp2.setMargins(0, 0, 0, 0);
            mp2.gravity=Gravity.TOP|Gravity.LEFT;
            // A ScrollView takes a single direct child, so every control goes into mainLayout and
            // the whole list scrolls as one.
            scrollLayout.addView(mainLayout,mp);
            main.addView(scrollLayout,mp2);

            addView(main,layoutParams);
            // Asks for a new layout pass now that the full tree has been attached.
            main.requestLayout();
        }
    }


	/**
	 * Customer terminal tab. Each time it is built it replaces the outer widget fields with new
	 * widgets.
	 */
	public class CustomerTerminalConnectorOptionsTabView extends LinearLayout {
	    LinearLayout mainLayout = null;
	    LinearLayout main = null;
	    ScrollView scrollLayout = null;
		SettingsLineLayout line1 = null;
		SettingsLineLayout line2 = null;
		SettingsLineLayout line3 = null;

		
		/**
		 * This border hides the outer one, so margins and column widths here always use 20.
		 */
		int border = 20;
		int column = 0;
		
		Context context;

		public CustomerTerminalConnectorOptionsTabView(Context context) {
		    super(context);
		    
		    this.context = context;
		    
			// In portrait, viewWide 100 gives a column of 100 - 40 = 60. In landscape, viewWide
			// 1000 gives 1000 / 5 = 200, and the header gets two columns, 400.
			if (portrait) {
				column = viewWide - (border * 2);
			}
			else {
				column = viewWide / 5;
			}
			
			mainLayout = new LinearLayout(program.getContext());
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setBackgroundResource(R.drawable.settingsbackground);

			main = new LinearLayout(program.getContext());
			main.setOrientation(LinearLayout.VERTICAL);

			scrollLayout =  new ScrollView(program.getContext());
			scrollLayout.setFocusable(false);
			scrollLayout.setSmoothScrollingEnabled(true);
			scrollLayout.setScrollbarFadingEnabled(false);
	        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	        ll.setMargins(0, 0, 0, 0);
	        ll.gravity = Gravity.TOP;
			FrameLayout.LayoutParams flMain = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			flMain.gravity = Gravity.CENTER_VERTICAL;
			main.setGravity(Gravity.CENTER_VERTICAL);
			main.setLayoutParams(flMain);
	        
	        LinearLayout.LayoutParams llbl = new LinearLayout.LayoutParams((column * 2), LayoutParams.WRAP_CONTENT);
	        llbl.setMargins(border, border, 0, 0);
	        
	        LinearLayout.LayoutParams llfield = new LinearLayout.LayoutParams(column, LayoutParams.WRAP_CONTENT);
	        llfield.setMargins(border, (border / 2), 0, 0);
	        
	        LinearLayout.LayoutParams llLine = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        llLine.setMargins(0, 0, 0, 0);
	        
			SettingsSectionHeader terminalSectionHeader = new SettingsSectionHeader(program.getContext(), program.getLiteral("Customer Terminal Options"));
			// Maple Touch and Wintech devices only offer the terminal config field
			boolean isSinglePortTerminal = false;
			if (program.isAccuPOSMapleTouch() || program.isAccuPOSMapleTouch13() || program.isWintechTerminal()) {
				isSinglePortTerminal = true;
			}
			
			// All widgets are created on every device so the loading code and listeners below can
			// reach them, even ones never added to a layout.
			useLegacyCustomerTerminalCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Use Customer Terminal"));
			useIntegratedCustomerTerminalCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Use Integrated Customer Terminal"));
			terminalIdEditView = new SettingsEditView(program.getContext(), program.getLiteral("Terminal ID:"), (column / 2), false, 5);
			terminalPortEditView = new SettingsEditView(program.getContext(), program.getLiteral("Port Number:"), (column / 2), true, 5);
			terminalConfigEditView = new SettingsEditView(program.getContext(), program.getLiteral("Terminal Config:"), (column / 2), false, 5);
			terminalLineItemsModeCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Line Items Only:"));
			terminalMixedModeCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Mixed Mode (50% Line Items/Ads):"));
			terminalFullScreenAdsModeCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Full Screen Ads:"));
			if (portrait) {
				mainLayout.addView(terminalSectionHeader, llbl);
				if (isSinglePortTerminal) {
					mainLayout.addView(terminalConfigEditView, llfield);
				}
				else {
					mainLayout.addView(useLegacyCustomerTerminalCheckBox, llfield);
					mainLayout.addView(terminalIdEditView, llfield);
					mainLayout.addView(terminalPortEditView, llfield);
					mainLayout.addView(terminalLineItemsModeCheckBox, llfield);
					mainLayout.addView(terminalMixedModeCheckBox, llfield);
					mainLayout.addView(terminalFullScreenAdsModeCheckBox, llfield);
				}
			}
			else {
				// Landscape uses three rows: line1 holds the mode checkboxes, line2 the legacy ID
				// and port, and line3 the integrated config and display modes. Rows 2 and 3 stay
				// hidden until a terminal type is active.
				mainLayout.addView(terminalSectionHeader, llbl);

				line1 = new SettingsLineLayout(program.getContext());
				line2 = new SettingsLineLayout(program.getContext());
				line3 = new SettingsLineLayout(program.getContext());
				
				line1.addView(useLegacyCustomerTerminalCheckBox, llfield);
				line1.addView(useIntegratedCustomerTerminalCheckBox, llfield);
				// The integrated option is shown only on single-port devices.
				if (!isSinglePortTerminal) {
					useIntegratedCustomerTerminalCheckBox.setVisibility(View.GONE);
				}
				line2.addView(terminalIdEditView, llfield);
				line2.addView(terminalPortEditView, llfield);
				line3.addView(terminalConfigEditView, llfield);
				line3.addView(terminalLineItemsModeCheckBox, llfield);
				line3.addView(terminalMixedModeCheckBox, llfield);
				line3.addView(terminalFullScreenAdsModeCheckBox, llfield);
				
				mainLayout.addView(line1, llLine);
				mainLayout.addView(line2, llLine);
				mainLayout.addView(line3, llLine);
		        
		        line2.setVisibility(View.GONE);
		        line3.setVisibility(View.GONE);
	        }

			
	        // Only one set of values is loaded. Legacy takes the ID and port, and anything else
	        // takes the integrated config and display modes.
	        if (isUsingLegacyTerminal) {
				useLegacyCustomerTerminalCheckBox.setChecked(isUsingLegacyTerminal);
				terminalIdEditView.setText(terminalId);
				terminalPortEditView.setText(terminalPort);
	        }
	        else {
				useIntegratedCustomerTerminalCheckBox.setChecked(isUsingIntegratedTerminal);
				terminalConfigEditView.setText(terminalConfig);
				terminalLineItemsModeCheckBox.setChecked(terminalLineItemsMode);
				terminalMixedModeCheckBox.setChecked(terminalMixedMode);
				terminalFullScreenAdsModeCheckBox.setChecked(terminalFullScreenAdsMode);
	        }
	        
	        // The integrated row takes precedence when both flags are set.
	        if (isUsingIntegratedTerminal) {
		        line3.setVisibility(View.VISIBLE);
	        }
	        else {
		        if (isUsingLegacyTerminal) {
			        line2.setVisibility(View.VISIBLE);
		        }
	        }

	        // Listeners are attached only on single-port devices. On other devices the checkboxes
	        // change no rows and do not exclude each other.
	        if (isSinglePortTerminal) {
				// legacy and integrated terminals exclude each other
				useLegacyCustomerTerminalCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				    	// Setting this flag to false here is the only place it is cleared.
				    	// Unchecking the integrated box only hides its row.
				    	if (isChecked) {
				    		isUsingIntegratedTerminal = false;
					        line2.setVisibility(View.VISIBLE);
					        line3.setVisibility(View.GONE);
					        useIntegratedCustomerTerminalCheckBox.setChecked(false);
				    	}
				    	else {
					        line2.setVisibility(View.GONE);
				    	}
				    }
				});
				
				useIntegratedCustomerTerminalCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				    	if (isChecked) {
				    		isUsingIntegratedTerminal = true;
							// Fills in a default config only when the field is empty, so a value
							// the user entered is kept.
							if (terminalConfigEditView.getText().toString().isEmpty()) {
								terminalConfigEditView.setText("CustDisplay");
							}
					        line2.setVisibility(View.GONE);
					        line3.setVisibility(View.VISIBLE);
					        useLegacyCustomerTerminalCheckBox.setChecked(false);
				    	}
				    	else {
					        line3.setVisibility(View.GONE);
				    	}
				    }
				});

				// the three display modes exclude each other
				terminalLineItemsModeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				    	if (isChecked) {
				    		terminalMixedModeCheckBox.setChecked(false);
				    		terminalFullScreenAdsModeCheckBox.setChecked(false);
				    	}
				    }
				});
				
				terminalMixedModeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				    	if (isChecked) {
				    		terminalLineItemsModeCheckBox.setChecked(false);
				    		terminalFullScreenAdsModeCheckBox.setChecked(false);
				    	}
				    }
				});
				
				terminalFullScreenAdsModeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				    	if (isChecked) {
				    		terminalLineItemsModeCheckBox.setChecked(false);
				    		terminalMixedModeCheckBox.setChecked(false);
				    	}
				    }
				});
				
	        }
			
	        LinearLayout.LayoutParams llMainLayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	        llMainLayout.setMargins(0, 0, 0, 0);
	        llMainLayout.gravity = Gravity.TOP | Gravity.LEFT;
			
			// The content goes in a ScrollView so the long portrait list can scroll. A ScrollView
			// takes a single child, which is why mainLayout wraps the rows.
			scrollLayout.addView(mainLayout, ll);
			main.addView(scrollLayout, llMainLayout);
			this.addView(main, flMain);
			main.requestLayout();

		}
	}

	/**
	 * EMV terminal tab. Unlike the customer terminal tab it has no ScrollView, so its rows must
	 * fit on the screen.
	 */
	public class EMVTerminalOptionsTabView extends LinearLayout {
	    LinearLayout mainLayout = null;
	    LinearLayout main = null;
		
		int border = 20;
		int column = 0;
		
		Context context;

		public EMVTerminalOptionsTabView(Context context) {
		    super(context);
		    
		    this.context = context;
		    
			if (portrait) {
				column = viewWide - (border * 2);
			}
			else {
				// Four columns in landscape: viewWide 1000 gives 250 per field.
				column = viewWide / 4;
			}
			
			mainLayout = new LinearLayout(program.getContext());
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setBackgroundResource(R.drawable.settingsbackground);

			main = new LinearLayout(program.getContext());
			main.setOrientation(LinearLayout.VERTICAL);
			
			FrameLayout.LayoutParams flMain = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			flMain.gravity = Gravity.CENTER_VERTICAL;
			main.setGravity(Gravity.CENTER_VERTICAL);
			main.setLayoutParams(flMain);

	        LinearLayout.LayoutParams llbl = new LinearLayout.LayoutParams((column * 2), LayoutParams.WRAP_CONTENT);
	        llbl.setMargins(border, border, 0, 0);
	        
	        LinearLayout.LayoutParams llfield = new LinearLayout.LayoutParams(column, LayoutParams.WRAP_CONTENT);
	        llfield.setMargins(border, (border / 2), 0, 0);

	        LinearLayout.LayoutParams llWide = new LinearLayout.LayoutParams((column * 4) - (border * 2), LayoutParams.WRAP_CONTENT);
	        llWide.gravity = Gravity.CENTER;
	        llWide.setMargins(0, (border / 2), 0, 0);

	        LinearLayout.LayoutParams llLine = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        llLine.setMargins(0, 0, 0, 0);
	        
			SettingsSectionHeader terminalSectionHeader = new SettingsSectionHeader(program.getContext(), program.getLiteral("EMV Terminal Options"));
			SettingsSectionHeader terminalSectionHeader1 = new SettingsSectionHeader(program.getContext(), program.getLiteral("Shift Printer"));
			
			terminalIdEditView = new SettingsEditView(program.getContext(), program.getLiteral("Terminal ID:"), (column / 2), false, 5);
			terminalPortEditView = new SettingsEditView(program.getContext(), program.getLiteral("Port Number:"), (column / 2), true, 5);
			
			autoEndOfDayCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Auto End of Day"));

			// Whole-hour times after a blank first entry. autoEndOfDayTime should be one of these
			// strings for setItemSelected to find it.
			ArrayList<String> arr = new ArrayList<String>(Arrays.asList("",  "00:00",  "01:00",  "02:00",  "03:00",  "04:00",  "05:00",  "06:00",  "07:00",  "08:00"));
			
			if (portrait) {
				autoEndOfDayTimeDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Time:"), arr, (column / 2));
			}
			else {
				autoEndOfDayTimeDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Time:"), arr, 0);
			}
			
			if (portrait) {
				mainLayout.addView(terminalSectionHeader, llbl);
				mainLayout.addView(terminalIdEditView, llfield);
				mainLayout.addView(terminalPortEditView, llfield);
				mainLayout.addView(autoEndOfDayCheckBox, llfield);
				mainLayout.addView(autoEndOfDayTimeDropDown, llfield);
			}
			else {
				mainLayout.addView(terminalSectionHeader, llbl);

				SettingsLineLayout line1 = new SettingsLineLayout(program.getContext());
				line1.addView(terminalIdEditView, llfield);
				line1.addView(terminalPortEditView, llfield);
				line1.addView(runAtBootCheckBox, llfield);
				mainLayout.addView(line1, llLine);

				SettingsLineLayout line2 = new SettingsLineLayout(program.getContext());
				line2.addView(autoEndOfDayCheckBox, llfield);
				line2.addView(autoEndOfDayTimeDropDown, llfield);
				mainLayout.addView(line2, llLine);
	        }
			
			// Values are loaded only after the widgets exist, and they are the same for portrait
			// and landscape.
			terminalIdEditView.setText(terminalId);
			terminalPortEditView.setText(terminalPort);
			
			autoEndOfDayCheckBox.setChecked(autoEndOfDay);
	
			autoEndOfDayTimeDropDown.setItemSelected(autoEndOfDayTime);
	        
	        LinearLayout.LayoutParams llMainLayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	        llMainLayout.setMargins(0, 0, 0, 0);
	        llMainLayout.gravity = Gravity.TOP | Gravity.LEFT;
			
			main.addView(mainLayout, llMainLayout);
			this.addView(main, flMain);
			main.requestLayout();

		}
	}


	/**
	 * Builds the whole customer terminal settings form. It chooses a portrait or landscape
	 * arrangement of the same widgets from the outer portrait flag.
	 */
	public class CustomerTerminalOptionsTabView extends LinearLayout
	{
		LinearLayout mainLayout = null;
		LinearLayout main = null;
		/**
		 * This shadows the outer border of 0, so all margins inside this view use 20.
		 */
		int border = 20;
		int column = 0;
		Context context;

		public CustomerTerminalOptionsTabView(Context lContext)
		{
			super(lContext);
			context = lContext;

			// Portrait uses one wide column less both side margins, e.g. viewWide 100 gives 100 -
			// 40 = 60. Landscape splits the width into four columns, e.g. 1000 gives 250.
			if (portrait)
				column = viewWide - border * 2;
			else
				column = viewWide / 4;

			// The child layouts are built on program's context, not the one passed in, so program
			// must be non-null before construction.
			mainLayout = new LinearLayout(program.getContext());
			mainLayout.setOrientation(VERTICAL);
			mainLayout.setBackgroundResource(R.drawable.settingsbackground);

			main = new LinearLayout(program.getContext());
			main.setOrientation(VERTICAL);

			FrameLayout.LayoutParams outer = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			outer.gravity = Gravity.CENTER_VERTICAL;
			main.setGravity(Gravity.CENTER_VERTICAL);
			main.setLayoutParams(outer);

			LinearLayout.LayoutParams sectionHeaderParams = new LinearLayout.LayoutParams(column * 2, LinearLayout.LayoutParams.WRAP_CONTENT);
			sectionHeaderParams.setMargins(border, border, 0, 0);

			// This one params object is shared by every field on every line, so changing it later
			// alters them all.
			LinearLayout.LayoutParams checkBoxParams = new LinearLayout.LayoutParams(column, LinearLayout.LayoutParams.WRAP_CONTENT);
			checkBoxParams.setMargins(border, border / 2, 0, 0);

			// Four columns less both side margins spans the landscape width, e.g. column 250 gives
			// 1000 - 40 = 960.
			LinearLayout.LayoutParams thankYouMessageParams = new LinearLayout.LayoutParams(column * 4 - border * 2, LinearLayout.LayoutParams.WRAP_CONTENT);
			thankYouMessageParams.gravity = Gravity.CENTER;
			thankYouMessageParams.setMargins(0, border / 2, 0, 0);

			LinearLayout.LayoutParams overallParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			overallParams.setMargins(0, 0, 0, 0);

			SettingsSectionHeader terminalLabel = new SettingsSectionHeader(program.getContext(), program.getLiteral("Customer Terminal Options"));

			terminalIdEditView = new SettingsEditView(program.getContext(), program.getLiteral("Terminal ID:"), column / 2, false, 5);
			terminalPortEditView = new SettingsEditView(program.getContext(), program.getLiteral("Port Number:"), column / 2, true, 5);
			emailReceiptsCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Email Receipts"));
			signatureCaptureCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Signature Capture"));
			terminalTipsScreenCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Use Tips Screen"));
			thankYouMessageEditView = new SettingsEditView(program.getContext(), program.getLiteral("Thank You Message:"), column * 3 - border, false, 5);
			unimagShuttleCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Has UniMag Shuttle"));
			syviViaSwipeCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Has SyviVia Swipe"));
			amountDueCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Show Amount Due"));
			totalAmountCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Show Total Amount"));
			showDiscountCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Show Discount Amount"));
			runAtBootCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Run at Boot"));
			imageDisplayViewCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Ads/Image Display"));
			autoResizeImagesCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Auto Resize Images"));
			imageDurationEditView = new SettingsEditView(program.getContext(), program.getLiteral("Image Duration:"), column / 2, true, 5);
			summarizeReceiptOptionCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Summarize Receipt Option"));

			// The two card readers exclude each other
			unimagShuttleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked)
				{
					// Only checking a box clears the other reader. Unchecking leaves both off, so
					// "neither reader" is a valid state.
					if (isChecked)
					{
						syviViaSwipeCheckBox.setChecked(false);
					}
				}
			});
			syviViaSwipeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked)
				{
					if (isChecked)
					{
						unimagShuttleCheckBox.setChecked(false);
					}
				}
			});

			// Both branches add the same widgets in a different grouping. A new setting must be
			// added to both, or it is missing in one orientation.
			if (portrait)
			{
				mainLayout.addView(terminalLabel, sectionHeaderParams);

				SettingsLineLayout line01Layout = new SettingsLineLayout(program.getContext());
				line01Layout.addView(terminalIdEditView, checkBoxParams);
				line01Layout.addView(terminalPortEditView, checkBoxParams);
				mainLayout.addView(line01Layout, overallParams);

				SettingsLineLayout line02Layout = new SettingsLineLayout(program.getContext());
				line02Layout.addView(emailReceiptsCheckBox, checkBoxParams);
				line02Layout.addView(signatureCaptureCheckBox, checkBoxParams);
				mainLayout.addView(line02Layout, overallParams);

				SettingsLineLayout line03Layout = new SettingsLineLayout(program.getContext());
				line03Layout.addView(terminalTipsScreenCheckBox, checkBoxParams);
				line03Layout.addView(unimagShuttleCheckBox, checkBoxParams);
				mainLayout.addView(line03Layout, overallParams);

				SettingsLineLayout line04Layout = new SettingsLineLayout(program.getContext());
				line04Layout.addView(syviViaSwipeCheckBox, checkBoxParams);
				line04Layout.addView(amountDueCheckBox, checkBoxParams);
				line04Layout.addView(showDiscountCheckBox, checkBoxParams);
				mainLayout.addView(line04Layout, overallParams);

				SettingsLineLayout line05Layout = new SettingsLineLayout(program.getContext());
				line05Layout.addView(totalAmountCheckBox, checkBoxParams);
				line05Layout.addView(runAtBootCheckBox, checkBoxParams);
				mainLayout.addView(line05Layout, overallParams);

				SettingsLineLayout line06Layout = new SettingsLineLayout(program.getContext());
				line06Layout.addView(thankYouMessageEditView, checkBoxParams);
				mainLayout.addView(line06Layout, overallParams);

				SettingsLineLayout line07Layout = new SettingsLineLayout(program.getContext());
				line07Layout.addView(imageDisplayViewCheckBox, checkBoxParams);
				line07Layout.addView(autoResizeImagesCheckBox, checkBoxParams);
				mainLayout.addView(line07Layout, overallParams);

				SettingsLineLayout line08Layout = new SettingsLineLayout(program.getContext());
				line08Layout.addView(imageDurationEditView, checkBoxParams);
				mainLayout.addView(line08Layout, overallParams);

				SettingsLineLayout line09Layout = new SettingsLineLayout(program.getContext());
				line09Layout.addView(summarizeReceiptOptionCheckBox, checkBoxParams);
				mainLayout.addView(line09Layout, overallParams);
			}
			else
			{
				mainLayout.addView(terminalLabel, sectionHeaderParams);

				SettingsLineLayout line01Layout = new SettingsLineLayout(program.getContext());
				line01Layout.addView(terminalIdEditView, checkBoxParams);
				line01Layout.addView(terminalPortEditView, checkBoxParams);
				line01Layout.addView(runAtBootCheckBox, checkBoxParams);
				mainLayout.addView(line01Layout, overallParams);

				SettingsLineLayout line02Layout = new SettingsLineLayout(program.getContext());
				line02Layout.addView(emailReceiptsCheckBox, checkBoxParams);
				line02Layout.addView(signatureCaptureCheckBox, checkBoxParams);
				line02Layout.addView(terminalTipsScreenCheckBox, checkBoxParams);
				line02Layout.addView(imageDisplayViewCheckBox, thankYouMessageParams);
				mainLayout.addView(line02Layout, overallParams);

				SettingsLineLayout line03Layout = new SettingsLineLayout(program.getContext());
				line03Layout.addView(unimagShuttleCheckBox, checkBoxParams);
				line03Layout.addView(syviViaSwipeCheckBox, checkBoxParams);
				line03Layout.addView(autoResizeImagesCheckBox, checkBoxParams);
				line03Layout.addView(imageDurationEditView, checkBoxParams);
				mainLayout.addView(line03Layout, overallParams);

				SettingsLineLayout line04Layout = new SettingsLineLayout(program.getContext());
				line04Layout.addView(amountDueCheckBox, checkBoxParams);
				line04Layout.addView(totalAmountCheckBox, checkBoxParams);
				line04Layout.addView(showDiscountCheckBox, checkBoxParams);
				line04Layout.addView(summarizeReceiptOptionCheckBox, checkBoxParams);
				mainLayout.addView(line04Layout, overallParams);

				SettingsLineLayout line05Layout = new SettingsLineLayout(program.getContext());
				line05Layout.addView(thankYouMessageEditView, thankYouMessageParams);
				mainLayout.addView(line05Layout, overallParams);
			}

			// Widgets are filled from the public fields only once, here in the constructor, so
			// those fields must be set before the tab view is built. Changing them later does not
			// update the screen.
			terminalIdEditView.setText(terminalId);
			terminalPortEditView.setText(terminalPort);
			emailReceiptsCheckBox.setChecked(emailReceipts);
			signatureCaptureCheckBox.setChecked(signatureCapture);
			terminalTipsScreenCheckBox.setChecked(terminalTips);
			thankYouMessageEditView.setText(thankYouMessage);
			// The card-reader listeners are already attached, so these two calls run them. If both
			// flags are true, checking SyviVia here unchecks UniMag, so only hasSyviVia survives as
			// checked.
			unimagShuttleCheckBox.setChecked(hasUniMag);
			syviViaSwipeCheckBox.setChecked(hasSyviVia);
			amountDueCheckBox.setChecked(showAmountDue);
			totalAmountCheckBox.setChecked(showTotal);
			showDiscountCheckBox.setChecked(showDiscount);
			runAtBootCheckBox.setChecked(runAtBoot);
			imageDisplayViewCheckBox.setChecked(showImageDisplay);
			autoResizeImagesCheckBox.setChecked(autoResizeImages);
			// The int is shown as its decimal text, e.g. 6 becomes "6".
			imageDurationEditView.setText("" + imageDuration);
			summarizeReceiptOptionCheckBox.setChecked(summarizeReceiptOption);
			terminalLineItemsModeCheckBox.setChecked(terminalLineItemsMode);
			terminalMixedModeCheckBox.setChecked(terminalMixedMode);
			terminalFullScreenAdsModeCheckBox.setChecked(terminalFullScreenAdsMode);

			// Fills the parent and pins the form to the top left inside the vertically centred
			// outer layout.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			lp.setMargins(0, 0, 0, 0);
			lp.gravity = Gravity.TOP | Gravity.LEFT;

			main.addView(mainLayout, lp);
			addView(main, outer);
			// Asks for a new layout pass now that all lines have been added.
			main.requestLayout();
		}
	}

}
