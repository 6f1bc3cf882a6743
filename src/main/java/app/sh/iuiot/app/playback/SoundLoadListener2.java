/*
 * Plays each sample once as soon as it loads with status 0, at half volume on both sides, priority
 * 1, no loop and normal rate.
 */
package app.sh.iuiot.app.playback;

import android.media.SoundPool;

class SoundLoadListener2 implements SoundPool.OnLoadCompleteListener {
    final HCPlayBack playBack;

    SoundLoadListener2(HCPlayBack back) {
        playBack = back;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        if (status == 0) {
            soundPool.play(sampleId, 0.5f, 0.5f, 1, 0, 1f);
        }
    }

}
