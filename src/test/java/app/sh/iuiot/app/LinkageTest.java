package app.sh.iuiot.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;
import standin.RoomPaths;
import standin.SceneCommands;
import standin.ScenePaths;

/** A trigger and its actions, save and delete, and the active time window and weekdays of GangedActivity2. */
@RunWith(RobolectricTestRunner.class)
public class LinkageTest {

    /**
     * These are the devices added in standIns. Tests read their serials and may rename the kettle
     * before the screen loads.
     */
    private RoomPaths.Device backDoor, kettle;

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
        SceneRun.family();
        // A second room with its own devices, so that choosing the back door changes the listed
        // targets to the kettle's room.
        RoomPaths.Room kitchen = SceneRun.rooms().addRoom(SceneRun.user.familyId, "Kitchen", "ic_room_kitchen");
        backDoor = SceneRun.rooms().addDevice(SceneRun.user.familyId, kitchen.id, "31D4E5F6", "Back door");
        kettle = SceneRun.rooms().addDevice(SceneRun.user.familyId, kitchen.id, "41D4E5F6", "Kettle");
        // The scene is added but never enabled, which addActionsToALinkage relies on.
        SceneRun.paths().addScene(SceneRun.user.familyId, "Morning", "ic_scene_getup");
    }

    @After
    public void stop() {
        AppRun.stopStandIns();
    }

    /**
     * Joins the texts of a row's views into one string, which is why the checks use contains
     * rather than exact text.
     */
    private static String rowText(ListView list, int index) {
        return SceneRun.texts(SceneRun.row(list, index)).toString();
    }

    /** The linkage screen from the main screen, with the back door chosen as the trigger. */
    private GangedActivity2 openOnBackDoor() throws Exception {
        // The screen opens with the first door sensor chosen; the device popup lists the back door
        // second.
        GangedActivity2 screen = SceneRun.open(GangedActivity2.class);
        Accounts.click(screen, R.id.layout_device);
        SceneRun.tapRow(screen.popupListView, 1);
        // Waits up to 20000 ms, first for the label and then for the kettle's row, because the
        // room's devices load after the choice.
        Accounts.waitFor(() -> "Back door".equals(screen.deviceText.getText().toString()), 20000, "the back door chosen");
        Accounts.waitFor(() -> SceneRun.rows(screen.listView) > 0 && rowText(screen.listView, 0).contains("Kettle"), 20000,
                "the back door's room listed");
        return screen;
    }

    @Test
    public void chooseATriggerAndSeeWhatItCanSetOff() throws Exception {
        GangedActivity2 screen = SceneRun.open(GangedActivity2.class);
        // door sensors are the first kind; the first one's room offers its light, on and off, and the family's scene
        assertEquals("Front door", screen.deviceText.getText().toString());
        // Three rows: the hall light on, the hall light off, and the scene. A tab separates the on
        // or off word from the device name.
        assertEquals(3, SceneRun.rows(screen.listView));
        assertTrue(rowText(screen.listView, 0), rowText(screen.listView, 0).contains("Hall light")
                && rowText(screen.listView, 0).contains("\t开"));
        assertTrue(rowText(screen.listView, 1), rowText(screen.listView, 1).contains("Hall light")
                && rowText(screen.listView, 1).contains("\t关"));
        assertTrue(rowText(screen.listView, 2), rowText(screen.listView, 2).contains("Morning"));

        Accounts.click(screen, R.id.layout_device);
        // The popup lists two door sensors: the front door and the back door.
        assertEquals(2, SceneRun.rows(screen.popupListView));
        SceneRun.tapRow(screen.popupListView, 1);
        Accounts.waitFor(() -> "Back door".equals(screen.deviceText.getText().toString()), 20000, "the back door chosen");
        Accounts.waitFor(() -> SceneRun.rows(screen.listView) == 3 && rowText(screen.listView, 0).contains("Kettle"), 20000,
                "the back door's room listed");
        assertEquals(3, SceneRun.rows(screen.listView));
        assertTrue(rowText(screen.listView, 0), rowText(screen.listView, 0).contains("Kettle"));
    }

    @Test
    public void saveALinkageToTheServerAndTheCentreThenDeleteIt() throws Exception {
        GangedActivity2 screen = openOnBackDoor();
        // Tapping a row ticks its checkbox; the same tap further down unticks it.
        SceneRun.tapRow(screen.listView, 0); // the kettle
        Accounts.click(screen, R.id.btn_save);
        SceneRun.waitForToast("联动设置到中控成功");
        // Fetched by family, the trigger's serial, and 1 and 1; the same lookup is used in each
        // test.
        ScenePaths.Linkage linkage = SceneRun.paths().linkage(SceneRun.user.familyId, backDoor.sn, 1, 1);
        assertNotNull("the server keeps the linkage", linkage);
        assertEquals(1, linkage.actions.size());
        // addition1 carries the target device's serial.
        assertEquals(kettle.sn, linkage.actions.get(0).addition1);
        SceneCommands.StoredLinkage onCentre = SceneRun.centre().linkage(linkage.id);
        assertNotNull("the centre keeps the linkage", onCentre);
        assertEquals(backDoor.sn, onCentre.sn);
        assertEquals(1, onCentre.action);
        assertEquals(1, onCentre.routePos);

        // with the kettle unticked, no action is chosen: the linkage is saved with none
        SceneRun.tapRow(screen.listView, 0);
        ShadowToast.reset();
        Accounts.click(screen, R.id.btn_save);
        SceneRun.waitForToast("联动设置到中控成功");
        // The second call to the add path (index 1) sent an empty list.
        assertEquals("[]", AppRun.server.callsTo("appv2_ganged_addganged").get(1).get("lists"));
        // linkage is the server's own object, so it shows the later save without being fetched
        // again.
        assertEquals(0, linkage.actions.size());

        // delete: from the centre, then from the server
        Accounts.click(screen, R.id.operation_btn);
        SceneRun.tapRow(screen.popupListView, 0);
        SceneRun.confirm("是否确定要删除该设备的联动？");
        SceneRun.waitForToast("删除联动成功");
        // The linkage is gone by its id from both the centre and the server.
        assertNull(SceneRun.centre().linkage(linkage.id));
        assertNull(SceneRun.paths().linkage(linkage.id));
    }

    @Test
    public void aTargetWithQuotesInItsNameIsSaved() throws Exception {
        // Renaming the kettle and all its channels before the screen loads puts quotes into every
        // name the save sends.
        kettle.name = "Kettle \"Big Red\"";
        Arrays.fill(kettle.channelNames, kettle.name);
        GangedActivity2 screen = openOnBackDoor();
        SceneRun.tapRow(screen.listView, 0); // the kettle
        Accounts.click(screen, R.id.btn_save);
        SceneRun.waitForToast("联动设置到中控成功");
        ScenePaths.Linkage linkage = SceneRun.paths().linkage(SceneRun.user.familyId, backDoor.sn, 1, 1);
        assertEquals(1, linkage.actions.size());
        // The name comes back unchanged, quotes included.
        assertEquals("Kettle \"Big Red\"", linkage.actions.get(0).deviceName);
    }

    @Test
    public void theActiveTimeWindowAndWeekdaysReachTheCentre() throws Exception {
        GangedActivity2 screen = openOnBackDoor();
        SceneRun.tapRow(screen.listView, 0);
        Accounts.click(screen, R.id.btn_save);
        SceneRun.waitForToast("联动设置到中控成功");
        ScenePaths.Linkage linkage = SceneRun.paths().linkage(SceneRun.user.familyId, backDoor.sn, 1, 1);

        // The operation menu's second row opens the advanced settings.
        Accounts.click(screen, R.id.operation_btn);
        SceneRun.tapRow(screen.popupListView, 1); // 高级
        GangedHigh high = SceneRun.next(GangedHigh.class);
        // without a window the settings are not saved
        Accounts.click(high, R.id.operation_btn);
        // Saving warns first when the start time is missing, then when the end time is missing. No
        // update call reaches the server until both are set.
        SceneRun.waitForToast("请设置开始时间");
        Accounts.click(high, R.id.start_time);
        SceneRun.pickTime(22, 0);
        Accounts.click(high, R.id.operation_btn);
        SceneRun.waitForToast("请设置结束时间");
        assertEquals(0, AppRun.server.callsTo("appv2_ganged_updatetime").size());

        Accounts.click(high, R.id.end_time);
        // 22:00 to 06:30 spans midnight; both times are stored exactly as picked.
        SceneRun.pickTime(6, 30);
        // Each of week_1 to week_5 toggles one day; tapping week_3 again clears it.
        for (int day : new int[] { R.id.week_1, R.id.week_2, R.id.week_3, R.id.week_4, R.id.week_5 }) {
            Accounts.click(high, day);
        }
        Accounts.click(high, R.id.week_3); // Wednesday off again
        assertEquals("22:00", ((TextView) high.findViewById(R.id.start_time)).getText().toString());
        Accounts.click(high, R.id.operation_btn);
        SceneRun.confirm("设置成功");
        assertEquals("22:00", linkage.time1);
        assertEquals("06:30", linkage.time2);
        // 0x36 is 54, with bits 1, 2, 4 and 5 set (2 + 4 + 16 + 32), one bit per ticked weekday.
        assertEquals(0x36, linkage.week); // Monday, Tuesday, Thursday, Friday

        // back on the linkage screen, the window goes to the centre with the linkage
        GangedActivity2 again = SceneRun.next(GangedActivity2.class);
        // The centre gets the window only after returning to the linkage screen, and it stores the
        // week as the decimal 54.
        Accounts.waitFor(() -> "22:00".equals(SceneRun.centre().linkage(linkage.id).time1), 20000,
                "the centre keeps the window");
        SceneCommands.StoredLinkage onCentre = SceneRun.centre().linkage(linkage.id);
        assertEquals(Arrays.asList("22:00", "06:30", "54"),
                Arrays.asList(onCentre.time1, onCentre.time2, String.valueOf(onCentre.week)));
        assertNotNull(again);
    }

    @Test
    public void addActionsToALinkage() throws Exception {
        GangedActivity2 screen = openOnBackDoor();
        Accounts.click(screen, R.id.btn_add_actions);
        GangedAddAction add = SceneRun.next(GangedAddAction.class);

        // a scene never enabled can't be set off by a linkage
        SceneRun.row(add.listView, SceneRun.rowWith(add.listView, "Morning")).findViewById(R.id.checkbox).performClick();
        SceneRun.waitForToast("该情景模式未启用过，无法作为联动动作");

        android.view.View light = SceneRun.row(add.listView, SceneRun.rowWith(add.listView, "Hall light"));
        light.findViewById(R.id.checkbox).performClick();
        // The toggle sets the light's action to on, which the server stores as action 1.
        light.findViewById(R.id.toggleView).performClick(); // on
        Accounts.click(add, R.id.operation_btn);
        SceneRun.confirm(add.getString(R.string.add_success));
        ScenePaths.Linkage linkage = SceneRun.paths().linkage(SceneRun.user.familyId, backDoor.sn, 1, 1);
        assertNotNull("the server keeps the linkage", linkage);
        assertEquals(1, linkage.actions.size());
        assertEquals(SceneRun.light.sn, linkage.actions.get(0).addition1);
        assertEquals(1, linkage.actions.get(0).action);

        GangedActivity2 back = SceneRun.next(GangedActivity2.class);
        // Adding returns to the same linkage screen instance, which then sends the linkage to the
        // centre.
        assertTrue(back == screen);
        SceneRun.waitForToast("联动设置到中控成功");
        assertEquals(backDoor.sn, SceneRun.centre().linkage(linkage.id).sn);
        assertTrue(rowText(screen.listView, 0), rowText(screen.listView, 0).contains("Hall light"));
    }
}
