/*
 * Opens the activity's time input dialog for its action whenever the view is clicked, always with
 * field index 0, so the first time value is edited.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.ProfilesAction;

class ActionClickListener implements View.OnClickListener {
    final SceneSetActivity activity;
    private final ProfilesAction action;

    ActionClickListener(SceneSetActivity activity, ProfilesAction action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        this.activity.showTimeInputDialog(this.action, 0);
    }
}
