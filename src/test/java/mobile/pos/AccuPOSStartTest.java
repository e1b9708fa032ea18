/*
 * Starts the main AccuPOS activity under Robolectric with the AppHost device qualifiers and native
 * graphics, against one BackOfficeServer shared by the whole class. Each test grants permissions,
 * launches from the launcher intent, drives the screens through AppHost helpers, and calls
 * AppHost.shutdown(null) afterwards. Steps that restart the app hand back a new controller, which
 * is kept in app, and the tests wait with AppHost.await for screens that appear later. Covered
 * here are the connection screen, refused connections, loading a station, logging in with a good
 * or bad passcode, and logging out.
 */
package mobile.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import QuasaLix.TenderCode;
import backoffice.BackOfficeServer;
import java.net.ServerSocket;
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

/** The main activity as a user starts it, against the back-office server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.DEVICE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccuPOSStartTest {
    /**
     * One server for all tests in the class, started before the first test and shut down after the
     * last.
     */
    private static BackOfficeServer server;
    private ActivityController<AccuPOS> app;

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
        // Each test starts from a fresh launch of the launcher intent.
        app = AppHost.launch(AppHost.launcherIntent());
    }

    @After
    public void exitTrapOff() {
        AppHost.shutdown(null);
    }

    @Test
    public void withNoServerSetTheConnectionScreenShows() {
        assertNotNull(AppHost.connectionScreen());
        assertTrue(AppHost.shows(AppHost.connectionScreen().getWindow().getDecorView(),
                app.get().getLiteral("Please Enter Connection Information")));
    }

    @Test
    public void aWrongPortThenAnUnknownNameAreRefusedOnTheConnectionScreen() throws Exception {
        // Opens a socket on a free port and closes it at once, so nothing listens on that port
        // during the test.
        int closedPort;
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        // connect returns the controller to use from then on, so app is reassigned.
        app = AppHost.connect(app, "127.0.0.1", closedPort, AppHost.CLIENT, "Food1");
        assertNotNull(AppHost.connectionScreen());
        assertTrue(AppHost.shows(AppHost.connectionScreen().getWindow().getDecorView(),
                app.get().getLiteral("Could not resolve address")));
        // The .invalid top-level domain is reserved and never resolves.
        app = AppHost.connect(app, "no-such-host.invalid", closedPort, AppHost.CLIENT, "Food1");
        // The connection screen comes back asynchronously here, so it is awaited instead of
        // checked at once.
        AppHost.await("the connection screen", () -> AppHost.connectionScreen() != null);
    }

    @Test
    public void connectingLoadsTheStation() {
        AccuPOS a = openStation("Food1");
        assertTrue(a.menus.containsKey("Main"));
        boolean cash = false;
        // tenderCodesList holds untyped entries, so each one is cast to TenderCode.
        for (Object code : a.tenderCodesList)
            cash |= "CASH".equals(((TenderCode) code).code);
        assertTrue(cash);
    }

    @Test
    public void aGoodPasscodeLogsIn() {
        AccuPOS a = openStation("Retail1");
        // At the Retail1 station, passcode 2222 must log in the user with id Ben.
        app = AppHost.login(app, "2222");
        AppHost.await("the till screen", () -> AppHost.tillChoiceShows(a));
        assertEquals("Ben", a.getCurrentUser().id);
    }

    @Test
    public void aWrongPasscodeIsRefused() {
        AccuPOS a = openStation("Food1");
        app = AppHost.login(app, "9999");
        AppHost.await("the login screen again", () -> AppHost.loginShows(a));
        assertNull(a.getCurrentUser());
        // The refusal is checked as a toast whose text is the app's translated literal.
        assertEquals(a.getLiteral("User not found. Please try again."), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggingOutReturnsToLogin() {
        AccuPOS a = openStation("Food1");
        app = AppHost.login(app, "1111");
        AppHost.await("the till screen", () -> AppHost.tillChoiceShows(a));
        // Logging out is tested from the order screen, reached by picking a till and then entering
        // a starting count of five twenties.
        app = AppHost.pickTill(app, "Till2");
        AppHost.await("the starting cash screen", () -> AppHost.startingCashShows(a));
        app = AppHost.enterStartingCash(app, "Twenties", "5");
        AppHost.await("the order screen", () -> AppHost.orderScreenShows(a));
        app = AppHost.logout(app);
        AppHost.await("the login screen", () -> AppHost.loginShows(a));
        // After logout no user is left signed in.
        assertNull(a.getCurrentUser());
    }

    /** Connects to a shipped station and waits for the login screen of the restarted app. */
    private AccuPOS openStation(String station) {
        // The station name is sent with the connect, and the app restarts, so the new controller
        // replaces app before anything waits on it.
        app = AppHost.connect(app, "127.0.0.1", server.getPort(), AppHost.CLIENT, station);
        AccuPOS a = app.get();
        AppHost.await("the login screen", () -> AppHost.loginShows(a));
        return a;
    }
}
