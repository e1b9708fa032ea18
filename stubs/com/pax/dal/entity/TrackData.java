// Stand-in for the PAX DAL class com.pax.dal.entity.TrackData (tracks of a swiped card); members called by the project only.
package com.pax.dal.entity;

public class TrackData {
    private String track1;
    private String track2;

    public TrackData(String track1, String track2) {
        this.track1 = track1;
        this.track2 = track2;
    }

    public String getTrack1() {
        return track1;
    }

    public String getTrack2() {
        return track2;
    }
}
