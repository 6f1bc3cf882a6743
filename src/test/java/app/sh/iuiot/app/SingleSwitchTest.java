package app.sh.iuiot.app;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;
import standin.RoomPaths;

/** Single-fire switches: switched by the room's IR transmitter, with a timed schedule. */
@RunWith(RobolectricTestRunner.class)
public class SingleSwitchTest {

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
    }

    @After
    public void stop() {
        Accounts.reset();
        AppRun.stopStandIns();
    }

    @Test
    public void detailsSwitchTheLightAndSaveItsSchedule() throws Exception {
        // The transmitter is added before the light so the room already holds one when the light
        // is switched; the light's status array and channel codes are what later steps check.
        DevicesRun.logIn();
        DevicesRun.addDevice("e0c10002", "IR transmitter");
        RoomPaths.Device light = DevicesRun.addDevice("50c10003", "Porch light");
        DeviceListActivity list = DevicesRun.openRoom();

        // switched once from the room's list, which finds the room's transmitter
        int row = DevicesRun.roomRow(list, "Porch light");
        // The row view is built straight from the adapter and its status button clicked, which
        // acts on the same row the list would show.
        list.deviceAdapter.getView(row, null, list.deviceListView).findViewById(R.id.status_0).performClick();
        DevicesRun.waitFor(() -> light.status[0] == 1, "the light is switched on from the list");

        DevicesRun.tap(list.deviceListView, row);
        SingleSwitchDetail details = Accounts.follow(SingleSwitchDetail.class, 20000);
        // Waiting for the one schedule-list call makes sure the details screen has loaded its
        // schedules before its switch and schedule buttons are used.
        DevicesRun.waitFor(() -> AppRun.server.callsTo("app_get_simple_scene_list").size() == 1, "the switch's schedules");
        details.findViewById(R.id.status_0).performClick();
        DevicesRun.waitFor(() -> light.status[0] == 0, "the transmitter's code switches the light off");
        // The second relayed frame of that type is the off command from the details screen; it
        // must carry index 1 of channel 0's comma-separated codes.
        assertTrue(AppRun.relay.receivedOf('\u1016').get(1).text().contains(light.channelCodes[0].split(",")[1]));

        View on = details.findViewById(R.id.layout_on);
        on.findViewById(R.id.enable_time_view).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        picker.updateTime(18, 20);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DevicesRun.awaitSchedule(light.id, 1, 1, s -> "18:20".equals(s.time));
        on.findViewById(R.id.week_4).performClick();
        // The week_4 button sets bit 4 of the week mask, 0b0010000 = 16, with no other day chosen.
        DevicesRun.awaitSchedule(light.id, 1, 1, s -> s.week == 0b0010000);
        on.findViewById(R.id.enable_checkbox).performClick();
        // Ticking the enable box turns the schedule's status to 1.
        DevicesRun.awaitSchedule(light.id, 1, 1, s -> s.status == 1);
    }
}
