package Mobile.Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import QuasaLix.Tender;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import org.junit.Test;

/** The cash rounding tenderAdded applies when a station config names a change rounder. */
public class ChangeRounderTest {

    private static Tender tender(String code, String type, double amount, String origin) {
        Tender t = new Tender(code, amount);
        t.type = type;
        t.origin = origin;
        return t;
    }

    @Test
    public void canadianRoundsDueAndChangeToTheNearestFiveCents() {
        ChangeRounder r = new CanadianChangeRounder();   // also what USChangeRounder builds
        assertEquals(1.20, r.roundChange(1.22), 1e-9);
        assertEquals(1.25, r.roundChange(1.23), 1e-9);
        assertEquals(1.25, r.roundChange(1.27), 1e-9);
        assertEquals(1.30, r.roundChange(1.28), 1e-9);
        // Change is a negative balance: -3.47 owed back becomes -3.45 (the app books -0.02 as rounding).
        assertEquals(-3.45, r.roundChange(-3.47), 1e-9);
        assertEquals(-1.25, r.getRoundedAmount(-1.23), 1e-9);
        // Below 3.4 cents, overpaid included, the order counts as settled.
        assertTrue(r.isZeroBalance(0.03));
        assertTrue(r.isZeroBalance(-2.00));
        assertFalse(r.isZeroBalance(0.04));
    }

    @Test
    public void onlyCashTendersAreRoundedAndPreTipOnesAreLeftAlone() {
        ArrayList<Tender> tenders = new ArrayList<>();
        tenders.add(tender("CASH", "P", 10.03, ""));
        tenders.add(tender("CASH2", "$", 4.98, ""));
        tenders.add(tender("VISA", "V", 12.03, ""));
        tenders.add(tender("CASH", "P", 5.02, "PreTip"));

        new CanadianChangeRounder().roundCashTenders(tenders);

        assertEquals(10.05, tenders.get(0).amount, 1e-9);
        assertEquals(5.00, tenders.get(1).amount, 1e-9);
        assertEquals(12.03, tenders.get(2).amount, 1e-9);
        assertEquals(5.02, tenders.get(3).amount, 1e-9);
    }

    @Test
    public void israeliRoundsToTenthsOrDownToWholeUnitsAsTheModuleSays() {
        ILChangeRounder tenths = new ILChangeRounder();
        tenths.initialize(null);
        assertEquals(3.5, tenths.roundChange(3.47), 1e-9);
        assertEquals(3.4, tenths.roundChange(3.44), 1e-9);
        assertTrue(tenths.isZeroBalance(0.06));
        assertFalse(tenths.isZeroBalance(0.07));

        // The station config carries the mode as a module attribute, read the way the app reads it.
        Vector params = new Vector();
        Utility.getElementList("Module", "<Module RoundDown=true>ILChangeRounder</Module>", params);
        ILChangeRounder down = new ILChangeRounder();
        down.initialize((Hashtable) params.get(0));
        assertTrue(down.isRoundDown());
        assertEquals(3.0, down.roundChange(3.97), 1e-9);
        assertEquals(-3.0, down.getRoundedAmount(-3.47), 1e-9);  // refunds round toward zero too
        assertTrue(down.isZeroBalance(0.5));
        assertFalse(down.isZeroBalance(1.0));
    }
}
