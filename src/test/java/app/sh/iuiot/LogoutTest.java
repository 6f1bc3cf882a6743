/*
 * Drives one account through a whole session cycle under Robolectric. The account logs in, exits
 * from settings, starts again, logs out from settings, then starts once more. Each step is checked
 * against three things: whether MainService is running, the stored auto-login flag read through
 * UserInfo, and the alias JPush reports. The steps depend on their order. Auto-login must still be
 * on after the exit for the second start to skip the form, and off after log out for the last
 * start to show it.
 */
package app.sh.iuiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sh.iuiot.app.AppSetting;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import cn.jpush.android.api.JPushInterface;
import standin.AccountPaths;

/** Exit the app (the log-in stays for the next start) and log out (back to the form, push alias cleared). */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
    }

    @After
    public void stop() {
        AppRun.stopStandIns();
    }

    @Test
    public void exitKeepsTheLogInAndLogOutEndsIt() throws Exception {
        AccountPaths.User user = Accounts.signedUpUser();
        ZZGX2 main = Accounts.logIn(user);
        // The alias is set some time after log in, so this polls for up to 20 seconds until it
        // equals the user id as text (id 7 must give "7").
        Accounts.waitFor(() -> String.valueOf(user.id).equals(JPushInterface.getAlias()), 20000, "the push alias set");

        AppSetting settings = Accounts.openTile(main, AppSetting.class);
        Accounts.click(settings, R.id.layout_exit_pro);
        ExitApp exit = Accounts.follow(ExitApp.class, 10000);
        // Gives ExitApp half a second to finish itself before isFinishing is read.
        Accounts.idle(500);
        assertTrue(exit.isFinishing());
        assertNull("exit stops the session's service", Accounts.service(MainService.class));
        // The exit leaves auto-login on, which the relaunch below depends on to skip the form.
        assertTrue(autoLogin());

        Accounts.launch();
        // No form input happens here, so reaching ZZGX2 within 20 seconds shows that the stored
        // log-in was used.
        main = Accounts.follow(ZZGX2.class, 20000);
        assertNotNull("the next start goes straight to the main screen", main);
        Accounts.waitFor(() -> Accounts.service(MainService.class) != null, 20000, "the service started again");

        settings = Accounts.openTile(main, AppSetting.class);
        Accounts.click(settings, R.id.layout_exit_account);
        assertNotNull("log out shows the login form", Accounts.follow(AppLoginActivity.class, 20000));
        assertNull(Accounts.service(MainService.class));
        assertFalse(autoLogin());
        // Polled rather than asserted, because the alias becomes the empty string some time after
        // the form shows.
        Accounts.waitFor(() -> "".equals(JPushInterface.getAlias()), 20000, "the push alias cleared");

        // With auto-login now off, the same launch that went to the main screen before must stop
        // at the form.
        Accounts.launch();
        assertNotNull("after log out the start shows the form", Accounts.follow(AppLoginActivity.class, 20000));
    }

    /**
     * Each call builds a new UserInfo on the Robolectric application, so each check reads the flag
     * at that moment.
     */
    private static boolean autoLogin() {
        return new UserInfo(RuntimeEnvironment.getApplication()).isAutoLogin();
    }
}
