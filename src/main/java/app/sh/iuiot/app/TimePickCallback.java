/*
 * Forwards a time chosen in the picker to SceneSetController.saveTime, which shows it and sends it
 * to the server.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.utils.TimePickerHelper;

class TimePickCallback implements TimePickerHelper.TimeCallback {
	
	final SceneSetController controller;

	TimePickCallback(SceneSetController controller){
		this.controller=controller;
	}
	@Override
	public void onTimeSet(String strTime, int hour,
			int minute) {
		controller.saveTime(strTime, hour, minute);
	}

}
