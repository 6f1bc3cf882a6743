/*
 * Click handler that saves the keys of the owning RCAirConActivity2 before closing its edit popup.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class RCAirConResetClickListener implements View.OnClickListener {

	final RCAirConActivity2 activity;
	RCAirConResetClickListener(RCAirConActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveKeys();
		activity.dismissEditPopup();
	}

}
