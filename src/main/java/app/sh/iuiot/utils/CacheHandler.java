/*
 * Delivers CacheManager messages with what 100 to the listener: arg1 0 carries a deleted path in
 * obj, and arg1 1 (finished) first resets the clearing flag.
 */
package app.sh.iuiot.utils;

import android.os.Handler;
import android.os.Message;

class CacheHandler extends Handler{
	
	final CacheManager owner;
	CacheHandler(CacheManager owner)
	{
		this.owner = owner;
	}
	
    @Override
	public void handleMessage(Message msg){
		

    	
    	switch(msg.what){
    	case 100:
    		
    		if(msg.arg1 == 1){//清除结束后
    			owner.setClearing(false);
    		}
    		
    		if(owner.listener != null){
    			owner.listener.onResult(msg.arg1, msg.obj);
    		}
    		
    		break;
    	}

		
	};

}
