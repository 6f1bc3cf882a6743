/*
 * Handles message 101, SelectAppliance's check for an IR forwarder. With arg1 == 1 it opens the
 * next page using pendingName and irType's low byte, or warns when the name is blank; otherwise it
 * toasts obj, or a default failure text if obj is blank.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.utils.Log;

class ApplianceMessageHandler extends Handler {
	final SelectAppliance activity;
	ApplianceMessageHandler(final SelectAppliance activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message message) {
		if (message.what == 101) {
			
				activity.dismissLoading();
				String msg = (String) message.obj;
				if(message.arg1==1){
					if(activity.pendingName == null || activity.pendingName.trim().length() == 0){
						activity.showToast("没有可用的红外转发器或射频转红外器，请到设备列表中配置");
					}else{
						activity.openNextPage(activity.pendingName, (byte) (activity.irType & 0xff));
					}
				}else{
					if(msg == null || msg.trim().length() == 0)msg = "检查是否有可用红外转发器或射频转红外器失败";
					Log.println("msg===="+msg);
					activity.showToast(msg);
				}
		}
	}

}
