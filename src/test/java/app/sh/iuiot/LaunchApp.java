package app.sh.iuiot;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.AccountPaths;
import standin.CameraPaths;
import standin.FtpStorage;
import standin.IpCamera;
import standin.RoomPaths;

/**
 * The start command (README): starts the stand-ins (app server, relay, the control centre's FTP storage) on free
 * loopback ports with one demo account (a room with a camera), then starts the app as Android does — the manifest's Application, then
 * the launcher — follows the screens each one opens and prints what each shows; then logs the demo account in
 * through the login form and prints the main screen. Its name is outside surefire's test patterns, so `mvn test`
 * leaves it out and `mvn -q test -Dtest=LaunchApp` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        AppRun.startStandIns();
        AccountPaths.User demo = Accounts.signedUpUser();
        FtpStorage ftp = FtpStorage.start(Accounts.paths().family(demo.familyId).sn);
        RoomPaths.Room hall = AppRun.server.part(RoomPaths.class).addRoom(demo.familyId, "Hall", "1");
        IpCamera camera = AppRun.server.part(CameraPaths.class).addCamera(demo.familyId, hall.id, "E1-1A2B-01F4", "Front door");
        camera.addRecording(new SimpleDateFormat("yyyyMMdd").format(new Date()), "081500", 150);
        System.out.println("stand-ins: app server " + AppRun.server.address() + ", relay 127.0.0.1:" + AppRun.relay.port()
                + "; demo account " + demo.name + " / " + Accounts.PASSWORD);
        try {
            Activity screen = AppRun.launch();
            System.out.println(AppRun.dump(screen));
            while (!(screen instanceof AppLoginActivity)) {
                screen = AppRun.follow(Activity.class, 10000);
                if (screen == null) {
                    return;
                }
                System.out.println(AppRun.dump(screen));
            }
            Accounts.submitLogin((AppLoginActivity) screen, demo.name, Accounts.PASSWORD);
            ZZGX2 main = Accounts.follow(ZZGX2.class, 60000);
            if (main != null) {
                Accounts.idle(2000);
                System.out.println(AppRun.dump(main));
            }
        } finally {
            ftp.stop();
            AppRun.stopStandIns();
        }
    }
}
