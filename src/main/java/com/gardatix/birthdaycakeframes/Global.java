package com.gardatix.birthdaycakeframes;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * The application: owns the app-open ad manager and carries state between screens (the language
 * helper, the PNG bytes of the text the text screen made, and the flag that makes an editor skip
 * one resume).
 */
public class Global extends Application {

    public AppOpenManager appOpenManager;

    private LocaleHelper stringHelper;
    /**
     * The bytes are kept until setData is called again; nothing here clears them once they are
     * read.
     */
    private byte[] data;
    private boolean enabled;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is registered in onCreate, before any activity starts, so AppOpenManager's start
        // counter sees every activity.
        appOpenManager = new AppOpenManager(this);
        registerActivityLifecycleCallbacks(appOpenManager);
    }

    public void setStringHelper(LocaleHelper stringHelper) {
        this.stringHelper = stringHelper;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Puts an ad view, as wide as the screen, into the frame and loads it. */
    public void loadNativeAd(Activity activity, FrameLayout frame) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        AdView adView = new AdView(activity);
        adView.setAdUnitId(getString(R.string.native_id));
        // Adaptive banner width is in dp. For example, 1080 px at density 2.625 gives 411 dp.
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) (metrics.widthPixels / metrics.density)));
        // Clearing the frame first stops repeated calls from stacking ad views.
        frame.removeAllViews();
        frame.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
