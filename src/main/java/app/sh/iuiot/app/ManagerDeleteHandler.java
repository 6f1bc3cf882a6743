/*
 * Shows the outcome of a ManagerDeleteThread on the handler's thread: a toast for success or
 * failure, plus, on success, an update of the matching transfer list.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

class ManagerDeleteHandler extends Handler {
    final FileSharingManager manager;

    ManagerDeleteHandler(FileSharingManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 100:
            // arg1: 1 on success; arg2: 0 for uploads, otherwise downloads
            if (msg.arg1 == 1) {
                manager.showToast(msg.arg2 == 0 ? "删除上传任务成功" : "删除下载任务成功");
                if (msg.arg2 == 0) {
                    // fragments index 0 holds the upload fragment and index 1 the download
                    // fragment, the same layout ManagerDeleteThread reads.
                    UploadFragment uploadFragment = (UploadFragment) manager.fragments.get(0);
                    if (uploadFragment != null) {
                        uploadFragment.removeCompleted();
                    }
                } else {
                    DownloadFragment downloadFragment = (DownloadFragment) manager.fragments.get(1);
                    if (downloadFragment != null) {
                        downloadFragment.removeSelected();
                    }
                }
            } else {
                // Any arg1 other than 1 is shown as a failure. This includes -1, sent when there
                // was no net helper or no fragment.
                manager.showToast(msg.arg2 == 0 ? "删除上传任务失败" : "删除下载任务失败");
            }
            break;
        }
    }
}
