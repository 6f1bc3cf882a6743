/*
 * Click handler bound to one scene action; a tap opens the activity's time input dialog for that
 * action, passing 0 as the second argument.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.ProfilesAction;

class SceneActionDetailListener implements View.OnClickListener {
    final SceneSetActivity activity;
    private final ProfilesAction action;

    SceneActionDetailListener(SceneSetActivity activity, ProfilesAction action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        this.activity.showTimeInputDialog(action, 0);
    }
}
