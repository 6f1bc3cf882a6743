package app.sh.iuiot.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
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
import standin.RoomPaths;

/** The hardware list with each device's health, the device search, and rename / move / delete there. */
@RunWith(RobolectricTestRunner.class)
public class HardwareListTest {

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
    }

    @After
    public void stop() {
        AppRun.stopStandIns();
    }

    /**
     * Counts only positions that both the adapter and the screen's doors list hold, so getView is
     * never asked past either. It is 0 before the adapter exists.
     */
    private static int rows(APPDeviceListActivity list) {
        return list.adapter == null ? 0 : Math.min(list.adapter.getCount(), list.doors.size());
    }

    /**
     * Builds each row fresh with getView and returns the first one holding the text, or null.
     */
    private static View row(APPDeviceListActivity list, String text) {
        for (int i = 0; i < rows(list); i++) {
            View row = list.adapter.getView(i, null, list.listView);
            if (RoomsRun.holdsText(row, text)) {
                return row;
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the row, then the item of the menu the screen shows for it. */
    private static void menu(APPDeviceListActivity list, String rowText, String item) {
        // When more than one row matches, the last match wins.
        int index = -1;
        for (int i = 0; i < rows(list); i++) {
            if (RoomsRun.holdsText(list.adapter.getView(i, null, list.listView), rowText)) {
                index = i;
            }
        }
        assertTrue("a row shows " + rowText, index >= 0);
        // the pull-to-refresh list has a header row: the screen takes position - 1
        list.listView.performItemClick(list.adapter.getView(index, null, list.listView), index + 1, index + 1);
        // The operation menu is a list inside the screen's operation dialog.
        ListView menu = (ListView) list.operationDialog.contentView.findViewById(R.id.listview);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (RoomsRun.holdsText(RoomsRun.row(menu, i), item)) {
                RoomsRun.tap(menu, i);
                return;
            }
        }
        // Fails the test when the menu has no such item.
        throw new AssertionError("no menu item " + item);
    }

    /** Picks the room in the room dialog (once its rooms loaded) and confirms. */
    private static void pickRoom(APPDeviceListActivity list, String name) {
        // The room dialog belongs to the screen's device manager and fills its room list
        // asynchronously.
        RoomBindDialog rooms = list.deviceManager.roomHelper;
        RoomsRun.waitFor(() -> rooms.rooms != null && rooms.rooms.size() > 0, "the rooms load in the dialog");
        // Taps every room with that name, then confirms.
        for (int i = 0; i < rooms.rooms.size(); i++) {
            if (name.equals(rooms.rooms.get(i).getName())) {
                RoomsRun.tap(rooms.listView, i);
            }
        }
        rooms.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theHardwareListShowsEachDeviceWithItsHealth() throws Exception {
        RoomsRun.logIn();
        RoomPaths paths = RoomsRun.rooms();
        RoomPaths.Room hall = paths.addRoom(RoomsRun.family(), "Hall", "ic_room_parlour");
        // Three devices: one in the hall with no silence set, one in the hall silent 30 hours, and
        // one under room 0 silent 80 hours.
        paths.addDevice(RoomsRun.family(), hall.id, "31a00001", "Front door");
        paths.addDevice(RoomsRun.family(), hall.id, "32a00002", "Kitchen smoke").hoursSilent = 30;
        paths.addDevice(RoomsRun.family(), 0, "39a00003", "Garage motion").hoursSilent = 80;
        APPDeviceListActivity list = RoomsRun.openTile(R.string.device_list, APPDeviceListActivity.class);
        RoomsRun.waitFor(() -> rows(list) == 3, "the devices show");

        // Each amount of silence maps to a different health text.
        assertEquals("设备工作状态良好", text(row(list, "FRONT DOOR"), R.id.online_status));
        assertEquals("请留意设备和中控主机的通信", text(row(list, "KITCHEN SMOKE"), R.id.online_status));
        assertEquals("请检查设备是否损坏或者丢失", text(row(list, "GARAGE MOTION"), R.id.online_status));
        // A device the server lists shows as bound.
        assertEquals(list.getString(R.string.has_binded), text(row(list, "FRONT DOOR"), R.id.status));
        // The first device-list request carried the logged-in family's id.
        assertEquals(String.valueOf(RoomsRun.family()),
                AppRun.server.callsTo("app_get_irlist_byfamilyid").get(0).get("family_id"));
    }

    @Test
    public void theSearchFindsDevicesTheServerDoesNotListYet() throws Exception {
        RoomsRun.logIn();
        // One device the server lists, one that the search finds in this family, and one found in
        // another family.
        RoomsRun.rooms().addDevice(RoomsRun.family(), 0, "31b00001", "Back door");
        RoomsRun.rooms().foundDevice(RoomsRun.family(), "38b00002");
        RoomsRun.rooms().foundDevice(RoomsRun.family() + 1000, "38b00003");
        APPDeviceListActivity list = RoomsRun.openTile(R.string.device_list, APPDeviceListActivity.class);
        RoomsRun.waitFor(() -> row(list, "38B00002") != null, "the search finds the new lock");

        // A device found only by search shows as unbound.
        assertEquals(list.getString(R.string.unbinded), text(row(list, "38B00002"), R.id.status));
        assertNotNull(row(list, "BACK DOOR"));
        // A device from another family is not shown, so the list holds just the two.
        assertNull(row(list, "38B00003"));
        assertEquals(2, rows(list));
        // the camera search goes out before the door query, each from its own request thread
        RoomsRun.waitFor(() -> !AppRun.relay.receivedOf('\u1008').isEmpty(), "the camera search");

        // another device comes in reach: "search now" (the screen runs one search per 3 s at most) finds it
        RoomsRun.rooms().foundDevice(RoomsRun.family(), "31b00004");
        // Presses the search button on every poll, for up to 120 s, since a search asked for too
        // soon after the last one does not run.
        Accounts.waitFor(() -> {
            list.operationBtn.performClick();
            return row(list, "31B00004") != null;
        }, 120000, "a search from the button finds the new sensor");
        assertEquals(3, rows(list));
    }

    @Test
    public void renameMoveAndDeleteADevice() throws Exception {
        RoomsRun.logIn();
        RoomPaths paths = RoomsRun.rooms();
        RoomPaths.Room hall = paths.addRoom(RoomsRun.family(), "Hall", "ic_room_parlour");
        RoomPaths.Room bed = paths.addRoom(RoomsRun.family(), "Bedroom", "ic_room_bedroom");
        // A bound door in the hall, plus a lock that the search finds but the server does not yet
        // hold.
        RoomPaths.Device door = paths.addDevice(RoomsRun.family(), hall.id, "31c00001", "Side door");
        RoomPaths.Device lock = paths.foundDevice(RoomsRun.family(), "38c00002");
        APPDeviceListActivity list = RoomsRun.openTile(R.string.device_list, APPDeviceListActivity.class);
        RoomsRun.waitFor(() -> row(list, "SIDE DOOR") != null && row(list, "38C00002") != null, "the devices show");

        // Renames the door through the row's menu and its edit dialog.
        menu(list, "SIDE DOOR", "修改名称");
        AlertDialog edit = RoomsRun.dialog();
        RoomsRun.editText(edit.getWindow().getDecorView(), R.id.name).setText("Garden door");
        edit.findViewById(R.id.sure).performClick();
        RoomsRun.waitFor(() -> "Garden door".equals(door.name), "the server renames it");
        RoomsRun.waitFor(() -> row(list, "GARDEN DOOR") != null, "the new name shows");

        // Moves the bound door to the bedroom.
        menu(list, "GARDEN DOOR", "替换房间");
        pickRoom(list, "Bedroom");
        RoomsRun.waitFor(() -> door.roomId == bed.id, "the server moves it to the bedroom");

        // Binds the found lock into the hall. Binding registers it with the server and pairs it.
        menu(list, "38C00002", "移进房间");
        pickRoom(list, "Hall");
        RoomsRun.waitFor(() -> lock.registered && lock.roomId == hall.id, "the new lock is bound into the hall");
        assertTrue(lock.paired);
        RoomsRun.waitFor(() -> text(row(list, "38C00002"), R.id.status).equals(list.getString(R.string.has_binded)),
                "the lock shows as bound");
        // the bind's message comes from the screen's handler, and may follow the row's new status
        Accounts.confirm(Accounts.waitForDialog(list.getString(R.string.ir760_bind_success)));

        // Deletes the door and confirms.
        menu(list, "GARDEN DOOR", "删除");
        RoomsRun.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RoomsRun.waitFor(() -> !door.registered, "the server drops it");
        RoomsRun.waitFor(() -> row(list, "GARDEN DOOR") == null, "it leaves the list");
        // By the time the server has dropped the door, it is no longer paired.
        assertFalse("the control centre unbound it first", door.paired);
        RoomsRun.waitFor(() -> !AppRun.relay.receivedOf('\u2010').isEmpty(), "the control centre is told");
        // The relay message carries the removed device's id.
        assertEquals("the control centre is told the device left", "31c00001",
                AppRun.relay.receivedOf('\u2010').get(0).text());
    }

    @Test
    public void aNameGivenOnAnotherPhoneShowsAfterAPull() throws Exception {
        RoomsRun.logIn();
        RoomPaths paths = RoomsRun.rooms();
        RoomPaths.Room hall = paths.addRoom(RoomsRun.family(), "Hall", "ic_room_parlour");
        RoomPaths.Device door = paths.addDevice(RoomsRun.family(), hall.id, "31d00001", "Side door");
        APPDeviceListActivity list = RoomsRun.openTile(R.string.device_list, APPDeviceListActivity.class);
        RoomsRun.waitFor(() -> row(list, "SIDE DOOR") != null, "the device shows");

        door.name = "Garden door"; // renamed on another phone of the family
        // Starts pull-to-refresh as if the user had pulled the list.
        list.pullListView.setRefreshing();
        RoomsRun.waitFor(() -> row(list, "GARDEN DOOR") != null, "the list shows the new name");
        // The refresh replaces the row instead of adding another one.
        assertEquals(1, rows(list));
    }
}
