package mobile.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Customers on the food station: search, add and edit, delivery addresses, history and recreating an order. */
public class CustomersTest extends PeopleSteps {
    // The customer screen's keys (CustomerSelectorGP) and fields, which show no text of their own.
    static final int SEARCH_TEXT = 7001, SEARCH = 7002, ADD_NEW = 7005, EDIT = 7007, HISTORY = 7008, SELECT = 7009;
    static final int CODE = 10001, NAME = 10004, PHONE = 10005, EMAIL = 10006;

    /** Opens the customer screen from the Check tab's customer tile. */
    void customerTile() {
        settle();
        app = AppHost.tap(app, app.get().getLiteral("Check"));
        for (Button b : all(Button.class))
            if (b.getText().toString().startsWith(app.get().getLiteral("Customer:")))
                click(b);
    }

    /** Searches the customers for that text and waits for the list to show the customer expected. */
    void search(String text, String expected) {
        AppHost.type((EditText) byId(SEARCH_TEXT), text);
        click(byId(SEARCH));
        AppHost.await("the customers found", () -> top() == null && AppHost.shows(screen(), expected));
    }

    /** The edit form's last key: cancel, then attach (which saves the customer and puts it on the order). */
    Button attachKey() {
        List<Button> keys = all(Button.class);
        return keys.get(keys.size() - 1);
    }

    @Test
    public void aSearchFindsTheCustomerWhoIsThenOnTheOrder() {
        AccuPOS a = open("Food1", "1234", "Till1");
        customerTile();
        search("walker", "Alice Walker");
        assertFalse(AppHost.shows(screen(), "Tom Reed"));
        app = AppHost.tap(app, "Alice Walker");
        click(byId(SELECT));
        await("Customer: Alice Walker");
        assertEquals("C1001", a.currentOrder.customer.code);
    }

    @Test
    public void aNewCustomerIsSavedEditedAndGivenADeliveryAddress() {
        AccuPOS a = open("Food1", "1234", "Till2");
        customerTile();
        click(byId(ADD_NEW));
        AppHost.type((EditText) byId(CODE), "C2001");
        AppHost.type((EditText) byId(NAME), "Zoe Park");
        AppHost.type((EditText) byId(PHONE), "555-0144");
        AppHost.type((EditText) byId(EMAIL), "zoe@example.com");
        click(attachKey());
        await("Customer: Zoe Park");
        assertTrue(server.customer("C2001").contains("<Phone>555-0144</Phone>"));

        customerTile();
        app = AppHost.tap(app, "C2001");
        click(byId(EDIT));
        AppHost.type((EditText) byId(PHONE), "555-0155");
        click(attachKey());
        await("Customer: Zoe Park");
        assertTrue(server.customer("C2001").contains("<Phone>555-0155</Phone>"));

        // the edit form's last page lists the delivery addresses; its heading key adds one
        customerTile();
        app = AppHost.tap(app, "C2001");
        click(byId(EDIT));
        for (int page = 0; page < 3; page++) {
            List<Button> keys = all(Button.class);
            click(keys.get(keys.size() - 3)); // the arrow to the next page, before cancel and attach
        }
        await(a.getLiteral("Delivery Addresses"));
        click(keyAt(1150, 27)); // the heading's add key
        List<EditText> fields = all(EditText.class);
        AppHost.type(fields.get(fields.size() - 6), "Home");
        AppHost.type(fields.get(fields.size() - 4), "5 Birch Road");
        AppHost.type(fields.get(fields.size() - 5), "Springfield");
        click(attachKey());
        AppHost.await("the order screen", () -> orderScreen(a));
        assertEquals("5 Birch Road", a.currentOrder.deliveryAddress.address1);
        String customer = server.customer("C2001");
        assertTrue(customer, customer.contains("<Description>Home</Description><Address1>5 Birch Road</Address1>"));
    }

    @Test
    public void aPastOrderInTheCustomersHistoryIsRecreated() {
        AccuPOS a = open("Food1", "1234", "Till1");
        customerTile();
        search("lopez", "Maria Lopez");
        app = AppHost.tap(app, "Maria Lopez");
        click(byId(SELECT));
        await("Customer: Maria Lopez");
        settle();
        touchKey("Fries");
        await("French fries");
        settle();
        // paid in cash, no receipt
        app = AppHost.tap(app, a.getLiteral("Take Cash"));
        click(byId(AppHost.ACCEPT_KEY_ID));
        AppHost.await("the receipt options", () -> a.receiptOptionsScreen.isShowing());
        List<Button> options = all(Button.class);
        click(options.get(options.size() - 4)); // no receipt, email, email and print, print
        await(a.getLiteral("Load Order"));

        customerTile();
        search("lopez", "Maria Lopez");
        app = AppHost.tap(app, "Maria Lopez");
        click(byId(HISTORY));
        AppHost.await("the customer's history", () -> AppHost.shows(screen(), "Customer History | Maria Lopez"));
        View sale = null;
        for (View v : all(View.class))
            if (v.getClass().getSimpleName().equals("TransactionPanel"))
                sale = v;
        click(sale);
        click(all(Button.class).get(1)); // the history's keys: close, recreate order, print receipt
        AppHost.await("the lines to pick", () -> AppHost.shows(screen(), "French fries"));
        click(all(CheckBox.class).get(0));
        List<Button> keys = all(Button.class);
        click(keys.get(keys.size() - 1));
        await("Customer: Maria Lopez");
        await("French fries");
        assertEquals("FRIES", ((QuasaLix.LineItem) a.currentOrder.lineItems.get(0)).itemId);
        assertEquals("C1003", a.currentOrder.customer.code);
    }

    @Test
    public void aCustomerWithoutACodeOrWithABadEmailIsNotSaved() {
        AccuPOS a = open("Food1", "1234", "Till1");
        customerTile();
        click(byId(ADD_NEW));
        AppHost.type((EditText) byId(NAME), "Nora Blank");
        click(attachKey());
        assertEquals(a.getLiteral("Customer code cannot be blank"), ShadowToast.getTextOfLatestToast());

        AppHost.type((EditText) byId(CODE), "C2009");
        AppHost.type((EditText) byId(EMAIL), "nora@");
        click(attachKey());
        AppHost.await("the app's message", () -> AppHost.shows(screen(), a.getLiteral("Invalid Email Address")));
        assertNull(server.customer("C2009"));
        assertNull(a.currentOrder == null ? null : a.currentOrder.customer);
    }
}
