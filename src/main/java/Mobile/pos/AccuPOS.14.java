package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.DisplayOrderViewBase;
import Mobile.Android.DisplayTotalViewBase;
import Mobile.Android.OrderPrinterBase;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.Utility;
import QuasaLix.Item;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.Tax;
import QuasaLix.Tender;
import QuasaLix.User;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.Menu;
import android.view.SubMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import java.util.Date;
import java.util.Vector;

public class AccuPOS extends AppCompatActivity implements AccuPOSCore
{
    POSSocketConnector serverConnector = null;
    User currentUser = null;
    public Order currentOrder = null;
    LineItem currentLine = null;
    DisplayOrderViewBase orderView = null;
    DisplayTotalViewBase totalView = null;
    boolean menuChanged = false;
    public boolean isCustomerTerminal = false;
    Handler messageHandler = null;
    boolean orderChanges = false;
    OrderPrinterBase orderPrinter = null;
    public boolean gettingFlexGroupItems = false;
    public boolean gettingFlexGroupDetails = false;
    public boolean isCalculating = false;
    String currentShift = null;
    /**
     * The manual price and quantity flags are always cleared together with their values.
     */
    boolean manualPrice = false;
    double userPrice = 0.00;
    boolean manualQuantity = false;
    double userQuantity = 0.00;
    User currentManager = null;
    int managerOverrideAction = 0;
    //0 - nothing
    //1 - remove line
    LineItem managerOverrideItem = null;
    LineItem masterItemLine = null;
    boolean overrideForceGuestCount = false;
    /**
     * The session balance, tender, credit and card fields are cleared when a sale is cancelled.
     */
    double sessionBalance = 0.00;
    String sessionTenderType = "";
    double sessionCredit = 0.00;
    String sessionCardData = "";
    Vector displayedOperatorMessageTypes = null;
    LineItem flexGroupMasterItemLine = null;
    @Override
    public void voidItem(LineItem cline)
    {
        Item itemToVoid = findItemByCode(cline.itemId);
        if(itemToVoid == null)
            return;
        int lineCount = currentOrder.lineItems.size();
        if(lineCount > 0)
        {
            // Children are walked from the end because removeLine may delete at index i. Void
            // records it appends land past i and are not revisited.
            for(int i = lineCount - 1; i >= 0; i--)
            {
                LineItem tempLine =(LineItem)currentOrder.lineItems.get(i);
                if(tempLine.masterItem > 0 && 
                    tempLine.masterItem== cline.id && 
                    !tempLine.status.equalsIgnoreCase("V") )
                    removeLine(tempLine,false);
            }
        }
        // The parent line is removed only after its child lines.
        removeLine(cline,false);
        
        // Taxes are recalculated once here, because the removals above pass recalc=false.
        currentOrder = calculateTaxes(currentOrder);
        currentLine = null;
        if(totalView != null)
        {
            messageHandler.sendEmptyMessage(6);
            messageHandler.sendEmptyMessage(99);                
        }
        messageHandler.sendEmptyMessage(100);
        // This runs after the line is removed, so the group master is dropped only when no sibling
        // remains.
        removeGroupMaster(cline);
        checkAllItemsRemoved();
    }
    private void removeLine(LineItem tempLine)
    {
        removeLine(tempLine,true);
    }
    private void removeLine(LineItem orderLine,boolean recalc)
    {
        LineItem tempLine;
        // This blocks the calling thread in 500 ms steps until isCalculating clears. There is no
        // timeout, and an interrupt is reported without leaving the loop.
        while(isCalculating)
        {
            try{Thread.currentThread().sleep(500);}
            catch(InterruptedException e)
            {
                raiseException(e);
            }
        }        
        boolean comoRemove = false;
        if(orderLine.priceChangedBy.contains("COMOBUDGET") && !orderLine.comoRedemptionCode.isEmpty())
            comoRemove = true;

        // Outside Israel, a new line that is not a Como budget redemption is simply deleted. Every
        // other case goes through the void path below.
        if (!isIsrael() && orderLine.newLine && !comoRemove)
        {
            if (currentOrder != null && currentOrder.lineItems != null)
            {
                int lineCount = currentOrder.lineItems.size();
                for (int i = lineCount - 1; i >= 0; i--)
                {
                    tempLine = (LineItem)currentOrder.lineItems.get(i);
                    // A line is matched on id, created time and item code together, and only the
                    // last match is removed.
                    if (orderLine.id == tempLine.id && orderLine.created == tempLine.created && orderLine.itemId.compareToIgnoreCase(tempLine.itemId) == 0)
                    {
                        currentOrder.lineItems.remove(i);
                        break;
                    }
                }
            }
            if (recalc)      
                currentOrder = calculateTaxes(currentOrder);
            if (currentLine != null && currentLine == orderLine)
                currentLine = null;            
        }
        else
        {
            // If checkOpenSalesOnly fails, the method returns with the order unchanged.
            if(!checkOpenSalesOnly())
                return;
            if(!orderLine.newLine)
            {
                // A line that is not new needs access right 2. Without it, the line and action 1
                // are stored for a manager override and nothing is removed yet.
                if(!hasAccess(2L))
                {
                    //Manager Override Needed
                    managerOverrideItem = orderLine;
                    managerOverrideAction = 1;
                    return;
                }
            }
            if (comoRemove)
            {
                sendComoPayWithBudgetVoid(orderLine,orderLine.comoRedemptionCode,"");
            }
            else
            {
                tempLine = new LineItem();
                tempLine.created = (new java.util.Date()).getTime();
                tempLine.status = "V";
                // In Israel a new line whose id is below 500 or below orderNumber * 1000 gets a
                // void record hidden from the remote display. For order 7, id 6500 is hidden.
                if (isIsrael() && orderLine.newLine && (orderLine.id < 500 || orderLine.id < (currentOrder.orderNumber * 1000)))
                    tempLine.displayOnRemote = false;
                else
                    tempLine.displayOnRemote = true;

                tempLine.id = 0;
                tempLine.itemDescription = orderLine.itemDescription;
                tempLine.itemId = orderLine.itemId;
                tempLine.newLine = true;
                tempLine.price = orderLine.price;
                tempLine.list = orderLine.list;
                tempLine.itemType = orderLine.itemType;
                // Quantity, total and VAT are negated so the void record cancels the original in
                // the order totals. Quantity 2 with total 10.00 becomes -2 and -10.00.
                tempLine.quantity = orderLine.quantity * -1;
                tempLine.total = orderLine.total * -1;
                tempLine.vat1 = orderLine.vat1 * -1;
                tempLine.vat2 = orderLine.vat2 * -1;
                tempLine.vatGross = orderLine.vatGross * -1;
                tempLine.taxCode = orderLine.taxCode;
                tempLine.userId = currentUser.id;
                // The void record gets a fresh Tax carrying only the taxable flag, so tax amounts
                // are not copied from the original.
                tempLine.tax = new Tax();
                tempLine.taxable = orderLine.taxable;
                tempLine.tax.taxable = orderLine.tax.taxable;
                tempLine.doNotPrint = true;
                tempLine.courseName = orderLine.courseName;
                
                currentOrder.lineItems.add(tempLine);
                // The original stays on the order, marked V and not printed, with a new changed
                // time.
                orderLine.doNotPrint = true;
                orderLine.status = "V";
                orderLine.changed = (new java.util.Date()).getTime();
                updateCurrentOrderLineItem(orderLine);                
            }
        }
        
    }
    /**
     * Once no non-voided line shares removedItem's masterItem, the bundle master line is deleted
     * outright. It is not voided.
     */
    private void removeGroupMaster(LineItem removedItem)
    {
        if(removedItem.masterItem <= 0)
            return;
        
        LineItem tempLine = null;
        int lineCount = currentOrder.lineItems.size();
        for(int i  = 0; i < lineCount; i++)
        {
            tempLine = (LineItem)currentOrder.lineItems.get(i);
            if(tempLine.masterItem > 0 && 
                tempLine.masterItem == removedItem.masterItem &&
                !tempLine.status.equalsIgnoreCase("V"))
            {
                //line still on receipt
                return;
            }
        }
        for(int i = 0; i < lineCount; i++)
        {
            tempLine = (LineItem)currentOrder.lineItems.get(i);
            if(tempLine.id == removedItem.masterItem &&
                tempLine.isBundle &&
                !tempLine.status.equalsIgnoreCase("V"))
            {
                //no more group items so remove master item
                currentOrder.lineItems.remove(tempLine);
                return;
            }
        }
    }
    /**
     * This removes the flex group's child lines, then deletes the master line whose id is
     * groupItemId. The flags reset and the recalculation run even when groupItemId is 0 or less.
     */
    @Override
    public void removeFlexGroupLineItems(int groupItemId)
    {
        LineItem tempLine;        
        if(groupItemId > 0)
        {
            int lineCount = currentOrder.lineItems.size();
            if(lineCount > 0)
            {
                // This counts down from lineCount and reads index i-1, so removals do not shift
                // unread entries.
                for(int i = lineCount; i > 0; i--)
                {
                    tempLine = (LineItem)currentOrder.lineItems.get(i-1);
                    if(tempLine.flexGroupMasterItem > 0 && 
                        tempLine.flexGroupMasterItem== groupItemId && 
                        !tempLine.status.equalsIgnoreCase("V") )
                        removeLineItem(tempLine);
                }
            }
            // The list is recounted because the removals above changed its size.
            lineCount = currentOrder.lineItems.size();
            for(int i = 0; i < lineCount; i++)
            {
                tempLine =(LineItem)currentOrder.lineItems.get(i);
                if(tempLine.id == groupItemId && !tempLine.status.equalsIgnoreCase("V") )
                {
                    currentOrder.lineItems.remove(tempLine);
                    break;
                }
            }
        }
        gettingFlexGroupDetails = false;
        gettingFlexGroupItems = false;
        currentOrder = calculateTaxes(currentOrder);                
        viewCurrentOrder();        
    }
    @Override
    public void cancelSale()
    {
        // With no order, only the temporary line and the manual price and quantity are reset.
        if(currentOrder == null)
        {
            if(orderView != null)
            {
                orderView.clearTempLine();
                viewOrder();
                viewOrderOnCustomerTerminal();
                showPrimaryTab();
            }
            manualPrice = false;
            userPrice = 0.00;
            manualQuantity = false;
            userQuantity = 0.00;
            return;
        }
        Tender tempTender = null;
        int tenderCount = 0;
        if(currentOrder.tenderings != null)
            tenderCount = currentOrder.tenderings.size();
        boolean cardTendered = false;
        boolean giftcardTendered = false;
        for(int i = 0; i < tenderCount; i++)
        {
            tempTender = (Tender)currentOrder.tenderings.get(i);
            // Any non-voided D or C tender blocks the cancel, and so does any G tender.
            if((tempTender.type.equalsIgnoreCase("D") || tempTender.type.equalsIgnoreCase("C") ) && 
                !tempTender.status.equalsIgnoreCase("V"))
            {
                cardTendered = true;
            }
            if(tempTender.type.equalsIgnoreCase("G") && !tempTender.status.equalsIgnoreCase("V"))                
            {
                giftcardTendered = true;
            }
        }
        // The TriPOS reversal runs before the tender check, so it happens even when cancelling is
        // refused below.
        if(currentOrder.preAuthRecordNumber != null && currentOrder.preAuthRecordNumber.contains("TriPOSEMV"))
        {
            processTriPOSAuthReversal();
        }
        if(!cardTendered && !giftcardTendered)
        {
            long currentTime = (new java.util.Date()).getTime();
            LineItem tempLine = null;
            for(int i = tenderCount - 1; i >= 0; i--)
            {
                tempTender = (Tender)currentOrder.tenderings.get(i);
                // Loyalty tenders go through removeTender first, and then the id rule below still
                // applies to them.
                if(tempTender.type.equalsIgnoreCase("L"))
                {
                    //remove loyalty
                    removeTender(tempTender);
                }
                // A tender with an id below orderNumber * 1000 is dropped from the list. Any other
                // tender is marked V and offset by a negated copy. For order 12, id 11999 is
                // dropped and id 12001 is voided.
                if(tempTender.id < currentOrder.orderNumber * 1000)
                    currentOrder.tenderings.remove(i);
                else
                {
                    if(!checkOpenSalesOnly())
                        return;
                    tempTender.status = "V";
                    Tender newTender = new Tender();
                    newTender.amount = tempTender.amount * -1;
                    newTender.code = tempTender.code;
                    newTender.description = tempTender.description;
                    newTender.id = 0;
                    newTender.newTender = true;
                    newTender.user = tempTender.user;
                    if(currentManager != null)
                        newTender.managerId = currentManager.id;
                    newTender.type = tempTender.type;
                    newTender.created = currentTime;
                    newTender.status = "V";
                    currentOrder.tenderings.add(newTender);
                    // Each generated record gets the next millisecond as its created value.
                    // removeLine matches lines on id plus created, so distinct values keep the
                    // generated records distinguishable.
                    currentTime++;
                }
            }
            int lineCount = currentOrder.lineItems.size();
            
            // Como budget redemptions are voided with Como before the lines themselves are voided.
            if(currentOrder.customer != null && currentOrder.customer.isComoCustomer)
            {
                for(int i = lineCount - 1; i >= 0; i--)
                {
                    tempLine =(LineItem)currentOrder.lineItems.get(i);
                    if(tempLine.itemId.contains("COMODISC") && tempLine.priceChangedBy.contains("COMOBUDGET"))
                    {
                        sendComoPayWithBudgetVoid(tempLine,tempLine.comoRedemptionCode,"");
                    }
                }
            }


            // A gift card line is refunded by incrementing the card with the negated price. The
            // card number is the text after the last ':' in the description. If the server answers
            // anything other than OK/APPROVED, the line is skipped and left unvoided.
            for(int i = lineCount - 1; i>= 0; i--)
            {
                tempLine =(LineItem)currentOrder.lineItems.get(i);
                if(tempLine.isGiftCard && !tempLine.status.equalsIgnoreCase("V"))
                {
                    Item tempItem = findItemByCode(tempLine.itemId);
                    if(tempItem != null)
                    {
                        int cardIndex = tempLine.itemDescription.lastIndexOf(":");
                        if(cardIndex > -1)
                        {
                            String cardNumber = tempLine.itemDescription.substring(cardIndex + 1);
                            String resp =  processGiftCardIncrement(cardNumber, (tempLine.price *-1),tempItem);
                            if(resp != null && !resp.isEmpty() && 
                                (!Utility.getElement("Status", resp).equalsIgnoreCase("OK") ||                                 
                                !Utility.getElement("RESULT", resp).equalsIgnoreCase("APPROVED")))
                            {
                                continue;
                            }
                        }                        
                    }
                }

                // In Israel every line gets a void record. Elsewhere a line gets one only when its
                // id is at least 500 and at least orderNumber * 1000; any other line is deleted
                // outright. For order 3 the threshold is 3000, so id 2999 is deleted and id 3000
                // is voided. For order 0 the threshold is 500.
                if(isIsrael() || (!isIsrael() && tempLine.id >= 500 && tempLine.id >= (currentOrder.orderNumber * 1000)))
                {
                    if(!checkOpenSalesOnly())
                        return;
                    if(!tempLine.status.equalsIgnoreCase("V"))
                    {
                        tempLine.status = "V";
                        tempLine.changed = currentTime;
                        LineItem voidLine = new LineItem(tempLine.toXml());
                        voidLine.created = currentTime;
                        voidLine.status = "V";
                        if (isIsrael() && tempLine.newLine && (tempLine.id < 500 || tempLine.id < (currentOrder.orderNumber * 1000)))
                            voidLine.displayOnRemote = false;
                        else
                            voidLine.displayOnRemote = true;
                        voidLine.id = 0;
                        voidLine.itemDescription = tempLine.itemDescription;
                        voidLine.altDescription = tempLine.altDescription;
                        voidLine.itemId = tempLine.itemId;
                        voidLine.newLine = true;
                        voidLine.list = tempLine.list;
                        voidLine.price = tempLine.price;
                        voidLine.quantity = tempLine.quantity * -1;
                        voidLine.total = tempLine.total * -1;
                        voidLine.vat1 = tempLine.vat1 * -1;
                        voidLine.vat2 = tempLine.vat2 * -1;
                        voidLine.vatGross = tempLine.vatGross * -1;
                        voidLine.userId = currentUser.id;
                        voidLine.taxCode = tempLine.taxCode;
                        voidLine.tax = new Tax();
                        voidLine.taxable = tempLine.taxable;
                        voidLine.tax.taxable = tempLine.tax.taxable;
                        voidLine.itemType = tempLine.itemType;
                        voidLine.courseName = tempLine.courseName;
                        voidLine.doNotPrint = true;
                        currentOrder.lineItems.add(voidLine);
                        tempLine.tax = new Tax();

                        currentTime++;
                    }
                }
                else
                {
                    if(!tempLine.status.equalsIgnoreCase("V"))
                    {
                        currentOrder.lineItems.remove(i);
                    }
                }
            }
            try
            {
                // Outside Israel, an order with number 0 is not invoiced. In Israel it is invoiced
                // but hidden from the remote display.
                if(isIsrael() || (!isIsrael() && currentOrder.orderNumber > 0))
                {
                    
                    if(isIsrael() && currentOrder.orderNumber == 0)
                        currentOrder.displayOnRemote = false;
                    // Taxes, open-by and user line items are settled before the order is
                    // serialized for invoicing.
                    currentOrder = calculateTaxes(currentOrder);
                    clearOpenBy();
                    currentOrder = validateUserLineItems(currentOrder);
                    String printerName = "";
                    boolean isLocal = false;
                    if(orderPrinter != null)
                    {
                        printerName = orderPrinter.getPrinterName();
                        isLocal = orderPrinter.isLocal();
                    }
                    String result = serverConnector.invoiceOrder(currentOrder.toXml(),currentUser.id,currentShift,printerName,isLocal,"");
                    String status = Utility.getElement("Status", result);
                    if(status.equalsIgnoreCase("FAILED"))
                    {
                        //invoice failed
                        log("Problem Invoicing Order for " + currentOrder.orderNumber);                    
                        String msg = Utility.getElement("Message", result);
                        msg = translateServerMessage(msg);
                        String msgTitle = "There was a problem in AccuSERVER Cancelling the Order";
                        String noteText = "OK";
                        msg = getLiteral(msg.trim());
                        msgTitle = getLiteral(msgTitle);
                        noteText = getLiteral(noteText);
                        int dialogWidth = 15;
                        int dialogHeight = 20;
                        showMessageDialog(msgTitle, msg, noteText, dialogWidth, dialogHeight);                    


                    }
                }
            }
            catch(Exception e){}
            // The reset runs whether the invoice succeeded, failed or threw. A failure only shows
            // a dialog.
            currentOrder = null;
            currentLine = null;
            masterItemLine = null;
            menuChanged = true;
            orderChanges = false;
            manualPrice = false;
            userPrice = 0.00;
            manualQuantity = false;
            userQuantity = 0.00;
            flexGroupMasterItemLine = null;
            overrideForceGuestCount = false;
            sessionBalance = 0.00;
            sessionTenderType = "";
            sessionCredit = 0.00;
            sessionCardData = "";
            // This is reset to an empty Vector rather than null.
            displayedOperatorMessageTypes = new Vector();
            clearSale();
            if(orderView != null)
                orderView.clearTempLine();
            viewOrder();
            showPrimaryTab();
            viewOrderOnCustomerTerminal();
            resetLastAction(true);
        }
        else
        {
            String msg = "";
            String msgTitle = "Sale Cannot be Cancelled";
            String noteText = "OK";
            if(giftcardTendered)
            {
                msg = "This order has gift card charges on it. This sale cannot be automatically removed.";
            }
            // When both kinds are present, the credit card message is the one shown.
            if(cardTendered)
            {
                msg = "This order has credit card charges on it. This sale cannot be automatically removed.";
            }
            msg = getLiteral(msg);
            msgTitle = getLiteral(msgTitle);
            noteText = getLiteral(noteText);
            int dialogWidth = 15;
            int dialogHeight = 20;
            showMessageDialog(msgTitle, msg, noteText, dialogWidth, dialogHeight);
        }


    }
    /**
     * This cancels a sale by voiding D and B tenders through the card processor, then voiding or
     * deleting every line before invoicing.
     */
    public void cancelCreditSale()
    {
        long currentTime = (new java.util.Date()).getTime();
        Tender tempTender ;
        LineItem tempLine ;
        for(int i = currentOrder.tenderings.size() - 1; i >= 0; i--)
        {
            tempTender = (Tender)currentOrder.tenderings.get(i);
            if(tempTender.id < currentOrder.orderNumber * 1000)
                currentOrder.tenderings.remove(i);
            else if(tempTender.type.equalsIgnoreCase("D") || tempTender.type.equalsIgnoreCase("B"))
            {
                // A failed card void shows a dialog and returns. Tenders after this one in the
                // list have already been removed or offset by then.
                if(!processCardVoid(tempTender))
                {
                    TextView messageText = new TextView(this);
                    messageText.setBackgroundColor(Color.YELLOW);
                    messageText.setTextColor(Color.BLACK);
                    messageText.setText(getLiteral("Void Credit Failed.\nThis order could not be automatically canceled."));
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                           builder.setView(messageText);
                           builder.setNegativeButton(getLiteral("OK"), new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                                   dialog.cancel();
                                   // The mag reader is restarted only after the user dismisses the
                                   // failure dialog.
                                   startMagReader();
                               }
                           });
                           builder.create().show();
                    return;
                }                
            }
            else
            {
                if(!checkOpenSalesOnly())
                    return;
                Tender newTender = new Tender();
                newTender.amount = tempTender.amount * -1;
                newTender.code = tempTender.code;
                newTender.description = tempTender.description;
                newTender.id = 0;
                newTender.newTender = true;
                newTender.user = tempTender.user;
                newTender.created = currentTime;
                currentOrder.tenderings.add(newTender);
                currentTime++;
            }
        }
        
        for(int i = currentOrder.lineItems.size() - 1; i>= 0; i--)
        {
            tempLine =(LineItem)currentOrder.lineItems.get(i);
            // A line with id 0 or an id below orderNumber * 1000 is deleted. Other lines get a
            // hidden void record.
            if(tempLine.id == 0 || tempLine.id < (currentOrder.orderNumber * 1000))
                currentOrder.lineItems.remove(i);
            else 
            {
                if(!checkOpenSalesOnly())
                    return;
                LineItem voidLine = new LineItem();
                voidLine.created = currentTime;
                voidLine.status = "V";
                voidLine.displayOnRemote = false;
                voidLine.id = 0;
                voidLine.itemDescription = tempLine.itemDescription;
                voidLine.altDescription = tempLine.altDescription;
                voidLine.itemId = tempLine.itemId;
                voidLine.newLine = true;
                voidLine.price = tempLine.price;
                voidLine.quantity = tempLine.quantity * -1;
                voidLine.total = tempLine.total * -1;
                voidLine.userId = currentUser.id;
                voidLine.tax = new Tax();
                voidLine.taxable = tempLine.taxable;
                voidLine.itemType = tempLine.itemType;
                currentOrder.lineItems.add(voidLine);
                tempLine.tax = new Tax();
                currentTime++;
            }
        }        
        // Unlike cancelSale, taxes are not recalculated before this invoice, and exceptions are
        // swallowed.
        try
        {
            clearOpenBy();
            currentOrder = validateUserLineItems(currentOrder);
            String printerName = "";
            boolean isLocal = false;
            if(orderPrinter != null)
            {
                printerName = orderPrinter.getPrinterName();
                isLocal = orderPrinter.isLocal();
            }
            String result = serverConnector.invoiceOrder(currentOrder.toXml(),currentUser.id,currentShift,printerName,isLocal,"");
            String status = Utility.getElement("Status", result);
            if(status.equalsIgnoreCase("FAILED"))
            {
                //invoice failed
                log("Problem Invoicing Order for " + currentOrder.orderNumber);                
                String msg = Utility.getElement("Message", result);
                msg = translateServerMessage(msg);
                String msgTitle = "There was a problem in AccuSERVER Cancelling the Sale";
                String noteText = "OK";
                msg = getLiteral(msg.trim());
                msgTitle = getLiteral(msgTitle);
                noteText = getLiteral(noteText);
                int dialogWidth = 15;
                int dialogHeight = 20;
                showMessageDialog(msgTitle, msg, noteText, dialogWidth, dialogHeight);                    

                
            }
        }
        catch(Exception e){}
        currentOrder = null;
        menuChanged = true;
        orderChanges = false;
        clearSale();
        viewOrder();
        viewOrderOnCustomerTerminal();
        resetLastAction(true);
    }
    @Override
    public void invoiceVoidedOrder(Order voidedOrder)
    {
        int lineCount = 0;
        if(voidedOrder.lineItems == null || voidedOrder.lineItems.isEmpty())
            return;
        lineCount = voidedOrder.lineItems.size();
        LineItem tempLine = null;
        for(int i = 0; i < lineCount; i++)
        {
            tempLine = (LineItem)voidedOrder.lineItems.get(i);
            if(!tempLine.status.equalsIgnoreCase("V"))
                return;
            
        }
        try
        {
            currentOrder = validateUserLineItems(currentOrder);
            String printerName = "";
            boolean isLocal = false;
            if(orderPrinter != null)
            {
                printerName = orderPrinter.getPrinterName();
                isLocal = orderPrinter.isLocal();
            }
            // The user's till is passed where the other invoice calls pass currentShift.
            String result = serverConnector.invoiceOrder(voidedOrder.toXml(),currentUser.id,currentUser.till,printerName,isLocal,"");
            String status = Utility.getElement("Status", result);
            if(status.equalsIgnoreCase("FAILED"))
            {
                //invoice failed
                log("Problem Invoicing Order for " + currentOrder.orderNumber);                
                String msg = Utility.getElement("Message", result);
                msg = translateServerMessage(msg);
                String msgTitle = "There was a problem in AccuSERVER Cancelling the Sale";
                String noteText = "OK";                
                msg = getLiteral(msg.trim());
                msgTitle = getLiteral(msgTitle);
                noteText = getLiteral(noteText);
                int dialogWidth = 15;
                int dialogHeight = 20;
                showMessageDialog(msgTitle, msg, noteText, dialogWidth, dialogHeight);                    
            }
        }
        catch(Exception e)
        {
            raiseException(e);
        }
    }
        /**
         * The menu item ids are what the selection handler dispatches on. Id 40 is shared by the
         * PAX and WisePay end-of-day entries, which are never added together.
         */
        public void addSystemMenu(Menu menu)
    {
        SubMenu systemMenu = menu.addSubMenu("System");
        // A customer terminal gets no Login entry.
        if(!isCustomerTerminal)
            systemMenu.add(0,6,0, getLiteral("Login"));
        systemMenu.add(0,5,0,getLiteral("Exit"));
        systemMenu.add(0,4,0,getLiteral("Server Address"));
        systemMenu.add(0,12,0, getLiteral("Refresh Logo"));
        systemMenu.add(0,18,0, getLiteral("Refresh Menu Keys"));
        if(hasPAXEMVConnectorIL() || hasEMVTerminalConnector())
        {
            systemMenu.add(0,39,0, getLiteral("Initialize PAX EMV Terminal"));
            systemMenu.add(0,40,0, getLiteral("Perform PAX End of Day"));
        }
        else if(hasWisePayEMVConnector())
        {
            systemMenu.add(0,40,0, getLiteral("Perform WisePay End of Day"));            
        }
        systemMenu.add(0,16,0, getLiteral("Memory Status"));
        systemMenu.add(0,17,0, getLiteral("About"));
    }
}
