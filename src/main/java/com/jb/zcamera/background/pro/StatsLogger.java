package com.jb.zcamera.background.pro;

import android.util.Log;

/**
 * Writes stats events to the log; no stats service is run.
 */
public class StatsLogger {

	public static void logEvent(String event) {
		Log.i("StatsLogger", event);
	}

	public static void logEvent(String event, String value) {
		Log.i("StatsLogger", event + " " + value);
	}
}
