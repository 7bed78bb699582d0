/*
 * Gives one listener type that works with both the Amazon interstitial API, through
 * DefaultAdListener, and MoPub's interstitial callbacks, each of which logs under a fixed tag.
 * Subclasses override only the hooks they need; a MoPub load failure is passed on to
 * onFailedToLoad, so failure is handled in one place.
 */
package com.soltador.ads;

import android.util.Log;
import android.view.View;

import com.amazon.device.ads.DefaultAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class InterstitialAdListener extends DefaultAdListener implements MoPubInterstitial.InterstitialAdListener{

	/**
	 * Not a library callback; a failed load calls it, and AdManager shows the offline fallback.
	 */
	public void onFailedToLoad() {
	}

	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {
		Log.d("InterstitialAdListener", "onInterstitialLoaded!");
	}

	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {
		Log.d("InterstitialAdListener", "onInterstitialClicked!");
		
	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {
		Log.d("InterstitialAdListener", "onInterstitialDismissed!");
		
	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
		Log.d("InterstitialAdListener", "onInterstitialFailed!");
		// Because of this call, a subclass that overrides only onFailedToLoad still hears of MoPub
		// failures, as AdManager's anonymous listener does.
		onFailedToLoad();
		
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {
		Log.d("InterstitialAdListener", "onInterstitialShown!");
		
	}

	/**
	 * Empty hook; nothing in this class calls it.
	 */
	public void onAdClicked(View view) {
	}
}
