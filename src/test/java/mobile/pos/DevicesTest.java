package mobile.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Presentation;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.Display;
import android.widget.Button;
import com.pax.neptunelite.api.DalStandIn;
import com.starmicronics.stario.StarIOPort;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The devices of the retail station Retail2, through their stand-ins: a Star receipt printer, a PAX shift printer, a
 * bar code scanner's key presses, a PAX card reader (no card), a PAX serial scale (no weight) and a customer display
 * on a second screen.
 */
public class DevicesTest extends PeopleSteps {
    static final String T_SHIRT = "012345678905", APPLES = "012345678967"; // bar codes; apples are sold by weight

    /** The counter as the shop set it up: a second screen for the customer display, and the shop's logo on the device. */
    @Before
    public void attachDevices() throws Exception {
        ShadowDisplayManager.addDisplay("w1024dp-h600dp", Display.TYPE_EXTERNAL);
        File logo = new File(Environment.getExternalStorageDirectory(), "AccuPOS/logo.png");
        logo.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(logo)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The customer display's window, on the second screen. */
    Presentation customerDisplay() {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof Presentation && d.isShowing())
                return (Presentation) d;
        return null;
    }

    @Test
    public void theCustomerDisplayShowsTheOrderOnTheSecondScreen() {
        AccuPOS a = open("Retail2", "1234", "Till1");
        scan(T_SHIRT);
        await("Logo T-shirt");
        settle();
        Presentation display = customerDisplay();
        assertEquals(Display.TYPE_EXTERNAL, display.getDisplay().getType());
        AppHost.await("the line on the customer display", () -> AppHost.shows(display.getWindow().getDecorView(), "Logo T-shirt"));
        assertTrue(AppHost.shows(display.getWindow().getDecorView(), String.format("%.2f", a.currentOrder.total)));
    }

    @Test
    public void aScannedCodeRingsUpItsItemAndAnUnknownOneIsRefused() {
        AccuPOS a = open("Retail2", "1234", "Till2");
        scan(T_SHIRT);
        await("Logo T-shirt");
        assertEquals(1, a.currentOrder.lineItems.size());
        settle();
        scan("99999");
        AppHost.await("the app's answer", () -> (a.getLiteral("Item ") + "99999" + a.getLiteral(" not found."))
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, a.currentOrder.lineItems.size());
    }

    @Test
    public void theReceiptPrintsOnTheStarPrinter() {
        AccuPOS a = open("Retail2", "1234", "Till1");
        scan(T_SHIRT);
        await("Logo T-shirt");
        settle();
        int before = StarIOPort.written.size();
        tap(a.getLiteral("Take Cash"));
        click(byId(AppHost.ACCEPT_KEY_ID));
        await(a.getLiteral("Select Sales Rep"));
        tap("Manager");
        AppHost.await("the receipt options", () -> a.receiptOptionsScreen.isShowing());
        List<Button> options = all(Button.class);
        click(options.get(options.size() - 1)); // no receipt, email, email and print, print
        // beside its status requests, the printer is sent the receipt as a raster image
        AppHost.await("the receipt on the printer's port", () -> receiptBytes(before) > 10000);
    }

    /** The bytes of the large blocks (images, not status requests) written to the Star printer's port since then. */
    static int receiptBytes(int since) {
        int bytes = 0;
        synchronized (StarIOPort.written) {
            for (StarIOPort.Written w : StarIOPort.written.subList(since, StarIOPort.written.size()))
                if (w.portName.equals("TCP:127.0.0.1") && w.data.length > 100)
                    bytes += w.data.length;
        }
        return bytes;
    }

    @Test
    public void theShiftReportPrintsOnThePAXPrinter() {
        AccuPOS a = open("Retail2", "1234", "Till2");
        int before = DalStandIn.get().getPrinter().getPrinted().size();
        tap(a.getLiteral("Shift"));
        click(byId(6000)); // X-Out Report
        await("X-Out Report");
        tap("Till2");
        AppHost.await("the report on the printer", () -> DalStandIn.get().getPrinter().getPrinted().size() > before);
        AppHost.await("the printing to end", () -> top() == null);
    }

    @Test
    public void aWeighedItemWithNoWeightFromTheScaleGetsTheAppsMessage() {
        AccuPOS a = open("Retail2", "1234", "Till1");
        scan(APPLES);
        AppHost.await("the scale's answer", () -> String.valueOf(ShadowToast.getTextOfLatestToast())
                .contains(a.getLiteral("No Data Received from Scale")));
    }

    @Test
    public void theCardReaderIsWatchedButNoCardComes() {
        AccuPOS a = open("Retail2", "1234", "Till2");
        scan(T_SHIRT);
        await("Logo T-shirt");
        settle();
        DalStandIn.Mag reader = (DalStandIn.Mag) DalStandIn.get().getMag();
        int polls = reader.getPolls();
        AppHost.await("the app to ask the reader for a card again", () -> reader.getPolls() > polls + 5);
        assertTrue(a.currentOrder.tenderings == null || a.currentOrder.tenderings.isEmpty());
        assertEquals(1, a.currentOrder.lineItems.size());
        assertTrue(AppHost.shows(screen(), "Logo T-shirt"));
    }
}
