/*
 * Holds the session id, integer status, type string and message shared by commerce events, and
 * writes them to a Parcel in a fixed order that the Parcel constructor reads back. The setters are
 * package-private, so only code in this package can change a status after construction, and
 * setSessionId rejects null or empty ids.
 */
package com.solralio.commerce;

import android.os.Parcel;
import android.os.Parcelable;

public class Status implements Parcelable{

    public static final String STATUS_SUCCESS = "SUCCESS";
    public static final String STATUS_ERROR = "ERROR";
    private String mSessionId;
    private String mType;
    private String mMessage;
    private int mStatus;

    /**
     * Field order must match writeToParcel exactly: type, session id, status, message.
     */
    protected Status(Parcel in) {
        this.mType = in.readString();
        this.mSessionId = in.readString();
        this.mStatus = in.readInt();
        this.mMessage = in.readString();
    }

	/**
	 * Leaves every field at its default: null strings and status 0.
	 */
	protected Status() {
        super();
    }

    protected Status(String sessionId, int status,
            String statusType, String message) {
        super();
        this.mSessionId = sessionId;
        this.mStatus = status;
        this.mType = statusType;
        this.mMessage = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getType() {
        return mType;
    }

    void setMessage(String message) {
        this.mMessage = message;
    }

    void setSessionId(String sessionId) {
        if (sessionId == null || sessionId.length() == 0) {
            throw new IllegalArgumentException(
                    "Session ID cannot be set to null or empty.");
        }
        this.mSessionId = sessionId;
    }

    void setStatus(int status) {
        this.mStatus = status;
    }

    void setType(String type) {
        this.mType = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Type is written first, which CommerceEvent's creator relies on to peek at it before
        // choosing a subtype.
        dest.writeString(mType);
        dest.writeString(mSessionId);
        dest.writeInt(mStatus);
        dest.writeString(mMessage);
    }
    ///
    /// Parcelable implementation
    ///
    public static final Parcelable.Creator<Status> CREATOR
            = new Parcelable.Creator<Status>() {
                @Override
                public Status createFromParcel(Parcel in) {
                    return new Status(in);
                }

                @Override
                public Status[] newArray(int size) {
                    return new Status[size];
                }
            };

}
