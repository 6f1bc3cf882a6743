/*
 * Click handler that only closes the operation list of the owning RCAirConActivity2.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class RCAirConFirstClickListener implements View.OnClickListener {

	final RCAirConActivity2 activity;
	RCAirConFirstClickListener(RCAirConActivity2 activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.dismissOperationList();
	}

}
