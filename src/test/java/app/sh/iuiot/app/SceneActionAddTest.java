/*
 * Adds one scene action per test, walking a person's taps from the scene list's long-press menu
 * through the scene's settings to a picker, and then checks the action the server stores. setup
 * builds the family with SceneRun.family and only then adds the scene "Morning", because addScene
 * needs SceneRun.user. That family has a hall with a light, a door sensor and an IR transmitter.
 * SceneRun.next follows each screen the app starts, in order, and the tests read morning.actions,
 * the server's record of that scene, to see what was saved. Refusals are checked by a toast or by
 * the absence of an add_profile_action call.
 */
package app.sh.iuiot.app;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;
import standin.ScenePaths;

/** A device action added to a scene (SceneSetActivity -> SelectMechanical). */
@RunWith(RobolectricTestRunner.class)
public class SceneActionAddTest {

    /**
     * The server's scene record, whose actions list fills as the app saves.
     */
    private ScenePaths.Scene morning;

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
        // Clears the screens remembered from earlier and sets SceneRun.user, hall, light and door.
        SceneRun.family();
        morning = SceneRun.paths().addScene(SceneRun.user.familyId, "Morning", "ic_scene_getup");
    }

    @After
    public void stop() {
        AppRun.stopStandIns();
    }

    @Test
    public void addTheLightSwitchedOnToAScene() throws Exception {
        SceneActivity scenes = SceneRun.open(SceneActivity.class);
        SceneRun.longPressRow(scenes.profileList, 0);
        SceneRun.pick(scenes.operationPopup, "设置");
        SceneSetActivity settings = SceneRun.next(SceneSetActivity.class);
        Accounts.click(settings, R.id.light);
        Accounts.click(settings, R.id.operation_btn);
        SelectMechanical picker = SceneRun.next(SelectMechanical.class);

        // the family's switches are offered; nothing chosen yet is refused
        assertEquals(1, SceneRun.rows(picker.listView));
        View row = SceneRun.row(picker.listView, 0);
        assertEquals("Hall light", ((TextView) row.findViewById(R.id.name)).getText().toString());
        Accounts.click(picker, R.id.operation_btn);
        // Saving with nothing chosen gives a toast and makes no add_profile_action call.
        SceneRun.waitForToast("你还没有选择要动作列表");
        assertEquals(0, AppRun.server.callsTo("add_profile_action").size());

        row.findViewById(R.id.checkbox).performClick();
        row.findViewById(R.id.toggleView).performClick(); // on
        Accounts.click(picker, R.id.operation_btn);
        SceneRun.confirm(picker.getString(R.string.add_success));
        // Saving is asynchronous, so the test waits until the server holds the action.
        Accounts.waitFor(() -> morning.actions.size() == 1, 20000, "the server keeps the new action");
        ScenePaths.Action added = morning.actions.get(0);
        assertEquals(1, added.deviceType);
        // The action names the light by its serial in addition1.
        assertEquals(SceneRun.light.sn, added.addition1);
        assertEquals(1, added.action);

        // back on the scene's settings, the lights tab lists it
        settings = SceneRun.next(SceneSetActivity.class);
        Accounts.click(settings, R.id.light);
        assertEquals(1, SceneRun.rows(settings.contentList));
        assertEquals("Hall light", ((TextView) SceneRun.row(settings.contentList, 0).findViewById(R.id.name)).getText());
    }

    @Test
    public void anIrSwitchIsWorkedThroughItsRoomsTransmitter() throws Exception {
        // Two IR switches: the hall has an IR transmitter serial set in SceneRun.family, while the
        // new garage has none.
        standin.RoomPaths.Device hallSwitch = SceneRun.rooms().addDevice(SceneRun.user.familyId, SceneRun.hall.id, "50A1B2C3", "Hall IR switch");
        standin.RoomPaths.Room garage = SceneRun.rooms().addRoom(SceneRun.user.familyId, "Garage", "ic_room_garage");
        SceneRun.rooms().addDevice(SceneRun.user.familyId, garage.id, "50D4E5F6", "Garage IR switch");
        SceneActivity scenes = SceneRun.open(SceneActivity.class);
        SceneRun.longPressRow(scenes.profileList, 0);
        SceneRun.pick(scenes.operationPopup, "设置");
        SceneSetActivity settings = SceneRun.next(SceneSetActivity.class);
        Accounts.click(settings, R.id.light);
        Accounts.click(settings, R.id.operation_btn);
        SelectMechanical picker = SceneRun.next(SelectMechanical.class);

        // the garage has no IR transmitter: its switch can't be chosen
        SceneRun.row(picker.listView, SceneRun.rowWith(picker.listView, "Garage IR switch")).findViewById(R.id.checkbox).performClick();
        SceneRun.waitForToast("没有可用的红外转发器");
        // The picker keys its choices by the serial followed by "0", as passed here.
        assertEquals(false, picker.isChecked("50D4E5F60"));

        View row = SceneRun.row(picker.listView, SceneRun.rowWith(picker.listView, "Hall IR switch"));
        row.findViewById(R.id.checkbox).performClick();
        // Choosing the hall switch does not happen at once, so the test waits for the checked
        // state.
        Accounts.waitFor(() -> picker.isChecked("50A1B2C30"), 20000, "the hall's IR switch chosen");
        row.findViewById(R.id.toggleView).performClick();
        Accounts.click(picker, R.id.operation_btn);
        SceneRun.confirm(picker.getString(R.string.add_success));
        // The success dialog that confirm waited for shows only after the save, so the action is
        // read at once.
        ScenePaths.Action added = morning.actions.get(0);
        assertEquals(80, added.deviceType);
        assertEquals(hallSwitch.id, added.deviceId);
        // addition1 holds the hall's transmitter serial, not the switch's own.
        assertEquals("E0A1B2C3", added.addition1);
        assertEquals(0xE0, added.irType);
    }

    @Test
    public void addAnAppliancesKeyToAScene() throws Exception {
        standin.RoomPaths.Appliance tv = SceneRun.rooms().addAppliance(SceneRun.user.familyId, SceneRun.hall.id, 2, "TV");
        standin.IrPaths ir = AppRun.server.part(standin.IrPaths.class);
        // The TV is bound to the first remote model of its type, so SelectKey has that remote's
        // keys to list.
        standin.IrPaths.Remote remote = ir.bind(SceneRun.user.id, tv, ir.models(2).get(0).remote);
        SceneActivity scenes = SceneRun.open(SceneActivity.class);
        SceneRun.longPressRow(scenes.profileList, 0);
        SceneRun.pick(scenes.operationPopup, "设置");
        SceneSetActivity settings = SceneRun.next(SceneSetActivity.class);
        Accounts.click(settings, R.id.operation_btn); // the appliances tab shows first
        SelectAppliance appliances = SceneRun.next(SelectAppliance.class);
        SceneRun.tapRow(appliances.listView, SceneRun.rowWith(appliances.listView, "TV"));
        SelectKey keys = SceneRun.next(SelectKey.class);
        // One row per key of the bound remote.
        assertEquals(remote.keys.size(), SceneRun.rows(keys.listView));

        Accounts.click(keys, R.id.operation_btn); // nothing chosen
        assertEquals(0, AppRun.server.callsTo("add_profile_action").size());
        // Choosing data row 2 must save that key's id in addition0.
        SceneRun.tapRow(keys.listView, 2);
        Accounts.click(keys, R.id.operation_btn);
        SceneRun.confirm(keys.getString(R.string.add_success));
        assertEquals(1, morning.actions.size());
        ScenePaths.Action added = morning.actions.get(0);
        assertEquals(0, added.deviceType);
        assertEquals(tv.id, added.deviceId);
        assertEquals(remote.keys.get(2).id, added.addition0);
        assertEquals(SceneRun.hall.irSn, added.addition1);

        settings = SceneRun.next(SceneSetActivity.class);
        // No tab tap is needed here because the appliances tab shows first.
        assertEquals(1, SceneRun.rows(settings.contentList));
    }

    @Test
    public void addTheSweepersQuickModeToAScene() throws Exception {
        standin.RoomPaths.Device robot = SceneRun.rooms().addDevice(SceneRun.user.familyId, SceneRun.hall.id, "5bc3d4e5", "Sweeper");
        SceneActivity scenes = SceneRun.open(SceneActivity.class);
        SceneRun.longPressRow(scenes.profileList, 0);
        SceneRun.pick(scenes.operationPopup, "设置");
        SceneSetActivity settings = SceneRun.next(SceneSetActivity.class);
        Accounts.click(settings, R.id.sweeper_item);
        Accounts.click(settings, R.id.operation_btn);
        SelectMechanical picker = SceneRun.next(SelectMechanical.class);
        // Tapping the sweeper row opens SweeperDetail instead of checking the row.
        SceneRun.tapRow(picker.listView, SceneRun.rowWith(picker.listView, "Sweeper"));
        SweeperDetail sweeper = SceneRun.next(SweeperDetail.class);

        SweeperTest.press(sweeper.findViewById(R.id.btn_scene));
        Accounts.click(sweeper, R.id.operation_btn);
        // No confirm dialog is awaited here; the test polls the server for the saved quick mode.
        Accounts.waitFor(() -> morning.actions.size() == 1, 20000, "the server keeps the quick mode");
        ScenePaths.Action added = morning.actions.get(0);
        assertEquals(91, added.deviceType);
        assertEquals(robot.sn, added.addition1);
    }
}
