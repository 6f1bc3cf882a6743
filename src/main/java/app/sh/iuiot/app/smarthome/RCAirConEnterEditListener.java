/*
 * Click handler on the air-conditioner remote screen: it logs entry into edit mode, sets
 * is_editing, clears the edit state and closes the edit popup.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;

import app.sh.iuiot.utils.Log;

class RCAirConEnterEditListener implements View.OnClickListener {

	final RCAirConActivity2 activity;
	RCAirConEnterEditListener(RCAirConActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Log.uploadLog(activity.getApplicationContext(),RCAirConActivity2.class.getName(),"遥控器界面","进入编辑状态",null);
		activity.is_editing = true;
		activity.clearEditState();
		activity.dismissEditPopup();
	}

}
