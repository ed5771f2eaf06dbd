package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the user messaging platform's entry point. The consent form counts as answered:
 * when consent is REQUIRED it becomes OBTAINED, and the listener hears of the dismissal (no
 * error) on the main looper.
 */
public class UserMessagingPlatform {

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation consentInformation = getConsentInformation(activity);
        new Handler(Looper.getMainLooper()).post(() -> {
            // Shows no form: REQUIRED becomes OBTAINED without the user's answer.
            if (consentInformation.getConsentStatus() == ConsentInformation.REQUIRED) {
                consentInformation.setConsentStatus(ConsentInformation.OBTAINED);
            }
            listener.onConsentFormDismissed(null);
        });
    }
}
