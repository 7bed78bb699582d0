// Stand-in for MoPub's location lookup: the newest last-known location of any provider.
package com.mopub.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

public class LocationService {

    /**
     * Precision is only logged, and TRUNCATED returns the exact location, whereas MoPub rounds the
     * coordinates to that many decimal digits.
     */
    public static Location getLastKnownLocation(Context context, int precision, MoPub.LocationAwareness awareness) {
        Log.d("LocationService", "getLastKnownLocation " + precision + " " + awareness);
        if (awareness == MoPub.LocationAwareness.DISABLED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }
}
