package com.soltador.analytics;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.soltador.common.Platform;
import com.soltador.common.utils.Logger;
import com.soltador.lib.R;

/**
 * Class to send event and pages to GA tracker
 * 
 *
 */
public class GoogleAnalyticsTracker {

	private static final String TAG = GoogleAnalyticsTracker.class.getSimpleName();
	private static Tracker tracker;

	private static Context appContext = null;
	private static boolean initialized = false, debugEnabled = false;


	/**
	 * It's doing 3 things
	 * <ul>
	 * <li>Initialize and start Logger</li>
	 * <li>Initialize and start GoogleAnalyticsTracker</li>
	 * <li>Assign application properties </li>
	 * </ul>
	 * 
	 * @param context application context
	 * @param appName name of application 
	 * @param platform Platform on which the app is running
	 * @param bTestEnvironment Flag to indicate whether the class called in test environment or not
	 * @param bEnableDebug Flag to enable/disable logging
	 * @param bWriteToFile Flag to have the logger write logs to a file
	 */
	public static void init(Context context,String appName, String appVersion, Platform platform,boolean bTestEnvironment,boolean bEnableDebug, boolean bWriteToFile) {
		initTracker(context,appName, appVersion, platform, bTestEnvironment);
		Logger.configure(appName, bEnableDebug, bWriteToFile);
	}

	/**
	 * Initialize GA tracker, with app name, version and platform
	 * 
	 * @param context
	 * @param appName
	 * @param appVersion
	 * @param platform
	 * @param bUseTestID Flag, to use test tracking id
	 * 
	 * @see #getContext()
	 */
	public static void initTracker(Context context,String appName, String appVersion, Platform platform,boolean bUseTestID) {

		// The context must be set before getContext() is used below to resolve the tracking id.
		appContext = context;
		// Can throw an Error or an NPE, in which case the tracker is never created and initialized
		// stays false.
		AppInfo.init(context,appName, appVersion, platform);
		// The test-ID flag also turns on this class's console logging.
		debugEnabled = bUseTestID;

		String trackingId = bUseTestID?getContext().getResources().getString(R.string.ga_test_id): getContext().getResources().getString(R.string.ga_live_id);


		// Creating the Tracker
		GoogleAnalytics mGaInstance = GoogleAnalytics.getInstance(appContext);
		if(bUseTestID)
			mGaInstance.getLogger().setLogLevel(com.google.android.gms.analytics.Logger.LogLevel.VERBOSE);
		tracker = mGaInstance.newTracker(trackingId);
		initialized = true;
		String sInfo = new StringBuilder()
		.append("\n************************************************************")
		.append("\n** Application Name          : ").append(AppInfo.appName)
		.append("\n** Application Version       : ").append(AppInfo.appVersion)
		.append("\n** Device code for Analytics : ").append(AppInfo.deviceCode)
		.append("\n** Device Type               : ").append(AppInfo.smartPhone?"Smart Phone":"Tablet")
		.append("\n************************************************************")
		.toString();
		logInfo(sInfo);
	}
	
	/**
	 * Method to log event to GA
	 * 
	 * @param event
	 */
	public static void logEvent(String event) {		
		// Events are sent as screen views named after the event, not as GA event hits.
		sendHit(event);
	}

	/**
	 * Method to log screen view using GA
	 * 
	 * @param screen name of the screen for the event
	 * 
	 * @see AppInfo#deviceCode
	 * @see AppInfo#buildPath(String, String)
	 */
	public static void logPage(String screen){
		// The path looks like appName/deviceCode/screen/appVersion.
		sendHit(AppInfo.buildPath(AppInfo.deviceCode, screen));
	}

	/**
	 * Method to send hit to GA
	 * 
	 * @param hit
	 */
	private static void sendHit(String hit) {		
		if(!initialized){
			logError("Class not initialized!!!");
			// Calling this before init throws an Error; a null tracker after init is skipped
			// silently.
			throw new Error("First call init() method.");
		}
		
		logInfo(hit);

		// Sending the hit
		try {
			if(tracker != null){
				tracker.setScreenName(hit);
				tracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	
	private static void logError(String message) {
		if (debugEnabled)
			Log.e(TAG, " =>>>>> " + message);
	}

	private static void logInfo(String message) {
		if (debugEnabled)
			Log.i(TAG, " =>>>>> " + message);
	}


	public static Context getContext() {
		return appContext;
	}	
}
