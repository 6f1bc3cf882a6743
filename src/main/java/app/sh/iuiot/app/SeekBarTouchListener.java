/*
 * Watches raw touches on a seek bar to detect a long press. ACTION_DOWN clears hasPendingFlag and
 * starts the activity's timeout for the action, and ACTION_UP cancels the timer. Each event
 * returns hasPendingFlag, which ActionDelayTask sets to true when its timer fires.
 */
package app.sh.iuiot.app;

import android.view.MotionEvent;
import android.view.View;

import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.utils.Log;

class SeekBarTouchListener implements View.OnTouchListener {
    final SceneSetActivity activity;
    private final ProfilesAction action;

    SeekBarTouchListener(SceneSetActivity activity, ProfilesAction action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Returning true once a long press has fired consumes the touch, so the bar stops
            // dragging.
            case MotionEvent.ACTION_DOWN:
                Log.println("===seekbar====actiondown");
                // The flag must be cleared before scheduling, so that a long press from an earlier
                // touch does not block this drag.
                this.activity.hasPendingFlag = false;
                this.activity.scheduleTimeout(this.action);
                return this.activity.hasPendingFlag;
            case MotionEvent.ACTION_UP:
                this.activity.cancelTimer();
                Log.println("===seekbar====actinup");
                return this.activity.hasPendingFlag;
            default:
                return this.activity.hasPendingFlag;
        }
    }
}
