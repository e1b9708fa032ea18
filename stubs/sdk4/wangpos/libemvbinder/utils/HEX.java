// Stand-in for the wangpos SDK4 hex helper (sdk4.wangpos.libemvbinder.utils.HEX).
package sdk4.wangpos.libemvbinder.utils;

/**
 * Hex text to bytes and back; output is upper case.
 */
public class HEX {

    public static String bytesToHex(byte[] data) {
        return ByteUtil.bytes2HexString(data);
    }

    public static byte[] hexToBytes(String hex) {
        return ByteUtil.hexString2Bytes(hex);
    }
}
