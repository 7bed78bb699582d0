/*
 * Drives OperaInterstitial as the banner tests drive the banner, sharing their extras, answer and
 * tracking-server helpers. After a hand-fed answer, showInterstitial starts MraidActivity for HTML
 * (vast 0) or MraidVideoPlayerActivity for VAST (vast 1), and the adapter relays the ad's local
 * broadcasts to the listener until onInvalidate.
 */
package com.pririlix.android;

import static com.pririlix.android.OperaEventBannerTest.answer;
import static com.pririlix.android.OperaEventBannerTest.extras;
import static com.pririlix.android.OperaEventBannerTest.trackingServer;
import static com.soltador.Waits.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MraidActivity;
import com.mopub.mobileads.MraidVideoPlayerActivity;
import com.mopub.mobileads.util.vast.VastVideoConfiguration;
import com.soltador.Waits;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The interstitial adapter, called as the MoPub SDK calls it with server extras. */
@RunWith(RobolectricTestRunner.class)
public class OperaInterstitialTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Strings mark the callbacks that take no argument; failures add their error code.
	 */
	private final List<Object> heard = new ArrayList<>();
	private final CustomEventInterstitial.CustomEventInterstitialListener listener = new CustomEventInterstitial.CustomEventInterstitialListener() {
		@Override
		public void onInterstitialLoaded() {
			heard.add("loaded");
		}

		@Override
		public void onInterstitialFailed(MoPubErrorCode errorCode) {
			heard.add(errorCode);
		}

		@Override
		public void onInterstitialShown() {
			heard.add("shown");
		}

		@Override
		public void onInterstitialClicked() {
			heard.add("clicked");
		}

		@Override
		public void onInterstitialDismissed() {
			heard.add("dismissed");
		}
	};

	private OperaInterstitial load(String width, String height, String sig) {
		OperaInterstitial ad = new OperaInterstitial();
		// Unlike the banner, no AdConfiguration is supplied in the local extras.
		ad.loadInterstitial(context, listener, new HashMap<>(), extras(width, height, sig));
		return ad;
	}

	/** Loads with good extras and lets the request fail, so that answers can be handed on. */
	private OperaInterstitial loaded() {
		OperaInterstitial ad = load("320", "480", "int-sig");
		Waits.until(() -> heard.contains(MoPubErrorCode.SERVER_ERROR));
		heard.clear();
		return ad;
	}

	private void broadcast(String action) {
		// Sent through LocalBroadcastManager with the action prefix whose broadcasts the adapter
		// relays.
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.mopub.action.interstitial." + action));
	}

	@Test
	public void loadThenShowAndRelayTheAdsBroadcasts() throws Exception {
		OperaInterstitial ad = loaded();
		assertTrue(logged("DownloadTask", "?sig=int-sig&"));
		List<String> hits = new CopyOnWriteArrayList<>();
		HttpServer server = trackingServer(hits);
		try {
			String imp = "http://127.0.0.1:" + server.getAddress().getPort() + "/shown";
			// A good HTML answer reports loaded only; impressions wait for the show.
			ad.onComplete(null, answer(200, "{\"creative\":\"<b>full</b>\",\"impression\":[\"" + imp + "\"],\"vast\":0}"));
			assertEquals(Arrays.asList("loaded"), heard);
			assertTrue(hits.isEmpty());

			ad.showInterstitial();
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(MraidActivity.class.getName(), started.getComponent().getClassName());
			// Setting up the started activity is what makes the shown callback fire and the
			// impression go out.
			ActivityController<MraidActivity> shown = Robolectric.buildActivity(MraidActivity.class, started).setup();
			Waits.until(() -> heard.contains("shown") && hits.contains("/shown"));
			// A click broadcast becomes clicked, and destroying the activity becomes dismissed.
			broadcast("click");
			shown.destroy();
			Waits.until(() -> heard.contains("dismissed"));
			assertEquals(Arrays.asList("loaded", "shown", "clicked", "dismissed"), heard);
		} finally {
			server.stop(0);
		}

		// The same adapter takes a second answer; vast 1 sends the creative to the video player
		// with a VastVideoConfiguration extra.
		ad.onComplete(null, answer(200, "{\"creative\":\"<VAST/>\",\"vast\":1}"));
		ad.showInterstitial();
		Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MraidVideoPlayerActivity.class.getName(), video.getComponent().getClassName());
		assertTrue(video.getSerializableExtra("vast_video_configuration") instanceof VastVideoConfiguration);

		// After onInvalidate, a show broadcast, delivered by idling the main looper, reaches no
		// callback.
		ad.onInvalidate();
		heard.clear();
		broadcast("show");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(heard.isEmpty());
	}

	@Test
	public void badExtrasAreAConfigurationError() {
		// The same three bad extras as for the banner, each a configuration error.
		load(null, "50", "s");
		load("320", "tall", "s");
		load("320", "50", null);
		MoPubErrorCode bad = MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR;
		assertEquals(Arrays.asList(bad, bad, bad), heard);
	}

	@Test
	public void answersWithoutAUsableAdFail() throws Exception {
		OperaInterstitial ad = loaded();
		// No vast field, no creative and a 404 each fail with SERVER_ERROR; an empty creative with
		// vast 1 still reports loaded, and its VIDEO_CACHE_ERROR comes only at show.
		ad.onComplete(null, answer(200, "{\"creative\":\"<b>full</b>\"}"));
		ad.onComplete(null, answer(200, "{\"vast\":0}"));
		ad.onComplete(null, answer(404, "{\"creative\":\"<b>full</b>\",\"vast\":0}"));
		ad.onComplete(null, answer(200, "{\"creative\":\"\",\"vast\":1}"));
		ad.showInterstitial();
		assertEquals(Arrays.asList(MoPubErrorCode.SERVER_ERROR, MoPubErrorCode.SERVER_ERROR, MoPubErrorCode.SERVER_ERROR,
				"loaded", MoPubErrorCode.VIDEO_CACHE_ERROR), heard);
		// Stops the broadcast relay before the test ends.
		ad.onInvalidate();
	}
}
