package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in for the mobile ads SDK's full-screen interstitial ad.
 * load answers on the main looper: onAdLoaded with a new ad for any non-empty ad unit id.
 * show posts onAdShowedFullScreenContent and then onAdDismissedFullScreenContent, each to the
 * callback set when it runs (callers may set it after calling show); nothing is drawn.
 * Test switch: setNoFill(true) makes every load answer onAdFailedToLoad with a "No fill"
 * LoadAdError. It is off by default, only a test sets it, and it is static, so that test must
 * set it back to false when done. A failed load answers after a second, as a round trip to the
 * ad server would, so callers that load again on failure don't spin the main looper.
 */
public class InterstitialAd {

    private static boolean noFill;

    private FullScreenContentCallback fullScreenContentCallback;

    private InterstitialAd() {
    }

    /** Test-only: when true, loads fail as an unfilled request would. */
    public static void setNoFill(boolean noFill) {
        InterstitialAd.noFill = noFill;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
            InterstitialAdLoadCallback callback) {
        boolean fails = adUnitId == null || adUnitId.isEmpty() || noFill;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError(1, "Missing ad unit id"));
            } else if (noFill) {
                callback.onAdFailedToLoad(new LoadAdError(3, "No fill"));
            } else {
                callback.onAdLoaded(new InterstitialAd());
            }
        }, fails ? 1000 : 0);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdShowedFullScreenContent();
            }
        });
        // Dismissal follows at once, unlike the real SDK, where it waits until the user closes the
        // ad.
        handler.post(() -> {
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdDismissedFullScreenContent();
            }
        });
    }
}
