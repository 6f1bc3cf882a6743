package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.R;
import app.sh.iuiot.control.ZZGXApplication;

import java.util.ArrayList;

class AddKeyHandler extends Handler {
    final SelectKey sab;
    AddKeyHandler(final SelectKey sab) {
        this.sab = sab;
    }
    @Override
    public void handleMessage(Message message) {
        // Only message 100 is handled. On status 1, obj is the action list; otherwise it is the
        // message text.
        if (message.what == 100) {
            sab.dismissLoading();
            int status = message.arg1;
            if (status == 1) {// succ
                ZZGXApplication app = (ZZGXApplication) sab.getApplication();
                if(app != null){
                    ZZGXApplication.ResultListener listener = app.getListener(sab.backClass.getName());
                    if(listener != null){
                        // GangedActivity2 receives the ganged id stored from the response; every
                        // other caller gets 0.
                        if(sab.backClass != null && sab.backClass.getName().equals(GangedActivity2.class.getName())){
                            listener.onResult(2, sab.profilesId, (ArrayList)message.obj);
                        }else{
                            listener.onResult(2, 0, (ArrayList) message.obj);
                        }
                    }
                }
                String msg = sab.getString(R.string.add_success);
                // The success dialog's callback returns to backClass and closes this screen.
                sab.showDialog(msg, false, new AddSuccessCallback(this, status));
                sab.commonDialog.setCancelable(false);

            } else {// faild
                String s = (String) message.obj;
                sab.showToast(s);
            }
        }
    }

}
