// Stand-in for Amazon Mobile Ads' ad type.
package com.amazon.device.ads;

public interface Ad {
}
