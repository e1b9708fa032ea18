// Stand-in for the nayax VPOS media service SDK authorization details (com.nayax.vpos_media_service_sdk.authorization_details_t).
package com.nayax.vpos_media_service_sdk;

/**
 * Details of a completed authorization; the project reads none of them.
 */
public class authorization_details_t {
}
