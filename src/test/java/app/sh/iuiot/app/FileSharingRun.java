package app.sh.iuiot.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.utils.FtpTransferManager;
import app.sh.iuiot.utils.StorageCardUtil;
import standin.AccountPaths;
import standin.FtpStorage;

/**
 * Test support for file sharing: the control centre's storage (FTP stand-in) of a signed-up user, the phone's
 * storages and network, opening the screen from the main screen and acting on its lists.
 */
final class FileSharingRun {

    /** The control centre's storage of the test's user (started by start()). */
    static FtpStorage storage;
    static AccountPaths.User user;

    private FileSharingRun() {
    }

    /**
     * Before a test: the stand-ins, a user with a control centre bound whose storage runs with that centre's
     * serial as its user, the phone on Wi-Fi with its two storages mounted. Returns { phone memory, SD card }.
     */
    static File[] start() throws Exception {
        AppRun.startStandIns();
        user = Accounts.newUser();
        String serial = Accounts.newSerial();
        Accounts.paths().bind(user, serial);
        storage = FtpStorage.start(serial);
        network(true);
        // the transfer queues and the picture loader (its cache folder, its pictures) live as long as the
        // process: a new test starts with none
        FtpTransferManager.getInstance().clearTasks();
        forget(app.sh.iuiot.performance.FtpImageLoader.class, "instance");
        forget(app.sh.iuiot.performance.BitmapCache.class, "instance");
        return mountStorages();
    }

    private static void forget(Class<?> type, String staticField) throws ReflectiveOperationException {
        java.lang.reflect.Field field = type.getDeclaredField(staticField);
        field.setAccessible(true);
        field.set(null, null);
    }

    static void stop() {
        if (storage != null) {
            storage.stop();
            storage = null;
        }
        AppRun.stopStandIns();
    }

    /** Logs the user in and taps the main screen's file sharing tile; waits until the CC storage tab is loaded. */
    static FileSharingActivity3 open() throws Exception {
        ZZGX2 main = Accounts.logIn(user);
        final FileSharingActivity3 files = Accounts.openTile(main, FileSharingActivity3.class);
        final FtpFragment ftp = (FtpFragment) files.fragments.get(2);
        waitFor(() -> ftp.listView.getVisibility() == View.VISIBLE
                || !"正在加载数据....".equals(ftp.statusText.getText().toString()), 20000);
        settle();
        return files;
    }

    /** Waits until the app's work at the storage is over: no connection open for half a second. */
    static void settle() throws Exception {
        final long[] quietSince = { System.currentTimeMillis() };
        waitFor(() -> {
            long now = System.currentTimeMillis();
            if (storage.openConnections() > 0) {
                quietSince[0] = now;
            }
            return now - quietSince[0] >= 500;
        }, 20000);
    }

    /** The list of the given tab (0 phone memory, 1 SD card, 2 CC storage). */
    static ListView list(FileSharingActivity3 files, int tab) {
        return (ListView) files.fragments.get(tab).getView().findViewById(app.sh.iuiot.R.id.listView);
    }

    /** The names the list shows, in order. */
    static java.util.List<String> names(ListView list) {
        java.util.List<String> names = new java.util.ArrayList<String>();
        if (list.getAdapter() != null && list.isShown()) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                names.add(((TextView) row.findViewById(app.sh.iuiot.R.id.name)).getText().toString());
            }
        }
        return names;
    }

    /**
     * Gives the phone two mounted storages with room to spare: its own memory (a fresh folder) and the SD card
     * (Environment's external storage), as StorageManager lists them. Returns { phone memory, SD card }.
     */
    static File[] mountStorages() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File sd = Environment.getExternalStorageDirectory();
        sd.mkdirs();
        File phone = Files.createTempDirectory("phone-memory").toFile();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StorageManager storage = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storage).resetStorageVolumeList();
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("phone", phone, "Phone", UserHandle.SYSTEM,
                Environment.MEDIA_MOUNTED).build());
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("sdcard", sd, "SD card", UserHandle.SYSTEM,
                Environment.MEDIA_MOUNTED).build());
        for (File root : new File[] { sd, Environment.getDataDirectory() }) {
            ShadowStatFs.registerStats(root, 1 << 20, 1 << 19, 1 << 19);
        }
        // the app keeps the storage list and the CC storage's root folder as long as the process: a new phone
        // and a new storage start without them
        StorageCardUtil.storageCache.clear();
        FtpTransferManager.currentDir = null;
        return new File[] { phone, sd };
    }

    /** The phone's active network: Wi-Fi (true) or mobile data with Wi-Fi out of reach (false). */
    static void network(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = ShadowNetworkInfo.newInstance(
                wifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, wifi,
                wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setActiveNetworkInfo(wifi ? wifiInfo : mobile);
    }

    static File write(File folder, String name, String text) throws IOException {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** The row of the list showing the given name (its R.id.name), laid out as the list shows it, or null. */
    static View row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView label = (TextView) row.findViewById(app.sh.iuiot.R.id.name);
            if (label != null && name.equals(label.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView label = (TextView) row.findViewById(app.sh.iuiot.R.id.name);
            if (label != null && name.equals(label.getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /** Presses and releases the view as a finger does (for views that act on touch). */
    static void press(View view) {
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Taps the named row of the list. */
    static void tap(ListView list, String name) {
        int position = position(list, name);
        list.performItemClick(row(list, name), position, position);
    }

    /** Ticks the check box of the named row. */
    static void tick(ListView list, String name) {
        CheckBox box = (CheckBox) row(list, name).findViewById(app.sh.iuiot.R.id.checkbox);
        box.performClick();
    }

    /**
     * Runs the main looper (the FTP work runs on the app's own threads) until the condition holds or the real
     * time limit passes; returns whether it held.
     */
    static boolean waitFor(java.util.concurrent.Callable<Boolean> condition, long maxMillis) throws Exception {
        long end = System.currentTimeMillis() + maxMillis;
        while (System.currentTimeMillis() < end) {
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Accounts.idle(100);
        }
        return Boolean.TRUE.equals(condition.call());
    }
}
