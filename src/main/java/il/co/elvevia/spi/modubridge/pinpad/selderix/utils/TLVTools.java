/*
 * Parses and builds BER-TLV data held as uppercase hex strings. unpack walks the whole buffer and
 * adds each complete element to the shared tlvList, which it clears first, so each call replaces
 * the previous result. TLV_Find walks the data the same way but returns only the value of the
 * first element with a matching tag. Both parsers accept a tag of one byte, or of several bytes
 * when the low five bits of the first byte are all set, and a length in short or long form, and
 * they stop quietly at the first truncated or oversized element. New_TLV encodes a single element.
 */
package il.co.elvevia.spi.modubridge.pinpad.selderix.utils;

import java.util.ArrayList;
import java.util.List;

public class TLVTools {
    private static char[] HEX_VOCABLE = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Filled by unpack and returned by reference, so a later unpack on the same instance clears
     * and refills the list that an earlier caller still holds.
     */
    public List<TLV> tlvList = new ArrayList<>();

    public List<TLV> unpack(String TLV){
        int tagLen = 0;

        int tlvLen = 0;
        tlvList.clear();

        // TLV is also reassigned to its uppercased form so that the tag substrings below come out
        // uppercase; byte i of the buffer corresponds to characters 2i and 2i+1 of the text.
        byte[] TLVBuf = hexStrToBytes(TLV.toUpperCase());
        TLV = TLV.toUpperCase();
        int TLVPos = 0;

        while( TLVPos < TLVBuf.length )
        {
            TLV TLVentry = new TLV();
            // If the low five bits are all set, the tag is multi-byte: for 9F 26, 0x9F & 0x1F is
            // 0x1F, and the tag ends at 0x26 because its high bit is clear.
            if( (TLVBuf[TLVPos] & (byte)0x1F) == 0x1F )
            {
                // multi-byte tag: subsequent bytes follow while the high bit is set
                TLVPos++;
                tagLen = 1;
                while( true )
                {
                    if( TLVPos >= TLVBuf.length )
                        return tlvList;
                    tagLen++;
                    if( (TLVBuf[TLVPos++] & (byte)0x80) == 0 )
                        break;
                }
            }
            else
            {
                TLVPos++;
                tagLen = 1;
            }
            // The tag text is the last tagLen bytes before TLVPos, which is characters
            // 2*(TLVPos-tagLen) up to 2*TLVPos; for 9F26 at the start of the data this yields
            // "9F26".
            TLVentry.setTag( TLV.substring(TLVPos*2 - tagLen*2, TLVPos*2) );
            if( TLVPos >= TLVBuf.length )
                break;
            // The byte is sign-extended, so a long-form byte such as 0x82 becomes negative, but
            // its 0x80 bit still tests as set, while short lengths 0-0x7F stay positive.
            tlvLen = TLVBuf[TLVPos++];

            if( (tlvLen & 0x80) != 0 )
            {
                // tagLen is reused here as the count of length bytes, so 82 01 00 reads two bytes
                // and gives 256; more than four count bytes, or more than remain in the buffer,
                // ends parsing.
                tagLen = tlvLen & 0x7F;
                if( tagLen > 4 || tagLen > TLVBuf.length - TLVPos )
                    break;
                tlvLen = 0;
                while( tagLen-- > 0 )
                    tlvLen = (tlvLen << 8) + (TLVBuf[TLVPos++] & 0xFF);
            }
            // A negative length, which can come from four length bytes, or a value running past
            // the end of the buffer, stops parsing; that element and anything after it are
            // dropped.
            if( tlvLen < 0 || tlvLen > TLVBuf.length - TLVPos )
                break;
            TLVentry.setLen(tlvLen);
            byte[] _value = new byte[tlvLen];
            System.arraycopy( TLVBuf, TLVPos, _value, 0, tlvLen);
            TLVentry.setValue( bytesToHex(_value) );
            TLVPos += tlvLen;
            tlvList.add( TLVentry );
        }
        return  tlvList;
    }

    /**
     * Returns the hex value of the first element whose tag text equals tag, or an empty string
     * when nothing matches or the data ends early; the tag text is taken from the uppercased
     * input, so tag must be uppercase to match.
     */
    public String TLV_Find(String tag, String TLV )
    {
        int tagLen = 0;
        int len = 0;

        byte[] TLVBuf = hexStrToBytes(TLV.toUpperCase());
        TLV = TLV.toUpperCase();
        int  TLVPos = 0;
        while( TLVPos < TLVBuf.length )
        {
            if( (TLVBuf[TLVPos] & (byte)0x1F) == 0x1F )
            {
                // multi-byte tag: subsequent bytes follow while the high bit is set
                TLVPos++;
                tagLen = 1;
                while( true )
                {
                    if( TLVPos >= TLVBuf.length )
                        return "";
                    tagLen++;
                    if( (TLVBuf[TLVPos++] & (byte)0x80) == 0 )
                        break;
                }
            }
            else
            {
                TLVPos++;
                tagLen = 1;
            }
            String _tag = TLV.substring( TLVPos*2 - tagLen*2, TLVPos*2);
            if( TLVPos >= TLVBuf.length )
                break;
            len = TLVBuf[TLVPos++];
            if( (len & 0x80) != 0 )
            {
                tagLen = len & 0x7F;
                if( tagLen > 4 || tagLen > TLVBuf.length - TLVPos )
                    break;
                len = 0;
                while( tagLen-- > 0 )
                    len = (len << 8) + (TLVBuf[TLVPos++] & 0xFF);
            }
            if( len < 0 || len > TLVBuf.length - TLVPos )
                break;
            if( tag.equals(_tag) ) {
                byte[] _value = new byte[len];
                System.arraycopy(TLVBuf, TLVPos, _value, 0, len);
                return bytesToHex(_value);
            }
            // Skips the value of a non-matching element to reach the next tag.
            TLVPos += len;
        }
        return "";
    }

    /**
     * Encodes tag without its leading zero bytes, then a length, then the first TLVLen bytes of
     * TLV, and returns the result as uppercase hex; tag 0x9F02 with 6 bytes gives "9F0206"
     * followed by 12 hex digits.
     */
    public static String New_TLV( int tag, byte[] TLV, int TLVLen )
    {
        int  TLVPos = 0;
        // This is a fixed 1024-byte scratch buffer; the result is copied out below at exactly its
        // tag, length and value size.
        byte[]    TLVBuf = new byte[1024];

        if( ((tag >> 24) & 0x00FF) != 0x00 )
        {
            TLVBuf[TLVPos++] = (byte)((tag >> 24) & 0x00FF);
            TLVBuf[TLVPos++] = (byte)((tag >> 16) & 0x00FF);
            TLVBuf[TLVPos++] = (byte)((tag >>  8) & 0x00FF);
            TLVBuf[TLVPos++] = (byte)(tag & 0x00FF);
        }
        else if( ((tag >> 16) & 0x00FF) != 0x00 )
        {
            TLVBuf[TLVPos++] = (byte)((tag >> 16) & 0x00FF);
            TLVBuf[TLVPos++] = (byte)((tag >>  8) & 0x00FF);
            TLVBuf[TLVPos++] = (byte)(tag & 0x00FF);
        }
        else if( ((tag >>  8) & 0x00FF) != 0x00 )
        {
            TLVBuf[TLVPos++] = (byte)((tag >>  8) & 0x00FF);
            TLVBuf[TLVPos++] = (byte)(tag & 0x00FF);
        }
        else if( (tag & 0x00FF) != 0x00 )
            TLVBuf[TLVPos++] = (byte)(tag & 0x00FF);
        // A length of 256 or more is written as 82 plus two bytes, so 300 becomes 82 01 2C;
        // 128-255 is written as 81 plus one byte, and anything smaller as a single byte.
        if( TLVLen >= 0x100 )
        {
            TLVBuf[TLVPos++] = (byte)0x82;
            TLVBuf[TLVPos++] = (byte)(TLVLen/256);
            TLVBuf[TLVPos++] = (byte)(TLVLen%256);
        }
        else if( TLVLen >= 0x80 && TLVLen < 0x100 )
        {
            TLVBuf[TLVPos++] = (byte)0x81;
            TLVBuf[TLVPos++] = (byte)TLVLen;
        }
        else
            TLVBuf[ TLVPos++] = (byte)TLVLen;

        System.arraycopy( TLV, 0, TLVBuf, TLVPos, TLVLen);
        byte[] valueBuf = new byte[TLVLen + TLVPos];
        System.arraycopy( TLVBuf, 0, valueBuf, 0, TLVPos + TLVLen);
        return bytesToHex(valueBuf);
    }

    /**
     * Packs each pair of characters into one byte, high nibble first. Returns null for null or
     * empty input and ignores a trailing odd character. Expects uppercase hex, because toByte
     * recognises only 0-9 and A-F.
     */
    public byte[] hexStrToBytes(String s) {
        byte[] bytes;
        if(s==null||"".equals(s)){
            return null;
        }else{
            bytes=new byte[s.length()/2];
            char[] achar=s.toCharArray();
            int j = 0;
            for(int i=0;i<bytes.length;i++){
                j = i * 2;
                bytes[i]=(byte) (toByte(achar[j])<< 4 | toByte(achar[j + 1]));
            }
            return bytes;
        }
    }

    public static byte toByte(char c) {
        // indexOf gives the digit's value, 0-15, or -1 for any other character.
        byte b=(byte) "0123456789ABCDEF".indexOf(c);
        return b;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder buf = new StringBuilder();
        for (int j = 0; j < bytes.length; j++) {
            // Masking after the shift removes sign-extension bits, so byte 0xF0 gives index 15
            // rather than a negative index.
            buf.append(HEX_VOCABLE[(bytes[j] >> 4) & 0x0f]);
            buf.append(HEX_VOCABLE[bytes[j] & 0x0f]);
        }
        return buf.toString();
    }
}
