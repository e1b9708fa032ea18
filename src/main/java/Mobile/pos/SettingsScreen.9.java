package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.Utility;
import QuasaLix.TaxCode;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

// Settings dialog. The general-options tab builds the option widgets, lays them
// out for portrait or landscape, and loads their saved values.
public class SettingsScreen extends Dialog {

    /**
     * Must be set before any tab view is built, because every widget takes its context and labels
     * from program.
     */
    AccuPOSCore program = null;
    LinearLayout main = null;

    /**
     * The widget fields are created by GeneralOptionsTabView and stay null until it is
     * constructed.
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
    SettingsEditView outboundOrdersNewMinutesEditView = null;
    SettingsEditView outboundOrdersLateMinutesEditView = null;
    SettingsEditView outboundOrdersOverDueMinutesEditView = null;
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
    SettingsCheckBox showOnHandCheckBox = null;
    SettingsCheckBox showAccountingIdCheckBox = null;
    SettingsDropDown minItemSearchLengthDropDown = null;

    /**
     * Source of the KeySet elements listed in the default key set dropdown.
     */
    String keySetXml = "";

    /**
     * Builds the general options tab. It creates every option widget, wires the exclusive pairs,
     * lays the widgets out by orientation and loads the saved values. It fills the outer class's
     * widget fields and main, so building it again replaces them.
     */
    public class GeneralOptionsTabView extends LinearLayout {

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
		if (companySetupInfo.country.contains("IL")) {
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
		if (companySetupInfo.country.contains("IL")) {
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
     * Holds only layout state here. Border starts at 20 and column at 0.
     */
    public class PrinterOptionsTabView extends LinearLayout {
	LinearLayout mainLayout = null;
	LinearLayout main = null;
	ScrollView scrollLayout = null;

	int border = 20;
	int column = 0;

	Context context;
    }
}
