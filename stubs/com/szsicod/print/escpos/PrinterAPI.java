// Stand-in for the szsicod (Wintec) printer SDK (ESC/POS printer); not the vendor's code.
package com.szsicod.print.escpos;

import android.graphics.Bitmap;

import com.szsicod.print.io.InterfaceAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The terminal's built-in printer, ready once connected. What is printed is kept, in order, in
 * {@link #printed}: images as Bitmap, cuts, drawer pulses and sent orders as ESC/POS bytes.
 */
public class PrinterAPI
{
    public static final List<Object> printed = Collections.synchronizedList(new ArrayList<Object>());

    private static final PrinterAPI instance = new PrinterAPI();

    private InterfaceAPI io = null;

    private PrinterAPI()
    {
    }

    public static PrinterAPI getInstance()
    {
        return instance;
    }

    public synchronized int connect(InterfaceAPI io)
    {
        this.io = io;
        return 0;
    }

    public InterfaceAPI getIO()
    {
        return io;
    }

    /** 0 when connected and ready, -1 when not connected. */
    public int getStatus()
    {
        return io != null ? 0 : -1;
    }

    public int initAllPrinter(int mode)
    {
        return 0;
    }

    public int printRasterBitmap(Bitmap bitmap, boolean flag1, int value, boolean flag2)
    {
        printed.add(bitmap);
        return 0;
    }

    /** GS V m n. */
    public int cutPaper(int mode, int feed)
    {
        printed.add(new byte[] { 0x1d, 0x56, (byte)mode, (byte)feed });
        return 0;
    }

    /** ESC p m t1 t2. */
    public int openCashDrawer(int drawer, int onTime, int offTime)
    {
        printed.add(new byte[] { 0x1b, 0x70, (byte)drawer, (byte)onTime, (byte)offTime });
        return 0;
    }

    public int sendOrder(byte[] order)
    {
        printed.add(order.clone());
        return 0;
    }
}
