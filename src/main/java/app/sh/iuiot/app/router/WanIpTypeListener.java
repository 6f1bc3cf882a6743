/*
 * Swaps the five static-address fields between IPv4 and IPv6 when the address type changes. The
 * fields' current text is saved into the array of the family being left, then the chosen family's
 * array is loaded into them. In both arrays, indexes 0 to 4 hold the address, mask, gateway, first
 * DNS and second DNS.
 */
package app.sh.iuiot.app.router;

import android.widget.RadioGroup;

import app.sh.iuiot.R;

class WanIpTypeListener implements RadioGroup.OnCheckedChangeListener {
	final RouterWanActivity activity;

	WanIpTypeListener(RouterWanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.st_ip4) {
			// Saving must come before loading, because loading overwrites the fields. Checking
			// IPv4 means the fields held IPv6 values, so their trimmed text goes into
			// staticIpv6Values.
			activity.staticIpv6Values[0] = activity.staticIpText.getText().toString().trim();
			activity.staticIpv6Values[1] = activity.staticMaskText.getText().toString().trim();
			activity.staticIpv6Values[2] = activity.staticGatewayText.getText().toString().trim();
			activity.staticIpv6Values[3] = activity.staticDnsText.getText().toString().trim();
			activity.staticIpv6Values[4] = activity.staticDns2Text.getText().toString().trim();

			activity.staticIpText.setText(activity.staticIpv4Values[0]);
			activity.staticMaskText.setText(activity.staticIpv4Values[1]);
			activity.staticGatewayText.setText(activity.staticIpv4Values[2]);
			activity.staticDnsText.setText(activity.staticIpv4Values[3]);
			activity.staticDns2Text.setText(activity.staticIpv4Values[4]);
		} else if (checkedId == R.id.st_ip6) {
			activity.staticIpv4Values[0] = activity.staticIpText.getText().toString().trim();
			activity.staticIpv4Values[1] = activity.staticMaskText.getText().toString().trim();
			activity.staticIpv4Values[2] = activity.staticGatewayText.getText().toString().trim();
			activity.staticIpv4Values[3] = activity.staticDnsText.getText().toString().trim();
			activity.staticIpv4Values[4] = activity.staticDns2Text.getText().toString().trim();

			activity.staticIpText.setText(activity.staticIpv6Values[0]);
			activity.staticMaskText.setText(activity.staticIpv6Values[1]);
			activity.staticGatewayText.setText(activity.staticIpv6Values[2]);
			activity.staticDnsText.setText(activity.staticIpv6Values[3]);
			activity.staticDns2Text.setText(activity.staticIpv6Values[4]);
		}
	}
}
