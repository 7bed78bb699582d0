package com.soltador.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.mobileads.MoPubInterstitial;
import com.soltador.ads.amazon.AmazonAds;
import com.soltador.ads.enums.AdType;
import com.soltador.ads.enums.Platform;
import com.soltador.ads.mopub.MoPubAds;
import com.soltador.ads.offline.OfflineAds;

/**
 * Static facade that picks one ad implementation per process from the platform passed to init();
 * every other call forwards to it, so init() must run first.
 */
public class AdManager {
	static final String TAG = AdManager.class.getSimpleName();
	private static SoltadorAds soltadorAds;
	private static Platform platform;
	/**
	 * Set once by init() and never cleared, so a second init() with other keys or platform is
	 * ignored.
	 */
	private static boolean _isInitialized = false;
	private static boolean showOfflineAds = false;
	private static boolean _isDevMode = false;
	private static AdsKey mAdsKey;
	private static Dialog offlineAdDialog;
	private static View.OnClickListener _offlineListener;
	private static Activity _activity;
	private static SoltadorAds offlineAds;

	private AdManager() {
	}

	/**
	 * Checks whether AdManager is initialized
	 * 
	 * @return Returns true if AdManager is already initialized else false.
	 */
	public static boolean isInitialized() {
		return _isInitialized;
	}

	/**
	 * Initializes AdManager. Has no effect if it is already initialized.
	 * 
	 * @param platformName
	 *            Platform name. For example GOOGLE_PLAY
	 * @param adsKey
	 *            Ad Keys for the respective advertisment platforms.
	 * @param isDevMode
	 *            Use this flag to show test ads. Don't enable this when
	 *            releasing your app.
	 */
	public static void init(String platformName, AdsKey adsKey, boolean isDevMode) {
		init(platformName, adsKey, isDevMode, null);
	}

	/**
	 * Initializes AdManager. Has no effect if it is already initialized.
	 * 
	 * @param platformName
	 *            Platform name. For example GOOGLE_PLAY
	 * @param adsKey
	 *            Ad Keys for the respective advertisment platforms.
	 * @param isDevMode
	 *            Use this flag to show test ads. Don't enable this when
	 *            releasing your app.
	 * @param offlineImages
	 *            Set offline ads (images) to be displayed when network is not
	 *            available
	 */
	public static void init(String platformName, AdsKey adsKey, boolean isDevMode, OfflineAds.OfflineImages offlineImages) {
		if (!_isInitialized) {
			platform = Platform.getFromString(platformName);
			mAdsKey = adsKey;
			_isDevMode = isDevMode;
			if (offlineImages != null) {
				showOfflineAds = true;
				OfflineAds.setImageResources(offlineImages);

			} else
				showOfflineAds = false;
			// Any platform not listed leaves soltadorAds null, and the setDebugMode call below would
			// then throw.
			switch (platform) {
			case GOOGLE_PLAY:
			case SAMSUNG:
				soltadorAds = new MoPubAds();
				break;
			case AMAZON:
				// In dev mode the supplied Amazon key is not read, so adsKey may lack it.
				String amazonKey = isDevMode ? AmazonAds.TEST_KEY : adsKey.getAmazonAdKey();
				soltadorAds = new AmazonAds(amazonKey);
				break;
			case BLACKBERRY:
				soltadorAds = new OfflineAds();
				break;
			default:
				break;
			}
			// Must follow the switch because it configures whichever implementation was just
			// chosen.
			soltadorAds.setDebugMode(isDevMode);
			_isInitialized = true;
		}
	}

	/**
	 * Prefetches interstitial ads, which can then be shown at a later time
	 * using {@link #showInterstitialAdOnReady(Activity)}.
	 * <p>
	 * No ad is shown by this method.
	 * 
	 * @param activity
	 *            The activity associated with the new {@code InterstitialAd}
	 *            object.
	 */
	public static void prefetchInterstitialAds(Activity activity){
		// These forwarding calls have no initialization check and throw if init() was not called.
		soltadorAds.prefetchAds(activity);
	}

	/**
	 * Shows an interstitial ad as soon as it is ready. Call
	 * {@link #prefetchInterstitialAds(Activity)} to prefetch the ad.
	 * 
	 * @param onAdDismissed
	 *            Notified when the ad is closed, may be null.
	 */
	public static void showInterstitialAdOnReady(Activity activity,OnAdDismissed onAdDismissed){
		soltadorAds.showInterstitialAdOnReady(activity,onAdDismissed);
	}
	
	/**
	 * Shows an interstitial ad as soon as it is ready. Call
	 * {@link #prefetchInterstitialAds(Activity)} to prefetch the ad.
	 */
	public static void showInterstitialAdOnReady(Activity activity){
		showInterstitialAdOnReady(activity,null);
	}

	
	
	/**
	 * Used to check whether interstitial ad is available. Call
	 * {@link #prefetchInterstitialAds(Activity)} to prefetch the ad.
	 * 
	 * @return Returns true if interstitial ad is available else returns false.
	 */
	public static boolean isInterstitialAdAvailable(){
		return soltadorAds.isInterstitialAdAvailable();
	}
	
	public static void loadInterstitialAd(Activity activity,InterstitialAdListener listener) {
		soltadorAds.loadInterstitialAd(activity,listener);
	}

	public static AdsKey getAdsKey() {
		return mAdsKey;
	}

	/**
	 * Shows an interstitial ad. When offline ads are set and the network is
	 * not available (or the platform is BLACKBERRY), an offline ad is shown in
	 * a full screen dialog instead. If loading the online ad fails, the
	 * offline ad is shown when offline ads are set.
	 * 
	 * @param activity
	 *            The {@code Activity}
	 * @param adViewContainer
	 *            Not used.
	 * @param removeAdsClickListener
	 *            Called when the remove ads button of the offline ad is
	 *            clicked.
	 * @throws Exception
	 *             If {@code init()} was not called.
	 */
	public static void showInterstitialAd(Activity activity, ViewGroup adViewContainer, View.OnClickListener removeAdsClickListener) throws Exception {
		if (!_isInitialized)
			throw new Exception("First call init() method!");

		try {
			boolean isOnline = isNetworkAvailable(activity);
			// With no offline ads and no network there is nothing to show, so the call returns
			// silently.
			if (!showOfflineAds && !isOnline)
				return;

			// BLACKBERRY always gets the offline dialog when offline images were given, even when
			// online.
			if (showOfflineAds && (!isOnline || platform == Platform.BLACKBERRY)) {
				_showInterstitialAd(activity, removeAdsClickListener);
			} else if (platform == Platform.AMAZON) {
				// The Amazon implementation ignores these arguments and shows nothing here;
				// interstitials on that platform go through prefetch and show-on-ready.
				soltadorAds.showInterstitialAd(null, null, null);
			} else {
				// Stored in statics because the failure callback runs later and needs them to show
				// the offline fallback.
				_activity = activity;
				_offlineListener = removeAdsClickListener;
				soltadorAds.showInterstitialAd(activity, null,new InterstitialAdListener() {
					@Override
                    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
						soltadorAds.log("mob intertial loaded");
						if (interstitial.isReady()) {
							interstitial.show();
							_activity = null;
							// Detaching the listener after showing keeps later events from
							// reaching this one-shot callback.
							interstitial.setInterstitialAdListener(null);
						}
                    }

					@Override
                    public void onFailedToLoad() {
						soltadorAds.log("mob intertial failed");
						if (showOfflineAds) {
							_showInterstitialAd(_activity, _offlineListener);
						}
                    }
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a full-screen dialog hosting the offline interstitial; each call replaces the
	 * previous dialog reference.
	 */
	private static void _showInterstitialAd(Context context, final View.OnClickListener removeAdsClickListener) {
		offlineAdDialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);

		offlineAdDialog.setContentView(R.layout.amazon_ad_popup);
		offlineAdDialog.setCanceledOnTouchOutside(false);
		offlineAdDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#EE000000")));
		offlineAdDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ViewGroup adViewContainer = (ViewGroup) offlineAdDialog.findViewById(R.id.amzonInterstitialAdContainer);

		if (offlineAds == null)
			offlineAds = new OfflineAds();
		offlineAds.showInterstitialAd(context, adViewContainer, null);

		offlineAdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (offlineAdDialog != null) {
					offlineAdDialog = null;
				}
				// _activity is only set on the online path until its ad shows or its fallback
				// closes, so the current implementation is destroyed only when this dialog was a
				// fallback from a failed online load.
				if (_activity != null)
					soltadorAds.destroy();
				_activity = null;
			}
		});
		offlineAdDialog.findViewById(R.id.btnCloseAmazonAd).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				offlineAdDialog.dismiss();

			}
		});
		offlineAdDialog.findViewById(R.id.btnRemoveAds).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				offlineAdDialog.dismiss();
				if (removeAdsClickListener != null)
					removeAdsClickListener.onClick(view);

			}
		});
		offlineAdDialog.show();
	}

	/**
	 * Shows a banner ad in the given container. When offline ads are set and
	 * the network is not available (or the platform is BLACKBERRY), an offline
	 * banner is shown instead.
	 * <p>
	 * Call {@code onDestroyBannerAd()} before your app closes to release the
	 * banner resources.
	 * 
	 * @param context
	 *            The {@code Context}.
	 * @param adViewContainer
	 *            {@code ViewGroup} in your app in which to place the banner ad.
	 * @param listener
	 *            Banner ad listener, may be null.
	 * @throws Exception
	 *             If {@code init()} was not called.
	 */
	public static void showBannerAd(Context context, ViewGroup adViewContainer,SoltadorAdListener listener) throws Exception {
		if (!_isInitialized)
			throw new Exception("First call init() method!");

		try {
			// Offline banners use a separate lazily created OfflineAds, so soltadorAds keeps its own
			// state.
			if (showOfflineAds && (!isNetworkAvailable(context) || platform == Platform.BLACKBERRY)) {
				if (offlineAds == null)
					offlineAds = new OfflineAds();
				offlineAds.showAd(context, adViewContainer, AdType.getAdType(context, false, platform),listener);
			} else {
				soltadorAds.showAd(context, adViewContainer, AdType.getAdType(context, true, platform),listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a banner ad in the given container without a listener.
	 * 
	 * @param context
	 *            The {@code Context}.
	 * @param adViewContainer
	 *            {@code ViewGroup} in your app in which to place the banner ad.
	 * @throws Exception
	 *             If {@code init()} was not called.
	 */
	public static void showBannerAd(Context context, ViewGroup adViewContainer) throws Exception {
		showBannerAd(context, adViewContainer, null);
	}

	/**
	 * Release all resources used by AdManager
	 */
	public static void onDestroy() {
		try {
			soltadorAds.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases the banner ad resources immediately in order to save memory.
	 */
	public static void onDestroyBannerAd() {
		try {
			soltadorAds.destroyBannerAd();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs the ACCESS_NETWORK_STATE permission for getActiveNetworkInfo.
	 */
	private static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// if no network is available networkInfo will be null, otherwise check if we are connected
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		}
		return false;
	}

	public static boolean isSmartphone(Context context) {
		return !context.getResources().getBoolean(R.bool.isTablet);
	}

	/**
	 * Forwards the pause event to the current advertisement implementation.
	 */
	public static void onPause() {
		try {
			// Exceptions are ignored, so a pause before init() does nothing.
			soltadorAds.pause();
		} catch (Exception e) {

		}
	}

	public static boolean isDevMode() {
		return _isDevMode;
	}

	
}
