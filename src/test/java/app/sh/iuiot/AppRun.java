package app.sh.iuiot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.sh.iuiot.model.AppSettings;
import standin.AppServer;
import standin.Relay;

/** Test support: runs the app as Android would, following the activities each screen starts. */
public final class AppRun {

    /** The stand-ins of the running test (startStandIns), or null. */
    public static AppServer server;
    public static Relay relay;

    private AppRun() {
    }

    /**
     * Starts the app server and relay stand-ins on free loopback ports (once; later calls give them fresh data on
     * the same ports, as an address the app read once stays right) and points the app's settings at them.
     * Call stopStandIns() when done.
     */
    public static void startStandIns() throws Exception {
        if (server == null) {
            server = AppServer.start();
            relay = Relay.start();
        } else {
            server.reset();
            relay.reset();
        }
        AppSettings.setServer("http://127.0.0.1", String.valueOf(server.port()));
        AppSettings.smartHomeHost = "127.0.0.1";
        AppSettings.smartHomePort = relay.port();
        // the camera maker's P2P relay (one per JVM: start() gives the running one)
        AppSettings.relayHost = "127.0.0.1";
        AppSettings.relayPort = standin.CameraRelay.start().port();
    }

    /**
     * The JVM's own handler. The app's Application installs its crash handler in every test (before any @Before),
     * and each CrashHandler keeps the handler it replaced: the JVM's is the one under them.
     */
    static Thread.UncaughtExceptionHandler jvmHandler() {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // by name: tests with their own @Config run in another class loader, with their own CrashHandler class
        while (handler != null && handler.getClass().getName().equals("app.sh.iuiot.control.CrashHandler")) {
            try {
                java.lang.reflect.Field replaced = handler.getClass().getDeclaredField("defaultHandler");
                replaced.setAccessible(true);
                handler = (Thread.UncaughtExceptionHandler) replaced.get(handler);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return handler;
    }

    /** Ends the test's session: the app lets go of the relay and its services, and its static state is reset. */
    public static void stopStandIns() {
        Accounts.reset();
        // the threads a destroyed MainService starts (StopServiceThread) and the requests it was handling
        // (ServiceStartThread) end before the next test's app exists
        awaitThreads(10000, "StopServiceThread", "ServiceStartThread");
        // (Accounts.reset() put the JVM's uncaught-exception handler back first)
        if (relay != null) {
            relay.reset();
        }
    }

    /** Waits, each up to the given real time, for the running threads of these classes of app.sh.iuiot.control. */
    static void awaitThreads(long millis, String... classes) {
        java.util.List<String> names = new java.util.ArrayList<String>();
        for (String name : classes) {
            names.add("app.sh.iuiot.control." + name);
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (names.contains(thread.getClass().getName())) {
                try {
                    thread.join(millis);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /** Runs the main looper over the given stretch of (fake) time, letting background threads work too. */
    public static void idle(long millis) {
        long step = 100;
        for (long done = 0; done < millis; done += step) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            Accounts.destroyFinished();
            Accounts.runServices();
            ShadowLooper.idleMainLooper(step, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /** The launcher activity of the manifest, created, started and resumed. */
    public static Activity launch() throws ClassNotFoundException {
        Accounts.settleServices();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Creates, starts and resumes the activity the intent names (Accounts keeps its controller, so idle() can
     *  destroy it once it finishes, as Android does). */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        return Accounts.start(intent);
    }

    /** The next activity the app asked to start (from any screen), or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Follows the screens the app starts, one after another, until one of the given class shows or the
     * (fake) time runs out; returns it, or null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Class<T> until, long maxMillis) throws ClassNotFoundException {
        for (long waited = 0; waited <= maxMillis; waited += 100) {
            Intent next = nextStarted();
            if (next != null && next.getComponent() != null) {
                Activity shown = start(next);
                if (until.isInstance(shown)) {
                    return (T) shown;
                }
                continue;
            }
            idle(100);
        }
        return null;
    }

    /** What a screen shows: each view's class, id name and text, indented by depth. */
    public static String dump(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getName()).append('\n');
        dump(activity.getWindow().getDecorView(), "  ", out);
        return out.toString();
    }

    private static void dump(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() > 0) {
            try {
                out.append(" id=").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException noName) {
                // an id made at run time
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" text=\"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
