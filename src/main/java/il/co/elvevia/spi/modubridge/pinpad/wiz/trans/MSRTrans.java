/*
 * Handles a magnetic-stripe swipe. setCardData keeps a copy of the raw reader bytes, and
 * getTransactionData unpacks them into up to three tracks on each call and answers requested keys
 * from them. The raw layout is a four-byte header whose bytes 1 to 3 hold the track 1, 2 and 3
 * lengths, followed by the track bytes back to back. The lifecycle methods do nothing, so data is
 * available only after setCardData.
 */
package il.co.elvevia.spi.modubridge.pinpad.wiz.trans;

import il.co.elvevia.spi.modubridge.pinpad.StartTransactionData;
import il.co.elvevia.spi.modubridge.pinpad.TerminalDecision;
import il.co.elvevia.spi.modubridge.pinpad.wiz.base.BaseTrans;
import il.co.elvevia.spi.modubridge.pinpad.wiz.bean.TrackData;
import il.co.elvevia.spi.modubridge.pinpad.wiz.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import sdk4.wangpos.libemvbinder.utils.ByteUtil;

public class MSRTrans extends BaseTrans implements ITrans {
    private static final String TAG = "MSRTrans";
    /**
     * Copy of the last swipe. It stays null until setCardData runs, and while it is null
     * getTransactionData returns null.
     */
    private byte[] cardData = null;
    /**
     * Returns null for input shorter than 4 bytes or when all three lengths are zero, and header
     * byte 0 is never read. Tracks are cut in order, and a zero-length track does not move the
     * offset. For example, header 00 02 03 00 followed by 5 bytes gives track 1 from bytes 4 and 5
     * and track 2 from bytes 6 to 8.
     */
    public static TrackData unpackTrackData(byte[] data) {
        Logger.log(TAG,"processMSC:" + ByteUtil.bytes2HexString(data));
        int offset = 0;
        if (data.length < 4) {
            Logger.log("read card data error");
            return null;
        }
        byte track1Length = data[offset + 1];
        byte track2Length = data[offset + 2];
        byte track3Length = data[offset + 3];
        boolean tr1Exp= track1Length==0;
        boolean tr2Exp= track2Length==0;
        if (tr1Exp && tr2Exp && track3Length == 0) {
            Logger.log("MSR null");
            return null;
        }
        Logger.log( "track1Len " + track1Length + " track2Len " + track2Length + " track3Len " + track3Length);

        TrackData trackData = new TrackData();
        offset = 4;
        byte[] data2;
        if (track1Length != 0) {
            // offset += track1Length is both the end index of this copy and the new offset, so the
            // next track starts where this one ended.
            data2 = Arrays.copyOfRange(data, offset, offset +=track1Length);
            trackData.setTrack1(ByteUtil.fromBytes(data2));
            Logger.log(TAG,"processMSC|track1=" + ByteUtil.fromBytes(data2));
        }
        if (track2Length != 0) {
            data2 = Arrays.copyOfRange(data, offset, offset +=track2Length);
            trackData.setTrack2(ByteUtil.fromBytes(data2));
            Logger.log(TAG,"processMSC|track2=" + ByteUtil.fromBytes(data2));
        }
        if (track3Length != 0) {
            data2 = Arrays.copyOfRange(data, offset, offset +=track3Length);
            trackData.setTrack3(ByteUtil.fromBytes(data2));
            Logger.log(TAG,"processMSC|track3=" + ByteUtil.fromBytes(data2));
        }
        return trackData;
    }
    @Override
    public int startTrans(StartTransactionData startData) {
        return 0;
    }

    @Override
    public int doTransaction(TerminalDecision td, Map<String, String> keyVal) {
        return 0;
    }

    @Override
    public void cancelTransaction() {

    }

    @Override
    public void endTransaction(Map<String, String> keyVal) {

    }

    @Override
    public ArrayList<String> getTransactionData(ArrayList<String> tlvs) {
        // Returns null rather than an empty list when no swipe is stored or it cannot be unpacked.
        // Otherwise one entry is added per recognised key in request order, and unknown keys add
        // nothing, so indexes match keys only when every key is known.
        if (null == cardData) {
            Logger.log("cardData null");
            return null;
        }
        ArrayList<String> ret = new ArrayList<>();
        TrackData track = unpackTrackData(cardData);
        if (track == null) {
            Logger.log("trackData null");
            return null;
        }
        for (String tlv : tlvs) {
            Logger.log("get Key " + tlv);
            switch (tlv) {
                case "msrTrack1":
                    if (track.getTrack1() != null) {
                        ret.add(track.getTrack1().getData());
                    } else {
                        ret.add("");
                    }
                    break;
                case "msrTrack2":
                    if (track.getTrack2() != null) {
                        ret.add(track.getTrack2().getData());
                    } else {
                        ret.add("");
                    }
                    break;
                case "msrTrack3":
                    if (track.getTrack3() != null) {
                        ret.add(track.getTrack3().getData());
                    } else {
                        ret.add("");
                    }
                    break;
                case "pan":
                    if (track.getTrack2() != null) {
                        // The PAN is the part of track 2 before the first '='. If there is no '=',
                        // the whole track is returned.
                        ret.add(track.getTrack2().getData().split("=")[0]);
                    } else {
                        ret.add("");
                    }
                    break;
                case "9F39":
                    // For a swipe 9F39 is always "02", while ContactlessTrans reports "91" or
                    // "07".
                    ret.add("02");
                    break;
                default:
                    break;
            }
        }
        return ret;
    }

    @Override
    public void setCardData(byte[] cardData) {
        Logger.log("cardData:" + ByteUtil.bytes2HexString(cardData));
        // A clone is stored so later changes to the caller's array cannot alter the kept swipe.
        // cardData must not be null, since clone is called on it.
        this.cardData = cardData.clone();
    }

    @Override
    protected void onAppSelectionRequired(ArrayList<String> aidStrList) {

    }

    @Override
    public void setAppSelectionResult(int selIndex) {

    }

    @Override
    protected void onOnlineAuthorizationRequired() {

    }
}
