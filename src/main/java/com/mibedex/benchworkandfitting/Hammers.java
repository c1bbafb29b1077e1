/*
 * Shows four hammer buttons, each opening its own detail screen, and may put a full-screen
 * interstitial ad in front of that navigation. A limit kept in SharedPreferences governs the ads:
 * each click on a shown ad raises a stored count, and the fourth click sets a block end time two
 * days ahead. canShowAd checks both values before any load or show. One ad at a time is loaded
 * into mInterstitialAd, shown when a button is pressed if present, then cleared and replaced after
 * dismissal. onCreate clears an expired block, and onResume drops a held ad or retries a failed
 * load.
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

public class Hammers extends AppCompatActivity {

    // Preference keys for the ad click limit
    private static final String PREFS_NAME = "ad_prefs";
    /**
     * Stored count of clicks on shown ads; reaching 4 starts a block.
     */
    private static final String KEY_AD_CLICKS = "ad_clicks";
    /**
     * Stored absolute end time of the block in epoch milliseconds, or 0 when none is set.
     */
    private static final String KEY_AD_BLOCK_TIMESTAMP = "ad_block_time";
    /**
     * Equals 172,800,000 ms, added to the current time at the fourth click.
     */
    private static final long BLOCK_DURATION_MS = TimeUnit.DAYS.toMillis(2); // 2 days

    TextView hammerText;
    Button ballPeenHammerButton, crossPeenHammerButton, straightPeenHammerButton, softHammerButton;

    /**
     * Holds a loaded ad ready to show, or null while none has loaded, after one has been used, or
     * while ads are blocked; each button checks it for null before showing.
     */
    private InterstitialAd mInterstitialAd;
    // True after a load failed, until onResume requests the next ad.
    private boolean mAdLoadFailed;
    /**
     * Assigned in onCreate before loadInterstitialAd and the click handlers, which all read it.
     */
    private SharedPreferences prefs;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hammers);

        hammerText = findViewById(R.id.hammertext);
        ballPeenHammerButton = findViewById(R.id.ballpeenhammerbutt);
        crossPeenHammerButton = findViewById(R.id.crosspeenhammerbutt);
        straightPeenHammerButton = findViewById(R.id.straightpeenhammerbutt);
        softHammerButton = findViewById(R.id.softhammerbutt);

        // Initialize the Mobile Ads SDK
        MobileAds.initialize(this, initializationStatus -> {});

        // Initialize SharedPreferences
        prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Runs before the first load so that an expired block and its count are cleared and
        // canShowAd can allow a request.
        resetAdClickIfExpired();

        // The load is asynchronous, so mInterstitialAd stays null until onAdLoaded runs; a press
        // before that goes straight to the detail screen.
        loadInterstitialAd();

        // Shows the held ad first when the limit allows, and opens the detail screen after the ad
        // closes or fails to show; otherwise it opens the screen at once.
        ballPeenHammerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canShowAd() && mInterstitialAd != null) {
                    // The callback is set right before show because the single ad instance is
                    // shared by all four buttons, and each needs the ad's close to open its own
                    // screen.
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            // The count is read from preferences rather than kept in a field, so
                            // clicks add up across every button and across restarts of this
                            // screen.
                            int clicks = prefs.getInt(KEY_AD_CLICKS, 0);
                            clicks++;

                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt(KEY_AD_CLICKS, clicks);

                            // Example: a stored count of 3 becomes 4, which fails canShowAd's
                            // check of fewer than four, and a block end of now plus 172,800,000 ms
                            // is stored.
                            if (clicks >= 4) {
                                editor.putLong(KEY_AD_BLOCK_TIMESTAMP, System.currentTimeMillis() + BLOCK_DURATION_MS);
                                mInterstitialAd = null; // Clear ad to prevent re-showing
                            }
                            // apply writes in the background; the count and the block time go in
                            // the same edit.
                            editor.apply();
                        }
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Cleared because a shown interstitial is not shown again;
                            // loadInterstitialAd then requests a new one only if canShowAd still
                            // passes, so after the fourth click it leaves the field null.
                            mInterstitialAd = null;
                            loadInterstitialAd();
                            Intent i = new Intent(getApplicationContext(), Ballpeenhammer.class);
                            startActivity(i);
                        }
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // No new ad is requested on this path.
                            mInterstitialAd = null;
                            Intent i = new Intent(getApplicationContext(), Ballpeenhammer.class);
                            startActivity(i);
                        }
                    });
                    mInterstitialAd.show(Hammers.this);
                } else {
                    // Reached when the limit blocks ads or no ad has finished loading.
                    Intent i = new Intent(getApplicationContext(), Ballpeenhammer.class);
                    startActivity(i);
                }
            }
        });

        // Same flow as the ball peen button, opening Crosspeenhammer.
        crossPeenHammerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canShowAd() && mInterstitialAd != null) {
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            int clicks = prefs.getInt(KEY_AD_CLICKS, 0);
                            clicks++;

                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt(KEY_AD_CLICKS, clicks);

                            if (clicks >= 4) {
                                editor.putLong(KEY_AD_BLOCK_TIMESTAMP, System.currentTimeMillis() + BLOCK_DURATION_MS);
                                mInterstitialAd = null; // Clear ad to prevent re-showing
                            }
                            editor.apply();
                        }
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            mInterstitialAd = null;
                            loadInterstitialAd();
                            Intent i = new Intent(getApplicationContext(), Crosspeenhammer.class);
                            startActivity(i);
                        }
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            mInterstitialAd = null;
                            Intent i = new Intent(getApplicationContext(), Crosspeenhammer.class);
                            startActivity(i);
                        }
                    });
                    mInterstitialAd.show(Hammers.this);
                } else {
                    Intent i = new Intent(getApplicationContext(), Crosspeenhammer.class);
                    startActivity(i);
                }
            }
        });

        // Same flow as the ball peen button, opening Straightpeenhammer.
        straightPeenHammerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canShowAd() && mInterstitialAd != null) {
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            int clicks = prefs.getInt(KEY_AD_CLICKS, 0);
                            clicks++;

                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt(KEY_AD_CLICKS, clicks);

                            if (clicks >= 4) {
                                editor.putLong(KEY_AD_BLOCK_TIMESTAMP, System.currentTimeMillis() + BLOCK_DURATION_MS);
                                mInterstitialAd = null; // Clear ad to prevent re-showing
                            }
                            editor.apply();
                        }
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            mInterstitialAd = null;
                            loadInterstitialAd();
                            Intent i = new Intent(getApplicationContext(), Straightpeenhammer.class);
                            startActivity(i);
                        }
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            mInterstitialAd = null;
                            Intent i = new Intent(getApplicationContext(), Straightpeenhammer.class);
                            startActivity(i);
                        }
                    });
                    mInterstitialAd.show(Hammers.this);
                } else {
                    Intent i = new Intent(getApplicationContext(), Straightpeenhammer.class);
                    startActivity(i);
                }
            }
        });

        // Same flow as the ball peen button, opening Softhammer.
        softHammerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canShowAd() && mInterstitialAd != null) {
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            int clicks = prefs.getInt(KEY_AD_CLICKS, 0);
                            clicks++;

                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt(KEY_AD_CLICKS, clicks);

                            if (clicks >= 4) {
                                editor.putLong(KEY_AD_BLOCK_TIMESTAMP, System.currentTimeMillis() + BLOCK_DURATION_MS);
                                mInterstitialAd = null; // Clear ad to prevent re-showing
                            }
                            editor.apply();
                        }
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            mInterstitialAd = null;
                            loadInterstitialAd();
                            Intent i = new Intent(getApplicationContext(), Softhammer.class);
                            startActivity(i);
                        }
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            mInterstitialAd = null;
                            Intent i = new Intent(getApplicationContext(), Softhammer.class);
                            startActivity(i);
                        }
                    });
                    mInterstitialAd.show(Hammers.this);
                } else {
                    Intent i = new Intent(getApplicationContext(), Softhammer.class);
                    startActivity(i);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_hammers, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle action bar item clicks here.
        final int id = item.getItemId();

        // The settings item opens MainActivity; other items go to the default handling.
        if (id == R.id.action_settings) {
            final Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    private void loadInterstitialAd() {
        // With ads blocked, no request is made and any held ad is dropped, so the buttons fall
        // through to plain navigation.
        if (!canShowAd()) {
            mInterstitialAd = null;
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from a string resource; the result arrives later in one of the two
        // callbacks below.
        InterstitialAd.load(this, getString(R.string.admob_interstitial_id), adRequest,
            new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    mInterstitialAd = interstitialAd;
                }
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    mInterstitialAd = null;
                    // Flags the failure so the next onResume retries the load; nothing in this
                    // class retries before then.
                    mAdLoadFailed = true;
                }
            });
    }

    // Ads are allowed once any block period has passed and fewer than four clicks are recorded
    private boolean canShowAd() {
        // This is the block end time. With the default 0 the time check always passes.
        long blockUntilTimestamp = prefs.getLong(KEY_AD_BLOCK_TIMESTAMP, 0);
        // Both checks must pass: an unexpired block or a count of 4 or more stops ads. Within this
        // class the count is cleared only by resetAdClickIfExpired, which is called only from
        // onCreate, so after the block ends, ads resume only once this activity is created again.
        int clickCount = prefs.getInt(KEY_AD_CLICKS, 0);
        return System.currentTimeMillis() >= blockUntilTimestamp && clickCount < 4;
    }

    private void resetAdClickIfExpired() {
        long blockUntilTimestamp = prefs.getLong(KEY_AD_BLOCK_TIMESTAMP, 0);
        // The nonzero test skips the write when no block was ever set; when a block end lies in
        // the past, the count and the end time both return to 0.
        if (System.currentTimeMillis() >= blockUntilTimestamp && blockUntilTimestamp != 0) {
            prefs.edit()
                    .putInt(KEY_AD_CLICKS, 0)
                    .putLong(KEY_AD_BLOCK_TIMESTAMP, 0)
                    .apply();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Drops a held ad if the limit was reached while this screen was not in front; a new ad
        // is loaded here only when the last load failed.
        if (!canShowAd()) {
            mInterstitialAd = null;
        } else if (mAdLoadFailed) {
            // Cleared before loading so that a new failure sets it again for the next resume.
            mAdLoadFailed = false;
            loadInterstitialAd();
        }
    }
}
