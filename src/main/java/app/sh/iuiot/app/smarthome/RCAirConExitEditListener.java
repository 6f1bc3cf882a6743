/*
 * Click handler on the remote screen: it logs leaving edit mode, calls onLearnDone(false), resets
 * focus and closes the edit popup.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

import app.sh.iuiot.utils.Log;

class RCAirConExitEditListener implements View.OnClickListener {

	final RCAirConActivity2 activity;
	RCAirConExitEditListener(RCAirConActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Log.uploadLog(activity.getApplicationContext(),RCAirConActivity2.class.getName(),"遥控器界面","退出编辑状态",null);
		activity.onLearnDone(false);
		activity.resetFocus();
		activity.dismissEditPopup();
	}

}
