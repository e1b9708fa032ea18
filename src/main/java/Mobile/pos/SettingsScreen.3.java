package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.Utility;

import QuasaLix.CompanySetupInfo;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TabHost;
import java.util.Hashtable;

public class SettingsScreen extends Dialog {
    AccuPOSCore program = null;
    TabHost tabFrame = null;
    String keySetXml = "";
    public boolean isCustomerTerminal = false;
    public boolean isEMVTerminal = false;
    public boolean isPaxTerminal = false;
    public boolean isPaxHandheld = false;
    boolean portrait = true;
    String clientName = "";
    String stationName = "";
    boolean runAtBoot = false;
    String stationConfig = "";
    String combinedConfig = "";
    String baseConfig = "";
    String customerTerminalConfig = "";
    CompanySetupInfo companySetupInfo = null;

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
}
