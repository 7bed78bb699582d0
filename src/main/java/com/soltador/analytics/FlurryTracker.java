package com.soltador.analytics;

import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryTracker {

	private static final String TAG = FlurryTracker.class.getSimpleName();

	private static Context context = null;
	private static boolean initialized = false;
	private static boolean debugEnabled = false;

	/**
	 * In pre-production the fixed placeholder key is used in place of the passed key, and debug
	 * logging is enabled.
	 */
	public static void init(Context context, String flurryApiKey, boolean preProduction){
		FlurryAgent.init(context, preProduction?"YOUR_FLURRY_TEST_API_KEY":flurryApiKey);
		FlurryAgent.onStartSession(context, preProduction?"YOUR_FLURRY_TEST_API_KEY":flurryApiKey);
		FlurryTracker.context = context;
		initialized = true;
		debugEnabled = preProduction;
	}

	/**
	 * Ends the session on the context stored by init; the argument is ignored. Exceptions are
	 * swallowed.
	 */
	public static void endSession(Context context){
		try{
			FlurryAgent.onEndSession(FlurryTracker.context);
		}catch(Exception ex){
		}
	}

	/**
	 * Method to log an event using flurry tracking
	 * 
	 * @param eventName
	 *            Name of the event to log
	 */
	public static void logEvent(String eventName) {
		// Calling this before init throws an Error rather than dropping the event.
		if(!initialized){
			logError("Class not initialized!!!");
			throw new Error("First call init method");
		}
		logInfo(eventName);

		try {
			FlurryAgent.logEvent(eventName);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Method to log an event with one parameter using flurry tracking
	 * 
	 * @param eventName
	 *            Name of the event to log
	 * @param paramName
	 *            Parameter name to attach
	 * @param paramValue
	 *            Parameter value to paramName attach
	 */
	public static void logEventWithParam(String eventName, String paramName, String paramValue) {
		if(!initialized){
			logError("Class not initialized!!!");
			throw new Error("First call init method");
		}
		logInfo(eventName);

		try {
			Map<String, String> contentViewParam = new HashMap<String, String>();
			contentViewParam.put(paramName, paramValue);
			FlurryAgent.logEvent(eventName, contentViewParam);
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
}
