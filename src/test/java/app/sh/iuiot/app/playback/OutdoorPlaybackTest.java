/*
 * Robolectric tests of the playback screen against a StandInCamera on port 8000 named Gate. Setup
 * starts HcRun, saves Gate with four channels and fixes now once, so recordings seeded by each
 * test and the times checked afterwards share one base. Tests open playback through
 * HcRun.openPlayback and wait up to 20 seconds for HcRun.playing to report the expected channel
 * and time span. They then drive the timeline, the pause, sound and capture buttons, and a day
 * without recordings, checking results through Player, the file list and ShownSurfaces.
 */
package app.sh.iuiot.app.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.hikvision.netsdk.StandInCamera;

import org.MediaPlayer.PlayM4.Player;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.R;
import standin.OutdoorCameraPaths;

/** The camera's recordings played back on a timeline, with pause, sound and snapshot. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShownSurfaces.class)
public class OutdoorPlaybackTest {

    static final long HOUR = 3600000L;
    /**
     * Gate's StandInCamera, found by host and port; each test seeds its own recordings here.
     */
    StandInCamera camera;
    /**
     * Taken once in setup so every offset and bound in a test is measured from the same instant.
     */
    long now;

    @Before
    public void start() throws Exception {
        HcRun.start();
        HcRun.addCamera("Gate", 8000, 4);
        camera = StandInCamera.find(OutdoorCameraPaths.HOST, 8000);
        now = System.currentTimeMillis();
    }

    @After
    public void stop() {
        HcRun.stop();
    }

    @Test
    public void theDaysRecordingsPlayOnTheTimeline() throws Exception {
        // The first recording starts three hours ago and the second two hours ago, each lasting
        // half an hour.
        long first = now - 3 * HOUR, second = now - 2 * HOUR;
        camera.addRecording(1, first, first + HOUR / 2);
        camera.addRecording(1, second, second + HOUR / 2);
        // A recording on channel 2 at the same time, which must not appear in channel 1's file
        // list.
        camera.addRecording(2, second, second + HOUR / 2);
        HCPlayBack playback = HcRun.openPlayback();
        Accounts.waitFor(() -> HcRun.playing(playback, 1, first, first + HOUR / 2), 20000, "the first recording plays");
        // Two files: both channel 1 recordings, without the channel 2 one.
        assertEquals(2, playback.getCurrentPlayer().getRemoteFileList().size());
        long shown = HcRun.timeOnBar(playback.timeBar);
        // The bar must read a time inside the first recording, allowing one second before its
        // start.
        assertTrue("the timeline shows the time played", shown >= first - 1000 && shown <= first + HOUR / 2);

        // dragging the timeline to the second recording plays it from there
        HcRun.dragBarTo(playback.timeBar, second + HOUR / 4);
        // The lower bound is ten minutes before the drop point, e.g. dropping at second + 15 min
        // accepts play from second + 5 min up to the recording's end.
        Accounts.waitFor(() -> HcRun.playing(playback, 1, second + HOUR / 4 - 10 * 60000, second + HOUR / 2), 20000,
                "the second recording plays from the time dropped");
    }

    @Test
    public void pauseSoundAndSnapshot() throws Exception {
        camera.addRecording(1, now - HOUR, now - HOUR / 2);
        HCPlayBack playback = HcRun.openPlayback();
        Accounts.waitFor(() -> HcRun.playing(playback, 1, now - HOUR, now - HOUR / 2), 20000, "the recording plays");
        HCRelativeLayoutPlayBack player = playback.getCurrentPlayer();
        // its sound plays with it, until the sound button mutes it
        assertEquals(player.getPlayPort(), Player.getInstance().getSoundPort());
        HcRun.tap(playback.findViewById(R.id.btn_sound));
        assertEquals(-1, Player.getInstance().getSoundPort());
        HcRun.tap(playback.findViewById(R.id.btn_sound));
        assertEquals(player.getPlayPort(), Player.getInstance().getSoundPort());

        HcRun.tap(playback.findViewById(R.id.btn_play));
        assertFalse(player.isPlaying());
        // Lets the pause take effect before the played time is sampled; one second later it must
        // read the same value.
        Accounts.idle(300);
        long paused = Player.getInstance().getPlayedTimeEx(player.getPlayPort());
        Accounts.idle(1000);
        assertEquals("the picture stands still", paused, Player.getInstance().getPlayedTimeEx(player.getPlayPort()));
        HcRun.tap(playback.findViewById(R.id.btn_play));
        assertTrue(player.isPlaying());
        // After resuming, the played time must grow past the paused value.
        Accounts.waitFor(() -> Player.getInstance().getPlayedTimeEx(player.getPlayPort()) > paused, 20000,
                "the playback goes on");

        HcRun.tap(playback.findViewById(R.id.btn_capture));
        // Exactly one .jpg appears for the one tap on capture.
        Accounts.waitFor(() -> HcRun.captured(".jpg").length == 1, 20000, "the snapshot");
    }

    @Test
    public void aDayWithoutRecordingsSaysSo() throws Exception {
        // No recordings are seeded, so the search for the day finds nothing.
        HCPlayBack playback = HcRun.openPlayback();
        // The window's info text reads "找不到录像" when no recording is found.
        Accounts.waitFor(() -> playback.getCurrentPlayer() != null
                && "找不到录像".equals(((TextView) playback.getCurrentPlayer().findViewById(R.id.txt_info)).getText().toString()),
                20000, "the window says there is no recording");
        assertEquals(View.VISIBLE, playback.getCurrentPlayer().findViewById(R.id.btn).getVisibility());
        // No picture was ever posted to the window's surface.
        assertEquals(0, ShownSurfaces.picturesShown(playback.getCurrentPlayer().getPlaybackSurface()));
    }
}
