package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.ConfirmationDialogGP;
import Mobile.Android.CustomerTerminalConnectorBase;
import Mobile.Android.EMVConnectorBase;
import Mobile.Android.GraphicsProviderBase;
import Mobile.Android.MagCardReader;
import Mobile.Android.SyviViaReader;
import Mobile.Android.OrderPrinterBase;
import Mobile.Android.POSSaveScreen;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.SignatureCaptureScreenBase;
import Mobile.Android.Utility;
import QuasaLix.Item;
import QuasaLix.Order;
import QuasaLix.Table;
import QuasaLix.Tender;
import QuasaLix.TenderCode;
import QuasaLix.User;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Point-of-sale activity holding the current order and the state shared across the card, gift
 * card, signature and tip steps.
 */
public class AccuPOS extends AppCompatActivity implements AccuPOSCore {

    POSSocketConnector serverConnector = null;
    CustomerTerminalConnectorBase customerTerminalConnector = null;

    User currentUser = null;

    public Order currentOrder = null;
    POSSaveScreen saveScreen = null;
    SignatureCaptureScreenBase signatureCaptureScreen = null;
    public EMVConnectorBase emvConnector = null;
    GraphicsProviderBase graphicsProvider = null;
    ConfirmationDialogGP confirmationDialog = null;
    Handler messageHandler = null;

    OrderPrinterBase orderPrinter = null;
    MagCardReader magCardReader = null;

    public boolean isSaving = false;
    String cardSlipPrintData = "";

    String currentShift = null;

    /**
     * These are set together when an action waits for a manager override.
     */
    int managerOverrideAction = 0;
    Vector managerOverrideData = null;

    /**
     * Id of the tender created by the last card approval. addTenderSignature and addCustomerTip
     * match against it, and it is reset to 0 after a signature.
     */
    int newTenderId = 0;
    boolean isPaxTerminal = false;
    boolean isPaxHandheld = false;

    public void askReprintRemoteTicket(Order coOrder) {
        // An order without line items is fetched in full from the server by number. If the fetch
        // is interrupted, the error is reported and the order is used as passed.
        if (coOrder.lineItems == null || coOrder.lineItems.size() == 0) {
            try {
                String xml = serverConnector.getOrder(coOrder.orderNumber, true);
                coOrder = new Order(xml, true);
            } catch (InterruptedException e) {
                raiseException(e);
            }
        }

        // This is set before the dialog, so it stays set whether or not the reprint is confirmed.
        coOrder.displayOnRemote = true;

        if (graphicsProvider != null) {
            View.OnClickListener onCancelListener = new View.OnClickListener() {
                public void onClick(View view) {
                    confirmationDialog.dismiss();
                }
            };

            // coOrder is reassigned above, so it is not effectively final and the listener cannot
            // capture it. This final copy holds whichever order is current after the fetch.
            final Order tempOrder = coOrder;

            View.OnClickListener listener = new View.OnClickListener() {
                public void onClick(View view) {
                    setReprintRemoteTicket(tempOrder);
                    confirmationDialog.dismiss();
                }
            };

            showConfirmationDialog(getLiteral("Reprint Tickets"), getLiteral("Do you want to reprint the remote ticket?"), getLiteral("No"), getLiteral("Yes"), onCancelListener, listener);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getLiteral("Do you want to reprint the remote ticket?"));
            builder.setPositiveButton(getLiteral("Yes"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(getLiteral("No"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    // *****************************************************
    // askReprintTableTickets
    // *****************************************************
    public void askReprintTableTickets(final Table selectedTable) {

        if (graphicsProvider != null) {
            // Only the graphics path checks the order count. With more than one order it shows a
            // message and offers no reprint.
            if (selectedTable.orderCount > 1) {
                showMessageDialog(getLiteral("Reprint Tickets"), getLiteral("There are multiple orders on this table. Please select individual orders to reprint tickets."), getLiteral("OK"), 15, 20);
            } else {
                View.OnClickListener onCancelListener = new View.OnClickListener() {
                    public void onClick(View view) {
                        confirmationDialog.dismiss();
                    }
                };

                View.OnClickListener listener = new View.OnClickListener() {
                    public void onClick(View view) {
                        setReprintTableTickets(selectedTable);
                        confirmationDialog.dismiss();
                    }
                };

                showConfirmationDialog(getLiteral("Reprint Tickets"), getLiteral("Do you want to reprint remote tickets?"), getLiteral("No"), getLiteral("Yes"), onCancelListener, listener);
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getLiteral("Do you want to reprint remote tickets?"));
            builder.setPositiveButton(getLiteral("Yes"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(getLiteral("No"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Does nothing without a signature capture screen; otherwise messageHandler must be non-null.
     */
    public void getSignature() {
        if (signatureCaptureScreen != null) {
            // Message 31 shows the signature capture screen
            messageHandler.sendEmptyMessage(31);
        }
    }

    /**
     * Same as the two-argument form with completeTendering true.
     */
    public void addTenderSignature(String signatureData) {
        addTenderSignature(signatureData, true);
    }

    public void addTenderSignature(String signatureData, boolean completeTendering) {
        // Null or empty signature data drops the pending tender id without touching the order or
        // completing tendering.
        if (signatureData == null || signatureData.isEmpty()) {
            newTenderId = 0;
            return;
        }

        int tenderCount = 0;

        if (currentOrder != null && currentOrder.tenderings != null) {
            tenderCount = currentOrder.tenderings.size();
        }

        for (int counter = 0; counter < tenderCount; counter++) {
            Tender tender = (Tender)(currentOrder.tenderings.get(counter));

            // Only the first tender whose id matches newTenderId is signed. With no match the
            // order is unchanged, but tendering still completes.
            if (tender.id == newTenderId) {
                tender.signature = signatureData;
                currentOrder.tenderings.set(counter, tender);
                break;
            }
        }

        cardSlipPrintData = "";

        if (completeTendering) {
            tenderAdded(false);
        }

        // This is cleared after tendering, so each signature applies to one new tender only.
        newTenderId = 0;
    }

    public void addCustomerTip(double tipAmount) {
        // A zero tip changes nothing. Past this point currentOrder and its tenderings must be
        // non-null.
        if (tipAmount == 0) {
            return;
        }

        int tenderCount = currentOrder.tenderings.size();

        for (int counter = 0; counter < tenderCount; counter++) {
            Tender tender = (Tender)(currentOrder.tenderings.get(counter));

            // newTenderId is left set, so a signature taken after the tip still finds the same
            // tender.
            if (tender.id == newTenderId) {
                addTipTender(currentOrder, counter, tipAmount, false);
                break;
            }
        }
    }

    public void setMagReader(MagCardReader reader) {
        magCardReader = reader;
    }

    /**
     * Optionally waits, in whole seconds from InitializeDelay, before reader setup; properties
     * must be non-null.
     */
    public void magReaderInitialize(Hashtable properties) {
        // SyviVia readers skip the delay whatever the properties hold.
        if (magCardReader != null && magCardReader.getClass() == SyviViaReader.class) {
            return;
        }

        String delayString = (String)(properties.get("InitializeDelay"));
        int delay = -1;

        if (delayString != null && !delayString.isEmpty()) {
            try {
                delay = Integer.parseInt(delayString);
            } catch (Exception initializeException) {
                delay = 0;
            }
        }

        // -1 marks a missing or empty setting and becomes the 10-second default. An unparseable
        // value was set to 0, so it returns here without waiting, as does any negative value.
        if (delay == -1) {
            delay = 10;
        } else if (delay <= 0) {
            return;
        }

        // Example: "3" gives 3000 ms. Values above 2,147,483 overflow int in this multiplication
        // and produce a wrapped duration.
        int delayMilliSeconds = delay * 1000;
        final Thread tempThread = Thread.currentThread();

        try {
            // This blocks the calling thread for the whole delay. An interrupt is reported through
            // raiseException and the method then returns.
            tempThread.sleep(delayMilliSeconds);
        } catch (InterruptedException eThread) {
            raiseException(eThread);
        }
    }

    public void startMagReader() {
        if (magCardReader != null) {
            magCardReader.startReader();
        }
    }

    /**
     * Charges the swiped card for tenderAmount. It returns without effect when there is no order
     * or when checkOpenSalesOnly fails.
     */
    public void processCard(double tenderAmount, TenderCode tenderCode, boolean preAuthRequest) {
        if (currentOrder == null) {
            return;
        }

        if (!checkOpenSalesOnly()) {
            return;
        }

        // PAX devices are routed before the max-change check, so that warning never applies to
        // them. The plan is "1", with no installments, no recurring amount and the full amount as
        // the total.
        if ((isPaxTerminal || isPaxHandheld) && emvConnector != null) {
            processPAXEMVTransaction(tenderAmount, "1", 0, 0, tenderAmount);
            return;
        }

        // Pre-authorization requests go on even when the amount is over the max change.
        if (overMaxChange(tenderCode, tenderAmount)) {
            if (!preAuthRequest) {
                warnOverMaxChange();
                return;
            }
        }

        String xmlData = "";
        int cardLength;
        int counter;

        // currentOrder.swipe must be non-null here. Each element is widened to int and then
        // narrowed to char, so only its low 16 bits reach the swipe string.
        cardLength = currentOrder.swipe.length;

        int[] cardDataInteger = new int[cardLength];

        for (counter = 0; counter < cardLength; counter++) {
            cardDataInteger[counter] = currentOrder.swipe[counter];
        }

        char[] cardData = new char[cardLength];

        for (counter = 0; counter < cardLength; counter++) {
            cardData[counter] = (char)(cardDataInteger[counter]);
        }

        String str = new String(cardData);
        String swipeData = str;

        double preTipAmount = 0;

        // The pre-tip comes from the order. Example: preTipAmount 2.50 with a tenderAmount of 0
        // adds a 2.50 pre-tip tender and completes tendering without calling the server.
        if (currentOrder.preTipAmount != 0) {
            if (currentOrder.preTipAmount == tenderAmount) {
                preTipAmount = tenderAmount;
            } else {
                preTipAmount = currentOrder.preTipAmount;
            }
        }

        if (preTipAmount != 0) {
            addPreTipTender(preTipAmount, tenderCode.code);
            if (tenderAmount == 0) {
                tenderAdded(false);
                return;
            }
        }

        String customerName = "";
        String printerName = "";

        if (orderPrinter != null) {
            printerName = orderPrinter.getPrinterName();
        }

        // The sale is sent with the current shift, where processCardIL sends the user's till.
        xmlData = serverConnector.processCard(swipeData, tenderAmount, currentOrder.toXml(), tenderCode.code, currentUser.id, currentShift, preAuthRequest, printerName);
        String statusString = Utility.getElement("Status", xmlData);

        // Status is compared case-insensitively. "OK" leads to the approval check, "FAILED" shows
        // the save-problem dialog, and any other value, including empty, only restarts the reader.
        if (statusString.equalsIgnoreCase("OK")) {
            String XMLData = "";
            String authCode = Utility.getElement("AUTH_CODE", xmlData);
            String result = Utility.getElement("RESULT", xmlData);
            XMLData = Utility.getElement("Order", xmlData);

            String printData = "";

            printData = Utility.getElement("PrintData", xmlData);
            // The server-created tender id is kept so a later signature or tip can find that
            // tender in the refreshed order.
            newTenderId = Utility.getIntElement("NewTenderId", xmlData);
            // The order is replaced by the server's copy before approval is checked, so a declined
            // response also replaces it.
            currentOrder = new Order(XMLData, true);
            customerName = getCardHolderFromSwipe(swipeData);

            // An order with no id is named after the cardholder read from the swipe.
            if (currentOrder.orderId.isEmpty()) {
                currentOrder.orderId = customerName;
            }

            if (result.equalsIgnoreCase("APPROVED")) {

                // A pre-auth approval completes the tender with true, then lets the user save the
                // order or keep adding items.
                if (preAuthRequest) {
                    tenderAdded(true);
                    showPrimaryTab();
                    String result2 = getLiteral("Card Pre Authorization was Successful");
                    String temp = result2;
                    TextView customDialogTextView = new TextView(this);
                    result2 = "\r\n" + getLiteral("Please Save Order or Continue Adding Items") + "\r\n";
                    customDialogTextView.setText(result2);
                    customDialogTextView.setTextSize(18.0F);
                    customDialogTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    customDialogTextView.setLayoutParams(layoutParams);
                    customDialogTextView.setPadding(0, 0, 0, 0);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setView(customDialogTextView);
                    builder.setTitle(temp);

                    builder.setNegativeButton(getLiteral("Save"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // isSaving stays true on both paths. With a table, the order is saved
                            // and cleared at once; without one, the save screen asks for an
                            // identifier first.
                            isSaving = true;
                            if (currentOrder.table != null && currentOrder.table.length() != 0) {
                                saveCurrentOrder();
                                dialog.dismiss();
                                clearSale();
                                backAction();
                            } else {
                                saveScreen.getOrderIdentifier(currentOrder);
                            }
                        }
                    });
                    builder.setPositiveButton(getLiteral("Add Items"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    // After approval the customer tip screen comes first, then signature capture.
                    // Only when neither is present is tendering completed and the slip printed
                    // here.
                    if (customerTerminalConnector != null && customerTerminalConnector.isTipsScreenEnabled()) {
                        getCustomerTip();
                    } else if (signatureCaptureScreen != null) {
                        // The slip data is held while the signature is taken; addTenderSignature
                        // clears it.
                        cardSlipPrintData = printData;
                        getSignature();
                    } else {
                        tenderAdded(false);

                        // Printing needs both a printer and non-empty print data.
                        if (orderPrinter != null && printData != null && printData.length() > 0) {
                            orderPrinter.printOrder(printData);
                        }
                    }
                }

            } else {
                // Approval not received.
                currentOrder = calculateTaxes(currentOrder);
                // Taxes were recomputed on the returned order. The dialog shows the result and
                // auth code, and OK restarts the reader.
                TextView customDialogMasterControlTextView = new TextView(this);
                String cardProblemMessage = result + "\n" + authCode;
                customDialogMasterControlTextView.setText(cardProblemMessage);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(customDialogMasterControlTextView);

                builder.setPositiveButton(getLiteral("OK"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startMagReader();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        } else if (statusString.equalsIgnoreCase("FAILED")) {
            // The reader is restarted at once and again when the dialog is dismissed.
            startMagReader();
            TextView customDialogMasterControlTextView = new TextView(this);
            String cardProblemMessage = getLiteral("There was a problem in AccuSERVER saving the Order.") + "\n" + getLiteral("Card processing was not attempted due to this error, Please try the card again.");
            customDialogMasterControlTextView.setText(cardProblemMessage);
            customDialogMasterControlTextView.setGravity(Gravity.CENTER);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(customDialogMasterControlTextView);
            builder.setNegativeButton(getLiteral("OK"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    startMagReader();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            startMagReader();
        }
    }

    /**
     * Installment form of processCard. customerName is overwritten with the cardholder name after
     * an OK response.
     */
    public void processCardIL(double amount, TenderCode tenderCode, String ILPlan, String customerName, String trackingNo, int installments, double recurringAmount, double totalAmount) {
        if (currentOrder == null) {
            return;
        }

        if (!checkOpenSalesOnly()) {
            return;
        }

        // The entry buffer is cleared on every path past the open-sales check, including PAX.
        clearEntryBuffer();

        // Unlike processCard, PAX routing here does not require an emvConnector.
        if (isPaxTerminal || isPaxHandheld) {
            processPAXEMVTransaction(amount, ILPlan, installments, recurringAmount, totalAmount);
            return;
        }

        if (overMaxChange(tenderCode, amount)) {
            warnOverMaxChange();
            return;
        }

        String xmlData = "";
        int cardLength;
        int counter;

        cardLength = currentOrder.swipe.length;

        int[] cardDataInteger = new int[cardLength];

        for (counter = 0; counter < cardLength; counter++) {
            cardDataInteger[counter] = currentOrder.swipe[counter];
        }

        char[] cardData = new char[cardLength];

        for (counter = 0; counter < cardLength; counter++) {
            cardData[counter] = (char)(cardDataInteger[counter]);
        }

        String str = new String(cardData);
        String swipeData = str;

        double preTipAmount = 0;

        if (currentOrder.preTipAmount != 0) {
            if (currentOrder.preTipAmount == amount) {
                preTipAmount = amount;
            } else {
                preTipAmount = currentOrder.preTipAmount;
            }
        }

        if (preTipAmount != 0) {
            addPreTipTender(preTipAmount, tenderCode.code);
            if (amount == 0) {
                tenderAdded(false);
                return;
            }
        }

        String printerName = "";

        if (orderPrinter != null) {
            printerName = orderPrinter.getPrinterName();
        }

        // The request carries the current time in milliseconds since the epoch.
        java.util.Date date = new java.util.Date();

        xmlData = serverConnector.processCardIL(swipeData, amount, ILPlan, customerName, trackingNo, installments, recurringAmount, totalAmount, currentOrder.toXml(), tenderCode.code, currentUser.id, currentUser.till, printerName, date.getTime());
        String statusString = Utility.getElement("Status", xmlData);

        if (statusString.equalsIgnoreCase("OK")) {
            String XMLData = "";
            String authCode = Utility.getElement("AUTH_CODE", xmlData);
            String result = Utility.getElement("RESULT", xmlData);
            XMLData = Utility.getElement("Order", xmlData);

            String printData = "";

            printData = Utility.getElement("PrintData", xmlData);
            newTenderId = Utility.getIntElement("NewTenderId", xmlData);
            currentOrder = new Order(XMLData, true);
            customerName = getCardHolderFromSwipe(swipeData);

            if (currentOrder.orderId.isEmpty()) {
                currentOrder.orderId = customerName;
            }

            if (result.equalsIgnoreCase("APPROVED")) {
                if (customerTerminalConnector != null && customerTerminalConnector.isTipsScreenEnabled()) {
                    getCustomerTip();
                } else if (signatureCaptureScreen != null) {
                    cardSlipPrintData = printData;
                    getSignature();
                } else {
                    tenderAdded(false);

                    if (orderPrinter != null && printData != null && printData.length() > 0) {
                        orderPrinter.printOrder(printData);
                    }
                }
            } else {
                // Approval not received.
                currentOrder = calculateTaxes(currentOrder);
                TextView customDialogMasterControlTextView = new TextView(this);
                String cardProblemMessage = result + "\n" + authCode;
                customDialogMasterControlTextView.setText(cardProblemMessage);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(customDialogMasterControlTextView);

                builder.setPositiveButton(getLiteral("OK"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startMagReader();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        } else if (statusString.equalsIgnoreCase("FAILED")) {
            startMagReader();
            TextView customDialogMasterControlTextView = new TextView(this);
            String cardProblemMessage = getLiteral("There was a problem in AccuSERVER saving the Order.") + "\n" + getLiteral("Card processing was not attempted due to this error, Please try the card again.");
            customDialogMasterControlTextView.setText(cardProblemMessage);
            customDialogMasterControlTextView.setGravity(Gravity.CENTER);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(customDialogMasterControlTextView);
            builder.setNegativeButton(getLiteral("OK"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    startMagReader();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            startMagReader();
        }
    }

    public void getSignatureAfterTip() {
        if (signatureCaptureScreen != null) {
            getSignature();
        }
    }

    public void processGiftCard(double tenderAmount, TenderCode tenderCode) {
        if (currentOrder == null) {
            return;
        }

        if (!checkOpenSalesOnly()) {
            return;
        }

        // Tenders may already exceed the order total, and -0.0001 absorbs double rounding.
        // Example: a total of 10.00 with 10.01 already tendered gives -0.01, which needs the
        // access check, while -0.00005 does not.
        if (currentOrder.total - getTenderTotal() < -0.0001) {
            // The L suffix is required because this value exceeds Integer.MAX_VALUE. Without
            // access, the amount goes to index 0 and the tender code to index 1, the action is set
            // to 22, and nothing is sent to the server.
            if (!hasAccess(2147483648L)) {
                managerOverrideData = new Vector();
                managerOverrideData.add(new Double(tenderAmount));
                managerOverrideData.add(tenderCode);

                managerOverrideAction = 22;
                return;
            }
        }

        // Gift cards always stop on the max-change warning; there is no pre-auth exception here.
        if (overMaxChange(tenderCode, tenderAmount)) {
            warnOverMaxChange();
            return;
        }

        String xmlData = "";
        int cardLength;
        int counter;

        cardLength = currentOrder.swipe.length;

        int[] cardDataInteger = new int[cardLength];

        for (counter = 0; counter < cardLength; counter++) {
            cardDataInteger[counter] = currentOrder.swipe[counter];
        }

        char[] cardData = new char[cardLength];

        for (counter = 0; counter < cardLength; counter++) {
            cardData[counter] = (char)(cardDataInteger[counter]);
        }

        String str = new String(cardData);
        String swipeData = str;
        double preTipAmount = 0;

        if (currentOrder.preTipAmount != 0) {
            if (currentOrder.preTipAmount == tenderAmount) {
                preTipAmount = tenderAmount;
            } else {
                preTipAmount = currentOrder.preTipAmount;
            }
        }

        if (preTipAmount != 0) {
            addPreTipTender(preTipAmount, tenderCode.code);
            if (tenderAmount == 0) {
                tenderAdded(false);
                return;
            }
        }

        xmlData = serverConnector.processGiftCard(swipeData, tenderAmount, currentOrder.toXml(), tenderCode.code, currentUser.id, currentShift);
        String statusString = Utility.getElement("Status", xmlData);

        if (statusString.equalsIgnoreCase("OK")) {
            String XMLData = "";
            String authCode = Utility.getElement("AUTH_CODE", xmlData);
            String result = Utility.getElement("RESULT", xmlData);
            XMLData = Utility.getElement("Order", xmlData);
            currentOrder = new Order(XMLData, true);

            // On approval, tendering completes with no tip, signature or slip-printing step.
            if (result.equalsIgnoreCase("APPROVED")) {
                tenderAdded(false);
            } else {
                // The result and auth code are joined before the literal lookup, so the combined
                // text is what gets translated.
                result = getLiteral(result + "\n" + authCode);
                showMessageDialog(getLiteral("Problem with Gift Card"), result, getLiteral("OK"), 15, 20);
            }
        } else if (statusString.equalsIgnoreCase("FAILED")) {
            startMagReader();
            TextView customDialogMasterControlTextView = new TextView(this);
            String cardProblemMessage = getLiteral("There was a problem in AccuSERVER saving the Order.") + "\n" + getLiteral("Gift Card processing was not attempted due to this error, Please try the card again.");
            customDialogMasterControlTextView.setText(cardProblemMessage);
            customDialogMasterControlTextView.setGravity(Gravity.CENTER);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(customDialogMasterControlTextView);
            builder.setNegativeButton(getLiteral("OK"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    startMagReader();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            startMagReader();
        }
    }

    public void processGiftCardActivate(String cardData, double amount, Item item) {
        // A new order is started when none exists, before the open-sales check.
        if (currentOrder == null) {
            startNewOrder();
        }

        if (!checkOpenSalesOnly()) {
            return;
        }

        String xmlData = "";
        String giftCardData = "<CardNumber>" + cardData + "</CardNumber>";
        java.util.Date date = new java.util.Date();
        xmlData = serverConnector.processGiftCardActivate(giftCardData, amount, currentOrder.toXml(), currentUser.id, currentShift, item, date.getTime());
        String statusString = Utility.getElement("Status", xmlData);
        // The auth code is read before the status check but is shown only on a decline.
        String authCode = Utility.getElement("AUTH_CODE", xmlData);

        if (statusString.equalsIgnoreCase("OK")) {
            String XMLData = "";
            String result = Utility.getElement("RESULT", xmlData);
            XMLData = Utility.getElement("Order", xmlData);
            currentOrder = new Order(XMLData, true);

            if (result.equalsIgnoreCase("APPROVED")) {
                // On approval the order is redrawn on this screen and on the customer terminal
                // before the message.
                viewOrder();
                viewOrderOnCustomerTerminal();
                showMessageDialog(getLiteral("Gift Card Activate"), getLiteral("Gift Card Activation Approved"), getLiteral("OK"), 15, 20);
            } else {
                result = getLiteral(result + "\n" + authCode);
                showMessageDialog(getLiteral("Problem with Gift Card"), result, getLiteral("OK"), 15, 20);
            }
        } else if (statusString.equalsIgnoreCase("FAILED")) {
            startMagReader();
            TextView customDialogMasterControlTextView = new TextView(this);
            String cardProblemMessage = getLiteral("There was a problem in AccuSERVER saving the Order.") + "\n" + getLiteral("Gift Card Activation was not attempted due to this error, Please try the card again.");
            customDialogMasterControlTextView.setText(cardProblemMessage);
            customDialogMasterControlTextView.setGravity(Gravity.CENTER);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(customDialogMasterControlTextView);
            builder.setNegativeButton(getLiteral("OK"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    startMagReader();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        } else {
            startMagReader();
        }
    }

}
