/*
 * Shows a list of benchwork topics and opens a screen for the tapped row, sometimes after a
 * full-screen interstitial ad. Rows 0 to 10 go through the same ad gate, row 11 opens its screen
 * directly, and row 12 opens a web page in another app. Whether an ad may appear is decided by
 * canShowAd from two values kept in SharedPreferences: an ad-click count and a block-until time,
 * which the click handler writes. Those preferences must be opened in onCreate before anything
 * reads them. A single loaded ad is held in mInterstitialAd, cleared after each show, and reloaded
 * after a dismissal, from onCreate, or from onResume after a failed load.
 */
package com.mibedex.benchworkandfitting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.concurrent.TimeUnit;

/**
 * Activity holding the topic list and the ad state; every ad decision reads prefs, so the field
 * must be set before canShowAd runs.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Holds at most one loaded interstitial; null means no ad is ready, and taps then open the
     * topic screen at once. It is filled asynchronously by onAdLoaded and set back to null after
     * each show, failure or block.
     */
    private InterstitialAd mInterstitialAd;
    /** True after a load failed, until onResume requests the next ad. */
    private boolean mAdLoadFailed;

    /**
     * Row labels read from the benchwork string array; the position checks in the click listener
     * assume this resource keeps its item order, because position alone picks the screen.
     */
    String[] benchworkfitting;

    /**
     * List bound in onCreate; its rows come from the benchwork array through an ArrayAdapter.
     */
    ListView benchListView;

    /**
     * Name of the preferences file for the ad counters; renaming it or the keys below leaves the
     * stored count and block time unread, which resets the limit.
     */
    private static final String PREFS_NAME = "ad_prefs";
    /**
     * Key for the ad-click count; canShowAd allows ads only while this is below 4.
     */
    private static final String KEY_AD_CLICKS = "ad_clicks";
    /**
     * Key for the absolute time in milliseconds until which ads stay blocked; 0 or a missing value
     * means no block.
     */
    private static final String KEY_AD_BLOCK_TIMESTAMP = "ad_block_time";
    /**
     * Two days, so the stored block time is set to now + 172,800,000 ms.
     */
    private static final long BLOCK_DURATION_MS = TimeUnit.DAYS.toMillis(2);
    /**
     * Opened in onCreate; null until then, and canShowAd would throw if it ran earlier.
     */
    private SharedPreferences prefs;


    /**
     * Builds the list, opens the preferences, clears an expired block and starts the first ad
     * load, then installs the click listener that routes each row.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The super call must come first so the AppCompat activity is set up before the layout is
        // attached.
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or the list lookup returns null.
        setContentView(R.layout.activity_main);

        // The view is looked up from activity_main; the adapter and click listener are attached to
        // it further down.
        benchListView = findViewById(R.id.benchlistview);

        // --- AdMob Initialization ---
        MobileAds.initialize(this, initializationStatus -> {
            // AdMob initialization is complete.
        });

        // Must run before resetAdClickIfExpired and loadInterstitialAd, because both read prefs
        // through their own logic or canShowAd.
        prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Runs before the first load so that a block that ended while the app was closed no longer
        // stops the load that follows.
        resetAdClickIfExpired();

        // --- Preload the first interstitial ---
        loadInterstitialAd();

        // Convert string array into a viewable format
        benchworkfitting = getResources().getStringArray(R.array.benchwork);
        // Each row is inflated from customlayout, and its label is written into the TextView with
        // id customtext.
        ArrayAdapter<String> benchworkadapter = new ArrayAdapter<>(this, R.layout.customlayout,
                R.id.customtext, benchworkfitting);

        // After this call the list shows one row per array entry.
        benchListView.setAdapter(benchworkadapter);

        // Only positions 0 to 12 have a branch; a tap on any other row does nothing. The checks
        // are separate ifs, but a tap matches at most one.
        benchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Launch Vices (Position 0)
                if (position == 0) {
                    // canShowAd is checked at tap time as well as at load time, so an ad loaded
                    // before a block started is skipped here. Both paths still open the Vices
                    // screen; only the timing changes.
                    if (canShowAd() && mInterstitialAd != null) {
                        // The callback is set again on every tap, replacing the previous one, so
                        // the screen opened after the ad is the one for this row. It uses the
                        // tapped view as the Intent context.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                // The count is read again from prefs rather than cached, so clicks
                                // on ads from any row add to one total. Example: stored 3, so
                                // clicks becomes 4, the block time is set two days ahead, and the
                                // ad is dropped.
                                int clicks = prefs.getInt(KEY_AD_CLICKS, 0) + 1;
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putInt(KEY_AD_CLICKS, clicks);
                                // When the block is set, the count stays at 4. canShowAd keeps
                                // returning false even after the time passes, until
                                // resetAdClickIfExpired sets it back to 0 in onCreate.
                                if (clicks >= 4) {
                                    editor.putLong(KEY_AD_BLOCK_TIMESTAMP, System.currentTimeMillis() + BLOCK_DURATION_MS);
                                    // Only clears the field; the ad already on screen keeps
                                    // showing until the user dismisses it.
                                    mInterstitialAd = null;
                                }
                                // apply updates the in-memory values at once and writes to disk in
                                // the background, so a canShowAd call right after this already
                                // sees the new count.
                                editor.apply();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // An interstitial is shown once, so the field is cleared before a
                                // new load. When the limit was just reached, loadInterstitialAd
                                // sees canShowAd false and leaves the field null.
                                mInterstitialAd = null;
                                loadInterstitialAd();

                                // Now, start the activity after the ad is dismissed
                                Intent intent = new Intent(view.getContext(), Vices.class);
                                // The screen opens only after the ad closes, so the user sees the
                                // ad first. The request code is the row position, 0 here.
                                startActivityForResult(intent, 0);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Unlike a dismissal, no new load starts here and mAdLoadFailed is
                                // left unset, so the field stays null until a later load.
                                mInterstitialAd = null;

                                // If ad fails to show, proceed immediately to the activity
                                Intent intent = new Intent(view.getContext(), Vices.class);
                                // The user still reaches Vices when the ad cannot be shown.
                                startActivityForResult(intent, 0);
                            }
                        });
                        // show returns at once; the topic screen is opened later by one of the
                        // callbacks above, not by this listener.
                        mInterstitialAd.show(MainActivity.this);
                    } else {
                        // If no ad is available (or blocked), launch activity immediately
                        Intent intent = new Intent(view.getContext(), Vices.class);
                        startActivityForResult(intent, 0);
                    }
                }

                // Launch Hammers (Position 1)
                if (position == 1) {
                    // Same gate as position 0, for Hammers with request code 1; the click count
                    // and block time are shared across all rows.
                    if (canShowAd() && mInterstitialAd != null) {
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                // Same counting as for Vices: the fourth click across all rows
                                // sets the two-day block.
                                int clicks = prefs.getInt(KEY_AD_CLICKS, 0) + 1;
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putInt(KEY_AD_CLICKS, clicks);
                                if (clicks >= 4) {
                                    editor.putLong(KEY_AD_BLOCK_TIMESTAMP, System.currentTimeMillis() + BLOCK_DURATION_MS);
                                    mInterstitialAd = null;
                                }
                                editor.apply();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mInterstitialAd = null;
                                // Starts the next load before opening Hammers, so an ad may be
                                // ready by the next tap.
                                loadInterstitialAd();

                                Intent intent = new Intent(view.getContext(), Hammers.class);
                                startActivityForResult(intent, 1);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                mInterstitialAd = null;

                                Intent intent = new Intent(view.getContext(), Hammers.class);
                                startActivityForResult(intent, 1);
                            }
                        });
                        mInterstitialAd.show(MainActivity.this);
                    } else {
                        Intent intent = new Intent(view.getContext(), Hammers.class);
                        startActivityForResult(intent, 1);
                    }
                }

                // Launch Chisels (Position 2)
                if (position == 2) {
                    // Same flow as position 0, for Chisels with request code 2.
                    if (canShowAd() && mInterstitialAd != null) {
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                // The shared count goes up by one on each ad click; reaching 4
                                // blocks ads for two days.
                                int clicks = prefs.getInt(KEY_AD_CLICKS, 0) + 1;
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putInt(KEY_AD_CLICKS, clicks);
                                if (clicks >= 4) {
                                    editor.putLong(KEY_AD_BLOCK_TIMESTAMP, System.currentTimeMillis() + BLOCK_DURATION_MS);
                                    mInterstitialAd = null;
                                }
                                editor.apply();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mInterstitialAd = null;
                                loadInterstitialAd();

                                Intent intent = new Intent(view.getContext(), Chisels.class);
                                startActivityForResult(intent, 2);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                mInterstitialAd = null;

                                Intent intent = new Intent(view.getContext(), Chisels.class);
                                startActivityForResult(intent, 2);
                            }
                        });
                        mInterstitialAd.show(MainActivity.this);
                    } else {
                        Intent intent = new Intent(view.getContext(), Chisels.class);
                        startActivityForResult(intent, 2);
                    }
                }

                // Launch Files (Position 3)
                if (position == 3) {
                    // Same flow as position 0, for Files with request code 3.
                    if (canShowAd() && mInterstitialAd != null) {
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                int clicks = prefs.getInt(KEY_AD_CLICKS, 0) + 1;
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putInt(KEY_AD_CLICKS, clicks);
                                if (clicks >= 4) {
                                    editor.putLong(KEY_AD_BLOCK_TIMESTAMP, System.currentTimeMillis() + BLOCK_DURATION_MS);
                                    mInterstitialAd = null;
                                }
                                editor.apply();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mInterstitialAd = null;
                                // The reload is skipped inside loadInterstitialAd while a block or
                                // the click limit applies.
                                loadInterstitialAd();

                                Intent intent = new Intent(view.getContext(), Files.class);
                                startActivityForResult(intent, 3);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                mInterstitialAd = null;

                                Intent intent = new Intent(view.getContext(), Files.class);
                                startActivityForResult(intent, 3);
                            }
                        });
                        mInterstitialAd.show(MainActivity.this);
                    } else {
                        Intent intent = new Intent(view.getContext(), Files.class);
                        startActivityForResult(intent, 3);
                    }
                }

                // Launch Scraper (Position 4)
                if (position == 4) {
                    // Same flow as position 0, for Scraper with request code 4.
                    if (canShowAd() && mInterstitialAd != null) {
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                int clicks = prefs.getInt(KEY_AD_CLICKS, 0) + 1;
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putInt(KEY_AD_CLICKS, clicks);
                                if (clicks >= 4) {
                                    editor.putLong(KEY_AD_BLOCK_TIMESTAMP, System.currentTimeMillis() + BLOCK_DURATION_MS);
                                    mInterstitialAd = null;
                                }
                                editor.apply();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Cleared because a shown interstitial cannot be shown again.
                                mInterstitialAd = null;
                                loadInterstitialAd();

                                Intent intent = new Intent(view.getContext(), Scraper.class);
                                startActivityForResult(intent, 4);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                mInterstitialAd = null;

                                Intent intent = new Intent(view.getContext(), Scraper.class);
                                startActivityForResult(intent, 4);
                            }
                        });
                        mInterstitialAd.show(MainActivity.this);
                    } else {
                        Intent intent = new Intent(view.getContext(), Scraper.class);
                        startActivityForResult(intent, 4);
                    }
                }

                // Launch Grindingandpolishing (Position 5)
                if (position == 5) {
                    // Same flow as position 0, for Grindingandpolishing with request code 5.
                    if (canShowAd() && mInterstitialAd != null) {
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                int clicks = prefs.getInt(KEY_AD_CLICKS, 0) + 1;
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putInt(KEY_AD_CLICKS, clicks);
                                if (clicks >= 4) {
                                    editor.putLong(KEY_AD_BLOCK_TIMESTAMP, System.currentTimeMillis() + BLOCK_DURATION_MS);
                                    mInterstitialAd = null;
                                }
                                editor.apply();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mInterstitialAd = null;
                                loadInterstitialAd();

                                Intent intent = new Intent(view.getContext(), Grindingandpolishing.class);
                                startActivityForResult(intent, 5);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // No reload on a failed show; the field stays null and later taps
                                // open the screen without an ad.
                                mInterstitialAd = null;

                                Intent intent = new Intent(view.getContext(), Grindingandpolishing.class);
                                startActivityForResult(intent, 5);
                            }
                        });
                        mInterstitialAd.show(MainActivity.this);
                    } else {
                        Intent intent = new Intent(view.getContext(), Grindingandpolishing.class);
                        startActivityForResult(intent, 5);
                    }
                }

                // Launch Hacksaw (Position 6)
                if (position == 6) {
                    // Same flow as position 0, for Hacksaw with request code 6.
                    if (canShowAd() && mInterstitialAd != null) {
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                int clicks = prefs.getInt(KEY_AD_CLICKS, 0) + 1;
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putInt(KEY_AD_CLICKS, clicks);
                                if (clicks >= 4) {
                                    editor.putLong(KEY_AD_BLOCK_TIMESTAMP, System.currentTimeMillis() + BLOCK_DURATION_MS);
                                    mInterstitialAd = null;
                                }
                                editor.apply();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mInterstitialAd = null;
                                loadInterstitialAd();

                                Intent intent = new Intent(view.getContext(), Hacksaw.class);
                                startActivityForResult(intent, 6);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                mInterstitialAd = null;

                                // The failure path opens Hacksaw right away with the same request
                                // code as the other paths.
                                Intent intent = new Intent(view.getContext(), Hacksaw.class);
                                startActivityForResult(intent, 6);
                            }
                        });
                        mInterstitialAd.show(MainActivity.this);
                    } else {
                        Intent intent = new Intent(view.getContext(), Hacksaw.class);
                        startActivityForResult(intent, 6);
                    }
                }

                // Launch Markingtools (Position 7)
                if (position == 7) {
                    // Same flow as position 0, for Markingtools with request code 7.
                    if (canShowAd() && mInterstitialAd != null) {
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                int clicks = prefs.getInt(KEY_AD_CLICKS, 0) + 1;
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putInt(KEY_AD_CLICKS, clicks);
                                // At 4 or more clicks the block time is written again, so each ad
                                // click past the limit moves the block end forward.
                                if (clicks >= 4) {
                                    editor.putLong(KEY_AD_BLOCK_TIMESTAMP, System.currentTimeMillis() + BLOCK_DURATION_MS);
                                    mInterstitialAd = null;
                                }
                                editor.apply();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mInterstitialAd = null;
                                loadInterstitialAd();

                                Intent intent = new Intent(view.getContext(), Markingtools.class);
                                startActivityForResult(intent, 7);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                mInterstitialAd = null;

                                Intent intent = new Intent(view.getContext(), Markingtools.class);
                                startActivityForResult(intent, 7);
                            }
                        });
                        mInterstitialAd.show(MainActivity.this);
                    } else {
                        Intent intent = new Intent(view.getContext(), Markingtools.class);
                        startActivityForResult(intent, 7);
                    }
                }

                // Launch Drill (Position 8)
                if (position == 8) {
                    // Same flow as position 0, for Drill with request code 8.
                    if (canShowAd() && mInterstitialAd != null) {
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                int clicks = prefs.getInt(KEY_AD_CLICKS, 0) + 1;
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putInt(KEY_AD_CLICKS, clicks);
                                if (clicks >= 4) {
                                    editor.putLong(KEY_AD_BLOCK_TIMESTAMP, System.currentTimeMillis() + BLOCK_DURATION_MS);
                                    mInterstitialAd = null;
                                }
                                editor.apply();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mInterstitialAd = null;
                                // Reload first, then start Drill; the load finishes on its own
                                // callback whatever screen is in front.
                                loadInterstitialAd();

                                Intent intent = new Intent(view.getContext(), Drill.class);
                                startActivityForResult(intent, 8);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                mInterstitialAd = null;

                                Intent intent = new Intent(view.getContext(), Drill.class);
                                startActivityForResult(intent, 8);
                            }
                        });
                        mInterstitialAd.show(MainActivity.this);
                    } else {
                        Intent intent = new Intent(view.getContext(), Drill.class);
                        startActivityForResult(intent, 8);
                    }
                }

                // Launch Reamer (Position 9)
                if (position == 9) {
                    // Same flow as position 0, for Reamer with request code 9.
                    if (canShowAd() && mInterstitialAd != null) {
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                int clicks = prefs.getInt(KEY_AD_CLICKS, 0) + 1;
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putInt(KEY_AD_CLICKS, clicks);
                                if (clicks >= 4) {
                                    editor.putLong(KEY_AD_BLOCK_TIMESTAMP, System.currentTimeMillis() + BLOCK_DURATION_MS);
                                    mInterstitialAd = null;
                                }
                                editor.apply();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mInterstitialAd = null;
                                loadInterstitialAd();

                                Intent intent = new Intent(view.getContext(), Reamer.class);
                                startActivityForResult(intent, 9);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                mInterstitialAd = null;

                                Intent intent = new Intent(view.getContext(), Reamer.class);
                                startActivityForResult(intent, 9);
                            }
                        });
                        mInterstitialAd.show(MainActivity.this);
                    } else {
                        Intent intent = new Intent(view.getContext(), Reamer.class);
                        startActivityForResult(intent, 9);
                    }
                }

                // Launch Tapsanddies (Position 10)
                if (position == 10) {
                    // Same flow as position 0, for Tapsanddies with request code 10, the last row
                    // with an ad gate.
                    if (canShowAd() && mInterstitialAd != null) {
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                int clicks = prefs.getInt(KEY_AD_CLICKS, 0) + 1;
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putInt(KEY_AD_CLICKS, clicks);
                                if (clicks >= 4) {
                                    editor.putLong(KEY_AD_BLOCK_TIMESTAMP, System.currentTimeMillis() + BLOCK_DURATION_MS);
                                    mInterstitialAd = null;
                                }
                                editor.apply();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mInterstitialAd = null;
                                loadInterstitialAd();

                                Intent intent = new Intent(view.getContext(), Tapsanddies.class);
                                startActivityForResult(intent, 10);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                mInterstitialAd = null;

                                Intent intent = new Intent(view.getContext(), Tapsanddies.class);
                                startActivityForResult(intent, 10);
                            }
                        });
                        mInterstitialAd.show(MainActivity.this);
                    } else {
                        Intent intent = new Intent(view.getContext(), Tapsanddies.class);
                        startActivityForResult(intent, 10);
                    }
                }

                // Launch Otherapplications (Position 11)
                if (position == 11) {
                    // No ad for this row, even when canShowAd is true and an ad is loaded; the
                    // loaded ad stays for a later tap.
                    Intent intent = new Intent(view.getContext(), Otherapplications.class);
                    startActivityForResult(intent, 11);
                }

                // Launch Privacy Policy (Position 12)
                if (position == 12) {
                    // Fixed address of the privacy policy page, opened outside the app.
                    String url = "https://apps-privacy.example/p/privacy-policy.html";
                    // ACTION_VIEW with a web URI hands the page to whatever app on the device
                    // handles links, usually a browser.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Started with startActivity, not startActivityForResult, so no request code
                    // is used. If no app can handle the intent, startActivity throws
                    // ActivityNotFoundException.
                    startActivity(intent);
                }
            }
        });

    } // End of onCreate

    // --- AdMob Helper Methods ---

    /**
     * Loads a new InterstitialAd and handles potential failure.
     */
    private void loadInterstitialAd() {
        // When ads are blocked or the click limit is met, no request is sent and mAdLoadFailed is
        // left as it is, so onResume does not retry because of this return.
        if (!canShowAd()) {
            // Drops any ad loaded earlier, so it cannot be shown during the block.
            mInterstitialAd = null;
            return;
        }

        // A default request with no extras; the ad unit comes from the string resource in the load
        // call.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Ad unit ID comes from the string resources
        InterstitialAd.load(this, getString(R.string.admob_interstitial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // Runs some time after the request; taps before this moment open screens
                        // without an ad. It can replace a field that a block cleared meanwhile,
                        // but the tap-time canShowAd check still stops the show.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load is not retried here. The next attempt comes after a
                        // dismissal, when onCreate runs again, or in the next onResume.
                        mInterstitialAd = null;
                        // This flag is the only thing onResume checks before retrying a load, so a
                        // failed load is retried on the next resume while ads are allowed.
                        mAdLoadFailed = true;
                    }
                });
    }

    /**
     * Checks if a new ad can be shown based on the block period and click limits.
     */
    private boolean canShowAd() {
        // A missing key reads as 0, and any current time is at or after 0, so a device that was
        // never blocked passes the time test.
        long blockUntilTimestamp = prefs.getLong(KEY_AD_BLOCK_TIMESTAMP, 0);
        int clicks = prefs.getInt(KEY_AD_CLICKS, 0);

        // Example: block set at time T to T + 172,800,000; at T + 1 day this is false, and from T
        // + 2 days on it is true.
        boolean isTimeBlockExpired = System.currentTimeMillis() >= blockUntilTimestamp;
        // The limit is strict: 3 stored clicks still allow ads, and 4 do not.
        boolean isClickLimitMet = clicks < 4;

        // Both must hold. After a block ends, the count is still 4, so this stays false until
        // resetAdClickIfExpired clears it, and that happens only in onCreate.
        return isTimeBlockExpired && isClickLimitMet;
    }

    /**
     * Resets the click counter if the block period has expired.
     */
    private void resetAdClickIfExpired() {
        // Called only from onCreate, so an expired block is cleared only when the activity is
        // created again, not on resume.
        long blockUntilTimestamp = prefs.getLong(KEY_AD_BLOCK_TIMESTAMP, 0);
        // The != 0 check skips writing when no block was ever set or it was already cleared.
        // Example: a block ending at T + 2 days, checked at T + 3 days, sets the count and time
        // back to 0 and reopens ads.
        if (System.currentTimeMillis() >= blockUntilTimestamp && blockUntilTimestamp != 0) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(KEY_AD_CLICKS, 0);
            editor.putLong(KEY_AD_BLOCK_TIMESTAMP, 0);
            // Both values are written in one apply, so canShowAd never sees a cleared count with
            // an old block time.
            editor.apply();
        }
    }

    /**
     * Runs each time the activity comes to the front, including after a topic screen or the ad
     * closes.
     */
    @Override
    protected void onResume() {
        // Lifecycle overrides must call through to the superclass first.
        super.onResume();
        // This drops an ad loaded before a block started, for example while another screen was in
        // front. It loads a new one only when the last load failed, not when ads are allowed again.
        if (!canShowAd()) {
            // Clears the field only; unlike loadInterstitialAd, it does not touch mAdLoadFailed,
            // so a pending retry waits until ads are allowed.
            mInterstitialAd = null;
        } else if (mAdLoadFailed) {
            // The flag is cleared before the load so that a new failure in onAdFailedToLoad can
            // set it again for the next resume.
            mAdLoadFailed = false;
            loadInterstitialAd();
        }
    }
}
