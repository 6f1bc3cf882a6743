/*
 * Covers adding an outdoor camera through the HCAddDeviceActivity form and editing a saved camera
 * whose password the camera refuses. Each test starts from HcRun.start, which gives a signed-up
 * user and a mounted SD card, and ends in HcRun.stop. The form helpers find a row's text field by
 * the row id and then by R.id.txt_name inside it. Each test checks three things: the toast, the
 * camera record the server keeps for the family, and the live view showing channel 1 once it has
 * logged in.
 */
package app.sh.iuiot.app.playback;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.hikvision.netsdk.StandInCamera;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.R;
import standin.OutdoorCameraPaths;

/** Adding an outdoor camera, and editing one (here: a camera that refused the saved password). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShownSurfaces.class)
public class OutdoorAddCameraTest {

    @Before
    public void start() throws Exception {
        HcRun.start();
    }

    @After
    public void stop() {
        HcRun.stop();
    }

    static String pageInfo(android.app.Activity screen) {
        // Returns null whenever the status page is hidden, so a wait that compares a message with
        // equals keeps waiting until the page shows up.
        View page = screen.findViewById(R.id.layout_page_info);
        return page.getVisibility() == View.VISIBLE
                ? ((TextView) screen.findViewById(R.id.page_status_info)).getText().toString() : null;
    }

    /** Clears the text field of one row of the form (each row holds a label and a field) and types, key by key. */
    static void type(HCAddDeviceActivity form, int row, String text) {
        EditText field = (EditText) form.findViewById(row).findViewById(R.id.txt_name);
        field.requestFocus();
        // Clearing first replaces any saved value; the edit test needs this because its password
        // field starts out filled.
        field.setText("");
        // Adds one character per append call rather than setting the whole text at once, so each
        // key fires the field's text watchers in turn.
        for (char key : text.toCharArray()) {
            field.append(String.valueOf(key));
        }
    }

    static String field(HCAddDeviceActivity form, int row) {
        return ((EditText) form.findViewById(row).findViewById(R.id.txt_name)).getText().toString();
    }

    @Test
    public void aCameraAddedFromTheEmptyLiveViewPlays() throws Exception {
        // Sets up a camera that will answer on port 8010 with these credentials and two channels,
        // but nothing is saved for the family, so the live view opens with no camera.
        StandInCamera.add(OutdoorCameraPaths.HOST, 8010, "guard", "pw-2024", 2);
        HCMainActivity live = HcRun.openTile();
        // The expected text is the live view's message that there is no camera yet.
        Accounts.waitFor(() -> "您还没有添加室外摄像机".equals(pageInfo(live)), 20000, "the live view says there is no camera");

        Accounts.click(live, R.id.page_status_info_btn);
        HCAddDeviceActivity form = HcRun.follow(HCAddDeviceActivity.class);
        type(form, R.id.layout_name, "Porch");
        type(form, R.id.layout_ip, "127.0.0.1");
        // The port is typed as text; the assertion on saved.port below checks that it is stored as
        // the number 8010.
        type(form, R.id.layout_port, "8010");
        type(form, R.id.layout_loginName, "guard");
        type(form, R.id.layout_loginPwd, "pw-2024");
        type(form, R.id.layout_chanNum, "2");
        Accounts.click(form, R.id.operation_btn);

        HCMainActivity back = HcRun.follow(HCMainActivity.class);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The family had no camera before this form was saved, so the first entry is the one just
        // added.
        OutdoorCameraPaths.Camera saved = HcRun.cameras().cameras(HcRun.user.familyId).get(0);
        assertEquals("Porch", saved.name);
        assertEquals(8010, saved.port);
        assertEquals("guard", saved.loginName);
        assertEquals("pw-2024", saved.loginPwd);
        assertEquals(2, saved.channelNums);
        HcRun.waitForLogin(back);
        // showsChannel for channel 1 looks for red 40 in the picture.
        Accounts.waitFor(() -> HcRun.showsChannel(back.getCurrentLayout(), 1), 20000, "Porch's picture");
        assertEquals("Porch", back.device.getName());
    }

    @Test
    public void aRefusedLogInIsMendedByEditingThePassword() throws Exception {
        OutdoorCameraPaths.Camera gate = HcRun.addCamera("Gate", 8000, 4);
        // The form later shows this value, so this changes the record the server hands to the app,
        // and the camera refuses the login.
        gate.loginPwd = "an-old-password";
        StandInCamera camera = StandInCamera.find(OutdoorCameraPaths.HOST, 8000);
        HCMainActivity live = HcRun.openTile();
        Accounts.waitFor(() -> "设备不在线".equals(pageInfo(live)), 20000, "the live view says the camera is off line");
        // The refused login leaves loginCount at 0; it becomes 1 only after the password is fixed.
        assertEquals(0, camera.loginCount);

        HCListActivity list = HcRun.openList(live);
        // Index 0 means Gate; longPressRow adds one to get past the list's header row.
        HcRun.longPressRow(list.listView, 0);
        HcRun.pick(list.operationDialog, "查看详情");
        HCAddDeviceActivity form = HcRun.follow(HCAddDeviceActivity.class);
        assertEquals("Gate", field(form, R.id.layout_name));
        assertEquals("127.0.0.1", field(form, R.id.layout_ip));
        assertEquals("8000", field(form, R.id.layout_port));
        assertEquals("an-old-password", field(form, R.id.layout_loginPwd));
        type(form, R.id.layout_loginPwd, HcRun.PASSWORD);
        Accounts.click(form, R.id.operation_btn);

        // Saving an edit returns to the list, whereas adding a camera returns to the live view.
        HCListActivity backInList = HcRun.follow(HCListActivity.class);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(HcRun.PASSWORD, HcRun.cameras().camera(gate.id).loginPwd);
        // Going back reopens the live view, which now logs in with HcRun.PASSWORD.
        Accounts.click(backInList, R.id.back_title);
        HCMainActivity back = HcRun.follow(HCMainActivity.class);
        HcRun.waitForLogin(back);
        Accounts.waitFor(() -> HcRun.showsChannel(back.getCurrentLayout(), 1), 20000, "Gate's picture");
        assertEquals(1, camera.loginCount);
    }
}
