// Stand-in for the Flurry analytics agent: only logs what it is given.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {

    public static void init(Context context, String apiKey) {
        Log.d("FlurryAgent", "init " + apiKey);
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.d("FlurryAgent", "onStartSession " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.d("FlurryAgent", "onEndSession");
    }

    public static void logEvent(String eventName) {
        Log.d("FlurryAgent", "logEvent " + eventName);
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        Log.d("FlurryAgent", "logEvent " + eventName + " " + parameters);
    }
}
