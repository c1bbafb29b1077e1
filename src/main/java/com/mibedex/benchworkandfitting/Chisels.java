/*
 * Decides, for a screen with six chisel buttons, whether to show a full-screen interstitial ad
 * before opening the chosen topic screen. Each button checks canShowAd and whether an ad is
 * loaded. If either check fails, the button opens its screen directly; if both pass, it shows the
 * ad and opens the screen from the ad's dismiss or show-failure callback. All listeners,
 * loadInterstitialAd, canShowAd, resetAdClickIfExpired and onResume share mInterstitialAd and one
 * private SharedPreferences file. That file holds a count of ad clicks and a block end time, so
 * after four clicks no ad is requested or shown for two days. prefs must be assigned in onCreate
 * before any helper reads it.
 */
package com.mibedex.benchworkandfitting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
 * Activity whose only state beyond its views is the loaded ad, a load-failure flag and the
 * preference handle, all touched from UI-thread callbacks.
 */
public class Chisels extends AppCompatActivity {

    /**
     * Each button opens one detail activity, with the same ad gate in front of it.
     */
    Button flatChiselButton, crossCutChiselButton, halfRoundChiselButton, diamondPointChiselButton, sideChiselButton, chippingButton;
    TextView chiselsText;

    /**
     * Null means no ad is ready, so a button click navigates immediately; an interstitial is shown
     * at most once, which is why every show path clears this field.
     */
    private InterstitialAd mInterstitialAd;
    // True after a load failed, until onResume requests the next ad.
    private boolean mAdLoadFailed;
    /**
     * Ad clicks stored in the preference file, so the count survives restarts of the activity and
     * the app.
     */
    private static final String KEY_AD_CLICKS = "ad_clicks";
    /**
     * Stores the moment the block ends, in epoch milliseconds, not when it started; 0 (also the
     * read default) means no block has been set.
     */
    private static final String KEY_AD_BLOCK_TIMESTAMP = "ad_block_time";
    /**
     * Two days is 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms, added to the current time when the
     * fourth click is recorded.
     */
    private static final long BLOCK_DURATION_MS = TimeUnit.DAYS.toMillis(2);
    private static final String PREFS_NAME = "ad_prefs";
    /**
     * Assigned in onCreate before resetAdClickIfExpired and loadInterstitialAd run, because both
     * read it immediately.
     */
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chisels);

        chiselsText = findViewById(R.id.chiselstext);
        flatChiselButton = findViewById(R.id.flatchiselbutt);
        crossCutChiselButton = findViewById(R.id.crosscuttchiselbutt);
        halfRoundChiselButton = findViewById(R.id.halfroundchiselbutt);
        diamondPointChiselButton = findViewById(R.id.diapointchiselbutt);
        sideChiselButton = findViewById(R.id.sidechiselbutt);
        chippingButton = findViewById(R.id.chippingbutt);

        // The empty listener means nothing waits for initialization; loadInterstitialAd is called
        // right after without a completion signal.
        MobileAds.initialize(this, initializationStatus -> {});
        prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Runs before the first load so an expired block is cleared first. For example, with 4
        // stored clicks and a block end in the past, the count drops to 0 and the following
        // canShowAd check passes, allowing a request.
        resetAdClickIfExpired();
        loadInterstitialAd();

        // The full-screen callback is attached at click time so each button sends the user to its
        // own screen. Navigation is left to the callbacks rather than done right after show, so
        // the topic screen opens only once the ad closes or fails to appear.
        flatChiselButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canShowAd() && mInterstitialAd != null) {
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            // Reads the stored count and adds one; with 3 stored, this click makes
                            // 4 and triggers the block below.
                            int clicks = prefs.getInt(KEY_AD_CLICKS, 0) + 1;
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt(KEY_AD_CLICKS, clicks);
                            // The threshold of 4 matches the clicks < 4 test in canShowAd, so the
                            // fourth click is the one that starts the block.
                            if (clicks >= 4) {
                                // The end time is now plus 172,800,000 ms; resetAdClickIfExpired
                                // compares against it on a later onCreate.
                                editor.putLong(KEY_AD_BLOCK_TIMESTAMP, System.currentTimeMillis() + BLOCK_DURATION_MS);
                                // Drops the reference so this ad is not reused; onResume also
                                // clears it if the block is in force when the user returns.
                                mInterstitialAd = null;
                            }
                            // apply writes to disk in the background, but the in-memory value is
                            // visible at once, so canShowAd in the dismiss callback already sees
                            // the new count.
                            editor.apply();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // The shown ad cannot be shown again, so it is cleared before a new
                            // request. loadInterstitialAd rechecks canShowAd, which means no
                            // request is made once the fourth click has set the block.
                            mInterstitialAd = null;
                            loadInterstitialAd();
                            Intent intent = new Intent(getApplicationContext(), Flatchisel.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // The user still reaches the chosen screen even though the ad never
                            // appeared.
                            mInterstitialAd = null;
                            Intent intent = new Intent(getApplicationContext(), Flatchisel.class);
                            startActivity(intent);
                        }
                    });
                    // Returns before the ad is closed; the callbacks above carry on the flow.
                    mInterstitialAd.show(Chisels.this);
                } else {
                    // Reached while the block is active, while a load is still pending, or after a
                    // load has failed.
                    Intent intent = new Intent(getApplicationContext(), Flatchisel.class);
                    startActivity(intent);
                }
            }
        });

        // Same ad flow as flatChiselButton, ending on Crosscutchisel.
        crossCutChiselButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                            Intent intent = new Intent(getApplicationContext(), Crosscutchisel.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            mInterstitialAd = null;
                            Intent intent = new Intent(getApplicationContext(), Crosscutchisel.class);
                            startActivity(intent);
                        }
                    });
                    mInterstitialAd.show(Chisels.this);
                } else {
                    Intent intent = new Intent(getApplicationContext(), Crosscutchisel.class);
                    startActivity(intent);
                }
            }
        });

        // Same ad flow as flatChiselButton, ending on Halfroundchisel.
        halfRoundChiselButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                            Intent intent = new Intent(getApplicationContext(), Halfroundchisel.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            mInterstitialAd = null;
                            Intent intent = new Intent(getApplicationContext(), Halfroundchisel.class);
                            startActivity(intent);
                        }
                    });
                    mInterstitialAd.show(Chisels.this);
                } else {
                    Intent intent = new Intent(getApplicationContext(), Halfroundchisel.class);
                    startActivity(intent);
                }
            }
        });

        // Same ad flow as flatChiselButton, ending on Diamondpointchisel.
        diamondPointChiselButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                            Intent intent = new Intent(getApplicationContext(), Diamondpointchisel.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            mInterstitialAd = null;
                            Intent intent = new Intent(getApplicationContext(), Diamondpointchisel.class);
                            startActivity(intent);
                        }
                    });
                    mInterstitialAd.show(Chisels.this);
                } else {
                    Intent intent = new Intent(getApplicationContext(), Diamondpointchisel.class);
                    startActivity(intent);
                }
            }
        });

        // Same ad flow as flatChiselButton, ending on Sidechisel.
        sideChiselButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                            Intent intent = new Intent(getApplicationContext(), Sidechisel.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            mInterstitialAd = null;
                            Intent intent = new Intent(getApplicationContext(), Sidechisel.class);
                            startActivity(intent);
                        }
                    });
                    mInterstitialAd.show(Chisels.this);
                } else {
                    Intent intent = new Intent(getApplicationContext(), Sidechisel.class);
                    startActivity(intent);
                }
            }
        });

        // Same ad flow as flatChiselButton, ending on Chipping.
        chippingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                            Intent intent = new Intent(getApplicationContext(), Chipping.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            mInterstitialAd = null;
                            Intent intent = new Intent(getApplicationContext(), Chipping.class);
                            startActivity(intent);
                        }
                    });
                    mInterstitialAd.show(Chisels.this);
                } else {
                    Intent intent = new Intent(getApplicationContext(), Chipping.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu resource for this screen; returning true makes the menu visible.
        getMenuInflater().inflate(R.menu.menu_chisels, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only this item is handled here and it opens MainActivity; any other item falls through
        // to the superclass, whose result is returned.
        if (id == R.id.action_settings) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // finish marks the activity to close before the default back handling in the superclass
        // runs.
        finish();
        super.onBackPressed();
    }

    /**
     * Starts an asynchronous request whose result arrives later in one of the two callbacks; until
     * then mInterstitialAd keeps whatever the caller left in it, which at each call site is null.
     * While the block is active, no request is sent and the field is cleared.
     */
    private void loadInterstitialAd() {
        if (!canShowAd()) {
            mInterstitialAd = null;
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id is read from a string resource, so the unit can change without touching
        // this code.
        InterstitialAd.load(this, getString(R.string.admob_interstitial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // From this point a button click can show an ad; clicks that happen before
                        // it navigate directly.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                        // Records the failure for onResume, which makes a single new attempt the
                        // next time the activity resumes.
                        mAdLoadFailed = true;
                    }
                });
    }

    /**
     * Ads are allowed only when both stored values permit them. A missing end time reads as 0,
     * which any current time passes, and a missing count reads as 0.
     */
    private boolean canShowAd() {
        long blockedUntil = prefs.getLong(KEY_AD_BLOCK_TIMESTAMP, 0);
        int clicks = prefs.getInt(KEY_AD_CLICKS, 0);
        // For example, with a block end one hour ahead the time test fails. After that end time,
        // the result stays false while the stored count is still 4 or more; the count drops to 0
        // only when resetAdClickIfExpired runs.
        return System.currentTimeMillis() >= blockedUntil && clicks < 4;
    }

    /**
     * Clears both keys once a block has ended, so a new cycle of four clicks can begin.
     */
    private void resetAdClickIfExpired() {
        long blockedUntil = prefs.getLong(KEY_AD_BLOCK_TIMESTAMP, 0);
        // The nonzero test leaves preferences untouched when no block was ever set, so nothing is
        // written on a fresh install or before the fourth click.
        if (System.currentTimeMillis() >= blockedUntil && blockedUntil != 0) {
            prefs.edit()
                    .putInt(KEY_AD_CLICKS, 0)
                    .putLong(KEY_AD_BLOCK_TIMESTAMP, 0)
                    .apply();
        }
    }

    @Override
    protected void onResume() {
        // Runs whenever the user returns here, including after a topic screen opened from an ad
        // callback is closed.
        super.onResume();
        // The block may have started while the ad was on screen. This drops the held ad so the
        // next click navigates directly. After a failed load, the next ad is requested here.
        if (!canShowAd()) {
            mInterstitialAd = null;
        } else if (mAdLoadFailed) {
            mAdLoadFailed = false;
            loadInterstitialAd();
        }
    }
}
