package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the mobile ads SDK's MobileAds entry point. The stand-in's ads need no set-up, so
 * initialize has nothing to prepare.
 */
public class MobileAds {

    private MobileAds() {
    }

    /**
     * Does nothing, whereas the real SDK starts its initialization here.
     */
    public static void initialize(Context context) {
    }
}
