/*
 * Drives AuthorityActivity's two tabs and the RoleActivity, ModelActivity and PowerActivity
 * screens through their own views, then checks the result in the role data that
 * MainSupport.paths() holds. Most tests begin with authority(), which signs up an owner, joins a
 * second user to the owner's family, logs the owner in and opens the roles screen. The screens
 * load through background replies, so each check after a tap polls MainSupport.waitFor for up to
 * ten seconds instead of asserting at once. The list helpers read rows through each adapter and
 * skip the pull-to-refresh header, so index 0 is the first data row.
 */
package app.sh.iuiot.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.MainSupport;
import app.sh.iuiot.R;
import standin.AccountPaths;
import standin.MainPaths;

/**
 * Roles and permissions (AuthorityActivity, which nothing in the app starts, opened from its manifest
 * entry by the family's owner): assigning roles to users, creating, renaming and deleting roles, a role's
 * modules and its per-device powers.
 */
@RunWith(RobolectricTestRunner.class)
public class RolesTest {

    /**
     * Set by authority(): owner is the logged-in family owner, and member is the second user in
     * that family whose roles the tests give and check.
     */
    AccountPaths.User owner, member;

    /**
     * Each test gets its own AppRun.startStandIns run, which stop() pairs with Accounts.reset and
     * AppRun.stopStandIns.
     */
    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
    }

    @After
    public void stop() {
        Accounts.reset();
        AppRun.stopStandIns();
    }

    /** The owner (with a member in the family) logged in, on the roles screen. */
    AuthorityActivity authority() throws Exception {
        // Joining the member to the owner's family gives the users tab two entries, with the
        // member second, which rolesAreGivenToAFamilyUser relies on.
        owner = Accounts.signedUpUser();
        member = Accounts.newUser();
        Accounts.paths().join(member, Accounts.paths().family(owner.familyId));
        Accounts.logIn(owner);
        AuthorityActivity authority = (AuthorityActivity) AppRun.start(
                new Intent(RuntimeEnvironment.getApplication(), AuthorityActivity.class));
        Accounts.idle(300);
        return authority;
    }

    /** The rows of a list, its pull-to-refresh header row aside. */
    static int items(ListView list) {
        // For example, an adapter that reports 3 entries on a list with one header view gives 2
        // rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    static View row(ListView list, int position) {
        // The position is shifted past the header views, and a null convertView makes the adapter
        // build a new view each call, so the row shows the adapter's current data.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    @Test
    public void rolesAreGivenToAFamilyUser() throws Exception {
        MainPaths.Role guest = null;
        AuthorityActivity authority = authority();
        // Roles are added after the screen opened; Guest is added first, and the roles screen
        // later lists it at index 0.
        guest = MainSupport.paths().addRole(owner.familyId, "Guest");
        MainSupport.paths().addRole(owner.familyId, "Cook");
        // fragments.get(0) is the users tab; the other tests take index 1, the role list.
        DistributionFragment users = (DistributionFragment) authority.fragments.get(0);
        // Two users are expected, the owner and the member, and the member's name must be on row
        // 1.
        MainSupport.waitFor(() -> users.memberAdapter != null && users.memberAdapter.getCount() == 2, 10000, "the users listed");
        assertEquals(member.name, ((TextView) row(users.listView, 1).findViewById(R.id.name)).getText().toString());
        users.listView.performItemClick(users.listView.getChildAt(1), 1, 1);
        RoleActivity roles = MainSupport.follow(RoleActivity.class, 10000);
        assertNotNull("tapping a user opens the user's roles", roles);
        MainSupport.waitFor(() -> roles.listView.getAdapter() != null && items(roles.listView) == 2, 10000,
                "the family's roles listed");
        // Ticking row 0 (Guest) and pressing operation_btn saves the choice for the member.
        row(roles.listView, 0).findViewById(R.id.checkbox).performClick();
        roles.findViewById(R.id.operation_btn).performClick();
        // guest is assigned twice, so it is not effectively final and the lambda cannot read it;
        // its id is copied into a final local.
        final int guestId = guest.id;
        MainSupport.waitFor(() -> MainSupport.paths().rolesOf(member.id).contains(guestId), 10000, "the role given");
        // Exactly one role means Cook, which was never ticked, was not given as well.
        assertEquals(1, MainSupport.paths().rolesOf(member.id).size());
    }

    @Test
    public void rolesAreCreatedRenamedAndDeletedEvenWhenInUse() throws Exception {
        AuthorityActivity authority = authority();
        ConfigurationFragment config = (ConfigurationFragment) authority.fragments.get(1);
        // The role list counts as loaded once config.pending is true.
        MainSupport.waitFor(() -> config.pending, 10000, "the role list loaded");
        // add
        config.addButton.performClick();
        // The root view of the dialog's name field is the form that also holds the sure button.
        View form = config.dialog.findViewById(R.id.name).getRootView();
        ((TextView) form.findViewById(R.id.name)).setText("Guest");
        form.findViewById(R.id.sure).performClick();
        MainSupport.waitFor(() -> config.roles != null && config.roles.size() == 1
                && config.listView.getOnItemLongClickListener() != null, 10000, "the role listed");
        // The roles map was empty before this test added a role, so its single value is the new
        // role.
        MainPaths.Role role = MainSupport.paths().roles.values().iterator().next();
        assertEquals("Guest", role.name);
        // rename, from the long-press menu
        config.listView.getOnItemLongClickListener().onItemLongClick(config.listView, config.listView.getChildAt(0), 0, 0);
        ListView menu = (ListView) config.operationDialog.contentView.findViewById(R.id.listview);
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        form = config.dialog.findViewById(R.id.name).getRootView();
        ((TextView) form.findViewById(R.id.name)).setText("Visitor");
        form.findViewById(R.id.sure).performClick();
        // Polling role.name works because the rename updates the same Role object that the map
        // holds.
        MainSupport.waitFor(() -> "Visitor".equals(role.name), 10000, "the role renamed");
        // delete while a user holds it: the app asks to force it
        MainSupport.paths().rolesOf(member.id).add(role.id);
        config.listView.getOnItemLongClickListener().onItemLongClick(config.listView, config.listView.getChildAt(0), 0, 0);
        menu = (ListView) config.operationDialog.contentView.findViewById(R.id.listview);
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        // Deleting runs through two confirmations: a warning first, then the force-delete prompt.
        // The role must still exist between them, and only the second confirmation removes it
        // along with the member's hold on it.
        MainSupport.waitForDialog(config.getString(R.string.router_mac_warn_delete));
        MainSupport.confirm();
        MainSupport.waitForDialog("强制删除");
        assertTrue(MainSupport.paths().roles.containsKey(role.id));
        MainSupport.confirm();
        MainSupport.waitFor(() -> MainSupport.paths().roles.isEmpty(), 10000, "the role deleted");
        assertTrue(MainSupport.paths().rolesOf(member.id).isEmpty());
    }

    @Test
    public void aRolesModulesAndPowersAreSaved() throws Exception {
        AuthorityActivity authority = authority();
        // Module 1 is put in the role before the screen opens, so the first module row must show
        // as already ticked.
        MainPaths.Role role = MainSupport.paths().addRole(owner.familyId, "Guest");
        role.models.add(1);
        ConfigurationFragment config = (ConfigurationFragment) authority.fragments.get(1);
        // The role was added after the tab loaded, so loadRoles is called again to list it.
        config.roleManager.loadRoles();
        MainSupport.waitFor(() -> config.roles != null && config.roles.size() == 1 && config.pending, 10000, "the role listed");
        config.listView.performItemClick(config.listView.getChildAt(0), 0, 0);
        ModelActivity models = MainSupport.follow(ModelActivity.class, 10000);
        assertNotNull("tapping a role opens its modules", models);
        MainSupport.waitFor(() -> models.listView.getAdapter() != null
                && items(models.listView) == MainPaths.MODELS.length, 10000, "the modules listed");
        assertTrue(((CheckBox) row(models.listView, 0).findViewById(R.id.checkbox)).isChecked());
        // tick the second module (scenes) too, and save
        row(models.listView, 1).findViewById(R.id.checkbox).performClick();
        models.findViewById(R.id.operation_btn).performClick();
        MainSupport.waitFor(() -> role.models.contains(2) && role.models.contains(1), 10000, "the modules saved");
        // the powers of the first module
        models.listView.performItemClick(models.listView.getChildAt(0), 0, 0);
        PowerActivity powers = MainSupport.follow(PowerActivity.class, 10000);
        assertNotNull("tapping a module opens its powers", powers);
        MainSupport.waitFor(() -> powers.listView.getExpandableListAdapter() != null
                && powers.listView.getExpandableListAdapter().getGroupCount() == MainPaths.POWERS.length, 10000,
                "the powers listed");
        // tick "control" of the rooms and save it for the role
        powers.listView.getExpandableListAdapter().getGroupView(1, false, null, powers.listView)
                .findViewById(R.id.checkbox).performClick();
        // on Mondays and Fridays
        View days = powers.listView.getExpandableListAdapter().getChildView(1, 0, false, null, powers.listView);
        // The child view of group 1 holds the week toggles. Toggles 0 and 4 are saved as "1,5", so
        // the saved week counts days from 1.
        days.findViewById(R.id.enable_week_0).performClick();
        days.findViewById(R.id.enable_week_4).performClick();
        powers.findViewById(R.id.operation_btn).performClick();
        // Powers are keyed by module id (1) and then by power key; only entry 102 may be saved.
        MainSupport.waitFor(() -> role.powers.get(1) != null && role.powers.get(1).containsKey(102), 10000, "the power saved");
        assertEquals(1, role.powers.get(1).size());
        assertEquals("1,5", role.powers.get(1).get(102).optString("week"));
        // back to the modules screen, as it was loaded
        powers.findViewById(R.id.back_title).performClick();
        assertSame(models, MainSupport.follow(ModelActivity.class, 10000));
    }

    @Test
    public void theLoadingPopupClosesOnceRolesOrPowersAreListed() throws Exception {
        // authority() is used here only for the login and the family; RoleActivity and
        // PowerActivity are started directly with their extras.
        authority();
        MainPaths.Role role = MainSupport.paths().addRole(owner.familyId, "Guest");
        RoleActivity roles = (RoleActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(),
                RoleActivity.class).putExtra("user_id", member.id));
        MainSupport.waitFor(() -> roles.listView.getAdapter() != null, 10000, "the roles listed");
        // The latest dialog is the screen's loading popup, and it must be closed once the list has
        // an adapter.
        assertFalse("the roles' loading popup closes", ShadowDialog.getLatestDialog().isShowing());
        PowerActivity powers = (PowerActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(),
                PowerActivity.class).putExtra("role_id", role.id).putExtra("model_id", 1));
        MainSupport.waitFor(() -> powers.listView.getExpandableListAdapter() != null, 10000, "the powers listed");
        assertFalse("the powers' loading popup closes", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backLeavesThePowersOfARoleDeletedMeanwhile() throws Exception {
        authority();
        MainPaths.Role role = MainSupport.paths().addRole(owner.familyId, "Guest");
        // Removing the role before PowerActivity opens makes its powers load fail. The loading
        // popup closing shows that the failure was handled.
        MainSupport.paths().roles.remove(role.id);
        PowerActivity powers = (PowerActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(),
                PowerActivity.class).putExtra("role_id", role.id).putExtra("model_id", 1));
        MainSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000, "the powers' load failed");
        // Even after a failed load, back must open the modules screen and finish the powers
        // screen.
        powers.findViewById(R.id.back_title).performClick();
        assertNotNull("back opens the modules", MainSupport.follow(ModelActivity.class, 10000));
        assertTrue(powers.isFinishing());
    }
}
