/*
 * Scans every mounted storage volume for the current user's captured pictures and videos on a
 * background thread, then reports once through the ScanCallback. Mount points come from
 * StorageCardUtil, each is extended to a per-user capture folder, and MediaFileFilter picks the
 * files using the extension lists of the owning CapturedFileScanner. The callback runs on this
 * scan thread, not on the caller's thread, and gets a status code and the collected items.
 */
package app.sh.iuiot.app.playback;

import android.content.Context;

import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.StorageCardUtil;
import app.sh.iuiot.utils.StorageInfo;
import app.sh.iuiot.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

class CaptureFileScanThread extends Thread {
    /**
     * Read by MediaFileFilter to reach the extension lists.
     */
    final CapturedFileScanner owner;
    private final CapturedFileScanner.ScanCallback callback;
    private final Context context;
    CaptureFileScanThread(CapturedFileScanner owner, CapturedFileScanner.ScanCallback callback, Context context) {
        this.owner = owner;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void run() {
        ArrayList<HCPicItem> files = new ArrayList<HCPicItem>();
        // 1: 有文件, 0: 无文件, -1: 异常, -2: 无context, -3: 无存储卡
        int code;
        try {
            if (context != null) {
                HashMap<String, StorageInfo> map = StorageCardUtil.getStorageMap(context);
                ArrayList<String> list = new ArrayList<String>();
                int i = 0;
                // Only mounted volumes are kept; i ends equal to list.size(), so the loop below
                // covers exactly these mount points.
                for (String s : map.keySet()) {
                    if (map.get(s).isMounted()) {
                        list.add(map.get(s).getMountPoint());
                        i++;
                    }
                }
                if (i <= 0) {
                    code = -3;
                } else {
                    MediaFileFilter mediaFileFilter = new MediaFileFilter(this);
                    for (int j = 0; j < i; j++) {
                        StringBuilder stringBuilder = new StringBuilder();
                        // For mount point M this yields M/zhj/CaptureFile/ followed by
                        // UserInfo.userName, so each user only sees their own folder.
                        stringBuilder.append(list.get(j)).append(File.separator).append("zhj").append(File.separator).append("CaptureFile")
                                .append(File.separator).append(UserInfo.userName);
                        File file = new File(stringBuilder.toString());
                        if (file.exists() && file.isDirectory()) {
                            // listFiles returns null when the folder cannot be read; items are
                            // kept in the order it returns them, unsorted.
                            File[] pictures = file.listFiles(mediaFileFilter);
                            if (pictures != null) {
                                for (int index = 0; index < pictures.length; index++) {
                                    files.add(new HCPicItem(pictures[index].getAbsolutePath(), pictures[index].lastModified()));
                                }
                            }
                        }
                    }
                    code = Utils.sizeOfList(files) < 1 ? 0 : 1;
                }
            } else {
                code = -2;
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = -1;
        } catch (Throwable throwable) {
            if (callback != null) {
                callback.onScanFinished(-1, files);
            }
            throw throwable;
        }
        if (callback != null) {
            callback.onScanFinished(code, files);
        }
    }
}
