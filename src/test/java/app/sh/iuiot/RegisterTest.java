/*
 * Registers a new account from the login form under Robolectric. The SMS code the server sends is
 * delivered to the app and read into the form by the app itself. The server's new record must hold
 * the phone and AccountPaths.md5 of the password. The login form must then come back filled in
 * with the new name and password.
 */
package app.sh.iuiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AccountPaths;

/** Register with a phone number and the SMS code; back on the login form with the new account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
    }

    @After
    public void stop() {
        AppRun.stopStandIns();
    }

    @Test
    public void registerWithTheSmsCodeCreatesTheAccount() throws Exception {
        // The same number is the key for codeSentTo and deliverLastSms, so all three uses must
        // match.
        String phone = "13912345678";
        AppLoginActivity login = Accounts.loginScreen();
        Accounts.click(login, R.id.registerBtn);
        AppRegisterActivity register = Accounts.follow(AppRegisterActivity.class, 10000);
        assertNotNull(register);

        Accounts.type(register, R.id.phone_number, phone);
        Accounts.type(register, R.id.userName, "newcomer");
        Accounts.type(register, R.id.pwd, "pass1234");
        Accounts.click(register, R.id.get_code_btn);
        // The code request reaches the server some time after the tap; codeSentTo stays null until
        // it does.
        Accounts.waitFor(() -> Accounts.paths().codeSentTo(phone) != null, 20000, "the code sent to " + phone);
        // deliverLastSms returns the code it delivered, which is then compared with what the app
        // put in the field.
        String code = Accounts.deliverLastSms(phone);
        EditText codeField = (EditText) register.findViewById(R.id.verification_code);
        // Nothing types the code; the app must fill the field from the delivered SMS.
        Accounts.waitFor(() -> code.equals(codeField.getText().toString()), 20000, "the code read from the SMS");
        // The test never ticks the terms box, so it must start checked for registration to go on.
        assertTrue("the terms are agreed to", ((CheckBox) register.findViewById(R.id.checkbox)).isChecked());
        Accounts.click(register, R.id.verify);
        // The dialog waitForDialog returns is the one confirm presses; its sure button leads back
        // to the login form.
        Accounts.confirm(Accounts.waitForDialog(register.getString(R.string.register_success)));

        AccountPaths.User created = Accounts.paths().user("newcomer");
        assertNotNull(created);
        assertEquals(phone, created.phone);
        // The stored value must equal AccountPaths.md5 of the typed password, e.g. "pass1234"
        // hashed, not the text itself.
        assertEquals(AccountPaths.md5("pass1234"), created.md5);
        AppLoginActivity back = Accounts.follow(AppLoginActivity.class, 10000);
        assertNotNull("back on the login form", back);
        // the form fills in the saved account from its own thread (AutoLoginThread)
        Accounts.waitFor(() -> "newcomer".equals(((EditText) back.findViewById(R.id.userName)).getText().toString()),
                20000, "the saved account filled in");
        assertEquals("newcomer", ((EditText) back.findViewById(R.id.userName)).getText().toString());
        // The password field is refilled too, with the plain text that was typed.
        assertEquals("pass1234", ((EditText) back.findViewById(R.id.pwd)).getText().toString());
    }
}
