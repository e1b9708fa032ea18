package il.co.elvevia.spi.modubridge;

import android.content.Context;

import com.google.gson.Gson;

import il.co.elvevia.spi.modubridge.commands.BaseCommand;
import il.co.elvevia.spi.modubridge.commands.BaseJSONRequest;
import il.co.elvevia.spi.modubridge.commands.ICommand;
import il.co.elvevia.spi.modubridge.database.MP3Dal;
import il.co.elvevia.spi.modubridge.pinpad.AID;
import il.co.elvevia.spi.modubridge.pinpad.BasePINPad;
import il.co.elvevia.spi.modubridge.pinpad.RID;
import il.co.elvevia.spi.modubridge.pinpad.Response;
import il.co.elvevia.spi.modubridge.pinpad.TerminalParams;
import il.co.elvevia.spi.modubridge.pinpad.feitian.FeitianPINPad;
import il.co.elvevia.spi.modubridge.pinpad.ingenico.IngenicoPinpad;
import il.co.elvevia.spi.modubridge.pinpad.pax.PAXPINPad;
import il.co.elvevia.spi.modubridge.pinpad.selderix.SelderixPINPadEX;
import il.co.elvevia.spi.modubridge.pinpad.vposm.VPOSPinpad;
import il.co.elvevia.spi.modubridge.pinpad.wiz.WizPinpad;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;

/*
This class is for Integrated Pinpad (device which has the pinpad integrated)
*/
class IntegratedBridge implements IBridge {
    private static final String TAG = "IntegratedBridge";
    private Gson gson;
    private static BasePINPad Pinpad;
    private byte[] responseData;
    private IntegratedBridgeType integratedBridgeType;
    private static byte STX = 0x02;
    private static byte ETX = 0x03;

    public IntegratedBridge(IntegratedBridgeType type) {
        this.integratedBridgeType = type;
    }

    /*
    Passes the terminal timeout and the timeout behaviour to the pinpad
    Parameter: long timeout, boolean activateKey
     */
    public void setTerminalBehaviour(long timeout, boolean activateKey) {
        Pinpad.setTerminalBehaviour(timeout, activateKey);
    }


    /**
     * initialize the SDK and prepare connection according to the different interfaces
     * Parameter: Context
     * * Return: Response OK
     */
    @Override
    public Response init(Context context) {

        gson = new Gson();
        responseData = null;
        MP3Dal.init(context);
        if (integratedBridgeType == IntegratedBridgeType.PAX) {
            Pinpad = PAXPINPad.getInstance();
        } else if (integratedBridgeType == IntegratedBridgeType.WIZ) {
            Pinpad = WizPinpad.getInstance();
        } else if (integratedBridgeType == IntegratedBridgeType.INGENICO) {
            Pinpad = IngenicoPinpad.getInstance();
        } else if (integratedBridgeType == IntegratedBridgeType.SELDERIX) {
            Pinpad = SelderixPINPadEX.getInstance();
        } else if(integratedBridgeType == IntegratedBridgeType.FEITIAN) {
            Pinpad = FeitianPINPad.getInstance();
        }else if(integratedBridgeType == IntegratedBridgeType.VPOSM) {
            Pinpad = VPOSPinpad.getInstance();
        }
        Pinpad.init(context);
        //get AID parameters from DB and send to the SDK if exists
        ArrayList<AID> aid = MP3Dal.getInstance().getContactAID();
        if (aid.size() > 0)
            Pinpad.updateAID(aid);
        aid = MP3Dal.getInstance().getContactlessAID();
        if (aid.size() > 0)
            Pinpad.updateContactlessAID(aid);
        //get RID parameters from DB and send to the SDK if exists
        ArrayList<RID> rid = MP3Dal.getInstance().getRID();
        if (rid.size() > 0)
            Pinpad.updateCAKey(rid);
        //get terminal params parameters from DB and send to the SDK if exists
        ArrayList<TerminalParams> tParams = MP3Dal.getInstance().getContactTerminalParameters();
        if (tParams.size() > 0)
            Pinpad.setTerminalParameter(tParams);

        tParams = MP3Dal.getInstance().getContactlessTerminalParameters();
        if (tParams.size() > 0)
            Pinpad.setContactlessTerminalParameter(tParams);

        BaseCommand.setPinPad(Pinpad);
        return Response.OK;
    }

    /**
     * connect to pinpad device
     * Parameter: N/A
     * Return: Response OK
     */
    @Override
    public Response connect() {
        return Response.OK;
    }

    /**
     * write data to pinpad device
     * Parameter: byte[]
     * Return: Response OK
     */
    @Override
    public Response write(byte[] recData) throws IOException {
        if (gson == null) gson = new Gson();
        BaseJSONRequest br;
        String receivedDataStr = cleanaMessageFromTransportLayer(recData);
        if (receivedDataStr == null) {
            return Response.FAIL;
        }
        br = gson.fromJson(receivedDataStr, BaseJSONRequest.class);
        if (br == null) {
            return Response.FAIL;
        }
        String methodName = br.getMethodName();
        if (!isSimpleClassName(methodName)) {
            return Response.FAIL;
        }
        ICommand command = null;

        //get package name of ICommand
        String myClass = ICommand.class.getPackage().getName();
        try {
            /*
            * the method name of the request selects the command class
            * in the ICommand package, which is instantiated here
            */
            Class<?> myClassFromString = Class.forName(myClass + "." + methodName, false,
                    ICommand.class.getClassLoader());
            if (!ICommand.class.isAssignableFrom(myClassFromString)) {
                return Response.FAIL;
            }
            Constructor<?> constructor = myClassFromString.getConstructor();
            command = (ICommand) constructor.newInstance();
            command.parseArgs(br.getParams());
            command.setCommandId(br.getId());
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (command == null) {
            return Response.FAIL;
        }
        String resp = command.getResponse(null);
        responseData = buildTransportLayer(resp);
        return Response.OK;
    }

    /*
    checks that the method name is a single class name without package parts
     */
    private static boolean isSimpleClassName(String name) {
        if (name == null || name.isEmpty() || !Character.isJavaIdentifierStart(name.charAt(0))) {
            return false;
        }
        for (int i = 1; i < name.length(); i++) {
            if (!Character.isJavaIdentifierPart(name.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /*
    build the transport layer around the response
    Parameter: String resp is the message build as JSON-RPC2
    Return: byte[] as STX, 2 length bytes, message, 2 CRC bytes, ETX
     */
    private byte[] buildTransportLayer(String resp) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        //the crc covers the length bytes and the message
        byte[] buf = resp.getBytes();
        int lenInt = buf.length;
        byte[] crcBuffer = new byte[2 + lenInt];

        responseData = new byte[3 + lenInt + 2 + 1];
        responseData[0] = STX;
        if (lenInt > 0xFF) {
            responseData[1] = (byte) (0xFF & (lenInt >> 8));
            responseData[2] = (byte) (0xFF & (lenInt));
            crcBuffer[0] = responseData[1];
            crcBuffer[1] = responseData[2];
        } else {
            responseData[1] = 0;
            responseData[2] = (byte) (0xFF & lenInt);
            crcBuffer[0] = 0;
            crcBuffer[1] = responseData[2];
        }
        System.arraycopy(buf, 0, responseData, 3, lenInt);
        System.arraycopy(buf, 0, crcBuffer, 2, lenInt);

        CRC o = CRC.getInstance();
        int crc = o.calcCRC(crcBuffer);
        String crcStr = Integer.toHexString(crc);
        String crcStringFormat = "%04x";
        int crcHex = Integer.parseInt(crcStr, 16);
        String crcString = String.format(crcStringFormat, crcHex);
        byte[] crcBuf = hexStringToByteArray(crcString);
        System.arraycopy(crcBuf, 0, responseData, 3 + lenInt, crcBuf.length);
        responseData[3 + lenInt + crcBuf.length] = ETX;
        stream.write(ETX);
        return responseData;
    }

    /**
     * read from pinpad device
     * Parameter: N/A
     * Return: Response OK/NO_DATA
     */
    @Override
    public Ret read() {
        Ret ret = new Ret();
        if (responseData == null) {
            ret.res = Response.NO_DATA;
        } else {
            ret.res = Response.OK;
            ret.data = responseData;
            responseData = null;
        }
        return ret;
    }

    @Override
    public void close() {

    }

    @Override
    public void flush() {

    }

    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * the integrated pinpad is always connected
     */
    @Override
    public boolean isConnected() {
        return true;
    }

    /*
    this function is for removing the transport layer to get the pinpad - json rpc messages
      Parameter: byte[] data
      Return: cleaned string ready for tranport to Pinpad
      */
    private String cleanaMessageFromTransportLayer(byte[] data) throws IOException {
        if (data != null && data.length >= 3 && data[0] == 2) {

            int len = (data[1] & 0xFF) << 8;
            len = len | (data[2] & 0xFF);
            if (data.length < 3 + len + 2) {
                return null;
            }
            byte[] checkSumBytes = Arrays.copyOfRange(data, 3, 3 + len);
            byte[] packet = Arrays.copyOfRange(data, 1, 3 + len);
            String checkSumAsString = new String(checkSumBytes);
            int crc = CRC.getInstance().calcCRC(packet);
            byte[] crcbuffer = Arrays.copyOfRange(data, 3 + len, 3 + len + 2);
            int crcCompare = (crcbuffer[0] & 0xFF) << 8;
            crcCompare = crcCompare | (crcbuffer[1] & 0xFF);
            if (crcCompare != crc) {
                throw new IOException("Incoming CRC does not match.");
            }
            return checkSumAsString;
        }
        return null;
    }


    /*
    CRC calculation for the transport layer
     */
    static class CRC {

        private int[] crcTable;

        private static final int POLYNOMIAL = 0xA001;

        private static CRC instance = null;

        public static CRC getInstance() {
            if (instance == null) {
                instance = new CRC();
            }
            return instance;
        }

        private CRC() {

            crcTable = new int[256];
            int crcReg, value;
            for (int i = 0; i < 256; ++i) {
                crcReg = 0;
                value = i;
                for (int bit = 0; bit < 8; ++bit) {
                    if (((crcReg ^ value) & 1) != 0)
                        crcReg = (crcReg >>> 1) ^ POLYNOMIAL;
                    else
                        crcReg >>>= 1;
                    value >>>= 1;
                }
                crcTable[i] = crcReg;
            }
        }

        public int calcCRC(byte[] byteArray) {
            int crc = 0x0000;
            for (byte b : byteArray) {
                crc = updateCRC(crc, b);
            }
            return crc;
        }

        private int updateCRC(int crc, byte nextByte) {
            int tableIndex = (crc ^ nextByte) & 0xff;
            crc = ((crc >> 8) ^ crcTable[tableIndex]) & 0xffff;
            return crc;
        }
    }
}
