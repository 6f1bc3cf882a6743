/*
 * Result callback that refreshes the activity's selected door through its device manager when
 * given Boolean true; false does nothing.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;

class BooleanRefreshListener implements ResultCallback {

    final APPDeviceListActivity activity;


    BooleanRefreshListener(APPDeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object obj) {
      // obj must be a Boolean: the cast fails on other types, and unboxing null throws.
      if ((Boolean) obj) {
        activity.deviceManager.refresh(activity.selectedDoor);
      }
    }
  };
