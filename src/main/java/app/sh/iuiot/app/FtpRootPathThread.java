/*
 * Background thread that reads the FTP connection's current directory into the fragment's
 * rootPath. It reports the outcome to the fragment's handler as message 13, which
 * FtpMessageHandler acts on. arg1 is 1 for success and 0 for failure.
 */
package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.utils.Log;

class FtpRootPathThread extends Thread {
    final FtpFragment fragment;

    FtpRootPathThread(FtpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Log.println("==get_root_path==111111==");
        try {
            Log.println("==get_root_path==2222==");
            // rootPath is written from this thread and read later on the handler's thread.
            fragment.rootPath = fragment.ftpUtils.getCurrentDirectory();
            Log.println("==2222=ROOT===" + (fragment.rootPath));
            // When handler is null, no message is sent and the fragment never hears the result.
            if (fragment.handler != null) {
                Message msg = fragment.handler.obtainMessage();
                msg.what = 13;
                msg.arg1 = 1;
                // TextUtils.isEmpty treats null and "" alike, so a missing path is reported as
                // failure, the same as an exception.
                if (TextUtils.isEmpty(fragment.rootPath)) {
                    msg.arg1 = 0;
                }
                fragment.handler.sendMessage(msg);
            }
        } catch (Exception e) {
            Log.println("==get_root_path==3333==");
            e.printStackTrace();
            if (fragment.handler != null) {
                Message msg = fragment.handler.obtainMessage();
                msg.what = 13;
                msg.arg1 = 0;
                fragment.handler.sendMessage(msg);
            }
        }
    }
}
