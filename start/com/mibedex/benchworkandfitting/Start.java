package com.mibedex.benchworkandfitting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host here, as the README's start command does:
 * {@code mvn -q test -Dtest=Start -Dtaps="Hammers,Ball Peen Hammer"}. It opens the manifest's
 * launcher activity and prints what it shows, then taps each label of {@code taps} in turn (a list
 * row, a button or an options-menu title) on the screen that is open, and prints the screen that
 * opens, or the address that a row opens. A stand-in ad on screen is closed, and clicked first with
 * {@code -Dclick-ads=true}. The plain test run leaves this class out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity screen = open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        String taps = System.getProperty("taps", "");
        for (String label : taps.isEmpty() ? new String[0] : taps.split(",")) {
            System.out.println("> tap \"" + label + "\"");
            if (!tap(screen, label)) {
                System.out.println("  no such label on this screen");
                continue;
            }
            shadowOf(Looper.getMainLooper()).idle();
            for (InterstitialAd ad; (ad = InterstitialAd.getAdOnScreen()) != null; ) {
                System.out.println("  a stand-in ad is on screen");
                if (Boolean.getBoolean("click-ads")) {
                    System.out.println("  click the ad");
                    ad.click();
                }
                System.out.println("  close the ad");
                ad.close();
                shadowOf(Looper.getMainLooper()).idle();
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                System.out.println("  nothing opened");
            } else if (next.getComponent() == null) {
                System.out.println("  opens " + next.getAction() + " " + next.getData());
            } else {
                screen = open(next);
            }
        }
    }

    /** Starts the intent's activity, lets its ad load and prints what it shows. */
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + type.getSimpleName());
        print(activity.findViewById(android.R.id.content));
        for (MenuItem item : menu(activity)) {
            System.out.println("  menu: " + item.getTitle());
        }
        return activity;
    }

    private static void print(View view) {
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                System.out.println("  - " + list.getItemAtPosition(i));
            }
        } else if (view instanceof Button) {
            System.out.println("  [" + ((Button) view).getText() + "]");
        } else if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Taps the list row, button or options-menu item labelled so; false when there is none. */
    private static boolean tap(Activity activity, String label) {
        if (tap(activity.findViewById(android.R.id.content), label)) {
            return true;
        }
        for (MenuItem item : menu(activity)) {
            if (label.contentEquals(item.getTitle())) {
                return activity.onOptionsItemSelected(item);
            }
        }
        return false;
    }

    private static boolean tap(View view, String label) {
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                if (label.equals(String.valueOf(list.getItemAtPosition(i)))) {
                    View row = list.getAdapter().getView(i, null, (ViewGroup) list);
                    return list.performItemClick(row, i, list.getItemIdAtPosition(i));
                }
            }
        } else if (view instanceof Button) {
            return label.contentEquals(((Button) view).getText()) && view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The activity's options menu, made as the action bar makes it. */
    private static Iterable<MenuItem> menu(Activity activity) {
        Menu menu = new PopupMenu(activity, activity.findViewById(android.R.id.content)).getMenu();
        activity.onCreateOptionsMenu(menu);
        List<MenuItem> items = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            items.add(menu.getItem(i));
        }
        return items;
    }
}
