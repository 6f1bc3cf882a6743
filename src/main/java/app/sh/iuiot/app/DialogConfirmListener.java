/*
 * On confirm, uploads the gender held in activity.gender and shows the label at that index of
 * items, so items must follow the dialog's choice order.
 */
package app.sh.iuiot.app;

import android.content.DialogInterface;

/**
 * 确定
 */
class DialogConfirmListener implements android.content.DialogInterface.OnClickListener {

	final UserCenterActivity activity;
	private final String[] items;

	DialogConfirmListener(UserCenterActivity activity, String[] items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		activity.uploadGender();
		// For example, after choice 1 is selected, sexView shows items[1]. gender must lie within
		// items.
		activity.sexView.setText(items[activity.gender]);
	}
}
