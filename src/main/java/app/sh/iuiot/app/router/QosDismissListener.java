/*
 * Dialog button that only dismisses the dialog. The activity's QoS list and changeCount are left
 * as they are.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;

class QosDismissListener implements DialogInterface.OnClickListener {
	final RouterQosActivity activity;

	QosDismissListener(RouterQosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
