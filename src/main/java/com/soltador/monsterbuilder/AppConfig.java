/*
 * Build-time switches for the target store and the test and beta modes, plus a runtime ads-off
 * flag. Its helpers map the store to the platform and the analytics key that are used.
 */
package com.soltador.monsterbuilder;

import com.soltador.common.Platform;

public class AppConfig {
	public static final Platform PLATFORM = Platform.GOOGLE_PLAY;
	public static final Boolean IS_TEST = false;
	public static final Boolean IS_BETA = false;
	
	public static Boolean adsDisabled = false;

	public static Platform getPlatform() {
		switch (PLATFORM) {
		case BLACKBERRY:
			// BlackBerry builds are reported as Amazon to every caller of getPlatform.
			return Platform.AMAZON;
		default:
			return PLATFORM;
		}
	}

	public static String getApiKey() {
		switch (PLATFORM) {
		case BLACKBERRY:
			return "YOUR_FLURRY_API_KEY_ALT";
		default:
			return "YOUR_FLURRY_API_KEY";
		}
	}
}
