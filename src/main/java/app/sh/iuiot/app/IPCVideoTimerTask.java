/*
 * Posts message 275 to uiHandler each time the timer fires, and skips it while uiHandler is null.
 */
package app.sh.iuiot.app;

import java.util.TimerTask;

class IPCVideoTimerTask extends TimerTask {
    final IPCVideoView videoView;

    IPCVideoTimerTask(IPCVideoView videoView) {
        super();
        this.videoView = videoView;
    }

    @Override
    public void run() {
        if (videoView.uiHandler != null) {
            videoView.uiHandler.sendEmptyMessage(275);
        }
    }
}
