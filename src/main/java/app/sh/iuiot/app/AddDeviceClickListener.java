/*
 * Checks the device name typed in the activity's dialog. When the name passes, it logs the
 * request, hides the keyboard, adds the device and closes the dialog. Each failed check shows its
 * message in errorView and returns, so nothing is added. The device type comes from the icon
 * adapter's current selection. For type id 16, the checked radio button in typeGroup decides the
 * flag passed to addDevice.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

class AddDeviceClickListener implements View.OnClickListener {
	private final DeviceListActivity.IconAdapter adapter;
	final DeviceListActivity activity;

	private final TextView errorView;

	AddDeviceClickListener(DeviceListActivity activity, TextView errorView, DeviceListActivity.IconAdapter adapter) {
		this.activity = activity;
		this.errorView = errorView;
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		String name = activity.nameInput.getText().toString().trim();
		// Length is measured after trim, so input of only spaces counts as empty; names of 1 to 20
		// characters go on.
		if (name.length() == 0) {
			errorView.setText(R.string.device_name_null_error);
			errorView.setVisibility(View.VISIBLE);

		} else if (name.length() > 20) {
			errorView.setText(activity.getString(R.string.input_hint_was_surpass));
			errorView.setVisibility(View.VISIBLE);
		} else {

			//单火开关验证
			System.out.println("===on add===galleryAdapter.getCurrId()=="+ adapter.currentTypeId());
			// For types that isSingleFire accepts, the name must also pass isIrPrefix and be
			// exactly 8 characters; for example, a 9-character name that passes the prefix check
			// is still rejected.
			if (activity.isSingleFire(adapter.currentTypeId())) {
				if (!activity.isIrPrefix(name)) {
					errorView.setText("名称格式不正确，请输入单火开关指定序列号");
					errorView.setVisibility(View.VISIBLE);

					return;
				}

				if (name.length() != 8) {
					errorView.setText("单火开关名称长度不正确，请重新输入");
					errorView.setVisibility(View.VISIBLE);

					return;
				}
			}

			Log.uploadLog(activity.getApplicationContext(),
					DeviceListActivity.class.getName(), "房内设备列表界面", "添加设备",
					"名称:"+ name +";设备类型id:"+ adapter.currentTypeId());

			Utils.hideSoftInput(activity, activity.nameInput);
			// flag stays 0 unless the type id is 16 and radio_rf is checked, in which case it
			// becomes 1.
			int flag = 0;
			if (adapter.currentTypeId() == 16) {
				int buttonId = activity.typeGroup.getCheckedRadioButtonId();
				if (buttonId == R.id.radio_rf) {
					flag = 1;
				}
			}
			activity.addDevice(adapter.currentTypeId(), name, flag);
			activity.dismissDialog();
		}
	}

}
