package app.sh.iuiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.sh.iuiot.smarthome.model.table.UserInfo;
import standin.AccountPaths;

/** Bind a control centre by its serial number; join the family a bound one belongs to. */
@RunWith(RobolectricTestRunner.class)
public class BindTest {

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
    }

    /**
     * Runs even when the test fails, so the app's threads end and its static state is cleared
     * before the next test's app exists.
     */
    @After
    public void stop() {
        AppRun.stopStandIns();
    }

    /** A user without a centre is sent from the login to the bind screen; the serial binds; on to the main screen. */
    @Test
    public void bindingANewCentreMakesTheUserItsOwner() throws Exception {
        AccountPaths.User user = Accounts.newUser();
        String sn = Accounts.newSerial();
        Accounts.paths().addCentre(sn);
        AppBindCCActivity bind = bindScreenAfterLogIn(user);

        // This refusal is read straight away, without the wait used below for dialogs that come
        // after a request.
        typeSerial(bind, "12G4-0000-0000-0000");
        Accounts.click(bind, R.id.verify);
        assertEquals(bind.getString(R.string.bind_cc_number_input_err), Accounts.dialogMessage());
        typeSerial(bind, "FFFF-0000-0000-0001");
        Accounts.click(bind, R.id.verify);
        Accounts.confirm(Accounts.waitForDialog(bind.getString(R.string.bind_router_sn_err)));

        typeSerial(bind, sn);
        Accounts.click(bind, R.id.verify);
        Accounts.confirm(Accounts.waitForDialog(bind.getString(R.string.bind_success)));
        // The success dialog must be confirmed before the app moves on; the test then follows the
        // screens the app starts until the main screen shows.
        ZZGX2 main = Accounts.follow(ZZGX2.class, 30000);

        assertNotNull(main);
        AccountPaths.Family family = Accounts.paths().familyOf(sn);
        assertNotNull(family);
        assertEquals(user.id, family.ownerId);
        assertEquals(AccountPaths.OWNER, user.power);
        assertEquals(sn, UserInfo.routerSn);
        assertEquals(family.id, UserInfo.familyId);
        Accounts.waitFor(() -> Accounts.loginStatus == 1, 30000, "the relay login to the new centre");
        assertEquals(sn, Accounts.commands().lastSn);
    }

    /** The "already bound" path of binding: that serial leads to joining its family by the owner's phone and code. */
    @Test
    public void aBoundSerialLeadsToJoiningItsFamilyByTheOwnersCode() throws Exception {
        // The owner's family already has a centre, while the member is a new user without one, so
        // logging in sends the member to the bind screen.
        AccountPaths.User owner = Accounts.signedUpUser();
        AccountPaths.Family family = Accounts.paths().family(owner.familyId);
        AccountPaths.User member = Accounts.newUser();
        AppBindCCActivity bind = bindScreenAfterLogIn(member);

        typeSerial(bind, family.sn);
        Accounts.click(bind, R.id.verify);
        // A serial that is already bound does not end in a bind; the app opens the join screen
        // instead, and the member's power is MEMBER by then.
        AppBindCCActivity1 join = Accounts.follow(AppBindCCActivity1.class, 20000);
        assertNotNull("a bound serial goes on to joining its family", join);
        assertEquals(AccountPaths.MEMBER, member.power);

        Accounts.type(join, R.id.phone_number, owner.phone);
        Accounts.click(join, R.id.get_code_btn);
        Accounts.waitFor(() -> Accounts.paths().codeSentTo(owner.phone) != null, 20000, "the code sent to the owner");
        Accounts.idle(300);
        Accounts.type(join, R.id.code, Accounts.paths().codeSentTo(owner.phone));
        Accounts.click(join, R.id.bind);
        Accounts.confirm(Accounts.waitForDialog(join.getString(R.string.bind_success)));
        ZZGX2 main = Accounts.follow(ZZGX2.class, 30000);

        assertNotNull(main);
        assertEquals(family.id, member.familyId);
        assertEquals(family.id, UserInfo.familyId);
        assertEquals(family.sn, UserInfo.routerSn);
        Accounts.waitFor(() -> Accounts.loginStatus == 1, 30000, "the relay login to the family's centre");
    }

    /**
     * Logs in with the shared password; a user without a centre gets the unbound warning, which
     * must be confirmed before the bind screen opens.
     */
    private static AppBindCCActivity bindScreenAfterLogIn(AccountPaths.User user) throws Exception {
        AppLoginActivity login = Accounts.loginScreen();
        Accounts.submitLogin(login, user.name, Accounts.PASSWORD);
        Accounts.confirm(Accounts.waitForDialog(login.getString(R.string.cc_unbind_warm)));
        AppBindCCActivity bind = Accounts.follow(AppBindCCActivity.class, 10000);
        assertNotNull("the bind screen opens", bind);
        return bind;
    }

    /**
     * Splits a serial such as FFFF-0000-0000-0001 at its dashes, one part per field, and sets each
     * field to empty before typing its part; a serial with fewer than four parts throws
     * ArrayIndexOutOfBoundsException.
     */
    private static void typeSerial(AppBindCCActivity bind, String sn) {
        String[] parts = sn.split("-");
        int[] fields = { R.id.router_sn2, R.id.router_sn3, R.id.router_sn4, R.id.router_sn5 };
        for (int i = 0; i < 4; i++) {
            Accounts.type(bind, fields[i], "");
            Accounts.type(bind, fields[i], parts[i]);
        }
    }
}
