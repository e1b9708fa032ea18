package mobile.pos;

import Mobile.Android.AccuPOSCore;

import QuasaLix.TenderCode;
import android.app.Dialog;
import java.util.Vector;

/**
 * A settings dialog that writes back to the station configuration text only the values the user
 * changed. Each control is compared with the value loaded into a matching field, and any change
 * goes to whichever variant of the owning module the configuration holds.
 */
public class SettingsScreen extends Dialog
{
    /**
     * The host, used to save the station and customer terminal configs, report exceptions, and ask
     * what kind of PAX device is running.
     */
    AccuPOSCore program = null;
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
    SettingsCheckBox runAtBootCheckBox = null;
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
    /**
     * Compared with the keyset dropdown ignoring case, so a choice that differs only in case is
     * not saved.
     */
    public String keySetName = "";
    /**
     * Holds TenderCode objects in stored order; compareCheckTenders casts each entry and compares
     * them by position.
     */
    public Vector checkTenderCodes = null;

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
                // Change rounding is offered only when the country text contains "IL". This line
                // expects companySetupInfo and its country to be set.
                if (companySetupInfo.country.contains("IL"))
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
                if (companySetupInfo.country.contains("IL"))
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
                    // argument of saveStationConfig at the end.
                    boolean bootRun = runAtBootCheckBox.isChecked();
                    if (bootRun != runAtBoot)
                        runAtBoot = bootRun;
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
                runAtBoot = changeState;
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
}
