/*
 * Stops the live view whose handle is in loginId, under surfaceView.lock. Only when the SDK
 * reports success is loginId reset to -1 and the player stopped; a failure leaves both as they
 * were apart from a log line.
 */
package app.sh.iuiot.app.playback;

import com.hikvision.netsdk.HCNetSDK;

class RealPlayStopThread extends Thread {
    final HCSurfaceView surfaceView;

    RealPlayStopThread(HCSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    @Override
    public void run() {
        if (surfaceView.lock != null) {
            synchronized (surfaceView.lock) {
                if (!HCNetSDK.getInstance().NET_DVR_StopRealPlay(surfaceView.loginId)) {
                    System.out.println("stopPreview=======NET_DVR_StopRealPlay==fail");
                } else {
                    surfaceView.loginId = -1;
                    surfaceView.stopPlayer();
                }
            }
        }
    }
}
