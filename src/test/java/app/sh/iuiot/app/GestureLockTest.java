package app.sh.iuiot.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;

import com.telvenor.LockScreenActivity;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.MainSupport;
import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import standin.AccountPaths;

/** Turning the gesture lock on behind the password, drawing and checking the pattern, the lock in the background. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    /**
     * Set by setPattern; its id keys the stored pattern.
     */
    AccountPaths.User user;
    /**
     * Main screen after login, used as the context for intents and the database.
     */
    ZZGX2 main;

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
    }

    @After
    public void stop() {
        AppRun.stopStandIns();
    }

    /** Logs in and turns the gesture lock on with the pattern 0-1-2-5-8 (settings, gesture management). */
    GestureManage setPattern() throws Exception {
        user = Accounts.signedUpUser();
        main = Accounts.logIn(user);
        AppSetting settings = MainSupport.openTile(main, AppSetting.class);
        settings.findViewById(R.id.layout_gesture).performClick();
        GestureManage manage = MainSupport.follow(GestureManage.class, 10000);
        // layoutToggle stays null until the screen has loaded its settings.
        MainSupport.waitFor(() -> manage.layoutToggle != null, 10000, "the gesture settings loaded");
        // the switch asks for the login password; a wrong one is refused
        manage.findViewById(R.id.layout_enable).findViewById(R.id.toggleView).performClick();
        password(manage, "wrong-one");
        MainSupport.waitFor(() -> !manage.layoutToggle.isChecked(), 10000, "the switch goes back off");
        // After a refused password, the gesture flag is not 1.
        assertTrue(UserInfo.getGestureEnabled() != 1);
        manage.findViewById(R.id.layout_enable).findViewById(R.id.toggleView).performClick();
        password(manage, Accounts.PASSWORD);
        LockScreenActivity lock = MainSupport.follow(LockScreenActivity.class, 10000);
        assertNotNull("the right password opens the pattern set-up", lock);
        View pad = lock.findViewById(R.id.lockPage);
        // The pad's dots are numbered 0 to 8, and the pattern is drawn as this sequence of dots.
        MainSupport.drawPattern(pad, 0, 1, 2, 5, 8);
        // The set-up asks for the pattern a second time, so it can compare the two drawings.
        MainSupport.waitForText(lock, R.id.txt_msg, "再次绘制解锁图案");
        MainSupport.drawPattern(pad, 0, 1, 2, 5, 8);
        GestureManage back = MainSupport.follow(GestureManage.class, 10000);
        assertNotNull("the set pattern returns to gesture management", back);
        return back;
    }

    void password(GestureManage manage, String password) {
        // The password input's root view also holds the confirm button.
        View form = manage.passwordInput.getRootView();
        manage.passwordInput.setText(password);
        form.findViewById(R.id.sure).performClick();
        // Gives the password check time to run before the caller looks at its result.
        Accounts.idle(300);
    }

    @Test
    public void gestureLockIsTurnedOnWithAPattern() throws Exception {
        setPattern();
        assertEquals(1, UserInfo.getGestureEnabled());
        DbOperator db = new DbOperator(main);
        // The pattern is stored as the digits of its dots in order, so 0-1-2-5-8 is stored as
        // "01258".
        assertEquals("01258", UserInfo.loadGesture(db.getDatabase3(), user.id));
        db.close();
    }

    @Test
    public void theLockScreenRefusesAWrongPatternAndOpensOnTheRightOne() throws Exception {
        setPattern();
        // Opens the lock screen directly and names ZZGX2 under classname; the test expects ZZGX2
        // to follow a correct pattern.
        Intent intent = new Intent(main, LockScreenActivity.class).putExtra("action_mode", 0)
                .putExtra("classname", ZZGX2.class.getName());
        LockScreenActivity lock = (LockScreenActivity) AppRun.start(intent);
        View pad = lock.findViewById(R.id.lockPage);
        MainSupport.drawPattern(pad, 0, 3, 6, 7);
        // After the four-dot wrong pattern, the message view must show "4" and the screen must
        // stay open.
        MainSupport.waitForText(lock, R.id.txt_msg, "4");
        assertTrue(!lock.isFinishing());
        MainSupport.drawPattern(pad, 0, 1, 2, 5, 8);
        // The right pattern finishes the lock screen at once.
        assertTrue(lock.isFinishing());
        assertNotNull(MainSupport.follow(ZZGX2.class, 10000));
    }

    @Test
    public void aScreenLeftInTheBackgroundLocksOnReturn() throws Exception {
        setPattern();
        ActivityController<ZZGX2> controller = Robolectric.buildActivity(ZZGX2.class,
                new Intent(main, ZZGX2.class)).setup();
        ZZGX2 screen = controller.get();
        // Pausing and stopping the screen sends it to the background, which starts the lock timer.
        controller.pause().stop();
        app.sh.iuiot.control.ZZGXApplication app = (app.sh.iuiot.control.ZZGXApplication) screen.getApplication();
        // the lock timer runs on the clock: 5 s
        for (long deadline = System.currentTimeMillis() + 30000; !app.isConnected(); ) {
            assertTrue("the lock timer ran out", System.currentTimeMillis() < deadline);
            AppRun.idle(100);
        }
        // Drains the starts recorded so far, so the next one comes from the return.
        while (AppRun.nextStarted() != null) {
            // earlier screens
        }
        controller.restart().resume();
        Intent next = AppRun.nextStarted();
        assertNotNull("returning shows the lock screen", next);
        // The first start after resuming must be the lock screen.
        assertEquals(LockScreenActivity.class.getName(), next.getComponent().getClassName());
    }
}
