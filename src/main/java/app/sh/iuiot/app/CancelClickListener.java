/*
 * Closes the activity's dialog without adding anything, hiding the soft keyboard opened for
 * nameInput first.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.utils.Utils;

class CancelClickListener implements View.OnClickListener {
  final DeviceActivity activity;

  CancelClickListener(DeviceActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    Utils.hideSoftInput(this.activity, this.activity.nameInput);
    this.activity.dismissDialog();
  }
}
