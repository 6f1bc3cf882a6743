package app.sh.iuiot.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;
import standin.DeviceFrame;
import standin.RoomPaths;

/** Scene panels: the keys with their scenes, pressing a key, renaming it, unbinding its scenes. */
@RunWith(RobolectricTestRunner.class)
public class SceneSwitchTest {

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
    public void keysShowTheirScenesAndArePressedRenamedAndUnbound() throws Exception {
        DevicesRun.logIn();
        RoomPaths.Device panel = DevicesRun.addDevice("18c2d3e4", "Scene panel");
        // Key 1 is bound to scene 77, "Movie night", on the server and is also marked bound on the
        // control centre, so unbinding must clear both.
        DevicesRun.devices().bindBoardKey(panel.sn, 1, 77, "Movie night", "ic_scene_movie");
        DevicesRun.commands().bindKey(panel.sn, 1);
        DeviceListActivity room = DevicesRun.openRoom();
        DevicesRun.tap(room.deviceListView, DevicesRun.roomRow(room, "Scene panel"));
        SceneSwitch screen = Accounts.follow(SceneSwitch.class, 20000);
        DevicesRun.waitFor(() -> screen.loaded, "the panel's keys load");
        ListView keys = screen.listView;
        // The panel lists two keys, and only the first has a scene.
        assertEquals(2, keys.getAdapter().getCount());
        View first = keys.getAdapter().getView(0, null, keys);
        assertTrue(DevicesRun.shows(first, "Movie night"));
        assertTrue(DevicesRun.shows(keys.getAdapter().getView(1, null, keys), "还没关联情景模式"));

        // pressing key 2 from the app
        keys.getAdapter().getView(1, null, keys).findViewById(R.id.btn_on).performClick();
        // Row 1 is key 2: the press reaches the panel as a frame whose first value byte is the key
        // number, 2.
        DeviceFrame pressed = DevicesRun.waitForFrame(panel.sn, 2);
        assertEquals(2, pressed.value[0]);
        DevicesRun.waitFor(() -> DevicesRun.toast() != null && DevicesRun.toast().endsWith("控制成功"), "the press is confirmed");

        keys.getAdapter().getView(1, null, keys).findViewById(R.id.btn_chg_name).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.name)).setText("Bedtime");
        dialog.findViewById(R.id.sure).performClick();
        // channelNames is zero-based, so index 1 holds key 2's name.
        DevicesRun.waitFor(() -> "Bedtime".equals(panel.channelNames[1]), "the server renames key 2");
        DevicesRun.waitFor(() -> DevicesRun.shows(keys.getAdapter().getView(1, null, keys), "Bedtime"), "key 2 shows its name");

        keys.getAdapter().getView(0, null, keys).findViewById(R.id.btn_del).performClick();
        // Unbinding sends nothing until this confirm dialog is accepted.
        Accounts.confirm(ShadowAlertDialog.getLatestAlertDialog());
        DevicesRun.waitFor(() -> DevicesRun.devices().boardKeys(panel.sn, 1).isEmpty(), "the server unbinds key 1");
        // The centre must drop the binding as well as the server.
        assertFalse("the control centre forgot key 1", DevicesRun.commands().keyBound(panel.sn, 1));
        DevicesRun.waitFor(() -> DevicesRun.shows(keys.getAdapter().getView(0, null, keys), "还没关联情景模式"),
                "key 1 shows no scene");
    }

    @Test
    public void aSecondRenameGoesToTheKeyItWasOpenedFor() throws Exception {
        DevicesRun.logIn();
        RoomPaths.Device panel = DevicesRun.addDevice("18c2d3e4", "Scene panel");
        DeviceListActivity room = DevicesRun.openRoom();
        DevicesRun.tap(room.deviceListView, DevicesRun.roomRow(room, "Scene panel"));
        SceneSwitch screen = Accounts.follow(SceneSwitch.class, 20000);
        DevicesRun.waitFor(() -> screen.loaded, "the panel's keys load");
        ListView keys = screen.listView;
        String[] names = { "Bedtime", "Morning" };
        // Renames row 1 first, then row 0, each through its own dialog: names[key] gives "Morning"
        // to row 1 and "Bedtime" to row 0.
        for (int key = 1; key >= 0; key--) {
            keys.getAdapter().getView(key, null, keys).findViewById(R.id.btn_chg_name).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.name)).setText(names[key]);
            dialog.findViewById(R.id.sure).performClick();
            final int renamed = key;
            // Waiting for busy to clear as well as for the name keeps the second rename from
            // starting while the first is still in flight.
            DevicesRun.waitFor(() -> !screen.busy && names[renamed].equals(panel.channelNames[renamed]), "the server renames the key");
        }
        // If the second dialog wrote to the key the first one was opened for, key 2 would read
        // "Bedtime"; it must still read "Morning".
        assertEquals("key 2 keeps its own name", "Morning", panel.channelNames[1]);
    }
}
