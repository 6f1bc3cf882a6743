/*
 * Searches the device for recorded files matching fileCond on a background thread and hands the
 * result to HCPlayBackSurfaceView. It opens a find session, pulls records one by one into
 * RemoteFileInfo objects until the SDK reports an end state or surfaceView.started turns false,
 * then closes the session, replaces remoteFiles with what was collected and posts MSG_STATUS to
 * the view's handler. PlaybackStartThread later plays entries from that list.
 */
package app.sh.iuiot.app.playback;

import android.os.Message;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_FILECOND;
import com.hikvision.netsdk.NET_DVR_FINDDATA_V30;
import com.hikvision.netsdk.NET_DVR_TIME;

import java.util.ArrayList;
import java.util.Calendar;

class RemoteFileSearchThread extends Thread {
    final HCPlayBackSurfaceView surfaceView;
    private final int loginId;
    private final NET_DVR_FILECOND fileCond;
    RemoteFileSearchThread(HCPlayBackSurfaceView surfaceView, int loginId, NET_DVR_FILECOND fileCond) {
        this.surfaceView = surfaceView;
        this.loginId = loginId;
        this.fileCond = fileCond;
    }

    @Override
    public void run() {
        // -1 means no find session, so the finally block skips FindClose; fileResult starts at the
        // found code, so a failed open is still posted as 1000 with empty text.
        int result = -1;
        int fileResult = 1000;
        String messageString = "";
        ArrayList<RemoteFileInfo> list = new ArrayList<RemoteFileInfo>();
        try {
            // 搜索录像文件
            System.out.println("search=loginId=" + loginId + ";cNo" + "=" + fileCond.lChannel + ";");
            //开始文件查找,注意lpFindData是C中指向结构体NET_DVR_FINDDATA_V30的一个指针
            result = HCNetSDK.getInstance().NET_DVR_FindFile_V30(loginId, fileCond);
            System.out.println("result=======" + result);
            if (result != -1) {
                int value = 0;
                // Each pass fetches one record; the loop also ends once surfaceView.started is
                // false, which lets the view stop a long search.
                do {
                    NET_DVR_FINDDATA_V30 data = new NET_DVR_FINDDATA_V30();
                    // 获取下一个录像文件信息
                    fileResult = HCNetSDK
                            .getInstance()
                            .NET_DVR_FindNextFile_V30(result, data);
                    System.out.println("fileRes=======" + fileResult);
                    boolean isSearch = true;
                    // Codes not listed keep isSearch true, so the loop asks for the next record
                    // again.
                    switch (fileResult) {
                        case 1000: // 找到文件
                            System.out.println("filename===" + new String(data.sFileName));
                            RemoteFileInfo info = new RemoteFileInfo();
                            info.setFileName(surfaceView.trimAtNull(new String(data.sFileName)));
                            info.setType(data.byFileType);
                            info.setSize(data.byLocked);
                            info.setStartDvrTime(data.struStartTime);
                            info.setStopDvrTime(data.struStopTime);
                            // End DVR time is seeded with the start time; PlaybackStartThread uses
                            // it as the start of the playback range.
                            info.setEndDvrTime(data.struStartTime);
                            Calendar startCalendar = Calendar.getInstance();
                            NET_DVR_TIME startTime = data.struStartTime;
                            // Calendar months start at 0, so dwMonth 3 becomes index 2, March.
                            startCalendar.set(startTime.dwYear, startTime.dwMonth
                                    - 1, startTime.dwDay, startTime.dwHour, startTime.dwMinute, startTime.dwSecond);
                            info.setStartTime(startCalendar);
                            Calendar stopCalendar = Calendar.getInstance();
                            NET_DVR_TIME stopTime = data.struStopTime;
                            stopCalendar.set(stopTime.dwYear, stopTime.dwMonth
                                    - 1, stopTime.dwDay, stopTime.dwHour, stopTime.dwMinute, stopTime.dwSecond);
                            info.setEndTime(stopCalendar);
                            list.add(info);
                            break;
                        case 1001: // 未找到文件
                            messageString = "播放失败，因为查找不到录像文件";
                            isSearch = false;
                            break;
                        case 1003: // 没有更多文件
                            isSearch = false;
                            break;
                        case 1002: // 正在查找
                            // While the search is still running, wait 100 ms and ask again; an
                            // interrupt here lands in the catch and is reported as 1004.
                            Thread.sleep(100);
                            break;
                        case 1004: // 查找异常
                            isSearch = false;
                            messageString = "播放失败，因为查找录像文件时发生了异常";
                            fileResult = 1004;
                            break;
                    }
                    if (isSearch == false) {
                        break;
                    }
                } while (surfaceView.started);
            }
        } catch (Exception e) {
            messageString = "播放失败，因为查找录像文件时发生了异常";
            fileResult = 1004;
            e.printStackTrace();
        } finally {
            //停止查找
            if (result != -1) {
                HCNetSDK.getInstance().NET_DVR_FindClose_V30(result);
            }
            // remoteFiles is replaced on every exit, with an empty or partial list after a failure
            // or cancellation.
            surfaceView.remoteFiles = list;
            // The message carries the text in obj and the last SDK code, or 1004 after an
            // exception, in arg1; it is dropped if the activity is finishing.
            if (!surfaceView.isActivityFinishing()) {
                Message msgMessage = surfaceView.handler.obtainMessage();
                msgMessage.what = surfaceView.MSG_STATUS;
                msgMessage.obj = messageString;
                msgMessage.arg1 = fileResult;
                if (!surfaceView.isActivityFinishing()) {
                    surfaceView.handler.sendMessage(msgMessage);
                }
            }
        }
    }
}
