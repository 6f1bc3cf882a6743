package app.sh.iuiot.app;

import java.util.TimerTask;

/**
 * Runs on the Timer thread, so hiding is handed to uiHandler; nothing happens while uiHandler is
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
        if (videoView.uiHandler != null) {
            // ask the handler to hide the tool bar
            videoView.uiHandler.sendEmptyMessage(273);
        }
    }
}
