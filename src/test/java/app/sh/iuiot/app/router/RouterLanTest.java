package app.sh.iuiot.app.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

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

/** The LAN settings: an address of 0.0.0.0 and a DHCP range that ends before it starts are refused; a good range is saved. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MarshalledBroadcasts.class)
public class RouterLanTest {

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
    public void dhcpRangeIsCheckedAndSaved() throws Exception {
        MyRouter menu = RouterRun.openMenu();
        RouterLanActivity lan = RouterRun.open(menu, R.id.rl_router_Lan_mang_setting, RouterLanActivity.class);
        RouterRun.waitFor(() -> RouterRun.text(lan, R.id.start_ip).equals("192.168.1.100"), "the router's LAN shows");

        AlertDialog zero = RouterRun.enterIp(lan, R.id.lay_1, "0.0.0.0");
        // A refused address keeps the dialog open with the error inside ip4_view, and the screen's
        // ip field keeps 192.168.1.1.
        assertTrue(zero.isShowing());
        assertEquals(lan.getString(R.string.msg_illegal_ip),
                RouterRun.text(zero.findViewById(R.id.ip4_view), R.id.input_err));
        assertEquals("192.168.1.1", RouterRun.text(lan, R.id.ip));
        zero.dismiss();

        RouterRun.enterIp(lan, R.id.lay_5, "192.168.1.50");
        assertEquals("192.168.1.50", RouterRun.text(lan, R.id.end_ip));
        Accounts.click(lan, R.id.right_title_btn);
        RouterRun.waitForDialog(lan.getString(R.string.router_lan_err_illegal_end_ip));
        // The relay's record for that code stays empty after the refused save.
        assertTrue(AppRun.relay.receivedOf('\u0013').isEmpty());

        RouterRun.enterIp(lan, R.id.lay_5, "192.168.1.150");
        Accounts.click(lan, R.id.right_title_btn);
        // With an end of 150 above the start of 100, save asks for confirmation, and the positive
        // button sends the range.
        RouterRun.confirm(RouterRun.waitForDialog(lan.getString(R.string.router_ask_ensure_save)));
        RouterRun.waitForDialog(lan.getString(R.string.set_success));
        assertEquals("192.168.1.150", RouterRun.router().dhcpEnd);
        // The start is unchanged because only the end was edited.
        assertEquals("192.168.1.100", RouterRun.router().dhcpStart);
    }
}
