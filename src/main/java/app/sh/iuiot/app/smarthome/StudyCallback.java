/*
 * Receives learning and data events for the DVD remote. showTip and showToast post message 100 to
 * the activity's handler for display. onDisconnected, onConnected and onPowerChanged leave edit
 * mode while learning. onError and onStatusChanged close the loading view and may show a dialog.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Log;

class StudyCallback implements SwitchCallback {
		final RCDVDActivity activity;
		StudyCallback(RCDVDActivity activity) {
			this.activity = activity;
		}

			/**
			 * Calls exitEditMode(false) only while isLearning is set.
			 */
			public void onDisconnected() {
				if (activity.isLearning)
					activity.exitEditMode(false);// 退出，取消
			}

			public void onMessage(String s) {
			}

			/**
			 * Posts 100 with arg1 1 to handler so the text shows on the handler's thread.
			 */
			public void showTip(String s) {
				Message msg = activity.handler.obtainMessage();
				msg.what = 100;
				msg.obj = s;
				msg.arg1 = 1;
				Log.println("保存成功");
				activity.handler.sendMessage(msg);
			}

			/**
			 * Connecting is handled the same way as disconnecting: learning mode is left.
			 */
			public void onConnected() {
				onDisconnected();
			}

			/**
			 * Closes the study dialog when one exists, then leaves edit mode if still learning.
			 */
			public void onPowerChanged(boolean flag) {
				Log.println("===on_study_finish===");
				if (activity.studyDialog != null) {
					activity.studyDialog.dismiss();
				}
				if (activity.isLearning)
					activity.exitEditMode(false);
			}

			public void onNameChanged(String s) {
			}

			public void onDataReceived(int status, int code, String message,
					Object data) {
			}

			public void onEnabledChanged(boolean flag) {
			}

			public void onError(int errCode, String errMsg) {
				activity.dismissLoading();
				// Error code 1 resets both definition buttons to the names the controller holds
				// for the key ids stored in their tags as base-10 strings; for example, a tag of
				// "12" shows the name of key 12.
				if(errCode == 1){
					activity.ic_definition1.setText(activity.rcController.getKeyName(Integer.parseInt((String)activity.ic_definition1.getTag(),10)));
					activity.ic_definition2.setText(activity.rcController.getKeyName(Integer.parseInt((String)activity.ic_definition2.getTag(),10)));
				}else if(activity.rcController == null || activity.rcController.getKeyMap() == null || activity.rcController.getKeyMap().size() <= 0){
					// Reached only for other error codes when the controller or its key map is
					// missing or empty; errMsg is shown, or the request-failed string when errMsg
					// is empty.
					String msg = TextUtils.isEmpty(errMsg) ? activity
							.getString(R.string.request_data_faild) : errMsg;
					activity.showDialog(msg);
				}
			}

			public void onStatusChanged(int reportType, String message) {
				activity.dismissLoading();
				// Report type 1 shows nothing; any other type shows the message, or the
				// request-failed string when the message is empty.
				if (reportType != 1) {
					String msg = TextUtils.isEmpty(message) ? activity
							.getString(R.string.request_data_faild) : message;
					activity.showDialog(msg);
				}
			}

			public void showDialog(String s) {
			}

			/**
			 * arg1 0 marks a toast, while showTip uses 1; the handler shows both kinds in a
			 * dialog.
			 */
			public void showToast(String s) {
				Message msg = activity.handler.obtainMessage();
				msg.what = 100;
				msg.obj = s;
				msg.arg1 = 0;
				activity.handler.sendMessage(msg);
			}

			public void onTimeChanged(String s) {
			}

			public void onWarning(String s) {
			}

		}
