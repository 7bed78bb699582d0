/*
 * Contract for one ad platform: banners shown into a container at an AdType size, interstitials
 * loaded, prefetched and shown with listener or dismissal callbacks, and pause, destroy and banner
 * teardown for the host's lifecycle.
 */
package com.soltador.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.soltador.ads.enums.AdType;

/**
 * One advertising platform as driven by AdManager: banners, interstitials and their lifecycle.
 */
public interface SoltadorAds {

	void showAd(Context context, ViewGroup adContainer, AdType adType);

	void showAd(Context context, ViewGroup adContainer, AdType adType, SoltadorAdListener listener);

	void showInterstitialAd(Context context, ViewGroup adContainer, InterstitialAdListener listener);

	void loadInterstitialAd(Activity activity, InterstitialAdListener listener);

	void prefetchAds(Activity activity);

	boolean isInterstitialAdAvailable();

	boolean showInterstitialAdIfAvailable(OnAdDismissed onAdDismissed);

	void showInterstitialAdOnReady(Activity activity, OnAdDismissed onAdDismissed);

	void setDebugMode(boolean isDebugMode);

	void log(String message);

	void pause();

	void destroy();

	void destroyBannerAd();
}
