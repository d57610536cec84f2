package com.renlaro.videodownloader;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Ad stand-in: no ad network is used and no ad is shown; the ad placeholder is emptied and hidden.
 */
public class native_ads {

    public static void Big_Ad_refreshAd(Activity activity, FrameLayout frameLayout, boolean b) {
        if (frameLayout != null) {
            frameLayout.removeAllViews();
            frameLayout.setVisibility(View.GONE);
        }
    }
}
