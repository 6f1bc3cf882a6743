/*
 * Handles, on the handler's thread, the two messages the sweeper page posts to itself. Code 256
 * comes from ActionMessageTask and sends the item's action. Code 257 ends an add attempt from
 * ActionSaveThread or ActionAddCallback. On success, the listener registered in the application
 * under the backClass name gets 2, then either detail.profilesId for GangedActivity2 or 8, along
 * with the saved actions, and a success dialog follows. Otherwise obj holds text that is shown as
 * a toast.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.R;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;

import java.util.ArrayList;

class SweeperDetailHandler extends Handler {
    final SweeperDetail detail;

    SweeperDetailHandler(SweeperDetail detail) {
        this.detail = detail;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg_back) {
        ZZGXApplication app;
        ZZGXApplication.ResultListener listener;

        switch (msg_back.what) {
            case 256:
                if (msg_back.obj != null) {
                    SweeperDetail.ActionItem item = (SweeperDetail.ActionItem) msg_back.obj;
                    if (item != null) {
                        detail.sendAction(item);
                    }
                }
                break;
            case 257:
                // The loading view is dismissed for every outcome, success or not.
                detail.dismissLoading();

                if (msg_back.arg1 == 1) {
                    app = (ZZGXApplication) detail.getApplication();
                    if (app != null) {
                        listener = app.getListener(detail.backClass.getName());
                        if (listener != null) {
                            if (detail.backClass != null && detail.backClass.getName().equals(GangedActivity2.class.getName())) {
                                listener.onResult(2, detail.profilesId, (ArrayList<ProfilesAction>) msg_back.obj);
                            } else {
                                listener.onResult(2, 8, (ArrayList<ProfilesAction>) msg_back.obj);
                            }
                        }
                    }

                    detail.showDialog(detail.getString(R.string.add_success), false, true, new SweeperRestartCallback(this));
                    // The dialog cannot be cancelled, so the only way on is its callback,
                    // SweeperRestartCallback.
                    detail.commonDialog.setCancelable(false);
                } else {
                    detail.showToast((String) msg_back.obj);
                }
                break;
            default:
                break;
        }
    }
}
