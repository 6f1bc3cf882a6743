package app.sh.iuiot.app.playback;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.io.File;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.MainSupport;
import app.sh.iuiot.R;
import app.sh.iuiot.app.HcScreens;
import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.utils.StorageCardUtil;
import standin.AccountPaths;
import standin.OutdoorCameraPaths;

/** Test support for the outdoor cameras: the family's cameras, the phone's SD card, opening the screens. */
final class HcRun {

    static final String USER = "admin";
    static final String PASSWORD = "cam12345";

    static AccountPaths.User user;

    private HcRun() {
    }

    /** Before a test: the stand-ins, a signed-up user (not logged in yet) and the phone's SD card mounted. */
    static void start() throws Exception {
        AppRun.startStandIns();
        user = Accounts.signedUpUser();
        mountSdCard();
    }

    static void stop() {
        HcScreens.stop();
        AppRun.stopStandIns();
    }

    static OutdoorCameraPaths cameras() {
        return AppRun.server.part(OutdoorCameraPaths.class);
    }

    /** A camera on the network at 127.0.0.1:port, saved for the user's family. */
    static OutdoorCameraPaths.Camera addCamera(String name, int port, int channels) {
        return cameras().addCamera(user.familyId, name, port, USER, PASSWORD, channels);
    }

    /** Logs the user in, taps the outdoor camera tile and waits until the live view has logged in to a camera. */
    static HCMainActivity openLiveView() throws Exception {
        HCMainActivity live = openTile();
        waitForLogin(live);
        return live;
    }

    /** Logs the user in and taps the outdoor camera tile of the main screen. */
    static HCMainActivity openTile() throws Exception {
        ZZGX2 main = Accounts.logIn(user);
        MainSupport.tapTile(main, HCMainActivity.class.getName());
        return follow(HCMainActivity.class);
    }

    static void waitForLogin(HCMainActivity live) {
        Accounts.waitFor(() -> live.device != null && live.device.getSelectedChannelIndex() >= 0
                && live.getCurrentLayout() != null, 20000, "the live view logs in to the camera");
    }

    /** See HcScreens.follow. */
    static <T extends Activity> T follow(Class<T> until) throws Exception {
        return HcScreens.follow(until);
    }

    /** Whether a window shows the picture of that channel (the stand-in camera paints channel n in red 40 * n). */
    static boolean showsChannel(HCRelativeLayout2 window, int channel) {
        return window.isShown() && showsPicture(window.getSurfaceView(), channel);
    }

    static boolean showsPicture(android.view.SurfaceView screen, int channel) {
        return ShownSurfaces.picturesShown(screen) > 0
                && ((ShownSurfaces.pictureOf(screen) >> 16) & 0xff) == (channel * 40 & 0xff);
    }

    static HCListActivity openList(HCMainActivity live) throws Exception {
        Accounts.click(live, R.id.operation_btn);
        HCListActivity list = follow(HCListActivity.class);
        Accounts.waitFor(() -> list.listView.getAdapter() != null, 20000, "the camera list");
        return list;
    }

    /** The live view's playback tab, playing the day's recordings of channel 1. */
    static HCPlayBack openPlayback() throws Exception {
        HCMainActivity live = HcRun.openLiveView();
        Accounts.click(live, R.id.btn_playback);
        return follow(HCPlayBack.class);
    }

    static boolean playing(HCPlayBack playback, int channel, long from, long to) {
        HCRelativeLayoutPlayBack player = playback.getCurrentPlayer();
        return player != null && player.getPlayTime() >= from && player.getPlayTime() <= to
                && showsPicture(player.getPlaybackSurface(), channel);
    }

    /** The SD card (external storage) mounted with room to spare, as the gallery and recordings need. */
    static void mountSdCard() {
        File sd = Environment.getExternalStorageDirectory();
        sd.mkdirs();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StorageManager storage = (StorageManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storage).resetStorageVolumeList();
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("sdcard", sd, "SD card", UserHandle.SYSTEM,
                Environment.MEDIA_MOUNTED).build());
        for (File root : new File[] { sd, Environment.getDataDirectory() }) {
            ShadowStatFs.registerStats(root, 1 << 20, 1 << 19, 1 << 19);
        }
        // the app keeps the storage list as long as the process: a new phone starts without it
        StorageCardUtil.storageCache.clear();
    }

    /** The folder the app keeps the user's snapshots and recordings in (on the SD card). */
    static File captureFolder() {
        return new File(Environment.getExternalStorageDirectory(), "zhj/CaptureFile/" + user.name);
    }

    static File[] captured(String extension) {
        File[] files = captureFolder().listFiles((dir, name) -> name.endsWith(extension));
        return files == null ? new File[0] : files;
    }

    /** Taps a row of a pull-to-refresh list as a person does (the library's list has a header row first). */
    static void tapRow(ListView list, int index) {
        list.performItemClick(list.getAdapter().getView(index + 1, null, list), index + 1, index + 1);
        AppRun.idle(300);
    }

    static void longPressRow(ListView list, int index) {
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(index + 1, null, list),
                index + 1, index + 1);
        AppRun.idle(300);
    }

    /** Taps the entry with that text in an operation menu (a popup holding a list). */
    static void pick(app.sh.iuiot.custom.smarthome.OperationPopup popup, String entry) {
        ListView menu = (ListView) popup.contentView.findViewById(R.id.listview);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (entry.equals(String.valueOf(menu.getAdapter().getItem(i)))) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
                AppRun.idle(300);
                return;
            }
        }
        throw new AssertionError("no entry " + entry + " in the menu");
    }

    /** The time the timeline shows (the text drawn over its middle line). */
    static long timeOnBar(FileTimeBar bar) throws Exception {
        final String[] shown = { null };
        bar.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1,
                android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                if (text.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")) {
                    shown[0] = text;
                }
            }
        });
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(shown[0]).getTime();
    }

    /**
     * Drags the timeline with a finger until it shows about that time (it spans five hours across the screen's
     * width; dragging to the left moves on in time).
     */
    static void dragBarTo(FileTimeBar bar, long time) throws Exception {
        float perPixel = 5 * 3600000f / bar.getResources().getDisplayMetrics().widthPixels;
        float dx = (timeOnBar(bar) - time) / perPixel;
        // the bar takes the moves for a drag from the one that goes past 15 pixels on
        float x = 160;
        long t = android.os.SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + Math.signum(dx) * 20, 20, 0));
        for (int step = 1; step <= 10; step++) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 + step * 50, MotionEvent.ACTION_MOVE,
                    x + dx * step / 10, 20, 0));
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x + dx, 20, 0));
        AppRun.idle(100);
    }

    /** Turns a wheel picker with a finger, a little at a time, until it shows that item. */
    static void spinTo(com.fenbetec.WheelView wheel, String item) {
        boolean earlier = item.compareTo(wheel.h()) < 0;
        long t = android.os.SystemClock.uptimeMillis();
        float y = 100;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int step = 1; !item.equals(wheel.h()); step++) {
            if (step > 5000) {
                throw new AssertionError("the wheel never showed " + item + " (shows " + wheel.h() + ")");
            }
            // down turns to earlier items, slowly, so it doesn't fling on
            y += earlier ? 4 : -4;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 100, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000000, MotionEvent.ACTION_UP, 10, y, 0));
        AppRun.idle(500);
    }

    /** A finger goes down on the view (the buttons of the live view act on touch, not on click). */
    static void touchDown(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    static void touchUp(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        AppRun.idle(100);
    }

    /** A tap: down and up. */
    static void tap(View view) {
        touchDown(view);
        touchUp(view);
    }
}
