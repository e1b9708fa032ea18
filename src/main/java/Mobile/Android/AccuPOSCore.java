/*
 * Declares what an object must offer the rest of the app to run point-of-sale work: shared
 * constants plus abstract operations for orders, line items, tenders, card terminals, printing,
 * users, tills and screens. The constants fall into five groups: handler message codes, item
 * lookup results, printer types, manager override actions and access-right bit masks. No state,
 * body or call order is defined here. Implementors supply all behaviour, and a caller holding this
 * type reaches those operations without depending on any concrete class.
 */
package Mobile.Android;

import Mobile.Retail.Modules.MyEditText;

import QuasaLix.CardsSetup;
import QuasaLix.ComoBenefit;
import QuasaLix.Company;
import QuasaLix.CompanySetupInfo;
import QuasaLix.Customer;
import QuasaLix.DeliveryAddress;
import QuasaLix.EConduitTerminal;
import QuasaLix.Font;
import QuasaLix.Item;
import QuasaLix.ItemFiltered;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.POSDataContainer;
import QuasaLix.Table;
import QuasaLix.Tender;
import QuasaLix.TenderCode;
import QuasaLix.Till;
import QuasaLix.User;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Every field below is implicitly public static final and every method implicitly public abstract.
 * There are no default methods, so adding a method here breaks each implementing class until it
 * defines that method too. An implementor that leaves one out must itself be declared abstract.
 */
public interface AccuPOSCore {

    /**
     * USB Stuff
     **/
    String ACTION_USB_PERMISSION = "tscale.ch340.USB_PERMISSION";

    /**
     * Message commands
     **/
    int MSG_ORDERS_LOADED = 1;
    /**
     * With MSG_ORDERS_LOADED above, the message codes run from 1 to 114 in steps of one, each
     * value used once, so a new code takes 115. They are compile-time constants: javac copies the
     * number into every class that reads it, so changing a value needs those readers recompiled.
     * They are plain ints, the kind a Handler Message carries in its what field, and
     * getMessageHandler exposes a Handler. The same numbers reappear in the action, printer and
     * manager override groups, so the compiler cannot tell a message code from an override code.
     */
    int MSG_PRINTING_COMPLETE = 2;
    int MSG_PRINTING_FAILED = 3;
    int MSG_EXCEPTION = 4;
    int MSG_SHOW_CARD_TENDER = 5;
    int MSG_VIEW_ORDER = 6;
    int MSG_CARD_FAILED = 7;
    int MSG_GRATUITY_ORDERS_LOADED = 8;
    int MSG_CLOSED_ORDERS_LOADED = 9;
    int MSG_PRINT_ORDERS_LOADED = 10;
    int MSG_CLOSE_ORDER = 11;
    int MSG_SHOW_GIFTCARD_SALES = 12;
    int MSG_SHOW_GIFTCARD_BALANCE = 13;
    int MSG_USER_HAS_NO_SHIFT = 14;
    int MSG_USER_NOT_VALID = 15;
    int MSG_ORDER_COUNTS_LOADED = 16;
    int MSG_SERVER_CONNECTION_PROBLEM = 17;
    int MSG_PRINTING_STARTED = 18;
    int MSG_SERVERS_LOADED = 19;
    int MSG_KEYSTROKE = 20;
    int MSG_TAKE_FOCUS = 21;
    int MSG_SERVERS_ORDERS_LOADED = 22;
    int MSG_USER_SESSION_INVALID = 23;
    int MSG_MANAGER_SESSION_INVALID = 24;
    int MSG_MANAGER_NOT_VALID = 25;
    int MSG_MANAGER_OVERRIDE = 26;
    int MSG_MANAGER_NO_ACCESS = 27;
    int MSG_DISMISS_PROGRESS = 28;
    int MSG_SHOW_INITIAL_VIEWS = 29;
    int MSG_GET_RECEIPT_OPTIONS = 30;
    int MSG_GET_CUSTOMER_SIGNATURE = 31;
    int MSG_GET_LOYALTY_CUSTOMER = 32;
    int MSG_SET_ORDERID = 33;
    int MSG_SHOW_LOGIN = 34;
    int MSG_TERMINAL_SHOW_ORDER = 35;
    int MSG_TERMINAL_SHOW_CHANGE = 36;
    int MSG_TERMINAL_START_MAG_READER = 37;
    int MSG_POS_SET_SWIPE_FROM_TERMINAL = 38;
    int MSG_POS_GET_TERMINAL_SIGNATURE = 39;
    int MSG_POS_GET_TERMINAL_RECEIPT_OPTIONS = 40;
    int MSG_TERMINAL_SHOW_THANK_YOU_SCREEN = 41;
    int MSG_TERMINAL_DISMISS_THANK_YOU_SCREEN = 42;
    int MSG_SHOW_CARDSWIPE_CONNECTED = 43;
    int MSG_SHOW_CARDSWIPE_DISCONNECTED = 44;
    int MSG_TERMINAL_DISMISS_CARD_FAILED_DIALOG = 45;
    int MSG_TERMINAL_SHOW_TIPS_SCREEN = 46;
    int MSG_POS_GET_TERMINAL_TIP_AMOUNT = 47;
    int MSG_SHOW_TOAST = 48;
    int MSG_PERFORM_SERVER_SCAN = 49;
    int MSG_REPRINT_ORDERS_LOADED = 50;
    int MSG_SHOW_MANUAL_CARD_TENDER_SCREEN = 51;
    int MSG_SHOW_SWIPED_CARD_TENDER_SCREEN = 52;
    int MSG_SHOW_GIFT_TENDER_SCREEN = 53;
    int MSG_SHOW_CASH_TENDER_SCREEN = 54;
    int MSG_SHOW_OTHER_TENDER_SCREEN = 55;
    int MSG_SHOW_MONEY_CARD_SCREEN = 56;
    int MSG_FILTERED_CUSTOMERS_LOADED = 57;
    int MSG_MANAGER_OVERRIDE_FORCE_GUEST_COUNT = 58;
    int MSG_SERVER_LOADING_DATA = 59;
    int MSG_USER_STATIONS_EXCEEDED = 60;
    int MSG_VIEW_ORDER_ON_CUSTOMER_TERMINAL = 61;
    int MSG_ADD_CARBON_EMV_PAYMENT = 62;
    int MSG_CANCEL_CARBON_EMV_TRANSACTION = 63;
    int MSG_SET_ECONDUIT_TIP_AMOUNT = 64;
    int MSG_FINISH_ECONDUIT_EMV_TRANSACTION = 65;
    int MSG_EDIT_ITEM_DESCRIPTION = 66;
    int MSG_SET_DELIVERY_ORDERS_LOADED = 67;
    int MSG_USER_LOGIN_LOCKED = 68;
    int MSG_ADD_ITEM = 69;
    int MSG_PROCESS_GIFT_CARD_ITEM = 70;
    int MSG_ADD_ASHRAIT_EMV_PAYMENT = 71;
    int MSG_SHOW_MESSAGE = 72;
    int MSG_DEVICE_NOT_AUTHORIZED = 73;
    int MSG_SET_CUSTOMER_BUTTON_TEXT = 74;
    int MSG_UPDATE_PROGRESS_MESSAGE = 75;
    int MSG_SHOW_PROGRESS = 76;
    int MSG_REFRESH_MENU_PAGE = 77;
    int MSG_ADD_WORLDPAY_EMV_PAYMENT = 78;
    int MSG_TERMINAL_DO_EMV_REQUEST = 79;
    int MSG_TERMINAL_DO_EMV_VOID_REQUEST = 80;
    int MSG_TERMINAL_DO_MANUAL_EMV_REQUEST = 81;
    int MSG_POS_SET_EMV_RESPONSE_FROM_TERMINAL = 82;
    int MSG_TERMINAL_CANCEL_REQUEST = 83;
    int MSG_SHOW_CONNECT_PROGRESS = 84;
    int MSG_RESET_GRAPHICAL_MENU_VIEW = 85;
    int MSG_SHOW_EMV_TERMINAL_LOGO = 86;
    int MSG_SHOW_FLEX_GROUP_ITEMS_SELECTOR = 87;
    int MSG_SHOW_EBT_CARD_TENDER_SCREEN = 88;
    int MSG_SHOW_ITEM_NOT_FOUND_MESSAGE = 89;
    int MSG_SET_OUTBOUND_RECEIPT_IMAGE = 90;
    int MSG_GET_ORDERS_BY_SWIPE = 91;
    int MSG_SHOW_TRIPOS_CARD_TENDER_SCREEN = 92;
    int MSG_FINISH_TRIPOS_EMV_TRANSACTION = 93;
    int MSG_FINISH_TRIPOS_EMV_AUTH = 94;
    int MSG_FINISH_TRIPOS_EMV_AUTH_COMPLETION = 95;
    int MSG_SHOW_CURRENT_TAB = 96;
    int MSG_SHOW_PRIMARY_TAB = 97;
    int MSG_SHOW_CHANGE = 98;
    int MSG_SHOW_TOTAL = 99;
    int MSG_SHOW_ORDER_ON_CUSTOMER_TERMINAL = 100;
    int MSG_GET_ORDER_ID = 101;
    int MSG_SHOW_SALES_REP_SELECTOR = 102;
    int MSG_SHOW_PROGRESS_ONLY = 103;
    int MSG_SHOW_CURRENT_ORDER = 104;
    int MSG_SHOW_TARE_SELECTOR = 105;
    int MSG_GET_CHANGE_ITEM_PRICE = 106;
    int MSG_HIDE_VIEWS = 107;
    int MSG_VOID_ITEM = 108;
    int MSG_CONFIRM_PRINT_RECEIPT = 109;
    int MSG_FINISH_TRIPOS_CREATE_TOKEN = 110;
    int MSG_SET_QUANTITY = 111;
    int MSG_PRINT_TERMINAL_EOD_REPORT = 112;
    int MSG_DO_TRIPOS_EMV_CREDIT_CARD = 113;
    /**
     * MSG_SET_SCALE_ITEM holds 114, the highest message code, so any code added after it takes the
     * next free value to keep every code unique.
     */
    int MSG_SET_SCALE_ITEM = 114;

    /**
     * Actions
     **/
    int ITEM_FOUND = 0;
    /**
     * Together with ITEM_FOUND these four result codes cover 0 to 3, each value used once. BUSY is
     * declared after INVALID_USER although its value is lower, so read these codes by value rather
     * than by position.
     */
    int ITEM_NOT_FOUND = 1;
    int INVALID_USER = 3;
    int BUSY = 2;

    /**
     * Printer Types
     **/
    int ORDER_PRINTER = 10;
    /**
     * ORDER_PRINTER is 10 and SHIFT_PRINTER is 13; they are the only printer types in this
     * contract. They are ints, the type of the printerType parameters of getPrinterTypeNames,
     * reprintReceipt, setOutboundReceipt and setReprintReceipt.
     */
    int SHIFT_PRINTER = 13;

    /**
     * Manager Override Types
     **/
    int MGR_VOID_ITEM = 1;
    /**
     * The override codes start at 1 with MGR_VOID_ITEM and rise by one, across the blank line
     * after MGR_COMP_ORDER, up to MGR_REPRINT_RECEIPTS at 35 with no gap. setManagerOverrideAction
     * takes this int. checkManagerPasscode and getManagerAction carry the manager action as a
     * String, so the two forms do not match without a conversion.
     */
    int MGR_CANCEL_SALE = 2;
    int MGR_COMP_ITEM = 3;
    int MGR_COMP_ORDER = 4;

    int MGR_QUIT = 5;
    int MGR_X_OUT = 6;
    int MGR_Z_OUT = 7;
    int MGR_CHANGE_PRICE = 8;
    int MGR_CHANGE_RETAIL_PRICE = 9;
    int MGR_SET_DISCOUNT_ITEM = 10;
    int MGR_CHANGE_ITEM_DESCRIPTION = 11;
    int MGR_RETURN_SALE = 12;
    int MGR_RETURN_ITEM = 13;
    int MGR_REFUND_EXACTCASH = 14;
    int MGR_REFUND_CASH = 15;
    int MGR_REFUND_MONEYCARD = 16;
    int MGR_REFUND_OTHERTENDER = 17;
    int MGR_REFUND_ECONDUIT = 18;
    int MGR_REFUND_MANUAL_CARD= 19;
    int MGR_REFUND_MANUAL_CARD_IL = 20;
    int MGR_REFUND_MANUAL_GIFT = 21;
    int MGR_REFUND_GIFT = 22;
    int MGR_REFUND_PAX_EMV = 23;
    int MGR_REOPEN_ORDER = 24;
    int MGR_NOSALE = 25;
    int MGR_ENTER_SCANLINE_PRICE = 26;
    int MGR_NO_CANCEL_CURRENT_LINE = 27;
    int MGR_NO_CHANGE_QTY = 28;
    int MGR_MODIFY_CUSTOMERS = 29;
    int MGR_CANCEL_CURRENT_SALE = 30;
    int MGR_ADD_REMOVE_TAX = 31;
    int MGR_SET_ITEM_DISCOUNT_PERCENT = 32;
    int MGR_SET_SALE_DISCOUNT_PERCENT = 33;
    int MGR_BYPASS_OPENBY = 34;
    int MGR_REPRINT_RECEIPTS = 35;

    /**
     * Access rights
     */

    int IDS_SALE = 0x01;
    /**
     * Each IDS_ value is a single distinct bit, so rights combine with | and are tested with &.
     * For example, IDS_SALE | IDS_VOID | IDS_RETURN is 0x07, and ANDing that with IDS_VOID gives
     * 0x02, which is non-zero. Declaration order does not follow bit order: IDS_RETURN is bit 2
     * but comes after IDS_Z at bit 5. Check the value before taking a bit for a new right.
     */
    int IDS_VOID = 0x02;
    int IDS_MANAGE = 0x08;
    int IDS_X = 0x10;
    int IDS_Z = 0x20;
    int IDS_RETURN = 0x04;
    int IDS_SETTINGS = 0x40;
    int IDS_GROUPS = 0x0200;
    int IDS_USERS = 0x0100;
    int IDS_TAXES = 0x0400;
    int IDS_IMPORT = 0x0800;
    int IDS_EXPORT = 0x01000;
    int IDS_TILLS = 0x02000;
    int IDS_CLEAR_FILES = 0x08000;
    int IDS_CLEAR = 0x04000;
    int IDS_MODIFY_ITEMS = 0x010000;
    int IDS_ADD_ITEMS = 0x020000;
    int IDS_QUIT = 0x040000;
    int IDS_CHANGE_PRICE = 0x080000;
    int IDS_ADD_DEL_ITEMS = 0x0100000;
    int IDS_MODIFY_CUSTOMERS = 0x0200000;
    int IDS_SETTLE = 0x0400000;
    int IDS_COMPS = 0x01000000;
    int IDS_CANCEL_SALE = 0x04000000;
    int IDS_REOPEN = 0x02000000;
    int IDS_LOAD_ALL_ORDERS = 0x010000000;
    int IDS_CHANGE_SERVER = 0x20000000;
    int IDS_NOSALE = 0x0800000;

    /**
     * IDS_TILL_INUSE is bit 27 and IDS_Z_CURRENT_TILL is bit 30, the highest bit among the int
     * masks. No int mask sets bit 31, so each one widens to the long parameter of hasAccess with
     * the same positive value.
     */
    int IDS_TILL_INUSE = 0x08000000;
    int IDS_Z_CURRENT_TILL = 0x40000000;
    /**
     * From here on the masks are long, marked by the trailing l. This line and the next two hold
     * bits 34, 32 and 33, declared out of bit order.
     */
    long IDS_RECEIVE_INVENTORY = 0x0400000000l;
    long IDS_CARDS_SETUP = 0x0100000000l;
    long IDS_ADJUST_INVENTORY = 0x0200000000l;
    /**
     * IDS_MAKE_REFUND is bit 31. Written as the int 0x80000000 it would be negative, and widening
     * to long would sign-extend it to 0xFFFFFFFF80000000, setting every bit from 31 to 63.
     * Declared as a long it is 2147483648, so a test against it touches only bit 31.
     */
    long IDS_MAKE_REFUND = 0x080000000l;

    /**
     * Bits 35, 36 and 38 follow. Bit 37 belongs to IDS_EDIT_REOPENED_ORDER, declared further down.
     */
    long IDS_ACCUSHIFT_MGMT = 0x0800000000l;
    long IDS_OVERRIDE_CREDIT_LIMIT = 0x01000000000l;
    long IDS_OVERRIDE_FORCE_GUEST_COUNT = 0x04000000000l;

    /**
     * By bit, the rest are: 37 IDS_EDIT_REOPENED_ORDER, 40 IDS_CHANGE_ITEM_DESCRIPTIONS, 41
     * IDS_ALLOW_SPLITTING_CHECKS, 43 IDS_ADD_REMOVE_TAX, 45 IDS_NO_CANCEL_CURRENT_LINE, 46
     * IDS_NO_CHANGE_QTY, 48 IDS_CANCEL_CURRENT_SALE, 49 IDS_ADD_NEW_CUSTOMER, 50 IDS_BYPASS_OPENBY
     * and 52 IDS_REPRINT_RECEIPTS. Leading zeros make the digits easy to miscount:
     * 0x010000000000000 has thirteen zeros after the 1, and 13 times 4 gives bit 52.
     */
    long IDS_CHANGE_ITEM_DESCRIPTIONS = 0x010000000000l;
    long IDS_REPRINT_RECEIPTS = 0x010000000000000l;
    long IDS_BYPASS_OPENBY = 0x04000000000000l;
    long IDS_ADD_NEW_CUSTOMER = 0x02000000000000l;
    long IDS_CANCEL_CURRENT_SALE = 0x01000000000000l;
    long IDS_EDIT_REOPENED_ORDER = 0x02000000000l;
    long IDS_ALLOW_SPLITTING_CHECKS = 0x020000000000l;
    long IDS_NO_CANCEL_CURRENT_LINE = 0x0200000000000l;
    long IDS_NO_CHANGE_QTY = 0x0400000000000l;
    long IDS_ADD_REMOVE_TAX = 0x080000000000l;

    boolean abortConnection();

    void addCheckInformation(double tipAmount, String identifier, TenderCode tenderCode);

    void addComoBenefit(ComoBenefit benefit);

    void addCurrentLine();

    /**
     * Raw Vector, Hashtable and ArrayList types appear throughout this contract, so the compiler
     * does not check their element types. Callers cast what they read, and a wrong cast fails only
     * at run time with ClassCastException.
     */
    void addMenuOptions(String lookupName, Vector items);

    void addOrderDiscount(double discountAmount);

    void addOrderPreTip(double preTipTotal);

    /**
     * The two-argument call leaves out refreshOrder. What the shorter form assumes for that flag
     * is left to the implementor.
     */
    void addTender(TenderCode tenderCode, double amount);

    void addTender(TenderCode tenderCode, double amount, boolean refreshOrder);

    void addTenderSignature(String signatureXml);

    void addTipTender(Order o, int tenderIndex, double tipAmount);

    void addTips(String receiptOptions, String printerName);

    void addView(View view, ViewGroup.LayoutParams layoutParams);

    void adjustOrderTotal(double orderTotal);

    void appendTrack(String trackData);

    void askCancelSale();

    void askRedeemLoyalty(LineItem redeemLoyaltyLine);

    void askRedeemLoyalty(LineItem redeemLoyaltyLine, boolean showGifts);

    void askRemoveDiscount();

    void askReprintRemoteTicket(Order order);

    void askReprintTableTickets(Table table);

    void askUsePreAuthorization(double preAuthAmount, String cardNumber, double orderTotal, String tenderId);

    void askVoidLineItem(LineItem voidLineItem);

    void assignDeliveryOrders(Vector selectedOrders, String driverName, boolean afterOrderEntry);

    void beep();

    double calculateCashDiscount(double amount);

    double calculateServiceFee(double amount);

    void cancelEMVCardSwipeRequest();

    void cancelSale();

    void cancelTerminalEMVRequest();

    void changeItemPrice(String itemCode, int priceLevel);

    void checkAddServiceFee();

    void checkAddServiceFee(double orderTotal);

    void checkCreditLimit(TenderCode tenderCode, double orderTotal, boolean isGiftCard);

    boolean checkForceGuestCount();

    boolean checkForceGuestCountOnOrderEnd();

    void checkManagerPasscode(String passcode, String managerAction);

    void checkSecurePasscode(String passcode, boolean ignoreTimeout);

    void clearEntryBuffer();

    void closeViews();

    void compReasonSet();

    void confirmNegativeEMVTransaction();

    void confirmQuit();

    boolean connectedToInternet();

    void continueStart();

    Bitmap createBitmapWithBarcode(String barcodeText);

    void disableCustomerDisplayConnector();

    boolean disableStationLimiting();

    void disconnectUsbPrinter();

    void displayOrderOnTerminal(Order order);

    void displaySelectReprintOrderScreen();

    void displaySettingsScreen();

    void displaySettingsScreen(String s1, String s2);

    void doEConduitEMVCreditCard();

    void doManagerOverrideCancel();

    void doManualCreditCard();

    void doManualCreditCardIL(boolean isGiftRequest);

    void doManualGiftCard();

    void doOtherTender();

    void doTriPOSEMVCreditCard();

    void editLineItem(LineItem selectedLine);

    /**
     * AppCompatActivity is a subclass of Activity, so this getter returns the narrower type with
     * the support library's APIs, while getActivity and getContext return broader views. Code that
     * needs only Context services can use getContext and avoid the activity classes.
     */
    AppCompatActivity getAppCompatActivity();

    boolean emailExceptions();

    boolean enableOrderNumberScan();

    void excessiveDiscountMessage();

    String findNextCourse(Order currentOrder);

    int findTriPOSAuthCompletedTender(Order selectedOrder);

    void finishClosingOrder(String customerName, boolean finishingPreAuthTender, boolean updateServer, boolean checkQuickCash);

    void finishISRACheckRequest(String responseData);

    /**
     * The first four parameters are all double and the next six all String. Java matches arguments
     * only by type and position, so exchanging checkTotal with orderAmount, or payCard with
     * cardType, still compiles. Keep the order exactly as declared when calling.
     */
    void finishPAXEMVTransaction(double checkTotal, double checkTip, double orderAmount, double orderTip, String payCard, String cardType, String paxReceiptData, String authCode, String host, String resultCode, boolean saveTenderReceiptData, int tenderIndex);

    void finishedAddingComoBenefits();

    void finishedAddingRoundUpLine();

    void fireAllTableOrders(Table selectedTable);

    void fireTableOrders(Table selectedTable, Order fireOrder);

    Activity getActivity();

    Context getContext();

    String getAllUsers();

    String getAndroidId();

    /**
     * The signature is the same as Context.getAssets, so an implementor that extends Activity or
     * another Context already has a public body for it and need not write one.
     */
    AssetManager getAssets();

    int getBackgroundColor(String colorName);

    CardsSetup getCardsSetup();

    void getCardLast4Orders(String frontDigits, Timestamp orderDate, boolean closedOrder, String lookupType);

    void getChangeServerData();

    void getChoices(String stage);

    TenderCode getCibusCardTender();

    void getComoBenefits();

    Company getCompanyInfo();

    CompanySetupInfo getCompanySetupInfo();

    String getConfig(String config);

    String getCopyright();

    Hashtable getCourseNames();

    Hashtable getCourseNumbersHashtable();

    LineItem getCurrentFlexGroupMasterItemLine();

    LineItem getCurrentLine();

    Order getCurrentOrder();

    User getCurrentUser();

    String getCurrentShift();

    Customer getCustomerByCode(String code);

    boolean getCustomerForEdit(String code);

    void getCustomerSignature();

    String getCustomerTerminalIP(String description);

    void getDeliveryOrders(String deliveryPage);

    String getDeviceName();

    /**
     * The result is an android.graphics.Point, whose int x and y hold the two dimensions.
     */
    Point getDeviceScreenSize(boolean alwaysPortrait, boolean getActual);

    String getDiscountFooterText();

    EConduitTerminal getEConduitTerminal(String deviceName);

    ArrayList getEConduitTerminals();

    String getEMVResponseFromTerminal();

    boolean getEMVTerminalEstablishedStatus();

    String getEMVTerminalMerchantId();

    String getEMVTerminalName();

    String getEMVTerminalMerchantName();

    ArrayList getEMVTerminals();

    TenderCode getEbtCardTender();

    void getFilteredItems(String num);

    /**
     * fromDate is a String while toDate is a Timestamp, so the two ends of the range are built
     * differently. The five-argument overload adds ignoreVoidedOrders, and the four-argument call
     * leaves that choice to the implementor.
     */
    void getFilteredOrders(String customerName, String fromDate, Timestamp toDate, boolean ignoreOrderValue);

    void getFilteredOrders(String customerName, String fromDate, Timestamp toDate, boolean ignoreOrderValue, boolean ignoreVoidedOrders);

    Font getFont(String name, String defaultName);

    void getGiftCardBalance();

    Drawable getGraphicImage(String imageName, int coloyrFrom, int colorTo, String altGraphic);

    String getKeySetNames();

    void getLineItemDiscountReason(LineItem lineItem);

    /**
     * Overload choice follows the argument type. An int key widens to this long form, and a String
     * key picks the next line. A null literal can only go to the String form, because a long
     * cannot hold null.
     */
    String getLiteral(long key);

    String getLiteral(String key);

    void getLookupItem();

    void getLoyaltyPlanBalance(String loyaltyNum, String loyaltyOption);

    String getMachineId();

    String getManagerAction();

    void getManualPrice();

    void getManualQuantity();

    void getManualSaleDiscount();

    String getMemoryConfiguration();

    String getMemoryConfiguration(boolean verbose);

    /**
     * A Handler runs each message it receives on the thread of its Looper. Work posted through it
     * from a background thread therefore does not run on the posting thread. The MSG_ codes above
     * are ints of the kind carried in a Message's what field.
     */
    Handler getMessageHandler();

    Vector getOpenOrderCounts(String status2);

    void getOrderId();

    void getOrderId(boolean alwaysGetId);

    void getOutboundOrders(String destination);

    ArrayList getPayoutItems();

    Drawable getPressedStateImage(String imageName, Drawable def, boolean isGraphic);

    TenderCode getPrimaryCashCode();

    String getPrinterTypeNames(int printerType);

    int getQuickbarHeight();

    String getReceiptOptionsFromTerminal();

    String getScaleWeightType();

    Bitmap getScaledImage(int factor, int max, Bitmap source, boolean forCustomerDisplay);

    void getServerAddress();

    void getServerAddress(String address, boolean showProgress, boolean isRetry);

    void getSignature();

    String getSignatureFromTerminal();

    Drawable getStrikeThroughImage(String text, String imageName, int width, int height);

    boolean getSummarizeReceiptText();

    String getSwipeFromTerminal();

    int getSystemBarHeights();

    ArrayList getTaxCodeList();

    TenderCode getTenbisCardTender();

    POSDataContainer getTenderCodes();

    double getTenderTotal();

    String getTerminalEODReportResult();

    Vector getTerminalImages();

    int getTextColor(String textColorName);

    String getTillsData(boolean isSummarized);

    String getTipAmountFromTerminal();

    void getTips(Order order, int tenderIndex);

    String getTriPOSTerminal();

    Vector getTriPOSTerminals();

    double getNotTenderedServiceFee();

    Vector getVatCodes();

    String getVersion();

    void good();

    /**
     * accessMask is a long so that masks from both IDS_ groups fit, the int ones widening
     * unchanged. Several rights can be ORed into one mask. Whether all of them or any one is
     * required is decided by the implementor, as is the reply when askManager is left out by the
     * shorter overload.
     */
    boolean hasAccess(long accessMask, boolean showErrorMessage);

    boolean hasAccess(long accessMask, boolean showErrorMessage, boolean askManager);

    boolean hasAccuShift();

    boolean hasCameraScanner();

    boolean hasComo();

    boolean hasDebitTenderCode();

    boolean hasDeliveryDrivers();

    boolean hasEConduitEMV();

    boolean hasEMVTerminalConnector();

    boolean hasGiftCardTenderCode();

    boolean hasMagCardReader();

    boolean hasMoneyCardScreens();

    boolean hasOrderPrinter();

    boolean hasRearCamera();

    boolean hasPAXEMVConnectorIL();

    boolean hasPaymentOnAccountTender();

    boolean hasReceiptOptionsScreen();

    boolean hasRecreateOrderScreen();

    boolean hasSalesReps();

    boolean hasServerSelectorScreen();

    boolean hasSignatureCaptureScreen();

    boolean hasTipScreen();

    boolean hasTriPOSEMV();

    boolean hasWisePayEMVConnector();

    void hideCameraScanner();

    void hideNavigationBar();

    void hideOrderView();

    void initializePAXEMVTerminal();


    void invoiceVoidedOrder(Order voidedOrder);

    boolean isAccuPOSMapleTouch();

    boolean isAccuPOSMapleTouch13();

    boolean isBlockCards();

    boolean isBusy();

    boolean isCustomerTerminal();

    boolean isEMVTerminal();

    boolean isFoodService();

    boolean isFullScreen();

    boolean isGetComoGiftsPreTender();

    boolean isGraphicalMenu();

    boolean isIsrael();

    boolean isOrderReopened();

    boolean isPaxHandheld();

    boolean isPaxTerminal();

    boolean isPelecard();

    boolean isPreAuthorizeOrders();

    boolean isProcessingPayout();

    boolean isReadingSwipe();

    boolean isReceiptOptionsReadyOnTerminal();

    boolean isScreenPortrait();

    boolean isSignatureReadyOnTerminal();

    boolean isTerminalEMVResponseReady();

    boolean isTerminalEODReportReady();

    boolean isTerminalSwipeReady();

    boolean isTipAmountReadyOnTerminal();

    boolean isUsingServiceFees();

    boolean isUsingTables();

    boolean isWaitingForConnection();

    boolean isWaitingUsbPermission();

    boolean isWintechTerminal();

    void killBusy();

    void launchAccuShiftMobile();

    void listenForTerminalSwipe(boolean useCardReaderInBytes);

    void loadAllUserOrders();

    void loadAllUserOrders(boolean isClosedOrdersPage);

    void loadCurrentUserOrders();

    void loadFilteredCustomers(String num);

    void loadOpenOrders();

    void loadSave();

    void loadSelectedServerOrders(String status1);

    void loadServerOpenOrders();

    void log(String s);

    void logToServer(String msg);

    void loginCurrentUser(String encrypted);

    void loginUser();

    void lookupItem(String num, boolean runOnThisThread);

    boolean masterIsBundle(int masterIndex);

    boolean messageDialogIsShowing();

    void networkStateChanged(boolean isConnected);

    /**
     * The signature matches Activity.onKeyDown, so an implementor that is an Activity satisfies
     * this method with its usual override. By Android's convention the boolean is true when the
     * key event was handled and should not be passed on.
     */
    boolean onKeyDown(int i, KeyEvent keyEvent);

    void optionalItemsSet();

    void orderChanged();

    void orderChanged(boolean refreshDisplay);

    void orderChanging();

    double orderHasServiceFee(double orderTotal);

    boolean overMaxChange(TenderCode tenderCode, double amount);

    String parseGiftCardNumber(String trackData);

    void paxScan();

    void performPAXEMVEndofDay();

    void performWisePayEMVEndofDay();

    boolean pingServer();

    boolean priceQuantityScreenIsShowing();

    boolean printCurrentOrder();

    void printGiftOrderReceipt(Order order);

    void printOrder(String status);

    void printOrderConfirmed(String customerName, boolean printOrderReceipt, boolean printKitchenReceipt);

    void printOrders();

    void printOrdersLoaded();

    void printPAXEMVEndofDayReport(String eodText);

    void printShiftReport(String printerName, boolean printShiftReport, int shiftIndex);

    void printingComplete(boolean printIsSuccessful);

    void printingStarted(String printerName);

    void processCard(double checkTotal, TenderCode selectedCode, boolean isGiftRequest);

    void processCardIL(double checkTotal, TenderCode selectedCode, String cardNumber, String expDate, String pMerchantData, int tenderIndex, double tipAmount, double taxAmount);

    void processGiftCard(double checkTotal, TenderCode selectedCode);

    void processGiftCardActivate(String merchantData, double amountTo, Item selectedItem);

    void processGiftCardBalance(String pMerchantData);

    String processGiftCardIncrement(String pMerchantData, double amountTo, Item selectedItem);

    void processGiftCardItem(Item selectedItem);

    void processGiftCardTip(Order order, Tender selectedTender, double amountTo);

    void processIsraCheckApproval(String responseData, String method, String accountId, double checkTotal, double checkTip, String payCard, String cardType);

    /**
     * The first two overloads take the tip as a String and differ only by checkHasGiftItems. The
     * third replaces the tip with a boolean chkCash. With four arguments, the type of the fourth
     * decides: a String picks this form and a boolean picks the cash form.
     */
    void processManualCard(double checkTotal, String cardMan, String expiry, String tipAmount);

    void processManualCard(double checkTotal, String cardMan, String expiry, String tipAmount, boolean checkHasGiftItems);

    void processManualCard(double checkTotal, String cardMan, String expiry, boolean chkCash);

    void processManualCardIL(double checkTotal, String number, String expiry, boolean doEMV, String entryMethod, String authCode, String responseCode, int tenderIndex, double tipAmount, double taxAmount);

    void processManualGiftCard(double checkTotal, String pK_TenderId);

    void processMoneyCard(String pMerchantData, double amountTo, TenderCode amTenderCode, int transType);

    void processMoneyCardBalance(String pMerchantData, TenderCode selectedCode);

    /**
     * The two overloads share a String in the second position but name it differently,
     * paxReceiptData here and presetAmountTo below. Calls are told apart only by count, five
     * arguments here and seven below, so check the name before passing a value.
     */
    void processPAXEMVTransaction(double checkTotal, String paxReceiptData, int tenderIndex, double tipAmount, double taxAmount);

    void processPAXEMVTransaction(double checkTotal, String presetAmountTo, int tenderIndex, double tipAmount, double taxAmount, boolean saveTenderReceiptData, String paxErrorText);

    void processPayWithComoBudget(TenderCode tenderCode, double amountTo);

    void processPayout(Item item, double amountTo);

    void processPreAuthCardTender(double checkTotal);

    void processPreAuthCardTender(double checkTotal, boolean chkCash);

    void processTriPOSAuthCompletion(Order selectedOrder, double checkTotal,  double tipAmount, double taxAmount,String cardNumber);

    /**
     * Both leading parameters are int indexes, one into a tender list and one naming the tender to
     * void. Exchanging them compiles, so pass them in the declared order.
     */
    boolean processTriPOSAuthVoid(int tenderListIndex, int tenderIndexToVoid, boolean useTenderAmount);

    void raiseException(Exception ex);

    void redeemComoGift(String giftKey, String giftName);

    void redeemLoyalty(LineItem redeemLoyaltyLine);

    void redoPrint();

    boolean registerCustomerTerminal(String selectedTerminal);

    void registerEMVTerminal();

    void registerPOS();

    void removeCameraScanner();

    void removeFlexGroupLineItems(int flexMasterIndex);

    void removeLineItem(LineItem selectedLine);

    void removeTender(Tender selectedTender);

    void reopenOrder(Order reopenOrder);

    void reorient();

    void repeatLastItem();

    void repeatSelectedItem(int repeatIndex);

    /**
     * printerType is an int, the same type as ORDER_PRINTER and SHIFT_PRINTER. The four-argument
     * overload drops receiptOptions and sendReceipt and keeps the other flags in the same order.
     */
    void reprintReceipt(int printerType, boolean isDuplicate, boolean reprintEnded, String receiptOptions, boolean isGiftReceipt, boolean sendReceipt);

    void reprintReceipt(int printerType, boolean isDuplicate, boolean reprintEnded, boolean isGiftReceipt);

    void requestUsbPrinterPermission(UsbDevice selectedUsbDevice);

    void resetWaitingForConnection();

    void returnLineItem(LineItem lineItem, double returnQty);

    boolean saveCurrentOrder();

    void saveCurrentOrderWithId(boolean isFiring);

    void saveCustomerTerminalConfig(String selectedTerminal, String terminalNumber);

    boolean saveDeliveryOrder(Order pickupOrder);

    void saveEODReport(String eodText);

    void saveNewItem(Item item);

    void saveStationConfig(String localKey, String newValue, boolean isSecurity);

    void searchItems();

    void selectCustomer();

    void selectOrderToReopen(boolean reopenOrder);

    boolean selectServerAtOrderStart();

    void sendComoPayWithBudget(Order o, String cashTenderId, TenderCode cashTenderCode, double remaining);

    void sendComoPayWithBudgetVoid(LineItem voidLine, String transactionId, String tenderId);

    void sendComoPayWithBudgetVoid(Tender voidTender, String transactionId, String tenderId);

    void sendSMSMessage(String phoneNumber, String message);

    void setAlwaysGetId();

    void setCarryOut(boolean isCarryOut);

    void setChangedLineItem(LineItem changedLine);

    /**
     * These loaded setters, like setOrdersLoaded and setFilteredCustomersLoaded below, take their
     * data as a single String rather than as parsed objects, so the implementor turns the text
     * into orders or customers.
     */
    void setClosedOrdersLoaded(String orders);

    void setCurrentOrder(Order order);

    void setCurrentOrder(Order currentOrder, boolean getKey);

    void setCurrentShift(String name);

    void setCurrentUser(User user);

    boolean setCustomerByCode(String code);

    void setDelivery();

    void setDeliveryDriver(String driverName);

    void setDeliveryOrdersLoaded(String deliveryList);

    void setDeviceConfiguration(String deviceName, String address, String routerName, boolean isAdvancedServerConfig, boolean isFirstRun);

    void setDiscountItem(String discountCode);

    void setEConduitTerminal(EConduitTerminal terminal);

    void setEMVResponseFromTerminal(Vector responseVector);

    /**
     * Overload choice follows the static type of the argument. AutoCompleteTextView is a subclass
     * of EditText, so a variable of that type selects the middle form, while one declared as
     * EditText selects the last form even when it holds an AutoCompleteTextView. Each form returns
     * the same type it takes, so the result can be used without a cast.
     */
    MyEditText setEditTextCursor(MyEditText editText);

    AutoCompleteTextView setEditTextCursor(AutoCompleteTextView editText);

    EditText setEditTextCursor(EditText editText);

    void setFilteredCustomersLoaded(String customers);

    void setFilteredOrdersLoaded(String orders);

    void setForceGuestCount(String guestCount);

    void setForcedGuestCount(int forcedGuestCount);

    void setGetServerAtOrderStart(boolean getServer);

    void setGratuityOrdersLoaded(String gratuityList);

    void setGuestCount(int guestCount);

    void setHistoryReceipt(long receiptId);

    /**
     * Only this one-argument form returns a value, an int. The two-argument form below adds a
     * description and returns nothing.
     */
    int setItem(String scanCode);

    void setItem(String scanCode, String description);

    void setLandscape();

    void setLineItemSerialNumber(String itemCode);

    /**
     * MagCardReader, POSSocketConnector, TabBar and TabBarEnabled have no import, so Java resolves
     * them in this file's own package, Mobile.Android.
     */
    void setMagReader(MagCardReader magReader);

    /**
     * action is an int, the type of the MGR_ codes 1 to 35 above. Unlike the String taken by
     * checkManagerPasscode, it can be passed one of those constants directly.
     */
    void setManagerOverrideAction(int action);

    void setManualChoices();

    void setManualPrice(double price);

    void setManualQuantity(double quantity);

    void setMenu(String newMenuName);

    boolean setOnlineOrderStatus(int selectedIndex, String status, String onlineOrderId, String destination);

    void setOrderId(String orderId, boolean isVoiding, boolean isOnNewOrder);

    void setOrderPriceLevel(int orderProcessingMode);

    void setOrdersLoaded(String orders);

    void setOutboundReceipt(long receiptId, int printerType);

    void setPortrait();

    void setPrintOrder(Order order);

    void setPrintOrdersLoaded(String orderList);

    void setPrinter(String printerName);

    void setQuantity(double quantity);

    void setReprintReceipt(long receiptId, int printerType);

    void setReturnInvoice();

    void setSaleDiscountPercent(String pDiscountAmount);

    void setSalesRep(String newRep, boolean useMessage, boolean updateDB);

    /**
     * Scanned text comes in as a String here, while setSwipe below takes the track data as raw
     * bytes. The two paths feed data in different forms.
     */
    void setScanText(String pTrackData);

    void setSelectorSelectedAction(String associateCode);

    void setServerAddress(String selectedAddress);

    void setServerConnector(POSSocketConnector serverConnector);

    void setServersLoaded(String servers);

    void setShift(Till till);

    void setShift(Till org, boolean isReopen);

    void setSwipe(byte[] pTrackData);

    void setTabBar(TabBar tabBar);

    void setTablesListOrder(Order selectedOrder, String tableName);

    void setTablesListView(String namePrefix);

    void setTablesListViewReceipt(int orderNum);

    void setTenderCodes(POSDataContainer tenderCodeData);

    void setTerminalEODReportResult(String terminalResultMessage);


    void setTillStartingCash(Till tillInfo);

    void setUpChargeItem(String chargeItem);

    void setUsbPrinter(UsbDevice selectedUsbPrinter);

    void setView(View view);

    void setWaitingOnServerRetry(boolean b);

    void showAssignDeliveryDrivers();

    void showCameraScanner();

    void showCheckInformationScreen(double tipsAmount, TenderCode pK_TenderCodeId);

    void showComoScanScreen();

    void showCurrentMenuPage();

    void showCustomerHistoryScreen(String function);

    void showDriversSelector();

    void showEMVTerminalLogo();

    void showEditItemDescriptionScreen();

    void showExceptionDialog(String message);

    void showItemNotFoundMessage(String usbCode);

    void showMessageDialog(String title, String message, String buttonText, int hintResId, int nMode);

    void showMoneyCardBalanceScreen(String pMerchantData, TenderCode selectedCode);

    void showMoneyCardTenderScreen(String pTrackData, TenderCode selectedCode);

    void showOptionsMenu();

    void showOutboundOrdersListView();

    void showPAXEMVCardTenderScreen();

    void showPickTillsScreen(boolean beforeOpenShift);

    void showPrimaryTab();

    void showPrimaryViews();

    void showQuickbar();

    void showReceiptReprintOptions(int tabOrders);

    void showReceiptReprintOptions(Order order, boolean showSendReceiptOptions);

    void showRecreateOrderScreen(String orderIdBeforeEdit, int itemCount);

    void showRetailNumberPad();

    void showReturnSalesScreen(int tabIndex);

    void showSaleAdjustmentScreen();

    void showSalesRepSelector(boolean showAddOption, boolean showClearRepOption, boolean exitApplicationOnCancel);

    void showSelectCoursesScreen();

    void showSelectGiftItemsScreen(String corsId);

    void showSelectRemoveItemsScreen(String corsId);

    void showSendSMSMessageScreen(String transId, Customer customer);

    void showSendSMSMessageScreen(String transId, Customer customer, boolean isClosedOrder, long orderId);

    void showTablesView(String namePrefix);

    void showTipTenderScreen();

    void showTipsScreenOnTerminal();

    void showToastMessage(String s);

    Vector sortMasterLineItems(Vector selectedLines);

    void startCarbonTerminalTransaction();

    void startEConduitEMVTransaction(double checkTotal, boolean isRefund, Vector selectedLines);

    void startEMVTerminalCardSwipe();

    void startMagReader();

    void startNewReturnOrder(Order original, Vector returnLines);

    void startRecreatedOrder(String orderIdBeforeEdit, Vector recreateOrderItems);

    void startTriPOSCreditCardThread();

    void startTriPOSEMVTransaction(double checkTotal, double availableTip, String intent, boolean isRefund, boolean isPreAuth, Vector selectedLines, String vatCodeIds, String vatRates, String vatAmounts, String calcAcoinsDiscountOn, String vatCodesDiscount, String vatRateDiscount);

    void stopMagReader();

    void storeReceiptOptionsOnTerminal(String receiptOptions, boolean emailOption, boolean printOption, boolean displayOnCustomerTerminalOption, boolean replyWithTerminalSwipe);

    void storeSignatureXmlOnTerminal(String totalOfChecks, boolean invoke);

    void storeTipAmountOnTerminal(double checkTotal, boolean invoke);

    void takeCashForDriverOrders(ArrayList selectedOrders);

    void takeFocus();

    void tearForOrder(int cancelTab);

    void tenderAdded(boolean chkCash);

    void tenderCash();

    void tenderDriverOrders();

    void tenderExactCash();

    void testLanPrint();

    boolean togglePrinter();

    void updateCurrentOrderLineItem(LineItem lineItem);

    boolean updateCustomer(Customer updateCustomer, boolean onNewThread);

    boolean updateCustomerExtended(String orderIdBeforeEdit, String databaseFields, String currentFields);

    boolean updateDeliveryAddress(DeliveryAddress addressObject);

    void updateItemPrice(Item item, int priceLevel);

    void updateLineQuantity(LineItem lineBeforeRefund, double refundQty);

    void updateOrderProcessStatus(long longOrderId, String newStatus);

    void updateOrderServiceFee(double defaultTip, double preTipAmount);

    boolean usingCustomCourseNames();

    boolean usingTriPOSCredsOnFile();

    void viewCurrentOrder();

    void viewCurrentOrder(boolean isLoadingOnNewThread);

    void voidItem(LineItem selectedLine);

    void warnNoLoadAccess();

    void warnOverMaxChange();

    void zOutData(String currentTill, String tillSelected, boolean fullRegister);

    void zResetTill(String currentTill, boolean fullRegister);

    Item findItemByCode(String scanCode);

    int findTriPOSAuthTender(Order selectedOrder);

    int findTriPOSAuthVoidTender(Order selectedOrder);

    void addToTabBar(TabBarEnabled tabCategories, String tabName);

    void setTabActive(TabBarEnabled tabCategories);

    void addToChoices(LineItem li);

    void setCustomer(Customer current);

    void addRoundUpLineItem(double addedTipAmount);

    double checkQuantityLimit(double qty, double max);

    double checkPriceLimit(double amount, double maxPrice);

    boolean deleteDeliveryAddress(DeliveryAddress h);

    /**
     * With the overload on the last line, the static type of the argument decides: an Item
     * variable selects this form and an ItemFiltered variable selects the other.
     */
    void addItem(Item item);

    void showPreAuthCardTenderScreen();

    void addItem(ItemFiltered currentItem);
}
