/*
 * When the DHCP IP-version radio changes, saves the dhcpIpText contents into dhcpIpv6Value on
 * switching to IPv4 and into dhcpIpv4Value on switching to IPv6. Other ids are ignored.
 */
package app.sh.iuiot.app.router;

import android.widget.RadioGroup;

import app.sh.iuiot.R;

// 监听器
class DhcpIpVersionListener implements RadioGroup.OnCheckedChangeListener {
    final RouterWanActivity activity;

    DhcpIpVersionListener(RouterWanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.dhcp_ip4) {
            activity.dhcpIpv6Value = activity.dhcpIpText.getText().toString().trim();
        } else if (checkedId == R.id.dhcp_ip6) {
            activity.dhcpIpv4Value = activity.dhcpIpText.getText().toString().trim();
        }
    }
}
