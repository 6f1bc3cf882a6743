package app.sh.iuiot.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import standin.AccountPaths;
import standin.RoomPaths;

/** Test support of the rooms part: a logged-in owner, the main screen's tiles, lists, dialogs and toasts. */
final class RoomsRun {

    static AccountPaths.User user;
    static ZZGX2 main;

    private RoomsRun() {
    }

    /** A new owner of a family with a bound control centre, logged in on the main screen. */
    static ZZGX2 logIn() throws Exception {
        user = Accounts.signedUpUser();
        main = Accounts.logIn(user);
        return main;
    }

    static int family() {
        return user.familyId;
    }

    static RoomPaths rooms() {
        return AppRun.server.part(RoomPaths.class);
    }

    /** Taps the main grid's tile with that label and follows to the screen it opens. */
    static <T extends Activity> T openTile(int label, Class<T> screen) throws Exception {
        GridView grid = (GridView) main.findViewById(R.id.gridView);
        Adapter adapter = grid.getAdapter();
        String text = main.getString(label);
        for (int i = 0; i < adapter.getCount(); i++) {
            View cell = adapter.getView(i, null, grid);
            if (holdsText(cell, text)) {
                grid.performItemClick(cell, i, adapter.getItemId(i));
                T shown = Accounts.follow(screen, 20000);
                if (shown == null) {
                    throw new AssertionError(screen.getSimpleName() + " did not open from the tile " + text);
                }
                return shown;
            }
        }
        throw new AssertionError("no tile " + text + " on the main screen");
    }

    static boolean holdsText(View view, String text) {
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

    /** The EditText with that id under the view (other views may carry the same id). */
    static android.widget.EditText editText(View view, int id) {
        if (view instanceof android.widget.EditText && view.getId() == id) {
            return (android.widget.EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.EditText found = editText(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void waitFor(BooleanSupplier condition, String what) {
        Accounts.waitFor(condition, 30000, what);
    }

    /**
     * Waits until the app's HTTP loads and posts (their threads) are done, then lets the main looper deliver
     * what they posted.
     */
    static void settle() {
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
        Accounts.idle(200);
    }

    /** The room screen once both its loads (stored rooms, then the refresh from the server) arrived. */
    static void roomsLoaded(RoomActivity screen) {
        waitFor(() -> screen.dataLoaded && AppRun.server.callsTo("app_get_roominfo_byuserid").size() >= 2,
                "the rooms load and refresh");
        settle();
    }

    static void idle(long millis) {
        Accounts.idle(millis);
    }

    /** The row view the list shows for that adapter position (laid out as the list would). */
    static View row(AbsListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static void tap(AbsListView list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }

    static void longPress(AbsListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position,
                list.getAdapter().getItemId(position));
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
