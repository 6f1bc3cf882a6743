/*
 * Receives device list events for SelectAppliance, and only list loads and refreshes change
 * anything. Both follow one path: code 1 stores the list on the screen and redraws through
 * onCreateHook, and any other code shows a dialog. Item add, update and sync events go to helper
 * methods with empty bodies. Removal, change and error events are ignored.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.Device;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

class SelectApplianceListener implements DataCallback {
  final SelectAppliance appliance;

  SelectApplianceListener(SelectAppliance selectAppliance) {
    appliance = selectAppliance;
  }

  @Override
  public void onError(String code) {
  }

  @Override
  public void onItemRemoved(int status, String info, Object data) {
  }

  @Override
  public void onItemChanged(int status, String info, Object data) {
  }

  @Override
  public void onItemAdded(int status, String info, Object data) {
    addDevice(status, info, (Device) data);
  }

  @Override
  public void onItemUpdated(int status, String info, Object data) {
    updateDevice(status, info, (Device) data);
  }

  @Override
  public void onItemSynced(int status, String info, Object data) {
    syncDevice(status, info, (Device) data);
  }

  @Override
  public void onListRefreshed(int code, String message,
      @SuppressWarnings("rawtypes") ArrayList lists) {
    // A refresh is handled exactly like a load by delegating to onListLoaded.
    appliance.dismissLoading();
    onListLoaded(code, message, lists);
  }

  @Override
  public void onListLoaded(int code, String message,
      @SuppressWarnings("rawtypes") ArrayList lists) {
    appliance.dismissLoading();
    if (code == 1) {
      @SuppressWarnings("unchecked")
      ArrayList<Device> temp = (ArrayList<Device>) lists;
      // A null list is treated as empty, so this path never sets devices to null.
      if (temp == null) {
        temp = new ArrayList<Device>(0);
      }
      Log.println("====lists.size===" + temp.size());
      // An empty result shows the no-data dialog but still replaces the list and redraws.
      if (temp.size() == 0) {
        String msg = appliance.getString(R.string.no_data);
        appliance.showDialog(msg);
      }
      appliance.devices = temp;
      appliance.onCreateHook();
    } else {
      String msg = message;
      // A null or blank message falls back to the no-data string.
      if (msg == null || msg.trim().length() == 0) {
        msg = appliance.getString(R.string.no_data);
      }
      appliance.showDialog(msg);
    }
  }

  public void addDevice(int status, String info, Device device) {

  }

  public void syncDevice(int status, String info, Device device) {

  }

  public void updateDevice(int status, String info, Device device) {

  }
}
