/*
 * Runs the forgotten-password flow for one signed-up user. The name typed on the login form
 * carries over to the first step. The SMS code is delivered to the app, which reads it into its
 * field. The second step refuses two different passwords and then changes the stored hash when the
 * pair matches. Logging in with the new password must then reach the main screen.
 */
package app.sh.iuiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AccountPaths;

/** A forgotten password, verified by the SMS code, then set anew (twice, matching). */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
    }

    @After
    public void stop() {
        AppRun.stopStandIns();
    }

    @Test
    public void codeFromTheSmsLetsTheUserSetANewPassword() throws Exception {
        AccountPaths.User user = Accounts.signedUpUser();
        AppLoginActivity login = Accounts.loginScreen();
        Accounts.type(login, R.id.userName, user.name);
        Accounts.click(login, R.id.forgetBtn);
        ForgetActivity forget = Accounts.follow(ForgetActivity.class, 10000);
        assertNotNull(forget);
        assertEquals(user.name, ((EditText) forget.findViewById(R.id.user_name)).getText().toString());

        Accounts.click(forget, R.id.verification_btn);
        Accounts.waitFor(() -> Accounts.paths().codeSentTo(user.phone) != null, 20000, "the code sent to the user's phone");
        // The app fills the code field from the delivered SMS itself; the test only waits for the
        // field to hold the same code.
        String code = Accounts.deliverLastSms(user.phone);
        EditText codeField = (EditText) forget.findViewById(R.id.verification);
        Accounts.waitFor(() -> code.equals(codeField.getText().toString()), 20000, "the code read from the SMS");
        Accounts.click(forget, R.id.next);
        ForgetActivity2 reset = Accounts.follow(ForgetActivity2.class, 20000);
        assertNotNull("step 2 opens after the code is checked", reset);

        Accounts.type(reset, R.id.pwd, "brandnew1");
        Accounts.type(reset, R.id.pwd2, "brandnew2");
        Accounts.click(reset, R.id.verify);
        assertEquals(reset.getString(R.string.new_pwd_not_match), Accounts.dialogMessage());
        assertEquals(0, AppRun.server.callsTo("checkcode_updatepwd").size());

        Accounts.type(reset, R.id.pwd2, "brandnew1");
        Accounts.click(reset, R.id.verify);
        Accounts.confirm(Accounts.waitForDialog(reset.getString(R.string.set_new_pwd_success)));
        assertEquals(AccountPaths.md5("brandnew1"), user.md5);

        AppLoginActivity back = Accounts.follow(AppLoginActivity.class, 10000);
        assertNotNull("back on the login form", back);
        Accounts.submitLogin(back, user.name, "brandnew1");
        assertNotNull("the new password logs in", Accounts.follow(ZZGX2.class, 60000));
    }
}
