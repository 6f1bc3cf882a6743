/*
 * Enables or disables the MAC row of the PPPoE screen when the clone checkbox changes. Checking it
 * makes the row clickable, restores the normal colour of its label and value, and fills in the
 * device's Wi-Fi MAC address. Unchecking it greys the row and makes it unclickable.
 */
package app.sh.iuiot.app.router;

import android.widget.CompoundButton;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Utils;

class PppoeCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final PPPOEFragment fragment;

    PppoeCheckedListener(PPPOEFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        if (isChecked) {
            fragment.macLayout.setClickable(true);
            fragment.macText.setTextColor(fragment.getResources().getColor(R.color.router_normal_color));
            fragment.macLabel.setTextColor(fragment.getResources().getColor(R.color.router_normal_color));
            fragment.macText.setText(Utils.getWifiMacAddress(fragment.getActivity()));
        } else {
            // When the box is unchecked, the MAC text keeps whatever value it had; only its colour
            // changes.
            fragment.macLayout.setClickable(false);
            fragment.macText.setTextColor(fragment.getResources().getColor(android.R.color.darker_gray));
            fragment.macLabel.setTextColor(fragment.getResources().getColor(android.R.color.darker_gray));
        }
    }
}
