/*
 * Reads the saved current account on a background thread and hands it to the login screen's
 * handler as message 0x200, which fills in the name, password and checkbox; nothing is sent when
 * loading fails.
 */
package app.sh.iuiot;

import android.os.Bundle;
import android.os.Message;

import app.sh.iuiot.smarthome.model.table.UserInfo;

class AutoLoginThread extends Thread {
    final AppLoginActivity activity;
    AutoLoginThread(AppLoginActivity activity){ this.activity = activity;}
    @Override
    public void run() {
        if (activity.handler != null) {
            Message msg = activity.handler.obtainMessage();
            msg.what = 0x200;

            try {
                // UserInfo.userName is static and is read below, so this load must run first.
                activity.userInfo.loadCurrentUser(activity.userTable.getDatabase3());
                Bundle data = new Bundle();
                data.putString("username", UserInfo.userName);
                data.putString("userpwd", activity.userInfo.loadUserPwd(activity.userTable
                        .getDatabase3()));
                data.putBoolean("is_record_pwd", activity.userInfo.isRememberPwd());
                msg.setData(data);
                msg.arg1 = 1;
            } catch (Exception e) {
                e.printStackTrace();
                msg.arg1 = -1;
            }

            // Only a successful load (arg1 1) is delivered, and the handler is checked again after
            // the database work.
            if (activity.handler != null && msg.arg1 > 0) {
                activity.handler.sendMessage(msg);
            }
        }
    }
}
