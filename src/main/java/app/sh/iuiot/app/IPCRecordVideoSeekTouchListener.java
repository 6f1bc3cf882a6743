/*
 * Lets a horizontal swipe over the video seek the recording. A press records the start X. A move
 * past 25 pixels turns the gesture into a drag and shows a signed offset time in additionTimeView.
 * When a drag is released or cancelled, the swiped fraction of toolWidth is added to currPercent,
 * the seek is sent, and the bar and time view are updated. Gestures are only handled while status
 * passes the first check, and isSeeking and isDragging are reset at the end of every handled
 * gesture.
 */
package app.sh.iuiot.app;

import android.view.MotionEvent;
import android.view.View;

import app.sh.iuiot.utils.DateUtil;

class IPCRecordVideoSeekTouchListener implements View.OnTouchListener {

    final IPCRecordVideoView videoView;

    IPCRecordVideoSeekTouchListener(IPCRecordVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Both bits of 0x12, or both bits of 0x202, must be set in status; otherwise the touch is
        // ignored.
        if ((videoView.status & 0x12) == 0x12
                || (videoView.status & 0x202) == 0x202) {
            float currentX = event.getRawX();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The drag's start X is kept in dragStartX, and isDragging turns true once
                    // the drag passes 25 pixels.
                    videoView.dragStartX = currentX;
                    videoView.isSeeking = true;
                    videoView.isDragging = false;
                    videoView.cancelHideTool();
                    break;
                case MotionEvent.ACTION_UP:
                // Cancel is handled like a release, so a cancelled drag still seeks.
                case MotionEvent.ACTION_CANCEL:
                    videoView.scheduleHideTool();
                    if (videoView.isDragging) {
                        float distance = currentX - videoView.dragStartX;
                        // The drag is measured against toolWidth, the tool layout width; for
                        // example, 270 px on a 1080 px layout gives a rate of 0.25.
                        float rate = distance / videoView.toolWidth;
                        // The shown offset is the same fraction of duration, capped at duration:
                        // with duration 600000, a drag of 540 across a 1080 px tool bar shows
                        // +300000, formatted.
                        long seek = (long) Math.abs(videoView.duration * rate);
                        if (seek > videoView.duration) {
                            seek = videoView.duration;
                        }
                        if (seek < 0) {
                            seek = 0;
                        }
                        videoView.additionTimeView.setText((distance < 0 ? "-" : "+") + DateUtil.formatDuration(seek));
                        System.out.println("=videoView.setOnTouchListener====curr_percen==" + videoView.currPercent);
                        // The drag moves the position relative to where it was. For example, from
                        // 0.5 a drag of -810 on 1080 gives -0.25, which is then clamped to 0.
                        videoView.currPercent += rate;
                        System.out.println("=videoView.setOnTouchListener====curr_percen=2222=" + videoView.currPercent);
                        if (videoView.currPercent < 0) {
                            videoView.currPercent = 0;
                        }
                        if (videoView.currPercent > 1) {
                            videoView.currPercent = 1;
                        }
                        videoView.seekPending = true;
                        videoView.currFrameSize = (long) (videoView.currPercent * videoView.frameSize);
                        System.out.println("==videoView.setOnTouchListener==is_seeking=====curr_percent=" + videoView.currPercent + "=curr_frame_size==" + videoView.currFrameSize);
                        // The cast truncates, so a currPercent of 0.756 sends and shows progress
                        // 75.
                        int progress = (int) (videoView.currPercent * 100);
                        videoView.sendSeek(progress);
                        videoView.progressBar.setProgress(progress);

                        videoView.updateTimeView();

                        videoView.setStatus('R');

                    }
                    // A tap that never passed 25 pixels only reaches this reset, so it does not
                    // seek.
                    videoView.isSeeking = false;
                    videoView.isDragging = false;
                    videoView.additionTimeView.setVisibility(View.GONE);

                    break;
                case MotionEvent.ACTION_MOVE:
                    float distance = currentX - videoView.dragStartX;
                    // While dragging, the offset label follows the finger using the same scaling
                    // as the release.
                    if (videoView.isDragging) {
                        long goTime = (long) Math.abs(distance / videoView.toolWidth * videoView.duration);
                        if (goTime > videoView.duration) {
                            goTime = videoView.duration;
                        }
                        if (goTime < 0) {
                            goTime = 0;
                        }
                        videoView.additionTimeView.setText((distance < 0 ? "-" : "+") + DateUtil.formatDuration(goTime));
                    } else {
                        if (Math.abs(distance) > 25) {
                            videoView.additionTimeView.setVisibility(View.VISIBLE);
                            videoView.isDragging = true;
                        }
                    }

                    break;
            }
        }
        // Returning false leaves the event to the view's own handling as well.
        return false;
    }
}
