/*
 * Checks the interstitial gate shared by MainActivity, Hammers, Chisels and Files. A tap that
 * finds an ad ready shows the ad and opens nothing until the ad is closed. A failed load is
 * retried when the screen resumes. Clicks are counted in the "ad_prefs" preferences under
 * "ad_clicks", and the fourth click sets "ad_block_time" two days ahead. Each test hands one
 * lambda to onEachAdScreen, which runs it once per screen in a fixed order, so preference values
 * written by one screen carry into the next call.
 */
package com.mibedex.benchworkandfitting;

import static com.mibedex.benchworkandfitting.App.adOnScreen;
import static com.mibedex.benchworkandfitting.App.adPrefs;
import static com.mibedex.benchworkandfitting.App.adsArrive;
import static com.mibedex.benchworkandfitting.App.assertOpens;
import static com.mibedex.benchworkandfitting.App.nextScreen;
import static com.mibedex.benchworkandfitting.App.start;
import static com.mibedex.benchworkandfitting.App.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The interstitial before a screen, and the four-click limit that the four ad screens share. */
@RunWith(RobolectricTestRunner.class)
public class AdLimitTest {

    /**
     * 2 × 86,400,000 ms = 172,800,000 ms, the block length the fourth click is expected to set.
     */
    private static final long TWO_DAYS = TimeUnit.DAYS.toMillis(2);

    /** One tap on each ad screen, with the screen it opens. */
    private interface AdScreen {
        /**
         * Receives the activity class to start, the action that taps its ad-gated control, and the
         * class that the tap should open.
         */
        void check(Class<? extends Activity> screen, Consumer<Activity> tap, Class<? extends Activity> opens);
    }

    /**
     * The order MainActivity, Hammers, Chisels, Files matters for the click test: the Files call
     * takes the fourth click.
     */
    private static void onEachAdScreen(AdScreen test) {
        // Row 1 of the main list opens Hammers; the cast is needed because tapRow takes a
        // MainActivity.
        test.check(MainActivity.class, main -> tapRow((MainActivity) main, 1), Hammers.class);
        test.check(Hammers.class, tap(R.id.softhammerbutt), Softhammer.class);
        test.check(Chisels.class, tap(R.id.sidechiselbutt), Sidechisel.class);
        test.check(Files.class, tap(R.id.roundfilebutt), Roundfile.class);
    }

    /**
     * The button is looked up on whichever activity the Consumer receives, so one tap works for
     * the activity that check starts.
     */
    private static Consumer<Activity> tap(int button) {
        return activity -> activity.findViewById(button).performClick();
    }

    @Test
    public void aShownAdKeepsTheScreenShutUntilClosedAndTheNextAdIsThenRequested() {
        onEachAdScreen((screen, tap, opens) -> {
            // start leaves the screen resumed but the ad requested in onCreate undelivered;
            // adsArrive then delivers it.
            Activity activity = start(screen).get();
            adsArrive();

            tap.accept(activity);
            InterstitialAd ad = adOnScreen();
            assertNotNull(ad);
            // Running the looper again while the ad is up proves that nothing opens just from time
            // passing.
            adsArrive();
            assertNull(nextScreen());

            // Closing is what releases the pending screen; a new ad must load after it, so the
            // second tap shows an ad again.
            ad.close();
            assertOpens(opens, nextScreen());
            adsArrive();
            tap.accept(activity);
            assertNotNull(adOnScreen());
            adOnScreen().close();
            // Consumes the started intent so the next screen's nextScreen check does not see it.
            nextScreen();
        });
    }

    @Test
    public void anAdIsRequestedAgainWhenTheScreenIsBackInFrontAfterAFailedLoad() {
        onEachAdScreen((screen, tap, opens) -> {
            // The load requested in onCreate fails, so the first tap finds no ad and opens the
            // screen at once.
            InterstitialAd.failNextLoad();
            ActivityController<? extends Activity> controller = start(screen);
            adsArrive();
            tap.accept(controller.get());
            assertNull(adOnScreen());
            assertOpens(opens, nextScreen());

            // Pause then resume brings the screen back to the front, and that must request a fresh
            // ad.
            controller.pause().resume();
            adsArrive();
            tap.accept(controller.get());
            assertNotNull(adOnScreen());
            adOnScreen().close();
            nextScreen();
        });
    }

    @Test
    public void clicksCountAcrossScreensAndTheFourthBlocksAdsForTwoDays() {
        // An array so the lambda can change it; it counts clicks across all four screens.
        int[] clicks = {0};
        onEachAdScreen((screen, tap, opens) -> {
            Activity activity = start(screen).get();
            adsArrive();
            tap.accept(activity);
            // The click time is bracketed because the block end is taken at an instant between
            // clickedFrom and clickedTo.
            long clickedFrom = System.currentTimeMillis();
            adOnScreen().click();
            long clickedTo = System.currentTimeMillis();
            clicks[0]++;
            assertEquals(clicks[0], adPrefs().getInt("ad_clicks", 0));
            long blockEnd = adPrefs().getLong("ad_block_time", 0);
            // Clicks 1 to 3 leave the block at 0; on the fourth (Files), the end must lie within
            // 172,800,000 ms after the bracket.
            if (clicks[0] < 4) {
                assertEquals(0, blockEnd);
            } else {
                assertTrue(blockEnd >= clickedFrom + TWO_DAYS && blockEnd <= clickedTo + TWO_DAYS);
            }
            adOnScreen().close();
            assertOpens(opens, nextScreen());

            // After the fourth click a loaded ad is dropped, so the next tap shows none and opens
            // at once.
            if (clicks[0] == 4) {
                adsArrive();
                tap.accept(activity);
                assertNull("the fourth click drops the ad and requests none", adOnScreen());
                assertOpens(opens, nextScreen());
            }
        });

        // A fresh MainActivity during the unexpired block must neither show nor request an ad; row
        // 0 opens Vices directly.
        MainActivity main = start(MainActivity.class).get();
        adsArrive();
        tapRow(main, 0);
        assertNull("a launch during the block requests no ad", adOnScreen());
        assertOpens(Vices.class, nextScreen());
    }

    @Test
    public void onResumeDropsAnAdHeldWhenABlockStarted() {
        onEachAdScreen((screen, tap, opens) -> {
            ActivityController<? extends Activity> controller = start(screen);
            adsArrive();
            // Pausing first means the resume below is the one that reads the values written next.
            controller.pause();
            // Another screen took the fourth click, and its block has ended by the time this one
            // is back in front: the count of four still blocks until an onCreate clears it.
            adPrefs().edit().putInt("ad_clicks", 4)
                    .putLong("ad_block_time", System.currentTimeMillis() - 1).commit();
            // This resume sees the count of four and must drop the ad loaded at start;
            // MainActivity's onCreate then clears the ended block.
            controller.resume();
            controller.pause();
            start(MainActivity.class);
            // No adsArrive follows this resume, so the tap can only show an ad held from before,
            // and none may be held.
            controller.resume();

            tap.accept(controller.get());

            assertNull(adOnScreen());
            assertOpens(opens, nextScreen());
        });
    }

    @Test
    public void onCreateClearsAnEndedBlockAndKeepsACountBelowFour() {
        onEachAdScreen((screen, tap, opens) -> {
            // A block ending now has already passed by the time the screen's onCreate reads it, so
            // both keys are expected back at 0.
            adPrefs().edit().putInt("ad_clicks", 4)
                    .putLong("ad_block_time", System.currentTimeMillis()).commit();
            Activity activity = start(screen).get();
            // A default of -1 tells a stored 0 apart from a missing key.
            assertEquals(0, adPrefs().getInt("ad_clicks", -1));
            assertEquals(0, adPrefs().getLong("ad_block_time", -1));
            adsArrive();
            tap.accept(activity);
            adOnScreen().close();
            nextScreen();

            // A count of 3 with no block must survive onCreate unchanged.
            adPrefs().edit().putInt("ad_clicks", 3).putLong("ad_block_time", 0).commit();
            start(screen);
            assertEquals(3, adPrefs().getInt("ad_clicks", -1));
        });
    }
}
