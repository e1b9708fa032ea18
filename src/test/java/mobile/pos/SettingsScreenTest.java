/*
 * Drives the app under Robolectric against a BackOfficeServer started once for the class, opening
 * the station settings screen either from the connection screen's Settings button or from the
 * Shift tab's settings tile. Each test grants, launches a fresh activity and keeps reassigning the
 * controller returned by every AppHost step. The tests check what the screen shows and what Save &
 * Close writes into the station's config for CLIENT-Food1. The boot tests send
 * ACTION_BOOT_COMPLETED and read which activity it started, so the Run at Boot checkbox can be
 * tied to that result.
 */
package mobile.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Mobile.Android.Utility;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TabHost;
import backoffice.BackOfficeServer;
import java.util.Hashtable;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The station settings screen, opened from the connection screen and from the Shift tab, against the server
 * stand-in; and the start at boot its Run at Boot option controls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.DEVICE, shadows = {SettingsScreenTest.RealTabHost.class, SettingsScreenTest.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsScreenTest {
    /**
     * Robolectric's ShadowTabHost keeps tabs in a list of its own and makes no tab views, so the settings
     * screen's getTabWidget().getChildAt(i) finds none; these empty shadows leave Android's own TabHost at work.
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    // Listed next to RealTabHost in @Config so that TabHost.TabSpec also runs Android's own code
    // rather than Robolectric's shadow; the two are needed together for the tab views to exist.
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    // Static because @BeforeClass and @AfterClass are static; one server instance serves every
    // test in the class, so what one test saves stays on it for the others.
    private static BackOfficeServer server;
    // Replaced by the controller each AppHost step returns, so later steps and the helpers act on
    // the current one.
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
        // Permissions are granted before launch so the app does not stop on a permission request.
        AppHost.grant();
        app = AppHost.launch(AppHost.launcherIntent());
    }

    @After
    public void exitTrapOff() {
        AppHost.shutdown(null);
    }

    @Test
    public void fromTheConnectionScreenTheSettingsShowTheStation() {
        // Typing the station into the connection screen and pressing Settings opens the settings
        // without connecting or logging in.
        SettingsScreen settings = openFromConnectionScreen();
        View screen = settings.getWindow().getDecorView();
        AccuPOS a = app.get();
        // The tab titles are looked up through getLiteral, so they match the text the app actually
        // shows; each title doubles as the assertion message when its tab is missing.
        for (String tab : new String[] {"Options", "Printers", "Customer Terminal", "Tender Options", "Check Tender Options"})
            assertNotNull(tab, AppHost.last(screen, a.getLiteral(tab)));
        // the station's menu module and its key set, its tables module, its printers
        assertEquals("FOOD", selected(screen, "Default Key Set:"));
        assertTrue(box(screen, "Tables").isChecked());
        // On the Options tab no shown printer drop-down has Receipt picked; after tapping Printers
        // one does, which shows that tab switching works through the unshadowed TabHost.
        assertFalse(printerShows(screen, "Receipt"));
        app = AppHost.tap(app, a.getLiteral("Printers"));
        assertTrue(printerShows(screen, "Receipt"));
    }

    @Test
    public void aSavedSettingComesBackFromTheServer() {
        AccuPOS a = openStation();
        app = AppHost.login(app, "1234");
        app = ShiftTest.startOn(app, "Till1");
        app = AppHost.tap(app, a.getLiteral("Shift"));
        // The settings tile is reached by its view id in the Shift tab, after logging in and
        // starting on Till1.
        View tile = a.getWindow().getDecorView().findViewById(SETTINGS_TILE_ID);
        app = AppHost.act(app, tile::performClick);
        // The current value is read first so the test holds whichever way the server's config
        // starts: if it was false, the save must store LoadLogo=true and the reopened box must be
        // checked.
        boolean loadLogo = box(settingsScreen(), "Load Logo").isChecked();
        box(settingsScreen(), "Load Logo").performClick();
        app = AppHost.tap(app, a.getLiteral("Save & Close"));
        // Saving asks whether to restart; the config is read only once that question shows, so the
        // save has completed.
        AppHost.await("the restart question", () -> AppHost.shows(AppHost.topDialog().getWindow().getDecorView(),
                a.getLiteral("Device Configuration has been changed. Do you want to restart with the new settings?")));
        assertTrue(a.getConfig(AppHost.CLIENT + "-Food1").contains("LoadLogo=" + !loadLogo));
        // Declining the restart keeps the same session, so the tile can be pressed again and the
        // screen reloads the value from the server.
        app = AppHost.tap(app, a.getLiteral("No"));
        app = AppHost.act(app, tile::performClick);
        assertEquals(!loadLogo, box(settingsScreen(), "Load Logo").isChecked());
    }

    @Test
    public void savingTheSettingsKeepsThePrinterPorts() {
        openFromConnectionScreen();
        AccuPOS a = app.get();
        // Saving with nothing changed must still write the printer elements back with their ports
        // intact.
        app = AppHost.tap(app, a.getLiteral("Save & Close"));
        AppHost.await("the restart question", () -> AppHost.last(AppHost.topDialog().getWindow().getDecorView(),
                a.getLiteral("No")) != null);
        String config = a.getConfig(AppHost.CLIENT + "-Food1");
        for (String printer : new String[] {"Printer", "ShiftPrinter"}) {
            Hashtable attributes = new Hashtable();
            // Utility.getElement fills the attributes table from the named element in the config
            // text; both the Printer and the ShiftPrinter element are checked.
            Utility.getElement(printer, config, attributes);
            assertEquals(printer, "TCP:127.0.0.1:9100", attributes.get("Port"));
        }
    }

    @Test
    public void atBootTheConnectedAppStarts() {
        openStation();
        Intent started = boot();
        assertNotNull(started);
        assertEquals(AccuPOS.class.getName(), started.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a broadcast
        // receiver's context instead of from an activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void runAtBootTurnedOffInTheSettingsStaysOffAndKeepsTheAppFromStartingAtBoot() {
        SettingsScreen settings = openFromConnectionScreen();
        View screen = settings.getWindow().getDecorView();
        AccuPOS a = app.get();
        // The shipped Food1 station starts with Run at Boot on, so one click turns it off.
        assertTrue(box(screen, "Run at Boot").isChecked());
        box(screen, "Run at Boot").performClick();
        app = AppHost.tap(app, a.getLiteral("Save & Close"));
        AppHost.await("the restart question", () -> AppHost.last(AppHost.topDialog().getWindow().getDecorView(),
                a.getLiteral("No")) != null);
        app = AppHost.tap(app, a.getLiteral("No"));
        // Reopening from the connection screen reads the saved value back; it must stay off, and
        // the boot broadcast then starts no activity.
        assertFalse(box(openFromConnectionScreen(), "Run at Boot").isChecked());
        assertNull(boot());
    }

    // ---------------------------------------------------------------- helpers

    /** The shift tab's settings tile (YourShiftViewGP). */
    private static final int SETTINGS_TILE_ID = 11500;

    /** Types the shipped Food1 station into the connection screen and presses its Settings button. */
    private SettingsScreen openFromConnectionScreen() {
        // The connection screen's fields are filled one by one; the port comes from the running
        // server, so no fixed port is assumed.
        ServerConnectionScreen screen = AppHost.connectionScreen();
        AppHost.type(screen.serverAddressEditText, "127.0.0.1");
        AppHost.type(screen.serverPortEditText, String.valueOf(server.getPort()));
        AppHost.type(screen.clientNameEditText, AppHost.CLIENT);
        AppHost.type(screen.stationNameEditText, "Food1");
        app = AppHost.tap(app, screen.program.getLiteral("Settings"));
        return settingsScreen();
    }

    // Unlike openFromConnectionScreen this connects the station and waits for the login screen,
    // which the Shift tab and boot tests need.
    private AccuPOS openStation() {
        app = AppHost.connect(app, "127.0.0.1", server.getPort(), AppHost.CLIENT, "Food1");
        AccuPOS a = app.get();
        AppHost.await("the login screen", () -> AppHost.loginShows(a));
        return a;
    }

    private static SettingsScreen settingsScreen() {
        // Polls until the topmost dialog is the settings screen; the cast on the next line relies
        // on that condition having been met.
        AppHost.await("the settings screen", () -> AppHost.topDialog() instanceof SettingsScreen);
        return (SettingsScreen) AppHost.topDialog();
    }

    private static CheckBox box(View screen, String label) {
        // The checkbox carries its own label text, so the view found by that label is cast
        // directly.
        return (CheckBox) AppHost.last(screen, label);
    }

    private static CheckBox box(SettingsScreen settings, String label) {
        return box(settings.getWindow().getDecorView(), label);
    }

    /** The item a labelled drop-down shows. */
    private static String selected(View screen, String label) {
        // The label is a separate view; its parent row holds the drop-down, and the first Spinner
        // in that row is taken.
        View row = (View) AppHost.last(screen, label).getParent();
        return AppHost.views(row, Spinner.class).get(0).getSelectedItem().toString();
    }

    /** Whether a shown printer drop-down has that printer picked. */
    private static boolean printerShows(View screen, String printer) {
        // String.valueOf turns a null selection into "null", so a drop-down with nothing picked
        // never matches a printer name.
        for (Spinner s : AppHost.views(screen, Spinner.class))
            if (printer.equals(String.valueOf(s.getSelectedItem())))
                return true;
        return false;
    }

    /** Sends the boot broadcast; returns the activity it started, if any. */
    private static Intent boot() {
        Application context = RuntimeEnvironment.getApplication();
        // Drains the activities already started, such as the launch itself, so the value returned
        // below can only come from the boot broadcast.
        while (shadowOf(context).getNextStartedActivity() != null)
            ;
        // setPackage limits the broadcast to this app's own receivers.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
        // Lets the main looper run the receiver before the started activity is read; the result is
        // null when the receiver started nothing.
        AppHost.idle();
        return shadowOf(context).getNextStartedActivity();
    }
}
