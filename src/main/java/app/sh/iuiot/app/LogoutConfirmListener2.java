/*
 * Logout confirmation callback. On a true result it turns off auto-login, calls setGestureEnabled
 * with -1 and false for the current user, and releases preferences. It then starts ExitApp with
 * action 2 and CLEAR_TOP, and finishes this activity.
 */
package app.sh.iuiot.app;

import android.content.Intent;

import app.sh.iuiot.ExitApp;
import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.smarthome.model.table.UserInfo;

class LogoutConfirmListener2 implements ResultCallback {
    final GestureManage manager;

    LogoutConfirmListener2(final GestureManage manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(Object result) {
        boolean logout = (Boolean) result;

        if (logout) {
            Intent intent = new Intent();
            manager.userInfo.setAutoLogin(false);
            UserInfo.setGestureEnabled(
                    manager.userTable.getDatabase(),
                    UserInfo.userId, -1, false);
            manager.userInfo.releasePrefs();

            // action is a static field, set before the start so that ExitApp can read it.
            ExitApp.action = 2;
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(manager, ExitApp.class);
            manager.startActivity(intent);
            manager.finish();
        }
    }
}
