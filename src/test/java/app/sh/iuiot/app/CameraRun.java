package app.sh.iuiot.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import com.evbedor.network.DeviceConnection2;
import com.evbedor.network.GlobalDefine;
import standin.CameraPaths;
import standin.IpCamera;
import standin.RoomPaths;

/** Test support for the camera tests: a logged-in user with cameras, and the steps a person takes on them. */
final class CameraRun {

    static final String SN = "E1-1A2B-01F4";

    private CameraRun() {
    }

    static CameraPaths cameras() {
        return AppRun.server.part(CameraPaths.class);
    }

    /** A camera of the logged-in user's family, in a room, switched on. */
    static IpCamera addCamera(String sn, String name) throws Exception {
        RoomPaths rooms = AppRun.server.part(RoomPaths.class);
        RoomPaths.Room room = rooms.addRoom(UserInfo.familyId, "Hall", "1");
        return cameras().addCamera(UserInfo.familyId, room.id, sn, name);
    }

    /** The main screen's camera tile, once its list has loaded. */
    static IPCListActivity openList(ZZGX2 main) throws Exception {
        IPCListActivity list = Accounts.openTile(main, IPCListActivity.class);
        waitFor(() -> list.loaded, "the camera list loads");
        return list;
    }

    static int rows(IPCListActivity list) {
        return list.adapter == null || list.listView.getVisibility() != View.VISIBLE ? 0 : list.adapter.getCount();
    }

    static View row(IPCListActivity list, int index) {
        return list.adapter.getView(index, null, list.listView);
    }

    /** Taps a camera of the list (the pull-to-refresh list has a header row) and waits for its first picture. */
    static IPCVideoView2 openLive(IPCListActivity list, int index) throws Exception {
        list.listView.performItemClick(row(list, index), index + 1, index + 1);
        IPCVideoView2 live = Accounts.follow(IPCVideoView2.class, 20000);
        if (live == null) {
            throw new AssertionError("the live view did not open");
        }
        waitFor(() -> pictureWidth(live, R.id.video_img) > 0, "the first picture of the camera");
        return live;
    }

    /** The width of the picture an image view shows (-1: none). */
    static int pictureWidth(android.app.Activity screen, int id) {
        ImageView view = (ImageView) screen.findViewById(id);
        if (view == null || view.getVisibility() != View.VISIBLE || !(view.getDrawable() instanceof BitmapDrawable)) {
            return -1;
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap == null || bitmap.isRecycled() ? -1 : bitmap.getWidth();
    }

    /** Puts a finger on the view. */
    static void press(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
    }

    /** Lifts the finger from the view. */
    static void release(View view) {
        touch(view, MotionEvent.ACTION_UP);
    }

    /** Presses and releases, as a tap on a button the screen drives by touch. */
    static void touchTap(View view) {
        press(view);
        AppRun.idle(100);
        release(view);
        AppRun.idle(100);
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 1, 1, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void waitForToast(String text) {
        waitFor(() -> text.equals(toast()), "the toast \"" + text + "\" (last: " + toast() + ")");
    }

    static String pageInfo(android.app.Activity screen) {
        View page = screen.findViewById(R.id.layout_page_info);
        if (page == null || page.getVisibility() != View.VISIBLE) {
            return null;
        }
        return ((android.widget.TextView) screen.findViewById(R.id.page_status_info)).getText().toString();
    }

    static void waitFor(BooleanSupplier condition, String what) {
        Accounts.waitFor(condition, 30000, what);
    }

    /** The phone's Wi-Fi goes down (false) or comes back (true), as Android tells the app. */
    static void phoneNetwork(boolean on) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(on ? wifi : null);
        app.sendBroadcast(new android.content.Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The phone has an SD card (its external storage) with that many 4 KB blocks free, and no other storage. */
    static void mountSdCard(int freeBlocks) {
        java.io.File sd = android.os.Environment.getExternalStorageDirectory();
        sd.mkdirs();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        android.os.storage.StorageManager storage = (android.os.storage.StorageManager) RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.STORAGE_SERVICE);
        shadowOf(storage).resetStorageVolumeList();
        shadowOf(storage).addStorageVolume(new org.robolectric.shadows.StorageVolumeBuilder("sdcard", sd, "SD card",
                android.os.UserHandle.SYSTEM, android.os.Environment.MEDIA_MOUNTED).build());
        for (java.io.File root : new java.io.File[] { sd, android.os.Environment.getDataDirectory() }) {
            org.robolectric.shadows.ShadowStatFs.registerStats(root, 1 << 20, freeBlocks, freeBlocks);
        }
        // the app keeps the storage list as long as the process: a new phone starts without it
        app.sh.iuiot.utils.StorageCardUtil.storageCache.clear();
    }

    /**
     * Opens one of the older live views (IPCVideoView, IPCVideoView3) from its manifest entry with the extras
     * the camera list gives a live view: the camera's serial and name, on the home network (is_lan 1).
     */
    static <T extends android.app.Activity> T openOlderView(Class<T> screen, IpCamera camera, String name) throws Exception {
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("sn", camera.sn);
        intent.putExtra("name", name);
        intent.putExtra("is_lan", Byte.valueOf((byte) 1));
        return screen.cast(Accounts.start(intent));
    }

    /** The settings of IPCVideoView's direct connection (camera address, video and control port) name this camera. */
    static void directSettingsFor(IpCamera camera) {
        app.sh.iuiot.model.AppSettings.ipcHost = "127.0.0.1";
        app.sh.iuiot.model.AppSettings.ipcDataPort = camera.videoPort();
        app.sh.iuiot.model.AppSettings.ipcControlPort = camera.controlPort();
    }

    static void tap(AbsListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static final java.util.List<android.app.Activity> screens = new java.util.concurrent.CopyOnWriteArrayList<android.app.Activity>();

    /**
     * Call after AppRun.startStandIns(): points the app at the camera relay stand-in, and keeps track of the
     * screens the test opens, so that reset() can close them.
     */
    static void start() throws java.io.IOException {
        standin.CameraRelay relay = standin.CameraRelay.start();
        app.sh.iuiot.model.AppSettings.relayHost = "127.0.0.1";
        app.sh.iuiot.model.AppSettings.relayPort = relay.port();
        screens.clear();
        ((android.app.Application) RuntimeEnvironment.getApplication()).registerActivityLifecycleCallbacks(
                new android.app.Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(android.app.Activity activity, android.os.Bundle state) {
                        screens.add(activity);
                    }

                    @Override
                    public void onActivityStarted(android.app.Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(android.app.Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(android.app.Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(android.app.Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(android.app.Activity activity, android.os.Bundle state) {
                    }

                    @Override
                    public void onActivityDestroyed(android.app.Activity activity) {
                        screens.remove(activity);
                    }
                });
    }

    /**
     * Ends the test as the user leaving the app would: the screens it opened close (their timers and camera
     * connections go with them) and the camera connection the app keeps between screens is let go.
     */
    static void reset() {
        for (android.app.Activity screen : screens) {
            screen.finish();
        }
        AppRun.idle(200);
        try {
            Field field = DeviceConnection2.class.getDeclaredField("instance");
            field.setAccessible(true);
            DeviceConnection2 connection = (DeviceConnection2) field.get(null);
            if (connection != null) {
                connection.release();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        IpCamera.stopAll();
        GlobalDefine.viewWidth = GlobalDefine.defaultWidth;
        GlobalDefine.viewHeight = GlobalDefine.defaultHeight;
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
