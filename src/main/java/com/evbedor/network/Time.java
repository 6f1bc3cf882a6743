/*
 * Formats a Calendar in the default time zone as zero-padded hour, minute and second, or as year,
 * month and day, joined by a separator the caller chooses. The public helpers build that Calendar
 * from the current time or from a millisecond timestamp before delegating.
 */
package com.evbedor.network;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class Time {
	static String formatTime(Calendar calendar, String separator) {
		// HOUR runs from 0 to 11, so adding 12 for PM gives a 24-hour value: 3 PM becomes 15, noon
		// (HOUR 0, PM) becomes 12, and midnight stays 0.
		int iHour = calendar.get(Calendar.HOUR);
		int iMinute = calendar.get(Calendar.MINUTE);
		int iSecond = calendar.get(Calendar.SECOND);
		if (calendar.get(Calendar.AM_PM) == Calendar.PM) {
			iHour += 12;
		}
		StringBuffer sbTime = new StringBuffer();
		// Single digits are padded, so 9:05:07 with ":" formats as 09:05:07.
		sbTime.append(iHour < 10 ? "0" : "").append(iHour).append(separator);
		sbTime.append(iMinute < 10 ? "0" : "").append(iMinute).append(separator);
		sbTime.append(iSecond < 10 ? "0" : "").append(iSecond);
		return sbTime.toString();
	}

	static String formatDate(Calendar calendar, String separator) {
		int iYear = calendar.get(Calendar.YEAR);
		// Calendar months are zero-based, hence the +1; month and day are padded to two digits,
		// while the year is not.
		int iMonth = calendar.get(Calendar.MONTH) + 1;
		int iDay = calendar.get(Calendar.DAY_OF_MONTH);
		StringBuffer sbDate = new StringBuffer();
		sbDate.append(iYear).append(separator);
		sbDate.append(iMonth < 10 ? "0" : "").append(iMonth).append(separator);
		sbDate.append(iDay < 10 ? "0" : "").append(iDay);
		return sbDate.toString();
	}

	public static final Calendar toCalendar(Date date) {
		Calendar c = Calendar.getInstance(TimeZone.getDefault());
		c.setTime(date);
		return c;
	}

	public static final String currentTime(String separator) {
		return formatTime(toCalendar(new Date()), separator);
	}

	public static final String currentDate(String separator) {
		return formatDate(toCalendar(new Date()), separator);
	}

	public static final long currentMillis() {
		return new Date().getTime();
	}

	public static final String formatTimeMillis(long millis,
			String separator) {
		return formatTime(toCalendar(new Date(millis)), separator);
	}

	public static final String formatDateMillis(long millis,
			String separator) {
		return formatDate(toCalendar(new Date(millis)), separator);
	}
}
