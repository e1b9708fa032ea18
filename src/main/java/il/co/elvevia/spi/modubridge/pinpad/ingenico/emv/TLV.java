package il.co.elvevia.spi.modubridge.pinpad.ingenico.emv;

import il.co.elvevia.spi.modubridge.pinpad.ingenico.util.BytesUtil;

/**
 * One BER-TLV data object: a tag given as hex (for example "9F02") and its value bytes.
 */
public class TLV {

    private final String tag;
    private final byte[] value;

    private TLV(String tag, byte[] value) {
        this.tag = tag;
        this.value = value;
    }

    /**
     * A null value is taken as empty.
     */
    public static TLV fromData(String tag, byte[] value) {
        return new TLV(tag, value != null ? value : new byte[0]);
    }

    public String getTag() {
        return tag;
    }

    public byte[] getValue() {
        return value;
    }

    /**
     * The encoded object as upper-case hex: tag, BER length (one byte below 128, else 0x81 or 0x82
     * and the length bytes), value.
     */
    @Override
    public String toString() {
        int len = value.length;
        String length;
        if (len < 0x80) {
            length = String.format("%02X", len);
        } else if (len <= 0xFF) {
            length = String.format("81%02X", len);
        } else {
            length = String.format("82%04X", len);
        }
        return tag.toUpperCase() + length + BytesUtil.bytes2HexString(value);
    }
}
