/*
 * Requests one interstitial ad and shows it on the given activity as soon as the ads library
 * reports it loaded.
 */
package naveen.Sankranti.activity;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Loads an interstitial ad and shows it once it is loaded.
 */
public class InterstitialHelper {
    static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";

    public static void loadInterstitial(Activity activity) {
        // Only onAdLoaded is overridden, so a failed load shows nothing; each call sends a fresh
        // request.
        InterstitialAd.load(activity, AD_UNIT_ID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                interstitialAd.show(activity);
            }
        });
    }
}
