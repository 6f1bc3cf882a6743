/*
 * Robolectric tests of the router menu in MyRouter, with broadcasts parcelled by
 * MarshalledBroadcasts as the system would. Each test opens the menu through RouterRun, clicks a
 * row, confirms the dialog that row opens with RouterRun.latest, and waits for the success dialog.
 * The router object from RouterRun.router() then records what was asked of it. Accounts.reset runs
 * before the standIns stop.
 */
package app.sh.iuiot.app.router;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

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

/** The router menu restarts the control centre, the repeater or all devices, and restores the factory settings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MarshalledBroadcasts.class)
public class MyRouterTest {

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
    public void rebootsWhatThePersonConfirms() throws Exception {
        MyRouter menu = RouterRun.openMenu();
        Accounts.click(menu, R.id.rl_restart_router);
        // Each menu row asks first; nothing is sent until the newest dialog is confirmed.
        RouterRun.confirm(RouterRun.latest());
        RouterRun.waitForDialog("重启中控机成功");
        Accounts.click(menu, R.id.rl_restart_all_device);
        RouterRun.confirm(RouterRun.latest());
        RouterRun.waitForDialog("重启所有设备成功");
        // One entry per confirmed reboot, in order: 1 for the control centre, 3 for all devices.
        assertEquals(Arrays.asList(1, 3), RouterRun.router().reboots);
    }

    @Test
    public void factoryResetBringsBackTheDefaults() throws Exception {
        MyRouter menu = RouterRun.openMenu();
        // Both values are changed first so the reset's return to defaults is visible.
        RouterRun.router().adminPassword = "changed1";
        RouterRun.router().lanIp = "10.1.1.1";
        Accounts.click(menu, R.id.rl_restore_factory_settings);
        RouterRun.confirm(RouterRun.latest());
        RouterRun.waitForDialog("恢复出厂设置成功");
        assertEquals(1, RouterRun.router().factoryResets);
        // After one factory reset the admin password is back to "admin" and the LAN address to
        // 192.168.1.1.
        assertEquals("admin", RouterRun.router().adminPassword);
        assertEquals("192.168.1.1", RouterRun.router().lanIp);
    }
}
