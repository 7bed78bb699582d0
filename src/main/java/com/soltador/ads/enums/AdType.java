package com.soltador.ads.enums;

import android.content.Context;

import com.soltador.ads.mopub.DeviceType;

/**
 * Ad sizes: SMALL is the phone banner, MEDIUM the small-tablet banner, LARGE the large-tablet
 * banner.
 */
public enum AdType {
	SMALL, MEDIUM, LARGE, INTERSTITIAL;

	/**
	 * The banner size for the device; every platform, online or offline, has all three sizes.
	 */
	public static AdType getAdType(Context context, boolean online, Platform platform) {
		// The online and platform arguments play no part: the size rests on the device alone.
		if (DeviceType.isLargeTablet(context)) {
			return LARGE;
		}
		return DeviceType.isSmallTablet(context) ? MEDIUM : SMALL;
	}
}
