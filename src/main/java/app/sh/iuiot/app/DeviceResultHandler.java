/*
 * Handles, on the looper it is bound to, the messages sent by the add, rename and delete callbacks
 * and turns them into UI updates on DeviceActivity. Each case dismisses the loading indicator
 * first. arg1 equal to 1 means success and triggers onCreateHook, and obj carries the text to
 * show.
 */
package app.sh.iuiot.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class DeviceResultHandler extends Handler {
    final DeviceActivity activity;

    DeviceResultHandler(DeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                activity.dismissLoading();
                if (msg.arg1 == 1) {
                    activity.onCreateHook();
                }
                activity.showToast((String) msg.obj);
                break;
            case 101:
                activity.dismissLoading();
                if (msg.arg1 == 1) {
                    activity.onCreateHook();
                }
                activity.showToast((String) msg.obj);
                break;
            // After a successful add, the new device is looked up by the device_id in the message
            // data and the remote-binding dialog is shown for it. A failed add shows a dialog
            // instead of a toast.
            case 104:
                activity.dismissLoading();
                if (msg.arg1 == 1) {
                    activity.onCreateHook();
                    Bundle data = msg.getData();
                    if (data != null) {
                        int deviceId = data.getInt("device_id");
                        int typeId = data.getInt("type_id");
                        int size = activity.devices.size();
                        for (int j = 0; j < size; j++) {
                            if (activity.devices.get(j).getId() == deviceId) {
                                activity.showDeviceTypeDialog(activity.devices.get(j), "该设备还没有绑定遥控器，请绑定");
                                break;
                            }
                        }
                    }
                } else {
                    activity.showDialog((String) msg.obj);
                }
                break;
        }
    }
}
