/*
 * Maps study-session events onto the set-top box screen. Tips and toasts are queued on the
 * activity's handler, while status and error callbacks call dismissLoading and update views
 * directly. On code 1, both status and error callbacks refresh the three definition labels from
 * rcController key names. Connect, disconnect and power-change events each close a learning edit
 * through finishEdit(false), and a power change also finishes codeSender when one exists.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Log;

/**
 * Study-session callback for the set-top box screen. Tips and toasts go to handler as what 100,
 * with arg1 1 for a tip and 0 for a toast.
 */
class StbStudyCallback implements SwitchCallback {
    final RCSTBActivity activity;

    StbStudyCallback(RCSTBActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDisconnected() {
    	
    	// Only an active learning edit is closed; in every other state the event is ignored.
    	if(activity.learning){
        	activity.finishEdit(false);
        }
    	return ;
    }

    @Override
    public void showTip(String value) {
        Message msg = activity.handler.obtainMessage();
        msg.what = 100;
        msg.obj = value;
        msg.arg1 = 1;
        activity.handler.sendMessage(msg);
    }

    @Override
    public void showToast(String value) {
        Message msg = activity.handler.obtainMessage();
        msg.what = 100;
        msg.obj = value;
        msg.arg1 = 0;
        activity.handler.sendMessage(msg);
    }

    @Override
    public void showDialog(String value) {

    }

    @Override
    public void onMessage(String value) {

    }

    @Override
    public void onWarning(String value) {

    }

    @Override
    public void onNameChanged(String value) {

    }

    @Override
    public void onPowerChanged(boolean power) {
    	Log.println("===on_study_finish===");
    	// codeSender is finished whenever it is present, even when learning is false.
    	if(activity.codeSender != null){
        	activity.codeSender.finishStudy();
        }
        if(activity.learning){
        	activity.finishEdit(false);
        }
    	return ;
    }

    @Override
    public void onEnabledChanged(boolean enabled) {

    }

    @Override
    public void onConnected() {
    	// Connecting is handled the same way as disconnecting, so it also ends a learning edit.
    	onDisconnected();
    }

    @Override
    public void onTimeChanged(String value) {


    }

    @Override
    public void onDataReceived(int status, int code, String value, Object data) {

    }

    @Override
    public void onStatusChanged(int code, String message) {
        activity.dismissLoading();
        Log.println("===status===="+code+"===msg===="+message);
        if (code == 1) {
            // Each definition label's tag holds a key number as a decimal String, which is parsed
            // and passed to getKeyName. A tag of "12" shows the name stored for key 12, and a null
            // or non-numeric tag throws NumberFormatException.
            activity.definition1Text.setText(activity.rcController.getKeyName(Integer.parseInt((String) activity.definition1Text.getTag(), 10)));
            activity.definition2Text.setText(activity.rcController.getKeyName(Integer.parseInt((String) activity.definition2Text.getTag(), 10)));
            activity.definition3Text.setText(activity.rcController.getKeyName(Integer.parseInt((String) activity.definition3Text.getTag(), 10)));
        } else {
            // Any status other than 1 shows message, or the request_data_faild string when message
            // is null or empty.
            String msg = TextUtils.isEmpty(message) ? activity.getString(R.string.request_data_faild) : message;
            activity.showDialog(msg);
        }
    }

    @Override
    public void onError(int code, String message) {
        activity.dismissLoading();
        // An error code of 1 is handled like a success status and refreshes all three definition
        // labels.
        if (code == 1) {
            activity.definition1Text.setText(activity.rcController.getKeyName(Integer.parseInt((String) activity.definition1Text.getTag(), 10)));
            activity.definition2Text.setText(activity.rcController.getKeyName(Integer.parseInt((String) activity.definition2Text.getTag(), 10)));
            activity.definition3Text.setText(activity.rcController.getKeyName(Integer.parseInt((String) activity.definition3Text.getTag(), 10)));
        }
        else if (activity.rcController == null
                || activity.rcController.getKeyMap() == null
                || activity.rcController.getKeyMap().size() <= 0) {
            // For other codes, the dialog appears only when no keys are loaded, meaning
            // rcController or its key map is null or the map is empty; with keys present the error
            // stays silent.
            String msg = TextUtils.isEmpty(message) ? activity.getString(R.string.request_data_faild) : message;
            activity.showDialog(msg);
        }
    }
}
