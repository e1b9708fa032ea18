package com.solralio.commerce;

/**
 * Commerce Listener's implement this to receive Commerce callback events.
 */
public interface CommerceListener {

    /**
     * This the Commerce Listener interface, implement this to receive Commerce
     * callback events. Returns a Response to the CommerceEvent processed
     * @param event commerce event object
     * @return Response object
     */
    CommerceEvent.Response handleEvent(CommerceEvent event);

}
