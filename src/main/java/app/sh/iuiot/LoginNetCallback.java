/*
 * Connects NetClient to LoginRequest. A network status of 1 hands the body to handleLoginResponse
 * for parsing. Any other status is posted straight to the request's handler as code 274, with the
 * body as the message.
 */
package app.sh.iuiot;

import android.os.Message;

import app.sh.iuiot.control.net.NetClient;

class LoginNetCallback implements NetClient.ResultCallback{

    final LoginRequest request;

    LoginNetCallback(LoginRequest request){
        this.request = request;
    }

    @Override
    public void onResult(int callbackStatus, String result) {
        if (callbackStatus == 1) {
            // 登录信息结构
            request.handleLoginResponse(result);
        } else {
            Message m = request.handler.obtainMessage();
            m.what = 274;
            m.arg1 = callbackStatus;
            m.obj = result;
            request.handler.sendMessage(m);
        }
    }
}
