/*
 * Click listener tied to one ProfilesAction: each click opens the scene activity's time input
 * dialog for that action, with 0 as the second argument.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.ProfilesAction;

class SceneActionClickListener implements View.OnClickListener {

	final SceneSetActivity activity;
	private final ProfilesAction action;

	SceneActionClickListener(SceneSetActivity activity, ProfilesAction action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		activity.showTimeInputDialog(action, 0);
	}

}
