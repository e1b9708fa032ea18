// Stand-in for the Sam4s printer SDK (print job builder); not the vendor's code.
package com.sam4s.printer;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects one print job. {@link #content} keeps it in order: text as String, images as Bitmap,
 * commands (given ones, cuts, cash drawer pulses) as ESC/POS bytes. Text styling is not kept.
 */
public class Sam4sBuilder
{
    /** Widest image, in dots, that the printer takes. */
    public final int IMAGE_WIDTH_MAX = 576;

    public final List<Object> content = new ArrayList<Object>();

    public Sam4sBuilder(String printerModel, int language)
    {
    }

    public void addText(String text)
    {
        content.add(text);
    }

    public void addTextBold(boolean bold)
    {
    }

    public void addTextFont(int font)
    {
    }

    public void addTextLang(int language)
    {
    }

    public void addTextLineSpace(int space)
    {
    }

    public void addTextPosition(int position)
    {
    }

    public void addTextSize(int width, int height)
    {
    }

    public void addImage(Bitmap image, int width, int height)
    {
        content.add(image);
    }

    public void addImage(Bitmap image, boolean flag)
    {
        content.add(image);
    }

    public void addCommand(byte[] command)
    {
        content.add(command.clone());
    }

    /** GS V m. */
    public void addCut(int type)
    {
        content.add(new byte[] { 0x1d, 0x56, (byte)type });
    }

    /** ESC p m t1 t2, with the pulse time in 2 ms units. */
    public void addOpenCashDrawer(int drawer, int pulseMillis)
    {
        content.add(new byte[] { 0x1b, 0x70, (byte)drawer, (byte)(pulseMillis / 2), (byte)(pulseMillis / 2) });
    }
}
