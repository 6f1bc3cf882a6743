/*
 * Stops the owner's player, then passes the dialog to Utils.setDialogShowing: the same two steps
 * RingtoneConfirmListener ends with, but without its true argument.
 */
package app.sh.iuiot.app;

import android.content.DialogInterface;

import app.sh.iuiot.utils.Utils;

class CancelDialogListener implements DialogInterface.OnClickListener {
	
	final AppSetting owner;
	
	CancelDialogListener(AppSetting owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.stopPlayer();
		Utils.setDialogShowing(dialog);
	}
}
