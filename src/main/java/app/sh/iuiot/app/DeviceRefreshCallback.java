/*
 * Acts on a yes/no dialog answer. When the answer is true, the owner's device manager processes
 * whatever door is in owner.selectedDoor at that moment.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;

class DeviceRefreshCallback implements ResultCallback {
  final APPDeviceListActivity owner;

  DeviceRefreshCallback(APPDeviceListActivity owner) {
    this.owner = owner;
  }

  @Override
  public void onResult(Object result) {
    if ((Boolean) result) {
      owner.deviceManager.processDoor(owner.selectedDoor);
    }
  }

}
