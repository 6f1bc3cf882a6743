/*
 * Follows the same steps as QosSendConfirmListener. It sets command type '3' on qosParcel, puts
 * the parcel in an intent under "router_request_parcel", sends it through the activity and
 * dismisses the dialog.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;
import android.content.Intent;

import app.sh.iuiot.utils.Log;

class QosSendListener implements DialogInterface.OnClickListener {
	final RouterQosActivity activity;

	QosSendListener(RouterQosActivity activity) {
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
