/*
 * Checks the first start: AppRun.launch must return AppEntraceActivity, and within 10 seconds the
 * login screen must follow with its name, password and log-in controls shown.
 */
package app.sh.iuiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start: the launcher hands on (through ExitApp) to the login screen, whose form shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
    }

    @After
    public void stop() {
        AppRun.stopStandIns();
    }

    @Test
    public void launcherHandsOnToTheLoginForm() throws Exception {
        Activity splash = AppRun.launch();
        assertEquals(AppEntraceActivity.class, splash.getClass());
        AppLoginActivity login = AppRun.follow(AppLoginActivity.class, 10000);
        assertNotNull("the login screen opens", login);
        // isShown is true only when the view and every ancestor are visible, so a form that is
        // laid out but hidden fails here.
        for (int id : new int[] { R.id.userName, R.id.pwd, R.id.loginBtn }) {
            View view = login.findViewById(id);
            assertNotNull(view);
            assertTrue(view.isShown());
        }
    }
}
