// Stand-in for the PAX POSLink SDK (Android set-up call); not the vendor's code.
package com.pax.poslink;

import android.content.Context;

/**
 * Set-up of the POSLink library; there is nothing to set up here.
 */
public class POSLinkAndroid
{
    public static void init(Context context)
    {
    }
}
