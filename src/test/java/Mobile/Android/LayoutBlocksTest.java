package Mobile.Android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The two edits the order and shift printers make to a printer layout before they print it. */
public class LayoutBlocksTest {

    @Test
    public void aBlockIsCutOutWithItsAttributesAndDataTagsAreFilledEverywhere() {
        String heading = "<Title>Receipt</Title><ServerBlock Top=40 Height=20><Field>{ServerLabel}: {Server}</Field>"
                + "</ServerBlock><Field>{ServerLabel} copy</Field><ServerBlock>second</ServerBlock>";

        // Retail without sales reps: the first server block goes, attributes and all.
        assertEquals("<Title>Receipt</Title><Field>{ServerLabel} copy</Field><ServerBlock>second</ServerBlock>",
                Utility.replaceXmlBlock(heading, "ServerBlock", ""));
        assertEquals(heading, Utility.replaceXmlBlock(heading, "CallNumberBlock", ""));

        // Food service: every label is filled in, not just the first.
        assertEquals("<Title>Receipt</Title><ServerBlock Top=40 Height=20><Field>Server: {Server}</Field>"
                        + "</ServerBlock><Field>Server copy</Field><ServerBlock>second</ServerBlock>",
                Utility.replaceDataTag(heading, "ServerLabel", "Server"));
        assertEquals("no tags", Utility.replaceDataTag("no tags", "WeightType", "lb"));
    }
}
