/*
 * Hands code-274 login results to the request's LoginCallback, with arg1 as the status and obj as
 * the message. If no callback is set, the result is dropped.
 */
package app.sh.iuiot;

import android.os.Handler;
import android.os.Message;

class LoginRequestHandler extends Handler{
    final LoginRequest request;

    LoginRequestHandler(LoginRequest request) {
        this.request = request;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 274: {
                if (request.callback != null) {
                    request.callback.onResult(msg.arg1, (String) msg.obj);
                }
            }
            break;
        }
    }
}
