/*
 * Switch callback that stores the toggle as the basic filter's allowed flag and immediately calls
 * saveBasicFilter, so each flip is saved without a separate save step.
 */
package app.sh.iuiot.app.router;

import app.sh.iuiot.custom.ClickListener;

class MacFilterSwitchListener2 implements ClickListener {

    final RouterMacFilterActivity activity;

    MacFilterSwitchListener2(RouterMacFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(boolean value, int id) {

    }

    @Override
    public void onClick(boolean isEnabled) {
        activity.basicFilterParcel.setAllowed(isEnabled);
        activity.saveBasicFilter();
    }

}
