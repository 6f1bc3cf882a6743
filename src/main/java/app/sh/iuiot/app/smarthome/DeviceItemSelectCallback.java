package app.sh.iuiot.app.smarthome;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.smarthome.model.table.DeviceModel;

class DeviceItemSelectCallback implements ResultCallback {
    final DeviceItemClickListener deviceItemClickListener;

    private final DeviceModel model;

    DeviceItemSelectCallback(DeviceItemClickListener deviceItemClickListener, DeviceModel model) {
        this.deviceItemClickListener = deviceItemClickListener;
        this.model = model;
    }

    @Override
    public void onResult(Object o) {
        // On a true result the model's rc id becomes lastKeyId first, and onDeviceSelected receives
        // that same value.
        if ((Boolean) o) {
            deviceItemClickListener.activity.rcId = model.getRcId();
            deviceItemClickListener.activity.requestBind(deviceItemClickListener.activity.rcId);
        }
    }
}
