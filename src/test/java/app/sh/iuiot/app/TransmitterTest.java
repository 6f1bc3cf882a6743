/*
 * Checks that a TV remote in a room without an IR transmitter sends nothing and offers to bind
 * one, and that it sends once a transmitter is moved into the room. openTv opens the appliance
 * list and then the TV remote; menu finds a hardware-list row by its text and picks an item from
 * that row's operation dialog. The test binds through the hardware list and the room dialog, then
 * reopens the remote and checks the relayed code and the transmitter serial.
 */
package app.sh.iuiot.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;
import app.sh.iuiot.app.smarthome.IrRun;
import app.sh.iuiot.app.smarthome.RCTVActivity;
import standin.RoomPaths;

/** A remote whose room has no IR transmitter offers to bind one; one is moved into the room, then keys send. */
@RunWith(RobolectricTestRunner.class)
public class TransmitterTest {

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
    }

    @After
    public void stop() {
        // Teardown goes through IrRun.stop alone.
        IrRun.stop();
    }

    static RCTVActivity openTv() throws Exception {
        DeviceActivity appliances = IrRun.openAppliances();
        // The single appliance must be listed before the tap, or the tapped position would not be
        // the TV.
        IrRun.waitFor(() -> appliances.deviceAdapter != null && appliances.deviceAdapter.getCount() == 1,
                "the appliance listed");
        // The tapped position equals the header count, so it lands on the first adapter row after
        // any headers.
        IrRun.tap(appliances.listView, appliances.listView.getHeaderViewsCount());
        RCTVActivity remote = Accounts.follow(RCTVActivity.class, 20000);
        assertNotNull("the TV remote opens", remote);
        IrRun.settle();
        return remote;
    }

    /** Taps the hardware list's row that shows the text, then the item of its menu. */
    static void menu(APPDeviceListActivity list, String rowText, String item) {
        int index = -1;
        // The loop runs to the smaller of the adapter's count and the doors list's size, and keeps
        // the last row whose view holds the text if several do.
        for (int i = 0; list.adapter != null && i < Math.min(list.adapter.getCount(), list.doors.size()); i++) {
            if (IrRun.holdsText(list.adapter.getView(i, null, list.listView), rowText)) {
                index = i;
            }
        }
        assertTrue("a row shows " + rowText, index >= 0);
        View row = list.adapter.getView(index, null, list.listView);
        // performItemClick takes the list position, which counts headers, while the id passed is
        // the plain adapter index.
        list.listView.performItemClick(row, list.listView.getHeaderViewsCount() + index, index);
        // The row click opens the operation dialog, whose items sit in a list view; the first item
        // whose view holds the text is tapped.
        ListView menu = (ListView) list.operationDialog.contentView.findViewById(R.id.listview);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (IrRun.holdsText(menu.getAdapter().getView(i, null, menu), item)) {
                IrRun.tap(menu, i);
                return;
            }
        }
        // Reaching here means no item matched, so the test fails rather than going on without the
        // menu action.
        throw new AssertionError("no menu item " + item);
    }

    @Test
    public void aRemoteWithoutTransmitterLeadsToBindingOne() throws Exception {
        IrRun.logIn();
        // The CAN transmitter belongs to the family from the start but is moved into the bedroom
        // only later in the test.
        RoomPaths.Room bedroom = IrRun.room("Bedroom", false);
        RoomPaths.Appliance tv = IrRun.boundAppliance(bedroom, 2, "Small TV");
        RoomPaths.Device can = IrRun.rooms().foundDevice(IrRun.user.familyId, IrRun.CAN);
        RCTVActivity remote = openTv();

        IrRun.press(IrRun.key(remote, 3));
        // Before a transmitter is in the room, key 3 brings up the binding prompt and nothing
        // reaches the relay.
        assertEquals("你还没有绑定遥控转发器，是否现在绑定？", IrRun.dialogMessage());
        assertTrue("nothing was sent", IrRun.relay().sent.isEmpty());
        Accounts.confirm(IrRun.dialog());
        APPDeviceListActivity hardware = Accounts.follow(APPDeviceListActivity.class, 20000);
        assertNotNull("the hardware list opens", hardware);
        IrRun.waitFor(() -> hardware.doors != null && hardware.doors.size() > 0, "the hardware listed");

        // The hardware row shows the transmitter's serial upper-cased, so the lookup uses that
        // form of IrRun.CAN.
        menu(hardware, IrRun.CAN.toUpperCase(), "移进房间");
        RoomBindDialog rooms = hardware.deviceManager.roomHelper;
        // The room dialog loads its rooms itself; tapping before they arrive would find no
        // bedroom.
        IrRun.waitFor(() -> rooms.rooms != null && rooms.rooms.size() > 0, "the rooms load in the dialog");
        for (int i = 0; i < rooms.rooms.size(); i++) {
            if ("Bedroom".equals(rooms.rooms.get(i).getName())) {
                IrRun.tap(rooms.listView, i);
            }
        }
        // Confirming the dialog must register the CAN device and set its room to the bedroom's id.
        rooms.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        IrRun.waitFor(() -> can.registered && can.roomId == bedroom.id, "the transmitter is moved into the bedroom");

        RCTVActivity again = openTv();
        IrRun.press(IrRun.key(again, 3));
        // After the move exactly one code is sent, through the moved transmitter, and it is the
        // TV's code for key 3.
        IrRun.codesSent(1);
        assertEquals(IrRun.CAN, IrRun.relay().sent.get(0).irSn);
        assertEquals(IrRun.code(tv, 3), IrRun.relay().sent.get(0).code);
    }
}
