/*
 * Gives the network bar press feedback by dimming its background while it is touched.
 */
package app.sh.iuiot.app;

import android.view.MotionEvent;
import android.view.View;

class AlphaTouchListener implements View.OnTouchListener {
    final BaseActivity activity;

    AlphaTouchListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN lowers the background alpha to 200 out of 255.
                this.activity.networkBar.getBackground().setAlpha(200);
                break;
            case MotionEvent.ACTION_UP:
                // On release full alpha comes back and page action 1 runs; returning false leaves
                // the event for the view's other handlers, such as click listeners.
                this.activity.networkBar.getBackground().setAlpha(255);
                this.activity.handlePageInfoAction(1);
        }

        return false;
    }
}
