/*
 * Runs when the add-success dialog is confirmed: starts the activity's backClass with
 * FLAG_ACTIVITY_CLEAR_TOP, so an existing instance of that page is brought forward with the pages
 * above it closed, then finishes SelectKey. The stored status is only logged.
 */
package app.sh.iuiot.app;

import android.content.Intent;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

class AddSuccessCallback implements ResultCallback {
    private final int status;
    final AddKeyHandler handler;
    AddSuccessCallback(final AddKeyHandler handler, final int status) {
        this.handler = handler;
        this.status = status;
    }

    @Override
    public void onResult(Object result) {
        Log.println("===status===" + status);

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(handler.activity, handler.activity.backClass);
        Utils.startIntentWithAnim(handler.activity, intent, 2);
        handler.activity.finish();
    }
}
