/*
 * Defines the base event passed to CommerceListener callbacks, built on Status so it carries a
 * session id, integer status, type string and message. generateResponse pairs an event with a
 * Response that echoes the event's session id and type back. When unparcelling, the static CREATOR
 * reads the leading type string and restores the parcel position. It then hands the whole parcel
 * to the creator of a matching subtype, or builds a plain CommerceEvent when the type matches
 * none.
 */
package com.solralio.commerce;

import android.os.Parcel;
import android.os.Parcelable;

import com.solralio.commerce.payment.PaymentCompletedEvent;
import com.solralio.commerce.payment.TransactionEndedEvent;
import com.solralio.commerce.payment.TransactionEvent;

/**
 * Top level of the Commerce hierarchy.
 */
public class CommerceEvent extends Status {

    /**
     * Type strings stored in the inherited type field; SESSION_CLOSED, SESSION_ENDED,
     * SESSION_STARTED and SESSION_START_FAILED also route unparcelling to TransactionEvent's
     * creator.
     */
    public static final String SESSION_STARTED = "SESSION_STARTED";
    public static final String SESSION_RESUMED = "SESSION_RESUMED";
    public static final String SESSION_ENDED = "SESSION_ENDED";
    public static final String SESSION_CLOSED = "SESSION_CLOSED";
    public static final String SESSION_ERROR = "SESSION_ERROR";
    public static final String SESSION_START_FAILED = "SESSION_START_FAILED";
    public static final String SESSION_RESUME_FAILED = "SESSION_RESUME_FAILED";
    public static final String SESSION_END_FAILED = "SESSION_END_FAILED";

	CommerceEvent() {
        super();
    }

    protected CommerceEvent(String sessionId, int status,
            String statusType, String message) {
        super(sessionId, status, statusType, message);
    }
    
    protected CommerceEvent(Parcel p) {
        super(p);
    }

    /**
     * Generate a response to the event captured by the CommerceListener. It
     * returns a newly created Response object.
     *
     * @return Response object
     */
    public Response generateResponse() {
        // The response takes the session id and type as they are when this is called, so later
        // changes to the event's fields do not reach it.
        return new Response(getSessionId(), getType());
    }



    @Override
    public String getType() {
        return super.getType();
    }

    ///
    /// Response implementation to use for Response parcel objects
    ///
    /**
     * Default Response object for CommerceEvents. Subclass this for any
     * instances where a response must also contain more data.
     */
    public class Response implements Parcelable {

        private String mSessionId;
        private String mType;

        protected Response(String sessionId, String type) {
            super();
            mSessionId = sessionId;
            mType = type;
        }

        /**
         * Reads type before session id, the same order writeToParcel writes them; changing the
         * order on only one side would swap the two values.
         */
        protected Response(Parcel in) {
            this.mType = in.readString();
            this.mSessionId = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         *
         * @return getSessionId
         */
        public String getSessionId() {
            return mSessionId;
        }

        /**
         *
         * @return getType
         */
        public String getType() {
            return mType;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mType);
            dest.writeString(mSessionId);
        }
        ///
        /// Parcelable implementation
        ///
        public final Parcelable.Creator<Response> CREATOR
                = new Parcelable.Creator<Response>() {
                    public Response createFromParcel(Parcel in) {
                        return new Response(in);
                    }

                    public Response[] newArray(int size) {
                        return new Response[size];
                    }
                };
    }

	@SuppressWarnings("rawtypes")
	public static final Parcelable.Creator<CommerceEvent> CREATOR = new Parcelable.Creator<CommerceEvent>() {

		@SuppressWarnings("unchecked")
		@Override
		public CommerceEvent createFromParcel(Parcel source) {
        	// A raw creator type lets the result of whichever subtype creator was chosen be cast
        	// back to CommerceEvent.
        	Parcelable.Creator result = getCreatorForSource(source);      	
			if(result != null){			
				return (CommerceEvent) result.createFromParcel(source);
			}
			
			// Types with no case, such as SESSION_RESUMED, SESSION_ERROR or SESSION_END_FAILED,
			// come back as a plain CommerceEvent holding only the Status fields.
			return new CommerceEvent(source);
		}

		@Override
		public CommerceEvent[] newArray(int size) {
			return new CommerceEvent[size];
		}

		private Creator<? extends CommerceEvent> getCreatorForSource(Parcel source){
				Creator<? extends CommerceEvent> result =  null;

			// Peek at the type string without consuming it, so the chosen
			// creator can read the whole parcel from the start

			String type;
			
			// Status.writeToParcel writes the type first, so one string read at the current
			// position yields it; resetting to the saved position lets the chosen creator read the
			// parcel from its true start, e.g. a read that begins at 0 is reset to 0.
			int dataPosition = source.dataPosition();
			
			type = source.readString();
			
			source.setDataPosition(dataPosition);

			switch (type)
			{
			
				// Transaction Events
				case "TRANSACTION_STARTED":
				case "TRANSACTION_ERROR":
				case "TRANSACTION_FAILED":
				case "TRANSACTION_PAYMENT_STARTED":
				case "TRANSACTION_NOTIFICATION":
				case "TRANSACTION_REQUEST":
				case SESSION_CLOSED:
				case SESSION_ENDED:
				case SESSION_STARTED:
				case SESSION_START_FAILED:
				{
					result = TransactionEvent.CREATOR;
					break;
				}

				// TRANSACTION_ENDED and TRANSACTION_PAYMENT_COMPLETED each get their own creator,
				// while the other transaction and listed session types share TransactionEvent's.
				case "TRANSACTION_ENDED":{
					result= TransactionEndedEvent.CREATOR;
					break;
				}
				//POS Payment transaction completed
				case "TRANSACTION_PAYMENT_COMPLETED":{
					result=PaymentCompletedEvent.CREATOR;
					break;
				}

				
				default:
					break;

			}

			return result;
		}

	};
}
