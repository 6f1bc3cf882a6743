/*
 * Drives the G.711 test screen with Robolectric's audio shadows. A fake microphone feeds a sine
 * tone of 64 samples a period as little-endian 16-bit samples, and a listener collects every
 * AudioTrack write. The first test checks play with no file. It then holds the record button until
 * today's file reaches eight 512-byte frames and lets go. It waits for the size to stop changing,
 * plays the file back and compares each decoded sample with the tone. The second test gives one
 * short microphone read first and checks that recording still grows and stops.
 */
package app.sh.iuiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

/**
 * The G.711 record and playback test screen (com.g711.MainActivity): holding the record button records the
 * microphone as A-law into today's file; play decodes that file to the speaker; with no file, play says so.
 */
@RunWith(RobolectricTestRunner.class)
public class G711TestScreenTest {

    /** The microphone hears a tone of 64 samples a period (so every recorded frame starts on a period). */
    static final int PERIOD = 64;

    /**
     * Sample i of the tone at amplitude 8000: i=0 gives 0, i=16 (a quarter period) gives 8000,
     * i=48 gives -8000; only i % 64 matters, so any run that starts on a period starts again at 0.
     */
    static short tone(int i) {
        return (short) Math.round(8000 * Math.sin(2 * Math.PI * (i % PERIOD) / PERIOD));
    }

    /**
     * Written from the audio player's thread and read by the test, so both lists are guarded by
     * the monitor of played; chunks keeps each write's length so the check can restart the tone at
     * each write.
     */
    final ByteArrayOutputStream played = new ByteArrayOutputStream();
    final java.util.List<Integer> chunks = new java.util.ArrayList<Integer>();
    final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (AudioTrack track, byte[] data, AudioFormat format) -> {
        synchronized (played) {
            played.write(data, 0, data.length);
            chunks.add(data.length);
        }
    };

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
        // Each read fills whole samples low byte first and carries sample across reads, so the
        // tone stays continuous; an odd size leaves its last byte unfilled and the returned count
        // is rounded down to even, e.g. 7 gives 6.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int sample;

            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                SystemClock.sleep(2);
                for (int i = 0; i + 1 < size; i += 2, sample++) {
                    buffer[offset + i] = (byte) tone(sample);
                    buffer[offset + i + 1] = (byte) (tone(sample) >> 8);
                }
                return size & ~1;
            }
        });
        // Registered before the screen starts so no write is missed; the shadows hold listener and
        // source statically, which is why stop removes both.
        ShadowAudioTrack.addAudioDataListener(speaker);
    }

    @After
    public void stop() {
        ShadowAudioTrack.removeAudioDataListener(speaker);
        ShadowAudioRecord.clearSource();
        AppRun.stopStandIns();
    }

    @Test
    public void recordsTheMicrophoneAndPlaysItBack() throws Exception {
        com.g711.MainActivity screen = (com.g711.MainActivity) AppRun.start(
                new Intent(RuntimeEnvironment.getApplication(), com.g711.MainActivity.class));
        // today's file, by the app's clock
        File today = new File(Environment.getExternalStorageDirectory(), "zhj/record/"
                + new SimpleDateFormat("yyyyMMdd").format(new Date(ShadowSystem.currentTimeMillis())) + ".g711a");

        // nothing recorded yet: play only says so
        screen.findViewById(R.id.open_btn).performClick();
        // With no file, play shows one toast and sends nothing to the speaker even after 300 ms of
        // idling.
        assertEquals(1, ShadowToast.shownToastCount());
        AppRun.idle(300);
        assertEquals(0, played.size());

        View record = screen.findViewById(R.id.record_btn);
        touch(record, MotionEvent.ACTION_DOWN);
        // 8 × 512 = 4096 bytes shows that recording has clearly begun before the button is let go.
        Accounts.waitFor(() -> today.length() >= 8 * 512, 20000, "the recording grows");
        touch(record, MotionEvent.ACTION_UP);
        // The one-element array lets the lambda keep the last size it saw; each check compares it
        // with the current length and stores that, so the wait ends when two looks in a row agree,
        // and -1 can never match a real length.
        long[] size = { -1 };
        // stopped: the file is the same size as at the last look
        Accounts.waitFor(() -> size[0] == (size[0] = today.length()), 20000, "the recording stops");
        // One A-law byte per 16-bit sample makes each 1024-byte PCM frame 512 bytes on disk.
        assertEquals("whole A-law frames (1024 bytes of 16-bit sound each)", 0, size[0] % 512);

        screen.findViewById(R.id.open_btn).performClick();
        Accounts.waitFor(() -> played.size() > 0, 20000, "the recording plays");
        AppRun.idle(500);
        // each frame played is the decoded tone (A-law keeps it within a few per cent)
        byte[] pcm;
        java.util.List<Integer> frames; // the player may still be writing: both as of the same moment
        // Copied under the lock so the bytes and the write lengths describe the same writes.
        synchronized (played) {
            pcm = played.toByteArray();
            frames = new java.util.ArrayList<Integer>(chunks);
        }
        // Each A-law byte decodes to two PCM bytes, so playback can be at most twice the file
        // size.
        assertTrue("no more than was recorded", pcm.length <= 2 * size[0]);
        int at = 0;
        // The sample index restarts at 0 for each write, so the check expects each write to begin
        // on a period (512 samples are 8 periods of 64); a tolerance of 300 allows for A-law's
        // rounding at amplitude 8000.
        for (int chunk : frames) {
            for (int i = 0; i < chunk / 2; i++, at += 2) {
                // Little-endian: the low byte is masked to 0–255 and the high byte is
                // sign-extended by the shift, e.g. 0x40 then 0x1F give 0x1F40 = 8000.
                short sample = (short) ((pcm[at] & 0xff) | (pcm[at + 1] << 8));
                assertEquals("sample " + i, tone(i), sample, 300);
            }
        }
    }

    @Test
    public void aShortReadFromTheMicrophoneStillRecords() throws Exception {
        // the microphone gives half of what is asked once, then whole reads
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            boolean shortRead = true;

            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                SystemClock.sleep(2);
                int read = shortRead ? size / 2 & ~1 : size & ~1;
                shortRead = false;
                return read;
            }
        });
        com.g711.MainActivity screen = (com.g711.MainActivity) AppRun.start(
                new Intent(RuntimeEnvironment.getApplication(), com.g711.MainActivity.class));
        File today = new File(Environment.getExternalStorageDirectory(), "zhj/record/"
                + new SimpleDateFormat("yyyyMMdd").format(new Date(ShadowSystem.currentTimeMillis())) + ".g711a");

        View record = screen.findViewById(R.id.record_btn);
        touch(record, MotionEvent.ACTION_DOWN);
        // Released in finally so a failed wait does not leave the recorder running.
        try {
            Accounts.waitFor(() -> today.length() >= 8 * 512, 20000, "the recording grows");
        } finally {
            touch(record, MotionEvent.ACTION_UP);
        }
        long[] size = { -1 };
        Accounts.waitFor(() -> size[0] == (size[0] = today.length()), 20000, "the recording stops");
    }

    /**
     * Builds one touch at (10,10) stamped with the current uptime and recycles it after dispatch;
     * recording runs from an ACTION_DOWN to the following ACTION_UP.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
