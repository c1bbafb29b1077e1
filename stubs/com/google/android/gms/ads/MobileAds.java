/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. It shows no real ad and
 * reaches no network: see stubs/ in the README.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** Starts the ad service; the stand-in has nothing to start and reports completion at once. */
public class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onInitializationComplete(new InitializationStatus() {}));
    }
}
