package app.sh.iuiot.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import standin.RoomPaths;
import standin.ScenePaths;

/**
 * The older linkage screens (opened from their manifest entries): linkages per sensor
 * (GangedActivity -> GangedSetActivity), actions picked for a linkage from the family's library
 * (GangedSelectAction) and that library (ActionSetActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class OlderLinkageTest {

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
        SceneRun.family();
    }

    @After
    public void stop() {
        AppRun.stopStandIns();
    }

    /** The door sensors' tab of GangedActivity, the front door tapped. */
    private static GangedSetActivity openFrontDoor() throws Exception {
        ZZGX2 main = Accounts.logIn(SceneRun.user);
        GangedActivity sensors = SceneRun.start(new Intent(main, GangedActivity.class), GangedActivity.class);
        // Fragment 0 is the door sensors' tab; the cast fails if the tab order changes.
        DoorFragment2 doors = (DoorFragment2) sensors.fragments.get(0);
        // The row is checked before it is tapped, so the test cannot go on with another sensor's
        // linkage screen.
        assertEquals("Front door", ((TextView) SceneRun.row(doors.listView, 0).findViewById(R.id.tv_name)).getText());
        SceneRun.tapRow(doors.listView, 0);
        return SceneRun.next(GangedSetActivity.class);
    }

    @Test
    public void eachSensorTabSaysWhyItsListDidNotLoad() throws Exception {
        ZZGX2 main = Accounts.logIn(SceneRun.user);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) main
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network every tab shows its page-status layout with the
        // network-not-available text instead of a list.
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        GangedActivity sensors = SceneRun.start(new Intent(main, GangedActivity.class), GangedActivity.class);
        // Every fragment is checked, so any tab added to sensors.fragments must show the status
        // too.
        for (android.support.v4.app.Fragment tab : sensors.fragments) {
            assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.layout_page_status).getVisibility());
            assertEquals(sensors.getString(R.string.network_not_available),
                    ((TextView) tab.getView().findViewById(R.id.status)).getText().toString());
        }
    }

    @Test
    public void eachSensorTabDeletesTheSensorLongPressedFromItsMenu() throws Exception {
        // The wait below expects two rows in the smoke tab and one in the gas tab: Kitchen and
        // Attic share the smoke tab, and the 34 serial goes to the gas tab, beside the family's
        // one front door.
        RoomPaths.Device kitchen = SceneRun.rooms().addDevice(SceneRun.user.familyId, SceneRun.hall.id, "32A1B2C3", "Kitchen");
        RoomPaths.Device attic = SceneRun.rooms().addDevice(SceneRun.user.familyId, SceneRun.hall.id, "32A1B2C4", "Attic");
        RoomPaths.Device gas = SceneRun.rooms().addDevice(SceneRun.user.familyId, SceneRun.hall.id, "34A1B2C3", "Boiler room");
        ZZGX2 main = Accounts.logIn(SceneRun.user);
        GangedActivity sensors = SceneRun.start(new Intent(main, GangedActivity.class), GangedActivity.class);
        DoorFragment2 doors = (DoorFragment2) sensors.fragments.get(0);
        SmokeFragment smokes = (SmokeFragment) sensors.fragments.get(1);
        AirDetectorFragment gases = (AirDetectorFragment) sensors.fragments.get(2);
        // Every tab must have loaded its rows before any long press, because a row index read
        // earlier would not exist yet.
        Accounts.waitFor(() -> SceneRun.rows(doors.listView) == 1 && SceneRun.rows(smokes.listView) == 2
                && SceneRun.rows(gases.doorList) == 1, 20000, "each tab lists its sensors");
        String delete = sensors.getString(R.string.delete);
        SceneRun.longPressRow(doors.listView, 0);
        SceneRun.pick(doors.operationPopup, delete);
        Accounts.confirm(ShadowAlertDialog.getLatestAlertDialog());
        // The smoke row is found by its name, Attic, so that Kitchen stays.
        SceneRun.longPressRow(smokes.listView, SceneRun.rowWith(smokes.listView, "Attic"));
        SceneRun.pick(smokes.operationPopup, delete);
        Accounts.confirm(ShadowAlertDialog.getLatestAlertDialog());
        // The gas tab keeps its list in doorList and its menu in operationDialog, not listView and
        // operationPopup.
        SceneRun.longPressRow(gases.doorList, 0);
        SceneRun.pick(gases.operationDialog, delete);
        Accounts.confirm(ShadowAlertDialog.getLatestAlertDialog());
        Accounts.waitFor(() -> !SceneRun.door.registered && !attic.registered && !gas.registered, 20000,
                "the server drops the three sensors long-pressed");
        // Kitchen shares the smoke tab with Attic, so its staying registered shows that only the
        // pressed row was dropped.
        assertTrue("the detector not pressed stays", kitchen.registered);
    }

    @Test
    public void aSensorsLinkageItsTimeWindowAndItsDeletion() throws Exception {
        ScenePaths.Linkage linkage = SceneRun.paths().addLinkage(SceneRun.user.familyId, SceneRun.door.sn, 1, 1);
        // The window starts as the whole day, 00:00 to 23:59, and both actions belong to the
        // lights tab.
        linkage.time1 = "00:00";
        linkage.time2 = "23:59";
        ScenePaths.Action lightOn = SceneRun.paths().addAction(linkage, 1, SceneRun.light.sn, SceneRun.light.id, 1, "Hall light");
        SceneRun.paths().addAction(linkage, 1, SceneRun.light.sn, SceneRun.light.id, 0, "Hall light off");
        GangedSetActivity screen = openFrontDoor();
        Accounts.click(screen, R.id.light);
        assertEquals(2, SceneRun.rows(screen.list));

        // the window (its start before its end) and the days
        Accounts.click(screen, R.id.start_time);
        // 22:00 is before the end 23:59, so it is accepted and sent to the server.
        SceneRun.pickTime(22, 0);
        Accounts.waitFor(() -> "22:00".equals(linkage.time1), 20000, "the server keeps the start of the window");
        Accounts.click(screen, R.id.end_time);
        // 21:00 is before the new start 22:00, so the screen refuses it with a dialog and the
        // server's end stays 23:59.
        SceneRun.pickTime(21, 0);
        SceneRun.confirm("开始时间不能大于或等于结束时间");
        assertEquals("23:59", linkage.time2);
        Accounts.click(screen, R.id.week_1);
        // week_1 is kept as bit 1, so the server's week reads 0x02.
        Accounts.waitFor(() -> linkage.week == 0x02, 20000, "the server keeps Monday");
        // The control centre holds the same linkage, tied to the door's serial.
        assertEquals(SceneRun.door.sn, SceneRun.centre().linkage(linkage.id).sn);

        // one action deleted
        SceneRun.longPressRow(screen.list, 0);
        // The long press opens screen.pop, and the delete still needs the warning dialog
        // confirmed.
        SceneRun.pick(screen.pop, screen.getString(R.string.delete));
        SceneRun.confirm(screen.getString(R.string.router_mac_warn_delete));
        Accounts.waitFor(() -> SceneRun.rows(screen.list) == 1, 20000, "the lights tab drops the action");
        // Row 0 is lightOn, the first action added, so it is the one gone from the server's
        // linkage.
        assertTrue(!linkage.actions.contains(lightOn));

        // the whole linkage deleted, on the server and the centre
        Accounts.click(screen, R.id.operation_btn);
        // The operation menu's delete-all entry removes the whole linkage; the waits then check
        // both the server and the centre.
        SceneRun.pick(screen.menuPopup, "全部删除");
        SceneRun.confirm(screen.getString(R.string.router_mac_warn_delete2));
        Accounts.waitFor(() -> SceneRun.paths().linkage(linkage.id) == null, 20000, "the server drops the linkage");
        Accounts.waitFor(() -> SceneRun.centre().linkage(linkage.id) == null, 20000, "the centre drops the linkage");
    }

    @Test
    public void pickActionsForALinkageFromTheLibrary() throws Exception {
        // One light and one door action in the library, so the picker's lights tab must leave the
        // door's action out.
        SceneRun.paths().addLibraryAction(SceneRun.user.familyId, 1, SceneRun.light.sn, SceneRun.light.id, 1, "Hall light");
        SceneRun.paths().addLibraryAction(SceneRun.user.familyId, 49, SceneRun.door.sn, SceneRun.door.id, 1, "Front door");
        GangedSetActivity screen = openFrontDoor();
        // no linkage yet: the window can't be set
        Accounts.click(screen, R.id.start_time);
        // With no linkage yet, the start-time tap gives only this toast, and no time picker opens.
        SceneRun.waitForToast("你还没添加动作，请先添加动作");

        Accounts.click(screen, R.id.light);
        Accounts.click(screen, R.id.operation_btn);
        SceneRun.pick(screen.menuPopup, "添加动作");
        GangedSelectAction picker = SceneRun.next(GangedSelectAction.class);
        // the lights tab offers the library's light actions only
        assertEquals(1, SceneRun.rows(picker.listView));
        // Confirming before any row is ticked is refused with a toast.
        Accounts.click(picker, R.id.operation_btn);
        SceneRun.waitForToast("请选择添加动作");
        SceneRun.tapRow(picker.listView, 0);
        Accounts.click(picker, R.id.operation_btn);
        SceneRun.confirm(picker.getString(R.string.add_success));

        // Adding the first action creates the linkage, looked up by family, door serial and the
        // same 1, 1 as in the other linkage test.
        ScenePaths.Linkage linkage = SceneRun.paths().linkage(SceneRun.user.familyId, SceneRun.door.sn, 1, 1);
        assertNotNull("the server keeps the linkage", linkage);
        assertEquals(1, linkage.actions.size());
        // addition1 holds the serial of the device the action drives.
        assertEquals(SceneRun.light.sn, linkage.actions.get(0).addition1);
        assertEquals(SceneRun.door.sn, SceneRun.centre().linkage(linkage.id).sn);

        GangedSetActivity back = SceneRun.next(GangedSetActivity.class);
        // The picker returns to the very same GangedSetActivity, which now holds the new linkage's
        // id in gangedId.
        assertTrue(back == screen);
        Accounts.waitFor(() -> SceneRun.rows(screen.list) == 1, 20000, "the lights tab lists the action");
        assertEquals(linkage.id, screen.gangedId);
    }

    @Test
    public void buildTheActionLibrary() throws Exception {
        ZZGX2 main = Accounts.logIn(SceneRun.user);
        ActionSetActivity library = SceneRun.start(new Intent(main, ActionSetActivity.class), ActionSetActivity.class);
        Accounts.click(library, R.id.light);
        Accounts.click(library, R.id.operation_btn);
        // The library's operation button opens SelectMechanical to pick devices.
        SelectMechanical picker = SceneRun.next(SelectMechanical.class);
        View light = SceneRun.row(picker.listView, 0);
        light.findViewById(R.id.checkbox).performClick();
        // The toggle sets the state the action gives; the assertion below expects 1.
        light.findViewById(R.id.toggleView).performClick();
        Accounts.click(picker, R.id.operation_btn);
        SceneRun.confirm(picker.getString(R.string.add_success));
        assertEquals(1, SceneRun.paths().library(SceneRun.user.familyId).size());
        ScenePaths.Action added = SceneRun.paths().library(SceneRun.user.familyId).get(0);
        assertEquals(SceneRun.light.sn, added.addition1);
        assertEquals(1, added.action);

        // Once the add is confirmed the library screen shows again, listing the new action in its
        // lights tab.
        library = SceneRun.next(ActionSetActivity.class);
        Accounts.click(library, R.id.light);
        assertEquals(1, SceneRun.rows(library.list));
        SceneRun.longPressRow(library.list, 0);
        SceneRun.pick(library.operationPopup, library.getString(R.string.delete));
        SceneRun.confirm(library.getString(R.string.router_mac_warn_delete));
        Accounts.waitFor(() -> SceneRun.paths().library(SceneRun.user.familyId).isEmpty(), 20000,
                "the server drops the library action");
    }
}
