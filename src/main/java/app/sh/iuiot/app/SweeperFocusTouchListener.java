/*
 * Tracks which view is being pressed so that only one view at a time shows its focus state.
 */
package app.sh.iuiot.app;

import android.view.MotionEvent;
import android.view.View;

class SweeperFocusTouchListener implements View.OnTouchListener {
    final SweeperDetail detail;

    SweeperFocusTouchListener(SweeperDetail detail) {
        this.detail = detail;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        boolean handled = false;
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press is taken only when nothing is focused or the same view id is already
                // recorded, so a second finger on another view is ignored.
                if (!detail.focused || (detail.focusedView == null || detail.focusedView.getId() == v.getId())) {
                    detail.on_view_focus(v);
                    detail.focusedView = v;
                    detail.focused = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release and cancel apply the same test, and focusedView keeps its value after
                // the blur.
                if (!detail.focused || (detail.focusedView == null || detail.focusedView.getId() == v.getId())) {
                    detail.on_view_blur(v);
                    detail.focused = false;
                }
                break;
        }
        // Always false, so the view still gets its normal touch handling.
        return handled;
    }
}
