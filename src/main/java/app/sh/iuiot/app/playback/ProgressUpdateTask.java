/*
 * Runs a second after playback starts. Unless the view was released, it seeks to any saved
 * progress and then starts the view's play thread.
 */
package app.sh.iuiot.app.playback;

class ProgressUpdateTask implements Runnable {
	final PlayThread playThread;

	ProgressUpdateTask(PlayThread playThread) {
		this.playThread=playThread;
	}

	@Override
    public void run() {
    	if(playThread.hcPicSurfaceView.isReleased()){
    		return;
    	}


    	if(playThread.hcPicSurfaceView.playProgress>0){
    		// The cast applies before the multiply: a progress of 3.7 becomes 3 and then 300.
    		playThread.hcPicSurfaceView.seekTo((int) playThread.hcPicSurfaceView.playProgress*100);
    	}
    	playThread.hcPicSurfaceView.startPlayThread();
    }
}
