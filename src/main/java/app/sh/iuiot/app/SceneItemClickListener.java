/*
 * Handles a choice in the scene operation menu. The menu closes first, and then the position picks
 * the action, using the profile, status flags and confirm setting given to the constructor. Status
 * changes go to the profile manager as a changed Profiles from copy. Editing opens
 * SceneSetActivity for the current profile, and delete requests go through confirmDelete.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.smarthome.model.table.Profiles;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

class SceneItemClickListener implements AdapterView.OnItemClickListener {
    final SceneActivity activity;
    private final byte statusFlags;
    private final boolean confirmRequired;
    private final Profiles profiles;

    SceneItemClickListener(SceneActivity sceneActivity, Profiles profiles, byte statusFlags, boolean confirmRequired) {
        this.activity = sceneActivity;
        this.profiles=profiles;
        this.statusFlags = statusFlags;
        this.confirmRequired = confirmRequired;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.activity.dismissOperationMenu();
        // Positions: 0 opens dialog mode 2, 1 toggles the status, 2 edits the scene, 3 and 4 ask to
        // delete. Other positions do nothing.
        switch (position) {
            case 0:
                this.activity.onStatusChanged2(2);
                return;
            case 1:
                Profiles changedProfiles = profiles.copy();
                byte status = changedProfiles.getStatus();
                // toggle the lowest bit of the status
                if ((status & 1) == 0) {
                    // Example: status 4 becomes 5, and 5 becomes 4 through the 254 mask. Higher bits
                    // are kept.
                    changedProfiles.setStatus((byte) ((status | 1)));
                } else {
                    changedProfiles.setStatus((byte) ((status & 254)));
                }
                this.activity.profileManager.toggleProfile(changedProfiles, 0);
                return;
            case 2:
                Intent intent = new Intent();
                // Position 2 uses the activity's currentProfile, not the profile held by this
                // listener, so the two can differ.
                Log.println("id=======" + this.activity.currentProfile.getId());
                this.activity.suppressResult = true;
                intent.setClass(this.activity, SceneSetActivity.class);
                intent.putExtra("profiles_id", this.activity.currentProfile.getId());
                // The scene id goes in the profiles_id extra, and the result returns with request
                // code 0.
                this.activity.startActivityForResult(intent, 0);
                Utils.applyTransition(this.activity, 1);
                return;
            // Every path here, like position 4, ends in confirmDelete with the profile's id and
            // status.
            case 3:
                if ((statusFlags & 1) == 1 && confirmRequired) {
                    this.activity.confirmDelete(profiles.getId(), profiles.getStatus());
                    return;
                }
                this.activity.confirmDelete(profiles.getId(), profiles.getStatus());
                return;
            case 4:
                // Deletes use the profile held by this listener, not currentProfile.
                this.activity.confirmDelete(profiles.getId(), profiles.getStatus());
                return;
            default:
                return;
        }
    }
}
