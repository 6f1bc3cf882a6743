/*
 * Drives the user centre screens under Robolectric through three flows: a family owner removing a
 * member by swiping that member's row, an account authorising another by name and cancelling it by
 * unticking, and an account switching to one that authorised it. Each test creates its accounts
 * through Accounts, then reaches the user centre through userCentre, which also stores the
 * logged-in account in the user field that later checks read. The app's work finishes
 * asynchronously, so results are polled with MainSupport.waitFor rather than asserted at once.
 */
package app.sh.iuiot.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.MainSupport;
import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.custom.SlideView;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import standin.AccountPaths;

/** Family members, authorising other accounts, and switching to an account that authorised me. */
@RunWith(RobolectricTestRunner.class)
public class FamilyAndAuthorisationTest {

    /**
     * Set by userCentre; the authorisation test reads user.id inside its wait conditions to look
     * up who this account has authorised.
     */
    AccountPaths.User user;

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
    }

    @After
    public void stop() {
        Accounts.reset();
        AppRun.stopStandIns();
    }

    /**
     * Logs in as who, taps the main screen's image view and waits up to 10 seconds for
     * UserCenterActivity to start; the assertion fails the test if none did.
     */
    UserCenterActivity userCentre(AccountPaths.User who) throws Exception {
        user = who;
        ZZGX2 main = Accounts.logIn(user);
        main.findViewById(R.id.zzgx3_imageView).performClick();
        UserCenterActivity centre = MainSupport.follow(UserCenterActivity.class, 10000);
        assertNotNull(centre);
        return centre;
    }

    @Test
    public void theParentListsAndRemovesFamilyMembers() throws Exception {
        AccountPaths.User owner = Accounts.signedUpUser();
        AccountPaths.User member = Accounts.newUser();
        // Putting the new account into the owner's family gives the list two entries, the owner
        // and the member.
        Accounts.paths().join(member, Accounts.paths().family(owner.familyId));
        UserCenterActivity centre = userCentre(owner);
        centre.findViewById(R.id.rl_user_family_members).performClick();
        UserCenterFamilyMember members = MainSupport.follow(UserCenterFamilyMember.class, 10000);
        // The adapter is set asynchronously, so it is checked for null before its count is read.
        MainSupport.waitFor(() -> members.adapter != null && members.adapter.getCount() == 2, 10000, "both members listed");
        ListView list = members.listView;
        // Lets the list lay out its rows so that getTop and getHeight below return real positions.
        AppRun.idle(200);
        // Index 1 is the member; index 0 is the owner, as the final assertion confirms.
        SlideView row = members.members.get(1).getSlideView();
        assertEquals(member.name, ((TextView) row.findViewById(R.id.name)).getText().toString());
        // a left swipe on the row uncovers its Delete
        int x = list.getWidth() - 20, y = row.getTop() + row.getHeight() / 2;
        DemoScreensTest.touch(list, MotionEvent.ACTION_DOWN, x, y);
        DemoScreensTest.touch(list, MotionEvent.ACTION_MOVE, x - 200, y);
        assertTrue("the row slides open", row.getScrollX() > 0);
        // The row stops sliding once it has scrolled exactly the width of its holder view.
        assertEquals(row.findViewById(R.id.holder).getWidth(), row.getScrollX());
        DemoScreensTest.touch(list, MotionEvent.ACTION_UP, x - 200, y);
        row.getDeleteView().performClick();
        MainSupport.waitForDialog(members.getString(R.string.router_mac_warn_delete));
        MainSupport.confirm();
        MainSupport.waitFor(() -> members.members.size() == 1, 10000, "the member is removed");
        // The member's family id is 0 once the removal has been applied.
        assertEquals(0, member.familyId);
        assertEquals(owner.name, members.members.get(0).getName());
    }

    @Test
    public void otherAccountsAreAuthorisedAndTheAuthorisationCancelled() throws Exception {
        AccountPaths.User friend = Accounts.signedUpUser();
        UserCenterActivity centre = userCentre(Accounts.signedUpUser());
        centre.findViewById(R.id.txt_granted).performClick();
        AthorizationActivity granted = MainSupport.follow(AthorizationActivity.class, 10000);
        // The add button is used only after the first load, so the later list count starts from
        // zero.
        MainSupport.waitFor(() -> granted.initialized, 10000, "the (empty) list is loaded");
        // the friend's account, the first, is authorised and listed
        addAccount(granted, friend.name);
        MainSupport.waitFor(() -> MainSupport.paths().grantedBy(user.id).contains(friend.id), 10000, "the friend authorised");
        MainSupport.waitFor(() -> granted.listView.isShown() && granted.listView.getCount() == 1, 10000, "the friend listed");
        // an unknown account is refused
        addAccount(granted, "nobody-here");
        // Waiting for both the busy flag to clear and a second set_auth_to_other call ensures the
        // refusal has been answered before the grant count is checked.
        MainSupport.waitFor(() -> !granted.busy && AppRun.server.callsTo("set_auth_to_other").size() == 2, 10000, "refused");
        assertEquals(1, MainSupport.paths().grantedBy(user.id).size());
        // A fresh row is built for position 0 by passing a null convert view; its ticked box shows
        // the grant.
        CheckBox box = (CheckBox) granted.listView.getAdapter().getView(0, null, granted.listView).findViewById(R.id.checkBox);
        assertTrue(box.isChecked());
        // unticking cancels it
        box.performClick();
        MainSupport.waitFor(() -> MainSupport.paths().grantedBy(user.id).isEmpty(), 10000, "the authorisation cancelled");
        // The cancel request names the friend's id in its userid_target field.
        assertEquals(String.valueOf(friend.id), AppRun.server.callsTo("delete_meauth").get(0).get("userid_target"));
    }

    /**
     * Types the name and taps add without waiting; each caller waits for its own outcome.
     */
    void addAccount(AthorizationActivity granted, String name) {
        MainSupport.type(granted, R.id.edit_name, name);
        granted.findViewById(R.id.add_btn).performClick();
    }

    @Test
    public void switchingToAnAccountThatAuthorisedMe() throws Exception {
        AccountPaths.User granter = Accounts.signedUpUser();
        AccountPaths.User me = Accounts.signedUpUser();
        // The grant is recorded directly, without the UI, so the switch list has one entry.
        MainSupport.paths().grantedBy(granter.id).add(me.id);
        UserCenterActivity centre = userCentre(me);
        centre.findViewById(R.id.txt_chg_acount).performClick();
        AuthoredActivity authored = MainSupport.follow(AuthoredActivity.class, 10000);
        MainSupport.waitFor(() -> authored.listView.isShown() && authored.listView.getChildCount() == 1, 10000, "the granter listed");
        // Clicks the first laid-out child, which is the granter's row.
        authored.listView.performItemClick(authored.listView.getChildAt(0), 0, 0);
        MainSupport.waitForDialog("是否确定切换账号？");
        MainSupport.confirm();
        // Counted after confirming; the wait below needs at least one more such relay message
        // beyond this count.
        int loginsBefore = AppRun.relay.receivedOf('\u1001').size();
        // A longer 20-second limit, because the switch needs both the user id change and the new
        // relay message.
        MainSupport.waitFor(() -> UserInfo.userId == granter.id && AppRun.relay.receivedOf('\u1001').size() > loginsBefore, 20000,
                "the app logs in to the relay as the granter");
        // The last serial used by the command path must be that of the granter's family.
        assertEquals(Accounts.paths().family(granter.familyId).sn, Accounts.commands().lastSn);
        assertFalse(authored.busy);
    }
}
