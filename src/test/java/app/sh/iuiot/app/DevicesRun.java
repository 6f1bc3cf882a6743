package app.sh.iuiot.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowToast;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.ZZGX2;
import standin.AccountPaths;
import standin.DeviceCommands;
import standin.DevicePaths;
import standin.Relay;
import standin.RoomPaths;

/** Test support of the devices part: a logged-in owner with devices at the stand-ins, lists, waits and toasts. */
public final class DevicesRun {

    public static AccountPaths.User user;
    public static ZZGX2 main;
    public static RoomPaths.Room room;

    private DevicesRun() {
    }

    /** A new owner of a family with a bound control centre and one room, logged in on the main screen. */
    public static ZZGX2 logIn() throws Exception {
        user = Accounts.signedUpUser();
        room = rooms().addRoom(user.familyId, "Living room", "1");
        main = Accounts.logIn(user);
        return main;
    }

    public static RoomPaths rooms() {
        return AppRun.server.part(RoomPaths.class);
    }

    public static DevicePaths devices() {
        return AppRun.server.part(DevicePaths.class);
    }

    public static DeviceCommands commands() {
        return AppRun.relay.part(DeviceCommands.class);
    }

    /** A device of the user's family in the room, listed by the server (type = the sn's first byte). */
    public static RoomPaths.Device addDevice(String sn, String name) {
        return rooms().addDevice(user.familyId, room.id, sn, name);
    }

    /** Opens the main screen's tile of that screen. */
    public static <T extends Activity> T openTile(Class<T> screen) throws Exception {
        T shown = Accounts.openTile(main, screen);
        if (shown == null) {
            throw new AssertionError(screen.getSimpleName() + " did not open from its tile");
        }
        return shown;
    }

    /** The room's device list, opened from the main screen's room tile as a person does. */
    public static DeviceListActivity openRoom() throws Exception {
        RoomActivity rooms = openTile(RoomActivity.class);
        waitFor(() -> rooms.dataLoaded && rooms.rooms != null && AppRun.server.callsTo("app_get_roominfo_byuserid").size() >= 2,
                "the rooms load");
        settle();
        int position = -1;
        for (int i = 0; i < rooms.rooms.size(); i++) {
            if (rooms.rooms.get(i).getId() == room.id) {
                position = i;
            }
        }
        rooms.gridView.performItemClick(rooms.gridView.getAdapter().getView(position, null, rooms.gridView), position, position);
        DeviceListActivity list = Accounts.follow(DeviceListActivity.class, 20000);
        if (list == null) {
            throw new AssertionError("the room's device list did not open");
        }
        waitFor(() -> list.devices != null && list.isConnected && list.deviceAdapter != null, "the room's devices load");
        settle();
        return list;
    }

    /** The position in the room's device list of the row that shows the text. */
    public static int roomRow(DeviceListActivity list, String text) {
        for (int i = 0; i < Math.min(list.deviceAdapter.getCount(), list.devices.size()); i++) {
            if (shows(list.deviceAdapter.getView(i, null, list.deviceListView), text)) {
                return i;
            }
        }
        throw new AssertionError("no row showing " + text);
    }

    /** Waits until the app's own request threads have finished. */
    public static void settle() {
        waitFor(() -> {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                String type = thread.getClass().getName();
                if (thread.isAlive() && (type.endsWith("smarthome.LoadThread") || type.endsWith("net.PostRequestThread")
                        || type.endsWith("net.GetRequestThread"))) {
                    return false;
                }
            }
            return true;
        }, "the app's requests finish");
        idle(200);
    }

    public static void waitFor(BooleanSupplier condition, String what) {
        Accounts.waitFor(condition, 60000, what);
    }

    public static void idle(long millis) {
        Accounts.idle(millis);
    }

    /** Waits until the relay got a device frame of that command for the sn, and returns it. */
    public static standin.DeviceFrame waitForFrame(String sn, int cmd) {
        standin.DeviceFrame[] found = new standin.DeviceFrame[1];
        waitFor(() -> (found[0] = lastFrame(sn, cmd)) != null, "a device frame " + cmd + " for " + sn);
        return found[0];
    }

    public static standin.DeviceFrame lastFrame(String sn, int cmd) {
        standin.DeviceFrame last = null;
        for (Relay.Frame frame : AppRun.relay.receivedOf('\u1100')) {
            standin.DeviceFrame decoded = standin.DeviceFrame.decode(frame.payload);
            if (decoded != null && decoded.sn.equalsIgnoreCase(sn) && decoded.cmd == (byte) cmd) {
                last = decoded;
            }
        }
        return last;
    }

    /** Waits until the route's schedule (route 1 based, action 1 on / 0 off) at the server holds. */
    public static DevicePaths.Schedule awaitSchedule(int deviceId, int route, int action,
            java.util.function.Predicate<DevicePaths.Schedule> holds) {
        DevicePaths.Schedule[] found = new DevicePaths.Schedule[1];
        waitFor(() -> (found[0] = devices().schedule(deviceId, route, action)) != null && holds.test(found[0]),
                "the schedule of device " + deviceId + " route " + route + " action " + action + " (now: "
                        + describe(devices().schedule(deviceId, route, action)) + ")");
        return found[0];
    }

    public static String describe(DevicePaths.Schedule s) {
        return s == null ? "none" : "id " + s.id + ", status " + s.status + ", week " + s.week + ", time " + s.time;
    }

    /** Waits until the app sent the control centre a scene parcel (0x2000 set / 0x2001 action) for that id; its text. */
    public static String waitForScene(char cmd, int id) {
        String[] found = new String[1];
        waitFor(() -> {
            for (Relay.Frame frame : AppRun.relay.receivedOf(cmd)) {
                if (frame.text().startsWith(id + ",")) {
                    found[0] = frame.text();
                }
            }
            return found[0] != null;
        }, "a scene parcel " + Integer.toHexString(cmd) + " for scene " + id);
        return found[0];
    }

    /** The row view the list shows for its item (0 = the first item, below any header rows). */
    public static View row(android.widget.ListView list, int item) {
        int position = item + list.getHeaderViewsCount();
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * The list position of an item of a pull-to-refresh list: the library's list carries its pull header as
     * the first row (the app's listeners take position - 1); the stand-in list has none, so it is counted here.
     */
    public static int position(android.widget.ListView list, int item) {
        return item + Math.max(1, list.getHeaderViewsCount());
    }

    /** Taps the list's item (0 = the first item, below the header row), as a person does. */
    public static void tap(android.widget.ListView list, int item) {
        list.performItemClick(row(list, item), position(list, item), item);
    }

    /** Long-presses the list's item (0 = the first item, below the header row). */
    public static void longPress(android.widget.ListView list, int item) {
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, item), position(list, item), item);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Whether a visible view under root (itself visible) shows that text. */
    public static boolean shows(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
