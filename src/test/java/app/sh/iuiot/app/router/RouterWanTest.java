package app.sh.iuiot.app.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.widget.EditText;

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

/** The WAN port: the router's DHCP setting shows; a static address is saved; DHCP is chosen again; a PPPoE account is saved. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MarshalledBroadcasts.class)
public class RouterWanTest {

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
    public void staticAddressThenDhcpAreSaved() throws Exception {
        RouterWanActivity2 wan = openWan();
        RouterCommands router = RouterRun.router();

        Accounts.click(wan, R.id.txt_static_router);
        RouterRun.enterIp(wan, R.id.st_layout_1, "10.0.0.9");
        RouterRun.enterIp(wan, R.id.st_layout_2, "255.255.255.0");
        RouterRun.enterIp(wan, R.id.st_layout_3, "10.0.0.1");
        RouterRun.enterIp(wan, R.id.st_layout_4, "10.0.0.1");
        RouterRun.enterIp(wan, R.id.st_layout_5, "8.8.8.8");
        save(wan);
        assertEquals(0, router.wanMode);
        assertEquals("10.0.0.9", router.staticIp);
        assertEquals("10.0.0.1", router.staticGateway);
        assertEquals("8.8.8.8", router.staticDns2);

        // Drops the first save's dialogs, so the second save's waits can only match dialogs that
        // save shows.
        RouterRun.clearDialogs();
        Accounts.click(wan, R.id.txt_dynamic_router);
        save(wan);
        assertEquals(1, router.wanMode);
        // Going back to DHCP sends the host name the router reported when the screen opened.
        assertEquals("CC-R1", router.dhcpHost);
    }

    @Test
    public void aPppoeAccountIsSaved() throws Exception {
        RouterWanActivity2 wan = openWan();
        RouterCommands router = RouterRun.router();

        Accounts.click(wan, R.id.txt_pppoe_router);
        AlertDialog name = RouterRun.enterText(wan, R.id.pe_layout_0, "bb4471net");
        // Entering the name must close its dialog and put the name in the user-name field before
        // the password row is used.
        assertFalse("OK closes the name dialog", name.isShowing());
        assertEquals("bb4471net", RouterRun.text(wan, R.id.pe_userName));
        Accounts.click(wan, R.id.pe_layout_1);
        // The password dialog has two inputs, the password and its repeat, and both get the same
        // value before its confirm button is pressed.
        AlertDialog password = RouterRun.latest();
        ((EditText) password.findViewById(R.id.dialog_input)).setText("line-pass1");
        ((EditText) password.findViewById(R.id.dialog_input_2)).setText("line-pass1");
        password.findViewById(R.id.sure).performClick();
        save(wan);
        assertEquals(2, router.wanMode);
        assertEquals("bb4471net", router.pppoeUser);
        assertEquals("line-pass1", router.pppoePassword);
    }

    @Test
    public void aNewPppoePasswordKeepsTheServiceName() throws Exception {
        MyRouter menu = RouterRun.openMenu();
        RouterCommands router = RouterRun.router();
        // The router starts in PPPoE mode with a service name the screen never edits, so the save
        // must send it back unchanged.
        router.wanMode = 2;
        router.pppoeUser = "bb4471net";
        router.pppoePassword = "line-pass1";
        router.pppoeService = "isp-ac1";
        RouterWanActivity2 wan = RouterRun.open(menu, R.id.rl_router_wan_mang_setting, RouterWanActivity2.class);
        RouterRun.waitFor(() -> RouterRun.text(wan, R.id.pe_userName).equals("bb4471net"), "the router's PPPoE account shows");

        Accounts.click(wan, R.id.txt_pppoe_router);
        Accounts.click(wan, R.id.pe_layout_1);
        AlertDialog password = RouterRun.latest();
        ((EditText) password.findViewById(R.id.dialog_input)).setText("line-pass2");
        ((EditText) password.findViewById(R.id.dialog_input_2)).setText("line-pass2");
        password.findViewById(R.id.sure).performClick();
        save(wan);
        assertEquals("line-pass2", router.pppoePassword);
        assertEquals("isp-ac1", router.pppoeService);
    }

    /** The WAN screen from the router menu, once the router's setting (its DHCP host name) shows. */
    private static RouterWanActivity2 openWan() throws Exception {
        MyRouter menu = RouterRun.openMenu();
        RouterWanActivity2 wan = RouterRun.open(menu, R.id.rl_router_wan_mang_setting, RouterWanActivity2.class);
        // The host name shows only after the router's WAN setting has loaded, so fields changed
        // after this wait are not overwritten by the load.
        RouterRun.waitFor(() -> RouterRun.text(wan, R.id.dhcp_ip).equals("CC-R1"), "the router's WAN setting shows");
        return wan;
    }

    /** Save, confirm, and wait for the router's answer. */
    private static void save(RouterWanActivity2 wan) {
        Accounts.click(wan, R.id.right_title_btn);
        // The ask-to-save dialog must be confirmed before anything is sent, and the second wait
        // lasts until the success dialog shows. Callers can therefore read router fields right
        // after this returns.
        RouterRun.confirm(RouterRun.waitForDialog(wan.getString(R.string.router_ask_ensure_save)));
        RouterRun.waitForDialog(wan.getString(R.string.set_success));
    }
}
