package app.sh.iuiot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.MainPaths;

/**
 * Test support of the main part (main screen, user centre, roles, settings, gesture lock, messages):
 * opening the main screen's tiles as a person taps them, and reading and answering the app's dialogs.
 */
public final class MainSupport {

    private MainSupport() {
    }

    /** The phone's Wi-Fi has its DHCP lease (MainService reads the gateway from it when no CC address is known). */
    public static void phoneOnWifi() {
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.WIFI_SERVICE);
        android.net.DhcpInfo dhcp = new android.net.DhcpInfo();
        dhcp.gateway = 0x0100007f;
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    /** The main part of the app server stand-in. */
    public static MainPaths paths() {
        return AppRun.server.part(MainPaths.class);
    }

    /** Taps the main screen's tile that opens the given screen (paging to it), and returns that screen. */
    public static <T extends Activity> T openTile(ZZGX2 main, Class<T> screen) throws Exception {
        tapTile(main, screen.getName());
        T shown = follow(screen, 20000);
        if (shown == null) {
            throw new AssertionError("the tile did not open " + screen.getSimpleName());
        }
        return shown;
    }

    /** The screens follow() showed, by class: the last instance of each. */
    private static final java.util.Map<Class<?>, ActivityController<? extends Activity>> shown =
            new java.util.HashMap<Class<?>, ActivityController<? extends Activity>>();

    /**
     * Accounts.follow, where a screen the manifest declares singleTask that still shows is brought back (new
     * intent, resumed) as Android does, instead of made anew.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Class<T> until, long maxMillis) throws Exception {
        for (long deadline = System.currentTimeMillis() + maxMillis; System.currentTimeMillis() <= deadline; ) {
            Intent next = AppRun.nextStarted();
            if (next == null || next.getComponent() == null) {
                AppRun.idle(100);
                continue;
            }
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            ActivityController<? extends Activity> controller = shown.get(type);
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(next.getComponent(), 0);
            if (controller != null && !controller.get().isFinishing() && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                    && controller.get().getApplication() == RuntimeEnvironment.getApplication()) {
                controller.pause().newIntent(next).resume();
            } else {
                controller = Robolectric.buildActivity(type, next).setup();
                shown.put(type, controller);
            }
            Activity activity = controller.get();
            View skip = activity.findViewById(R.id.gesture_enable_btn);
            if (activity instanceof com.telvenor.LockScreenActivity && skip != null && skip.isShown() && until != activity.getClass()) {
                skip.performClick();
            }
            if (until.isInstance(activity)) {
                return (T) activity;
            }
        }
        return null;
    }

    /** Taps the tile whose entry names the class, on the page that holds it. */
    public static void tapTile(ZZGX2 main, String className) {
        for (int i = 0; i < main.gridItems.size(); i++) {
            if (main.gridItems.get(i).className.equals(className)) {
                int page = i / main.itemsPerPage;
                main.viewPager.setCurrentItem(page);
                AppRun.idle(100);
                GridView grid = (GridView) main.pageViews.get(page).findViewById(R.id.gridView);
                int cell = i % main.itemsPerPage;
                grid.performItemClick(grid.getChildAt(cell), cell, cell);
                return;
            }
        }
        throw new AssertionError("no tile opens " + className);
    }

    /** The dialog shown last (a CommonDialog, an AlertDialog), or null. */
    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the dialog shown last, if it is showing; else null. */
    public static String dialogMessage() {
        Dialog dialog = dialog();
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            return null;
        }
        CharSequence message = shadowOf((AlertDialog) dialog).getMessage();
        return message == null ? null : message.toString();
    }

    /**
     * Runs the app (main looper, services) until the condition holds; fails when it doesn't within the limit
     * of real time (the app's background threads work on the clock, not on the looper's time).
     */
    public static void waitFor(java.util.function.BooleanSupplier condition, long maxMillis, String what) {
        long deadline = System.currentTimeMillis() + maxMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting: " + what);
            }
            AppRun.idle(100);
        }
    }

    /** Waits until a dialog showing the text is up. */
    public static void waitForDialog(String text) {
        waitFor(() -> dialogMessage() != null && dialogMessage().contains(text), 20000,
                "a dialog saying \"" + text + "\" (last: " + dialogMessage() + ")");
    }

    /** Presses the positive (sure) button of the dialog showing. */
    public static void confirm() {
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Accounts.idle(100);
    }

    /** Types into the edit box as a person does: it takes the focus (the window's current focus) and the text. */
    public static void type(Activity screen, int id, String text) {
        Accounts.type(screen, id, text);
        shadowOf(screen).setCurrentFocus(screen.findViewById(id));
    }

    /**
     * Draws a pattern on a lock pad as a finger does: down on the first cell's circle, through the others,
     * up on the last. Cells are numbered 0-8 row by row.
     */
    public static void drawPattern(View pad, int... cells) {
        long time = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            int w = pad.getWidth() - pad.getPaddingLeft() - pad.getPaddingRight();
            int h = pad.getHeight() - pad.getPaddingTop() - pad.getPaddingBottom();
            float size = Math.min(w, h) / 3f;
            float x = pad.getPaddingLeft() + (w - size * 3) / 2f + (cells[i] % 3) * size + size / 2f;
            float y = pad.getPaddingTop() + (h - size * 3) / 2f + (cells[i] / 3) * size + size / 2f;
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + i * 50, action, x, y, 0));
            if (i == cells.length - 1) {
                pad.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + i * 50 + 20,
                        android.view.MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        AppRun.idle(100);
    }

    /** Waits until the view shows the text. */
    public static void waitForText(Activity screen, int id, String text) {
        waitFor(() -> {
            View view = screen.findViewById(id);
            return view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text);
        }, 20000, screen.getResources().getResourceEntryName(id) + " showing \"" + text + "\"");
    }
}
