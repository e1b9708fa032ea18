package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.CardTenderingScreen;
import Mobile.Android.OrderPrinterBase;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.TriPOSEMVCardTenderScreenGP;
import Mobile.Android.Utility;
import QuasaLix.EConduitTerminal;
import QuasaLix.Order;
import QuasaLix.Tender;
import QuasaLix.TenderCode;
import QuasaLix.User;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

// Card payment flows: sending eConduit and TriPOS EMV transactions to the terminal
// and handling the responses that come back.
public class AccuPOS extends AppCompatActivity implements AccuPOSCore {
    public Order currentOrder = null;

    POSSocketConnector serverConnector = null;
    User currentUser = null;
    CardTenderingScreen cardScreen = null;
    ProgressDialog progress = null;
    Handler messageHandler = null;
    OrderPrinterBase orderPrinter = null;
    public boolean isWaitingOnTerminalResponse = false;
    String cardSlipPrintData = "";
    String currentShift = null;
    User currentManager = null;
    EConduitTerminal eConduitTerminal = null;

    public void processEConduitEMVTransaction(double cardAmount, double tipAmount) {
        if (currentOrder != null) {
            if (overMaxChangeEMV(cardAmount)) {
                warnOverMaxChange();
            } else {
                if (progress != null && !progress.isShowing()) {
                    progress = ProgressDialog.show(this, getLiteral("Waiting.."), getLiteral("Waiting on Terminal Response . . ."), true, false);
                }

                //send tender to server
                try {
                    // Order number 0 means the order is not yet saved on the server. It is saved
                    // first so the reference carries a real number, and currentOrder is replaced
                    // with the server's copy.
                    if (currentOrder.orderNumber == 0) {
                        String orderXml = serverConnector.saveEMVOrder(currentOrder.toXml(), currentUser.id, currentUser.till);
                        orderXml = Utility.getElement("Order", orderXml);
                        currentOrder = new Order(orderXml, true);
                    }

                    DecimalFormat decimalFormat = new DecimalFormat("###");
                    // "###" does not pad, so order 1542 with nextLineNumber 3 gives reference
                    // "15423". This differs from the three-digit padded TriPOS reference.
                    String referenceNumber = "" + currentOrder.orderNumber + decimalFormat.format(currentOrder.nextLineNumber);
                    double tenderAmount = cardAmount + tipAmount;
                    // Anything at or below 0.0001 goes down the refund path, which covers zero as
                    // well as negative amounts.
                    if (tenderAmount > 0.0001) {
                        serverConnector.processEConduitSale(tenderAmount, tipAmount, "" + referenceNumber, eConduitTerminal.terminalId, eConduitTerminal.apiKey, eConduitTerminal.apiPswd);
                    } else {
                        serverConnector.processEConduitRefund(tenderAmount, tipAmount, "" + referenceNumber, eConduitTerminal.terminalId, eConduitTerminal.apiKey, eConduitTerminal.apiPswd);
                    }
                } catch (Exception ex) {
                    raiseException(ex);
                }
            }
        }
    }


    public void finishEConduitEMVTransaction(String resultString, boolean isReturn) {
        if (progress != null && progress.isShowing()) {
            // The dialog is not dismissed here. The handler is signalled, and only when the dialog
            // is showing.
            messageHandler.sendEmptyMessage(28);
        }

        double tenderAmount = 0.0;
        double gratuityAmount = 0.0;
        String cardNumber = "";
        String status;
        String result;
        String authCode;
        String refId;
        String cardType;
        String errorMessage = "";
        String responseData;
        String signatureData;
        String pinDebitMessage;

        if (resultString == null || resultString.isEmpty()) {
            showMessageDialog(getLiteral("Credit Card Error"), getLiteral("Problem Receiving Response from Terminal"), getLiteral("OK"), 18, 0);
        } else {
            result = Utility.getElement("Result", resultString);
            authCode = Utility.getElement("AuthCode", resultString);
            refId = Utility.getElement("RefID", resultString);
            tenderAmount = Utility.getDoubleElement("AmountString", resultString);

            // Returns come back as positive amounts and are negated here so the tender reduces the
            // order.
            if (isReturn) {
                tenderAmount = tenderAmount * -1.0;
            }

            gratuityAmount = Utility.getDoubleElement("GratuityAmountString", resultString);
            // Only positive amounts have the gratuity taken out. For example, 25.00 with 5.00
            // gratuity tenders 20.00, while returns, already negated, keep their full amount.
            if (gratuityAmount > 0.001 && tenderAmount > 0.0) {
                tenderAmount = tenderAmount - gratuityAmount;
            }
            cardType = Utility.getElement("CardType", resultString);
            cardNumber = Utility.getElement("AcctNumber", resultString);
            responseData = Utility.getElement("ResponseData", resultString);
            signatureData = Utility.getElement("SignatureData", resultString);
            pinDebitMessage = Utility.getElement("ErrorMessage", resultString);
            if (!result.contains("Approved")) {
                showMessageDialog(getLiteral("Credit Card Error"), pinDebitMessage, getLiteral("OK"), 18, 0);

                viewCurrentOrder();
            } else {
                // resultString is reused for the card-type lookup. Every field needed from the
                // terminal reply has already been read above.
                resultString = serverConnector.getEMVCardTypeInfo(cardType);

                status = Utility.getElement("Status", resultString);
                // When the lookup status is not OK, no tender is added and no message is shown.
                if (status != null && status.contains("OK")) {
                    // Any of these markers means no usable tender mapping, even when the status is
                    // OK.
                    if (resultString.contains("UNKNOWN") || resultString.contains("EXPIRED") || resultString.contains("INVALID") || resultString.contains("NOT_FOUND")) {
                        errorMessage = pinDebitMessage;

                        showMessageDialog(getLiteral("Credit Card Error"), errorMessage, getLiteral("OK"), 18, 0);
                    } else {
                        // errorMessage holds the tender code here, not a message.
                        errorMessage = Utility.getElement("TenderCode", resultString);
                        if (errorMessage == null || errorMessage.isEmpty()) {
                            showMessageDialog(getLiteral("Credit Card Error"), getLiteral("Credit Card Type not recognized"), getLiteral("OK"), 18, 0);
                        } else {
                            TenderCode theTender = new TenderCode(errorMessage);
                            String authorization = authCode;
                            // A tender of type "B" with no authorization code is recorded with
                            // "PinDebit" so the tender always has an authorization value.
                            if (theTender.tenderType.equalsIgnoreCase("B") && authorization.isEmpty()) {
                                authorization = "PinDebit";
                            }
                            addEMVTender(theTender, false, tenderAmount, gratuityAmount, cardNumber, authorization, refId, responseData, signatureData, false, "EConduitEMV");
                        }
                    }
                }
            }
        }
    }

    @Override
    public String getTriPOSTerminal() {
        String tripos = "";
        if (hasTriPOSEMV()) {
            // This cast holds only because hasTriPOSEMV() gates it. Otherwise an empty string is
            // returned.
            TriPOSEMVCardTenderScreenGP triPOS = (TriPOSEMVCardTenderScreenGP) cardScreen;
            tripos = triPOS.getTriPOSTerminal();
        }

        return tripos;
    }

    @Override
    public void startTriPOSEMVTransaction(double cardAmount, double tipAmount, String additionalData, boolean cashBackSelProduct, boolean finishTriPosEMVSaleToForceTender, Vector partialApprovalResponse, String amexProductId, String comboChoiceId, String tipMode, String creationDate, String enableCompleteWithTip, String saleOption) {
        // Clears the waiting flag before a new terminal request starts.
        isWaitingOnTerminalResponse = false;
        // Arguments pass by position, so cashBackSelProduct arrives as convertAmountToPin,
        // partialApprovalResponse as cardTaxAmounts and amexProductId as cardNumber. Reordering
        // either parameter list silently changes what reaches the server.
        processTriPOSEMVTransaction(cardAmount, tipAmount, additionalData, cashBackSelProduct, finishTriPosEMVSaleToForceTender, partialApprovalResponse, amexProductId, comboChoiceId, tipMode, creationDate, enableCompleteWithTip, saleOption);
    }

    public void processTriPOSEMVTransaction(double posAmount, double posTipAmount, String additionalDataXML, boolean convertAmountToPin, boolean acceptAnyMessage, Vector cardTaxAmounts, String cardNumber, String comboChoiceId, String tipMode, String creationDate, String enableCompleteWithTip, String saleOption) {
        //if auth then bypass the over max change
        if (currentOrder != null) {
            // A PREAUTH request skips the over-max-change check, since it only authorizes.
            if (overMaxChangeEMV(posAmount) && (additionalDataXML == null || !additionalDataXML.contains("PREAUTH"))) {
                warnOverMaxChange();
            } else {
                isWaitingOnTerminalResponse = false;

                if (progress != null && !progress.isShowing()) {
                    // A new dialog is only built when an existing one is not already on screen.
                    progress = new ProgressDialog(this);
                    progress.setTitle(getLiteral("Waiting.."));
                    progress.setCancelable(false);
                    progress.setIndeterminate(true);
                    progress.setMessage(getLiteral("Waiting on Terminal Response . . ."));

                    progress.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialogInterface) {
                        }
                    });

                    progress.show();
                }

                //send tender to server
                try {
                    // The order is saved first only when there is no additional data or it is a
                    // PREAUTH or EBT request. Any other additional data is sent with whatever
                    // order number the order already has.
                    if (currentOrder.orderNumber == 0 && (additionalDataXML == null || additionalDataXML.isEmpty() || (additionalDataXML != null && (additionalDataXML.contains("PREAUTH") || additionalDataXML.contains("EBT"))))) {
                        String orderXml = serverConnector.saveEMVOrder(currentOrder.toXml(), currentUser.id, currentUser.till);
                        orderXml = Utility.getElement("Order", orderXml);
                        currentOrder = new Order(orderXml, true);
                    }

                    DecimalFormat formatter = new DecimalFormat("000");
                    //we have to subtract one because the line has been added already but we need one time for this tendering
                    String reference = currentOrder.orderNumber + formatter.format(currentOrder.nextLineNumber - 1);

                    // The refund path sends neither tip nor additional data.
                    if (posAmount > 0.0001) {
                        if (additionalDataXML != null && additionalDataXML.contains("PREAUTH")) {
                            serverConnector.processTriPOSAuthorization(posAmount, posTipAmount, "" + reference, additionalDataXML, currentUser.id, currentShift, currentOrder.toXml(), cardNumber);
                        } else {
                            serverConnector.processTriPOSSale(posAmount, posTipAmount, convertAmountToPin, acceptAnyMessage, additionalDataXML, "" + reference, cardNumber, cardTaxAmounts, comboChoiceId, tipMode, creationDate, enableCompleteWithTip, saleOption);
                        }
                    } else {
                        serverConnector.processTriPOSRefund(posAmount, "" + reference, cardNumber);
                    }
                } catch (Exception ex) {
                    raiseException(ex);
                }
            }
        }
    }

    public void finishTriPOSEMVTransaction(String resultString, boolean isTriPOSVoid) {
        String result = "";
        String authCode = "";
        String refId = "";
        double tenderAmount = 0.0;
        String cardNumber = "";
        String cardType = "";
        String pinDebitMessage = "";
        String errorMessage;
        String status;
        String responseData;
        String transactionType;
        String accountType;
        String language;
        String terminalID;
        String transactionID;
        String networkTransactionID;
        boolean isDebitCard;
        String paymentType;
        boolean isEBT = false;
        String cardHolderName = "";
        String entryMode = "";
        boolean pinVerified = false;
        String applicationId = "";
        String applicationName = "";
        String cryptogram = "";
        String cardLogo = "";
        String expiryMonth = "";
        String expiryYear = "";
        String tokenId = "";
        String ebtBalanceMessage = "";
        boolean serviceFeeRemovedFromOrder = false;
        double serviceFee = 0.0;
        double serviceFeeTendered = 0.0;
        double notTenderedFee = 0.0;

        if (progress != null && progress.isShowing()) {
            // Dismissed directly, before any message dialog is shown.
            progress.dismiss();
        }

        if (resultString == null || resultString.isEmpty()) {
            showMessageDialog(getLiteral("Credit Card Error"), getLiteral("Problem Receiving Response from Terminal"), getLiteral("OK"), 18, 0);
        } else {
            result = Utility.getElement("Result", resultString);
            authCode = Utility.getElement("AuthCode", resultString);
            refId = Utility.getElement("RefID", resultString);
            double originalAmountString = Utility.getDoubleElement("OriginalAmount", resultString);
            double amountString = Utility.getDoubleElement("ApprovedAmount", resultString);
            serviceFee = Utility.getDoubleElement("ServiceFeeAmount", resultString);
            serviceFeeTendered = Utility.getDoubleElement("ServiceFeeTendered", resultString);
            isDebitCard = Utility.getBooleanElement("DebitCard", resultString);

            tenderAmount = amountString;

            // An approved amount below the requested amount on a non-void means a partial
            // approval. The service fee is then treated as taken off the order, and from here on
            // it is left out of the response data.
            if (!isTriPOSVoid && (amountString < originalAmountString)) {
                serviceFeeRemovedFromOrder = true;
                if (isUsingServiceFees()) {
                    notTenderedFee = getNotTenderedServiceFee();

                    // The shortfall is rounded to cents before the exact comparison with the
                    // unpaid fee. For example, original 103.50 and approved 100.00 give 3.50,
                    // which must equal notTenderedFee exactly for the warning to be skipped.
                    double amountTendered = Math.round((originalAmountString - amountString) * 100.0) / 100.0;
                    if (isDebitCard && notTenderedFee > 0.0 && amountTendered == notTenderedFee) {
                        //dont show they are doing a debit
                    } else {
                        //not entirely paid by debit so show warning
                        errorMessage = getLiteral("Authorized Amount was less than Tendered Amount. Service Fee was removed and the Tendered Amount adjusted.");
                        showMessageDialog(getLiteral("Credit Card Error"), errorMessage, getLiteral("OK"), 18, 0);
                    }
                }
            }

            double gratuityAmount = Utility.getDoubleElement("GratuityAmount", resultString);
            // The tender excludes the gratuity, so approved 60.00 with gratuity 10.00 records a
            // 50.00 tender plus 10.00 gratuity. Refunds (amount 0 or less) keep the full amount.
            if (gratuityAmount > 0.001 && amountString > 0.0) {
                tenderAmount = amountString - gratuityAmount;
            }
            cardType = Utility.getElement("CardType", resultString);
            cardNumber = Utility.getElement("AcctNumber", resultString);
            cardLogo = Utility.getElement("CardLogo", resultString);
            expiryMonth = Utility.getElement("ExpiryMonth", resultString);
            expiryYear = Utility.getElement("ExpiryYear", resultString);
            tokenId = Utility.getElement("TokenId", resultString);
            responseData = Utility.getElement("ResponseData", resultString);
            paymentType = Utility.getElement("PaymentType", resultString);
            isEBT = paymentType != null && paymentType.contains("Ebt");
            cardHolderName = Utility.getElement("CardHolderName", resultString);
            entryMode = Utility.getElement("EntryMode", resultString);
            pinVerified = Utility.getBooleanElement("PinVerified", resultString);
            applicationId = Utility.getElement("ApplicationId", resultString);
            applicationName = Utility.getElement("ApplicationName", resultString);
            cryptogram = Utility.getElement("Cryptogram", resultString);
            transactionType = Utility.getElement("TransactionType", resultString);
            accountType = Utility.getElement("AccountType", resultString);
            language = Utility.getElement("Language", resultString);
            terminalID = Utility.getElement("TerminalId", resultString);
            transactionID = Utility.getElement("TransactionId", resultString);
            networkTransactionID = Utility.getElement("NetworkTransactionId", resultString);
            ebtBalanceMessage = Utility.getElement("EbtBalanceMessage", resultString);

            // The tender's response data is extended with the terminal details so they are stored
            // with the tender.
            responseData += "<PaymentType>" + paymentType + "</PaymentType>";
            responseData += "<DebitCard>" + isDebitCard + "</DebitCard>";
            responseData += "<ApprovedAmount>" + amountString + "</ApprovedAmount>";
            responseData += "<GratuityAmount>" + gratuityAmount + "</GratuityAmount>";
            responseData += "<TransactionType>" + transactionType + "</TransactionType>";
            responseData += "<CardHolderName>" + cardHolderName + "</CardHolderName>";
            responseData += "<EntryMode>" + entryMode + "</EntryMode>";
            responseData += "<PinVerified>" + pinVerified + "</PinVerified>";
            responseData += "<ApplicationId>" + applicationId + "</ApplicationId>";
            responseData += "<ApplicationName>" + applicationName + "</ApplicationName>";
            responseData += "<AccountType>" + accountType + "</AccountType>";
            responseData += "<Language>" + language + "</Language>";
            responseData += "<Cryptogram>" + cryptogram + "</Cryptogram>";
            responseData += "<ResultCode>" + result + "</ResultCode>";
            if (isEBT) {
                responseData += "<EbtBalanceMessage>" + ebtBalanceMessage + "</EbtBalanceMessage>";
            }

            if (!serviceFeeRemovedFromOrder && serviceFee > 0.0) {
                responseData += "<ServiceFeeAmount>" + serviceFee + "</ServiceFeeAmount>";
            }

            pinDebitMessage = Utility.getElement("ErrorMessage", resultString);
            // A "Failed" result keeps the terminal's ErrorMessage text. Cancellations get fixed
            // wording, and any other result code is shown as is.
            if (!result.contains("Approved")) {
                if (result.contains("Cancelled")) {
                    pinDebitMessage = getLiteral("Cancelled by User");
                } else if (result.contains("CardRemoved")) {
                    pinDebitMessage = getLiteral("Cancelled - Card Removed by User");
                } else if (!result.contains("Failed")) {
                    pinDebitMessage = result;
                }

                showMessageDialog(getLiteral("Credit Card Error"), pinDebitMessage, getLiteral("OK"), 18, 0);

                // notTenderedFee is only nonzero when the partial-approval branch above ran. A
                // declined partial approval therefore puts the fee back and recalculates taxes
                // before the order is shown again.
                if (isUsingServiceFees() && notTenderedFee > 0.0) {
                    //readd the service fee as part of the cancellation process
                    double serviceFeeToReadd = notTenderedFee;

                    updateOrderServiceFee(serviceFeeToReadd, 0.0);

                    currentOrder = calculateTaxes(currentOrder);
                }

                viewCurrentOrder();

                // A declined EBT attempt is still recorded. It is sent as a tender for the
                // original amount, its slip is printed, and then it is saved with amount 0 and
                // status "V".
                if (isEBT && !result.contains("Approved")) {
                    Order holdOrder = new Order(currentOrder.toXml(), true);

                    calculateTaxes(holdOrder);
                    TenderCode ebtTender = null;
                    if (paymentType.compareToIgnoreCase("EbtCashBenefit") == 0) {
                        //cash
                        ebtTender = getEbtCashTender();
                    } else if (paymentType.compareToIgnoreCase("EbtFoodStamp") == 0) {
                        //card
                        ebtTender = getEbtCardTender();
                    }

                    Date creationDateTime = new Date();
                    String printerName = "";
                    if (orderPrinter != null) {
                        printerName = orderPrinter.getPrinterName();
                    }

                    String managerId = "";
                    if (currentManager != null) {
                        managerId = currentManager.id;
                    }

                    resultString = serverConnector.processEMVTender(currentUser.id, currentUser.till, currentOrder.toXml(), ebtTender.code, originalAmountString, "", "", "", responseData, managerId, creationDateTime.getTime(), "TriPOSEMV", printerName);

                    Order newOrder = new Order(resultString, true);

                    try {
                        if (newOrder.tenderings == null) {
                            newOrder.tenderings = new ArrayList();
                        }

                        // The last tender on the returned order is taken to be the one
                        // processProcessEMVTender just created, so its response data is replaced
                        // with the extended block built above.
                        Tender theTender = newOrder.tenderings.get(newOrder.tenderings.size() - 1);
                        theTender.responseData = responseData;
                        newOrder.tenderings.set(newOrder.tenderings.size() - 1, theTender);

                        // cardSlipPrintData holds the slip only while printing. It is cleared on
                        // success and in the catch, so no slip is left over for a later print.
                        String printDataXML = cardSlipPrintData = serverConnector.printCardSlip(newOrder.toXml(), newOrder.orderNumber, theTender.id, printerName);

                        orderPrinter.printOrder(printDataXML);

                        cardSlipPrintData = "";

                        theTender.amount = 0;
                        theTender.status = "V";
                        newOrder.tenderings.set(newOrder.tenderings.size() - 1, theTender);

                        saveOrder(newOrder);
                    } catch (Exception ex) {
                        raiseException(ex);

                        cardSlipPrintData = "";
                    }
                }
            } else {
                // After an approved partial payment, a debit card clears the unpaid fee. Otherwise
                // the fee is recalculated on the approved amount only.
                if (serviceFeeRemovedFromOrder && isUsingServiceFees()) {
                    notTenderedFee = getNotTenderedServiceFee();

                    if (isDebitCard && notTenderedFee > 0.0) {
                        //all of the service fee got tendered so remove from order for service charge
                        updateOrderServiceFee(notTenderedFee, 0.0);
                    } else if (notTenderedFee > 0.0) {
                        //only some or none got tendered so adjust service fee accordingly
                        double newServiceFee = calculateServiceFee(amountString);

                        updateOrderServiceFee(notTenderedFee, newServiceFee);
                    }
                }

                // Mastercard, Visa and any non-debit payment type are looked up by the reported
                // card type. Other debit cards use the "Debit" entry.
                if (cardType.contains("MC") || cardType.contains("VI") || !paymentType.equalsIgnoreCase("Debit")) {
                    resultString = serverConnector.getEMVCardTypeInfo(cardType);
                } else {
                    //pin debit
                    resultString = serverConnector.getEMVCardTypeInfo("Debit");
                }

                status = Utility.getElement("Status", resultString);

                if (!cardNumber.isEmpty()) {
                    cardNumber.replace("X", "");
                }

                //check for save token from tripos and update the customer record
                if (usingTriPOSCredsOnFile() && tokenId != null && !tokenId.isEmpty() && currentOrder != null && currentOrder.customer != null) {
                    String customerCode = currentOrder.customer.code;
                    if (currentOrder.customer.extendedData == null || currentOrder.customer.extendedData.isEmpty()) {
                        //no cached tokens yet
                        String xmlTokens = "<CardLogo>" + cardLogo + "</CardLogo>";
                        xmlTokens += "<AcctNumber>" + cardNumber + "</AcctNumber>";
                        xmlTokens += "<ExpiryMonth>" + expiryMonth + "</ExpiryMonth>";
                        xmlTokens += "<ExpiryYear>" + expiryYear + "</ExpiryYear>";
                        xmlTokens += "<TokenId>" + tokenId + "</TokenId>";

                        try {
                            // A failure to save the token does not stop the tender from being
                            // recorded.
                            updateCustomerExtended(customerCode, xmlTokens, networkTransactionID);
                        } catch (Exception ex) {
                        }
                    } else if (networkTransactionID != null && !networkTransactionID.isEmpty()) {
                        updateCustomerExtended(customerCode, currentOrder.customer.extendedData, networkTransactionID);
                    }
                }

                // EBT payments do not depend on the card-type lookup status and take their tender
                // code from the EBT cash or food stamp settings below.
                if ((status != null && status.contains("OK")) || paymentType.compareToIgnoreCase("EbtCashBenefit") == 0 || paymentType.compareToIgnoreCase("EbtFoodStamp") == 0) {
                    if (paymentType.compareToIgnoreCase("EbtCashBenefit") != 0 && paymentType.compareToIgnoreCase("EbtFoodStamp") != 0) {
                        if (resultString.contains("UNKNOWN") || resultString.contains("EXPIRED") || resultString.contains("INVALID") || resultString.contains("NOT_FOUND")) {
                            errorMessage = getLiteral("EMVCardTypes - Tender Code not Found for Card Type") + " " + cardType;

                            showMessageDialog(getLiteral("Credit Card Error"), errorMessage, getLiteral("OK"), 18, 0);
                        } else {
                            errorMessage = Utility.getElement("TenderCode", resultString);
                            if (errorMessage == null || errorMessage.isEmpty()) {
                                showMessageDialog(getLiteral("Credit Card Error"), getLiteral("Credit Card Type not recognized"), getLiteral("OK"), 18, 0);
                            } else {
                                TenderCode theTender = new TenderCode(errorMessage);
                                // When the order carries a pre-tip, it is added as its own tender
                                // under the same tender code before the card tender. When the
                                // pre-tip equals the whole tender amount, that amount is used.
                                if (!transactionType.contains("Sale Completion")) {

                                    double preTipAmount = 0.0;
                                    if (currentOrder.preTipAmount != 0.0) {
                                        if (currentOrder.preTipAmount != tenderAmount) {
                                            //subtract off any pre tip so we can add in the pre tip as a seperate tender
                                            preTipAmount = currentOrder.preTipAmount;
                                        } else {
                                            preTipAmount = tenderAmount;
                                        }
                                    }

                                    if (preTipAmount != 0.0) {
                                        addPreTipTender(preTipAmount, theTender.code);
                                    }

                                    addEMVTender(theTender, false, tenderAmount, gratuityAmount, cardNumber, authCode, refId, responseData, "", false, "TriPOSEMV");
                                } else {
                                    //requires completion, the tender just added is the last one on the order
                                    addEMVTender(theTender, false, gratuityAmount, 0.0, cardNumber, authCode, refId, responseData, "", true, "TriPOSEMV");
                                    Tender firstTender = null;
                                    if (currentOrder != null && currentOrder.tenderings != null) {
                                        firstTender = currentOrder.tenderings.get(currentOrder.tenderings.size() - 1);
                                        //mark the tender as done
                                        firstTender.status = "G";

                                        //we also have to copy the response data up to the previous tender
                                        Tender tdr = currentOrder.tenderings.get(currentOrder.tenderings.size() - 2);
                                        tdr.responseData = responseData;
                                    }

                                    //add the tip as a cash tender
                                    double tipAmount = -1.0 * gratuityAmount;
                                    try {
                                        Date tenderTime = new Date();
                                        Tender t = new Tender(getPrimaryCashCode().code, tipAmount);
                                        t.status = "T";
                                        t.user = currentUser.id;
                                        t.masterId = firstTender.id;
                                        // Created one millisecond after now, so the tip line sorts
                                        // after the card tender it belongs to.
                                        t.created = new Date().getTime() + 1;
                                        t.origin = firstTender.origin;

                                        currentOrder.tenderings.add(t);
                                    } catch (Exception ex) {
                                        raiseException(ex);
                                    }

                                    // The order is written to the server and read back, so
                                    // currentOrder carries server-assigned ids. Failures here are
                                    // ignored and the local copy is kept.
                                    try {
                                        String orderXML = currentOrder.toXml();
                                        serverConnector.updateOrder(orderXML, currentUser.id, currentShift);
                                        orderXML = serverConnector.getOrder(currentOrder.orderNumber, true);
                                        currentOrder = new Order(orderXML, true);
                                    } catch (Exception ex) {
                                    }

                                    //kick the order tenderAdded method
                                    tenderAdded(false);
                                }
                            }
                        }
                    } else {
                        TenderCode theTender = null;
                        if (paymentType.compareToIgnoreCase("EbtCashBenefit") == 0) {
                            //cash
                            theTender = getEbtCashTender();
                        } else if (paymentType.compareToIgnoreCase("EbtFoodStamp") == 0) {
                            //card
                            theTender = getEbtCardTender();
                        }

                        addEMVTender(theTender, false, tenderAmount, gratuityAmount, cardNumber, authCode, refId, responseData, "", false, "TriPOSEMV");
                    }
                }
            }
        }
    }
}
