/*
 * Turns the reply to an add request of ModelActivity into a status and a text and posts them to
 * the activity's handler as message 100, the value ModelMessageHandler acts on by closing the
 * loading view and showing the text as a toast.
 */
package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.JSON;

import org.json.JSONException;
import org.json.JSONObject;

class ModelAddCallback implements NetClient.ResultCallback {
    final ModelActivity activity;

    ModelAddCallback(ModelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int resultCode, String result) {
        JSONObject json = null;
        // A resultCode of 1 means a reply body arrived; its JSON status then replaces resultCode,
        // so a body with status 0 posts 0 with the add_faild text.
        if (resultCode == 1) {
            try {
                json = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If the body is not valid JSON, resultCode stays 1 and the raw reply text is posted
            // unchanged.
            if (json != null) {
                resultCode = JSON.getInt(json, "status");

                if (resultCode == 1) {
                    result = activity.getString(R.string.add_success);
                } else {
                    result = activity.getString(R.string.add_faild);
                }
            }
        } else {
            // Other codes keep the text they came with, falling back to add_faild only when it is
            // null or empty.
            if (result == null || result.length() == 0) {
                result = activity.getString(R.string.add_faild);
            }
        }

        // Nothing is posted when handler is null.
        if (activity.handler != null) {
            Message msg = activity.handler.obtainMessage();
            msg.what = 100;
            msg.arg1 = resultCode;
            msg.obj = result;
            activity.handler.sendMessage(msg);
        }
    }
}
