// Stand-in for MoPub's interstitial: logs what it is given; a load with an ad unit id makes it
// ready at once, one without fails.
package com.mopub.mobileads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

public class MoPubInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        Log.d("MoPubInterstitial", "adUnitId " + adUnitId);
        this.adUnitId = adUnitId;
    }

    public void setTesting(boolean testing) {
        Log.d("MoPubInterstitial", "setTesting " + testing);
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Reports the result synchronously inside load, ready exactly when the ad unit id is
     * non-empty, while MoPub requests an ad over the network and calls back later.
     */
    public void load() {
        Log.d("MoPubInterstitial", "load");
        ready = !TextUtils.isEmpty(adUnitId);
        if (listener == null) {
            return;
        }
        if (ready) {
            listener.onInterstitialLoaded(this);
        } else {
            listener.onInterstitialFailed(this, MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public boolean show() {
        Log.d("MoPubInterstitial", "show, ready " + ready);
        if (!ready) {
            return false;
        }
        ready = false;
        if (listener != null) {
            listener.onInterstitialShown(this);
        }
        return true;
    }

    public void destroy() {
        Log.d("MoPubInterstitial", "destroy");
    }
}
