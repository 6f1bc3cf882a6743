package app.sh.iuiot.app.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;
import app.sh.iuiot.app.MyRouter;

/** The router's time zone is read, changed and kept; the router's clock follows it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MarshalledBroadcasts.class)
public class RouterTimeTest {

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
    public void timeZoneIsSaved() throws Exception {
        MyRouter menu = RouterRun.openMenu();
        // Set before the manager screen opens, so the zone the time screen loads from the router
        // is this one.
        RouterRun.router().timezone = 21; // GMT+09:00
        RouterManagerActivity manager = RouterRun.open(menu, R.id.rl_device_manager, RouterManagerActivity.class);
        Accounts.click(manager, R.id.rl_custom);
        RouterManageSynchTime time = Accounts.follow(RouterManageSynchTime.class, 10000);
        RouterRun.waitFor(() -> RouterRun.text(time, R.id.timezone).startsWith("(GMT+09:00)"), "the router's zone shows");
        // Only the shape of the router's clock is checked, as year-month-day and
        // hours-minutes-seconds, because its value depends on when the test runs.
        assertTrue(RouterRun.text(time, R.id.router_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        Accounts.click(time, R.id.layout_0);
        // Entry 13 of the zone list must be the one labelled GMT+01:00, and the same index is what
        // the router must hold after the save.
        RouterRun.choose(13); // (GMT+01:00)
        assertTrue(RouterRun.text(time, R.id.timezone).startsWith("(GMT+01:00)"));
        Accounts.click(time, R.id.right_title_btn);
        RouterRun.waitForDialog("设置成功");
        assertEquals(13, RouterRun.router().timezone);
        assertEquals(RouterRun.router().ntpServer, "ntp.sjtu.edu.cn");
    }
}
