// Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.LoadAdError (ads are a
// service: no ad network is called).
package com.google.android.gms.ads;

public class LoadAdError {
    /**
     * The message is dropped, unlike the SDK's LoadAdError, which returns it from getMessage.
     */
    public LoadAdError(String message) {
    }
}
