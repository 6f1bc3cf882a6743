/*
 * Stops remote playback under surfaceView.lock, so it waits for a running PlaybackStartThread. The
 * handle is reset to -1 and the player stopped even when the SDK call fails, which is only logged.
 */
package app.sh.iuiot.app.playback;

import com.hikvision.netsdk.HCNetSDK;

class PlaybackStopThread extends Thread {
    final HCPlayBackSurfaceView surfaceView;

    PlaybackStopThread(HCPlayBackSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    @Override
    public void run() {
        if (surfaceView.lock != null) {
            synchronized (surfaceView.lock) {
                System.out.println("stopPreview mPlayHandle===" + surfaceView.playHandle);
                if (!HCNetSDK.getInstance().NET_DVR_StopPlayBack(surfaceView.playHandle)) {
                    System.out.println("stopPreview=======NET_DVR_StopRealPlay==fail");
                }
                surfaceView.playHandle = -1;
                surfaceView.stopPlayer();
            }
        }
    }
}
