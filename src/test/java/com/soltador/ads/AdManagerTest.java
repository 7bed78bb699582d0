/*
 * Runs AdManager through each platform name with MoPub, Amazon or offline image ads and checks
 * which view or dialog appears and what the ad libraries log. Because init takes effect once per
 * process, every scenario resets the private _isInitialized flag by reflection before init, and
 * again after each test. Banners go into a fresh FrameLayout, offline ones are identified by the
 * drawable resource they came from, and connectivity is cut by clearing the active network.
 */
package com.soltador.ads;

import static com.soltador.Waits.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.soltador.ads.amazon.AmazonAds;
import com.soltador.ads.enums.Platform;
import com.soltador.ads.offline.OfflineAds;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** AdManager per platform, with its banners, interstitials and offline ads. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

	/**
	 * Offline images in the order createOfflineImages takes them; the tests show the first as the
	 * phone banner, the second as the small-tablet banner and the fourth as the interstitial.
	 */
	private static final int[] IMAGES = { R.drawable.cs_ic_fb, R.drawable.cs_ic_home, R.drawable.cs_ic_tw, R.drawable.cs_ic_rating };

	private Activity activity;
	private FrameLayout container;

	private void init(String platform, boolean devMode, boolean offlineImages) throws Exception {
		// AdManager keeps its platform for the process (init runs once): clear the flag to init afresh.
		setInitialized(false);
		AdsKey keys = new AdsKey();
		keys.setAmazonAdKey("amazon-key");
		keys.setMoPubMobileBannerKey("phone-banner");
		keys.setMoPubTabletBannerKey("tablet-banner");
		keys.setMoPubMobileInterstialKey("phone-full");
		// Offline images are passed only when asked for, otherwise null.
		AdManager.init(platform, keys, devMode, offlineImages ? OfflineAds.createOfflineImages(IMAGES[0], IMAGES[1], IMAGES[2], IMAGES[3]) : null);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		container = new FrameLayout(activity);
	}

	// Leaves AdManager uninitialized, as a fresh process has it, for the app's own init in later tests.
	@After
	public void forgetPlatform() throws Exception {
		setInitialized(false);
	}

	private static void setInitialized(boolean value) throws Exception {
		Field field = AdManager.class.getDeclaredField("_isInitialized");
		field.setAccessible(true);
		field.set(null, value);
	}

	private View banner() throws Exception {
		container.removeAllViews();
		AdManager.showBannerAd(activity, container);
		// Each banner call must leave exactly one view in the container.
		assertEquals(1, container.getChildCount());
		return container.getChildAt(0);
	}

	private static int imageOf(View view) {
		// Resource id the ImageView's drawable was built from.
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	private void goOffline() {
		// A null active network is how the tests make the device offline.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void initPicksThePlatformsBanner() throws Exception {
		// Online, GooglePlay loads a MoPubView with the phone key; offline, the same call falls
		// back to the first image.
		init("GooglePlay", false, true);
		assertTrue(banner() instanceof MoPubView);
		assertTrue(logged("MoPubView", "setAdUnitId phone-banner"));
		assertTrue(logged("MoPubView", "loadAd"));
		goOffline();
		assertEquals(IMAGES[0], imageOf(banner()));

		init("Samsung", false, false);
		assertTrue(banner() instanceof MoPubView);

		// Dev mode swaps in AmazonAds.TEST_KEY; the phone AdLayout is 300x50.
		init("Amazon", true, false);
		assertTrue(logged("AdRegistration", "setAppKey " + AmazonAds.TEST_KEY));
		assertTrue(banner() instanceof AdLayout);
		assertTrue(logged("AdLayout", "size 300x50"));
		init("Amazon", false, false);
		assertTrue(logged("AdRegistration", "setAppKey amazon-key"));

		// RIM gets the offline image even while online.
		init("RIM", false, true);
		assertEquals(IMAGES[0], imageOf(banner()));
	}

	@Test
	public void offlineInterstitialShowsAndItsButtonsDismissIt() throws Exception {
		init("RIM", false, true);
		boolean[] removed = new boolean[1];
		View.OnClickListener removeAds = v -> removed[0] = true;
		// The close button dismisses the dialog without calling the remove-ads listener; the
		// remove-ads button dismisses it and calls the listener.
		AdManager.showInterstitialAd(activity, null, removeAds);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(IMAGES[3], imageOf(((ViewGroup) dialog.findViewById(R.id.amzonInterstitialAdContainer)).getChildAt(0)));
		dialog.findViewById(R.id.btnCloseAmazonAd).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(removed[0]);

		AdManager.showInterstitialAd(activity, null, removeAds);
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btnRemoveAds).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(removed[0]);

		init("GooglePlay", false, true);
		AdManager.showInterstitialAd(activity, null, null);
		assertTrue(logged("MoPubInterstitial", "adUnitId phone-full"));
		assertTrue(logged("MoPubInterstitial", "show, ready true"));
		// No new dialog: the online interstitial was shown instead.
		assertSame(dialog, ShadowDialog.getLatestDialog());
		// With no interstitial key the online load fails, and the offline dialog stands in.
		setInitialized(false);
		AdManager.init("GooglePlay", new AdsKey(), false, OfflineAds.createOfflineImages(IMAGES[0], IMAGES[1], IMAGES[2], IMAGES[3]));
		AdManager.showInterstitialAd(activity, null, null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Offline, the dialog is shown as well.
		goOffline();
		AdManager.showInterstitialAd(activity, null, null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void interstitialCallsAndLifecycleGoToThePlatform() throws Exception {
		init("GooglePlay", false, false);
		AdManager.prefetchInterstitialAds(activity);
		// Prefetch makes an ad available, and showing it uses it up.
		assertTrue(AdManager.isInterstitialAdAvailable());
		AdManager.showInterstitialAdOnReady(activity);
		assertTrue(logged("MoPubInterstitial", "show, ready true"));
		assertFalse(AdManager.isInterstitialAdAvailable());
		MoPubInterstitial[] loaded = new MoPubInterstitial[1];
		AdManager.loadInterstitialAd(activity, new InterstitialAdListener() {
			@Override
			public void onInterstitialLoaded(MoPubInterstitial interstitial) {
				loaded[0] = interstitial;
			}
		});
		// The listener has already been handed a ready interstitial when loadInterstitialAd
		// returns, so no wait is needed.
		assertTrue(loaded[0].isReady());
		banner();
		// For GooglePlay, pause already destroys both the banner and the interstitial.
		AdManager.onPause();
		assertTrue(logged("MoPubView", "destroy"));
		assertTrue(logged("MoPubInterstitial", "destroy"));

		init("Amazon", true, false);
		AdManager.prefetchInterstitialAds(activity);
		assertTrue(AdManager.isInterstitialAdAvailable());
		AdManager.showInterstitialAdOnReady(activity);
		assertTrue(logged("InterstitialAd", "showAd, loaded true"));
		assertFalse(AdManager.isInterstitialAdAvailable());
		// With nothing ready, the ad is shown once it loads, and is used up.
		AdManager.showInterstitialAdOnReady(activity);
		assertFalse(AdManager.isInterstitialAdAvailable());
		banner();
		// The Amazon banner outlives pause and is destroyed only by onDestroy.
		AdManager.onPause();
		assertFalse(logged("AdLayout", "destroy"));
		AdManager.onDestroy();
		assertTrue(logged("AdLayout", "destroy"));

		init("RIM", false, true);
		AdManager.prefetchInterstitialAds(activity);
		// For RIM, prefetch makes nothing available.
		assertFalse(AdManager.isInterstitialAdAvailable());
	}

	@Test
	public void amazonBannerRefreshKeepsItsListenerAndThePrefetchedInterstitial() throws Exception {
		init("Amazon", true, false);
		int[] loads = new int[1];
		AdManager.showBannerAd(activity, container, new SoltadorAdListener() {
			@Override
			public void onAdLoaded(Ad ad, AdProperties properties) {
				loads[0]++;
			}
		});
		assertEquals(1, loads[0]);
		AdManager.prefetchInterstitialAds(activity);
		// After AmazonAds.DURATION the banner reloads and the same listener hears it again, and
		// the prefetched interstitial is still loaded when shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AmazonAds.DURATION));
		assertEquals(2, loads[0]);
		AdManager.showInterstitialAdOnReady(activity);
		assertFalse(logged("InterstitialAd", "showAd, loaded false"));
	}

	@Test
	public void rulesOfInit() throws Exception {
		init("GooglePlay", false, false);
		// Back to the state before any init (see init()).
		setInitialized(false);
		// Before init, banner and interstitial calls throw with this message.
		assertEquals("First call init() method!", assertThrows(Exception.class, () -> AdManager.showBannerAd(activity, container)).getMessage());
		assertEquals("First call init() method!", assertThrows(Exception.class, () -> AdManager.showInterstitialAd(activity, null, null)).getMessage());

		// Nokia maps to GOOGLE_PLAY and RIM to BLACKBERRY.
		assertEquals(Platform.GOOGLE_PLAY, Platform.getFromString("Nokia"));
		assertEquals(Platform.BLACKBERRY, Platform.getFromString("RIM"));
		init("Nokia", false, false);
		assertTrue(banner() instanceof MoPubView);
		init("Amazon", false, false);
		// A second init without the reset is ignored, so the Amazon banner remains.
		AdManager.init("GooglePlay", new AdsKey(), false);
		assertTrue(banner() instanceof AdLayout);
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void smallTabletGetsTheMediumBannerAndTabletKey() throws Exception {
		init("RIM", false, true);
		assertEquals(IMAGES[1], imageOf(banner()));
		init("GooglePlay", false, false);
		banner();
		assertTrue(logged("MoPubView", "setAdUnitId tablet-banner"));
	}

	@Test
	@Config(qualifiers = "sw720dp")
	public void largeTabletGetsTheLargeBanner() throws Exception {
		init("Amazon", true, false);
		banner();
		assertTrue(logged("AdLayout", "size 1024x50"));
	}
}
