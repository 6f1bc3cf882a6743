// Stand-in for the native library speex behind com.talsalio.Speex (can't be had), run by Robolectric in place
// of its native methods: a plain pass-through. Echo cancellation hands the spoken samples on unchanged (as
// if no echo was heard), noise suppression leaves the samples as they are; every call succeeds (0).
package standin.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.talsalio.Speex")
public class ShadowSpeex {

    @Implementation
    protected int initAudioAEC(int sampleRate, int fps, int filterLength) {
        return 0;
    }

    @Implementation
    protected int procAudioAEC(byte[] speak, byte[] hear, byte[] echo) {
        if (speak != null && echo != null) {
            System.arraycopy(speak, 0, echo, 0, Math.min(speak.length, echo.length));
        }
        return 0;
    }

    @Implementation
    protected int exitAudioAEC() {
        return 0;
    }

    @Implementation
    protected int initAudioDeNose() {
        return 0;
    }

    @Implementation
    protected int initAudioDeNose2(int sampleRate, int fps) {
        return 0;
    }

    @Implementation
    protected int procAudioDeNose8K(byte[] pcm) {
        return 0;
    }

    @Implementation
    protected int procAudioDeNose16K(byte[] pcm) {
        return 0;
    }

    @Implementation
    protected int exitAudioDeNose() {
        return 0;
    }

    @Implementation
    protected int test(byte[] pcm) {
        return 0;
    }

    @Implementation
    protected int procPlayback(short[] playPcm) {
        return 0;
    }

    @Implementation
    protected int procCapture(short[] capture, short[] out) {
        if (capture != null && out != null) {
            System.arraycopy(capture, 0, out, 0, Math.min(capture.length, out.length));
        }
        return 0;
    }
}
