/*
 * Shows and hides the recorded video's tool bar when the video layout is touched. A press cancels
 * any pending hide and calls setToolPosition(false, true). A release or cancel schedules the hide
 * again, but only while toolVisible is set, and all other actions are ignored.
 */
package app.sh.iuiot.app;

import android.view.MotionEvent;

import app.sh.iuiot.custom.IPCVideoLayout;

class IPCRecordVideoTouchListener implements IPCVideoLayout.TouchEventListener {

    final IPCRecordVideoView videoView;

    IPCRecordVideoTouchListener(IPCRecordVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                videoView.cancelHideTool();

                videoView.setToolPosition(false, true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                System.out.println("==layout=ACTION_UP=");
                if (videoView.toolVisible) {
                    videoView.scheduleHideTool();
                }
                break;

            default:
                break;
        }

    }
}
