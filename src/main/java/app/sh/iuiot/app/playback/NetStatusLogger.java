/*
 * Network result callback that only prints the status and message text to standard output.
 */
package app.sh.iuiot.app.playback;

import app.sh.iuiot.control.net.NetClient;

class NetStatusLogger implements NetClient.ResultCallback {
    final HCMainActivity activity;

    NetStatusLogger(HCMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int status, String info) {
        System.out.println("status=" + status + ";msg=" + info);
    }
}
