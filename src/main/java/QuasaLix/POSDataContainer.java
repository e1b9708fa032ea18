package QuasaLix;

import java.util.Vector;

/**
 * An ordered list of model objects (tender codes, choice groups) loaded from the server. Callers
 * read it by index and cast what they get.
 */
public class POSDataContainer extends Vector<Object> {

    public POSDataContainer() {
        super();
    }
}
