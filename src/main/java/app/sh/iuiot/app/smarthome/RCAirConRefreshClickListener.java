/*
 * Click handler whose only action is closing the edit popup of the owning RCAirConActivity2.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class RCAirConRefreshClickListener implements View.OnClickListener {

	final RCAirConActivity2 activity;
	RCAirConRefreshClickListener(RCAirConActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissEditPopup();
	}

}
