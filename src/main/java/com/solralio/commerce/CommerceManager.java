package com.solralio.commerce;

import java.util.List;

/**
 * Session and listener management operations.
 */
public abstract class CommerceManager {

    /**
     * Get all commerce listeners registered at this time.
     *
     * @return List of CommerceListener's registered
     */
    public abstract List<CommerceListener> getListeners();

    /**
     * Add a commerce listener to this CommerceManager instance for the current
     * session.
     *
     * @param listener CommerceListener object
     * @return Returns true if commerce listener was added successfully;
     * otherwise, false
     */
    public abstract boolean addSessionListener(CommerceListener listener);

    /**
     * Remove a commerce listener from this CommerceManager instance for the
     * current session.
     *
     * @param listener CommerceListener object
     * @return Returns true if commerce listener was removed successfully;
     * otherwise, false
     */
    public abstract boolean removeSessionListener(CommerceListener listener);

    /**
     * Start a new session with a commerce listener.
     *
     * @param listener CommerceListener object
     * @return an indicator of the success of the operation.
     */
    public abstract boolean startSession(CommerceListener listener);

    /**
     * Re-attach commerce listener to an already established session to
     * continue receiving callbacks for that session.
     *
     * @param listener CommerceListener object
     * @param sessionId session id to resume
     * @return an indicator of the success of the operation.
     */
    public abstract boolean resumeSession(CommerceListener listener,
            String sessionId);

    /**
     * End a Session.
     *
     * @return true if the session was ended successfully; otherwise, false
     */
    public abstract boolean endSession();
}
