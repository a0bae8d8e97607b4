/* Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads is not served here):
 * callback for full-screen ad events; the stand-in reports none. No network. */
package com.google.android.gms.ads;

/** Receives full-screen ad events. */
public abstract class FullScreenContentCallback {
}
