/*
 * Pins down how Utility reads a server reply by element name: single values as text, int, boolean
 * and double, lists of repeated elements in order, and module attributes split out into one table
 * per entry.
 */
package Mobile.Android;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;
import java.util.Vector;
import org.junit.Test;

/** The indexOf-based reply parsing the app relies on for every server answer. */
public class UtilityTest {

    @Test
    public void elementsOfAReplyAreReadByName() {
        // The Amount value carries a currency sign and a thousands comma, and getDoubleElement
        // still reads 1234.5.
        String reply = "<POSServerReply><Status>OK</Status><Version>2026.1</Version><Count>12</Count>"
                + "<Flag>TRUE</Flag><Amount>$1,234.50</Amount></POSServerReply>";
        assertEquals("OK", Utility.getElement("Status", reply));
        assertEquals(12, Utility.getIntElement("Count", reply));
        assertEquals(true, Utility.getBooleanElement("Flag", reply));
        assertEquals(1234.5, Utility.getDoubleElement("Amount", reply), 0);
        // An absent element reads as the empty string, and as 0 through getIntElement.
        assertEquals("", Utility.getElement("Missing", reply));
        assertEquals(0, Utility.getIntElement("Missing", reply));
    }

    @Test
    public void listsAreReadInOrderAndMatchByPrefix() {
        String reply = "<POSServerReply><Status>OK</Status><Data><TenderCode>CASH</TenderCode>"
                + "<TenderCode>CHECK</TenderCode></Data></POSServerReply>";
        // Reads in two steps: first the body of Data, then each TenderCode inside it.
        Vector codes = Utility.getElementList("TenderCode", Utility.getElement("Data", reply));
        assertEquals(2, codes.size());
        assertEquals("CASH", codes.get(0));
        assertEquals("CHECK", codes.get(1));
        // A wrapper whose name starts with the element's name swallows the first entry.
        Vector wrapped = Utility.getElementList("TenderCode", "<TenderCodes><TenderCode>CASH</TenderCode></TenderCodes>");
        assertEquals("<TenderCode>CASH", wrapped.get(0));
    }

    @Test
    public void moduleAttributesAreSplitIntoOneTablePerEntry() {
        String config = "<Data><Module Name=Printer Type=ESCPOS>OrderPrinter</Module>"
                + "<Module Port=9100>LoginScreenGP</Module></Data>";
        Vector params = new Vector();
        // This overload also fills params with one Hashtable of unquoted attribute values per
        // entry, at the same index as the entry's name.
        Vector names = Utility.getElementList("Module", config, params);
        assertEquals(2, names.size());
        assertEquals("OrderPrinter", names.get(0));
        assertEquals("ESCPOS", ((Hashtable) params.get(0)).get("Type"));
        assertEquals("9100", ((Hashtable) params.get(1)).get("Port"));
    }
}
