/*
 * Message handler for the playback screen. Only code 256 is examined: when arg1 is not 1, its obj
 * is read as a String error code, and no further action follows.
 */
package app.sh.iuiot.app.playback;

import android.os.Handler;
import android.os.Message;

class PlayBackHandler extends Handler {
	
	final HCPlayBack playBack;

    PlayBackHandler(HCPlayBack playBack) {
		this.playBack=playBack;
	}

	@Override
    public void handleMessage(Message msg) {
        switch(msg.what){
            case 256:
                if(msg.arg1!=1){
                    String errorCode=(String)msg.obj;
                }
                break;
            default:
                break;
        }
    }
}
