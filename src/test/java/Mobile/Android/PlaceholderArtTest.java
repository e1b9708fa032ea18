/*
 * Reads the source text of GraphicsProviderWhite, pulls out every drawable name it assigns or
 * passes to getImage, and checks each one is a field of the generated R.drawable class.
 */
package Mobile.Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;

/** The drawables GraphicsProviderWhite looks up by name: one it cannot find shows as a blank white tile. */
public class PlaceholderArtTest {

    @Test
    public void everyNameTheWhiteProviderMapsHasADrawable() throws Exception {
        String source = Files.readString(Paths.get("src/main/java/Mobile/Android/GraphicsProviderWhite.java"));
        // Group 1 captures names assigned to resourceName or imageName, and group 2 captures names
        // passed to getImage; each match fills exactly one of them.
        Matcher name = Pattern.compile("(?:resourceName|imageName) = \"(\\w+)\"|getImage\\(\"(\\w+)\"\\)").matcher(source);
        Set<String> named = new TreeSet<>(), missing = new TreeSet<>();
        while (name.find()) {
            String n = name.group(1) != null ? name.group(1) : name.group(2);
            named.add(n);
            try {
                Mobile.POS.R.drawable.class.getField(n);
            } catch (NoSuchFieldException e) {
                missing.add(n);
            }
        }
        // Requiring over 100 names means a pattern that matches nothing cannot pass with an empty
        // missing set.
        assertTrue(named.size() > 100);
        // Comparing whole sets makes a failure list every missing name in sorted order.
        assertEquals(new TreeSet<String>(), missing);
    }
}
