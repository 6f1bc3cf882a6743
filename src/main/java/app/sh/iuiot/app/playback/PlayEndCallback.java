/*
 * Player end-of-file callback for a preview video. Under the HCPicSurfaceView class lock, it
 * zeroes the saved progress, stops the play thread, marks the view stopped and reports the finish
 * to the listener, if one is set.
 */
package app.sh.iuiot.app.playback;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

class PlayEndCallback implements PlayerCallBack.PlayerPlayEndCB {
	final PlayThread playThread;

	PlayEndCallback(PlayThread playThread) {
		this.playThread=playThread;
	}

	@Override
    public void onPlayEnd(int port) {
        // The class-wide lock serialises this with any other code that locks
        // HCPicSurfaceView.class.
        synchronized(HCPicSurfaceView.class)
        {
        	// Progress is reset so that a later ProgressUpdateTask does not seek back into the
        	// finished file, since that task seeks only when progress is above 0.
        	playThread.hcPicSurfaceView.playProgress = 0;
        	System.out.println("===onPlayEnd===0000");
        	playThread.hcPicSurfaceView.stopPlayThread();
        	playThread.hcPicSurfaceView.playState = HCPicSurfaceView.STATE_STOPPED;
	        if(playThread.hcPicSurfaceView.listener != null)
	        {
	        	System.out.println("===onPlayEnd===111");
	        	// Reports STATE_FINISHED at position 1.0, with played time equal to the file length.
	        	playThread.hcPicSurfaceView.listener.onPlayerEvent(HCPicSurfaceView.STATE_FINISHED, 1.0f, Player.getInstance().getFileTime(playThread.hcPicSurfaceView.port), Player.getInstance().getFileTime(playThread.hcPicSurfaceView.port), playThread.hcPicSurfaceView.channel, null);
	        }
        }
    }
}
