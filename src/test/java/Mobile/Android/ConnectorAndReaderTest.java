/*
 * Tests the server connector and the USB MagTek swipe reader by joining each to a proxy of
 * AccuPOSCore that records what reaches it. Before each test a main-looper handler is built whose
 * callback stores every message's what and obj, and the proxy hands out that handler, the app
 * context, and a recorder for setSwipe. The connector test talks to a BackOfficeServer, first
 * while it runs and then after it stops. The reader tests feed a hand-built USB report through the
 * library's private parser and post the result to the reader's handler, then wait with
 * AppHost.await or AppHost.idle.
 */
package Mobile.Android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import QuasaLix.Order;
import android.os.Handler;
import android.os.Looper;
import backoffice.BackOfficeServer;
import com.syvivia.mobile.android.libDynamag.MagTeklibDynamag;
import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;
import mobile.pos.AppHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's server connector and its Syvivia (USB MagTek) reader, each joined to a program that records what they
 * hand it: the messages its handler gets and the swipe it is given.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectorAndReaderTest {
    /**
     * Kept in step with texts: entry i of texts is the obj of the message whose what is entry i
     * here, which is how the card-read-error test finds its text with indexOf.
     */
    private final List<Integer> messages = new Vector<>();
    private final List<Object> texts = new Vector<>();
    /**
     * Holds the bytes last passed to setSwipe; null means no swipe has arrived yet.
     */
    private final AtomicReference<byte[]> swipe = new AtomicReference<>();
    private AccuPOSCore program;

    @Before
    public void program() {
        AppHost.grant();
        // Returning true marks each message as handled, so the callback is the only thing that
        // sees it.
        Handler handler = new Handler(Looper.getMainLooper(), m -> {
            messages.add(m.what);
            texts.add(m.obj);
            return true;
        });
        // A proxy must not return null for a primitive return type, because unboxing it throws
        // NullPointerException; for any such method the default branch returns element 0 of a new
        // one-element array, which is that type's zero or false, and it returns null for void and
        // object methods.
        program = (AccuPOSCore) Proxy.newProxyInstance(AccuPOSCore.class.getClassLoader(),
                new Class<?>[] {AccuPOSCore.class}, (p, m, args) -> {
                    switch (m.getName()) {
                        case "getContext": return RuntimeEnvironment.getApplication();
                        case "getMessageHandler": return handler;
                        case "setSwipe": swipe.set((byte[]) args[0]); return null;
                        default:
                            Class<?> t = m.getReturnType();
                            return t.isPrimitive() && t != void.class ? Array.get(Array.newInstance(t, 1), 0) : null;
                    }
                });
    }

    // ---------------------------------------------------------------- server connector

    private static void assertServerConnectionError(Runnable call) {
        // fail throws an AssertionError, which is not a RuntimeException, so a call that raises
        // nothing is not swallowed by the catch below.
        try {
            call.run();
            fail("no error raised");
        } catch (RuntimeException e) {
            assertEquals("ServerConnection", e.getMessage());
        }
    }

    @Test
    public void aRefusedOrUnreachableServerRaisesAServerConnectionErrorAndOnlyTheLatterWarns() throws Exception {
        // The connector is pointed at whatever port getPort reports once the server has started.
        BackOfficeServer server = new BackOfficeServer(0, new File("stubs/backoffice/data"), -1);
        server.start();
        POSSocketConnector connector = new POSSocketConnector();
        connector.initialize(program, "127.0.0.1", "" + server.getPort(), "");
        try {
            // The server answers FAILED: there is no open order 999999 to mark as opened.
            assertServerConnectionError(() -> {
                try {
                    connector.updateOrderOpenBy(999999, "Anna");
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            });
            // Runs the messages still queued on the main looper, so a late 17 would be seen: a
            // server that answers FAILED must raise the error without warning the user.
            AppHost.idle();
            assertFalse(messages.contains(17));
        } finally {
            server.stop();
        }

        // Nothing listens any more: the save fails as CONNECTION_FAILED and the app is told to warn (17).
        assertServerConnectionError(() -> {
            try {
                connector.updateOrder(new Order("S-1", false).toXml(), "Anna", "Till1");
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // Polls until the warning arrives; with the server gone the connection itself fails, and
        // only that case posts message 17.
        AppHost.await("the server-problem warning", () -> messages.contains(17));
    }

    // ---------------------------------------------------------------- Syvivia reader

    private static final String TRACK1 = "%B4111********1111^WALKER/ALICE^2812101?";
    private static final String TRACK2 = ";4111********1111=2812101?";

    /** What the reader's USB report carries: decode status, masked tracks at 508/620/732, serial at 477. */
    private static byte[] report(String track1, String track2) {
        // All other bytes stay zero, so each string copied in ends at the next zero byte.
        byte[] r = new byte[887];
        put(r, 477, "B0A1C2");
        put(r, 508, track1);
        put(r, 620, track2);
        return r;
    }

    private static void put(byte[] r, int at, String ascii) {
        // US_ASCII gives one byte per character, so each track lands byte for byte at its offset
        // with no terminator added.
        byte[] b = ascii.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(b, 0, r, at, b.length);
    }

    /**
     * getDeclaredField sees only fields declared on the object's own class, not on its
     * superclasses.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The library parses a report from the USB read thread and hands the card data to the reader's handler. */
    private static void swipeCard(SyviViaReader reader, byte[] report) throws Exception {
        MagTeklibDynamag library = (MagTeklibDynamag) field(reader, "MagTeklibDynamag");
        // parseCardData is private, so it is called reflectively; what=3 then carries the parsed
        // card data to the reader's handler, as the read thread would.
        Method parse = MagTeklibDynamag.class.getDeclaredMethod("parseCardData", byte[].class);
        parse.setAccessible(true);
        parse.invoke(library, (Object) report);
        ((Handler) field(reader, "mReaderDataHandler")).obtainMessage(3, library.getCardData()).sendToTarget();
    }

    @Test
    public void aSwipeReachesTheProgramAsItsMaskedTracks() throws Exception {
        swipeCard(new SyviViaReader(program), report(TRACK1, TRACK2));

        AppHost.await("the swipe", () -> swipe.get() != null);
        // The program is expected to get track 1 followed directly by track 2, as UTF-8 bytes.
        assertArrayEquals((TRACK1 + TRACK2).getBytes(StandardCharsets.UTF_8), swipe.get());
        assertFalse(messages.contains(7));
    }

    @Test
    public void anUnreadTrackTwoIsReportedAsACardReadError() throws Exception {
        swipeCard(new SyviViaReader(program), report(TRACK1, ";E?"));

        // Waits for either outcome, so a wrongly accepted swipe ends the wait as soon as an error
        // would have.
        AppHost.await("the reader's answer", () -> messages.contains(7) || swipe.get() != null);
        assertNull(swipe.get());
        // The error text is the obj of the first message whose what is 7.
        assertEquals("Card Read Error", texts.get(messages.indexOf(7)));
    }

    @Test
    public void theReaderStatusTurnsTheSwipeIndicatorOnOnceAndOff() throws Exception {
        // what=4 carries a connection status in obj (0 for connected, 2 for permission denied) and
        // what=5 reports the reader unplugged.
        Handler status = (Handler) field(new SyviViaReader(program), "mReaderDataHandler");
        status.obtainMessage(4, 0).sendToTarget();     // connected
        status.obtainMessage(4, 0).sendToTarget();     // connected again: no second "on"
        status.obtainMessage(4, 2).sendToTarget();     // permission denied
        status.obtainMessage(4, 0).sendToTarget();
        status.obtainMessage(5).sendToTarget();        // unplugged
        AppHost.idle();

        // The repeated "connected" adds nothing, so the sequence reads on (43), off (44), on, off;
        // comparing the whole list also proves no other message was posted.
        assertEquals(List.of(43, 44, 43, 44), messages);
    }
}
