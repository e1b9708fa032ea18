package mobile.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Mobile.Android.CashTenderScreenGP;
import Mobile.Android.ReceiptOptionsScreenGP;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import QuasaLix.LineItem;
import QuasaLix.Order;
import backoffice.BackOfficeServer;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Order actions, saved and reopened orders, printed checks, split checks and returns, as a user does them on the
 * shipped stations (Food1: Check tab, tables; Retail1: Sale tab, scan line), against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.DEVICE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderTest {
    // Check tab tiles (CheckTabViewGP) and Sale tab tiles (RetailCheckTabViewGP)
    static final int SPLIT = 1998, PRINT = 1999, GUESTS = 2000, CUSTOMER = 2001, SERVER = 2004, ORDER_TYPE = 2005, COMP = 2006;
    static final int ADJUST_SALE = 1998, RETURN_SALE = 1999;
    static final int REOPEN = 3000;          // Shift tab tile
    static final int ACCEPT = 290;           // keypad accept key
    static final int SEARCH_FIELD = 7001, SEARCH = 7002, SPLIT_DONE = 7002;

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

    @Before
    public void launch() {
        AppHost.grant();
        app = AppHost.launch(AppHost.launcherIntent());
    }

    @After
    public void exitTrapOff() {
        AppHost.shutdown(null);
    }

    // ---------------------------------------------------------------- job 1: order actions

    @Test
    public void checkTabSetsGuestsOrderTypeCustomerAndServer() {
        open("Food1");
        ring("Desserts", "Chocolate cake");
        tab("Check");
        AppHost.touch(tile(GUESTS));
        AppHost.touch(tile(GUESTS));
        settle();
        click(tile(CUSTOMER));
        AppHost.type((EditText) tile(SEARCH_FIELD), "C1001");
        click(tile(SEARCH));
        awaitShows("Customer: Alice Walker");
        settle();
        tab("Check");
        click(tile(SERVER));
        awaitShows("Select Server");
        app = AppHost.tap(app, "Anna");
        awaitShows("Server: Anna  Guests: 2");

        saveTo("5");
        load("5");
        awaitShows("Server: Anna  Guests: 2");
        Order loaded = a.currentOrder;
        assertEquals("C1001", loaded.customer.code);
        tab("Check");
        assertEquals(a.getLiteral("Customer:") + " Alice Walker", ((TextView) tile(CUSTOMER)).getText().toString());
        AppHost.touch(tile(ORDER_TYPE));             // the middle third: take out
        assertTrue(a.currentOrder.carryOut);
    }

    @Test
    public void aCompedCheckChargesOnlyTheItemsAddedAfterIt() {
        open("Food1");
        ring("Desserts", "Chocolate cake");
        ring("Drinks", "Soda");
        awaitShows("$ 8.66");
        tab("Check");
        click(tile(COMP));
        app = AppHost.tap(app, "Long wait");
        awaitShows("$ 0.00");
        assertTrue(AppHost.shows(root(), "Original price 6.00"));
        ring("Drinks", "Coffee");
        // 2.50 with 6.25 % and 2 % tax (0.16 + 0.05)
        awaitShows("$ 2.71");
        for (Object o : a.currentOrder.lineItems) {
            LineItem line = (LineItem) o;
            assertEquals(line.itemId, line.itemId.equals("COFFEE") ? "" : "Long wait", line.compReason);
        }
    }

    @Test
    public void saleTabAdjustsTheTotalAndTheSalesRepIsAskedAtClose() {
        open("Retail1");
        ring(null, "Tote bag");
        awaitShows("$ 10.83");
        tab("Sale");
        click(tile(ADJUST_SALE));
        app = AppHost.tap(app, "1");
        app = AppHost.tap(app, "0");
        click(tile(ACCEPT));
        // a sale adjustment line takes the difference to 10.00 off (10.83 - 10.00); tax stays on the tote bag
        awaitShows("Sale adjustment");
        assertTrue(AppHost.shows(root(), "-0.83"));
        awaitShows("$ 10.00");
        int number = payCash("Take Cash");
        AppHost.await("the sales rep choice", () -> AppHost.shows(root(), "Select Sales Rep"));
        app = AppHost.tap(app, "Anna");
        noReceipt();
        String sale = server.order(number);
        assertEquals("Anna", field(sale, "User"));
        assertTrue(Integer.parseInt(field(sale, "ReceiptNumber")) > 0);
        assertEquals("10.00", field(sale, "OrderTotal"));
    }

    // ---------------------------------------------------------------- job 2: save, load, reopen, print

    @Test
    public void aSavedOrderLoadsBackWithItsLines() {
        open("Food1");
        ring("Desserts", "Chocolate cake");
        saveTo("1");
        ring("Main", "Fries");
        saveTo("2");
        load("1");
        awaitShows("Table: Main-1");
        assertTrue(AppHost.shows(root(), "Chocolate cake"));
        assertFalse(AppHost.shows(root(), "French fries"));
        assertEquals(1, a.currentOrder.lineItems.size());
    }

    @Test
    public void aClosedOrderReopensWithItsLinesAndPayment() {
        open("Food1");
        ring("Desserts", "Chocolate cake");
        ring("Drinks", "Soda");
        int number = payCash("Take Cash");
        noReceipt();
        tab("Shift");
        click(tile(REOPEN));
        AppHost.await("the closed orders", () -> AppHost.last(root(), String.valueOf(number)) != null);
        app = AppHost.tap(app, String.valueOf(number));
        awaitShows("Chocolate cake");
        awaitShows("$ 0.00");
        String reopened = server.order(number);
        assertEquals("0", field(reopened, "ReceiptNumber"));
        assertTrue(Integer.parseInt(field(reopened, "OriginalInvoiceNumber")) > 0);
    }

    @Test
    public void printingTheCheckShowsTheGuestCheckAndKeepsTheOrder() {
        open("Food1");
        ring("Desserts", "Chocolate cake");
        tab("Check");
        click(tile(PRINT));
        app = AppHost.tap(app, "4");            // an order needs a table before it prints
        // The receipt printer is ESC/POS in debug mode: the check is shown, not sent.
        AppHost.await("the printed check", () -> AppHost.topDialog() != null && !AppHost.views(root(), ImageView.class).isEmpty());
        Bitmap check = ((BitmapDrawable) AppHost.views(root(), ImageView.class).get(0).getDrawable()).getBitmap();
        assertTrue(check.getWidth() > 500 && check.getHeight() > 300);
        assertTrue(darkPixels(check) > 1000);
        app = AppHost.tap(app, "OK");
        load("4");
        awaitShows("Chocolate cake");
        assertTrue(a.currentOrder.checkPrinted);
    }

    // ---------------------------------------------------------------- job 3: split check

    @Test
    public void splitCheckMovesLinesToASecondCheckAndKeepsTheSum() {
        open("Food1");
        ring("Desserts", "Chocolate cake");
        ring("Drinks", "Soda");
        ring("Drinks", "Iced tea");
        ring("Drinks", "Soda");
        awaitShows("$ 12.99");
        saveTo("3");
        load("3");
        tab("Check");
        click(tile(SPLIT));
        awaitShows("Check #2");
        app = AppHost.tap(app, "Iced tea");
        app = AppHost.tap(app, "Soft drink");
        TextView split = AppHost.last(root(), "Split");
        ViewGroup moves = (ViewGroup) split.getParent();
        click(moves.getChildAt(moves.indexOfChild(split) + 1));   // move right
        awaitShows("Number Of Checks: 2");
        click(tile(SPLIT_DONE));
        app = AppHost.tap(app, "Load Order");
        table("3");
        // both checks are listed: 4.00 and 8.00 of lines with their tax, 12.99 together
        awaitShows("4.33");
        assertTrue(AppHost.shows(root(), "8.66"));
    }

    // ---------------------------------------------------------------- job 4: return sale

    @Test
    public void aReturnIsANegativeOrderAgainstTheInvoice() {
        open("Retail1");
        ring(null, "T-shirt");
        ring(null, "Cap");
        int sold = payCash("Take Cash");
        app = AppHost.tap(app, "Manager");
        noReceipt();
        String invoice = field(server.order(sold), "ReceiptNumber");

        tab("Sale");
        click(tile(RETURN_SALE));
        scan(invoice);
        AppHost.await("the invoice's lines", () -> AppHost.shows(root(), "Select Items that need to be Returned"));
        TextView cap = AppHost.last(root(), "Logo cap");
        ViewGroup row = (ViewGroup) cap.getParent();
        click(row.getChildAt(row.indexOfChild(cap) - 1));        // its check box
        List<Button> buttons = AppHost.views(root(), Button.class);
        click(buttons.get(buttons.size() - 1));                 // accept
        // 12.00 back with its tax (0.75 + 0.24)
        awaitShows("$ -12.99");
        assertTrue(AppHost.shows(root(), "-12.00"));
        assertFalse(AppHost.shows(root(), "Logo T-shirt"));

        int refund = payCash("Credit Balance");
        app = AppHost.tap(app, "Manager");
        noReceipt();
        String returned = server.order(refund);
        assertTrue(Integer.parseInt(field(returned, "ReceiptNumber")) > Integer.parseInt(invoice));
        assertEquals("CAP", field(returned, "ItemId"));
        assertEquals("-1.0", field(returned, "Quantity"));
        assertEquals("-12.99", field(returned, "OrderTotal"));
    }

    @Test
    public void anUnknownInvoiceIsRefusedWithTheAppsMessage() {
        open("Retail1");
        tab("Sale");
        click(tile(RETURN_SALE));
        scan("99999");
        assertEquals(a.getLiteral("Order ") + 99999 + a.getLiteral(" not found."), ShadowToast.getTextOfLatestToast());
        assertFalse(AppHost.shows(root(), "Select Items that need to be Returned"));
    }

    // ---------------------------------------------------------------- rules

    /** The percent comes off every line that allows discounts; tax is then charged on the discounted taxable lines. */
    @Test
    public void aSaleDiscountTakesThePercentOffAndTaxFollows() {
        open("Retail1");
        ring(null, "Cap");               // 12.00, taxable
        ring(null, "Coffee beans");      // 12.00, not taxable
        awaitShows("$ 24.99");           // 24.00 + 0.99 tax
        ring(null, "15% sale");
        // 24.00 - 3.60 = 20.40; tax on the cap's 10.20 only: 0.64 + 0.20
        awaitShows("$ 21.24");
        assertEquals(20.40, a.currentOrder.subTotal, 0.001);
        assertEquals(0.84, a.currentOrder.totalTax, 0.001);
        // the same key again offers to stop the discount
        ring(null, "15% sale");
        app = AppHost.tap(app, a.getLiteral("Yes"));
        awaitShows("$ 24.99");
    }

    // ---------------------------------------------------------------- a user's hands and eyes

    /** Connects to a shipped station and logs in as the manager on Till1, with a starting cash if asked. */
    private void open(String station) {
        app = AppHost.connect(app, "127.0.0.1", server.getPort(), AppHost.CLIENT, station);
        a = app.get();
        AppHost.await("the login screen", () -> AppHost.loginShows(a));
        app = AppHost.login(app, "1234");
        AppHost.await("the till or order screen", () -> AppHost.tillChoiceShows(a) || AppHost.orderScreenShows(a));
        if (AppHost.tillChoiceShows(a)) {
            app = AppHost.pickTill(app, "Till1");
            AppHost.await("the starting cash or order screen", () -> AppHost.startingCashShows(a) || AppHost.orderScreenShows(a));
        }
        if (AppHost.startingCashShows(a))
            app = AppHost.enterStartingCash(app, "Hundreds", "1");
        AppHost.await("the order screen", () -> AppHost.orderScreenShows(a));
    }

    /** The top window: the dialog on top, else the activity. */
    private View root() {
        Dialog d = AppHost.topDialog();
        return d != null ? d.getWindow().getDecorView() : app.get().getWindow().getDecorView();
    }

    /**
     * Waits, as a user waits for the total, until the order's tax calculation has ended: it replaces the current
     * order with the one it began with, so what is set on the order meanwhile would be lost.
     */
    private void settle() {
        AppHost.await("the order's taxes", () -> !a.isCalculating);
    }

    private void awaitShows(String text) {
        AppHost.await("\"" + text + "\" on screen", () -> AppHost.shows(root(), text));
    }

    /** The shown view with that id in the top window (hidden screens reuse the ids). */
    private View tile(int id) {
        View found = null;
        for (View v : AppHost.views(root(), View.class))
            if (v.getId() == id)
                found = v;
        assertNotNull("nothing shown with id " + id, found);
        return found;
    }

    private void click(View v) {
        app = AppHost.act(app, v::performClick);
    }

    private void tab(String name) {
        app = AppHost.tap(app, a.getLiteral(name));
    }

    /** Opens a menu page (null: none) and touches the key of that name; waits for the item's line. */
    private void ring(String page, String key) {
        if (page != null)
            touchKey(page);
        Order before = a.currentOrder;
        int lines = before == null ? 0 : before.lineItems.size();
        double discount = before == null ? 0 : before.discountPercent;
        touchKey(key);
        AppHost.await(key + " on the order", () -> a.currentOrder != null
                && (a.currentOrder.lineItems.size() > lines || a.currentOrder.discountPercent != discount || AppHost.topDialog() != null));
    }

    private void touchKey(String name) {
        MenuButton key = null;
        for (MenuButton b : AppHost.views(app.get().getWindow().getDecorView(), MenuButton.class))
            if (b.name.equals(name))
                key = b;
        assertNotNull("no key " + name, key);
        AppHost.touch(key);
    }

    /** Saves the order to a table of the room the save screen shows. */
    private void saveTo(String table) {
        awaitShows("Save (and send)");
        app = AppHost.tap(app, "Save (and send)");
        app = AppHost.tap(app, table);
        AppHost.await("the order saved", () -> a.currentOrder == null);
    }

    /** Opens the load screen and loads the table's order (a table with orders shows its number in white). */
    private void load(String table) {
        app = AppHost.tap(app, "Load Order");
        table(table);
        AppHost.await("the order of table " + table, () -> a.currentOrder != null && a.currentOrder.table.endsWith("-" + table));
    }

    private void table(String name) {
        AppHost.await("table " + name + " with orders", () -> {
            TextView t = AppHost.last(root(), name);
            return t != null && t.getCurrentTextColor() == Color.WHITE;
        });
        app = AppHost.tap(app, name);
    }

    /** Pays the balance in cash from the total panel; returns the order's number. */
    private int payCash(String panel) {
        app = AppHost.tap(app, panel);
        click(tile(ACCEPT));
        AppHost.await("the cash taken", () -> AppHost.topDialog() != null && !(AppHost.topDialog() instanceof CashTenderScreenGP));
        return a.currentOrder.orderNumber;
    }

    /** Receipt options: no receipt (the first plain button); waits for the order to close. */
    private void noReceipt() {
        AppHost.await("the receipt options", () -> AppHost.topDialog() instanceof ReceiptOptionsScreenGP);
        View none = null;
        for (Button b : AppHost.views(root(), Button.class))
            if (none == null && b.getClass() == Button.class)
                none = b;
        click(none);
        AppHost.await("the order closed", () -> a.currentOrder == null && AppHost.topDialog() == null);
    }

    /** Types into the scan line and presses Enter. */
    private void scan(String text) {
        EditText line = AppHost.views(app.get().getWindow().getDecorView(), EditText.class).get(0);
        AppHost.type(line, text);
        line.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        line.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        AppHost.idle();
        AppHost.idleUntil(() -> AppHost.topDialog() != null || ShadowToast.getTextOfLatestToast() != null, 10000);
    }

    private static int darkPixels(Bitmap b) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y += 2)
            for (int x = 0; x < b.getWidth(); x += 2)
                if (Color.red(b.getPixel(x, y)) < 100)
                    n++;
        return n;
    }

    /** The first value of that element in an order's XML. */
    private static String field(String xml, String name) {
        assertNotNull("the server keeps no such order", xml);
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        assertTrue(name + " in " + xml, m.find());
        return m.group(1).trim();
    }
}
