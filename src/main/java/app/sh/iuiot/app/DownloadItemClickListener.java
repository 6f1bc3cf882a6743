/*
 * Tap handler for DownloadFragment's transfer list that toggles one transfer's state. It checks
 * the network and FileSharingSetting first, then reads the row's state from ftpUtils by its source
 * path. It flips the state between 0 and 1 and stores the new state through a
 * DownloadActionThread.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.model.FileInfo;
import app.sh.iuiot.utils.Log;

class DownloadItemClickListener implements AdapterView.OnItemClickListener {
    final DownloadFragment fragment;

    DownloadItemClickListener(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no network nothing further happens here; the toast covers only the setting check.
        if (((FileSharingManager) fragment.getActivity()).checkNetwork()) {
            if (!FileSharingSetting.isFileSharingReady(fragment.getActivity().getApplicationContext())) {
                ((FileSharingManager) fragment.getActivity()).showToast("不能上传和下载文件，因为你设置了只有wifi上传和下载文件");
            } else {
                int action = 0;
                String key = "";
                if (fragment.transferItems != null
                        && fragment.transferItems.size() != 0) {
                    FileInfo statusInfo;
                    synchronized (DownloadFragment.class) {
                        // The row is read under the class lock because DownloadProgressListener
                        // removes entries from transferItems under the same lock.
                        statusInfo = fragment.transferItems.get(position);
                    }
                    if (statusInfo != null) {
                        key = statusInfo.getSourcePath();
                        action = fragment.ftpUtils.getDownloadState(key);
                        Log.println("key===" + key + "action2======" + action);
                        // Only states other than 2 and 4, with modified below size, are toggled: 0
                        // becomes 1 and any other value becomes 0. For example, state 0 with
                        // modified 200 of size 1000 sets kind 1 and sends action 1.
                        if (action != 2
                                && action != 4
                                && statusInfo.getModified() < statusInfo
                                .getSize()) {
                            synchronized (DownloadFragment.class) {
                                if (action == 0) {
                                    statusInfo.setKind(1);
                                    action = 1;
                                } else {
                                    statusInfo.setKind(0);
                                    action = 0;
                                }
                            }
                            Log.println("key===" + key + "action2====222222=="
                                    + action);
                            new DownloadActionThread(this, key, action).start();
                        }
                    }
                }

            }
        }
    }
}
