/*
 * Covers the MAC filter screen and its add screen, both opened from the router menu and checked
 * against the router's macFilterEnabled flag and macRules list. The first test switches the filter
 * on, has the add screen refuse a short MAC, and saves a full rule with two weekdays and an end
 * time. It then finds that rule in the list and deletes it through edit mode. The second test
 * seeds two rules and checks that a delete cancelled at the confirmation step does not carry its
 * selection into a later delete.
 */
package app.sh.iuiot.app.router;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;
import app.sh.iuiot.app.MyRouter;
import standin.RouterCommands;

/**
 * The MAC filter is switched on, a rule (MAC, weekdays, time range) is added after a malformed
 * MAC is refused, the list shows it, and it is deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MarshalledBroadcasts.class)
public class RouterMacFilterTest {

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
    }

    @After
    public void stop() {
        Accounts.reset();
        AppRun.stopStandIns();
    }

    @Test
    public void ruleIsAddedListedAndDeleted() throws Exception {
        MyRouter menu = RouterRun.openMenu();
        RouterCommands router = RouterRun.router();
        RouterMacFilterActivity filter = RouterRun.open(menu, R.id.rl_mac_filter, RouterMacFilterActivity.class);
        // Waits for the loading box to hide before the switch is tapped.
        RouterRun.waitFor(() -> !filter.findViewById(R.id.layout_load_box).isShown(), "the router's rules are read");
        Accounts.click(filter, R.id.layout_switch);
        RouterRun.waitForDialog(filter.getString(R.string.set_success));
        // The switch tap sets the router's flag to 1.
        assertEquals(1, router.macFilterEnabled);

        Accounts.click(filter, R.id.add_btn);
        RouterMacFilterAddActivity add = Accounts.follow(RouterMacFilterAddActivity.class, 10000);
        RouterRun.type(add, R.id.mac, "AA:BB:CC");
        Accounts.click(add, R.id.right_title_btn);
        // Three octets fail the MAC check, and the relay's record for that code stays empty.
        RouterRun.waitForDialog(add.getString(R.string.router_wan_err_illegal_mac));
        assertTrue(AppRun.relay.receivedOf('\u0019').isEmpty());

        RouterRun.type(add, R.id.mac, "AA:BB:CC:DD:EE:01");
        // Weekday ids start at Monday as 0, which lands in slot 1 of the router's seven-slot days
        // array below.
        Accounts.click(add, R.id.enable_week_0); // Monday
        Accounts.click(add, R.id.enable_week_1); // Tuesday
        Accounts.click(add, R.id.end_time);
        TimePickerDialog picker = (TimePickerDialog) RouterRun.latest();
        // updateTime sets the picker to 18:30, and the positive button writes that time into the
        // end_time field.
        picker.updateTime(18, 30);
        RouterRun.press(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("18:30", RouterRun.text(add, R.id.end_time));
        Accounts.click(add, R.id.right_title_btn);
        RouterRun.waitForDialog(add.getString(R.string.add_success));
        assertEquals(1, router.macRules.size());
        assertEquals("AA:BB:CC:DD:EE:01", router.macRules.get(0).mac);
        // Monday and Tuesday fill slots 1 and 2, and slot 0 stays false.
        assertArrayEquals(new boolean[] { false, true, true, false, false, false, false }, router.macRules.get(0).days);
        assertEquals("18:30", router.macRules.get(0).end);

        // After add_success the list screen comes back and is followed.
        RouterMacFilterActivity list = Accounts.follow(RouterMacFilterActivity.class, 10000);
        ListView rules = (ListView) list.findViewById(R.id.content_view_box);
        // The list must show the rule and its parcel's result must be 0 before any row is built.
        RouterRun.waitFor(() -> rules.getAdapter().getCount() == 1 && list.macFilterParcel.result == 0,
                "the router's rule is listed");
        View row = rules.getAdapter().getView(0, null, rules);
        assertEquals("AA:BB:CC:DD:EE:01", RouterRun.text(row, R.id.mac));
        // The untouched start shows as 00:00, followed by two tabs and the chosen days joined by a
        // colon.
        assertEquals("00:00-18:30\t\tMon:Tue", RouterRun.text(row, R.id.time));

        Accounts.click(list, R.id.right_title_btn); // edit mode
        // The row is built from the adapter with no recycled view, and clicking its check box
        // marks rule 0.
        rules.getAdapter().getView(0, null, rules).findViewById(R.id.check).performClick();
        Accounts.click(list, R.id.delete_txt);
        RouterRun.confirm(RouterRun.waitForDialog(list.getString(R.string.router_mac_warn_delete)));
        RouterRun.waitForDialog(list.getString(R.string.delete_success));
        // After the confirmation and delete_success the router holds no rules.
        assertTrue(router.macRules.isEmpty());
    }

    @Test
    public void aCancelledDeleteIsNotSentWithTheNextOne() throws Exception {
        MyRouter menu = RouterRun.openMenu();
        RouterCommands router = RouterRun.router();
        // Two rules are seeded with only their MAC set.
        for (String mac : new String[] { "AA:BB:CC:DD:EE:01", "AA:BB:CC:DD:EE:02" }) {
            RouterCommands.MacRule rule = new RouterCommands.MacRule();
            rule.mac = mac;
            router.macRules.add(rule);
        }
        RouterMacFilterActivity list = RouterRun.open(menu, R.id.rl_mac_filter, RouterMacFilterActivity.class);
        ListView rules = (ListView) list.findViewById(R.id.content_view_box);
        // The adapter is null until the screen has its data, so it is checked before the count.
        RouterRun.waitFor(() -> rules.getAdapter() != null && rules.getAdapter().getCount() == 2, "the router's rules are listed");

        Accounts.click(list, R.id.right_title_btn); // edit mode
        rules.getAdapter().getView(0, null, rules).findViewById(R.id.check).performClick();
        Accounts.click(list, R.id.delete_txt);
        // The first delete marks rule 0 and is cancelled at the dialog.
        RouterRun.press(RouterRun.waitForDialog(list.getString(R.string.router_mac_warn_delete)), DialogInterface.BUTTON_NEGATIVE);

        // Cleared so the next waitForDialog finds the new confirmation and not the cancelled one.
        RouterRun.clearDialogs();
        // Row 0's box is clicked a second time and row 1's once, and only the 02 rule is expected
        // to go.
        rules.getAdapter().getView(0, null, rules).findViewById(R.id.check).performClick();
        rules.getAdapter().getView(1, null, rules).findViewById(R.id.check).performClick();
        Accounts.click(list, R.id.delete_txt);
        RouterRun.confirm(RouterRun.waitForDialog(list.getString(R.string.router_mac_warn_delete)));
        RouterRun.waitForDialog(list.getString(R.string.delete_success));
        assertEquals(1, router.macRules.size());
        assertEquals("AA:BB:CC:DD:EE:01", router.macRules.get(0).mac);
    }
}
