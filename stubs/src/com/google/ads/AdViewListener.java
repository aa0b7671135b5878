/*
 * Stand-in for the ad SDK's AdViewListener, which can't be had here: the four callbacks the app
 * implements.
 */
package com.google.ads;

public interface AdViewListener {
	void onStartFetchAd();

	void onFinishFetchAd();

	void onAdFetchFailure();

	void onClickAd();
}
