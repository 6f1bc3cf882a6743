/*
 * Forwards a loader result to SelectAppliance's handler as message 101. The reported sn and type
 * are stored on the screen as pendingName and irType before sending. When the screen has no
 * handler, nothing is stored or sent.
 */
package app.sh.iuiot.app;

import android.os.Message;

class SelectApplianceSendCallback implements DeviceListLoader2.IrSnCallback {
  final SelectAppliance appliance;

  SelectApplianceSendCallback(SelectAppliance selectAppliance) {
    appliance = selectAppliance;
  }

  @Override
  public void onResult(int result, String msg, String sn, int type) {
    if (appliance.handler != null) {
      Message omsg = appliance.handler.obtainMessage();
      omsg.arg1 = result;
      omsg.obj = msg;
      appliance.pendingName = sn;
      // Only the low 8 bits of type are kept; for example, 0x1FF becomes 0xFF, which reads as -1
      // when the byte is treated as signed.
      appliance.irType = (byte) (type & 0Xff);
      omsg.what = 101;
      appliance.handler.sendMessage(omsg);
    }
  }
}
