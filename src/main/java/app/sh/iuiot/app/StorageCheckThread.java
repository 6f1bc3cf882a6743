package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.model.FileInfo;
import app.sh.iuiot.smarthome.model.db.SmartHomeDbHelper;
import app.sh.iuiot.smarthome.model.table.DownloadRecordDao;
import app.sh.iuiot.utils.StorageCardUtil;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;

/**
 * Checks that unfinished downloads fit in free storage. It always ends by posting 1000, with the
 * request code in arg1, the loaded records in obj and any error text in the data's "error".
 */
class StorageCheckThread extends Thread {
    final DownloadFragment fragment;
    private final int requestCode;

    StorageCheckThread(DownloadFragment fragment, int requestCode) {
        this.fragment = fragment;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        // Holds the DownloadFragment class lock for the whole check. The handler makes the loaded
        // records transferItems on the UI thread.
        synchronized (DownloadFragment.class) {
            String errorMsg = null;
            ArrayList<FileInfo> items = fragment.transferItems;
            try {
                // The database lock is taken inside the class lock. Code that needs both must take
                // them in this order to avoid deadlock.
                synchronized (SmartHomeDbHelper.lock) {
                    DownloadRecordDao downloadRecordDao = DownloadRecordDao.getInstance();
                    // Records with action 2 or 4 are left out.
                    items = downloadRecordDao.queryRecordList(ZZGXApplication.getDatabase(), " AND action not in(2,4)");
                }

                if (items != null) {
                    String ftpDir = StorageCardUtil.getFtpDirectory(fragment.getActivity());

                    if (TextUtils.isEmpty(ftpDir)) {
                        errorMsg = "没有找到可用的SD卡和手机内存";

                    } else {
                        long availableSpace = 0;
                        boolean is_sd = false;

                        long ftpDirMediaType = Utils.getMediaType(ftpDir);
                        // Whether the external card or internal storage is measured depends on
                        // whether ftpDir lies on a mounted external card.
                        is_sd = StorageCardUtil.isExternalMounted(
                                StorageCardUtil.getStorageMap(fragment.getActivity()), ftpDir);
                        if (is_sd) {
                            // 获取扩充卡的大小
                            availableSpace = Utils.getSdAvailableSpace();

                        } else {
                            // 取得内存空间
                            availableSpace = Utils.getDataAvailableSpace();
                        }

                        // A zero or negative free figure is reported as full storage.
                        if (availableSpace <= 0) {
                            if (is_sd) {
                                errorMsg = "SD卡内存已满,无法下载文件";
                            } else {
                                errorMsg = "手机内存已满,无法下载文件";
                            }

                        } else {
                            long selectedSize = 0;
                            for (FileInfo fileInfo : items) {
                                if (fileInfo != null) {
                                    selectedSize += fileInfo.getSize();
                                }
                            }

                            // A total equal to the free space also fails. For example, 500 bytes
                            // needed with 500 free gives an error.
                            if (selectedSize >= availableSpace) {
                                if (is_sd) {
                                    errorMsg = "SD卡内存不够用,无法下载文件";
                                } else {
                                    errorMsg = "手机内存不够用,无法下载文件";
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // This is posted even after an exception, so the handler always gets a reply. No
            // "error" means no error was found.
            if (fragment.handler != null) {
                Message msg = fragment.handler.obtainMessage();
                msg.arg1 = requestCode;
                msg.obj = items;
                if (errorMsg != null) {
                    msg.getData().putString("error", errorMsg);
                }
                msg.what = 1000;
                fragment.handler.sendMessage(msg);
            }
        }
    }
}
