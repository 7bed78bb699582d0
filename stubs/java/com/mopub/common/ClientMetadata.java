// Stand-in for MoPub's device metadata: the advertising info is never set here.
package com.mopub.common;

import android.content.Context;

public class ClientMetadata {

    private static final ClientMetadata INSTANCE = new ClientMetadata();

    public static ClientMetadata getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isAdvertisingInfoSet() {
        return false;
    }

    public String getAdvertisingId() {
        return null;
    }

    public boolean isDoNotTrackSet() {
        return false;
    }
}
