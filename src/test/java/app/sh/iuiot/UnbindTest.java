/*
 * The owner of a signed-up account opens settings, reaches UnbindCC, asks for an SMS code, lets
 * the app read it and confirms. The family's sn is read before log in. It is then checked against
 * the recorded app_unbind_family_do call together with the owner's phone. Afterwards the test
 * checks that the server family lost its sn and UserInfo.routerSn is empty. It also checks that
 * the app is back on the login form with MainService stopped and the third field of
 * LoginTest.storedUser is empty.
 */
package app.sh.iuiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.sh.iuiot.app.AppSetting;
import app.sh.iuiot.app.UnbindCC;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import standin.AccountPaths;

/** The owner unbinds the control centre (settings), confirmed by the SMS code; the app logs out. */
@RunWith(RobolectricTestRunner.class)
public class UnbindTest {

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
    }

    @After
    public void stop() {
        AppRun.stopStandIns();
    }

    @Test
    public void ownerUnbindsTheCentreWithTheSmsCode() throws Exception {
        AccountPaths.User owner = Accounts.signedUpUser();
        AccountPaths.Family family = Accounts.paths().family(owner.familyId);
        // Kept in a local because family.sn is cleared by the unbind, as asserted further down.
        String sn = family.sn;
        ZZGX2 main = Accounts.logIn(owner);
        AppSetting settings = Accounts.openTile(main, AppSetting.class);
        assertNotNull(settings);
        Accounts.click(settings, R.id.layout_bind_cc);
        UnbindCC unbind = Accounts.follow(UnbindCC.class, 10000);
        assertNotNull(unbind);

        Accounts.click(unbind, R.id.get_code_btn);
        Accounts.waitFor(() -> Accounts.paths().codeSentTo(owner.phone) != null, 20000, "the code sent to the owner");
        String code = Accounts.deliverLastSms(owner.phone);
        EditText codeField = (EditText) unbind.findViewById(R.id.code);
        Accounts.waitFor(() -> code.equals(codeField.getText().toString()), 20000, "the code read from the SMS");
        Accounts.click(unbind, R.id.sure);
        // One wait covers three things together: a dialog is up, exactly one unbind call was made,
        // and the server no longer maps the sn to a family.
        Accounts.waitFor(() -> Accounts.dialogMessage() != null && AppRun.server.callsTo("app_unbind_family_do").size() == 1
                && Accounts.paths().familyOf(sn) == null, 20000, "the unbind done");
        // The recorded call's parameters are read by name from its first and only entry.
        assertEquals(sn, AppRun.server.callsTo("app_unbind_family_do").get(0).get("sn"));
        assertEquals(owner.phone, AppRun.server.callsTo("app_unbind_family_do").get(0).get("phone_number"));
        Accounts.confirm(Accounts.dialog());

        assertNull(family.sn);
        // A null or an empty routerSn both count as cleared.
        assertEquals("", UserInfo.routerSn == null ? "" : UserInfo.routerSn);
        assertNotNull("logged out to the login form", Accounts.follow(AppLoginActivity.class, 20000));
        assertNull(Accounts.service(MainService.class));
        // The third field of the stored account record is emptied by the logout.
        assertEquals("", LoginTest.storedUser(owner.name)[2]);
    }
}
