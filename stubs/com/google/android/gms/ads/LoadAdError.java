/* Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads is not served here):
 * an ad load error; the stand-in never fails. No network. */
package com.google.android.gms.ads;

/** Why an ad failed to load. */
public class LoadAdError {
}
