/*
 * Handles messages posted to the fan screen's handler on that handler's looper thread. Code 104
 * repeats a key press for a held view, and code 100 shows text in a dialog; other codes are
 * ignored.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class FanMessageHandler extends Handler {
    final RCFanActivity activity;

    FanMessageHandler(RCFanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 104:
                // If checkRemoteReady returns false, the long-press repeat is cancelled instead of
                // sending a key.
                if(activity.checkRemoteReady()){
                    View btn = (View) msg.obj;
                    // A message that carries no view sends nothing, and the long click is not
                    // cancelled either.
                    if (btn != null) {
                        activity.on_key_click(btn);
                    }
                }else {
                    activity.cancelLongClick();
                }
                break;
            case 100:
                // Tip messages (arg1 1) and toast messages (arg1 0) both end in showDialog with
                // the posted text.
                if(msg.arg1 == 1){
                    activity.showDialog((String) msg.obj);
                }else {
                    activity.showDialog((String)msg.obj);  
                }
              
                break;

            default:
                break;
        }
    }
}
