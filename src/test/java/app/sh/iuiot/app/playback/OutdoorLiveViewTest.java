/*
 * Covers the outdoor camera's live view. It checks the 1, 4, 9 and 16 window layouts, layouts
 * chosen while the camera is off line, and the PTZ pad, snapshot, recording and talk buttons.
 * waitForPictures requires window i to show channel i + 1 for every window in the layout. When the
 * wait times out, it rethrows with the state of each window. StandInCamera.find gives the tests
 * the camera's counters and flags, which they either read or switch.
 */
package app.sh.iuiot.app.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.StandInCamera;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.R;

/** The outdoor camera's live view in 1, 4, 9 and 16 windows, with PTZ, snapshot, recording and talk. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShownSurfaces.class)
public class OutdoorLiveViewTest {

    @Before
    public void start() throws Exception {
        HcRun.start();
    }

    @After
    public void stop() {
        HcRun.stop();
    }

    static void waitForPictures(HCMainActivity live, int windows) {
        try {
            // On timeout, the message is rebuilt with each window's state, either
            // "shown/showsChannel" or "-" when there is no window; for example, "true/true
            // true/false - ".
            waitForPictures0(live, windows);
        } catch (AssertionError e) {
            StringBuilder shown = new StringBuilder();
            for (int i = 0; i < windows; i++) {
                HCRelativeLayout2 window = live.getLayoutAt(i);
                shown.append(window == null ? "-" : window.isShown() + "/" + HcRun.showsChannel(window, i + 1)).append(' ');
            }
            throw new AssertionError(e.getMessage() + "; windows show " + shown);
        }
    }

    static void waitForPictures0(HCMainActivity live, int windows) {
        Accounts.waitFor(() -> {
            for (int i = 0; i < windows; i++) {
                HCRelativeLayout2 window = live.getLayoutAt(i);
                // Window i must show channel i + 1; for example, window 2 must show channel 3,
                // which is red 120.
                if (window == null || !HcRun.showsChannel(window, i + 1)) {
                    return false;
                }
            }
            return true;
        }, 20000, windows + " windows showing channels 1 to " + windows);
    }

    @Test
    public void theCameraShowsInOneFourNineAndSixteenWindows() throws Exception {
        HcRun.addCamera("Gate", 8000, 16);
        HCMainActivity live = HcRun.openLiveView();
        waitForPictures(live, 1);
        // channelCount matches the 16 channels saved for Gate.
        assertEquals(16, live.channelCount);

        live.findViewById(R.id.btn_screen_4).performClick();
        waitForPictures(live, 4);
        // Going 4, then 16, then 9 windows checks both growing and shrinking the layout.
        live.findViewById(R.id.btn_screen_16).performClick();
        waitForPictures(live, 16);
        live.findViewById(R.id.btn_screen_9).performClick();
        waitForPictures(live, 9);
        // Windows 9 to 15 lie outside the 3 by 3 grid and must be hidden.
        for (int i = 9; i < 16; i++) {
            assertFalse("window " + i + " is hidden in the 9-window view", live.getLayoutAt(i).isShown());
        }
        // back to one window, which shows channel 1 again
        live.findViewById(R.id.btn_screen_1).performClick();
        waitForPictures(live, 1);
    }

    @Test
    public void fourWindowsComeBackAfterOneWindow() throws Exception {
        HcRun.addCamera("Gate", 8000, 4);
        HCMainActivity live = HcRun.openLiveView();
        waitForPictures(live, 1);
        live.findViewById(R.id.btn_screen_4).performClick();
        waitForPictures(live, 4);
        live.findViewById(R.id.btn_screen_1).performClick();
        waitForPictures(live, 1);
        // all four windows show their channels again, not only the selected one
        live.findViewById(R.id.btn_screen_4).performClick();
        waitForPictures(live, 4);
    }

    @Test
    public void gridsPickedWhileTheCameraIsOffLineShowOnceItIsBack() throws Exception {
        HcRun.addCamera("Gate", 8000, 16);
        StandInCamera camera = StandInCamera.find(standin.OutdoorCameraPaths.HOST, 8000);
        // The camera is off line before the live view opens, so the first login fails and the
        // off-line message shows.
        camera.online = false;
        HCMainActivity live = HcRun.openTile();
        Accounts.waitFor(() -> "设备不在线".equals(OutdoorAddCameraTest.pageInfo(live)), 20000, "the camera is off line");
        // Both layout choices are made while no camera is logged in; the later one, 4 windows, is
        // the one expected once the camera is back.
        live.findViewById(R.id.btn_screen_16).performClick();
        live.findViewById(R.id.btn_screen_4).performClick();
        camera.online = true;
        // With the camera back on line, tapping the status page's button brings up the 4-window
        // layout with every channel playing.
        Accounts.click(live, R.id.page_status_info_btn);
        waitForPictures(live, 4);
    }

    @Test
    public void panSnapshotRecordAndTalk() throws Exception {
        HcRun.addCamera("Gate", 8000, 4);
        StandInCamera camera = StandInCamera.find(standin.OutdoorCameraPaths.HOST, 8000);
        HCMainActivity live = HcRun.openLiveView();
        waitForPictures(live, 1);

        // the PTZ pad: holding the left arrow pans the camera left until the finger lifts
        HcRun.tap(live.findViewById(R.id.btn_ptz));
        assertEquals(View.VISIBLE, live.findViewById(R.id.layout_ptz).getVisibility());
        HcRun.touchDown(live.findViewById(R.id.ptz_left));
        // ptzCommand holds the command that is running while the finger is down; it returns to -1
        // when the finger lifts, and lastPtzCommand keeps the last command sent.
        assertEquals(HCNetSDK.PAN_LEFT, camera.ptzCommand);
        HcRun.touchUp(live.findViewById(R.id.ptz_left));
        assertEquals(-1, camera.ptzCommand);
        assertEquals(HCNetSDK.PAN_LEFT, camera.lastPtzCommand);

        // a snapshot is saved as a JPEG picture
        HcRun.tap(live.findViewById(R.id.btn_capture));
        Accounts.waitFor(() -> HcRun.captured(".jpg").length == 1, 20000, "the snapshot");
        byte[] jpeg = Files.readAllBytes(HcRun.captured(".jpg")[0].toPath());
        // A JPEG file starts with the bytes 0xFF 0xD8.
        assertEquals(0xff, jpeg[0] & 0xff);
        assertEquals(0xd8, jpeg[1] & 0xff);

        // recording saves the camera's stream until it is tapped again
        HcRun.tap(live.findViewById(R.id.btn_record));
        assertTrue(live.getCurrentLayout().isRecording());
        Accounts.waitFor(() -> HcRun.captured(".mp4").length == 1
                && HcRun.captured(".mp4")[0].length() > StandInCamera.HEADER_SIZE + 3 * StandInCamera.FRAME_SIZE,
                20000, "frames recorded");
        HcRun.tap(live.findViewById(R.id.btn_record));
        assertFalse(live.getCurrentLayout().isRecording());
        File recording = HcRun.captured(".mp4")[0];
        long recorded = recording.length();
        // After a second of idling the length must not change, which shows the stop tap closed the
        // recording.
        Accounts.idle(1000);
        assertEquals("nothing is recorded after the stop", recorded, recording.length());

        // talk: the phone's microphone goes to the camera until tapped again
        HcRun.tap(live.findViewById(R.id.btn_audio));
        // voiceBytes counts the microphone data the camera has received; any amount above zero
        // means talk has started.
        Accounts.waitFor(() -> camera.voiceBytes.get() > 0, 20000, "the voice reaches the camera");
        HcRun.tap(live.findViewById(R.id.btn_audio));
        long heard = camera.voiceBytes.get();
        // After the second tap the count must stay the same through a second of idling.
        Accounts.idle(1000);
        assertEquals(heard, camera.voiceBytes.get());
    }
}
