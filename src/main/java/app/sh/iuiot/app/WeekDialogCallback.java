/*
 * Passes the week dialog's label and bit mask to SceneSetController.saveWeek, which shows the
 * label and sends the mask.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.utils.WeekDialog;

class WeekDialogCallback implements WeekDialog.OnWeekSelectListener {
	final SceneSetController controller;

	WeekDialogCallback(SceneSetController controller) {
		this.controller = controller;
	}

	@Override
	public void onWeekSelected(String week, int weekMask) {
		controller.saveWeek(week, weekMask);
	}
}
