/*
 * Exercises the three content-filter tabs (keywords, URLs and web categories) against router state
 * seeded before the screen opens. The activity's fragments list is indexed directly: web at 0, URL
 * at 1 and keyword at 2. Each tab's listView is read through its adapter. Every change is made
 * through the UI, waited for through its success dialog, then checked on the router's own lists or
 * its webFilter array. The second test passes a row view built for one category to the adapter as
 * the recycled view for another, to check that the row is rebound to its new position.
 */
package app.sh.iuiot.app.router;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;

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

/** The content filter: keywords added and deleted, a URL added, a web category switched on, also from a reused row. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MarshalledBroadcasts.class)
public class RouterContentFilterTest {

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
    public void filtersAreReadAndSaved() throws Exception {
        MyRouter menu = RouterRun.openMenu();
        RouterCommands router = RouterRun.router();
        router.keywords.add("gamble");
        router.urls.add("bad.example");
        router.webFilter[1] = 1; // java
        RouterContentFilterActivity2 content = RouterRun.open(menu, R.id.rl_content_filter, RouterContentFilterActivity2.class);
        // The loading box hides once all three filters are read, and no fragment view is touched
        // before then.
        RouterRun.waitFor(() -> !content.findViewById(R.id.layout_load_box).isShown(), "the three filters are read");
        WebFragment web = (WebFragment) content.fragments.get(0);
        UrlFragment url = (UrlFragment) content.fragments.get(1);
        KeyFragment key = (KeyFragment) content.fragments.get(2);

        // keywords
        Accounts.click(content, R.id.txt_key_filter);
        // Only the seeded keyword is listed at first.
        assertEquals(1, key.listView.getAdapter().getCount());
        assertEquals("gamble", RouterRun.text(key.listView.getAdapter().getView(0, null, key.listView), R.id.item_name));
        key.getView().findViewById(R.id.add_btn).performClick();
        // The add button's dialog is filled and confirmed by enter.
        enter(RouterRun.latest(), "casino");
        RouterRun.waitForDialog(content.getString(R.string.add_success));
        // The new keyword is appended after the existing one, in that order.
        assertEquals(Arrays.asList("gamble", "casino"), router.keywords);
        Accounts.click(content, R.id.right_title_btn); // select mode
        // Row 0 is the older keyword, gamble, so it is the one marked and deleted, which leaves
        // casino.
        key.listView.getAdapter().getView(0, null, key.listView).findViewById(R.id.item_check).performClick();
        key.getView().findViewById(R.id.delete_txt).performClick();
        // The delete asks for confirmation first, and only the positive button sends it.
        RouterRun.confirm(RouterRun.latest());
        RouterRun.waitForDialog(content.getString(R.string.delete_success));
        assertEquals(Arrays.asList("casino"), router.keywords);

        // URLs
        RouterRun.clearDialogs();
        Accounts.click(content, R.id.txt_url_filter);
        assertEquals("bad.example", RouterRun.text(url.listView.getAdapter().getView(0, null, url.listView), R.id.item_name));
        url.getView().findViewById(R.id.add_btn).performClick();
        enter(RouterRun.latest(), "http://worse.example");
        RouterRun.waitForDialog(content.getString(R.string.add_success));
        // The typed URL is appended after the seeded one.
        assertEquals(Arrays.asList("bad.example", "http://worse.example"), router.urls);

        // web categories: the router's java filter shows on; switching the proxy filter on keeps it
        RouterRun.clearDialogs();
        Accounts.click(content, R.id.txt_web_filter);
        ListView list = web.listView;
        // Child 1 is on because webFilter[1] was seeded, and child 0 is off; the toggle's
        // background resource tells the state.
        assertEquals(R.drawable.bg_scene_toggle_on, background(list.getChildAt(1)));
        assertEquals(R.drawable.bg_scene_toggle_off, background(list.getChildAt(0)));
        list.getChildAt(0).findViewById(R.id.toggleView).performClick();
        RouterRun.waitForDialog(content.getString(R.string.set_success));
        // Switching row 0 sets slot 0 while slot 1 keeps its seeded 1, giving {1,1,0,0}.
        assertArrayEquals(new int[] { 1, 1, 0, 0 }, router.webFilter);
    }

    @Test
    public void aReusedWebRowShowsAndSwitchesItsOwnCategory() throws Exception {
        MyRouter menu = RouterRun.openMenu();
        RouterCommands router = RouterRun.router();
        router.webFilter[1] = 1; // java
        RouterContentFilterActivity2 content = RouterRun.open(menu, R.id.rl_content_filter, RouterContentFilterActivity2.class);
        RouterRun.waitFor(() -> !content.findViewById(R.id.layout_load_box).isShown(), "the three filters are read");
        Accounts.click(content, R.id.txt_web_filter);
        ListView list = ((WebFragment) content.fragments.get(0)).listView;
        // on a scroll the list hands the java row's view to the proxy row
        View row = list.getAdapter().getView(0, list.getChildAt(1), list);
        assertEquals("代理过滤", RouterRun.text(row, R.id.item_name));
        // The reused view must show position 0's off state, not the on state it carried in.
        assertEquals(R.drawable.bg_scene_toggle_off, background(row));
        row.findViewById(R.id.toggleView).performClick();
        RouterRun.waitForDialog(content.getString(R.string.set_success));
        // Only slot 0 changes, and slot 1 stays as seeded.
        assertArrayEquals(new int[] { 1, 1, 0, 0 }, router.webFilter);
    }

    /**
     * Types into the dialog's dialog_input field and presses its sure button, for a dialog that is
     * already showing.
     */
    static void enter(AlertDialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.dialog_input)).setText(text);
        dialog.findViewById(R.id.sure).performClick();
        // Idles so the dialog's action is handled before the caller waits for the result dialog.
        Accounts.idle(100);
    }

    /**
     * Reads, through the Robolectric shadow, which drawable resource the toggle's background was
     * created from, so on and off compare as resource ids.
     */
    static int background(View row) {
        return shadowOf(row.findViewById(R.id.toggleView).getBackground()).getCreatedFromResId();
    }
}
