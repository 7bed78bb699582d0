package com.soltador.ads.mopub;

import android.content.Context;

import com.soltador.ads.R;

public class DeviceType {

  /**
   * @return If the app is running on a small tablet.
   */
  public static boolean isSmallTablet(final Context context) {
    return context.getResources().getBoolean(R.bool.isLTablet);
  }

  /**
   * @return If the app is running on a large tablet.
   */
  public static boolean isLargeTablet(final Context context) {
    return context.getResources().getBoolean(R.bool.isXLTablet);

  }

  /**
   * @return If the app is running on a device that is neither a small nor
   * a large tablet.
   */
  public static boolean isMobile(final Context context) {
    // A device counts as mobile only when both resource flags are false, so it picks the phone ad
    // keys.
    return !isSmallTablet(context) && !isLargeTablet(context);
  }

}
