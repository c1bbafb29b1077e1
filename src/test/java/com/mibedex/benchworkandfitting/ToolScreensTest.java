/*
 * Checks the three tool screens. Every button must pass through the same ad gate as the main list
 * before opening its page. The options menu's action_settings item must open MainActivity, and
 * back must finish the screen. In assertButtonsOpen, button ids and page classes are paired by
 * index, so each list must keep the same order.
 */
package com.mibedex.benchworkandfitting;

import static com.mibedex.benchworkandfitting.App.adOnScreen;
import static com.mibedex.benchworkandfitting.App.adsArrive;
import static com.mibedex.benchworkandfitting.App.assertOpens;
import static com.mibedex.benchworkandfitting.App.nextScreen;
import static com.mibedex.benchworkandfitting.App.start;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Menu;
import android.view.Window;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Hammers, Chisels and Files: their buttons, their options menu and back. */
@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {

    /**
     * Shared by the menu and back tests, which repeat the same check on each screen.
     */
    private static final Class<?>[] TOOL_SCREENS = {Hammers.class, Chisels.class, Files.class};

    @Test
    public void hammersButtonsOpenTheirPages() {
        // Paired by position, for example softhammerbutt at index 3 with Softhammer.class at index
        // 3.
        assertButtonsOpen(Hammers.class,
                new int[] {R.id.ballpeenhammerbutt, R.id.crosspeenhammerbutt,
                        R.id.straightpeenhammerbutt, R.id.softhammerbutt},
                Ballpeenhammer.class, Crosspeenhammer.class, Straightpeenhammer.class, Softhammer.class);
    }

    @Test
    public void chiselsButtonsOpenTheirPages() {
        // The id crosscuttchiselbutt is used as the layout spells it.
        assertButtonsOpen(Chisels.class,
                new int[] {R.id.flatchiselbutt, R.id.crosscuttchiselbutt, R.id.halfroundchiselbutt,
                        R.id.diapointchiselbutt, R.id.sidechiselbutt, R.id.chippingbutt},
                Flatchisel.class, Crosscutchisel.class, Halfroundchisel.class,
                Diamondpointchisel.class, Sidechisel.class, Chipping.class);
    }

    @Test
    public void filesButtonsOpenTheirPages() {
        assertButtonsOpen(Files.class,
                new int[] {R.id.flatfilebutt, R.id.handfilebutt, R.id.squarefilebutt,
                        R.id.triangularfilebutt, R.id.halfroundfilebutt, R.id.roundfilebutt,
                        R.id.knifeedgefilebutt, R.id.filingbutt},
                Flatfile.class, Handfile.class, Squarefile.class, Triangularfile.class,
                Halfroundfile.class, Roundfile.class, Knifeedgefile.class, Filing.class);
    }

    @Test
    public void optionsMenuItemOpensTheMainList() {
        for (Class<?> screen : TOOL_SCREENS) {
            Activity activity = start(screen.asSubclass(Activity.class)).get();
            // PopupMenu supplies an empty Menu to inflate into without an action bar;
            // onCreateOptionsMenu must return true for it to be shown.
            Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
            assertTrue(activity.onCreateOptionsMenu(menu));

            // FEATURE_OPTIONS_PANEL routes the item as an options-menu choice, so it reaches the
            // screen's onOptionsItemSelected.
            activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.action_settings));

            // nextScreen reads from the application, which records startActivity calls made by any
            // activity.
            assertOpens(MainActivity.class, nextScreen());
        }
    }

    @Test
    public void backClosesTheScreen() {
        for (Class<?> screen : TOOL_SCREENS) {
            Activity activity = start(screen.asSubclass(Activity.class)).get();

            // Back must end in finish, seen through isFinishing.
            activity.onBackPressed();

            assertTrue(activity.isFinishing());
        }
    }

    /** Each button opens its page after a ready ad is closed, and at once while the next ad loads. */
    @SafeVarargs
    private static void assertButtonsOpen(Class<? extends Activity> screen, int[] buttons,
            Class<? extends Activity>... pages) {
        // One activity serves all buttons, so each close and reload of the ad happens on the same
        // screen.
        Activity activity = start(screen).get();
        for (int i = 0; i < buttons.length; i++) {
            // Loads the ad before each first tap; the second tap below gets no adsArrive, so it
            // must find no ad.
            adsArrive();
            activity.findViewById(buttons[i]).performClick();
            // The page must open only after this close, so the next intent is read afterwards.
            adOnScreen().close();
            assertOpens(pages[i], nextScreen());

            activity.findViewById(buttons[i]).performClick();
            assertNull(adOnScreen());
            assertOpens(pages[i], nextScreen());
        }
    }
}
