/*
 * Runs on the handler's thread and passes each message-110 payload to deliverResult; other codes
 * are ignored.
 */
package app.sh.iuiot.control.smarthome;

import android.os.Handler;
import android.os.Message;

class ResponseHandler extends Handler{
	
	final ControllerCallback owner;
	
	ResponseHandler(ControllerCallback owner){
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case 110:
			owner.deliverResult(msg.obj);
			break;
		}
	}
}
