/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. It shows no real ad and
 * reaches no network: see stubs/ in the README.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

/** Told, on the main thread, whether an interstitial loaded. */
public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
