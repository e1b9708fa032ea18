// Stand-in for the DexGuard runtime root detector; not the vendor's code.
package com.guardsquare.dexguard.runtime.detection;

import android.content.Context;

/**
 * Finds nothing: every check returns the value it was given for "passed".
 */
public class RootDetector
{
    public static int isDeviceRooted(Context context, int okValue)
    {
        return okValue;
    }
}
