/*
 * Learns one key again on several remote screens and checks that the new code is stored and then
 * sent. Each test calls learnsAndSends with a screen class, an appliance type and a function
 * number, in the logged-in room made before each test.
 */
package app.sh.iuiot.app.smarthome;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.sh.iuiot.AppRun;
import standin.IrPaths;
import standin.RoomPaths;

/** A key of each remote (its edit mode, "learn" in the key's menu) learned again from a press on the real remote, saved, and sent with its new code. */
@RunWith(RobolectricTestRunner.class)
public class RemoteLearnTest {

    RoomPaths.Room living;

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
        IrRun.logIn();
        living = IrRun.room("Living", true);
    }

    @After
    public void stop() {
        IrRun.stop();
    }

    void learnsAndSends(Class<? extends android.app.Activity> screen, int typeId, int function) throws Exception {
        RoomPaths.Appliance appliance = IrRun.boundAppliance(living, typeId, "Thing");
        IrPaths.Remote stored = IrRun.ir().remote(appliance.rcId);
        android.app.Activity remote = RemoteKeysTest.openFromList(screen);
        IrRun.learn(remote, function, "26C0DE7777");
        IrRun.waitFor(() -> "26C0DE7777".equals(stored.key(function).code), "the learned code is saved");
        IrRun.press(IrRun.key(remote, function));
        IrRun.codesSent(1);
        assertEquals("26C0DE7777", IrRun.relay().sent.get(0).code);
    }

    @Test
    public void setTopBox() throws Exception {
        learnsAndSends(RCSTBActivity.class, 3, 307);
    }

    @Test
    public void dvd() throws Exception {
        learnsAndSends(RCDVDActivity.class, 4, 208);
    }

    @Test
    public void fan() throws Exception {
        learnsAndSends(RCFanActivity.class, 6, 602);
    }

    @Test
    public void sweeper() throws Exception {
        learnsAndSends(RCSweeperActivity.class, 15, 2);
    }

    @Test
    public void airCon() throws Exception {
        learnsAndSends(RCAirConActivity2.class, 1, -100);
    }
}
