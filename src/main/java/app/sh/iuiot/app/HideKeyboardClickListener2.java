/*
 * Click handler that hides the keyboard from the name input and dismisses the dialog. These are
 * the same closing steps AddDeviceClickListener runs after adding, but here no device is added.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.utils.Utils;

class HideKeyboardClickListener2 implements View.OnClickListener {
	final DeviceListActivity activity;
	HideKeyboardClickListener2(DeviceListActivity context) {
		activity = context;
	}

	@Override
	public void onClick(View v) {
		Utils.hideSoftInput(activity, activity.nameInput);
		activity.dismissDialog();
	}
}
