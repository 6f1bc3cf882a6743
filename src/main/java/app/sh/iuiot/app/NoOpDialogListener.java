/*
 * Dialog click listener whose handler does nothing; this class does not use the stored owner.
 */
package app.sh.iuiot.app;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
	
	final AppSetting owner;
	
	NoOpDialogListener(AppSetting owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	
}
