/*
 * Cancels the checked transfers off the UI thread. For mode 0, the upload fragment's checked paths
 * go to netHelper.cancelUploads. For any other mode, the download fragment's selected paths go to
 * cancelDownloads. The result code and the mode are then sent as message 100 to the manager's
 * handler, where ManagerDeleteHandler shows the outcome.
 */
package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.utils.Log;

class ManagerDeleteThread extends Thread {
    final ManagerConfirmCallback owner;

    private final int mode;

    ManagerDeleteThread(ManagerConfirmCallback owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void run() {
        // 1 = deleted, 0 = delete failed, -1 = nothing to delete from
        int ret;
        // Without a net helper nothing is cancelled and -1 is reported, which the handler shows as
        // a failure.
        if (owner.manager.netHelper != null) {
            if (mode == 0) {
                UploadFragment uploadFragment = (UploadFragment) owner.manager.fragments.get(0);
                if (uploadFragment != null) {
                    Log.println("============uploadFragment.get_deletes()==="
                            + (uploadFragment.getCheckedPaths()));
                    ret = owner.manager.netHelper.cancelUploads(uploadFragment.getCheckedPaths()) ? 1 : 0;
                } else {
                    ret = -1;
                }
            } else {
                DownloadFragment downloadFragment = (DownloadFragment) owner.manager.fragments.get(1);
                if (downloadFragment != null) {
                    ret = owner.manager.netHelper.cancelDownloads(downloadFragment.getSelectedPaths()) ? 1 : 0;
                } else {
                    ret = -1;
                }
            }
        } else {
            ret = -1;
        }
        // When the manager's handler is null, the result is dropped.
        if (owner.manager.handler != null) {
            Message msg = owner.manager.handler.obtainMessage();
            msg.arg1 = ret;
            // arg2 carries the mode back so the handler knows which list and toast text to use.
            msg.arg2 = mode;
            msg.what = 100;
            owner.manager.handler.sendMessage(msg);
        }
    }
}
