/*
 * Long-click handler for an action row: it opens the owning activity's action menu for the
 * ProfilesAction it was built with and returns true, so the long click counts as consumed.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.ProfilesAction;

class ProfileActionLongClickListener3 implements View.OnLongClickListener {

    final GangedSetActivity.SceneActionAdapter owner;
    private final ProfilesAction profileAction;

    ProfileActionLongClickListener3(GangedSetActivity.SceneActionAdapter sceneActionAdapter, ProfilesAction profilesAction) {
        owner = sceneActionAdapter;
        profileAction = profilesAction;
    }

    @Override
    public boolean onLongClick(View view) {
        owner.activity.showActionMenu(profileAction);
        return true;
    }
}
