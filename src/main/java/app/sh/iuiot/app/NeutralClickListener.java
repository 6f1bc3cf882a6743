/*
 * Dialog button handler that only dismisses its dialog; the stored activity is never read.
 */
package app.sh.iuiot.app;

import android.content.DialogInterface;

class NeutralClickListener implements DialogInterface.OnClickListener {
	NeutralClickListener(CurtainActivity activity) {
		this.activity = activity;
	}
	final CurtainActivity activity;

	@Override
	public void onClick(DialogInterface dialog, int which) {
	  dialog.dismiss();
	}
}
