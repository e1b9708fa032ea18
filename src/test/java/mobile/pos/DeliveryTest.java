package mobile.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import java.time.Duration;
import org.junit.Test;

/** Delivery on the food station: a delivery order, the outbound orders list, drivers and the cash they bring back. */
public class DeliveryTest extends PeopleSteps {
    static final int DINE_IN_TAKE_OUT_DELIVERY = 2005;

    /** The outbound orders list: the room map's view key, whose last quarter is Outbound. */
    void outboundOrders() {
        settle();
        app = AppHost.tap(app, app.get().getLiteral("Load Order"));
        await(app.get().getLiteral("Function:"));
        // the room map comes to the front again 50 ms after it shows (POSTableRoomSelectorGP.loadOrder): over the list,
        // were the list quicker
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        settle();
        touchAt(keyAt(905, 745), 0.875f);
        AppHost.await("the outbound orders", () -> top() == null); // loading shows a progress dialog
        await(app.get().getLiteral("Customer / Address"));
    }

    @Test
    public void aDeliveryOrderToTheCustomersSecondAddressGoesToADriverWhoBringsTheCash() {
        AccuPOS a = open("Food1", "1234", "Till1");
        app = AppHost.tap(app, a.getLiteral("Check"));
        // the order type key: Dine In, Take Out and Delivery side by side; delivery asks for the customer
        touchAt(byId(DINE_IN_TAKE_OUT_DELIVERY), 0.85f);
        AppHost.type((EditText) byId(CustomersTest.SEARCH_TEXT), "walker");
        click(byId(CustomersTest.SEARCH));
        AppHost.await("the customers found", () -> top() == null && AppHost.shows(screen(), "Alice Walker"));
        app = AppHost.tap(app, "Alice Walker");
        click(byId(CustomersTest.SELECT));
        await("45 Elm Street");
        // the address is edited: the customer's delivery addresses, one picked and attached with the key under them
        app = AppHost.tap(app, a.getLiteral("Edit"));
        app = AppHost.tap(app, "200 Main Street");
        settle();
        click(keyAt(640, 308));
        await("Customer: Alice Walker");
        assertEquals("200 Main Street", a.currentOrder.deliveryAddress.address1);
        settle();
        touchKey("Fries");
        await("French fries");
        settle();
        // a delivery order is saved under a name, not on a table
        app = AppHost.tap(app, a.getLiteral("Save (and send)"));
        AppHost.await("the order id screen", () -> AppHost.shows(screen(), a.getLiteral("Order ID")));
        click(all(Button.class).get(0));
        await(a.getLiteral("Load Order"));

        outboundOrders();
        await("200 Main Street");
        assertTrue(AppHost.shows(screen(), "Delivery"));
        touchAt(keyAt(229, 745), 0.5f); // Assign Delivery Orders
        AppHost.await("the delivery orders", () -> top() == null && AppHost.shows(topLayer(), "200 Main Street"));
        app = AppHost.tap(app, "200 Main Street");
        app = AppHost.tap(app, "Dave");
        AppHost.await("the print question", () -> top() instanceof AlertDialog);
        app = AppHost.tap(app, a.getLiteral("No"));
        outboundOrders();
        await("Dave");

        touchAt(keyAt(1049, 745), 0.5f); // Tender Driver Orders
        AppHost.await("the drivers", () -> top() == null && AppHost.shows(topLayer(), "Dave"));
        app = AppHost.tap(app, "Dave");
        AppHost.await("the driver's orders", () -> top() == null && AppHost.shows(topLayer(), "200 Main Street"));
        app = AppHost.tap(app, "200 Main Street");
        Button takeCash = null;
        for (Button b : all(Button.class))
            if (b.getText().toString().startsWith(a.getLiteral("Take Cash") + " - $"))
                takeCash = b;
        click(takeCash);
        // the order is closed and its receipt shows on the printer's preview
        AppHost.await("the receipt", () -> top() instanceof AlertDialog);
        app = AppHost.tap(app, a.getLiteral("OK"));
        outboundOrders();
        assertFalse(AppHost.shows(screen(), "200 Main Street"));
    }

    @Test
    public void aTakeOutOrderIsOutboundButNotForADriver() {
        AccuPOS a = open("Food1", "1234", "Till2");
        app = AppHost.tap(app, a.getLiteral("Check"));
        touchAt(byId(DINE_IN_TAKE_OUT_DELIVERY), 0.5f);
        assertTrue(a.currentOrder.carryOut);
        settle();
        app = AppHost.tap(app, a.getLiteral("Menu"));
        touchKey("Fries");
        await("French fries");
        settle();
        app = AppHost.tap(app, a.getLiteral("Save (and send)"));
        AppHost.await("the order id screen", () -> AppHost.shows(screen(), a.getLiteral("Order ID")));
        AppHost.type(all(EditText.class).get(0), "Kim");
        click(all(Button.class).get(0));
        await(a.getLiteral("Load Order"));

        outboundOrders();
        await("Kim");
        assertTrue(AppHost.shows(topLayer(), "CarryOut"));
        touchAt(keyAt(229, 745), 0.5f); // Assign Delivery Orders: delivery orders only
        AppHost.await("the drivers", () -> top() == null && AppHost.shows(topLayer(), "Dave"));
        assertFalse(AppHost.shows(topLayer(), "Kim"));
    }
}
