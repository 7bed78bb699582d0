/*
 * Keeps the application context and starts the analytics tracker with the app's name, version,
 * platform and flags; updateEmail then writes the email into private shared preferences under the
 * promo name, so init must run first or appContext is still null.
 */
package com.soltador.promo;

import android.content.Context;

import com.soltador.analytics.GoogleAnalyticsTracker;
import com.soltador.common.Platform;

/**
 * Entry point of the promo library: starts analytics and keeps the subscriber's email.
 */
public class PromoSdk {

    private static final String PREFS_NAME = "com.soltador.promo";
    private static Context appContext;

    public static void init(Context context, String appName, String appVersion, Platform platform,
                            boolean test, boolean debug, boolean writeToFile) {
        appContext = context.getApplicationContext();
        GoogleAnalyticsTracker.init(context, appName, appVersion, platform, test, debug, writeToFile);
    }

    public static void updateEmail(String email) {
        appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString("email", email).apply();
    }
}
