package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.ProfilesAction;

class SceneActionLongClickListener implements View.OnLongClickListener {

	final SceneSetActivity activity;
	private final ProfilesAction action;

	SceneActionLongClickListener(SceneSetActivity arg, ProfilesAction arg1) {
		activity = arg;
		action = arg1;
	}

	@Override
	public boolean onLongClick(View v) {
		activity.showOperationDialog(action);
		return true;
	}

}
