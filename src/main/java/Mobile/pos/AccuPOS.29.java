package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.EMVTerminalConnectorBase;
import Mobile.Android.OrderPrinterBase;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.SelectGiftItemsViewBase;
import Mobile.Android.SelectReprintOrderScreenBase;
import Mobile.Android.Utility;
import QuasaLix.CompanySetupInfo;
import QuasaLix.Order;
import QuasaLix.POSDataContainer;
import QuasaLix.Tender;
import QuasaLix.TenderCode;
import QuasaLix.User;
import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;
import java.util.Vector;

/**
 * Activity that prints receipts for the current order (main, gift, summarized, payment and refund
 * receipts) and checks tender amounts against maximum change limits.
 */
public class AccuPOS extends AppCompatActivity implements AccuPOSCore {
    POSSocketConnector serverConnector = null;
    POSDataContainer tenderCodesList = null;
    User currentUser = null;
    public Order currentOrder = null;
    SelectGiftItemsViewBase selectGiftItemsScreen = null;
    SelectReprintOrderScreenBase selectReprintOrderScreen = null;
    EMVTerminalConnectorBase emvTerminalConnector = null;
    OrderPrinterBase orderPrinter = null;
    boolean printerSelected = false;
    public boolean isPrinting = false;
    String currentShift = null;
    boolean printerOn = true;
    CompanySetupInfo companySetup = null;
    boolean isPaxTerminal = false;
    boolean isPaxHandheld = false;
    boolean printPaymentReceipt = true;
    /**
     * Zero turns off the check in overMaxChangeEMV; a negative value lets the new EMV amount count
     * in full.
     */
    double emvMaxChange = 0d;
    /**
     * While set, a completed print in printOrderConfirmed keeps printerSelected instead of
     * clearing it.
     */
    boolean printingPAXEMVSlip = false;

    boolean askEmailOpenOrder = false;

    /**
     * Prints an order receipt, then optional gift receipts and a summarized receipt. Any server or
     * printer status other than "OK" (case-insensitive) shows an error dialog and stops the
     * remaining prints.
     */
    @Override
    public void printOrderConfirmed(String dataToPrint, boolean printGiftReceipts, boolean printSummarizeReceipt) {
        appendTrack(Thread.currentThread().getStackTrace());

        // If the printer selection screen is shown, nothing prints now and the selection is reset.
        if (showSelectPrinterScreen(dataToPrint, printGiftReceipts, printSummarizeReceipt))
        {
            printerSelected = false;
            return;
        } else if (!printingPAXEMVSlip)
            printerSelected = false;

        String printerUsed = "";
        boolean local = false;
        boolean printSummarizedReceipt = false;
        if (orderPrinter != null) {
            printerUsed = orderPrinter.getPrinterName();
            local = orderPrinter.isLocal();
            printSummarizedReceipt = orderPrinter.printSummarizedReceipt();
        }

        String printerStatus = orderPrinter.printerStatus();
        if (!printerStatus.equalsIgnoreCase("OK")) {
            showMessageDialog(getLiteral("Error Printing Receipt"), printerStatus, getLiteral("OK"), 15, 20);
            return;
        }

        // With no receipt data the order number stays empty, which also skips gift receipts.
        String orderNumberSt = "";
        if (dataToPrint != null && !dataToPrint.isEmpty())
            orderNumberSt = Utility.getElement("OrderNumber", dataToPrint);
        log("Printing Receipt for Order" + orderNumberSt);

        orderPrinter.printOrder(dataToPrint);

        if ((printGiftReceipts) && (orderNumberSt != null) && !orderNumberSt.isEmpty()) {
            // On PAX devices wait 4 seconds after the main receipt before gift receipts start.
            if (isPaxTerminal || isPaxHandheld)
                try {
                    Thread.sleep(4000);
                } catch (Exception sle) {
                }
            // With a gift items screen the user picks items there; otherwise every line item gets
            // its own gift receipt.
            if (selectGiftItemsScreen != null)
                showSelectGiftItemsScreen(orderNumberSt);
            else {
                String dataGiftReceipt = serverConnector.printGiftReceipt(orderNumberSt, printerUsed, local);
                String statusGiftReceipt = Utility.getElement("Status", dataGiftReceipt);
                if (!statusGiftReceipt.equalsIgnoreCase("OK")) {
                    showMessageDialog(getLiteral("Error Printing Receipt"), statusGiftReceipt, getLiteral("OK"), 15, 20);
                    return;
                }

                // Printer status is checked again because the server round trip came in between.
                printerStatus = orderPrinter.printerStatus();
                if (!printerStatus.equalsIgnoreCase("OK")) {
                    showMessageDialog(getLiteral("Error Printing Gift Receipt"), printerStatus, getLiteral("OK"), 15, 20);
                    return;
                }
                Vector<String> giftLinesList = null;
                if (dataGiftReceipt != null)
                    giftLinesList = Utility.getElementList("LineItemBlock", dataGiftReceipt);
                int giftLinesCount = 0;
                if (giftLinesList != null)
                    giftLinesCount = giftLinesList.size();

                // All line item blocks are replaced by a placeholder, then one gift receipt is printed per line
                String elementStartTag = "";
                if (giftLinesCount > 0) {
                    int giftLinesStart = dataGiftReceipt.indexOf("<LineItemBlock");
                    // 16 is the length of "</LineItemBlock>", so this is the index just past the
                    // last closing tag.
                    int giftLinesEnd = dataGiftReceipt.lastIndexOf("</LineItemBlock>") + 16;
                    int tagEnd = dataGiftReceipt.indexOf(">", giftLinesStart);
                    // Start tag of the first block, attributes included, reused to wrap every
                    // line.
                    elementStartTag = dataGiftReceipt.substring(giftLinesStart, tagEnd + 1);
                    String giftReceiptHolder = "<GIFTLINE>";
                    // Everything from the first block's start to the last block's end becomes one
                    // placeholder, keeping header and footer. E.g. "H<LineItemBlock
                    // a>x</LineItemBlock><LineItemBlock a>y</LineItemBlock>F" becomes
                    // "H<GIFTLINE>F".
                    dataGiftReceipt = dataGiftReceipt.replace(dataGiftReceipt.substring(giftLinesStart, giftLinesEnd), giftReceiptHolder);
                }

                for (int lineItemsNo = 0; lineItemsNo < giftLinesCount; lineItemsNo++) {
                    // For the example above this prints "H<LineItemBlock a>x</LineItemBlock>F",
                    // then the same with y.
                    String giftLineReceipt = dataGiftReceipt.replace("<GIFTLINE>", elementStartTag + giftLinesList.get(lineItemsNo) + "</LineItemBlock>");
                    orderPrinter.printOrder(giftLineReceipt, false);
                }
            }
        }

        // The summarized receipt is only requested when there was receipt data to print.
        if ((printSummarizeReceipt) && (dataToPrint != null) && !dataToPrint.isEmpty()) {
            String dataSummaryReceipt = serverConnector.printSummarizeReceipt(orderNumberSt, printerUsed, printSummarizedReceipt, local);
            String statusSummaryReceipt = Utility.getElement("Status", dataSummaryReceipt);
            if (!statusSummaryReceipt.equalsIgnoreCase("OK")) {
                showMessageDialog(getLiteral("Error Printing Receipt"), statusSummaryReceipt, getLiteral("OK"), 15, 20);
                return;
            }

            orderPrinter.printOrder(dataSummaryReceipt);
        }
    }

    /**
     * Prints a payment receipt for the last tender of a multi-tender order, only when
     * printPaymentReceipt is on and the company country is IL.
     */
    public void checkPrintPaymentReceipt() {
        if (!printPaymentReceipt)
            return;
        if (currentOrder == null)
            return;
        if (currentOrder.tenderings == null || currentOrder.tenderings.size() <= 1) //Needs more than one tender
            return;
        if (companySetup != null && companySetup.country.compareToIgnoreCase("IL") == 0) {
            int tenderCount = currentOrder.tenderings.size();
            boolean foundRefund = false;
            Tender lastTender = null;
            if ((currentOrder.tenderings) != null && !currentOrder.tenderings.isEmpty()) {
                // The scan stops at the first tender whose type contains "Y"; lastTender is then
                // that tender, otherwise the final tender.
                for (int tenderNo = 0; tenderNo < tenderCount && !foundRefund; tenderNo++) {
                    lastTender = (Tender) currentOrder.tenderings.get(tenderNo);
                    if (lastTender.type.contains("Y"))
                        foundRefund = true;
                }
            }

            if (lastTender == null)
                return;

            // No receipt if any tender type contains "Y", or the last tender's status contains "X"
            // or "V".
            if (!foundRefund && !lastTender.type.contains("Y") && !lastTender.status.contains("X") && !lastTender.status.contains("V"))
            {
                try {
                    // Order number 0 means not saved yet; it is saved and reloaded first so the
                    // receipt request carries the server's order number.
                    if (currentOrder.orderNumber == 0) {
                        //Save Order
                        String newOrderXml = serverConnector.saveEMVOrder(currentOrder.toXml(), currentUser.id, currentUser.till);
                        String orderNum = Utility.getElement("Order", newOrderXml);
                        currentOrder = new Order(orderNum, true);
                    }
                    log("About to print Payment Receipt for Order " + currentOrder.orderNumber + " Tender Id: " + lastTender.id);
                    String printerName = "";
                    if (orderPrinter != null)
                        printerName = orderPrinter.getPrinterName();
                    String dataPaymentReceipt = serverConnector.printPaymentReceipt(currentOrder.toXml(), currentOrder.orderNumber, lastTender.id, printerName);
                    if (!dataPaymentReceipt.isEmpty()) {
                        log("Data Received for Payment Receipt for Order " + currentOrder.orderNumber + " Tender Id: " + lastTender.id);
                        String printStatus = Utility.getElement("PrintStatus", dataPaymentReceipt);
                        // A PrintStatus containing NOPRINT means nothing is printed; clearing the
                        // data ends the method at the next check.
                        if (printStatus != null && printStatus.contains("NOPRINT")) {
                            log("NOPRINT Received for Payment Receipt for Order " + currentOrder.orderNumber + " Tender Id: " + lastTender.id);
                            dataPaymentReceipt = "";
                        }
                    } else {
                        log("NO Data Received for Payment Receipt for Order " + currentOrder.orderNumber + " Tender Id: " + lastTender.id);
                    }
                    if (orderPrinter == null || dataPaymentReceipt.isEmpty())
                        return;
                    printOrder(dataPaymentReceipt);
                } catch (Exception ex12) {
                    raiseException(ex12);
                    return;
                }
                try {
                    // The 2 second pause only follows a receipt sent to the printer; every early
                    // return skips it.
                    Thread.sleep(2000);
                } catch (Exception ex2) {
                }
            }
        }
    }

    /**
     * Prints a payment receipt for the last active tender, IL only. Unlike
     * checkPrintPaymentReceipt, the order is always saved and reloaded first, whatever its number.
     */
    public void printRefundReceipt() {
        if (!printPaymentReceipt)
            return;
        if (currentOrder == null || currentOrder.tenderings == null)
            return;
        if (companySetup != null && companySetup.country.compareToIgnoreCase("IL") == 0) {
            //Save Order
            String newOrderXml = serverConnector.saveEMVOrder(currentOrder.toXml(), currentUser.id, currentUser.till);
            String orderNum = Utility.getElement("Order", newOrderXml);
            currentOrder = new Order(orderNum, true);

            int tenderCount = currentOrder.tenderings.size();
            Tender lastTender = null;
            if ((currentOrder.tenderings) != null && !currentOrder.tenderings.isEmpty()) {
                for (int tenderNo = 0; tenderNo < tenderCount; tenderNo++) {
                    Tender thisTender = (Tender) currentOrder.tenderings.get(tenderNo);
                    // The last tender whose status and type both lack "X" wins.
                    if (!thisTender.status.contains("X") && !thisTender.type.contains("X")) {
                        lastTender = thisTender;
                    }
                }
            }

            if (lastTender == null)
                return;

            try {
                log("About to print Payment Receipt for Order " + currentOrder.orderNumber + " Tender Id: " + lastTender.id);
                String printerName = "";
                if (orderPrinter != null)
                    printerName = orderPrinter.getPrinterName();
                String dataPaymentReceipt = serverConnector.printPaymentReceipt(currentOrder.toXml(), currentOrder.orderNumber, lastTender.id, printerName);
                if (!dataPaymentReceipt.isEmpty()) {
                    log("Data Received for Payment Receipt for Order " + currentOrder.orderNumber + " Tender Id: " + lastTender.id);
                    String printStatus = Utility.getElement("PrintStatus", dataPaymentReceipt);
                    if (printStatus != null && printStatus.contains("NOPRINT")) {
                        log("NOPRINT Received for Payment Receipt for Order " + currentOrder.orderNumber + " Tender Id: " + lastTender.id);
                        dataPaymentReceipt = "";
                    }
                } else {
                    log("NO Data Received for Payment Receipt for Order " + currentOrder.orderNumber + " Tender Id: " + lastTender.id);
                }
                if (orderPrinter == null || dataPaymentReceipt.isEmpty())
                    return;
                printOrder(dataPaymentReceipt);
            } catch (Exception ex12) {
                raiseException(ex12);
                return;
            }
            try {
                Thread.sleep(2000);
            } catch (Exception ex2) {
            }
        }
    }

    @Override
    public void printGiftOrderReceipt(Order sendingOrder) {
        String printerStatus = orderPrinter.printerStatus();
        if (!printerStatus.equalsIgnoreCase("OK")) {
            showMessageDialog(getLiteral("Error Printing Receipt"), printerStatus, getLiteral("OK"), 15, 20);
            return;
        }
        log("Printing Gift Receipt for Order" + sendingOrder.orderNumber);
        String printerUsed = "";
        if (orderPrinter != null)
            printerUsed = orderPrinter.getPrinterName();
        String dataGiftReceipt = serverConnector.printGiftOrderReceipt(sendingOrder, printerUsed);
        String statusGiftReceipt = Utility.getElement("Status", dataGiftReceipt);
        if (!statusGiftReceipt.equalsIgnoreCase("OK")) {
            showMessageDialog(getLiteral("Error Printing Gift Receipt"), statusGiftReceipt, getLiteral("OK"), 15, 20);
            return;
        }

        printerStatus = orderPrinter.printerStatus();
        if (!printerStatus.equalsIgnoreCase("OK")) {
            showMessageDialog(getLiteral("Error Printing Gift Receipt"), printerStatus, getLiteral("OK"), 15, 20);
            return;
        }
        Vector<String> giftLinesList = null;
        if (dataGiftReceipt != null)
            giftLinesList = Utility.getElementList("LineItemBlock", dataGiftReceipt);
        int giftLinesCount = 0;
        if (giftLinesList != null)
            giftLinesCount = giftLinesList.size();

        // All line item blocks are replaced by a placeholder, then one gift receipt is printed per line
        String elementStartTag = "";
        if (giftLinesCount > 0) {
            int giftLinesStart = dataGiftReceipt.indexOf("<LineItemBlock");
            int giftLinesEnd = dataGiftReceipt.lastIndexOf("</LineItemBlock>") + 16;
            int tagEnd = dataGiftReceipt.indexOf(">", giftLinesStart);
            elementStartTag = dataGiftReceipt.substring(giftLinesStart, tagEnd + 1);
            String giftReceiptHolder = "<GIFTLINE>";
            dataGiftReceipt = dataGiftReceipt.replace(dataGiftReceipt.substring(giftLinesStart, giftLinesEnd), giftReceiptHolder);
        }

        for (int lineItemsNo = 0; lineItemsNo < giftLinesCount; lineItemsNo++) {
            String giftLineReceipt = dataGiftReceipt.replace("<GIFTLINE>", elementStartTag + giftLinesList.get(lineItemsNo) + "</LineItemBlock>");
            orderPrinter.printOrder(giftLineReceipt, false);
        }
    }

    @Override
    public void reprintReceipt(int orderNumber, boolean printGiftReceipts,
                               boolean printSummarizeReceipt, boolean isGreaterOrderNumberBelow) {
        // Delegates with no email address, askAgain true and viewOrderOnly false.
        reprintReceipt(orderNumber, printGiftReceipts, printSummarizeReceipt,
                "", true, false);
    }

    @Override
    public void reprintReceipt(int orderNumber, boolean printGiftReceipts,
                               boolean printSummarizeReceipt, String emailAddress, boolean askAgain, boolean viewOrderOnly) {
        // Order number -1 with askAgain false and no email clears the sale and shows an empty
        // order instead of printing. emailAddress must not be null here.
        if ((orderNumber == -1) && !askAgain && emailAddress.isEmpty()) {
            askEmailOpenOrder = false;
            currentOrder = null;
            clearSale();
            viewCurrentOrder();
            return;
        }

        if (serverConnector != null) {
            boolean reprintSignatureSlip = false;
            boolean printEMVData = true;
            if (selectReprintOrderScreen != null)
                reprintSignatureSlip = selectReprintOrderScreen.reprintSignatureSlip();
            try {
                if (viewOrderOnly)
                    setCurrentOrder(null);

                // printEMVData is true so the fetched order carries the PrintData used for the EMV
                // slip below.
                String reprint = serverConnector.getOrder(orderNumber, printEMVData);

                String printerUsed = "";
                boolean local = false;
                if (orderPrinter != null) {
                    printerUsed = orderPrinter.getPrinterName();
                    local = orderPrinter.isLocal();
                }
                String printedContent = serverConnector.printOrder(reprint, currentUser.id,
                        currentShift, printerUsed, local, reprintSignatureSlip, emailAddress);
                String printStatus = Utility.getElement("Status", printedContent);
                if (!printStatus.equalsIgnoreCase("OK")) {
                    showMessageDialog(getLiteral("Error Printing Receipt"), printStatus, getLiteral("OK"), 15, 20);
                    return;
                }
                // With askAgain false the server-side print is all that happens: no local receipt,
                // EMV slip or order view.
                if (!askAgain)
                    return;

                String sendingOrder = Utility.getElement("Data", printedContent);
                String noOrder = Utility.getElement("Data", "");
                boolean validPrint = false;
                // A Data element of 50 characters or fewer counts as bad print data and the user
                // is offered a retry.
                if (sendingOrder != null && sendingOrder.length() > 50)
                    validPrint = true;

                if (validPrint)
                    printOrderConfirmed(printedContent, printGiftReceipts, printSummarizeReceipt);
                else {
                    AlertDialog.Builder reprintDownAlert = new AlertDialog.Builder(this);
                    reprintDownAlert.setTitle(getLiteral("Printer format data problem.  Retry ?"));

                    reprintDownAlert.setPositiveButton(getLiteral("Yes"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            printCurrentOrder();
                            showPrimaryTab();
                            dialog.dismiss();
                        }
                    });

                    reprintDownAlert.setNegativeButton(getLiteral("No"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Canceled.
                            isPrinting = false;
                            dialog.cancel();
                        }
                    });

                    AlertDialog t = reprintDownAlert.create();
                    t.show();

                }

                // The EMV card slip prints only on PAX devices or with an EMV terminal connector,
                // and only after valid print data.
                if ((isPaxTerminal || isPaxHandheld || (emvTerminalConnector != null)) && validPrint) {
                    String pdfEMVText = Utility.getElement("PrintData", reprint);
                    if (pdfEMVText != null && !pdfEMVText.isEmpty()) {
                        printPAXEMVCardSlip(pdfEMVText, true);
                    }

                    if (noOrder != null && noOrder.length() > 50) {
                        printOrderConfirmed("", false, false);
                        if (pdfEMVText != null && !pdfEMVText.isEmpty()) {
                            printPAXEMVCardSlip(pdfEMVText, true);
                        }
                    }
                }

                // View-only mode shows the order on screen and on the customer terminal only when
                // the print data was valid.
                if (viewOrderOnly && validPrint) {
                    viewOrder();
                    viewOrderOnCustomerTerminal();
                    setGuiMenus();
                    isPrinting = false;
                    showPrimaryTab();
                }

            } catch (InterruptedException iex) {
                raiseException(iex);
            } catch (RuntimeException reex) {
                showExceptionDialog(getLiteral("Error Printing Receipt"));
            }
            if (askEmailOpenOrder) {
                finishedEmailingOpenOrders();
            }
        }

    }
    
    /**
     * Returns null when the list is unset, empty, or has no matching code.
     */
    public TenderCode getTenderCode(String tenderCodeId) {
        int tenderList = 0;
        TenderCode returnCde = null;
        if (tenderCodesList != null)
            tenderList = tenderCodesList.size();
        for (int tenderNo = 0; tenderNo < tenderList; tenderNo++) {
            TenderCode thisTender = (TenderCode) tenderCodesList.get(tenderNo);
            if (thisTender.code.equalsIgnoreCase(tenderCodeId)) //Last case-insensitive match wins
                returnCde = thisTender;
        }
        return returnCde;
    }

    @Override
    public boolean overMaxChange(TenderCode tenderCode, double tenderAmount) {
        if (currentOrder == null)
            return true;
        if (tenderAmount <= -0.0001d)
            return false;
        double totalCalc = 0d;
        double maxChangeCalc = 0d;
        if (currentOrder != null && currentOrder.tenderings != null) {
            int tenderCount = currentOrder.tenderings.size();
            for (int tenderNo = 0; tenderNo < tenderCount; tenderNo++) {
                Tender currentTender = (Tender) currentOrder.tenderings.get(tenderNo);
                TenderCode currentCode = getTenderCode(currentTender.code);
                // Voided tenders and tenders with an unknown code add nothing to the allowance.
                if ((currentCode == null) || (currentTender.status.equalsIgnoreCase("V")))
                    continue;
                // Each positive tender adds the smaller of its amount and its code's maxChange; a
                // maxChange below zero means no cap. E.g. 50 with maxChange 20 adds 20, 10 with
                // maxChange 20 adds 10.
                if (currentTender.amount > 0.0001d)
                    if (currentTender.amount < currentCode.maxChange || currentCode.maxChange < -0.001)  //Can't over exceed their amount
                        maxChangeCalc += currentTender.amount;
                    else                                // Otherwise, the max Change
                        maxChangeCalc += currentCode.maxChange;
            }
        }
        if (tenderAmount > 0d && tenderCode != null) {
            if (tenderAmount < tenderCode.maxChange || tenderCode.maxChange < -0.001)  //Can't over exceed their amount
                maxChangeCalc += tenderAmount;
            else                                // Otherwise, the max Change
                maxChangeCalc += tenderCode.maxChange;
        }
        // E.g. order 30, getTenderTotal() 0, new cash 55 with maxChange 20: change 25 exceeds the
        // allowance of 20, so over. With 50 the change is 20, which is equal and not over.
        totalCalc = Math.round((getTenderTotal() + tenderAmount - currentOrder.total) * 100d) / 100d;				                            //Rounding to cents
        if (totalCalc > maxChangeCalc)
            return true;
        else
            return false;
    }

    
    /**
     * Same allowance as overMaxChange, but the new amount is capped by emvMaxChange instead of a
     * tender code, and the difference is not rounded to cents.
     */
    public boolean overMaxChangeEMV(double tenderAmount) {
        // An emvMaxChange of exactly 0 turns the check off.
        if (emvMaxChange == 0)
            return false;
        if (currentOrder == null)
            return true;
        if (tenderAmount <= -0.0001d)
            return false;
        double maxChangeCalc = 0d;
        if (currentOrder != null && currentOrder.tenderings != null) {
            int tenderCount = currentOrder.tenderings.size();
            for (int tenderNo = 0; tenderNo < tenderCount; tenderNo++) {
                Tender currentTender = (Tender) currentOrder.tenderings.get(tenderNo);
                TenderCode currentCode = getTenderCode(currentTender.code);
                if ((currentCode == null) || (currentTender.status.equalsIgnoreCase("V")))
                    continue;
                if (currentTender.amount > 0.0001d)
                    if (currentTender.amount < currentCode.maxChange || currentCode.maxChange < -0.001)  //Can't over exceed their amount
                        maxChangeCalc += currentTender.amount;
                    else                                // Otherwise, the max Change
                        maxChangeCalc += currentCode.maxChange;
            }
        }
        if (tenderAmount > 0d) {
            if (tenderAmount < emvMaxChange || emvMaxChange < -0.001)  //Can't over exceed their amount
                maxChangeCalc += tenderAmount;
            else                                // Otherwise, the max Change
                maxChangeCalc += emvMaxChange;
        }

        if ((getTenderTotal() + tenderAmount - currentOrder.total) > maxChangeCalc)
            return true;
        else
            return false;
    }


    @Override
    public boolean togglePrinter() {
        printerOn = (!printerOn);
        return printerOn;
    }

}
