/*
 * Opens a 24-hour TimePickerDialog at a given hour and minute, with a TimePickListener built on
 * this helper as the picker's listener. The dialog is kept so it can be dismissed or released
 * later. OnSelectListener adapts TimeCallback by forwarding onTimeSet's text to onSelected.
 */
package app.sh.iuiot.utils;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;

public class TimePickerHelper {

	TimeCallback listener;

	TimePickerDialog dialog;

	public TimePickerHelper(TimeCallback listener) {
		this.listener = listener;

	}

	/**
	 * 隐藏时间选择的dialog
	 * 
	 */
	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}

	}

	/**
	 * 显示时间选择的dialog
	 * 
	 * @param context
	 */
	public void showDialog(Context context, int hour, int minute) {
		// Each call builds a new dialog and replaces the stored one, so dismissDialog and
		// getDialog act only on the most recent dialog.
		dialog = new TimePickerDialog(context, new TimePickListener(this), hour, minute, true);
		dialog.show();
	}

	public void show(Context context, int hour, int minute) {
		showDialog(context, hour, minute);
	}

	public Dialog getDialog() {
		return dialog;
	}

	/**
	 * After release, dismissDialog does nothing until showDialog is called again.
	 */
	public void release() {
		dismissDialog();
		this.dialog = null;
		listener = null;
	}

	public interface TimeCallback {
		void onTimeSet(String time, int hour, int minute);
	}

	/** A TimeCallback that only wants the time text ("HH:mm"). */
	public interface OnSelectListener extends TimeCallback {
		void onSelected(String result);

		default void onTimeSet(String time, int hour, int minute) {
			onSelected(time);
		}
	}

}
