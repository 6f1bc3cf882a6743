/*
 * Checks the file sharing settings' Wi-Fi only switch and cache clearing, together with the
 * picture preview, on screens opened from FileSharingActivity3. Before each test
 * FileSharingRun.start prepares the phone storages, the network and the control centre storage,
 * and stop tears them down afterwards. The Wi-Fi only test reads the stored flag from the app's
 * database and toggles the active network to show a transfer first blocked, then carried out. The
 * preview test puts a real PNG in the CC storage, opens it, and then clears the cache from the
 * settings screen.
 */
package app.sh.iuiot.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import standin.FtpStorage;

/** The file sharing settings (transfer over Wi-Fi only, clear cache) and the image preview. */
@RunWith(RobolectricTestRunner.class)
public class FileSharingSettingTest {

    /**
     * Phone memory folder, the first entry of the pair FileSharingRun.start returns.
     */
    File phone;
    /**
     * The CC storage FileSharingRun.start began, kept so tests can read the files the app uploads.
     */
    FtpStorage cc;

    @Before
    public void setUp() throws Exception {
        File[] storages = FileSharingRun.start();
        phone = storages[0];
        cc = FileSharingRun.storage;
    }

    @After
    public void tearDown() {
        FileSharingRun.stop();
    }

    /** With "Wi-Fi only" set, nothing is transferred over mobile data; back on Wi-Fi the file goes up. */
    @Test
    public void transferOverWifiOnly() throws Exception {
        FileSharingRun.write(phone, "notes.txt", "phone notes");
        FileSharingActivity3 files = FileSharingRun.open();
        files.findViewById(R.id.operation_btn).performClick();
        // The tap only records an intent; AppRun.start launches the activity it names.
        FileSharingSetting setting = (FileSharingSetting) AppRun.start(AppRun.nextStarted());
        setting.findViewById(R.id.wifi_checkbox).performClick();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // The tick is stored as 1 in the is_wifi column for the logged-in user.
        assertEquals(1, wifiOnlySetting());

        // Mobile data becomes the active network, with Wi-Fi disconnected.
        FileSharingRun.network(false);
        FileSharingRun.tick(FileSharingRun.list(files, 0), "notes.txt");
        files.findViewById(R.id.ic_transfer).performClick();
        assertEquals("不能上传和下载文件，因为你设置了只有wifi上传和下载文件", ShadowToast.getTextOfLatestToast());
        // No transfer screen was started, so the block happened before any upload.
        assertEquals(null, AppRun.nextStarted());

        FileSharingRun.network(true);
        // The earlier tick is still in place, so tapping transfer again uploads notes.txt.
        files.findViewById(R.id.ic_transfer).performClick();
        // 11 is the UTF-8 byte length of "phone notes", so the whole file has arrived.
        assertTrue(FileSharingRun.waitFor(() -> cc.file("notes.txt").length() == 11, 20000));
    }

    /** A CC picture opens in the preview (fetched into the cache); clearing the cache empties it. */
    @Test
    public void previewAPictureThenClearTheCache() throws Exception {
        File folder = cc.file("photos");
        folder.mkdirs();
        // A real 30 by 20 picture is written so the preview can decode it; its width of 30 is
        // checked later.
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "cat.png"));
        FileSharingRun.write(folder, "readme.txt", "not a picture");

        FileSharingActivity3 files = FileSharingRun.open();
        files.findViewById(R.id.txt_ftp).performClick();
        android.widget.ListView ccList = FileSharingRun.list(files, 2);
        FileSharingRun.tap(ccList, "photos");
        // Opening a folder lists its contents asynchronously.
        assertTrue(FileSharingRun.waitFor(() -> FileSharingRun.names(ccList).contains("cat.png"), 10000));
        FileSharingRun.tap(ccList, "cat.png");
        ImageViewActivity preview = (ImageViewActivity) AppRun.start(AppRun.nextStarted());
        TextView position = (TextView) preview.findViewById(R.id.txt_pos);
        // "1/1" despite readme.txt also being in the folder, so the preview counts only the
        // picture.
        assertTrue(FileSharingRun.waitFor(() -> "1/1".equals(position.getText().toString()), 10000));
        assertEquals("cat.png", ((TextView) preview.findViewById(R.id.name)).getText().toString());
        ViewPager pager = (ViewPager) preview.findViewById(R.id.viewPager);
        assertTrue("the picture shows", FileSharingRun.waitFor(() -> width(pager) == 30, 10000));
        // Pictures fetched for preview are kept under this cache folder, mirroring their remote
        // path.
        File cache = new File(preview.getCacheDir(), "zhj/ftpCache");
        assertTrue(new File(cache, "photos/cat.png").isFile());

        files.findViewById(R.id.operation_btn).performClick();
        FileSharingSetting setting = (FileSharingSetting) AppRun.start(AppRun.nextStarted());
        setting.findViewById(R.id.layout_clear_cache).performClick();
        // Confirms the clear-cache dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(FileSharingRun.waitFor(() -> "缓存清除完成".equals(setting.currClear.getText().toString()), 20000));
        assertFalse(cache.exists());
    }

    /** The width of the bitmap the pager's picture shows, or -1. */
    private static int width(ViewPager pager) {
        // Returns -1 when the pager has no page yet, the image holds no bitmap drawable, or the
        // bitmap is null; otherwise the width of the first page's picture.
        if (pager.getChildCount() == 0) {
            return -1;
        }
        Drawable shown = ((ImageView) pager.getChildAt(0).findViewById(R.id.img)).getDrawable();
        if (!(shown instanceof BitmapDrawable)) {
            return -1;
        }
        Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
        return bitmap == null ? -1 : bitmap.getWidth();
    }

    private static int wifiOnlySetting() {
        // Reads the flag for the current UserInfo.userId; returns -1 when no row exists.
        Cursor cursor = ZZGXApplication.getDatabase().rawQuery("SELECT is_wifi FROM tb_ftp_setting WHERE user_id=?",
                new String[] { String.valueOf(UserInfo.userId) });
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            // Closing in finally releases the cursor even if reading the column throws.
            cursor.close();
        }
    }
}
