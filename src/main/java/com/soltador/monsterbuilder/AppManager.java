/*
 * Application entry point that starts crash reporting, then the promo SDK and Flurry analytics,
 * using the app name, version, store and test flag from AppConfig. It then records itself in a
 * static field.
 */
package com.soltador.monsterbuilder;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.soltador.analytics.FlurryTracker;
import com.soltador.promo.PromoSdk;

import io.fabric.sdk.android.Fabric;

public class AppManager extends Application {

	public static final String TAG = AppManager.class.getSimpleName();

	private static AppManager instance;

	@Override
	public void onCreate() {
		super.onCreate();
		Fabric.with(this, new Crashlytics());
		// A failure in either SDK setup is swallowed so startup continues; if promo setup throws,
		// Flurry is not initialised.
		try {
			PromoSdk.init(getApplicationContext(), "MonsterBuilder", "v1.1.0",
					AppConfig.PLATFORM, AppConfig.IS_TEST.booleanValue(), false, false);
			FlurryTracker.init(this, AppConfig.getApiKey(), AppConfig.IS_TEST.booleanValue());
		} catch (Exception ex) {

		}
		instance = this;
	}
}
