package app.sh.iuiot.utils;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DateSetListener implements DatePickerDialog.OnDateSetListener{
	final DatePickerHelper dpp;
		DateSetListener(DatePickerHelper dpp){
			this.dpp = dpp;
		}
		@Override  
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {  
			// callback is null after DatePickerHelper.release(), and the chosen date is then
			// ignored.
			if(dpp.callback != null ) {
				dpp.callback.onDateSet(year,monthOfYear,dayOfMonth);
			}
        }
}
