/*
 * Callback for the registration success dialog: it ignores the result and sends the user back to
 * login through the handler's activity.
 */
package app.sh.iuiot;

import app.sh.iuiot.custom.ResultCallback;

class RegisterSuccessCallback implements ResultCallback {

    final RegisterHandler handler;
    RegisterSuccessCallback(RegisterHandler handler){this.handler = handler;}

    @Override
    public void onResult(Object result) { handler.activity.goBackToLogin();
    }

}
