/*
 * Turns the reply to a name-change request into a what=1 message on the Feedback screen's handler.
 * The final result code goes in arg1 and the text to show goes in obj.
 */
package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

class ChangeNameCallback3 implements NetClient.Callback {
    final Feedback feedback;

    ChangeNameCallback3(Feedback feedback) {
        this.feedback = feedback;
    }

    @Override
    public void onResult(int result, String msg) {
        Log.println("=====change_name_client==status==" + result + "=msg=" + msg);

        Message handlerMsg = feedback.feedbackHandler.obtainMessage();

        // Only a transport result of 1 is parsed. The JSON "status" then replaces the result, and
        // any status other than 1 swaps the raw reply for the submit_fail text. If parsing fails,
        // the result stays 1 and msg stays the raw reply.
        if (result == 1) {
            JSONObject jsonRet = null;
            try {
                jsonRet = new JSONObject(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (jsonRet != null) {
                result = JSON.getInt(jsonRet, "status");

                if (result != 1) {
                    msg = feedback.getString(R.string.submit_fail);
                }
            }
        }

        handlerMsg.what = 1;
        handlerMsg.arg1 = result;
        handlerMsg.obj = msg;
        feedback.feedbackHandler.sendMessage(handlerMsg);
    }
}
