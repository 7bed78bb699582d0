// Stand-in for MoPub's device metadata: the advertising info is unset until setAdvertisingInfo
// gives an advertising id.
package com.mopub.common;

import android.content.Context;

public class ClientMetadata {

    private static final ClientMetadata INSTANCE = new ClientMetadata();

    private String advertisingId;
    private boolean doNotTrack;

    public static ClientMetadata getInstance(Context context) {
        return INSTANCE;
    }

    public void setAdvertisingInfo(String advertisingId, boolean doNotTrack) {
        this.advertisingId = advertisingId;
        this.doNotTrack = doNotTrack;
    }

    public boolean isAdvertisingInfoSet() {
        return advertisingId != null;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public boolean isDoNotTrackSet() {
        return doNotTrack;
    }
}
