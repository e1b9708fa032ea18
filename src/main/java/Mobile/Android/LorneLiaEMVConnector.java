/*
 * Connects the point-of-sale core (program) to an EMV payment engine service on Android and
 * reports every outcome back to the core by posting numbered messages to its handler. initialize
 * reads a settings table and two optional config files, then calls initializeTerminal(false),
 * which builds the engine config and creates the shared service m_ifs. Every sale, refund, void,
 * card swipe, establishment and end-of-day report runs on its own worker thread, and each one uses
 * m_ifs, so that setup call must come first. Engine UI callbacks arrive through Emv_UI_Listener,
 * which drives the static dialogs shared with the transaction code. On EMV terminals, two timers
 * can also run end-of-day reports automatically, one shortly after startup and one daily at a
 * configured time.
 */
package Mobile.Android;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.weltevan.absemv.absemv_engine.AbsEmv_Config;
import com.weltevan.absemv.absemv_engine.AbsEmv_Report;
import com.weltevan.absemv.absemv_engine.AbsEmv_Res;
import com.weltevan.absemv.absemv_engine.AbsEmv_Service;
import com.weltevan.absemv.absemv_engine.AbsEmv_Transaction;
import com.weltevan.absemv.absemv_engine.Abstract_Listener;
import com.weltevan.absemv.absemv_engine.CNP_Transaction_Type;
import com.weltevan.absemv.absemv_engine.Currency_Type;
import com.weltevan.absemv.absemv_engine.Gateway_Mode;
import com.weltevan.absemv.absemv_engine.Gateway_Type;
import com.weltevan.absemv.absemv_engine.IOption_Select_Event;
import com.weltevan.absemv.absemv_engine.IUI_Listener;
import com.weltevan.absemv.absemv_engine.Licensed_Product_Type;
import com.weltevan.absemv.absemv_engine.Link_Type;
import com.weltevan.absemv.absemv_engine.OS_Type;
import com.weltevan.absemv.absemv_engine.Pin_Entry_Event;
import com.weltevan.absemv.absemv_engine.Receipt_Line;
import com.weltevan.absemv.absemv_engine.Report_Type;
import com.weltevan.absemv.absemv_engine.Terminal_Type;
import com.weltevan.absemv.absemv_engine.Trans_Info;
import com.weltevan.absemv.absemv_engine.UI_Button;
import com.weltevan.absemv.absemv_engine.UI_Language;
import com.weltevan.absemv.absemv_engine.Virtual_Transaction_Reason;
import com.pax.dal.IDAL;
import com.pax.dal.IMag;
import com.pax.dal.entity.TrackData;
import com.pax.neptunelite.api.NeptuneLiteUser;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Implements EMVConnectorBase for the engine. Public entry points return at once and hand the work
 * to an inner Thread, AsyncTask or TimerTask, so callers never block on the terminal. Results come
 * back only as handler messages or core calls such as setSwipe, saveEODReport and
 * printPAXEMVEndofDayReport.
 */
public class LorneLiaEMVConnector implements EMVConnectorBase {
    /**
     * Static, so it is shared by every connector instance. Each constructor call replaces it. The
     * UI listener and the transaction methods check it for null before touching it, except
     * erase_message.
     */
    public static LorneLiaEMVInstructionsDialog m_emv_dialog = null;
    /**
     * Replaced by a new Dialog_Input on every display_input_number callback, so erase_input_number
     * always hides the most recent one.
     */
    public static Dialog_Input m_input_dialog = null;
    /**
     * Replaced by a fresh menu dialog on every display_menu callback. erase_menu hides whichever
     * menu was created last.
     */
    public static LorneLiaEMVDynamicMenuDialog m_emv_dynamic_menu = null;

    /**
     * Core object used for the context, activity, logging, translated literals (getLiteral) and
     * the message handler that carries every result out of this class.
     */
    public AccuPOSCore program = null;

    /**
     * Final and set to Hebrew, so every comparison of UI_LANGUAGE with UI_LANG_HEBREW in this
     * class takes the Hebrew branch. The engine's own UI language is chosen separately from the
     * language field in initializeTerminal.
     */
    final UI_Language UI_LANGUAGE = UI_Language.UI_LANG_HEBREW;
    final UI_Language ALT_UI_LANGUAGE = UI_Language.UI_LANG_ENGLISH;

    /**
     * Null until initializeTerminal(false) runs, and reset to null when the connected terminal's
     * number does not match merchantId. isEstablished and getMerchantName check for null; the
     * transaction and report methods call it directly.
     */
    private AbsEmv_Service m_ifs;
    private AbsEmv_Config m_absemv_config;

    /**
     * Settings filled in by initialize from the Hashtable. A missing or empty key leaves the
     * default shown here.
     */
    boolean isDemoMode = false;
    boolean isPelecard = false;
    boolean currencyUSD = false;
    /**
     * createBackup is set only from the one-shot debug config file, while autoBackup comes from
     * the settings table and defaults to true. When autoBackup is on, backups rotate and one is
     * also taken after every transaction.
     */
    boolean createBackup = false, autoBackup = true;
    String language = "Hebrew";
    boolean useSCA = false;
    /**
     * Passed to set_SCA_option only when useSCA is true. A non-numeric SCAFloor setting leaves it
     * at 0.
     */
    long scaFloor = 0;
    /**
     * localMerchantId comes from LocalSettings.cfg and, outside demo mode, overrides the core's
     * card setup. merchantId is the value resolved in initializeTerminal, later used for
     * establishment and for the terminal-number check.
     */
    String localMerchantId = "", merchantId = "";
    /**
     * cancelCardSwipeRequest checks this flag to decide whether to stop swipeReader.
     */
    boolean readingSwipe = false;

    /**
     * Created lazily by the first getCardSwipe and reused by later swipes.
     */
    PaxSwipeReader swipeReader = null;

    /**
     * Opening the helper writable in the constructor makes sure the database file exists in the
     * app's databases folder before initializeTerminal points the engine config at that folder.
     */
    DatabaseHelper m_DBHelper;

    /**
     * autoEODTimer fires daily; initialLoadAutoEODTimer fires once, thirty seconds after setup.
     * Both are created only on EMV terminals when automatic end-of-day is on and the service is
     * established.
     */
    Timer autoEODTimer = null, initialLoadAutoEODTimer = null;
    boolean autoEndOfDay = true;
    /**
     * Expected as "HH:mm". startAutoEODTimer falls back to 02:00 when the value cannot be split
     * and parsed.
     */
    String autoEODStartHour = "04:00";// run at 4 am by default
    /**
     * Set to true for as long as InitialLoadAutoEODTimer runs. AutoEODTimer polls it once a second
     * so that the two report runs do not overlap.
     */
    boolean initialAutoEODIsRunning = false;
    /**
     * When true, processTransaction first asks the engine whether this order UID already
     * completed. If it did, the stored result is reposted instead of charging again.
     */
    boolean checkForExisting = false;

    /**
     * The instructions dialog is created here and stored in the static field. Constructing a
     * second connector therefore redirects all UI callbacks to the new dialog.
     */
    public LorneLiaEMVConnector(AccuPOSCore p){
        program = p;

        m_DBHelper = new DatabaseHelper(program.getContext());

        m_emv_dialog = new LorneLiaEMVInstructionsDialog(p);

    }

    @Override
    public String getType() {
        return "LorneLiaEMVConnector";
    }

    /**
     * Reads each key only when it is present and non-empty. Order matters: the debug config is
     * read before the backup decision, and the backup is taken before initializeTerminal hands the
     * database folder to the engine.
     */
    @Override
    public void initialize(Hashtable h) {
        String s_mode = (String)h.get("DemoMode");
        if(s_mode != null && s_mode.length() > 0){
            // Boolean.parseBoolean returns true only for "true" in any case. Any other text, such
            // as "yes", sets the flag to false.
            isDemoMode = Boolean.parseBoolean(s_mode);
        }

        String s_gateway = (String)h.get("Gateway");
        if(s_gateway != null && s_gateway.length() > 0){
            // Matched without regard to case, so "PELECARD" also sets the flag. Any other value
            // leaves isPelecard at false.
            if(s_gateway.compareToIgnoreCase("Pelecard") == 0){
                isPelecard = true;
            }
        }

        String s_currency = (String) h.get("Currency");
        if(s_currency != null && s_currency.length() > 0){
            // Only an exact, case-insensitive "USD" sets currencyUSD; any other non-empty value
            // clears it.
            if(s_currency.compareToIgnoreCase("USD") == 0)
                currencyUSD = true;
            else
                currencyUSD = false;
        }

        s_mode = (String)h.get("AutoBackup");
        if(s_mode != null && s_mode.length() > 0){
            autoBackup = Boolean.parseBoolean(s_mode);
        }

        s_mode = (String)h.get("UILanguage");
        if(s_mode != null && s_mode.length() > 0){
            language = s_mode;
        }

        s_mode = (String)h.get("UseSCA");
        if(s_mode != null && s_mode.length() > 0){
            useSCA = Boolean.parseBoolean(s_mode);
        }

        s_mode = (String)h.get("SCAFloor");
        if(s_mode != null && s_mode.length() > 0){
            // A value such as "abc" throws NumberFormatException here and leaves scaFloor at 0.
            try {
                scaFloor = Long.parseLong(s_mode);
            }catch (Exception e){
                scaFloor = 0;
            }
        }

        // Unlike the other flags, a missing or empty AutoEndOfDay key actively resets the flag to
        // true rather than keeping the previous value.
        s_mode = (String)h.get("AutoEndOfDay");
        if(s_mode != null && s_mode.length() > 0){
            autoEndOfDay = Boolean.parseBoolean(s_mode);
        } else {
            autoEndOfDay = true;
        }

        s_mode = (String)h.get("AutoEndOfDayTime");
        if(s_mode != null && s_mode.length() > 0){
            autoEODStartHour = s_mode;
        }

        s_mode = (String)h.get("CheckForExistingTransactions");
        if(s_mode != null && s_mode.length() > 0){
            checkForExisting = Boolean.parseBoolean(s_mode);
        }

        // Must run before the createBackup check below, because the debug file is the only source
        // of createBackup.
        getLorneLiaDebugConfig();

        getLocalSettingsConfig();

        if(createBackup)
            backupDatabase();

        // Sets up the engine service without establishing. Establishment happens only when a
        // caller later passes true.
        initializeTerminal(false);
    }

    /**
     * Copies the fixed app database path to AccuPOS/Backups on external storage. With autoBackup
     * on, two generations are kept: ABSEMV_Previous_Backup.db is deleted, ABSEMV_Current_Backup.db
     * is renamed to take its place, and a new current copy is written. With it off, a single file
     * named after DatabaseHelper.DATABASENAME is overwritten. Returns true only when a copy
     * finishes.
     */
    public boolean backupDatabase(){
        boolean result = false;
        final String inFileName = "/data/data/Mobile.POS/databases/" + DatabaseHelper.DATABASENAME;
        final String dbpath = Environment.getExternalStorageDirectory() + "/AccuPOS/Backups";
        Date now = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh.mm.ss.a");
        String dateFormated = formatter.format(now);

        String outFileName = dbpath + "/" + DatabaseHelper.DATABASENAME;

        //check if the directory exists or not if not create it...
        File dir = new File(dbpath);
        // mkdirs also creates any missing parent folders, so AccuPOS is created here if it is
        // absent.
        if(!dir.exists())
            dir.mkdirs();

        // Example of the rotation across calls: after the first call only Current exists; after
        // the second, the first copy has become Previous and a fresh Current has been written; a
        // third call drops the oldest copy.
        if(autoBackup){
            outFileName = dbpath + "/" + "ABSEMV_Current_Backup.db";

            File previousBackup = new File(dbpath + "/" + "ABSEMV_Previous_Backup.db");
            if(previousBackup.exists())
                previousBackup.delete();

            File currentBackup = new File(dbpath + "/" + "ABSEMV_Current_Backup.db");
            if(currentBackup.exists())
                currentBackup.renameTo(new File(dbpath + "/" + "ABSEMV_Previous_Backup.db"));
        }

        // The target is deleted first. If the delete fails, the exists check below skips the copy
        // and the method returns false.
        File outFile = new File(outFileName);
        if(outFile.exists())
            outFile.delete();

        if(!outFile.exists()){
            File inFile = new File(inFileName);

            // A missing source database is not an error: nothing is copied and false is returned.
            if(inFile.exists()) {
                try {
                    InputStream in = null;
                    in = new FileInputStream(inFile);

                    OutputStream out = new FileOutputStream(outFileName);

                    // Transfer bytes from in to out
                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at end of stream, so the loop stops there. Each pass writes
                    // only the len bytes that were actually read into the 1024-byte buffer.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    out.flush();
                    out.close();
                    out = null;

                    // Success is recorded once the output is flushed and closed, before the input
                    // stream is closed.
                    result = true;

                    // Close the streams
                    in.close();
                } catch (Exception e) {
                    // Any I/O failure is passed to the core's raiseException and the method
                    // returns false.
                    program.raiseException(e);
                }
            }
        }

        return result;
    }

    /**
     * Loads AccuPOS/LocalSettings.cfg from external storage and takes its MerchantId element.
     * localMerchantId is left unchanged when the folder or file is missing, the read fails or the
     * element is empty.
     */
    public void getLocalSettingsConfig(){
        String s_file = "";
        // check if we have a local settings config file
        String acuPosFolder = Environment.getExternalStorageDirectory() + "/AccuPOS";
        File folder = new File(acuPosFolder);

        if(!folder.exists())
            return;

        String s_path = Environment.getExternalStorageDirectory() + "/AccuPOS/LocalSettings.cfg";
        File file = new File(s_path);
        boolean exists = file.exists();

        if (exists){
            try {
                InputStream instream = new FileInputStream(s_path);
                // The buffer is sized from available() and filled with a single read call, then
                // decoded with the platform default charset.
                int size = instream.available();
                byte[] arr = new byte[size];
                instream.read(arr);
                instream.close();
                instream = null;
                s_file = new String(arr);
                arr = null;
            } catch (Exception e) {
                // Null marks a failed read so that parsing is skipped. A missing file leaves the
                // empty string, which the isEmpty check below also skips.
                s_file = null;
            }
        }

        if(s_file == null) {
            return;
        }

        if(!s_file.isEmpty()) {
            String element = Utility.getElement("MerchantId", s_file);
            if (element == null || element.length() == 0) {
            } else {
                localMerchantId = element;
            }
        }
    }

    /**
     * Same read pattern as getLocalSettingsConfig, but for LorneLia/LorneLiaDebug.cfg and its
     * BackupDB element. The file is deleted once read, so the backup request applies to a single
     * startup.
     */
    public void getLorneLiaDebugConfig(){
        String s_file = "";
        // check if we have a debug config file
        String acuPosFolder = Environment.getExternalStorageDirectory() + "/LorneLia";
        File folder = new File(acuPosFolder);

        if(!folder.exists())
            return;

        String s_path = Environment.getExternalStorageDirectory() + "/LorneLia/LorneLiaDebug.cfg";
        File file = new File(s_path);
        boolean exists = file.exists();

        if (exists){
            try {
                InputStream instream = new FileInputStream(s_path);
                int size = instream.available();
                byte[] arr = new byte[size];
                instream.read(arr);
                instream.close();
                instream = null;
                s_file = new String(arr);
                arr = null;
            } catch (Exception e) {
                s_file = null;
            }

            // The delete runs whenever the file existed, even when the read above failed.
            file.delete();
        }

        if(s_file == null) {
            return;
        }

        if(!s_file.isEmpty()) {
            String element = Utility.getElement("BackupDB", s_file);
            if (element == null || element.length() == 0) {
            } else {
                // Only a non-empty BackupDB element changes createBackup; "true" in any case turns
                // it on.
                createBackup = Boolean.parseBoolean(element);
            }
        }
    }

    @Override
    public boolean isPelecard() {
        return isPelecard;
    }

    /**
     * False both before the service is created and after a merchant mismatch has cleared it;
     * otherwise the engine decides.
     */
    @Override
    public boolean isEstablished() {
        boolean result = false;

        if(m_ifs != null){
            result = m_ifs.is_established();
        }

        return result;
    }

    /**
     * Returns only the value from LocalSettings.cfg, which is an empty string when there is no
     * such file. It does not return the merchantId resolved in initializeTerminal.
     */
    @Override
    public String getMerchantId() {
        return localMerchantId;
    }

    /**
     * Returns at once. The blocking engine call runs on a StartTransactionThread, and results
     * arrive later as handler messages.
     */
    @Override
    public void startTransaction(String uid, double amount, String ChargeType, int NumPayments, double FirstPayment, double AmtPayment, boolean TCAdministrativeAuth) {
        StartTransactionThread thread = new StartTransactionThread(this);
        thread.setData(uid, amount, ChargeType, NumPayments, FirstPayment, AmtPayment, TCAdministrativeAuth);
        thread.start();
    }

    @Override
    public void startManualCardTransaction(String uid, double amount, String ChargeType, int NumPayments, double FirstPayment, double AmtPayment, String CardNumber, String Expiry, String CVV, String CardHolderId, boolean TCAdministrativeAuth) {
        StartTransactionThread thread = new StartTransactionThread(this);
        String month = Expiry.substring(0,2);
        String year = Expiry.substring(2);
        Expiry = year + month;
        thread.setData(uid, amount, ChargeType, NumPayments, FirstPayment, AmtPayment, CardNumber, Expiry, CVV, CardHolderId, TCAdministrativeAuth);
        thread.start();
    }

    /**
     * Posts message 28 first, then asks the engine to cancel. On a PAX terminal, card detection is
     * cancelled before the transaction. When the service is null, only the message is sent.
     */
    @Override
    public void abortTransaction() {
        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));

        if(m_ifs != null) {
            if(program.isPaxTerminal()){
                m_ifs.cancel_card_detect();
                m_ifs.cancel_transaction_in_terminal();
            } else {
                m_ifs.cancel_transaction_in_terminal();
            }
        }
    }

    /**
     * The void runs on a CancelTransactionThread; this call returns right away.
     */
    @Override
    public void cancelTransaction(String uid, double amount, int TenderID) {
        CancelTransactionThread thread = new CancelTransactionThread(this);
        thread.setData(uid, amount, TenderID);
        thread.start();
    }

    /**
     * Processes the cancel/void transaction via the EMV terminal
     * @param uid The UID of the original transaction (As displayed when the original transaction was performed)
     * @param amount The value of the transaction to be cancelled
     */
    public void processCancelTransaction(String uid, double amount, int TenderID){
        // The void gets its own UID built from the original, so "A17" becomes "A17Void", while
        // set_as_cancel below carries the original UID.
        AbsEmv_Transaction abs_trans = new AbsEmv_Transaction(uid + "Void", Virtual_Transaction_Reason.CANCEL_REGISTERED_TRANSACTION);
        //its vital to check, before preforming new transactions,
        //that the terminal's FSM is ready. if not, user should retry.
        m_ifs.is_ready_for_transaction();
        //in case of void, amount is inapplicable.
        abs_trans.set_as_cancel(uid);
        abs_trans.set_as_no_card_transaction();
        // Converts to hundredths with rounding, so 25.50 becomes 2550 and 12.345 becomes 1235.
        long amountlong = Math.round(amount * 100.0);

        abs_trans.set_amount(amountlong);
        //in Android, you must enclose 'do_transaction' in a thread (and!) in 'uiThread.run'
        AbsEmv_Res result = m_ifs.do_transaction(abs_trans);
        //if result is OK,
        //iterate over 'abs_trans.get_merchant_receipt()' to get the merchant receipt.
        //else, retrieve the transaction error text, and continue based on error code and element type.
        int user_msg_code = abs_trans.get_user_message_code();
        // Computed here and held in a final local so the UI-thread lambda below can show it after
        // this method has moved on.
        final String user_msg = m_ifs.get_user_message_text(user_msg_code, abs_trans);

        //text for dialog to the user (screen)

        String dlgText =
                (UI_LANGUAGE == UI_Language.UI_LANG_HEBREW) ?
                        ((result == AbsEmv_Res.ABSEMV_OK) ? "העסקה הושלמה בהצלחה" : "העסקה נכשלה")
                        :
                        ((result == AbsEmv_Res.ABSEMV_OK) ? "Transaction Successfully completed" : "Transaction Failed");
        //in Android, it's crucial to enclose the next piece of code in a
        //'activity.runOnUiThread(new Runnable()...' clause.
        final AbsEmv_Res tmp_result = result;

        // The two-second sleep runs on the UI thread, so the instructions dialog stays up at least
        // that long before it is hidden. An alert appears only on failure. The worker thread keeps
        // going and posts its own messages meanwhile.
        program.getActivity().runOnUiThread(
                () -> {
                    try{Thread.sleep(2000);}catch(Exception ex){}
                    if (LorneLiaEMVConnector.m_emv_dialog == null) return;
                    LorneLiaEMVConnector.m_emv_dialog.hide();

                    if(tmp_result == AbsEmv_Res.ABSEMV_OK){
                        //no message on success
                    } else {
                        //show transaction error message
                        Dialog_Alert alert = new Dialog_Alert(program.getActivity());
                        alert.show(dlgText, user_msg);
                    }
                });

        try {
            // On failure, a terminal that is neither a customer terminal nor an EMV terminal only
            // gets message 28. The others get message 82 with status "ABORTED" for user-message
            // code 1000, or "ERROR" with the engine's text for any other code.
            if (result != AbsEmv_Res.ABSEMV_OK) {
                if(!program.isCustomerTerminal() && !program.isEMVTerminal()){
                    program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
                    return;
                }

                if(user_msg_code == 1000/*ABSEMV_SUB_USER_CANCEL*/){
                    Vector<String> paymentParams = new Vector<String>();
                    paymentParams.add("ABORTED");//status
                    paymentParams.add(program.getLiteral("Cancelled by User"));//text

                    Message msg = program.getMessageHandler().obtainMessage(82, paymentParams);
                    program.getMessageHandler().sendMessage(msg);
                } else {
                    Vector<String> paymentParams = new Vector<String>();
                    paymentParams.add("ERROR");//status
                    paymentParams.add(user_msg);//text

                    Message msg = program.getMessageHandler().obtainMessage(82, paymentParams);
                    program.getMessageHandler().sendMessage(msg);
                }
                return;
            }

            // Each receipt line becomes one ReceiptLine element holding its key as ReceiptLabel
            // and its value as ReceiptField. The elements are concatenated in order and later
            // wrapped in PrintData.
            String ReceiptStr = "";
            if (result == AbsEmv_Res.ABSEMV_OK) {
                //iterate over receipt items and print
                Receipt_Line[] lines = abs_trans.get_merchant_receipt();

                for (Receipt_Line receipt_line : lines) {
                    ReceiptStr = ReceiptStr + "";
                    ReceiptStr += "<ReceiptLine>";
                    ReceiptStr += "<ReceiptLabel>" + receipt_line.key + "</ReceiptLabel>";
                    ReceiptStr += "<ReceiptField>" + receipt_line.value + "</ReceiptField>";
                    ReceiptStr += "</ReceiptLine>";
                }
            }
            // Every value is read from the engine object before destroy() is called. Any getter
            // moved below destroy would read a released transaction.
            if (abs_trans.is_trans_approved()) {
                //amount in shekels
                double amt = abs_trans.get_tip() / 100;
                // The engine amount is in hundredths, so 2550 becomes 25.5.
                double total_amt = Double.parseDouble("" + abs_trans.get_amount()) / 100;
                String card_no = new String(abs_trans.get_card_num().getBytes(), "UTF-8");
                if(!card_no.isEmpty()){
                    card_no = maskCardNumber(card_no);
                }

                String auth_no = new String(abs_trans.get_acquirer_authorization_num().getBytes(), "UTF-8");
                String UID = new String(abs_trans.get_UID().getBytes(), "UTF-8");
                String brandName = abs_trans.get_brand().name();
                abs_trans.destroy();

                String printLines = "<PrintData>" + ReceiptStr + "</PrintData>";
                Vector<Object> paymentParams = new Vector<Object>();
                // Both amounts are forced negative because the void is posted as a refund. For
                // example, 25.5 becomes -25.5, and a value that is already negative is left alone.
                if(total_amt > 0) total_amt = total_amt * -1;//refund
                if(amount > 0) amount = amount * -1;//refund
                // Receivers read this vector by position: requested amount, engine amount, tip,
                // 0.0, masked card, brand, authorization number, UID and print XML. The "ASHRAIT"
                // tag is inserted only on customer or EMV terminals, which shifts the remaining
                // entries by one.
                paymentParams.add(amount);
                paymentParams.add(total_amt);
                paymentParams.add(amt);
                paymentParams.add(0.0);
                paymentParams.add(card_no);
                paymentParams.add(brandName);
                paymentParams.add(auth_no);
                paymentParams.add(UID);//referenceNbr
                paymentParams.add(printLines);
                if (program.isCustomerTerminal() || program.isEMVTerminal()) {
                    paymentParams.add("ASHRAIT");
                }
                // This flag is true here and false in processTransaction and
                // checkTransactionExists. TenderID is appended only on this path.
                paymentParams.add(true);
                paymentParams.add(TenderID);

                // Customer and EMV terminals receive the result as message 82; any other terminal
                // receives message 71.
                if(program.isCustomerTerminal() || program.isEMVTerminal()) {
                    Message msg = program.getMessageHandler().obtainMessage(82, paymentParams);
                    program.getMessageHandler().sendMessage(msg);
                } else {
                    Message msg = program.getMessageHandler().obtainMessage(71, paymentParams);
                    program.getMessageHandler().sendMessage(msg);

                }
            } else {
                //show transaction error message
                Vector<String> modalParams = new Vector<String>();
                modalParams.add(program.getLiteral("Transaction Error"));//message label
                modalParams.add(program.getLiteral("Unable to Process Transaction") + "\r\n" + program.getLiteral("Code:") + " " + result.code + "\r\n");//message label
                Message sendit = program.getMessageHandler().obtainMessage(72, modalParams);

                program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
                program.getMessageHandler().sendMessage(sendit);
            }
        }catch(Exception ex){

        }
    }


    /**
     * Holds the void arguments for the worker thread. setData must be called before start, or the
     * void runs with an empty UID and a zero amount.
     */
    class CancelTransactionThread extends Thread {
        LorneLiaEMVConnector connector = null;
        String uid = "";
        double amount = 0.0;
        int TenderID = 0;

        public CancelTransactionThread(LorneLiaEMVConnector connector){
            this.connector = connector;
        }

        public void setData(String UID, double Amount, int TenderID){
            uid = UID;
            amount = Amount;
            this.TenderID = TenderID;
        }

        @Override
        public void run() {
            // Any exception from the void is passed to the core's raiseException rather than
            // ending the thread silently.
            try {
                connector.processCancelTransaction(uid, amount, TenderID);
            } catch (Exception e) {
                connector.program.raiseException(e);
            }
        }
    }

    /**
     * Beeps, creates the swipe reader on first use and starts the blocking read on a
     * CardSwipeThread, then returns.
     */
    @Override
    public void getCardSwipe(String uid, double amount) {
        beep();

        if(swipeReader == null)
            swipeReader = new PaxSwipeReader(program.getContext());

        CardSwipeThread thread = new CardSwipeThread(this);
        thread.start();
    }

    /**
     * Always posts message 28. The reader is stopped only when readingSwipe is set; stop() clears
     * the reader's run flag, which ends its polling loop.
     */
    @Override
    public void cancelCardSwipeRequest() {
        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));

        if(readingSwipe){
            readingSwipe = false;
            if(swipeReader != null){
                swipeReader.stop();
            }
        }
    }

    /**
     * Sounds the device beeper through the PAX DAL, and only on EMV terminals. Any failure is
     * ignored, so a missing beeper never interrupts a payment.
     */
    private void beep(){
        if(program.isEMVTerminal()) {
            try{
                final NeptuneLiteUser neptuneLiteUser = NeptuneLiteUser.getInstance();
                IDAL dal = neptuneLiteUser.getDal(program.getContext());
                dal.getSys().beep();
            } catch(Exception e){

            }
        }
    }

    class CardSwipeThread extends Thread {
        LorneLiaEMVConnector connector = null;

        public CardSwipeThread(LorneLiaEMVConnector connector){
            this.connector = connector;
        }

        /**
         * Shows the "Please Swipe Card" modal through message 76, blocks until the reader returns,
         * then hands the track data to the core and posts message 28.
         */
        @Override
        public void run() {
            try {
                String waitingText = program.getLiteral("Waiting..");
                String messageText = program.getLiteral("Please Swipe Card");
                Vector<String> msgParams = new Vector<String>();
                msgParams.add(waitingText);//title label
                msgParams.add(messageText);//message label
                Message modal = program.getMessageHandler().obtainMessage(76, msgParams);
                program.getMessageHandler().sendMessage(modal);

                String track2Data = swipeReader.read();
                // A null or empty read becomes "", so the core receives just the two sentinel
                // characters ";?".
                track2Data = (track2Data == null || track2Data.isEmpty()) ? "" : track2Data;
                // Wraps track 2 in the ";" and "?" sentinels, so "ABC=123" becomes ";ABC=123?".
                // The bytes use the platform default charset.
                track2Data = ";" + track2Data + "?";
                byte[] osBytes = track2Data.getBytes();

                program.log("LorneLia Swipe - Passing to setSwipe in core");
                beep();
                program.setSwipe(osBytes);
                osBytes = null;

                program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
            }catch (Exception e){

            }
        }
    }

    /**
     * Carries one sale or refund request to a worker thread. The two setData overloads differ only
     * in the card-not-present fields and the isManualCard flag.
     */
    class StartTransactionThread extends Thread {
        LorneLiaEMVConnector connector = null;
        String orderNumber = "";
        double amount = 0.0;
        String chargeType = "";
        int numberPayments = 0;
        double initialPayment = 0.0;
        double paymentAmount = 0.0;
        boolean processOffLine = false;
        String cardNumber = "";
        String Expiry = "";
        String cvv = "";
        String cardHolderId = "";
        boolean isManualCard = false;

        public StartTransactionThread(LorneLiaEMVConnector connector){
            this.connector = connector;
        }

        /**
         * Leaves the card fields at their empty defaults and clears isManualCard, so
         * processTransaction waits for a card on the terminal.
         */
        public void setData(String uid, double amount, String ChargeType, int NumPayments, double FirstPayment, double AmtPayment, boolean TCAdministrativeAuth){
            orderNumber = uid;
            this.amount = amount;
            chargeType = ChargeType;
            numberPayments = NumPayments;
            initialPayment = FirstPayment;
            paymentAmount = AmtPayment;
            processOffLine = TCAdministrativeAuth;
            isManualCard = false;
        }

        /**
         * Stores typed card details for a card-not-present charge. Expiry is expected already
         * reordered by startManualCardTransaction.
         */
        public void setData(String uid, double amount, String ChargeType, int NumPayments, double FirstPayment, double AmtPayment, String CardNumber, String Expiry, String CVV, String CardHolderId, boolean TCAdministrativeAuth){
            orderNumber = uid;
            this.amount = amount;
            chargeType = ChargeType;
            numberPayments = NumPayments;
            initialPayment = FirstPayment;
            paymentAmount = AmtPayment;
            this.processOffLine = TCAdministrativeAuth;
            cardNumber = CardNumber;
            this.Expiry = Expiry;
            cvv = CVV;
            cardHolderId = CardHolderId;
            isManualCard = true;
        }

        /**
         * processTransaction reports its own failures and returns normally. So when autoBackup is
         * on, the backup runs after declined and failed charges too, not only after approvals.
         */
        @Override
        public void run() {
            try {
                // CPlusTransaction is always false, and processOffLine is passed in the
                // transactionWithDelayedCharge position.
                connector.processTransaction(orderNumber, amount, chargeType, numberPayments, initialPayment, paymentAmount, cardNumber, Expiry, cvv, cardHolderId, isManualCard, false,processOffLine);

                if(autoBackup){
                    connector.backupDatabase();
                }

            } catch (Exception e) {
                connector.program.raiseException(e);
            }
        }
    }

    /**
     * Processes a transaction via the EMV terminal
     * @param uid is the unique identifier associated with the transaction
     * @param amount of the transaction
     * @param chargeType Type of Charge
     * @param numberPayments The number of payments to be made
     * @param firstPayment The amount to be paid in the first payment
     * @param amountPayment The amount to be paid in the subsequent payments
     * @param cardNumber The customer credit card number
     * @param expiryDate The customer credit card expiry date
     * @param cvv The card's security verification value
     * @param cardholderId The cardholder's id
     * @param manualCard flag determining if the transaction is done manually from the POS, or swiped on the PayPad
     * @param CPlusTransaction currently not used
     * @param transactionWithDelayedCharge currently not used
     */
    public void processTransaction(String uid, double amount, String chargeType, int numberPayments, double firstPayment, double amountPayment, String cardNumber, String expiryDate, String cvv, String cardholderId, boolean manualCard, boolean CPlusTransaction, boolean transactionWithDelayedCharge){
        // The amount sign decides the flow: anything below -0.001 is treated as a refund and sent
        // to the engine as a positive amount with set_as_refund. For example, -12.34 becomes -1234
        // and then 1234.
        program.log("Entering Process EMV Transaction Order UID: " + uid + " Amount: " + amount + " ChargeType: " + chargeType + " Number of Payments: " + numberPayments + " Initial Payment: " + firstPayment + " Payment Amount: " + amountPayment);
        Log.d("AccuPOSMobile EMV", "Entering Process EMV Transaction Order UID: " + uid + " Amount: " + amount + " ChargeType: " + chargeType + " Number of Payments: " + numberPayments + " Initial Payment: " + firstPayment + " Payment Amount: " + amountPayment);
        boolean isRefund = (amount < -0.001);

        beep();

        long iso_amt = Math.round(amount * 100.0);

        if(isRefund){
            iso_amt = iso_amt * -1;
        }

        // When the engine already has a completed transaction for this UID, checkTransactionExists
        // reposts its stored result and this method returns without starting a new charge.
        if(checkForExisting){
            program.log("Checking for Existing EMV Transaction Order UID: " + uid + " Amount: " + amount);
            Log.d("AccuPOSMobile EMV", "Checking for Existing EMV Transaction Order UID: " + uid + " Amount: " + amount);
            if(checkTransactionExists(uid, amount))
                return;
        }

        // The currency is always SHEKEL here, whatever the Currency setting was.
        final AbsEmv_Transaction trans = new AbsEmv_Transaction(iso_amt, uid, Currency_Type.SHEKEL);

        if(isRefund){
            trans.set_as_refund();
        }

        // Card-not-present by phone. Only the card number, expiry, ID and CVV are filled; the name
        // and address fields are passed as empty strings.
        if (manualCard) {
            // manual (card not present) transaction
            trans.set_as_CNP_transaction(CNP_Transaction_Type.CNP_BY_PHONE,
                    cardNumber,         //card num
                    expiryDate,         //yyyymm
                    cardholderId,       //idNum (can be blank)
                    cvv,                //4 digits
                    "",                 //card name
                    "",                 //address
                    "",                 //city
                    ""                  //zip code
            );

        }

        if(iso_amt < 0)
            trans.set_as_refund();

        // Charge type "2" defers the charge by one month. "6" sets numberPayments credit payments,
        // so 3 gives set_as_credit(3). "8" sets payments with a first payment in hundredths, so
        // 40.00 becomes 4000. Any other type leaves a regular charge.
        if (chargeType.compareToIgnoreCase("2") == 0) // charge at once
        {
            int num_months = 1;
            trans.set_deferment_months(num_months);
        } else if (chargeType.compareToIgnoreCase("6") == 0)
            // pre-planned installments
        {
            int num_payments = (int) numberPayments;
            trans.set_as_credit(num_payments, Link_Type.NOT_LINKED);
        } else if (chargeType.compareToIgnoreCase("8") == 0)
            // pre-planned installments with 1st payment (improved)
        {
            int num_payment_select = (int) numberPayments;
            long amt = Math.round(firstPayment * 100);
            trans.set_as_payments(num_payment_select, amt, Link_Type.NOT_LINKED);
        }

        // Readiness is checked after the transaction is built but before do_transaction. When the
        // engine is not ready, the user sees the "not initialized" modal and nothing is charged.
        if ((false == m_ifs.is_ready_for_transaction())) {
            program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));

            Vector<String> modalParams = new Vector<String>();
            modalParams.add(program.getLiteral("Payment Terminal not Initialized"));//message label
            modalParams.add(program.getLiteral("Please Initialize Payment Terminal"));//message label
            Message sendit = program.getMessageHandler().obtainMessage(72, modalParams);
            program.getMessageHandler().sendMessage(sendit);

            return;
        }

        final String tmp_UID = trans.get_UID();

        //(assuming here that this method is invoked in a separate thread)

        AbsEmv_Res result = m_ifs.do_transaction(trans);
        //check for "OK" ('result') and on failure - continue via 'user_msg_code'.
        String str_user_msg = m_ifs.get_user_message_text(trans.get_user_message_code(), trans);
        int user_msg_code = trans.get_user_message_code();

        String terminal_name = m_ifs.get_terminal_name();
        final String backup_user_msg = m_ifs.get_user_message_text(user_msg_code, trans);

        // Waits on the UI thread while the card is still inserted, checking every 200 ms up to 100
        // times, which is at most 20 seconds. The instructions dialog is hidden afterwards.
        program.getActivity().runOnUiThread(
                () -> {
                    // wait while the card is still inserted before hiding the dialog
                    for(int count = 100; count > 0; count--) {
                        if (m_ifs.is_card_inserted()) {
                            try {
                                Thread.sleep(200);
                            } catch (Exception ex) {
                            }
                        } else
                            break;
                    }

                    if (LorneLiaEMVConnector.m_emv_dialog == null) return;
                    LorneLiaEMVConnector.m_emv_dialog.hide();
                });

        // Customer and EMV terminals get message 82 with "ABORTED" for code 1000 or "ERROR" with
        // the engine text. Other terminals get only message 28 for result codes -1 and -4, and a
        // retry modal with the code and text for any other code.
        if (result != AbsEmv_Res.ABSEMV_OK) {
            if (program.isCustomerTerminal() || program.isEMVTerminal()) {
                if(user_msg_code == 1000/*ABSEMV_SUB_USER_CANCEL*/){
                    Vector<String> paymentParams = new Vector<String>();
                    paymentParams.add("ABORTED");//status
                    paymentParams.add(program.getLiteral("Cancelled by User"));//text

                    Message msg = program.getMessageHandler().obtainMessage(82, paymentParams);
                    program.getMessageHandler().sendMessage(msg);
                } else {
                    beep();
                    Vector<String> paymentParams = new Vector<String>();
                    paymentParams.add("ERROR");//status
                    paymentParams.add(str_user_msg);//text

                    Message msg = program.getMessageHandler().obtainMessage(82, paymentParams);
                    program.getMessageHandler().sendMessage(msg);
                }
            }else {
                beep();
                if(result.code == -1 || result.code == -4) {
                    program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
                } else {
                    //show transaction error message
                    Vector<String> modalParams = new Vector<String>();
                    modalParams.add(program.getLiteral("Transaction Error"));//message label
                    modalParams.add("\r\n"+program.getLiteral("Unable to Process Transaction") + " - " + program.getLiteral("Code:") + " " + result.code + " - " + str_user_msg + "\r\n" + program.getLiteral("Please retry Transaction"));//message label
                    Message sendit = program.getMessageHandler().obtainMessage(72, modalParams);

                    program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
                    program.getMessageHandler().sendMessage(sendit);
                }
            }
            return;//quit when first sub-transaction fails.
        }

        try {
            String ReceiptStr = "";
            if (result == AbsEmv_Res.ABSEMV_OK) {
                //iterate over receipt items and print
                Receipt_Line[] lines = trans.get_merchant_receipt();

                for (Receipt_Line receipt_line : lines) {
                    ReceiptStr = ReceiptStr + "";
                    ReceiptStr += "<ReceiptLine>";
                    ReceiptStr += "<ReceiptLabel>" + receipt_line.key + "</ReceiptLabel>";
                    ReceiptStr += "<ReceiptField>" + receipt_line.value + "</ReceiptField>";
                    ReceiptStr += "</ReceiptLine>";
                }
            }

            // Same capture, destroy and post sequence as the void path, but the tip and amount
            // keep the sign the engine reports.
            if (trans.is_trans_approved()) {
                //amount in shekels
                double amt = trans.get_tip() / 100;
                double trans_amt = Double.parseDouble("" + trans.get_amount()) / 100;
                String card_no = new String(trans.get_card_num().getBytes(), "UTF-8");
                if(!card_no.isEmpty()){
                    card_no = maskCardNumber(card_no);
                }

                String auth_no = new String(trans.get_acquirer_authorization_num().getBytes(), "UTF-8");
                String UID = new String(trans.get_UID().getBytes(), "UTF-8");
                String brandName = trans.get_brand().name();
                trans.destroy();

                String printLines = "<PrintData>" + ReceiptStr + "</PrintData>";
                // Zero payments is normalised to one, so a plain charge adds
                // "<NumberPayments>1</NumberPayments>" after the PrintData block.
                if(numberPayments == 0)
                    numberPayments = 1;
                printLines = printLines + "<NumberPayments>" + numberPayments + "</NumberPayments>";

                Vector<Object> paymentParams = new Vector<Object>();

                // Only the engine amount is negated for refunds; the requested amount is already
                // negative as passed in.
                if(isRefund && trans_amt > 0)
                    trans_amt = trans_amt * -1;//refund

                // Same positional layout as the void path, with false as the final flag and no
                // TenderID.
                paymentParams.add(amount);
                paymentParams.add(trans_amt);
                paymentParams.add(amt);
                paymentParams.add(0.0);
                paymentParams.add(card_no);
                paymentParams.add(brandName);
                paymentParams.add(auth_no);
                paymentParams.add(UID);//referenceNbr
                paymentParams.add(printLines);
                if (program.isCustomerTerminal() || program.isEMVTerminal()) {
                    paymentParams.add("ASHRAIT");
                }
                paymentParams.add(false);
                if(program.isCustomerTerminal() || program.isEMVTerminal()) {
                    Message msg = program.getMessageHandler().obtainMessage(82, paymentParams);
                    program.getMessageHandler().sendMessage(msg);
                } else {
                    Message msg = program.getMessageHandler().obtainMessage(71, paymentParams);
                    program.getMessageHandler().sendMessage(msg);

                }
            } else {
                // A non-EMV terminal gets message 28 and a modal. An EMV terminal gets the same
                // two strings as message 82, the code also used for payment results.
                if( !program.isEMVTerminal() ) {
                    //show transaction error message
                    Vector<String> modalParams = new Vector<String>();
                    modalParams.add(program.getLiteral("Transaction Error"));//message label
                    modalParams.add(program.getLiteral("Unable to Process Transaction") + "\r\n" + program.getLiteral("Code:") + " " + result.code + "\r\n");//message label
                    Message sendit = program.getMessageHandler().obtainMessage(72, modalParams);

                    program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
                    program.getMessageHandler().sendMessage(sendit);
                } else {
                    //report transaction error to the terminal
                    Vector<String> modalParams = new Vector<String>();
                    modalParams.add(program.getLiteral("Transaction Error"));//message label
                    modalParams.add(program.getLiteral("Unable to Process Transaction") + "\r\n" + program.getLiteral("Code:") + " " + result.code + "\r\n");//message label
                    Message sendit = program.getMessageHandler().obtainMessage(82, modalParams);

                    program.getMessageHandler().sendMessage(sendit);
                }
            }
        }catch(Exception ex){
        }
    }

    /**
     * Returns the engine's answer for whether the client UID completed. When it did, the stored
     * Trans_Info is turned into the same payment message processTransaction sends. The method
     * still returns true if the info is null or building the message fails, so the caller skips
     * the charge either way.
     */
    public boolean checkTransactionExists(String uid, double amount){
        boolean result = false;

        result = m_ifs.is_client_trans_completed(uid);
        program.log("Check for Existing EMV Transaction Order UID: " + uid + " Amount: " + amount + " Returned " + result);
        Log.d("AccuPOSMobile EMV", "Check for Existing EMV Transaction Order UID: " + uid + " Amount: " + amount + " Returned " + result);
        if(result){
            //a completed transaction exists so send the data to accupos
            String w_uid = m_ifs.get_uid_from_client_uid(uid);
            Trans_Info i = m_ifs.get_trans_info_from_uid(w_uid);

            if(null != i) {
                try {
                    String receiptText = "";
                    // This path builds its print data from the customer receipt, while the live
                    // paths use the merchant receipt.
                    Receipt_Line[] lines = i.customer_receipt;

                    for (Receipt_Line receipt_line : lines) {
                        receiptText = receiptText + "";
                        receiptText += "<ReceiptLine>";
                        receiptText += "<ReceiptLabel>" + receipt_line.key + "</ReceiptLabel>";
                        receiptText += "<ReceiptField>" + receipt_line.value + "</ReceiptField>";
                        receiptText += "</ReceiptLine>";
                    }

                    //amount in shekels
                    double amt = i.tip / 100;
                    double trans_amt = Double.parseDouble("" + i.amount) / 100;
                    String card_no = new String(i.card_number.getBytes(), "UTF-8");
                    if (!card_no.isEmpty()) {
                        card_no = maskCardNumber(card_no);
                    }

                    String auth_no = new String(i.issuer_auth_num.getBytes(), "UTF-8");
                    String UID = new String(w_uid.getBytes(), "UTF-8");
                    // The stored brand is an int, turned into a name by convertCardBrand. The live
                    // paths use the engine's enum name instead.
                    String brandName = convertCardBrand(i.brand);

                    String printLines = "<PrintData>" + receiptText + "</PrintData>";

                    // A stored count of 0 is written as 1, matching the normalisation in
                    // processTransaction.
                    if(i.num_payments == 0)
                        printLines = printLines + "<NumberPayments>" + 1 + "</NumberPayments>";
                    else
                        printLines = printLines + "<NumberPayments>" + i.num_payments + "</NumberPayments>";

                    Vector<Object> paymentParams = new Vector<Object>();

                    // Stored transaction type 53 is treated as a refund, so a positive stored
                    // amount such as 30.0 is posted as -30.0.
                    if (i.emv_trans_type == 53 && trans_amt > 0)
                        trans_amt = trans_amt * -1;//refund

                    // Both leading amount entries come from the stored transaction. In
                    // processTransaction the first entry is the caller's requested amount instead.
                    paymentParams.add(trans_amt);
                    paymentParams.add(trans_amt);
                    paymentParams.add(amt);
                    paymentParams.add(0.0);
                    paymentParams.add(card_no);
                    paymentParams.add(brandName);
                    paymentParams.add(auth_no);
                    paymentParams.add(UID);//referenceNbr
                    paymentParams.add(printLines);
                    if (program.isCustomerTerminal() || program.isEMVTerminal()) {
                        paymentParams.add("ASHRAIT");
                    }
                    paymentParams.add(false);
                    if (program.isCustomerTerminal() || program.isEMVTerminal()) {
                        Message msg = program.getMessageHandler().obtainMessage(82, paymentParams);
                        program.getMessageHandler().sendMessage(msg);
                    } else {
                        Message msg = program.getMessageHandler().obtainMessage(71, paymentParams);
                        program.getMessageHandler().sendMessage(msg);

                    }
                } catch (Exception ex) {
                }
            }
        }

        return result;
    }


    /**
     * Maps codes 1 to 8 to brand names, so 2 gives "Visa". Any other code gives an empty string.
     */
    public String convertCardBrand(int brand){
        String result = "";

        if(brand == 1)
            result = "MasterCard";
        else if(brand == 2)
            result = "Visa";
        else if(brand == 3)
            result = "Diners";
        else if(brand == 4)
            result = "Amex";
        else if(brand == 5)
            result = "IsraCard";
        else if(brand == 6)
            result = "JCB";
        else if(brand == 7)
            result = "Discover";
        else if(brand == 8)
            result = "Maestro";

        return result;
    }

    /**
     * Runs the end-of-day report synchronously on the caller's thread. On success, four CRLF pairs
     * are appended; an EMV terminal stores the text with setTerminalEODReportResult and other
     * terminals print it.
     */
    public void processEndOfDay(){
        AbsEmv_Report rep = new AbsEmv_Report(Report_Type.END_OF_DAY_REPORT);
        //retrieve a string method in this report type.
        AbsEmv_Res res = m_ifs.do_daily_report(Report_Type.END_OF_DAY_REPORT, rep);
        if(res == AbsEmv_Res.ABSEMV_OK){
            String eodReport = rep.get_report_str() + "\r\n\r\n\r\n\r\n";
            program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));

            if(program.isEMVTerminal())
                program.setTerminalEODReportResult(eodReport);
            else
                program.printPAXEMVEndofDayReport(eodReport);
        } else {
            program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));

            Vector<String> modalParams = new Vector<String>();
            modalParams.add(program.getLiteral("End of Day Report Failed"));//message label

            // Code 7 gets the "Terminal not Initialized" text and any other non-zero code gets the
            // code number. For code 0, the modal vector holds only its title.
            if(res.code != 0 && res.code != 7) {
                modalParams.add(program.getLiteral("קוד " + Integer.toString(res.code)));//message label
            } else if(res.code == 7) {
                modalParams.add(program.getLiteral("End of Day Report Failed") + " - " +program.getLiteral("Terminal not Initialized"));//message label
            }

            Message sendit = program.getMessageHandler().obtainMessage(72, modalParams);
            program.getMessageHandler().sendMessage(sendit);

        }
    }

    /**
     * Returns an empty string when the service is not established or the last batch is recent.
     * Otherwise it returns the report text or a failure message, and also "" for failure code 0.
     */
    public String processAutoEndOfDay() {
        String message = "";
        boolean runEOD = false;
        Date lastEODReport, currentDate;
        long diff;

        if (!isEstablished())
            return message;

        lastEODReport = m_ifs.get_last_daily_batch_time_date();
        currentDate = new Date();

        // Milliseconds since the engine's last daily batch. For example, a batch 23 hours ago
        // gives 82,800,000.
        diff = currentDate.getTime() - lastEODReport.getTime();

        String s_diff = convertMillisToHMS(diff);
        Log.d("AccuPOSMobile", program.getLiteral("AccuPOSMobile AutoEOD time since last EOD:") + " " + s_diff);

        //check if the last eod report was roughly a day ago
        if(diff >= 84600000) {
            runEOD = true;
        } else {
            Log.d("AccuPOSMobile", program.getLiteral("LorneLia EOD not required - EOD has been ran within the last 24 hours"));
        }

        if (runEOD) {
            AbsEmv_Report rep = new AbsEmv_Report(Report_Type.END_OF_DAY_REPORT);
            //retrieve a string method in this report type.
            AbsEmv_Res res = m_ifs.do_daily_report(Report_Type.END_OF_DAY_REPORT, rep);
            if(res == AbsEmv_Res.ABSEMV_OK){
                message = rep.get_report_str() + "\r\n\r\n\r\n\r\n";
            } else {
                if(res.code != 0 && res.code != 7) {
                    message = program.getLiteral("End of Day Report Failed") + " - " + program.getLiteral("קוד " + Integer.toString(res.code));//message label
                } else if(res.code == 7) {
                    message = program.getLiteral("End of Day Report Failed") + " - " + program.getLiteral("Terminal not Initialized");//message label
                }
            }
        }

        return message;
    }

    /**
     * Uses integer division throughout. For example, 90,061,000 ms is 90,061 s, which prints as 25
     * hours, 1 minute and 1 second; hours are not wrapped at 24.
     */
    public static String convertMillisToHMS(long millis){
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;

        return String.format("%d Hours %d Minutes %d Seconds since last run", hours, minutes, secs);
    }

    class EndOfDayReportThread extends Thread {
        LorneLiaEMVConnector connector = null;

        public EndOfDayReportThread(LorneLiaEMVConnector connector){
            this.connector = connector;
        }

        /**
         * Message 28 is posted after the report even when processEndOfDay threw, so the caller's
         * waiting state is always cleared.
         */
        @Override
        public void run() {
            try {
                connector.processEndOfDay();
            } catch (Exception e) {
                connector.program.raiseException(e);
            }

            program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
        }
    }

    /**
     * Returns at once; the report runs on an EndOfDayReportThread.
     */
    @Override
    public void performEndofDay() {
        EndOfDayReportThread eodThread = new EndOfDayReportThread(this);
        eodThread.start();
    }

    /**
     * Finds the next occurrence of autoEODStartHour and schedules AutoEODTimer then, repeating
     * every 86,400,000 ms (24 hours). For example, at 10:00 with "04:00", today's 04:00 has
     * passed, so the first run is tomorrow at 04:00, 18 hours away.
     */
    void startAutoEODTimer(){
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        cal.setTimeInMillis(System.currentTimeMillis());

        Calendar cal2 = Calendar.getInstance(TimeZone.getDefault());
        cal2.setTimeInMillis(System.currentTimeMillis());
        int year = cal2.get(Calendar.YEAR);
        int mon = cal2.get(Calendar.MONTH);
        int day = cal2.get(Calendar.DATE);

        String [] s_time_arr = autoEODStartHour.split(":");
        int hour = 2, mins = 0;

        // Minutes are parsed before hours, so a value without a colon, such as "4", fails on the
        // missing second part and resets both fields to 02:00.
        try {
            mins = Integer.parseInt(s_time_arr[1]);
            hour = Integer.parseInt(s_time_arr[0]);
        } catch (Exception e){
            hour = 2;
            mins = 0;//default 2 am
        }

        cal2.set(year, mon, day, hour, mins, 0);

        SimpleDateFormat fmt = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
        // Only a time strictly earlier than now moves to tomorrow. A time equal to now gives a
        // delay of 0 and runs at once.
        if(cal2.before(cal)) {
            cal2.add(Calendar.DATE, 1);
            year = cal2.get(Calendar.YEAR);
            mon = cal2.get(Calendar.MONTH);
            day = cal2.get(Calendar.DATE);
            cal2.set(year, mon, day, hour, mins, 0);
        }
        long schedTime = cal2.getTimeInMillis() - cal.getTimeInMillis();

        Log.d("AccuPOSMobile", program.getLiteral("AccuPOSMobile AutoEOD scheduled to run daily starting") + " " + fmt.format(cal2.getTime()));

        autoEODTimer = new Timer();
        // java.util.Timer runs its tasks on its own background thread, so the report runs off the
        // UI thread, and schedule with a period measures each repeat from the end of the previous
        // run.
        autoEODTimer.schedule(new AutoEODTimer(), schedTime, 86400000);
    }

    /**
     * One-shot run 30,000 ms (30 seconds) after setup, so a report overdue since the last session
     * runs without waiting for the daily time.
     */
    void startInitialLoadAutoEODTimer(){
        Log.d("AccuPOSMobile", program.getLiteral("AccuPOSMobile AutoEOD scheduled to run for Initial Startup"));

        initialLoadAutoEODTimer = new Timer();
        initialLoadAutoEODTimer.schedule(new InitialLoadAutoEODTimer(), 30000);
    }

    /**
     * Initializes the terminal
     * @param needActivity true to run the terminal establishment, false to set up the EMV service
     */
    @Override
    public void initializeTerminal(boolean needActivity){
        // Both branches resolve merchantId the same way. Demo mode picks a fixed test ID chosen by
        // useSCA; otherwise a non-empty LocalSettings.cfg value wins over the core's card setup.
        if(needActivity){
            if(isDemoMode){
                if(useSCA)
                    merchantId = "0882142";
                else
                    merchantId = "0882141";
            } else {
                if(localMerchantId != null && !localMerchantId.isEmpty())
                    merchantId = localMerchantId;
                else
                    merchantId = program.getCardsSetup().merchantId;
            }

            // With no merchant ID the method returns here, so on an EMV terminal the logo and auto
            // end-of-day block at the end is skipped as well.
            if(merchantId == null || merchantId.isEmpty()){
                program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));

                Vector<String> modalParams = new Vector<String>();
                modalParams.add(program.getLiteral("Invalid Merchant ID"));//message label
                modalParams.add(program.getLiteral("AccuServer Merchant ID is not defined") + "\r\n" + program.getLiteral("Unable to Setup Terminal"));//message label
                Message sendit = program.getMessageHandler().obtainMessage(72, modalParams);
                program.getMessageHandler().sendMessage(sendit);
                return;
            } else {
                // Establishment runs on the AsyncTask thread pool and uses m_ifs, so an earlier
                // call with false must already have created the service.
                new Do_Establish_Thread(program.getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            if(isDemoMode){
                if(useSCA)
                    merchantId = "0882142";
                else
                    merchantId = "0882141";
            } else {
                if(localMerchantId != null && !localMerchantId.isEmpty())
                    merchantId = localMerchantId;
                else
                    merchantId = program.getCardsSetup().merchantId;
            }

            // Points the engine at the app's databases folder, the same folder DatabaseHelper
            // prepared in the constructor.
            String db_path = "data/data/" + program.getContext().getPackageName() + "/databases";
            m_absemv_config = new AbsEmv_Config(db_path);
            m_absemv_config.set_self_service_terminal(false);
            // PAX handhelds use the integrated terminal type; every other device uses the JSON
            // pinpad type.
            if(program.isPaxHandheld())
                m_absemv_config.set_terminal_type(Terminal_Type.PAX_INTEGRATED_TERMINAL);
            else
                m_absemv_config.set_terminal_type(Terminal_Type.JSON_PINPAD_TERMINAL);
            // Limits the engine's text to 30 characters per UI line and 40 characters per receipt
            // line.
            m_absemv_config.set_max_ui_chars_in_width(30);
            m_absemv_config.set_receipt_line_max_chars(40);
            // Any language value containing "English" selects English; everything else, including
            // the default "Hebrew", selects Hebrew.
            if(language.contains("English"))
                m_absemv_config.set_ui_language(ALT_UI_LANGUAGE);
            else
                m_absemv_config.set_ui_language(UI_LANGUAGE);
            m_absemv_config.set_emv_enabled(true);
            m_absemv_config.set_os_type(OS_Type.OS_ANDROID);

            // Demo mode selects the test server and production selects the live server, both on
            // port 443.
            if(isDemoMode)
                m_absemv_config.set_main_server_address("Emvs-QA.shva.co.il");
            else
                m_absemv_config.set_main_server_address("Emvs.shva.co.il");
            m_absemv_config.set_main_server_port(443);

            m_absemv_config.set_gateway_address("203.0.113.10");
            m_absemv_config.set_gateway_port(4107);

            // The gateway mode and type are set only when the settings named this gateway;
            // otherwise the engine keeps its own defaults.
            if( isPelecard ){
                m_absemv_config.set_gateway_mode(Gateway_Mode.GATEWAY_MODE_MINI_SETTLEMENT_ONLY);
                m_absemv_config.set_gateway_type(Gateway_Type.GATEWAY_PELECARD);
            }
            m_absemv_config.set_pinpad_mode_enabled(false);
            if(useSCA){
                m_absemv_config.set_SCA_option(true, scaFloor);
            }

            // The service is created with a new Emv_UI_Listener, and a license is requested from
            // the server on every setup.
            m_ifs = new AbsEmv_Service(program.getActivity(), m_absemv_config, new Emv_UI_Listener(program.getActivity()));
            String mail = "license@vendor.example";
            String pwd = "LICENSE_PASSWORD";
            Licensed_Product_Type emv_pro_type = Licensed_Product_Type.LICENSED_PRODUCT_TYPE_FULL_ASHRAIT;
            m_ifs.create_license_in_server(mail, pwd, emv_pro_type);

            String configuredTerminal = m_ifs.get_terminal_number();

            // The terminal number must equal merchantId. On a mismatch the reason is logged, the
            // user is told, and m_ifs is cleared, so isEstablished and getMerchantName report no
            // terminal.
            if(configuredTerminal != null && !configuredTerminal.isEmpty() && configuredTerminal.compareTo(merchantId) != 0) {
                program.log("The connected terminal is initialized with Merchant ID:*" + configuredTerminal + "* which does not match the Merchant ID for this Serial Number:*" + merchantId + "*");
                Vector<String> modalParams = new Vector<String>();
                modalParams.add(program.getLiteral("Initialization Error"));//message label
                modalParams.add(program.getLiteral("The connected terminal is initialized with Merchant ID ") + " " + configuredTerminal + "\r\n" + program.getLiteral("which does not match the Merchant ID for this Serial Number:") + " " + merchantId + " " + program.getLiteral("Disconnecting..."));                Message sendit = program.getMessageHandler().obtainMessage(72, modalParams);
                program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
                program.getMessageHandler().sendMessage(sendit);

                m_ifs = null;
            }else if(configuredTerminal != null && configuredTerminal.isEmpty()){
                //not initialized
                program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));

                Vector<String> modalParams = new Vector<String>();
                modalParams.add(program.getLiteral("Payment Terminal not Initialized"));//message label
                modalParams.add(program.getLiteral("Please Initialize Payment Terminal"));//message label
                final Message sendit = program.getMessageHandler().obtainMessage(72, modalParams);

                program.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        program.getMessageHandler().sendMessage(sendit);
                    }
                });
            }
        }

        // Runs after both the true and false paths. For needActivity true, establishment has only
        // been queued, so isEstablished here reflects the state before that task finishes.
        if(program.isEMVTerminal()){
            program.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    program.showEMVTerminalLogo();
                }
            });

            if(autoEndOfDay && isEstablished()){
                startInitialLoadAutoEODTimer();
                startAutoEODTimer();
            }
        }
    }

    /**
     * Daily task. It waits, polling once a second, while the startup task is running, then saves
     * any non-empty result through the core. Because of the 23.5-hour check, a tick soon after a
     * completed report saves nothing.
     */
    class AutoEODTimer extends TimerTask {

        @Override
        public void run() {
            String results = "";

            Log.d("AccuPOSMobile", program.getLiteral("AccuPOSMobile AutoEOD executing"));
            while(initialAutoEODIsRunning){
                try {
                    Thread.sleep(1000);
                } catch(Exception e){

                }
            }

            results = processAutoEndOfDay();
            if(!results.isEmpty()){
                Log.d("AccuPOSMobile", program.getLiteral("AccuPOSMobile AutoEOD results") + " " + results);
                program.saveEODReport(results);
            }
        }
    }

    /**
     * Sets initialAutoEODIsRunning for the whole run, which holds back a daily tick that fires
     * meanwhile. It saves any non-empty report through the core the same way.
     */
    class InitialLoadAutoEODTimer extends TimerTask {

        @Override
        public void run() {
            String results = "";
            initialAutoEODIsRunning = true;
            Log.d("AccuPOSMobile", program.getLiteral("AccuPOSMobile Initial Load AutoEOD executing"));
            results = processAutoEndOfDay();
            if(!results.isEmpty()){
                Log.d("AccuPOSMobile", program.getLiteral("AccuPOSMobile AutoEOD results") + " " +results);
                program.saveEODReport(results);
            }
            initialAutoEODIsRunning = false;
        }
    }

    /**
     * Returns the engine's terminal name, or an empty string when the service is null.
     */
    @Override
    public String getMerchantName() {
        String name = "";

        if(m_ifs != null)
            name = m_ifs.get_terminal_name();

        return name;
    }

    /**
     * Runs do_establishment with the resolved merchantId off the UI thread. Each failure is shown
     * in an alert on the UI thread, and message 28 is posted at the end either way.
     */
    class Do_Establish_Thread extends AsyncTask<Void, Void, Void> {

        Activity activity = null;

        public Do_Establish_Thread(Activity a){
            activity = a;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            AbsEmv_Res result = m_ifs.do_establishment(merchantId);

            // This result is also not OK, so after this alert the generic failure alert below is
            // queued as well.
            if (result == AbsEmv_Res.ABSEMV_CANNOT_ESTABLISH_DB_NOT_EMPTY) {
                //if daily transmission was not done and db is not empty
                //notify ui, perform daily transmission and then redo 'do_established'
                program.getActivity().runOnUiThread(
                        () -> {
                            Dialog_Alert alert = new Dialog_Alert(program.getActivity());
                            if (UI_LANGUAGE == UI_Language.UI_LANG_HEBREW)
                                alert.show("לא בוצעה הקמה", "קיימות עסקאות שלא שודרו, יש לבצע שידור יומי לפני הקמה של מסוף חדש");
                            else
                                alert.show("Establishment not done", "Please do daily transmission, there are transactions in DB");
                        });

            }
            if(result != AbsEmv_Res.ABSEMV_OK) {
                if (result == AbsEmv_Res.ABSEMV_DISCONNECTED_NETWORK) {
                    //'establish' fails if there's no network connection with the Remote EMV
                    //Server in the first time, or when 'daily end' is called.
                    program.getActivity().runOnUiThread(
                            () -> {
                                Dialog_Alert alert = new Dialog_Alert(program.getActivity());
                                if (UI_LANGUAGE == UI_Language.UI_LANG_HEBREW) {
                                    alert.show("לא בוצעה הקמה", "אין תקשורת למכשיר");
                                } else {
                                    alert.show("Establishment not done", "No Communication");
                                }
                                // Clears the engine's current UI message once the alert has been
                                // shown.
                                AbsEmv_Service.erase_UI_message();
                            });
                } else {
                    program.getActivity().runOnUiThread(
                            () -> {
                                Dialog_Alert alert = new Dialog_Alert(program.getActivity());
                                if (UI_LANGUAGE == UI_Language.UI_LANG_HEBREW) {
                                    alert.show(program.getLiteral("Payment Terminal not Initialized"), program.getLiteral("Initialization Error:") + " " + result.toString());
                                } else {
                                    alert.show(program.getLiteral("Payment Terminal not Initialized"), program.getLiteral("Initialization Error:") + " " + result.toString());
                                }
                                AbsEmv_Service.erase_UI_message();
                            });
                }
            }

            program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
            return null;
        }
    }

    /**
     * Replaces every character except the last four with "X", so "1234567890123456" becomes
     * "XXXXXXXXXXXX3456". Strings of four characters or fewer are returned unchanged.
     */
    public String maskCardNumber(String str) {
        String result = "";

        int stars = str.length() - 4;

        if(stars <= 0)
            return str;

        for(int i = 0; i < stars; i++){
            result = result + "X";
        }
        result = result + str.substring(stars);

        return result;
    }

    /**
     * SQLite database helper class
     */
    public class DatabaseHelper extends SQLiteAssetHelper {
        /**
         * The database file name is also used by backupDatabase for the source path and for the
         * non-rotating backup name.
         */
        public static final String DATABASENAME = "ABSEMV.db";
        public static final int DATABASEVERSION = 1;

        /**
         * Opening the database writable in the constructor creates or opens the file at once
         * instead of on first query.
         */
        public DatabaseHelper(Context context) {
            super(context, DATABASENAME, null, DATABASEVERSION);
            getWritableDatabase();
        }
    }

    /**
     * Pax integrated terminal swipe reader
     */
    public class PaxSwipeReader {
        /**
         * The run flag starts true and is cleared only by stop(). read checks it on every pass of
         * its polling loop.
         */
        Context context;
        boolean run = true;
        public PaxSwipeReader(Context cntx){
            this.context = cntx;
        }

        /**
         * Resets and opens the magnetic reader, then polls isSwiped until a card is read or stop()
         * clears run. It closes and resets the reader on both exits and returns track 2, or null
         * when stopped or on any exception.
         */
        public String read(){
            NeptuneLiteUser neptuneLiteUser = NeptuneLiteUser.getInstance();
            try {
                IDAL dal = neptuneLiteUser.getDal(context);
                IMag magCardReader = dal.getMag();
                // open card swiper
                magCardReader.reset();
                magCardReader.open();
                // wait until there is a card was swiped
                while (run) {
                    if (magCardReader.isSwiped()) {
                        TrackData data = magCardReader.read();
                        magCardReader.close();
                        magCardReader.reset();
                        return data.getTrack2();
                    }
                }
                if (!run) {
                    magCardReader.close();
                    magCardReader.reset();
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        };

        /**
         * Called from another thread by cancelCardSwipeRequest. It only ends the loop in read;
         * closing the reader is left to read.
         */
        public void stop() {
            run = false;
        }
    }

    /**
     * Engine callbacks for screen prompts. The menu and numeric-input callbacks hop to the UI
     * thread with runOnUiThread; the prompt, status, message and PIN callbacks call the shared
     * instructions dialog directly.
     */
    public class Emv_UI_Listener implements IUI_Listener {
        Activity activity = null;

        public Emv_UI_Listener(Activity a){
            activity = a;
        }

        /**
         * Builds a new menu dialog each time. Choosing an item sends its index with dialog_id back
         * to the engine; cancel sends CANCEL_BUTTON; both then hide the menu.
         */
        @Override
        public void display_menu(final int dialog_id, final String title, final ArrayList<String> options, final IOption_Select_Event selection) {
            //pop up the menu and send 'on_option_selection' to library on user's choice
            Log.d("ACCUPOSMOBILE", "Emv_UI_Listener display_menu");

            activity.runOnUiThread(
                    new Runnable() {
                        public void run() {
                            m_emv_dynamic_menu = new LorneLiaEMVDynamicMenuDialog(program){
                                @Override
                                public void onChoose(int item) {
                                    selection.on_option_selection(dialog_id, item);
                                    hide();
                                }
                            };
                            m_emv_dynamic_menu.SetCancelListener(new Abstract_Listener() {
                                @Override
                                public void onCall(Object data) {
                                    selection.on_button_selection(UI_Button.CANCEL_BUTTON, dialog_id, null);
                                    m_emv_dynamic_menu.hide();
                                }
                            });
                            m_emv_dynamic_menu.show(title, options);

                        }});
        }
        /**
         * Skips the hide when no menu has been shown yet.
         */
        @Override
        public void erase_menu() {
            //erase the menu that is popped up
            Log.d("ACCUPOSMOBILE", "Emv_UI_Listener erase_menu");
            if (m_emv_dynamic_menu == null) return;
            activity.runOnUiThread(
                    new Runnable() {
                        public void run() {
                            m_emv_dynamic_menu.hide();
                        }});
        }
        /**
         * Creates a fresh input dialog and passes num_digits, the value 2 and the selection
         * callback. The dialog returns the user's input to the engine through that callback.
         */
        @Override
        public void display_input_number(final int dialog_id, final String title, final String hint, final int num_digits, final IOption_Select_Event selection) {
            //pop up the numeric input method and send 'on_option_selection' to library with the user's input.
            Log.d("ACCUPOSMOBILE", "Emv_UI_Listener display_input_number");
            activity.runOnUiThread(
                    new Runnable() {
                        public void run() {
                            m_input_dialog = new Dialog_Input(activity);
                            m_input_dialog.show(dialog_id, title, hint, num_digits, 2, selection);
                        }});
        }
        /**
         * Hides the input dialog created by the last display_input_number.
         */
        @Override
        public void erase_input_number() {
            //erase the input dialog that is popped up
            Log.d("ACCUPOSMOBILE", "Emv_UI_Listener erase_input_number");
            activity.runOnUiThread(
                    new Runnable() {
                        public void run() {
                            m_input_dialog.hide();
                        }});
        }

        /**
         * Joins lines with a newline after each one, so ["A","B"] becomes "A\nB\n". That text
         * becomes the dialog title, while the current Message is kept, and the dialog's buttons
         * are rewired to match options_menu.
         */
        @Override
        public void display_prompt(final int dialog_id, final ArrayList<String> lines, final ArrayList<UI_Button> options_menu, final IOption_Select_Event selection) {
            //pop up a modal message well
            //show stacked lines and buttons as in 'options_menu',
            //and send any user selection to library via 'on_button_selection'.
            Log.d("ACCUPOSMOBILE", "Emv_UI_Listener display_prompt");
            if (LorneLiaEMVConnector.m_emv_dialog == null) return;
            String dlgTxt = "";
            for( String tmp : lines) dlgTxt += tmp + "\n";
            LorneLiaEMVConnector.m_emv_dialog.update(dialog_id, dlgTxt, LorneLiaEMVConnector.m_emv_dialog.Message);

            int num_buttons = 0;
            if (options_menu != null) {
                num_buttons = options_menu.size();
            }
            Log.d("ACCUPOSMOBILE", "Emv_UI_Listener display_prompt post update - Title: " + dlgTxt + " - Message: " + LorneLiaEMVConnector.m_emv_dialog.Message + " - num buttons:" + num_buttons);

            // Both listeners are cleared before rewiring so that a button from an earlier prompt
            // cannot answer for this dialog_id. Only the buttons listed in options_menu get a
            // listener again.
            LorneLiaEMVConnector.m_emv_dialog.SetCancelListener(null);
            LorneLiaEMVConnector.m_emv_dialog.SetOkListener(null);
            for (UI_Button tmpBtn : options_menu) {
                if (tmpBtn == UI_Button.CANCEL_BUTTON) {
                    LorneLiaEMVConnector.m_emv_dialog.SetCancelListener(new Abstract_Listener() {
                        @Override
                        public void onCall(Object data) {
                            selection.on_button_selection(UI_Button.CANCEL_BUTTON, dialog_id, null);
                        }
                    });
                } else if (tmpBtn == UI_Button.OK_BUTTON) {
                    LorneLiaEMVConnector.m_emv_dialog.SetOkListener(new Abstract_Listener() {
                        @Override
                        public void onCall(Object data) {
                            selection.on_button_selection(UI_Button.OK_BUTTON, dialog_id, null);
                        }
                    });
                }
            }

            Log.d("ACCUPOSMOBILE", "Emv_UI_Listener display_prompt post cancel listener");

            Log.d("ACCUPOSMOBILE", "Emv_UI_Listener display_prompt pre show");
            LorneLiaEMVConnector.m_emv_dialog.show(dialog_id, dlgTxt, LorneLiaEMVConnector.m_emv_dialog.Message);

            Log.d("ACCUPOSMOBILE", "Emv_UI_Listener display_prompt post show");

        }
        @Override
        public void erase_prompt() {
            //close the prompt well
            Log.d("ACCUPOSMOBILE", "Emv_UI_Listener erase_prompt");
            if (LorneLiaEMVConnector.m_emv_dialog == null) return;
            LorneLiaEMVConnector.m_emv_dialog.hide();
        }
        /**
         * Mirrors the engine's PIN pad state. Each digit adds one "*" to Message, clear empties
         * it, a failure shows the Hebrew retry text, and completion or cancel blank the dialog and
         * hide it.
         */
        @Override
        public void pin_entry_event(final int dialog_id, final Pin_Entry_Event evt) {
            Log.d("ACCUPOSMOBILE", "Emv_UI_Listener pin_entry_event");
            if (LorneLiaEMVConnector.m_emv_dialog == null) return;
            switch (evt){
                case PIN_ENTRY_COMPLETED :
                    LorneLiaEMVConnector.m_emv_dialog.update(dialog_id, "", "");
                    LorneLiaEMVConnector.m_emv_dialog.hide();
                    break;
                case PIN_ENTRY_FAIL:
                    LorneLiaEMVConnector.m_emv_dialog.update(dialog_id, "קוד שגוי\nאנא נסה שנית", "");
                    break;
                case PIN_ENTRY_CANCEL:
                    LorneLiaEMVConnector.m_emv_dialog.update(dialog_id, "", "");
                    LorneLiaEMVConnector.m_emv_dialog.hide();
                    break;
                case PIN_ENTRY_DIGIT:
                    // show a mask character for each entered digit
                    LorneLiaEMVConnector.m_emv_dialog.update(dialog_id, LorneLiaEMVConnector.m_emv_dialog.Title, LorneLiaEMVConnector.m_emv_dialog.Message + "*");
                    break;
                case PIN_ENTRY_CLEAR:
                    LorneLiaEMVConnector.m_emv_dialog.update(dialog_id, LorneLiaEMVConnector.m_emv_dialog.Title, "");
                    break;
            }
        }
        /**
         * Uses title as the dialog title and the joined lines as the message. Only the cancel
         * listener is cleared; an OK listener from an earlier prompt stays.
         */
        @Override
        public void display_status(final int dialog_id, final String title, final ArrayList<String> lines) {
            //pop up a modal message well with 'title'.
            //stacked 'lines' do not have options, and the 'well' should be time-'pop-out'
            Log.d("ACCUPOSMOBILE", "Emv_UI_Listener display_status");
            if (LorneLiaEMVConnector.m_emv_dialog == null) return;

            String dlgTxt = "";
            for( String tmp : lines) dlgTxt += tmp + "\n";

            LorneLiaEMVConnector.m_emv_dialog.update(dialog_id, title, dlgTxt);
            LorneLiaEMVConnector.m_emv_dialog.SetCancelListener(null);
            LorneLiaEMVConnector.m_emv_dialog.show(dialog_id, title, LorneLiaEMVConnector.m_emv_dialog.Message);

            Log.d("ACCUPOSMOBILE", "Emv_UI_Listener display_status post show - Title: " + title + " - Message: " + dlgTxt);
        }
        /**
         * Hides the shared dialog.
         */
        @Override
        public void erase_message() {
            //close the message well
            Log.d("ACCUPOSMOBILE", "Emv_UI_Listener erase_message");
            LorneLiaEMVConnector.m_emv_dialog.hide();
        }
        /**
         * The joined lines become the title and the existing Message is shown unchanged, so text
         * left by an earlier status can reappear.
         */
        @Override
        public void display_message(final int dialog_id, final ArrayList<String> lines) {
            //pop up a modal message well
            //show stacked 'lines', but no options or buttons would exist.
            //the 'well' is closed via 'erase_message'

            Log.d("ACCUPOSMOBILE", "Emv_UI_Listener display_message");
            if (LorneLiaEMVConnector.m_emv_dialog == null) return;
            String dlgTxt = "";
            for( String tmp : lines) dlgTxt += tmp + "\n";
            LorneLiaEMVConnector.m_emv_dialog.show(dialog_id, dlgTxt, LorneLiaEMVConnector.m_emv_dialog.Message);
            Log.d("ACCUPOSMOBILE", "Emv_UI_Listener display_message post show - Title: " + dlgTxt + " - Message: " + LorneLiaEMVConnector.m_emv_dialog.Message);
        }
        /**
         * Message is cleared before hiding so that the next prompt or message, which reuse
         * Message, does not show leftover status text.
         */
        @Override
        public void erase_status() {
            //close the message well
            Log.d("ACCUPOSMOBILE", "Emv_UI_Listener erase_status");
            if (LorneLiaEMVConnector.m_emv_dialog == null) return;
            LorneLiaEMVConnector.m_emv_dialog.Message = "";
            LorneLiaEMVConnector.m_emv_dialog.hide();
        }
    }
}
