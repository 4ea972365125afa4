/*
 * Adds a new banner view into the placeholder and loads it, all in the constructor.
 */
package naveen.Sankranti.ads.view;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Puts a banner into the given placeholder and loads it.
 */
public class AdViewLoader {
    public AdViewLoader(Activity activity, FrameLayout placeholder) {
        AdView adView = new AdView(activity);
        // Clearing first leaves the new banner as the placeholder's only child when called again.
        placeholder.removeAllViews();
        placeholder.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
