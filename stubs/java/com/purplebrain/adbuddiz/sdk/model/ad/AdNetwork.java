// Stand-in for AdBuddiz's ad networks, each saying whether it counts an impression on request.
package com.purplebrain.adbuddiz.sdk.model.ad;

public enum AdNetwork {
    ADBUDDIZ(false), ADBUDDIZ_VIDEO(true), MEDIATION(false);

    public final boolean countOnRequest;

    AdNetwork(boolean countOnRequest) {
        this.countOnRequest = countOnRequest;
    }
}
