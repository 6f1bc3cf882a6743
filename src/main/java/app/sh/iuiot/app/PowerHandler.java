/*
 * Shows the outcome of message 100, as posted by AddPowerCallback, after dismissing the loading
 * view. It shows the add_success text when arg1 is 1, otherwise obj as a String.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.R;

class PowerHandler extends Handler {
    final PowerActivity owner;

    PowerHandler(PowerActivity p_record){
        owner = p_record;
    }

    @Override
    public void handleMessage(Message msg) {
        String resultInfo = "";
        // Other what values are ignored.
        switch (msg.what) {
            case 100:
                final int status = msg.arg1;
                owner.dismissLoading();
                if (status == 1)
                    resultInfo = owner.getString(R.string.add_success);
                else
                    resultInfo = (String) msg.obj;
                owner.showToast(resultInfo);
        }
    }

}
