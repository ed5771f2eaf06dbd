package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the user messaging platform's ConsentInformation. The
 * consent status is kept in the app's shared preferences "ump_consent", as a consent answer
 * outlives the process. An update always succeeds (answered on the main looper): consent is then
 * REQUIRED until the form is answered, OBTAINED after. Ads may be requested once it is OBTAINED.
 * Test switch: setOffline(true) makes every update fail as it would with no network, leaving the
 * status as it was. It is static and off by default; the test that sets it sets it back.
 */
public class ConsentInformation {

    static final int UNKNOWN = 0;
    static final int REQUIRED = 2;
    static final int OBTAINED = 3;

    private static final String KEY_STATUS = "status";

    private static boolean offline;

    private final SharedPreferences prefs;

    ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
    }

    /** Test-only: when true, updates fail with a network error. */
    public static void setOffline(boolean offline) {
        ConsentInformation.offline = offline;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (offline) {
                onFailure.onConsentInfoUpdateFailure(new FormError(2, "No network connection"));
                return;
            }
            if (getConsentStatus() != OBTAINED) {
                setConsentStatus(REQUIRED);
            }
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    /**
     * True only for OBTAINED. The real SDK also allows ads when consent is NOT_REQUIRED, a status
     * this stub never sets.
     */
    public boolean canRequestAds() {
        return getConsentStatus() == OBTAINED;
    }

    public int getConsentStatus() {
        return prefs.getInt(KEY_STATUS, UNKNOWN);
    }

    void setConsentStatus(int status) {
        prefs.edit().putInt(KEY_STATUS, status).apply();
    }
}
