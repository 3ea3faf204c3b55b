/*
 * Builds the current local date and time as a "yyyy-MM-dd HH:mm:ss" string from the default
 * Calendar, zero-padding every field after the year to two digits.
 */
package com.tormelin.changdulib.util;

import java.util.Calendar;

public class TimestampUtil {

	public static String getNowTimestamp() {
		Calendar calendar = Calendar.getInstance();
		String timestamp = "";
		timestamp += calendar.get(Calendar.YEAR);
		timestamp += "-";

		// Calendar.MONTH is zero-based
		int month = calendar.get(Calendar.MONTH) + 1;
		// Pads single digits, so month 3 becomes "03"; the same rule follows for the day, hour,
		// minute and second.
		if (month < 10)
			timestamp += "0";
		timestamp += month;
		timestamp += "-";

		int day = calendar.get(Calendar.DAY_OF_MONTH);
		if (day < 10)
			timestamp += "0";
		timestamp += day;
		timestamp += " ";

		// HOUR_OF_DAY gives a 24-hour value from 0 to 23.
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		if (hour < 10)
			timestamp += "0";
		timestamp += hour;
		timestamp += ":";

		int minute = calendar.get(Calendar.MINUTE);
		if (minute < 10)
			timestamp += "0";
		timestamp += minute;
		timestamp += ":";

		int second = calendar.get(Calendar.SECOND);
		if (second < 10)
			timestamp += "0";
		timestamp += second;

		return timestamp;
	}

}
