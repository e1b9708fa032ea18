/*
 * Carries pinpad bytes over a Bluetooth RFCOMM socket. init picks a bonded device by name and
 * connect opens a socket to it. write and read then move raw bytes over that socket until close.
 * The device and socket fields are the shared state, so init must run before connect, and connect
 * before write or read; otherwise those calls report FAIL.
 */
package il.co.elvevia.spi.modubridge;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import il.co.elvevia.spi.modubridge.pinpad.Response;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

/*
Bluetooth Bridge
This class uses a BluetoothSocket (RFCOMM) to connect to a bonded Bluetooth pinpad
found through the default BluetoothAdapter
 */

public class BTBridge implements IBridge {
    private final String TAG = "BTBridge";
    /**
     * Stays null when no bonded device's name contains the searched substring, and connect then
     * returns FAIL.
     */
    private BluetoothDevice BTDevice = null;
    private BluetoothSocket socket = null;

    public BTBridge() {
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    /* check if can get bonded BT device and store object
    * Parameter: Context context
    * Return: Response FAIL or READY
    * */
    @Override
    public Response init(Context context) throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            // Each match overwrites the previous one, so when several devices match, the last one
            // in the set's iteration order is kept.
            for (BluetoothDevice device : pairedDevices) {
                if (device.getName().contains("d200")) {
                    BTDevice = device;
                }
            }
            // READY only means that at least one device is bonded, not that one matched; connect
            // is where a missing match shows up.
            return Response.READY;
        } else {
            Log.e(TAG, "no BT devices");
            return Response.FAIL;
        }
    }

    /**
     * connect to pinpad
     * Parameter: N/A
     * Return: Response FAIL or OK
     */
    @Override
    public Response connect() throws IOException {
        if (BTDevice == null) {
            Log.e(TAG, "null BTDevice");
            return Response.FAIL;
        }
        // This is the standard Serial Port Profile UUID, so the socket opens the pinpad's
        // serial-port service.
        UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        socket = BTDevice.createRfcommSocketToServiceRecord(uuid);
        // Blocks until the link is up, or throws IOException to the caller.
        socket.connect();
        return Response.OK;
    }

    /**
     * write to pinpad
     * Parameter: byte[] data
     * Return: Response OK FAIL
     */
    @Override
    public Response write(byte[] data) throws IOException {
        if (socket == null) {
            Log.e(TAG, "null BluetoothSocket");
            return Response.FAIL;
        }
        if (data == null) {
            Log.e(TAG, "null data");
            return Response.FAIL;
        }
        Log.d(TAG, new String(data));
        OutputStream os = socket.getOutputStream();
        os.write(data);
        os.flush();
        return Response.OK;
    }

    /* read from pinpad
    * Parameter: N/A
    * Return: Response OK/NO_DATA/FAIL byte[]
    * */
    @Override
    public Ret read() throws IOException {
        Ret ret = new Ret();
        if (socket == null) {
            Log.e(TAG, "null ClientSocket");
            ret.data = null;
            ret.res = Response.FAIL;
            return ret;
        }

        BufferedInputStream bis = new BufferedInputStream(socket.getInputStream());
        // The array is sized to the bytes already waiting, so the read does not wait for more.
        // With nothing waiting, the array is empty, read returns 0 and the result is NO_DATA. With
        // 12 bytes waiting, up to 12 are returned.
        byte[] buffer = new byte[bis.available()];

        int readCount = bis.read(buffer);
        if (readCount == -1) {
            Log.e(TAG, "no data");
            ret.data = null;
            ret.res = Response.FAIL;
        } else if (readCount == 0) {
            ret.data = null;
            ret.res = Response.NO_DATA;

        } else {
            Log.d(TAG, new String(buffer));
            ret.data = buffer;
            ret.res = Response.OK;
        }
        return ret;
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    @Override
    public void flush() {

    }


}
