/*
 * On click, warns through the activity that there is no data to save, then closes the edit popup.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class CustomRefreshClickListener implements View.OnClickListener {
  final RCCustomActivity activity;

  CustomRefreshClickListener(RCCustomActivity act) {
    activity = act;
  }

  @Override
  public void onClick(View v) {
    activity.warnNoDataToSave();
    activity.dismissEditPopup();
  }
}
