/*
 * Contract every PIN pad driver fulfils, covering display and input, EMV transaction steps, key
 * and parameter management, streaming and logs, plus the hex tag strings drivers and callers
 * share. Most operations return a Response, while data queries return strings, lists or status
 * objects; BasePINPad returns null from all but its implemented calls. The constants are
 * implicitly public static final, so they are compile-time values usable as switch case labels.
 */
package il.co.elvevia.spi.modubridge.pinpad;

import il.co.elvevia.spi.UIButton;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public interface IPinpad {

    String getVersion();

    Response appendStream(ByteBuffer data);

    Response cancelTransaction();

    Response clearAID(ArrayList<String> data);

    Response clearCAKey(ArrayList<String> data);

    Response clearContactlessAID(ArrayList<String> data);

    Response clearScreen();

    String decrypt(String data);

    Response deleteEncryptionKey(ArrayList<String> keys);

    Response displayMenu(String message, ArrayList<String> entries);

    void displayMessage(final ArrayList<String> message);

    Response displayPrompt(final ArrayList<String> message, ArrayList<UIButton> buttons);

    Response beep();

    Response doTransaction(TerminalDecision terminalDecision, Map<String, String> tlvData);

    String encrypt(String data);

    Response endStream();

    Response endTransaction(Map<String, String> tlvData);

    /**
     * Get the select application list if the transaction supports multiple applications
     */
    ArrayList<String> getApplicationSelectionEntries();

    String getDialogData();

    PinPadInfo getInfo();

    String getKSN();
    /**
     * Returns Last N lines of logs from Pinpad
     */
    ArrayList<String> getLogMessages(int numberOfMessages);

    int getMenuSelection();

    String getPINBlock();

    /**
     * May be null from BasePINPad, in which case getStatusMapObject cannot be called on the
     * result.
     */
    GetStatusResponse getStatus();

    /**
     * Get Transaction Data from Pinpad using TagLengthVariable format
     * Some of the common Tags are provided below for easy access from transaction flow
     */
    ArrayList<String> getTransactionData(ArrayList<String> tags);

    UIButton getUserInput();

    String isKeyExist(ArrayList<String> keys);

    String mac(String data);

    /**
     * Returns nothing, so a failed reset cannot be reported through this call; the Reset command
     * always answers with a null result.
     */
    void reset();

    Response setContactlessTerminalParameter(ArrayList<TerminalParams> terminalParams);

    /**
     * void, like setLogLevel and displayMessage, so callers get no Response from these calls.
     */
    void setDateTime(Date dateTime);

    Response setLCRParameters(String LCRCounterlimit, ArrayList<String> dolDebitBINs, ArrayList<String> EFTPOSAIDs, boolean LCRalwaysOnline);

    Response setLocale(SupportedLocale locale);

    void setLogLevel(PinpadLogLevel level);

    Response setSelectedApp(int index);

    Response setTerminalParameter(ArrayList<TerminalParams> terminalParams);

    Response startDialog(DialogHeaderID headerID, int timeoutInSeconds);

    Response startStream();

    Response startTransaction(StartTransactionData data);

    Response updateAID(ArrayList<AID> aidList);

    Response updateCAKey(ArrayList<RID> keys);

    Response updateContactlessAID(ArrayList<AID> aidList);

    /**
     * TAG_VAL_ constants are values to compare against a tag's content, not tags; these five are
     * two-digit entry mode codes of the kind held in tag 9F39.
     */
    String TAG_VAL_ENTRY_MODE_ERR = "00";
    String TAG_VAL_ENTRY_MODE_MAG = "02";
    String TAG_VAL_ENTRY_MODE_ICC = "05";
    String TAG_VAL_ENTRY_MODE_CTLS = "07";
    String TAG_VAL_ENTRY_MODE_CTLS_MAG = "91";

    //cvm limit
    String TAG_CVM_REQUIRED_LIMIT = "DFA0";
    String TAG_MOBILE_DEVICE_LIMIT = "DFA2";
    //cvm limit mc
    String TAG_CONTACTLESS_TRANSACTION_LIMIT_MC = "DF8123";
    //cvm req
    String TAG_MOBILE_DEVICE_CVM = "DFA1";
    //cvm req mc
    String TAG_CONTACTLESS_NO_CVM_REQUIRED_MC  = "DF8119";
    /**
     * DF8118 and its neighbours are three-byte tags written as six hex digits, so tag parsing must
     * not assume at most two bytes.
     */
    String TAG_CONTACTLESS_CVM_REQUIRED_MC = "DF8118";
    String TAG_CONTACTLESS_MAG_NO_CVM_REQUIRED_MC = "DF812C";
    String TAG_CONTACTLESS_MAG_CVM_REQUIRED_MC = "DF811E";
    //iss script
    String TAG_ISSUER_SCRIPT_TEMPLATE_1 = "71";
    String TAG_ISSUER_SCRIPT_TEMPLATE_2 = "72";

    //Amex
    String TAG_DEFAULT_DDOL =  "DF95";
    String TAG_DEFAULT_TDOL = "DF94";
    /**
     * The TAC constants come in plain and _MC variants with different tag numbers: TAC denial is
     * DF92 here but DF8121 for the _MC variant.
     */
    String TAG_TAC_DENIAL = "DF92";
    String TAG_TAC_DEFAULT = "DF91";
    /**
     * RID values are five bytes written as ten hex digits; they form the start of an AID rather
     * than being tags.
     */
    String TAG_VAL_AMEX_RID="A000000025";
    String TAG_PARTIALSELECTION = "DF90";

    String TAG_ONLINE_RESPONSE_FAILURE = "DFB0";

    //Discover
    String TAG_THRESHOLD = "DF96";
    String TAG_TARGET_PERCENTAGE = "DF98";
    String TAG_MAXIMUM_TARGET_PERCENTAGE = "DF97";
    String TAG_VAL_DISCOVER_RID="A000000152";

    String TAG_CONTACTLESS_TRANSACTION_LIMIT = "DF99";
    String TAG_CONTACTLESS_TRANSACTION_LIMIT_ON_DEVIC_MC = "DF8125";
    String TAG_CONTACTLESS_CVM_REQUIRED_LIMIT_MC = "DF8126";

    //Mastercard
    String TAG_TAC_DEFAULT_MC = "DF8120";
    String TAG_TAC_DENIAL_MC = "DF8121";
    String TAG_TAC_ONLINE = "DF93";
    String TAG_TAC_ONLINE_MC = "DF8122";

    String TAG_VAL_VISA_RID="A000000003";
    String TAG_VAL_MASTERCARD_RID="A000000004";

    //Certificate Authority
    String TAG_CA_KEY_INDEX = "9F22";
    String TAG_CA_KEY_INDEX_ICC = "8F";
    /**
     * The string "91" is also TAG_VAL_ENTRY_MODE_CTLS_MAG; one is a tag and the other a value, so
     * one lookup keyed by both would confuse them.
     */
    String TAG_ISSUER_AUTHENTICATION_DATA = "91";

    //PAN entry mode
    String TAG_PAN_ENTRY_MODE = "9F39";
    String TAG_MERCHANT_TYPE = "9F15";

    /**
     * Cryptogram type values matched against the top bits of the cryptogram information data in
     * 9F27: 00 decline, 40 approve offline, 80 request online approval.
     */
    String TAG_VAL_AC_AAC = "00";
    String TAG_VAL_AC_TC = "40";
    String TAG_VAL_AC_ARQC = "80";

    //EMV Tags
    String TAG_TRANSACTION_TYPE = "9C";
    String TAG_TERMINAL_COUNTRY_CODE = "9F1A";
    String TAG_APPLICATION_IDENTIFIER_TERMINAL = "9F06";
    String TAG_APPLICATION_VERSION = "9F09";
    String TAG_CASHBACK = "9F03";
    String TAG_TERMINAL_TYPE = "9F35";
    String TAG_UNPREDICTABLE_NUM = "9F37";
    String TAG_CARDHOLDER_NAME = "5F20";
    String TAG_AMOUNT = "9F02";
    String TAG_CURRENCY_CODE = "5F2A";
    String TAG_DATE = "9A";
    String TAG_TIME = "9F21";
    String TAG_TERMINAL_CAPABILITIES = "9F33";
    String TAG_SERIAL_NUM = "9F1E";
    String TAG_ADDITIONAL_TERMINAL_CAPABILITIES = "9F40";
    String TAG_CURRENCY_EXPONENT = "5F36";
    /**
     * Shares "9F1E" with TAG_SERIAL_NUM, so using both as case labels in one switch will not
     * compile.
     */
    String TAG_INTERFACE_DEVICE_SERIAL_NUMBER = "9F1E";
    String TAG_CA_KEY_MODULUS = "92";
    String TAG_CA_KEY_EXPONENT = "9F32";
    String TAG_APPLICATION_NAME = "9F12";
    String TAG_AUTHORIZATION_RESPONSE_CODE = "8A";

    String TAG_APPLICATION_IDENTIFIER = "4F";
    String TAG_APPLICATION_LABEL = "50";
    String TAG_FLOOR_LIMIT = "9F1B";

    String TAG_TVR = "95";
    String TAG_CA_KEY_HASH = "DFB1";
    String TAG_CA_KEY_EXPIRY_DATE = "DFB2";
    String TAG_LAST_AMOUNT_PAN = "FF01";
    /**
     * Same "95" as TAG_TVR; the same switch restriction applies.
     */
    String EMV_TAG_TERMINAL_VERIFICATION_RESULTS = "95";
    String TAG_APPLICATION_FILE_LOCATOR = "94";
    String TAG_VISA_TERMINAL_TRANSACTION_QUALIFIERS = "9F66";
    String TAG_EXPRESSPAY_ENHANCED_TERMINAL_CAPABILITIES = "9F6E";
    String TAG_EXPRESSPAY_TERMINAL_CAPABILITIES = "9F6D";

    String TAG_CONTACTLESS_TRANSACTION_LIMIT_NO_ON_DEVIC_MC = "DF8124";
    String TAG_CONTACTLESS_KERNEL_CONFIG_MC = "DF811B";
    String TAG_CONTACTLESS_TERMINAL_RISK_MANAGEMENT_DATA = "9F1D";
    String TAG_CONTACTLESS_SECURITY_CAPABILITY_MC = "DF811F";

    String TAG_APPLICATION_CRYPTOGRAM = "9F26";
    String TAG_CRYPTOGRAM_INFORMATION_DATA = "9F27";

    String TAG_TRACK_2_EQUIVALENT_DATA = "57";
}
