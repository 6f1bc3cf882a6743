/*
 * Handles message 100 for DeviceModelActivity. It always dismisses the loading indicator first.
 * When arg1 == 1 it broadcasts the bound device and remote ids, then shows a dialog whose callback
 * opens the remote controller. Any other arg1 shows msg.obj as a plain dialog.
 */
package app.sh.iuiot.app.smarthome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class BindResponseHandler extends Handler {
	final DeviceModelActivity activity;

	BindResponseHandler(DeviceModelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			activity.dismissLoading();
			if (msg.arg1 == 1) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setAction("app.sh.iuiot.zzgx.action_response_bind_rc");
				bundle.putInt("device_id", activity.deviceId);
				bundle.putInt("rc_id", activity.rcId);
				intent.putExtra("rc_params", bundle);
				activity.sendBroadcast(intent);
				// msg.obj must be a String, because both branches cast it and use it as the dialog
				// text.
				activity.showDialog((String) msg.obj, false, false, new BindCallback(this));
				// This runs after showDialog, so it applies to the dialog that was just shown.
				activity.commonDialog.setCancelable(false);
			} else {
				activity.showDialog((String) msg.obj);
			}
			break;
		}
	}
}
