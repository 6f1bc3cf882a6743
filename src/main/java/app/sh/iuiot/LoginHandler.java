/*
 * Dispatches login screen messages on the handler's thread: 0x112 login results go to
 * handleLoginMessage, -1 shows the download failure dialog, 0x200 fills in the saved account from
 * AutoLoginThread, and msgSearchDone swaps in a new user list.
 */
package app.sh.iuiot;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;

import app.sh.iuiot.smarthome.model.table.User;

class LoginHandler extends Handler {

    final AppLoginActivity activity;

    LoginHandler(AppLoginActivity activity){
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        if (msg.what == 0x112) {// 登陆信息
            activity.handleLoginMessage(msg);

        }else if (msg.what == -1) {

            activity.showDialog(activity.getString(R.string.download_faild));

        } else if (msg.what == 0x200) {

            System.out.println("====msg.what=="+msg.what);

            if (msg.arg1 == 1) { // 成功得到当前帐号信息

                Bundle data = msg.getData();

                if (data != null) {

                    String username = data.getString("username");
                    // An empty saved name leaves every field untouched.
                    if (!TextUtils.isEmpty(username)) {
                        activity.userNameEdit.setText(username);
                        boolean is_record_pwd = data.getBoolean("is_record_pwd");
                        // The stored password is filled in only when remembering was chosen; the
                        // checkbox reflects that choice either way.
                        if (is_record_pwd) {
                            String password = data.getString("userpwd");
                            if (!TextUtils.isEmpty(password)) {
                                activity.passwordEdit.setText(password);
                            }
                        }

                        activity.rememberCheck.setChecked(is_record_pwd);

                    }
                }

            }

        } else if (msg.what == activity.msgSearchDone) {
            // The cast checks only for ArrayList at run time, so wrong element types fail later,
            // when the elements are used.
            activity.users = (ArrayList<User>) msg.obj;

            if ( activity.userAdapter != null) {
                activity.userAdapter.notifyDataSetChanged();
            }
        }

    }
}
