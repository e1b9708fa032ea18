package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.CardTenderingScreen;
import Mobile.Android.ConfirmationDialogGP;
import Mobile.Android.CustomerSelectionScreen;
import Mobile.Android.EMVConnectorBase;
import Mobile.Android.EMVTerminalConnectorBase;
import Mobile.Android.GiftCardSalesScreenBase;
import Mobile.Android.POSSaveScreen;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.TriPOSEMVCardTenderScreenGP;
import Mobile.Android.Utility;
import QuasaLix.CompanySetupInfo;
import QuasaLix.Order;
import QuasaLix.Tender;
import QuasaLix.TenderCode;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;
import java.util.Vector;


public class AccuPOS extends AppCompatActivity implements AccuPOSCore {
    POSSocketConnector serverConnector = null;
    public Order currentOrder = null;

    /**
     * Starts at 1, so the last used line number is always nextLineNumber - 1.
     */
    int nextLineNumber = 1;// Keeps track of order line number(while still building orders)

    //region Save/Load screens
    POSSaveScreen saveScreen = null;
    POSSaveScreen alternateSaveScreen = null;
    //endregion

    //region Card tender screens
    CardTenderingScreen cardScreen = null;
    CardTenderingScreen giftcardScreen = null;
    CardTenderingScreen paxCardScreen = null;
    GiftCardSalesScreenBase giftcardSalesScreen = null;
    //endregion
    public EMVConnectorBase emvConnector = null;
    EMVTerminalConnectorBase emvTerminalConnector = null;
    ConfirmationDialogGP confirmationDialog = null;
    Handler messageHandler = null;

    public boolean gettingChoices = false;
    public boolean gettingFlexGroupItems = false;
    public boolean isSaving = false;// True, if order is being saved
    public boolean isSplitting = false;
    public boolean isCalculating = false;
    public boolean usingTables = false;// True, if the system uses tables
    CustomerSelectionScreen customerScreen = null;
    int managerOverrideAction = 0;

    /**
     * Reset to false at the end of every askUsePreAuthorization call that reaches tendering.
     */
    boolean overrideForceGuestCount = false;//used for no guest count scenario
    //Variables used when presenting the edit guest count screen
    double sessionBalance = 0.0;
    String sessionTenderType = "";
    double sessionCredit = 0.0;
    String sessionCardData = "";
    CompanySetupInfo companySetup = null;

    boolean getComoGiftsPreTender = false;
    boolean comoGiftsRedeemed = false;

    boolean customerRequired = false;


    //region Tender order
    public void askUsePreAuthorization(final double balance, final String tenderType, final double credit, final String cardData, final boolean fromComoGifts) {
        if (!checkOpenSalesOnly()) {
            return;
        }

        if (!checkPreTenderOptions(balance, tenderType, credit, cardData, fromComoGifts)) {
            return;
        }

        // Only these four card types are stopped by isBlockCards. Swiped, gift and EBT cards pass
        // this check.
        if ((tenderType.compareToIgnoreCase("ManualCard") == 0 || tenderType.compareToIgnoreCase("EConduitEMV") == 0 ||
                tenderType.compareToIgnoreCase("PAXEMV") == 0 || tenderType.compareToIgnoreCase("TriPOSEMV") == 0) &&
                isBlockCards()) {
            return;
        }

        // This blocks the calling thread in 500 ms steps until the order calculation is done, so
        // the balance and totals read below are final. An interrupt is reported but does not end
        // the wait.
        while (isCalculating) {
            try {
                Thread.currentThread().sleep(500);
            } catch (InterruptedException ex) {
                raiseException(ex);
            }
        }

        // Closing needs a customer when customerRequired is set. OK opens the customer screen and
        // nothing is tendered on this call.
        if (customerRequired && this.currentOrder.customer == null) {
            //Create the listener interfaces for the confirmation dialog
            View.OnClickListener OKListener = new View.OnClickListener() {
                public void onClick(View v) {
                    confirmationDialog.dismiss();
                    customerScreen.show();
                }
            };

            String customerRequiredTitle = getLiteral("No Customer on Order");
            String customerRequiredMsg = getLiteral("A Customer is required before closing order. " + "Press OK to Select Customer.");
            String OKMsg = getLiteral("OK");

            showConfirmationDialog(customerRequiredTitle, customerRequiredMsg, "", OKMsg, null, OKListener);
            return;
        }
        // The pre-auth prompt appears only when both id and code are non-empty. A half-filled
        // pre-auth falls through to normal tendering.
        if (this.currentOrder != null && this.currentOrder.preAuthId != null && !this.currentOrder.preAuthId.isEmpty() &&
                this.currentOrder.preAuthCode != null && !this.currentOrder.preAuthCode.isEmpty()) {

            String destinationTitle = getLiteral("This order contains a pre-authorized credit card.");
            String destinationMessage = getLiteral("Would you like to use this card? ");

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(destinationTitle);
            builder.setMessage(destinationMessage);

            builder.setPositiveButton(getLiteral("Yes"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The order number is captured before tendering because currentOrder can be
                    // null afterwards, and it is then needed to reload the order from the server.
                    int orderNumber = currentOrder.orderNumber;

                    if (hasTriPOSEMV()) {
                        double serviceFee = 0.0;

                        // A service fee applies only to a pre-auth record marked "-Credit". It is
                        // added to the order only if orderHasServiceFee returns 0.0 for it, so it
                        // is not added twice.
                        if (currentOrder.preAuthRecordNumber.contains("-" + "Credit")) {
                            serviceFee = calculateServiceFee(balance);

                            if (orderHasServiceFee(serviceFee) == 0.0) {
                                checkAddServiceFee();
                            }
                        }
                        processPreAuthCardTender(currentOrder.total);

                        // If the pre-auth tender has cleared the current order, it is fetched
                        // again so the authorization can still be completed against it.
                        if (currentOrder == null) {
                            try {
                                String orderXml = serverConnector.getOrder(orderNumber, true);

                                currentOrder = new Order(orderXml, true);
                            } catch (InterruptedException ex) {
                                raiseException(ex);
                            }
                        }

                        if (currentOrder != null) {
                            int lastLine = currentOrder.nextLineNumber - 1;

                            // The identifier packs order number and last line into one int, so 42
                            // with nextLineNumber 6 gives 42 * 1000 + 5 = "42005". It stays unique
                            // only while the line is under 1000, and orderNumber must stay at or
                            // below 2,147,483 to fit an int.
                            String orderIdentifier = "" + (currentOrder.orderNumber * 1000 + lastLine);

                            processTriPOSAuthCompletion(currentOrder, (balance + serviceFee), 0.0, serviceFee, orderIdentifier);
                        }
                    } else {
                        processPreAuthCardTender(balance);
                    }
                    dialog.dismiss();
                }
            });


            builder.setNegativeButton(getLiteral("No"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Declining the stored card reverses a TriPOS pre-auth before the chosen
                    // tender goes on. The tender routing that follows matches the no-pre-auth
                    // branch, but without the card-on-file prompt.
                    if (currentOrder.preAuthRecordNumber != null && currentOrder.preAuthRecordNumber.contains("TriPOSEMV")) {
                        processTriPOSAuthReversal();
                    }

                    if (tenderType.compareToIgnoreCase("ManualCard") == 0 || tenderType.compareToIgnoreCase("EConduitEMV") == 0) {
                        Message message = messageHandler.obtainMessage(51, balance);
                        messageHandler.sendMessage(message);
                    } else if (tenderType.compareToIgnoreCase("TriPOSEMV") == 0) {
                        Vector<Object> params = new Vector<Object>();

                        params.add(balance);

                        Message message = messageHandler.obtainMessage(92, params);
                        messageHandler.sendMessage(message);
                    } else if (tenderType.compareToIgnoreCase("EBTCard") == 0 || tenderType.compareToIgnoreCase("EBTCash") == 0) {
                        ArrayList<Object> params = new ArrayList<Object>();
                        params.add((Object) balance);
                        params.add((Object) tenderType);

                        Message message = messageHandler.obtainMessage(88, params);
                        messageHandler.sendMessage(message);
                    } else if (tenderType.compareToIgnoreCase("SwipedCard") == 0) {
                        ArrayList<Object> params = new ArrayList<Object>();
                        params.add((Object) balance);
                        params.add((Object) cardData);

                        Message message = messageHandler.obtainMessage(52, params);
                        messageHandler.sendMessage(message);
                    } else if (tenderType.compareToIgnoreCase("GiftCard") == 0) {
                        ArrayList<Object> params = new ArrayList<Object>();
                        params.add((Object) balance);
                        params.add((Object) cardData);

                        Message message = messageHandler.obtainMessage(53, params);
                        messageHandler.sendMessage(message);
                    } else if (tenderType.compareToIgnoreCase("Cash") == 0) {
                        // Despite its name, taxAmount is the untaxed part of what is still owed.
                        // With total 110, no tenders and tax 10 it is 100; a discount of 3 gives a
                        // cash amount of 100 - 3 + 10 = 107. With no discount the plain balance is
                        // used.
                        double taxAmount = currentOrder.total - getTenderTotal() - currentOrder.totalTax;
                        double cashDiscount = calculateCashDiscount(taxAmount);
                        double cashAmount = balance;

                        if (cashDiscount > 0.0) {
                            cashAmount = taxAmount - cashDiscount + currentOrder.totalTax;
                        }

                        Message message = messageHandler.obtainMessage(54, cashAmount);
                        messageHandler.sendMessage(message);
                    } else if (tenderType.compareToIgnoreCase("Other") == 0) {
                        ArrayList<Object> params = new ArrayList<Object>();
                        params.add((Object) balance);
                        params.add((Object) credit);

                        Message message = messageHandler.obtainMessage(55, params);
                        messageHandler.sendMessage(message);
                    } else if (tenderType.compareToIgnoreCase("PAXEMV") == 0) {

                        paxCardScreen.showScreen(balance, "");
                    } else if (tenderType.compareToIgnoreCase("ExactCash") == 0) {
                        //add tender
                        TenderCode cashTendCode = getPrimaryCashCode();

                        addTender(cashTendCode, balance);
                    }

                    dialog.cancel();
                }
            });

            AlertDialog alert = builder.create();

            alert.show();
        } else {
            if ((tenderType.compareToIgnoreCase("ManualCard") == 0 || tenderType.compareToIgnoreCase("EConduitEMV") == 0)){
                Message message = messageHandler.obtainMessage(51, balance);
                messageHandler.sendMessage(message);
            } else if (tenderType.compareToIgnoreCase("TriPOSEMV") == 0) {
                // The card-on-file prompt needs credentials on file to be enabled and a customer
                // with non-empty extended data. Otherwise only the balance is posted.
                if (companySetup.credsOnFile && currentOrder.customer != null && !currentOrder.customer.extendedData.isEmpty()) {
                    String cardNum = Utility.getElement("AcctNumber", currentOrder.customer.extendedData);
                    String tokenId = Utility.getElement("TokenId", currentOrder.customer.extendedData);
                    String cardLogo = Utility.getElement("CardLogo", currentOrder.customer.extendedData);
                    String expMonth = Utility.getElement("ExpiryMonth", currentOrder.customer.extendedData);
                    String expYear = Utility.getElement("ExpiryYear", currentOrder.customer.extendedData);
                    String networkId = currentOrder.customer.networkId;

                    if (!cardNum.isEmpty()) {
                        // Masking asterisks are stripped so only the visible digits appear in the
                        // "ending in" prompt. An empty account number shows as nothing.
                        cardNum = cardNum.replace("*", "");
                    }

                    final String lastFour = cardNum;
                    final String customerToken = tokenId;
                    final String customerLogo = cardLogo;
                    final String customerExpMonth = expMonth;
                    final String customerExpYear = expYear;
                    final String customerNetworkId = networkId;

                    final ConfirmationDialogGP confirmationChangeDialog = new ConfirmationDialogGP(this);

                    View.OnClickListener onClickPrevCardListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Vector<Object> params = new Vector<Object>();

                            params.add(balance);

                            Message message = messageHandler.obtainMessage(92, params);
                            messageHandler.sendMessage(message);

                            confirmationChangeDialog.exitScreen();
                        }
                    };

                    View.OnClickListener onClickNewCardListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            confirmationChangeDialog.exitScreen();

                            Vector<Object> params = new Vector<Object>();

                            params.add(balance);
                            params.add(customerToken);
                            params.add(customerLogo);
                            params.add(customerExpMonth);
                            params.add(customerExpYear);
                            params.add(customerNetworkId);

                            Message message = messageHandler.obtainMessage(92, params);
                            messageHandler.sendMessage(message);
                        }
                    };

                    // The first listener posts only the balance. The second also posts the stored
                    // token, logo, expiry and network id so the saved card can be charged.
                    confirmationChangeDialog.showScreen(getLiteral("Existing Card on File"), getLiteral("Do you want to use the card on file ending in " + lastFour + "?"), getLiteral("No"), getLiteral("Yes"), onClickPrevCardListener, onClickNewCardListener);
                } else {
                    Vector<Object> params = new Vector<Object>();

                    params.add(balance);

                    Message message = messageHandler.obtainMessage(92, params);
                    messageHandler.sendMessage(message);
                }
            } else if (tenderType.compareToIgnoreCase("EBTCard") == 0 || tenderType.compareToIgnoreCase("EBTCash") == 0) {
                ArrayList<Object> params = new ArrayList<Object>();
                params.add((Object) balance);
                params.add((Object) tenderType);

                Message message = messageHandler.obtainMessage(88, params);
                messageHandler.sendMessage(message);
            } else if (tenderType.compareToIgnoreCase("SwipedCard") == 0) {
                ArrayList<Object> params = new ArrayList<Object>();
                params.add((Object) balance);
                params.add((Object) cardData);

                Message message = messageHandler.obtainMessage(52, params);
                messageHandler.sendMessage(message);
            } else if (tenderType.compareToIgnoreCase("GiftCard") == 0) {
                ArrayList<Object> params = new ArrayList<Object>();
                params.add((Object) balance);
                params.add((Object) cardData);

                Message message = messageHandler.obtainMessage(53, params);
                messageHandler.sendMessage(message);
            } else if (tenderType.compareToIgnoreCase("Cash") == 0) {
                // Same cash sum as above: total 110, tax 10, discount 3 gives 107. The full order
                // tax is added back even when earlier tenders exist.
                double taxAmount = currentOrder.total - getTenderTotal() - currentOrder.totalTax;
                double cashDiscount = calculateCashDiscount(taxAmount);
                double cashAmount = balance;

                if (cashDiscount > 0.0) {
                    cashAmount = taxAmount - cashDiscount + currentOrder.totalTax;
                }

                Message message = messageHandler.obtainMessage(54, cashAmount);
                messageHandler.sendMessage(message);
            } else if (tenderType.compareToIgnoreCase("Other") == 0) {
                ArrayList<Object> params = new ArrayList<Object>();
                params.add((Object) balance);
                params.add((Object) credit);

                Message message = messageHandler.obtainMessage(55, params);
                messageHandler.sendMessage(message);
            } else if (tenderType.compareToIgnoreCase("PAXEMV") == 0) {
                paxCardScreen.showScreen(balance, "");
            } else if (tenderType.compareToIgnoreCase("ExactCash") == 0) {
                //add tender
                TenderCode cashTendCode = getPrimaryCashCode();

                addTender(cashTendCode, balance);
            }
        }
        //Clear session balance and tender type
        overrideForceGuestCount = false;

        sessionBalance = 0.0;
        sessionTenderType = "";
        sessionCredit = 0.0;
        sessionCardData = "";

        // Como gift redemption is marked undone after the tender is sent. This happens only when
        // tendering came from or was preceded by Como gifts.
        if (fromComoGifts || getComoGiftsPreTender) {
            comoGiftsRedeemed = false;
        }
    }

    public void doManualCreditCardIL(boolean isIsrael) {
        if (!checkOpenSalesOnly()) {
            return;
        }
        if (isSplitting || gettingChoices) {
            return;
        }

        if (cardScreen != null) {
            // The -0.0001 margin absorbs floating point noise, so only real overpayment counts. An
            // overpaid order needs access, or else it stores an action code and returns.
            if (currentOrder.total - getTenderTotal() < -0.0001) {
                if (!hasAccess(2147483648L)) {
                    managerOverrideAction = 20;
                    return;
                }
            }

            while (isCalculating) {
                try {
                    Thread.currentThread().sleep(500);
                } catch (InterruptedException ex) {
                    raiseException(ex);
                }
            }

            String isIsraString = "";

            // The Israel flag travels to the card screen as an XML fragment. Otherwise an empty
            // string is passed.
            if (isIsrael) {
                isIsraString = "<ISRA>TRUE</ISRA>";
            }

            // With WisePay, manual card entry goes through the PAX card screen
            if (hasWisePayEMVConnector()) {
                if (paxCardScreen != null) {
                    paxCardScreen.showScreen((currentOrder.total - getTenderTotal()), "WisePayManual");
                }
            } else {
                cardScreen.showScreen((currentOrder.total - getTenderTotal()), isIsraString);
            }
        }
    }

    public void doManualGiftCard() {
        if (!checkOpenSalesOnly()) {
            return;
        }

        if (isSplitting || gettingChoices) {
            return;
        }

        if (giftcardScreen != null) {
            if (currentOrder.total - getTenderTotal() < -0.0001) {
                if (!hasAccess(2147483648L)) {
                    managerOverrideAction = 21;
                    return;
                }
            }

            while (isCalculating) {
                try {
                    Thread.currentThread().sleep(500);
                } catch (InterruptedException ex) {
                    raiseException(ex);
                }
            }

            askUsePreAuthorization(currentOrder.total - getTenderTotal(), "GiftCard", 0.0, "");
        }
    }

    public void showPAXEMVCardTenderScreen() {
        if (!checkOpenSalesOnly()) {
            return;
        }

        if (isSplitting || gettingChoices) {
            return;
        }

        if (paxCardScreen != null) {
            if (currentOrder.total - getTenderTotal() < -0.0001) {
                if (!hasAccess(2147483648L)) {
                    managerOverrideAction = 23;
                    return;
                }
            }

            while (isCalculating) {
                try {
                    Thread.currentThread().sleep(500);
                } catch (InterruptedException ex) {
                    raiseException(ex);
                }

                // This runs once per 500 ms wait, so it is only reached while a calculation is
                // still in progress.
                checkAddServiceFee();
            }

            askUsePreAuthorization(currentOrder.total - getTenderTotal(), "PAXEMV", 0.0, "");
        }
    }

    public void getGiftCardBalance() {
        if (isSplitting || gettingChoices) {
            return;
        }

        if (giftcardSalesScreen != null) {
            giftcardSalesScreen.showScreen(null);

            if (hasWisePayEMVConnector()) {
                try {
                    // The gift card screen gets a short head start before the WisePay swipe
                    // request is sent. Any failure of the sleep is ignored.
                    Thread.sleep(300);
                } catch (Exception e) {
                }

                emvConnector.getCardSwipe("", 0.0);
            } else if (hasTriPOSEMV() && enableTriPOSGiftCardSwipe()) {
                // With TriPOS enabled, cardScreen must be a TriPOSEMVCardTenderScreenGP or this
                // cast throws. The read request goes out only when a terminal address is set.
                String listenerIP = ((TriPOSEMVCardTenderScreenGP) cardScreen).getTriPOSTerminal();

                if (listenerIP != null && !listenerIP.isEmpty()) {
                    serverConnector.processTriPOSReadCard(listenerIP);
                }
            } else {
                if (isIsrael() && hasEMVTerminalConnector()) {
                    emvTerminalConnector.listenForTerminalSwipe(true);
                }
            }
        }
    }

    public Order getCurrentOrder() {
        return currentOrder;
    }

    public void getOrderId(Order tempOrder) {
        saveScreen.getOrderIdentifier(tempOrder);
    }

    public void getOrderId() {
        getOrderId(true);
    }

    public void getOrderId(boolean goCentral) {
        if (currentOrder == null) {
            startNewOrder();
        }
        // The alternate save screen takes priority whenever it exists. A missing order is started
        // first so the screen always gets one.
        if (alternateSaveScreen != null) {
            alternateSaveScreen.getOrderIdentifier(currentOrder, goCentral);
        } else if (saveScreen != null) {
            saveScreen.getOrderIdentifier(currentOrder, goCentral);
        }
    }

    /**
     * Returns an empty string when there is no order. A set orderId can be replaced by the
     * cardholder of the last non-voided "D" tender, and then by a non-empty pre-auth holder.
     */
    public String getCurrentOrderId() {
        String orderId = "";

        if (currentOrder != null) {
            if (!currentOrder.orderId.isEmpty()) {
                orderId = currentOrder.orderId;

                if (currentOrder.tenderings != null) {
                    int count = currentOrder.tenderings.size();

                    for (int index = 0; index < count; index++) {
                        Tender tend = (Tender) currentOrder.tenderings.get(index);

                        if (tend.type.equalsIgnoreCase("D") && !tend.status.equalsIgnoreCase("V")) {
                            orderId = tend.cardHolder.trim();
                        }
                    }
                }

                if (!currentOrder.preAuthHolder.isEmpty()) {
                    orderId = currentOrder.preAuthHolder;
                }
            } else {
                // With no orderId the customer name is used, in this order: company, contact,
                // first plus last, last only, then the customer code.
                if (currentOrder.customer != null) {
                    if (currentOrder.customer.companyName.trim().length() > 0) {
                        orderId = currentOrder.customer.companyName.trim();
                    } else {
                        if (currentOrder.customer.contact.trim().length() > 0) {
                            orderId = currentOrder.customer.contact.trim();
                        } else {
                            if (currentOrder.customer.first.trim().length() > 0) {
                                orderId = currentOrder.customer.first.trim();

                                if (currentOrder.customer.last.trim().length() > 0) {
                                    orderId = orderId + " " + currentOrder.customer.last.trim();
                                }
                            } else {
                                if (currentOrder.customer.last.trim().length() > 0) {
                                    orderId = currentOrder.customer.last.trim();
                                } else {
                                    orderId = currentOrder.customer.code;
                                }
                            }
                        }
                    }
                }
            }
        }

        return orderId;
    }

    public void saveCurrentOrderWithId(boolean goCentral) {
        if (isSaving) {
            return;
        }
        // A forced guest count of zero opens the guest count editor with empty session values, and
        // the save stops here.
        if (checkForceGuestCount()) {
            if (currentOrder.guestCount < 1) {
                showEditGuestCountScreen(0.0, "", 0.0, "");
                return;
            }
        }

        while (isCalculating) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException ex) {
            }
        }

        if (!isSplitting && !gettingChoices && !gettingFlexGroupItems) {
            if (currentOrder != null) {
                isSaving = true;

                // Local saves that already have a table, or an orderId other than the plain order
                // number, are saved directly without asking for an identifier.
                if (!goCentral && ((currentOrder.table != null && currentOrder.table.length() != 0) || (currentOrder.orderId != null && currentOrder.orderId.length() != 0 && !currentOrder.orderId.equalsIgnoreCase(currentOrder.orderNumber + "")))) {
                    if (usingTables) {
                        // A dine-in order with a name but no table sends the user to pick a table
                        // instead of saving.
                        if (currentOrder != null && (currentOrder.table == null || currentOrder.table.length() == 0) && currentOrder.orderId != null && currentOrder.orderId.length() > 0 && !currentOrder.carryOut && !currentOrder.delivery) {
                            showTablesView("Load");
                            return;
                        }
                    }
                    saveCurrentOrder();
                } else {
                    currentOrder.orderId = getCurrentOrderId();
                    // Dine-in asks the save screen for an identifier directly. Carry-out and
                    // delivery go through getOrderId, which prefers the alternate screen and goes
                    // central.
                    if (!currentOrder.carryOut && !currentOrder.delivery) {
                        saveScreen.getOrderIdentifier(currentOrder);
                    } else {
                        getOrderId();
                    }
                }
            }
        }
    }
    //endregion

}
