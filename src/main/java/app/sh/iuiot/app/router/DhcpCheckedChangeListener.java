/*
 * Ties the DHCP fragment's MAC row to a check box. When checked, the row becomes clickable, its
 * label and value take the normal router color, and the value is filled from
 * Utils.getWifiMacAddress for the hosting activity. When unchecked, the row stops responding to
 * clicks and both texts turn dark gray.
 */
package app.sh.iuiot.app.router;

import android.content.Context;
import android.widget.CompoundButton;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Utils;

class DhcpCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final DHCPFragment fragment;

    DhcpCheckedChangeListener(DHCPFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (checked) {
            fragment.macLayout.setClickable(true);
            fragment.macText.setTextColor(fragment.getResources().getColor(R.color.router_normal_color));
            fragment.macLabel.setTextColor(fragment.getResources().getColor(R.color.router_normal_color));
            // Unchecking later only greys this text; it does not clear it.
            fragment.macText.setText(Utils.getWifiMacAddress((Context) fragment.getActivity()));
        } else {
            fragment.macLayout.setClickable(false);
            fragment.macText.setTextColor(fragment.getResources().getColor(android.R.color.darker_gray));
            fragment.macLabel.setTextColor(fragment.getResources().getColor(android.R.color.darker_gray));
        }
    }
}
