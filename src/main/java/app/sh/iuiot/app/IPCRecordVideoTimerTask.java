package app.sh.iuiot.app;

import app.sh.iuiot.utils.Log;

import java.util.TimerTask;

/**
 * Runs on the Timer thread, so the tool bar move is handed to uiHandler; it is skipped while
 * uiHandler is null.
 */
class IPCRecordVideoTimerTask extends TimerTask {

    final IPCRecordVideoView videoView;

    IPCRecordVideoTimerTask(IPCRecordVideoView videoView) {
        super();
        this.videoView = videoView;
    }

    @Override
    public void run() {
        Log.println("==begin_tanslate_tool===11111111");
        if (videoView.uiHandler != null) {
            // ask the handler to move the tool bar
            videoView.uiHandler.sendEmptyMessage(272);
        }
    }
}
