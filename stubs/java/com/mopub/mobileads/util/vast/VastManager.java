// Stand-in for MoPub's VAST manager: wraps the VAST text as is, without fetching or caching video.
package com.mopub.mobileads.util.vast;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class VastManager {

    public interface VastManagerListener {
        void onVastVideoConfigurationPrepared(VastVideoConfiguration vastVideoConfiguration);
    }

    public VastManager(Context context) {
    }

    public void prepareVastVideoConfiguration(String vastXml, VastManagerListener listener) {
        Log.d("VastManager", "prepareVastVideoConfiguration " + vastXml);
        // No parsing or download; any non-empty text counts as prepared.
        listener.onVastVideoConfigurationPrepared(TextUtils.isEmpty(vastXml) ? null : new VastVideoConfiguration(vastXml));
    }
}
