/*
 * Keeps a lazily filled map from TrackerName to analytics Tracker. getTracker makes a tracker for
 * PROPERTY_ID the first time a name is asked for, then hands back that same tracker on later
 * calls.
 */
package jp.privanex.shinichi.app.flashlight;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

// The application: keeps one analytics Tracker per TrackerName, made on first use.
public class AnalyticsApp extends Application {
	private static final String PROPERTY_ID = "UA-00000000-0";

	public enum TrackerName {
		APP_TRACKER
	}

	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Synchronized so that two threads asking at once for a missing name cannot each create and
	 * store their own tracker.
	 */
	synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
		}
		return mTrackers.get(trackerId);
	}
}
