/* Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads is not served here):
 * the status handed to the initialization listener. No network. */
package com.google.android.gms.ads.initialization;

/** Status of the ads initialization. */
public interface InitializationStatus {
}
