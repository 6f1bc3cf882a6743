/*
 * Turns a seek bar drag into a seek of the recorded video. While the thumb is held, isSeeking is
 * set and any pending tool bar hide is cancelled. On release, the hide is scheduled again, the new
 * position is sent and the status is set to 'R'.
 */
package app.sh.iuiot.app;

import android.widget.SeekBar;

class IPCRecordVideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final IPCRecordVideoView videoView;

    IPCRecordVideoSeekBarListener(IPCRecordVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        videoView.scheduleHideTool();
        float temp = videoView.currPercent;
        // Progress is divided by 100, so progress 40 gives currPercent 0.4; with frameSize
        // 5,000,000, currFrameSize then becomes 2,000,000.
        videoView.currPercent = (float) seekBar.getProgress() / 100.f;
        videoView.seekPending = true;
        videoView.currFrameSize = (long) (videoView.currPercent * videoView.frameSize);
        System.out.println("==onStopTrackingTouch==is_seeking==" +
                "frame_size==" + videoView.frameSize + "==seekBar.getProgress()==" + seekBar.getProgress()
                + "==curr_percent*frame_size==" + videoView.currPercent * videoView.frameSize
                + "===curr_percent=" + videoView.currPercent + "=curr_frame_size==" + videoView.currFrameSize);

        videoView.sendSeek(seekBar.getProgress());
        videoView.updateTimeView();

        // isSeeking is cleared only after sendSeek and updateTimeView have used the new position.
        videoView.isSeeking = false;

        videoView.setStatus('R');
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        videoView.isSeeking = true;
        System.out.println("===onStartTrackingTouch=is_seeking==" + videoView.isSeeking);
        videoView.cancelHideTool();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        System.out.println("===onProgressChanged=is_seeking==" + videoView.isSeeking);
    }
}
