/*
 * Deletes the activity's selected device when the confirmation result is true. A result that is
 * not a Boolean makes the cast throw.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;

class OperationConfirmCallback implements ResultCallback {
  final  OperationMenuCallback owner;

  OperationConfirmCallback(OperationMenuCallback operationMenuCallback) {
    this.owner = operationMenuCallback;
  }

  @Override
  public void onResult(Object object) {
    if (((Boolean)object).booleanValue()) {
      this.owner.activity.deleteDevice(this.owner.activity.selectedDevice);
    }
  }
}
