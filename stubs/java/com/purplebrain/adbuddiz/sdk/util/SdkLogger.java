// Stand-in for AdBuddiz's logger.
package com.purplebrain.adbuddiz.sdk.util;

import android.util.Log;

public class SdkLogger {

    public static void error(String message, Throwable throwable) {
        Log.e("SdkLogger", message, throwable);
    }
}
