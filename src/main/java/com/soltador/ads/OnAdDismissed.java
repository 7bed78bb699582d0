package com.soltador.ads;

/**
 * Notified when an interstitial ad is closed.
 */
public interface OnAdDismissed {

	/**
	 * Runs after the interstitial has closed, not when it opens.
	 */
	void onClosed();
}
