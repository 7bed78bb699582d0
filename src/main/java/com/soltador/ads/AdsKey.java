package com.soltador.ads;

/**
 * Ad Keys for the respective advertisement platforms. Keys such as amazon ad
 * key, mopub mobile banner ad key, mopub tablet banner ad key, mopub mobile
 * intertial ad key, mopub intertial tablet ad key.
 * 
 */
public class AdsKey {
	/**
	 * Package-private so classes in this package can read the keys directly.
	 */
	String amazonAdKey;
	String moPubMobileBannerKey;
	String moPubTabletBannerKey;
	String moPubMobileInterstialKey;
	String moPubTabletInterstialKey;

	/**
	 * Amazon ad key supplied by Amazon
	 * 
	 * @return Returns the amazon ad key.
	 */
	public String getAmazonAdKey() {
		return amazonAdKey;
	}

	/**
	 * Set Amazon ad key to AdsKey object.
	 * 
	 * @param amazonAdKey
	 *            Amazon ad key.
	 */
	public void setAmazonAdKey(String amazonAdKey) {
		this.amazonAdKey = amazonAdKey;
	}

	/**
	 * MoPub mobile banner ad key.
	 * 
	 * @return Returns MoPub mobile banner ad key
	 */
	public String getMoPubMobileBannerKey() {
		return moPubMobileBannerKey;
	}

	/**
	 * Set MoPub mobile banner ad key.
	 * 
	 * @param moPubMobileBannerKey
	 *            MoPub mobile banner ad key
	 */
	public void setMoPubMobileBannerKey(String moPubMobileBannerKey) {
		this.moPubMobileBannerKey = moPubMobileBannerKey;
	}

	/**
	 * MoPub mobile interstitial ad key.
	 * 
	 * @return Returns the MoPub mobile interstitial ad key
	 */
	public String getMoPubMobileInterstialKey() {
		return moPubMobileInterstialKey;
	}

	/**
	 * Set MoPub mobile interstitial ad key.
	 * 
	 * @param moPubMobileInterstialKey
	 *            MoPub interstitial key
	 */
	public void setMoPubMobileInterstialKey(String moPubMobileInterstialKey) {
		this.moPubMobileInterstialKey = moPubMobileInterstialKey;
	}

	/**
	 * MoPub tablet banner ad key
	 * 
	 * @return Returns MoPub tablet banner ad key
	 */
	public String getMoPubTabletBannerKey() {
		return moPubTabletBannerKey;
	}

	/**
	 * MoPub tablet banner ad key
	 * 
	 * @param moPubTabletBannerKey
	 *            MoPub tablet banner ad key
	 */
	public void setMoPubTabletBannerKey(String moPubTabletBannerKey) {
		this.moPubTabletBannerKey = moPubTabletBannerKey;
	}

	/**
	 * MoPub tablet intertial ad key
	 * 
	 * @return Returns MoPub tablet intertial ad key
	 */
	public String getMoPubTabletInterstialKey() {
		return moPubTabletInterstialKey;
	}

	/**
	 * MoPub tablet intertial ad key
	 * 
	 * @param moPubTabletInterstialKey
	 *            MoPub tablet intertial ad key
	 */
	public void setMoPubTabletInterstialKey(String moPubTabletInterstialKey) {
		this.moPubTabletInterstialKey = moPubTabletInterstialKey;
	}

}
