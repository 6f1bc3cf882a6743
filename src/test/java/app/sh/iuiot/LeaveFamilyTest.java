/*
 * Makes a new user a member of a signed-up owner's family, logs the member in and opens settings
 * from the main screen. The member then leaves the family through the confirmation dialog. The
 * test checks that the server call carried the member's id, that the member has no family and only
 * one member stays, and that the app is back on the login form with a stored family id of 0.
 */
package app.sh.iuiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.sh.iuiot.app.AppSetting;
import standin.AccountPaths;

/** A family member leaves the family from the settings; the app logs out. */
@RunWith(RobolectricTestRunner.class)
public class LeaveFamilyTest {

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
    }

    @After
    public void stop() {
        AppRun.stopStandIns();
    }

    @Test
    public void memberLeavesTheFamily() throws Exception {
        AccountPaths.User owner = Accounts.signedUpUser();
        AccountPaths.Family family = Accounts.paths().family(owner.familyId);
        AccountPaths.User member = Accounts.newUser();
        Accounts.paths().join(member, family);
        ZZGX2 main = Accounts.logIn(member);
        AppSetting settings = Accounts.openTile(main, AppSetting.class);
        assertNotNull(settings);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_exit_family).getVisibility());

        Accounts.click(settings, R.id.layout_exit_family);
        // The question is read at once, since it is asked before any request.
        AlertDialog ask = Accounts.dialog();
        assertEquals(settings.getString(R.string.app_exit_family), Accounts.dialogMessage());
        Accounts.confirm(ask);
        Accounts.confirm(Accounts.waitForDialog(settings.getString(R.string.exit_success)));

        assertEquals(String.valueOf(member.id), AppRun.server.callsTo("app_uc_unfamily").get(0).get("user_id"));
        assertEquals(0, member.familyId);
        assertEquals(1, Accounts.paths().members(family.id).size());
        assertNotNull("logged out to the login form", Accounts.follow(AppLoginActivity.class, 20000));
        // Index 1 is the family_id column of the member's stored row.
        assertEquals("0", LoginTest.storedUser(member.name)[1]);
    }
}
