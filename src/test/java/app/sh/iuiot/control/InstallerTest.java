package app.sh.iuiot.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppLoginActivity;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.app.JSSTestTimeout;
import app.sh.iuiot.app.JSS_Select_CC;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import standin.AccountPaths;

/** The installer picks a control centre to test and keeps its test records; the 2 h session ends. */
@RunWith(RobolectricTestRunner.class)
public class InstallerTest {

    /**
     * The user given installer power, which makes login lead to the centre selection screen.
     */
    AccountPaths.User installer;
    String sn;

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
        installer = Accounts.newUser();
        installer.power = AccountPaths.INSTALLER;
        // typeSerial splits this serial into four fields, so it must have at least four
        // dash-separated parts.
        sn = Accounts.newSerial();
        Accounts.paths().addCentre(sn);
    }

    @After
    public void stop() {
        AppRun.stopStandIns();
    }

    /** The serial typed connects the app to that centre; the test record it opens is listed, passed and noted. */
    @Test
    public void installerTestsACentreAndKeepsItsRecord() throws Exception {
        JSS_Select_CC select = selectScreenAfterLogIn();
        typeSerial(select, sn);
        Accounts.click(select, R.id.sure);
        ZZGX2 main = Accounts.follow(ZZGX2.class, 30000);

        assertNotNull("the main screen of the centre under test", main);
        // Waits for the relay login to the chosen centre; the command layer and UserInfo must then
        // both hold the typed serial.
        Accounts.waitFor(() -> Accounts.loginStatus == 1, 30000, "the relay login to the centre under test");
        assertEquals(sn, Accounts.commands().lastSn);
        assertEquals(sn, UserInfo.routerSn);
        List<AccountPaths.Test> records = Accounts.paths().tests(installer.id);
        assertEquals(1, records.size());
        assertNotNull("the 2 h session runs", ((ZZGXApplication) main.getApplication()).sessionTimer);

        // the next start: the installer logs in again and finds the record on the selection screen
        Accounts.launch();
        AppLoginActivity login = Accounts.follow(AppLoginActivity.class, 20000);
        assertNotNull("an installer always starts at the login form", login);
        Accounts.submitLogin(login, installer.name, Accounts.PASSWORD);
        JSS_Select_CC again = Accounts.follow(JSS_Select_CC.class, 30000);
        assertNotNull(again);
        ListView list = (ListView) again.findViewById(R.id.listView);
        Accounts.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 20000, "the record listed");
        // The first field is filled from the record with the serial's first four characters.
        assertEquals(sn.substring(0, 4), ((EditText) again.findViewById(R.id.cc_0)).getText().toString());
        View row = row(list);
        assertEquals(sn, ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals(again.getString(R.string.unpass), ((TextView) row.findViewById(R.id.status)).getText().toString());

        // Tapping the status area marks the record passed; the wait needs both stored status 1 and
        // a newly built row showing the passed text.
        row.findViewById(R.id.layout_status).performClick();
        Accounts.waitFor(() -> records.get(0).status == 1
                && again.getString(R.string.passed).equals(((TextView) row(list).findViewById(R.id.status)).getText().toString()),
                20000, "the record passed");

        list.getOnItemLongClickListener().onItemLongClick(list, row(list), 0, 0); // a long press on the row
        // After the long press, the change button of a new row opens the notes dialog, which uses
        // the name field.
        row(list).findViewById(R.id.chg_btn).performClick();
        AlertDialog notes = Accounts.dialog();
        ((EditText) notes.findViewById(R.id.name)).setText("wired in the hall");
        notes.findViewById(R.id.sure).performClick();
        Accounts.waitFor(() -> "wired in the hall".equals(records.get(0).notes), 20000, "the notes stored");
    }

    /** When the 2 h session timer's task runs, the timeout screen ends the session back to the login form. */
    @Test
    public void sessionTimeoutEndsTheTestSession() throws Exception {
        JSS_Select_CC select = selectScreenAfterLogIn();
        typeSerial(select, sn);
        Accounts.click(select, R.id.sure);
        ZZGX2 main = Accounts.follow(ZZGX2.class, 30000);
        assertNotNull(main);
        ZZGXApplication app = (ZZGXApplication) main.getApplication();
        assertNotNull(app.sessionTimer);
        // 2 * 60 * 60 * 1000 is 7,200,000 ms, two hours.
        assertEquals(2 * 60 * 60 * 1000, app.sessionTimeoutMs);
        assertNotNull(Accounts.service(MainService.class));

        // Running the timer's task directly shows the timeout screen without waiting the two
        // hours.
        new StartTimeoutTask(app).run();
        JSSTestTimeout timeout = Accounts.follow(JSSTestTimeout.class, 10000);
        assertNotNull("the timeout screen shows", timeout);
        Accounts.click(timeout, R.id.sure);

        assertNotNull("back at the login form", Accounts.follow(AppLoginActivity.class, 20000));
        // Confirming the timeout screen must lead back to login, stop MainService and finish that
        // screen.
        assertNull("the session's service is stopped", Accounts.service(MainService.class));
        assertTrue(timeout.isFinishing());
    }

    private JSS_Select_CC selectScreenAfterLogIn() throws Exception {
        AppLoginActivity login = Accounts.loginScreen();
        Accounts.submitLogin(login, installer.name, Accounts.PASSWORD);
        JSS_Select_CC select = Accounts.follow(JSS_Select_CC.class, 30000);
        assertNotNull("an installer goes on to pick the centre to test", select);
        return select;
    }

    private static View row(ListView list) {
        // Builds a new view for position 0 on each call, so callers read the row's current state
        // rather than an earlier view.
        return list.getAdapter().getView(0, null, list);
    }

    private static void typeSerial(JSS_Select_CC select, String sn) {
        // Types the first four dash-separated parts into cc_0 to cc_3; fewer than four parts would
        // throw on parts[i].
        String[] parts = sn.split("-");
        int[] fields = { R.id.cc_0, R.id.cc_1, R.id.cc_2, R.id.cc_3 };
        for (int i = 0; i < 4; i++) {
            Accounts.type(select, fields[i], parts[i]);
        }
    }
}
