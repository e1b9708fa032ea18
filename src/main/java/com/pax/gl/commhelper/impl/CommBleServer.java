/*
 * Runs a single BLE peripheral that advertises, hosts a GATT server and gives each bonded client
 * its own e, which the listener receives as an IComm. start() opens the server and adds a
 * device-information service; the onServiceAdded callback then adds the serial service. start()
 * then begins advertising and waits up to 1.5 s for the advertise callback. A connection passes
 * through bonding before onDeviceConnected registers it in connectedDevices, and client writes are
 * appended to that device's e. Every state change reaches the listener only through
 * postStateChange on the main thread.
 */
package com.pax.gl.commhelper.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.pax.gl.commhelper.IComm;
import com.pax.gl.commhelper.IServer;
import com.pax.gl.commhelper.exception.CommException;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CommBleServer implements IServer {

    private static final String TAG = "CommBleServer";

    /**
     * Used whenever the constructor receives a maxConnections of zero or less.
     */
    private static final int defaultMaxConnections = 6;
    /**
     * Written only inside the synchronized getInstance, so at most one server exists per class
     * loader.
     */
    private static volatile CommBleServer instance;
    private final Context appContext;
    private final IServer.IBleServerListener listener;

    // The following UUIDs are for the Service
    private static final UUID deviceInfoServiceUuid = UUID.fromString("0000180A-0000-1000-8000-00805F9B34FB");
    private static final UUID manufacturerNameUuid = UUID.fromString("00002A29-0000-1000-8000-00805F9B34FB");
    private static final UUID firmwareRevisionUuid = UUID.fromString("00002A27-0000-1000-8000-00805F9B34FB");
    private static final UUID serialNumberUuid = UUID.fromString("00002A26-0000-1000-8000-00805F9B34FB");
    private static final UUID clientConfigDescriptorUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * These three UUIDs define the serial service that carries application data. Clients write to
     * the write characteristic and get notifications on the notify characteristic.
     */
    private static final UUID serialServiceUuid = UUID.fromString("49535343-FE7D-4AE5-8FA9-9FAFD205E455");
    private static final UUID writeCharacteristicUuid = UUID.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3");
    private static final UUID notifyCharacteristicUuid = UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616");

    /**
     * Created in createSerialService and passed by onDeviceConnected to every e it builds.
     */
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGattServer gattServer;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeAdvertiser advertiser;
    private BluetoothManager bluetoothManager;
    /**
     * Recreated on each start(). The advertise callback counts it down once, which releases
     * start()'s wait.
     */
    private CountDownLatch startLatch;

    /**
     * Keyed by the remote device. ConcurrentHashMap covers single reads, while the compound
     * updates in the callbacks and in stop() also lock on the map itself.
     */
    private final Map<BluetoothDevice, e> connectedDevices = new ConcurrentHashMap<>();
    private int maxConnections = defaultMaxConnections;
    /**
     * 0 means the last advertising start succeeded and -1 that it failed. start() resets it to 0
     * before advertising.
     */
    private AtomicInteger advertiseResult = new AtomicInteger(0);

    /**
     * Tied to the main looper, so every listener call posted through it runs on the main thread,
     * whichever thread raised the event.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Only the first call's arguments are used; later calls return the same server and ignore
     * theirs. For example, getInstance(ctx, 3, a) followed by getInstance(ctx, 8, b) gives a
     * server limited to 3 connections that reports to a.
     */
    public static synchronized CommBleServer getInstance(Context context, int maxConnections, IServer.IBleServerListener listener) {
        if (instance == null) {
            instance = new CommBleServer(context, maxConnections, listener);
        }
        return instance;
    }

    private CommBleServer(Context context, int maxConnections, IServer.IBleServerListener listener) {
        // Keeps the application context so this long-lived singleton holds no Activity. The same
        // context later registers bondStateReceiver.
        this.appContext = context.getApplicationContext();
        // Zero or negative values keep the default: 0 or -2 give 6, while 2 gives 2.
        if (maxConnections > 0) {
            this.maxConnections = maxConnections;
        }
        // A null listener throws here, before instance is assigned, so no server is created and
        // the next getInstance call tries again.
        this.listener = checkNotNull(listener);
    }

    /**
     * Ensures non-null of objects
     */
    private static <T> T checkNotNull(T reference) {
        // The message names the listener because the constructor is the only caller and passes the
        // listener.
        if (reference == null) {
            throw new NullPointerException("IBleServerListener can not be null");
        }

        return reference;
    }

    /**
     * Both outcomes set advertiseResult before counting startLatch down. start() therefore reads
     * the final value once await returns, and it stops waiting as soon as either outcome arrives.
     */
    private final AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
        /**
         * start ble advertising success
         */
        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            GLCommDebug.b(TAG, "BLE broadcasting:" + settingsInEffect.toString());
            advertiseResult.set(0);
            startLatch.countDown();
        }

        /**
         * start ble advertising failed
         */
        @Override
        public void onStartFailure(int errorCode) {
            GLCommDebug.b(TAG, "BLE broadcast failed:" + errorCode);
            advertiseResult.set(-1);
            startLatch.countDown();
        }
    };

    /**
     * These callbacks may run off the main thread. That is why shared state is locked and listener
     * calls go through postStateChange.
     */
    private final BluetoothGattServerCallback gattServerCallback = new BluetoothGattServerCallback() {

        /**
         * client onConnectionStateChange call back
         */
        @Override
        public void onConnectionStateChange(final BluetoothDevice device, final int oldState, final int newState) {
            GLCommDebug.b(TAG, "onConnectionStateChange state: old:" + oldState + " new :" + newState);
            if (device == null) {
                GLCommDebug.b(TAG, "onConnectionStateChange device == null");
                return;
            }
            if (newState == BluetoothGatt.STATE_CONNECTED) {
                GLCommDebug.b(TAG, " connected to GATT server");

                // Only BOND_BONDED and BOND_NONE are handled. A device reported as BOND_BONDING
                // matches no case and is not registered here.
                int bondState = device.getBondState();

                switch (bondState) {
                    // Bonded...
                    case BluetoothDevice.BOND_BONDED:
                        GLCommDebug.b(TAG, device + " bonded to server");
                        onDeviceConnected(device);
                        break;
                    // Not bonded...
                    case BluetoothDevice.BOND_NONE:
                        GLCommDebug.b(TAG, "device:" + device.getName() + " do not bond to server,attempt bond");

                        // For an unbonded device, the connection is completed later, in
                        // bondStateReceiver, once bonding ends.
                        IntentFilter intentFilterBond = new IntentFilter();
                        intentFilterBond.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                        intentFilterBond.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
                        intentFilterBond.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);

                        appContext.registerReceiver(bondStateReceiver, intentFilterBond);
                        // The boolean from createBond only says whether bonding began; the outcome
                        // arrives later as ACTION_BOND_STATE_CHANGED.
                        GLCommDebug.b(TAG, "device.createBond:" + device.createBond());
                        break;
                }
            } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                GLCommDebug.b(TAG, device + " disconnected from GATT server.");

                // check with system api
                if (bluetoothManager != null) {
                    // The system's view is only logged; the steps below rely on connectedDevices
                    // alone.
                    int connectionState = bluetoothManager.getConnectionState(device, BluetoothProfile.GATT_SERVER);
                    GLCommDebug.b(TAG, Thread.currentThread() + " state from bluetoothManager Disconnected from GATT server.[" + (connectionState == BluetoothProfile.STATE_DISCONNECTED) + "]");
                }

                e ble = connectedDevices.get(device);

                // Some devices never reached onDeviceConnected, such as those refused at the
                // connection limit or never bonded. They are absent from the map, so their
                // disconnection posts no DISCONNECTED event.
                if (ble == null) {
                    // ble already disconnected.
                    return;
                }

                // The removal is checked again under the lock. If stop() cleared the map in
                // between, disconnect is not called a second time, but the DISCONNECTED event
                // below is still posted with the entry read earlier.
                synchronized (connectedDevices) {
                    e removed = connectedDevices.remove(device);
                    if (removed != null) {
                        try {
                            removed.disconnect();
                        } catch (CommException e) {
                            e.printStackTrace();
                        }
                    }
                }
                postStateChange(w.a.DISCONNECTED, ble, device, null);
            } else if (newState == BluetoothGatt.STATE_CONNECTING) {
                GLCommDebug.b(TAG, device + " connecting to GATT server.");
            } else if (newState == BluetoothGatt.STATE_DISCONNECTING) {
                GLCommDebug.b(TAG, device + " disconnecting from GATT server.");
            }
        }

        /**
         * a local service added
         */
        @Override
        public void onServiceAdded(int status, BluetoothGattService service) {
            // Only one addService may be pending at a time on a BluetoothGattServer. So the serial
            // service is added only after the device-information service added in start() is
            // reported; status is logged but not checked.
            GLCommDebug.b(TAG, "onServiceAdded: | " + status + " | " + service.getUuid());
            if (deviceInfoServiceUuid.equals(service.getUuid())) {
                gattServer.addService(createSerialService());
            }
        }

        /**
         * read request
         */
        @Override
        public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic) {

            GLCommDebug.b(TAG, "onCharacteristicReadRequest: | " + device.toString() + " | " +
                    requestId + " | " + offset + " | " + characteristic.getUuid() + " | " +
                    Arrays.toString(characteristic.getValue()));

            // Answers with the characteristic's stored value, passing back the requested offset
            // unchanged.
            gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, characteristic.getValue());
        }

        /**
         * write request from client
         */
        @Override
        public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {

            GLCommDebug.b(TAG, "onCharacteristicWriteRequest:" + device.toString() + " | " + requestId + " | " + characteristic.getUuid() + " | " + preparedWrite + " | " + responseNeeded + " | " + offset + " | " + value.length);

            // Only writes to the write characteristic from a registered device reach its e;
            // anything else is dropped.
            if (writeCharacteristicUuid.equals(characteristic.getUuid())) {
                synchronized (connectedDevices) {
                    e ble = connectedDevices.get(device);
                    if (ble != null) {
                        try {
                            ble.append(value);
                        } catch (IOException e) {
                            e.printStackTrace();
                            GLCommDebug.d(TAG, "onCharacteristicWriteRequest client append error");
                            GLCommDebug.d(TAG, e.getMessage());
                        }
                    }
                }
            }
            // Success is sent for every write request, including dropped ones and ones with
            // responseNeeded false.
            gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, null);
        }

        @Override
        public void onDescriptorReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattDescriptor descriptor) {
            GLCommDebug.b(TAG, "onDescriptorReadRequest: | " + device.toString() + " | " + requestId + " | " + offset + " | " + descriptor.getUuid() + " | " + Arrays.toString(descriptor.getValue()));
            gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, descriptor.getValue());
        }

        /**
         * called by android gatt service
         */
        @Override
        public void onDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
            GLCommDebug.b(TAG, "onDescriptorWriteRequest: | " + device.toString() + " | " + requestId + " | " + descriptor.getUuid() + " | " + preparedWrite + " | " + responseNeeded + " | " + offset + " | " + Arrays.toString(value));
            // The written value is not stored, so the descriptor keeps the
            // ENABLE_NOTIFICATION_VALUE set in createSerialService.
            gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, null);
        }

        @Override
        public void onExecuteWrite(BluetoothDevice device, int requestId, boolean execute) {
            GLCommDebug.b(TAG, "onExecuteWrite: | " + device.toString() + " | " + requestId + " | " + execute);
        }

        @Override
        public void onNotificationSent(BluetoothDevice device, int status) {
            GLCommDebug.b(TAG, "onNotificationSent: | " + device.toString() + " | " + status);
        }

        /**
         * ble mtu change callback
         */
        @Override
        public void onMtuChanged(BluetoothDevice device, int mtu) {
            GLCommDebug.b(TAG, "onMtuChanged: | " + device.toString() + " | " + mtu);

            // The MTU is forwarded only for a registered device; a change that arrives before
            // onDeviceConnected is not passed on.
            synchronized (connectedDevices) {
                e ble = connectedDevices.get(device);
                if (ble != null) {
                    ble.onUpdateMTU(mtu);
                }
            }
        }
    };

    /**
     * Registered once per unbonded connection in onConnectionStateChange, and removed as soon as a
     * bond state other than BOND_BONDING arrives. The filter matches bond changes for any device,
     * and the device acted on is the one carried in the intent.
     */
    private final BroadcastReceiver bondStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                int prevBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);
                int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                GLCommDebug.b(TAG, "ACTION_BOND_STATE_CHANGED from " + prevBondState + " to " + bondState);
                if (BluetoothDevice.BOND_BONDING != bondState) {// if not bonding, unregistered bondStateReceiver
                    context.unregisterReceiver(this);
                }
                if (BluetoothDevice.BOND_BONDED == bondState) {
                    GLCommDebug.b(TAG, "bonded");
                    // A failed bond, which ends in BOND_NONE, only unregisters the receiver. The
                    // device is never added to connectedDevices.
                    onDeviceConnected(bluetoothDevice);
                } else if (BluetoothDevice.BOND_BONDING == bondState) {
                    GLCommDebug.b(TAG, "bonding");
                }
            } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                GLCommDebug.b(TAG, "ACTION_PAIRING_REQUEST");
            }
        }
    };

    @Override
    public synchronized void start() {
        GLCommDebug.b(TAG, ">>>start");
        // Each failed check in start() is reported through reportError, which returns normally, so
        // start() goes on to the next step.
        if (advertiser != null) {
            reportError(EServerError.ERR_START, "ERR_SERVER_ALREADY_STARTED");
        }

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            reportError(EServerError.ERR_START, "ERR_NO_MODULE");
        } else if (!bluetoothAdapter.isEnabled()) {
            // enable() only asks for the radio to be switched on and returns whether that request
            // was accepted.
            if (!bluetoothAdapter.enable()) {
                reportError(EServerError.ERR_START, "ERR_INIT_MODULE");
            }
        }

        if (!appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            reportError(EServerError.ERR_START, "ERR_BLE_UNSUPPORTED");
        }

        bluetoothManager = (BluetoothManager) appContext.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            reportError(EServerError.ERR_START, "ERR_INIT_MODULE bluetoothManager == null");
        }

        boolean multipleAdvertisementSupported = bluetoothAdapter.isMultipleAdvertisementSupported();
        GLCommDebug.b(TAG, "isMultipleAdvertisementSupported: " + multipleAdvertisementSupported);
        if (!multipleAdvertisementSupported) {
            reportError(EServerError.ERR_START, "isMultipleAdvertisementSupported false");
        }
        advertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
        if (advertiser == null) {
            reportError(EServerError.ERR_START, "ERR_INIT_MODULE advertiser == null");
        }

        gattServer = bluetoothManager.openGattServer(appContext, gattServerCallback);
        if (gattServer == null) {
            reportError(EServerError.ERR_START, "ERR_INIT_MODULE gattServer == null");
        }

        // Adding this service starts the chain: its onServiceAdded callback adds the serial
        // service.
        gattServer.addService(createDeviceInfoService());

        // The latch and result must be fresh before startAdvertising, because the callback can
        // fire as soon as advertising starts and counts down whatever latch the field holds.
        startLatch = new CountDownLatch(1);
        advertiseResult.set(0);

        // The await below can block its thread for up to 1500 ms, which is why the main thread is
        // rejected here.
        if (isMainThread()) {
            reportError(EServerError.ERR_START, "can not start in main thread");
        }

        startAdvertising(advertiser);

        try {
            // The boolean from await is not read; the outcome is taken only from advertiseResult.
            startLatch.await(1500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        int result = advertiseResult.get();
        GLCommDebug.b(TAG, "start result:" + result);
        if (result != 0) {
            reportError(EServerError.ERR_START, "start advertising error");
        }

        postStateChange(w.a.STARTED, null, null, null);
    }


    /**
     * Logs through GLCommDebug.c and queues an ERROR event for the main thread. It neither throws
     * nor returns a value, so the caller keeps running.
     */
    private void reportError(EServerError error, String msg) {
        GLCommDebug.c(TAG, msg);
        postStateChange(w.a.ERROR, null, null, error);
    }

    @Override
    public synchronized void stop() {
        GLCommDebug.b(TAG, ">>>stop");
        // SHUTTINGDOWN is queued before any teardown and STOPPED after it, so the listener
        // receives them in that order.
        postStateChange(w.a.SHUTTINGDOWN, null, null, null);

        if (advertiser != null) {
            // Clearing the advertiser field lets a later start() pass its already-started check.
            advertiser.stopAdvertising(advertiseCallback);
            advertiser = null;
        }

        synchronized (connectedDevices) {
            // A failed disconnect posts an ERROR but does not stop the loop, and every entry is
            // cleared afterwards.
            for (Map.Entry<BluetoothDevice, e> entry : connectedDevices.entrySet()) {
                e ble = entry.getValue();
                try {
                    ble.disconnect();
                } catch (CommException e) {
                    e.printStackTrace();
                    postStateChange(w.a.ERROR, null, null, EServerError.ERROR_IS_SHUTTING_DOWN);
                }
            }
            connectedDevices.clear();
        }

        if (gattServer != null) {
            // Services are cleared before the server is closed. The field is then nulled, so
            // onDeviceConnected's null check skips cancelConnection.
            gattServer.clearServices();
            gattServer.close();
            gattServer = null;
        }

        GLCommDebug.b(TAG, "ble server stopped");

        postStateChange(w.a.STOPPED, null, null, null);
    }

    /**
     * broadcasting Ble service
     */
    private void startAdvertising(BluetoothLeAdvertiser advertiser) {
        // A timeout of 0 keeps advertising until stopAdvertising is called, and connectable lets
        // clients open a GATT link. Low-latency mode and high power trade battery for faster
        // discovery.
        final AdvertiseSettings advertiseSettings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                .setConnectable(true)
                .setTimeout(0)
                .build();
        // The packet carries the device name and TX power level but no service UUID.
        final AdvertiseData advertiseData = new AdvertiseData.Builder().setIncludeDeviceName(true)
                .setIncludeTxPowerLevel(true)
                .build();
        advertiser.startAdvertising(advertiseSettings, advertiseData, advertiseCallback);
    }

    private BluetoothGattService createDeviceInfoService() {
        BluetoothGattService service = new BluetoothGattService(deviceInfoServiceUuid,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);

        // Each of the three characteristics is readable only over an encrypted link and holds a
        // fixed value set in this method.
        BluetoothGattCharacteristic manufacturerNameCharacteristic = new BluetoothGattCharacteristic(
                manufacturerNameUuid,
                BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED);
        manufacturerNameCharacteristic.setValue("PAX".getBytes());

        BluetoothGattCharacteristic modelNumberCharacteristic = new BluetoothGattCharacteristic(
                firmwareRevisionUuid,
                BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED);
        modelNumberCharacteristic.setValue("1.0.0".getBytes());

        BluetoothGattCharacteristic hwCodeCharacteristic = new BluetoothGattCharacteristic(
                serialNumberUuid,
                BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED);
        byte[] bytes = "0".getBytes();
        hwCodeCharacteristic.setValue(bytes);

        service.addCharacteristic(manufacturerNameCharacteristic);
        service.addCharacteristic(modelNumberCharacteristic);
        service.addCharacteristic(hwCodeCharacteristic);

        return service;
    }

    /**
     * create serial service
     */
    private BluetoothGattService createSerialService() {
        BluetoothGattService service = new BluetoothGattService(serialServiceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);

        // Kept in a field because onDeviceConnected passes it to every e. Reads and writes of it
        // require an encrypted link.
        notifyCharacteristic = new BluetoothGattCharacteristic(
                notifyCharacteristicUuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED | BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED);
        BluetoothGattDescriptor clientConfigDescriptor = new BluetoothGattDescriptor(clientConfigDescriptorUuid,
                BluetoothGattDescriptor.PERMISSION_READ_ENCRYPTED | BluetoothGattDescriptor.PERMISSION_WRITE_ENCRYPTED);
        // Preset to notifications enabled; onDescriptorWriteRequest never changes it.
        clientConfigDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        notifyCharacteristic.addDescriptor(clientConfigDescriptor);

        // Accepts writes with or without a response, over an encrypted link only.
        BluetoothGattCharacteristic writeCharacteristic = new BluetoothGattCharacteristic(
                CommBleServer.writeCharacteristicUuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED);

        service.addCharacteristic(notifyCharacteristic);
        service.addCharacteristic(writeCharacteristic);

        return service;
    }

    private void onDeviceConnected(BluetoothDevice device) {


        // With maxConnections at 6 and six devices registered, a seventh is cancelled and reported
        // as ERROR_MAX_CONNECTION without being added.
        if (connectedDevices.size() >= maxConnections) {
            if (gattServer != null) {
                gattServer.cancelConnection(device);
            }
            postStateChange(w.a.ERROR, null, null, EServerError.ERROR_MAX_CONNECTION);
            return;
        }

        // Each device gets its own e, sharing the server and the notify characteristic. A device
        // already in the map has its entry replaced by put.
        e ble = new e(appContext, gattServer, device, notifyCharacteristic);
        connectedDevices.put(device, ble);
        GLCommDebug.b(TAG, "onConnected deviceName:" + device.getName() + " deviceAddress: " + device.getAddress());

        // The listener receives the new e as the IComm for this peer.
        postStateChange(w.a.CONNECTED, ble, device, null);
    }

    /**
     * check main thread
     */
    private boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * call back to client
     */
    private void notifyListener(w.a state, IComm comm, BluetoothDevice bluetoothDevice, EServerError error) {
        if (listener == null) {
            return;
        }
        switch (state) {
            case STARTED:
                listener.onStarted();
                break;
            // gattServer is read when the posted call runs on the main thread, not when it was
            // posted, so it may already be null after stop().
            case CONNECTED:
                listener.onPeerConnected(comm, gattServer, bluetoothDevice);
                break;
            case DISCONNECTED:
                listener.onPeerDisconnected(comm, gattServer, bluetoothDevice);
                break;
            case SHUTTINGDOWN:
                listener.onShuttingDown();
                break;
            case STOPPED:
                listener.onStopped();
                break;
            case ERROR:
                listener.onError(error);
                break;
        }
    }

    /**
     * main-thread handler post call
     */
    private void postStateChange(final w.a state, final IComm comm, final BluetoothDevice bluetoothDevice, final EServerError error) {
        // Every listener call goes through here, so all of them run on the main thread in the
        // order they were posted, even when raised by start() on a worker thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyListener(state, comm, bluetoothDevice, error);
            }
        });
    }

}
