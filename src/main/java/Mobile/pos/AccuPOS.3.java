package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.EscPosOrderPrinter;
import Mobile.Android.EscPosShiftPrinter;
import Mobile.Android.HPRTOrderPrinter;
import Mobile.Android.HPRTShiftPrinter;
import Mobile.Android.IcodEscPosOrderPrinter;
import Mobile.Android.IcodEscPosShiftPrinter;
import Mobile.Android.OrderPrinterBase;
import Mobile.Android.PAXOrderPrinter;
import Mobile.Android.PAXShiftPrinter;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.Sam4sOrderPrinter;
import Mobile.Android.Sam4sShiftPrinter;
import Mobile.Android.ShiftPrinterBase;
import Mobile.Android.StarOrderPrinter;
import Mobile.Android.StarShiftPrinter;
import Mobile.Android.Utility;
import Mobile.Android.WintecOrderPrinter;
import Mobile.Android.WintecShiftPrinter;

import QuasaLix.CardsSetup;
import QuasaLix.Company;
import QuasaLix.CompanySetupInfo;
import QuasaLix.PricingSetup;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Main activity. continueStart checks the saved connection, loads the station config from the
 * server, then builds either a customer/EMV terminal view or a POS view.
 */
public class AccuPOS extends AppCompatActivity implements AccuPOSCore {
    public static AccuPOSLogger logger;
    public static AccuPOSMemoryLogger memLogger;
    boolean noloadStart = true;
    String serverAddress = "";
    String serverPort = "";
    String localPort = "";
    String deviceId = "";
    boolean autoReconnect = false;
    boolean runAtBoot = false;
    POSSocketConnector serverConnector = null;
    String config = "";
    public FrameLayout main = null;
    public boolean isCustomerTerminal = false;
    public boolean isEMVTerminal = false;
    Hashtable literals = null;
    PricingSetup pricingSetup = null;
    CardsSetup cardsSetup = null;
    boolean blockCards = false;
    boolean hasAccuShift = false;
    ShiftPrinterBase shiftPrinter = null;
    String shiftPrinterName = "";
    OrderPrinterBase orderPrinter = null;
    OrderPrinterBase defaultPrinter = null;
    Hashtable availablePrinters = null;
    boolean emailExceptions = true;
    public boolean triPOSAskUseAuth = false;
    boolean enableOrderNumberScan = false;
    Hashtable settings = null;
    Company thisCompany = null;
    int taxCalcDelay = 500;
    CompanySetupInfo companySetup = null;
    ArrayList taxCodeList = new ArrayList<>();
    String posTaxCode = "";
    boolean isFullScreen = false;
    String androidId = "";
    boolean paxInternetTest = true;
    boolean getComoBenefitsPreTender = true;
    boolean getComoGiftsPreTender = false;
    boolean printTimeSlip = false;
    boolean logTrack = false;
    boolean allowMultipleOrdersPerTable = true;
    boolean printPaymentReceipt = true;
    double emvMaxChange = 0.0;
    boolean hasMTACashDrawer = true;
    boolean showItemNotFoundDialog = false;
    boolean allowItemPriceUpdates = true;
    String serverVersion = "";
    String deviceName = "";
    boolean customerRequired = false;
    boolean emailOpenOrders = false;
    boolean warnOnHandQty = false;
    boolean disableStationLimiting = true;

    /**
     * Startup after the saved connection details are available. On any failure it shows the
     * address prompt with a message instead of the POS screen.
     */
    @Override
    public void continueStart() {
        String err;
        boolean success;
        // These are this activity's own preferences. RunAtBoot defaults to true when it was never
        // saved.
        SharedPreferences preferences = getPreferences(0);
        this.serverAddress = preferences.getString("ServerAddress", "");
        this.serverPort = preferences.getString("ServerPort", "");
        this.localPort = preferences.getString("LocalPort", "");
        this.deviceId = preferences.getString("DeviceId", "");
        this.runAtBoot = preferences.getBoolean("RunAtBoot", true);
        boolean success2 = true;
        // This local int shadows the string field of the same name and holds the parsed port.
        int serverPort = 0;
        if (this.serverPort.isEmpty()) {
            err = getLiteral("Please Enter Connection Information");
            success = false;
        } else {
            try {
                serverPort = Integer.parseInt(this.serverPort);
                // Accepted ports run from 1200 to 65535 inclusive. For example, 1199 is rejected
                // and 8080 passes.
                if (serverPort < 1200 || serverPort > 65535) {
                    err = getLiteral("Port number out of range");
                    success = false;
                } else {
                    err = "";
                    success = true;
                }
            } catch (Exception ex) {
                err = getLiteral("Problem with port number");
                success = false;
            }
        }
        if (success) {
            try {
                // The lookup happens when the address is constructed. A host that cannot be found
                // yields an unresolved address rather than an exception.
                InetSocketAddress serverAddress = new InetSocketAddress(this.serverAddress, serverPort);
                if (serverAddress.isUnresolved()) {
                    err = getLiteral("Could not resolve address");
                    success = false;
                } else {
                    startConnector();
                    String res = this.serverConnector.pingServer();
                    String status = Utility.getElement("Status", res);
                    String serverVersion = Utility.getElement("Version", res);
                    this.deviceName = Utility.getElement("StationName", res);
                    // The server version is stored only when Status is OK. The station name above
                    // is taken from any reply.
                    if (status.equalsIgnoreCase("OK")) {
                        // A reply without a ServerLoaded element counts as loaded. Only an
                        // explicit false clears success2, which later picks the "not fully Loaded"
                        // message.
                        if (res.contains("ServerLoaded")) {
                            success2 = Utility.getBooleanElement("ServerLoaded", res);
                            if (!success2) {
                                success = false;
                            }
                        }
                        this.serverVersion = serverVersion;
                    }
                }
            } catch (Exception ex2) {
                // Any failure while resolving, connecting or pinging is reported as a retry, with
                // the same prompt as other failures.
                success = false;
                err = getLiteral("Could not connect to AccuServer. Retrying connection ...");
            }
        }
        // An empty address is sent to the prompt even when the port check and lookup passed, so a
        // connection is never built on a blank host.
        if (!success || this.serverAddress.length() == 0) {
            setContentView(R.layout.main);
            setDefaultOrientation();
            if (!success2) {
                err = getLiteral("Could not connect to AccuServer - AccuServer is not fully Loaded. Retrying connection ...");
            }
            getServerAddress(err, true, false);
        } else {
            // config is cleared so that the checks below see only what getConfig leaves in it.
            this.config = "";
            getConfig();
            String companySetupStr = this.serverConnector.getCompanySetup();
            this.companySetup = new CompanySetupInfo(companySetupStr);
            // The company sales tax code is the default. A non-empty TaxCode in Settings replaces
            // it below.
            this.posTaxCode = this.companySetup.salesTaxCode;
            this.taxCodeList = getTaxCodeList();
            loadCourses();
            this.settings = new Hashtable();
            // From here each setting is applied only when present and non-empty. Otherwise the
            // field initializer's default stays. Boolean.parseBoolean yields true only for "true",
            // in any case, so a value such as "yes" turns the flag off.
            Utility.getElement("Settings", this.config, this.settings);
            String notitleBar = (String) this.settings.get("NoTitleBar");
            String custTerminal = (String) this.settings.get("CustomerTerminal");
            if (custTerminal != null && !custTerminal.isEmpty()) {
                this.isCustomerTerminal = Boolean.parseBoolean(custTerminal);
            }
            String nologoStart = (String) this.settings.get("LoadLogo");
            if (nologoStart != null && !nologoStart.isEmpty()) {
                // LoadLogo is stored in noloadStart. When it is true, getLogo is called later, so
                // "false" suppresses the logo.
                this.noloadStart = Boolean.parseBoolean(nologoStart);
            }
            String cReq = (String) this.settings.get("CustomerRequired");
            if (cReq != null && !cReq.isEmpty()) {
                this.customerRequired = Boolean.parseBoolean(cReq);
            }
            String orientation = (String) this.settings.get("Orientation");
            String taxCode = (String) this.settings.get("TaxCode");
            if (taxCode != null && !taxCode.isEmpty()) {
                this.posTaxCode = taxCode;
            }
            // The content view is set before the orientation is applied. The NO_CONNECTION branch
            // below relies on this layout and orientation already being in place.
            setContentView(R.layout.main);
            if (orientation != null && !orientation.isEmpty()) {
                // Any orientation other than "Landscape", in any case, selects portrait. Only a
                // missing or empty value uses the device default.
                if (orientation.compareToIgnoreCase("Landscape") == 0) {
                    setLandscape();
                } else {
                    setPortrait();
                }
            } else {
                setDefaultOrientation();
            }
            String taxCalcDelayStr = (String) this.settings.get("TaxCalcDelay");
            if (taxCalcDelayStr != null && !taxCalcDelayStr.isEmpty()) {
                try {
                    this.taxCalcDelay = Integer.parseInt(taxCalcDelayStr);
                    // The tax delay has a floor of 100 and falls back to 500 when unparsable. For
                    // example, "50" becomes 100, "750" stays 750 and "abc" becomes 500.
                    if (this.taxCalcDelay < 100) {
                        this.taxCalcDelay = 100;
                    }
                } catch (Exception e) {
                    this.taxCalcDelay = 500;
                }
            }
            String paxInternetTest = (String) this.settings.get("PAXInternetTest");
            if (paxInternetTest != null && !paxInternetTest.isEmpty()) {
                this.paxInternetTest = Boolean.parseBoolean(paxInternetTest);
            }
            String preTenderComo = (String) this.settings.get("GetPreTenderComoBenefits");
            if (preTenderComo != null && !preTenderComo.isEmpty()) {
                this.getComoBenefitsPreTender = Boolean.parseBoolean(preTenderComo);
            }
            String getComoGiftsPreTenderStr = (String) this.settings.get("GetComoGiftsPreTender");
            if (getComoGiftsPreTenderStr != null && !getComoGiftsPreTenderStr.isEmpty()) {
                this.getComoGiftsPreTender = Boolean.parseBoolean(getComoGiftsPreTenderStr);
            }
            String logcatLogging = (String) this.settings.get("LogCatLogging");
            // LogCat logging is only started here, never stopped. The static logger may be null,
            // which is why it is checked first.
            if (logcatLogging != null && !logcatLogging.isEmpty() && Boolean.parseBoolean(logcatLogging)) {
                AccuPOSLogger accuPOSLogger = logger;
                if (accuPOSLogger != null) {
                    accuPOSLogger.startLogCatLogging();
                }
            }
            String logTrackStr = (String) this.settings.get("LogTrack");
            if (logTrackStr != null && !logTrackStr.isEmpty()) {
                this.logTrack = Boolean.parseBoolean(logTrackStr);
            }
            String MTACashDrawerStr = (String) this.settings.get("MTACashDrawer");
            if (MTACashDrawerStr != null && !MTACashDrawerStr.isEmpty()) {
                this.hasMTACashDrawer = Boolean.parseBoolean(MTACashDrawerStr);
            }
            String autoReconnectStr = (String) this.settings.get("AutoReconnect");
            if (autoReconnectStr != null && !autoReconnectStr.isEmpty()) {
                boolean parseBoolean = Boolean.parseBoolean(autoReconnectStr);
                this.autoReconnect = parseBoolean;
                // The reconnect flag is also pushed to the connector so that it can act on it
                // itself.
                this.serverConnector.setAutoReconnect(parseBoolean);
            }
            String emvTerminalStr = (String) this.settings.get("EMVTerminal");
            if (emvTerminalStr != null && !emvTerminalStr.isEmpty()) {
                this.isEMVTerminal = Boolean.parseBoolean(emvTerminalStr);
            }
            String showItemNotFoundStr = (String) this.settings.get("ItemNotFoundDialog");
            if (showItemNotFoundStr != null && !showItemNotFoundStr.isEmpty()) {
                this.showItemNotFoundDialog = Boolean.parseBoolean(showItemNotFoundStr);
            }
            String allowMultipleOrdersPerTableStr = (String) this.settings.get("AllowMultipleOrdersPerTable");
            if (allowMultipleOrdersPerTableStr != null && !allowMultipleOrdersPerTableStr.isEmpty()) {
                this.allowMultipleOrdersPerTable = Boolean.parseBoolean(allowMultipleOrdersPerTableStr);
            }
            String printPaymentReceiptStr = (String) this.settings.get("PrintPaymentReceipt");
            if (printPaymentReceiptStr != null && !printPaymentReceiptStr.isEmpty()) {
                this.printPaymentReceipt = Boolean.parseBoolean(printPaymentReceiptStr);
            }
            String emvMaxChangBoolStr = (String) this.settings.get("EmvMaxChange");
            if (emvMaxChangBoolStr != null && !emvMaxChangBoolStr.isEmpty()) {
                try {
                    // An unparsable EmvMaxChange resets the limit to 0.0 rather than keeping an
                    // earlier value.
                    this.emvMaxChange = Double.parseDouble(emvMaxChangBoolStr);
                } catch (Exception e2) {
                    this.emvMaxChange = 0.0d;
                }
            }
            String allowItemPriceUpdates = (String) this.settings.get("AllowItemPriceUpdates");
            if (allowItemPriceUpdates != null && !allowItemPriceUpdates.isEmpty()) {
                this.allowItemPriceUpdates = Boolean.parseBoolean(allowItemPriceUpdates);
            }
            String enableOrderNumberStr = (String) this.settings.get("EnableOrderNumberScan");
            if (enableOrderNumberStr != null && !enableOrderNumberStr.isEmpty()) {
                this.enableOrderNumberScan = Boolean.parseBoolean(enableOrderNumberStr);
            }
            String emailOrdStr = (String) this.settings.get("EmailOpenOrders");
            if (emailOrdStr != null && !emailOrdStr.isEmpty()) {
                this.emailOpenOrders = Boolean.parseBoolean(emailOrdStr);
            }
            String logMemoryStr = (String) this.settings.get("LogMemory");
            if (logMemoryStr != null && !logMemoryStr.isEmpty() && Boolean.parseBoolean(logMemoryStr)) {
                // The memory logger is created only when LogMemory is true. Otherwise the static
                // field keeps whatever it held before.
                memLogger = AccuPOSMemoryLogger.getInstance(this);
            }
            String warnOnHandQtyStr = (String) this.settings.get("WarnOnHandQty");
            if (warnOnHandQtyStr != null && !warnOnHandQtyStr.isEmpty()) {
                this.warnOnHandQty = Boolean.parseBoolean(warnOnHandQtyStr);
            }
            String disableStationLimitingStr = (String) this.settings.get("DisableStationLimiting");
            if (disableStationLimitingStr != null && !disableStationLimitingStr.isEmpty()) {
                this.disableStationLimiting = Boolean.parseBoolean(disableStationLimitingStr);
            }
            String triposUseAuthStr = (String) this.settings.get("TriPOSAskUseAuth");
            if (triposUseAuthStr != null && !triposUseAuthStr.isEmpty()) {
                this.triPOSAskUseAuth = Boolean.parseBoolean(triposUseAuthStr);
            }
            if (this.config.contains("NO_CONNECTION")) {
                getServerAddress(getLiteral("Could not get config from server"), true, false);
            } else {
                // A customer terminal also fetches company details.
                if (this.isCustomerTerminal) {
                    String retStr_2 = this.serverConnector.getCompanyInfo();
                    this.thisCompany = new Company(retStr_2);
                    if (this.noloadStart) {
                        getLogo();
                    }
                }
                if (this.isEMVTerminal && this.noloadStart) {
                    getLogo();
                }
                // Exception e-mailing is on only when config contains this exact Module tag.
                this.emailExceptions = this.config.contains("<Module>EmailExceptions</Module>");
                this.literals = getLiterals();
                String pSetup = this.serverConnector.getPricingSetup();
                this.pricingSetup = new PricingSetup(pSetup);
                this.availablePrinters = new Hashtable();
                Hashtable mainSettings = new Hashtable();
                String printerName = Utility.getElement("Printer", this.config, mainSettings);
                String type = (String) mainSettings.get("Type");
                if (printerName != null && !printerName.isEmpty()) {
                    String printTimeSlipStr = (String) mainSettings.get("PrintTimeSlip");
                    if (printTimeSlipStr != null) {
                        try {
                            this.printTimeSlip = Boolean.parseBoolean(printTimeSlipStr);
                        } catch (Exception ex3) {
                            this.printTimeSlip = false;
                        }
                    }
                    // The printer type picks the driver; anything unrecognised falls back to Star
                    if (type == null || type.isEmpty() || !type.contains("ESCPOS")) {
                        if (type != null && !type.isEmpty() && type.compareToIgnoreCase("ICOD") == 0) {
                            IcodEscPosOrderPrinter icodEscPosOrderPrinter = new IcodEscPosOrderPrinter(this);
                            this.defaultPrinter = icodEscPosOrderPrinter;
                            icodEscPosOrderPrinter.initialize(mainSettings);
                        } else if (type != null && !type.isEmpty() && type.compareToIgnoreCase("PAX") == 0) {
                            PAXOrderPrinter paxOrderPrinter = new PAXOrderPrinter(this);
                            this.defaultPrinter = paxOrderPrinter;
                            paxOrderPrinter.initialize(mainSettings);
                        } else if (type != null && !type.isEmpty() && type.compareToIgnoreCase("Wintec") == 0) {
                            WintecOrderPrinter wintecOrderPrinter = new WintecOrderPrinter(this);
                            this.defaultPrinter = wintecOrderPrinter;
                            wintecOrderPrinter.initialize(mainSettings);
                        } else if (type != null && !type.isEmpty() && type.compareToIgnoreCase("SAM4S") == 0) {
                            Sam4sOrderPrinter sam4sOrderPrinter = new Sam4sOrderPrinter(this);
                            this.defaultPrinter = sam4sOrderPrinter;
                            sam4sOrderPrinter.initialize(mainSettings);
                        } else if (type != null && !type.isEmpty() && type.compareToIgnoreCase("HPRT") == 0) {
                            OrderPrinterBase orderPrinterBase = new HPRTOrderPrinter(this);
                            this.defaultPrinter = orderPrinterBase;
                            orderPrinterBase.initialize(mainSettings);
                        } else {
                            OrderPrinterBase defaultPrinter = new StarOrderPrinter(this);
                            this.defaultPrinter = defaultPrinter;
                            defaultPrinter.initialize(mainSettings);
                        }
                    } else {
                        OrderPrinterBase defaultPrinter2 = new EscPosOrderPrinter(this);
                        this.defaultPrinter = defaultPrinter2;
                        defaultPrinter2.initialize(mainSettings);
                    }
                    this.defaultPrinter.setPrinterName(printerName);
                    this.orderPrinter = this.defaultPrinter;
                    // The default printer is keyed by the localized "Default" literal, and
                    // secondaries by their printer description. Hashtable.put replaces an existing
                    // key, so two printers with the same description leave only the later one.
                    this.availablePrinters.put(getLiteral("Default"), this.defaultPrinter);
                }
                // A null or empty module list gives a count of 0, so the loop below does not run.
                Vector secPrinterModules = getSecondaryPrinterModuleLines(this.config);
                int secPrinterCount = 0;
                if (secPrinterModules != null && secPrinterModules.size() > 0) {
                    secPrinterCount = secPrinterModules.size();
                }
                int i = 0;
                while (i < secPrinterCount) {
                    String module = (String) secPrinterModules.get(i);
                    Hashtable printerSettings = new Hashtable();
                    String printername = Utility.getElement("SecondaryPrinter", module, printerSettings);
                    String type2 = (String) printerSettings.get("Type");
                    // Secondary printer entries without a name are skipped.
                    if (printername != null && !printername.isEmpty()) {
                        // Any type containing "ESCPOS" uses the generic ESC/POS driver. Other
                        // types need an exact, case-insensitive name, and anything else falls back
                        // to Star. For example, "ICOD-ESCPOS" goes to EscPosOrderPrinter, and only
                        // "icod" or "ICOD" reaches the ICOD branch.
                        if (type2 == null || type2.isEmpty() || !type2.contains("ESCPOS")) {
                            if (type2 != null && !type2.isEmpty() && type2.compareToIgnoreCase("ICOD") == 0) {
                                IcodEscPosOrderPrinter icodEscPosOrderPrinter2 = new IcodEscPosOrderPrinter(this);
                                icodEscPosOrderPrinter2.initialize(printerSettings);
                                icodEscPosOrderPrinter2.setPrinterName(printername);
                                this.availablePrinters.put(icodEscPosOrderPrinter2.getPrinterDescription(), icodEscPosOrderPrinter2);
                            } else if (type2 != null && !type2.isEmpty() && type2.compareToIgnoreCase("Wintec") == 0) {
                                WintecOrderPrinter wintecOrderPrinter2 = new WintecOrderPrinter(this);
                                wintecOrderPrinter2.initialize(printerSettings);
                                wintecOrderPrinter2.setPrinterName(printername);
                                this.availablePrinters.put(wintecOrderPrinter2.getPrinterDescription(), wintecOrderPrinter2);
                            } else if (type2 != null && !type2.isEmpty() && type2.compareToIgnoreCase("SAM4S") == 0) {
                                Sam4sOrderPrinter sam4sOrderPrinter2 = new Sam4sOrderPrinter(this);
                                sam4sOrderPrinter2.initialize(printerSettings);
                                sam4sOrderPrinter2.setPrinterName(printername);
                                this.availablePrinters.put(sam4sOrderPrinter2.getPrinterDescription(), sam4sOrderPrinter2);
                            } else if (type2 != null && !type2.isEmpty() && type2.compareToIgnoreCase("HPRT") == 0) {
                                HPRTOrderPrinter hprtOrderPrinter = new HPRTOrderPrinter(this);
                                hprtOrderPrinter.initialize(printerSettings);
                                hprtOrderPrinter.setPrinterName(printername);
                                this.availablePrinters.put(hprtOrderPrinter.getPrinterDescription(), hprtOrderPrinter);
                            } else {
                                OrderPrinterBase thisSecPrinter = new StarOrderPrinter(this);
                                thisSecPrinter.initialize(printerSettings);
                                thisSecPrinter.setPrinterName(printername);
                                this.availablePrinters.put(thisSecPrinter.getPrinterDescription(), thisSecPrinter);
                            }
                        } else {
                            OrderPrinterBase thisSecPrinter2 = new EscPosOrderPrinter(this);
                            thisSecPrinter2.initialize(printerSettings);
                            thisSecPrinter2.setPrinterName(printername);
                            this.availablePrinters.put(thisSecPrinter2.getPrinterDescription(), thisSecPrinter2);
                        }
                    }
                    i++;
                }
                Hashtable shiftPrinterSettings = new Hashtable();
                this.shiftPrinterName = Utility.getElement("ShiftPrinter", this.config, shiftPrinterSettings);
                String shiftpType = (String) shiftPrinterSettings.get("Type");
                if (this.shiftPrinterName != null && !this.shiftPrinterName.isEmpty()) {
                    // Shift printer types are matched with contains(), in this order, so the first
                    // listed name found anywhere in the type wins. For example, "ICOD-ESCPOS"
                    // contains ESCPOS and gets EscPosShiftPrinter, not the ICOD driver.
                    if (shiftpType != null && !shiftpType.isEmpty() && shiftpType.contains("ESCPOS")) {
                        EscPosShiftPrinter escPosShiftPrinter = new EscPosShiftPrinter(this);
                        this.shiftPrinter = escPosShiftPrinter;
                        escPosShiftPrinter.initialize(shiftPrinterSettings);
                    } else if (shiftpType != null && !shiftpType.isEmpty() && shiftpType.contains("ICOD")) {
                        IcodEscPosShiftPrinter icodEscPosShiftPrinter = new IcodEscPosShiftPrinter(this);
                        this.shiftPrinter = icodEscPosShiftPrinter;
                        icodEscPosShiftPrinter.initialize(shiftPrinterSettings);
                    } else if (shiftpType != null && !shiftpType.isEmpty() && shiftpType.contains("PAX")) {
                        PAXShiftPrinter paxShiftPrinter = new PAXShiftPrinter(this);
                        this.shiftPrinter = paxShiftPrinter;
                        paxShiftPrinter.initialize(shiftPrinterSettings);
                    } else if (shiftpType != null && !shiftpType.isEmpty() && shiftpType.contains("Wintec")) {
                        WintecShiftPrinter wintecShiftPrinter = new WintecShiftPrinter(this);
                        this.shiftPrinter = wintecShiftPrinter;
                        wintecShiftPrinter.initialize(shiftPrinterSettings);
                    } else if (shiftpType != null && !shiftpType.isEmpty() && shiftpType.contains("SAM4S")) {
                        Sam4sShiftPrinter sam4sShiftPrinter = new Sam4sShiftPrinter(this);
                        this.shiftPrinter = sam4sShiftPrinter;
                        sam4sShiftPrinter.initialize(shiftPrinterSettings);
                    } else if (shiftpType != null && !shiftpType.isEmpty() && shiftpType.contains("HPRT")) {
                        HPRTShiftPrinter hprtShiftPrinter = new HPRTShiftPrinter(this);
                        this.shiftPrinter = hprtShiftPrinter;
                        hprtShiftPrinter.initialize(shiftPrinterSettings);
                    } else {
                        StarShiftPrinter starShiftPrinter = new StarShiftPrinter(this);
                        this.shiftPrinter = starShiftPrinter;
                        starShiftPrinter.initialize(shiftPrinterSettings);
                    }
                }
                getLocalSettingsConfig();
                String devName2 = "";
                if (this.config != null) {
                    // The Data element of config names the client or station. A config meant for
                    // the PC product is rejected first.
                    devName2 = Utility.getElement("Data", this.config);
                }
                if (devName2 != null && devName2.contains("AccuPOSView")) {
                    String temp = getLiteral("Invalid Configuration File") + " - " + this.deviceId + " ";
                    getServerAddress((temp + "\n\n") + getLiteral("The configuration file selected is for use with AccuPOS PC and not AccuPOSMobile"), true, true);
                    // This return, like the one for a short Data value below, skips the toolbar
                    // and unhandled-key listener set up at the end of continueStart, so only the
                    // address prompt is left on screen.
                    return;
                } else if (devName2 == null || devName2.length() < 10) {
                    Toast.makeText(this, getLiteral("Check Device ID"), 1).show();
                    // A Data element that is missing or shorter than 10 characters is rejected.
                    // For example, a 9-character value lands here and sends the user back to the
                    // address prompt.
                    getServerAddress(getLiteral("Client or Station Name not found"), true, true);
                    return;
                } else {
                    if (this.noloadStart) {
                        getLogo();
                    }
                    loadCompReasons();
                    loadFlexGroupItems();
                    FrameLayout frameLayout = new FrameLayout(this);
                    this.main = frameLayout;
                    frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                    setContentView(this.main);
                    this.main.setBackgroundColor(Color.rgb(43, 43, 43));
                    // Any failure while loading tenders, card setup or licenses is swallowed.
                    // Startup then goes on with cardsSetup possibly null and blockCards and
                    // hasAccuShift left false.
                    try {
                        loadTenderCodesDirect();
                        String cardSetupTenders = this.serverConnector.getCardsSetup();
                        if (cardSetupTenders != null && !cardSetupTenders.isEmpty()) {
                            this.cardsSetup = new CardsSetup(cardSetupTenders);
                        }
                        String creditCardLicense = Utility.getElement("Message", this.serverConnector.getLicenseFor("ProcessCreditCard"));
                        String licenseStatus = Utility.getElement("Status", creditCardLicense);
                        // Cards are blocked only when a status is present and is not "Good". An
                        // empty status leaves card processing allowed.
                        if (licenseStatus != null && !licenseStatus.isEmpty() && !licenseStatus.equalsIgnoreCase("Good")) {
                            this.blockCards = true;
                        }
                        String credentLicense2 = Utility.getElement("Message", this.serverConnector.getLicenseFor("AccuSHIFT"));
                        String licenseStatus2 = Utility.getElement("Status", credentLicense2);
                        // AccuSHIFT is enabled only by an explicit "Good" status,
                        // case-insensitive.
                        if (licenseStatus2.equalsIgnoreCase("Good")) {
                            this.hasAccuShift = true;
                        }
                    } catch (Exception e3) {
                    }
                    // The AccuSHIFT ticket receiver is registered only when the license is good
                    // and the primary printer's PrintTimeSlip is true. printTimeSlip is only read
                    // when a primary printer is configured.
                    if (this.hasAccuShift && this.printTimeSlip) {
                        IntentFilter intentFilter = new IntentFilter("mobile.pos.ACCUSHIFT_TICKET");
                        BroadcastReceiver monitor = new AccuShiftTicketMonitor(this);
                        registerReceiver(monitor, intentFilter);
                    }
                    this.androidId = Settings.Secure.getString(getContext().getContentResolver(), "android_id");
                    if (this.isCustomerTerminal || this.isEMVTerminal) {
                        View decorView = getWindow().getDecorView();
                        int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;
                        decorView.setSystemUiVisibility(uiOptions);
                        decorView.setKeepScreenOn(true);
                        if (this.isEMVTerminal) {
                            // Keep the EMV terminal in immersive mode with the action bar hidden
                            ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    AccuPOS accuPOS = AccuPOS.this;
                                    View decorView2 = accuPOS.getWindow().getDecorView();
                                    // This runs on every layout pass, so hidden system bars and
                                    // the action bar are hidden again whenever a layout brings
                                    // them back.
                                    decorView2.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE);
                                    ActionBar actionBar = accuPOS.getActionBar();
                                    if (actionBar != null) {
                                        actionBar.hide();
                                    }
                                }
                            };
                            decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
                            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                                @Override
                                public void onSystemUiVisibilityChange(int visibility) {
                                    // When the fullscreen flag clears, for example after the user
                                    // swipes the bars in, the immersive flags are restored at
                                    // once.
                                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                        AccuPOS accuPOS2 = AccuPOS.this;
                                        View decorView3 = accuPOS2.getWindow().getDecorView();
                                        decorView3.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE);
                                    }
                                }
                            });
                        }
                        getWindow().addFlags(4194304);
                        getWindow().addFlags(128);
                        loadViewMenus();
                        showViews();
                        startMagReader();
                        // The keep-alive thread is started only on the customer and EMV terminal
                        // path.
                        ServerConnectionKeepAliveThread skt = new ServerConnectionKeepAliveThread(this);
                        skt.start();
                        try {
                            // A second ping feeds the client version check. A failure only shows a
                            // dialog and does not stop the terminal from starting.
                            String pingResult = this.serverConnector.pingServer();
                            checkClientVersions(pingResult);
                        } catch (Exception ex4) {
                            showExceptionDialog(getLiteral("Could not connect to server"));
                        }
                    } else {
                        // Ordinary POS stations load their choices and menu keys. They get no
                        // keep-alive thread or mag reader here.
                        loadViewMenus();
                        getChoicesList();
                        getMenuKeys();
                        if (this.isFullScreen) {
                            ViewTreeObserver.OnGlobalLayoutListener viewListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // isFullScreen is read on every layout, so clearing it later
                                    // stops the immersive flags being reapplied.
                                    if (AccuPOS.this.isFullScreen) {
                                        AccuPOS accuPOS = AccuPOS.this;
                                        accuPOS.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                                    }
                                }
                            };
                            getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(viewListener);
                        }
                    }
                }
            }
        }
        // This toolbar is installed on every path that reaches here, including the address prompt
        // after a failed connection, and serves as the support action bar.
        Toolbar toolbar = new Toolbar(this);
        // The toolbar is given a height of 1 with a full-width layout so that it takes almost no
        // space.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, 1);
        toolbar.setLayoutParams(params);
        toolbar.setPopupTheme(R.style.AppTheme);
        toolbar.setVisibility(4);
        addView(toolbar, params);
        setSupportActionBar(toolbar);
        ViewCompat.OnUnhandledKeyEventListenerCompat unhandled = new ViewCompat.OnUnhandledKeyEventListenerCompat() {
            @Override
            public boolean onUnhandledKeyEvent(View view, KeyEvent keyEvent) {
                // Returning false leaves every unhandled key to normal dispatch.
                return false;
            }
        };
        ViewCompat.addOnUnhandledKeyEventListener(getWindow().getDecorView(), unhandled);
    }
}
