/*
 * A click only dismisses the activity's operation menu and sends no request.
 */
package app.sh.iuiot.app;

import android.view.View;

class SmokeRefreshClickListener implements View.OnClickListener{

	final SmokeActivity activity;
	SmokeRefreshClickListener(SmokeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.dismissOperationMenu();		
	}

}
