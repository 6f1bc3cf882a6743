/*
 * Handles the answer to a DVD key type change. On failure, the message text and code reach the
 * activity's handler as message 105, which shows the text in a dialog when it is not empty.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Message;

import app.sh.iuiot.control.smarthome.RemoteKeyManager;

class DvdTypeResultCallback implements RemoteKeyManager.ResultCallback{
		final DvdTypeConfirmListener parent;
		DvdTypeResultCallback(DvdTypeConfirmListener parent) {
			this.parent = parent;
		}

			public void onResult(int resultCode, String message, Object data) {
				// Only codes other than 1 post 105 to handler, so success shows nothing.
				if (resultCode != 1) {
					Message msg = parent.activity.handler.obtainMessage();
					msg.what = 105;
					msg.obj = message;
					msg.arg1 = resultCode;
					parent.activity.handler.sendMessage(msg);
				}
			}
		};
