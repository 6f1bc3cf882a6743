/*
 * Dismisses the builder's dialog on any touch when the shared MessageDialog.message asks for
 * cancel-on-touch or does not ask to keep the dialog on touch.
 */
package app.sh.iuiot.custom;

import android.view.MotionEvent;
import android.view.View;

import app.sh.iuiot.utils.Log;

class DismissTouchListener implements View.OnTouchListener {

    final MessageDialog.MessageDialogBuilder owner;

    DismissTouchListener(MessageDialog.MessageDialogBuilder owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (MessageDialog.message.cancelOnTouch() || !MessageDialog.message.keepOnTouch()) {
            owner.dialog.dismiss();
            Log.println("sdlkjfklsdjklsjdklfjskljf");
        }
        // Returning false leaves the touch unconsumed, so other handlers still receive it.
        return false;
    }

}
