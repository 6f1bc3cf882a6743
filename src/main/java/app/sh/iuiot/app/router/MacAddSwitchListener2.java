/*
 * Switch callback that writes the toggle state into the blocked flag of the currently selected MAC
 * entry; as in the enabled counterpart, the two-argument form is empty.
 */
package app.sh.iuiot.app.router;

import app.sh.iuiot.custom.ClickListener;

class MacAddSwitchListener2 implements ClickListener {

    final RouterMacFilterAddActivity activity;

    MacAddSwitchListener2(RouterMacFilterAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(boolean value, int id) {

    }

    @Override
    public void onClick(boolean isEnabled) {
        activity.filterParcel.macLists.get(activity.filterParcel.selectedIndex).setBlocked(isEnabled);
    }

}
