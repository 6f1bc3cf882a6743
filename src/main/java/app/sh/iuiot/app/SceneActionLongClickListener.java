/*
 * Long-click listener tied to one ProfilesAction: it opens the scene activity's operation dialog
 * for that action and returns true, marking the long click consumed.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.ProfilesAction;

class SceneActionLongClickListener implements View.OnLongClickListener {

	final SceneSetActivity activity;
	private final ProfilesAction action;

	SceneActionLongClickListener(SceneSetActivity activity, ProfilesAction action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public boolean onLongClick(View v) {
		activity.showOperationDialog(action);
		return true;
	}

}
