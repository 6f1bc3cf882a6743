/*
 * Robolectric tests of RouterWanActivity, started directly by an Intent. Setup opens the router
 * menu, takes the router from RouterRun, starts the WAN page and waits until the DHCP host name
 * shows, which also proves the page loaded DHCP mode. Each test picks a mode from the mode list,
 * fills its fields through dialogs, taps the title's Save and confirms. The router fields are then
 * checked, and for PPPoE so are the account copies read back with RouterDB.
 */
package app.sh.iuiot.app.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;
import app.sh.iuiot.model.RouterDB;
import standin.RouterCommands;

/** The older WAN page (RouterWanActivity, which nothing starts any more): it loads the router's mode, saves a static
 *  address (two equal DNS servers are refused) and a PPPoE account, which it also keeps on the phone. */
@RunWith(RobolectricTestRunner.class)
public class OlderWanScreenTest {

    /**
     * The router the page talks to; its fields show what a save sent.
     */
    RouterCommands router;
    RouterWanActivity wan;

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
        RouterRun.openMenu();
        router = RouterRun.router();
        wan = (RouterWanActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), RouterWanActivity.class));
        // The host name matching the router's value marks the end of the load, so the mode label
        // and DHCP layout can be checked.
        RouterRun.waitFor(() -> RouterRun.text(wan, R.id.dhcp_ip).equals(router.dhcpHost), "the router's DHCP host name shows");
        assertEquals(wan.getString(R.string.router_wan_mode_1), RouterRun.text(wan, R.id.currMode));
        assertTrue(wan.findViewById(R.id.lay_dhcp).isShown());
    }

    @After
    public void stop() {
        AppRun.stopStandIns();
    }

    @Test
    public void aStaticAddressIsSavedOnceItsDnsServersDiffer() throws Exception {
        Accounts.click(wan, R.id.mode_layout);
        // Entry 0 of the mode list is the static address mode; wanMode reads 0 after saving it.
        RouterRun.choose(0);
        assertTrue(wan.findViewById(R.id.lay_static).isShown());
        RouterRun.enterIp(wan, R.id.st_layout_1, "10.0.0.9");
        RouterRun.enterIp(wan, R.id.st_layout_2, "255.255.255.0");
        RouterRun.enterIp(wan, R.id.st_layout_3, "10.0.0.1");
        RouterRun.enterIp(wan, R.id.st_layout_4, "8.8.8.8");
        RouterRun.enterIp(wan, R.id.st_layout_5, "8.8.8.8");
        OlderWifiScreensTest.tap(wan.findViewById(R.id.right_title_btn));
        RouterRun.waitForDialog(wan.getString(R.string.router_wan_err_illegal_static_dns2));

        // Old dialogs are cleared so the next waitForDialog cannot match the refusal again.
        RouterRun.clearDialogs();
        RouterRun.enterIp(wan, R.id.st_layout_5, "8.8.4.4");
        OlderWifiScreensTest.tap(wan.findViewById(R.id.right_title_btn));
        // Save asks first; only confirming sends the settings.
        RouterRun.confirm(RouterRun.waitForDialog(wan.getString(R.string.router_ask_ensure_save)));
        RouterRun.waitForDialog(wan.getString(R.string.set_success));
        assertEquals(0, router.wanMode);
        assertEquals("10.0.0.9", router.staticIp);
        assertEquals("255.255.255.0", router.staticMask);
        assertEquals("10.0.0.1", router.staticGateway);
        assertEquals("8.8.4.4", router.staticDns2);
    }

    @Test
    public void aPppoeAccountIsSavedAndKeptOnThePhone() throws Exception {
        Accounts.click(wan, R.id.mode_layout);
        // Entry 2 of the mode list is PPPoE; wanMode reads 2 after saving it.
        RouterRun.choose(2);
        assertTrue(wan.findViewById(R.id.lay_pppoe).isShown());
        Accounts.click(wan, R.id.pe_layout_0);
        AlertDialog user = RouterRun.latest();
        ((EditText) user.findViewById(R.id.dialog_input)).setText("home4711");
        RouterRun.confirm(user);
        assertEquals("home4711", RouterRun.text(wan, R.id.pe_userName));

        Accounts.click(wan, R.id.pe_layout_1);
        AlertDialog password = RouterRun.latest();
        ((EditText) password.findViewById(R.id.dialog_input)).setText("line-pass1");
        ((EditText) password.findViewById(R.id.dialog_input_2)).setText("line-pass2");
        // The two password entries differ, so the dialog shows the mismatch error and stays open
        // for the second try.
        RouterRun.press(password, DialogInterface.BUTTON_POSITIVE);
        assertEquals(wan.getString(R.string.pwd_not_equal), RouterRun.text(password, R.id.err));
        ((EditText) password.findViewById(R.id.dialog_input_2)).setText("line-pass1");
        RouterRun.press(password, DialogInterface.BUTTON_POSITIVE);
        // After a matching pair the page shows the password.
        assertEquals("line-pass1", RouterRun.text(wan, R.id.pe_userPwd));

        OlderWifiScreensTest.tap(wan.findViewById(R.id.right_title_btn));
        RouterRun.confirm(RouterRun.waitForDialog(wan.getString(R.string.router_ask_ensure_save)));
        RouterRun.waitForDialog(wan.getString(R.string.set_success));
        assertEquals(2, router.wanMode);
        assertEquals("home4711", router.pppoeUser);
        assertEquals("line-pass1", router.pppoePassword);
        // A RouterDB on the page reads back the account the save also wrote to the phone.
        RouterDB kept = new RouterDB(wan);
        assertEquals("home4711", kept.getPppoeName());
        assertEquals("line-pass1", kept.getPppoePwd());
    }
}
