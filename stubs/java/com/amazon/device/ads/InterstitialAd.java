// Stand-in for Amazon Mobile Ads' interstitial: logs what it is given; a load succeeds at once.
package com.amazon.device.ads;

import android.app.Activity;
import android.util.Log;

public class InterstitialAd implements Ad {

    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Activity activity) {
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd() {
        Log.d("InterstitialAd", "loadAd");
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded(this, new AdProperties());
        }
        return true;
    }

    public boolean isLoading() {
        // This stub always returns false, whereas the Amazon SDK returns true while a load is in
        // progress.
        return false;
    }

    public boolean showAd() {
        Log.d("InterstitialAd", "showAd, loaded " + loaded);
        if (!loaded) {
            return false;
        }
        loaded = false;
        return true;
    }
}
