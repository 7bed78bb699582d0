/*
 * Android helpers that check for a connected network, load a font from the app's assets with a
 * default fallback, and fetch a URL's body as a string with fixed timeouts.
 */
package com.soltador.common.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import com.soltador.analytics.GoogleAnalyticsTracker;

public class WebUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, and that maps to false.
		return (networkInfo != null && networkInfo.isConnected());
	}

	public static Typeface loadTypeface(String path) {
		Typeface face;
		try {
			// Assets come from the context held by GoogleAnalyticsTracker. Any failure, including
			// a null context, falls back to Typeface.DEFAULT.
			face = Typeface.createFromAsset(
					GoogleAnalyticsTracker.getContext().getAssets(), path);
		} catch (Exception e) {
			e.printStackTrace();
			face = Typeface.DEFAULT;
		}
		return face;
	}

	public static String downloadText(String urlStr) {
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// The connect step gives up after 5 s and each read after 30 s. A timeout throws an
			// IOException, so the method returns null.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			InputStream inputStream = conn.getInputStream();

			BufferedReader reader = new BufferedReader(
					new InputStreamReader(inputStream));
			StringBuilder builder = new StringBuilder();

			String data = null;
			// readLine strips line breaks, so the lines are joined with no separator: a body of
			// "a\nb" comes back as "ab".
			while ((data = reader.readLine()) != null) {
				builder.append(data);
			}
			reader.close();

			return builder.toString();
		} catch (IOException e) {
			Logger.info("CrossPromo", "Exception:\n" + e.getMessage());
		}
		return null;
	}

}
