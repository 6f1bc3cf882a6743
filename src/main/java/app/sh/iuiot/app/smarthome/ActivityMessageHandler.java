/*
 * Runs UI work on the handler's thread, chosen by msg.what: 100 and 105 show the message text in a
 * dialog, and 104 repeats a key click while a key is held.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

class ActivityMessageHandler extends Handler {
	final RCDVDActivity activity;
	ActivityMessageHandler(RCDVDActivity activity){
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		
				case 100:
					// StudyCallback sends arg1 1 from showTip and 0 from showToast; either value
					// ends in showDialog with the text.
					if (msg.arg1 == 1) {
						activity.showDialog((String) msg.obj);
					} else {
						activity.showDialog((String) msg.obj);
					}
					break;
				// long-press timer fired: repeat the key click while the key data is ready
				case 104:
					if (!activity.checkKeyDataReady()) {
						activity.cancelLongClick();
						break;
					}
		
					View view = (View) msg.obj;
					if (view != null) {
						activity.on_key_click(view);
					}
					break;
					
				case 105:
					// A 105 message carrying null or empty text shows nothing.
					if(!TextUtils.isEmpty((String)msg.obj)){
						activity.showDialog((String)msg.obj);
					}
					break;
				default:
					break;
				}
		}
}
