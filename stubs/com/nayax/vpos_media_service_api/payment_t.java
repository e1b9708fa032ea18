// Stand-in for the nayax VPOS media service payment interface (com.nayax.vpos_media_service_api.payment_t): no reader behind it.
package com.nayax.vpos_media_service_api;

import com.nayax.vpos_media_service_sdk.authorization_details_t;
import com.nayax.vpos_media_service_sdk.authorization_request_t;
import com.nayax.vpos_media_service_sdk.authorization_response_t;

import java.util.ArrayList;

/**
 * Card payment on the VPOS reader. The stand-in has no reader: authorize refuses with false and
 * never calls the events back.
 */
public class payment_t {

    /**
     * Events of one authorization.
     */
    public interface events_i {
        void on_card_detected(int reader_type, String nfc_serial, byte[] atr, byte[] emv_tags, byte[] msr_tracks);

        void on_transaction_complete(String response_code, int response_id, String vas,
                                     authorization_details_t details, int auth_time_ms);

        authorization_response_t authorization(authorization_request_t auth_request);
    }

    public boolean authorize(int amount, int currency, int timeoutSeconds, ArrayList<Object> products,
                             int readers, Object options, events_i events) {
        return false;
    }

    public void stop_polling() {
    }
}
