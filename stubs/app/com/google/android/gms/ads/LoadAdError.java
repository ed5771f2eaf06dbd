package com.google.android.gms.ads;

/**
 * Stand-in for the mobile ads SDK's LoadAdError: why an ad request was not filled.
 */
public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
