/*
 * When the delete dialog is confirmed, marks a task pending, shows a loading text and asks the
 * controller to delete its current key; DeleteKeyResultCallback receives the answer.
 */
package app.sh.iuiot.app.smarthome;

import app.sh.iuiot.custom.ResultCallback;

class DeleteKeyConfirmListener implements ResultCallback {
	final RCCustomActivity2 activity;
	DeleteKeyConfirmListener(RCCustomActivity2 activity) {
		this.activity = activity;
	}

		public void onResult(Object data) {
			if((Boolean)data){
				activity.taskPending = true;
    			activity.showLoading("正在删除按键...");
    			int ret = activity.controller.requestDeleteKey(activity.controller.currentKey, new DeleteKeyResultCallback(this));
    			// A negative return counts as failure, so the loading view is closed and a failure
    			// toast shown here.
    			if(ret < 0){
    				activity.dismissLoading();
    				activity.showToast("删除按键失败");
    			}
			}
		}
	}
