/*
 * After the success dialog, returns to detail.backClass with FLAG_ACTIVITY_CLEAR_TOP, which clears
 * activities above an existing instance, then finishes the sweeper page. res is not read.
 */
package app.sh.iuiot.app;

import android.content.Intent;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.utils.Utils;

class SweeperRestartCallback implements ResultCallback {
    final SweeperDetailHandler handler;

    SweeperRestartCallback(SweeperDetailHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onResult(Object res) {
        Intent it = new Intent();
        it.setClass(handler.detail, handler.detail.backClass);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Utils.startIntentWithAnim(handler.detail, it, 2);
        handler.detail.finish();
    }
}
