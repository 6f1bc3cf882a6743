package app.sh.iuiot;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): starts the app as Android does — the manifest's Application, then the
 * launcher — follows the screens each one opens, and prints what each screen shows. Its name is outside
 * surefire's test patterns, so `mvn test` leaves it out and `mvn -q test -Dtest=LaunchApp` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        AppRun.startStandIns();
        System.out.println("stand-ins: app server " + AppRun.server.address() + ", relay 127.0.0.1:" + AppRun.relay.port());
        Activity screen = AppRun.launch();
        System.out.println(AppRun.dump(screen));
        for (int i = 0; i < 10; i++) {
            Activity next = AppRun.follow(Activity.class, 5000);
            if (next == null) {
                break;
            }
            System.out.println(AppRun.dump(next));
            screen = next;
        }
        AppRun.stopStandIns();
    }
}
