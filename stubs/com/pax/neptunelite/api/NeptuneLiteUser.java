// Stand-in for the PAX NeptuneLite entry point (com.pax.neptunelite.api.NeptuneLiteUser): hands out the stand-in DAL (DalStandIn).
package com.pax.neptunelite.api;

import android.content.Context;

import com.pax.dal.IDAL;

public class NeptuneLiteUser {
    private static final NeptuneLiteUser instance = new NeptuneLiteUser();

    private NeptuneLiteUser() {
    }

    public static NeptuneLiteUser getInstance() {
        return instance;
    }

    /** The same DAL for every caller, so what one caller printed can be read back by another (a test). */
    public IDAL getDal(Context context) {
        return DalStandIn.get();
    }
}
