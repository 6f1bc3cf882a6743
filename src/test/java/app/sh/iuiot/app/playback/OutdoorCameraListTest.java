/*
 * Covers the list of the family's outdoor cameras. The setup saves two cameras, Gate with 4
 * channels and Garden with 2. One test taps a row and checks that the live view switches to that
 * camera and plays it. The other deletes the camera being watched and checks that the list, the
 * server record and the live view all move to the remaining camera.
 */
package app.sh.iuiot.app.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.R;
import standin.OutdoorCameraPaths;

/** The list of the family's outdoor cameras; playing one, deleting one. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShownSurfaces.class)
public class OutdoorCameraListTest {

    OutdoorCameraPaths.Camera gate, garden;

    @Before
    public void start() throws Exception {
        HcRun.start();
        gate = HcRun.addCamera("Gate", 8000, 4);
        // saved last, so the live view opens on it
        garden = HcRun.addCamera("Garden", 8001, 2);
    }

    @After
    public void stop() {
        HcRun.stop();
    }

    static String row(ListView list, int index, int id) {
        // The list's adapter puts a header row first, so the item at index appears at adapter
        // position index + 1.
        return ((TextView) list.getAdapter().getView(index + 1, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void theCameraPickedInTheListPlays() throws Exception {
        HCMainActivity live = HcRun.openLiveView();
        // The live view opens on Garden because it was the last camera saved.
        assertEquals("Garden", live.device.getName());
        HCListActivity list = HcRun.openList(live);
        assertEquals(2, list.adapter.getCount());
        assertEquals("Gate", row(list.listView, 0, R.id.name));
        // The row's extra line joins the IP address and the channel count, here 4 for Gate.
        assertEquals("IP地址：127.0.0.1;通道数：4", row(list.listView, 0, R.id.extra));
        assertEquals("Garden", row(list.listView, 1, R.id.name));

        HcRun.tapRow(list.listView, 0);
        HCMainActivity back = HcRun.follow(HCMainActivity.class);
        Accounts.waitFor(() -> "Gate".equals(back.device.getName()) && back.device.getSelectedChannelIndex() >= 0
                && HcRun.showsChannel(back.getCurrentLayout(), 1), 20000, "the live view of Gate");
        // channelCount follows the chosen camera, so switching from Garden's 2 channels to Gate
        // gives 4.
        assertEquals(4, back.channelCount);
    }

    @Test
    public void deletingTheWatchedCameraTurnsTheLiveViewToAnother() throws Exception {
        HCMainActivity live = HcRun.openLiveView();
        HCListActivity list = HcRun.openList(live);
        // Row 1 is Garden, the camera the live view is currently watching.
        HcRun.longPressRow(list.listView, 1);
        HcRun.pick(list.operationDialog, "删除");
        // The toast count is taken before confirming, so the wait below only accepts a toast shown
        // after the delete.
        int toasts = ShadowToast.shownToastCount();
        Accounts.confirm(Accounts.waitForDialog("是否确定要删除？"));
        // the reply's thread drops the row from the list; the result's toast follows on the UI thread
        Accounts.waitFor(() -> list.adapter.getCount() == 1 && ShadowToast.shownToastCount() > toasts, 20000,
                "the row deleted and the result shown");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("Gate", row(list.listView, 0, R.id.name));
        // The server no longer holds Garden's record.
        assertNull(HcRun.cameras().camera(garden.id));

        Accounts.click(list, R.id.back_title);
        HCMainActivity back = HcRun.follow(HCMainActivity.class);
        // back.device is checked for null before its name is read, so the wait does not fail while
        // the live view is switching cameras.
        Accounts.waitFor(() -> back.device != null && "Gate".equals(back.device.getName())
                && back.device.getSelectedChannelIndex() >= 0, 20000, "the live view turns to Gate");
    }
}
