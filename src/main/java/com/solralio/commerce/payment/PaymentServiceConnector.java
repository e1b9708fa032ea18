/*
 * Holds one process-wide connector that binds the app to the payment service and exposes its
 * interface. startService resolves the service action to a single installed service and binds it.
 * On connect, the stored debug mode and device settings are pushed to the service, then the
 * caller's ServiceConnection is told. On disconnect, the interface is cleared and the service is
 * bound again before the listener is told.
 */
package com.solralio.commerce.payment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.List;

class PaymentServiceConnector {
    private static PaymentServiceConnector _instance = null;
    /**
     * Must be set before any connection event arrives, because both callbacks call it without a
     * null check.
     */
    ServiceConnection listener;
    private Context mContext;
    private IPaymentService service;
    private boolean serviceBound = false;
    /**
     * Pushed to the service on each connect, so setters take effect only at the next connection.
     */
    private int debugMode = 2;
    private String deviceIP = null;
    private int devicePort = 0;
    private String deviceProtocol = null;

    private PaymentServiceConnector(Context context) {
        // Keeps the application context, so the long-lived singleton does not hold on to an
        // activity.
        mContext = context.getApplicationContext();
    }

    private static Intent convertImplicitIntentToExplicitIntent(Intent implicitIntent, Context context) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfoList = pm.queryIntentServices(implicitIntent, 0);

        // Zero matches or more than one both give null, and startService then binds nothing
        // without reporting it.
        if (resolveInfoList == null || resolveInfoList.size() != 1) {
            // Either no service was found or more than one service was found. Unable to establish connection.
            return null;
        }

        ResolveInfo serviceInfo = resolveInfoList.get(0);
        ComponentName component = new ComponentName(serviceInfo.serviceInfo.packageName, serviceInfo.serviceInfo.name);

        // Copies the action into an explicit intent, since Android refuses implicit intents for
        // bindService.
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);

        return explicitIntent;
    }

    /**
     * Created lazily on first call; later calls ignore their context argument.
     */
    static PaymentServiceConnector getPaymentService(Context context) {
        if (_instance == null) {
            _instance = new PaymentServiceConnector(context);
        }

        return _instance;
    }

    public int getDebugMode() {
        return debugMode;
    }

    public String getDeviceIP() {
        return deviceIP;
    }

    public int getDevicePort() {
        return devicePort;
    }

    public String getDeviceProtocol() {
        return deviceProtocol;
    }

    public Context getMContext() {
        return mContext;
    }

    public IPaymentService getService() {
        return service;
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder serviceIBinder) {
            service = IPaymentService.Stub.asInterface(serviceIBinder);

            serviceBound = true;

            Log.d("ServiceConnection", "onServiceConnected..." + serviceBound);
            try {
                service.setDebugMode(debugMode);
                // Device parameters are sent for every debug mode except 1.
                if (debugMode != 1)
                    service.setDeviceParams(deviceIP, devicePort, deviceProtocol);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            listener.onServiceConnected(className, serviceIBinder);
        }

        public void onServiceDisconnected(ComponentName componentName) {
            serviceBound = false;
            service = null;
            // Binds again at once, so the connector keeps trying to restore the service after each
            // disconnect.
            startService();
            listener.onServiceDisconnected(componentName);
        }
    };

    public boolean isServiceBound() {
        return serviceBound;
    }

    public void setDebugMode(int debugMode) {
        this.debugMode = debugMode;
    }

    public void setDeviceIP(String deviceIP) {
        this.deviceIP = deviceIP;
    }

    public void setDevicePort(int devicePort) {
        this.devicePort = devicePort;
    }

    public void setDeviceProtocol(String deviceProtocol) {
        this.deviceProtocol = deviceProtocol;
    }

    public void setListener(ServiceConnection listener) {
        this.listener = listener;
    }

    void startService() {
        Intent implicitIntent = new Intent();
        implicitIntent.setAction("com.solralio.commerce.payment.service.IPaymentService");

        Intent explicitIntent = convertImplicitIntentToExplicitIntent(implicitIntent, mContext);

        if (explicitIntent != null) {
            mContext.bindService(explicitIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }
}
