/*
 * Turns the reply to a verification-code request into message 0x71 (113) for RegisterHandler, with
 * arg1 holding the status and obj the text. A transport status other than 1 is passed on with the
 * raw response; otherwise the JSON status field picks the text.
 */
package app.sh.iuiot;

import android.os.Message;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

class GetCodeResultCallback implements NetClient.ResultCallback {

    final AppRegisterActivity activity;
GetCodeResultCallback(AppRegisterActivity activity){

    this.activity = activity;
}

    @Override
    public void onResult(int status, String response) {

        if (activity.uiHandler != null) {
            Message msg = activity.uiHandler.obtainMessage();
            int state = status;
            String stateDesc = response;
            // Only a transport status of 1 means there is a body worth parsing.
            if (status == 1) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    state = jsonObj.getInt("status");

                    switch (state) {
                        // On success stateDesc stays the raw body; RegisterHandler shows no text
                        // when arg1 is 1.
                        case 1:
                            break;
                        case -1:
                            stateDesc = activity.getString(R.string.register_get_code_faild);
                            break;
                        case -2:
                            stateDesc = activity.getString(R.string.register_phone_number_has_use);
                            break;
                        case -3:
                            stateDesc = activity.getString(R.string.register_overflow_get_code_times);
                            break;

                        // Any status not listed above gets the same failure text as -1.
                        default:
                            stateDesc = activity.getString(R.string.register_get_code_faild);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    stateDesc = activity.getString(R.string.register_get_code_faild);
                    // A malformed body is reported as status 0, which the handler treats as a
                    // failure: it resets the countdown and shows the text.
                    state = 0;
                }
            }

            if (activity.uiHandler != null) {
                msg.what = 0x71;
                msg.arg1 = state;
                msg.obj = stateDesc;

                activity.uiHandler.sendMessage(msg);
                Log.println("status==="+state+"===msg=="+stateDesc);
            }
        }

    }
}
