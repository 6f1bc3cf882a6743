/*
 * Handler tied to a CommonDialog: a message whose what is 110 calls dismissDialog(false, true),
 * but only while the dialog's handler field is still non-null; any other message is ignored.
 */
package app.sh.iuiot.custom;

import android.os.Handler;
import android.os.Message;

class DialogHandler extends Handler {

    final CommonDialog dialog;

    DialogHandler(CommonDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * dismiss the dialog when message 110 arrives
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 110) {
            if (dialog.handler != null) {
                dialog.dismissDialog(false, true);
            }
        }
    }
}
