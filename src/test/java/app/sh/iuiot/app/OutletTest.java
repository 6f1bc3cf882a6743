package app.sh.iuiot.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;
import standin.DevicePaths;
import standin.RoomPaths;

/** Outlets: the list with route switching, the details (state, USB, power chart, threshold, history, schedules). */
@RunWith(RobolectricTestRunner.class)
public class OutletTest {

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
        // Gives the resource id the drawable was built from, so icons compare with R.drawable
        // constants; this needs the image to have been set from a resource.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The outlet screen from the main screen's tile, with its list loaded. */
    static OutletActivity outlets(int count) throws Exception {
        OutletActivity screen = DevicesRun.openTile(OutletActivity.class);
        // screen.doors holds one entry per listed route, so a four-way strip counts as 4 here.
        DevicesRun.waitFor(() -> screen.doors != null && screen.doors.size() == count, "the outlet list");
        return screen;
    }

    /** The details of the list's first outlet, as a tap on it opens them, with the month's power loaded. */
    static OutletDetails details() throws Exception {
        // The wait succeeds only when the list holds exactly one entry, so details suits a single
        // outlet only.
        OutletActivity list = outlets(1);
        DevicesRun.tap(list.deviceListView, 0);
        OutletDetails details = Accounts.follow(OutletDetails.class, 20000);
        // Route 0 having a power list means the month's data for the first route has come back.
        DevicesRun.waitFor(() -> details != null && details.routeMap.get(0) != null && details.routeMap.get(0).get_power_list() != null,
                "the outlet's power history");
        return details;
    }

    @Test
    public void listSwitchesAnOutletOn() throws Exception {
        DevicesRun.logIn();
        RoomPaths.Device outlet = DevicesRun.addDevice("41a1b2c3", "Desk lamp");
        OutletActivity screen = outlets(1);
        View row = DevicesRun.row(screen.deviceListView, 0);
        assertTrue(DevicesRun.shows(row, "Desk lamp"));
        // A new outlet starts off, so its icon is the plain switch.
        assertEquals(R.drawable.ic_outlet_switch, icon((ImageView) row.findViewById(R.id.status_0)));

        row.findViewById(R.id.status_0).performClick();
        // The centre switches first; the list changes only once the reply comes back, hence the
        // two waits in that order.
        DevicesRun.waitFor(() -> outlet.status[0] == 1, "the control centre switches the outlet on");
        DevicesRun.waitFor(() -> screen.doors.get(0).getStatus() == 1, "the reply reaches the list");
        // The row is built again from the adapter, because the earlier view predates the change.
        row = DevicesRun.row(screen.deviceListView, 0);
        assertEquals(R.drawable.ic_outlet_switch_focus, icon((ImageView) row.findViewById(R.id.status_0)));
    }

    @Test
    public void detailsSwitchTheRouteAndTheUsbPortAndShowTheMeter() throws Exception {
        DevicesRun.logIn();
        RoomPaths.Device outlet = DevicesRun.addDevice("44a1b2c5", "Power strip");
        // meter counts routes from 1, so 3 is the third route: list index 2 and status[2] below.
        DevicesRun.commands().meter(outlet.sn, 3).milliamps = 413;
        OutletActivity list = outlets(4); // a four-way strip is listed way by way
        DevicesRun.tap(list.deviceListView, 2);
        OutletDetails details = Accounts.follow(OutletDetails.class, 20000);
        TextView volts = (TextView) details.findViewById(R.id.text_v);
        DevicesRun.waitFor(() -> "220.0".equals(volts.getText().toString()), "the meter reading");
        TextView milliamps = (TextView) details.findViewById(R.id.text_ma);
        assertEquals("0", milliamps.getText().toString()); // mA of the route, off

        // Off, the route shows 0 mA though the meter holds 413; once it is on, a pull reads the
        // meter again.
        details.findViewById(R.id.status_btn).performClick();
        DevicesRun.waitFor(() -> outlet.status[2] == 1, "the third route is switched on");
        ImageView status = (ImageView) details.findViewById(R.id.status_btn);
        DevicesRun.waitFor(() -> icon(status) == R.drawable.ic_outlet_scene_btn_on, "the route shows on");
        pullDown(details.findViewById(R.id.pull_refresh_scrollview));
        DevicesRun.waitFor(() -> "413".equals(milliamps.getText().toString()), "the pull reads the route's meter again");

        ImageView usb = (ImageView) details.findViewById(R.id.btn_usb);
        assertTrue(usb.isShown());
        usb.performClick();
        // The USB state is checked on the control centre's usb record for the strip's serial.
        DevicesRun.waitFor(() -> DevicesRun.commands().usb(outlet.sn) == 1, "the USB port is switched on");
        DevicesRun.waitFor(() -> icon(usb) == R.drawable.ic_outlet_scene_btn_on, "the USB port shows on");
    }

    @Test
    public void detailsShowTheMeterOnAPhoneWithADecimalComma() throws Exception {
        java.util.Locale phone = java.util.Locale.getDefault();
        // Under GERMANY a default-locale number format would write 220,0; the dot is expected, and
        // finally restores the default so later tests keep the phone's locale.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            DevicesRun.logIn();
            DevicesRun.addDevice("41a1b2c3", "Desk lamp");
            OutletDetails details = details();
            TextView volts = (TextView) details.findViewById(R.id.text_v);
            DevicesRun.waitFor(() -> "220.0".equals(volts.getText().toString()), "the meter reading");
        } finally {
            java.util.Locale.setDefault(phone);
        }
    }

    @Test
    public void aPushForAnotherOutletLeavesTheShownMeterAsItIs() throws Exception {
        DevicesRun.logIn();
        DevicesRun.addDevice("41a1b2c3", "Desk lamp");
        OutletDetails details = details();
        TextView volts = (TextView) details.findViewById(R.id.text_v);
        DevicesRun.waitFor(() -> "220.0".equals(volts.getText().toString()), "the meter reading");
        // another outlet of the family reports 110.0 V on its first route
        SecurityTest.push(0x41, "a1b2c9", (byte) 1, "1,0,0,0,0,0,0,4,76");
        // The pause gives the push for a1b2c9 time to be handled; the shown outlet is a1b2c3, so
        // its volts must stay 220.0.
        DevicesRun.idle(300);
        assertEquals("220.0", volts.getText().toString());
    }

    @Test
    public void chartShowsTheMonthsPowerAndTheHistoryCanBeCleared() throws Exception {
        DevicesRun.logIn();
        RoomPaths.Device outlet = DevicesRun.addDevice("41a1b2c4", "Heater");
        // Days are built from the current month, the one the chart shows first.
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        // Values are hundredths, shown by day at index day−1: 4550 on the 3rd is 45.5 at index 2,
        // and 1200 on the 4th is 12.0 at index 3.
        DevicesRun.devices().addPower(outlet.sn, 1, month + "-03", 4550);
        DevicesRun.devices().addPower(outlet.sn, 1, month + "-04", 1200);
        OutletDetails details = details();

        LinearLayout chartBox = (LinearLayout) details.findViewById(R.id.history_view);
        DevicesRun.waitFor(() -> series(chartBox) != null && series(chartBox).getY(2) == 45.5, "the chart of the month");
        assertEquals(12.0, series(chartBox).getY(3), 0.001);
        assertEquals(0.0, series(chartBox).getY(0), 0.001);
        // The title is the month's total: 45.5 + 12.0 = 57.5.
        assertEquals("57.5", ((GraphicalView) chartBox.getChildAt(0)).getRenderer().getChartTitle());

        // the month before
        Calendar before = Calendar.getInstance();
        before.add(Calendar.MONTH, -1);
        // Day 10 of the month before lands at index 9 as 3000/100 = 30.0.
        DevicesRun.devices().addPower(outlet.sn, 1, new SimpleDateFormat("yyyy-MM").format(before.getTime()) + "-10", 3000);
        details.findViewById(R.id.year_month_btn).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The day picked is 1, and the request is sent with that month as yyyy-MM-01, as the
        // assertion checks.
        picker.updateDate(before.get(Calendar.YEAR), before.get(Calendar.MONTH), 1);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DevicesRun.waitFor(() -> series(chartBox).getY(9) == 30.0, "the chart of the month before");
        // Day 3 belongs to the current month, so index 2 is now 0.
        assertEquals(0.0, series(chartBox).getY(2), 0.001);
        assertEquals(new SimpleDateFormat("yyyy-MM").format(before.getTime()) + "-01",
                AppRun.server.callsTo("app_get_device_electricity").get(AppRun.server.callsTo("app_get_device_electricity").size() - 1).get("time"));

        details.findViewById(R.id.clear_history_btn).performClick();
        Accounts.confirm(ShadowAlertDialog.getLatestAlertDialog());
        DevicesRun.waitFor(() -> AppRun.server.callsTo("app_clear_deviceelect").size() == 1, "the clear request");
        DevicesRun.waitFor(() -> DevicesRun.devices().powerHistory(outlet.sn, 1).isEmpty(), "the history is cleared");
        DevicesRun.waitFor(() -> series(chartBox).getY(9) == 0, "the chart is emptied");
    }

    /** Drags the page down from its top and lets go, as a finger does. */
    static void pullDown(View page) {
        // All events share one down time; 15 moves go from y 60 to 620 in steps of 40, each y ms
        // after the down, then the lift at 700 ms.
        long now = android.os.SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 60; y <= 620; y += 40) {
            page.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 700, MotionEvent.ACTION_UP, 100, 620, 0));
    }

    static XYSeries series(LinearLayout chartBox) {
        // Null until the chart view is the box's first child, so waits can poll before the chart
        // exists.
        if (chartBox.getChildCount() == 0 || !(chartBox.getChildAt(0) instanceof GraphicalView)) {
            return null;
        }
        return ((GraphicalView) chartBox.getChildAt(0)).getDataset().getSeriesAt(0);
    }

    @Test
    public void thresholdIsSavedAndOutOfRangeValuesAreRefused() throws Exception {
        DevicesRun.logIn();
        RoomPaths.Device outlet = DevicesRun.addDevice("41a1b2c6", "Kettle");
        OutletDetails details = details();

        details.findViewById(R.id.layout_max_power).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText value = (EditText) dialog.findViewById(R.id.name);
        TextView warning = (TextView) dialog.findViewById(R.id.err);
        value.setText("2500");
        assertFalse("the field takes no more than 2000", "2500".equals(value.getText().toString()));
        // 0 passes the field but is refused on Sure: the warning shows, and no request reaches the
        // server within 500 ms.
        value.setText("0");
        dialog.findViewById(R.id.sure).performClick();
        assertTrue(warning.isShown());
        DevicesRun.idle(500);
        assertTrue(AppRun.server.callsTo("app_set_deviceelectmax").isEmpty());

        value.setText("1500");
        dialog.findViewById(R.id.sure).performClick();
        DevicesRun.waitFor(() -> DevicesRun.devices().threshold(outlet.id, 1) == 1500, "the server keeps the threshold");
        // The server keeps the 1500 typed, while the control centre gets ten times it, 15000.
        DevicesRun.waitFor(() -> DevicesRun.commands().meter(outlet.sn, 1).threshold == 15000,
                "the control centre gets the threshold");
        assertEquals("1500", ((TextView) details.findViewById(R.id.max_power)).getText().toString());
    }

    @Test
    public void aThresholdIsChangedBySelectingDigitsAndTypingOverThem() throws Exception {
        DevicesRun.logIn();
        RoomPaths.Device outlet = DevicesRun.addDevice("41a1b2c8", "Heater");
        OutletDetails details = details();

        details.findViewById(R.id.layout_max_power).performClick();
        EditText value = (EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.name);
        value.setText("1500");
        // "15" selected and "8" typed over it, as the keyboard replaces a selection
        value.setSelection(0, 2);
        value.getText().replace(0, 2, "8");
        assertEquals("800", value.getText().toString());
        // The dialog is fetched again, as the latest one, for its Sure button.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sure).performClick();
        DevicesRun.waitFor(() -> DevicesRun.devices().threshold(outlet.id, 1) == 800, "the server keeps the threshold");
    }

    @Test
    public void scheduleKeepsTheWeekdaysAndGoesToTheControlCentreWhenEnabled() throws Exception {
        DevicesRun.logIn();
        RoomPaths.Device outlet = DevicesRun.addDevice("41a1b2c7", "Fan");
        OutletDetails details = details();
        View on = details.findViewById(R.id.layout_on);

        // enabling without a time is refused before anything is sent
        on.findViewById(R.id.enable_checkbox).performClick();
        DevicesRun.idle(300);
        assertTrue(AppRun.server.callsTo("app_addupdate_single_scene").isEmpty());
        // The second click undoes the first, leaving the schedule disabled until a time is set.
        on.findViewById(R.id.enable_checkbox).performClick();

        on.findViewById(R.id.enable_time_view).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        picker.updateTime(7, 30);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The on schedule is looked up as schedule(outlet.id, 1, 1), and its time is checked next.
        DevicesRun.waitFor(() -> DevicesRun.devices().schedule(outlet.id, 1, 1) != null, "the on schedule is saved");
        DevicesRun.awaitSchedule(outlet.id, 1, 1, s -> "07:30".equals(s.time));

        // Each weekday tap toggles its bit: week_1 sets 0b10, week_3 adds 0b1000, and the second
        // week_1 tap leaves 0b1000.
        on.findViewById(R.id.week_1).performClick();
        DevicesRun.awaitSchedule(outlet.id, 1, 1, s -> s.week == 0b0000010);
        on.findViewById(R.id.week_3).performClick();
        DevicesRun.awaitSchedule(outlet.id, 1, 1, s -> s.week == 0b0001010);
        on.findViewById(R.id.week_1).performClick();
        DevicesRun.awaitSchedule(outlet.id, 1, 1, s -> s.week == 0b0001000);

        on.findViewById(R.id.enable_checkbox).performClick();
        DevicesRun.awaitSchedule(outlet.id, 1, 1, s -> s.status == 1);
        DevicePaths.Schedule saved = DevicesRun.devices().schedule(outlet.id, 1, 1);
        String sent = DevicesRun.waitForScene('\u2000', saved.id);
        assertTrue(sent, sent.startsWith(saved.id + ",8,07:30,"));

        on.findViewById(R.id.enable_checkbox).performClick();
        DevicesRun.awaitSchedule(outlet.id, 1, 1, s -> s.status == 0);
        assertEquals(saved.id + ",3", DevicesRun.waitForScene('\u2001', saved.id));
    }
}
