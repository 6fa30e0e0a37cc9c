/*
 * One shared instance, built on the application context, creates a Tracker for a TrackerId on
 * first request and caches it in a map. sendEvent builds a hit of category, action and label and
 * sends it through the APP_TRACKER entry, so every event shares one tracker.
 */
package com.selvalor.turkey.util;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Holds one Tracker for each TrackerId and sends the app's events through the app tracker.
 */
public class AnalyticsHelper {
	private static AnalyticsHelper instance;
	private final Context context;
	private final HashMap<TrackerId, Tracker> trackers = new HashMap<TrackerId, Tracker>();

	private AnalyticsHelper(Context context) {
		this.context = context;
	}

	public static synchronized AnalyticsHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, not the caller's, and later calls ignore their
			// context argument.
			instance = new AnalyticsHelper(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized Tracker getTracker(TrackerId trackerId) {
		Tracker tracker = trackers.get(trackerId);
		if (tracker == null) {
			// The enum constant's string form, here APP_TRACKER, is what newTracker receives as
			// the tracking ID.
			tracker = GoogleAnalytics.getInstance(context).newTracker(trackerId.toString());
			trackers.put(trackerId, tracker);
		}
		return tracker;
	}

	public void sendEvent(String category, String action, String label) {
		// Insertion order is kept, so the hit lists category, then action, then label.
		LinkedHashMap<String, String> hit = new LinkedHashMap<String, String>();
		hit.put("category", category);
		hit.put("action", action);
		hit.put("label", label);
		getTracker(TrackerId.APP_TRACKER).send(hit);
	}
}
