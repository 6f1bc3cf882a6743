/*
 * Turns connection, message, power and data-load events for the TV remote screen into screen
 * updates. Message and error text go to the activity handler as message 100 with arg1 1 or 0.
 * Connect and power events end a running learning session, and the two status events hide the
 * loading view, then either relabel both definition keys or show an error dialog.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Log;

class TVStudyCallback implements SwitchCallback {
    final RCTVActivity activity;

    TVStudyCallback(RCTVActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected() {
        // finishEditing(false) runs only while learning, so a connect outside a session changes
        // nothing.
        if (activity.learning) {
            activity.finishEditing(false);
        }
    }

    @Override
    public void onReconnected() {

        // A reconnect is treated exactly like a first connect.
        onConnected();
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showTip(String msg) {

    }

    @Override
    public void onMessage(final String msg) {
        Message message = activity.handler.obtainMessage();
        message.what = 100;
        message.obj = msg;
        // arg1 is 1 here and 0 in onError(String), letting the handler tell plain messages from
        // errors.
        message.arg1 = 1;
        activity.handler.sendMessage(message);
    }

    @Override
    public void onWarning(String msg) {

    }

    @Override
    public void onError(final String msg) {
        Message message = activity.handler.obtainMessage();
        message.what = 100;
        message.obj = msg;
        message.arg1 = 0;
        activity.handler.sendMessage(message);
    }

    @Override
    public void onDataReceived(final int status, final int code, final String msg, final Object data) {

    }

    @Override
    public void onNameChanged(final String name) {

    }

    @Override
    public void onTimeChanged(final String time) {

    }

    @Override
    public void onPowerChanged(final boolean power) {
        Log.println("===on_study_finish===");
        // codeSender may be null, so it is checked before stop is called.
        if (activity.codeSender != null)
            activity.codeSender.stop();
        if (activity.learning) {
            activity.finishEditing(false);
        }
    }

    @Override
    public void onEnabledChanged(final boolean enabled) {

    }

    @Override
    public void onStatusChanged(final int status, final String msg) {
        activity.dismissLoading();
        Log.println("====on_load_finish1===status===" + status);
        // Status 1 relabels both definition keys: each TextView's tag holds a base-10 number
        // string, for example "12" becomes getKeyName(12); a non-numeric tag would throw
        // NumberFormatException.
        if (status == 1) {
            activity.definition1Text.setText(activity.controller.getKeyName(Integer.parseInt(
                    (String) activity.definition1Text.getTag(), 10)));
            activity.definition2Text.setText(activity.controller.getKeyName(Integer.parseInt(
                    (String) activity.definition2Text.getTag(), 10)));
        } else {
            String errmsg = msg;
            // Null or empty text falls back to the request_data_faild string resource.
            if (TextUtils.isEmpty(errmsg)) {
                errmsg = activity.getString(R.string.request_data_faild);
            }
            activity.showDialog(errmsg);
        }
    }

    @Override
    public void onError(final int status, final String msg) {
        activity.dismissLoading();
        Log.println("====on_load_finish2===status===" + status + "==_msg==" + msg);
        if (status == 1) {
            activity.definition1Text.setText(activity.controller.getKeyName(Integer.parseInt(
                    (String) activity.definition1Text.getTag(), 10)));
            activity.definition2Text.setText(activity.controller.getKeyName(Integer.parseInt(
                    (String) activity.definition2Text.getTag(), 10)));
        } else {
            // Unlike onStatusChanged, the error dialog appears only when there is no controller or
            // its key map is null or empty, so a failure with keys already loaded stays silent.
            if (activity.controller == null || activity.controller.getKeyMap() == null
                    || activity.controller.getKeyMap().size() <= 0) {
                String errmsg = msg;
                if (TextUtils.isEmpty(errmsg)) {
                    errmsg = activity.getString(R.string.request_data_faild);
                }
                activity.showDialog(errmsg);
            }
        }
    }
}
