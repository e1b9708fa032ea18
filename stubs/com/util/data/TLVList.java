// Stand-in for the com.util.data TLV list of the nymph SDK (landi pin pad path).
package com.util.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered tag and value pairs; tags are hex text.
 */
public class TLVList {
    private final List<Object[]> entries = new ArrayList<>();

    public void addTLV(String tag, byte[] value) {
        entries.add(new Object[]{tag, value});
    }

    public void addTLVList(TLVList other) {
        entries.addAll(other.entries);
    }
}
