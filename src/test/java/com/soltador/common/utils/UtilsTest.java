/*
 * Exercises three utilities the way the app calls them. FetchTask downloads a URL and hands either
 * text or an error to a callback. Logger appends lines to a numbered file in external storage only
 * while file output is configured on. WebUtils reads network state from the ConnectivityManager
 * and loads asset typefaces with a default fallback. fetch turns the asynchronous callback into a
 * blocking call by filling a three-slot array and waiting until its last slot is set.
 */
package com.soltador.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.soltador.Waits;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** FetchTask, Logger and WebUtils as their callers use them. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void fetchTaskHandsTextOrErrorOnTheMainThread() throws Exception {
		// Port 0 lets the system choose a free port, which is read back from getAddress; the
		// handler answers 200 with two newline-ended lines.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "first line\nsecond line\n".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			Object[] got = fetch("http://127.0.0.1:" + server.getAddress().getPort() + "/list");
			// The lines come back joined with their newlines dropped, and the error is null on
			// success.
			assertEquals("first linesecond line", got[0]);
			assertNull(got[1]);
		} finally {
			server.stop(0);
		}
		// Nothing is expected to listen on local port 1, so the callback gets null data and the
		// text Error.
		Object[] failed = fetch("http://127.0.0.1:1/");
		assertNull(failed[0]);
		assertEquals("Error", failed[1]);
	}

	private static Object[] fetch(String url) {
		// The slots hold data, error and whether the callback ran on the main looper; the last
		// slot stays null until the callback runs, and that is what the wait polls.
		Object[] got = new Object[3];
		FetchTask.newInstance().start(url, (data, error) -> {
			got[0] = data;
			got[1] = error;
			got[2] = Looper.myLooper() == Looper.getMainLooper();
		});
		Waits.until(() -> got[2] != null);
		// The callback must arrive on the main thread, not on the thread that did the fetch.
		assertEquals(true, got[2]);
		return got;
	}

	@Test
	public void loggerWritesLinesToItsFileOnlyWhenConfigured() throws Exception {
		// With the last argument true, lines go to the file; logMessage uses the tag given to
		// configure, Utils here, as the second expected line shows.
		Logger.configure("Utils", false, true);
		try {
			Logger.info("Net", "first");
			Logger.logMessage("second");
		} finally {
			// Configuring back with false stops file output, so third must not reach the file;
			// doing it in finally keeps later tests from writing there.
			Logger.configure("MonsterBuilder", false, false);
		}
		Logger.info("Net", "third");
		File[] logs = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.matches("SOLTADOR_\\d+\\.log"));
		assertEquals(1, logs.length);
		List<String> lines = Files.readAllLines(logs[0].toPath());
		assertEquals(2, lines.size());
		// Each line is digits, then level, tag and message joined by <->; the line itself is the
		// failure text.
		assertTrue(lines.get(0), lines.get(0).matches("\\d+ <-> Info <-> Net <-> first"));
		assertTrue(lines.get(1), lines.get(1).matches("\\d+ <-> Info <-> Utils <-> second"));
	}

	@Test
	public void webUtilsChecksNetworkAndLoadsTypefaces() {
		Context context = RuntimeEnvironment.getApplication();
		// Robolectric's default active network counts as available, while a disconnected Wi-Fi and
		// a missing active network both count as unavailable.
		assertTrue(WebUtils.isNetworkAvailable(context));
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(WebUtils.isNetworkAvailable(context));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(WebUtils.isNetworkAvailable(context));

		// A missing font falls back to Typeface.DEFAULT, while an existing asset yields a distinct
		// typeface.
		assertEquals(Typeface.DEFAULT, WebUtils.loadTypeface("fonts/Missing.ttf"));
		Typeface font = WebUtils.loadTypeface("fonts/DoctorSoosBold.ttf");
		assertTrue(font != null);
		assertNotEquals(Typeface.DEFAULT, font);
	}
}
