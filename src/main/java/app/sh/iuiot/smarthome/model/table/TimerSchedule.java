/*
 * Holds one timer: id, name, start and end time strings, a comma-separated week string, an invalid
 * byte and an enabled flag. The week string is mirrored in a seven-entry flag array. setWeek
 * parses the string into flags, and toggleWeek flips a flag and then rebuilds the string with
 * getWeekText. isChecked, setChecked and getPowerId forward to enabled and id for the power
 * screen.
 */
package app.sh.iuiot.smarthome.model.table;

import android.text.TextUtils;

/**
 * weekFlags[i] is true when day i+1 appears in the comma-separated week string. The two stay in
 * step only through setWeek, toggleWeek and getWeekText.
 */
public class TimerSchedule {
	private int id;
	private String name;
	private String startTime;
	private String endTime;
	private String week;
	/**
	 * Kept as a byte; getInvalid widens it to int.
	 */
	private byte invalid;

	//===========extra properties=======
	private boolean[] weekFlags = new boolean[7];

	/**
	 * A null name becomes ""; the times and week stay null and every day flag starts false.
	 */
	public TimerSchedule(int id, String name) {
		this.id = id;
		this.name = name == null ? "" : name;
	}

	public TimerSchedule(int id, String name, String startTime, String endTime, String week,byte invalid) {
		// Here the name is kept as given, null included; getName still returns "" for null or
		// empty.
		this.name = name;
		this.id = id;
		this.startTime = startTime;
		this.endTime = endTime;
		// week is stored through setWeek, so weekFlags match the stored days.
		setWeek(week);
		this.invalid = invalid;
	}

	boolean enabled;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	// The names the power screen calls: checked is enabled, the power id is the id.
	public boolean isChecked() {
		return isEnabled();
	}

	public void setChecked(boolean checked) {
		setEnabled(checked);
	}

	public int getPowerId() {
		return getId();
	}

	public void toggleWeek(int index) {
		toggleWeekDay(index);
		// Rebuilds week from the flags after the flip, so flags for "1,3" toggled at index 1 give
		// "1,2,3".
		week = getWeekText();
	}

	public boolean isWeekEnabled(int index) {
		return isWeekDay(index);
	}

	public int getInvalid() {
		return invalid;
	}

	public void setInvalid(byte invalid) {
		this.invalid = invalid;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
		// A null or empty week leaves the flags untouched.
		if (!TextUtils.isEmpty(week)) {
			String[] weekDays = week.split(",");
			for (String day : weekDays) {
				// Only exact entries "1" to "7" set a flag; for "1, 3" just flag 0 is set, because
				// " 3" is not equal to "3".
				if (day.equals("1")) {
					weekFlags[0] = true;
				} else if (day.equals("2")) {
					weekFlags[1] = true;
				} else if (day.equals("3")) {
					weekFlags[2] = true;
				} else if (day.equals("4")) {
					weekFlags[3] = true;
				} else if (day.equals("5")) {
					weekFlags[4] = true;
				} else if(day.equals("6")){
					weekFlags[5] = true;
				}else if(day.equals("7")){
					weekFlags[6] = true;
				}
			}
		}
	}

	public String getWeekText() {
		final String SEPARATOR = ",";
		StringBuilder strBuilder = new StringBuilder();
		String result = "";
		if (weekFlags != null && weekFlags.length > 0) {
			final int count = weekFlags.length;
			// Flags true at indexes 0, 2 and 4 build "1,3,5," here.
			for (int i = 0; i < count; i++) {
				if (weekFlags[i]) {
					strBuilder.append(i + 1).append(SEPARATOR);
				}
			}
			if (strBuilder.length() > 0) {
				// Drops the trailing separator, so "1,3,5," becomes "1,3,5"; with no flag set the
				// result stays "".
				result = strBuilder.substring(0, strBuilder.lastIndexOf(SEPARATOR));
			}
		}
		System.out.println("==getWeekVal=back==" + result);
		return result;
	}

	/**
	 * Returns the live array, so writes through it change the flags without updating week.
	 */
	public boolean[] getWeekFlags() {
		return weekFlags;
	}

	public void toggleWeekDay(int index) {
		// An index of 7 or more is ignored.
		if (weekFlags != null && weekFlags.length > index) {
			weekFlags[index] = !weekFlags[index];
		}
	}

	public boolean isWeekDay(int index) {
		if (weekFlags != null && weekFlags.length > index) {
			return weekFlags[index];
		}
		return false;
	}

	/**
	 * Replaces the array without touching week; a null array makes getWeekText return "" and
	 * isWeekDay return false.
	 */
	public void setWeekFlags(boolean[] weekFlags) {
		this.weekFlags = weekFlags;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return TextUtils.isEmpty(name) ? "" : name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("\nid=").append(id);
		builder.append("\n name=").append(name);
		builder.append("\n start_time=").append(startTime);
		builder.append("\n end_time=").append(endTime);
		builder.append("\n week=").append(week);
		builder.append("\n invalid=").append(invalid);
		return builder.toString();
	}
}
