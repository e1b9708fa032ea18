package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.CardTenderingScreen;
import Mobile.Android.CustomerSelectionScreen;
import Mobile.Android.DisplayOrderViewBase;
import Mobile.Android.DisplayTotalViewBase;
import Mobile.Android.EConduitEMVCardTenderScreen;
import Mobile.Android.EConduitEMVCardTenderScreenGP;
import Mobile.Android.EMVTerminalConnectorBase;
import Mobile.Android.POSLoadScreen;
import Mobile.Android.POSSaveScreen;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.PayoutScreenBase;
import Mobile.Android.QuickBarBase;
import Mobile.Android.TabBarBase;
import Mobile.Android.TenderingScreen;
import Mobile.Android.TipTenderScreenBase;
import Mobile.Android.TriPOSEMVCardTenderScreenGP;
import Mobile.Android.Utility;
import Mobile.Foodservice.Modules.TipsScreenBase;
import QuasaLix.Customer;
import QuasaLix.Order;
import QuasaLix.Tender;
import QuasaLix.User;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import java.util.Date;
import java.util.Vector;

/**
 * Activity behind AccuPOSCore. It holds the current order, user and screens, and the mode flags
 * (isLoading, isSaving, isPrinting, gettingChoices, isSplitting, addingTips) that decide where
 * menu actions go.
 */
public class AccuPOS extends AppCompatActivity implements AccuPOSCore {
    QuickBarBase quickBar;
    POSSocketConnector serverConnector = null;
    User currentUser = null;
    public Order currentOrder = null;
    POSLoadScreen loadScreen = null;
    POSSaveScreen saveScreen = null;
    TipsScreenBase tipsScreen = null;
    DisplayOrderViewBase orderView = null;
    DisplayTotalViewBase totalView = null;
    TipTenderScreenBase tipTenderScreen = null;
    CardTenderingScreen cardScreen = null;
    TenderingScreen tenderScreen = null;
    PayoutScreenBase payoutScreen = null;
    EMVTerminalConnectorBase emvTerminalConnector = null;

    public boolean isPortrait = true;
    public boolean gettingChoices = false;
    public boolean addingTips = false;
    public boolean isSaving = false;
    public boolean isLoading = false;
    public boolean isPrinting = false;
    public boolean isSplitting = false;
    public boolean isCalculating = false;
    TabBarBase tabBar = null;
    CustomerSelectionScreen customerScreen = null;
    User currentManager = null;
    int managerOverrideAction = 0;
    String versionName = "";
    Vector triPOSTerminals = null;

    /**
     * Voids the order-level TriPOS pre-authorization. It does nothing when preAuthId is null or
     * empty. On success every pre-auth field is cleared and the order saved, so a repeat call is a
     * no-op. On failure or exception the fields are kept, so the reversal can be tried again.
     */
    public void processTriPOSAuthReversal() {
        if (currentOrder != null && currentOrder.preAuthId != null && !currentOrder.preAuthId.isEmpty()) {
            try {
                String terminalId = "";
                // The terminal id is empty unless the card screen is the TriPOS one.
                if (cardScreen != null && cardScreen instanceof TriPOSEMVCardTenderScreenGP) {
                    terminalId = ((TriPOSEMVCardTenderScreenGP) cardScreen).getTriPOSTerminal();
                }

                // The void transaction id is the pre-auth id with a "V" prefix. For example, "123"
                // is sent as "V123".
                String response = this.serverConnector.processTriPOSVoid("V" + currentOrder.preAuthId, currentOrder.preAuthId, currentOrder.preAuthAmount, false, terminalId);
                String result = Utility.getElement("Result", response);
                String errorMsg = Utility.getElement("ErrorMessage", response);
                if (!result.equalsIgnoreCase("Approved") && !result.equalsIgnoreCase("Success")) {
                    this.showMessageDialog(this.getLiteral("TriPOS Authorization Void Failed"), errorMsg, this.getLiteral("OK"), 18, 0);
                } else {
                    currentOrder.preAuthId = "";
                    currentOrder.preAuthApproval = "";
                    currentOrder.preAuthCode = "";
                    currentOrder.preAuthNumber = "";
                    currentOrder.preAuthExp = "";
                    currentOrder.preAuthHolder = "";
                    currentOrder.preAuthAmount = 0.0;
                    currentOrder.preAuthRecordNumber = "";
                    saveOrder(currentOrder);
                }
            } catch (Exception e) {
                this.showMessageDialog(this.getLiteral("TriPOS Authorization Void Failed"), this.getLiteral("Please contact AccuPOS Support"), this.getLiteral("OK"), 18, 0);
            }

        }
    }

    /**
     * Reloads the order from the server and replaces currentOrder, so any unsaved local changes to
     * it are dropped. If the reload is interrupted, the previous currentOrder stays and processing
     * goes on with it. Returns true only when the void is approved and the order is saved.
     */
    @Override
    public boolean processTriPOSAuthVoid(int orderId, int tenderId, boolean addVoidTender) {
        try {
            String os = serverConnector.getOrder(orderId, true);
            currentOrder = new Order(os, true);
        } catch (InterruptedException e) {
            this.raiseException(e);

        }

        if (currentOrder != null && currentOrder.preAuthId != null && !currentOrder.preAuthId.isEmpty()) {
            Tender orderTender = null;
            String transationId = "";
            // If no tender has the given id, transationId stays empty and the method returns false
            // at the check below without contacting the server.
            if (currentOrder != null && currentOrder.tenderings != null) {
                int itemCount = currentOrder.tenderings.size();

                for (int i = 0; i < itemCount; ++i) {
                    orderTender = (Tender) currentOrder.tenderings.get(i);
                    if (orderTender.id == tenderId) {
                        String completedData = Utility.getElement("CreditCardAuthorizationCompletionResponse", orderTender.responseData);
                        // The service fee is cleared and the order saved before the void is sent,
                        // so the fee stays removed even when the void then fails. This is skipped
                        // while tips are being added.
                        if (!addingTips && orderTender.serviceFeeAmount > 0.0D) {
                            updateOrderServiceFee(orderTender.serviceFeeAmount, 0.0D);
                            saveOrder(currentOrder);
                        }

                        if (completedData != null && !completedData.isEmpty()) {
                            transationId = Utility.getElement("TransactionID", completedData);
                        }
                        break;
                    }
                }
            }

            if (transationId.isEmpty()) {
                this.showMessageDialog(this.getLiteral("TriPOS Authorization Void Failed"), this.getLiteral("TriPOS Authorization Transaction ID is Missing"), this.getLiteral("OK"), 18, 0);
                return false;
            } else {
                try {
                    String terminalId = "";
                    // The tips screen terminal is tried first, then the card screen. When
                    // tipsScreen is null the card screen is not consulted and the terminal id
                    // stays empty.
                    if (tipsScreen != null) {
                        terminalId = tipsScreen.getTriPOSTerminal();
                        if (terminalId.isEmpty() && cardScreen != null && cardScreen instanceof TriPOSEMVCardTenderScreenGP) {
                            terminalId = ((TriPOSEMVCardTenderScreenGP) cardScreen).getTriPOSTerminal();
                        }
                    }

                    String response = serverConnector.processTriPOSAuthVoid("V" + transationId, transationId, orderTender.amount, false, terminalId);
                    String result = Utility.getElement("Result", response);
                    String errorMsg = Utility.getElement("ErrorMessage", response);
                    String approvalCode = Utility.getElement("AuthCode", response);
                    String reference = Utility.getElement("RefID", response);
                    String accountNumber = Utility.getElement("AcctNumber", response);
                    String dataToSave = Utility.getElement("ResponseData", response);
                    Utility.getElement("TransactionID", response);
                    Utility.getElement("ApprovalNumber", response);
                    // Both "Approved" and "Success" count as success, compared without case. Any
                    // other result shows the server's error message and leaves the order
                    // unchanged.
                    if (!result.equalsIgnoreCase("Approved") && !result.equalsIgnoreCase("Success")) {
                        this.showMessageDialog(this.getLiteral("TriPOS Authorization Void Failed"), errorMsg, this.getLiteral("OK"), 18, 0);
                        return false;
                    } else {
                        // Adds a mirror tender with the amount negated (25.00 becomes -25.00) and
                        // status "V". Response data is copied only when the original tender had
                        // some.
                        if (addVoidTender) {
                            Tender voidTender = new Tender(orderTender.code, orderTender.amount * -1.0D);
                            voidTender.created = (new Date()).getTime();
                            voidTender.description = orderTender.description;
                            voidTender.user = currentUser.id;
                            voidTender.type = orderTender.type;
                            voidTender.status = "V";
                            if (orderTender.responseData != null) {
                                voidTender.responseData = dataToSave;
                            }

                            if (accountNumber != null && !accountNumber.isEmpty()) {
                                voidTender.cardNumber = accountNumber;
                            }

                            if (approvalCode != null && !approvalCode.isEmpty()) {
                                voidTender.approval = approvalCode;
                            }

                            if (reference != null && !reference.isEmpty()) {
                                voidTender.reference = reference;
                            }

                            if (currentManager != null) {
                                voidTender.managerId = currentManager.id;
                            }

                            currentOrder.tenderings.add(voidTender);
                            orderTender.status = "V";
                        } else {
                            orderTender.responseData = "";
                        }

                        // Size is read after any void tender is added, so the new tender is
                        // included in this pass. The matched tender always loses its response data
                        // and turns "V" if its status contains "G". Any tender referenced as "T-"
                        // plus the transaction id is also marked "V".
                        int itemCount = currentOrder.tenderings.size();

                        for (int i = 0; i < itemCount; ++i) {
                            Tender orderTender2 = (Tender) currentOrder.tenderings.get(i);
                            if (orderTender2.id == tenderId) {
                                orderTender2.responseData = "";
                                if (orderTender2.status.contains("G")) {
                                    orderTender2.status = "V";
                                }

                                currentOrder.tenderings.set(i, orderTender2);
                            } else if (orderTender2.reference.equals("T-" + transationId)) {
                                orderTender2.status = "V";
                                currentOrder.tenderings.set(i, orderTender2);
                            }
                        }

                        saveOrder(currentOrder);
                        return true;
                    }
                } catch (Exception e) {
                    this.showMessageDialog(this.getLiteral("TriPOS Authorization Void Failed"), this.getLiteral("Please contact AccuPOS Support"), this.getLiteral("OK"), 18, 0);
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Returns the id of the first tender whose status has no "V" and whose response holds an
     * authorization completion, or -1 when none does.
     */
    @Override
    public int findTriPOSAuthCompletedTender(Order orderObject) {
        int itemCount = orderObject.tenderings.size();

        for (int i = 0; i < itemCount; ++i) {
            Tender orderTender = (Tender) orderObject.tenderings.get(i);
            if (!orderTender.status.contains("V") && orderTender.responseData.contains("CreditCardAuthorizationCompletionResponse")) {
                return orderTender.id;
            }
        }

        return -1;
    }

    public int findTriPOSAuthCompletedTender(int tenderId) {
        int itemCount = currentOrder.tenderings.size();

        for (int i = 0; i < itemCount; ++i) {
            Tender orderTender2 = (Tender) currentOrder.tenderings.get(tenderId);
            if (orderTender2 != null) {
                return orderTender2.id;
            }
        }

        return -1;
    }

    /**
     * Returns the first non-voided tender whose response data carries the TriPOS EMV record
     * marker, or -1.
     */
    @Override
    public int findTriPOSAuthTender(Order orderObject) {
        int itemCount = orderObject.tenderings.size();

        for (int i = 0; i < itemCount; ++i) {
            Tender orderTender = (Tender) orderObject.tenderings.get(i);
            if (!orderTender.status.contains("V") && orderTender.responseData.contains("<RecordNo>TriPOSEMV")) {
                return orderTender.id;
            }
        }

        return -1;
    }

    /**
     * Returns the first tender that is both marked "V" and holds a void response, or -1.
     */
    @Override
    public int findTriPOSAuthVoidTender(Order orderObject) {
        int itemCount = orderObject.tenderings.size();

        for (int i = 0; i < itemCount; ++i) {
            Tender orderTender = (Tender) orderObject.tenderings.get(i);
            if (orderTender.status.contains("V") && orderTender.responseData.contains("CreditCardVoidResponse")) {
                return orderTender.id;
            }
        }

        return -1;
    }

    /**
     * Title matches are checked first. "Login" and "System" compare with case, "Exit" and "Server
     * Address" without. After that, mode flags win in a fixed order: loading, then saving or
     * printing, choices, splitting, adding tips. Item ids are dispatched only when no mode is
     * active. Every path returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String itemTitleLiteral = (String) item.getTitle();
        if (itemTitleLiteral.compareTo(this.getLiteral("Login")) == 0) {
            this.loginUser();
            return true;
        } else if (itemTitleLiteral.compareToIgnoreCase(this.getLiteral("Exit")) == 0) {
            this.confirmQuit();
            return true;
        } else if (itemTitleLiteral.compareToIgnoreCase(this.getLiteral("Server Address")) == 0) {
            this.getServerAddress();
            return true;
        } else if (itemTitleLiteral.compareTo(this.getLiteral("System")) == 0) {
            return true;
        } else {
            int itemId = item.getItemId();
            // While loading, ids 39 and 40 skip the load screen and fall through to the later
            // checks.
            if (this.isLoading && itemId != 39 && itemId != 40) {
                this.loadScreen.menuAction(itemTitleLiteral);
                this.loadScreen.loadOrder();
                return true;
            } else if (this.isSaving || this.isPrinting) {
                this.saveScreen.menuAction(itemTitleLiteral);
                this.saveScreen.getOrderIdentifier(this.currentOrder);
                return true;
            } else {
                if (this.gettingChoices) {
                    Toast.makeText(this, this.getLiteral("Please finish choices first"), Toast.LENGTH_LONG).show();
                    return true;
                } else if (this.isSplitting) {
                    Toast.makeText(this, this.getLiteral("Please finish splitting checks first"), Toast.LENGTH_LONG).show();
                    return true;
                } else if (this.addingTips) {
                    this.tipsScreen.hide();
                    this.addTips("All", "All");
                    return true;
                } else {
                    // This title is compared against untranslated text, unlike the titles above.
                    if (itemTitleLiteral.compareToIgnoreCase("Price Lookup") == 0) {
                        this.doPriceLookup();
                    }

                    // Ids are tested with independent ifs, so a "Price Lookup" title can also
                    // trigger an id branch.
                    if (itemId == 1) {
                        this.saveCurrentOrderWithId(false);
                    }

                    if (itemId == 2) {
                        this.viewOrder();
                        this.viewOrderOnCustomerTerminal();
                        if (this.isPortrait) {
                            this.orderView.bringToFront();
                        }

                        this.totalView.bringToFront();
                        if (this.tabBar != null) {
                            this.tabBar.show();
                        }

                        if (this.quickBar != null && this.isGraphicalMenu()) {
                            this.quickBar.showBar();
                        }
                    }

                    if (itemId == 3) {
                        this.loadOrder();
                    }

                    // isPrinting is set first. When the order has no table, the save screen asks
                    // for an identifier, and menu selections keep going to the save screen while
                    // isPrinting stays set.
                    if (itemId == 7 && this.currentOrder != null) {
                        this.isPrinting = true;
                        if (this.currentOrder.table != null && this.currentOrder.table.length() != 0) {
                            this.printCurrentOrder();
                        } else {
                            this.saveScreen.getOrderIdentifier(this.currentOrder);
                        }
                    }

                    if (itemId == 8) {
                        this.redoPrint();
                    }

                    if (itemId == 9 && this.currentOrder != null) {
                        this.doManualCreditCard();
                    }

                    if (itemId == 10) {
                        this.addTips(this.currentUser.id, "All");
                    }

                    // Asks for confirmation first. Only "Yes" cancels the sale.
                    if (itemId == 11) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(this);
                        alert.setTitle(this.getLiteral("Are you sure you want to completely remove this order?"));
                        alert.setPositiveButton(this.getLiteral("Yes"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                AccuPOS.this.cancelSale();
                                dialog.dismiss();
                            }
                        });
                        alert.setNegativeButton(this.getLiteral("No"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert2 = alert.create();
                        alert2.show();
                    }

                    if (itemId == 12) {
                        this.refreshLogo();
                        Toast.makeText(this, this.getLiteral("Logo reloaded from server and will take effect on the next POS startup."), Toast.LENGTH_LONG).show();
                    }

                    if (itemId == 13 && this.customerScreen != null) {
                        this.selectCustomer();
                    }

                    if (itemId == 14) {
                        this.getLookupItem();
                    }

                    if (itemId == 15) {
                        this.showCurrentMenuPage();
                    }

                    if (itemId == 16) {
                        String msg = this.getMemoryConfiguration().toString();
                        this.showMessageDialog(this.getLiteral("Memory Status"), msg, this.getLiteral("OK"), 18, 0);
                    }

                    if (itemId == 17) {
                        String version = "Tillworks Mobile v " + this.versionName + (!"".isEmpty() ? " Type: " + "" : "") + " Copyright 2024 by Tillworks Retail Systems, all rights reserved.";
                        version = version + "\r\n" + this.getLiteral("Machine Id:") + " " + this.getMachineId();
                        this.showMessageDialog(this.getLiteral(""), version, this.getLiteral("OK"), 18, 0);
                    }

                    if (itemId == 18) {
                        this.deleteAllMenuButtonImages();
                        this.getMenuKeys();
                    }

                    if (itemId == 30) {
                        this.customerScreen.showEditCustomerScreen(true);
                    }

                    if (itemId == 31) {
                        this.customerScreen.setCustomers(null);
                    }

                    if (itemId == 32) {
                        this.customerScreen.setFilter(2);
                        this.customerScreen.show();
                    }

                    if (itemId == 33) {
                        this.customerScreen.setFilter(1);
                        this.customerScreen.show();
                    }

                    if (itemId == 34) {
                        this.customerScreen.setFilter(3);
                        this.customerScreen.show();
                    }

                    if (itemId == 35) {
                        this.customerScreen.setFilter(4);
                        this.customerScreen.show();
                    }

                    if (itemId == 36) {
                        this.customerScreen.hide();
                    }

                    Customer customer;
                    boolean isAdd;
                    // 37 saves the customer and closes the screen. 38 also attaches the customer
                    // to the order. A null customer is ignored, and a blank code is rejected with
                    // a message. The screen closes only when updateCustomer returns true.
                    if (itemId == 37) {
                        customer = this.customerScreen.getCustomer();
                        isAdd = this.customerScreen.isAddingCustomer();
                        if (customer != null) {
                            if (!customer.code.isEmpty()) {
                                if (this.updateCustomer(customer, isAdd)) {
                                    this.customerScreen.hide();
                                }
                            } else {
                                Toast.makeText(this, this.getLiteral("Customer code cannot be blank"), Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    if (itemId == 38) {
                        customer = this.customerScreen.getCustomer();
                        isAdd = this.customerScreen.isAddingCustomer();
                        if (customer != null) {
                            if (!customer.code.isEmpty()) {
                                if (this.updateCustomer(customer, isAdd)) {
                                    this.setCustomer(customer);
                                    this.customerScreen.hide();
                                }
                            } else {
                                Toast.makeText(this, this.getLiteral("Customer code cannot be blank"), Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    if (itemId == 39) {
                        this.initializePAXEMVTerminal();
                    }

                    if (itemId == 40) {
                        // The PAX end of day runs when either the PAX IL connector or the EMV
                        // terminal connector is present. Otherwise WisePay runs if present, and if
                        // not, nothing happens.
                        if (!this.hasPAXEMVConnectorIL() && !this.hasEMVTerminalConnector()) {
                            if (this.hasWisePayEMVConnector()) {
                                this.performWisePayEMVEndofDay();
                            }
                        } else {
                            this.performPAXEMVEndofDay();
                        }
                    }

                    if (itemId == 41) {
                        this.searchItems();
                    }

                    return true;
                }
            }
        }
    }

    /**
     * The payout screen opens only when open sales are allowed and no split or choice entry is in
     * progress.
     */
    public void showPayoutScreen() {
        this.appendTrack("showPayoutScreen");
        if (this.checkOpenSalesOnly()) {
            if (this.payoutScreen != null && !this.isSplitting && !this.gettingChoices) {
                this.payoutScreen.showScreen();
            }

        }
    }

    /**
     * A second pre-tip is refused while preTipAmount is above zero. The balance shown is total
     * minus tenders, so a total of 50 with 20 tendered shows 30.
     */
    @Override
    public void showTipTenderScreen() {
        this.appendTrack("showTipTenderScreen");
        if (this.tipTenderScreen != null) {
            if (this.currentOrder != null) {
                if (this.currentOrder.preTipAmount > 0.0D) {
                    this.showMessageDialog(this.getLiteral("Pre Tip Error"), this.getLiteral("Pre Tip Amount already set. Please tender order before setting another Tip"), this.getLiteral("OK"), 18, 0);
                    return;
                }

                this.tipTenderScreen.setBalance(this.currentOrder.total - this.getTenderTotal());
                this.tipTenderScreen.showScreen(0.0D);
            }
        }

    }

    @Override
    public void doOtherTender() {
        this.appendTrack(Thread.currentThread().getStackTrace());
        if (this.checkOpenSalesOnly()) {
            if (this.tenderScreen != null && !this.isSplitting && !this.gettingChoices) {
                if (this.currentOrder == null) {
                    Toast.makeText(this.getContext(), this.getLiteral("You must load or start an order before you can apply payments."), Toast.LENGTH_LONG).show();
                } else if (this.currentOrder.total - this.getTenderTotal() < -1.0E-4 && !this.hasAccess(2147483648L)) {
                    this.managerOverrideAction = 17;
                } else {
                    // Polls every 500 ms until isCalculating clears. An interruption is reported
                    // and the loop keeps waiting.
                    while (this.isCalculating) {
                        try {
                            Thread.currentThread();
                            Thread.sleep(500L);
                        } catch (InterruptedException e) {
                            this.raiseException(e);
                        }
                    }

                    double creditLimit = 0.0D;
                    if (this.currentOrder != null && this.currentOrder.customer != null) {
                        // Available credit is limit minus balance, so a limit of 500 with a
                        // balance of 480 gives 20. An exhausted credit line becomes 0.01 instead
                        // of zero or less, while a customer with no limit keeps the raw
                        // difference. With no customer the value passed is 0.
                        creditLimit = this.currentOrder.customer.creditLimit - this.currentOrder.customer.balance;
                        if (creditLimit <= 0.0D && this.currentOrder.customer.creditLimit > 0.0D) {
                            creditLimit = 0.01D;
                        }
                    }

                    this.askUsePreAuthorization(this.currentOrder.total - this.getTenderTotal(), "Other", creditLimit, "");
                }
            }
        }
    }

    @Override
    public boolean hasEConduitEMV() {
        return this.cardScreen != null && (this.cardScreen instanceof EConduitEMVCardTenderScreen || this.cardScreen instanceof EConduitEMVCardTenderScreenGP);
    }

    @Override
    public void doEConduitEMVCreditCard() {
        this.appendTrack("doEConduitEMVCreditCard");
        if (this.checkOpenSalesOnly()) {
            if (!this.isSplitting && !this.gettingChoices && this.cardScreen != null) {
                // Same overpayment rule as the other tenders, with override action 18.
                if (this.currentOrder.total - this.getTenderTotal() < -1.0E-4 && !this.hasAccess(2147483648L)) {
                    this.managerOverrideAction = 18;
                } else {
                    while (this.isCalculating) {
                        try {
                            Thread.currentThread();
                            Thread.sleep(500L);
                        } catch (InterruptedException e) {
                            this.raiseException(e);
                        }
                    }

                    // Runs before the balance is computed, so any fee it adds to the total is
                    // included in the amount asked for.
                    this.checkAddServiceFee();
                    this.askUsePreAuthorization(this.currentOrder.total - this.getTenderTotal(), "EConduitEMV", 0.0D, "");
                }
            }
        }
    }

    @Override
    public boolean hasTriPOSEMV() {
        return this.cardScreen != null && this.cardScreen instanceof TriPOSEMVCardTenderScreenGP;
    }

    /**
     * Returns false unless the card screen is the TriPOS one.
     */
    public boolean enableTriPOSGiftCardSwipe() {
        if (this.cardScreen != null && this.cardScreen instanceof TriPOSEMVCardTenderScreenGP) {
            return ((TriPOSEMVCardTenderScreenGP) this.cardScreen).enableGiftCardSwipe();
        } else {
            return false;
        }
    }

    @Override
    public boolean hasEMVTerminalConnector() {
        return this.emvTerminalConnector != null;
    }

    @Override
    public Vector getTriPOSTerminals() {
        // Fetched once and cached. The empty vector is stored before the request, so a null
        // connector, a null response or an exception leaves an empty list that is never fetched
        // again.
        if (this.triPOSTerminals == null) {
            this.triPOSTerminals = new Vector();
            if (this.serverConnector != null) {
                try {
                    String response = this.serverConnector.getTriPOSEMVTerminals();
                    if (response != null) {
                        this.triPOSTerminals = Utility.getElementList("TriPOSTerminalId", response);
                    }
                } catch (Exception e) {
                    this.raiseException(e);
                }
            }
        }

        return this.triPOSTerminals;
    }

    /**
     * Starts a new thread on every call. Nothing here prevents two from running at once.
     */
    @Override
    public void startTriPOSCreditCardThread() {
        (new TriPOSEMVCreditCardThread(this)).start();
    }
}
