/*
 * Leaves the recorded video screen by calling onBack when the bound view is clicked.
 */
package app.sh.iuiot.app;

import android.view.View;

class IPCRecordVideoClickListener implements View.OnClickListener {
    final IPCRecordVideoView videoView;

    IPCRecordVideoClickListener(IPCRecordVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onClick(View view) {
        videoView.onBack();
    }
}
