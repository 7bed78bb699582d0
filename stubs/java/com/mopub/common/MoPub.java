// Stand-in for MoPub's settings class: only its location setting enum.
package com.mopub.common;

public class MoPub {

    public enum LocationAwareness {
        NORMAL, TRUNCATED, DISABLED
    }
}
