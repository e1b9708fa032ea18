package com.solralio.commerce.payment;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * The base response type for commands executed through the Direct API. Carries either the raw response
 * string or information about the exception which occurred.
 */
public class DirectResponse implements Parcelable {
    private boolean mHasException;
    private String mExceptionMessage;
    private String mResponse;
    private String mExceptionStackTrace;
    private String mExceptionType;

    /**
     * Indicates if this response resulted in an exception.
     * @return True if this response resulted in an exception, false otherwise
     */
    public boolean hasException() {
        return mHasException;
    }
    /**
     * The message of the exception associated with this response.
     * @return The exception message associated with this response
     */
    public String getExceptionMessage() {
        return mExceptionMessage;
    }

    /**
     * The exception type. This is returned as a string and used to identify the exception type that generated this response.
     * @return The exception type for this response.
     */
    public String getExceptionType() {
        return mExceptionType;
    }
    /**
     * The stack trace of the exception associated with this response.
     * @return The stack trace of this response
     */
    public String getExceptionStackTrace() {
        return mExceptionStackTrace;
    }

    /**
     * The raw response as a string
     * @return The raw response
     */
    public String getResponse() {
        return mResponse;
    }

    /**
     * Sets the response string to the provided value.
     * @param response The raw response
     */
    protected void setResponse(String response) {
        this.mResponse = response;
    }
    /**
     * Sets the error which prevented this response from being completed
     * @param exception The exception to be associated with this response
     */
    public void setException(Exception exception) {
        // A null exception is ignored, and whatever exception state was already set stays.
        if (exception != null) {
            this.mHasException = true;
            this.mExceptionMessage = exception.getMessage();
            // The trace is kept as text so it can cross the parcel boundary along with the message
            // and type.
            this.mExceptionStackTrace = Log.getStackTraceString(exception);
            // This is the fully qualified class name, for example java.lang.IllegalStateException.
            this.mExceptionType = exception.getClass().getName();
        }
    }

    /**
     * A new response starts with no exception, and all its strings are null.
     */
    protected DirectResponse() {
        mHasException = false;
    }

    //region Parcel

    private DirectResponse(Parcel in) {
        // The flag travels as an int. Only 1 reads as true.
        this.mHasException = in.readInt() == 1;
        this.mExceptionMessage = in.readString();
        this.mExceptionType = in.readString();
        this.mExceptionStackTrace = in.readString();
        this.mResponse = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order is flag, message, type, stack trace, response. The private constructor reads
        // them in that order.
        dest.writeInt(mHasException ? 1 : 0);
        dest.writeString(mExceptionMessage);
        dest.writeString(mExceptionType);
        dest.writeString(mExceptionStackTrace);
        dest.writeString(mResponse);
    }

    public static final Parcelable.Creator<DirectResponse> CREATOR = new Parcelable.Creator<DirectResponse>() {
        @Override
        public DirectResponse createFromParcel(Parcel in) {
            return new DirectResponse(in);
        }

        @Override
        public DirectResponse[] newArray(int size) {
            return new DirectResponse[size];
        }
    };
    //endregion
}
