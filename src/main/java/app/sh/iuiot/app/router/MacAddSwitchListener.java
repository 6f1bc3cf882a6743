package app.sh.iuiot.app.router;

import app.sh.iuiot.custom.ClickListener;

/**
 * Sets enabled on the entry at currentIndex in memory only; nothing is saved here.
 */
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
        // currentIndex must be a valid index into filterParcel.list.
        activity.filterParcel.list.get(activity.filterParcel.currentIndex).setEnabled(isEnabled);
    }

}
