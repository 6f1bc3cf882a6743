/*
 * Plays each sound once, as soon as the SoundPool reports it loaded.
 */
package app.sh.iuiot.app.playback;

import android.media.SoundPool;

class SoundLoadListener3 implements SoundPool.OnLoadCompleteListener {

	final HCMainActivity activity;

	SoundLoadListener3(HCMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int soundID, int status) {
		// Status 0 means the load succeeded; the sound then plays at half volume on both channels,
		// priority 1, with no loop and at normal rate.
		if (status == 0) {
			soundPool.play(soundID, 0.5f, 0.5f, 1, 0, 1.0f);
		}
	}
}
