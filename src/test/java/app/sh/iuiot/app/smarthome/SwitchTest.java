package app.sh.iuiot.app.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;
import app.sh.iuiot.app.DevicesRun;
import standin.DevicePaths;
import standin.RoomPaths;

/** Wall switches: the channel list with switching and renaming, the details with per-channel schedules. */
@RunWith(RobolectricTestRunner.class)
public class SwitchTest {

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
    }

    @After
    public void stop() {
        Accounts.reset();
        AppRun.stopStandIns();
    }

    static int icon(ImageView view) {
        // Robolectric's shadow gives the drawable resource id the image was made from, so icons
        // are compared with R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static SwitchActivity switches(int count) throws Exception {
        SwitchActivity screen = DevicesRun.openTile(SwitchActivity.class);
        // Waits until the screen holds count channels, so callers can read rows at once.
        DevicesRun.waitFor(() -> screen.doors != null && screen.doors.size() == count, "the switch list");
        return screen;
    }

    @Test
    public void listSwitchesAChannelAndRenamesIt() throws Exception {
        DevicesRun.logIn();
        RoomPaths.Device panel = DevicesRun.addDevice("02c1d2e3", "Hall panel");
        SwitchActivity screen = switches(2);
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        View second = DevicesRun.row(list, 1);
        assertEquals(R.drawable.ic_switch_off, icon((ImageView) second.findViewById(R.id.status_0)));

        second.findViewById(R.id.status_0).performClick();
        DevicesRun.waitFor(() -> panel.status[1] == 1, "the control centre switches channel 2 on");
        // The icon is read again after the reply, and channel 1 must still be off.
        DevicesRun.waitFor(() -> screen.doors.get(1).getStatus() == 1, "the reply reaches the list");
        assertEquals(0, panel.status[0]);
        assertEquals(R.drawable.ic_switch_on, icon((ImageView) DevicesRun.row(list, 1).findViewById(R.id.status_0)));

        // A long press opens the channel menu; its entry 0 opens the name dialog.
        DevicesRun.longPress(list, 1);
        ListView menu = (ListView) screen.operationDialog.contentView.findViewById(R.id.listview);
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.name)).setText("Stairs");
        dialog.findViewById(R.id.sure).performClick();
        DevicesRun.waitFor(() -> "Stairs".equals(panel.channelNames[1]), "the server keeps the channel's name");
        DevicesRun.waitFor(() -> DevicesRun.shows(DevicesRun.row(list, 1), "Stairs"), "the list shows the new name");
    }

    @Test
    public void detailsSaveAChannelsScheduleAndSwitchIt() throws Exception {
        DevicesRun.logIn();
        RoomPaths.Device panel = DevicesRun.addDevice("02c1d2e4", "Bedroom panel");
        SwitchActivity screen = switches(2);
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        DevicesRun.tap(list, 1);
        SwitchDetails details = Accounts.follow(SwitchDetails.class, 20000);
        DevicesRun.waitFor(() -> AppRun.server.callsTo("app_get_simple_scene_list").size() == 1, "the channel's schedules");
        // Row 1 opens the details of channel 2, so the schedule request carries router_pos 2.
        assertEquals("2", AppRun.server.callsTo("app_get_simple_scene_list").get(0).get("router_pos"));

        ImageView second = (ImageView) details.findViewById(R.id.status_1);
        second.performClick();
        DevicesRun.waitFor(() -> panel.status[1] == 1, "the control centre switches channel 2 on");
        DevicesRun.waitFor(() -> icon(second) == R.drawable.ic_switch_on, "channel 2 shows on");

        View off = details.findViewById(R.id.layout_off);
        off.findViewById(R.id.enable_time_view).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        picker.updateTime(22, 15);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Picking 22:15 stores the off schedule for channel 2 while it is still disabled, status
        // 0.
        DevicesRun.awaitSchedule(panel.id, 2, 0, s -> "22:15".equals(s.time) && s.status == 0);
        off.findViewById(R.id.week_0).performClick();
        // Each weekday toggle sets one bit: week_0 gives 1, then week_6 adds 64, giving 0b1000001.
        DevicesRun.awaitSchedule(panel.id, 2, 0, s -> s.week == 0b0000001);
        off.findViewById(R.id.week_6).performClick();
        DevicesRun.awaitSchedule(panel.id, 2, 0, s -> s.week == 0b1000001);
        off.findViewById(R.id.enable_checkbox).performClick();
        DevicePaths.Schedule saved = DevicesRun.awaitSchedule(panel.id, 2, 0, s -> s.status == 1);
        // Enabling sends a scene message for the schedule's id whose text begins with the id, the
        // week value 65 from the bits above and the time.
        String sent = DevicesRun.waitForScene('\u2000', saved.id);
        assertTrue(sent, sent.startsWith(saved.id + ",65,22:15,"));
        assertTrue("the first channel has no schedule", DevicesRun.devices().schedule(panel.id, 1, 0) == null);

        // Disabling sends a message of the other kind reading the id then 3, and the stored status
        // goes back to 0.
        off.findViewById(R.id.enable_checkbox).performClick();
        DevicesRun.awaitSchedule(panel.id, 2, 0, s -> s.status == 0);
        assertEquals(saved.id + ",3", DevicesRun.waitForScene('\u2001', saved.id));
    }
}
