/*
 * Dispatches gangedHandler messages on the main thread. 256 and 257 carry parsed fetch results
 * from the type and device callbacks, 258 drives the save flow, 259 reports a delete result, and
 * 260 redraws the action list after a merge. Every case reads arg1 as a result code and obj as
 * either a payload or a string shown in a toast.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class MessageHandler3 extends Handler {
    final GangedActivity2 activity;

    MessageHandler3(GangedActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch(message.what) {
            case 256:
                activity.dismissLoading();
                activity.onDeviceListLoaded(message.arg1, message.arg2, message.obj);
                return;
            case 257:
                activity.dismissLoading();
                activity.onGangedLoaded(message.arg1, message.arg2, message.obj);
                return;
            // The dirty flag is cleared before any branch, so it ends up false whether the save
            // continues, succeeds or fails.
            case 258:
                activity.dirty = false;
                // arg1 10000 is an intermediate step. With a named ganged it goes on to send the
                // save to the server, passing obj as a string. Without one it only resets the
                // action state.
                if (message.arg1 == 10000) {
                    if (activity.ganged != null && activity.ganged.getName() != null) {
                        String name = activity.ganged.getName();
                        int enabled;
                        if (activity.toggleView.isChecked()) {
                            enabled = 1;
                        } else {
                            enabled = 0;
                        }
                        activity.saveGangedToServer(name, enabled, activity.ganged.getRepeatMode(), activity.ganged.getTitle(), activity.ganged.getSummary(), activity.ganged.getStartHour(), (String)message.obj);
                        return;
                    }

                    activity.setActionState(0);
                    return;
                }

                // arg1 1 means the save finished. Any other value falls through to showing obj as
                // the error text.
                if (message.arg1 == 1) {
                    activity.dismissLoading();
                    activity.sendGangedSetRequest();
                    activity.showToast("保存联动成功", 5000);
                    return;
                }

                activity.setActionState(0);
                activity.dismissLoading();
                activity.showToast((String)message.obj, 5000);
                return;
            case 259:
                activity.dismissLoading();
                if (message.arg1 == 1) {
                    // On success, the obj toast appears only when arg2 is below 1. The list is
                    // then hidden and the empty-page text shown.
                    if (message.arg2 < 1) {
                        activity.showToast((String)message.obj, 5000);
                    }

                    activity.listView.setVisibility(View.GONE);
                    activity.showPageInfo("你还没添加动作", -1);
                    activity.refreshActionList();
                    activity.showToast("删除联动成功", 5000);
                    return;
                }

                // On failure the state is set to 4, not 0, before the error text is shown.
                activity.setActionState(4);
                activity.showToast((String)message.obj, 5000);
                return;
            case 260:
                // The list is shown only when the merged ganged has at least one action; otherwise
                // the empty-page text replaces it.
                if (activity.ganged.getActions() != null && activity.ganged.getActions().size() > 0) {
                    activity.listView.setVisibility(View.VISIBLE);
                    activity.hidePageInfo();
                    activity.refreshActionList();
                    return;
                }

                activity.showPageInfo("当前没有联动动作", -1);
                activity.listView.setVisibility(View.GONE);
                return;
            default:
        }
    }
}
