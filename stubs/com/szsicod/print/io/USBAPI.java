// Stand-in for the szsicod (Wintec) printer SDK (USB printer connection); not the vendor's code.
package com.szsicod.print.io;

import android.content.Context;

/**
 * The printer on the terminal's USB port.
 */
public class USBAPI implements InterfaceAPI
{
    public USBAPI(Context context)
    {
    }
}
