/*
 * Exercises the main screen ZZGX2 after log in. It covers the avatar the server names, the
 * nickname, the two pages of tiles, the prompt to bind a centre when the account has none, the
 * centre and network status bars on a child screen, and exit on the back key through ExitApp.
 * Log-in goes through Accounts and screens are driven through MainSupport. Events come in through
 * AppRun's server and relay and through Robolectric shadows. After each test Accounts.reset runs
 * before AppRun.stopStandIns.
 */
package app.sh.iuiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.sh.iuiot.app.AppSetting;
import app.sh.iuiot.app.SceneActivity;
import standin.AccountPaths;

/** The main screen's grid pages, avatar and nickname, the bind prompt, the CC and network bars, exit on back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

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
    public void mainScreenShowsTheTilesOverTwoPagesAndTheNickname() throws Exception {
        AccountPaths.User user = Accounts.signedUpUser();
        // A 48x48 PNG is encoded in memory and registered with the server as the user's head icon,
        // so its byte count can later be compared with the downloaded file.
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(48, 48, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        user.headIco = AppRun.server.file("head_" + user.id + ".png", png.toByteArray(), "image/png");
        ZZGX2 main = Accounts.logIn(user);
        assertTrue(((TextView) main.findViewById(R.id.user_name)).getText().toString().contains(user.name));
        // the avatar the server names is downloaded and shown
        java.io.File head = new java.io.File(app.sh.iuiot.smarthome.model.table.UserInfo.getHeadFilePath(main, user.id));
        // The download counts as done only when the file on disk reaches exactly png.size() bytes;
        // a partly written file keeps the wait going.
        MainSupport.waitFor(() -> head.length() == png.size(), 10000, "the avatar downloaded");
        // A BitmapDrawable in the avatar view means the downloaded file was decoded and set, not
        // just saved.
        MainSupport.waitFor(() -> ((android.widget.ImageView) main.findViewById(R.id.zzgx3_imageView)).getDrawable()
                instanceof android.graphics.drawable.BitmapDrawable, 10000, "the avatar shown");
        // The tiles must fill exactly two pager pages.
        assertEquals(2, main.viewPager.getAdapter().getCount());
        GridView second = (GridView) main.pageViews.get(1).findViewById(R.id.gridView);
        // On the second page cell 5 holds a shown tile and cell 6 a hidden one, so that page's
        // tiles end at cell 5.
        assertEquals(View.VISIBLE, second.getAdapter().getView(5, null, second).findViewById(R.id.layout).getVisibility());
        assertEquals(View.INVISIBLE, second.getAdapter().getView(6, null, second).findViewById(R.id.layout).getVisibility());
        // a tile on the second page opens its screen
        assertNotNull(MainSupport.openTile(main, AppSetting.class));
    }

    @Test
    public void withoutABoundCentreATileAsksToBindOne() throws Exception {
        AccountPaths.User user = Accounts.signedUpUser();
        Accounts.logIn(user);
        // the family lets the user go; the next start logs in again with the stored account
        user.familyId = 0;
        // The Wi-Fi DHCP lease is set before the relaunch, because MainService reads the gateway
        // from it when no centre address is known.
        MainSupport.phoneOnWifi();
        AppRun.launch();
        ZZGX2 main = MainSupport.follow(ZZGX2.class, 30000);
        assertNotNull(main);
        // Two calls are expected: one from Accounts.logIn above and one from the relaunch using
        // the stored account.
        MainSupport.waitFor(() -> AppRun.server.callsTo("verify_user_pass_info").size() == 2, 20000, "the stored account logs in");
        // the app takes in the reply (no family, no centre) on its own thread
        MainSupport.waitFor(() -> !app.sh.iuiot.smarthome.model.table.UserInfo.hasRouter(), 20000, "the reply taken in");
        // This tile needs a bound centre, so with none the app asks first (cc_unbind_warm), and
        // confirming must open AppBindCCActivity.
        MainSupport.tapTile(main, "app.sh.iuiot.app.RoomActivity");
        MainSupport.waitForDialog(main.getString(R.string.cc_unbind_warm));
        MainSupport.confirm();
        assertNotNull(MainSupport.follow(AppBindCCActivity.class, 10000));
    }

    @Test
    public void screensShowTheCentreAndNetworkBars() throws Exception {
        ZZGX2 main = Accounts.logInToMainScreen();
        SceneActivity scenes = MainSupport.openTile(main, SceneActivity.class);
        View ccBar = scenes.findViewById(R.id.include_cc_bar);
        // the relay says the control centre went off line, then on line again
        AppRun.relay.push('\u1004', new byte[0]);
        // The bar is polled because the relay message reaches the screen some time after the push.
        MainSupport.waitFor(() -> ccBar.isShown(), 10000, "the CC bar shows");
        assertEquals(scenes.getString(R.string.cc_off_line),
                ((TextView) ccBar.findViewById(R.id.page_status_view)).getText().toString());
        AppRun.relay.push('\u1005', new byte[0]);
        MainSupport.waitFor(() -> !ccBar.isShown(), 10000, "the CC bar hides");
        // the phone loses its network
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Changing the shadow state alone sends no broadcast, so the app is told of the change by
        // the CONNECTIVITY_ACTION broadcast below after the active network is cleared and Wi-Fi is
        // marked disconnected.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        View networkBar = scenes.findViewById(R.id.include_network_bar);
        // The network bar is a separate view from the CC bar, but it shares the page_status_view
        // text id.
        MainSupport.waitFor(() -> networkBar.isShown(), 10000, "the network bar shows");
        assertEquals(scenes.getString(R.string.check_network),
                ((TextView) networkBar.findViewById(R.id.page_status_view)).getText().toString());
    }

    @Test
    public void backAsksAndThenExitsTheApp() throws Exception {
        ZZGX2 main = Accounts.logInToMainScreen();
        // onKeyDown is called directly on the screen, so only its own back handling is exercised,
        // not key dispatch.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        MainSupport.waitForDialog(main.getString(R.string.is_sure_exit_app));
        MainSupport.confirm();
        // The next intent the app started after confirming must name ExitApp.
        Intent next = AppRun.nextStarted();
        assertNotNull(next);
        assertEquals(ExitApp.class.getName(), next.getComponent().getClassName());
        assertEquals(1, ExitApp.action);
        assertTrue(main.isFinishing());
    }
}
