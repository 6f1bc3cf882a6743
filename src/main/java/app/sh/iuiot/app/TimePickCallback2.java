/*
 * Time picker result handler for GangedHigh: a pickerType of 1 stores the picked time as the start
 * time and any other value stores it as the end time, keeping the full string, hour and minute,
 * and shows HH:mm in the matching view.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.utils.TimePickerHelper;

class TimePickCallback2 implements TimePickerHelper.TimeCallback {
	final GangedHigh highActivity;
	TimePickCallback2(GangedHigh highActivity)
	{
		this.highActivity = highActivity;
	}
	@Override
	public void onTimeSet(String fullTime, int hour, int minute) {
		if(highActivity.pickerType == 1)
		{
			highActivity.startTime = fullTime;
			highActivity.startHour = hour;
			highActivity.startMinute = minute;
			// Values below 10 get a leading zero, so hour 7 and minute 5 show as "07:05", while
			// 14:30 stays as it is.
			highActivity.startTimeView.setText((hour < 10 ? ("0" + hour) : hour) + ":" + (minute < 10 ? ("0" + minute) : minute));
		}else
		{
			highActivity.endTime = fullTime;
			highActivity.endHour = hour;
			highActivity.endMinute = minute;
			highActivity.endTimeView.setText((hour < 10 ? ("0" + hour) : hour) + ":" + (minute < 10 ? ("0" + minute) : minute));
		}
	}

}
