package il.co.elvevia.spi.modubridge.pinpad.wiz.bean;

/**
 * Raw track 3 text of a swiped card, kept as read.
 */
public class Track3 {
    private String mData;

    public Track3(String data){
        mData = data;
    }

    public String getData() {
        return mData;
    }

    /**
     * Empty, like Track2's, so the track text does not reach logs through TrackData.toString.
     */
    @Override
    public String toString() {
        return "";
    }
}
