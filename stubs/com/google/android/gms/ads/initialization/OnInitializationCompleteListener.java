/* Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads is not served here):
 * the initialization listener. No network. */
package com.google.android.gms.ads.initialization;

/** Told when the ads initialization is complete. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
