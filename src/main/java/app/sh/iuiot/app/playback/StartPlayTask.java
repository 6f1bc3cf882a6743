/*
 * UI-thread step posted after a successful login that starts playback, unless the playback screen
 * is closing.
 */
package app.sh.iuiot.app.playback;

/**
 * @description 开始播放
 */
class StartPlayTask implements Runnable {

	final LoginResultTask2 task;

    StartPlayTask(LoginResultTask2 task) {
		this.task = task;
	}

	@Override
	public void run() {
		if(!task.loginThread.playBack.isClosing()){
			task.loginThread.playBack.startPlayback();
		}
	}
}
