/*
 * Tapping the view flips DHCPFragment.cloneCheck to the opposite of its current checked state, so
 * each tap toggles it.
 */
package app.sh.iuiot.app.router;

import android.view.View;

class DhcpToggleClickListener implements View.OnClickListener
{
    final DHCPFragment fragment;

    DhcpToggleClickListener(DHCPFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.cloneCheck.setChecked(!fragment.cloneCheck.isChecked());
    }
}
