/*
 * Sends and receives byte messages with a PAX device over USB host mode, through the PAX GL comm
 * helper. init must run first: it picks a PAX peer and stores its channel in icomm. connect then
 * opens that channel once and records success in the connected flag. write, read and close act
 * only while that flag is set, while flush and isConnected need only init.
 */
package il.co.elvevia.spi.modubridge;

import static android.content.ContentValues.TAG;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.util.Log;

import com.pax.gl.commhelper.IComm;
import com.pax.gl.commhelper.ICommUsbHost;
import com.pax.gl.commhelper.exception.CommException;
import com.pax.gl.commhelper.impl.PaxGLComm;

import il.co.elvevia.spi.modubridge.pinpad.Response;

import java.io.IOException;
import java.util.ArrayList;

    public class PAXBridge implements IBridge {
        /**
         * Set only by a successful init; while it is null, connect returns FAIL, flush returns
         * early and isConnected returns false.
         */
        private IComm icomm = null;
        /**
         * Records whether icomm.connect succeeded; write, read and close check this flag, not the
         * library's own connection status.
         */
        private boolean connected = false;

        @Override
        public Response init(Context ctx) throws IOException {
            //GLComm
            ICommUsbHost commUsbHost = PaxGLComm.getInstance(ctx).createUsbHost();

            ArrayList<ICommUsbHost.IUsbDeviceInfo> deviceList = commUsbHost.getPeerDevice();

            if (deviceList == null) {
                return Response.FAIL;
            }

            //pick the last peer that is a PAX device
            ICommUsbHost.IUsbDeviceInfo targetUsb = null;
            for (ICommUsbHost.IUsbDeviceInfo deviceInfo : deviceList) {
                UsbDevice usbDevice = deviceInfo.getDevice();
                // Peers whose getDevice is null are skipped entirely, so they are neither logged
                // nor chosen.
                if (usbDevice != null) {
                    Log.d(TAG, "USB ##############");
                    Log.d(TAG, "USB getDeviceName##: "+usbDevice.getDeviceName());
                    Log.d(TAG, "USB getManufacturerName##: "+usbDevice.getManufacturerName());
                    Log.d(TAG, "USB getProductName##: "+usbDevice.getProductName());

                    if (deviceInfo.isPaxDevice()) {
                        Log.d(TAG, "onCreate: This is PAX");
                        targetUsb = deviceInfo;
                    }

                }

            }

            if (targetUsb != null) {
                // Binds the helper to the chosen device, so that a later connect opens that
                // device.
                commUsbHost.setUsbDevice(targetUsb.getDevice(), null, 0);
                icomm = commUsbHost;

                return Response.OK;
            }
            return Response.FAIL;
        }

        @Override
        public Response connect() throws IOException {
            if (icomm == null){
                Log.d(TAG, "connect: null");
                return Response.FAIL;
            }

            // Repeated calls skip icomm.connect once connected and just return OK; a CommException
            // leaves the flag false, so the method falls through to FAIL.
            if (!connected) {
                try {
                    icomm.connect();
                    connected = true;
                } catch (CommException e) {
                    e.printStackTrace();
                }
            }

            if (connected){
                Log.d(TAG, "connect: connected");
                return Response.OK;
            }
            Log.d(TAG, "connect: not connected");
            return Response.FAIL;
        }

        @Override
        public Response write(byte[] message) throws IOException {
            if (connected) {
                try {
                    icomm.send(message);
                    return Response.OK;
                } catch (CommException e) {
                    e.printStackTrace();
                }
            }
            return Response.FAIL;
        }

        @Override
        public Ret read() throws IOException {
            Ret ret = new Ret();
            if (!connected){
                ret.res = Response.FAIL;
                return ret;
            }
            try {
                ret.data = icomm.recvNonBlocking();
            } catch(CommException e) {
                e.printStackTrace();
                ret.res = Response.FAIL;
                return ret;
            }

            // An empty array from the non-blocking receive maps to NO_DATA rather than FAIL; a
            // 5-byte array gives OK with those 5 bytes in data.
            ret.res = (ret.data.length == 0) ? Response.NO_DATA : Response.OK;
            return ret;
        }

        @Override
        public void close() throws IOException {
            if (connected) {
                try {
                    icomm.disconnect();
                    // If disconnect throws, connected stays true, so a later close tries the
                    // disconnect again.
                    connected = false;
                } catch (CommException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void flush(){
            if (icomm == null) return;
            Log.i(TAG, "flush: inside");
            icomm.reset();
        }

        @Override
        public boolean isConnected() {
            if (icomm == null) return false;
            // Reports the library's own status rather than the connected flag that write, read and
            // close use.
            return icomm.getConnectStatus() == IComm.EConnectStatus.CONNECTED;
        }
    }
