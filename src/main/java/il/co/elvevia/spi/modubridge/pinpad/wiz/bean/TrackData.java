/*
 * Collects up to three track strings from one card read and wraps each in its parser class. Each
 * setter ignores null or empty input, so an earlier value stays in place and an unset track stays
 * null.
 */
package il.co.elvevia.spi.modubridge.pinpad.wiz.bean;

public class TrackData {
    private Track1 track1 = null;
    private Track2 track2 = null;
    private Track3 track3 =  null;

    public Track1 getTrack1() {
        return track1;
    }

    public void setTrack1(String data) {
        if (data != null && data.length() > 0) {
            track1 = new Track1(data);
        }
    }

    public Track2 getTrack2() {
        return track2;
    }

    public void setTrack2(String data) {
        if (data != null && data.length() > 0) {
            track2 = new Track2(data);
        }
    }

    public Track3 getTrack3() {
        return track3;
    }

    public void setTrack3(String data) {
        if (data != null && data.length() > 0) {
            track3 = new Track3(data);
        }
    }

    @Override
    public String toString() {
        // Each track prints through its own toString, so a Track2 shows as '' and an unset track
        // as 'null'.
        return "TrackData{" +
                "track1='" + track1 + '\'' +
                ", track2='" + track2  + '\'' +
                ", track3='" + track3 + '\'' +
                '}';
    }
}
