// Stand-in for Amazon Mobile Ads' banner view: logs what it is given; every load succeeds and
// is reported to its listener.
package com.amazon.device.ads;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout implements Ad {

    private AdListener listener;

    public AdLayout(Activity activity, AdSize adSize) {
        super(activity);
        Log.d("AdLayout", "size " + adSize.getWidth() + "x" + adSize.getHeight());
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Succeeds at once; Amazon's view loads over the network.
     */
    public boolean loadAd(AdTargetingOptions options) {
        Log.d("AdLayout", "loadAd " + options);
        if (listener != null) {
            listener.onAdLoaded(this, new AdProperties());
        }
        return true;
    }

    public void destroy() {
        Log.d("AdLayout", "destroy");
    }
}
