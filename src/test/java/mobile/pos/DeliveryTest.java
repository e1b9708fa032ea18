package mobile.pos;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import org.junit.Test;

/** Delivery on the food station: a delivery order, the outbound orders list, drivers and the cash they bring back. */
public class DeliveryTest extends PeopleSteps {
    static final int DINE_IN_TAKE_OUT_DELIVERY = 2005;

    /** The outbound orders list: the room map's view key, whose last quarter is Outbound. */
    void outboundOrders() {
        settle();
        app = AppHost.tap(app, app.get().getLiteral("Load Order"));
        await(app.get().getLiteral("Function:"));
        settle();
        touchAt(keyAt(905, 745), 0.875f);
        AppHost.await("the outbound orders", () -> top() == null); // loading shows a progress dialog
        await(app.get().getLiteral("Customer / Address"));
    }

    @Test
    public void aDeliveryOrderGoesToADriverWhoBringsTheCash() {
        AccuPOS a = open("Food1", "1234", "Till1");
        app = AppHost.tap(app, a.getLiteral("Check"));
        // the order type key: Dine In, Take Out and Delivery side by side; delivery asks for the customer
        touchAt(byId(DINE_IN_TAKE_OUT_DELIVERY), 0.85f);
        AppHost.type((EditText) byId(CustomersTest.SEARCH_TEXT), "lopez");
        click(byId(CustomersTest.SEARCH));
        AppHost.await("the customers found", () -> top() == null && AppHost.shows(screen(), "Maria Lopez"));
        app = AppHost.tap(app, "Maria Lopez");
        click(byId(CustomersTest.SELECT));
        await("77 Oak Avenue");
        app = AppHost.tap(app, a.getLiteral("Confirm"));
        await("Customer: Maria Lopez");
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
        await("77 Oak Avenue");
        assertTrue(AppHost.shows(screen(), "Delivery"));
        touchAt(keyAt(229, 745), 0.5f); // Assign Delivery Orders
        AppHost.await("the delivery orders", () -> top() == null && AppHost.shows(topLayer(), "77 Oak Avenue"));
        app = AppHost.tap(app, "77 Oak Avenue");
        app = AppHost.tap(app, "Dave");
        AppHost.await("the print question", () -> top() instanceof AlertDialog);
        app = AppHost.tap(app, a.getLiteral("No"));
        outboundOrders();
        await("Dave");

        touchAt(keyAt(1049, 745), 0.5f); // Tender Driver Orders
        AppHost.await("the drivers", () -> top() == null && AppHost.shows(topLayer(), "Dave"));
        app = AppHost.tap(app, "Dave");
        AppHost.await("the driver's orders", () -> top() == null && AppHost.shows(topLayer(), "77 Oak Avenue"));
        app = AppHost.tap(app, "77 Oak Avenue");
        Button takeCash = null;
        for (Button b : all(Button.class))
            if (b.getText().toString().startsWith(a.getLiteral("Take Cash") + " - $"))
                takeCash = b;
        click(takeCash);
        // the order is closed and its receipt shows on the printer's preview
        AppHost.await("the receipt", () -> top() instanceof AlertDialog);
        app = AppHost.tap(app, a.getLiteral("OK"));
        outboundOrders();
        assertFalse(AppHost.shows(screen(), "77 Oak Avenue"));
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
