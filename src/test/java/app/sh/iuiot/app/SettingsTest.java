package app.sh.iuiot.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppLoginActivity;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.ExitApp;
import app.sh.iuiot.MainSupport;
import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import standin.AccountPaths;

/** The settings menu (push sound, push-message keeping time, exit account or app), the upgrade, feedback, about, the terms link. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    AccountPaths.User user;

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
    }

    @After
    public void stop() {
        AppRun.stopStandIns();
    }

    AppSetting settings() throws Exception {
        user = Accounts.signedUpUser();
        ZZGX2 main = Accounts.logIn(user);
        return MainSupport.openTile(main, AppSetting.class);
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void pushMessagesAreKeptForTheChosenMonths() throws Exception {
        AppSetting settings = settings();
        settings.findViewById(R.id.layout_push_duration).performClick();
        AlertDialog months = (AlertDialog) MainSupport.dialog();
        months.getListView().performItemClick(months.getListView().getChildAt(5), 5, 5);
        assertEquals("6个月", text(settings, R.id.push_duration));
        // the next visit shows what was kept
        settings.findViewById(R.id.back_title).performClick();
        ZZGX2 main = MainSupport.follow(ZZGX2.class, 10000);
        AppSetting again = MainSupport.openTile(main, AppSetting.class);
        assertEquals("6个月", text(again, R.id.push_duration));
    }

    /** The phone's media library (MediaStore) holding one song. */
    public static class MediaLibrary extends android.content.ContentProvider {
        static String songPath;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args,
                String order) {
            android.database.MatrixCursor songs = new android.database.MatrixCursor(projection);
            if (uri.toString().startsWith(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString())) {
                songs.addRow(new Object[] { 7, "Chime.mp3", "Chime", 3000, "Nobody", "Bells", "2014", "audio/mpeg", 48000,
                        songPath });
            }
            return songs;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Whether a scan of the phone's songs the settings screen started still runs. */
    static boolean scanning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().equals("app.sh.iuiot.app.SongScanThread") && thread.isAlive()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aSongFromThePhoneBecomesThePushSound() throws Exception {
        File song = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "Chime.mp3");
        java.nio.file.Files.write(song.toPath(), new byte[] { 'I', 'D', '3' });
        MediaLibrary.songPath = song.getAbsolutePath();
        org.robolectric.Robolectric.setupContentProvider(MediaLibrary.class, "media");
        AppSetting settings = settings();
        settings.findViewById(R.id.layout_push_sound).performClick();
        // the dialog starts two scans of the phone's songs (SongScanThread); each replaces the list and the choice
        MainSupport.waitFor(() -> settings.adapter != null && settings.adapter.getCount() > 0 && !scanning(), 10000,
                "the songs listed");
        int chime = -1;
        for (int i = 0; i < settings.songs.size(); i++) {
            if ("Chime".equals(settings.songs.get(i).getTitle())) {
                chime = i;
            }
        }
        assertTrue("the phone's song is offered", chime >= 0);
        settings.listView.performItemClick(settings.listView.getChildAt(chime), chime, chime);
        MainSupport.confirm();
        assertEquals("Chime", text(settings, R.id.txt_push_sound));
        MainSupport.waitFor(() -> song.getAbsolutePath().equals(app.sh.iuiot.smarthome.model.table.UserInfo.getCustomPushSound()),
                10000, "the sound saved");
        // the next push sounds with it
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString(cn.jpush.android.api.JPushInterface.EXTRA_TITLE, "Door open");
        extras.putString(cn.jpush.android.api.JPushInterface.EXTRA_MESSAGE, "The front door opened");
        extras.putString(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA, new org.json.JSONObject().put("cmd_type", 0x1106)
                .put("device_type", 0x21).put("cmd", 1).put("id_str", "0a0b0c").put("family_id", String.valueOf(user.familyId))
                .toString());
        org.robolectric.RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(cn.jpush.android.api.JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory("app.sh.iuiot")
                        .setPackage(settings.getPackageName()).putExtras(extras));
        android.app.NotificationManager nm = (android.app.NotificationManager) settings
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        MainSupport.waitFor(() -> org.robolectric.Shadows.shadowOf(nm).getNotification(1) != null, 10000, "the push shown");
        assertEquals("file://" + song.getAbsolutePath(), org.robolectric.Shadows.shadowOf(nm).getNotification(1).sound.toString());
    }

    @Test
    public void exitAccountReturnsToTheLoginFormAndExitAppCloses() throws Exception {
        AppSetting settings = settings();
        settings.findViewById(R.id.layout_exit_account).performClick();
        assertEquals(2, ExitApp.action);
        AppLoginActivity login = MainSupport.follow(AppLoginActivity.class, 20000);
        assertNotNull("leaving the account shows the login form", login);
        // logging in again and leaving the app
        Accounts.submitLogin(login, user.name, Accounts.PASSWORD);
        ZZGX2 main = MainSupport.follow(ZZGX2.class, 30000);
        AppSetting again = MainSupport.openTile(main, AppSetting.class);
        again.findViewById(R.id.layout_exit_pro).performClick();
        Intent exit = AppRun.nextStarted();
        assertEquals(ExitApp.class.getName(), exit.getComponent().getClassName());
        assertEquals(1, ExitApp.action);
    }

    @Test
    public void aNewerVersionIsDownloadedAndOfferedForInstall() throws Exception {
        AppSetting settings = settings();
        // nothing newer yet
        int checks = AppRun.server.callsTo("get_latest_app_info_flag").size();
        settings.findViewById(R.id.layout_version).performClick();
        MainSupport.waitFor(() -> AppRun.server.callsTo("get_latest_app_info_flag").size() == checks + 1
                && !settings.helper.requesting, 10000, "the check answered");
        assertTrue(!settings.helper.upgradeShown);
        // version 2 is out
        byte[] apk = "PK\u0003\u0004 the new app package".getBytes("ISO-8859-1");
        MainSupport.paths().offerVersion(2, "1.1", apk);
        settings.findViewById(R.id.layout_version).performClick();
        MainSupport.waitForDialog(settings.getString(R.string.app_upgrade_info));
        MainSupport.confirm();
        Intent install = null;
        for (int waited = 0; install == null && waited < 20000; waited += 100) {
            Intent next = AppRun.nextStarted();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                install = next;
            }
            Accounts.idle(100);
        }
        assertNotNull("the package is offered for install", install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File file = new File(install.getData().getPath());
        assertEquals(apk.length, file.length());
    }

    @Test
    public void anUpgradeWhosePackageComesEmptySaysTheDownloadFailed() throws Exception {
        AppSetting settings = settings();
        MainSupport.paths().offerVersion(2, "1.1", new byte[0]);
        settings.findViewById(R.id.layout_version).performClick();
        MainSupport.waitForDialog(settings.getString(R.string.app_upgrade_info));
        MainSupport.confirm();
        MainSupport.waitForDialog(settings.getString(R.string.download_faild));
    }

    @Test
    public void checkingForAnUpgradeWithoutNetworkSaysSo() throws Exception {
        AppSetting settings = settings();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) settings
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        settings.findViewById(R.id.layout_version).performClick();
        assertEquals(settings.getString(R.string.network_not_available), MainSupport.dialogMessage());
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
        AppSetting settings = settings();
        settings.findViewById(R.id.layout_feedback).performClick();
        Feedback feedback = MainSupport.follow(Feedback.class, 10000);
        MainSupport.type(feedback, R.id.feedback_view, "");
        feedback.findViewById(R.id.feedback_button).performClick();
        MainSupport.waitForDialog(feedback.getString(R.string.dialog));
        assertEquals(0, AppRun.server.callsTo("app_feedback").size());
        MainSupport.confirm();
        MainSupport.type(feedback, R.id.feedback_view, "The curtain tile is hard to find");
        feedback.findViewById(R.id.feedback_button).performClick();
        MainSupport.waitForDialog(feedback.getString(R.string.submit_success));
        assertEquals("The curtain tile is hard to find", MainSupport.paths().feedbacks.get(0).text);
        assertEquals(user.id, MainSupport.paths().feedbacks.get(0).userId);
        MainSupport.confirm();
        assertNotNull(MainSupport.follow(AppSetting.class, 10000));
    }

    @Test
    public void theRegisterFormLinksTheTermsPage() throws Exception {
        AppLoginActivity login = Accounts.loginScreen();
        login.findViewById(R.id.registerBtn).performClick();
        app.sh.iuiot.AppRegisterActivity register = MainSupport.follow(app.sh.iuiot.AppRegisterActivity.class, 10000);
        TextView agree = (TextView) register.findViewById(R.id.tv_agree);
        android.text.Spanned text = (android.text.Spanned) agree.getText();
        android.text.style.URLSpan[] links = text.getSpans(0, text.length(), android.text.style.URLSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(agree);
        Intent browser = AppRun.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.vendor.example/am_ios.html", browser.getDataString());
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        AppSetting settings = settings();
        settings.findViewById(R.id.layout_about).performClick();
        About about = MainSupport.follow(About.class, 10000);
        assertNotNull(about);
        assertTrue(text(about, R.id.version).contains("1.0"));
    }
}
