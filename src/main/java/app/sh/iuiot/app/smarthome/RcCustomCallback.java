/*
 * Receives status, study and connection events for RCCustomActivity. Tips and toasts are posted to
 * the activity's handler as message 100, so they show on that handler's thread. Power and
 * connection events end a study that is running. Load results either relabel the nine custom key
 * buttons from the controller's key names or show an error dialog. The callbacks with empty bodies
 * ignore their events.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Log;

class RcCustomCallback implements SwitchCallback {

    final RCCustomActivity activity;

    RcCustomCallback(RCCustomActivity activity) {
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
        // Message 100 with arg1 1 marks a tip and arg1 0 marks a toast, the layout
        // ActivityHandler2 reads. obtainMessage takes a pooled Message bound to this handler.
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

    /**
     * Logged as the end of a study. The study dialog closes unless the current key has property
     * type 30, any code sender stops, and finishStudy(false) runs only while studying is set.
     */
    @Override
    public void onPowerChanged(boolean b) {
        Log.println("===on_study_finish===");
        // A null current key skips closing the dialog.
        if (activity.controller.currentKey != null && activity.controller.currentKey.getPropertyType() != 30) {
            activity.dismissStudyDialog();
        }

        // codeSender may be null when nothing was sent.
        if (activity.codeSender != null) {
            activity.codeSender.stop();
        }

        // The check keeps finishStudy from running when no study is active.
        if (activity.studying) {
            activity.finishStudy(false);
        }
    }

    @Override
    public void onEnabledChanged(boolean b) {

    }

    @Override
    public void onDisconnected() {
        // Losing the connection ends an active study; with no study running nothing happens.
        if (activity.studying) {
            activity.finishStudy(false);
        }
    }

    @Override
    public void onConnected() {
        // A new connection also ends an active study, the same as a disconnect.
        onDisconnected();
    }

    @Override
    public void onStatusChanged(int status, String msg) {
        // The loading indicator is dismissed for every status before the result is examined.
        activity.dismissLoading();
        Log.println("===status====" + status + "===msg====" + msg);
        Log.println("====on_load_finish1====status==" + status);
        // Status 1 means success. Each custom key's tag is parsed as a decimal key code and its
        // text replaced by the controller's name for that code, e.g. tag "4" gives getKeyName(4).
        // A tag that is not numeric throws.
        if (status == 1) {
            //加载成功
            activity.customKey0.setText(activity.controller.getKeyName(Integer.parseInt((String) activity.customKey0.getTag(), 10)));
            activity.customKey1.setText(activity.controller.getKeyName(Integer.parseInt((String) activity.customKey1.getTag(), 10)));
            activity.customKey2.setText(activity.controller.getKeyName(Integer.parseInt((String) activity.customKey2.getTag(), 10)));
            activity.customKey3.setText(activity.controller.getKeyName(Integer.parseInt((String) activity.customKey3.getTag(), 10)));
            activity.customKey4.setText(activity.controller.getKeyName(Integer.parseInt((String) activity.customKey4.getTag(), 10)));
            activity.customKey5.setText(activity.controller.getKeyName(Integer.parseInt((String) activity.customKey5.getTag(), 10)));
            activity.customKey6.setText(activity.controller.getKeyName(Integer.parseInt((String) activity.customKey6.getTag(), 10)));
            activity.customKey7.setText(activity.controller.getKeyName(Integer.parseInt((String) activity.customKey7.getTag(), 10)));
            activity.customKey8.setText(activity.controller.getKeyName(Integer.parseInt((String) activity.customKey8.getTag(), 10)));
        } else {
            // A null or empty message falls back to the request_data_faild text before the dialog
            // shows.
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
        // Status 1 relabels all nine keys, as in onStatusChanged.
        if (status == 1) {//加载成功
            activity.customKey0.setText(activity.controller.getKeyName(Integer.parseInt((String) activity.customKey0.getTag(), 10)));
            activity.customKey1.setText(activity.controller.getKeyName(Integer.parseInt((String) activity.customKey1.getTag(), 10)));
            activity.customKey2.setText(activity.controller.getKeyName(Integer.parseInt((String) activity.customKey2.getTag(), 10)));
            activity.customKey3.setText(activity.controller.getKeyName(Integer.parseInt((String) activity.customKey3.getTag(), 10)));
            activity.customKey4.setText(activity.controller.getKeyName(Integer.parseInt((String) activity.customKey4.getTag(), 10)));
            activity.customKey5.setText(activity.controller.getKeyName(Integer.parseInt((String) activity.customKey5.getTag(), 10)));
            activity.customKey6.setText(activity.controller.getKeyName(Integer.parseInt((String) activity.customKey6.getTag(), 10)));
            activity.customKey7.setText(activity.controller.getKeyName(Integer.parseInt((String) activity.customKey7.getTag(), 10)));
            activity.customKey8.setText(activity.controller.getKeyName(Integer.parseInt((String) activity.customKey8.getTag(), 10)));
        } else {
            // On failure the dialog appears only when there are no keys: a null controller, a null
            // key list and an empty list all count as none. With keys already loaded, the error
            // shows nothing.
            if (activity.controller != null && activity.controller.getKeys() != null && activity.controller.getKeys().size() > 0) {

            } else {
                if (TextUtils.isEmpty(msg)) {
                    msg = activity.getString(R.string.request_data_faild);
                }
                activity.showDialog(msg);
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
