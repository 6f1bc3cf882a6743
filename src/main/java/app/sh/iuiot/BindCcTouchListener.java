/*
 * Hides the soft keyboard of AppBindCCActivity1 as soon as a finger touches the attached view. The
 * down event is reported as consumed; later events are not.
 */
package app.sh.iuiot;

import android.view.MotionEvent;
import android.view.View;

import app.sh.iuiot.utils.Utils;

class BindCcTouchListener implements View.OnTouchListener {
    final AppBindCCActivity1 owner;

    BindCcTouchListener(AppBindCCActivity1 outer) {
        owner = outer;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Utils.hideKeyboard(owner);
            return true;
        }
        return false;
    }
}
