/*
 * Maps the radio group's selection to RouterWifiActivity.onWifiToggled: ap_0 passes false and ap_1
 * passes true. Any other checked id does nothing, including -1 when the group is cleared.
 */
package app.sh.iuiot.app.router;

import android.widget.RadioGroup;

import app.sh.iuiot.R;

class WifiRadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    final RouterWifiActivity activity;

    WifiRadioCheckListener(RouterWifiActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.ap_0) {
            activity.onWifiToggled(false);
        } else if (checkedId == R.id.ap_1) {
            activity.onWifiToggled(true);
        }
    }
}
