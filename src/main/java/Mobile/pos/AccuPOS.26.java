package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.ComoScanScreenBase;
import Mobile.Android.ComoSelectGiftsScreenBase;
import Mobile.Android.ConfirmationDialogGP;
import Mobile.Android.CustomerHistoryScreenBase;
import Mobile.Android.CustomerSelectionScreen;
import Mobile.Android.EditGuestCountScreenBase;
import Mobile.Android.GraphicsProviderBase;
import Mobile.Android.ItemSearchScreenBase;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.QuickBarBase;
import Mobile.Android.Utility;
import QuasaLix.ComoBenefit;
import QuasaLix.ComoClubMember;
import QuasaLix.ComoExtendedDiscount;
import QuasaLix.CompanySetupInfo;
import QuasaLix.Customer;
import QuasaLix.CustomerFiltered;
import QuasaLix.ItemFiltered;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.Transaction;
import QuasaLix.User;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import java.util.Date;
import java.util.Vector;

public class AccuPOS extends AppCompatActivity implements AccuPOSCore {
    QuickBarBase quickBar;

    POSSocketConnector serverConnector = null;

    //application state variables
    User currentUser = null;
    public Order currentOrder = null;
    LineItem currentLine = null;

    ItemSearchScreenBase itemSearchScreen = null;
    CustomerHistoryScreenBase customerHistoryScreen = null;
    EditGuestCountScreenBase editGuestCountScreen = null;
    ComoScanScreenBase comoScanScreen = null;
    ComoSelectGiftsScreenBase comoSelectGiftsScreen = null;
    GraphicsProviderBase graphicsProvider = null;
    ConfirmationDialogGP confirmationDialog = null;
    ProgressDialog progress = null;
    Handler messageHandler = null;
    boolean hasAccuShift = false;
    public boolean isCalculating = false;
    public boolean usingTables = false;
    public String forceGuestCount = "Off";
    CustomerSelectionScreen customerScreen = null;

    int managerOverrideAction = 0;
    Vector managerOverrideData = null;
    byte[] savedSwipe = null;
    boolean overrideForceGuestCount = false;
    double sessionBalance = 0;
    String sessionTenderType = "";
    double sessionCredit = 0;
    String sessionCardData = "";

    CompanySetupInfo companySetup = null;
    boolean getComoGiftsPreTender = false;
    boolean comoGiftsRedeemed = false;
    boolean printTimeSlip = false;
    boolean selectServerAtOrderStart = false;

    /**
     * These session values are kept so later steps, such as finishedAddingComoBenefits, can reuse
     * the same tender details.
     */
    public void showEditGuestCountScreen(double balance, String tenderType, double credit, String cardData) {
        sessionBalance = balance;
        sessionTenderType = tenderType;
        sessionCredit = credit;
        sessionCardData = cardData;
        if (editGuestCountScreen != null) { editGuestCountScreen.showScreen(balance, tenderType, credit, cardData); }
    }

    @Override
    public void setForcedGuestCount(int guestCount) {
        setGuestCount(guestCount);
        // The override is set only for a count below 1 and when the user holds this access right.
        // Any other count clears it.
        if (guestCount < 1 && hasAccess(274877906944L)) { overrideForceGuestCount = true; }
        else { overrideForceGuestCount = false; }
    }

    @Override
    public void setGuestCount(int guestCount) {
        // Setting a guest count with no open order starts a new one, so currentOrder is non-null
        // from here on.
        if (currentOrder == null) { startNewOrder(false); } // if we don't have an order, start one.
        currentOrder.guestCount = guestCount;
        // if we re using tables and this is a fresh order (no lines yet) and coming from the tables main screen we should show the first tab
        if (usingTables && isTablesMainScreen() && currentOrder != null && currentOrder.lineItems.size() == 0) {
            showPrimaryTab();
            quickBar.showBar();
        }
        else { viewCurrentOrder(); }

        // In "Start" mode, a delivery order without a customer goes straight to customer selection
        // after the count is set.
        if (forceGuestCount.equalsIgnoreCase("Start")) {
            if (currentOrder.delivery && currentOrder.customer == null) {
                selectCustomer();
            }
        }
    }

    @Override
    public void setGetServerAtOrderStart(boolean getServerAtOrderStart) {
        selectServerAtOrderStart = getServerAtOrderStart;
    }

    @Override
    public boolean selectServerAtOrderStart() {
        return selectServerAtOrderStart;
    }

    @Override
    public void getFilteredItems(String itemFilter) {
        String xml;
        String element;
        Vector<ItemFiltered> searchResult = new Vector<ItemFiltered>();
        Date now = new Date();
        try {
            Customer orderCustomer = null;
            int orderPriceLevel = 0;
            if (currentOrder != null) {
                if (currentOrder.customer != null) {
                    orderCustomer = currentOrder.customer;
                }
                orderPriceLevel = currentOrder.priceLevel;
            }
            // With no order, the search is sent with a null customer and price level 0.
            xml = serverConnector.getFilteredItems(itemFilter, getCurrentUser().id, now.getTime(),orderCustomer, orderPriceLevel);
            Vector list = Utility.getElementList("Item", xml);
            int itemCount = list.size();
            for (int i = 0; i < itemCount; i++) {
                element = (String) list.get(i);
                searchResult.add(new ItemFiltered(element));
            }
        } catch (InterruptedException e) {
            raiseException(e);
        }
        // An empty result, including one after an interrupted request, shows a toast and a beep.
        // The screen still receives the empty list.
        if (searchResult.size() == 0) {
            Toast.makeText(this, getLiteral("No Items found for search: ") + itemFilter, Toast.LENGTH_LONG).show();
            beep();
        }
        itemSearchScreen.setItems(searchResult);
    }

    @Override
    public void loadFilteredCustomers(String customerFilter) {
        // Loading is indirect. The result comes back through setFilteredCustomersLoaded, and
        // filteredCustomersLoaded fills the screen.
        progress = ProgressDialog.show(this, getLiteral("Working.."), getLiteral("Loading customers . . ."), true, false);
        serverConnector.loadFilteredCustomersIndirect(customerFilter);
    }

    @Override
    public void setFilteredCustomersLoaded(String xml) {
        // The XML is handed to messageHandler, and the customer screen is filled from the handler
        // rather than from this call.
        Message msg = messageHandler.obtainMessage(57, xml);
        messageHandler.sendMessage(msg);
    }

    public void filteredCustomersLoaded(String xml) {
        String element;
        Vector<CustomerFiltered> customers = new Vector<CustomerFiltered>();
        int customerCount = 0;
        Vector list = Utility.getElementList("Customer", xml);
        System.gc();
        // A null list leaves the customer screen unchanged.
        if (list == null) {return;}
        customerCount = list.size();
        for (int i = 0; i < customerCount; i++) {
            element = (String) list.get(i);
            customers.add(new CustomerFiltered(element));
        }
        customerScreen.setCustomers(customers);
        System.gc();
    }

    @Override
    public Customer getCustomerByCode(String code) {
        String xml;
        Customer thisCustomer = null;
        xml = serverConnector.getCustomerByCode(code);
        xml = Utility.getElement("Customer", xml);
        // An empty Customer element means no match, and null is returned. The entry buffer is
        // cleared either way.
        if (!xml.isEmpty()) {thisCustomer = new Customer(xml);}
        clearEntryBuffer();
        return thisCustomer;
    }

    @Override
    public boolean setCustomerByCode(String code) {
        // Address confirmation is asked for only on delivery orders.
        return setCustomerByCode(code, currentOrder != null && currentOrder.delivery);
    }

    public boolean setCustomerByCode(String code, boolean showAddress) {
        final Customer thisCustomer = getCustomerByCode(code);
        if (thisCustomer != null) {
            // Without a graphics provider, or with showAddress off, the customer is set at once.
            // Otherwise it is set only when Confirm is pressed. Returning true means the customer
            // was found, not that it was set.
            if (graphicsProvider == null || !showAddress) {
                setCustomer(thisCustomer);
            }
            else { //showing address is turned on and we have a graphics provider - confirm address for this customer.
                View.OnClickListener editHandler = new View.OnClickListener() {
                    public void onClick(View v) {
                        if (customerScreen != null) {
                            // A customer with delivery addresses opens in the address list for
                            // editing.
                            if (thisCustomer.deliveryAddresses != null && !thisCustomer.deliveryAddresses.isEmpty()) {
                                customerScreen.setShowingDeliveryAddresses(true);
                                customerScreen.setEditCustomer(thisCustomer);
                            }
                            else {
                                customerScreen.setEditCustomer(thisCustomer);
                            }
                        }
                        confirmationDialog.dismiss();
                    }
                };
                View.OnClickListener confirmHandler = new View.OnClickListener() {
                    public void onClick(View v) {
                        setCustomer(thisCustomer);
                        confirmationDialog.dismiss();
                    }
                };
                String title = getLiteral("Confirm Customer Address");
                // The name shown falls back from company, to contact, to first and last name, to
                // code.
                String display = thisCustomer.companyName.trim();
                if (display == null || display.length() == 0) {
                    display = thisCustomer.contact.trim();
                }
                if (display == null || display.length() == 0) {
                    display = (thisCustomer.first + " " + thisCustomer.last).trim();
                }
                if (display == null || display.length() == 0) { display = thisCustomer.code; }
                String body = "";
                if (display != null && display.trim().length() != 0) { body = display + "\r\n"; }
                if (thisCustomer.address1 != null && thisCustomer.address1.trim().length() != 0) { body += thisCustomer.address1 + "\r\n"; }
                if (thisCustomer.address2 != null && thisCustomer.address2.trim().length() != 0) { body += thisCustomer.address2 + "\r\n"; }
                if (thisCustomer.city != null && thisCustomer.city.trim().length() != 0) { body += thisCustomer.city + "\r\n"; }
                // State and zip are shown only when a company country is set and it is not IL.
                // Without company setup they are left out.
                if (companySetup != null && companySetup.country != null && companySetup.country.compareToIgnoreCase("IL") != 0) {
                    if (thisCustomer.state != null && thisCustomer.state.trim().length() != 0) {
                        body += thisCustomer.state + " "; }
                    if (thisCustomer.zip != null && thisCustomer.zip.trim().length() != 0) {
                        body += thisCustomer.zip; }
                }
                showConfirmationDialog(title, body, getLiteral("Edit"), getLiteral("Confirm"), editHandler, confirmHandler);
            }
            return true;
        } else {return false;}
    }

    @Override
    public boolean getCustomerForEdit(String code) {
        // Without this right, the action and the code are stored in managerOverrideData for the
        // manager override, and nothing is opened.
        if (!hasAccess(2097152L, false, true)) {
            managerOverrideAction = 29;
            managerOverrideData = new Vector();
            managerOverrideData.add(code);
            return false;
        }
        Customer thisCustomer = getCustomerByCode(code);
        if (thisCustomer != null) {
            if (customerScreen != null) { customerScreen.setEditCustomer(thisCustomer); }
            return true;
        }
        return false;
    }

    @Override
    public void showCustomerHistoryScreen(String code) {
        if (customerHistoryScreen != null) {
            String element; String xml;
            Vector result = new Vector();
            xml = serverConnector.getCustomerTransactions(code);
            Vector list = Utility.getElementList("Transaction", xml);
            int transactionCount = list.size();
            for (int i = 0; i < transactionCount; i++) {
                element = (String) list.get(i);
                result.add(new Transaction(element));
            }
            Customer customer = getCustomerByCode(code);
            customerHistoryScreen.showScreen(customer, result);
        }
    }

    @Override
    public boolean hasAccuShift() {
        return hasAccuShift;
    }

    public void launchAccuShiftMobileold() {
        PackageManager pm = getActivity().getPackageManager();
        Intent appStartIntent = pm.getLaunchIntentForPackage("mobile.accushift");
        if (null != appStartIntent) {
            appStartIntent.putExtra("LAUNCHED_FROM_POS", true);
            appStartIntent.putExtra("PRINT_TIME_SLIP", printTimeSlip);
            appStartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(appStartIntent);
        }
        else { showMessageDialog(getLiteral("Application Not Installed"), getLiteral("AccuShiftMobile is Not Installed."), getLiteral("OK"), 15, 20); }
    }

    @Override
    public void launchAccuShiftMobile() {
        PackageManager pm = getActivity().getPackageManager();
        // The launch intent is null when the package is not installed, which shows the message
        // below instead.
        Intent appStartIntent = pm.getLaunchIntentForPackage("mobile.accushift");
        if (null != appStartIntent) {
            appStartIntent.putExtra("LAUNCHED_FROM_POS", true);
            appStartIntent.putExtra("PRINT_TIME_SLIP", printTimeSlip);
            appStartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(appStartIntent);
        }
        else { showMessageDialog(getLiteral("Application Not Installed"), getLiteral("AccuShiftMobile is Not Installed."), getLiteral("OK"), 15, 20); }
    }

    @Override
    public boolean hasComo() {
        // Como counts as available only when both Como screens exist.
        return comoScanScreen != null && comoSelectGiftsScreen != null;
    }

    public void showComoSelectGiftsScreen(boolean preTender) {
        // An order, a customer with a non-blank phone and the gifts screen are all required.
        // Otherwise nothing happens. The email is passed as it is.
        if (currentOrder == null || currentOrder.customer == null || comoSelectGiftsScreen == null || currentOrder.customer.phone == null || currentOrder.customer.phone.trim().isEmpty()) { return; }
        // This default is kept if the call is interrupted. It has no member, and its status does
        // not say "not found", so the error dialog shows it.
        String result = "<Status>Error Retrieving Como Customer</Status>";
        try {
            result = serverConnector.getComoCustomer(currentOrder.customer.phone, currentOrder.customer.email);
        }
        catch (InterruptedException ex) {}
        if (result == null || result.isEmpty()) { return; }
        String member = Utility.getElement("ComoClubMember", result);
        // A member without consent is handled like one not found. The customer is marked as not
        // Como and registration is offered.
        if (member == null || member.isEmpty() || member.contains("No consent")) {
            String status = Utility.getElement("Status", result);
            if (status.contains("not found") || member.contains("No consent")) {
                // update customer to not Como
                if (currentOrder.customer.isComoCustomer) {
                    currentOrder.customer.isComoCustomer = false;
                    updateCustomer(currentOrder.customer, false);
                }

                // PROMPT TO REGISTER CUSTOMER
                if (graphicsProvider != null) {
                    View.OnClickListener cancelButtonListener = new View.OnClickListener() {
                        public void onClick(View v) {
                            confirmationDialog.dismiss();
                        }
                    };
                    View.OnClickListener continueButtonListener = new View.OnClickListener() {
                        public void onClick(View v) {
                            registerComoMember(currentOrder.customer);
                            confirmationDialog.dismiss();
                        }
                    };
                    showConfirmationDialog(getLiteral("Como Customer Not Found"), getLiteral(getLiteral("One or more customers not found") + "\r\n\r\n" + getLiteral("Do you want to Register Customer with Como?")), getLiteral("No"), getLiteral("Yes"), cancelButtonListener, continueButtonListener);
                }
                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getLiteral("Como Customer Not Found"));
                    builder.setMessage(getLiteral("One or more customers not found") + "\r\n\r\n" + getLiteral("Do you want to Register Customer with Como?"));
                    builder.setPositiveButton(getLiteral("Yes"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                           registerComoMember(currentOrder.customer);
                        }
                    });
                    builder.setNegativeButton(getLiteral("No"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
                // END PROMPT TO REGISTER CUSTOMER
            }
            else {
                showMessageDialog(getLiteral("Error Retrieving Como Customer Details"), status, getLiteral("OK"), 15, 20);
            }
        }
        else {
            // The Como flag is set only when it changes, so an existing member causes no extra
            // update.
            if (!currentOrder.customer.isComoCustomer) {
                // update customer to Como
                currentOrder.customer.isComoCustomer = true;
                updateCustomer(currentOrder.customer, false);
            }

            // Gifts are offered only in the phase that matches the setting: before tender when
            // getComoGiftsPreTender is true, otherwise after it.
            if (getComoGiftsPreTender && preTender || !getComoGiftsPreTender && !preTender) {
                ComoClubMember comoClubMember = new ComoClubMember(member);
                comoSelectGiftsScreen.setMember(comoClubMember);
            }
        }
    }

    @Override
    public void redeemComoGift(String assetKey, String redeemCode) {
        String result;
        // A gift already recorded on a line of this order is refused before the order is saved or
        // the server is asked to redeem it.
        if (checkGiftRedeemed(assetKey, redeemCode)) {
            showMessageDialog(getLiteral("Error Redeeming Como Gift"), getLiteral("Gift has already been Redeemed"), getLiteral("OK"), 15, 20);
            return;
        }
        else {
            try {
                // An order number of 0 means the order has not been saved yet. It is saved first
                // and currentOrder is replaced with the server's copy, so the redemption call
                // carries that order.
                if (currentOrder.orderNumber == 0) {
                    result = serverConnector.saveEMVOrder(currentOrder.toXml(), currentUser.id, currentUser.till);
                    result = Utility.getElement("Order", result);
                    currentOrder = new Order(result, true);
                }
            }
            catch (Exception ex) { }
        }
        try {
            result = serverConnector.redeemComoGift(currentOrder, assetKey, redeemCode);
        }
        catch (InterruptedException ex) {
            result = "<Status>Error Redeeming Como Gift</Status>";
        }
        // An empty response ends the redemption without a message.
        if (result == null || result.isEmpty()) { return; }
        String status = Utility.getElement("Status", result);
        if (status.equalsIgnoreCase("OK")) {
            Vector list = Utility.getElementList("ComoBenefit", result);
            if (list == null || list.isEmpty()) {return;}
            int itemCount = list.size();
            for (int i = 0; i < itemCount; i++) {
                String element = (String) list.get(i);
                ComoBenefit benefit = new ComoBenefit(element);
                if (benefit.code != null && !benefit.code.isEmpty()) {
                    // A status of 0 counts as success. Any other status shows "Item Not Found" and
                    // stops the remaining benefits. Benefits already added stay on the order.
                    int itemStatus = setItem(benefit.code);
                    if (itemStatus == 0) {
                        // The redemption code is written only when the current line is the
                        // benefit's item, compared without regard to case.
                        if (currentLine != null &&
                                currentLine.itemId.compareToIgnoreCase(benefit.code) == 0) {
                            if (assetKey != null && !assetKey.isEmpty()) {
                                currentLine.comoRedemptionCode = "<AssetKey>" + assetKey + "</AssetKey>";
                            }
                            else if (redeemCode != null && !redeemCode.isEmpty()) {
                                currentLine.comoRedemptionCode = "<RedeemCode>" + redeemCode + "</RedeemCode>";
                            }
                            updateCurrentOrderLineItem(currentLine, false);
                        }
                    }
                    else {
                        showMessageDialog(getLiteral("Error Redeeming Como Gift"), getLiteral("Item Not Found"), getLiteral("OK"), 15, 20);
                        return;
                    }
                } else {
                    // A benefit without an item code is treated as a set of discounts on lines
                    // already in the order.
                    int itemCount2 = 0;
                    if (currentOrder != null && currentOrder.lineItems != null) {
                        itemCount2 = currentOrder.lineItems.size();
                    }
                    if (benefit.extendedDiscounts != null) {
                        int discountCount = benefit.extendedDiscounts.size();
                        for (int j = 0; j < discountCount; j++) {
                            ComoExtendedDiscount discount = (ComoExtendedDiscount) benefit.extendedDiscounts.get(j);
                            for (int k = 0; k < itemCount2; k++) {
                                LineItem lineFound = (LineItem) currentOrder.lineItems.get(k);
                                // A discount applies only to a line whose id and item code both
                                // match. The break stops it at the first match, so one discount
                                // never lands on two lines.
                                if (discount.lineId == lineFound.id && discount.code.compareToIgnoreCase(lineFound.itemId) == 0) {
                                    lineFound.priceChangedBy = "ComoDiscount";
                                    // The price before the discount is kept in originalPrice,
                                    // because price is overwritten on the next line.
                                    lineFound.originalPrice = lineFound.price;
                                    // The Como discount is a total for the line, so it is spread
                                    // over the quantity before being taken off the unit price. For
                                    // example, a 3.00 line discount on quantity 2 gives 1.50 per
                                    // unit, and a 10.00 price becomes 8.50.
                                    double discPerUnit = discount.lineDiscount / lineFound.quantity;
                                    lineFound.price = lineFound.price - discPerUnit;
                                    if (assetKey != null && !assetKey.isEmpty()) {
                                        // Asset keys are appended, so one line can carry several
                                        // of them. checkGiftRedeemed reads them back as a list of
                                        // AssetKey elements. A redeem code replaces the whole
                                        // field, and only one is read back.
                                        lineFound.comoRedemptionCode += "<AssetKey>" + assetKey + "</AssetKey>";
                                    }
                                    else if (redeemCode != null && !redeemCode.isEmpty()) {
                                        lineFound.comoRedemptionCode = "<RedeemCode>" + redeemCode + "</RedeemCode>";
                                    }
                                    updateCurrentOrderLineItem(lineFound, false);
                                    break;
                                }
                            }
                        }
                        // The order is recalculated once after all of this benefit's discounts are
                        // applied, and only when it has discounts.
                        orderChanged();
                    }
                }
            }
        } else {
            showMessageDialog(getLiteral("Error Redeeming Como Gift"), status, getLiteral("OK"), 15, 20);
        }
    }

    @Override
    public void finishedAddingComoBenefits() {
        // This waits, polling every 500 ms on the calling thread, until calculation is done. That
        // way the total used for pre-authorization includes the added benefits.
        while (isCalculating) {
            try {
                Thread.currentThread().sleep(500);
            } catch (InterruptedException ex) {
                raiseException(ex);
            }
        }
        comoGiftsRedeemed = true;
        // The swipe held back during gift selection is put back on the order and then cleared, so
        // it is restored only once.
        currentOrder.swipe = savedSwipe;
        savedSwipe = null;
        // The amount asked for is what is still due: a 50.00 total with 20.00 already tendered
        // asks for 30.00. Tender type, credit and card data come from the values stored in
        // showEditGuestCountScreen.
        askUsePreAuthorization(currentOrder.total - getTenderTotal(), sessionTenderType, sessionCredit, sessionCardData, false);
    }

    public boolean checkGiftRedeemed(String assetKey, String redeemCode) {
        // An order with no lines has nothing redeemed.
        if (currentOrder == null || currentOrder.lineItems == null || currentOrder.lineItems.size() <= 0) {return false;}
        int itemCount = currentOrder.lineItems.size();
        for (int i = 0; i < itemCount; i++) {
            LineItem item = (LineItem) currentOrder.lineItems.get(i);
            if (item.comoRedemptionCode != null && !item.comoRedemptionCode.isEmpty()) {
                // An asset key takes precedence. The redeem code is checked only when no asset key
                // is given. Both are compared exactly, with case.
                if (assetKey != null && !assetKey.isEmpty()) {
                    Vector list = Utility.getElementList("AssetKey", item.comoRedemptionCode);
                    int codeCount = 0;
                    if (list != null) {
                        if (list.size() > 0) { codeCount = list.size(); }
                    }
                    for (int j = 0; j < codeCount; j++) {
                        String code = (String) list.get(j);
                        if (code == null || code.isEmpty()) {
                            continue;
                        }
                        if (code.compareTo(assetKey) == 0) {
                            return true;
                        }
                    }
                }
                else if (redeemCode != null && !redeemCode.isEmpty()) {
                    String code = Utility.getElement("RedeemCode", item.comoRedemptionCode);
                    if (code != null && !code.isEmpty() && code.compareTo(redeemCode) == 0) { return true; }
                }
            }
        }
        return false;
    }
}
