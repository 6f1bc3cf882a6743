/*
 * Gives the network bar press feedback by dimming its background while touched, and runs network
 * action 1 on release.
 */
package app.sh.iuiot.app;

import android.view.MotionEvent;
import android.view.View;

class GangedTouchListener implements View.OnTouchListener {
    final GangedActivity activity;

    GangedTouchListener(GangedActivity gangedActivity) {
        this.activity = gangedActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 0: pressed, 1: released
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Alpha 200 of 255 dims the background slightly, and 255 makes it fully opaque
                // again.
                this.activity.networkBar.getBackground().setAlpha(200);
                break;
            case MotionEvent.ACTION_UP:
                this.activity.networkBar.getBackground().setAlpha(255);
                this.activity.handleNetworkAction(1);
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
