package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.ConfirmationDialogGP;
import Mobile.Android.DisplayOrderViewBase;
import Mobile.Android.GraphicsProviderBase;
import Mobile.Android.LoginScreenBase;
import Mobile.Android.MessageDialogGP;
import Mobile.Android.OrderPrinterBase;
import Mobile.Android.POSLoadScreen;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.PriceQuantityChangeScreenBase;
import Mobile.Android.Utility;
import Mobile.Foodservice.Modules.OutboundOrdersListViewBase;
import Mobile.Foodservice.Modules.SplitCheckViewBase;
import Mobile.Foodservice.Modules.TablesListViewBase;
import QuasaLix.Customer;
import QuasaLix.EConduitTerminal;
import QuasaLix.LineItem;
import QuasaLix.OptionalItem;
import QuasaLix.Order;
import QuasaLix.TenderCode;
import QuasaLix.User;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class AccuPOS extends AppCompatActivity implements AccuPOSCore {
    POSSocketConnector serverConnector = null;                                                                            // Connector to the AccuPOSServer

    User currentUser = null;                                                                                            // Logged in user

    public Order currentOrder = null;                                                                                        // Active sale
    LineItem currentLine = null;                                                                                                // Active line item selected

    POSLoadScreen loadScreen = null;                                                                                        // Loads orders
    Vector followItems = null;                                                                                            // Items that automatically follow an item being entered

    DisplayOrderViewBase orderView = null;                                                                    // Handles the display of the visual order screen
    LoginScreenBase loginSecureScreen = null;                                                                // Handles login
    LoginScreenBase loginManagerScreen = null;                                                                // Handles login
    OutboundOrdersListViewBase outboundOrdersListView = null;                        // Handles the display of the pick-list orders

    GraphicsProviderBase graphicsProvider = null;
    MessageDialogGP messageDialog = null;
    ConfirmationDialogGP confirmationDialog = null;
    ProgressDialog progress = null;
    Handler messageHandler = null;                                                                                                // Provides the message handler
    OrderPrinterBase orderPrinter = null;

    public boolean isSplitting = false;
    public boolean gettingSaleDiscount = false;
    public boolean adjustingSaleAmount = false;
    public boolean changingItemPrice = false;
    public String changeItemCode = "";
    public int changeButtonId = -1;

    private boolean isFoodService = false;

    PriceQuantityChangeScreenBase priceQuantityScreen = null;
    public SplitCheckViewBase splitChecks = null;
    int drawerNumber = 0;
    double userQuantity = 0.00d;
    TablesListViewBase tablesListView = null;

    String savedPassCode = "";
    String savedManagerPassCode = "";
    /**
     * Maps a passcode to the session token returned by its last accepted manager login. Null until
     * the first one.
     */
    Hashtable userSessionTokens = null;

    User currentManager = null;
    /**
     * Access bit being challenged. It is masked against the manager's access flags.
     */
    long managerAction = 0;
    /**
     * Selects the step doManagerOverrideAction resumes after a manager approves. 0 means none
     * pending.
     */
    int managerOverrideAction = 0;
    LineItem managerOverrideItem = null;
    String managerOverrideItemCode = null;

    boolean managerOverrideEnabled = false;
    /**
     * Arguments for the pending override action, read by position and consumed once.
     */
    Vector managerOverrideData = null;
    ArrayList optionalItems = new ArrayList();
    boolean openSalesOnly = false;
    boolean overrideForceGuestCount = false;

    double sessionBalance = 0.00d;
    String sessionTenderType = "";
    double sessionCredit = 0.00d;
    String sessionCardData = "";
    EConduitTerminal eConduitTerminal = null;

    boolean isAccuPOSMapleTouch = false;
    boolean isAccuPOSMapleTouch13 = false;

    @Override
    public void showTablesView(String selectedAction) {
        // Both list views are hidden first so they do not stay on top of the load screen.
        if (tablesListView != null)
            tablesListView.hide();
        if (outboundOrdersListView != null)
            outboundOrdersListView.hide();
        loadScreen.setSelectedAction(selectedAction);
        loadScreen.loadOrder();
    }

    @Override
    public void setTablesListOrder(Order order, String selectedAction) {
        // Opening another server's order needs the extra access bit. Without it nothing is loaded,
        // whichever action was chosen.
        if (!order.user.equalsIgnoreCase(currentUser.id) && !hasAccess(268435456L, false)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(AccuPOS.this);
            builder.setTitle(getLiteral("You do not have access to open this order for Server") + ": " + order.user);
            builder.setPositiveButton(getLiteral("OK"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else if (selectedAction.equalsIgnoreCase("Fire")) {
            fireTableOrders(null, order);
        } else if (selectedAction.equalsIgnoreCase("Print")) {
            setCurrentOrder(order);
            printCurrentOrder();
        } else if (selectedAction.equalsIgnoreCase("Load")) {
            // Load passes false to setCurrentOrder, while Print uses the default overload.
            setCurrentOrder(order, false);
            viewCurrentOrder();
        } else if (isSplitting)
            splitChecks.setOrderId(order.orderId);
    }

    public void showSecureLoginScreen(boolean userLogin) {
        if (loginSecureScreen != null) {
            loginSecureScreen.setUserLogin(userLogin);
            loginSecureScreen.showLogin();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(AccuPOS.this);
            builder.setTitle(getLiteral("Required Secure Login Module not present"));
            // Not cancelable: the only way out is OK, which quits, because the app cannot log in
            // without this module.
            builder.setCancelable(false);
            builder.setPositiveButton(getLiteral("OK"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    quit();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    public void checkSecurePasscode(String passCode, boolean userLogin) {
        // Both paths check against the passcode saved earlier, not one supplied by the login
        // screen.
        if (userLogin)
            currentUser = checkUserPasscode(savedPassCode, passCode);
        else
            checkManagerPasscode(savedManagerPassCode, passCode);
    }

    @Override
    public void checkManagerPasscode(String savedPassCode, String passCode) {
        boolean sessionInvalid = false;
        boolean userNoShift = false;
        boolean userPassCodeValid = true;

        User managerOverrideUser = null;
        User manager = null;

        try {

            String lastUserSessionToken = "";

            // A token cached from an earlier successful override for this passcode is sent back
            // with the login. The first login for a passcode sends an empty token.
            if (userSessionTokens != null) {
                if (userSessionTokens.containsKey(savedPassCode))
                    lastUserSessionToken = (String) userSessionTokens.get(savedPassCode);

            }

            // Recorded before the server call so checkSecurePasscode can retry with the same saved
            // value.
            savedManagerPassCode = savedPassCode;
            String xmlReply = serverConnector.login(savedPassCode, "", passCode, lastUserSessionToken);
            String xmlUser = Utility.getElement("Data", xmlReply);
            if (xmlUser != null && xmlUser.length() > 0)
                managerOverrideUser = new User(xmlUser);

            if (managerOverrideUser != null) {
                // The server reports rejection through sentinel ids in place of a real user id.
                // Each one maps to a distinct handler message below. An empty or missing Data
                // element also counts as an invalid passcode.
                if (managerOverrideUser.id.compareToIgnoreCase("USER SESSION INVALID") == 0) {
                    sessionInvalid = true;
                    userPassCodeValid = false;
                } else if (managerOverrideUser.id.compareToIgnoreCase("USER NOT VALID") == 0)
                    userPassCodeValid = false;
                else if (managerOverrideUser.id.compareToIgnoreCase("USER HAS NO SHIFT") == 0) {
                    userNoShift = true;
                    userPassCodeValid = false;
                }
            } else
                userPassCodeValid = false;
        } catch (InterruptedException ie) {
            raiseException(ie);
        }

        if (sessionInvalid) {
            messageHandler.sendEmptyMessage(24);
            manager = managerOverrideUser;
        } else if (userNoShift)
            messageHandler.sendEmptyMessage(14);
        else if (!userPassCodeValid)
            messageHandler.sendEmptyMessage(25);
        else {
            long challengeAccess = managerAction & managerOverrideUser.getAccess();

            // For these two action values the test is inverted: the override is accepted only when
            // the login does not hold the action bit, and a login that holds it gets message 27.
            if (managerAction == 70368744177664L || managerAction == 35184372088832L) {
                if (challengeAccess != 0)
                    messageHandler.sendEmptyMessage(27);
                else
                    manager = managerOverrideUser;
            } else if (challengeAccess == 0)
                messageHandler.sendEmptyMessage(27);
            else {
                // The masked value equals this single bit only when managerAction includes it and
                // the manager holds it. Granting it also sets overrideForceGuestCount and, if a
                // tender was saved for this session, resumes the pre-authorization prompt with the
                // saved balance, credit and card data.
                if (challengeAccess > 0 && challengeAccess == 274877906944L) {
                    overrideForceGuestCount = true;
                    if (!sessionTenderType.isEmpty())
                        askUsePreAuthorization(sessionBalance, sessionTenderType, sessionCredit, sessionCardData);
                }
                manager = managerOverrideUser;
            }
        }

        // Always assigned, so a failed attempt clears any previous manager to null. The pending
        // action runs only when a manager was accepted.
        setCurrentManager(manager);
        if (manager != null) {
            managerOverrideEnabled = true;
            doManagerOverrideAction();
            startAutoLogoff();
            if (userSessionTokens == null)
                userSessionTokens = new Hashtable();
            // The token is cached under the passcode so a later override by the same login can
            // reuse the session. The table is created on first use.
            userSessionTokens.put(savedPassCode, manager.token);
        }
    }

    public void setCurrentManager(User user) {
        currentManager = user;
    }

    @Override
    public String getManagerAction() {
        return getLiteral(managerAction);
    }

    private void showManagerOverrideMessage() {
        // message user to login override manager
        if (loginManagerScreen == null)
            return;
        String message = getLiteral("Your login does not have access to");
        String action = getLiteral(managerAction);
        String overrideMessage = getLiteral("After you click OK a manager login can be entered or swiped to override.");

        // A graphics provider selects the themed confirmation dialog, otherwise a plain
        // AlertDialog is shown. Either way OK reopens the manager login.
        if (graphicsProvider != null) {
            View.OnClickListener messageListener = new View.OnClickListener() {
                public void onClick(View v) {
                    showLoginManagerScreen();
                    confirmationDialog.dismiss();
                }
            };
            showConfirmationDialog(getLiteral("No Access"), message + " " + action + ".  " + overrideMessage, "", getLiteral("OK"), null, messageListener);

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(AccuPOS.this);
            builder.setTitle(message + " " + action + ".  " + overrideMessage);
            builder.setPositiveButton(getLiteral("OK"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    showLoginManagerScreen();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    private void showManagerNoAccessMessage() {
        String message = getLiteral("Your login does not have access to");
        String action = getLiteral(managerAction);
        String retryMessage = getLiteral("Please Try Again.");

        if (graphicsProvider != null) {
            View.OnClickListener messageListener = new View.OnClickListener() {
                public void onClick(View v) {
                    showLoginManagerScreen();
                    confirmationDialog.dismiss();
                }
            };
            showConfirmationDialog(getLiteral("No Access"), message + " " + action + ".  " + retryMessage, "", getLiteral("OK"), null, messageListener);

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(AccuPOS.this);
            builder.setTitle(message + " " + action + ".  " + retryMessage);
            builder.setPositiveButton(getLiteral("OK"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    showLoginManagerScreen();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    private void showManagerInvalidMessage() {
        // message user to login override manager
        String message = getLiteral("Invalid Manager Login.");
        String retryMessage = getLiteral("Please Try Again.");

        if (graphicsProvider != null) {
            View.OnClickListener messageListener = new View.OnClickListener() {
                public void onClick(View v) {
                    showLoginManagerScreen();
                    messageDialog.dismiss();
                }
            };

            showMessageDialog(getLiteral("Invalid Login"), message + "  " + retryMessage, getLiteral("OK"), 30, 0);

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(AccuPOS.this);
            builder.setTitle(message + "  " + retryMessage);
            builder.setPositiveButton(getLiteral("OK"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    showLoginManagerScreen();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    private void showLoginManagerScreen() {
        if (loginManagerScreen != null)
            loginManagerScreen.showLogin();
    }

    private void doManagerOverrideAction() {
        switch (managerOverrideAction) {
            case 1:
                voidItem(managerOverrideItem);
                break;
            case 2:
                askCancelSale();
                break;
            case 3:
                compLineItem(managerOverrideItem);
                break;
            case 4:
                compCurrentOrder();
                break;
            case 5:
                confirmQuit();
                break;
            case 6:
                showPickTillsScreen(true);
                break;
            case 7:
                showPickTillsScreen(false);
                break;
            case 8:
                // Action 8 is shared by several price flows. The mode flags pick which one
                // resumes, and setManagerOverrideAction(0) clears them.
                if (gettingSaleDiscount)
                    getManualSaleDiscount();
                else if (adjustingSaleAmount)
                    showSaleAdjustmentScreen();
                else if (changingItemPrice)
                    changeItemPrice(changeItemCode, changeButtonId);
                else
                    changePrice(managerOverrideItem);
                break;
            case 9:
                orderView.changeCurrentPrice();
                break;
            case 10:
                setDiscountItem(managerOverrideItemCode);
                break;
            case 11:
                messageHandler.sendEmptyMessage(66);
                break;
            case 12:
                if (isFoodService())
                    setReturnCheckMode(true);
                else
                    setReturnInvoice();
                break;

            case 13:
                // A return runs once: the action, item and quantity are reset so a later override
                // does not repeat it.
                returnLineItem(managerOverrideItem, userQuantity);
                setManagerOverrideAction(0);
                managerOverrideItem = null;
                userQuantity = 0;
                break;
            case 14:
                tenderExactCash();
                break;
            case 15:
                tenderCash();
                break;
            case 16:
                if (managerOverrideData != null) {
                    // Data-carrying cases clear managerOverrideData before calling the action. A
                    // handler that needs its own override can then store new data without it being
                    // wiped afterwards, and the same data is never replayed.
                    String creditCardInfo = (String) managerOverrideData.elementAt(0);
                    TenderCode tenderCode = (TenderCode) managerOverrideData.elementAt(1);
                    managerOverrideData = null;
                    showMoneyCardTenderScreen(creditCardInfo, tenderCode);
                }
                break;

            case 17:
                doOtherTender();
                break;
            case 18:
                doEConduitEMVCreditCard();
                break;
            case 19:
                doManualCreditCard();
                break;
            case 20:
                doManualCreditCardIL(false);
                break;
            case 21:
                doManualGiftCard();
                break;

            case 22:
                if (managerOverrideData != null) {
                    Double saleAmount = (Double) managerOverrideData.elementAt(0);
                    TenderCode tenderCode = (TenderCode) managerOverrideData.elementAt(1);
                    managerOverrideData = null;
                    processGiftCard(saleAmount, tenderCode);
                }
                break;
            case 23:
                showPAXEMVCardTenderScreen();
                break;
            case 24:
                if (managerOverrideData != null) {
                    Order order = (Order) managerOverrideData.elementAt(0);
                    managerOverrideData = null;
                    reopenOrder(order);
                }
                break;
            case 25:
                // These devices open the drawer through a system broadcast. The printer drawer is
                // opened as well when a printer is configured.
                if (isAccuPOSMapleTouch || isAccuPOSMapleTouch13) {
                    Intent intent = new Intent("android.intent.action.CASHBOX");
                    intent.putExtra("cashbox_open", true);
                    sendBroadcast(intent);
                }
                if (orderPrinter != null)
                    orderPrinter.OpenCashDrawer(drawerNumber);
                setManagerOverrideAction(0);
                break;
            case 26:
                getManualPrice();
                setManagerOverrideAction(0);
                break;
            case 27:
                if (currentLine != null)
                    voidItem(currentLine);
                break;
            case 28:
                if (priceQuantityScreen != null && currentLine != null)
                    priceQuantityScreen.showQuantityScreen(currentLine);
                break;
            case 29:
                if (managerOverrideData != null) {
                    String accountNumber = (String) managerOverrideData.elementAt(0);
                    managerOverrideData = null;
                    // The action is reset before the edit screen opens, so an override started
                    // from that screen is not overwritten here.
                    setManagerOverrideAction(0);
                    getCustomerForEdit(accountNumber);
                }
                break;
            case 30:
                askCancelSale();
                break;
            case 31:
                orderView.setTax();
                break;
            case 32:
                if (managerOverrideData != null) {
                    String discountPercent = (String) managerOverrideData.elementAt(0);
                    managerOverrideData = null;
                    setItemDiscountPercent(discountPercent, true);
                }
                break;
            case 33:
                if (managerOverrideData != null) {
                    String discountPercent = (String) managerOverrideData.elementAt(0);
                    managerOverrideData = null;
                    setSaleDiscountPercent(discountPercent, true);
                }
                break;
            case 34:
                if (managerOverrideData != null) {
                    Order order = (Order) managerOverrideData.elementAt(0);
                    managerOverrideData = null;
                    setCurrentOrder(order);
                }
            case 35:
                displaySelectReprintOrderScreen();
                break;
        }
    }

    @Override
    public void doManagerOverrideCancel() {
        // Only the price-change action has a visible state to roll back. Cancelling any other
        // override leaves the screen as it is.
        if (managerOverrideAction == 9)
            orderView.resetPreviousPrice();
    }

    @Override
    public void setManagerOverrideAction(int action) {
        managerOverrideAction = action;
        // Resetting to 0 also ends every pending price, discount or adjustment mode, so
        // doManagerOverrideAction cannot resume a stale flow under action 8.
        if (action == 0 && gettingSaleDiscount)
            gettingSaleDiscount = false;
        if (action == 0 && adjustingSaleAmount)
            adjustingSaleAmount = false;
        if (action == 0 && changingItemPrice) {
            changingItemPrice = false;
            changeItemCode = "";
            changeButtonId = -1;
        }
    }

    @Override
    public void excessiveDiscountMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AccuPOS.this);
        builder.setTitle(getLiteral("Discount Percentage cannot be greater than 100."));
        builder.setPositiveButton(getLiteral("OK"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void optionalItemsSet() {
        if (optionalItems != null) {
            // Selected optional items are queued behind the entered item. followItems must be
            // non-null when any item is selected. addFollowOns runs even when none are.
            int n = optionalItems.size();
            for (int i = 0; i < n; i++) {
                OptionalItem item = (OptionalItem) optionalItems.get(i);
                if (item.selected)
                    followItems.add(item);
            }
        }
        addFollowOns();
    }

    public void setOpenSalesOnly(boolean useOpenSales) {
        openSalesOnly = useOpenSales;
    }

    public boolean checkOpenSalesOnly() {
        // Returns false after telling the user, so callers proceed only on true.
        if (openSalesOnly) {
            AlertDialog.Builder builder = new AlertDialog.Builder(AccuPOS.this);
            builder.setTitle(getLiteral("Till is Open Sales Only"));
            builder.setMessage(getLiteral("This operation is not allowed with this Till"));
            builder.setPositiveButton(getLiteral("OK"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            return false;
        }
        return true;
    }

    private void checkCustomerEmailAddress(String emailAddress) {
        // Requires the current order to have a customer. A blank stored email is filled in without
        // asking, a different one (ignoring case) asks first, and an equal one is left unchanged.
        final Customer customer = currentOrder.customer;
        if (customer.email.isEmpty()) {
            customer.email = emailAddress;
            this.updateCustomer(customer, false);
        } else if (!customer.email.equalsIgnoreCase(emailAddress)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(AccuPOS.this);
            builder.setMessage(getLiteral("Would you like to update your customer email address with this new address?"));
            builder.setTitle(getLiteral("Email Address Different"));
            builder.setPositiveButton(getLiteral("Yes"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    customer.email = emailAddress;
                    updateCustomer(customer, false);
                }
            });
            builder.setNegativeButton(getLiteral("No"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            // Forces an explicit Yes or No so the choice is not lost by tapping outside.
            alert.setCancelable(false);
            alert.show();
        }
    }

    @Override
    public EConduitTerminal getEConduitTerminal(String terminalId) {
        try {
            // A null or empty id skips the server and returns whatever terminal was last stored.
            // Any failure is swallowed and also returns the previous terminal, which may be null.
            if (terminalId != null && !terminalId.isEmpty()) {
                String xmlEConduitTerminal = serverConnector.getEConduitTerminal(terminalId);
                eConduitTerminal = new EConduitTerminal(xmlEConduitTerminal);
            }
        } catch (Exception e) {
        }
        return eConduitTerminal;
    }

    @Override
    public void setEConduitTerminal(EConduitTerminal terminal) {
        eConduitTerminal = terminal;
    }

    @Override
    public ArrayList getEConduitTerminals() {
        // Never returns null. Declared outside the try, so a failure part-way keeps the terminals
        // parsed before it, and an empty list means none were read.
        ArrayList eConduitTerminals = new ArrayList();
        try {
            String xml = serverConnector.getEConduitTerminals();
            if (xml != null) {
                Vector eConduitTerminalsXml = Utility.getElementList("EConduitTerminal", xml);
                if (eConduitTerminalsXml != null && eConduitTerminalsXml.size() > 0) {
                    int n = eConduitTerminalsXml.size();
                    for (int i = 0; i < n; i++) {
                        String terminalXml = (String) eConduitTerminalsXml.elementAt(i);
                        EConduitTerminal terminal = new EConduitTerminal(terminalXml);
                        eConduitTerminals.add(terminal);
                    }
                }
            }
        } catch (Exception e) {
        }

        return eConduitTerminals;
    }

    @Override
    public void startEConduitEMVTransaction(double amount, boolean getTip, Vector tipDetails) {
        // Indeterminate and not cancelable, so the user waits for the terminal. Requires
        // eConduitTerminal to be set, since its credentials are sent.
        progress = ProgressDialog.show(AccuPOS.this, getLiteral("Waiting.."), getLiteral("Waiting on Terminal Response . . ."), true, false);
        // With a tip no transaction is processed here. setEConduitTipAmount later runs it with
        // both amounts, and without a tip it runs at once with a zero tip.
        if (getTip)
            serverConnector.getEConduitTip(amount, eConduitTerminal.terminalId, eConduitTerminal.apiKey, eConduitTerminal.apiPswd, tipDetails);
        else
            processEConduitEMVTransaction(amount, 0.00d);
    }

    public void setEConduitTipAmount(double amount, double tipAmount) {
        processEConduitEMVTransaction(amount, tipAmount);
    }
}
