/*
 * Click handler that closes the activity's operation popup and does nothing else.
 */
package app.sh.iuiot.app;

import android.view.View;

class MenuClickListener implements View.OnClickListener {
	final CurtainActivity activity;

	MenuClickListener(CurtainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.dismissOperationPopup();

	}

}
