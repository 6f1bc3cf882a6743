/*
 * Runs when the success dialog reports a result: it starts AppSetting with request code 2, then
 * finishes the Feedback screen.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.utils.Utils;

class FeedbackDismissListener implements ResultCallback {
    final FeedbackHandler handler;

    FeedbackDismissListener(FeedbackHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onResult(Object result) {
        Utils.startActivityForResult(handler.feedback, AppSetting.class, 2);
        handler.feedback.finish();
    }
}
