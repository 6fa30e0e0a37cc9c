/*
 * Reports each interstitial ad callback as an analytics event in the "Interstitial Ad" category.
 * Most events are labelled with the selector's current difficulty, so loads, openings, closings
 * and clicks can be counted per mode. Failures are labelled with the error name instead.
 */
package com.selvalor.turkey.activity;

import com.google.android.gms.ads.AdListener;
import com.selvalor.turkey.util.AnalyticsHelper;

class InterstitialAdListener extends AdListener {
	final ImageSelectorActivity activity;

	InterstitialAdListener(ImageSelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdLoaded() {
		AnalyticsHelper.getInstance(activity).sendEvent(
				"Interstitial Ad", "Loaded",
				activity.mode.toString());
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		// Codes 0 to 3 map to their names; any other code is sent with an empty label.
		String errorString = "";
		switch (errorCode) {
		case 0:
			errorString = "ERROR_CODE_INTERNAL_ERROR";
			break;

		case 1:
			errorString = "ERROR_CODE_INVALID_REQUEST";
			break;

		case 2:
			errorString = "ERROR_CODE_NETWORK_ERROR";
			break;

		case 3:
			errorString = "ERROR_CODE_NO_FILL";
			break;

		}
		AnalyticsHelper.getInstance(activity).sendEvent(
				"Interstitial Ad", "Failed", errorString);
	}

	@Override
	public void onAdOpened() {
		AnalyticsHelper.getInstance(activity).sendEvent(
				"Interstitial Ad", "Opened",
				activity.mode.toString());
	}

	@Override
	public void onAdClosed() {
		AnalyticsHelper.getInstance(activity).sendEvent(
				"Interstitial Ad", "Closed",
				activity.mode.toString());
	}

	/**
	 * Leaving the app through the ad is counted as a "Clicked" event.
	 */
	@Override
	public void onAdLeftApplication() {
		AnalyticsHelper.getInstance(activity).sendEvent(
				"Interstitial Ad", "Clicked",
				activity.mode.toString());
	}

}
