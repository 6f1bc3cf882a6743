/*
 * Handler for ModelActivity that reacts only to message 100: it closes the loading view and shows
 * the message's obj, which must be a String, as a toast.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

class ModelMessageHandler extends Handler {
    final ModelActivity activity;

    ModelMessageHandler(ModelActivity _owner) {
        activity = _owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 100) {
            activity.dismissLoading();

            String text = (String) msg.obj;
            activity.showToast(text);
        }
    }

}
