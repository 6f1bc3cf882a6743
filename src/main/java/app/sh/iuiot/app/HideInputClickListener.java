/*
 * Click listener that hides the soft keyboard for the name input field and then dismisses the
 * activity's dialog.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.utils.Utils;

class HideInputClickListener implements View.OnClickListener {
    final DeviceActivity activity;

    HideInputClickListener(DeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Utils.hideSoftInput(activity, activity.nameInput);
        activity.dismissDialog();
    }
}
