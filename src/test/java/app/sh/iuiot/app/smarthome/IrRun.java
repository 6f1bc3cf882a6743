package app.sh.iuiot.app.smarthome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.app.DeviceActivity;
import standin.AccountPaths;
import standin.IrCommands;
import standin.IrPaths;
import standin.RoomPaths;

/**
 * Test support of the ir part: a logged-in owner whose room has an IR transmitter, appliances with bound
 * remotes at the stand-ins, the remote screens opened as the appliance list opens them, key presses.
 */
public final class IrRun {

    /** The transmitter the tests' rooms have (type 0xe0, the signal can). */
    public static final String CAN = "e0c0ffee";

    public static AccountPaths.User user;
    public static ZZGX2 main;

    private IrRun() {
    }

    /**
     * AppRun.stopStandIns(), which also waits (bounded) for the thread the app's MainService.onDestroy starts
     * (control.StopServiceThread) while the test's Robolectric environment still stands: left running into the
     * next test it fails there and the app's crash handler exits the test JVM.
     */
    public static void stop() {
        AppRun.stopStandIns();
    }

    /** A new owner of a family with a bound control centre, logged in on the main screen. */
    public static ZZGX2 logIn() throws Exception {
        user = Accounts.signedUpUser();
        main = Accounts.logIn(user);
        return main;
    }

    public static RoomPaths rooms() {
        return AppRun.server.part(RoomPaths.class);
    }

    public static IrPaths ir() {
        return AppRun.server.part(IrPaths.class);
    }

    public static IrCommands relay() {
        return AppRun.relay.part(IrCommands.class);
    }

    /** A room of the user's family; with an IR transmitter (CAN) when asked. */
    public static RoomPaths.Room room(String name, boolean transmitter) {
        RoomPaths.Room room = rooms().addRoom(user.familyId, name, "1");
        if (transmitter) {
            rooms().addDevice(user.familyId, room.id, CAN, "IR can");
        }
        return room;
    }

    /** An appliance of the room with a copy of the type's first catalogue remote bound, as a person binds one. */
    public static RoomPaths.Appliance boundAppliance(RoomPaths.Room room, int typeId, String name) {
        RoomPaths.Appliance appliance = rooms().addAppliance(user.familyId, room.id, typeId, name);
        ir().bind(user.id, appliance, ir().models(typeId).get(0).remote);
        return appliance;
    }

    /** The appliance screen, opened from the main screen's tile, with its list loaded. */
    public static DeviceActivity openAppliances() throws Exception {
        DeviceActivity screen = Accounts.openTile(main, DeviceActivity.class);
        if (screen == null) {
            throw new AssertionError("the appliance screen did not open");
        }
        settle();
        return screen;
    }

    /** The remote screen of a bound appliance, started with the extras the appliance list gives it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openRemote(Class<T> screen, RoomPaths.Appliance appliance) throws Exception {
        Bundle params = new Bundle();
        params.putInt("rc_id", appliance.rcId);
        params.putInt("device_id", appliance.id);
        params.putString("back_class_name", DeviceActivity.class.getName());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("rc_params", params);
        T shown = (T) Accounts.start(intent);
        waitFor(() -> AppRun.server.callsTo("app_get_rklist_rfirsn").size() > 0, "the remote asks for its keys");
        settle();
        return shown;
    }

    /** A person's tap on a key view: down, then up. */
    public static void press(View key) {
        pause();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, 1, 1, 0);
        key.dispatchTouchEvent(down);
        key.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        Accounts.idle(400);
    }

    /** A person's click on a button of a remote screen. */
    public static void click(View button) {
        pause();
        button.performClick();
        Accounts.idle(200);
    }

    /** The remotes take no second click within 300 ms (RemoteKeyManager.isClickAllowed), nor does a person click so fast. */
    private static void pause() {
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The popup window the screen showed last (the edit menu of the title bar, a key's menu). */
    public static android.widget.PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the entry (R.id.edit_rc, save_btn_2, exit_edit ...) of the remote's edit menu (its edit button). */
    public static void editMenu(Activity remote, int entry) {
        click(remote.findViewById(app.sh.iuiot.R.id.edit_btn));
        click(popup().getContentView().findViewById(entry));
    }

    /**
     * Learns the key from a press on the real remote as a person does: edit mode, the key, "learn" in its menu,
     * the press; then saves and leaves edit mode.
     */
    public static void learn(Activity remote, int function, String code) throws Exception {
        editMenu(remote, app.sh.iuiot.R.id.edit_rc);
        press(key(remote, function));
        android.widget.ListView menu = (android.widget.ListView) popup().getContentView()
                .findViewById(app.sh.iuiot.R.id.listview);
        tap(menu, 0);
        waitFor(() -> relay().isLearning(), "the transmitter learns");
        relay().press(code);
        waitFor(() -> !relay().isLearning(), "the code is learned");
        Accounts.idle(500);
        settle();
        editMenu(remote, app.sh.iuiot.R.id.save_btn_2);
        settle();
        editMenu(remote, app.sh.iuiot.R.id.exit_edit);
    }

    /** Waits until the transmitter sent that many codes in all. */
    /** The view of the screen whose tag is the key function (property id). */
    public static View key(Activity screen, int function) {
        View found = withTag(screen.getWindow().getDecorView(), String.valueOf(function));
        if (found == null) {
            throw new AssertionError("no key " + function + " on " + screen.getClass().getSimpleName());
        }
        return found;
    }

    private static View withTag(View view, String tag) {
        if (tag.equals(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withTag(group.getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The key of the custom remote's grid with that name, as its adapter shows it. */
    public static View customKey(RCCustomActivity2 remote, String name) {
        waitFor(() -> remote.keyAdapter != null, "the custom keys show");
        for (int i = 0; i < remote.keyAdapter.getCount(); i++) {
            View cell = remote.keyAdapter.getView(i, null, remote.gridView);
            View text = cell.findViewById(app.sh.iuiot.R.id.custom_0);
            if (holdsText(text, name)) {
                return text;
            }
        }
        throw new AssertionError("no custom key " + name);
    }

    /** The code the appliance's remote (at the app server) holds for the key function. */
    public static String code(RoomPaths.Appliance appliance, int function) {
        return ir().remote(appliance.rcId).key(function).code;
    }

    public static void codesSent(int count) {
        waitFor(() -> relay().sent.size() >= count, "the transmitter sends " + count + " code(s)");
    }

    public static void waitFor(BooleanSupplier condition, String what) {
        Accounts.waitFor(condition, 30000, what);
    }

    /**
     * Waits until the app's HTTP loads and posts (their threads) are done, then lets the main looper deliver
     * what they posted.
     */
    public static void settle() {
        waitFor(() -> {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                String type = thread.getClass().getName();
                if (thread.isAlive() && (type.endsWith("smarthome.LoadThread") || type.endsWith("net.PostRequestThread")
                        || type.endsWith("net.GetRequestThread") || type.endsWith("smarthome.RequestThread"))) {
                    return false;
                }
            }
            return true;
        }, "the app's requests finish");
        Accounts.idle(300);
    }

    public static void tap(AbsListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        Accounts.idle(200);
    }

    public static void longPress(AbsListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getAdapter().getItemId(position));
        Accounts.idle(200);
    }

    /** The dialog that shows, or null. */
    public static AlertDialog dialog() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static String dialogMessage() {
        AlertDialog dialog = dialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static boolean holdsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (holdsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
