/*
 * Click listener that only closes the list activity's operation dialog, whatever view was clicked.
 */
package app.sh.iuiot.app.playback;

import android.view.View;

class ClickListener implements View.OnClickListener {

	final HCListActivity activity;

	ClickListener(HCListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissOperationDialog();
	}
}
