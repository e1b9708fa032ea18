/*
 * Drives one payment session against a bound remote payment service and relays its outcomes to
 * registered commerce listeners. Public calls such as startSession, startTransaction,
 * processTransaction, finalizeBasket, processRefund, processVoid and cancelTransaction send the
 * shared current transaction to the service and return an immediate Status that only says whether
 * the request was sent. Results arrive later through the binder callback, which may record the
 * session ID or replace the current transaction before passing the event, or a translated one, to
 * listeners. An integer code in sessionStatus tracks progress: startSession defers itself until
 * onServiceConnected when the service is not yet bound, and cancelTransaction acts only while that
 * code is 5.
 */
package com.solralio.commerce.payment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.solralio.commerce.CommerceEvent;
import com.solralio.commerce.CommerceEventImplementation;
import com.solralio.commerce.CommerceListener;
import com.solralio.commerce.Status;
import com.solralio.commerce.entities.Basket;
import com.solralio.commerce.entities.Payment;
import com.solralio.commerce.entities.Transaction;
import com.solralio.commerce.entities.TransactionInternal;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

class PaymentSession implements ServiceConnection {

    private static final String TAG = "PaymentSession";
    /**
     * Highest valid index into the 36-entry character table; a minute value above it is split
     * across two invoice characters.
     */
    private static final int MAX_INVOICE_IDX = 35;

    /**
     * Lookup table indexed by date and time parts when an invoice ID is generated; each entry is
     * one character of the ID.
     */
    private static final String[] INVOICE_ID_CHAR_ARRAY = new String[]
                               {"A", "B", "C", "D", "E", "F", "G", "H",
                                "I", "J", "K", "L", "M", "N", "O", "P",
                                "Q", "R", "S", "T", "U", "J", "W", "X",
                                "Y", "Z", "0", "1", "2", "3", "4", "5",
                                "6", "7", "8", "9"};

    /**
     * Holds an integer progress code: -4 while waiting for the service to bind, 3 once it binds, 4
     * after a session or transaction start call, 5 while a payment or refund is processing, 7
     * after a cancel.
     */
    private final CommerceEventImplementation sessionStatus = new CommerceEventImplementation();
    private final BasketManager basketManager;
    private final PaymentServiceConnector mService;
    /**
     * Kept across sessions until a graceful closeSession clears it, so a later startSession reuses
     * it rather than generating a new ID.
     */
    private String mInvoiceId = null;
    private final Object mLock = new Object();
    /**
     * Guarded by mLock for add, remove and notify so a listener is not added or removed on another
     * thread during a notification.
     */
    private ArrayList<CommerceListener> managementListeners;
    private boolean autoProcess;
    /**
     * The single current transaction shared by every process, finalize, void and cancel call;
     * replaced by startSession, startTransaction, processSale and by callback events that carry a
     * transaction.
     */
    private Transaction transaction;

    private String sessionId;

    /**
     * Runs on a binder thread, so listeners are notified from that thread rather than from the
     * thread that made the request.
     */
    IPaymentServiceCallback.Stub mCallback = new IPaymentServiceCallback.Stub() {
        @Override
        public void handleResponse(final CommerceEvent event) throws RemoteException {
            try {
                // Events of the local implementation type carry only a numeric status, so they are
                // translated by code instead of by type name.
                if (CommerceEventImplementation.class.isInstance(event)) {
                    handleCommerceEventImplementation(event);
                } else {
                    // Any named type not listed below is also sent through the status-code
                    // translation, so an unrecognised status drops the event.
                    switch (event.getType()) {
                        case "SESSION_STARTED":

                            // The service reports the session ID only through this event;
                            // getSessionId returns null in returned Status objects until it
                            // arrives.
                            PaymentSession.this.setSessionId(event.getSessionId());
                            // falls through: listeners are notified of the session start as well
                        case "SESSION_START_FAILED":
                        case "SESSION_END_FAILED":
                        case "SESSION_CLOSED":
                        case "TRANSACTION_PAYMENT_COMPLETED":
                        case "TRANSACTION_ENDED":
                        case "TRANSACTION_BASKET_FINALIZED":
                            // Only a non-null transaction replaces the current one, so events
                            // without a transaction leave the last known transaction in place.
                            if (TransactionEvent.class.isInstance(event)) {
                                if (((TransactionEvent) event).getTransaction() != null) {
                                    PaymentSession.this.transaction = ((TransactionEvent) event).getTransaction();
                                }
                            }

                            PaymentSession.this.notifyListeners(event);
                            break;
                        default:
                            handleCommerceEventImplementation(event);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("IPaymentServiceCallback", "handleResponse exception.", e);
                // Rethrown after logging so the failure still reaches the binder caller.
                throw(e);
            }
        }
        // Builds a TransactionEvent from the raw status; for example status 6 becomes a successful
        // TransactionEndedEvent with the message "Transaction Approved".
        private void handleCommerceEventImplementation(CommerceEvent event) {
            TransactionEvent internalEvent = null;
            // Map the raw status code to a listener event; unknown codes are ignored.
            switch (event.getStatus()) {
                case 1:
                    internalEvent = new TransactionEvent(event.getSessionId(), 0, "SESSION_CLOSED", "Session closed.");
                    break;
                case -1:
                    internalEvent = new TransactionEvent(event.getSessionId(), -1, "SESSION_ERROR", "Session error.");
                    break;
                case 4:
                    internalEvent = new TransactionEvent(event.getSessionId(), 0, "TRANSACTION_STARTED", "Transaction started.");
                    break;
                case 5:
                    internalEvent = new TransactionEvent(event.getSessionId(), 0, "TRANSACTION_PAYMENT_STARTED", "Transaction started.");
                    break;
                case 6:
                    internalEvent = new TransactionEndedEvent(event.getSessionId(), 0, "Transaction Approved", TransactionEndedEvent.TransactionResult.SUCCESS);
                    break;
                case 7:
                    internalEvent = new TransactionEvent(event.getSessionId(), -1, "TRANSACTION_ERROR", "Transaction error.");
                    break;
                case 9:
                    internalEvent = new TransactionEndedEvent(event.getSessionId(), 0, "Basket Closed", TransactionEndedEvent.TransactionResult.SUCCESS);
                    break;
                // Unknown codes return before notifying, which also keeps a null event from
                // reaching listeners.
                default:
                    return;
            }
            PaymentSession.this.notifyListeners(internalEvent);
        }
    };

    /**
     * The listener list must exist before the first listener is added, and the connector gets this
     * object as its listener before the basket manager is built so bind callbacks can reach the
     * session.
     */
    public PaymentSession(CommerceListener listener) {
        managementListeners = new ArrayList<>();
        addCommerceListener(listener);
        mService = PaymentServiceConnector.getPaymentService(null);
        mService.setListener(this);
        basketManager = new BasketManager(this);
    }

    /**
     * Uses equals-based lookup, so a listener already present is not added twice and the call
     * returns false.
     */
    boolean addCommerceListener(CommerceListener listener) {
        synchronized (mLock) {
            if (managementListeners.indexOf(listener) >= 0) {
                return false;
            } else {
                managementListeners.add(listener);
                return true;
            }
        }
    }

    /**
     * Only a status of 5, set by processTransaction or processRefund, allows a cancel; any other
     * status returns an error naming whether a transaction exists.
     */
    public Status cancelTransaction() {
        if (sessionStatus.getStatus() == 5) {
            try {
                mService.getService().cancelTransaction(transaction);
                sessionStatus.setStatus(7);
                // The Status returned only confirms the cancel request was sent; the final outcome
                // arrives through the callback.
                return new TransactionEvent(getSessionId(), 0, "SUCCESS", "Cancelled transaction for invoice " + transaction.getInvoiceId());
            } catch (RemoteException e) {
                e.printStackTrace();
                return new TransactionEvent(getSessionId(), -1, "TRANSACTION_ERROR", "Failed to cancel transaction for invoice " + transaction.getInvoiceId());
            }
        } else {
            if (transaction == null) {
                return new TransactionEvent(getSessionId(), -1, "TRANSACTION_ERROR", "Failed to cancel transaction. Transaction not found.");
            } else {
                return new TransactionEvent(getSessionId(), -1, "TRANSACTION_ERROR", "Transaction exists, but is no longer processing and cannot be cancelled.");
            }
        }
    }

    /**
     * A null service binding is treated as an already lost session and reported as a normal close,
     * while an exception is reported as SESSION_END_FAILED.
     */
    public void closeSession() {
        TransactionEvent internalEvent = null;
        boolean closeSessionGracefully = false;
        try {
            if (mService.getService() != null) {
                mService.getService().endSession(mCallback, sessionId);
            } else {
                internalEvent = new TransactionEvent(getSessionId(), 0, "SESSION_CLOSED", "Session was already lost.");
            }
            // Reached only when no exception was thrown, so the stored invoice ID is cleared only
            // after a successful end request or a lost binding.
            closeSessionGracefully = true;
        } catch (Exception e) {
            e.printStackTrace();
            internalEvent = new TransactionEvent(getSessionId(), -1, "SESSION_END_FAILED", "Error closing session. " + e.getMessage());
        }
        if (internalEvent != null) {
            notifyListeners(internalEvent);
        }
        if (closeSessionGracefully) {
            mInvoiceId = null;
        }
    }

    public Status determineReceiptDeliveryMethod(int[] receiptDetailOptions ,String phoneNumber, String emailAddress) {
        return null;
    }

    /**
     * Attaches the basket to the current transaction before sending it, so the session must
     * already hold a transaction.
     */
    public Status finalizeBasket(Basket basket){
        transaction.setBasket(basket);
        TransactionEvent event;
        try {
            mService.getService().finalizeBasket(transaction);
            event = new TransactionEvent(getSessionId(), 0, "TRANSACTION_BASKET_FINALIZED", "Basket finalize message sent.");
        } catch (RemoteException e) {
            event = new TransactionEvent(getSessionId(), -1, "TRANSACTION_ERROR", "Failed to finalize basket. " + e.getMessage());
        }
        return event;
    }

    public BasketManager getBasketManager() {
        return basketManager;
    }

    /**
     * Returns the list itself, so callers see later additions and removals.
     */
    public ArrayList<CommerceListener> getManagementListeners() {
        return managementListeners;
    }

    IPaymentService getService() {
        return mService.getService();
    }

    public String getSessionId() {
        return sessionId;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    /**
     * Listeners are called in the order they were added, while mLock is held.
     */
    void notifyListeners(CommerceEvent event) {
        synchronized (mLock) {
            for (CommerceListener listener : managementListeners) {
                listener.handleEvent(event);
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Only a start that was deferred for binding, marked by -4, is resumed here; other binds
        // do not start a session.
        if (sessionStatus.getStatus() == -4) {
            sessionStatus.setStatus(3);
            startSession();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * Marks the current transaction as a refund and sends it with the given payment; on success
     * the status becomes 5 so the refund can be cancelled.
     */
    public Status processRefund(Payment payment) {
        try {
            this.transaction.setTransactionType("TRANSACTION_REFUND_TYPE");
            mService.getService().refundTransaction(transaction, payment);
            sessionStatus.setStatus(5);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new TransactionEvent(getSessionId(), -1, "TRANSACTION_ERROR", "Failed to process refund.");
        }
        return new TransactionEvent(getSessionId(), 0, "TRANSACTION_STARTED", "Starting a refund transaction.");
    }

    /**
     * Creates a fresh payment transaction locally without contacting the service; a following
     * processTransaction call sends it.
     */
    public Status processSale(BigDecimal amount, String description, String currency) {
        this.transaction = new Transaction("TRANSACTION_PAYMENT_TYPE");
        this.transaction.setAmount(amount);
        this.transaction.setCurrency(currency);
        this.autoProcess = true;
        return new TransactionEvent(getSessionId(), 0, "TRANSACTION_STARTED", "Starting a void transaction for invoice " + this.transaction.getInvoiceId());
    }

    public Status processTransaction() {
        return processTransaction(new Payment());
    }

    /**
     * Resets the type to payment and attaches the given payment before sending, so a transaction
     * left as a refund or void is sent as a payment.
     */
    public Status processTransaction(Payment payment) {
        TransactionEvent event;
        if (transaction != null) {
            this.transaction.setTransactionType("TRANSACTION_PAYMENT_TYPE");
            TransactionInternal.setCurrentPayment(this.transaction, payment);
            try {
                mService.getService().processTransaction(this.transaction);
                sessionStatus.setStatus(5);
                event = new TransactionEvent(getSessionId(), 0, "TRANSACTION_STARTED", "Transaction Started");
            } catch (RemoteException e) {
                e.printStackTrace();
                event = new TransactionEvent(getSessionId(), -1, "TRANSACTION_ERROR", "Transaction failed to start. " + e.getMessage());
            }
        } else {
            event = new TransactionEvent(getSessionId(), -1, "TRANSACTION_ERROR", "Cannot process a non-existent transaction.");
        }
        return event;
    }

    /**
     * The current transaction is marked as a void and sent together with the transaction being
     * voided; the status code is left unchanged, so cancelTransaction cannot act on it.
     */
    public Status processVoid(Transaction transactionToVoid) {
        this.transaction.setTransactionType("TRANSACTION_VOID_TYPE");
        try {
            mService.getService().voidTransaction(this.transaction, transactionToVoid);
        } catch (Exception e) {
            e.printStackTrace();
            return new TransactionEvent(getSessionId(), -1, "TRANSACTION_ERROR", "Failed to start void transaction for invoice " + transactionToVoid.getInvoiceId());
        }
        return new TransactionEvent(getSessionId(), 0, "TRANSACTION_STARTED", "Starting a void transaction for invoice " + transactionToVoid.getInvoiceId());
    }

    public Status processVoid(String invoiceId) {
        throw(new UnsupportedOperationException("Unable to void transaction by invoice ID."));
    }

    /**
     * Uses equals-based lookup, so removing a listener that is not registered returns false and
     * changes nothing.
     */
    boolean removeCommerceListener(CommerceListener listener) {
        synchronized (mLock) {
            if (managementListeners.indexOf(listener) < 0) {
                return false;
            } else {
                managementListeners.remove(listener);
                return true;
            }
        }
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void startSession () {
        startSession(null);
    }
    /**
     * A given invoice ID overrides the stored one; null keeps any stored ID from an earlier call.
     */
    public void startSession(String invoiceId) {
        if (invoiceId != null) {
            this.mInvoiceId = invoiceId;
        }
        // When the service is not bound, the start is deferred: status -4 is set and
        // onServiceConnected calls startSession again once binding completes.
        if (!mService.isServiceBound()) {
            sessionStatus.setStatus(-4);
            mService.startService();
        } else {
            try {
                if (mInvoiceId == null) {
                    // Six-character invoice ID built from the date, the time and one random character.
                    Calendar instance = Calendar.getInstance();
                    // For example, with Calendar.MONTH 2 and hour 10, the index is 2 + 9 = 11,
                    // giving "L"; the day of month 15 gives index 14, "O".
                    int dateFirstChar = instance.get(Calendar.MONTH) + (instance.get(Calendar.HOUR_OF_DAY) - 1);
                    int dateSecondChar = instance.get(Calendar.DATE) - 1;
                    int dateThirdChar = instance.get(Calendar.MINUTE);
                    int dateFourthChar = 0;
                    // Minutes above 35 are split: minute 47 sets the third index to 35, "9", and
                    // the fourth to 12, "M"; minute 20 gives "U" and a fourth index of 0, "A".
                    if (dateThirdChar > MAX_INVOICE_IDX) {
                        dateFourthChar = (dateThirdChar - MAX_INVOICE_IDX);
                        dateThirdChar = MAX_INVOICE_IDX;
                    }
                    // Halving the seconds maps 0 to 59 onto indexes 0 to 29; for example second 30
                    // gives index 15, "P".
                    int dateFifthChar = (instance.get(Calendar.SECOND) / 2);
                    // Rounding the scaled random value gives an index from 0 to 35, covering the
                    // whole table.
                    int randChar = (int)Math.round(Math.random() * 35);
                    mInvoiceId = INVOICE_ID_CHAR_ARRAY[dateFirstChar] +
                            INVOICE_ID_CHAR_ARRAY[dateSecondChar] +
                            INVOICE_ID_CHAR_ARRAY[dateThirdChar] +
                            INVOICE_ID_CHAR_ARRAY[dateFourthChar] +
                            INVOICE_ID_CHAR_ARRAY[dateFifthChar] +
                            INVOICE_ID_CHAR_ARRAY[randChar];
                }
                // Each session start creates a new transaction carrying the invoice ID, replacing
                // any previous current transaction.
                this.transaction = new Transaction(null, mInvoiceId);
                mService.getService().startSession(mCallback, transaction);
                sessionStatus.setStatus(4);
            } catch (RemoteException e) {
                e.printStackTrace();
                // The session ID is null here because the service never reported one for this
                // attempt.
                notifyListeners(new TransactionEvent(null, -1, "SESSION_START_FAILED", "Error starting session. " + e.getMessage()));
            }
        }
    }

    /**
     * Replaces the current transaction with the caller's one before sending it; status 4 is set
     * only if the remote call does not throw.
     */
    public Status startTransaction(Transaction trans) {
        this.transaction = trans;
        TransactionEvent event;
        try {
            mService.getService().startTransaction(this.transaction);
            sessionStatus.setStatus(4);
            event = new TransactionEvent(getSessionId(), 0, "TRANSACTION_STARTED", "Transaction Started");
        } catch (RemoteException e) {
            e.printStackTrace();
            event = new TransactionEvent(getSessionId(), -1, "TRANSACTION_ERROR", "Transaction failed to start. " + e.getMessage());
        }
        return event;
    }
}
