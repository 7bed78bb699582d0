// Stand-in for Amazon Mobile Ads' registration: only logs the settings.
package com.amazon.device.ads;

import android.util.Log;

public class AdRegistration {

    public static void setAppKey(String appKey) {
        Log.d("AdRegistration", "setAppKey " + appKey);
    }

    public static void enableLogging(boolean enable) {
        Log.d("AdRegistration", "enableLogging " + enable);
    }

    public static void enableTesting(boolean enable) {
        Log.d("AdRegistration", "enableTesting " + enable);
    }
}
