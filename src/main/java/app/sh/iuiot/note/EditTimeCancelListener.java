/*
 * Runs when the edit screen's time picker is cancelled. It copies the picker's selected time
 * string and calendar into the activity and refreshes the alert-time label, and it stores a null
 * selection as an empty string with an empty label.
 */
package app.sh.iuiot.note;

import android.content.DialogInterface;

import app.sh.iuiot.utils.Log;

/**
 * 时间选择框关闭后, 更新提醒时间文本框的显示
 */
class EditTimeCancelListener implements DialogInterface.OnCancelListener {
    final EditClickListener parent;

	EditTimeCancelListener(EditClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
    	parent.activity.alertTime = parent.activity.timePicker.selectedTimeMillis;
    	Log.println("=alerttime2="+ parent.activity.alertTime);
		// A non-null selection is a millisecond timestamp string; Utils.formatAlertTime shows it,
		// for example as 明天 plus HH:MM when it falls on the next day.
		if (parent.activity.alertTime != null) {
	    	parent.activity.alertTimeView.setText(Utils.formatAlertTime(parent.activity.alertTime));
			parent.activity.alertCalendar = parent.activity.timePicker.calendar;
		} else {
			parent.activity.alertTimeView.setText("");
			parent.activity.alertCalendar = parent.activity.timePicker.calendar;
			parent.activity.alertTime = "";
	    	Log.println("=calendar="+ parent.activity.alertCalendar);
		}
    }
}
