/*
 * Asks the video player for a snapshot once storage has been checked, and shows a toast explaining
 * why when it can't. Storage entries come from StorageCardUtil and are walked in HashMap order, so
 * when several entries qualify, the one that decides is not fixed.
 */
package app.sh.iuiot.app;

import android.os.Environment;
import android.view.View;

import app.sh.iuiot.utils.StorageCardUtil;
import app.sh.iuiot.utils.StorageInfo;
import app.sh.iuiot.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;

class IPCVideoSnapshotClickListener implements View.OnClickListener {

    final IPCVideoView videoView;

    IPCVideoSnapshotClickListener(IPCVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onClick(View v) {

        if (videoView.isIpcLoggedIn) {
            HashMap<String, StorageInfo> map = StorageCardUtil.getStorageMap(videoView);
            Iterator<String> it;
            // -2: no usable storage, -1: not enough space, 0: storage found
            int result = -2;
            // First pass: only a mounted entry whose mount point is the primary external storage
            // path counts. The first such entry sets the result from getSdAvailableSpace and ends
            // the loop.
            for (it = map.keySet().iterator(); it.hasNext(); ) {
                String key = it.next();
                if (!map.get(key).isMounted() || !map.get(key).getMountPoint().equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                    continue;

                } else {
                    if (Utils.getSdAvailableSpace() >= 0L) {
                        map.get(key).getMountPoint();
                        result = 0;
                    } else {
                        result = -1;
                    }
                    break;
                }
            }
            if (result != 0) {
                // Second pass, run only when the first pass gave no 0: other mounted entries are
                // checked with getDataAvailableSpace. The first success ends the loop, and a
                // failure leaves -1 while the search continues.
                for (String key : map.keySet()) {
                    if (!map.get(key).isMounted() || map.get(key).getMountPoint().equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {

                    } else {
                        if (Utils.getDataAvailableSpace() >= 0L) {
                            map.get(key).getMountPoint();
                            result = 0;
                            break;
                        } else {
                            result = -1;
                        }
                    }
                }
            }

            if (result == -2) {
                videoView.showToast("抓图失败,因为没有可用的存储盘");
            } else if (result == -1) {
                videoView.showToast("抓图失败,因为内存不足，请腾出足够的空间，再抓拍");
            } else {
                // With a null videoPlayer the click shows no toast and requests nothing.
                if (videoView.videoPlayer != null) {
                    videoView.showToast("正在抓拍...");
                    videoView.videoPlayer.setSnapshotPending(true);
                }
            }
        } else {
            videoView.showToast("还没连上摄像机，无法进行抓拍");
        }

    }
}
