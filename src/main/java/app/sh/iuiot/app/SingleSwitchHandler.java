/*
 * Handles route results on the main thread. Message 100 ends the pull refresh and the loading
 * state, and message 101 shows an error only for the route currently shown.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

class SingleSwitchHandler extends Handler{

	final SingleSwitchDetail detail;
	
	SingleSwitchHandler(SingleSwitchDetail detail){
		this.detail = detail;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			
			detail.pullRefreshScrollView.m();
			
			detail.dismissLoading();
			
			if(msg.arg1 == 1){
				
				 // A successful fetch rebuilds the screen only when its route position is the one
				 // on screen.
				 if(detail.currPos == msg.arg2){
					 detail.onCreateHook(); 
				 }	 
				
			}else{
				detail.showToast((String) msg.obj);
			}
			break;
		case 101:
			if(msg.arg1 != 1){
				if(msg.arg2 == detail.currPos){
					detail.showToast((String) msg.obj);
				}
			}
			break;
		}
	}
}
