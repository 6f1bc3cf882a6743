/*
 * Maps study-session events onto the fan screen. Tips and toasts are queued on the activity's
 * handler, while status and error callbacks call dismissLoading and showDialog directly. Connect,
 * disconnect and power-change events each end a learning edit through onEditFinished(false). A
 * power change also finishes keyStudyHelper when one exists. The remaining events are accepted and
 * ignored.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Log;

/**
 * Study-session callback for the fan screen. Tips and toasts are posted to handler as what 100,
 * with arg1 1 for a tip and 0 for a toast.
 */
class FanStudyCallback implements SwitchCallback {

    final RCFanActivity activity;

    FanStudyCallback(RCFanActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onDisconnected() {
    	
    	// Only an edit in learning mode is closed; in every other state the event is ignored.
    	if(activity.learning){
        	activity.onEditFinished(false);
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
    	// keyStudyHelper is finished whenever it is present, even when learning is false.
    	if(activity.keyStudyHelper != null){
        	activity.keyStudyHelper.finishStudy();
        }
        if(activity.learning){
        	activity.onEditFinished(false);
        }
    	return ;
    }

    @Override
    public void onEnabledChanged(boolean enabled) {

    }

    @Override
    public void onConnected() {
    	// A connect event is treated exactly like a disconnect, so it too ends a learning edit.
    	onDisconnected();
    }

    @Override
    public void onTimeChanged(String value) {


    }

    @Override
    public void onDataReceived(int status, int code, String value, Object data) {

    }

    @Override
    public void onStatusChanged(int code, String message){
        // Loading is dismissed for every status. Code 1 shows nothing, and any other code shows
        // message, or the request_data_faild string when message is null or empty.
        activity.dismissLoading();
        if (code != 1) {
            String msg = TextUtils.isEmpty(message) ? activity.getString(R.string.request_data_faild) : message;
            activity.showDialog(msg);
        }
    }

    @Override
    public void onError(int status, String message) {
        activity.dismissLoading();
        // An error is shown only when status is not 1 and no keys are loaded, meaning rcController
        // is null or its key map is null or empty. For example, status 0 with three keys loaded
        // stays silent.
        if (status != 1
                && (activity.rcController == null
                    || activity.rcController.getKeyMap() == null
                    || activity.rcController.getKeyMap().size() <= 0)) {
            String msg = TextUtils.isEmpty(message) ? activity.getString(R.string.request_data_faild) : message;
            activity.showDialog(msg);
        }
    }
}
