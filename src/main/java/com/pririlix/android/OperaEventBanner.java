/*
 * Acts as a banner adapter for the MoPub mediation SDK. loadBanner checks the width, height and
 * sig server extras and may wait for advertising info before it sends a GET request;
 * OperaSDK.buildRequestUrl builds that request's URL. The DownloadTask then calls onComplete,
 * which parses a JSON body holding a creative string and an optional array of impression URLs. A
 * non-empty creative is loaded into an MraidView and handed to the listener, and the impression
 * URLs are requested when that view reports ready while visible. loadBanner stores the context,
 * size, sig and listener in fields because the later asynchronous request and callbacks read them.
 */
package com.pririlix.android;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mopub.common.DownloadResponse;
import com.mopub.common.DownloadTask;
import com.mopub.common.GpsHelper;
import com.mopub.common.HttpClient;
import com.mopub.common.util.AsyncTasks;
import com.mopub.mobileads.AdConfiguration;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MraidView;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperaEventBanner extends CustomEventBanner implements DownloadTask.DownloadTaskListener {

    private static final String LOG_TAG = OperaEventBanner.class.getCanonicalName();

    private static final String AD_HEIGHT = "height";
    private static final String AD_WIDTH = "width";
    private static final String PUBLISHER_SIG = "sig";

    private AdConfiguration _adConfiguration;
    private Context _context;
    private CustomEventBannerListener _customEventBannerListener;
    private int _width;
    private int _height;
    private String _sig;

    private MraidView _mraidView;

    /**
     * Returns true only when width and height both parse as ints and a sig key is present. A
     * missing width or height gives null, and Integer.parseInt(null) throws NumberFormatException,
     * so that case also returns false. For example, width "320" with height "abc" fails at the
     * second parse. The sig value itself may be null or empty, because only the key's presence is
     * checked.
     */
    private boolean extrasAreValid(Map<String, String> serverExtras) {

        boolean ret = false;

        try {
            Integer.parseInt(serverExtras.get(AD_WIDTH));
            Integer.parseInt(serverExtras.get(AD_HEIGHT));
        } catch (NumberFormatException nfe) {
            return ret;
        }

        ret = serverExtras.containsKey(PUBLISHER_SIG);

        return ret;
    }

    @Override
    protected void loadBanner(Context context, CustomEventBannerListener customEventBannerListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {

        Log.d(LOG_TAG, "Opera Mediaworks SDK version = " + OperaSDK.VERSION);

        _context = context;

        // The second parse of width and height cannot throw here, because extrasAreValid has
        // already proved that both parse.
        if (extrasAreValid(serverExtras)) {
            _sig = serverExtras.get(PUBLISHER_SIG);
            _width = Integer.parseInt(serverExtras.get(AD_WIDTH));
            _height = Integer.parseInt(serverExtras.get(AD_HEIGHT));
            _customEventBannerListener = customEventBannerListener;
            // This is null when the key is absent; the value is later passed to the MraidView
            // constructor as it stands.
            _adConfiguration = (AdConfiguration) localExtras.get("Ad-Configuration");

            // When ad tracking is not limited, the request waits for the advertising info fetch to
            // finish, so buildRequestUrl can read the ad id and do-not-track state from
            // ClientMetadata. When tracking is limited, the request goes out without waiting.
            boolean limit = GpsHelper.isLimitAdTrackingEnabled(context);

            if (!limit) {
                GpsHelper.fetchAdvertisingInfoAsync(context, new GpsHelper.GpsHelperListener() {
                    @Override
                    public void onFetchAdInfoCompleted() {
                        executeBannerRequest();
                    }
                });
            } else {
                executeBannerRequest();
            }

        } else {
            customEventBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    /**
     * Builds the URL from the stored fields and runs the GET on the AsyncTasks executor. The task
     * reports to onComplete on this object, so loadBanner must have filled the fields first.
     */
    private void executeBannerRequest() {
        String url = OperaSDK.buildRequestUrl(_context, _sig, _width, _height);
        HttpGet httpGet = HttpClient.initializeHttpGet(url, _context);
        DownloadTask downloadTask = new DownloadTask(this);
        AsyncTasks.safeExecuteOnExecutor(downloadTask, httpGet);
    }

    /**
     * Only a view created by a successful onComplete is destroyed; before that the field is null
     * and nothing happens.
     */
    @Override
    protected void onInvalidate() {
        if (_mraidView != null) {
            _mraidView.destroy();
        }
    }

    @Override
    public void onComplete(String s, DownloadResponse downloadResponse) {
        // Only a non-null response with status 200 is parsed, and anything else reports
        // SERVER_ERROR. The body is decoded as UTF-8 JSON. "creative" is required: getString
        // throws JSONException when it is missing, and the catch below turns that into
        // SERVER_ERROR.
        if (null != downloadResponse && downloadResponse.getStatusCode() == 200) {

            try {
                String jsonString = new String(downloadResponse.getByteArray(), "UTF-8");
                JSONObject root = new JSONObject(jsonString);
                String creative = root.getString("creative");
                // optJSONArray returns null when "impression" is absent or is not an array, which
                // gives a zero-length array. For example, ["a","b"] gives two entries.
                JSONArray tmp = root.optJSONArray("impression");
                int impressionCount = tmp != null ? tmp.length() : 0;
                final String[] impressions = new String[impressionCount];

                for (int i = 0; i < impressionCount; i++) {
                    impressions[i] = tmp.getString(i);
                }

                // An empty creative means no ad, so it is reported as NO_FILL rather than as a
                // server error.
                if (TextUtils.isEmpty(creative)) {
                    if (null != _customEventBannerListener) {
                        _customEventBannerListener.onBannerFailed(MoPubErrorCode.NO_FILL);
                    }
                } else {
                    // The view is built and its listener attached before loadHtmlData, so onReady
                    // is handled. onBannerLoaded then passes the view to the listener.
                    _mraidView = new MraidView(_context, _adConfiguration);

                    _mraidView.setMraidListener(new MraidView.MraidListener() {

                        @Override
                        public void onReady(MraidView view) {
                            Log.d(LOG_TAG, "onReady(), viewable = " + view.getIsVisible());
                            // Impressions fire only if the view is visible at onReady, and each
                            // non-empty URL is requested once per onReady call.
                            if (view.getIsVisible()) {
                                if (null != impressions) {
                                    for (String impression : impressions) {
                                        if (!TextUtils.isEmpty(impression)) {
                                            HttpClient.makeTrackingHttpRequest(impression, _context);
                                        }
                                    }
                                } else {
                                    Log.e(LOG_TAG, "NO IMPRESSION URL!");
                                }
                            }
                        }

                        @Override
                        public void onFailure(MraidView view) {
                            Log.d(LOG_TAG, "onFailure(), viewable = " + view.getIsVisible());
                        }

                        @Override
                        public void onExpand(MraidView view) {
                            Log.d(LOG_TAG, "onExpand(), viewable = " + view.getIsVisible());
                        }

                        @Override
                        public void onOpen(MraidView view) {
                            Log.d(LOG_TAG, "onOpen(), viewable = " + view.getIsVisible());
                        }

                        @Override
                        public void onClose(MraidView view, MraidView.ViewState newViewState) {
                            Log.d(LOG_TAG, "onClose(), viewable = " + view.getIsVisible() + ", viewState = " + newViewState);
                        }
                    });

                    _mraidView.loadHtmlData(creative);
                    _customEventBannerListener.onBannerLoaded(_mraidView);
                }
            } catch (UnsupportedEncodingException e) {
                _customEventBannerListener.onBannerFailed(MoPubErrorCode.SERVER_ERROR);
            } catch (JSONException e) {
                Log.e(LOG_TAG, "json error", e);
                _customEventBannerListener.onBannerFailed(MoPubErrorCode.SERVER_ERROR);
            }
        } else {
            _customEventBannerListener.onBannerFailed(MoPubErrorCode.SERVER_ERROR);
        }
    }
}
