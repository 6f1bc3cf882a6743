package app.sh.iuiot.app;

import java.util.TimerTask;

/**
 * Runs on the Timer thread, so hiding is handed to handler25; nothing happens while handler25 is
 * null.
 */
class IPCRecordVideoHandlerTimerTask extends TimerTask {
    final IPCRecordVideoView videoView;

    IPCRecordVideoHandlerTimerTask(IPCRecordVideoView videoView) {
        super();
        this.videoView = videoView;
    }

    @Override
    public void run() {
        if (videoView.handler25 != null) {
            // ask the handler to hide the tool bar
            videoView.handler25.sendEmptyMessage(273);
        }
    }
}
