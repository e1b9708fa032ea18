package com.weltevan.absemv.absemv_engine.PAX.card_detector;

import com.pax.dal.entity.EReaderType;

/**
 * Outcome of one card detection: how it ended, which reader it came from and, for a swipe, the
 * track 2 data. Fields the detector did not set stay null.
 */
public class Detect_Card_Result {

    public enum ERetCode {
        OK,
        INIT_FAILED,
        ERR_OTHER,
        CANCELLED,
        TIMEOUT,
        MULTIPLE_CARDS,
        FALLBACK,
        NON_CREDIT_CARD_SWIPED,
    }

    private ERetCode retCode;
    private EReaderType readType;
    private String track2;

    public ERetCode getRetCode() {
        return retCode;
    }

    public void setRetCode(ERetCode retCode) {
        this.retCode = retCode;
    }

    public EReaderType getReadType() {
        return readType;
    }

    public void setReadType(EReaderType readType) {
        this.readType = readType;
    }

    public String getTrack2() {
        return track2;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }
}
