/*
 * When the detail screen's time picker is cancelled, stores its selected timestamp string as the
 * activity's date and its calendar as alertCalendar, then shows the time through
 * Utils.formatAlertTime.
 */
package app.sh.iuiot.note;

import android.content.DialogInterface;

import app.sh.iuiot.utils.Log;

/**
 * 时间选择框关闭后, 获取选取的时间并在日期文本框内更新显示
 */
class NoteDetailCancelListener implements DialogInterface.OnCancelListener  {
    final NoteDetailActivity activity;

	NoteDetailCancelListener(NoteDetailActivity noteDetailActivity) {
		activity = noteDetailActivity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
    	activity.date = activity.timePicker.selectedTimeMillis;
    	Log.println("=date="+ activity.date);
		if (activity.date != null) {
	    	activity.dateView.setText(Utils.formatAlertTime(activity.date));
			activity.alertCalendar = activity.timePicker.calendar;
		} else {
			activity.dateView.setText("");
			activity.alertCalendar = activity.timePicker.calendar;
			activity.date = "";
	    	Log.println("=calendar="+ activity.alertCalendar);
		}
    }
}
