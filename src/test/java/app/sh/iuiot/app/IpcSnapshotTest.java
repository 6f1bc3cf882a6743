package app.sh.iuiot.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.smarthome.model.table.UserInfo;

/** Snapshots of the live picture, saved on the phone and shown in the image viewer; storage full refuses it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Rgb565Bitmaps.class)
public class IpcSnapshotTest {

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
        ShadowStatFs.reset();
    }

    /**
     * Reads the text of a TextView on any screen; the id must name a TextView or the cast fails.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aSnapshotIsSavedAndShownInTheImageViewer() throws Exception {
        // 1 << 19 is 524288 blocks. At 4 KB a block, as the 10-block card below implies, that is 2
        // GB, the 2.0GB the panel reports.
        CameraRun.mountSdCard(1 << 19);
        ZZGX2 main = Accounts.logInToMainScreen();
        CameraRun.addCamera(CameraRun.SN, "Front door");
        IPCVideoView2 live = CameraRun.openLive(CameraRun.openList(main), 0);
        // Opening the capture panel fills in the save path and the free space shown.
        CameraRun.touchTap(live.findViewById(R.id.op_capture));
        assertEquals("外置存储/zhj/CaptureFile/" + UserInfo.userName, text(live, R.id.capture_path));
        assertEquals("2.0GB", text(live, R.id.capture_external));
        File folder = new File(Environment.getExternalStorageDirectory(), "zhj/CaptureFile/" + UserInfo.userName);

        live.findViewById(R.id.capture_btn).performClick();
        CameraRun.waitForToast("抓拍成功");
        File[] shots = folder.listFiles();
        assertNotNull(shots);
        assertEquals(1, shots.length);
        Bitmap shot = BitmapFactory.decodeFile(shots[0].getPath());
        // The saved picture keeps the live frame's size, 352 by 240.
        assertEquals(352, shot.getWidth());
        assertEquals(240, shot.getHeight());

        ShadowToast.reset(); // a second snapshot in the same live view is saved as well
        live.findViewById(R.id.capture_btn).performClick();
        CameraRun.waitForToast("抓拍成功");
        shots = folder.listFiles();
        assertEquals(2, shots.length);

        // The viewer's name field is checked against the first file of the listing taken after
        // both saves.
        live.findViewById(R.id.capture_view).performClick();
        ImageViewActivity viewer = Accounts.follow(ImageViewActivity.class, 10000);
        assertNotNull(viewer);
        assertEquals(shots[0].getName(), text(viewer, R.id.name));
    }

    @Test
    public void aSnapshotNeedsRoomOnThePhone() throws Exception {
        CameraRun.mountSdCard(10); // 40 KB: less than a picture
        ZZGX2 main = Accounts.logInToMainScreen();
        CameraRun.addCamera(CameraRun.SN, "Front door");
        IPCVideoView2 live = CameraRun.openLive(CameraRun.openList(main), 0);
        CameraRun.touchTap(live.findViewById(R.id.op_capture));
        // With 40 KB free, the panel still offers the button; the refusal comes only from the
        // save, which leaves no picture in the folder.
        assertTrue(live.findViewById(R.id.capture_btn).isClickable());
        live.findViewById(R.id.capture_btn).performClick();
        CameraRun.waitForToast("抓图失败,因为内存不足，请腾出足够的空间，再抓拍");
        File folder = new File(Environment.getExternalStorageDirectory(), "zhj/CaptureFile/" + UserInfo.userName);
        // Passes when the folder was never created or is empty.
        assertFalse(folder.exists() && folder.list().length > 0);

        // the card fills up: the panel says so and the capture button no longer takes taps
        CameraRun.mountSdCard(0);
        // Switching to the PTZ panel and back reopens the capture panel, which reads the free
        // space again.
        CameraRun.touchTap(live.findViewById(R.id.op_ptz));
        CameraRun.touchTap(live.findViewById(R.id.op_capture));
        assertEquals("内存不足，请腾出足够的空间，再抓拍", text(live, R.id.capture_path));
        assertEquals("0KB", text(live, R.id.capture_internal));
        assertFalse(live.findViewById(R.id.capture_btn).isClickable());
    }
}
