/*
 * Cancel handler that closes the WeekDialog without reading the selections or calling its
 * listener.
 */
package app.sh.iuiot.utils;

import android.view.View;

class WeekDismissListener implements View.OnClickListener{
	final WeekDialog dialog;
		WeekDismissListener(WeekDialog dialog){
			this.dialog = dialog;
		}
		@Override
		public void onClick(View view) {
			dialog.dismiss();
		}
}
