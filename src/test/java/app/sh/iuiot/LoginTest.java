package app.sh.iuiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.table.DbOperator;
import standin.AccountCommands;
import standin.AccountPaths;

/** Log in, the form filled from earlier log-ins, auto log-in at start. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
    }

    @After
    public void stop() {
        AppRun.stopStandIns();
    }

    /** The user row is stored as the login reply gives it, and MainService logs in to that centre. */
    @Test
    public void logInReachesTheMainScreenConnectedToTheCentre() throws Exception {
        AccountPaths.User user = Accounts.signedUpUser();
        String sn = Accounts.paths().family(user.familyId).sn;

        ZZGX2 main = Accounts.logIn(user);

        assertNotNull(main);
        // The password reaches the server as its MD5, not as typed.
        assertEquals(AccountPaths.md5(Accounts.PASSWORD),
                AppRun.server.callsTo("verify_user_pass_info").get(0).get("password"));
        String[] row = storedUser(user.name);
        assertEquals(String.valueOf(user.id), row[0]);
        assertEquals(String.valueOf(user.familyId), row[1]);
        assertEquals(sn, row[2]);
        assertEquals(AccountPaths.HOST, row[3]);
        assertEquals(sn, Accounts.commands().lastSn);
        assertNotNull(Accounts.service(MainService.class));
    }

    /** Log-in error paths: a wrong password or an empty field keeps the form, with its message, and no session. */
    @Test
    public void wrongPasswordOrEmptyFieldKeepsTheForm() throws Exception {
        AccountPaths.User user = Accounts.signedUpUser();
        AppLoginActivity login = Accounts.loginScreen();

        // Only this try reaches the server, because the two empty-field tries are refused on the
        // form; that is why verify_user_pass_info is called once.
        Accounts.submitLogin(login, user.name, "wrong-one");
        Accounts.confirm(Accounts.waitForDialog(login.getString(R.string.user_pwd_not_match)));

        Accounts.submitLogin(login, "", Accounts.PASSWORD);
        assertEquals(login.getString(R.string.userName_null_msg), Accounts.dialogMessage());
        Accounts.submitLogin(login, user.name, "");
        assertEquals(login.getString(R.string.userPwd_null_msg), Accounts.dialogMessage());

        Accounts.idle(1000);
        assertEquals(1, AppRun.server.callsTo("verify_user_pass_info").size());
        assertNull(Accounts.service(MainService.class));
        // No 0x1001 message reached the relay, so no relay login was tried.
        assertEquals(0, AppRun.relay.receivedOf((char) 0x1001).size());
        assertFalse(login.isFinishing());
    }

    /** Log-in error path: a reply of status 1 that leaves out a field (here the notes) is no log-in either. */
    @Test
    public void aReplyMissingAFieldKeepsTheForm() throws Exception {
        AccountPaths.User user = Accounts.signedUpUser();
        user.notes = null;
        AppLoginActivity login = Accounts.loginScreen();

        Accounts.submitLogin(login, user.name, Accounts.PASSWORD);
        Accounts.confirm(Accounts.waitForDialog(login.getString(R.string.user_pwd_not_match)));

        Accounts.idle(1000);
        assertNull(Accounts.service(MainService.class));
        assertEquals(0, AppRun.relay.receivedOf((char) 0x1001).size());
        assertFalse(login.isFinishing());
    }

    /** The form comes back with the last name (and its password when remembered) and suggests earlier names. */
    @Test
    public void formIsFilledFromEarlierLogInsAndSuggestsTheirNames() throws Exception {
        AccountPaths.User first = Accounts.signedUpUser();
        AccountPaths.User last = Accounts.signedUpUser();
        AppLoginActivity login = Accounts.loginScreen();
        // Failed tries still store what was typed: first without remember, then last after the
        // click ticks remember, so only last's password is kept.
        Accounts.submitLogin(login, first.name, "typo-one");
        Accounts.confirm(Accounts.waitForDialog(login.getString(R.string.user_pwd_not_match)));
        Accounts.type(login, R.id.userName, last.name);
        Accounts.type(login, R.id.pwd, "typo-two");
        ((CheckBox) login.findViewById(R.id.remember)).performClick();
        Accounts.click(login, R.id.loginBtn);
        Accounts.confirm(Accounts.waitForDialog(login.getString(R.string.user_pwd_not_match)));
        // Back closes the form, so the next loginScreen gives a fresh one that must fill itself
        // from the stored rows.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        AppLoginActivity again = Accounts.loginScreen();
        AutoCompleteTextView name = (AutoCompleteTextView) again.findViewById(R.id.userName);
        EditText password = (EditText) again.findViewById(R.id.pwd);
        CheckBox remember = (CheckBox) again.findViewById(R.id.remember);
        assertEquals(last.name, name.getText().toString());
        assertEquals("typo-two", password.getText().toString());
        assertTrue(remember.isChecked());

        // a name that is not stored unticks remember, which saves it too: it may be suggested as well
        Accounts.type(again, R.id.userName, "user");
        Accounts.waitFor(() -> names(name.getAdapter()).containsAll(Arrays.asList(first.name, last.name)), 10000,
                "both names suggested");
        List<String> suggested = names(name.getAdapter());
        name.showDropDown();
        // The popup is a private field of AutoCompleteTextView, reached through field(), so a row
        // can be clicked as a user would.
        ListView dropDown = ((ListPopupWindow) field(name, "mPopup")).getListView();
        int at = suggested.indexOf(first.name);
        // Picking first, which was saved without remember, empties the password and leaves
        // remember unticked.
        dropDown.performItemClick(dropDown.getAdapter().getView(at, null, dropDown), at, at);
        assertEquals(first.name, name.getText().toString());
        assertEquals("", password.getText().toString());
        assertFalse(remember.isChecked());
    }

    /** The next start logs in again with the stored name and password, straight to the main screen. */
    @Test
    public void nextStartLogsInWithTheStoredAccount() throws Exception {
        AccountPaths.User user = Accounts.signedUpUser();
        Accounts.logIn(user);
        // Sets the status away from 1 so the wait below can only be met by a login made after the
        // launch.
        Accounts.loginStatus = -100;

        Accounts.launch();
        ZZGX2 main = Accounts.follow(ZZGX2.class, 20000);

        assertNotNull(main);
        Accounts.waitFor(() -> Accounts.loginStatus == 1, 30000, "the relay login after the start");
        // Two server checks and two relay logins: one each for the login by hand and the automatic
        // one.
        assertEquals(2, AppRun.server.callsTo("verify_user_pass_info").size());
        assertEquals(AccountPaths.md5(Accounts.PASSWORD),
                AppRun.server.callsTo("verify_user_pass_info").get(1).get("password"));
        assertEquals(2, AppRun.relay.receivedOf((char) 0x1001).size());
    }

    /** A first-connect reply without a session id leaves the one given before: the next start sends it. */
    @Test
    public void aConnectReplyWithoutASessionIdKeepsTheLastOne() throws Exception {
        Accounts.logIn(Accounts.signedUpUser());
        String session = Accounts.commands().lastSession;
        // Pushes a 0x1002 reply that carries only the ONLINE status and no session id.
        AppRun.relay.push((char) 0x1002, new byte[] { AccountCommands.ONLINE });
        Accounts.idle(1000);

        Accounts.launch();
        Accounts.follow(ZZGX2.class, 20000);
        Accounts.waitFor(() -> AppRun.relay.receivedOf((char) 0x1001).size() == 2, 30000, "the relay login after the start");
        // The third comma-separated field of the second relay login is the session it sent; the -1
        // limit keeps trailing empty fields in the split.
        assertEquals(session, AppRun.relay.receivedOf((char) 0x1001).get(1).text().split(",", -1)[2]);
    }

    /** Auto log-in error path: stored credentials the server now refuses lead back to the login form. */
    @Test
    public void refusedStoredAccountGoesBackToTheForm() throws Exception {
        AccountPaths.User user = Accounts.signedUpUser();
        Accounts.logIn(user);
        user.md5 = AccountPaths.md5("changed-elsewhere");

        Accounts.launch();
        AppLoginActivity login = Accounts.follow(AppLoginActivity.class, 30000);

        assertNotNull("back on the login form", login);
        assertEquals(2, AppRun.server.callsTo("verify_user_pass_info").size());
        // Only the first login reached the relay; the refused launch never did.
        assertEquals(1, AppRun.relay.receivedOf((char) 0x1001).size());
    }

    /**
     * Reads a private field of AutoCompleteTextView by reflection; throws if the running Android
     * classes have no field of that name.
     */
    private static Object field(AutoCompleteTextView view, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = AutoCompleteTextView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(view);
    }

    /**
     * A null adapter gives an empty list.
     */
    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(String.valueOf(adapter.getItem(i)));
        }
        return names;
    }

    /** user_id, family_id, router_sn, server_ip of the stored row of that user. */
    static String[] storedUser(String name) {
        // Uses the app's own database helper and closes the cursor and the helper in finally
        // blocks; the test fails if the name has no stored row.
        DbOperator db = new DbOperator(RuntimeEnvironment.getApplication());
        try {
            SQLiteDatabase database = db.getDatabase3();
            Cursor c = database.rawQuery(
                    "SELECT user_id, family_id, router_sn, server_ip FROM tb_user_info WHERE user_name=?",
                    new String[] { name });
            try {
                assertTrue("a stored row for " + name, c.moveToFirst());
                return new String[] { c.getString(0), c.getString(1), c.getString(2), c.getString(3) };
            } finally {
                c.close();
            }
        } finally {
            db.close();
        }
    }
}
