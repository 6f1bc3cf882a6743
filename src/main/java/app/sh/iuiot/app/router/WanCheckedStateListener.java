/*
 * Reacts to the static-mode MAC clone checkbox. When checked, it makes staticLayout7 clickable,
 * shows the MAC label and text in the normal router colour and fills the text with
 * Utils.getWifiMacAddress. When unchecked, it makes the row unclickable and greys both views.
 */
package app.sh.iuiot.app.router;

import android.widget.CompoundButton;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Utils;

// 监听器
class WanCheckedStateListener implements CompoundButton.OnCheckedChangeListener {
    final RouterWanActivity activity;

    WanCheckedStateListener(RouterWanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.staticLayout7.setClickable(true);
            activity.staticMacText.setTextColor(activity.getResources().getColor(R.color.router_normal_color));
            activity.staticMacLabel.setTextColor(activity.getResources().getColor(R.color.router_normal_color));
            String wifiMacAddress = Utils.getWifiMacAddress(activity);
            activity.staticMacText.setText(wifiMacAddress);
        } else {
            activity.staticLayout7.setClickable(false);
            activity.staticMacText.setTextColor(activity.getResources().getColor(android.R.color.darker_gray));
            activity.staticMacLabel.setTextColor(activity.getResources().getColor(android.R.color.darker_gray));
        }
    }
}
