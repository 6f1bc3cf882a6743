/*
 * Forwards messages with what 256 to the owner's study listener as arg1, arg2, null and obj; other
 * codes, or no listener, are ignored.
 */
package app.sh.iuiot.control.smarthome;

import android.os.Handler;
import android.os.Message;

class ActionHandler extends Handler{
	final RemoteKeyManager owner;
	ActionHandler(RemoteKeyManager owner){
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 256:
			if(owner.studyListener != null){
				owner.studyListener.onMessage(msg.arg1, msg.arg2, null, msg.obj);
			}
			break;
		}
	}
}
