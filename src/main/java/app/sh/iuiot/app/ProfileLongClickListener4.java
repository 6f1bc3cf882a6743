/*
 * Captures one ProfilesAction when created. A long press opens the owning activity's action menu
 * for it, and true is returned so the long press is consumed.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.ProfilesAction;

class ProfileLongClickListener4 implements View.OnLongClickListener {
    final GangedSetActivity.SceneActionAdapter owner;
    private final ProfilesAction action;

    ProfileLongClickListener4(GangedSetActivity.SceneActionAdapter sceneActionAdapter, ProfilesAction profilesAction) {
        this.owner = sceneActionAdapter;
        this.action = profilesAction;
    }

    @Override
    public boolean onLongClick(View v) {
        this.owner.activity.showActionMenu(this.action);
        return true;
    }
}
