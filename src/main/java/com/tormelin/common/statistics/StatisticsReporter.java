/*
 * Sends numeric events to Analytics with the app context from ApplicationInit, turning both id and
 * value into decimal strings. onEvent is only another name for report.
 */
package com.tormelin.common.statistics;

import com.tormelin.Analytics;
import com.tormelin.ApplicationInit;

/**
 * Counts reader actions by number: the event id and a value go to the statistics (Analytics).
 */
public class StatisticsReporter {

	public static void report(int eventId, int value) {
		Analytics.trackEventValue(ApplicationInit.appContext, String.valueOf(eventId), String.valueOf(value));
	}

	public static void onEvent(int eventId, int value) {
		report(eventId, value);
	}
}
