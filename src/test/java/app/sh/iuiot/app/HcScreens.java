package app.sh.iuiot.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;

/**
 * Test support of the outdoor camera and map screens: they run as Android keeps them in the task, bottom to
 * top. A screen covered by another is paused and stopped and comes back (restarted, resumed) when the one above
 * finishes; a singleTask screen in the task is brought back when the app starts its class again. (The screens of
 * other parts, the main screen below, run as Accounts.start has them.)
 */
public final class HcScreens {

    /**
     * The screens the app returns to by starting their class again, meaning the one that waits (asked for as
     * android:launchMode="singleTask"; the manifest's launch mode counts too).
     */
    private static final List<String> RETURNED_TO = Arrays.asList("app.sh.iuiot.app.MapAroundShow");

    private static final List<ActivityController<? extends Activity>> screens =
            new ArrayList<ActivityController<? extends Activity>>();
    private static final Set<Activity> stopped = new HashSet<Activity>();

    private HcScreens() {
    }

    /** The outdoor camera screens and the map screens. */
    static boolean ours(Class<?> type) {
        return type.getName().startsWith("app.sh.iuiot.app.playback.")
                || type.getName().startsWith("app.sh.iuiot.app.Map");
    }

    /**
     * Follows the screens the app starts and leaves until one of that class shows on top: a new one is made (the
     * one below stopped), a singleTask one in the task is brought back (new intent, resumed), and when the top one
     * finishes the one below comes back; finished ones are destroyed.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Class<T> until) throws Exception {
        long began = System.currentTimeMillis();
        while (System.currentTimeMillis() - began < 30000) {
            Intent next = AppRun.nextStarted();
            Activity shown = next == null || next.getComponent() == null ? null : show(next);
            boolean ended = endFinished();
            if (shown == null && ended && !screens.isEmpty()) {
                ActivityController<? extends Activity> below = screens.get(screens.size() - 1);
                if (stopped.remove(below.get())) {
                    below.restart().resume();
                }
                shown = below.get();
            }
            if (shown != null && until.isInstance(shown) && !shown.isFinishing()) {
                return (T) shown;
            }
            if (shown == null) {
                Accounts.idle(100);
            }
        }
        throw new AssertionError(until.getSimpleName() + " did not show");
    }

    /** At the end of a test: the screens left are destroyed. */
    public static void stop() {
        for (ActivityController<? extends Activity> controller : screens) {
            if (!controller.get().isDestroyed()) {
                end(controller);
            }
        }
        screens.clear();
        stopped.clear();
    }

    @SuppressWarnings("unchecked")
    private static Activity show(Intent next) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        if (!ours(type)) {
            return Accounts.start(next);
        }
        if (singleTask(next)) {
            for (ActivityController<? extends Activity> controller : screens) {
                if (controller.get().getClass() == type && !controller.get().isFinishing()) {
                    // the screens above it in the task are cleared
                    for (ActivityController<? extends Activity> above : screens.subList(screens.indexOf(controller) + 1,
                            screens.size())) {
                        above.get().finish();
                    }
                    endFinished();
                    if (stopped.remove(controller.get())) {
                        controller.restart().newIntent(next).resume();
                    } else {
                        controller.pause().newIntent(next).resume();
                    }
                    return controller.get();
                }
            }
        }
        if (!screens.isEmpty()) {
            ActivityController<? extends Activity> top = screens.get(screens.size() - 1);
            if (!top.get().isFinishing() && stopped.add(top.get())) {
                top.pause().stop();
            }
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Destroys the screens that finished; true when one did. */
    private static boolean endFinished() {
        boolean ended = false;
        for (Iterator<ActivityController<? extends Activity>> it = screens.iterator(); it.hasNext();) {
            ActivityController<? extends Activity> controller = it.next();
            if (controller.get().isFinishing()) {
                it.remove();
                end(controller);
                ended = true;
            }
        }
        return ended;
    }

    private static void end(ActivityController<? extends Activity> controller) {
        if (stopped.remove(controller.get())) {
            controller.destroy();
        } else {
            controller.pause().stop().destroy();
        }
    }

    private static boolean singleTask(Intent intent) throws Exception {
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        return info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || RETURNED_TO.contains(intent.getComponent().getClassName());
    }
}
