/*
 * Reacts to the DHCP-mode MAC clone switch. When checked, it makes dhcpLayout2 clickable, shows
 * the MAC label and text in the normal router colour and fills the text with
 * Utils.getWifiMacAddress. When unchecked, it makes the row unclickable and greys both views.
 */
package app.sh.iuiot.app.router;

import android.widget.CompoundButton;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Utils;

class WanSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final RouterWanActivity activity;

    WanSwitchListener(RouterWanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.dhcpLayout2.setClickable(true);
            activity.dhcpMacText.setTextColor(activity.getResources().getColor(R.color.router_normal_color));
            activity.dhcpMacLabel.setTextColor(activity.getResources().getColor(R.color.router_normal_color));
            String wifiMacAddress = Utils.getWifiMacAddress(activity);
            activity.dhcpMacText.setText(wifiMacAddress);
        } else {
            activity.dhcpLayout2.setClickable(false);
            activity.dhcpMacText.setTextColor(activity.getResources().getColor(android.R.color.darker_gray));
            activity.dhcpMacLabel.setTextColor(activity.getResources().getColor(android.R.color.darker_gray));
        }
    }
}
