// Stand-in for MoPub's per-ad configuration, passed along in intents.
package com.mopub.mobileads;

import java.io.Serializable;

/**
 * Carries no settings here, unlike MoPub's, which holds the ad's details.
 */
public class AdConfiguration implements Serializable {
}
