/*
 * Handles a dialog button by stopping the DHCP fragment's timer, if one was started, and then
 * closing the dialog that received the click.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;

class DhcpCancelListener implements DialogInterface.OnClickListener {
    final DHCPFragment fragment;

    DhcpCancelListener(DHCPFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.timer != null) {
            fragment.timer.cancel();
        }
        dialog.dismiss();
    }
}
