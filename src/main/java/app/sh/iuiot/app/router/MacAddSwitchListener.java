/*
 * Switch callback that writes the toggle state into the enabled flag of the MAC entry at
 * filterParcel.selectedIndex; the two-argument onClick does nothing.
 */
package app.sh.iuiot.app.router;

import app.sh.iuiot.custom.ClickListener;

class MacAddSwitchListener implements ClickListener {

    final RouterMacFilterAddActivity activity;

    MacAddSwitchListener(RouterMacFilterAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(boolean value, int id) {

    }

    @Override
    public void onClick(boolean isEnabled) {
        // selectedIndex must be a valid index into filterParcel.macLists.
        activity.filterParcel.macLists.get(activity.filterParcel.selectedIndex).setEnabled(isEnabled);
    }

}
