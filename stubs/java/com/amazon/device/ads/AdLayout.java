// Stand-in for Amazon Mobile Ads' banner view: logs what it is given; every load succeeds.
package com.amazon.device.ads;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout implements Ad {

    public AdLayout(Activity activity, AdSize adSize) {
        super(activity);
        Log.d("AdLayout", "size " + adSize.getWidth() + "x" + adSize.getHeight());
    }

    public boolean loadAd(AdTargetingOptions options) {
        Log.d("AdLayout", "loadAd " + options);
        return true;
    }

    public void destroy() {
        Log.d("AdLayout", "destroy");
    }
}
