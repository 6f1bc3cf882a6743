/*
 * Ties recording to the record button's touch gestures: a press starts capture, and a release or a
 * cancel stops it, so capture also ends when the gesture is taken from the button. Other actions,
 * such as moves, are ignored.
 */
package com.g711;

import android.view.MotionEvent;
import android.view.View;

class RecordTouchListener
        implements View.OnTouchListener {
    final MainActivity activity;


    RecordTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Recording lasts only while the button is held. Returning false leaves the event
        // unconsumed.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.startRecording();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activity.stopRecording();
                break;
            default:
                break;
        }
        return false;

    }
}
