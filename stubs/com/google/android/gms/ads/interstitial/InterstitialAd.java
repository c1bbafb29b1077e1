/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. It shows no real ad and
 * reaches no network: see stubs/ in the README.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * A full-screen ad that can be shown once. No ad screen is drawn here: while an ad is "on screen"
 * the user's part is played through {@link #getAdOnScreen()}, {@link #click()} and
 * {@link #close()}.
 */
public class InterstitialAd {

    private static InterstitialAd adOnScreen;
    private static boolean failNextLoad;

    private FullScreenContentCallback callback;
    private boolean shown;

    /**
     * Hands a new ad to the callback later, on the main thread, as the SDK does, or tells it that
     * the load failed after {@link #failNextLoad()}.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest,
            InterstitialAdLoadCallback loadCallback) {
        boolean fail = failNextLoad;
        failNextLoad = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fail) {
                loadCallback.onAdFailedToLoad(new LoadAdError());
            } else {
                loadCallback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    /** The next load fails, as it does with no network. */
    public static void failNextLoad() {
        failNextLoad = true;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Puts the ad on screen; an ad that was shown already fails to show again. */
    public void show(Activity activity) {
        if (shown) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError());
            }
            return;
        }
        shown = true;
        adOnScreen = this;
    }

    /** The ad that is on screen now, or null. */
    public static InterstitialAd getAdOnScreen() {
        return adOnScreen;
    }

    /** The user clicks the ad. */
    public void click() {
        if (adOnScreen == this && callback != null) {
            callback.onAdClicked();
        }
    }

    /** The user closes the ad. */
    public void close() {
        if (adOnScreen != this) {
            return;
        }
        adOnScreen = null;
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
