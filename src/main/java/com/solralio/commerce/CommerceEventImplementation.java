/*
 * Provides a concrete, parcelable commerce event that adds an optional Bundle and a Parcelable
 * payload to the Status fields, and defines integer status codes and NamedInteger error codes.
 * Status values go through setStatus, which fills in a SUCCESS or ERROR type when none is set.
 * Type strings go through setType, which accepts only the known status and session types.
 * Parcelling appends the bundle and the payload after the superclass fields, and the Parcel
 * constructor reads them back in the same order; equality and hashing consider only the bundle and
 * the payload.
 */
package com.solralio.commerce;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.solralio.commerce.payment.NamedInteger;

import java.util.UUID;

public class CommerceEventImplementation     extends CommerceEvent
    implements Parcelable {

    /**
     * Integer status codes; some names repeat String constants inherited from CommerceEvent, so
     * inside this class an unqualified SESSION_CLOSED or SESSION_ERROR means the int here.
     */
    public static final int SESSION_ERROR = -1;
    public static final int SESSION_SUCCESS = 0;
    public static final int SESSION_CLOSED = 1;
    public static final int SESSION_CONNECTING = 2;
    public static final int SESSION_OPEN = 3;
    public static final int TRANSACTION_STARTED = 4;
    public static final int TRANSACTION_PROCESSING = 5;
    public static final int TRANSACTION_APPROVED = 6;
    public static final int TRANSACTION_CANCELING = 7;
    public static final int BASKET_STARTED = 8;
    public static final int BASKET_CLOSED = 9;
    public static final int MERCHANDISE_ADDED = 10;
    public static final int MERCHANDISE_UPDATED = 11;
    public static final int MERCHANDISE_DELETED = 12;
    public static final int DISPLAY_EVENT = 13;
    public static final int INPUT_EVENT = 14;
    public static final int PRINT_EVENT = 15;
    public static final int NOTIFICATION_EVENT = 16;    
    public static final int PAYMENT_DECLINED = 17;
    public static final int SESSION_NEW = -2;
    public static final int SESSION_NO_ACTIVE = -3;
    public static final int SESSION_SERVICE_CONNECTING = -4;
    public static final int EVENT_USE_TYPE = 100;
    public static final int EVENT_USE_TYPE_BASE = 200;         
    
    //
    // Constants for Input events
    //
    public static final String DATA_ID = "DATA_ID";

    //
    // Errors related to Results from operations
    //
    public static final NamedInteger ERROR_MESSAGE_FORMAT = new NamedInteger(-1, "Message Format");
    public static final NamedInteger ERROR_HARDWARE_ERROR = new NamedInteger(-2, "Hardware Error");
    public static final NamedInteger ERROR_INVALID_REQUEST = new NamedInteger(-3, "Invalid Request");
    public static final NamedInteger ERROR_SERVICE_UNAVAILABLE = new NamedInteger(-4, "Unavailable Service Error");
    public static final NamedInteger ERROR_NOT_FOUND = new NamedInteger(-5, "NotFound Error");
    public static final NamedInteger ERROR_UNABLE_TO_PERFORM = new NamedInteger(-6, "Unable to Perform");
    public static final NamedInteger ERROR_STOPPED = new NamedInteger(-7, "Stopped");
    public static final NamedInteger ERROR_INCORRECT_CARD = new NamedInteger(-8, "Incorrect Card");
    public static final NamedInteger ERROR_TRANSACTION_DECLINED = new NamedInteger(-9, "Transaction Declined");
    public static final NamedInteger ERROR_BASKET_INPROGRESS = new NamedInteger(-10, "Can't construct new Basket when previous basket not finalized");
    public static final NamedInteger ERROR_BASKET_NO_BASKET = new NamedInteger(-11, "No Basket open");
    public static final NamedInteger ERROR_BASKET_NO_MERCHANDISE = new NamedInteger(-12, "No Merchandise in Basket");
    

    /**
     * Optional extra values; the copy constructor shares this Bundle by reference rather than
     * duplicating it.
     */
    private Bundle data;
    private Parcelable mParcelData;

    /**
     * Starts with status SESSION_NEW (-2); since the type is still null at that point, setStatus
     * sets it to ERROR.
     */
    public CommerceEventImplementation() {
        super();
        setStatus(SESSION_NEW);
    }

    public CommerceEventImplementation(int status) {
        super();
        setStatus(status);
    }

    /**
     * Reads the superclass fields first, then the bundle and the payload, matching writeToParcel;
     * this class's loader is passed so the payload's class can be resolved.
     */
    public CommerceEventImplementation(Parcel in) {
        super(in);
        this.data = in.readBundle();
        this.mParcelData = (Parcelable) in.readParcelable(getClass().getClassLoader());
    }

    /**
     * Copies the Status fields through the superclass constructor, which does not go through
     * setType's check, and shares the other event's bundle; the payload field stays null.
     */
    public CommerceEventImplementation(CommerceEventImplementation other) {
        super(other.getSessionId(), other.getStatus(), other.getType(), other.getMessage());
        this.setData(other.getData());
    }

    public CommerceEventImplementation(String sessionId, int op2, String op3, String op4) {
        super(sessionId, op2, op3, op4);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A subclass that overrides this can refuse equality with a plain instance, keeping equals
     * symmetric in both directions.
     */
    protected boolean canEqual(Object other) {
        return other instanceof CommerceEventImplementation;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof CommerceEventImplementation)) return false;
        CommerceEventImplementation other = (CommerceEventImplementation) o;
        // The other object is asked as well, so a subclass with its own canEqual can decline even
        // when this side accepts.
        if (!other.canEqual((Object) this)) return false;
        java.lang.Object this$data = this.getData();
        java.lang.Object other$data = other.getData();
        if (this$data == null ? other$data != null : !this$data.equals(other$data)) return false;
        java.lang.Object this$mParcelData = this.getMParcelData();
        java.lang.Object other$mParcelData = other.getMParcelData();
        if (this$mParcelData == null ? other$mParcelData != null : !this$mParcelData.equals(other$mParcelData)) return false;
        return true;
    }

    /**
     * Assigns a random UUID only when no session id exists yet; a non-empty id throws, and the new
     * UUID always passes Status.setSessionId's non-empty check.
     */
    public String generateSessionId() {
        String current_session_id = getSessionId();

        if ((current_session_id != null) && (current_session_id.length() > 0)) {
            throw new IllegalArgumentException("Session ID cannot be re-generated once set.");
        }

        super.setSessionId(UUID.randomUUID().toString());

        return getSessionId();
    }

    public Bundle getData() {
        return this.data;
    }

    public Parcelable getMParcelData() {
        return this.mParcelData;
    }

    /**
     * Reads the same field as getMParcelData, just as setParcelData and setMParcelData both write
     * it.
     */
    public Parcelable getParcelData() {
        return mParcelData;
    }

    @Override
    public int hashCode() {
        // Combines only the bundle and payload hashes, matching the fields equals compares; with
        // both null the result is (1*59+0)*59+0 = 3481.
        int PRIME = 59;
        int result = 1;
        java.lang.Object $data = this.getData();
        result = result * PRIME + ($data == null ? 0 : $data.hashCode());
        java.lang.Object $mParcelData = this.getMParcelData();
        result = result * PRIME + ($mParcelData == null ? 0 : $mParcelData.hashCode());
        return result;
    }

    public void setData(Bundle data) {
        this.data = data;
    }

    @Override
    public void setMessage(String message) {
        super.setMessage(message);
    }

    public void setMParcelData(Parcelable mParcelData) {
        this.mParcelData = mParcelData;
    }

    public void setParcelData(Parcelable data) {
        this.mParcelData = data;
    }

    @Override
    public void setSessionId(String sessionId) {
        super.setSessionId(sessionId);
    }

    @Override
    public void setStatus(int status) {
        // The type is derived only while unset: status 0 gives SUCCESS and any other value, e.g.
        // 6, gives ERROR; an existing type is never replaced here.
        super.setStatus(status);

        if (getType() == null) {
            setType((status == SESSION_SUCCESS) ? "SUCCESS" : "ERROR");
        }
    }

    @Override
    public void setType(String statusType) {
        // Only the status and session type strings pass; any other string, such as a transaction
        // type, throws IllegalArgumentException before the type changes.
        switch (statusType) {
            case STATUS_SUCCESS:
            case STATUS_ERROR:
            case SESSION_STARTED:
            case SESSION_RESUMED:
            case SESSION_ENDED:
            // Qualified because the unqualified SESSION_CLOSED and SESSION_ERROR in this class
            // name the int status constants.
            case CommerceEvent.SESSION_CLOSED:
            case CommerceEvent.SESSION_ERROR:
            case SESSION_START_FAILED:
            case SESSION_RESUME_FAILED:
            case SESSION_END_FAILED:
                super.setType(statusType);
                break;
            default:
                throw new IllegalArgumentException("Status type is not recognized.");
        }
    }

    @Override
    public String toString() {
        String result = "";

        // Codes without a case, such as SESSION_SUCCESS (0) or TRANSACTION_STARTED (4), print as
        // UNKNOWN.
        switch (getStatus()) {
            case SESSION_ERROR:
                result += "{ status: SESSION_ERROR; ";

                break;
            case SESSION_CLOSED:
                result += "{ status: SESSION_CLOSED; ";

                break;
            case SESSION_CONNECTING:
                result += "{ status: SESSION_CONNECTING; ";

                break;
            case SESSION_OPEN:
                result += "{ status: SESSION_OPEN; ";

                break;
            case TRANSACTION_PROCESSING:
                result += "{ status: TRANSACTION_PROCESSING; ";

                break;
            case TRANSACTION_APPROVED:
                result += "{ status: TRANSACTION_APPROVED; ";

                break;
            case MERCHANDISE_ADDED:
                result += "{ status: MERCHANDISE_ADDED; ";

                break;
            case MERCHANDISE_UPDATED:
                result += "{ status: MERCHANDISE_UPDATED; ";

                break;
            case MERCHANDISE_DELETED:
                result += "{ status: MERCHANDISE_DELETED; ";

                break;
            case DISPLAY_EVENT:
                result += "{ status: DISPLAY_EVENT; ";

                break;
            case INPUT_EVENT:
                result += "{ status: INPUT_EVENT; ";

                break;
            case PRINT_EVENT:
                result += "{ status: PRINT_EVENT; ";

                break;
            case NOTIFICATION_EVENT:
                result += "{ status: NOTIFICATION_EVENT; ";

                break;
            default:
                result += "{ status: UNKNOWN; ";

                break;
        }

        // Session id, type and message are appended as they stand, so a null field prints as null.
        result += ("sessionID: " + getSessionId() + "; ");
        result += ("type: " + getType() + "; ");
        result += ("message: " + getMessage() + ";}");

        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first so CommerceEvent's creator can still peek at the type string
        // at the start of the parcel.
        super.writeToParcel(dest, flags);
        dest.writeBundle(this.data);
        dest.writeParcelable(this.mParcelData, flags);
    }

    /**
     * Always rebuilds this exact class, unlike CommerceEvent.CREATOR, which picks a creator by the
     * type string.
     */
    public static final Parcelable.Creator<CommerceEventImplementation> CREATOR = new Parcelable.Creator<CommerceEventImplementation>() {
            @Override
            public CommerceEventImplementation createFromParcel(Parcel in) {
                return new CommerceEventImplementation(in);
            }

            @Override
            public CommerceEventImplementation[] newArray(int size) {
                return new CommerceEventImplementation[size];
            }
        };
}
