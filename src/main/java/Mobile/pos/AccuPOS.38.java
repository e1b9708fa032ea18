package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.CardTenderingScreen;
import Mobile.Android.CustomerTerminalConnectorBase;
import Mobile.Android.EMVConnectorBase;
import Mobile.Android.EMVTerminalConnectorBase;
import Mobile.Android.OrderPrinterBase;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.TriPOSEMVCardTenderScreenGP;
import Mobile.Android.Utility;
import QuasaLix.EConduitTerminal;
import QuasaLix.Order;
import QuasaLix.Tender;
import QuasaLix.User;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Activity that carries the point-of-sale session state: the current order, user, shift and
 * manager, and whichever card or terminal connectors are configured. The payment methods below
 * read these fields directly instead of taking them as parameters.
 */
public class AccuPOS extends AppCompatActivity implements AccuPOSCore {
    POSSocketConnector serverConnector = null;

    CustomerTerminalConnectorBase customerTerminalConnector = null;
    User currentUser;
    public Order currentOrder = null;
    int nextLineNumber = 1;
    CardTenderingScreen cardScreen = null;
    public EMVConnectorBase emvConnector = null;
    EMVTerminalConnectorBase emvTerminalConnector = null;
    ProgressDialog progress = null;
    OrderPrinterBase orderPrinter = null;
    String cardSlipPrintData = "";
    String currentShift = null;
    User currentManager = null;
    EConduitTerminal eConduitTerminal = null;
    boolean isPaxHandheld = false;
    boolean connectedToInternet = false;

    /**
     * Voids a card tender on the current order, choosing the route by tender type and origin. It
     * returns false with no order or when checkOpenSalesOnly fails. On the Ashrait/WorldPay path
     * the return value stays false, because that void is only started here and its outcome is not
     * reported through this return.
     */
    public boolean processCardVoid(Tender tender) {
        if (currentOrder == null) {
            return false;
        }
        if (!checkOpenSalesOnly())
            return false;
        boolean retVal = false;
        // For these origins the connectors are tried in a fixed order: emvConnector, then a
        // customer terminal that is ready and EMV-enabled, then emvTerminalConnector. If none is
        // set, nothing is sent and false is returned.
        if((tender.type.equalsIgnoreCase("D") || tender.type.equalsIgnoreCase("B")) && (tender.origin.equalsIgnoreCase("AshraitEMV") || tender.origin.equalsIgnoreCase("WorldPayEMV"))) {
            if (emvConnector != null) {
                // Only the emvConnector route checks connectivity first; the two terminal routes
                // send without it.
                if (!connectedToInternet()) {
                    showMessageDialog(getLiteral("Internet Offline"), getLiteral("Terminal is not connected to the Internet - unable to void transaction"), getLiteral("OK"), 18, 0);
                    return false;
                }
                // A new dialog is built only when an earlier one exists and is no longer showing.
                // If one is still showing it is left as it is, and if progress is null no dialog
                // appears.
                if (progress != null && !progress.isShowing()) {
                    progress = new ProgressDialog(AccuPOS.this);
                    progress.setTitle(getLiteral("Waiting.."));
                    progress.setMessage(getLiteral("Waiting on Terminal Response . . ."));
                    progress.setCancelable(false);

                    progress.setButton(getLiteral("Cancel"),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Cancel asks the connector to abort the transaction. The
                                    // dialog is not dismissed here, unlike the terminal routes
                                    // below.
                                    emvConnector.abortTransaction();
                                    //wait two seconds after aborting when a PAX connector is in use
                                    if (hasPAXEMVConnectorIL()) {
                                        try {
                                            // This sleep runs inside the click handler, so the
                                            // screen is held for those two seconds.
                                            Thread.sleep(2000);
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            });
                    progress.show();
                }
                // The original reference, amount and tender id identify the sale that is being
                // cancelled.
                emvConnector.cancelTransaction(tender.reference, tender.amount, tender.id);
            } else if (customerTerminalConnector != null && customerTerminalConnector.customerTerminalIsReady() &&
                    customerTerminalConnector.isTerminalEMVEnabled()) {

                //Post message to user if it is not a PAX handheld
                if (!isPaxHandheld()) {
                    if (progress != null && !progress.isShowing()) {
                        progress = new ProgressDialog(AccuPOS.this);
                        progress.setTitle(getLiteral("Waiting.."));
                        progress.setCancelable(false);
                        progress.setMessage("\r\n\r\n" + getLiteral("Waiting on Terminal Response . . ."));
                        progress.setButton(getLiteral("Cancel"),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The cancel goes to the terminal first and then the
                                        // dialog is dismissed. Both happen on the PAX and non-PAX
                                        // paths alike, but only non-PAX shows the dialog.
                                        customerTerminalConnector.sendCancelTerminalEMV();
                                        dialog.dismiss();
                                    }
                                });

                        progress.show();
                    }
                }

                customerTerminalConnector.sendListenForEMVVoid(tender.reference, tender.amount, tender.id);
            } else if (emvTerminalConnector != null) {
                //Post message to user if it is not a PAX handheld
                if (!isPaxHandheld()){
                    if (progress != null && !progress.isShowing()) {
                        progress = new ProgressDialog(AccuPOS.this);
                        progress.setTitle(getLiteral("Waiting.."));
                        progress.setCancelable(false);
                        progress.setMessage("\r\n\r\n" + getLiteral("Waiting on Terminal Response . . ."));
                        progress.setButton(getLiteral("Cancel"),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        emvTerminalConnector.sendCancelTerminalEMV();
                                        dialog.dismiss();
                                    }
                                });

                        progress.show();
                    }
                }

                emvTerminalConnector.sendListenForEMVVoid(tender.reference, tender.amount, tender.id);
            }
        }
        else if((tender.type.equalsIgnoreCase("D") || tender.type.equalsIgnoreCase("B")) && tender.origin.equalsIgnoreCase("EConduitEMV")) {
            // The eConduit void is done synchronously through the server connector, so its result
            // is final by the time this block ends.
            if(currentOrder != null && currentOrder.tenderings != null) {
                try {
                    // Parts tied to a card tender carry the reference "T-" plus the tender's
                    // reference. They are voided together with it.
                    String origRefId = "T-" + tender.reference;
                    double voidAmount = tender.amount;
                    int tCount = currentOrder.tenderings.size();
                    Tender checkPart;
                    if(currentOrder.tenderings != null && !currentOrder.tenderings.isEmpty()) {
                        for (int i = 0; i < tCount; i++) {
                            checkPart = (Tender) currentOrder.tenderings.get(i);
                            if (checkPart.reference.equals(origRefId)) {
                                // The void amount is the tender plus every linked part. For
                                // example, a 20.00 tender with a "T-" part of 3.00 voids 23.00.
                                voidAmount = voidAmount + checkPart.amount;
                            }
                        }
                    }
                    String checkTerminalInformation = "";
                    String checkApiKey = "";
                    String checkApiPswd = "";
                    // Without a configured eConduit terminal, empty credentials are passed.
                    if(eConduitTerminal != null) {
                        checkTerminalInformation = eConduitTerminal.terminalId;
                        checkApiKey = eConduitTerminal.apiKey;
                        checkApiPswd = eConduitTerminal.apiPswd;
                    }
                    String eConduitVoidRetVal = serverConnector.processEConduitVoid(voidAmount, tender.reference, checkTerminalInformation, checkApiKey, checkApiPswd, tender.responseData);
                    String result = Utility.getElement("Result", eConduitVoidRetVal);
                    String approvalNum = Utility.getElement("AuthCode", eConduitVoidRetVal);
                    String newRefID = Utility.getElement("RefID", eConduitVoidRetVal);
                    String acctNum = Utility.getElement("AcctNumber", eConduitVoidRetVal);
                    String responseDataText = Utility.getElement("ResponseData", eConduitVoidRetVal);
                    String errorMessage = Utility.getElement("ErrorMessage", eConduitVoidRetVal);

                    // Only "Approved", in any letter case, counts here. The TriPOS routes also
                    // accept "Success".
                    if (result.equalsIgnoreCase("Approved")) {
                        retVal = true;
                        tender.status = "V";
                        // The reversal entry mirrors the tender with a negated amount, so 20.00
                        // becomes -20.00.
                        Tender tenderP = new Tender(tender.code, tender.amount * -1);
                        tenderP.created = new Date().getTime();
                        tenderP.description = tender.description;
                        tenderP.user = currentUser.id;
                        tenderP.type = tender.type;
                        tenderP.status="V";
                        // Gateway values replace the Tender defaults only when present. The
                        // account number, approval and reference are also required to be
                        // non-empty.
                        if(responseDataText != null) {
                            tenderP.responseData = responseDataText;
                        }
                        if(acctNum != null && !acctNum.isEmpty()) {
                            tenderP.cardNumber = acctNum;
                        }
                        if(approvalNum != null && !approvalNum.isEmpty()) {
                            tenderP.approval = approvalNum;
                        }
                        if(newRefID != null && !newRefID.isEmpty()) {
                            tenderP.reference = newRefID;
                        }
                        if(currentManager != null) {
                            tenderP.managerId = currentManager.id;
                        }
                        if(currentOrder.tenderings == null)
                            currentOrder.tenderings = new ArrayList<Tender>();
                        currentOrder.tenderings.add(tenderP);
                        if(currentOrder.tenderings != null && !currentOrder.tenderings.isEmpty()) {
                            // The count is taken before the loop, so reversal entries appended
                            // inside it are not visited again.
                            int tenderingCount = currentOrder.tenderings.size();
                            for (int i = 0; i < tenderingCount; i++) {
                                checkPart = (Tender) currentOrder.tenderings.get(i);
                                if(checkPart.reference.equals(origRefId)) {
                                    checkPart.status = "V";
                                    Tender tenderX = new Tender();
                                    // Each reversal gets a distinct timestamp later than
                                    // tenderP's. With a clock of 1000 ms and i = 2, the value is
                                    // 1003.
                                    tenderX.created = new Date().getTime() + i + 1;
                                    tenderX.amount = checkPart.amount * -1;
                                    tenderX.code = checkPart.code;
                                    tenderX.type = checkPart.type;
                                    tenderX.description = checkPart.description;
                                    tenderX.status = "V";
                                    tenderX.id = 0;
                                    tenderX.newTender = true;
                                    tenderX.user = currentUser.id;
                                    if(currentManager != null) {
                                        tenderX.managerId = currentManager.id;
                                    }

                                    currentOrder.tenderings.add(tenderX);
                                }
                            }
                        }
                    } else {
                        retVal = false;
                        showMessageDialog(getLiteral("Credit Card Void Error"), errorMessage, getLiteral("OK"), 18, 0);
                    }
                } catch(Exception ex) {
                    // retVal keeps whatever it held when the exception hit, so a failure after
                    // approval still returns true.
                    raiseException(ex);
                    showMessageDialog(getLiteral("Credit Card Void Error"), getLiteral("Error Completing Credit Card Void"), getLiteral("OK"), 18, 0);
                }
            }
        }
        else if((tender.type.equalsIgnoreCase("D") || tender.type.equalsIgnoreCase("B")) && tender.origin.equalsIgnoreCase("TriPOSEMV")) {
            // Without an order or a tenderings list, this branch does nothing and returns false.
            if (currentOrder != null && currentOrder.tenderings != null) {
                // A tender holding an authorization-completion response is voided through its
                // authorization tender instead of a plain TriPOS void.
                if (tender.responseData.contains("CreditCardAuthorizationCompletionResponse")) {
                    int authTenderID = findTriPOSAuthCompletedTender(currentOrder);
                    // -1 means no completed authorization tender was found. In that case control
                    // falls through to the regular void below.
                    if (authTenderID != -1) {
                        boolean checkDebitTransaction = true;
                        retVal = processTriPOSAuthVoid(currentOrder.orderNumber, authTenderID, checkDebitTransaction);
                        // For a tender whose status contains "G", the linked "T-" parts are
                        // reversed and the order is saved. The method then returns true whatever
                        // processTriPOSAuthVoid returned.
                        if(tender.status.contains("G")) {
                            String refID = tender.reference;
                            if (currentOrder.tenderings != null && !currentOrder.tenderings.isEmpty()) {
                                int tCount = currentOrder.tenderings.size();
                                Tender checkPart;
                                for (int i = 0; i < tCount; i++) {
                                    checkPart = (Tender) currentOrder.tenderings.get(i);
                                    if (checkPart.reference.equals("T-" + refID)) {
                                        checkPart.status = "V";
                                        Tender tenderX = new Tender();
                                        tenderX.created = new Date().getTime() + i + 1;
                                        tenderX.amount = checkPart.amount * -1;
                                        tenderX.code = checkPart.code;
                                        tenderX.type = checkPart.type;
                                        tenderX.description = checkPart.description;
                                        tenderX.status = "V";
                                        tenderX.id = 0;
                                        tenderX.newTender = true;
                                        tenderX.user = currentUser.id;
                                        if (currentManager != null) {
                                            tenderX.managerId = currentManager.id;
                                        }

                                        currentOrder.tenderings.add(tenderX);
                                    }
                                }
                                saveOrder(currentOrder);
                            }
                            return true;
                        }
                        return retVal;
                    }
                }

                try {
                    // The reference to void starts as "T-" plus the tender's reference. The loop
                    // below may swap it for the reference of a later capture.
                    String checkOperatorId = "T-";
                    checkOperatorId = checkOperatorId + tender.reference;
                    int crdLineNumberToVoid = tender.id; //id of the tender being voided
                    double voidAmount = tender.amount;
                    int tCount = currentOrder.tenderings.size();
                    Tender checkPart;
                    int checkPartId = 0;
                    if (currentOrder.tenderings != null && !currentOrder.tenderings.isEmpty()) {
                        for (int i = 0; i < tCount; i++) {
                            checkPart = (Tender) currentOrder.tenderings.get(i);
                            checkPartId = checkPart.id;
                            if (checkPart.reference.equals(checkOperatorId)) {
                                voidAmount = checkPart.amount;
                            } else if (checkPart.masterId == crdLineNumberToVoid) {
                                if (checkPart.status.contains("G")) { //get the new reference ID for this capture
                                    checkOperatorId = checkPart.reference;
                                    voidAmount = checkPart.amount;
                                }
                            }
                        }
                    }
                    String transactionVoidRetVal = "";
                    String result = "";
                    String approvalNum = "";
                    String newRefID = "";
                    String acctNum = "";
                    String responseDataText = "";
                    String errorMessage = "";

                    try {
                        String cardScreen_TriPOSTerminal = "";
                        if(cardScreen != null && cardScreen instanceof TriPOSEMVCardTenderScreenGP) {
                            cardScreen_TriPOSTerminal = ((TriPOSEMVCardTenderScreenGP)cardScreen).getTriPOSTerminal();
                        }
                        DecimalFormat doubleFormat = new DecimalFormat("000");
                        // The reference number is the order number followed by the last used line
                        // number, padded to three digits. Order 1045 with nextLineNumber 8 gives
                        // "1045007". Values of 1000 or more add digits instead of being cut.
                        String refNumber = "" + currentOrder.orderNumber + doubleFormat.format(currentOrder.nextLineNumber - 1);

                        String paymentType = Utility.getElement("PaymentType", tender.responseData);
                        boolean isDebitVoid = false;
                        // A debit void is detected only by "Debit" appearing in the PaymentType of
                        // the original response.
                        if(paymentType != null && paymentType.contains("Debit")) {
                            isDebitVoid = true;
                        }
                        // The gateway is sent the tender's own reference and amount.
                        transactionVoidRetVal = serverConnector.processTriPOSVoid(refNumber, tender.reference, tender.amount, isDebitVoid, cardScreen_TriPOSTerminal);
                        result = Utility.getElement("Result", transactionVoidRetVal);
                        approvalNum = Utility.getElement("AuthCode", transactionVoidRetVal);
                        newRefID = Utility.getElement("RefID", transactionVoidRetVal);
                        acctNum = Utility.getElement("AcctNumber", transactionVoidRetVal);
                        responseDataText = Utility.getElement("ResponseData", transactionVoidRetVal);
                        errorMessage = Utility.getElement("ErrorMessage", transactionVoidRetVal);

                        if (result.equalsIgnoreCase("Approved") || result.equalsIgnoreCase("Success")) {
                        } else { //not approved: show the error and return false
                            retVal = false;
                            showMessageDialog(getLiteral("Credit Card Void Error"), errorMessage, getLiteral("OK"), 18, 0);
                            return retVal;
                        }
                        retVal = true;
                    } catch (Exception ex) {
                        retVal = false;
                        raiseException(ex);
                        showMessageDialog(getLiteral("Credit Card Void Error"), getLiteral("Error Completing Credit Card Void"), getLiteral("OK"), 18, 0);
                        return retVal;
                    }

                    //TriPOS - Tender Reversal
                    try {
                        // Reaching here means the gateway approved the void. Everything below only
                        // records and prints it.
                        String paymentType = Utility.getElement("PaymentType", transactionVoidRetVal);
                        String cardHoldername = Utility.getElement("CardHolderName", transactionVoidRetVal);
                        String entryMode = Utility.getElement("EntryMode", transactionVoidRetVal);
                        boolean pinVerified = Utility.getBooleanElement("PinVerified", transactionVoidRetVal);
                        String appID = Utility.getElement("ApplicationId", transactionVoidRetVal);
                        String appName = Utility.getElement("ApplicationName", transactionVoidRetVal);
                        String triPOSTransacitonType = Utility.getElement("TransactionType", transactionVoidRetVal);

                        // The stored response is the gateway's ResponseData followed by these
                        // elements, built by string concatenation without escaping. A null element
                        // value is written as "null".
                        String tenderRespnseData = responseDataText;
                        tenderRespnseData = tenderRespnseData + "<PaymentType>" + paymentType + "</PaymentType>";
                        // The approved amount is the negated original amount as a double, so 25.5
                        // is written as -25.5.
                        tenderRespnseData = tenderRespnseData + "<ApprovedAmount>" + (tender.amount * -1.0) + "</ApprovedAmount>";
                        tenderRespnseData = tenderRespnseData + "<TransactionType>" + triPOSTransacitonType + "</TransactionType>";
                        tenderRespnseData = tenderRespnseData + "<CardHolderName>" + cardHoldername + "</CardHolderName>";
                        tenderRespnseData = tenderRespnseData + "<EntryMode>" + entryMode + "</EntryMode>";
                        tenderRespnseData = tenderRespnseData + "<PinVerified>" + pinVerified + "</PinVerified>";
                        tenderRespnseData = tenderRespnseData + "<ApplicationId>" + appID + "</ApplicationId>";
                        tenderRespnseData = tenderRespnseData + "<ApplicationName>" + appName + "</ApplicationName>";

                        //mark original capture as void itself
                        tender.status = "V";
                        //now add a void tender and a void credit part
                        Tender tenderP = new Tender(tender.code, tender.amount * -1.0);
                        tenderP.created = new Date().getTime();
                        tenderP.description = tender.description;
                        tenderP.user = currentUser.id;
                        tenderP.type = tender.type;
                        tenderP.status = "V";
                        // Origin and type are copied so this entry matches the same void branch as
                        // the tender it reverses.
                        tenderP.origin = "TriPOSEMV";
                        tenderP.newTender = true;
                        if (tenderRespnseData != null) {
                            tenderP.responseData = tenderRespnseData;
                        }
                        if (acctNum != null && !acctNum.isEmpty()) {
                            tenderP.cardNumber = acctNum;
                        }
                        if (approvalNum != null && !approvalNum.isEmpty()) {
                            tenderP.approval = approvalNum;
                        }
                        if (newRefID != null && !newRefID.isEmpty()) {
                            tenderP.reference = newRefID;
                        }
                        if (currentManager != null) {
                            tenderP.managerId = currentManager.id;
                        }

                        if (currentOrder.tenderings == null)
                            currentOrder.tenderings = new ArrayList<Tender>();
                        currentOrder.tenderings.add(tenderP);
                        if (currentOrder.tenderings != null && !currentOrder.tenderings.isEmpty()) {
                            int tenderingCount = currentOrder.tenderings.size();
                            for (int i = 0; i < tenderingCount; i++) {
                                checkPart = (Tender) currentOrder.tenderings.get(i);
                                // checkOperatorId is either "T-" plus the reference or a capture's
                                // own reference. Testing both forms catches the linked parts in
                                // each case, and in the second case also the capture entry itself.
                                if (checkPart.reference.equals(checkOperatorId) || checkPart.reference.equals("T-" + checkOperatorId)) {
                                    checkPart.status = "V";
                                    Tender tenderX = new Tender();
                                    tenderX.created = new Date().getTime() + i + 1;
                                    tenderX.amount = checkPart.amount * -1;
                                    tenderX.code = checkPart.code;
                                    tenderX.type = checkPart.type;
                                    tenderX.description = checkPart.description;
                                    tenderX.status = "V";
                                    tenderX.id = 0;
                                    tenderX.newTender = true;
                                    tenderX.user = currentUser.id;
                                    if (currentManager != null) {
                                        tenderX.managerId = currentManager.id;
                                    }

                                    currentOrder.tenderings.add(tenderX);
                                }
                            }
                        }

                        // The slip is built from the order fetched back through
                        // serverConnector.getOrder. The void entries are therefore saved before
                        // that fetch.
                        saveOrder(currentOrder);

                        //now do print of card slip
                        int lineNumberToPrint = checkPartId + 1;

                        String printerLabelToUSe = "";
                        if (orderPrinter != null) {
                            printerLabelToUSe = orderPrinter.getPrinterName();
                        }
                        String xml = serverConnector.printCardSlip(serverConnector.getOrder(currentOrder.orderNumber, true), currentOrder.orderNumber, lineNumberToPrint, printerLabelToUSe);
                        cardSlipPrintData = xml;
                        String sts = Utility.getElement("Data", xml);
                        // Printing needs a printer and a non-empty Data element. cardSlipPrintData
                        // is cleared only after printing; otherwise it keeps the returned XML.
                        if (orderPrinter != null && cardSlipPrintData != null && cardSlipPrintData.length() > 0) {
                            if (sts != null && sts.length() > 0) {
                                orderPrinter.printerStatus();
                                orderPrinter.printOrder(cardSlipPrintData);
                                cardSlipPrintData = "";
                            }
                        }
                    } catch (Exception ex) {
                        // The card has already been voided at the gateway, so a failure while
                        // recording or printing still returns true after showing the error.
                        retVal = true;
                        raiseException(ex);
                        showMessageDialog(getLiteral("Credit Card Void Error"), getLiteral("Error Completing Credit Card Void"), getLiteral("OK"), 18, 0);
                        return retVal;
                    }
                } catch (Exception ex) {
                    retVal = false;
                    raiseException(ex);
                    showMessageDialog(getLiteral("Credit Card Void Error"), getLiteral("Error Completing Credit Card Void"), getLiteral("OK"), 18, 0);
                }
            }
        }
        else if((tender.type.equalsIgnoreCase("E") || tender.type.equalsIgnoreCase("F")) && tender.origin.equalsIgnoreCase("TriPOSEMV")) {
            // EBT tenders skip the authorization-completion handling and the linked-part reversal.
            // Only a single reversal entry is added.
            if (currentOrder != null && currentOrder.tenderings != null) {
                String transactionVoidRetVal = "";
                String result = "";
                String approvalNum = "";
                String newRefID = "";
                String acctNum = "";
                String responseDataText = "";
                String errorMessage = "";

                try {
                    String cardScreen_TriPOSTerminal = "";
                    if(cardScreen != null && cardScreen instanceof TriPOSEMVCardTenderScreenGP) {
                        cardScreen_TriPOSTerminal = ((TriPOSEMVCardTenderScreenGP)cardScreen).getTriPOSTerminal();
                    }

                    DecimalFormat doubleFormat = new DecimalFormat("000");
                    String refNumber = ""+currentOrder.orderNumber+doubleFormat.format(currentOrder.nextLineNumber-1);

                    String paymentType = Utility.getElement("PaymentType", tender.responseData);
                    boolean isDebitVoid = false;
                    if(paymentType != null && paymentType.contains("Debit")) {
                        isDebitVoid = true;
                    }
                    // "E" maps to EBTCash and "F" maps to EBTCard. The outer condition admits no
                    // other type.
                    String EBTType = "";
                    if(tender.type.equalsIgnoreCase("E")) {
                        EBTType = "EBTCash";
                    } else if(tender.type.equalsIgnoreCase("F")) {
                        EBTType = "EBTCard";
                    }

                    transactionVoidRetVal = serverConnector.processTriPOSVoid(refNumber, tender.reference, tender.amount, isDebitVoid, EBTType, cardScreen_TriPOSTerminal);
                    result = Utility.getElement("Result", transactionVoidRetVal);
                    approvalNum = Utility.getElement("AuthCode", transactionVoidRetVal);
                    newRefID = Utility.getElement("RefID", transactionVoidRetVal);
                    acctNum = Utility.getElement("AcctNumber", transactionVoidRetVal);
                    responseDataText = Utility.getElement("ResponseData", transactionVoidRetVal);
                    errorMessage = Utility.getElement("ErrorMessage", transactionVoidRetVal);

                    if (result.equalsIgnoreCase("Approved") || result.equalsIgnoreCase("Success")) {
                    } else { //not approved: show the error and return false
                        retVal = false;
                        showMessageDialog(getLiteral("Credit Card Void Error"), errorMessage, getLiteral("OK"), 18, 0);
                        return retVal;
                    }
                    retVal = true;
                } catch(Exception ex) {
                    retVal = false;
                    raiseException(ex);
                    showMessageDialog(getLiteral("Credit Card Void Error"), getLiteral("Error Completing Credit Card Void"), getLiteral("OK"), 18, 0);
                    return retVal;
                }

                //TriPOS - Tender Reversal
                try {
                    String paymentType = Utility.getElement("PaymentType", transactionVoidRetVal);
                    String cardHoldername = Utility.getElement("CardHolderName", transactionVoidRetVal);
                    String entryMode = Utility.getElement("EntryMode", transactionVoidRetVal);
                    boolean pinVerified = Utility.getBooleanElement("PinVerified", transactionVoidRetVal);
                    String appID = Utility.getElement("ApplicationId", transactionVoidRetVal);
                    String appName = Utility.getElement("ApplicationName", transactionVoidRetVal);
                    String triPOSTransacitonType = Utility.getElement("TransactionType", transactionVoidRetVal);

                    String tenderRespnseData = responseDataText;
                    tenderRespnseData = tenderRespnseData + "<PaymentType>"+paymentType+"</PaymentType>";
                    tenderRespnseData = tenderRespnseData + "<ApprovedAmount>"+(tender.amount * -1.0)+"</ApprovedAmount>";
                    tenderRespnseData = tenderRespnseData + "<TransactionType>"+triPOSTransacitonType+"</TransactionType>";
                    tenderRespnseData = tenderRespnseData + "<CardHolderName>"+cardHoldername+"</CardHolderName>";
                    tenderRespnseData = tenderRespnseData + "<EntryMode>"+entryMode+"</EntryMode>";
                    tenderRespnseData = tenderRespnseData + "<PinVerified>"+pinVerified+"</PinVerified>";
                    tenderRespnseData = tenderRespnseData + "<ApplicationId>"+appID+"</ApplicationId>";
                    tenderRespnseData = tenderRespnseData + "<ApplicationName>"+appName+"</ApplicationName>";
                    // Unlike the debit/credit path, the gateway result is also kept in the stored
                    // response.
                    tenderRespnseData = tenderRespnseData + "<ResultCode>"+result+"</ResultCode>";

                    //mark original capture as void itself
                    tender.status="V";
                    //now add a void tender and a void credit part
                    Tender tenderP = new Tender(tender.code, tender.amount*-1.0);
                    tenderP.created = new Date().getTime();
                    tenderP.description = tender.description;
                    tenderP.user = currentUser.id;
                    tenderP.type = tender.type;
                    tenderP.status="V";
                    tenderP.origin="TriPOSEMV";
                    tenderP.newTender = true;
                    if(tenderRespnseData != null) {
                        tenderP.responseData = tenderRespnseData;
                    }
                    if(acctNum != null && !acctNum.isEmpty()) {
                        tenderP.cardNumber = acctNum;
                    }
                    if(approvalNum != null && !approvalNum.isEmpty()) {
                        tenderP.approval = approvalNum;
                    }
                    if(newRefID != null && !newRefID.isEmpty()) {
                        tenderP.reference = newRefID;
                    }
                    if(currentManager != null) {
                        tenderP.managerId = currentManager.id;
                    }

                    if(currentOrder.tenderings == null)
                        currentOrder.tenderings = new ArrayList<Tender>();
                    currentOrder.tenderings.add(tenderP);

                    // The save comes before reading the last entry's id and before fetching the
                    // order for the slip.
                    saveOrder(currentOrder);

                    //now do print of card slip
                    int lineNumberToPrint = ((Tender)currentOrder.tenderings.get(currentOrder.tenderings.size()-1)).id;
                    // lineNumberToPrint is the id of the last tendering, which is the reversal
                    // just appended, read after saveOrder.
                    String printerLabelToUSe = "";
                    if(orderPrinter != null){
                        printerLabelToUSe = orderPrinter.getPrinterName();
                    }
                    String xml = serverConnector.printCardSlip(serverConnector.getOrder(currentOrder.orderNumber, true), currentOrder.orderNumber, lineNumberToPrint, printerLabelToUSe);
                    cardSlipPrintData = xml;
                    String sts = Utility.getElement("Data", xml);
                    if (orderPrinter != null && cardSlipPrintData != null && cardSlipPrintData.length() > 0) {
                        if (sts != null && sts.length() > 0) {
                            orderPrinter.printerStatus();
                            orderPrinter.printOrder(cardSlipPrintData);
                            cardSlipPrintData = "";
                        }
                    }
                } catch(Exception ex) {
                    // As above, the gateway void has already succeeded, so this path returns true
                    // even though recording or printing failed.
                    retVal = true;
                    raiseException(ex);
                    showMessageDialog(getLiteral("Credit Card Void Error"), getLiteral("Error Completing Credit Card Void"), getLiteral("OK"), 18, 0);
                    return retVal;
                }

            }
            else {
                // Without an order or a tenderings list, an EBT void is refused.
                return false;
            }
        }
        else {
            // All other tenders are voided by the server, which is sent the whole order as XML. A
            // null currentOrder is already excluded by the first check.
            String results = serverConnector.processCardVoid(tender.approval, tender.reference,
                    tender.amount, currentOrder.toXml(), tender.code, currentUser.id, currentShift);

            String status = Utility.getElement("Status", results);

            // On "OK" the server's copy of the order replaces the local one and taxes are
            // recalculated. This happens whether or not the card result is APPROVED.
            if (status.equalsIgnoreCase("OK")) {
                String approval = Utility.getElement("AUTH_CODE", results);
                String result = Utility.getElement("RESULT", results);
                String ret = Utility.getElement("Order", results);
                // The inner assignment is overwritten at once by the result of calculateTaxes.
                currentOrder = calculateTaxes(currentOrder = new Order(ret, true));

                if (result.equalsIgnoreCase("APPROVED")) {
                    return true;
                } else {
                    TextView msg = new TextView(this);
                    msg.setText(result + "\n" + approval);
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setView(msg);
                    alert.setNegativeButton(getLiteral("OK"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // The card reader is restarted only after the user dismisses the
                            // message.
                            startMagReader();
                        }
                    });
                    AlertDialog dlg = alert.create();
                    dlg.show();
                    return false;
                }
            } else if (status.equalsIgnoreCase("FAILED")) {
                TextView msg = new TextView(this);
                msg.setText(getLiteral("There was a problem in AccuSERVER saving the Order.") + "\n" + getLiteral("Processing was not attempted due to this error, Please try again."));
                msg.setGravity(Gravity.CENTER);
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setView(msg);
                alert.setNegativeButton(getLiteral("OK"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        startMagReader();
                    }
                });
                AlertDialog dlg = alert.create();
                dlg.show();

                return false;
            } else {
                // Any other status restarts the reader without a message and reports failure.
                startMagReader();
                return false;
            }
        }

        // This is reached on the connector and eConduit paths, and on the D/B TriPOS void once it
        // has printed. A gateway refusal returns earlier.
        return retVal;
    }
}
