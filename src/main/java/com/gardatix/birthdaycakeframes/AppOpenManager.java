package com.gardatix.birthdaycakeframes;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Shows an app-open ad (a full-screen ad from the ads stand-in) when the app comes to the
 * foreground, never while the splash is showing. The splash sets splashActive; the activity that
 * starts while it is set is taken as the splash, and its destruction clears the flag.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    public boolean splashActive;

    private final Application application;
    private Activity splash;
    private InterstitialAd appOpenAd;
    private boolean loading;
    private int startedActivities;

    AppOpenManager(Application application) {
        this.application = application;
    }

    private void fetchAd() {
        // At most one ad is held or loading at a time, so repeated starts never queue extra loads.
        if (appOpenAd != null || loading) {
            return;
        }
        loading = true;
        InterstitialAd.load(application, application.getString(R.string.app_open_id), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        loading = false;
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        loading = false;
                    }
                });
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the first activity started after splashActive is set is taken as the splash. Later
        // starts leave it alone until it is destroyed.
        if (splashActive && splash == null) {
            splash = activity;
        }
        // No other activity was started: the app has come to the foreground.
        if (startedActivities++ == 0 && !splashActive && appOpenAd != null) {
            appOpenAd.show(activity);
            // Each ad is shown once, so the next return to the foreground waits for a fresh load.
            appOpenAd = null;
        }
        // This runs on every start, so a new ad is requested after one was shown or a load failed.
        fetchAd();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // This pairs with the increment in onActivityStarted. Only a count back at zero lets the
        // next start count as a return to the foreground.
        startedActivities--;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The flag clears on destruction, not on stop, so a splash that is merely in the
        // background still keeps ads off.
        if (activity == splash) {
            splash = null;
            splashActive = false;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
