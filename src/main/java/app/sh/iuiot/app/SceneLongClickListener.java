/*
 * Long-press handler for the scene list. It marks the pressed profile as the single checked one,
 * reports it through the controller callback's onItemChanged and pushes the list back into the
 * adapter to redraw.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.smarthome.model.table.Profiles;

class SceneLongClickListener implements AdapterView.OnItemLongClickListener {
    final SceneProfilesController owner;

    SceneLongClickListener(SceneProfilesController controller) {
        this.owner = controller;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is shifted by one, e.g. positions 0 and 1 both select profile 0, and
        // position 3 selects profile 2.
        int pos = position - 1;
        if (pos < 0) {
            pos = 0;
        }
        if (pos < owner.profiles.size()) {
            try {
                final Profiles defaultProfile = owner.profiles.get(pos);
                if (defaultProfile != null) {
                    int length = owner.profiles.size();
                    // Only the first checked profile is cleared, which is enough while at most one
                    // is checked at a time.
                    for (int i = 0; i < length; i++) {
                        if (owner.profiles.get(i) != null && owner.profiles.get(i).isChecked()) {
                            owner.profiles.get(i).setChecked(false);
                            break;
                        }
                    }
                    defaultProfile.setChecked(true);

                    if (owner.callback != null) {
                        owner.callback.onItemChanged(defaultProfile, pos);
                    }
                    owner.listAdapter.replaceItems(owner.profiles);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The long press is consumed in every case, including an out-of-range position or an
        // exception.
        return true;
    }
}
