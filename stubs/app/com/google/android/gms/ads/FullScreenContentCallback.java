package com.google.android.gms.ads;

/**
 * Stand-in for the mobile ads SDK's FullScreenContentCallback: what a full-screen ad reports
 * while it is shown. Subclasses override the events they care about.
 */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
