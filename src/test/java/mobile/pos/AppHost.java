package mobile.pos;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import backoffice.BackOfficeServer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.security.Security;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part of running the app under Robolectric, shared by the start driver (StartProgram) and the tests:
 * the back-office server stand-in, the device and what a user grants on it, the launcher, the process restart the
 * app asks for, and a user's eyes and hands (wait for what the screen shows, type, tap, take a picture).
 */
public final class AppHost {
    /** A landscape 10" tablet, the kind of device the shipped stations are laid out for. */
    public static final String DEVICE = "w1280dp-h800dp-land-mdpi";

    /** The shipped client; its stations are Food1 (food service) and Retail1 (retail). */
    public static final String CLIENT = "Shop";

    /** How long a step may take before the host gives up on what it waits for. */
    public static final long STEP_MS = 60000;

    // Ids the app's screens give their keys that show no text.
    static final int LOGIN_KEY_ID = 290;       // LoginScreenGP's login key
    static final int ACCEPT_KEY_ID = 290;      // ZOutEndingCashCalculatorGP's accept key
    static final int LOGOUT_KEY_ID = 9000;     // the shift tabs' logout tile

    private AppHost() {
    }

    /** The shipped station a name picks: "retail" (or "Retail1") gives Retail1, anything else Food1. */
    public static String station(String name) {
        return name.toLowerCase().startsWith("retail") ? "Retail1" : "Food1";
    }

    // ---------------------------------------------------------------- server

    /** The server stand-in with its shipped data, on a free loopback port (its web socket on the app's 41000). */
    public static BackOfficeServer startServer() throws Exception {
        BackOfficeServer server = new BackOfficeServer(0, new File("stubs/backoffice/data"));
        server.start();
        return server;
    }

    /**
     * A server stand-in with a copy of the shipped data in which one station's config reads {@code to} for
     * {@code from}, as a back office would set that station up (no web socket listener).
     */
    public static BackOfficeServer startServer(String station, String from, String to) throws Exception {
        Path data = Files.createTempDirectory("shop"), shipped = Paths.get("stubs/backoffice/data");
        try (Stream<Path> files = Files.walk(shipped)) {
            for (Path f : (Iterable<Path>) files::iterator)
                Files.copy(f, data.resolve(shipped.relativize(f).toString()), StandardCopyOption.REPLACE_EXISTING);
        }
        Path config = data.resolve("stations/" + station + ".xml");
        Files.writeString(config, Files.readString(config).replace(from, to));
        BackOfficeServer server = new BackOfficeServer(0, data.toFile(), -1);
        server.start();
        return server;
    }

    // ---------------------------------------------------------------- device

    /**
     * The device, and what a user grants on it: all-files access (the settings screen the app opens) and the
     * camera, which a tablet has at its back.
     */
    public static void grant() {
        Application app = RuntimeEnvironment.getApplication();
        // What every device has: an Android id (64 bits in hex) and primary shared storage.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a17ed0c0ffee042");
        ShadowEnvironment.addExternalDir("emulated/0");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo rear = new Camera.CameraInfo();
        rear.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, rear);
        // The app's keystores are BKS, which Android's own providers read; a JVM needs BouncyCastle for that.
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null)
            Security.addProvider(new BouncyCastleProvider());
    }

    /** The intent the launcher starts the app with (the manifest's MAIN/LAUNCHER activity). */
    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /**
     * Creates the main activity as Android does and lets it run its own onCreate, onStart, onResume. From here until
     * shutdown the app's Runtime.exit ends its "process" (see act), not the JVM.
     */
    public static ActivityController<AccuPOS> launch(Intent intent) {
        ExitTrap.install();
        ActivityController<AccuPOS> controller = Robolectric.buildActivity(AccuPOS.class, intent).setup();
        idle();
        return controller;
    }

    /**
     * Runs a user action. When the app ends its process to restart itself (restartPOS), does what Android does then:
     * the old activity and its windows go, and the activity the app asked for starts in a new one. Returns the
     * activity that runs afterwards.
     */
    public static ActivityController<AccuPOS> act(ActivityController<AccuPOS> controller, Runnable action) {
        try {
            action.run();
            idle();
            return controller;
        } catch (ProcessExit exit) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing())
                    d.dismiss();
            controller.pause().stop().destroy();
            idle();
            return launch(next != null ? next : launcherIntent());
        }
    }

    /** Thrown on the calling thread instead of ending the JVM when the app ends its process. */
    public static final class ProcessExit extends SecurityException {
        ProcessExit(int status) {
            super("process exit " + status);
        }
    }

    /** Turns the app's Runtime.exit into a ProcessExit while the host runs the app. */
    @SuppressWarnings("removal")
    static final class ExitTrap extends SecurityManager {
        static synchronized void install() {
            if (!(System.getSecurityManager() instanceof ExitTrap))
                System.setSecurityManager(new ExitTrap());
        }

        static synchronized void remove() {
            if (System.getSecurityManager() instanceof ExitTrap)
                System.setSecurityManager(null);
        }

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            throw new ProcessExit(status);
        }
    }

    /** Ends the host's part: the exit trap goes (the JVM may exit again) and the server, if given, stops. */
    public static void shutdown(BackOfficeServer server) {
        ExitTrap.remove();
        if (server != null)
            server.stop();
    }

    // ---------------------------------------------------------------- time

    /** Runs what is due on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the app run, its own threads in real time and the main thread's clock in step, until {@code shown} holds
     * or {@code timeoutMs} pass. Returns whether it holds.
     */
    public static boolean idleUntil(BooleanSupplier shown, long timeoutMs) {
        long end = System.nanoTime() + timeoutMs * 1_000_000L;
        while (true) {
            idle();
            if (shown.getAsBoolean())
                return true;
            if (System.nanoTime() > end)
                return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Like idleUntil, but a step that never comes is an error naming what was awaited. */
    public static void await(String what, BooleanSupplier shown) {
        if (!idleUntil(shown, STEP_MS))
            throw new AssertionError("waited " + STEP_MS / 1000 + " s for " + what);
    }

    // ---------------------------------------------------------------- what shows

    /** The dialog on top, if one shows. */
    public static Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing())
                return shown.get(i);
        return null;
    }

    /** The connection screen, if it is the top window. */
    public static ServerConnectionScreen connectionScreen() {
        Dialog d = topDialog();
        return d instanceof ServerConnectionScreen ? (ServerConnectionScreen) d : null;
    }

    public static boolean loginShows(AccuPOS app) {
        return app.loginScreen != null && app.loginScreen.isShowing() && topDialog() == null;
    }

    public static boolean tillChoiceShows(AccuPOS app) {
        return app.selectShiftScreen instanceof Dialog && ((Dialog) app.selectShiftScreen).isShowing();
    }

    public static boolean startingCashShows(AccuPOS app) {
        return app.zOutTotalScreen instanceof Dialog && ((Dialog) app.zOutTotalScreen).isShowing();
    }

    /** The order screen: a user is logged in on a till and nothing covers the screen. */
    public static boolean orderScreenShows(AccuPOS app) {
        return app.getCurrentUser() != null && app.currentShift != null && !app.currentShift.isEmpty()
                && !app.loginScreen.isShowing()
                && topDialog() == null;
    }

    // ---------------------------------------------------------------- a user's hands

    /** Types address, port, client and station into the connection screen and presses Save. */
    public static ActivityController<AccuPOS> connect(ActivityController<AccuPOS> controller, String address, int port,
            String client, String station) {
        ServerConnectionScreen screen = connectionScreen();
        if (screen == null)
            throw new AssertionError("no connection screen shows");
        type(screen.serverAddressEditText, address);
        type(screen.serverPortEditText, String.valueOf(port));
        type(screen.clientNameEditText, client);
        type(screen.stationNameEditText, station);
        return tap(controller, screen.program.getLiteral("Save"));
    }

    /** Keys a passcode into the login screen's number pad and presses its login key. */
    public static ActivityController<AccuPOS> login(ActivityController<AccuPOS> controller, String passcode) {
        View screen = controller.get().getWindow().getDecorView();
        for (char digit : passcode.toCharArray())
            last(screen, String.valueOf(digit)).performClick();
        View key = screen.findViewById(LOGIN_KEY_ID);
        return act(controller, key::performClick);
    }

    /** Picks a till on the till screen. */
    public static ActivityController<AccuPOS> pickTill(ActivityController<AccuPOS> controller, String till) {
        return tap(controller, controller.get().getLiteral("Till") + " " + till);
    }

    /** On the starting cash screen: touches the count field of a denomination, keys the count, accepts. */
    public static ActivityController<AccuPOS> enterStartingCash(ActivityController<AccuPOS> controller,
            String denomination, String count) {
        View screen = topDialog().getWindow().getDecorView();
        View row = (View) last(screen, controller.get().getLiteral(denomination) + ":").getParent();
        touch(views(row, EditText.class).get(0));
        for (char digit : count.toCharArray())
            last(screen, String.valueOf(digit)).performClick();
        View accept = screen.findViewById(ACCEPT_KEY_ID);
        return act(controller, accept::performClick);
    }

    /** Opens the Shift tab and presses its logout tile. */
    public static ActivityController<AccuPOS> logout(ActivityController<AccuPOS> controller) {
        controller = tap(controller, controller.get().getLiteral("Shift"));
        View key = controller.get().getWindow().getDecorView().findViewById(LOGOUT_KEY_ID);
        return act(controller, key::performClick);
    }

    /** Taps what shows exactly that text in the top window (the top dialog, else the activity). */
    public static ActivityController<AccuPOS> tap(ActivityController<AccuPOS> controller, String text) {
        Dialog d = topDialog();
        View root = d != null ? d.getWindow().getDecorView() : controller.get().getWindow().getDecorView();
        View v = last(root, text);
        if (v == null)
            throw new AssertionError("nothing shows \"" + text + "\"");
        while (!v.hasOnClickListeners() && v.getParent() instanceof View)
            v = (View) v.getParent();
        View target = v;
        return act(controller, target::performClick);
    }

    /** Focuses a field and types into it, replacing what it held. */
    public static void type(EditText field, String text) {
        field.requestFocus();
        field.setText("");
        field.append(text);
    }

    /** A finger's touch, down and up, in the middle of a view. */
    public static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    // ---------------------------------------------------------------- a user's eyes

    /** Every shown view of that type under root, in drawing order. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> found) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (type.isInstance(v))
            found.add(type.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), type, found);
    }

    /** The topmost shown text view under root whose text, trimmed, is exactly that text; or null. */
    public static TextView last(View root, String text) {
        TextView found = null;
        for (TextView t : views(root, TextView.class))
            if (t.getText().toString().trim().equals(text))
                found = t;
        return found;
    }

    /** Whether some shown text under root contains that text. */
    public static boolean shows(View root, String text) {
        for (TextView t : views(root, TextView.class))
            if (t.getText().toString().contains(text))
                return true;
        return false;
    }

    /** The screen as a user sees it: the activity's window with the shown dialogs over it, saved as PNG. */
    public static File screenshot(AccuPOS activity, File file) throws IOException {
        idle();
        View decor = activity.getWindow().getDecorView();
        int w = Math.max(1, decor.getWidth()), h = Math.max(1, decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        decor.draw(canvas);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing() || d.getWindow() == null)
                continue;
            View dv = d.getWindow().getDecorView();
            WindowManager.LayoutParams lp = d.getWindow().getAttributes();
            // placed as the window manager places it: by its gravity and offsets (no gravity means centred)
            Rect frame = new Rect();
            Gravity.apply(lp.gravity == 0 ? Gravity.CENTER : lp.gravity, dv.getWidth(), dv.getHeight(), new Rect(0, 0, w, h),
                    lp.x, lp.y, frame);
            canvas.drawColor(0x60000000);
            canvas.save();
            canvas.translate(frame.left, frame.top);
            dv.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
