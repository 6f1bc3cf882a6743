/*
 * Background thread that reads the current profile's actions, week and time from the scene
 * controller and posts them to the activity's handler as message 104. arg1 is 1 when actions were
 * found and -1 when the list is null or empty. The data bundle carries week and time only on
 * success, and obj carries the list.
 */
package app.sh.iuiot.app;

import android.os.Bundle;
import android.os.Message;

import app.sh.iuiot.smarthome.model.table.ProfilesAction;

import java.util.ArrayList;

class SceneActionLoadThread extends Thread {
    final SceneSetActivity activity;

    SceneActionLoadThread(SceneSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // code stays 0 when there is no controller or an exception is thrown, so that case posts
        // arg1 0, distinct from the -1 of a null or empty list.
        int code = 0;
        ArrayList<ProfilesAction> list = new ArrayList<>();
        int week = 0;
        String time = null;
        Bundle data = null;
        try {
            if (activity.sceneController != null) {
                list = activity.sceneController.getProfileActions(activity.profilesId);
                if (list != null) {
                    code = 1;
                    if (list.size() <= 0) {
                        code = -1;
                    } else {
                        data = new Bundle();
                        // The controller is checked again between calls; if it has become null,
                        // the thread returns without posting anything.
                        if (activity.sceneController == null)
                            return;
                        week = activity.sceneController.getWeek();
                        if (activity.sceneController == null)
                            return;
                        time = activity.sceneController.getTime();
                        data.putInt("week", week);
                        data.putString("time", time);
                        code = 1;
                    }
                } else
                    code = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The handler is read twice, and the message is sent only if the handler is still non-null
        // at the moment of sending.
        if (activity.handler != null) {
            Message msg = activity.handler.obtainMessage();
            msg.what = 104;
            msg.obj = list;
            msg.arg1 = code;
            msg.setData(data);
            if (activity.handler != null)
                activity.handler.sendMessage(msg);
        }
    }
}
