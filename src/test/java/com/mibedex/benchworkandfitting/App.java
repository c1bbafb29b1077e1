package com.mibedex.benchworkandfitting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the tests do as the system and the user would. */
final class App {

    private App() {
    }

    /** Starts the activity up to resumed; the ad that its onCreate requests has not arrived yet. */
    static <T extends Activity> ActivityController<T> start(Class<T> type) {
        return Robolectric.buildActivity(type).create().start().postCreate(null).resume();
    }

    /** Runs what the main thread has waiting, such as the delivery of a requested ad. */
    static void adsArrive() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tapRow(MainActivity main, int position) {
        ListView list = main.findViewById(R.id.benchlistview);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static InterstitialAd adOnScreen() {
        return InterstitialAd.getAdOnScreen();
    }

    /** The activity that was started last and not yet looked at, or null. */
    static Intent nextScreen() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The intent opens the screen, and the manifest declares it. */
    static void assertOpens(Class<? extends Activity> screen, Intent intent) {
        assertNotNull("nothing opened, " + screen.getSimpleName() + " expected", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
    }

    static SharedPreferences adPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ad_prefs", Context.MODE_PRIVATE);
    }
}
