/*
 * Robolectric tests of the search screen that picks which camera, channel and start time the
 * playback screen plays. Each test saves two cameras through HcRun, opens the playback screen and
 * waits until it has logged in to Gate. It then presses the operation button and follows to
 * HCPlayBackSearch, waiting until its adapter exists before touching the channel list. The helpers
 * tapGroup and tapChild click list rows by flat position and then idle so the click's work
 * finishes before anything reads the adapter. ShownSurfaces gives the video views a surface, and
 * the HcRun.start/HcRun.stop pair brackets every test.
 */
package app.sh.iuiot.app.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;

import com.fenbetec.WheelView;
import com.hikvision.netsdk.StandInCamera;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.R;
import standin.OutdoorCameraPaths;

/** Choosing the camera, channel and time range to play back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShownSurfaces.class)
public class OutdoorPlaybackSearchTest {

    /**
     * One hour in milliseconds (60 × 60 × 1000); recording times below are offsets from now in
     * these units.
     */
    static final long HOUR = 3600000L;

    @Before
    public void start() throws Exception {
        HcRun.start();
    }

    @After
    public void stop() {
        HcRun.stop();
    }

    static void tapGroup(ExpandableListView list, int group) {
        // performItemClick needs the flat position, which counts every visible row above, so a
        // packed group position is converted first; the group index also serves as the row id.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        list.performItemClick(list.getExpandableListAdapter().getGroupView(group, false, null, list), position, group);
        // Waits 300 ms so the expand or collapse posted by the click has run before the next step
        // reads the list.
        Accounts.idle(300);
    }

    static void tapChild(ExpandableListView list, int group, int child) {
        // A child's flat position shifts with the groups expanded above it, so after tapGroup(0)
        // opens Garden, Gate's rows move down by Garden's channel count.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(list.getExpandableListAdapter().getChildView(group, child, false, null, list), position, child);
        Accounts.idle(300);
    }

    /** Whether a channel's row shows it ticked. */
    static boolean checked(ExpandableListView list, int group, int child) {
        // Builds a fresh child view from the adapter, so the checkbox reflects the adapter's
        // current choice even for rows not on screen.
        return ((android.widget.CheckBox) list.getExpandableListAdapter().getChildView(group, child, false, null, list)
                .findViewById(R.id.checkBox)).isChecked();
    }

    static String twoDigits(int value) {
        // Pads to the two-digit wheel labels, e.g. 7 becomes "07" and 12 stays "12".
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    @Test
    public void anotherCamerasChannelFromAChosenTime() throws Exception {
        // Garden answers on port 8001 with two channels.
        HcRun.addCamera("Garden", 8001, 2);
        // saved last: the playback opens on it
        HcRun.addCamera("Gate", 8000, 4);
        // The StandInCamera for Garden, used to give its channel 2 recordings.
        StandInCamera garden = StandInCamera.find(OutdoorCameraPaths.HOST, 8001);
        long now = System.currentTimeMillis();
        // Channel 2 gets two half-hour recordings, one starting five hours ago and one an hour
        // ago; only the later lies after the start time chosen below.
        garden.addRecording(2, now - 5 * HOUR, now - 5 * HOUR + HOUR / 2);
        garden.addRecording(2, now - HOUR, now - HOUR / 2);
        HCPlayBack playback = HcRun.openPlayback();
        Accounts.waitFor(() -> playback.device != null && playback.device.getSelectedChannelIndex() >= 0, 20000,
                "the playback logs in to Gate");

        Accounts.click(playback, R.id.operation_btn);
        HCPlayBackSearch search = HcRun.follow(HCPlayBackSearch.class);
        Accounts.waitFor(() -> search.adapter != null, 20000, "the cameras and their channels");
        // Garden is group 0 and Gate group 1 in the list.
        assertEquals(2, search.adapter.getGroupCount());
        assertEquals("Garden", ((HCDevice) search.adapter.getGroup(0)).getName());
        tapGroup(search.channelList, 0);
        assertEquals(2, search.adapter.getChildrenCount(0));
        // Child 1 is the second of Garden's two channels, channel 2.
        tapChild(search.channelList, 0, 1);

        // from two hours ago: the wheels start at the time now
        Calendar from = Calendar.getInstance();
        // Two hours back, e.g. at 14:30 the start becomes 12:xx; only year, month, day and hour
        // wheels are spun, so the minutes stay as the wheels opened.
        from.setTimeInMillis(now - 2 * HOUR);
        Accounts.click(search, R.id.layout_start_time);
        android.view.View wheels = search.timePicker.contentView;
        HcRun.spinTo((WheelView) wheels.findViewById(R.id.yearwheel), String.valueOf(from.get(Calendar.YEAR)));
        // Calendar.MONTH counts from 0, so March (2) is spun to "03".
        HcRun.spinTo((WheelView) wheels.findViewById(R.id.monthwheel), twoDigits(from.get(Calendar.MONTH) + 1));
        HcRun.spinTo((WheelView) wheels.findViewById(R.id.daywheel), twoDigits(from.get(Calendar.DAY_OF_MONTH)));
        HcRun.spinTo((WheelView) wheels.findViewById(R.id.hourwheel), twoDigits(from.get(Calendar.HOUR_OF_DAY)));
        Accounts.click(search, R.id.btn_play);

        // follow returns the playback screen the search started on pressing play.
        HCPlayBack back = HcRun.follow(HCPlayBack.class);
        Accounts.waitFor(() -> back.device != null && "Garden".equals(back.device.getName())
                && HcRun.playing(back, 2, now - HOUR, now - HOUR / 2), 20000,
                "Garden's channel 2 plays the recording after the time chosen");
        // Only one file is listed because the five-hours-ago recording ends before the chosen
        // start.
        assertEquals(1, back.getCurrentPlayer().getRemoteFileList().size());
    }

    @Test
    public void aChannelOfTheSmallerCameraAfterALaterOneOfTheBigger() throws Exception {
        HcRun.addCamera("Garden", 8001, 2);
        HcRun.addCamera("Gate", 8000, 4);
        HCPlayBack playback = HcRun.openPlayback();
        Accounts.waitFor(() -> playback.device != null && playback.device.getSelectedChannelIndex() >= 0, 20000,
                "the playback logs in to Gate");

        Accounts.click(playback, R.id.operation_btn);
        HCPlayBackSearch search = HcRun.follow(HCPlayBackSearch.class);
        Accounts.waitFor(() -> search.adapter != null, 20000, "the cameras and their channels");
        // Gate's channels are open: its fourth, then Garden's first; only Garden's stays chosen
        tapChild(search.channelList, 1, 3);
        assertTrue(checked(search.channelList, 1, 3));
        tapGroup(search.channelList, 0);
        tapChild(search.channelList, 0, 0);
        assertTrue(checked(search.channelList, 0, 0));
        // Ticking a channel of another camera clears the earlier tick, so one channel at a time
        // stays chosen across the cameras.
        assertFalse(checked(search.channelList, 1, 3));
        assertEquals("Garden", search.playbackDevice.getName());
        // The chosen device reads a stream mode of 1 after the switch to Garden.
        assertEquals(1, search.playbackDevice.getStreamMode());
    }
}
