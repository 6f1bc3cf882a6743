/*
 * Opens the QoS screen on three seeded clients and drives its list with touch events dispatched
 * straight to the ListView. openOnThreeClients seeds the clients and their priorities, then waits
 * until both the adapter count and the laid-out children reach three. The tests read rows through
 * getChildAt, so those rows must be laid out. One test drags the last row to the top and saves,
 * then checks the priorities at the router. The other flings the middle row to the right and
 * expects it removed.
 */
package app.sh.iuiot.app.router;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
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

/** QoS: the clients by priority; dragging one to the top gives it the highest priority at the router. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MarshalledBroadcasts.class)
public class RouterQosTest {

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
    public void draggedClientGetsTheTopPriority() throws Exception {
        RouterQosActivity qos = openOnThreeClients();
        RouterCommands router = RouterRun.router();
        ListView list = (ListView) qos.findViewById(R.id.content_view_box);
        // Rows are ordered by priority value, lowest first: the phone at 1 on top, the tv at 2,
        // the laptop at 3 last.
        assertEquals("192.168.1.102", RouterRun.text(list.getChildAt(0), R.id.ip));
        assertEquals("192.168.1.103", RouterRun.text(list.getChildAt(2), R.id.ip));

        // Row 2, the laptop, is moved above the phone.
        dragToTop(list, 2);
        Accounts.click(qos, R.id.right_title_btn);
        RouterRun.confirm(RouterRun.waitForDialog(qos.getString(R.string.router_qos_ensure_change_prority)));
        RouterRun.waitForDialog(qos.getString(R.string.set_success));
        // After saving, the router's priorities follow the new row order counted from 0: laptop 0,
        // phone 1, tv 2.
        assertEquals(0, router.priority("192.168.1.103"));
        assertEquals(1, router.priority("192.168.1.102"));
        assertEquals(2, router.priority("192.168.1.101"));
    }

    @Test
    public void aClientFlungRightLeavesTheList() throws Exception {
        ListView list = (ListView) openOnThreeClients().findViewById(R.id.content_view_box);

        // pressed at its handle and flung fast to the right
        View item = list.getChildAt(1);
        // The middle row's vertical centre is used, and x starts at 10, inside the handle at the
        // left edge.
        float y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down at x 10, then 200 at 20 ms and 400 at 40 ms: a fast move to the right.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 400, y, 0));
        // Both the adapter count and the laid-out children must drop to two before the remaining
        // rows are read.
        RouterRun.waitFor(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2, "the row removed");
        assertEquals("192.168.1.102", RouterRun.text(list.getChildAt(0), R.id.ip));
        // The tv row is gone, and the phone and laptop close up.
        assertEquals("192.168.1.103", RouterRun.text(list.getChildAt(1), R.id.ip));
    }

    /** Opens the QoS screen on three clients at priorities 2 (tv), 1 (phone) and 3 (laptop), once their rows show. */
    static RouterQosActivity openOnThreeClients() throws Exception {
        MyRouter menu = RouterRun.openMenu();
        RouterCommands router = RouterRun.router();
        // Clients are added as tv, phone, laptop, while the list order comes from the qos
        // priorities set below.
        router.addClient("tv", "AA:BB:CC:00:11:01", "192.168.1.101", 5, 5);
        router.addClient("phone", "AA:BB:CC:00:11:02", "192.168.1.102", 5, 5);
        router.addClient("laptop", "AA:BB:CC:00:11:03", "192.168.1.103", 5, 5);
        router.qos.put("192.168.1.101", 2);
        router.qos.put("192.168.1.102", 1);
        router.qos.put("192.168.1.103", 3);
        RouterQosActivity qos = RouterRun.open(menu, R.id.rl_qos_broadband_essure, RouterQosActivity.class);
        ListView list = (ListView) qos.findViewById(R.id.content_view_box);
        // Waiting on both counts lets callers find three laid-out rows through getChildAt.
        RouterRun.waitFor(() -> list.getAdapter().getCount() == 3 && list.getChildCount() == 3, "the clients show");
        return qos;
    }

    /** Presses the row at its handle (the left edge), drags it above the first row and lets go. */
    static void dragToTop(ListView list, int row) {
        View item = list.getChildAt(row);
        // The move ends at y 1, above the first row's centre, so the drop lands at position 0.
        float x = 10, y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 1, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 1, 0));
        // Idles so the drop and the reorder finish before the caller taps save.
        Accounts.idle(200);
    }
}
