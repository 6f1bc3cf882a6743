package app.sh.iuiot.app.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.app.DeviceActivity;
import standin.RoomPaths;

/** Each remote opened from the appliance list; a key tapped sends that key's code through the room's transmitter. */
@RunWith(RobolectricTestRunner.class)
public class RemoteKeysTest {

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

    /** Opens the appliance list from the main screen and taps the (only) appliance. */
    static <T extends android.app.Activity> T openFromList(Class<T> screen) throws Exception {
        // follow waits up to 20000 ms for the screen; a null result fails the assert. Waiting for
        // the key-list request and then settling lets the keys be drawn before the caller taps
        // them.
        tapTheAppliance(IrRun.openAppliances());
        T remote = Accounts.follow(screen, 20000);
        assertNotNull(screen.getSimpleName() + " opens", remote);
        IrRun.waitFor(() -> AppRun.server.callsTo("app_get_rklist_rfirsn").size() > 0, "the remote asks for its keys");
        IrRun.settle();
        return remote;
    }

    /** Taps the (only) appliance of the list once it shows. */
    static void tapTheAppliance(DeviceActivity appliances) {
        ListView list = (ListView) appliances.findViewById(android.R.id.list);
        // Position getHeaderViewsCount() is the first real row: with one header view the count
        // must reach 2, and position 1 is tapped.
        IrRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount(),
                "the appliance listed");
        IrRun.tap(list, list.getHeaderViewsCount());
    }

    /** Taps the keys and checks the transmitter sent each one's code, in order. */
    static void tapSends(android.app.Activity remote, RoomPaths.Appliance appliance, int... functions) {
        for (int i = 0; i < functions.length; i++) {
            IrRun.press(IrRun.key(remote, functions[i]));
            // codesSent(i + 1) checks the running total, so the third key expects three sends and
            // is read back at index 2.
            IrRun.codesSent(i + 1);
            assertEquals(IrRun.CAN, IrRun.relay().sent.get(i).irSn);
            assertEquals("key " + functions[i], IrRun.code(appliance, functions[i]), IrRun.relay().sent.get(i).code);
        }
    }

    @Test
    public void tvKeys() throws Exception {
        RoomPaths.Appliance tv = IrRun.boundAppliance(living, 2, "Big TV");
        RCTVActivity remote = openFromList(RCTVActivity.class);
        tapSends(remote, tv, 3, 12, 20);
    }
    @Test
    public void airConKeys() throws Exception {
        RoomPaths.Appliance aircon = IrRun.boundAppliance(living, 1, "Cooler");
        RCAirConActivity2 remote = openFromList(RCAirConActivity2.class);
        // off at first: power sends the code of the state it turns on in (cold, low wind, 23 degrees)
        IrRun.press(remote.item_power);
        IrRun.codesSent(1);
        // The first power press must send function 26's code, and the screen then shows 23.
        assertEquals(IrRun.code(aircon, 26), IrRun.relay().sent.get(0).code);
        assertEquals("23", remote.text_temperature.getText().toString());
        IrRun.press(remote.item_up);
        IrRun.codesSent(2);
        // The up key moves to 24 and sends function 1006's code from the stored remote.
        assertEquals("24 degrees", IrRun.code(aircon, 1006), IrRun.relay().sent.get(1).code);
        assertEquals("24", remote.text_temperature.getText().toString());
        // the state is kept (tb_control_rc_record): left and opened again, the remote shows it and goes on from it
        IrRun.click(remote.findViewById(app.sh.iuiot.R.id.back_title));
        tapTheAppliance(Accounts.follow(DeviceActivity.class, 20000));
        remote = Accounts.follow(RCAirConActivity2.class, 20000);
        IrRun.settle();
        assertEquals("24", remote.text_temperature.getText().toString());
        IrRun.press(remote.item_power);
        IrRun.codesSent(3);
        // Turning off sends code2 of stored key 30 rather than a state code, and the temperature
        // field is then empty.
        assertEquals("power off sends the power key's second code", IrRun.ir().remote(aircon.rcId).key(30).code2,
                IrRun.relay().sent.get(2).code);
        assertEquals("", remote.text_temperature.getText().toString());
    }

    @Test
    public void setTopBoxKeys() throws Exception {
        RoomPaths.Appliance box = IrRun.boundAppliance(living, 3, "Box");
        RCSTBActivity remote = openFromList(RCSTBActivity.class);
        tapSends(remote, box, 301, 307, 315);
    }

    @Test
    public void dvdKeys() throws Exception {
        RoomPaths.Appliance dvd = IrRun.boundAppliance(living, 4, "Player");
        RCDVDActivity remote = openFromList(RCDVDActivity.class);
        tapSends(remote, dvd, 201, 208, 212);
    }

    @Test
    public void fanKeys() throws Exception {
        RoomPaths.Appliance fan = IrRun.boundAppliance(living, 6, "Fan");
        RCFanActivity remote = openFromList(RCFanActivity.class);
        tapSends(remote, fan, 602, 605);
    }

    @Test
    public void sweeperKeys() throws Exception {
        RoomPaths.Appliance sweeper = IrRun.boundAppliance(living, 15, "Robot");
        RCSweeperActivity remote = openFromList(RCSweeperActivity.class);
        tapSends(remote, sweeper, 11, 2, 8);
    }
    @Test
    public void customKeys() throws Exception {
        RoomPaths.Appliance lamp = IrRun.boundAppliance(living, 16, "Lamp");
        IrRun.ir().addUserKey(IrRun.ir().remote(lamp.rcId), "Light", "26ABCD0001");
        IrRun.ir().addUserKey(IrRun.ir().remote(lamp.rcId), "Heater", "26ABCD0002");
        RCCustomActivity2 remote = openFromList(RCCustomActivity2.class);
        // Heater is pressed before Light, so the order in the sent list shows each key sends its
        // own code and not one by list position.
        IrRun.press(IrRun.customKey(remote, "Heater"));
        IrRun.codesSent(1);
        assertEquals("26ABCD0002", IrRun.relay().sent.get(0).code);
        IrRun.press(IrRun.customKey(remote, "Light"));
        IrRun.codesSent(2);
        assertEquals("26ABCD0001", IrRun.relay().sent.get(1).code);
    }
    /** A finger that lands on a custom key and moves on (the touch is cancelled) sends nothing. */
    @Test
    public void aCancelledTouchOnACustomKeySendsNothing() throws Exception {
        RoomPaths.Appliance lamp = IrRun.boundAppliance(living, 16, "Lamp");
        IrRun.ir().addUserKey(IrRun.ir().remote(lamp.rcId), "Light", "26ABCD0001");
        IrRun.ir().addUserKey(IrRun.ir().remote(lamp.rcId), "Heater", "26ABCD0002");
        RCCustomActivity2 remote = openFromList(RCCustomActivity2.class);
        View heater = IrRun.customKey(remote, "Heater");
        long now = SystemClock.uptimeMillis();
        // A down and a cancel 80 ms apart at the same point stand for a finger that leaves the
        // key; both are recycled after dispatch because obtain takes them from a shared pool.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        MotionEvent cancel = MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_CANCEL, 1, 1, 0);
        heater.dispatchTouchEvent(down);
        heater.dispatchTouchEvent(cancel);
        down.recycle();
        cancel.recycle();
        // Idling 400 ms lets any delayed send from the cancelled touch happen before Light is
        // pressed; exactly one send, Light's code, shows the cancel sent nothing.
        Accounts.idle(400);
        IrRun.press(IrRun.customKey(remote, "Light"));
        IrRun.codesSent(1);
        IrRun.settle();
        assertEquals(1, IrRun.relay().sent.size());
        assertEquals("26ABCD0001", IrRun.relay().sent.get(0).code);
    }
    /** The audio remote is reached as the app reaches it: binding a system remote to the appliance opens it. */
    @Test
    public void soundKeys() throws Exception {
        // The appliance is added without a remote, so tapping it asks to choose one instead of
        // opening a remote screen.
        RoomPaths.Appliance sound = IrRun.rooms().addAppliance(IrRun.user.familyId, living.id, 5, "Hi-fi");
        tapTheAppliance(IrRun.openAppliances());
        Accounts.confirm(IrRun.dialog());
        DeviceModelActivity models = Accounts.follow(DeviceModelActivity.class, 20000);
        IrRun.waitFor(() -> models.adapter != null && models.adapter.getCount() > 0, "the audio models listed");
        // Taps the first model row after the header views; the next confirm binds it.
        IrRun.tap(models.listView, models.listView.getHeaderViewsCount());
        Accounts.confirm(IrRun.dialog());
        // rcId turns positive once the bind is stored at the server; the dialog then showing is
        // confirmed to open the audio remote.
        IrRun.waitFor(() -> sound.rcId > 0 && IrRun.dialog() != null, "the remote is bound");
        Accounts.confirm(IrRun.dialog());
        RCSoundActivity remote = Accounts.follow(RCSoundActivity.class, 20000);
        assertNotNull("the audio remote opens", remote);
        IrRun.waitFor(() -> AppRun.server.callsTo("app_get_rklist_rfirsn").size() > 0, "the remote asks for its keys");
        IrRun.settle();
        tapSends(remote, sound, 3, 21, 8);
    }
}
