package com.evbedor.network;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class Time {
	static String formatTime(Calendar calendar, String str) {
		int iHour = calendar.get(Calendar.HOUR);
		int iMinute = calendar.get(Calendar.MINUTE);
		int iSecond = calendar.get(Calendar.SECOND);
		if (calendar.get(Calendar.AM_PM) == 1) {
			iHour += 12;
		}
		StringBuffer sbTime = new StringBuffer();
		sbTime.append(iHour < 10 ? "0" : "").append(iHour).append(str);
		sbTime.append(iMinute < 10 ? "0" : "").append(iMinute).append(str);
		sbTime.append(iSecond < 10 ? "0" : "").append(iSecond);
		return sbTime.toString();
	}

	static String formatDate(Calendar calendar, String strTime) {
		int iYear = calendar.get(Calendar.YEAR);
		int iMonth = calendar.get(Calendar.MONTH) + 1;
		int iDay = calendar.get(Calendar.DAY_OF_MONTH);
		StringBuffer sbDate = new StringBuffer();
		sbDate.append(iYear).append(strTime);
		sbDate.append(iMonth < 10 ? "0" : "").append(iMonth).append(strTime);
		sbDate.append(iDay < 10 ? "0" : "").append(iDay);
		return sbDate.toString();
	}

	public static final Calendar toCalendar(Date calendar) {
		Calendar c = Calendar.getInstance(TimeZone.getDefault());
		c.setTime(calendar);
		return c;
	}

	public static final String currentTime(String paramString) {
		return formatTime(toCalendar(new Date()), paramString);
	}

	public static final String currentDate(String paramString) {
		return formatDate(toCalendar(new Date()), paramString);
	}

	public static final long currentMillis() {
		return new Date().getTime();
	}

	public static final String formatTimeMillis(long paramLong,
			String paramString) {
		Date date = new Date(paramLong);
		return formatTime(toCalendar(date), paramString);
	}

	public static final String formatDateMillis(long paramLong,
			String paramString) {
		Date date = new Date(paramLong);
		return formatDate(toCalendar(date), paramString);
	}
}
