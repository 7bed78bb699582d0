/*
 * Holds static app and device facts that analytics code reads. init fills the name, version,
 * platform, device code and phone/tablet flag, and it must run before buildPath or getTabletCode,
 * which read those fields. The screen size is measured once and cached, so every later
 * isSmallScreen call returns the first answer.
 */
package com.soltador.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.soltador.common.Platform;

public class AppInfo {

	public static String appName = null;
	public static String appVersion = null;
	public static String deviceCode = null;
	private static boolean smallScreen = false;
	private static boolean smallScreenChecked = false;
	public static boolean smartPhone = false;
	public static Platform platform = Platform.GOOGLE_PLAY;

	/**
	 * The passed version serves only as a fallback, because getAppVersion replaces it with "v"
	 * plus the package versionName when that lookup succeeds. An exception is rethrown as an Error
	 * with the same message. The finally block throws NullPointerException if the name, version or
	 * device code is null or empty.
	 */
	protected static void init(Context context, String name, String version, Platform androidPlatform) {
		try {
			appName = name;
			appVersion = version;
			platform = androidPlatform;
			// getDeviceCode runs isSmallScreen first, so the later smartPhone assignment reuses
			// the cached measurement.
			deviceCode = getDeviceCode(context, androidPlatform);
			appVersion = getAppVersion(context);
			smartPhone = isSmallScreen(context);
		} catch (Exception e) {
			throw new Error(e.getMessage());
		}finally{
			if(TextUtils.isEmpty(appName)||TextUtils.isEmpty(appVersion)||TextUtils.isEmpty(deviceCode)){
				throw new NullPointerException("One or more feilds are either null or empty!");
			}
		}
	}

	/**
	 * Joins four parts with "/". For example, app "Game", platform "anmob", page "Home" and
	 * version "v1.2" give "Game/anmob/Home/v1.2"; a null field appears as the text "null".
	 */
	public static String buildPath(String platform, String pageName) {
		return new StringBuilder().append(appName).append("/").append(platform)
				.append("/").append(pageName).append("/").append(appVersion)
				.toString();
	}

	/**
	 * Starts from the current appVersion field, so a failed package lookup or an empty result
	 * falls back to it.
	 */
	protected static String getAppVersion(Context context) {
		String retval = appVersion; 
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			retval = "v" + pInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(TextUtils.isEmpty(retval)){
				retval = appVersion;
			}
		}
		return retval;
	}

	/**
	 * Picks a code from screen size first, then checks in this order: the OTHERS platform, a
	 * manufacturer equal to BlackBerry's platform name, and a manufacturer equal to the given
	 * platform's name or the AMAZON platform. For example, a small screen on a non-AMAZON platform
	 * whose name differs from Build.MANUFACTURER gets "anmob". The manufacturer comparison is
	 * case-sensitive.
	 */
	protected static String getDeviceCode(Context context, Platform platform) {
		String deviceCode;
		String platformName = platform.getName();
		if (isSmallScreen(context)) 
			if(platform==Platform.OTHERS)
				deviceCode = "ormob";
			else
				if (Build.MANUFACTURER.equals(Platform.BLACKBERRY.getName()))
					deviceCode = "bb10"; // Blackberry 10 Devices
				else
					deviceCode = Build.MANUFACTURER.equals(platformName) || platform==Platform.AMAZON?"ammob":"anmob"; //amazon or android mobile
		else
			if (platform == Platform.OTHERS)
				deviceCode = "ortab";
			else
				if (Build.MANUFACTURER.equals(Platform.BLACKBERRY.getName()))
					deviceCode = "pb"; //Blackberry Tablet
				else
					deviceCode = Build.MANUFACTURER.equals(platformName) || platform == Platform.AMAZON?"amtab":"antab"; //Amazon or android tablet

		return deviceCode;
	}

	/**
	 * Unlike getDeviceCode, this reads the smartPhone flag set by init instead of measuring,
	 * checks SAMSUNG first and matches the manufacturer case-insensitively. On a large screen that
	 * match yields "kf" before AMAZON is considered.
	 */
	public static String getTabletCode(Platform platform) {
		String tabletCode;
		String platformName = platform.getName();

		if (smartPhone)
			if (platform == Platform.SAMSUNG)
				tabletCode = "ss";
			else
				if (Build.MANUFACTURER.equals(Platform.BLACKBERRY.getName()))
					tabletCode = "bb10"; // Blackberry 10 Devices
				else
					tabletCode = Build.MANUFACTURER.equalsIgnoreCase(platformName) || platform==Platform.AMAZON ?"ammob":"anmob"; //amazon or android mobile
		else
			if (platform == Platform.SAMSUNG)
				tabletCode = "ss";
			else
				if (Build.MANUFACTURER.equals(Platform.BLACKBERRY.getName()))
					tabletCode = "pb"; //Blackberry Tablet
				else
					tabletCode = Build.MANUFACTURER.equalsIgnoreCase(platformName)? "kf": platform==Platform.AMAZON?"amtab":"antab"; //Amazon or android tablet

		return tabletCode;
	}

	/**
	 * For example, 1080x1920 px at density 3.0 gives a shorter side of 360 dp, which is under 450,
	 * so the screen is small; 1600x2560 px at 2.0 gives 800 dp, which is not. The cast truncates,
	 * and once cached, the result ignores the context passed on later calls.
	 */
	protected static boolean isSmallScreen(Context context) {
		DisplayMetrics metrics;
		if (!smallScreenChecked) {
			metrics = context.getResources().getDisplayMetrics();
			int width = metrics.widthPixels;
			int height = metrics.heightPixels;
			// Calculating Screen Size: shorter side in dp
			if (width < height){
				width = (int)(width / metrics.density);
			}else{ //height<=width
				width = (int)(height / metrics.density);
			}
			if (width < 450) {
				smallScreen = true;
			} else {
				smallScreen = false;
			}
			smallScreenChecked = true;
		}
		return smallScreen;
	}
}
