package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.ConfirmationDialogGP;
import Mobile.Android.CustomerTerminalConnectorBase;
import Mobile.Android.GraphicsProviderBase;
import Mobile.Android.OrderPrinterBase;
import Mobile.Android.POSSaveScreen;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.SignatureCaptureScreenBase;
import Mobile.Android.Utility;
import Mobile.Foodservice.Modules.AssignDeliveryOrdersViewBase;
import Mobile.Foodservice.Modules.DriverSelectorBase;
import Mobile.Foodservice.Modules.OutboundOrdersListViewBase;
import Mobile.Foodservice.Modules.SelectDriverOrdersViewBase;
import Mobile.Foodservice.Modules.TablesListViewBase;
import Mobile.Retail.Modules.SalesRepSelectorBase;
import QuasaLix.Order;
import QuasaLix.Tender;
import QuasaLix.TenderCode;
import QuasaLix.User;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

/**
 * Activity holding the POS session state: server connector, current user, manager and order.
 * Optional modules stay null when absent, and methods that use them then do nothing.
 */
public class AccuPOS extends AppCompatActivity implements AccuPOSCore {
    POSSocketConnector serverConnector = null;
    CustomerTerminalConnectorBase customerTerminalConnector = null;
    User currentUser = null;
    public Order currentOrder = null;
    POSSaveScreen saveScreen = null;
    SignatureCaptureScreenBase signatureCaptureScreen = null;
    SelectDriverOrdersViewBase selectDriverOrdersView = null;
    AssignDeliveryOrdersViewBase assignDeliveryOrdersView = null;
    OutboundOrdersListViewBase outboundOrdersListView = null;
    SalesRepSelectorBase salesRepSelector = null;
    DriverSelectorBase driverSelector = null;
    GraphicsProviderBase graphicsProvider = null;
    ConfirmationDialogGP confirmationDialog = null;
    public FrameLayout main = null;
    ProgressDialog progress = null;
    OrderPrinterBase orderPrinter = null;
    public boolean isOrderReopened = false;
    public boolean isSaving = false;
    String cardSlipPrintData = "";
    String currentShift = null;
    TablesListViewBase tablesListView = null;
    User currentManager = null;
    int newTenderId = 0;
    boolean hasDeliveryModules = false;
    boolean isPaxTerminal = false;
    boolean isPaxHandheld = false;

    /**
     * Records a card tender after an EMV read by sending the whole order and card data to the
     * server. Nothing happens without a current order or when checkOpenSalesOnly refuses card
     * sales. On a non-OK status, an error dialog is shown and currentOrder is left unchanged.
     */
    public void addEMVTender(TenderCode tender, boolean isVoid, double amount, double tipAmount, String cardReadType, String cardNumber, String encryptedData, String cardInformation, String customerSignature, boolean closeOrder, String emvData) {

        //if we don't have a current order then leave and don't try to process a card
        if (currentOrder == null)
            return;

        //if open sales only then dont allow a credit card
        if (!checkOpenSalesOnly()) {
            return;
        }


        String mgrId = "";

        double preTipAmount = 0.0d;
        if (currentManager != null) {
            mgrId = currentManager.id;
        }

        // Both branches leave preTipAmount equal to currentOrder.preTipAmount. Example: the order
        // has a pre-tip of 5.00 and amount is 0. A 5.00 pre-tip tender is added,
        // tenderAdded(false) runs, and the server is never called.
        if (currentOrder.preTipAmount != 0.0d) {
            if (currentOrder.preTipAmount != amount) {
                preTipAmount = currentOrder.preTipAmount;
            } else {
                preTipAmount = amount;
            }
        }

        if (preTipAmount != 0.0d) {
            addPreTipTender(preTipAmount, tender.code);
            if (amount == 0.0d) {
                tenderAdded(false);

                return;
            }
        }

        double serviceFeeAmount = 0.0D;
        // A void never carries a service fee. For a void, ServiceFeeAmount is not read from
        // cardInformation.
        if (!isVoid)
            serviceFeeAmount = Utility.getDoubleElement("ServiceFeeAmount", cardInformation);


        Date now = new Date();
        String response = "";
        // The order number and line item count are captured before the server replaces the order.
        // A change in either is only logged after success; the tender is still accepted.
        int originalOrderNumber = currentOrder.orderNumber;
        int originalLineItemCount = (currentOrder.lineItems == null || currentOrder.lineItems.size() <= 0) ? 0 : currentOrder.lineItems.size();

        log("Sending Process EMV Tender for " + currentOrder.orderNumber);


        String printerName = "";
        if (orderPrinter != null) {
            printerName = orderPrinter.getPrinterName();
        }


        response = serverConnector.processEMVTender(currentUser.id, currentUser.till, currentOrder.toXml(), tender.code, amount, cardReadType, cardNumber, encryptedData, cardInformation, mgrId, now.getTime(), emvData, printerName);

        if (Utility.getElement("Status", response).equalsIgnoreCase("OK")) {
            log("Received Successful Response to Process EMV Tender for " + currentOrder.orderNumber);
            String orderXml = Utility.getElement("Order", response);
            String printData = Utility.getElement("PrintData", response);
            newTenderId = Utility.getIntElement("NewTenderId", response);

            // keep the card slip print data when it holds any fonts
            System.gc();
            // cardSlipPrintData is replaced only when the returned print data holds at least one
            // Font element. Otherwise the previous slip data stays.
            Vector fonts = Utility.getElementList("Font", printData);
            if (fonts != null && fonts.size() > 0) {
                cardSlipPrintData = printData;
            }

            // The server's copy replaces the local order object. Any reference to the previous
            // currentOrder now points at an object that no longer receives updates.
            currentOrder = new Order(orderXml, true);
            if (currentOrder.orderNumber != originalOrderNumber) {
                log("Adding EMV Tender - Order Number has CHANGED!!! Original Order Number: " + originalOrderNumber + " - Current Order Number: " + currentOrder.orderNumber);
            }
            int newLineItemCount = 0;
            newLineItemCount = (currentOrder.lineItems == null || currentOrder.lineItems.size() <= 0) ? 0 : currentOrder.lineItems.size();
            if (newLineItemCount != originalLineItemCount) {
                log("Adding EMV Tender - Number of Line Items has CHANGED!!! Original Line Item Count: " + originalLineItemCount + " - Current Line Item Count: " + newLineItemCount);
            }


            // void the new tender if requested
            if (isVoid && currentOrder.tenderings != null && !currentOrder.tenderings.isEmpty()) {

                // Only the first tendering whose id matches newTenderId is marked void, and only
                // on the local copy.
                int count = currentOrder.tenderings.size();
                for (int i = 0; i < count; i++) {
                    Tender t = (Tender) currentOrder.tenderings.get(i);

                    if (t.id == newTenderId) {
                        t.status = "V";
                        break;
                    }
                }
            }

            // add a tip tender
            if (tipAmount > .0001 && currentOrder.tenderings != null && !currentOrder.tenderings.isEmpty()) {

                int count = currentOrder.tenderings.size();
                // The tip is attached by index to the last tendering in the list, not by
                // newTenderId. A tip at or below .0001 is treated as no tip.
                addTipTender(currentOrder, count - 1, tipAmount, false);
            }

            // add a service fee amount
            if (serviceFeeAmount > 0.0D && currentOrder.tenderings != null && !currentOrder.tenderings.isEmpty()) {

                int count = currentOrder.tenderings.size();
                for (int i = 0; i < count; i++) {
                    Tender t = (Tender) currentOrder.tenderings.get(i);

                    if (t.id == newTenderId) {
                        t.serviceFeeAmount = serviceFeeAmount;

                        // The fee is pushed to the server, then the order is read back and its
                        // taxes recalculated. Any exception is swallowed, and currentOrder stays
                        // the local copy with the fee set but no recalculated taxes.
                        try {
                            serverConnector.updateOrder(currentOrder.toXml(), currentUser.id, currentShift);
                            String serverOrder = serverConnector.getOrder(currentOrder.orderNumber, true);
                            // calculate the taxes for the order
                            currentOrder = calculateTaxes(new Order(serverOrder, true));
                        } catch (Exception ex) {
                        }

                        break;
                    }
                }
            }

            if (customerSignature != null && !customerSignature.isEmpty()) {
                if (customerSignature != null && !customerSignature.isEmpty()) {
                    addTenderSignature(customerSignature, false);
                }
                tenderAdded(closeOrder);
            } else {
                // When a signature capture screen exists, tenderAdded is not called here.
                // Finishing the tender is left to the signature path.
                if (signatureCaptureScreen != null)
                    getSignature();
                else {
                    tenderAdded(closeOrder);
                }
            }
        } else {
            String title = getLiteral("Tender Error");
            String msg = getLiteral("Error adding tender to current order.");
            String okTxt = getLiteral("OK");
            this.showMessageDialog(title, msg, okTxt, 18, 0);
            return;
        }
    }

    /**
     * Asks for confirmation before running a card transaction when nothing is due. It uses the
     * graphicsProvider dialog when one exists, otherwise a plain AlertDialog.
     */
    @Override
    public void confirmNegativeEMVTransaction() {
        if (graphicsProvider != null) {
            View.OnClickListener cancelAction = new View.OnClickListener() {
                public void onClick(View v) {
                    confirmationDialog.dismiss();
                }
            };
            View.OnClickListener okAction = new View.OnClickListener() {
                public void onClick(View v) {
                    // PAX, WisePay and EMV terminal connectors use the PAX EMV card tender screen
                    if (isPaxHandheld() || isPaxTerminal() || hasPAXEMVConnectorIL() || hasWisePayEMVConnector() || hasEMVTerminalConnector() ) {
                        showPAXEMVCardTenderScreen();
                    } else {
                        doEConduitEMVCreditCard();
                    }

                    confirmationDialog.dismiss();
                }
            };
            String title = getLiteral("No Amount Due");
            String msg = getLiteral("There is no amount due on this Order. Do you want to proceed?");
            String cancelTxt = getLiteral("No");
            String okTxt = getLiteral("Yes");
            this.showConfirmationDialog(title, msg, cancelTxt, okTxt, cancelAction, okAction);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getLiteral("There is no amount due on this Order. Do you want to proceed?"));

            // Add the buttons
            builder.setPositiveButton(getLiteral("Yes"), new DialogInterface.OnClickListener() {

                // This dialog routes only PAX handheld, PAX terminal and the PAX IL connector to
                // the PAX screen. WisePay and EMV terminal connectors fall through to
                // doEConduitEMVCreditCard here, unlike the graphicsProvider path.
                public void onClick(DialogInterface dialog, int id) {
                    // PAX terminals use the PAX EMV card tender screen
                    if (isPaxHandheld() || isPaxTerminal() || hasPAXEMVConnectorIL()) {
                        showPAXEMVCardTenderScreen();
                    } else {
                        doEConduitEMVCreditCard();
                    }

                    dialog.dismiss();
                    // Only this AlertDialog path hides main after Yes.
                    main.setVisibility(View.INVISIBLE);
                }
            });
            builder.setNegativeButton(getLiteral("No"), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            // Create the AlertDialog
            AlertDialog actions = builder.create();
            actions.show();
        }
    }

    /**
     * Charges or pre-authorizes a swiped card. The max change check is skipped for
     * pre-authorization. Every non-OK outcome restarts the mag reader so the card can be swiped
     * again.
     */
    public void processCardEMV(double amount, TenderCode tender, boolean isPreAuthorized) {
        //if we don't have a current order then leave and don't try to process a card
        if (currentOrder == null)
            return;

        //if open sales only then dont allow a credit card
        if (!checkOpenSalesOnly()) {
            return;
        }

        // check max change
        if (overMaxChange(tender, amount) && !isPreAuthorized) {
            warnOverMaxChange();
            return;
        }

        // get the swipe string from the order
        String response = "";
        int t = currentOrder.swipe.length;
        char[] chars = new char[t];
        // Each swipe element becomes exactly one char, with no charset decoding.
        for (int i = 0; i < t; i++) {
            chars[i] = (char) currentOrder.swipe[i];
        }
        String swipeString = new String(chars);

        double preTipAmount = 0.0d;
        if (currentOrder.preTipAmount != 0.0d) {
            if (currentOrder.preTipAmount != amount) {
                preTipAmount = currentOrder.preTipAmount;
            } else {
                preTipAmount = amount;
            }
        }

        if (preTipAmount != 0.0d) {
            addPreTipTender(preTipAmount, tender.code);
            if (amount == 0.0d) {
                tenderAdded(false);

                return;
            }
        }

        String printerName = "";
        if (orderPrinter != null) {
            printerName = orderPrinter.getPrinterName();
        }


        // send the card to the server
        response = serverConnector.processCard(swipeString, amount, currentOrder.toXml(), tender.code, currentUser.id, currentShift, isPreAuthorized, printerName);

        String honorsCode = Utility.getElement("Status", response);
        if (honorsCode.equalsIgnoreCase("OK")) {
            String authCode = Utility.getElement("AUTH_CODE", response);
            String result = Utility.getElement("RESULT", response);
            String orderXml = Utility.getElement("Order", response);
            String printData = Utility.getElement("PrintData", response);
            newTenderId = Utility.getIntElement("NewTenderId", response);

            currentOrder = new Order(orderXml, true);

            // The server may return an order without an orderId. In that case the card holder name
            // from the swipe fills it.
            if (currentOrder.orderId.isEmpty()) {
                currentOrder.orderId = getCardHolderFromSwipe(swipeString);
            }

            if (result.equalsIgnoreCase("APPROVED")) {

                if (!isPreAuthorized) {

                    CustomerTerminalConnectorBase ctc = customerTerminalConnector;
                    // After approval, one path runs: the customer terminal tip screen if enabled,
                    // else signature capture with the slip kept for later, else finish and print
                    // the slip right away.
                    if (ctc != null && ctc.isTipsScreenEnabled()) {
                        getCustomerTip();
                    } else {
                        if (signatureCaptureScreen != null) {
                            cardSlipPrintData = printData;
                            getSignature();

                        } else {
                            tenderAdded(false);
                            if (orderPrinter != null && printData != null && printData.length() > 0) {
                                orderPrinter.printOrder(printData);
                            }
                        }
                    }
                } else {

                    // A pre-authorization finishes the tender with true and returns to the primary
                    // tab before offering Save or Add Items. Save is on the negative button, Add
                    // Items on the positive.
                    tenderAdded(true);
                    showPrimaryTab();

                    TextView tv = new TextView(this);
                    String message = getLiteral("Card Pre Authorization was Successful");
                    String text = "\r\n" + getLiteral("Please Save Order or Continue Adding Items") + "\r\n";
                    tv.setText(text);
                    tv.setTextSize(18);
                    tv.setGravity(Gravity.CENTER_HORIZONTAL);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.CENTER_HORIZONTAL;
                    tv.setLayoutParams(lp);
                    tv.setPadding(0, 0, 0, 0);

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setView(tv);
                    builder.setTitle(message);

                    // Add the buttons
                    builder.setNegativeButton(getLiteral("Save"), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            // isSaving is set before either save route. A table order is saved and
                            // the sale cleared at once. Any other order goes to the save screen
                            // for an identifier.
                            isSaving = true;
                            //a table order is saved directly, otherwise ask for an order identifier
                            if (currentOrder.table != null && currentOrder.table.length() != 0) {
                                saveCurrentOrder();

                                dialog.dismiss();
                                clearSale();

                                backAction();
                            } else
                                saveScreen.getOrderIdentifier(currentOrder);
                        }
                    });
                    builder.setPositiveButton(getLiteral("Add Items"), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

                    // Create the AlertDialog
                    final AlertDialog actions = builder.create();
                    actions.show();
                }

            } else {
                // On a decline, taxes are recalculated on the server's copy of the order. The
                // result text and auth code are then shown.
                currentOrder = calculateTaxes(currentOrder);

                TextView tv = new TextView(this);
                String text = result + "\n" + authCode;
                tv.setText(text);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(tv);

                builder.setPositiveButton(getLiteral("OK"), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        startMagReader();
                    }
                });

                // Create the AlertDialog
                final AlertDialog actions = builder.create();
                actions.show();
            }

        } else if (honorsCode.equalsIgnoreCase("FAILED")) {

            // FAILED means the server could not save the order and the card was not charged. The
            // reader is restarted now and again when the dialog is closed.
            startMagReader();

            TextView tv = new TextView(this);
            tv.setText(getLiteral("There was a problem in AccuSERVER saving the Order.") + "\n" + getLiteral("Card processing was not attempted due to this error, Please try the card again."));
            tv.setGravity(Gravity.CENTER);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setView(tv);

            builder.setNegativeButton(getLiteral("OK"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    startMagReader();
                }
            });

            // Create the AlertDialog
            final AlertDialog actions = builder.create();
            actions.show();

        } else {
            startMagReader();
        }

    }

    @Override
    public boolean hasDeliveryDrivers() {
        if (hasDeliveryModules)
            return true;
        else
            return false;
    }

    @Override
    public void getDeliveryOrders(String driverId) {
        try {
            // The dialog is indeterminate and not cancelable, so it stays up until it is dismissed
            // elsewhere. setDeliveryOrdersLoaded does this through the message handler. The
            // connector call's return is not used here.
            progress = ProgressDialog.show(this, getLiteral("Working.."), getLiteral("Loading orders . . ."), true, false);

            serverConnector.getDeliveryOrders(driverId);
        } catch (InterruptedException e) {
            this.raiseException(e);
        }

    }

    @Override
    public void getOutboundOrders(String driverId) {
        try {
            progress = ProgressDialog.show(this, getLiteral("Working.."), getLiteral("Loading orders . . ."), true, false);

            serverConnector.getOutboundOrders(driverId);
        } catch (InterruptedException e) {
            this.raiseException(e);
        }
    }

    @Override
    public void setDeliveryOrdersLoaded(String orderList) {
        try {
            Vector<Order> xmlOrders = new Vector<Order>();
            if (orderList != null) {
                Vector orders = Utility.getElementList("Order", orderList);
                int count = orders.size();
                for (int i = 0; i < count; i++) {
                    String oXml = (String) orders.get(i);
                    Order o = new Order(oXml, true);
                    xmlOrders.add(o);
                }

            }

            // Only the first showing view receives the orders, in this order of priority: driver
            // orders, assign delivery, outbound list. A null orderList gives each of them an empty
            // list.
            if (selectDriverOrdersView != null && selectDriverOrdersView.isShowing()) {
                selectDriverOrdersView.setOrders(xmlOrders);
            } else {
                if (assignDeliveryOrdersView != null && assignDeliveryOrdersView.isShowing()) {
                    assignDeliveryOrdersView.setOrders(xmlOrders);
                } else {
                    if (outboundOrdersListView != null && outboundOrdersListView.isShowing()) {
                        outboundOrdersListView.setOrders(xmlOrders);
                    }
                }
            }

            // dismiss a progress dialog if it is showing
            if (progress != null && progress.isShowing()) {
                getMessageHandler().sendMessage(
                        getMessageHandler().obtainMessage(28));
            }

        } catch (Exception e) {
            this.raiseException(e);
        }
    }

    @Override
    public void showDriversSelector() {
        if (driverSelector != null) {
            ArrayList<User> users = new ArrayList<User>();
            String usersXml = serverConnector.getAllUsers();
            Vector userList = Utility.getElementList("User", usersXml);
            int count = userList.size();
            for (int i = 0; i < count; i++) {
                String uXml = (String) userList.get(i);
                User u = new User(uXml);
                // Only users flagged isDriver are offered. The sales rep selector, by contrast,
                // lists all users.
                if (u.isDriver)
                    users.add(u);
            }

            driverSelector.showScreen(users);
        }

    }

    @Override
    public void setDeliveryDriver(String driverName) {
        if (outboundOrdersListView != null)
            outboundOrdersListView.setDriver(driverName);

    }

    @Override
    public boolean setOnlineOrderStatus(int orderNo, String onlineOrderId, String status, String note) {
        boolean ret = false;
        // False is returned without any server call when the connector or any argument is null.
        // The error dialog appears only when the server answers false. Exceptions are raised and
        // also give false.
        if (serverConnector != null && onlineOrderId != null && status != null && note != null) {
            try {
                ret = serverConnector.setOnlineOrderStatus(orderNo, onlineOrderId, status, note);
                if (!ret) {
                    String title = getLiteral("Error Saving Order");
                    String msg = getLiteral("There was a problem saving the order.  Please try again.");
                    String ok = getLiteral("OK");
                    this.showMessageDialog(title, msg, ok, 15, 20);
                }
            } catch (Exception e) {
                this.raiseException(e);
            }
        }
        return ret;
    }

    @Override
    public void tenderDriverOrders() {
        if (selectDriverOrdersView != null) {
            selectDriverOrdersView.show();
        }
    }

    @Override
    public void showAssignDeliveryDrivers() {
        if (assignDeliveryOrdersView != null) {
            assignDeliveryOrdersView.show();
        }
    }

    @Override
    public void showOutboundOrdersListView() {
        // The tables list is hidden first so the outbound list is not shown over it.
        if (tablesListView != null) tablesListView.hide();
        if (outboundOrdersListView != null) outboundOrdersListView.show();

    }

    @Override
    public void assignDeliveryOrders(Vector orders, String driverId, boolean printAtAssign) {
        if (orders != null && !orders.isEmpty()) {
            int count = orders.size();
            for (int i = 0; i < count; i++) {
                Order order = (Order) orders.get(i);
                order.driver = driverId;
                this.saveDeliveryOrder(order);

                if (printAtAssign && !order.checkPrinted) {
                    setCurrentOrder(order);
                    printCurrentOrder();
                }
            }

            // The current order is cleared after assigning. Printing switches currentOrder to each
            // order in turn, and any order that was open before the call is dropped.
            setCurrentOrder(null);
        }

    }

    @Override
    public boolean saveDeliveryOrder(Order o) {
        if (serverConnector != null && o != null) {
            try {
                // The server copy is re-read, and only driver, carryOut and delivery are copied
                // onto it. Other local edits on o are not sent. Returns true only when updateOrder
                // completes.
                String orderXml = serverConnector.getOrder(o.orderNumber, true);
                Order order = new Order(orderXml, true);
                order.driver = o.driver;
                order.carryOut = o.carryOut;
                order.delivery = o.delivery;

                serverConnector.updateOrder(order.toXml(), currentUser.id, currentShift);

                return true;

            } catch (InterruptedException e) {
                this.raiseException(e);
            } catch (RuntimeException e) {
                this.raiseException(e);
            }
        }

        return false;
    }

    // Retail methods

    @Override
    public boolean hasSalesReps() {
        return (salesRepSelector != null);
    }

    @Override
    public void showSalesRepSelector(boolean closeOrderAfterSelect, boolean inquireAccessBeforeShow, boolean showReps) {
        if (salesRepSelector != null) {
            if (inquireAccessBeforeShow && !hasAccess(536870912L, false)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getLiteral("You do not have access to Change Sales Rep for this order"));
                builder.setPositiveButton(getLiteral("OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        showPrimaryTab();
                    }
                });
                builder.create().show();
            } else {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                ArrayList<User> users = new ArrayList<User>();
                String usersXml = serverConnector.getAllUsers();
                Vector userList = Utility.getElementList("User", usersXml);
                int count = userList.size();
                for (int i = 0; i < count; i++) {
                    String uXml = (String) userList.get(i);
                    User u = new User(uXml);
                    users.add(u);
                }

                salesRepSelector.showScreen(users, closeOrderAfterSelect, showReps);
            }
        }
    }

    @Override
    public void setSalesRep(String repId, boolean saveOrder, boolean doCloseAfterSet) {
        // The change is refused only when all of these hold: the order is reopened, the rep is not
        // the current user, access is lacking, and the order is to be closed. Without closing, the
        // rep is set regardless of access.
        if (isOrderReopened() && !currentUser.id.equalsIgnoreCase(repId) && !hasAccess(536870912L, false) && doCloseAfterSet) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getLiteral("You do not have access to Change Sales Rep for this order"));
            builder.setPositiveButton(getLiteral("OK"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    showPrimaryTab();
                }
            });
            builder.create().show();
        } else {
            // With no current order, a new one is started so the rep has an order to attach to.
            if (currentOrder == null) {
                startNewOrder();
            }

            currentOrder.user = repId;

            if (doCloseAfterSet) {
                closeOrder(saveOrder, true);
            }
        }
    }

    @Override
    public String getAllUsers() {
        return serverConnector.getAllUsers();
    }


}
