/*
 * Dialog button handler that passes its door to activity.changeDirection and then dismisses the
 * dialog.
 */
package app.sh.iuiot.app;

import android.content.DialogInterface;

import app.sh.iuiot.smarthome.model.table.Door;

class DeleteDoorClickListener implements DialogInterface.OnClickListener {
	final CurtainActivity activity;

	private final Door door;

	DeleteDoorClickListener(CurtainActivity activity, Door door) {
		this.activity = activity;
		this.door = door;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		// changeDirection runs first, so it executes while the dialog is still showing.
		activity.changeDirection(door);
		dialog.dismiss();

	}
}
