package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.ConfirmationDialogGP;
import Mobile.Android.GraphicsProviderBase;
import Mobile.Android.OrderPrinterBase;
import Mobile.Android.POSSaveScreen;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.ReceiptOptionsScreenBase;
import Mobile.Android.SMSReceiptScreenBase;
import Mobile.Android.Utility;
import QuasaLix.CompanySetupInfo;
import QuasaLix.Order;
import QuasaLix.Tender;
import QuasaLix.TenderCode;
import QuasaLix.User;
import android.app.ProgressDialog;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;
import java.util.Date;

public class AccuPOS extends AppCompatActivity implements AccuPOSCore {

    POSSocketConnector serverConnector = null;
    User currentUser = null;
    public Order currentOrder = null;
    int nextLineNumber = 1;
    POSSaveScreen saveScreen = null;
    ReceiptOptionsScreenBase receiptOptionsScreen = null;
    SMSReceiptScreenBase smsReceiptScreen = null;
    GraphicsProviderBase graphicsProvider = null;
    ConfirmationDialogGP confirmationDialog = null;
    ProgressDialog progress = null;
    Handler messageHandler = null;
    OrderPrinterBase orderPrinter = null;
    public boolean addingTips=false;
    public boolean isSaving=false;
    public boolean isWaitingOnTerminalResponse=false;
    String cardSlipPrintData="";
    public boolean usingTables=false;
    public boolean isClosing=false;
    String currentShift=null;
    User currentManager=null;

    CompanySetupInfo companySetup=null;

    /**
     * Handles the terminal's authorization reply. A PREAUTHFULL tender code splits into approved,
     * where the amount is tendered and completion is requested, and failed. Any other code either
     * offers Save or Add Items on approval, or reports the failure. tenderCode must not be null.
     */
    public void finishTriPOSAuthorization(String PaymentResponseXml, String tenderCode)
    {
        // Cleared before the empty check so a slip from an earlier transaction never survives this
        // call.
        cardSlipPrintData = "";
        if (PaymentResponseXml == null || PaymentResponseXml.isEmpty())
            return;

        String result = Utility.getElement("Result",PaymentResponseXml);
        double tenderTotal = Utility.getDoubleElement("TenderTotal",PaymentResponseXml);
        double preAuthAmount = Utility.getDoubleElement("PreAuthAmount",PaymentResponseXml);
        double originalAmount = Utility.getDoubleElement("OriginalAmount",PaymentResponseXml);
        double serviceFeeAmount = Utility.getDoubleElement("ServiceFeeAmount",PaymentResponseXml);
        boolean isDebitCard = Utility.getBooleanElement("DebitCard",PaymentResponseXml);

        if (tenderCode.contains("PREAUTHFULL") && result.contains("Approved"))
        {
            // Stays true until the completion reply is approved in finishTriPOSAuthCompletion, or
            // a failure branch clears it.
            isWaitingOnTerminalResponse=true;
            String orderXML = Utility.getElement("Order",PaymentResponseXml);
            currentOrder = new Order(orderXML, true);
            // Kept so the order can be fetched again if processPreAuthCardTender leaves
            // currentOrder null.
            int tempOrderNumber=currentOrder.orderNumber;
            if (preAuthAmount < originalAmount)
            {
                if (isUsingServiceFees())
                {
                    double serviceFeeAmountNotTendered = getNotTenderedServiceFee();
                    double difference = originalAmount - preAuthAmount;
                    // Round difference to 2 decimal places
                    difference = Math.round(difference * 100.0) / 100.0;
                    // The warning is skipped only on a debit card when the shortfall exactly
                    // equals the untendered service fee. For example, original 52.00, authorized
                    // 50.00 and fee 2.00 means the gap is only the fee, so no dialog appears.
                    if (!isDebitCard || serviceFeeAmountNotTendered<=0 || difference!=serviceFeeAmountNotTendered )
                        showMessageDialog(getLiteral("Credit Card Error"), getLiteral("Authorized Amount was less than Tendered Amount. Tendered Amount was adjusted."), getLiteral("OK"), 18, 0);
                }
                // A debit card's untendered fee is updated with 0. Otherwise it is updated with
                // the fee calculated on the authorized amount.
                if(isUsingServiceFees()){
                    double serviceFeeAmountNotTendered=getNotTenderedServiceFee();
                    if (isDebitCard && serviceFeeAmountNotTendered>0)
                    {
                        updateOrderServiceFee(serviceFeeAmountNotTendered,0);
                    }
                    else {
                        if (serviceFeeAmountNotTendered>0)
                            updateOrderServiceFee(serviceFeeAmountNotTendered, calculateServiceFee(preAuthAmount));
                    }
                }
            }
            // An unrecognized card type only shows a dialog. The authorized amount is still
            // tendered below.
            String creditCardInfo = serverConnector.getEMVCardTypeInfo(currentOrder.preAuthCode);
            creditCardInfo = Utility.getElement("TenderCode",creditCardInfo);
            if (creditCardInfo!=null && !creditCardInfo.isEmpty())
            {
                TenderCode currentTenderCode = new TenderCode(creditCardInfo);
                double tip=0;
                if (currentOrder.preTipAmount!=0)
                {
                    if (currentOrder.preTipAmount != preAuthAmount)
                        tip = currentOrder.preTipAmount;
                    else
                        tip = preAuthAmount;
                }
                if (tip != 0)
                {
                    addPreTipTender(tip,currentTenderCode.code);
                    // A zero authorization records only the pre-tip tender and skips the card
                    // tender and the completion request.
                    if (preAuthAmount == 0)
                    {
                        tenderAdded(false);
                        return;
                    }
                }
            }
            else
                showMessageDialog(getLiteral("Credit Card Error"), getLiteral("Credit Card Type not recognized"), getLiteral("OK"), 18, 0);

            processPreAuthCardTender(preAuthAmount);

            if (tenderCode.contains("PREAUTHFULL")) {
                if(currentOrder==null)
                {
                    try {
                        String orderXml=serverConnector.getOrder(tempOrderNumber, true);
                        currentOrder=new Order(orderXml,true);
                    }catch (InterruptedException e){
                        raiseException(e);
                    }
                }
                // Builds the first line key as orderNumber*1000 plus the line index. Order 57 with
                // nextLineNumber 4 gives index 3 and "57003". This assumes fewer than 1000 lines.
                int startLineIndex = currentOrder.nextLineNumber - 1;
                String firstLine = "" + (currentOrder.orderNumber * 1000 + startLineIndex);

                // Passes the authorized amount less what the terminal reports as already tendered.
                // For example, 50.00 - 30.00 asks for 20.00.
                processTriPOSAuthCompletion(currentOrder, preAuthAmount-tenderTotal, 0, serviceFeeAmount,firstLine);
            }
        }
        else if (tenderCode.contains("PREAUTHFULL"))
        {
            isWaitingOnTerminalResponse=false;
            messageHandler.sendEmptyMessage(28);
            String errorMessage = "";
            // "Failed" results get an empty suffix. Other unlisted results are shown as received.
            if (result.contains("Cancelled"))
                errorMessage = getLiteral("Cancelled by User");
            else if (result.contains("CardRemoved"))
                errorMessage = getLiteral("Cancelled - Card Removed by User");
            else if (!result.contains("Failed"))
                errorMessage = result;
            showMessageDialog(getLiteral("Authorization Failed"), getLiteral("Credit Card Authorization Failed") + " - " + errorMessage, getLiteral("OK"), 18, 0);
            // Nothing was authorized, so the untendered fee is updated with 0.
            if (isUsingServiceFees())
            {
                double serviceFeeAmountNotTendered=getNotTenderedServiceFee();
                if (serviceFeeAmountNotTendered>0)
                    updateOrderServiceFee(serviceFeeAmountNotTendered,0);
            }
            viewCurrentOrder();
        }
        else if (result.contains("Approved")) {
            if (!tenderCode.contains("PREAUTHFULL")) {
                if (progress!=null && progress.isShowing()) messageHandler.sendEmptyMessage(28);
            }
            String orderXML = Utility.getElement("Order",PaymentResponseXml);
            currentOrder = new Order(orderXML, true);

            showPrimaryTab();

            if(graphicsProvider!=null) {

                // Save either asks saveScreen for an order identifier, or saves, clears the sale
                // and goes back.
                View.OnClickListener showSaveListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isSaving=true;
                        if (usingTables && currentOrder.table == null || currentOrder.table.length() == 0) {
                            saveScreen.getOrderIdentifier(currentOrder);
                            confirmationDialog.dismiss();
                        }
                        else {
                            saveCurrentOrder();
                            confirmationDialog.dismiss();
                            clearSale();
                            backAction();
                        }
                    }
                };
                // Add Items only closes the dialog and leaves the order current.
                View.OnClickListener addItemsListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmationDialog.dismiss();

                    }
                };

                showConfirmationDialog(getLiteral("Card Pre Authorization was Successful"), getLiteral("Please Save Order or Continue Adding Items"), getLiteral("Save"), getLiteral("Add Items"), showSaveListener, addItemsListener);
            }
        }
        else if (!result.contains("Approved"))
        {
            isWaitingOnTerminalResponse=false;
            if (progress!=null && progress.isShowing()) messageHandler.sendEmptyMessage(28);
            String errorMessage = "";
            // Unlike the PREAUTHFULL branch, a "Failed" result is shown as received here.
            if (!result.contains("Cancelled"))
            {
                if (!result.contains("CardRemoved"))
                    errorMessage = result;
                else
                    errorMessage = getLiteral("Cancelled - Card Removed by User");
            }
            else
                errorMessage = getLiteral("Cancelled by User");
            showMessageDialog(getLiteral("Pre Authorization Failed"), getLiteral("Credit Card Pre Authorization Failed") + " - " + errorMessage, getLiteral("OK"), 18, 0);
            viewCurrentOrder();
        }
    }

    /**
     * Handles the terminal's completion reply. An empty reply only shows a dialog. An approved
     * reply reloads the order, records the gratuity or updates the last tender, saves to the
     * server, prints the slip and clears the sale.
     */
    public void finishTriPOSAuthCompletion(String PaymentResponseXml){
        if (PaymentResponseXml == null || PaymentResponseXml.isEmpty())
            showMessageDialog(getLiteral("Credit Card Error"), getLiteral("Problem Receiving Response from Terminal"), getLiteral("OK"), 18, 0);
        else
        {
            String Result = Utility.getElement("Result",PaymentResponseXml);
            String AuthCode = Utility.getElement("AuthCode",PaymentResponseXml);
            String ReferenceId = Utility.getElement("RefID",PaymentResponseXml);
            double ApprovedAmount = Utility.getDoubleElement("ApprovedAmount",PaymentResponseXml);
            double GratuityAmount = Utility.getDoubleElement("GratuityAmount",PaymentResponseXml);
            double ServiceFeeTendered= Utility.getDoubleElement("ServiceFeeTendered",PaymentResponseXml);
            String CardType = Utility.getElement("CardType",PaymentResponseXml);
            String AcctNumber = Utility.getElement("AcctNumber",PaymentResponseXml);
            String PrintData = Utility.getElement("ResponseData",PaymentResponseXml);
            String PaymentType = Utility.getElement("PaymentType",PaymentResponseXml);
            boolean DebitCard = Utility.getBooleanElement("DebitCard",PaymentResponseXml);
            String cardHolderName = Utility.getElement("CardHolderName",PaymentResponseXml);
            String entryMode = Utility.getElement("EntryMode",PaymentResponseXml);
            boolean pinVerified = Utility.getBooleanElement("PinVerified", PaymentResponseXml);
            boolean signatureRequired = Utility.getBooleanElement("SignatureRequired", PaymentResponseXml);
            String applicationId = Utility.getElement("ApplicationId",PaymentResponseXml);
            String applicationName = Utility.getElement("ApplicationName",PaymentResponseXml);
            String TransactionType = Utility.getElement("TransactionType",PaymentResponseXml);
            // Response fields are appended as XML elements so the tender's responseData carries
            // them to the card slip. Values are not escaped, and a null string is written as
            // "null".
            PrintData = PrintData + "<ApprovedAmount>" + ApprovedAmount + "</ApprovedAmount>";
            PrintData = PrintData + "<GratuityAmount>" + GratuityAmount + "</GratuityAmount>";
            PrintData = PrintData + "<ServiceFeeAmount>" + ServiceFeeTendered + "</ServiceFeeAmount>";
            PrintData = PrintData + "<PaymentType>" + PaymentType + "</PaymentType>";
            PrintData = PrintData + "<DebitCard>" + DebitCard + "</DebitCard>";
            PrintData = PrintData + "<TransactionType>" + TransactionType + "</TransactionType>";
            PrintData = PrintData + "<CardHolderName>" + cardHolderName + "</CardHolderName>";
            PrintData = PrintData + "<EntryMode>" + entryMode + "</EntryMode>";
            PrintData = PrintData + "<PinVerified>" + pinVerified + "</PinVerified>";
            PrintData = PrintData + "<SignatureRequired>" + signatureRequired + "</SignatureRequired>";
            PrintData = PrintData + "<ApplicationId>" + applicationId + "</ApplicationId>";
            PrintData = PrintData + "<ApplicationName>" + applicationName + "</ApplicationName>";

            String errorMessage = Utility.getElement("ErrorMessage",PaymentResponseXml);
            if (!Result.contains("Approved"))
            {
                if (Result.contains("Cancelled"))
                    getLiteral("Cancelled by User");
                else if (Result.contains("CardRemoved"))
                    getLiteral("Cancelled - Card Removed by User");
                else if (Result.contains("Failed")){
                    showMessageDialog(getLiteral("TriPOS Authorization Completion Failed"), errorMessage, getLiteral("OK"), 18, 0);
                }
                else
                    showMessageDialog(getLiteral("Credit Card Error"), "Result Code: " + Result + " " + errorMessage, getLiteral("OK"), 18, 0);
                // Non-approved results return without touching currentOrder or
                // isWaitingOnTerminalResponse.
                return;
            }
            else{
                String OrderXML = Utility.getElement("Order",PaymentResponseXml);
                currentOrder = new Order(OrderXML, true);

                isWaitingOnTerminalResponse=false;
                if (progress!=null && progress.isShowing()) messageHandler.sendEmptyMessage(28);

                // Status must contain OK. Any of UNKNOWN, EXPIRED, INVALID or NOT_FOUND anywhere
                // in the reply counts as an unknown card type. A missing or non-OK Status ends the
                // method with no dialog, after currentOrder was already replaced.
                String creditCardInfo = serverConnector.getEMVCardTypeInfo(CardType);

                String statusFlag=Utility.getElement("Status",creditCardInfo);
                if (statusFlag!=null && statusFlag.contains("OK")) {
                    if (creditCardInfo.contains("UNKNOWN") || creditCardInfo.contains("EXPIRED") || creditCardInfo.contains("INVALID") || creditCardInfo.contains("NOT_FOUND")) {
                        showMessageDialog(getLiteral("Credit Card Error"), getLiteral("Tender Code not found. Check Card Types file for Card Type: ") + CardType, getLiteral("OK"), 18, 0);
                    }
                    else {
                        String tenderCodeXml = Utility.getElement("TenderCode", creditCardInfo);
                        if (tenderCodeXml != null && !tenderCodeXml.isEmpty()) {
                            TenderCode currentTenderCode = new TenderCode(tenderCodeXml);
                            double tip = GratuityAmount;
                            int retval = -1;
                            boolean paidInFullFlag;
                            // A positive gratuity adds a "G" tender and an offsetting negative
                            // cash "T" tender that net to zero. paidInFullFlag stays false. With
                            // no gratuity, the last existing tender takes the new response data
                            // and service fee instead.
                            if (tip > 0){
                                Tender newTender = new Tender(currentTenderCode.code, tip);
                                newTender.type = currentTenderCode.tenderType;
                                newTender.description = currentTenderCode.description;
                                newTender.user = currentUser.id;
                                newTender.id = 0;
                                newTender.newTender = true;
                                newTender.till = currentShift;
                                newTender.isChange = false;
                                newTender.code = currentTenderCode.code;

                                Date now = new Date();
                                newTender.created = now.getTime();
                                long lngNow = newTender.created;

                                String finishCode = "G";

                                newTender.status = finishCode;

                                String printData=PrintData;
                                if(printData!=null){
                                    newTender.responseData = printData;
                                }

                                if (AcctNumber != null && !AcctNumber.isEmpty()) {
                                    String zeroedCardNumber = zeroCardNumber(AcctNumber);
                                    newTender.cardNumber = zeroedCardNumber;
                                }
                                if (AuthCode != null && !AuthCode.isEmpty()) newTender.approval=AuthCode;

                                if (ReferenceId != null && !ReferenceId.isEmpty()) newTender.reference=ReferenceId;

                                if (currentManager != null) {
                                    newTender.managerId = currentManager.id;
                                }
                                if (currentOrder.tenderings == null)
                                    currentOrder.tenderings = new ArrayList<Tender>();

                                newTender.origin="TriPOSEMV";

                                String cardholderName=Utility.getElement("CardholderName",printData);
                                if (cardholderName!=null) newTender.cardHolder=cardholderName;

                                // -1 means the element is absent. Otherwise the gratuity is linked
                                // to the completed tender with that reference.
                                int tenderReference = Utility.getIntElement("TenderReference",printData);
                                if (tenderReference!=-1) newTender.masterId = findTriPOSAuthCompletedTender(tenderReference);

                                currentOrder.tenderings.add(newTender);

                                retval = currentOrder.tenderings.size() - 1;

                                if(currentOrder!=null && currentOrder.tenderings!=null){
                                    // Clears the response data of the tender just before the
                                    // gratuity, so the print data sits only on the gratuity
                                    // tender.
                                    Tender newTenderPosition0 = currentOrder.tenderings.get(currentOrder.tenderings.size() - 2);
                                    newTenderPosition0.responseData="";
                                }

                                // Negative cash tender offsetting the gratuity
                                Tender newTender1 = new Tender(getPrimaryCashCode().code, tip * -1);
                                // Created one millisecond after the gratuity so the two tenders'
                                // times stay distinct and ordered.
                                newTender1.status = "T";

                                newTender1.user = currentUser.id;
                                newTender1.masterId = newTender.id;

                                newTender1.created = now.getTime() + 1;
                                newTender1.reference = "T-" + newTender.reference;
                                newTender1.origin="TriPOSEMV";

                                currentOrder.tenderings.add(newTender1);
                                paidInFullFlag = false;
                            } else {
                                if (currentOrder != null && currentOrder.tenderings != null && currentOrder.tenderings.size() > 0) {
                                    Tender newTender = currentOrder.tenderings.get(currentOrder.tenderings.size() - 1);
                                    String printData=null;
                                    // An existing PrintData element is kept and appended after the
                                    // new fields; otherwise responseData is replaced outright.
                                    // responseData must not be null here.
                                    if (newTender.responseData.contains("<PrintData>") && newTender.responseData.contains("</PrintData>")) {
                                        printData =Utility.getElement("PrintData", newTender.responseData);
                                        newTender.responseData=PrintData;
                                        newTender.responseData += "<PrintData>" + printData + "</PrintData>";
                                    }else{
                                        newTender.responseData=PrintData;
                                    }
                                    newTender.serviceFeeAmount=ServiceFeeTendered;

                                    Log.d("AccuPOSMobile","Tender Reference: " + newTender.reference);
                                    currentOrder.tenderings.set(currentOrder.tenderings.size() - 1, newTender);
                                    Log.d("AccuPOSMobile","Tender : " + newTender.toXml());

                                    retval = currentOrder.tenderings.size() - 1;
                                }
                                paidInFullFlag = true;
                            }

                            // The XML is taken before the preAuth fields are cleared, so the saved
                            // copy still carries them. The cleared local fields only last until
                            // the order is rebuilt from the server reply. If the save throws,
                            // raiseException is called and the method carries on with the current
                            // order.
                            try {
                                String tenderingsInfo = currentOrder.toXml();
                                currentOrder.preAuthId = "";
                                currentOrder.preAuthApproval = "";
                                currentOrder.preAuthCode = "";
                                currentOrder.preAuthNumber = "";
                                currentOrder.preAuthExp = "";
                                currentOrder.preAuthHolder = "";
                                currentOrder.preAuthAmount = 0;
                                currentOrder.preAuthRecordNumber = "";

                                OrderXML = serverConnector.saveEMVOrder(tenderingsInfo, currentUser.id, currentUser.till);
                                OrderXML = Utility.getElement("Order", OrderXML);
                                currentOrder = new Order(OrderXML, true);

                            } catch (Exception ex) {
                                raiseException(ex);
                            }

                            // retval is first used as an index into the reloaded order's
                            // tenderings, then replaced by that tender's id for printCardSlip.
                            // Print failures are ignored.
                            if (tip!=0){
                                try {
                                    retval = currentOrder.tenderings.get(retval).id;

                                    String deviceName="";
                                    if (orderPrinter!=null)
                                        deviceName=orderPrinter.getPrinterName();
                                    cardSlipPrintData = serverConnector.printCardSlip(currentOrder.toXml(), currentOrder.orderNumber, retval, deviceName);
                                }catch(Exception e){
                                }
                            }

                            if (currentOrder.preAuthRecordNumber.contains("TriPOSEMV")) {
                                try {
                                    int tenderId = currentOrder.tenderings.get(retval).id;

                                    String deviceName="";
                                    if (orderPrinter!=null)
                                        deviceName=orderPrinter.getPrinterName();
                                    cardSlipPrintData = serverConnector.printCardSlip(currentOrder.toXml(), currentOrder.orderNumber, tenderId, deviceName);
                                }catch(Exception e){
                                }
                                tenderAdded(false, true);

                                // The slip is printed at once only on the gratuity path, then
                                // cleared so it is not printed again.
                                if (!paidInFullFlag && orderPrinter!=null) {
                                    if (cardSlipPrintData != null && cardSlipPrintData.length() > 0) {
                                        orderPrinter.printerStatus();
                                        orderPrinter.printOrder(cardSlipPrintData);
                                        cardSlipPrintData = "";
                                    }
                                }
                            }
                            else{
                                tenderAdded(false,paidInFullFlag);
                            }

                            // With no tip, the sale is left current when the receipt screens are
                            // absent or already showing, or while closing. A tip always clears the
                            // sale.
                            if (tip==0) {
                                if (receiptOptionsScreen == null || receiptOptionsScreen.isShowing()) {
                                    if (smsReceiptScreen == null || smsReceiptScreen.isShowing())
                                        return;
                                }
                                if (isClosing) return;
                            }

                            currentOrder = null;
                            clearSale();
                            if (!addingTips)
                                viewOrder();
                        } else
                            showMessageDialog(getLiteral("Credit Card Error"), getLiteral("Credit Card Type not recognized"), getLiteral("OK"), 18, 0);
                    }
                }
            }
        }
    }

    /**
     * Returns false until companySetup is loaded.
     */
    @Override
    public boolean usingTriPOSCredsOnFile(){
        if (companySetup!=null) return companySetup.credsOnFile; else return false;
    }

    /**
     * Progress is dismissed before the empty check so it closes even for an empty reply. The token
     * fields are stored on the customer's extended data, and failures are ignored.
     */
    public void finishTriPOSCreateToken(String PaymentResponseXml){
        if (progress!=null && progress.isShowing()) messageHandler.sendEmptyMessage(28);
        if (PaymentResponseXml == null || PaymentResponseXml.isEmpty()) return;

        String CardLogo = Utility.getElement("CardLogo", PaymentResponseXml);
        String AcctNumber = Utility.getElement("AcctNumber", PaymentResponseXml);
        String ExpMonth = Utility.getElement("ExpiryMonth", PaymentResponseXml);
        String ExpYear = Utility.getElement("ExpiryYear", PaymentResponseXml);
        String TokenId = Utility.getElement("TokenId", PaymentResponseXml);
        String CustomerCode = Utility.getElement("CustomerCode", PaymentResponseXml);

        String idPayload = "<CardLogo>" + CardLogo + "</CardLogo>";
        idPayload = idPayload + "<AcctNumber>" + AcctNumber + "</AcctNumber>";
        idPayload = idPayload + "<ExpiryMonth>" + ExpMonth + "</ExpiryMonth>";
        idPayload = idPayload + "<ExpiryYear>" + ExpYear + "</ExpiryYear>";
        idPayload = idPayload + "<TokenId>" + TokenId + "</TokenId>";

        try{
            updateCustomerExtended(CustomerCode, idPayload, "");
        }catch(Exception e){

        }
    }

    /**
     * Replaces every character but the last four with '0' and keeps the length. For example,
     * "123456789012" becomes "000000009012". Exactly four characters come back unchanged. Fewer
     * than four throws StringIndexOutOfBoundsException, and null throws NullPointerException.
     */
    public String zeroCardNumber(String cardNumber)
    {
        String zeroedCardNumber = "";
        int startpos = cardNumber.length() - 4;
        for (int i = 0; i < startpos; i++)
        {
            zeroedCardNumber+="0";
        }
        zeroedCardNumber+=cardNumber.substring(startpos);
        return zeroedCardNumber;
    }

}
