/*
 * Shows the outcome of a what=1 submit message on the Feedback screen. An arg1 of 1 gets a success
 * dialog that can't be cancelled and leads on to AppSetting; any other value shows the text in
 * obj.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.R;

class FeedbackHandler extends Handler {
    final Feedback feedback;

    FeedbackHandler(Feedback feedback) {
        this.feedback = feedback;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (msg.what == 1) {
            if (msg.arg1 == 1) {
                feedback.showDialog(feedback.getString(R.string.submit_success), false, false,
                        new FeedbackDismissListener(this));
                feedback.feedbackDialog.setCancelable(false);

            } else {
                feedback.showDialog((String) msg.obj);
            }
        }
    }
}
