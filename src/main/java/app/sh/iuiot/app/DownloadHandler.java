/*
 * Handles DownloadFragment's messages on its handler thread. 1000 comes from StorageCheckThread
 * with the records to show and any storage error. 1002 comes from DownloadProgressListener after a
 * progress step, with the transfer action in arg1.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.model.FileInfo;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;
import java.util.TreeMap;

class DownloadHandler extends Handler {

    final DownloadFragment fragment;

    DownloadHandler(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 1000:
                fragment.transferItems = (ArrayList<FileInfo>) msg.obj;
                fragment.refreshList();

                String errorMsg = msg.getData().getString("error");
                // A storage error shows a toast and runs batch action 1 instead of starting
                // downloads.
                if (!TextUtils.isEmpty(errorMsg)) {
                    FileSharingManager host = (FileSharingManager) fragment.getActivity();
                    if (host != null) {
                        host.showToast(errorMsg);
                        host.runBatchAction(1);
                    }

                } else if (msg.arg1 != 100) {
                    FileSharingManager activity = (FileSharingManager) fragment.getActivity();
                    if (activity != null) {
                        Log.println("==activity.get_type()===" + activity.getType());
                        if (fragment.transferItems != null
                                && fragment.transferItems.size() > 0) {

                            // Copies are keyed by source path under the class lock, so the
                            // runnable works on a snapshot that progress updates can't change.
                            // Records that share a path collapse to the last one.
                            TreeMap item = new TreeMap<>();
                            synchronized (DownloadFragment.class) {
                                int length = fragment.transferItems.size();
                                for (int i = 0; i < length; i++) {
                                    item.put(fragment.transferItems.get(i).getSourcePath(),
                                            fragment.transferItems.get(i).copy());
                                }
                                Log.println("item.length==" + item.size());
                            }
                            fragment.controller.execute(fragment.new DownloadRunnable(item, 10));
                        }
                    }
                }
                break;

            case 1002:
                // Action 100 reloads the records in the background; any other action refreshes the
                // count and the list.
                if (msg.arg1 == 100) {
                    fragment.loadInBackground(msg.arg1);
                } else {
                    fragment.updateCount();
                    fragment.refreshList();
                }
                break;
        }
    }
}
