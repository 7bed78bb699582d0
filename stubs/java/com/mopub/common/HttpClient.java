// Stand-in for MoPub's HTTP helpers: builds ad requests and fires tracking GETs.
package com.mopub.common;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.methods.HttpGet;

public class HttpClient {

    public static HttpGet initializeHttpGet(String url, Context context) {
        Log.d("HttpClient", "initializeHttpGet " + url);
        HttpGet httpGet = new HttpGet(url);
        // Uses the http.agent system property as the User-Agent and sends none when it is unset,
        // where MoPub sends the WebView's user agent string.
        String userAgent = System.getProperty("http.agent");
        if (userAgent != null) {
            httpGet.addHeader("User-Agent", userAgent);
        }
        return httpGet;
    }

    public static void makeTrackingHttpRequest(final String url, Context context) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                Log.d("HttpClient", "tracking " + url + " -> " + connection.getResponseCode());
                connection.disconnect();
            } catch (IOException e) {
                Log.d("HttpClient", "tracking " + url + " failed", e);
            }
        }).start();
    }
}
