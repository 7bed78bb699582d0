// Stand-in for MoPub's disk cache: only makes its folder.
package com.mopub.common;

import android.content.Context;

import java.io.File;

public class CacheService {

    public static boolean initializeDiskCache(Context context) {
        File folder = new File(context.getCacheDir(), "mopub-cache");
        folder.mkdirs();
        return folder.exists();
    }
}
