// Stand-in for the nayax VPOS media service API (com.nayax.vpos_media_service_api.api_t): the service is not there.
package com.nayax.vpos_media_service_api;

import android.content.Context;

/**
 * Client of the nayax VPOS media service. No service is behind this stand-in: start does
 * nothing, the client never reports itself connected, and payment stays null.
 */
public class api_t {

    /**
     * Payment interface of the service; null until connected, which the stand-in never is.
     */
    public payment_t payment = null;

    public api_t(Context context) {
    }

    public void start() {
    }

    public boolean is_connected() {
        return false;
    }

    public void register_app(String packageName, String appId) {
    }
}
