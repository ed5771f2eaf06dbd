/*
 * Reacts to the full-screen events of an unlock ad that FrameAdLoadCallback has shown, and reaches
 * the activity and frame position through that callback. When the ad is dismissed, it stores the
 * frame's "phappy_lock_<id>" flag, refreshes the frame list and opens the download dialog. If the
 * ad fails to show, only the download dialog opens.
 */
package com.gardatix.birthdaycakeframes.frames.portrait;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class FrameAdCloseCallback extends FullScreenContentCallback {
    final FrameAdLoadCallback loadCallback;
    FrameAdCloseCallback(FrameAdLoadCallback frameAdLoadCallback) {
        this.loadCallback = frameAdLoadCallback;
    }

    public void onAdDismissedFullScreenContent() {
        this.loadCallback.activity.preferenceStore.putString("phappy_lock_" + this.loadCallback.activity.portraitFrames.get(this.loadCallback.position).id, "1");
        this.loadCallback.activity.loadInterstitialAd();
        // loadInterstitialAd only starts an asynchronous load, so clearing the field afterwards
        // does not drop the ad that load stores later.
        this.loadCallback.activity.interstitialAd = null;
        this.loadCallback.activity.frameAdapter.notifyDataSetChanged();
        this.loadCallback.activity.showDownloadDialog(this.loadCallback.position);
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        this.loadCallback.activity.interstitialAd = null;
        this.loadCallback.activity.showDownloadDialog(this.loadCallback.position);
    }

    public void onAdShowedFullScreenContent() {
        this.loadCallback.activity.interstitialAd = null;
    }
}
