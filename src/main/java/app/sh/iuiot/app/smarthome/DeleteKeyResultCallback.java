package app.sh.iuiot.app.smarthome;

import android.os.Message;

import app.sh.iuiot.control.smarthome.RemoteKeyManager;

class DeleteKeyResultCallback implements RemoteKeyManager.ResultCallback{
		final DeleteKeyConfirmListener parent;
		DeleteKeyResultCallback(DeleteKeyConfirmListener parent) {
			this.parent = parent;
		}

			/**
			 * Clears the pending flag, then posts message 105 with the result text and code to
			 * handler, so the UI reacts on the handler's thread.
			 */
			public void onResult(int resultCode, String message, Object data) {
				parent.activity.taskPending = false;
				if(parent.activity.handler != null){
					Message msg = parent.activity.handler.obtainMessage();
					msg.what = 105;
					msg.obj = message;
					msg.arg1 = resultCode;
					//如果前面出现异常，handler为空，会导致崩溃					
					if(parent.activity.handler!= null)
					parent.activity.handler.sendMessage(msg);
				}
			}
		};
