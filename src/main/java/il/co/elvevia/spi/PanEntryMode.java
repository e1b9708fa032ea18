/*
 * Lists PAN entry modes with sparse int codes and finds a mode by its code through a map filled
 * once from values().
 */
package il.co.elvevia.spi;

import java.util.HashMap;
import java.util.Map;

public enum PanEntryMode {
    PEM_Magnetic                   (0),
    PEM_Magnetic_Contactless       (4),
    PEM_EMV_Contactless            (5),
    PEM_Mobile_Magnetic_Contactless(6),
    PEM_EMV_Mobile_Contactless     (7),
    PEM_PhoneNumber                (10),
    PEM_RFU                        (11),
    PEM_EMV_Contact                (40),
    PEM_Phone                      (50),
    PEM_Signeture_Only             (51),
    PEM_Internet                   (52),
    PEM_Fallback                   (80),
    PEM_Empty_Candidate_List       (81),
    PEM_Empty                      (99);
    
    @SuppressWarnings("serial")
    static Map<Integer, PanEntryMode> map = new HashMap<Integer, PanEntryMode>() {{
        for (PanEntryMode p : PanEntryMode.values())
            put(p.val, p);
    }};

    public final int val;

    PanEntryMode(int val) {
        this.val = val;
    }

    /**
     * Codes are sparse, so only listed values resolve: getByCode(40) gives PEM_EMV_Contact, while
     * getByCode(1) finds no key and returns null.
     */
    public static PanEntryMode getByCode(int code) {
        return map.get(code);
    }
}
