// Stand-in for the PAX NeptuneLite DAL implementation behind IDAL: a terminal with no card, swipe, barcode, key press or serial peer; the printer keeps what it was sent.
package com.pax.neptunelite.api;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;

import com.pax.dal.ICashDrawer;
import com.pax.dal.IComm;
import com.pax.dal.ICommManager;
import com.pax.dal.IDAL;
import com.pax.dal.IDeviceInfo;
import com.pax.dal.IIcc;
import com.pax.dal.IMag;
import com.pax.dal.IPed;
import com.pax.dal.IPicc;
import com.pax.dal.IPrinter;
import com.pax.dal.IScanner;
import com.pax.dal.ISys;
import com.pax.dal.entity.EBeepMode;
import com.pax.dal.entity.ECheckMode;
import com.pax.dal.entity.EDetectMode;
import com.pax.dal.entity.EFuncKeyMode;
import com.pax.dal.entity.EPedKeyType;
import com.pax.dal.entity.EPedType;
import com.pax.dal.entity.EPiccRemoveMode;
import com.pax.dal.entity.EPiccType;
import com.pax.dal.entity.EScannerType;
import com.pax.dal.entity.ETermInfoKey;
import com.pax.dal.entity.PiccCardInfo;
import com.pax.dal.entity.TrackData;
import com.pax.dal.entity.UartParam;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * One instance per process (get()). Readers poll like hardware does: each detect or isSwiped call
 * takes POLL_MS, so the project's polling loops do not spin.
 */
public class DalStandIn implements IDAL {
    static final int POLL_MS = 20;

    private static final DalStandIn instance = new DalStandIn();

    private final Printer printer = new Printer();
    private final Mag mag = new Mag();
    private final Icc icc = new Icc();
    private final Picc picc = new Picc();
    private final Ped ped = new Ped();
    private final Sys sys = new Sys();
    private final DeviceInfo deviceInfo = new DeviceInfo();
    private final CommManager commManager = new CommManager();
    private final Scanner scanner = new Scanner();
    private final CashDrawer cashDrawer = new CashDrawer();

    private DalStandIn() {
    }

    public static DalStandIn get() {
        return instance;
    }

    @Override
    public Printer getPrinter() {
        return printer;
    }

    @Override
    public IMag getMag() {
        return mag;
    }

    @Override
    public IIcc getIcc() {
        return icc;
    }

    @Override
    public IPicc getPicc(EPiccType type) {
        return picc;
    }

    @Override
    public IPed getPed(EPedType type) {
        return ped;
    }

    @Override
    public ISys getSys() {
        return sys;
    }

    @Override
    public IDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public CommManager getCommManager() {
        return commManager;
    }

    @Override
    public Scanner getScanner(EScannerType type) {
        return scanner;
    }

    @Override
    public CashDrawer getCashDrawer() {
        return cashDrawer;
    }

    /** Always ready; keeps every bitmap it is sent and reports success at once. */
    public static class Printer implements IPrinter {
        private final List<Bitmap> printed = new ArrayList<>();

        @Override
        public byte getStatus() {
            return 0;
        }

        @Override
        public void print(Bitmap bitmap, int option, IPinterListener listener) {
            synchronized (printed) {
                printed.add(bitmap);
            }
            if (listener != null) {
                listener.onSucc();
            }
        }

        /** The bitmaps printed so far, oldest first. */
        public List<Bitmap> getPrinted() {
            synchronized (printed) {
                return new ArrayList<>(printed);
            }
        }

        public void clearPrinted() {
            synchronized (printed) {
                printed.clear();
            }
        }
    }

    /** No card is ever swiped; it counts how often it was asked. */
    public static class Mag implements IMag {
        private volatile int polls;

        /** How many times the app asked whether a card was swiped. */
        public int getPolls() {
            return polls;
        }

        @Override
        public void open() {
        }

        @Override
        public void close() {
        }

        @Override
        public void reset() {
        }

        @Override
        public boolean isSwiped() {
            polls++;
            SystemClock.sleep(POLL_MS);
            return false;
        }

        @Override
        public TrackData read() {
            return new TrackData("", "");
        }
    }

    /** No card is ever inserted. */
    public static class Icc implements IIcc {
        @Override
        public void light(boolean on) {
        }

        @Override
        public boolean detect(byte slot) {
            SystemClock.sleep(POLL_MS);
            return false;
        }

        @Override
        public byte[] init(byte slot) {
            return null;
        }

        @Override
        public void close(byte slot) {
        }
    }

    /** No card is ever in the field. */
    public static class Picc implements IPicc {
        @Override
        public void open() {
        }

        @Override
        public void close() {
        }

        @Override
        public PiccCardInfo detect(EDetectMode mode) {
            SystemClock.sleep(POLL_MS);
            return null;
        }

        @Override
        public void remove(EPiccRemoveMode mode, byte cid) {
        }
    }

    /** No key is ever pressed, so the listener is never called. */
    public static class Ped implements IPed {
        @Override
        public void setKeyboardRandom(boolean random) {
        }

        @Override
        public void setKeyboardLayoutLandscape(boolean landscape) {
        }

        @Override
        public void showInputBox(boolean show, String message) {
        }

        @Override
        public void setInputPinListener(IPedInputPinListener listener) {
        }

        @Override
        public void writeKey(EPedKeyType srcKeyType, byte srcKeyIndex, EPedKeyType destKeyType, byte destKeyIndex,
                             byte[] keyValue, ECheckMode checkMode, byte[] checkBuf) {
        }

        @Override
        public void setFunctionKey(EFuncKeyMode mode) {
        }
    }

    /** Beeps are silent and the clock is not changed. Terminal info comes from android.os.Build. */
    public static class Sys implements ISys {
        @Override
        public void beep() {
        }

        @Override
        public void beep(EBeepMode mode, int durationMs) {
        }

        @Override
        public void setDate(String yymmddhhmmss) {
        }

        @Override
        public Map<ETermInfoKey, String> getTermInfo() {
            Map<ETermInfoKey, String> info = new EnumMap<>(ETermInfoKey.class);
            info.put(ETermInfoKey.SN, Build.SERIAL);
            info.put(ETermInfoKey.AP_VER, Build.DISPLAY);
            return info;
        }
    }

    /** No optional hardware module is present. */
    public static class DeviceInfo implements IDeviceInfo {
        @Override
        public ESupported getModuleSupported(int module) {
            return ESupported.NO;
        }
    }

    public static class CommManager implements ICommManager {
        @Override
        public UartComm getUartComm(UartParam param) {
            return new UartComm();
        }
    }

    /** A serial line with nothing on the other end: it connects, keeps what is sent and never receives. */
    public static class UartComm implements IComm {
        private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
        private volatile EConnectStatus status = EConnectStatus.DISCONNECTED;

        @Override
        public void connect() {
            status = EConnectStatus.CONNECTED;
        }

        @Override
        public EConnectStatus getConnectStatus() {
            return status;
        }

        @Override
        public void setRecvTimeout(int timeoutMs) {
        }

        @Override
        public byte[] recv(int len) {
            return new byte[0];
        }

        @Override
        public byte[] recvNonBlocking() {
            return new byte[0];
        }

        @Override
        public synchronized void send(byte[] data) {
            sent.write(data, 0, data.length);
        }

        /** Everything sent so far. */
        public synchronized byte[] getSent() {
            return sent.toByteArray();
        }
    }

    /** Reads nothing; a started scan ends only when the scanner is closed, which reports onCancel. */
    public static class Scanner implements IScanner {
        private IScanListener listener;

        @Override
        public void open() {
        }

        @Override
        public void close() {
            IScanListener running;
            synchronized (this) {
                running = listener;
                listener = null;
            }
            if (running != null) {
                running.onCancel();
            }
        }

        @Override
        public void setContinuousTimes(int times) {
        }

        @Override
        public void setContinuousInterval(int intervalMs) {
        }

        @Override
        public void setFlashOn(boolean on) {
        }

        @Override
        public void setTimeOut(int timeOut) {
        }

        @Override
        public synchronized void start(IScanListener listener) {
            this.listener = listener;
        }
    }

    /** Counts how often it was opened. */
    public static class CashDrawer implements ICashDrawer {
        private int openCount;

        @Override
        public synchronized void open() {
            openCount++;
        }

        public synchronized int getOpenCount() {
            return openCount;
        }
    }
}
