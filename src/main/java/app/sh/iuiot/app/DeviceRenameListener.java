/*
 * Applies a name entered in the edit dialog to the door passed as its parameter. The first door in
 * the owner's list with the same serial number, compared after trimming and lower-casing, is
 * renamed and the adapter refreshed; the rename is then logged and sent to the device manager. A
 * null parameter does nothing.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.EditDialog;
import app.sh.iuiot.utils.Log;

class DeviceRenameListener implements EditDialog.OnInputListener {
	final APPDeviceListActivity owner;

	DeviceRenameListener(APPDeviceListActivity owner) {
		this.owner=owner;
	}

	@Override
	public void onInput(String message, Object param) {

		Door doorTemp = (Door) param;
		if (doorTemp != null) {

			int count = owner.doors.size();
			for (int i = 0; i < count; i++) {
				if (owner.doors.get(i).getSerialNumber().trim().toLowerCase()
						.equals(
								doorTemp.getSerialNumber().trim().toLowerCase())) {
					owner.doors.get(i).setName(message);
					owner.adapter.replaceItems(owner.doors);

					break;
				}
			}
			Log.uploadLog(owner.getApplicationContext(), APPDeviceListActivity.class.getName(), "设备列表界面", "请求修改名称",
					"原名称：" + doorTemp.getName() + ";新名称：" + message);
			owner.deviceManager.renameDoor(doorTemp, doorTemp.getName(), message);
		}
	}
}
