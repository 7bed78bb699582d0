// Stand-in for MoPub's ad error codes.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    /**
     * Only four of MoPub's error codes; its enum has many more.
     */
    NO_FILL, SERVER_ERROR, ADAPTER_CONFIGURATION_ERROR, VIDEO_CACHE_ERROR
}
