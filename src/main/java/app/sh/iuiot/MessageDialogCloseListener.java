/*
 * Closes the message dialog on click when the message may be dismissed or is not persistent;
 * otherwise the click is ignored.
 */
package app.sh.iuiot;

import android.view.View;

class MessageDialogCloseListener implements View.OnClickListener{
    final MessageDialogActivity activity;

    MessageDialogCloseListener(MessageDialogActivity activity){
        this.activity = activity;

    }

    @Override
    public void onClick(View v) {
        if (activity.message.canDismiss() || !activity.message.isPersistent()) {
            activity.finish();
        }
    }
}
