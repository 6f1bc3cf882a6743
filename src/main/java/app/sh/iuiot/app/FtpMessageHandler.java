/*
 * Runs on the handler's thread and turns each FTP result code sent by background work into a UI
 * update on the FTP fragment. Depending on the code, it refreshes the path and list, reports list,
 * rename or delete outcomes, shows a folder size, or handles the root-path result from
 * FtpRootPathThread. Several success codes finish by listing fragment.currentPath again, so the
 * change shows on screen.
 */
package app.sh.iuiot.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.utils.FtpTransferManager;
import app.sh.iuiot.utils.Utils;

class FtpMessageHandler extends Handler {
    final FtpFragment fragment;

    FtpMessageHandler(FtpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        case 3:
            FileSharingActivity3 activity = (FileSharingActivity3) fragment.getActivity();
            if (activity != null) {
                activity.updatePath(fragment.currentPath, 2);
            }
            fragment.refreshList();
            break;
        case 4:
            // A failed listing with entries already on screen only raises a toast and keeps the
            // old list. When the list is empty, the failure becomes the status text instead.
            if (fragment.files != null && fragment.files.size() > 0) {
                fragment.showToast("获取文件列表失败");
            } else {
                fragment.showStatus("获取文件列表失败");
            }
            break;
        case 5:
            // Lists the current directory again from the start.
            fragment.executeListRequest(fragment.currentPath, 0);
            break;
        case 6:
            fragment.showToast("进入下一级目录或者返回上一级目录失败");
            break;
        case 7:
            fragment.showToast("修改名称成功");
            // After a successful rename or delete, the current directory is listed again so the
            // change appears.
            fragment.executeListRequest(fragment.currentPath, 0);
            break;
        case 8:
            fragment.showToast("修改名称失败");
            break;
        case 9:
            fragment.showToast("删除文件成功");
            fragment.executeListRequest(fragment.currentPath, 0);
            break;
        case 10:
            fragment.showToast("删除文件失败");
            break;
        case 11:
            // sizeText can be null when no size view is open. The size arrives as a long under the
            // key "size" in the message bundle and is formatted by Utils.formatFileSize.
            if (fragment.sizeText != null) {
                Bundle data = message.getData();
                if (data != null) {
                    long size = data.getLong("size");
                    fragment.sizeText.setText(Utils.formatFileSize(size));
                }
            }
            break;
        case 12:
            if (fragment.sizeText != null) {
                fragment.sizeText.setText("获取文件夹大小失败");
            }
            break;
        case 13:
            // arg1 is 1 only when FtpRootPathThread read a non-empty root path. In that case the
            // activity refreshes its fragments for FtpTransferManager.currentDir before the
            // current path is listed.
            if (message.arg1 == 1) {
                FileSharingActivity3 activity3 = (FileSharingActivity3) fragment.getActivity();
                if (activity3 != null) {
                    activity3.refreshFragments(FtpTransferManager.currentDir);
                }
                fragment.executeListRequest(fragment.currentPath, 0);
            } else {
                // Uses the same rule as code 4: an empty list shows the failure as status text,
                // and a filled list gets a toast.
                if (fragment.files == null || fragment.files.size() == 0) {
                    fragment.showStatus("连接中控内存失败，请稍候再试");
                } else {
                    fragment.showToast("连接中控内存失败，请稍候再试");
                }
            }
            break;
        case 100:
            synchronized (FileSharingActivity3.class) {
                int mode = message.arg2;
            }
            break;
        }
    }
}
