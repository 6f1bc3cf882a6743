/*
 * Runs on the handler's thread and reacts to a bind result posted under code 110. It first
 * dismisses the loading view, then branches on arg1. A value of 1 with a data bundle stores the
 * returned family, address, SN and server IP through UserInfo and shows a success dialog that
 * cannot be cancelled. A value of 1 without a bundle clears routerSn and shows an error. A value
 * of -2 moves to the next step, and any other value re-enables verification and shows the text in
 * obj.
 */
package app.sh.iuiot;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.smarthome.model.table.UserInfo;

class AppBindHandler extends Handler{
    final AppBindCCActivity activity;

    AppBindHandler(AppBindCCActivity activity){
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 110:
                activity.dismissLoading();
                if(msg.arg1 == 1){
                    activity.verifying = true;
                    Bundle bundle = msg.getData();
                    if(bundle != null){
                        DbOperator operator = new DbOperator(activity);
                        UserInfo userInfo = new UserInfo(activity);
                        userInfo.updateFamily(UserInfo.userId, bundle.getInt("family_id"), bundle.getString("family_name"), bundle.getString("ip_addr"),
                                bundle.getString("sn"), 31, bundle.getString("server_ip"), operator.getDatabase3());
                        // The preferences and the database are opened only for this one update, so
                        // both are released right after the write.
                        userInfo.releasePrefs();
                        operator.close();
                        activity.showDialog(activity.getString(R.string.bind_success), false, false, new ScreenRefreshListener(this));
                        activity.bindDialog.setCancelable(false);
                    }else{
                        activity.routerSn = "";
                        activity.showDialog(activity.getString(R.string.bind_cc_err));
                    }
                }else if(msg.arg1 == -2){
                    activity.verifying = true;
                    activity.goToNextStep();
                }else{
                    activity.verifying = false;
                    activity.updateVerifyButton();
                    activity.showDialog((String)msg.obj);
                }
                break;
        }
    }
}
