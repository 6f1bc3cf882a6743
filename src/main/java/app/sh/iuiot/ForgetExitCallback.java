/*
 * Dialog result callback that ignores its result and sends the reset screen back to login.
 */
package app.sh.iuiot;

import app.sh.iuiot.custom.ResultCallback;

class ForgetExitCallback implements ResultCallback{
    final ForgetHandler2 handler;

    ForgetExitCallback(ForgetHandler2 handler) {
        this.handler = handler;
    }

    @Override
    public void onResult(Object result) {
        handler.activity.exitToLogin();
    }
}
