package com.google.android.gms.ads;

/**
 * Stand-in for the mobile ads SDK's AdListener: what a banner (AdView) reports about its load.
 * Subclasses override the events they care about.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }
}
