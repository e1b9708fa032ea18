package il.co.elvevia.spi.modubridge.pinpad.selderix.utils;

/**
 * One decoded TLV entry as TLVTools.unpack fills it: tag and value as hex text, and the value
 * length in bytes.
 */
public class TLV {
    private String tag;
    private int len;
    private String value;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
