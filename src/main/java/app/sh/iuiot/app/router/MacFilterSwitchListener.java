/*
 * Switch callback that sets the basic filter's enabled flag from the toggle and saves it at once
 * through saveBasicFilter; the two-argument onClick is empty.
 */
package app.sh.iuiot.app.router;

import app.sh.iuiot.custom.ClickListener;

class MacFilterSwitchListener implements ClickListener {

    final RouterMacFilterActivity activity;

    MacFilterSwitchListener(RouterMacFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(boolean value, int id) {

    }

    @Override
    public void onClick(boolean isEnabled) {
        activity.basicFilterParcel.setEnabled(isEnabled);
        activity.saveBasicFilter();
    }

}
