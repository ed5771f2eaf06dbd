/*
 * Receives the result of the ad load that showInterstitialThenUnlock starts for one frame
 * position. A loaded ad replaces the activity's interstitialAd and is shown at once, with
 * FrameAdCloseCallback attached for its screen events. A failed load opens the download dialog
 * directly, without unlocking the frame.
 */
package com.gardatix.birthdaycakeframes.frames.portrait;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.google.android.gms.ads.LoadAdError;

class FrameAdLoadCallback extends InterstitialAdLoadCallback {
    FrameAdLoadCallback(SinglePortraitEditActivity activity, int i) {
        this.activity = activity;
        this.position = i;
    }

    /**
     * FrameAdCloseCallback reads both fields through its loadCallback reference.
     */
    final SinglePortraitEditActivity activity;
    final int position;

    public void onAdFailedToLoad(LoadAdError adError) {
        this.activity.interstitialAd = null;
        this.activity.showDownloadDialog(this.position);
    }

    public void onAdLoaded(InterstitialAd interstitialAd) {
        this.activity.interstitialAd = interstitialAd;
        if (this.activity.interstitialAd != null) {
            this.activity.interstitialAd.show(this.activity);
        }
        this.activity.interstitialAd.setFullScreenContentCallback(new FrameAdCloseCallback(this));
    }
}
