package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.OrderPrinterBase;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.Utility;
import QuasaLix.Item;
import QuasaLix.Order;
import QuasaLix.Tender;
import QuasaLix.User;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

public class AccuPOS extends AppCompatActivity implements AccuPOSCore
{
    POSSocketConnector serverConnector = null;
    User currentUser = null;
    public Order currentOrder = null;
    Handler messageHandler = null;
    OrderPrinterBase orderPrinter = null;
    String cardSlipPrintData = "";
    String currentShift = null;

    @Override
    public String processGiftCardIncrement(String cardNumber, double amount, Item incItem)
    {
        // An order is created if none is open, because its XML is sent with the request.
        if (currentOrder == null)
            startNewOrder();
        // When the sales check fails, the method returns "" and no request is sent.
        if (!checkOpenSalesOnly())
            return "";

        StringBuilder strCardData = new StringBuilder(1024);
        strCardData.append("<CardNumber>").append(cardNumber).append("</CardNumber>");

        Date created = new Date();
        String stringXml = serverConnector.processGiftCardIncrement(strCardData.toString(), amount, currentOrder.toXml(),
                this.currentUser.id, this.currentShift, incItem, created.getTime());
        String results = Utility.getElement("Status", stringXml);
        // AUTH_CODE carries the text shown to the user when the result is not APPROVED.
        String errMessage = Utility.getElement("AUTH_CODE", stringXml);
        if (results.equalsIgnoreCase("OK"))
        {
            //check for gift card increment results status--
            results = Utility.getElement("RESULT", stringXml);
            String incrementedOrder = Utility.getElement("Order", stringXml);
            // The order is replaced from the server reply whenever Status is OK, even if the
            // increment was not approved. This keeps the local order in step with the server.
            currentOrder = new Order(incrementedOrder, true);
            if (results.equalsIgnoreCase("APPROVED"))
            {
                viewOrder();
                viewOrderOnCustomerTerminal();
                // The sign of amount chooses the message, so zero or a negative amount is reported
                // as a void.
                if (amount > 0)
                    showMessageDialog(getLiteral("Gift Card Increment"), getLiteral("Gift Card Increment Approved"), getLiteral("OK"), 15, 20);
                else
                    showMessageDialog(getLiteral("Gift Card Increment Void"), getLiteral("Gift Card Increment Successfully Voided"), getLiteral("OK"), 15, 20);
            }
            else
            {
                showMessageDialog(getLiteral("Problem with Gift Card"),
                        getLiteral(results + "\n" + errMessage), getLiteral("OK"), 15, 20);
            }
        }
        else if (results.equalsIgnoreCase("FAILED"))
        {
            TextView tv = new TextView(this);
            tv.setText(getLiteral("There was a problem in AccuSERVER saving the Order.") + "\n" +
                    getLiteral("Gift Card processing was not attempted due to this error, Please try the card again."));
            tv.setGravity(Gravity.CENTER);
            AlertDialog.Builder alert = new AlertDialog.Builder(AccuPOS.this);
            alert.setView(tv);
            alert.setNegativeButton(getLiteral("OK"), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.cancel();
                    startMagReader();
                }
            });
            AlertDialog errorAlert = alert.create();
            errorAlert.show();
        }
        else
        {
            // Any status other than OK or FAILED re-arms the reader and shows no message.
            startMagReader();
        }
        // The raw reply XML is returned on every path that reaches the server.
        return stringXml;
    }

    /**
     * The title passes "" through getLiteral, and the balance text is appended after the literal
     * label.
     */
    public void showGiftcardBalance(final String balance)
    {
        AccuPOS.this.showMessageDialog(getLiteral(""), getLiteral("Gift Card Balance") + ": " + balance, getLiteral("OK"), 15, 20);
    }

    @Override
    public void processGiftCardBalance(String cardNumber)
    {
        StringBuilder strCardData = new StringBuilder(1024);
        strCardData.append("<CardNumber>").append(cardNumber).append("</CardNumber>");
        String stringXml = serverConnector.processGiftCardBalance(strCardData.toString());
        String results = Utility.getElement("Status", stringXml);
        String errMessage = Utility.getElement("AUTH_CODE", stringXml);
        if (results.equalsIgnoreCase("OK"))
        {
            results = Utility.getElement("RESULT", stringXml);
            // 13: gift card balance message
            Message message = messageHandler.obtainMessage(13, errMessage);
            messageHandler.sendMessage(message);
        }
    }

    @Override
    public void processGiftCardTip(Order order, Tender cardTender, double tipAmount)
    {
        currentOrder = order;
        StringBuilder strCardData = new StringBuilder(1024);
        strCardData.append("<CardNumber>").append(cardTender.cardNumber).append("</CardNumber>");
        String stringXml = serverConnector.processGiftCardBalance(strCardData.toString());
        String results = Utility.getElement("Status", stringXml);
        String errMessage = Utility.getElement("AUTH_CODE", stringXml);
        // The balance check only runs when the balance request returns OK. On any other status the
        // tip request below is still sent, with no balance check.
        if (results.equalsIgnoreCase("OK"))
        {
            //checking gift card balance--
            DecimalFormat formatter = new DecimalFormat("####0.00;-####0.00");
            // The balance is read from the text after the first ": " in AUTH_CODE, so "Balance:
            // 12.50" gives 12.50. If the text cannot be parsed, d stays 0 and any positive tip is
            // refused as over the balance.
            String strBalance = errMessage.substring(errMessage.indexOf(": ") + 2);
            double d = 0;
            try { d = Double.parseDouble(strBalance); } catch (Exception ex) {}
            if (d < tipAmount)
            {
                AccuPOS.this.showMessageDialog(getLiteral("Insufficient Balance"),
                        getLiteral("Unable to process Gift Card Tip.\r\nCurrent card balance is") + " " + formatter.format(d), getLiteral("OK"), 18, 0);
                return;
            }
        }
        String orderXml = currentOrder.toXml();
        stringXml = serverConnector.processGiftCardTip(strCardData.toString(), tipAmount, orderXml, cardTender.id, cardTender.code, this.currentUser.id, this.currentShift);
        results = Utility.getElement("Status", stringXml);
        if (results.equalsIgnoreCase("OK"))
        {
            errMessage = Utility.getElement("AUTH_CODE", stringXml);
            results = Utility.getElement("RESULT", stringXml);
            String incrementedOrder = Utility.getElement("Order", stringXml);
            currentOrder = new Order(incrementedOrder, true);
            if (results.equalsIgnoreCase("APPROVED"))
            {
                // After approval the current order is cleared before addTips runs, so addTips gets
                // no order from this method.
                currentOrder = null;
                addTips(this.currentUser.id, "Other");
            }
            else
                showMessageDialog(getLiteral("Problem with Gift Card"),
                        getLiteral(results + "\n" + errMessage), getLiteral("OK"), 15, 20);
        }
        else if (results.equalsIgnoreCase("FAILED"))
        {
            startMagReader();
            TextView tv = new TextView(this);
            tv.setText(getLiteral("There was a problem in AccuSERVER saving the Order.") + "\n" +
                    getLiteral("Gift Card processing was not attempted due to this error, Please try the card again."));
            tv.setGravity(Gravity.CENTER);

            AlertDialog.Builder alert = new AlertDialog.Builder(AccuPOS.this);
            alert.setView(tv);
            alert.setNegativeButton(getLiteral("OK"), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.cancel();
                    startMagReader();
                }
            });
            AlertDialog errorAlert = alert.create();
            errorAlert.show();
        }
        else
        {
            startMagReader();
        }
    }

    @Override
    public void removeTender(Tender selectedTender)
    {
        if (selectedTender.type.equalsIgnoreCase("D") || selectedTender.type.equalsIgnoreCase("B") || selectedTender.type.equalsIgnoreCase("E") || selectedTender.type.equalsIgnoreCase("F"))
        {
            //Debit or credit card tender - void card payment
            if (currentOrder != null && currentOrder.tenderings != null)
            {
                // PreTip tenders skip processCardVoid because || short-circuits. Only other card
                // tenders need the card void to succeed before anything is marked void.
                if (selectedTender.origin.contains("PreTip") || processCardVoid(selectedTender))
                {
                    Tender tmpTender;
                    if (currentOrder != null && currentOrder.tenderings != null)
                    {
                        for (int i = 0, l = currentOrder.tenderings.size(); i < l; i++)
                        {
                            tmpTender = (Tender) currentOrder.tenderings.get(i);
                            // Voiding one card tender also voids every other tender that has a "T"
                            // in its status and a PreTip origin.
                            if (tmpTender.id == selectedTender.id)
                                tmpTender.status = "V";
                            else if (tmpTender.status.contains("T") && tmpTender.origin.contains("PreTip"))
                                tmpTender.status = "V";
                        }
                        if (selectedTender.origin.contains("PreTip"))
                        {
                            try
                            {
                                String orderXml = currentOrder.toXml();
                                String user = currentUser.id;
                                String till = currentUser.till;
                                // For PreTip tenders the order is saved through saveEMVOrder and
                                // replaced by the server's copy. On an exception the locally
                                // voided statuses stay in place and the error goes to
                                // raiseException.
                                orderXml = serverConnector.saveEMVOrder(orderXml, user, till);
                                orderXml = Utility.getElement("Order", orderXml);
                                currentOrder = new Order(orderXml, true);
                            }
                            catch (Exception ex)
                            {
                                raiseException(ex);
                            }
                        }
                        printRefundReceipt();
                    }
                    if (currentOrder != null)
                    {
                        //Reprint the card slip
                        String printerName = "";
                        if (orderPrinter != null)
                            printerName = orderPrinter.getPrinterName();
                        try
                        {
                            // The slip is reprinted for the last tender in the list, not for the
                            // one being voided. An empty list throws here and is reported through
                            // raiseException.
                            Tender cardTender = (Tender) currentOrder.tenderings.get(currentOrder.tenderings.size() - 1);
                            String cardSlip = serverConnector.printCardSlip(currentOrder.toXml(), currentOrder.orderNumber, cardTender.id, printerName);
                            // cardSlipPrintData holds the slip only while it prints. It is cleared
                            // only when printOrder returns normally.
                            cardSlipPrintData = cardSlip;
                            orderPrinter.printOrder(cardSlip);
                            cardSlipPrintData = "";
                        }
                        catch (Exception ex)
                        {
                            raiseException(ex);
                        }
                    }
                }
            }
        }
        else if (selectedTender.type.equalsIgnoreCase("G"))
        {
            //Gift card tender - refund money to the gift card
            if (currentOrder != null && currentOrder.tenderings != null)
            {
                if (processGiftCardVoid(selectedTender))
                {
                    Tender tmpTender;
                    if (currentOrder != null && currentOrder.tenderings != null)
                    {
                        for (int i = 0, l = currentOrder.tenderings.size(); i < l; i++)
                        {
                            tmpTender = (Tender) currentOrder.tenderings.get(i);
                            if (tmpTender.id == selectedTender.id)
                                tmpTender.status = "V";
                        }
                    }
                    printRefundReceipt();
                }
            }
        }
        else if (selectedTender.type.equalsIgnoreCase("T") || selectedTender.type.equalsIgnoreCase("U"))
        {
            if (currentOrder != null && currentOrder.tenderings != null)
            {
                if (processMoneyCardVoid(selectedTender))
                {
                    Tender tmpTender;
                    if (currentOrder != null && currentOrder.tenderings != null)
                    {
                        for (int i = 0, l = currentOrder.tenderings.size(); i < l; i++)
                        {
                            tmpTender = (Tender) currentOrder.tenderings.get(i);
                            if (tmpTender.id == selectedTender.id)
                                tmpTender.status = "V";
                        }
                        printRefundReceipt();
                    }
                }
            }
        }
        else if (selectedTender.type.equalsIgnoreCase("L")) //CoMo Budget payment
        {
            if (currentOrder != null && currentOrder.tenderings != null)
            {
                // The result of processPayWithComoBudgetVoid is not checked, so the refund receipt
                // always prints. No tender status is changed in this branch.
                processPayWithComoBudgetVoid(selectedTender, "");
                printRefundReceipt();
            }
        }
        else if (selectedTender.type.equalsIgnoreCase("A") || selectedTender.type.equalsIgnoreCase("P") || selectedTender.type.equalsIgnoreCase("C")
                || selectedTender.type.equalsIgnoreCase("O") || selectedTender.type.equalsIgnoreCase("Y") || selectedTender.type.equalsIgnoreCase("$")
                || selectedTender.type.equalsIgnoreCase(""))
        {
            if (currentOrder != null && currentOrder.tenderings != null)
            {
                Tender tmpTender;
                for (int i = 0, l = currentOrder.tenderings.size(); i < l; i++)
                {
                    tmpTender = (Tender) currentOrder.tenderings.get(i);
                    if (tmpTender.id == selectedTender.id)
                    {
                        tmpTender.status = "V";
                        // The reversal mirrors the voided amount, so 20.00 becomes -20.00. Both
                        // the original and the reversal are marked "V".
                        double reverseAmount = selectedTender.amount * -1.00;
                        Tender reversingTender = new Tender(selectedTender.code, reverseAmount);
                        reversingTender.description = selectedTender.description;
                        reversingTender.user = currentUser.id;
                        reversingTender.status = "V";
                        reversingTender.created = new Date().getTime();
                        if (currentOrder.tenderings == null)
                            currentOrder.tenderings = new ArrayList<Tender>();
                        // The loop bound l is taken before this add, so the new reversing tender
                        // is never visited by this loop.
                        currentOrder.tenderings.add(reversingTender);

                        printRefundReceipt();

                        double tenderTotal = getTenderTotal();
                        double stillToBePaidAmount = currentOrder.total + currentOrder.autoGratuityAmount + currentOrder.preTipAmount - tenderTotal - tenderTotal;
                        if (stillToBePaidAmount < 0)
                            tenderAdded(true);
                    }
                }
            }
        }
        // This runs for every tender type, including unmatched types and voids that failed.
        orderChanged();

        startMagReader();
    }
}
