/*
 * Player file-reference callback that PlayThread registers before opening a file; when it fires,
 * it only prints the player port.
 */
package app.sh.iuiot.app.playback;

import org.MediaPlayer.PlayM4.PlayerCallBack;

class FileRefCallback implements PlayerCallBack.PlayerFileRefCB {

	final PlayThread playThread;

	FileRefCallback(PlayThread playThread) {
		this.playThread=playThread;
	}

	@Override
    public void onFileRefDone(int port) {
        System.out.println("onFileRefDone==arg0="+port);
    }
}
