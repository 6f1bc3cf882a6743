/*
 * Swaps the five address fields of the static fragment when the IP version radio changes. The
 * fragment keeps two five-slot arrays, ipv4Values and ipv6Values, in the same slot order: ipView,
 * maskView, gatewayView, dnsView, dns2View. Each switch saves the trimmed visible texts into one
 * array and fills the views from the other.
 */
package app.sh.iuiot.app.router;

import android.widget.RadioGroup;

import app.sh.iuiot.R;

class IpVersionSwitchListener
    implements android.widget.RadioGroup.OnCheckedChangeListener
{

    IpVersionSwitchListener(StaticFragment staticfragment)
    {
        fragment = staticfragment;
    }

    // Keeps the values of the version being left and shows the stored values of the chosen one.
    @Override
    public void onCheckedChanged(RadioGroup radiogroup, int checkedId)
    {
        // Choosing st_ip4 means the views were showing IPv6 values. They are saved into ipv6Values
        // before the ipv4 slots are loaded. Reversing these two steps would overwrite the user's
        // edits before they were kept.
        if(checkedId == R.id.st_ip4)
        {
            fragment.ipv6Values[0] = fragment.ipView.getText().toString().trim();
            fragment.ipv6Values[1] = fragment.maskView.getText().toString().trim();
            fragment.ipv6Values[2] = fragment.gatewayView.getText().toString().trim();
            fragment.ipv6Values[3] = fragment.dnsView.getText().toString().trim();
            fragment.ipv6Values[4] = fragment.dns2View.getText().toString().trim();
            fragment.ipView.setText(fragment.ipv4Values[0]);
            fragment.maskView.setText(fragment.ipv4Values[1]);
            fragment.gatewayView.setText(fragment.ipv4Values[2]);
            fragment.dnsView.setText(fragment.ipv4Values[3]);
            fragment.dns2View.setText(fragment.ipv4Values[4]);
        } else
        if(checkedId == R.id.st_ip6)
        {
            fragment.ipv4Values[0] = fragment.ipView.getText().toString().trim();
            fragment.ipv4Values[1] = fragment.maskView.getText().toString().trim();
            fragment.ipv4Values[2] = fragment.gatewayView.getText().toString().trim();
            fragment.ipv4Values[3] = fragment.dnsView.getText().toString().trim();
            fragment.ipv4Values[4] = fragment.dns2View.getText().toString().trim();
            fragment.ipView.setText(fragment.ipv6Values[0]);
            fragment.maskView.setText(fragment.ipv6Values[1]);
            fragment.gatewayView.setText(fragment.ipv6Values[2]);
            fragment.dnsView.setText(fragment.ipv6Values[3]);
            fragment.dns2View.setText(fragment.ipv6Values[4]);
        }
    }

    final StaticFragment fragment;
}
