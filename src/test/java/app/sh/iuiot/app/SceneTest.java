package app.sh.iuiot.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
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
import app.sh.iuiot.control.table.CProfiles;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.smarthome.model.table.Profiles;
import standin.ScenePaths;

/** The scene list: list, add, rename, delete scenes; enable, run, disable them. */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
        SceneRun.family();
    }

    @After
    public void stop() {
        AppRun.stopStandIns();
    }

    /**
     * Reads the name text of the row at that index; the index follows the list's order.
     */
    private static String name(ListView list, int index) {
        return ((TextView) SceneRun.row(list, index).findViewById(R.id.name)).getText().toString();
    }

    /** Types a name in the scene dialog that shows and taps its OK. */
    private static void nameDialog(String name) {
        // The dialog must already be showing; a null fails here with the message below rather than
        // with a null pointer.
        AlertDialog dialog = SceneRun.dialog();
        assertNotNull("the scene name dialog shows", dialog);
        // The name field is the first EditText in the dialog's view tree.
        SceneRun.first(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        dialog.findViewById(R.id.sure).performClick();
        // A short idle lets the work started by the OK tap run before the caller checks the
        // result.
        Accounts.idle(300);
    }

    @Test
    public void listAddRenameAndDeleteScenes() throws Exception {
        SceneRun.paths().addScene(SceneRun.user.familyId, "Morning", "ic_scene_getup");
        SceneActivity screen = SceneRun.open(SceneActivity.class);
        ListView list = screen.profileList;
        assertEquals(1, SceneRun.rows(list));
        assertEquals("Morning", name(list, 0));

        // add: a blank name is refused on the spot, a name is saved with the icon shown in the dialog
        Accounts.click(screen, R.id.operation_btn);
        // A name made only of spaces counts as blank.
        nameDialog("  ");
        TextView error = (TextView) SceneRun.dialog().findViewById(R.id.err);
        assertTrue(error.isShown());
        assertEquals(screen.getString(R.string.scene_name_null_err), error.getText().toString());
        // No add call reached the server, so the blank name was refused in the app.
        assertEquals(0, AppRun.server.callsTo("add_scene_profiles").size());
        nameDialog("Evening");
        SceneRun.waitForToast(screen.getString(R.string.add_success));
        ScenePaths.Scene evening = SceneRun.paths().scene(SceneRun.user.familyId, "Evening");
        assertNotNull("the server keeps the new scene", evening);
        // The server keeps the icon that the dialog showed, here ic_scene_leave_home.
        assertEquals("ic_scene_leave_home", evening.ico);
        assertEquals(2, SceneRun.rows(list));
        // The new scene is added after Morning, at row 1.
        assertEquals("Evening", name(list, 1));
        // The scene is also written to the local profile table under its server id.
        Profiles stored = new CProfiles().findProfile(new DbOperator(screen).getDatabase3(), evening.id);
        assertEquals("Evening", stored.getName());

        // rename
        SceneRun.longPressRow(list, 1);
        SceneRun.pick(screen.operationPopup, "修改名称");
        nameDialog("Night");
        SceneRun.waitForToast(screen.getString(R.string.change_name_success));
        assertEquals("Night", evening.name);
        assertEquals("Night", name(list, 1));

        // delete (a scene the control centre doesn't hold goes from the server only)
        SceneRun.longPressRow(list, 1);
        SceneRun.pick(screen.operationPopup, "删除");
        SceneRun.confirm(screen.getString(R.string.is_delete_scene));
        SceneRun.waitForToast(screen.getString(R.string.delete_success));
        assertNull(SceneRun.paths().scene(evening.id));
        assertEquals(1, SceneRun.rows(list));
        assertEquals("Morning", name(list, 0));
        // Deleting also removes the local row, so findProfile returns null.
        assertNull(new CProfiles().findProfile(new DbOperator(screen).getDatabase3(), evening.id));
    }

    @Test
    public void enableRunDisableAndDeleteOnTheCentre() throws Exception {
        ScenePaths.Scene morning = SceneRun.paths().addScene(SceneRun.user.familyId, "Morning", "ic_scene_getup");
        SceneRun.paths().addAction(morning, 1, SceneRun.light.sn, SceneRun.light.id, 1, "Hall light");
        SceneActivity screen = SceneRun.open(SceneActivity.class);
        ListView list = screen.profileList;

        // enable: the scene's actions are pushed to the control centre, then the server keeps "enabled, on CC"
        SceneRun.longPressRow(list, 0);
        SceneRun.pick(screen.operationPopup, "启用");
        // The server's status reaches 3 after the push to the centre.
        Accounts.waitFor(() -> morning.status == 3, 20000, "the server keeps the scene enabled");
        assertTrue(SceneRun.centre().isEnabled(morning.id));
        assertTrue("the pushed scene names the light",
                new String(SceneRun.centre().stored(morning.id).commands, java.nio.charset.StandardCharsets.ISO_8859_1)
                        .startsWith("1,0,"));
        View row = SceneRun.row(list, 0);
        assertEquals(screen.getString(R.string.enabled), ((TextView) row.findViewById(R.id.status)).getText().toString());

        // run now
        row.findViewById(R.id.btn_run).performClick();
        SceneRun.waitForToast("执行成功");
        // The centre records exactly one run, of this scene's id.
        assertEquals(java.util.Arrays.asList(morning.id), SceneRun.centre().runs);

        // disable: the centre keeps the scene, switched off
        SceneRun.longPressRow(list, 0);
        SceneRun.pick(screen.operationPopup, "取消启用");
        // Disabling sets status 2 and keeps the scene stored on the centre, switched off.
        Accounts.waitFor(() -> morning.status == 2, 20000, "the server keeps the scene disabled");
        assertFalse(SceneRun.centre().isEnabled(morning.id));
        assertNotNull(SceneRun.centre().stored(morning.id));
        assertEquals(screen.getString(R.string.disable),
                ((TextView) SceneRun.row(list, 0).findViewById(R.id.status)).getText().toString());

        // delete: from the centre first, then from the server
        SceneRun.longPressRow(list, 0);
        SceneRun.pick(screen.operationPopup, "删除");
        SceneRun.confirm(screen.getString(R.string.is_delete_scene));
        SceneRun.waitForToast(screen.getString(R.string.delete_success));
        // The scene is deleted from the centre first, then from the server, so both lookups now
        // give null.
        assertNull(SceneRun.centre().stored(morning.id));
        assertNull(SceneRun.paths().scene(morning.id));
        assertEquals(0, SceneRun.rows(list));
    }

    @Test
    public void aSceneWithNoActionsIsNotEnabled() throws Exception {
        ScenePaths.Scene empty = SceneRun.paths().addScene(SceneRun.user.familyId, "Empty", "ic_scene_custom");
        SceneActivity screen = SceneRun.open(SceneActivity.class);
        SceneRun.longPressRow(screen.profileList, 0);
        SceneRun.pick(screen.operationPopup, "启用");
        SceneRun.waitForToast(screen.getString(R.string.not_set_scene_action));
        // The relay recorded nothing for this code and the centre stores nothing, so the scene
        // without actions went nowhere.
        assertEquals(0, AppRun.relay.receivedOf((char) 0x2000).size());
        assertNull(SceneRun.centre().stored(empty.id));
        assertEquals(0, empty.status);
    }

    @Test
    public void runningASceneTheCentreLostSwitchesItOff() throws Exception {
        ScenePaths.Scene morning = SceneRun.paths().addScene(SceneRun.user.familyId, "Morning", "ic_scene_getup");
        SceneRun.paths().addAction(morning, 1, SceneRun.light.sn, SceneRun.light.id, 1, "Hall light");
        morning.status = 3; // enabled on a centre that was reset to factory settings since
        SceneActivity screen = SceneRun.open(SceneActivity.class);
        SceneRun.row(screen.profileList, 0).findViewById(R.id.btn_run).performClick();
        // The failure shows as a confirm dialog, and confirming sets the server's status to 0.
        SceneRun.confirm("执行失败，可能是中控机恢复出厂设置了,系统将自动取消启用状态");
        Accounts.waitFor(() -> morning.status == 0, 20000, "the server keeps the scene switched off");
        // No run is recorded on the centre.
        assertTrue(SceneRun.centre().runs.isEmpty());
    }
}
