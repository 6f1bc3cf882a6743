/*
 * Robolectric test that starts HCPicVideoPlay directly from an Intent naming its class, checks
 * that its page box is shown and that a back key press finishes it. AppRun's standIns are started
 * before and stopped after the test.
 */
package app.sh.iuiot.app.playback;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;

/** HCPicVideoPlay, which nothing in the app starts: from its manifest entry it shows its page, and back closes it. */
@RunWith(RobolectricTestRunner.class)
public class PictureVideoScreenTest {

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
    }

    @After
    public void stop() {
        AppRun.stopStandIns();
    }

    @Test
    public void showsItsPageAndBackClosesIt() throws Exception {
        // Started by explicit class, so the screen needs no caller to reach it.
        HCPicVideoPlay screen = (HCPicVideoPlay) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), HCPicVideoPlay.class));
        assertTrue(screen.findViewById(R.id.page_box).isShown());
        // Only the key-down event is dispatched; the test expects it alone to start finishing the
        // screen.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }
}
