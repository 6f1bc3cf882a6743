/*
 * Runs on the handler's thread the outcome of adding key actions, which AddKeyResponseListener
 * posts as message 100 with the status in arg1 and either the saved action list or an error text
 * in obj. On success it passes the actions to the result listener registered for the return page,
 * then shows a success dialog whose AddSuccessCallback returns to that page; on failure it shows
 * the text as a toast.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.R;
import app.sh.iuiot.control.ZZGXApplication;

import java.util.ArrayList;

class AddKeyHandler extends Handler {
    final SelectKey activity;
    AddKeyHandler(final SelectKey activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message message) {
        if (message.what == 100) {
            activity.dismissLoading();
            int status = message.arg1;
            if (status == 1) {// succ
                ZZGXApplication app = (ZZGXApplication) activity.getApplication();
                if(app != null){
                    // The listener is looked up by the return page's class name; GangedActivity2
                    // also receives profilesId, which the response listener filled from ganged_id,
                    // and other pages receive 0.
                    ZZGXApplication.ResultListener listener = app.getListener(activity.backClass.getName());
                    if(listener != null){
                        if(activity.backClass != null && activity.backClass.getName().equals(GangedActivity2.class.getName())){
                            listener.onResult(2, activity.profilesId, (ArrayList)message.obj);
                        }else{
                            listener.onResult(2, 0, (ArrayList) message.obj);
                        }
                    }
                }
                activity.showDialog(activity.getString(R.string.add_success), false, new AddSuccessCallback(this, status));
                // Made non-cancelable so the back key cannot dismiss the dialog without its
                // callback running.
                activity.commonDialog.setCancelable(false);

            } else {// faild
                activity.showToast((String) message.obj);
            }
        }
    }

}
