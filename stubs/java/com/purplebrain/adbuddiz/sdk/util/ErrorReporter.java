// Stand-in for AdBuddiz's error reporter: logs the error instead of sending it.
package com.purplebrain.adbuddiz.sdk.util;

import android.util.Log;

public class ErrorReporter {

    public static void report(String where, String details, Throwable throwable) {
        Log.e("ErrorReporter", where + " " + details, throwable);
    }
}
