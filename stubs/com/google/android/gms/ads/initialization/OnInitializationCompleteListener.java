/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. It shows no real ad and
 * reaches no network: see stubs/ in the README.
 */
package com.google.android.gms.ads.initialization;

/** Told when the ad service has started. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
