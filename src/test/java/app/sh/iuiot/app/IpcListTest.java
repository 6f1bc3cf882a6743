/*
 * Runs the family's camera list under Robolectric: each test logs in to the main screen, opens the
 * list through CameraRun.openList and checks its rows, the delete flow and the empty page against
 * the room records held by AppRun.server. The @Before method starts AppRun first and CameraRun
 * second, and the @After method undoes them in the opposite order, CameraRun first and AppRun
 * last.
 */
package app.sh.iuiot.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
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
import app.sh.iuiot.smarthome.model.table.UserInfo;
import standin.RoomPaths;

/** The family's cameras from the main screen's camera tile, and deleting one. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Rgb565Bitmaps.class)
public class IpcListTest {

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

    @Test
    public void theListShowsTheFamilysCamerasAndDeletesOne() throws Exception {
        ZZGX2 main = Accounts.logInToMainScreen();
        CameraRun.addCamera(CameraRun.SN, "Front door");
        CameraRun.addCamera("E2-1A2B-0200", "Garden");
        RoomPaths rooms = AppRun.server.part(RoomPaths.class);
        // Four devices now exist, but one is not a camera and one belongs to familyId + 1, so only
        // the two cameras added above belong in the list.
        rooms.addDevice(UserInfo.familyId, 0, "01A1B2C3", "Hall light"); // not a camera
        rooms.addDevice(UserInfo.familyId + 1, 0, "E1-1A2B-0300", "Neighbour's camera");

        IPCListActivity list = CameraRun.openList(main);
        // Two rows, not four: the list leaves out the device that is not a camera and the camera
        // of the other family, and keeps the two in the order they were added.
        assertEquals(2, CameraRun.rows(list));
        assertEquals("Front door", ((TextView) CameraRun.row(list, 0).findViewById(R.id.name)).getText().toString());
        assertEquals("Garden", ((TextView) CameraRun.row(list, 1).findViewById(R.id.name)).getText().toString());

        // long press the second camera, choose delete, confirm
        list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, CameraRun.row(list, 1), 2, 2);
        // The long press passes position and id 2 for the row at index 1; the operation dialog it
        // opens holds a list whose entry at index 1 must read delete.
        ListView menu = (ListView) list.operationDialog.contentView.findViewById(R.id.listview);
        assertEquals(list.getString(R.string.delete), ((TextView) menu.getAdapter().getView(1, null, menu)
                .findViewById(R.id.btn)).getText().toString());
        CameraRun.tap(menu, 1);
        Accounts.confirm(Accounts.waitForDialog("是否确定删除？"));
        // Rows are counted only after the success toast shows, and the remaining row must be the
        // first camera.
        CameraRun.waitForToast(list.getString(R.string.delete_success));
        assertEquals(1, CameraRun.rows(list));
        assertEquals("Front door", ((TextView) CameraRun.row(list, 0).findViewById(R.id.name)).getText().toString());
        // The delete also reaches the server: the removed camera's device is no longer registered,
        // while the other stays registered.
        assertFalse(rooms.device("E2-1A2B-0200").registered);
        assertTrue(rooms.device(CameraRun.SN).registered);
    }

    @Test
    public void withoutCamerasTheListOffersTheDeviceSearch() throws Exception {
        ZZGX2 main = Accounts.logInToMainScreen();
        IPCListActivity list = CameraRun.openList(main);
        assertEquals(0, CameraRun.rows(list));
        // With no cameras the page info shows request_no_data, and its button must lead to
        // APPDeviceListActivity within 10000 ms.
        assertEquals(list.getString(R.string.request_no_data), CameraRun.pageInfo(list));
        list.findViewById(R.id.page_status_info_btn).performClick();
        assertNotNull(Accounts.follow(APPDeviceListActivity.class, 10000));
    }
}
