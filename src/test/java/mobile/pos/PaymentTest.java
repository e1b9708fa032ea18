package mobile.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import Mobile.Android.CashTenderScreenGP;
import Mobile.Android.ReceiptOptionsScreenGP;
import Mobile.Android.TenderScreenGP;
import Mobile.Foodservice.Modules.TipsScreenGP;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;
import backoffice.BackOfficeServer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Paying for a sale on the food-service station, against the back-office server stand-in: cash with change, exact
 * cash, other tenders, the card tender the server's licence refuses, the receipt options, reprints and tips.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.DEVICE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaymentTest {
    private static BackOfficeServer server;
    private ActivityController<AccuPOS> app;
    private AccuPOS a;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppHost.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppHost.shutdown(server);
    }

    @After
    public void exitTrapOff() {
        AppHost.shutdown(null);
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void cashOverTheTotalShowsTheChangeClosesTheOrderAndPrintsTheReceipt() {
        openOrderScreen();
        ringUp("Drinks", "Soda");
        String change = money(5 - a.currentOrder.total);
        app = AppHost.tap(app, a.getLiteral("Take Cash"));
        AppHost.await("the cash screen", () -> AppHost.topDialog() instanceof CashTenderScreenGP);
        app = AppHost.tap(app, a.getLiteral("$") + "5");

        AppHost.await("the change", () -> AppHost.shows(screen(), a.getLiteral("Change:") + " " + a.getLiteral("$") + " " + change));
        awaitReceiptOptions();
        receiptOption(3);   // print

        AppHost.await("the receipt", () -> receiptShows());
        assertNull(a.currentOrder);
        String receipt = server.lastReply("InvoiceFormatOrder");   // the stand-in closed the order and sent its receipt
        assertTrue(receipt, receipt.startsWith("<Status>OK</Status>") && receipt.contains(">Soft drink</Field>"));
        assertTrue(receipt, receiptRow(receipt, "Cash", "5.00"));
        assertTrue(receipt, receiptRow(receipt, "Change", change));
    }

    @Test
    public void exactCashClosesTheOrderWithNoChangeAndNoReceipt() {
        openOrderScreen();
        ringUp("Drinks", "Soda");
        seatParty(6);   // a party's order: it closes with the auto gratuity, which the app pays out of the cash
        String total = money(a.currentOrder.total);
        press("Exact Cash");
        awaitReceiptOptions();
        receiptOption(0);   // no receipt

        AppHost.await("the order closed", () -> a.currentOrder == null && AppHost.topDialog() == null);
        assertFalse(AppHost.shows(screen(), a.getLiteral("Change:")));
        String receipt = server.lastReply("InvoiceFormatOrder");
        assertTrue(receipt, receipt.startsWith("<Status>OK</Status>") && receiptRow(receipt, "Cash", total));
        assertTrue(receipt, receipt.contains(">Gratuity</Field>"));
        assertFalse(receipt, receipt.contains(">Change</Field>"));
    }

    @Test
    public void aCheckPaysThroughTheOtherTenderScreenAndTheReceiptGoesByEmail() {
        openOrderScreen();
        ringUp("Drinks", "Soda");
        String total = money(a.currentOrder.total);
        press("Other Payment");
        AppHost.await("the tender screen", () -> AppHost.topDialog() instanceof TenderScreenGP);
        app = AppHost.tap(app, "Check");
        AppHost.await("the amount pad", () -> dialogShows(a.getLiteral("Tender Amount")));
        assertTrue(dialogShows(total));
        accept();

        awaitReceiptOptions();
        AppHost.type(AppHost.views(AppHost.topDialog().getWindow().getDecorView(), EditText.class).get(0), "guest@example.com");
        receiptOption(1);   // email

        AppHost.await("the order closed", () -> a.currentOrder == null && AppHost.topDialog() == null);
        String invoice = server.lastRequest("InvoiceFormatOrder");
        assertTrue(invoice, invoice.contains("<EmailAddress>guest@example.com</EmailAddress>"));
        assertTrue(invoice, invoice.contains("<Code>CHECK</Code><Amount>" + total));
    }

    @Test
    public void anSmsReceiptGoesToTheNumberTypedWithItsSeparators() throws Exception {
        // Food1 as a back office would set it up for SMS receipts
        BackOfficeServer sms = AppHost.startServer("Food1", ">ReceiptOptionsScreenGP<", " SMSReceipt=true>ReceiptOptionsScreenGP<");
        try {
            openOrderScreen(sms);
            ringUp("Drinks", "Soda");
            press("Exact Cash");
            awaitReceiptOptions();
            EditText phone = AppHost.views(AppHost.topDialog().getWindow().getDecorView(), EditText.class).get(0);
            AppHost.type(phone, "(217) 555-0142");
            receiptOption(1);   // sms

            AppHost.await("the order closed", () -> a.currentOrder == null && AppHost.topDialog() == null);
            assertEquals("(217) 555-0142", phone.getText().toString());
            String invoice = sms.lastRequest("InvoiceFormatOrder");
            assertTrue(invoice, invoice.contains("<SMSAddress>2175550142</SMSAddress>"));
        } finally {
            sms.stop();
        }
    }

    @Test
    public void aCardTenderIsRefusedWithTheAppsMessageWhileTheServerHasNoCardLicence() {
        openOrderScreen();
        ringUp("Drinks", "Soda");
        app = AppHost.tap(app, a.getLiteral("Pay"));
        View card = shown(PAY_TAB_FIRST_TILE_ID);   // the credit card tile
        app = AppHost.act(app, card::performClick);

        AppHost.await("the message", () -> dialogShows(a.getLiteral("Card Processing Not Configured")));
        assertTrue(dialogShows(a.getLiteral("AccuServer is not configured to process credit cards.")));
        assertTrue(a.currentOrder.tenderings.isEmpty());
        assertNull(server.lastRequest("ProcessCreditCard"));
    }

    @Test
    public void aClosedOrderIsReprintedFromTheReprintScreen() {
        openOrderScreen();
        ringUp("Drinks", "Soda");
        int order = payExactCashNoReceipt();
        app = AppHost.tap(app, a.getLiteral("Shift"));
        app = AppHost.act(app, shown(REPRINT_TILE_ID)::performClick);
        AppHost.await("the closed order", () -> AppHost.last(screen(), String.valueOf(order)) != null);
        app = AppHost.tap(app, String.valueOf(order));
        awaitReceiptOptions();
        receiptOption(3);   // print

        AppHost.await("the receipt", () -> receiptShows());
        String reprint = server.lastReply("PrintFormatOrder");
        assertNotNull(reprint);
        assertTrue(reprint, reprint.contains("<OrderNumber>" + order + "</OrderNumber>"));
        assertTrue(reprint, reprint.contains(">RECEIPT COPY</Field>"));
    }

    @Test
    public void aTipIsAddedToAClosedCashOrderOnTheTipsScreen() {
        openOrderScreen();
        ringUp("Drinks", "Soda");
        String total = money(a.currentOrder.total);
        int order = payExactCashNoReceipt();
        app = AppHost.tap(app, a.getLiteral("Shift"));
        app = AppHost.tap(app, a.getLiteral("Add Tips:") + " " + a.getCurrentUser().id);
        // the tips screen opens on card tenders; the middle of its Show filter picks cash
        AppHost.await("the tip orders", () -> AppHost.last(screen(), a.getLiteral("Show:")) != null);
        TextView show = AppHost.last(screen(), a.getLiteral("Show:"));
        ViewGroup filters = (ViewGroup) show.getParent();
        AppHost.touch(filters.getChildAt(filters.indexOfChild(show) + 1));
        AppHost.await("the cash tender of the order", () -> tenderPanel(order, total) != null);
        tapGridItem(tenderPanel(order, total));
        AppHost.await("the tip amount screen", () -> AppHost.topDialog() instanceof TipsScreenGP);
        keys("1.50");
        accept();

        AppHost.await("the tip on the order", () -> AppHost.shows(tenderPanel(order, total), "1.50"));
        String saved = server.lastRequest("UpdateOrder");
        assertTrue(saved, saved.contains("<OrderNumber>" + order + "</OrderNumber>"));
        assertTrue(saved, saved.contains("<Code>CASH</Code><Amount>1.50</Amount>"));     // the tip
        assertTrue(saved, saved.contains("<Code>CASH</Code><Amount>-1.50</Amount>"));    // paid out of the drawer
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void aPartCashTenderLeavesTheBalanceOpenAndRemovingItRestoresTheBalance() {
        openOrderScreen();
        ringUp("Main", "Steak");
        double total = a.currentOrder.total;
        app = AppHost.tap(app, a.getLiteral("Take Cash"));
        AppHost.await("the cash screen", () -> AppHost.topDialog() instanceof CashTenderScreenGP);
        keys("10");
        accept();

        AppHost.await("the part tender", () -> a.getTenderTotal() > 0);
        app = AppHost.tap(app, a.getLiteral("Pay"));
        assertEquals(money(total - 10), payRow("Due:"));
        assertNotNull(a.currentOrder);
        app = AppHost.tap(app, "X");   // the cash row's remove key
        app = AppHost.tap(app, a.getLiteral("Yes"));

        AppHost.await("the balance back", () -> money(total).equals(payRow("Due:")));
        assertNotNull(a.currentOrder);
        assertEquals(0, a.getTenderTotal(), 0.001);
    }

    /** The shop's auto gratuity is for a party of six or more: Food1's Pay tab shows it in rows that add up, and removes it. */
    @Test
    public void aPartysAutoGratuityShowsOnThePayTabAndCanBeRemoved() {
        openOrderScreen();
        ringUp("Desserts", "Chocolate cake");
        seatParty(6);
        app = AppHost.tap(app, a.getLiteral("Pay"));
        assertEquals(money(a.currentOrder.subTotal * 0.18), payRow("Auto gratuity:"));
        assertEquals(amount("Total:"), amount("Subtotal:") + amount("Auto gratuity:") + amount("Tax:"), 0.001);

        app = AppHost.tap(app, "X");
        app = AppHost.tap(app, a.getLiteral("Yes"));
        AppHost.await("the gratuity removed", () -> !a.isCalculating && payRow("Auto gratuity:") == null);
        assertEquals(amount("Total:"), amount("Subtotal:") + amount("Tax:"), 0.001);
        assertEquals(0, a.currentOrder.autoGratuityAmount, 0.001);
    }

    @Test
    public void aCheckOverTheTotalIsRefusedByTheMaximumChangeRule() {
        openOrderScreen();
        ringUp("Drinks", "Soda");
        press("Other Payment");
        AppHost.await("the tender screen", () -> AppHost.topDialog() instanceof TenderScreenGP);
        app = AppHost.tap(app, "Check");
        AppHost.await("the amount pad", () -> dialogShows(a.getLiteral("Tender Amount")));
        keys("10");
        String lastTender = server.lastRequest("ProcessOtherTender");
        accept();

        AppHost.await("the refusal", () -> dialogShows(
                a.getLiteral("Tendering amount would exceed the maximum change allowed for this tender type.")));
        assertNotNull(a.currentOrder);
        assertTrue(a.currentOrder.tenderings.isEmpty());
        assertSame(lastTender, server.lastRequest("ProcessOtherTender"));
    }

    // ---------------------------------------------------------------- a user's steps

    static final int PAY_TAB_FIRST_TILE_ID = 6200;   // PaymentsTabViewGP numbers its tiles from 6200
    static final int REPRINT_TILE_ID = 2000;         // YourShiftViewGP's reprint tile
    static final int GUESTS_TILE_ID = 2000;          // CheckTabViewGP's guest count tile

    /** Connects to Food1 and logs in as the manager on Till1, up to the order screen. */
    private void openOrderScreen() {
        openOrderScreen(server);
    }

    private void openOrderScreen(BackOfficeServer server) {
        AppHost.grant();
        app = AppHost.launch(AppHost.launcherIntent());
        app = AppHost.connect(app, "127.0.0.1", server.getPort(), AppHost.CLIENT, "Food1");
        a = app.get();
        AppHost.await("the login screen", () -> AppHost.loginShows(a));
        app = AppHost.login(app, "1234");
        AppHost.await("the till or order screen", () -> AppHost.tillChoiceShows(a) || AppHost.orderScreenShows(a));
        if (AppHost.tillChoiceShows(a)) {
            app = AppHost.pickTill(app, "Till1");
            AppHost.await("the starting cash or order screen", () -> AppHost.startingCashShows(a) || AppHost.orderScreenShows(a));
            if (AppHost.startingCashShows(a))
                app = AppHost.enterStartingCash(app, "Twenties", "5");
        }
        AppHost.await("the order screen", () -> AppHost.orderScreenShows(a));
    }

    /** Touches a menu page key, then an item key, and waits for the server's totals of the new line. */
    private void ringUp(String page, String item) {
        int lines = a.currentOrder == null ? 0 : a.currentOrder.lineItems.size();
        menuKey(page);
        menuKey(item);
        AppHost.await(item + " on the order", () -> a.currentOrder != null && a.currentOrder.lineItems.size() == lines + 1
                && a.currentOrder.totalTax > 0 && !a.isCalculating);
    }

    private void menuKey(String name) {
        for (MenuButton b : AppHost.views(screen(), MenuButton.class))
            if (b.name.equals(name)) {
                AppHost.touch(b);
                return;
            }
        throw new AssertionError("no menu key " + name);
    }

    /** Pays the order with the Exact Cash key, no receipt; returns the order number. */
    private int payExactCashNoReceipt() {
        press("Exact Cash");
        awaitReceiptOptions();
        int order = a.currentOrder.orderNumber;
        receiptOption(0);
        AppHost.await("the order closed", () -> a.currentOrder == null && AppHost.topDialog() == null);
        return order;
    }

    /** A key that acts on touch (the quick bar's). */
    private void press(String text) {
        TextView key = AppHost.last(screen(), text);
        assertNotNull("nothing shows " + text, key);
        AppHost.touch(key);
    }

    /** Keys digits and a point on the number pad that shows (the cash pad takes 10 as ten dollars). */
    private void keys(String digits) {
        for (char c : digits.toCharArray())
            app = AppHost.tap(app, String.valueOf(c));
    }

    /** The accept key of the number pad that shows. */
    private void accept() {
        View key = AppHost.topDialog().getWindow().getDecorView().findViewById(AppHost.ACCEPT_KEY_ID);
        app = AppHost.act(app, key::performClick);
    }

    private void awaitReceiptOptions() {
        AppHost.await("the receipt options", () -> AppHost.topDialog() instanceof ReceiptOptionsScreenGP);
    }

    /** Taps a receipt option, left to right: 0 no receipt, 1 email, 2 email and print, 3 print (keys drawn as images). */
    private void receiptOption(int index) {
        List<Button> keys = new ArrayList<>();
        for (Button b : AppHost.views(AppHost.topDialog().getWindow().getDecorView(), Button.class))
            if (!(b instanceof ToggleButton))
                keys.add(b);
        Button key = keys.get(index);
        assertTrue("the option is enabled", key.isEnabled());
        app = AppHost.act(app, key::performClick);
    }

    /** Whether the receipt layout the server filled has that label with that amount beside it. */
    private static boolean receiptRow(String receipt, String label, String amount) {
        return Pattern.compile(">" + Pattern.quote(label) + "</Field>\\s*<Field[^>]*>" + Pattern.quote(amount) + "</Field>")
                .matcher(receipt).find();
    }

    /** The printer's debug mode: the receipt shows as a picture in a dialog. */
    private boolean receiptShows() {
        Dialog d = AppHost.topDialog();
        if (d == null)
            return false;
        for (ImageView v : AppHost.views(d.getWindow().getDecorView(), ImageView.class))
            if (v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getHeight() > 100)
                return true;
        return false;
    }

    /** The tips screen's panel of an order's tender of that amount, or null. */
    private View tenderPanel(int order, String amount) {
        for (GridView grid : AppHost.views(screen(), GridView.class))
            for (int i = 0; i < grid.getChildCount(); i++) {
                View panel = grid.getChildAt(i);
                if (AppHost.last(panel, String.valueOf(order)) != null && AppHost.last(panel, amount) != null)
                    return panel;
            }
        return null;
    }

    /** Taps an item of a grid: the grid's item click, as a tap on it gives. */
    private void tapGridItem(View item) {
        GridView grid = (GridView) item.getParent();
        int position = grid.getPositionForView(item);
        app = AppHost.act(app, () -> grid.performItemClick(item, position, position));
    }

    /** The amount a Pay tab row shows beside its label, or null when the row does not show. */
    private String payRow(String label) {
        TextView shown = AppHost.last(screen(), a.getLiteral(label));
        if (shown == null)
            return null;
        ViewGroup row = (ViewGroup) shown.getParent();
        return ((TextView) row.getChildAt(row.indexOfChild(shown) + 1)).getText().toString();
    }

    private double amount(String label) {
        String shown = payRow(label);
        return shown == null ? 0 : Double.parseDouble(shown);
    }

    /** Seats that many guests with the Check tab's guest tile, letting each count's calculation end. */
    private void seatParty(int guests) {
        app = AppHost.tap(app, a.getLiteral("Check"));
        for (int i = 0; i < guests; i++) {
            AppHost.touch(shown(GUESTS_TILE_ID));
            AppHost.await("the order's totals", () -> !a.isCalculating);
        }
    }

    /** The shown view with that id (hidden screens may use the same ids). */
    private View shown(int id) {
        for (View v : AppHost.views(screen(), View.class))
            if (v.getId() == id)
                return v;
        throw new AssertionError("no view " + id + " shows");
    }

    private boolean dialogShows(String text) {
        Dialog d = AppHost.topDialog();
        return d != null && AppHost.shows(d.getWindow().getDecorView(), text);
    }

    private View screen() {
        return a.getWindow().getDecorView();
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }
}
