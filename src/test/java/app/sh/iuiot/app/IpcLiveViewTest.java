package app.sh.iuiot.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import standin.IpCamera;

/** Live view of a camera, with pan/tilt, the image settings, resolution, motion detection, talk, restart and upgrade. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Rgb565Bitmaps.class)
public class IpcLiveViewTest {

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

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theLiveViewShowsThePictureAndWorksTheCamerasControls() throws Exception {
        ZZGX2 main = Accounts.logInToMainScreen();
        IpCamera camera = CameraRun.addCamera(CameraRun.SN, "Front door");
        camera.brightness = 40;
        IPCVideoView2 live = CameraRun.openLive(CameraRun.openList(main), 0);
        assertEquals("Front door", text(live, R.id.title_name));
        assertEquals(352, CameraRun.pictureWidth(live, R.id.video_img));
        assertEquals("标清", text(live, R.id.video_pixel));
        CameraRun.waitFor(() -> text(live, R.id.ipc_version).equals("摄像机版本：" + camera.firmware), "the firmware shown");

        // pan right, then tilt up
        CameraRun.touchTap(live.findViewById(R.id.ic_ptz_0));
        CameraRun.waitFor(() -> camera.pan == 1, "the camera turns right");
        CameraRun.touchTap(live.findViewById(R.id.ic_ptz_90));
        CameraRun.waitFor(() -> camera.tilt == 1 && camera.lastMove == 8, "the camera turns up");

        // brightness one step up from what the camera reported
        CameraRun.touchTap(live.findViewById(R.id.op_setting));
        assertEquals("亮度 40", text(live, R.id.txt_light));
        CameraRun.touchTap(live.findViewById(R.id.ic_light_add));
        CameraRun.waitFor(() -> camera.brightness > 40, "the camera is brighter");
        CameraRun.waitFor(() -> ("亮度 " + camera.brightness).equals(text(live, R.id.txt_light)), "the brightness shown");
        assertEquals("亮度 " + camera.brightness, text(live, R.id.txt_light));

        // motion detection on
        live.findViewById(R.id.toggleView).performClick();
        CameraRun.waitFor(() -> camera.motionDetection, "motion detection on");

        // the resolution label steps standard -> high: the camera sends the larger picture
        live.findViewById(R.id.video_pixel).performClick();
        CameraRun.waitFor(() -> camera.resolution == 3, "the camera switches to high resolution");
        CameraRun.waitFor(() -> CameraRun.pictureWidth(live, R.id.video_img) == 704, "the larger picture");
        assertEquals("高清", text(live, R.id.video_pixel));
    }

    @Test
    public void talkSendsThePhonesSoundToTheCameraThenPlaysTheCameras() throws Exception {
        // the phone's microphone hears a steady tone
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    buffer[i] = (byte) 0xA0;
                    buffer[i + 1] = (byte) 0x0F; // 4000
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        java.util.concurrent.atomic.AtomicInteger played = new java.util.concurrent.atomic.AtomicInteger();
        ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> played.addAndGet(data.length);
        ShadowAudioTrack.addAudioDataListener(speaker);
        try {
            ZZGX2 main = Accounts.logInToMainScreen();
            IpCamera camera = CameraRun.addCamera(CameraRun.SN, "Front door");
            IPCVideoView2 live = CameraRun.openLive(CameraRun.openList(main), 0);
            CameraRun.touchTap(live.findViewById(R.id.op_tape));

            // hold the talk button: the camera opens the talk and hears the phone
            View talk = live.findViewById(R.id.tapge_btn);
            CameraRun.press(talk);
            CameraRun.waitFor(() -> camera.heardSound().length >= 1600, "the camera hears the phone");
            byte[] heard = camera.heardSound();
            short sample = (short) ((heard[800] & 0xff) | heard[801] << 8);
            assertTrue("heard " + sample, Math.abs(sample - 4000) < 200);

            // let go: the talk ends and the phone plays what the camera hears
            CameraRun.release(talk);
            CameraRun.waitFor(() -> !camera.receivedOf((char) 0x300a).isEmpty(), "the talk ends at the camera");
            CameraRun.waitFor(() -> played.get() > 3200, "the phone plays the camera's sound");

            // stop listening
            CameraRun.touchTap(live.findViewById(R.id.stop_play_tape));
            CameraRun.waitFor(() -> !camera.receivedOf((char) 0x301a).isEmpty(), "the camera stops sending its sound");
        } finally {
            ShadowAudioTrack.removeAudioDataListener(speaker);
            ShadowAudioRecord.clearSource();
        }
    }

    @Test
    public void theCameraRestartsAndUpgradesFromTheSettings() throws Exception {
        ZZGX2 main = Accounts.logInToMainScreen();
        IpCamera camera = CameraRun.addCamera(CameraRun.SN, "Front door");
        IPCVideoView2 live = CameraRun.openLive(CameraRun.openList(main), 0);
        CameraRun.touchTap(live.findViewById(R.id.op_setting));

        // restart: the picture goes until the user connects again
        live.findViewById(R.id.btn_reboot_ipc).performClick();
        Accounts.confirm(Accounts.waitForDialog("重启摄像机时，需要一段时间之后才能连接摄像机进行监控，是否确定要重启？"));
        CameraRun.waitFor(() -> "正在重启摄像机，请稍候再重新连接".equals(CameraRun.pageInfo(live)), "the restart page");
        assertEquals(1, camera.reboots);
        assertEquals(-1, CameraRun.pictureWidth(live, R.id.video_img));
        CameraRun.waitFor(() -> !camera.restarting, "the camera restarted");
        live.findViewById(R.id.page_status_info_btn).performClick();
        CameraRun.waitFor(() -> CameraRun.pictureWidth(live, R.id.video_img) == 352 && camera.sessions() == 1,
                "the picture and the controls after reconnecting");

        // a newer firmware is out: the camera takes it and restarts
        camera.latestFirmware = "V1.3.0";
        live.findViewById(R.id.btn_upgrade_ipc).performClick();
        Accounts.confirm(Accounts.waitForDialog(UPGRADE));
        CameraRun.waitFor(() -> "摄像机正在升级，请稍候再重新连接".equals(CameraRun.pageInfo(live)), "the upgrade page");
        assertEquals("V1.3.0", camera.firmware);
        assertEquals(2, camera.reboots);
        CameraRun.waitFor(() -> !camera.restarting, "the camera restarted");
        live.findViewById(R.id.page_status_info_btn).performClick();
        CameraRun.waitFor(() -> text(live, R.id.ipc_version).equals("摄像机版本：V1.3.0") && camera.sessions() == 1,
                "the new firmware shown");

        // now it runs the newest: nothing to upgrade, and while that answer stands a restart waits
        live.findViewById(R.id.btn_upgrade_ipc).performClick();
        Accounts.confirm(Accounts.waitForDialog(UPGRADE));
        CameraRun.waitForToast("摄像机已经是最新版本，不需要升级");
        live.findViewById(R.id.btn_reboot_ipc).performClick();
        assertEquals("正在升级中，请稍候再试", CameraRun.toast());
        assertEquals(2, camera.reboots);
    }

    private static final String UPGRADE = "升级摄像机时，需要一段时间之后才能连接摄像机进行监控，是否确定要升级？";

    @Test
    public void aLostCameraIsReportedAndReachedAgainLater() throws Exception {
        ZZGX2 main = Accounts.logInToMainScreen();
        IpCamera camera = CameraRun.addCamera(CameraRun.SN, "Front door");
        IPCListActivity list = CameraRun.openList(main);
        IPCVideoView2 live = CameraRun.openLive(list, 0);
        CameraRun.waitFor(() -> text(live, R.id.ipc_version).length() > 0 && !camera.receivedOf((char) 0x301e).isEmpty(),
                "the camera answered the view's first questions");

        // the camera drops off the network: the next command fails and the controls say so
        camera.setOnline(false);
        CameraRun.touchTap(live.findViewById(R.id.ic_ptz_0));
        CameraRun.waitForToast("控制层发送数据失败");
        CameraRun.touchTap(live.findViewById(R.id.ic_ptz_180));
        CameraRun.waitForToast("你还没成功连接摄像机控制台");
        assertEquals(0, camera.pan);

        // it is back: the user goes back to the list and opens it again
        camera.setOnline(true);
        live.onBack();
        IPCListActivity again = Accounts.follow(IPCListActivity.class, 10000);
        CameraRun.waitFor(() -> again.loaded && CameraRun.rows(again) == 1, "the camera list");
        IPCVideoView2 live2 = CameraRun.openLive(again, 0);
        // on the home network the view opens its control link only once the picture is there
        CameraRun.waitFor(live2::isControlConnected, "the controls of the view opened again");
        CameraRun.touchTap(live2.findViewById(R.id.ic_ptz_0));
        CameraRun.waitFor(() -> camera.pan == 1, "the camera turns right");

        // the phone loses its network: the camera's pictures stop reaching it (those on their way are drawn, as
        // they are long before Android notices), the view says so, and connects again once it is back
        camera.picturesHeld = true;
        long[] settled = { -1, 0 };
        CameraRun.waitFor(() -> {
            if (Rgb565Bitmaps.drawn.get() != settled[0]) {
                settled[0] = Rgb565Bitmaps.drawn.get();
                settled[1] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - settled[1] >= 1500;
        }, "the pictures on their way drawn");
        CameraRun.phoneNetwork(false);
        // the view's page says so; the talk and listen stops the view sends on its way out may lose the race with
        // the closing of its control link, and then the page tells of that failure instead
        CameraRun.waitFor(() -> java.util.Arrays.asList("当前网络不可用", "控制层发送数据失败").contains(CameraRun.pageInfo(live2)),
                "the no-network page");
        camera.picturesHeld = false;
        CameraRun.phoneNetwork(true);
        CameraRun.waitFor(() -> CameraRun.pictureWidth(live2, R.id.video_img) == 352, "the picture once the network is back");
    }

    @Test
    public void awayFromHomeTheViewGoesThroughTheCameraRelay() throws Exception {
        ZZGX2 main = Accounts.logInToMainScreen();
        IpCamera camera = CameraRun.addCamera(CameraRun.SN, "Front door");
        IPCListActivity list = CameraRun.openList(main);
        // the row's network label switches the camera from the home network to the internet
        TextView network = (TextView) CameraRun.row(list, 0).findViewById(R.id.txt_is_lan);
        assertEquals("局域网", network.getText().toString());
        network.performClick();
        assertEquals("广域网", ((TextView) CameraRun.row(list, 0).findViewById(R.id.txt_is_lan)).getText().toString());

        IPCVideoView2 live = CameraRun.openLive(list, 0);
        assertTrue(live.ipcConnection.isP2p());
        assertEquals(352, CameraRun.pictureWidth(live, R.id.video_img));
        assertTrue(AppRun.server.callsTo("sxt_get_ipdk").isEmpty()); // no home address asked for
        CameraRun.touchTap(live.findViewById(R.id.ic_ptz_180));
        CameraRun.waitFor(() -> camera.pan == -1, "the camera turns left");
    }
}
