/*
 * Shows a full-screen splash, settles ad consent, and then routes to either the language picker or
 * Home. onCreate refreshes consent information, and both the success path through the consent form
 * and the failure path end in handleConsent. If ads may be requested, handleConsent stores
 * showads, adds an adaptive banner, and loads an interstitial. The next screen opens when that
 * interstitial fails to load, is dismissed or fails to show. If ads may not be requested, the next
 * screen opens at once. openNextScreen picks SelectLanguage until the LangPrefs isSelected flag
 * has been set.
 */
package com.gardatix.birthdaycakeframes;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import app.prefs.PreferenceStore;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class Splash extends Activity {

    private AdView adView;
    FrameLayout llBanner;
    private TextView txtTitle;
    protected boolean delaytimeb;
    protected int splashDelayb;

    PreferenceStore preferenceStore;

    private InterstitialAd splashInterstitialAd;
    private ConsentInformation consentInformation;

    private LocaleHelper localeHelper;

    public Splash() {
        this.delaytimeb = true;
        this.splashDelayb = 2000;
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The adaptive banner takes its width in density-independent units; for example, 1080 px
        // at density 3.0 gives a 360 dp wide banner.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }
        });

        adView.loadAd(adRequest);
        // The interstitial is only requested after the banner, so the next screen opens from the
        // interstitial callbacks; when consent does not allow ads neither is loaded, and
        // handleConsent opens it.
        loadInterstitialAdBeforeSplashStarts();
    }

    private void setUpBannerAd() {
        // The Mobile Ads SDK is initialized here, after consent has allowed ads and before the
        // first AdView is created.
        MobileAds.initialize(this);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.splash_banner));
        // The view is attached to llBanner before loading, so the banner appears in place once an
        // ad arrives.
        llBanner.addView(adView);
        loadBannerAd();
    }

    private void requestConsent() {
        // The form is shown only when consent is required. Either way, handleConsent is called
        // when the flow ends, with a null error if nothing failed.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, this::handleConsent);
    }

    private void handleConsent(FormError formError) {
        if (formError != null) {
            logConsentError(formError);
        }
        consentInformation.getConsentStatus();
        // Ads and the "showads" flag are enabled only when consent allows requesting ads; else the
        // next screen opens without them.
        if (consentInformation.canRequestAds()) {
            PreferenceStore preferenceStore = new PreferenceStore(this);
            preferenceStore.putString("showads", "1");
            setUpBannerAd();
        } else {
            openNextScreen();
        }
    }

    private static void logConsentError(FormError error) {
        String message = String.format("%s: %s", error.getErrorCode(), error.getMessage());
    }

    private void openNextScreen() {
        // SelectLanguage sets isSelected when a language is tapped or back is pressed, so the
        // first launch goes to the language list and later launches go to Home.
        boolean isSelected = getSharedPreferences("LangPrefs", MODE_PRIVATE)
                .getBoolean("isSelected", false);
        if (!isSelected) {
            startActivity(new Intent(this, SelectLanguage.class));
            // Finishing in each branch keeps the splash off the back stack once the next screen is
            // open.
            finish();
        } else {
            startActivity(new Intent(this, Home.class));
            finish();
        }
    }

    private void loadInterstitialAdBeforeSplashStarts() {

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(
                this,
                getString(R.string.splash_inter),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load opens the next screen at once, so the splash does not wait
                        // for an ad that will not come.
                        splashInterstitialAd = null;
                        openNextScreen();
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        splashInterstitialAd = interstitialAd;
                        if (splashInterstitialAd != null) {
                            splashInterstitialAd.show(Splash.this);
                        }
                        // Dismissal and a failed show both clear the stored ad and open the next
                        // screen, so each interstitial is shown at most once.
                        splashInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                splashInterstitialAd = null;
                                openNextScreen();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                splashInterstitialAd = null;
                                openNextScreen();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {

                            }
                        });
                    }
                }
        );

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 1 and 1024 are Window.FEATURE_NO_TITLE and WindowManager.LayoutParams.FLAG_FULLSCREEN. A
        // window feature must be requested before setContentView, which is why these calls come
        // first.
        this.requestWindowFeature(1);
        this.getWindow().setFlags(1024, 1024);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        preferenceStore = new PreferenceStore(this);

        llBanner = findViewById(R.id.llBanner);

        ConsentDebugSettings.Builder debugSettings = new ConsentDebugSettings.Builder(this);
        // In the UMP SDK, the value 1 selects the EEA debug geography for the consent check.
        debugSettings.setDebugGeography(1);

        ConsentDebugSettings consentDebugSettings = debugSettings
                .build();

        ConsentRequestParameters requestParameters = new ConsentRequestParameters.Builder()
                .setConsentDebugSettings(consentDebugSettings)
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // Consent info is refreshed first; requestConsent runs only on success. A failed update is
        // logged and handled with the consent already known, so the splash still moves on.
        consentInformation.requestConsentInfoUpdate(this, requestParameters, this::requestConsent, this::handleConsent);

        Global global = (Global) getApplication();
        global.appOpenManager.splashActive = true;

        localeHelper = new LocaleHelper(this);
        txtTitle = findViewById(R.id.tvTitle);
        // Creating the LocaleHelper above also applies the saved language to this activity's
        // resources before the title is set.
        txtTitle.setText(localeHelper.getString2(R.string.app_name));

        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
    }
}
