package app.sh.iuiot.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;
import standin.DevicePaths;
import standin.RoomPaths;

/** Security: the menu, door sensors (list, live battery, rename, delete, arm/disarm schedule), smoke and gas detectors. */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
    }

    @After
    public void stop() {
        Accounts.reset();
        AppRun.stopStandIns();
    }

    /** The security menu from the main screen, and the screen its entry opens. */
    static <T extends android.app.Activity> T openFromMenu(int entry, Class<T> screen) throws Exception {
        // Entry is the grid position; the same index is passed as both position and id of the
        // click.
        SecurityActivity menu = DevicesRun.openTile(SecurityActivity.class);
        GridView grid = (GridView) menu.findViewById(R.id.gridView1);
        grid.performItemClick(grid.getAdapter().getView(entry, null, grid), entry, entry);
        // Waits up to 20 seconds for the started activity; a null means the entry started nothing,
        // and the test fails naming the expected screen.
        T shown = Accounts.follow(screen, 20000);
        if (shown == null) {
            throw new AssertionError(screen.getSimpleName() + " did not open from the security menu");
        }
        return shown;
    }

    /**
     * Clicks an item in the menu list inside the given content view. In these tests item 0 is
     * followed by a rename and item 1 by a confirm that removes the device.
     */
    static void menuItem(View contentView, int item) {
        ListView menu = (ListView) contentView.findViewById(R.id.listview);
        menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
    }

    static void rename(String name) {
        // Acts on the latest dialog, so it must run right after the menu pick that opened the
        // rename dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.name)).setText(name);
        dialog.findViewById(R.id.sure).performClick();
    }

    @Test
    public void menuOffersDoorsSmokeAndGas() throws Exception {
        DevicesRun.logIn();
        SecurityActivity menu = DevicesRun.openTile(SecurityActivity.class);
        GridView grid = (GridView) menu.findViewById(R.id.gridView1);
        // Five grid entries, of which the loop opens the first three.
        assertEquals(5, grid.getAdapter().getCount());
        String[] screens = { DoorActivity.class.getName(), SmokeActivity.class.getName(), AirDetector.class.getName() };
        for (int entry = 0; entry < 3; entry++) {
            grid.performItemClick(grid.getAdapter().getView(entry, null, grid), entry, entry);
            // nextStarted gives the intent the click started, so each entry is checked by the
            // class it targets.
            assertEquals(screens[entry], AppRun.nextStarted().getComponent().getClassName());
        }
        // the last two entries lead nowhere
        grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
        assertEquals(null, AppRun.nextStarted());
    }

    @Test
    public void doorSensorsShowTheirStateAndBatteryAndAreRenamedAndDeleted() throws Exception {
        DevicesRun.logIn();
        RoomPaths.Device front = DevicesRun.addDevice("31a0b0c1", "Front door");
        // status[0] set to 1 shows the open-door icon; the back door, whose status is not set
        // here, shows closed.
        front.status[0] = 1;
        // status[1] is the battery in tenths: 8 shows as "80%".
        front.status[1] = 8;
        RoomPaths.Device back = DevicesRun.addDevice("31a0b0c2", "Back door");
        DoorActivity screen = openFromMenu(0, DoorActivity.class);
        DevicesRun.waitFor(() -> screen.doors != null && screen.doors.size() == 2 && screen.doorAdapter != null, "the door list");
        ListView list = screen.listView;
        View row = DevicesRun.row(list, 0);
        assertTrue(DevicesRun.shows(row, "Front door"));
        assertTrue(DevicesRun.shows(row, "80%"));
        assertEquals(R.drawable.ic_door_open,
                shadowOf(((ImageView) row.findViewById(R.id.ic_close_door)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_door_close, shadowOf(((ImageView) DevicesRun.row(list, 1)
                .findViewById(R.id.ic_close_door)).getDrawable()).getCreatedFromResId());

        // the sensor reports its battery through the control centre
        DevicesRun.commands().pushDoorEvent(front.sn, (byte) 9, new byte[] { 3 });
        DevicesRun.waitFor(() -> DevicesRun.shows(DevicesRun.row(list, 0), "30%"), "the list shows the new battery level");
        // The app answers the event to the centre, which records the answer in acknowledged.
        DevicesRun.waitFor(() -> !DevicesRun.commands().acknowledged.isEmpty(), "the app acknowledges the event");

        // A long press opens operationDialog, whose contentView holds the menu list.
        DevicesRun.longPress(list, 0);
        menuItem(screen.operationDialog.contentView, 0);
        rename("Main entrance");
        DevicesRun.waitFor(() -> "Main entrance".equals(front.name), "the server renames the sensor");
        assertTrue(DevicesRun.shows(DevicesRun.row(list, 0), "Main entrance"));

        DevicesRun.longPress(list, 1);
        menuItem(screen.operationDialog.contentView, 1);
        Accounts.confirm(ShadowAlertDialog.getLatestAlertDialog());
        // Delete unregisters the sensor on the server, and the list then shrinks to one.
        DevicesRun.waitFor(() -> !back.registered, "the server drops the sensor");
        DevicesRun.waitFor(() -> screen.doors.size() == 1, "the sensor leaves the list");
    }

    @Test
    public void doorSensorArmsAndDisarmsOnSchedule() throws Exception {
        DevicesRun.logIn();
        RoomPaths.Device door = DevicesRun.addDevice("31a0b0c3", "Garage");
        DoorActivity screen = openFromMenu(0, DoorActivity.class);
        DevicesRun.waitFor(() -> screen.doors != null && screen.doors.size() == 1 && screen.doorAdapter != null, "the door list");
        DevicesRun.tap(screen.listView, 0);
        DoorDetails details = Accounts.follow(DoorDetails.class, 20000);
        DevicesRun.waitFor(() -> AppRun.server.callsTo("app_get_simple_scene_list").size() == 1, "the sensor's schedules");

        // An hour three ahead of now, wrapped past midnight: from 22 this gives 1, formatted as
        // "01:45".
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 3) % 24;
        String time = String.format("%02d:45", hour);
        details.findViewById(R.id.enable_time_view).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        picker.updateTime(hour, 45);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // awaitSchedule polls the server's schedule for this door. The enable-side controls write
        // the one with third argument 1; the disable side writes the one with 0.
        DevicesRun.awaitSchedule(door.id, 1, 1, s -> time.equals(s.time));
        details.findViewById(R.id.enable_week_2).performClick();
        // enable_week_2 sets bit 2, so the mask is 0b0000100, which is 4.
        DevicesRun.awaitSchedule(door.id, 1, 1, s -> s.week == 0b0000100);
        details.findViewById(R.id.enable_checkbox).performClick();
        DevicePaths.Schedule arm = DevicesRun.awaitSchedule(door.id, 1, 1, s -> s.status == 1);
        // The centre push is looked up by the id of the schedule returned above.
        String sent = DevicesRun.waitForScene('\u2000', arm.id);
        // The pushed text is the schedule id, the weekday mask in decimal (4 from the bit above),
        // then the picked time.
        assertTrue(sent, sent.startsWith(arm.id + ",4," + time + ","));

        details.findViewById(R.id.disable_time_view).performClick();
        picker = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The disable hour is eight past the enable hour, wrapped: from 1 this gives 9, shown as
        // "09:05".
        picker.updateTime((hour + 8) % 24, 5);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DevicesRun.awaitSchedule(door.id, 1, 0, s -> String.format("%02d:05", (hour + 8) % 24).equals(s.time));
        // Changing the disable side leaves the enable schedule at status 1.
        assertEquals(1, DevicesRun.devices().schedule(door.id, 1, 1).status);
    }

    @Test
    public void smokeDetectorsShowBatteryAndAlarmAndAreRenamedAndDeleted() throws Exception {
        DevicesRun.logIn();
        RoomPaths.Device kitchen = DevicesRun.addDevice("32a0b0d1", "Kitchen");
        // A level of 9 shows as "90%".
        kitchen.status[1] = 9;
        RoomPaths.Device hall = DevicesRun.addDevice("32a0b0d2", "Hall");
        SmokeActivity screen = openFromMenu(1, SmokeActivity.class);
        DevicesRun.waitFor(() -> screen.doors != null && screen.doors.size() == 2 && screen.adapter != null, "the smoke list");
        ListView list = screen.listView;
        assertTrue(DevicesRun.shows(DevicesRun.row(list, 0), "Kitchen"));
        assertTrue(DevicesRun.shows(DevicesRun.row(list, 0), "90%"));

        // an alarm and a battery report arrive as pushes, as the push receiver hands them on
        push(50, "a0b0d1", (byte) 1, "");
        DevicesRun.waitFor(() -> screen.doors.get(0).getStatus() == 1, "the detector is marked alarming");
        // A battery report with level "2" in tenths, which shows as "20%".
        push(50, "a0b0d1", (byte) 9, "2");
        DevicesRun.waitFor(() -> DevicesRun.shows(DevicesRun.row(list, 0), "20%"), "the new battery level shows");

        DevicesRun.tap(list, 0);
        // On this screen a tap, not a long press, opens operationPopup.
        menuItem(screen.operationPopup.contentView, 0);
        rename("Cooker");
        DevicesRun.waitFor(() -> "Cooker".equals(kitchen.name), "the server renames the detector");

        DevicesRun.tap(list, 1);
        menuItem(screen.operationPopup.contentView, 1);
        Accounts.confirm(ShadowAlertDialog.getLatestAlertDialog());
        DevicesRun.waitFor(() -> !hall.registered && screen.doors.size() == 1, "the detector is deleted");
    }

    @Test
    public void aBatteryReportWithoutALevelLeavesTheSmokeListAsItIs() throws Exception {
        DevicesRun.logIn();
        RoomPaths.Device kitchen = DevicesRun.addDevice("32a0b0d1", "Kitchen");
        kitchen.status[1] = 9;
        SmokeActivity screen = openFromMenu(1, SmokeActivity.class);
        DevicesRun.waitFor(() -> screen.doors != null && screen.doors.size() == 1 && screen.adapter != null, "the smoke list");

        // An empty level string; the shown level must stay at "90%".
        push(50, "a0b0d1", (byte) 9, "");
        // Gives the broadcast time to be handled before the unchanged row is checked.
        DevicesRun.idle(300);
        assertTrue(DevicesRun.shows(DevicesRun.row(screen.listView, 0), "90%"));
    }

    /** What control/PushReceiver broadcasts for a device event it got. */
    static void push(int deviceType, String id, byte cmd, String values) {
        // setPackage limits the broadcast to this app's own receivers.
        Intent intent = new Intent("app.sh.iuiot.zzgx.action_push_information");
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Both the device type and cmd are put as byte extras, so the int parameter is narrowed
        // here.
        intent.putExtra("device_type", (byte) deviceType);
        intent.putExtra("cmd", cmd);
        intent.putExtra("id_str", id);
        intent.putExtra("value_str", values);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    @Test
    public void gasDetectorsAreListedAndUnbound() throws Exception {
        DevicesRun.logIn();
        RoomPaths.Device gas = DevicesRun.addDevice("34a0b0e1", "Boiler room");
        AirDetector screen = openFromMenu(2, AirDetector.class);
        DevicesRun.waitFor(() -> screen.doors != null && screen.doors.size() == 1 && screen.adapter != null, "the gas list");
        ListView list = screen.doorList;
        assertTrue(DevicesRun.shows(DevicesRun.row(list, 0), "Boiler room"));

        DevicesRun.tap(list, 0);
        // On the gas screen item 1 unbinds the detector, and then a confirm follows.
        menuItem(screen.operationDialog.contentView, 1);
        Accounts.confirm(ShadowAlertDialog.getLatestAlertDialog());
        DevicesRun.waitFor(() -> !gas.registered, "the server unbinds the detector");
        // the reply takes the row from the list on its request thread, and the page redraws after
        DevicesRun.waitFor(() -> screen.doors.isEmpty() && !DevicesRun.shows(screen.findViewById(R.id.page_box), "Boiler room"),
                "the detector leaves the list");
    }
}
