/*
 * Receives study and add-action events for RCSoundActivity and turns them into UI feedback. Tips
 * and toasts are posted to pageHandler as message 100 with arg1 1 or 0, while status, error and
 * data results hide the loading indicator and show dialogs directly. On a successful add, the
 * result list goes to the listener registered under backClass's name, and a non-cancelable success
 * dialog returns to backClass when closed.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.app.GangedActivity2;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

class RCSoundStudyCallback implements SwitchCallback {
    final RCSoundActivity activity;

    RCSoundStudyCallback(RCSoundActivity activity) {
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
        Message message = activity.pageHandler.obtainMessage();
        message.what = 100;
        message.obj = msg;
        message.arg1 = 1;
        activity.pageHandler.sendMessage(message);
    }

    @Override
    public void showToast(String msg) {
        Message message = activity.pageHandler.obtainMessage();
        message.what = 100;
        message.obj = msg;
        message.arg1 = 0;
        activity.pageHandler.sendMessage(message);
    }

    /**
     * A power change stops the study dialog if one exists.
     */
    @Override
    public void onPowerChanged(boolean power) {
        Log.println("===on_study_finish===");
        int key_type_tmp = -1;// 临时的键类型
        if (activity.remoteController.currentKey != null) {
            key_type_tmp = activity.remoteController.currentKey.getPropertyType();
        }
        if (activity.studyDialog != null) {
            activity.studyDialog.stop();
        }
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onConnected() {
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
        Log.println("===status====" + status + "===msg====" + msg);
        if (status != 1) {
            if (TextUtils.isEmpty(msg)) {
                msg = activity.getString(R.string.request_data_faild);
            }
            activity.showDialog(msg);
        }
    }

    @Override
    public void onError(int status, String msg) {
        activity.dismissLoading();
        // A failure is shown only when no keys are loaded; with a non-empty key map the error is
        // not shown.
        if (status != 1 && (activity.remoteController == null || activity.remoteController.getKeyMap() == null || activity.remoteController.getKeyMap().size() <= 0)) {
            if (TextUtils.isEmpty(msg)) {
                msg = activity.getString(R.string.request_data_faild);
            }
            activity.showDialog(msg);
        }
    }

    @Override
    public void onNotice(String msg) {
    }

    @Override
    public void onDataReceived(int status, int code, String msg, Object data) {
        // Clearing addingAction first lets the edit button in RCSoundClickListener start a new add
        // after this result.
        activity.addingAction = false;
        activity.dismissLoading();
        if (status == 1) {
            ZZGXApplication application = (ZZGXApplication) activity.getApplication();
            if (application != null) {
                ZZGXApplication.ResultListener listener = application.getListener(activity.backClass.getName());
                if (listener != null) {
                    // GangedActivity2 receives the reply code as the second argument, and other
                    // back targets receive 0; the first argument is 2 in both cases.
                    if (activity.backClass != null && activity.backClass.getName().equals(GangedActivity2.class.getName()))
                        listener.onResult(2, code, (ArrayList) data);
                    else
                        listener.onResult(2, 0, (ArrayList) data);
                }
            }
            String tip = activity.getString(R.string.add_success);
            activity.showDialog(tip, false, new StudyFinishDialogCallback(this));
            // Making the dialog non-cancelable keeps it from being dismissed with back or an
            // outside tap.
            activity.commonDialog.setCancelable(false);
        } else {
            // On failure the data object, when present, is cast to the error text; null falls back
            // to a fixed failure message, and either is shown as a toast.
            if (data == null) {
                msg = "添加失败，请稍候再试";
            } else {
                msg = (String) data;
            }
            activity.showToast(msg);
        }
    }
}
