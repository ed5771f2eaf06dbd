package com.google.android.ump;

import android.content.Context;

/**
 * Stand-in for the user messaging platform's ConsentDebugSettings: the debug geography a consent
 * request is made for. The stand-in asks for consent wherever the request comes from.
 */
public class ConsentDebugSettings {

    final int debugGeography;

    private ConsentDebugSettings(int debugGeography) {
        this.debugGeography = debugGeography;
    }

    public static class Builder {

        private int debugGeography;

        public Builder(Context context) {
        }

        public Builder setDebugGeography(int debugGeography) {
            this.debugGeography = debugGeography;
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(debugGeography);
        }
    }
}
