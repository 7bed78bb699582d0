// Stand-in for Amazon Mobile Ads' properties of a loaded ad.
package com.amazon.device.ads;

public class AdProperties {
}
