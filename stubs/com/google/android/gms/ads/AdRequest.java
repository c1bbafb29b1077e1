/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. It shows no real ad and
 * reaches no network: see stubs/ in the README.
 */
package com.google.android.gms.ads;

/** One request for an ad; the stand-in needs nothing from it. */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
