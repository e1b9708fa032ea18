/*
 * Logs into the food station against a BackOfficeServer shared by the class and drives the
 * secure-login lock, the till choice and the Shift tab's tiles, checking dialogs, printed report
 * pictures and till state read back from the server. Each test begins in @Before connected as
 * CLIENT/Food1 at the login screen; most then log in with a passcode and call startOn before
 * pressing tiles by id through tile. Any step that prints must be followed by assertReportPrinted,
 * whose OK press ends the print job before the next step. till and report query the server through
 * a.serverConnector, so they reflect server state, not what the screen shows. startOn is
 * package-visible because SettingsScreenTest reuses it.
 */
package mobile.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Mobile.Android.Utility;
import QuasaLix.Till;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import backoffice.BackOfficeServer;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * The Shift tab of the food station (X-out, Z-out, shift report, payouts, change shift, tills) and the
 * secure login that locks a session, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.DEVICE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShiftTest {
    // The shift tab's tiles (YourShiftViewGP).
    static final int END_OF_SHIFT_TILE = 5000, X_OUT_TILE = 6000, Z_OUT_TILE = 7000, CHANGE_SHIFT_TILE = 8000,
            PAYOUT_TILE = 11000;
    // LoginSecureScreen's code field; the number pad's accept key.
    static final int SECURE_CODE_ID = 100, PAD_ACCEPT_ID = 290;

    /**
     * Static because the class-level setup and teardown are static; every test shares one server
     * and its tills.
     */
    private static BackOfficeServer server;
    private ActivityController<AccuPOS> app;
    /**
     * Taken once after connecting and read by the helpers and by the lambdas passed to
     * AppHost.await.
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
    public void openStation() {
        AppHost.grant();
        app = AppHost.launch(AppHost.launcherIntent());
        app = AppHost.connect(app, "127.0.0.1", server.getPort(), AppHost.CLIENT, "Food1");
        a = app.get();
        AppHost.await("the login screen", () -> AppHost.loginShows(a));
    }

    @After
    public void exitTrapOff() {
        AppHost.shutdown(null);
    }

    // ---------------------------------------------------------------- lock / secure login

    @Test
    public void aSessionWithoutTheSecureCodeIsLockedUntilItIsGiven() {
        // Passcode 4444 is a user who must also give a secure code, so the lock dialog shows
        // instead of the till screen.
        app = AppHost.login(app, "4444");
        Dialog lock = awaitLock();
        // While the lock shows, the session does not yet run as Carl.
        assertNotEquals("Carl", a.getCurrentUser().id);
        AppHost.type((EditText) lock.findViewById(SECURE_CODE_ID), "carl44");
        app = AppHost.tap(app, a.getLiteral("Login"));
        // Only after the correct code does the till screen appear and the current user become
        // Carl.
        AppHost.await("the till screen", () -> AppHost.tillChoiceShows(a));
        assertEquals("Carl", a.getCurrentUser().id);
    }

    @Test
    public void aWrongSecureCodeKeepsTheLockAndCancelGoesBackToLogin() {
        app = AppHost.login(app, "4444");
        Dialog lock = awaitLock();
        // A code that differs by one character must be refused.
        AppHost.type((EditText) lock.findViewById(SECURE_CODE_ID), "carl45");
        app = AppHost.tap(app, a.getLiteral("Login"));
        // The lock dialog is awaited again, so the refusal leaves it on top rather than moving on.
        awaitLock();
        assertFalse(AppHost.tillChoiceShows(a));
        assertNotEquals("Carl", a.getCurrentUser().id);
        app = AppHost.tap(app, a.getLiteral("Cancel"));
        AppHost.await("the login screen", () -> AppHost.loginShows(a));
        // Cancel drops the half-made session entirely: no current user remains.
        assertNull(a.getCurrentUser());
    }

    @Test
    public void theDeviceThatWasUnlockedLogsInAgainWithThePasscodeAlone() {
        app = AppHost.login(app, "4444");
        AppHost.type((EditText) awaitLock().findViewById(SECURE_CODE_ID), "carl44");
        app = AppHost.tap(app, a.getLiteral("Login"));
        AppHost.await("the till screen", () -> AppHost.tillChoiceShows(a));
        Dialog tills = AppHost.topDialog();
        Bitmap cancel = ((BitmapDrawable) tills.findViewById(7000).getBackground()).getBitmap();   // the key is drawn
        assertNotNull(cancel);
        // The centre pixel must be non-zero, that is not fully transparent black, so the cancel
        // key's picture was actually drawn.
        assertNotEquals(0, cancel.getPixel(cancel.getWidth() / 2, cancel.getHeight() / 2));
        app = AppHost.act(app, tills.findViewById(7000)::performClick);   // the till screen's cancel
        AppHost.await("the login screen", () -> AppHost.loginShows(a));
        // The same passcode now goes straight to the till screen with no lock, because this device
        // was already unlocked once.
        app = AppHost.login(app, "4444");
        AppHost.await("the till screen", () -> AppHost.tillChoiceShows(a));
        assertEquals("Carl", a.getCurrentUser().id);
    }

    // ---------------------------------------------------------------- shift tab

    @Test
    public void xOutPrintsTheTillReadAndLeavesTheTillOpen() {
        app = AppHost.login(app, "1234");
        app = startOn(app, "Till1");
        app = AppHost.tap(app, a.getLiteral("Shift"));
        // tile finds the X-Out button inside the Shift grid and clicks it; a till-choice dialog
        // titled X-Out Report follows.
        app = tile(X_OUT_TILE);
        assertTrue(AppHost.shows(AppHost.topDialog().getWindow().getDecorView(), a.getLiteral("X-Out Report")));
        app = AppHost.tap(app, "Till1");
        assertReportPrinted();
        Till till = till("Till1");
        // After an X-out nextSequence stays 0, whereas the Z-out test sees 1; the read leaves the
        // till as starting left it.
        assertTrue(till.z);
        assertEquals(0, till.nextSequence);
    }

    @Test
    public void zOutTakesTheCountedCashAndResetsTheTill() {
        app = AppHost.login(app, "1234");
        app = startOn(app, "Bar");
        app = AppHost.tap(app, a.getLiteral("Shift"));
        app = tile(Z_OUT_TILE);
        assertTrue(AppHost.shows(AppHost.topDialog().getWindow().getDecorView(), a.getLiteral("Z-Out Report")));
        app = AppHost.tap(app, "Bar");
        // Z-out asks for the counted cash before it prints.
        AppHost.await("the ending cash screen", () -> AppHost.startingCashShows(a));
        // Four twenties make 80.00; against the five twenties startOn entered as starting cash
        // (100.00) the difference is -20.00, the two values checked in the report below.
        app = AppHost.enterStartingCash(app, "Twenties", "4");
        assertReportPrinted();
        // the server reset the till: Z number 1, not started, its report holds the counted cash
        Till till = till("Bar");
        assertFalse(till.z);
        assertEquals(1, till.nextSequence);
        // Sequence 1 matches the nextSequence the server now reports for Bar.
        String report = report("Reset", "Bar", 1);
        assertTrue(report, report.contains("Z RESET REPORT") && report.contains(">80.00<") && report.contains(">-20.00<"));
        // and the user picks a till again
        AppHost.await("the till screen", () -> AppHost.tillChoiceShows(a));
    }

    @Test
    public void theEndOfShiftReportPrints() {
        app = AppHost.login(app, "1234");
        app = startOn(app, "Till1");
        app = AppHost.tap(app, a.getLiteral("Shift"));
        // End of shift prints at once, with no till choice in between.
        app = tile(END_OF_SHIFT_TILE);
        assertReportPrinted();
    }

    @Test
    public void aPayoutIsPaidOutOfTheTill() {
        app = AppHost.login(app, "1234");
        app = startOn(app, "Till1");
        app = AppHost.tap(app, a.getLiteral("Shift"));
        app = tile(PAYOUT_TILE);
        // The payout reason is picked by its text; the number pad then shows for the amount.
        app = AppHost.tap(app, "Supplies");
        // Keys 2 and 0 and accepts, giving a payout line of -20.00.
        app = keyAmount("20");
        AppHost.await("the payout line", () -> AppHost.shows(a.getWindow().getDecorView(), "-20.00"));
        assertTrue(AppHost.shows(a.getWindow().getDecorView(), "Supplies"));
        // no receipt: the order closes
        app = AppHost.act(app, plainButtons(AppHost.topDialog().getWindow().getDecorView())[0]::performClick);
        // The order is gone only once the order screen shows with no current order, so the payout
        // has been closed out.
        AppHost.await("the order screen", () -> AppHost.orderScreenShows(a) && a.currentOrder == null);
        String report = report("Read", "Till1", 0);
        // (?s) lets .* cross line breaks; the pattern needs the Payouts field to be followed
        // directly by a field whose value is -20.00.
        assertTrue(report, report.matches("(?s).*Payouts</Field><Field[^>]*>-20\\.00<.*"));
    }

    @Test
    public void aZeroPayoutIsRefused() {
        app = AppHost.login(app, "1234");
        app = startOn(app, "Till1");
        app = AppHost.tap(app, a.getLiteral("Shift"));
        app = tile(PAYOUT_TILE);
        app = AppHost.tap(app, "Delivery fee paid");
        // No digits are keyed, only the accept key, so the amount stays zero.
        app = keyAmount("");
        AppHost.await("the refusal", () -> AppHost.shows(AppHost.topDialog().getWindow().getDecorView(),
                a.getLiteral("Payout amount cannot be zero")));
        // The refused payout creates no order.
        assertNull(a.currentOrder);
    }

    @Test
    public void changeShiftMovesTheUserToAnotherTillAndFreesTheOneHeLeft() {
        app = AppHost.login(app, "1234");
        app = startOn(app, "Till2");
        app = AppHost.tap(app, a.getLiteral("Shift"));
        app = tile(CHANGE_SHIFT_TILE);
        // Change Shift brings back the till screen, and startOn picks Bar there.
        app = startOn(app, "Bar");
        assertEquals("Bar", a.getCurrentUser().till);
        app = AppHost.tap(app, a.getLiteral("Shift"));
        assertNotNull(AppHost.last(a.getWindow().getDecorView(), a.getLiteral("Change Shift From:") + " Bar"));
        // the settings/logout strip lies in the tab's panel (Food1: Width=62), not over the order view
        View strip = (View) a.getWindow().getDecorView().findViewById(AppHost.LOGOUT_KEY_ID).getParent();
        // The multiplication comes before the division so integer division does not truncate
        // 62/100 to 0; on a 1000-pixel-wide window the strip must end at or before 620.
        assertTrue(strip.getRight() <= a.getWindow().getDecorView().getWidth() * 62 / 100);
        app = tile(CHANGE_SHIFT_TILE);
        AppHost.await("the till screen", () -> AppHost.tillChoiceShows(a));
        View tills = AppHost.topDialog().getWindow().getDecorView();
        // The till left behind is shown free, while Bar, now in use, is marked.
        assertFalse(AppHost.shows((View) AppHost.last(tills, a.getLiteral("Till") + " Till2").getParent(), a.getLiteral("Till in use")));
        assertTrue(AppHost.shows((View) AppHost.last(tills, a.getLiteral("Till") + " Bar").getParent(), a.getLiteral("Till in use")));
    }

    @Test
    public void aTillInUseIsMarkedAndTakenOverWithoutStartingCashAgain() {
        app = AppHost.login(app, "1234");
        app = startOn(app, "Till1");
        // Logging out without closing the till leaves Till1 marked as in use for the next user.
        app = AppHost.logout(app);
        AppHost.await("the login screen", () -> AppHost.loginShows(a));
        app = AppHost.login(app, "1111");
        AppHost.await("the till screen", () -> AppHost.tillChoiceShows(a));
        View tile = (View) AppHost.last(AppHost.topDialog().getWindow().getDecorView(), a.getLiteral("Till") + " Till1").getParent();
        assertTrue(AppHost.shows(tile, a.getLiteral("Till in use")));
        // Taking over a till in use goes straight to the order screen, with no starting-cash step.
        app = AppHost.pickTill(app, "Till1");
        AppHost.await("the order screen", () -> AppHost.orderScreenShows(a));
        assertEquals("Anna", a.getCurrentUser().id);
        assertEquals("Till1", a.currentShift);
    }

    @Test
    public void aTillResetAndNotStartedOffersItsLastReportAgain() {
        app = AppHost.login(app, "1234");
        app = startOn(app, "Till2");
        app = AppHost.tap(app, a.getLiteral("Shift"));
        app = tile(Z_OUT_TILE);
        app = AppHost.tap(app, "Till2");
        AppHost.await("the ending cash screen", () -> AppHost.startingCashShows(a));
        app = AppHost.enterStartingCash(app, "Twenties", "5");
        assertReportPrinted();
        // The sequence the Z-out just left on Till2 is what the reprint entry is labelled with.
        int znum = till("Till2").nextSequence;
        // After the Z-out the till screen shows again, so startOn can move the user to Till1.
        app = startOn(app, "Till1");
        app = AppHost.tap(app, a.getLiteral("Shift"));
        app = tile(Z_OUT_TILE);
        // A till that has been reset and not started again is listed as "- Reprint Seq. N -", with
        // N being its last sequence.
        app = AppHost.tap(app, "- " + a.getLiteral("Reprint Seq.") + " " + znum + " -");
        assertTrue(AppHost.shows(AppHost.topDialog().getWindow().getDecorView(),
                a.getLiteral("Till has no Open Orders. Do you want to reprint the last report?")));
        app = AppHost.tap(app, a.getLiteral("Yes"));
        assertReportPrinted();
        // Reprinting leaves the sequence where the Z-out put it.
        assertEquals(znum, till("Till2").nextSequence);
    }

    // ---------------------------------------------------------------- helpers

    /** After the till screen shows: picks the till, enters starting cash if it is asked for, waits for the order screen. */
    static ActivityController<AccuPOS> startOn(ActivityController<AccuPOS> app, String till) {
        AccuPOS a = app.get();
        // Callers must already have logged in; this waits for the till choice before picking.
        AppHost.await("the till screen", () -> AppHost.tillChoiceShows(a));
        app = AppHost.pickTill(app, till);
        // A till that is already started skips the starting-cash step, so either screen may come
        // first.
        AppHost.await("starting cash or the order screen", () -> AppHost.startingCashShows(a) || AppHost.orderScreenShows(a));
        if (AppHost.startingCashShows(a))
            app = AppHost.enterStartingCash(app, "Twenties", "5");
        AppHost.await("the order screen", () -> AppHost.orderScreenShows(a));
        return app;
    }

    private Dialog awaitLock() {
        // topDialog is checked for null first because no dialog may be showing yet.
        AppHost.await("the secure login", () -> AppHost.topDialog() != null
                && AppHost.shows(AppHost.topDialog().getWindow().getDecorView(), a.getLiteral("AccuPOS Secure Login")));
        return AppHost.topDialog();
    }

    /** Presses a tile of the shift tab. */
    private ActivityController<AccuPOS> tile(int id) {
        // Only the grid whose adapter class is ShiftButtonsAdapter is searched, so other grids
        // with buttons of the same ids are not clicked; an AssertionError is thrown when no button
        // in it has the id.
        for (GridView grid : AppHost.views(a.getWindow().getDecorView(), GridView.class))
            if (grid.getAdapter() != null && grid.getAdapter().getClass().getSimpleName().equals("ShiftButtonsAdapter"))
                for (Button b : AppHost.views(grid, Button.class))
                    if (b.getId() == id)
                        return AppHost.act(app, b::performClick);
        throw new AssertionError("no shift tile " + id);
    }

    /** Keys an amount into the number pad on top and accepts it. */
    private ActivityController<AccuPOS> keyAmount(String digits) {
        // The number pad is taken to be the topmost dialog.
        View pad = AppHost.topDialog().getWindow().getDecorView();
        for (char d : digits.toCharArray())
            AppHost.last(pad, String.valueOf(d)).performClick();
        return AppHost.act(app, pad.findViewById(PAD_ACCEPT_ID)::performClick);
    }

    private static Button[] plainButtons(View root) {
        // Keeps buttons whose class is exactly Button, leaving out subclasses such as checkboxes
        // and radio buttons.
        return AppHost.views(root, Button.class).stream().filter(b -> b.getClass() == Button.class).toArray(Button[]::new);
    }

    /**
     * The shift printer of the station prints in debug mode: it shows the report's picture in a dialog, whose OK
     * ends the print job. Checks that such a picture, a report of some lines, was shown, and presses OK.
     */
    private void assertReportPrinted() {
        // One-element arrays let the lambda passed to await store what it finds.
        AlertDialog[] printout = new AlertDialog[1];
        Bitmap[] picture = new Bitmap[1];
        AppHost.await("the printed report", () -> {
            // Every shown alert dialog holding a bitmap image is checked; when several match, the
            // last one found wins.
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d instanceof AlertDialog && d.isShowing())
                    for (ImageView image : AppHost.views(d.getWindow().getDecorView(), ImageView.class))
                        if (image.getDrawable() instanceof BitmapDrawable) {
                            printout[0] = (AlertDialog) d;
                            picture[0] = ((BitmapDrawable) image.getDrawable()).getBitmap();
                        }
            return printout[0] != null;
        });
        assertNotNull(picture[0]);
        // Both sides over 400 pixels rule out an empty or tiny picture, so the report has some
        // lines.
        assertTrue(picture[0].getWidth() > 400 && picture[0].getHeight() > 400);
        // Pressing OK ends the print job before the test goes on.
        app = AppHost.act(app, printout[0].getButton(AlertDialog.BUTTON_POSITIVE)::performClick);
    }

    /** The till as the server has it now. */
    private Till till(String name) {
        // Each Till element of the server's till data is parsed and matched by name; the match is
        // parsed again for the return.
        for (Object t : Utility.getElementList("Till", a.serverConnector.getTillsData()))
            if (new Till((String) t).name.equals(name))
                return new Till((String) t);
        throw new AssertionError("the server has no till " + name);
    }

    /** The shift report (layout with values) the server makes for a till. */
    private String report(String type, String till, int znum) {
        try {
            // The server's reply wraps the report in a Data element, which is extracted here.
            return Utility.getElement("Data", a.serverConnector.printShiftReport("Receipt", till, znum, "Manager", type));
        } catch (InterruptedException e) {
            // An interrupted request is rethrown as an AssertionError so the test fails instead of
            // continuing without a report.
            throw new AssertionError(e);
        }
    }
}
