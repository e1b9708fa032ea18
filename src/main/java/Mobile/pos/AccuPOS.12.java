package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.CardTenderingScreen;
import Mobile.Android.ComoSelectGiftsScreenBase;
import Mobile.Android.CustomerTerminalConnectorBase;
import Mobile.Android.OrderPrinterBase;
import Mobile.Android.POSSocketConnector;
import Mobile.Android.RoundUpScreenGP;
import Mobile.Android.SignatureCaptureScreenBase;
import Mobile.Android.Utility;

import QuasaLix.CardsSetup;
import QuasaLix.Order;
import QuasaLix.User;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import java.util.Date;

public class AccuPOS extends AppCompatActivity implements AccuPOSCore {
    POSSocketConnector serverConnector;
    User currentUser;
    public Order currentOrder;
	CardTenderingScreen cardScreen;
    SignatureCaptureScreenBase signatureCaptureScreen;
	ComoSelectGiftsScreenBase comoSelectGiftsScreen;
	RoundUpScreenGP roundUpScreen;
    CardsSetup cardsSetup;
	boolean blockCards;
    CustomerTerminalConnectorBase customerTerminalConnector;
    OrderPrinterBase orderPrinter;
	public boolean gettingChoices;
	public boolean isSplitting;
	public boolean isCalculating;
	public boolean isAddingItem;
    String cardSlipPrintData = "";
	User currentManager;
	int managerOverrideAction;
	byte[] savedSwipe;
	double sessionBalance;
	String sessionTenderType = "";
	double sessionCredit;
	String sessionCardData = "";
    public boolean askRoundUp;
    boolean getComoBenefitsPreTender = true;
    boolean getComoGiftsPreTender;
    boolean comoGiftsRedeemed;
    boolean comoPayWithBudgetRedeemed;

    /**
     * Handles TriPOS EMV credit card payment.
     */
    @Override
    public void doTriPOSEMVCreditCard() {
        appendTrack("doTriPOSEMVCreditCard");
        if (!checkOpenSalesOnly())
            return;

        if (isSplitting || gettingChoices || cardScreen == null)
            return;

        Log.d("TriPOS Debugging", "Entering Do TriPOS Credit Card " + "isCalculating: " + this.isCalculating);
        Log.d("TriPOS Debugging", "Entering Do TriPOS Credit Card " + "isAddingItem: " + this.isAddingItem);

        // Wait until the running calculation has finished
        while (this.isCalculating) {
            Log.d("TriPOS Debugging", "isCalculating: " + this.isCalculating);
            Log.d("TriPOS Debugging", "isAddingItem: " + this.isAddingItem);
            try {
                Thread.currentThread();
                Thread.sleep(500);
            } catch (InterruptedException e) {
                raiseException(e);
            }
        }

        Log.d("TriPOS Debugging", "Do TriPOS Credit Card");

        // The wait above runs first, so this check sees finished totals. The 0.0001 margin absorbs
        // double rounding: the check trips only when tenders exceed the total by more than that.
        // Without the hasAccess right, 18 is stored in managerOverrideAction and no card tender
        // starts.
        if (currentOrder.total - getTenderTotal() < -.0001 && !hasAccess(2147483648L)) {
            managerOverrideAction = 18;
            return;
        }
        // Rounds the remaining balance to cents. For example, 12.345 becomes 1234.5, which rounds
        // to 1235 and gives 12.35. The other card paths pass the unrounded difference.
        askUsePreAuthorization(
                (Math.round((currentOrder.total - getTenderTotal()) * 100)) / (double) 100,
                "TriPOSEMV",
                0, "");
    }

    /**
     * Handles manual credit card payment.
     */
    @Override
    public void doManualCreditCard() {
        appendTrack("doManualCreditCard");
        if (!checkOpenSalesOnly())
            return;

        if (isSplitting || gettingChoices || cardScreen == null)
            return;

        // Here the overpayment check runs before the calculation wait, so it reads the totals as
        // they stand.
        if (currentOrder.total - getTenderTotal() < -.0001 && !hasAccess(2147483648L)) {
            managerOverrideAction = 19;
            return;
        }

        while (this.isCalculating) {
            try {
                Thread.currentThread();
                Thread.sleep(500);
            } catch (InterruptedException e) {
                raiseException(e);
            }
        }

        askUsePreAuthorization(
                currentOrder.total - getTenderTotal(),
                "ManualCard",
                0, "");
    }

    public void doEBTCard() {
        appendTrack("doEBTCard");
        if (!checkOpenSalesOnly())
            return;

        if (isSplitting || gettingChoices || cardScreen == null)
            return;

        if (currentOrder.total - getTenderTotal() < -.0001 && !hasAccess(2147483648L)) {
            managerOverrideAction = 19;
            return;
        }

        while (this.isCalculating) {
            try {
                Thread.currentThread();
                Thread.sleep(500);
            } catch (InterruptedException e) {
                raiseException(e);
            }
        }

        // EBT card pays only the SNAP-eligible remainder. For example, taxable 20 plus nontaxable
        // 5 minus tendered 10 gives 15. A remainder of zero or less shows a dialog instead.
        if (currentOrder.snapTaxable + currentOrder.snapNontaxable - currentOrder.snapTendered <= 0) {
            showMessageDialog(getLiteral("Insufficient SNAP Total"), getLiteral("There are no Qualifying SNAP Items on this order") + "\r\n" + getLiteral("or all Snap Items have been tendered"), getLiteral("OK"), 18, 0);
            return;
        }

        askUsePreAuthorization(
                currentOrder.snapTaxable + currentOrder.snapNontaxable - currentOrder.snapTendered,
                "EBTCard",
                0, "");
    }

    public void doEBTCash() {
        appendTrack("doEBTCash");
        if (!checkOpenSalesOnly())
            return;

        if (isSplitting || gettingChoices || cardScreen == null)
            return;

        if (currentOrder.total - getTenderTotal() < -.0001 && !hasAccess(2147483648L)) {
            managerOverrideAction = 19;
            return;
        }

        while (this.isCalculating) {
            try {
                Thread.currentThread();
                Thread.sleep(500);
            } catch (InterruptedException e) {
                raiseException(e);
            }
        }

        // EBT cash is offered the whole remaining balance, not the SNAP remainder.
        askUsePreAuthorization(
                currentOrder.total - getTenderTotal(),
                "EBTCash",
                0, "");

    }

    /**
     * Shows the Pre-Authorization card tender screen.
     */
    @Override
    public void showPreAuthCardTenderScreen() {
        if (!checkOpenSalesOnly())
            return;

        appendTrack("showPreAuthCardTenderScreen");
        // Pre-auth needs both post-auth and gratuity processing configured, or a TriPOS EMV device
        // on its own.
        if ((cardsSetup != null && cardsSetup.processPostAuth && cardsSetup.processGratuities) || hasTriPOSEMV()) {
            if (cardTenderAvailable()) {
                // Ensures currentOrder is set before its total is read below.
                if (currentOrder == null) {
                    startNewOrder();
                }
                resetLastAction();
                cardScreen.setPreAuth();
                cardScreen.showScreen(this.currentOrder.total - getTenderTotal(), "");
            }
        } else {
            showMessageDialog(getLiteral("Pre Authorize Orders Not Configured"), getLiteral("AccuServer is not configured to process credit card") + "\r\n" + getLiteral("pre authorizations.") + "\r\n" + getLiteral("Please contact AccuPOS support."), getLiteral("OK"), 18, 0);
        }
    }

    @Override
    public boolean isPreAuthorizeOrders() {
        if (this.cardScreen != null)
            return this.cardScreen.isPreAuthorizeOrders();
        return false;
    }

    private boolean cardTenderAvailable() {
        if (!checkOpenSalesOnly())
            return false;

        if (blockCards) {
            showMessageDialog(getLiteral("Card PreAuth Not Configured"), getLiteral("AccuServer is not configured to process credit cards.") + "\r\n" + getLiteral("Please contact AccuPOS support."), getLiteral("OK"), 18, 0);
            return false;
        }
        return true;
    }

    @Override
    public boolean isBlockCards() {
        // Shows the dialog on every call that finds cards blocked, so callers see it each time
        // they ask.
        if (blockCards) {
            showMessageDialog(getLiteral("Card Processing Not Configured"), getLiteral("AccuServer is not configured to process credit cards.") + "\r\n" + getLiteral("Please contact AccuPOS support."), getLiteral("OK"), 18, 0);
        }
        return blockCards;
    }

    @Override
    public void processPreAuthCardTender(double totalPreAuth) {
        processPreAuthCardTender(totalPreAuth, true);
    }

    @Override
    public void processPreAuthCardTender(double totalPreAuth, boolean showScreen) {
        // Taxes are recalculated and the order saved before its XML is sent, so the server
        // receives current totals.
        this.saveOrder(calculateTaxes(currentOrder));

        String managerId = this.currentManager != null ? this.currentManager.id : "";
        String printerName = this.orderPrinter != null ? this.orderPrinter.getPrinterName() : "";
        String Xml = serverConnector.processPreAuthCardTender(this.currentUser.id, this.currentUser.till, this.currentOrder.toXml(), totalPreAuth, managerId, printerName, new Date().getTime());
        if (Utility.getElement("Status", Xml).equalsIgnoreCase("OK")) {
            String printData = Utility.getElement("PrintData", Xml);
            String orderXml = Utility.getElement("Order", Xml);
            // Replaces the local order with the server's copy, which carries the pre-auth result.
            this.currentOrder = new Order(orderXml, true);

            // With showScreen false the order is still replaced, but no tip, signature,
            // tenderAdded or print follows.
            if (!showScreen)
                return;

            // Checked in order: customer terminal tips first, then signature capture, else the
            // tender is finished here. For signature capture the slip data is kept in
            // cardSlipPrintData rather than printed now.
            if (this.customerTerminalConnector != null && this.customerTerminalConnector.isTipsScreenEnabled()) {
                getCustomerTip();
            } else if (this.signatureCaptureScreen != null) {
                cardSlipPrintData = printData;
                getSignature();
            } else {
                tenderAdded(false);

                // Printing happens only when a printer exists and the server returned non-empty
                // print data.
                if (this.orderPrinter != null && printData != null && printData.length() > 0) {
                    this.orderPrinter.printOrder(printData);
                }
            }
        } else {
            showMessageDialog(getLiteral("Tender Error"), getLiteral("Error adding tender for Pre Auth Payout"), getLiteral("OK"), 18, 0);
        }
    }

    /**
     * Returns false when another screen has to be shown before tendering;
     * the tender data is then kept in the session fields.
     */
    private boolean checkPreTenderOptions(double balance, String tenderType, double gratuity, String cardData, boolean allowBenefits) {
        // The checks run in a fixed order: guest count, Como gifts, Como benefits, round-up. Only
        // the first match is shown per call.
        if (this.currentOrder == null)
            return false;

        if (checkForceGuestCount()) {
            // Guest count passes the tender data straight to its screen instead of the session
            // fields.
            showEditGuestCountScreen(balance, tenderType, gratuity, cardData);
            return false;
        }

        // The session fields and the swipe are saved so the tender can resume once the other
        // screen closes.
        if (getComoGiftsPreTender && !comoGiftsRedeemed && comoSelectGiftsScreen != null && this.currentOrder.customer != null && this.currentOrder.customer.isComoCustomer) {
            sessionBalance = balance;
            sessionTenderType = tenderType;
            sessionCredit = gratuity;
            sessionCardData = cardData;
            savedSwipe = this.currentOrder.swipe;
            comoGiftsRedeemed = false;
            showComoSelectGiftsScreen(true);
            return false;
        }
        // Benefits need allowBenefits and a non-blank customer phone, in addition to a Como
        // customer.
        if (allowBenefits && !comoPayWithBudgetRedeemed && getComoBenefitsPreTender && comoSelectGiftsScreen != null && this.currentOrder.customer != null && this.currentOrder.customer.isComoCustomer && this.currentOrder.customer.phone != null && !this.currentOrder.customer.phone.trim().isEmpty()) {
            sessionBalance = balance;
            sessionTenderType = tenderType;
            sessionCredit = gratuity;
            sessionCardData = cardData;
            savedSwipe = this.currentOrder.swipe;
            comoGiftsRedeemed = false;
            getComoBenefits();
            return false;
        }
        // Round-up is offered only before any tender exists, and askRoundUp is cleared so it is
        // asked at most once.
        if (askRoundUp && !hasRoundUpLineItem() && roundUpScreen != null && getTenderTotal() == 0) {
            sessionBalance = balance;
            sessionTenderType = tenderType;
            sessionCredit = gratuity;
            sessionCardData = cardData;
            savedSwipe = this.currentOrder.swipe;
            askRoundUp = false;
            showRoundUpScreen(balance);
            return false;
        }
        return true;
    }

    @Override
    public void askUsePreAuthorization(double balance, String tenderType, double gratuity, String cardData) {
        // The short form always allows the Como benefits step.
        askUsePreAuthorization(balance, tenderType, gratuity, cardData, true);
    }

}
