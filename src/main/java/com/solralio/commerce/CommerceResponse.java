package com.solralio.commerce;

import android.os.Parcel;
import android.os.Parcelable;

import com.solralio.utilities.BaseParcel;

/**
 * Base class for commerce responses. This class provides member variables associated with all
 * responses as well as inherits from BaseParcel to provide facility for communication
 * between processes.
 */
public class CommerceResponse extends BaseParcel implements Parcelable {
    /**
     * The session id of the commerce request associated with this response.
     */
    private String mSessionId;
    /**
     * The identifier of the returned response. The type is a family of response.
     */
    private String mType;

    public String getSessionId() {
        return mSessionId;
    }

    public String getType() {
        return mType;
    }

    /**
     * Creates a new commerce response with the supplied params. This constructor must remain protected, it should
     * not be exposed publicly.
     * @param sessionId The session id for the request being responded to
     * @param type The type for the response being sent. The types are grouped by the request that generates the
     *             response.
     */
    protected CommerceResponse(String sessionId, String type) {
        this.mSessionId = sessionId;
        this.mType = type;
    }

    //region Parcel

    /**
     * Instantiates a commerce response from the given parcel object <code>in</code>
     * @param in The parcel to read the type and session id from; may be null
     */
    public CommerceResponse(Parcel in) {
        super(in);
        // A null parcel yields a response whose type and session id are both null.
        if (in != null) {
            this.mType = in.readString();
            this.mSessionId = in.readString();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The class name goes first, then the type and the session id in the order the Parcel
        // constructor reads them. Any reordering here has to be matched there.
        dest.writeString(this.getClass().getName());
        dest.writeString(mType);
        dest.writeString(mSessionId);
    }

    public static final Parcelable.Creator<CommerceResponse> CREATOR = new ParcelCreator<CommerceResponse>() {
        @Override
        public CommerceResponse[] newArray(int size) {
            return new CommerceResponse[size];
        }

        @Override
        public CommerceResponse createFromParcel(Parcel source) {
            BaseParcel createdObject = super.createFromParcel(source);
            // If the base creator returns null or something that is not a CommerceResponse, the
            // same parcel is read again as a plain CommerceResponse.
            return (createdObject != null && CommerceResponse.class.isInstance(createdObject)) ?
                    (CommerceResponse) createdObject : new CommerceResponse(source);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
    //endregion
}
