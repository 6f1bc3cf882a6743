/*
 * Touch feedback for the back bar in FileSharingActivity3. A press dims the network bar's
 * background to alpha 200; a release restores 255 and calls onAction(1).
 */
package app.sh.iuiot.app;

import android.view.MotionEvent;
import android.view.View;

class FileSharingBackTouchListener implements View.OnTouchListener {
    final FileSharingActivity3 activity;

    FileSharingBackTouchListener(FileSharingActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.networkBar.getBackground().setAlpha(200);
                break;

            case MotionEvent.ACTION_UP:
                activity.networkBar.getBackground().setAlpha(255);
                activity.onAction(1);
                break;
        }
        // Returning false leaves the event unconsumed, so click listeners still receive it.
        return false;
    }
}
