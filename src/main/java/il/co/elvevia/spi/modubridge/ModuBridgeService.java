/*
 * Starts the bridge from an Intent. It reads the bridge type, localhost flag and pin timeout
 * extras, builds a ModuBridge and starts it on its own thread, then announces readiness with a
 * local broadcast.
 */
package il.co.elvevia.spi.modubridge;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import il.co.elvevia.spi.SPIdroidException;

/*
Main Service class to open Bridge services
This class gets its parameters from the Intent
 */
public class ModuBridgeService extends IntentService {
    public ModuBridgeService() {
        super("ModuBridgeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            throw new IllegalArgumentException("null Intent");
        }
        // CommType must carry a BridgeType; a missing extra throws below.
        BridgeType type = (BridgeType) intent.getSerializableExtra("CommType");
        boolean localhost = intent.getBooleanExtra("localhost", true);
        // The default of 0 makes ModuBridge fall back to its timeout of 150.
        int timeout = intent.getIntExtra("pinTimeout", 0);

        if (type == null) {
            throw new IllegalArgumentException("Comm type not passed");
        }
        ModuBridge bridge = null;
        try {
            bridge = new ModuBridge(type, timeout, localhost, getApplicationContext());
        } catch (SPIdroidException e) {
            e.printStackTrace();
        }
        // start returns at once, so onHandleIntent ends while the bridge keeps serving on its own
        // thread.
        if (bridge != null)
            bridge.start();
        sendBroadcast();
    }

    /*
    send a local broadcast that the bridge service is ready
     */
    protected void sendBroadcast() {
        Intent mBroadcastDataChanged = new Intent("modubridge");
        mBroadcastDataChanged.putExtra("status", "ready");
        LocalBroadcastManager.getInstance(this).sendBroadcast(mBroadcastDataChanged);
    }

}
