/*
 * Click handler that only closes the outlet activity's operation popup, with no other state
 * change.
 */
package app.sh.iuiot.app;

import android.view.View;

class BackClickListener2 implements View.OnClickListener {
	
	final OutletActivity activity;

	@Override
	public void onClick(View v) {
		activity.dismissOperationPopup();
	}
	
	BackClickListener2(OutletActivity activity) {
		this.activity = activity;
	}
}
