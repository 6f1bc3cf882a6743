/*
 * Seeds the router with two clients, opens the client list from the router menu and checks one
 * row's name, IP and MAC. It then opens the first client's detail screen and watches its rates
 * change after new traffic figures are set on the router. Rows are built through the adapter's
 * getView with no recycled view, so the checks do not depend on what the ListView has laid out.
 */
package app.sh.iuiot.app.router;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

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

/** The devices on the router's network, and the rates and traffic of one of them, kept up to date. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MarshalledBroadcasts.class)
public class RouterClientsTest {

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
    public void listsClientsAndShowsOnesTraffic() throws Exception {
        MyRouter menu = RouterRun.openMenu();
        RouterCommands router = RouterRun.router();
        // The fifth argument, 300, is what the detail screen later shows as 300.0Kb/s.
        router.addClient("phone", "AA:BB:CC:00:11:22", "192.168.1.101", 12, 300);
        router.addClient("laptop", "AA:BB:CC:00:11:33", "192.168.1.102", 40, 900);
        RouterClientListActivity clients = RouterRun.open(menu, R.id.rl_client_list, RouterClientListActivity.class);
        ListView list = (ListView) clients.findViewById(R.id.content_view_box);
        // The list fills asynchronously, so the count is polled up to waitFor's limit before any
        // row is read.
        RouterRun.waitFor(() -> list.getAdapter().getCount() == 2, "the router's clients are listed");
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("laptop", RouterRun.text(second, R.id.name));
        assertEquals("192.168.1.102", RouterRun.text(second, R.id.ip));
        assertEquals("AA:BB:CC:00:11:33", RouterRun.text(second, R.id.mac));

        // Row 0 is the phone, the client added first.
        RouterRun.tapRow(list, 0);
        RouterClientMoreActivity more = Accounts.follow(RouterClientMoreActivity.class, 10000);
        RouterRun.waitLong(() -> RouterRun.text(more, R.id.txt_device_name).equals("phone"), "the phone's details show");
        assertEquals("300.0Kb/s", RouterRun.text(more, R.id.txt_download_rate_label));
        // New figures for the phone: 512 shows as 512.0Kb/s and 64 as 64.0MB, each written with
        // one decimal.
        router.traffic("AA:BB:CC:00:11:22", 20, 512, 1, 64);
        // The detail screen refreshes on its own timer, so waitLong's longer limit is used.
        RouterRun.waitLong(() -> RouterRun.text(more, R.id.txt_download_rate_label).equals("512.0Kb/s"),
                "the rates refresh");
        assertEquals("64.0MB", RouterRun.text(more, R.id.txt_download_finished));
    }
}
