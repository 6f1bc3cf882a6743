/*
 * Robolectric tests of two older Wi-Fi screens, RouterWifiSSIDActivity and
 * RouterWifiSecurityActivity, started directly by Intent. Setup opens the router menu and the
 * Wi-Fi entry page, and waits until it shows the router's first SSID, so its wifiParcel is filled.
 * open passes that parcel as "activity_result_parcel", which is how each screen gets the networks
 * to edit. Saves go from the title's Save button, tapped with real touch events, and the router's
 * ssids array is checked afterwards.
 */
package app.sh.iuiot.app.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;
import app.sh.iuiot.app.MyRouter;
import standin.RouterCommands;

/**
 * The older Wi-Fi screens nothing in the app starts any more: the SSID page and the security page, each handed the
 * Wi-Fi parcel the Wi-Fi page loaded (as their "activity_result_parcel"), saving straight to the router when a
 * person taps Save.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderWifiScreensTest {

    RouterCommands router;
    /**
     * The Wi-Fi entry page whose loaded wifiParcel the tested screens receive.
     */
    RouterWifiEntryActivity entry;

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
        MyRouter menu = RouterRun.openMenu();
        router = RouterRun.router();
        entry = RouterRun.open(menu, R.id.rl_wireless_setting, RouterWifiEntryActivity.class);
        // Waiting for the first SSID name ensures wifiParcel holds the router's data before any
        // screen is opened with it.
        RouterRun.waitFor(() -> RouterRun.text(entry, R.id.ssid_name).equals(router.ssids[0].name), "the router's SSID loads");
    }

    @After
    public void stop() {
        AppRun.stopStandIns();
    }

    private <T extends RouterBaseActivity> T open(Class<T> screen) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("activity_result_parcel", entry.wifiParcel);
        // cast gives the caller the screen type it asked for, failing at once if AppRun started
        // something else.
        return screen.cast(AppRun.start(intent));
    }

    @Test
    public void ssidPageRenamesTheFirstNetworkAndAddsASecond() throws Exception {
        RouterWifiSSIDActivity page = open(RouterWifiSSIDActivity.class);
        String first = router.ssids[0].name;
        assertEquals(first, RouterRun.text(page, R.id.ssid));
        // The page gets its data from the parcel, so the load box stays gone.
        assertEquals("nothing to load: no loading sign", View.GONE, page.findViewById(R.id.load_box).getVisibility());

        // the first network can't be deleted: nothing is sent
        RouterRun.type(page, R.id.ssid, "");
        // An empty name for the first network is refused with an error dialog and the name stays
        // unchanged.
        tap(page.findViewById(R.id.right_title_btn));
        RouterRun.waitForDialog(page.getString(R.string.router_wifi_illegal_delete));
        assertEquals(first, router.ssids[0].name);

        RouterRun.clearDialogs();
        RouterRun.type(page, R.id.ssid, "Attic");
        tap(page.findViewById(R.id.right_title_btn));
        RouterRun.waitForDialog(page.getString(R.string.set_success));
        assertEquals("Attic", router.ssids[0].name);

        RouterRun.clearDialogs();
        Accounts.click(page, R.id.ssid_selector);
        // Entry 1 picks the second network, which has no name yet, so the field is empty.
        RouterRun.choose(1);
        assertEquals("", RouterRun.text(page, R.id.ssid));
        RouterRun.type(page, R.id.ssid, "Guest");
        tap(page.findViewById(R.id.right_title_btn));
        RouterRun.waitForDialog(page.getString(R.string.set_success));
        assertEquals("Guest", router.ssids[1].name);
        // Naming the second network leaves the first one's name as saved before.
        assertEquals("Attic", router.ssids[0].name);
    }

    @Test
    public void securityPageRefusesAShortKeyAndSavesANewKeyAndNoEncryption() throws Exception {
        RouterWifiSecurityActivity page = open(RouterWifiSecurityActivity.class);
        assertEquals(router.ssids[0].name, RouterRun.text(page, R.id.ssid));
        // The router starts with shared key 12345678, and the key row is shown.
        assertEquals("12345678", RouterRun.text(page, R.id.sharedKeyVal));
        assertTrue(page.findViewById(R.id.layout_2).isShown());

        // "short1" has six characters and is refused: the dialog shows the error and the page
        // keeps the old key.
        AlertDialog shortKey = enterKey(page, "short1");
        assertEquals(page.getString(R.string.router_wifi_illegal_share_key), RouterRun.text(shortKey, R.id.input_err));
        assertEquals("12345678", RouterRun.text(page, R.id.sharedKeyVal));
        // The refused dialog stays open, so it is dismissed before the next entry.
        shortKey.dismiss();

        enterKey(page, "newkey123");
        assertEquals("newkey123", RouterRun.text(page, R.id.sharedKeyVal));
        tap(page.findViewById(R.id.right_title_btn));
        RouterRun.waitForDialog(page.getString(R.string.set_success));
        assertEquals("newkey123", router.ssids[0].password);
        // Saving the new key sets encryption on the first network to 6.
        assertEquals(6, router.ssids[0].encryption);

        RouterRun.clearDialogs();
        Accounts.click(page, R.id.layout_1);
        // Entry 0 turns encryption off: the key row hides and encryption saves as 0.
        RouterRun.choose(0);
        assertEquals(View.GONE, page.findViewById(R.id.layout_2).getVisibility());
        tap(page.findViewById(R.id.right_title_btn));
        RouterRun.waitForDialog(page.getString(R.string.set_success));
        assertEquals(0, router.ssids[0].encryption);
    }

    /** A person's tap: down and up on the view (a view that is not clickable ignores it). */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down at (5, 5) in the view's own coordinates, then up 50 ms later, so the view sees a
        // short press within its bounds.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        // Both events are recycled after dispatch, as obtained MotionEvents are pooled.
        down.recycle();
        up.recycle();
        // Gives the click's posted work 100 ms to run before the caller checks its result.
        Accounts.idle(100);
    }

    /** Taps the shared key row, types the key and presses OK; returns the key dialog. */
    private static AlertDialog enterKey(RouterWifiSecurityActivity page, String key) {
        Accounts.click(page, R.id.lay_sharedKey);
        // latest is read right after the click, so it is the key dialog the row opened.
        AlertDialog dialog = RouterRun.latest();
        ((EditText) dialog.findViewById(R.id.dialog_input)).setText(key);
        RouterRun.press(dialog, DialogInterface.BUTTON_POSITIVE);
        return dialog;
    }
}
