/*
 * Checks a tap on a device checkbox before recording it through activity.setChecked. Groups 80–82
 * need a non-empty remark, group 253 needs status bit 0x02, and every other group passes straight
 * through. A refused tap unchecks the box and shows a toast.
 */
package app.sh.iuiot.app;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import app.sh.iuiot.smarthome.model.table.AllDevice;

class DeviceCheckListener implements View.OnClickListener {
	private final AllDevice device;
	final DeviceListAdapter3 adapter;

	DeviceCheckListener(final DeviceListAdapter3 adapter, final AllDevice device) {
		this.adapter = adapter;
		this.device = device;
	}

	@Override
	public void onClick(View view) {
		if (((device.getGroupId() == 81) || (device.getGroupId() == 82) || (device
				.getGroupId() == 80))) {
			// An empty remark means no remote forwarder is available, so the box is forced back to
			// unchecked.
			if (TextUtils.isEmpty(device.getRemark())) {
				((CheckBox) view).setChecked(false);
				adapter.activity.showToast("没有可用的遥控转发器");
			} else {
				adapter.activity.setChecked(device, ((CheckBox) view).isChecked());
			}
		} else if (device.getGroupId() == 253) {
			// A scene needs bit 0x02 set in its device status, e.g. 3 passes and 1 is refused.
			if ((device.getDeviceStatus() & 0x02) == 0x02) {
				adapter.activity.setChecked(device, ((CheckBox) view).isChecked());
			} else {
				((CheckBox) view).setChecked(false);
				adapter.activity.showToast("该情景模式未启用过，无法作为联动动作");
			}

		} else {
			adapter.activity.setChecked(device, ((CheckBox) view).isChecked());
		}
	}
}
