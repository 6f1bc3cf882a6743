/*
 * Timer task that dismisses the DHCP fragment's dialog if one is set when the task runs.
 */
package app.sh.iuiot.app.router;

import java.util.TimerTask;

class DhcpDismissTask extends TimerTask {
    @Override
    public void run() {
        if (fragment.dialog != null) {
            fragment.dialog.dismiss();
        }
    }

    final DHCPFragment fragment;

    DhcpDismissTask(DHCPFragment fragment) {
        this.fragment = fragment;
    }
}
