/*
 * Checks a room's device list: each test logs in through RoomsRun, builds rooms, devices and
 * appliances in RoomPaths (and scenes in ScenePaths), then openRoom walks from the main grid to
 * the room's DeviceListActivity. Rows are found by the text they show and are built anew by the
 * screen's own adapter. Checks read drawable resource ids and texts, the RoomPaths objects that
 * the server side changes, and the messages AppRun.relay received. Replies arrive on other
 * threads, so results are polled with RoomsRun.waitFor instead of asserted at once.
 */
package app.sh.iuiot.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;
import app.sh.iuiot.app.smarthome.DeviceModelActivity;
import standin.RoomPaths;
import standin.ScenePaths;

/** A room's devices listed with their state, added, renamed, deleted, switched and unlocked. */
@RunWith(RobolectricTestRunner.class)
public class RoomDevicesTest {

    /**
     * Each test must set room before it calls openRoom, which finds the room's grid position by
     * its id.
     */
    RoomPaths.Room room;

    @Before
    public void standIns() throws Exception {
        // Each test gets its own AppRun.startStandIns run, ended in stop().
        AppRun.startStandIns();
    }

    @After
    public void stop() {
        AppRun.stopStandIns();
    }

    /** Logs in, opens the room screen from the main grid and taps the room. */
    private DeviceListActivity openRoom() throws Exception {
        RoomActivity rooms = RoomsRun.openTile(R.string.room, RoomActivity.class);
        RoomsRun.roomsLoaded(rooms);
        // If no room matches, position stays -1 and that is what gets tapped; if several match,
        // the last one wins.
        int position = -1;
        for (int i = 0; i < rooms.rooms.size(); i++) {
            if (rooms.rooms.get(i).getId() == room.id) {
                position = i;
            }
        }
        RoomsRun.tap(rooms.gridView, position);
        DeviceListActivity list = Accounts.follow(DeviceListActivity.class, 20000);
        assertNotNull("the room's device list opens", list);
        // The screen is ready only when its devices are loaded and isConnected is true; settle
        // then lets any pending work run before rows are read.
        RoomsRun.waitFor(() -> list.devices != null && list.isConnected, "the devices load");
        RoomsRun.settle();
        return list;
    }

    /** Rows the list shows (a reply thread may have shortened the device list ahead of the redraw). */
    private static int rows(DeviceListActivity list) {
        // Takes the smaller of the adapter count and the device list size. For example, with an
        // adapter count of 4 and 3 devices, only 3 rows are read, so getView never goes past the
        // list's end. A missing adapter gives 0 rows.
        return list.deviceAdapter == null ? 0 : Math.min(list.deviceAdapter.getCount(), list.devices.size());
    }

    /** The row the list shows for device i (built by the screen's own adapter, whatever header the list has). */
    private static View dataRow(DeviceListActivity list, int i) {
        // A null convertView makes each call build a new row, so a row read after a state change
        // shows that change.
        return list.deviceAdapter.getView(i, null, list.deviceListView);
    }

    /**
     * Returns null when no row shows the text, which tests use to assert a device is gone.
     */
    private static View row(DeviceListActivity list, String text) {
        for (int i = 0; i < rows(list); i++) {
            View row = dataRow(list, i);
            if (RoomsRun.holdsText(row, text)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Unlike row, this fails when nothing matches, since the menu needs a real index.
     */
    private static int rowIndex(DeviceListActivity list, String text) {
        for (int i = 0; i < rows(list); i++) {
            if (RoomsRun.holdsText(dataRow(list, i), text)) {
                return i;
            }
        }
        throw new AssertionError("no row showing " + text);
    }

    private static int image(View row, int id) {
        // Gives the resource id the row's image drawable was created from, read through
        // Robolectric's shadow, for comparing with R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Long-presses the row (the pull-to-refresh list has a header row, so its list position is the index + 1). */
    private static void menu(DeviceListActivity list, String rowText, String item) {
        // The long-click listener is called directly with a newly built row. The opened operation
        // dialog's list is then searched for the item's text, and the test fails if no item has
        // it.
        int index = rowIndex(list, rowText);
        list.deviceListView.getOnItemLongClickListener().onItemLongClick(list.deviceListView,
                dataRow(list, index), index + 1, index + 1);
        ListView menu = (ListView) list.operationDialog.contentView.findViewById(R.id.listview);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (RoomsRun.holdsText(RoomsRun.row(menu, i), item)) {
                RoomsRun.tap(menu, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    @Test
    public void aRoomListsItsDevicesWithTheirState() throws Exception {
        RoomsRun.logIn();
        RoomPaths paths = RoomsRun.rooms();
        // Only the living room is opened, so Bath light, in the other room, must not be listed.
        room = paths.addRoom(RoomsRun.family(), "Living room", "ic_room_parlour");
        RoomPaths.Room other = paths.addRoom(RoomsRun.family(), "Bath", "ic_room_bathroom");
        // The wall switch lists one row per channel, shown as "2-1" and "2-2". Together with the
        // door sensor and the television, that makes the 4 rows asserted below.
        RoomPaths.Device wall = paths.addDevice(RoomsRun.family(), room.id, "02b00001", "Wall switch");
        wall.status[0] = 1;
        wall.channelNames[1] = "Lamp";
        RoomPaths.Device door = paths.addDevice(RoomsRun.family(), room.id, "31b00002", "Front door");
        door.status[0] = 1;
        paths.addAppliance(RoomsRun.family(), room.id, 2, "Television");
        paths.addDevice(RoomsRun.family(), other.id, "01b00003", "Bath light");
        DeviceListActivity list = openRoom();

        assertEquals(4, rows(list));
        assertNull(row(list, "Bath light"));
        View tv = row(list, "Television");
        assertEquals(R.drawable.ic_device_tv, image(tv, R.id.ico));
        // The television has no remote bound, and its status text must say so.
        assertEquals("未绑定遥控器", ((TextView) tv.findViewById(R.id.status)).getText().toString());
        View first = row(list, "Wall switch");
        assertTrue(RoomsRun.holdsText(first, "序列号：02b00001    2-1"));
        assertEquals(R.drawable.ic_switch_on, image(first, R.id.status_0));
        View second = row(list, "Lamp");
        assertTrue(RoomsRun.holdsText(second, "序列号：02b00001    2-2"));
        assertEquals(R.drawable.ic_switch_off, image(second, R.id.status_0));
        View sensor = row(list, "Front door");
        // The door sensor's status[0] of 1 must show the open-door icon.
        assertEquals("类型：守门者", ((TextView) sensor.findViewById(R.id.status)).getText().toString());
        assertEquals(R.drawable.ic_door_open, image(sensor, R.id.ico));
    }

    @Test
    public void switchAChannelFromTheList() throws Exception {
        RoomsRun.logIn();
        room = RoomsRun.rooms().addRoom(RoomsRun.family(), "Hall", "ic_room_parlour");
        RoomPaths.Device wall = RoomsRun.rooms().addDevice(RoomsRun.family(), room.id, "02c00001", "Hall switch");
        wall.channelNames[1] = "Porch";
        RoomsRun.rooms().addDevice(RoomsRun.family(), room.id, "e0c00002", "IR transmitter");
        RoomPaths.Device single = RoomsRun.rooms().addDevice(RoomsRun.family(), room.id, "50c00003", "Stair light");
        DeviceListActivity list = openRoom();

        // Tapping the Porch row (channel 2) must change only status[1]; channel 1 stays 0 and
        // keeps its off icon.
        row(list, "Porch").findViewById(R.id.status_0).performClick();
        RoomsRun.waitFor(() -> wall.status[1] == 1, "the control centre switches channel 2 on");
        RoomsRun.waitFor(() -> image(row(list, "Porch"), R.id.status_0) == R.drawable.ic_switch_on,
                "the list shows channel 2 on");
        assertEquals(R.drawable.ic_switch_off, image(row(list, "Hall switch"), R.id.status_0));
        assertEquals(0, wall.status[0]);

        row(list, "Porch").findViewById(R.id.status_0).performClick();
        RoomsRun.waitFor(() -> wall.status[1] == 0, "the control centre switches channel 2 off");
        RoomsRun.waitFor(() -> image(row(list, "Porch"), R.id.status_0) == R.drawable.ic_switch_off,
                "the list shows channel 2 off");
        assertEquals(2, AppRun.relay.receivedOf('\u1100').size());

        // a single-fire switch is switched by the IR code the room's transmitter sends
        row(list, "Stair light").findViewById(R.id.status_0).performClick();
        RoomsRun.waitFor(() -> single.status[0] == 1, "the transmitter's code switches the light on");
        RoomsRun.waitFor(() -> image(row(list, "Stair light"), R.id.status_0) == R.drawable.ic_single_switch_open,
                "the list shows the light on");
        assertTrue(AppRun.relay.receivedOf('\u1016').get(0).text().startsWith("8,e0c00002,"));
    }

    @Test
    public void unlockAndLockAFingerprintLock() throws Exception {
        RoomsRun.logIn();
        room = RoomsRun.rooms().addRoom(RoomsRun.family(), "Entrance", "ic_room_parlour");
        RoomPaths.Device lock = RoomsRun.rooms().addDevice(RoomsRun.family(), room.id, "38d00001", "Front lock");
        DeviceListActivity list = openRoom();

        row(list, "Front lock").findViewById(R.id.status_0).performClick();
        RoomsRun.waitFor(() -> !lock.locked, "the lock opens");
        RoomsRun.waitFor(() -> "开锁成功".equals(RoomsRun.toast()), "the app says it opened");
        // the first try carried no slot password; the lock answered with it and the app tried again with it
        assertEquals(2, AppRun.relay.receivedOf('\u1100').size());

        row(list, "Front lock").findViewById(R.id.status_1).performClick();
        RoomsRun.waitFor(() -> lock.locked, "the lock locks");
        RoomsRun.waitFor(() -> "上锁成功".equals(RoomsRun.toast()), "the app says it locked");
        assertEquals(3, AppRun.relay.receivedOf('\u1100').size());
    }

    /** Types the name into the open name dialog (its EditText, not the type gallery's labels) and saves. */
    private static void typeAndSave(String name) {
        AlertDialog dialog = RoomsRun.dialog();
        // The EditText is looked up by id under the dialog's decor view.
        RoomsRun.editText(dialog.getWindow().getDecorView(), R.id.name).setText(name);
        dialog.findViewById(R.id.sure).performClick();
    }

    @Test
    public void addAnApplianceAndASingleFireSwitch() throws Exception {
        RoomsRun.logIn();
        room = RoomsRun.rooms().addRoom(RoomsRun.family(), "Study", "ic_room_schoolroom");
        RoomPaths.Device single = RoomsRun.rooms().foundDevice(RoomsRun.family(), "50e00001");
        DeviceListActivity list = openRoom();

        // operationBtn opens the add dialog; the idle gives it time to appear before
        // RoomsRun.dialog() reads it.
        list.operationBtn.performClick();
        RoomsRun.idle(300);
        typeAndSave("Study AC");
        RoomsRun.waitFor(() -> RoomsRun.rooms().appliances(RoomsRun.family()).size() == 1, "the appliance is added");
        RoomPaths.Appliance ac = RoomsRun.rooms().appliances(RoomsRun.family()).get(0);
        assertEquals("Study AC", ac.name);
        // The gallery's starting type gives type 1, the same id the models screen receives below.
        assertEquals(1, ac.typeId);
        assertEquals(room.id, ac.roomId);
        RoomsRun.waitFor(() -> row(list, "Study AC") != null, "the appliance shows in the room");
        // no remote is bound to the new appliance yet: the app offers to bind one
        RoomsRun.waitFor(() -> RoomsRun.dialog().isShowing(), "the remote chooser opens");
        RoomsRun.dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // declined: the row says so, and a tap offers the chooser again, which lists the models of the appliance's type
        assertEquals("未绑定遥控器", ((TextView) row(list, "Study AC").findViewById(R.id.status)).getText().toString());
        // The list position is the row index plus one for the header row.
        RoomsRun.tap(list.deviceListView, rowIndex(list, "Study AC") + 1);
        assertEquals("还没有绑定遥控器，请绑定", shadowOf(RoomsRun.dialog()).getTitle().toString());
        RoomsRun.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DeviceModelActivity models = Accounts.follow(DeviceModelActivity.class, 20000);
        assertEquals(1, models.getIntent().getIntExtra("type_id", 0));

        list.operationBtn.performClick();
        RoomsRun.idle(300);
        android.widget.Gallery types = (android.widget.Gallery) RoomsRun.dialog().findViewById(R.id.gallery);
        // Moves the type gallery eight items on from its current selection; the name typed after
        // it is the serial of the device that foundDevice made.
        types.setSelection(types.getSelectedItemPosition() + 8);
        RoomsRun.idle(300);
        typeAndSave("50e00001");
        // The switch must be registered and placed in this room.
        RoomsRun.waitFor(() -> single.registered && single.roomId == room.id, "the single-fire switch is put in the room");
        RoomsRun.waitFor(() -> row(list, "序列号：50e00001    1-1") != null, "the switch shows in the room");
        // The first app_set_bind_snroom call must have carried device_type "80".
        assertEquals("80", AppRun.server.callsTo("app_set_bind_snroom").get(0).get("device_type"));
    }

    @Test
    public void renameAnApplianceAndASwitchChannel() throws Exception {
        RoomsRun.logIn();
        room = RoomsRun.rooms().addRoom(RoomsRun.family(), "Den", "ic_room_rumpus");
        RoomPaths.Appliance tv = RoomsRun.rooms().addAppliance(RoomsRun.family(), room.id, 2, "TV");
        RoomPaths.Device wall = RoomsRun.rooms().addDevice(RoomsRun.family(), room.id, "02f00001", "Den switch");
        DeviceListActivity list = openRoom();

        // Menu labels come from getString, so they match the screen's own text.
        menu(list, "TV", list.getString(R.string.change_name));
        typeAndSave("Big TV");
        RoomsRun.waitFor(() -> "Big TV".equals(tv.name), "the server renames the appliance");
        RoomsRun.waitFor(() -> row(list, "Big TV") != null, "the new name shows");

        // The second channel's row is found by its serial line ending "2-2"; only channelNames[1]
        // may change.
        menu(list, "序列号：02f00001    2-2", list.getString(R.string.change_name));
        typeAndSave("Reading lamp");
        RoomsRun.waitFor(() -> "Reading lamp".equals(wall.channelNames[1]), "the server renames channel 2");
        RoomsRun.waitFor(() -> row(list, "Reading lamp") != null, "the channel's new name shows");
        assertEquals("Den switch", wall.channelNames[0]);
    }

    @Test
    public void deleteDevicesButNotOneAScenesUses() throws Exception {
        RoomsRun.logIn();
        room = RoomsRun.rooms().addRoom(RoomsRun.family(), "Lounge", "ic_room_parlour");
        RoomPaths.Appliance fan = RoomsRun.rooms().addAppliance(RoomsRun.family(), room.id, 6, "Fan");
        RoomPaths.Device sensor = RoomsRun.rooms().addDevice(RoomsRun.family(), room.id, "31f00002", "Window sensor");
        ScenePaths scenes = AppRun.server.part(ScenePaths.class);
        ScenePaths.Scene evening = scenes.addScene(RoomsRun.family(), "Evening", "ic_scene_custom");
        // The Evening scene has an action on the fan's id, so the first delete must be refused.
        scenes.addAction(evening, 0, "", fan.id, 1, "Fan");
        DeviceListActivity list = openRoom();

        menu(list, "Fan", list.getString(R.string.delete));
        RoomsRun.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RoomsRun.waitFor(() -> RoomsRun.toast() != null && RoomsRun.toast().contains("情景模式中设置有该电器"),
                "the app says a scene uses it");
        // After the refusal, the appliance must still exist and its row must still be listed.
        assertNotNull(RoomsRun.rooms().appliance(fan.id));
        assertNotNull(row(list, "Fan"));

        // Clearing the scene's actions lets the second delete go through; listed records the count
        // so each removal can be checked by size.
        evening.actions.clear();
        int listed = list.devices.size();
        menu(list, "Fan", list.getString(R.string.delete));
        RoomsRun.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RoomsRun.settle();
        // the reply takes each row from the list on its request thread, so the rows are read after
        RoomsRun.waitFor(() -> list.devices.size() == listed - 1, "the reply takes the fan from the list");
        RoomsRun.waitFor(() -> row(list, "Fan") == null, "the fan leaves the list");
        assertNull(RoomsRun.rooms().appliance(fan.id));

        menu(list, "Window sensor", list.getString(R.string.delete));
        RoomsRun.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RoomsRun.settle();
        RoomsRun.waitFor(() -> list.devices.size() == listed - 2, "the reply takes the sensor from the list");
        RoomsRun.waitFor(() -> row(list, "Window sensor") == null, "the sensor leaves the list");
        // Deleting the sensor must leave its device unregistered.
        assertFalse(sensor.registered);
    }
}
