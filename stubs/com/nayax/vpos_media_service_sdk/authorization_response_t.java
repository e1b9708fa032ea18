// Stand-in for the nayax VPOS media service SDK authorization response (com.nayax.vpos_media_service_sdk.authorization_response_t).
package com.nayax.vpos_media_service_sdk;

/**
 * Answer of the app to an authorization request; the project returns it empty.
 */
public class authorization_response_t {
}
