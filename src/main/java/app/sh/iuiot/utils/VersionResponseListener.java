/*
 * Passes the network client's result code and text unchanged to handleVersionInfo, which turns
 * them into a handler message.
 */
package app.sh.iuiot.utils;

import app.sh.iuiot.control.net.NetClient;

class VersionResponseListener implements NetClient.ResultCallback{
    final AppUpgrader upgrader;

    VersionResponseListener(AppUpgrader upgrader){
        this.upgrader = upgrader;
    }

    @Override
    public void onResult(int resultCode, String text) {
        upgrader.handleVersionInfo(resultCode, text);
    }
}
