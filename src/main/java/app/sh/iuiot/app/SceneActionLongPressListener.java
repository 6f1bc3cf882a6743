package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.ProfilesAction;

class SceneActionLongPressListener implements View.OnLongClickListener {

	final SceneSetActivity activity;
	private final ProfilesAction action;

	SceneActionLongPressListener(SceneSetActivity a, ProfilesAction d) {
		activity = a;
		action = d;
	}

	@Override
	public boolean onLongClick(View v) {
		activity.showOperationDialog(action);
		return true;
	}

}
