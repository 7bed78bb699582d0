/*
 * Drives OperaEventBanner through loadBanner with an AdConfiguration in the local extras and
 * width, height and sig in the server extras, recording every listener callback in heard. Each
 * load sends a live request that ends in SERVER_ERROR, which the tests wait out; ad server answers
 * are then fed straight into onComplete, and a loopback HttpServer records impression hits. What
 * the request carried is read from the DownloadTask log.
 */
package com.pririlix.android;

import static com.soltador.Waits.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import com.mopub.common.ClientMetadata;
import com.mopub.common.DownloadResponse;
import com.mopub.mobileads.AdConfiguration;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MraidView;
import com.soltador.Waits;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The banner adapter, called as the MoPub SDK calls it with server extras. */
@RunWith(RobolectricTestRunner.class)
public class OperaEventBannerTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Loaded views and error codes, in callback order.
	 */
	private final List<Object> heard = new ArrayList<>();
	private final CustomEventBanner.CustomEventBannerListener listener = new CustomEventBanner.CustomEventBannerListener() {
		@Override
		public void onBannerLoaded(View bannerView) {
			heard.add(bannerView);
		}

		@Override
		public void onBannerFailed(MoPubErrorCode errorCode) {
			heard.add(errorCode);
		}
	};

	/** The ad unit's server extras, as the MoPub SDK hands them on; a null value is left out. */
	static Map<String, String> extras(String width, String height, String sig) {
		Map<String, String> extras = new HashMap<>();
		if (width != null) {
			extras.put("width", width);
		}
		// Height is put even when null; only width and sig can be left out.
		extras.put("height", height);
		if (sig != null) {
			extras.put("sig", sig);
		}
		return extras;
	}

	private OperaEventBanner load(String width, String height, String sig) {
		Map<String, Object> local = new HashMap<>();
		// loadBanner finds the AdConfiguration under this key.
		local.put("Ad-Configuration", new AdConfiguration());
		OperaEventBanner banner = new OperaEventBanner();
		banner.loadBanner(context, listener, local, extras(width, height, sig));
		return banner;
	}

	/** The ad server's answer, as the download task would hand it on. */
	static DownloadResponse answer(int status, String body) throws Exception {
		BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(HttpVersion.HTTP_1_1, status, "x"));
		response.setEntity(new StringEntity(body, "UTF-8"));
		return new DownloadResponse(response);
	}

	/** A tracking server of the test's own: it records the paths it is asked for. */
	static HttpServer trackingServer(List<String> hits) throws Exception {
		// Port 0 lets the system choose a free port, which the tests read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			hits.add(exchange.getRequestURI().getPath());
			// 204 with length -1 answers without a body.
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		server.start();
		return server;
	}

	@Test
	public void loadRequestsTheAdThenShowsTheCreativeAndFiresItsImpressions() throws Exception {
		OperaEventBanner banner = load("320", "50", "pub-sig");
		// The live request fails with SERVER_ERROR; its URL carries sig, w and h as query
		// parameters.
		Waits.until(() -> heard.contains(MoPubErrorCode.SERVER_ERROR));
		assertTrue(logged("DownloadTask", "https://ads.example/mobile_ad_api_indirect.php?sig=pub-sig&"));
		assertTrue(logged("DownloadTask", "&w=320&h=50&"));
		heard.clear();

		List<String> hits = new CopyOnWriteArrayList<>();
		HttpServer server = trackingServer(hits);
		try {
			String imp = "http://127.0.0.1:" + server.getAddress().getPort() + "/imp";
			// The impression list holds the tracking URL and an empty entry; exactly one load
			// callback follows, carrying an MraidView whose loaded data is the creative.
			banner.onComplete(null, answer(200, "{\"creative\":\"<b>ad</b>\",\"impression\":[\"" + imp + "\",\"\"]}"));
			assertEquals(1, heard.size());
			assertEquals("<b>ad</b>", shadowOf((MraidView) heard.get(0)).getLastLoadDataWithBaseURL().data);
			// Impressions are fired asynchronously, so the hit is waited for.
			Waits.until(() -> hits.contains("/imp"));
			// Invalidated by the host, the banner releases its web view.
			banner.onInvalidate();
			assertTrue(shadowOf((MraidView) heard.get(0)).wasDestroyCalled());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void doNotTrackIsSentAsDnt1() {
		// Limit-ad-tracking on makes the request carry dnt=1 after the ad id; the finally block
		// resets it so that other tests run without it.
		ClientMetadata.getInstance(context).setAdvertisingInfo("ad-id", true);
		try {
			load("320", "50", "s");
			Waits.until(() -> !heard.isEmpty());
			assertTrue(logged("DownloadTask", "&google_ad_id=ad-id&dnt=1 "));
		} finally {
			ClientMetadata.getInstance(context).setAdvertisingInfo(null, false);
		}
	}

	@Test
	public void badExtrasAreAConfigurationErrorWithoutARequest() {
		// A missing width, a non-numeric height and a missing sig each fail at once with
		// ADAPTER_CONFIGURATION_ERROR; the empty HttpClient log shows that no request went out.
		load(null, "50", "s");
		load("320", "tall", "s");
		load("320", "50", null);
		MoPubErrorCode bad = MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR;
		assertEquals(Arrays.asList(bad, bad, bad), heard);
		assertTrue(ShadowLog.getLogsForTag("HttpClient").isEmpty());
	}

	@Test
	public void answersWithoutACreativeFail() throws Exception {
		OperaEventBanner banner = load("300", "250", "s");
		Waits.until(() -> !heard.isEmpty());
		heard.clear();
		// An empty creative is NO_FILL; a missing creative, a non-JSON body and a 500 status, even
		// with a creative, are SERVER_ERROR.
		banner.onComplete(null, answer(200, "{\"creative\":\"\"}"));
		banner.onComplete(null, answer(200, "{\"impression\":[]}"));
		banner.onComplete(null, answer(200, "<html>"));
		banner.onComplete(null, answer(500, "{\"creative\":\"<b>ad</b>\"}"));
		assertEquals(Arrays.asList(MoPubErrorCode.NO_FILL, MoPubErrorCode.SERVER_ERROR, MoPubErrorCode.SERVER_ERROR,
				MoPubErrorCode.SERVER_ERROR), heard);
	}
}
