package mobile.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import QuasaLix.LineItem;
import android.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import java.util.List;
import org.junit.Test;

/** Retail extras on the retail station: serial numbers, sales reps and the open orders' load screen. */
public class RetailExtrasTest extends PeopleSteps {
    /**
     * Keep these all digits: scan maps each character to KEYCODE_0 plus its offset from '0'.
     */
    static final String SPEAKER = "012345678950", T_SHIRT = "012345678905"; // the items' bar codes

    /** The quick bar's load/save key (it acts on the touch). */
    void loadSave(String label) {
        // The answers to the background total requests redraw the order and menu, so settling
        // first keeps the touch from landing on a view about to be replaced.
        settle();
        // The key is found by the app's own wording of the label, not the English key passed in.
        AppHost.touch(AppHost.last(screen(), app.get().getLiteral(label)));
        AppHost.idle();
    }

    @Test
    public void aSerialNumberGoesWithTheItemToTheSavedOrder() {
        AccuPOS a = open("Retail1", "1234", "Till1");
        scan(SPEAKER);
        AppHost.await("the serial number screen", () -> AppHost.shows(screen(), "Bluetooth speaker") && top() != null);
        for (String digit : new String[] {"4", "2", "4", "2"})
            app = AppHost.tap(app, digit);
        click(byId(AppHost.ACCEPT_KEY_ID));
        AppHost.await("the line", () -> top() == null && AppHost.shows(screen(), "Bluetooth speaker"));
        assertEquals("4242", ((LineItem) a.currentOrder.lineItems.get(0)).serialNumber);

        // saved under a name, then listed on the load screen and loaded back from the server
        loadSave("Save Order");
        AppHost.await("the order id screen", () -> AppHost.shows(screen(), a.getLiteral("Order ID")));
        AppHost.type(all(EditText.class).get(0), "Serial");
        click(all(Button.class).get(0));
        // Saving clears the current order, so a null order with no dialog means the save went
        // through.
        AppHost.await("the saved order", () -> a.currentOrder == null && top() == null);
        loadSave("Load Order");
        // The open orders list is a full-screen layer in the activity's content view, not a
        // dialog, so it is searched with topLayer rather than screen.
        AppHost.await("the open orders", () -> top() == null && AppHost.shows(topLayer(), "Serial"));
        assertTrue(AppHost.shows(topLayer(), "Manager"));
        app = AppHost.tap(app, "Serial");
        // The row keys appear only once a row is selected.
        AppHost.await("the row's keys", () -> !rowKeys().isEmpty());
        click(rowKeys().get(0)); // Load, Print, Pick Up
        await("Bluetooth speaker");
        // The loaded order comes back from the server with its saved name as its id and the serial
        // still on its line.
        assertEquals("Serial", a.currentOrder.orderId);
        assertEquals("4242", ((LineItem) a.currentOrder.lineItems.get(0)).serialNumber);
    }

    @Test
    public void theScanLineAndTheQuickBarOpenTheCameraScanner() {
        AccuPOS a = open("Retail1", "1234", "Till1");
        touchKey("T-shirt");
        await("Logo T-shirt");
        // Settled before the scan line is looked up, so a redraw can't replace the field after it
        // is found.
        settle();
        // The scan line is the first text field on the order screen.
        EditText scanLine = all(EditText.class).get(0);
        touchAt(scanLine, 0.99f); // the field's right end is its Scan key
        AppHost.await("the scanner", () -> top() != null && AppHost.shows(screen(), a.getLiteral("Stop Scan")));
        tap(a.getLiteral("Stop Scan"));
        // Stopping the scanner leaves the order as it was, with its line still showing.
        AppHost.await("the order", () -> orderScreen(a) && AppHost.shows(screen(), "Logo T-shirt"));
        AppHost.touch(AppHost.last(screen(), "Camera Scan"));
        AppHost.await("the scanner", () -> top() != null && AppHost.shows(screen(), a.getLiteral("Stop Scan")));
        tap(a.getLiteral("Stop Scan"));
        AppHost.await("the order", () -> orderScreen(a) && AppHost.shows(screen(), "Logo T-shirt"));
    }

    @Test
    public void theSalesRepPickedAtClosingIsOnTheSaleAndItsReceiptHasNoGratuity() {
        AccuPOS a = open("Retail1", "2222", "Till2");
        scan(T_SHIRT);
        await("Logo T-shirt");
        settle();
        app = AppHost.tap(app, a.getLiteral("Take Cash"));
        click(byId(AppHost.ACCEPT_KEY_ID));
        // Closing the sale asks for a sales rep before the receipt options.
        await(a.getLiteral("Select Sales Rep"));
        // The number is kept now because the closed order may no longer be current once the
        // receipt is printed.
        int number = a.currentOrder.orderNumber;
        app = AppHost.tap(app, "Anna");
        AppHost.await("the receipt options", () -> a.receiptOptionsScreen.isShowing());
        List<Button> options = all(Button.class);
        click(options.get(options.size() - 1)); // print
        // String.valueOf turns a missing reply into "null", so the wait keeps polling instead of
        // failing until the format request for this order is answered.
        AppHost.await("the receipt", () -> String.valueOf(server.lastReply("InvoiceFormatOrder")).contains("<OrderNumber>" + number + "<"));
        // The order the server stored carries the rep picked at closing as its user.
        assertTrue(server.order(number).contains("<User>Anna</User>"));
        // the shop's auto gratuity is for food-service parties: a retail sale's receipt has none
        String receipt = server.lastReply("InvoiceFormatOrder");
        assertFalse(receipt, receipt.contains(">Gratuity</Field>"));
        assertTrue(receipt, receipt.contains(">16.24</Field>")); // 15.00 with its tax (0.94 + 0.30)
    }

    @Test
    public void changingTheSalesRepNeedsTheRight() {
        AccuPOS a = open("Retail1", "2222", "Bar");
        scan(T_SHIRT);
        await("Logo T-shirt");
        settle();
        AppHost.touch(AppHost.last(screen(), "Sales Rep"));
        // The refusal comes as an AlertDialog over the order.
        AppHost.await("the app's answer", () -> top() instanceof AlertDialog);
        assertTrue(AppHost.shows(screen(), a.getLiteral("You do not have access to Change Sales Rep for this order")));
        // The order keeps the user it was rung up under.
        assertEquals("Ben", a.currentOrder.user);
    }
}
