/*
 * Gives a touched view press feedback and then closes the IPC list dialog. Alpha drops to 0.3 on
 * press and returns to 1.0 on release, and on release the soft keyboard for editText is also
 * hidden and the dialog dismissed.
 */
package app.sh.iuiot.app;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import app.sh.iuiot.utils.Utils;

class IPCListEditTouchListener implements View.OnTouchListener {
    final IPCListActivity activity;
    private final EditText editText;

    IPCListEditTouchListener(IPCListActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.alphaEffect.fadeOutTo(view, 0.3f);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.alphaEffect.fadeInTo(view, 1.0f);

            Utils.hideSoftInput(activity, editText);
            activity.dismissDialog();
        }

        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
