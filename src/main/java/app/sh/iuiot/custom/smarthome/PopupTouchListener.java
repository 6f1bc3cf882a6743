/*
 * Dismisses the popup when a finger lifts above the top edge of the view whose id was given, and
 * consumes every touch on the content view.
 */
package app.sh.iuiot.custom.smarthome;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener {

    final OperationPopup owner;
    private final int id;

    PopupTouchListener(OperationPopup operationPopup, int id) {
        this.owner = operationPopup;
        this.id = id;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // getTop is relative to the view's parent while y is relative to the content view, so the
        // two match when that view's parent is the content view.
        int height = owner.contentView.findViewById(id).getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
                owner.dismiss();
            }
        }
        owner.setFocusable(true);
        // Returning true consumes all touches, including those that do not dismiss.
        return true;
    }
}
