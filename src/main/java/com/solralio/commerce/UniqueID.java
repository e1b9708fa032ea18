package com.solralio.commerce;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Generates increasing unique integer IDs.
 */
public class UniqueID {

    private static final AtomicInteger counter
            = new AtomicInteger(0);

    /**
     * To generate and set Unique IDs
     * @return UniqueID (int)
     */
    public static int getID() {
        // Thread-safe; the first call returns 1, and past Integer.MAX_VALUE it wraps negative.
        return counter.incrementAndGet();
    }

}
