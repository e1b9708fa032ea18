/*
 * Relays bytes between one TCP client at a time and a pinpad. The constructor opens a TCPListener
 * on port 2015, picks the IBridge for the requested BridgeType, initialises and connects it, then
 * sends a framed beep and drains the replies. run then waits for clients on this thread; for each
 * client it polls the bridge and the client in turn and forwards whatever each side has to the
 * other. IOException and SPIdroidException raised during setup are logged, not thrown, so the
 * object can exist with a bridge that never initialised or connected.
 */
package il.co.elvevia.spi.modubridge;

import android.content.Context;
import android.util.Log;

import il.co.elvevia.spi.SPIdroidException;
import il.co.elvevia.spi.modubridge.pinpad.Response;

import java.io.IOException;

public class ModuBridge extends Thread {
    private final String TAG = "ModuBridge";
    private TCPListener listener = null;
    private IBridge bridge = null;
    /**
     * Pin timeout. Zero is replaced by 150 after init, and integrated pinpads receive it
     * multiplied by 1000, e.g. 150 becomes 150000.
     */
    private int timeout;
    private String BeepCmd = "{\"jsonrpc\": \"2.0\", \"method\": \"beep\", \"id\": 1}";
    /**
     * Frame header: STX, then the two-byte big-endian length 0x002D, which is 45, the character
     * count of BeepCmd.
     */
    private byte[] BeepCmdHeader = {(byte) 0x02, (byte) 0x00, (byte) 0x2D};
    /**
     * Two bytes in the frame's CRC position, then ETX. This is the same STX, length, message, CRC,
     * ETX layout that IntegratedBridge parses.
     */
    private byte[] BeepCmdFooter = {(byte) 0xEA, (byte) 0x20, (byte) 0x03};

    /**
     * Class to initialize connection from client to pinpad
     * Parameter: BridgeType type, int customTimeout, boolean localhost, Context context
     * Return: N/A
     */
    public ModuBridge(BridgeType type, int customTimeout, boolean localhost, Context context) throws SPIdroidException {
        this.timeout = customTimeout;
        try {
            listener = new TCPListener(2015, localhost);
            switch (type) {
                case BT:
                    this.bridge = new BTBridge();
                    break;
                case USB:
                    this.bridge = new USBBridge();
                    break;
                case PAX:
                    this.bridge = new PAXBridge();
                    break;
                case INTEGRATED_PAX:
                    bridge = new IntegratedBridge(IntegratedBridgeType.PAX);
                    break;
                case INTEGRATED_WIZ:
                    bridge = new IntegratedBridge(IntegratedBridgeType.WIZ);
                    break;
                case INTEGRATED_INGENICO:
                    bridge = new IntegratedBridge(IntegratedBridgeType.INGENICO);
                    break;
                case INTEGRATED_SELDERIX:
                    bridge = new IntegratedBridge(IntegratedBridgeType.SELDERIX);
                    break;
                case INTEGRATED_FEITIAN:
                    bridge = new IntegratedBridge(IntegratedBridgeType.FEITIAN);
                    break;
                case INTEGRATED_VPOSM:
                    bridge = new IntegratedBridge(IntegratedBridgeType.VPOSM);
                    break;
                default:
                    throw new SPIdroidException("Wrong comm type");
            }
            // Must run before connect: for BTBridge it picks the device that connect uses, and for
            // IntegratedBridge it installs the pinpad that setTerminalBehaviour calls into.
            bridge.init(context);
            if (this.timeout == 0)
                this.timeout = 150;
            // Only these three integrated kinds receive the timeout. The cast holds because each
            // of these types built an IntegratedBridge above.
            if (type == BridgeType.INTEGRATED_PAX || type == BridgeType.INTEGRATED_WIZ
                    || type == BridgeType.INTEGRATED_INGENICO
            ) {
                ((IntegratedBridge) bridge).setTerminalBehaviour(timeout * 1000, true);
            }
            // If the BTBridge connect throws here, the beep is skipped and control goes to the
            // IOException handler.
            bridge.connect();
            //beep the pinpad to make sure we have an active connection
            tryBridge();
        } catch (IOException e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        } catch (SPIdroidException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a beep command to the pinpad and drains its answers
     */

    private void tryBridge() {
        // The frame is 3 + 45 + 3 = 51 bytes. BeepCmd.length() counts characters, which equals its
        // byte count because the text is plain ASCII.
        byte[] pinCmd = new byte[BeepCmdHeader.length + BeepCmd.length() + BeepCmdFooter.length];
        System.arraycopy(BeepCmdHeader, 0, pinCmd, 0, BeepCmdHeader.length);
        System.arraycopy(BeepCmd.getBytes(), 0, pinCmd, BeepCmdHeader.length, BeepCmd.length());
        System.arraycopy(BeepCmdFooter, 0, pinCmd, BeepCmdHeader.length + BeepCmd.length(), BeepCmdFooter.length);
        try {
            bridge.write(pinCmd); //send the beep
            // Gives the pinpad 50 ms to answer before polling.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Ret ret = new Ret();
        Log.d(TAG, "ModuBridge: Trying to beep");
        // wait for all byteTrain
        do {
            try {
                ret = bridge.read();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } while (ret.res == Response.OK);
    }

    /**
     * Main thread run.
     * Passes data between the TCP client and the pinpad bridge
     */
    @Override
    public void run() {
        try {
            while (true) {
                // Each READY from listen starts a session with one client; any other result just
                // loops back to listen again.
                if (listener.listen() == Response.READY) {
                    //If the bridge is not active, try to reconnect
                    if (!bridge.isConnected()) {
                        Log.w(TAG, "BRIDGE NOT CONNECTED ");
                        bridge.connect();
                        if (!bridge.isConnected()) {
                            Log.e(TAG, "run: FATAL ERROR exiting bridge");
                            break;
                        }
                    }
                    Log.d(TAG, "run: NEW SOCKET");
                    // Called once per new client before any data moves; the BTBridge and
                    // IntegratedBridge versions do nothing.
                    bridge.flush();

                    // Each pass tries one bridge read and one client read, pinpad to client first,
                    // then client to pinpad. NO_DATA from the bridge forwards nothing.
                    while (listener.ClientIsConnected()) {
                        boolean listenerError = false;
                        boolean bridgeError = false;
                        //Read from Pinpad
                        Ret pinpadRet = bridge.read();
                        // A bridge read FAIL flags both the listener and the bridge for closing
                        // below.
                        if (pinpadRet.res == Response.FAIL) {
                            Log.e(TAG, "run: bridge.read() failed");
                            listenerError = true;
                            bridgeError = true;
                        }
                        if (pinpadRet.res == Response.OK) {
                            if (listener.write(pinpadRet.data) != Response.OK) {
                                Log.e(TAG, "run: listener.write failed - closing");
                                listenerError = true;
                            }
                        }

                        // CLOSED or FAIL from the client flags only the listener, so the bridge
                        // stays open for the next client.
                        Ret listenerRet = listener.read();
                        if (listenerRet.res == Response.CLOSED || listenerRet.res == Response.FAIL) {
                            Log.d(TAG, "run: CLOSED|FAILED " + listenerRet.res);
                            listenerError = true;
                        } else {
                            if (listenerRet.res == Response.OK) {
                                //If Client send data
                                if (bridge.write(listenerRet.data) != Response.OK) {
                                    bridgeError = true;
                                    listenerError = true;
                                    Log.d(TAG, "run:bridge.write failed");

                                }
                            }
                        }

                        // Closing happens only after both directions were tried in this pass, so
                        // data already read from the pinpad has been sent to the client first.
                        if (listenerError) {
                            listener.close();
                        }
                        if (bridgeError) {
                            Log.e(TAG, "run: bridge error!! closing");
                            bridge.close();

                        }

                    }
                    Log.d(TAG, "run: client dissconnected");
                }
            }
        } catch (IOException e) {
            // An IOException from any bridge or listener call leaves both loops, and finally then
            // closes both.
            e.printStackTrace();
        } finally {
            try {
                if (listener != null) {
                    listener.close();
                }
                if (bridge != null) {
                    bridge.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }


}
