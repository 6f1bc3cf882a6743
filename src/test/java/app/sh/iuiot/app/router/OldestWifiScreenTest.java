/*
 * Drives the Wi-Fi settings activity directly through an Intent under Robolectric, with no login
 * or menu, and checks its form through view visibility and text. The first test walks the security
 * picker through three entries and watches which field groups appear. It then checks the channel
 * picker and the network spinner. The second test feeds two network names to the save button and
 * reads the dialog each one produces.
 */
package app.sh.iuiot.app.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;

/** The oldest Wi-Fi page (RouterWifiActivity, which nothing starts): its form shows, and picking a security mode
 *  shows that mode's fields; the channel and network pickers fill their fields; save checks the form. */
@RunWith(RobolectricTestRunner.class)
public class OldestWifiScreenTest {

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
    }

    @After
    public void stop() {
        AppRun.stopStandIns();
    }

    @Test
    public void securityModesShowTheirFieldsAndThePickersFillTheForm() throws Exception {
        RouterWifiActivity page = (RouterWifiActivity) AppRun.start(
                new Intent(RuntimeEnvironment.getApplication(), RouterWifiActivity.class));
        // Lets the freshly started page settle before any of its views is queried.
        AppRun.idle(200);
        View wep = page.findViewById(R.id.layout_1);
        View wpa = page.findViewById(R.id.layout_2);
        // The three groups are fetched once, so each later assert checks the same view instances
        // after every pick.
        View defaultKey = page.findViewById(R.id.lay_1_0);
        assertTrue(page.findViewById(R.id.ssid).isShown());

        Accounts.click(page, R.id.encrypt);
        RouterRun.choose(1); // OPENWEP
        assertEquals("OPENWEP", RouterRun.text(page, R.id.encrypt));
        assertTrue(wep.isShown());
        // Entry 1 shows the WEP group but leaves both its default-key row and the WPA group gone.
        assertEquals(View.GONE, defaultKey.getVisibility());
        assertEquals(View.GONE, wpa.getVisibility());

        Accounts.click(page, R.id.encrypt);
        RouterRun.choose(2); // SHARED: the default key row too
        assertTrue(wep.isShown());
        assertTrue(defaultKey.isShown());

        Accounts.click(page, R.id.encrypt);
        // Entry 0 hides both groups again, so visibility is recomputed on every pick rather than
        // only added to.
        RouterRun.choose(0); // DISABLE
        assertEquals(View.GONE, wep.getVisibility());
        assertEquals(View.GONE, wpa.getVisibility());

        Accounts.click(page, R.id.chain);
        // Picking index 6 of the channel list writes "6" into the field, so here the index and the
        // channel number coincide.
        RouterRun.choose(6);
        assertEquals("6", RouterRun.text(page, R.id.chain));

        ((Spinner) page.findViewById(R.id.ssid_selector)).setSelection(3);
        // The spinner reports a selection through its listener afterwards, so idling lets that
        // listener copy entry 3 into both the ssid field and its label.
        AppRun.idle(100);
        assertEquals("SSID3", RouterRun.text(page, R.id.ssid));
        assertEquals("SSID3", RouterRun.text(page, R.id.ssid_label));
    }

    @Test
    public void saveChecksTheTypedNetworkNameThenThePassword() throws Exception {
        RouterWifiActivity page = (RouterWifiActivity) AppRun.start(
                new Intent(RuntimeEnvironment.getApplication(), RouterWifiActivity.class));
        AppRun.idle(200);
        // A two-character name fails the length rule the message states, so save stops there and
        // never looks at the password.
        RouterRun.type(page, R.id.ssid, "ab");
        Accounts.click(page, R.id.right_title_btn);
        assertEquals("输入主SSID不合法，请输入4-16个不含,和#的字符串的主SSID", RouterRun.lastMessage());
        // Five characters pass the name check, and the still-empty password is what save refuses
        // next, which shows the order of the two checks.
        RouterRun.type(page, R.id.ssid, "Home5");
        Accounts.click(page, R.id.right_title_btn);
        assertEquals("密码不能为空", RouterRun.lastMessage());
    }
}
