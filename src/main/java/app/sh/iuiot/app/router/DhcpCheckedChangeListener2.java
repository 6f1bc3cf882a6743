/*
 * On a DHCP radio change, saves the host name field's trimmed text as the other family's address.
 * Checking IPv4 stores it in ipv6Address, and checking IPv6 stores it in ipv4Address.
 */
package app.sh.iuiot.app.router;

import android.widget.RadioGroup;

import app.sh.iuiot.R;

class DhcpCheckedChangeListener2 implements RadioGroup.OnCheckedChangeListener {
	final DHCPFragment fragment;

	DhcpCheckedChangeListener2(DHCPFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.dhcp_ip4) {
			fragment.ipv6Address = fragment.hostNameText.getText().toString().trim();
		} else if (checkedId == R.id.dhcp_ip6) {
			fragment.ipv4Address = fragment.hostNameText.getText().toString().trim();
		}
	}
}
