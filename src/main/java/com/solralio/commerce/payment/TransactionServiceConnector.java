package com.solralio.commerce.payment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.HashSet;
import java.util.NoSuchElementException;

/**
 * Utility class providing operations for binding to a remote service component.
 */
public class TransactionServiceConnector {

    //region Intent properties

    /**
     * Package name of the android service
     */
    public static final String TRANSACTION_APPLICATION_PACKAGE = "com.solralio.commerce.payment.service";
    /**
     * Extra field indicating the id for the client
     */
    public static final String EXTRA_CLIENT_IDENTIFIER = "com.solralio.commerce.payment.intent.extra.CLIENT_IDENTIFIER";
    /**
     * A ComponentName reference to the transaction service component.
     */
    public static final ComponentName TRANSACTION_SERVICE_COMPONENT_NAME = new ComponentName(
            TRANSACTION_APPLICATION_PACKAGE, TRANSACTION_APPLICATION_PACKAGE+".TransactionService");
    //endregion

    //region Static Application Connection Settings
    /**
     * Log tag
     */
    private static final String TAG = "TransactionServiceCon";
    /**
     * Indicates the binding state of the transaction service.
     */
    private enum BindState { INITIAL, BINDING, BOUND, DISCONNECTED }
    /**
     * Singleton for a connection to the ITransactionService
     */
    private final static ServiceConnection SERVICE_CONNECTION = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder and the BOUND state are set under the lock before notifyAll. A thread
            // waiting in getServiceBinder therefore sees them as soon as it wakes.
            synchronized (CONNECTION_LOCK) {
                sITransactionService = ITransactionService.Stub.asInterface(service);
                sBindState = BindState.BOUND;
                try {
                    // Linking to death lets the cached binder be dropped if the service process
                    // dies.
                    service.linkToDeath(DEATH_RECIPIENT, 0);
                } catch (RemoteException e) {
                    Log.w(TAG, "Unable to link to death for " +
                            "service binder.");
                }
                // Attached clients are notified on every connect, including reconnects, while the
                // lock is held.
                for (ServiceConnection clientConnection : CLIENT_CONNECTIONS) {
                    clientConnection.onServiceConnected(name, service);
                }
                CONNECTION_LOCK.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            sITransactionService = null;
            sBindState = BindState.DISCONNECTED;
            for (ServiceConnection clientConnection : CLIENT_CONNECTIONS) {
                clientConnection.onServiceDisconnected(name);
            }
        }
    };
    /**
     * Connection listener for other clients/components
     */
    private final static HashSet<ServiceConnection> CLIENT_CONNECTIONS = new HashSet<ServiceConnection>();
    /**
     * Listens for the connected transaction service to terminate
     */
    private final static IBinder.DeathRecipient DEATH_RECIPIENT = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            // Clearing the binder makes the next getServiceBinder call request a new bind.
            sBindState = BindState.DISCONNECTED;
            sITransactionService = null;
        }
    };

    /**
     * Lock signaling the completion of a service binding
     */
    private static final Object CONNECTION_LOCK = new Object();
    /**
     * An operational identifier associated with this component/device
     */
    private static String sClientId = null;
    /**
     * The current binding state of the transaction service.
     */
    private static BindState sBindState = BindState.INITIAL;
    /**
     * An instance of a service which has been bound. Do not use directly, use getServiceBinder instead.
     */
    private static ITransactionService sITransactionService = null;
    //endregion

    //region Connectivity Methods
    /**
     * Retrieves the transaction manager binder created from the transaction service.
     *
     * @param context android context from which a bind to service request will be generated if necessary.
     * @return ITransactionManager binder to use for communicating to underlying service
     */
    @Nullable
    public static ITransactionManager getTransactionBinder(Context context) {
        // This returns null while the service is not yet bound, which is always the case on a
        // first call from the main thread, or when the remote call fails.
        Log.d(TAG, "getTransactionBinder");
        ITransactionManager transactionBinder = null;
        ITransactionService serviceBinder = getServiceBinder(context);
        Log.d(TAG, "getTransactionBinder serviceBinder: "+serviceBinder);
        if (serviceBinder != null) {
            try {
                transactionBinder = serviceBinder.getTransactionManager(getClientId(context));
            } catch (RemoteException e) {
                Log.e(TAG, "Unable to get transaction manager from service. " + e.getMessage());
            }
        }
        return transactionBinder;
    }
    /**
     * Retrieves the transaction service binder.
     *
     * @param context that is requesting the transaction binder.
     * @return ITransactionService binder for the given calling context.
     */
    @Nullable
    public static ITransactionService getServiceBinder(Context context) {
        Log.i(TAG, "getServiceBinder sITransactionService: "+sITransactionService);
        ITransactionService serviceBinder = null;
        // A cached binder is reused only while it is non-null and its process is alive.
        if (isConnectionValid(sITransactionService)) {
            serviceBinder = sITransactionService;
        } else {
            sITransactionService = null;
            // Blocking happens only off the main thread. Connection callbacks arrive on the main
            // thread, so waiting there could never see the connection.
            boolean shouldBlockForBinding = (Looper.getMainLooper() != Looper.myLooper());
            Context applicationContext = context.getApplicationContext();
            int timesCompleted = 0;
            Log.d(TAG, "getServiceBinder shouldBlockForBinding: "+shouldBlockForBinding+"\n\tsBindState: "+sBindState.name());
            boolean shouldFinish = false;
            boolean generateBind = false;

            if (shouldBlockForBinding) {
                synchronized (CONNECTION_LOCK) {
                    // If a bind is already in progress, no second bind is requested. The thread
                    // just waits for the pending one.
                    if (sBindState == BindState.BINDING || bindToService(applicationContext, null)) {
                        generateBind = true;
                    }

                    if (generateBind) {
                        sBindState = BindState.BINDING;
                        // Wait up to 5 times 400 ms for the service connection to arrive
                        while (!shouldFinish){
                            if (timesCompleted < 5 && sITransactionService == null) {
                                try {
                                    CONNECTION_LOCK.wait(400);
                                } catch (InterruptedException e) {
                                    Log.w(TAG, "Interrupted while waiting on binding.", e);
                                } finally {
                                    Log.d(TAG, "Done waiting.\nbindingCheckCount: "+timesCompleted+".\nintermediate: "+sITransactionService);
                                    timesCompleted++;
                                }
                            } else {
                                shouldFinish = true;
                            }
                        }
                    }
                    if (sITransactionService != null) {
                        serviceBinder = sITransactionService;
                    } else if (generateBind){
                        Log.e(TAG, "Unable to bind to service, still waiting for the binding to complete.");
                    }
                }
            } else if (sBindState == BindState.BINDING || bindToService(applicationContext, null)) {
                generateBind = true;
                sBindState = BindState.BINDING;
            }

            // A refused bind resets the state to INITIAL, so the next call tries bindService
            // again.
            if (!generateBind) {
                sBindState = BindState.INITIAL;
                Log.e(TAG, "Unable to bind to service, check permissions and other system settings.");
            }
        }
        return serviceBinder;
    }
    /**
     * Attaches the given serviceConnection to receive connection events when a local service is bound. Each
     * time a service is connected to this instance, the alternative service connection will also receive
     * connection events.
     *
     * @param altServiceConnection to be notified upon service connected events.
     */
    public static void attachServiceConnection(ServiceConnection altServiceConnection) {
        // Null is ignored, and so is the internal connection, so it never forwards events to
        // itself. The set ignores duplicates.
        if (altServiceConnection != null && altServiceConnection != SERVICE_CONNECTION) {
            CLIENT_CONNECTIONS.add(altServiceConnection);
        }
    }
    /**
     * Detaches the given serviceConnection which was previously attached using {@link #attachServiceConnection}.
     *
     * @param altServiceConnection to be detached from notifications
     */
    public static void detachServiceConnection(ServiceConnection altServiceConnection) {
        if (altServiceConnection != null && altServiceConnection != SERVICE_CONNECTION) {
            CLIENT_CONNECTIONS.remove(altServiceConnection);
        }
    }
    /**
     * Unbinds from the transaction service and destroys the connection
     *
     * @param context the context used to unbind from the service.
     */
    public static void tearDown(Context context) {
        // All attached listeners are dropped, including ones that were not attached by this
        // caller.
        CLIENT_CONNECTIONS.clear();
        if (sITransactionService != null) {
            try {
                // The death recipient is unlinked first so a later process death does not touch
                // the cleared state.
                sITransactionService.asBinder().unlinkToDeath(DEATH_RECIPIENT, 0);
            } catch (NoSuchElementException e) {
                Log.w(TAG, "Unable to unlink death recipient from service "+
                        "binder. "+e.getMessage());
            }
            // The service is told to release this client only while its binder is alive.
            if (isConnectionValid(sITransactionService)) {
                try {
                    sITransactionService.tearDown(sClientId);
                } catch (RemoteException e) {
                    Log.w(TAG, "Unable to tear down client. " + e.getMessage());
                }
            }
            sITransactionService = null;
        }
        sBindState = BindState.INITIAL;
        try {
            // unbindService throws IllegalArgumentException when this connection was never bound.
            context.unbindService(SERVICE_CONNECTION);
        } catch (IllegalArgumentException e) {
            // Ignore this, could not be bound so no need to unbind
        }
    }

    /**
     * Binds to the transaction service component without actually resolving an interface to the service
     * binder.
     *
     * @param context the context which the bind is requested.
     * @param altServiceConnection this alternative service connection will also be notified when a service
     *                             is connected.
     * @return true if the binding was successfully requested, false otherwise
     */
    public static boolean bindToService(Context context, ServiceConnection altServiceConnection) {
        Log.i(TAG, "bindToService");
        // The listener is attached before binding so it receives the first connection event.
        attachServiceConnection(altServiceConnection);
        Intent intent = new Intent();
        intent.setComponent(TRANSACTION_SERVICE_COMPONENT_NAME);
        intent.putExtra(EXTRA_CLIENT_IDENTIFIER, getClientId(context));
        // BIND_AUTO_CREATE starts the service if it is not running. A false return means the
        // system refused the bind.
        return context.bindService(intent, SERVICE_CONNECTION, Context.BIND_AUTO_CREATE);
    }
    //endregion

    //region Utility Methods
    /**
     * Creates or retrieves a client identifier, used when binding to the Transaction Service.
     * @param context used to get the package information about the client application.
     * @return An identifier derived from the client package name and version.
     */
    private static String getClientId(Context context) {
        // The id is computed once per process from the first context passed in, and then reused.
        if (sClientId == null) {
            Context applicationContext = context.getApplicationContext();
            String appName = applicationContext.getPackageName();
            String appVersion = "0";
            try {
                PackageInfo pInfo = applicationContext.getPackageManager().getPackageInfo(appName, 0);
                appVersion = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException | NullPointerException e) {
                Log.i(TAG, "Unable to get package information.", e);
            }
            // Example: package com.example.app with versionName 2.1 gives com.example.app_2.1. If
            // the lookup fails, the result is com.example.app_0.
            sClientId = appName+"_"+ appVersion;
        }
        return sClientId;
    }
    /**
     * Checks the validity of the given interface.
     *
     * @param iInterface application interface with service-specific functionality.
     * @return true if the binder is not null, still alive and available for communication.
     */
    static boolean isConnectionValid(IInterface iInterface) {
        // A binder whose process has died counts as invalid, even when the reference is still
        // held.
        return iInterface != null && iInterface.asBinder().isBinderAlive();
    }
    //endregion
}
