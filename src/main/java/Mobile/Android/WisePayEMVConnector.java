/*
 * Drives a networked pin pad through a single Api object for the core program. During initialize
 * it loads the pad's address and pin code from a local settings file. Each operation (sale or
 * refund, void by uid, card read, end-of-day deposit) then opens a connection, issues one command,
 * polls for a JSON reply, parses it and closes the connection. Results reach the core as messages
 * on its message handler, identified by small integer codes and carrying Vector payloads whose
 * element order is positional; swipes, dialogs and report printing go through direct calls on the
 * core. Sales, refunds, swipes and end-of-day run on worker threads started by the public entry
 * points, while voids and aborts run on the caller's thread; initialize must run first so the
 * connection settings are in place.
 */
package Mobile.Android;

import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.wisepay.pinpad.Api;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Connector behind the EMVConnectorBase interface. All device traffic goes through the one wiseApi
 * instance, and every outcome is reported back through the program reference, so the class keeps
 * no per-transaction state of its own apart from the readingSwipe flag.
 */
public class WisePayEMVConnector implements EMVConnectorBase{

    /**
     * Core object that receives every result: it supplies localized text via getLiteral, the
     * message handler used for status and result messages, exception dialogs, swipe data and
     * report printing. It is set once in the constructor and is dereferenced without null checks
     * throughout.
     */
    public AccuPOSCore program = null;
    /**
     * Single Api instance created in the constructor and reused by every operation and worker
     * thread; each operation opens it with Open2 and closes it again rather than keeping a
     * long-lived connection.
     */
    public Api wiseApi = null;
    /**
     * Set by initialize from the DemoMode option; Boolean.parseBoolean makes any value other than
     * a case-insensitive "true" yield false.
     */
    boolean isDemoMode = false;
    /**
     * Set to true by initialize when the Gateway option equals Pelecard ignoring case; it is only
     * ever set here, not cleared, and is reported through isPelecard().
     */
    boolean isPelecard = false;
    /**
     * Chooses the currency code passed to the pad: true sends "USD", false sends "ILS" in both
     * processTransaction and cancelTransaction.
     */
    boolean currencyUSD = false;
    /**
     * Address handed to Open2; stays empty unless LocalSettings.cfg supplies a non-empty
     * PinPadIpAddress element.
     */
    String pinPadIPAddress = "";
    /**
     * Second argument to Open2; filled from the PinCode element of LocalSettings.cfg, otherwise
     * left empty.
     */
    String pinCode = "";
    /**
     * True while a card read started by processGetSwipeTransaction is outstanding;
     * cancelCardSwipeRequest only aborts when it is set, and resets it before aborting so a second
     * cancel does nothing.
     */
    boolean readingSwipe = false;



    /**
     * Stores the core reference and builds the Api object; no connection is opened until an
     * operation calls getPinPadConnection.
     */
    public WisePayEMVConnector(AccuPOSCore program)
    {
        this.program = program;
        wiseApi = new Api();
    }


    /**
     * Fixed identifier string for this connector type, independent of any configuration.
     */
    public String getType() {
        return "WisePayEMVConnector";
    }


    /**
     * Reads three optional string options, loads the local settings file, then calls
     * initializeTerminal. A missing or empty option leaves its field as it was. Example: Currency
     * "usd" sets currencyUSD true; Currency "EUR" sets it false, so later transactions send "ILS";
     * no Currency key leaves the previous choice.
     */
    public void initialize(Hashtable optionalValues) {
        // Each option is cast to String, so a non-String value stored under one of these keys
        // throws ClassCastException out of initialize.
        String demoMode = (String) optionalValues.get("DemoMode");
        if ((demoMode != null) && (demoMode.length() > 0))
            this.isDemoMode = Boolean.parseBoolean(demoMode);

        String gateway = (String) optionalValues.get("Gateway");
        if ((gateway != null) && (gateway.length() > 0)) {
            // compareToIgnoreCase returning 0 is a case-insensitive equality test; any other
            // gateway name leaves isPelecard unchanged.
            if (gateway.compareToIgnoreCase("Pelecard") == 0)
                this.isPelecard = true;
        }

        String currency = (String) optionalValues.get("Currency");
        if ((currency != null) && (currency.length() > 0)) {
            if (currency.compareToIgnoreCase("USD") == 0) {
                currencyUSD = true;
            } else {
                currencyUSD = false;
            }
        }

        // Loading the config here is what fills pinPadIPAddress and pinCode; operations started
        // before initialize would call Open2 with empty strings.
        getLocalSettingsConfig();

        // initializeTerminal has an empty body, so this call has no effect in the shown code.
        initializeTerminal(false);

    }

    /**
     * Reads LocalSettings.cfg under the AccuPOS folder on external storage and copies two elements
     * into the connection fields. Nothing is reported if the folder or file is missing or
     * unreadable; the fields simply keep their current values. Being public, it can be called
     * again to reload the settings.
     */
    public void getLocalSettingsConfig()
    {
        // Path is built from the external storage directory; only when this folder exists is the
        // file itself looked up.
        String path = Environment.getExternalStorageDirectory() + "/AccuPOS";
        File cfgPath = new File(path);
        if (cfgPath.exists()) {
            path =
                    Environment.getExternalStorageDirectory() +
                            "/AccuPOS/LocalSettings.cfg";
            File file = new File(path);
            byte[] cfg = null;
            if (file.exists()) {
                // The whole file is read in one read call into a buffer sized by available(); any
                // exception in opening or reading is swallowed, leaving cfg null so no settings
                // are parsed.
                try {
                    FileInputStream is = new FileInputStream(path);
                    int size = is.available();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();
                    cfg = buffer;
                } catch (Exception ex) {

                }
            }

            if (cfg != null) {
                // Decodes the bytes with the platform default charset before the elements are
                // searched.
                String cfgString = new String(cfg);

                if (!cfgString.isEmpty())
                {
                    // Utility.getElement extracts the named element from the config text; a null
                    // or empty result keeps the previous address, and the same rule applies to
                    // PinCode below.
                    String item = Utility.getElement("PinPadIpAddress", cfgString);
                    if ((item != null) && (item.length() > 0))
                        this.pinPadIPAddress = item;

                    item = Utility.getElement("PinCode", cfgString);
                    if ((item != null) && (item.length() > 0))
                        this.pinCode = item;
                }

            }
        }
    }


    /**
     * Reports the flag set by initialize from the Gateway option.
     */
    public boolean isPelecard()
    {
        return this.isPelecard;
    }

    /**
     * Returns an empty merchant name; no merchant data is read from the pad.
     */
    public String getMerchantName() {
        return "";
    }


    /**
     * Returns an empty merchant id, matching getMerchantName.
     */
    public String getMerchantId() {
        return "";
    }


    /**
     * Reports true unconditionally; it does not check whether the pad is reachable or open.
     */
    public boolean isEstablished() {
        return true;
    }


    /**
     * Empty implementation; initialize calls it with false and nothing happens.
     */
    public void initializeTerminal(boolean value) {
    }


    /**
     * Opens the pad connection and returns true only when Open2 returns 0. An exception shows a
     * dialog with its message and text and returns false without queuing a message; a non-zero
     * return queues message 72 with an error title and the code, logs it, and returns false. Every
     * caller in this class answers false by sending message 28 and giving up.
     */
    public boolean getPinPadConnection()
    {
        boolean opened = false;
        int ret = -1;
        try
        {
            // Debug output is switched on before every open, because this method is called fresh
            // at the start of each operation.
            wiseApi.SetDebug(true);
            ret = wiseApi.Open2(this.pinPadIPAddress, this.pinCode);
            if (ret == 0)
                opened = true;
        } catch (Exception ex) {
            String msg = ex.getMessage();
            String stack = ex.toString();
            program.showExceptionDialog(msg + "\r\n" + stack);
            return false;
        }
        // Builds the two-element payload expected with message 72: a title string, then a detail
        // string. The code is concatenated before getLiteral, so the lookup key includes the
        // number; for ret = -3 the key is "Return Code: -3".
        if (ret != 0)
        {
            Vector<String> info = new Vector<String>();
            info.add(program.getLiteral("Error Connecting to Pin Pad"));
            String returnCode = "\r\n\r\n" + program.getLiteral("Return Code: " + ret) + "\r\n";
            info.add(returnCode);
            // obtainMessage(72, info) attaches the vector as the message object; sendMessage
            // queues it for the handler's thread, so the dialog appears there rather than on this
            // worker thread.
            android.os.Message msg = program.getMessageHandler()
                    .obtainMessage(
                            72, info);
            // Insert the message into the queue
            program.getMessageHandler().sendMessage(msg);
            System.out.println("WisePay - Pin Pad Connect failed, ret = " + ret);
            Log.d("AccuPOSMobile", "WisePay - Pin Pad Connect failed, ret = " + ret);
        }
        return opened;
    }

    /**
     * Closes the pad connection and returns true only when Close returns 0. Failures are reported
     * exactly like getPinPadConnection, including the same "Error Connecting to Pin Pad" title and
     * log text, so a close failure looks like a connect failure to the user.
     */
    public boolean closePinPadConnection()
    {
        boolean closed = false;
        int ret = -1;
        try
        {
            // Debug is enabled again here because close can be the first call after a long-running
            // command on a fresh thread.
            wiseApi.SetDebug(true);
            ret = wiseApi.Close();
            if (ret == 0)
                closed = true;
        } catch (Exception ex) {
            String msg = ex.getMessage();
            String stack = ex.toString();
            program.showExceptionDialog(msg + "\r\n" + stack);
            return false;
        }
        if (ret != 0)
        {
            Vector<String> info = new Vector<String>();
            info.add(program.getLiteral("Error Connecting to Pin Pad"));
            String returnCode = "\r\n\r\n" + program.getLiteral("Return Code: " + ret) + "\r\n";
            info.add(returnCode);
            android.os.Message msg = program.getMessageHandler()
                    .obtainMessage(
                            72, info);
            // Insert the message into the queue
            program.getMessageHandler().sendMessage(msg);
            System.out.println("WisePay - Pin Pad Connect failed, ret = " + ret);
            Log.d("AccuPOSMobile", "WisePay - Pin Pad Connect failed, ret = " + ret);
        }

        return closed;
    }

    /**
     * Blocks until the pad has a reply and returns it as text, or "" when the ready check reports
     * a negative value. The positive ready value is taken as the reply length: a buffer of that
     * size is filled by GetResponse, and the string is built from the first resp - 1 bytes, so the
     * final byte is left out; for resp = 120 the text comes from 119 bytes.
     */
    private String readReply()
    {
        String data = "";
        int resp = 0;
        // Poll until the pin pad reports a response length or an error
        while(resp == 0) {
            // The 1000 argument is passed on each poll; a 0 result simply repeats the call, so the
            // loop only ends once the pad reports a length or a negative value.
            resp = wiseApi.IsResponseReady(1000);
            if (resp > 0) break;
        }
        if(resp > 0) {
            byte[] message = new byte[resp];
            wiseApi.GetResponse(message, resp);
            // new String(bytes, offset, length) uses the platform default charset; the JSON
            // parsers downstream receive this string as is.
            data = new String(message, 0, resp - 1);
            System.out.println(data);
        }
        return data;
    }


    /**
     * Entry point for a card-present sale or refund: the work is moved to a StartTransactionThread
     * so the caller returns at once, and all results arrive later as handler messages.
     */
    public void startTransaction(String uid, double amount, String termsType, int numPayments, double initialPayment, double paymentAmount, boolean processOffLine)
    {
        StartTransactionThread sttd = new StartTransactionThread(this);
        sttd.setData(uid, amount, termsType, numPayments, initialPayment, paymentAmount, processOffLine);
        sttd.start();
    }

    /**
     * Worker thread carrying one transaction's parameters. setData must be called before start,
     * since run reads the fields directly; manualCard decides whether processTransaction uses the
     * manual entry mode.
     */
    class StartTransactionThread extends Thread
    {
        public StartTransactionThread(WisePayEMVConnector wpec)
        {
            wisePayEMVconnector = wpec;
        }


        WisePayEMVConnector wisePayEMVconnector = null;
        String uid = "";
        double amount = 0.0;
        String termsType = "";
        int numPayments = 0;
        double initialPayment = 0.0;
        double paymentAmount = 0.0;
        boolean processOffline = false;
        String cardNum = "";
        String expiry = "";
        String cvv = "";
        String cardHolderId = "";
        boolean manualCard = false;

        /**
         * Card-present variant: the card fields keep their empty defaults and manualCard is false,
         * so no manual entry mode is sent.
         */
        public void setData(String uid, double amount, String termsType, int numPayments, double initialPayment, double paymentAmount, boolean processOffline)
        {
            this.uid = uid;
            this.amount = amount;
            this.termsType = termsType;
            this.numPayments = numPayments;
            this.initialPayment = initialPayment;
            this.paymentAmount = paymentAmount;
            this.processOffline = processOffline;
            this.manualCard = false;
        }

        /**
         * Manual-card variant: stores the typed card details and sets manualCard, which makes
         * processTransaction send PAN_ENTRY_MODE_MOTO.
         */
        public void setData(String uid, double amount, String termsType, int numPayments, double initialPayment, double paymentAmount,
                             String cardNum, String expiry, String cvv, String cardHolderId, boolean processOffline)
        {
            this.uid = uid;
            this.amount = amount;
            this.termsType = termsType;
            this.numPayments = numPayments;
            this.initialPayment = initialPayment;
            this.paymentAmount = paymentAmount;
            this.processOffline = processOffline;

            this.cardNum = cardNum;
            this.expiry = expiry;
            this.cvv = cvv;
            this.cardHolderId = cardHolderId;
            this.manualCard = true;
        }


        /**
         * Runs the whole transaction on this thread with recurring fixed to false. Exceptions that
         * escape processTransaction (it only catches JSONException in its reply parsing) are
         * passed to the core's raiseException.
         */
        public void run()
        {
            try
            {
                processTransaction(uid, amount, termsType, numPayments, initialPayment, paymentAmount, cardNum, expiry, cvv, cardHolderId, manualCard, false, processOffline);
            } catch (Exception ex)
            {
                program.raiseException(ex);
            }
        }
    }

    /**
     * Manual-card entry point; same threading as startTransaction, but the second setData overload
     * marks the card as manually entered.
     */
    public void startManualCardTransaction(String uid, double amount, String chargeType, int installments, double initialPayment, double firstInstallment,
                                           String creditCardNumber, String expirationDate, String cvv, String idCardHolder, boolean processOffLine)
    {
        StartTransactionThread sttd = new StartTransactionThread(this);
        sttd.setData(uid, amount, chargeType, installments, initialPayment, firstInstallment, creditCardNumber, expirationDate, cvv, idCardHolder, processOffLine);
        sttd.start();
    }

    /**
     * Asks the pad to cancel whatever command is running, closes the connection and sends message
     * 28. It runs on the caller's thread, so it can execute while a worker thread is still inside
     * readReply on the same wiseApi object.
     */
    public void abortTransaction()
    {
        wiseApi.CancelOngoingTxn();
        closePinPadConnection();

        program.getMessageHandler()
                .sendMessage(
                        program.getMessageHandler().obtainMessage(28));
    }


    /**
     * Voids an earlier transaction by its uid on the calling thread. It opens the pad, sends
     * CancelTxnByUID with the amount in minor units, reads and parses the reply, and reports
     * either an error (messages 28 and 72) or a result (message 71) whose payload has the refund
     * flag set to true. Every path after a successful open closes the connection.
     */
    public void cancelTransaction(String uid, double amount, int numPayments) {

        if (!getPinPadConnection())
        {
            program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
            return;
        }
        // Same currency choice as processTransaction, taken from the Currency option.
        String currency = currencyUSD ? "USD" : "ILS";
        // The cast truncates toward zero instead of rounding; for example 25.50 becomes 2550 minor
        // units.
        int amt = (int) (amount * 100);

        // The call's own return code is checked first; a non-zero value means the command was not
        // accepted, and that code is shown through getResponseMessage before retrying is
        // suggested.
        int result = wiseApi.CancelTxnByUID(uid,amt,currency,null,true,"Void",null);
        if (result != 0)
        {
            Vector<String> info = new Vector<String>();
            info.add(program.getLiteral("Transaction Error"));
            info.add("\r\n" + program.getLiteral("Unable to Process Transaction") + " - " + program.getLiteral("Code:") + " " + result + " - " + getResponseMessage(result) + "\r\n" + program.getLiteral("Please retry Transaction"));
            android.os.Message msg = program.getMessageHandler().obtainMessage(72, info);
            // Message 28 is queued before the error message 72, the same order used by
            // processTransaction's error paths.
            program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
            program.getMessageHandler().sendMessage(msg);
            closePinPadConnection();
            return;

        }
        // The reply's top-level "code" decides approval, while data.code is a second, finer code
        // shown only in error text.
        String data = readReply();
        if((data != null) && (!data.isEmpty())) {
            Log.d("AccuPOSMobile", "WisePay Response: " + data);
            try {
                JSONObject responseJSON = new JSONObject(data);
                int cmdCode = responseJSON.getInt("code");
                // Code 60002 sends only message 28 and closes, with no error dialog, unlike the
                // other non-approved codes handled further down.
                if (cmdCode == 60002)
                {
                    program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
                    closePinPadConnection();
                    return;
                }

                // getJSONObject and getInt throw JSONException when the key is absent; such
                // exceptions land in the catch below, which raises them to the core and closes.
                JSONObject details = responseJSON.getJSONObject("data");
                int returnedCode = details.getInt("code");
                String receiptStr = "";
                JSONObject receipt = null;


                // The receipt is optional; without it the print data is an empty PrintData
                // element.
                if (details.has("receipt"))
                    receipt = details.getJSONObject("receipt");


                // Each receipt member is turned into a ReceiptLine holding a label and a field;
                // entries whose name or value is empty are skipped. Unlike processTransaction, no
                // category is read or filtered here.
                if ((receipt != null) && (receipt.length() > 0)) {
                    JSONArray jsonArray = receipt.names();
                    int objectCount = jsonArray.length();
                    for (int a = 0; a < objectCount; a++) {
                        // Every member of the receipt object must itself be an object with string
                        // name and value, otherwise the cast or getString throws and the catch
                        // below handles it.
                        JSONObject object = (JSONObject) receipt.get((String) jsonArray.get(a));
                        String name = object.getString("name");
                        String value = object.getString("value");
                        if ((name.length() > 0) && (value.length() > 0)) {
                            String tmp = receiptStr;
                            receiptStr = tmp + "<ReceiptLine>";
                            receiptStr = receiptStr + "<ReceiptLabel>" + name + "</ReceiptLabel>";
                            receiptStr = receiptStr + "<ReceiptField>" + value + "</ReceiptField>";
                            receiptStr = receiptStr + "</ReceiptLine>";
                        }

                    }
                }
                String printData = "";
                Boolean approved = false;
                String codeMessage = "";
                // Approval depends only on the top-level code equal to 60000; codeMessage is the
                // text for that same code and is shown if the void is refused.
                if (details != null) {
                    codeMessage = getResponseMessage(cmdCode);
                    if (cmdCode == 60000)
                        approved = true;
                    // The receipt lines are wrapped in a PrintData element that ends in CRLF, and
                    // the Transaction element is appended after it.
                    printData = "<PrintData>" + receiptStr + "</PrintData>\r\n";
                }
                JSONObject transactionInfo = null;
                // txnDetails is flattened into one element per key: String values are copied,
                // Integer values are converted to text, and any other type (Long, nested object,
                // boolean) gives an empty element. Example: {"uid":"A1","amount":2550} becomes
                // <uid>A1</uid><amount>2550</amount>.
                if (details.has("txnDetails"))
                    transactionInfo = details.getJSONObject("txnDetails");
                if ((transactionInfo != null) && (transactionInfo.length() > 0)) {
                    JSONArray jsonArray = transactionInfo.names();
                    String transactionDetails = "";
                    int objectCount = jsonArray.length();
                    for (int a = 0; a < objectCount; a++) {
                        String jText = (String) jsonArray.get(a);
                        Object jObj = transactionInfo.get(jText);
                        String jValue = "";
                        if(jObj instanceof String)
                            jValue = (String)jObj;
                        else if(jObj instanceof Integer)
                            jValue = "" + (Integer)jObj;
                        if((jValue != null) && (!jValue.isEmpty()))
                        {
                            // Double quotes and curly braces are removed from each value before it
                            // is placed between the tags.
                            jValue = jValue.replace("\"","");
                            jValue = jValue.replace("{","");
                            jValue = jValue.replace("}","");
                        }
                        transactionDetails+="<" + jText + ">" + jValue + "</" + jText + ">";
                    }

                    // transactionDetails is a non-null string at this point, so the Transaction
                    // element is appended whenever txnDetails had at least one key.
                    if(transactionDetails != null)
                        printData += "<Transaction>" + transactionDetails + "</Transaction>\r\n";

                }

                // A refused void shows both codes: the top-level code with its text from
                // getResponseMessage, and data.code with its text from getAshraitResponseMessage.
                if (!approved) {
                    Vector<String> info = new Vector<String>();
                    info.add(program.getLiteral("Transaction Error"));
                    info.add(program.getLiteral("Unable to Process Transaction") + "\r\n" + program.getLiteral("Code:") + " " + cmdCode + " - " + codeMessage + "\r\n" + program.getLiteral("Ashrait Code:") + " " + returnedCode + " - " + getAshraitResponseMessage(returnedCode));
                    android.os.Message msg = program.getMessageHandler().obtainMessage(72, info);
                    // Insert the message into the queue
                    program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
                    program.getMessageHandler().sendMessage(msg);
                    closePinPadConnection();
                    return;
                }


                // optLong and optString return 0 and "" for missing keys. The pad reports amounts
                // in minor units, so 2550 becomes 25.5.
                long tip = transactionInfo.optLong("Tip");
                double fullAmount = transactionInfo.optLong("amount") / 100.0;
                String cardNum = transactionInfo.optString("cardNumber");
                String authNumber = transactionInfo.optString("authNum");
                String uid2 = transactionInfo.optString("uid");
                String cardIssuer = transactionInfo.optString("cardBrand");

                // The handler reads this payload by position, so the order must stay: amount, full
                // amount, tip, cash back, card number, issuer, auth number, external reference,
                // receipt data, refund flag, payment count. The amount is negated here, so voiding
                // 25.50 reports -25.5.
                Vector<Object> info = new Vector<Object>();
                info.add((-1.0 * amount));			//Amount
                info.add(fullAmount);		//Full Amount (Total Amount on the CC Bill)
                info.add((double)tip);										//Tip
                info.add(0.0);									//Cash Back
                info.add(cardNum);														//CC Number
                info.add(cardIssuer);														//CC Issuer
                info.add(authNumber);														//Auth Number
                info.add(uid2);															//External Reference, or UID
                info.add(printData);													//Receipt Data
                info.add(true);															//If this is a refund=true
                info.add(numPayments);
                // Message 71 carries the successful result vector; the connection is closed only
                // after it is queued.
                android.os.Message msg = program.getMessageHandler().obtainMessage(71, info);
                program.getMessageHandler().sendMessage(msg);


                closePinPadConnection();
            }catch(Exception ex)
            {
                program.raiseException(ex);
                closePinPadConnection();
            }
        }

    }

    /**
     * Only acts while a card read is pending; clearing the flag first stops a second cancel from
     * aborting again.
     */
    public void cancelCardSwipeRequest()
    {
        if (readingSwipe) {
            readingSwipe = false;
            abortTransaction();
        }
    }

    /**
     * Starts a card read on a worker thread; the swipe data is delivered later through
     * program.setSwipe.
     */
    public void getCardSwipe(String uid, double amount)
    {
        CardSwipeThread cst = new CardSwipeThread(this, uid, amount);
        cst.start();
    }

    /**
     * Worker for a single card read. Any exception thrown by processGetSwipeTransaction is caught
     * and dropped, so the core is not notified on that path.
     */
    class CardSwipeThread extends Thread
    {

        public CardSwipeThread(WisePayEMVConnector wpec, String uid, double amount)
        {
            wisePayEMVconnector = wpec;
            this.uid = uid;
            this.amount = amount;
        }

        String uid = "";
        double amount = 0.0;
        WisePayEMVConnector wisePayEMVconnector = null;

        public void run()
        {
            try
            {
                processGetSwipeTransaction(uid, amount);

            }catch(Exception ex)
            {

            }
        }
    }

    /**
     * Runs a sale or refund to completion on the worker thread. The sign of amountFinal picks the
     * transaction type, termsType picks the credit terms, and the pad is first asked whether a
     * transaction already exists for this uid so an earlier reply can be reused. The reply is then
     * turned into receipt text and a result vector sent as message 71, or an error message 72;
     * cardNum, expiry, cvv and cardHolderId are not passed to the Txn call below, only the entry
     * mode reflects manual entry.
     */
    public void processTransaction(String uid, double amountFinal, String termsType, int numPayments, double initialPayment, double paymentAmount,
                                   String cardNum, String expiry, String cvv, String cardHolderId, boolean isManualCard, boolean recurring,  boolean processOffLine)
    {
        if (!getPinPadConnection())
        {
            // A failed open sends message 28 and then message 6; other operations in this class
            // send only 28 in this case.
            program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
            program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(6));
            return;
        }


        // Anything below -0.001 counts as a refund, so a tiny negative value from floating-point
        // arithmetic, such as -0.0001, is still treated as a sale.
        boolean refund = amountFinal < -.001;

        // Math.round keeps float error out of the minor-unit amount: 19.99 * 100 is 1998.99999…
        // and rounds to 1999. For a refund of -10.00, round gives -1000 and the next line flips it
        // to 1000, since the type, not the sign, marks the refund.
        double amount = (double) Math.round(amountFinal * (double) 100);
        if(refund)
            amount *= (double) -1.0;
        String currencyType = currencyUSD ? "USD" : "ILS";
        // The transaction type string is the only place the refund is signalled to the pad; the
        // amount sent is positive in both cases.
        String transactionType = refund ? "TRANSACTION_TYPE_REFUND" : "TRANSACTION_TYPE_DEBIT";
        String creditTerms = "CREDIT_TERMS_REGULAR";
        int numberOfPayments = 0;
        String indexType = null;
        double indexAmount = 0.0;
        double firstPaymentAmount = 0.0;
        double paymentAmountNormal = 0.0;

        // termsType must be non-null because compareToIgnoreCase is called on it. "2" selects
        // CREDIT_TERMS_CREDIT_PLUS30, "6" selects CREDIT_TERMS_CREDIT with numPayments passed as
        // the index amount, and "8" selects payments; any other value keeps regular terms with all
        // payment fields at zero.
        if (termsType.compareToIgnoreCase("2") == 0) {
            creditTerms = "CREDIT_TERMS_CREDIT_PLUS30";
        } else if (termsType.compareToIgnoreCase("6") == 0) {
            creditTerms = "CREDIT_TERMS_CREDIT";
            indexType = "INDEX_PAYMENT_NONE";
            indexAmount = numPayments;
        } else if (termsType.compareToIgnoreCase("8") == 0) {
            creditTerms = "CREDIT_TERMS_PAYMENTS";
            indexType = null;
            // For payment terms the pad receives one less than numPayments, and both payment
            // amounts are scaled to minor units, truncated later by the int cast. Example: 3
            // payments of 40 then 30 send 2 payments, first 4000, others 3000.
            numberOfPayments = numPayments-1;
            indexAmount = 0.0;
            firstPaymentAmount = initialPayment *(double) 100;
            paymentAmountNormal = paymentAmount * (double) 100;
        }
        String panEntryMode = null;
        // Manual entry is signalled only through the MOTO entry mode; card-present transactions
        // send a null entry mode.
        if (isManualCard)
            panEntryMode = "PAN_ENTRY_MODE_MOTO";
        String data="";
        // The uid is passed as both query arguments. A return of 0 means a reply will follow,
        // which is read before any new transaction is started.
        int refundCancel = wiseApi.QueryByppContext(uid,uid);
        boolean stopProcess = false;
        if(refundCancel == 0)
        {
            String queryReply = readReply();
            if((queryReply != null) && (!queryReply.isEmpty()))
            {
                Log.d("AccuPOSMobile", "WisePay Query Response: " + queryReply);
                try {
                    JSONObject responseJSON = new JSONObject(queryReply);
                    int cmdCode = responseJSON.getInt("code");
                    // The stored transaction is examined only when the top-level code is 60000 and
                    // data.code is 0. Its context is then compared with uid ignoring case: a match
                    // reuses the stored reply, and a mismatch reports both contexts, sends 28 and
                    // 72, closes and returns. Any exception in this block is swallowed and a new
                    // transaction is submitted instead.
                    if (cmdCode == 60000) {
                        JSONObject details = responseJSON.getJSONObject("data");
                        int returnedCode = details.getInt("code");
                        if (returnedCode == 0) {
                            String context = responseJSON.getString("context");
                            if ((context != null) && (context.compareToIgnoreCase(uid) == 0)) {
                                // A transaction already exists for this context; its reply is processed instead of a new one
                                stopProcess = true;
                                data = queryReply;
                            } else {
                                Vector<String> info = new Vector<String>();
                                info.add(program.getLiteral("Transaction Error"));
                                // The error text shows the previous context from the pad and the
                                // current uid, each label passed through getLiteral separately.
                                String errorMessage = "\r\n" + program.getLiteral("Unable to Process Transaction") + " - " + program.getLiteral("Current Transaction context does not match. Previous context: ") + " " + context + "\r\n" + program.getLiteral("Current Context: ") + " " + uid;
                                info.add(errorMessage);
                                android.os.Message msg = program.getMessageHandler().obtainMessage(72, info);
                                program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
                                program.getMessageHandler().sendMessage(msg);
                                closePinPadConnection();
                                return;
                            }
                        }
                    }
                } catch (Exception ex) {

                }

            }
        }

        if(!stopProcess)
        {
            // Amount, first payment, later payments and index amount are cast to int; uid is
            // passed twice, as in the query above, so a later QueryByppContext with the same uid
            // can find this transaction.
            int result = wiseApi.Txn(transactionType, (int) amount, currencyType, creditTerms, numberOfPayments, (int) firstPaymentAmount, (int) paymentAmountNormal, (int) indexAmount, indexType, (int) 0, null, panEntryMode, true, uid, uid);


            // A non-zero return means the command was not accepted; the code and its
            // getResponseMessage text are shown, 28 and 72 are queued, and the connection is
            // closed.
            if (result != 0)
            {
                Vector<String> info = new Vector<String>();
                info.add(program.getLiteral("Transaction Error"));
                info.add("\r\n" + program.getLiteral("Unable to Process Transaction") + " - " + program.getLiteral("Code:") + " " + result + " - " + getResponseMessage(result) + "\r\n" + program.getLiteral("Please retry Transaction"));
                android.os.Message msg = program.getMessageHandler().obtainMessage(72, info);
                program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
                program.getMessageHandler().sendMessage(msg);
                closePinPadConnection();
                return;

            }
            data = readReply();
        }

        // An empty reply, either from readReply or from a query that returned nothing, skips all
        // parsing and reporting below.
        if((data != null) && (!data.isEmpty())) {
            Log.d("AccuPOSMobile", "WisePay Response: " + data);
            try {
                JSONObject responseJSON = new JSONObject(data);
                int cmdCode = responseJSON.getInt("code");
                // Code 60002 ends the transaction quietly: message 28, close, no error dialog and
                // no result.
                if (cmdCode == 60002)
                {
                    program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
                    closePinPadConnection();
                    return;
                }

                JSONObject details = responseJSON.getJSONObject("data");
                int returnedCode = details.getInt("code");
                String receiptStr = "";
                JSONObject receipt = null;


                if (details.has("receipt"))
                    receipt = details.getJSONObject("receipt");

                if ((receipt != null) && (receipt.length() > 0)) {
                    JSONArray jsonArray = receipt.names();
                    int objectCount = jsonArray.length();
                    for (int a = 0; a < objectCount; a++) {
                        JSONObject object = (JSONObject) receipt.get((String) jsonArray.get(a));
                        // Each receipt entry must be an object with string category, name and
                        // value; a missing key throws JSONException, which the catch at the end
                        // handles by closing only.
                        String category = object.getString("category");
                        String name = object.getString("name");
                        String value = object.getString("value");
                        // Entries whose category contains "CLIENT" are left out of the printed
                        // receipt, for example a category named exactly CLIENT; kept lines also
                        // carry their category element, unlike the void receipt.
                        if ((!category.contains("CLIENT")) && (name.length() > 0) && (value.length() > 0)) {
                            String tmp = receiptStr;
                            receiptStr = tmp + "<ReceiptLine>";
                            receiptStr = receiptStr + "<ReceiptCategory>" + category + "</ReceiptCategory>";
                            receiptStr = receiptStr + "<ReceiptLabel>" + name + "</ReceiptLabel>";
                            receiptStr = receiptStr + "<ReceiptField>" + value + "</ReceiptField>";
                            receiptStr = receiptStr + "</ReceiptLine>";
                        }

                    }
                }
                String printData = "";
                Boolean approved = false;
                String codeMessage = "";
                if (details != null) {
                    // As in cancelTransaction, approval is decided only by the top-level code
                    // 60000; data.code is reported but does not approve or refuse on its own.
                    codeMessage = getResponseMessage(cmdCode);
                    if (cmdCode == 60000)
                        approved = true;
                    printData = "<PrintData>" + receiptStr + "</PrintData>\r\n";
                }

                JSONObject transactionInfo = null;
                if (details.has("txnDetails"))
                    transactionInfo = details.getJSONObject("txnDetails");
                // Same flattening as in cancelTransaction: String and Integer values are copied
                // with quotes and braces removed, any other type gives an empty element.
                if ((transactionInfo != null) && (transactionInfo.length() > 0)) {
                    JSONArray jsonArray = transactionInfo.names();
                    String transactionDetails = "";
                    int objectCount = jsonArray.length();
                    for (int a = 0; a < objectCount; a++) {
                        String jText = (String) jsonArray.get(a);
                        Object jObj = transactionInfo.get(jText);
                        String jValue = "";
                        if(jObj instanceof String)
                            jValue = (String)jObj;
                        else if(jObj instanceof Integer)
                            jValue = "" + (Integer)jObj;
                        if((jValue != null) && (!jValue.isEmpty()))
                        {
                            jValue = jValue.replace("\"","");
                            jValue = jValue.replace("{","");
                            jValue = jValue.replace("}","");
                        }
                        transactionDetails+="<" + jText + ">" + jValue + "</" + jText + ">";
                    }

                    if(transactionDetails != null)
                        printData += "<Transaction>" + transactionDetails + "</Transaction>\r\n";

                }

                if (!approved) {

                    // data.code 1015 gets its own path: a confirmation dialog whose OK button runs
                    // the core's end-of-day routine and dismisses itself. The method returns right
                    // after showing it, so none of the messages below are sent and the close call
                    // below is not reached on this path.
                    if (returnedCode == 1015) {
                        final ConfirmationDialogGP cdgp = new ConfirmationDialogGP(program);
                        View.OnClickListener btnA = new View.OnClickListener() {
                            public void onClick(View v) {
                                program.performWisePayEMVEndofDay();
                                cdgp.dismiss();
                            }
                        };
                        String techError = program.getLiteral("Transaction Error");
                        // getLiteral receives the code's text joined with the end-of-day note, so
                        // the lookup key is that combined string; the title and OK label are
                        // looked up separately.
                        cdgp.showScreen(program.getLiteral(getAshraitResponseMessage(returnedCode) + "\r\n End of Day must be performed"), techError, program.getLiteral(""), program.getLiteral("OK"), null, btnA);
                        return;
                    }
                    Vector<String> info = new Vector<String>();
                    info.add(program.getLiteral("Transaction Error"));
                    // Other refusals show the top-level code with its text and data.code with its
                    // own text in one detail string.
                    info.add(program.getLiteral("Unable to Process Transaction") + "\r\n" + program.getLiteral("Code:") + " " + cmdCode + " - " + codeMessage + "\r\n" + program.getLiteral("Ashrait Code:") + " " + returnedCode + " - " + getAshraitResponseMessage(returnedCode));
                    android.os.Message msg = program.getMessageHandler().obtainMessage(72, info);
                    // Insert the message into the queue
                    program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
                    program.getMessageHandler().sendMessage(msg);
                    closePinPadConnection();
                    return;
                }


                // transactionInfo is dereferenced here, so an approved reply is expected to carry
                // txnDetails; the opt getters still tolerate individual missing keys by returning
                // 0 or "".
                long tip = transactionInfo.optLong("Tip");
                double fullAmount = transactionInfo.optLong("amount") / 100.0;
                String cardNum2 = transactionInfo.optString("cardNumber");
                String authNumber = transactionInfo.optString("authNum");
                String uid2 = transactionInfo.optString("uid");
                String cardIssuer = transactionInfo.optString("cardBrand");

                // The payment count is written into the print data, with 0 shown as 1; numPayments
                // 0 yields <NumberPayments>1</NumberPayments>, numPayments 3 yields 3.
                printData += "<NumberPayments>" + (numPayments == 0 ? 1 : numPayments) + "</NumberPayments>";


                Vector<Object> info = new Vector<Object>();
                // The pad reports a positive amount for refunds, so it is negated here to match
                // the sign of amountFinal; a refund of -10.00 with amount 1000 gives fullAmount
                // 10.0 and realAmount -10.0.
                double realAmount = fullAmount;
                if(refund && (fullAmount > 0.0))
                    realAmount = fullAmount * -1.0;
                // amountFinal is passed with its original sign and without the rounding applied to
                // the amount sent to the pad.
                info.add(amountFinal);			//Amount
                info.add(realAmount);		//Full Amount (Total Amount on the CC Bill)
                info.add((double)tip);										//Tip
                info.add(0.0);									//Cash Back
                info.add(cardNum2);														//CC Number
                info.add(cardIssuer);														//CC Issuer
                info.add(authNumber);														//Auth Number
                info.add(uid2);															//External Reference, or UID
                info.add(printData);													//Receipt Data
                // This vector has ten elements ending with the refund flag false, while the void
                // path adds an eleventh element for the payment count; the handler for 71 must
                // cope with both lengths.
                info.add(false);
                android.os.Message msg = program.getMessageHandler().obtainMessage(71, info);
                program.getMessageHandler().sendMessage(msg);


                closePinPadConnection();
            }catch(JSONException ex)
            {
                closePinPadConnection();
            }
        }

    }

    /**
     * Reads a card on the pad and hands the track data to the core. It opens the connection, marks
     * readingSwipe, asks the pad to read the card with a localized prompt, then waits for the
     * reply. Code 60000 passes the data to setSwipe, code 60002 cancels quietly, and anything else
     * falls through to the shared tail, which closes, clears the flag and sends 28.
     */
    public void processGetSwipeTransaction(String uid, double amount)
    {
        if (!getPinPadConnection()) {
            program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
            return;
        }

        readingSwipe = true;
        // The pad shows the localized prompt and waits for the card; readReply below then blocks
        // until the pad reports the outcome.
        wiseApi.ReadCard(program.getLiteral("Please swipe card"), "Swipe");

        String data = readReply();
        if((data != null) && (!data.isEmpty())) {
            try {
                JSONObject responseJSON = new JSONObject(data);
                int cmdCode = responseJSON.getInt("code");
                if (cmdCode == 60002) {
                    program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
                    closePinPadConnection();
                    return;
                }
                else if(cmdCode == 60000)
                {
                    JSONObject details = responseJSON.getJSONObject("data");
                    // getString throws if track2 is absent; the catch then closes the connection
                    // and the tail after it runs as well, closing again and sending 28.
                    String track2 = details.getString("track2");
                    if((track2 == null) || (track2.isEmpty()))
                        track2 = "";
                    // Track 2 is wrapped in the ';' start and '?' end sentinels of a raw magnetic
                    // read, so "ABC" becomes ";ABC?".
                    String strSwipe = ";" + track2 + "?";

                    // getBytes uses the platform default charset; the connection is closed before
                    // the core receives the bytes.
                    byte[] swipe = strSwipe.getBytes();
                    closePinPadConnection();
                    program.log("WisePay Swipe - Passing to setSwipe in core");
                    program.setSwipe(swipe);
                    // On this success path readingSwipe is left true and the method returns before
                    // the tail below runs.
                    program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
                    return;
                }
            }catch(Exception ex)
            {
                closePinPadConnection();
            }
        }
        // Shared tail for an empty reply, for a code other than 60000 or 60002, and for a JSON
        // error; it clears readingSwipe so a later cancelCardSwipeRequest does not abort.
        closePinPadConnection();
        readingSwipe = false;
        program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));

    }



    /**
     * Maps the top-level reply code, and also the return codes of the Api calls, to display text.
     * Known codes in the 60000 range map either to a constant-style English name or to a fixed
     * localized string; any other value, including a negative call result, yields "Unknown Error".
     */
    private String getResponseMessage(int responseCode) {
        String response = "";
        switch(responseCode)
        {
            case 60000:
                response = "הצלחה";
                break;
            case 60001:
                response = "INVALID_JSON_FORMAT";
                break;
            case 60002:
                response = "עסקה לא הושלמה";
                break;
            case 60003:
                response = "MISSING_MANDATORY_PARAMS";
                break;
            case 60004:
                response = "COMMAND_NOT_FOUND";
                break;
            case 60006:
                response = "COMMAND_NOT_ALLOWED";
                break;
            case 60008:
                response = "בעית תקשורת";
                break;
            case 60009:
                response = "CARD_AID_BLOCKED";
                break;
            case 60010:
                response = "עסקה לא אושרה";
                break;
            case 60011:
                response = "שגיאה כללית";
                break;
            case 60012:
                response = "INVALID_PARAMS";
                break;
            case 60015:
                response = "PROTOCOL_ERROR";
                break;
            case 60016:
                response = "פרטי בתחברות שגויים ";
                break;
            case 60017:
                response = "הצלחה חלקית";
                break;
            default:
                response = "Unknown Error";
        }
        return response;
    }

    /**
     * Maps the data.code value from a reply to fixed localized text written as Unicode escapes.
     * Several codes share one text (16 with 1017, 3003 with 3200, 3008 with 3300), and any
     * unlisted code returns "Unknown Error"; the text is only shown in error messages and in the
     * 1015 dialog.
     */
    private String getAshraitResponseMessage(int responseCode) {
        String response = "";
        switch(responseCode)
        {
            case 0:
                response = "\u05d0\u05d9\u05e9\u05d5 \u05e8\u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 1:
                response = "\u05db\u05e8\u05d8\u05d9\u05e1 \u05d7\u05e1\u05d5\u05dd \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 2:
                response = " \u05d2\u05e0\u05d5\u05d1 \u05d4\u05d7\u05e8\u05dd \u05db\u05e8\u05d8\u05d9 \u05e1 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 3:
                response = "\u05d4\u05ea\u05e7\u05e9\u05e8 \u05dc\u05d7\u05d1\u05e8\u05ea \u05d4\u05d0\u05e9\u05e8\u05d0\u05d9 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 4:
                response = " \u05e1\u05d9\u05e8\u05d5 \u05d1 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 5:
                response = " \u05db\u05e8\u05d8\u05d9\u05e1 \u05de\u05d6\u05d5\u05d9\u05d9\u05e3 \u05d4\u05d7\u05e8 \u05dd \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 6:
                response = "\u05d3\u05d7\u05d4 \u05e2\u05e1\u05e7\u05d4 : cvv2/id \u05e9\u05d2\u05d5 \u05d9 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 7:
                response = "\u05d3\u05d7\u05d4 \u05e2\u05e1\u05e7\u05d4 : cavv/ucaf \u05e9\u05d2\u05d5 \u05d9 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 8:
                response = " \u05d3\u05d7\u05d4 \u05e2\u05e1\u05e7\u05d4 avs \u05e9\u05d2\u05d5 \u05d9 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 9:
                response = " \u05d3\u05d7\u05d9\u05d9\u05d4 - \u05e0\u05ea\u05e7 \u05d1\u05ea\u05e7\u05e9\u05d5\u05e8 \u05ea \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 10:
                response = " \u05d0\u05d9\u05e9\u05d5\u05e8 \u05d7\u05dc\u05e7 \u05d9 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 11:
                response = "\u05d3\u05d7\u05d4 \u05e2\u05e1\u05e7\u05d4 : \u05d7\u05d5\u05e1\u05e8 \u05d1\u05e0\u05e7\u05d5\u05d3\u05d5\u05ea/\u05db\u05d5\u05db\u05d1\u05d9\u05dd/\u05de\u05d9\u05d9\u05dc\u05d9\u05dd/\u05d4\u05d8\u05d1\u05d4 \u05d0\u05d7\u05e8\u05ea \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 12:
                response = "\u05d1\u05db\u05e8\u05d8\u05d9\u05e1 \u05dc\u05d0 \u05de\u05d5\u05e8\u05e9\u05d4 \u05d1\u05de\u05e1\u05d5\u05e3 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 13:
                response = "\u05e7\u05d5\u05d3 \u05d9\u05ea\u05e8\u05d4 \u05e9\u05d2\u05d5\u05d9 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 14:
                response = "\u05d4\u05db\u05e8\u05d8\u05d9\u05e1 \u05dc\u05d0 \u05de\u05e9\u05d5\u05d9\u05d9\u05da \u05dc\u05e8\u05e9\u05ea \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 15:
                response = "\u05d4\u05db\u05e8\u05d8\u05d9\u05e1 \u05dc\u05d0 \u05d1\u05ea\u05d5\u05e7\u05e3 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 16:
            case 1017:
                response = "\u05d0\u05d9\u05df \u05d4\u05e8\u05e9\u05d0\u05d4 \u05dc\u05e1\u05d5\u05d2 \u05de\u05d8\u05d1\u05e2 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 17:
                response = " \u05d0\u05d9\u05df \u05d4 \u05e8\u05e9\u05d0\u05d4 \u05dc\u05e1\u05d5\u05d2 \u05d0\u05e9\u05e8\u05d0 \u05d9 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 26:
                response = " \u05ea.\u05d6. \u05e9\u05d2\u05d5\u05d9 \u05d4 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 73:
                response = " \u05e7\u05d5\u05d1\u05e5 \u05dc\u05d0 \u05e7\u05d9\u05d9\u05dd - \u05e4\u05e8\u05de\u05d8\u05e8\u05d9\u05dd 3.1\u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 76:
                response = " \u05e7\u05d5\u05d1\u05e5 \u05dc\u05d0 \u05e7\u05d9\u05d9\u05dd - \u05e4\u05e8\u05de\u05d8\u05e8\u05d9\u05dd 3.4\u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 83:
                response = " \u05e7\u05d5\u05d1\u05e5 \u05dc\u05d0 \u05e7\u05d9\u05d9\u05dd - \u05ea\u05e7\u05e8\u05d5\u05ea \u05dc\u05db\u05e8\u05d8\u05d9\u05e1\u05d9 pl 4.1\u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 84:
                response = " \u05e7\u05d5\u05d1\u05e5 \u05dc\u05d0 \u05e7\u05d9\u05d9\u05dd - \u05ea\u05e7\u05e8\u05d5\u05ea \u05e7\u05d1\u05d5\u05e2\u05d5\u05ea \u05dc\u05e9\u05d9\u05d8\u05d4 0 \u05dc\u05db\u05e8\u05d8\u05d9\u05e1\u05d9\u05dd \u05e9\u05d0\u05d9\u05e0 \u05dd pl 4.2\u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 85:
                response = " \u05e7\u05d5\u05d1\u05e5 \u05dc\u05d0 \u05e7\u05d9\u05d9\u05dd - \u05ea\u05e7\u05e8\u05d5\u05ea \u05dc\u05e9\u05d9\u05d8\u05d4 1 \u05dc\u05db\u05e8\u05d8\u05d9\u05e1\u05d9\u05dd \u05d9 \u05e9\u05e8\u05d0\u05dc\u05d9\u05dd \u05e9\u05d0\u05d9\u05e0\u05dd pl 4.3\u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 86:
                response = " \u05e7\u05d5\u05d1\u05e5 \u05dc\u05d0 \u05e7\u05d9\u05d9\u05dd - \u05ea\u05e7\u05e8\u05d5\u05ea \u05dc\u05db\u05e8\u05d8\u05d9\u05e1\u05d9 \u05ea\u05d9\u05d9\u05e8 4.1\u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 120:
                response = " \u05d7\u05e1\u05e8\u05d4 \u05db\u05e0\u05d9\u05e1\u05d4 \u05d1\u05d5\u05e7\u05d8\u05d5\u05e8 90\u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 121:
                response = " \u05d7\u05e1\u05e8\u05d4 \u05db\u05e0\u05d9\u05e1\u05d4 \u05d1\u05d5\u05e7\u05d8\u05d5\u05e8 91\u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 123:
                response = " \u05d7\u05e1\u05e8\u05d4 \u05db\u05e0\u05d9\u05e1\u05d4 \u05d1\u05d5\u05e7\u05d8\u05d5\u05e8 93\u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 194:
                response = " \u05d0\u05d9\u05df \u05d4\u05e8\u05e9\u05d0\u05d4 \u05dc\u05e1\u05d5\u05d2 \u05e2\u05e1\u05e7\u05d4 - \u05d4\u05e8\u05e9\u05d0\u05ea \u05e1\u05d5\u05dc\u05e7 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 303:
                response = "(\u05d0\u05d9\u05df \u05d4\u05e8\u05e9\u05d0\u05ea \u05e1\u05d5\u05dc\u05e7 \u05dc\u05d1\u05d9\u05e6\u05d5\u05e2 \u05e2\u05e1\u05e7\u05d4 \u05db\u05d0\u05e9\u05e8 \u05d4\u05db\u05e8\u05d8\u05d9\u05e1 \u05dc\u05d0 \u05e0\u05d5\u05db\u05d7 )\u05d8\u05dc\u05e4\u05d5\u05e0\u05d9\u05ea \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 304:
                response = " \u05d0\u05d9\u05df \u05d4\u05e8\u05e9\u05d0\u05d4 \u05dc\u05d0\u05e9\u05e8\u05d0\u05d9 - \u05d4\u05e8\u05e9\u05d0\u05ea \u05e1\u05d5\u05dc \u05e7 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 308:
                response = " \u05d0\u05d9\u05df \u05d4\u05e8\u05e9\u05d0\u05d4 \u05dc\u05d4\u05e6\u05de\u05d3\u05d4 - \u05d4\u05e8\u05e9\u05d0\u05ea \u05e1\u05d5\u05dc \u05e7 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 311:
                response = " \u05d0\u05d9\u05df \u05d4\u05e8\u05e9\u05d0\u05d4 \u05dc\u05d1\u05e6\u05e2 \u05e2\u05e1\u05e7\u05d0\u05d5\u05ea \u05dc\u05e7\u05d5\u05d3 \u05e9\u05e8\u05d5\u05ea 587\u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 314:
                response = "\u05d0\u05d9\u05df \u05d4\u05e8\u05e9\u05d0\u05ea \u05e1\u05d5\u05dc\u05e7 \u05dc\u05de\u05d1\u05e6\u05e2\u05d9\u05dd \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 316:
                response = " \u05d0\u05d9\u05df \u05d4\u05e8\u05e9\u05d0\u05ea \u05e1\u05d5\u05dc\u05e7 \u05dc\u05e2\u05e1\u05e7\u05ea \u05d8\u05e2\u05d9\u05e0 \u05d4 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 317:
                response = "\u05de\u05d8\u05d1\u05e2 \u05d0\u05d9\u05df \u05d4\u05e8\u05e9\u05d0\u05ea \u05e1\u05d5\u05dc\u05e7 \u05dc\u05d8\u05e2\u05d9\u05e0\u05d4/\u05e4\u05e8\u05d9\u05e7\u05d4 \u05d1\u05e7\u05d5\u05d3 \u05d0\u05de\u05e6\u05e2\u05d9 \u05d4\u05ea\u05e9\u05dc\u05d5\u05dd \u05d1\u05e9\u05d9\u05dc\u05d5\u05d1 \u05e7\u05d5\u05d3";
                break;
            case 318:
                response = "\u05d0\u05d9\u05df \u05d4\u05e8\u05e9\u05d0\u05ea \u05e1\u05d5\u05dc\u05e7 \u05dc\u05de\u05d8\u05d1\u05e2 \u05d1\u05e1\u05d5\u05d2 \u05d0\u05e9\u05e8\u05d0\u05d9 \u05d6\u05d4 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 319:
                response = " \u05d0\u05d9\u05df \u05d4\u05e8\u05e9\u05d0\u05ea \u05e1\u05d5\u05dc\u05e7 \u05dc\u05d8\u05d9 \u05e4 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 341:
                response = " \u05d0\u05d9\u05df \u05d4\u05e8\u05e9\u05d0\u05d4 \u05dc\u05e2\u05e1\u05e7\u05d4 - \u05d4\u05e8\u05e9\u05d0\u05ea \u05de\u05e0\u05e4\u05d9 \u05e7 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 342:
                response = " \u05d0\u05d9\u05df \u05d4\u05e8\u05e9\u05d0\u05d4 \u05dc\u05de\u05d8\u05d1\u05e2 - \u05d4\u05e8\u05e9\u05d0\u05ea \u05de\u05e0\u05e4\u05d9 \u05e7 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 343:
                response = "( \u05d0\u05d9\u05df \u05d4\u05e8\u05e9\u05d0\u05ea \u05de\u05e0\u05e4\u05d9\u05e7 \u05dc\u05d1\u05d9\u05e6\u05d5\u05e2 \u05e2\u05e1\u05e7\u05d4 \u05db\u05d0\u05e9\u05e8 \u05d4\u05db\u05e8\u05d8\u05d9\u05e1 \u05dc\u05d0 \u05e0\u05d5\u05db\u05d7 )\u05d8\u05dc\u05e4\u05d5\u05e0\u05d9 \u05ea \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 344:
                response = " \u05d0\u05d9\u05df \u05d4\u05e8\u05e9\u05d0\u05d4 \u05dc\u05e1\u05d5\u05d2 \u05d0\u05e9\u05e8\u05d0\u05d9 - \u05d4\u05e8\u05e9\u05d0\u05ea \u05de\u05e0\u05e4\u05d9\u05e7 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 349:
                response = "\u05d0\u05d9\u05df \u05d4\u05e8\u05e9\u05d0\u05d4 \u05de\u05ea\u05d0\u05d9\u05de\u05d4 \u05dc\u05d1\u05d9\u05e6\u05d5\u05e2 \u05d1\u05e7\u05e9\u05d4 \u05dc\u05d0\u05d9\u05e9\u05d5\u05e8 \u05dc\u05dc\u05d0 \u05e2\u05e1\u05e7\u05d4 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 354:
                response = " \u05d0\u05d9\u05df \u05d4\u05e8\u05e9\u05d0\u05ea \u05de\u05e0\u05e4\u05d9\u05e7 \u05dc\u05de\u05d8\u05d1\u05e2 \u05d1\u05e1\u05d5\u05d2 \u05d0\u05e9\u05e8\u05d0\u05d9 \u05d6 \u05d4 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 381:
                response = " \u05de\u05e2\u05dc \u05e1\u05db\u05d5\u05dd \u05de\u05e8\u05d1 \u05d9 contactless \u05d0\u05d9\u05df \u05d4\u05e8\u05e9\u05d0\u05d4 \u05dc\u05d1\u05e6\u05e2 \u05e2\u05e1\u05e7 \u05ea \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 384:
                response = " \u05de\u05e1\u05d5\u05e3 \u05de\u05d5\u05d2\u05d3\u05e8 \u05db\u05e8\u05d1 -\u05e1\u05e4\u05e7 /\u05de\u05d5\u05d8\u05d1 - \u05d7\u05e1\u05e8 \u05de\u05e1\u05e4\u05e8 \u05e1\u05e4\u05e7/\u05de\u05d5\u05d8\u05d1 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 401:
                response = " \u05de\u05e1\u05e4\u05e8 \u05d4\u05ea\u05e9\u05dc\u05d5\u05de\u05d9\u05dd \u05d2\u05d3\u05d5\u05dc \u05de\u05e2\u05e8\u05da \u05e9\u05d3\u05d4 \u05de\u05e1\u05e4\u05e8 \u05ea\u05e9\u05dc\u05d5\u05de\u05d9\u05dd \u05de\u05e7\u05e1\u05d9\u05de\u05dc\u05d9 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 402:
                response = " \u05de\u05e1\u05e4\u05e8 \u05d4\u05ea\u05e9\u05dc\u05d5\u05de\u05d9\u05dd \u05e7\u05d8\u05df \u05de\u05e2\u05e8\u05da \u05e9\u05d3\u05d4 \u05de\u05e1\u05e4\u05e8 \u05ea\u05e9\u05dc\u05d5\u05de\u05d9\u05dd \u05de\u05d9\u05e0\u05d9\u05de\u05dc \u05d9 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 403:
                response = "\u05e1\u05db\u05d5\u05dd \u05d4\u05e2\u05e1\u05e7\u05d4 \u05e7\u05d8\u05df \u05de\u05e2\u05e8\u05da \u05e9\u05d3\u05d4 \u05e1\u05db\u05d5\u05dd \u05de\u05d9\u05e0\u05de\u05dc\u05d9 \u05dc\u05ea\u05e9\u05dc\u05d5\u05dd \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 404:
                response = "\u05dc\u05d0 \u05d4\u05d5\u05d6\u05df \u05e9\u05d3\u05d4 \u05de\u05e1\u05e4\u05e8 \u05ea\u05e9\u05dc\u05d5\u05de\u05d9\u05dd \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 405:
                response = " \u05d7\u05e1\u05e8 \u05e0\u05ea\u05d5\u05df \u05e1\u05db\u05d5\u05dd \u05ea\u05e9\u05dc\u05d5\u05dd \u05e8\u05d0\u05e9\u05d5\u05df /\u05e7\u05d1\u05d5 \u05e2 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 406:
                response = "* \u05de\u05e1\u05e4\u05e8 \u05ea\u05e9\u05dc\u05d5\u05de\u05d9\u05dd \u05e1\u05d4''\u05db \u05e1\u05db\u05d5\u05dd \u05d4\u05e2\u05e1\u05e7\u05d4 \u05e9\u05d5\u05e0\u05d4 \u05de\u05e1\u05db\u05d5\u05dd \u05ea\u05e9\u05dc\u05d5\u05dd \u05e8\u05d0\u05e9\u05d5\u05df + \u05e1\u05db\u05d5\u05dd \u05ea\u05e9\u05dc\u05d5\u05dd \u05e7\u05d1\u05d5\u05e2";
                break;
            case 408:
                response = " \u05e2\u05e8\u05d5\u05e5 2 \u05e7\u05e6\u05e8 \u05de - 37 \u05ea\u05d5\u05d5\u05d9\u05dd ,\u05d9\u05e9\u05e8\u05d0\u05db\u05e8\u05d8 \u05de\u05e7\u05d5\u05de\u05d9 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 409:
                response = " \u05d0\u05d9\u05df \u05d4\u05e8\u05e9\u05d0\u05d4 \u05dc\u05d4\u05e7\u05dc\u05d3\u05ea \u05de\u05e1\u05e4\u05e8 \u05d0\u05d9\u05e9\u05d5\u05e8 \u05de\u05e1\u05d9\u05d1 \u05ea dcode,service_code\u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 410:
                response = "dcode \u05d3\u05d7\u05d9\u05d4 \u05de\u05e1\u05d9\u05d1\u05ea \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 411:
                response = "\u05e9\u05d2\u05d5\u05d9 uid \u05e9\u05d3\u05d4 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 415:
                response = "\u05d4\u05d5\u05d6\u05e0\u05d5 \u05e0\u05ea\u05d5\u05e0\u05d9\u05dd \u05dc\u05d0 \u05ea\u05e7\u05d9\u05e0\u05d9\u05dd \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 416:
                response = "\u05ea\u05d0\u05e8\u05d9\u05da \u05ea\u05d5\u05e7\u05e3 \u05dc\u05d0 \u05d1\u05de\u05d1\u05e0\u05d4 \u05ea\u05e7\u05d9\u05df \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 417:
                response = " \u05de\u05e1\u05e4\u05e8 \u05de\u05e1\u05d5\u05e3 \u05dc\u05d0 \u05ea\u05e7\u05d9 \u05df \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 418:
                response = "\u05d7\u05e1\u05e8\u05d9\u05dd \u05e0\u05ea\u05d5\u05e0\u05d9\u05dd \u05d7\u05d9\u05d5\u05e0\u05d9\u05d9\u05dd \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 419:
                response = " \u05e9\u05d2\u05d9\u05d0\u05d4 \u05d1\u05d4\u05e2\u05d1\u05e8\u05ea \u05de\u05d0\u05e4\u05d9\u05d9 \u05df clientInputPan\u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 420:
                response = "\u05e0\u05d5\u05db\u05d7 \u05de\u05e1\u05e4\u05e8 \u05db\u05e8\u05d8\u05d9\u05e1 \u05dc\u05d0 \u05d5\u05dc\u05d9\u05d3\u05d9 - \u05d1\u05de\u05e6\u05d1 \u05e9\u05dc \u05d4\u05d6\u05e0\u05ea \u05e2\u05e8\u05d5\u05e5 2 \u05d1\u05e2\u05e1\u05e7\u05d4 \u05dc\u05dc\u05d0 \u05db\u05e8\u05d8\u05d9\u05e1";
                break;
            case 421:
                response = "\u05e0\u05ea\u05d5\u05e0\u05d9 \u05e2\u05e1\u05e7\u05d4 \u05e9\u05d4\u05ea\u05e7\u05d1\u05dc\u05d5 \u05dc\u05d0 \u05ea\u05e7\u05d9\u05e0\u05d9\u05dd \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 432:
                response = "\u05d0\u05d9\u05df \u05d4\u05e8\u05e9\u05d0\u05d4 \u05dc\u05d1\u05d9\u05e6\u05d5\u05e2 \u05e2\u05e1\u05e7\u05d4 \u05de\u05d2\u05e0\u05d8\u05d9\u05ea \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 433:
                response = " \u05dc\u05e4\u05d9 \u05d4\u05d2\u05d3\u05e8\u05d5\u05ea \u05d4\u05de\u05e1\u05d5\u05e3 \u05d7\u05d9\u05d9\u05d1\u05ea \u05dc\u05d4\u05ea\u05d1\u05e6\u05e2 \u05e2\u05e1\u05e7\u05d4 \u05d7\u05db\u05de \u05d4 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 434:
                response = "\u05d0\u05d9\u05df \u05d4\u05e8\u05e9\u05d0\u05d4 \u05d1\u05de\u05e1\u05d5\u05e3 \u05dc\u05d1\u05d9\u05e6\u05d5\u05e2 \u05e2\u05e1\u05e7\u05d4 \u05d7\u05db\u05de\u05d4 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 435:
                response = "\u05d0\u05d9\u05df \u05d4\u05e8\u05e9\u05d0\u05d4 \u05d1\u05de\u05e1\u05d5\u05e3 \u05dc\u05d1\u05d9\u05e6\u05d5\u05e2 \u05e2\u05e1\u05e7\u05d4 \u05de\u05d2\u05e0\u05d8\u05d9\u05ea CTLS\u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 436:
                response = "\u05d0\u05d9\u05df \u05d4\u05e8\u05e9\u05d0\u05d4 \u05d1\u05de\u05e1\u05d5\u05e3 \u05dc\u05d1\u05d9\u05e6\u05d5\u05e2 \u05e2\u05e1\u05e7\u05d4 \u05d7\u05db\u05de\u05d4 CTLS\u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 440:
                response = " \u05db\u05e8\u05d8\u05d9\u05e1 \u05ea\u05d9\u05d9\u05e8 \u05d0\u05d9\u05e0\u05d5 \u05de\u05d5\u05e8\u05e9\u05d4 \u05dc\u05e1\u05d5\u05d2 \u05d0\u05e9\u05e8\u05d0\u05d9 \u05d6 \u05d4 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 441:
                response = " \u05d3\u05d7\u05d9\u05d9\u05d4. \u05db\u05e8\u05d8\u05d9\u05e1 \u05dc\u05d0 \u05de\u05d5\u05e8\u05e9\u05d4 \u05dc\u05e1\u05d5\u05d2 \u05e2\u05e1\u05e7 \u05d4 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 443:
                response = "\u05ea\u05e0\u05d5\u05e2\u05d5\u05ea \u05d4\u05e7\u05d9\u05d9\u05dd \u05d1\u05de\u05e1\u05d5\u05e3 \u05dc\u05d0 \u05e0\u05d9\u05ea\u05df \u05dc\u05d1\u05e6\u05e2 \u05e2\u05e1\u05e7\u05ea \u05d1\u05d9\u05d8\u05d5\u05dc - \u05e0\u05ea\u05d5\u05e0\u05d9 \u05e2\u05e1\u05e7\u05ea \u05de\u05e7\u05d5\u05e8 \u05dc\u05d0 \u05e0\u05d9\u05de\u05e6\u05d0\u05d9\u05dd \u05d1\u05e7\u05d5\u05d1\u05e5";
                break;
            case 445:
                response = " \u05d1\u05db\u05e8\u05d8\u05d9\u05e1 \u05d7\u05d9\u05d5\u05d1 \u05de\u05d9\u05d9\u05d3\u05d9 \u05e0\u05d9\u05ea\u05df \u05dc\u05d1\u05e6\u05e2 \u05d0\u05e9\u05e8\u05d0\u05d9 \u05d7\u05d9\u05d5\u05d1 \u05de\u05d9\u05d9\u05d3\u05d9 \u05d1\u05dc\u05d1 \u05d3 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 447:
                response = " \u05de\u05e1\u05e4\u05e8 \u05db\u05e8\u05d8\u05d9\u05e1 \u05e9\u05d2\u05d5 \u05d9 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 448:
                response = "( \u05d7\u05d5\u05d1\u05d4 \u05dc\u05d4\u05e7\u05dc\u05d9\u05d3 \u05db\u05ea\u05d5\u05d1\u05ea \u05dc\u05e7\u05d5\u05d7 )\u05de\u05d9\u05e7\u05d5\u05d3 ,\u05de\u05e1\u05e4\u05e8 \u05d1\u05d9\u05ea \u05d5\u05e2\u05d9 \u05e8 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 449:
                response = " \u05d7\u05d5\u05d1\u05d4 \u05dc\u05d4\u05e7\u05dc\u05d9\u05d3 \u05de\u05d9\u05e7\u05d5 \u05d3 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 451:
                response = " \u05e9\u05d2\u05d9\u05d0\u05d4 \u05d1\u05de\u05d4\u05dc\u05da \u05d1\u05e0\u05d9\u05ea \u05e8\u05e9\u05d5\u05de\u05ea \u05e2\u05e1\u05e7\u05d4 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 455:
                response = "\u05ea\u05e7\u05e8\u05d5 \u05ea \u05dc\u05d0 \u05e0\u05d9\u05ea\u05df \u05dc\u05d1\u05e6\u05e2 \u05e2\u05e1\u05e7\u05ea \u05d7\u05d9\u05d5\u05d1 \u05de\u05d0\u05d5\u05dc\u05e6\u05ea \u05db\u05d0\u05e9\u05e8 \u05e0\u05d3\u05e8\u05e9\u05ea \u05d1\u05e7\u05e9\u05d4 \u05dc\u05d0\u05d9\u05e9\u05d5\u05e8)\u05dc\u05de\u05e2\u05d8";
                break;
            case 456:
                response = "'\u05db\u05e8\u05d8\u05d9\u05e1 \u05e0\u05d9\u05de\u05e6\u05d0 \u05d1\u05e7\u05d5\u05d1\u05e5 \u05ea\u05e0\u05d5\u05e2\u05d5\u05ea \u05e2\u05dd \u05e7\u05d5\u05d3 \u05ea\u05e9\u05d5\u05d1\u05d4 '\u05d4\u05d7\u05e8\u05dd \u05db\u05e8\u05d8\u05d9\u05e1 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 458:
                response = " \u05e7\u05d5\u05d3 \u05de\u05d5\u05e2\u05d3\u05d5\u05df \u05dc\u05d0 \u05d1\u05ea\u05d7\u05d5 \u05dd \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 472:
                response = "\u05d1\u05e2\u05e1\u05e7\u05ea \u05d7\u05d9\u05d5\u05d1 \u05e2\u05dd \u05de\u05d6\u05d5\u05de\u05df \u05d7\u05d5\u05d1\u05d4 \u05dc\u05d4\u05d6\u05d9\u05df \u05e1\u05db\u05d5\u05dd \u05d1\u05de\u05d6\u05d5\u05de\u05df \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 473:
                response = "\u05d4\u05e2\u05e1\u05e7 \u05d4 \u05d1\u05e2\u05e1\u05e7\u05ea \u05d7\u05d9\u05d5\u05d1 \u05e2\u05dd \u05de\u05d6\u05d5\u05de\u05df \u05e1\u05db\u05d5\u05dd \u05d4\u05de\u05d6\u05d5\u05de\u05df \u05e6\u05e8\u05d9\u05da \u05dc\u05d4\u05d9\u05d5\u05ea \u05e7\u05d8\u05df \u05de\u05e1\u05db\u05d5\u05dd";
                break;
            case 482:
                response = " \u05e4\u05e2\u05d5\u05dc\u05d4 \u05de\u05d5\u05ea\u05e8\u05ea \u05e8\u05e7 \u05dc\u05db\u05e8\u05d8\u05d9\u05e1 \u05e0\u05d8\u05e2 \u05df \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 504:
                response = "\u05d7\u05d5\u05e1\u05e8 \u05d4\u05ea\u05d0\u05de\u05d4 \u05d1\u05d9\u05df \u05e9\u05d3\u05d4 \u05de\u05e7\u05d5\u05e8 \u05e0\u05ea\u05d5\u05e0\u05d9 \u05d4\u05db\u05e8\u05d8\u05d9\u05e1 \u05dc\u05e9\u05d3\u05d4 \u05de\u05e1\u05e4\u05e8 \u05db\u05e8\u05d8\u05d9\u05e1 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 507:
                response = " \u05e1\u05db\u05d5\u05dd \u05d4\u05e2\u05e1\u05e7\u05d4 \u05d1\u05e4\u05d5\u05e2\u05dc \u05d2\u05d1\u05d5\u05d4 \u05de\u05d4\u05e1\u05db\u05d5\u05dd \u05d4\u05de\u05d0\u05d5\u05e9 \u05e8 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 508:
                response = " \u05e1\u05db\u05d5\u05dd \u05d4\u05d4\u05e0\u05d7\u05d4 \u05d1\u05d4\u05d8\u05d1\u05d4 \u05d2\u05d1\u05d5\u05d4 \u05de\u05e1\u05db\u05d5\u05dd \u05d4\u05e2\u05e1\u05e7 \u05d4 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 511:
                response = " \u05dc\u05d0 \u05e0\u05d9\u05ea\u05df \u05dc\u05d4\u05db\u05e0\u05d9\u05e1 \u05d0\u05d9\u05e9\u05d5\u05e8 \u05e9\u05d4\u05ea\u05e7\u05d1\u05dc \u05de\u05de\u05e2\u05e0\u05d4 \u05e7\u05d5\u05dc\u05d9 \u05dc\u05e2\u05e1\u05e7\u05d4 \u05d6 \u05d5 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 552:
                response = " \u05e9\u05d2\u05d9\u05d0\u05d4 \u05d1\u05e9\u05d3\u05d4 55\u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 1014:
                response = " \u05e7\u05d9\u05d9\u05de\u05d5\u05ea \u05e2\u05e1\u05e7\u05d0\u05d5\u05ea \u05d9\u05e9\u05e0\u05d5\u05ea .\u05d1\u05e6\u05e2 \u05e9\u05d9\u05d3\u05d5 \u05e8 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 1015:
                response = " \u05e7\u05d5\u05d1\u05e5 \u05d7\u05e1\u05d5\u05de\u05d9\u05dd \u05dc\u05d0 \u05de\u05e2\u05d5\u05d3\u05db\u05df .\u05d1\u05e6\u05e2 \u05e9\u05d9\u05d3\u05d5 \u05e8 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 1016:
                response = " \u05db\u05e8\u05d8\u05d9\u05e1 \u05dc\u05d0 \u05de\u05d5\u05e8\u05e9\u05d4 \u05dc\u05e1\u05d5\u05d2 \u05d0\u05e9\u05e8\u05d0 \u05d9 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 1019:
                response = "\u05d4\u05db\u05e8\u05d8\u05d9\u05e1 \u05dc\u05d0 \u05de\u05d5\u05e8\u05e9\u05d4 \u05d1\u05de\u05e1\u05d5\u05e3 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 1023:
                response = "\u05de\u05e0\u05e4\u05d9\u05e7 \u05dc\u05d0 \u05e7\u05d9\u05d9\u05dd \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 1024:
                response = " \u05de\u05d5\u05ea\u05d2 \u05dc\u05d0 \u05e7\u05d9\u05d9 \u05dd \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 1026:
                response = "\u05d4\u05ea\u05e7\u05e9\u05e8 \u05dc\u05d7\u05d1\u05e8\u05ea \u05d0\u05e9\u05e8\u05d0\u05d9 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 1036:
                response = " \u05d4\u05e2\u05e1\u05e7\u05d4 \u05dc\u05d0 \u05d0\u05d5\u05e9\u05e8 \u05d4 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 1038:
                response = " \u05d3\u05d7\u05d9\u05d9\u05d4. \u05e0\u05ea\u05e7 \u05d1\u05ea\u05e7\u05e9\u05d5\u05e8 \u05ea \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 1039:
                response = " \u05ea\u05e7\u05dc\u05ea \u05ea\u05d9\u05e7\u05e9\u05d5\u05e8 \u05ea \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 1044:
                response = "\u05db\u05e8\u05d8\u05d9\u05e1 \u05d2\u05e0\u05d5\u05d1 \u05d4\u05d7\u05e8\u05dd \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 1045:
                response = " \u05db\u05e8\u05d8\u05d9\u05e1 \u05d7\u05e1\u05d5 \u05dd \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 1046:
                response = " \u05db\u05e8\u05d8\u05d9\u05e1 \u05de\u05d6\u05d5\u05d9\u05e3 \u05d4\u05d7\u05e8 \u05dd \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 1054:
                response = "\u05de\u05e1\u05d5\u05e3 \u05dc\u05d0 \u05d1\u05d9\u05e6\u05e2 \u05d4\u05e7\u05de\u05d4 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 1057:
                response = " \u05d4\u05e1\u05d5\u05dc\u05e7 \u05e1\u05d2\u05d5 \u05e8 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 1059:
                response = "\u05d3\u05d7\u05d9\u05d9\u05d4 ,\u05db\u05e8\u05d8\u05d9\u05e1 \u05e0\u05d8\u05e2\u05df \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 1061:
                response = "\u05d0\u05d9\u05df \u05d4\u05e8\u05e9\u05d0\u05d4 \u05dc\u05d1\u05d9\u05e6\u05d5\u05e2 \u05e2\u05e1\u05e7\u05d4 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 2001:
                response = " \u05d0\u05e0\u05d0 \u05d4\u05d5\u05e1 \u05e3 UID\u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 3000:
                response = "\u05d3\u05d7\u05d9\u05d9\u05d4, \u05e7\u05d5\u05d3 \u05d1\u05d9\u05e6\u05d5\u05e2 \u05d1\u05db\u05e8\u05d8\u05d9\u05e1 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 3001:
                response = " \u05de\u05e1\u05e4\u05e8 \u05d0\u05d9\u05e9\u05d5\u05e8 \u05dc\u05d0 \u05e7\u05d9\u05d9 \u05dd \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 3002:
                response = " \u05db\u05e9\u05dc\u05d5\u05df \u05d1\u05de\u05d7\u05d9\u05e7\u05ea \u05e8\u05e9\u05d5\u05de\u05ea \u05d0\u05d9\u05e9\u05d5\u05e8 \u05de\u05d5\u05e7\u05d3 \u05dd ";
                break;
            case 3003:
            case 3200:
                response = " \u05e9\u05d2\u05d9\u05d0\u05ea \u05d2\u05d9\u05e9\u05d4 \u05dc\u05e7\u05d5\u05d1\u05e5 \u05e0\u05d9\u05d4\u05d5\u05dc \u05e7\u05d1\u05e6\u05d9 \u05ea\u05e0\u05d5\u05e2\u05d5 \u05ea \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 3004:
                response = "\u05e0\u05ea\u05d5\u05e0\u05d9 \u05e7\u05dc\u05d8 \u05de\u05d9\u05d5\u05ea\u05e8\u05d9\u05dd \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 3005:
                response = " \u05d4\u05e2\u05e1\u05e7\u05d4 \u05db\u05d1\u05e8 \u05d1\u05d5\u05d8\u05dc\u05d4 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 3006:
                response = " \u05e9\u05d2\u05d9\u05d0\u05d4 \u05d1\u05e4\u05e8\u05d5\u05d8\u05d5\u05e7\u05d5\u05dc \u05ea\u05e7\u05e9\u05d5\u05e8 \u05ea \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 3007:
                response = "Gateway Error\u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 3008:
            case 3300:
                response = "\u05e9\u05d2\u05d9\u05d0\u05ea \u05d2\u05d9\u05e9\u05d4 \u05dc\u05e7\u05d5\u05d1\u05e5 \u05ea\u05e0\u05d5\u05e2\u05d5\u05ea \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 3009:
                response = "\u05e8\u05e9\u05d5\u05de\u05ea \u05e2\u05e1\u05e7\u05d4 \u05dc\u05d0 \u05e0\u05de\u05e6\u05d0\u05d4 \u05d1\u05e7\u05d5\u05d1\u05e5 \u05d4\u05ea\u05e0\u05d5\u05e2\u05d5\u05ea \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 3100:
                response = " \u05e9\u05d2\u05d9\u05d0\u05ea \u05d2\u05d9\u05e9\u05d4 \u05dc\u05e7\u05d5\u05d1\u05e5 \u05d0\u05d9\u05e9\u05d5\u05e8\u05d9 \u05dd \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 3201:
                response = " \u05e8\u05e9\u05d5\u05de\u05d4 \u05dc\u05d0 \u05e0\u05de\u05e6\u05d0\u05d4 \u05d1\u05e7\u05d5\u05d1\u05e5 \u05e0\u05d9\u05d4\u05d5\u05dc \u05e7\u05d1\u05e6\u05d9 \u05ea\u05e0\u05d5\u05e2\u05d5 \u05ea \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 3202:
                response = "\u05d9\u05e6\u05d9\u05e8\u05ea \u05e7\u05d5\u05d1\u05e5 \u05ea\u05e0\u05d5\u05e2\u05d5\u05ea \u05d7\u05d3\u05e9 \u05e0\u05db\u05e9\u05dc\u05d4 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 3203:
                response = "\u05d9\u05e6\u05d9\u05e8\u05ea \u05e7\u05d5\u05d1\u05e5 \u05ea\u05e0\u05d5\u05e2\u05d5\u05ea \u05d7\u05d3\u05e9 \u05e0\u05db\u05e9\u05dc\u05d4, \u05e7\u05d5\u05d1\u05e5 \u05ea\u05e0\u05d5\u05e2\u05d5\u05ea \u05e0\u05d5\u05db\u05d7\u05d9 \u05dc\u05d0 \u05d4\u05d5\u05e4\u05e7\u05d3 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 3204:
                response = "\u05d9\u05e6\u05d9\u05e8\u05ea \u05e7\u05d5\u05d1\u05e5 \u05ea\u05e0\u05d5\u05e2\u05d5\u05ea \u05d7\u05d3\u05e9 \u05e0\u05db\u05e9\u05dc\u05d4, \u05e7\u05d5\u05d1\u05e5 \u05ea\u05e0\u05d5\u05e2\u05d5\u05ea \u05e0\u05d5\u05db\u05d7\u05d9 \u05dc\u05d0 \u05e8\u05d9\u05e7 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 3301:
                response = " \u05e8\u05e9\u05d5\u05de\u05ea \u05e2\u05e1\u05e7\u05d4 \u05dc\u05d0 \u05e0\u05de\u05e6\u05d0\u05d4 \u05d1\u05e7\u05d5\u05d1\u05e5 \u05d4\u05ea\u05e0\u05d5\u05e2\u05d5\u05ea \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 3302:
                response = "\u05d4\u05d5\u05e1\u05e4\u05ea \u05e2\u05e1\u05e7\u05d4 \u05dc\u05e7\u05d5\u05d1\u05e5 \u05ea\u05e0\u05d5\u05e2\u05d5\u05ea \u05e0\u05db\u05e9\u05dc\u05d4 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 3303:
                response = "\u05d4\u05d5\u05e4\u05e7 \u05d3 \u05d4\u05d5\u05e1\u05e4\u05ea \u05e2\u05e1\u05e7\u05d4 \u05dc\u05e7\u05d5\u05d1\u05e5 \u05ea\u05e0\u05d5\u05e2\u05d5\u05ea \u05e0\u05db\u05e9\u05dc\u05d4, \u05e7\u05d5\u05d1\u05e5 \u05ea\u05e0\u05d5\u05e2\u05d5\u05ea \u05e0\u05d5\u05db\u05d7\u05d9 \u05db\u05d1\u05e8";
                break;
            case 3304:
                response = "\u05ea\u05d5\u05d0\u05dd \u05dc\u05de\u05e1\u05e4\u05e8 \u05e7\u05d5\u05d1\u05e5 \u05e0\u05d5\u05db\u05d7 \u05d9 \u05d4\u05d5\u05e1\u05e4\u05ea \u05e8\u05e9\u05d5\u05de\u05d4 \u05dc\u05e7\u05d5\u05d1\u05e5 \u05ea\u05e0\u05d5\u05e2\u05d5\u05ea \u05e0\u05db\u05e9\u05dc\u05d4, \u05de\u05e1\u05e4\u05e8 \u05e7\u05d5\u05d1\u05e5 \u05d1\u05e8\u05e9\u05d5\u05de\u05d4 \u05d0\u05d9\u05e0\u05d5";
                break;
            case 3305:
                response = "\u05e7\u05d5\u05d1\u05e5 \u05ea\u05e0\u05d5\u05e2\u05d5\u05ea \u05de\u05dc\u05d0, \u05d1\u05e6\u05e2 \u05e9\u05d9\u05d3\u05d5\u05e8 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 3306:
                response = "\u05e4\u05e2\u05d5\u05dc\u05d4 \u05e9\u05d2\u05d5\u05d9\u05d4 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 3307:
                response = " \u05e2\u05d3\u05db\u05d5\u05df \u05e7\u05d5\u05d1\u05e5 \u05e2\u05e1\u05e7\u05d0\u05d5\u05ea \u05e0\u05db\u05e9 \u05dc \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 3308:
                response = " \u05e0\u05ea\u05d5\u05e0\u05d9 \u05e4\u05e1 \u05de\u05d2\u05e0\u05d8\u05d9 \u05dc\u05d0 \u05ea\u05e7\u05d9\u05e0\u05d9 \u05dd \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 3309:
                response = "General Error\u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 3310:
                response = "\u05e9\u05d7\u05d6\u05d5\u05e8 \u05e2\u05e1\u05e7\u05d4 \u05e0\u05db\u05e9\u05dc \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 3311:
                response = "\u05db\u05e8\u05d8\u05d9\u05e1 \u05d4\u05d5\u05e6\u05d0 \u05dc\u05d9\u05e4\u05e0\u05d9 \u05e1\u05d9\u05d5\u05dd \u05d4\u05e2\u05e1\u05e7\u05d4 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 3312:
                response = "\u05dc\u05d0 \u05e0\u05d9\u05ea\u05df \u05dc\u05d1\u05d8\u05dc \u05e2\u05e1\u05e7\u05d4 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 3313:
                response = " \u05e2\u05e1\u05e7\u05d4 \u05db\u05e4\u05d5\u05dc\u05d4 - \u05e2\u05e1\u05e7\u05d4 \u05d6\u05d4\u05d4 \u05e7\u05d9\u05d9\u05de\u05ea \u05d1\u05de\u05e1\u05d5\u05e3 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 3314:
                response = " \u05e2\u05e1\u05e7\u05d4 \u05db\u05e4\u05d5\u05dc\u05d4 - \u05e2\u05e1\u05e7\u05d4 \u05d0\u05d7\u05e8\u05d5\u05e0\u05d4 \u05d6\u05d4\u05d4 \u05dc\u05e0\u05d5\u05db\u05d7\u05d9 \u05ea \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 3315:
                response = " \u05e1\u05d5\u05d2 \u05db\u05e8\u05d8\u05d9\u05e1 \u05dc\u05d0 \u05de\u05d5\u05d2\u05d3\u05e8 \u05d1\u05d5\u05e7\u05d8\u05d5\u05e8 90\u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 3316:
                response = "\u05e1\u05db\u05d5\u05dd \u05d4\u05e2\u05e1\u05e7\u05d4 \u05e9\u05d5\u05e0\u05d4 \u05d1\u05de\u05e1\u05e8 \u05d4\u05d0\u05d9\u05e9\u05d5\u05e8 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 4000:
                response = "\u05e9\u05d2\u05d9\u05d0\u05d4 \u05d1\u05d9\u05e6\u05d9\u05e8\u05ea \u05e8\u05e9\u05d5\u05de\u05ea \u05e2\u05e1\u05e7\u05d4 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;
            case 5000:
                response = "\u05e1\u05db\u05d5\u05dd \u05d4\u05e2\u05e1\u05e7\u05d4 \u05d2\u05d1\u05d5\u05d4\u05d4 \u05de\u05d4\u05de\u05d5\u05d2\u05d3\u05e8 \u05d1\u05de\u05e1\u05d5\u05e3 \u05d0\u05d9\u05e9\u05d5 \u05e8";
                break;

            default:
                response = "Unknown Error";
        }
        return response;
    }



    /**
     * Worker that runs one end-of-day deposit. After processEndOfDay returns or throws, it sends
     * message 28 again, in addition to any 28 that processEndOfDay itself queued.
     */
    class EndOfDayReportThread extends Thread
    {
        WisePayEMVConnector wpemvc = null;
        public EndOfDayReportThread(WisePayEMVConnector wpemvc)
        {
            this.wpemvc = wpemvc;
        }

        public void run()
        {
            try
            {
                // Exceptions that processEndOfDay does not catch itself, such as a failure while
                // opening before its own try block, are passed to the core.
                processEndOfDay();
            }catch(Exception ex)
            {
                program.raiseException(ex);
            }
            program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
        }
    }

    /**
     * Starts the end-of-day deposit on its own thread so the caller is not blocked while the pad
     * contacts the host.
     */
    public void performEndofDay()
    {
        EndOfDayReportThread eodrt = new EndOfDayReportThread(this);
        eodrt.start();
    }

    /**
     * Deposits the day's transactions and prints the returned report. It opens the pad, sends
     * DepositTxns2, reads and parses the reply, and reports failure as message 72 listing every
     * error string, or success by sending 28 and printing the report text. The connection is
     * closed on every exit after a successful open.
     */
    public void processEndOfDay()
    {
        if (!getPinPadConnection())
        {
            program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
            return;
        }

        // The call's return code is checked before any reply is read; a non-zero value is shown
        // with its getResponseMessage text.
        int result = wiseApi.DepositTxns2("REPORT_TYPE_N",true,"End_Of_Day_Report");
        if(result != 0)
        {
            Vector<String> info = new Vector<String>();
            info.add(program.getLiteral("Transaction Error"));
            info.add("\r\n" + program.getLiteral("Unable to Process Transaction") + " - " + program.getLiteral("Code:") + " " + result + " - " + getResponseMessage(result) + "\r\n" + program.getLiteral("Please retry Transaction"));
            android.os.Message msg = program.getMessageHandler().obtainMessage(72, info);
            // Insert the message into the queue
            program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
            program.getMessageHandler().sendMessage(msg);
            closePinPadConnection();
            return;

        }

        String data = readReply();
        if((data != null) && (!data.isEmpty())) {
            Log.d("AccuPOSMobile", "WisePay Response: " + data);
            try {
                JSONObject responseJSON = new JSONObject(data);
                int cmdCode  = responseJSON.getInt("code");
                // getString("msg") and getJSONObject("data") throw when the key is absent, which
                // lands in the catch below instead of the error dialog.
                String resultMsg = responseJSON.getString("msg");
                JSONObject details = responseJSON.getJSONObject("data");
                boolean success = false;
                String report = "";
                ArrayList<String> errors = new ArrayList<String>();

                if(details != null) {
                    // success defaults to false, so a reply without a success flag is treated as a
                    // failure.
                    if (details.has("success"))
                        success = details.getBoolean("success");
                    if (details.has("report")) {
                        report = details.getString("report");
                        if ((report != null) && (!report.isEmpty()))
                            report = report.replace("<!>", "\n");
                    }
                    if(!success)
                    {
                        if(details.has("errors"))
                        {
                            JSONArray jsonArray = details.getJSONArray("errors");
                            if((jsonArray != null) && (jsonArray.length() > 0))
                            {
                                int objectCount = jsonArray.length();
                                for(int a = 0; a < objectCount; a++)
                                {
                                    // Each errors element must be an object with a string "error"
                                    // key; anything else throws and is handled by the catch below.
                                    JSONObject errorDetails = (JSONObject) jsonArray.get(a);
                                    String error = errorDetails.getString("error");
                                    errors.add(error);
                                }
                            }

                        }
                    }
                }

                if (!success) {
                    Vector<String> info = new Vector<String>();
                    info.add(program.getLiteral("Transaction Error"));
                    info.add(program.getLiteral("Unable to Process Transaction") + "\r\n" + program.getLiteral("Code:") + " " + cmdCode +  " - " + resultMsg );
                    // The first two elements are the title and the code with the reply's msg text;
                    // each collected error is added as its own element preceded by CRLF.
                    for(int a = 0, count = errors.size(); a < count; a++)
                    {
                        info.add("\r\n" + errors.get(a));
                    }
                    android.os.Message msg = program.getMessageHandler().obtainMessage(72, info);
                    // Insert the message into the queue
                    program.getMessageHandler().sendMessage(msg);
                    program.getMessageHandler().sendMessage(program.getMessageHandler().obtainMessage(28));
                    closePinPadConnection();
                    return;
                }

                program.getMessageHandler()
                        .sendMessage(
                                program.getMessageHandler().obtainMessage(28));
                // Message 28 is queued before printing; an empty report skips printing and the
                // connection is still closed.
                if(!report.isEmpty())
                    program.printPAXEMVEndofDayReport(report);

                closePinPadConnection();

            }catch(Exception ex)
            {
                // Parsing or printing failures are passed to the core and the connection is
                // closed; the worker thread then sends one more message 28.
                program.raiseException(ex);
                closePinPadConnection();
            }

        }
    }

}
