/*
 * Relays study and key-list events to RCSweeperActivity. Tips and toasts become message 100 on the
 * activity's handler with arg1 1 or 0. A power change stops the code sender, and power, disconnect
 * and connect events each end any study in progress. Status and error results hide the loading
 * indicator and, on success, relabel the three definition views from the key names.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Log;

class RCSweeperStudyCallback implements SwitchCallback {
    final RCSweeperActivity activity;

    RCSweeperStudyCallback(RCSweeperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(String msg) {
    }

    @Override
    public void onWarning(String msg) {
    }

    @Override
    public void showTip(String msg) {
        Message message = activity.handler.obtainMessage();
        message.what = 100;
        message.obj = msg;
        message.arg1 = 1;
        activity.handler.sendMessage(message);
    }

    @Override
    public void showToast(String msg) {
        Message message = activity.handler.obtainMessage();
        message.what = 100;
        message.obj = msg;
        message.arg1 = 0;
        activity.handler.sendMessage(message);
    }

    @Override
    public void onPowerChanged(boolean power) {
        Log.println("===on_study_finish===");
        if (null != activity.codeSender) {
            activity.codeSender.stop();
        }
        // finishStudy(false) is called only while studying, so events outside a study leave the
        // activity untouched.
        if (activity.studying) {
            activity.finishStudy(false);
        }
    }

    @Override
    public void onDisconnected() {
        if (activity.studying) {
            activity.finishStudy(false);
        }
    }

    @Override
    public void onConnected() {
        RCSweeperStudyCallback.this.onDisconnected();
    }

    @Override
    public void onTimeChanged(String time) {
    }

    @Override
    public void onNameChanged(String name) {
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
    }

    @Override
    public void onStatusChanged(int status, String msg) {
        activity.dismissLoading();
        if (status == 1) {
            // Each definition view's tag holds a decimal key index as a string, e.g. tag "3" is
            // parsed to 3 and the view shows getKeyName(3); a missing or non-numeric tag throws
            // here.
            activity.definition1View.setText(activity.rcController.getKeyName(Integer.parseInt((String) activity.definition1View.getTag(), 10)));
            activity.definition2View.setText(activity.rcController.getKeyName(Integer.parseInt((String) activity.definition2View.getTag(), 10)));
            activity.definition3View.setText(activity.rcController.getKeyName(Integer.parseInt((String) activity.definition3View.getTag(), 10)));
        } else {
            // A failed status with no text falls back to the generic request-failed string before
            // the dialog is shown.
            if (TextUtils.isEmpty(msg)) {
                msg = activity.getString(R.string.request_data_faild);
            }
            activity.showDialog(msg);
        }
    }

    @Override
    public void onDataReceived(int status, int code, String msg, Object data) {
    }

    @Override
    public void onNotice(String msg) {
    }

    @Override
    public void onError(int status, String msg) {
        activity.dismissLoading();
        if (status == 1) {
            activity.definition1View.setText(activity.rcController.getKeyName(Integer.parseInt((String) activity.definition1View.getTag(), 10)));
            activity.definition2View.setText(activity.rcController.getKeyName(Integer.parseInt((String) activity.definition2View.getTag(), 10)));
            activity.definition3View.setText(activity.rcController.getKeyName(Integer.parseInt((String) activity.definition3View.getTag(), 10)));
        } else if (activity.rcController == null || activity.rcController.getKeyMap() == null || activity.rcController.getKeyMap().size() <= 0) {
            if (TextUtils.isEmpty(msg)) {
                msg = activity.getString(R.string.request_data_faild);
            }
            activity.showDialog(msg);
        }
    }
}
