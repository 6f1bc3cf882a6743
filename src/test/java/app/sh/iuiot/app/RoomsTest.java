/*
 * Lists, adds, renames and deletes a family's rooms on the room screen, then checks both the grid
 * it shows and the rooms the server holds through RoomPaths. Each test logs in a new owner with
 * RoomsRun.logIn before it touches RoomsRun.family() or RoomsRun.user, since both are set there.
 * It then opens the room tile and waits in RoomsRun.roomsLoaded for both room loads before reading
 * the grid. The helpers below read grid cells through the adapter and drive the latest alert
 * dialog and the long-press popup.
 */
package app.sh.iuiot.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;
import standin.RoomPaths;

/** The family's rooms listed, added, renamed and deleted from the room screen. */
@RunWith(RobolectricTestRunner.class)
public class RoomsTest {

    @Before
    public void standIns() throws Exception {
        // Runs before each test, so every test starts with an empty server that records its calls
        // afresh; stopStandIns after each test ends it.
        AppRun.startStandIns();
    }

    @After
    public void stop() {
        AppRun.stopStandIns();
    }

    private static String names(RoomActivity screen) {
        // Builds one string from every grid cell's item text, each followed by ';'. For example,
        // "Kitchen;Study;" for two rooms, or "" for an empty grid.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < screen.gridView.getAdapter().getCount(); i++) {
            View cell = RoomsRun.row(screen.gridView, i);
            out.append(((TextView) cell.findViewById(R.id.item)).getText()).append(';');
        }
        return out.toString();
    }

    /** Opens the name dialog (add, or the long-press menu's rename), types the name and saves. */
    private static AlertDialog typeName(String name) {
        // Works on whichever alert dialog showed last, so the caller must already have opened the
        // add or rename dialog.
        AlertDialog dialog = RoomsRun.dialog();
        // The name field is looked up under the dialog's decor view, and only an EditText with
        // that id is taken.
        RoomsRun.editText(dialog.getWindow().getDecorView(), R.id.name).setText(name);
        dialog.findViewById(R.id.sure).performClick();
        // Returns the dialog so a caller can check its error text and whether it still shows.
        return dialog;
    }

    private static void menu(RoomActivity screen, int room, int item) {
        // Long-pressing a room opens the screen's operation popup. Item 0 is rename and item 1 is
        // delete, as the tests below use them.
        RoomsRun.longPress(screen.gridView, room);
        ListView menu = (ListView) screen.operationPopup.contentView.findViewById(R.id.listview);
        RoomsRun.tap(menu, item);
    }

    @Test
    public void roomsOfTheFamilyAreListed() throws Exception {
        RoomsRun.logIn();
        RoomsRun.rooms().addRoom(RoomsRun.family(), "Kitchen", "ic_room_kitchen");
        RoomsRun.rooms().addRoom(RoomsRun.family(), "Study", "ic_room_schoolroom");
        // A room of another family must not be listed.
        RoomsRun.rooms().addRoom(RoomsRun.family() + 1000, "Not ours", "ic_room_bar");
        RoomActivity screen = RoomsRun.openTile(R.string.room, RoomActivity.class);
        RoomsRun.roomsLoaded(screen);
        assertEquals("Kitchen;Study;", names(screen));
        // The first room load is keyed by the user's id, not the family's.
        assertEquals(String.valueOf(RoomsRun.user.id),
                AppRun.server.callsTo("app_get_roominfo_byuserid").get(0).get("user_id"));
    }

    @Test
    public void addAndRenameARoomButNotWithAnEmptyName() throws Exception {
        RoomsRun.logIn();
        RoomActivity screen = RoomsRun.openTile(R.string.room, RoomActivity.class);
        RoomsRun.roomsLoaded(screen);

        // The button opens the add dialog; the idle lets it show before typeName reads the latest
        // dialog.
        screen.operationBtn.performClick();
        RoomsRun.idle(300);
        // A name of only spaces is refused: the error shows, the dialog stays open and no add call
        // reaches the server.
        AlertDialog dialog = typeName("   ");
        TextView err = (TextView) dialog.findViewById(R.id.err);
        assertEquals(View.VISIBLE, err.getVisibility());
        assertEquals(screen.getString(R.string.room_change_name_null), err.getText().toString());
        assertTrue(dialog.isShowing());
        assertTrue(AppRun.server.callsTo("app_add_roominfo").isEmpty());

        RoomsRun.editText(dialog.getWindow().getDecorView(), R.id.name).setText("Nursery");
        dialog.findViewById(R.id.sure).performClick();
        RoomsRun.waitFor(() -> screen.getString(R.string.add_success).equals(RoomsRun.toast()), "the app says it added the room");
        assertEquals("Nursery;", names(screen));
        // This is the server's own record. The rename below changes it in place, so the later
        // check on saved.name reads the server's state.
        RoomPaths.Room saved = RoomsRun.rooms().rooms(RoomsRun.family()).get(0);
        assertEquals("Nursery", saved.name);
        assertEquals("the icon the dialog centres", "ic_room_parlour", saved.icon);

        menu(screen, 0, 0);
        typeName("Playroom");
        RoomsRun.waitFor(() -> screen.getString(R.string.change_success).equals(RoomsRun.toast()), "the app says it renamed the room");
        assertEquals("Playroom", saved.name);
        assertEquals("Playroom;", names(screen));
        // Still one room, so the rename did not add a new one.
        assertEquals(1, RoomsRun.rooms().rooms(RoomsRun.family()).size());
    }

    @Test
    public void deleteARoomUnlessItHoldsDevices() throws Exception {
        RoomsRun.logIn();
        RoomPaths.Room hall = RoomsRun.rooms().addRoom(RoomsRun.family(), "Hall", "ic_room_parlour");
        RoomPaths.Room attic = RoomsRun.rooms().addRoom(RoomsRun.family(), "Attic", "ic_room_stroeroom");
        // The hall holds a device, which is what makes its delete fail below.
        RoomsRun.rooms().addDevice(RoomsRun.family(), hall.id, "01a00001", "Hall light");
        RoomActivity screen = RoomsRun.openTile(R.string.room, RoomActivity.class);
        RoomsRun.roomsLoaded(screen);

        menu(screen, 0, 1);
        // Confirms the delete question, which is the latest alert dialog.
        RoomsRun.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RoomsRun.waitFor(() -> RoomsRun.toast() != null && RoomsRun.toast().contains("删除失败"), "the app says it can't");
        assertNotNull(RoomsRun.rooms().room(hall.id));
        assertEquals("Hall;Attic;", names(screen));

        // Attic is at position 1, since the failed delete left the order Hall, Attic.
        menu(screen, 1, 1);
        RoomsRun.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RoomsRun.waitFor(() -> screen.getString(R.string.delete_success).equals(RoomsRun.toast()), "the app says it deleted it");
        assertEquals("Hall;", names(screen));
        assertNull(RoomsRun.rooms().room(attic.id));
        assertFalse(RoomsRun.rooms().rooms(RoomsRun.family()).isEmpty());
    }
}
