// Stand-in for the DexGuard runtime hook detector; not the vendor's code.
package com.guardsquare.dexguard.runtime.detection;

/**
 * Finds nothing: the check returns the value it was given for "passed".
 */
public class HookDetector
{
    public static int isApplicationHooked(int okValue)
    {
        return okValue;
    }
}
