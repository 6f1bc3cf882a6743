/*
 * Dialog button that dismisses the dialog and then calls the activity's returnToRouter, without
 * sending the QoS list.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;

class QosCancelRefreshListener implements DialogInterface.OnClickListener {
	final RouterQosActivity activity;

	QosCancelRefreshListener(RouterQosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.returnToRouter();
	}
}
