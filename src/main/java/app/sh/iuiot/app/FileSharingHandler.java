/*
 * Handler bound to FileSharingActivity3 that reads each message's code and takes no action on it.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

class FileSharingHandler extends Handler {
    final FileSharingActivity3 activity;

    FileSharingHandler(FileSharingActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
    }
}
