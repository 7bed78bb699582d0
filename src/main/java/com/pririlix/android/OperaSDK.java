/*
 * Builds the ad request URL that the banner and interstitial adapters share. It combines the
 * caller's sig and size with device data: the hashed device id, the IPv4 address, the WebView user
 * agent, and the advertising id with a do-not-track value from ClientMetadata.
 */
package com.pririlix.android;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mopub.common.ClientMetadata;
import com.mopub.common.util.DeviceUtils;

import java.net.SocketException;

public class OperaSDK {

    public static final String VERSION = "0.6d";

    /**
     * Public static cache, shared by every caller; it is filled on the first call that finds it
     * empty and reused after that.
     */
    public static String sUserAgent;

    public static String buildRequestUrl(Context context, String sig, int width, int height) {
        String userId = DeviceUtils.getHashedUdid(context);
        String userIp = null;

        // A SocketException is swallowed, and userIp then stays null.
        try {
            userIp = DeviceUtils.getIpAddress(DeviceUtils.IP.IPv4);
        } catch (SocketException ignore) {
        }

        if (TextUtils.isEmpty(sUserAgent)) {
            WebView webView = new WebView(context);
            WebSettings webSettings = webView.getSettings();
            sUserAgent = webSettings.getUserAgentString();
        }

        String googleAdId = null;
        // 1 is the default when advertising info is unavailable; when the info is set, a
        // do-not-track flag maps to 1 and no flag maps to 0.
        int dnt = 1;
        ClientMetadata clientMetadata = ClientMetadata.getInstance(context);

        if (null != clientMetadata && clientMetadata.isAdvertisingInfoSet()) {
            googleAdId = clientMetadata.getAdvertisingId();
            dnt = clientMetadata.isDoNotTrackSet() ? 1 : 0;
        }

        // Uri.Builder percent-encodes each query value, so the raw user agent is passed as is.
        // Size is sent as decimal text, so width 320 and height 50 give w=320 and h=50.
        return new Uri.Builder()
                .scheme("https")
                .authority("ads.example")
                .appendPath("mobile_ad_api_indirect.php")
                .appendQueryParameter("sig", sig)
                .appendQueryParameter("type", "app")
                .appendQueryParameter("request_from", "indirect")
                .appendQueryParameter("user_agent", sUserAgent)
                .appendQueryParameter("user_id", userId)
                .appendQueryParameter("user_ip", userIp)
                .appendQueryParameter("w", Integer.toString(width))
                .appendQueryParameter("h", Integer.toString(height))
                .appendQueryParameter("response_format", "native")
                .appendQueryParameter("google_ad_id", googleAdId)
                .appendQueryParameter("dnt", Integer.toString(dnt)).build().toString();
    }
}
