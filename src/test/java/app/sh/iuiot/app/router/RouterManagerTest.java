/*
 * Opens device management from the router menu in two tests. The first publishes firmware 1.1.0
 * both on the server side and as the router's available firmware. It checks the cloud version, the
 * current version and the serial sent to the server, then upgrades twice: once to 1.1.0, and once
 * when the router already runs it. The second test ticks automatic time sync, leaves the screen,
 * reopens it and expects the tick kept.
 */
package app.sh.iuiot.app.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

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
import standin.RouterCommands;
import standin.RouterPaths;

/** Device management: the cloud's firmware version, upgrading the firmware, automatic time sync. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MarshalledBroadcasts.class)
public class RouterManagerTest {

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
    public void showsTheCloudVersionAndUpgrades() throws Exception {
        MyRouter menu = RouterRun.openMenu();
        RouterCommands router = RouterRun.router();
        // The server and the router are given the same version, so the cloud version shown and the
        // upgrade target agree.
        AppRun.server.part(RouterPaths.class).publish(router.serial(), "1.1.0");
        router.availableFirmware = "1.1.0";
        RouterManagerActivity manager = RouterRun.open(menu, R.id.rl_device_manager, RouterManagerActivity.class);
        RouterRun.waitFor(() -> RouterRun.text(manager, R.id.txt_server_version).equals("1.1.0"),
                "the cloud's version shows");
        // 1.0.3 is the router's firmware before the upgrade.
        assertEquals("1.0.3", RouterRun.text(manager, R.id.txt_curr_version));
        // The first recorded call to get_cc_verrsion carries the router's serial as
        // router_serialNumber.
        assertEquals(router.serial(), AppRun.server.callsTo("get_cc_verrsion").get(0).get("router_serialNumber"));

        Accounts.click(manager, R.id.rl_immediately_upgrade);
        RouterRun.confirm(RouterRun.latest());
        RouterRun.waitForDialog("中控机正在升级中，请10分钟内不要断电");
        // Once the upgrade dialog shows, the router's running firmware is the published one.
        assertEquals("1.1.0", router.firmware);

        // the newest firmware runs already: the router says so
        Accounts.click(manager, R.id.rl_immediately_upgrade);
        RouterRun.confirm(RouterRun.latest());
        // The second upgrade is also confirmed, but the router now answers with the up-to-date
        // message.
        RouterRun.waitForDialog(manager.getString(R.string.router_upgrade_news));
    }

    @Test
    public void automaticTimeSyncIsKept() throws Exception {
        MyRouter menu = RouterRun.openMenu();
        RouterManagerActivity manager = RouterRun.open(menu, R.id.rl_device_manager, RouterManagerActivity.class);
        Accounts.click(manager, R.id.rl_auto_sych_time);
        assertTrue(((CheckBox) manager.findViewById(R.id.check_auto_sync_time)).isChecked());
        Accounts.click(manager, R.id.back_title);
        // Back returns to the menu, which is followed afresh before the screen is reopened.
        menu = Accounts.follow(MyRouter.class, 10000);
        RouterManagerActivity again = RouterRun.open(menu, R.id.rl_device_manager, RouterManagerActivity.class);
        // A new activity instance reads the setting back as ticked.
        assertTrue(((CheckBox) again.findViewById(R.id.check_auto_sync_time)).isChecked());
    }
}
