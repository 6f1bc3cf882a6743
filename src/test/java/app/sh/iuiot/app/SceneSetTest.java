package app.sh.iuiot.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;
import standin.AppServer;
import standin.ScenePaths;

/** The actions, time and weekdays of a scene (SceneSetActivity), and the weekday mask it keeps. */
@RunWith(RobolectricTestRunner.class)
public class SceneSetTest {

    /**
     * The scene every test edits. Tests set its fields before opening the screen so the screen
     * loads that state, and read them afterwards to see what the server kept.
     */
    private ScenePaths.Scene morning;
    /**
     * Kept so tests can check the server's copy of each action: lightOn's action value after a
     * toggle, and whether doorAction is still in the scene's action list after a delete.
     */
    private ScenePaths.Action lightOn, doorAction;

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
        SceneRun.family();
        morning = SceneRun.paths().addScene(SceneRun.user.familyId, "Morning", "ic_scene_getup");
        lightOn = SceneRun.paths().addAction(morning, 1, SceneRun.light.sn, SceneRun.light.id, 1, "Hall light");
        doorAction = SceneRun.paths().addAction(morning, 49, SceneRun.door.sn, SceneRun.door.id, 1, "Front door");
    }

    @After
    public void stop() {
        AppRun.stopStandIns();
    }

    /** The scene list, its only scene's menu, "设置". */
    private static SceneSetActivity openSettings() throws Exception {
        SceneActivity scenes = SceneRun.open(SceneActivity.class);
        SceneRun.longPressRow(scenes.profileList, 0);
        SceneRun.pick(scenes.operationPopup, "设置");
        // Row 0 is the scene made in the setup, the only one in the list; next returns the
        // activity that the menu pick started.
        return SceneRun.next(SceneSetActivity.class);
    }

    @Test
    public void editTheActionsTimeAndWeekdaysThenPushTheScene() throws Exception {
        morning.status = 3; // enabled, on the centre
        SceneSetActivity screen = openSettings();

        // the lights tab lists the light's action, on; a tap switches it off
        Accounts.click(screen, R.id.light);
        // One row means the lights tab lists only the light's action, not the door's.
        assertEquals(1, SceneRun.rows(screen.contentList));
        assertEquals("Hall light", ((TextView) SceneRun.row(screen.contentList, 0).findViewById(R.id.name)).getText());
        SceneRun.row(screen.contentList, 0).findViewById(R.id.toggleView).performClick();
        Accounts.waitFor(() -> lightOn.action == 0, 20000, "the server keeps the light's action off");

        // the door tab: the door's action is deleted
        Accounts.click(screen, R.id.door);
        SceneRun.longPressRow(screen.contentList, 0);
        SceneRun.pick(screen.operationDialog, screen.getString(R.string.delete));
        // Without this confirm no delete request is sent, and the wait below would time out.
        SceneRun.confirm(screen.getString(R.string.router_mac_warn_delete));
        Accounts.waitFor(() -> !morning.actions.contains(doorAction), 20000, "the server drops the door's action");

        // time and weekdays
        Accounts.click(screen, R.id.profiles_time);
        SceneRun.pickTime(7, 30);
        Accounts.waitFor(() -> "07:30".equals(morning.time), 20000, "the server keeps the time");
        assertEquals("07:30", ((TextView) screen.findViewById(R.id.profiles_time)).getText().toString());
        Accounts.click(screen, R.id.week_1);
        // Tapping week_1 sets bit 1, so a mask of 0x02 means Monday is the only day set after the
        // tap.
        Accounts.waitFor(() -> morning.week == 0x02, 20000, "the server keeps Monday");

        // leaving asks to enable the scene again: it goes to the centre with the new time and days
        screen.onBack();
        // Leaving asks first, and only on confirm does the screen return to the scene list and
        // push the scene.
        SceneRun.confirm("是否重新启用情景模式？");
        SceneActivity scenes = SceneRun.next(SceneActivity.class);
        Accounts.waitFor(() -> SceneRun.centre().stored(morning.id) != null, 20000, "the centre holds the scene");
        // The stored head is the id, then the weekday mask in decimal, then the time: Monday alone
        // is mask 0x02, which gives "2", and the time picked above gives "07:30".
        assertEquals(morning.id + ",2,07:30,", SceneRun.centre().stored(morning.id).head);
        assertEquals(scenes.getString(R.string.enabled),
                ((TextView) SceneRun.row(scenes.profileList, 0).findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void theWeekdayMaskRunsFromSundayToSaturday() throws Exception {
        // Bit i of the mask stands for week_i, with Sunday at bit 0 (0x01) and Saturday at bit 6
        // (0x40), so 0x41 sets exactly those two days.
        morning.week = 0x41; // Sunday and Saturday
        SceneSetActivity screen = openSettings();
        int[] days = { R.id.week_0, R.id.week_1, R.id.week_2, R.id.week_3, R.id.week_4, R.id.week_5, R.id.week_6 };
        for (int i = 0; i < 7; i++) {
            // A day counts as shown on when its text is white, and only indexes 0 and 6 should be.
            boolean on = i == 0 || i == 6;
            assertEquals("day " + i + " shows " + (on ? "on" : "off"), on,
                    ((TextView) screen.findViewById(days[i])).getCurrentTextColor() == Color.WHITE);
        }
        assertEquals("Sun", ((TextView) screen.findViewById(R.id.week_0)).getText().toString());
        assertEquals("Sat", ((TextView) screen.findViewById(R.id.week_6)).getText().toString());

        Accounts.click(screen, R.id.week_6); // Saturday off
        // Clearing Saturday's 0x40 from 0x41 leaves 0x01.
        Accounts.waitFor(() -> morning.week == 0x01, 20000, "the server keeps Sunday only");
        Accounts.click(screen, R.id.week_3); // Wednesday on
        // Wednesday is week_3, bit 3 (0x08), and 0x01 | 0x08 gives 0x09.
        Accounts.waitFor(() -> morning.week == 0x09, 20000, "the server keeps Sunday and Wednesday");
        assertTrue(((TextView) screen.findViewById(R.id.week_3)).getCurrentTextColor() == Color.WHITE);
        // Index 1 is the second set_profile_action_value call, the Wednesday tap; its value is the
        // new mask in decimal, "9".
        java.util.Map<String, String> last = AppRun.server.callsTo("set_profile_action_value").get(1);
        assertEquals("1", last.get("type"));
        assertEquals("9", last.get("value"));
    }

    /** The settings are left while the scene's actions are still loading: the late list is dropped, the scene list stays. */
    @Test
    public void aLateActionListAfterLeavingIsDropped() throws Exception {
        CountDownLatch held = new CountDownLatch(1);
        AppRun.server.path("get_paction_list", form -> {
            held.await(10, TimeUnit.SECONDS);
            return AppServer.status(1).put("week", 0).put("time", "").put("list", new JSONArray());
        });
        SceneSetActivity screen = openSettings();
        screen.onBack();
        SceneActivity scenes = SceneRun.next(SceneActivity.class);
        // The screen must already be destroyed when the reply is released, so the reply lands
        // after leaving.
        assertTrue(screen.isDestroyed());
        held.countDown();
        // Gives the released reply time to arrive and be handled before the scene list is checked.
        Accounts.idle(2000);
        assertEquals(1, SceneRun.rows(scenes.profileList));
    }

    /** An IR-forward switch's action is switched off on the lights tab and the server refuses: the row shows on again. */
    @Test
    public void aRefusedChangeOfAnIrForwardActionIsUndoneOnTheLightsTab() throws Exception {
        // Adds a third action, named "Hall IR switch", to the scene beside the light and the door.
        SceneRun.paths().addAction(morning, 80, "50A1B2C3", 0, 1, "Hall IR switch");
        // Every action change gets status 0 from the server, which the screen treats as a refusal.
        AppRun.server.path("set_profile_action_value", form -> AppServer.status(0));
        SceneSetActivity screen = openSettings();
        Accounts.click(screen, R.id.light);
        // The row is found by name rather than index because the tab lists more than one action.
        int row = SceneRun.rowWith(screen.contentList, "Hall IR switch");
        SceneRun.row(screen.contentList, row).findViewById(R.id.toggleView).performClick();
        Accounts.waitForDialog(screen.getString(R.string.change_faild));
        // The row is fetched again after the failure dialog, so the check reads the row as it is
        // now drawn.
        View toggle = SceneRun.row(screen.contentList, row).findViewById(R.id.toggleView);
        assertEquals("the refused switch-off is undone", R.drawable.bg_scene_toggle_on,
                shadowOf(toggle.getBackground()).getCreatedFromResId());
    }
}
