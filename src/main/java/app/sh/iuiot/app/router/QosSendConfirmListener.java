/*
 * Confirm button that sends the QoS settings. It sets command type '3' on qosParcel, logs it,
 * attaches the parcel to an intent under "router_request_parcel", passes the intent to
 * sendRouterRequest and dismisses the dialog. Any reorders and removals already applied to
 * qosParcel are sent with it.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;
import android.content.Intent;

import app.sh.iuiot.utils.Log;

class QosSendConfirmListener implements DialogInterface.OnClickListener {
	final RouterQosActivity activity;

	QosSendConfirmListener(RouterQosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		activity.qosParcel.setCmdType('3');
		Log.println("cmdType==2222=" + activity.qosParcel.getCmdType());
		intent.putExtra("router_request_parcel", activity.qosParcel);
		activity.sendRouterRequest(intent);
		dialog.dismiss();
	}
}
