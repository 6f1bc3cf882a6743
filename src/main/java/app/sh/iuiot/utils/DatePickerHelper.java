/*
 * Wraps a platform date picker dialog: showDialog builds and shows a new dialog whose listener
 * forwards the chosen date to the stored callback. release dismisses the dialog and drops both
 * references, so a later date event reaches no callback. The month is passed through unchanged, so
 * it follows DatePickerDialog's zero-based months.
 */
package app.sh.iuiot.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;

public class DatePickerHelper {
	DatePickerDialog dialog;
	OnDateSetCallback callback;
	public DatePickerHelper(OnDateSetCallback callback){
		this.callback = callback;
	}
	public void dismiss(){
		if(dialog != null)dialog.dismiss();
	};
	public void showDialog(Context context,int year,int month,int day){
		// Each call replaces the stored dialog reference without dismissing the previous dialog.
		dialog = new DatePickerDialog(context, new DateSetListener(this), year, month, day);
		dialog.show();
		Log.println("==========dialog=====show()=========");
	}
	
	public void show(Context context,int year,int month,int day){
		showDialog(context, year, month, day);
	}
	
	public Dialog getDialog(){
		return dialog;
	}
	
	public void release(){
		dismiss();
		dialog = null;
		callback = null;
	}
	public static interface OnDateSetCallback{
		public void onDateSet(int year, int monthOfYear,int dayOfMonth);
	}
}
