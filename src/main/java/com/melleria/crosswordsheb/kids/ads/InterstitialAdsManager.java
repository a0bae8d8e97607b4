/*
 * Keeps at most one loaded interstitial ad and shows it on request, no more often than once every
 * ten seconds. The class is its own load callback: the constructor starts a load, and onAdLoaded
 * or onAdFailedToLoad then sets or clears mInterstitialAd. showAd either shows the held ad and
 * starts the next load, returns early while the ten-second gap has not passed, or, when no ad is
 * held, just starts a new load.
 */
package com.melleria.crosswordsheb.kids.ads;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.melleria.crosswordsheb.kids.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialAdsManager extends InterstitialAdLoadCallback {

    /**
     * Null until a load succeeds, and set back to null when a load fails or right after the ad is
     * shown.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Time of the last show, in SystemClock.elapsedRealtime milliseconds; 0 means no ad has been
     * shown yet.
     */
    private long lastShownTime = 0;

    public InterstitialAdsManager(Context context) {
        loadNewInterstitialAd(context);
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        mInterstitialAd = interstitialAd;
        mInterstitialAd.setImmersiveMode(true);
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
        });
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        mInterstitialAd = null;
    }

    private void loadNewInterstitialAd(Context context) {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, context.getString(R.string.crossword_interstitial_ad_unit_id), adRequest, this);
    }

    public void showAd(Activity activity) {
        if (mInterstitialAd != null) {
            // Example: an ad shown at 50000 ms blocks further shows until elapsedRealtime reaches
            // 60000 ms.
            if (lastShownTime == 0 || SystemClock.elapsedRealtime() >= lastShownTime + 1000 * 10) {
                lastShownTime = SystemClock.elapsedRealtime();
                mInterstitialAd.show(activity);
                // A shown ad can't be shown again; the load below brings the next one.
                mInterstitialAd = null;
            } else {
                // less than 10 seconds since the last ad was shown
                return;
            }
        }

        // Reached after a show, or when no ad is held; in the second case each call starts another
        // load. The throttled branch returns before getting here.
        loadNewInterstitialAd(activity);
    }
}
