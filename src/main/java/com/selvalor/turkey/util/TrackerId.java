/*
 * Keys for AnalyticsHelper's tracker cache; each name is also the tracker ID.
 */
package com.selvalor.turkey.util;

/**
 * The analytics trackers that the app uses.
 */
public enum TrackerId {
	APP_TRACKER
}
