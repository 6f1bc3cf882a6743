/*
 * Worker thread behind ControllerCallback.execute. It fills the shared result, then posts it as
 * message 110 to the owner's handler.
 */
package app.sh.iuiot.control.smarthome;

import android.os.Message;

import app.sh.iuiot.smarthome.model.table.RemoteController;
import app.sh.iuiot.utils.Log;

class RequestThread extends Thread{
	
	final ControllerCallback owner;
	
	RequestThread(ControllerCallback owner){
		this.owner = owner;
	}
	
	@Override
	public void run(){
		//doInBackground
		Log.println("========doInBackground==========");
		if (owner.listener != null) {
			if(owner.mode == 0){//load
				RemoteController controller = (RemoteController)owner.listener.load();
				// A locally stored controller with at least one key is used as is, and success
				// true marks its local origin. Otherwise the network request runs synchronously on
				// this thread.
				if(controller != null && controller.getKeyMap() != null && controller.getKeyMap().size() > 0){
					owner.result.code = 1;
					owner.result.key = controller;
					owner.result.success = true;
				}else{
					owner.startRequest();
					owner.result.success = false;
					Log.println("===status===" + owner.result.code +"===msg===" + owner.result.message);
				}
			}else{
				owner.startRequest();
				owner.result.success = false;
				Log.println("===status===" + owner.result.code +"===msg===" + owner.result.message);
				if(owner.result.code == 1){
					// After an update, a code-1 result drops to 0 if the store rejects it.
					owner.result.code = owner.listener.contains(owner.result.key) ? 1 : 0;
				}
			}
			
			Message msg = owner.handler.obtainMessage();
			msg.what = 110;
			msg.obj = owner.result;
			owner.handler.sendMessage(msg);
		}
	}
}
