/*
 * Reacts on the handler's thread to the reset result posted as code 100. Success clears
 * codeVerified and offers a dialog that returns to login. A status of -2 or -3 sets codeVerified
 * and offers a retry that restarts the code step. Any other status just shows the message.
 */
package app.sh.iuiot;

import android.os.Handler;
import android.os.Message;

class ForgetHandler2 extends Handler{
    final ForgetActivity2 activity;

    ForgetHandler2(ForgetActivity2 activity){
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:{
                if(msg.arg1 == 1){
                    activity.codeVerified = false;
                    activity.showMessageWithOptions((String)msg.obj, false, new ForgetExitCallback(this));
                    break;
                }
                switch (msg.arg1) {
                    case -2:
                    case -3:
                        activity.codeVerified = true;
                        activity.showMessageWithCallback((String) msg.obj, new ForgetRetryCallback(this));
                        break;
                    default:
                        activity.showMessage((String) msg.obj);
                }
            }
                break;
        }
    }

}
