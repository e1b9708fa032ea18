/*
 * Keeps one process-wide manager that owns at most one PaymentSession and forwards sale, payment,
 * refund, void, cancel and receipt calls to it. A caller must call startSession first. Until then,
 * and after endSession's listener sees SESSION_CLOSED, the session-bound operations return a
 * TransactionEvent with status -1 and code SESSION_ERROR, while the accessor and listener methods
 * return null or false. Listener registration and event delivery go through the session, and
 * device and debug settings go straight to the payment service obtained from
 * PaymentServiceConnector.
 */
package com.solralio.commerce.payment;

import android.content.Context;

import com.solralio.commerce.CommerceEvent;
import com.solralio.commerce.CommerceListener;
import com.solralio.commerce.CommerceManager;
import com.solralio.commerce.Status;
import com.solralio.commerce.entities.Payment;
import com.solralio.commerce.entities.StoredValueCardInformation;
import com.solralio.commerce.entities.Transaction;

import java.math.BigDecimal;
import java.util.List;

/**
 * Class that handles payment transactions and data.
 */
public final class TransactionManager extends CommerceManager {
    private static final String TAG = "TransactionManager";
    /**
     * Created lazily by getTransactionManager. Only the first call constructs it, so the Context
     * passed on later calls is ignored.
     */
    private static TransactionManager _instance;
    /**
     * Null means there is no session. startSession sets this field, and only the listener that
     * endSession registers clears it.
     */
    private PaymentSession activeSession;

    private TransactionManager(Context context) {
        super();
        // Fetches the payment service with the given Context, but does not keep the result. Later
        // calls such as setDebugMode ask PaymentServiceConnector again with a null Context.
        PaymentServiceConnector.getPaymentService(context);
    }

    public static TransactionManager getTransactionManager(Context context) {
        if (_instance == null) {
            _instance = new TransactionManager(context);
        }

        return _instance;
    }

    /**
     * A null listener throws even when no session exists. With no session, the listener is not
     * stored and false is returned, so listeners must be added after startSession.
     */
    @Override public boolean addSessionListener(CommerceListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("CommerceListener must be provided");
        }

        if (activeSession == null) {
            return false;
        }

        return activeSession.addCommerceListener(listener);
    }

    public Status cancelTransaction() {
        if (activeSession == null) {
            // With no session, this returns an error event with a null session id instead of
            // throwing; the other session-bound operations below follow the same pattern.
            return new TransactionEvent(null,
                    -1,
                    "SESSION_ERROR",
                    "Cancelling a transaction requires an active session, but no session was found."
            );
        }

        return activeSession.cancelTransaction();
    }

    public Status determineReceiptDeliveryMethod(int[] accepts, String providedEmail, String providedSms) {
        if (activeSession == null) {
            return new TransactionEvent(null,
                    -1,
                    "SESSION_ERROR",
                    "Determiing receipt method requires an active session, but no session was found."
            );
        }
        return activeSession.determineReceiptDeliveryMethod(accepts, providedEmail, providedSms);

    }

    @Override public boolean endSession() {
        if (activeSession == null) {
            return false;
        }

        // The close watcher is registered before closeSession is asked to run. This method never
        // sets activeSession to null itself; that happens only when this listener receives an
        // event whose type is SESSION_CLOSED.
        activeSession.addCommerceListener(new CommerceListener() {

            public @Override
            CommerceEvent.Response handleEvent(CommerceEvent commerceEvent) {
                if (commerceEvent.getType().equals("SESSION_CLOSED")) {
                    activeSession = null;
                }
                // Every event reaching this listener, including those that are not close events,
                // is answered with its own generated response.
                return commerceEvent.generateResponse();
            }
        });

        activeSession.closeSession();
        return true;
    }

    public BasketManager getBasketManager() {
        if (activeSession == null) {
            return null;
        }

        return activeSession.getBasketManager();
    }

    @Override public List<CommerceListener> getListeners() {
        if (activeSession == null) {
            // Returns null rather than an empty list when no session exists.
            return null;
        }

        return activeSession.getManagementListeners();
    }

    public Transaction getTransaction() {
        if (activeSession == null) {
            return null;
        }

        return activeSession.getTransaction();
    }

    public Status processRefund(Payment payment) {
        if (activeSession == null) {
            return new TransactionEvent(null,
                    -1,
                    "SESSION_ERROR",
                    "Refunding a payment requires an active session, but no session was found."
            );
        }

        return activeSession.processRefund(payment);
    }

    public Status processVoid(Transaction transaction) {
        if (activeSession == null) {
            return new TransactionEvent(null,
                    -1,
                    "SESSION_ERROR",
                    "Voiding a transaction requires an active session, but no session was found."
            );
        }

        return activeSession.processVoid(transaction);
    }

    @Override public boolean removeSessionListener(CommerceListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("CommerceListener must be provided");
        }

        if (activeSession == null) {
            return false;
        }

        return activeSession.removeCommerceListener(listener);
    }

    @Override public boolean resumeSession(CommerceListener listener, String sessionId) {
        // Always reports failure; no session is looked up or created.
        return false;
    }

    public void setDebugMode(int level) {
        // Passes null instead of a Context. The constructor is the only place in this class that
        // hands the connector a real Context.
        PaymentServiceConnector.getPaymentService(null).setDebugMode(level);
    }

    public void setDeviceParams(String ipaddress, int port, String protocol) {
        // Each setter fetches the service from the connector again instead of holding one
        // reference, and sets address, port and protocol in that order.
        PaymentServiceConnector.getPaymentService(null).setDeviceIP(ipaddress);
        PaymentServiceConnector.getPaymentService(null).setDevicePort(port);
        PaymentServiceConnector.getPaymentService(null).setDeviceProtocol(protocol);
    }

    public Status startPayment(Payment payment) {
        // Unlike the other operations, a payment also needs the session to hold a transaction. If
        // either the session or its transaction is missing, the same SESSION_ERROR event is
        // returned.
        if (activeSession == null || activeSession.getTransaction() == null) {
            return new TransactionEvent(null,
                    -1,
                    "SESSION_ERROR",
                    "Unable to start a payment without an active transaction."
            );
        }
        return activeSession.processTransaction(payment);
    }

    public Status startSale(BigDecimal amount, String cashierId, String tillId) {
        if (activeSession == null) {
            return new TransactionEvent(null,
                    -1,
                    "SESSION_ERROR",
                    "Starting a sale transaction requires an active session, but no session was found."
            );
        }

        return activeSession.processSale(amount, cashierId, tillId);
    }

    @Override public boolean startSession(CommerceListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("CommerceListener must be provided");
        }

        // An existing session is reused, and in that case the new listener is not attached to it.
        // startSession is called on the session either way, and the method reports true.
        if (activeSession == null) {
            activeSession = new PaymentSession(listener);
        }

        activeSession.startSession();
        return true;
    }

    public boolean startSession(CommerceListener listener, Transaction transaction) {
        if (listener == null) {
            throw new IllegalArgumentException("CommerceListener must be provided");
        }

        // Creates a session with this listener only when none exists, then starts it and reports
        // true, the same flow as the one-argument form.
        if (activeSession == null) {
            activeSession = new PaymentSession(listener);
        }

        activeSession.startSession();
        return true;
    }

    public Status activateStoredValueCard(Payment payment) {
        throw new UnsupportedOperationException("This method is not yet supported.");
    }

    public Status getStoredValueCardBalance(StoredValueCardInformation storedValueCardInformation) {
        throw new UnsupportedOperationException("This method is not yet supported.");
    }

    public Status loadStoredValueCard(Payment payment) {
        throw new UnsupportedOperationException("This method is not yet supported.");
    }

    public Status unloadStoredValueCard(Payment payment) {
        throw new UnsupportedOperationException("This method is not yet supported.");
    }

}
