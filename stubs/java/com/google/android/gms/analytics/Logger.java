// Stand-in for Google Analytics' logger settings.
package com.google.android.gms.analytics;

import android.util.Log;

public class Logger {

    public interface LogLevel {
        int VERBOSE = 0;
    }

    public void setLogLevel(int level) {
        Log.d("Logger", "setLogLevel " + level);
    }
}
