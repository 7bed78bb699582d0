// Stand-in for MoPub's prepared VAST video: holds the VAST text.
package com.mopub.mobileads.util.vast;

import java.io.Serializable;

public class VastVideoConfiguration implements Serializable {

    final String vastXml;

    VastVideoConfiguration(String vastXml) {
        this.vastXml = vastXml;
    }
}
