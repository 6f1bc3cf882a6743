/*
 * Button listener that stops the shared Utils timer, when one is set, and then dismisses the
 * clicked dialog.
 */
package app.sh.iuiot.utils;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener{

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(Utils.timer != null) Utils.timer.cancel();
		dialog.dismiss();
	}

}
