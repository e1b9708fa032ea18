/*
 * Checks data-model rules that the order, tender, delivery and choice handling relies on. Most
 * tests build an Order, write it with toXml, wrap it in a POSServerReply with Status OK, and read
 * it back through Utility.getElement and the Order(String, true) parser, exactly as a server reply
 * is read. The others parse server XML directly, to test line numbering, locale-independent
 * amounts and choice groups.
 */
package QuasaLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Mobile.Android.Utility;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;
import org.junit.Test;

/** Rules of the data model the order, tender, delivery and choice jobs rest on, read the way the app reads replies. */
public class ModelRulesTest {

    /**
     * Pulls the Order element out of the wrapped reply and parses it with the same flag the reply
     * readers pass.
     */
    private static Order roundTrip(Order order) {
        return new Order(Utility.getElement("Order", "<POSServerReply><Status>OK</Status>" + order.toXml()
                + "</POSServerReply>"), true);
    }

    /**
     * Starts each test with empty line and tender lists for the test to fill.
     */
    private static Order emptyOrder() {
        Order order = new Order("C-9", false);
        order.lineItems = new Vector<>();
        order.tenderings = new ArrayList<>();
        return order;
    }

    @Test
    public void aChangeTenderIsStillChangeWhenTheOrderComesBack() {
        // tenderAdded books change as a primary-cash tender flagged isChange with status X; the tips screen
        // finds it again in orders loaded from the server by that flag.
        Order order = emptyOrder();
        Tender cash = new Tender("CASH", 20.0);
        // getNextLineNumber advances on every call, so cash and change get two different
        // consecutive ids.
        cash.id = order.getNextLineNumber();
        Tender change = new Tender("CASH", -3.45);
        change.id = order.getNextLineNumber();
        change.isChange = true;
        change.status = "X";
        // An exact millisecond value, so the check below proves created keeps full precision.
        change.created = 1718000000123L;
        order.tenderings.add(cash);
        order.tenderings.add(change);

        ArrayList<Tender> back = roundTrip(order).tenderings;

        // Only the flagged tender comes back as change; the flag is not set on the plain cash
        // tender.
        assertFalse(back.get(0).isChange);
        assertTrue(back.get(1).isChange);
        assertEquals("X", back.get(1).status);
        assertEquals(-3.45, back.get(1).amount, 0);
        assertEquals(1718000000123L, back.get(1).created);
    }

    @Test
    public void aLineKeepsItsChoicesTaxCompAndChangesThroughTheOrder() {
        Order order = emptyOrder();
        LineItem line = new LineItem();
        line.id = order.getNextLineNumber();
        line.itemId = "BURGER";
        line.total = 19;
        line.newLine = false;
        line.displayOnRemote = true;
        line.compReason = "Staff";
        line.compAmount = 9.5;
        line.tax = new Tax();
        line.tax.taxable = false;
        line.tax.taxAuthorities = new Vector<>();
        line.tax.taxAuthorities.add(new TaxAuthority("STATE", "State", 6.25));
        Choice rare = new Choice();
        rare.text = "Rare";
        rare.display = "Rare";
        // The rare choice has no item code, while the fries choice points to an item.
        rare.itemCode = "";
        Choice fries = new Choice();
        fries.text = "Fries";
        fries.display = "Side fries";
        fries.itemCode = "FRIES";
        line.choices = new Vector();
        line.choices.add(new LineChoice(rare));
        line.choices.add(new LineChoice(fries));
        DataChange qty = new DataChange();
        qty.dateChanged = new Timestamp(1718000000000L);
        qty.fieldChanged = "Quantity";
        qty.changedFrom = "1";
        qty.changedTo = "2";
        line.lineChanges = new Vector();
        line.lineChanges.add(qty);
        order.lineItems.add(line);

        LineItem back = roundTrip(order).lineItems.get(0);

        assertEquals(19.0, back.total, 0);
        assertFalse(back.newLine);
        assertTrue(back.displayOnRemote);
        assertEquals("Staff", back.compReason);
        assertEquals(9.5, back.compAmount, 0);
        assertFalse(back.tax.taxable);
        // The vectors are raw, so entries are cast back to their types.
        assertEquals(6.25, ((TaxAuthority) back.tax.taxAuthorities.get(0)).rate, 0);
        assertEquals(2, back.choices.size());
        LineChoice side = (LineChoice) back.choices.get(1);
        assertEquals("Fries", side.text);
        // Compared after trimming, so padding around the display text does not fail the test.
        assertEquals("Side fries", side.display.trim());
        assertEquals("FRIES", side.itemCode);
        DataChange change = (DataChange) back.lineChanges.get(0);
        assertEquals("Quantity", change.fieldChanged);
        assertEquals("2", change.changedTo);
        assertEquals(1718000000000L, change.dateChanged.getTime());
    }

    @Test
    public void theCustomerAndDeliveryAddressTravelWithTheOrder() {
        Order order = emptyOrder();
        order.delivery = true;
        order.driver = "Dave";
        Customer customer = new Customer();
        customer.code = "C1001";
        customer.last = "Walker";
        customer.phone = "555-0111";
        customer.deliveryAddresses = new Vector();
        for (String place : new String[] {"Home", "Office"}) {
            DeliveryAddress a = new DeliveryAddress();
            // Ids 1 and 2 follow from the list's size before each add.
            a.id = customer.deliveryAddresses.size() + 1;
            a.code = "C1001";
            a.description = place;
            a.address1 = place + " street";
            customer.deliveryAddresses.add(a);
        }
        order.customer = customer;
        // The second address is chosen, so an id of 2 and the Office street read back prove the
        // right address is restored.
        order.deliveryAddress = (DeliveryAddress) customer.deliveryAddresses.get(1);

        Order back = roundTrip(order);

        assertTrue(back.delivery);
        assertEquals("Dave", back.driver);
        assertEquals("C1001", back.customer.code);
        assertEquals("Walker", back.customer.last);
        assertEquals(2, back.customer.deliveryAddresses.size());
        assertEquals("Home", ((DeliveryAddress) back.customer.deliveryAddresses.get(0)).description);
        assertEquals(2, back.deliveryAddress.id);
        assertEquals("Office street", back.deliveryAddress.address1);
    }

    @Test
    public void newLineNumbersSkipServerIdsFrom1000AndStayAboveTheEntryCount() {
        // Line ids 1, 2 and 1500, a tax authority whose id is not a number, and a tender with id
        // 3.
        String reply = "<Order><OrderId>R-1</OrderId><LineItems>"
                + "<LineItem><Id>1</Id><Tax></Tax></LineItem><LineItem><Id>2</Id><Tax></Tax></LineItem>"
                + "<LineItem><Id>1500</Id><Tax></Tax></LineItem></LineItems>"
                + "<TaxAuthorities><TaxAuthority><Id>abc</Id></TaxAuthority></TaxAuthorities>"
                + "<Tendering><Tender><Code>CASH</Code><Id>3</Id></Tender></Tendering></Order>";

        Order order = new Order(reply, true);

        // Highest id under 1000 is 3, but 3 lines + 1 tax authority + 1 tender + 1 = 6 wins.
        assertEquals(6, order.getNextLineNumber());
        // The second call returns 7, so the counter moves on by one after each call.
        assertEquals(7, order.getNextLineNumber());
    }

    @Test
    public void amountsUseAPointWhateverTheDeviceLocale() {
        // The default locale is process-wide, so it is put back in the finally block for the tests
        // that follow.
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMANY);
            // Under the German locale the decimal separator is a comma, yet both the formatter and
            // the reader use a point.
            assertEquals("1234.50", new RegionalDecimalFormat("0.00").format(1234.5));
            assertEquals(1234.5, Utility.getDoubleElement("Amount", "<Amount>1234.50</Amount>"), 0);
            Locale.setDefault(Locale.US);
            // In the US locale the comma is read as a thousands separator and the minus sign is
            // kept.
            assertEquals(-1234.5, Utility.getDoubleElement("Amount", "<Amount>-1,234.50</Amount>"), 0);
            // Text that cannot be read as a number gives 0.0 instead of an exception.
            assertEquals(0.0, Utility.getDoubleElement("Amount", "<Amount>n/a</Amount>"), 0);
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void choiceGroupsFromTheServerAreNamedInUpperCaseAndLabelled() {
        // Two pages: Fries has an empty Display and black buttons, Salad has its own Display and a
        // red color, and Rice has neither element.
        String group = "<ChoiceGroup><Name>Sides</Name>"
                + "<Page><Choice><Id>1</Id><Text>Fries</Text><Display></Display><Item>FRIES</Item><Price>1.50</Price>"
                + "<ButtonColor><Red>0</Red><Green>0</Green><Blue>0</Blue></ButtonColor></Choice>"
                + "<Choice><Id>2</Id><Text>Salad</Text><Display>Side salad</Display>"
                + "<ButtonColor><Red>200</Red><Green>10</Green><Blue>10</Blue></ButtonColor></Choice></Page>"
                + "<Page><Choice><Id>3</Id><Text>Rice</Text></Choice></Page></ChoiceGroup>";

        ChoiceGroup choices = new ChoiceGroup(group);

        // The group name is stored upper-cased, so Sides becomes SIDES.
        assertEquals("SIDES", choices.name);
        // The app finds an item's group with a probe that carries the name as the item gives it.
        ChoiceGroup probe = new ChoiceGroup();
        probe.name = "Sides";
        Vector<ChoiceGroup> loaded = new Vector<>();
        loaded.add(choices);
        // Vector.indexOf uses equals, so finding a probe named Sides at index 0 shows that group
        // equality matches the stored SIDES.
        assertEquals(0, loaded.indexOf(probe));
        Choice fries = (Choice) choices.pages[0].choices.get(0);
        assertEquals("Fries", fries.display);           // no Display: the button shows the text
        assertEquals("FRIES", fries.itemCode);
        assertEquals(1.5, fries.price, 0);
        // A color of 0/0/0 counts as unset and becomes white, so green reads 255.
        assertEquals(255, fries.buttonColor.getGreen()); // black means unset: white
        Choice salad = (Choice) choices.pages[0].choices.get(1);
        assertEquals("Side salad", salad.display);
        assertEquals(200, salad.buttonColor.getRed());
        // A choice with no Display element at all also shows its text.
        assertEquals("Rice", ((Choice) choices.pages[1].choices.get(0)).display);
    }
}
