/*
 * Restarts the forgot-password flow. It opens ForgetActivity with the current user name and
 * finishes the reset screen, so the user can ask for a new code.
 */
package app.sh.iuiot;

import android.content.Intent;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.utils.Utils;

class ForgetRetryCallback implements ResultCallback{
    final ForgetHandler2 handler;

    ForgetRetryCallback(ForgetHandler2 handler) {
        this.handler = handler;
    }

    @Override
    public void onResult(Object result) {
        Intent intent = new Intent();
        intent.setClass(handler.activity, ForgetActivity.class);
        intent.putExtra("user_name", handler.activity.userName);
        Utils.startIntentWithAnim(handler.activity, intent, 2);
        handler.activity.finish();
    }
}
