/*
 * Handles a tap on a row of the device list. The row position is shifted by one to index
 * activity.devices. A device with no bound remote gets the binding dialog, and a tap while
 * isFromScene is positive finishes the activity. Otherwise a remote-control screen is started for
 * the device's type id, with rc_id, device_id and the class name of DeviceActivity packed into an
 * rc_params bundle.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.app.smarthome.RCAirConActivity2;
import app.sh.iuiot.app.smarthome.RCCustomActivity2;
import app.sh.iuiot.app.smarthome.RCDVDActivity;
import app.sh.iuiot.app.smarthome.RCFanActivity;
import app.sh.iuiot.app.smarthome.RCSTBActivity;
import app.sh.iuiot.app.smarthome.RCSweeperActivity;
import app.sh.iuiot.app.smarthome.RCTVActivity;
import app.sh.iuiot.smarthome.model.table.Device;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    final DeviceActivity activity;

    DeviceItemClickListener(DeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The list position is one ahead of the device index, and position 0 is clamped to the
        // first device. Example: position 3 opens index 2, and both position 0 and position 1 open
        // index 0.
        int pos = position - 1;
        if (pos < 0) {
            pos = 0;
        }

        int size = activity.devices.size();
        // Positions at or past the end of the device list are ignored.
        if (pos < size) {
            try {
                Device device = activity.devices.get(pos);
                // A remote id of 0 or less means no remote is bound, so the binding dialog is shown
                // instead.
                if (device.getRcId() <= 0) {
                    activity.showDeviceTypeDialog(device, "还没有绑定遥控器，请绑定");
                } else {
                    // When the screen was opened from a scene, tapping a bound device finishes
                    // this screen instead of starting a remote screen.
                    if (activity.isFromScene > 0) {
                        activity.finish();
                    } else {
                        Intent intent = new Intent();
                        Bundle deviceData = new Bundle();
                        deviceData.putInt("rc_id", device.getRcId());
                        deviceData.putInt("device_id", device.getId());
                        // The started screen receives the class name of DeviceActivity under
                        // back_class_name inside the same bundle.
                        deviceData.putString("back_class_name",DeviceActivity.class.getName());
                        Log.println("=====rc_id==" + device.getRcId() + "=device_id==" + device.getId());
                        // Each known type id picks one remote screen class; for example, 0x0f
                        // starts RCSweeperActivity and 0x10 starts RCCustomActivity2.
                        switch (device.getTypeId()) {
                            case 0x01:
                                intent.setClass(activity, RCAirConActivity2.class);
                                break;
                            case 0x0f:
                                intent.setClass(activity, RCSweeperActivity.class);
                                break;
                            case 0x02:
                                intent.setClass(activity, RCTVActivity.class);
                                break;
                            case 0x03:
                                intent.setClass(activity, RCSTBActivity.class);
                                break;
                            case 0x04:
                                intent.setClass(activity, RCDVDActivity.class);
                                break;
                            case 0x06:
                                intent.setClass(activity, RCFanActivity.class);
                                break;
                            case 0x10:
                                intent.setClass(activity, RCCustomActivity2.class);
                                break;
                            default:
                                break;
                        }
                        intent.putExtra("rc_params", deviceData);
                        Utils.startIntent(activity, intent);
                    }
                }
            } catch (Exception e) {
                // Any exception from the lookup or the launch is printed, and the tap otherwise
                // has no effect.
                e.printStackTrace();
            }
        }
    }
}
