package mobile.pos;

import backoffice.BackOfficeServer;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program: the back-office server stand-in with its shipped data, then the app under Robolectric as a
 * new user meets it (connection screen, login, till, starting cash, order screen), with a picture of each screen.
 * Run: {@code mvn -q test -Dtest=StartProgram -Dstation=food} (or {@code retail}); {@code -Dverbose=true} also prints
 * each request the server stand-in answers. The pictures go to target/screens/Shop-<station>/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.DEVICE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    static final String PASSCODE = "1234"; // Manager
    static final String TILL = "Till1";

    private File screens;
    private int shots;

    @Test
    public void start() throws Exception {
        String station = AppHost.station(System.getProperty("station", "food"));
        screens = new File("target/screens/" + AppHost.CLIENT + "-" + station);
        BackOfficeServer server = AppHost.startServer();
        server.setVerbose(Boolean.getBoolean("verbose"));
        try {
            say("back-office server stand-in on 127.0.0.1:" + server.getPort() + " with its shipped data (stubs/backoffice/data)");
            AppHost.grant();
            ActivityController<AccuPOS> app = AppHost.launch(AppHost.launcherIntent());
            say("started mobile.pos.AccuPOS (all-files access and camera granted); no server is set");
            AppHost.await("the connection screen", () -> AppHost.connectionScreen() != null);
            shot(app, "connection-screen");

            app = AppHost.connect(app, "127.0.0.1", server.getPort(), AppHost.CLIENT, station);
            say("typed 127.0.0.1, port " + server.getPort() + ", client " + AppHost.CLIENT + ", station " + station
                    + " and pressed Save; the app saved them and restarted");
            AccuPOS a = app.get();
            AppHost.await("the login screen", () -> AppHost.loginShows(a));
            say("station loaded: " + a.modules.size() + " modules, " + a.tenderCodesList.size() + " tender codes, "
                    + a.menus.size() + " menus");
            shot(app, "login");

            app = AppHost.login(app, PASSCODE);
            AppHost.await("the till screen", () -> AppHost.tillChoiceShows(a) || AppHost.orderScreenShows(a));
            say("logged in with passcode " + PASSCODE + " as " + a.getCurrentUser().id);
            if (AppHost.tillChoiceShows(a)) {
                shot(app, "till");
                app = AppHost.pickTill(app, TILL);
                say("picked till " + TILL);
                AppHost.await("the starting cash or order screen", () -> AppHost.startingCashShows(a) || AppHost.orderScreenShows(a));
            }
            if (AppHost.startingCashShows(a)) {
                shot(app, "starting-cash");
                app = AppHost.enterStartingCash(app, "Hundreds", "1");
                say("entered starting cash: one hundred");
            }
            AppHost.await("the order screen", () -> AppHost.orderScreenShows(a));
            shot(app, "order-screen");
            say("the order screen shows; user " + a.getCurrentUser().id + " on till " + a.currentShift);
            say("pictures of each screen: " + screens.getAbsolutePath());
        } finally {
            // The server is left to end with the JVM, as the app is: stopped first, it would only set the app's
            // web socket reconnecting until then.
            AppHost.shutdown(null);
        }
    }

    private void shot(ActivityController<AccuPOS> app, String name) throws Exception {
        File png = AppHost.screenshot(app.get(), new File(screens, ++shots + "-" + name + ".png"));
        say("  screen: " + png.getPath());
    }

    private static void say(String line) {
        System.out.println("[start] " + line);
    }
}
