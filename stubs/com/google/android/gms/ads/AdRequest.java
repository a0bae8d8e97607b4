/* Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads is not served here):
 * an empty ad request. No network. */
package com.google.android.gms.ads;

/** A request for an ad. */
public class AdRequest {

    /** Builds an {@link AdRequest}. */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
