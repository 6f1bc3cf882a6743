/*
 * Turns a picked time into a zero-padded "HH:mm" string and forwards it, with the raw hour and
 * minute, to the helper's listener if one is set.
 */
package app.sh.iuiot.utils;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class TimePickListener implements TimePickerDialog.OnTimeSetListener {
	final TimePickerHelper host;

	TimePickListener(TimePickerHelper helper) {
		this.host = helper;
	}

	public void onTimeSet(TimePicker picker, int hourOfDay,
			int minute) {
		if (this.host.listener != null) {
			String str = "";
			// For example, 9 and 5 give "09:05", while 14 and 30 stay "14:30".
			if (hourOfDay < 10)
				str += "0";
			str += hourOfDay;
			str += ":";
			if (minute < 10)
				str += "0";
			str += minute;
			this.host.listener.onTimeSet(str, hourOfDay, minute);
		}
	}
}
