/*
 * Click handler that closes the edit popup of the owning RCAirConActivity2, then starts its
 * refresh.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class RCAirConStateClickListener implements View.OnClickListener {

	final RCAirConActivity2 activity;
	RCAirConStateClickListener(RCAirConActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissEditPopup();
		activity.startRefresh();
	}

}
