// Stand-in for MoPub's Google Play services helper: no advertising info, reported as fetched at once.
package com.mopub.common;

import android.content.Context;

public class GpsHelper {

    public interface GpsHelperListener {
        void onFetchAdInfoCompleted();
    }

    public static boolean isLimitAdTrackingEnabled(Context context) {
        return false;
    }

    public static void fetchAdvertisingInfoAsync(Context context, GpsHelperListener listener) {
        listener.onFetchAdInfoCompleted();
    }
}
