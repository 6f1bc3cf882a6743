/*
 * Covers the gallery of the user's snapshots and recordings. Each test first runs
 * snapshotRecordAndOpenTheGallery, which takes a snapshot and a short recording of Gate's channel
 * 1 in the live view and stores the two files in picture and video. The grid holds day headers and
 * fillers as well as items, so the helpers work only with cells that contain R.id.imgView. One
 * test plays the recording in the preview and deletes it there. The other selects the picture in
 * the grid and deletes it, leaving the video.
 */
package app.sh.iuiot.app.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.R;

/** The gallery of snapshots and recordings: browsing by day, the preview, playing a video, deleting. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShownSurfaces.class)
public class OutdoorGalleryTest {

    File picture, video;

    @Before
    public void start() throws Exception {
        HcRun.start();
        HcRun.addCamera("Gate", 8000, 4);
    }

    @After
    public void stop() {
        HcRun.stop();
    }

    /** In the live view: a snapshot and a short recording, then the gallery tab. */
    HCPicList snapshotRecordAndOpenTheGallery() throws Exception {
        HCMainActivity live = HcRun.openLiveView();
        Accounts.waitFor(() -> HcRun.showsChannel(live.getCurrentLayout(), 1), 20000, "the live picture");
        HcRun.tap(live.findViewById(R.id.btn_capture));
        // captured filters the capture folder by extension, so this waits for exactly one snapshot
        // file.
        Accounts.waitFor(() -> HcRun.captured(".jpg").length == 1, 20000, "the snapshot");
        HcRun.tap(live.findViewById(R.id.btn_record));
        // A file larger than 400 bytes means the recording has gone past the point of just being
        // created; recording stops only after that.
        Accounts.waitFor(() -> HcRun.captured(".mp4").length == 1 && HcRun.captured(".mp4")[0].length() > 400, 20000,
                "a few seconds recorded");
        HcRun.tap(live.findViewById(R.id.btn_record));
        // Each list holds exactly one file at this point, so index 0 is the snapshot or the
        // recording just made.
        picture = HcRun.captured(".jpg")[0];
        video = HcRun.captured(".mp4")[0];
        Accounts.click(live, R.id.btn_pic);
        HCPicList gallery = HcRun.follow(HCPicList.class);
        // A child count above zero means the grid has laid out at least one view.
        Accounts.waitFor(() -> gallery.gridAdapter != null && gallery.gridView.getChildCount() > 0, 20000, "the gallery");
        return gallery;
    }

    /** The grid's cells that show an item (the grid also holds the day headers and fillers), in order. */
    static java.util.List<View> cells(StickyGridHeadersGridView grid) {
        java.util.List<View> cells = new java.util.ArrayList<View>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Headers and fillers do not contain R.id.imgView, so they are skipped.
            if (grid.getChildAt(i).findViewById(R.id.imgView) != null) {
                cells.add(grid.getChildAt(i));
            }
        }
        return cells;
    }

    static boolean isVideo(View cell) {
        return cell.findViewById(R.id.imgVideo).getVisibility() == View.VISIBLE;
    }

    static void tapCell(StickyGridHeadersGridView grid, View cell) {
        // performItemClick expects an adapter position, so the child index is offset by the first
        // visible position; for example, first visible 0 and child 3 give position 3.
        int position = grid.getFirstVisiblePosition() + grid.indexOfChild(cell);
        grid.performItemClick(cell, position, position);
        Accounts.idle(300);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View cell(HCPicList gallery, boolean video) {
        for (View cell : cells(gallery.gridView)) {
            if (isVideo(cell) == video) {
                return cell;
            }
        }
        throw new AssertionError("no " + (video ? "video" : "picture") + " in the gallery");
    }

    @Test
    public void aRecordingPlaysInThePreviewAndIsDeleted() throws Exception {
        HCPicList gallery = snapshotRecordAndOpenTheGallery();
        assertEquals(2, cells(gallery.gridView).size());
        // Both files were made today, so the first header should show today's date in this format.
        String today = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
        assertEquals("the day's header", today,
                text(gallery.gridAdapter.getHeaderView(0, null, gallery.gridView), R.id.textView));

        tapCell(gallery.gridView, cell(gallery, true));
        HCPicPreview preview = HcRun.follow(HCPicPreview.class);
        assertEquals(HCPicItem.TYPE_VIDEO, preview.getItem(preview.currentPos).getType());
        // The title shows position out of total; for example, currentPos 1 gives "2/2".
        assertEquals((preview.currentPos + 1) + "/2", text(preview.getWindow().getDecorView(), R.id.title_name));

        // the page's play button: the recording shows and its time runs
        Accounts.waitFor(() -> preview.getItem(preview.currentPos).getView() != null, 20000, "the video's page");
        View page = preview.getItem(preview.currentPos).getView();
        // The page's R.id.btn starts playback on the surface found below.
        page.findViewById(R.id.btn).performClick();
        HCPicSurfaceView screen = (HCPicSurfaceView) page.findViewById(R.id.surfaceView);
        // Playback counts as started once channel 1's picture shows and the end-time text is no
        // longer zero.
        Accounts.waitFor(() -> HcRun.showsPicture(screen, 1) && !"00:00:00".equals(text(page, R.id.txt_endTime)),
                20000, "the recording plays");

        Accounts.click(preview, R.id.operation_btn);
        Accounts.confirm(Accounts.waitForDialog("是否确定删除当前视频？"));
        // The file is already gone by the time the confirm dialog has been handled.
        assertFalse(video.exists());
        // Only the snapshot is left, so the preview now shows "1/1" and a photo.
        assertEquals("1/1", text(preview.getWindow().getDecorView(), R.id.title_name));
        assertEquals(HCPicItem.TYPE_PHOTO, preview.getItem(preview.currentPos).getType());

        Accounts.click(preview, R.id.back_title);
        HCPicList back = HcRun.follow(HCPicList.class);
        // The gallery may not show the change at once, so the test waits until only one cell is
        // left.
        Accounts.waitFor(() -> cells(back.gridView).size() == 1, 20000, "the gallery without the recording");
        assertFalse(isVideo(cells(back.gridView).get(0)));
    }

    @Test
    public void picturesPickedInTheGridAreDeleted() throws Exception {
        HCPicList gallery = snapshotRecordAndOpenTheGallery();
        // The operation button makes the delete button visible, and the tap below marks the
        // picture for the delete button to remove.
        Accounts.click(gallery, R.id.operation_btn);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.btn_del).getVisibility());
        tapCell(gallery.gridView, cell(gallery, false));
        Accounts.click(gallery, R.id.btn_del);
        Accounts.confirm(Accounts.waitForDialog("是否确定要删除选中的图片？"));
        assertFalse(picture.exists());
        // The deletion takes only the selected picture; the recording stays on the card.
        assertTrue(video.exists());
        Accounts.waitFor(() -> cells(gallery.gridView).size() == 1, 20000, "the grid without the picture");
        assertTrue(isVideo(cells(gallery.gridView).get(0)));
    }
}
