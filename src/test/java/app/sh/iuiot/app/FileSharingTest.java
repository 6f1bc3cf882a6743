/*
 * Exercises FileSharingActivity3 against the FtpStorage control centre storage: listing the three
 * tabs, uploading from phone memory and downloading to the SD card, ending with no connections
 * open, the CC long-press menu, and a storage that refuses the app's login. Each test writes its
 * files first and then calls FileSharingRun.open, which waits until the CC tab has loaded and the
 * storage has gone quiet. Tab lists are indexed 0 for phone memory, 1 for SD card and 2 for CC
 * storage. FTP work runs on the app's own threads, so outcomes are polled on the storage's files
 * with FileSharingRun.waitFor. The private helpers menu and rename drive the context menu and the
 * rename dialog without real long presses or typing.
 */
package app.sh.iuiot.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.ContextMenu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;
import standin.FtpStorage;

/** Browsing the phone's and the control centre's storage, transfers and remote file work. */
@RunWith(RobolectricTestRunner.class)
public class FileSharingTest {

    /**
     * Phone memory root, the first entry FileSharingRun.start returns.
     */
    File phone;
    /**
     * SD card root, the second entry; downloads land beneath it.
     */
    File sd;
    /**
     * The CC storage, read and written directly to prepare and check remote files.
     */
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

    /** The three tabs list the phone memory, the SD card and the CC storage; a CC folder opens and closes. */
    @Test
    public void browseTheThreeStorages() throws Exception {
        FileSharingRun.write(phone, "notes.txt", "phone notes");
        FileSharingRun.write(sd, "song.mp3", "la la la");
        FileSharingRun.write(cc.home(), "hello.txt", "hi there");
        // A folder with one file tests the ordering of entries and opening a folder.
        FileSharingRun.write(new File(cc.home(), "photos"), "cat.png", "PNG");

        FileSharingActivity3 files = FileSharingRun.open();
        assertEquals(Arrays.asList("notes.txt"), FileSharingRun.names(FileSharingRun.list(files, 0)));
        files.findViewById(R.id.txt_external).performClick();
        assertEquals(Arrays.asList("song.mp3"), FileSharingRun.names(FileSharingRun.list(files, 1)));
        files.findViewById(R.id.txt_ftp).performClick();
        ListView ccList = FileSharingRun.list(files, 2);
        // The folder is listed before the file.
        assertEquals(Arrays.asList("photos", "hello.txt"), FileSharingRun.names(ccList));

        FileSharingRun.tap(ccList, "photos");
        TextView path = (TextView) files.findViewById(R.id.file_src);
        // Both the new listing and the path label must update before the check passes.
        assertTrue(FileSharingRun.waitFor(() -> FileSharingRun.names(ccList).equals(Arrays.asList("cat.png"))
                && "/photos".equals(path.getText().toString()), 10000));
        // The back button acts on touch, so it is pressed with touch events rather than clicked.
        FileSharingRun.press(files.findViewById(R.id.btn_prev));
        assertTrue(FileSharingRun.waitFor(() -> FileSharingRun.names(ccList).contains("hello.txt")
                && "/".equals(path.getText().toString()), 10000));
    }

    /** A file and a folder go up from the phone memory, a file and a folder come down to the SD card. */
    @Test
    public void uploadAndDownloadFilesAndFolders() throws Exception {
        FileSharingRun.write(phone, "notes.txt", "phone notes");
        FileSharingRun.write(new File(phone, "docs"), "plan.txt", "the plan");
        FileSharingRun.write(cc.home(), "hello.txt", "hi there");
        FileSharingRun.write(new File(cc.home(), "photos"), "cat.png", "PNG");

        FileSharingActivity3 files = FileSharingRun.open();
        ListView phoneList = FileSharingRun.list(files, 0);
        FileSharingRun.tick(phoneList, "notes.txt");
        FileSharingRun.tick(phoneList, "docs");
        // The counter shows how many entries are ticked.
        assertEquals("(2)", ((TextView) files.findViewById(R.id.transfer_nums)).getText().toString());
        files.findViewById(R.id.ic_transfer).performClick();
        FileSharingManager manager = (FileSharingManager) AppRun.start(AppRun.nextStarted());
        // The manager reports 1 for this upload; the download later reports 3.
        assertEquals(1, manager.getType());
        // Lengths are checked as well as existence, because a file appears before its bytes are
        // all written; 11 and 8 are the byte counts of "phone notes" and "the plan".
        assertTrue(FileSharingRun.waitFor(() -> cc.file("docs/plan.txt").exists() && cc.file("notes.txt").exists()
                && cc.file("notes.txt").length() == 11 && cc.file("docs/plan.txt").length() == 8, 20000));
        assertEquals("phone notes", FileSharingRun.read(cc.file("notes.txt")));
        assertEquals("the plan", FileSharingRun.read(cc.file("docs/plan.txt")));

        files.findViewById(R.id.txt_ftp).performClick();
        ListView ccList = FileSharingRun.list(files, 2);
        FileSharingRun.tick(ccList, "hello.txt");
        FileSharingRun.tick(ccList, "photos");
        files.findViewById(R.id.ic_transfer).performClick();
        manager = (FileSharingManager) AppRun.start(AppRun.nextStarted());
        assertEquals(3, manager.getType());
        // Downloaded items are saved under zhj/FTP on the SD card, keeping folder structure.
        File saved = new File(sd, "zhj/FTP");
        // 8 and 3 are the byte lengths of "hi there" and "PNG".
        assertTrue(FileSharingRun.waitFor(() -> new File(saved, "hello.txt").length() == 8
                && new File(saved, "photos/cat.png").length() == 3, 20000));
        assertEquals("hi there", FileSharingRun.read(new File(saved, "hello.txt")));
        assertEquals("PNG", FileSharingRun.read(new File(saved, "photos/cat.png")));
    }

    /** Once a folder has gone up, the app holds no session open at the storage. */
    @Test
    public void aFolderUploadLeavesNoSessionOpen() throws Exception {
        FileSharingRun.write(new File(phone, "docs"), "plan.txt", "the plan");

        FileSharingActivity3 files = FileSharingRun.open();
        FileSharingRun.tick(FileSharingRun.list(files, 0), "docs");
        files.findViewById(R.id.ic_transfer).performClick();
        // The transfer screen's intent is taken but not launched; only the upload itself is
        // awaited.
        AppRun.nextStarted();
        assertTrue(FileSharingRun.waitFor(() -> cc.file("docs/plan.txt").length() == 8, 20000));
        // Polls for up to 10 seconds, so a session that lingers beyond that fails the test.
        assertTrue("the sessions are closed", FileSharingRun.waitFor(() -> cc.openConnections() == 0, 10000));
    }

    /**
     * Rename, folder size and delete from a CC file's long-press menu; renaming onto a name that exists
     * fails and keeps both files.
     */
    @Test
    public void renameSizeAndDeleteRemoteFiles() throws Exception {
        FileSharingRun.write(cc.home(), "hello.txt", "hi there");
        FileSharingRun.write(cc.home(), "taken.txt", "already here");
        FileSharingRun.write(new File(cc.home(), "photos"), "cat.png", "PNG-BYTES");
        // The photos folder holds 9 bytes in cat.png and 3 in old/dog.png, so its size of 12B
        // includes the nested folder.
        FileSharingRun.write(new File(cc.home(), "photos/old"), "dog.png", "DOG");

        FileSharingActivity3 files = FileSharingRun.open();
        files.findViewById(R.id.txt_ftp).performClick();
        FtpFragment ftp = (FtpFragment) files.fragments.get(2);
        ListView ccList = FileSharingRun.list(files, 2);

        // Menu entries are matched by their shown titles.
        menu(ftp, ccList, "hello.txt", "重命名");
        rename("greeting.txt");
        assertTrue(FileSharingRun.waitFor(() -> FileSharingRun.names(ccList).contains("greeting.txt"), 10000));
        assertEquals("hi there", FileSharingRun.read(cc.file("greeting.txt")));
        assertFalse(cc.file("hello.txt").exists());

        menu(ftp, ccList, "greeting.txt", "重命名");
        // Renaming onto an existing name must fail without overwriting either file, as the
        // following checks show.
        rename("taken.txt");
        assertTrue(FileSharingRun.waitFor(() -> "修改名称失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("hi there", FileSharingRun.read(cc.file("greeting.txt")));
        assertEquals("already here", FileSharingRun.read(cc.file("taken.txt")));

        menu(ftp, ccList, "photos", "属性");
        TextView size = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.size);
        assertTrue(FileSharingRun.waitFor(() -> "12B".equals(size.getText().toString()), 10000));
        // Closes the size dialog before the next menu opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        menu(ftp, ccList, "photos", "删除");
        // Confirms the delete dialog; the whole folder, including its subfolder, is removed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(FileSharingRun.waitFor(() -> !FileSharingRun.names(ccList).contains("photos"), 10000));
        assertFalse(cc.file("photos").exists());
    }

    /** A storage that refuses the app's login: the CC tab says so, and nothing can be uploaded. */
    @Test
    public void aStorageThatRefusesTheLogin() throws Exception {
        cc.stop();
        // The replacement storage is started for a different user, so the app's login is refused;
        // FileSharingRun.storage is updated too so stop() shuts the new one down.
        FileSharingRun.storage = cc = FtpStorage.start("someone-else");
        FileSharingRun.write(phone, "notes.txt", "phone notes");

        FileSharingActivity3 files = FileSharingRun.open();
        files.findViewById(R.id.txt_ftp).performClick();
        FtpFragment ftp = (FtpFragment) files.fragments.get(2);
        // open already waited for the CC tab to finish loading, so the failure message is in
        // place.
        assertEquals("连接中控内存失败，请稍候再试", ftp.statusText.getText().toString());

        // Returns to the phone memory tab to select a file for upload.
        files.findViewById(R.id.txt_internal).performClick();
        FileSharingRun.tick(FileSharingRun.list(files, 0), "notes.txt");
        files.findViewById(R.id.ic_transfer).performClick();
        assertEquals("尚未成功连接中控内存，请稍候再试", ShadowToast.getTextOfLatestToast());
        // The CC storage home stays empty, proving nothing was uploaded.
        assertEquals(0, cc.home().list().length);
    }

    /** Long-presses the named row and picks the entry of its menu. */
    private static void menu(FtpFragment ftp, ListView list, String name, String entry) {
        // Calls the long-click listener directly with the row and its position, then has the
        // fragment build its context menu into a RoboMenu through a Proxy that forwards every
        // ContextMenu call, so the added items can be read back and one selected by title.
        int position = FileSharingRun.position(list, name);
        View row = FileSharingRun.row(list, name);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        RoboMenu menu = new RoboMenu();
        ftp.onCreateContextMenu((ContextMenu) Proxy.newProxyInstance(ContextMenu.class.getClassLoader(),
                new Class<?>[] { ContextMenu.class }, (proxy, method, args) -> method.invoke(menu, args)), list, null);
        for (int i = 0; i < menu.size(); i++) {
            if (entry.equals(menu.getItem(i).getTitle().toString())) {
                ftp.onContextItemSelected(menu.getItem(i));
                return;
            }
        }
        // No entry with that title was added, so the test fails here.
        throw new AssertionError("no menu entry " + entry);
    }

    /** Types the new name in the rename dialog and confirms. */
    private static void rename(String name) {
        // Uses the most recent alert dialog, which is the rename dialog opened by menu, sets its
        // input and confirms.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.dialog_input)).setText(name);
        dialog.findViewById(R.id.sure).performClick();
    }
}
