// Stand-in for the nayax VPOS media service SDK authorization request (com.nayax.vpos_media_service_sdk.authorization_request_t).
package com.nayax.vpos_media_service_sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Authorization request handed to payment_t.events_i.authorization: the card data by tag.
 */
public class authorization_request_t {
    private final Map<Integer, Object> card_transaction_data = new HashMap<>();

    public Map<Integer, Object> getCard_transaction_data() {
        return card_transaction_data;
    }
}
