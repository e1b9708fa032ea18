package mobile.pos;

import android.app.Dialog;
import android.app.Presentation;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import backoffice.BackOfficeServer;
import java.util.List;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the customer, table, delivery, retail and device tests share: one server stand-in per class, a user logged in
 * on a till of a station, and the few touches those screens need (keys that act on a touch or on part of a key).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.DEVICE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class PeopleSteps {
    static BackOfficeServer server;
    ActivityController<AccuPOS> app;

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

    /**
     * Starts the app, connects it to the station, logs in with the passcode and opens the till (as AppHost's steps do;
     * here a customer display's window on a second screen does not count as covering the tablet's screen).
     */
    AccuPOS open(String station, String passcode, String till) {
        AppHost.grant();
        app = AppHost.launch(AppHost.launcherIntent());
        app = AppHost.connect(app, "127.0.0.1", server.getPort(), AppHost.CLIENT, station);
        AccuPOS a = app.get();
        AppHost.await("the login screen", () -> a.loginScreen != null && a.loginScreen.isShowing() && top() == null);
        app = AppHost.login(app, passcode);
        AppHost.await("the till screen", () -> AppHost.tillChoiceShows(a) || orderScreen(a));
        if (AppHost.tillChoiceShows(a)) {
            app = AppHost.pickTill(app, till);
            AppHost.await("the starting cash screen", () -> AppHost.startingCashShows(a) || orderScreen(a));
        }
        if (AppHost.startingCashShows(a))
            app = AppHost.enterStartingCash(app, "Hundreds", "1");
        AppHost.await("the order screen", () -> orderScreen(a));
        return a;
    }

    boolean orderScreen(AccuPOS a) {
        return a.getCurrentUser() != null && a.currentShift != null && !a.currentShift.isEmpty() && !a.loginScreen.isShowing()
                && top() == null;
    }

    /** The dialog on top of the tablet's screen, if one shows (a Presentation shows on another screen). */
    Dialog top() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing() && !(shown.get(i) instanceof Presentation))
                return shown.get(i);
        return null;
    }

    /** The window a user looks at: the top dialog, else the activity. */
    View screen() {
        Dialog d = top();
        return d != null ? d.getWindow().getDecorView() : app.get().getWindow().getDecorView();
    }

    /** The screen's top layer: the app lays its full screens over one another in the activity's content view. */
    View topLayer() {
        android.view.ViewGroup content = app.get().findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--)
            if (content.getChildAt(i).getVisibility() == View.VISIBLE)
                return content.getChildAt(i);
        return content;
    }

    /** The topmost shown view with that id (screens reuse ids, so the first one in the tree may be hidden). */
    View byId(int id) {
        View found = null;
        for (View v : AppHost.views(screen(), View.class))
            if (v.getId() == id)
                found = v;
        if (found == null)
            throw new AssertionError("nothing shows with id " + id);
        return found;
    }

    /** The topmost shown view that takes clicks at that point of the screen (for keys that show no text). */
    View keyAt(int x, int y) {
        View found = null;
        int[] at = new int[2];
        for (View v : AppHost.views(screen(), View.class)) {
            v.getLocationOnScreen(at);
            if (v.isClickable() && x >= at[0] && y >= at[1] && x < at[0] + v.getWidth() && y < at[1] + v.getHeight())
                found = v;
        }
        if (found == null)
            throw new AssertionError("no key at " + x + "," + y);
        return found;
    }

    /** The keys a selected row of an order list shows under it (Load first), which show no text of their own. */
    List<Button> rowKeys() {
        List<Button> keys = new java.util.ArrayList<>();
        for (Button b : all(Button.class))
            if (b.getParent().getParent().getClass().getSimpleName().equals("OrderPanel"))
                keys.add(b);
        return keys;
    }

    /** The shown views of that type on the screen, in drawing order. */
    <T extends View> List<T> all(Class<T> type) {
        return AppHost.views(screen(), type);
    }

    /** Taps what shows exactly that text on the screen. */
    void tap(String text) {
        View v = AppHost.last(screen(), text);
        if (v == null)
            throw new AssertionError("nothing shows \"" + text + "\"");
        while (!v.hasOnClickListeners() && v.getParent() instanceof View)
            v = (View) v.getParent();
        click(v);
    }

    void click(View v) {
        app = AppHost.act(app, v::performClick);
    }

    /** A touch, down and up, at a fraction of a view's width: keys split into parts act by where they are touched. */
    void touchAt(View v, float fraction) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() * fraction, y = v.getHeight() / 2f;
        app = AppHost.act(app, () -> {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        });
    }

    /**
     * A finger on the screen where that view shows: the window hands the touch to whatever is on top there (a screen
     * built again over an old one may leave the old views in place underneath).
     */
    void press(View v) {
        View root = screen();
        int[] at = new int[2], origin = new int[2];
        v.getLocationOnScreen(at);
        root.getLocationOnScreen(origin);
        float x = at[0] - origin[0] + v.getWidth() / 2f, y = at[1] - origin[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        app = AppHost.act(app, () -> {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        });
    }

    /**
     * A hardware bar code scanner reading a code of digits: it types them and Enter as key presses of its own input
     * device (device id 360, source 0: what the app takes for a scanner).
     */
    void scan(String code) {
        AccuPOS a = app.get();
        app = AppHost.act(app, () -> {
            for (char c : (code + "\n").toCharArray()) {
                int key = c == '\n' ? KeyEvent.KEYCODE_ENTER : KeyEvent.KEYCODE_0 + (c - '0');
                long t = SystemClock.uptimeMillis();
                a.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, key, 0, 0, 360, 0));
                a.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, key, 0, 0, 360, 0));
            }
        });
    }

    /** Touches the menu key of that name (menu keys act on the touch, not on a click). */
    void touchKey(String name) {
        MenuButton key = null;
        for (MenuButton b : all(MenuButton.class))
            if (b.name.equals(name))
                key = b;
        if (key == null)
            throw new AssertionError("no key " + name);
        touchAt(key, 0.3f);
    }

    /**
     * Waits until the app's background requests that redraw the screen are answered: an order's totals (asked a
     * moment after each change; the answer shows the order and the menu again) and the room map's order counts.
     */
    void settle() {
        AppHost.await("the app's requests to be answered", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.isAlive() && (t.getClass().getSimpleName().equals("CalcTaxesWorkerThread")
                        || t.getClass().getSimpleName().equals("OrderCountsUpdater"))));
        AppHost.idle();
    }

    void await(String what) {
        AppHost.await("\"" + what + "\" to show", () -> AppHost.shows(screen(), what));
    }
}
