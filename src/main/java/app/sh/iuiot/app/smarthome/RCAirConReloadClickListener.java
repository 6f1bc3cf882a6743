/*
 * Click handler that first closes the edit popup of the owning RCAirConActivity2, then saves its
 * keys.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class RCAirConReloadClickListener implements View.OnClickListener {

	final RCAirConActivity2 activity;
	RCAirConReloadClickListener(RCAirConActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissEditPopup();
		activity.saveKeys();
	}

}
