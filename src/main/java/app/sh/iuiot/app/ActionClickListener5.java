/*
 * Click handler that asks SceneSetActivity to open its time input dialog for the ProfilesAction it
 * was built with, always passing 0 as the second argument.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.ProfilesAction;

class ActionClickListener5 implements View.OnClickListener {

    final SceneSetActivity activity;
    private final ProfilesAction action;

    ActionClickListener5(SceneSetActivity activity, ProfilesAction action) {
        this.activity = activity;
        this.action = action;
    }


    @Override
    public void onClick(View view) {
        activity.showTimeInputDialog(action,0);
    }
}
