package com.g711;

import android.view.MotionEvent;
import android.view.View;

class RecordTouchListener
        implements View.OnTouchListener {
    final MainActivity activity;


    RecordTouchListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // 0 is ACTION_DOWN, 1 ACTION_UP and 3 ACTION_CANCEL, so recording lasts only while the
        // button is held. Returning false leaves the event unconsumed.
        switch (motionEvent.getAction()) {
            case 0:
                activity.startRecording();
                break;
            case 1:
            case 3:
                activity.stopRecording();
                break;
            default:
                break;
        }
        return false;

    }
}
