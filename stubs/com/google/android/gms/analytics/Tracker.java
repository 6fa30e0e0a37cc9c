// Stand-in for the analytics library's Tracker: there is no analytics server here, so each hit
// and setting is written to the log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
	private final String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
		Log.i(GoogleAnalytics.TAG, trackingId + " screen " + screenName);
	}

	public void enableExceptionReporting(boolean enable) {
		Log.i(GoogleAnalytics.TAG, trackingId + " exception reporting " + enable);
	}

	public void enableAutoActivityTracking(boolean enable) {
		Log.i(GoogleAnalytics.TAG, trackingId + " auto activity tracking " + enable);
	}

	/**
	 * Only logs the hit with the last screen name, while the library sends it to the analytics
	 * server.
	 */
	public void send(Map<String, String> hit) {
		Log.i(GoogleAnalytics.TAG, trackingId + " screen " + screenName + " hit " + hit);
	}
}
