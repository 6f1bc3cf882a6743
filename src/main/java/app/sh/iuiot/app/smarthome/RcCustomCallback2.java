/*
 * Routes status, study and connection events to RCCustomActivity2. Tips and toasts reach its
 * handler as message 100 with arg1 1 or 0. Power and connection events stop a study that is
 * running. A successful load redraws the key grid.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Log;

class RcCustomCallback2 implements SwitchCallback {

    final RCCustomActivity2 activity;

    RcCustomCallback2(RCCustomActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(String s) {
    }

    @Override
    public void onWarning(String s) {
    }

    @Override
    public void showTip(String s) {
        Message msg = activity.handler.obtainMessage();
        msg.what = 100;
        msg.obj = s;
        msg.arg1 = 1;
        activity.handler.sendMessage(msg);
    }

    @Override
    public void showToast(String s) {
        Message msg = activity.handler.obtainMessage();
        msg.what = 100;
        msg.obj = s;
        msg.arg1 = 0;
        activity.handler.sendMessage(msg);
    }

    @Override
    public void showDialog(String s) {

    }

    @Override
    public void onNameChanged(String s) {

    }

    @Override
    public void onPowerChanged(boolean b) {
        Log.println("===on_study_finish===");
        // The study dialog stays open for a current key of property type 30 and closes for any
        // other non-null key.
        if (activity.controller.currentKey != null && activity.controller.currentKey.getPropertyType() != 30) {
            activity.dismissStudyDialog();
        }

        // The remote code sender is stopped only if one exists, and before the study itself is
        // stopped.
        if (activity.remoteCodeSender != null) {
            activity.remoteCodeSender.stop();
        }

        // stopStudy(false) runs only while a study is active.
        if (activity.studying) {
            activity.stopStudy(false);
        }
    }

    @Override
    public void onEnabledChanged(boolean b) {

    }

    @Override
    public void onDisconnected() {
        if (activity.studying) {
            activity.stopStudy(false);
        }
    }

    @Override
    public void onConnected() {
        // Connecting also stops any active study, the same as disconnecting.
        onDisconnected();
    }

    @Override
    public void onStatusChanged(int status, String msg) {
        // Loading is dismissed first on every status.
        activity.dismissLoading();
        Log.println("===status====" + status + "===msg====" + msg);
        Log.println("====on_load_finish1====status==" + status);
        // Status 1 redraws the grid; any other status shows an error dialog.
        if (status == 1) {
            //加载成功
            activity.showKeyGrid();
        } else {
            // A null or empty message becomes the request_data_faild text.
            if (TextUtils.isEmpty(msg)) {
                msg = activity.getString(R.string.request_data_faild);
            }
            activity.showDialog(msg);
        }
    }

    @Override
    public void onError(int status, String msg) {
        Log.println("====on_load_finish2===status===" + status);
        activity.dismissLoading();
        // Keys are refreshed before the status is checked, so the key-count test below sees the
        // updated list.
        activity.controller.updateKeys();
        if (status == 1) {//加载成功
            activity.showKeyGrid();
        } else {
            // With no keys (null controller, null list or empty list), the error shows both as a
            // dialog and as page info in mode 2. With keys present, a failure shows nothing.
            if (activity.controller != null && activity.controller.getKeys() != null && activity.controller.getKeys().size() > 0) {

            } else {
                if (TextUtils.isEmpty(msg)) {
                    msg = activity.getString(R.string.request_data_faild);
                }
                activity.showDialog(msg);
                activity.showPageInfo(msg, 2);
            }
        }
    }

    @Override
    public void onTimeChanged(String s) {

    }

    @Override
    public void onDataReceived(int status, int code, String message, Object data) {

    }

}
