/*
 * Starts each of the 27 pages and walks the view tree under android.R.id.content. Exactly two
 * TextViews must be found. The first shows the string resource named after the lowercased class
 * name, and the second shows that name plus "_text". The second must sit directly inside a
 * ScrollView.
 */
package com.mibedex.benchworkandfitting;

import static com.mibedex.benchworkandfitting.App.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 27 pages that the list and the tool screens open. */
@RunWith(RobolectricTestRunner.class)
public class TopicScreensTest {

    @Test
    public void eachPageShowsItsHeadingAndItsTextInAScrollingView() {
        // Every class must have both strings; a missing one fails in stringId, naming the string.
        Class<?>[] pages = {Vices.class, Scraper.class, Grindingandpolishing.class, Hacksaw.class,
                Markingtools.class, Drill.class, Reamer.class, Tapsanddies.class,
                Otherapplications.class, Ballpeenhammer.class, Crosspeenhammer.class,
                Straightpeenhammer.class, Softhammer.class, Flatchisel.class, Crosscutchisel.class,
                Halfroundchisel.class, Diamondpointchisel.class, Sidechisel.class, Chipping.class,
                Flatfile.class, Handfile.class, Squarefile.class, Triangularfile.class,
                Halfroundfile.class, Roundfile.class, Knifeedgefile.class, Filing.class};
        for (Class<?> page : pages) {
            Activity activity = start(page.asSubclass(Activity.class)).get();
            // Example: Grindingandpolishing gives "grindingandpolishing" and
            // "grindingandpolishing_text".
            String name = page.getSimpleName().toLowerCase();
            List<TextView> texts = new ArrayList<>();
            // collect goes depth-first in child order, so texts.get(0) is the first TextView in
            // layout order.
            collect(activity.findViewById(android.R.id.content), texts);

            // The page name is the failure message, so a failing page is identified.
            assertEquals(name, 2, texts.size());
            assertEquals(activity.getString(stringId(activity, name)), texts.get(0).getText().toString());
            assertEquals(activity.getString(stringId(activity, name + "_text")),
                    texts.get(1).getText().toString());
            // Only the direct parent counts; a ScrollView further up does not pass.
            assertTrue(name, texts.get(1).getParent() instanceof ScrollView);
        }
    }

    private static int stringId(Activity activity, String name) {
        // getIdentifier returns 0 when no string has that name, and the assert turns that into a
        // readable failure.
        int id = activity.getResources().getIdentifier(name, "string", activity.getPackageName());
        assertTrue("no string " + name, id != 0);
        return id;
    }

    /**
     * A TextView is collected and not descended into; since Button extends TextView, any button
     * would count toward the two.
     */
    private static void collect(View view, List<TextView> texts) {
        if (view instanceof TextView) {
            texts.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
