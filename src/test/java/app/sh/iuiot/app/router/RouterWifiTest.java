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
import standin.RouterCommands;

/** The Wi-Fi name and key: a key under 8 characters is refused, a new name and key are saved. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MarshalledBroadcasts.class)
public class RouterWifiTest {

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
    public void nameAndKeyAreSaved() throws Exception {
        MyRouter menu = RouterRun.openMenu();
        RouterCommands router = RouterRun.router();
        RouterWifiEntryActivity wifi = RouterRun.open(menu, R.id.rl_wireless_setting, RouterWifiEntryActivity.class);
        RouterRun.waitFor(() -> RouterRun.text(wifi, R.id.ssid_name).equals(router.ssids[0].name), "the router's SSID shows");
        assertEquals("12345678", RouterRun.text(wifi, R.id.sharedKeyVal));
        assertEquals("WPA2PSK", RouterRun.text(wifi, R.id.encrypt));

        // A six-character key is below the eight the screen requires, so its dialog stays open
        // with the error text instead of closing.
        AlertDialog shortKey = RouterRun.enterText(wifi, R.id.lay_sharedKey, "short1");
        assertTrue(shortKey.isShowing());
        assertEquals(wifi.getString(R.string.router_wifi_illegal_share_key), RouterRun.text(shortKey, R.id.input_err));
        shortKey.dismiss();
        // Dismissing the refused dialog must leave the shown key at the router's value.
        assertEquals("12345678", RouterRun.text(wifi, R.id.sharedKeyVal));

        RouterRun.enterText(wifi, R.id.lay_sharedKey, "newkey123");
        RouterRun.enterText(wifi, R.id.layout_3, "HomeNet");
        Accounts.click(wifi, R.id.right_title_btn);
        // Save first asks for confirmation, and the success dialog means the router has answered,
        // so the SSID fields can be read right after.
        RouterRun.confirm(RouterRun.waitForDialog(wifi.getString(R.string.router_ask_ensure_save)));
        RouterRun.waitForDialog(wifi.getString(R.string.set_success));
        assertEquals("HomeNet", router.ssids[0].name);
        assertEquals("newkey123", router.ssids[0].password);
        assertEquals(6, router.ssids[0].encryption);
    }

    @Test
    public void theRoutersAlgorithmIsKeptWhenTheNameIsSaved() throws Exception {
        MyRouter menu = RouterRun.openMenu();
        RouterCommands router = RouterRun.router();
        RouterWifiEntryActivity wifi = RouterRun.open(menu, R.id.rl_wireless_setting, RouterWifiEntryActivity.class);
        RouterRun.waitFor(() -> RouterRun.text(wifi, R.id.ssid_name).equals(router.ssids[0].name), "the router's SSID shows");

        RouterRun.enterText(wifi, R.id.layout_3, "HomeNet");
        Accounts.click(wifi, R.id.right_title_btn);
        RouterRun.confirm(RouterRun.waitForDialog(wifi.getString(R.string.router_ask_ensure_save)));
        RouterRun.waitForDialog(wifi.getString(R.string.set_success));
        assertEquals("HomeNet", router.ssids[0].name);
        assertEquals(2, router.ssids[0].algorithm);
    }
}
