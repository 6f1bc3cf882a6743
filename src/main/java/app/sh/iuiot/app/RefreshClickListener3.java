/*
 * Click listener that only dismisses the activity's popup, whichever view was clicked.
 */
package app.sh.iuiot.app;

import android.view.View;

class RefreshClickListener3 implements View.OnClickListener {
    final DeviceActivity activity;

    RefreshClickListener3(DeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissPopup();
    }
}
