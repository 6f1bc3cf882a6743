package app.sh.iuiot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.smarthome.SmartHomeSocket;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import standin.AccountCommands;
import standin.AccountPaths;

/**
 * Test support of the account part: a user with a bound control centre at the stand-ins, logging in through
 * the login screen as a person does, the services the app starts, SMS delivery, and the reset of the app's
 * static state between tests (AppRun.stopStandIns() calls reset()). Use with AppRun.startStandIns() in @Before
 * and AppRun.stopStandIns() in @After.
 */
public final class Accounts {

    public static final String PASSWORD = "secret12";
    private static final AtomicInteger serial = new AtomicInteger();
    private static final Map<Class<?>, ServiceController<? extends Service>> services =
            new LinkedHashMap<Class<?>, ServiceController<? extends Service>>();
    private static int startId;
    private static final java.util.List<ActivityController<? extends Activity>> activities =
            new java.util.ArrayList<ActivityController<? extends Activity>>();
    /** The login_status of the last zzgx.action_has_login MainService posted (-100: none yet). */
    public static volatile int loginStatus = -100;
    private static BroadcastReceiver loginWatch;

    private Accounts() {
    }

    /** The account part of the app server stand-in (users, families, control centres, SMS codes). */
    public static AccountPaths paths() {
        return AppRun.server.part(AccountPaths.class);
    }

    /** The account part of the relay stand-in (first connect and heartbeat of the control centre). */
    public static AccountCommands commands() {
        return AppRun.relay.part(AccountCommands.class);
    }

    /** A new user (password PASSWORD) at the app server, not yet in any family. */
    public static AccountPaths.User newUser() {
        int n = serial.incrementAndGet();
        return paths().addUser("user" + n, PASSWORD, String.format("139%08d", n));
    }

    /** A new control centre serial number, "XXXX-XXXX-XXXX-XXXX" in hex. */
    public static String newSerial() {
        int n = serial.incrementAndGet();
        return String.format("CC%02X-1A2B-3C4D-%04X", n & 0xff, n & 0xffff);
    }

    /** A user who owns a family with a control centre bound (the usual account of a test). */
    public static AccountPaths.User signedUpUser() {
        AccountPaths.User user = newUser();
        paths().bind(user, newSerial());
        return user;
    }

    /** The serial number of the control centre bound to the user's family (what the login reply gives as sn). */
    public static String serialOf(AccountPaths.User user) {
        AccountPaths.Family family = paths().family(user.familyId);
        return family == null ? null : family.sn;
    }

    /** signedUpUser() logged in through the login screen, on the main screen with the relay login done. */
    public static ZZGX2 logInToMainScreen() throws Exception {
        return logIn(signedUpUser());
    }

    /**
     * Starts the app, types the user's name and password in the login form, clicks log in, skips the
     * gesture set-up the app offers after a first log-in, and waits on the main screen until MainService
     * reports the relay login (status 1).
     */
    public static ZZGX2 logIn(AccountPaths.User user) throws Exception {
        AppLoginActivity login = loginScreen();
        submitLogin(login, user.name, PASSWORD);
        ZZGX2 main = follow(ZZGX2.class, 60000);
        if (main == null) {
            throw new AssertionError("the main screen did not open after log-in");
        }
        waitFor(() -> loginStatus == 1, 30000, "MainService reports the relay login");
        return main;
    }

    /** The launcher activity, as AppRun.launch(), but kept so that it is destroyed when it finishes. */
    public static Activity launch() throws ClassNotFoundException {
        settleServices();
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Starts an activity as AppRun.start() does, and keeps its controller: Robolectric leaves a finished
     * activity alive (its receivers still registered), Android destroys it; idle()/follow()/waitFor() do.
     */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        activities.add(controller);
        return controller.setup().get();
    }

    /** Destroys the activities that finished, as Android does after finish(). */
    static void destroyFinished() {
        for (java.util.Iterator<ActivityController<? extends Activity>> it = activities.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> controller = it.next();
            Activity activity = controller.get();
            if (activity.isFinishing() && !activity.isDestroyed()) {
                it.remove();
                try {
                    controller.pause().stop().destroy();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** The app started from its launcher, on the login form. */
    public static AppLoginActivity loginScreen() throws Exception {
        watchLogin();
        launch();
        AppLoginActivity login = follow(AppLoginActivity.class, 20000);
        if (login == null) {
            throw new AssertionError("the login screen did not open");
        }
        // the form's own start-up work (stored user, upgrade check) settles first
        idle(500);
        return login;
    }

    /** Types name and password and clicks log in. */
    public static void submitLogin(AppLoginActivity login, String name, String password) {
        settleServices();
        type(login, R.id.userName, name);
        type(login, R.id.pwd, password);
        click(login, R.id.loginBtn);
    }

    public static void type(Activity screen, int id, String text) {
        EditText edit = (EditText) screen.findViewById(id);
        edit.requestFocus();
        // Robolectric's Activity.getCurrentFocus() reads what its shadow was told, not the window
        shadowOf(screen).setCurrentFocus(edit);
        edit.setText(text);
    }

    public static void click(Activity screen, int id) {
        focusAsTheWindowHasIt(screen);
        View view = screen.findViewById(id);
        if (!view.performClick() && !(view instanceof android.widget.CompoundButton)) {
            throw new AssertionError("nothing handles a click on " + screen.getResources().getResourceEntryName(id));
        }
    }

    /** Robolectric's Activity.getCurrentFocus() answers what its shadow was told: tell it the window's focus. */
    static void focusAsTheWindowHasIt(Activity screen) {
        shadowOf(screen).setCurrentFocus(screen.getWindow().getCurrentFocus());
    }

    /**
     * AppRun.follow that also runs the services the app starts and stops, and answers the gesture set-up
     * screen the app shows after a first log-in with its "skip" button, as a person would.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Class<T> until, long maxMillis) throws Exception {
        long began = System.nanoTime();
        for (long waited = 0; waited <= maxMillis || slowMachine(began); waited += 100) {
            runServices();
            destroyFinished();
            Intent next = AppRun.nextStarted();
            if (next != null && next.getComponent() != null) {
                Activity shown = start(next);
                // a window that comes up puts the focus on its first field, as the app's devices did
                shown.getWindow().getDecorView().requestFocus();
                focusAsTheWindowHasIt(shown);
                if (until.isInstance(shown)) {
                    return (T) shown;
                }
                View skip = shown.findViewById(R.id.gesture_enable_btn);
                if (shown instanceof com.telvenor.LockScreenActivity && skip != null && skip.isShown()) {
                    skip.performClick();
                }
                continue;
            }
            AppRun.idle(100);
        }
        return null;
    }

    /**
     * Opens the main screen's tile of the given screen as a person does: turns the pager to the tile's page and
     * taps it. Returns the screen that opens (after any lock screen), or null.
     */
    public static <T extends Activity> T openTile(ZZGX2 main, Class<T> screen) throws Exception {
        waitFor(() -> main.gridItems != null && main.pageViews != null && !main.pageViews.isEmpty(), 10000,
                "the main screen's tiles");
        for (int i = 0; i < main.gridItems.size(); i++) {
            if (screen.getName().equals(main.gridItems.get(i).className)) {
                int page = i / main.itemsPerPage;
                main.viewPager.setCurrentItem(page);
                AppRun.idle(100);
                android.widget.GridView grid = (android.widget.GridView) main.pageViews.get(page)
                        .findViewById(R.id.gridView);
                int cell = i % main.itemsPerPage;
                grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
                return follow(screen, 20000);
            }
        }
        throw new AssertionError("no tile for " + screen.getName());
    }

    /** The dialog shown last, if it still shows; else null. */
    public static android.app.AlertDialog dialog() {
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The message of the dialog that shows, or null. */
    public static String dialogMessage() {
        android.app.AlertDialog dialog = dialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Waits for a dialog with that message and returns it. */
    public static android.app.AlertDialog waitForDialog(String message) {
        waitFor(() -> message.equals(dialogMessage()), 20000, "the dialog \"" + message + "\" (shows: " + dialogMessage() + ")");
        return dialog();
    }

    /** Taps the dialog's OK (positive) button. */
    public static void confirm(android.app.AlertDialog dialog) {
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle(100);
    }

    /** Runs the main looper (and the services the app starts) until the condition holds; fails after the limit. */
    public static void waitFor(BooleanSupplier condition, long maxMillis, String what) {
        long began = System.nanoTime();
        for (long waited = 0; !condition.getAsBoolean(); waited += 100) {
            if (waited > maxMillis && !slowMachine(began)) {
                throw new AssertionError("timed out waiting: " + what);
            }
            runServices();
            destroyFinished();
            AppRun.idle(100);
        }
    }

    /**
     * The limits are (fake) looper time; the app's sockets, HTTP and timers run in real time, so a wait also
     * lasts at least REAL_FLOOR_MS of real time before it gives up, however slow the machine.
     */
    static final long REAL_FLOOR_MS = 20000;

    private static boolean slowMachine(long began) {
        return (System.nanoTime() - began) / 1000000 < REAL_FLOOR_MS;
    }

    /** Runs the main looper and the services over the given (fake) time. */
    public static void idle(long millis) {
        for (long waited = 0; waited < millis; waited += 100) {
            runServices();
            destroyFinished();
            AppRun.idle(100);
        }
    }

    /**
     * Does what Android does with the services the app asked to stop and to start: stops (destroys) them,
     * creates them on first start and hands each start intent to onStartCommand.
     */
    @SuppressWarnings("unchecked")
    public static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        if (wifi.getDhcpInfo() == null) {
            // a phone on Wi-Fi has its DHCP lease (MainService reads the gateway from it)
            shadowOf(wifi).setDhcpInfo(new android.net.DhcpInfo());
        }
        for (Intent stop; (stop = shadowOf(app).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> controller = services.remove(type(stop));
            if (controller != null) {
                controller.destroy();
            }
        }
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends Service> type = type(start);
            ServiceController<? extends Service> controller = services.get(type);
            if (controller == null) {
                controller = Robolectric.buildService(type, start).create();
                services.put(type, controller);
            }
            controller.withIntent(start).startCommand(0, ++startId);
        }
    }

    /**
     * Lets a service the app stopped end as Android ends it long before a person types or starts the app again:
     * destroyed, and the thread its onDestroy starts (StopServiceThread, which releases the relay socket the app
     * shares with the next MainService) done.
     */
    public static void settleServices() {
        runServices();
        AppRun.awaitThreads(20000, "StopServiceThread");
    }

    /** The running service of that class, or null. */
    @SuppressWarnings("unchecked")
    public static <S extends Service> S service(Class<S> type) {
        ServiceController<? extends Service> controller = services.get(type);
        return controller == null ? null : (S) controller.get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> type(Intent intent) {
        try {
            return (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void watchLogin() {
        if (loginWatch != null) {
            return;
        }
        loginStatus = -100;
        loginWatch = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loginStatus = intent.getIntExtra("login_status", -100);
            }
        };
        RuntimeEnvironment.getApplication().registerReceiver(loginWatch,
                new IntentFilter("app.sh.iuiot.zzgx.action_has_login"));
    }

    /** The SMS the phone got last from the app server's stand-in, delivered to the app as the phone does. */
    public static String deliverLastSms(String phone) {
        AccountPaths.Sms found = null;
        synchronized (paths()) {
            for (AccountPaths.Sms sms : paths().sent) {
                if (sms.phone.equals(phone)) {
                    found = sms;
                }
            }
        }
        if (found == null) {
            throw new AssertionError("no SMS was sent to " + phone);
        }
        deliverSms("10690000", found.text);
        return found.code;
    }

    /** Delivers a text message as the phone's radio does: an SMS_RECEIVED broadcast with a GSM deliver PDU. */
    public static void deliverSms(String from, String text) {
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[] { pdu(from, text) });
        intent.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    /** A GSM SMS-DELIVER PDU: no SMSC, the sender, UCS-2 text, a time stamp. */
    static byte[] pdu(String from, String text) {
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        if (body.length > 140) {
            throw new IllegalArgumentException("one SMS holds 70 UCS-2 characters");
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(0x00); // no SMSC address
        out.write(0x04); // SMS-DELIVER, no more messages
        out.write(from.length());
        out.write(0x81); // unknown numbering, ISDN plan
        for (int i = 0; i < from.length(); i += 2) {
            int low = from.charAt(i) - '0';
            int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xf;
            out.write(high << 4 | low);
        }
        out.write(0x00); // protocol id
        out.write(0x08); // UCS-2
        for (int field : new int[] { 26, 1, 15, 10, 30, 0, 32 }) { // 2026-01-15 10:30:00 +08:00
            out.write((field % 10) << 4 | field / 10);
        }
        out.write(body.length);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    /**
     * Leaves no state behind for the next test: stops the services, releases the relay socket and its
     * timers, cancels the session timer, and puts the static fields the app keeps (the logged-in user, the
     * service's listeners, the exit action...) back as a fresh process has them.
     */
    public static void reset() {
        // the test is over: a thread of it that fails from here on (e.g. a request the teardown cuts short) must
        // not end the test JVM through the app's crash handler (it exits the process)
        Thread.setDefaultUncaughtExceptionHandler(AppRun.jvmHandler());
        try {
            for (ServiceController<? extends Service> controller : services.values()) {
                try {
                    controller.destroy();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            services.clear();
            activities.clear();
            SmartHomeSocket socket = (SmartHomeSocket) get(SmartHomeSocket.class, "sInstance");
            if (socket != null) {
                socket.release();
            }
            SmartHomeSocket.ccOn = false;
            SmartHomeSocket.ccOnMirror = false;
            ZZGXApplication app = ZZGXApplication.getInstance();
            if (app != null) {
                app.cancelSessionTimer();
            }
            set(ZZGXApplication.class, "dbHelper", null);
            ZZGXApplication.exiting = false;
            ZZGXApplication.enabled = true;
            MainService.listeners.clear();
            MainService.state = 0;
            MainService.previousState = 0;
            ExitApp.action = 0;
            UserInfo.resetCachedUserFields();
            UserInfo.phoneNumber = "";
            UserInfo.familyId = 0;
            UserInfo.currVer = 2;
            set(UserInfo.class, "gestureEnabled", -1);
            set(UserInfo.class, "customPushSound", null);
            set(UserInfo.class, "customPushSoundName", null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            loginWatch = null;
            loginStatus = -100;
        }
    }

    private static Object get(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
