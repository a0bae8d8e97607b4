/* Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads is not served here):
 * loads at once and shows a plain dialog in place of the ad. No network. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

/** A stand-in interstitial ad shown as an alert dialog. */
public class InterstitialAd {

    private boolean immersiveMode;
    private FullScreenContentCallback callback;

    private InterstitialAd() {
    }

    /** Hands a new stand-in ad to {@code callback} at once. */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        callback.onAdLoaded(new InterstitialAd());
    }

    public void setImmersiveMode(boolean immersiveMode) {
        this.immersiveMode = immersiveMode;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Opens a dialog standing in for the ad, closed with its OK button. */
    public void show(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("This dialog stands in for an interstitial ad.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
