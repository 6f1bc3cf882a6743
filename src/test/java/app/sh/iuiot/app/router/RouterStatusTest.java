package app.sh.iuiot.app.router;

import static org.junit.Assert.assertEquals;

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

/** The router status screen shows what the router reports, and refreshes it every 5 s. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MarshalledBroadcasts.class)
public class RouterStatusTest {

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
    public void statusShowsTheRoutersReport() throws Exception {
        MyRouter menu = RouterRun.openMenu();
        RouterStatusActivity status = RouterRun.open(menu, R.id.rl_device_state, RouterStatusActivity.class);
        // The model label fills in only after the router answers, so the test waits for it before
        // reading the other labels.
        RouterRun.waitFor(() -> RouterRun.text(status, R.id.model).equals("CC-R1"), "the model shows");
        assertEquals(RouterRun.router().serial(), RouterRun.text(status, R.id.serialNumber));
        assertEquals(RouterRun.router().firmware, RouterRun.text(status, R.id.version));
        assertEquals("已使用\n18.00MB", RouterRun.text(status, R.id.usedMemory));
        // a phone joins: the router uses more memory, and the screen shows it without being asked
        RouterRun.router().addClient("phone", "AA:BB:CC:00:11:22", "192.168.1.101", 12, 300);
        // waitLong rather than waitFor: the new memory figure can only appear on a later periodic
        // refresh, and nothing in the test triggers one.
        RouterRun.waitLong(() -> RouterRun.text(status, R.id.usedMemory).equals("已使用\n18.50MB"),
                "the status refreshes");
    }
}
