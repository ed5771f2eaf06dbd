package com.google.android.ump;

/**
 * Stand-in for the user messaging platform's ConsentForm: here only its dismissal listener.
 */
public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        /** formError is null when the form was answered. */
        void onConsentFormDismissed(FormError formError);
    }
}
