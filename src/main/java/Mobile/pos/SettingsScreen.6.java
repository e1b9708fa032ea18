package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.Utility;

import QuasaLix.CompanySetupInfo;
import QuasaLix.POSDataContainer;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Vector;

public class SettingsScreen extends Dialog {

    AccuPOSCore program = null;
    TabHost tabFrame = null;
    SettingsCheckBox useTablesCheckBox = null;
    SettingsCheckBox useSeatsCheckBox = null;
    SettingsCheckBox tablesIsMainCheckBox = null;
    SettingsCheckBox alwaysGetIdCheckBox = null;
    SettingsCheckBox manualChoicesCheckBox = null;
    SettingsCheckBox carryoutDefaultCheckBox = null;
    SettingsCheckBox deliveryDefaultCheckBox = null;
    SettingsCheckBox showCheckTabOnOrderStartCheckBox = null;
    SettingsDropDown forceGuestCountDropDown = null;
    SettingsCheckBox emailReceiptsCheckBox = null;
    SettingsCheckBox smsReceiptsCheckBox = null;
    SettingsCheckBox showDiscountCheckBox = null;
    SettingsCheckBox autoGratuityCheckBox = null;

    SettingsCheckBox imageDisplayViewCheckBox = null;
    SettingsCheckBox autoResizeImagesCheckBox = null;
    SettingsCheckBox selectServerAtOrderStartCheckBox = null;
    SettingsCheckBox authOnlyCheckBox = null;
    SettingsEditView preAuthAmountEditView = null;
    SettingsCheckBox preAuthOrdersCheckBox = null;
    SettingsEditView imageDurationEditView = null;

    public boolean isCustomerTerminal = false;
    public boolean isEMVTerminal = false;
    boolean portrait = true;
    int viewWide = 100;
    int viewTop = 0;

    String clientName = "";
    String stationName = "";
    String stationConfig = "";
    String combinedConfig = "";
    String baseConfig = "";
    String customerTerminalConfig = "";
    /**
     * Set by every edit method except removeCustomerTerminalModuleLine, even when the text ends up
     * unchanged.
     */
    boolean configHasChanged = false;
    POSDataContainer tenderCodes = null;
    ArrayList orderPrinterNames = null;
    ArrayList shiftPrinterNames = null;
    ArrayList taxCodeList = null;
    CompanySetupInfo companySetupInfo = null;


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

}
