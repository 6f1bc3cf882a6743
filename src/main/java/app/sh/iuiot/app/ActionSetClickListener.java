/*
 * Forwards each click it receives to the owning activity's onViewClick with the clicked view.
 */
package app.sh.iuiot.app;

import android.view.View;

class ActionSetClickListener implements View.OnClickListener {
	final ActionSetActivity owner;

	ActionSetClickListener(ActionSetActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		owner.onViewClick(view);
	}
}
