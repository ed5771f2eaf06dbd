package com.google.android.gms.ads;

/**
 * Stand-in for the mobile ads SDK's AdRequest: the request an ad load
 * is made with. The stand-in's requests carry nothing.
 */
public class AdRequest {

    private AdRequest() {
    }

    /** Builds a request. */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
