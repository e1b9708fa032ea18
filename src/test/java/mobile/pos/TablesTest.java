package mobile.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Tables on the food station: the room map and the list, orders saved to a table, firing and reprinting tickets. */
public class TablesTest extends PeopleSteps {

    /** Rings up fries and saves the order to a table of the Main room (the save asks for a table on the room map). */
    void saveToTable(String table) {
        saveToTable(table, null);
    }

    /** As above; a table that has an order already asks whether to add to it, and gets that answer. */
    void saveToTable(String table, String addToIt) {
        AccuPOS a = app.get();
        touchKey("Fries");
        await("French fries");
        settle();
        app = AppHost.tap(app, a.getLiteral("Save (and send)"));
        settle(); // the map knows which tables have orders once their counts are in
        int toasts = ShadowToast.shownToastCount();
        app = AppHost.tap(app, table);
        if (addToIt != null) {
            await(a.getLiteral("Save to Existing Order?"));
            app = AppHost.tap(app, a.getLiteral(addToIt));
        }
        AppHost.await("the order on its table", () -> ShadowToast.shownToastCount() > toasts
                && (a.getLiteral("Order saved to table:") + " Main-" + table).equals(ShadowToast.getTextOfLatestToast()));
        settle();
    }

    /** The room map: Load Order when no order is open. */
    void roomMap() {
        app = AppHost.tap(app, app.get().getLiteral("Load Order"));
        await(app.get().getLiteral("Function:"));
        settle(); // a table takes taps once the map knows its orders
    }

    /** The room map's function key: Load, Fire and Print side by side. */
    View functionKey() {
        return keyAt(229, 745);
    }

    /** How many of a table's orders the server stand-in sent tickets for (the kitchen's printers are the server's). */
    int tickets(String what, String table) {
        int found = 0;
        for (String m : server.messages())
            if (m.startsWith("Kitchen tickets " + what) && m.endsWith("table " + table))
                found++;
        return found;
    }

    @Test
    public void anOrderSavedToATableIsListedAndLoadsAgain() {
        AccuPOS a = open("Food1", "1234", "Till1");
        saveToTable("3");
        assertTrue(AppHost.shows(screen(), a.getLiteral("Load Order")));
        roomMap();
        // the view key: Table, List View, Thumb and Outbound side by side
        touchAt(keyAt(905, 745), 0.375f);
        await("Main-3");
        assertTrue(AppHost.shows(screen(), "Manager"));
        app = AppHost.tap(app, "Main-3");
        AppHost.await("the row's keys", () -> !rowKeys().isEmpty());
        click(rowKeys().get(0)); // Load, Print, Fire, Rush
        await("Table: Main-3");
        await("French fries");
        assertEquals("Main-3", a.currentOrder.table);
    }

    @Test
    public void theListsFireKeyReadsFireWhenPressed() {
        open("Food1", "1234", "Till1");
        saveToTable("1");
        roomMap();
        touchAt(keyAt(905, 745), 0.375f); // List View
        await("Main-1");
        app = AppHost.tap(app, "Main-1");
        AppHost.await("the row's keys", () -> !rowKeys().isEmpty());
        Button load = rowKeys().get(0), fire = rowKeys().get(2); // Load, Print, Fire, Rush
        load.setPressed(true);
        fire.setPressed(true);
        Bitmap loadDown = ((BitmapDrawable) load.getBackground().getCurrent()).getBitmap();
        assertFalse("the pressed Fire key reads Load",
                loadDown.sameAs(((BitmapDrawable) fire.getBackground().getCurrent()).getBitmap()));
    }

    @Test
    public void firingATableSendsItsOrderToTheKitchen() {
        AccuPOS a = open("Food1", "1234", "Till1");
        saveToTable("4");
        roomMap();
        touchAt(functionKey(), 0.5f);
        press(AppHost.last(screen(), "4"));
        await(a.getLiteral("Fire next Course?"));
        app = AppHost.tap(app, a.getLiteral("Yes"));
        assertEquals("Firing Course: Mains", ShadowToast.getTextOfLatestToast());
        AppHost.await("the kitchen tickets", () -> tickets("fired", "Main-4") == 1);
    }

    @Test
    public void aTwoCourseOrderFiresItsMainsOnTheNextFire() {
        AccuPOS a = open("Food1", "1234", "Till1");
        touchKey("Starters");
        touchKey("Soup of the day");
        await("Soup of the day");
        settle();
        touchKey("Main");
        saveToTable("2"); // the save fires the first course only
        AppHost.await("the starters fired", () -> tickets("fired: course Starters (Soup of the day)", "Main-2") == 1);
        roomMap();
        touchAt(functionKey(), 0.5f);
        press(AppHost.last(screen(), "2"));
        await(a.getLiteral("Fire next Course?"));
        app = AppHost.tap(app, a.getLiteral("Yes"));
        AppHost.await("the mains fired", () -> tickets("fired: course Mains (French fries)", "Main-2") == 1);
        touchAt(functionKey(), 0.5f);
        press(AppHost.last(screen(), "2"));
        AppHost.await("nothing left", () -> a.getLiteral("All Courses have been Fired").equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reprintingATablesTicketsAsksFirst() {
        AccuPOS a = open("Food1", "1234", "Till2");
        saveToTable("5");
        roomMap();
        TextView table = AppHost.last(screen(), "5");
        app = AppHost.act(app, table::performLongClick);
        await(a.getLiteral("Do you want to reprint remote tickets?"));
        app = AppHost.tap(app, a.getLiteral("Yes"));
        AppHost.await("the kitchen tickets", () -> tickets("reprinted", "Main-5") == 1);
    }

    @Test
    public void aTableWithTwoOrdersReprintsNoneAndFiresAll() {
        AccuPOS a = open("Food1", "1234", "Bar");
        saveToTable("6");
        saveToTable("6", "No"); // not added to the order there: a second order
        roomMap();
        TextView table = AppHost.last(screen(), "6");
        app = AppHost.act(app, table::performLongClick);
        await(a.getLiteral("There are multiple orders on this table. Please select individual orders to reprint tickets."));
        app = AppHost.tap(app, a.getLiteral("OK"));
        assertEquals(0, tickets("reprinted", "Main-6"));

        // firing it picks from its orders (courses are in use), or Fire All
        touchAt(functionKey(), 0.5f);
        press(AppHost.last(screen(), "6"));
        await("Next: Mains");
        int orders = 0;
        for (TextView t : all(TextView.class))
            orders += t.getText().toString().equals("Main-6") ? 1 : 0;
        assertEquals(2, orders);
        touchAt(keyAt(639, 750), 0.5f); // Fire All
        AppHost.await("both orders fired", () -> tickets("fired", "Main-6") == 2);
    }
}
