/*
 * Opens a live view on a background thread under surfaceView.lock, which RealPlayStopThread also
 * holds. NET_DVR_RealPlay_V40 takes the preview settings and the data callback; its handle is kept
 * in the view's loginId field, which RealPlayStopThread later uses to stop the view.
 */
package app.sh.iuiot.app.playback;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_PREVIEWINFO;
import com.hikvision.netsdk.RealPlayCallBack;

class RealPlayStartThread extends Thread {
    final HCSurfaceView surfaceView;
    private final NET_DVR_PREVIEWINFO previewInfo;
    private final RealPlayCallBack callBack;

    RealPlayStartThread(HCSurfaceView surfaceView, NET_DVR_PREVIEWINFO previewInfo, RealPlayCallBack callBack) {
        this.surfaceView = surfaceView;
        this.previewInfo = previewInfo;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        if (surfaceView.lock != null) {
            synchronized (surfaceView.lock) {
                surfaceView.loginId = HCNetSDK.getInstance().NET_DVR_RealPlay_V40(surfaceView.userId, previewInfo, callBack);
                // A negative value is a failure: the SDK error is logged and errorListener gets
                // code 102, while loginId keeps the negative value.
                if (surfaceView.loginId < 0) {
                    System.out.println("startPreview===realPlayer faild==" + HCNetSDK.getInstance().NET_DVR_GetLastError());
                    if (surfaceView.errorListener != null) {
                        surfaceView.errorListener
                                .onError(102, surfaceView.channel, "播放失败");
                    }
                }
            }
        }
    }
}
