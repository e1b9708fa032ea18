package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.ButtonsView;
import Mobile.Android.DisplayTotalViewBase;
import Mobile.Android.OrderPrinterBase;
import Mobile.Android.POSLoadScreen;
import Mobile.Android.POSOrderSelectorBase;
import Mobile.Android.POSSaveScreen;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.QuickBarBase;
import Mobile.Android.ReceiptOptionsScreenBase;
import Mobile.Android.SMSReceiptScreenBase;
import Mobile.Android.SelectPrinterScreenGP;
import Mobile.Android.Utility;
import Mobile.Foodservice.Modules.POSFlexGroupItemsSelectorBase;
import Mobile.Foodservice.Modules.POSItemChoicesSelectorBase;
import Mobile.Foodservice.Modules.SelectDriverOrdersViewBase;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.User;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import java.util.Hashtable;
import java.util.Vector;

/**
 * @noinspection ALL
 */
public class AccuPOS extends AppCompatActivity implements AccuPOSCore {

    QuickBarBase quickBar;
    POSSocketConnector serverConnector = null;
    User currentUser = null;
    public Order currentOrder = null;
    LineItem currentLine = null;
    POSLoadScreen loadScreen = null;
    POSSaveScreen saveScreen = null;
    POSOrderSelectorBase selector = null;
    POSItemChoicesSelectorBase choicesSelector = null;
    POSFlexGroupItemsSelectorBase flexGroupItemsSelector = null;
    ButtonsView menusView = null;
    DisplayTotalViewBase totalView = null;
    ReceiptOptionsScreenBase receiptOptionsScreen = null;

    SMSReceiptScreenBase smsReceiptScreen = null;
    SelectDriverOrdersViewBase
            selectDriverOrdersView = null;
    SelectPrinterScreenGP selectPrinterScreen = null;
    boolean menuChanged = false;
    Handler messageHandler = null;
    boolean orderChanges = false;
    OrderPrinterBase orderPrinter = null;
    Hashtable availablePrinters = null;
    boolean printerSelected = false;
    public boolean gettingChoices = false;
    public boolean gettingFlexGroupItems = false;
    public boolean isOrderReopened = false;
    public boolean isSaving = false;
    public boolean isLoading = false;
    public boolean isPrinting = false;
    public boolean isCalculating = false;
    public boolean isWaitingOnTare = false;
    boolean inReturnCheckMode = false;
    boolean enableOrderNumberScan = false;
    public int seatNumber = 0;
    public boolean usingTables = false;
    String currentShift = null;
    boolean deliveryDefault = false;
    long autoLogOffTime = 0L;
    boolean usingCustomCourseNames = false;
    boolean emailOpenOrders = false;
    boolean askEmailOpenOrder = false;

    public void clearSale() {
        seatNumber = 0;

        if (quickBar != null) {
            // Quick bar updates are posted through the handler, so they run on the handler's
            // thread.
            Message qbm = getMessageHandler().obtainMessage(74, "");
            getMessageHandler().sendMessage(qbm);
        }
        // Each selector is hidden only while its flag is set. The flag is cleared so the next
        // clear skips it.
        if (gettingChoices) {
            choicesSelector.hide();
            gettingChoices = false;
        }

        if (gettingFlexGroupItems) {
            flexGroupItemsSelector.hide();
            gettingFlexGroupItems = false;
        }
        stopMagReader();
        setReturnCheckMode(false);
    }

    /**
     * Entering return check mode creates an order if none exists, then shows it. Leaving only
     * clears the flag.
     */
    public void setReturnCheckMode(boolean value) {
        inReturnCheckMode = value;
        if (inReturnCheckMode) {
            if (currentOrder == null) startNewOrder();
            viewCurrentOrder();
        }
    }

    public boolean getReturnCheckMode() {
        return inReturnCheckMode;
    }

    public void setCountsLoaded() {
        if (loadScreen != null) {
            loadScreen.updateCounts();
        }
    }


    public void loadSave() {
        // if there is a current order, save it; otherwise load one
        if (this.currentOrder != null) {
            // saveCurrentOrder reads this flag. It passes the extra true argument to updateOrder
            // and, on success, hands off to askEmailOpenOrder instead of clearing the sale itself.
            if (emailOpenOrders) askEmailOpenOrder = true;
            saveCurrentOrderWithId(false);
        } else {
            loadOrder();
        }
    }

    public void askEmailOpenOrder() {
        String tmpEmail="";
        // Prompts only for an order with at least one line and a customer. Anything else goes
        // straight to the finishing reset.
        if (currentOrder != null && currentOrder.lineItems != null && currentOrder.lineItems.size() > 0
                && currentOrder.customer != null) {

            if (receiptOptionsScreen != null) {
                // The email receipt screen is used when SMS is disabled, and the SMS screen
                // otherwise.
                if (!receiptOptionsScreen.smsIsEnabled()) {
                    if (currentOrder.customer != null && currentOrder.customer.email != null) {
                        tmpEmail = currentOrder.customer.email;
                    }
                    // Fills in a missing order user before the receipt screen opens.
                    if (currentOrder.user == null || currentOrder.user.isEmpty()) currentOrder.user = currentUser.id;
                    receiptOptionsScreen.showScreen(tmpEmail, true, false);
                } else if (smsReceiptScreen != null) {
                    if (currentOrder.customer != null && currentOrder.customer.email != null) {
                        tmpEmail = currentOrder.customer.phone;
                    }
                    smsReceiptScreen.showScreen(tmpEmail, true, false);

                }
            }
        } else {
            finishedEmailingOpenOrders();
        }
    }

    /**
     * Ends the email step and clears the sale the same way a plain successful save does.
     */
    public void finishedEmailingOpenOrders() {
        askEmailOpenOrder=false;
        resetLastAction(true);
        currentOrder = null;
        currentLine = null;
        setReturnCheckMode(false);
        if (totalView != null) {
            totalView.setCurrentOrder(currentOrder);
        }

        clearSale();

        setGuiMenus();

        updateOrder(null);
        isSaving = false;
        isOrderReopened = false;
        orderChanges = false;
        menuChanged = true;
        isWaitingOnTare = false;
        viewOrder();
        viewOrderOnCustomerTerminal();
        showPrimaryTab();

    }

    public void loadOrder() {
        // Loading requires access flag 1. Otherwise noAccess reports it and nothing else happens.
        if (!hasAccess(1L)) {
            noAccess(1L);
            return;
        }
        // if the current order has not been saved, prompt to save the order
        // before opening a new one
        if (orderChanges) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(
                    getLiteral("You have unsaved changes. Do you want to save before loading a different order ?"));
            builder.setPositiveButton(getLiteral("Yes"), new
                    DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int id) {
                            // Yes only saves; no order is loaded from this handler. Orders without
                            // a table ask for an identifier first.
                            if (currentOrder != null) {
                                isSaving = true;
                                if (currentOrder.table == null || currentOrder.table.length() == 0)
                                    saveScreen.getOrderIdentifier(currentOrder);
                                else
                                    saveCurrentOrder();
                            }
                            dialog.dismiss();
                        }
                    });

            builder.setNegativeButton(getLiteral("No"), new
                    DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int id) {
                            dialog.cancel();
                            // No loads another order and discards the unsaved changes.
                            isLoading = true;
                            if (isTablesMainScreen() && quickBar != null)
                                quickBar.hide();
                            loadScreen.loadOrder();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            // On the tables main screen isLoading is left unset and only the quick bar is hidden.
            if (isTablesMainScreen()) {
                if (quickBar != null)
                    quickBar.hide();
            } else {
                isLoading = true;
            }
            if (isGraphicalMenu())
                menusView.hide(true);

            if (selectDriverOrdersView != null &&
                    selectDriverOrdersView.isShowing())
                selectDriverOrdersView.hide();

            // A delivery default without tables takes priority over the main screen type.
            if (deliveryDefault && !usingTables)
                showOutboundOrdersListView();
            else if (isListViewMainScreen())
                setTablesListView("Load");
            else if (isThumbViewMainScreen())
                loadAllUserOrders();
            else if (isOutboundOrdersMainScreen())
                showOutboundOrdersListView();
            else
                loadScreen.loadOrder();
        }
    }

    private void getOrdersBySwipe(String swipe) {
        try {
            String sOrders = serverConnector.getOpenOrders(swipe, null, null, true);
            if (sOrders != null) {
                Vector oOrders;
                int orderCount;
                Vector elements = Utility.getElementList("Order", sOrders);
                if (elements != null) {
                    orderCount = elements.size();
                } else {
                    orderCount = 0;
                }
                // A miss is reported only when order number scanning is on; otherwise zero matches
                // pass silently.
                if (enableOrderNumberScan && orderCount == 0) {
                    beep();
                    showToastMessage(getLiteral("Order not Found"));
                }

                // A single match becomes the current order without the user filter. Message 6 goes
                // to the handler.
                if (orderCount == 1) {
                    currentOrder = new Order((String) elements.get(0), true);
                    messageHandler.sendEmptyMessage(6);
                } else {
                    // With several matches, only orders owned by the current user are kept, unless
                    // the user has the access flag below.
                    oOrders = new Vector<>();
                    for (int i = 0; i < orderCount; i++) {
                        sOrders = (String) elements.get(i);
                        Order tmpOrder = new Order(sOrders, true);
                        if (tmpOrder.user.equalsIgnoreCase(currentUser.id) || hasAccess(268435456L, false)) {
                            oOrders.add(tmpOrder);
                        }
                    }
                    // If no order survives the filter, the selector is not updated.
                    if (selector != null && oOrders.size() > 0) {
                        selector.setOrders(oOrders);
                    }
                }
            }
        } catch (Exception e) {
            raiseException(e);
        }
    }


    public void printOrders() {
        if (!hasAccess(1L)) {
            noAccess(1L);
            return;
        }
        // if the current order has not been saved, prompt to save the order
        // before opening a new one
        if (orderChanges) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(
                    getLiteral("You have unsaved changes. Do you want to save before loading a different order ?"));
            builder.setPositiveButton(getLiteral("Yes"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,
                                    int id) {
                    if (currentOrder != null) {
                        isSaving = true;
                        if (currentOrder.table == null || currentOrder.table.length() == 0)
                            saveScreen.getOrderIdentifier(currentOrder);
                        else
                            saveCurrentOrder();
                    }
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton(getLiteral("No"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,
                                    int id) {
                    dialog.cancel();
                    isLoading = true;
                    loadScreen.loadOrder();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            // Without unsaved changes, the load screen's print flow starts directly.
            isLoading = true;
            loadScreen.printOrders();
        }

    }

    /**
     * Any line with a null or empty userId is assigned to the current user. The same order object
     * is returned, modified in place. A null order or line list passes through untouched.
     */
    public Order validateUserLineItems(Order tmpOrder) {
        if (tmpOrder != null && tmpOrder.lineItems != null) {
            int lineCount = tmpOrder.lineItems.size();
            for (int i = 0; i < lineCount; i++) {
                LineItem li = (LineItem) tmpOrder.lineItems.get(i);
                if (li.userId == null || li.userId.isEmpty()) {
                    log("User in Line Item " + tmpOrder.orderNumber + " - " + li.id + " is missing or is null." +
                            " Setting to current user");
                    li.userId = currentUser.id;
                    tmpOrder.lineItems.set(i, li);
                }
            }
        }
        return tmpOrder;
    }

    public boolean saveOrder(Order SaveOrder) {
        // Offers one login attempt; if access is still missing the save is refused.
        if (!hasAccess(1L)) loginUser();

        if (!hasAccess(1L)) return false;

        // Blocks the calling thread, polling every 500 ms until isCalculating clears. An interrupt
        // is swallowed and the loop keeps waiting.
        while (isCalculating) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
        }

        // The request sends SaveOrder, but it only runs while currentOrder is set.
        if (serverConnector != null && currentOrder != null) {
            try {
                clearOpenBy();
                SaveOrder = validateUserLineItems(SaveOrder);
                Log.d("AccuPOSMobile", "Save Order " + SaveOrder.orderNumber + " Created " + SaveOrder.created);
                String orderXml = serverConnector.updateOrder(SaveOrder.toXml(), currentUser.id, currentShift);
                if (orderXml != null && !orderXml.isEmpty()) {
                    String status = Utility.getElement("Status", orderXml);
                    // Success is any Status that contains "OK". Printing, by contrast, requires
                    // the status to equal "OK".
                    if (status != null && status.contains("OK")) {
                        return true;
                    } else {
                        log("Problem Saving Order for " + currentOrder.orderNumber);
                        String msg = Utility.getElement("Message", orderXml);
                        msg = translateServerMessage(msg);
                        showMessageDialog(getLiteral("Error Saving Order"), getLiteral(msg.trim()),
                                getLiteral("OK"), 15, 20);
                    }
                }
            } catch (InterruptedException ie) {
            } catch (RuntimeException ignore){}
            // Reached after a server error, an empty response or an ignored exception.
            return false;
        } else {
            // With no connector or no current order, nothing is sent. The logout timer resets and
            // return check mode ends.
            resetLastAction(true);
            setReturnCheckMode(false);
            return false;
        }

    }


    public boolean saveCurrentOrder() {
        String orderXml = "";
        // Repeats loginUser until the user has the access flag 1; there is no other way out of the
        // loop.
        while (!hasAccess(1L)) {
            loginUser();
        }
        if (serverConnector != null && currentOrder != null) {
            clearOpenBy();
            try {
                currentOrder = validateUserLineItems(currentOrder);

                if (usingCustomCourseNames) {
                    if (currentOrder.currentCourse == null || currentOrder.currentCourse.isEmpty()) {
                        String firstCourse = findFirstCourse(currentOrder);
                        if (!firstCourse.isEmpty()) {
                            currentOrder.currentCourse = firstCourse;
                            currentOrder.orderFired = false;
                            try {
                                // A new order has number 0. It is saved as a table order and
                                // replaced by the server's copy, so firing uses the assigned
                                // orderNumber.
                                if (currentOrder.orderNumber == 0) {
                                    orderXml = serverConnector.saveTableOrder(currentOrder.toXml(),
                                            currentUser.id,
                                            currentUser.till);
                                    // This response is checked for Status below, like the
                                    // updateOrder responses.
                                    String tmp = Utility.getElement("Order", orderXml);
                                    currentOrder = new Order(tmp, true);
                                    serverConnector.fireTableOrders("", currentOrder.orderNumber,
                                            currentUser.id);
                                    Log.d("AccuPOSMobile FIRE", "Requesting Firing Table #1");
                                }
                            } catch (Exception e) {
                                raiseException(e);
                            }
                        } else {
                            if (askEmailOpenOrder)
                                orderXml = serverConnector.updateOrder(currentOrder.toXml(), currentUser.id, currentShift, true);
                            else
                                orderXml = serverConnector.updateOrder(currentOrder.toXml(), currentUser.id, currentShift);
                        }
                    } else {
                        if (askEmailOpenOrder)
                            orderXml = serverConnector.updateOrder(currentOrder.toXml(), currentUser.id, currentShift, true);
                        else
                            orderXml = serverConnector.updateOrder(currentOrder.toXml(), currentUser.id, currentShift);
                    }
                } else {
                    if (askEmailOpenOrder)
                        orderXml = serverConnector.updateOrder(currentOrder.toXml(), currentUser.id, currentShift, true);
                    else
                        orderXml = serverConnector.updateOrder(currentOrder.toXml(), currentUser.id, currentShift);
                }

            } catch (InterruptedException e) {
                return false;
            } catch (RuntimeException e){
                raiseException(e);
                return false;
            }
            boolean success = false;
            String userId="";
            int newOrderNumber = 0;
            if (orderXml != null && !orderXml.isEmpty()) {
                String status = Utility.getElement("Status", orderXml);
                if (status != null && status.contains("OK")) {
                    success = true;

                } else {
                    log("Problem Saving Order for " + currentOrder.orderNumber);
                    String msg = Utility.getElement("Message", orderXml);
                    msg = translateServerMessage(msg);
                    showMessageDialog(getLiteral("Error Saving Order"),
                            getLiteral(msg.trim()), getLiteral("OK"),
                            15, 20);
                }
            }
            // On the email path the order stays current. It takes the number and user the server
            // assigned, so the emailed receipt refers to the saved order. Clearing is left to
            // finishedEmailingOpenOrders.
            if (success && askEmailOpenOrder) {
                newOrderNumber = Utility.getIntElement("SavedOrderNumber",orderXml);
                userId = Utility.getElement("User",orderXml);
                currentOrder.user = userId;
                currentOrder.orderNumber = newOrderNumber;
                isSaving = false;
                orderChanges = false;

                askEmailOpenOrder();
                return true;
            }

            // Resets to a fresh sale. The steps match finishedEmailingOpenOrders: null the order
            // and line first, then refresh the total view, menus and order views.
            if (success) {
                resetLastAction(true);
                currentOrder = null;
                currentLine = null;
                setReturnCheckMode(false);
                if (totalView != null) {
                    totalView.setCurrentOrder(currentOrder);
                }

                clearSale();

                setGuiMenus();

                updateOrder(null);
                isSaving = false;
                isOrderReopened = false;
                orderChanges = false;
                menuChanged = true;
                isWaitingOnTare = false;
                viewOrder();
                viewOrderOnCustomerTerminal();
                showPrimaryTab();
                return true;
            } else
                return false;
        }
        return false;
    }

    public void setPrinter(String name) {
        if (availablePrinters != null && !availablePrinters.isEmpty()) {
            OrderPrinterBase orderPrinter = (OrderPrinterBase)
                    availablePrinters.get(name);
            // An unknown name keeps the current printer, but the selection is still marked done.
            if (orderPrinter != null) this.orderPrinter = orderPrinter;
        }
        printerSelected = true;

    }

    public boolean showSelectPrinterScreen() {
        return showSelectPrinterScreen("", false, false);
    }

    public boolean showSelectPrinterScreen(String title, boolean printFlag, boolean saveFlag) {
        boolean result = false;

        // With fewer than two printers, or a printer already chosen, no picker is shown and the
        // caller goes on printing.
        if (availablePrinters == null || availablePrinters.size() < 2 || printerSelected) {
            return false;
        }
        printerSelected = false;
        if (selectPrinterScreen != null) {
            String curName;
            Vector printers = new Vector();


            Vector printerNames = new Vector(availablePrinters.keySet());
            int pCount = printerNames.size();
            // "Default" is always listed first. Any key matching it case-insensitively is skipped,
            // so it appears once. The rest follow Hashtable key order, which is not sorted.
            printers.add(getLiteral("Default"));
            for (int i = 0; i < pCount; i++) {
                curName = (String) printerNames.get(i);
                if (curName.compareToIgnoreCase(getLiteral("Default")) != 0)
                    printers.add(curName);
            }
            selectPrinterScreen.setPrinters(printers);
            selectPrinterScreen.showScreen(title, printFlag, saveFlag);
            result = true;
        }


        return result;
    }

    public boolean printCurrentOrder() {

        while (!hasAccess(1L)) {
            loginUser();
        }
        isPrinting = true;
        if (orderPrinter != null && orderPrinter.getPrinterName().isEmpty()) {
            showMessageDialog(getLiteral("Error Printing Receipt"),
                    getLiteral("Printer Not Defined"), getLiteral("OK"),
                    15, 20);
            return false;
        }

        // True means the picker was opened. The picker flow takes over, so this call stops without
        // printing.
        if (showSelectPrinterScreen()) {
            printerSelected = false;
            return false;  // user must pick a printer before we can
            // print
        } else {
            // Marks the printer as chosen, so later calls skip the picker.
            printerSelected = true;
        }
        // An order needs a table or an order ID before printing. Without either, the identifier
        // prompt opens and this call returns false.
        if ((currentOrder.table == null || currentOrder.table.length() == 0) &&
                (currentOrder.orderId == null || currentOrder.orderId.length() == 0)) {
            saveScreen.getOrderIdentifier(currentOrder, true, true);
            return false; // do not allow printing without a table number or ID

        } else {
            if (serverConnector != null && currentOrder != null) {
                resetLastAction();
                clearOpenBy();
                try {
                    String printerStatus = orderPrinter.printerStatus();


                    if (!printerStatus.equalsIgnoreCase("OK")) {
                        if (printerStatus.contains(getLiteral("Printer is Busy"))) {
                            int retries;
                            retries = 10;

                            // Polls up to ten times at 500 ms, about five seconds in all. The loop
                            // ends either way and printing continues with whatever status was read
                            // last.
                            while (retries > 0) {
                                try {
                                    Thread.sleep(500);
                                } catch (Exception exw) {
                                }

                                printerStatus = orderPrinter.printerStatus();
                                if (printerStatus.equalsIgnoreCase("OK")) {
                                    // Setting retries to 0 before continue makes the while test
                                    // fail, so the loop exits at once.
                                    retries = 0;
                                    continue;
                                }
                                retries--;
                            }
                        } else {
                            showMessageDialog(
                                    getLiteral("Error Printing Receipt"),
                                    printerStatus, getLiteral("OK"), 15, 20);
                            return false;
                        }
                    }

                    String orderXml;
                    String pName = "";
                    boolean isLocalPrinter = false;
                    if (orderPrinter != null) {
                        pName = orderPrinter.getPrinterName();
                        isLocalPrinter = orderPrinter.isLocal();
                    }
                    orderXml = serverConnector.printOrder(currentOrder.toXml(), currentUser.id,
                            currentShift, pName, isLocalPrinter);
                    String status = Utility.getElement("Status", orderXml);
                    boolean success = false;
                    if (status.equalsIgnoreCase("OK"))
                        success = true;

                    if (!success) {
                        showMessageDialog(getLiteral("Error Printing Receipt"), status,
                                getLiteral("OK"), 15, 20);
                        return false;
                    }
                    String accountOrderXml = Utility.getElement("Data", orderXml);
                    String altOrderXml = Utility.getElement("Data", "");
                    // Data of 50 characters or fewer counts as unusable and leads to the retry
                    // prompt instead of printing.
                    if (accountOrderXml != null
                            && accountOrderXml.length() > 50) {
                        clearSale();
                        printOrder(orderXml);
                        if (altOrderXml != null
                                && altOrderXml.length() > 50) {
                            printOrder("");
                        }
                        currentOrder=null;
                        currentLine=null;
                        if (totalView!=null) {
                            totalView.setCurrentOrder(currentOrder);
                        }
                        viewOrder();
                        viewOrderOnCustomerTerminal();
                        setGuiMenus();
                        updateOrder(null);
                        isPrinting = false;
                        orderChanges = false;
                        showPrimaryTab();
                        return true;

                    } else {

                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                this);
                        builder.setTitle(getLiteral("Printer format data problem.  Retry ?"));
                        builder.setPositiveButton(getLiteral("Yes"),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {
                                        // Yes reruns the whole print path, including the access,
                                        // printer and identifier checks.
                                        printCurrentOrder();
                                        showPrimaryTab();
                                        dialog.dismiss();
                                    }
                                });

                        builder.setNegativeButton(getLiteral("No"),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {
                                        isPrinting=false;
                                        // No saves the order instead of printing it.
                                        saveCurrentOrder();
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }

                } catch (InterruptedException ie) {
                    raiseException(ie);
                } catch (RuntimeException ignore){
                    return false;
                }
            }
            return false;
        }


    }

    public Order calculateTaxes(Order calcOrder) {
        appendTrack(Thread.currentThread().getStackTrace());
        // Tax calculation counts as user activity and pushes the logout deadline back.
        resetLastAction();
        if (serverConnector != null) {

            try {
                String data = serverConnector.calculateTaxes(calcOrder.toXml());
                // If the reply reports a failed connection, the order passed in is returned
                // unchanged.
                if (!data.contains("CONNECTION_FAILED")) calcOrder = new Order(data, true);
            } catch (InterruptedException ie) {
                raiseException(ie);
            }
        }
        appendTrack("exit calcTaxes direct");
        return calcOrder;
    }

    /**
     * Always resets to the user's full logout time.
     */
    public void resetLastAction() {
        resetLastAction(true);

    }

    public void resetLastAction(boolean resetToDefault) {
        if (currentUser != null && currentUser.logOutTime != 0) {
            // Short logout times only apply when resetToDefault is false; the no-argument overload
            // always passes true. Otherwise the deadline is the user's logOutTime in seconds, so
            // 120 gives now plus 120000 ms. A logOutTime of 0 leaves autoLogOffTime unchanged.
            if (currentUser.logOutTime < 30 && !resetToDefault) { //30 seconds for making menu selection
                autoLogOffTime = System.currentTimeMillis() + (30000);
            } else {
                autoLogOffTime = System.currentTimeMillis() + (currentUser.logOutTime * 1000);
            }
        }
    }
}
