/*
 * Follows an admin-password change end to end: router menu, device management, the account screen,
 * its edit dialog, then the login screen the save leads to. The router from RouterRun.router()
 * supplies the expected admin name and is checked for the password it ends up holding. The
 * MarshalledBroadcasts shadow applies to the whole class. After each test, Accounts.reset runs
 * before stopStandIns.
 */
package app.sh.iuiot.app.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;
import app.sh.iuiot.app.MyRouter;

/**
 * The router's admin password is changed from device management, then the admin logs in again: the
 * old password is refused, the new one opens device management.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MarshalledBroadcasts.class)
public class RouterAccountTest {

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
    public void changedPasswordIsTheOneTheRouterTakes() throws Exception {
        MyRouter menu = RouterRun.openMenu();
        RouterManagerActivity manager = RouterRun.open(menu, R.id.rl_device_manager, RouterManagerActivity.class);
        Accounts.click(manager, R.id.rl_account_manager);
        RouterManageAccoutActivity account = Accounts.follow(RouterManageAccoutActivity.class, 10000);
        // Waits until the account data has arrived and the shown name matches the router's, so the
        // edit below works on the loaded record and not on an empty form.
        RouterRun.waitFor(() -> account.accountParcel != null && RouterRun.router().adminName.equals(
                RouterRun.text(account, R.id.accout)), "the router's account shows");

        Accounts.click(account, R.id.layout_1);
        // The click on layout_1 opens the edit dialog, and latest() takes it as the last dialog
        // shown.
        AlertDialog edit = RouterRun.latest();
        ((EditText) edit.findViewById(R.id.dialog_input)).setText("newpass9");
        edit.findViewById(R.id.sure).performClick();
        // The dialog writes its text back into the pwd field before the title button saves
        // anything.
        assertEquals("newpass9", RouterRun.text(account, R.id.pwd));
        Accounts.click(account, R.id.right_title_btn);
        RouterLoginActivity login = Accounts.follow(RouterLoginActivity.class, 10000);
        assertNotNull("the admin is asked to log in again", login);
        // Checked once the login screen appears, after the save has reached the router.
        assertEquals("newpass9", RouterRun.router().adminPassword);

        // The old password is tried first and must be refused before the new one is accepted on
        // the same login screen.
        logIn(login, "admin", "admin");
        RouterRun.waitForDialog("The router refused the login: the password is not correct");
        logIn(login, "admin", "newpass9");
        assertNotNull("device management opens", Accounts.follow(RouterManagerActivity.class, 10000));
    }

    /**
     * Fills both fields through RouterRun.type, which also moves the focus to each field, then
     * taps the login button.
     */
    static void logIn(RouterLoginActivity login, String name, String password) {
        RouterRun.type(login, R.id.userName, name);
        RouterRun.type(login, R.id.pwd, password);
        Accounts.click(login, R.id.loginBtn);
    }
}
