package app.sh.iuiot.app;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;
import standin.DeviceCommands;
import standin.RoomPaths;

/** The RF sweeper: modes, the child lock that blocks the other commands, the anti-theft mode, the quick mode's route program. */
@RunWith(RobolectricTestRunner.class)
public class SweeperTest {

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
    }

    @After
    public void stop() {
        Accounts.reset();
        AppRun.stopStandIns();
    }

    /** A press on a sweeper button as a finger makes it. */
    static void press(View button) {
        // Down and up share one down time and come 80 ms apart, both at (5, 5) inside the button,
        // the way a short tap arrives.
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void sweeperRunsLocksAndGuards() throws Exception {
        DevicesRun.logIn();
        RoomPaths.Device robot = DevicesRun.addDevice("5bc3d4e5", "Sweeper");
        DeviceCommands.Sweeper state = DevicesRun.commands().sweeper(robot.sn);
        DeviceListActivity room = DevicesRun.openRoom();
        DevicesRun.tap(room.deviceListView, DevicesRun.roomRow(room, "Sweeper"));
        SweeperDetail screen = Accounts.follow(SweeperDetail.class, 20000);
        DevicesRun.waitForFrame(robot.sn, 2); // it asks for the sweeper's state

        press(screen.findViewById(R.id.btn_auto));
        DevicesRun.waitFor(() -> state.mode == 1, "the sweeper cleans on its own");
        DevicesRun.waitFor(() -> "\"自动\"成功".equals(DevicesRun.toast()), "the app confirms it");

        TextView lock = (TextView) screen.findViewById(R.id.btn_locked);
        press(lock);
        DevicesRun.waitFor(() -> state.locked, "the sweeper is locked");
        // The lock button's tag changes once the lock is confirmed, and the unlock check below
        // keys on the tag going to "0103".
        DevicesRun.waitFor(() -> "0101".equals(lock.getTag()), "the button now offers unlocking");
        // Counting the relayed frames before the press lets the check after a half-second idle
        // prove that the locked sweeper got nothing new.
        int framesBefore = AppRun.relay.receivedOf('\u1100').size();
        press(screen.findViewById(R.id.btn_point));
        DevicesRun.idle(500);
        assertEquals("a locked sweeper gets no command", framesBefore, AppRun.relay.receivedOf('\u1100').size());

        press(lock);
        // Unlocking must show on the sweeper and in the button's tag together.
        DevicesRun.waitFor(() -> !state.locked && "0103".equals(lock.getTag()), "the sweeper is unlocked");

        press(screen.findViewById(R.id.btn_prevention));
        DevicesRun.waitFor(() -> state.guarded, "the anti-theft mode is on");
        DevicesRun.waitFor(() -> robot.status[0] == 1, "the server keeps the anti-theft mode");
        assertEquals("1", AppRun.server.callsTo("sdj_status").get(0).get("status"));

        // the quick mode (9999) starts the route program, whose moves and modes follow on their own
        int sent = AppRun.relay.receivedOf('\u1100').size();
        press(screen.findViewById(R.id.btn_scene));
        DevicesRun.waitFor(() -> DevicesRun.lastFrame(robot.sn, 0x99) != null, "the quick mode is sent");
        // More than one new frame after the press means the program has moved past the quick-mode
        // frame into its first step.
        DevicesRun.waitFor(() -> AppRun.relay.receivedOf('\u1100').size() > sent + 1, "the route program's first step");
        press(screen.findViewById(R.id.btn_pause)); // any press ends the program
    }
}
