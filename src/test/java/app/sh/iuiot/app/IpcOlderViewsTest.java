/*
 * Checks the two older live views against an IpCamera: each test logs in, adds the camera and
 * opens a view with CameraRun.openOlderView, then waits on the picture width, the version label,
 * toasts or the page info text. The IPCVideoView tests call CameraRun.directSettingsFor before
 * opening the view; the IPCVideoView3 tests do not. Calling camera.setOnline(false) before or
 * after opening drives the failure paths, and one test brings the camera back to check a retry.
 */
package app.sh.iuiot.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;
import standin.IpCamera;

/**
 * The older live views. IPCVideoView connects directly to the camera its settings name (video port, then
 * the control port through TcpClient); IPCVideoView3 asks the app server (sxt_get_ipdk) where the camera is and
 * opens video and control itself (DeviceConnection2).
 */
@RunWith(RobolectricTestRunner.class)
public class IpcOlderViewsTest {

    @Before
    public void standIns() throws Exception {
        // AppRun starts before CameraRun, and stop undoes them in the opposite order.
        AppRun.startStandIns();
        CameraRun.start();
    }

    @After
    public void stop() {
        CameraRun.reset();
        Accounts.reset();
        AppRun.stopStandIns();
    }

    /**
     * Casts the found view to TextView, so the id must name one.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theDirectViewShowsThePictureAndItsControlsReachTheCamera() throws Exception {
        Accounts.logInToMainScreen();
        IpCamera camera = CameraRun.addCamera(CameraRun.SN, "Front door");
        // Set before the view opens, so the settings panel later shows the value the camera
        // reports, 40.
        camera.brightness = 40;
        // The direct view is given its settings before it opens; the IPCVideoView3 tests skip this
        // step.
        CameraRun.directSettingsFor(camera);
        IPCVideoView live = CameraRun.openOlderView(IPCVideoView.class, camera, "Front door");
        assertEquals("Front door", text(live, R.id.title_name));
        // The picture comes in after the screen shows, so its width of 352 is waited for rather
        // than asserted at once.
        CameraRun.waitFor(() -> CameraRun.pictureWidth(live, R.id.video_img) == 352, "the camera's picture");
        CameraRun.waitFor(() -> text(live, R.id.ipc_version).equals("摄像机版本：" + camera.firmware), "the firmware shown");

        CameraRun.touchTap(live.findViewById(R.id.ic_ptz_0));
        CameraRun.waitFor(() -> camera.pan == 1, "the camera turns right");

        CameraRun.touchTap(live.findViewById(R.id.op_setting));
        assertEquals("亮度 40", text(live, R.id.txt_light));
        CameraRun.touchTap(live.findViewById(R.id.ic_light_add));
        // Only a step above 40 is checked, not an exact value.
        CameraRun.waitFor(() -> camera.brightness > 40, "the camera is brighter");

        // letting go of the talk button ends the talk at the camera
        CameraRun.touchTap(live.findViewById(R.id.op_tape));
        CameraRun.touchTap(live.findViewById(R.id.tapge_btn));
        CameraRun.waitFor(() -> !camera.receivedOf((char) 0x300a).isEmpty(), "the talk ends at the camera");
    }

    @Test
    public void theDirectViewSaysSoWhenTheCameraCantBeReached() throws Exception {
        Accounts.logInToMainScreen();
        IpCamera camera = CameraRun.addCamera(CameraRun.SN, "Front door");
        CameraRun.directSettingsFor(camera);
        // Offline before the view opens: the toast must show, no picture is drawn (width -1), and
        // the camera receives nothing at all.
        camera.setOnline(false);
        IPCVideoView live = CameraRun.openOlderView(IPCVideoView.class, camera, "Front door");
        CameraRun.waitForToast("连接摄像机失败");
        assertEquals(-1, CameraRun.pictureWidth(live, R.id.video_img));
        assertTrue(camera.received.isEmpty());
    }

    @Test
    public void theDirectViewSaysOnceThatTheCameraWasLost() throws Exception {
        Accounts.logInToMainScreen();
        IpCamera camera = CameraRun.addCamera(CameraRun.SN, "Front door");
        CameraRun.directSettingsFor(camera);
        IPCVideoView live = CameraRun.openOlderView(IPCVideoView.class, camera, "Front door");
        CameraRun.waitFor(() -> text(live, R.id.ipc_version).equals("摄像机版本：" + camera.firmware), "the firmware shown");

        // the camera drops off the network, resetting the picture's and the controls' connections: the view
        // tells of each once, not over and over
        int shown = ShadowToast.shownToastCount();
        // The toast count is read before the camera goes offline, so only the toasts caused by the
        // loss are counted.
        camera.setOnline(false);
        CameraRun.waitFor(() -> ShadowToast.shownToastCount() > shown, "the view tells of the lost camera");
        // The 2000 ms idle leaves time for repeated toasts to show before they are counted; the
        // last toast may tell of either connection.
        Accounts.idle(2000);
        assertTrue(CameraRun.toast(), java.util.Arrays.asList("连接摄像机失败", "连接摄像机控制台失败").contains(CameraRun.toast()));
        // At most two new toasts, one for each connection: with 3 shown before, 5 passes and 6
        // fails.
        assertTrue("toasts shown: " + (ShadowToast.shownToastCount() - shown), ShadowToast.shownToastCount() - shown <= 2);
    }

    @Test
    public void view3ShowsThePictureAndItsControlsReachTheCamera() throws Exception {
        Accounts.logInToMainScreen();
        IpCamera camera = CameraRun.addCamera(CameraRun.SN, "Front door");
        camera.brightness = 40;
        IPCVideoView3 live = CameraRun.openOlderView(IPCVideoView3.class, camera, "Front door");
        assertEquals("Front door", text(live, R.id.title_name));
        CameraRun.waitFor(() -> CameraRun.pictureWidth(live, R.id.video_img) == 352, "the camera's picture");
        CameraRun.waitFor(() -> text(live, R.id.ipc_version).equals("摄像机版本：" + camera.firmware), "the firmware shown");

        CameraRun.touchTap(live.findViewById(R.id.ic_ptz_0));
        CameraRun.waitFor(() -> camera.pan == 1, "the camera turns right");

        CameraRun.touchTap(live.findViewById(R.id.op_setting));
        assertEquals("亮度 40", text(live, R.id.txt_light));
        CameraRun.touchTap(live.findViewById(R.id.ic_light_add));
        CameraRun.waitFor(() -> camera.brightness > 40, "the camera is brighter");
    }

    @Test
    public void view3OffersARetryWhenTheCameraCantBeReached() throws Exception {
        Accounts.logInToMainScreen();
        IpCamera camera = CameraRun.addCamera(CameraRun.SN, "Front door");
        // Offline before opening, view3 shows its failure page rather than a toast, and its page
        // button is the retry.
        camera.setOnline(false);
        IPCVideoView3 live = CameraRun.openOlderView(IPCVideoView3.class, camera, "Front door");
        CameraRun.waitFor(() -> "连接摄像机失败,因为连接控制层失败".equals(CameraRun.pageInfo(live)), "the failure page");
        assertEquals(-1, CameraRun.pictureWidth(live, R.id.video_img));

        camera.setOnline(true);
        live.findViewById(R.id.page_status_info_btn).performClick();
        // After the retry the camera must hold exactly one session as well as send its picture.
        CameraRun.waitFor(() -> CameraRun.pictureWidth(live, R.id.video_img) == 352 && camera.sessions() == 1,
                "the picture and the controls after the retry");
    }
}
