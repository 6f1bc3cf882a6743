/*
 * Turns each message from the upgrader into a call on it, on the thread whose looper it was built
 * with. A check result with arg1 1 opens the upgrade dialog; any other arg1 shows its text only
 * when showErrors is false.
 */
package app.sh.iuiot.utils;

import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.R;

class UpgradeHandler2 extends Handler {
    final AppUpgrader upgrader;

    UpgradeHandler2(AppUpgrader upgrader) {
        super();
        this.upgrader = upgrader;
    }

    @Override
    public void handleMessage(Message message) {
        if(message.what == upgrader.msgProgress) {
            upgrader.updateProgress(message);
        } else if(message.what == upgrader.msgDownloadFailed) {
            upgrader.showToast(upgrader.context.getString(R.string.download_faild));
            // A failed download shows its message first, then clears checking and dismisses the
            // open dialog.
            upgrader.resetChecking();
        } else if(message.what == upgrader.msgCheckResult)
        {
            upgrader.requesting = false;
            upgrader.dismissDialog();
            if(message.arg1 == 1)
                upgrader.showUpgradeDialog();
            else if(!upgrader.showErrors)
                upgrader.showToast((String)message.obj);
        } else if(message.what == upgrader.msgInstall) {
            upgrader.installApk();
        } else if(message.what == upgrader.msgDownloadStart) {
            upgrader.showDownloadDialog(message);
        }
    }
}
