/*
 * Passes the platform date-set event to the helper's callback. The callback is read when the event
 * fires, so after the helper is released (callback null) the selection is ignored.
 */
package app.sh.iuiot.utils;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DateSetListener implements DatePickerDialog.OnDateSetListener{
	final DatePickerHelper helper;
		DateSetListener(DatePickerHelper helper){
			this.helper = helper;
		}
		@Override  
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {  
			if(helper.callback != null ) {
				helper.callback.onDateSet(year,monthOfYear,dayOfMonth);
			}
        }
}
