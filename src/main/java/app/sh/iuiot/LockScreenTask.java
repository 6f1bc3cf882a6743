/*
 * Timer task tied to one page: when gesture lock is enabled (value 1) and that page is still the
 * application's top activity, it calls setConnected(true) on the application.
 */
package app.sh.iuiot;

import android.app.Activity;

import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.smarthome.model.table.UserInfo;

import java.util.TimerTask;

class LockScreenTask extends TimerTask {
    final BActivity activity;
    /**
     * The page whose position is checked; it is compared by identity with the top activity.
     */
    private final Activity page;

    LockScreenTask(BActivity activity, Activity page) {
        super();
        this.activity = activity;
        this.page = page;
    }
    @Override
    public void run() {
        System.out.println("=onStop==_lock_screen==UserInfo.isEnableGesture()="+ UserInfo.getGestureEnabled() +"=currPage="+page.getClass().getName());
        if (UserInfo.getGestureEnabled() == 1) {
            ZZGXApplication app = (ZZGXApplication) activity.getApplication();
            System.out.println("=onStop==_lock_screen==UserInfo.isEnableGesture()==11="+ UserInfo.getGestureEnabled() );
            // If another page is on top by the time this runs, nothing is set.
            if (app != null && app.getTopActivity() == page) {
                System.out.println("=onStop==_lock_screen==UserInfo.isEnableGesture()==22="+ UserInfo.getGestureEnabled() );
                app.setConnected(true);
            }
        }
    }
}
