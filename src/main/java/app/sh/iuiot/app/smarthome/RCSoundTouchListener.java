/*
 * Tracks touches on RCSoundActivity keys so that only one key shows focus at a time. A down event
 * focuses the view and records it as pressedView, and an up or cancel event blurs it and clears
 * pending.
 */
package app.sh.iuiot.app.smarthome;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触屏事件处理
 */
class RCSoundTouchListener implements View.OnTouchListener {
    final RCSoundActivity activity;

    RCSoundTouchListener(RCSoundActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While a press is pending on pressedView, down and up events from other views are ignored,
        // so only one key is focused at a time.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (activity.pending && activity.pressedView != null && activity.pressedView.getId() != v.getId()) {
                } else {
                    activity.pending = true;
                    activity.on_view_focus(v);
                    activity.pressedView = v;
                    System.out.println("==ACTION_DOWN==is_touching=" + activity.pending);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                System.out.println("==ACTION_UP==is_touching=" + activity.pending);
                if (activity.pending && activity.pressedView != null && activity.pressedView.getId() != v.getId()) {
                } else {
                    // pending is cleared only here, so a press that never receives its up or
                    // cancel keeps other keys from taking focus.
                    activity.on_view_blur(v);
                    activity.pending = false;
                }
                break;
        }
        // Returning false leaves the event to the view, so its click and other handlers still run.
        return false;
    }
}
