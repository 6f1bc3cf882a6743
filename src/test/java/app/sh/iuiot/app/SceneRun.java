package app.sh.iuiot.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.SceneTiles;
import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.custom.smarthome.OperationPopup;
import standin.AccountPaths;
import standin.RoomPaths;
import standin.SceneCommands;
import standin.ScenePaths;

/** Test support of the scene and linkage screens: the family's data at the stand-ins and a person's taps. */
final class SceneRun {

    /** The logged-in user's family, its hall with a light, a door sensor and the hall's IR transmitter. */
    static AccountPaths.User user;
    static RoomPaths.Room hall;
    static RoomPaths.Device light, door;

    private SceneRun() {
    }

    static ScenePaths paths() {
        return AppRun.server.part(ScenePaths.class);
    }

    static RoomPaths rooms() {
        return AppRun.server.part(RoomPaths.class);
    }

    static SceneCommands centre() {
        return AppRun.relay.part(SceneCommands.class);
    }

    /** A signed-up user with a hall (IR transmitter E0A1B2C3) holding a light and a door sensor. */
    static AccountPaths.User family() {
        shown.clear();
        user = Accounts.signedUpUser();
        hall = rooms().addRoom(user.familyId, "Hall", "ic_room_hall");
        hall.irSn = "E0A1B2C3";
        light = rooms().addDevice(user.familyId, hall.id, "01A1B2C3", "Hall light");
        door = rooms().addDevice(user.familyId, hall.id, "31A1B2C3", "Front door");
        return user;
    }

    /** The screens shown since the log-in, by class (the last one of each class). */
    private static final Map<Class<?>, ActivityController<? extends Activity>> shown =
            new HashMap<Class<?>, ActivityController<? extends Activity>>();

    /** Logs the family's user in and opens the main screen's tile of the screen, as a person taps it. */
    static <T extends Activity> T open(Class<T> screen) throws Exception {
        ZZGX2 main = Accounts.logIn(user);
        SceneTiles.tap(main, screen);
        return next(screen);
    }

    /** Starts a screen with the intent the app builds for it (for screens reached only so). */
    static <T extends Activity> T start(Intent intent, Class<T> screen) throws Exception {
        org.robolectric.RuntimeEnvironment.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return next(screen);
    }

    /**
     * Shows the screens the app starts, one after another, until one of that class shows. A screen declared
     * singleTask that shows already is brought back (new intent, resumed), as Android does; others are created.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Class<T> screen) throws Exception {
        for (long waited = 0; waited <= 20000; waited += 100) {
            Accounts.runServices();
            destroyFinished();
            Intent intent = AppRun.nextStarted();
            if (intent == null || intent.getComponent() == null) {
                AppRun.idle(100);
                continue;
            }
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = shown.get(type);
            if (controller != null && !controller.get().isFinishing() && singleTask(intent)) {
                controller.pause().newIntent(intent).resume();
            } else {
                controller = Robolectric.buildActivity(type, intent).setup();
                shown.put(type, controller);
            }
            Activity activity = controller.get();
            View skip = activity.findViewById(app.sh.iuiot.R.id.gesture_enable_btn);
            if (activity instanceof com.telvenor.LockScreenActivity && skip != null && skip.isShown()) {
                skip.performClick();
            }
            if (screen.isInstance(activity)) {
                Accounts.idle(1000);
                return (T) activity;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " did not open");
    }

    /** Destroys the screens of this test that finished, as Android does after finish(). */
    private static void destroyFinished() {
        for (ActivityController<? extends Activity> controller : shown.values()) {
            Activity activity = controller.get();
            if (activity.isFinishing() && !activity.isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    private static boolean singleTask(Intent intent) throws Exception {
        ActivityInfo info = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(intent.getComponent(), 0);
        return info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
    }

    /**
     * The rows above the data in a list: a pull-to-refresh list carries its pull header as its first row
     * (the app's listeners take position - 1 for it); a plain list none.
     */
    static int headerRows(ListView list) {
        return list.getParent() instanceof PullToRefreshBase ? 1 : list.getHeaderViewsCount();
    }

    private static ListAdapter data(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Taps a data row of the list as a person does (its position counts the header rows). */
    static void tapRow(ListView list, int index) {
        int position = index + headerRows(list);
        list.performItemClick(row(list, index), position, position);
        Accounts.idle(300);
    }

    static void longPressRow(ListView list, int index) {
        int position = index + headerRows(list);
        AdapterView.OnItemLongClickListener listener = list.getOnItemLongClickListener();
        listener.onItemLongClick(list, row(list, index), position, position);
        Accounts.idle(300);
    }

    /** The views of a data row of the list (the adapter's view for it). */
    static View row(ListView list, int index) {
        return data(list).getView(index, null, list);
    }

    /** The index of the first row showing that text, or fails. */
    static int rowWith(ListView list, String text) {
        for (int i = 0; i < rows(list); i++) {
            if (texts(row(list, i)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    static int rows(ListView list) {
        ListAdapter adapter = data(list);
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Picks the entry with that text in an operation popup. */
    static void pick(OperationPopup popup, String entry) {
        ListView menu = (ListView) popup.contentView.findViewById(app.sh.iuiot.R.id.listview);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (entry.equals(String.valueOf(menu.getAdapter().getItem(i)))) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
                Accounts.idle(300);
                return;
            }
        }
        throw new AssertionError("no entry " + entry + " in the menu");
    }

    /** Taps the entry with that text in a drop-down menu (a popup window holding a list). */
    static void pick(PopupWindow popup, String entry) {
        ListView menu = first(popup.getContentView(), ListView.class);
        pickIn(menu, entry);
    }

    static void pickIn(ListView menu, String entry) {
        tapRow(menu, rowWith(menu, entry));
    }

    /** The dialog that shows with that message, its OK button tapped. */
    static void confirm(String message) {
        Accounts.confirm(Accounts.waitForDialog(message));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void waitForToast(String text) {
        Accounts.waitFor(() -> text.equals(toast()), 20000, "the toast \"" + text + "\" (shows: " + toast() + ")");
    }

    /** The time picker that shows, set to hh:mm and confirmed. */
    static void pickTime(int hour, int minute) {
        Dialog shown = ShadowDialog.getLatestDialog();
        if (!(shown instanceof TimePickerDialog) || !shown.isShowing()) {
            throw new AssertionError("no time picker shows");
        }
        TimePickerDialog picker = (TimePickerDialog) shown;
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Accounts.idle(300);
    }

    /** Every text on the screen, top to bottom. */
    static List<String> texts(View root) {
        List<String> found = new ArrayList<String>();
        collect(root, found);
        return found;
    }

    private static void collect(View view, List<String> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static AlertDialog dialog() {
        return Accounts.dialog();
    }
}
