package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.ConfirmationDialogGP;
import Mobile.Android.DiscountReasonSelectorBase;
import Mobile.Android.DisplayTotalViewBase;
import Mobile.Android.GraphicsProviderBase;
import Mobile.Android.ItemSearchScreenBase;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.SelectRemoveItemsScreenBase;
import Mobile.Android.Utility;
import Mobile.Foodservice.Modules.CompReasonSelectorBase;
import QuasaLix.Item;
import QuasaLix.LineChoice;
import QuasaLix.LineItem;
import QuasaLix.OptionalItem;
import QuasaLix.Order;
import QuasaLix.User;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Vector;

/**
 * This activity holds the current user, order and line being edited. Edits are sent through
 * serverConnector.
 */
public class AccuPOS extends AppCompatActivity implements AccuPOSCore {

    POSSocketConnector serverConnector = null;
    /**
     * connection to the mobile backend database
     */

    User currentUser = null;
    /**
     * who logged on
     */

    public Order currentOrder = null;
    /**
     * what customer requested
     */

    LineItem currentLine = null;
    /**
     * item customer is working with
     */

    int nextLineNumber = 1;
    /**
     * used to add line numbers as they are added to the order.
     */

    CompReasonSelectorBase compReasonSelector = null;
    DiscountReasonSelectorBase discountReasonSelector = null;
    /**
     * This holds OptionalItem entries queued to follow the current item.
     */
    Vector followItems = null;
    DisplayTotalViewBase totalView = null;
    ItemSearchScreenBase itemSearchScreen = null;
    GraphicsProviderBase graphicsProvider = null;
    ConfirmationDialogGP confirmationDialog = null;
    SelectRemoveItemsScreenBase selectRemoveItemsScreen = null;
    Handler messageHandler = null;
    boolean orderChanges = false; /** some change to the order made */
    Vector compReasons = null;
    Vector discountReasons = null;
    public boolean gettingFlexGroupItems = false;
    public boolean gettingFlexGroupDetails = false;
    public boolean isOrderReopened = false;
    public boolean gettingCompReasons = false;
    public boolean gettingDiscountReasons = false;
    public boolean isWeighing = false;
    int managerOverrideAction = 0; /** what action is waiting for manager permission */
    LineItem managerOverrideItem = null; /** line item the manager override action applies to */
    /**
     * This is cleared when the flex-group master line is removed.
     */
    LineItem flexGroupMasterItemLine = null;

    @Override
    public void lookupItem (String itemCode, boolean showOnHand) {
        Item thisItem = findItemByCode(itemCode);
        if (thisItem != null) {
            // The server marks a bad code with this item code and puts the error text in the
            // description.
            if (thisItem.code.compareToIgnoreCase("*Item_Invalid*") == 0) {
                showMessageDialog(getLiteral("Item Error"),"\n" + thisItem.description + "\n",getLiteral("OK"),18,0);
            } else {
                double currentPrice = thisItem.price;
                double originalPrice = thisItem.price;
                if (currentOrder != null) {
                    if (currentOrder.customer != null) {
                        switch (currentOrder.customer.priceLevel) {
                            case 1:
                                currentPrice = thisItem.price1;
                                break;
                            case 2:
                                currentPrice = thisItem.price2;
                                break;
                            case 3:
                                currentPrice = thisItem.price3;
                                break;
                            case 4:
                                currentPrice = thisItem.price4;
                                break;
                            case 5:
                                currentPrice = thisItem.price5;
                                break;
                        }
                    }

                    // The order's price level caps the customer's price. If the customer-level
                    // price is more than 0.0001 above the order-level price, the order-level price
                    // is shown. For example, customer 5.00 and order 4.50 shows 4.50, but customer
                    // 4.00 and order 4.50 still shows 4.00. Levels outside 1 to 5 leave the base
                    // price.
                    if (currentOrder.priceLevel > 0) {
                        switch (currentOrder.priceLevel) {
                            case 1:
                                originalPrice = thisItem.price1;
                                break;
                            case 2:
                                originalPrice = thisItem.price2;
                                break;
                            case 3:
                                originalPrice = thisItem.price3;
                                break;
                            case 4:
                                originalPrice = thisItem.price4;
                                break;
                            case 5:
                                originalPrice = thisItem.price5;
                                break;
                        }

                        if (currentPrice - originalPrice > 0.0001)
                            currentPrice = originalPrice;
                    }
                }
                // need to display information
                DecimalFormat df = new DecimalFormat("####0.00##;-####0.00##");
                String theMessage = getLiteral("Description") + ": " + thisItem.description + "\r\n";
                theMessage += getLiteral("Alt. Description") + ": " + thisItem.alternateDescription + "\r\n";
                theMessage += getLiteral("Price") + ": " + df.format(currentPrice) + "\r\n";
                // On-hand quantity is shown only when an item search screen exists and the caller
                // asks for it.
                if (itemSearchScreen != null && showOnHand) {
                    theMessage += getLiteral("Qty On Hand") + ": " + df.format(thisItem.onHand) + "\r\n";
                }

                showMessageDialog(getLiteral("Item") + ": " + itemCode,theMessage,getLiteral("OK"),15,20);
            }
        }
    }

    @Override
    public Item findItemByCode(String theCode) {
        appendTrack(Thread.currentThread().getStackTrace());
        resetLastAction();
        Item newItem = null;
        if (serverConnector != null) {
            try {
                String theItem = serverConnector.getItem(theCode);
                // Any reply whose Status is not OK yields null. Returning here skips the exit
                // entry in the track log.
                if (Utility.getElement("Status",theItem).compareToIgnoreCase("OK") != 0)
                    return null;
                theItem = Utility.getElement("Data",theItem);
                newItem = new Item(theItem);
            } catch (InterruptedException ie) {
                // On interruption the exception is raised and null is returned.
                raiseException(ie);
            }
        }
        appendTrack("exit FindItemByCode");
        return newItem;
    }

    public Item findItemByName(String theName) {
        appendTrack(Thread.currentThread().getStackTrace());
        resetLastAction();
        Item newItem = null;
        if (serverConnector != null) {
            try {
                String theItem = serverConnector.getItemByName(theName);
                if (Utility.getElement("Status",theItem).compareToIgnoreCase("OK") != 0)
                    return null;
                theItem = Utility.getElement("Data",theItem);
                newItem = new Item(theItem);
            } catch (InterruptedException ie) {
                raiseException(ie);
            }
        }
        appendTrack("exit FindItemByName");
        return newItem;
    }

    @Override
    public void saveNewItem(Item theItem) {
        if (serverConnector != null)
            serverConnector.saveNewItem(theItem);
    }

    public String getPriceInfo(String theCode) {
        // When interrupted, this preset Not Found reply is returned, so the result always holds a
        // Status element.
        String theItem = "<Status>Not Found</Status>Item Not Found (Exception)";
        try {
            theItem = serverConnector.getItem(theCode);
        } catch (InterruptedException ie) {}
        return theItem;
    }

    @Override
    public void removeLineItem(LineItem theLine) {
        Item theItem;
        boolean removeGiftCard = true;

        // This is true only while both flex-group flags are set and the line is its own flex-group
        // master.
        boolean isFlex = gettingFlexGroupDetails && gettingFlexGroupItems && theLine.flexGroupMasterItem > 0 && theLine.flexGroupMasterItem == theLine.id;
        // Without permission 2, removing an already-saved line outside flex-group work is
        // deferred. The line and action 1 are recorded for a manager override, and nothing is
        // removed yet.
        if (!isFlex && !gettingFlexGroupDetails && !gettingFlexGroupItems && !hasAccess(2L) && !theLine.newLine) {
            managerOverrideItem = theLine;
            managerOverrideAction = 1;
            return;
        }
        orderChanges = true;
        // orderChanges is already set here, so an item the server cannot find leaves the flag true
        // with nothing removed.
        theItem = findItemByCode(theLine.itemId);

        if (theItem == null)
            return;

        // For gift cards, the card number is the text after the last colon in the description, and
        // the card is adjusted by the negated line price. The line is removed only when the reply
        // has Status OK and RESULT APPROVED. An empty or null reply, or a description without a
        // colon, leaves removal allowed.
        if (theItem.isGiftCardActivate || theItem.isGiftCardIncrement) {
            int f = theLine.itemDescription.lastIndexOf(":");
            if (f > -1) {
                String theCard = theLine.itemDescription.substring(f + 1);

                String theCardResult = processGiftCardIncrement(theCard, (theLine.price * -1), theItem);
                if (theCardResult != null && !theCardResult.isEmpty()) {
                    String theCardStatus = Utility.getElement("Status", theCardResult);
                    String theGiftCardResult = Utility.getElement("RESULT", theCardResult);
                    removeGiftCard = (theCardStatus.equalsIgnoreCase("OK") && theGiftCardResult.equalsIgnoreCase("APPROVED"));
                }
            }
        }

        // On a reopened order, removal needs permission 137438953472. A declined gift-card
        // adjustment also blocks removal, but the group-master and empty-order steps below still
        // run.
        if ((!isOrderReopened() || hasAccess(137438953472L, false, true)) && removeGiftCard) {
            /** not processed yet it can be removed. */
            if (currentOrder != null && (currentOrder.orderNumber == 0 || theLine.id < currentOrder.orderNumber * 1000)) {
                if (currentOrder != null && currentOrder.lineItems != null) {
                    int numItems = currentOrder.lineItems.size();
                    for (int i = numItems - 1; i >= 0; i--) {
                        LineItem tmpLine = (LineItem) currentOrder.lineItems.get(i);
                        // A line is matched on id, creation time and item code (case-insensitive),
                        // searching from the end, and only the first match is removed.
                        if (theLine.id == tmpLine.id && theLine.created == tmpLine.created && theLine.itemId.compareToIgnoreCase(tmpLine.itemId) == 0) {
                            currentOrder.lineItems.remove(i);
                            break;
                        }
                    }
                }
                currentOrder = calculateTaxes(currentOrder);
                if (totalView != null)
                    totalView.setCurrentOrder(currentOrder);
            } else {
                // Sent lines are never deleted. The original is kept but marked doNotPrint, and a
                // void copy with status V and negated quantity and total is built. Price stays
                // positive. The copy takes the next line number and is left only in currentLine,
                // not added to lineItems here. choices is the same Vector object as the
                // original's.
                theLine.doNotPrint = true;
                LineItem theNewLine = new LineItem();
                theNewLine.created = new Date().getTime();
                theNewLine.status = "V";
                theNewLine.displayOnRemote = theLine.displayOnRemote;
                theNewLine.doNotPrint = true;
                theNewLine.id = nextLineNumber++;
                theNewLine.itemDescription = theLine.itemDescription;
                theNewLine.itemId = theLine.itemId;
                theNewLine.list = theLine.list;
                theNewLine.newLine = true;
                theNewLine.originalPrice = theLine.originalPrice;
                theNewLine.price = theLine.price;
                theNewLine.quantity = theLine.quantity * -1;
                theNewLine.tax = theLine.tax;
                theNewLine.total = theLine.total * -1;
                theNewLine.userId = theLine.userId;
                theNewLine.choices = theLine.choices;
                theNewLine.itemType = theLine.itemType;
                currentLine = theNewLine;
            }
        }

        // This runs even when the removal above was blocked.
        removeGroupMaster(theLine);
        if (isFlex)
            flexGroupMasterItemLine = null;

        // The empty-order check and prompt are skipped while weighing.
        if (!isWeighing)
            checkAllItemsRemoved();
    }

    private void checkAllItemsRemoved() {
        // Both messages are posted before the check, so they are sent even when items remain.
        messageHandler.sendEmptyMessage(6);
        messageHandler.sendEmptyMessage(100);
        // The prompt appears when the order is gone, empty, or holds only voided lines. Choosing
        // Yes cancels the sale, clears the order and current line, and refreshes both displays.
        if (currentOrder == null || currentOrder.lineItems == null || currentOrder.lineItems.size() == 0 || checkAllItemsVoided()) {
            if (graphicsProvider != null) {
                final ConfirmationDialogGP confirmationRemoveDialog = new ConfirmationDialogGP(this);
                View.OnClickListener yesHandler = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmationRemoveDialog.exitScreen();
                        cancelSale();
                        currentOrder = null;
                        currentLine = null;
                        viewOrder();
                        viewOrderOnCustomerTerminal();
                    }
                };
                View.OnClickListener noHandler = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmationRemoveDialog.exitScreen();
                    }
                };
                confirmationRemoveDialog.showScreen(getLiteral("Cancel Order?"), getLiteral("All items have been removed from this Order.") + " " + getLiteral("Would you like to cancel this Order?"), getLiteral("No"), getLiteral("Yes"), noHandler, yesHandler);
            } else {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setTitle(getLiteral("All items have been removed from this Order.") + " " + getLiteral("Would you like to cancel this Order?"));
                alertBuilder.setPositiveButton(getLiteral("Yes"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        cancelSale();
                        currentOrder = null;
                        currentLine = null;
                        viewOrder();
                        viewOrderOnCustomerTerminal();
                    }
                });
                alertBuilder.setNegativeButton(getLiteral("No"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                alertBuilder.create().show();
            }
        }
    }

    /**
     * This returns true for a null or empty order. Only a status of exactly V, in any case, counts
     * as voided.
     */
    private boolean checkAllItemsVoided() {
        boolean allVoided = true;
        if (currentOrder != null && currentOrder.lineItems.size() > 0) {
            int numLines = currentOrder.lineItems.size();
            for (int i = 0; i < numLines; i++) {
                LineItem l = (LineItem) currentOrder.lineItems.get(i);
                if (!l.status.equalsIgnoreCase("V")) {
                    allVoided = false;
                }
            }
        }
        return allVoided;
    }

    @Override
    public void showSelectRemoveItemsScreen(String itemCode) {
        if (selectRemoveItemsScreen != null && currentOrder != null && currentOrder.lineItems != null) {
            Vector hideAllButThese = new Vector();
            int numLines = currentOrder.lineItems.size();
            for (int i = 0; i < numLines; i++) {
                LineItem tempLineItem = (LineItem) currentOrder.lineItems.get(i);
                if (tempLineItem.itemId.compareToIgnoreCase(itemCode) == 0) {

                    // add line to list.
                    hideAllButThese.add(tempLineItem);
                }
            }
            // When nothing matches, the screen's previous item list is left unchanged.
            if (hideAllButThese.size() > 0) {
                selectRemoveItemsScreen.setItems(hideAllButThese);
            }
        }
    }

    @Override
    public void compReasonSet() {
        gettingCompReasons = false;
        orderChanges = true;
        currentOrder = calculateTaxes(currentOrder);
        viewOrder();
        viewOrderOnCustomerTerminal();
    }

    public void compLineReasonSet() {
        gettingCompReasons = false;
        // This needs both currentLine and currentUser to be set. The Israel path writes the line
        // back into the order before taxes are recalculated.
        currentLine.priceChangedBy = currentUser.id;
        if (isIsrael())
            updateCurrentOrderLineItem(currentLine, false);
        orderChanges = true;
        currentOrder = calculateTaxes(currentOrder);
        viewOrder();
        viewOrderOnCustomerTerminal();
    }

    public void compLineItem(LineItem theLine) {
        if (isOrderReopened() && !hasAccess(137438953472L, false, true))
            return;

        // Without permission 16777216, the line and action 3 are recorded for a manager override,
        // and no reason picker is shown.
        if (!hasAccess(16777216L)) {
            managerOverrideItem = theLine;
            managerOverrideAction = 3;
        } else {
            if (compReasonSelector == null)
                return;
            compReasonSelector.setReasons(compReasons,theLine);
            gettingCompReasons = true;
            compReasonSelector.show();
        }
    }

    @Override
    public void getLineItemDiscountReason(LineItem theLine) {
        // This returns silently when there is no selector, no reasons, or a reopened order without
        // permission.
        if (discountReasonSelector == null)
            return;

        if (discountReasons == null || discountReasons.size() == 0)
            return;

        if (isOrderReopened() && !hasAccess(137438953472L, false, true))
            return;

        gettingDiscountReasons = true;
        discountReasonSelector.setReasons(discountReasons, theLine);
        discountReasonSelector.show();
    }

    public void discountReasonSet() {
        gettingDiscountReasons = false;
        orderChanges = true;
        currentOrder = calculateTaxes(currentOrder);
        viewOrder();
        viewOrderOnCustomerTerminal();
    }

    @Override
    public void setDelivery() {
        if (currentOrder == null)
            return;
        // This only clears delivery when no customer is set; it never sets delivery on.
        if (currentOrder.customer == null) {
            currentOrder.delivery = false;
            showMessageDialog(getLiteral("Unable to set for Delivery "),getLiteral("No Customer Selected - unable to set order for Delivery"),getLiteral("OK"),15,20);
        }
    }

    @Override
    public void setCarryOut(boolean isCarryout) {
        // A missing order is started first, so carry-out can be chosen before any item. Carry-out
        // always turns delivery off.
        if (currentOrder == null)
            startNewOrder();
        currentOrder.carryOut = isCarryout;
        if (isCarryout)
            currentOrder.delivery = false;

        if (currentOrder.lineItems != null) {
            int numLines = currentOrder.lineItems.size();
            // Every line is overwritten with the order's flag, so earlier per-line choices are
            // lost.
            for (int i = 0; i < numLines; i++) {
                LineItem l = (LineItem) currentOrder.lineItems.get(i);
                l.carryOut = isCarryout;
            }
        }
    }

    public void setLineCarryOut(boolean isCarryout, LineItem theLine) {
        if (currentOrder == null)
            return;

        // The flag is relative to the order. On a carry-out order, passing true marks the line as
        // not carry-out, and passing false marks it carry-out.
        if (currentOrder.carryOut)
            theLine.carryOut = !isCarryout;
        else
            theLine.carryOut = isCarryout;
    }

    public void compCurrentOrder() {
        if (isOrderReopened() && !hasAccess(137438953472L, false, true))
            return;

        // Without permission 16777216, only action 4 is recorded. No line applies to a whole-order
        // comp.
        if (!hasAccess(16777216L)) {
            managerOverrideAction = 4;
        } else {
            if (compReasonSelector == null || currentOrder == null)
                return;
            compReasonSelector.setReasons(compReasons,currentOrder);
            gettingCompReasons = true;
            compReasonSelector.show();
        }
    }

    public void askRemoveChoice(final LineItem thisLine, final LineChoice thisChoice) {
        if (isOrderReopened() && !hasAccess(137438953472L, false, true))
            return;

        // A custom confirmation dialog is used when a graphics provider exists; otherwise a plain
        // AlertDialog shows the same question.
        if (graphicsProvider != null) {
            View.OnClickListener noHandler = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmationDialog.dismiss();
                }
            };
            View.OnClickListener yesHandler = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeChoice(thisLine, thisChoice);
                    confirmationDialog.dismiss();
                    viewCurrentOrder();
                }
            };
            showConfirmationDialog(getLiteral("Remove Choice"), getLiteral("Are you sure you want to remove choice") + " " + thisChoice.text + " " + getLiteral("from item") + " " + thisLine.itemDescription + "?", getLiteral("No"), getLiteral("Yes"), noHandler, yesHandler);
        } else {
            FrameLayout frme = new FrameLayout(this);
            frme.setBackgroundResource(this.getResources().getIdentifier("fadebar", "drawable", this.getPackageName()));
            TextView txtWarn = new TextView(this);
            txtWarn.setTextColor(Color.BLACK);
            txtWarn.setText(getLiteral("Are you sure you want to remove choice") + " " + thisChoice.text + " " + getLiteral("from item") + " " + thisLine.itemDescription + "?");
            FrameLayout.LayoutParams paramstxtpanel = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            paramstxtpanel.gravity = Gravity.CENTER;
            frme.addView(txtWarn, paramstxtpanel);
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setView(frme);

            alertBuilder.setPositiveButton(getLiteral("Yes"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    removeChoice(thisLine, thisChoice);
                    viewCurrentOrder();
                }
            });

            alertBuilder.setNegativeButton(getLiteral("No"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });
            alertBuilder.create().show();
        }
    }

    public void removeChoice(LineItem l, LineChoice c) {
        l.choices.remove(c);
        updateCurrentOrderLineItem(l, false);
        int lineId = -1;
        if (currentOrder != null && currentOrder.lineItems != null) {
            int numLines = currentOrder.lineItems.size();
            for (int i = 0; i < numLines; i++) {
                LineItem line = (LineItem) currentOrder.lineItems.get(i);
                if (l.id == line.id && l.created == line.created && l.itemId.compareToIgnoreCase(line.itemId) == 0) {
                    lineId = i;
                    break;
                }
            }
        }
        if (!c.itemCode.trim().isEmpty()) {
            // This searches backwards, only among lines after the master's position, for the first
            // non-voided line carrying the choice's item code whose masterItem is this line's id.
            // If the master was not found (lineId -1), every line is searched. removeLineItem may
            // defer the removal for a manager override or raise the cancel-order prompt.
            for (int i = currentOrder.lineItems.size() - 1; i > lineId; i--) {
                LineItem line = (LineItem) currentOrder.lineItems.get(i);
                if (line.status.contains("V"))
                    continue; // skip voided items
                if (line.itemId.equals(c.itemCode)&& l.id==  line.masterItem) {
                    removeLineItem(line);
                    break;
                }
            }

            // Only the first queued follow item with the choice's code is dropped.
            if (followItems != null && !followItems.isEmpty()) {
                int size = followItems.size();
                for (int i = 0; i < size; i++) {
                    OptionalItem item = (OptionalItem) followItems.get(i);
                    if (item.code.equals(c.itemCode)) {
                        followItems.remove(i);
                        break;
                    }
                }
            }
        }
        orderChanges = true;
    }

    @Override
    public Vector sortMasterLineItems(Vector theLines) {
        Vector newLines = new Vector();
        int numLines = theLines.size();
        for (int i = 0; i < numLines; i++) {
            LineItem l = (LineItem) theLines.get(i);
            if (l != null) {
                if (l.masterItem == 0) {
                    newLines.add(l);
                    addMasterDetailLines(l.id, newLines, theLines);
                }
            }
        }
        return newLines;
    }

    private void addMasterDetailLines(int lineId, Vector newLines, Vector theLines) {
        if (theLines == null)
            return;
        int numLines = theLines.size();
        for (int i = 0; i < numLines; i++) {
            LineItem l = (LineItem) theLines.get(i);
            if (l != null) {
                if (l.masterItem > 0 && l.masterItem == lineId) {
                    newLines.add(l);
                    addMasterDetailLines(l.id, newLines, theLines);
                }
            }
        }
    }

}
