/*
 * Lists, renames and deletes the family's IR appliances on DeviceActivity. IrRun logs in, creates
 * rooms and appliances on the server, opens the screen and taps. Rows are read by calling the
 * screen's own adapter getView, so the test sees what the adapter draws whatever rows the list has
 * laid out. The menu helper finds a row by its shown name, long-presses it and taps an entry in
 * the popup's list. AppRun.startStandIns runs before each test and only IrRun.stop after.
 */
package app.sh.iuiot.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;
import app.sh.iuiot.app.smarthome.IrRun;
import standin.RoomPaths;

/** The family's IR appliances listed from the main screen; renamed and deleted there. */
@RunWith(RobolectricTestRunner.class)
public class ApplianceTest {

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
    }

    @After
    public void stop() {
        IrRun.stop();
    }

    /** The names the list's rows show, in order (built by the screen's own adapter). */
    static List<String> shownNames(DeviceActivity screen) {
        List<String> names = new ArrayList<String>();
        // The null check sits in the loop condition, so before the adapter exists the list comes
        // back empty and the waits keep polling instead of throwing.
        for (int i = 0; screen.deviceAdapter != null && i < screen.deviceAdapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each index.
            View row = screen.deviceAdapter.getView(i, null, screen.listView);
            names.add(((android.widget.TextView) row.findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    @Test
    public void theFamilysAppliancesAreListed() throws Exception {
        IrRun.logIn();
        RoomPaths.Room living = IrRun.room("Living", true);
        RoomPaths.Room bed = IrRun.room("Bed", false);
        IrRun.boundAppliance(living, 2, "Big TV");
        // One appliance is bound in the living room through IrRun and another is added straight on
        // the server in the bedroom. Both must be listed, in that order, so the list covers the
        // whole family rather than one room.
        IrRun.rooms().addAppliance(IrRun.user.familyId, bed.id, 1, "Cooler");
        DeviceActivity screen = IrRun.openAppliances();
        IrRun.waitFor(() -> shownNames(screen).size() == 2, "two appliances listed");
        assertEquals("[Big TV, Cooler]", shownNames(screen).toString());
        // The first device-list request must carry the family id as text.
        assertEquals(String.valueOf(IrRun.user.familyId),
                AppRun.server.callsTo("app_get_devicelist_byfamilyid").get(0).get("family_id"));
        assertNotNull(screen);
        assertTrue(screen.listView.isShown());
    }
    /** Long-presses the appliance's row and taps the menu's entry (0 rename, 1 change remote, 2 delete). */
    static void menu(DeviceActivity screen, String name, int entry) {
        int i = shownNames(screen).indexOf(name);
        assertTrue(name + " is listed", i >= 0);
        // ListView positions count header views first, so with one header the row at index 1 is
        // position 2.
        IrRun.longPress(screen.listView, screen.listView.getHeaderViewsCount() + i);
        // The menu's list is found inside the popup's content view, not the screen's layout.
        ListView menu = (ListView) screen.popupWindow.contentView.findViewById(R.id.listview);
        IrRun.tap(menu, entry);
    }

    @Test
    public void anApplianceIsRenamedFromItsMenu() throws Exception {
        IrRun.logIn();
        RoomPaths.Room living = IrRun.room("Living", true);
        RoomPaths.Appliance tv = IrRun.boundAppliance(living, 2, "Big TV");
        IrRun.boundAppliance(living, 4, "Player");
        DeviceActivity screen = IrRun.openAppliances();
        IrRun.waitFor(() -> shownNames(screen).size() == 2, "two appliances listed");
        menu(screen, "Player", 0);
        AlertDialog dialog = IrRun.dialog();
        EditText name = (EditText) dialog.findViewById(R.id.name);
        // The rename dialog starts with the current name in its field.
        assertEquals("the old name is offered", "Player", name.getText().toString());
        name.setText("Blu-ray");
        // The sure button is clicked directly after the new text is set; no key events are sent.
        dialog.findViewById(R.id.sure).performClick();
        IrRun.waitFor(() -> shownNames(screen).contains("Blu-ray"), "the new name shows");
        assertEquals("[Big TV, Blu-ray]", shownNames(screen).toString());
        // The other appliance's object keeps its name, so only the chosen one was renamed.
        assertEquals("Big TV", tv.name);
        // Index 1 is the second appliance added, the one the list showed second.
        assertEquals("Blu-ray", IrRun.rooms().appliances(IrRun.user.familyId).get(1).name);
    }

    @Test
    public void anApplianceIsDeletedFromItsMenuAfterConfirming() throws Exception {
        IrRun.logIn();
        RoomPaths.Room living = IrRun.room("Living", true);
        IrRun.boundAppliance(living, 2, "Big TV");
        RoomPaths.Appliance fan = IrRun.boundAppliance(living, 6, "Fan");
        DeviceActivity screen = IrRun.openAppliances();
        IrRun.waitFor(() -> shownNames(screen).size() == 2, "two appliances listed");
        menu(screen, "Big TV", 2);
        Accounts.confirm(IrRun.dialog());
        // the reply takes the row from the list on its request thread, so the rows are read after
        IrRun.waitFor(() -> screen.devices.size() == 1, "the deleted appliance leaves the list");
        // A second wait follows, because the adapter may still be drawing the old rows after
        // devices has shrunk.
        IrRun.waitFor(() -> shownNames(screen).size() == 1, "the list is redrawn");
        assertEquals("[Fan]", shownNames(screen).toString());
        assertEquals(1, IrRun.rooms().appliances(IrRun.user.familyId).size());
        // The remaining server appliance must be the Fan, matched by id rather than by name.
        assertEquals(fan.id, IrRun.rooms().appliances(IrRun.user.familyId).get(0).id);
    }
}
