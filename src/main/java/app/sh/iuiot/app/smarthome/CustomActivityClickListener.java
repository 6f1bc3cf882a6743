/*
 * Routes clicks on the custom remote screen by view id: the back title view calls onBack, the edit
 * button opens the edit popup, and any other id is ignored.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

import app.sh.iuiot.R;

class CustomActivityClickListener implements View.OnClickListener {
  final RCCustomActivity activity;

  CustomActivityClickListener(RCCustomActivity act) {
    activity = act;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back_title:
        activity.onBack();
        break;

      case R.id.edit_btn:
        activity.showEditPopup();
        break;

      default:
        break;
    }
  }
}
