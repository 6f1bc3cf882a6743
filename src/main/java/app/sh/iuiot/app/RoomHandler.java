/*
 * Runs room activity updates on the handler's thread for three message codes. Each one closes the
 * loading indicator and shows the message text as a toast, and arg1 of 1 marks success.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

class RoomHandler extends Handler {
    final RoomActivity activity;

    RoomHandler(RoomActivity roomActivity) {
        this.activity = roomActivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 130:
                activity.dismissLoading();
                if (message.arg1 == 1) {
                    // On success, 130 only redraws from the existing list through the adapter.
                    activity.roomAdapter.notifyDataSetChanged();
                }
                activity.showToast((String) message.obj);
                break;
            case 160:
                activity.dismissLoading();
                if (message.arg1 == 1) {
                    activity.onCreateHook();
                }
                activity.showToast((String) message.obj);
                break;
            case 170:
                activity.dismissLoading();
                if (message.arg1 == 1) {
                    // On success, 170 hides the page info before onCreateHook runs again, unlike
                    // 160.
                    activity.hidePageInfo();
                    activity.onCreateHook();
                }
                activity.showToast((String) message.obj);
                break;
            default:
                break;
        }
    }
}
