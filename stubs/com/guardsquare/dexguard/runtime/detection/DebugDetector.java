// Stand-in for the DexGuard runtime debug detector; not the vendor's code.
package com.guardsquare.dexguard.runtime.detection;

import android.content.Context;

/**
 * Finds nothing: every check returns the value it was given for "passed".
 */
public class DebugDetector
{
    public static int isDebuggable(Context context, int okValue)
    {
        return okValue;
    }

    public static int isDebuggerConnected(int okValue)
    {
        return okValue;
    }

    public static int isSignedWithDebugKey(Context context, int okValue)
    {
        return okValue;
    }
}
