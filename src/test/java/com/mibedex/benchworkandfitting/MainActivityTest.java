/*
 * Checks MainActivity's list. There are thirteen rows, taken from R.array.benchwork and drawn
 * through customtext. Rows 0 to 10 open their screens for a result, using the row as request code
 * and passing the ad gate. Row 11 opens Otherapplications without an ad. Row 12 fires ACTION_VIEW
 * with request code -1.
 */
package com.mibedex.benchworkandfitting;

import static com.mibedex.benchworkandfitting.App.adOnScreen;
import static com.mibedex.benchworkandfitting.App.adsArrive;
import static com.mibedex.benchworkandfitting.App.assertOpens;
import static com.mibedex.benchworkandfitting.App.start;
import static com.mibedex.benchworkandfitting.App.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Topics 0, 10 and 12 are checked by text to pin the array's order; each row's view must show
     * its array entry.
     */
    @Test
    public void showsTheThirteenTopicsInCustomLayoutRows() {
        MainActivity main = start(MainActivity.class).get();
        ListView list = main.findViewById(R.id.benchlistview);
        String[] topics = main.getResources().getStringArray(R.array.benchwork);

        assertEquals(13, list.getCount());
        assertEquals("Vices", topics[0]);
        assertEquals("Taps and Dies", topics[10]);
        assertEquals("Privacy Policy", topics[12]);
        for (int row = 0; row < 13; row++) {
            TextView text = list.getAdapter().getView(row, null, list).findViewById(R.id.customtext);
            assertEquals(topics[row], text.getText().toString());
        }
    }

    /** Each row opens its screen after a ready ad is closed, and at once while the next ad loads. */
    @Test
    public void rowsZeroToTenOpenTheirScreensWithTheRowAsRequestCode() {
        // Indexed by row number, so screens[row] is the screen that row opens.
        Class<?>[] screens = {Vices.class, Hammers.class, Chisels.class, Files.class, Scraper.class,
                Grindingandpolishing.class, Hacksaw.class, Markingtools.class, Drill.class,
                Reamer.class, Tapsanddies.class};
        MainActivity main = start(MainActivity.class).get();
        for (int row = 0; row <= 10; row++) {
            // Delivers the ad requested after the previous close; without it adOnScreen would be
            // null and close would throw.
            adsArrive();
            tapRow(main, row);
            adOnScreen().close();
            assertOpened(main, screens[row], row);

            // This second tap comes before any adsArrive, so the replacement ad has not loaded and
            // the row must open at once.
            tapRow(main, row);
            assertNull(adOnScreen());
            assertOpened(main, screens[row], row);
        }
    }

    @Test
    public void otherApplicationsOpensWithoutAnAd() {
        MainActivity main = start(MainActivity.class).get();
        adsArrive();

        tapRow(main, 11);

        assertNull(adOnScreen());
        assertOpened(main, Otherapplications.class, 11);
    }

    @Test
    public void privacyPolicyOpensItsAddressWithoutAnAd() {
        MainActivity main = start(MainActivity.class).get();
        adsArrive();

        tapRow(main, 12);

        assertNull(adOnScreen());
        IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, opened.intent.getAction());
        assertEquals("https://apps-privacy.example/p/privacy-policy.html", opened.intent.getDataString());
        // -1 is the request code that Activity.startActivity passes to startActivityForResult, so
        // this row does not start for a result.
        assertEquals(-1, opened.requestCode);
    }

    /**
     * Reads the intent recorded on main itself, which carries the request code; asSubclass turns
     * Class<?> into the Activity type that assertOpens takes.
     */
    private static void assertOpened(MainActivity main, Class<?> screen, int requestCode) {
        IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertOpens(screen.asSubclass(Activity.class), opened.intent);
        assertEquals(requestCode, opened.requestCode);
    }
}
