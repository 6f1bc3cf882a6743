package app.sh.iuiot.app.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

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
 * Keys of a custom remote added, learned from a press on the real remote, saved, sent, renamed,
 * retyped and deleted; a system remote's key learned again.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteEditTest {

    /**
     * The room the tests bind their appliances into; it is made again before each test.
     */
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

    /** Types the name in the app's name dialog (EditDialog) and confirms it. */
    static void enterName(String name) {
        // Reads whichever dialog is on top, so the caller must have just opened the name dialog;
        // settling after the confirm lets its work run before the next step.
        AlertDialog dialog = IrRun.dialog();
        ((EditText) dialog.findViewById(R.id.name)).setText(name);
        dialog.findViewById(R.id.sure).performClick();
        IrRun.settle();
    }

    /** Taps an entry of the custom remote's edit popup (the title bar's operation button). */
    static void editMenu(RCCustomActivity2 remote, int entry) {
        // The operation button opens popupWindow, and the entry is then looked up by id in that
        // popup's content, so the popup must be showing when the second click runs.
        IrRun.click(remote.findViewById(R.id.operation_btn));
        IrRun.click(remote.popupWindow.getContentView().findViewById(entry));
    }

    /** In edit mode, taps the key and the entry of its menu (0 learn, 1 rename, 2 key type, 3 delete). */
    static void keyMenu(RCCustomActivity2 remote, String key, int entry) {
        // In edit mode a press opens operationPopupWindow instead of sending; entry is a row
        // position in its list, for example 3 taps the fourth row, delete.
        IrRun.press(IrRun.customKey(remote, key));
        ListView menu = (ListView) remote.operationPopupWindow.contentView.findViewById(R.id.listview);
        IrRun.tap(menu, entry);
    }

    @Test
    public void aCustomKeyIsAddedLearnedSavedAndSent() throws Exception {
        RoomPaths.Appliance lamp = IrRun.boundAppliance(living, 16, "Lamp");
        IrPaths.Remote stored = IrRun.ir().remote(lamp.rcId);
        RCCustomActivity2 remote = RemoteKeysTest.openFromList(RCCustomActivity2.class);

        editMenu(remote, R.id.add_key);
        enterName("Dimmer");
        IrRun.waitFor(() -> stored.keys.size() == 1, "the key is added at the server");
        assertEquals("Dimmer", stored.keys.get(0).text);
        assertEquals(String.valueOf(lamp.id), AppRun.server.callsTo("app_add_rckey_custom").get(0).get("device_id"));

        // never learned: the app offers to learn it, the transmitter waits for a press on the real remote
        IrRun.press(IrRun.customKey(remote, "Dimmer"));
        // The first press on a key with no code shows the not-learned message and sends nothing;
        // confirming that dialog starts learning.
        assertEquals(remote.getString(R.string.key_not_study), IrRun.dialogMessage());
        assertTrue("nothing was sent", IrRun.relay().sent.isEmpty());
        Accounts.confirm(IrRun.dialog());
        IrRun.waitFor(() -> IrRun.relay().isLearning(), "the transmitter learns");
        // press plays a button on the real remote into the transmitter; the test then waits for
        // exactly one relay message of the shown kind and idles 300 ms before saving.
        IrRun.relay().press("26FEED0042");
        IrRun.waitFor(() -> AppRun.relay.receivedOf('\u1014').size() == 1, "learning stops");
        Accounts.idle(300);

        // Save is taken from the edit popup; the wait then checks that the stored key now carries
        // the code pressed above.
        editMenu(remote, R.id.save_btn_2);
        IrRun.waitFor(() -> "26FEED0042".equals(stored.keys.get(0).code), "the learned code is saved");

        // Edit mode is left first, so the next press sends; the sent record must carry the learned
        // code and irSn equal to IrRun.CAN.
        editMenu(remote, R.id.exit_edit);
        IrRun.press(IrRun.customKey(remote, "Dimmer"));
        IrRun.codesSent(1);
        assertEquals("26FEED0042", IrRun.relay().sent.get(0).code);
        assertEquals(IrRun.CAN, IrRun.relay().sent.get(0).irSn);
    }

    /** A key named with a quote mark keeps its name when its learned code is saved. */
    @Test
    public void aKeyNamedWithAQuoteIsLearnedAndSaved() throws Exception {
        RoomPaths.Appliance lamp = IrRun.boundAppliance(living, 16, "Lamp");
        IrPaths.Remote stored = IrRun.ir().remote(lamp.rcId);
        RCCustomActivity2 remote = RemoteKeysTest.openFromList(RCCustomActivity2.class);

        editMenu(remote, R.id.add_key);
        // The Java literal is 12, a double quote and " fan"; the final assert reads the server's
        // copy after the code is saved, so the name must survive both the add and the save.
        enterName("12\" fan");
        IrRun.waitFor(() -> stored.keys.size() == 1, "the key is added at the server");
        IrRun.press(IrRun.customKey(remote, "12\" fan"));
        Accounts.confirm(IrRun.dialog());
        IrRun.waitFor(() -> IrRun.relay().isLearning(), "the transmitter learns");
        IrRun.relay().press("26FEED0042");
        IrRun.waitFor(() -> AppRun.relay.receivedOf('\u1014').size() == 1, "learning stops");
        Accounts.idle(300);

        editMenu(remote, R.id.save_btn_2);
        IrRun.waitFor(() -> "26FEED0042".equals(stored.keys.get(0).code), "the learned code is saved");
        assertEquals("12\" fan", stored.keys.get(0).text);
    }

    @Test
    public void aCustomKeyIsRenamedRetypedAndDeleted() throws Exception {
        RoomPaths.Appliance lamp = IrRun.boundAppliance(living, 16, "Lamp");
        IrPaths.Remote stored = IrRun.ir().remote(lamp.rcId);
        IrPaths.Key light = IrRun.ir().addUserKey(stored, "Light", "26ABCD0001");
        IrRun.ir().addUserKey(stored, "Heater", "26ABCD0002");
        RCCustomActivity2 remote = RemoteKeysTest.openFromList(RCCustomActivity2.class);
        // edit_rc turns edit mode on, which keyMenu needs.
        editMenu(remote, R.id.edit_rc);

        keyMenu(remote, "Light", 1);
        enterName("Lamp light");
        IrRun.waitFor(() -> "Lamp light".equals(light.text), "the new name is saved");
        // The key is found again on screen by its new name.
        IrRun.customKey(remote, "Lamp light");

        keyMenu(remote, "Lamp light", 2);
        AlertDialog types = IrRun.dialog();
        // Picks the second type in the list (position 1) before confirming; the stored key's type
        // then reads 1.
        types.getListView().performItemClick(types.getListView().getChildAt(1), 1, 1);
        Accounts.confirm(types);
        IrRun.settle();
        assertEquals("two codes (on / off)", 1, light.type);

        // Entry 3 deletes Heater after a confirm; only Light is left at the server, and no key
        // with function -101 is stored.
        keyMenu(remote, "Heater", 3);
        Accounts.confirm(IrRun.dialog());
        IrRun.settle();
        assertEquals(1, stored.keys.size());
        assertNull(stored.key(-101));
    }
    /** A key of the TV remote with no code yet (a user key of the remote) is learned when first tapped. */
    @Test
    public void aNeverLearnedTvKeyIsLearnedWhenTapped() throws Exception {
        // Function -100 of the TV remote has no code at first, so the first press must offer
        // learning instead of sending.
        RoomPaths.Appliance tv = IrRun.boundAppliance(living, 2, "Big TV");
        IrPaths.Remote stored = IrRun.ir().remote(tv.rcId);
        RCTVActivity remote = RemoteKeysTest.openFromList(RCTVActivity.class);

        IrRun.press(IrRun.key(remote, -100));
        assertTrue("nothing was sent", IrRun.relay().sent.isEmpty());
        Accounts.confirm(IrRun.dialog());
        IrRun.waitFor(() -> IrRun.relay().isLearning(), "the transmitter learns");
        // The text of the relay's first message of this kind, after its first two characters, must
        // equal IrRun.CAN, the value checked as irSn on sends.
        assertEquals(IrRun.CAN, AppRun.relay.receivedOf('\u1012').get(0).text().substring(2));
        IrRun.relay().press("26BEEF0100");
        IrRun.waitFor(() -> stored.key(-100) != null && "26BEEF0100".equals(stored.key(-100).code),
                "the learned key is saved");
        // The learned key is saved through exactly one key-list update call, and stored key -100
        // then holds the pressed code.
        assertEquals(1, AppRun.server.callsTo("app_set_rklist_byrcid").size());
        IrRun.click(remote.findViewById(R.id.edit_btn));
        // Edit mode is left through the edit popup before the press that is checked for sending.
        IrRun.click(remote.editPopup.getContentView().findViewById(R.id.exit_edit));

        IrRun.press(IrRun.key(remote, -100));
        IrRun.codesSent(1);
        assertEquals("26BEEF0100", IrRun.relay().sent.get(0).code);
    }
}
