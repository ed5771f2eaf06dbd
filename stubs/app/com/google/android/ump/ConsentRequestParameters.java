/*
 * Builder collects debug settings and the under-age tag into final fields; unset ones stay null
 * and false.
 */
package com.google.android.ump;

/**
 * Stand-in for the user messaging platform's ConsentRequestParameters: what a consent update is
 * requested with (debug settings, under-age tag).
 */
public class ConsentRequestParameters {

    final ConsentDebugSettings consentDebugSettings;
    final boolean tagForUnderAgeOfConsent;

    private ConsentRequestParameters(ConsentDebugSettings consentDebugSettings, boolean tagForUnderAgeOfConsent) {
        this.consentDebugSettings = consentDebugSettings;
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
    }

    public static class Builder {

        private ConsentDebugSettings consentDebugSettings;
        private boolean tagForUnderAgeOfConsent;

        public Builder setConsentDebugSettings(ConsentDebugSettings consentDebugSettings) {
            this.consentDebugSettings = consentDebugSettings;
            return this;
        }

        public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(consentDebugSettings, tagForUnderAgeOfConsent);
        }
    }
}
