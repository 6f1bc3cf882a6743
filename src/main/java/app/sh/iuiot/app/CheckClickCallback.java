/*
 * Handles the on/off toggle for the selected device. While an action is still running it flips the
 * toggle back. Otherwise it reloads ganged data for devices[selectedIndex], passing 1 or 0 for the
 * new state.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ClickListener;
import app.sh.iuiot.smarthome.model.table.AllDevice;

class CheckClickCallback implements ClickListener {
    final GangedActivity2 activity;

    CheckClickCallback(GangedActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(boolean checked, int index) {
    }

    @Override
    public void onClick(boolean checked) {
        if (activity.isActioning()) {
            // Undo the user's change so the toggle keeps showing the state that is still being
            // applied.
            activity.toggleView.setChecked(!checked);
        } else if (activity.devices != null && activity.devices.size() != 0 && activity.selectedIndex < activity.devices.size()) {
            AllDevice entry = activity.devices.get(activity.selectedIndex);
            if (entry != null) {
                activity.loadGangedBySn(entry.getAddress(), checked ? 1 : 0, entry.getChannel());
            }
        }
    }
}
