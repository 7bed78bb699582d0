/*
 * Implements the Amazon banner AdListener and MoPub's BannerAdListener with empty bodies, so a
 * caller subclasses it and overrides only the events it wants. AmazonAds hands the same object to
 * AdLayout.setListener.
 */
package com.soltador.ads;

import android.view.View;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class SoltadorAdListener implements AdListener, MoPubView.BannerAdListener{

	@Override
	public void onBannerLoaded(MoPubView view) {
	}

	@Override
	public void onBannerFailed(MoPubView view, MoPubErrorCode errorCode) {
		
	}

	@Override
	public void onBannerClicked(MoPubView view) {
		// MoPub banner clicks are routed to onAdClicked, the single click hook; none of the Amazon
		// callbacks here call it.
		onAdClicked(view);
	}

	/**
	 * Empty by default; override it to react to MoPub banner clicks.
	 */
	public void onAdClicked(View view){}
	
	@Override
	public void onBannerExpanded(MoPubView view) {
		
		
	}

	@Override
	public void onBannerCollapsed(MoPubView view) {
		
		
	}

	@Override
	public void onAdCollapsed(Ad ad) {
		
		
	}

	@Override
	public void onAdDismissed(Ad ad) {
		
		
	}

	@Override
	public void onAdExpanded(Ad ad) {
		
		
	}

	@Override
	public void onAdFailedToLoad(Ad ad, AdError error) {
		
		
	}

	@Override
	public void onAdLoaded(Ad ad, AdProperties properties) {
	}

}
