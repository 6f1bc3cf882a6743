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
			int i = hourOfDay;
			if (i < 10)
				str += "0";
			str += i;
			str += ":";
			int j = minute;
			if (j < 10)
				str += "0";
			str += j;
			this.host.listener.onTimeSet(str, i, j);
		}
	}
}
