package mobile.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Mobile.Android.PriceQuantityChangeScreenGP;
import Mobile.Foodservice.Modules.POSFlexGroupItemsSelectorGP.FlexItemButton;
import QuasaLix.LineChoice;
import QuasaLix.LineItem;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import backoffice.BackOfficeServer;
import java.util.ArrayList;
import java.util.List;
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
 * Ringing up: menu keys with choices and flex groups (food), the retail keys, the scan line (food and retail) with
 * price check and find item (retail), and editing a line through the edit-item view (food), against the server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.DEVICE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RingUpTest {
    // EditItemViewGP's tiles; PriceQuantityChangeScreenGP's accept key; RetailCheckTabViewGP's and CheckTabViewGP's tiles.
    static final int DESCRIPTION_TILE = 1998, QUANTITY_TILE = 2000, PRICE_TILE = 2001, COURSE_TILE = 2003,
            COMP_TILE = 2004, VOID_TILE = 2007, PAD_ACCEPT = 290, FIND_ITEM_TILE = 2000, PRICE_CHECK_TILE = 2001,
            GUESTS_TILE = 2000;

    /**
     * One server is started for the whole class; the seats test starts a second one of its own.
     */
    private static BackOfficeServer server;
    /**
     * Each AppHost step hands back the controller, so it is reassigned after every step.
     */
    private ActivityController<AccuPOS> app;
    /**
     * Set by open and read by every helper, so a test must open a station before using any of
     * them.
     */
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
        // Launched before each test so every test starts from a new activity; open then connects
        // it to a station.
        AppHost.grant();
        app = AppHost.launch(AppHost.launcherIntent());
    }

    @After
    public void exitTrapOff() {
        AppHost.shutdown(null);
    }

    // ---------------------------------------------------------------- ring up from keys

    @Test
    public void aMenuKeyWithChoicesOpensTheSelectorAndThePickedChoicesLandOnTheLine() {
        // Food1 with passcode 1234 is the login the price-rights test treats as the manager.
        open("Food1", "1234");
        key("Burger");
        // The first page shows the doneness choices.
        await("the choices", () -> shows("Medium rare"));
        for (String choice : new String[] {"Rare", "Medium", "Well done"})
            assertTrue(choice, shows(choice));
        app = AppHost.tap(app, "Medium rare");
        choicesControl(2);                                  // next page
        await("the second page", () -> shows("Add cheese"));
        app = AppHost.tap(app, "Add cheese");
        choicesControl(3);                                  // done
        // The cheese choice rings up a line of its own, and its page's other choices disappear
        // once the selector closes.
        await("the choice item's line", () -> line("CHEESE") != null && !shows("No pickles"));
        // the choices are not set on separate lines (Cr false), so they share one line of text
        assertEquals(1, line("BURGER").choices.size());
        assertEquals("Medium rare Add cheese", ((LineChoice) line("BURGER").choices.get(0)).text);
        // Compared with == because the sum is exact in binary: 9.50 + 0.75 is 10.25.
        await("the total", () -> a.currentOrder.subTotal == 9.50 + 0.75);
        assertTrue(shows("Classic burger") && shows("Extra cheese"));
    }

    @Test
    public void aFlexGroupKeyRunsItsGroupAndSellsTheDetailsAtTheGroupPrice() {
        open("Food1", "1234");
        key("Burger combo");
        // the combo's line starts the group's look; done on its choices asks again, which is let go only once it runs
        await("the choices", () -> shows("Medium rare") && a.gettingFlexGroupItems);
        // Done on the burger's choices hands over to the group's first subgroup.
        choicesControl(3);
        await("the sides", () -> flexButtons().size() == 2);    // subgroup 1: fries, salad
        // The first side is fries.
        act(flexButtons().get(0));
        flexDone();
        // Fries on the order and three buttons mean the drinks subgroup has replaced the sides.
        await("the drinks", () -> line("FRIES") != null && flexButtons().size() == 3);
        act(flexButtons().get(2));                                // draft beer (+2.50)
        flexDone();
        // No flex buttons left means the group has run to its end.
        await("the beer", () -> line("BEER") != null && flexButtons().isEmpty());
        // The combo's 13.50 plus the beer's 2.50 upcharge makes 16.00.
        await("the total", () -> a.currentOrder.subTotal == 13.50 + 2.50);
        // Details sell at the group price, so a detail with no upcharge totals zero.
        assertEquals(0.00, line("FRIES").total, 0.001);
        assertEquals(2.50, line("BEER").total, 0.001);
        // The beer is tied to the combo's line through its master item id.
        assertEquals(line("COMBO").id, line("BEER").flexGroupMasterItem);
    }

    @Test
    public void theOlderMenusViewShowsEveryKeyAndItsPages() {
        // Food2 runs the older menus view, whose keys show in the window on top.
        open("Food2", "1234");                                   // FoodServiceMenusView
        for (String name : new String[] {"Main", "Starters", "Drinks", "Desserts", "Burger", "Cheeseburger", "Steak",
                "Fish and chips", "Burger combo", "Fries", "Side salad", "10% off"})
            assertTrue(name, AppHost.views(top(), MenuButton.class).stream().anyMatch(b -> name.equals(b.name)));
        key("Drinks");
        await("the drinks", () -> shows("Soda") && shows("Water"));
    }

    @Test
    public void theRetailKeysAreATabAndRingUpItems() {
        open("Retail1", "2222");
        // This label only shows on the Sale tab's tiles, so it tells which tab is in front.
        String saleTiles = a.getLiteral("Customer:");
        assertFalse("the Keys tab shows first", shows(saleTiles));
        key("T-shirt");
        await("the line", () -> line("TSHIRT") != null);
        app = AppHost.tap(app, a.getLiteral("Sale"));
        assertTrue(shows(saleTiles));
        app = AppHost.tap(app, "Keys");
        assertFalse(shows(saleTiles));
        key("Coffee mug");
        // T-shirt 15.00 plus mug 8.00 is 23.00.
        await("the total", () -> line("MUG") != null && a.currentOrder.subTotal == 15.00 + 8.00);
        assertTrue(shows("Logo T-shirt") && shows("Logo coffee mug"));
    }

    @Test
    public void theIsraeliRetailKeysAreATabToo() {
        open("Retail3", "2222");
        // Goes to Sale and back to Keys before touching the key, so the key is found on the tab it
        // was switched back to.
        app = AppHost.tap(app, a.getLiteral("Sale"));
        app = AppHost.tap(app, "Keys");
        key("T-shirt");
        await("the line", () -> line("TSHIRT") != null);
    }

    // ---------------------------------------------------------------- scan line, price check, find item

    @Test
    public void aScannedBarCodeAddsItsItemAndAnUnknownCodeGetsTheNotFoundMessage() {
        open("Retail1", "2222");
        scan("012345678905");
        await("the T-shirt", () -> line("TSHIRT") != null);
        // A code with letters works here because this scan types through the virtual keyboard map.
        scan("NOSUCHITEM");
        // The expected text is built from the app's two literals around the code, compared with
        // the latest toast.
        await("the message", () -> (a.getLiteral("Item ") + "NOSUCHITEM" + a.getLiteral(" not found."))
                .equals(ShadowToast.getTextOfLatestToast()));
        assertNull("no server problem is reported", AppHost.topDialog());
        // Only the T-shirt rang up; the unknown code added nothing.
        assertEquals(1, a.currentOrder.lineItems.size());
    }

    @Test
    public void theFoodScanLineShowsOverTheOrderViewAndTakesACode() {
        open("Food1", "1234");
        View decor = a.getWindow().getDecorView();
        // Draws the whole window into a bitmap to see what is actually on top where the scan line
        // sits.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        int[] at = new int[2];
        // Window coordinates match the bitmap, which is drawn from the decor view.
        scanLine().getLocationInWindow(at);
        // Samples 8 px in from the scan line's left edge at mid height; white there would mean the
        // order view is drawn over it.
        assertNotEquals("the order view's white page covers the scan line", Color.WHITE,
                screen.getPixel(at[0] + 8, at[1] + scanLine().getHeight() / 2));
        scan("FRIES");
        await("the fries", () -> line("FRIES") != null);
    }

    @Test
    public void priceCheckShowsTheItemWithoutRingingItUp() {
        open("Retail1", "2222");
        app = AppHost.tap(app, a.getLiteral("Sale"));
        // The price check tile sits on the Sale tab, hence the tap on Sale first.
        click(PRICE_CHECK_TILE);
        scan("CAP");
        await("the price", () -> AppHost.topDialog() != null);
        View shown = AppHost.topDialog().getWindow().getDecorView();
        assertTrue(AppHost.shows(shown, "Logo cap") && AppHost.shows(shown, "12.00"));
        // Either no order was started or it has no lines: the item was only shown.
        assertTrue(a.currentOrder == null || a.currentOrder.lineItems.isEmpty());
    }

    @Test
    public void findItemSearchesAndTheSelectedItemIsRungUp() {
        open("Retail1", "2222");
        app = AppHost.tap(app, a.getLiteral("Sale"));
        click(FIND_ITEM_TILE);
        // The search field is picked out by its hint, in the app's wording.
        for (EditText e : AppHost.views(a.getWindow().getDecorView(), EditText.class))
            if (e.getHint() != null && e.getHint().toString().equals(a.getLiteral("search text")))
                AppHost.type(e, "mug");
        app = AppHost.tap(app, a.getLiteral("search"));
        await("the result", () -> shows("Logo coffee mug"));
        app = AppHost.tap(app, "Logo coffee mug");
        app = AppHost.tap(app, a.getLiteral("select"));
        // One mug, so the subtotal is its 8.00.
        await("the line", () -> line("MUG") != null && a.currentOrder.subTotal == 8.00);
    }

    // ---------------------------------------------------------------- edit a line

    @Test
    public void quantityAndPriceEditsSetTheLineTotal() {
        open("Food1", "1234");
        ringUpAndEdit("Fish and chips", "FISH");
        touchAt(find(QUANTITY_TILE), 0.9f);                     // the tile's right third adds one
        // Waits on the line itself, since the touch changes the quantity without a dialog.
        await("two", () -> line("FISH").quantity == 2);
        click(PRICE_TILE);
        // The price tile opens the number pad as a dialog.
        assertTrue(AppHost.topDialog() instanceof PriceQuantityChangeScreenGP);
        pad("12.5");
        // 12.50 × 2 is 25.00.
        await("the new price", () -> line("FISH").price == 12.5 && a.currentOrder.subTotal == 25);
        assertEquals(25.00, line("FISH").total, 0.001);
        // The line records who changed the price.
        assertEquals("Manager", line("FISH").priceChangedBy);
        assertTrue(shows("25.00"));
    }

    @Test
    public void percentOffTakesOffTheOriginalPriceWithTheDiscountReason() {
        open("Food1", "1234");
        ringUpAndEdit("Fish and chips", "FISH");
        click(PRICE_TILE);
        for (char d : "10".toCharArray())
            app = AppHost.tap(app, String.valueOf(d));
        // The typed 10 becomes a percentage, after which a reason must be picked.
        app = AppHost.tap(app, a.getLiteral("Percent Off"));
        await("the discount reasons", () -> shows("Price match"));
        app = AppHost.tap(app, "Price match");
        // Fish and chips is 14.00 (17.50 with fries less the fries' 3.50); 10 % off leaves 12.60.
        await("the discount", () -> "Price match".equals(line("FISH").discountReason)
                && a.currentOrder.subTotal == 12.60);
        // The discount replaces the line's price itself.
        assertEquals(12.60, line("FISH").price, 0.001);
    }

    @Test
    public void aCompWithItsReasonZeroesTheLine() {
        open("Food1", "1234");
        // Fries go on first so the subtotal after the comp is the fries' 3.50.
        key("Fries");
        await("the fries", () -> line("FRIES") != null);
        ringUpAndEdit("Fish and chips", "FISH");
        click(COMP_TILE);
        await("the comp reasons", () -> shows("Long wait"));
        app = AppHost.tap(app, "Long wait");
        await("the comp", () -> "Long wait".equals(line("FISH").compReason) && a.currentOrder.subTotal == 3.50);
        assertEquals(0.00, line("FISH").total, 0.001);
    }

    @Test
    public void voidRemovesTheLineAndTheTotalFollows() {
        open("Food1", "1234");
        key("Fries");
        await("the fries", () -> line("FRIES") != null);
        ringUpAndEdit("Fish and chips", "FISH");
        // 14.00 fish plus 3.50 fries.
        await("both", () -> a.currentOrder.subTotal == 17.5);
        click(VOID_TILE);
        await("the void", () -> line("FISH") == null && a.currentOrder.subTotal == 3.5);
        assertFalse(shows("Fish and chips"));
        // On the fries' 3.50: 6.25 % is 0.21875, shown as 0.22, and 2 % is 0.07.
        assertEquals(0.22 + 0.07, a.currentOrder.totalTax, 0.001);     // 6.25 % state and 2 % city tax
    }

    @Test
    public void theDescriptionAndTheCourseOfALineAreChanged() {
        open("Food1", "1234");
        ringUpAndEdit("Fish and chips", "FISH");
        click(DESCRIPTION_TILE);
        Dialog d = AppHost.topDialog();
        // The description dialog's first text field holds the line's text.
        AppHost.type(AppHost.views(d.getWindow().getDecorView(), EditText.class).get(0), "Fish, no chips");
        act(AppHost.views(d.getWindow().getDecorView(), android.widget.Button.class).get(0));   // save
        await("the description", () -> "Fish, no chips".equals(line("FISH").itemDescription));
        assertTrue(shows("Fish, no chips"));
        // A line starts in its item's course.
        assertEquals("Mains", line("FISH").courseName);
        // The course tile is touched rather than clicked.
        AppHost.touch(find(COURSE_TILE));
        // Desserts showing means the course list is up.
        await("the courses", () -> shows("Desserts"));
        app = AppHost.tap(app, "Starters");
        await("the course", () -> "Starters".equals(line("FISH").courseName));
    }

    @Test
    public void onAStationWithSeatsTheItemsGoToTheSeatPicked() throws Exception {
        // Food1 as a back office would set it up for seats (its order view with Seats=true)
        BackOfficeServer seats = AppHost.startServer("Food1", "ShortClickEdit=true", "ShortClickEdit=true Seats=true");
        // The finally stops the second server even when a step fails.
        try {
            open("Food1", "1234", seats.getPort());
            // Guests are added on the Check tab.
            app = AppHost.tap(app, a.getLiteral("Check"));
            for (int guest = 1; guest <= 2; guest++)
                touchAt(find(GUESTS_TILE), 0.9f);                // the tile's right part adds a guest
            app = AppHost.tap(app, a.getLiteral("Menu"));
            // Seat 2 is chosen first, so the fries go to it and the fish to seat 1 after.
            app = AppHost.tap(app, a.getLiteral("Seat") + " 2");
            key("Fries");
            await("the fries", () -> line("FRIES") != null);
            app = AppHost.tap(app, a.getLiteral("Seat") + " 1");
            key("Fish and chips");
            await("the fish", () -> line("FISH") != null && a.currentOrder.subTotal == 17.50);
            // A line's sort holds its seat number.
            assertEquals(2, line("FRIES").sort);
            assertEquals(1, line("FISH").sort);
            List<String> rows = new ArrayList<>();
            // Texts collected in tree order give the order view's rows top to bottom.
            for (TextView t : AppHost.views(a.getWindow().getDecorView(), TextView.class))
                rows.add(t.getText().toString());
            int seat1 = rows.indexOf(a.getLiteral("Seat") + " 1"), seat2 = rows.indexOf(a.getLiteral("Seat") + " 2");
            // Rows are grouped under their seats: Seat 1, the fish, Seat 2, then the fries.
            assertTrue(seat1 < rows.indexOf("Fish and chips") && rows.indexOf("Fish and chips") < seat2
                    && seat2 < rows.indexOf("French fries"));
        } finally {
            seats.stop();
        }
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void aUserWithoutThePriceRightNeedsAManagerToChangeAPrice() {
        open("Food1", "1111");                                   // Anna: no price changes
        ringUpAndEdit("Fish and chips", "FISH");
        click(PRICE_TILE);
        // The refusal dialog comes before the manager login.
        assertTrue(dialogShows(a.getLiteral("No Access")));
        app = AppHost.tap(app, a.getLiteral("OK"));
        assertTrue(dialogShows(a.getLiteral("Manager Login")));
        pad("2222");                                              // Ben has no price right either
        assertTrue(dialogShows(a.getLiteral("No Access")));
        app = AppHost.tap(app, a.getLiteral("OK"));
        assertTrue(dialogShows(a.getLiteral("Manager Login")));
        pad("1234");                                              // Manager
        assertTrue(AppHost.topDialog() instanceof PriceQuantityChangeScreenGP);
        pad("9");
        // Quantity one, so the new price is the subtotal.
        await("the new price", () -> line("FISH").price == 9 && a.currentOrder.subTotal == 9);
    }

    // ---------------------------------------------------------------- helpers

    private void open(String station, String passcode) {
        // Uses the class-wide server.
        open(station, passcode, server.getPort());
    }

    /** Connects to a station, logs in with the passcode, takes Till1 (with starting cash) and waits for the order screen. */
    private void open(String station, String passcode, int port) {
        app = AppHost.connect(app, "127.0.0.1", port, AppHost.CLIENT, station);
        a = app.get();
        // The login screen is awaited before the passcode is entered.
        await("the login screen", () -> AppHost.loginShows(a));
        app = AppHost.login(app, passcode);
        await("the till screen", () -> AppHost.tillChoiceShows(a) || AppHost.orderScreenShows(a));
        // The till choice and starting cash only come up when the station asks for them, so each
        // is handled only if it shows.
        if (AppHost.tillChoiceShows(a)) {
            app = AppHost.pickTill(app, "Till1");
            await("the starting cash", () -> AppHost.startingCashShows(a) || AppHost.orderScreenShows(a));
        }
        if (AppHost.startingCashShows(a))
            app = AppHost.enterStartingCash(app, "Twenties", "5");
        await("the order screen", () -> AppHost.orderScreenShows(a));
    }

    private void await(String what, java.util.function.BooleanSupplier shown) {
        AppHost.await(what, shown);
    }

    private View top() {
        Dialog d = AppHost.topDialog();
        // The top dialog's window if one shows, else the activity's.
        return d != null ? d.getWindow().getDecorView() : a.getWindow().getDecorView();
    }

    private boolean shows(String text) {
        // True for any view in that window showing exactly the text.
        return AppHost.last(top(), text) != null;
    }

    private boolean dialogShows(String text) {
        // Waits only for some dialog, then checks the text on whichever one is on top.
        AppHost.await(text, () -> AppHost.topDialog() != null);
        return AppHost.shows(AppHost.topDialog().getWindow().getDecorView(), text);
    }

    private void act(View v) {
        app = AppHost.act(app, v::performClick);
    }

    /** The topmost shown view with that id. */
    private View find(int id) {
        // The last match in the walk is kept, so a view drawn later, over an earlier one with the
        // same id, wins.
        View found = null;
        for (View v : AppHost.views(top(), View.class))
            if (v.getId() == id)
                found = v;
        // Fails the test with the id when nothing matches.
        assertNotNull("nothing shows id " + id, found);
        return found;
    }

    private void click(int id) {
        act(find(id));
    }

    private void touchAt(View v, float fraction) {
        long t = SystemClock.uptimeMillis();
        // Coordinates are in the view's own space at mid height, so a fraction of 0.9 hits the
        // right part of a split tile.
        float x = v.getWidth() * fraction, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The events go straight to the view, so the app is idled afterwards for their effects.
        AppHost.idle();
    }

    /** Touches the menu key with that name. */
    private void key(String name) {
        MenuButton key = null;
        // The last key with that name is kept, as with find.
        for (MenuButton b : AppHost.views(top(), MenuButton.class))
            if (name.equals(b.name))
                key = b;
        assertNotNull("no key " + name, key);
        AppHost.touch(key);
    }

    /** Keys a code into the scan line as a scanner does, Enter last. */
    private void scan(String code) {
        EditText field = scanLine();
        // Focus first so the key events land in the field.
        field.requestFocus();
        // The virtual keyboard map turns each character into its key events, letters included.
        for (KeyEvent e : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(code.toCharArray()))
            field.dispatchKeyEvent(e);
        // Enter submits the code, as a scanner sends it last.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        AppHost.idle();
    }

    private EditText scanLine() {
        EditText field = null;
        for (EditText e : AppHost.views(a.getWindow().getDecorView(), EditText.class))
            if (e.getInputType() == android.text.InputType.TYPE_NULL)
                field = e;
        assertNotNull("no scan line", field);
        return field;
    }

    /** Keys digits on the number pad on top and accepts. */
    private void pad(String digits) {
        for (char d : digits.toCharArray())
            app = AppHost.tap(app, String.valueOf(d));
        // The pad's accept key is found by id.
        click(PAD_ACCEPT);
    }

    /** The choices selector's controls row: 0 free text, 1 back, 2 next page, 3 done. */
    private void choicesControl(int index) {
        View next = null;
        try {
            // The selector's next key is private, so it is read by reflection; its parent row
            // holds the controls in the order given above.
            java.lang.reflect.Field f = a.choicesSelector.getClass().getDeclaredField("nextButton");
            f.setAccessible(true);
            next = (View) f.get(a.choicesSelector);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test, not the step.
            throw new AssertionError(e);
        }
        act(((ViewGroup) next.getParent()).getChildAt(index));
    }

    private List<FlexItemButton> flexButtons() {
        // Taken from the activity's window, so the flex keys are found even with no dialog on top.
        return AppHost.views(a.getWindow().getDecorView(), FlexItemButton.class);
    }

    /** The flex group selector's done key, last on the row below its items. */
    private void flexDone() {
        // Three parents up from a flex button is the selector's panel; its second child is the row
        // of controls, so at least one flex button must show.
        ViewGroup panel = (ViewGroup) flexButtons().get(0).getParent().getParent().getParent();
        ViewGroup row = (ViewGroup) panel.getChildAt(1);
        // The last key on that row is done.
        act(row.getChildAt(row.getChildCount() - 1));
    }

    /** Rings up an item without choices from the menu and taps its line in the order view. */
    private void ringUpAndEdit(String key, String code) {
        key(key);
        // Waits for the calculation to end too, so the row tapped is not redrawn under the tap.
        await("the line", () -> line(code) != null && !a.isCalculating);
        TextView row = null;
        for (TextView t : AppHost.views(a.getWindow().getDecorView(), TextView.class))
            if (row == null && t.getText().toString().equals(line(code).itemDescription))
                row = t;
        View v = row;
        // Climbs to the nearest ancestor that takes clicks, since the row's text itself does not.
        while (!v.hasOnClickListeners())
            v = (View) v.getParent();
        act(v);
        // The void tile only shows in the edit-item view.
        await("the edit view", () -> AppHost.views(top(), View.class).stream().anyMatch(x -> x.getId() == VOID_TILE));
    }

    /** The current order's line for that item code, or null. */
    private LineItem line(String code) {
        // Null before any item is rung up.
        if (a.currentOrder == null || a.currentOrder.lineItems == null)
            return null;
        // Loops over a copy of the app's list, not the list itself; the first line with that item
        // code is returned.
        for (LineItem l : new ArrayList<>(a.currentOrder.lineItems))
            if (code.equals(l.itemId))
                return l;
        return null;
    }
}
