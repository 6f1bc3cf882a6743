/*
 * Holds the diary list's shared state in static fields: records is the list of note maps that
 * screens read by position, and timestamps keeps the raw datetime values while the list shows
 * labels. Callers sort while datetime still holds numeric strings, formatDatetimes then swaps each
 * datetime for a label, and restoreDatetimes must run before a datetime is read as a timestamp
 * again. The remaining methods turn Calendar or millisecond values into display text.
 */
package app.sh.iuiot.note;

import android.text.format.Time;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class Utils {
	private static ArrayList<HashMap<String, String>> records = new ArrayList<HashMap<String, String>>();
	/**
	 * Null until formatDatetimes runs; indexed the same way as records.
	 */
	private static Long[] timestamps = null;

	public static void addRecord(HashMap<String, String> note) {
		records.add(note);
	}

	public static ArrayList<HashMap<String, String>> getRecords() {
		return records;
	}

	public static HashMap<String, String> getRecord(int position) {
		return records.get(position);
	}

	/**
	 * Bubble sort into descending datetime order, newest first. Every datetime must parse as a
	 * long, so this must run before formatDatetimes; timestamps 5, 9, 7 end up as 9, 7, 5.
	 */
	public static void sortRecords() {
		int sum = records.size();
		for (int i = sum - 1; i >= 0; --i) {
			for (int j = 0; j < i; ++j) {
				long datetime = Long.parseLong(records.get(j).get("datetime"));
				long nextDatetime = Long
						.parseLong(records.get(j + 1).get("datetime"));
				if (datetime < nextDatetime) {
					HashMap<String, String> temp = records.get(j);
					records.set(j, records.get(j + 1));
					records.set(j + 1, temp);
				}
			}
		}
	}

	// 将 "datetime" 换成显示文本, 原始时间戳保存在 timestamps 中
	public static void formatDatetimes(ArrayList<HashMap<String, String>> notes) {
		int sum = notes.size();
		timestamps = new Long[sum];
		for (int i = 0; i < sum; ++i) {
			// formatRecordTime reads records and not notes, so notes must be that same list; the
			// call also fills timestamps[i].
			String datetime = Utils.formatRecordTime(i);
			notes.get(i).remove("datetime");
			notes.get(i).put("datetime", datetime);
		}
	}

	// 用保存的时间戳还原 "datetime"
	public static void restoreDatetimes(ArrayList<HashMap<String, String>> notes) {
		int sum = notes.size();
		for (int i = 0; i < sum; ++i) {
			// Needs formatDatetimes to have run on a list at least this long; otherwise timestamps
			// is null or too short.
			String datetime = String.valueOf(timestamps[i]);
			notes.get(i).remove("datetime");
			notes.get(i).put("datetime", datetime);
		}
	}

	/**
	 * Pads only single characters: 7 gives 07 and 12 stays 12.
	 */
	public static String padTwoDigits(int n) {
		String s = "" + n;
		if (s.length() == 1) {
			return "0" + s;
		}
		return s;
	}

	public static String formatDate(Calendar calendar) {
		String dayOfWeek = null;
		switch (calendar.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:
			dayOfWeek = "日";
			break;
		case Calendar.MONDAY:
			dayOfWeek = "一";
			break;
		case Calendar.TUESDAY:
			dayOfWeek = "二";
			break;
		case Calendar.WEDNESDAY:
			dayOfWeek = "三";
			break;
		case Calendar.THURSDAY:
			dayOfWeek = "四";
			break;
		case Calendar.FRIDAY:
			dayOfWeek = "五";
			break;
		case Calendar.SATURDAY:
			dayOfWeek = "六";
			break;
		}
		// Calendar months are zero-based and are padded here, but the day is not, so month index 2
		// and day 5 give 03月5日.
		return calendar.get(Calendar.YEAR) + "年"
				+ Utils.padTwoDigits(calendar.get(Calendar.MONTH) + 1) + "月"
				+ calendar.get(Calendar.DAY_OF_MONTH) + "日" + "  星期"
				+ dayOfWeek;
	}

	public static String formatRecordTime(int position) {
		Time t = new Time();
		long datetime = Long.parseLong(records.get(position).get("datetime"));
		timestamps[position] = datetime;

		t.setToNow();
		// Time.toString begins with YYYYMMDDTHHMMSS, so characters 0 to 8 are the date and 9 to 13
		// are the hours and minutes.
		String nowYmd = t.toString().substring(0, 8);
		String nowHms = t.toString().substring(9, 13);

		t.set(datetime);
		String ymd = t.toString().substring(0, 8);
		String hms = t.toString().substring(9, 13);

		// The difference of two YYYYMMDD numbers picks the label: 0 gives HH:MM, 1 gives 昨天, 2 or
		// more gives MM/DD, and a negative value, meaning a future time, returns null.
		long intDaysAgo = Long.parseLong(nowYmd) - Long.parseLong(ymd);
		long intSecAgo = Long.parseLong(nowHms) - Long.parseLong(hms);

		String label = null;
		if (intDaysAgo == 0) {
			label = hms.substring(0, 2) + ":" + hms.substring(2, 4);
		} else if (intDaysAgo == 1) {
			label = "昨天";
		} else if (intDaysAgo >= 2) {
			label = ymd.substring(4, 6) + "/" + ymd.substring(6, 8);
		}
		return label;
	}

	public static String formatAlertTime(String timestamp) {
		Time t = new Time();
		t.setToNow();
		String nowYmd = t.toString().substring(0, 8);
		String nowHms = t.toString().substring(9, 13);

		t.set(Long.parseLong(timestamp));
		String ymd = t.toString().substring(0, 8);
		String hms = t.toString().substring(9, 13);

		long intDaysAhead = Long.parseLong(ymd) - Long.parseLong(nowYmd);
		long intSecAhead = Long.parseLong(hms) - Long.parseLong(nowHms);

		String datetime = null;
		// Earlier days, or an earlier minute today, give 已过期. Later today gives 今天 plus HH:MM, the
		// next two days give 明天 or 后天 with the time, and later days give MM/DD above HH:MM. The
		// current minute matches no branch, so it returns null.
		if (intDaysAhead < 0 || (intDaysAhead == 0 && intSecAhead < 0)) {
			datetime = "已过期";
		} else if (intDaysAhead == 0 && intSecAhead > 0) {
			datetime = "今天" + hms.substring(0, 2) + ":" + hms.substring(2, 4);
		} else if (intDaysAhead == 1) {
			datetime = "明天" + hms.substring(0, 2) + ":" + hms.substring(2, 4);
		} else if (intDaysAhead == 2) {
			datetime = "后天" + hms.substring(0, 2) + ":" + hms.substring(2, 4);
		} else if (intDaysAhead > 2) {
			datetime = ymd.substring(4, 6) + "/" + ymd.substring(6, 8) + "\n"
					+ hms.substring(0, 2) + ":" + hms.substring(2, 4);
		}
		return datetime;
	}	
}
