/*
 * Writes an Order with toXml and reads it back the way a server reply is read, checking header
 * fields, line items, tenders, line numbering and the created and invoiced dates.
 */
package QuasaLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Mobile.Android.Utility;
import org.junit.Test;

/** An order written by Order.toXml() and read back the way the app reads a server reply. */
public class OrderXmlTest {

    /**
     * Takes the Order element out of the reply text and parses it with the reply flag set.
     */
    private static Order readReply(String reply) {
        return new Order(Utility.getElement("Order", reply), true);
    }

    @Test
    public void orderWithLinesAndTendersSurvivesTheServerRoundTrip() {
        Order order = new Order("A-17", false);
        order.user = "3";
        order.table = "T4";
        order.guestCount = 2;
        LineItem burger = new LineItem();
        // The line takes its id before the tender does, so the two ids differ.
        burger.id = order.getNextLineNumber();
        burger.itemId = "BURGER";
        burger.itemDescription = "Burger";
        burger.quantity = 2;
        burger.price = 7.5;
        burger.total = 15;
        burger.tax = new Tax();
        order.lineItems = new java.util.Vector();
        order.lineItems.add(burger);
        Tender cash = new Tender("CASH", 20.0);
        cash.id = order.getNextLineNumber();
        order.tenderings = new java.util.ArrayList();
        order.tenderings.add(cash);

        // Wraps the XML in a reply with Status OK, as the server sends it.
        Order back = readReply("<POSServerReply><Status>OK</Status>" + order.toXml() + "</POSServerReply>");

        assertEquals("A-17", back.orderId);
        assertEquals("T4", back.table);
        assertEquals(2, back.guestCount);
        assertEquals(1, back.lineItems.size());
        LineItem line = (LineItem) back.lineItems.get(0);
        assertEquals("BURGER", line.itemId);
        assertEquals(2.0, line.quantity, 0);
        assertEquals(15.0, line.total, 0);
        assertEquals(1, back.tenderings.size());
        Tender tender = (Tender) back.tenderings.get(0);
        assertEquals("CASH", tender.code);
        // The tender keeps its code and amount through the round trip.
        assertEquals(20.0, tender.amount, 0);
        // Next line number continues after the highest line or tender id read back.
        assertTrue(back.getNextLineNumber() > cash.id);
    }

    @Test
    public void missingDateInvoicedStaysUnset() {
        Order order = new Order("B-1", false);
        // The order's own XML is read directly, without the reply wrapper.
        Order back = readReply(order.toXml());
        assertEquals(null, back.dateInvoiced);
        // created survives to the millisecond, while a dateInvoiced that was never set comes back
        // null instead of as some default date.
        assertEquals(order.created.getTime(), back.created.getTime());
    }
}
