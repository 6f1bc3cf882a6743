/*
 * Closes the operation dialog of APPDeviceListActivity when the view it is attached to is clicked.
 */
package app.sh.iuiot.app;

import android.view.View;

class DeviceListClickListener implements View.OnClickListener {
    final APPDeviceListActivity owner;

    DeviceListClickListener(APPDeviceListActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dismissOperationDialog();
    }
}
