/*
 * Starts remote playback of one recorded segment on a background thread. Under surfaceView.lock,
 * which PlaybackStopThread also holds so start and stop run one at a time, it marks the view
 * stopped, takes remoteFiles at fileIndex as filled by RemoteFileSearchThread, asks the network
 * SDK to play that time range and attaches the data callback. SDK failures go to the view's
 * listener with code 102 and an empty file name with 103; success ends in togglePause.
 */
package app.sh.iuiot.app.playback;

import android.text.TextUtils;

import app.sh.iuiot.utils.Utils;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.PlaybackCallBack;

class PlaybackStartThread extends Thread {
    final HCPlayBackSurfaceView surfaceView;
    private final PlaybackCallBack callBack;

    PlaybackStartThread(HCPlayBackSurfaceView surfaceView, PlaybackCallBack callBack) {
        this.surfaceView = surfaceView;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        // With no lock object nothing is started.
        if (surfaceView.lock != null) {
            synchronized (surfaceView.lock) {
                surfaceView.playState = HCPlayBackSurfaceView.STATE_STOPPED;
                if (surfaceView.seekDone) {
                    System.out.println("isSeeking");
                    surfaceView.seekDone = false;
                }
                int size = Utils.sizeOfList(surfaceView.remoteFiles);
                // An index at or past the list size skips playback without any message.
                if (size > surfaceView.fileIndex) {
                    RemoteFileInfo info = surfaceView.remoteFiles.get(surfaceView.fileIndex);
                    String fileName = info.getFileName();
                    if (TextUtils.isEmpty(fileName)) {
                        if (surfaceView.listener != null) {
                            surfaceView.listener.onMessage(103, surfaceView.channel, "没有该时间段的录像");
                        }
                    } else {
                        System.out.println("==fileName==" + fileName);
                        System.out.println("play sTime=" + surfaceView.formatTime(info.getEndDvrTime()) + ";enTime=" + surfaceView.formatTime(info.getStopDvrTime()));
                        // getEndDvrTime, which RemoteFileSearchThread sets to the record's start
                        // time, begins the range and getStopDvrTime ends it; a negative handle
                        // means the SDK refused.
                        surfaceView.playHandle = HCNetSDK.getInstance().NET_DVR_PlayBackByTime(surfaceView.userId, surfaceView.channel, info.getEndDvrTime(),
                                info.getStopDvrTime());
                        if (surfaceView.playHandle < 0) {
                            System.out.println("startPreview===realPlayer faild==" + HCNetSDK.getInstance().NET_DVR_GetLastError());
                            if (surfaceView.listener != null) {
                                surfaceView.listener.onMessage(102, surfaceView.channel, "播放失败");
                            }
                        } else {
                            //设置录像回调
                            if (!HCNetSDK.getInstance().NET_DVR_SetPlayDataCallBack(surfaceView.playHandle, callBack)) {
                                System.out.println("net sdk playback start failed!" + HCNetSDK.getInstance().NET_DVR_GetLastError());
                                if (surfaceView.listener != null) {
                                    surfaceView.listener.onMessage(102, surfaceView.channel, "播放失败");
                                }
                            } else {
                                // togglePause is reached only once both the handle and the data
                                // callback are in place.
                                surfaceView.togglePause();
                            }
                        }
                    }
                }
            }
        }
    }
}
