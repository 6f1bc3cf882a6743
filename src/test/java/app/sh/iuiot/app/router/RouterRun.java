package app.sh.iuiot.app.router;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.app.MyRouter;
import app.sh.iuiot.control.smarthome.SmartHomeSocket;
import standin.RouterCommands;

/** Test support of the router part: the router menu reached from the main screen, its rows, and the dialogs. */
public final class RouterRun {

    private RouterRun() {
    }

    /** The router behind the relay stand-in. */
    public static RouterCommands router() {
        return AppRun.relay.part(RouterCommands.class);
    }

    /** Logs a new user in and taps the control-centre tile of the main screen: the router menu. */
    public static MyRouter openMenu() throws Exception {
        ZZGX2 main = Accounts.logInToMainScreen();
        RouterRun.waitFor(() -> SmartHomeSocket.ccOn, "the control centre is online");
        GridView grid = grid(main.getWindow().getDecorView());
        if (grid == null) {
            throw new AssertionError("no tile grid on the main screen\n" + AppRun.dump(main));
        }
        int tile = 9; // first page: ..., outdoor cameras, control centre, curtains
        grid.performItemClick(grid.getAdapter().getView(tile, null, grid), tile, tile);
        MyRouter menu = Accounts.follow(MyRouter.class, 10000);
        if (menu == null) {
            throw new AssertionError("the router menu did not open");
        }
        return menu;
    }

    /** Clicks a row of the menu and follows to the screen it opens. */
    public static <T extends Activity> T open(MyRouter menu, int row, Class<T> screen) throws Exception {
        Accounts.click(menu, row);
        T shown = Accounts.follow(screen, 10000);
        if (shown == null) {
            throw new AssertionError("row " + menu.getResources().getResourceEntryName(row) + " did not open "
                    + screen.getSimpleName());
        }
        return shown;
    }

    public static void waitFor(BooleanSupplier condition, String what) {
        Accounts.waitFor(condition, 60000, what);
    }

    /** For what the app does on its own timers (real time): a longer limit. */
    public static void waitLong(BooleanSupplier condition, String what) {
        Accounts.waitFor(condition, 150000, what);
    }

    /** Waits until a dialog with this message has been shown (since the last clearDialogs) and returns it. */
    public static AlertDialog waitForDialog(String message) {
        AlertDialog[] found = new AlertDialog[1];
        waitFor(() -> (found[0] = dialog(message)) != null, "a dialog saying \"" + message + "\" (last: "
                + lastMessage() + ")");
        return found[0];
    }

    public static AlertDialog dialog(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    public static String lastMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) d).getMessage()) : null;
    }

    public static void clearDialogs() {
        ShadowDialog.reset();
    }

    /** The dialog showing last, as an AlertDialog. */
    public static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses the dialog's button (DialogInterface.BUTTON_POSITIVE / NEGATIVE). */
    public static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        Accounts.idle(200);
    }

    /** Picks an entry of the list dialog showing last, as a person taps it. */
    public static void choose(int index) {
        shadowOf(latest()).clickOnItem(index);
        Accounts.idle(200);
    }

    public static void confirm(AlertDialog dialog) {
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** Taps the field (it takes the focus, as Robolectric's activity records it) and types the text. */
    public static void type(Activity screen, int id, String text) {
        Accounts.type(screen, id, text);
        shadowOf(screen).setCurrentFocus(screen.findViewById(id));
    }

    /**
     * Clicks the row that opens an IPv4 address dialog, types the four numbers and presses OK; returns the
     * dialog (it stays open when the address is refused).
     */
    public static AlertDialog enterIp(Activity screen, int row, String ip) {
        Accounts.click(screen, row);
        AlertDialog dialog = latest();
        String[] parts = ip.split("\\.");
        int[] fields = { R.id.ip_0, R.id.ip_1, R.id.ip_2, R.id.ip_3 };
        for (int i = 0; i < 4; i++) {
            ((EditText) dialog.findViewById(fields[i])).setText(parts[i]);
        }
        dialog.findViewById(R.id.ip4_view).findViewById(R.id.sure).performClick();
        Accounts.idle(100);
        return dialog;
    }

    /** Clicks the row that opens a one-field input dialog, types the text and presses OK; returns the dialog. */
    public static AlertDialog enterText(Activity screen, int row, String text) {
        Accounts.click(screen, row);
        AlertDialog dialog = latest();
        ((EditText) dialog.findViewById(R.id.dialog_input)).setText(text);
        dialog.findViewById(R.id.sure).performClick();
        Accounts.idle(100);
        return dialog;
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Taps a row of a list as a person does. */
    public static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Accounts.idle(100);
    }

    private static GridView grid(View view) {
        if (view instanceof GridView && ((GridView) view).getAdapter() != null
                && ((GridView) view).getAdapter().getCount() > 9) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = grid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
