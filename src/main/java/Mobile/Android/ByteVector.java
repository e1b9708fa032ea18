package Mobile.Android;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The bytes read from a socket so far; the reply text is UTF-8.
 */
public class ByteVector {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public ByteVector() {
    }

    public void appendBytes(byte[] data) {
        bytes.write(data, 0, data.length);
    }

    public void appendBytes(byte[] data, int length) {
        bytes.write(data, 0, length);
    }

    /**
     * Index of the text in the bytes read so far, or -1.
     */
    public int find(String text) {
        return toString().indexOf(text);
    }

    public byte[] toBytes() {
        return bytes.toByteArray();
    }

    public void clear() {
        bytes.reset();
    }

    @Override
    public String toString() {
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
