/*
 * Plays a camera recording chosen from the history list that IpcRecordSearchTest.openHistory
 * opens: play waits for the list's adapter, clicks a row and follows to IPCRecordVideoView. Each
 * test adds a recording with camera.addRecording, then checks the player through the picture
 * width, its SeekBar, the page info and the commands the camera received. One test clears the
 * camera's recordings after the list shows them, so the player reaches its missing-file page.
 */
package app.sh.iuiot.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import standin.IpCamera;

/** A recording of the camera played back from the history list, with a seek. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Rgb565Bitmaps.class)
public class IpcPlaybackTest {

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
        CameraRun.start();
    }

    @After
    public void stop() {
        CameraRun.reset();
        Accounts.reset();
        AppRun.stopStandIns();
    }

    /** The history of the camera's live view, with its recordings listed; taps the row and returns the player. */
    static IPCRecordVideoView play(ZZGX2 main, int row) throws Exception {
        // Declared final so the lambda below can read it.
        final IPCRecordList list = IpcRecordSearchTest.openHistory(main);
        // Waits until the adapter exists and has more than row entries, so row is a valid index:
        // row 0 needs at least one.
        CameraRun.waitFor(() -> list.recordAdapter != null && list.recordAdapter.getCount() > row, "the recordings");
        // The view comes from adapter position row, while the click passes row + 1 as both
        // position and id, so row 0 clicks with 1.
        list.recordListView.performItemClick(list.recordAdapter.getView(row, null, list.recordListView), row + 1, row + 1);
        // follow waits up to 10000 ms, and assertNotNull fails the test if it gives null.
        IPCRecordVideoView player = Accounts.follow(IPCRecordVideoView.class, 10000);
        assertNotNull(player);
        return player;
    }

    @Test
    public void aRecordingPlaysSeeksAndEnds() throws Exception {
        ZZGX2 main = Accounts.logInToMainScreen();
        IpCamera camera = CameraRun.addCamera(CameraRun.SN, "Front door");
        IpCamera.Recording recording = camera.addRecording(IpcRecordSearchTest.day(0), "081500", 150);
        IPCRecordVideoView player = play(main, 0);
        assertEquals(recording.name, ((TextView) player.findViewById(R.id.video_name)).getText().toString());
        SeekBar progress = (SeekBar) player.findViewById(R.id.progress);
        // A width of 352 and a progress above 0 together show that playback has begun.
        CameraRun.waitFor(() -> CameraRun.pictureWidth(player, R.id.video) == 352 && progress.getProgress() > 0,
                "the recording plays");
        // With 150 as the recording's last argument, the total time label reads 00:00:10.
        assertEquals("00:00:10", ((TextView) player.findViewById(R.id.totalTime)).getText().toString());
        int before = progress.getProgress();
        // Progress under 40 keeps the start well before the seek target of 50.
        assertTrue("progress " + before, before < 40);

        // drag the progress bar to the middle
        SeekBar.OnSeekBarChangeListener drag = shadowOf(progress).getOnSeekBarChangeListener();
        // The shadow's listener is called by hand around setProgress, in the order a drag takes:
        // start, set 50, stop.
        drag.onStartTrackingTouch(progress);
        progress.setProgress(50);
        drag.onStopTrackingTouch(progress);
        CameraRun.waitFor(() -> !camera.receivedOf((char) 0x3016).isEmpty(), "the seek reaches the camera");
        // The first seek command the camera got carries the bar's value, 50, in payload[0].
        assertEquals(50, camera.receivedOf((char) 0x3016).get(0).payload[0]);
        CameraRun.waitFor(() -> progress.getProgress() >= 60, "the recording plays on from the middle");

        // to the end
        CameraRun.waitFor(() -> "录像文件播放完毕!".equals(CameraRun.pageInfo(player)), "the end of the recording");
        // At the end page the bar stands at its end, 100.
        assertEquals(100, progress.getProgress());
    }

    @Test
    public void aPausedRecordingPlaysOnWhenResumed() throws Exception {
        ZZGX2 main = Accounts.logInToMainScreen();
        IpCamera camera = CameraRun.addCamera(CameraRun.SN, "Front door");
        camera.addRecording(IpcRecordSearchTest.day(0), "081500", 600);
        IPCRecordVideoView player = play(main, 0);
        SeekBar progress = (SeekBar) player.findViewById(R.id.progress);
        CameraRun.waitFor(() -> CameraRun.pictureWidth(player, R.id.video) == 352 && progress.getProgress() > 0,
                "the recording plays");

        // the button shows play while the recording comes in: a tap plays, the next one pauses
        Accounts.click(player, R.id.play_btn);
        // A tap that plays and then one that pauses; the pause is proven at the camera by a
        // received command whose payload[0] is 1.
        Accounts.click(player, R.id.play_btn);
        CameraRun.waitFor(() -> camera.receivedOf((char) 0x3014).stream().anyMatch(c -> c.payload[0] == 1),
                "the camera pauses the recording");
        // The progress at the pause is kept: if it is 20, playing on must reach 24 or more.
        int paused = progress.getProgress();

        // and a tap plays on from there
        Accounts.click(player, R.id.play_btn);
        CameraRun.waitFor(() -> progress.getProgress() > paused + 3, "the recording plays on after the pause");
        // The picture is still drawn at its width after playing on.
        assertEquals(352, CameraRun.pictureWidth(player, R.id.video));
    }

    @Test
    public void aRecordingGoneFromTheCardCannotPlay() throws Exception {
        ZZGX2 main = Accounts.logInToMainScreen();
        IpCamera camera = CameraRun.addCamera(CameraRun.SN, "Front door");
        camera.addRecording(IpcRecordSearchTest.day(0), "081500", 150);
        IPCRecordList list = IpcRecordSearchTest.openHistory(main);
        CameraRun.waitFor(() -> list.recordAdapter != null && list.recordAdapter.getCount() == 1, "the recording listed");
        // The list still shows the row, but the camera no longer has the recording to play.
        camera.recordings.clear(); // the card was overwritten since
        list.recordListView.performItemClick(list.recordAdapter.getView(0, null, list.recordListView), 1, 1);
        // The player is followed directly, since play would open the history again.
        IPCRecordVideoView player = Accounts.follow(IPCRecordVideoView.class, 10000);
        CameraRun.waitFor(() -> "播放录像文件失败，因为录像文件不存在".equals(CameraRun.pageInfo(player)), "the no-such-file page");
        // No picture is drawn when the file is missing.
        assertEquals(-1, CameraRun.pictureWidth(player, R.id.video));
    }
}
