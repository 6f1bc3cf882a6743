/*
 * Seek bar listener for a preview video. Touching the bar sets the preview's seeking flag;
 * releasing it seeks the surface view to the bar's progress.
 */
package app.sh.iuiot.app.playback;

import android.widget.SeekBar;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener{


	final HCPicPreview.PicPagerAdapter holder;
    private final HCPicSurfaceView osv;

    ProgressSeekListener(HCPicPreview.PicPagerAdapter holder, HCPicSurfaceView osv) {
		this.holder=holder;
		this.osv = osv;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        holder.preview.isSeeking=true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // play state 0 means the player is not initialized
        if(osv.getPort()>=0&&osv.getPlayState()!=HCPicSurfaceView.STATE_STOPPED){
            osv.seekTo(seekBar.getProgress());
            // Dropping queued progress messages means an update posted before the seek is not
            // handled after it.
            holder.preview.handler.removeMessages(holder.preview.MSG_PROGRESS);
            holder.preview.isSeeking=false;
        }
    }
}
