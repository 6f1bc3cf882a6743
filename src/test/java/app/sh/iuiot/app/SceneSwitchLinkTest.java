/*
 * Checks the screen that links one key of a scene panel to scenes, opened with an intent carrying
 * the panel's serial and a zero-based key position, as the panel's screen opens it. The setup
 * builds three scenes, enables Morning and Evening, and has the control centre store Morning only.
 * A link therefore succeeds only for a scene the centre already stores. Success is checked on both
 * the centre's board entry and the server's board list.
 */
package app.sh.iuiot.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import standin.RoomPaths;
import standin.ScenePaths;

/** A scene-panel key linked to scenes (SceneSwitchLink, as the panel's screen opens it for a key). */
@RunWith(RobolectricTestRunner.class)
public class SceneSwitchLinkTest {

    private RoomPaths.Device panel;
    private ScenePaths.Scene morning, evening;

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
        SceneRun.family();
        panel = SceneRun.rooms().addDevice(SceneRun.user.familyId, SceneRun.hall.id, "17A1B2C3", "Scene panel");
        morning = SceneRun.paths().addScene(SceneRun.user.familyId, "Morning", "ic_scene_getup");
        evening = SceneRun.paths().addScene(SceneRun.user.familyId, "Evening", "ic_scene_back_home");
        SceneRun.paths().addScene(SceneRun.user.familyId, "Never on", "ic_scene_custom");
        morning.status = 3;
        evening.status = 3;
        // Only Morning is stored on the centre; Evening is enabled on the server but absent here,
        // which the second test relies on.
        SceneRun.centre().store(morning.id, morning.id + ",0,00:00,", new byte[0]);
    }

    @After
    public void stop() {
        AppRun.stopStandIns();
    }

    /** The link screen for the panel's second key, as the panel's screen opens it. */
    private SceneSwitchLink openSecondKey() throws Exception {
        ZZGX2 main = Accounts.logIn(SceneRun.user);
        Intent intent = new Intent(main, SceneSwitchLink.class);
        intent.putExtra("device_sn", panel.sn);
        // Position 1 is the second key, which the centre and the server both number 2, as the
        // asserts below read it.
        intent.putExtra("route_pos", 1);
        return SceneRun.start(intent, SceneSwitchLink.class);
    }

    private static void check(SceneSwitchLink screen, String scene) {
        SceneRun.row(screen.listView, SceneRun.rowWith(screen.listView, scene)).findViewById(R.id.checkBox).performClick();
    }

    @Test
    public void linkTheKeyToAScene() throws Exception {
        SceneSwitchLink screen = openSecondKey();
        // the family's enabled scenes are offered
        assertEquals(2, SceneRun.rows(screen.listView));
        assertEquals("Morning", ((TextView) SceneRun.row(screen.listView, 0).findViewById(R.id.name)).getText().toString());
        Accounts.click(screen, R.id.operation_btn);
        // Pressing the button with nothing checked only shows this toast, and nothing is linked.
        SceneRun.waitForToast("你还未选择任何情景模式，请选择");

        check(screen, "Morning");
        Accounts.click(screen, R.id.operation_btn);
        SceneRun.waitForToast("关联情景模式成功");
        // The centre's entry for key 2 holds the scene id as a string.
        assertEquals(String.valueOf(morning.id), SceneRun.centre().board(panel.sn, 2));
        assertEquals(Arrays.asList(morning.id), SceneRun.paths().boardScenes(panel.sn, 2));
    }

    @Test
    public void aSceneTheCentreDoesNotHoldIsNotLinked() throws Exception {
        SceneSwitchLink screen = openSecondKey();
        check(screen, "Evening");
        Accounts.click(screen, R.id.operation_btn);
        SceneRun.waitForToast("关联情景模式到中控失败");
        assertNull(SceneRun.centre().board(panel.sn, 2));
        // No add_sceneboard call means that the failure on the centre stopped the link before the
        // server was asked.
        assertEquals(0, AppRun.server.callsTo("add_sceneboard").size());
    }
}
