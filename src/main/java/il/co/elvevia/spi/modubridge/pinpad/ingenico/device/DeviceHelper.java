/*
 * Keeps one process-wide connection to the terminal's device service. init stores the context that
 * bindService later binds with. The ServiceConnection callbacks set or clear the service field
 * that every other method reads. The listener is told by whichever comes second,
 * setServiceListener or onServiceConnected, so for one connection those two calls may come in
 * either order. Failures of remote calls are logged through MP3Log rather than passed on, except
 * in the three getters that go through connected().
 */
package il.co.elvevia.spi.modubridge.pinpad.ingenico.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;

import com.brirara.apiservice.aidl.UDeviceService;
import com.brirara.apiservice.aidl.beeper.UBeeper;
import com.brirara.apiservice.aidl.emv.UEMV;
import com.brirara.apiservice.aidl.iccard.UICCpuReader;
import com.brirara.apiservice.aidl.led.ULed;
import com.brirara.apiservice.aidl.pinpad.KAPId;
import com.brirara.apiservice.aidl.pinpad.UPinpad;
import com.brirara.apiservice.aidl.rfreader.URFReader;
import com.brirara.apiservice.aidl.system.UDeviceManager;

import il.co.elvevia.spi.modubridge.pinpad.util.MP3Log;

/**
 * Binds the terminal's device service and hands out its modules (EMV kernel, PIN pad, beeper,
 * lights, readers, device manager). The service listener is told the service version once the
 * service is connected. Until then, or when no such service is installed, the module getters give
 * null, and those used for status and information throw RemoteException.
 */
public class DeviceHelper {

    private static final String TAG = "DeviceHelper";

    /**
     * Gets the version reported by the service, or an empty string when asking for it failed.
     */
    public interface ServiceListener {
        void onReady(String version);
    }

    /**
     * Created eagerly and shared by all callers, so the bound service is shared by all of them
     * too.
     */
    private static final DeviceHelper instance = new DeviceHelper();

    private Context context;
    /**
     * Null before the connection and after a disconnection; each method checks it before calling
     * the service.
     */
    private UDeviceService service;
    private ServiceListener serviceListener;

    private DeviceHelper() {
    }

    public static DeviceHelper me() {
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context when there is one, so the binding does not depend on the
        // caller's shorter-lived context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Asks Android to bind the device service; a device without it only gets the failure
     * logged.
     */
    public void bindService() {
        Intent intent = new Intent(UDeviceService.ACTION);
        intent.setPackage(UDeviceService.PACKAGE);
        // Needs init first; with no context set, this throws NullPointerException. The bind is
        // asynchronous, so service stays null until onServiceConnected runs.
        boolean bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        if (!bound) {
            MP3Log.err(TAG, "device service not available");
        }
    }

    /**
     * Called once the service is connected; set it right after bindService.
     */
    public void setServiceListener(ServiceListener listener) {
        this.serviceListener = listener;
        // If the service is already connected, the connection callback has already run, so the new
        // listener is told here at once.
        if (service != null) {
            notifyReady();
        }
    }

    public void register(boolean useEmv) {
        try {
            // Before the connection, the request is dropped without notice.
            if (service != null) {
                service.register(useEmv);
            }
        } catch (RemoteException e) {
            MP3Log.err(TAG, e.getMessage());
        }
    }

    public void debugLog(boolean enabled) {
        try {
            if (service != null) {
                service.debugLog(enabled);
            }
        } catch (RemoteException e) {
            MP3Log.err(TAG, e.getMessage());
        }
    }

    public UEMV getEMV() {
        try {
            return service != null ? service.getEMV() : null;
        } catch (RemoteException e) {
            MP3Log.err(TAG, e.getMessage());
            return null;
        }
    }

    public UPinpad getPinpad(KAPId kapId, int keySystem, String deviceName) {
        try {
            return service != null ? service.getPinpad(kapId, keySystem, deviceName) : null;
        } catch (RemoteException e) {
            MP3Log.err(TAG, e.getMessage());
            return null;
        }
    }

    public UBeeper getBeeper() {
        try {
            return service != null ? service.getBeeper() : null;
        } catch (RemoteException e) {
            MP3Log.err(TAG, e.getMessage());
            return null;
        }
    }

    public ULed getLed(String deviceName) {
        try {
            return service != null ? service.getLed(deviceName) : null;
        } catch (RemoteException e) {
            MP3Log.err(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Unlike the getters above, this one and the two below throw when not connected instead of
     * giving null.
     */
    public UDeviceManager getDeviceManager() throws RemoteException {
        return connected().getDeviceManager();
    }

    public UICCpuReader getICCpuReader() throws RemoteException {
        return connected().getICCpuReader();
    }

    public URFReader getRFReader(String deviceName) throws RemoteException {
        return connected().getRFReader(deviceName);
    }

    private UDeviceService connected() throws RemoteException {
        if (service == null) {
            // DeadObjectException is a RemoteException, so callers handle "not connected" and a
            // lost remote process in the same catch.
            throw new DeadObjectException("device service not connected");
        }
        return service;
    }

    private void notifyReady() {
        if (serviceListener == null) {
            return;
        }
        // A failed version query still notifies the listener, with this empty version.
        String version = "";
        try {
            version = service.getVersion();
        } catch (RemoteException e) {
            MP3Log.err(TAG, e.getMessage());
        }
        serviceListener.onReady(version);
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // asInterface gives null for a null binder, and in that case the listener is not told.
            service = UDeviceService.Stub.asInterface(binder);
            if (service == null) {
                MP3Log.err(TAG, "device service interface not found");
                return;
            }
            notifyReady();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After this, the getters give null or throw until Android reconnects, and
            // onServiceConnected then tells the listener again.
            service = null;
        }
    };
}
