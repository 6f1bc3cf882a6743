/*
 * Plays a sound as soon as the SoundPool finishes loading it.
 */
package app.sh.iuiot.app.playback;

import android.media.SoundPool;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    final HCPicPreview preview;

    SoundLoadListener(HCPicPreview preview) {
        this.preview = preview;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
        // A status of 0 means the sample loaded successfully, and any other status skips playback.
        if (status == 0) {
            // Plays at half volume on both channels with priority 1, no loop and normal rate.
            soundPool.play(soundId, 0.5f, 0.5f, 1, 0, 1f);
        }
    }
}
