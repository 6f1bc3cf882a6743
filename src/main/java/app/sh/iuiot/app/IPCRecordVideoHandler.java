/*
 * Handles tool bar messages for the recorded video screen on the looper of the thread that created
 * it. Codes 272 and 273 are posted by the two timer tasks, and both call setToolPosition(false,
 * false); any other code is ignored.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

class IPCRecordVideoHandler extends Handler {
    final IPCRecordVideoView videoView;

    IPCRecordVideoHandler(IPCRecordVideoView videoView) {
        super();
        this.videoView = videoView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // move the tool bar
            case 272:
                videoView.setToolPosition(false, false);
                break;
            // hide the tool bar
            case 273:
                videoView.setToolPosition(false, false);
                break;
        }

    }
}
