/*
 * Shows a menu screen of eight buttons, each opening its own activity, and puts a full-screen
 * interstitial ad in front of that navigation when one is loaded and a stored click limit allows
 * it. Ad clicks are counted in the "ad_prefs" preferences. The fourth click stores an end time two
 * days ahead, and from then on canShowAd returns false, so no ad is loaded and the buttons
 * navigate at once. onCreate clears the count and the end time once that time has passed, then
 * requests the first ad. A loaded ad is used by one button press; the next one is requested after
 * that ad is dismissed, or from onResume after a failed load.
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

public class Files extends AppCompatActivity {

    TextView filesText;
    /**
     * Each button is bound in onCreate to one layout id and gets its own listener that opens one
     * target activity; the eight listeners differ only in that target class.
     */
    Button flatFileButton,handFileButton,squareFileButton,triangularFileButton,halfRoundFileButton,roundFileButton,knifeEdgeFileButton,filingButton;

    /**
     * The single loaded ad waiting to be shown; null means none is ready, and a button press then
     * navigates straight away. It is set only in onAdLoaded, and cleared on dismissal, on a
     * failure to show, on a failed load, on the fourth click, or whenever canShowAd is false.
     */
    private InterstitialAd mInterstitialAd;
    // True after a load failed, until onResume requests the next ad.
    private boolean mAdLoadFailed;
    /**
     * Assigned in onCreate before resetAdClickIfExpired and loadInterstitialAd run; canShowAd and
     * every click callback read it, so none of them may run before onCreate has set it.
     */
    private SharedPreferences prefs;

    private static final String PREFS_NAME = "ad_prefs";
    private static final String KEY_AD_CLICKS = "ad_clicks";
    /**
     * This key stores the absolute time, in milliseconds since the epoch, at which the block ends,
     * not the time it began; 0, the default when the key is missing, means no block has been set.
     */
    private static final String KEY_AD_BLOCK_TIMESTAMP = "ad_block_time";
    /**
     * Two days, which is 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms, added to the current time when
     * the fourth click is recorded.
     */
    private static final long BLOCK_DURATION_MS = TimeUnit.DAYS.toMillis(2);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which look their views up in
        // it.
        setContentView(R.layout.activity_files);

        filesText =findViewById(R.id.filestext);
        flatFileButton = findViewById(R.id.flatfilebutt);
        handFileButton = findViewById(R.id.handfilebutt);
        squareFileButton = findViewById(R.id.squarefilebutt);
        triangularFileButton = findViewById(R.id.triangularfilebutt);
        halfRoundFileButton = findViewById(R.id.halfroundfilebutt);
        roundFileButton = findViewById(R.id.roundfilebutt);
        knifeEdgeFileButton = findViewById(R.id.knifeedgefilebutt);
        filingButton = findViewById(R.id.filingbutt);

        // Initialization is started without waiting for its completion callback; the ad request
        // below is issued right after it, in the same onCreate call.
        MobileAds.initialize(this, initializationStatus -> {});

        // Initialize SharedPreferences
        prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // Reset ad clicks if the block time is up
        resetAdClickIfExpired();

        // Load the interstitial ad
        loadInterstitialAd();

        // When the limit allows it and an ad is ready, the callback is attached and the ad shown,
        // and navigation waits until the ad closes or fails to show; otherwise navigation happens
        // at once. The other seven listeners repeat this flow step for step.
        flatFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canShowAd() && mInterstitialAd != null) {
                    // The callback has to be set before show() is called below, because navigation
                    // to the target screen happens only inside it when an ad is displayed.
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // An interstitial is shown once, so the used ad is dropped; otherwise
                            // the next press would find a non-null reference and try to show the
                            // same ad again.
                            mInterstitialAd = null; // Clear reference
                            // The next request is issued before leaving, so an ad may be ready
                            // when the user comes back; if the limit was just reached,
                            // loadInterstitialAd returns early and the reference stays null.
                            loadInterstitialAd(); // Load next ad
                            // Navigate to the next activity
                            Intent intent = new Intent(getApplicationContext(), Flatfile.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // The ad could not be displayed, so the user is taken to the target
                            // screen as if it had been closed. Unlike the dismissal path, this
                            // path requests no new ad.
                            mInterstitialAd = null; // Clear reference
                            // Navigate to the next activity
                            Intent intent = new Intent(getApplicationContext(), Flatfile.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onAdClicked() {
                            // The stored count is read, raised by one and written back. For
                            // example, a stored 3 becomes 4, which meets the limit and also stores
                            // an end time of now + 172,800,000 ms.
                            int clicks = prefs.getInt(KEY_AD_CLICKS, 0) + 1;
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt(KEY_AD_CLICKS, clicks);
                            // Once the count is 4 or more, canShowAd returns false, because its
                            // count check fails whatever the end time.
                            if (clicks >= 4) {
                                editor.putLong(KEY_AD_BLOCK_TIMESTAMP, System.currentTimeMillis() + BLOCK_DURATION_MS);
                                // The ad on screen stays visible until the user closes it. After
                                // that the dismissal callback runs too, and its loadInterstitialAd
                                // call returns early because the limit is now reached.
                                mInterstitialAd = null; // Clear reference if clicks reached 4
                            }
                            // apply() updates the in-memory values at once and writes to disk in
                            // the background, so a canShowAd call made right after already sees
                            // the new count.
                            editor.apply();
                        }
                    });
                    // Shows the ad over this activity; the callbacks attached above now decide
                    // when navigation happens.
                    mInterstitialAd.show(Files.this);
                } else {
                    // Navigate to the next activity if ad is not ready or cannot be shown
                    Intent intent = new Intent(getApplicationContext(), Flatfile.class);
                    startActivity(intent);
                }
            }
        });

        // Same flow as the flat file button, opening Handfile.
        handFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canShowAd() && mInterstitialAd != null ) {
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            mInterstitialAd = null; // Clear reference
                            loadInterstitialAd(); // Load next ad
                            // Navigate to the next activity
                            Intent intent = new Intent(getApplicationContext(), Handfile.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            mInterstitialAd = null; // Clear reference
                            // Navigate to the next activity
                            Intent intent = new Intent(getApplicationContext(), Handfile.class);
                            startActivity(intent);
                        }
                        @Override
                        public void onAdClicked() {
                            int clicks = prefs.getInt(KEY_AD_CLICKS, 0) + 1;
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt(KEY_AD_CLICKS, clicks);
                            if (clicks >= 4) {
                                editor.putLong(KEY_AD_BLOCK_TIMESTAMP, System.currentTimeMillis() + BLOCK_DURATION_MS);
                                mInterstitialAd = null; // Clear reference if clicks reached 4
                            }
                            editor.apply();
                        }
                    });
                    mInterstitialAd.show(Files.this);
                } else {
                    // Navigate to the next activity if ad is not ready or cannot be shown
                    Intent intent = new Intent(getApplicationContext(), Handfile.class);
                    startActivity(intent);
                }
            }
        });

        // Same flow as the flat file button, opening Squarefile.
        squareFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canShowAd() && mInterstitialAd != null) {
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            mInterstitialAd = null; // Clear reference
                            loadInterstitialAd(); // Load next ad
                            // Navigate to the next activity
                            Intent intent = new Intent(getApplicationContext(), Squarefile.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            mInterstitialAd = null; // Clear reference
                            // Navigate to the next activity
                            Intent intent = new Intent(getApplicationContext(), Squarefile.class);
                            startActivity(intent);
                        }
                        @Override
                        public void onAdClicked() {
                            int clicks = prefs.getInt(KEY_AD_CLICKS, 0) + 1;
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt(KEY_AD_CLICKS, clicks);
                            if (clicks >= 4) {
                                editor.putLong(KEY_AD_BLOCK_TIMESTAMP, System.currentTimeMillis() + BLOCK_DURATION_MS);
                                mInterstitialAd = null; // Clear reference if clicks reached 4
                            }
                            editor.apply();
                        }
                    });
                    mInterstitialAd.show(Files.this);
                } else {
                    // Navigate to the next activity if ad is not ready or cannot be shown
                    Intent intent = new Intent(getApplicationContext(), Squarefile.class);
                    startActivity(intent);
                }
            }
        });

        // Same flow as the flat file button, opening Triangularfile.
        triangularFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canShowAd() && mInterstitialAd != null) {
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            mInterstitialAd = null; // Clear reference
                            loadInterstitialAd(); // Load next ad
                            // Navigate to the next activity
                            Intent intent = new Intent(getApplicationContext(), Triangularfile.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            mInterstitialAd = null; // Clear reference
                            // Navigate to the next activity
                            Intent intent = new Intent(getApplicationContext(), Triangularfile.class);
                            startActivity(intent);
                        }
                        @Override
                        public void onAdClicked() {
                            int clicks = prefs.getInt(KEY_AD_CLICKS, 0) + 1;
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt(KEY_AD_CLICKS, clicks);
                            if (clicks >= 4) {
                                editor.putLong(KEY_AD_BLOCK_TIMESTAMP, System.currentTimeMillis() + BLOCK_DURATION_MS);
                                mInterstitialAd = null; // Clear reference if clicks reached 4
                            }
                            editor.apply();
                        }
                    });
                    mInterstitialAd.show(Files.this);
                } else {
                    // Navigate to the next activity if ad is not ready or cannot be shown
                    Intent intent = new Intent(getApplicationContext(), Triangularfile.class);
                    startActivity(intent);
                }
            }
        });
        // Same flow as the flat file button, opening Halfroundfile.
        halfRoundFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canShowAd() && mInterstitialAd != null) {
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            mInterstitialAd = null; // Clear reference
                            loadInterstitialAd(); // Load next ad
                            // Navigate to the next activity
                            Intent intent = new Intent(getApplicationContext(), Halfroundfile.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            mInterstitialAd = null; // Clear reference
                            // Navigate to the next activity
                            Intent intent = new Intent(getApplicationContext(), Halfroundfile.class);
                            startActivity(intent);
                        }
                        @Override
                        public void onAdClicked() {
                            int clicks = prefs.getInt(KEY_AD_CLICKS, 0) + 1;
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt(KEY_AD_CLICKS, clicks);
                            if (clicks >= 4) {
                                editor.putLong(KEY_AD_BLOCK_TIMESTAMP, System.currentTimeMillis() + BLOCK_DURATION_MS);
                                mInterstitialAd = null; // Clear reference if clicks reached 4
                            }
                            editor.apply();
                        }
                    });
                    mInterstitialAd.show(Files.this);
                } else {
                    // Navigate to the next activity if ad is not ready or cannot be shown
                    Intent intent = new Intent(getApplicationContext(), Halfroundfile.class);
                    startActivity(intent);
                }
            }
        });

        // Same flow as the flat file button, opening Roundfile.
        roundFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canShowAd() && mInterstitialAd != null) {
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            mInterstitialAd = null; // Clear reference
                            loadInterstitialAd(); // Load next ad
                            // Navigate to the next activity
                            Intent intent = new Intent(getApplicationContext(), Roundfile.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            mInterstitialAd = null; // Clear reference
                            // Navigate to the next activity
                            Intent intent = new Intent(getApplicationContext(), Roundfile.class);
                            startActivity(intent);
                        }
                        @Override
                        public void onAdClicked() {
                            int clicks = prefs.getInt(KEY_AD_CLICKS, 0) + 1;
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt(KEY_AD_CLICKS, clicks);
                            if (clicks >= 4) {
                                editor.putLong(KEY_AD_BLOCK_TIMESTAMP, System.currentTimeMillis() + BLOCK_DURATION_MS);
                                mInterstitialAd = null; // Clear reference if clicks reached 4
                            }
                            editor.apply();
                        }
                    });
                    mInterstitialAd.show(Files.this);
                } else {
                    // Navigate to the next activity if ad is not ready or cannot be shown
                    Intent intent = new Intent(getApplicationContext(), Roundfile.class);
                    startActivity(intent);
                }
            }
        });

        // Same flow as the flat file button, opening Knifeedgefile.
        knifeEdgeFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canShowAd() && mInterstitialAd != null) {
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            mInterstitialAd = null; // Clear reference
                            loadInterstitialAd(); // Load next ad
                            // Navigate to the next activity
                            Intent intent = new Intent(getApplicationContext(), Knifeedgefile.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            mInterstitialAd = null; // Clear reference
                            // Navigate to the next activity
                            Intent intent = new Intent(getApplicationContext(), Knifeedgefile.class);
                            startActivity(intent);
                        }
                        @Override
                        public void onAdClicked() {
                            int clicks = prefs.getInt(KEY_AD_CLICKS, 0) + 1;
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt(KEY_AD_CLICKS, clicks);
                            if (clicks >= 4) {
                                editor.putLong(KEY_AD_BLOCK_TIMESTAMP, System.currentTimeMillis() + BLOCK_DURATION_MS);
                                mInterstitialAd = null; // Clear reference if clicks reached 4
                            }
                            editor.apply();
                        }
                    });
                    mInterstitialAd.show(Files.this);
                } else {
                    // Navigate to the next activity if ad is not ready or cannot be shown
                    Intent intent = new Intent(getApplicationContext(), Knifeedgefile.class);
                    startActivity(intent);
                }
            }
        });

        // Same flow as the flat file button, opening Filing.
        filingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canShowAd() && mInterstitialAd != null) {
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            mInterstitialAd = null; // Clear reference
                            loadInterstitialAd(); // Load next ad
                            // Navigate to the next activity
                            Intent intent = new Intent(getApplicationContext(), Filing.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            mInterstitialAd = null; // Clear reference
                            // Navigate to the next activity
                            Intent intent = new Intent(getApplicationContext(), Filing.class);
                            startActivity(intent);
                        }
                        @Override
                        public void onAdClicked() {
                            int clicks = prefs.getInt(KEY_AD_CLICKS, 0) + 1;
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt(KEY_AD_CLICKS, clicks);
                            if (clicks >= 4) {
                                editor.putLong(KEY_AD_BLOCK_TIMESTAMP, System.currentTimeMillis() + BLOCK_DURATION_MS);
                                mInterstitialAd = null; // Clear reference if clicks reached 4
                            }
                            editor.apply();
                        }
                    });
                    mInterstitialAd.show(Files.this);
                } else {
                    // Navigate to the next activity if ad is not ready or cannot be shown
                    Intent intent = new Intent(getApplicationContext(), Filing.class);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_files, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    /**
     * Only the action_settings item is handled here: it starts MainActivity and reports the event
     * as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            Intent intent = new Intent(getApplicationContext(),MainActivity.class);
            startActivity(intent);
            return true;

        }
        // Every other item falls through to the default handling of the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // finish() is called first, then the default back handling runs as well.
        this.finish();
        super.onBackPressed();
    }

    /**
     * Requests one interstitial, unless the click limit currently blocks ads. The result arrives
     * later in a callback, so a button pressed before it arrives navigates with no ad.
     */
    private void loadInterstitialAd() {
        // No request is made while blocked, so the reference stays null and every button navigates
        // directly until the block is lifted.
        if (!canShowAd()) {
            mInterstitialAd = null; // Clear reference if ad cannot be shown
            return;
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from a string resource; the callback below fills or clears the
        // shared ad reference when the load finishes.
        InterstitialAd.load(
                this,
                getString(R.string.admob_interstitial_id),  // Load ad unit ID from resources
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // From now on, the next button press that passes canShowAd shows this ad.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null; // Clear reference if ad fails to load
                        // The flag makes the next onResume issue a fresh request; without it, a
                        // failed load would leave this screen without ads until a dismissal
                        // triggered a reload.
                        mAdLoadFailed = true;
                    }
                });
    }

    /**
     * Both checks must pass: the stored end time must have been reached and the count must be
     * under 4. Count 2 with time 0 gives true; count 4 with an end time two days ahead gives
     * false; after those two days the count is still 4, so it stays false until
     * resetAdClickIfExpired clears it.
     */
    private boolean canShowAd() {
        long blockTimestamp = prefs.getLong(KEY_AD_BLOCK_TIMESTAMP, 0);
        int clickCount = prefs.getInt(KEY_AD_CLICKS, 0);

        return System.currentTimeMillis() >= blockTimestamp && clickCount < 4;
    }

    private void resetAdClickIfExpired() {
        // A missing key reads as 0, which is treated as "no block set", so the reset below is
        // skipped.
        long blockTimestamp = prefs.getLong(KEY_AD_BLOCK_TIMESTAMP, 0);
        // Resets only when a block was recorded and its end time has passed. For example, a block
        // ending at T is cleared in the first onCreate run at or after T, and the count and the
        // time are zeroed together.
        if (System.currentTimeMillis() >= blockTimestamp && blockTimestamp != 0) {
            // Reset the click count and block timestamp
            prefs.edit()
                    .putInt(KEY_AD_CLICKS, 0)
                    .putLong(KEY_AD_BLOCK_TIMESTAMP, 0)
                    .apply();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The limit may have been reached since this screen was last visible, so a loaded ad is
        // dropped here. The count itself is not reset here; that happens only in onCreate. After a
        // failed load, the next ad is requested here.
        if (!canShowAd()) {
            mInterstitialAd = null; // Clear reference if ad cannot be shown
        } else if (mAdLoadFailed) {
            // The flag is cleared before the request, so a second failure sets it again and the
            // following onResume retries.
            mAdLoadFailed = false;
            loadInterstitialAd();
        }
    }
}
