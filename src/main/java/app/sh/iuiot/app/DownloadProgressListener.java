/*
 * Feeds FTP transfer progress into DownloadFragment's transfer list. Each report is moved to the
 * handler's thread, applied to the matching transferItems entry, then handed to DownloadHandler as
 * 1002.
 */
package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.model.FileInfo;
import app.sh.iuiot.utils.FtpTransferManager;

/**
 * Told on the transfer side; transferItems (the adapter's list) is updated on the UI thread under the
 * class lock, and 1002 with the action in arg1 is handled right after, so no layout pass comes between.
 */
class DownloadProgressListener implements FtpTransferManager.DownloadProgressListener {
    final DownloadFragment fragment;

    DownloadProgressListener(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgress(final int action, final String path, final String fileName,
                           final float progress, final long speed, final long maxValue, final long value) {
        if (fragment.handler != null) {
            // Posting moves the work off the transfer thread; with no handler, the report is
            // dropped.
            fragment.handler.post(new Runnable() {
                @Override
                public void run() {
                    update(action, path, fileName, progress, speed, maxValue, value);
                }
            });
        }
    }

    void update(int action, String path, String fileName,
                           float progress, long speed, long maxValue, long value) {
        if (fragment.handler != null) {
            Message msg = fragment.handler.obtainMessage();
            msg.arg1 = action;
            synchronized (DownloadFragment.class) {
                // Action 100 leaves the list alone and only triggers the reload in
                // DownloadHandler.
                if (action != 100) {
                    // Actions 2 and 4 remove the entry whose source path equals path. Removing a
                    // locked entry also lowers selectedCount, so the count keeps matching the
                    // locked rows.
                    if (action == 2
                            || action == 4) {
                        if (fragment.transferItems != null) {
                            int transferSize = fragment.transferItems.size();
                            for (int i = 0; i < transferSize; i++) {
                                if (fragment.transferItems.get(i) != null
                                        && fragment.transferItems.get(i).getSourcePath().equals(path)) {
                                    if (fragment.transferItems.get(i).isLocked()) {
                                        fragment.selectedCount--;
                                    }
                                    fragment.transferItems.remove(i);
                                    // Each loop breaks after its match, so a removal never runs
                                    // the index past the shrunken size.
                                    break;
                                }
                            }
                        }

                    } else {
                        if (fragment.transferItems != null) {
                            int transferSize = fragment.transferItems.size();
                            for (int i = 0; i < transferSize; i++) {
                                if (fragment.transferItems.get(i) != null
                                        && fragment.transferItems.get(i).getSourcePath().equals(path)) {
                                    FileInfo fileInfo = fragment.transferItems.get(i);
                                    // Other actions copy the action into kind, speed into size and
                                    // maxValue into modified. DownloadItemClickListener compares
                                    // modified with size to decide whether a row can be toggled.
                                    fileInfo.setKind(action);
                                    fileInfo.setSize(speed);
                                    fileInfo.setModified(maxValue);
                                    // The entry leaves the list once modified reaches size. For
                                    // example, size 500 with maxValue 500 is removed, while
                                    // maxValue 499 stays.
                                    if (maxValue >= speed) {
                                        if (fileInfo.isLocked()) {
                                            fragment.selectedCount--;
                                        }
                                        fragment.transferItems.remove(i);
                                    }

                                    break;
                                }
                            }
                        }
                    }
                }
            }
            msg.what = 1002;
            fragment.handler.handleMessage(msg);
        }
    }
}
