package il.co.elvevia.spi.modubridge.pinpad.ingenico.emv;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered list of TLV objects; toString gives them encoded back to back as hex, the form the
 * kernel takes them in.
 */
public class TLVList {

    private final List<TLV> list = new ArrayList<>();

    public void addTLV(TLV tlv) {
        list.add(tlv);
    }

    public void addTLV(String tag, byte[] value) {
        list.add(TLV.fromData(tag, value));
    }

    /**
     * Appends every object of other, in its order.
     */
    public void addTLVList(TLVList other) {
        list.addAll(other.list);
    }

    public int size() {
        return list.size();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (TLV tlv : list) {
            sb.append(tlv.toString());
        }
        return sb.toString();
    }
}
