/*
 * Stores the month count chosen from the push-duration list for the static UserInfo.userId, shows
 * its label and closes the dialog.
 */
package app.sh.iuiot.app;

import android.content.DialogInterface;

import app.sh.iuiot.smarthome.model.table.UserInfo;

class MonthPickListener implements DialogInterface.OnClickListener {
	
	final AppSetting owner;
	private final String[] months;
	
	MonthPickListener(AppSetting owner, String[] msArray) {
		this.owner = owner;
		months = msArray;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

		// which counts from zero, so item 0 means 1 month and item 11 means 12; the clamp keeps
		// the stored count between 1 and 12.
		owner.monthCount = which + 1;
		
		if (owner.monthCount < 1)
			owner.monthCount = 1;
		if (owner.monthCount > 12)
			owner.monthCount = 12;

		owner.pushDurationText.setText(months[which]);
		owner.userInfo.setPushDuration(owner.deviceTable.getDatabase3(), UserInfo.userId, owner.monthCount);
		dialog.dismiss();
	}
}
