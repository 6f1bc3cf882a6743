package app.sh.iuiot.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.MainSupport;
import app.sh.iuiot.MessageDialogActivity;
import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.control.router.BaseMessage;
import app.sh.iuiot.control.table.CInformation;
import cn.jpush.android.api.JPushInterface;
import standin.AccountPaths;
import standin.DeviceFrame;

/** Pushed device events, the message centre, the door-alarm notification, the system-message dialog, a crash. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    AccountPaths.User user;
    ZZGX2 main;

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
    }

    @After
    public void stop() {
        AppRun.stopStandIns();
    }

    /** A push as the JPush SDK delivers it: the broadcast the manifest registers PushReceiver for. */
    void push(String title, String content, int familyId, int cmd) throws Exception {
        Bundle extras = new Bundle();
        extras.putString(JPushInterface.EXTRA_TITLE, title);
        extras.putString(JPushInterface.EXTRA_MESSAGE, content);
        extras.putString(JPushInterface.EXTRA_EXTRA, new JSONObject().put("cmd_type", 0x1106).put("device_type", 0x21)
                .put("cmd", cmd).put("id_str", "0a0b0c").put("value_str", "").put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date()))
                .put("family_id", String.valueOf(familyId)).put("family_name", "").toString());
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory("app.sh.iuiot")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtras(extras);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The notifications showing with the given title (the service's own ongoing one aside). */
    static java.util.List<Notification> shown(String title) {
        java.util.List<Notification> found = new java.util.ArrayList<Notification>();
        for (Notification notification : shadowOf(notifications()).getAllNotifications()) {
            if (notification.tickerText != null && title.equals(notification.tickerText.toString())) {
                found.add(notification);
            }
        }
        return found;
    }

    static int storedMessages(int familyId) {
        CInformation table = new CInformation(RuntimeEnvironment.getApplication());
        try {
            return table.queryInformationList(-1, familyId).size();
        } finally {
            table.close();
        }
    }

    /** How many stored pushes the app has broadcast to its screens (PushReceiver.broadcastPushInfo). */
    static int pushBroadcasts() {
        int sent = 0;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("app.sh.iuiot.zzgx.action_push_information".equals(intent.getAction())) {
                sent++;
            }
        }
        return sent;
    }

    @Test
    public void aPushBecomesANotificationAStoredMessageAndOpensTheMessageCentre() throws Exception {
        user = Accounts.signedUpUser();
        main = Accounts.logIn(user);
        // another family's push is not ours
        push("Door open", "The door of another home opened", user.familyId + 1000, 1);
        Accounts.idle(1000);
        assertEquals(0, shown("Door open").size());
        assertEquals(0, storedMessages(user.familyId));
        push("Door open", "The front door opened", user.familyId, 1);
        MainSupport.waitFor(() -> shown("Door open").size() == 1, 10000, "the notification");
        Notification notification = shown("Door open").get(0);
        MainSupport.waitFor(() -> storedMessages(user.familyId) == 1, 10000, "the message stored");
        // the app's broadcast of it goes out (from its push handler) before the centre opens
        MainSupport.waitFor(() -> pushBroadcasts() == 1, 10000, "the app's broadcast of the message");
        // tapping the notification opens the message centre with the message
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(InformationActivity2.class.getName(), open.getComponent().getClassName());
        InformationActivity2 centre = (InformationActivity2) AppRun.start(open);
        MainSupport.waitFor(() -> centre.adapter != null && centre.adapter.getCount() == 1, 10000, "the message listed");
        assertEquals("Door open", ((TextView) centre.adapter.getView(0, null, centre.listView)
                .findViewById(R.id.title)).getText().toString());
        assertEquals("opening it clears the notification", 0, shown("Door open").size());
        // a push arriving while the centre shows goes to the top of its list (the app's broadcast)
        push("Door closed", "The front door closed", user.familyId, 3);
        MainSupport.waitFor(() -> centre.informations.size() == 2, 10000, "the second message listed");
        assertEquals("Door closed", ((TextView) centre.adapter.getView(0, null, centre.listView)
                .findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void theMessageCentreDeletesTheSelectedMessages() throws Exception {
        user = Accounts.signedUpUser();
        main = Accounts.logIn(user);
        // Robolectric registers one PushReceiver for the manifest entry, where Android makes one a broadcast:
        // two pushes at once would share its table helper, and the first to finish closes it under the other
        push("Door open", "The front door opened", user.familyId, 1);
        MainSupport.waitFor(() -> storedMessages(user.familyId) == 1, 10000, "the first stored");
        push("Door closed", "The front door closed", user.familyId, 3);
        MainSupport.waitFor(() -> storedMessages(user.familyId) == 2, 10000, "both stored");
        // the app's broadcasts of the two go out before the centre opens
        MainSupport.waitFor(() -> pushBroadcasts() == 2, 10000, "the app's broadcasts of both");
        main.findViewById(R.id.layout_info).performClick();
        InformationActivity2 centre = MainSupport.follow(InformationActivity2.class, 10000);
        MainSupport.waitFor(() -> centre.adapter != null && centre.adapter.getCount() == 2, 10000, "both listed");
        centre.findViewById(R.id.operation_btn).performClick();
        centre.listView.performItemClick(centre.listView.getChildAt(1), 1, 1);
        centre.findViewById(R.id.delete_btn).performClick();
        MainSupport.waitFor(() -> centre.informations.size() == 1 && storedMessages(user.familyId) == 1, 10000,
                "the selected one deleted");
    }

    @Test
    public void aDoorAlarmFromTheCentreShowsANotification() throws Exception {
        user = Accounts.signedUpUser();
        main = Accounts.logIn(user);
        int acks = AppRun.relay.receivedOf('\u1107').size();
        AppRun.relay.push('\u1106', DeviceFrame.encode("210a0b0c", (byte) 1, new byte[0]));
        MainSupport.waitFor(() -> shown("守门者普通警报").size() == 1, 10000, "the door alarm");
        Notification notification = shown("守门者普通警报").get(0);
        assertEquals(InformationActivity2.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        MainSupport.waitFor(() -> AppRun.relay.receivedOf('\u1107').size() > acks, 10000, "the alarm acknowledged");
    }

    /** Stands for the end of the process (System.exit) the crash handler asks for, so the test goes on. */
    @SuppressWarnings("removal")
    static final class ProcessEnd extends SecurityManager {
        @Override
        public void checkPermission(java.security.Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            throw new SecurityException("the process ends (" + status + ")");
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void aCrashRestartsTheAppAndShowsTheErrorScreen() throws Exception {
        user = Accounts.signedUpUser();
        main = Accounts.logIn(user);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof app.sh.iuiot.control.CrashHandler);
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new ProcessEnd());
        try {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("a fault"));
        } catch (SecurityException end) {
            // the process would end here
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals(-1, app.sh.iuiot.ExitApp.action);
        android.app.AlarmManager alarms = (android.app.AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE);
        Intent errorScreen = null;
        java.util.List<String> scheduled = new java.util.ArrayList<String>();
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            scheduled.add(intent.getComponent().getClassName());
            if (app.sh.iuiot.Error.class.getName().equals(intent.getComponent().getClassName())) {
                errorScreen = intent;
            }
        }
        assertTrue("the app is restarted: " + scheduled, scheduled.contains(app.sh.iuiot.ExitApp.class.getName()));
        assertNotNull("the error screen is scheduled: " + scheduled, errorScreen);
        android.app.Activity error = AppRun.start(errorScreen);
        error.findViewById(R.id.sure).performClick();
        assertTrue(error.isFinishing());
    }

    @Test
    public void theSystemMessageDialogShowsAndFollowsNewMessagesAndLogsInToTheRouter() throws Exception {
        main = Accounts.logIn(Accounts.signedUpUser());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDialogActivity.class)
                .putExtra("system_message_parcel", new BaseMessage((byte) 1, (byte) 0, (byte) 0));
        MessageDialogActivity dialog = (MessageDialogActivity) AppRun.start(intent);
        assertEquals("Connected to the router", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // the router asks for its login
        Intent system = new Intent("app.sh.iuiot.action_system_message")
                .putExtra("system_message", new BaseMessage((byte) 5, (byte) 2, (byte) 1));
        RuntimeEnvironment.getApplication().sendBroadcast(system);
        Accounts.idle(300);
        View name = dialog.findViewById(R.id.userName);
        assertNotNull("the router login form shows", name);
        assertTrue(name.isShown());
        // its Log in goes to the router through the relay
        int logins = AppRun.relay.receivedOf('\u0001').size();
        Accounts.type(dialog, R.id.userName, "admin");
        Accounts.type(dialog, R.id.pwd, "admin");
        DemoScreensTest.touch(dialog.findViewById(R.id.loginBtn), android.view.MotionEvent.ACTION_DOWN, 5, 5);
        MainSupport.waitFor(() -> AppRun.relay.receivedOf('\u0001').size() > logins, 10000, "the router login");
        assertEquals("admin,admin,", AppRun.relay.receivedOf('\u0001').get(logins).text());
    }

    /** A message of the timed form closes the dialog after 3 s, also when a second one follows it. */
    @Test
    public void aTimedMessageClosesTheDialogAlsoAfterAnother() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDialogActivity.class)
                .putExtra("system_message_parcel", new BaseMessage((byte) 1, (byte) 0, (byte) 0));
        MessageDialogActivity dialog = (MessageDialogActivity) AppRun.start(intent);
        for (int i = 0; i < 2; i++) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("app.sh.iuiot.action_system_message")
                    .putExtra("system_message", new BaseMessage((byte) 4, (byte) 1, (byte) 0)));
            Accounts.idle(300);
        }
        assertEquals("Logged in to the router", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        MainSupport.waitFor(dialog::isFinishing, 10000, "the dialog closes itself");
    }
}
