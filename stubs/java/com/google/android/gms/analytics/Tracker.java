// Stand-in for a Google Analytics tracker: logs the hits instead of sending them.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.d("Tracker", "send " + screenName + " " + hit);
    }
}
