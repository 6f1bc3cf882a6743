package app.sh.iuiot.app.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;
import standin.IrPaths;
import standin.RoomPaths;

/**
 * The older nine-key custom remote (RCCustomActivity, which nothing starts any more), opened with the extras the
 * appliance list gives a remote: its keys show their names and send their codes; an empty key is learned from a
 * press on the real remote when first tapped, saved, then sends what it learned; a key is renamed in edit mode.
 */
@RunWith(RobolectricTestRunner.class)
public class RCCustomTest {

    RoomPaths.Appliance lamp;
    IrPaths.Remote stored;
    RCCustomActivity remote;

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
        IrRun.logIn();
        lamp = IrRun.boundAppliance(IrRun.room("Living", true), 16, "Lamp");
        stored = IrRun.ir().remote(lamp.rcId);
        // The two user keys fill the first two slots in the order they are added, which the first
        // test relies on.
        IrRun.ir().addUserKey(stored, "Light", "26ABCD0001");
        IrRun.ir().addUserKey(stored, "Heater", "26ABCD0002");
        remote = IrRun.openRemote(RCCustomActivity.class, lamp);
    }

    @After
    public void stop() {
        AppRun.stopStandIns();
    }

    private String name(int key) {
        return ((TextView) remote.findViewById(key)).getText().toString();
    }

    @Test
    public void keysShowTheirNamesAndSendTheirCodes() throws Exception {
        assertEquals("Light", name(R.id.custom_0));
        assertEquals("Heater", name(R.id.custom_1));

        IrRun.press(remote.findViewById(R.id.custom_1));
        IrRun.codesSent(1);
        assertEquals("26ABCD0002", IrRun.relay().sent.get(0).code);
        // Each sent code names the room's transmitter serial, so the relay knows which transmitter
        // sends it.
        assertEquals(IrRun.CAN, IrRun.relay().sent.get(0).irSn);
        IrRun.press(remote.findViewById(R.id.custom_0));
        IrRun.codesSent(2);
        assertEquals("26ABCD0001", IrRun.relay().sent.get(1).code);
    }

    @Test
    public void anEmptyKeyIsLearnedWhenFirstTappedThenSendsIt() throws Exception {
        View third = remote.findViewById(R.id.custom_2);
        IrRun.press(third);
        // An unlearned key asks before learning instead of sending, so the relay has recorded
        // nothing yet.
        assertEquals(remote.getString(R.string.key_not_study), IrRun.dialogMessage());
        assertTrue("nothing was sent", IrRun.relay().sent.isEmpty());

        Accounts.confirm(IrRun.dialog());
        IrRun.waitFor(() -> IrRun.relay().isLearning(), "the transmitter learns");
        IrRun.relay().press("26FEED0042");
        // Learning ends when the relay has received that command once, and the idle lets the app
        // handle the reply.
        IrRun.waitFor(() -> AppRun.relay.receivedOf('\u1014').size() == 1, "learning stops");
        Accounts.idle(300);
        // The learned code reaches the server only on save, under key id -102 of the third slot.
        editMenu(R.id.save_btn_2);
        IrRun.waitFor(() -> stored.key(-102) != null && "26FEED0042".equals(stored.key(-102).code),
                "the learned key is saved");

        editMenu(R.id.exit_edit);
        IrRun.press(third);
        IrRun.codesSent(1);
        assertEquals("26FEED0042", IrRun.relay().sent.get(0).code);
    }

    @Test
    public void aKeyIsRenamedInEditMode() throws Exception {
        editMenu(R.id.edit_rc);
        IrRun.press(remote.findViewById(R.id.custom_0));
        // Entry 1 of the key's popup menu opens the name dialog that enterName fills, and the
        // result is saved under -100, the first slot's id.
        ListView menu = (ListView) remote.operationPopup.contentView.findViewById(R.id.listview);
        IrRun.tap(menu, 1);
        RemoteEditTest.enterName("Lamp light");
        IrRun.waitFor(() -> "Lamp light".equals(stored.key(-100).text), "the new name is saved");
        assertEquals("Lamp light", name(R.id.custom_0));
    }

    /** Taps an entry of the popup the title bar's edit button opens. */
    private void editMenu(int entry) {
        remote.findViewById(R.id.edit_btn).performClick();
        Accounts.idle(100);
        // The edit popup exists only after the edit button is clicked, and the idles let each
        // click's work run on the main looper.
        remote.editPopup.getContentView().findViewById(entry).performClick();
        Accounts.idle(200);
    }
}
