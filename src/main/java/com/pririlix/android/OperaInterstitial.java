/*
 * Acts as an interstitial adapter for the MoPub mediation SDK: it loads at request time and
 * displays later. loadInterstitial checks the width, height and sig extras and may wait for
 * advertising info. executeInterstitialRequest then registers a local broadcast receiver and sends
 * the GET request built by OperaSDK.buildRequestUrl. onComplete stores the creative, the
 * impression URLs and the vast flag in fields and reports the ad as loaded. showInterstitial later
 * reads those fields to start either a VAST video, through VastManager, or an MraidActivity. The
 * receiver turns show, click and dismiss broadcasts into listener calls, and onInvalidate
 * unregisters it.
 */
package com.pririlix.android;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.mopub.common.CacheService;
import com.mopub.common.DownloadResponse;
import com.mopub.common.DownloadTask;
import com.mopub.common.GpsHelper;
import com.mopub.common.HttpClient;
import com.mopub.common.util.AsyncTasks;
import com.mopub.mobileads.AdConfiguration;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MraidActivity;
import com.mopub.mobileads.MraidVideoPlayerActivity;
import com.mopub.mobileads.util.vast.VastManager;
import com.mopub.mobileads.util.vast.VastVideoConfiguration;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperaInterstitial extends CustomEventInterstitial implements DownloadTask.DownloadTaskListener, VastManager.VastManagerListener {

    private static final String LOG_TAG = OperaInterstitial.class.getCanonicalName();

    private static final String AD_HEIGHT = "height";
    private static final String AD_WIDTH = "width";
    private static final String PUBLISHER_SIG = "sig";

    private Context _context;
    private CustomEventInterstitialListener _customEventInterstitialListener;
    private int _width;
    private int _height;
    private String _sig;

    private AdConfiguration _adConfiguration;

    /**
     * Set by onComplete and read by showInterstitial, so showing relies on an earlier successful
     * load.
     */
    private String _creative;
    /**
     * Holds the response's "vast" int. Only the value 1 selects the video path; any other value
     * shows the MRAID activity.
     */
    private int _vast;
    private String[] _impressions;

    // MRAID interstitial

    static final String VIDEO_CLASS_EXTRAS_KEY = "video_view_class_name";
    /**
     * Extra key under which createIntentVast stores the prepared VAST configuration.
     */
    static final String VAST_VIDEO_CONFIGURATION = "vast_video_configuration";

    private BroadcastReceiver _mraidReceiver;

    /**
     * The receiver in registerMraidReceiver filters on these three actions, so a broadcast with
     * any other action never reaches it.
     */
    static final String ACTION_INTERSTITIAL_SHOW = "com.mopub.action.interstitial.show";
    static final String ACTION_INTERSTITIAL_DISMISS = "com.mopub.action.interstitial.dismiss";
    static final String ACTION_INTERSTITIAL_CLICK = "com.mopub.action.interstitial.click";

    /**
     * True only when width and height parse as ints and a sig key exists, whatever its value. A
     * missing width or height yields null, and parsing null throws NumberFormatException, so it
     * returns false.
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
    protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        Log.d(LOG_TAG, "Opera Mediaworks SDK version = " + OperaSDK.VERSION);

        if (extrasAreValid(serverExtras)) {
            _sig = serverExtras.get(PUBLISHER_SIG);
            _width = Integer.parseInt(serverExtras.get(AD_WIDTH));
            _height = Integer.parseInt(serverExtras.get(AD_HEIGHT));
            _context = context;
            _adConfiguration = (AdConfiguration) localExtras.get("Ad-Configuration");
            _customEventInterstitialListener = customEventInterstitialListener;
            // Without limited tracking, the request waits for the advertising info fetch so the
            // URL can carry the ad id and do-not-track value; with limited tracking it is sent at
            // once.
            boolean limit = GpsHelper.isLimitAdTrackingEnabled(context);
            if (!limit) {
                GpsHelper.fetchAdvertisingInfoAsync(context, new GpsHelper.GpsHelperListener() {
                    @Override
                    public void onFetchAdInfoCompleted() {
                        executeInterstitialRequest();
                    }
                });
            } else {
                executeInterstitialRequest();
            }

        } else {
            customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    private void executeInterstitialRequest() {
        // The receiver is registered before the request goes out, so it is already listening by
        // the time the ad can be shown.
        registerMraidReceiver();
        String url = OperaSDK.buildRequestUrl(_context, _sig, _width, _height);
        HttpGet httpGet = HttpClient.initializeHttpGet(url, _context);
        DownloadTask downloadTask = new DownloadTask(this);
        AsyncTasks.safeExecuteOnExecutor(downloadTask, httpGet);
    }

    private void registerMraidReceiver() {
        final IntentFilter intentFilter = new IntentFilter();

        // Every broadcast is ignored while no listener is stored. A show broadcast both reports
        // the ad as shown and fires the impression URLs, so impressions count on display rather
        // than on load.
        _mraidReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (_customEventInterstitialListener == null) {
                    return;
                }

                String action = intent.getAction();

                if (ACTION_INTERSTITIAL_SHOW.equals(action)) {
                    _customEventInterstitialListener.onInterstitialShown();
                    reportImpression();
                } else if (ACTION_INTERSTITIAL_CLICK.equals(action)) {
                    _customEventInterstitialListener.onInterstitialClicked();
                } else if (ACTION_INTERSTITIAL_DISMISS.equals(action)) {
                    _customEventInterstitialListener.onInterstitialDismissed();
                }
            }
        };

        intentFilter.addAction(ACTION_INTERSTITIAL_CLICK);
        intentFilter.addAction(ACTION_INTERSTITIAL_DISMISS);
        intentFilter.addAction(ACTION_INTERSTITIAL_SHOW);
        // Registers with the local broadcast manager, so only in-app broadcasts reach it.
        LocalBroadcastManager.getInstance(_context).registerReceiver(_mraidReceiver, intentFilter);
    }

    private void unregisterMraidReceiver() {
        // Skips unregistering when registration never happened, for example when validation failed
        // before any request was sent.
        if (_mraidReceiver != null && _context != null) {
            LocalBroadcastManager.getInstance(_context).unregisterReceiver(_mraidReceiver);
        }
    }

    @Override
    protected void showInterstitial() {
        // Decides at show time from the flag that onComplete stored. The value 1 prepares a VAST
        // configuration from the creative, and the result arrives asynchronously in
        // onVastVideoConfigurationPrepared. Any other value shows the creative as MRAID HTML.
        boolean vast = _vast == 1;

        Log.d(LOG_TAG, "vast = " + vast);

        if (vast) {
            // VAST preparation needs the disk cache; if the cache cannot be initialized, the show
            // fails with VIDEO_CACHE_ERROR.
            if (CacheService.initializeDiskCache(this._context)) {
                new VastManager(_context).prepareVastVideoConfiguration(_creative, this);
            } else {
                Log.e(LOG_TAG, "VAST: FAILED TO INITIALIZE DISK CACHE");
                this._customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.VIDEO_CACHE_ERROR);
            }
        } else {
            MraidActivity.start(_context, _creative, _adConfiguration);
        }
    }

    static Intent createIntentVast(Context context, VastVideoConfiguration vastVideoConfiguration, AdConfiguration adConfiguration) {
        Intent intentVideo = new Intent(context, MraidVideoPlayerActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an Activity,
        // such as the one stored by loadInterstitial.
        intentVideo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentVideo.putExtra(VIDEO_CLASS_EXTRAS_KEY, "vast");
        intentVideo.putExtra(VAST_VIDEO_CONFIGURATION, vastVideoConfiguration);
        intentVideo.putExtra("Ad-Configuration", adConfiguration);
        return intentVideo;
    }

    @Override
    protected void onInvalidate() {
        unregisterMraidReceiver();
    }

    /**
     * Requests each non-empty impression URL. _impressions stays null until onComplete reaches the
     * point where it builds the array.
     */
    private void reportImpression() {
        if (null != _impressions) {
            for (String _impression : _impressions) {
                if (!TextUtils.isEmpty(_impression)) {
                    HttpClient.makeTrackingHttpRequest(_impression, _context);
                }
            }
        } else {
            Log.e(LOG_TAG, "NO IMPRESSION URL!");
        }
    }

    @Override
    public void onVastVideoConfigurationPrepared(VastVideoConfiguration vastVideoConfiguration) {
        // A null configuration means preparation failed and is reported as VIDEO_CACHE_ERROR. An
        // activity missing from the manifest raises ActivityNotFoundException, which is reported
        // as a configuration error.
        if (vastVideoConfiguration != null) {
            try {
                Intent i = createIntentVast(_context, vastVideoConfiguration, _adConfiguration);
                _context.startActivity(i);
            } catch (ActivityNotFoundException e) {
                Log.d(LOG_TAG, "MraidActivity.class not found. Did you declare MraidActivity in your manifest?");
                this._customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            }
        } else {
            this._customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.VIDEO_CACHE_ERROR);

            Log.e(LOG_TAG, "FAILED TO PROCESS VAST CONFIGURATION");
        }
    }

    @Override
    public void onComplete(String s, DownloadResponse downloadResponse) {
        // Parses the same JSON shape as the banner, plus a required int "vast". getInt throws
        // JSONException when "vast" is missing or not convertible, so the load fails even though
        // the creative and impressions were already stored. An empty creative is still reported as
        // loaded.
        if (null != downloadResponse && downloadResponse.getStatusCode() == 200) {

            try {
                String jsonString = new String(downloadResponse.getByteArray(), "UTF-8");
                JSONObject root = new JSONObject(jsonString);
                this._creative = root.getString("creative");

                JSONArray tmp = root.optJSONArray("impression");
                int impressionCount = tmp != null ? tmp.length() : 0;
                // An absent or non-array "impression" gives a zero-length array rather than null.
                this._impressions = new String[impressionCount];

                for (int i = 0; i < impressionCount; i++) {
                    this._impressions[i] = tmp.getString(i);
                }

                this._vast = root.getInt("vast");
                this._customEventInterstitialListener.onInterstitialLoaded();
            } catch (JSONException e) {
                this._customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.SERVER_ERROR);
                Log.e(LOG_TAG, "json error", e);
            } catch (UnsupportedEncodingException e) {
                this._customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.SERVER_ERROR);
                Log.e(LOG_TAG, "string encoding error", e);
            }
        } else {
            if (null != _customEventInterstitialListener) {
                this._customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.SERVER_ERROR);
            }
        }
    }
}
