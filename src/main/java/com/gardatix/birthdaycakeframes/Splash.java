package com.gardatix.birthdaycakeframes;

import a3.b_2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import e5.d_2;

import prefs.PreferenceStore;

import p2.g_2;
import p2.j_2;
import p2.k_2;

/**
 * Entry screen: gathers consent, then shows ads only if consent allows, and routes to language
 * selection on first run or to Home afterwards.
 */
public class Splash extends Activity {

    private AdView adView;
    FrameLayout llBanner;
    private TextView txtTitle;
    protected boolean delaytimeb;
    protected int splashDelayb;

    PreferenceStore preferenceStore;

    private a3.a_2 mInterstitialAdUntillSplash;
    private e5.c_2 consentInformation;

    private LocaleHelper localeHelper;

    public Splash() {
        this.delaytimeb = true;
        // Default delay in milliseconds.
        this.splashDelayb = 2000;
    }

    private g_2 getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp for the adaptive banner width, e.g. 1080 px at density 3.0 gives
        // 360.
        int adWidth = (int) (widthPixels / density);

        return g_2.a(this, adWidth);
    }

    private void loadBannerAd() {
        p2.f_2 adRequest = new p2.f_2.a_2().c();

        g_2 adSize = getAdSize();
        adView.setAdSize(adSize);

        adView.setAdListener(new p2.c_2() {
            @Override
            public void f(k_2 loadAdError) {
                super.f(loadAdError);
            }
        });

        adView.b(adRequest);
        // The interstitial is only requested after the banner, so the next screen opens from the
        // interstitial callbacks; when consent does not allow ads neither is loaded.
        loadInterstitialAdBeforeSplashStarts();
    }

    private void loadBannerad() {
        MobileAds.a(this);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.splash_banner));
        llBanner.addView(adView);
        loadBannerAd();
    }

    private void requestConsent() {
        e5.f_2.b(this, this::handleConsent);
    }

    private void handleConsent(e5.e_2 formError) {
        if (formError != null) {
            logConsentError(formError);
        }
        new StringBuilder().append("===========loadAndShowConsentFormIfRequired========111=========").append(consentInformation.c());
        consentInformation.a();
        new StringBuilder().append("===========loadAndShowConsentFormIfRequired========222=========").append(consentInformation.a());
        // Ads and the "showads" flag are enabled only when consent allows requesting ads.
        if (consentInformation.c()) {
            PreferenceStore preferenceStore = new PreferenceStore(this);
            preferenceStore.putString("showads", "1");
            loadBannerad();
        }
    }

    private static void logConsentError(e5.e_2 error) {
        String message = String.format("%s: %s", error.a(), error.b());
    }

    private void openNextScreen() {
        boolean isSelected = getSharedPreferences("LangPrefs", MODE_PRIVATE)
                .getBoolean("isSelected", false);
        // "isSelected" is set by SelectLanguage, either on a pick or on back.
        if (!isSelected) {
            startActivity(new Intent(this, SelectLanguage.class));
            finish();
        } else {
            startActivity(new Intent(this, Home.class));
            finish();
        }
    }

    private void loadInterstitialAdBeforeSplashStarts() {

        p2.f_2 adRequest = new p2.f_2.a_2().c();
        a3.a_2.b(
                this,
                getString(R.string.splash_inter),
                adRequest,
                new b_2() {
                    @Override
                    public void a(k_2 loadAdError) {
                        // A failed load still moves on so the splash never stalls.
                        mInterstitialAdUntillSplash = null;
                        openNextScreen();
                    }

                    @Override
                    public void b(a3.a_2 interstitialAd) {
                        mInterstitialAdUntillSplash = interstitialAd;
                        if (mInterstitialAdUntillSplash != null) {
                            mInterstitialAdUntillSplash.e(Splash.this);
                        }
                        mInterstitialAdUntillSplash.c(new j_2() {
                            @Override
                            public void b() {
                                // Dismissal and show failure both clear the reference and leave
                                // the splash, so each path reaches openNextScreen once.
                                mInterstitialAdUntillSplash = null;
                                openNextScreen();
                            }

                            @Override
                            public void c(p2.a_2 adError) {
                                super.c(adError);
                                mInterstitialAdUntillSplash = null;
                                openNextScreen();
                            }

                            @Override
                            public void e() {

                            }
                        });
                    }
                }
        );

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView; this hides the title bar and
        // sets the fullscreen flag.
        this.requestWindowFeature(1);
        this.getWindow().setFlags(1024, 1024);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        preferenceStore = new PreferenceStore(this);

        llBanner = findViewById(R.id.llBanner);

        e5.a_2.a_3 debugSettings = new e5.a_2.a_3(this);
        debugSettings.b(1);

        e5.a_2 consentDebugSettings = debugSettings
                .a();

        d_2 previewInfo = new d_2.a_2()
                .b(consentDebugSettings)
                .c(false)
                .a();

        consentInformation = e5.f_2.a(this);
        // Consent info is refreshed first; requestConsent runs only on success, and errors are
        // logged only.
        consentInformation.b(this, previewInfo, this::requestConsent, Splash::logConsentError);

        Global global = (Global) getApplication();
        // Tells the app-open ad manager that the splash is showing.
        global.appOpenManager.splashActive = true;

        localeHelper = new LocaleHelper(this);
        txtTitle = findViewById(R.id.tvTitle);
        txtTitle.setText(localeHelper.getString2(R.string.app_name));

        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
    }
}
