/*
 * Implements SoltadorAds over the Amazon ads SDK. The constructor registers the app key. showAd
 * places an AdLayout banner in a container and posts a Handler runnable that rebuilds the banner
 * every DURATION milliseconds. The interstitial methods share one lazily created InterstitialAd,
 * whose inner listener keeps isAvailable and showAdOnReady in step. prefetchAds or
 * showInterstitialAdOnReady must store an activity before getInterstitialAd first builds that ad.
 * isActivityPaused is static, so it gates refreshes for every instance.
 */
package com.soltador.ads.amazon;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;
import com.soltador.ads.InterstitialAdListener;
import com.soltador.ads.OnAdDismissed;
import com.soltador.ads.SoltadorAdListener;
import com.soltador.ads.SoltadorAds;
import com.soltador.ads.enums.AdType;

public class AmazonAds implements SoltadorAds {

	/**
	 * AdManager passes this in place of the configured Amazon key when dev mode is on.
	 */
	public static final String TEST_KEY = "sample-app-v1_pub-2";
	final String TAG = AmazonAds.class.getSimpleName();

	private AdLayout adView;
	// Activity used to create the interstitial ad.
	private Activity activity;

	private InterstitialAd interstitialAd;
	private boolean isDebugMode;
	private Handler handler;
	/**
	 * Delay in milliseconds for postDelayed; it is public and static, so a change affects every
	 * later refresh in every instance.
	 */
	public static long DURATION = 45000L; // 45 secs

	// Reloads the banner ad periodically while the activity is not paused.
	private Runnable fetchNextAd = new Runnable() {
		@Override
		public void run() {
			// While paused the runnable returns without posting itself again, so refreshing stops
			// until showAd is called once more.
			if (!isActivityPaused) {
				handler.removeCallbacks(fetchNextAd);
				adView.destroy();
				// Destroys the old layout, then repeats the saved showAd call, which builds a new
				// banner and schedules the next run.
				showAd(appActivity, adViewGroup, adTypeOfAd, adListenerOfAd);
			}
		}
	};

	/**
	 * Arguments of the last showAd call, kept so the refresh runnable can repeat it.
	 */
	ViewGroup adViewGroup;
	Activity appActivity;
	AdType adTypeOfAd;
	SoltadorAdListener adListenerOfAd;
	private boolean isAvailable = false;
	private boolean prefetchAds = false;
	private boolean showAdOnReady = false;

	private OnAdDismissed onAdDismissed;

	public static boolean isActivityPaused = false;

	public AmazonAds(String key) {
		try {
			// A failure here is only logged; the object is still built.
			AdRegistration.setAppKey(key);
		} catch (Exception e) {
			Log.e(TAG, "Exception thrown: " + e.toString());
		}

	}

	@Override
	public void showAd(Context context, ViewGroup adViewContainer, AdType adType) {
		showAd(context, adViewContainer, adType, new SoltadorAdListener());
	}

	@Override
	public void showAd(Context context, ViewGroup adViewContainer, AdType adType, SoltadorAdListener adListener) {
		try {
			// A context that is not an Activity throws ClassCastException here; the catch below
			// only prints it, and no banner is placed.
			appActivity = (Activity) context;
			adViewGroup = adViewContainer;
			adTypeOfAd = adType;
			adListenerOfAd = adListener;
			AdSize adSize = null;

			// Maps the ad type to an Amazon size; for example LARGE gives SIZE_1024x50, and any
			// type not listed gets SIZE_300x50.
			switch (adType) {
			case MEDIUM:
				adSize = AdSize.SIZE_600x90;
				break;

			case LARGE:
				adSize = AdSize.SIZE_1024x50;
				break;

			case INTERSTITIAL:
				adSize = AdSize.SIZE_300x250;
				break;

			default:
				adSize = AdSize.SIZE_300x50;
				break;

			}

			// Clearing the container first keeps each refresh from stacking a second banner beside
			// the old one.
			adViewContainer.removeAllViews();
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(adSize.getWidth(), adSize.getHeight(), Gravity.CENTER);
			adView = new AdLayout(appActivity, adSize);
			if (adListener != null) {
				adView.setListener(adListener);
			}
			adViewContainer.addView(adView, layoutParams);

			AdTargetingOptions adOptions = new AdTargetingOptions();
			adView.loadAd(adOptions);
			// One Handler is reused across refreshes; it is bound to the looper of the thread that
			// first calls showAd.
			if (handler == null) {
				handler = new Handler();
			}
			// Each call schedules the next refresh, which destroys the banner and then calls showAd()
			// again, giving a repeating cycle.
			handler.postDelayed(fetchNextAd, DURATION);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void destroy() {
		try {
			if (handler != null) {
				// Cancelling before dropping the handler stops a queued refresh from running
				// against a destroyed adView.
				handler.removeCallbacks(fetchNextAd);
				handler = null;
			}
			if (adView != null) {
				adView.destroy();
				adView = null;
			}

			if (interstitialAd != null) {
				// Detaching the listener stops callbacks from the old ad reaching this object's
				// state.
				interstitialAd.setListener(null);
				interstitialAd = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void destroyBannerAd() {
		if (handler != null) {
			handler.removeCallbacks(fetchNextAd);
			fetchNextAd = null;
			handler = null;
		}
		if (adView != null) {
			// Removes the layout from the saved container before destroying it; destroy leaves it
			// attached.
			adViewGroup.removeView(adView);
			adView.destroy();
			adView = null;
		}
	}

	public void setDebugMode(boolean isDebugMode) {
		this.isDebugMode = isDebugMode;
		// One flag turns on both SDK logging and test ads.
		AdRegistration.enableLogging(isDebugMode);
		AdRegistration.enableTesting(isDebugMode);
	}

	public void log(String message) {
		if (isDebugMode) {
			Log.i(TAG, message);
		}
	}

	@Override
	public void pause() {

	}

	/**
	 * Builds the shared ad once, with the stored activity and the inner listener; later calls
	 * reuse it until destroy clears it.
	 */
	private InterstitialAd getInterstitialAd() {
		if (interstitialAd == null) {
			interstitialAd = new InterstitialAd(activity);
			interstitialAd.setListener(new SampleInterstitialAdListener());
		}
		return interstitialAd;
	}

	@Override
	public boolean isInterstitialAdAvailable() {
		return isAvailable;
	}

	@Override
	public void loadInterstitialAd(Activity activity, InterstitialAdListener listener) {
		// A separate InterstitialAd with the caller's listener, so it does not touch the shared ad
		// or isAvailable.
		InterstitialAd interstitialAd = new InterstitialAd(activity);
		interstitialAd.setListener
		(listener);
		interstitialAd.loadAd();
		
	}

	@Override
	public void showInterstitialAd(Context context, ViewGroup adViewContainer, InterstitialAdListener listener) {

	}

	@Override
    public void prefetchAds(Activity activity) {
		this.activity = activity;
	    prefetchAds = true;
	    showAdOnReady=false;
		getInterstitialAd().loadAd();
	}


	@Override
    public boolean showInterstitialAdIfAvailable(OnAdDismissed onAdDismissed) {
		boolean isLoaded = false;
		this.onAdDismissed = onAdDismissed;
		if (isAvailable) {
			isLoaded = getInterstitialAd().showAd();
		} else {
			getInterstitialAd().loadAd();
		}
		// Cleared whether or not the show succeeded; if none was ready, the load started above
		// lets onAdLoaded mark one available for a later call.
		isAvailable = false;
		return isLoaded;
    }

	@Override
    public void showInterstitialAdOnReady(Activity activity, OnAdDismissed onAdDismissed) {
		this.activity = activity;
		this.onAdDismissed = onAdDismissed;
		isAvailable = false;
		// When nothing can be shown yet, showAdOnReady makes onAdLoaded show the ad as soon as a
		// load completes; a load starts only if none is running.
		if (!getInterstitialAd().showAd()) {
			showAdOnReady = true;
			if (!getInterstitialAd().isLoading()) {
				getInterstitialAd().loadAd();
			}
		}
    }

	/**
	 * Tracks the availability of the interstitial ad, shows it when requested
	 * and reloads it after dismissal when prefetching.
	 */
	private class SampleInterstitialAdListener extends DefaultAdListener {
		@Override
		public void onAdFailedToLoad(Ad ad, AdError error) {
			log("Amazon interstitial Ad FailedToLoad");
		}

		/**
		 * Marks the ad as available and shows it if it was requested.
		 */
		@Override
		public void onAdLoaded(Ad ad, AdProperties adProperties) {
			isAvailable = true;
			if (showAdOnReady) {
				showAdOnReady = false;
				// A failed show leaves the ad marked available; a successful one marks it used.
				isAvailable = !getInterstitialAd().showAd();
			}
			log("Amazon interstitial Ad Loaded");
		}

		/**
		 * Loads the next ad when prefetching and notifies the dismiss listener.
		 */
		@Override
		public void onAdDismissed(Ad ad) {
			// With prefetching on, each dismissal starts loading the next ad without showing it,
			// so the next request can show at once.
			if (prefetchAds && !getInterstitialAd().isLoading()) {
				showAdOnReady = false;
				getInterstitialAd().loadAd();
			}
			if (onAdDismissed != null) {
				onAdDismissed.onClosed();
			}
			log("Amazon interstitial Ad Dismissed");
		}

		@Override
		public void onAdCollapsed(Ad ad) {
			log("Amazon interstitial Ad Collapsed");
		}

		@Override
		public void onAdExpanded(Ad ad) {
			log("Amazon interstitial Ad Expanded");
		}
	}

}
