/*
 * Toggles the PPPoE MAC option. Checking it makes its row clickable, colours the label and value
 * normally, and fills the value with the device's Wi-Fi MAC from Utils.getWifiMacAddress.
 * Unchecking it makes the row unclickable and greys both texts.
 */
package app.sh.iuiot.app.router;

import android.widget.CompoundButton;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Utils;

class WanCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final RouterWanActivity activity;

	WanCheckedChangeListener(RouterWanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.pppoeLayout5.setClickable(true);
			activity.pppoeMacText.setTextColor(activity.getResources().getColor(R.color.router_normal_color));
			activity.pppoeMacLabel.setTextColor(activity.getResources().getColor(R.color.router_normal_color));
			activity.pppoeMacText.setText(Utils.getWifiMacAddress(activity));
		} else {
			activity.pppoeLayout5.setClickable(false);
			activity.pppoeMacText.setTextColor(activity.getResources().getColor(android.R.color.darker_gray));
			activity.pppoeMacLabel.setTextColor(activity.getResources().getColor(android.R.color.darker_gray));
		}
	}
}
