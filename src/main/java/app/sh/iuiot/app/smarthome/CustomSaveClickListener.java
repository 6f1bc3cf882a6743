/*
 * Click handler whose only action is to close the activity's operation popup.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

class CustomSaveClickListener implements View.OnClickListener {
  final RCCustomActivity activity;

  CustomSaveClickListener(RCCustomActivity act) {
    activity = act;
  }

  @Override
  public void onClick(View v) {
    activity.dismissOperationPopup();
  }
}
