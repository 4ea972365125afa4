// Stand-in for the Google Mobile Ads SDK's banner, com.google.android.gms.ads.AdView (ads are a
// service: no ad network is called, and the banner loads nothing).
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void loadAd(AdRequest request) {
    }
}
