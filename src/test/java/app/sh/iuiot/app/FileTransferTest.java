package app.sh.iuiot.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;
import app.sh.iuiot.control.ZZGXApplication;
import standin.FtpStorage;

/** The transfer manager's queue (pause all, delete, start all) and the finished-transfer history. */
@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {

    /**
     * Phone storage root: the first entry of the array FileSharingRun.start returns, and the
     * source of uploads.
     */
    File phone;
    /**
     * SD-card root; downloads are expected under its zhj/FTP folder.
     */
    File sd;
    FtpStorage cc;

    @Before
    public void setUp() throws Exception {
        File[] storages = FileSharingRun.start();
        phone = storages[0];
        sd = storages[1];
        cc = FileSharingRun.storage;
    }

    @After
    public void tearDown() {
        FileSharingRun.stop();
    }

    /**
     * Two slow downloads queue in the manager; "pause all" stops them, the waiting one is deleted from the
     * queue, "start all" brings the other one down whole.
     */
    @Test
    public void pauseDeleteAndStartDownloads() throws Exception {
        byte[] first = bytes(1, 160000);
        byte[] second = bytes(2, 160000);
        Files.write(cc.file("first.bin").toPath(), first);
        Files.write(cc.file("second.bin").toPath(), second);
        // Throttles the server so that both 160000-byte downloads are still running when pause all
        // is picked.
        cc.limitRate(40000);
        File saved = new File(sd, "zhj/FTP");

        FileSharingActivity3 files = FileSharingRun.open();
        files.findViewById(R.id.txt_ftp).performClick();
        // List index 2 is the storage's file list, which shows once txt_ftp is tapped.
        ListView ccList = FileSharingRun.list(files, 2);
        FileSharingRun.tick(ccList, "first.bin");
        FileSharingRun.tick(ccList, "second.bin");
        files.findViewById(R.id.ic_transfer).performClick();
        // The transfer icon only records the manager's start; AppRun.start launches it from that
        // intent.
        FileSharingManager manager = (FileSharingManager) AppRun.start(AppRun.nextStarted());
        // Page 1 of the manager holds the download queue, keyed by remote path.
        ListView queue = (ListView) ((DownloadFragment) manager.fragments.get(1)).getView().findViewById(R.id.listView);
        // Waits until both tasks are queued and one of them has begun writing. Which one runs
        // first is not fixed, so the next two lines derive it.
        assertTrue(FileSharingRun.waitFor(() -> FileSharingRun.names(queue).size() == 2
                && (new File(saved, "first.bin").length() > 0 || new File(saved, "second.bin").length() > 0), 20000));
        // The file that already has bytes is the running one. If only second.bin has grown,
        // running is second.bin and waiting is first.bin.
        String running = new File(saved, "first.bin").length() > 0 ? "first.bin" : "second.bin";
        String waiting = running.equals("first.bin") ? "second.bin" : "first.bin";

        menu(manager, 1); // pause all
        File runningFile = new File(saved, running);
        // stableFor needs the length unchanged for 1000 ms of real time, so a download still
        // trickling in keeps this false.
        assertTrue("the download stops", FileSharingRun.waitFor(() -> stableFor(runningFile, 1000), 20000));
        // The pause came before the file was complete.
        assertTrue(runningFile.length() < 160000);
        // After the pause, the running task's record has action 1.
        assertEquals(1, action("/" + running));

        menu(manager, 2); // edit
        // Download rows are keyed with a leading "/", the remote path.
        FileSharingRun.row(queue, "/" + waiting).findViewById(R.id.checkbox).performClick();
        manager.findViewById(R.id.delete_txt).performClick();
        // Confirms the delete dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(FileSharingRun.waitFor(() -> FileSharingRun.names(queue).equals(Arrays.asList("/" + running)), 10000));
        // action() returns -100 when no row matches, so this proves the record was removed, not
        // just changed.
        assertEquals("the deleted task's record is gone", -100, action("/" + waiting));
        manager.findViewById(R.id.operation_btn).performClick(); // leave edit mode

        menu(manager, 0); // start all
        // Start all resumes the paused task until the file is whole and its record reaches action
        // 2.
        assertTrue(FileSharingRun.waitFor(() -> runningFile.length() == 160000 && action("/" + running) == 2, 30000));
        // A byte-for-byte match shows that resuming appended the rest correctly.
        assertArrayEquals(running.equals("first.bin") ? first : second, Files.readAllBytes(runningFile.toPath()));
        // The deleted task is not started again.
        assertFalse(new File(saved, waiting).length() == 160000);
    }

    /**
     * An upload and a download picked while the manager shows its queues join them; the records are reloaded
     * on the app's own threads, and the list each queue's adapter shows changes on the main thread alone, each
     * change told to its ListView (else its next layout fails).
     */
    @Test
    public void theQueuesChangeOnTheMainThreadAlone() throws Exception {
        // Two local and two remote 1000-byte files, with seeds 1 and 2.
        for (int i = 1; i <= 2; i++) {
            Files.write(new File(phone, "up" + i + ".bin").toPath(), bytes(i, 1000));
            Files.write(cc.file("down" + i + ".bin").toPath(), bytes(i, 1000));
        }
        FileSharingActivity3 files = FileSharingRun.open();
        cc.stop(); // the storage is gone: the transfers fail and stay queued
        // List index 0 is the phone's file list.
        FileSharingRun.tick(FileSharingRun.list(files, 0), "up1.bin");
        files.findViewById(R.id.ic_transfer).performClick();
        // The manager is launched after the first pick, so every later pick reaches queues that
        // are already on screen.
        FileSharingManager manager = (FileSharingManager) AppRun.start(AppRun.nextStarted());
        files.findViewById(R.id.txt_ftp).performClick();
        FileSharingRun.tick(FileSharingRun.list(files, 2), "down1.bin");
        files.findViewById(R.id.ic_transfer).performClick();
        // Page 0 holds uploads and page 1 holds downloads.
        ListView[] queues = { queue(manager, 0), queue(manager, 1) };
        // Upload rows are keyed by absolute local path, unlike the "/"-prefixed download keys.
        String up1 = new File(phone, "up1.bin").getAbsolutePath(), up2 = new File(phone, "up2.bin").getAbsolutePath();
        assertTrue(FileSharingRun.waitFor(() -> FileSharingRun.names(queues[0]).equals(Arrays.asList(up1))
                && FileSharingRun.names(queues[1]).equals(Arrays.asList("/down1.bin")), 20000));

        FileSharingRun.tick(FileSharingRun.list(files, 2), "down2.bin");
        files.findViewById(R.id.ic_transfer).performClick();
        files.findViewById(R.id.txt_internal).performClick();
        FileSharingRun.tick(FileSharingRun.list(files, 0), "up2.bin");
        files.findViewById(R.id.ic_transfer).performClick();
        // the main looper runs task by task; a reload started meanwhile ends before the queues are looked at
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Drives the main looper by hand for up to 20 s of real time, until both second picks show
        // in their queues.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                && !(FileSharingRun.names(queues[0]).contains(up2) && FileSharingRun.names(queues[1]).size() == 2); ) {
            // When nothing is due, real time and the shadow clock both move 10 ms, so delayed
            // posts become runnable and reload threads can progress.
            if (main.isIdle()) {
                Thread.sleep(10);
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            } else {
                // Runs a single task, so the check below sees the state after each main-thread
                // step.
                main.runOneTask();
            }
            // Waits (at most 10 s each) for reload threads of these two classes, so their work has
            // landed before the counts are compared.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread instanceof UploadRecordLoader || thread instanceof StorageCheckThread) {
                    thread.join(10000);
                }
            }
            for (ListView queue : queues) {
                // ListView.getCount keeps the count from its last change notice, so a mismatch
                // with the adapter means a change went unannounced.
                assertEquals("the queue's list is told of each change", queue.getAdapter().getCount(), queue.getCount());
            }
        }
        // The queues keep the order in which the items were picked.
        assertEquals(Arrays.asList(up1, up2), FileSharingRun.names(queues[0]));
        assertEquals(Arrays.asList("/down1.bin", "/down2.bin"), FileSharingRun.names(queues[1]));
    }

    /**
     * Returns a manager page's list: page 0 for uploads, page 1 for downloads.
     */
    private static ListView queue(FileSharingManager manager, int page) {
        return (ListView) manager.fragments.get(page).getView().findViewById(R.id.listView);
    }

    /** Finished uploads and downloads are listed in their histories; a record is deleted. */
    @Test
    public void theFinishedTransfersHistory() throws Exception {
        // "phone notes" is 11 bytes, the length the upload check waits for.
        FileSharingRun.write(phone, "notes.txt", "phone notes");
        // "hi there" is 8 bytes, the length the download check waits for.
        FileSharingRun.write(cc.home(), "hello.txt", "hi there");

        FileSharingActivity3 files = FileSharingRun.open();
        FileSharingRun.tick(FileSharingRun.list(files, 0), "notes.txt");
        files.findViewById(R.id.ic_transfer).performClick();
        // Drops the manager start recorded for the upload pick, so the next nextStarted call
        // returns the one from the download pick.
        AppRun.nextStarted();
        assertTrue(FileSharingRun.waitFor(() -> cc.file("notes.txt").length() == 11, 20000));
        files.findViewById(R.id.txt_ftp).performClick();
        FileSharingRun.tick(FileSharingRun.list(files, 2), "hello.txt");
        files.findViewById(R.id.ic_transfer).performClick();
        FileSharingManager manager = (FileSharingManager) AppRun.start(AppRun.nextStarted());
        assertTrue(FileSharingRun.waitFor(() -> new File(sd, "zhj/FTP/hello.txt").length() == 8, 20000));

        manager.findViewById(R.id.txt_manager).performClick(); // the download page's history
        // The history screen starts as its own activity, recorded like the manager.
        FileSharingRecord downloads = (FileSharingRecord) AppRun.start(AppRun.nextStarted());
        assertTrue(FileSharingRun.waitFor(() -> FileSharingRun.names(downloads.listView).equals(Arrays.asList("/hello.txt")), 10000));

        // Switches the manager to its upload page, so the history button opens the upload history.
        manager.findViewById(R.id.txt_upload).performClick();
        manager.findViewById(R.id.txt_manager).performClick();
        FileSharingRecord uploads = (FileSharingRecord) AppRun.start(AppRun.nextStarted());
        String uploaded = new File(phone, "notes.txt").getAbsolutePath();
        assertTrue(FileSharingRun.waitFor(() -> FileSharingRun.names(uploads.listView).equals(Arrays.asList(uploaded)), 10000));

        uploads.findViewById(R.id.operation_btn).performClick(); // delete mode
        // Selects every upload record before deleting.
        uploads.findViewById(R.id.all_txt).performClick();
        uploads.findViewById(R.id.delete_txt).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the status text that the upload history shows once it has no records.
        assertTrue(FileSharingRun.waitFor(() -> "没有已上传完成的记录".equals(uploads.statusText.getText().toString()), 10000));
        assertEquals(0, count("SELECT COUNT(*) FROM tb_upload_record"));
        // Only the upload history was cleared; the finished download record, with action 2,
        // remains.
        assertEquals(1, count("SELECT COUNT(*) FROM tb_download_record WHERE action=2"));
    }

    /** Opens the manager's menu and picks its row (0 start all, 1 pause all, 2 edit). */
    private static void menu(FileSharingManager manager, int row) {
        // Opens the popup whose list holds the menu rows.
        manager.findViewById(R.id.operation_btn).performClick();
        ListView menu = (ListView) manager.popupWindow.getContentView().findViewById(R.id.listView);
        // Clicks the row with a freshly built view, using the row number as both position and id.
        menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
    }

    /**
     * A fixed seed gives the same bytes every run, so the downloaded copy can be compared;
     * distinct seeds make the files differ.
     */
    private static byte[] bytes(long seed, int length) {
        byte[] bytes = new byte[length];
        new Random(seed).nextBytes(bytes);
        return bytes;
    }

    /**
     * Length seen on the last stableFor call. It starts at -1, so the first call always records
     * the current length.
     */
    private static long lastLength = -1;
    /**
     * Real time at which lastLength was first seen.
     */
    private static long sameSince;

    /** Whether the file's length has not changed for the given real time. */
    private static boolean stableFor(File file, long millis) {
        // For example, a length of 5000 seen at t=0 and again at t=1000 gives 1000 >= 1000, which
        // is true; any change resets the start time.
        long now = System.currentTimeMillis();
        if (file.length() != lastLength) {
            lastLength = file.length();
            sameSince = now;
        }
        return now - sameSince >= millis;
    }

    /**
     * Reads the action column of the download record for a remote key, or -100 when there is no
     * such record.
     */
    private static int action(String key) {
        Cursor cursor = ZZGXApplication.getDatabase().rawQuery("SELECT action FROM tb_download_record WHERE key=?",
                new String[] { key });
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : -100;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns the first column of the first row, so it suits a single-row aggregate such as
     * COUNT(*).
     */
    private static int count(String sql) {
        Cursor cursor = ZZGXApplication.getDatabase().rawQuery(sql, null);
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }
}
