/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. It shows no real ad and
 * reaches no network: see stubs/ in the README.
 */
package com.google.android.gms.ads;

/** Told what happens to a full-screen ad once it is shown. */
public abstract class FullScreenContentCallback {

    /** The user clicked the ad on screen. */
    public void onAdClicked() {
    }

    /** The user closed the ad. */
    public void onAdDismissedFullScreenContent() {
    }

    /** The ad could not be put on screen. */
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
