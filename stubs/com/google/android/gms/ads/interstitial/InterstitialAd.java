// Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.interstitial.InterstitialAd
// (ads are a service: no ad network is called, and every load answers that no ad is available).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // The callback runs at once, inside load, whereas the SDK calls it later on the main
        // thread.
        callback.onAdFailedToLoad(new LoadAdError("No ad available"));
    }

    public abstract void show(Activity activity);
}
