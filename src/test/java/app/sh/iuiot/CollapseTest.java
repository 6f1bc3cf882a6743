/*
 * Opens the crash screen directly and clicks its button. It checks that the screen finishes and
 * asks for ExitApp in a new task, and that following the screens from there reaches the login
 * form.
 */
package app.sh.iuiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The crash screen (Collapse): it tells that the app stopped; its button starts the app afresh (ExitApp, then login). */
@RunWith(RobolectricTestRunner.class)
public class CollapseTest {

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
    }

    @After
    public void stop() {
        AppRun.stopStandIns();
    }

    @Test
    public void itsButtonStartsTheAppAgain() throws Exception {
        Activity screen = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), Collapse.class));
        Button sure = (Button) screen.findViewById(R.id.sure);
        assertTrue(sure.isShown());
        assertEquals(screen.getString(R.string.sure), sure.getText().toString());

        // The click only records the intent; nothing runs until the test starts that intent
        // itself.
        sure.performClick();
        Intent next = AppRun.nextStarted();
        assertNotNull("the button starts a screen", next);
        assertEquals(ExitApp.class.getName(), next.getComponent().getClassName());
        assertTrue("in a task of its own", (next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue("the crash screen closes", screen.isFinishing());
        // Starting ExitApp by hand and then following what it starts plays the part of Android
        // launching the new task.
        AppRun.start(next);
        assertNotNull("the app starts again on its login form", AppRun.follow(AppLoginActivity.class, 10000));
    }
}
