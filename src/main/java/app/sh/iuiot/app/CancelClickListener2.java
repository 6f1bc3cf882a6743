/*
 * Dialog button handler whose onClick body is empty; the stored activity reference is not read in
 * this class.
 */
package app.sh.iuiot.app;

import android.content.DialogInterface;

class CancelClickListener2 implements DialogInterface.OnClickListener {
	final DeviceListActivity activity;

	CancelClickListener2(DeviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
